/*
 * Feeds the frequent-contacts grid with the same cells as the favorites adapter. Its source is an
 * RdSearchContactsGridItemFavoriteData. Each position becomes a new
 * RdSearchContactsFavoriteGridItemView built with the skin Resources and listener, titled with the
 * display name. Count and items come from the data object, and ids are positions.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import belvenex.rocketdial.pro.datatypes.Contact;

public class RdSearchContactsGridItemFrequentUserAdapter extends BaseAdapter {
	private RdSearchContactsGridItemFavoriteData mGridData;
	private Context mContext;
	private RdGridViewItemClickListener mLs;
	private Resources mResources;
	
	public RdSearchContactsGridItemFrequentUserAdapter(Context aContext, Resources skinresource, RdSearchContactsGridItemFavoriteData aData, RdGridViewItemClickListener als) {
        super();
        mGridData = aData;
        mContext = aContext;
        mLs = als;
        mResources = skinresource;
    }
	
	@Override
	public int getCount() {
		// A null data object gives an empty grid.
		if(mGridData != null){
			return mGridData.getChildCount();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(mGridData != null){
			return mGridData.getChildAt(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are tied to list order rather than to contacts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 		// convertView is ignored, so each call builds a new cell with its own photo load and
 		// background task. A null item from an out-of-range position makes data.displayname throw.
 		Contact data = (Contact)getItem(position);
		RdSearchContactsFavoriteGridItemView gItem = new RdSearchContactsFavoriteGridItemView(mContext, mResources, data, mLs);
		gItem.setTitle(data.displayname);
		return gItem;
	}

}

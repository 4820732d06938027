/*
 * Feeds a grid of favorite contacts from an RdSearchContactsGridItemFavoriteData. Each cell is a
 * new RdSearchContactsFavoriteGridItemView built with the skin Resources and the shared listener,
 * then titled with the contact's display name. Count and items come from the data object, and the
 * ids are positions.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import belvenex.rocketdial.pro.datatypes.Contact;

public class RdSearchContactsGridItemFavoriteAdapter extends BaseAdapter {
	private RdSearchContactsGridItemFavoriteData mGridData;
	private Context mContext;
	private RdGridViewItemClickListener mls;
	private Resources mResources; 

	public RdSearchContactsGridItemFavoriteAdapter(Context aContext, Resources skinresource, RdSearchContactsGridItemFavoriteData aData, RdGridViewItemClickListener als) {
        super();
        mGridData = aData;
        mContext = aContext;
        mls = als;
        mResources = skinresource;
    }
	
	@Override
	public int getCount() {
		// A null data object yields zero cells.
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
		// The position serves as the id, so an id does not stay with a contact when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 		// convertView is ignored, so every call builds a new cell, which loads a photo on the UI
 		// thread and starts a background task. An out-of-range position gives null here, and
 		// data.displayname would then throw.
 		Contact data = (Contact)getItem(position);
		RdSearchContactsFavoriteGridItemView gItem = new RdSearchContactsFavoriteGridItemView(mContext, mResources, data, mls);
		gItem.setTitle(data.displayname);
		return gItem;
	}

}

/*
 * Feeds a grid of apps from an RdSearchContactsGridItemAPPData. The count and items come from the
 * data object, and the ids are the positions. Each cell is a new RdSearchContactsAPPGridItemView
 * that shares one click listener and is titled with the app name.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import belvenex.rocketdial.pro.datatypes.APPInfoItem;

public class RdSearchContactsGridItemAPPAdapter extends BaseAdapter {
	private RdSearchContactsGridItemAPPData mGridData;
	private Context mContext;
	private RdAPPGridViewItemClickListener mls;

	public RdSearchContactsGridItemAPPAdapter(Context aContext, RdSearchContactsGridItemAPPData aData, RdAPPGridViewItemClickListener als) {
        super();
        mGridData = aData;
        mContext = aContext;
        mls = als;
    }
	
	@Override
	public int getCount() {
		// A null data object gives an empty grid instead of throwing.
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
		// The position doubles as the id, so ids follow list order and do not stay with an item
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 		// convertView is ignored, so each call builds a fresh cell and starts an icon task if the
 		// item has no cached drawable. getItem returns null out of range, and data.mAppName would
 		// then throw.
 		APPInfoItem data = (APPInfoItem)getItem(position);
		RdSearchContactsAPPGridItemView gItem = new RdSearchContactsAPPGridItemView(mContext, data, mls);
		gItem.setTitle(data.mAppName);
		return gItem;
	}

}

/*
 * Adapter for the search history popup list. It wraps the given history items and inflates a
 * searchhistorylist_item row for each. The name is coloured with the configured important colour,
 * and the history icon is taken from the skin of the running main screen.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.searchhistory.SearchHistory;

import java.util.ArrayList;

/**
 * Rows of the search history popup: the history icon and the name that was searched for.
 */
public class SearchHistoryListAdapter extends BaseAdapter {

	private final ArrayList<SearchHistory.SearchHistoryItem> mList;
	private final LayoutInflater mInflater;

	public SearchHistoryListAdapter(Context context, ArrayList<SearchHistory.SearchHistoryItem> list) {
		// A null list is replaced by an empty one, so getCount and getItem need no null checks.
		mList = list == null ? new ArrayList<SearchHistory.SearchHistoryItem>() : list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.searchhistorylist_item, parent, false);
		}
		SearchHistory.SearchHistoryItem item = mList.get(position);
		TextView name = (TextView) view.findViewById(R.id.searchhistory_name);
		// The colour and single-line setting are applied on every call, so a recycled row picks up
		// a changed colour setting too.
		name.setTextColor(RD_Configuration.m_Config_ColorField_Important);
		name.setSingleLine();
		// A null item gives a row with empty text rather than failing.
		name.setText(item == null ? "" : item.name);
		ImageView icon = (ImageView) view.findViewById(R.id.searchhistory_icon);
		// While the main screen or its skin is missing, the icon is left as the layout defines it.
		if (icon != null && RocketDial.self != null && RocketDial.self.mSkinResource != null) {
			icon.setImageDrawable(RocketDial.self.mSkinResource.getDrawable(R.drawable.ic_ab_history_holo_dark));
		}
		return view;
	}
}

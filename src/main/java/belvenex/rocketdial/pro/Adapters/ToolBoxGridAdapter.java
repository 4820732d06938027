/*
 * Feeds a grid of toolbox entries, each cell showing a name, an icon and a red notification dot.
 * The dot appears only for the entry with id 2, and only while RD_Configuration.bThemeHasUpdate is
 * set. The list and the LayoutInflater both arrive through setList, which also refreshes the grid,
 * or through setListData, which does not. getView casts the context to RocketDial to read the
 * skin's text shadow colour, and it reapplies text colour and size from RD_Configuration on every
 * bind.
 */
package belvenex.rocketdial.pro.Adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.tabs.ToolBoxScreenTab.ToolBoxItem;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class ToolBoxGridAdapter extends BaseAdapter {
	private final static String TAG = "ToolBoxGridAdapter";
	private LayoutInflater mInflater;
	/**
	 * Null until setList or setListData is called; until then getCount reports 0 and getItem
	 * returns null.
	 */
	private ArrayList<ToolBoxItem> data;
	/**
	 * Must be a RocketDial instance, because getView casts it to read mSkinResource.
	 */
	private Context context;

	public ToolBoxGridAdapter(Context c) {
		context = c;
	}

	class ViewHolder {
		TextView toolbox_item_name;
		ImageView toolbox_item_type;
		public ImageView toolbox_notificationreddot;
	}

	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public Object getItem(int index) {
		return data != null ? data.get(index) : null;
	}

	public long getItemId(int index) {
		return index;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View getView(int index, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if(convertView==null){
				convertView = mInflater.inflate(
						R.layout.toolbox_item, null);
				holder = new ViewHolder();
				holder.toolbox_item_name = (TextView) convertView
						.findViewById(R.id.toolbox_item_name);
				holder.toolbox_item_type = (ImageView) convertView
						.findViewById(R.id.toolbox_item_type);
				holder.toolbox_notificationreddot = (ImageView) convertView.findViewById(R.id.toolbox_notificaitonreddot);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Applied on every bind, so recycled cells pick up configuration changes; the size is
			// 4 below the contact name size, for example 18 becomes 14.
			holder.toolbox_item_name
					.setTextColor(RD_Configuration.m_Config_ColorField_Important);
			holder.toolbox_item_name
					.setTextSize(RD_Configuration.m_Config_textsize_for_contactnametext - 4);

			ToolBoxItem user = data.get(index);
			if (user != null) {
				TextView favorate_name = holder.toolbox_item_name;
				ImageView favorite_view_phonetype = holder.toolbox_item_type;
				ImageView toolbox_notificationreddot = holder.toolbox_notificationreddot;
				// Color.parseColor throws on a malformed string, and the catch below logs it and
				// returns the cell.
				int shadowcolor = Color
						.parseColor(((RocketDial) context).mSkinResource
								.getString(R.string.mdialpad_dialbar_text_shadow_color));
				if (RD_Configuration.b_Config_EnableTextShadow) {
					// The shadow uses radius 10 and offset (1, 2).
					favorate_name.setShadowLayer(10, 1, 2, shadowcolor);
				}
				
				boolean showNotificationRedDot = false;
				// Only the entry with id 2 can show the dot, and only while the theme update flag
				// is set.
				if((user.id==2)){
					if(RD_Configuration.bThemeHasUpdate){
						showNotificationRedDot = true;
					}
				}
				if(showNotificationRedDot){
					toolbox_notificationreddot.setVisibility(View.VISIBLE);
				}else{
					// Hidden explicitly so a recycled cell does not keep a dot from another entry.
					toolbox_notificationreddot.setVisibility(View.GONE);
				}
				
				favorate_name.setText(user.toolboxname);
				favorite_view_phonetype.setImageResource(user.resid);
			}
		} catch (Exception ex) {
			LogPrint.LogException(TAG, ex);
		}
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public void setList(ArrayList<ToolBoxItem> mFavoritesUserList) {
		if (mFavoritesUserList != null) {
			try {
				data = mFavoritesUserList;
				mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				notifyDataSetChanged();
			} catch (Exception ex) {
				LogPrint.LogException(TAG, ex);
			}
		}

	}

	public ArrayList<ToolBoxItem> getList() {
		return data;
	}

	/**
	 * Unlike setList, this has no null check and no redraw, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void setListData(ArrayList<ToolBoxItem> list) {
		data = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

}

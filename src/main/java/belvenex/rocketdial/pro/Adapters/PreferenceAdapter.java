/*
 * Binds PreferenceItem objects to preference rows. Each row has an optional image, top and bottom
 * text, a checkbox, a radio button and a notification dot. getView reads each item's fields to
 * decide which parts are visible. It then attaches listeners that write the user's checkbox and
 * radio choices back into that same PreferenceItem. The list here shares its elements with the
 * caller, so the caller's items carry the current selection. Rows are recycled through a
 * ViewHolder tag.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.PreferenceItem;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class PreferenceAdapter extends BaseAdapter {
	private Context mContext;
	private final static String TAG = "PreferenceAdapter";
	ArrayList<PreferenceItem> data;
	private LayoutInflater mInflater;
	private int mGravity = -1;
	/**
	 * A null datalist leaves data null, and getView then returns null.
	 */
	public PreferenceAdapter(Context context, ArrayList<PreferenceItem> datalist)
	{
		this.mContext = context;
		// makes a shallow copy of the list
		if(datalist != null)
			data = (ArrayList<PreferenceItem>) datalist.clone();
		
		mInflater = (LayoutInflater)mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Starts with an empty list, so getCount returns 0.
	 */
	public PreferenceAdapter(Context context)
	{
		this.mContext = context;
		data = new ArrayList<PreferenceItem>();
		
		mInflater = (LayoutInflater)mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		
		// Row ids are the positions themselves.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(data == null)
			return null;
		View row = convertView;
		ViewHolder viewholder;
		// The row and its holder are handled separately. A recycled row that has no tag is reused,
		// not reinflated, and only its holder is rebuilt from the child views.
		if(row == null) {
			row = mInflater.inflate(R.layout.preference_item, parent, false);
		}
		viewholder = (ViewHolder)row.getTag();
		if(viewholder == null) {
				viewholder = new ViewHolder();
			viewholder.imgview = (ImageView)row.findViewById(R.id.preferenceitem_img);
			viewholder.textviewtop = (TextView)row.findViewById(R.id.preferenceitem_topbartext);
			viewholder.textviewbottom = (TextView)row.findViewById(R.id.preferenceitem_bottombartext);
			
			viewholder.checkbox=(CheckBox)row.findViewById(R.id.preferenceitem_checkbox);
			viewholder.radiobutton=(RadioButton)row.findViewById(R.id.preferenceitem_radiobutton);
			viewholder.notificationreddot = (ImageView)row.findViewById(R.id.preferenceitem_notificaitonreddot);
			row.setTag(viewholder);
		}
		try
		{
			ImageView imgview = viewholder.imgview;
			TextView topbarText = viewholder.textviewtop;
			TextView bottombartext = viewholder.textviewbottom;
			CheckBox item_checkbox=viewholder.checkbox;
			RadioButton itemRadioBox=viewholder.radiobutton;
			ImageView notificationreddot = viewholder.notificationreddot;
			final PreferenceItem item = data.get(position);
			
			if(item != null)
			{
				// show img if there is any
				if(item.mimgid != 0 && -1 !=item.mimgid)
				{
					// Ids 0 and -1 both mean no image. In that case the view is set to GONE, so it
					// takes no space in the row.
					imgview.setImageResource(item.mimgid);
					imgview.setVisibility(View.VISIBLE);
				}else {
					imgview.setVisibility(View.GONE);
				}
				// show bottombar text if there is any
				if(item.mbottombarstring != null)
				{
					bottombartext.setText(item.mbottombarstring);
					bottombartext.setVisibility(View.VISIBLE);
					bottombartext.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				} else{
					bottombartext.setVisibility(View.GONE);
				}
				
				// show topbar text
				if(item.mtopbarstring != null)
				{
					topbarText.setText(item.mtopbarstring);
					topbarText.setVisibility(View.VISIBLE);
					topbarText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}else
				{
					topbarText.setVisibility(View.GONE);
				}

				if (item.misCheckbox) {
					item_checkbox.setVisibility(View.VISIBLE);
					// The old listener is removed before setChecked because a recycled row still
					// holds the listener of the item it last showed. Without this, setChecked
					// would write this item's state into that other item.
					item_checkbox.setOnCheckedChangeListener(null);
					item_checkbox.setChecked(item.misChecked);
				} else {
					item_checkbox.setVisibility(View.GONE);
				}
				if (item.misOptionBox) {
					itemRadioBox.setVisibility(View.VISIBLE);
					itemRadioBox.setOnCheckedChangeListener(null);
					itemRadioBox.setChecked(item.misRadioButtonChecked);
				} else {
					itemRadioBox.setVisibility(View.GONE);
				}
				
				// reddot for theme_manager
				if(item.mCMDID == 43) {
					item.bNeedNotification = RD_Configuration.bThemeHasUpdate;
				}
				if(item.bNeedNotification) {
					notificationreddot.setVisibility(View.VISIBLE);
				} else {
					notificationreddot.setVisibility(View.GONE);
				}
				// New listeners are attached only after the checked states are set, so binding
				// never fires them. Later taps update item directly, and the change is visible to
				// anyone holding the same PreferenceItem.
				item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						item.misChecked =isChecked;
						
					}
				});
				itemRadioBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						item.misRadioButtonChecked =isChecked;
						
					}
				});
			}
		}
		catch(Exception ex)
		{
			// Failures are logged and the row is still returned, possibly with only some parts
			// updated.
			LogPrint.LogException(TAG, ex);
		}
		
		return row;
	}
	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder
	{
		public ImageView imgview;
		public TextView textviewtop;
		public TextView textviewbottom;
		public CheckBox checkbox;
		public RadioButton radiobutton;
		public ImageView notificationreddot;
	}
	public void setTextGravity(int gravity)
	{
		this.mGravity = gravity;
	}

}

/*
 * Shows one contact's call history in a list view, one row per entry, newest first. The
 * constructor and setListData_Raw sort the incoming CallSMSHistoryItem list by date, descending,
 * through SortThelist_CallLog and keep it in data. getCount, getItem and getView all read data,
 * and ParseToSections can rebuild it into dated sections led by header items. getView inflates or
 * recycles a row, fills it through Initialize_On_CallLog from the item and from shared
 * RD_Configuration and RocketDial state, and ties the row checkbox to the item's selected flag.
 * Checkbox changes reach the hosting CallLogInfo activity as a string message on its UI handler,
 * and the selection helpers read or write the same flags.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.CallLogInfo;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Rows are CallSMSHistoryItem objects. Items with isheader set act as section titles: they are
 * disabled in the list and never counted as selected.
 */
public class CallLogDetail_CallLogListAdapter extends ListAdapterInterface {


	HashMap<String,Object> hashmap;
	/**
	 * Backing list for every row method. The constructor keeps the caller's list itself rather
	 * than a copy, so later changes the caller makes to that list show up here.
	 */
	ArrayList<CallSMSHistoryItem> data;
	/**
	 * Copy of the list given to setListData_Raw, taken before sorting, so it keeps the caller's
	 * original order.
	 */
	private ArrayList<CallSMSHistoryItem> orign_data;
	/**
	 * Decides in getView whether each row shows an enabled checkbox. Toggling it does not refresh
	 * rows, so callers must notify the adapter themselves.
	 */
	private boolean mCheckBoxEnable ;
	/**
	 * Counts the header items created by the last ParseToSections run. It is reset to zero before
	 * the sections are rebuilt.
	 */
	private int totalsections;
	private static final int SORT_DATE = 1;
	/**
	 * Sentinel strings compared against CallSMSHistoryItem.phonenumber in Initialize_On_CallLog to
	 * pick a placeholder label instead of a number.
	 */
	public static final String UNKNOWN_NUMBER = "-1";
	public static final String PRIVATE_NUMBER = "-2";
	public static final String PAYPHONE_NUMBER = "-3";
	private static final String TAG = null;
	private final LayoutInflater mInflater;
	/**
	 * Chooses between "HH:mm" (14:05) and "h:mm a" (2:05 PM) for the time column.
	 */
	private boolean b24hourformat = false; // default false
	/**
	 * Values "1" and "2" pick the date patterns in Initialize_On_CallLog. Values "3" to "5" are
	 * matched against RD_Configuration.m_Config_calllogdateformat instead of this field.
	 */
	private String mcalllogdateformat = "0" ; //default 0
	private final static long MILIISECONDSPERSECOND = 1000;
	private final static long MILIISECONDSPERKMINUTE = 60000;
	private int mIncomingCallColor = 0xFFFFFFFF;//WHITE
	private int mOutGoingCallColor = 0xFFC4EE7D;//GREEN
	public boolean mshowareacode = false;
	private Context context;
	
	/**
	 * The sort happens before the list is stored, so data is newest first from the start.
	 * Collections.sort reorders the caller's list in place.
	 */
	public CallLogDetail_CallLogListAdapter(Context context,
			ArrayList<CallSMSHistoryItem> datalist,boolean showareacode ,boolean b24hourformat ,String mcalllogdateformat,String mSkinUsed) {
		this.context =context;
		this.mshowareacode = showareacode;
		this.b24hourformat = b24hourformat;
		this.mcalllogdateformat = mcalllogdateformat;
		mInflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

			// SORT_DATE with littlefirst false sorts by descending date, because
			// SortThelist_CallLog wraps the comparator in reverseOrder.
			SortThelist_CallLog(datalist, SORT_DATE, false);
			this.data = datalist;
		initApplicationTheme();
	}
	
	private void initApplicationTheme() {
	}

	/**
	 * Returning false tells the list that some rows, the headers, cannot be selected, so the list
	 * consults isEnabled for each position.
	 */
	public boolean areAllItemsSelectable() {
		return false;
	}
	
	/*
	 * removing all the status of checked items in the list view.
	 * */
	public void ClearAllChecked(){
		// Clears the flag on every item, headers included, without refreshing the view; visible
		// checkboxes change only after the next getView.
		try{
			for(CallSMSHistoryItem map:data) {
				map.selected = false;
			}
		}
		catch(Exception e){
			LogPrint.LogException(TAG,e);
		}
	}
	
	/**
	 * A null data list reports zero rows, so the list view draws nothing instead of failing.
	 */
	@Override
	public int getCount() {
		return (data == null) ?  0 : data.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null when no list is set. Otherwise an out-of-range position throws from
		// ArrayList.get.
		return (data == null) ?  null : data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ArrayList<CallSMSHistoryItem> getList(){
		return data;
	}
	
	/**
	 * Maps the null result of getSelectedUserList (no data) to zero.
	 */
	public int getSelectedItemCount() {

		ArrayList<CallSMSHistoryItem> result = getSelectedUserList();
		return ((result == null) ? 0 : result.size());
	}
	
	/*
	 * Return what user has selected.
	 * */
	public ArrayList<CallSMSHistoryItem> getSelectedUserList() {
		// Returns null only when data is null. An empty list means nothing is selected. Header
		// items are skipped even when their flag is set.
		ArrayList<CallSMSHistoryItem> result = new ArrayList<CallSMSHistoryItem>();
		if(data == null){
			return null;
		}
		try{
			for (CallSMSHistoryItem map : data) {
				boolean strchecked = map.selected;
				if(strchecked && !map.isheader){
				 result.add(map);
				}
			}
		}
		catch(Exception e){
			LogPrint.LogException(TAG,e);
		}
		return result;
	}
	

	/**
	 * Reuses the ViewHolder stored in the recycled view's tag, so findViewById runs only once per
	 * inflated row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.calllogitem_inside_info, parent,false);
			holder = new ViewHolder();
			holder.calllog_inside_date = (TextView) convertView.findViewById(R.id.calllog_inside_date);
			holder.calllog_inside_time = (TextView) convertView.findViewById(R.id.calllog_inside_time);
			holder.calllog_inside_phonenumber = (TextView) convertView.findViewById(R.id.calllog_inside_phonenumber);
			holder.calllog_inside_duration = (TextView) convertView.findViewById(R.id.calllog_inside_duration);
			holder.image = (ImageView) convertView.findViewById(R.id.calltypeimage);
			holder.calllogdetail_checkbox = (CheckBox)convertView.findViewById(R.id.calllogdetail_checkbox);
			holder.calllogdetail_simtype = (ImageView) convertView.findViewById(R.id.calllogdetail_simtype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(data != null){
			try {
						CheckBox calllogdetail_checkbox = holder.calllogdetail_checkbox;
						// Guards against a position that no longer exists because data was swapped
						// without a refresh; the recycled row is returned unchanged.
						if(position>=data.size()){
							Log.d("DEBUG","SOMTHING WRONG TO REACH HERE , ADAPTER LIST CHANGED?");
							return convertView;
						}										
						final CallSMSHistoryItem map= data.get(position);
						
						// Only call-log entries are filled. A row of any other type keeps whatever
						// the recycled view last showed, apart from the checkbox handling below.
						if(map!=null && map.sms_call_type == CallSMSHistoryItem.TYPE_CALLLOG){
							Initialize_On_CallLog(holder,position,map);
						}	
						
						if(mCheckBoxEnable){
							calllogdetail_checkbox.setVisibility(View.VISIBLE);
						}
						else{
							calllogdetail_checkbox.setVisibility(View.GONE);
						}
												
						// A new listener is attached before setChecked below, so when a recycled
						// checkbox flips state it updates this row's item and not the item the
						// view showed before. Each change also sends
						// MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED so the activity can react to the
						// new selection.
						calllogdetail_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
							@Override												
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if(map!=null){
									if(isChecked){
										map.selected = true;
									}
									else{
										map.selected = false;
									}											
									SendMessageToUIThread("MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED");
								}
							}
						});

						// The checkbox shows the stored selected flag only while selection mode is
						// on. Otherwise it is disabled and hidden, so stale checks on recycled
						// views are never visible.
						if(null != calllogdetail_checkbox && mCheckBoxEnable){									
							calllogdetail_checkbox.setChecked(map.selected);
							calllogdetail_checkbox.setEnabled(true);
							calllogdetail_checkbox.setVisibility(View.VISIBLE);
						}
						else if(null != calllogdetail_checkbox && !mCheckBoxEnable){
							calllogdetail_checkbox.setEnabled(false);
							// hide the checkbox...
							calllogdetail_checkbox.setVisibility(View.GONE);
						}	

			}
			catch(Exception e){
				LogPrint.LogException(TAG,e);
			}
		}
		return convertView;
	}
	
/* Fill a row with the details of a call log entry */	
	private void Initialize_On_CallLog(ViewHolder holder, int position, CallSMSHistoryItem map) {

		// Sets the row's colours and icon from the call type, the duration text, the date and time
		// text, and the SIM icon, in that order. All four reads come from the item, and the global
		// settings come from RD_Configuration.
		TextView calllog_inside_time = holder.calllog_inside_time;
		TextView calllog_inside_phonenumber = holder.calllog_inside_phonenumber;
		TextView calllog_inside_date = holder.calllog_inside_date;
		TextView calllog_inside_duration = holder.calllog_inside_duration;
		ImageView image = holder.image;
		ImageView calllogdetail_simtype = holder.calllogdetail_simtype;
		
		
		// map.date is milliseconds since the epoch and map.callduration is seconds, as the
		// formatting below assumes.
		String phonenumer  = map.phonenumber;
		int type  = map.calltype;
		long l_calltime = map.date;
		long l_duration  = map.callduration;
		
		calllog_inside_phonenumber.setVisibility(View.GONE);
		
		// Date and time text use the configured contact-name size minus 2, for example 18 becomes
		// 16.
		calllog_inside_date.setTextSize(RD_Configuration.m_Config_textsize_for_contactnametext-2);
		calllog_inside_time.setTextSize(RD_Configuration.m_Config_textsize_for_contactnametext-2);
		
		// Missed calls use the missed colour, and outgoing calls of zero length use the
		// not-connected colour and icon. Incoming calls, type 10 and every other type share the
		// incoming colour and icon.
		switch (type) {
		case android.provider.CallLog.Calls.MISSED_TYPE:
			calllog_inside_date.setTextColor(RD_Configuration.mCallLogmissedcallcolor);
			calllog_inside_time.setTextColor(RD_Configuration.mCallLogmissedcallcolor);
			image.setImageResource(R.drawable.calll_missing);
			break;
		case android.provider.CallLog.Calls.OUTGOING_TYPE:
			// A zero duration marks an outgoing call that never connected, for example a call
			// cancelled before answer.
			if(l_duration == 0){
				calllog_inside_date.setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
				calllog_inside_time.setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
				image.setImageResource(R.drawable.call_outgoing_not_connected);
			}
			else{
				calllog_inside_date.setTextColor(RD_Configuration.mCallLogoutgoingcallcolor);
				calllog_inside_time.setTextColor(RD_Configuration.mCallLogoutgoingcallcolor);
				image.setImageResource(R.drawable.call_outgoing);
			}
			break;
		case android.provider.CallLog.Calls.INCOMING_TYPE:
			calllog_inside_date.setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
			calllog_inside_time.setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
			image.setImageResource(R.drawable.call_incoming);
			break;
		case 10:
			calllog_inside_date.setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
			calllog_inside_time.setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
			image.setImageResource(R.drawable.call_incoming);				
			break;
		default:
			calllog_inside_date.setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
			calllog_inside_time.setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
			image.setImageResource(R.drawable.call_incoming);				
			break;
		}				

		
		if(map.cached_numbertype!=-1){
			switch (map.cached_numbertype) {
				default:
					break;
			}
		}
		
		// A null number and the private sentinel both show the hidden-number label. The unknown
		// and payphone sentinels both show the unknown-source label. Only real numbers reach the
		// formatting switch.
		if(phonenumer==null){
			LogPrint.LogOut(TAG, "Hidden Number : phonenumber is null");
			phonenumer =RocketDial.mResource.getString(R.string.hiddennumber);
		}
		else if(null!=phonenumer && phonenumer.equals(PRIVATE_NUMBER)){
			phonenumer =RocketDial.mResource.getString(R.string.hiddennumber);
			LogPrint.LogOut(TAG, "Hidden Number : phonenumber is -2 ");
		}
		
		else if(null!=phonenumer && phonenumer.equals(UNKNOWN_NUMBER)){
			phonenumer =RocketDial.mResource.getString(R.string.unknownsourcenumber);
			LogPrint.LogOut(TAG, "Unknown Source : phonenumber is -1 ");
		}
		
		else if(null!=phonenumer && phonenumer.equals(PAYPHONE_NUMBER)){
			phonenumer =RocketDial.mResource.getString(R.string.unknownsourcenumber);
			LogPrint.LogOut(TAG, "Unknown Source : phonenumber is -3 ");
		}
		else{
			// Maps the configured format setting to a PhoneNumFormatUtil style. Settings 1, 2, 3,
			// 6 and 7 pass the same value, setting 4 passes 5, and setting 5 passes 4. Any other
			// setting skips the call.
			switch(RD_Configuration.m_Config_phoneformattype){
				case 2:
					PhoneNumFormatUtil.formatNumber(phonenumer, 2, true);
					break;
				case 3:
					PhoneNumFormatUtil.formatNumber(phonenumer, 3, true);
					break;
				case 4:
					PhoneNumFormatUtil.formatNumber(phonenumer, 5, true);
					break;
				case 5:
					PhoneNumFormatUtil.formatNumber(phonenumer, 4, true);
					break;
				case 6:
					PhoneNumFormatUtil.formatNumber(phonenumer, 6, true);
					break;
				case 7:
					PhoneNumFormatUtil.formatNumber(phonenumer, 7, true);
					break;
				case 1:
					PhoneNumFormatUtil.formatNumber(phonenumer, 1, true);
					break;
			}
		}
		calllog_inside_phonenumber.setTextColor(RD_Configuration.mCallLog_Color_phonenumberinfo);
		calllog_inside_duration.setTextColor(RD_Configuration.mCallLog_Color_phonenumberinfo);
		// Durations are in seconds. A zero-length call shows no duration text.
		if(l_duration==0){
			// A zero-length call shows no duration text, whatever its type.
			calllog_inside_duration.setText("");
			if(type==android.provider.CallLog.Calls.MISSED_TYPE){

			}
			else if(type == android.provider.CallLog.Calls.OUTGOING_TYPE){
				calllog_inside_duration.setText("");
			}
		}
		else if(l_duration<60 && l_duration > 0){
			// Calls under a minute show only seconds, for example 45 gives "(45" plus the seconds
			// label plus ")". Missed calls get the ringed label in front.
			if(type==android.provider.CallLog.Calls.MISSED_TYPE){
				calllog_inside_duration.setText("("+RocketDial.mResource.getString(R.string.ringed)+" "+l_duration+ RocketDial.mResource.getString(R.string.seconds)+")");
			}
			else
				calllog_inside_duration.setText("("+l_duration+RocketDial.mResource.getString(R.string.seconds)+")");
				
		}
		else if(l_duration>=60 && l_duration <3600){			
			// One minute up to an hour splits the seconds into minutes and seconds: 125 gives
			// 125/60 = 2 minutes and 125%60 = 5 seconds.
			if(type==android.provider.CallLog.Calls.MISSED_TYPE){
				calllog_inside_duration.setText("("+RocketDial.mResource.getString(R.string.ringed)+" "+l_duration/60 +RocketDial.mResource.getString(R.string.minutes) +
						l_duration%60 + RocketDial.mResource.getString(R.string.seconds)+")");  
			}
			else
				calllog_inside_duration.setText("("+l_duration/60 +RocketDial.mResource.getString(R.string.minutes) +l_duration%60 + RocketDial.mResource.getString(R.string.seconds)+")"); 
		}
		else if(l_duration>=3600){
			// An hour or more shows hours and whole minutes and drops the leftover seconds. For
			// 3725, 3725/3600 = 1 hour and 3725%3600 = 125, and 125/60 = 2 minutes. A negative
			// duration matches no branch and leaves the recycled text in place.
			long secondsafterhour = l_duration%3600;
			if(type==android.provider.CallLog.Calls.MISSED_TYPE){
				calllog_inside_duration.setText("("+RocketDial.mResource.getString(R.string.ringed)+" "+l_duration/3600 +RocketDial.mResource.getString(R.string.hours) +
						secondsafterhour/60 + RocketDial.mResource.getString(R.string.minutes)+")");  
			}
			else
				calllog_inside_duration.setText("("+l_duration/3600 +RocketDial.mResource.getString(R.string.hours) +secondsafterhour/60 + RocketDial.mResource.getString(R.string.minutes)+")");
	
		}
		
		
		
			// Picks the date and time labels by comparing calendar fields of the call and of now
			// in the default time zone. The branches below run from oldest to most recent.
			String shown_calldate = "";
			String shown_calltime ="" ;
			// elapsed is positive for past calls. It only matters for today's calls, where it
			// separates the relative "ago" labels from the clock time.
			long now = new Date().getTime();
			long elapsed = now - l_calltime;
			Calendar call_calendar = Calendar.getInstance();
			Calendar now_calendar = Calendar.getInstance();
			call_calendar.setTime(new Date(l_calltime));
			now_calendar.setTime(new Date(now));

			//if call date is in an earlier year
       		if(call_calendar.get(Calendar.YEAR) < now_calendar.get(Calendar.YEAR)){
		       	
       			// Any call from an earlier calendar year shows the clock time plus a full date in
       			// the pattern chosen by the date-format settings. If no setting matches, the date
       			// is left empty.
       			if(b24hourformat){
		       		SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
		       		shown_calltime = sfd.format(l_calltime); 
		       	}
		       	else{
		       		SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
		       		shown_calltime = sfd.format(l_calltime); 
		       	 }
		       	
		       	if(null!=mcalllogdateformat && mcalllogdateformat.equals("1")){
		       		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
		       		shown_calldate = sfd.format(l_calltime); 
		       	}
		       	else if(null!=mcalllogdateformat && mcalllogdateformat.equals("2")){	
		       		SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy EEEE");
		       		shown_calldate = sfd.format(l_calltime); 
		       	}
		       	else if(null!=RD_Configuration.m_Config_calllogdateformat && RD_Configuration.m_Config_calllogdateformat.equals("3")){	
		       		SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy EEEE");
		       		shown_calldate = sfd.format(l_calltime); 
		       	}
		       	else if(null!=RD_Configuration.m_Config_calllogdateformat && RD_Configuration.m_Config_calllogdateformat.equals("4")){	
		       		SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy EEEE");
		       		shown_calldate = sfd.format(l_calltime); 
		       	}
		       	else if(null!=RD_Configuration.m_Config_calllogdateformat && RD_Configuration.m_Config_calllogdateformat.equals("5")){	
		       		SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy EEEE");
		       		shown_calldate = sfd.format(l_calltime); 
		       	}
       		}
       		else if(call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) < now_calendar.get(Calendar.MONTH)){
		       
       			// Same year but an earlier month gets the same full-date formatting. On the first
       			// of a month, a call from the last day of the previous month lands here rather
       			// than in the yesterday branch.
       			if(b24hourformat){
       	       		SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
       	       		shown_calltime = sfd.format(l_calltime); 
       	       	}
       	       	else{
       	       		SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
       	       		shown_calltime = sfd.format(l_calltime); 
       	       	 }
       	       	
       	       	if(null!=mcalllogdateformat && mcalllogdateformat.equals("1")){
       	       		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
       	       		shown_calldate = sfd.format(l_calltime); 
       	       	}else if(null!=mcalllogdateformat && mcalllogdateformat.equals("2")){	
       	       		SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy EEEE");
       	       		shown_calldate = sfd.format(l_calltime); 
       	       	}else if(null!=RD_Configuration.m_Config_calllogdateformat && RD_Configuration.m_Config_calllogdateformat.equals("3")){	
		       		SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy EEEE");
		       		shown_calldate = sfd.format(l_calltime); 
		       	}
		       	else if(null!=RD_Configuration.m_Config_calllogdateformat && RD_Configuration.m_Config_calllogdateformat.equals("4")){	
		       		SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy EEEE");
		       		shown_calldate = sfd.format(l_calltime); 
		       	}
		       	else if(null!=RD_Configuration.m_Config_calllogdateformat && RD_Configuration.m_Config_calllogdateformat.equals("5")){	
		       		SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy EEEE");
		       		shown_calldate = sfd.format(l_calltime); 
		       	}
		       	
       		}
       		else if(call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH) 
       				&& call_calendar.get(Calendar.DAY_OF_MONTH)  < now_calendar.get(Calendar.DAY_OF_MONTH)-1){
	       		// Same month, two or more days back, also gets the full date. A call on the 3rd,
	       		// seen on the 5th, satisfies 3 < 5-1.
	       		if(b24hourformat){
       	       		SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
       	       		shown_calltime = sfd.format(l_calltime); 
       	       	}
       	       	else{
       	       		SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
       	       		shown_calltime = sfd.format(l_calltime); 
       	       	 }
       	       	
       	       	if(null!=mcalllogdateformat && mcalllogdateformat.equals("1")){
       	       		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
       	       		shown_calldate = sfd.format(l_calltime); 
       	       	}else if(null!=mcalllogdateformat && mcalllogdateformat.equals("2")){	
       	       		SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy EEEE");
       	       		shown_calldate = sfd.format(l_calltime); 
       	       	}else if(null!=RD_Configuration.m_Config_calllogdateformat && RD_Configuration.m_Config_calllogdateformat.equals("3")){	
		       		SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy EEEE");
		       		shown_calldate = sfd.format(l_calltime); 
		       	}
		       	else if(null!=RD_Configuration.m_Config_calllogdateformat && RD_Configuration.m_Config_calllogdateformat.equals("4")){	
		       		SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy EEEE");
		       		shown_calldate = sfd.format(l_calltime); 
		       	}
		       	else if(null!=RD_Configuration.m_Config_calllogdateformat && RD_Configuration.m_Config_calllogdateformat.equals("5")){	
		       		SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy EEEE");
		       		shown_calldate = sfd.format(l_calltime); 
		       	}
	       	   		
       		}
       		else if(call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH) 
       				&& call_calendar.get(Calendar.DAY_OF_MONTH)  == now_calendar.get(Calendar.DAY_OF_MONTH)-1){
		       //show yesterday
  	       		if(b24hourformat){
	       	       		// Exactly one day earlier in the same month shows the clock time with the
	       	       		// yesterday label.
	       	       		SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
	       	       		shown_calltime = sfd.format(l_calltime); 
	       	       	}
	       	       	else{
	       	       		SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
	       	       		shown_calltime = sfd.format(l_calltime); 
	       	       	 }

  	       		shown_calldate = RocketDial.mResource.getString(R.string.yesterday);
       		}
       		//earlier today, more than half an hour ago
       		else if(call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH) 
       				&& call_calendar.get(Calendar.DAY_OF_MONTH)  == now_calendar.get(Calendar.DAY_OF_MONTH)-0 && elapsed > MILIISECONDSPERSECOND*60*30){
  	       		// Today and more than 30 minutes, 1,800,000 ms, ago shows the clock time with the
  	       		// today label.
  	       		if(b24hourformat){
	       	       		SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
	       	       		shown_calltime = sfd.format((l_calltime)); 
	       	       	}
	       	       	else{
	       	       		SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
	       	       		shown_calltime = sfd.format((l_calltime)); 
	       	       	 }

  	       		shown_calldate = RocketDial.mResource.getString(R.string.today);
       		}
       		else if(call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH) 
       				&& call_calendar.get(Calendar.DAY_OF_MONTH)  == now_calendar.get(Calendar.DAY_OF_MONTH)-0 && elapsed < MILIISECONDSPERSECOND*60*30 && elapsed > 60*MILIISECONDSPERSECOND){
	       		 
	       		// Today, between one and thirty minutes ago, shows whole minutes elapsed. For
	       		// 125,000 ms, 125000/60000 = 2 minutes ago.
	       		shown_calltime = (elapsed/(MILIISECONDSPERSECOND*60)) + RocketDial.mResource.getString(R.string.minutes) + " "+RocketDial.mResource.getString(R.string.ago); 
    	       	shown_calldate = RocketDial.mResource.getString(R.string.today);
       		}

       		else if(call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH) 
       				&& call_calendar.get(Calendar.DAY_OF_MONTH)  == now_calendar.get(Calendar.DAY_OF_MONTH)-0 && elapsed < MILIISECONDSPERSECOND*60*30 && elapsed < 60*MILIISECONDSPERSECOND){
	       		 
	       		// Today and under a minute ago shows whole seconds. For 45,500 ms, 45500/1000 = 45
	       		// seconds ago. An elapsed time of exactly 60,000 or 1,800,000 ms matches neither
	       		// relative branch and falls to the full-date branch below.
	       		shown_calltime = (elapsed/MILIISECONDSPERSECOND) + RocketDial.mResource.getString(R.string.seconds) + " "+RocketDial.mResource.getString(R.string.ago); 
    	       	shown_calldate = RocketDial.mResource.getString(R.string.today);
    	       	
       		}
       		else{
	       		// Reached by calls with a later date than now, such as a future timestamp, and by
	       		// the exact boundary times above. These get the clock time plus the full date.
	       		if(b24hourformat){
	       	       		SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
	       	       		shown_calltime = sfd.format(l_calltime); 
	       	       	}
	       	       	else{
	       	       		SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
	       	       		shown_calltime = sfd.format(l_calltime); 
	       	       	 }

	       	       	
	       	       	if(null!=mcalllogdateformat && mcalllogdateformat.equals("1")){
	       	       		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
	       	       		shown_calldate = sfd.format(l_calltime); 
	       	       	}else if(null!=mcalllogdateformat && mcalllogdateformat.equals("2")){	
	       	       		SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy EEEE");
	       	       		shown_calldate = sfd.format(l_calltime); 
	       	       	}else if(null!=RD_Configuration.m_Config_calllogdateformat && RD_Configuration.m_Config_calllogdateformat.equals("3")){	
			       		SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy EEEE");
			       		shown_calldate = sfd.format(l_calltime); 
			       	}
			       	else if(null!=RD_Configuration.m_Config_calllogdateformat && RD_Configuration.m_Config_calllogdateformat.equals("4")){	
			       		SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy EEEE");
			       		shown_calldate = sfd.format(l_calltime); 
			       	}			       	else if(null!=RD_Configuration.m_Config_calllogdateformat && RD_Configuration.m_Config_calllogdateformat.equals("5")){	
			       		SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy EEEE");
			       		shown_calldate = sfd.format(l_calltime); 
			       	}	
	       	

      		}
	      	calllog_inside_date.setText(shown_calldate);
	      	calllog_inside_time.setText(shown_calltime);
       	
	    // The SIM icon is shown only when dual-SIM history is enabled, a dual-SIM manager exists
	    // and the SIM mode setting is non-zero. In every other case it is hidden.
	    if(RD_Configuration.b_Config_DualSIMHistoryRecognized && RocketDial.self.mDualSimmanager!=null && RD_Configuration.b_Config_SIMmode!=0){
			//check for the current SIM mode   	   		
	   		int slotnumber1 = RocketDial.self.mDualSimmanager.getSlotNumber(0);
			int slotnumber2 = RocketDial.self.mDualSimmanager.getSlotNumber(1);
			//show the SIM icon
				calllogdetail_simtype.setVisibility(View.VISIBLE);
				//fill in with SIM type 1 or 2
				if(map.sim_index == 0 || map.sim_index == slotnumber1 && slotnumber1!=-1 || -1!=RD_Configuration.mSIMIndex2 && map.sim_index < RD_Configuration.mSIMIndex2 ){
					calllogdetail_simtype.setImageResource(R.drawable.sim1);
				}
				else if(map.sim_index == slotnumber2 && slotnumber2!=-1 || RD_Configuration.mSIMIndex2 == map.sim_index && -1!=RD_Configuration.mSIMIndex2 ){
					calllogdetail_simtype.setImageResource(R.drawable.sim2);
				}
				else{
					//just hide the icon here
					calllogdetail_simtype.setVisibility(View.GONE);
				}
	    }
	    else{
	    	calllogdetail_simtype.setVisibility(View.GONE);
	    }
   	 }
	
	@Override
	public boolean	isEnabled(int position){
		// Header rows are disabled so they cannot be clicked. This reads data directly and assumes
		// it is set.
		return !data.get(position).isheader;	//header item should always be disabled....
	}
	
	/**
	 * Groups items into sections keyed by a date label. Calls from an earlier year share one key
	 * per year, and calls from an earlier month or from two or more days back get a key per day.
	 * Yesterday and all remaining calls use the localized yesterday and today strings.
	 */
	private synchronized void ParseToSections(ArrayList<CallSMSHistoryItem> listdata){
		try{
			HashMap<String,Object> sectionList  = new HashMap<String,Object>();
			ArrayList<CallSMSHistoryItem> listshown = new ArrayList<CallSMSHistoryItem>();
			String key,shown_calldate;		
			long l_calltime  = 0;
			CallSMSHistoryItem sectionitem;
			ArrayList<CallSMSHistoryItem> list  ;	
			long now =0;
			Calendar call_calendar ;
			Calendar now_calendar ;	
			ArrayList<Record> recordlist = new ArrayList<Record>();
			

			if(null==listdata||listdata.size()==0){
				this.data	= (ArrayList<CallSMSHistoryItem>) listdata.clone();
				return;
			}
			
			// Null entries are skipped. The current time is read again for each item, so the today
			// and yesterday keys follow the clock during the loop.
			for(int i=0;i<listdata.size();i++){
				CallSMSHistoryItem item = (CallSMSHistoryItem) listdata.get(i);	
				if(item==null){
					continue;
				}
				
				l_calltime = item.date;
				now = new Date().getTime();
				shown_calldate 	 = "";
				call_calendar = Calendar.getInstance();
				now_calendar = Calendar.getInstance();
				call_calendar.setTime(new Date(l_calltime));
				now_calendar.setTime(new Date(now));	
				if(call_calendar.get(Calendar.YEAR) < now_calendar.get(Calendar.YEAR)){	       			
			       	shown_calldate	 = ""+call_calendar.get(Calendar.YEAR);
			       	key = shown_calldate;
	       		}
				else if(call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) < now_calendar.get(Calendar.MONTH)){
			       
						SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
			       		shown_calldate 	 = sfd.format(l_calltime); 
			       		key = shown_calldate;
		       	}
				else if(call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH) 
	       				&& call_calendar.get(Calendar.DAY_OF_MONTH)  < now_calendar.get(Calendar.DAY_OF_MONTH)-1){
			       		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
			       		shown_calldate 	 = sfd.format(l_calltime); 
			       		key = shown_calldate;
		       	}
				else if(call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH) 
	       				&& call_calendar.get(Calendar.DAY_OF_MONTH)  == now_calendar.get(Calendar.DAY_OF_MONTH)-1){
			       		shown_calldate 	 = RocketDial.mResource.getString(R.string.yesterday);
			       		key = shown_calldate;
		       	}
				else{
					shown_calldate 	 = RocketDial.mResource.getString(R.string.today);
					key = shown_calldate;
				}
				
				// The first item seen for a key creates its list and a Record carrying that item's
				// date. The Record's date later decides where the whole section is placed.
				list  = (ArrayList<CallSMSHistoryItem>)sectionList.get(key);

				if(list==null){
					list = new ArrayList<CallSMSHistoryItem>();
					Record rec = new Record();
					rec.key = key;
					rec.date = l_calltime;
					recordlist.add(rec);
				}
				// Uses equals to avoid adding the same item twice within one section.
				if(!list.contains(item))
					list.add(item);
				sectionList.put(key,list);
			}//scan for the dates

			//now we have to sort the list according to dates...
			totalsections=0;
			// Sorts the sections newest first by the date of each section's first-seen item.
			SortThelist(recordlist, 1, false);
			int len = recordlist.size();

			//then , rebuild the item list for the formal records.
			for (int i = 0; i < len ; i++) {
				// Every section becomes a header item named after its key, followed by all of that
				// section's items in their original order.
				key = recordlist.get(i).key;
				ArrayList<CallSMSHistoryItem> friendlist = (ArrayList<CallSMSHistoryItem>)sectionList.get(key);
				
				if(friendlist==null){
					continue;									//go and check the next workable item...
				}

				//add the title for the current section
				sectionitem = new CallSMSHistoryItem();
				sectionitem.isheader = true;
				sectionitem.headerName = key;
				totalsections ++;
				
				listshown.add(sectionitem);
				listshown.addAll(friendlist);	
			}
			// Replaces data only once the whole list is built. The view is not refreshed here.
			this.data	= listshown;
		}catch(Exception e){
			LogPrint.LogException(TAG,e);
			// On any failure the flat input list, as a copy without headers, becomes the data so
			// the list still shows the entries.
			data = (ArrayList<CallSMSHistoryItem>) listdata.clone();
		}
	}
	
	/**
	 * The adapter's context must be a CallLogInfo, because it is cast to reach its UI handler.
	 * When the handler is null the message is dropped.
	 */
	protected void SendMessageToUIThread(String message) {
		if(((CallLogInfo)context).mUIthreadHandler != null){
			Message childMsg = ((CallLogInfo)context).mUIthreadHandler.obtainMessage();
			childMsg.obj = message;
			((CallLogInfo)context).mUIthreadHandler.sendMessage(childMsg);  	
		}
	}

	/*
	 * Marking all non-header list items as selected
	 * */
	public void SetAllChecked() {
		// Sets the flag on every non-header item. Like ClearAllChecked, it does not refresh
		// visible rows.
		try{
			int counter = data.size();			
			for(int i=0;i<counter;i++){
				CallSMSHistoryItem  map = data.get(i);
				if(!map.isheader){
				map.selected = true;
				}
			}
		}
		catch(Exception e){
			LogPrint.LogException(TAG,e);
		}		
	}
	
	/**
	 * Caches the row's child views so recycled rows skip the lookups in getView.
	 */
	class ViewHolder {
		TextView calllog_inside_date;
		TextView calllog_inside_time;
		TextView calllog_inside_duration;
		TextView calllog_inside_phonenumber;
		ImageView image;
		CheckBox calllogdetail_checkbox;
		public ImageView calllogdetail_simtype;
	}

	public boolean isCheckBoxEnable() {
		return mCheckBoxEnable;
	}

	public void setCheckBoxEnable(boolean chekbxenable) {
		this.mCheckBoxEnable = chekbxenable;
	}

	/**
	 * A null list is ignored and the current rows stay.
	 */
	@Override
	public void setListData_Raw(ArrayList list) {
		if(null!=list){
			// The original order is copied before sorting. The sort then reorders the caller's
			// list in place, and data gets its own copy of the sorted result.
			this.orign_data = (ArrayList<CallSMSHistoryItem>) list.clone();
			SortThelist_CallLog(list, SORT_DATE, false);
			this.data	= (ArrayList<CallSMSHistoryItem>) list.clone();
		this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Colours the whole name white, then colours each character whose position is listed in indexs
	 * yellow. For "Anna" with {"0","2"}, the first "A" and the second "n" turn yellow.
	 */
	private SpannableStringBuilder showHighlightedString(String contactname,String[] indexs) {
		SpannableStringBuilder style;
		if(contactname==null){
			style = new SpannableStringBuilder();
			return style;
		}
		style = new SpannableStringBuilder(contactname);
	    try {
	    	if(null==indexs){
	    		style.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, contactname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	}
	    	else{
	    		style.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, contactname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	for(int i=0,size=indexs.length;i<size;i++){
		    		 int matchedindexvaue = -1;
		    		try{
		    			matchedindexvaue = Integer.parseInt(indexs[i]);
		    			// Each index colours one character, from the index up to index+1.
		    			// Non-numeric or out-of-range entries throw, are logged and are skipped,
		    			// and the rest still apply.
		    			style.setSpan(new ForegroundColorSpan(0xFFFFFF00), matchedindexvaue, matchedindexvaue+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    		}
		    		catch(Exception e){
		    			Log.v("DEBUG","matchedindexvaue= "+matchedindexvaue +"Indexs["+i+"]="+indexs[i]+ " arraysize = "+size);
		    			LogPrint.LogException(TAG,e); 
		    		}
		    	}
	    	}
	    } catch (Exception e) {    
	        LogPrint.LogException(TAG,e);
	    }
	    return style;
	}

	 
	/**
	 * Only method 1, date order, is handled. Any other value leaves the list untouched.
	 * littlefirst true sorts oldest first, and false newest first.
	 */
	public void SortThelist(ArrayList<Record> mCurResult,int SORT_METHOD,boolean littlefirst){
			switch(SORT_METHOD)
	         {
	         case 1:
				Comparator<Record> comparator = new comparator_letters();
	             try{
	            	 if(littlefirst){
	            		 Collections.sort(mCurResult, comparator);
	            	 }
	            	 else{
	            		 Collections.sort(mCurResult, Collections.reverseOrder(comparator));
	            	 }
	             }
	             catch(Exception e){
	                 LogPrint.LogException(TAG, e);
	             }
	         break;
	      }
	  }
	
	/**
	 * Orders section records by their date, oldest first. Callers reverse it for newest first.
	 */
	public class comparator_letters implements Comparator<Record> {
		@Override
		public int compare(Record object1, Record object2)
	    {
			long cmpres= 0;
	        try{
	        	Record map1 = object1;
	        	Record map2 = object2;
	
	        	long py1 = map1.date;
				long py2 = map2.date;
				// compare by sign, the raw difference does not fit into an int
				cmpres = (py1 > py2) ? 1 : ((py1 < py2) ? -1 : 0);
				
	        }
	        catch(Exception e){
	        	LogPrint.LogException(TAG,e);
	        }
	        // The result is already -1, 0 or 1, so narrowing it to int loses nothing.
	        return (int) cmpres;
	    }
	}
	
	/**
	 * Sorts call entries in place by date. Only method 1 is handled, and a failure during sorting
	 * is logged and leaves the list as far as the sort got.
	 */
	public void SortThelist_CallLog(ArrayList<CallSMSHistoryItem> mCurResult,int SORT_METHOD,boolean littlefirst){
		switch(SORT_METHOD)
         {
         case 1:
			comparator_calllog comparator = new comparator_calllog();
             try{
            	 if(littlefirst){
            		 Collections.sort(mCurResult, comparator);
            	 }
            	 else{
            		 Collections.sort(mCurResult, Collections.reverseOrder(comparator));
            	 }
             }
             catch(Exception e){
                 LogPrint.LogException(TAG, e);
             }
         break;
      }
	}
	
	/**
	 * Orders items by date, oldest first. A cast or null failure is logged and the pair is treated
	 * as equal.
	 */
	public class comparator_calllog implements Comparator<Object> {
		@Override
		public int compare(Object object1, Object object2)
	    {
			int cmpres= 0;
	        try{
	        	CallSMSHistoryItem map1 = (CallSMSHistoryItem)object1;
	        	CallSMSHistoryItem map2 = (CallSMSHistoryItem)object2;

	        	long py1 = map1.date;
				long py2 = map2.date;
				// Uses explicit comparisons rather than subtracting the dates, because the
				// difference of two millisecond values can overflow an int.
				if((py1 > py2)){
					cmpres = 1;
				}
				else if(py1 == py2){
					cmpres = 0;
				}
				else{
					cmpres = -1;
				}
				
	        }
	        catch(Exception e){
	        	LogPrint.LogException(TAG,e);
	        }
	        return cmpres;
	    }
	}

	public boolean isCheckboxEnable() {
		return mCheckBoxEnable;
	}

	/**
	 * Sorted data is set only through setListData_Raw. This override changes nothing.
	 */
	@Override
	public void setListData(ArrayList list, int sortmethod) {
		
	}
	
	/**
	 * Links a section key to the date of the first item that created it, so ParseToSections can
	 * order sections by time.
	 */
	private class Record{
		public long date;
		public String key;
	}
}

/*
 * Binds one contact's call history to list rows on a contact detail screen. The constructor and
 * setListData_Raw sort the items newest first by date and keep them in data, which getView, the
 * selection helpers and isEnabled all read. getView reuses rows through a ViewHolder and passes
 * each call-log item to Initialize_On_CallLog. That method fills in the number, the phone-type,
 * call-type and SIM icons, a duration and a date, and forwards menu-button taps to the stored
 * listener. Selection lives in each item's selected flag. ParseToSections can regroup items under
 * date header items, which are left out of selection and disabled.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.CallLogInfo;
import belvenex.rocketdial.pro.ContactDetailScreen;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.MissedCallDuration;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CallLogDetail_ContactDetailScreenAdapter extends  ListAdapterInterface{

	private static final String TAG = null;
	
    /**
     * Items currently shown, newest first. After the constructor this is the caller's own list
     * object; setListData_Raw and ParseToSections replace it with a new list.
     */
    ArrayList<CallSMSHistoryItem> data;

	/**
	 * Number of header items that ParseToSections inserted in its last grouping run.
	 */
	private int totalsections;
	
	/**
	 * Receives the item and its position when a row's menu button is tapped; while null, taps do
	 * nothing.
	 */
	private ContactDetailScreen.OnItemMenuSettingClickedListener monItemMenuSettingClickedListener ;
			
	/**
	 * Sorts values in place, so the caller's list is reordered too. It ends in descending date
	 * order because the last sort call passes false. The adapter then holds that same list object,
	 * not a copy.
	 */
	public CallLogDetail_ContactDetailScreenAdapter(Context mcontext, ArrayList<CallSMSHistoryItem> values, boolean bshow_areacode,
			boolean b24hourformat, String calllogdateformat, String mSkinused, 
			Bitmap mContactbitmap,RD_Lan_Resource resource, RD_Skin_Resource skinresource) {
        this.context = mcontext;
        mshowareacode = bshow_areacode;
        this.b24hourformat = b24hourformat;
        this.mcalllogdateformat = calllogdateformat;
        mInflater = (LayoutInflater) mcontext
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SortThelist_CallLog(values, SORT_DATE, true);
        mSkinResource = skinresource;
        mResource = resource;
        SortThelist_CallLog(values, SORT_DATE, false);
        data = values;
        initApplicationTheme();
    }
	private void initApplicationTheme() {
		
	}
	
	/**
	 * The only sort key the sort helpers recognise; any other value leaves a list unsorted.
	 */
	private static final int SORT_DATE = 1;

	 /**
	  * Read by SendMessageToUIThread, which casts it to CallLogInfo, so that call needs an adapter
	  * built with a CallLogInfo context.
	  */
	 private Context context;
     HashMap<String, Object> hashmap;

    public boolean areAllItemsSelectable() {
        return false;
    }
    /**
     * Clears the selected flag on every item, headers included. An exception, such as data being
     * null, is logged.
     */
    public void ClearAllChecked() {
    	try{
    		for (CallSMSHistoryItem map :  data) {
    			map.selected = false;
    		}
    	}catch (Exception e) {
			LogPrint.LogException( TAG, e);
		}
	}
	/**
	 * Zero rows while data is null.
	 */
	public int getCount() {
	    return data  == null ? 0 : data.size();   
    }

    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    /**
     * The row position doubles as its id, so an item's id changes whenever the list is re-sorted.
     */
    public long getItemId(int position) {
        return position;
    }
    /**
     * Returns the live list, not a copy, so changes made through it show up in the adapter.
     */
    public ArrayList<CallSMSHistoryItem> getList() {
		return data;
	}
    
   
    /**
     * Counts through getSelectedUserList, so it builds a new list on each call; it returns zero
     * when data is null.
     */
    public int getSelectedItemCount()
    {
    	ArrayList<CallSMSHistoryItem> list = getSelectedUserList();
    	return list == null ? 0 : list.size();
    	
    }
    /**
     * Collects items whose selected flag is set, skipping headers, in display order. Returns null,
     * not an empty list, when data is null. If iteration throws, the items found so far are
     * returned.
     */
    public ArrayList<CallSMSHistoryItem> getSelectedUserList()
    {
    	ArrayList<CallSMSHistoryItem> list = new ArrayList<CallSMSHistoryItem>();
    	if (data == null)
    	{
    		list = null;
    	}
    	else
    	{    		
    		try{
    			for (CallSMSHistoryItem map :  data) {
    				boolean strchecked = map.selected; 
    				if (strchecked && !map.isheader)
    					list.add( map);
    			}
    		}catch (Exception e) {
				LogPrint.LogException( TAG, e);
			}
    	}
    	return list;
    	
    }
    private final  LayoutInflater mInflater;
  
    /**
     * Inflates a row only when there is no view to recycle, and stores its child views in a
     * ViewHolder kept as the view's tag. A recycled view gets its holder back from that tag. Only
     * items of type TYPE_CALLLOG are bound. Any exception while binding makes the method return
     * null instead of the row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        
    	// With no data there is nothing to build.
    	if (data == null) return null;
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.calllogitem_inside_contactdetail, parent, false);
            holder = new ViewHolder();
            
            holder.calllog_inside_date = (TextView) convertView.findViewById(R.id.calllogitem_inside_contactdetail_date);
            
            holder.calllogitem_inside_contactdetail_item_menubutton = (ImageButton) convertView.findViewById(R.id.calllogitem_inside_contactdetail_item_menubutton);
            
            holder.calllog_inside_duration = (TextView) convertView.findViewById(R.id.calllogitem_inside_contactdetail_duration);
            holder.phonenumber_inside_contactdetail_content = (TextView) convertView.findViewById(R.id.phonenumber_inside_contactdetail_content);
            holder.calllogitem_inside_contactdetail_calltypeimage= (ImageView)convertView.findViewById(R.id.calllogitem_inside_contactdetail_calltypeimage);
            holder.calllogitem_inside_contactdetail_phonetypeimage = (ImageView)convertView.findViewById(R.id.calllogitem_inside_contactdetail_phonetypeimage);
            holder.calllogitem_inside_contactdetail_simtypeimg = (ImageView) convertView.findViewById(R.id.calllogitem_inside_contactdetail_simtypeimg);
            convertView.setTag(holder);
            

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        

        try{
        	// When position lies past the end of data, the row is returned without binding.
        	if (position >= data.size() ) {
        		Log.d("DEBUG","SOMTHING WRONG TO REACH HERE , ADAPTER LIST CHANGED?");
        	}else 
        	{
        		CallSMSHistoryItem map = (CallSMSHistoryItem) data.get(position);
        		if (map != null && map.sms_call_type == CallSMSHistoryItem.TYPE_CALLLOG) {
        			Initialize_On_CallLog( holder, position, map);
        	
        		}
        	}

        }catch (Exception e) {
			LogPrint.LogException( TAG, e);
			return null;
		}
        return convertView;
    }

    	
	/**
	 * Fills one call-log row from map: number, phone-type icon, call-type icon, duration, date,
	 * menu tap handler and SIM badge. Most widgets are set on every path because the row may be a
	 * recycled view still showing another item. The call-type icon is changed only for the
	 * incoming, outgoing and missed types and for type 10.
	 */
	private void Initialize_On_CallLog(
			ViewHolder holder,final int position, final CallSMSHistoryItem map) {
		        
        final TextView calllog_inside_date = holder.calllog_inside_date;
        TextView calllog_inside_duration = holder.calllog_inside_duration;
        TextView phonenumber_inside_contactdetail_content = holder.phonenumber_inside_contactdetail_content;
        ImageView calltypeimage_inside_contactdetail_date = holder.calllogitem_inside_contactdetail_calltypeimage;
        ImageView calllogitem_inside_contactdetail_phonetypeimage = holder.calllogitem_inside_contactdetail_phonetypeimage;
        final ImageButton calllogitem_inside_contactdetail_item_menubutton = holder.calllogitem_inside_contactdetail_item_menubutton;   
        final ImageView calllogitem_inside_contactdetail_simtypeimg = holder.calllogitem_inside_contactdetail_simtypeimg;
        
        long l_calltime, l_duration;
        int type;
        
        
        // The date text is two size units smaller than the configured contact-name text size.
        calllog_inside_date.setTextSize(RD_Configuration.m_Config_textsize_for_contactnametext-2);
        calllog_inside_duration.setVisibility(View.VISIBLE);
        String phonenumer = map.phonenumber;
        type = map.calltype;
        l_calltime = map.date;
        l_duration = map.callduration;
       
        // A null number is shown as empty text, so a recycled row does not keep an older number.
        if (phonenumer!= null ) {
        	
        	phonenumber_inside_contactdetail_content.setText(phonenumer);
        } else
        	phonenumber_inside_contactdetail_content.setText("");
        phonenumber_inside_contactdetail_content.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
        calllog_inside_date.setTextColor(RD_Configuration.m_Config_ColorField_Important);
        calllog_inside_duration.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
        
        // The phone-type icon is only shown when the number type is known; with a cached number
        // type of -1 it is hidden.
        if ( map.cached_numbertype != -1) {
        	int ret = -1;
        	  // Types with no case here, or whose case sets nothing (work fax, pager, ISDN, main,
        	  // other fax, telex), leave ret at -1, which hides the icon below.
        	  switch (map.cached_numbertype) {
       			case CommonDataKinds.Phone.TYPE_CUSTOM:
       				ret  = R.drawable.mobile;
       				break;
       			case CommonDataKinds.Phone.TYPE_HOME:
       				ret  = R.drawable.home;
       				break;
       			case CommonDataKinds.Phone.TYPE_WORK:
       				ret  = R.drawable.work;
       				break;
       			case CommonDataKinds.Phone.TYPE_MOBILE:
       				ret  = R.drawable.mobile;
       				break;
       			case CommonDataKinds.Phone.TYPE_FAX_WORK:
       				break;
       			case CommonDataKinds.Phone.TYPE_FAX_HOME:
       				ret  = R.drawable.fax;
       				break;
       			case CommonDataKinds.Phone.TYPE_PAGER:
       				break;
       			case CommonDataKinds.Phone.TYPE_OTHER:
       				ret  = R.drawable.mobile;
       				break;
       			case CommonDataKinds.Phone.TYPE_CALLBACK:
       				ret  = R.drawable.mobile;
       				break;
       			case CommonDataKinds.Phone.TYPE_CAR:
       				ret  = R.drawable.auto;
       				break;
       			case CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
       				ret  = R.drawable.companymain;
       				break;
       			case CommonDataKinds.Phone.TYPE_ISDN:
       				break;
       			case CommonDataKinds.Phone.TYPE_MAIN:
       				break;

       			case CommonDataKinds.Phone.TYPE_OTHER_FAX:
       				break;
       			case CommonDataKinds.Phone.TYPE_TELEX:
       				break;
       			case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
       				ret  = R.drawable.workmobile;
       				break;
       			case CommonDataKinds.Phone.TYPE_WORK_PAGER:
       				ret  = R.drawable.work;
       				break;
       			
       			}
        	  if (ret != -1)
        	  {
        		  calllogitem_inside_contactdetail_phonetypeimage.setVisibility(View.VISIBLE);
        		  calllogitem_inside_contactdetail_phonetypeimage.setBackgroundResource(ret);
        	  }else
        	  {
        		  calllogitem_inside_contactdetail_phonetypeimage.setVisibility(View.GONE);
        	  }
        } else {
        	calllogitem_inside_contactdetail_phonetypeimage.setVisibility(View.GONE);
        }
        	 
    		// Value 10 gets the incoming icon as well. An outgoing call with zero duration gets
    		// the not-connected icon; otherwise it gets the normal outgoing one.
    		switch (type) {
    			case CallLog.Calls.INCOMING_TYPE:
    			case 10:
    				
    				calltypeimage_inside_contactdetail_date.setImageResource(R.drawable.call_incoming);
    				break;
    			case CallLog.Calls.OUTGOING_TYPE:
    				if (l_duration == 0) 
    					calltypeimage_inside_contactdetail_date.setImageResource(R.drawable.call_outgoing_not_connected);
    				else
    					calltypeimage_inside_contactdetail_date.setImageResource(R.drawable.call_outgoing);
    				break;
    			case CallLog.Calls.MISSED_TYPE:
    				calltypeimage_inside_contactdetail_date.setImageResource(R.drawable.calll_missing);
    				break;
    		}

        boolean bMatchedInMissedCallList = false;  // indicating if found valid missed call record in RocketDial's Detailed missed call list.
        // For missed calls the duration is forced to 0 when the option is off. When the option is
        // on and a record matches, the record's ring duration replaces it; otherwise the logged
        // duration stays.
        if (type == CallLog.Calls.MISSED_TYPE ) {
        	// If Enabled Detailed missed call duration, find the duration of this missed call from CallHistoryManager Missed Call list
        	if (RD_Configuration.bShowMissedCallDuration ) {
        		// Scans for the first record with an equal number whose start time lies strictly
        		// within 5000 ms of this call's date. For a call dated 1,000,000 ms, start times
        		// from 995,001 to 1,004,999 match. The first such record wins.
        		ArrayList<MissedCallDuration> list = CallHistoryManager.getInstance().getMissedCallHistoryList();
        		int i =0;
        		while (list != null && i < list.size()) {
        			MissedCallDuration item = list.get(i);
        			if (item.phonenumber.equals(map.phonenumber) && 
        					item.starttime > map.date - 5000 && item.starttime < map.date + 5000) {
        				LogPrint.LogOut(TAG, "Found Matched Missed Call");
        				l_duration = item.duration;
        				bMatchedInMissedCallList = true;
        				break;
        			}
        			i++;
        		}
        	} else 
        		l_duration = 0;
        	
        }
		// Formats l_duration in seconds by range, adding the word for ringing in front for missed
		// calls. At 0, a missed call shows text only if a history record matched, and other types
		// show 0 seconds. Example: 125 becomes 2 minutes 5 seconds; 3725 becomes 1 hour 2 minutes,
		// since seconds are dropped once the duration reaches an hour.
		if (l_duration == 0 ) {
			if (type == CallLog.Calls.MISSED_TYPE) { // Missed calls have no duration, but might be replaced by ring duration
				if (bMatchedInMissedCallList)  
					calllog_inside_duration.setText("("+ mResource.getString(R.string.ringed) + " "+
							l_duration +mResource.getString(R.string.seconds) +")");
				else 
					calllog_inside_duration.setText("");
			}else 
				calllog_inside_duration.setText("("+l_duration+mResource.getString(R.string.seconds)+")");
			
		}else if (l_duration < 60 && l_duration > 0){
			if (type == CallLog.Calls.MISSED_TYPE) { // Missed calls have no duration, but might be replaced by ring duration
				calllog_inside_duration.setText("("+ mResource.getString(R.string.ringed) + " "+
						l_duration +mResource.getString(R.string.seconds) +")");
			} else
				calllog_inside_duration.setText("("+l_duration+mResource.getString(R.string.seconds)+")");
		} else if (l_duration >= 60 && l_duration < 3600) {
			if (type == CallLog.Calls.MISSED_TYPE) 
				calllog_inside_duration.setText("("+ mResource.getString(R.string.ringed)
						+ " "+(l_duration/60)+
						mResource.getString(R.string.minutes)+
						(l_duration %60)+mResource.getString(R.string.seconds)+")");
			else
				calllog_inside_duration.setText("("+(l_duration/60) +
						mResource.getString(R.string.minutes)+
						(l_duration %60)+
						mResource.getString(R.string.seconds)+")");
		}else if (l_duration >= 3600) {
			// Minutes within the hour: 3725 % 3600 = 125, and 125 / 60 = 2.
			long secondsafterhour = (l_duration % 3600);
			if (type == CallLog.Calls.MISSED_TYPE) 
				calllog_inside_duration.setText("("+mResource.getString(R.string.ringed) + " "+
						(l_duration/3600)+
						mResource.getString(R.string.hours)+
						(secondsafterhour/60)+
						mResource.getString(R.string.minutes)+")");
			else
				calllog_inside_duration.setText("("+
					(l_duration/3600)+
					mResource.getString(R.string.hours)+
					(secondsafterhour/60)+
					mResource.getString(R.string.minutes)+")");
		}
		
		
		//Set the item time now-.
		
		long now = new Date().getTime();
		// Milliseconds since the call; this is negative if the call time lies ahead of now.
		long elapsed = now -l_calltime;
		
		Calendar call_calendar = Calendar.getInstance();
		Calendar now_calendar = Calendar.getInstance();
		call_calendar.setTime(new Date(l_calltime));
		now_calendar.setTime(new Date(now));
		String shown_calltime = "" ;
		String shown_calldate = "" ;

	    // The branches go from oldest to newest: an earlier year, an earlier month of this year,
	    // two or more days back in this month, yesterday, and three cases for today split at 30
	    // minutes (1,800,000 ms) and 1 minute (60,000 ms). Calls before yesterday get a clock time
	    // plus a full date. Yesterday, and today more than 30 minutes ago, get a clock time with a
	    // word for the day. Newer calls today get a count of minutes or seconds ago.
	    if (call_calendar.get(Calendar.YEAR) < now_calendar.get(Calendar.YEAR)) {
			
	    	{
	    		// The clock time is 24-hour, or 12-hour with an AM/PM marker, formatted in the
	    		// default locale; for example 14:05 or 2:05 PM.
	    		if ( b24hourformat ) {
	    			
	    			SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
	    			shown_calltime = sfd.format(l_calltime);
	    		} else {
	    			SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
	    			shown_calltime = sfd.format(l_calltime);
	    		}
	    	// Formats 1 and 2 come from the adapter's own setting, formats 3 to 5 from the global
	    	// configuration. When none matches, shown_calldate stays empty and only the time is
	    	// shown.
	    	if (mcalllogdateformat != null && mcalllogdateformat.equals( "1")) 
		       {
	    			SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
	    			shown_calldate = sfd.format(l_calltime);
   	
		       } else if (mcalllogdateformat != null && mcalllogdateformat.equals( "2")) 
	 		 {
		    			SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy EEEE");
		    			shown_calldate = sfd.format(l_calltime);
	 		}else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("3"))
	 		 {
		    			
		    			SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy EEEE");
		    			shown_calldate = sfd.format(l_calltime);
	 		}else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("4"))
	 		 {
	 			
		    			SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy EEEE");
		    			shown_calldate = sfd.format(l_calltime);
	 		}else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("5"))
	 		{
	 			
		    			SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy EEEE");
		    			shown_calldate = sfd.format(l_calltime);
	 		}
	    	}
		}else if (call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)
			      && call_calendar.get(Calendar.MONTH) < now_calendar.get(Calendar.MONTH)) {
			// Same year, earlier month. The day tests further down compare days within one month
			// only, so a call on the last day of last month also lands here and gets a full date
			// rather than the word for yesterday.
			if ( b24hourformat ) {
    			SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
    			shown_calltime = sfd.format(l_calltime);
    		} else {
    			SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
    			shown_calltime = sfd.format(l_calltime);
    		}
	    	if (mcalllogdateformat != null && mcalllogdateformat.equals( "1")) 
		       {
	    			SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
	    			shown_calldate = sfd.format(l_calltime);
   	
		       } else if (mcalllogdateformat != null && mcalllogdateformat.equals( "2")) 
	 		 {
		    			SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy EEEE");
		    			shown_calldate = sfd.format(l_calltime);
	 		}
	    	else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("3"))
	 		 {
		    			
		    			SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy EEEE");
		    			shown_calldate = sfd.format(l_calltime);
	 		}else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("4"))
	 		 {
	 			
		    			SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy EEEE");
		    			shown_calldate = sfd.format(l_calltime);
	 		}else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("5"))
	 		{
	 			
		    			SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy EEEE");
		    			shown_calldate = sfd.format(l_calltime);
	 		}
	    	
		} 
		else if (call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)
		      && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH)
		         && call_calendar.get(Calendar.DAY_OF_MONTH)  < now_calendar.get(Calendar.DAY_OF_MONTH) -1) {
			
			// Same month, at least two days back: on the 10th this means the 8th or earlier, while
			// the 9th falls through to the yesterday branch.
			if ( b24hourformat ) {
    			
    			SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
    			shown_calltime = sfd.format(l_calltime);
    		} else {
    			SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
    			shown_calltime = sfd.format(l_calltime);
    		}
	    	if (mcalllogdateformat != null && mcalllogdateformat.equals( "1")) 
		       {
	    			SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
	    			shown_calldate = sfd.format(l_calltime);
   	
		       } else if (mcalllogdateformat != null && mcalllogdateformat.equals( "2")) 
	 		 {
		    			SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy EEEE");
		    			shown_calldate = sfd.format(l_calltime);
	 		}else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("3"))
	 		 {
		    			
		    			SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy EEEE");
		    			shown_calldate = sfd.format(l_calltime);
	 		}else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("4"))
	 		 {
	 			
		    			SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy EEEE");
		    			shown_calldate = sfd.format(l_calltime);
	 		}else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("5"))
	 		{
	 			
		    			SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy EEEE");
		    			shown_calldate = sfd.format(l_calltime);
	 		}

		}
		else if (call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)
		      && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH)
		         && call_calendar.get(Calendar.DAY_OF_MONTH)  == now_calendar.get(Calendar.DAY_OF_MONTH) - 1 ) {
			// Yesterday within the same month gets the localised word for yesterday instead of a
			// date.
			if ( b24hourformat ) {
				SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
				shown_calltime = sfd.format(l_calltime);
   		} else {
   			SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
   			shown_calltime = sfd.format(l_calltime);
   		}
			shown_calldate = mResource.getString(R.string.yesterday);
   	}
		else if (call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)
			      && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH)
			      && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar.get(Calendar.DAY_OF_MONTH)
			      && elapsed > 1800000 ) {
	    	// Today and more than 30 minutes ago: a clock time plus the word for today.
	    	if ( b24hourformat ) {
    			SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
    			shown_calltime = sfd.format(l_calltime);
    		} else {
    			SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
    			shown_calltime = sfd.format(l_calltime);
    		}
	    	shown_calldate = mResource.getString(R.string.today);			
			
		}
	    else if (call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)
			      && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH)
			      && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar.get(Calendar.DAY_OF_MONTH)
			      && elapsed < 1800000 
			      && elapsed > 60000) {
	    	// Whole minutes, truncated: 150,000 ms elapsed shows as 2 minutes ago.
	    	shown_calltime = ( elapsed / 60000 )+ mResource.getString(R.string.minutes)+ " "+  mResource.getString(R.string.ago);
	    	shown_calldate = mResource.getString(R.string.today);
	    	
		}
		else if (call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)
			      && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH)
			      && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar.get(Calendar.DAY_OF_MONTH)
			      && elapsed < 1800000 
			      && elapsed < 60000) {
			
			// Under a minute shows seconds: 45,000 ms elapsed shows as 45 seconds ago.
			shown_calltime = (( elapsed /1000)+ mResource.getString(R.string.seconds) + " "+  mResource.getString(R.string.ago));
			shown_calldate = mResource.getString(R.string.today);
		
		}
		else {
			// Reached by every case the checks above miss, such as a call dated in a later year,
			// month or day than now, or elapsed exactly 60,000 or 1,800,000 ms.
			if ( b24hourformat )
    		{
    			
    			SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
    			shown_calltime = sfd.format(l_calltime);
    		}
    		else 
    		{
    			SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
    			shown_calltime = sfd.format(l_calltime);
    			
    		}
	    	 if (mcalllogdateformat != null && mcalllogdateformat.equals( "1")) 
		       {
	    			SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
	    			shown_calldate = sfd.format(l_calltime);
    	
		       } else if (mcalllogdateformat != null && mcalllogdateformat.equals( "2")) 
		 		 {
			    			SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy EEEE");
			    			shown_calldate = sfd.format(l_calltime);
		 		} else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("3"))
		 		 {
			    			
			    			SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy EEEE");
			    			shown_calldate = sfd.format(l_calltime);
		 		}else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("4"))
		 		 {
		 			
			    			SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy EEEE");
			    			shown_calldate = sfd.format(l_calltime);
		 		}else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("5"))
		 		{
		 			
			    			SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy EEEE");
			    			shown_calldate = sfd.format(l_calltime);
		 		}
	    
		}
	    
		
		
       // The day part comes first, then the time part; either may be empty.
       calllog_inside_date.setText(shown_calldate  +" "+ shown_calltime);
       
       if (calllogitem_inside_contactdetail_item_menubutton != null) {
    	   final int pos = position;
    	   // The listener is replaced on every bind, so a recycled row reports the item and
    	   // position it shows now, not those from an earlier bind.
    	   calllogitem_inside_contactdetail_item_menubutton.setOnClickListener(new View.OnClickListener() {
   			
   			@Override
   			public void onClick(View v) {
   			if ( monItemMenuSettingClickedListener != null) {
    				monItemMenuSettingClickedListener.onItemMenuClicked(map, pos);
    			}
   				
   			}
   		});
       }
   		
       // The SIM badge needs dual-SIM history recognition on, a dual-SIM manager on the main
       // activity and a non-zero SIM mode; otherwise it is hidden.
       if (RD_Configuration.b_Config_DualSIMHistoryRecognized && RocketDial.self.mDualSimmanager != null && RD_Configuration.b_Config_SIMmode != 0) {
    	   
    	   int slotnumber1 = RocketDial.self.mDualSimmanager.getSlotNumber(0);
    	   int slotnumber2 = RocketDial.self.mDualSimmanager.getSlotNumber(1);
    	   calllogitem_inside_contactdetail_simtypeimg.setVisibility(View.VISIBLE);
		   // SIM 1 is chosen when sim_index is 0, equals the first slot number, or is below the
		   // configured second-SIM index. SIM 2 is chosen when it equals the second slot number or
		   // that index. Example: with mSIMIndex2 = 3 and both slot numbers -1, index 2 shows SIM
		   // 1, index 3 shows SIM 2 and index 5 hides the badge.
		   if (map.sim_index == 0 || (map.sim_index == slotnumber1 && slotnumber1 !=-1) || (-1 != RD_Configuration.mSIMIndex2 && RD_Configuration.mSIMIndex2 > map.sim_index )) {
			   calllogitem_inside_contactdetail_simtypeimg.setImageResource(R.drawable.sim1);
		   } else if ((map.sim_index == slotnumber2 && slotnumber2 != -1) || (-1 != RD_Configuration.mSIMIndex2 && RD_Configuration.mSIMIndex2 == map.sim_index) ) {
			   calllogitem_inside_contactdetail_simtypeimg.setImageResource(R.drawable.sim2);
		   } else 
			   calllogitem_inside_contactdetail_simtypeimg.setVisibility(View.GONE);
       } else
    	   calllogitem_inside_contactdetail_simtypeimg.setVisibility(View.GONE);
	}
	
	/**
	 * Holds one row's child views, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
	
        TextView calllog_inside_date;
        public ImageButton calllogitem_inside_contactdetail_item_menubutton;
        public ImageView calllogitem_inside_contactdetail_phonetypeimage;
        TextView calllog_inside_time;
        TextView calllog_inside_duration;
        TextView phonenumber_inside_contactdetail_content;
        ImageView  calllogitem_inside_contactdetail_calltypeimage;
        public ImageView calllogitem_inside_contactdetail_simtypeimg;
    }

    @Override
	public boolean isEnabled(int position) {
    	// Header rows are disabled so they can't be tapped; every row is disabled while data is
    	// null.
    	return data  == null || data.size() < position  ? false :  !data.get(position).isheader;
	}
	 
	 public static final String PRIVATE_NUMBER = "-2";
		public static final String PAYPHONE_NUMBER = "-3";
		public static final String UNKNOWN_NUMBER = "-1";

	private boolean b24hourformat = false;
	private String mcalllogdateformat = "0";
	private RD_Skin_Resource mSkinResource;
	private RD_Lan_Resource mResource;
    
    @SuppressWarnings("unchecked")
	@Override
	public void setListData_Raw(ArrayList list) {
		// Keeps an unsorted shallow copy in orign_data, sorts the caller's list in place newest
		// first, then shows a second shallow copy. Later changes to the caller's list order
		// therefore don't reach data, though the items themselves stay shared.
		orign_data = (ArrayList<CallSMSHistoryItem>) list.clone();
		SortThelist_CallLog(list, SORT_DATE, false);
		data = (ArrayList<CallSMSHistoryItem>) list.clone();
		
	}
	/**
	 * Empty: list and sortmethod are ignored and data is left as it is.
	 */
	@Override
	public void setListData(ArrayList list, int sortmethod) {
		
	}
	private ArrayList<CallSMSHistoryItem> orign_data;
	
	/**
	 * Builds a string that is all white, then turns each character named by indexs yellow. Each
	 * entry is a decimal character index; for example, Anna with {0, 2} colours the A and the
	 * second n. An entry that fails to parse or lies outside the text is logged and skipped, and
	 * later entries are still applied. A null name gives an empty builder.
	 */
	private SpannableStringBuilder showHighlightedString(String contactname, String[] indexs)  {
		SpannableStringBuilder style ;
		if (contactname == null  ) 
			style  = new SpannableStringBuilder();
		else {
		 style = new SpannableStringBuilder(contactname);
    	 try {
	    	if (indexs == null) {
	    		style.setSpan (new ForegroundColorSpan(Color.WHITE), 0, contactname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
	    	}else {
	    		style.setSpan (new ForegroundColorSpan(Color.WHITE), 0, contactname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		int size = indexs.length;
	    		for (int i = 0; i < size ; i++) {
	    			int matchedindexvaue = -1;
	    			try{
	    				matchedindexvaue = Integer.parseInt(indexs[i]);
	    				style.setSpan (new ForegroundColorSpan(Color.YELLOW), matchedindexvaue, matchedindexvaue + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
		            } catch (Exception e) {
		            	Log.v("DEBUG", "matchedindexvaue= "+matchedindexvaue+ "Indexs["+ i+"]="+indexs[i] +" arraysize = " +size);
		            	LogPrint.LogException( TAG, e);
		            }
	    		}
	    	}
	    	} catch (Exception e) {
	            LogPrint.LogException( TAG, e);
	             
	        }
		}
        return style;
	}
	private static final long MILIISECONDSPERSECOND =1000;
	private static final long MILIISECONDSPERKMINUTE = 60 * 1000;
	
	/**
	 * Regroups listdata into dated sections and replaces data with each header item followed by
	 * its members. Keys are the year for earlier years, a full date for earlier months or days
	 * before yesterday, and otherwise the word for yesterday or today. The today key also covers
	 * calls dated after today. Sections are ordered by the date of the first item met for each
	 * key, newest first. Synchronized on the adapter, so two runs never overlap.
	 */
	private synchronized void ParseToSections( ArrayList<CallSMSHistoryItem> listdata) {
		try{
			HashMap<String, Object> sectionList = new HashMap<String, Object>();
			ArrayList<CallSMSHistoryItem> listshown  = new ArrayList<CallSMSHistoryItem>();
			ArrayList<Record> recordlist = new ArrayList<Record>();
			if (listdata != null && listdata.size() != 0) {
			for (int i = 0; i < listdata.size(); i++) {
				CallSMSHistoryItem item = listdata.get(i);
				if (item != null) {
					long l_calltime = (long)item.date;
					long now = new Date().getTime();
					
					
					Calendar call_calendar = Calendar.getInstance();
					Calendar now_calendar = Calendar.getInstance();
					call_calendar.setTime(new Date(l_calltime));
					now_calendar.setTime(new Date(now));
					String key = "";
					if (call_calendar.get(Calendar.YEAR) < now_calendar.get(Calendar.YEAR)) {
					    key = ""+call_calendar.get(Calendar.YEAR);
					} else if (call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)
					      && call_calendar.get(Calendar.MONTH) < now_calendar.get(Calendar.MONTH)) {
						
						SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
			           key = sfd.format(l_calltime);
							
					} else if (call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)
					      && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH)
					      && call_calendar.get(Calendar.DAY_OF_MONTH) < now_calendar.get(Calendar.DAY_OF_MONTH) - 1) {
						 SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
					         key =  sfd.format(l_calltime);
					} else if (call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)
					      && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH)
					      && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar.get(Calendar.DAY_OF_MONTH) - 1) {
						
						key = mResource.getString(R.string.yesterday);
											
					} else {
						
						key = mResource.getString(R.string.today);
					}
			  
					ArrayList<CallSMSHistoryItem> list = (ArrayList<CallSMSHistoryItem>)sectionList.get(key);
					if (list == null) {
						list = new ArrayList<CallSMSHistoryItem>();
						Record rec = new Record();
						rec.key = key;
						rec.date = l_calltime;
						recordlist.add(rec);
					}
					// An item already in its section is not added twice; contains relies on the
					// item class's equals.
					if (!list.contains(item)) {
						list.add(item);
					}
					sectionList.put(key, list);
				}
			}
			totalsections = 0;
			SortThelist(recordlist, SORT_DATE, false);
			int len =recordlist.size();
			for (int i =0; i < len; i++) {
				String  key = recordlist.get(i).key;
				ArrayList<CallSMSHistoryItem> list = (ArrayList<CallSMSHistoryItem>)sectionList.get(key);
				if (list != null) {
					CallSMSHistoryItem item = new CallSMSHistoryItem();
					item.isheader = true;
					item.headerName = key;
					totalsections = totalsections +1;
					listshown.add(item);
					listshown.addAll(list);
					
				}
			}
	
			data = listshown;
			}else {
				
				// An empty input is shown as a copy of itself, with no headers.
				data = (ArrayList<CallSMSHistoryItem>) listdata.clone();
			}
			
		}catch (Exception e) {
			LogPrint.LogException( TAG, e);
			// On any failure the items are shown ungrouped, as a copy of the input.
			data = (ArrayList<CallSMSHistoryItem>) listdata.clone();
		}
	}
	
	/**
	 * Posts sZipFile as the message object to the activity's UI-thread handler; nothing is sent
	 * when that handler is null.
	 */
	protected void SendMessageToUIThread(String sZipFile) {
		Message childMsg;

        if (((CallLogInfo) context).mUIthreadHandler != null) {
        childMsg = ((CallLogInfo) context).mUIthreadHandler.obtainMessage();
        childMsg.obj = sZipFile;
        ((CallLogInfo) context).mUIthreadHandler.sendMessage(childMsg);
        }
	}


	/**
	 * Pairs a section key with the time of the first item seen for it; used only to order the
	 * sections.
	 */
	private class Record {
		public long date;
		public String key;
	}
	/**
	 * Sorts records in place by date, oldest first when littlefirst is true and newest first
	 * otherwise. An unknown SORT_METHOD returns without sorting, and a failing sort is logged.
	 */
	public void SortThelist(ArrayList<Record> mCurResult, int SORT_METHOD, boolean littlefirst) {
    	Comparator<Record> comparator = null;

    	switch (SORT_METHOD) {		
    	case SORT_DATE:
    		comparator = new CallLogDetail_ContactDetailScreenAdapter.comparator_letters();
    		break;

    	}
    	if (comparator == null)
    		return;

    	try {
    		if (littlefirst ) {
    			Collections.sort(mCurResult, comparator);
    		} else {
    			Collections.sort(mCurResult, Collections.reverseOrder(comparator));
    		}
    		
    	} catch (Exception e) {
    		LogPrint.LogException( TAG, e);
    	}
    }
	/**
	 * Same pattern for history items, ordered by their date field; the list passed in is
	 * reordered.
	 */
	public void SortThelist_CallLog(ArrayList<CallSMSHistoryItem> mCurResult, int SORT_METHOD, boolean littlefirst) {
    	Comparator<Object> comparator = null;

    	switch (SORT_METHOD) {		
    	case SORT_DATE:
    		comparator = new CallLogDetail_ContactDetailScreenAdapter.comparator_calllog();
    		break;

    	}
    	if (comparator == null)
    		return;

    	try {
    		if (littlefirst ) {
    			Collections.sort(mCurResult, comparator);
    		} else {
    			Collections.sort(mCurResult, Collections.reverseOrder(comparator));
    		}
    		
    	} catch (Exception e) {
    		LogPrint.LogException( TAG, e);
    	}
    }
    public class  comparator_letters implements Comparator<Record> {
		
		public int compare(Record object1, Record object2) {
			
			int i = 0;
			Record map1 = ((Record)object1);
			Record map2 = ((Record)object2) ;
			try {
				long py1 = ((Record)map1).date;
				long py2 =  ((Record)map2).date;

				// Long.compare avoids the overflow that subtracting two long dates could cause.
				i = Long.compare(py1, py2);
				
			} catch (Exception e) {
				LogPrint.LogException( TAG,e);
			}
			
			return i;
		}
		
	}
    public class  comparator_calllog implements Comparator<Object> {
		
		public int compare(Object object1, Object object2) {
			
			int i = 0;
			// A failed cast is logged and the pair counts as equal (0).
			try {
				CallSMSHistoryItem map1 = ((CallSMSHistoryItem)object1);
				CallSMSHistoryItem map2 = ((CallSMSHistoryItem)object2) ;
				long py1 = ((CallSMSHistoryItem)map1).date;
				long py2 =  ((CallSMSHistoryItem)map2).date;

				if (py1 > py2) i = 1;
				else if (py1 == py2) i = 0;
				else i = -1;
				
				
			} catch (Exception e) {
				LogPrint.LogException( TAG,e);
			}
			
			return i;
		}
		
	}

	/**
	 * Empty: the flag is ignored.
	 */
	public void setCheckBoxEnable(boolean chekbxenable) {
		
	}
	public boolean mshowareacode = false;
	private int mIncomingCallColor = Color.WHITE; 
	private int mOutGoingCallColor = Color.parseColor("#c4ee7d");

	 
    /**
     * Marks every non-header item selected; a null data list is caught and logged.
     */
    public void SetAllChecked() {
    	try{
    		Iterator<CallSMSHistoryItem> iterator = data.iterator();
    		 
    		while (iterator.hasNext()) {
    			CallSMSHistoryItem m = iterator.next();
    			if (!m.isheader)
    				m.selected = true;
    		}
    	}catch (Exception e) {
			LogPrint.LogException( TAG, e);
		}
	}

	/**
	 * The stored listener is read at tap time, so setting it after rows are bound still takes
	 * effect.
	 */
	public void setOnItemMenuSettingClickedListener (
			ContactDetailScreen.OnItemMenuSettingClickedListener listener) {
		monItemMenuSettingClickedListener  = listener;
	}
	


}

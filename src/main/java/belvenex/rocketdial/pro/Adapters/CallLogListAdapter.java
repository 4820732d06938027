/*
 * Turns a list of call-history items into list rows. Header items become a one-line section title.
 * Call-log items become a row with a name or number, a call-type icon and color, the time, the
 * duration, an area code, a company or phone tag, a SIM icon, a dial button and a contact badge.
 * The adapter keeps two shallow clones of the list it is given and draws rows from the data copy.
 * A row whose contact is not yet resolved starts a background lookup that writes the result into
 * the item. The lookup then updates the row only if the recycled view still shows the same call.
 * Display choices come from static RD_Configuration settings, which are read again on every bind.
 */
package belvenex.rocketdial.pro.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.AreaCodeData;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.MissedCallDuration;
import belvenex.rocketdial.pro.phonetag.PhoneTag;
import belvenex.rocketdial.pro.phonetag.PhoneTagManager;
import belvenex.rocketdial.pro.tabs.DialScreenTab;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallLogListAdapter extends ListAdapterInterface{
	
    /**
     * Sentinel values compared with an item's phone number string. -2 is shown as the
     * hidden-number text, and both -1 and -3 are shown as the unknown-source text.
     */
    public static final String PRIVATE_NUMBER = "-2";
    public static final String UNKNOWN_NUMBER = "-1";
    public static final String PAYPHONE_NUMBER = "-3";
    
	private Context context;
	
	private boolean bgroupCallLog;
	
	private static final String TAG = "CallLogListAdapter";
	
	private boolean mshowSectionheader;
	
	private RD_Skin_Resource mcurrentSkinResource;
	private DialScreenTab.CallListFlingListener mlistener;
    private StringBuffer displaybuf;
    private CallLogListAdapter self;
    
    SimpleDateFormat sfd_format1 = new SimpleDateFormat("yyyy-MM-dd") ;
    private ContactPhotoLoader mPhotoLoader;
    private Drawable mListViewHeaderDrawable;
    
    /**
     * A second clone of the supplied list, kept alongside data; setListData_Raw replaces both
     * together.
     */
    private ArrayList<CallSMSHistoryItem> orign_data;
    ArrayList<CallSMSHistoryItem> data;
    
    /**
     * Badge image views whose contact lookup is still running. A finished lookup loads a photo
     * only into a badge still in this list. Binding an already resolved item removes its badge, so
     * a late task cannot overwrite the photo of a row that was rebound. addIfAbsent keeps each
     * badge in the list at most once.
     */
    CopyOnWriteArrayList<ImageView> pendingviewlist = new CopyOnWriteArrayList<ImageView>();
    
    /**
     * One shared placeholder stored in the contact cache for every number that had no match, with
     * contactid -1 and photo_id 0. Because it is a single object, anything written into it shows
     * for all such numbers.
     */
    public ContactField mEmptyContactField = new ContactField();
    private final LayoutInflater mInflater;
    /**
     * Clones the list, so later adds or removals in the caller's list do not change what the
     * adapter shows. The clone is shallow, so the items are shared and the background lookup
     * writes into the caller's items too. The context is cast to RocketDial to reach its skin
     * resources, so it must be that activity. The photo loader gets the skin's default contact
     * photo as its fallback. Both section-header branches store the same clone.
     */
    public CallLogListAdapter(Context context, ArrayList<CallSMSHistoryItem> datalist,boolean showsectionheader,boolean isIndialscreen,boolean bHideButton,DialScreenTab.CallListFlingListener listener) 
    {
    	this.context = context;
    	mcurrentSkinResource = ((RocketDial)context).mSkinResource;
    	mListViewHeaderDrawable = mcurrentSkinResource.getDrawable(RD_Configuration.mListViewHeaderResource);
    	mlistener = listener;
    	mshowareacode = RD_Configuration.m_Config_showUSareaCodeinCallHistory;
    	hashmap = new HashMap<String, Object>();
    	mPhotoLoader = new ContactPhotoLoader(context,mcurrentSkinResource,ContactPhotoLoader.getDefaultContactPhoto(context,mcurrentSkinResource,null ,RD_Configuration.b_Config_use_rounded_contact_icon));

    	bgroupCallLog = false;
    	self = this;
    	orign_data = (ArrayList<CallSMSHistoryItem>) datalist.clone();
    	mInflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mHideDialbutton = bHideButton;
    		 
    	if(showsectionheader == true)
    	{
    		mshowSectionheader = true;
    		if(RocketDial.dialerscreencallhistorygrouped)
    		{
        		data = (ArrayList<CallSMSHistoryItem>) datalist.clone();
    		}
    		else{
    			data = (ArrayList<CallSMSHistoryItem>) datalist.clone();
    		}

    	}
    	else
    	{
    		mshowSectionheader = false;
    		data = (ArrayList<CallSMSHistoryItem>) datalist.clone();
    	}

    }
    
    private boolean mHideDialbutton;
    
    /**
     * Same setup as the other constructor, with an extra groupCallLog flag. A null list is
     * replaced by an empty one, so getCount returns 0 instead of failing.
     */
    public CallLogListAdapter(Context context, ArrayList<CallSMSHistoryItem> datalist,
			boolean showsectionheader, boolean isIndialscreen,boolean groupCallLog ,boolean mHideDialbutton,DialScreenTab.CallListFlingListener listener) {
    	this.context = context;
    	mcurrentSkinResource = ((RocketDial)context).mSkinResource;

    	self = this;
    	mshowareacode = RD_Configuration.m_Config_showUSareaCodeinCallHistory;
    	hashmap = new HashMap<String, Object>();
    	mPhotoLoader = new ContactPhotoLoader(context,mcurrentSkinResource,ContactPhotoLoader.getDefaultContactPhoto(context,mcurrentSkinResource,null,RD_Configuration.b_Config_use_rounded_contact_icon));
    	mListViewHeaderDrawable = ((RocketDial)context).mSkinResource.getDrawable(RD_Configuration.mListViewHeaderResource);
		if(datalist == null)
		{
			datalist = new ArrayList() ;
		}
		mlistener = listener;
		
		orign_data = (ArrayList<CallSMSHistoryItem>) datalist.clone();
		mInflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.mHideDialbutton = mHideDialbutton;
		if(showsectionheader == true)
		{
			mshowSectionheader = true;
			if(RocketDial.dialerscreencallhistorygrouped)
			{
    			data = (ArrayList<CallSMSHistoryItem>) datalist.clone();
			}
			else{
				data = (ArrayList<CallSMSHistoryItem>) datalist.clone();
			}
			

		}
		else
		{
			mshowSectionheader = false;
			data = (ArrayList<CallSMSHistoryItem>) datalist.clone();
		}
     
	}
    
	/**
	 * Always false; isEnabled decides row by row which rows can be selected.
	 */
	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// data.get throws for a position at or past the end; the list only asks for positions
		// below getCount.
		return data == null ? null : data.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View view = null;
		// Type 1 is a header and type 0 a call row. With getViewTypeCount returning 2, the list
		// recycles headers and call rows separately, so each builder receives a view of its own
		// layout.
		switch(getItemViewType(position))
		{
			case 0:
			{
				view = getNormalItemView(position,convertview,parent); 
				break;
			}
			case 1:
			{
				view = getHeaderEntryView(position,convertview,parent); 
				break;
			}
			default:
			{
				throw new IllegalStateException("Invalid view type ID "
		                  + getItemViewType(position));
			}
		}
		return view;
	}
	
	/**
	 * Reused across binds and created lazily in Initialize_ON_CALLLOG, so each bind only resets
	 * their time instead of allocating new calendars.
	 */
	private Calendar call_calendar;
	private Calendar now_calendar;
	HashMap<String, Object> hashmap;

	/**
	 * Applied as the company line's background, so a recycled view shows no leftover background
	 * there.
	 */
	private Drawable transparentdrawable = new ColorDrawable(0);
	/**
	 * Reset to false by every call-log bind. Together with mHideDialbutton it decides whether the
	 * dial button and its separator are hidden.
	 */
	private boolean bHiddennumber = false;

	/**
	 * Millisecond units for the relative time text: under one minute the time is shown in seconds,
	 * and under thirty minutes in minutes.
	 */
	public static final long MILIISECONDSPERKMINUTE = 60*1000 ;
	public static final long MILIISECONDSPERSECOND = 1000 ;
	public static final float HEADER_TEXT_SIZE = 14;
	
	/**
	 * Inflates the header layout only for a new view and caches its TextView in a HeaderViewHolder
	 * tag. The title is headerName_sub, two spaces, then headerName. It is set only when
	 * headerName is not null, so otherwise a recycled view keeps its earlier title. Any exception
	 * while binding is logged, and the view is returned as it is.
	 */
	private View getHeaderEntryView(int position, View view,ViewGroup parent)
	{
		long now = System.currentTimeMillis();
		
		HeaderViewHolder holder;
		if(view == null)
		{
			view = mInflater.inflate(R.layout.calllogitem_header, parent,false);
			
			holder = new HeaderViewHolder();
			holder.calllog_titlename = (TextView) view.findViewById(R.id.calllog_titlename);
			view.setTag(holder);
		}
		else
		{
			//use view holder to handle the data 
			holder = (HeaderViewHolder)view.getTag();
		}

		
		if(data != null)
		{
			try
			{
				TextView calllog_titlename = holder.calllog_titlename;

				// A position past the end means data was replaced while the list was still laying
				// out; the view is returned unbound.
				if(position >= data.size()){
					Log.d(TAG,"SOMTHING WRONG TO REACH HERE , ADAPTER LIST CHANGED?");
				}else
				{
					CallSMSHistoryItem map = (CallSMSHistoryItem) data.get(position);
					// Refreshes the resource locale before any localized text is read for this
					// row.
					RocketDial.mResource.checkAndUpdateLocale();
					if(map.isheader == true)
					{
						
						calllog_titlename.setVisibility(View.VISIBLE);
						
						calllog_titlename.setBackgroundDrawable(mListViewHeaderDrawable);
						
						calllog_titlename.setVisibility(View.VISIBLE);
						
						if(map.isheader == true)
						{
							
							calllog_titlename.setTextColor(RD_Configuration.mListViewHeader_Color);
							calllog_titlename.setTextSize(HEADER_TEXT_SIZE);
							if(map.headerName != null)
								calllog_titlename.setText(map.headerName_sub+  "  " + map.headerName);
						}
						
						long end = System.currentTimeMillis();
						LogPrint.LogOut(TAG,"getHeaderEntryView: used time = " + (end-now));
					}
				}		
			}
			catch(Exception e)
			{
				LogPrint.LogException(TAG,e) ;
			}			
		}
		
		
		return view;
	}
	
	/**
	 * Builds or recycles a call row and binds one item in a fixed order. First every child is
	 * reset to visible with the configured sizes. Then Initialize_ON_CALLLOG sets colors, title,
	 * duration and time. Then the number line, company, area code, dial button, contact badge and
	 * SIM icon are applied. These later steps can overwrite what Initialize_ON_CALLLOG wrote, such
	 * as the number line. Exceptions are logged and the partly bound view is returned.
	 */
	@SuppressLint("NewApi")
	public View getNormalItemView(int position, View view,ViewGroup parent)
	{
		long now = System.currentTimeMillis();
		
		ViewHolder holder;
		// Copies the contact-name text size into the call-log name size, a static setting, on
		// every bind. Both the layout choice and the name text size below read it.
		RD_Configuration.m_Config_textsize_for_calllog_name = RD_Configuration.m_Config_textsize_for_contactnametext ;
		long t1 = System.currentTimeMillis();
		
		 
		if( view == null)
		{
			// The layout is chosen only when a new view is inflated. It uses three lines when
			// numbers are shown, otherwise two lines, with a large-text variant when the name size
			// is above 20. A recycled view keeps the layout it was built with, even if these
			// settings have changed since.
			if(RD_Configuration.b_Config_showNumberIncallHistory)
			{
				LogPrint.LogOut(TAG,"In 3line Full");
		    	view = mInflater.inflate(R.layout.calllogitem_3lines_full, parent,false);
			}
			else
			{
				if(RD_Configuration.m_Config_textsize_for_calllog_name > 20)
				{
					LogPrint.LogOut(TAG,"In 2line Full large size");
					view = mInflater.inflate(R.layout.calllogitem_2lines_full_largetextsize, parent,false);
				}else
				{
					LogPrint.LogOut(TAG,"In 2line Full");
					view = mInflater.inflate(R.layout.calllogitem_2lines_full, parent,false);
				}
			}
			
			// Every child view is looked up once and kept in the holder. findViewById returns null
			// when the inflated layout lacks an id, which is why calllog_phonenumber and
			// calllog_companyinfo are null-checked in several places below.
			holder = new ViewHolder();
			holder.calllog_contactname = (TextView) view.findViewById(R.id.calllog_contactname);
			holder.calllog_phonenumber = (TextView) view.findViewById(R.id.calllog_field_phonenumber);
			holder.calllog_date = (TextView) view.findViewById(R.id.calllog_date);
			holder.calllog_duration = (TextView) view.findViewById(R.id.duration_calllog);

			holder.image = (ImageView) view.findViewById(R.id.calltypeimage);
			
			holder.calllog_listviewseperator = (ImageView) view.findViewById(R.id.calllogitem_listviewseperator);   
			
			holder.calllog_actionbutton = (ImageButton) view.findViewById(R.id.calllog_actionbutton);
			holder.calllog_areacode = (TextView) view.findViewById(R.id.calllog_areacode);
			holder.callhistory_contactlist_badge_addcontactimg = (ImageView) view.findViewById(R.id.callhistory_contactlist_badge_addcontactimg);
			holder.calllog_item_menubutton = (ImageView) view.findViewById(R.id.calllog_item_menubutton);
			holder.simtypeimg = (ImageView) view.findViewById(R.id.simtypeimg);
			holder.callog_calltimes = (TextView)  view.findViewById(R.id.callog_calltimes);
			holder.calllog_companyinfo = (TextView) view.findViewById(R.id.calllog_companyinfo);
			holder.callhistory_contactlist_badge = (ImageView) view.findViewById(R.id.callhistory_contactlist_badge);
			holder.callhistory_contactlist_badgeframelayout = (FrameLayout) view.findViewById(R.id.callhistory_contactlist_badgeframelayout);
			view.setTag(holder);
			
		}
		else
		{
			//use view holder to handle the data 
			holder = (ViewHolder)view.getTag();
		}
		t1 = System.currentTimeMillis();
		if(data != null)
		{
			try
			{
				TextView calllog_companyinfo = holder.calllog_companyinfo;

				TextView calllog_contactname = holder.calllog_contactname;
				TextView calllog_phonenumber = holder.calllog_phonenumber;
				TextView calllog_date = holder.calllog_date;
				TextView calllog_duration = holder.calllog_duration;
				ImageView image = holder.image;
				TextView calllog_areacode = holder.calllog_areacode;
				ImageButton calllog_actionbutton = holder.calllog_actionbutton;
				ImageView calllog_listviewseperator = holder.calllog_listviewseperator;
				ImageView callhistory_contactlist_badge_addcontactimg = holder.callhistory_contactlist_badge_addcontactimg;
				FrameLayout callhistory_contactlist_badgeframelayout = holder.callhistory_contactlist_badgeframelayout;
				
				ImageView calllog_item_menubutton = holder.calllog_item_menubutton;
				ImageView simtypeimg = holder.simtypeimg;
				TextView callog_calltimes = holder.callog_calltimes;
				ImageView callhistory_contactlist_badge = holder.callhistory_contactlist_badge;
				
				if(position >= data.size()){
					Log.d(TAG,"SOMTHING WRONG TO REACH HERE , ADAPTER LIST CHANGED?");
					return view;
				}else
				{
					final CallSMSHistoryItem map = (CallSMSHistoryItem) data.get(position);
					RocketDial.mResource.checkAndUpdateLocale();
					// The dial button image is set again on every bind, so recycled rows pick up
					// the current skin.
					calllog_actionbutton.setImageDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.dialbutton));
					long t2 = System.currentTimeMillis();
					
					
						// Resets visibility and text sizes for every child, because a recycled
						// view may carry GONE states from the item it showed before.
						calllog_date.setVisibility(View.VISIBLE);
						callog_calltimes.setVisibility(View.VISIBLE);
						callog_calltimes.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
						
						calllog_contactname.setVisibility(View.VISIBLE);
						if( RD_Configuration.b_Config_EnableTextShadow ){
			            	calllog_contactname.setShadowLayer(10, 1, 2, Color.BLACK);    	 
				 		}
				            	
						calllog_contactname.setText("");
						calllog_contactname.setTextSize(RD_Configuration.m_Config_textsize_for_calllog_name);
						calllog_contactname.setBackgroundColor(Color.TRANSPARENT);   
						calllog_date.setVisibility(View.VISIBLE);
						calllog_duration.setVisibility(View.VISIBLE);
						calllog_duration.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
						
						if(calllog_phonenumber!= null)
						{
							calllog_phonenumber.setVisibility(View.VISIBLE);
							calllog_phonenumber.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
						}
						
						
						image.setVisibility(View.VISIBLE);
						calllog_areacode.setVisibility(View.VISIBLE);
						calllog_areacode.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
						
						
						callhistory_contactlist_badge_addcontactimg.setVisibility(View.GONE);
						calllog_listviewseperator.setVisibility(View.VISIBLE);
						calllog_actionbutton.setVisibility(View.VISIBLE);
						callhistory_contactlist_badge.setVisibility(View.VISIBLE);
						callhistory_contactlist_badgeframelayout.setVisibility(View.VISIBLE);
						
						
					// The badge may have been left disabled by an earlier bind, so it is enabled
					// again before its click action is set below.
					callhistory_contactlist_badge.setEnabled(true);
					callhistory_contactlist_badge.setClickable(true);
					long t2_1 = System.currentTimeMillis();
					//for text size parameters
					if(holder.calllog_phonenumber != null)
						holder.calllog_phonenumber.setTextSize(RD_Configuration.m_Config_CallHistoryphonenumberFont);
					holder.calllog_duration.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
			    	
					if(holder.calllog_companyinfo!=null)
						holder.calllog_companyinfo.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
					
					long t2_2 = System.currentTimeMillis();

					
					// Only call-log items get the call-specific binding; SMS items skip it and
					// keep the reset values set above.
					if(map.sms_call_type == CallSMSHistoryItem.TYPE_CALLLOG)
					{
						long calllogtime1 = System.currentTimeMillis();
						Initialize_ON_CALLLOG(map,holder,position);
						long calllogtime2 = System.currentTimeMillis();
						LogPrint.LogOut(TAG,"Initialize_ON_CALLLOG[" + position +"] USED TIME =" + (calllogtime2 - calllogtime1));
					}
					else if(map.sms_call_type == CallSMSHistoryItem.TYPE_SMSLOG)
					{
					}
					long t2_3= System.currentTimeMillis();

					// Runs after the duration text was set, so hiding here wins over the
					// visibility set earlier in this method.
					if(RD_Configuration.b_Config_HideCallLogDuration)
		    		{
		    			holder.calllog_duration.setVisibility(View.GONE);
		    		}
		    		
		    		//showphonenumber
		    		if( RD_Configuration.b_Config_showNumberIncallHistory == true )
		    		{
		    			String numbershown = Common.util_format_PhoneNumber_On_Area(map.phonenumber,true,true);
	
		    			// An unnamed row already shows the number as its name.
		    			if(holder.calllog_phonenumber != null && map.cachedname != null && !map.cachedname.equals(""))
		    			{
		    				holder.calllog_phonenumber.setVisibility(View.VISIBLE);
		    				holder.calllog_phonenumber.setText(numbershown);
		    				holder.calllog_phonenumber.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
		    			}
		    			
		    		}
		    		else
		    		{
		    			//not show
		    			if(holder.calllog_phonenumber != null)
		    			{
		    				holder.calllog_phonenumber.setVisibility(View.GONE);
		    			}
		    			
		    		}
		    		//end showphonenumber
		    		long t2_5= System.currentTimeMillis();

		    		// With organization display on, a known contact shows its first company entry.
		    		// An unknown number shows its phone tag from the shared tag map when one is
		    		// cached. A missing or empty value hides the line.
		    		if(RD_Configuration.b_Config_checkbox_show_org_in_callhistory == true){
		    			holder.calllog_companyinfo.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
		    			if( map.contactid != -1 )
		    			{
		    				
		    				Contact usertemp = null;
		    				if( ContactData.getInstance(context).contactmap!=null )
		    				{
		    					usertemp = (Contact) ContactData.getInstance(context).contactmap.get(map.contactid);
		    				}
		    				if(usertemp!= null && usertemp.companyinfolist != null && usertemp.companyinfolist.size()>0)
		    				{
		    					String company = null;
		    					company = usertemp.companyinfolist.get(0).formatedorginfo;
		    					LogPrint.LogOut(TAG,"Postion [" + position + "] Got company " + company + " from contactid = " + map.contactid + " callid = " + map.callid + " cachedname = " + map.cachedname) ;
		    					
	
		    					if( holder.calllog_companyinfo!=null)
		    					{
		    						holder.calllog_companyinfo.setText(company);
		    						holder.calllog_companyinfo.setBackgroundDrawable(transparentdrawable);
		    						holder.calllog_companyinfo.setTextColor(RD_Configuration.mCallLog_Color_phonenumberinfo);
		    						holder.calllog_companyinfo.setVisibility(View.VISIBLE);
		    					}
		    				}
		    				else{
		    					//usertemp is null or usertemp.companyinfolist is null or usertemp.companyinfolist has no element
		    					if(holder.calllog_companyinfo!=null){
		    						holder.calllog_companyinfo.setVisibility(View.GONE);
		    					}
		    				}
		    			}else
		    			{
			    			// phone_tag_map is filled by DownloadImageTask. On a first bind the
			    			// tag may be missing until the lookup finishes, and setBitmap then
			    			// shows it.
			    			String tagname = (String) ContactData.getInstance(context).phone_tag_map.get(map.phonenumber);
			    			if(tagname != null && (!tagname.equals("")))
			    			{
			    				holder.calllog_companyinfo.setText(tagname);
			    				holder.calllog_companyinfo.setTextColor(RD_Configuration.mCallLog_Color_phonenumberinfo);
			    				holder.calllog_companyinfo.setVisibility(View.VISIBLE);
			    			}
			    			else{
			    				//not in phone contact
			    				if(holder.calllog_companyinfo!=null)
			    					holder.calllog_companyinfo.setVisibility(View.GONE);
			    			}
			    			
			    		}
		    		}

		    		
		    		
		    		long t2_6= System.currentTimeMillis();
					
		    		
		    		// A location stored in the item is used first. Otherwise AreaCodeData is
		    		// configured once, for the country index 0, 1 or 2, and asked for the number's
		    		// location. A null or empty result hides the area code.
		    		if( mshowareacode)
		    		{
		    			String location = map.location;
		    			if( location == null )
		    			{
		    				// Any other country index leaves AreaCodeData unconfigured, and the
		    				// lookup below is still attempted.
		    				if(!AreaCodeData.bConfigured)
		    				{
		    					if( RD_Configuration.m_Config_CountryForAreacode == 0)
		    					{
		    						AreaCodeData.setConfigure(context, "USA");
		    					}else if( RD_Configuration.m_Config_CountryForAreacode == 1)
		    					{
		    						AreaCodeData.setConfigure(context, "UK");

		    					}else if( RD_Configuration.m_Config_CountryForAreacode == 2)
		    					{
		    						AreaCodeData.setConfigure(context, "CHINA");
		    					}
		    					
		    				}
		    				if(map.phonenumber != null)
		    				{
		    					location = AreaCodeData.getShowStrOnPhoneNumber(context ,map.phonenumber);
		    				}
		    				
		    			}
		    			if(location != null && ( location == null || (!location.equals("")) ) )
		    			{
		    				holder.calllog_areacode.setText(location);
		    				
		    				holder.calllog_areacode.setTextColor(RD_Configuration.mCallLogAreacodeColor);
		    				holder.calllog_areacode.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
		    			
		    				holder.calllog_duration.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
		    				
		        			holder.calllog_areacode.setVisibility(View.VISIBLE);
		        			
		    			}else{
		    				calllog_areacode.setVisibility(View.GONE);
		    			}
		    		
		    		}
					long t2_7 = System.currentTimeMillis();
		    		
		    		
		    		// The listener is replaced on every bind and captures this row's item, so a
		    		// recycled button dials the number it now shows. It vibrates before acting.
		    		calllog_actionbutton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
			    			VibrateKey();

							String phonenumer = (String) map.phonenumber;
							Common.action_onPhoneNumber(context, phonenumer,1,"" , -1);
						}
					});

		    		// Hides the separator together with the button, so no divider is left without
		    		// a button beside it.
		    		if(bHiddennumber == true || mHideDialbutton == true)
		    		{
		    			//hide the dail button
		    			calllog_actionbutton.setVisibility(View.GONE);
		    			calllog_listviewseperator.setVisibility(View.GONE);
		    		}
		    		else
		    		{
		    			calllog_actionbutton.setVisibility(View.VISIBLE);
		    			calllog_listviewseperator.setVisibility(View.VISIBLE);
		    		}
					
					// Resets the badge to the default photo first, so a recycled row does not show
					// the previous contact's photo while a lookup is pending.
					boolean showcontacticon = RD_Configuration.b_Config_showcontacticon ;
		    		if(showcontacticon)
		    		{
		    			callhistory_contactlist_badgeframelayout.setVisibility(View.VISIBLE);
		    			callhistory_contactlist_badge.setVisibility(View.VISIBLE);
		    			callhistory_contactlist_badge_addcontactimg.setVisibility(View.GONE);
						callhistory_contactlist_badge.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(context,mcurrentSkinResource, null,RD_Configuration.b_Config_use_rounded_contact_icon));
						
							
		    		}else{
		    			
		    			callhistory_contactlist_badgeframelayout.setVisibility(View.GONE);
		    			callhistory_contactlist_badge.setVisibility(View.GONE);
		    			callhistory_contactlist_badge_addcontactimg.setVisibility(View.GONE);

		    		}
		    		
		    		// Stored so DownloadImageTask can check, when its result arrives, that this
		    		// view still shows the same call.
		    		holder.callid = map.callid;
		    		
		    		// An item not yet resolved and not yet checked starts a background lookup. The
		    		// badge is marked pending, and any earlier task for this view is cancelled,
		    		// since its result would belong to another item.
		    		if(  map.contactid == -1 && map.contact_id_checked == false)
		    		{	
		    			try{
			    			pendingviewlist.addIfAbsent(holder.callhistory_contactlist_badge );

		    				
		    				if(holder.mbitmapdownloadtask != null)
		    				{
		    					DownloadImageTask imagetask = holder.mbitmapdownloadtask.get();
		    					if(imagetask != null)
		    					{
		    						imagetask.cancel(true);
		    					}
		    				}
		    				//check API
		    				
		    				int osversion = Build.VERSION.SDK_INT;
				            // Before API level 11, execute runs tasks on a thread pool. From 11
				            // on, execute runs them one after another, so executeOnExecutor with
				            // THREAD_POOL_EXECUTOR keeps the lookups for many rows running in
				            // parallel.
				            if(osversion < 11)
				            {
		            			DownloadImageTask newtask = new DownloadImageTask();
		    					holder.mbitmapdownloadtask = new WeakReference<CallLogListAdapter.DownloadImageTask>(newtask);
		    					newtask.execute(position,view);
				            }else
				            {
		            			DownloadImageTask newtask = new DownloadImageTask();
		    					holder.mbitmapdownloadtask = new WeakReference<CallLogListAdapter.DownloadImageTask>(newtask);
		    					newtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,position,view);
				            }
		    			}catch(Exception e)
		    			{
		    				LogPrint.LogException(TAG,e) ;
		    			}
		    				
		    		}
		            else
		            {
		            	// A resolved or already checked item loads its photo now and leaves the
		            	// pending list, so an older task for this view will not replace the photo.
		            	if( showcontacticon == true)
		            	{
			            	pendingviewlist.remove(holder.callhistory_contactlist_badge );

		            		mPhotoLoader.loadPhoto(holder.callhistory_contactlist_badge, map.photo_id, map.cachedname);
							//the contact id has checked and still no contact id
							if(map.contact_id_checked == true && map.contactid == -1)
							{
								callhistory_contactlist_badge_addcontactimg.setVisibility(View.VISIBLE);
								callhistory_contactlist_badge.setOnClickListener(new View.OnClickListener() 
								{
									//调出联系人
									@Override
									public void onClick(View v) {
										Common.OP_ShowAddNewContactDialog(CallLogListAdapter.this.context,RocketDial.self.mResource, (String) map.phonenumber);
									}
								});
							}
							else
							{
								callhistory_contactlist_badge.setEnabled(true);
								callhistory_contactlist_badge_addcontactimg.setVisibility(View.GONE);
								callhistory_contactlist_badge.setOnClickListener(new View.OnClickListener() 
								{
									//viewcontactOnId
									@Override
									public void onClick(View v) {
										Common.OP_viewcontactOnId(context, map.contactid);
									}
								});
							}
		            	}else{
		            		
		            		callhistory_contactlist_badgeframelayout.setVisibility(View.GONE);
		        			callhistory_contactlist_badge.setVisibility(View.GONE);
		        			callhistory_contactlist_badge_addcontactimg.setVisibility(View.GONE);

		            	}
		            }
					
					//hide sim card image 
					if(RD_Configuration.b_Config_DualSIMHistoryRecognized && 
							RocketDial.self.mDualSimmanager != null && 
							RD_Configuration.b_Config_SIMmode != 0 )
					{
					
						int slotnumber1 = RocketDial.self.mDualSimmanager.getSlotNumber(0) ;
						int slotnumber2 = RocketDial.self.mDualSimmanager.getSlotNumber(1) ;
						
						simtypeimg.setVisibility(View.VISIBLE);
						// Slot 1 applies if sim_index is 0, matches slot 1's number, or is below
						// the configured second SIM index. Slot 2 applies if it matches slot 2's
						// number or equals that index. Otherwise the icon is hidden. Example: with
						// mSIMIndex2 = 3 and no slot number matching, sim_index 2 gives sim1, 3
						// gives sim2 and 5 hides the icon.
						if( map.sim_index == 0 || 
								( map.sim_index == slotnumber1 && slotnumber1 != -1) ||
								( RD_Configuration.mSIMIndex2 != -1 && RD_Configuration.mSIMIndex2 > map.sim_index ) )
						{
							simtypeimg.setImageResource(R.drawable.sim1);
						}
						else if( (map.sim_index == slotnumber2 && slotnumber2!=-1) || (RD_Configuration.mSIMIndex2 != -1 && RD_Configuration.mSIMIndex2 == map.sim_index) )
						{
							simtypeimg.setImageResource(R.drawable.sim2);
						}else
						{
							simtypeimg.setVisibility(View.GONE);
						}
					}else
					{
						simtypeimg.setVisibility(View.GONE);
					}
					
					long end = System.currentTimeMillis();
					LogPrint.LogOut(TAG,"getNormalItemView[" + position + "] used time = " + (end-now));
					
				}		
			}
			catch(Exception e)
			{
				LogPrint.LogException(TAG,e) ;
			}			
		}
		return view;
	}
	
	/**
	 * Binds the call-specific parts of a row. These are the color and icon for the call type, the
	 * title (the name, or a substituted number), the number or company line, and the duration text
	 * (ring time for missed calls). It also sets the time text, the grouped-call count and the
	 * menu button action. It resets bHiddennumber to false on every call.
	 */
	private void Initialize_ON_CALLLOG( CallSMSHistoryItem map, ViewHolder holder , int position)
	{
		TextView calllog_contactname = holder.calllog_contactname;
		TextView calllog_phonenumber = holder.calllog_phonenumber;
		TextView calllog_date = holder.calllog_date;
		TextView calllog_duration = holder.calllog_duration;
		ImageView image = holder.image;
		TextView calllog_areacode = holder.calllog_areacode;
		TextView callog_calltimes = holder.callog_calltimes;
		TextView calllog_companyinfo = holder.calllog_companyinfo;
		ImageView callhistory_contactlist_badge_addcontactimg = holder.callhistory_contactlist_badge_addcontactimg;
		ImageView calllog_item_menubutton = holder.calllog_item_menubutton;
		
		String phonenumer = (String) map.phonenumber;
		String contactname = map.cachedname;
		
		int type = map.calltype;
		long l_calltime = map.date;
		long l_duration = map.callduration;

		
		calllog_areacode.setTextColor(RD_Configuration.mCallLogAreacodeColor);
		boolean bMissedCall = false;
		// Incoming, outgoing and type 10 share one branch, and an outgoing call with zero duration
		// counts as not connected, with its own color and icon. Missed calls use the missed color
		// and set bMissedCall, which enables the ring-time lookup below. Any other type changes no
		// color or icon, so the view keeps those from its last bind.
		switch(type)
		{
			case CallLog.Calls.INCOMING_TYPE:
			case 10:
			case CallLog.Calls.OUTGOING_TYPE:
			{
				//Call_Out
				if( type == CallLog.Calls.OUTGOING_TYPE && l_duration == 0)
				{
					//not connected
					calllog_contactname.setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
					calllog_date.setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
					callog_calltimes.setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
					image.setImageResource(R.drawable.call_outgoing_not_connected);
				}else
				{
					if(type!= CallLog.Calls.OUTGOING_TYPE)
					{
						//and incoming call ,
						calllog_contactname.setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
						image.setImageResource(R.drawable.call_incoming);
						calllog_date.setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
						callog_calltimes.setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
					}else
					{
						calllog_contactname.setTextColor(RD_Configuration.mCallLogoutgoingcallcolor);
						calllog_date.setTextColor(RD_Configuration.mCallLogoutgoingcallcolor);
						callog_calltimes.setTextColor(RD_Configuration.mCallLogoutgoingcallcolor);
						image.setImageResource(R.drawable.call_outgoing);
					}

				}
				break ;
			}
			case CallLog.Calls.MISSED_TYPE:
			{
				calllog_date.setTextColor(RD_Configuration.mCallLogmissedcallcolor);
				callog_calltimes.setTextColor(RD_Configuration.mCallLogmissedcallcolor);
				calllog_contactname.setTextColor(RD_Configuration.mCallLogmissedcallcolor);
				image.setImageResource(R.drawable.calll_missing);
				bMissedCall =true;
				break;
			}
		}

				
		int numbertype = map.cached_numbertype;

    	if( numbertype != -1 ){

    		switch(numbertype) {
    			case CommonDataKinds.Phone.TYPE_HOME: {
    				break;
    			}
    	          case CommonDataKinds.Phone.TYPE_MAIN: {
    	            break;
    	          }
    	          case CommonDataKinds.Phone.TYPE_MOBILE: {
    	            break;
    	          }
    	          case CommonDataKinds.Phone.TYPE_WORK: {
    	            break;
    	          }
    	          case CommonDataKinds.Phone.TYPE_FAX_WORK: {
    	            break;
    	          }
    	          case CommonDataKinds.Phone.TYPE_FAX_HOME: {
    	        	  break;
    	          }
    	          case CommonDataKinds.Phone.TYPE_PAGER: {
    	        	  break;
    	          }
    	          case CommonDataKinds.Phone.TYPE_OTHER: {
    	        	  break;
    	          }    
    		}
    	}
    	

        if(calllog_phonenumber != null)
        	calllog_phonenumber.setTextColor(RD_Configuration.mCallLog_Color_phonenumberinfo);
        if(calllog_companyinfo != null)
        	calllog_companyinfo.setTextColor(RD_Configuration.mCallLog_Color_phonenumberinfo);
        
        bHiddennumber = false;
        // A non-empty cached name becomes the title. Without one, the number, or its hidden or
        // unknown text, becomes the title instead.
        if( contactname!= null && ( !contactname.equals( "" )))
        {
        	// A missed call with isnew above 0 is shown with its whole title in bold.
        	if( map.isnew >0 && map.calltype == CallLog.Calls.MISSED_TYPE)
        	{
        		SpannableString content = new SpannableString(contactname);
        		content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), 0);
        		calllog_contactname.setText(content);
        	}else
        	{
        		calllog_contactname.setText(contactname);
        	}
			
			if(calllog_phonenumber != null)
			{
				calllog_phonenumber.setVisibility(View.VISIBLE);
			}
			// With organization display on, the number line gets the contact's first company. If
			// the contact has no company, or there is no contact, it gets the number when number
			// display is on. With organization display off, it gets the number when number display
			// is on.
			if(RD_Configuration.b_Config_checkbox_show_org_in_callhistory == true){
				
				if( map.contactid != -1)
				{
					Contact usertemp = null;
					if( ContactData.getInstance(context).contactmap!=null )
						usertemp = ContactData.getInstance(context).contactmap.get(map.contactid);
					if(usertemp!= null && usertemp.companyinfolist != null && usertemp.companyinfolist.size()>0)
					{
						String company = null;
						company = usertemp.companyinfolist.get(0).formatedorginfo;
						if( calllog_phonenumber!=null)
						{
							calllog_phonenumber.setText(company);
						}
					}
					else{
						//usertemp is null or usertemp.companyinfolist is null or usertemp.companyinfolist has no element
						if(RD_Configuration.b_Config_showNumberIncallHistory){
						    	// The three sentinel numbers become localized text; any other
						    	// number is formatted by area code.
						    	String numbershown = (String) map.phonenumber;
						    	
					    		if(phonenumer != null)
					    		{
							    	if(phonenumer != null && phonenumer.equals(this.PRIVATE_NUMBER))
							    		numbershown = RocketDial.mResource.getString(R.string.hiddennumber);
							    	else if(phonenumer != null && phonenumer .equals(this.UNKNOWN_NUMBER) )
							    		numbershown = RocketDial.mResource.getString(R.string.unknownsourcenumber);
							    	else if(phonenumer != null && phonenumer .equals(this.PAYPHONE_NUMBER))
							    		numbershown = RocketDial.mResource.getString(R.string.unknownsourcenumber);
							    	else
							    		numbershown = Common.util_format_PhoneNumber_On_Area(map.phonenumber,true,true);
					    		}
				    	
				    	if( calllog_phonenumber!=null)
						{
				    		calllog_phonenumber.setText(numbershown);
						}
				    }
					}
				}else
				{
				    	if(RD_Configuration.b_Config_showNumberIncallHistory){
				    		String numbershown = (String) map.phonenumber;
				    		if(phonenumer != null)
				    		{
    					    	if(phonenumer != null && phonenumer.equals(this.PRIVATE_NUMBER))
    					    		numbershown = RocketDial.mResource.getString(R.string.hiddennumber);
    					    	else if(phonenumer != null && phonenumer .equals(this.UNKNOWN_NUMBER) )
    					    		numbershown = RocketDial.mResource.getString(R.string.unknownsourcenumber);
    					    	else if(phonenumer != null && phonenumer .equals(this.PAYPHONE_NUMBER))
    					    		numbershown = RocketDial.mResource.getString(R.string.unknownsourcenumber);
    					    	else
    					    		numbershown = Common.util_format_PhoneNumber_On_Area(map.phonenumber,true,true);
				    		}
    				    	
						
							if( calllog_phonenumber!=null)
							{
								calllog_phonenumber.setText(numbershown);
							}
				    	}
				    
				}
			}else
			{
				if(RD_Configuration.b_Config_showNumberIncallHistory){	    	
					    	String numbershown = map.phonenumber;
					    	if(phonenumer != null)
				    		{
						    	 if(phonenumer != null && (phonenumer.equals(PRIVATE_NUMBER)))
						    		numbershown = (String) RocketDial.mResource.getString(R.string.hiddennumber);
						    	else if(phonenumer != null && (phonenumer .equals(UNKNOWN_NUMBER)) )
						    		numbershown = (String) RocketDial.mResource.getString(R.string.unknownsourcenumber);
						    	else if(phonenumer != null && (phonenumer .equals(PAYPHONE_NUMBER)))
						    		numbershown = (String) RocketDial.mResource.getString(R.string.unknownsourcenumber);
						    	else							    	
						    		numbershown = Common.util_format_PhoneNumber_On_Area(map.phonenumber,true,true);
				    		}
					    	
					    	if( calllog_phonenumber!=null)
							{
								calllog_phonenumber.setText(numbershown);
							}
				    }
			}
		}else
        {
        	//Process The Private Number
			String strnumbershown = map.phonenumber;
			// A null number leaves the title null. The sentinels become localized text, and other
			// numbers are formatted by area code.
			if(strnumbershown == null)
			{
				LogPrint.LogOut(TAG,"Hidden Number : phonenumber is null");
			}
			else
			{
				if( phonenumer.equals(PRIVATE_NUMBER))
				{
					{
						strnumbershown =  RocketDial.mResource.getString(R.string.hiddennumber) ;
						
						LogPrint.LogOut(TAG,"Hidden Number : phonenumber is -2 ");
					}
				}
				else if(phonenumer.equals(UNKNOWN_NUMBER) )
				{
					strnumbershown = RocketDial.mResource.getString(R.string.unknownsourcenumber)  ;
					LogPrint.LogOut(TAG,"Unknown Source : phonenumber is -1 ");
				}
				else if(phonenumer.equals(PAYPHONE_NUMBER))
				{
					strnumbershown = RocketDial.mResource.getString(R.string.unknownsourcenumber) ;
					LogPrint.LogOut(TAG,"Unknown Source : phonenumber is -3 ");
				}else
				{
					strnumbershown  = Common.util_format_PhoneNumber_On_Area(map.phonenumber,true,true);
				}
				
			}

        	if( strnumbershown != null && map.isnew >0 && map.calltype == CallLog.Calls.MISSED_TYPE)
        	{
        		SpannableString content = new SpannableString(strnumbershown);
        		content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), 0);
        		calllog_contactname.setText(content);
        	}else
        	{

        		calllog_contactname.setText(strnumbershown);
        	}
			
			// With organization display on, the number line stays visible but blank, since the
			// title already shows the number. Otherwise the line is hidden.
			if( RD_Configuration.b_Config_checkbox_show_org_in_callhistory == true)
			{
				//Show Number, and set Org to nothing  
				if(calllog_phonenumber != null)
				{
					calllog_phonenumber.setVisibility(View.VISIBLE);
					calllog_phonenumber.setText("");

				}
			}else
			{
				if(calllog_phonenumber != null)
				{
					calllog_phonenumber.setVisibility(View.GONE);
				}
			}
			
		}
		
		boolean bMatchedInMissedCallList = false;
		
		// For a missed call, the ring time comes from the missed-call history. It is taken from
		// the first entry for the same number whose start time is after the call date minus 5000
		// and before it plus 10000. Example: for a call dated 100000 ms, a start of 96000 matches
		// and 111000 does not. With the setting off, the duration is forced to 0 so no text shows.
		if( bMissedCall == true )
		{
			if(RD_Configuration.bShowMissedCallDuration)
			{
				ArrayList<MissedCallDuration> list = CallHistoryManager.getInstance().getMissedCallHistoryList();
				//Find the phone number in list
				for(int i =0 ;list != null && i < list.size();i++)
				{
					MissedCallDuration item = list.get(i);
					if( item.phonenumber.equals(map.phonenumber) && 
							item.starttime > (map.date - 5000)  && 
							item.starttime < (map.date  + 10000)
							)
					{
						LogPrint.LogOut(TAG,"Found Matched Missed Call");
						l_duration =(long) item.duration;
						bMatchedInMissedCallList = true;
						break;
					}
				}
			}else
			{
				l_duration = 0;
			}
			
		}
		
		StringBuffer displaybuf = new StringBuffer();
				
		holder.calllog_duration.setTextColor(RD_Configuration.mCallLog_Color_phonenumberinfo);

		// The duration text depends on its range. Zero shows nothing, except for a matched missed
		// call, which shows a ringed time of 0 seconds. Under 60 shows seconds, under 3600 shows
		// minutes and seconds, and from 3600 on shows hours and minutes. Missed calls get the
		// ringed prefix. Example: 75 gives 1 minute and 15 seconds.
		if( l_duration == 0)
		{
			if(type == CallLog.Calls.MISSED_TYPE)
			{
				if(bMatchedInMissedCallList)
				{
					
					displaybuf.append("(") ;
					displaybuf.append(RocketDial.mResource.getString(R.string.ringed));	
					displaybuf.append(" ");
					displaybuf.append(l_duration);
					displaybuf.append(RocketDial.mResource.getString(R.string.seconds));
					displaybuf.append(")");
					
					calllog_duration.setText(displaybuf.toString());
				}else
				{
					calllog_duration.setText("");			
				}
			}
			else
			{
				calllog_duration.setText("");
			}
		}
		else
		{
			if( l_duration < 60 && l_duration >0)
			{
				displaybuf.append("(");
				if(type == CallLog.Calls.MISSED_TYPE)
				{
					displaybuf.append(RocketDial.mResource.getString(R.string.ringed));	
					displaybuf.append(" ");
				}

				displaybuf.append(l_duration);
				displaybuf.append(RocketDial.mResource.getString(R.string.seconds));
				displaybuf.append(")");
				
				calllog_duration.setText(displaybuf.toString());
			}else if( l_duration >= 60 && l_duration < 3600)
			{
				displaybuf.append("(");
				if(type == CallLog.Calls.MISSED_TYPE)
				{
					displaybuf.append(RocketDial.mResource.getString(R.string.ringed));	
					displaybuf.append(" ");
				}

				displaybuf.append(l_duration/60);
				displaybuf.append(RocketDial.mResource.getString(R.string.minutes));
				
				displaybuf.append((l_duration)% 60);
				displaybuf.append(RocketDial.mResource.getString(R.string.seconds));
				
				displaybuf.append(")");
				
				calllog_duration.setText(displaybuf.toString());
				
			}else if( l_duration >= 3600)
			{
				// For non-negative durations, adding 3600 does not change the remainder. Example:
				// 3725 gives 1 hour, and (3725 + 3600) % 3600 = 125 seconds, or 2 whole minutes;
				// the remaining 5 seconds are not shown.
				long secondsafterhour = (l_duration + 3600)%3600;
				
				displaybuf.append("(");
				if(type == CallLog.Calls.MISSED_TYPE)
				{
					displaybuf.append(RocketDial.mResource.getString(R.string.ringed));	
					displaybuf.append(" ");
				}

				displaybuf.append(l_duration/3600);
				displaybuf.append(RocketDial.mResource.getString(R.string.hours));
				
				displaybuf.append(secondsafterhour/60);
				displaybuf.append(RocketDial.mResource.getString(R.string.minutes));
				
				displaybuf.append(")");
				
				calllog_duration.setText(displaybuf.toString());
				
			}

		}
		
		// Calls from an earlier year, month or day show only the clock time, as do today's calls
		// older than 30 minutes. Calls 1 to 30 minutes old show whole minutes ago, and younger
		// ones show seconds ago. Example: an elapsed time of 150000 ms gives 2 minutes ago.
		String shown_calltime = "";
		
		if(call_calendar == null)
			call_calendar = Calendar.getInstance();
		if(now_calendar == null)
			now_calendar = Calendar.getInstance();
		call_calendar.setTime(new Date(l_calltime));
		
		
		SimpleDateFormat sfd = null;
		
		// A new formatter is built on each bind, so a change to the 24-hour setting takes effect
		// on the next redraw.
		if(RD_Configuration.b_Config_Use24hourformat)
		{
			sfd = new SimpleDateFormat("HH:mm");
		}else
		{
			sfd = new SimpleDateFormat("h:mm a");
		}
		
		long now = System.currentTimeMillis();
		long elapsed = now - l_calltime;
		
		now_calendar.setTime(new Date(now));

		int callyear = call_calendar.get(Calendar.YEAR);
		int currentyear = now_calendar.get(Calendar.YEAR);
		if(  callyear < currentyear)
		{
			shown_calltime = ( sfd.format(l_calltime) );
		
		}else if( call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) < now_calendar.get(Calendar.MONTH))
		{
			shown_calltime = ( sfd.format(l_calltime) );
		}else if( call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH) && call_calendar.get(Calendar.DAY_OF_MONTH) < now_calendar.get(Calendar.DAY_OF_MONTH) - 1 )
		{
			shown_calltime = ( sfd.format(l_calltime) );

		}else if( call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH) && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar.get(Calendar.DAY_OF_MONTH) - 1 )
		{
			shown_calltime = ( sfd.format(l_calltime) );
			
		}else if( call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH) && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar.get(Calendar.DAY_OF_MONTH) && elapsed > 1800 * MILIISECONDSPERSECOND )
		{
			//show ( hh:mm ) 
			shown_calltime = ( sfd.format(l_calltime) );
		}
		else if( call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH) && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar.get(Calendar.DAY_OF_MONTH) && elapsed < 1800 * MILIISECONDSPERSECOND && elapsed > 1 * MILIISECONDSPERKMINUTE )
		{
			//show ( xx分钟前 ) 
			shown_calltime =  (( elapsed )/ MILIISECONDSPERKMINUTE )+ RocketDial.mResource.getString(R.string.minutes) +" " + RocketDial.mResource.getString(R.string.ago);
		}
		else if( call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR) && call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH) && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar.get(Calendar.DAY_OF_MONTH) && elapsed < 1800 * MILIISECONDSPERSECOND && elapsed < 1 * MILIISECONDSPERKMINUTE )
		{
			//show ( xx秒前 ) 
			shown_calltime =  (( elapsed )/MILIISECONDSPERSECOND )+ RocketDial.mResource.getString(R.string.seconds) +" "+ RocketDial.mResource.getString(R.string.ago);
		}
	
		
		calllog_date.setText(shown_calltime);
		
						
		
		// In grouped mode, a count in parentheses shows how many calls the row stands for, and
		// only when it is above 1.
		if(RocketDial.dialerscreencallhistorygrouped)
		{
		   	if( map!= null && map.calltimes > 1)
		   	{
		   		callog_calltimes.setText( "(" + ( map.calltimes ) + ")" ); 
		   	}else
		   	{
		   		callog_calltimes.setText("");
		   	}

		}else
		{
			callog_calltimes.setText("");
		}
		//for the menu 
		
		if( calllog_item_menubutton!= null)
		{
			calllog_item_menubutton.setImageDrawable(RocketDial.self.mSkinResource.getDrawable(R.drawable.list_menu_settings));
			// A tap forwards this row's item to the listener from setItemMenuClickListener; with
			// no listener set, the tap does nothing.
			calllog_item_menubutton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if( CallLogListAdapter.this.mCallHistoryMenuClickListener != null )
					{
						CallLogListAdapter.this.mCallHistoryMenuClickListener.onItemMenuClick(map);
					}
				}
			});

		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {	
		int type_return =  0;

		// A position past the end falls back to type 0.
		if(data != null && data.size() > position)
		{
			CallSMSHistoryItem map = (CallSMSHistoryItem) data.get(position) ;
			if(map.isheader == true)
			{
				type_return = 1;
			}
		}
		return type_return ;
}


	@Override
	public boolean isEnabled(int position) 
	{
		// Header rows cannot be selected. Positions past the end, and exceptions thrown while the
		// list changes, also give false.
		if( data != null && (data == null || position < data.size()))
		{
			try
			{
				CallSMSHistoryItem map =  data.get(position) ;
				if( map.isheader == true)
				{
					return false;
				}else{
					return true;
				}
			}catch(Exception e)
			{
				//when the dataset changed return false;
				return false;
			}
		}
		else
			return false;
	}
	
	/**
	 * Holder cached as a header view's tag, so rebinding skips findViewById.
	 */
	class HeaderViewHolder
	{
		TextView calllog_titlename;
	}
	
	public static final int SORT_DATE = 1 ;

	/**
	 * Set from the US area-code setting in both constructors; when true, each call row shows a
	 * location line.
	 */
	public boolean mshowareacode = false;

	public int color_header_background = Color.GRAY;
	
	/**
	 * Child views of a call row, cached as the view's tag. callid ties the view to the call it
	 * currently shows. mbitmapdownloadtask is a weak reference used to cancel a stale lookup when
	 * the view is rebound.
	 */
	class ViewHolder
	{
		TextView calllog_contactname;
		TextView calllog_phonenumber;
		TextView calllog_date;
		TextView calllog_duration;
		TextView callog_calltimes;
		
		TextView calllog_areacode;
		TextView calllog_companyinfo;
		ImageView image;
		ImageButton calllog_actionbutton;
		ImageView calllog_listviewseperator;
		
		ImageView callhistory_contactlist_badge ;
		
		LinearLayout calllog_contents;
		
		public ImageView callhistory_contactlist_badge_addcontactimg;
    	FrameLayout callhistory_contactlist_badgeframelayout;
    	
    	public int contactId;
    	
    	public ImageView simtypeimg ;
    	public ImageView calllog_item_menubutton;
    	
    	public int callid;
    	
    	WeakReference<DownloadImageTask> mbitmapdownloadtask;

	}

	/**
	 * Replaces both copies with shallow clones of the list. It does not notify observers itself,
	 * so a visible list redraws only after notifyDataSetChanged.
	 */
	@Override
	public void setListData_Raw(ArrayList list) {
		orign_data = (ArrayList<CallSMSHistoryItem>) list.clone();
		this.data = (ArrayList<CallSMSHistoryItem>) list.clone();
		
	}

	@Override
	public void setListData(ArrayList list, int sortmethod) {
	}
	
	 /**
	  * Colors the whole name white, then colors one character yellow for each entry of indexs,
	  * parsed as a character position. Example: "ANNA" with {"0","3"} highlights both A's. An
	  * entry that is not a number or is out of range throws, is logged, and the remaining entries
	  * are still applied. A null name gives an empty builder.
	  */
	 private SpannableStringBuilder showHighlightedString(String contactname,String indexs[]) 
	 {
		    if (contactname == null) {
		      return new SpannableStringBuilder();
		    }

		    SpannableStringBuilder style = new SpannableStringBuilder(contactname);
		    try
			{
			    if( indexs == null ) 
			    {
			    	style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, contactname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    }else
			    {
				    style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, contactname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				    for(int i = 0 , size = indexs.length ;i < size;i++){
				    	try{
				    	  int matchedindexvaue = Integer.parseInt(indexs[i]);
				    	  style.setSpan(new ForegroundColorSpan(Color.YELLOW), matchedindexvaue, matchedindexvaue+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    	}catch(Exception e)
				    	{
				    		LogPrint.LogException(TAG,e) ;
				    	}
				    }
			    }
			}catch(Exception e)
			{
				LogPrint.LogException(TAG,e) ;
			}

		    return style;
		  }

	
	/**
	 * Vibrates for the configured interval as tap feedback before the dial action runs.
	 */
	protected void VibrateKey(){
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(RD_Configuration.m_Config_VibrateInterval);

	}
    
	private DialScreenTab.CallHistoryMenuClickListener mCallHistoryMenuClickListener;

    /**
     * The listener is read on each menu tap, so setting it after rows are bound still takes
     * effect.
     */
    public void setItemMenuClickListener(DialScreenTab.CallHistoryMenuClickListener callHistoryMenuClickListener)
    {
    	mCallHistoryMenuClickListener = callHistoryMenuClickListener;
    }
    
	
	/**
	 * Resolves one item's contact off the UI thread. It writes the contact id, photo id and name
	 * into the shared item, and caches the contact match and any phone tag in the ContactData
	 * maps. onPostExecute then updates the row on the UI thread through setBitmap.
	 */
	private class DownloadImageTask extends AsyncTask<Object, Integer, Integer>
	{
		long callid = -1;
		int position = -1;
		View storedview;
	    
		@Override
		protected Integer doInBackground(Object... params) 
		{
			try
			{
				// The parameters are the row position and its view, as passed by
				// getNormalItemView. A position past the end returns null without a lookup.
				position = (Integer) params[0];
				storedview = (View)params[1];
				
				if(position >= data.size())
				{
					return null;
				}
				CallSMSHistoryItem historyitem = (CallSMSHistoryItem) data.get(position);
				if(historyitem == null )
					return null;
				callid = historyitem.callid;
				
		    	{
	                                                                                  
		    		// Only items not yet resolved and not yet checked are looked up; the others
		    		// simply return their existing photo id.
		    		if( -1 == historyitem.contactid && ( historyitem.contact_id_checked == false ))
		    		{
		    			// The in-memory map is checked first. On a miss, the database is queried
		    			// and the result is stored in the map, or mEmptyContactField when nothing
		    			// matched, so the same number is not queried again.
		    			ContactField item_onNumber = ContactData.getInstance(context).phone_contact_map.get((String)historyitem.phonenumber);
		    			//It's still not find
		    			if(item_onNumber == null)
		    			{
		    				item_onNumber = (ContactField) ContactData.getInstance(context).DB_Contact_getContactIDBasedOnPhoneNumber(context,(String)historyitem.phonenumber,2) ;
		    				
			    			if(item_onNumber != null)
			    			{
			    				historyitem.contactid =  item_onNumber.contactid ;
			    				historyitem.photo_id = item_onNumber.photo_id;
			    				historyitem.cachedname = item_onNumber.displayname ;
			    			}else
			    			{
			    				item_onNumber = mEmptyContactField;
			    				mEmptyContactField.contactid = -1;
			    				mEmptyContactField.photo_id = 0 ;
			    				
			    				historyitem.contactid = -1;
				    			historyitem.photo_id = 0 ;
			    			}
			    			//cache the lookup result so the number is not queried twice
			    			ContactData.getInstance(context).phone_contact_map.put(historyitem.phonenumber,item_onNumber);
			    			
		    			}else
		    			{
		    				// A cached hit is copied into the item; this includes the shared
		    				// placeholder with contactid -1. The upper-case copy of the name is
		    				// kept for search.
		    				historyitem.contactid = item_onNumber.contactid;
		    				historyitem.cachedname = item_onNumber.displayname;
		    				if( historyitem.cachedname!= null){ 
		    					historyitem.cachedname_for_search = historyitem.cachedname.toUpperCase();
		    				}
		    				historyitem.photo_id = item_onNumber.photo_id;
		    				
		    				
		    			}
		    			
		    			// A number still without a contact is given a phone tag. Type 0 shows the
		    			// user's label, types 1 to 5 show a localized category name, and other
		    			// types store nothing.
		    			if((historyitem.contactid) == -1)
		    			{
		    				//Call PhoneTagManager 
		    				PhoneTagManager phoneTagManager = PhoneTagManager.getInstance();
		    				
		    				PhoneTag.PhoneTagItem item = phoneTagManager.getPhoneTagItemOnNumber(context,historyitem.phonenumber);
			    			if(item!=null)
			    			{
			    				String tag_shown = null;
			    	    		switch(item.tagtype)
			    	    		{
			    	    			case 0:
			    	    			{
			    	    				//show user string
			    	    				tag_shown = item.taglabel;
			    	    				break;
			    	    			}

			    	    			case 1:
			    	    			{
			    	    				tag_shown = RocketDial.mResource.getString(R.string.sales_tag);
			    	    				break;
			    	    			}		    	    			
			    	    			case 2:
			    	    			{
			    	    				tag_shown = RocketDial.mResource.getString(R.string.express_tag);
			    	    				break;
			    	    			}
			    	    			case 3:
			    	    			{
			    	    				tag_shown = RocketDial.mResource.getString(R.string.restaurant_tag);
			    	    				break;
			    	    			}	

			    	    			case 4:
			    	    			{
			    	    				tag_shown = RocketDial.mResource.getString(R.string.real_estate_agents_tag);
			    	    				break;
			    	    			}	
			    	    			
			    	    			case 5:
			    	    			{
			    	    				tag_shown = RocketDial.mResource.getString(R.string.harassingphone_tag);
			    	    				break;
			    	    			}	
			    	    			default:
			    	    			{
			    	    				break;
			    	    			}
			    	    		}
			    	    		
			    	    		if(tag_shown != null)
			    	    		{
			    	    			ContactData.getInstance(context).phone_tag_map.put(historyitem.phonenumber,tag_shown);
			    	    		}

			    			}
		    			}
		    			// The item is marked checked even when nothing matched. Later binds then
		    			// skip the lookup and show the add-contact overlay instead.
		    			historyitem.contact_id_checked = true;
		    		}
		    		// Exceptions and out-of-range positions give null, and setBitmap still runs
		    		// with that result.
		    		return historyitem.photo_id;
		         }
			}catch(Exception e)
			{
				
			}
			return null;
		}
		@Override
		protected void onPostExecute(Integer result) 
	    {
			super.onPostExecute(result);
	    
			setBitmap(result, position,storedview);
	    
	    }
		
		/**
		 * Applies the lookup only when the view's holder still shows the call this task looked up;
		 * a view rebound to another call in the meantime is left alone. A resolved contact loads
		 * its photo if the badge is still pending, and a tap opens the contact. An unresolved
		 * number shows its cached tag and gets an add-contact tap action.
		 */
		private void setBitmap(Integer photoid,int position,View view)
		{
			try{
				
				if(data == null || position >= data.size() || view== null)
				{
					return;
				}
				final CallSMSHistoryItem user = (CallSMSHistoryItem) data.get(position);
					
				ViewHolder holder = (ViewHolder) view.getTag();
				// callid -1 in the holder means no call was bound. The second and third checks
				// reject a view or list entry that has moved on to another call.
				if( holder.callid == -1 || holder.callid != this.callid || user.callid != holder.callid )
				{
					return;
				}
				
			if( user.contactid != -1)
			{
				holder.callhistory_contactlist_badge.setEnabled(true);
				if( RD_Configuration.b_Config_showcontacticon == true)
				{
					if( pendingviewlist.contains(holder.callhistory_contactlist_badge ) )
					{
						mPhotoLoader.loadPhoto(holder.callhistory_contactlist_badge, user.photo_id,user.cachedname);
						pendingviewlist.remove(holder.callhistory_contactlist_badge);
					}
				}else{
					holder.callhistory_contactlist_badgeframelayout.setVisibility(View.GONE);
	    			holder.callhistory_contactlist_badge.setVisibility(View.GONE);
	    			holder.callhistory_contactlist_badge_addcontactimg.setVisibility(View.GONE);

				}
				holder.callhistory_contactlist_badge.setOnClickListener(new View.OnClickListener() 
				{
					//联系人详情
					@Override
					public void onClick(View v) {
						
						
						Common.OP_viewcontactOnId(context, user.contactid);
					}
				});
			}else
			{
		    	String strphonenumber = user.phonenumber;
				String tagname = (String) ContactData.getInstance(context).phone_tag_map.get(strphonenumber);
				if(tagname != null && (!tagname.equals("")))
				{
					holder.calllog_companyinfo.setTextColor(RD_Configuration.mCallLog_Color_phonenumberinfo);
					holder.calllog_companyinfo.setText(tagname);
					holder.calllog_companyinfo.setVisibility(View.VISIBLE);
				}
				else{
					//not in phone contact
					holder.calllog_companyinfo.setVisibility(View.GONE);
				}
				
				
				if( RD_Configuration.b_Config_showcontacticon == true)
				{
					holder.callhistory_contactlist_badge_addcontactimg.setVisibility(View.VISIBLE);
				}
				else
				{
	    			holder.callhistory_contactlist_badge_addcontactimg.setVisibility(View.GONE);
				}
				holder.callhistory_contactlist_badge.setOnClickListener(new View.OnClickListener() 
				{
					//调出联系人
					@Override
					public void onClick(View v) {
						Common.OP_ShowAddNewContactDialog(context,RocketDial.self.mResource, (String) user.phonenumber);
					}
				});
			}			    				
			
					}catch(Exception e)
					{
						//Out of bound reference
						LogPrint.LogException(TAG,e) ;
						LogPrint.LogOut(TAG,e.getMessage()) ;
					}

				}
			

			
	}

	

}

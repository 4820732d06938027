/*
 * Builds one row of the recent-calls list from a single call history item. It inflates a
 * three-line layout, caches the row's child views in a ViewHolder stored as the layout's tag, and
 * fills them from the item and from the static flags, colours and font sizes in RD_Configuration.
 * fillViewOnData resets defaults, hands the call-dependent text, colours and icons to
 * Initialize_ON_CALLLOG, then adjusts the number line, company line, area code, action button and
 * contact badge. When the item's contact is still unresolved, a DownloadImageTask looks the number
 * up off the UI thread and writes the result into the item and into the shared phone_contact_map
 * cache. It then touches the badge only if the row's holder still carries the same call id.
 */
package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A FrameLayout whose only child is the inflated call-log row; refresh removes that child and
 * inflates a new one from the same item.
 */
public class RdRecentCallView extends FrameLayout {
	
	private static final String TAG = "RdRecentCallView";
	private int mSpacing;
	private float mDensity;
	private Context mContext;
	private CallSMSHistoryItem mHistoryItemData;
	private View mView;
	/**
	 * One ContactField per row, which the lookup task stores in phone_contact_map for a number
	 * with no matching contact, after forcing its contactid to -1 and photo_id to 0.
	 */
	public ContactField mEmptyContactField;
	
	private TextView mTitleRecentCall;
	
	public RdRecentCallView(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		this.mEmptyContactField = new ContactField();
		this.mContext = context;
		init();
	}
	
	public RdRecentCallView(Context context,AttributeSet attrs){
		super(context,attrs);
		this.mEmptyContactField = new ContactField();
		this.mContext = context;
		init();
	}
	
	/**
	 * The only constructor that assigns mHistoryItemData, and it does so before init, which reads
	 * the item while filling the row.
	 */
	public RdRecentCallView(Context context, CallSMSHistoryItem itemdata) {
		super(context);
		this.mEmptyContactField = new ContactField();
		this.mContext = context;
		this.mHistoryItemData = itemdata;
		
		init();
	}
	
	private void init(){
		
		// Inflated without a parent, so the FrameLayout.LayoutParams passed to addView decide its
		// size: full width, wrapped height, vertically centred, with side margins of 5 times
		// RocketDial.density pixels (10 px at a density of 2.0).
		this.mView = LayoutInflater.from(this.mContext).inflate(R.layout.calllogitem_3lines_full, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) (RocketDial.density*5), 0, (int) (RocketDial.density*5), 0);
		lp.gravity = Gravity.CENTER_VERTICAL;
		this.addView(this.mView, lp);
		fillViewOnData();
	}
	
	@SuppressLint({ "NewApi", "NewApi" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void fillViewOnData(){
		// A new holder on every fill; storing it as the row's tag is what lets
		// DownloadImageTask.setBitmap find the badge and the call id later.
		holder = new ViewHolder();
		this.mView.setTag(holder);
		
		holder.calllog_contactname = (TextView) this.mView.findViewById(R.id.calllog_contactname) ;
		holder.calllog_phonenumber = (TextView) this.mView.findViewById(R.id.calllog_field_phonenumber) ;	
		
		holder.calllog_date = (TextView) this.mView.findViewById(R.id.calllog_date);

		
		holder.calllog_duration = (TextView) this.mView.findViewById(R.id.duration_calllog);
		holder.image =(ImageView) this.mView.findViewById(R.id.calltypeimage); 
		holder.calllog_listviewseperator = (ImageView) this.mView.findViewById(R.id.calllogitem_listviewseperator);
		holder.calllog_actionbutton = (ImageButton) this.mView.findViewById(R.id.calllog_actionbutton);	
		holder.calllog_areacode = (TextView) this.mView.findViewById(R.id.calllog_areacode);	
		holder.callog_calltimes = (TextView) this.mView.findViewById(R.id.callog_calltimes);
		holder.calllog_companyinfo = (TextView) this.mView.findViewById(R.id.calllog_companyinfo);//this is extra field  
		holder.callhistory_contactlist_badge  =(ImageView) this.mView.findViewById(R.id.callhistory_contactlist_badge);
		
		
		// Local aliases of the holder's views; calllog_phonetypeimg and calllog_companyinfo are
		// null-checked before each use.
		ImageView calllog_phonetypeimg	=holder.calllog_phonetypeimg;
		TextView  calllog_companyinfo	=holder.calllog_companyinfo;
		TextView  calllog_contactname 	=holder.calllog_contactname;
		TextView  calllog_phonenumber 	=holder.calllog_phonenumber;
		TextView  calllog_date			=holder.calllog_date;
		TextView  calllog_duration		=holder.calllog_duration;
		ImageView image					=holder.image;
		TextView  calllog_areacode 		=holder.calllog_areacode;
		ImageButton calllog_actionbutton=holder.calllog_actionbutton;
		ImageView calllog_listviewseperator	=holder.calllog_listviewseperator;
		TextView   callog_calltimes		 =holder.callog_calltimes;
		ImageView callhistory_contactlist_badge=holder.callhistory_contactlist_badge;
		
		CallSMSHistoryItem map=mHistoryItemData;
		
		// The shared resource object's locale is checked before any string is read from it below;
		// the skin lookup casts mContext to RocketDial, so the row must be built with that
		// activity as its context.
		RocketDial.mResource.checkAndUpdateLocale();
	    calllog_actionbutton.setBackgroundDrawable(((RocketDial)mContext).mSkinResource.getDrawable(R.drawable.dialbutton));
		
		// step3 to step9 are wall-clock timestamps in milliseconds, and each LogPrint line logs
		// the time spent between two of them.
		long step3=System.currentTimeMillis();
	    
	    //this is to set the visibility to default to be true;
	    calllog_date.setVisibility(View.VISIBLE);
	    callog_calltimes.setVisibility(View.VISIBLE);
	    calllog_contactname.setVisibility(View.VISIBLE);

	    if( RD_Configuration.b_Config_EnableTextShadow){
	    	calllog_contactname.setShadowLayer(10, 1, 2, Color.BLACK);
	    }
	    
	    // The name is cleared first; Initialize_ON_CALLLOG then always writes it, with either the
	    // cached name or the shown number.
	    calllog_contactname.setText("");//first set the data to empty  
	    calllog_contactname.setTextSize(RD_Configuration.m_Config_textsize_for_calllog_name);
	    
	    calllog_contactname.setBackgroundColor(Color.TRANSPARENT);
	    		
	    // Every optional part of the row is made visible here, and the later steps hide only what
	    // the item or the configuration rules out.
	    calllog_date.setVisibility(View.VISIBLE);
	    calllog_duration.setVisibility(View.VISIBLE);
	    calllog_phonenumber.setVisibility(View.VISIBLE);
	    image.setVisibility(View.VISIBLE);
	    calllog_areacode.setVisibility(View.VISIBLE);
	    if(calllog_phonetypeimg!=null)
	    	calllog_phonetypeimg.setVisibility(View.VISIBLE);
	    calllog_listviewseperator.setVisibility(View.VISIBLE);
	    calllog_actionbutton.setVisibility(View.VISIBLE);
	    callhistory_contactlist_badge.setVisibility(View.VISIBLE);
	    callhistory_contactlist_badge.setEnabled(true);
	    
	    long step4=System.currentTimeMillis();
	    LogPrint.LogOut(TAG,"Step3 used time = "+(step4-step3));
		holder.calllog_phonenumber.setTextSize(RD_Configuration.m_Config_CallHistoryphonenumberFont);
		holder.calllog_duration.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
		if(holder.calllog_companyinfo!=null)
			holder.calllog_companyinfo.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
		
		long step5=System.currentTimeMillis();
	    LogPrint.LogOut(TAG,"Step4 used time = "+(step5-step4));
		
		// Sets the type colours and icon, the name and number lines, the duration and the time
		// label; the steps after it may still override the number line and hide the duration.
		Initialize_ON_CALLLOG(map,holder);
		
		long step6=System.currentTimeMillis();
	    LogPrint.LogOut(TAG,"Step5 used time = "+(step6-step5));
		
		// Applied after Initialize_ON_CALLLOG, so the duration text is computed but the view is
		// hidden when the option is on.
		if(RD_Configuration.b_Config_HideCallLogDuration)
			holder.calllog_duration.setVisibility(View.GONE);
		
		// Runs after Initialize_ON_CALLLOG, so for a named call this replaces whatever that method
		// put in the number line, company text included, with the formatted number.
		if(RD_Configuration.b_Config_showNumberIncallHistory){
			//phone number may not be in the standard format; an unnamed row shows it as its name already
			if(map.cachedname!=null&&!map.cachedname.equals("")){
				String numbershown=Common.util_format_PhoneNumber_On_Area(map.phonenumber,true,true);
				holder.calllog_phonenumber.setVisibility(View.VISIBLE);
				holder.calllog_phonenumber.setText(numbershown);
			}
		}else
			holder.calllog_phonenumber.setVisibility(View.GONE);
		
		long step7=System.currentTimeMillis();
	    LogPrint.LogOut(TAG,"Step6 used time = "+(step7-step6));
	    
	    // The company line is filled from the first entry of the contact's companyinfolist in the
	    // in-memory contactmap, and hidden when the call has no contact id or the contact has no
	    // company entry. With the option off, this view keeps its earlier state.
	    if(RD_Configuration.b_Config_checkbox_show_org_in_callhistory){//if check org is enabled.
	    	if(map.contactid!=-1){
	    		Contact usertemp=null;
	    		
	    		if(ContactData.getInstance(mContext).contactmap!=null)
	    			usertemp=ContactData.getInstance(mContext).contactmap.get(map.contactid);
	        
	    		if(usertemp!=null&&usertemp.companyinfolist!=null&&usertemp.companyinfolist.size()>0){
	    			//if there are company information, show the company information
	    			String company1=usertemp.companyinfolist.get(0).formatedorginfo;
	    			if(holder.calllog_companyinfo!=null){
	    				holder.calllog_companyinfo.setText(company1);
	    				holder.calllog_companyinfo.setVisibility(View.VISIBLE);
	    			}
	    		}else{//if there are no company information, may as well hide this one
	    			if(holder.calllog_companyinfo!=null)
	    				holder.calllog_companyinfo.setVisibility(View.GONE);
	    		}
	    	}else{//no contact, so no organisation information
	    		if(holder.calllog_companyinfo!=null)
	    			holder.calllog_companyinfo.setVisibility(View.GONE);
	    	}
	    }

	    long step8=System.currentTimeMillis();
	    LogPrint.LogOut(TAG,"Step7 used time = "+(step8-step7));
		
		//show the area code in-case it is configured.
		if(RD_Configuration.m_Config_showUSareaCodeinCallHistory){
			// A location already stored on the item is used as is; otherwise it is looked up from
			// the phone number, and a null number gives no location.
			String location=map.location;
			if(location==null){
				// AreaCodeData is configured from the country index before the lookup if it is not
				// yet configured: 0 selects USA, 1 UK, 2 CHINA, and any other index configures
				// nothing.
				if(AreaCodeData.bConfigured==false){
					if(RD_Configuration.m_Config_CountryForAreacode==0){
						AreaCodeData.setConfigure(mContext,"USA");
					}else if(RD_Configuration.m_Config_CountryForAreacode==1){
						AreaCodeData.setConfigure(mContext,"UK");
					}else if(RD_Configuration.m_Config_CountryForAreacode==2){
						AreaCodeData.setConfigure(mContext,"CHINA");
					}
				}
				if(map.phonenumber!=null)
					location=AreaCodeData.getShowStrOnPhoneNumber(mContext,map.phonenumber);
				else
					location=null;
			}
			
			// A null or empty location hides the area code; otherwise it is shown in the area-code
			// colour at the info font size, with the duration font set to the same size.
			if(location==null||(location!=null&&location.equals(""))){
				calllog_areacode.setVisibility(View.GONE);
			}else{
				holder.calllog_areacode.setText(location);
				holder.calllog_areacode.setTextColor(RD_Configuration.mCallLogAreacodeColor);
				holder.calllog_areacode.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
				holder.calllog_duration.setTextSize(RD_Configuration.m_Config_CallHistoryinfoFont);
				holder.calllog_areacode.setVisibility(View.VISIBLE);
			}
		}
		long step9=System.currentTimeMillis();
		LogPrint.LogOut(TAG,"Step8 used time = "+(step9-step8));
		
		// The click vibrates and passes the item's phone number to Common.action_onPhoneNumber;
		// the listener reads map when clicked, so it uses the item's number at that time.
		calllog_actionbutton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				RocketDial.self.VibrateKey();
				String phonenumer=map.phonenumber;
				Common.action_onPhoneNumber(mContext, phonenumer,1,"",-1);
			}
		});
		
		// The action button and the separator are then hidden in this row, though the listener
		// stays attached.
		calllog_actionbutton.setVisibility(View.GONE);
		calllog_listviewseperator.setVisibility(View.GONE);
		// With contact icons on, the badge first shows the skin's default contact picture; the
		// lookup task does not replace this image.
		if(RD_Configuration.b_Config_showcontacticon) {
			callhistory_contactlist_badge.setVisibility(View.VISIBLE);
			callhistory_contactlist_badge.setImageDrawable(((RocketDial)mContext).mSkinResource.getDrawable(R.drawable.ic_contact_picture));//set a default picture
		}else
			callhistory_contactlist_badge.setVisibility(View.GONE);
			
		// Must be set before the task starts, because setBitmap compares this id with the task's
		// call id to tell whether the row still shows the same call.
		holder.callid=map.callid;
		// The lookup runs only for a call with no contact id that has not been checked yet; the
		// task sets contact_id_checked, so a later refresh of the same item does not start it
		// again. From API 11 the task goes to THREAD_POOL_EXECUTOR, so several rows can look up at
		// once instead of queuing on the serial default executor.
		if(map.contactid==-1&&!map.contact_id_checked){
				int osversion=Build.VERSION.SDK_INT;
				if (osversion<11){
					DownloadImageTask newtask=new DownloadImageTask();
					newtask.execute(mHistoryItemData,mView);
				}else{
					DownloadImageTask newtask=new DownloadImageTask();
					//run on the shared thread pool on newer versions of android
					newtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mHistoryItemData,mView);
				}
		}else{
			// A known or already-checked contact: the badge stays enabled when icons are on and is
			// hidden otherwise.
			if(RD_Configuration.b_Config_showcontacticon) {
				callhistory_contactlist_badge.setEnabled(true);
			}else
				callhistory_contactlist_badge.setVisibility(View.GONE);
		}
		
		System.currentTimeMillis();
	}
			 
	/**
	 * Rebuilds the row from scratch: the old child is removed, a new layout is inflated and filled
	 * from mHistoryItemData, and RdViewUtils is then asked to lay out and redraw this view.
	 */
	public void refresh(){
		this.removeAllViews();
		init();
		RdViewUtils.requestLayout(RdRecentCallView.this);
		RdViewUtils.postInvalidate(RdRecentCallView.this);
	}
	
	
	/**
	 * Resolves the item's contact in the background. params[0] must be the CallSMSHistoryItem and
	 * params[1] the row view, and the result is the item's photo_id, or null when the item is null
	 * or any exception is thrown.
	 */
	private class DownloadImageTask extends AsyncTask<Object, Integer, Integer> {
        
    	private CallSMSHistoryItem mHistoryItem;
    	
    	View storedview=null;
    	
    	long callid=-1;//the id to check for reuse
    	int position=-1;//not in use at the moment
    	
    	
        @Override
        protected Integer doInBackground(Object...params) {
        	try{
        		// The view is stored before anything else, so onPostExecute receives it even when
        		// the method returns early.
        		this.storedview=(View) params[1];
        		
	        	CallSMSHistoryItem historyitem=(CallSMSHistoryItem) params[0];
	        	
	        	if(historyitem==null)
	        		return null;
	        	else
	        		this.mHistoryItem=historyitem;
	        	
	        	this.callid=historyitem.callid;
	        	// Only an unresolved, unchecked item is looked up; for any other item the current
	        	// photo_id is returned unchanged.
	        	if(-1==historyitem.contactid&&(!historyitem.contact_id_checked)){//contact id not obtained.
	        			
	        		// The shared number-to-contact cache is tried first, and the database is
	        		// queried only on a cache miss.
	        		ContactField item_onNumber=ContactData.getInstance(mContext).phone_contact_map.get(historyitem.phonenumber);
	        		
	    			if(item_onNumber==null){
	    				item_onNumber=ContactData.getInstance(mContext).DB_Contact_getContactIDBasedOnPhoneNumber(mContext,historyitem.phonenumber,2);
	    				// A database hit copies the contact id, photo id and display name into the
	    				// item.
	    				if(item_onNumber!=null){
	    					historyitem.contactid=item_onNumber.contactid;
	    					historyitem.photo_id=item_onNumber.photo_id;
	    					historyitem.cachedname=item_onNumber.displayname;
	    				}else{
	    					// A miss is cached as well, so the next row with the same number finds
	    					// a map entry and skips the database.
	    					item_onNumber=mEmptyContactField;
	    					item_onNumber.contactid=-1;//no contact id
	    					item_onNumber.photo_id=0; //no photo id for all the call history 
	    					
	    					historyitem.contactid=-1;
	    					historyitem.photo_id=0;
	    				}
	    				ContactData.getInstance(mContext).phone_contact_map.put(historyitem.phonenumber, item_onNumber);//cache the lookup result
	    			}else{
    					// A cache hit copies the contact id, display name, upper-cased search name
    					// and photo id; for a cached miss this sets contactid back to -1.
    					historyitem.contactid=item_onNumber.contactid;
							
						historyitem.cachedname=item_onNumber.displayname;
						if(item_onNumber.displayname!=null)
							historyitem.cachedname_for_search=item_onNumber.displayname.toUpperCase();
	    				historyitem.photo_id=item_onNumber.photo_id;//update the photo id, this is to save database calls
	    			}
		            
		            // Marks the item as looked up, whether or not a contact was found, so no later
		            // fill starts another task for it.
		            historyitem.contact_id_checked=true;
	        	}
	        	
	        	return historyitem.photo_id;
        	}catch(Exception e){
        		return null;
        	}
       }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            
            // onPostExecute runs on the UI thread, so the badge is changed there, using the row
            // view stored in the background step.
            setBitmap(result,this.position,this.storedview);
        }
        
        /**
         * Updates the contact badge once the lookup is done, if the view still shows the same call.
         */
	    private void setBitmap(Integer photoid,final int position,View view){
	    	// The row can be rebuilt while the lookup runs, so the badge is only touched when the
	    	// holder in the view's tag has a call id other than -1 and both the task's call id and
	    	// the item's call id equal it. For example, a holder showing call 12 ignores a
	    	// finished task for call 9.
	    	if(view!=null){
	    		try{
	        	
		    		CallSMSHistoryItem user=mHistoryItem;					
	        		
					ViewHolder holder1=(ViewHolder) view.getTag();
					if(holder1.callid!=-1){
						if(holder1.callid==this.callid&&user.callid==holder1.callid){
							//this is the the same view
				        	if(user.contactid!=-1){
									holder1.callhistory_contactlist_badge.setEnabled(true);
									if(RD_Configuration.b_Config_showcontacticon)
									{
										//do nothing
									}else{
										holder1.callhistory_contactlist_badge.setVisibility(View.GONE);
									}
							}
						}
					}											
	        	}catch(Exception pe){
	        		// Any failure here, such as a view without a ViewHolder tag, is logged and the
	        		// badge is left as it is.
	        		LogPrint.LogException(TAG, pe);
	        		LogPrint.LogOut(TAG,pe.getMessage());
	        	}
	    	}
	    }
    }
	/**
	 * Plain holder for the row's child views, attached as the inflated view's tag; callid links
	 * the row to the call it currently shows.
	 */
	class ViewHolder {
		public int contactId;
		public int callid;
		
		LinearLayout calllog_contents;
	    TextView calllog_contactname;
	    TextView calllog_phonenumber;
	    TextView calllog_date;
	    TextView callog_calltimes;
	    TextView calllog_areacode;
	    TextView calllog_duration;
	    ImageView image;
	    ImageView calllog_phonetypeimg;
	    ImageView calllog_listviewseperator;
	    ImageButton calllog_actionbutton;
	    TextView calllog_companyinfo;
	    ImageView callhistory_contactlist_badge;
	}
	private boolean bHiddennumber;
	private ViewHolder holder;
	/**
	 * Created on first use and reused by every later fill of this row; their times are reset on
	 * each call.
	 */
	private Calendar now_calendar;
	private Calendar call_calendar;
	
	/**
	 * Writes the parts of the row that depend on the call itself: type colours and icon,
	 * number-type icon, name and number text, duration and time label. Apart from the views, it
	 * changes only bHiddennumber and the two calendars.
	 */
	private void  Initialize_ON_CALLLOG(CallSMSHistoryItem map,ViewHolder holder){
		
			
		ImageView calllog_phonetypeimg	=holder.calllog_phonetypeimg;
		TextView  calllog_contactname 	=holder.calllog_contactname;
		TextView  calllog_phonenumber 	=holder.calllog_phonenumber;
		TextView  calllog_date			=holder.calllog_date;
		TextView  calllog_duration		=holder.calllog_duration;
		ImageView image					=holder.image;
		TextView  calllog_areacode 		=holder.calllog_areacode;
		TextView   callog_calltimes		=holder.callog_calltimes;
		TextView  calllog_companyinfo	=holder.calllog_companyinfo;	
			
		int ret=-1;
	    String phonenumer		=	map.phonenumber ;//phonenumber  on phone screen
	    String contactname		=	map.cachedname	;//name of the contact
	    int type				=	map.calltype	;
	    long l_calltime			=	map.date		;
	    long l_duration			=	map.callduration;
	    
        //check to see the type of the call.
	    calllog_areacode.setTextColor(RD_Configuration.mCallLogAreacodeColor);
	    
        // Incoming calls, and calltype 10, use the incoming colour; an outgoing call with zero
        // duration uses the not-connected colour and icon; a missed call uses the missed colour.
        // Any other type keeps the layout's colours and icon.
        switch (type) {
	         case CallLog.Calls.INCOMING_TYPE:
			 case 10:
			 	calllog_contactname.setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
        	 	image.setImageResource(R.drawable.call_incoming);
        	 	calllog_date.setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
        	 	callog_calltimes.setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
        	 	break;
             case CallLog.Calls.OUTGOING_TYPE:
	        	 if(l_duration==0){
	        		 calllog_contactname.setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
	        		 calllog_date.setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
	        		 callog_calltimes.setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
	        		 image.setImageResource(R.drawable.call_outgoing_not_connected);
	        	 }else{
	        		 calllog_contactname.setTextColor(RD_Configuration.mCallLogoutgoingcallcolor);
	        	 	
	        	 	calllog_date.setTextColor(RD_Configuration.mCallLogoutgoingcallcolor);
	        	 	callog_calltimes.setTextColor(RD_Configuration.mCallLogoutgoingcallcolor);
	        		image.setImageResource(R.drawable.call_outgoing);
	        	 }
	        	 break;
             case CallLog.Calls.MISSED_TYPE:
	        	 calllog_date.setTextColor(RD_Configuration.mCallLogmissedcallcolor);
	        	 callog_calltimes.setTextColor(RD_Configuration.mCallLogmissedcallcolor);
	        	 calllog_contactname.setTextColor(RD_Configuration.mCallLogmissedcallcolor);
	        	 image.setImageResource(R.drawable.calll_missing);
	        	 break;
        }   
        
        
       // Maps the cached phone type to an icon; a type not listed leaves ret at -1 and hides the
       // icon, as does a cached type of -1.
       if(calllog_phonetypeimg!=null){
       if(map.cached_numbertype!=-1){
       	 switch(map.cached_numbertype){//show different number type sign on call history view.
       			case Phone.TYPE_HOME:{ret=R.drawable.home;break;}
       			case Phone.TYPE_MOBILE:{ret=R.drawable.mobile;break;}
       			case Phone.TYPE_WORK:{ret=R.drawable.work;break;}
       			case Phone.TYPE_OTHER:{ret=R.drawable.mobile;break;}
       			case Phone.TYPE_COMPANY_MAIN:{ret=R.drawable.companymain;break;}
       			case Phone.TYPE_CUSTOM:{ret=R.drawable.mobile;break;}
       			case Phone.TYPE_CALLBACK:{ret=R.drawable.mobile;break;}
       			case Phone.TYPE_FAX_HOME:{ret=R.drawable.fax;break;}
       			case Phone.TYPE_CAR:{ret=R.drawable.auto;break;}
       			case Phone.TYPE_WORK_MOBILE:{ret=R.drawable.workmobile;break;}
       			case Phone.TYPE_WORK_PAGER:{ret=R.drawable.work;break;}
       	 }
       	 if(ret!=-1){
       		 calllog_phonetypeimg.setVisibility(View.VISIBLE);
       		 calllog_phonetypeimg.setBackgroundResource(ret);
	     }else
	     	 calllog_phonetypeimg.setVisibility(View.GONE);
       }else
       	calllog_phonetypeimg.setVisibility(View.GONE);
       }
	 

       calllog_phonenumber.setTextColor(RD_Configuration.mCallLog_Color_phonenumberinfo);
	    
       if(calllog_companyinfo!=null)
	    	calllog_companyinfo.setTextColor(RD_Configuration.mCallLog_Color_phonenumberinfo);
	    
	    bHiddennumber=false;
	    //show phone number, color, or company information
	    if(contactname!=null&&!contactname.equals("")){
	    	if(map.isnew>0&&map.calltype==CallLog.Calls.MISSED_TYPE){//if unread, make it bold
	    	    SpannableString content = new SpannableString(contactname);
	    	    content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), 0);
	    	    calllog_contactname.setText(content);
	    	}else
	    		calllog_contactname.setText(contactname);
	    	
	    	calllog_phonenumber.setVisibility(View.VISIBLE);
        	
        	if(RD_Configuration.b_Config_checkbox_show_org_in_callhistory){//if check org is enabled.

    	    	if(map.contactid!=-1){
    	    		Contact usertemp=null;
    	    		if(ContactData.getInstance(mContext).contactmap!=null)
    	    			usertemp=ContactData.getInstance(mContext)
    	    				.contactmap.get(map.contactid);

    		        	if(usertemp!=null&&usertemp.companyinfolist!=null&&usertemp.companyinfolist.size()>0){
    		        		//if there are company information,show the company information
    		        		String company1=usertemp.companyinfolist.get(0).formatedorginfo;
    		        		calllog_phonenumber.setText(company1);
    	    	    	}else{	//if there are no company information, show the number instead
    	    	    		if(RD_Configuration.b_Config_showNumberIncallHistory){
    	    	    			String numbershown=map.phonenumber;
    	    	    			if(phonenumer!=null){
    	    	    				// The stored number "-2" shows the hiddennumber string, "-1"
    	    	    				// and "-3" show unknownsourcenumber, and any other number is
    	    	    				// formatted by Common.util_format_PhoneNumber_On_Area; a null
    	    	    				// number is set as it is.
    	    	    				if(phonenumer!=null&&phonenumer.equals("-2")){
    	    	    					numbershown=RocketDial.mResource.getString(R.string.hiddennumber);
    	    	    				}else if(phonenumer!=null&&phonenumer.equals("-1")){
    	    	    					numbershown=RocketDial.mResource.getString(R.string.unknownsourcenumber);
    	    	    				}else if(phonenumer!=null&&phonenumer.equals("-3")){
    	    	    					numbershown=RocketDial.mResource.getString(R.string.unknownsourcenumber);
    	    	    				}else{
    	    	    					numbershown=Common.util_format_PhoneNumber_On_Area(map.phonenumber,true,true);
    	    	    				}
    	    	    			}
    	    	    			calllog_phonenumber.setText(numbershown);
    	    	    		}
    	    	    	}
    	    	}else if(RD_Configuration.b_Config_showNumberIncallHistory){
    	    		// No contact id while the company option is on: the number line uses the same
    	    		// placeholder mapping.
    	    		String numbershown=map.phonenumber;
    	    		if(phonenumer!=null){
    	    			if(phonenumer!=null&&phonenumer.equals("-2")){
    	    				numbershown=RocketDial.mResource.getString(R.string.hiddennumber);
    	    			}else if(phonenumer!=null&&phonenumer.equals("-1")){
    	    				numbershown=RocketDial.mResource.getString(R.string.unknownsourcenumber);
    	    			}else if(phonenumer!=null&&phonenumer.equals("-3")){
    	    				numbershown=RocketDial.mResource.getString(R.string.unknownsourcenumber);
    	    			}else{
    	    				numbershown=Common.util_format_PhoneNumber_On_Area(map.phonenumber,true,true);
    	    			}
    	    		}
    	    		calllog_phonenumber.setText(numbershown);
    	    	}
    		}else if(RD_Configuration.b_Config_showNumberIncallHistory){
    			// Company option off: the number line again uses the same placeholder mapping.
    			String numbershown=map.phonenumber;
    			if(phonenumer!=null){
    				if(phonenumer!=null&&phonenumer.equals("-2")){
    					numbershown=RocketDial.mResource.getString(R.string.hiddennumber);
    				}else if(phonenumer!=null&&phonenumer.equals("-1")){
    					numbershown=RocketDial.mResource.getString(R.string.unknownsourcenumber);
    				}else if(phonenumer!=null&&phonenumer.equals("-3")){
    					numbershown=RocketDial.mResource.getString(R.string.unknownsourcenumber);
    				}else{
    					numbershown=Common.util_format_PhoneNumber_On_Area(map.phonenumber,true,true);
    				}
    			}
    			calllog_phonenumber.setText(numbershown);
    		}
			}else{//unnamed, probably unknown number, or hidden number
				
				// Without a name, the name line carries the number itself, or the placeholder for
				// "-2", "-1" or "-3"; a null number is logged and null is passed to setText.
				String strnumbershown=map.phonenumber;
				if(strnumbershown==null)
				{
					LogPrint.LogOut(TAG, "Hidden Number : phonenumber is null");
				}
				else if(phonenumer!=null&&phonenumer.equals("-2")){
					strnumbershown=RocketDial.mResource.getString(R.string.hiddennumber);
					LogPrint.LogOut(TAG, "Hidden Number : phonenumber is -2 ");
				}else if(phonenumer!=null&&phonenumer.equals("-1")){
					strnumbershown=RocketDial.mResource.getString(R.string.unknownsourcenumber);
					LogPrint.LogOut(TAG, "Unknown Source : phonenumber is -1 ");
				}else if(phonenumer!=null&&phonenumer.equals("-3")){
					strnumbershown=RocketDial.mResource.getString(R.string.unknownsourcenumber);
					LogPrint.LogOut(TAG, "Unknown Source : phonenumber is -3 ");
				}
				else{
					strnumbershown=Common.util_format_PhoneNumber_On_Area(map.phonenumber,true,true);
				}
				
				// Same bold rule as for a named call: a missed call with isnew above 0.
				if(strnumbershown!=null&&map.isnew>0&&map.calltype==CallLog.Calls.MISSED_TYPE){//if unread, make it bold
		    	    SpannableString content = new SpannableString(strnumbershown);
		    	    content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), 0);
		    	    calllog_contactname.setText(content);
				}else
					calllog_contactname.setText(strnumbershown);
				
				// The number line is blanked but kept visible when the company option is on, and
				// hidden otherwise, so the number is not shown twice.
				if(RD_Configuration.b_Config_checkbox_show_org_in_callhistory){//if check org is enabled.
					calllog_phonenumber.setVisibility(View.VISIBLE);
					calllog_phonenumber.setText("");
				}else	
					calllog_phonenumber.setVisibility(View.GONE);
				
			}
	    
	    boolean bMatchedInMissedCallList=false;
	    // With ring durations enabled, the first missed-call list entry with the same number and a
	    // start time between 5 seconds before and 10 seconds after the call date supplies the
	    // duration. For example, a call dated 100000 ms matches a start of 96000 but not one of
	    // 111000. With the option off, a missed call's duration is forced to 0 so nothing is
	    // shown.
	    if(type==CallLog.Calls.MISSED_TYPE&&RD_Configuration.bShowMissedCallDuration){//missed call, look up how long it rang
	   		 ArrayList<MissedCallDuration> list=CallHistoryManager.getInstance().getMissedCallHistoryList();
	   		 
	   		 for(int i=0;list!=null&&i< list.size();i++){
	   			 MissedCallDuration itemcall=list.get(i);
	   			 if((itemcall.phonenumber.equals(map.phonenumber))&&
	   					 itemcall.starttime>map.date-5000&&itemcall.starttime<map.date+10000){
	   				LogPrint.LogOut(TAG, "Found Matched Missed Call");
	   				 l_duration=itemcall.duration;
	   				 bMatchedInMissedCallList=true;
	   				 break;
	   			 }
	   		 }
	   		 
	    }else if(type==CallLog.Calls.MISSED_TYPE&&RD_Configuration.bShowMissedCallDuration==false){//missed call and no description.
	    	l_duration=0;
	   	}
	    
	    // Durations are in seconds. 0 shows nothing, except for a matched missed call, which shows
	    // the ringed text with 0 seconds. 45 gives "(45" plus the seconds string plus ")". 125
	    // gives 2 minutes and 5 seconds. 3725 gives 1 hour and 3725 % 3600 = 125, so 2 minutes,
	    // and the remaining 5 seconds are dropped. Missed calls get the ringed prefix.
	    StringBuffer displaybuf=new StringBuffer();
	    
	    calllog_duration.setTextColor(RD_Configuration.mCallLog_Color_phonenumberinfo);
	    if(l_duration == 0){
	    	if(type==CallLog.Calls.MISSED_TYPE){
		    	if(bMatchedInMissedCallList){
		    		displaybuf.append("(");
		    		displaybuf.append(RocketDial.mResource.getString(R.string.ringed));
		    		displaybuf.append(" ");
		    		displaybuf.append(l_duration);
		    		displaybuf.append(RocketDial.mResource.getString(R.string.seconds));
		    		displaybuf.append(")");
		    		calllog_duration.setText(displaybuf.toString());
		    	}else
		    		calllog_duration.setText("");
	    	}else
	    		calllog_duration.setText("");
	    }else if(l_duration < 60 && l_duration > 0){
    		displaybuf.append("(");
    		
    		if(type==CallLog.Calls.MISSED_TYPE){
    			displaybuf.append(RocketDial.mResource.getString(R.string.ringed));
    			displaybuf.append(" ");
    		}
	    	displaybuf.append(l_duration);
	    	displaybuf.append(RocketDial.mResource.getString(R.string.seconds));
	    	displaybuf.append(")");
	    	calllog_duration.setText(displaybuf.toString());
	    }else if(l_duration >= 60 && l_duration < 3600){
	    	displaybuf.append("(");
	    	
	    	if(type==CallLog.Calls.MISSED_TYPE){
    			displaybuf.append(RocketDial.mResource.getString(R.string.ringed));
    			displaybuf.append(" ");
    		}
	    	displaybuf.append(l_duration/60);
	    	displaybuf.append(RocketDial.mResource.getString(R.string.minutes));
	    	displaybuf.append(l_duration%60);
	    	displaybuf.append(RocketDial.mResource.getString(R.string.seconds));
	    	displaybuf.append(")");
	    	calllog_duration.setText(displaybuf.toString());
	    }else if (l_duration >= 3600){
	    	long secondsafterhour=l_duration%3600;
	    	displaybuf.append("(");
	    	
	    	if(type==CallLog.Calls.MISSED_TYPE){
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
		
	    String shown_calltime="";
		if(call_calendar==null)
			call_calendar=Calendar.getInstance();//call calendar.
		
		if(now_calendar==null)
			now_calendar=Calendar.getInstance();//current calendar.
			
		// The call calendar holds the call's date and the now calendar the current time; the
		// branches below compare their year, month and day fields.
		call_calendar.setTime(new Date(l_calltime));
		SimpleDateFormat sfd;
		
		// Clock format for today's and yesterday's calls, either 24-hour or 12-hour with an AM/PM
		// marker.
		if(RD_Configuration.b_Config_Use24hourformat)
			sfd = new SimpleDateFormat("HH:mm");
		else
			sfd = new SimpleDateFormat("h:mm a");
		SimpleDateFormat sfd_date;//date of calls before yesterday, in the call log's date format
		// Configuration codes "2" to "5" pick a date pattern, and any other value, null included,
		// falls back to yyyy-MM-dd.
		if("2".equals(RD_Configuration.m_Config_calllogdateformat))
			sfd_date = new SimpleDateFormat("dd.MM.yyyy");
		else if("3".equals(RD_Configuration.m_Config_calllogdateformat))
			sfd_date = new SimpleDateFormat("MM/dd/yyyy");
		else if("4".equals(RD_Configuration.m_Config_calllogdateformat))
			sfd_date = new SimpleDateFormat("dd/MM/yyyy");
		else if("5".equals(RD_Configuration.m_Config_calllogdateformat))
			sfd_date = new SimpleDateFormat("MMM dd, yyyy");
		else
			sfd_date = new SimpleDateFormat("yyyy-MM-dd");

		long now = System.currentTimeMillis();
		long elapsed=now-l_calltime;	
		now_calendar.setTime(new Date(now));//now time;
		int callyear=call_calendar.get(Calendar.YEAR);
		int currentyear=now_calendar.get(Calendar.YEAR);
		
		// Calls older than yesterday show their date; yesterday's show "yesterday" and the clock
		// time in the chosen 12 or 24 hour format.
		if(callyear<currentyear){
			shown_calltime=sfd_date.format(l_calltime);
		}else if(call_calendar.get(Calendar.YEAR)==now_calendar.get(Calendar.YEAR)
				&&call_calendar.get(Calendar.MONTH)<now_calendar.get(Calendar.MONTH)){
			// An earlier month of the same year shows the date, so a call late on the last day of
			// the previous month shows its date even though it was yesterday.
			shown_calltime=sfd_date.format(l_calltime);
		}else if(call_calendar.get(Calendar.YEAR)==now_calendar.get(Calendar.YEAR)
				&&call_calendar.get(Calendar.MONTH)==now_calendar.get(Calendar.MONTH)
				&&call_calendar.get(Calendar.DAY_OF_MONTH)<(now_calendar.get(Calendar.DAY_OF_MONTH)-1)){
			shown_calltime=sfd_date.format(l_calltime);
		}else if(call_calendar.get(Calendar.YEAR)==now_calendar.get(Calendar.YEAR)
				&&call_calendar.get(Calendar.MONTH)==now_calendar.get(Calendar.MONTH)
				&&call_calendar.get(Calendar.DAY_OF_MONTH)==(now_calendar.get(Calendar.DAY_OF_MONTH)-1)){
			shown_calltime=RocketDial.mResource.getString(R.string.yesterday)+" "+sfd.format(l_calltime);
		}else if(call_calendar.get(Calendar.YEAR)==now_calendar.get(Calendar.YEAR)
				&&call_calendar.get(Calendar.MONTH)==now_calendar.get(Calendar.MONTH) 
				&&call_calendar.get(Calendar.DAY_OF_MONTH)==(now_calendar.get(Calendar.DAY_OF_MONTH))
				&& elapsed>1000*60*30){
			// Today and more than 30 minutes ago: only the clock time.
			shown_calltime=sfd.format(l_calltime);
		}else if(call_calendar.get(Calendar.YEAR)==now_calendar.get(Calendar.YEAR)
				&&call_calendar.get(Calendar.MONTH)==now_calendar.get(Calendar.MONTH) 
				&&call_calendar.get(Calendar.DAY_OF_MONTH)==(now_calendar.get(Calendar.DAY_OF_MONTH))
				&& elapsed<1000*60*30 && elapsed>1000*60){//in minutes if it is recent
			// Between one and 30 minutes ago: whole minutes by integer division, so an elapsed
			// time of 450000 ms gives 7, followed by the minutes and ago strings.
			shown_calltime=(elapsed/(1000*60))+""+RocketDial.mResource.getString(R.string.minutes)+" "+
								RocketDial.mResource.getString(R.string.ago);
		}else if(call_calendar.get(Calendar.YEAR)==now_calendar.get(Calendar.YEAR)
				&&call_calendar.get(Calendar.MONTH)==now_calendar.get(Calendar.MONTH) 
				&&call_calendar.get(Calendar.DAY_OF_MONTH)==(now_calendar.get(Calendar.DAY_OF_MONTH))
				&& elapsed<1000*60*30 && elapsed<1000*60){//in seconds if it is very recent
			// Under one minute: whole seconds, so an elapsed time of 42500 ms gives 42.
			shown_calltime=(elapsed/(1000))+""+RocketDial.mResource.getString(R.string.seconds)+" "+
								RocketDial.mResource.getString(R.string.ago);
		}

		calllog_date.setText(shown_calltime);
		
		//call times
		if(RocketDial.dialerscreencallhistorygrouped
				&&map!=null&&map.calltimes>1){
			
			// When the history is grouped and this item stands for more than one call, the count
			// is shown in brackets, for example (3); otherwise the text is cleared.
			callog_calltimes.setText("("+map.calltimes+")");
		}else{
			callog_calltimes.setText("");
		}
	}

}

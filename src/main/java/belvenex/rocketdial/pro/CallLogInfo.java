/*
 * Shows the call history of one phone number, passed in the launching Intent's extras, with a
 * header and a bottom bar of actions on that number. onCreate reads the extras, resolves the
 * number to a contact, starts a worker HandlerThread and builds the views. onResume registers a
 * call-log ContentObserver, reloads the log on an AsyncTask and looks up the phone tag on the
 * worker. Background work stores results in fields such as mcallloglist or mCurrentPhoneTag and
 * posts a string through SendMessageToUIThread, which mUIthreadHandler turns into a view update on
 * the UI thread. Theming needs initApplicationTheme(true) before setContentView and
 * initApplicationTheme(false) once the views exist.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import belvenex.rocketdial.pro.Adapters.CallLogDetail_CallLogListAdapter;
import belvenex.rocketdial.pro.Adapters.PreferenceAdapter;
import belvenex.rocketdial.pro.data.AreaCodeData;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.PreferenceItem;
import belvenex.rocketdial.pro.phonetag.PhoneTag;
import belvenex.rocketdial.pro.phonetag.PhoneTagManager;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.ui.DropDownMenuBuilder;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/* This activity handler can be customized to handle actions while user click on an CallLog item*/
public class CallLogInfo extends Activity {

	protected static final String TAG = "CALLLOGINFO";
	
	/**
	 * Set to this at the very start of onCreate and used as the Context by every dialog, toast and
	 * data call, including those made from the worker thread, so nothing that reads it may run
	 * before onCreate.
	 */
	private Context self;
	
	/**
	 * Whole call log as last read by readcallhistory on a worker thread; ReadCallLogOnPhoneNumber
	 * filters it down to mcallloglist, and it keeps its previous value when a read is skipped
	 * because one is already running.
	 */
	private ArrayList<CallSMSHistoryItem> completecallloglist;
	
	/**
	 * Shared empty list handed to the adapter when the screen is first built and whenever
	 * mcallloglist is null, so the adapter never receives a null list from this class.
	 */
	private ArrayList<CallSMSHistoryItem> EMPTY_CALLLOG = new ArrayList<CallSMSHistoryItem>();
	
	/**
	 * Created once, on the first onResume, and reused for every later register and unregister
	 * pair.
	 */
	private CallContentObserver mcallhistoryobserver;
	
	/**
	 * Header text that starts as the all_calllog string and, after each reload, gets the entry
	 * count appended in parentheses by updateOnDBChange.
	 */
	private TextView calllogdetail_app_showtotal;
	
	/*Context that to be used to provide drawable from Theme package.*/
	private Context mDrawableContext;
	
	/**
	 * mLocale holds the "list_language" preference ("SYSTEM" when unset); mResource supplies the
	 * strings for menus and dialogs, and mSkinResource the drawables and colors of the chosen
	 * skin.
	 */
	private Context mLanguageContext;
	private String mLocale;
	private RD_Lan_Resource mResource;
	private RD_Skin_Resource mSkinResource;
	
	private ImageButton mcalllogdetail_bottombar_call;

	private ImageButton mcalllogdetail_bottombar_email_OR_add;

	private ImageButton mcalllogdetail_bottombar_sms;

	/**
	 * Drawable id picked in the early stage of initApplicationTheme and read by initBottomBar, so
	 * the theme must be set up before doFill runs.
	 */
	private	int mbottombarbackground;
	
	private ImageButton mcalllogdetail_bottombar_addtag;
	
	private ImageButton mcalllogdetail_bottombar_addblacklist;
	/**
	 * Skin code from the "APPLICATION_SKIN" extra, "1" when the extra is missing or when loading a
	 * skin package fails; it selects the branch in both stages of initApplicationTheme.
	 */
	private String mSkinUsed;
	/**
	 * Set to true in onPostExecute after each reload finishes, on the UI thread.
	 */
	protected boolean bCallLogLoaded;
	
	/**
	 * Entries for this number only. The worker replaces the whole list on each reload, and the
	 * per-item delete in actionOnCallLogItem removes a single position from it directly.
	 */
	private ArrayList<CallSMSHistoryItem> mcallloglist;
	
	private TextView mcalllogdetail_name;
	private TextView mcalllogdetail_areacode;
	private TextView mcalllogdetail_phonetag;
	
	private ListView mcalllogdetail_calldetail;
	
	/**
	 * Guard in readcallhistory so that overlapping reloads skip the database read instead of
	 * running it twice at once.
	 */
	private boolean bisLoadingCallHistory;
	
	private RelativeLayout mcallloglayout;
	
	private ImageView mbadge;
	/**
	 * Photo id from the "CONTACT_PHOTOID" extra; 0 means no photo was passed and initHeader keeps
	 * the default picture.
	 */
	private int mPhotoId=0;
	
	private Bitmap mBitmap;
	
	private ContactField mcontact;
	
	/**
	 * Set only when the phone-number lookup in onCreate finds a contact, otherwise it stays 0. It
	 * drives the contactid filter on the log and the contactmap lookups in the call button and the
	 * action dialog.
	 */
	int contactID;

	/**
	 * Date format and 24-hour flag come from the "CALLLOG_DATEFORMAT" and "CALLLOG_24FORMAT"
	 * extras and are handed unchanged to the list adapter.
	 */
	private String mcalllogdateformat;
	private boolean b24hourformat;
	private ImageButton callloginfo_menu_settings;
	private ImageButton callloginfo_batch;
	
	private TextView callloginfo_app_textmessage;
	
	private String displayname;
	private String phonenumber;
	private RelativeLayout mcallloginfo_topbar;
	private int mtopbarresource;
	/**
	 * True for a hidden number; refreshBottombarOnNormalMode then keeps the call, SMS and
	 * add-contact buttons hidden.
	 */
	private boolean bhiddennumber;
	/*Whether the adapter shows checkboxes.*/
	private boolean bEditModeenabled;
	/**
	 * First set from whether the "CONTACT_CACHEDNAME" extra is present, then overwritten by the
	 * database lookup on the number, so the lookup result is what the rest of the class sees.
	 */
	private boolean mIsKnownContact;
	private String mAreaCode;
	private boolean mshowAreaCode;
	/**
	 * Name from the database lookup in onCreate; initHeader shows this, not the cached name from
	 * the extras.
	 */
	private String mDisplayName;
	
	/*Text sizes used on the header bar.*/
	public static final float HEADERBAR_INFO_TEXTSIZE=12.0f;

	public static final float DISPLAY_NAME_TEXTSIZE=22.0f;

	/* Menu IDs */
	private static final int MENU_GROUP_CONTACT = 0;
	/**
	 * Shared by the hardware options menu and the drop-down list; both paths end in
	 * handleOptionMenuSelected, which switches on these values.
	 */
	private static final int MENU_SELECT_ALL = Menu.FIRST;
    private static final int MENU_DESELECT_ALL = Menu.FIRST + 1;
    private static final int MENU_DELETE_ALL = Menu.FIRST + 2;
    private static final int MENU_SHOW_CHECKBOX = Menu.FIRST + 3;


    private LinearLayout contactscreenviewflipper_bottombar;

    /**
     * Message strings are compared with equals in mUIthreadHandler, so a sender must pass one of
     * these exact constants for anything to happen.
     */
    protected static final String MESSAGE_CALLLOG_UPDATED = "MESSAGE_CALLLOG_UPDATED";
    protected static final String MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED = "MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED";
    
	/* Handler on a background thread, used for database work.*/
	private Handler handler;
	// Handler on the UI thread which receives the update messages.
	public static Handler mUIthreadHandler;	

	protected static final String MESSAGE_PHONETAGITEM_UPDATED = "MESSAGE_PHONETAGITEM_UPDATED";

	/**
	 * Written on the worker thread by loadTagOnNumber and read on the UI thread by
	 * refreshHeaderBarOnPhoneTag after MESSAGE_PHONETAGITEM_UPDATED arrives; null means the number
	 * has no tag.
	 */
	protected PhoneTag.PhoneTagItem mCurrentPhoneTag = null;

	/**
	 * Swipe callback for a DraggableListView: direction 2 logs and toasts a left slide, 1 toasts a
	 * right slide, and any other value does nothing.
	 */
	private DraggableListView.OnTriggerListener onTrigger = new DraggableListView.OnTriggerListener() {
		@Override
		public void onTrigger(int direction, int index) {
			if(direction==2){
				Log.d(TAG, "in OnTrigger, get SLIDE_LEFT EVENT");
				Toast.makeText(self, "in OnTrigger, get SLIDE_LEFT EVENT", Toast.LENGTH_SHORT).show();
			}else if(direction==1){
				Toast.makeText(self, "in OnTrigger, get SLIDE_RIGHT EVENT", Toast.LENGTH_SHORT).show();
			}
		}
	};

    
    /*Reload the call history from the database in the background, then refresh the UI list*/
    private void refresh_CallHistoryFromDB(){
    	// Reads on the AsyncTask worker and then posts MESSAGE_CALLLOG_UPDATED from onPostExecute
    	// on the UI thread. The message is sent whatever the read returned, so on failure
    	// updateOnDBChange shows whatever mcallloglist held before.
    	new AsyncTask<Void, Void, Boolean>() {
    		@Override
        	 protected Boolean doInBackground(Void... params) {				
				
				/*Read call History from SQLite DataBase to Memory */
	    		boolean ret=	ReadCallLogOnPhoneNumber();
				
				return ret;
    		}

    		@Override
    		protected void onPostExecute(Boolean ret) {

    			bCallLogLoaded=true;
    			
    			SendMessageToUIThread(MESSAGE_CALLLOG_UPDATED);				    			
    			
    			super.onPostExecute(ret);
    		}
    	}.execute();    	
    }
    
    
	@Override
    protected void onStart() {
        // Analytics start and stop are paired with the activity's visible lifetime, onStart and
        // onStop.
        EasyTracker.getInstance(this).activityStart(this);
        super.onStart();
      }

      @Override
      protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
      }
    
    /**
     * Registered in onResume and removed in onPause, so changes made while the screen is paused
     * are not observed; the unconditional reload in onResume covers them instead.
     */
    private void RegisterCallHistoryContentObserver(){
    	
    	if(mcallhistoryobserver==null){
    		// new Handler() binds to the calling thread's Looper. Since this runs from onResume
    		// that is the UI thread, so onChange and the reload it starts begin there.
    		mcallhistoryobserver=new CallContentObserver(CallLogInfo.this, new Handler());    			
    	}
    	
    	this.getContentResolver().registerContentObserver(android.provider.CallLog.Calls.CONTENT_URI,
				false, mcallhistoryobserver);
    }
    
    private void UnRegisterCallHistoryContentObserver(){
    

 		// Skips the unregister call when the observer was never created, for example if onPause
 		// comes before any onResume.
 		if(mcallhistoryobserver!=null){
   			this.getContentResolver().unregisterContentObserver(mcallhistoryobserver);
   		}
    	
    }
    /**
     * Any change under CallLog.Calls.CONTENT_URI, including deletes made by this screen, triggers
     * a full reload of the log for this number.
     */
    public class CallContentObserver extends ContentObserver {

	    private static final String TAG = "CallContentObserver";

	    /**
	     * The Context argument is not stored; only the Handler reaches the superclass, which uses
	     * it to deliver onChange.
	     */
	    public CallContentObserver(Context c, Handler handler) {
	        super(handler);
	    }

	    // This gets called when a CallLog changes
	    @Override
	    public void onChange(boolean selfChange) {
	    	LogPrint.LogOut(TAG, "CallContentObserver detected call log change ");
	 
	    	refresh_CallHistoryFromDB();
	    }

	    @Override
	    public boolean deliverSelfNotifications() {
	        return super.deliverSelfNotifications();
	    }
	}  // ContentObserver 
    
    /**
     * Marks every entry, turns the checkboxes on and redraws. handleCheckBoxUpdate then sees a
     * count above 0 and switches the bottom bar to batch mode, unless the list is empty.
     */
    public void AdapterSelectedAll(){
    	CallLogDetail_CallLogListAdapter adapter=(CallLogDetail_CallLogListAdapter) mcalllogdetail_calldetail.getAdapter();
    	
		adapter.SetAllChecked();
		
		/*Show the checkboxes.*/
		adapter.setCheckBoxEnable(true);
		
		adapter.notifyDataSetChanged();
		
		/*handle the checkbox update accordingly to change bottombar UI*/
		handleCheckBoxUpdate();
    }
   
    /**
     * Clears every check but leaves the checkbox mode as it is; with a count of 0,
     * handleCheckBoxUpdate returns the bottom bar to normal mode.
     */
    public void clearAdapterSelected(){
    	CallLogDetail_CallLogListAdapter adapter=(CallLogDetail_CallLogListAdapter) mcalllogdetail_calldetail.getAdapter();
    	
		adapter.ClearAllChecked();
		
		adapter.notifyDataSetChanged();
		
		/*handle the checkbox update accordingly to change bottombar UI*/		
		handleCheckBoxUpdate();
    }
    
    /**
     * Deletes one call-log row by its _ID through the ContentResolver and returns true when at
     * least one row was removed. A null item returns false without touching the database. Example:
     * callid 42 gives the selection "_id=42".
     */
    public boolean DB_removeFromCallLog(CallSMSHistoryItem logitem,boolean sendmessage) {
		boolean ret=false;
		if(logitem==null){
			return ret;
		}
		String str_logid=logitem.callid+"";
	     String where=android.provider.CallLog.Calls._ID+ "="+str_logid;
	     int	 rows=self.getContentResolver().delete(CallLog.Calls.CONTENT_URI, where, null);
	     if(rows==0){
	    	 ret=false;
	     }else{
	    	 LogPrint.LogOut(TAG,"in DB_removeFromCallLog SUCCESS");
	    	 ret=true;
	     }
	     
	     // The update message is posted even when no row was deleted, so the list reloads in both
	     // cases.
	     if(sendmessage){
	    	 /*update the adapterlist*/
	    	 SendMessageToUIThread(MESSAGE_CALLLOG_UPDATED);
	     }
		
		return ret;
	}
	
    /**
     * Takes the adapter's whole list, not just the checked entries, and deletes it on the worker
     * thread; handler must already exist, which onCreate ensures for a non-null number.
     */
    protected void DeleteAllSelected() {

		CallLogDetail_CallLogListAdapter adapter=(CallLogDetail_CallLogListAdapter) mcalllogdetail_calldetail.getAdapter();
		
		final ArrayList<CallSMSHistoryItem> seletedlist=adapter.getList();
		
        Runnable r = new Runnable() {
            @Override
            public void run() {
            	DeleteCallLog(seletedlist,true);            	
            }                
        };
        
        //Run the deletion on the background thread.
        handler.post(r);  	
	}
    
    /**
     * Deletes each non-null entry with sendmessage false and posts a single update at the end.
     * Example: three entries give three deletes and one MESSAGE_CALLLOG_UPDATED. An exception
     * stops the loop and skips the message; it is only logged.
     */
    private void DeleteCallLog(ArrayList<CallSMSHistoryItem> seletedlist, boolean sendmessage) {
		try{
			
			for (int i = 0; i < seletedlist.size(); i++) {
				CallSMSHistoryItem user = seletedlist.get(i);
				if (user != null) {
					
					DB_removeFromCallLog(user,false);				
	
				}
			}
			
			if(sendmessage){
				SendMessageToUIThread(MESSAGE_CALLLOG_UPDATED);		
			}
		
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	
	}
    
    /**
     * Runs once from onCreate after setContentView. Views are found first because initHeader and
     * the bottom-bar code use them, and the late theme pass runs last so it can restyle finished
     * views. Any exception skips the remaining steps and is only logged.
     */
    private void doFill() {
		
		try{
			
			mbadge=(ImageView)findViewById(R.id.contactlist_badge);
			
			mcalllogdetail_name=(TextView)findViewById(R.id.calllogdetail_name);		
			
			mcalllogdetail_areacode = (TextView)findViewById(R.id.calllogdetail_areacode);
	
			mcalllogdetail_calldetail=(ListView)findViewById(R.id.calllogdetail_calldetail) ;
			
			mcalllogdetail_bottombar_call=(ImageButton)findViewById(R.id.calllogdetail_bottombar_call);
			
			mcalllogdetail_bottombar_email_OR_add=(ImageButton)findViewById(R.id.calllogdetail_bottombar_addcontact);
			mcalllogdetail_bottombar_sms=(ImageButton)findViewById(R.id.calllogdetail_bottombar_sms);
	
			mcalllogdetail_bottombar_addtag=(ImageButton)findViewById( R.id.calllogdetail_bottombar_addtag);
			mcalllogdetail_bottombar_addblacklist =(ImageButton)findViewById(R.id.calllogdetail_bottombar_addblacklist);
			
			initHeader();
	
			//handle Top bar
			initHeaderButtons();
			
			callloginfo_app_textmessage=(TextView)findViewById(R.id.callloginfo_app_textmessage);
			if(callloginfo_app_textmessage!=null){
				// The "updating" text stays until updateOnDBChange either hides it or replaces it
				// with the empty-list message.
				callloginfo_app_textmessage.setText(RocketDial.mResource.getString(R.string.updating));
				callloginfo_app_textmessage.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
			}
			
			calllogdetail_app_showtotal=(TextView)findViewById(R.id.calllogdetail_app_showtotal);

			
			calllogdetail_app_showtotal.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.listview_headerbar));

			if(calllogdetail_app_showtotal!=null){
				calllogdetail_app_showtotal.setText(RocketDial.mResource.getString(R.string.all_calllog));
				calllogdetail_app_showtotal.setTextColor(RD_Configuration.mListViewHeader_Color);
			}	
			
			// The adapter starts with EMPTY_CALLLOG; real entries arrive only after the reload
			// started in onResume posts its message.
			initCallLogList();
	
			//Init Bottom bar	
			initBottomBar();
			// Sets the starting button visibility before any selection exists.
			refreshBottombarOnNormalMode();
			
			//Load user Theme again after all initialization.
			initApplicationTheme(false); 
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	
	}
    /**
     * Wires the two top-bar buttons: settings opens the drop-down menu, and the batch button flips
     * the adapter's checkbox mode.
     */
    private void initHeaderButtons() {
    	
    	try{
    	
       	 callloginfo_menu_settings=(ImageButton)findViewById(R.id.callloginfo_menu_settings);
    	 
    	 callloginfo_menu_settings.setImageDrawable(mSkinResource.getDrawable(R.drawable.topbar_menu_settings));
    	 
    	 callloginfo_menu_settings.setOnClickListener(new View.OnClickListener() {
     		
     		public void onClick(View v) {
 		   		 
     			showDragMenu();
     		} 
         });
    	
    	 callloginfo_batch=(ImageButton)findViewById(R.id.callloginfo_batch);
	    	 callloginfo_batch.setImageDrawable(mSkinResource.getDrawable(R.drawable.topbar_menu_batch));
	    	 callloginfo_batch.setOnClickListener(new View.OnClickListener() {
	     		
	     		public void onClick(View v) {
	     			
	     			/*Switch in adapter*/
	     	    	CallLogDetail_CallLogListAdapter adapter=(CallLogDetail_CallLogListAdapter) mcalllogdetail_calldetail.getAdapter();
	     	    	
	     	    	// newvalue is the opposite of the current checkbox mode. handleCheckBoxUpdate
	     	    	// then picks the bottom bar from the selected count, not from the checkbox
	     	    	// mode itself.
	     	    	boolean newvalue=false;
	     	    	if(adapter.isCheckBoxEnable()){
	     	    		newvalue=false;
	     	    	}else{
	     	    		newvalue=true;
	     	    	}
	     	    	
	     	    	adapter.setCheckBoxEnable(newvalue);
	     	    	
	     	    	adapter.notifyDataSetChanged();
	     	    	
	     	    	handleCheckBoxUpdate();
	     		} 
	         });
    	}catch(Exception e){
				LogPrint.LogException(TAG, e);
			}
    
    
   }
    
    /**
     * Raw list rebuilt by checkInitOptionMenu each time the drop-down opens, so the labels always
     * come from the current mResource.
     */
    private ArrayList list_dialer;
    
    /**
     * Builds the four drop-down entries in the same order as the hardware options menu; each
     * PreferenceItem carries its menu id, which the click handler reads back as mCMDID.
     */
    private void checkInitOptionMenu() {
	     list_dialer= new ArrayList();
	    
	     list_dialer.add( new PreferenceItem(-1,MENU_SHOW_CHECKBOX, mResource.getString(R.string.menu_showcheckbox),
				null,false,false,false,false));
	     
	     list_dialer.add( new PreferenceItem(-1,MENU_SELECT_ALL, mResource.getString(R.string.menu_select_all),
	    		 null,false,false,false,false));
	     
	     list_dialer.add( new PreferenceItem(-1,MENU_DESELECT_ALL, mResource.getString(R.string.menu_deselect_all),
					null,false,false,false,false));
	     
	     list_dialer.add( new PreferenceItem(-1,MENU_DELETE_ALL, mResource.getString(R.string.clearlog),
					null,false,false,false,false));
	     

		
	}
    
	/**
	 * Shows the drop-down at (x, y) over mcallloglayout. A tap reads the PreferenceItem at that
	 * position and passes its mCMDID to handleOptionMenuSelected, the same path as the hardware
	 * menu.
	 */
	public void showDropDownOptionMenu(int x,int y,int width, int height) {
		// custom dialog
		
		checkInitOptionMenu();
		
		PreferenceAdapter preferenceAdapter=new PreferenceAdapter(self, list_dialer);
		
		
		final DropDownMenuBuilder menuBuilder = new DropDownMenuBuilder((Activity)self);
		
		menuBuilder
				.setHeight(height)
				.setPosition(x,y)
				.setTitle("")
				.setOnClickListener(new AdapterView.OnItemClickListener() {
					private String TAG="OnItemClickListener";

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (menuBuilder.getListAdapter() != null) {
							PreferenceItem item = (PreferenceItem) menuBuilder
									.getListAdapter().getItem(position);
							if (item != null) {

								int cmdid=item.mCMDID;
								
								handleOptionMenuSelected(cmdid);
							}

						}
					}
				}).setListAdapter(preferenceAdapter).setViewWidth(width).create()
				.show((Activity) self,mcallloglayout);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Returning true for the menu key consumes it, so the system options menu is not opened by
		// the key-up; every other key goes to the superclass.
		if(keyCode==KeyEvent.KEYCODE_MENU){
				
				/*Show drag menu directly on the menu key.*/
	    		showDragMenu();
			 
			    return true;
        }else{		    	
		    	return super.onKeyUp(keyCode, event);		
		}       	           
	}
	/**
	 * Width is 226 scaled by RocketDial.density and the menu is right-aligned; y is the top bar's
	 * bottom edge, or 0 before it exists. Example: density 2.0 on 1080x1920 gives width 452, x 628
	 * and height 1920/4*3 = 1440.
	 */
	private void showDragMenu() {
		int y=0;
		if(mcallloginfo_topbar!=null){
			y=mcallloginfo_topbar.getBottom();				
		}
		int width=(int) (226*RocketDial.density);
		
		int x=getWindowManager().getDefaultDisplay().getWidth()-width;
		
		LogPrint.LogOut(TAG, "OptionMenu height Y = "+y);
		int height=getWindowManager().getDefaultDisplay().getHeight()/4*3;
		
		showDropDownOptionMenu(x,y,width, height);
	}
	
	/**
	 * Returns true for the four menu ids and false for anything else, which onOptionsItemSelected
	 * passes back so the system knows the item was not handled.
	 */
	protected boolean handleOptionMenuSelected(int cmdid) {
		boolean ret=true;
		
		 switch (cmdid) {
		 
		 	// Only turns checkboxes on; it never turns them off and does not change which entries
		 	// are checked.
		 	case MENU_SHOW_CHECKBOX: {
				 CallLogDetail_CallLogListAdapter adapter=(CallLogDetail_CallLogListAdapter) mcalllogdetail_calldetail.getAdapter();
				 
				 adapter.setCheckBoxEnable(true);
			     		 
				 adapter.notifyDataSetChanged();
				 
				 handleCheckBoxUpdate();
				
		         break;
		     }	    
			 case MENU_SELECT_ALL: {
			    			

					AdapterSelectedAll();
												    
			         break;
			     }
			   case MENU_DESELECT_ALL:{
			    	
			    	
				 	clearAdapterSelected();
				             break;
				}
			   // Asks for confirmation first; only the positive button runs DeleteAllSelected,
			   // while the negative button and a touch outside just close the dialog.
			   case MENU_DELETE_ALL:{
				   	
				   MyMessageDialog.Builder builder = new MyMessageDialog.Builder(self);
				   builder.setTitle(mResource.getString(R.string.clearlog));
				   builder.setMessage(mResource.getString(R.string.clearcalllogmessage));
				    
				   builder.setPositiveButton(mResource.getString(R.string.okbutton),
				            new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	DeleteAllSelected();
				                }
				            });
				   builder.setNegativeButton(mResource.getString(R.string.cancel_action),
				            new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                   
				
				                }
				            });
				 
				   MyMessageDialog dialog=builder.create();
				   dialog.setCanceledOnTouchOutside(true);	
				      dialog.show();
			       
				             break;
				}
			         
			     default: {
			         ret=false;
			     }
		 }
		 
		 return ret;
	}
	
	/* The point is to use a common Adapter for all list views*/
	private void initCallLogList( ) {

		try{
			// The false flag and the date settings go to the adapter, and the checkbox mode starts
			// from the "CALLLOG_ENABLE_EDIT" extra.
			CallLogDetail_CallLogListAdapter mdapter=new CallLogDetail_CallLogListAdapter(self, EMPTY_CALLLOG , false ,b24hourformat,mcalllogdateformat,mSkinUsed);
		
			mdapter.setCheckBoxEnable(bEditModeenabled);
				
			// A transparent selector removes the list's own pressed highlight.
			mcalllogdetail_calldetail.setSelector(android.R.color.transparent);
			
			mcalllogdetail_calldetail.setAdapter(mdapter);
			
			try{
				/*List Item Long Click Handler*/
				mcalllogdetail_calldetail
			      .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			          @Override
			          public boolean onItemLongClick(AdapterView<?> parent, View view,
			              int pos, long id) {
			        	  
			        	  // A long press always opens the action dialog, even in checkbox mode;
			        	  // returning true consumes it so no plain click follows.
			        	  actionOnCallLogItem(pos);
			                
			        	  return true;
			            }
			          
			          });
			
				/*List Item Click Handler*/
				mcalllogdetail_calldetail
				      .setOnItemClickListener(new AdapterView.OnItemClickListener() {
					          @Override
					          public void onItemClick(AdapterView<?> parent, View view,
					              int pos, long id) {
					        	  // In checkbox mode a tap toggles the entry's selected flag and
					        	  // redraws. Only the item and the list change here; the bottom
					        	  // bar follows the selection when handleCheckBoxUpdate next runs,
					        	  // such as on MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED.
					        	  if(mdapter.isCheckboxEnable()){
					            	
					            	CallSMSHistoryItem logitem=(CallSMSHistoryItem) mdapter.getItem(pos);
						            	  
					            	/*Just a toggle*/
					            	logitem.selected=(!logitem.selected);
					            	
					            	mdapter.notifyDataSetChanged();
					            	
					            }else{
					            	
					            	actionOnCallLogItem(pos);
					            }
					                
					            }
					          });
			}catch(Exception e){
				LogPrint.LogException(TAG, e);
			}
			
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	
	/**
	 * Sets a default picture first so the badge is never empty, then replaces it with the
	 * contact's photo when one can be loaded. It also fills the name line and, when enabled, the
	 * area-code location. Needs phonenumber, mIsKnownContact and mPhotoId set by onCreate.
	 */
	private void initHeader() {
		/*Init TopBar */
		try{		
			mbadge.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(self,mSkinResource,null,RD_Configuration.b_Config_use_rounded_contact_icon));
			
			mbadge.setOnClickListener(new View.OnClickListener() {
        		
        		public void onClick(View v) {
        		} 
            });
			
			/*Look up the contact on the phone number*/
			try{
			
					// A failed lookup is only logged and leaves mcontact as it was, null on the
					// first call.
					mcontact=ContactData.getInstance(self).DB_Contact_getContactIDBasedOnPhoneNumber(self,phonenumber,2);
			
			}catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
			
			if(mIsKnownContact){
				
				/*Load photo from database*/
				if(mPhotoId!=0){
					
					DisplayMetrics dm = self.getResources().getDisplayMetrics();
					
					// Caps the decoded photo at 400 scaled by the screen density. Example: density
					// 3.0 gives 1200 pixels.
					int maxsize=(int) (400*dm.density);
					
					// The photo id comes from mcontact; mPhotoId only decides whether a load is
					// attempted.
					mBitmap=ContactData.getInstance(self).DB_loadPhotosFromDatabaseOnPhotoId(self,mcontact.photo_id,maxsize);
					
					
					if(RD_Configuration.b_Config_use_rounded_contact_icon){
						// The density is cast to int first, so 1.5 becomes 1 and 2.75 becomes 2.
						mBitmap=ContactPhotoLoader.createRoundedBitmapOnBitmap(self,(int)dm.density,240,240, mBitmap);	
					}
					
					// A null or recycled result leaves the default picture set at the top of this
					// method in place.
					if(mBitmap!=null&&!mBitmap.isRecycled()){
						mbadge.setImageBitmap(mBitmap);
					}
				}
				
			}else{
				
				mbadge.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(self,mSkinResource,null,RD_Configuration.b_Config_use_rounded_contact_icon));
	
			}
			
			// A known contact shows mDisplayName from the lookup; any other number, hidden ones
			// included, shows the formatted number from Common.util_format_PhoneNumber_On_Area.
			if(mIsKnownContact){
				
	
				/*Update Contact Name label*/
				mcalllogdetail_name.setText(mDisplayName);
	
			}else{
				/*Get name outside contact*/
	
				String strnumbershown=Common.util_format_PhoneNumber_On_Area(phonenumber,true,true);
				mcalllogdetail_name.setText(strnumbershown);			
			}
			
			mcalllogdetail_name.setTextSize(DISPLAY_NAME_TEXTSIZE);
			 
			  
			if(mshowAreaCode){
				mcalllogdetail_areacode.setText(mAreaCode);
			}else{
				mcalllogdetail_areacode.setText("");	
			}
			mcalllogdetail_areacode.setTextSize(HEADERBAR_INFO_TEXTSIZE); 
					
			/*ignore if not set to show Area code.*/
			if(mshowAreaCode){
				
				// When the area code is enabled, the text set just above is discarded: the view is
				// hidden and cleared, and only a non-empty location from AreaCodeData makes it
				// visible again. When disabled, the view keeps its layout visibility with empty
				// text.
				mcalllogdetail_areacode.setVisibility(View.GONE);
		      	mcalllogdetail_areacode.setText("");
	      		String location=AreaCodeData.getShowStrOnPhoneNumber(self, phonenumber);
	      		
	      		if(location==null||location.equals("")){

	      			mcalllogdetail_areacode.setVisibility(View.GONE);

	      		}else{
		      		
		      		mcalllogdetail_areacode.setText(location);
		      		mcalllogdetail_areacode.setVisibility(View.VISIBLE);
	      		}
			}
			

		
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
		
	
	}
	
	/**
	 * Number of checked entries as counted by the adapter; handleCheckBoxUpdate compares it with
	 * 0.
	 */
	public int getSelected(){
		CallLogDetail_CallLogListAdapter adapter=(CallLogDetail_CallLogListAdapter) mcalllogdetail_calldetail.getAdapter();
		
		return adapter.getSelectedItemCount();
	}
    
	/**
	 * Request code 16 is the contact picker. The number waiting in
	 * RocketDial.phonenumbertoAdd is added to the chosen contact.
	 */
	@Override
	protected void onActivityResult( int requestCode,  int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	    // A contact was picked: add the pending phone number to it.
	    if (requestCode == 16 && data != null) {
	        Uri contactData = data.getData();
	        if (contactData != null) {
	            
	                String name = null;

	                // we managed the query , and will automatically call close()
	                // and requery() on stop and start of activity
	                Cursor cursor =managedQuery(contactData, null, null, null, null);
	                // Only the first row of the picked contact is read; the display name is
	                // logged, and the _ID column gives the contact that receives the number.
	                if (cursor.moveToFirst()) {
	                    name = cursor.getString(
	                        cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	                    int contactId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
	                    
	                    Log.v(TAG, "get Contact name = "+name);
	                    
	                   
	                    // Nothing is added when RocketDial.phonenumbertoAdd is null.
	                    if(RocketDial.phonenumbertoAdd!=null){
	                    	Common.op_addToExistingContact(self,contactId,RocketDial.phonenumbertoAdd);
	                    }
				        
	                }
	                
	                
	                
	            }
	    }
	    
	}
	/**
	 * Chooses the bottom bar from the selection count. Example: two checked entries give batch
	 * mode, and none gives normal mode.
	 */
	protected void handleCheckBoxUpdate() {
		/*Update bottom bar*/
	    int count=getSelected();
		
		if( count>0){
			/*Multiple Batch Mode*/
			refreshBottombaronBatchMode();
			
			
		}else{
			/*Nothing selected, back to normal mode*/
			refreshBottombarOnNormalMode();

		}
	}
	
	/**
	 * Normal mode shows the add-contact button only for unknown numbers. The later calls to
	 * setVisibility(VISIBLE) skip the call and SMS buttons for a hidden number, so they stay
	 * hidden.
	 */
	private void refreshBottombarOnNormalMode(){
		try{
			
			if(mIsKnownContact){
				mcalllogdetail_bottombar_email_OR_add.setVisibility(View.GONE);

				
			}else{
				
			/*Show add contact button*/
				mcalllogdetail_bottombar_email_OR_add.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_addcontact));
				mcalllogdetail_bottombar_email_OR_add.setVisibility(View.VISIBLE);

			}
			
			if(bhiddennumber){
				mcalllogdetail_bottombar_call.setVisibility(View.GONE);
				mcalllogdetail_bottombar_sms.setVisibility(View.GONE);	
				mcalllogdetail_bottombar_email_OR_add.setVisibility(View.GONE);	
				
			}
			
			/*Show bottom bar button*/
			if(mcalllogdetail_bottombar_call!=null&&!bhiddennumber){
				mcalllogdetail_bottombar_call.setVisibility(View.VISIBLE);
				
			}
			
		
			if(mcalllogdetail_bottombar_sms!=null&&!bhiddennumber){
				mcalllogdetail_bottombar_sms.setVisibility(View.VISIBLE);

				
			}
			
			// Tag and blacklist buttons are shown in every normal-mode case, including a hidden
			// number.
			if(mcalllogdetail_bottombar_addtag!=null){
				mcalllogdetail_bottombar_addtag.setVisibility(View.VISIBLE);
				
			}
			if(mcalllogdetail_bottombar_addblacklist!=null){
				mcalllogdetail_bottombar_addblacklist.setVisibility(View.VISIBLE);
				
			}
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	/**
	 * Hides call, SMS and tag and turns the add-contact button into a delete button; the blacklist
	 * button keeps its current state. That button's click handler checks the checkbox mode, not
	 * this method, to choose between deleting and adding.
	 */
	private void refreshBottombaronBatchMode() {
		try{
			if(contactscreenviewflipper_bottombar==null){
				contactscreenviewflipper_bottombar =(LinearLayout)findViewById(R.id.calllogdetailscreenviewflipper_bottombar); 

			}
			
			/*Hide bottom bar button*/
			if(mcalllogdetail_bottombar_call!=null){
				mcalllogdetail_bottombar_call.setVisibility(View.GONE);	
				
			}
			
			if(mcalllogdetail_bottombar_sms!=null){
				mcalllogdetail_bottombar_sms.setVisibility(View.GONE);	
				
			}
			
			if(mcalllogdetail_bottombar_addtag!=null){
				mcalllogdetail_bottombar_addtag.setVisibility(View.GONE);		
			}
			
			if(mcalllogdetail_bottombar_email_OR_add!=null){

				mcalllogdetail_bottombar_email_OR_add.setVisibility(View.VISIBLE);	
				/*Show delete button*/
				
				mcalllogdetail_bottombar_email_OR_add.setImageDrawable(mSkinResource.getDrawable(R.drawable.itemdeletebutton));
				
			}
			
				
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	
	/**
	 * Only content-scheme URIs are decoded; any other scheme is ignored. A missing file, read
	 * error or OutOfMemoryError is logged and leaves the current background in place.
	 */
	private void setBackgroundonUri(Uri originalUri){
		try{
		
		
	 		
			
			if (originalUri.getScheme().equals("content")) {
				
				ContentResolver resolver = getContentResolver();
				Bitmap contactPhoto=null ;
				try {
					contactPhoto= MediaStore.Images.Media.getBitmap(resolver, originalUri);
				} catch (FileNotFoundException e) {
					LogPrint.LogException(TAG, e);
				
				} catch (IOException e) {
					LogPrint.LogException(TAG, e);
				} catch (OutOfMemoryError e) {
					LogPrint.LogOut(TAG, "OutofMemoryError happened");
				}	
	
				if(contactPhoto==null){
					Log.v(TAG, "Mintent  have extras, but bitmap of 'data ' is null");
				}else{
					Log.v(TAG, "Mintent  have extras, and bitmap of 'data ' is valid");
					mcallloglayout.setBackgroundDrawable(new BitmapDrawable(contactPhoto));
				}
			}
	      
    	
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}

	}

	
	/**
	 * Sets icons and click handlers on the bottom-bar buttons. Each handler reads the phonenumber
	 * field when clicked, so the field must not change after doFill.
	 */
	private void initBottomBar(){
		
		try{
		if(contactscreenviewflipper_bottombar==null){
			
			contactscreenviewflipper_bottombar =(LinearLayout)findViewById(R.id.calllogdetailscreenviewflipper_bottombar); 
			// The background is applied only when the bar is first found here;
			// mbottombarbackground must already be set by the early theme stage.
			contactscreenviewflipper_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(mbottombarbackground));			
		}
		
		//Attach action to call button

		mcalllogdetail_bottombar_call.setOnClickListener(new View.OnClickListener() {
			     		
			     		public void onClick(View v) {
			     			
			     			/*Update the contacted count whenever we make a call*/
			     			if(ContactData.getInstance(self).contactmap!=null){
			     				Contact map = ContactData.getInstance(self).contactmap.get((long)contactID);
			     			
			     				if(map!=null){
			     				  map.time_contacted+=1;
			     				}
			     			}
			     			
			    			Common.OP_dialnumberdirectly(self,phonenumber,-1);
			     			
			     		
			     		} 
			           });
		
		mcalllogdetail_bottombar_call.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_dialbutton));
		
		mcalllogdetail_bottombar_addtag.setOnClickListener(new View.OnClickListener() {
     		
     		public void onClick(View v) {
     			// Opens the tag dialog and then sends an analytics event for the button press,
     			// whatever the user later picks.
     			showAddPhoneTagDialog(self,phonenumber);
     			
     			EasyTracker easyTracker = EasyTracker.getInstance(self);
     	        easyTracker.send(MapBuilder
     	          .createEvent("ui_action",     // Event category (required)
     	                      "button_press",  // Event action (required)
     	        		  "callloginfo_addedit_phone_tag",   // Event label
     	                      null)            // Event value
     	         .build()
     	     );
     		} 
         });
		
		 mcalllogdetail_bottombar_addblacklist.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_addblacklist));

		mcalllogdetail_bottombar_addblacklist.setOnClickListener(new View.OnClickListener() {
     		
     		public void onClick(View v) {

     			// The number is passed as both arguments.
     			Common.OP_addNumbertoBlackList(self,phonenumber,phonenumber);
     		} 
         });
		
		 mcalllogdetail_bottombar_addtag.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_tagbutton));
				
		//Attach action to add contact / delete button

		 mcalllogdetail_bottombar_email_OR_add.setOnClickListener(new View.OnClickListener() {
	     		
	     		public void onClick(View v) {

	     			if(mcalllogdetail_calldetail!=null){
	     				CallLogDetail_CallLogListAdapter adapter=(CallLogDetail_CallLogListAdapter) mcalllogdetail_calldetail.getAdapter();
	     				
	     				// In checkbox mode the button deletes; after confirmation only the checked
	     				// entries from getSelectedUserList are removed, on the worker thread,
	     				// followed by one update message. Otherwise it opens the add-contact
	     				// dialog.
	     				boolean isbatchmode=adapter.isCheckBoxEnable();
	     				
	     				
	     				if(isbatchmode){
	     					   MyMessageDialog.Builder builder = new MyMessageDialog.Builder(self);
	     					   builder.setTitle(mResource.getString(R.string.clearlog));
	     					   builder.setMessage(mResource.getString(R.string.clearusercalllogmessage));
	     					    
	     					   builder.setPositiveButton(mResource.getString(R.string.okbutton),
	     					            new DialogInterface.OnClickListener() {
	     					                public void onClick(DialogInterface dialog, int which) {
	     					                	
	     					                	CallLogDetail_CallLogListAdapter adapter=(CallLogDetail_CallLogListAdapter) mcalllogdetail_calldetail.getAdapter();
	     					    				
	     					    				final ArrayList<CallSMSHistoryItem> seletedlist=adapter.getSelectedUserList();
	     					    				
	     					    		        Runnable r = new Runnable() {
	     					    		            @Override
	     					    		            public void run() {
	     					    		            	DeleteCallLog(seletedlist,true);            	
	     					    		            }                
	     					    		        };
	     					    		        
	     					    		        //Run the deletion on the background thread.
	     					    		        handler.post(r);  	        
	     					                	
	     					                }
	     					            });
	     					   builder.setNegativeButton(mResource.getString(R.string.cancel_action),
	     					            new DialogInterface.OnClickListener() {
	     					                public void onClick(DialogInterface dialog, int which) {
	     					                   
	     					
	     					                }
	     					            });
	     					 
	     					   MyMessageDialog dialog=builder.create();
	     					   dialog.setCanceledOnTouchOutside(true);	
	     					   dialog.show();
	     				}else{
	     			
	     					Common.OP_ShowAddNewContactDialog(self, mResource,phonenumber);
	     				}
	     			}
	     		} 
	         });
		
		 mcalllogdetail_bottombar_sms.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_smsbutton));

		//Attach action to SMS button
		 mcalllogdetail_bottombar_sms.setOnClickListener(new View.OnClickListener() {
	     		
	     		public void onClick(View v) {
	     	
	     			Common.OP_sendSMSdirectly(self, phonenumber);
	     		} 
	         });
		
	
			 
		 
		 }catch(Exception e){
				LogPrint.LogException(TAG, e);
			}
	}
	
	/**
	 * Offers six tag choices, plus a seventh delete entry only when the number already has a tag.
	 * Choices 0 to 4 save a built-in tag type, 5 opens the custom-label editor and 6 deletes; each
	 * path then reloads the tag.
	 */
	public void showAddPhoneTagDialog(final Context context,final String phonenumber) {
		// custom dialog
		
		final PhoneTag.PhoneTagItem item=PhoneTagManager.getInstance().getPhoneTagItemOnNumber(self, phonenumber);

		String itemlist[]=null;
		if(item!=null){
		
			 itemlist = new String[] {
					 			mResource.getString(R.string.sales_tag), 
					 			
					 			mResource.getString(R.string.express_tag),
					 			
								mResource.getString(R.string.restaurant_tag), 
								
								mResource.getString(R.string.real_estate_agents_tag), 
								
								mResource.getString(R.string.harassingphone_tag),
								
								mResource.getString(R.string.type_custom), 
								
								mResource.getString(R.string.delete_tag) };
			
			
		}else{
			
			itemlist = new String[] {
		 			mResource.getString(R.string.sales_tag), 
		 			
		 			mResource.getString(R.string.express_tag),
		 			
					mResource.getString(R.string.restaurant_tag), 
					
					mResource.getString(R.string.real_estate_agents_tag), 
					
					mResource.getString(R.string.harassingphone_tag),
					
					mResource.getString(R.string.type_custom) };
			
		}
		
		String title=RocketDial.mResource.getString(R.string.settag)+" "+phonenumber;
		
		MyMessageDialog.Builder  calllogaction = new MyMessageDialog.Builder(context);

		MyMessageDialog dialog=calllogaction.setTitle(title)
				.setItems(itemlist, new DialogInterface.OnClickListener() {
		                  public void onClick(DialogInterface dialog, int which) {
		                	
		                	  int type=0;
		                	  // The custom editor runs as a separate activity, so the reload here
		                	  // runs before the user saves anything; the saved label is picked up
		                	  // by loadTagOnNumber in onResume when this screen comes back.
		                	  if(which==5){
		                		  //custom
		                		  
		                		  showSetCustomPhoneTag(context,phonenumber);
		                		  loadTagOnNumber();
		                		  
		                	  }else if(which==6){
		                		  
		                		  // Index 6 exists only in the list built when item is non-null,
		                		  // so item is set here.
		                		  PhoneTagManager.getInstance().deletePhoneTagItem(context,item.id);
		                		  
		                		  loadTagOnNumber();
		                	  }else{

			                	  
			                	  // Maps the list position to the stored tag type by adding 1.
			                	  // Example: position 2 gives type 3.
			                	  switch(which){
			                	  
				                	  case 0:type=1;break; // sales
				                	  case 1:type=2;break; // express
				                	  case 2:type=3;break; // restaurant
				                	  case 3:type=4;break; // real estate agents
				                	  case 4:type=5;break; // harassing phone
				                	  default:break;
			                	  
			                	  }
			                	  
			                	  

								// An existing tag is updated in place, keeping its id; otherwise a
								// new item without an id is added. The country is taken from the
								// default Locale and the custom label is cleared.
								if (item != null) {

									PhoneTag.PhoneTagItem itemnew = new PhoneTag.PhoneTagItem();

									itemnew.country = Locale.getDefault().getCountry();
									itemnew.phonenumber = phonenumber;

									itemnew.id = item.id;
									itemnew.tagtype = type;
									itemnew.taglabel = "";

									PhoneTagManager.getInstance().updatePhoneTagItem(context,itemnew);
								}else{

									PhoneTag.PhoneTagItem itemnew = new PhoneTag.PhoneTagItem();
								
								
									itemnew.country = Locale.getDefault().getCountry();
									itemnew.phonenumber = phonenumber;
								
									itemnew.tagtype = type;
									itemnew.taglabel = "";
									
									PhoneTagManager.getInstance().addPhoneTagItem(context,itemnew);
								}
			                	  
			                	  loadTagOnNumber();
		                	  }
		                  }
		           }).create();
		
		dialog.setCanceledOnTouchOutside(true);	
		dialog.show();
	}
	
	/**
	 * Starts the custom tag editor with the number and the skin from RD_Configuration, not this
	 * screen's mSkinUsed. Failures to start are only logged.
	 */
	protected void showSetCustomPhoneTag(Context context,String phonenumber) {
		
		try{
			
			Intent intent= new Intent(context,AddCustomPhoneTag.class);
			//Bundle to pass additional values to next Activity
			
			 Bundle b = new Bundle();
			 b.putString("CONTACT_PHONENUMBER", phonenumber);
			 b.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
			
			 intent.putExtras(b);
			 // Launch the custom tag editor
			 context.startActivity(intent);
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	/**
	 * Edits a free-text tag for phonenumber in a dialog whose text box starts with the existing
	 * custom label, or empty.
	 */
	private void showCustomPhoneTagDialog(final Context context) {
		
		// custom dialog
		
		final PhoneTag.PhoneTagItem item=PhoneTagManager.getInstance().getPhoneTagItemOnNumber(self, phonenumber);
		
		LayoutInflater factory = LayoutInflater.from(context);
	    final View textEntryView = factory.inflate(
	                    R.layout.prefix_number_entry, null);
	    
	    final EditText text = (EditText)textEntryView.findViewById(R.id.prefixtext) ;
		 
	    // tag type 0 is a custom label
	    if(item!=null
	    		&&item.tagtype==0
	    		
	    		&&item.taglabel!=null){

		
	    	text.setText(item.taglabel);
		  
		  	
	    }else{
		
	    	text.setText("");
			 
	    }
		
		 MyMessageDialog.Builder  calllogaction = new MyMessageDialog.Builder(context);

		final MyMessageDialog alert = calllogaction
		.setTitle( RocketDial.mResource.getString(R.string.edittag)+ " " + phonenumber)
		.setView(textEntryView)
		.setPositiveButton(RocketDial.mResource.getString(R.string.okbutton) , new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked OK so do some stuff */
					if(text!=null){
						String newlabel=text.getText().toString();
						
						if(item!=null){
							

							
							// With an existing tag, an empty label deletes it only when its id is
							// not 0; any other label, or an id of 0, updates it as type 0.
							// Example: id 7 and "" deletes 7.
							if( newlabel.equals("")&&item!=null&&item.id!=0){
								
								PhoneTagManager.getInstance().deletePhoneTagItem(context,item.id);

							}else{

								PhoneTag.PhoneTagItem itemnew = new PhoneTag.PhoneTagItem();

								itemnew.country = Locale.getDefault().getCountry();
								itemnew.phonenumber = phonenumber;
								itemnew.tagtype = 0;
								itemnew.taglabel = newlabel;
								
								itemnew.id = item.id;

								PhoneTagManager.getInstance().updatePhoneTagItem(context,itemnew);
							}
							
						}else{
							
							// Without an existing tag, an empty label adds nothing;
							// loadTagOnNumber still runs below.
							if(!newlabel.equals("")){				
								PhoneTag.PhoneTagItem itemnew = new PhoneTag.PhoneTagItem();



								itemnew.country = Locale.getDefault().getCountry();
								itemnew.phonenumber = phonenumber;
								
								itemnew.tagtype = 0;
								itemnew.taglabel = newlabel;
								
								PhoneTagManager.getInstance().addPhoneTagItem(context,itemnew);
							}
						}
						loadTagOnNumber();

					}
				}
		})
		.setNegativeButton(RocketDial.mResource.getString(R.string.cancel_action) , new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked Cancel */
				}
		}).create();
		alert.setCanceledOnTouchOutside(true);
		alert.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				
				
			}
		});

		alert.show();

	}


	/**
	 * The option list depends on whether the entry has a cached name. Without one there are six
	 * options including add-to-contacts; with one there are five, so delete is index 3 in the
	 * first case and 2 in the second. The click handler switches on the same condition.
	 */
	protected void actionOnCallLogItem(final int pos){
		
		
		String actions[]=null;
		
		ListAdapter mAdapter=mcalllogdetail_calldetail.getAdapter();

		final CallSMSHistoryItem logitem=(CallSMSHistoryItem) mAdapter.getItem(pos);
		
		// Actions use this entry's own name and number, not the screen's phonenumber field.
		final String contactname=logitem.cachedname; 
		
		final String phonenumber=logitem.phonenumber;


		if(logitem!=null){

			if(contactname==null){
				actions = new String[] {
						mResource.getString(R.string.call)+" "+phonenumber,
						mResource.getString(R.string.sendtextmessage),
						mResource.getString(R.string.addtocontacts),
						mResource.getString(R.string.removefromcalllog),
						mResource.getString(R.string.edit_and_call),
						mResource.getString(R.string.addtoevents),												
				};			

			}else{

				actions = new String[] {
						mResource.getString(R.string.call)+" "+contactname,
						mResource.getString(R.string.sendtextmessage),
						mResource.getString(R.string.removefromcalllog),
						mResource.getString(R.string.edit_and_call),
						mResource.getString(R.string.addtoevents),												
				};												
			}				
		
		}
		
		MyMessageDialog.Builder  calllogaction = new MyMessageDialog.Builder(self);

		MyMessageDialog dialog=calllogaction
		
				.setTitle(mResource.getString(R.string.calllog))				
				.setItems(actions, new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog, int which) {
			                  /* User clicked so do some stuff */		         
			        	  try{
			        	   if(contactname==null){
			        		   
			        		   
							switch(which){
							case 0:{
								// action 7: call
								Common.action_onPhoneNumber(self,phonenumber,7,"",-1);
									
									
								
								break;
							}
							
								
							case 1:{	
								
								// action 5: text message
								Common.action_onPhoneNumber(self,phonenumber,5,"",-1);
									
									
								
								break;
							}
							
							case 2:
								Common.OP_addNewContact(self, phonenumber);
								break;
							// On a successful delete the row is removed from mcallloglist and the
							// adapter redrawn at once. DB_removeFromCallLog has already posted an
							// update, so a full reload then replaces the list again.
							case 3:{
								
								/*If delete success, remove the log from the data structure*/
								boolean ret=DB_removeFromCallLog(logitem,true);
								
								if(ret){
									mcallloglist.remove(pos);
									
						
									CallLogDetail_CallLogListAdapter adapter=(CallLogDetail_CallLogListAdapter)mcalllogdetail_calldetail.getAdapter();
									
						        	adapter.setListData_Raw(mcallloglist);
						        	
						        	LogPrint.LogOut(TAG, RocketDial.mResource.getString(R.string.success));
									Toast.makeText(self, RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();
									
									
								}else{
									Toast.makeText(self, RocketDial.mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();									
								}
											
								break;
							}
							
							case 4:				        	 
								Common.OP_askforeditphonenumberForCall(self,phonenumber);
								break;
							case 5://add to event	
									// The event title is the call string, a space and the number;
									// the time argument is 0.
									Common.OP_addtoEvent(self,mResource.getString(R.string.call)+" "+phonenumber,(long)0);

			        			  break;
							default:							
								break;
							
							}
						}else{
							
							// Looked up by contactID and used only by the add-to-event option; a
							// null result there is caught by that option's own try and logged.
							Contact map =ContactData.getInstance(self).contactmap.get((long)contactID);
							
							switch(which){

							case 0:{
								
								Common.action_onPhoneNumber(self,phonenumber,7,"",-1);
								
								break;
							}
							

							case 1:{								
								Common.action_onPhoneNumber(self,phonenumber,5,"",-1);

								
								break;
							}
							
								
							case 2:{
								
								/*If delete success, remove the log from the data structure*/
								boolean ret=DB_removeFromCallLog(logitem,true);
								
								if(ret){
									mcallloglist.remove(pos);
									
							
									CallLogDetail_CallLogListAdapter adapter=(CallLogDetail_CallLogListAdapter)mcalllogdetail_calldetail.getAdapter();
									
						        	adapter.setListData_Raw(mcallloglist);
						        	
						        	LogPrint.LogOut(TAG, RocketDial.mResource.getString(R.string.success));
									Toast.makeText(self, RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();
									
									
								}else{
									Toast.makeText(self, RocketDial.mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();
									
								}
											
								break;
							}

							case 3:				        	 
								Common.OP_askforeditphonenumberForCall(self,phonenumber);
								break;
							case 4://add to event	
						        	 
									try{
								  
								  // The name, the first company value and the first phone value
								  // are appended with no separator. Example: "Name", "Co" and
								  // "123" give "NameCo123".
								  StringBuffer shown = new StringBuffer();
								  
								  if(map.displayname!=null){
									  shown.append(map.displayname);
								  }
								  
								  if(map.companyinfolist!=null&&map.companyinfolist.size()>0){
							  			shown.append(map.companyinfolist.get(0).data1);

								  }
								  
								  if(map.phonenumberlist!=null&&map.phonenumberlist.size()>0){
							  			shown.append(map.phonenumberlist.get(0).data1);

								  }

								  
								  Common.OP_addtoEvent(self,shown.toString(),(long)0);
	
								  }catch (Exception e) {
									  LogPrint.LogException(TAG, e);
									}
			        			  break;
							default:							
							break;

							}      		    	  
							   
						}
			        }catch(Exception e){
						LogPrint.LogException(TAG, e);
					}
			           
			          }
			        


			       }).create();
		
		dialog.show();
	}
	
	/**
	 * Window features and flags are set before any content view, because requestWindowFeature must
	 * come before setContentView. Setup past the extras only happens when the Intent carries
	 * extras, and past the number only when CONTACT_PHONENUMBER is present.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		self = this;
		 
		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 
		if(RD_Configuration.b_Config_EnableFullScreenMode){
			
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if(!RD_Configuration.b_Config_EnableAutoRotation){
			
			 // The second call replaces the first, so the request that stays in effect is
			 // SCREEN_ORIENTATION_NOSENSOR.
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			 
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		/*Prepare Hardware Acceleration, only support in HoneyComb and above version.*/		
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && RD_Configuration.b_Config_UseHardwareAcceleration){
			
			 getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					 		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED); 
       
		}
		
		try{
			/*Initialize Locale Information*/
			initApplicationLocale();
			
			Intent intent = getIntent();
			
			if(intent!=null){
				 
				  Bundle b = intent.getExtras();
				  
				  if(b!=null){
					  
					  mSkinUsed=b.getString("APPLICATION_SKIN");

					  if(mSkinUsed==null){
						  mSkinUsed="1";
					  }
					  
					  
					  mPhotoId=b.getInt("CONTACT_PHOTOID");
					  
					  
					  if(mPhotoId==0){
						  LogPrint.LogOut(TAG, "Fail to get CONTACT_PHOTOID");
					  }else{
						  LogPrint.LogOut(TAG, "Successfully  get CONTACT_PHOTOID "+mPhotoId);
					  }
					  
					  // The early theme stage must run before setContentView because the theme it
					  // sets applies only to views inflated afterwards.
					  initApplicationTheme(true);
					  
					  setContentView(R.layout.callloginfo);  
					  
					  bEditModeenabled=b.getBoolean("CALLLOG_ENABLE_EDIT");
					  
					  phonenumber=b.getString("CONTACT_PHONENUMBER");
					  
					  /*Skip the rest of the setup if the phone number is missing*/
					  if(phonenumber==null){
						  LogPrint.LogOut(TAG, "Phone Number should not be null, return");
					  }else{
					  
						  LogPrint.LogOut("TAG", "Got Phonenumber = "+phonenumber);
						  /*Get all delivered content as follows*/
						  
						  mcalllogdateformat=b.getString("CALLLOG_DATEFORMAT");
						  
						  // Only a provisional value; the database lookup below decides
						  // mIsKnownContact for any number other than "-2".
						  displayname=b.getString("CONTACT_CACHEDNAME");
						  
						  if(displayname==null){
							  LogPrint.LogOut(TAG, "No displayname inside bundle");
							  mIsKnownContact=false;
							  
						  }else{
							  LogPrint.LogOut(TAG, "Got displayname = "+displayname);
							  mIsKnownContact=true;
							  
						  }
						  
						  b24hourformat=b.getBoolean("CALLLOG_24FORMAT");
						        
						  mshowAreaCode=b.getBoolean("CONTACT_AREACODE");
						            	          		
						  // "-2" marks a hidden number
						  if(!phonenumber.equals("-2")){
							  
							  bhiddennumber=false;
							  
							  // Lookup by number; a hit supplies contactID and mDisplayName and
							  // marks the contact as known.
							  ContactField item_onNumber=ContactData.getInstance(self).DB_Contact_getContactIDBasedOnPhoneNumber(self,phonenumber,2);
						            	
				 	  			if(item_onNumber==null){
				 	  				mIsKnownContact=false;
				 	  				
				 	  				LogPrint.LogOut(TAG, "Can not find contact ID, this is not contact yet ");
				 	  			}else{
				 	  				
				 	  				contactID=item_onNumber.contactid;
				 	  				mDisplayName=item_onNumber.displayname;
				 	  				
				 	  				LogPrint.LogOut(TAG, " Got ContactID = "+contactID);
				 	  				mIsKnownContact=true;
				 	  			}
						  }else{
							  mIsKnownContact=false;
							  bhiddennumber=true;
						  
						  }
						  

						  // The worker thread runs posted deletions and tag lookups one at a time
						  // in posting order; onDestroy quits it.
						  handlerThread = new HandlerThread("mythread_calllog");
						  handlerThread.start();
					  	    
						  handler=new Handler(handlerThread.getLooper());	
						  
						  
						  
						  // doFill runs before mUIthreadHandler is created below, and
						  // SendMessageToUIThread drops messages while that field is null.
						  doFill();
						  
					    /*This handler is in main UI thread*/
					
					      mUIthreadHandler = new Handler(){
					      /*
					       * mUIthreadHandler enables message handling in UI thread.
					       */
					      @Override
					      public void handleMessage(Message msg){
					    	  
						    	 try{
							    	 // Strings other than the three message constants are ignored;
							    	 // a non-String obj throws and is logged by the catch below.
							    	 String message = (String)msg.obj;
							       	
							
							       	if(message!=null){       		            		
							       		
							       		LogPrint.LogOut(TAG,"REviced Message +"+message);
						   		            
							       		if(message.equals(MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED)){

							       			handleCheckBoxUpdate();
							       		
							       		}else
							       		
							        	if(message.equals(MESSAGE_CALLLOG_UPDATED)){

							       			updateOnDBChange();
							       			
							       		}else if(message.equals(MESSAGE_PHONETAGITEM_UPDATED)){
								    	  
							       			refreshHeaderBarOnPhoneTag();
							       		}
							       		
						        	
						        	}
					    	 }catch (Exception e) {
					    		 LogPrint.LogException(TAG, e);
							}
					      }
					    }; 
						  
					  }
				  }
			}
			
		
		}catch(Exception e){
			
			LogPrint.LogException(TAG, e);
		}
		
		
	}
	
	
	/**
	 * Runs on the worker thread: fetches the tag, stores it in mCurrentPhoneTag, updates
	 * ContactData's phone_tag_map for this number and posts MESSAGE_PHONETAGITEM_UPDATED. The
	 * lookup uses RocketDial.self as its Context.
	 */
	private void loadTagOnNumber() {
		   /*Look up the phone tag on the background thread, then notify the UI thread.*/
	        Runnable r = new Runnable() {
	            @Override
	            public void run() {
	    			if(phonenumber!=null){
	    				PhoneTag.PhoneTagItem item=PhoneTagManager.getInstance().getPhoneTagItemOnNumber(RocketDial.self, phonenumber);
	    				
	    				mCurrentPhoneTag=item;
	    				
	    				//update Map
	
	    				if(mCurrentPhoneTag==null){
	    					
	    					if(phonenumber!=null){
	            					ContactData.getInstance(self).phone_tag_map.remove(phonenumber);
	            				}
	    					
	    					SendMessageToUIThread(MESSAGE_PHONETAGITEM_UPDATED);							   
	    				}else{
	    					String text=null;
	            				switch(mCurrentPhoneTag.tagtype){
	                               
	            					case 0: // custom
	                     	                	   
	            						text=mCurrentPhoneTag.taglabel;
	                     	       
	            						break;
	            					case 1:     	
	            						text=mResource.getString(R.string.sales_tag);
	            						break;
	            					case 2:  	
	            						text=mResource.getString(R.string.express_tag);
	            						break;
	            					case 3: 	    
	            						text=mResource.getString(R.string.restaurant_tag);
	            						break;
	            					case 4:     	 
	            						text=mResource.getString(R.string.real_estate_agents_tag);
	            						break;
	            					case 5:     	 
	            						text=mResource.getString(R.string.harassingphone_tag);
	            						break;							                            	
	            					default:break;
	            				} 
	            				
	            				// A custom tag with a null label, or a type outside 0 to 5, leaves
	            				// the map entry unchanged instead of removing it.
	            				if(text!=null){
	            					ContactData.getInstance(self).phone_tag_map.put(phonenumber, text);
	            				}

	            				SendMessageToUIThread(MESSAGE_PHONETAGITEM_UPDATED);
	    				}

	    			}
	            }    
	    	
	        };
	        
	        //Run the lookup on the background thread.
	        handler.post(r);

	}
	
		/**
		 * Uses the same type-to-label mapping as loadTagOnNumber; the label is shown in white only
		 * when there is text, otherwise the view is hidden.
		 */
		private void refreshHeaderBarOnPhoneTag() {
			
			 mcalllogdetail_phonetag=(TextView)findViewById(R.id.calllogdetail_phonetag);
			 
			 if(mcalllogdetail_phonetag!=null){
				 
				 mcalllogdetail_phonetag.setTextColor(Color.WHITE);
					 
				 if(mCurrentPhoneTag!=null){
					 
					 String text=null;
        				switch(mCurrentPhoneTag.tagtype){
                           
        					case 0: // custom
                        	                	   
        						text=mCurrentPhoneTag.taglabel;
                        		        
        						break;
        					case 1:     	
        						text=mResource.getString(R.string.sales_tag);
        						break;
        					case 2:  	
        						text=mResource.getString(R.string.express_tag);
        						break;
        					case 3: 	    
        						text=mResource.getString(R.string.restaurant_tag);
        						break;
        					case 4:     	 
        						text=mResource.getString(R.string.real_estate_agents_tag);
        						break;
        					case 5:     	 
        						text=mResource.getString(R.string.harassingphone_tag);
        						break;							                            	
        					default:break;
        				} 

        				if(text!=null){
        					
        					mcalllogdetail_phonetag.setText(text);
        					mcalllogdetail_phonetag.setVisibility(View.VISIBLE);
        				}else{
        					
        					mcalllogdetail_phonetag.setVisibility(View.GONE);
        				}
					 
				 }else{
				
					mcalllogdetail_phonetag.setVisibility(View.GONE);
				 }

				 
			 }
		
	
	}
	@Override
	protected void onResume() {
		// Each resume registers the observer, reloads the log and refreshes the tag, whether or
		// not the log was already loaded.
		RegisterCallHistoryContentObserver();
		/*Reload the call history data no matter it is loaded or not.*/
		
		refresh_CallHistoryFromDB();
		
		loadTagOnNumber();
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		UnRegisterCallHistoryContentObserver();
		super.onPause();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	super.onCreateOptionsMenu(menu);
    	try{
			
    		// Adds the same four ids as the drop-down, in the same order; returning true lets the
    		// menu show even if adding the items fails.
    		menu.add(MENU_GROUP_CONTACT, MENU_SHOW_CHECKBOX, 0, mResource.getString(R.string.menu_showcheckbox));       
    		
	        menu.add(MENU_GROUP_CONTACT, MENU_SELECT_ALL, 0, mResource.getString(R.string.menu_select_all));
	        
	        menu.add(MENU_GROUP_CONTACT, MENU_DESELECT_ALL, 0, mResource.getString(R.string.menu_deselect_all));

	            
	        menu.add(MENU_GROUP_CONTACT, MENU_DELETE_ALL, 0, mResource.getString(R.string.clearlog)); 	  
	    
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false when the id is unknown or handling throws.
		boolean	 ret=false;		
		try{

			int cmdid=item.getItemId();
			
			ret=handleOptionMenuSelected(cmdid); 
			
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
       
       return ret;
	}

	  private HandlerThread handlerThread;
 
	  
	/**
	 * Fills completecallloglist with the whole log and refreshes missed-call durations. The flag
	 * is cleared on both the normal and the exception path, so a failed read does not block later
	 * reloads.
	 */
	protected void readcallhistory() {
		
		try{
			
			if(bisLoadingCallHistory){
				LogPrint.LogOut(TAG,"Call history is loading .... ");
			}else{
				
				LogPrint.LogOut(TAG, "In ContactDetail Screen readcallhistory-------------------------");
				
				
				bisLoadingCallHistory=true;
				
				
				completecallloglist=ContactData.getInstance(self).DB_CallHistory_readCallLog_Standalone(self);
				
				//refresh the duration
				CallHistoryManager.getInstance().LoadMissedCallDuration(self);	
				
				
				bisLoadingCallHistory=false;
			}
			
		}catch(Exception e){
			
			LogPrint.LogException(TAG, e);
			bisLoadingCallHistory=false;
		}

		
		
	}	
	
	
	/**
	 * Builds mcallloglist for this screen from the full call log. It runs on the AsyncTask worker
	 * thread from refresh_CallHistoryFromDB, and returns false when the full list could not be
	 * read. For a known contact, entries are kept by contactid. For any other number, entries are
	 * kept by an exact string match on phonenumber. Both filters run while
	 * RocketDial.bUsefix_for_galaxy_icskey is set, as it is by default.
	 */
	private boolean ReadCallLogOnPhoneNumber(){
		
		boolean ret=false;
		
		try{
			
			readcallhistory();
			
			
			// Runs before the filter below, which compares each entry's contactid for a known
			// contact.
			ContactData.getInstance(self).DB_mappingCallLogListtoContact(self,completecallloglist);
			
			//init for ui list
			ArrayList<CallSMSHistoryItem>  templist = new ArrayList<CallSMSHistoryItem>();
			
			LogPrint.LogOut(TAG, "ReadCallLogOnContactId: mcallloglist cleared, contactID =  "+contactID);
			
			if(completecallloglist==null){
				LogPrint.LogOut(TAG, "ReadCallLogOnContactId: completecallloglist is NULL");
				ret=false;
			}else{
				// When the RocketDial.bUsefix_for_galaxy_icskey flag is clear, a known contact
				// gets an empty list while any other number keeps the whole log.
				if(mIsKnownContact){
					/*Append all item to current contact*/
					if(RocketDial.bUsefix_for_galaxy_icskey){
						
						for(int i=0;i< completecallloglist.size();i++){
								
							if( completecallloglist.get(i).contactid==contactID){
						
								templist.add(completecallloglist.get(i));
							}
						}
						
					}				
					
				}else{
					
					/*Not a contact: keep the logs of this phone number.*/
					templist=(ArrayList<CallSMSHistoryItem>)completecallloglist.clone();
					
					// Walks from the end so that removing entries does not shift the ones still to
					// be checked. The match is exact: "+1555" and "1555" count as different
					// numbers.
					if(RocketDial.bUsefix_for_galaxy_icskey){
					    for(int i=templist.size()-1;i>=0;i--){
					    	CallSMSHistoryItem item=templist.get(i);
					    	
					    	
					    	if(!item.phonenumber.equals(phonenumber)){
					    		templist.remove(item);
					    	}
					    }
					}
				}				
				 
				/*Do a clone*/
				mcallloglist=(ArrayList<CallSMSHistoryItem>) templist.clone();
			
				
				// Reached only when filtering finished. mcallloglist above is a shallow ArrayList
				// copy, so its entries are the same objects held in completecallloglist.
				ret=true;		
				
			}
		}catch (Exception e) {

			LogPrint.LogException(TAG, e);
			ret=false;
		}
		
		return ret;

	}
	
	/**
	 * Keeps the first entry for each pair of type and id: call entries compare callid, SMS entries
	 * compare smsid. Any other type gets -1 for every entry, so only its first entry is kept.
	 * Example: call ids 5, 5, 6 give 5, 6. An exception returns what was kept so far.
	 */
	private ArrayList<CallSMSHistoryItem> removeduplicatedCALLID(ArrayList<CallSMSHistoryItem> phonelist) {
		ArrayList<CallSMSHistoryItem> callloglist=new ArrayList<CallSMSHistoryItem>();
		try{
			
			boolean found=false;
			
			int calllogid=-1;
			
			
			int size=phonelist.size();
			
			int tempid=-1;
			
			int type=-1;
			
			for(int i=0;i<size;i++){
				
				found=false;
				
				CallSMSHistoryItem item=phonelist.get(i);					
					
				calllogid=-1;
				
				type=item.sms_call_type;
				
				if(item.sms_call_type==CallSMSHistoryItem.TYPE_CALLLOG){
					calllogid=item.callid;
				}else if(item.sms_call_type==CallSMSHistoryItem.TYPE_SMSLOG){
					calllogid=item.smsid;
				}
				
				
				for(int j=0;j<callloglist.size();j++){
						
					if(callloglist.get(j).sms_call_type==type){
						tempid=-1;
							
						if(item.sms_call_type==CallSMSHistoryItem.TYPE_CALLLOG){
							tempid=callloglist.get(j).callid;
						}else if(item.sms_call_type==CallSMSHistoryItem.TYPE_SMSLOG){
				
							tempid=callloglist.get(j).smsid;
						}
						
						
						if(tempid==calllogid){
							found=true;
							break;
						}
					}				
				}
				
				if(found==false){
					callloglist.add(item);
				}
				
			}
			
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
		
		
		return callloglist;
	}

	/**
	 * Can be called from any thread because the message is queued to the UI thread's Looper; it
	 * does nothing while mUIthreadHandler is null.
	 */
	protected void SendMessageToUIThread(String message){
    	
		  if(mUIthreadHandler!=null){
			  
			  final Message childMsg = mUIthreadHandler.obtainMessage();

			  childMsg.obj = message;

			  mUIthreadHandler.sendMessage(childMsg);
		  }	       		
    }
	
	/**
	 * Runs on the UI thread after each reload: shows the empty text or hides it, writes the count
	 * into the header, gives the adapter the new list, turns checkboxes off and resets the bottom
	 * bar. Example: three entries give the all_calllog string followed by "(3)".
	 */
	protected void updateOnDBChange() {

		try{
			
			if(mcallloglist ==null||mcallloglist.size()==0){
				
				callloginfo_app_textmessage=(TextView)findViewById(R.id.callloginfo_app_textmessage);

				callloginfo_app_textmessage.setText(RocketDial.mResource.getString(R.string.empty));
				
				callloginfo_app_textmessage.setVisibility(View.VISIBLE);
			}else{
				
				callloginfo_app_textmessage.setVisibility(View.GONE);
			}
				
			/*Update the information on header bar*/	
			
			String message=mResource.getString(R.string.all_calllog)+"("+mcallloglist.size()+")";
			
			calllogdetail_app_showtotal.setText(message);
			
			/*Update the Adapter Layer*/
			CallLogDetail_CallLogListAdapter adapter=(CallLogDetail_CallLogListAdapter)mcalllogdetail_calldetail.getAdapter();
			
			
			// mcallloglist is non-null here whenever a reload has succeeded; EMPTY_CALLLOG covers
			// the case where it never was set.
			if(mcallloglist ==null){
          			adapter.setListData_Raw(EMPTY_CALLLOG);
			}else{  		  		
	          			adapter.setListData_Raw(mcallloglist);
	        }
			
			/*Bottombar is set back to normal state.*/
			
			adapter.setCheckBoxEnable(false);
			adapter.notifyDataSetChanged();
			
				
				refreshBottombarOnNormalMode();
			
			
		}catch (Exception e) {

			LogPrint.LogException(TAG, e);
			
		}
		
	}
	/**
	 * The early stage builds mSkinResource, sets the Android theme and picks the top and bottom
	 * bar drawables; the late stage colors the found views and sets the screen background. The
	 * app-wide background setting is applied last in the late stage, so it overrides the skin's
	 * background.
	 */
	private void initApplicationTheme(boolean earlystage) {

		//Init Drawable from SkinResource
		

			
		try{
			
			if(earlystage){
				mSkinResource=new RD_Skin_Resource(
				getResources().getAssets(), 
				getResources().getDisplayMetrics(),
				getResources().getConfiguration());
				
				//Set Base Resource for it.
				mSkinResource.setBaseResource(getResources());
		
				mSkinResource.setCurrentResource(self.getResources(),null);
				
		
				// Skin "1" uses this app's own resources; the other codes load drawables from a
				// separate skin package.
				if(	mSkinUsed.equals("1")==true){
					
					int	newtheme=android.R.style.Theme_Holo;

					self.setTheme(newtheme);			    	
					
					mtopbarresource=R.drawable.topbar2;

					mbottombarbackground=R.drawable.tabhost_background;

					mSkinResource.setCurrentResource(self.getResources(),null);
				
				
				}else if(mSkinUsed.equals("2")==true){
					
					int	newtheme=android.R.style.Theme_Holo;

			    	self.setTheme(newtheme);	
					
					mtopbarresource=R.drawable.topbar2;
					
					mbottombarbackground=R.drawable.tabhost_background;
					
			
					
					/*Get the Skin package*/

					String strPackagename="inteligeen.rocketdial.theme.vitaminka";
					
					 // createPackageContext throws when the skin package is not installed, which
					 // lands in the catch below and falls back to skin "1".
					 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					 
					mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);

					
				}else if(mSkinUsed.equals("3")==true){
					
					String strPackagename="inteligeen.rocketdial.theme.origlight";					
			
					 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					 
					 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
					 
					 	int	newtheme=android.R.style.Theme_Holo_Light;

				    	self.setTheme(newtheme);	 
							
					
					mtopbarresource=R.drawable.topbar2;
					
					mbottombarbackground=R.drawable.tabhost_background;
					
					
					
					
				}else if(mSkinUsed.equals("4")==true){
			
					//Holo Light 	
								
					int	newtheme=android.R.style.Theme_Holo_Light;

			    	self.setTheme(newtheme);	
			    	
					mtopbarresource=R.drawable.topbar2;
					
					mbottombarbackground=R.drawable.tabhost_background;
					
					/*Get the Skin package*/

					String strPackagename="inteligeen.rocketdial.theme.inkpainting";
					
					 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					 
					 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
					
			    	
				}else if(mSkinUsed.equals("5")==true){						
					
					int	newtheme=android.R.style.Theme_Holo;

			    	self.setTheme(newtheme);	
				
					mtopbarresource=R.drawable.topbar2;
					
					mbottombarbackground=R.drawable.tabhost_background;
					
					/*Get the Skin package*/

					String strPackagename="inteligeen.rocketdial.theme.neonblack";
					
					 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					 
					 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
					
					
				
				}else if(mSkinUsed.equals("6")==true){						
					
					int	newtheme=android.R.style.Theme_Holo_Light;

			    	self.setTheme(newtheme);	
					 
					mtopbarresource=R.drawable.topbar2;
					
					mbottombarbackground=R.drawable.tabhost_background;
					
					/*Get the Skin package*/

					String strPackagename="inteligeen.rocketdial.theme.ukrdark";
					
					 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					 
					 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
				
				
				}else if(mSkinUsed.equals("7")==true){						
						
						int	newtheme=android.R.style.Theme_Holo_Light;

				    	self.setTheme(newtheme);

						 
						mtopbarresource=R.drawable.topbar2;
						
						mbottombarbackground=R.drawable.tabhost_background;
						
						/*Get the Skin package*/

						String strPackagename="inteligeen.rocketdial.theme.freshlight";
						
						 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
						 
						 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
				
				
				}else if(mSkinUsed.equals("8")==true){	//ICS theme
					
					int	newtheme=android.R.style.Theme_Holo;

			    	 self.setTheme(newtheme);	
					

					mtopbarresource=R.drawable.topbar2;
					
					mbottombarbackground=R.drawable.tabhost_background;
											
					/*Get the Skin package*/

					String strPackagename="inteligeen.rocketdial.theme.ics";
					
					 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					 
					 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
					
					
				}else if(mSkinUsed.equals("9")==true){//Spring theme

				    
					int	newtheme=android.R.style.Theme_Holo;

			    	 self.setTheme(newtheme);
			    	 
			    	 mtopbarresource=R.drawable.topbar2;
		
					mbottombarbackground=R.drawable.tabhost_background;
					
					/*Get the Skin package*/

					String strPackagename="inteligeen.rocketdial.theme.spring";
					
					 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					 
					 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
					

				}else{
								
					int newtheme=android.R.style.Theme_Holo;
	
					self.setTheme(newtheme);			    
					
					mtopbarresource=R.drawable.topbar2;

					mbottombarbackground=R.drawable.tabhost_background;


					// Any code not listed above uses the package named in RD_Configuration and
					// reloads its theme configuration through RocketDial.LoadThemeConfigurations.
					String strPackagename=RD_Configuration.m_Config_SelectedThemePackageName;
					
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					/*Set current skin */
					 
					mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
					
					//Load all configuration again if it is user Theme
					RocketDial.LoadThemeConfigurations(self,mSkinResource,RD_Configuration.m_Config_SelectedThemePackageName);
					

				}
			}else{
				
				// Late stage: the views exist now, so the backgrounds and text colors chosen for
				// the skin can be applied.
				mcallloglayout=(RelativeLayout)findViewById(R.id.callloglayout);
				
				if(mcallloginfo_topbar==null){
					mcallloginfo_topbar=(RelativeLayout)findViewById(R.id.callloginfo_topbar);

				}
				
				mcallloginfo_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));

				//Apply bottombar Theme
				if(contactscreenviewflipper_bottombar==null){
					contactscreenviewflipper_bottombar =(LinearLayout)findViewById(R.id.calllogdetailscreenviewflipper_bottombar); 
				}
				
				// Every early-stage branch picks tabhost_background, so this matches
				// mbottombarbackground.
				contactscreenviewflipper_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));

		
				
				if(mSkinUsed.equals("1")==true){
					 mcalllogdetail_name=(TextView)findViewById(R.id.calllogdetail_name);
						
					mcalllogdetail_name.setTextColor(Color.WHITE);
					
					if(mcalllogdetail_areacode!=null){
						mcalllogdetail_areacode.setTextColor(Color.WHITE);
					}
					
					  mcallloglayout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient); 

				}else if(mSkinUsed.equals("2")==true){
					
					
					 mcalllogdetail_name=(TextView)findViewById(R.id.calllogdetail_name);
						
					mcalllogdetail_name.setTextColor(Color.WHITE);
					
					if(mcalllogdetail_areacode!=null){
						mcalllogdetail_areacode.setTextColor(Color.WHITE);
					}
					
					 mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground)); 
					

				}else if(mSkinUsed.equals("3")==true){
					
					mcalllogdetail_name=(TextView)findViewById(R.id.calllogdetail_name);
					
					mcalllogdetail_name.setTextColor(Color.BLACK);
					
					if(mcalllogdetail_areacode!=null){
						mcalllogdetail_areacode.setTextColor(Color.BLACK);
					}
					
					mcallloglayout.setBackgroundDrawable( new ColorDrawable(Color.WHITE));


				}else if(mSkinUsed.equals("4")==true){//Holo Light 
							
					mcalllogdetail_name=(TextView)findViewById(R.id.calllogdetail_name);
					
					mcalllogdetail_name.setTextColor(Color.BLACK);
					
					if(mcalllogdetail_areacode!=null){
						mcalllogdetail_areacode.setTextColor(Color.BLACK);
					}
												
					mcallloglayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					
					
				}else if(mSkinUsed.equals("5")==true){

					 mcalllogdetail_name=(TextView)findViewById(R.id.calllogdetail_name);
						
					mcalllogdetail_name.setTextColor(Color.WHITE);
					
					if(mcalllogdetail_areacode!=null){
						mcalllogdetail_areacode.setTextColor(Color.WHITE);
					}
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground)); 
				

			}else if(mSkinUsed.equals("6")==true){

				mcalllogdetail_name=(TextView)findViewById(R.id.calllogdetail_name);
				
				
				mcalllogdetail_name.setTextColor(Color.WHITE);
				
				if(mcalllogdetail_areacode!=null){
					mcalllogdetail_areacode.setTextColor(Color.WHITE);
				}
				mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			
		}else if(mSkinUsed.equals("7")==true){//Fresh Light

			mcalllogdetail_name=(TextView)findViewById(R.id.calllogdetail_name);
			
			mcalllogdetail_name.setTextColor(Color.BLACK);
			
			if(mcalllogdetail_areacode!=null){
				mcalllogdetail_areacode.setTextColor(Color.BLACK);
			}
			mcallloglayout.setBackgroundColor(Color.WHITE);
		
	}else if(mSkinUsed.equals("8")==true){//ICS


		mcalllogdetail_name=(TextView)findViewById(R.id.calllogdetail_name);
		
		
		mcalllogdetail_name.setTextColor(Color.WHITE);
		
		if(mcalllogdetail_areacode!=null){
			mcalllogdetail_areacode.setTextColor(Color.WHITE);
		}
		mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground)); 
	
	}else if(mSkinUsed.equals("9")==true){//SPRING


		mcalllogdetail_name=(TextView)findViewById(R.id.calllogdetail_name);
		
		mcalllogdetail_name.setTextColor(Color.WHITE);
		
		if(mcalllogdetail_areacode!=null){
			mcalllogdetail_areacode.setTextColor(Color.WHITE);
		}
		mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground)); 
				
		
		}else{

			mcalllogdetail_name=(TextView)findViewById(R.id.calllogdetail_name);
			
			mcalllogdetail_name.setTextColor(Color.parseColor(mSkinResource.getString(R.string.mtopbarfield_color)));
			
			if(mcalllogdetail_areacode!=null){
				mcalllogdetail_areacode.setTextColor(Color.parseColor(mSkinResource.getString(R.string.mtopbarfield_color)));
			}
			
			
			// Any type other than 0, 1 or 2 leaves the layout background unchanged.
			String type=mSkinResource.getString(R.string.windowbackground_type);
			//type 0: black,1 specified color, 2: specified image
			if(type.equals("0")){
				mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
			}
			else if(type.equals("1")){

				mcallloglayout.setBackgroundDrawable(new ColorDrawable( Color.parseColor(mSkinResource.getString(R.string.windowbackground_value)) ));	    	

			}
			else if(type.equals("2")){

				mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground)); 
			 }

		}
				
			// Times the app-wide background step for the log line below.
			long old=System.currentTimeMillis();

			//Set Application Default Background according to different mode.
			int type=ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);

			// Types 2, 3 and 4 replace the skin background set above; any other type keeps it.
			switch(type){


			case 2:{ // background color
					
					int color=ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);

					// A color equal to -99999 is skipped, leaving the skin background in place.
					if((-99999) !=color){

						mcallloglayout.setBackgroundColor(color);						
						
					}

					break;
				}

			case 3:{ // background image

					Uri uri=ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
					
					
					if(uri!=null ){
							
						setBackgroundonUri(uri);


					}
					break;        			
				}

			case 4:{ // background file on sd card

					// Reads the background from a fixed file path; a missing or undecodable file
					// leaves the current background.
					setBackgroundonFileName("/sdcard/rocketdial/background.png");

					break;
					
				}				

			default:break;

			}

				
				long now=System.currentTimeMillis();

				LogPrint.LogOut(TAG,"Set Application Background used time ="+(now-old));

			}
			
		}catch(Exception e){
			
			/*In most cases, problem will show up. BACK OFF to NORMAL MODE*/
			if(earlystage){
				// Early-stage fallback: a fresh resource object on the app's own resources, skin
				// code "1" and the DeviceDefault theme. A failure in the late stage is only logged
				// and keeps whatever styling was applied before it.
				mSkinResource=new RD_Skin_Resource(
						getResources().getAssets(), 
						getResources().getDisplayMetrics(),
						getResources().getConfiguration());
						
						//Set Base Resource for it.
						mSkinResource.setBaseResource(getResources());
					
				mSkinUsed="1";
				
				if(	mSkinUsed.equals("1")==true){

					self.setTheme(android.R.style.Theme_DeviceDefault);					
					
			
					mtopbarresource=R.drawable.topbar2;

					mbottombarbackground=R.drawable.tabhost_background;

					mSkinResource.setCurrentResource(self.getResources(),null);
				
				
				}	
			}
			
			LogPrint.LogException(TAG, e);
		}
		
		
	}
	private Bitmap mBackgroundBitmap;
	
	/**
	 * Does nothing for a null name. The decode limit is the longer screen side but at least 800.
	 * Example: 720x1280 gives 1280 and 320x480 gives 800. The bitmap is kept in mBackgroundBitmap
	 * so onDestroy can recycle it.
	 */
	private void setBackgroundonFileName(String filename){
		
		if(filename==null){
			
		}else{
		
			try{
				long start=System.currentTimeMillis();

				try{

					Display display = getWindowManager().getDefaultDisplay(); 
							
					int width =display.getWidth();  // deprecated
					int height = display.getHeight();  // deprecated
							
					int maxlength=Math.max(width, height);
					
					int maxsize=Math.max(800, maxlength);
					
					Uri uri = Uri.fromFile(new File(filename));
					mBackgroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self,uri,maxsize,false);
					
						
					if(mBackgroundBitmap!=null){
						LogPrint.LogOut(TAG, "Decode Bitmap from File "+filename+" successfully");
					}
				}catch(Exception e){
						LogPrint.LogException(TAG, e);
					
				}catch(OutOfMemoryError e){
					LogPrint.LogOut(TAG, "OutofMemoryError happened");
				}

				if(mBackgroundBitmap==null){
					LogPrint.LogOut(TAG, "Fail to set Background");

				}else{
						
					LogPrint.LogOut(TAG, "Set Background successfully");  

					mcallloglayout.setBackgroundDrawable(new BitmapDrawable(mBackgroundBitmap));

				}
				
			}catch(Exception e){
				
				LogPrint.LogException(TAG, e);
				
			}
		}
	}
		
		/**
		 * Reads the "list_language" preference, builds mResource over the app's resources and
		 * applies the locale through BdLocale. It runs before anything reads mResource; failures
		 * are logged and leave the defaults.
		 */
		private void initApplicationLocale() {
			//Init different resource
			
			try{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	
				mLocale=prefs.getString("list_language", "SYSTEM");	
				
				mResource=new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(),
						getResources().getConfiguration());
				
				//Set Base Resource for it.
				mResource.setBaseResource(getResources());
	
				mLanguageContext=getApplicationContext();
	
				BdLocale locale=new BdLocale();
				
				locale.initApplicationLocale(self, mLocale,mLanguageContext,false);
	
			}catch(Exception e){
				LogPrint.LogException(TAG, e);
				LogPrint.LogOut(TAG, e.getMessage());
			}
		}
		
		@Override
		protected void onDestroy() {
			
			// Views stop showing the bitmaps before they are recycled, so nothing draws a recycled
			// bitmap. Quitting the worker thread discards queued deletions and tag lookups that
			// have not started.
			try{
				if(mbadge!=null){
					
					mbadge.setImageResource(R.drawable.action_dial);	
				}
				
				if(mBitmap!=null&&!mBitmap.isRecycled()){			
					
					mBitmap.recycle();
									
					mBitmap=null;
				}
				
				if(mcallloglayout!=null){				
					mcallloglayout.setBackgroundDrawable(null);
				}
				
				if(mBackgroundBitmap!=null&&!mBackgroundBitmap.isRecycled()){
					mBackgroundBitmap.recycle();
					mBackgroundBitmap=null;
				}
				
				if(handlerThread!=null){
					handlerThread.quit();
				}
				
				
				
			}catch(Exception e){
				LogPrint.LogException(TAG, e);
			}

			
			super.onDestroy();
		}
}

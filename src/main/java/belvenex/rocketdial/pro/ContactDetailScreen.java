package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import belvenex.rocketdial.pro.Adapters.ContactFieldAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.ui.MyViewPager;
import belvenex.rocketdial.pro.utils.BitmapMemoryCache;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.HDPhotoManager;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.util.ArrayList;

public class ContactDetailScreen extends Activity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	public static final int SCREEN_INFO = 0;
	public static final int SCREEN_CALLHISTORY = 1;
	public static final int SCREEN_SMSHISTORY = 2;
	public static final String SMS_URI_ALL = "content://sms/";
	public static Handler mUIthreadHandler;
	public static boolean bNeedReloadContactInfo = false;
	public static String mTargetPhone;
	protected static final String TAG = "ContactDetailScreen";
	public static final float DISPLAY_NAME_TEXTSIZE = 22.0f;
	public static final float HEADERBAR_INFO_TEXTSIZE = 12.0f;
	public static final int REQUEST_PHOTO_PICKED_WITH_ROCKET_PHOTO_PICKER = 23;
	public static final int REQUEST_PHOTO_PICKED_WITH_DATA = 24;
	public static final int REQUEST_CAMERA_WITH_DATA = 25;
	// These Strings are for tracker
	private static final String TRACKER_CONTACTDETAIL_PROFILE_SCRREN = "belvenex.rocketdial.pro.ContactDetailScreen.ProfileScreen";
	private static final String TRACKER_CONTACTDETAIL_HISTORY_SCRREN = "belvenex.rocketdial.pro.ContactDetailScreen.HistoryScreen";
	private static final String TRACKER_CONTACTDETAIL_SMS_HISTORY_SCRREN = "belvenex.rocketdial.pro.ContactDetailScreen.SMSHistoryScreen";
	private static final String ACTION_VIEW = "android.intent.action.VIEW";
    private static final int MENU_EDIT_CONTACT = 0;
    private static final int MENU_EDIT_CONTACT_PHOTO = 1;
    private static final int MENU_SHARE_CONTACT = 2;
    private static final int MENU_DELETE_CONTACT = 3;
    private static final int MENU_ADD_NOTES = 4;
    private static final int MENU_PLACE_ON_HOME = 5;
    private static final int MENU_CLEAR_ALL_HISTORY = 6;
	protected static final String TABID_SMS_HISTORY = "TABID_SMS_HISTORY";
	protected static final String TABID_PROFILE = "TABID_PROFILE";
	protected static final String TABID_CALL_HISTORY = "TABID_CALL_HISTORY";
	// These Strings are for handler
	protected static final String MESSAGE_CALLLOG_UPDATED = "MESSAGE_CALLLOG_UPDATED";
	protected static final String MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED = "MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED";
	protected static final String MESSAGE_SMSLOG_UPDATED = "MESSAGE_SMSLOG_UPDATED";
	protected static final String MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED = "MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED";
	private static int screenWidth;
	private static int screenHeight;
	public Object callhistoryLock = new Object();
	public boolean initialized;
	// Shows call history/SMS history and profile in one screen
	public MyViewPager myTabPage;
	public ContactDetailScreenTabPageAdapter tabpageadapter;
	private ListView mcontactdetail_app_contactdetails;
	public View mProfileView;
	public View mSMSHistoryView;
	public View mCallHistoryView;
	private HandlerThread handlerThread;
	private Handler handler_DB;
	// this is the contact data for the target contact
	protected Contact contactForView = new Contact();
	// for Direct Group sms
	public ArrayList<Contact> mTargetGroupUserlist;
	private Context mLanguageContext;
	private Context mDrawableContext;
	private ArrayList<CallSMSHistoryItem> mcallloglist = new ArrayList<CallSMSHistoryItem>();
	private ArrayList<CallSMSHistoryItem> completecallloglist;
	private boolean bIsFromRocketDial;
	private boolean bContactisFavorite;
	private boolean mShowSMS = false;
	// For HD Photo
	protected int bhdphotostatus = 2;
	private HDPhotoManager mHDPhotomanager;
	// Call History
	private ListView mcalllogdetail_calldetail;
	private RefreshCallHistoryAsyncTask mRefreshCallHistoryTask;
	private CallContentObserver mcallhistoryobserver;
	// wechat
	public long mWechatContactId;
	private Bitmap mContactbitmap;
	private ImageView mbadge;
	protected boolean mIsKnownContact;
	//SMS & Call Log
	private String mLocale;
	protected boolean bCallLogLoaded;
	private TextView contactdetail_app_textmessage_sms;
	
	private TabHost myTabhost;
	private TextView mcontactinfo_displayname;

	private mServiceReceiver mReceiver01;
	private mDeliverReceiver mReceiver02;
	private BitmapMemoryCache bitmapmemorycache;
	String phonenumber;
	private ContactFieldAdapter Phone_ContactFieldAdapter;
	public boolean HistoryTab_initialized = false;
	public boolean HistoryTabSMS_initialized = false;
	private ContactPhotoLoader mPhotoLoader;
	private LinearLayout mcontactdetail_main_layout;
	private ImageButton contactdetail_main_edit;
	private ImageButton contactdetail_main_share;
	private ImageView contactdetail_main_seperator3;
	private ImageView mcontactfield_main_favorite_status;
	private ImageButton contactdetail_main_menu_settings;
	private TextView contactdetail_main_rawaccount;
	
	// **********************************************
	// SMS history
	// *********************************************
	private ListView contactdetail_app_activitys_sms;
	private SMSDBObserver smsObserver;
	// The items from the database query will eventually get mapped on there
	private ArrayList<CallSMSHistoryItem> msmsloglist = new ArrayList<CallSMSHistoryItem>();
	private ImageButton contactdetail_app_activity_smsbutton;
	private RelativeLayout mcontactdetail_main_topbar;
	protected boolean bSetCurrentPhotoToDB = false;
	
	private ArrayList<ContactField> m_contactfiled_list_to_set;
	private ArrayList<GroupItem> m_alllist;
	private ArrayList list_dialer;
	public boolean bIsWechatAccount = false;
	// WhatsApp
	public boolean bIsWhatsAppAccount = false;
	private ContactData contactdata;
	protected ArrayList<Contact> mlisttostore;
	private boolean mshowUSareaCodeinCallHistory;
	private ContactField m_otherheader;
	private SharedPreferences msetttings;
	private int mToolbarresource = R.drawable.toolbox;
	private int bThemeStype = 1;
	private int mtopbarresource = R.drawable.topbar;
	private Bitmap mBackGroundBitmap;
	private SharedPreferences msystemsettings;
	public RD_Skin_Resource mSkinResource;
	private TextView contactdetail_app_showtotal;
	private TextView contactdetail_app_textmessage;
	private LinearLayout mcontactdetail_app_activity_bottombar;
	private ImageButton mcontactdetail_app_activity_callbutton2;
	private ImageButton mcontactdetail_app_activity_callbutton1;
	private int mStartScreen;
	private String mSelectedThemePackageName;
	private RD_Lan_Resource mResource;
	private ContactDetailScreen self = this;

	@Override
	protected void onStart() {
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	/**
	 * Each call starts a fresh task and the previous one is only flagged, so rapid call log
	 * changes can start several tasks, which then queue on callhistoryLock.
	 */
	private void refresh_CallHistoryFromDB(boolean forcetoreloadfromDB) {
		try {
			LogPrint.LogOut(TAG, "Start to refrsh refresh_CallHistoryFromDB ");
			// A running refresh is not cancelled through AsyncTask; only its taskCanceled flag is
			// set, and the readers poll that flag between steps, so the old task stops early and
			// the new one does the full read.
			if (mRefreshCallHistoryTask != null && !mRefreshCallHistoryTask.isCancelled()) {
				mRefreshCallHistoryTask.taskCanceled = true;
			}
			mRefreshCallHistoryTask = new RefreshCallHistoryAsyncTask();
			mRefreshCallHistoryTask.execute(forcetoreloadfromDB);
		} catch (Exception ex) {
			LogPrint.LogException(TAG, ex);
		}
	}

	public class CallContentObserver extends ContentObserver {
		private Context ctx;
		private static final String TAG = "CallContentObserver";

		public CallContentObserver(Context c, Handler handler) {
			super(handler);
			this.ctx = c;

		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChANGE) {

			LogPrint.LogOut(TAG, "CallContentObserver detected call log change ");
			// Any change to the call log forces a full reload from the database instead of reusing
			// cached records.
			refresh_CallHistoryFromDB(true);
		}
	}

	/**
	 * The observer instance is kept across pauses so the same object is unregistered in onPause
	 * and registered again in onResume.
	 */
	private void RegisterCallHistoryContentObserver() {
		if (mcallhistoryobserver == null) {
			mcallhistoryobserver = new CallContentObserver(self, new Handler());
		}
		// false for notifyForDescendants: only changes reported on the call log URI itself trigger
		// a refresh.
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false, mcallhistoryobserver);
	}

	private void UnRegisterCallHistoryContentObserver() {
		if (mcallhistoryobserver != null) {
			getContentResolver().unregisterContentObserver(mcallhistoryobserver);
		}
	}

	/**
	 * Each step is skipped once the task is flagged, so a superseded refresh does no more database
	 * work; on failure completecallloglist keeps its earlier value.
	 */
	protected void readcallhistory(RefreshCallHistoryAsyncTask task) {
		try {
			LogPrint.LogOut(TAG, "In ContactDetail Screen readcallhistory-------------------------");

			if (!task.taskCanceled) {
				completecallloglist = ContactData.getInstance(self).DB_CallHistory_readCallLog_Standalone(self);
			}
			// fetch how many times of MISSED CALL recorded
			if (!task.taskCanceled) {
				CallHistoryManager.getInstance().LoadMissedCallDuration(self);
			}
		} catch (Exception ex) {
			LogPrint.LogException(TAG, ex);
		}

	}

	// Reuses the call log already loaded by CallHistoryManager when possible,
	// otherwise reads it from the database
	private boolean ReadCallLogOnContactId(long contactID, boolean forcereloadfromdb, RefreshCallHistoryAsyncTask task) {
		// Held for the whole read so two refresh tasks never build completecallloglist and
		// mcallloglist at the same time; a task that has been flagged still waits here, then
		// returns at the first check.
		synchronized (callhistoryLock) {
			try {
				if (task.taskCanceled) {
					LogPrint.LogOut(TAG, "ReadCallLogOnContactId: Task Canceled");
					return false;
				}
				// Reload whole call history.
				if (forcereloadfromdb
						|| CallHistoryManager.getInstance().getCallLogRecords() == null
						|| CallHistoryManager.bCallLogLoadSuccessfullyAfterAppStart.get() == false) {
					readcallhistory(task);
				} else {
					LogPrint.LogOut(TAG,
							"ReadCallLogOnContactId: ContactData.getInstance(self).mCallLogRecords size = "
									+ CallHistoryManager.getInstance().getCallLogRecords().size()
									+ " RocketDial.bCallLogLoadSuccessfully= " + CallHistoryManager.bCallLogLoadSuccessfullyAfterAppStart);
					LogPrint.LogOut(TAG, "ReadCallLogOnContactId: Generate call log list on ContactData.getInstance(self).mCallLogRecords");
					if (!task.taskCanceled) {
						// A clone is used so filtering and mapping here work on this screen's own
						// list rather than the list held by CallHistoryManager.
						completecallloglist = (ArrayList<CallSMSHistoryItem>) CallHistoryManager.getInstance().getCallLogRecords().clone();
					}
					// fetch how many times of MISSED CALL recorded
					if (!task.taskCanceled) {
						CallHistoryManager.getInstance().LoadMissedCallDuration(self);
					}
				}
				// Checked again after the read, because the read can take long and a newer refresh
				// may have started meanwhile.
				if (task.taskCanceled) {
					LogPrint.LogOut(TAG, "ReadCallLogOnContactId: Task Canceled");
					return false;
				}
				// traverse all contacts and map all the call log list to
				// corresponding contact
				ContactData.getInstance(self).DB_mappingCallLogListtoContact(self, completecallloglist);
				ArrayList<CallSMSHistoryItem> templist = new ArrayList<CallSMSHistoryItem>();
				// The database read can leave the list null when it fails or is skipped on cancel;
				// returning false leaves the previous mcallloglist in place.
				if (completecallloglist == null) {
					LogPrint.LogOut(TAG, "ReadCallLogOnContactId: completecallloglist is NULL");
					return false;
				}
				LogPrint.LogOut(TAG,
						"ReadCallLogOnContactId:completecallloglist.size() =  "
								+CallHistoryManager.getInstance().getCallLogRecords().size());
				if (task.taskCanceled) {
					LogPrint.LogOut(TAG, "ReadCallLogOnContactId: Task Canceled");
					return false;
				}
				// Keeps only entries whose contactid equals the viewed contact; for example, 120
				// records with 7 for this contact give an mcallloglist of size 7, and an empty
				// list gives size 0 and still returns true.
				for (int i = 0; i < completecallloglist.size(); i++) {
					if (completecallloglist.get(i).contactid == contactID) {
						templist.add(completecallloglist.get(i));
					}
				}
				mcallloglist = (ArrayList<CallSMSHistoryItem>) templist.clone();
				LogPrint.LogOut(TAG, "ReadCallLogOnContactId:mcallloglist.size() =  " + mcallloglist.size());

				return true;
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
			return false;
		}
	}

	@Override
	protected void onPause() {
		try {
			// Receivers are registered in onResume and unregistered here so that the pair is
			// balanced for each visible period.
			if (mReceiver01 != null) {
				unregisterReceiver(mReceiver01);
			}
			if (mReceiver02 != null) {
				unregisterReceiver(mReceiver02);
			}
			UnRegisterCallHistoryContentObserver();
			
			// Reset the custom contact item colors
			if (RD_Configuration.b_Config_2825bugfound) {
				if(msystemsettings==null) msystemsettings  = PreferenceManager.getDefaultSharedPreferences(self);
				SharedPreferences.Editor edit_settings = msystemsettings.edit();
				edit_settings.putBoolean("checkbox_usecustomizecolorforcontactitems", false);
				edit_settings.putInt("color_for_contact_firstline",Color.WHITE);
				edit_settings.putInt("color_for_contact_secondline",Color.parseColor("#929292"));
				edit_settings.commit();
				RD_Configuration.b_Config_2825bugfound = false;
			}
			
		} catch (Exception ex) {
			LogPrint.LogException(TAG,ex);
		}
		// Runs even when the cleanup above throws, because the exception is caught first.
		System.gc();
		super.onPause();
	}

	// Method to free memory
	private void unbindDrawables(View view) {
		// Walks the view tree depth first, detaching background callbacks so drawables no longer
		// hold the views.
		if (view != null) {
			try {
	            if (view.getBackground() != null) {
	            	view.getBackground().setCallback(null);
	            }
				if (view instanceof ViewGroup) {
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
						unbindDrawables(((ViewGroup) view).getChildAt(i));
					}
					// AdapterView does not support removeAllViews, so its children are detached
					// only through the recursion above.
					if (!(view instanceof AdapterView)) {
						try{
							((ViewGroup) view).removeAllViews();
						}
						catch (Exception e){
							
						}
					}
				}
			} catch (Exception ex) {
				LogPrint.LogException(TAG,ex);
			}
		}
	}

	@Override
	protected void onDestroy() {
		try {
			mPhotoLoader = null;
			mLanguageContext = null;
			mUIthreadHandler = null;

			// The database thread is stopped before handler_DB is dropped; work still queued on it
			// is discarded.
			if (handlerThread != null) {
				handlerThread.quit();
				handlerThread = null;
			}
			handler_DB = null;

			mUIthreadHandler = null;
			if (smsObserver != null) {
				getContentResolver().unregisterContentObserver(smsObserver);
				smsObserver = null;
			}
			if (mcontactdetail_main_layout != null) {
				mcontactdetail_main_layout.setBackgroundDrawable(null);
			}
			if (getWindow() != null) {
				getWindow().setBackgroundDrawable(null);
			}
			
			// The background was removed from the layout and window first, so the bitmap is no
			// longer drawn when it is recycled.
			if (mBackGroundBitmap != null && !mBackGroundBitmap.isRecycled()) {
				mBackGroundBitmap.recycle();
				mBackGroundBitmap = null;
			}

			if (completecallloglist != null) {
				completecallloglist.clear();
				completecallloglist = null;
			}

			if (mcallloglist != null) {
				mcallloglist.clear();
				mcallloglist = null;
			}
			if (msmsloglist != null) {
				msmsloglist.clear();
				msmsloglist = null;
			}

			unbindDrawables(myTabhost);
			
		} catch (Exception ex) {
			LogPrint.LogException(TAG,ex);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		try {
			super.onResume(); 

			IntentFilter mFilter01 = new IntentFilter(Common.SMS_SEND_ACTIOIN);
			mReceiver01 = new mServiceReceiver();
			registerReceiver(mReceiver01, mFilter01);
			IntentFilter mFilter02 = new IntentFilter(Common.SMS_DELIVERED_ACTION);
			mReceiver02 = new mDeliverReceiver();
			registerReceiver(mReceiver02, mFilter02);

			// The static flag lets another screen ask for a reload; it is cleared after posting,
			// so the reload runs once per request.
			if (bNeedReloadContactInfo == true) {
				LogPrint.LogOut(TAG, "Need Reload Contact Info");
				refreshContactDetails();
				bNeedReloadContactInfo = false;
			}

			initApplicationLocale(); // Refresh the app locale

			// Enable callhistory live refresh when activity comes back from
			// background
			RegisterCallHistoryContentObserver();
		} catch (Exception ex) {
			LogPrint.LogException(TAG,ex);
		}
	}

	private void refreshContactDetails() {
		try {
			// Runs on the database thread; the UI is told through
			// MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED once the data is read, rather than being
			// touched here.
			handler_DB.post(new Runnable() {
				public void run() {
					try {
						
						ContactData.getInstance(self).DB_UpdateContactData_onContactID(self, contactForView, contactForView.contactid,0L);
						
						// Check on it again
						checkHDPhotoStatus();

						resetContactlist();
						// remove the contact image from the caches
						ContactPhotoLoader.clearPhotoInCache(self, contactForView.photo_id);
						bitmapmemorycache.removeBitmapFromMemoryCache(1, self, "" + contactForView.contactid);
						bitmapmemorycache.removeBitmapFromMemoryCache(1, self, "" + contactForView.contactid);
						
						LogPrint.LogOut(TAG, "Read Contact Data successfully ");
						SendMessageToUIThread(MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED);
					} catch (Exception ex) {
						LogPrint.LogException(TAG,ex);
					}
				}
			});
		} catch (Exception ex) {
			LogPrint.LogException(TAG,ex);
		}

		return;
	}

	/**
	 * Status 5 means no storage is available, 1 means an HD file exists for this contact id, and 2
	 * means none does; 2 is also the field's starting value.
	 */
	protected void checkHDPhotoStatus() {
		if (!ImageManager.hasStorage()) {
			bhdphotostatus = 5;
		} else {
			// The file name is built from the contact id, for example contact 42 gives HD42.png in
			// that folder.
			String filepath = "/sdcard/rocketdial/" + "HD" + contactForView.contactid + ".png";
			File file = new File(filepath);
			if (file.exists()) {
				bhdphotostatus = 1;
			} else {
				bhdphotostatus = 2;
			}
		}
	}
	
public class SMSDBObserver extends ContentObserver {
		
		private Context mcontext;

		public SMSDBObserver(Handler handler,Context context) {
			super(handler);
			mcontext = context;
		}

		// Reloads the SMS history of the contact's phone numbers
		@Override
		public void onChange(boolean selfChange) {
			// The phone numbers are read again each time, so numbers added or removed since the
			// screen opened are included.
			ArrayList<ContactField> phonelist = ContactData.getInstance(self).DB_ReadUpdatePhoneListOnContactID(self, contactForView.contactid,0);
			
			ReadSMSLogOnPhoneNumber(phonelist);
			// The UI is only notified when a list is there to show.
			if (msmsloglist == null) {
				LogPrint.LogOut("DEBUG", "SOME ERROR HAPPEN, should not be NULL");
			} else {
				SendMessageToUIThread(MESSAGE_SMSLOG_UPDATED);
				super.onChange(selfChange);
			}
		}
	}
	
	 public class mDeliverReceiver extends BroadcastReceiver {
	        //************************************************
	        public void onReceive(Context context, Intent intent) {
	        	LogPrint.LogOut(TAG, "mServiceReceiver onReceive called ,intent = " + intent.toString());
	            try
	            {
	                // The result code is the one set by the sender of the delivery broadcast;
	                // codes other than OK and CANCELED show nothing.
	                switch (getResultCode())
	                {
	                    case Activity.RESULT_OK:
	                        Toast.makeText(getBaseContext(), "SMS delivered", Toast.LENGTH_SHORT).show();
	                        break;
	                    case Activity.RESULT_CANCELED:
	                        Toast.makeText(getBaseContext(), "SMS not delivered",
	                                Toast.LENGTH_SHORT).show();
	                        break;
	                }
	            }catch (Exception e)
	            {
	            	e.getStackTrace();
	            }
	        }
	        //************************************************
	    } 
	
	
}

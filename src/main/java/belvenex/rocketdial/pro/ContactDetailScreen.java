/*
 * Displays one contact on three pages: profile, call history and SMS history. A TabHost and a
 * MyViewPager are kept in step by the tab and page callbacks. Contact, call log and SMS reads run
 * on a private HandlerThread or in a RefreshCallHistoryAsyncTask, and results come back to the UI
 * thread as String messages through the static mUIthreadHandler. onCreate reads preferences,
 * applies the skin in two passes around setContentView and builds the tabs; each page's dofill
 * method binds an adapter that is refilled when its message arrives. Dialogs and the option menu
 * pass edits, deletions, notes, ringtones, groups and HD photos to ContactData or to other
 * activities, and onActivityResult completes those flows.
 */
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
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import com.google.analytics.tracking.android.MapBuilder;
import belvenex.rocketdial.pro.Adapters.CallLogDetail_ContactDetailScreenAdapter;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.BlackList;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import belvenex.rocketdial.pro.Adapters.PreferenceAdapter;
import belvenex.rocketdial.pro.Adapters.SMSLogDetail_ContactDetailScreen;
import belvenex.rocketdial.pro.datatypes.PreferenceItem;
import belvenex.rocketdial.pro.notes.NoteEditor;
import belvenex.rocketdial.pro.notes.NotePad;
import belvenex.rocketdial.pro.ui.DropDownMenuBuilder;
import android.content.ContentUris;
import android.text.ClipboardManager;
import belvenex.rocketdial.pro.notes.NoteViewer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.graphics.drawable.Drawable;
import belvenex.rocketdial.pro.dataloader.FavoritesManager;
import belvenex.rocketdial.pro.datatypes.RawContactInfo;
import belvenex.rocketdial.pro.tabs.FavoriteScreenTab;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import com.google.analytics.tracking.android.Tracker;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.util.Log;
import android.view.MenuItem;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.widget.CheckBox;
import android.view.Display;
import android.content.res.Configuration;
import android.content.res.Resources;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import java.util.Locale;
import android.os.AsyncTask;

/**
 * Implements both TabHost.OnTabChangeListener and ViewPager.OnPageChangeListener, so a tab tap
 * moves the pager through onTabChanged and a swipe moves the tab through onPageSelected. Each side
 * only fires when its index really changes, so the two callbacks do not bounce off each other.
 */
public class ContactDetailScreen extends Activity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * Start-page indices matching the STARTSCREEN extra read in onCreate: 0 is the profile, 1 the
	 * call history and 2 the SMS history. The switch in onCreate uses the same values as literals,
	 * and any unknown value falls back to the profile page.
	 */
	public static final int SCREEN_INFO = 0;
	public static final int SCREEN_CALLHISTORY = 1;
	public static final int SCREEN_SMSHISTORY = 2;
	public static final String SMS_URI_ALL = "content://sms/";
	/**
	 * Static so that worker runnables, content observers, receivers and dialog callbacks can all
	 * reach the UI thread through SendMessageToUIThread. It is created in onCreate and set to null
	 * in onDestroy. After that, SendMessageToUIThread drops every message instead of throwing.
	 */
	public static Handler mUIthreadHandler;
	/**
	 * Static reload request. It is raised before the contact editor, note editor or note viewer is
	 * launched, and by onActivityResult for request code 2. onResume tests it, queues
	 * refreshContactDetails and lowers it again, so one return from an editor triggers exactly one
	 * reload.
	 */
	public static boolean bNeedReloadContactInfo = false;
	public static String mTargetPhone;
	protected static final String TAG = "ContactDetailScreen";
	public static final float DISPLAY_NAME_TEXTSIZE = 22.0f;
	public static final float HEADERBAR_INFO_TEXTSIZE = 12.0f;
	/**
	 * Request codes for the HD photo flow. askforsetHDPhoto passes the literals 23, 24 and 25 to
	 * HDPhotoManager, and onActivityResult branches on the same literals. A camera result (25) is
	 * cropped and comes back again as 23.
	 */
	public static final int REQUEST_PHOTO_PICKED_WITH_ROCKET_PHOTO_PICKER = 23;
	public static final int REQUEST_PHOTO_PICKED_WITH_DATA = 24;
	public static final int REQUEST_CAMERA_WITH_DATA = 25;
	// These Strings are for tracker
	private static final String TRACKER_CONTACTDETAIL_PROFILE_SCRREN = "belvenex.rocketdial.pro.ContactDetailScreen.ProfileScreen";
	private static final String TRACKER_CONTACTDETAIL_HISTORY_SCRREN = "belvenex.rocketdial.pro.ContactDetailScreen.HistoryScreen";
	private static final String TRACKER_CONTACTDETAIL_SMS_HISTORY_SCRREN = "belvenex.rocketdial.pro.ContactDetailScreen.SMSHistoryScreen";
	private static final String ACTION_VIEW = "android.intent.action.VIEW";
    /**
     * Command ids 0 to 6 for edit, edit photo, share, delete, add note, place on home and clear
     * log. onCreateOptionsMenu and checkInitOptionMenu list the items in this order, and
     * handleOptionMenuSelected switches on the same values as literals.
     */
    private static final int MENU_EDIT_CONTACT = 0;
    private static final int MENU_EDIT_CONTACT_PHOTO = 1;
    private static final int MENU_SHARE_CONTACT = 2;
    private static final int MENU_DELETE_CONTACT = 3;
    private static final int MENU_ADD_NOTES = 4;
    private static final int MENU_PLACE_ON_HOME = 5;
    private static final int MENU_CLEAR_ALL_HISTORY = 6;
	/**
	 * Tags shared by initTabHost, which gives them to the tab indicators, and
	 * tabpageadapter.addPage, which gives them to the pager pages. onTabChanged turns a tag into a
	 * pager index with getIndexByTag, so the tab tags and page tags must be identical.
	 */
	protected static final String TABID_SMS_HISTORY = "TABID_SMS_HISTORY";
	protected static final String TABID_PROFILE = "TABID_PROFILE";
	protected static final String TABID_CALL_HISTORY = "TABID_CALL_HISTORY";
	// These Strings are for handler
	protected static final String MESSAGE_CALLLOG_UPDATED = "MESSAGE_CALLLOG_UPDATED";
	protected static final String MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED = "MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED";
	protected static final String MESSAGE_SMSLOG_UPDATED = "MESSAGE_SMSLOG_UPDATED";
	protected static final String MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED = "MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED";
	/**
	 * Filled from the default display metrics each time askforsetHDPhoto runs; they are only
	 * logged.
	 */
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Held by ReadCallLogOnContactId for a whole rebuild. An older RefreshCallHistoryAsyncTask and
	 * the one that replaced it therefore cannot interleave their writes to completecallloglist and
	 * mcallloglist.
	 */
	public Object callhistoryLock = new Object();
	public boolean initialized;
	// Shows call history/SMS history and profile in one screen
	public MyViewPager myTabPage;
	/**
	 * Pager adapter built in onCreate. initTabHost adds one page per tab, in the same order as the
	 * tabs, so pager index i and tab index i refer to the same tag.
	 */
	public ContactDetailScreenTabPageAdapter tabpageadapter;
	private ListView mcontactdetail_app_contactdetails;
	public View mProfileView;
	public View mSMSHistoryView;
	public View mCallHistoryView;
	/**
	 * Single background looper started in onCreate. Every Runnable posted to handler_DB runs in
	 * posting order on this one thread, so contact reloads, call log deletions, favorite reads and
	 * SMS reads never overlap one another. onDestroy quits it.
	 */
	private HandlerThread handlerThread;
	private Handler handler_DB;
	// this is the contact data for the target contact
	protected Contact contactForView = new Contact();
	// for Direct Group sms
	public ArrayList<Contact> mTargetGroupUserlist;
	private Context mLanguageContext;
	private Context mDrawableContext;
	/**
	 * This contact's slice of the call log. ReadCallLogOnContactId rebuilds it from
	 * completecallloglist by matching contactid, and it is replaced by a new list rather than
	 * changed in place. The call history adapter only receives the new list when
	 * updateOnDBChange_CallHistory runs on the UI thread.
	 */
	private ArrayList<CallSMSHistoryItem> mcallloglist = new ArrayList<CallSMSHistoryItem>();
	/**
	 * The whole device call log, either read fresh by readcallhistory or cloned from
	 * CallHistoryManager's records. The per-contact filter in ReadCallLogOnContactId reads it.
	 */
	private ArrayList<CallSMSHistoryItem> completecallloglist;
	/**
	 * True when the launching intent carried an APPLICATION_SKIN extra, meaning the caller also
	 * supplied CONTACTID and related extras. When false, onCreate tries to read the contact id
	 * from a contacts VIEW intent through checkInvokingIntent.
	 */
	private boolean bIsFromRocketDial;
	/**
	 * Tracks whether the star in the header shows the contact as a favorite.
	 * UpdateUserisFavoriteImage sets it from FavoritesManager's list, and the star's touch
	 * listener flips it.
	 */
	private boolean bContactisFavorite;
	/**
	 * Never read within this class.
	 */
	private boolean mShowSMS = false;
	// For HD Photo
	protected int bhdphotostatus = 2;
	/**
	 * Created by doFill_Profile through initHDPhotoManager. The album, camera and crop steps of
	 * the HD photo flow all go through it, and onActivityResult reads its mCurrentPhotoFile after
	 * a camera shot.
	 */
	private HDPhotoManager mHDPhotomanager;
	// Call History
	private ListView mcalllogdetail_calldetail;
	/**
	 * The latest call log loader. refresh_CallHistoryFromDB flags the previous one through
	 * taskCanceled before replacing this reference.
	 */
	private RefreshCallHistoryAsyncTask mRefreshCallHistoryTask;
	/**
	 * Created once and then registered and unregistered on every resume and pause, so the same
	 * instance is reused across those cycles.
	 */
	private CallContentObserver mcallhistoryobserver;
	// wechat
	public long mWechatContactId;
	/**
	 * Passed to both history adapters. Within this class it is only read, so the adapters receive
	 * null unless another class sets it.
	 */
	private Bitmap mContactbitmap;
	private ImageView mbadge;
	protected boolean mIsKnownContact;
	//SMS & Call Log
	private String mLocale;
	/**
	 * Set only by a successful RefreshCallHistoryAsyncTask that was not replaced. Until then
	 * updateOnDBChange_CallHistory keeps showing the updating text, and doActionOnPageChanged
	 * starts a new load each time the call history page is shown.
	 */
	protected boolean bCallLogLoaded;
	private TextView contactdetail_app_textmessage_sms;
	
	private TabHost myTabhost;
	private TextView mcontactinfo_displayname;

	/**
	 * Both receivers are created and registered in onResume and unregistered in onPause. They
	 * report the sent and delivered results of messages started from this screen.
	 */
	private mServiceReceiver mReceiver01;
	private mDeliverReceiver mReceiver02;
	/**
	 * Shared memory cache of contact bitmaps keyed by contact id as a string. It is evicted after
	 * any photo change so other screens redraw with the new image.
	 */
	private BitmapMemoryCache bitmapmemorycache;
	String phonenumber;
	private ContactFieldAdapter Phone_ContactFieldAdapter;
	/**
	 * Public page flags that are never read or written within this class.
	 */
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
	/**
	 * Registered by initSMSSendBar and unregistered and nulled in onDestroy.
	 */
	private SMSDBObserver smsObserver;
	// The items from the database query will eventually get mapped on there
	private ArrayList<CallSMSHistoryItem> msmsloglist = new ArrayList<CallSMSHistoryItem>();
	private ImageButton contactdetail_app_activity_smsbutton;
	private RelativeLayout mcontactdetail_main_topbar;
	/**
	 * Copied from the dialog checkbox when the user picks album or camera in askforsetHDPhoto, and
	 * reset to false each time that dialog opens. onActivityResult writes the new picture into the
	 * contacts database only while it is true; the HD file itself is handled either way.
	 */
	protected boolean bSetCurrentPhotoToDB = false;
	
	/**
	 * Flat row list for the profile page. Each section that has data adds a header ContactField
	 * followed by its items. resetContactlist rebuilds it in place on the DB thread, and the UI
	 * thread hands it to a fresh ContactFieldAdapter when MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED
	 * arrives.
	 */
	private ArrayList<ContactField> m_contactfiled_list_to_set;
	/**
	 * Every group visible under the current account filter. initGroupList reads it, or
	 * SetContactGroup reads it lazily, and it supplies the choices and their order for the group
	 * dialog.
	 */
	private ArrayList<GroupItem> m_alllist;
	/**
	 * Raw list of PreferenceItem entries for the drop-down menu, rebuilt from scratch on every
	 * showDropDownOptionMenu call.
	 */
	private ArrayList list_dialer;
	public boolean bIsWechatAccount = false;
	// WhatsApp
	public boolean bIsWhatsAppAccount = false;
	private ContactData contactdata;
	/**
	 * Scratch list reused when a contact is taken out of favorites. A clone of it becomes
	 * FavoritesManager's list.
	 */
	protected ArrayList<Contact> mlisttostore;
	private boolean mshowUSareaCodeinCallHistory;
	/**
	 * One shared header instance for the "other" section. initNickName_Notes_List adds it when
	 * there are nicknames or notes. initGroupList, initRingTone and initHDphoto each add it only
	 * when contains() says it is missing, so the header appears once and sits before the first of
	 * those rows.
	 */
	private ContactField m_otherheader;
	private SharedPreferences msetttings;
	/**
	 * Drawable ids chosen by the early pass of initApplicationTheme. The toolbox drawable is
	 * applied to the history bottom bars when the history pages are refreshed.
	 */
	private int mToolbarresource = R.drawable.toolbox;
	/**
	 * 1 for skins paired with a dark AppCompat theme and 2 for those paired with a light one.
	 * Unless custom item colors are on, it decides whether the important text color becomes white
	 * or black.
	 */
	private int bThemeStype = 1;
	private int mtopbarresource = R.drawable.topbar;
	/**
	 * Decoded by setBackgroundonFileName and kept only so that onDestroy can recycle it once the
	 * layout no longer shows it.
	 */
	private Bitmap mBackGroundBitmap;
	/**
	 * Default SharedPreferences, created lazily by whichever of readPreference,
	 * initApplicationLocale or onPause runs first.
	 */
	private SharedPreferences msystemsettings;
	public RD_Skin_Resource mSkinResource;
	private TextView contactdetail_app_showtotal;
	private TextView contactdetail_app_textmessage;
	private LinearLayout mcontactdetail_app_activity_bottombar;
	private ImageButton mcontactdetail_app_activity_callbutton2;
	private ImageButton mcontactdetail_app_activity_callbutton1;
	/**
	 * Start page from the STARTSCREEN extra, used by the switch at the end of onCreate.
	 */
	private int mStartScreen;
	/**
	 * Theme package name read in readPreference. When the stored value is empty it is built from
	 * the skin id, and it is passed to RocketDial.LoadThemeConfigurations for skins outside 1 to
	 * 9.
	 */
	private String mSelectedThemePackageName;
	/**
	 * Language-aware string source used by most labels, dialogs and toasts. It is assigned only in
	 * initApplicationLocale, which runs from onResume.
	 */
	private RD_Lan_Resource mResource;
	/**
	 * Reference to the activity that inner classes and runnables use as a Context. onCreate
	 * assigns it again.
	 */
	private ContactDetailScreen self = this;

	/**
	 * Paired with onStop so that EasyTracker records when this activity becomes visible and when
	 * it stops being visible.
	 */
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
	 * Starts a new RefreshCallHistoryAsyncTask and flags the previous one through taskCanceled
	 * instead of calling AsyncTask.cancel. The old worker checks the flag between steps, and its
	 * onPostExecute checks it before posting MESSAGE_CALLLOG_UPDATED, so only the newest load
	 * updates the page. Passing true skips CallHistoryManager's records and reads from the
	 * database.
	 */
	private void refresh_CallHistoryFromDB(boolean forcetoreloadfromDB) {
		try {
			LogPrint.LogOut(TAG, "Start to refrsh refresh_CallHistoryFromDB ");
			// isCancelled only becomes true after AsyncTask.cancel, which this class never calls,
			// so any earlier task gets flagged here.
			if (mRefreshCallHistoryTask != null && !mRefreshCallHistoryTask.isCancelled()) {
				mRefreshCallHistoryTask.taskCanceled = true;
			}
			mRefreshCallHistoryTask = new RefreshCallHistoryAsyncTask();
			mRefreshCallHistoryTask.execute(forcetoreloadfromDB);
		} catch (Exception ex) {
			LogPrint.LogException(TAG, ex);
		}
	}

	/**
	 * Reloads the call history whenever the call log provider reports a change, while the screen
	 * sits between onResume and onPause.
	 */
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
			// Passes true so the read goes to the database rather than to CallHistoryManager's
			// records.
			refresh_CallHistoryFromDB(true);
		}
	}

	/**
	 * Creates the observer once, then registers it on CallLog.Calls.CONTENT_URI without
	 * descendants. onResume calls this and onPause undoes it, so call log changes made while the
	 * screen is paused are not reported.
	 */
	private void RegisterCallHistoryContentObserver() {
		if (mcallhistoryobserver == null) {
			// The Handler belongs to the thread that first calls this, which is the UI thread via
			// onResume. onChange therefore runs there, and starting an AsyncTask from it is
			// allowed.
			mcallhistoryobserver = new CallContentObserver(self, new Handler());
		}
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false, mcallhistoryobserver);
	}

	private void UnRegisterCallHistoryContentObserver() {
		if (mcallhistoryobserver != null) {
			getContentResolver().unregisterContentObserver(mcallhistoryobserver);
		}
	}

	/**
	 * Runs on the AsyncTask worker. It reads the full call log into completecallloglist, then asks
	 * CallHistoryManager to load missed call durations, skipping each step once the task has been
	 * replaced. An exception is logged and leaves the previous completecallloglist in place.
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
		// Held for the whole rebuild. Every early return yields false, so onPostExecute then
		// leaves bCallLogLoaded and the page untouched.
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
					// Reached when the caller forces a reload, when CallHistoryManager has no
					// records, or when its load-after-start flag is still false. A refresh from
					// the ContentObserver always comes here.
					readcallhistory(task);
				} else {
					LogPrint.LogOut(TAG,
							"ReadCallLogOnContactId: ContactData.getInstance(self).mCallLogRecords size = "
									+ CallHistoryManager.getInstance().getCallLogRecords().size()
									+ " RocketDial.bCallLogLoadSuccessfully= " + CallHistoryManager.bCallLogLoadSuccessfullyAfterAppStart);
					LogPrint.LogOut(TAG, "ReadCallLogOnContactId: Generate call log list on ContactData.getInstance(self).mCallLogRecords");
					if (!task.taskCanceled) {
						// ArrayList.clone is a shallow copy. The list itself is private to this
						// screen, but the CallSMSHistoryItem objects are the same instances
						// CallHistoryManager holds.
						completecallloglist = (ArrayList<CallSMSHistoryItem>) CallHistoryManager.getInstance().getCallLogRecords().clone();
					}
					// fetch how many times of MISSED CALL recorded
					if (!task.taskCanceled) {
						CallHistoryManager.getInstance().LoadMissedCallDuration(self);
					}
				}
				if (task.taskCanceled) {
					LogPrint.LogOut(TAG, "ReadCallLogOnContactId: Task Canceled");
					return false;
				}
				// traverse all contacts and map all the call log list to
				// corresponding contact
				ContactData.getInstance(self).DB_mappingCallLogListtoContact(self, completecallloglist);
				ArrayList<CallSMSHistoryItem> templist = new ArrayList<CallSMSHistoryItem>();
				if (completecallloglist == null) {
					LogPrint.LogOut(TAG, "ReadCallLogOnContactId: completecallloglist is NULL");
					return false;
				}
				LogPrint.LogOut(TAG,
						"ReadCallLogOnContactId:completecallloglist.size() =  "
								+completecallloglist.size());
				if (task.taskCanceled) {
					LogPrint.LogOut(TAG, "ReadCallLogOnContactId: Task Canceled");
					return false;
				}
				// Linear scan that keeps items whose contactid equals this contact, in log order.
				// A 500-entry log holding 12 rows for contact 42 leaves templist with those 12
				// rows.
				for (int i = 0; i < completecallloglist.size(); i++) {
					if (completecallloglist.get(i).contactid == contactID) {
						templist.add(completecallloglist.get(i));
					}
				}
				mcallloglist = (ArrayList<CallSMSHistoryItem>) templist.clone();
				LogPrint.LogOut(TAG, "ReadCallLogOnContactId:mcallloglist.size() =  " + mcallloglist.size());

				// True even when no row matched. An empty result still sets bCallLogLoaded, so the
				// page then shows the no-history text instead of the updating text.
				return true;
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
			return false;
		}
	}

	/**
	 * Unregisters both SMS result receivers and the call log observer that onResume registered.
	 * The receivers are created again on each resume, so this keeps exactly one live registration
	 * of each.
	 */
	@Override
	protected void onPause() {
		try {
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
		System.gc();
		super.onPause();
	}

	// Method to free memory
	private void unbindDrawables(View view) {
		// Walks the view tree depth first, detaching each background drawable's callback, then
		// empties every ViewGroup. AdapterView subclasses are skipped because their removeAllViews
		// throws UnsupportedOperationException, and any other failure of removeAllViews is
		// swallowed so the walk goes on.
		if (view != null) {
			try {
	            if (view.getBackground() != null) {
	            	view.getBackground().setCallback(null);
	            }
				if (view instanceof ViewGroup) {
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
						unbindDrawables(((ViewGroup) view).getChildAt(i));
					}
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
		// Teardown order matters. Handlers and the DB thread go first, then the SMS observer, then
		// the backgrounds. The background bitmap is recycled only after no view holds it, and the
		// view tree is unbound last.
		try {
			mPhotoLoader = null;
			mLanguageContext = null;
			// With the static handler null, SendMessageToUIThread ignores messages from any
			// runnable still running on the DB thread.
			mUIthreadHandler = null;

			if (handlerThread != null) {
				// Looper.quit ends the loop without running the runnables still queued on
				// handler_DB. A runnable already executing finishes on its own.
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
				// Both backgrounds are cleared before mBackGroundBitmap is recycled below, so
				// nothing draws a recycled bitmap.
				mcontactdetail_main_layout.setBackgroundDrawable(null);
			}
			if (getWindow() != null) {
				getWindow().setBackgroundDrawable(null);
			}
			
			if (mBackGroundBitmap != null && !mBackGroundBitmap.isRecycled()) {
				mBackGroundBitmap.recycle();
				mBackGroundBitmap = null;
			}

			// All three lists are emptied and nulled. A background read that finishes afterwards
			// may assign a new msmsloglist, but its message is dropped because the handler is
			// null.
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
			// super.onResume is called first. Everything else in this method sits inside the try,
			// so one failure skips all the later steps of this resume.
			super.onResume(); 

			// The receivers are new instances on every resume and are matched by the unregister
			// calls in onPause.
			IntentFilter mFilter01 = new IntentFilter(Common.SMS_SEND_ACTIOIN);
			mReceiver01 = new mServiceReceiver();
			registerReceiver(mReceiver01, mFilter01);
			IntentFilter mFilter02 = new IntentFilter(Common.SMS_DELIVERED_ACTION);
			mReceiver02 = new mDeliverReceiver();
			registerReceiver(mReceiver02, mFilter02);

			// A reload requested by an editor launch is queued on the DB thread here, before the
			// locale and mResource are rebuilt below. The UI-thread message that the reload posts
			// is handled later, after this method has returned.
			if (bNeedReloadContactInfo == true) {
				LogPrint.LogOut(TAG, "Need Reload Contact Info");
				refreshContactDetails();
				bNeedReloadContactInfo = false;
			}

			// Rebuilds mResource and the locale on every resume, so a language change made
			// elsewhere shows up when the user returns.
			initApplicationLocale(); // Refresh the app locale

			// Enable callhistory live refresh when activity comes back from
			// background
			RegisterCallHistoryContentObserver();
		} catch (Exception ex) {
			LogPrint.LogException(TAG,ex);
		}
	}

	/**
	 * Queues on the DB thread a full reread of contactForView, the HD photo status and the profile
	 * rows. It also evicts this contact's cached photo bitmaps, then posts
	 * MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED so the UI thread rebuilds the header and adapter.
	 * Unlike initContactDetails it does not read the ringtone again or look at the chat accounts.
	 */
	private void refreshContactDetails() {
		try {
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
	 * Sets bhdphotostatus from storage availability and the per-contact HD file. No storage gives
	 * 5. Otherwise HD<contactid>.png in the app's sdcard folder gives 1 when it exists and 2 when
	 * it does not; contact 42, for example, checks HD42.png.
	 */
	protected void checkHDPhotoStatus() {
		if (!ImageManager.hasStorage()) {
			bhdphotostatus = 5;
		} else {
			String filepath = "/sdcard/rocketdial/" + "HD" + contactForView.contactid + ".png";
			File file = new File(filepath);
			if (file.exists()) {
				bhdphotostatus = 1;
			} else {
				bhdphotostatus = 2;
			}
		}
	}
	
/**
 * Registered by initSMSSendBar on the whole SMS provider tree with descendants, so any message
 * change, not only this contact's, rebuilds the SMS list.
 */
public class SMSDBObserver extends ContentObserver {
		
		private Context mcontext;

		public SMSDBObserver(Handler handler,Context context) {
			super(handler);
			mcontext = context;
		}

		// Reloads the SMS history of the contact's phone numbers
		@Override
		public void onChange(boolean selfChange) {
			// Runs on the Looper of the Handler that initSMSSendBar passed in. It rereads the
			// contact's phone numbers each time, so a number added since the screen opened is
			// included.
			ArrayList<ContactField> phonelist = ContactData.getInstance(self).DB_ReadUpdatePhoneListOnContactID(self, contactForView.contactid,0);
			
			ReadSMSLogOnPhoneNumber(phonelist);
			// msmsloglist is only null after onDestroy has cleared it. In that case no update is
			// posted.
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
	        	// Reports delivery results for Common.SMS_DELIVERED_ACTION broadcasts. RESULT_OK
	        	// and RESULT_CANCELED each show a short toast; any other result code shows
	        	// nothing.
	        	LogPrint.LogOut(TAG, "mServiceReceiver onReceive called ,intent = " + intent.toString());
	            try
	            {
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

	
	/**
	 * Handed to the call log adapter so that a row's menu control opens the same action dialog as
	 * a long press on that row.
	 */
	public class OnItemMenuSettingClickedListener {
		public void onItemMenuClicked(CallSMSHistoryItem Item, int pos) {
			doProcessCallLogItemLongClick(Item, pos);
		}
	}

	
	/**
	 * Binds the call history page. It shows the updating text, sets a CallLogDetail adapter on the
	 * current mcallloglist, and wires the call, second-SIM call and message buttons plus row click
	 * and long press. It loads no data itself; rows appear when MESSAGE_CALLLOG_UPDATED later
	 * calls updateOnDBChange_CallHistory.
	 */
	void dofill_History() {
		try {
				contactdetail_app_textmessage = (TextView) findViewById(R.id.contactdetail_app_textmessage);
				mcontactdetail_app_activity_bottombar = (LinearLayout) findViewById(R.id.contactdetail_app_activity_bottombar);
				
				contactdetail_app_textmessage.setVisibility(View.VISIBLE);
				contactdetail_app_textmessage.setText(mResource.getString(R.string.updating));
				contactdetail_app_textmessage.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
							
				
				contactdetail_app_showtotal = (TextView) findViewById(R.id.contactdetail_app_showtotal);				
				contactdetail_app_showtotal.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.listview_headerbar));
				contactdetail_app_showtotal.setText(mResource.getString(R.string.all_calllog));
				contactdetail_app_showtotal.setTextColor(RD_Configuration.mListViewHeader_Color);
				
				
				// mcallloglist may still be empty at this point, which is why the updating text
				// was just shown.
				CallLogDetail_ContactDetailScreenAdapter mdapter=new CallLogDetail_ContactDetailScreenAdapter(self, 
						 mcallloglist,false, RD_Configuration.b_Config_Use24hourformat,
						 RD_Configuration.m_Config_calllogdateformat,
						 RD_Configuration.m_Config_SkinUsed,
						 mContactbitmap,
						 mResource,
						 mSkinResource);
				
				mdapter.setOnItemMenuSettingClickedListener(new OnItemMenuSettingClickedListener());
				mdapter.setCheckBoxEnable(false);
				
				if (mcalllogdetail_calldetail==null)
					mcalllogdetail_calldetail = (ListView) findViewById(R.id.contactdetail_app_activitys);
				
				// -1 means no divider color. initApplicationTheme resets it to -1 on every early
				// pass and sets a color only for skin 6; otherwise a translucent grey divider is
				// used.
				if (RD_Configuration.mListViewDividerColor!=-1)
				{
					mcalllogdetail_calldetail.setDivider(new ColorDrawable(RD_Configuration.mListViewDividerColor));
					mcalllogdetail_calldetail.setDividerHeight(1);
				}
				else
				{
					mcalllogdetail_calldetail.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
					mcalllogdetail_calldetail.setDividerHeight(1);
				}
				
				mcalllogdetail_calldetail.setSelector(android.R.color.transparent);
				
				mcalllogdetail_calldetail.setAdapter(mdapter);
				
				mcontactdetail_app_activity_bottombar = (LinearLayout) findViewById(R.id.contactdetail_app_activity_bottombar);
				mcontactdetail_app_activity_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.toolbox));
				mcontactdetail_app_activity_bottombar.setVisibility(View.VISIBLE);

				mcontactdetail_app_activity_callbutton1 = (ImageButton) findViewById(R.id.contactdetail_app_activity_callbutton);
				mcontactdetail_app_activity_callbutton1.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_dialbutton));
				mcontactdetail_app_activity_callbutton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						// With SIM mode 1 and the dual-button option on, this button targets SIM
						// index 0 and the second button index 1. Otherwise -1 is passed, and the
						// second button is hidden further down.
						if (RD_Configuration.b_Config_SIMmode==1 && RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen) {
							Common.ask_forNumberListForOperations
								(self,contactForView, 1, null, true,mResource,0);
							
						}
						else
						{
							Common.ask_forNumberListForOperations
							(self,contactForView, 1, null, true,mResource,-1);
						}
						
						EasyTracker easyTracker = EasyTracker.getInstance(self);
						easyTracker.send(MapBuilder.createEvent("ui_action","button_press","contact_detail_screen_history_call",null).build());

					}
				});
				
				
				mcontactdetail_app_activity_callbutton2 = (ImageButton) findViewById(R.id.contactdetail_app_activity_callbutton2);
				mcontactdetail_app_activity_callbutton2.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_dialbutton_sim2));
				mcontactdetail_app_activity_callbutton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
							Common.ask_forNumberListForOperations
								(self,contactForView, 1, null, true,mResource,1);
						
							
						EasyTracker easyTracker = EasyTracker.getInstance(self);
						easyTracker.send(MapBuilder.createEvent("ui_action","button_press","contact_detail_screen_history_call_sim2",null).build());

					}
				});
				
				contactdetail_main_seperator3 = (ImageView) findViewById(R.id.contactdetail_main_seperator3);
				
				// Must match the branch in the click listener above. The SIM1 icon and the second
				// button with its separator are shown only in dual-button mode.
				if (RD_Configuration.b_Config_SIMmode==1 && RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen)
				{
					mcontactdetail_app_activity_callbutton1.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_dialbutton_sim1));
					mcontactdetail_app_activity_callbutton2.setVisibility(View.VISIBLE);
					contactdetail_main_seperator3.setVisibility(View.VISIBLE);
				}
				else
				{
					mcontactdetail_app_activity_callbutton1.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_dialbutton));
					mcontactdetail_app_activity_callbutton2.setVisibility(View.GONE);
					contactdetail_main_seperator3.setVisibility(View.GONE);
				}
				
				contactdetail_app_activity_smsbutton = (ImageButton) findViewById(R.id.contactdetail_app_activity_smsbutton);
				contactdetail_app_activity_smsbutton.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_smsbutton));
				contactdetail_app_activity_smsbutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//start listview for this contact!
						if (bIsWechatAccount || bIsWhatsAppAccount)
						{
							Bundle b=new Bundle();
							b.putBoolean("ISWECHAT", bIsWechatAccount);
							b.putBoolean("ISWHATSAPP", bIsWhatsAppAccount);
							
							Common.ask_forNumberListForMessage
								(self,contactForView, b, false,mResource);
						}
						else
						{
							Common.ask_forNumberListForOperations
								(self,contactForView, 5, null, false,mResource);
						}
						
						EasyTracker easyTracker = EasyTracker.getInstance(self);
						easyTracker.send(MapBuilder.createEvent("ui_action","button_press","contact_detail_screen_history_message",null).build());

					}
				});
				
				
				
				
				mcalllogdetail_calldetail = (ListView) findViewById(R.id.contactdetail_app_activitys);
				
				// touch events are left to the ListView itself
				mcalllogdetail_calldetail.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						return false;
					}
				});
				
				// setup the fast scroller enabled state here
				mcalllogdetail_calldetail.setFastScrollEnabled(true);
				
				
				mcalllogdetail_calldetail.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int pos, long arg3) {
						CallSMSHistoryItem historyitem=(CallSMSHistoryItem)mcalllogdetail_calldetail.getItemAtPosition(pos);
						
						return doProcessCallLogItemLongClick(historyitem,pos);
					}

				} );
				
				mcalllogdetail_calldetail.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int pos, long arg3) {
						CallSMSHistoryItem historyitem=(CallSMSHistoryItem)mcalllogdetail_calldetail.getItemAtPosition(pos);
						
						// A tap on a call log row dials that row's number and any other row opens
						// an SMS to it. The time_contacted increment only changes the in-memory
						// contact.
						if (historyitem.sms_call_type==CallSMSHistoryItem.TYPE_CALLLOG)
						{
							contactForView.time_contacted++;
							Common.OP_dialnumberdirectly(self,historyitem.phonenumber,-1);
						}else{
							contactForView.time_contacted++;
							Common.OP_sendSMSdirectly(self,historyitem.phonenumber);
						}
					}

				} );
		}catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen",e);
		}

	}

	
	/**
	 * Opens the action dialog for a call log row. It returns false, leaving the long press
	 * unconsumed, for null items, for non-call rows and for the numbers "-1" and "-2". Dialog
	 * indices 0 to 8 follow the order of the actions array: 3 deletes the row, 4 adds a calendar
	 * event, 5 asks before blacklisting every number of the matched contact, and 6 to 8 call with
	 * the configured prefix keys.
	 */
	public boolean doProcessCallLogItemLongClick(CallSMSHistoryItem historyitem,int pos) {

		boolean bReturn = true;

		if (historyitem == null) {
			bReturn = false;
			return bReturn;
		}

		if (historyitem.sms_call_type==CallSMSHistoryItem.TYPE_CALLLOG) {
			// pop up here
			try {
				CallSMSHistoryItem logitem;
				logitem = historyitem;

				String[] actions = null;

				if (logitem.phonenumber != null) {
					if (logitem.phonenumber != null
							&& !logitem.phonenumber.equals("-2")
							&& !logitem.phonenumber.equals("-1")) {


						String contactname = logitem.cachedname;
						
						final String phonenumber=logitem.phonenumber;
						
						
						//fill in Contact temp here!
						ContactField item_onNumber=ContactData.getInstance(self).DB_Contact_getContactIDBasedOnPhoneNumber(self,phonenumber,2);
						LogPrint.LogOut("ContactDetailScreen","Got item_onNumber.contactid = "+item_onNumber.contactid);
						// is a know contact...
						mIsKnownContact=true;
						final Contact temp=ContactData.getInstance(self).Internal_getContactonContactID(self,item_onNumber.contactid);
						LogPrint.LogOut("ContactDetailScreen","Got temp.contactid = "+temp.contactid);
						
						
						if (logitem != null) {
							String callLabel = mResource.getString(R.string.call)
									+ " "
									+ contactname;
							// The label uses the cached name when there is one and falls back to
							// the bare number. With both null, the label built just above stays as
							// it was.
							if (contactname != null) {
								callLabel = mResource.getString(R.string.call) + " "
										+ contactname;
							} else if (contactname == null
									&& phonenumber != null) {
								callLabel = mResource.getString(R.string.call) + " "
										+ phonenumber;
							}

							String editAndCallLabel = mResource.getString(R.string.edit_and_call);
							String smsLabel = mResource.getString(R.string.sendtextmessage);
							String removeFromCallLogLabel = mResource.getString(R.string.removefromcalllog);
							String addToEventsLabel = mResource.getString(R.string.addtoevents);
							String addToBlacklistLabel = mResource.getString(R.string.addtoblacklist);
							String ipCall1Label = mResource.getString(R.string.ipcall1);
							String ipCall2Label = mResource.getString(R.string.ipcall2);

							String sipCallLabel = mResource.getString(R.string.sip_call);

							// The order of this array defines the dialog indices, so it must stay
							// aligned with the case labels of the switch below.
							actions = new String[] { callLabel, editAndCallLabel, smsLabel, removeFromCallLogLabel, addToEventsLabel, addToBlacklistLabel, ipCall1Label, ipCall2Label,sipCallLabel };
						}

						// Final copy of the row position so the dialog callback can use it after
						// this method returns.
						final int pos1 = pos;

						MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
								self);
						MyMessageDialog alert = calllogaction
								.setTitle(mResource.getString(R.string.select_operation))
								.setItems(actions,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													try {
														Common.action_onPhoneNumber(self,phonenumber,
																7,
																"",-1);
													} catch (Exception e) {
														LogPrint.LogException("ContactDetailScreen",e);				

													}
													break;

												case 1:
													try {
														Common.OP_askforeditphonenumberForCall(self,phonenumber);
													} catch (Exception e) {
														LogPrint.LogException("ContactDetailScreen",e);				

													}
													break;

												case 2:
													try {
														Common.action_onPhoneNumber(self,phonenumber,
																5,
																"",-1);
													} catch (Exception e) {
														LogPrint.LogException("ContactDetailScreen",e);				

													}
													break;

												case 3:
													try {
														// remove from ui;
														CallSMSHistoryItem Item = (CallSMSHistoryItem) mcalllogdetail_calldetail
																.getItemAtPosition(pos1);

														if (RocketDial.contactdata==null)
														{
															LogPrint.LogOut("ContactDetailScreen","RocketDial.contactdata is NULL !");
															return;
														}
														
														// Deletes the row from the call log first, then
														// removes index pos1 from mcallloglist and hands the
														// list to the adapter again. This relies on the row
														// position equalling the index in mcallloglist.
														RocketDial.contactdata.DB_CallHistory_removeFromCallLog(self,Item, false,true);

														LogPrint.LogOut("ContactDetailScreen","ContactID for getting list is "+temp.contactid);
														
														mcallloglist.remove(pos1);

														CallLogDetail_ContactDetailScreenAdapter currentadapter = (CallLogDetail_ContactDetailScreenAdapter) mcalllogdetail_calldetail
																.getAdapter();
														currentadapter
																.setListData_Raw(mcallloglist);
														currentadapter
																.notifyDataSetChanged();

													} catch (Exception e) {
														try {
															LogPrint.LogException("ContactDetailScreen",e);				
														} catch (Exception e1) {
															LogPrint.LogException("ContactDetailScreen",e1);				

														}
													}
													break;

												case 4:
													try {
														//add the company too if available
														StringBuffer shown=new StringBuffer();
														if (temp != null && temp.displayname!=null)
															shown.append(temp.displayname);
														if (temp != null && temp.companyinfolist!=null && temp.companyinfolist.size()>0)
														{
															shown.append(" ");
															shown.append(temp.companyinfolist.get(0).data1); 
														}
														
														if (phonenumber != null)
														{
															shown.append(" ");
															shown.append(phonenumber);
														}
														
															
														Common.OP_addtoEvent(self,mSkinResource.getString(R.string.call) + " "+shown.toString(),0L);
													} catch (Exception e) {
														try {
															LogPrint.LogException("ContactDetailScreen",e);				
														} catch (Exception e1) {
															LogPrint.LogException("ContactDetailScreen",e1);				

														}

													}
													break;

												case 5:
													// someone wants to add his calllog to the blacklist!?
													try {
														// add all numbers of the contact
														// to the black list
														
														if (temp == null || temp.phonenumberlist==null || temp.phonenumberlist.size()==0)
														{
															LogPrint.LogOut("ContactDetailScreen","No Phone Number can be rejected within this contact");
															Toast.makeText(self,
																	mResource.getString(R.string.addtorejectlistfailed),
																	Toast.LENGTH_SHORT).show();
															return ;
														}
														
														
											    		MyMessageDialog alert = new MyMessageDialog.Builder(self)
											    			.setTitle(mResource.getString(R.string.alert_add_contact_to_reject_list))
															 .setMessage(mResource.getString(R.string.alert_add_contact_to_reject_message))
															 .setPositiveButton(mResource.getString(R.string.okbutton), 
																 new DialogInterface.OnClickListener() {
															        @Override
															        public void onClick(DialogInterface dialog, int whichButton) {
															        	
																		ArrayList<Contact> listtoreject=new ArrayList<Contact>();

																		// One blacklist entry per phone number, each
																		// carrying the contact's display name. A contact
																		// with three numbers adds three entries.
																		for(int i=0;i<temp.phonenumberlist.size();i++)
																		{
																			Contact reject=new Contact();
																			reject.displayname=temp.displayname;
																			reject.favoritephonenumber=temp.phonenumberlist.get(i).data1;
																			
																			listtoreject.add(reject);
																		}
																	
																		
																		BlackList.DB_AddBlackListNumber(self,listtoreject,false);
														
																		// notify global data update;
																		ContactData.getInstance(self);
																		// Sent both to this screen and to RocketDial. This
																		// screen's handler has no branch for
																		// MESSAGE_BLACKLIST_UPDATED, so only the second send
																		// changes anything.
																		SendMessageToUIThread("MESSAGE_BLACKLIST_UPDATED");
																		
																		ContactData.getInstance(self);
																		RocketDial.SendMessageToUIThread("MESSAGE_BLACKLIST_UPDATED");

																		Toast.makeText(self,
																				mResource.getString(R.string.addtorejectlistsuccess),
																				Toast.LENGTH_SHORT).show();
															        	
															        }

															     })
															 .setNegativeButton(mResource.getString(R.string.cancel_action), 
																 new DialogInterface.OnClickListener(){
															        @Override
															        public void onClick(DialogInterface dialog, int whichButton){ }
															     })
															 .create();
											    	
														alert.setCanceledOnTouchOutside(true);
														alert.show();
														
														
													} catch (Exception e) {
														try {
															Toast.makeText(
																	self,
																	mResource.getString(R.string.addtorejectlistfailed),
																	Toast.LENGTH_SHORT)
																	.show();
															LogPrint.LogException("ContactDetailScreen",e);				
														} catch (Exception e1) {
															LogPrint.LogException("ContactDetailScreen",e1);				

														}

													}
													break;
												case 6:
												{
													try {
														// Calls through operation 7 with the first or second
														// IP prefix key. Case 8 uses operation 35 with the
														// SIP key instead.
														Common.action_onPhoneNumber(self,
																phonenumber,
																7,RD_Configuration.m_Config_editbox_ipcall1key,-1);

													} catch (Exception e) {
														LogPrint.LogException("ContactDetailScreen",e);				
													}
												}
												break;
												
												case 7:
												{
													try {
														Common.action_onPhoneNumber(self,
																phonenumber,
																7,RD_Configuration.m_Config_editbox_ipcall2key,-1);
	
													} catch (Exception e) {
														LogPrint.LogException("ContactDetailScreen",e);				
													}
												}
												break;
											
												case 8: //SIP CALL
												{
													try {
														Common.action_onPhoneNumber(self,
																phonenumber,
																35,RD_Configuration.m_Config_editbox_sipkey,-1);
	
													} catch (Exception e) {
														LogPrint.LogException("ContactDetailScreen",e);				
													}
												}
												break;
												
												}
											}

										}).create();
								alert.setCanceledOnTouchOutside(true);
								alert.show();

					} else {
						bReturn = false;
					}
				} else {
					bReturn = false;
				}
			}catch (Exception e) {
					LogPrint.LogException("ContactDetailScreen",e);				
			}
		} else {
			bReturn = false;
		}

		return bReturn;
	}


	
	/**
	 * Registers the SMS observer and wires the send bar first, then binds an SMS adapter to the
	 * current msmsloglist. Rows are filled later, when doActionOnPageChanged or the observer posts
	 * MESSAGE_SMSLOG_UPDATED.
	 */
	public void dofill_SMSHistory()
	{
		initSMSSendBar();		

		//------------------UI 2.0 Set Call Log------------

		contactdetail_app_textmessage_sms = (TextView) mSMSHistoryView.findViewById(R.id.contactdetail_app_textmessage_sms);
		contactdetail_app_textmessage_sms.setVisibility(View.GONE);		

		if(contactdetail_app_textmessage_sms != null)
		{
			contactdetail_app_textmessage_sms.setVisibility(View.VISIBLE);					
			contactdetail_app_textmessage_sms.setText(mResource.getString(R.string.updating));	

			contactdetail_app_textmessage_sms.setTextColor(RD_Configuration.
					m_Config_ColorField_LessImportant);
		}

		
		// Binds to whatever msmsloglist holds now. updateOnDBChange_SMS later passes the rebuilt
		// list with setListData_Raw.
		SMSLogDetail_ContactDetailScreen mdapter = new SMSLogDetail_ContactDetailScreen(self, msmsloglist, false, RD_Configuration.b_Config_Use24hourformat, 
				RD_Configuration.m_Config_calllogdateformat, RD_Configuration.m_Config_SkinUsed, mContactbitmap,
				mResource, mSkinResource);
		
		mdapter.setCheckBoxEnable(false);

		//Init the list view in the FrameLayout
		if(contactdetail_app_activitys_sms == null)
		{
			contactdetail_app_activitys_sms = (ListView) findViewById(R.id.contactdetail_app_activitys_sms);				
		}

		contactdetail_app_activitys_sms.setAdapter(mdapter);		
		contactdetail_app_activitys_sms.setLongClickable(true);

	}


	
	/**
	 * Order matters. The header and its buttons are set up first, then initContactDetails queues
	 * the DB read and binds an empty adapter, and the HD photo manager is created last for the HD
	 * row's click action.
	 */
	void doFill_Profile()
	{

		//Print HEADER of the screen on the Top of the screen
		initheader();			
		
		//Print header bar buttons
		initheaderbarbuttons();
		
		initContactDetails();

		initHDPhotoManager();
	}

	
	/**
	 * Wires the three header buttons: share hands the contact to Common, settings opens the
	 * drop-down menu, and edit opens the system contact editor.
	 */
	private void initheaderbarbuttons() {
	
		//Share Menu Button Functionality
		try
		{
			contactdetail_main_share = (ImageButton) findViewById(R.id.contactdetail_main_share);
			contactdetail_main_share.setImageDrawable(mSkinResource.getDrawable(R.drawable.topbar_menu_share));

			contactdetail_main_share
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Common.OP_shareContactInfo(self, contactForView);						
						}
					});

			//Show normal Option Screen
			contactdetail_main_menu_settings = (ImageButton) findViewById(R.id.contactdetail_main_menu_settings);
			contactdetail_main_menu_settings.setImageDrawable(mSkinResource.getDrawable(R.drawable.topbar_menu_settings));

			contactdetail_main_menu_settings
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showDragMenu();
						}
					});

			contactdetail_main_edit = (ImageButton) findViewById(R.id.contactdetail_main_edit);
			contactdetail_main_edit.setImageDrawable(mSkinResource.getDrawable(R.drawable.topbar_menu_edit));

			contactdetail_main_edit
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							//Edit the contact with the system contact editor
							Intent intent_view = new Intent(
									Intent.ACTION_EDIT,
									Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString()
											+ "/" + contactForView.contactid));
							
							try
							{
								// Request code 2 makes onActivityResult raise
								// bNeedReloadContactInfo, so the edited data is read again on
								// resume. RocketDial.mContactIdToEdit records which contact was
								// sent to the editor.
								self.startActivityForResult(intent_view, 2);
							}catch (Exception e) {
								LogPrint.LogException("ContactDetailScreen", e);
							}

							RocketDial.mContactIdToEdit = contactForView.contactid;
						}
					});				
		}
		
		catch (Exception e)
		{
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}
	
	

	//Function used to Show Drag OPtion Menu in the View	
	public void showDragMenu()
	{

		// Places the menu under the top bar, or at y 0 when the bar is missing, and against the
		// right edge. It is 226 dp wide and three quarters of the display height. With density 2
		// on a 1080 by 1920 display, the width is 452, x is 628 and the height is 1920/4*3 = 1440.
		RelativeLayout contactdetail_main_topbar = mcontactdetail_main_topbar;

		int menuY = 0;
		if(contactdetail_main_topbar != null)
		{
			menuY = contactdetail_main_topbar.getBottom();		
		}

		int menuWidth = (int) (226 * RocketDial.density);

		//this make sure the menu stay at the right side of the screen
		int menuX = getWindowManager().getDefaultDisplay().getWidth()- menuWidth;	

		LogPrint.LogOut("ContactDetailScreen", "OptionMenu height Y = "+menuY);

		int menuHeight = (getWindowManager().getDefaultDisplay().getHeight()/4*3);

		showDropDownOptionMenu(menuX, menuY, menuWidth, menuHeight);
	}
	


	/**
	 * Rebuilt on every menu open, so the labels always come from the current mResource. The
	 * entries follow the same 0 to 6 order as onCreateOptionsMenu and the cases of
	 * handleOptionMenuSelected.
	 */
	private void checkInitOptionMenu()
	{		
		list_dialer = new ArrayList();	
				
		list_dialer.add(new PreferenceItem(
				-1, 
				0, 
				mResource.getString(R.string.editcontact), 
				null, false, 
				false, 
				false,
				false));

		list_dialer.add(new PreferenceItem(
				-1, 
				1, 
				mResource.getString(R.string.editcontactphoto), 
				null, false, 
				false, 
				false,
				false));
		
		list_dialer.add(new PreferenceItem(
				-1, 
				2, 
				mResource.getString(R.string.sendcontact), 
				null,
				false,
				false,
				false,
				false));
		
		list_dialer.add(new PreferenceItem(
				-1, 
				3, 
				mResource.getString(R.string.deletecontact), 
				null,
				false,
				false,
				false,
				false));
		
		list_dialer.add(new PreferenceItem(
				-1, 
				4, 
				mResource.getString(R.string.add_note), 
				null,
				false,
				false,
				false,
				false));
		
		list_dialer.add(new PreferenceItem(
				-1, 
				5, 
				mResource.getString(R.string.placeonhome), 
				null,
				false,
				false,
				false,
				false));
		
		list_dialer.add(new PreferenceItem(
				-1, 
				6, 
				mResource.getString(R.string.clearlog), 
				null,
				false,
				false,
				false,
				false));
		
	}


	/**
	 * Shows the drop-down menu anchored to myTabPage. A click reads the PreferenceItem back from
	 * the builder's adapter and sends its mCMDID to handleOptionMenuSelected; a null item is
	 * ignored.
	 */
	public void showDropDownOptionMenu(int menuX, int menuY, int menuWidth, int menuHeight)
	{

		//check and init the option menu list
		checkInitOptionMenu();

		PreferenceAdapter preferenceAdapter = new PreferenceAdapter(self,list_dialer);

		final DropDownMenuBuilder menuBuilder = new DropDownMenuBuilder(self);

		menuBuilder.setHeight(menuHeight).
		setPosition(menuX, menuY).
		setTitle("").
		setOnClickListener(new AdapterView.OnItemClickListener() {

			private String TAG = "OnItemClickListener";

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{

				if (menuBuilder.getListAdapter() != null) {
					PreferenceItem item = (PreferenceItem) menuBuilder.getListAdapter().getItem(position);

					if (item == null)
					{
						return;
					}
					int itemId = item.mCMDID;

					//Handle the logic
					handleOptionMenuSelected(itemId);
				}
			}
		}).setListAdapter(preferenceAdapter).
		setViewWidth(menuWidth).create().show(self, myTabPage);
	}


	/**
	 * Shared by the drop-down menu and the hardware options menu. It returns true for commands 0
	 * to 6 and false for any other id, so the framework can fall back to its default handling.
	 */
	protected boolean handleOptionMenuSelected(int cmdid) {

		switch(cmdid)
		{

			case 0:
							
				Intent intent_view = new Intent(
						Intent.ACTION_EDIT,
						Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString()
								+ "/" + contactForView.contactid));

				try
				{
					self.startActivityForResult(intent_view, 2);
				}catch (Exception e) {
					LogPrint.LogException("ContactDetailScreen", e);									
				}

				RocketDial.mContactIdToEdit = contactForView.contactid;
				
				return true;
		
			case 1:				
				
				//Set the photo
				askforsetHDPhoto();				
				return true;

			case 2:

				//share contact
				Common.OP_shareContactInfo(self, contactForView);
				
				return true;

			case 3:

				Common.OP_deletecontact_with_account_selection(self, contactForView);
				
				return true;
				
			case 4:

				//force reload of the contact info after adding a note to the contact
				bNeedReloadContactInfo = true;
				
				int count = contactForView.rawcontact_info.size();
				// With exactly one raw contact, the note goes straight to it. Two or more open an
				// account chooser. With none, the chooser still opens with an empty list.
				if(count == 1)
				{
					//Directly save the raw contact id to notes. No UI.
					try
					{						

						Intent intent=new Intent(self,NoteEditor.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("com.inteligeen.note.insert_to_contact_notes");
						intent.setData(NotePad.Notes.CONTENT_URI);

						String subject = contactForView.displayname;
						if(subject != null)
						{
							intent.putExtra("NOTE_TITLE", subject);
						}

						// The raw contact id is narrowed to int for the RAW_CONTACT_ID extra.
						// SKIP_NOTES_DB is passed as true on this path.
						intent.putExtra("RAW_CONTACT_ID",    (int)contactForView.rawcontact_info.get(0).rawcontactid);
						intent.putExtra("SKIP_NOTES_DB",   true);
						
						startActivity(intent);

					}catch (Exception e) {
						LogPrint.LogException("ContactDetailScreen", e);					
					}
				}
				else
				{
					//show dialog to select the account (raw contact) to add the note to

					String [] accountlist = new String[count];

					for(int i = 0 ; i < count; i++)
					{
						//show the account name with a friendly account type name; unknown types keep the original name
						String accounttype = contactForView.rawcontact_info.get(i).accounttype;
						String accountname = contactForView.rawcontact_info.get(i).accountname;

						String accountdisplaystr = null;
						// Turns the raw account type into a readable label; unknown types show the
						// type string itself. Account name "work" with an unknown type "x.y"
						// becomes "work(x.y)". A null name with a null type becomes the phone
						// label followed by the phone label in brackets.
						if(accounttype == null)
						{
							accountdisplaystr = RocketDial.mResource.getString(R.string.phone);
						}
						else if ((accounttype != null)
								&&(accounttype.equals("com.google")))
						{
							accountdisplaystr = "Google";	
						}
						else if ((accounttype != null)
								&&(accounttype.equals("com.sec.android.app.snsaccountfacebook.account_type")))
						{
							accountdisplaystr = "Facebook SNS";	
						}
						else if ((accounttype != null)
								&&(accounttype.equals("com.facebook.auth.login")))
						{
							accountdisplaystr = "Facebook";	
						}
						else if ((accounttype != null) 
								&& (accounttype.equals("com.twitter.android.auth.login")))
						{
							accountdisplaystr = "Twitter";	
						}
						else if ((accounttype != null) 
								&& (accounttype.equals("vnd.sec.contact.phone")))
						{
							accountdisplaystr = RocketDial.mResource.getString(R.string.phonegeneral);	
						}
						else if ((accounttype != null)
								&&(accounttype.equals("vnd.sec.contact.sim")))
						{
							accountdisplaystr = RocketDial.mResource.getString(R.string.simcard);	
						}
						else if ((accounttype != null)
								&&(accounttype.equals("com.tencent.mm.account")))
						{
							accountdisplaystr = RocketDial.mResource.getString(R.string.wechat);
						}
						else
						{						
							accountdisplaystr = accounttype;
						}

						if(accountname != null)
						{
							accountlist[i] = accountname + "("+accountdisplaystr+")";
						}
						else
						{
							accountlist[i] = RocketDial.mResource.getString(R.string.phone) +"("+accountdisplaystr+")";
						}			
					}	

					MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(self);

					calllogaction.setTitle(RocketDial.mResource.getString(R.string.title_select_account))
					.setItems(accountlist,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							try
							{	

								Intent intent=new Intent(self,NoteEditor.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction("com.inteligeen.note.insert_to_contact_notes");
								intent.setData(NotePad.Notes.CONTENT_URI);

								String subject = contactForView.displayname;
								if(subject != null)
								{
									intent.putExtra("NOTE_TITLE", subject);
								}	

								LogPrint.LogOut("ContactDetailScreen", "Raw Contat ID to set = "+ contactForView.rawcontact_info.get(which).rawcontactid);

								intent.putExtra("RAW_CONTACT_ID",    (int) contactForView.rawcontact_info.get(which).rawcontactid);
								//skip notes db
								intent.putExtra("SKIP_NOTES_DB",   true);

								startActivity(intent);

							}
							catch (Exception e) {
								LogPrint.LogException("ContactDetailScreen", e);								
							}
						}  
					})
					.setNegativeButton(RocketDial.mResource.getString(R.string.cancel_action), null)
					.create().show();

				}

				return true;
				
			case 5:

				Common.OP_placecontactonhome(self, contactForView);
				// The success toast is shown as soon as the call returns; the result of placing
				// the shortcut is not checked.
				Toast.makeText(self, mResource.getString(R.string.createshortcuts) + "  " + mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();
				return true;
	
            case 6:

			//Delete all call log
			
				MyMessageDialog.Builder builder = new MyMessageDialog.Builder(self);
				builder.setTitle(mResource.getString(R.string.clearlog));
				builder.setMessage(mResource.getString(R.string.clearcalllogmessage));
				builder.setPositiveButton(mResource.getString(R.string.okbutton),
				        new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								DeleteAllSelected();
															
							}
				        });
				builder.setNegativeButton(mResource.getString(R.string.cancel_action),
				        new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {								
							}	
				        });
				
				MyMessageDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();						
				
				return true;
			}

			return false;
	}


	

	/**
	 * Takes the list the call history adapter holds at the moment of confirmation, which is every
	 * row shown, and deletes those rows on the DB thread.
	 */
	protected void DeleteAllSelected() {
		CallLogDetail_ContactDetailScreenAdapter currentadapter = (CallLogDetail_ContactDetailScreenAdapter) mcalllogdetail_calldetail.getAdapter();
		final ArrayList<CallSMSHistoryItem> seletedlist = currentadapter.getList();

		//delete on the DB handler
		handler_DB.post(new Runnable() {
			public void run() {
				DeleteCallLog(seletedlist, true);
			}
		});			
	}

	
	/**
	 * Deletes the rows one by one through DB_removeFromCallLog without per-row messages. When
	 * sendmessage is true, it then posts one MESSAGE_CALLLOG_UPDATED for the whole batch.
	 */
	private void DeleteCallLog(ArrayList<CallSMSHistoryItem> seletedlist, boolean sendmessage) {

		try
		{
			for (int i = 0; i < seletedlist.size(); i++) {

				CallSMSHistoryItem user = seletedlist.get(i);
				if (user != null) {
					//Actually remove from the database.
					DB_removeFromCallLog(user, false);
				}
			}

			if(sendmessage)
			{	
				SendMessageToUIThread("MESSAGE_CALLLOG_UPDATED");
			}
		}
		catch(Exception e)
		{
			LogPrint.LogException("ContactDetailScreen", e);			
		}
	}


	/**
	 * Deletes one call log row by its id; callid 17, for example, gives the selection "_id=17". It
	 * returns true when at least one row was removed. When sendmessage is true,
	 * MESSAGE_CALLLOG_UPDATED is posted whether or not the delete succeeded.
	 */
	public  boolean DB_removeFromCallLog(CallSMSHistoryItem logitem,boolean sendmessage) {

		if(logitem == null)
		{
			return false;
		}

		String where = "_id=";
		String str_logid = logitem.callid + "";

		where = where + str_logid;

		int i = 0;
		i =  self.getContentResolver().delete(CallLog.Calls.CONTENT_URI, where,null);			
		if(i != 0)
		{
			LogPrint.LogOut("ContactDetailScreen", "in DB_removeFromCallLog SUCCESS");

			if(sendmessage)
			{	
				SendMessageToUIThread("MESSAGE_CALLLOG_UPDATED");
			}

			return true;
		}

		if(sendmessage)
		{	
			SendMessageToUIThread("MESSAGE_CALLLOG_UPDATED");
		}

		return false;
	}


	/**
	 * Creates the HDPhotoManager used by askforsetHDPhoto and by the camera branch of
	 * onActivityResult.
	 */
	private void initHDPhotoManager() {

		mHDPhotomanager = new HDPhotoManager(self, mResource);

	}


	/**
	 * Registers a new SMS observer on each call and wires the send bar on the SMS page. An empty
	 * text is ignored. Otherwise the text goes to the number chooser with operation 33, and the
	 * input is cleared right after the handoff.
	 */
	private void initSMSSendBar()
	{		
		try
		{			

			//Set observer to let the SMS LOG List Update when SMS log change
			smsObserver = new SMSDBObserver(new Handler(), self);
			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);

			//---------Init the SMS send bar---------	
			final EditText content = (EditText) mSMSHistoryView.findViewById(R.id.contactdetail_app_sendsms);
			
			content.setBackgroundResource(R.drawable.edittext_bg_activated);
					
			content.setHint(mResource.getString(R.string.hint_write_message_context));	

			// The text color comes from RocketDial. The hint color is overridden only when the
			// custom hint color option is on.
			content.setTextColor(RocketDial.mSendSMS_Text_Color_In_ContactDetailScreen);
			if(RD_Configuration.bUseCustomSendTextHintColor)
				content.setHintTextColor(RD_Configuration.msendsms_hint_color_in_contactdetailscreen);
			
			Button sendbutton = (Button) mSMSHistoryView.findViewById(R.id.contactdetail_app_sendsms_button);
			sendbutton.setText(mResource.getString(R.string.send));
			
			sendbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String smstext = content.getText().toString();

					//nothing to send
					if(smstext == null || smstext.length() == 0)
					{
						return;
					}

					Common.ask_forNumberListForOperations(
							self,
							contactForView, 33, 
							smstext, false, mResource);
					
					//Clear the input text
					EditText content = (EditText) mSMSHistoryView.findViewById(R.id.contactdetail_app_sendsms);
					content.setText("");
					
				}
			});			
			

		}
		catch(Exception e)
		{
			LogPrint.LogException("ContactDetailScreen", e);
		}


	}


	/**
	 * Sets up the profile list. It styles the list, posts the full contact read to the DB thread,
	 * and binds an adapter to the still empty m_contactfiled_list_to_set straight away. The DB
	 * runnable fills that list and posts MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED, whose handler
	 * binds a fresh adapter. Nothing happens while mProfileView is null.
	 */
	private void initContactDetails() {

		if (mProfileView != null) {

			mcontactdetail_app_contactdetails = (ListView) mProfileView
					.findViewById(R.id.historydetail_in_contactdetailscreen);

			if (RD_Configuration.mListViewDividerColor != -1) {
				mcontactdetail_app_contactdetails.setDivider(new ColorDrawable(RD_Configuration.mListViewDividerColor));
				mcontactdetail_app_contactdetails.setDividerHeight(1);
			} else {
				mcontactdetail_app_contactdetails.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
				mcontactdetail_app_contactdetails.setDividerHeight(1);
			}

			mcontactdetail_app_contactdetails
					.setSelector(android.R.color.transparent);

			m_contactfiled_list_to_set = new ArrayList<ContactField>();

			handler_DB.post(new Runnable() {
				@Override
				public void run() {
					try {

						// The contact must be loaded before the checks below, which read its id,
						// raw contacts and ringtone.
						ContactData
								.getInstance(self)
								.DB_UpdateContactData_onContactID(
										self,
										contactForView,
										contactForView.contactid,
										0L);

						checkHDPhotoStatus();

						// Must run before resetContactlist, because initRingTone reads ringtoneUri
						// to fill in the ringtone title.
						checkRingToneURI();

						checkwechataccount();

						checkwhatsappaccount();

						resetContactlist();

						LogPrint.LogOut("ContactDetailScreen", "Read Contact Data successfully ");

						SendMessageToUIThread("MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED");

					} catch (Exception e) {
						LogPrint.LogException("ContactDetailScreen", e);

					}

				}

			});

			// bhdphotostatus is passed by value, so this adapter keeps the default status until
			// the handler or a photo result sets a newer one on its replacement.
			Phone_ContactFieldAdapter = new ContactFieldAdapter(self,
					m_contactfiled_list_to_set, contactForView, mSkinResource,
					mResource,
					RD_Configuration.m_Config_calllogdateformat,
					bhdphotostatus);
			mcontactdetail_app_contactdetails
					.setAdapter(Phone_ContactFieldAdapter);

			// Long press opens a dialog whose items depend on the row's content_type. Phone rows
			// (2), copyable rows (4, 16, 128, 256), note rows (64) and event rows (512) have their
			// own menus, and every other type only offers edit. Every long press is consumed.
			mcontactdetail_app_contactdetails
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int pos, long arg3) {

							final ContactField item = (ContactField) mcontactdetail_app_contactdetails
									.getItemAtPosition(pos);

							int type = item.content_type;

							if (type == 2) {
								// phone number
								String[] contact_action_array = null;

								// The first item toggles the primary flag, so its label depends on
								// whether the number is primary now.
								if (item.isprimary == 0) {
									contact_action_array = new String[] {
											mResource
													.getString(R.string.markasprimary),
											mResource.getString(R.string.delete),
											mResource.getString(R.string.copy),
											mResource.getString(R.string.editcontact)

									};
								} else {
									contact_action_array = new String[] {
											mResource
													.getString(R.string.removeprimary),
											mResource.getString(R.string.delete),
											mResource.getString(R.string.copy),
											mResource.getString(R.string.editcontact)

									};
								}

								MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
										self);

								MyMessageDialog alert = calllogaction
										.setTitle(
												mResource
														.getString(R.string.select_operation))
										.setItems(
												contact_action_array,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {

														case 0:

															try {

																// Passes 1 to mark the number as primary and 0 to
																// clear it. The rows are then rebuilt and the
																// adapter replaced through the handler.
																if (item.isprimary == 0) {
																	ContactData
																			.getInstance(
																					self)
																			.DB_Contact_mark_Phone_as_Primary(
																					self,
																					contactForView,
																					item,
																					1);
																} else {
																	ContactData
																			.getInstance(
																					self)
																			.DB_Contact_mark_Phone_as_Primary(
																					self,
																					contactForView,
																					item,
																					0);
																}

																resetContactlist();

																LogPrint.LogOut(
																		"ContactDetailScreen",
																		"Read Contact Data successfully ");

																SendMessageToUIThread("MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED");

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 1:

															try {

																MyMessageDialog dialog2 = new MyMessageDialog.Builder(
																		self)
																		.setTitle(
																				mResource
																						.getString(R.string.select_operation))
																		.setMessage(
																				mResource
																						.getString(R.string.message_delete_phone))
																		.setPositiveButton(
																				mResource
																						.getString(R.string.okbutton),
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int which) {

																						// Deletes the Data row first, then removes the first
																						// entry in the in-memory list whose number equals
																						// the deleted one. The profile rows are rebuilt and
																						// the adapter is replaced through the handler.
																						ContactData
																								.getInstance(
																										self)
																								.DB_Contact_deletePhoneFromContact(
																										self,
																										contactForView,
																										item.itemid);

																						int size = contactForView.phonenumberlist
																								.size();

																						for (int i = 0; i < size; i++) {

																							if (contactForView.phonenumberlist
																									.get(i).data1
																									.equals(item.data1)) {

																								contactForView.phonenumberlist
																										.remove(i);

																								break;

																							}

																						}

																						resetContactlist();

																						SendMessageToUIThread("MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED");

																					} })
																		.setNegativeButton(
																				mResource
																						.getString(R.string.cancel_action),
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int which) {
																					}
																				})
																		.create();

																dialog2.setCanceledOnTouchOutside(true);
																dialog2.show();

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 2:

															try {
																// Uses the older android.text.ClipboardManager
																// interface; only the row's data1 is copied.
																android.text.ClipboardManager clipboard = (android.text.ClipboardManager) self
																		.getSystemService(Context.CLIPBOARD_SERVICE);

																clipboard
																		.setText(item.data1);

																Toast.makeText(
																		self,
																		mResource
																				.getString(R.string.copysuccessfully),
																		Toast.LENGTH_SHORT)
																		.show();

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 3:

															try {

																Intent intent_view = new Intent(
																		Intent.ACTION_EDIT,
																		Uri.parse(ContactsContract.Contacts.CONTENT_URI
																				.toString()
																				+ "/"
																				+ contactForView.contactid));

																try {
																	self.startActivityForResult(
																			intent_view,
																			2);
																} catch (Exception e) {
																	LogPrint.LogException(
																			"ContactDetailScreen",
																			e);
																}

																RocketDial.mContactIdToEdit = contactForView.contactid;

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}
															break;

														}

													}
												}).create();

								alert.setCanceledOnTouchOutside(true);

								alert.show();

							} else if (type == 4
									|| type == 16
									|| type == 128
									|| type == 256) {

								// Copy and edit are the only actions for these types, so index 0
								// copies data1 and index 1 opens the contact editor.
								String[] contact_action_array = new String[] {
										mResource.getString(R.string.copy),
										mResource
												.getString(R.string.editcontact) };

								MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
										self);

								MyMessageDialog alert = calllogaction
										.setTitle(
												mResource
														.getString(R.string.select_operation))
										.setItems(
												contact_action_array,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {

														case 0:

															try {
																android.text.ClipboardManager clipboard = (android.text.ClipboardManager) self
																		.getSystemService(Context.CLIPBOARD_SERVICE);

																clipboard
																		.setText(item.data1);

																Toast.makeText(
																		self,
																		mResource
																				.getString(R.string.copysuccessfully),
																		Toast.LENGTH_SHORT)
																		.show();

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 1:

															try {

																Intent intent_view = new Intent(
																		Intent.ACTION_EDIT,
																		Uri.parse(ContactsContract.Contacts.CONTENT_URI
																				.toString()
																				+ "/"
																				+ contactForView.contactid));

																try {
																	self.startActivityForResult(
																			intent_view,
																			2);
																} catch (Exception e) {
																	LogPrint.LogException(
																			"ContactDetailScreen",
																			e);
																}

																RocketDial.mContactIdToEdit = contactForView.contactid;

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}
															break;

														}

													}
												}).create();

								alert.setCanceledOnTouchOutside(true);

								alert.show();

							} else if (type == 64) {
								// note

								String[] contact_action_array = new String[] {
										mResource.getString(R.string.copy),
										mResource.getString(R.string.delete),
										mResource.getString(R.string.title_edit),
										mResource.getString(R.string.menu_share_note),
										mResource.getString(R.string.editcontact)
								};

								// Note rows offer copy, delete, edit, share and edit contact, in
								// that order; the switch below uses the same indices.
								MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
										self);

								MyMessageDialog alert = calllogaction
										.setTitle(
												mResource
														.getString(R.string.select_operation))
										.setItems(
												contact_action_array,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {

														case 0:

															try {
																android.text.ClipboardManager clipboard = (android.text.ClipboardManager) self
																		.getSystemService(Context.CLIPBOARD_SERVICE);

																clipboard
																		.setText(item.data1);

																Toast.makeText(
																		self,
																		mResource
																				.getString(R.string.copysuccessfully),
																		Toast.LENGTH_SHORT)
																		.show();

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 1:

															try {

																MyMessageDialog dialog2 = new MyMessageDialog.Builder(
																		self)
																		.setTitle(
																				mResource
																						.getString(R.string.delete))
																		.setMessage(
																				mResource
																						.getString(R.string.message_delete_note))
																		.setPositiveButton(
																				mResource
																						.getString(R.string.okbutton),
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int which) {

																						try {

																							// Deletes the ContactsContract.Data row whose id is
																							// item.data2. MESSAGE_FORCE_REFRESH_CONTACT_DATA
																							// then reloads the whole contact on the DB thread.
																							Uri noteuri = ContentUris
																									.withAppendedId(
																											ContactsContract.Data.CONTENT_URI,
																											item.data2);

																							getContentResolver()
																									.delete(
																											noteuri,
																											null,
																											null);

																						} catch (Exception e) {
																							LogPrint.LogException(
																									"ContactDetailScreen",
																									e);

																						}

																						ContactData.getInstance(self);
																						SendMessageToUIThread("MESSAGE_FORCE_REFRESH_CONTACT_DATA");

																					} })
																		.setNegativeButton(
																				mResource
																						.getString(R.string.cancel_action),
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int which) {
																					}
																				})
																		.create();

																dialog2.show();

																dialog2.setCanceledOnTouchOutside(true);

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 2:

															try {

																ContentUris
																		.withAppendedId(
																				ContactsContract.Data.CONTENT_URI,
																				item.data2);

																Intent intent = new Intent(
																		self,
																		NoteEditor.class);
																// Opens NoteEditor on the stored note id with the
																// contact name as its title, and finishes this
																// screen, so the user does not return to a page
																// showing the old note.
																intent.setAction("com.inteligeen.note.edit_contact_notes");
																intent.putExtra(
																		"NOTE_ID_IN_DB",
																		item.data2);
																intent.putExtra(
																		"NOTE_TITLE_IN_DB",
																		contactForView.displayname);
																intent.putExtra(
																		"SKIP_NOTES_DB",
																		true);
																startActivity(intent);

																self.finish();

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 3:
															try {

																String note = item.data1;

																Intent intent = new Intent(
																		Intent.ACTION_SEND);
																// Shares the note text as plain text through a
																// chooser with an empty title. When no activity can
																// receive it, the exception is swallowed.
																intent.setType("text/plain");
																intent.putExtra(
																		Intent.EXTRA_TEXT,
																		note);
																intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																startActivityForResult(
																				Intent.createChooser(
																						intent,
																						""),
																				0);

															} catch (Exception e) {
																// no application to share the note with
															}
															break;

														case 4:

															try {

																Intent intent_view = new Intent(
																		Intent.ACTION_EDIT,
																		Uri.parse(ContactsContract.Contacts.CONTENT_URI
																				.toString()
																				+ "/"
																				+ contactForView.contactid));

																try {
																	self.startActivityForResult(
																			intent_view,
																			2);
																} catch (Exception e) {
																	LogPrint.LogException(
																			"ContactDetailScreen",
																			e);
																}

																RocketDial.mContactIdToEdit = contactForView.contactid;

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}
															break;
														}

													}
												}).create();

								alert.setCanceledOnTouchOutside(true);

								alert.show();

							} else if (type == 512) {
								// event

								String[] contact_action_array = new String[] {
										mResource
												.getString(R.string.addtoevents),
										mResource
												.getString(R.string.editcontact)
											};

								// Event rows offer adding the date to a calendar or editing the
								// contact.
								MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
										self);

								final MyMessageDialog alert = calllogaction
										.setTitle(
												mResource
														.getString(R.string.select_operation))
										.setItems(
												contact_action_array,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {

														case 0:

															try {

																// data1 is parsed as yyyy-MM-dd. When it is null or
																// fails to parse, today's date is used instead.
																final SimpleDateFormat sdf = new SimpleDateFormat(
																		"yyyy-MM-dd");
																final String event1 = item.data1;
																Date event_time1;

																event_time1 = new Date();

																if (event1 != null) {

																	try {
																		event_time1 = sdf
																				.parse(event1);
																	} catch (ParseException e) {
																		LogPrint.LogException(
																				"ContactDetailScreen",
																				e);
																	}
																}

																Calendar call_calendar = Calendar
																		.getInstance();

																Calendar now_calendar = Calendar
																		.getInstance();

																call_calendar
																		.setTime(event_time1);
																now_calendar
																		.setTime(new Date());

																// move the event into the current year
																call_calendar
																		.set(Calendar.YEAR,
																				now_calendar
																						.get(Calendar.YEAR));

																// beginTime and endTime are the same instant, so the
																// calendar editor opens with a zero-length event.
																long notificationtime = call_calendar
																		.getTimeInMillis();

																// The label text for the event's type. A null
																// result, or the literal string "null", leaves the
																// title as the name alone; otherwise the label is
																// appended after two spaces.
																String type = Common
																		.util_getTypeStringById(
																				self,
																				item.data2,
																				item.data3,
																				512);

																try {

																	Intent intent = new Intent(
																			Intent.ACTION_EDIT);
																	intent.setType("vnd.android.cursor.item/event");

																	if(type==null || type.equals("null")){

																			intent.putExtra("title",contactForView.displayname);

																	}else{

																		intent.putExtra("title",contactForView.displayname + "  " + type);

																	}

																	intent.putExtra("description",type);

																	intent.putExtra("beginTime",
																			notificationtime);
																	intent.putExtra(
																			"endTime",
																			notificationtime);

																	self.startActivity(intent);

																} catch (Exception e) {
																	LogPrint.LogException(
																			"ContactDetailScreen",
																			e);
																}

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 1:

															try {

																Intent intent_view = new Intent(
																		Intent.ACTION_EDIT,
																		Uri.parse(ContactsContract.Contacts.CONTENT_URI
																				.toString()
																				+ "/"
																				+ contactForView.contactid));

																try {
																	self.startActivityForResult(
																			intent_view,
																			2);
																} catch (Exception e) {
																	LogPrint.LogException(
																			"ContactDetailScreen",
																			e);
																}

																RocketDial.mContactIdToEdit = contactForView.contactid;

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}
															break;

														}

													}
												}).create();

								alert.setCanceledOnTouchOutside(true);

								alert.show();

							} else {
								// Any other row type only offers opening the contact in the system
								// editor.
								String[] contact_action_array = new String[] {

										mResource
												.getString(R.string.editcontact)

								};

								MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
										self);

								MyMessageDialog alert = calllogaction
										.setTitle(
												mResource
														.getString(R.string.select_operation))
										.setItems(
												contact_action_array,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {

														case 0:

															try {

																Intent intent_view = new Intent(
																		Intent.ACTION_EDIT,
																		Uri.parse(ContactsContract.Contacts.CONTENT_URI
																				.toString()
																				+ "/"
																				+ contactForView.contactid));

																try {
																	self.startActivityForResult(
																			intent_view,
																			2);
																} catch (Exception e) {
																	LogPrint.LogException(
																			"ContactDetailScreen",
																			e);
																}

																RocketDial.mContactIdToEdit = contactForView.contactid;

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}
															break;

														}

													}
												}).create();

								alert.setCanceledOnTouchOutside(true);

								alert.show();

							}

							return true;
						}
					});

			// A tap acts on the row's content_type. Notes open the viewer, email opens a mailto
			// intent, websites and addresses open view intents, IM rows open the matching chat,
			// and groups, ringtones and the HD photo open their pickers. Events open the calendar
			// editor.
			mcontactdetail_app_contactdetails
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int pos, long arg3) {
							ContactField itemfield = null;

							itemfield = (ContactField) mcontactdetail_app_contactdetails
									.getItemAtPosition(pos);

							// A tap on a phone row does nothing here; calls and messages go
							// through the page buttons and dialogs.
							if (itemfield.content_type == 2) {
								// phone numbers have no click action here

							} else if (itemfield.content_type == 64) {

								try {

									Intent intent = new Intent(self,
											NoteViewer.class);
									intent.setAction("com.inteligeen.view_contact_notes");
									intent.putExtra("NOTE_ID_IN_DB",
											itemfield.data2);
									intent.putExtra("NOTE_TITLE_IN_DB",
											contactForView.displayname);
									// Raised before the viewer opens, so an edit made there is
									// picked up on resume.
									ContactDetailScreen.bNeedReloadContactInfo = true;
									startActivity(intent);

								} catch (Exception e) {
									LogPrint.LogException("ContactDetailScreen", e);
								}

							} else if (itemfield.content_type == 4) {

								try {
									Uri emailUri = Uri.parse("mailto:"
											+ itemfield.data1);
									Intent returnIt = new Intent(
											Intent.ACTION_SENDTO, emailUri);
									returnIt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									self.startActivity(returnIt);
								} catch (Exception e) {
									LogPrint.LogException("ContactDetailScreen", e);
								}

							} else if (itemfield.content_type == 128) {

								try {
									String webstr = itemfield.data1;
									if (!itemfield.data1.startsWith("http")) {
										webstr = "http://" + itemfield.data1;
									}
									Uri websiteUri = Uri.parse(webstr);
									Intent returnIt = new Intent(
											Intent.ACTION_VIEW, websiteUri);
									returnIt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									self.startActivity(returnIt);
								} catch (Exception e) {
									LogPrint.LogException("ContactDetailScreen", e);
								}

							} else if (itemfield.content_type == 8) {

								try {
									// Sends the address text as a geo query around 0,0, so a maps
									// app searches the text instead of centering on the
									// coordinates.
									Uri mapUri = Uri.parse("geo:0,0?q="
											+ itemfield.data1);

									Intent returnIt = new Intent(
											Intent.ACTION_VIEW, mapUri);
									self.startActivity(returnIt);
								} catch (Exception e) {
									LogPrint.LogException("ContactDetailScreen", e);
								}

							} else if (itemfield.content_type == 256) {

								try {

									// Only the PROTOCOL_GOOGLE_TALK protocol opens an imto chat.
									// Rows with any other protocol do nothing when tapped.
									if (itemfield.data2 == ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK) {
										Uri imUri = new Uri.Builder()
												.scheme("imto").authority("gtalk")
												.appendPath(itemfield.data1).build();
										Intent intent = new Intent(
												Intent.ACTION_SENDTO, imUri);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										LogPrint.LogOut("ContactDetailScreen", "URI = "
												+ imUri.toString());
										self.startActivity(intent);
									}

								} catch (Exception e) {
									LogPrint.LogException("ContactDetailScreen", e);
								}

							} else if (itemfield.content_type == 2048) {

								SetContactRingTone();

							} else if (itemfield.content_type == 1024) {

								SetContactGroup();

							} else if (itemfield.content_type == 4096) {

								// When the license check passes, the HD photo operations open.
								// Users without a bought license also see a usage count toast. A
								// failed check shows the upgrade dialog instead.
								boolean bLicense = LicenseManager
										.check(self,
												6);

								if (bLicense) {

									askforHDOpeartions();

									if (!LicenseManager.isLicenseBought()) {

										LicenseManager.showUsedCountToast(
												self, mResource,
												6);

									}

								} else {

									LicenseManager
											.showUpgradeRequiredDialog(self);

								}

							} else if (itemfield.content_type == 512) {

								System.currentTimeMillis();

								final String event1 = itemfield.data1;
								Date event_time1;
								final SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");

								event_time1 = new Date();

								if (event1 != null) {
									try {
										event_time1 = sdf.parse(event1);
									} catch (ParseException e) {
										LogPrint.LogException("ContactDetailScreen", e);
									}
								}

								// Takes only the month and day from the stored date and places
								// them on today's date, keeping the current time of day. The event
								// ends 60000 ms, one minute, after it starts.
								Calendar call_calendar = Calendar.getInstance();
								call_calendar.setTime(event_time1);

								int currentMonth = call_calendar
										.get(Calendar.MONTH);
								int currentDay = call_calendar
										.get(Calendar.DAY_OF_MONTH);

								// same month and day, in the current year
								call_calendar = Calendar.getInstance();
								call_calendar.setTime(new Date());

								call_calendar.set(Calendar.MONTH, currentMonth);
								call_calendar.set(Calendar.DAY_OF_MONTH,
										currentDay);

								long timenew = call_calendar.getTimeInMillis();

								try {

									Intent intent = new Intent(
											Intent.ACTION_EDIT);
									intent.setType("vnd.android.cursor.item/event");
									intent.putExtra("title",contactForView.displayname);
									intent.putExtra("description",itemfield.data2);

									intent.putExtra("beginTime",
											timenew);
									intent.putExtra(
											"endTime",
											timenew + 60000L);

									self.startActivity(intent);

								} catch (Exception e) {
									LogPrint.LogException("ContactDetailScreen", e);
								}

							} else if (itemfield.content_type == ContactField.TYPE_ITEM_WECHAT_MATCHED) {

								// Chat rows pass their itemid, which ChatWeChat and ChatWhatsAPP
								// use as a Data row id.
								ChatWeChat(itemfield.itemid);

							} else if (itemfield.content_type == ContactField.TYPE_ITEM_WHATSAPP_MATCHED) {

								ChatWhatsAPP(itemfield.itemid);

							}

						}

					});

		}

	}

	
    /**
     * Sets bIsWechatAccount and records the raw contact id for the first raw contact whose
     * accounttype equals the literal. The flag is only ever set here, never cleared, so it keeps
     * its value across reloads.
     */
    protected void checkwechataccount() {
        int size = contactForView.rawcontact_info.size();
        for (int i = 0; i < size; i++) {
            if (contactForView.rawcontact_info != null) {
                RawContactInfo info = contactForView.rawcontact_info.get(i);
                if (info.accounttype != null) {
                    if (info.accounttype.equals("com.tencent.mm.account")) //微信
                    {
                        bIsWechatAccount = true;
                        mWechatContactId = info.rawcontactid;
                        break;
                    }
                }
            }
        }
    }

	
	/**
	 * Same scan as checkwechataccount for its own account type literal. Only the flag is recorded,
	 * not a raw contact id.
	 */
	protected void checkwhatsappaccount()
	{
		int size = contactForView.rawcontact_info.size();
		for (int i = 0; i < size; i++) {
			if (contactForView.rawcontact_info != null) {
				RawContactInfo info = contactForView.rawcontact_info.get(i);
				if(info.accounttype != null)
				{
					if(info.accounttype.equals("com.whatsapp"))
					{
						bIsWhatsAppAccount = true;
						break;
					}
				}
			}
		}
	}
	
	
	/**
	 * Removes repeated entries from each detail list of contactForView, keeping the first
	 * occurrence. Two entries count as repeated when data1 is equal and data2 matches.
	 */
	protected void removeDuplicatedContactFields()
	{
		
		//remove the duplicated contact numbers
        try
        {
            if (contactForView.phonenumberlist != null) {
                if (contactForView.phonenumberlist.size() > 0) {
                    int size = contactForView.phonenumberlist.size();
                    // Walks from the end, so removing index i never shifts an index still to be
                    // visited. [A/1, B/2, A/1, A/3] becomes [A/1, B/2, A/3], because only the
                    // third entry matches an earlier one in both data1 and data2.
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.phonenumberlist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.phonenumberlist.get(j);
                            // An earlier entry whose data1 is null throws here. The exception is
                            // logged and ends the pass over this list only; the other lists are
                            // still processed by their own try blocks.
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.phonenumberlist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }


		//remove the duplicated contact emails 
        try
        {
            // Same rule as for phone numbers, applied to email entries.
            if (contactForView.emailinfolist != null) {
                if (contactForView.emailinfolist.size() > 0) {
                    int size = contactForView.emailinfolist.size();
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.emailinfolist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.emailinfolist.get(j);
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.emailinfolist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }



		//remove the duplicated contact address
        try
        {
            // Same rule, applied to addresses.
            if (contactForView.addressinfolist != null) {
                if (contactForView.addressinfolist.size() > 0) {
                    int size = contactForView.addressinfolist.size();
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.addressinfolist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.addressinfolist.get(j);
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.addressinfolist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }


		//remove the duplicated contact companyinfo 
        try
        {
            // Same rule, applied to company entries.
            if (contactForView.companyinfolist != null) {
                if (contactForView.companyinfolist.size() > 0) {
                    int size = contactForView.companyinfolist.size();
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.companyinfolist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.companyinfolist.get(j);
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.companyinfolist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }


		//remove the duplicated contact events
        try
        {
            // Same rule, applied to events.
            if (contactForView.eventinfolist != null) {
                if (contactForView.eventinfolist.size() > 0) {
                    int size = contactForView.eventinfolist.size();
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.eventinfolist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.eventinfolist.get(j);
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.eventinfolist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }


		//remove the duplicated contact im infomration
        try
        {
            // Same rule, applied to IM entries.
            if (contactForView.IMinfolist != null) {
                if (contactForView.IMinfolist.size() > 0) {
                    int size = contactForView.IMinfolist.size();
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.IMinfolist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.IMinfolist.get(j);
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.IMinfolist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }


		//remove the duplicated contact websiteinfolist
        try
        {
            // Same rule, applied to websites.
            if (contactForView.websiteinfolist != null) {
                if (contactForView.websiteinfolist.size() > 0) {
                    int size = contactForView.websiteinfolist.size();
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.websiteinfolist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.websiteinfolist.get(j);
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.websiteinfolist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }


		
	}

	

	
	/**
	 * Reads the contact's ringtone URI on the DB thread before the rows are rebuilt; initRingTone
	 * needs it for the title.
	 */
	protected void checkRingToneURI() {
		contactForView.ringtoneUri = ContactData.getInstance(self).DB_RingTone_GetRingToneUri(self, contactForView);
		
	}

	
	
	/**
	 * Rebuilds displayname from the name parts according to m_Config_FLAG_ContactDisplayBy, which
	 * readPreference sets. Mode 1 leaves the name unchanged. Mode 2 writes family, given, middle.
	 * Any other mode writes given, middle, family. With parts G, M and F, mode 2 gives "F G M" and
	 * mode 3 gives "G M F".
	 */
	protected void PolishContact( Contact contact) 
    {
		
		if(RD_Configuration.m_Config_FLAG_ContactDisplayBy == 1)
		{
			//display order, as the original one
		}else
		{//other display orders
			// Runs only when at least one name part exists; otherwise displayname keeps its value.
			if( (contact.familyname!=null) ||  (contact.givenname!=null)  ||  (contact.middlename!=null) )
			{
				if(RD_Configuration.m_Config_FLAG_ContactDisplayBy == 2)
				{
					StringBuffer buf_displayname = new StringBuffer("");           
		            // Each part is followed by a space except the last one in the order. A missing
		            // last part therefore leaves a trailing space; mode 2 without a middle name
		            // gives "F G ".
		            if (contact.familyname != null && !contact.familyname.equals("")) {
		            	buf_displayname.append(contact.familyname+" ");	            	
		            } 		            
		            
		            if (contact.givenname != null && !contact.givenname.equals("")) {
		            	buf_displayname.append(contact.givenname+" ");	            	
		            } 
		            
		            if (contact.middlename != null && !contact.middlename.equals("")) {
		            	buf_displayname.append(contact.middlename);	            	
		            } 
		            
		            contact.displayname = buf_displayname.toString();
					
				}
				else
				{
					StringBuffer buf_displayname = new StringBuffer("");           
		            if (contact.givenname != null && !contact.givenname.equals("")) {
		            	buf_displayname.append(contact.givenname+" ");	            	
		            } 
		            
		            if (contact.middlename != null && !contact.middlename.equals("")) {
		            	buf_displayname.append(contact.middlename+" ");	            	
		            } 
		            
		            if (contact.familyname != null && !contact.familyname.equals("")) {
		            	buf_displayname.append(contact.familyname);	            	
		            } 
					
		            contact.displayname = buf_displayname.toString();
		        
		            
				}
			
			}
		}
		
		// The normalized name is set to the same string in every mode.
		contact.displayname_normalized_num = contact.displayname;
        

	}


	
	/**
	 * Rebuilds the profile rows in place. The order of the calls below is the order of the
	 * sections on screen. Each section method catches its own errors, so one failing section does
	 * not stop the others.
	 */
	protected void resetContactlist() {
		try
		{
			if (m_contactfiled_list_to_set == null) {
				m_contactfiled_list_to_set = new ArrayList<ContactField>();
			} else {
				m_contactfiled_list_to_set.clear();
			}
			
			initPhoneList();
			initWechatList();
			initWhatsappList();
			initEmailList();
			initAddressList();
			initCompanyList();
			initIMList();
			initWebsiteList();
			initEventsList();	
			initNickName_Notes_List();
			initGroupList();
			initRingTone();
			initHDphoto();
		
		}
		catch (Exception e)
		{
			LogPrint.LogException("ContactDetailScreen",e);
		}
		
	}

	
	/**
	 * Adds a header and then the items when the list has entries; a null or empty list adds
	 * nothing.
	 */
	private void initWhatsappList() {
        try
        {
            ArrayList<ContactField> list = contactForView.whatsapplist;
            if (list == null || list.size() == 0) {
                LogPrint.LogOut("ContactDetailScreen","No whatsapplist");
            }
            ContactField contactHeaderItem;

            if (list != null) {
                if (list.size() != 0) {
                    //prepare the Header And Item

                    contactHeaderItem = new ContactField();
                    contactHeaderItem.isHeader = true;
                    contactHeaderItem.headerName = mResource.getString(R.string.whatsapp);
                    m_contactfiled_list_to_set.add(contactHeaderItem);
                }
            }

            if (list != null) {
                if (list.size() != 0) {

                    m_contactfiled_list_to_set.addAll(list);
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }

    }


    /**
     * Adds a header and the chat entries when there are any; a null or empty list only logs.
     */
    private void initWechatList() {
        try
        {
            ArrayList<ContactField> list = contactForView.wechatinfolist;
            if (list == null || list.size() == 0) {
                LogPrint.LogOut("ContactDetailScreen","No IMinfolist");
            }
            ContactField contactHeaderItem;

            if (list != null) {
                if (list.size() != 0) {
                    //prepare the Header And Item
                    contactHeaderItem = new ContactField();
                    contactHeaderItem.isHeader = true;
                    contactHeaderItem.headerName = mResource.getString(R.string.wechat);
                    m_contactfiled_list_to_set.add(contactHeaderItem);
                }
            }

            if (list != null) {
                if (list.size() != 0) {

                    m_contactfiled_list_to_set.addAll(list);
                }

            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }



    }


	protected void handleCheckBoxUpdate() {
		
	}

	
	/**
	 * Runs from doFill_Profile and again on every MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED. It
	 * shows the name, the account line, the photo badge and the favorite star, and each run sets
	 * the listeners again.
	 */
	private void initheader()
	{
		try
		{
			mcontactdetail_main_topbar = (RelativeLayout)findViewById(R.id.contactdetail_main_topbar);
			mcontactdetail_main_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));
			
			mcontactinfo_displayname = (TextView)findViewById(R.id.contactdetail_main_displayname);
			mcontactinfo_displayname.setText(contactForView.displayname);
			mcontactinfo_displayname.setTextSize(22f);

			contactdetail_main_rawaccount = (TextView)findViewById(R.id.contactdetail_header_rawaccountlist);
			contactdetail_main_rawaccount.setTextSize(12f);
			
			
			// The account line is hidden when the contact has no raw contact information.
			if(contactForView.rawcontact_info == null || contactForView.rawcontact_info.size() == 0)
			{
				contactdetail_main_rawaccount.setVisibility(View.GONE);
			}
			else
			{
				if(RD_Configuration.b_Config_SupportRestrictedContactDB)
				{
					// Reloads ContactData's account list first, because the loop below compares
					// each raw contact against it.
					ContactData.getInstance(self).DB_Account_get_Account_list_with_restricted(self);
				}
				else
				{
			    	ContactData.getInstance(self).DB_Account_get_Account_list_without_restricted(self);

				}
				contactdetail_main_rawaccount.setVisibility(View.VISIBLE);
							
				StringBuffer strshown = new StringBuffer();					
				int size = contactForView.rawcontact_info.size();
				
				// Joins one label per raw contact with "; " and adds "*" after each account that
				// belongs to the current account selection. A phone-only raw contact followed by
				// an unknown account "work" that is selected gives "<phone>; work*".
				for(int i=0;i<size;i++)
				{
					RawContactInfo info = contactForView.rawcontact_info.get(i);
					if(i != 0)
						strshown.append("; ");

                    if(info.accountname == null)
                    {
                        strshown.append(mResource.getString(R.string.accountphone));
                    }
                    else if(info.accountname.equals("com.facebook.auth.login")||info.accountname.equals("com.sec.android.app.snsaccountfacebook.account_type"))
					{
						strshown.append("Facebook");
					}
					else
					{					
						if(info.accountname.equals("vnd.sec.contact.phone"))
						{
							
							strshown.append(mResource.getString(R.string.accountphone));
						}
						else
						{
							
							if(info.accountname.equals("vnd.sec.contact.sim"))
							{
								strshown.append(mResource.getString(R.string.simcard));
								
							}else
							{
                                if(info.accountname.equals("com.twitter.android.auth.login"))
                                {
                                    strshown.append("Twitter");
                                }
                                else if(info.accounttype.equals("com.google"))
                                {
                                    strshown.append("Google");
                                }

                                else if (info.accounttype.equals("com.tencent.mm.account"))
                                {
                                    strshown.append("WeChat");
                                    // A matching account type here also raises bIsWechatAccount,
                                    // besides checkwechataccount.
                                    bIsWechatAccount = true;
                                }
                                else
                                {
                                    strshown.append(info.accountname);
                                }
							}
						}
						
					}
					
					// A raw contact with a null accountname never gets the "*" mark, because the
					// whole check sits inside this non-null test.
					boolean bCurrentAccount = false;
                    if(info.accountname != null)
                    {
						// With no account filter, the raw contact is compared against
						// ContactData's account list by name and type. With a filter, it is
						// compared against the configured name and type arrays at the same index.
						if ( RD_Configuration.m_Config_currentAccount == null ) {
							for( int j=0; j<ContactData.getInstance(self).accountList.size(); j++ ) {                         
                                if(info.accountname == null
                                        && ContactData.getInstance(self).accountList.get(j).account_name == null)
                                {
                                    bCurrentAccount = true;
                                    break;
                                }
								if(ContactData.getInstance(self).accountList.get(j)!=null && ContactData.getInstance(self).accountList.get(j).account_name != null
										&& info.accountname.equals(ContactData.getInstance(self).accountList.get(j).account_name)
                                        && ContactData.getInstance(self).accountList.get(j).account_type != null
										&& info.accounttype.equals(ContactData.getInstance(self).accountList.get(j).account_type)) {
									bCurrentAccount = true;
									break;
								}
							}			            	
						}
						else
						{
							for( int j=0; j<RD_Configuration.m_Config_currentAccount.length; j++ ) {
                                if(info.accountname == null
                                        && RD_Configuration.m_Config_currentAccount[j] == null)
                                {
                                    bCurrentAccount = true;
                                    break;
                                }
                                if(RD_Configuration.m_Config_currentAccount[j] != null &&info.accountname != null
										&& info.accountname.equals(RD_Configuration.m_Config_currentAccount[j])
                                        && RD_Configuration.m_Config_currentAccountType[j] != null && info.accounttype != null
										&& info.accounttype.equals(RD_Configuration.m_Config_currentAccountType[j])) {
									bCurrentAccount = true;
									break;
								}
							}			            
						}
						
						if(bCurrentAccount == true)
						{
							strshown.append("*");
						}						
					}					
				
				}

				contactdetail_main_rawaccount.setText(strshown.toString());
				
			}
			
			mbadge = (ImageView)findViewById(R.id.contactdetail_main_badge);
			mbadge.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(self, mSkinResource,contactForView.displayname,RD_Configuration.b_Config_use_rounded_contact_icon));
			mbadge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Common.OP_showContactDialogBadge(self, contactForView);
				}
			});
			
			// The default badge is shown first and then replaced asynchronously by the real photo
			// when photo_id is non-zero.
			if(contactForView.photo_id != 0)
			{
				Drawable badge;
				badge = ContactPhotoLoader.getDefaultContactPhoto(self, mSkinResource,contactForView.displayname,RD_Configuration.b_Config_use_rounded_contact_icon);
				mbadge.setImageDrawable(badge);
				mPhotoLoader.loadPhoto(mbadge, contactForView.photo_id,contactForView.displayname);
				
			}
			else
			{
				Drawable badge;
				badge = ContactPhotoLoader.getDefaultContactPhoto(self, mSkinResource,contactForView.displayname,RD_Configuration.b_Config_use_rounded_contact_icon);
				mbadge.setImageDrawable(badge);
			}
			
			// The favorites list is loaded once, lazily, on the DB thread.
			// MESSAGE_FAVORITE_READ_COMPLETE then makes the UI thread set the star from it.
			if(FavoritesManager.getInstance().mFavoritesUserList == null)
			{
				handler_DB.post(new Runnable() {
					
					@Override
					public void run() {
						ArrayList<Contact> favoritelist = null;
						favoritelist = ContactData.getInstance(self).FLASH_GetFavoriteFromFlash(self);
						
						if (favoritelist == null) {
							FavoritesManager.getInstance().mFavoritesUserList = new ArrayList<Contact>();
						} else {
							FavoritesManager.getInstance().mFavoritesUserList =(ArrayList<Contact>)favoritelist.clone();
							SendMessageToUIThread("MESSAGE_FAVORITE_READ_COMPLETE");
							SendMessageToUIThread("MESSAGE_FAVORITE_READ_COMPLETE");
						}
						
						
					}
				});
				
			}
			
			mcontactfield_main_favorite_status = (ImageView)findViewById(R.id.contactfield_main_favorite_status);
			mcontactfield_main_favorite_status.setImageDrawable(mSkinResource.getDrawable(R.drawable.favorite_not_checked));
			
			mcontactfield_main_favorite_status.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					try
                    {
						// Removing a favorite saves a list without this contact and tells both
						// this screen and RocketDial. Adding goes through the number chooser with
						// operation 24.
						if(bContactisFavorite) { //it is already a favorite, need to remove from favorite.
	                		bContactisFavorite = false;
	                    	mcontactfield_main_favorite_status.setImageDrawable(mSkinResource.getDrawable(R.drawable.favorite_not_checked));
	        				
	        				int size = FavoritesManager.getInstance().mFavoritesUserList.size();
	        				if(mlisttostore == null)
	        				{
	        					mlisttostore = new ArrayList<Contact>();
	        				}
	        				else
	        				{
	        					mlisttostore.clear();
	        				}
	        				
	        				// Keeps every favorite whose contactid differs, so all entries for
	        				// this contact are dropped.
	        				for(int i=0;i<size;i++)
	        				{
	        					Contact item = FavoritesManager.getInstance().mFavoritesUserList.get(i) ;
	        					if(item.contactid != contactForView.contactid)
	        					{
	        						mlisttostore.add(item);
	        					}
	        				}
	        				
	        				FavoritesManager.getInstance().mFavoritesUserList = (ArrayList<Contact>)mlisttostore.clone();
	        				ContactData.getInstance(self).FLASH_StoreToFavorite(self,FavoritesManager.getInstance().mFavoritesUserList,FavoriteScreenTab.mCurrentLetter);
	        				SendMessageToUIThread("MESSAGE_FAVORITE_READ_COMPLETE");
	        				// The Favorites tab refreshes on RocketDial's message, as after an add.
	        				RocketDial.SendMessageToUIThread("MESSAGE_FAVORITE_READ_COMPLETE");
	        				
						}
	                	else
		                {
	                		bContactisFavorite = true;
	                		mcontactfield_main_favorite_status.setImageDrawable(mSkinResource.getDrawable(R.drawable.favorite_checked));
	                		Common.ask_forNumberListForOperations(self, contactForView, 24,null, false, mResource);
	                		
		                }

						
					}
					catch (Exception e)
                    {
						LogPrint.LogException("ContactDetailScreen",e);
					}
					
					// Returns false, so the touch is not consumed.
					return false;
					
				}
				
			});
			

			UpdateUserisFavoriteImage();

		}
		catch (Exception e)
		{
			LogPrint.LogException("ContactDetailScreen",e);
		}
	}




	/**
	 * The star is checked when any favorite has this contact's id. A null or empty list clears
	 * both the star and the flag. A non-empty list without this contact leaves both as they were.
	 */
	private void UpdateUserisFavoriteImage(){
		if(FavoritesManager.getInstance().mFavoritesUserList !=null &&
				(FavoritesManager.getInstance().mFavoritesUserList == null ||
						FavoritesManager.getInstance().mFavoritesUserList.size() != 0)){
			int size =FavoritesManager.getInstance().mFavoritesUserList.size();
			for(int i=0; i< size; i++){
				Contact item = FavoritesManager.getInstance().mFavoritesUserList.get(i);
				if(item.contactid == contactForView.contactid){
					bContactisFavorite = true;
				}
			}

			if(bContactisFavorite){
				mcontactfield_main_favorite_status.setImageDrawable(mSkinResource.getDrawable(R.drawable.favorite_checked));
			}
		}else{
			mcontactfield_main_favorite_status.setImageDrawable(mSkinResource.getDrawable(R.drawable.favorite_not_checked));
			bContactisFavorite = false;
		}

	}


	/**
	 * Only content URIs are handled. The image is decoded at full size through MediaStore, and
	 * out-of-memory errors are logged instead of thrown. When decoding fails, the current
	 * background stays.
	 */
	private void setBackgroundonUri(Uri originalUri) {
		try {
			Uri uri = originalUri;
			if (uri.getScheme().equals("content")) {
				ContentResolver contentResolver = getContentResolver();
				Bitmap bitmap = null;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
				} catch (FileNotFoundException e) {
					LogPrint.LogException("ContactDetailScreen", e);
				} catch (IOException e) {
					LogPrint.LogException("ContactDetailScreen", e);
				} catch (OutOfMemoryError e) {
					LogPrint.LogOut("ContactDetailScreen", "OutofMemoryError happened");
				}
				if (bitmap == null) {
					LogPrint.LogOut("ContactDetailScreen", "Mintent  have extras, but bitmap of 'data ' is null");
				} else {
					LogPrint.LogOut("ContactDetailScreen", "Mintent  have extras, and bitmap of 'data ' is valid");
					mcontactdetail_main_layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup order matters: preferences, then the early theme pass, then the layout, tabs, DB
		// thread and UI handler, then the second theme pass, which needs the inflated views.
		self = this;
		LogPrint.LogOut("ContactDetailScreen","onCreate =============================");
		readPreference();
		contactdata = ContactData.getInstance(self.getApplicationContext());
        bitmapmemorycache = BitmapMemoryCache.getInstance(self.getApplicationContext());
		// On Honeycomb and later, the restricted contact database option is forced off before any
		// account reads.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB)
		{
			RD_Configuration.b_Config_SupportRestrictedContactDB  = false;
		}

		//Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (RD_Configuration.b_Config_EnableFullScreenMode){
			Window window = getWindow(); // Get activity window
			window.setFlags(LayoutParams.FLAG_FULLSCREEN,
					LayoutParams.FLAG_FULLSCREEN);
		}

		// screen orientation
		if (!RD_Configuration.b_Config_EnableAutoRotation) {
			// The second request replaces the first, so without auto rotation the final setting is
			// NOSENSOR.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		//Set hardware acceleration
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB)
		{
			if(RD_Configuration.b_Config_UseHardwareAcceleration){
				Window window = getWindow(); // Get activity window
				window.setFlags(LayoutParams.FLAG_HARDWARE_ACCELERATED,
						LayoutParams.FLAG_HARDWARE_ACCELERATED );
			}
		}

		try {
			Intent _intent = getIntent();
			Bundle b = _intent.getExtras();
			// An APPLICATION_SKIN extra overrides the skin that readPreference just read. The
			// contact id, lookup key, photo id and start page are taken from the same extras. A
			// missing skin falls back to "1" and the intent is treated as an outside VIEW intent.
			if (b != null) {
				RD_Configuration.m_Config_SkinUsed = b.getString("APPLICATION_SKIN");
				if(RD_Configuration.m_Config_SkinUsed ==null){
					LogPrint.LogOut("ContactDetailScreen","APPLICATION_SKIN is null");
					RD_Configuration.m_Config_SkinUsed = "1";
					bIsFromRocketDial = false;
				}else{
					bIsFromRocketDial =true;

					this.contactForView.contactid = b.getInt("CONTACTID");
					this.contactForView.lookupkey = b.getString("LOOKUPKEY");
					try{
						this.contactForView.photo_id = b.getInt("CONTACT_PHOTOID");
					}catch(Exception e){
						LogPrint.LogException("ContactDetailScreen", e);
					}

					mStartScreen = b.getInt("STARTSCREEN");
				}
			}

			if(!bIsFromRocketDial){
				checkInvokingIntent(_intent);
			}

			LogPrint.LogOut("ContactDetailScreen","Got Contact ID = "+contactForView.contactid+" Lookup key = "+ contactForView.lookupkey+" PhotoId ="+this.contactForView.photo_id);

			initApplicationTheme(true);	//true to setup language/theme, etc on earlystage


			// The early theme pass above has already called setTheme, which has to happen before
			// the content view is set.
			setContentView(R.layout.contactdetail_main);

			//get Tabhost
			myTabhost=(TabHost)findViewById(android.R.id.tabhost);
			myTabhost.setup();
			int number_of_tabs = myTabhost.getTabWidget().getChildCount();
			
			tabpageadapter    = new ContactDetailScreenTabPageAdapter(this, number_of_tabs);
			myTabPage = (MyViewPager) findViewById(R.id.contactdetail_mainviewpager);
			myTabPage.setAdapter(tabpageadapter);
			myTabPage.setPagingEnabled(true);
			myTabhost.setOnTabChangedListener(self);
			myTabPage.setOnPageChangeListener(self);
			myTabPage.setPageFlipFromEdge(false);

			// The default badge is built with the contact name as known at this point, before the
			// contact details have been read.
			mPhotoLoader = new ContactPhotoLoader(self, mSkinResource,ContactPhotoLoader.getDefaultContactPhoto(self, mSkinResource,this.contactForView.displayname,RD_Configuration.b_Config_use_rounded_contact_icon ));

			initTabHost();

			// The DB thread is started here, after initTabHost, and before any code that posts to
			// handler_DB.
			if (handlerThread==null){
				handlerThread = new HandlerThread("mythread_contactdetail");
				handlerThread.start();
			}

			if (handler_DB == null){
				handler_DB = new Handler(handlerThread.getLooper());
			}


	   		// Handler on the UI thread that dispatches on the String in msg.obj. It refreshes the
	   		// call and SMS pages, rebuilds the profile adapter, updates the favorite star,
	   		// finishes after a delete, or reloads the contact. Any exception inside is logged.
	   		mUIthreadHandler = new Handler(){
	   			public void handleMessage(Message msg) {
					try{
					String message =(String) msg.obj;
					if(message!=null) {
						LogPrint.LogOut("ContactDetailScreen","REviced Message +"+message);	
						if(message.equals("MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED")){
							handleCheckBoxUpdate();
						}else if(message.equals("MESSAGE_CALLLOG_UPDATED")){

							// Hands mcallloglist to the adapter, then reskins the bottom bar and
							// shows it only when the contact has phone numbers.
							updateOnDBChange_CallHistory();

							if(mCallHistoryView != null){
								LinearLayout bottombar = (LinearLayout) mCallHistoryView.findViewById(R.id.contactdetail_activity_bottombar);
								if(bottombar != null){
									bottombar.setBackgroundDrawable(mSkinResource.getDrawable(mToolbarresource));
									if(contactForView.phonenumberlist == null || contactForView.phonenumberlist.size() == 0){
										bottombar.setVisibility(View.GONE);
									}else{
										bottombar.setVisibility(View.VISIBLE);
									}
								}
							}

							if(mcallloglist == null) {
								LogPrint.LogOut("DEBUG","SOME ERROR HAPPEN, should not be NULL");
							}
						}else if(message.equals("MESSAGE_SMSLOG_UPDATED")){
							LogPrint.LogOut("ContactDetailScreen","Start to Process MESSAGE_SMSLOG_UPDATE, msmsloglist size = "+((msmsloglist != null )? msmsloglist.size():0));


							updateOnDBChange_SMS();

							if(mSMSHistoryView != null){
								LinearLayout bottombar = (LinearLayout) mSMSHistoryView.findViewById(R.id.contactdetail_activity_bottombar);
								bottombar.setBackgroundDrawable(mSkinResource.getDrawable(mToolbarresource));
								if(contactForView.phonenumberlist == null || contactForView.phonenumberlist.size() == 0){
									bottombar.setVisibility(View.GONE);
								}else{
									bottombar.setVisibility(View.VISIBLE);
								}
							}

							if(msmsloglist == null) {
								LogPrint.LogOut("DEBUG","SOME ERROR HAPPEN, should not be NULL");
							}
						}
						else if(message.equals("MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED"))
						{
							// The header is rebuilt and a fresh adapter is made over
							// m_contactfiled_list_to_set, so it shows the rows the DB thread has
							// just rebuilt.
							initheader();
							
				    		Phone_ContactFieldAdapter = new ContactFieldAdapter(self, m_contactfiled_list_to_set,
				    				contactForView, mSkinResource, mResource, RD_Configuration.m_Config_calllogdateformat
				    				, bhdphotostatus);

				    		if(mcontactdetail_app_contactdetails != null){
				    			mcontactdetail_app_contactdetails.setAdapter(Phone_ContactFieldAdapter);
				    		}
						}else if(message.equals("MESSAGE_FAVORITE_READ_COMPLETE"))
						{
							UpdateUserisFavoriteImage();
						}else if(message.equals("MESSAGE_CONTACT_DELETED_SUCCESSFULLY"))
						{
							// ContactData is told to reload its contacts and this screen closes,
							// since its contact no longer exists.
							ContactData.getInstance(self).needreloadcontact = true;
							//SHould close current layout
							self.finish();
						}else if(message.equals("MESSAGE_FORCE_REFRESH_CONTACT_DATA")){

							refreshContactDetails();

						}
					}
					}catch(Exception e){
						LogPrint.LogException("ContactDetailScreen", e);
					}
	   			}
	   		};

	   		
	   		// Second theme pass: it colors the header views and sets the main background, which
	   		// needs the views from setContentView.
	   		initApplicationTheme(false);	//false to want to reload resource
	   		
	   		String screenName = null;

			// Selecting a tab goes through onTabChanged and the pager's page callback to
			// doActionOnPageChanged, so starting on a history page also starts its load. Start
			// value 0, or any unknown value, stays on the profile page.
			switch(mStartScreen){
			case 0:
			default:
				screenName = "belvenex.rocketdial.pro.ContactDetailScreen.ProfileScreen";
				break;
			case 1:
				myTabhost.setCurrentTabByTag("TABID_CALL_HISTORY");
				screenName = "belvenex.rocketdial.pro.ContactDetailScreen.HistoryScreen";
				break;
			case 2:
				myTabhost.setCurrentTabByTag("TABID_SMS_HISTORY");
				screenName = "belvenex.rocketdial.pro.ContactDetailScreen.SMSHistoryScreen";
				break;
			}
			
            Tracker easyTracker = EasyTracker.getInstance(this);
		      easyTracker.set("&cd", screenName);
		      easyTracker.send(MapBuilder.createAppView().build());
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	/**
	 * Accepts VIEW intents whose data has the contacts authority and either the contact or the raw
	 * contact item MIME type. A raw contact id is mapped to its contact id, and either id is
	 * narrowed to int. Any other intent leaves contactid unchanged, and a VIEW intent without data
	 * is caught and logged.
	 */
	private boolean checkInvokingIntent(Intent pIntent){

		boolean bIsThisIntentWeExpected = false;
		try {
			String action = pIntent.getAction();
			if (action != null && action.equals(Intent.ACTION_VIEW )) {

				Uri intentdata = pIntent.getData();

				String authority = intentdata.getAuthority();

				//This is the way to test whether this intent is the one that we expected

				String mimetype = pIntent.resolveType(this);

				if ("com.android.contacts".equals(authority)) {
					if (ContactsContract.Contacts.CONTENT_ITEM_TYPE
							.equals(mimetype)) {
						long id = ContentUris.parseId(intentdata);
						contactForView.contactid = (int) id;

						bIsThisIntentWeExpected = true;
					} else if (ContactsContract.RawContacts.CONTENT_ITEM_TYPE
							.equals(mimetype)) {
						long id = ContentUris.parseId(intentdata);

						{
							//Map the raw contact id to its contact id
							id = ContactData.getInstance(self).DB_Contact_GetContactID_On_RawContactId(self, id);
							contactForView.contactid = (int) id;
						}

						bIsThisIntentWeExpected = true;
					}
				}
			}
		} catch (Exception e) {
			LogPrint.LogOut("ContactDetailScreen",e.toString()+e.getStackTrace()[0].getMethodName()+ e.getStackTrace()[0].getMethodName());
			LogPrint.LogException("ContactDetailScreen", e);
		}

		return bIsThisIntentWeExpected;
	}




	/**
	 * Adds the three tabs and their pages in the same order, so tab index and pager index agree
	 * when onPageSelected calls setCurrentTab. Each tab vibrates on touch down when the option is
	 * on, and the touch is never consumed.
	 */
	private void initTabHost(){
		long start_time = System.currentTimeMillis();

		myTabhost.getTabWidget().setBackgroundDrawable(mSkinResource.getDrawable(RD_Configuration.mTabhost_Background_Resource));

		setIndicator(R.drawable.tabhost_icon_contact, "TABID_PROFILE",
				-1,
				R.id.contactdetail_layout_details );
		
		tabpageadapter.addPage("TABID_PROFILE", R.layout.contactdetail_app_profile_frame);
		
		
		//Add Call History
		setIndicator(R.drawable.tabhost_icon_history, "TABID_CALL_HISTORY",
				-1,
				R.id.contactdetail_layout_callhistory );

		tabpageadapter.addPage("TABID_CALL_HISTORY", R.layout.contactdetail_app_callhistory_frame);
		

		//Add Text Logs
		setIndicator(R.drawable.tabhost_icon_history_sms,"TABID_SMS_HISTORY",
				-1,
				R.id.contactdetail_layout_smshistory );


		tabpageadapter.addPage("TABID_SMS_HISTORY", R.layout.contactdetail_app_smslog_frame);
		

		int number_of_tab = myTabhost.getTabWidget().getChildCount();


		for (int i = 0; i < number_of_tab; i++) {
			myTabhost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if(event.getAction() == MotionEvent.ACTION_DOWN){
						VibrateKey();
					}
					 
					if (event.getAction() == MotionEvent.ACTION_UP) {

						String currentSelectedTag = myTabhost.getCurrentTabTag();    //This will just return the current TAG from recent TabButtonClick
						String currentTag = (String) v.getTag() ;
						LogPrint.LogOut("ContactDetailScreen","currentSelectedTag: " + currentSelectedTag + " currentTag: " + currentTag);
						// Pressing the tab that is already selected is detected and logged, but
						// all three branches are empty.
						if(currentSelectedTag.equalsIgnoreCase(currentTag)){
							LogPrint.LogOut("ContactDetailScreen","Pressing on the Same TAB");

							if (currentSelectedTag.equalsIgnoreCase("TABID_PROFILE")) {
							}else if (currentSelectedTag.equalsIgnoreCase("TABID_CALL_HISTORY")) {

							}else if (currentSelectedTag.equalsIgnoreCase("TABID_SMS_HISTORY")) {
							}
						}
					}
					return false;
				}
			});
		}
 		long end_time = System.currentTimeMillis();
		LogPrint.LogOut("ContactDetailScreen","Init TabHost used time = "+(end_time-start_time));
	}


	/**
	 * Inflates the indicator view, skins its background and icon, and stores the tag on the view
	 * so the touch listener can compare it with the current tab. The text argument is not used.
	 */
	private void setIndicator(int icon, String tag, int text, int contentID) {
		View v = LayoutInflater.from(this).inflate(R.layout.main_activity_tab, null);
		v.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabwidget_background));
		

		v.setTag(tag);

		//For Image
		ImageView image = (ImageView) v.findViewById(R.id.main_activity_tab_image);
		image.setBackgroundDrawable(mSkinResource.getDrawable(icon));

		if (myTabhost == null) {
			LogPrint.LogOut("ContactDetailScreen","myTabhost is NULL");
		} else {
			TabHost.TabSpec tabSpec = myTabhost.newTabSpec(tag);
			tabSpec.setIndicator(v);
			tabSpec.setContent(contentID);
			myTabhost.addTab(tabSpec);
		}
		
	}


	/**
	 * The vibration length comes from m_Config_VibrateInterval and only applies while the key
	 * vibration option is on.
	 */
	protected void VibrateKey(){
		if (RD_Configuration.b_Config_vibrateOnKeyPress) {
			Vibrator v = (Vibrator) self.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(RD_Configuration.m_Config_VibrateInterval);
		}
	}


	/**
	 * The hardware menu key opens the same drop-down menu as the header button and consumes the
	 * key; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b=true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showDragMenu();
		}else{
			b=super.onKeyUp(keyCode, event);
		}
		return b;
	}


	/**
	 * Safe to call from any thread. The String is carried in msg.obj, and nothing is sent while
	 * mUIthreadHandler is null.
	 */
	public void SendMessageToUIThread(String message){
		if(mUIthreadHandler != null){
			Message msg = mUIthreadHandler.obtainMessage();
			msg.obj = message;
			mUIthreadHandler.sendMessage(msg);
		}
	}




	/**
	 * Reads the SMS log once per phone number and joins the results. Messages found under two
	 * numbers are then reduced to one by removeduplicatedItemOnID. A null phone list leaves
	 * msmsloglist unchanged.
	 */
	private void ReadSMSLogOnPhoneNumber(ArrayList<ContactField> pPhoneList){
		try {
			ArrayList<CallSMSHistoryItem> templist = new ArrayList<CallSMSHistoryItem>();
			if(pPhoneList ==null) {
				LogPrint.LogOut("ContactDetailScreen","PhoneList is NULL, return ");
			}else{

				int size = pPhoneList.size();
				LogPrint.LogOut("ContactDetailScreen","Phonelist.size = "+pPhoneList.size());

				for(int i=0; i< size; i++){

					String number = pPhoneList.get(i).data1;
					ArrayList<CallSMSHistoryItem> list = ContactData.getInstance(self).DB_SMS_getSMSLogListOnContact(self,contactForView, number);
					if(list!=null)
						templist.addAll(list);	//directly adding
				}
				msmsloglist= removeduplicatedItemOnID(templist);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	/**
	 * Keeps the first item of each kind and id pair, comparing callid for call rows and smsid for
	 * SMS rows. [sms 5, sms 9, sms 5, call 5] gives [sms 5, sms 9, call 5], since ids only clash
	 * within the same type. The nested scan is quadratic in the list length.
	 */
	private ArrayList<CallSMSHistoryItem> removeduplicatedItemOnID(
			ArrayList<CallSMSHistoryItem> phonelist) {
		ArrayList<CallSMSHistoryItem> callloglist = new ArrayList<CallSMSHistoryItem>();
		try {
			int size = phonelist.size();
			for (int i = 0; i < size; i++) {
				CallSMSHistoryItem item = phonelist.get(i);
				int calllogid = -1;
				int type = item.sms_call_type;
				if (item.sms_call_type == CallSMSHistoryItem.TYPE_CALLLOG)
					calllogid = item.callid;
				else if (item.sms_call_type == CallSMSHistoryItem.TYPE_SMSLOG)
					calllogid = item.smsid;
				boolean found = false;
				for (int j = 0; j < callloglist.size(); j++) {
					if (callloglist.get(j).sms_call_type == type) {
						int tempid = -1;
						if (item.sms_call_type == CallSMSHistoryItem.TYPE_CALLLOG)
							tempid = callloglist.get(j).callid;
						else if (item.sms_call_type == CallSMSHistoryItem.TYPE_SMSLOG)
							tempid = callloglist.get(j).smsid;
						if (tempid == calllogid) {
							found = true;
							break;
						}
					}
				}
				if (!found)
					callloglist.add(item);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
		return callloglist;
	}


	/**
	 * Moves the pager without animation to the page registered under the tapped tab's tag.
	 * onPageSelected then runs the page actions, so a tap and a swipe behave the same.
	 */
	public void onTabChanged(String tabId) {
		int index = -1;
		try {
			index = tabpageadapter.getIndexByTag(tabId);
			myTabPage.setCurrentItem(index, false);
			LogPrint.LogOut("ContactDetailScreen", "onTabChanged");
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}


	/**
	 * Hands mcallloglist to the adapter, then picks one of three states. Before the first load
	 * finishes, the updating text shows. A finished load with no rows shows the no-history text.
	 * Otherwise the text hides and the header shows the count, so 12 rows give "<all call log>
	 * (12)".
	 */
	protected void updateOnDBChange_CallHistory() {
		try {
			LogPrint.LogOut("ContactDetailScreen", "In Function updateOnDBChange_CallHistory");
			if (mcallloglist != null)
				LogPrint.LogOut("ContactDetailScreen", "updateOnDBChange_CallHistory, mcallloglist size = " + mcallloglist.size());
			else
				LogPrint.LogOut("ContactDetailScreen", "updateOnDBChange_CallHistory, mcallloglist is NULL");
			CallLogDetail_ContactDetailScreenAdapter currentadapter = ((CallLogDetail_ContactDetailScreenAdapter) mcalllogdetail_calldetail
					.getAdapter());
			currentadapter.setListData_Raw(mcallloglist);
			currentadapter.notifyDataSetChanged();

			contactdetail_app_textmessage = (TextView) findViewById(R.id.contactdetail_app_textmessage);
			if (!bCallLogLoaded) {
				if (contactdetail_app_textmessage != null) {
					contactdetail_app_textmessage.setVisibility(View.VISIBLE);
					contactdetail_app_textmessage
							.setText(mResource.getString(R.string.updating));
					contactdetail_app_showtotal
							.setText(mResource.getString(R.string.all_calllog));
				}
			} else if (bCallLogLoaded && ((mcallloglist == null) ||
					(mcallloglist != null && mcallloglist.size() == 0))) {
				if (contactdetail_app_textmessage != null) {
					contactdetail_app_textmessage.setVisibility(View.VISIBLE);
					contactdetail_app_textmessage
							.setText(mResource
									.getString(R.string.no_contact_history));
				}
			} else {
				if (contactdetail_app_textmessage != null)
					contactdetail_app_textmessage.setVisibility(View.GONE);
				String message = mResource.getString(R.string.all_calllog)
						+ " (" + mcallloglist.size() + ")";
				contactdetail_app_showtotal.setText(message);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}


	/**
	 * Hands msmsloglist to the SMS adapter, then shows the no-history text when the list is null
	 * or empty and hides it otherwise.
	 */
	protected void updateOnDBChange_SMS() {
		try {
			contactdetail_app_activitys_sms = (ListView) mSMSHistoryView
					.findViewById(R.id.contactdetail_app_activitys_sms);
			SMSLogDetail_ContactDetailScreen currentadapter = ((SMSLogDetail_ContactDetailScreen) contactdetail_app_activitys_sms
					.getAdapter());
			currentadapter.setListData_Raw(msmsloglist);
			currentadapter.notifyDataSetChanged();

			contactdetail_app_textmessage_sms = (TextView) mSMSHistoryView
					.findViewById(R.id.contactdetail_app_textmessage_sms);
			if (msmsloglist == null
					|| (msmsloglist != null && msmsloglist.size() == 0)) {
				if (contactdetail_app_textmessage_sms != null) {
					contactdetail_app_textmessage_sms
							.setVisibility(View.VISIBLE);
					contactdetail_app_textmessage_sms
							.setText(mResource
									.getString(R.string.no_contact_history));
				}
			} else {
				if (contactdetail_app_textmessage_sms != null)
					contactdetail_app_textmessage_sms.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	/**
	 * Always adds the ringtone row, type 2048, under the "other" header. The row carries no data;
	 * the ringtone title is stored on contactForView for the adapter. A URI that RingtoneManager
	 * cannot resolve leads to the catch below, and the row is then not added.
	 */
	private void initRingTone() {
		try {
			LogPrint.LogOut("ContactDetailScreen", "Start to InitRingTone");
			if (m_otherheader == null) {
				m_otherheader = new ContactField();
				m_otherheader.isHeader = true;
				m_otherheader.headerName = mResource.getString(R.string.othergeneral);
			}
			if (!m_contactfiled_list_to_set.contains(m_otherheader))
				m_contactfiled_list_to_set.add(m_otherheader);
			String currentringtonename = null;
			if (contactForView.ringtoneUri != null) {
				Ringtone tone = null;

				tone = RingtoneManager.getRingtone(self,
						contactForView.ringtoneUri);
				currentringtonename = tone.getTitle(self);
			}
			ContactField ringtonefield = new ContactField();
			ringtonefield.isHeader = false;
			contactForView.ringtonetitle = currentringtonename;
			ringtonefield.content_type = 2048;
			m_contactfiled_list_to_set.add(ringtonefield);
		} catch (Exception e) {
			LogPrint.LogOut("ContactDetailScreen", "Exception in InitRingTone");
			LogPrint.LogException("ContactDetailScreen", e);
		}

	}


	/**
	 * Always adds the HD photo row, type 4096, under the "other" header. Tapping it runs the
	 * license check and the HD photo actions.
	 */
	private void initHDphoto() {
		try {
			LogPrint.LogOut("ContactDetailScreen", "initHDphoto");
			if (m_otherheader == null) {
				m_otherheader = new ContactField();
				m_otherheader.isHeader = true;
				m_otherheader.headerName = mResource.getString(R.string.othergeneral);
			}
			if (!m_contactfiled_list_to_set.contains(m_otherheader))
				m_contactfiled_list_to_set.add(m_otherheader);
			ContactField hdphoto = new ContactField();
			hdphoto.isHeader = false;
			hdphoto.content_type = 4096;
			m_contactfiled_list_to_set.add(hdphoto);
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}


	/**
	 * Reads every group visible under the current account filter into m_alllist, for the group
	 * dialog, and this contact's groups into contactForView. Then it always adds the group row,
	 * type 1024, under the "other" header.
	 */
	private void initGroupList() {
		try {
			LogPrint.LogOut("ContactDetailScreen", "initGroupList ");
			m_alllist = ContactData.getInstance(self)
					.DB_Group_readGroupsList_StandAlone(self,
							RD_Configuration.m_Config_currentAccount,
							RD_Configuration.m_Config_currentAccountType);
			boolean getIDListOnly = false;
			ArrayList<GroupItem> list = ContactData.getInstance(self)
					.DB_Group_getGroupListOnContactID(self,
							contactForView.contactid, getIDListOnly);
			contactForView.groupItemlist = list;
			if (m_otherheader == null) {
				m_otherheader = new ContactField();
				m_otherheader.isHeader = true;
				m_otherheader.headerName = mResource.getString(R.string.othergeneral);
			}
			if (!m_contactfiled_list_to_set.contains(m_otherheader))
				m_contactfiled_list_to_set.add(m_otherheader);
			ContactField groupfield = new ContactField();
			groupfield.isHeader = false;
			groupfield.content_type = 1024;
			m_contactfiled_list_to_set.add(groupfield);
		} catch (Exception e) {
			LogPrint.LogOut("ContactDetailScreen",
					"Exception happened in initGroupList");
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}


	/**
	 * Adds a header followed by the website entries only when the list is non-empty.
	 */
	private void initWebsiteList() {
		try {
			ArrayList<ContactField> list = contactForView.websiteinfolist;
			if (list == null
					|| (list != null && list.size() == 0)) {
				LogPrint.LogOut("ContactDetailScreen", "No website");

			} else {
				ContactField headerphone = new ContactField();
				headerphone.isHeader = true;
				headerphone.headerName = mResource.getString(R.string.websitegeneral);
				m_contactfiled_list_to_set.add(headerphone);
				m_contactfiled_list_to_set.addAll(list);
			}
		} catch (Exception e) {
			LogPrint.LogOut("ContactDetailScreen",
					"Exception happened in initWebsiteList");
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}


	/**
	 * The phone section comes first among the profile rows, with its header followed by every
	 * number.
	 */
	private void initPhoneList() {

		try {
			ArrayList<ContactField> list = contactForView.phonenumberlist;
			if (list == null
					|| (list != null && list.size() == 0)) {
				LogPrint.LogOut("ContactDetailScreen", "No phonenumberlist");
			} else {
				ContactField headerphone = new ContactField();
				headerphone.isHeader = true;
				headerphone.headerName = mResource.getString(R.string.phonegeneral);
				m_contactfiled_list_to_set.add(headerphone);
				m_contactfiled_list_to_set.addAll(list);

				LogPrint.LogOut("ContactDetailScreen", "Contact Has phonenumberlist list size: " +  list.size());
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}


	/**
	 * Adds a header followed by the email entries only when the list is non-empty.
	 */
	private void initEmailList() {
		try {
			ArrayList<ContactField> list = contactForView.emailinfolist;
			if (list == null
					|| (list != null && list.size() == 0)) {
				LogPrint.LogOut("ContactDetailScreen", "No Email");
			} else {
				ContactField header = new ContactField();
				header.isHeader = true;
				header.headerName = mResource.getString(R.string.emailgeneral);
				m_contactfiled_list_to_set.add(header);
				m_contactfiled_list_to_set.addAll(list);
				LogPrint.LogOut("ContactDetailScreen", "Contact Has Email list size: " + list.size());
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}


	/**
	 * Adds a header followed by the address entries only when the list is non-empty.
	 */
	private void initAddressList() {
		try {
			ArrayList<ContactField> list = contactForView.addressinfolist;
			if (list == null
					|| (list != null && list.size() == 0)) {
				LogPrint.LogOut("ContactDetailScreen", "No addressinfolist");
			} else {
				ContactField header = new ContactField();
				header.isHeader = true;
				header.headerName = mResource.getString(R.string.addressgeneral);
				m_contactfiled_list_to_set.add(header);
				m_contactfiled_list_to_set.addAll(list);
				LogPrint.LogOut("ContactDetailScreen", "Contact Has Address list size: " + list.size());
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}


	/**
	 * Adds a header followed by the IM entries only when the list is non-empty.
	 */
	private void initIMList() {
		try {
			ArrayList<ContactField> list = contactForView.IMinfolist;
			if (list == null
					|| (list != null && list.size() == 0)) {
				LogPrint.LogOut("ContactDetailScreen", "No IMinfolist");
			} else {
				ContactField header = new ContactField();
				header.isHeader = true;
				header.headerName = mResource.getString(R.string.imgeneral);
				m_contactfiled_list_to_set.add(header);
				if (list != null && list.size() != 0)
					m_contactfiled_list_to_set.addAll(list);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}


	/**
	 * Nicknames come first, then notes, both under one shared "other" header. That header is added
	 * only when at least one of the two lists has entries.
	 */
	private void initNickName_Notes_List() {
		try {
			ArrayList<ContactField> combinelist = new ArrayList<ContactField>();
			if (contactForView.nicknamelist != null
					&& contactForView.nicknamelist.size() != 0) {
				combinelist.addAll(contactForView.nicknamelist);
				Log.v("ContactDetailScreen",
						" map.nicknamelist size = "
								+ contactForView.nicknamelist.size());
			}
			if (contactForView.notesinfolist != null
					&& contactForView.notesinfolist.size() != 0) {
				combinelist.addAll(contactForView.notesinfolist);
				Log.v("ContactDetailScreen",
						" notesinfolist size = "
								+ contactForView.notesinfolist.size());
			}
			if (combinelist.size() == 0) {
				LogPrint.LogOut("ContactDetailScreen", "No NickName ");
			} else {
				if (m_otherheader == null) {
					m_otherheader = new ContactField();
					m_otherheader.isHeader = true;
					m_otherheader.headerName = mResource.getString(R.string.othergeneral);
				}
				m_contactfiled_list_to_set.add(m_otherheader);
				m_contactfiled_list_to_set.addAll(combinelist);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}


	/**
	 * Adds a header followed by the event entries only when the list is non-empty.
	 */
	private void initEventsList() {
		try {
			ArrayList<ContactField> list = contactForView.eventinfolist;
			if (list == null
					|| (list != null && list.size() == 0)) {
				LogPrint.LogOut("ContactDetailScreen", "No eventinfolist");
			} else {
				ContactField header = new ContactField();
				header.isHeader = true;
				header.headerName = mResource.getString(R.string.eventgeneral);
				m_contactfiled_list_to_set.add(header);
				m_contactfiled_list_to_set.addAll(list);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}

	}


	/**
	 * The hardware menu uses the same command ids as the drop-down menu, so both share
	 * handleOptionMenuSelected.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		return handleOptionMenuSelected(itemid);
	}


	/**
	 * Status 2, no HD file, goes straight to choosing a new photo. Any other status offers change
	 * or remove. Remove deletes the HD file, sets status 2 on success and pushes it into the
	 * current adapter; when storage is missing it sets 5 and reports failure.
	 */
	private void askforHDOpeartions() {
		if (bhdphotostatus == 2) {
			askforsetHDPhoto();
		} else {
			final String[] itemlist = {
					mResource.getString(R.string.changehdphoto),
					mResource.getString(R.string.removehdicon) };
			MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
					self);
			MyMessageDialog alert = calllogaction
					.setTitle(mResource.getString(R.string.select_operation))
					.setItems(itemlist, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:// change
								askforsetHDPhoto();
								break;
							case 1:// remove
								boolean ret = false;
								if (!ImageManager.hasStorage()) {
									bhdphotostatus = 5;
									Toast.makeText(
											self,
											mResource
													.getString(R.string.removehdicon)
													+ "  "
													+ mResource
															.getString(R.string.failed),
											Toast.LENGTH_SHORT).show();
									break;
								}
								String filepath = "/sdcard/rocketdial/HD"
										+ contactForView.contactid + ".png";
								File file = new File(filepath);
								if (file.exists()) {
									try {
										ret = file.delete();
									} catch (Exception e) {
										ret = false;
										LogPrint.LogException("ContactDetailScreen", e);
									}
								} else {
									bhdphotostatus = 2;
								}

								if (ret) {
									bhdphotostatus = 2;
									ContactFieldAdapter adapter = ((ContactFieldAdapter) mcontactdetail_app_contactdetails
											.getAdapter());
									adapter.bhdphotostatus = bhdphotostatus;
									adapter.notifyDataSetChanged();
									Toast.makeText(
											self,
											mResource
													.getString(R.string.removehdicon)
													+ "  "
													+ mResource
															.getString(R.string.success),
											Toast.LENGTH_SHORT).show();

								} else {
									bhdphotostatus = 1;
									Toast.makeText(
											self,
											mResource
													.getString(R.string.removehdicon)
													+ "  "
													+ mResource
															.getString(R.string.failed),
											Toast.LENGTH_SHORT).show();

								}
								break;
							}
						}
					})
					.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
	}


	/**
	 * Opens the album or camera chooser with a checkbox whose default comes from
	 * RocketDial.bset_hdphoto_for_bothcalleridanddb. The box's state at the moment of the choice
	 * goes into bSetCurrentPhotoToDB, which onActivityResult reads later. Album results come back
	 * as 23 or 24 and camera results as 25.
	 */
	private void askforsetHDPhoto() {
		try {
			bSetCurrentPhotoToDB = false;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			if (null == mResource) {
				LogPrint.LogOut("ContactDetailScreen",
						"Something wrong ? mResource is null ");
			}
			Log.v("ContactDetailScreen", " Get Screen width = " + screenWidth
					+ " Screen Height = " + screenHeight);

			final String[] itemlist = { mResource.getString(R.string.album),
					mResource.getString(R.string.takephoto) };
			/** Inflate the view */
			View custom_sethdphoto = LayoutInflater.from(self).inflate(
					R.layout.customdialog_sethdphoto, null);
			final CheckBox notescheckbox = (CheckBox) custom_sethdphoto
					.findViewById(R.id.custom_dialog_hd_checkbox);
			notescheckbox.setBackgroundResource(R.drawable.checkbox_halo);
			notescheckbox.setButtonDrawable(R.drawable.transparent);
			if (null != notescheckbox) {
				if (RocketDial.bset_hdphoto_for_bothcalleridanddb) {
					notescheckbox.setChecked(true);
				} else {
					notescheckbox.setChecked(false);
				}
			}
			TextView custom_dialog_hd_textview = (TextView) custom_sethdphoto
					.findViewById(R.id.custom_dialog_hd_textview);
			if (null != custom_dialog_hd_textview) {
				custom_dialog_hd_textview
						.setText(mResource
								.getString(R.string.title_set_hdphoto_for_bothcalleridanddb));
			}
			/** Use the Builder class for convenient dialog construction */
			MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
					self);

			MyMessageDialog alert = calllogaction
					.setTitle(mResource.getString(R.string.select_operation))
					.setAdditionalView(custom_sethdphoto)
					.setItems(itemlist, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								// results come back as request code 23 or 24
								mHDPhotomanager
										.doPickPhotoFromGallery(
												contactForView.contactid,
												23,
												24);
								// Read after the picker has started; onActivityResult runs only
								// once this activity resumes, so the value is already set when the
								// result arrives.
								bSetCurrentPhotoToDB = notescheckbox
										.isChecked();

								break;
							case 1:
								// camera result comes back as request code 25
								mHDPhotomanager.doTakePhoto(25);
								bSetCurrentPhotoToDB = notescheckbox
										.isChecked();
								break;
							default:
								break;
							}
						}
					}).create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}


	/**
	 * Asks before removing the contact's photo from the database. The OK label is on the negative
	 * button, which performs the removal and resets the badge to the default picture.
	 */
	protected void removePhoto() {
		MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
				self);
		MyMessageDialog alert = calllogaction
				.setTitle(mResource.getString(R.string.select_operation))
				.setMessage(
						mResource
								.getString(R.string.message_remove_contactphoto))
				.setPositiveButton(
						mResource.getString(R.string.cancel_action),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setNegativeButton(mResource.getString(R.string.okbutton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ContactData.getInstance(self)
										.DB_Photo_removePhotoFromDatabase(
												self,
												contactForView.photo_id);

								// The cached bitmap for this photo id is replaced with null before
								// the badge reloads, so the old picture is not reused.
								ContactPhotoLoader.updateBitmapOnPhotoId(
										null, contactForView.photo_id);
								mPhotoLoader.loadPhoto(
										mbadge,
										contactForView.photo_id,
										contactForView.displayname);
								contactForView.photochecked = true;

								mbadge.setImageDrawable(ContactPhotoLoader
										.getDefaultContactPhoto(
												self,
												mSkinResource,
												contactForView.displayname,
												RD_Configuration.b_Config_use_rounded_contact_icon));
							}
						}).create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}


	// This is the menu item
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the seven commands with ids 0 to 6, in the order that handleOptionMenuSelected
		// expects.
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, mResource.getString(R.string.editcontact));
		menu.add(0, 1, 0, mResource.getString(R.string.editcontactphoto));
		menu.add(0, 2, 0, mResource.getString(R.string.sendcontact));
		menu.add(0, 3, 0, mResource.getString(R.string.deletecontact));
		menu.add(0, 4, 0, mResource.getString(R.string.add_note));
		menu.add(0, 5, 0, mResource.getString(R.string.placeonhome));
		menu.add(0, 6, 0, mResource.getString(R.string.clearlog));
		return true;

	}


	/**
	 * Opens CallLogInfo for a call log row, passing the number, the cached name, the area code
	 * setting, the time and date formats, the skin, the edit flag and the photo id. A null item
	 * does nothing.
	 */
	protected void StartCallDetailScreen(CallSMSHistoryItem logitem,
			boolean enableedit) {

		if (null != logitem) {
			String phonenumber = logitem.phonenumber;
			String cachedname = logitem.cachedname;

			Intent intent = new Intent(self, CallLogInfo.class);
			Bundle b = new Bundle();
			b.putBoolean("CONTACT_AREACODE", mshowUSareaCodeinCallHistory);
			b.putString("CONTACT_PHONENUMBER", phonenumber);
			b.putString("CONTACT_CACHEDNAME", cachedname);
			b.putBoolean("CALLLOG_24FORMAT",
					RD_Configuration.b_Config_Use24hourformat);
			b.putString("CALLLOG_DATEFORMAT",
					RD_Configuration.m_Config_calllogdateformat);
			b.putBoolean("SHOW_SMS_DETAIL", false);
			b.putString("APPLICATION_SKIN",
					RD_Configuration.m_Config_SkinUsed);
			b.putBoolean("CALLLOG_ENABLE_EDIT", enableedit);
			b.putInt("CONTACT_PHOTOID", logitem.photo_id);

			intent.putExtras(b);
			self.startActivity(intent);
		}
	}


	/**
	 * Adds a header followed by the company entries only when the list is non-empty.
	 */
	private void initCompanyList() {
		if (null == contactForView.companyinfolist
				|| contactForView.companyinfolist.size() == 0) {
			LogPrint.LogOut("ContactDetailScreen", "No companyinfolist");
		} else {
			ContactField headerfield = new ContactField();
			headerfield.isHeader = true;
			headerfield.headerName = mResource
					.getString(R.string.companygeneral);
			m_contactfiled_list_to_set.add(headerfield);
			m_contactfiled_list_to_set.addAll(contactForView.companyinfolist);
		}
	}


	/**
	 * Opens the system ringtone picker for ringtones, with no current selection because
	 * RingtonePath is always null here. The pick comes back in onActivityResult under request code
	 * 12.
	 */
	public void SetContactRingTone() {
		if (mTargetGroupUserlist == null) {
			mTargetGroupUserlist = new ArrayList<Contact>();
		}
		mTargetGroupUserlist.add(contactForView);

		String RingtonePath = null;

		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				mResource.getString(R.string.select_ringtone));
		if (RingtonePath != null) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					Uri.parse(RingtonePath));
		} else {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					(Uri) null);
		}
		try {
			// ringtone picker result comes back as request code 12
			self.startActivityForResult(intent, 12);
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}


	/**
	 * Writes the chosen ringtone for everyone in mTargetGroupUserlist. Any non-zero row count
	 * counts as success, and each outcome shows its own toast.
	 */
	public void setRingTone(String ringTonePath) {
		if (null == mTargetGroupUserlist) {
			;
		}
		int row = ContactData.getInstance(self).DB_RingTone_SetGroupRingTone(
				self, ringTonePath, mTargetGroupUserlist);

		boolean assigned = row == 0 ? false : true;

		if (assigned) {
			Toast.makeText(self,
					mResource.getString(R.string.assignringone_success),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(self,
					mResource.getString(R.string.assignringone_fail),
					Toast.LENGTH_SHORT).show();
		}
	}


	public void onLowMemory() {
		System.gc();
		super.onLowMemory();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			LogPrint.LogOut("ContactDetailScreen", "Got Activity Result");
			if (requestCode == 12) {
				// ringtone picked
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data
							.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					if (null != uri) {
						String ringTonePath = uri.toString();
						LogPrint.LogOut("ContactDetailScreen", "Got URI = "
								+ ringTonePath);
						// The ringtone is written first, then its title is read for the row, and
						// notifyDataSetChanged redraws the current adapter with it.
						setRingTone(ringTonePath);
						contactForView.ringtoneUri = uri;
						if (null != contactForView.ringtoneUri) {
							Ringtone ringtone = RingtoneManager.getRingtone(
									self, contactForView.ringtoneUri);
							contactForView.ringtonetitle = ringtone
									.getTitle(self);
						}
						ContactFieldAdapter mdapter = (ContactFieldAdapter) mcontactdetail_app_contactdetails
								.getAdapter();
						mdapter.notifyDataSetChanged();
					}
				}

			} else if (requestCode == 2) {
				// Set to true whatever the result code, so cancelling the editor also triggers a
				// reload on resume.
				ContactDetailScreen.bNeedReloadContactInfo = true;
			} else if (requestCode == 23) {
				LogPrint.LogOut("ContactDetailScreen",
						"requestCode == PHOTO_PICKED_WITH_ROCKET_PHOTO_PICKER");

				if (null != data) {
					try {
						// The picker returns a Uri under the "data" extra. It is decoded as a 240
						// pixel thumbnail, which is used only for the optional contacts database
						// write.
						Uri imageUri = (Uri) data.getParcelableExtra("data");
						Bitmap photo = null;
						if (null != imageUri) {
							LogPrint.LogOut("ContactDetailScreen",
									"Get Image URI = " + imageUri);
							photo = ContactPhotoLoader
									.getBitmapThumbnail_OnURI_noAlpha(self,
											imageUri, 240, false);
						}
						// Status and toast depend only on whether storage is available; this
						// branch writes no file.
						if (ImageManager.hasStorage()) {
							bhdphotostatus = 1;
							Toast.makeText(
									self,
									mResource
											.getString(R.string.message_hdphoto_set)
											+ mResource
													.getString(R.string.success),
									Toast.LENGTH_SHORT).show();
						} else {
							bhdphotostatus = 5;
							Toast.makeText(
									self,
									mResource
											.getString(R.string.storeage_not_avaliable),
									Toast.LENGTH_SHORT).show();
						}
						// The contacts photo and the badge are replaced only when the user ticked
						// the checkbox. RocketDial's call history is flagged for a refresh so
						// other lists pick up the new photo.
						if (null != photo && bSetCurrentPhotoToDB) {
							int photo_id = contactForView.photo_id;
							ContactData.getInstance(self)
									.DB_Photo_SetPhotoToContactDB(self, photo,
											contactForView);
							int photo_id1 = contactForView.photo_id;
							RocketDial.bForceTorefreshCallHistory.set(true);
							ContactPhotoLoader.updateBitmapOnPhotoId(photo,
									contactForView.photo_id);
							contactForView.photochecked = true;
							mPhotoLoader.loadPhoto(mbadge,
									contactForView.photo_id,
									contactForView.displayname);
							if (null != photo) {
								if (RD_Configuration.b_Config_use_rounded_contact_icon) {
									mbadge.setImageBitmap(ContactPhotoLoader
											.createRoundedBitmapOnBitmap(self,
													(int) RocketDial.density,
													120, 120, photo));
								} else {
									mbadge.setImageBitmap(photo);
								}
							}
						}
						// The list view is looked up again when it was never bound, so the adapter
						// can receive the new status.
						if (null == mcontactdetail_app_contactdetails) {
							mcontactdetail_app_contactdetails = (ListView) findViewById(R.id.historydetail_in_contactdetailscreen);
						}
						ContactFieldAdapter mdapter = (ContactFieldAdapter) mcontactdetail_app_contactdetails
								.getAdapter();
						mdapter.bhdphotostatus = bhdphotostatus;
						mdapter.notifyDataSetChanged();
						ContactPhotoLoader.clearPhotoInCache(self,
								contactForView.photo_id);
						bitmapmemorycache.removeBitmapFromMemoryCache(
								1,
								self, "" + contactForView.contactid);

						bitmapmemorycache.removeBitmapFromMemoryCache(
								1,
								self, "" + contactForView.contactid);
					} catch (Exception e) {
						LogPrint.LogException("ContactDetailScreen", e);
					} catch (OutOfMemoryError e) {
						LogPrint.LogOut("ContactDetailScreen",
								"Got OutOfMemory Error");
					}
				}
			} else if (requestCode == 24) {
				// cropped photo returned directly as a bitmap
				if (data != null) {
					try {
						// The cropper returns the Bitmap itself under the "data" extra. With
						// storage present it is saved as HD<contactid>.png in the app's sdcard
						// folder, and the status becomes 1.
						Bitmap photo = data
								.getParcelableExtra("data");

						if (null != photo) {
							if (ImageManager.hasStorage()) {
								ImageManager.addImage(
										self.getContentResolver(), "HD"
												+ contactForView.contactid,
										0L, null, "/sdcard/rocketdial/", "HD"
												+ contactForView.contactid
												+ ".png", photo, null, null,
										false);
								bhdphotostatus = 1;
								Toast.makeText(
										self,
										mResource
												.getString(R.string.message_hdphoto_set)
												+ mResource
														.getString(R.string.success),
										Toast.LENGTH_SHORT).show();
							} else {
								bhdphotostatus = 5;

								Toast.makeText(
										self,
										mResource
												.getString(R.string.storeage_not_avaliable),
										Toast.LENGTH_SHORT).show();
							}
							// Same optional database write as in the 23 branch, using the full
							// cropped bitmap.
							if (null != photo && bSetCurrentPhotoToDB) {
								ContactData.getInstance(self)
										.DB_Photo_SetPhotoToContactDB(self,
												photo, contactForView);
								RocketDial.bForceTorefreshCallHistory.set(true);
								ContactPhotoLoader.updateBitmapOnPhotoId(
										photo, contactForView.photo_id);
								contactForView.photochecked = true;

								if (null != photo) {
									if (RD_Configuration.b_Config_use_rounded_contact_icon) {
										mbadge.setImageBitmap(ContactPhotoLoader
												.createRoundedBitmapOnBitmap(
														self,
														(int) RocketDial.density,
														120, 120, photo));
									} else {
										mbadge.setImageBitmap(photo);
									}
								}
							}
						}
						if (null == mcontactdetail_app_contactdetails) {
							mcontactdetail_app_contactdetails = (ListView) findViewById(R.id.historydetail_in_contactdetailscreen);
						}
						ContactFieldAdapter mdapter = (ContactFieldAdapter) mcontactdetail_app_contactdetails
								.getAdapter();
						mdapter.bhdphotostatus = bhdphotostatus;
						mdapter.notifyDataSetChanged();

						ContactPhotoLoader.clearPhotoInCache(self,
								contactForView.photo_id);
						bitmapmemorycache.removeBitmapFromMemoryCache(
								1,
								self, "" + contactForView.contactid);
						bitmapmemorycache.removeBitmapFromMemoryCache(
								1,
								self, "" + contactForView.contactid);
					} catch (Exception e) {
						LogPrint.LogException("ContactDetailScreen", e);
					}
					// Repeats the cache eviction outside the try, so the caches are cleared even
					// when the work above threw.
					ContactPhotoLoader.clearPhotoInCache(self,
							contactForView.photo_id);
					bitmapmemorycache.removeBitmapFromMemoryCache(
							1,
							self, "" + contactForView.contactid);
					bitmapmemorycache.removeBitmapFromMemoryCache(
							1,
							self, "" + contactForView.contactid);
				}
			} else if (requestCode == 25) {
				// photo taken with the camera, crop it next
				mHDPhotomanager.doCropPhotoFromRocketPhotoPicker(mHDPhotomanager
						.mCurrentPhotoFile, contactForView.contactid, null,
						23);
				// The cached bitmaps are cleared straight after the crop starts, before its result
				// arrives as request code 23.
				ContactPhotoLoader.clearPhotoInCache(self,
						contactForView.photo_id);
				bitmapmemorycache.removeBitmapFromMemoryCache(
						1,
						self, "" + contactForView.contactid);
				bitmapmemorycache.removeBitmapFromMemoryCache(
						1,
						self, "" + contactForView.contactid);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	
	/**
	 * Runs twice. With earlystage true, before setContentView, it builds mSkinResource and picks
	 * the resource package, activity theme, bar drawables and default text colors for the skin.
	 * With earlystage false, after setContentView, it colors the header texts and sets the main
	 * background, which a user background choice can then replace.
	 */
	private void initApplicationTheme(boolean earlystage)
	{
		try
		{
		if (true == earlystage)
		{
			mSkinResource = new RD_Skin_Resource(this.getResources().getAssets(),
					this.getResources().getDisplayMetrics(), 
					this.getResources().getConfiguration());
				mSkinResource.setBaseResource(this.getResources());
				mSkinResource.setCurrentResource(self.getResources(),null);
				
				// Reset on every early pass, so only a skin that sets a divider color below ends
				// up with one.
				RD_Configuration.mListViewDividerColor = -1;
			// Skin "1" uses this app's own resources. Skins 2 to 9 load their drawables from a
			// separate theme package through createPackageContext. A package that is not installed
			// throws, and the remaining theme setup is skipped through the outer catch.
			if (RD_Configuration.m_Config_SkinUsed.equals("1"))
			{
			    mSkinResource.setCurrentResource(self.getResources(),null);	
			    mToolbarresource = R.drawable.toolbox;
			    self.setTheme(R.style.Theme_AppCompat);
			    mtopbarresource = R.drawable.topbar2;
			    bThemeStype = 1;

			        // Without custom item colors, the theme style picks the important text color:
			        // white for style 1, black for style 2. The less important color is grey and
			        // the highlight color is the same for both.
			        if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			        {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
				 // The skin can turn text shadow on or off through a boolean string resource, but
				 // only when custom item colors are off.
				 RD_Configuration.b_Config_EnableTextShadow = Boolean.parseBoolean(mSkinResource .getString(R.string.mgeneral_enabletextshadow)); 
			        }
				
				
				
			}else if (RD_Configuration.m_Config_SkinUsed.equals("2"))
			{
				mtopbarresource = R.drawable.topbar2;

			    String strPackagename = "inteligeen.rocketdial.theme.vitaminka";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	

			    mToolbarresource = R.drawable.toolbox;
			    self.setTheme(R.style.Theme_AppCompat);
			    bThemeStype = 1;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
			}else if (RD_Configuration.m_Config_SkinUsed.equals("3"))
			{
			    String strPackagename = "inteligeen.rocketdial.theme.origlight";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    self.setTheme(R.style.Theme_AppCompat_Light);
			    mToolbarresource = R.drawable.toolbox;
			    mtopbarresource = R.drawable.topbar2;
			    bThemeStype = 2;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
				
			}else if (RD_Configuration.m_Config_SkinUsed.equals("4"))
			{
				mtopbarresource = R.drawable.topbar2;
			    String strPackagename = "inteligeen.rocketdial.theme.inkpainting";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);		
			    
			    mToolbarresource = R.drawable.toolbox;	
				self.setTheme(R.style.Theme_AppCompat_Light);
				
			    bThemeStype = 2;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
			}else if (RD_Configuration.m_Config_SkinUsed.equals("5"))
			{/*neon black*/
				mtopbarresource = R.drawable.topbar2;
				mToolbarresource = R.drawable.toolbox;
			    String strPackagename = "inteligeen.rocketdial.theme.neonblack";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    self.setTheme(R.style.Theme_AppCompat);
			    bThemeStype = 1;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
			}else if (RD_Configuration.m_Config_SkinUsed.equals("6"))
			{/*ukr dark*/
				mtopbarresource = R.drawable.topbar2;
				mToolbarresource = R.drawable.toolbox;
			    String strPackagename = "inteligeen.rocketdial.theme.ukrdark";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    self.setTheme(R.style.Theme_AppCompat_Light);
			    
			    bThemeStype = 2;
			    
				// The only skin that sets a list divider color; all the others keep -1 and the
				// views use their built-in grey.
				RD_Configuration.mListViewDividerColor = Color.parseColor("#d1dae1");
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
			}else if (RD_Configuration.m_Config_SkinUsed.equals("7"))
			{/*fresh light*/
		        
				mtopbarresource = R.drawable.topbar2;
				mToolbarresource = R.drawable.toolbox;
			    String strPackagename = "inteligeen.rocketdial.theme.freshlight";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    self.setTheme(R.style.Theme_AppCompat_Light);
			    bThemeStype = 2;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
			}else if (RD_Configuration.m_Config_SkinUsed.equals("8"))
			{/*Ice Cream*/
				mtopbarresource = R.drawable.topbar2;
				mToolbarresource = R.drawable.toolbox;
			    String strPackagename = "inteligeen.rocketdial.theme.ics";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    self.setTheme(R.style.Theme_AppCompat);
			    bThemeStype = 1;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
			}
			else if (RD_Configuration.m_Config_SkinUsed.equals("9"))
			{/*Spring*/
				mtopbarresource = R.drawable.topbar2;
				mToolbarresource = R.drawable.toolbox;
			    String strPackagename = "inteligeen.rocketdial.theme.spring";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    self.setTheme(R.style.Theme_AppCompat);
			    bThemeStype = 1;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
                 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.parseColor("#FF252525");
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
			    }
			}
			else
			{
				// Any other skin id loads the package named by m_Config_SelectedThemePackageName,
				// and RocketDial.LoadThemeConfigurations then reads that theme's settings.
				mtopbarresource = R.drawable.topbar2;
				mToolbarresource = R.drawable.toolbox;
				self.setTheme(R.style.Theme_AppCompat);
				
			    String strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    RocketDial.LoadThemeConfigurations(self, mSkinResource, mSelectedThemePackageName);
			}
			

		}else
		{
			/*set the color and background*/
			mcontactdetail_main_layout = (LinearLayout) findViewById(R.id.contactdetail_main_layout);
			// The top bar may already have been found by initheader; it is looked up only when
			// still null.
			if (null == mcontactdetail_main_topbar)
            mcontactdetail_main_topbar = (RelativeLayout)findViewById(R.id.contactdetail_main_topbar);
				
			mcontactdetail_main_topbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.topbar2));
			
			mcontactinfo_displayname = (TextView)findViewById(R.id.contactdetail_main_displayname);
			contactdetail_main_rawaccount = (TextView)findViewById(R.id.contactdetail_header_rawaccountlist);
			// Each built-in skin picks a white or black text color for the name and account line,
			// plus a background: a drawable, a gradient or plain white.
			if (RD_Configuration.m_Config_SkinUsed.equals("1"))
			{
				mcontactinfo_displayname.setTextColor(Color.WHITE);
				contactdetail_main_rawaccount.setTextColor(Color.WHITE);
                 mcontactdetail_main_layout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
			}else if (RD_Configuration.m_Config_SkinUsed.equals("2"))
			{
				mcontactinfo_displayname.setTextColor(Color.WHITE);
				contactdetail_main_rawaccount.setTextColor(Color.WHITE);

                 mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				
			}else if (RD_Configuration.m_Config_SkinUsed.equals("3"))//"White bkg"
			{
				mcontactinfo_displayname.setTextColor(Color.BLACK);
				contactdetail_main_rawaccount.setTextColor(Color.BLACK);
				mcontactdetail_main_layout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			}else if (RD_Configuration.m_Config_SkinUsed.equals("4"))//"White bkg"
			{
				mcontactinfo_displayname.setTextColor(Color.BLACK);
				contactdetail_main_rawaccount.setTextColor(Color.BLACK);
				mcontactdetail_main_layout.setBackgroundColor(Color.WHITE);
			}else if (RD_Configuration.m_Config_SkinUsed.equals("5"))
			{
				mcontactinfo_displayname.setTextColor(Color.WHITE);
				contactdetail_main_rawaccount.setTextColor(Color.WHITE);
				mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
			}else if (RD_Configuration.m_Config_SkinUsed.equals("6"))//"White bkg"
			{
				mcontactinfo_displayname.setTextColor(Color.WHITE);
				contactdetail_main_rawaccount.setTextColor(Color.WHITE);
				
				mcontactdetail_main_layout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			}else if (RD_Configuration.m_Config_SkinUsed.equals("7"))//"White bkg"
			{
				mcontactinfo_displayname.setTextColor(Color.BLACK);
				contactdetail_main_rawaccount.setTextColor(Color.BLACK);
				
				mcontactdetail_main_layout.setBackgroundColor(Color.WHITE);
			}else if (RD_Configuration.m_Config_SkinUsed.equals("8"))
			{
				mcontactinfo_displayname.setTextColor(Color.WHITE);
				contactdetail_main_rawaccount.setTextColor(Color.WHITE);
				mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
			}else if (RD_Configuration.m_Config_SkinUsed.equals("9"))
			{
				mcontactinfo_displayname.setTextColor(Color.WHITE);
				contactdetail_main_rawaccount.setTextColor(Color.WHITE);
				mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
			}
			else
			{
				// Custom skins give the text color and background as string resources. Background
				// type "0" is black, "1" a color parsed from the skin, and "2" the skin's
				// background drawable.
				mcontactinfo_displayname.setTextColor(Color.parseColor(mSkinResource.getString(R.string.mtopbarfield_color)));
				contactdetail_main_rawaccount.setTextColor(Color.parseColor(mSkinResource.getString(R.string.mtopbarfield_color)));
	    		String type = mSkinResource.getString(R.string.windowbackground_type);
	    		if (type.equals("0"))
	    		{
	    			mcontactdetail_main_layout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
	    		}else if (type.equals("1"))
	    		{
	    	        mcontactdetail_main_layout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mSkinResource.getString(R.string.windowbackground_value))));
	    		}else if (type.equals("2"))
	    		{
	    			mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
	    		}
			
			}


          long old = System.currentTimeMillis();
          // A background stored by the user overrides the skin. Type 2 is a stored color, 3 a
          // content URI and 4 a background file in the app's sdcard folder. Any other type keeps
          // the skin background.
          int type = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
          Log.d("ContactDetailScreen", "Background type = "+type);
          switch(type)
          {
          case 2: // background as color
              int color = ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
              // The stored color is applied unless it equals the -99999 value.
              if (-99999 != color)
              mcontactdetail_main_layout.setBackgroundColor(color);  
               break;

          case 3: // background as wallpaper uri
                Uri uri = ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
                if (null != uri)
                this.setBackgroundonUri(uri);
               break;
               
          case 4: // background as wallpaper file on sdcard
               this.setBackgroundonFileName("/sdcard/rocketdial/background.png"); 
               break;
          default:
               
               break;

          }
          
          
          long now = System.currentTimeMillis();
          LogPrint.LogOut("ContactDetailScreen", "Set Application Background used time ="+(now-old));
          
          
         
		}

		}catch(Exception e)
		{
			
			LogPrint.LogException("ContactDetailScreen",e);
			
			
		}catch(OutOfMemoryError ee)
		{
			ee.printStackTrace();
		}
		
	    
		
	}


    

	

	/**
	 * Decodes the file at a size of at least 800 or the longer display side, whichever is larger.
	 * A 720 by 1280 display gives 1280, and a 480 by 800 display gives 800. The bitmap is kept in
	 * mBackGroundBitmap so onDestroy can recycle it, and a failed decode leaves the current
	 * background.
	 */
	private void setBackgroundonFileName(String filename)
	{
		if (null != filename)
        {
            try{
            
            long oldtime = System.currentTimeMillis();

            
        try{	
        	Display getOrient = getWindowManager().getDefaultDisplay();
        	int maxlength = Math.max(getOrient.getWidth(), getOrient.getHeight());  
        	int maxsize = Math.max(800, maxlength);
        	Uri uri = Uri.fromFile(new File(filename));
        	mBackGroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, uri ,maxsize ,false) ;
        	if (null!= mBackGroundBitmap)
        	LogPrint.LogOut("ContactDetailScreen", "Decode Bitmap from File "+filename+ " successfully");
        } catch (Exception ex1) 
        { 
            LogPrint.LogException("ContactDetailScreen", ex1);
        }catch(OutOfMemoryError ee)
        {
        	LogPrint.LogOut("ContactDetailScreen", "OutofMemoryError happened");

        }
       
        if (null == mBackGroundBitmap )
        {
        	LogPrint.LogOut("ContactDetailScreen", "Fail to set Background");
        }else
        {
            LogPrint.LogOut("ContactDetailScreen", "Set Background successfully");
        	mcontactdetail_main_layout.setBackgroundDrawable(new BitmapDrawable(mBackGroundBitmap));
        }
        
            
		} catch (Exception e) { 
            LogPrint.LogException("ContactDetailScreen", e);

        }
        
        } // end of if null != filename
	}


/**
 * Opens a multi-choice dialog of every group, pre-checked where this contact is a member. OK
 * passes m_alllist and the bgroupstatus array to DB_Contact_Update_Groups_For_This_Contact,
 * rereads the contact's groups, and notifies RocketDial and this screen. A null group list ends
 * the method quietly.
 */
public void SetContactGroup()
{
try
{
	if(m_alllist==null)
	{
		m_alllist=ContactData.getInstance(self).DB_Group_readGroupsList_StandAlone(self,RD_Configuration.m_Config_currentAccount,RD_Configuration.m_Config_currentAccountType);
	}
	if(m_alllist==null)
	{
		LogPrint.LogOut("ContactDetailScreen","returned group list is null , return ");
		return;
	}
	int size_all=m_alllist.size();
	LogPrint.LogOut("ContactDetailScreen","returned group list size = "+size_all);
	String grouplist[]=new String[size_all];
	boolean bgroupstatus[]=new boolean[size_all];
	
	for(int i=0;i<size_all;i++)
	{
		GroupItem groupitem= m_alllist.get(i);
		if(groupitem.accountName!=null)
		{
			// Each choice shows the group title and, on an indented second line, its account name,
			// or the phone label when there is no account.
			grouplist[i]=groupitem.groupTitle+" \n\t"+groupitem.accountName;
		}
		else
		{
			grouplist[i]=groupitem.groupTitle+" \n\t"+mResource.getString(R.string.phone);
		}
		// mark the group as checked when this contact already belongs to it
		
		if(contactForView.groupItemlist==null)
		{
			bgroupstatus[i]=false;
			continue;
		}
		
		int size=contactForView.groupItemlist.size();
		boolean found=false;
		// Membership is matched by groupId. With three groups where the contact belongs only to
		// the second, the checked array is [false, true, false].
		for(int j=0;j<size;j++)
		{
			if(contactForView.groupItemlist.get(j).groupId==groupitem.groupId)
			{
				found=true;
			}
		}
		if(found)
		{
			bgroupstatus[i]=true;
		}
		else
		{

			bgroupstatus[i]=false;
		}
		
	}
	
	MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(self);
	MyMessageDialog nb3 = calllogaction.setTitle(mResource.getString(R.string.selectgroup))
			.setMultiChoiceItems(grouplist,bgroupstatus, new  DialogInterface.OnMultiChoiceClickListener() {
			      // The per-item callback does nothing, so only the bgroupstatus array as it
			      // stands when OK is pressed reaches the update.
			      public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			      }
			  })
			 .setPositiveButton(mResource.getString(R.string.okbutton), new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) 
			      {
			    	try
			    	{
			    		ContactData.getInstance(self).DB_Contact_Update_Groups_For_This_Contact(self, m_alllist, bgroupstatus, contactForView);
			    		boolean getIDListOnly=false; // we need details
			    		ArrayList<GroupItem> list=ContactData.getInstance(self).DB_Group_getGroupListOnContactID(self,contactForView.contactid,getIDListOnly);
			    		contactForView.groupItemlist=list;
						// will let other page to update group info
						RocketDial.SendMessageToUIThread("MESSAGE_GROUP_DB_UPDATED");
						// The profile is rebuilt through the handler so the group row reflects the
						// new membership.
						SendMessageToUIThread("MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED");
			    	}
			    	catch(Exception e)
			    	{
			    		LogPrint.LogException("ContactDetailScreen",e);
			    	}
			      }
			  })
			 .setNegativeButton(mResource.getString(R.string.cancel_action), null)
			 .create();
	
	
	nb3.show();

}
catch(Exception e)
{
	LogPrint.LogException("ContactDetailScreen",e);
}
}


/**
 * Reads the language choice, defaulting to "SYSTEM". It builds a new RD_Lan_Resource, shares it as
 * RocketDial.mResource and applies the locale through BdLocale. onResume calls this on every
 * resume, and it is the only place mResource is assigned.
 */
private void initApplicationLocale(){
try
{
	LogPrint.LogOut("ContactDetailScreen","Start to initApplicationLocale");
	if(msystemsettings==null)
	{
		msystemsettings= PreferenceManager.getDefaultSharedPreferences(this);
	}
    mLocale = msystemsettings.getString("list_language", "SYSTEM");;
    
    RD_Configuration.mLocale=mLocale;
    mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
    RD_Lan_Resource.setBaseResource(getResources());
    mLanguageContext = getApplicationContext();
    RocketDial.mResource=mResource;
    
    BdLocale locale = new BdLocale();
    locale.initApplicationLocale(self,mLocale, mLanguageContext,false);
    LogPrint.LogOut("ContactDetailScreen","mResource initialized successfully");
    
}
catch(Exception e)
{
	LogPrint.LogException("ContactDetailScreen",e);
	LogPrint.LogOut("ContactDetailScreen",e.getMessage());
}
}


/**
 * Copies preferences into RD_Configuration before the theme and layout are set up. That covers the
 * account filter, theme package, phone number format, skin, time and date formats, rotation, full
 * screen, HD photo default, item colors, rounded icons and name display order.
 */
private void readPreference() {
try
{
	msetttings=self.getSharedPreferences("ROCKETDIAL2.6", 0);
    String tempstr = msetttings.getString("22SETTING_DEFAULTACCOUNTNAMETYPE_COMBINED1", "ACCOUNT_ALL");
    // "ACCOUNT_ALL" means no account filter, so both filter arrays become null. Any other value is
    // parsed into those arrays by RocketDial.
    if(tempstr.equals("ACCOUNT_ALL"))
    {
    	LogPrint.LogOut("ContactDetailScreen","tempstr.equals(RocketDial.ACCOUNT_ALL), set RD_Configuration.m_Config_currentAccount to NULL");
		RD_Configuration.m_Config_currentAccount = null;
		RD_Configuration.m_Config_currentAccountType = null;
    }
    else
    {
    	LogPrint.LogOut("ContactDetailScreen","Account str not NULL, value = " + tempstr);
    	RocketDial.parseaccountstrtoconfiguration(tempstr);
	    
    }
    
    if(msystemsettings==null)
	{
		msystemsettings= PreferenceManager.getDefaultSharedPreferences(self);
	}
    
    RD_Configuration.m_Config_SelectedThemePackageName = 
    		msystemsettings.getString("THEME_PACKAGE_NAME_SELECTED", "");
    
    LogPrint.LogOut("ContactDetailScreen","mSelectedThemePackageName = " + RD_Configuration.m_Config_SelectedThemePackageName);
    
    if(RD_Configuration.m_Config_SelectedThemePackageName.equals(""))
    {
    	RD_Configuration.m_Config_SelectedThemePackageName =  "inteligeen.rocketdial.theme.themeid" + RD_Configuration.m_Config_SkinUsed;
    }
    
	String phoneformattype=msystemsettings.getString("phonenumber_format", "0");
	
	// Format "0" means choose by the device locale: English gives 1, Chinese outside Taiwan 5,
	// Russian 2, Chinese in Taiwan 6, Ukrainian 3, and anything else 0. The English branch comes
	// first, so every English locale gets 1.
	if(phoneformattype != null && phoneformattype.equals("0"))
	{
		RD_Configuration.m_Config_phoneformattype=0;
		Resources resource = this.getResources();
		Configuration cf = resource.getConfiguration();
		Locale cur = cf.locale;  //Returns the Locale for the current activity
		if(cur.getLanguage().equals("en"))
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is ENGLISH");
			RD_Configuration.m_Config_phoneformattype=1; 
		}
		else if (cur.getLanguage().equals("zh") && !cur.getCountry().equals("TW"))
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is CHINESE");
			RD_Configuration.m_Config_phoneformattype=5;  
		}
		else if (cur.getLanguage().equals("ru"))
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is RUSSIAN");
			RD_Configuration.m_Config_phoneformattype=2;  
		}
		else if (cur.getLanguage().equals("en") && cur.getCountry().equals("GB"))
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is ENGLISH_ENGLAND");
			RD_Configuration.m_Config_phoneformattype=4; 
		}
		else if (cur.getLanguage().equals("zh") && cur.getCountry().equals("TW"))
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is TAIWAN");
			RD_Configuration.m_Config_phoneformattype=6;
		}
		//this might be some issue, as other application may use language - uk
		else if (cur.getLanguage().equals("uk"))
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is UKRAINE");
			RD_Configuration.m_Config_phoneformattype=3;
		}
		else
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is OTHER");
			RD_Configuration.m_Config_phoneformattype=0; 
		}
		
	}
	else if(phoneformattype != null && phoneformattype.equals("1"))
	{
		RD_Configuration.m_Config_phoneformattype=1; 
	}
	else if(phoneformattype != null && phoneformattype.equals("2"))
	{
		RD_Configuration.m_Config_phoneformattype=2;  
	}
	else if(phoneformattype != null && phoneformattype.equals("3"))
	{
		RD_Configuration.m_Config_phoneformattype=3;  
	}
	else if(phoneformattype != null && phoneformattype.equals("4"))
	{
		RD_Configuration.m_Config_phoneformattype=4;
	}
	else if(phoneformattype != null && phoneformattype.equals("5"))
	{
		RD_Configuration.m_Config_phoneformattype=5; 
	}
	else if(phoneformattype != null && phoneformattype.equals("6"))
	{
		RD_Configuration.m_Config_phoneformattype=6; 
	}
	else if(phoneformattype != null && phoneformattype.equals("7"))
	{
		// Format 7 is the only choice that also restores the saved custom format and builds the
		// number pattern table.
		RD_Configuration.m_Config_phoneformattype=7; 
		PhoneNumFormatUtil.restoreFormat(self);
		PhoneNumFormatUtil.initializeNumberPatternHash();
	}
	
	// The skin read here can still be replaced in onCreate by the APPLICATION_SKIN extra.
	RD_Configuration.m_Config_SkinUsed = msystemsettings.getString("skinchoose", "1");
	mSelectedThemePackageName = 
    		msystemsettings.getString("THEME_PACKAGE_NAME_SELECTED", "");
    
    if(mSelectedThemePackageName.equals(""))
    {
    	mSelectedThemePackageName =  "inteligeen.rocketdial.theme.themeid" + RD_Configuration.m_Config_SkinUsed;
    }
    RD_Configuration.mLocale = msystemsettings.getString("list_language", "SYSTEM");
	
	RD_Configuration.b_Config_Use24hourformat = msystemsettings.getBoolean("checkbox_use24hourformat", true);
	RD_Configuration.m_Config_calllogdateformat=msystemsettings.getString("calllogdateformat", "1");
	RD_Configuration.m_Config_showUSareaCodeinCallHistory=msystemsettings.getBoolean("checkbox_showusareacode", true);
	RD_Configuration.b_Config_EnableAutoRotation = msystemsettings.getBoolean("checkbox_enable_autorotation", true);
	RD_Configuration.b_Config_EnableFullScreenMode = msystemsettings.getBoolean("checkbox_enable_fullscreenmode", false);
	RocketDial.bset_hdphoto_for_bothcalleridanddb = msystemsettings.getBoolean("checkbox_set_hdphoto_for_bothcalleridanddb", true);
	RD_Configuration.b_Config_UseCumstomizedColorForContactItem = msystemsettings.getBoolean("checkbox_usecustomizecolorforcontactitems", false);
	// Custom item colors are read as ints. When they were stored in another form, getInt throws,
	// the defaults are used, and b_Config_2825bugfound is raised so that onPause rewrites the
	// stored values.
	if(RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
	{
		RD_Configuration.b_Config_EnableTextShadow = msystemsettings.getBoolean("checkbox_useshadowforitemsandalphabetbar", false);	
		
		try
		{
			RD_Configuration.m_Config_ColorField_Important= msystemsettings.getInt("color_for_contact_firstline", Color.WHITE);
			RD_Configuration.m_Config_ColorField_LessImportant= msystemsettings.getInt("color_for_contact_secondline", Color.parseColor("#929292") );
			RD_Configuration.m_Config_ColorField_Highlight= msystemsettings.getInt("color_for_contact_highlight", Color.parseColor("#fa902e"));
		}
		catch(Exception e)
		{
			// getInt fails when the values were stored as strings
			// fallback to default
			RD_Configuration.b_Config_2825bugfound = true;
			RD_Configuration.m_Config_ColorField_Important= Color.WHITE;
			RD_Configuration.m_Config_ColorField_LessImportant= Color.parseColor("#929292");
			RD_Configuration.m_Config_ColorField_Highlight= msystemsettings.getInt("color_for_contact_highlight", Color.parseColor("#fa902e"));
		}
	}
	RD_Configuration.b_Config_use_rounded_contact_icon = msystemsettings.getBoolean("checkbox_useroundedstyle", true);
	String mdefaultdisplayingmethodkey =msystemsettings.getString("defaultdisplayingmethod","1");
	if(mdefaultdisplayingmethodkey != null)
	{
		try
		{
			// Display order 1, 2 or 3 is kept and any other number becomes 1. PolishContact reads
			// the result. A value that does not parse is logged and leaves the previous setting.
			int value = Integer.parseInt(mdefaultdisplayingmethodkey);
			switch(value)
			{
			case 1:
				RD_Configuration.m_Config_FLAG_ContactDisplayBy = 1;

				break;
			case 2:
				RD_Configuration.m_Config_FLAG_ContactDisplayBy = 2;

				break;
			case 3:
				RD_Configuration.m_Config_FLAG_ContactDisplayBy = 3;

				break;
			default:
				RD_Configuration.m_Config_FLAG_ContactDisplayBy = 1;

			}
			LogPrint.LogOut("ContactDetailScreen","mFLAG_ContactDisplayBy is "+ RD_Configuration.m_Config_FLAG_ContactDisplayBy);

		}
		catch(Exception e)
		{
			LogPrint.LogOut("ContactDetailScreen",e.toString()+e.getStackTrace()[0].getMethodName());
			LogPrint.LogException("ContactDetailScreen",e);
		}
	}


}
catch(Exception e)
{
	LogPrint.LogException("ContactDetailScreen",e);
}
}





public void onPageScrollStateChanged(int arg0) {
	
}





public void onPageScrolled(int arg0, float arg1, int arg2) {
	
}





/**
 * Called for swipes and for onTabChanged's pager move. The tab is synced to the page index and the
 * page actions run for the new tag.
 */
public void onPageSelected(int index) {
	LogPrint.LogOut("ContactDetailScreen","onPageSelected");
	myTabhost.setCurrentTab(index);
	String currenttag = myTabhost.getCurrentTabTag();
	boolean fromPageview = true;
	doActionOnPageChanged(currenttag,fromPageview);
}


/**
 * Records a screen view for each page. The call history page starts a cached load until one has
 * succeeded. The SMS page schedules a fresh read of the phone numbers and SMS log on the DB thread
 * 500 ms later and posts MESSAGE_SMSLOG_UPDATED when it is done.
 */
private void doActionOnPageChanged(String tabId,boolean fromPageview)
{
	if(tabId.equals("TABID_PROFILE"))
	{
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "belvenex.rocketdial.pro.ContactDetailScreen.ProfileScreen");
		easyTracker.send(MapBuilder.createAppView().build());
	}
	else if(tabId.equals("TABID_CALL_HISTORY"))
	{
		if(!bCallLogLoaded)
		refresh_CallHistoryFromDB(false);
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "belvenex.rocketdial.pro.ContactDetailScreen.HistoryScreen");
		easyTracker.send(MapBuilder.createAppView().build());
	}
	else if(tabId.equals("TABID_SMS_HISTORY"))
	{
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "belvenex.rocketdial.pro.ContactDetailScreen.SMSHistoryScreen");
		easyTracker.send(MapBuilder.createAppView().build());
		handler_DB.postDelayed(new Runnable()
		{
			public void run()
			{
				try {
					ArrayList<ContactField>  phonelist = 
							ContactData.getInstance(self).DB_ReadUpdatePhoneListOnContactID(self,contactForView.contactid, 0);
					// The fresh phone list replaces contactForView.phonenumberlist, which the
					// handler reads to decide whether the SMS bottom bar is shown.
					contactForView.phonenumberlist = phonelist;
					ReadSMSLogOnPhoneNumber(phonelist);
					SendMessageToUIThread("MESSAGE_SMSLOG_UPDATED");
				} catch (Exception e) {
				LogPrint.LogException("ContactDetailScreen",e);
				}
					
				
			}
		},500);
	}
		
}



/**
 * Opens the ContactsContract.Data row with that id through ACTION_VIEW and leaves the choice of
 * handler to the system. Failures, such as no matching activity, are logged.
 */
public void ChatWeChat(int id)
{
	try
	{
		Intent intent = new Intent( Intent.ACTION_VIEW);
		intent.setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, id+""));
		startActivity(intent);
	}
	catch(Exception e)
	{
		LogPrint.LogException("ContactDetailScreen",e);
	}
}


/**
 * Same ACTION_VIEW on a Data row id as ChatWeChat, used for the other chat account type.
 */
public void ChatWhatsAPP(int itemid)
{
	try
	{
		Intent intent = new Intent( Intent.ACTION_VIEW);
		intent.setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, itemid+""));
		startActivity(intent);
	}
	catch(Exception e)
	{
		LogPrint.LogException("ContactDetailScreen",e);
	}
}


/**
 * Reports the send result for Common.SMS_SEND_ACTIOIN broadcasts. RESULT_OK shows success. Generic
 * failure, radio off and null PDU show failure. Any other result code, such as no service, shows
 * nothing.
 */
public class mServiceReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Uri uri = intent.getData();
		LogPrint.LogOut("ContactDetailScreen", "~~~~~~~~~~mServiceReceiver onReceive called ,intent = " + intent.toString()+"uri = " +uri);

		try
		{
			switch (getResultCode())
			{
			case Activity.RESULT_OK:             
				Toast.makeText(self, 
						mResource.getString(R.string.sendtextmessage) + "  " + mResource.getString(R.string.success)
						,Toast.LENGTH_SHORT).show();
				break;        
			case android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE:            
				Toast.makeText(self, 
						mResource.getString(R.string.sendtextmessage) + "  " + mResource.getString(R.string.failed)
						,Toast.LENGTH_SHORT).show();
				break;    
				
			case android.telephony.SmsManager.RESULT_ERROR_RADIO_OFF:            
				Toast.makeText(self, 
						mResource.getString(R.string.sendtextmessage) + "  " + mResource.getString(R.string.failed)
						,Toast.LENGTH_SHORT).show();

				break;        
			case android.telephony.SmsManager.RESULT_ERROR_NULL_PDU:            
				Toast.makeText(self, 
						mResource.getString(R.string.sendtextmessage) + "  " + mResource.getString(R.string.failed)
						,Toast.LENGTH_SHORT).show();
				break;    

			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
}


	/**
	 * Loads this contact's call history off the UI thread. Replacement works through the
	 * taskCanceled flag, which refresh_CallHistoryFromDB raises on the old task, not through
	 * AsyncTask.cancel. The worker checks it between steps, and onPostExecute checks it again
	 * before marking the log loaded and posting MESSAGE_CALLLOG_UPDATED.
	 */
	private class RefreshCallHistoryAsyncTask extends AsyncTask<Object, Void, Boolean> {
		/**
		 * Shadows the activity's self inside this class, so ReadCallLogOnContactId receives the
		 * task itself and can poll its flag.
		 */
		RefreshCallHistoryAsyncTask self = null;
		private boolean taskCanceled;

		@Override
		protected Boolean doInBackground(Object... pram) {

			// The single parameter from execute: true forces a database read instead of
			// CallHistoryManager's records.
			Boolean forcereloadfromdb = (Boolean) pram[0];
			self = this;
			Boolean ret = false;
			if (taskCanceled == true) {
				LogPrint.LogOut("ContactDetailScreen",
						"RefreshCallHistoryAsyncTask: In mRefreshCallHistoryTask, task cancled already .........................");
				ret = false;
			} else {

				LogPrint.LogOut("ContactDetailScreen",
						"RefreshCallHistoryAsyncTask: In mRefreshCallHistoryTask.........................");
				ret = ReadCallLogOnContactId(contactForView.contactid, forcereloadfromdb, self);

			}

			return ret;

		}

		@Override
		protected void onPostExecute(Boolean ret) {
			// Only a successful read that was not replaced marks the log loaded. A false result
			// leaves bCallLogLoaded as it was, so the next visit to the call history page tries
			// again.
			if (ret == true) {
				if (taskCanceled == false) {
					bCallLogLoaded = true;

					LogPrint.LogOut("ContactDetailScreen",
							"RefreshCallHistoryAsyncTask: Successfully Read Call History, Update UI");
					SendMessageToUIThread("MESSAGE_CALLLOG_UPDATED");
				} else {
					LogPrint.LogOut("ContactDetailScreen", "RefreshCallHistoryAsyncTask: Task is canceled");
				}
			}

			super.onPostExecute(ret);
		}

		@Override
		protected void onCancelled() {
			LogPrint.LogOut("ContactDetailScreen",
					"RefreshCallHistoryAsyncTask : Task was marked as canceled ");
			super.onCancelled();

		}

	}

}

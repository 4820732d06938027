/*
 * Startup in onCreate runs in a fixed order: settings, window flags, locale, skin, layout,
 * background, the two handlers, the tab host, observers and intent extras, then the welcome, cloud
 * and licence checks. Loaders and observers report back by posting message names through
 * SendMessageToUIThread. mUIthreadHandler receives them, and handleUIMessage routes each one to
 * the tabs it concerns. A tab is switched from the bottom bar listener, the pager, the back key or
 * an intent, and each path goes through fillTabIfEmpty so a placeholder page gets its layout
 * before it is shown. The options menu and the check box commands dispatch to the current tab by
 * its concrete type.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.Adapters.PreferenceAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.datatypes.PreferenceItem;
import belvenex.rocketdial.pro.dualsim.DualSIMCalibrationActivity;
import belvenex.rocketdial.pro.dualsim.DualSimManager;
import belvenex.rocketdial.pro.phonetag.PhoneTag;
import belvenex.rocketdial.pro.preference.MainPreference;
import belvenex.rocketdial.pro.receivers.mDeliverReceiver;
import belvenex.rocketdial.pro.receivers.mServiceReceiver;
import belvenex.rocketdial.pro.searchhistory.SearchHistory;
import belvenex.rocketdial.pro.tabs.ContactScreenTab;
import belvenex.rocketdial.pro.tabs.DialScreenTab;
import belvenex.rocketdial.pro.tabs.FavoriteScreenTab;
import belvenex.rocketdial.pro.tabs.GroupScreenTab;
import belvenex.rocketdial.pro.tabs.IRocketDialTab;
import belvenex.rocketdial.pro.tabs.ToolBoxScreenTab;
import belvenex.rocketdial.pro.ui.DialPad;
import belvenex.rocketdial.pro.ui.DropDownMenuBuilder;
import belvenex.rocketdial.pro.ui.MyViewPager;
import belvenex.rocketdial.pro.ui.TabHostBottomBar;
import belvenex.rocketdial.pro.ui.TabHostManager;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The launcher activity: it loads the settings into RD_Configuration, applies the language and the
 * skin, shows the tab host (a MyViewPager with the tab pages and a TabHostBottomBar with one button
 * per tab) and starts the background loaders through TabPageAdapter. Most of its state is static,
 * because the tabs, adapters, loaders and other screens reach it through RocketDial.self and the
 * static fields below.
 */
public class RocketDial extends Activity implements ViewPager.OnPageChangeListener {

	private static final String TAG = "RocketDial";

	/** The running main screen, or null before onCreate and after onDestroy. */
	public static RocketDial self;

	/** Language resources shared by every screen. */
	public static RD_Lan_Resource mResource;
	/**
	 * Obtained in onCreate with the application context; other code here also reaches it through
	 * ContactData.getInstance.
	 */
	public static ContactData contactdata;
	/** Display density of the main screen, used to turn dp into pixels. */
	public static float density = 1.0f;

	/** Handler on a background thread for database work, and the UI thread handler. */
	public static Handler handler_DB;
	/**
	 * Cleared in onDestroy, after which SendMessageToUIThread drops every message.
	 */
	public static Handler mUIthreadHandler;
	/**
	 * Static so a later instance reuses the running thread; initDBThread starts a new one only
	 * when it is missing or has died.
	 */
	private static HandlerThread handlerThread;

	/** The default preferences and the "ROCKETDIAL2.6" preferences. */
	public static SharedPreferences msettings_application;
	/**
	 * The "ROCKETDIAL2.6" store holds the first-use flag, the account selection, the sort order
	 * and the dual SIM calibration; the default store holds the settings screen values.
	 */
	public static SharedPreferences msetttings_prefsname;
	public static final String PREFS_NAME = "ROCKETDIAL2.6";
	/**
	 * Stored account value meaning every account; it sets both account arrays of RD_Configuration
	 * to null.
	 */
	public static final String ACCOUNT_ALL = "ACCOUNT_ALL";

	/**
	 * The pick command the contacts tab acts on when a contact is chosen there, with the target it
	 * works on: a group, an organization, a title, or the number to add.
	 */
	public static String curCommand = "";
	public static long curGroupIdToadd = -1;
	public static GroupItem curOrganizationToadd;
	public static GroupItem curTitleToadd;
	public static String phonenumbertoAdd;
	public static int mContactIdToEdit = -1;

	/** Tag of the tab being opened; the pager fills only that tab unless page view is enabled. */
	public static String targetViewTAG = "";

	/**
	 * Filled by LoadSpeedDialList; null until a load succeeds.
	 */
	public static ArrayList<Contact> speeddiallist;
	public static ArrayList<PhoneTag.PhoneTagItem> phonetaglist;
	public static long primaryGroupId = -1;
	/**
	 * Released and cleared in onDestroy.
	 */
	public static ToneGenerator mTone;
	/**
	 * Set by initApplicationTheme: 2 when a light skin's package loaded, 1 otherwise.
	 */
	public static int bThemeStype = 1;

	/** Load flags of the background loaders. */
	public static boolean bTaskLoadContactsStarted = false;
	public static boolean bTaskLoadFavoritesStarted = false;
	public static boolean bTaskLoadGroupsStarted = false;
	public static boolean bTaskLoadAppsStarted = false;
	/**
	 * Set by refreshCallHistoryInBackground, which starts a load only while it is false.
	 */
	public static AtomicBoolean bAsyncTaskLoadingCallHistoryStarted = new AtomicBoolean(false);
	/**
	 * onResume consumes it with getAndSet(false), so one request causes one reload however many
	 * resumes follow.
	 */
	public static AtomicBoolean bForceTorefreshCallHistory = new AtomicBoolean(false);
	public static boolean bGroupListLoadedSuccessfully = false;
	public static boolean bFavoritesLoadedSuccessfully = false;
	public static boolean bAppUsageListLoadedSuccessfully = false;
	public static boolean bSearchHistoryListLoadedSuccessfully = false;
	public static boolean bPhoneTagListLoadedSuccessfully = false;
	public static boolean bSearchUsedDataLoaded = false;
	/**
	 * Set before a call log reload is wanted, by onResume and by the REQUSTSCREEN extra in
	 * handleIntent.
	 */
	public static boolean bNeedRefreshCallLog = false;
	/**
	 * Reset in onDestroy together with the SMS receivers it reports on.
	 */
	public static boolean bRegisterSMSInterfaceSuccessfully = false;
	public static boolean bDoingCalibrationDualSIMMode = false;
	public static boolean bIsOutGoingCall = false;
	public static boolean bSettingchanged = false;
	/**
	 * Written only through markLastCalLHistoryLoadTime.
	 */
	public static long mLastTimeCallLogLoaded = 0;

	/** Settings read in readPreference that live here rather than in RD_Configuration. */
	public static boolean bset_hdphoto_for_bothcalleridanddb = true;
	/**
	 * Copied from the call log grouping setting each time readPreference runs.
	 */
	public static boolean dialerscreencallhistorygrouped = false;
	public static boolean bShowCallLoginDialScreen = true;
	public static boolean bcheckbox_show_orig_num_on_dialbar = false;
	public static boolean bUsefix_for_galaxy_icskey = true;
	/**
	 * The swipe-up action of the dial pad; the actions for the other three directions live in
	 * RD_Configuration.
	 */
	public static int mdialpad_top_action = 3;
	public static float mheaderBarTextSize = 20f;
	public static float mDialpad_EnglishTextSize_WithSideBars = 14f;
	/**
	 * initApplicationTheme resets these colours, and LoadThemeConfigurations may then override
	 * them from a theme package.
	 */
	public static int mDialPad_TextColor = Color.WHITE;
	public static int mDialPad_DialBar_TextShadow_Color = Color.BLACK;
	public static int mSendSMS_Text_Color_In_ContactDetailScreen = Color.WHITE;

	/** Request code of the settings screen, the one ToolBoxScreenTab starts. */
	private static final int REQUEST_SETTINGS = 7;

	/**
	 * Tags of the five tabs. mTabTags holds those shown, in page order, and the page index and
	 * bottom bar button index of a tag both equal its position there.
	 */
	private static final String TABID_DIAL = "TABID_DIAL";
	private static final String TABID_CONTACTS = "TABID_CONTACTS";
	private static final String TABID_FAVORITE = "TABID_FAVORITE";
	private static final String TABID_GROUPVIEW = "TABID_GROUPVIEW";
	private static final String TABID_TOOLBOX = "TABID_TOOLBOX";

	/**
	 * Command ids of the drop-down options menu, matched in handleOptionMenuSelected; 4 is not
	 * used here.
	 */
	private static final int MENU_SHOW_CHECKBOX = 1;
	private static final int MENU_SELECT_ALL = 2;
	private static final int MENU_DESELECT_ALL = 3;
	private static final int MENU_CONFIGURE_STYLE = 5;
	private static final int MENU_SETTINGS = 6;

	/**
	 * Built in initApplicationTheme; other screens take drawables through it, such as the history
	 * icon of SearchHistoryListAdapter.
	 */
	public RD_Skin_Resource mSkinResource;
	/**
	 * Stays null when onCreate finishes early on an exit request; switchTab and getCurrentTab
	 * return early while it is null.
	 */
	public TabHostManager mTabHostManager;
	public TabPageAdapter mTabPageAdapter;
	/**
	 * May be null for tabs that are hidden or whose page does not exist yet, so every use below
	 * checks first.
	 */
	public DialScreenTab mDialScreenAdapter;
	public ContactScreenTab mContactScreenAdapter;
	public FavoriteScreenTab mFavoriteScreenAdapter;
	public GroupScreenTab mGroupScreenAdapter;
	public ToolBoxScreenTab mToolBoxScreenAdapter;
	public DualSimManager mDualSimmanager;
	/** Speed dial slot that the next contact picked on the contacts tab is stored in. */
	public int mSpeedButtonToSet = -1;
	/** True until the first contact load is started. */
	public boolean bFirstRun = true;

	private MyViewPager mViewPager;
	private TabHostBottomBar mTabHostBottomBar;
	private ArrayList<String> mTabTags = new ArrayList<String>();
	private CallContentObserver mCallContentObserver;
	private ContactsChangedObserver mContactsChangedObserver;
	private SearchHistoryObserver mSearchHistoryObserver;
	private mServiceReceiver mSMSSendReceiver;
	private mDeliverReceiver mSMSDeliverReceiver;
	private String mLocale;

	@Override
	protected void onStart() {
		// Analytics tracking is started here and stopped in onStop, pairing with the activity's
		// visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so code run during creation already reaches this instance
		// through self.
		self = this;
		super.onCreate(savedInstanceState);

		// An exit request (sent by the call screens) closes the app before anything is built.
		if (isExitRequest(getIntent())) {
			// Finishing here skips every later step, so the tab host and the tab fields stay null
			// and onDestroy finds nothing to release.
			finish();
			return;
		}

		// density must be known before the tab host and the menus turn dp into pixels.
		density = getResources().getDisplayMetrics().density;
		contactdata = ContactData.getInstance(getApplicationContext());
		// Both preference stores must be open before readPreference, which reads from each of
		// them.
		msettings_application = PreferenceManager.getDefaultSharedPreferences(this);
		msetttings_prefsname = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// The settings come first: the window flags, the language and the skin read them.
		readPreference();

		// requestWindowFeature works only before setContentView, so it and the window flags come
		// here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (RD_Configuration.b_Config_EnableFullScreenMode) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (!RD_Configuration.b_Config_EnableAutoRotation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Hardware acceleration as a window flag is available from API 11 on.
		if (Build.VERSION.SDK_INT >= 11 && RD_Configuration.b_Config_UseHardwareAcceleration) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		// mResource is created here, before anything reads strings through it, such as the options
		// menu.
		initApplicationLocale();
		// The theme must be set before setContentView inflates the main layout.
		initApplicationTheme();
		setContentView(R.layout.rocketdial_main);
		// Needs the inflated layout, so it follows setContentView.
		initApplicationBackground();

		// Both handlers are made before initTabHost starts the tabs and loaders; a message sent
		// while mUIthreadHandler is null is dropped.
		initDBThread();
		initUIThreadHandler();
		mDualSimmanager = new DualSimManager(this);

		// The contacts are read on the first start; later loads come from the contacts observer.
		if (bFirstRun) {
			contactdata.needreloadcontact = true;
		}

		initTabHost();
		registerObservers();
		// handleIntent runs after initTabHost, because switchTab does nothing while
		// mTabHostManager is null.
		handleIntent(getIntent());

		// The first start shows the welcome screen; the upgrade notice is then not shown too.
		boolean bFirstTimeUsage = showWelcomeScreenOnFirstUsage();
		new CheckStartUpRelatedInfo().execute(this, !bFirstTimeUsage);
		startCloudChecks();
		checkLicense();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent rather than the one that started
		// the activity.
		setIntent(intent);
		// An exit request sent to a screen that is already running closes it as well.
		if (isExitRequest(intent)) {
			finish();
			return;
		}
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again because another instance may have replaced self while this one was in the
		// background.
		self = this;
		try {
			if (mResource != null) {
				mResource.checkAndUpdateLocale();
			}
			// A call placed from another screen asks for the call log to be read again.
			if (bForceTorefreshCallHistory.getAndSet(false)) {
				bNeedRefreshCallLog = true;
				refreshCallHistoryInBackground();
			}
			// The current tab redraws on every resume, so changes made on other screens appear.
			IRocketDialTab tab = getCurrentTab();
			if (tab != null) {
				tab.showTab();
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Observers and receivers go first, so no callback reaches this instance while its
			// tabs are torn down.
			unregisterObservers();
			if (mSMSSendReceiver != null) {
				unregisterReceiver(mSMSSendReceiver);
				mSMSSendReceiver = null;
			}
			if (mSMSDeliverReceiver != null) {
				unregisterReceiver(mSMSDeliverReceiver);
				mSMSDeliverReceiver = null;
			}
			bRegisterSMSInterfaceSuccessfully = false;
			if (mDialScreenAdapter != null) mDialScreenAdapter.destroy();
			if (mContactScreenAdapter != null) mContactScreenAdapter.destroy();
			if (mFavoriteScreenAdapter != null) mFavoriteScreenAdapter.destroy();
			if (mGroupScreenAdapter != null) mGroupScreenAdapter.destroy();
			if (mToolBoxScreenAdapter != null) mToolBoxScreenAdapter.destroy();
			if (mTone != null) {
				mTone.release();
				mTone = null;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		// Only the instance that is still self clears the statics, so an older screen destroyed
		// after a newer one started leaves the newer one working.
		if (self == this) {
			self = null;
			// With the handler gone, SendMessageToUIThread drops messages from loaders that are
			// still running.
			mUIthreadHandler = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == REQUEST_SETTINGS) {
				// Settings that only change what the screens show are read again; a change that
				// needs a restart is handled by the settings screen itself.
				readPreference();
				IRocketDialTab tab = getCurrentTab();
				if (tab != null) {
					tab.showTab();
				}
			} else if (mGroupScreenAdapter != null) {
				mGroupScreenAdapter.handleActiviyResponse(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key opens the drop-down menu instead of the platform options menu; returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMainDropDownMenu();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key goes to the current tab and is consumed even when there is no tab.
			IRocketDialTab tab = getCurrentTab();
			if (tab != null) {
				tab.onSearchKeyPressed();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves the dial pad or the check boxes of the current tab, then goes to the
		// dial tab, and only then leaves the app.
		try {
			// With b_Config_BackButtonExitDirectly off, back on any other tab switches to the dial
			// tab. On the dial tab, or with the setting on, the default handling finishes the
			// activity.
			if (!RD_Configuration.b_Config_BackButtonExitDirectly && mTabHostManager != null) {
				String tag = mTabHostManager.getCurrentTabTag();
				if (!TABID_DIAL.equals(tag) && mTabTags.contains(TABID_DIAL)) {
					switchTab(TABID_DIAL);
					return;
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		super.onBackPressed();
	}

	/*---------------------------------------------------------------------------------------*/
	/* Start up                                                                              */
	/*---------------------------------------------------------------------------------------*/

	private boolean isExitRequest(Intent intent) {
		// An intent without extras is never an exit request; the BOOT_EXIT extra must be true.
		if (intent == null || intent.getExtras() == null) {
			return false;
		}
		return intent.getExtras().getBoolean("BOOT_EXIT", false);
	}

	/**
	 * Acts on the extras other screens start RocketDial with: CONTACT_PHONENUMBER opens the dial
	 * pad with that number, REQUSTSCREEN 1 opens the call log on the dial tab.
	 */
	private void handleIntent(Intent intent) {
		try {
			if (intent == null) {
				return;
			}
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}
			// A non-empty number wins over REQUSTSCREEN when both are present.
			String number = extras.getString("CONTACT_PHONENUMBER");
			if (number != null && number.length() > 0) {
				// If the dial pad exists, the number goes straight into it; otherwise it is kept
				// in the static DialScreenTab.phonenumbertodial.
				if (mDialScreenAdapter != null && mDialScreenAdapter.dialpad != null) {
					mDialScreenAdapter.dialpad.setUserClickedNumber(number);
				} else {
					DialScreenTab.phonenumbertodial = number;
				}
				switchTab(TABID_DIAL);
			} else if (extras.getInt("REQUSTSCREEN", 0) == 1) {
				// Only flags the call log for refreshing and switches to the dial tab; no reload
				// is started here.
				bNeedRefreshCallLog = true;
				switchTab(TABID_DIAL);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private void initDBThread() {
		// One database thread serves every instance; a thread that has died is replaced together
		// with its handler.
		if (handlerThread == null || !handlerThread.isAlive()) {
			handlerThread = new HandlerThread("RocketDial.DB");
			handlerThread.start();
			// Work posted to handler_DB runs on this thread's looper, off the UI thread.
			handler_DB = new Handler(handlerThread.getLooper());
		}
	}

	/**
	 * The handler that carries the messages of SendMessageToUIThread: the text is in msg.obj and
	 * an optional number in msg.arg1.
	 */
	private void initUIThreadHandler() {
		// Created on the UI thread, so the no-argument Handler binds to the main looper and
		// handleMessage runs there.
		mUIthreadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// A message without a string in obj is ignored; any other object type makes
					// the cast throw, and the catch below logs it.
					String message = (String) msg.obj;
					if (message != null) {
						LogPrint.LogOut(TAG, "Received message " + message);
						handleUIMessage(message, msg.arg1);
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		};
	}

	/**
	 * Routes a message by its exact name; names not listed are ignored. Several branches also
	 * check initialized, so a tab whose page is still an empty placeholder is not refreshed.
	 */
	private void handleUIMessage(String message, int arg) {
		if (message.equals("MESSAGE_READ_CALL_LOG_DONE") || message.equals("MESSAGE_CALLLOG_UPDATED")) {
			refreshOnCallLogReadDone();
		} else if (message.equals("MESSAGE_CONTACT_LIST_FOR_SHOWN_UPDATED")) {
			if (mContactScreenAdapter != null) {
				mContactScreenAdapter.refreshOnContactListChange();
			}
		} else if (message.equals("MESSAGE_CONTACT_LIST_UPDATED")) {
			refreshOnContactListUpdated();
		} else if (message.equals("MESSAGE_REQUEST_REFRESH_DIALER_SCREEN_CONTACT_LIST")
				|| message.equals("MESSAGE_READ_EXTRA_INFO_DONE")) {
			if (mDialScreenAdapter != null) {
				mDialScreenAdapter.refreshInDialScreenSearchBase();
			}
		} else if (message.equals("MESSAGE_FAVORITE_READ_COMPLETE")) {
			// Only the favorites tab is checked for initialized; the contacts tab is told whenever
			// it exists.
			if (mFavoriteScreenAdapter != null && mFavoriteScreenAdapter.initialized) {
				mFavoriteScreenAdapter.OnFavorite_Refreshed();
			}
			if (mContactScreenAdapter != null) {
				mContactScreenAdapter.OnFavorite_Refreshed();
			}
		} else if (message.equals("MESSAGE_BLACKLIST_UPDATED")) {
			// The call log rows show which numbers are blacklisted.
			if (mDialScreenAdapter != null && mDialScreenAdapter.initialized) {
				mDialScreenAdapter.refreshInDialScreenCallHistoryList(false);
			}
		} else if (message.equals("MESSAGE_ON_APP_LOAD_COMPLETED")) {
			refreshOnAPPListUpdated();
		} else if (message.equals("MESSAGE_CONTACT_CHECKBOX_CHANGED")) {
			handleCheckBoxChangedOnCurrentTab();
		} else if (message.equals("MESSAGE_GROUP_CONTACTS_UPDATED")
				|| message.equals("MESSAGE_GROUP_DB_UPDATED")
				|| message.equals("MESSAGE_READ_GROUP_LIST_DONE")
				|| message.equals("MESSAGE_READ_ORGANIZATION_LIST_DONE")
				|| message.equals("MESSAGE_READ_TITLE_LIST_DONE")
				|| message.equals("MESSAGE_READ_EVENT_LIST_DONE")) {
			if (mGroupScreenAdapter != null && mGroupScreenAdapter.initialized) {
				mGroupScreenAdapter.refreshOnContactListChange();
			}
		} else if (message.equals("MESSAGE_SEARCHBOX_SEARCH_DONE")) {
			// arg carries the search box mode that doSearchBoxSearchDone switches on.
			doSearchBoxSearchDone(arg);
		} else if (message.equals("MESSAGE_POST_UPGRADEMESSAGE")) {
			showUpgradeMessage();
		}
	}

	/**
	 * Builds the tab host: one page and one bottom bar button per tab shown, the dial tab first.
	 */
	private void initTabHost() {
		// Cleared first so a repeated call cannot list a tab twice.
		mTabTags.clear();
		// The dial tab is added unconditionally, so there is always a page 0 and getStartTabTag
		// can fall back to it.
		mTabTags.add(TABID_DIAL);
		if (RD_Configuration.b_Config_show_contacts_screen) mTabTags.add(TABID_CONTACTS);
		if (RD_Configuration.b_Config_show_favorites_screen) mTabTags.add(TABID_FAVORITE);
		if (RD_Configuration.b_Config_show_groups_screen) mTabTags.add(TABID_GROUPVIEW);
		if (RD_Configuration.b_Config_show_toolbox_screen) mTabTags.add(TABID_TOOLBOX);

		String starttag = getStartTabTag();
		// Set before setAdapter, because the pager uses it to decide which page to fill.
		targetViewTAG = starttag;

		mViewPager = (MyViewPager) findViewById(R.id.rocketdial_mainviewpager);
		// With groups off there are four tags, and pages 0 to 3 are dial, contacts, favorites and
		// toolbox.
		mViewPager.numberOfTabs = mTabTags.size();
		// Without page view the tabs change only through the bottom bar.
		mViewPager.setPagingEnabled(RD_Configuration.b_Config_EnablePageView);
		mViewPager.setPageFlipFromEdge(RD_Configuration.b_Config_EnablePageView);

		mTabHostBottomBar = new TabHostBottomBar(this, mTabTags.size(), RD_Configuration.mTabhost_Background_Resource);
		for (int i = 0; i < mTabTags.size(); i++) {
			String tag = mTabTags.get(i);
			// Button i and page i both stand for mTabTags[i], which is what lets onPageSelected
			// and switchTab map between them.
			mTabHostBottomBar.addImageButton(i, getTabIconId(tag), R.drawable.tabwidget_background, tag, new TabTouchListener(tag));
		}
		FrameLayout barcontainer = (FrameLayout) findViewById(R.id.rocketdial_tabhostbottombar);
		barcontainer.addView(mTabHostBottomBar, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mTabHostManager = new TabHostManager(mTabHostBottomBar, mViewPager);

		mTabPageAdapter = new TabPageAdapter(this, mTabTags.size());
		for (String tag : mTabTags) {
			mTabPageAdapter.addPage(tag);
		}
		mViewPager.setAdapter(mTabPageAdapter);
		// An offscreen limit equal to the tab count keeps every page alive, so switching tabs does
		// not destroy and rebuild them.
		mViewPager.setOffscreenPageLimit(mTabTags.size());
		mViewPager.setOnPageChangeListener(this);

		int startindex = mTabTags.indexOf(starttag);
		// Never -1, because getStartTabTag returns only tags that are in mTabTags.
		mViewPager.setCurrentItem(startindex, false);
		mTabHostBottomBar.setCurrentTab(startindex);
	}

	/** The first screen setting: 0 dial, 1 contacts, 2 favorites, 3 groups, 4 toolbox. */
	private String getStartTabTag() {
		String tag = TABID_DIAL;
		if ("1".equals(RD_Configuration.m_Config_firstscreen)) tag = TABID_CONTACTS;
		else if ("2".equals(RD_Configuration.m_Config_firstscreen)) tag = TABID_FAVORITE;
		else if ("3".equals(RD_Configuration.m_Config_firstscreen)) tag = TABID_GROUPVIEW;
		else if ("4".equals(RD_Configuration.m_Config_firstscreen)) tag = TABID_TOOLBOX;
		// A start screen whose tab is hidden falls back to dial; firstscreen "3" with groups off
		// gives TABID_DIAL.
		if (!mTabTags.contains(tag)) {
			tag = TABID_DIAL;
		}
		return tag;
	}

	private int getTabIconId(String tag) {
		if (TABID_CONTACTS.equals(tag)) return R.drawable.tabhost_icon_contact;
		if (TABID_FAVORITE.equals(tag)) return R.drawable.tabhost_icon_favorites;
		if (TABID_GROUPVIEW.equals(tag)) return R.drawable.tabhost_icon_groups;
		// The toolbox icon comes from the configuration and the others are fixed drawables; an
		// unknown tag gets the dialer icon.
		if (TABID_TOOLBOX.equals(tag)) return RD_Configuration.mToolBoxResource;
		return R.drawable.tabhost_icon_dialer;
	}

	/**
	 * Touches on a bottom bar button: a tap on another tab switches to it, a tap on the current
	 * tab is passed to that tab, and a long press or a fling (when gestures on the bottom bar are
	 * on) goes to the tab as well.
	 */
	private class TabTouchListener implements View.OnTouchListener {
		private final String mTag;
		private final GestureDetector mDetector;
		/**
		 * Set by onLongPress and reset on each down, so a fling that ends a long press is ignored.
		 */
		private boolean bLongPressed;

		TabTouchListener(String tag) {
			mTag = tag;
			mDetector = new GestureDetector(RocketDial.this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					// Returning true from onDown is needed for GestureDetector to report the taps,
					// long presses and flings that follow.
					bLongPressed = false;
					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					VibrateKey();
					// A tap on the tab already shown goes to that tab's icon handler instead of
					// switching.
					if (mTag.equals(mTabHostManager.getCurrentTabTag())) {
						IRocketDialTab tab = getTabByTag(mTag);
						if (tab != null) {
							callOnTabIconClicked(tab);
						}
					} else {
						switchTab(mTag);
					}
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					bLongPressed = true;
					// Switches first, so the tab that gets OnTabIconLongClicked is the one now on
					// screen.
					if (!mTag.equals(mTabHostManager.getCurrentTabTag())) {
						switchTab(mTag);
					}
					IRocketDialTab tab = getTabByTag(mTag);
					if (tab != null) {
						tab.OnTabIconLongClicked();
					}
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// A fling counts only with the setting on, with no long press before it, and
					// on the tab already shown; returning false leaves the touch unconsumed.
					if (!RD_Configuration.b_Config_enable_gesture_on_bottombarkey || bLongPressed) {
						return false;
					}
					if (!mTag.equals(mTabHostManager.getCurrentTabTag())) {
						return false;
					}
					IRocketDialTab tab = getTabByTag(mTag);
					if (tab != null) {
						// 0 is a fling to the left, 1 one to the right.
						tab.OnTabIconScrollTriggered(velocityX < 0 ? 0 : 1);
					}
					return true;
				}
			});
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch on the button goes through the detector, and its result says whether the
			// touch was consumed.
			return mDetector.onTouchEvent(event);
		}
	}

	/**
	 * Dispatches on the concrete tab type; a tab of any other type is ignored.
	 */
	private void callOnTabIconClicked(IRocketDialTab tab) {
		if (tab instanceof DialScreenTab) ((DialScreenTab) tab).OnTabIconClicked();
		else if (tab instanceof ContactScreenTab) ((ContactScreenTab) tab).OnTabIconClicked();
		else if (tab instanceof FavoriteScreenTab) ((FavoriteScreenTab) tab).OnTabIconClicked();
		else if (tab instanceof GroupScreenTab) ((GroupScreenTab) tab).OnTabIconClicked();
		else if (tab instanceof ToolBoxScreenTab) ((ToolBoxScreenTab) tab).OnTabIconClicked();
	}

	private void switchTab(String tag) {
		// Hidden tabs and calls made before initTabHost are ignored, so callers need not check.
		if (mTabHostManager == null || !mTabTags.contains(tag)) {
			return;
		}
		// targetViewTAG is set and the page filled before the switch, so the tab has its layout
		// when it comes into view.
		targetViewTAG = tag;
		fillTabIfEmpty(tag);
		// Choosing the tab already current only redraws it with showTab; any other tag goes
		// through the tab host manager.
		if (tag.equals(mTabHostManager.getCurrentTabTag())) {
			IRocketDialTab tab = getTabByTag(tag);
			if (tab != null) {
				tab.showTab();
			}
		} else {
			mTabHostManager.switchTabByTAG(tag);
		}
	}

	/**
	 * Without page view the pager made an empty placeholder for every tab but the one opened;
	 * such a tab is filled when it is first shown.
	 */
	private void fillTabIfEmpty(String tag) {
		try {
			// The dial tab fills without a layout being inflated here; each of the other four
			// first has its layout inflated into its placeholder mView.
			if (TABID_DIAL.equals(tag) && mDialScreenAdapter != null && mDialScreenAdapter.isEmptyView()) {
				mDialScreenAdapter.initialized = false;
				mDialScreenAdapter.doFill(this);
			} else if (TABID_CONTACTS.equals(tag) && mContactScreenAdapter != null && mContactScreenAdapter.isEmptyView()) {
				// Each of these tabs follows the same order: inflate into mView with attachToRoot
				// true, clear initialized, then doFill.
				getLayoutInflater().inflate(R.layout.contactscreen_layout_nogestureframelayout, mContactScreenAdapter.mView, true);
				mContactScreenAdapter.initialized = false;
				mContactScreenAdapter.doFill(this);
			} else if (TABID_FAVORITE.equals(tag) && mFavoriteScreenAdapter != null && mFavoriteScreenAdapter.isEmptyView()) {
				getLayoutInflater().inflate(R.layout.favoritescreen_layout, mFavoriteScreenAdapter.mView, true);
				mFavoriteScreenAdapter.initialized = false;
				mFavoriteScreenAdapter.doFill(this);
			} else if (TABID_GROUPVIEW.equals(tag) && mGroupScreenAdapter != null && mGroupScreenAdapter.isEmptyView()) {
				getLayoutInflater().inflate(R.layout.groupscreen_layout, mGroupScreenAdapter.mView, true);
				mGroupScreenAdapter.initialized = false;
				mGroupScreenAdapter.doFill(this);
			} else if (TABID_TOOLBOX.equals(tag) && mToolBoxScreenAdapter != null && mToolBoxScreenAdapter.isEmptyView()) {
				getLayoutInflater().inflate(R.layout.toolboxscreen_layout, mToolBoxScreenAdapter.mView, true);
				mToolBoxScreenAdapter.initialized = false;
				mToolBoxScreenAdapter.doFill(this);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Unknown tags give null.
	 */
	private IRocketDialTab getTabByTag(String tag) {
		if (TABID_DIAL.equals(tag)) return mDialScreenAdapter;
		if (TABID_CONTACTS.equals(tag)) return mContactScreenAdapter;
		if (TABID_FAVORITE.equals(tag)) return mFavoriteScreenAdapter;
		if (TABID_GROUPVIEW.equals(tag)) return mGroupScreenAdapter;
		if (TABID_TOOLBOX.equals(tag)) return mToolBoxScreenAdapter;
		return null;
	}

	private IRocketDialTab getCurrentTab() {
		if (mTabHostManager == null) {
			return null;
		}
		// Any failure while reading the current tag gives null, which every caller checks.
		try {
			return getTabByTag(mTabHostManager.getCurrentTabTag());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Scrolling needs no handling; only onPageSelected acts.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		try {
			// position indexes mTabTags, in the order the pages were added.
			String tag = mTabTags.get(position);
			targetViewTAG = tag;
			// Keeps the bottom bar in step when the page changes by swiping.
			mTabHostBottomBar.setCurrentTab(position);
			// A page reached by swiping may still be a placeholder, so it is filled here as well.
			fillTabIfEmpty(tag);
			// The dial pad bar is shared by the tabs' dial pads: a new tab hides it, and shows it
			// again when its own dial pad is open.
			DialPad.onHide();
			IRocketDialTab tab = getTabByTag(tag);
			if (tab != null) {
				tab.showTab();
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Registered in onCreate and removed in onDestroy, so changes are watched for the whole life
	 * of the screen.
	 */
	private void registerObservers() {
		try {
			// Each observer gets a Handler made here on the UI thread, so its onChange runs on
			// that thread.
			mCallContentObserver = new CallContentObserver(this, getApplicationContext(), new Handler());
			// notifyForDescendants true also reports changes made on row URIs below each base URI.
			getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallContentObserver);
			mContactsChangedObserver = new ContactsChangedObserver(getApplicationContext(), new Handler());
			getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactsChangedObserver);
			mSearchHistoryObserver = new SearchHistoryObserver(getApplicationContext(), new Handler());
			getContentResolver().registerContentObserver(SearchHistory.SearchHistoryItem.CONTENT_URI, true, mSearchHistoryObserver);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private void unregisterObservers() {
		if (mCallContentObserver != null) getContentResolver().unregisterContentObserver(mCallContentObserver);
		if (mContactsChangedObserver != null) getContentResolver().unregisterContentObserver(mContactsChangedObserver);
		if (mSearchHistoryObserver != null) getContentResolver().unregisterContentObserver(mSearchHistoryObserver);
		// Cleared so a second call does not unregister the same observers again.
		mCallContentObserver = null;
		mContactsChangedObserver = null;
		mSearchHistoryObserver = null;
	}

	/** The theme, app and app recommendation checks run once a start, on the DB thread. */
	private void startCloudChecks() {
		// handler_DB is null only when initDBThread has not run.
		if (handler_DB == null) {
			return;
		}
		final Context context = getApplicationContext();
		// Runs 5000 ms after onCreate; the three checks run in order on the DB thread, so an
		// exception in one skips those after it.
		handler_DB.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					CloudCheckManager.checkThemeUpdate(context);
					CloudCheckManager.checkMainProgramUpdate(context);
					CloudCheckManager.checkAppRecommendationUpdate(context);
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		}, 5000);
	}

	/** Without a bought licence the licence dialog is shown over the main screen. */
	private void checkLicense() {
		if (!LicenseManager.isLicenseBought()) {
			LicenseValidation dialog = new LicenseValidation(this, false);
			dialog.show();
		}
	}

	/** The welcome screen is shown once, on the first start of the app. */
	private boolean showWelcomeScreenOnFirstUsage() {
		// The stored flag defaults to true, so a fresh install counts as first use.
		RD_Configuration.b_Config_FirstTimeUsage = readBoolean(msetttings_prefsname, "FISTTIMEUSAGE", true);
		if (!RD_Configuration.b_Config_FirstTimeUsage) {
			return false;
		}
		try {
			SharedPreferences.Editor ed = msetttings_prefsname.edit();
			// The flag is written as false before the welcome screen starts, so it shows only once
			// even if starting it fails.
			ed.putBoolean("FISTTIMEUSAGE", false);
			ed.commit();
			Intent intent = new Intent(this, WelcomeScreen.class);
			intent.setAction(WelcomeScreen.ACTION_START);
			startActivity(intent);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		// Returns true on first use even when starting the welcome screen threw.
		return true;
	}

	/**
	 * Reached through the MESSAGE_POST_UPGRADEMESSAGE message.
	 */
	private void showUpgradeMessage() {
		try {
			Intent intent = new Intent(this, WelcomeScreen.class);
			intent.setAction("belvenex.rocketdial.pro.WelcomeScreen_UpGrade");
			startActivity(intent);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/*---------------------------------------------------------------------------------------*/
	/* Language, skin and settings                                                           */
	/*---------------------------------------------------------------------------------------*/

	private void initApplicationLocale() {
		try {
			// The stored language, "SYSTEM" by default, is also copied into RD_Configuration.
			mLocale = msettings_application.getString("list_language", "SYSTEM");
			RD_Configuration.mLocale = mLocale;
			mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(),
					getResources().getConfiguration());
			RD_Lan_Resource.setBaseResource(getResources());
			BdLocale locale = new BdLocale();
			// self is this instance here, because onCreate set it first.
			locale.initApplicationLocale(self, mLocale, getApplicationContext(), true);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Picks the skin: skin 1 is built in, skins 2 to 9 come from the theme packages below and any
	 * other value from the theme package chosen in the theme manager. A theme package that is not
	 * installed leaves the built-in skin.
	 */
	private void initApplicationTheme() {
		mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources().getDisplayMetrics(),
				getResources().getConfiguration());
		mSkinResource.setBaseResource(getResources());
		// Starts on the built-in resources, so a failed package load below leaves a usable skin.
		mSkinResource.setCurrentResource(getResources(), null);
		// Reset to -1 each time; only skin 6 with its package loaded sets a colour below.
		RD_Configuration.mListViewDividerColor = -1;

		String skin = RD_Configuration.m_Config_SkinUsed;
		String packagename = null;
		boolean bLight = false;
		// Skin "4" picks its package and a light style, skin "1" picks none, and a value such as
		// "12" uses the package named in the settings. readPreference fills that package name from
		// the skin id when none was chosen.
		if ("2".equals(skin)) { packagename = "inteligeen.rocketdial.theme.vitaminka"; }
		else if ("3".equals(skin)) { packagename = "inteligeen.rocketdial.theme.origlight"; bLight = true; }
		else if ("4".equals(skin)) { packagename = "inteligeen.rocketdial.theme.inkpainting"; bLight = true; }
		else if ("5".equals(skin)) { packagename = "inteligeen.rocketdial.theme.neonblack"; }
		else if ("6".equals(skin)) { packagename = "inteligeen.rocketdial.theme.ukrdark"; bLight = true; }
		else if ("7".equals(skin)) { packagename = "inteligeen.rocketdial.theme.freshlight"; bLight = true; }
		else if ("8".equals(skin)) { packagename = "inteligeen.rocketdial.theme.ics"; }
		else if ("9".equals(skin)) { packagename = "inteligeen.rocketdial.theme.spring"; }
		else if (!"1".equals(skin)) { packagename = RD_Configuration.m_Config_SelectedThemePackageName; }

		boolean bPackageLoaded = false;
		// A null or empty name, as skin 1 gives, skips loading.
		if (packagename != null && packagename.length() > 0) {
			try {
				// createPackageContext throws when the package is not installed; the catch then
				// keeps the built-in skin and a dark style.
				Context themecontext = createPackageContext(packagename, Context.CONTEXT_IGNORE_SECURITY);
				mSkinResource.setCurrentResource(themecontext.getResources(), packagename);
				bPackageLoaded = true;
			} catch (Exception e) {
				LogPrint.LogOut(TAG, "Theme package " + packagename + " is not available, use the default skin");
				bLight = false;
			}
		}

		// bThemeStype and the platform theme both follow bLight, which is true only for a light
		// skin whose package loaded.
		bThemeStype = bLight ? 2 : 1;
		setTheme(bLight ? android.R.style.Theme_Holo_Light_NoActionBar : android.R.style.Theme_Holo_NoActionBar);
		if ("6".equals(skin) && bPackageLoaded) {
			RD_Configuration.mListViewDividerColor = Color.parseColor("#d1dae1");
		}

		int maincolor = bLight ? Color.BLACK : Color.WHITE;
		// Colours the user customised are kept; otherwise they follow the skin's brightness, black
		// text on light skins and white on dark ones.
		if (!RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {
			RD_Configuration.m_Config_ColorField_Important = maincolor;
			RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
			RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
		}
		if (!RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar) {
			RD_Configuration.m_Config_AlphabetBarColor = maincolor;
		}
		// These start from defaults each time; LoadThemeConfigurations may override them when a
		// package loaded.
		RD_Configuration.mTopbarField_Color = Color.WHITE;
		RD_Configuration.mListViewHeader_Color = Color.WHITE;
		mDialPad_TextColor = Color.WHITE;
		mDialPad_DialBar_TextShadow_Color = Color.BLACK;
		mSendSMS_Text_Color_In_ContactDetailScreen = maincolor;

		// A theme package carries its own colours in its configuration strings.
		if (bPackageLoaded) {
			LoadThemeConfigurations(this, mSkinResource, packagename);
		}
	}

	/** The window background: the skin's, then the user's own background setting over it. */
	private void initApplicationBackground() {
		try {
			View main = findViewById(R.id.rocketdial_main_layout);
			if (main == null) {
				return;
			}
			main.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
			// With background type 2 the user's colour replaces the skin drawable, unless the
			// stored colour reads back as -99999.
			int type = contactdata.FLASH_GetAppBackgroundTYPE(this);
			if (type == 2) {
				int color = contactdata.FLASH_GetAppBackgroundCOLOR(this);
				if (color != -99999) {
					main.setBackgroundColor(color);
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "Out of memory while setting the background");
		}
	}

	/**
	 * Reads the configuration strings of a theme package into RD_Configuration: the top bar text
	 * colour, the text shadow switch and the dial bar colours. A missing or malformed entry keeps
	 * the current value.
	 */
	public static void LoadThemeConfigurations(Context context, RD_Skin_Resource skinresource, String packagename) {
		if (skinresource == null) {
			return;
		}
		LogPrint.LogOut(TAG, "LoadThemeConfigurations for " + packagename);
		try {
			// Each entry is parsed in its own try, so one missing or bad string does not stop the
			// others; Color.parseColor takes forms such as #RRGGBB.
			RD_Configuration.mTopbarField_Color = Color.parseColor(skinresource.getString(R.string.mtopbarfield_color));
		} catch (Exception e) {
			LogPrint.LogOut(TAG, "No mtopbarfield_color in theme " + packagename);
		}
		try {
			// Boolean.parseBoolean gives false for anything but "true", so an entry with any other
			// text turns the shadow off.
			RD_Configuration.b_Config_EnableTextShadow = Boolean.parseBoolean(skinresource.getString(R.string.mgeneral_enabletextshadow));
		} catch (Exception e) {
			LogPrint.LogOut(TAG, "No mgeneral_enabletextshadow in theme " + packagename);
		}
		try {
			mDialPad_TextColor = Color.parseColor(skinresource.getString(R.string.mdialpad_dialbar_textcolor));
		} catch (Exception e) {
			LogPrint.LogOut(TAG, "No mdialpad_dialbar_textcolor in theme " + packagename);
		}
		try {
			mDialPad_DialBar_TextShadow_Color = Color.parseColor(skinresource.getString(R.string.mdialpad_dialbar_text_shadow_color));
		} catch (Exception e) {
			LogPrint.LogOut(TAG, "No mdialpad_dialbar_text_shadow_color in theme " + packagename);
		}
	}

	/**
	 * Splits the stored account selection into the parallel name and type arrays of
	 * RD_Configuration. The string holds one "name,type" pair per account, the pairs separated by
	 * ";". An empty string selects no account.
	 */
	public static void parseaccountstrtoconfiguration(String accountstr) {
		// null and ACCOUNT_ALL both clear the two arrays, which is the state for every account.
		if (accountstr == null || accountstr.equals(ACCOUNT_ALL)) {
			RD_Configuration.m_Config_currentAccount = null;
			RD_Configuration.m_Config_currentAccountType = null;
			return;
		}
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> types = new ArrayList<String>();
		String[] pairs = accountstr.split(";");
		for (String pair : pairs) {
			if (pair.length() == 0) {
				continue;
			}
			// The type is what follows the last comma, so a name may itself hold commas:
			// "me,x,t1;you" gives names ["me,x", "you"] and types ["t1", ""].
			int pos = pair.lastIndexOf(',');
			if (pos < 0) {
				names.add(pair);
				types.add("");
			} else {
				names.add(pair.substring(0, pos));
				types.add(pair.substring(pos + 1));
			}
		}
		// The two arrays have equal length, and index i of each describes the same account.
		RD_Configuration.m_Config_currentAccount = names.toArray(new String[names.size()]);
		RD_Configuration.m_Config_currentAccountType = types.toArray(new String[types.size()]);
	}

	private static boolean readBoolean(SharedPreferences prefs, String key, boolean def) {
		// A key stored with another type throws ClassCastException, and the default is returned
		// then.
		try {
			return prefs.getBoolean(key, def);
		} catch (Exception e) {
			return def;
		}
	}

	private static String readString(SharedPreferences prefs, String key, String def) {
		try {
			String value = prefs.getString(key, def);
			return value == null ? def : value;
		} catch (Exception e) {
			return def;
		}
	}

	/** Numbers the settings screen keeps as text; a bad value gives the default. */
	private static int readNumber(SharedPreferences prefs, String key, int def) {
		try {
			// A stored " 40 " gives 40 after trim; "abc" or a missing key gives def.
			return Integer.parseInt(readString(prefs, key, "" + def).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Values the settings screen keeps as an int: the colours and the seek bars' text sizes. */
	private static int readColor(SharedPreferences prefs, String key, int def) {
		try {
			return prefs.getInt(key, def);
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Loads the stored settings into RD_Configuration and the settings fields of this class. A
	 * setting that is missing or of the wrong type keeps its default.
	 */
	private void readPreference() {
		try {
			SharedPreferences p = msetttings_prefsname;
			SharedPreferences s = msettings_application;

			// The account string is parsed into the RD_Configuration arrays right away.
			String accountstr = readString(p, "22SETTING_DEFAULTACCOUNTNAMETYPE_COMBINED1", ACCOUNT_ALL);
			parseaccountstrtoconfiguration(accountstr);

			// A stored 0 is treated as unset and becomes sort order 1.
			RD_Configuration.mContactScreenSortBy = p.getInt("SETTING_CONTACTSCREEN_SORTBY", 1);
			if (RD_Configuration.mContactScreenSortBy == 0) {
				RD_Configuration.mContactScreenSortBy = 1;
			}
			RD_Configuration.bThemeHasUpdate = readBoolean(p, "STATUS_THEME_HAS_UPDATE", false);
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNAME = readBoolean(p, "SETTING_SEARCHBOX_MATCH_NAME", true);
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchPHONENUMBER = readBoolean(p, "SETTING_SEARCHBOX_MATCH_PHONE", true);
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchORG = readBoolean(p, "SETTING_SEARCHBOX_MATCH_COMPANY", false);
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL = readBoolean(p, "SETTING_SEARCHBOX_MATCH_EMAIL", false);
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchIM = readBoolean(p, "SETTING_SEARCHBOX_MATCH_IM", false);
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchADDRESS = readBoolean(p, "SETTING_SEARCHBOX_MATCH_ADDRESS", false);
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNOTE = readBoolean(p, "SETTING_SEARCHBOX_MATCH_NOTES", false);
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNICKNAME = readBoolean(p, "SETTING_SEARCHBOX_MATCH_NICKNAME", false);
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchWEBSITE = readBoolean(p, "SETTING_SEARCHBOX_MATCH_WEBSITE", false);
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEVENT = readBoolean(p, "SETTING_SEARCHBOX_MATCH_EVENTS", false);

			// The skin id as a string; initApplicationTheme maps it to a package and a style.
			RD_Configuration.m_Config_SkinUsed = readString(s, "skinchoose", "1");
			RD_Configuration.m_Config_SelectedThemePackageName = readString(s, "THEME_PACKAGE_NAME_SELECTED", "");
			if (RD_Configuration.m_Config_SelectedThemePackageName.equals("")) {
				// No chosen package gives a name built from the skin id; skin "12" gives a name
				// ending in themeid12.
				RD_Configuration.m_Config_SelectedThemePackageName = "inteligeen.rocketdial.theme.themeid" + RD_Configuration.m_Config_SkinUsed;
			}
			RD_Configuration.mLocale = readString(s, "list_language", "SYSTEM");
			readPhoneFormat(s);

			// These four are read here because onCreate sets the window flags from them right
			// after readPreference.
			RD_Configuration.b_Config_EnableAutoRotation = readBoolean(s, "checkbox_enable_autorotation", true);
			RD_Configuration.b_Config_EnableFullScreenMode = readBoolean(s, "checkbox_enable_fullscreenmode", false);
			RD_Configuration.b_Config_UseHardwareAcceleration = readBoolean(s, "checkbox_enable_hardware_acceleration", true);
			RD_Configuration.b_Config_DebugMode = readBoolean(s, "checkbox_debugmode", false);

			// tabs
			RD_Configuration.b_Config_show_contacts_screen = readBoolean(s, "check_select_contacts_screen", true);
			RD_Configuration.b_Config_show_favorites_screen = readBoolean(s, "check_select_favorites_screen", true);
			RD_Configuration.b_Config_show_groups_screen = readBoolean(s, "check_select_groups_screen", true);
			RD_Configuration.b_Config_show_toolbox_screen = readBoolean(s, "check_select_search_screen", true);
			RD_Configuration.m_Config_firstscreen = readString(s, "startscreen", "0");
			// With page view off, initTabHost also disables swiping between tabs.
			RD_Configuration.b_Config_EnablePageView = readBoolean(s, "checkbox_enable_page_view", false);

			// dial pad and gestures
			RD_Configuration.b_Config_checkbox_hidedialpadbydefault = readBoolean(s, "checkbox_hidedialpadbydefault", false);
			bcheckbox_show_orig_num_on_dialbar = readBoolean(s, "checkbox_show_orig_num_on_dialbar", true);
			RD_Configuration.b_Config_vibrateOnKeyPress = readBoolean(s, "checkbox_vibrate", false);
			// Numbers stored as text go through readNumber, so a bad entry falls back to its
			// default, such as 25 ms of vibration.
			RD_Configuration.m_Config_VibrateInterval = readNumber(s, "vibration_interval", 25);
			RD_Configuration.b_Config_DTMFringtoneenabled = readBoolean(s, "checkbox_dtmfringtone", true);
			RD_Configuration.m_Config_DTMFVolume = readNumber(s, "editbox_dtmfvolume", 60);
			RD_Configuration.m_Config_DialPadStyle = readNumber(s, "list_choose_dialpad_style", RD_Configuration.DIALPAD_STYLE_PORTAIT_BOTTOM);
			RD_Configuration.b_Config_HideEnglishKey = readBoolean(s, "checkbox_hideenglishcharacter", false);
			RD_Configuration.b_Config_enable_gesture_on_bottombarkey = readBoolean(s, "checkbox_enable_gesture_on_bottombar", false);
			RD_Configuration.b_Config_enable_gesture_in_dialpad = readBoolean(s, "checkbox_enable_gesture_on_dialpad", false);
			RD_Configuration.m_Config_dialpad_swipe_speed = readNumber(s, "editbox_swipe_speed_threshold", 200);
			RD_Configuration.m_Config_dialpad_left_action = readNumber(s, "list_swipeleft_action", 1);
			RD_Configuration.m_Config_dialpad_right_action = readNumber(s, "list_swiperight_action", 2);
			RD_Configuration.m_Config_dialpad_bottom_action = readNumber(s, "list_swipebottom_action", 4);
			mdialpad_top_action = readNumber(s, "list_swipetop_action", 3);
			RD_Configuration.b_Config_checkbox_enable_left_right_drag_operation = readBoolean(s, "checkbox_enable_left_right_drag_operation", true);
			RD_Configuration.b_Config_show_sub_action_button = readBoolean(s, "checkbox_parent_show_sub_action_button", true);
			RD_Configuration.b_Config_SIMmode = readNumber(s, "list_selectsimmode", RD_Configuration.CONFIG_SIMMODE_SINGLESIM);
			RD_Configuration.m_Config_editbox_ipcall1key = readString(s, "editbox_ipcall1", "119");
			RD_Configuration.m_Config_editbox_ipcall2key = readString(s, "editbox_ipcall2", "120");
			RD_Configuration.m_Config_editbox_sipkey = readString(s, "editbox_configure_sip_suffix", "@sipprovider.com");

			// dual SIM calibration
			RD_Configuration.b_Config_Enable_DualCallButton_DialPad = readBoolean(p, "ENABLE_DUAL_CALL_BUTTON_DIALPAD", true);
			RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen = readBoolean(p, "ENABLE_DUAL_CALL_BUTTON_CONTACT_DETAILSCREEN", false);
			RD_Configuration.b_Config_use_calibrated_dual_sim_config = readBoolean(p, "ACTIVE_CALIBRATED_DUAL_SIM_CONFIG", false);
			// The SIM bundle keys are kept only while the calibrated config is active, otherwise
			// null; the values are read in either case.
			RD_Configuration.m_SIM1_bundlekey = RD_Configuration.b_Config_use_calibrated_dual_sim_config ? readString(p, "BUNDLE_KEY_SIM1", null) : null;
			RD_Configuration.m_SIM1_bundlevalue = p.getInt("BUNDLE_VALUE_SIM1", 0);
			RD_Configuration.m_SIM2_bundlekey = RD_Configuration.b_Config_use_calibrated_dual_sim_config ? readString(p, "BUNDLE_KEY_SIM2", null) : null;
			RD_Configuration.m_SIM2_bundlevalue = p.getInt("BUNDLE_VALUE_SIM2", 0);

			// T9 search
			RD_Configuration.m_Config_t9_language = readString(s, "t9_language", "1");
			Common.setT9LanguageFromSetting(getResources().getConfiguration().locale);
			RD_Configuration.b_Config_T9searchBeginnning = readBoolean(s, "t9_search_start_from_word_beginning", true);
			RD_Configuration.b_Config_t9_search_show_company_in_result = readBoolean(s, "t9_search_show_company_in_result", true);
			RD_Configuration.m_Config_T9ResultOrder = readNumber(s, "order_for_t9_search_result", 0);
			RD_Configuration.m_Config_SearchEngine = readNumber(s, "searchengine_configure", 0);
			RD_Configuration.m_Config_SEARCHSCREE_matchNAME = readBoolean(s, "checkbox_searchin_name", true);
			RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER = readBoolean(s, "checkbox_searchin_phone", true);
			RD_Configuration.m_Config_SEARCHSCREE_matchORG = readBoolean(s, "checkbox_searchinorg", false);
			RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME = readBoolean(s, "checkbox_searchinnickname", false);
			RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL = readBoolean(s, "checkbox_search_in_email", false);
			RD_Configuration.m_Config_SEARCHSCREE_matchIM = readBoolean(s, "checkbox_search_in_im", false);
			RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS = readBoolean(s, "checkbox_search_in_address", false);
			RD_Configuration.m_Config_SEARCHSCREE_matchNOTE = readBoolean(s, "checkbox_search_in_notes", false);
			RD_Configuration.m_Config_SEARCHSCREE_matchEVENT = readBoolean(s, "checkbox_search_in_events", false);
			RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE = readBoolean(s, "checkbox_search_in_websites", false);
			RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME = readBoolean(s, "checkbox_searchinhistory_name", true);
			RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE = readBoolean(s, "checkbox_searchinhistory_phone", true);
			RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME = readBoolean(s, "checkbox_search_in_appkey", false);
			RD_Configuration.m_Config_DialerScreenSingleClickAction = readNumber(s, "choose_single_click_action_for_t9_result", 3);
			RD_Configuration.m_Config_callHistoryScreenSingleClickAction = readNumber(s, "choose_single_click_action_for_callhistory", 2);

			// contacts and call history
			RD_Configuration.b_Config_showcontacticon = readBoolean(s, "checkbox_showcontacticon", true);
			RD_Configuration.b_Config_ShowCompanyInContactItem = readBoolean(s, "checkbox_showorg", true);
			RD_Configuration.m_Config_ShowContactsOnlyWithPhoneNumber = readBoolean(s, "checkbox_showcontactswithphoneonly", false);
			RD_Configuration.b_Config_ShowPrimaryPhoneInContactItem = readBoolean(s, "checkbox_show_primary_number_when_display", false);
			RD_Configuration.b_Config_ShowDialButton_ContactList = readBoolean(s, "checkbox_showdialbutton_inlistitem", true);
			RD_Configuration.b_Config_Showdialbutton_inlistitem_groupscreenkey = readBoolean(s, "checkbox_showdialbutton_inlistitem_groupscreen", false);
			RD_Configuration.b_Config_checkbox_callprimarynumberkey = readBoolean(s, "checkbox_callprimarynumber", true);
			RD_Configuration.b_Config_use_rounded_contact_icon = readBoolean(s, "checkbox_useroundedstyle", true);
			RD_Configuration.b_Config_UseHDPhotoinFavoriteScreen = readBoolean(s, "checkbox_usehdphotoinfavorites", true);
			RD_Configuration.m_Config_textsize_for_contactnametext = readColor(s, "textsize_for_contactname", 21);
			RD_Configuration.m_Config_Favorite_Primary_Action = readString(s, "list_choose_action_for_favorite_singleclick", "1");
			RD_Configuration.b_Config_checkbox_groupcalllogkey = readBoolean(s, "checkbox_groupcalllog", true);
			dialerscreencallhistorygrouped = RD_Configuration.b_Config_checkbox_groupcalllogkey;
			RD_Configuration.b_Config_checkbox_show_org_in_callhistory = readBoolean(s, "checkbox_show_org_in_callhistory", true);
			RD_Configuration.b_Config_showNumberIncallHistory = readBoolean(s, "checkbox_show_phonenumber_in_callhistory", false);
			RD_Configuration.b_Config_HideCallLogDuration = readBoolean(s, "checkbox_hide_duration", false);
			RD_Configuration.b_Config_Use24hourformat = readBoolean(s, "checkbox_use24hourformat", true);
			RD_Configuration.m_Config_calllogdateformat = readString(s, "calllogdateformat", "1");
			RD_Configuration.m_Config_showUSareaCodeinCallHistory = readBoolean(s, "checkbox_showusareacode", true);
			RD_Configuration.m_Config_parent_showusareacode_primaryswitch = readBoolean(s, "parent_checkbox_showusareacode_switch", true);
			// With the area code switch on, country "2" gives 1, "3" gives 2 and anything else 0;
			// with it off, area codes are hidden whatever checkbox_showusareacode says.
			if (RD_Configuration.m_Config_parent_showusareacode_primaryswitch) {
				String areacountry = readString(s, "areacode_country_selection", "1");
				RD_Configuration.m_Config_CountryForAreacode = "2".equals(areacountry) ? 1 : "3".equals(areacountry) ? 2 : 0;
			} else {
				RD_Configuration.m_Config_showUSareaCodeinCallHistory = false;
			}
			RD_Configuration.m_Config_CallHistoryphonenumberFont = readColor(s, "textsize_for_callhistoryphonenumber", 13);
			RD_Configuration.m_Config_CallHistoryinfoFont = readColor(s, "textsize_for_callhistoryinformation", 12);
			RD_Configuration.b_Config_UseStockDialerClearinigMissedCall = readBoolean(s, "checkbox_use_stockdialer_clearing_missed_call", true);
			RD_Configuration.b_Config_UseNotiGoClearmingMissedCall = readBoolean(s, "checkbox_use_notigo_clearing_missed_call", false);
			RD_Configuration.b_Config_UseRDClearmingMissedCall = readBoolean(s, "checkbox_use_rdmissedcallplugin_clearing_missed_call", false);
			RD_Configuration.m_Config_PutToNotificationBar = readBoolean(s, "checkbox_notiification", false);
			bset_hdphoto_for_bothcalleridanddb = readBoolean(s, "checkbox_set_hdphoto_for_bothcalleridanddb", true);

			String displayby = readString(s, "defaultdisplayingmethod", "1");
			// Display methods "2" and "3" are kept; any other value becomes 1.
			if ("2".equals(displayby)) RD_Configuration.m_Config_FLAG_ContactDisplayBy = 2;
			else if ("3".equals(displayby)) RD_Configuration.m_Config_FLAG_ContactDisplayBy = 3;
			else RD_Configuration.m_Config_FLAG_ContactDisplayBy = 1;

			// alphabet bar
			RD_Configuration.b_Config_checkbox_use_combined_section_names = readBoolean(s, "checkbox_use_combined_section_names", true);
			RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar = readBoolean(s, "checkbox_usedcustomizedalphabetbar", true);
			RD_Configuration.b_Config_checkbox_usedcustomizedtext_text = readBoolean(s, "checkbox_usedcustomizedtext_text", false);
			RD_Configuration.m_Config_editbox_custom_alphabetbar_text = readString(s, "editbox_custom_alphabetbar_text", "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar = readBoolean(s, "checkbox_usecustomizecolor_for_alphabetbar", false);
			// The custom alphabet bar colour is read only when enabled; otherwise
			// initApplicationTheme sets it from the skin.
			if (RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar) {
				RD_Configuration.m_Config_AlphabetBarColor = readColor(s, "customized_color_for_alphabetbarkey", Color.WHITE);
			}

			// colours
			RD_Configuration.b_Config_UseCumstomizedColorForContactItem = readBoolean(s, "checkbox_usecustomizecolorforcontactitems", false);
			if (RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {
				// With custom item colours on, the shadow setting and three colours come from
				// here, and initApplicationTheme leaves them alone.
				RD_Configuration.b_Config_EnableTextShadow = readBoolean(s, "checkbox_useshadowforitemsandalphabetbar", false);
				RD_Configuration.m_Config_ColorField_Important = readColor(s, "color_for_contact_firstline", Color.WHITE);
				RD_Configuration.m_Config_ColorField_LessImportant = readColor(s, "color_for_contact_secondline", Color.parseColor("#929292"));
				RD_Configuration.m_Config_ColorField_Highlight = readColor(s, "color_for_contact_highlight", Color.parseColor("#fa902e"));
			}
			RD_Configuration.b_Config_checkbox_use_customized_callhistory_color = readBoolean(s, "checkbox_use_customized_callhistory_color", false);
			if (RD_Configuration.b_Config_checkbox_use_customized_callhistory_color) {
				RD_Configuration.m_Config_calllog_DB_Incomingcallcolor = readColor(s, "color_for_calllog_incomingcall", Color.WHITE);
				RD_Configuration.m_Config_calllog_DB_Outgoingcallcolor = readColor(s, "color_for_calllog_outgoingcall", Color.WHITE);
				RD_Configuration.m_Config_calllog_DB_outgoingcall_notconnected_color = readColor(s, "color_for_calllog_note_connected_outgoingcall", Color.WHITE);
				RD_Configuration.m_Config_calllog_DB_missedcallcolor = readColor(s, "color_for_calllog_missedcall", Color.RED);
				// The phone info colour defaults to the less important colour, which holds the
				// custom value read above or its earlier value.
				RD_Configuration.m_Config_calllog_DB_calllog_phonenumberinfo_color = readColor(s, "color_for_calllog_phonenumberinfo", RD_Configuration.m_Config_ColorField_LessImportant);
			}
		} catch (Exception e) {
			// An exception part way through keeps the settings read so far and leaves the rest at
			// their earlier values.
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Format "0" follows the language of the device: en gives 1, zh 5, ru 2, uk 3 and tw 6; the
	 * other stored values are the format itself, and 7 uses the patterns stored on the device.
	 */
	private void readPhoneFormat(SharedPreferences s) {
		String phoneformattype = readString(s, "phonenumber_format", "0");
		if (phoneformattype.equals("0")) {
			Locale cur = getResources().getConfiguration().locale;
			// A null locale counts as no language and ends at format 0.
			String language = cur == null ? "" : cur.getLanguage();
			if (language.equals("en")) RD_Configuration.m_Config_phoneformattype = 1;
			else if (language.equals("zh")) RD_Configuration.m_Config_phoneformattype = 5;
			else if (language.equals("ru")) RD_Configuration.m_Config_phoneformattype = 2;
			else if (language.equals("uk")) RD_Configuration.m_Config_phoneformattype = 3;
			else if (language.equals("tw")) RD_Configuration.m_Config_phoneformattype = 6;
			else RD_Configuration.m_Config_phoneformattype = 0;
		} else {
			try {
				// A stored value that is not a number gives format 0.
				RD_Configuration.m_Config_phoneformattype = Integer.parseInt(phoneformattype);
			} catch (Exception e) {
				RD_Configuration.m_Config_phoneformattype = 0;
			}
			if (RD_Configuration.m_Config_phoneformattype == 7) {
				// Format 7 restores the saved patterns and builds their lookup table before any
				// number is formatted.
				PhoneNumFormatUtil.restoreFormat(this);
				PhoneNumFormatUtil.initializeNumberPatternHash();
			}
		}
	}

	/*---------------------------------------------------------------------------------------*/
	/* Messages and refreshes                                                                */
	/*---------------------------------------------------------------------------------------*/

	/** Posts a message to the UI thread handler; it is dropped when the main screen is gone. */
	public static void SendMessageToUIThread(String message) {
		SendMessageToUIThread(message, 0);
	}

	public static void SendMessageToUIThread(String message, int arg) {
		// Copied to a local so that onDestroy clearing the field cannot null it between the check
		// and the send.
		Handler handler = mUIthreadHandler;
		if (handler != null) {
			// obtainMessage takes a message from the pool; obj carries the name and arg1 the
			// number that handleUIMessage reads.
			Message msg = handler.obtainMessage();
			msg.obj = message;
			msg.arg1 = arg;
			handler.sendMessage(msg);
		}
	}

	public static void markLastCalLHistoryLoadTime(long time) {
		mLastTimeCallLogLoaded = time;
	}

	/** True once the call log read after the start is ready for the dial tab. */
	public static boolean isCallhistoryShowedSuccessfully() {
		return CallHistoryManager.bCallLogLoadSuccessfullyAfterAppStart.get();
	}

	/** Reads the call log again; the caller runs it off the UI thread. */
	public void readcallhistory() {
		CallHistoryManager.getInstance().load(this);
	}

	private void refreshCallHistoryInBackground() {
		// A load starts only while the flag is false; it is set before execute, so a second call
		// made meanwhile does nothing.
		if (!bAsyncTaskLoadingCallHistoryStarted.get()) {
			bAsyncTaskLoadingCallHistoryStarted.set(true);
			new LoadCallHistoryTask().execute(this, true);
		}
	}

	/** The call log was read: the dial tab shows it and the search base takes it in. */
	public void refreshOnCallLogReadDone() {
		if (mDialScreenAdapter != null && mDialScreenAdapter.initialized) {
			mDialScreenAdapter.refreshInDialScreenCallHistoryList(true);
			// showTab runs only when the dial tab is the one on screen.
			if (TABID_DIAL.equals(getCurrentTabTagSafe())) {
				mDialScreenAdapter.showTab();
			}
		}
	}

	/** The contact list was read again: every tab that shows contacts refreshes. */
	public void refreshOnContactListUpdated() {
		if (mDialScreenAdapter != null && mDialScreenAdapter.initialized) {
			// The dial tab refreshes both its search base and its contact list; tabs not yet
			// filled are skipped.
			mDialScreenAdapter.refreshInDialScreenSearchBase();
			mDialScreenAdapter.refreshOnContactListChange();
		}
		if (mContactScreenAdapter != null && mContactScreenAdapter.initialized) {
			mContactScreenAdapter.refreshOnContactListChange();
		}
		if (mFavoriteScreenAdapter != null && mFavoriteScreenAdapter.initialized) {
			mFavoriteScreenAdapter.refreshOnContactListChange();
		}
		if (mGroupScreenAdapter != null && mGroupScreenAdapter.initialized) {
			mGroupScreenAdapter.refreshOnContactListChange();
		}
	}

	/** The installed apps were read: the search list that holds them is built again. */
	public void refreshOnAPPListUpdated() {
		// There is nothing to rebuild when app names are not searched.
		if (handler_DB == null || !RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME) {
			return;
		}
		final Context context = getApplicationContext();
		// The search list is rebuilt on the DB thread. The message posted afterwards brings
		// handleUIMessage back to the UI thread to refresh the dial tab's search base.
		handler_DB.post(new Runnable() {
			@Override
			public void run() {
				try {
					ContactData.getInstance(context).util_generateCallHistoryContactAPPList_ForSearch(context);
					ContactData.getInstance(context).internal_resetSearchArray();
					SendMessageToUIThread("MESSAGE_REQUEST_REFRESH_DIALER_SCREEN_CONTACT_LIST");
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		});
	}

	/** The app usage was read: the dial tab shows the frequent apps under its contact list. */
	public void onAPPUsageLoadCompleted() {
		if (mDialScreenAdapter != null && mDialScreenAdapter.initialized) {
			mDialScreenAdapter.initFootViewForContactList();
		}
	}

	/**
	 * A dial pad search finished; the mode says whose dial pad: 1 dial, 2 contacts, 4 favorites,
	 * 5 groups.
	 */
	public static void refreshOnSearchDone(int dialermode) {
		// Read once into a local, so the check and the calls use the same instance even if self
		// changes.
		RocketDial main = self;
		if (main == null) {
			return;
		}
		switch (dialermode) {
		case 1:
			if (main.mDialScreenAdapter != null) main.mDialScreenAdapter.refreshOnSearchResult();
			break;
		case 2:
			if (main.mContactScreenAdapter != null) main.mContactScreenAdapter.refreshOnSearchResult();
			break;
		case 4:
			if (main.mFavoriteScreenAdapter != null) main.mFavoriteScreenAdapter.refreshOnSearchResult();
			break;
		case 5:
			if (main.mGroupScreenAdapter != null) main.mGroupScreenAdapter.refreshOnSearchResultonDialPad();
			break;
		// Mode 3 and any unknown mode do nothing.
		default:
			break;
		}
	}

	/** A search box search finished; the mode says whose search box: 2 contacts, 5 groups. */
	public static void doSearchBoxSearchDone(int mode) {
		RocketDial main = self;
		if (main == null) {
			return;
		}
		switch (mode) {
		case 2:
			if (main.mContactScreenAdapter != null) main.mContactScreenAdapter.refreshOnSearchResultOnSearchText();
			break;
		case 5:
			if (main.mGroupScreenAdapter != null) main.mGroupScreenAdapter.refreshOnSearchResultOnSearchText();
			break;
		// Any other mode is ignored.
		default:
			break;
		}
	}

	/**
	 * A virtual keyboard search finished; the SearchKeyboard modes are 0 dialer, 1 contacts, 2
	 * favorites and 3 groups.
	 */
	public static void doVirtualKeyboardSearchDone(int mode) {
		// Keyboard modes map onto refreshOnSearchDone's modes: keyboard mode 2 (favorites) becomes
		// dial pad mode 4; an unknown mode does nothing.
		switch (mode) {
		case 0:
			refreshOnSearchDone(1);
			break;
		case 1:
			refreshOnSearchDone(2);
			break;
		case 2:
			refreshOnSearchDone(4);
			break;
		case 3:
			refreshOnSearchDone(5);
			break;
		default:
			break;
		}
	}

	private void handleCheckBoxChangedOnCurrentTab() {
		// Only the current tab is told; the toolbox tab and any other type are ignored.
		IRocketDialTab tab = getCurrentTab();
		if (tab instanceof DialScreenTab) ((DialScreenTab) tab).handleCheckBoxUpdate();
		else if (tab instanceof ContactScreenTab) ((ContactScreenTab) tab).handleCheckBoxUpdate();
		else if (tab instanceof FavoriteScreenTab) ((FavoriteScreenTab) tab).handleCheckBoxUpdate();
		else if (tab instanceof GroupScreenTab) ((GroupScreenTab) tab).handleCheckBoxUpdate();
	}

	private String getCurrentTabTagSafe() {
		try {
			// Returns "" instead of null or throwing, so callers can compare with equals.
			return mTabHostManager == null ? "" : mTabHostManager.getCurrentTabTag();
		} catch (Exception e) {
			return "";
		}
	}

	/*---------------------------------------------------------------------------------------*/
	/* Actions the tabs and other screens ask for                                            */
	/*---------------------------------------------------------------------------------------*/

	public void VibrateKey() {
		if (RD_Configuration.b_Config_vibrateOnKeyPress) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if (v != null) {
				// Vibrates for the configured interval in milliseconds, 25 by default.
				v.vibrate(RD_Configuration.m_Config_VibrateInterval);
			}
		}
	}

	/** Receivers for the sent and delivered reports of the SMS sent from the app. */
	public void registerSMSInterface() {
		try {
			// Each receiver is registered at most once per instance; onDestroy unregisters it and
			// clears the field.
			if (mSMSSendReceiver == null) {
				mSMSSendReceiver = new mServiceReceiver();
				registerAppReceiver(mSMSSendReceiver, new IntentFilter(Common.SMS_SEND_ACTIOIN));
			}
			if (mSMSDeliverReceiver == null) {
				mSMSDeliverReceiver = new mDeliverReceiver(this);
				registerAppReceiver(mSMSDeliverReceiver, new IntentFilter(Common.SMS_DELIVERED_ACTION));
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/** The reports are sent by this app only, so the receivers are not exported. */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// The overload taking RECEIVER_NOT_EXPORTED exists from API 33; older systems use the
		// two-argument call.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/** Opens the SIM settings; bFirstTime is true when it follows the welcome screen. */
	public void doAction_SelectSIMMode(boolean bFirstTime) {
		try {
			// The calibration screen gets the current skin id under APPLICATION_SKIN.
			Intent intent = new Intent(this, DualSIMCalibrationActivity.class);
			Bundle b = new Bundle();
			b.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
			intent.putExtras(b);
			startActivity(intent);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/** Reads the nine speed dial slots. */
	public void LoadSpeedDialList() {
		try {
			// On failure speeddiallist keeps its previous value.
			speeddiallist = contactdata.FLASH_GetSpeedDialList(this);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	public void showConfigureSpeedDial() {
		LoadSpeedDialList();
		if (speeddiallist != null) {
			// A shallow copy goes to the configuration screen, so changes to the list order there
			// leave speeddiallist alone; a null list leaves mdata_speeddiallist as it was.
			ConfigSpeedDialActivity.mdata_speeddiallist = (ArrayList<Contact>) speeddiallist.clone();
		}
		Intent intent = new Intent(this, ConfigSpeedDialActivity.class);
		Bundle b = new Bundle();
		b.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
		intent.putExtras(b);
		startActivity(intent);
	}

	private void showMainDropDownMenu() {
		// At density 2 on a 1080 by 1920 screen, the menu is 452 px wide at x 628, and its height
		// is 1920 / 4 * 3 = 1440 with integer division.
		int width = (int) (226 * density);
		int x = getWindowManager().getDefaultDisplay().getWidth() - width;
		int height = getWindowManager().getDefaultDisplay().getHeight() / 4 * 3;
		showDropDownOptionMenu(x, 0, width, height);
	}

	/**
	 * The options menu of the current tab, shown as a drop-down menu at x, y: the check box
	 * commands of the tabs with lists, the style of the favorites and groups, and the settings.
	 */
	public void showDropDownOptionMenu(int x, int y, int width, int height) {
		final IRocketDialTab tab = getCurrentTab();
		ArrayList<PreferenceItem> items = new ArrayList<PreferenceItem>();
		// The check box commands appear for every tab but the toolbox, and not at all before the
		// tabs exist; settings is always last.
		if (tab != null && !(tab instanceof ToolBoxScreenTab)) {
			items.add(new PreferenceItem(-1, MENU_SHOW_CHECKBOX, mResource.getString(R.string.menu_showcheckbox), null, false, false, false, false));
			items.add(new PreferenceItem(-1, MENU_SELECT_ALL, mResource.getString(R.string.menu_select_all), null, false, false, false, false));
			items.add(new PreferenceItem(-1, MENU_DESELECT_ALL, mResource.getString(R.string.menu_deselect_all), null, false, false, false, false));
		}
		if (tab instanceof FavoriteScreenTab || tab instanceof GroupScreenTab) {
			items.add(new PreferenceItem(-1, MENU_CONFIGURE_STYLE, mResource.getString(R.string.configure_style), null, false, false, false, false));
		}
		items.add(new PreferenceItem(-1, MENU_SETTINGS, mResource.getString(R.string.menu_settings), null, false, false, false, false));

		final DropDownMenuBuilder builder = new DropDownMenuBuilder(this);
		// tab was captured when the menu opened, so a choice acts on that tab even if the page
		// changed in the meantime.
		builder.setHeight(height).setPosition(x, y).setTitle("").setOnClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (builder.getListAdapter() != null) {
					// mCMDID is one of the MENU_ constants used when the items were built.
					PreferenceItem item = (PreferenceItem) builder.getListAdapter().getItem(position);
					if (item != null) {
						handleOptionMenuSelected(tab, item.mCMDID);
					}
				}
			}
		}).setListAdapter(new PreferenceAdapter(this, items)).setViewWidth(width).create().show(this, mViewPager);
	}

	private void handleOptionMenuSelected(IRocketDialTab tab, int cmdid) {
		try {
			switch (cmdid) {
			// Each command calls the matching method of the concrete tab type; a tab type that
			// lacks the command does nothing.
			case MENU_SHOW_CHECKBOX:
				if (tab instanceof DialScreenTab) ((DialScreenTab) tab).showcheckbox();
				else if (tab instanceof ContactScreenTab) ((ContactScreenTab) tab).showCheckBox();
				else if (tab instanceof FavoriteScreenTab) ((FavoriteScreenTab) tab).showCheckBox();
				else if (tab instanceof GroupScreenTab) ((GroupScreenTab) tab).showCheckBox();
				break;
			case MENU_SELECT_ALL:
				if (tab instanceof DialScreenTab) ((DialScreenTab) tab).AdapterSelectedAll();
				else if (tab instanceof ContactScreenTab) ((ContactScreenTab) tab).AdapterSelectedAll();
				else if (tab instanceof FavoriteScreenTab) ((FavoriteScreenTab) tab).AdapterSelectedAll();
				else if (tab instanceof GroupScreenTab) ((GroupScreenTab) tab).AdapterSelectedAll();
				break;
			case MENU_DESELECT_ALL:
				if (tab instanceof DialScreenTab) ((DialScreenTab) tab).clearAdapterSelected();
				else if (tab instanceof ContactScreenTab) ((ContactScreenTab) tab).clearAdapterSelected();
				else if (tab instanceof FavoriteScreenTab) ((FavoriteScreenTab) tab).clearAdapterSelected();
				else if (tab instanceof GroupScreenTab) ((GroupScreenTab) tab).clearAdapterSelected();
				break;
			case MENU_CONFIGURE_STYLE:
				if (tab instanceof FavoriteScreenTab) ((FavoriteScreenTab) tab).showConfigureStyleDialog();
				else if (tab instanceof GroupScreenTab) ((GroupScreenTab) tab).showConfigureStyleDialog();
				break;
			case MENU_SETTINGS:
				// Started for a result, so onActivityResult reads the settings again on return.
				startActivityForResult(new Intent(this, MainPreference.class), REQUEST_SETTINGS);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	@Override
	public void onLowMemory() {
		// Asks for a garbage collection before the platform's own low memory handling.
		System.gc();
		super.onLowMemory();
	}
}

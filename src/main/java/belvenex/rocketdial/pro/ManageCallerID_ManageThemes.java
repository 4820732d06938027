/*
 * Runs a screen where the user picks caller-ID skins for incoming, outgoing and missed calls, each
 * on its own page of a swipeable pager that is kept in step with a TabHost. onCreate prepares
 * localized resources, builds the three built-in skin arrays, wires the tabs and starts a
 * background HandlerThread. That worker merges theme packages found on the device with a theme
 * list cached on storage and refreshed from a server no more than once a day. It reports back
 * through the static UI handler, which pushes the merged list into the incoming grid's adapter. A
 * tap on a grid item either previews the skin already saved in default shared preferences or, once
 * its package can be opened, saves the new choice there; a package that cannot be opened sends the
 * user to its store listing instead.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.Adapters.ThemeGridAdapter;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.ThemeItem;
import belvenex.rocketdial.pro.datatypes.ThemeJSONResult;
import belvenex.rocketdial.pro.listenerservice.CallerID;
import belvenex.rocketdial.pro.listenerservice.CallerID_MissedCall;
import belvenex.rocketdial.pro.listenerservice.CallerID_Outgoing_View;
import belvenex.rocketdial.pro.listenerservice.ShowIncomingCallerID_View;
import belvenex.rocketdial.pro.preference.CallerIDPreference;
import belvenex.rocketdial.pro.preference.MissedCallCallerIDPreference;
import belvenex.rocketdial.pro.preference.OutgoingCallerIDPreference;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.ui.MyViewPager;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_TempSkin_Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements both pager and tab listeners so that swiping a page selects the matching tab and
 * tapping a tab shows the matching page; both directions go through tabpageadapter's tag-to-index
 * mapping.
 */
public class ManageCallerID_ManageThemes extends Activity implements
		ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

	protected static final String TAG = "ManageCallerID_ManageThemes";
	protected static final boolean bDEBUG = false;

	private RD_Lan_Resource mResource;
	protected ProgressDialog progressDialog;
	private String mLocale;

	private ManageCallerID_ManageThemes self;
	private TextView mmanagefavorites_header;

	private ImageButton mmanagetheme_header_backbutton;

	private SharedPreferences msetttings;
	/**
	 * Static, so it is shared by all instances; readPrefrerence reloads it from the caller-ID
	 * switch preference, with false as the default when the key is absent.
	 */
	private static boolean bCallerIDEnabled = false;

	/**
	 * Compared against the launching intent's action in onCreate; when it matches, onCreate
	 * returns before any layout is set.
	 */
	private static final String ACTION_THEMES = "belvenex.rocketdial.pro.ManageThemes";

	/**
	 * Built-in incoming entries. The ThemeItem objects are shared, so the installed, type and
	 * selected flags written by getLocalInstalledThemePackages, doFill_Incoming and
	 * combineThemePackeages all land on these same instances.
	 */
	private ThemeItem[] incoming_calleridskinarray;
	/**
	 * Merged incoming list that combineThemePackeages builds on the worker thread. The UI handler
	 * hands it to the incoming adapter, and doCallerIDPreview searches it by id; it stays empty
	 * until the first merge finishes.
	 */
	private ArrayList<ThemeItem> incoming_theme_item_list = new ArrayList<ThemeItem>();
	private ThemeGridAdapter mIncomingadapter;
	private Button mGetMoreFromMarket;
	private ViewGroup mcallloginfo_topbar;

	private LinearLayout mcallloglayout;

	private String mSkinUsed;
	/**
	 * Skin id (not grid position) of the saved incoming choice, parsed from
	 * "choose_callerid_style". combineThemePackeages uses it to mark which merged item is
	 * selected.
	 */
	private int mCurrentSelectedIncomingSkin;

	private ImageButton mcallerid_manager_header_backbutton;
	private Intent mIntent;
	/**
	 * Holds one of the three USAGE_ constants; onCreate sets only USAGE_CALLERID_MANAGER or
	 * USAGE_CALLERID_SKINS, and the fill methods hide the bottom button bars unless it is
	 * USAGE_CALLERID_MANAGER.
	 */
	private int mUsage;
	private static final int USAGE_CALLERID_MANAGER = 0;

	private static final int USAGE_CALLERID_SKINS = 1;
	private static final int USAGE_THEME = 2;
	/**
	 * Launch action that switches mUsage to USAGE_CALLERID_SKINS, which keeps the grids but hides
	 * the bottom button bars.
	 */
	private static final String ACTION_CALLERID_SKINS = "com.inteligeen.rocketdial.managecalleridskins";
	/**
	 * Compared against the launching intent's component class name; on a match onCreate returns
	 * before any layout is set.
	 */
	private static final String COMPONENT_MANAGE_THEMES = "belvenex.rocketdial.pro.ManageThemes.ManageThemes";
	private ThemeItem[] outgoing_calleridskinarray;
	/**
	 * Default for "choose_callerid_outgoing_style". It equals the id of the last built-in outgoing
	 * entry, which doOutgoingCallerIDPreview_View shows as a wrap-content overlay instead of a
	 * full-screen one.
	 */
	public static final String CallerID_OUTGOING_DEFAULT_SKIN = "3";
	private ArrayList<ThemeItem> outgoing_theme_item_list = new ArrayList<ThemeItem>();
	private ThemeItem[] missedcall_calleridskinarray;
	private ArrayList<ThemeItem> missedcall_theme_item_list = new ArrayList<ThemeItem>();

	String phonenumber; // number shown in preview mode
	private GridView themlistgrid;

	private ThemeGridAdapter mOutgoingadapter;
	private WindowManager mWindowManager;
	private ShowIncomingCallerID_View mIncomingdialog;

	private TabHost myTabhost;
	public MyViewPager myTabPage;
	public ManageCallerID_Theme_TabPageAdapter tabpageadapter;

	public static final String TABID_INCOMING = "TABID_INCOMING";
	public static final String TABID_OUTGOING = "TABID_OUTGOING";
	public static final String TABID_MISSEDCALL = "TABID_MISSEDCALL";

	private TextView mmanageoutgoing_header;
	private LinearLayout managetheme_bottombar;
	private Button managetheme_outgoing_preview_callerid;
	private Button managetheme_missed_preview_callerid;
	private Button managetheme_outgoing_settings_callerid;
	private Button managetheme_missed_settings_callerid;
	private LinearLayout managetheme_outgoing_bottombar_callerid;
	private LinearLayout managetheme_outgoing_themelist_callerid;
	private Button mSettingButton;
	private LinearLayout managetheme_missedcall_themelist_callerid;
	private int selectedmissedcallskin;
	private ThemeGridAdapter mMissedcalladapter;
	private String mMissedSkinUsed;
	private int selectedoutgoingskin;
	private Context mLanguageContext;
	private int mtopbarresource;
	private CallerID_Outgoing_View outgoingview;
	public View mOutogingView;
	public View mIncommingView;
	public View mMissedCallView;

	/**
	 * Non-null only while the outgoing preview overlay is attached to the window manager;
	 * onBackPressed and doOutgoingCallerIDPreview_View test it to decide whether a view must be
	 * removed.
	 */
	private CallerID_Outgoing_View mCurrentAttachedView;
	private String mOutgoingSkinUsed = "2";

	private long[] data;

	int contactID;
	
	private Bitmap mBackgroundBitmap;

	public boolean IncomingTab_initialized;
	public boolean OutgoingTab_initialized;
	public boolean MissedCallTabSMS_initialized;

	/**
	 * Static handler on the main thread that receives the worker's string messages. onDestroy sets
	 * it to null, after which SendMessageToUIThread drops messages silently.
	 */
	public static Handler mUIthreadHandler;
	private HandlerThread handlerThread = null;
	/**
	 * Posts work onto the looper of handlerThread, so loading and network access stay off the main
	 * thread.
	 */
	private Handler handler_DB;

	/**
	 * Written by the worker runnable and read on the main thread by loadingCallerIDThemes and the
	 * UI handler to decide whether the wait dialog is still needed.
	 */
	protected boolean bThemeLoaded;
	private Handler mHandler;
	private ProgressDialog mWaitdialog;

	protected static final String MESSAGE_CALLLOG_UPDATED = "MESSAGE_CALLLOG_UPDATED";
	protected static final String MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED = "MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED";
	/**
	 * Messages are matched by string equality with this constant, not by Message.what, so sender
	 * and receiver must use the same constant.
	 */
	protected static final String MESSAGE_INCOMING_THEME_PACKAGE_LOADED = "MESSAGE_THEME_PACKAGE_LOADED";

	protected boolean mSettingChanged;
	private static final int MENU_CREATE_SHORTCUT = 0;
	private static final int MENU_REFRESH_THEME = 1;

	/**
	 * Orders ThemeItem objects by ascending themepriority. For example, priorities 5 and 2 give 1,
	 * so the item with 2 sorts first; equal priorities give 0.
	 */
	public class comparator_priority implements Comparator {

		/**
		 * A null argument, or any exception such as a failed cast, is logged and treated as equal,
		 * returning 0, so the sort never stops on a bad element.
		 */
		public int compare(Object o1, Object o2) {
			int ret = 0;
			try {
				ThemeItem map1 = ((ThemeItem) o1);
				ThemeItem map2 = ((ThemeItem) o2);
				if (map1 != null && map2 != null) {
					int py1 = map1.themepriority;
					int py2 = map2.themepriority;
					if (py1 > py2) {
						ret = 1;
					} else if (py1 < py2) {
						ret = -1;
					}
				}
			} catch (Exception e) {
				LogPrint.LogOut(TAG, e.toString());
				LogPrint.LogException(TAG, e);
			}
			return ret;
		}
	}

	/**
	 * Sorts the given list in place. Collections.sort is stable, so items with equal priority keep
	 * the order they had in the merged list.
	 */
	public void SortThelist_Theme_Priority(ArrayList<ThemeItem> list) {

		Comparator comp = new comparator_priority();
		try {
			Collections.sort(list, comp);
		} catch (Exception e) {
			LogPrint.LogOut(TAG, e.toString());
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Starts the analytics activity session; it is paired with activityStop in onStop.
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
	 * Builds the three-page pager and its TabHost, then the header. It needs self to be set and
	 * mResource to be loaded, which onCreate does before calling it.
	 */
	private void doFill() {
		/*
		 * Set ViewPager data
		 */
		int number_of_tabs = 3;

		try {
			tabpageadapter = new ManageCallerID_Theme_TabPageAdapter(this,
					number_of_tabs);
			myTabPage = (MyViewPager) findViewById(R.id.manage_callerid_mainviewpager);
			if (myTabPage == null) {
				LogPrint.LogOut(TAG, "Fail to find Tab Page");
			}
			// Each of these lookups is followed by an unguarded call, so a missing view throws and
			// lands in the catch below, leaving the tabs unbuilt.
			myTabPage.setAdapter(tabpageadapter);
			myTabhost = (TabHost) findViewById(android.R.id.tabhost);
			if (myTabhost == null) {
				LogPrint.LogOut(TAG, "Fail to find Tab myTabhost");
			}
			// A TabHost obtained through findViewById must have setup() called before addTab,
			// which initTabHost relies on.
			myTabhost.setup();
			myTabPage.setPagingEnabled(true);
			// Both listeners are this activity, so a tab change and a page change each drive the
			// other; self must already be assigned or null listeners would be registered.
			myTabhost.setOnTabChangedListener(self);
			myTabPage.setOnPageChangeListener(self);
			myTabPage.setPageFlipFromEdge(false);

			// The tabs are added before the header, but both need setContentView and mResource to
			// have run first.
			initTabHost();
			initHeader();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Sets the header title size and makes the header back button close the activity directly,
	 * without the preview checks that onBackPressed applies.
	 */
	private void initHeader() {

		mmanagefavorites_header = (TextView) findViewById(R.id.managetheme_header_callerid);
		mmanagefavorites_header.setTextSize(RD_Configuration.mHeaderBarTitleSize);
		
		mmanagetheme_header_backbutton = (ImageButton) findViewById(R.id.managetheme_header_backbutton);
		mmanagetheme_header_backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Adds three tabs, each paired with a pager page under the same tag, in the order incoming,
	 * outgoing, missed call. The tab index and the page index depend on this order matching, since
	 * onPageSelected passes a page index straight to setCurrentTab.
	 */
	private void initTabHost() {

		try {
			long old = System.currentTimeMillis();

			setIndicator(R.drawable.tabhost_icon_contact, TABID_INCOMING,
					R.string.incomingcallerid,
					R.id.manage_callerid_layout_incoming_id);

			tabpageadapter.addPage(TABID_INCOMING,
					R.layout.manage_callerid_app_incoming);

			setIndicator(R.drawable.tabhost_icon_history, TABID_OUTGOING,
					R.string.outgoingcallerid,
					R.id.manage_callerid_layout_outgoing_id

			);
			tabpageadapter.addPage(TABID_OUTGOING,
					R.layout.manage_callerid_app_outgoing);

			setIndicator(R.drawable.tabhost_icon_history_sms, TABID_MISSEDCALL,
					R.string.missedcallcallerid,
					R.id.manage_callerid_layout_missedcallnotification_id

			);
			tabpageadapter.addPage(TABID_MISSEDCALL,
					R.layout.manage_callerid_app_missedcall);

			// Counts only the tab indicators added just above, so each of the three receives the
			// vibrate-on-touch listener.
			int numberOfTabs = myTabhost.getTabWidget().getChildCount();

			for (int i = 0; i < numberOfTabs; i++) {

				myTabhost.getTabWidget().getChildAt(i)
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {

								// Vibrates only on the initial press, not on move or release, so
								// one tap gives one short pulse.
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									// Vibrate
									VibrateKey();
								}

								// Returning false leaves the touch unconsumed, so the TabHost
								// still handles the press and switches tab.
								return false;
							}
						});
			}

			long now = System.currentTimeMillis();
			LogPrint.LogOut(TAG, "Init TabHost used time = " + (now - old));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Inflates one tab indicator, tags it with specname, sets its label through mResource, and
	 * adds a TabSpec whose content is the view with viewid. Any failure is logged and that tab is
	 * skipped.
	 */
	private void setIndicator(int icon, String specname,
			int title, int viewid) {

		try {
			View tabView = LayoutInflater.from(this).inflate(
					R.layout.callerid_activity_tab, null);
			if (tabView == null) {
				LogPrint.LogOut(TAG, "LocalView is null");
			}
			// The tag is the same string as the TabSpec name, which links the indicator view back
			// to its tab.
			tabView.setTag(specname);

			TextView text = (TextView) tabView
					.findViewById(R.id.callerid_activity_tab_text);
			if (text != null) {
				// The label comes from mResource rather than getString, so it follows the language
				// chosen in the app's own settings.
				text.setText(mResource.getString(title));
			} else {
				LogPrint.LogOut(TAG,
						"Can not find viewid " + R.id.contact_title);
			}

			if (myTabhost == null) {
				LogPrint.LogOut(TAG, "myTabhost is NULL");
			} else {

				TabHost.TabSpec tabSpec = myTabhost.newTabSpec(specname);
				tabSpec.setIndicator(tabView);
				tabSpec.setContent(viewid);
				myTabhost.addTab(tabSpec);

			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

		}
	}

	/**
	 * Gives a 25 millisecond vibration as key feedback; a missing service or permission throws,
	 * and the exception is only logged.
	 */
	protected void VibrateKey() {
		try {
			Vibrator myVib = (Vibrator) self
					.getSystemService(Context.VIBRATOR_SERVICE);
			myVib.vibrate(25);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Previews the saved incoming skin. Ids 0 to 3 start the built-in full-screen CallerID
	 * activity, 99 shows the mini overlay view, and any other id is searched for in the merged
	 * incoming list and handed to its external package, or to the store when that package cannot
	 * be opened.
	 */
	protected void doCallerIDPreview() {

		try {
			/*
			 * This function is to do PREVIEW for INCOMING CallerID
			 */

			LogPrint.LogOut(TAG, "Start to do CallerID Preview");

			int selectedindex = 99;
			msetttings = PreferenceManager.getDefaultSharedPreferences(self);
			// The stored value is a decimal string; a non-numeric value makes parseInt throw,
			// which the outer catch logs, and no preview is shown.
			String selectedskin = msetttings.getString("choose_callerid_style",
					"99");
			if (selectedskin != null) {
				selectedindex = Integer.parseInt(selectedskin);
			}
			LogPrint.LogOut(TAG,"Selected Caller ID to Preivew , Style  = "
							+ selectedindex + " start to do preview ");
			// For example, id 1 takes this branch, id 99 takes the mini overlay branch, and id 9
			// falls through to the search of the merged list.
			if (selectedindex >= 0 && selectedindex <= 3) {
				// built-in caller id activity
				LogPrint.LogOut(TAG, "Calling Local CAller ID ");

				Intent mintent = new Intent(self, CallerID.class);

				Bundle b = new Bundle();
				b.putBoolean("PREVIEWMODE", true);
				mintent.putExtras(b);

				// Starts the preview in a new task, kept out of recents and without a transition
				// animation; the PREVIEWMODE extra is set to true for the started activity.
				mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
						| Intent.FLAG_ACTIVITY_NO_ANIMATION
						| Intent.FLAG_FROM_BACKGROUND);
				self.startActivity(mintent);
			} else {
				if (selectedindex == 99) {
					// mini caller id to preview
					boolean previewmode = true;
					showViewModeIncomingCallerID(previewmode);

				} else {
					// Preview with other callerid skins
					LogPrint.LogOut(TAG, "Calling External  CAller ID ");

					boolean found = false;
					ThemeItem item = null;
					// The search uses ids, not positions, because the merged list is sorted by
					// priority; if the worker has not merged yet the list is empty and nothing is
					// previewed.
					for (int i = 0; i < incoming_theme_item_list.size(); i++) {
						if (selectedindex == incoming_theme_item_list.get(i).id) {
							found = true;
							item = incoming_theme_item_list.get(i);
							break;
						}

					}

					if (found) {
						String requredpackeage = item.themepackagename;
						try {
							// createPackageContext is only a probe for whether the package is
							// present: it throws NameNotFoundException when it is missing, which
							// opens the store listing instead.
							Context ctx = self.createPackageContext(
									requredpackeage, CONTEXT_IGNORE_SECURITY);
							start_External_CallerIDForPreview(requredpackeage,
									selectedindex);
						} catch (Exception e) {
							Intent marketIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://market.android.com/details?id="
											+ requredpackeage));
							marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(marketIntent);
						}
					}

				}

			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

		}

	}

	/**
	 * Creates the incoming preview view once and then reuses it: if it is hidden it is shown with
	 * fixed sample details and phonenumber, otherwise those values are pushed to the visible view.
	 * onBackPressed hides it and clears the field.
	 */
	private void showViewModeIncomingCallerID(boolean previewmode) {
		if (mIncomingdialog == null) {
			mIncomingdialog = new ShowIncomingCallerID_View(self, previewmode);
		}
		if (!mIncomingdialog.isShowing()) {
			mIncomingdialog.show("Jessica", phonenumber, "Portland, OR",
					"IBM Corp", null);

		} else {
			mIncomingdialog.update("Jessica", phonenumber, "Portland, OR",
					"IBM Corp", null);

		}
	}

	/**
	 * Adds the two options-menu items; their labels come from mResource, so onCreate must have
	 * loaded it first.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_CREATE_SHORTCUT, 0, mResource.getString(R.string.createshortcuts));
		menu.add(0, MENU_REFRESH_THEME, 0, mResource.getString(R.string.refresh));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {

		case MENU_CREATE_SHORTCUT:
		
			createshortcut();
			break;
		// Refresh runs the full load again, which shows a new wait dialog and posts another worker
		// task behind any that is still queued.
		case MENU_REFRESH_THEME:
			try {
				loadingCallerIDThemes();

			} catch (Exception e) {
				LogPrint.LogException(TAG, e);

			}
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	/**
	 * Delegates to the shared shortcut helper, passing this activity and the fixed argument 5.
	 */
	private void createshortcut() {
		Common.util_createShortcut(self, 5);
	}
	
	/**
	 * Stops the loader thread's looper and clears both handlers, so any later
	 * SendMessageToUIThread call from the worker finds mUIthreadHandler null and is dropped.
	 */
	@Override
	protected void onDestroy() {

		try {

			if (handlerThread != null) {
				// quit() ends the looper, so a queued loading task that has not started yet never
				// runs.
				handlerThread.quit();
				handlerThread = null;
			}
			handler_DB = null;

			mUIthreadHandler = null;

			System.gc();

		} catch (Exception e) {

			LogPrint.LogException(TAG, e);
		}

		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);

			// self must be set first, because doFill, the preference helpers and many listeners
			// read it.
			self = this;
			mUsage = USAGE_CALLERID_MANAGER;

			// A window feature must be requested before setContentView, which runs later in this
			// method.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Loads mResource, which the tab labels, headers and menu need, so it must run before
			// doFill and before onCreateOptionsMenu.
			initApplicationLocale();

			// Check Hardware Acceleration
			if (Build.VERSION.SDK_INT >= 11
					&& RD_Configuration.b_Config_UseHardwareAcceleration) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}

			/** Incoming Theme tab Data **/
			ThemeItem[] calleridskinarray_def = new ThemeItem[] {
					new ThemeItem(99,
							"mini",
							"belvenex.rocketdial.pro",
							R.drawable.callerid_skin99, false, false),
					new ThemeItem(0, "full screen 1",
							"belvenex.rocketdial.pro",
							R.drawable.callerid_skin0, false, false),
					new ThemeItem(1, "full screen 2",
							"belvenex.rocketdial.pro",
							R.drawable.callerid_skin1, false, false),
					new ThemeItem(4, "ics orig",
							"com.inteligeen.callerid.ics",
							R.drawable.callerid_skin4, false, false),
					new ThemeItem(5, "ics fullscreen",
							"com.inteligeen.callerid.ics",
							R.drawable.callerid_skin5, false, false),
					new ThemeItem(6, "ics 4 buttons",
							"com.inteligeen.callerid.ics",
							R.drawable.callerid_skin6, false, false),
					new ThemeItem(7, "ics 6 buttons",
							"com.inteligeen.callerid.ics",
							R.drawable.callerid_skin7, false, false),
					new ThemeItem(8, "holo",
							"com.inteligeen.callerid.icsneon",
							R.drawable.callerid_skin8, false, false),
					new ThemeItem(9, "Space",
							"com.inteligeen.callerid.sidebar",
							R.drawable.callerid_skin9, false, false),
					new ThemeItem(10, "Metal Ball",
							"com.inteligeen.callerid.metal",
							R.drawable.callerid_skin10, false, false),
					new ThemeItem(11, "Light",
							"com.inteligeen.callerid.sidebarlight",
							R.drawable.callerid_skin11, false, false),
					new ThemeItem(12, "Cloud",
							"com.inteligeen.callerid.sidebarcloud",
							R.drawable.callerid_skin12, false, false),
					new ThemeItem(13, "Neon",
							"com.inteligeen.callerid.icsneon2",
							R.drawable.callerid_skin13, false, false),
			};

			incoming_calleridskinarray = calleridskinarray_def;

			/** Outgoing Theme tab Data **/
			ThemeItem[] callerid_outgoing_skinarray_def = new ThemeItem[] {
					new ThemeItem(0,
							"full screen", "belvenex.rocketdial.pro",
							R.drawable.callerid_outgoing_skin0, false, false),
					new ThemeItem(1,
							"full screen 2", "belvenex.rocketdial.pro",
							R.drawable.callerid_outgoing_skin1, false, false),
					new ThemeItem(2,
							"iphone", "belvenex.rocketdial.pro",
							R.drawable.callerid_outgoing_skin2, false, false),
					new ThemeItem(3,
							"mini", "belvenex.rocketdial.pro",
							R.drawable.callerid_outgoing_skin3, false, false), };

			outgoing_calleridskinarray = callerid_outgoing_skinarray_def;

			// Missed-call ids also equal their positions; doFill_MissedCall marks the selection by
			// position.
			ThemeItem[] callerid_missedcall_skinarray_def = new ThemeItem[] {
					new ThemeItem(0, "full screen", "belvenex.rocketdial.pro",
							R.drawable.callerid_missed_full_skin0, false, false),
					new ThemeItem(1, "small pic", "belvenex.rocketdial.pro",
							R.drawable.callerid_missed_small_skin, false, false),

			};

			missedcall_calleridskinarray = callerid_missedcall_skinarray_def;

			if (RD_Configuration.b_Config_EnableFullScreenMode) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			// The second call replaces the first, so the orientation that stays requested is the
			// no-sensor one.
			if (RD_Configuration.b_Config_EnableAutoRotation == false) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}

			try {

				mIntent = getIntent();
				if (mIntent != null) {

					// Only class names are compared here; if the intent carried no component,
					// getComponent() would return null and the catch below would skip the rest of
					// setup.
					String componentName = mIntent.getComponent()
							.getClassName();
					if (componentName != null
							&& componentName
									.equals(COMPONENT_MANAGE_THEMES)) {
						LogPrint.LogOut(TAG,"Should not be Manage Themes !!! This is Caller ID Theme Manager ");
						// Returning here skips setContentView, the handlers and loading, leaving
						// an empty activity; onDestroy copes because handlerThread stays null.
						return;
					}

					// Any action other than the skins action or the two early-return cases ends up
					// as USAGE_CALLERID_MANAGER.
					if (mIntent.getAction() != null
							&& mIntent.getAction().equals(ACTION_CALLERID_SKINS)) {
						mUsage = USAGE_CALLERID_SKINS;
					} else {

						if (mIntent.getAction() != null
								&& mIntent.getAction().equals(ACTION_THEMES)) {
							LogPrint.LogOut(TAG,"Should not be Manage Themes !!! This is Caller ID Theme Manager ");
							return;
						} else {

							if (mIntent.getAction() != null
									&& mIntent.getAction().equals("belvenex.rocketdial.pro.doingCallerIDmanagement")) {
								mUsage = USAGE_CALLERID_MANAGER;
							} else {
								mUsage = USAGE_CALLERID_MANAGER;

							}
						}
					}
				}
				// The layout must exist before readPrefrerence and doFill, since doFill looks up
				// the pager and TabHost inside it.
				setContentView(R.layout.manage_callerid_themes);

				readPrefrerence(self);

				doFill();

				// The null checks keep a second thread or handler from being created if this code
				// runs again on the same instance.
				if (handlerThread == null) {
					// Init a separate thread for loading the themes
					handlerThread = new HandlerThread(
							"calleridthemeloadingthread");
					handlerThread.start();
				}

				if (handler_DB == null) {
					// Bound to the worker's looper, so runnables posted through handler_DB run on
					// the worker thread.
					handler_DB = new Handler(handlerThread.getLooper());
				}

				// A Handler built without a looper uses the current thread's looper, so these
				// messages are handled on the main thread, where touching the wait dialog and
				// adapter is allowed.
				mUIthreadHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {

						String message = ((String) msg.obj);

						if (message != null) {
							LogPrint.LogOut(TAG, "REviced Message +"
									+ message);

							// Every "loaded" message dismisses the wait dialog and resets the
							// adapter to the current merged list; the worker sends it twice per
							// load, so the grid updates twice.
							if (message
									.equals(MESSAGE_INCOMING_THEME_PACKAGE_LOADED)) {
								bThemeLoaded = true;

								if (mWaitdialog != null) {
									mWaitdialog.dismiss();
								}
								// The incoming adapter is created only when doFill_Incoming runs;
								// until then the merged list is kept and applied on a later
								// message.
								if (mIncomingadapter != null) {
									mIncomingadapter
											.setList(incoming_theme_item_list);
									mIncomingadapter.notifyDataSetChanged();
								} else {
									LogPrint.LogOut(TAG,"mIncomingadapter is NULL");
								}
							}
						}
					}
				};

				// Starts the first load at once; it also shows the wait dialog, so it must run
				// after the layout is set.
				loadingCallerIDThemes();

			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
				LogPrint.LogOut(TAG, e.getMessage());

			}

		} catch (OutOfMemoryError mem) {
			LogPrint.LogOut(TAG, "Out of Memory, Exit");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Queues the two-phase load on the worker thread and shows a cancelable wait dialog on the
	 * main thread, which the UI handler dismisses when the worker reports back.
	 */
	private void loadingCallerIDThemes() {
		try {
			handler_DB.post(new Runnable() {

				@Override
				public void run() {
					// First phase: installed packages plus the last cached server list are merged
					// and announced, so the grid fills quickly. Second phase: the server list is
					// refreshed, subject to the one-day limit, then merged and announced again.
					try {

						// Algorithm: first show the local, then update
						// if necessary
						bThemeLoaded = false;
						// Also resets the built-in entries' installed and type flags, since these
						// are the same objects held by incoming_calleridskinarray.
						ArrayList<ThemeItem> itemlistlocal = getLocalInstalledThemePackages(self);
						if (itemlistlocal == null || itemlistlocal.size() == 0) {
							LogPrint.LogOut(
									TAG,
									"Failed to get Installed/Local Theme Package ");
						} else {
							LogPrint.LogOut(
									TAG,
									"Succesfully to get Installed/Local Theme Package ,size = "
											+ itemlistlocal.size());

						}

						// Reads the copy of the server list cached on external storage; a null
						// result leaves itemliststored_remote null, and the merge then uses the
						// local list alone.
						ThemeJSONResult ret = Common
								.util_getLocalStoredRemotePackageInfo(
										self,
										"/sdcard/rocketdial/callerid_themes/theme_callerid_json.txt",
										1);
						ArrayList<ThemeItem> itemliststored_remote = null;
						if (ret != null) {
							itemliststored_remote = ret.themelist;
							if (itemliststored_remote == null
									|| itemliststored_remote.size() == 0) {
								LogPrint.LogOut(
										TAG,
										"Failed to get Stored remote Theme Package ");
							} else {
								LogPrint.LogOut(
										TAG,
										"Succesfully to get Stored remote Theme Package  ,size = "
												+ itemliststored_remote
														.size());

							}
						}

						// combine those 2 to be a list from here ...
						combineThemePackeages(itemlistlocal,
								itemliststored_remote);

						// show the stored result first
						SendMessageToUIThread(MESSAGE_INCOMING_THEME_PACKAGE_LOADED);

						// Now Update the remote package info from server
						itemliststored_remote = getRemoteThemePackeages(self,
								true);

						// combine those 2 to be a list from here ...
						combineThemePackeages(itemlistlocal,
								itemliststored_remote);

						// show the UI
						SendMessageToUIThread(MESSAGE_INCOMING_THEME_PACKAGE_LOADED);
					} catch (Exception e) {
						// A "loaded" message is still sent after a failure, so the wait dialog is
						// dismissed and the grid shows whatever merged list is current.
						LogPrint.LogException(TAG, e);
						SendMessageToUIThread(MESSAGE_INCOMING_THEME_PACKAGE_LOADED);
					}

					// Set after both phases, or after a failure, so loadingCallerIDThemes can tell
					// that the load has already ended.
					bThemeLoaded = true;
				}
			});

			// Shown after the task is posted; the task's own messages are handled only after this
			// method returns, so the dialog exists by the time they arrive.
			mWaitdialog = ProgressDialog.show(self, "", mResource.getString(R.string.updating), true);
			// Cancelling only dismisses the dialog and clears the field; the worker keeps running
			// and still updates the grid.
			mWaitdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					if (mWaitdialog != null) {
						mWaitdialog.dismiss();
						mWaitdialog = null;
					}
				}
			});
			mWaitdialog.setCancelable(true);

			// Closes the fresh dialog at once if the loaded flag is already set when this check
			// runs.
			if (bThemeLoaded) {
				if (mWaitdialog != null) {
					mWaitdialog.dismiss();
					mWaitdialog = null;
				}

			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Reads the "list_language" preference (default "SYSTEM"), builds the localized resource
	 * wrapper, and publishes both through static fields so that other classes see the same locale
	 * and resources.
	 */
	private void initApplicationLocale() {
		try {
			msetttings = PreferenceManager.getDefaultSharedPreferences(self);
			mLocale = msetttings.getString("list_language",
					"SYSTEM");
			
			mResource = new RD_Lan_Resource(getResources().getAssets(),
					getResources().getDisplayMetrics(), getResources()
							.getConfiguration());
			mResource.setBaseResource(getResources());

			// update "Theme resource" for other classes to init "Theme
			// resource"
			RD_Configuration.mLocale = mLocale;
			// Other code in this file, such as showActionMenuOnExternalTheme, reads
			// RocketDial.mResource, so it must be assigned here before that runs.
			RocketDial.mResource = mResource;

			mLanguageContext = getApplicationContext();
			// The locale change is applied through BdLocale with the application context and false
			// as the last argument.
			BdLocale bdLocale = new BdLocale();
			bdLocale.initApplicationLocale(self, mLocale, mLanguageContext,
					false);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}

	}

	/**
	 * Back first closes an open preview: the outgoing overlay if one is attached, else the
	 * incoming preview view, and only when neither is open does it leave the activity. Each press
	 * closes at most one thing.
	 */
	@Override
	public void onBackPressed() {

		try {
			if (mUsage == USAGE_CALLERID_MANAGER
					|| mUsage == USAGE_CALLERID_SKINS) {
				try {
					// close an open preview first
					if (outgoingview != null) {

						// outgoingview stays set after removal; mCurrentAttachedView is the real
						// attached marker, so once it is cleared a later press goes on to the next
						// check.
						if (mCurrentAttachedView != null) {

							mWindowManager.removeView(outgoingview);
							mCurrentAttachedView = null;
							return;
						}
					}
					// The incoming view is created by the first incoming preview, so this test
					// catches it even when it is already hidden; hiding it and clearing the field
					// makes the next press fall through.
					if (mIncomingdialog != null) {

						mIncomingdialog.hide();
						mIncomingdialog = null;
						return;

					}

				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}

				// Both usage values reach this branch; the else branch only applies to a
				// USAGE_THEME value, which this class never assigns.
				super.onBackPressed();

			} else {

				super.onBackPressed();
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			// If anything above throws, back still finishes the activity.
			super.onBackPressed();
		}

	}

	/**
	 * Starts an external skin's preview by explicit component: for a package p, the class is
	 * p.CallerID and the action is the caller-ID action, with PREVIEWMODE set to true. A missing
	 * or unexported activity throws, and that exception is logged.
	 */
	private void start_External_CallerIDForPreview(String packagename,
			int mCallerIDStyle) {
		try {

			LogPrint.LogOut(TAG, "Start to call CallerID activity, mCallerIDStyle = "
			+ mCallerIDStyle);

			{
				LogPrint.LogOut(TAG,"CallerID ICS Skin Installed, start to call the CallerID ");
				Intent mser = new Intent(
						"rocketdial.android.intent.action.docallerid");
				mser.addCategory(Intent.CATEGORY_DEFAULT);

				// call the CallerID class of the theme package
				String className = packagename + ".CallerID";

				LogPrint.LogOut(TAG, "Str1 = " + packagename + "  str2 = " + className);

				// Naming the component explicitly starts that package's activity directly, even if
				// several packages answer the same action.
				ComponentName componentName = new ComponentName(packagename, className);
				mser.setComponent(componentName);

				Bundle b2 = new Bundle();
				b2.putBoolean("PREVIEWMODE", true);
				mser.putExtras(b2);

				mser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
						| Intent.FLAG_ACTIVITY_NO_ANIMATION
						| Intent.FLAG_FROM_BACKGROUND);

				self.startActivity(mser);

				return;

			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

			LogPrint.LogOut(TAG, e.toString() + e.getStackTrace()[0]
					.getMethodName());

		}

	}

	/**
	 * Loads two settings from default shared preferences: the caller-ID switch (default false)
	 * into the static flag, and hardware acceleration (default true) into RD_Configuration. It
	 * reads through self rather than the context argument.
	 */
	private void readPrefrerence(Context context) {
		try {
			msetttings = PreferenceManager.getDefaultSharedPreferences(self);
			bCallerIDEnabled = msetttings.getBoolean(
					"parent_checkbox_callerid_switch",
					false);
			RD_Configuration.b_Config_UseHardwareAcceleration = msetttings
					.getBoolean("checkbox_enable_hardware_acceleration",
							true);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Returns the built-in incoming entries followed by entries for installed theme packages that
	 * answer the caller-ID action. Each theme's id and name are read from that package's own
	 * resources. An exception, such as a non-numeric theme_id, is logged and the list collected so
	 * far is returned.
	 */
	private ArrayList<ThemeItem> getLocalInstalledThemePackages(Activity activity) {

		ArrayList<ThemeItem> local_themes = new ArrayList<ThemeItem>();
		try {

			LogPrint.LogOut(TAG, "In getIncomingThemePackages");

			for (int i = 0; i < incoming_calleridskinarray.length; i++) {
				ThemeItem item = incoming_calleridskinarray[i];
				// Only entries that use the app's own package count as installed here; external
				// built-in skins are marked not installed whether or not their package is present.
				if (!item.themepackagename.equals("belvenex.rocketdial.pro")) {
					item.themePackageInstalled = false;
				} else {
					item.themePackageInstalled = true;

				}
				item.type = 1;
				local_themes.add(item);
			}

			// Finds every activity that resolves the caller-ID action by default; the loop below
			// keeps only packages whose name starts with the theme package prefix.
			Intent intent = new Intent("rocketdial.android.intent.action.docallerid");
			List<ResolveInfo> resolveList =activity.getPackageManager()

			.queryIntentActivities(
					intent,
					PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_PERMISSIONS);

			RD_TempSkin_Resource mSkinResource = new RD_TempSkin_Resource(
					getResources().getAssets(), getResources()
							.getDisplayMetrics(), getResources()
							.getConfiguration());
			mSkinResource.setBaseResource(getResources());

			int len = resolveList.size();

			for (int i = 0; i < len; i++) {
				ResolveInfo resolveInfo = (ResolveInfo) resolveList.get(i);

				if (resolveInfo.activityInfo.packageName
						.startsWith("com.inteligeen.callerid.theme")) {
					LogPrint.LogOut(TAG, "Found  Package name : "
							+ resolveInfo.activityInfo.packageName);

					String packageName = resolveInfo.activityInfo.packageName;
					String name = resolveInfo.activityInfo.name;

					// The skin resource is reset to this app's resources on each pass, so a
					// package whose context cannot be created does not keep the previous package's
					// resources.
					mSkinResource.setCurrentResource(self.getResources(), null);

					Context ctx;
					String strPackagename = packageName;
					// On success, the strings below are resolved against the theme package's
					// resources; on NameNotFoundException they come from this app's resources
					// instead.
					try {
						ctx = self.createPackageContext(strPackagename,
								CONTEXT_IGNORE_SECURITY);
						Resources rs = ctx.getResources();
						mSkinResource.setCurrentResource(rs, strPackagename);

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					if (mSkinResource != null) {
						String themeid = mSkinResource
								.getString(R.string.theme_id);

						if (themeid != null) {
							int id = Integer.parseInt(themeid);
							// A theme_id of 0 is skipped and adds no entry; a value that is not a
							// number throws from parseInt and ends the whole scan.
							if (id != 0) {

								ThemeItem item_local = new ThemeItem(
										id,
										mSkinResource
												.getString(R.string.theme_displayname),
										packageName, R.drawable.theme_screenshot,

										false, true);
								item_local.type = 1;
								local_themes.add(item_local);
							}

						}
					}
				}

			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

		}
		return local_themes;
	}

	/**
	 * Static, so the worker thread can call it; the message carries only the string in msg.obj,
	 * and nothing is sent when the handler is null.
	 */
	public static void SendMessageToUIThread(String message) {
		if (mUIthreadHandler != null) {
			Message childMsg = mUIthreadHandler.obtainMessage();
			childMsg.obj = message;
			mUIthreadHandler.sendMessage(childMsg);
		}
	}

	/**
	 * Builds the incoming grid from the built-in array, marks the saved skin as selected, and
	 * wires tap, long-press and bottom-bar actions. The worker's merged list later replaces the
	 * adapter's list through the UI handler.
	 */
	public void doFill_Incoming() {
		try {

			mIncomingadapter = new ThemeGridAdapter(this);
			GridView themlistgrid = (GridView) findViewById(R.id.managetheme_themelist_callerid);
			msetttings = PreferenceManager.getDefaultSharedPreferences(self);
			// Falls back to 99, the mini skin, when the preference is missing or not a number.
			mCurrentSelectedIncomingSkin = 99;

			if (mUsage == USAGE_THEME) {

				LogPrint.LogOut(TAG, "ERROR , should not be USAGE_THEME !!!!");

			} else if (mUsage == USAGE_CALLERID_SKINS || mUsage == USAGE_CALLERID_MANAGER) {
				mmanagefavorites_header.setText(mResource
						.getString(R.string.managecallerid_header));
				mSkinUsed = msetttings.getString("choose_callerid_style", "99");
				if (mSkinUsed != null) {
					try {
						mCurrentSelectedIncomingSkin = Integer
								.parseInt(mSkinUsed);
					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}

				}

			}

			ArrayList<ThemeItem> itemlist = new ArrayList<ThemeItem>();

			if (incoming_calleridskinarray != null) {
				if (mUsage == USAGE_THEME) {

					LogPrint.LogOut(TAG,"ERROR , should not be USAGE_THEME !!!!");

				} else {

					// The selection is matched by id, so for example a saved value of "4" marks
					// the fourth built-in entry, whose id is 4, and not the one at index 4.
					for (int i = 0; i < incoming_calleridskinarray.length; i++) {
						ThemeItem item = (ThemeItem) incoming_calleridskinarray[i];
						if (item.id == mCurrentSelectedIncomingSkin) {
							item.isSelected = true;
						} else {
							item.isSelected = false;
						}
						
						itemlist.add(item);
					}
				}

				mIncomingadapter.setList(itemlist);

				// If the incoming grid is not in the layout, the outgoing grid's id is tried
				// instead.
				if (themlistgrid == null) {
					themlistgrid = (GridView) findViewById(R.id.managetheme_outgoing_themelist_callerid);
				}

				themlistgrid.setAdapter(mIncomingadapter);

				themlistgrid
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									final AdapterView<?> parent,
									final View view, final int pos, long id) {
								boolean handled = false;

								final ThemeItem user = (ThemeItem) mIncomingadapter
										.getItem((int) pos);

								// Long-pressing a skin from the app's own package returns true
								// with no action; an external skin opens the rate and install or
								// uninstall menu and returns false, so the long press is not
								// reported as consumed.
								if (user.themepackagename != null
										&& user.themepackagename
												.equals("belvenex.rocketdial.pro")) {
									handled = true;
								} else {

									showActionMenuOnExternalTheme(user);
								}
								return handled;
							}

						});

				themlistgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						try {

							// The adapter's id is only a fallback; it is overwritten by the value
							// re-read from preferences, and a non-numeric value throws into the
							// catch below.
							int selectedindex = mIncomingadapter
									.getSelectedId();
							msetttings = PreferenceManager
									.getDefaultSharedPreferences(self);
							String selectedskin = msetttings.getString(
									"choose_callerid_style",
									"99");
							if (selectedskin != null) {
								selectedindex = Integer
										.parseInt(selectedskin);
							}

							final ThemeItem user = (ThemeItem) mIncomingadapter
									.getItem((int) pos);

							LogPrint.LogOut(TAG,
									"onItemClick , selectedindex = "
											+ selectedindex
											+ " mUsage = " + mUsage
											+ "uwer.id=" + user.id);

							// Tapping the skin that is already saved previews it; tapping any
							// other skin applies it.
							if (selectedindex == user.id
									&& (mUsage == USAGE_CALLERID_SKINS
											|| mUsage == USAGE_CALLERID_MANAGER)) {

								mCurrentSelectedIncomingSkin = user.id;
								// Do PREVIEW ... instead
								doCallerIDPreview();

							} else {

								// The progress dialog is created once and reused across taps and
								// all three tabs.
								if (progressDialog == null) {
									progressDialog = new ProgressDialog(self);
								}

								progressDialog.setMessage(mResource
										.getString(R.string.applying));

								progressDialog.setIndeterminate(true);
								progressDialog.setCancelable(true);
								progressDialog.show();

								// The change is posted on a new Handler for the main thread, so
								// the dialog can be shown before the work runs.
								new Handler().post(new Runnable() {

									@Override
									public void run() {
										try {

											if (user != null) {
												String packagename = user.themepackagename;
												boolean changesucccess = false;
												// The adapter highlight moves to the tapped item
												// before the install check, so it moves even when
												// the package is missing and the store is opened
												// instead.
												mIncomingadapter
														.setSelectedItem(user);

												Context ctx;
												boolean bPlayInstalled = false;
												try {

													ctx = self.createPackageContext(
															packagename,
															CONTEXT_IGNORE_SECURITY);
													changesucccess = true;

												} catch (Exception e) {
													// getPackageInfo throws when the store app is
													// absent; only if it is present is the store intent
													// pinned to that app, otherwise any handler for the
													// link may open it.
													try {
														getPackageManager()
																.getPackageInfo(
																		"com.android.vending",
																		0);
														bPlayInstalled = true;
													} catch (Exception e1) {
														// ignore
													}

													Intent marketIntent = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse("http://market.android.com/details?id="
																	+ packagename));
													marketIntent
															.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													if (bPlayInstalled)
														marketIntent
																.setPackage("com.android.vending");
													startActivity(marketIntent);

												}
												if (changesucccess) {

													LogPrint.LogOut(
															TAG,"doFill_Incoming change success");
													// For both usages still in use, the new id is
													// written as a string with commit(), which writes
													// synchronously; the lines that follow read it back
													// only for logging.
													switch (mUsage) {
													case USAGE_CALLERID_SKINS:
													case USAGE_CALLERID_MANAGER: {
														msetttings = PreferenceManager
																.getDefaultSharedPreferences(self);
														LogPrint.LogOut(
																TAG,"Set selected callerid skin id "
																		+ user.id
																		+ " into settings");
														SharedPreferences.Editor ed = msetttings
																.edit();
														ed.putString(
																"choose_callerid_style",
																"" + user.id);
														boolean returned = ed
																.commit();
														LogPrint.LogOut(
																TAG,
																"Write new value to storage "
																		+ returned);
														String val = msetttings
																.getString(
																		"choose_callerid_style",
																		"1");
														LogPrint.LogOut(
																TAG,
																"Read from msetttings ,get "
																		+ val);
														val = PreferenceManager
																.getDefaultSharedPreferences(
																		self)
																.getString(
																		"choose_callerid_style",
																		"99");
														LogPrint.LogOut(
																TAG,
																"Read from new setttings ,get "
																		+ val);

														break;
													}

													case USAGE_THEME: {

														LogPrint.LogOut(
																TAG,"ERROR , should not be USAGE_THEME !!!!");
														break;
													}
													default:
														break;
													}

													mCurrentSelectedIncomingSkin = user.id;
													mIncomingadapter
															.notifyDataSetChanged();
													mSettingChanged = true;
													// The static flag tells other parts of the app that
													// a setting changed.
													RocketDial.bSettingchanged = true;
												}
											}
											// The dialog is closed on both success and failure,
											// but a missing package still leaves the store listing
											// open.
											progressDialog.cancel();
										} catch (Exception e) {
											LogPrint.LogException(TAG, e);
											progressDialog.cancel();
										}

									}
								});
							}

						} catch (Exception e) {
							LogPrint.LogException(TAG, e);
						}
					}
				});

				managetheme_bottombar = (LinearLayout) findViewById(R.id.managetheme_bottombar_callerid);

				// Outside manager usage the bottom bar is hidden and the method returns, so the
				// store-search and settings buttons are left unwired.
				if (mUsage != USAGE_CALLERID_MANAGER) {

					managetheme_bottombar.setVisibility(View.GONE);

					return;
				} else {
					if (managetheme_bottombar != null) {
						managetheme_bottombar.setVisibility(View.VISIBLE);
					}
				}

				// This button, despite its preview id, opens a store search for theme packages.
				mGetMoreFromMarket = (Button) findViewById(R.id.managetheme_preview_callerid);
				mGetMoreFromMarket.setText(mResource
						.getString(R.string.get_themes_from_market));
				mGetMoreFromMarket
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								try {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(Uri
											.parse("https://play.google.com/store/search?q=com.inteligeen.callerid.theme"));

									self.startActivity(intent);

								} catch (Exception e) {
									LogPrint.LogException(TAG, e);

								}
							}
						});

				// Opens the incoming caller-ID settings screen.
				mSettingButton = (Button) findViewById(R.id.managetheme_settings_callerid);
				mSettingButton.setText(mResource.getString(R.string.menu_settings));
				mSettingButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						Intent intent_setting = new Intent(self,
								CallerIDPreference.class);
						self.startActivity(intent_setting);

					}
				});
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

		}

	}

	/**
	 * Shows a two-item menu for an external skin: item 0 opens its store listing for rating, and
	 * item 1 is uninstall when the package can be opened or install when it cannot. Labels come
	 * from RocketDial.mResource, which initApplicationLocale assigns.
	 */
	protected void showActionMenuOnExternalTheme(final ThemeItem user) {
		final String packagename = user.themepackagename;
		// Installed state is checked once, when the menu is built; the choice made later uses that
		// value even if the package changes in the meantime.
		final boolean installed = isThemeInstalled(packagename);

		String[] actionlist;

		if (installed) {
			actionlist = new String[] {
					RocketDial.mResource.getString(R.string.rate),
					RocketDial.mResource.getString(R.string.uninstall) };
		} else {
			actionlist = new String[] {
					RocketDial.mResource.getString(R.string.rate),
					RocketDial.mResource.getString(R.string.install) };
		}

		MyMessageDialog groupselection = new MyMessageDialog.Builder(self)
				.setTitle(
						RocketDial.mResource
								.getString(R.string.select_operation))
				.setItems(actionlist,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								switch (which) {
								case 0: {

									// Rate the app
									boolean bPlayInstalled = false;
									try {
										getPackageManager()
												.getPackageInfo(
														"com.android.vending",
														0);
										bPlayInstalled = true;
									} catch (Exception e) {
										// ignore
									}

									try {
										Intent marketIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("http://market.android.com/details?id="
														+ packagename));
										marketIntent
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										// As in the other store links, the intent is limited to
										// the store app only when getPackageInfo above found it.
										if (bPlayInstalled)
											marketIntent
													.setPackage("com.android.vending");
										startActivity(marketIntent);

									} catch (Exception e) {
										LogPrint.LogException(TAG, e);
									}

									break;
								}
								case 1:
									try {

										if (installed) {
											// uninstall
											try {

												// ACTION_DELETE with a package: URI asks the system
												// to show its uninstall prompt for that package.
												Uri packageURI = Uri
														.parse("package:"
																+ packagename);
												Intent intent = new Intent(
														Intent.ACTION_DELETE,
														packageURI);
												startActivity(intent);
											} catch (Exception e) {
												LogPrint.LogException(TAG, e);

											}
										} else {
											// install
											boolean bPlayInstalled = false;
											try {
												getPackageManager()
														.getPackageInfo(
																"com.android.vending",
																0);
												bPlayInstalled = true;

											} catch (Exception e) {
												// ignore
											}

											Intent installintent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("http://market.android.com/details?id="
															+ packagename));
											installintent
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											if (bPlayInstalled)
												installintent
														.setPackage("com.android.vending");
											startActivity(installintent);
										}
									} catch (Exception e) {
										LogPrint.LogException(TAG, e);

									}
									break;

								default:
									break;
								}

							}
						}).create();

		groupselection.setCanceledOnTouchOutside(true);
		groupselection.show();

	}

	/**
	 * Treats a package as installed when a package context can be created for it; any exception
	 * means not installed.
	 */
	private boolean isThemeInstalled(String packagename) {
		Context ctx;
		boolean changesucccess = false;
		try {
			ctx = self.createPackageContext(packagename, CONTEXT_IGNORE_SECURITY);
			changesucccess = true;
		} catch (Exception e) {
			// not installed
		}
		return changesucccess;
	}

	/**
	 * Builds the outgoing grid from the built-in array, marks the saved skin, and wires tap and
	 * bottom-bar actions. Unlike the incoming tab, its list is never replaced by the background
	 * merge.
	 */
	public void doFill_Outgoing() {
		try {

			mmanageoutgoing_header = (TextView) findViewById(R.id.managetheme_header_callerid);

			themlistgrid = (GridView) findViewById(R.id.managetheme_outgoing_themelist_callerid);

			mOutgoingadapter = new ThemeGridAdapter(this);
			msetttings = PreferenceManager.getDefaultSharedPreferences(self);
			// 2 is used only when usage is neither skins nor manager; in those two usages the
			// default becomes 3 and is then replaced by the parsed preference.
			selectedoutgoingskin = 2;

			if (mUsage == USAGE_THEME) {

				LogPrint.LogOut(TAG, "ERROR , should not be USAGE_THEME !!!!");

			} else if (mUsage == USAGE_CALLERID_SKINS || mUsage == USAGE_CALLERID_MANAGER) {
				mmanagefavorites_header.setText(mResource
						.getString(R.string.managecallerid_header));
				
				selectedoutgoingskin = 3;
				mOutgoingSkinUsed = msetttings.getString(
						"choose_callerid_outgoing_style",
						CallerID_OUTGOING_DEFAULT_SKIN);
				if (mOutgoingSkinUsed != null) {
					try {
						selectedoutgoingskin = Integer
								.parseInt(mOutgoingSkinUsed);
					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}

				}

			}

			ArrayList<ThemeItem> itemlist = new ArrayList<ThemeItem>();

			if (outgoing_calleridskinarray != null) {
				if (mUsage == USAGE_THEME) {

					LogPrint.LogOut(TAG, "ERROR , should not be USAGE_THEME !!!!");
				} else {

					for (int i = 0; i < outgoing_calleridskinarray.length; i++) {
						ThemeItem item = (ThemeItem) outgoing_calleridskinarray[i];
						if (item.id == selectedoutgoingskin) {
							item.isSelected = true;
						} else {
							item.isSelected = false;
						}
						
						itemlist.add(item);
					}
					
				}

				// Stored so that doOutgoingCallerIDPreview_View can look up the saved id in the
				// same list the grid shows.
				outgoing_theme_item_list = itemlist;
				mOutgoingadapter.setList(itemlist);

				themlistgrid.setAdapter(mOutgoingadapter);

				themlistgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int pos, long id) {

						int selectedindex = 0;
						try {
							msetttings = PreferenceManager
									.getDefaultSharedPreferences(self);
							String selectedskin = msetttings.getString(
									"choose_callerid_outgoing_style",
									CallerID_OUTGOING_DEFAULT_SKIN);
							if (selectedskin != null) {
								selectedindex = Integer
										.parseInt(selectedskin);
							}

							// Compares the saved id with the tapped position, which matches
							// because outgoing ids equal their positions; for example, saved "3"
							// and tapping the fourth cell (position 3) previews instead of
							// applying.
							if (selectedindex == pos
									&& (mUsage == USAGE_CALLERID_SKINS
											|| mUsage == USAGE_CALLERID_MANAGER)) {

								doOutgoingCallerIDPreview_View();

							} else {

								if (progressDialog == null) {
									progressDialog = new ProgressDialog(self);
								}
								progressDialog.setMessage(mResource
										.getString(R.string.applying));

								progressDialog.setIndeterminate(true);
								progressDialog.setCancelable(true);
								progressDialog.show();

								new Handler().post(new Runnable() {

									@Override
									public void run() {

										// The item is looked up inside the posted runnable, after
										// the dialog has been shown.
										ThemeItem user = (ThemeItem) mOutgoingadapter
												.getItem((int) pos);

										if (user != null) {

											String packagename = user.themepackagename;
											boolean changesucccess = false;

											Context ctx;
											boolean bPlayInstalled = false;
											try {

												ctx = self
														.createPackageContext(
																packagename,
																CONTEXT_IGNORE_SECURITY);
												changesucccess = true;

											} catch (Exception e) {
												try {
													getPackageManager()
															.getPackageInfo(
																	"com.android.vending",
																	0);
													bPlayInstalled = true;
												} catch (Exception e1) {
													// ignore
												}

												Intent marketIntent = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse("http://market.android.com/details?id="
																+ packagename));
												marketIntent
														.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												if (bPlayInstalled)
													marketIntent
															.setPackage("com.android.vending");
												startActivity(marketIntent);

											}
											// Unlike the incoming tab, the highlight moves only
											// after the package context was created.
											if (changesucccess) {
												mOutgoingadapter
														.setSelectedItem(user);
												switch (mUsage) {
												case USAGE_CALLERID_SKINS:
												case USAGE_CALLERID_MANAGER: {
													SharedPreferences msetttings = PreferenceManager
															.getDefaultSharedPreferences(self);
													SharedPreferences.Editor ed = msetttings
															.edit();
													ed.putString(
															"choose_callerid_outgoing_style",
															"" + user.id);
													// commit() writes synchronously, so the new choice
													// is saved before the adapter refresh below.
													ed.commit();

													break;
												}

												case USAGE_THEME: {

													LogPrint.LogOut(
															TAG,"ERROR , should not be USAGE_THEME !!!!");
													break;
												}
												default:
													break;
												}

												mOutgoingadapter
														.notifyDataSetChanged();

												mSettingChanged = true;

												RocketDial.bSettingchanged = true;
											}
										}
										progressDialog.cancel();

									}
								});

							}
						} catch (Exception e) {
							LogPrint.LogException(TAG, e);

							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.cancel();
							}
						}

					}

				});

				managetheme_outgoing_bottombar_callerid = (LinearLayout) findViewById(R.id.managetheme_outgoing_bottombar_callerid);

				// Outside manager usage the bar is hidden and the method returns before its
				// buttons are wired.
				if (mUsage != USAGE_CALLERID_MANAGER) {

					managetheme_outgoing_bottombar_callerid
							.setVisibility(View.GONE);

					return;
				} else {
					managetheme_outgoing_bottombar_callerid
							.setVisibility(View.VISIBLE);
				}

				managetheme_outgoing_preview_callerid = (Button) findViewById(R.id.managetheme_outgoing_preview_callerid);
				managetheme_outgoing_preview_callerid.setText(mResource
						.getString(R.string.get_themes_from_market));
				// The preview button is wired but hidden, so previews are reached by tapping the
				// saved skin.
				managetheme_outgoing_preview_callerid
						.setVisibility(View.GONE);
				managetheme_outgoing_preview_callerid
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Show a preview of the outgoing caller id

								doOutgoingCallerIDPreview_View();
							}
						});

				// Opens the outgoing caller-ID settings screen.
				managetheme_outgoing_settings_callerid = (Button) findViewById(R.id.managetheme_outgoing_settings_callerid);
				managetheme_outgoing_settings_callerid.setText(mResource.getString(R.string.menu_settings));
				managetheme_outgoing_settings_callerid
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								Intent intent_setting = new Intent(self,
										OutgoingCallerIDPreference.class);
								self.startActivity(intent_setting);

							}
						});

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

		}

	}

	/**
	 * Previews the saved missed-call skin: ids 0 and 1 start the built-in missed-call activity in
	 * preview mode; any other id is searched for in the missed-call list, and if its package
	 * cannot be opened the store listing is shown. If it can be opened, nothing further happens.
	 */
	protected void doMissedCallCallerIDPreview() {

		try {

			int selectedindex = 0;
			msetttings = PreferenceManager.getDefaultSharedPreferences(self);
			String selectedskin = msetttings.getString("choose_callerid_missedcall_style", "0");
			if (selectedskin != null) {
				selectedindex = Integer.parseInt(selectedskin);
			}
			LogPrint.LogOut(TAG,"Selected Caller ID Style  = "
			+ selectedindex);

			// Both built-in missed-call skins share one activity, so the same intent covers 0 and
			// 1.
			if (selectedindex >= 0 && selectedindex <= 1) {

				LogPrint.LogOut(TAG, "Calling Local CAller ID ");

				Intent mintent = new Intent(self, CallerID_MissedCall.class);

				Bundle b = new Bundle();
				b.putBoolean("PREVIEWMODE", true);
				mintent.putExtras(b);

				mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
						| Intent.FLAG_ACTIVITY_NO_ANIMATION
						| Intent.FLAG_FROM_BACKGROUND);

				self.startActivity(mintent);

			} else {

				LogPrint.LogOut(TAG, "Calling External  MissedCall CAller ID ");

				boolean found = false;
				ThemeItem item = null;
				for (int i = 0; i < missedcall_theme_item_list.size(); i++) {
					if (selectedindex == missedcall_theme_item_list.get(i).id) {
						found = true;
						item = missedcall_theme_item_list.get(i);
						break;
					}

				}

				if (found) {
					String requredpackeage = item.themepackagename;
					try {
						Context ctx = self.createPackageContext(requredpackeage, CONTEXT_IGNORE_SECURITY);
					} catch (Exception e) {
						Intent marketIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://market.android.com/details?id="
										+ requredpackeage));
						marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(marketIntent);
					}
				}

			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

		}

	}

	/**
	 * Previews the saved outgoing skin by attaching a CallerID_Outgoing_View overlay straight to
	 * the window manager, replacing any preview that is already attached. Ids 0 to 2 cover the
	 * whole screen and id 3 takes only its content height at the top.
	 */
	protected void doOutgoingCallerIDPreview_View() {

		try {

			// Starting value only: the preference default is 3, and a non-numeric stored value
			// throws into the outer catch, so no overlay is shown.
			int selectedindex = 2;
			msetttings = PreferenceManager.getDefaultSharedPreferences(self);
			String selectedskin = msetttings.getString("choose_callerid_outgoing_style",
							CallerID_OUTGOING_DEFAULT_SKIN);
			if (selectedskin != null) {
				selectedindex = Integer.parseInt(selectedskin);
			}
			LogPrint.LogOut(TAG, "Selected Caller ID Style  = " + selectedindex);

			if (selectedindex >= 0 && selectedindex <= 3) {

				LogPrint.LogOut(TAG, "Calling Local CAller ID ");

				Intent mintent = new Intent(self, CallerID_Outgoing_View.class);

				Bundle b = new Bundle();
				b.putBoolean("PREVIEWMODE", true);

				mintent.putExtras(b);

				// The static intent and window manager are set before the view is constructed, so
				// they are already in place whenever the view reads them.
				CallerID_Outgoing_View.mintent = mintent;

				outgoingview = new CallerID_Outgoing_View(self);

				mWindowManager = (WindowManager) self.getSystemService( Context.WINDOW_SERVICE);
				
				CallerID_Outgoing_View.windowmanager = mWindowManager;

				WindowManager.LayoutParams lp;
				// For example, a saved "2" gets a MATCH_PARENT height, while "3" gets WRAP_CONTENT
				// and appears as a strip held at the top by the gravity set below.
				if (selectedindex < 3) {
					// full screen skins
					lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
									| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
									| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
									| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,

					PixelFormat.TRANSLUCENT);

					lp.x = 0;
					lp.y = 0;

				} else {

					// TYPE_SYSTEM_ALERT windows need the system-alert-window permission; without
					// it addView throws, and the empty catch below leaves the preview unshown.
					lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
									| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
									| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
									| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,

					PixelFormat.TRANSLUCENT);

					lp.x = 0;
					lp.y = 0;

				}

				// TOP gravity places the window at the top edge, with x and y offsets of zero.
				lp.gravity = Gravity.TOP;

				try {
					if (outgoingview != null) {

						// An overlay that is already attached is removed first, so repeated
						// previews never stack windows.
						if (mCurrentAttachedView != null) {
							mWindowManager.removeView(mCurrentAttachedView);
							mCurrentAttachedView = null;

						}
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}

				try {
					// The marker is set before addView, so it stays set even if the attach fails
					// and the exception is swallowed.
					mCurrentAttachedView = outgoingview;
					mWindowManager.addView(outgoingview, lp);
				}

				catch (Exception e) {
					// ignore a failed attach
				}

			}

			// Control reaches this lookup for every id, including built-in ones after the overlay
			// is attached; a built-in entry uses the app's own package, so its package context is
			// created and nothing more happens.
			LogPrint.LogOut(TAG, "Calling External  Outgoing CAller ID ");

			boolean found = false;
			ThemeItem item = null;
			for (int i = 0; i < outgoing_theme_item_list.size(); i++) {
				if (selectedindex == outgoing_theme_item_list.get(i).id) {
					found = true;
					item = outgoing_theme_item_list.get(i);
					break;
				}

			}

			// An id that is not in the outgoing list ends the method without any action.
			if (!found) {
				return;
			} else {
				String requredpackeage = item.themepackagename;
				try {
					Context ctx = self.createPackageContext(
							requredpackeage, CONTEXT_IGNORE_SECURITY);
				} catch (Exception e) {
					Intent marketIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://market.android.com/details?id="
									+ requredpackeage));
					marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(marketIntent);
				}

			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

		}

	}

	/**
	 * Builds the missed-call grid from the built-in array and marks the saved skin by position. It
	 * reuses the outgoing tab's bottom-bar id and hides its own preview button, so the settings
	 * button is the only visible extra.
	 */
	public void doFill_MissedCall() {

		try {
			mmanagefavorites_header = (TextView) findViewById(R.id.managetheme_header_callerid);

			GridView themlistgrid = (GridView) findViewById(R.id.managetheme_missed_themelist_callerid);

			mMissedcalladapter = new ThemeGridAdapter(this);
			msetttings = PreferenceManager.getDefaultSharedPreferences(self);
			selectedmissedcallskin = 0;

			if (mUsage == USAGE_THEME) {

				LogPrint.LogOut(TAG, "ERROR , should not be USAGE_THEME !!!!");

			} else if (mUsage == USAGE_CALLERID_SKINS || mUsage == USAGE_CALLERID_MANAGER) {
				mmanagefavorites_header.setText(mResource
						.getString(R.string.managecallerid_header));
				mMissedSkinUsed = msetttings.getString("choose_callerid_missedcall_style", "0");
				selectedmissedcallskin = 0;
				if (mMissedSkinUsed != null) {
					try {
						selectedmissedcallskin = Integer.parseInt(mMissedSkinUsed);
					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}
				}

			}

			ArrayList<ThemeItem> itemlist = new ArrayList<ThemeItem>();

			if (missedcall_calleridskinarray != null) {
				if (mUsage == USAGE_THEME) {

					LogPrint.LogOut(TAG, "ERROR , should not be USAGE_THEME !!!!");
				} else {

					for (int i = 0; i < missedcall_calleridskinarray.length; i++) {
						ThemeItem item = (ThemeItem) missedcall_calleridskinarray[i];
						// Selection is matched by array index here, not by id; this agrees with
						// the other tabs only because missed-call ids equal their positions.
						if (i == selectedmissedcallskin) {
							item.isSelected = true;
						} else {
							item.isSelected = false;
						}
						
						itemlist.add(item);
					}
				}
				// Stored so that doMissedCallCallerIDPreview searches the same items the grid
				// shows.
				missedcall_theme_item_list = itemlist;
				mMissedcalladapter.setList(itemlist);

				themlistgrid.setAdapter(mMissedcalladapter);

				themlistgrid
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, final int pos, long id) {

								int selectedindex = 0;
								try {
									msetttings = PreferenceManager
											.getDefaultSharedPreferences(self);
									String selectedskin = msetttings
											.getString("choose_callerid_missedcall_style", "0");
									if (selectedskin != null) {
										selectedindex = Integer
												.parseInt(selectedskin);
									}

									// Same rule as the outgoing tab: a saved id equal to the
									// tapped position previews, and any other position applies
									// after the install check.
									if (selectedindex == pos
											&& (mUsage == USAGE_CALLERID_SKINS
													|| mUsage == USAGE_CALLERID_MANAGER)) {

										doMissedCallCallerIDPreview();

									} else {

										if (progressDialog == null) {
											progressDialog = new ProgressDialog(
													self);
										}
										progressDialog
												.setMessage(mResource
														.getString(R.string.applying));

										progressDialog
												.setIndeterminate(true);
										progressDialog
												.setCancelable(true);
										progressDialog.show();

										new Handler().post(new Runnable() {

											@Override
											public void run() {
												try {
													ThemeItem user = (ThemeItem) mMissedcalladapter
															.getItem((int) pos);

													if (user != null) {

														String packagename = user.themepackagename;
														boolean changesucccess = false;

														Context ctx;
														try {

															ctx = self
																	.createPackageContext(
																			packagename,
																			CONTEXT_IGNORE_SECURITY);
															changesucccess = true;

														} catch (Exception e) {

															Intent marketIntent = new Intent(
																	Intent.ACTION_VIEW,
																	Uri.parse("http://market.android.com/details?id="
																			+ packagename));
															marketIntent
																	.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

															startActivity(marketIntent);

														}
														if (changesucccess) {
															mMissedcalladapter
																	.setSelectedItem(user);
															switch (mUsage) {
															case USAGE_CALLERID_SKINS:
															case USAGE_CALLERID_MANAGER: {

																msetttings = PreferenceManager
																		.getDefaultSharedPreferences(self);
																SharedPreferences.Editor ed = msetttings
																		.edit();
																ed.putString(
																		"choose_callerid_missedcall_style",
																		"" + user.id);
																ed.commit();

																break;
															}

															case USAGE_THEME: {

																LogPrint.LogOut(
																		TAG,"ERROR , should not be USAGE_THEME !!!!");
																break;
															}
															default:
																break;
															}

															mMissedcalladapter
																	.notifyDataSetChanged();
															mSettingChanged = true;
															RocketDial.bSettingchanged = true;

														}
													}
													progressDialog
															.cancel();

												} catch (Exception e) {
													LogPrint.LogException(TAG, e);

													progressDialog
															.cancel();

												}
											}
										});

									}
								} catch (Exception e) {
									LogPrint.LogException(TAG, e);

								}

							}

						});

				// The same bottom-bar id as the outgoing tab is looked up here, so the missed-call
				// layout is expected to contain a view with that id.
				managetheme_outgoing_bottombar_callerid = (LinearLayout) findViewById(R.id.managetheme_outgoing_bottombar_callerid);

				if (mUsage != USAGE_CALLERID_MANAGER) {

					managetheme_outgoing_bottombar_callerid
							.setVisibility(View.GONE);

					return;
				} else {
					managetheme_outgoing_bottombar_callerid
							.setVisibility(View.VISIBLE);
				}

				managetheme_missed_preview_callerid = (Button) findViewById(R.id.managetheme_missed_preview_callerid);
				// Hidden; its click handler runs the incoming preview, not the missed-call one.
				managetheme_missed_preview_callerid.setVisibility(View.GONE);
				managetheme_missed_preview_callerid.setText(mResource
						.getString(R.string.get_themes_from_market));

				// Wired to doCallerIDPreview even though the button sits on the missed-call page.
				managetheme_missed_preview_callerid
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								doCallerIDPreview();

							}
						});

				managetheme_missed_settings_callerid = (Button) findViewById(R.id.managetheme_missed_settings_callerid);
				managetheme_missed_settings_callerid.setText(mResource.getString(R.string.menu_settings));
				managetheme_missed_settings_callerid
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								Intent intent_setting = new Intent(self,
										MissedCallCallerIDPreference.class);
								self.startActivity(intent_setting);

							}
						});

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

		}

	}

	/**
	 * No work on scroll state changes; only the final page selection matters.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Moves the TabHost to the page index; this depends on tabs and pages being added in the same
	 * order in initTabHost.
	 */
	@Override
	public void onPageSelected(int index) {

		LogPrint.LogOut(TAG, "onPageSelected");

		myTabhost.setCurrentTab(index);

	}

	/**
	 * Turns the tab's tag into a page index through the adapter; passing false switches pages
	 * without a smooth scroll.
	 */
	@Override
	public void onTabChanged(String tabId) {

		int index = tabpageadapter.getIndexByTag(tabId);

		this.myTabPage.setCurrentItem(index, false);
		LogPrint.LogOut(TAG, "onTabChanged");

	}

	/**
	 * Merges installed packages with the server list into incoming_theme_item_list. When the
	 * server list has items, it serves as the base: local items with the same id update its
	 * entries, and local-only items are appended. The merged items get local image resources where
	 * ids match, the current selection is marked, and a sorted copy is published.
	 */
	protected void combineThemePackeages(
			ArrayList<ThemeItem> itemlistlocal,
			ArrayList<ThemeItem> itemliststored_remote) {

		try {
			ArrayList<ThemeItem> itemlist_incoming = new ArrayList<ThemeItem>();

			// When the server list is null or empty, the local list is used as it is.
			if (itemliststored_remote != null
					&& itemliststored_remote.size() != 0) {

				// This is the server list object itself, so appends below also change the list the
				// caller passed in.
				itemlist_incoming = itemliststored_remote;
				// mark remote items that are known locally, add the local-only ones
				for (int i = 0; i < itemlistlocal.size(); i++) {

					ThemeItem item = itemlistlocal.get(i);

					boolean found = false;

					for (int j = 0; j < itemliststored_remote.size(); j++) {

						ThemeItem item_in_remote = itemliststored_remote.get(j);

						// For example, a built-in local item with id 0 from the app's own package
						// marks server item 0 as installed, and a local item with id 9 from an
						// external package marks server item 9 as not installed.
						if (item_in_remote.id == item.id) {

							if (!item.themepackagename
									.equals("belvenex.rocketdial.pro")) {
								item_in_remote.themePackageInstalled = false;
							} else {
								item_in_remote.themePackageInstalled = true;
							}
							found = true;
						}
					}

					// A local item with no server entry of the same id is appended, so an
					// installed theme missing from the server list still appears.
					if (!found) {
						itemlist_incoming.add(item);
					}
				}

				// Now check again for checking right resources id
				for (int i = 0; i < itemlist_incoming.size(); i++) {
					ThemeItem item = itemlist_incoming.get(i);
					item.type = 1;
					if (item != null && item.themepackagename != null) {
						// A package name of "-1" in the list is mapped to the app's own package
						// before installed state is compared.
						if (item.themepackagename.equals("-1")) {
							item.themepackagename = "belvenex.rocketdial.pro";
						}
					}
					LogPrint.LogOut(TAG, "item id = " + item.id);
					for (int j = 0; j < itemlistlocal.size(); j++) {

						ThemeItem itemlocal = itemlistlocal.get(j);

						LogPrint.LogOut(TAG, "item_stored id = "
								+ itemlocal.id);

						// Takes the image resource from the first local item with the same id, as
						// long as that id is not -1, and sets installed only for the app's own
						// package.
						if (itemlocal.id == item.id && itemlocal.id != -1) {
							item.resId = itemlocal.resId;

							if (item.themepackagename
									.equals("belvenex.rocketdial.pro")) {
								item.themePackageInstalled = true;
							} else {
								item.themePackageInstalled = false;
							}
							break;
						}
					}
				}
			} else {
				itemlist_incoming = itemlistlocal;
			}

			// Marks selection by id against mCurrentSelectedIncomingSkin, which doFill_Incoming
			// and the click handler keep up to date.
			for (int i = 0; i < itemlist_incoming.size(); i++) {
				// mark the ones that is selected
				if (itemlist_incoming.get(i).id == mCurrentSelectedIncomingSkin) {
					itemlist_incoming.get(i).isSelected = true;
				} else {
					itemlist_incoming.get(i).isSelected = false;
				}

			}

			// clone() copies the list but not the items, so the published list shares ThemeItem
			// objects with the merge inputs; sorting it does not change the order of the other
			// lists.
			incoming_theme_item_list =  (ArrayList<ThemeItem>) itemlist_incoming.clone();
			SortThelist_Theme_Priority(incoming_theme_item_list);


		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Returns the server theme list from the cached file on storage, first refreshing that file
	 * from the server unless checktime is set and the last successful download was less than a day
	 * ago. A failed download still returns the older cached list, or null if no readable cache
	 * exists.
	 */
	protected ArrayList<ThemeItem> getRemoteThemePackeages(Context context,
			boolean checktime) {

		try {
			LogPrint.LogOut(TAG,"Start to get remote Theme Packages .....");
			String uristr = "http://203.0.113.10/rocketdial/release/theme_callerid_json.txt";

			// The check time is kept in a separate private preference file, not in the default
			// preferences used for skin choices.
			msetttings = getSharedPreferences(
					"ROCKETDIAL2.6",
					Context.MODE_PRIVATE);
			// A default of 0 means the first call always downloads, since now minus 0 is far more
			// than a day.
			long lastthemeservercheckedvalue = msetttings.getLong(
					"LAST_CALLERID_THEME_SERVER_CHECKTIME",
					0L);

			long now = System.currentTimeMillis();

			// 86,400,000 ms is 24 hours. For example, last = 1,000,000 and now = 50,000,000 differ
			// by 49,000,000, which is under a day, so the cached file is returned without a
			// download.
			if (checktime) {// To enable /disable check
				// It's in the day
				if (now - lastthemeservercheckedvalue < 86400000) // a day
				{
					LogPrint.LogOut(TAG,"It's within a day , stop fetching from server");
					// No further checking
					ThemeJSONResult ret = Common
							.util_getLocalStoredRemotePackageInfo(
									context,
									"/sdcard/rocketdial/callerid_themes/theme_callerid_json.txt",
									1);
					if (ret == null)
						return null;
					return ret.themelist;
				}

			}
			String filename = "theme_callerid_json.txt";

			LogPrint.LogOut(TAG, "filename = " + filename);

			int ret = Common.util_downloadFromUrl(uristr,
					"/sdcard/rocketdial/callerid_themes/", filename);
			// Return codes 0 and 5 both count as success; only then is the check time updated, so
			// a failed download is retried on the next load.
			if (ret == 0 || ret == 5) {
				LogPrint.LogOut(TAG, "Download file from URI " + uristr
						+ " successfully");
				SharedPreferences.Editor ed = msetttings.edit();
				now = System.currentTimeMillis();
				ed.putLong(
						"LAST_CALLERID_THEME_SERVER_CHECKTIME",
						now);
				ed.commit();

			} else {
				LogPrint.LogOut(TAG,"Failedto Download file from URI:" + uristr);
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

		// Whether or not the download succeeded, the returned list always comes from the cached
		// file, so server data is seen only after it has been written there.
		ThemeJSONResult ret = Common.util_getLocalStoredRemotePackageInfo(
				context, "/sdcard/rocketdial/callerid_themes/theme_callerid_json.txt",
				1);
		if (ret == null)
			return null;
		return ret.themelist;

	}

}

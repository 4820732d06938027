/*
 * Hosts a two-tab screen, contacts and groups, where the user picks a contact or group and sets,
 * replaces or removes its high-resolution photo. onCreate reads preferences into the shared
 * RD_Configuration statics and applies the skin in two stages around setContentView. It then
 * builds the tab pager and posts LoadContactsAndGroups to a private HandlerThread. The loader
 * replaces the two cached lists and signals the static UI handler, which rebinds both list
 * adapters; doFill_Contacts and doFill_Groups call the same refresh methods once their page views
 * exist, so either order ends with data shown. Row clicks open photo dialogs, and the picker or
 * camera results return through onActivityResult keyed by request codes.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.Adapters.CallerID_Manager_Contact_Adapter;
import belvenex.rocketdial.pro.Adapters.CallerID_Manager_Group_Adapter;
import belvenex.rocketdial.pro.Adapters.CallerID_Manager_TabPageAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.preference.ManageCallerIDPreference;
import belvenex.rocketdial.pro.tools.HDPhotoBackup;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.ui.MyViewPager;
import belvenex.rocketdial.pro.ui.VerticalLabelView;
import belvenex.rocketdial.pro.utils.BitmapMemoryCache;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.HDPhotoManager;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * self refers to this activity; inner listeners pass it as the Context and register it as both the
 * tab listener and the page listener.
 */
public class ManageCallerIDThemes extends Activity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener
{
	public static final String				TAG							= "CallerIDManager";

	/**
	 * Menu item ids: onCreateOptionsMenu adds items with these ids and onOptionsItemSelected
	 * switches on them, so the two values must stay distinct.
	 */
	private static final int		MENU_HDPHOTO_BACKUP_RESTORE	= 1;
	private static final int		MENU_CREATE_SHORTCUT				= 0;

	String											action											= "belvenex.rocketdial.pro.ManageCallerID";

	/**
	 * Written by the contact list's scroll listener: true only while the list is in a fling, false
	 * for any other scroll state. IsFlingListener lets the contact adapter read it.
	 */
	protected boolean						flinging										= false;

	/**
	 * Static, so every instance shares it; readPrefrerence reloads it from the caller-id switch
	 * preference on each onCreate, and when it is true onCreate shows a preview hint toast.
	 */
	private static boolean			bCallerIDEnabled						= false;

	private ManageCallerIDThemes	self;

	public View									mContactsView;

	public View									mGroupsView;

	private GestureDetector			mgroupsgesturedetector;
	private GestureDetector			mcontactgesturedetector;

	private ImageButton					mcallerid_manager_header_backbutton;

	private TextView						mcalleridmanager_groups_message;

	/**
	 * Null whenever no wait dialog is up; dismissWaitingDialog clears it so that the next
	 * showWaitingDialog call builds a new dialog.
	 */
	private ProgressDialog			mWaitdialog;

	private TextView						mcalleridmanager_contacts_message;

	public boolean							contactstab_initialized			= false;
	public boolean							grouptab_initialized				= false;

	private TextView						mcallerid_manager_header_callerid;

	private Button							mcallerid_manager_settings;
	private Button							mcallerid_manager_themes;

	private TextView						callerid_manager_header_callerid;

	// Click photo options
	private String							currentselectedgroupid;

	/**
	 * Captured from the dialog checkbox when the user picks album or camera, and read in
	 * onActivityResult to decide whether the chosen bitmap is also written to the contact
	 * database. askforsetHDPhoto resets it to false before each dialog, so cancelling leaves it
	 * off.
	 */
	private boolean							bSetCurrentPhotoToDB;

	private String							mLocale;

	/**
	 * Posts work onto handlerThread's looper; the contact and group load is the only work sent
	 * here. onDestroy removes the pending load and then nulls it.
	 */
	private Handler							handler_DB;

	private HandlerThread				handlerThread;
	
	protected boolean						mSettingChanged;	

	public MyViewPager				myTabPage;

	private TabHost									myTabhost;

	public CallerID_Manager_TabPageAdapter	tabpageadapter;

	private int											screenWidth;

	private int											screenHeight;

	/**
	 * Chosen in the early theme stage and applied to the top bar in the late stage, so the early
	 * stage has to run first.
	 */
	private int											mtopbarresource;

	private LinearLayout						mcallloglayout;

	private ViewGroup								mcallloginfo_topbar;

	private VerticalLabelView				mGroups_Verticalbar;

	private TextView								mDialogText;

	private WindowManager						mWindowManager;

	private RD_Lan_Resource						mResource;

	public RD_Skin_Resource					mSkinResource;

	private Object									mPrevLetter;

	private Context									mLanguageContext;

	private Context									mDrawableContext;

	private Intent									mIntent;

	// Variables For placing the TextDialog
	private boolean									mShowing;

	private SharedPreferences				msettings;

	private CallerID_Manager_Group_Adapter	mgrouplistadapter;

	private LinearLayout						contactscreenviewflipper_bottombar;

	private VerticalLabelView				mContacts_Verticalbar;

	private CallerID_Manager_Contact_Adapter	mcontactlistadapter;

	private ListView												mListView_Groups;

	private ListView												mListView_Contact;

	// These two variables are the database caches for the Group List and Contact
	// List.
	// Refresh Data from Database Again, when needed.
	private ArrayList<GroupItem>						mData_GroupList							= new ArrayList<GroupItem>();

	/**
	 * LoadContactsAndGroups replaces both lists wholesale on the loading thread instead of
	 * mutating them; the adapters see a new list only when a refresh method passes it in through
	 * setListData_Raw on the UI thread.
	 */
	private ArrayList<Contact>							mData_ContactList						= new ArrayList<Contact>();

	/**
	 * Kept so that onDestroy can remove it from handler_DB if it has not yet run.
	 */
	private Runnable												mLoadGroupsRunable;

	public static final String							TABID_CONTACTS							= "TABID_CONTACTS";
	public static final String							TABID_GROUPS								= "TABID_GROUPS";

	@Override protected void onStart()
	{
		// Paired with the activityStop call in onStop, so the analytics tracker sees a matching
		// start and stop for this activity.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override protected void onStop()
	{
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	/**
	 * Hides the floating letter overlay but leaves it attached to the window manager, so the next
	 * letter reuses the same view. Clearing mShowing lets startToShowCenterCapticalLetter make it
	 * visible again. It runs through mRemoveWindow 400 ms after the last letter update.
	 */
	public void removeWindow()
	{
		try
		{
			if (mShowing)
			{
				mShowing = false;
				if (mDialogText != null)
					mDialogText.setVisibility(View.INVISIBLE);
			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Builds the two-page pager and its tab strip and wires the header buttons. It has to run
	 * after setContentView, because every view here comes from findViewById. Any exception is
	 * logged and the rest of this method's setup is skipped.
	 */
	private void doFill()
	{
		int numberOfTabs = 2;
		try
		{
			// The page count of two matches the two addPage calls made in initTabHost.
			tabpageadapter = new CallerID_Manager_TabPageAdapter(this, numberOfTabs);

			myTabPage = (MyViewPager) findViewById(R.id.callerid_manager_mainviewpager);
			if (myTabPage == null)
			{
				LogPrint.LogOut(TAG, "Fail to find Tab Page");
			}
			myTabPage.setAdapter(tabpageadapter);

			myTabhost = (TabHost) findViewById(android.R.id.tabhost);
			if (myTabhost == null)
			{
				LogPrint.LogOut(TAG, "Fail to find Tab myTabhost");
			}
			// TabHost.setup has to come before addTab, which initTabHost reaches through
			// setIndicator.
			myTabhost.setup();

			myTabPage.setPagingEnabled(true);
			// Both listeners are this activity: a tab change moves the pager and a page change
			// selects the tab, which keeps the two widgets in step in both directions.
			myTabhost.setOnTabChangedListener(self);
			myTabPage.setOnPageChangeListener(self);

			myTabhost.getTabWidget().setBackgroundDrawable(mSkinResource.getDrawable(android.R.color.transparent));

			initTabHost();

			mcallerid_manager_header_callerid = (TextView) findViewById(R.id.callerid_manager_header_callerid);
			if (mcallerid_manager_header_callerid != null)
			{
				mcallerid_manager_header_callerid.setText(mResource.getString(R.string.managecallerid_header));
				mcallerid_manager_header_callerid.setTextSize(RD_Configuration.mHeaderBarTitleSize);
			}

			mcallerid_manager_header_backbutton = (ImageButton) findViewById(R.id.callerid_manager_header_backbutton);
			// The back button only finishes the activity; onDestroy then releases threads,
			// handlers, the overlay and bitmaps.
			mcallerid_manager_header_backbutton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					finish();

				}
			});

			mcallerid_manager_settings = (Button) findViewById(R.id.callerid_manager_settings);

			if (mcallerid_manager_settings != null)
			{
				mcallerid_manager_settings.setText(mResource.getString(R.string.menu_settings));
				mcallerid_manager_settings.setOnClickListener(new View.OnClickListener()
				{

					public void onClick(View v)
					{
						Intent intent = new Intent(self, ManageCallerIDPreference.class);
						self.startActivity(intent);
					}
				});
			}

			mcallerid_manager_themes = (Button) findViewById(R.id.callerid_manager_themes);

			mcallerid_manager_themes.setText(mResource.getString(R.string.themes_screen));
			mcallerid_manager_themes.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					Intent intent = new Intent(self, ManageCallerID_ManageThemes.class);
					self.startActivity(intent);
				}
			});
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Adds each tab and its page in the same order, contacts first and groups second, so tab index
	 * i and pager page i show the same content. onTabChanged relies on this when it maps a tab tag
	 * to a page index through the adapter.
	 */
	private void initTabHost()
	{
		try
		{
			long old = System.currentTimeMillis();
			setIndicator(R.drawable.tabhost_icon_contact, TABID_CONTACTS, R.string.tab_contacts, R.id.callerid_manager_layout_contacts_id);
			tabpageadapter.addPage(TABID_CONTACTS, R.layout.callerid_manager_layout_contacts);

			setIndicator(R.drawable.tabhost_icon_history, TABID_GROUPS, R.string.tab_groups, R.id.callerid_manager_layout_groups_id);
			tabpageadapter.addPage(TABID_GROUPS, R.layout.callerid_manager_layout_groups);

			int numberOfTabs = myTabhost.getTabWidget().getChildCount();

			// Every tab view vibrates when a finger goes down. Returning false leaves the event to
			// the TabWidget, so the tab still switches as usual.
			for (int i = 0; i < numberOfTabs; ++i)
			{
				myTabhost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							VibrateKey();
						}
						return false;
					}
				});
			}

			long now = System.currentTimeMillis();
			LogPrint.LogOut(TAG, "Init TabHost used time = " + (now - old));
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Inflates a custom tab view, tags it with the spec name, colors its label from
	 * RD_Configuration, and adds a TabSpec whose content is the given view id. When the TabHost is
	 * missing, the tab is logged and skipped.
	 */
	private void setIndicator(int icon, String specname, int title, int viewid)
	{
		try
		{
			final View tabView = LayoutInflater.from(this).inflate(R.layout.theme_manager_activity_tab, null);
			if (tabView == null)
			{
				LogPrint.LogOut(TAG, "LocalView is null");
			}
			tabView.setTag(specname);
			TextView text = (TextView) tabView.findViewById(R.id.callerid_activity_tab_text);
			if (text != null)
			{
				text.setText(mResource.getString(title));
				text.setTextColor(RD_Configuration.m_Config_ColorField_Important);
			}
			else
			{
				LogPrint.LogOut(TAG, "Can not find viewid " + R.id.callerid_activity_tab_text);
			}

			if (myTabhost == null)
			{
				LogPrint.LogOut(TAG, "myTabhost is NULL");
			}
			else
			{
				TabHost.TabSpec tabSpec = myTabhost.newTabSpec(specname);
				tabSpec.setIndicator(tabView);
				tabSpec.setContent(viewid);
				myTabhost.addTab(tabSpec);
			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * A 25 ms vibration as touch feedback; any failure, such as a missing vibrator service, is
	 * logged and ignored.
	 */
	protected void VibrateKey()
	{
		try
		{
			final Vibrator vibrate = (Vibrator) self.getSystemService(Context.VIBRATOR_SERVICE);
			vibrate.vibrate(25);
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Labels come from mResource so they follow the language chosen in initApplicationLocale; the
	 * second label joins three strings with single spaces.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_CREATE_SHORTCUT, 0, mResource.getString(R.string.createshortcuts));
		menu.add(0, MENU_HDPHOTO_BACKUP_RESTORE, 0, mResource.getString(R.string.hdphoto) + " " + mResource.getString(R.string.backup) + " " + mResource.getString(R.string.restore));
		return true;
	}

	/**
	 * Returns true for the two ids added in onCreateOptionsMenu; any other id goes to the
	 * superclass, whose result is returned.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
		case MENU_CREATE_SHORTCUT:
			createshortcut();
			break;
		case MENU_HDPHOTO_BACKUP_RESTORE:
			try
			{
				Intent intent = new Intent(self, HDPhotoBackup.class);
				startActivity(intent);
			}
			catch (Exception e)
			{
				LogPrint.LogException(TAG, e);
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void createshortcut()
	{
		Common.util_createShortcut(self, 5);
	}

	/**
	 * Tears down in an order that stops late work. Pending overlay hides are cancelled, the
	 * loading thread's looper is quit and its pending load removed, and the static UI handler is
	 * nulled, so a load that finishes afterwards finds SendMessageToUIThread doing nothing. The
	 * overlay is then detached, drawables unhooked and the decoded background bitmap recycled.
	 */
	@Override protected void onDestroy()
	{
		try
		{
			BitmapMemoryCache.getInstance(self.getApplicationContext()).clearBitmapforMode(1);

			if (mRemoveWindow != null)
			{
				mUIthreadHandler.removeCallbacks(mRemoveWindow);
				mRemoveWindow = null;
			}

			if (handlerThread != null)
			{
				handlerThread.quit();
				handlerThread = null;
			}

			if (mLoadGroupsRunable != null)
				handler_DB.removeCallbacks(mLoadGroupsRunable);

			handler_DB = null;

			// mUIthreadHandler is static, so nulling it affects every caller of
			// SendMessageToUIThread, not only this instance.
			mUIthreadHandler = null;

			if (mDialogText != null && mWindowManager != null)
				mWindowManager.removeView(mDialogText);

			if (mcallloglayout != null)
			{
				unbindDrawables(mcallloglayout);
				mcallloglayout.setBackgroundDrawable(null);
			}

			if (mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled())
			{
				mBackgroundBitmap.recycle();
				mBackgroundBitmap = null;
			}

			if (mcontactlistadapter != null)
				mcontactlistadapter.mListViewHeaderDrawable = null;

			if (mgrouplistadapter != null)
				mgrouplistadapter.mListViewHeaderDrawable = null;

			LogPrint.LogOut(TAG, "onDestroy, activity destroyed");

			System.gc();
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}

		super.onDestroy();
	}

	/**
	 * Walks the view tree depth first, clearing each background drawable's callback so that it
	 * stops pointing at its view, and then empties each ViewGroup after its children are done.
	 */
	private void unbindDrawables(View view)
	{
		if (view != null)
		{
			try
			{
				if (view.getBackground() != null)
				{
					view.getBackground().setCallback(null);
				}
				if (!(view instanceof ViewGroup))
					return;
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				{
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				// AdapterView throws on removeAllViews, so list views keep their children; only
				// those children's drawables were unhooked above.
				if ((view instanceof AdapterView))
				{
					return;
				}
				// Any other failure while removing children is ignored so that the walk over
				// sibling views carries on.
				try
				{
					((ViewGroup) view).removeAllViews();
				}
				catch (Exception e)
				{
				}
			}
			catch (Exception e)
			{
				LogPrint.LogException(TAG, e);
			}
		}
	}

	/**
	 * Order matters here. requestWindowFeature must come before setContentView. Preferences must
	 * be read before the locale and theme steps, because they set
	 * RD_Configuration.m_Config_SkinUsed and the color fields. The early theme stage must also run
	 * before setContentView so that setTheme takes effect.
	 */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		self = this;

		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		readPrefrerence(self);

		initApplicationLocale();
		mWindowManager = (WindowManager) self.getSystemService(Context.WINDOW_SERVICE);

		// Hardware acceleration is requested only on API 11 and above, and only when the
		// preference read in readPrefrerence turned it on.
		if (Build.VERSION.SDK_INT >= 11 && RD_Configuration.b_Config_UseHardwareAcceleration)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		if (RD_Configuration.b_Config_EnableFullScreenMode == true)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (RD_Configuration.b_Config_EnableAutoRotation == false)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		try
		{
			mIntent = getIntent();

			// Early stage: picks the skin resources and calls setTheme. The late stage, after
			// doFill, paints backgrounds on the inflated views.
			initApplicationTheme(true);

			setContentView(R.layout.callerid_manager);

			// contactdata has to be set before the load runnable is posted, since
			// LoadContactsAndGroups uses it on the loading thread.
			contactdata = ContactData.getInstance(self.getApplicationContext());		

			doFill();

			initApplicationTheme(false);

			// The thread is created at most once per instance; its looper backs handler_DB so
			// contact queries run off the UI thread.
			if (handlerThread == null)
			{
				handlerThread = new HandlerThread("calleridthemeloadingthread");
				handlerThread.start();
			}

			if (handler_DB == null)
			{
				handler_DB = new Handler(handlerThread.getLooper());
			}
			// Built on the main thread, so handleMessage runs on the UI thread. The loader puts
			// only a String in msg.obj; on MESSAGE_LOAD_COMPLETED both lists are rebound and the
			// wait dialog closes.
			mUIthreadHandler = new Handler()
			{
				@Override public void handleMessage(Message msg)
				{
					// message from the loading thread
					String message = (String) msg.obj;
					if (message != null)
					{
						LogPrint.LogOut(TAG, "REviced Message +" + message);
						if (message.equals(MESSAGE_LOAD_COMPLETED))
						{
							ManageCallerIDThemes.this.refresh_on_contacts_loaded();
							ManageCallerIDThemes.this.refresh_on_group_loaded();
							dismissWaitingDialog();
						}
					}
				}
			};

			// bContactsLoaded starts false on every new instance, so the dialog shows at each
			// creation and closes on the completion message or when the user cancels it.
			if (!bContactsLoaded)
				showWaitingDialog(mResource.getString(R.string.updating));

			mLoadGroupsRunable = new Runnable()
			{
				// Passing true makes the loader post MESSAGE_LOAD_COMPLETED to the UI handler when
				// it finishes.
				public void run()
				{
					// read contact and group lists
					LoadContactsAndGroups(true);
				}
			};

			handler_DB.post(mLoadGroupsRunable);

			if (bCallerIDEnabled)
				Toast.makeText(self, mResource.getString(R.string.message_click_photo_to_preview), Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{

			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}

	@Override protected void onResume()
	{
		super.onResume();

	}

	/**
	 * Can run before the groups page exists. The adapter is always created and given the current
	 * list, but the list view, bar and message are touched only once doFill_Groups has found them.
	 * Whichever of load completion and page creation happens last therefore shows the data.
	 */
	protected void refresh_on_group_loaded()
	{
		try
		{
			LogPrint.LogOut(TAG, "Step1 mData_GroupList size = " + mData_GroupList.size());

			if (mgrouplistadapter == null)
			{
				mgrouplistadapter = new CallerID_Manager_Group_Adapter(self, mData_GroupList, true, true);
			}
			mgrouplistadapter.setListData_Raw(mData_GroupList);

			if (mListView_Groups != null)
			{
				mListView_Groups.setAdapter(mgrouplistadapter);
			}

			// The bar first receives the adapter's section names;
			// refreshVerticalAlphabetBar_GroupList may set them again when a customized bar with
			// combined names is on.
			String[] combinedText = mgrouplistadapter.getSectionNames();

			if (mGroups_Verticalbar != null)
			{
				mGroups_Verticalbar.setTextArray(combinedText, false);
			}

			LogPrint.LogOut(TAG, "Step2  mData_GroupList size = " + mData_GroupList.size());

			// An empty list shows the empty message and hides both the list and the alphabet bar;
			// a non-empty list hides the message and shows the other two.
			if (mData_GroupList == null || mData_GroupList.size() == 0)
			{
				if (mcalleridmanager_groups_message != null)
				{
					mcalleridmanager_groups_message.setVisibility(View.VISIBLE);
					mcalleridmanager_groups_message.setText(mResource.getString(R.string.empty));
				}
				if (mListView_Groups != null)
					mListView_Groups.setVisibility(View.GONE);

				if (mGroups_Verticalbar != null)
					mGroups_Verticalbar.setVisibility(View.GONE);
			}
			else
			{
				if (mcalleridmanager_groups_message != null)
					mcalleridmanager_groups_message.setVisibility(View.GONE);

				if (mListView_Groups != null)
					mListView_Groups.setVisibility(View.VISIBLE);

				if (mGroups_Verticalbar != null)
					mGroups_Verticalbar.setVisibility(View.VISIBLE);

				CallerID_Manager_Group_Adapter adapter = (CallerID_Manager_Group_Adapter) mListView_Groups.getAdapter();

				refreshVerticalAlphabetBar_GroupList(adapter);
			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Does for contacts what the group refresh does for groups. The adapter is built once, with an
	 * IsFlingListener so it can read the fling state. This method also runs after a photo is set
	 * or removed, so row badges pick up the change.
	 */
	protected void refresh_on_contacts_loaded()
	{
		try
		{
			LogPrint.LogOut(TAG, "refresh_on_contacts_loaded Called ");

			if (mcontactlistadapter == null)
			{
				IsFlingListener listener = new IsFlingListener();
				mcontactlistadapter = new CallerID_Manager_Contact_Adapter(self, mData_ContactList, true, true, listener);
			}
			mcontactlistadapter.setListData_Raw(mData_ContactList);

			if (mListView_Contact != null)
				mListView_Contact.setAdapter(mcontactlistadapter);

			// Forces rows to redraw even when this same adapter is already attached, which is the
			// case when the refresh follows a photo change.
			mcontactlistadapter.notifyDataSetChanged();

			String[] combinedText = mcontactlistadapter.getSectionNames();

			if (mContacts_Verticalbar != null)
				mContacts_Verticalbar.setTextArray(combinedText, false);

			if (mData_ContactList == null || mData_ContactList.size() == 0)
			{

				if (mcalleridmanager_contacts_message != null)
				{
					mcalleridmanager_contacts_message.setVisibility(View.VISIBLE);
					mcalleridmanager_contacts_message.setText(mResource.getString(R.string.empty));
				}
				if (mListView_Contact != null)
					mListView_Contact.setVisibility(View.GONE);

				if (mContacts_Verticalbar != null)
					mContacts_Verticalbar.setVisibility(View.GONE);
			}
			else
			{
				if (mcalleridmanager_contacts_message != null)
					mcalleridmanager_contacts_message.setVisibility(View.GONE);

				if (mListView_Contact != null)
					mListView_Contact.setVisibility(View.VISIBLE);

				if (mContacts_Verticalbar != null)
					mContacts_Verticalbar.setVisibility(View.VISIBLE);

				CallerID_Manager_Contact_Adapter adapter = (CallerID_Manager_Contact_Adapter) mListView_Contact.getAdapter();
				refreshVerticalAlphabetBar_ContactList(adapter);
			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Reads the language preference, with SYSTEM as the default, and builds mResource over the
	 * app's assets. Every user-visible string on this screen comes from mResource, so this must
	 * run before doFill and the options menu.
	 */
	private void initApplicationLocale()
	{
		try
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			mLocale = sp.getString("list_language", "SYSTEM");

			mResource = new RD_Lan_Resource(this.getResources().getAssets(), this.getResources().getDisplayMetrics(), this.getResources().getConfiguration());

			RD_Lan_Resource.setBaseResource(this.getResources());

			mLanguageContext = getApplicationContext();

			BdLocale locale = new BdLocale();
			locale.initApplicationLocale(self, mLocale, mLanguageContext, false);
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
	}

	private static final String	MESSAGE_LOAD_COMPLETED	= "MESSAGE_LOAD_COMPLETED";

	/**
	 * Copies preferences into RD_Configuration statics and a few RocketDial statics that other
	 * screens share. These values drive the skin choice, colors, contact filtering and the
	 * alphabet bar language used later in onCreate.
	 */
	private void readPrefrerence(Context context)
	{
		try
		{
			self.getSharedPreferences("ROCKETDIAL2.6", 0);
			msettings = PreferenceManager.getDefaultSharedPreferences(context);
			
			RD_Configuration.m_Config_SkinUsed = msettings.getString("skinchoose", "1");
			bCallerIDEnabled = msettings.getBoolean("parent_checkbox_callerid_switch", false);

			mSkinResource = new RD_Skin_Resource(self.getResources().getAssets(), self.getResources().getDisplayMetrics(), self.getResources().getConfiguration());

			RD_Configuration.m_Config_ShowContactsOnlyWithPhoneNumber = msettings.getBoolean("checkbox_showcontactswithphoneonly", false);
			RD_Configuration.m_Config_SelectedThemePackageName = msettings.getString("THEME_PACKAGE_NAME_SELECTED", "");

			RD_Configuration.b_Config_UseHardwareAcceleration = msettings.getBoolean("checkbox_enable_hardware_acceleration", true);

			// The default is "1". Values 1 to 3 are kept and any other number falls back to 1; for
			// example "7" gives 1. A non-numeric string throws in this inner try before either the
			// display flag or the restricted-database flags below are written, so both keep their
			// earlier values.
			String mdefaultdisplayingmethodkey = msettings.getString("defaultdisplayingmethod", "1");
			if (mdefaultdisplayingmethodkey != null)
			{
				try
				{
					int value = Integer.parseInt(mdefaultdisplayingmethodkey);
					switch (value)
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
						break;
					}

					LogPrint.LogOut(TAG, "mFLAG_ContactDisplayBy is " + RD_Configuration.m_Config_FLAG_ContactDisplayBy);

					// Below API 11 the restricted-database preference defaults to true and is used
					// as read. From API 11 it defaults to false, and when it is true the code
					// raises a separate key-storing flag and then turns the restricted flag back
					// off.
					int osversion = Build.VERSION.SDK_INT;
					if (osversion < 11)
					{
						LogPrint.LogOut(TAG, "osversion < 11 = " + osversion);
						RD_Configuration.b_Config_SupportRestrictedContactDB = msettings.getBoolean("checkbox_support_facebook_contacts", true);
					}
					else
					{
						LogPrint.LogOut(TAG, "osversion >= 11");
						RD_Configuration.b_Config_SupportRestrictedContactDB = msettings.getBoolean("checkbox_support_facebook_contacts", false);
						if (RD_Configuration.b_Config_SupportRestrictedContactDB)
						{
							RD_Configuration.b_Config_NeedStoreFacebookKey = true;
							RD_Configuration.b_Config_SupportRestrictedContactDB = false;
						}
					}
				}
				catch (Exception e)
				{
					LogPrint.LogOut(TAG, e.toString() + e.getStackTrace()[0].getMethodName());
					LogPrint.LogException(TAG, e);
				}
			}

			// Custom colors are read only when the customization switch is on; otherwise
			// initApplicationTheme writes the fixed default colors in its early stage.
			RD_Configuration.b_Config_UseCumstomizedColorForContactItem = msettings.getBoolean("checkbox_usecustomizecolorforcontactitems", false);
			if (RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			{
				RD_Configuration.b_Config_EnableTextShadow = msettings.getBoolean("checkbox_useshadowforitemsandalphabetbar", false);
				try
				{
					RD_Configuration.m_Config_ColorField_Important = msettings.getInt("color_for_contact_firstline", Color.WHITE);
					RD_Configuration.m_Config_ColorField_LessImportant = msettings.getInt("color_for_contact_secondline", Color.parseColor("#929292"));
					RD_Configuration.m_Config_ColorField_Highlight = msettings.getInt("color_for_contact_highlight", Color.parseColor("#fa902e"));
				}
				catch (Exception e)
				{
					// When reading any of the three colors fails, for example because a stored
					// value is not an int, a flag records the failure and all three colors go back
					// to their defaults.
					RD_Configuration.b_Config_2825bugfound = true;
					RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
					RD_Configuration.m_Config_ColorField_LessImportant = Color.parseColor("#929292");
					RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
			}
			
			// Gives the starting state of the checkbox in askforsetHDPhoto.
			RocketDial.bset_hdphoto_for_bothcalleridanddb = msettings.getBoolean("checkbox_set_hdphoto_for_bothcalleridanddb", true);

			// "1" means follow the device locale, whose language code picks the value: "de" gives
			// 15, "zh" gives 4, and any unlisted language also gives 15. Other settings map
			// directly, for example "3" gives 4 and "17" gives 21, and an unlisted setting gives
			// 15. The alphabet bars and the letter search branch on the result.
			RD_Configuration.m_Config_t9_language = msettings.getString("t9_language", "1");
			if (RD_Configuration.m_Config_t9_language.equals("1"))
			{
				Resources resource = self.getResources();
				Configuration cf = resource.getConfiguration();
				Locale cur = cf.locale;
				if (cur.getLanguage().equals("en"))
				{
					LogPrint.LogOut(TAG, "The Locale is ENGLISH");
					RD_Configuration.m_Config_CurrentT9Language = 1;
				}
				else if (cur.getLanguage().equals("zh"))
				{
					LogPrint.LogOut(TAG, "The Locale is CHINESE");
					RD_Configuration.m_Config_CurrentT9Language = 4;
				}
				else if (cur.getLanguage().equals("ko"))
				{
					RD_Configuration.m_Config_CurrentT9Language = 21;
				}
				else if (cur.getLanguage().equals("ru"))
				{
					LogPrint.LogOut(TAG, "The Locale is NOT ENGLISH");
					RD_Configuration.m_Config_CurrentT9Language = 2;
				}
				else if (cur.getLanguage().equals("de"))
				{
					LogPrint.LogOut(TAG, "The Locale is GERMAN");
					RD_Configuration.m_Config_CurrentT9Language = 15;
				}
				else if (cur.getLanguage().equals("ka"))
				{
					LogPrint.LogOut(TAG, "The Locale is GEORGIAN");
					RD_Configuration.m_Config_CurrentT9Language = 6;
				}
				else if (cur.getLanguage().equals("iw"))
				{
					LogPrint.LogOut(TAG, "The Locale is HEBREW");
					RD_Configuration.m_Config_CurrentT9Language = 7;
				}
				else if (cur.getLanguage().equals("ar"))
				{
					LogPrint.LogOut(TAG, "The Locale is Arabic");
					RD_Configuration.m_Config_CurrentT9Language = 18;
				}
				else if (cur.getLanguage().equals("fa"))
				{
					RD_Configuration.m_Config_CurrentT9Language = 19;
				}
				else if (cur.getLanguage().equals("hu"))
				{
					LogPrint.LogOut(TAG, "The Locale is Hungarian");
					RD_Configuration.m_Config_CurrentT9Language = 8;
				}
				else if (cur.getLanguage().equals("tw"))
				{
					LogPrint.LogOut(TAG, "The Locale is Taiwan");
					RD_Configuration.m_Config_CurrentT9Language = 3;
				}
				else if (cur.getLanguage().equals("el"))
				{
					LogPrint.LogOut(TAG, "The Locale is Greek");
					RD_Configuration.m_Config_CurrentT9Language = 9;
				}
				else if (cur.getLanguage().equals("pt"))
				{
					LogPrint.LogOut(TAG, "The Locale is Portuguese");
					RD_Configuration.m_Config_CurrentT9Language = 16;
				}
				else if (cur.getLanguage().equals("uk"))
				{
					RD_Configuration.m_Config_CurrentT9Language = 17;
				}
				else
				{
					LogPrint.LogOut(TAG, "The Locale is OTHER");
					RD_Configuration.m_Config_CurrentT9Language = 15;
				}
			}
			else if (RD_Configuration.m_Config_t9_language.equals("2"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 1;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("6"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 2;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("3"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 4;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("4"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 3;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("5"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 5;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("8"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 6;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("9"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 7;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("10"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 8;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("11"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 9;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("12"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 16;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("13"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 17;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("14"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 18;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("15"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 19;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("16"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 20;
			}
			else if (RD_Configuration.m_Config_t9_language.equals("17"))
			{
				RD_Configuration.m_Config_CurrentT9Language = 21;
			}
			else
			{
				RD_Configuration.m_Config_CurrentT9Language = 15;
			}

		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Static so that the static SendMessageToUIThread can reach it from the loading thread.
	 * onCreate creates it and onDestroy nulls it; a newer instance's onCreate overwrites it.
	 */
	public static Handler		mUIthreadHandler;

	private ContactData				contactdata;

	/**
	 * Can be called from any thread, because the message is delivered on the looper the handler
	 * was built on. It does nothing when no handler exists, as after onDestroy.
	 */
	public static void SendMessageToUIThread(String message)
	{
		if (mUIthreadHandler != null)
		{
			Message childMsg = mUIthreadHandler.obtainMessage();
			childMsg.obj = message;
			mUIthreadHandler.sendMessage(childMsg);
		}
	}

	/**
	 * Binds the contacts page once its view is known and returns early while mContactsView is
	 * unset. It installs scroll and click listeners, sets up the alphabet bar, then calls
	 * refresh_on_contacts_loaded so that a list loaded earlier appears.
	 */
	public void doFill_Contacts()
	{
		try
		{

			LogPrint.LogOut(TAG, "doFill_Contacts");

			if (mContactsView == null)
			{
				LogPrint.LogOut(TAG, "doFill_Contacts: mContactsView is NULL, return ");
				return;
			}

			mListView_Contact = (ListView) mContactsView.findViewById(R.id.calleridmanager_contacts_contactslist_list);

			mContacts_Verticalbar = (VerticalLabelView) mContactsView.findViewById(R.id.calleridmanager_contacts_verticalbar);

			mContacts_Verticalbar.setTextColor(RD_Configuration.m_Config_ColorField_Important);

			mcalleridmanager_contacts_message = (TextView) mContactsView.findViewById(R.id.calleridmanager_contacts_message);

			mListView_Contact.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				// When a fling ends, the rows laid out during it get their badges refreshed. Each
				// visible child's tag gives its holder, section header rows of type 1 are skipped,
				// and refreshBadge gets the position stored in the holder.
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					{
						flinging = false;

						int count = view.getChildCount();
						for (int i = 0; i < count; i++)
						{
							View convertView = view.getChildAt(i);
							CallerID_Manager_Contact_Adapter.ViewHolderInterface holder = (CallerID_Manager_Contact_Adapter.ViewHolderInterface) convertView.getTag();
							// type 1 is a section header row
							if (holder.type != 1)
							{
								CallerID_Manager_Contact_Adapter.ViewHolder holder2 = (CallerID_Manager_Contact_Adapter.ViewHolder) holder;

								LogPrint.LogOut(TAG, "holder.type = " + holder2.type + " holder.position = " + holder2.position);
								int position = holder2.position;
								CallerID_Manager_Contact_Adapter adapter = (CallerID_Manager_Contact_Adapter) mListView_Contact.getAdapter();

								ImageButton image = (ImageButton) convertView.findViewById(R.id.callerid_manager_contact_badge);
								adapter.refreshBadge(position, convertView, holder2, image);
							}
						}
					}
					else
					{
						// Only the fling state sets the flag; idle and touch scrolling clear it in
						// the branch above.
						flinging = true;
					}
				}

				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
				}
			});
			mListView_Contact.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
				{

					// LicenseManager.check gates the action. On success the contact is kept in
					// mCurrentContact for onActivityResult and the HD photo dialog opens; without
					// a bought license a usage count toast follows.
					if (LicenseManager.check(self, 6))
					{
						Contact map = (Contact) mListView_Contact.getItemAtPosition(pos);

						if (map != null)
						{
							mCurrentContact = map;
							askforHDOpeartions(map.contactid);
						}

						if (!LicenseManager.isLicenseBought())
							LicenseManager.showUsedCountToast(self, mResource, 6);
					}
					else
					{
						LicenseManager.showUpgradeRequiredDialog(self);
					}

				}
			});

			initContact_VerticalAlphabetBar();

			refresh_on_contacts_loaded();
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Binds the groups page once its view is known. The clicked group's id is stored as a string
	 * in currentselectedgroupid, which the group result handling uses to name the saved file.
	 */
	public void doFill_Groups()
	{
		LogPrint.LogOut(TAG, "doFill_Groups");

		if (mGroupsView == null)
		{
			LogPrint.LogOut(TAG, "doFill_Groups: mGroupsView is NULL, return ");
			return;
		}

		try
		{
			mListView_Groups = (ListView) mGroupsView.findViewById(R.id.calleridmanager_groups_groupslist_list);

			mGroups_Verticalbar = (VerticalLabelView) mGroupsView.findViewById(R.id.calleridmanager_groups_verticalbar);

			mcalleridmanager_groups_message = (TextView) mGroupsView.findViewById(R.id.calleridmanager_groups_message);

			mGroups_Verticalbar.setTextColor(RD_Configuration.m_Config_ColorField_Important);

			mListView_Groups.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{

					if (LicenseManager.check(self, 7))
					{
						GroupItem item = (GroupItem) mListView_Groups.getItemAtPosition(arg2);

						currentselectedgroupid = "" + item.groupId;
						askforHDphotoOperations_Group(currentselectedgroupid);

						if (!LicenseManager.isLicenseBought())
							LicenseManager.showUsedCountToast(self, mResource, 7);
					}
					else
					{
						LicenseManager.showUpgradeRequiredDialog(self);
					}
				}
			});

			initGroup_VerticalAlphabetBar();

			refresh_on_group_loaded();
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Chooses the bar's labels. A customized bar uses the custom text when that is set and
	 * otherwise keeps what the adapter supplies. Without customization the labels follow the T9
	 * value: 2, 6 and 8 each pick their own array and every other value gets the English one.
	 * Touches on the bar drive a GestureDetector that moves the list.
	 */
	private void initGroup_VerticalAlphabetBar()
	{
		try
		{
			if (RD_Configuration.m_Config_SkinUsed != null && RD_Configuration.m_Config_SkinUsed.equals("3"))
			{
				mGroups_Verticalbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
			}
			else
			{
				mGroups_Verticalbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
			}

			mGroups_Verticalbar.setTextColor(RD_Configuration.m_Config_ColorField_Important);

			if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar)
			{
				if (RD_Configuration.b_Config_checkbox_usedcustomizedtext_text)
				{
					if (RD_Configuration.m_Config_editbox_custom_alphabetbar_text != null && RD_Configuration.m_Config_editbox_custom_alphabetbar_text.length() != 0)
					{
						mGroups_Verticalbar.setVerticalBarText(RD_Configuration.m_Config_editbox_custom_alphabetbar_text);
					}
				}
				// otherwise the adapter's section names are used.
			}
			else if (RD_Configuration.m_Config_CurrentT9Language == 2)
			{
				mGroups_Verticalbar.setTextArray(VerticalLabelView.RussianCharacterArray, false);
			}
			else if (RD_Configuration.m_Config_CurrentT9Language == 6)
			{
				mGroups_Verticalbar.setTextArray(VerticalLabelView.GeorgianCharacterArray, false);
			}
			else if (RD_Configuration.m_Config_CurrentT9Language == 8)
			{
				mGroups_Verticalbar.setTextArray(VerticalLabelView.HungurianCharacterArray, false);
			}
			else
			{
				mGroups_Verticalbar.setTextArray(VerticalLabelView.EnglishCharacterArray, false);
			}

			mGroups_Verticalbar.setLongClickable(false);

			// onDown and onScroll both map the touched label to a list position. A customized bar
			// uses the adapter's section lookup, and a plain bar scans titles in
			// setScrollBarLocation_Group. The label's first character, upper-cased, is shown in
			// the floating overlay.
			mgroupsgesturedetector = new GestureDetector(self, new GestureDetector.OnGestureListener()
			{
				public boolean onDown(MotionEvent e)
				{
					try
					{
						String pressedstr = mGroups_Verticalbar.getPressedString(e);
						if (pressedstr != null)
						{
							if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar)
							{
								CallerID_Manager_Group_Adapter adapter = (CallerID_Manager_Group_Adapter) mListView_Groups.getAdapter();
								mListView_Groups.setSelection(adapter.getPositionOnSectionName(pressedstr));
							}
							else
							{
								setScrollBarLocation_Group(pressedstr);
							}

							if (pressedstr.length() > 0)
							{
								String firstletter = pressedstr.substring(0, 1).toUpperCase();
								startToShowCenterCapticalLetter(firstletter);
							}
						}
					}
					catch (Exception e1)
					{
					}
					return false;
				}

				public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY)
				{
					try
					{
						// A vertical fling faster than 1000 pixels per second scrolls the bar's
						// labels: a negative velocity, upward, calls scrollup, and a positive one
						// calls scrollDown. Slower flings change nothing.
						if (vY < -1000)
						{
							mGroups_Verticalbar.scrollup();
						}
						else if (vY > 1000)
						{
							mGroups_Verticalbar.scrollDown();
						}
					}
					catch (Exception e)
					{
						LogPrint.LogException(TAG, e);
					}
					return false;
				}

				public void onLongPress(MotionEvent e)
				{
				}

				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
				{
					try
					{
						String pressedstr = mGroups_Verticalbar.getPressedString(e2);
						if (pressedstr != null)
						{

							if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar)
							{
								CallerID_Manager_Group_Adapter adapter = (CallerID_Manager_Group_Adapter) mListView_Groups.getAdapter();
								mListView_Groups.setSelection(adapter.getPositionOnSectionName(pressedstr));
							}
							else
							{
								setScrollBarLocation_Group(pressedstr);
							}

							if (pressedstr.length() > 0)
							{
								String firstletter = pressedstr.substring(0, 1).toUpperCase();
								startToShowCenterCapticalLetter(firstletter);
							}
						}
					}
					catch (Exception e)
					{
						LogPrint.LogException(TAG, e);
					}
					return false;
				}

				public void onShowPress(MotionEvent e)
				{
				}

				public boolean onSingleTapUp(MotionEvent e)
				{
					return false;
				}
			});
			mgroupsgesturedetector.setIsLongpressEnabled(false);

			// Switches to the pressed background on down and back to the normal one on up or
			// cancel, then feeds every event to the detector. Returning false lets the view's own
			// touch handling run as well.
			mGroups_Verticalbar.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
					{

						if (RD_Configuration.m_Config_SkinUsed != null && RD_Configuration.m_Config_SkinUsed.equals("3"))
						{
							mGroups_Verticalbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
						}
						else
						{
							mGroups_Verticalbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
						}
					}
					else if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						mGroups_Verticalbar.refreshContents();
						mGroups_Verticalbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic_pressed));
					}

					mgroupsgesturedetector.onTouchEvent(event);
					return false;
				}
			});

			// With a null adapter, as before the first refresh binds one, this hides the bar;
			// refresh_on_group_loaded shows it again once data is bound.
			CallerID_Manager_Group_Adapter adapter = (CallerID_Manager_Group_Adapter) mListView_Groups.getAdapter();
			refreshVerticalAlphabetBar_GroupList(adapter);

		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	// ====================Page and Tab listeners======================================//

	public void onPageScrollStateChanged(int arg0)
	{
	}

	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	/**
	 * Moves the tab to match a swiped page. setCurrentTab then fires onTabChanged, which asks the
	 * pager for the index it already shows, so the exchange ends there.
	 */
	public void onPageSelected(int index)
	{
		LogPrint.LogOut(TAG, "onPageSelected");
		myTabhost.setCurrentTab(index);
	}

	/**
	 * Maps the tab tag back to a page index through the adapter; false turns off the scroll
	 * animation.
	 */
	public void onTabChanged(String tabId)
	{
		int index = tabpageadapter.getIndexByTag(tabId);
		myTabPage.setCurrentItem(index, false);
		LogPrint.LogOut(TAG, "onTabChanged");
	}

	/**
	 * Set by the loading thread once both lists are ready; onCreate reads it to decide on the wait
	 * dialog.
	 */
	private boolean	bContactsLoaded	= false;

	/**
	 * Runs on the loading thread and builds both lists from scratch. With phone-only display and
	 * display mode 1, contacts are derived from the phone-number list. Otherwise all contacts are
	 * read, and an id-keyed hash lets account info and phone numbers be filled into those same
	 * objects. Both paths then go through the two polish steps and sorting, after which the group
	 * list is read and sorted.
	 */
	void LoadContactsAndGroups(boolean bSendMessage)
	{

		try
		{
			LogPrint.LogOut(TAG, "LoadContactsAndGroups");

			if (RD_Configuration.m_Config_ShowContactsOnlyWithPhoneNumber && RD_Configuration.m_Config_FLAG_ContactDisplayBy == 1)
			{
				ArrayList<ContactField> phonelist = contactdata.DB_Contact_ReadPhoneNumberList_StandAlone(self, RD_Configuration.b_Config_SupportRestrictedContactDB);
				mData_ContactList = contactdata.CUR_ParsePhoneListTOContactList_Standalone(self, phonelist);
			}
			else
			{
				boolean isGlobal = false;
				mData_ContactList = contactdata.DB_Contact_ReadContactsforAll(self, RD_Configuration.b_Config_SupportRestrictedContactDB, isGlobal);
				HashMap<Long, Contact> hash = new HashMap<Long, Contact>();
				contactdata.CUR_GenerateHashListForContactList(mData_ContactList, hash);
				contactdata.DB_Contact_Fill_Contacts_Info_On_Account(self, mData_ContactList, hash, RD_Configuration.b_Config_SupportRestrictedContactDB);
				contactdata.DB_Fill_PhoneNumberList(self, mData_ContactList, hash, RD_Configuration.b_Config_SupportRestrictedContactDB);
			}

			LogPrint.LogOut(TAG, "Before PolishContacts, we got mData_ContactList size = " + mData_ContactList.size());

			mData_ContactList = contactdata.PolishContacts(mData_ContactList);

			mData_ContactList = contactdata.PolishContactsWithPhoneOnly(mData_ContactList);

			LogPrint.LogOut(TAG, "After PolishContacts, we got mData_ContactList size = " + mData_ContactList.size());

			contactdata.SortThelist(mData_ContactList, 1);

			mData_GroupList = ContactData.getInstance(self).DB_Group_readGroupsList_StandAlone(self, null, null);
			contactdata.SortThelist_Group(mData_GroupList);

			// Set only after both lists are assigned. An exception earlier leaves it false and
			// sends no completion message, so the wait dialog stays up until the user cancels it.
			bContactsLoaded = true;

			LogPrint.LogOut(TAG, "Get Grouplist size = " + mData_GroupList.size());

			if (bSendMessage)
				SendMessageToUIThread(MESSAGE_LOAD_COMPLETED);
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	// ================Vertical Alpha Bar
	// Start=====================================================================

	private void initContact_VerticalAlphabetBar()
	{
		// Sets up the contacts bar the same way as the groups bar; on a plain bar, jumps go
		// through setScrollBarLocation_Contact instead.
		try
		{
			if (RD_Configuration.m_Config_SkinUsed != null && RD_Configuration.m_Config_SkinUsed.equals("3"))
			{
				mContacts_Verticalbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
			}
			else
			{
				mContacts_Verticalbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
			}

			mContacts_Verticalbar.setTextColor(RD_Configuration.m_Config_ColorField_Important);

			if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar)
			{
				if (RD_Configuration.b_Config_checkbox_usedcustomizedtext_text)
				{
					if (RD_Configuration.m_Config_editbox_custom_alphabetbar_text != null && RD_Configuration.m_Config_editbox_custom_alphabetbar_text.length() != 0)
					{
						mContacts_Verticalbar.setVerticalBarText(RD_Configuration.m_Config_editbox_custom_alphabetbar_text);
					}
				}
				// otherwise the adapter's section names are used.
			}
			else if (RD_Configuration.m_Config_CurrentT9Language == 2)
			{
				mContacts_Verticalbar.setTextArray(VerticalLabelView.RussianCharacterArray, false);
			}
			else if (RD_Configuration.m_Config_CurrentT9Language == 6)
			{
				mContacts_Verticalbar.setTextArray(VerticalLabelView.GeorgianCharacterArray, false);
			}
			else if (RD_Configuration.m_Config_CurrentT9Language == 8)
			{
				mContacts_Verticalbar.setTextArray(VerticalLabelView.HungurianCharacterArray, false);
			}
			else
			{
				mContacts_Verticalbar.setTextArray(VerticalLabelView.EnglishCharacterArray, false);
			}

			mContacts_Verticalbar.setLongClickable(false);

			mcontactgesturedetector = new GestureDetector(self, new GestureDetector.OnGestureListener()
			{
				public boolean onDown(MotionEvent e)
				{
					try
					{
						String pressedstr = mContacts_Verticalbar.getPressedString(e);
						if (pressedstr != null)
						{
							if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar)
							{
								CallerID_Manager_Contact_Adapter adapter = (CallerID_Manager_Contact_Adapter) mListView_Contact.getAdapter();
								mListView_Contact.setSelection(adapter.getPositionOnSectionName(pressedstr));
							}
							else
							{
								setScrollBarLocation_Contact(pressedstr);
							}

							if (pressedstr.length() > 0)
							{
								String firstletter = pressedstr.substring(0, 1).toUpperCase();
								startToShowCenterCapticalLetter(firstletter);
							}
						}
					}
					catch (Exception e1)
					{
					}
					return false;
				}

				public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY)
				{
					try
					{
						// Same 1000 pixels per second threshold as the groups bar: faster upward
						// flings call scrollup, faster downward flings call scrollDown.
						if (vY < -1000)
						{
							mContacts_Verticalbar.scrollup();
						}
						else if (vY > 1000)
						{
							mContacts_Verticalbar.scrollDown();
						}
					}
					catch (Exception e)
					{
						LogPrint.LogException(TAG, e);
					}
					return false;
				}

				public void onLongPress(MotionEvent e)
				{
				}

				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
				{
					try
					{
						String pressedstr = mContacts_Verticalbar.getPressedString(e2);
						if (pressedstr != null)
						{

							if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar)
							{
								CallerID_Manager_Contact_Adapter adapter = (CallerID_Manager_Contact_Adapter) mListView_Contact.getAdapter();
								mListView_Contact.setSelection(adapter.getPositionOnSectionName(pressedstr));
							}
							else
							{
								setScrollBarLocation_Contact(pressedstr);
							}

							if (pressedstr.length() > 0)
							{
								String firstletter = pressedstr.substring(0, 1).toUpperCase();
								startToShowCenterCapticalLetter(firstletter);
							}
						}
					}
					catch (Exception e)
					{
						LogPrint.LogException(TAG, e);
					}
					return false;
				}

				public void onShowPress(MotionEvent e)
				{
				}

				public boolean onSingleTapUp(MotionEvent e)
				{
					return false;
				}
			});
			mcontactgesturedetector.setIsLongpressEnabled(false);

			mContacts_Verticalbar.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
					{
						if (RD_Configuration.m_Config_SkinUsed != null && RD_Configuration.m_Config_SkinUsed.equals("3"))
						{
							mContacts_Verticalbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
						}
						else
						{
							mContacts_Verticalbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
						}
					}
					else if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						mContacts_Verticalbar.refreshContents();
						mContacts_Verticalbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic_pressed));
					}

					// Every event reaches the detector, including the down event that starts
					// onDown, so the list jumps as soon as the bar is touched.
					mcontactgesturedetector.onTouchEvent(event);
					return false;
				}
			});

			CallerID_Manager_Contact_Adapter adapter = (CallerID_Manager_Contact_Adapter) mListView_Contact.getAdapter();

			refreshVerticalAlphabetBar_ContactList(adapter);
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * A null adapter hides the bar. Otherwise only a customized bar with combined section names
	 * changes: it gets the adapter's names, or is hidden when there are none. In every other case
	 * the labels set in initGroup_VerticalAlphabetBar stay.
	 */
	private void refreshVerticalAlphabetBar_GroupList(CallerID_Manager_Group_Adapter adapter)
	{
		try
		{
			if (adapter == null)
			{
				if (mGroups_Verticalbar != null)
					mGroups_Verticalbar.setVisibility(View.GONE);
			}
			else
			{
				if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar)
				{
					if (RD_Configuration.b_Config_checkbox_use_combined_section_names)
					{
						if (mGroups_Verticalbar != null)
						{
							String[] combinedText = adapter.getSectionNames();

							if (combinedText == null)
							{
								mGroups_Verticalbar.setVisibility(View.GONE);
							}
							else
							{
								mGroups_Verticalbar.setVisibility(View.VISIBLE);
								mGroups_Verticalbar.setTextArray(combinedText, false);
							}
						}
					}
				}

			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Applies the same rules as the group version to the contacts bar: hidden for a null adapter,
	 * and given fresh section names only when the bar is customized and combined names are on.
	 */
	private void refreshVerticalAlphabetBar_ContactList(CallerID_Manager_Contact_Adapter adapter)
	{
		try
		{
			if (adapter == null)
			{
				if (mContacts_Verticalbar != null)
					mContacts_Verticalbar.setVisibility(View.GONE);
			}
			else
			{
				if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar)
				{
					if (RD_Configuration.b_Config_checkbox_use_combined_section_names)
					{
						if (mContacts_Verticalbar != null)
						{
							String[] combinedText = adapter.getSectionNames();

							if (combinedText == null)
							{
								mContacts_Verticalbar.setVisibility(View.GONE);
							}
							else
							{
								mContacts_Verticalbar.setVisibility(View.VISIBLE);
								mContacts_Verticalbar.setTextArray(combinedText, false);
							}
						}
					}
				}

			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Shows the touched label's first letter in a floating overlay, creating the overlay on first
	 * use. Each call cancels the pending hide and schedules a new one 400 ms later, so the overlay
	 * stays while the finger moves: touches at 0, 150 and 300 ms hide it at 700 ms.
	 */
	protected void startToShowCenterCapticalLetter(String firstLetter)
	{
		if (mDialogText == null)
		{
			initTextDialog();
		}

		if (!mShowing && !firstLetter.equals(mPrevLetter))
		{
			mShowing = true;
			mDialogText.setVisibility(View.VISIBLE);
		}

		mDialogText.setText(firstLetter);

		mUIthreadHandler.removeCallbacks(mRemoveWindow);
		mUIthreadHandler.postDelayed(mRemoveWindow, 400);
	}

	/**
	 * A named Runnable, so that one instance can be handed to both removeCallbacks and
	 * postDelayed.
	 */
	private final class RemoveWindow implements Runnable
	{
		public void run()
		{
			removeWindow();
		}
	}

	public RemoveWindow	mRemoveWindow	= new RemoveWindow();

	/**
	 * "#" jumps to the top. Otherwise the first non-header contact whose name starts with the
	 * character, both upper-cased, is selected; for example "m" matches "Maria" at index 5 and
	 * selects row 5. For T9 values 4, 3 and 20 the normalized name field is compared instead. When
	 * nothing matches, the selection stays where it was.
	 */
	public void setScrollBarLocation_Contact(String firstcharacter)
	{
		// select the first item whose name starts with the character
		try
		{
			if (firstcharacter.equals("#"))
				mListView_Contact.setSelection(0);
			else
			{
				String PY;
				Adapter madapter = mListView_Contact.getAdapter();
				for (int i = 0; i < madapter.getCount(); i++)
				{
					Contact map = (Contact) madapter.getItem(i);
					if (!map.isHeader)
					{
						String displayname = map.displayname;
						if (RD_Configuration.m_Config_CurrentT9Language == 4 || RD_Configuration.m_Config_CurrentT9Language == 3 || RD_Configuration.m_Config_CurrentT9Language == 20)
						{
							PY = map.displayname_normalized_num;
						}
						else
						{
							PY = map.displayname;
						}

						if (PY != null)
						{
							if (PY.toUpperCase().indexOf(firstcharacter.toUpperCase()) == 0)
							{
								mListView_Contact.setSelection(i);
								return;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Works like setScrollBarLocation_Contact over group titles, using the title normalized for
	 * search when the T9 value is 4, 3 or 20.
	 */
	public void setScrollBarLocation_Group(String firstcharacter)
	{
		// select the first item whose title starts with the character
		try
		{
			if (firstcharacter.equals("#"))
				mListView_Groups.setSelection(0);
			else
			{
				String PY;
				Adapter madapter = mListView_Groups.getAdapter();
				for (int i = 0; i < madapter.getCount(); i++)
				{
					GroupItem map = (GroupItem) madapter.getItem(i);
					if (!map.isHeader)
					{
						String groupTitle = map.groupTitle;
						if (RD_Configuration.m_Config_CurrentT9Language == 4 || RD_Configuration.m_Config_CurrentT9Language == 3 || RD_Configuration.m_Config_CurrentT9Language == 20)
						{
							PY = map.groupTitle_normalized_for_search;
						}
						else
						{
							PY = map.groupTitle;
						}

						if (PY != null)
						{
							if (PY.toUpperCase().indexOf(firstcharacter.toUpperCase()) == 0)
							{
								mListView_Groups.setSelection(i);
								return;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Inflates the letter view and adds it as a separate application window that never takes focus
	 * or touches, so it floats over the lists without blocking gestures. It stays attached until
	 * destroy or onDestroy removes it, and only its visibility changes in between.
	 */
	private void initTextDialog()
	{
		try
		{
			mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
			mDialogText.setVisibility(View.INVISIBLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);

			mWindowManager.addView(mDialogText, lp);

			mDialogText.setVisibility(View.INVISIBLE);

			if (mDialogText != null)
			{
				mDialogText.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.letter_background));
				mDialogText.setTextColor(Color.WHITE);
			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Detaches the overlay window from the window manager; onDestroy detaches it the same way.
	 */
	public void destroy()
	{
		try
		{
			if (mWindowManager != null && mDialogText != null)
				mWindowManager.removeView(mDialogText);
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	// ====================================Processing
	// CallerID==============================================================================

	private Bitmap									mGroupPhotoGot;
	private Bitmap									mContactPhoto;
	private Contact							mCurrentContact;
	private HDPhotoManager			mHDPhotomanager;

	/**
	 * Offers album or camera for a contact's HD photo, with a checkbox for also writing it to the
	 * contact database. The checkbox state is copied into bSetCurrentPhotoToDB only when an option
	 * is picked. Album uses request codes 23 and 24 and camera uses 25, all handled in
	 * onActivityResult.
	 */
	private void askforsetHDPhoto(final long contactID)
	{
		bSetCurrentPhotoToDB = false;

		if (mHDPhotomanager == null)
			mHDPhotomanager = new HDPhotoManager(self, mResource);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		Log.v(TAG, " Get Screen width = " + screenWidth + " Screen Height = " + screenHeight);

		// and now configure this AlertDialog
		String[] itemlist = new String[] { mResource.getString(R.string.album), mResource.getString(R.string.takephoto) };

		final View custom_sethdphoto = LayoutInflater.from(self).inflate(R.layout.customdialog_sethdphoto, null);
		final CheckBox notescheckbox = (CheckBox) custom_sethdphoto.findViewById(R.id.custom_dialog_hd_checkbox);

		if (notescheckbox != null)
		{
			notescheckbox.setText(mResource.getString(R.string.title_set_hdphoto_for_bothcalleridanddb));
			if (RocketDial.bThemeStype == 1)
			{
				notescheckbox.setTextColor(Color.WHITE);
			}
			else
			{
				notescheckbox.setTextColor(Color.WHITE);
			}

			if (RocketDial.bset_hdphoto_for_bothcalleridanddb)
			{
				notescheckbox.setChecked(true);
			}
			else
			{
				notescheckbox.setChecked(false);
			}
		}

		MyMessageDialog dialog = new MyMessageDialog.Builder(self).setTitle(mResource.getString(R.string.select_operation)).setView(custom_sethdphoto).setItems(itemlist, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				case 0:
					mHDPhotomanager.doPickPhotoFromGallery((int) contactID, 23, 24);
					bSetCurrentPhotoToDB = notescheckbox.isChecked();
					break;
				case 1:
					mHDPhotomanager.doTakePhoto(25);
					bSetCurrentPhotoToDB = notescheckbox.isChecked();
					break;
				default:
					break;
				}
			}
		}).create();
		// A tap outside closes the dialog without a choice, which leaves bSetCurrentPhotoToDB
		// false.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * When the contact has no HD photo, the set dialog opens directly. Otherwise the user can
	 * change the photo, which opens the same set dialog, or remove it.
	 */
	private void askforHDOpeartions(final long contactID)
	{

		if (mHDPhotomanager == null)
			mHDPhotomanager = new HDPhotoManager(self, mResource);

		if (!mHDPhotomanager.isHDPhotoSet(contactID))
		{
			askforsetHDPhoto(contactID);
		}
		else
		{
			// and now configure this AlertDialog
			String[] itemlist = new String[] { mResource.getString(R.string.changehdphoto), mResource.getString(R.string.removehdicon) };

			MyMessageDialog dialog = new MyMessageDialog.Builder(self).setTitle(mResource.getString(R.string.select_operation)).setItems(itemlist, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
					case 0:
						askforsetHDPhoto((int) contactID);
						break;
					case 1:
						// Without storage the removal is refused with a failure toast, and the
						// list is not refreshed.
						if (ImageManager.hasStorage() == false)
						{
							Toast.makeText(self, mResource.getString(R.string.removehdicon) + "  " + mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();
							return;
						}
						// The file name comes from the contact id, so id 42 gives HD42.png in the
						// rocketdial folder. A missing file is skipped, and the contact list
						// refreshes either way.
						String filepath = "/sdcard/rocketdial/HD" + contactID + ".png";
						File file = new File(filepath);
						if (file.exists())
						{
							try
							{
								file.delete();
							}
							catch (Exception e)
							{
								LogPrint.LogException(TAG, e);
							}
						}

						refresh_on_contacts_loaded();
						break;
					default:
						break;
					}
				}
			}).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * Contact request codes are handled here, and every other code goes to
	 * handleActiviyResponse_group. A camera shot (25) is sent to the cropping picker under code
	 * 23, so it comes back through the URI branch. mCurrentContact must still hold the contact
	 * clicked before the picker opened.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		try
		{

			if (mHDPhotomanager == null)
				mHDPhotomanager = new HDPhotoManager(self, mResource);

			LogPrint.LogOut(TAG, "Got Activity Result");
			// 23: image URI from the photo picker, 24: bitmap result, 25: camera photo to be cropped
			if (requestCode == 23)
			{
				LogPrint.LogOut(TAG, "requestCode == PHOTO_PICKED_WITH_ROCKET_PHOTO_PICKER");
				if (data != null)
				{
					try
					{
						Uri imageUri = data.getParcelableExtra("data");
						if (imageUri != null)
						{
							LogPrint.LogOut(TAG, "Get Image URI = " + imageUri);
							// Caps the decoded size at 400 density-independent pixels, so a
							// density of 2.0 gives 800 px.
							int maxsize = (int) (400 * getResources().getDisplayMetrics().density);
							mContactPhoto = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, imageUri, maxsize, false);
						}

						if (ImageManager.hasStorage() == true)
						{
							Toast.makeText(self, mResource.getString(R.string.message_hdphoto_set) + mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(self, mResource.getString(R.string.storeage_not_avaliable), Toast.LENGTH_SHORT).show();
						}

						// When the checkbox was ticked, the bitmap is written to the contact, call
						// history is flagged for refresh, the cached photo for that photo id is
						// replaced and the contact is marked checked. All of this must happen
						// before the bitmap is recycled below.
						if (mContactPhoto != null)
						{
							if (bSetCurrentPhotoToDB)
							{
								ContactData.getInstance(self).DB_Photo_SetPhotoToContactDB(self, mContactPhoto, mCurrentContact);
								RocketDial.bForceTorefreshCallHistory.set(true);
								ContactPhotoLoader.updateBitmapOnPhotoId(mContactPhoto,mCurrentContact.photo_id);
								mCurrentContact.photochecked = true;
							}
						}

						if (mContactPhoto != null && !mContactPhoto.isRecycled())
						{
							mContactPhoto.recycle();
							mContactPhoto = null;
						}

						refresh_on_contacts_loaded();

					}
					catch (Exception e)
					{
						LogPrint.LogException(TAG, e);
					}
					catch (OutOfMemoryError e2)
					{
						LogPrint.LogOut(TAG, "Got OutOfMemory Error");
					}
				}
			}
			else if (requestCode == 24)
			{
				if (data != null)
				{
					try
					{
						// Code 24 returns the bitmap itself, which is saved as HD plus the contact
						// id with a .png name when storage is available.
						Bitmap photo = data.getParcelableExtra("data");
						if (photo != null)
						{
							if (ImageManager.hasStorage() == true)
							{
								ImageManager.addImage(this.getContentResolver(), "HD" + mCurrentContact.contactid, 0L, null, "/sdcard/rocketdial/", "HD" + mCurrentContact.contactid + ".png", photo, null, null, false);
								Toast.makeText(self, mResource.getString(R.string.message_hdphoto_set) + mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();
							}
							else
							{
								Toast.makeText(self, mResource.getString(R.string.storeage_not_avaliable), Toast.LENGTH_SHORT).show();
							}

							if (photo != null)
							{
								if (bSetCurrentPhotoToDB)
								{
									ContactData.getInstance(self).DB_Photo_SetPhotoToContactDB(self, photo, mCurrentContact);
									RocketDial.bForceTorefreshCallHistory.set(true);
									ContactPhotoLoader.updateBitmapOnPhotoId(photo,mCurrentContact.photo_id);
									mCurrentContact.photochecked = true;
								}

							}
						}

						refresh_on_contacts_loaded();

					}
					catch (Exception e)
					{
						LogPrint.LogException(TAG, e);
					}
				}
			}
			else if (requestCode == 25)
			{
				mHDPhotomanager.doCropPhotoFromRocketPhotoPicker(mHDPhotomanager.mCurrentPhotoFile, mCurrentContact.contactid, null, 23);
			}
			else
			{
				handleActiviyResponse_group(requestCode, resultCode, data);
			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * An id that does not parse stays -1 and skips the HD lookup, so only album and camera are
	 * offered; when an HD photo is found, a third remove option is added. Strings come from
	 * RocketDial.mResource, and the choices use group request codes 13, 14 and 15.
	 */
	public void askforHDphotoOperations_Group(final String groupidstr)
	{
		// first check if this group has a HD photo
		boolean HDPhotoInstalled = false;
		currentselectedgroupid = groupidstr;

		if (groupidstr != null)
		{
			long groupid_long = -1;
			try
			{
				groupid_long = Long.parseLong(groupidstr);
			}
			catch (Exception e3)
			{
			}

			if (-1 != groupid_long)
			{

				Uri mHDPicURI = ContactPhotoLoader.getHDPhotoURI_Group(self, groupid_long);
				if (mHDPicURI != null)
				{
					LogPrint.LogOut(TAG, "Found Group HD Photo ,uri = " + mHDPicURI.toString());

					HDPhotoInstalled = true;
				}
			}

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;

			String[] itemlist_installed = new String[] { RocketDial.mResource.getString(R.string.album), RocketDial.mResource.getString(R.string.takephoto), RocketDial.mResource.getString(R.string.removehdicon) };
			String[] itemlist_notinstalled = new String[] { RocketDial.mResource.getString(R.string.album), RocketDial.mResource.getString(R.string.takephoto) };
			String[] itemlist = null;
			if (HDPhotoInstalled)
			{
				itemlist = itemlist_installed;
			}
			else
			{
				itemlist = itemlist_notinstalled;
			}

			MyMessageDialog dialog = new MyMessageDialog.Builder(self).setTitle(RocketDial.mResource.getString(R.string.select_operation)).setItems(itemlist, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (mHDPhotomanager == null)
						mHDPhotomanager = new HDPhotoManager(self, mResource);
					switch (which)
					{
					case 0:
						mHDPhotomanager.doPickPhotoFromGallery_OnGroupID(groupidstr, 13, 14);
						break;
					case 1:
						mHDPhotomanager.doTakePhoto(15);
						break;
					case 2:
						if (ImageManager.hasStorage() == false)
						{
							Toast.makeText(self, RocketDial.mResource.getString(R.string.removehdicon) + "  " + RocketDial.mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();
							return;
						}
						else
						{
							RemoveHDPhotoForGroup(groupidstr);
						}
						refresh_on_group_loaded();
						break;
					default:
						break;
					}
				}
			}).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * Reports success only when the file existed and delete returned true; a missing file shows
	 * the failure toast.
	 */
	protected void RemoveHDPhotoForGroup(String groupidstr)
	{
		if (groupidstr != null)
		{
			boolean ret = false;
			try
			{
				String filepath = "/sdcard/rocketdial/HD_GROUP" + groupidstr + ".png";
				ret = false;
				File file = new File(filepath);
				if (file.exists())
				{
					try
					{
						ret = file.delete();
					}
					catch (Exception e)
					{
						ret = false;
						LogPrint.LogException(TAG, e);
					}
				}

				if (ret == true)
				{
					Toast.makeText(self, RocketDial.mResource.getString(R.string.removehdicon) + "  " + RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(self, RocketDial.mResource.getString(R.string.removehdicon) + " " + RocketDial.mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();
				}

			}
			catch (Exception e)
			{
				LogPrint.LogException(TAG, e);
			}
		}
	}

	/**
	 * Handles group photo results the same way as the contact path. Code 15 sends the camera shot
	 * to the cropper with contact id -1 and the selected group id, and the crop comes back under
	 * code 13.
	 */
	public void handleActiviyResponse_group(int requestCode, int resultCode, Intent data)
	{

		// 13: image URI from the photo picker, 14: bitmap result, 15: camera photo to be cropped
		if (requestCode == 13)
		{
			LogPrint.LogOut(TAG, "requestCode == REQUEST_ROCKETHDPICKER_FOR_GROUP");

			if (data != null)
			{
				try
				{
					// The picked image is decoded at the same 400 dp cap as for contacts, then
					// recycled, and the group list is refreshed so any change in the stored photo
					// shows.
					Uri imageUri = data.getParcelableExtra("data");
					if (imageUri != null)
					{
						LogPrint.LogOut(TAG, "Get Image URI = " + imageUri);

						int maxsize = (int) (400 * getResources().getDisplayMetrics().density);
						mGroupPhotoGot = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, imageUri, maxsize, false);

					}

					if (mGroupPhotoGot != null && RocketDial.bset_hdphoto_for_bothcalleridanddb)
					{
					}

					if (mGroupPhotoGot != null && !mGroupPhotoGot.isRecycled())
					{
						mGroupPhotoGot.recycle();
						mGroupPhotoGot = null;
					}

					if (ImageManager.hasStorage() == true)
					{
						Toast.makeText(self, RocketDial.mResource.getString(R.string.message_hdphoto_set) + RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(self, RocketDial.mResource.getString(R.string.storeage_not_avaliable), Toast.LENGTH_SHORT).show();
					}

					refresh_on_group_loaded();

				}
				catch (Exception e)
				{
					LogPrint.LogException(TAG, e);
				}
				catch (OutOfMemoryError e2)
				{
					LogPrint.LogOut(TAG, "Got OutOfMemory Error");
				}
			}
		}
		else if (requestCode == 14)
		{

			if (data != null)
			{
				try
				{
					Bitmap photo = data.getParcelableExtra("data");
					if (photo != null)
					{
						// Needs both storage and a selected group id, because the file name
						// HD_GROUP plus the id is built from currentselectedgroupid; otherwise the
						// storage message is shown.
						if (ImageManager.hasStorage() == true && currentselectedgroupid != null)
						{

							ImageManager.addImage(this.getContentResolver(), "HD_GROUP" + currentselectedgroupid, 0L, null, "/sdcard/rocketdial/", "HD_GROUP" + currentselectedgroupid + ".png", photo, null, null, false);
							Toast.makeText(self, RocketDial.mResource.getString(R.string.message_hdphoto_set) + RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();

						}
						else
						{
							Toast.makeText(self, RocketDial.mResource.getString(R.string.storeage_not_avaliable), Toast.LENGTH_SHORT).show();
						}

						if (photo != null && RocketDial.bset_hdphoto_for_bothcalleridanddb)
						{
						}

						refresh_on_group_loaded();
					}
				}
				catch (Exception e)
				{
					LogPrint.LogException(TAG, e);
				}
			}
		}
		else if (requestCode == 15)
		{
			mHDPhotomanager.doCropPhotoFromRocketPhotoPicker(mHDPhotomanager.mCurrentPhotoFile, -1, currentselectedgroupid, 13);
		}
	}

	private Bitmap							mBackgroundBitmap;

	/**
	 * Runs in two stages. With earlystage true it builds mSkinResource, writes default colors when
	 * custom colors are off, and for each skin calls setTheme and points the skin resources at
	 * either this app or another installed package. With false, after setContentView, it paints
	 * the top bar, bottom bar, header color and main background, then lets a user-chosen
	 * background override them.
	 */
	private void initApplicationTheme(boolean earlystage)
	{
		try
		{
			if (earlystage)
			{
				mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
				mSkinResource.setBaseResource(getResources());
				mSkinResource.setCurrentResource(self.getResources(), null);

				// Set Default Value, in case we do not have those items.

				if (!RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
				{
					RD_Configuration.m_Config_ColorField_LessImportant = Color.parseColor("#929292");
					RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
					RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
					RD_Configuration.b_Config_EnableTextShadow = Boolean.parseBoolean(mSkinResource.getString(R.string.mgeneral_enabletextshadow));
				}

				// Skins other than "1" load resources from a separate package through
				// createPackageContext. If that package is not installed the call throws, and the
				// catch below falls back to skin "1".
				if (RD_Configuration.m_Config_SkinUsed.equals("1"))
				{
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mSkinResource.setCurrentResource(self.getResources(), null);
					RocketDial.bThemeStype = 1;
				}
				else if (RD_Configuration.m_Config_SkinUsed.equals("2"))
				{

					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;

					String strPackagename = "inteligeen.rocketdial.theme.vitaminka";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

				}
				else if (RD_Configuration.m_Config_SkinUsed.equals("3"))
				{
					String strPackagename = "inteligeen.rocketdial.theme.origlight";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					RocketDial.bThemeStype = 2;

					Common.initializeThemeValuesbasedonThemeType(2);

				}
				else if (RD_Configuration.m_Config_SkinUsed.equals("4"))
				{

					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;

					String strPackagename = "inteligeen.rocketdial.theme.inkpainting";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					RocketDial.bThemeStype = 2;

					Common.initializeThemeValuesbasedonThemeType(2);
				}
				else if (RD_Configuration.m_Config_SkinUsed.equals("5"))
				{
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					String strPackagename = "inteligeen.rocketdial.theme.neonblack";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					RocketDial.bThemeStype = 1;
				}
				else if (RD_Configuration.m_Config_SkinUsed.equals("6"))
				{
					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					String strPackagename = "inteligeen.rocketdial.theme.ukrdark";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					RocketDial.bThemeStype = 2;
					Common.initializeThemeValuesbasedonThemeType(2);
				}
				else if (RD_Configuration.m_Config_SkinUsed.equals("7"))
				{
					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;

					String strPackagename = "inteligeen.rocketdial.theme.freshlight";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					Common.initializeThemeValuesbasedonThemeType(2);

				}
				else if (RD_Configuration.m_Config_SkinUsed.equals("8"))
				{
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					RD_Configuration.mListViewHeader_Color = Color.parseColor("#39caff");
					String strPackagename = "inteligeen.rocketdial.theme.ics";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					RocketDial.bThemeStype = 1;
				}
				else if (RD_Configuration.m_Config_SkinUsed.equals("9"))
				{
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;

					String strPackagename = "inteligeen.rocketdial.theme.spring";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					RocketDial.bThemeStype = 1;
				}
				else
				{
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;

					// Any skin id not listed above uses the theme package name saved in
					// preferences and also loads that theme's configuration values.
					String strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					RocketDial.LoadThemeConfigurations(self, mSkinResource, RD_Configuration.m_Config_SelectedThemePackageName);
				}

			}// End of if(earlystage)
			else // not in stage 0.
			{
				// These views are looked up here, so this stage needs the layout set and doFill
				// already run.
				mcallloglayout = (LinearLayout) findViewById(R.id.callerid_manager_callerid);

				if (mcallloginfo_topbar == null)
					mcallloginfo_topbar = (ViewGroup) findViewById(R.id.callerid_manager_topbar_callerid);

				mcallloginfo_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));

				if (contactscreenviewflipper_bottombar == null)
					contactscreenviewflipper_bottombar = (LinearLayout) findViewById(R.id.callerid_manager_bottombar);

				contactscreenviewflipper_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));

				if (RD_Configuration.m_Config_SkinUsed.equals("1"))
				{
					callerid_manager_header_callerid = (TextView) findViewById(R.id.callerid_manager_header_callerid);
					callerid_manager_header_callerid.setTextColor(Color.WHITE);
					mcallloglayout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
				}
				else if (RD_Configuration.m_Config_SkinUsed.equals("2"))
				{
					callerid_manager_header_callerid = (TextView) findViewById(R.id.callerid_manager_header_callerid);
					callerid_manager_header_callerid.setTextColor(Color.WHITE);
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				}
				else if (RD_Configuration.m_Config_SkinUsed.equals("3"))
				{
					callerid_manager_header_callerid = (TextView) findViewById(R.id.callerid_manager_header_callerid);
					callerid_manager_header_callerid.setTextColor(Color.BLACK);
					mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				}

				else if (RD_Configuration.m_Config_SkinUsed.equals("4"))
				{
					callerid_manager_header_callerid = (TextView) findViewById(R.id.callerid_manager_header_callerid);
					callerid_manager_header_callerid.setTextColor(Color.BLACK);
					mcallloglayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

				}
				else if (RD_Configuration.m_Config_SkinUsed.equals("5"))
				{
					callerid_manager_header_callerid = (TextView) findViewById(R.id.callerid_manager_header_callerid);
					callerid_manager_header_callerid.setTextColor(Color.WHITE);
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				}

				else if (RD_Configuration.m_Config_SkinUsed.equals("6"))
				{
					callerid_manager_header_callerid = (TextView) findViewById(R.id.callerid_manager_header_callerid);
					callerid_manager_header_callerid.setTextColor(Color.WHITE);
					mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				}
				else if (RD_Configuration.m_Config_SkinUsed.equals("7"))
				{
					callerid_manager_header_callerid = (TextView) findViewById(R.id.callerid_manager_header_callerid);
					callerid_manager_header_callerid.setTextColor(Color.BLACK);
					mcallloglayout.setBackgroundColor(Color.WHITE);
				}

				else if (RD_Configuration.m_Config_SkinUsed.equals("8"))
				{
					callerid_manager_header_callerid = (TextView) findViewById(R.id.callerid_manager_header_callerid);
					callerid_manager_header_callerid.setTextColor(Color.WHITE);
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				}

				else if (RD_Configuration.m_Config_SkinUsed.equals("9"))
				{
					callerid_manager_header_callerid = (TextView) findViewById(R.id.callerid_manager_header_callerid);
					callerid_manager_header_callerid.setTextColor(Color.WHITE);
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				}
				else
				{
					callerid_manager_header_callerid = (TextView) findViewById(R.id.callerid_manager_header_callerid);
					callerid_manager_header_callerid.setTextColor(Color.parseColor(mSkinResource.getString(R.string.mtopbarfield_color)));
					// Themes from the fallback branch describe their background through string
					// resources: type "0" gives black, "1" a color parsed from
					// windowbackground_value, and "2" the theme's background drawable. Any other
					// type leaves the background unchanged.
					String type = mSkinResource.getString(R.string.windowbackground_type);
					if (type.equals("0"))
					{
						mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
					}
					else if (type.equals("1"))
					{
						mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mSkinResource.getString(R.string.windowbackground_value))));
					}
					else if (type.equals("2"))
					{
						mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
					}

				}

				long old = System.currentTimeMillis();

				// Runs after the skin background, so a user-chosen background replaces it. Type 2
				// sets a color unless it equals -99999, type 3 loads a content URI and type 4
				// loads a fixed file; other types keep the skin background.
				int type = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);

				// 2: color, 3: content uri, 4: image file on the sdcard
				switch (type)
				{
				case 2:
					int color = ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
					if (-99999 != color)
					{
						mcallloglayout.setBackgroundColor(color);
					}
					break;
				case 3:
					Uri uri = ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
					if (uri != null)
					{
						setBackgroundonUri(uri);
					}
					break;
				case 4:
					setBackgroundonFileName("/sdcard/rocketdial/background.png");
					break;
				default:
					break;
				}

				long now = System.currentTimeMillis();
				LogPrint.LogOut(TAG, "Set Application Background used time =" + (now - old));
			}
		}
		catch (Exception e)
		{
			// On an early-stage failure, including a missing theme package, the screen resets to
			// skin "1" with the device default theme and the app's own resources. Writing "1" into
			// the shared setting also makes the late stage take the skin 1 branch.
			if (earlystage)
			{
				mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
				mSkinResource.setBaseResource(getResources());
				RD_Configuration.m_Config_SkinUsed = "1";

				if (RD_Configuration.m_Config_SkinUsed.equals("1"))
				{
					self.setTheme(android.R.style.Theme_DeviceDefault);
					mtopbarresource = R.drawable.topbar2;
					mSkinResource.setCurrentResource(self.getResources(), null);
				}
			}

			LogPrint.LogException(TAG, e);

		}
	}

	/**
	 * Decodes with a size cap equal to the longer screen side, but never below 800: a 720x1280
	 * screen gives 1280 and a 320x480 screen gives 800. The bitmap is kept in mBackgroundBitmap so
	 * onDestroy can recycle it. A failed decode or an out-of-memory error leaves the skin
	 * background in place.
	 */
	private void setBackgroundonFileName(String filename)
	{
		if (filename != null)
		{
			try
			{
				long old = System.currentTimeMillis();
				try
				{
					Display getOrient = getWindowManager().getDefaultDisplay();
					int maxlength = Math.max(getOrient.getWidth(), getOrient.getHeight());
					int maxsize = Math.max(800, maxlength);
					Uri uri = Uri.fromFile(new File(filename));
					mBackgroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, uri, maxsize, false);
					if (mBackgroundBitmap != null)
					{
						LogPrint.LogOut(TAG, "Decode Bitmap from File " + filename + " successfully");
					}
				}
				catch (Exception e1)
				{
					LogPrint.LogException(TAG, e1);
				}
				catch (OutOfMemoryError e2)
				{
					LogPrint.LogOut(TAG, "OutofMemoryError happened");
				}
				if (mBackgroundBitmap == null)
				{
					LogPrint.LogOut(TAG, "Fail to set Background");
				}
				else
				{
					LogPrint.LogOut(TAG, "Set Background successfully");
					mcallloglayout.setBackgroundDrawable(new BitmapDrawable(mBackgroundBitmap));
				}
			}
			catch (Exception e)
			{
				LogPrint.LogException(TAG, e);
			}
		}
	}

	/**
	 * Only content URIs are decoded, and the bitmap from MediaStore is used at full size without
	 * scaling. URIs with any other scheme leave the background as it was.
	 */
	private void setBackgroundonUri(Uri originalUri)
	{
		try
		{
			Uri uri = originalUri;
			Bitmap bitmap = null;

			if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT))
			{
				ContentResolver contentResolver = getContentResolver();
				try
				{
					bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
				}
				catch (FileNotFoundException exception)
				{
					LogPrint.LogException(TAG, exception);
				}
				catch (IOException e)
				{
					LogPrint.LogException(TAG, e);
				}
				catch (OutOfMemoryError e2)
				{
					LogPrint.LogOut(TAG, "OutofMemoryError happened");
				}
				if (bitmap == null)
				{
					Log.v(TAG, "Mintent  have extras, but bitmap of 'data ' is null");
				}
				else
				{
					Log.v(TAG, "Mintent  have extras, and bitmap of 'data ' is valid");
					mcallloglayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Creates the indeterminate dialog only when none is showing. It is cancellable, and a cancel
	 * goes through dismissWaitingDialog so the field is cleared.
	 */
	private void showWaitingDialog(String message)
	{
		if (mWaitdialog == null)
			mWaitdialog = ProgressDialog.show(self, "", message, true);

		mWaitdialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override public void onCancel(DialogInterface dialog)
			{
				LogPrint.LogOut(TAG, "mWaitDialog canceled ");
				dismissWaitingDialog();
			}
		});
		mWaitdialog.setCancelable(true);
	}

	/**
	 * Given to the contact adapter so it can ask whether the list is flinging; each call reads the
	 * flinging field at that moment.
	 */
	public class IsFlingListener
	{
		public boolean isFling()
		{
			return flinging;
		}
	}

	/**
	 * Clears the field even when it was already null, so a later showWaitingDialog always builds a
	 * fresh dialog.
	 */
	private void dismissWaitingDialog()
	{
		LogPrint.LogOut(TAG, "dismiss waiting Dialog");
		if (mWaitdialog != null)
			mWaitdialog.dismiss();
		mWaitdialog = null;
	}
}

/*
 * Shows the theme picker as three swipeable tabs (hot, featured, local) and lets the user apply an
 * installed theme or open the store page of one that is not installed. onCreate builds the tabs
 * and a background HandlerThread. onResume posts refreshThemeList to that thread, which scans
 * installed theme packages, reads a cached JSON catalogue, may re-download it, and splits the
 * entries into the hot, featured and local lists through DispatchThemesToList. The worker then
 * sends MESSAGE_THEME_PACKAGE_LOADED through the static UI-thread handler, whose callback hands
 * the rebuilt lists to the three grid adapters and dismisses the wait dialog. The list fields are
 * therefore written on the worker thread and read on the UI thread, and the applied theme id lives
 * in the default SharedPreferences under skinchoose.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.Adapters.PreferenceAdapter;
import belvenex.rocketdial.pro.Adapters.ThemeGridAdapter;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.PreferenceItem;
import belvenex.rocketdial.pro.datatypes.ThemeItem;
import belvenex.rocketdial.pro.datatypes.ThemeJSONResult;
import belvenex.rocketdial.pro.ui.DropDownMenuBuilder;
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
 * Implements both the pager and the tab listener so that onTabChanged and onPageSelected keep the
 * TabHost and the MyViewPager on the same index.
 */
public class ManageThemes extends Activity 
		implements
	ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener 


{

	protected static final String TAG = "ManageThemes";

	private RelativeLayout managethemes_topbar;
	/**
	 * Holds this activity. It is set first thing in onCreate and used by inner listeners and
	 * helpers that need the activity, so any use before onCreate sees null.
	 */
	private ManageThemes self;
	private TextView mmanagefavorites_header;

	/**
	 * Sorts the given list in place by ascending themepriority through comparator_priority.
	 * Collections.sort is stable, so items with equal priority keep their earlier relative order.
	 * Any exception from the sort is logged and swallowed, and the caller carries on with the list
	 * as it stands.
	 */
	public void SortThelist_Theme_Priority(ArrayList<ThemeItem> list)
	{

		Comparator mcomparator= new comparator_priority();


		try
		{
			Collections.sort(list, mcomparator);
		}
		catch(Exception e)
		{
			LogPrint.LogOut(TAG, e.toString());
			LogPrint.LogException(TAG, e);
		}

	}

	@Override
	protected void onStart() {
		// Reports this screen's start and stop to the analytics tracker, so the calls in onStart
		// and onStop must stay paired.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}


	private MyViewPager myTabPage;
	private TabHost myTabhost;
	/**
	 * Message payloads are matched with equals in the UI handler, and only
	 * MESSAGE_THEME_PACKAGE_LOADED triggers any work there.
	 */
	protected static final String MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED = "MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED";
	protected static final String MESSAGE_THEME_PACKAGE_LOADED = "MESSAGE_THEME_PACKAGE_LOADED";
	protected static final String MESSAGE_CALLLOG_UPDATED = "MESSAGE_CALLLOG_UPDATED";

	/**
	 * Each tab tag is also the adapter's page key, so the same string must be passed to both
	 * setIndicator and addPage.
	 */
	public static final String TABID_WHATSHOT = "TABID_WHATSHOT";

	/**
	 * Static so that the static SendMessageToUIThread can reach it from the worker thread. It is
	 * created in onCreate on the main thread and nulled in onDestroy, after which messages are
	 * dropped.
	 */
	public static Handler mUIthreadHandler=null;

	/**
	 * Wires the fixed parts of the screen: it creates the three-page adapter, attaches it to the
	 * pager, sets up the TabHost and the cross listeners, builds the tabs, and hooks up the header
	 * buttons. setContentView and initApplicationLocale must have run first, because the labels
	 * come from mResource. A missing view throws on its first use, and the catch then skips the
	 * rest of the setup.
	 */
	private void doFill() 
	{
		try
		{
			int numberOfTabs=3;
			tabpageadapter = new ManageThemesTabPageAdapter(this,numberOfTabs);
			myTabPage = (MyViewPager)findViewById(R.id.manage_themes_mainviewpager);
			if(myTabPage==null)
			{
				LogPrint.LogOut(TAG,"Fail to find Tab Page");
			}
			myTabPage.setAdapter(tabpageadapter);


			myTabhost=(TabHost)findViewById(android.R.id.tabhost);
			if(myTabhost==null)
			{
				LogPrint.LogOut(TAG,"Fail to find Tab myTabhost");
			}
			// setup() is required on a TabHost obtained with findViewById before any tab is added,
			// so it must come before initTabHost.
			myTabhost.setup();
			myTabPage.setPagingEnabled(true);


			// Each listener drives the other control: tapping a tab moves the pager, and swiping
			// the pager selects the tab.
			myTabhost.setOnTabChangedListener(self);
			myTabPage.setOnPageChangeListener(self);

			myTabPage.setPageFlipFromEdge(false);

			initTabHost();
			mmanagefavorites_header = (TextView)findViewById(R.id.managetheme_header);
			mmanagefavorites_header.setText(mResource.getString(R.string.managetheme_header));
			mmanagefavorites_header.setTextColor(Color.WHITE);
			mmanagefavorites_header.setTextSize(RD_Configuration.mHeaderBarTitleSize);

			mmanagetheme_header_backbutton = (ImageButton)findViewById(R.id.managetheme_header_backbutton);
			mmanagetheme_header_backbutton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					onBackPressed(); 

				}

			});
			// The settings button opens the drop-down menu under the top bar, whose bottom edge is
			// read when the menu opens.
			managethemes_menu_settings = (ImageButton)self.findViewById(R.id.managetheme_settingbutton);
			managethemes_menu_settings.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {

					showDragMenu();    //show menu	 

				}

			});
			managethemes_topbar = (RelativeLayout)self.findViewById(R.id.managetheme_topbar);
		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
		}

	}

	private ImageButton mmanagetheme_header_backbutton; 

	/**
	 * Places the menu at the right edge. Its width is 226 density-independent units, x is the
	 * screen width minus that width, y is the bottom of the top bar (0 if the bar was not found),
	 * and the height is three quarters of the screen. The division runs before the multiplication.
	 * For example, density 2.0 on a 1080x1920 screen gives width 452, x 628 and height 1920/4*3 =
	 * 1440.
	 */
	protected void showDragMenu()
	{
		int x=0;
		int y=0;
		if (managethemes_topbar!=null)
		{
			y=managethemes_topbar.getBottom();
		}
		int dropdownwidth = (int) (RocketDial.density * 226);
		int dropdownheight = 0;
		int screenwidth = getWindowManager().getDefaultDisplay().getWidth();
		x = screenwidth - dropdownwidth;
		LogPrint.LogOut("ContactDetailScreen", "OptionMenu height Y = " +y);
		int dropdownheightmax = getWindowManager().getDefaultDisplay().getHeight();
		dropdownheight = dropdownheightmax/4*3;


		showDropDownOptionMenu(x,y,dropdownwidth,dropdownheight);
	}


	public View mLocalView;
	public View mWhatshotView;
	public View mFeaturedView;

	public boolean LocalTab_initialized;
	public boolean Whatshot_initialized;
	public boolean FeatureTab_initialized = false;
	int contactID;
	String phonenumber;


	/**
	 * Adds the three tabs in the order hot, featured, local. Each setIndicator call is paired with
	 * addPage on the same tag, so the adapter's page index for a tag equals the tab index that
	 * onTabChanged and onPageSelected exchange. Reordering one sequence without the other would
	 * show the wrong page.
	 */
	private void initTabHost()
	{
		try
		{

			long old = System.currentTimeMillis();

			setIndicator(R.drawable.tabhost_icon_history, TABID_WHATSHOT, R.string.theme_whatshot,R.id.manage_themes_layout_whatshot);
			tabpageadapter.addPage(TABID_WHATSHOT,R.layout.manage_theme_app_page_whatshot);				

			setIndicator(R.drawable.tabhost_icon_contact,TABID_FEATURE, R.string.theme_featured,R.id.manage_themes_layout_featured);
			tabpageadapter.addPage(TABID_FEATURE,R.layout.manage_theme_app_page_feature);

			setIndicator(R.drawable.tabhost_icon_history_sms, TABID_LOCAL, R.string.theme_local,R.id.manage_themes_layout_local);
			tabpageadapter.addPage(TABID_LOCAL,R.layout.manage_theme_app_page_local);				



			// Counts the indicator views that were actually added; a setIndicator call that failed
			// leaves fewer.
			int numberOfTabs = myTabhost.getTabWidget().getChildCount();

			for (int i = 0; i < numberOfTabs; i++)

			{

				// Returning false leaves the touch unconsumed, so the TabHost still handles tab
				// taps as usual.
				myTabhost.getTabWidget().getChildAt(i).setOnTouchListener(new OnTouchListener(){

					@Override

					public boolean onTouch(View v, MotionEvent event) {

						return false;

					}

				});

			}

			long now = System.currentTimeMillis();
			LogPrint.LogOut(TAG, "Init TabHost used time = " +(now-old));

		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
		}
	}





	/**
	 * Inflates a custom indicator view, tags it with tagid, labels it from mResource, and
	 * registers a TabSpec whose content is the view viewid inside the TabHost layout. If the label
	 * view is missing, that is logged and the tab is still added. If inflation returns null,
	 * setTag throws and the tab is skipped.
	 */
	private void setIndicator(int drawable, String tagid, int resid, int viewid) {



		try
		{

			View tabView = LayoutInflater.from(this).inflate(R.layout.theme_manager_activity_tab, null);

			if (tabView==null)
			{
				LogPrint.LogOut(TAG, "LocalView is null");
			}
			tabView.setTag(tagid);

			TextView text = (TextView)tabView.findViewById(R.id.callerid_activity_tab_text);
			
			if (text!=null)
			{
				text.setText(mResource.getString(resid));
				text.setTextSize(15);		

			}
			else
			{

				LogPrint.LogOut(TAG, "Can not find viewid "+ R.id.callerid_activity_tab_text);

			}

			if (myTabhost==null)
			{
				LogPrint.LogOut(TAG, "myTabhost is NULL");

			}
			else
			{
				TabHost.TabSpec tabSpec = myTabhost.newTabSpec(tagid);
				tabSpec.setIndicator(tabView);
				tabSpec.setContent(viewid);
				myTabhost.addTab(tabSpec);
			}
		}

		catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
		}


	}

	
	private static final int USAGE_THEME = 2;

	private int mUsage;

	/**
	 * Handler on the theme-loading HandlerThread. All refresh and download work is posted here, so
	 * it runs off the UI thread and in posting order.
	 */
	private Handler handler_DB;
	private HandlerThread handlerThread;

	/**
	 * Themes found installed on the device. getLocalInstalledThemePackages rebuilds this list, and
	 * DispatchThemesToList then re-sorts it and marks the selected entry.
	 */
	protected ArrayList<ThemeItem> itemlistlocal = new ArrayList<ThemeItem>();

	/**
	 * The full catalogue read from the cached JSON file, or the built-in themearray entries when
	 * that file yields nothing. DispatchThemesToList splits it into the hot and featured lists.
	 */
	protected ArrayList<ThemeItem> itemliststored_remote = new ArrayList<ThemeItem>();

	/**
	 * Catalogue entries that are neither installed nor in the hot list, sorted by priority.
	 */
	protected ArrayList<ThemeItem> itemlist_featured = new ArrayList<ThemeItem>();

	/**
	 * Up to six entries that are not installed and have a nonzero priority below 50, or the
	 * built-in hot defaults when none qualify.
	 */
	protected ArrayList<ThemeItem> itemlist_hot = new ArrayList<ThemeItem>();


	private Button mmanagetheme_getmore;

	/**
	 * Frees the cached grid bitmaps, stops UI messages by nulling the static handler, and quits
	 * the worker looper. Work still queued on handler_DB is discarded by quit.
	 */
	@Override
	protected void onDestroy()
	{
		if (madapter_hot!=null)
		{
			madapter_hot.clearAllCachedBitmap();
		}
		if (madapter_featured!=null)
		{
			madapter_featured.clearAllCachedBitmap();
		}

		if (madapter_local!=null)
		{
			madapter_local.clearAllCachedBitmap();
		}


		if (mUIthreadHandler!=null)
		{
			mUIthreadHandler=null;
		}


		if(handlerThread!=null)
		{
			handlerThread.quit();
			handlerThread=null;
		}

		handler_DB=null;  // let default GC collect it

		super.onDestroy();

	}
	private SharedPreferences msettings_app;
	private SharedPreferences msettings_private;

	private ThemeGridAdapter madapter_hot;

	private ThemeGridAdapter madapter_featured;

	private ThemeGridAdapter madapter_local;
	/**
	 * Binds the hot grid to itemlist_hot through a fresh adapter and sets its click handlers. The
	 * list may still be empty here; it is replaced when MESSAGE_THEME_PACKAGE_LOADED arrives. Each
	 * doFill_* call overwrites mmanagetheme_getmore with the button from its own page.
	 */
	public void doFill_Whatshot(){
		try{
			LogPrint.LogOut(TAG, "doFill_Whatshot Called");

			GridView themlistgrid= (GridView)findViewById(R.id.managetheme_app_themelist_whatshot);
			madapter_hot = new ThemeGridAdapter(this);

			mmanagetheme_getmore = (Button)findViewById(R.id.managetheme_app_viewmorefrommarket_whatshot);
			if(mmanagetheme_getmore!=null)
			{
				mmanagetheme_getmore.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						try
						{
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri data = Uri.parse ("https://play.google.com/store/search?q=inteligeen.rocketdial.theme.");
							intent.setData(data);

							self.startActivity(intent);

						} catch (Exception e) {
							LogPrint.LogException(TAG,e);

						}


					}

				});

			}

			if(msettings_app==null)
			{
				msettings_app= PreferenceManager.getDefaultSharedPreferences(self);								

			}

			LogPrint.LogOut(TAG, "itemlist_hot size = " + itemlist_hot.size());
			madapter_hot.setList(itemlist_hot);
			themlistgrid.setAdapter(madapter_hot);

			// A long press offers rate and install or uninstall for every theme except the entry
			// whose package is the app itself. The handler returns true in both cases, so the
			// press is always consumed.
			themlistgrid.setOnItemLongClickListener(new OnItemLongClickListener(){

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int pos, long id) {
					final ThemeItem user  = (ThemeItem)madapter_hot.getItem(pos);
					if(user.themepackagename==null||!user.themepackagename.equals("belvenex.rocketdial.pro"))
					{

						ActionOnLongClickOnTheme(user);

					}


					return true;
				}

			});


			// A tap acts only when the theme is not installed. createPackageContext succeeds for
			// an installed package, in which case nothing happens; otherwise the theme's store
			// page opens.
			themlistgrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {

					try{


						ThemeItem user  = (ThemeItem)madapter_hot.getItem(pos);
						if(user!=null)
						{



							{

								String packagename =user.themepackagename;
								boolean bPlayInstalled = false;


								try
								{
									Context ctx =self.createPackageContext(packagename,
											Context.CONTEXT_IGNORE_SECURITY);
								}
								catch (Exception e)
								{
									// theme not installed: open its store page
									try 
									{
										// Throws when the Play Store app is absent. The intent is
										// then left unpinned, and any app that handles the market
										// URI may open it.
										getPackageManager().getPackageInfo("com.android.vending", 0);
										bPlayInstalled = true;
									}
									catch (Exception e2) {


									}


									Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" 
											+ packagename));
									marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									if (bPlayInstalled)
									{
										// Restricts the intent to the Play Store app when that app
										// is present.
										marketIntent.setPackage("com.android.vending");
									}






									startActivity(marketIntent);

									{

										// Copied to a final local so the posted Runnable can
										// capture it. BBM_TouchAPP then runs on the worker thread
										// after any refresh already queued there.
										final String packagenametotouch = packagename;

										if (handler_DB!=null)
										{
											handler_DB.post(new Runnable()
											{

												@Override
												public void run() {
													Common.BBM_TouchAPP(self,packagenametotouch);	



												}



											});

										}




									}




								}




							}

						}



					}
					catch (Exception e)
					{
						LogPrint.LogException(TAG,e);

					}

				}

			}
					);




		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG,e);


		}

	}
	private ThemeItem[] themearray;
	private ThemeItem[] themearray_hottemp;
	/**
	 * Binds the local grid and records the skin in use on entry. skinchoose defaults to "1", and a
	 * value that fails to parse also leaves 1. The same value seeds both mInitialSkin and
	 * currentSkin, so onBackPressed sees a change only after a tap here applies a different id.
	 */
	public void doFill_Local() {
		try{
			LogPrint.LogOut(TAG, "doFill_Local Called");


			GridView themlistgrid= (GridView)findViewById(R.id.managetheme_app_themelist_local);
			madapter_local = new ThemeGridAdapter(this);

			mmanagetheme_getmore = (Button)findViewById(R.id.managetheme_app_viewmorefrommarket_local);
			if(mmanagetheme_getmore!=null)
			{
				mmanagetheme_getmore.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						try
						{
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri data = Uri.parse ("https://play.google.com/store/search?q=inteligeen.rocketdial.theme.");
							intent.setData(data);

							self.startActivity(intent);

						} catch (Exception e) {
							LogPrint.LogException(TAG,e);

						}


					}

				});

			}

			if(msettings_app==null)
			{
				msettings_app= PreferenceManager.getDefaultSharedPreferences(self);								

			}

			// selectedskin is static and shared with DispatchThemesToList on the worker thread,
			// which overwrites it on each refresh.
			selectedskin=0;

			 mSkinUsed =  msettings_app.getString("skinchoose", "1");

			//default value, sdark orig
			selectedskin = 1;


			if (mSkinUsed!=null)
			{
				try
				{
					selectedskin=  Integer.parseInt(mSkinUsed);
				}
				catch(Exception e)
				{
					LogPrint.LogException(TAG,e);

				}


			}

			mInitialSkin = selectedskin;
			currentSkin= selectedskin;


			LogPrint.LogOut(TAG, "itemlistlocal size = " + itemlistlocal.size());
			madapter_local.setList(itemlistlocal);
			themlistgrid.setAdapter(madapter_local);

			themlistgrid.setOnItemLongClickListener(new OnItemLongClickListener(){

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int pos, long id) {
					final ThemeItem user  = (ThemeItem)madapter_local.getItem(pos);
					if(user.themepackagename==null||!user.themepackagename.equals("belvenex.rocketdial.pro"))
					{

						ActionOnLongClickOnTheme(user);

					}


					return true;
				}

			});

			// Applies a theme. If the package resolves, the item is marked in the adapter, its id
			// and package name are stored, and currentSkin is updated. If the package does not
			// resolve, the store page opens instead and the settings are left untouched.
			themlistgrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {

					try{

						if(msettings_app==null)
						{
							msettings_app= PreferenceManager.getDefaultSharedPreferences(self);								

						}
						String selectedskin= msettings_app.getString("choose_callerid_style", "2");

						if (selectedskin!=null)
						{
							int temp =  Integer.parseInt(selectedskin);


						}


						ThemeItem user  = (ThemeItem)madapter_local.getItem(pos);
						if(user!=null)
						{



							{

								String packagename =user.themepackagename;
								boolean changesucccess=false;

								try
								{
									Context ctx =self.createPackageContext(packagename,
											Context.CONTEXT_IGNORE_SECURITY);

									changesucccess = true;

								}
								catch (Exception e)
								{
									Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" 
											+ packagename));
									marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);



									startActivity(marketIntent);

								}


								if (changesucccess)
								{
									madapter_local.setSelectedItem(user);
									if(msettings_app==null)
									{
										msettings_app= PreferenceManager.getDefaultSharedPreferences(self);								

									}
									// commit writes synchronously, so the read-back below sees the
									// new id. If the item's package is null, the concatenation
									// stores the text "null".
									Editor edit = msettings_app.edit();
									edit.putString("skinchoose", ""+user.id);

									edit.putString("THEME_PACKAGE_NAME_SELECTED", ""+user.themepackagename);

									edit.commit();

									LogPrint.LogOut(TAG, "Write to db, skinchoosekey = "+ user.id +" user.themepackagename = "+user.themepackagename );

									String temp =  msettings_app.getString("skinchoose", "1");

									LogPrint.LogOut(TAG, "Read Back from setting, skinchoosekey = "+ temp );

									currentSkin = user.id;

									madapter_local.notifyDataSetChanged();

									// Records the change both here and in the static RocketDial
									// field, which outlives this activity.
									mSettingChanged = true;
									RocketDial.bSettingchanged = true;
									LogPrint.LogOut(TAG, "mInitialSkin = " + mInitialSkin  +" currentSkin = " + currentSkin);

								}

							}

						}



					}
					catch (Exception e)
					{
						LogPrint.LogException(TAG,e);

					}

				}

			}
					);


		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG,e);


		}

	}

	/**
	 * mInitialSkin is the skin id when the local grid was filled, and currentSkin follows taps
	 * that apply a theme. onBackPressed compares the two.
	 */
	private int mInitialSkin;
	private int currentSkin;
	protected boolean mSettingChanged;

	private String mSkinUsed;

	/**
	 * Static, and written from both the UI thread and the worker thread.
	 */
	private static int selectedskin;


	/**
	 * Binds the featured grid to itemlist_featured in the same way as the hot grid. This adapter
	 * is told to show a new tag on items whose priority is zero.
	 */
	public void doFill_Featured() 
	{

		try{
			LogPrint.LogOut(TAG, "doFill_Featured Called");

			GridView themlistgrid= (GridView)findViewById(R.id.managetheme_app_themelist_feature);
			madapter_featured = new ThemeGridAdapter(this);
			madapter_featured.bShowNewTagForPrioityZero = true;

			mmanagetheme_getmore = (Button)findViewById(R.id.managetheme_app_viewmorefrommarket_feature);
			if(mmanagetheme_getmore!=null)
			{
				mmanagetheme_getmore.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						try
						{
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri data = Uri.parse ("https://play.google.com/store/search?q=inteligeen.rocketdial.theme.");
							intent.setData(data);

							self.startActivity(intent);

						} catch (Exception e) {
							LogPrint.LogException(TAG,e);

						}


					}

				});

			}

			if(msettings_app==null)
			{
				msettings_app= PreferenceManager.getDefaultSharedPreferences(self);								

			}

			// Resets the shared static. DispatchThemesToList reassigns it from skinchoose before
			// it computes the local selection marks, so those marks do not depend on this reset.
			selectedskin=0;


			madapter_featured.setList(itemlist_featured);
			themlistgrid.setAdapter(madapter_featured);

			themlistgrid.setOnItemLongClickListener(new OnItemLongClickListener(){

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int pos, long id) {
					final ThemeItem user  = (ThemeItem)madapter_featured.getItem(pos);
					if(user.themepackagename==null||!user.themepackagename.equals("belvenex.rocketdial.pro"))
					{

						ActionOnLongClickOnTheme(user);

					}


					return true;
				}

			});
			themlistgrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {

					try{


						ThemeItem user  = (ThemeItem)madapter_featured.getItem(pos);
						if(user!=null)
						{



							{

								String packagename =user.themepackagename;
								boolean bPlayInstalled = false;


								try
								{
									Context ctx =self.createPackageContext(packagename,
											Context.CONTEXT_IGNORE_SECURITY);
								}
								catch (Exception e)
								{
									// theme not installed: open its store page
									try 
									{
										getPackageManager().getPackageInfo("com.android.vending", 0);
										bPlayInstalled = true;
									}
									catch (Exception e2) {


									}


									Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" 
											+ packagename));
									marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									if (bPlayInstalled)
									{
										marketIntent.setPackage("com.android.vending");
									}






									startActivity(marketIntent);

									{

										final String packagenametotouch = packagename;

										if (handler_DB!=null)
										{
											handler_DB.post(new Runnable()
											{

												@Override
												public void run() {
													Common.BBM_TouchAPP(self,packagenametotouch);	



												}



											});

										}




									}




								}




							}

						}



					}
					catch (Exception e)
					{
						LogPrint.LogException(TAG,e);

					}

				}

			}

					);


		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG,e);


		}


	}

	/**
	 * A fixed id, so a repeated notify replaces the earlier new-theme notification instead of
	 * adding another.
	 */
	static final int THEME_UPDATE_NOTIFICATION_ID = 10;



	/**
	 * Shared by the system options menu and the drop-down menu, so both end up in
	 * handleOptionMenuSelected.
	 */
	private static final int MENU_REFRESH_THEME = Menu.FIRST;



	/**
	 * Shows a two-item chooser. Item 0 always opens the theme's store page. Item 1 is uninstall
	 * when isThemeInstalled reports the package resolves, and install (the same store page)
	 * otherwise. installed is captured when the dialog opens, so a package change while it is open
	 * is not noticed.
	 */
	protected void ActionOnLongClickOnTheme(final ThemeItem user) {


		String[] actionlist;

		final String packagename = user.themepackagename;

		boolean installed = isThemeInstalled(packagename);

		if (installed)
		{
			actionlist = new String[] {mResource.getString(R.string.rate), mResource.getString(R.string.uninstall),
					};

		}
		else
		{
			actionlist = new String[] {mResource.getString(R.string.rate), mResource.getString(R.string.install),
					};
		}

		MyMessageDialog groupselection = new MyMessageDialog.Builder(self).setTitle(mResource.getString(R.string.select_operation))
				.setItems(actionlist,

						new DialogInterface.OnClickListener() {

							@Override

							public void onClick(DialogInterface dialog, int which) {

								// which is the index into actionlist, so the case order must match
								// the array order.
								switch (which) {


								case 0:  //rate



								{

									try


									{
										boolean bPlayInstalled = false;
										try 
										{
											getPackageManager().getPackageInfo("com.android.vending", 0);
											bPlayInstalled = true;
										}
										catch (Exception e) {


										}





										try

										{




											Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" 
													+ packagename));
											marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											if (bPlayInstalled)
											{
												marketIntent.setPackage("com.android.vending");
											}



											startActivity(marketIntent);



										}

										catch(Exception e){
											LogPrint.LogException(TAG,e);


										}
									}
									catch(Exception e){
										LogPrint.LogException(TAG,e);


									}


									break;

								}

								case 1: //uninstall or install

								{


									try
									{

										if (installed)
										{
											try{
												// ACTION_DELETE with a package: URI asks the system
												// to uninstall that package after the user confirms.
												Uri packageURI = Uri.parse("package:"+packagename);
												Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
												startActivity(intent);
											}
											catch(Exception e)
											{
												LogPrint.LogException(TAG,e);

											}
										}
										else
										{

											{

												boolean bPlayInstalled = false;
												try 
												{
													getPackageManager().getPackageInfo("com.android.vending", 0);
													bPlayInstalled = true;
												}
												catch (Exception e) {


												}


												Intent installintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" 
														+ packagename));
												installintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												if (bPlayInstalled)
												{
													installintent.setPackage("com.android.vending");
												}






												startActivity(installintent);

											}



										}







									}


									catch(Exception e)
									{
										LogPrint.LogException(TAG,e);

									}




									break;





								}


								}

							}

						}).create();
		groupselection.setCanceledOnTouchOutside(true);

		groupselection.show();


	}






	/**
	 * The order of steps matters: window features before setContentView, the locale resources
	 * before doFill reads mResource, and the worker handler before onResume posts to it. The
	 * Screen extra picks the starting tab: 1 opens featured, 2 opens local, and any other value
	 * leaves the first tab. FromRocketDialMain turns on the prompt in onBackPressed. Any exception
	 * is logged, and the rest of the setup is skipped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try
		{


			super.onCreate(savedInstanceState);
			self = this;
			mUsage = USAGE_THEME;

			// Window features must be requested before setContentView adds content.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE); // disable title bar
			initApplicationLocale();

			//default value

			ThemeItem[] themearray_def = {

					new ThemeItem(1,getString(R.string.theme_darkorig),"belvenex.rocketdial.pro",R.drawable.theme_screen_dark_orig,true,false),
					new ThemeItem(2,getString(R.string.theme_vitaminkablack),"inteligeen.rocketdial.theme.vitaminka",R.drawable.theme_screen_vitaminka,false,false),
					new ThemeItem(3,getString(R.string.theme_lightskin),"inteligeen.rocketdial.theme.origlight",R.drawable.theme_screen_lightskin,false,false),
					new ThemeItem(4,getString(R.string.theme_inkpainting),"inteligeen.rocketdial.theme.inkpainting",R.drawable.theme_screen_inkpainting,false,false),
					new ThemeItem(5,getString(R.string.theme_neonblack),"inteligeen.rocketdial.theme.neonblack",R.drawable.theme_screen_neon_black,false,false),
					new ThemeItem(6,getString(R.string.theme_ukr_black),"inteligeen.rocketdial.theme.ukrdark",R.drawable.theme_screen_ukr_black,false,false),
					new ThemeItem(7,getString(R.string.theme_fresh_light),"inteligeen.rocketdial.theme.freshlight",R.drawable.theme_screen_fresh_light,false,false),
					new ThemeItem(8,getString(R.string.theme_ics_dark),"inteligeen.rocketdial.theme.ics",R.drawable.theme_screen_dark_ics,false,false),
					new ThemeItem(9,getString(R.string.theme_spring),"inteligeen.rocketdial.theme.spring",R.drawable.theme_screen_spring,false,false),


			};


			// Fallback hot entries, used by DispatchThemesToList only when no catalogue entry
			// qualifies for the hot list. That method changes these objects in place.
			ThemeItem[] themearray_hot_def = {

					new ThemeItem(8,getString(R.string.theme_ics_dark),"inteligeen.rocketdial.theme.ics",R.drawable.theme_screen_dark_ics,false,false),
					new ThemeItem(19,"Moto Blue","inteligeen.rocketdial.theme.themeid19",R.drawable.theme_screen_moto_blue,false,false),
			};

			// Kept as fields because themearray feeds both the empty-catalogue fallback and the
			// installed-package scan. It is reused across refreshes, so its items carry status and
			// priority values set by earlier passes.
			themearray=themearray_def;
			themearray_hottemp = themearray_hot_def;

			// Set before setContentView so the window is created with hardware acceleration when
			// the flag allows it.
			if (Build.VERSION.SDK_INT >= 11 && RD_Configuration.b_Config_UseHardwareAcceleration)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

			}




			if (RD_Configuration.b_Config_EnableFullScreenMode)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

			}

			if (!RD_Configuration.b_Config_EnableAutoRotation)
			{
				// The second call replaces the first, so NOSENSOR is the orientation that takes
				// effect.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}

			bfromRocketDialmain=false;
			{

				nScreenToSwitch=0;

				mIntent = getIntent();
				if(mIntent!=null)
				{




					String componentName = mIntent.getComponent().getClassName();


					if (null!=componentName&&componentName.equals("belvenex.rocketdial.pro.ManageThemes.ManageThemes"))
					{

						mUsage = USAGE_THEME;
					}

					Bundle b = mIntent.getExtras();

					if(b!=null)
					{
						// Only callers that pass this extra set it. It defaults to false, which
						// turns off the prompt on back.
						bfromRocketDialmain = b.getBoolean("FromRocketDialMain", false);
						{
							nScreenToSwitch = b.getInt("Screen",0);
						}



					}


				}

			}



			setContentView(R.layout.manage_themes);

			// Copies the hardware-acceleration preference into RD_Configuration. This runs after
			// the window-flag check above, so the value read now only affects later checks of that
			// flag.
			readPrefrerence(self);
			doFill();




			{

				// Creates the worker looper once. handler_DB is bound to it and stays usable until
				// onDestroy quits the thread.
				if (handlerThread==null)
				{

					handlerThread = new HandlerThread("themeloadingthread");

					handlerThread.start();

				}

				if (handler_DB==null)
				{
					handler_DB = new Handler(handlerThread.getLooper());

				}

			}



			// Created without a Looper argument, so it binds to the looper of the thread running
			// onCreate, the main thread. Its callbacks may therefore touch views and adapters.
			mUIthreadHandler = new Handler()
			{


				public void handleMessage(Message msg){

					String message = (String) (msg.obj);  



					if(message!=null)

					{

						LogPrint.LogOut(TAG, "REviced Message +"+ message );



						// Re-attaches the list fields because the worker assigns new ArrayList
						// objects rather than changing the ones the adapters hold. An adapter that
						// is still null because its page has not been filled is skipped; it picks
						// up the list in its doFill_* call.
						if (message.equals(MESSAGE_THEME_PACKAGE_LOADED))
						{

							if (madapter_featured!=null)
							{
								LogPrint.LogOut(TAG, "madapter_featured is NULL");
								madapter_featured.setList(itemlist_featured);
								madapter_featured.notifyDataSetChanged();
							}


							if (madapter_local!=null)
							{
								LogPrint.LogOut(TAG, "madapter_local is NULL");
								madapter_local.setList(itemlistlocal);
								madapter_local.notifyDataSetChanged();
							}

							if (madapter_hot!=null)
							{
								LogPrint.LogOut(TAG, "madapter_hot is NULL");
								madapter_hot.setList(itemlist_hot);
								madapter_hot.notifyDataSetChanged();

							}


							{
								// Dismisses whichever wait dialog was shown last. refreshThemeList
								// can send this message twice, and the first arrival already
								// closes the dialog.
								if(mWaitdialog!=null)
								{
									mWaitdialog.dismiss();
								}
							}



						}





					}




				}



			};


			// An indeterminate spinner with no text, closed by the first
			// MESSAGE_THEME_PACKAGE_LOADED, which the refresh posted by onResume sends.
			mWaitdialog = ProgressDialog.show(self,"", "", true);


			if (nScreenToSwitch!=0)
			{
				if (nScreenToSwitch ==1)
				{

					myTabhost.setCurrentTabByTag(ManageThemes.TABID_FEATURE);


				}
				else if (nScreenToSwitch==2)
				{


					myTabhost.setCurrentTabByTag(ManageThemes.TABID_LOCAL);

				}




			}
		}


		catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
			LogPrint.LogOut(TAG, e.getMessage());

		}



	}
	/**
	 * Runs on the worker thread. It first publishes what is already on the device, the installed
	 * packages plus the cached catalogue, so the grids fill quickly. If featchremote is set, it
	 * then refreshes the catalogue from the server (throttled unless forceremote) and publishes
	 * again. bNewThemeAppeared is set only when the old cached count was nonzero and the new count
	 * is larger: 10 cached and 12 fetched gives true, while 0 cached gives false whatever arrives.
	 */
	protected void refreshThemeList(boolean featchremote, boolean forceremote) {
		LogPrint.LogOut(TAG, "Start to fetch Theme lists.........");
		ArrayList<ThemeItem> lineup = new ArrayList<ThemeItem>();

		itemlistlocal = getLocalInstalledThemePackages(self);
		if (itemlistlocal!=null&&itemlistlocal.size()!=0)
		{
			LogPrint.LogOut(TAG, "Succesfully to get Installed/Local Theme Package ,size = " + itemlistlocal.size());
		}
		else
		{
			LogPrint.LogOut(TAG, "Failed to get Installed/Local Theme Package ");
		}

		// A missing or unreadable cache leaves ret null and keeps the previous
		// itemliststored_remote.
		ThemeJSONResult  ret= Common.util_getLocalStoredRemotePackageInfo(self,"/sdcard/rocketdial/themes/theme_json.txt",0);

		if (ret != null)
		{
			itemliststored_remote = ret.themelist;
		}



		if(itemliststored_remote!=null)
		{
			// Remembers the cached count before the download replaces the list.
			oldremotethemelist =  itemliststored_remote.size();
		}

		if (itemliststored_remote!=null&&itemliststored_remote.size()!=0)
		{
			LogPrint.LogOut(TAG, "Succesfully to get Stored remote Theme Package  ,size = " + itemliststored_remote.size());
		}
		else
		{
			LogPrint.LogOut(TAG, "Failed to get Stored remote Theme Package ");
		}

		DispatchThemesToList();

		SendMessageToUIThread(MESSAGE_THEME_PACKAGE_LOADED);


		if (featchremote)
		{
			boolean checktime = true;

			if(forceremote)
			{
				checktime = false;
			}
			// checktime is the inverse of forceremote, so a forced refresh ignores the last-check
			// timestamp.
			itemliststored_remote = getRemoteThemePackeages(self, checktime);

			{
				bNewThemeAppeared=false;
				if (itemliststored_remote!=null&&itemliststored_remote.size()!=0
						&&oldremotethemelist!=0
						&&itemliststored_remote.size()>oldremotethemelist) // new theme added
				{

					bNewThemeAppeared=true;

				}
			}

			DispatchThemesToList();
			SendMessageToUIThread(MESSAGE_THEME_PACKAGE_LOADED);

		}






	}
	/**
	 * Number of cached catalogue entries before the latest download, used to detect newly added
	 * themes.
	 */
	protected int oldremotethemelist;
	protected boolean bNewThemeAppeared;
	protected boolean bFirstTimeRefresh;
	/**
	 * Rebuilds itemlist_hot, itemlist_featured and itemlistlocal from itemliststored_remote and
	 * itemlistlocal. The items are shared objects, not copies, so the status, priority and
	 * isSelected values set here are seen by every list that holds them. It reads msettings_app,
	 * which initApplicationLocale sets in onCreate. If msettings_app were null, the exception
	 * would be logged and the local-list pass skipped.
	 */
	public void DispatchThemesToList()
	{

		try
		{


			ArrayList<ThemeItem> lineup= new ArrayList<ThemeItem>();

			ArrayList<ThemeItem> featurelist = new ArrayList<ThemeItem>();
			ArrayList<ThemeItem> hotlist =new ArrayList<ThemeItem>();



			if (itemliststored_remote==null)
			{
				itemliststored_remote = new ArrayList<ThemeItem>();
			}

			// The same list object, not a copy, so the built-in entries added below also appear in
			// temp.
			ArrayList<ThemeItem> temp = (ArrayList<ThemeItem>)itemliststored_remote;

			if (itemliststored_remote==null||itemliststored_remote.size()==0)
			{

				// Empty catalogue: falls back to the built-in themes, all at priority 99. None of
				// them can qualify for the hot list (priority below 50), so the hot defaults are
				// used instead.
				for(int i =0 ; i< themearray.length; i++)
				{


					ThemeItem item = themearray[i];
					item.type = 0;
					item.theme_status=0;
					item.themepriority =99;
					item.isSelected = false;

					itemliststored_remote.add(item);

				}

			}






			LogPrint.LogOut(TAG, "DispatchThemesToList: itemliststored_remote size = " + itemliststored_remote.size());




			SortThelist_Theme_Priority(temp);


			for (int i = 0 ; i< temp.size(); i++)

			{


				{
					ThemeItem item = temp.get(i);


					// Installed entries are matched by numeric id, not by package name. A match
					// sets theme_status 1, which keeps the item out of both the hot and the
					// featured list.
					for (int j =0 ; j<itemlistlocal.size();j++)
					{
						ThemeItem tempitem = itemlistlocal.get(j);



						if (tempitem.id== item.id)
						{

							item.theme_status =1;
							break;

						}


					}

					// Each item is then offered to PutToFeatureList. An item just placed in
					// hotlist carries theme_status 2 and is skipped there, so it lands in at most
					// one of the two lists.
					if(!PutToHotList(item,hotlist))
					{

						PutToFeatureList(item,featurelist);

					}



				}


			}






			LogPrint.LogOut(TAG, "DispatchThemesToList: Get HotList size = " + hotlist.size());

			// No catalogue entry qualified, so the built-in hot defaults are shown; their
			// theme_status is left as it was.
			if (hotlist.size()==0)
			{

				for(int i =0 ; themearray_hottemp!=null&&i< themearray_hottemp.length; i++)
				{


					ThemeItem item = themearray_hottemp[i];
					item.type = 0;

					hotlist.add(item);

				}

			}





			SortThelist_Theme_Priority(hotlist);

			itemlist_hot = hotlist;



			SortThelist_Theme_Priority(featurelist);




			itemlist_featured = featurelist;





			// Reads the applied theme id. Both the default "1" and an unparsable value give 1.
			mSkinUsed =  msettings_app.getString("skinchoose", "1");

			//default value, sdark orig
			selectedskin = 1;


			if (mSkinUsed!=null)
			{
				try
				{
					selectedskin=  Integer.parseInt(mSkinUsed);
				}
				catch(Exception e)
				{
					LogPrint.LogException(TAG,e);

				}


			}


			//update the list in theme table
			{

				// clone is shallow: the new list holds the same ThemeItem objects, so the package
				// fix and isSelected flags below also change those objects wherever else they are
				// held.
				ArrayList<ThemeItem> listlocal = (ArrayList<ThemeItem>)itemlistlocal.clone();
				SortThelist_Theme_Priority(listlocal);

				for(int i = 0 ; i< listlocal.size(); i++)
				{
					ThemeItem item = listlocal.get(i);



					// An entry whose package is "-1" is treated as the app's own built-in theme
					// and given the app's package name, which the long-click handlers exclude.
					if(item !=null&&item.themepackagename!=null&&item.themepackagename.equals("-1"))
					{
						item.themepackagename = "belvenex.rocketdial.pro";

					}





					// Marks exactly the items whose id equals selectedskin. With duplicate ids
					// more than one is marked, and with no match none is.
					if (item.id==selectedskin)
					{
						item.isSelected = true;
					}
					else
					{
						item.isSelected = false;
					}
				}

				itemlistlocal = listlocal;

			}





		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG,e);



		}
	}



	/**
	 * Adds the item unless it is installed (status 1) or already in the hot list (status 2). An
	 * added item is reset to status 0 and unselected. Returns whether the item was added; a null
	 * argument returns false.
	 */
	private boolean PutToFeatureList(ThemeItem item, ArrayList<ThemeItem> featurelist) {

		boolean added = true;

		if (item==null||featurelist==null)
		{
			added = false;

		}
		else
		{

			if (item.theme_status!=2&&item.theme_status!=1)
			{

				item.theme_status=0;
				item.isSelected = false;
				featurelist.add(item);

			}
			else
			{


				LogPrint.LogOut(TAG, "PutToFeatureList: This theme is installed, ignore... ");

				added= false;
			}




		}

		return added;


	}

	/**
	 * Accepts an item that is not installed and has a nonzero priority below 50, up to six items
	 * (a 2 by 3 grid). Accepted items get status 2. Because the list arrives sorted ascending, the
	 * first six qualifying priorities win: for 3, 10, 10, 20, 45, 48, 49 all are kept except 49.
	 * Priority 0 is excluded here, so those items go to the featured list.
	 */
	private boolean PutToHotList(ThemeItem item, ArrayList<ThemeItem> hotlist) {


		boolean added = false;

		if(item!= null&& hotlist!=null)
		{

			if ( item.theme_status!=1&&item.themepriority!=0&&item.themepriority < 50)// not installed and high priority
			{


				if(hotlist.size()<6)   // 2*3 
				{

					item.theme_status=2;
					item.isSelected = false;
					hotlist.add(item);


				}


			}




		}

		return added;


	}

	/**
	 * Downloads the catalogue into the cache file at most once per 12 hours (43200000 ms) unless
	 * checktime is false, then parses and returns the cached file. A skipped or failed download
	 * therefore returns the previous cache, and the method returns null only when no readable
	 * cache exists. The check time is stored only when the download helper returns 0 or 5.
	 */
	protected ArrayList<ThemeItem> getRemoteThemePackeages(Context context, boolean checktime) {

		try
		{



			LogPrint.LogOut(TAG, "Start to get remote Theme Packages .....");
			String uristr="http://203.0.113.10/rocketdial/release/checkthemeupdate.php?";
			// msettings_private is assigned here. The runnable from onResume that stamps the check
			// time relies on this having run first on the same thread.
			msettings_private= this.getSharedPreferences("ROCKETDIAL2.6", MODE_PRIVATE);



			long lastthemeservercheckedvalue = msettings_private.getLong("LAST_THEME_SERVER_CHECKTIME", 0);


			long now = System.currentTimeMillis();

			// For example, with the last check at t: at t + 11 h the fetch is skipped, and at t +
			// 13 h it runs. A stored 0 means the server was never checked, so the first run always
			// fetches.
			if (checktime&& now - lastthemeservercheckedvalue < 43200000L)

			{

				LogPrint.LogOut(TAG, "It's within a day , stop fetching from server, now = "+ now + "  stored timevalue = " +lastthemeservercheckedvalue);

			}

			else

			{
				String filename = "theme_json.txt";


				int ret =    Common.util_downloadFromUrl( uristr, "/sdcard/rocketdial/themes/", filename);

				if (ret==0||ret==5) //success and no file retrived
				{


					LogPrint.LogOut(TAG, "Download file from URI "+ uristr + " successfully" );

					if (msettings_private!=null)
					{
						Editor ed = msettings_private.edit();
						long now1 = System.currentTimeMillis();

						ed.putLong("LAST_THEME_SERVER_CHECKTIME", now1);





						ed.commit();
					}



				}



				else

				{

					LogPrint.LogOut(TAG, "Failedto Download file from URI:" + uristr );

				}

			}

		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG,e);


		}


		ThemeJSONResult  ret= Common.util_getLocalStoredRemotePackageInfo(context,"/sdcard/rocketdial/themes/theme_json.txt",0);

		if (ret != null)
		{
			return ret.themelist;

		}

		return null; 

	}


	/**
	 * Rebuilt every time the menu opens, so the menu always holds exactly one refresh item.
	 */
	private void checkInitOptionMenu() {
		menu_list= new ArrayList<PreferenceItem>();

		menu_list.add(new PreferenceItem (-1, MENU_REFRESH_THEME, mResource.getString(R.string.refresh), null,false,false, false, false));




	}
	private final static String COMPONENT_MANAGE_THEMES = "belvenex.rocketdial.pro.ManageThemes.ManageThemes";


	/**
	 * Builds the drop-down from menu_list and passes a tapped item's command id to
	 * handleOptionMenuSelected, the same path the system options menu uses. The menu is shown
	 * anchored to the pager view.
	 */
	public void showDropDownOptionMenu(int x, int y, int width, int height)
	{
		checkInitOptionMenu();

		PreferenceAdapter preferenceAdapter = new PreferenceAdapter(self, menu_list);

		final DropDownMenuBuilder menuBuilder = new  DropDownMenuBuilder(self);
		menuBuilder.setHeight(height).setPosition(x, y).setTitle("").setOnClickListener(new OnItemClickListener() {

			private String TAG = "OnItemClickListener";

			@Override    
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {



				if(null!=menuBuilder) 
				{
					if(menuBuilder.getListAdapter()!=null) {




						PreferenceItem item = (PreferenceItem) menuBuilder.getListAdapter().getItem(position);
						if(item!=null) {

							int itemId =item.mCMDID;

							handleOptionMenuSelected(itemId);


						}

					}

				}
			}

		}).setListAdapter(preferenceAdapter).setViewWidth(width).create().show(self, myTabPage);
	}




	private ArrayList menu_list;

	private Intent mIntent;

	private ImageButton managethemes_menu_settings;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		try
		{

			// The label comes from mResource, so the resources are rebuilt if they are missing.
			if (mResource==null)
			{
				initApplicationLocale();
			}
			menu.add(0, MENU_REFRESH_THEME, 0,  mResource.getString(R.string.refresh));

		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG,e);

		}


		return true;


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;

		try
		{

			ret = handleOptionMenuSelected(item.getItemId());


		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG,e);

		}
		return ret;
	}
	/**
	 * Only MENU_REFRESH_THEME is handled. It shows a wait dialog and posts a forced refresh to the
	 * worker, which checks the server even within the 12-hour window. Every id returns true.
	 * Relies on handler_DB having been created in onCreate.
	 */
	private boolean handleOptionMenuSelected(int itemId)
	{


		boolean ret = true;



		switch(itemId)
		{

		
		case MENU_REFRESH_THEME:
			
			mWaitdialog = ProgressDialog.show(self,"", "", true);
					handler_DB.post(new Runnable(){

						@Override
						public void run() {
							boolean fetchremote = true;
							refreshThemeList( fetchremote,true);

						}

					}
							);
		
		
		break;



		}

		return ret;

	}

	/**
	 * Callable from any thread. It takes a pooled Message, puts the string in obj, and queues it
	 * for the UI handler. Before onCreate or after onDestroy the handler is null, and the message
	 * is silently dropped.
	 */
	public static void SendMessageToUIThread(String message) {
		if(mUIthreadHandler!=null)
		{

			Message childmsg=mUIthreadHandler.obtainMessage();
			childmsg.obj=message;
			mUIthreadHandler.sendMessage(childmsg);	


		}
	}

	/**
	 * Orders ThemeItems by ascending themepriority, for example 0 before 5 before 99. Equal
	 * priorities, null items and a failed cast all compare as 0.
	 */
	public class comparator_priority implements Comparator
	{




		@Override
		public int compare(Object arg0, Object arg1) {
			int ret = 0;

			try
			{
				ThemeItem map1=(ThemeItem)arg0;
				ThemeItem map2=(ThemeItem)arg1;


				if (map1!=null&&map2!=null)
				{


					int py1 =  map1.themepriority;

					int py2 = map2.themepriority;

					if(py1>py2)
					{

						ret = 1;

					}
					else if (py1<py2)
					{

						ret = -1;
					}
				}


			}
			catch(Exception e)
			{
				LogPrint.LogOut(TAG, e.toString());
				LogPrint.LogException(TAG, e);

			}




			return ret;
		}

	}



	private String mLocale;
	private Context mLanguageContext;
	private RD_Lan_Resource mResource;

	/**
	 * Builds mResource, the string source for every label on this screen, and applies the stored
	 * language (list_language, default SYSTEM) through BdLocale. It must run before doFill. A
	 * failure is logged, and mResource stays null if the failure happened before it was assigned.
	 */
	private void initApplicationLocale() 

	{
		try
		{

			if(msettings_app==null)
			{
				msettings_app= PreferenceManager.getDefaultSharedPreferences(self);								

			}

			mLocale = msettings_app.getString("list_language", "SYSTEM");

			mResource = new RD_Lan_Resource(getResources().getAssets(),
					getResources().getDisplayMetrics(),
					getResources().getConfiguration());

			RD_Lan_Resource.setBaseResource(getResources());


			mLanguageContext = getApplicationContext();


			BdLocale locale = new BdLocale();
			locale.initApplicationLocale(self, mLocale,mLanguageContext, false);

		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
			LogPrint.LogOut(TAG, e.getMessage());

		}


	}
	/**
	 * When the screen was opened from the main screen and the applied skin id differs from the one
	 * on entry, back asks before leaving. OK ends the whole process rather than just this
	 * activity, and Cancel stays on the screen. Otherwise back behaves normally.
	 */
	@Override
	public void onBackPressed() {
		LogPrint.LogOut(TAG, "mInitialSkin = " + mInitialSkin  +" currentSkin = " + currentSkin);
		if(this.bfromRocketDialmain &&mInitialSkin!=currentSkin)
		{
			MyMessageDialog alert = new MyMessageDialog.Builder(this).setTitle(mResource.getString(R.string.settingchanged))
					.setMessage(mResource.getString(R.string.settingchangedmessage))
					.setPositiveButton(mResource.getString(R.string.okbutton), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {

							try
							{

								LogPrint.LogOut(TAG, "In call call_end_goto_dialer");

								{

									android.os.Process.killProcess(android.os.Process.myPid());
									System.exit(0);
									finish();


								}



							}
							catch(Exception e)

							{

								LogPrint.LogException(TAG,e);
								LogPrint.LogOut(TAG, e.getMessage());
							}

						}



					})
					.setNegativeButton(mResource.getString(R.string.cancel_action), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {




						}

					}).create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
		else
			super.onBackPressed();
	}
	private boolean bfromRocketDialmain;
	private int nScreenToSwitch;


	/**
	 * Static. Copies the acceleration preference (default true) into the shared RD_Configuration
	 * flag.
	 */
	private static void readPrefrerence(Context context)

	{


		try
		{

			SharedPreferences prefs;



			prefs = PreferenceManager.getDefaultSharedPreferences(context);


			RD_Configuration.b_Config_UseHardwareAcceleration = prefs.getBoolean("checkbox_enable_hardware_acceleration", true);

		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG,e);




		}




	}
	/**
	 * Collects installed themes in two passes. First it takes each activity answering the theme
	 * intent action whose package starts with the theme prefix, reading its id and display name
	 * from that package's own string resources. Then it adds each built-in themearray entry whose
	 * package resolves and was not already found, marked installed with priority 99. A theme_id
	 * that fails to parse throws, and the outer catch returns the themes gathered so far.
	 */
	private ArrayList<ThemeItem> getLocalInstalledThemePackages(Activity activity) {



		ArrayList<ThemeItem> locallist_temp = new ArrayList<ThemeItem>();

		try
		{
			LogPrint.LogOut(TAG, "In getThemePackages");

			Intent intent = new Intent("com.inteligeen.themes");

			// MATCH_DEFAULT_ONLY keeps only activities whose filter includes the default category.
			List<ResolveInfo> resolveList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_PERMISSIONS);

			RD_TempSkin_Resource mSkinResource= new RD_TempSkin_Resource(getResources().getAssets(),
					getResources().getDisplayMetrics(),
					getResources().getConfiguration());

			mSkinResource.setBaseResource(getResources());
			mSkinResource.setCurrentResource(self.getResources(),null);


			int len=resolveList.size();
			for (int i = 0; i < len; i++) 
			{
				ResolveInfo resolveInfo = (ResolveInfo)resolveList.get(i);
				if(resolveInfo.activityInfo.packageName.startsWith("inteligeen.rocketdial.theme."))
				{
					LogPrint.LogOut(TAG, "Found  Package name : " + resolveInfo.activityInfo.packageName);



					String packageName = resolveInfo.activityInfo.packageName;
					String name = resolveInfo.activityInfo.name;


					{

						String themePackageName = packageName;

						try
						{

							// Points the resource source at the theme package so the getString
							// calls below read that package's values. A NameNotFoundException is
							// only printed, and the lookups below still run.
							Context	mPackContext= self.createPackageContext(themePackageName, Context.CONTEXT_IGNORE_SECURITY);
							mSkinResource.setCurrentResource(mPackContext.getResources(),themePackageName);

						}
						catch(PackageManager.NameNotFoundException e){
							e.printStackTrace();

						}



					}



					{
						ThemeItem item = new ThemeItem(
								Integer.parseInt(mSkinResource.getString(R.string.theme_id)),
								mSkinResource.getString(R.string.theme_displayname),
								packageName,R.drawable.theme_screenshot,false,true);

						item.type = 0;
						locallist_temp.add(item);

					}





				}



			}

			for (int i =0 ; i < themearray.length ; i++ )
			{
				ThemeItem item = themearray[i];

				boolean bfound =false;




				{
					String themePackageName = item.themepackagename;

					try
					{

						Context	mPackContext= self.createPackageContext(themePackageName, Context.CONTEXT_IGNORE_SECURITY);
						bfound =true;

					}
					catch(PackageManager.NameNotFoundException e){

					}


				}
				// A package already found in the first pass clears bfound, so the built-in entry
				// is not added a second time.
				for (int k = 0; bfound && k < locallist_temp.size(); k++)
				{
					if (item.themepackagename.equals(locallist_temp.get(k).themepackagename))
					{
						bfound = false;
					}
				}
				if (bfound)
				{
					item.type = 0;
					item.theme_status=1;
					item.themepriority = 99;
					locallist_temp.add(item);

				}



			}


		}catch (Exception e)
		{
			LogPrint.LogException(TAG,e);

		}

		return locallist_temp;
	}

	/**
	 * A package counts as installed exactly when createPackageContext succeeds for it; any
	 * exception yields false.
	 */
	private boolean isThemeInstalled(String packagename) {
		String packageName = packagename;
		boolean bInstalledbyResult=false;
		try {
			Context	mPackContext= self.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			bInstalledbyResult = true;

		} catch (Exception e)
		{

		}
		return bInstalledbyResult;
	}


	/** defines the tab names that shown for the moment */
	public static final String TABID_LOCAL ="TABID_LOCAL";

	/**
	 * Also the target of the Screen extra value 1 in onCreate, which the new-theme notification
	 * sets.
	 */
	public static final String TABID_FEATURE ="TABID_FEATURE";

	public static final boolean bShowHotTab =true; 

	private ManageThemesTabPageAdapter tabpageadapter;

	/**
	 * Maps the tab tag to the adapter's page index and jumps there without a smooth scroll.
	 */
	@Override
	public void onTabChanged(String tabId) {

		int index = tabpageadapter.getIndexByTag(tabId);

		myTabPage.setCurrentItem(index, false);

		LogPrint.LogOut(TAG, "onTabChanged");	

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}


	/**
	 * Selects the tab at the same index, which relies on the tab order and page order from
	 * initTabHost matching.
	 */
	@Override
	public void onPageSelected(int index) {
		LogPrint.LogOut(TAG, "onPageSelected");

		myTabhost.setCurrentTab(index);


	}

	private ProgressDialog mWaitdialog;

	/**
	 * Posts an ongoing, auto-cancelling notification under a fixed id that reopens this screen
	 * with Screen=1, which onCreate turns into the featured tab. With request code 0 and no flags,
	 * a later call gets back any existing matching PendingIntent.
	 */
	protected void GenerateNewThemeNotification() {

		CharSequence message = mResource.getString(R.string.message_new_theme_appeared);
		CharSequence  title = mResource.getString(R.string.title_new_theme_appeared);



		String ns =  Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.theme_notification_icon;

		long when = System.currentTimeMillis();

		Context context = getApplicationContext();

		CharSequence contentTitle = title;
		CharSequence contentText = message;

		Intent notificationIntent =null;

		notificationIntent = new Intent(this, ManageThemes.class);




		notificationIntent.putExtra("Screen", 1);




		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		Notification.Builder notificationbuilder = new Notification.Builder(context)
		.setAutoCancel(true)
		.setContentTitle(contentTitle)
		.setContentText(contentText)
		.setContentIntent(contentIntent)
		.setSmallIcon(icon)
		.setWhen(System.currentTimeMillis())
		.setOngoing(true)

		;

		// getNotification is the older name for build on Notification.Builder.
		Notification notification = notificationbuilder.getNotification();

		

		mNotificationManager.notify(THEME_UPDATE_NOTIFICATION_ID, notification);


	}

	/**
	 * Every resume posts a refresh to the worker. A fetch is always requested, and it is forced
	 * when RD_Configuration.bThemeHasUpdate is set; that flag is cleared afterwards. The inner
	 * post queues behind the current runnable on the same looper. It therefore runs after
	 * refreshThemeList and getRemoteThemePackeages have assigned msettings_private, then stamps
	 * the check time and clears STATUS_THEME_HAS_UPDATE. If handler_DB is null, the exception is
	 * logged and no refresh happens.
	 */
	@Override
	protected void onResume() {

		try
		{
			handler_DB.post(new Runnable()
			{

				@Override
				public void run() {


					bFirstTimeRefresh = true;
					boolean update = true;




					bFirstTimeRefresh = false;
					boolean forceremote =false;
					if(RD_Configuration.bThemeHasUpdate)
					{
						forceremote = true;



					}

					refreshThemeList(update, forceremote);




					RD_Configuration.bThemeHasUpdate = false;



					if (handler_DB!=null)
					{
						handler_DB.post(new Runnable()
						{

							@Override
							public void run() {

								Editor ed = msettings_private.edit();
								long now = System.currentTimeMillis();


								ed.putLong("LAST_THEME_SERVER_CHECKTIME", now);
								ed.putBoolean("STATUS_THEME_HAS_UPDATE", false);

								ed.commit();

							}



						}
								);


					}

				}

			}
					);

		}
		catch(Exception e)
		{

			LogPrint.LogException(TAG,e);

		}


		super.onResume();
	}
}

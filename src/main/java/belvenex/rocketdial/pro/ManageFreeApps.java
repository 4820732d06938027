/*
 * Shows a screen with a titled, draggable list and top and bottom bars styled by a selected skin.
 * onCreate first loads the language resources and sets the window flags and orientation. It then
 * reads the skin id from the launching intent's extras. Only when extras exist does it run
 * initApplicationTheme(true) to choose the theme and skin resources, inflate the layout, and call
 * doFill, which sets up the list and then calls initApplicationTheme(false) to paint backgrounds.
 * A background stored in the user settings (a color, a content URI or a fixed file) may then
 * replace the skin background. A bitmap decoded from the file is kept so onDestroy can recycle it.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.Adapters.ManageFavoriteAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.ui.VerticalDragListView;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ManageFreeApps extends Activity {

	/**
	 * When true, initApplicationTheme measures and logs how long applying the stored background
	 * took.
	 */
	protected static final boolean			bDEBUG					= true;
	protected static final String TAG = "ManageFreeApps.java";
	/**
	 * Reference to this activity, used wherever the code needs it as a Context or as the target of
	 * setTheme.
	 */
	private ManageFreeApps					self;
	/**
	 * Bitmap decoded by setBackgroundonFileName, held here so onDestroy can recycle it after
	 * detaching it from the layout.
	 */
	private Bitmap mBackgroundBitmap;

	// Skin resource used by application ...
	public RD_Skin_Resource					mSkinResource;
	/**
	 * Package context of the selected theme package; its Resources become the current skin
	 * resources.
	 */
	private Context							mDrawableContext;
	private Context							mLanguageContext;
	private RD_Lan_Resource					mResource;

	/**
	 * Top bar view, looked up only once during the second theming stage.
	 */
	private LinearLayout					mcallloginfo_topbar;
	/**
	 * Drawable id chosen in the early theming stage and applied to the top bar in the later stage.
	 */
	private int								mtopbarresource;
	/**
	 * Root layout whose background is set from the skin and user settings, and cleared in
	 * onDestroy.
	 */
	private LinearLayout					mcallloglayout;
	private String							mLocale;
	private Handler							mHandler;

	/**
	 * Skin id taken from the intent extra "APPLICATION_SKIN". Values "1" to "9" select built-in
	 * branches, and any other value is handled as an externally installed theme package.
	 */
	private String							mSkinUsed;
	/**
	 * Header text color, set per skin in the early stage and applied in doFill.
	 */
	private int								mHeaderColor			= Color.WHITE;

	private TextView						managefreeapps_header;
	private ListView						managefreeapps_apps;
	private LinearLayout					managefreeapps_bottombar;

	private ManageFavoriteAdapter mAdapter;
	
	public Handler							mUIthreadHandler;

	String									phonenumber;
	private String							strPackagename;

	@Override
	protected void onStart() {
		// Analytics start call, paired with the stop call in onStop.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	/**
	 * Must run after setContentView and after the early theming stage, because it reads
	 * mHeaderColor and its last step needs the inflated views.
	 */
	private void doFill() {
		// insert Title
		managefreeapps_header = (TextView) findViewById(R.id.managefavorites_header);
		managefreeapps_header.setText(mResource.getString(R.string.managefavoriteheader));
		managefreeapps_header.setTextColor(mHeaderColor);
        managefreeapps_header.setTextSize(RD_Configuration.mHeaderBarTitleSize);
		
        // The layout view must be a VerticalDragListView; otherwise the cast throws, and
        // onCreate's catch only logs it.
        managefreeapps_apps = (VerticalDragListView) findViewById(R.id.managefavorites_favorites);       
        managefreeapps_apps.setAdapter(mAdapter);
        
        // Set List view divider
        if (RD_Configuration.mListViewDividerColor != -1) {
            managefreeapps_apps.setDivider(new ColorDrawable(RD_Configuration.mListViewDividerColor));
            managefreeapps_apps.setDividerHeight(1);
        } else {
            managefreeapps_apps.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
            managefreeapps_apps.setDividerHeight(1);
        }

        // A transparent selector removes the pressed-row highlight.
        managefreeapps_apps.setSelector(android.R.color.transparent);

		mHandler = new Handler();

		// Second theming stage: paints the bars and backgrounds now that the views exist.
		initApplicationTheme(false);
	}

    /**
     * Only URIs with the "content" scheme are decoded; other schemes leave the background
     * unchanged. Decode failures, including OutOfMemoryError, are logged and leave bitmap null.
     * This bitmap is not stored in mBackgroundBitmap, so onDestroy only detaches it and does not
     * recycle it.
     */
    private void setBackgroundonUri(Uri originalUri) {
        // try to create bitmap based on the URI
        Bitmap bitmap = null;
        if (originalUri.getScheme().equals("content")) {
            ContentResolver resolver = getContentResolver();

            try {
                bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
            } catch (FileNotFoundException e) {
                LogPrint.LogException(ManageFreeApps.TAG, e);
            } catch (IOException e) {
                LogPrint.LogException(ManageFreeApps.TAG, e);
            } catch (OutOfMemoryError e) {
                LogPrint.LogOut(ManageFreeApps.TAG, "OutofMemoryError happened");
            }

            if (bitmap == null) {
                Log.v(ManageFreeApps.TAG, "Mintent  have extras, but bitmap of 'data ' is null");
            } else {
                Log.v(ManageFreeApps.TAG, "Mintent  have extras, and bitmap of 'data ' is valid");
                mcallloglayout.setBackgroundDrawable(
                		new BitmapDrawable(bitmap));
            }
        }
    }
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;

		// Requesting the no-title feature has to happen before setContentView, which runs further
		// down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Loads language resources first so mResource is ready when doFill sets the header text.
		initApplicationLocale();

		if (RD_Configuration.b_Config_EnableFullScreenMode) // if user set
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// The second request replaces the first, so the orientation finally requested is NOSENSOR.
		if (RD_Configuration.b_Config_EnableAutoRotation == false) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}		

		try {

			Intent serviceintent = getIntent();
			// Without an intent or extras, no layout is inflated and the activity stays blank.
			if (serviceintent != null) {
				Bundle serviceextras = serviceintent.getExtras();
				if (serviceextras != null) {
					mSkinUsed = serviceextras.getString("APPLICATION_SKIN");
					// A missing skin extra falls back to the default skin "1".
					if (mSkinUsed == null) {
						mSkinUsed = "1";
					}

					// The theme is set before setContentView so that the inflated views pick it
					// up.
					initApplicationTheme(true);

					setContentView(R.layout.managefreeapps);

					// Fill Resource into UI ....
					doFill();
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(ManageFreeApps.TAG, e);
			LogPrint.LogOut(ManageFreeApps.TAG, e.getMessage());
		}
	}

	/**
	 * Works in two stages selected by earlystage. The true stage builds the skin resources, theme,
	 * top bar drawable and header color before inflation. The false stage reads views and applies
	 * backgrounds. If any exception occurs in the early stage, the catch falls back to the
	 * defaults of skin "1".
	 */
	private void initApplicationTheme(boolean earlystage) {

		try {
			if (earlystage) {
				// Starts with the app's own resources as both base and current, which skin "1"
				// keeps unchanged.
				mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources()
						.getDisplayMetrics(), getResources().getConfiguration());

				// Set Default Resource as Current resource.
				mSkinResource.setBaseResource(getResources());
				mSkinResource.setCurrentResource(self.getResources(), null);

				// Reset
				RD_Configuration.mListViewDividerColor = -1;

				if (mSkinUsed.equals("1")) {
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				}
				else if (mSkinUsed.equals("2")) {
					String packageName = "inteligeen.rocketdial.theme.vitaminka";

					// createPackageContext throws NameNotFoundException if the theme package is
					// missing; the outer catch then applies the skin "1" defaults.
					mDrawableContext = self.createPackageContext(packageName,
							Context.CONTEXT_IGNORE_SECURITY);
					
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), packageName);

					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				}
				else if (mSkinUsed.equals("3")){
					String packageName = "inteligeen.rocketdial.theme.origlight";

					mDrawableContext = self.createPackageContext(packageName,
							Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), packageName);

					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;
				}
				else if (mSkinUsed.equals("4")){
					String packageName = "inteligeen.rocketdial.theme.inkpainting";

					mDrawableContext = self.createPackageContext(packageName,
							Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), packageName);

					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;
				}
				else if (mSkinUsed.equals("5")){
					String packageName = "inteligeen.rocketdial.theme.neonblack";

					mDrawableContext = self.createPackageContext(packageName,
							Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), packageName);

					self.setTheme(android.R.style.Theme_Holo);
					mHeaderColor = Color.WHITE;
					mtopbarresource = R.drawable.topbar2;
				}
				else if (mSkinUsed.equals("6")){
					String packageName = "inteligeen.rocketdial.theme.ukrdark";

					mDrawableContext = self.createPackageContext(packageName,
							Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), packageName);

					self.setTheme(android.R.style.Theme_Holo_Light);
					mHeaderColor = Color.WHITE;
					mtopbarresource = R.drawable.topbar2;
                    // Skin "6" is the only branch that sets a custom list divider color.
                    RD_Configuration.mListViewDividerColor = Color.parseColor("#d1dae1");
				}
				else if (mSkinUsed.equals("7")) {
					String packageName = "inteligeen.rocketdial.theme.freshlight";

					mDrawableContext = self.createPackageContext(packageName,
							Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), packageName);

					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;
				}
				else if (mSkinUsed.equals("8")) {
					String packageName = "inteligeen.rocketdial.theme.ics";

					mDrawableContext = self.createPackageContext(packageName,
							Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), packageName);

					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				}
				else if (mSkinUsed.equals("9")) {
					String packageName = "inteligeen.rocketdial.theme.spring";

					mDrawableContext = self.createPackageContext(packageName,
							Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), packageName);

					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				}
				else {
					// externally installed theme package
					mtopbarresource = R.drawable.topbar2;

					// External theme: the package name comes from the shared static configuration.
					String packageName = RD_Configuration.m_Config_SelectedThemePackageName;

					// The exception is only printed here. If the package is missing,
					// mDrawableContext is still null, the next line throws, and the outer catch
					// falls back to skin "1".
					try {
						mDrawableContext = self.createPackageContext(packageName,
								Context.CONTEXT_IGNORE_SECURITY);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), packageName);

					// Load parameters ....
					RocketDial.LoadThemeConfigurations(self, mSkinResource,
							RD_Configuration.m_Config_SelectedThemePackageName);

					mHeaderColor = RD_Configuration.mTopbarField_Color;
				}
			}
			else {
				// Needs the inflated layout, so this branch only works after setContentView.
				mcallloglayout = (LinearLayout) findViewById(R.id.managefreeapps_layout);

				if (mcallloginfo_topbar == null) {
					mcallloginfo_topbar = (LinearLayout) findViewById(R.id.managefreeapps_topbar);
				}

				mcallloginfo_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));

				managefreeapps_bottombar = (LinearLayout) findViewById(R.id.managefreeapps_bottombar);

				// Each skin gets its bottom bar drawable from the skin resources and its own root
				// background.
				if (mSkinUsed.equals("1")) // Holo
				{
					// Set Application Background Color
					mcallloglayout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.tabhost_background));
				}
				else if (mSkinUsed.equals("2")) // Vitamin Ka
				{
					mcallloglayout.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.applicationbackground));
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.tabhost_background));
				}
				else if (mSkinUsed.equals("3")) // original light
				{
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundDrawable(
							new ColorDrawable(Color.WHITE));
				}
				else if (mSkinUsed.equals("4")) // ink painting light
				{
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				else if (mSkinUsed.equals("5")) // Neon Black
				{
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.applicationbackground));
				}
				else if (mSkinUsed.equals("6")) // Ukr dark
				{
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundColor(Color.WHITE);
				}
				else if (mSkinUsed.equals("7")) // fresh light
				{
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundColor(Color.WHITE);
				}
				else if (mSkinUsed.equals("8")) // ICS
				{
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.applicationbackground));
				}
				else if (mSkinUsed.equals("9")) // Spring
				{
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.applicationbackground));
				}
				else {
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.tabhost_background));

					// Set Application Background Color
					String background_type = mSkinResource
							.getString(R.string.windowbackground_type);

					if (background_type.equals("0")) // black
					{
						mcallloglayout
								.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

					}
					else if (background_type.equals("1")) // color
					{
						mcallloglayout.setBackgroundDrawable(
								new ColorDrawable(Color.parseColor(mSkinResource
										.getString(R.string.windowbackground_value))));
					}
					else if (background_type.equals("2")) // image
					{
						mcallloglayout.setBackgroundDrawable(mSkinResource
								.getDrawable(R.drawable.applicationbackground));
					}
				}

				// apply the background stored in the user settings
				long start_time = 0, end_time = 0;
				if (bDEBUG) {
					start_time = System.currentTimeMillis();
				}
				// The stored background type overrides the skin background: 2 is a stored color, 3
				// is a content URI, and 4 is a fixed image file. Types 0, 1 and any other value
				// keep the skin background.
				final int type = ContactData.getInstance(self)
						.FLASH_GetAppBackgroundTYPE(self);
				switch (type) {
				case 2:
					final int color = ContactData.getInstance(self)
							.FLASH_GetAppBackgroundCOLOR(self);
					// -99999 means no color has been stored.
					if (-99999 != color) {
						mcallloglayout.setBackgroundColor(color);
					}
					break;
				case 3:
					final Uri uri = ContactData.getInstance(self)
							.FLASH_GetAppBackgroundURI(self);
					if (uri != null)
						setBackgroundonUri(uri);
					break;
				case 4:
					// Fixed path of the user's background image file.
					final String filename = "/sdcard/rocketdial/background.png";
					setBackgroundonFileName(filename);
					break;
				case 0:
				case 1:
				default:
				}
				if (bDEBUG) {
					end_time = System.currentTimeMillis();
					LogPrint.LogOut(TAG, "Set Application Background used time ="
							+ (end_time - start_time));
				}
			}
		} catch (Exception e) {
			// Defensive error handling
			if (earlystage) {
				// Forcing "1" makes the later stage take the built-in Holo branch.
				mSkinUsed = "1";

				// Reset
				RD_Configuration.mListViewDividerColor = -1;

				self.setTheme(android.R.style.Theme_Holo);

				mtopbarresource = R.drawable.topbar2;
				mHeaderColor = Color.WHITE;

			}

			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Detaches the background and recycles the decoded file bitmap. The background is cleared
	 * first so the view no longer draws a bitmap that is about to be recycled.
	 */
	@Override
	protected void onDestroy() {

		// Release the resources anyway ...
		if (mcallloglayout != null) {
			mcallloglayout.setBackgroundDrawable(null);
		}

		if (mBackgroundBitmap != null) {
			// Recycles only a bitmap that is still live. The field is nulled only in that branch.
			if (!mBackgroundBitmap.isRecycled())
			{
				mBackgroundBitmap.recycle();
				mBackgroundBitmap = null;
			}
		}
		
		super.onDestroy();
	}

	/**
	 * Decodes the image at filename, sized to the larger of 800 and the longer screen side, and
	 * sets it as the root background. For example, a 720x1280 display gives 1280, while 480x800
	 * and 320x480 both give 800. A null filename does nothing. Decode errors, including
	 * OutOfMemoryError, are logged and leave the background unchanged.
	 */
	private void setBackgroundonFileName(final String filename) {
		if (filename != null) {
			try {
				long start_time = 0;

				if (bDEBUG) {
					start_time = System.currentTimeMillis();
				}
				try {	
                     Display getOrient = getWindowManager().getDefaultDisplay(); 
                     int maxlength = Math.max(getOrient.getWidth(), getOrient.getHeight());
                     int maxsize = Math.max(800, maxlength);
                     
                     Uri imageuri = Uri.fromFile(new File(filename));
                     mBackgroundBitmap = ContactPhotoLoader
                             .getBitmapThumbnail_OnURI_noAlpha(self, imageuri, maxsize, false);
					if (mBackgroundBitmap != null) {
						LogPrint.LogOut(TAG, "Decode Bitmap from File " + filename + " successfully");
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				} catch (OutOfMemoryError e) {
					LogPrint.LogOut(TAG, "OutofMemoryError happened");
				}

				if (mBackgroundBitmap == null) {
					LogPrint.LogOut(TAG, "Fail to set Background");
				}
				else {
					LogPrint.LogOut(TAG, "Set Background successfully");
					// The bitmap stays referenced in mBackgroundBitmap so onDestroy can recycle
					// it.
					mcallloglayout.setBackgroundDrawable(
							new BitmapDrawable(mBackgroundBitmap));
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
	}	

	/**
	 * Reads the "list_language" preference, defaulting to "SYSTEM", and builds the language
	 * resources from the app's assets. It publishes the locale and resources to the static
	 * RD_Configuration.mLocale and RocketDial.mResource, then applies them through BdLocale.
	 * Errors are only logged.
	 */
	private void initApplicationLocale() {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			mLocale = preferences.getString("list_language", "SYSTEM");

			mResource = new RD_Lan_Resource(getResources().getAssets(), getResources()
					.getDisplayMetrics(), getResources().getConfiguration());

			RD_Configuration.mLocale = mLocale;
			RocketDial.mResource = mResource;

			RD_Lan_Resource.setBaseResource(getResources());

			mLanguageContext = getApplicationContext();

			BdLocale locale = new BdLocale();
			locale.initApplicationLocale(self, mLocale, mLanguageContext, false);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Adds no menu items, but returning true still lets the menu be displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

}

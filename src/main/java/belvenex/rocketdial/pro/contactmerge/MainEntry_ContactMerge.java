/*
 * Shows the entry screen for merging contacts, with two buttons that open the screens for exact
 * duplicates and for similar contacts, styled by a skin id taken from the launching intent.
 * onCreate reads the "APPLICATION_SKIN" extra and then runs the setup in a fixed order.
 * initApplicationTheme(true) chooses the theme, skin resources, top bar drawable and header color.
 * initApplicationLocale builds the shared language resource. doFill then wires the header and the
 * buttons and calls initApplicationTheme(false), which paints the backgrounds. The early stage
 * fills mSkinResource, mtopbarresource and mHeaderColor, and the later steps read them, so this
 * order must be kept.
 */
package belvenex.rocketdial.pro.contactmerge;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MainEntry_ContactMerge extends Activity {

	private final static String TAG = "MainContactMerge";
	public final static boolean bDEBUG = false;
	/**
	 * Reference to this activity, used inside the anonymous click listeners where `this` would be
	 * the listener itself.
	 */
	private MainEntry_ContactMerge self;
	protected View dialogview;
	private TextView contactmerge_entry_header;
	private ImageButton contactmerge_entry_topbar_backbutton;
	private LinearLayout contactmerge_bottombar;
	private String mLocale;
	/**
	 * Static and also copied into RocketDial.mResource, so it is shared beyond this screen;
	 * initHeader reads it and fails if initApplicationLocale has not set it.
	 */
	public static RD_Lan_Resource mResource;
	/**
	 * Context of the external theme package whose resources are handed to mSkinResource for the
	 * numbered skins 2 to 9 and the selected custom theme.
	 */
	private Context mDrawableContext;
	/**
	 * Set in the early theme stage and read later by initHeader as the title text color.
	 */
	private int mHeaderColor;
    private Context mLanguageContext;
    protected ProgressDialog progressDialog;	
	private String defaultSmsApp;
	
    /**
     * Last bitmap decoded from the background file; it is kept in a field so a successful decode
     * can be used after the try block.
     */
    private Bitmap mBackgroundBitmap;	
	private String mSkinUsed;		
	/**
	 * Drawable id for the top bar, chosen in the early stage and applied to the top bar view in
	 * the late stage.
	 */
	private int mtopbarresource;	
	/**
	 * Resolves drawables and strings either from this app or from a theme package, depending on
	 * the last setCurrentResource call.
	 */
	private RD_Skin_Resource mSkinResource; 		
	private ViewGroup mcallloginfo_topbar;	
	private LinearLayout contactmergemainentry_layout;		
	private Button button_contactmerge_entry_contacts_merge_duplicated;
	private Button button_contactmerge_entry_contacts_merge_possible_duplicated;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contactmerge_main_entry);
		self = this;
		
		if(RD_Configuration.b_Config_EnableFullScreenMode)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		
		if(!RD_Configuration.b_Config_EnableAutoRotation)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR );		
		}

		// FLAG_HARDWARE_ACCELERATED exists only from API level 11, so older devices skip this
		// step.
		if (Build.VERSION.SDK_INT >= 11) {
			
			if(RD_Configuration.b_Config_UseHardwareAcceleration)
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		}		
		

		// If the intent has no extras bundle, none of the theme, locale, header or button setup
		// runs and only the bare layout is shown.
		Intent gintent = getIntent();
		if (gintent != null) {
			Bundle bundle = gintent.getExtras();
			if (bundle != null) {
				mSkinUsed = bundle.getString("APPLICATION_SKIN");
				// A missing skin extra falls back to "1", the built-in skin that uses this app's
				// own resources.
				if(mSkinUsed == null)
					mSkinUsed = "1";				
				// The order matters: the theme values must exist before doFill reads them, and the
				// locale resource must exist before initHeader asks it for the title string.
				initApplicationTheme(true);
				initApplicationLocale(false);
				readPreference();			
				doFill();					
			}
		}

	}	
	/**
	 * Runs in two stages. With earlystage true, it picks the skin source, the window theme, the
	 * top bar drawable and the header color. With false, it needs the inflated views and sets the
	 * top bar, bottom bar and layout backgrounds, then applies any background the user chose.
	 */
	private void initApplicationTheme(boolean earlystage) {
		try {
			if (earlystage) {
				// The skin resource starts out pointing at this app's own resources with no
				// package name; only the branches for skins other than "1" switch it to a theme
				// package.
				mSkinResource = new RD_Skin_Resource(getResources()
						.getAssets(), getResources().getDisplayMetrics(),
						getResources().getConfiguration());
				mSkinResource.setBaseResource(getResources());
				mSkinResource.setCurrentResource(self.getResources(), null);
				// The divider color is reset to white on every early pass, and only skin "6"
				// changes it.
				RD_Configuration.mListViewDividerColor = Color.WHITE;
				if (mSkinUsed.equals("1")) {
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				} else if (mSkinUsed.equals("2")) {
					// Each numbered skin opens its theme package with CONTEXT_IGNORE_SECURITY. If
					// that package is not installed, NameNotFoundException reaches the outer
					// catch, which restores the skin "1" values.
					String strPackagename = "inteligeen.rocketdial.theme.vitaminka";
					mDrawableContext = self.createPackageContext(strPackagename,
							Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(
							mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				} else if (mSkinUsed.equals("3")) {
					String strPackagename = "inteligeen.rocketdial.theme.origlight";
					mDrawableContext = self.createPackageContext(strPackagename,
							Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(
							mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;
				} else if (mSkinUsed.equals("4")) {
					String strPackagename = "inteligeen.rocketdial.theme.inkpainting";
					mDrawableContext = self.createPackageContext(strPackagename,
							Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(
							mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;
	
				} else if (mSkinUsed.equals("5")) {
					String strPackagename = "inteligeen.rocketdial.theme.neonblack";
					mDrawableContext = self.createPackageContext(strPackagename,
							Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(
							mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				} else if (mSkinUsed.equals("6")) {
					String strPackagename = "inteligeen.rocketdial.theme.ukrdark";
					mDrawableContext = self.createPackageContext(strPackagename,
							Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(
							mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
					// Skin "6" is the only branch that also sets a custom list divider color.
					RD_Configuration.mListViewDividerColor = Color.parseColor("#d1dae1");
				} else if (mSkinUsed.equals("7")) {
					String strPackagename = "inteligeen.rocketdial.theme.freshlight";
					mDrawableContext = self.createPackageContext(strPackagename,
							Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(
							mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;
				} else if (mSkinUsed.equals("8")) {
					String strPackagename = "inteligeen.rocketdial.theme.ics";
					mDrawableContext = self.createPackageContext(strPackagename,
							Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(
							mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				} else if (mSkinUsed.equals("9")) {
					String strPackagename = "inteligeen.rocketdial.theme.spring";
					mDrawableContext = self.createPackageContext(strPackagename,
							Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(
							mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				} else {
					mtopbarresource = R.drawable.topbar2;
					// Any skin id other than "1" to "9" uses the theme package named in the global
					// configuration; a failed lookup here is caught and logged locally instead of
					// going to the outer catch.
					String strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;
					try {
						mDrawableContext = self.createPackageContext(
								strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					} catch (PackageManager.NameNotFoundException e) {
						LogPrint.LogException(TAG, e);
					}
					mSkinResource.setCurrentResource(
							mDrawableContext.getResources(), strPackagename);
					// The header color is read from the global configuration right after this
					// call, so the theme configuration has to be loaded first.
					RocketDial.LoadThemeConfigurations(self,mSkinResource,RD_Configuration.m_Config_SelectedThemePackageName);
					mHeaderColor = RD_Configuration.mTopbarField_Color;
				}
			} else {

				contactmergemainentry_layout = (LinearLayout) findViewById(R.id.contactmerge_entry_layout);
				
				// The top bar view is looked up once and cached in a field, so a second late pass
				// reuses it.
				if (mcallloginfo_topbar == null)
				{
					mcallloginfo_topbar = (ViewGroup) findViewById(R.id.contactmerge_entry_topbar);
				}				
				mcallloginfo_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));						
				contactmerge_bottombar = (LinearLayout) findViewById(R.id.contactmerge_entry_bottombar);
				// Each skin id sets its own layout background, and all of them use the skin's
				// tabhost_background for the bottom bar.
				if(mSkinUsed.equals("1"))
				{
					contactmergemainentry_layout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));							
				}
				else if (mSkinUsed.equals("2"))
				{
					contactmergemainentry_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));						
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));					
				}
				else if (mSkinUsed.equals("3"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));					
					contactmergemainentry_layout.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));					
				}
				else if (mSkinUsed.equals("4"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));					
					contactmergemainentry_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));					
				}
				else if (mSkinUsed.equals("5"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));								
					contactmergemainentry_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));							
				}
				else if (mSkinUsed.equals("6"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));								
					contactmergemainentry_layout.setBackgroundColor(Color.WHITE);					
				}
				else if (mSkinUsed.equals("7"))
				{	
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					contactmergemainentry_layout.setBackgroundColor(Color.WHITE);							
				}
				else if (mSkinUsed.equals("8"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));			
					contactmergemainentry_layout.setBackgroundDrawable(mSkinResource		
							.getDrawable(R.drawable.applicationbackground));							
				}
				else if (mSkinUsed.equals("9"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));						
					contactmergemainentry_layout.setBackgroundDrawable(mSkinResource		
							.getDrawable(R.drawable.applicationbackground));							
				}
				else 
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));

					// Custom themes state their window background type as a string. "0" means
					// black, "1" means a color from windowbackground_value, and "2" means the
					// theme's applicationbackground drawable. Any other value keeps the layout's
					// own background.
					String strType = mSkinResource.getString(R.string.windowbackground_type);
					if(strType.equals("0"))
					{	
						contactmergemainentry_layout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
					}
					else if(strType.equals("1"))
					{
						String strValue = mSkinResource.getString(R.string.windowbackground_value);
						// Color.parseColor throws IllegalArgumentException on a malformed value;
						// the outer catch only logs it in the late stage.
						contactmergemainentry_layout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(strValue)));
					}
					else if(strType.equals("2"))
					{	

						contactmergemainentry_layout.setBackgroundDrawable(mSkinResource		
								.getDrawable(R.drawable.applicationbackground));							
					}
				}

				long lTimeStart = System.currentTimeMillis();
				
				// The user's own background choice is applied after the skin background, so it
				// replaces the skin background whenever one of these cases succeeds.
				int nBgType = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
				
				// 2 = solid color, 3 = image from a content URI, 4 = downloaded background file
				switch(nBgType)
				{
				case 2:
				{
					int nBgColor = ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
					// A stored color equal to -99999 is ignored, and the skin background stays.
					if(-99999 != nBgColor)
					{						
						contactmergemainentry_layout.setBackgroundColor(nBgColor);
					}
				}
					break;
					
				case 3:
				{
					Uri uri = ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);	
					if(uri != null)
					   setBackgroundonUri(uri);
				}
					break;
					
				case 4:
				{				
					// The file path is fixed; if the file is missing or cannot be decoded, the
					// skin background stays.
					setBackgroundonFileName("/sdcard/rocketdial/background.png");
				}
					break;
					
				default:
					break;
				}		
				
				long lTimeNow = System.currentTimeMillis();

				LogPrint.LogOut(TAG,"Set Application Background used time ="+(lTimeNow - lTimeStart));	
								
			}

		} catch (Exception e) {
			// Only a failure in the early stage resets the skin, theme, top bar and header color
			// to the skin "1" defaults; a late-stage failure is just logged and leaves the
			// backgrounds it had already set.
			if (earlystage) {
				mSkinUsed = "1";
				RD_Configuration.mListViewDividerColor = Color.WHITE;				
				self.setTheme(android.R.style.Theme_Holo);						
				mtopbarresource = R.drawable.topbar2;
				mHeaderColor = Color.WHITE;
			}
			LogPrint.LogException(TAG, e);
		}

	}
	private void GetRocketDialInstallation()
	{
	}	
	
	
	/**
	 * Decodes an image file into a background bitmap scaled to the screen, and does nothing when
	 * the name is null or decoding fails.
	 */
	private void setBackgroundonFileName(String strFileName)
	{
		if(strFileName == null)
			return;
		
		try
		{
			System.currentTimeMillis();
			
		    try
		    {	 	
		    	final int MAX_ICON_OR_BACKGROUND_SIZE = 800;
		    	
		        Display display = getWindowManager().getDefaultDisplay();
		        // The size limit is the larger of 800 and the longer screen side. For example, a
		        // 480x800 display gives max(800, 800) = 800, and a 1080x1920 display gives 1920.
		        int maxlength = Math.max(display.getWidth(), display.getHeight());
		        int maxsize = Math.max(MAX_ICON_OR_BACKGROUND_SIZE, maxlength);
		        Uri uri = Uri.fromFile(new File(strFileName));
		        
		        mBackgroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, uri, maxsize,false);
		    	
		    	if(mBackgroundBitmap != null)
		    	{
		    	   LogPrint.LogOut(TAG,"Decode Bitmap from File "+strFileName+" successfully" );
		    	}
		        
		    }
		    catch(Exception e)
		    {
		    	LogPrint.LogException(TAG, e);
		    	
		    }
		    catch(OutOfMemoryError e)
		    {
		    	LogPrint.LogOut(TAG,"OutofMemoryError happened" );    	
		    	
		    }
		    
			// If decoding failed on this call, mBackgroundBitmap keeps the value from an earlier
			// call, which is null the first time.
			if(mBackgroundBitmap == null)
			{
				LogPrint.LogOut(TAG,"Fail to set Background" );	    	
				return;
			}
			else
			{
				LogPrint.LogOut(TAG,"Set Background successfully" );
			}
	    	
			contactmergemainentry_layout.setBackgroundDrawable(new BitmapDrawable(mBackgroundBitmap));	 	       
		}
		catch(Exception e)
		{	
			LogPrint.LogException(TAG, e);		
		}

	}
	private void readPreference() {
		
	}	
	
	/**
	 * Sets the layout background from a content URI; URIs with any other scheme are ignored and
	 * the earlier background stays.
	 */
	private void setBackgroundonUri(Uri imageUriPhoto)
	{
		Uri uri = imageUriPhoto;

		  if (uri.getScheme().equals("content")){
	            //It's a content URI
	              
	              //You can now use the content resolver to build an input stream from your URI
	              
	              ContentResolver cr = getContentResolver();
	                       
	              Bitmap   bitmap   =   null;
	              try {
	              	// MediaStore.Images.Media.getBitmap decodes the full image without scaling, so
	              	// large images can run out of memory; that case is caught and logged below.
	              	bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
	              } catch (FileNotFoundException e) {
	          		LogPrint.LogException(TAG, e);
	          	} catch (IOException e) {
	          		LogPrint.LogException(TAG, e);
	          	} catch (OutOfMemoryError e) {
	          		LogPrint.LogOut(TAG,"OutofMemoryError happened" );
	          	}

	              	
					if(bitmap == null)
					{
						Log.v(TAG, "Mintent  have extras, but bitmap of 'data ' is null");

					}
					else
					{
						Log.v(TAG, "Mintent  have extras, and bitmap of 'data ' is valid");
						contactmergemainentry_layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}         		        
	      }	  	
		
	}
	/**
	 * initHeader and initButtons run before the late theme pass. The header needs mResource and
	 * mHeaderColor, and the late pass needs the layout views, which are already inflated by
	 * onCreate.
	 */
	public void doFill() {
		initHeader();	
		initButtons();		
		initApplicationTheme(false);		
	}
	    /**
	     * Sets the localized title with the configured header size and the color from the early
	     * theme stage, and makes the top bar back button behave like the system back key.
	     */
	    private void initHeader() {
		    		
    		contactmerge_entry_header = (TextView) findViewById(R.id.contactmerge_entry_header);
    		contactmerge_entry_header.setText(mResource.getString(R.string.menu_mergecontacts));
    		contactmerge_entry_header.setTextSize(RD_Configuration.mHeaderBarTitleSize);
    		contactmerge_entry_header.setTextColor(mHeaderColor);
    		
    		contactmerge_entry_topbar_backbutton = (ImageButton) findViewById(R.id.contactmerge_entry_topbar_backbutton);
    		contactmerge_entry_topbar_backbutton.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				onBackPressed();
    			}
    		});	
    	}
	    /**
	     * Makes each of the two buttons start its merge activity. A failure while wiring or
	     * launching is logged and does not crash this screen.
	     */
	    private void initButtons() {
	    	try
	    	{
	    		button_contactmerge_entry_contacts_merge_duplicated = (Button)findViewById(R.id.button_contactmerge_entry_contacts_merge_duplicated); 
	    		button_contactmerge_entry_contacts_merge_duplicated.setOnClickListener(new OnClickListener() {
	    			public void onClick(View v) {
	    				try
	    				{
	    	

					  		Intent intent = new Intent(self, ContactMergeDuplicated.class);
							intent.addCategory(Intent.CATEGORY_DEFAULT);		
			               	Bundle mbundle = new Bundle();
			            	// The child screen receives the globally configured skin, not the
			            	// mSkinUsed value this screen was launched with.
			            	mbundle.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
			              	intent.putExtras(mbundle);		  		
	
							self.startActivity(intent);	
	    					
	    				}
	    				catch(Exception e)
	    				{
	    					LogPrint.LogException(TAG, e);
	    				}
	    			}
	    		});	
	    		
	    		button_contactmerge_entry_contacts_merge_possible_duplicated = (Button)findViewById(R.id.button_contactmerge_entry_contacts_merge_possible_duplicated); 
	    		button_contactmerge_entry_contacts_merge_possible_duplicated.setOnClickListener(new OnClickListener() {
	    			public void onClick(View v) {
	    				try
	    				{
	    	

					  		// Same launch pattern as the button above, but it opens the screen for
					  		// similar contacts.
					  		Intent intent = new Intent(self, ContactMergeSimilar.class);
							intent.addCategory(Intent.CATEGORY_DEFAULT);		
			               	Bundle mbundle = new Bundle();
			            	mbundle.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
			              	intent.putExtras(mbundle);		  		
	
							self.startActivity(intent);	
	    					
	    				}
	    				catch(Exception e)
	    				{
	    					LogPrint.LogException(TAG, e);
	    				}
	    			}
	    		});	    		
	    		
	    	}
	    	catch(Exception e)
	    	{
	    		LogPrint.LogException(TAG, e);
	    	}	    	

		}
		
		/**
		 * Starts whatever activity handles this action; if none is installed, startActivity throws
		 * ActivityNotFoundException, which is logged here.
		 */
		protected void doActionOnRestoreHDPhoto() {
			Intent intent = new Intent("com.inteligeen.backup_hd_photos");
			try
			{
				startActivity(intent);
			}
			catch(Exception e)
			{
				LogPrint.LogException(TAG, e);
			}
		}
		/**
		 * Uses the same action string and the same logging as the restore method above.
		 */
		protected void doActionOnBackupHDPhoto() {
			Intent intent = new Intent("com.inteligeen.backup_hd_photos");
			try
			{
				startActivity(intent);
			}
			catch(Exception e)
			{
				LogPrint.LogException(TAG, e);
			}
		}

    	protected void onResume()
    	{
    		super.onResume();
    	}
		/**
		 * Called from the top bar back button as well as the system back key.
		 */
		public void onBackPressed() {
			super.onBackPressed();
		}   
    	protected void onPause()
    	{
    		super.onPause();
    	}
    	protected void onDestroy()
    	{
    		super.onDestroy();
    	}    
    
    /**
     * Reads the chosen language, builds the language resource, publishes both through shared
     * statics for other screens, and then passes the language to BdLocale.
     */
    private void initApplicationLocale(boolean bforceupdate)
    {
    	try
    	{
    		    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    		    // If no language preference is saved, "SYSTEM" is used.
    		    mLocale = sp.getString("list_language", "SYSTEM");
    		    	
        	    mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());  		    
        	    
        	    RD_Configuration.mLocale = mLocale;
				// The same resource object is shared with RocketDial, so both classes read strings
				// through it.
				RocketDial.mResource = mResource;
				RD_Lan_Resource.setBaseResource(getResources());				
				mLanguageContext = getApplicationContext();				
				BdLocale bdlocale = new BdLocale();
				// BdLocale receives the application context instead of this activity as its
				// language context.
				bdlocale.initApplicationLocale(self, mLocale, mLanguageContext, false);    	    
	    }
		catch(Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
    }
	    

		    
}

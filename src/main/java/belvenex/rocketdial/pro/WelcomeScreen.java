/*
 * Runs the first-run welcome flow: a six-page swipeable guide whose pages come from
 * WelcomeScreenTabPageAdapter. onCreate loads stored settings into the shared static
 * RD_Configuration fields, applies the window flags those settings choose, sets up the app's
 * language resources, then builds the pager and picks the first page to show. The language
 * resource object is kept in a static field, and the adapter reads it while filling pages, so it
 * has to be built before any page is created. onPageSelected keeps the page indicator image in
 * step with the page the user is on.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.ui.MyViewPager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.util.Locale;

public class WelcomeScreen extends Activity implements ViewPager.OnPageChangeListener
{
	public final static String ACTION_START = "belvenex.rocketdial.pro.WelcomeScreen";
	public final static String ACTION_GUIDE = "belvenex.rocketdial.pro.WelcomeScreen_Guide";
	private SharedPreferences msetttings;
	private final static String TAG = "WelcomeScreen";
	protected final static String TABID_PROFILE	= "TABID_PROFILE";
	protected final static String TABID_CALL_HISTORY	= "TABID_CALL_HISTORY";
	protected final static String TABID_SMS_HISTORY	= "TABID_SMS_HISTORY";
	/**
	 * Set in the constructor and again in onCreate, so it refers to the most recently created
	 * instance; VibrateKey and the page listener registration use it in place of this.
	 */
	private static WelcomeScreen self ;
	private Context mLanguageContext;
	private String mLocale;
	//Variables for TAB support
	public View mProfileView;
	public View mCallHistoryView;
	public View mSMSHistoryView;
	/**
	 * Static but assigned only in onCreate, so it holds whichever pager the latest welcome screen
	 * created.
	 */
	public static MyViewPager myTabPage;
	public WelcomeScreenTabPageAdapter tabpageadapter;
	/**
	 * Built in initApplicationLocale and read directly by WelcomeScreenTabPageAdapter.doFillPage
	 * for every page title and text, so it must exist before the pager starts creating pages.
	 */
	static RD_Lan_Resource  mResource ;
	protected static final String STARTSCREEN = "STARTSCREEN";
	
	/**
	 * Upgrade notice opens the last of the six pages (index 5), which is the "what's new" page
	 * with the action button.
	 */
	protected static final  int STARTSCREEN_UPGRADE_NOTICE = 1;
	/**
	 * Zero is also what Bundle.getInt returns when the STARTSCREEN extra is missing, so an intent
	 * without it opens the first page.
	 */
	public static final int STARTSCREEN_FIRSTSCREEN = 0;

	
	void doFill()
	{
		
	}
	public WelcomeScreen()
	{
		self = this;
	}
	@Override
	protected void onStart() 
	{
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    self = this;
    	// Runs first because it sets b_Config_EnableFullScreenMode and
    	// b_Config_EnableAutoRotation, which the next few steps test.
    	readPreference();
    	
	// Android requires window features to be requested before setContentView; calling it after the
	// layout is set throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	
    	if(RD_Configuration.b_Config_EnableFullScreenMode)
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
	// Orientation is fixed only when auto-rotation is switched off; the second call replaces the
	// first, so the request left in effect is SCREEN_ORIENTATION_NOSENSOR.
	if (!RD_Configuration.b_Config_EnableAutoRotation)
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}
	
	int startscreen = STARTSCREEN_FIRSTSCREEN;
    	String action = null;
    	Intent intent = getIntent();
    	if(intent != null)
    	{
    		action = getIntent().getAction();
    	}
    	
    	try
    	{
    		// Must come before setContentView and the adapter, because it creates mResource, which
    		// page filling reads.
    		initApplicationLocale();
    		setContentView(R.layout.welcomescreen);
    		
			// Six pages, matching positions 0 to 5 in the adapter's switch and in onPageSelected.
			int numberOfTabs = 6;
			
			this.tabpageadapter = new WelcomeScreenTabPageAdapter(this,numberOfTabs,action);
			
			this.myTabPage = (MyViewPager) this.findViewById(R.id.welcomescreen_mainviewpager);
			this.myTabPage.setAdapter(tabpageadapter);
			myTabPage.setPagingEnabled(true);
		        myTabPage.setOnPageChangeListener(self);
		        
			// The upgrade action always wins; only other actions fall through to the STARTSCREEN
			// extra.
			if (action != null && action.equals("belvenex.rocketdial.pro.WelcomeScreen_UpGrade"))
			{
				startscreen = STARTSCREEN_UPGRADE_NOTICE;
			}
			else 
			{
				Bundle extras = intent.getExtras();
				if (extras != null)
				{
					// For example an extra of 1 selects the upgrade notice (page 5); 0 or any
					// other value leads to page 0 below.
					startscreen = extras.getInt(STARTSCREEN);
				}
			}
		        
		        if (startscreen == STARTSCREEN_UPGRADE_NOTICE)
		        {
		        		myTabPage.setCurrentItem(5);
		        }
		        else 
		        {
		        	myTabPage.setCurrentItem(0);
		        }
    	}
    	catch (Exception e)
    	{
    		 // Any failure in layout or pager setup is only logged, so the activity stays open
    		 // with whatever was built so far.
    		 LogPrint.LogException(TAG, e);
    	}
	}

		/*Handle the Vibrate related stuff*/
		protected void VibrateKey()
		{
			// Does nothing unless vibration on key press is enabled; the length comes from
			// m_Config_VibrateInterval.
			if(RD_Configuration.b_Config_vibrateOnKeyPress)
			{
				Vibrator v = (Vibrator)self.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(RD_Configuration.m_Config_VibrateInterval);
			}
		}
		
		@Override
		public void onLowMemory()
		{
			// Requests a garbage collection before passing the low-memory callback on to the base
			// class.
			System.gc();
			super.onLowMemory();
		}
		
		private void initApplicationLocale()
		{
			try
			{
				 // "SYSTEM" is the value used when no language has been chosen; the result is also
				 // copied into RD_Configuration.mLocale.
				 mLocale = PreferenceManager.getDefaultSharedPreferences(this)
		            .getString("list_language", "SYSTEM");
				 
				 RD_Configuration.mLocale = mLocale;
				 
				 	// The language resource is built from this activity's own assets, display
				 	// metrics and configuration, and the base resources are registered before the
				 	// locale is applied.
				 	mResource = new RD_Lan_Resource(getResources().getAssets(),
				                getResources().getDisplayMetrics(),
				                getResources().getConfiguration());
					RD_Lan_Resource.setBaseResource(getResources());
					mLanguageContext = getApplicationContext();
					
				// RocketDial is given the same resource object, so both screens share one set of
				// language strings.
				RocketDial.mResource = WelcomeScreen.mResource;
				BdLocale new_locale = new BdLocale();
				new_locale.initApplicationLocale(self,mLocale,mLanguageContext,false);
			}
			catch (Exception e)
			{
				 // A failure here leaves mResource possibly unset, and page filling then fails
				 // inside the adapter's own try blocks.
				 LogPrint.LogException(TAG, e);
				 LogPrint.LogOut(TAG, e.getMessage());
			}
		}
		@Override
		public void onBackPressed()
		{
			super.onBackPressed();
		}
        
        private void readPreference() 
        {
		try 
		{
			// Account selection lives in the named "ROCKETDIAL2.6" preference file, not in the
			// default preferences read further down.
			msetttings = self.getSharedPreferences("ROCKETDIAL2.6", 0);
			
			String tempstr = msetttings.getString("22SETTING_DEFAULTACCOUNTNAMETYPE_COMBINED1", "ACCOUNT_ALL");
			// "ACCOUNT_ALL" (also the default) clears both the current account and its type; any
			// other stored string is handed to RocketDial to parse into those fields.
			if(tempstr.equals("ACCOUNT_ALL"))
			{
				LogPrint.LogOut(TAG, "tempstr.equals(RocketDial.ACCOUNT_ALL), set RD_Configuration.m_Config_currentAccount to NULL");
				RD_Configuration.m_Config_currentAccount = null;
				RD_Configuration.m_Config_currentAccountType = null;
			}
			else
			{
				LogPrint.LogOut(TAG, "Account str not NULL, value = "+ tempstr);
				RocketDial.parseaccountstrtoconfiguration(tempstr);
			}
			
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(self);
			
			String phoneformattype = settings.getString("phonenumber_format","0");
		
			// "0" (the default) means the format is derived from the device locale. For example
			// language "zh" with country "CN" gives 5, "zh" with "TW" gives 6, "ru" gives 2, and
			// an unlisted language such as "fr" gives 0.
			if(phoneformattype != null && phoneformattype.equals("0"))
			{
				RD_Configuration.m_Config_phoneformattype = 0;
				
				Resources resource = this.getResources();
				Configuration cf = resource.getConfiguration();
				Locale cur = cf.locale;
				if(cur.getLanguage().equals("en"))
				{
					LogPrint.LogOut(TAG, "The Locale is ENGLISH");
					RD_Configuration.m_Config_phoneformattype = 1;
				}
				else if(cur.getLanguage().equals("zh") && !cur.getCountry().equals("TW"))
				{
					LogPrint.LogOut(TAG, "The Locale is CHINESE");
					RD_Configuration.m_Config_phoneformattype = 5;
				}
				else if(cur.getLanguage().equals("ru"))
				{
					LogPrint.LogOut(TAG, "The Locale is RUSSIAN");
					RD_Configuration.m_Config_phoneformattype = 2;
				}
				else if(cur.getLanguage().equals("en") && cur.getCountry().equals("GB"))
				{
					LogPrint.LogOut(TAG, "The Locale is ENGLISH_ENGLAND");
					RD_Configuration.m_Config_phoneformattype = 4;
				}
				else if(cur.getLanguage().equals("zh") && cur.getCountry().equals("TW"))
				{
					LogPrint.LogOut(TAG, "The Locale is TAIWAN");
					RD_Configuration.m_Config_phoneformattype = 6;
				}
				else if(cur.getLanguage().equals("uk"))
				{
					LogPrint.LogOut(TAG, "The Locale is UKRAINE");
					RD_Configuration.m_Config_phoneformattype = 3;
				}
				else
				{
					LogPrint.LogOut(TAG, "The Locale is OTHER");
					RD_Configuration.m_Config_phoneformattype = 0;
				}
			}
			else if(phoneformattype != null && phoneformattype.equals("1"))
			{
				RD_Configuration.m_Config_phoneformattype = 1;
			}
			else if(phoneformattype != null && phoneformattype.equals("2"))
			{
				RD_Configuration.m_Config_phoneformattype = 2;
			}
			else if(phoneformattype != null && phoneformattype.equals("3"))
			{
				RD_Configuration.m_Config_phoneformattype = 3;
			}
			else if(phoneformattype != null && phoneformattype.equals("4"))
			{
				RD_Configuration.m_Config_phoneformattype = 4;
			}
			else if(phoneformattype != null && phoneformattype.equals("5"))
			{
				RD_Configuration.m_Config_phoneformattype = 5;
			}
			else if(phoneformattype != null && phoneformattype.equals("6"))
			{
				RD_Configuration.m_Config_phoneformattype = 6;
			}
			else if(phoneformattype != null && phoneformattype.equals("7"))
			{
				// Only format 7 loads saved format data and rebuilds the number pattern table, in
				// that order.
				RD_Configuration.m_Config_phoneformattype = 7;
				
				PhoneNumFormatUtil.restoreFormat(self);
				PhoneNumFormatUtil.initializeNumberPatternHash();
			}
			
			
			// Read from the same key initApplicationLocale uses, which runs later in onCreate and
			// sets the same field again.
			RD_Configuration.mLocale = settings.getString("list_language", "SYSTEM");
			
			RD_Configuration.b_Config_Use24hourformat = settings.getBoolean("checkbox_use24hourformat", true);
			RD_Configuration.m_Config_calllogdateformat =  settings.getString("calllogdateformat", "1");
			RD_Configuration.m_Config_showUSareaCodeinCallHistory = settings.getBoolean("checkbox_showusareacode", true);
			
			RD_Configuration.b_Config_EnableAutoRotation = settings.getBoolean("checkbox_enable_autorotation", true);
			
			RD_Configuration.b_Config_EnableFullScreenMode = settings.getBoolean("checkbox_enable_fullscreenmode", false);
			
			RocketDial.bset_hdphoto_for_bothcalleridanddb = settings.getBoolean("checkbox_set_hdphoto_for_bothcalleridanddb", true);
			
			RD_Configuration.b_Config_UseCumstomizedColorForContactItem = settings.getBoolean("checkbox_usecustomizecolorforcontactitems",false);
			
			// Text shadow and the three item colours are loaded only when custom colours are
			// turned on; otherwise the existing RD_Configuration values are kept.
			if(RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			{
				RD_Configuration.b_Config_EnableTextShadow = settings.getBoolean("checkbox_useshadowforitemsandalphabetbar", false);
				
				try
				{
					// SharedPreferences.getInt throws ClassCastException if the key holds a
					// non-int value, which sends control to the catch block below.
					RD_Configuration.m_Config_ColorField_Important = settings.getInt("color_for_contact_firstline", 0xFFFFFFFF);
					RD_Configuration.m_Config_ColorField_LessImportant = settings.getInt("color_for_contact_secondline", Color.parseColor("#929292"));
					RD_Configuration.m_Config_ColorField_Highlight = settings.getInt("color_for_contact_highlight", Color.parseColor("#fa902e"));
				}
				catch (Exception e)
				{
					// Records that the colour preferences could not be read and falls back to
					// white, #929292 and #fa902e.
					RD_Configuration.b_Config_2825bugfound = true;
					RD_Configuration.m_Config_ColorField_Important = 0xFFFFFFFF;
					RD_Configuration.m_Config_ColorField_LessImportant = Color.parseColor("#929292");
					RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
			}
		}
		catch (Exception e) 
		{
			// Any failure stops the remaining settings from loading, and the values read so far
			// stay in effect.
			LogPrint.LogException(TAG, e);
		}
	}
        
        
        
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int index) {
		LogPrint.LogOut(TAG, "onPageSelected");
		
		// The indicator lives in the activity layout, outside the pager, so it is looked up on
		// each page change.
		ImageView indicator = (ImageView)this.findViewById(R.id.welcomescreen_page_indicator);
		
		switch(index)
		{
			case 0:
				indicator.setImageResource(R.drawable.welcome_page_indicator_img0);
				break;
			case 1:
				indicator.setImageResource(R.drawable.welcome_page_indicator_img1);
				break;
			case 2:
				indicator.setImageResource(R.drawable.welcome_page_indicator_img2);
				break;
			case 3:
				indicator.setImageResource(R.drawable.welcome_page_indicator_img3);
				break;
			case 4:
				indicator.setImageResource(R.drawable.welcome_page_indicator_img4);
				break;
			case 5:
				indicator.setImageResource(R.drawable.welcome_page_indicator_img5);
				break;
			// Positions outside 0 to 5 show the first indicator image.
			default:
				indicator.setImageResource(R.drawable.welcome_page_indicator_img0);
				break;
		}
		
		
		
	}
}

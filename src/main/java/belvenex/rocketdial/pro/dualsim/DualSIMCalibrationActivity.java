/*
 * Shows a dual-SIM settings screen that applies a skin and language, then wires checkboxes and
 * buttons to the static flags in RD_Configuration. Each checkbox updates its flag at once and
 * saves it later through a Runnable posted to RocketDial.handler_DB. The buttons dial a fixed test
 * number through a stock dialer, email stored calibration values, and mark the calibrated config
 * as active. onCreate must run in this order: locale, window flags, early theme pass,
 * setContentView, snapshot of the starting flags, view wiring, then the late theme pass that
 * paints the inflated views. On back, the snapshot is compared with the current flags, and any
 * difference brings up a dialog that can end the whole process.
 */
package belvenex.rocketdial.pro.dualsim;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Holds the skin choice and view references as fields filled during onCreate. Anonymous listeners
 * reach the activity through self, and open the named preferences file into msetttings_prefsname
 * the first time one of them reads or writes it.
 */
@SuppressWarnings("deprecation")
public class DualSIMCalibrationActivity extends Activity
{
	
	public boolean showCallSIMButton = false;

	/**
	 * Named preferences file, opened lazily by whichever handler needs it first; it stays null
	 * until then, so every use checks for null before calling edit or get.
	 */
	protected SharedPreferences msetttings_prefsname;
	/**
	 * Same object as this; lets anonymous listeners and posted Runnables pass the activity as a
	 * Context.
	 */
	private DualSIMCalibrationActivity self;

	public static boolean bDEBUG = true;
	private static final String TAG = "DualSIMCalibrationActivity";

	private RD_Lan_Resource mResource;

	private Context mLanguageContext;
	private String mLocale;

	public static final String PHASE_KEY = "PHASE_KEY";
	public static final String CALL_SIM1_DETECTED = "CALL_SIM1_DETECTED";
	public static final String CALL_SIM2_DETECTED = "CALL_SIM2_DETECTED";
	/**
	 * Numbers dialed by the SIM 1 and SIM 2 test buttons through OP_InvokeStockDialertoCall.
	 */
	public static final String PHONE_NUMBER_TO_TEST_SIM1 = "54321";
	public static final String PHONE_NUMBER_TO_TEST_SIM2 = "12345";

	public static final int PHASE_STEP0 = 0;
	public static final int PHASE_STEP1_DONE = 1;
	public static final int PHASE_STEP2_DONE = 2;

	/**
	 * Values of the three dual-SIM flags when the screen starts, and again after a confirmed save;
	 * doBackPressed compares them with RD_Configuration to decide whether to warn.
	 */
	private int mInitial_b_Config_SIMmode;
	private boolean mInitial_b_Config_Enable_DualCallButton_DialPad;
	private boolean mInitial_b_Config_Enable_DualCallButton_ContactDetailScreen;

	/**
	 * Root layout whose background the late theme pass and both background loaders replace; it is
	 * only set in the late pass, so the loaders must not run before it.
	 */
	private LinearLayout mcallloglayout;
	/**
	 * Found once in the late theme pass and kept for later calls.
	 */
	private ViewGroup mcallloginfo_topbar;

	private ImageButton simcalibration_topbar_backbutton;

	/**
	 * Built in the early theme pass; the late pass reads the topbar and background drawables from
	 * it, so the late pass depends on the early one having run.
	 */
	private RD_Skin_Resource mSkinResource;

	/**
	 * Context of the external theme package whose resources back mSkinResource for every skin
	 * other than "1".
	 */
	private Context mDrawableContext;

	/**
	 * Skin id taken from the APPLICATION_SKIN extra, "1" when absent; an exception in the early
	 * theme pass also resets it to "1".
	 */
	private String mSkinUsed;
	/**
	 * Header text color, chosen in the early theme pass and applied in initHeader.
	 */
	private int mHeaderColor;
	private int mtopbarresource;
	private TextView simcalibration_calibration_callsim1;
	private TextView simcalibration_choosesimforcall_txt;
	private TextView simcalibration_calibration_callsim2;
	private TextView simcalibration_title_enable_dual_sim;
	private TextView simcalibration_title_dual_call_button_on_dialpad;
	private TextView simcalibration_title_swap_sim_card_to_call;
	private TextView simcalibration_title_dual_call_button_in_contact;
	private TextView simcalibration_header;
	/**
	 * Bitmap decoded from the background file; kept as a field while the layout draws it.
	 */
	private Bitmap mBackgroundBitmap;
	private CheckBox simcalibration_title_enable_dual_call_button_in_contactdetailscreen;
	private LinearLayout simcalibration_dualsimenabled_content;
	private Button callsim1;
	private Button callsim2;
	private TextView simcalibration_hint_message;
	private CheckBox simcalibration_checkbox_enable_dual_sim;
	private CheckBox simcalibration_checkbox_dual_call_button_on_dialpad;
	private CheckBox simcalibration_checkbox_dual_call_button_in_contact;
	private CheckBox simcalibration_checkbox_swap_sim_card_for_callhistory;
	private CheckBox simcalibration_checkbox_swap_sim_card_to_call;
	private Button emailthelog;
	private Button simcalibration_saveconfig;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		self = this;
		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Runs first so RocketDial.mResource is in place before initHeader and the dialogs read
		// strings from it.
		initApplicationLocale();

		if (RD_Configuration.b_Config_EnableFullScreenMode)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (!RD_Configuration.b_Config_EnableAutoRotation)
		{
			// The second call replaces the first, so the orientation finally requested is
			// NOSENSOR.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		// FLAG_HARDWARE_ACCELERATED exists only from API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= 11 && RD_Configuration.b_Config_UseHardwareAcceleration)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		try
		{
			Intent mintent = getIntent();
			if (mintent != null)
			{
				Bundle mbundle = mintent.getExtras();
				// Without extras nothing is inflated and the screen stays empty.
				if (mbundle != null)
				{

					mSkinUsed = mbundle.getString("APPLICATION_SKIN");
					if (mSkinUsed == null)
					{
						mSkinUsed = "1";
					}

					// setTheme only affects views inflated after it, so the early pass must
					// precede setContentView while the late pass needs the inflated views.
					initApplicationTheme(true);

					setContentView(R.layout.sim_calibration);

					// Snapshot taken before doFill, so later checkbox changes are measured against
					// the values at screen start.
					getInitialConfig();
					doFill();
					initApplicationTheme(false);
				}
			}
		} catch (Exception e)
		{
			// Any failure here is only logged; the activity keeps whatever state was reached.
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Two passes selected by earlystage. The early pass builds the skin resource and picks the
	 * theme, topbar drawable, header color and divider color for the skin id. The late pass paints
	 * the topbar and root background, and then lets the user's stored custom background override
	 * it.
	 */
	private void initApplicationTheme(boolean earlystage)
	{
		try
		{
			if (earlystage)
			{
				mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources().getDisplayMetrics(),
						getResources().getConfiguration());
				mSkinResource.setBaseResource(getResources());
				// Starts from the app's own resources with no package; skin "1" keeps this, and
				// every other skin replaces it below.
				mSkinResource.setCurrentResource(self.getResources(), null);

				// Divider color reset to white on every call; only skin "6" changes it.
				RD_Configuration.mListViewDividerColor = Color.WHITE;

				if (mSkinUsed.equals("1"))
				{
					this.setTheme(android.R.style.Theme_Holo);

					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;

				} else if (mSkinUsed.equals("2"))
				{
					// Skins "2" to "9" load a fixed theme package. If it is not installed,
					// createPackageContext throws NameNotFoundException, the outer catch runs, and
					// the skin "1" defaults are used instead.
					String strPackagename = "inteligeen.rocketdial.theme.vitaminka";
					mDrawableContext = this.createPackageContext(strPackagename, CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo);

					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				} else if (mSkinUsed.equals("3"))
				{
					String strPackagename = "inteligeen.rocketdial.theme.origlight";
					mDrawableContext = this.createPackageContext(strPackagename, CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo_Light);

					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;
				} else if (mSkinUsed.equals("4"))
				{
					String strPackagename = "inteligeen.rocketdial.theme.inkpainting";
					mDrawableContext = this.createPackageContext(strPackagename, CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo_Light);

					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;
				} else if (mSkinUsed.equals("5"))
				{
					String strPackagename = "inteligeen.rocketdial.theme.neonblack";
					mDrawableContext = this.createPackageContext(strPackagename, CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo);

					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				} else if (mSkinUsed.equals("6"))
				{
					String strPackagename = "inteligeen.rocketdial.theme.ukrdark";
					mDrawableContext = this.createPackageContext(strPackagename, CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo_Light);

					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;

					RD_Configuration.mListViewDividerColor = Color.parseColor("#d1dae1");

				} else if (mSkinUsed.equals("7"))
				{
					String strPackagename = "inteligeen.rocketdial.theme.freshlight";
					mDrawableContext = this.createPackageContext(strPackagename, CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo_Light);

					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;
				} else if (mSkinUsed.equals("8"))
				{
					String strPackagename = "inteligeen.rocketdial.theme.ics";
					mDrawableContext = this.createPackageContext(strPackagename, CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo);

					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				} else if (mSkinUsed.equals("9"))
				{
					String strPackagename = "inteligeen.rocketdial.theme.spring";
					mDrawableContext = this.createPackageContext(strPackagename, CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo);

					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				} else
				{

					// Any other id is treated as a custom theme whose package name comes from
					// RD_Configuration.m_Config_SelectedThemePackageName.
					mtopbarresource = R.drawable.topbar2;

					String strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;
					try
					{
						mDrawableContext = this.createPackageContext(strPackagename, CONTEXT_IGNORE_SECURITY);
					} catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					// Must run before the next line, because it fills
					// RD_Configuration.mTopbarField_Color, which becomes the header color.
					RocketDial.LoadThemeConfigurations(self, mSkinResource,
							RD_Configuration.m_Config_SelectedThemePackageName);
					mHeaderColor = RD_Configuration.mTopbarField_Color;

				}

			} else
			{

				// Late pass, run after setContentView.
				mcallloglayout = (LinearLayout) findViewById(R.id.sim_calibration_layout);
				if (mcallloginfo_topbar == null)
				{
					mcallloginfo_topbar = (ViewGroup) findViewById(R.id.simcalibration_topbar);
				}
				// The topbar drawable is read through mSkinResource, so a theme package can supply
				// its own version of the same id.
				mcallloginfo_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));

				if (mSkinUsed.equals("1"))
				{

					mcallloglayout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
				} else if (mSkinUsed.equals("2"))
				{

					mcallloglayout.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.applicationbackground));
				} else if (mSkinUsed.equals("3"))
				{
					mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				} else if (mSkinUsed.equals("4"))
				{

					mcallloglayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				} else if (mSkinUsed.equals("5"))
				{

					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				} else if (mSkinUsed.equals("6"))
				{

					mcallloglayout.setBackgroundColor(Color.WHITE);

				} else if (mSkinUsed.equals("7"))
				{

					mcallloglayout.setBackgroundColor(Color.WHITE);
				} else if (mSkinUsed.equals("8"))
				{
					mcallloglayout.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.applicationbackground));
				} else if (mSkinUsed.equals("9"))
				{
					mcallloglayout.setBackgroundDrawable(mSkinResource
							.getDrawable(R.drawable.applicationbackground));
				} else
				{
					// Custom themes describe their background by windowbackground_type: "0" black,
					// "1" a color parsed from windowbackground_value, "2" the
					// applicationbackground drawable; any other value leaves the background as it
					// was.
					String type = mSkinResource.getString(R.string.windowbackground_type);
					if (type.equals("0"))
					{
						mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
					} else if (type.equals("1"))
					{
						mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mSkinResource
								.getString(R.string.windowbackground_value))));
					} else if (type.equals("2"))
					{
						mcallloglayout.setBackgroundDrawable(mSkinResource
								.getDrawable(R.drawable.applicationbackground));
					}
				}

				/*
				 * use previous customize background
				 */
				long old = System.currentTimeMillis();
				// The background the user stored through ContactData overrides the skin
				// background: type 2 is a color, type 3 an image URI, type 4 a fixed file. Any
				// other type keeps the skin background.
				int type = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
				
				switch (type)
				{
				case 2:
				{
					int color = ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
					// The stored color is applied unless it equals -99999.
					if (-99999 != color)
					{
						mcallloglayout.setBackgroundColor(color);
					}
					break;
				}
					
				case 3:
				{
					Uri uri= ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
					if (uri != null)
						setBackgroundonUri(uri);
					break;
				}
				case 4:
				{
					setBackgroundonFileName("/sdcard/rocketdial/background.png");
					break;
				}
				default:
					break;
				}
				
				// Logs how many milliseconds reading and applying the custom background took.
				long now = System.currentTimeMillis();
				LogPrint.LogOut(TAG, "Set Application Background used time =" + (now-old));
			}
		} catch (Exception e)
		{
			// In the early pass, falling back to the Holo skin "1" values still gives
			// setContentView a theme and initHeader a header color. In the late pass the error is
			// only logged, so backgrounds may be partly applied.
			if (earlystage)
			{
				// In Exception, set to Holo view
				mSkinUsed = "1";

				RD_Configuration.mListViewDividerColor = Color.WHITE;
				this.setTheme(android.R.style.Theme_Holo);

				mtopbarresource = R.drawable.topbar2;
				mHeaderColor = Color.WHITE;
			}
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Decodes an image file through ContactPhotoLoader at a bounded size and sets it as the root
	 * background, but only when decoding produced a bitmap.
	 */
	private void setBackgroundonFileName(String filename)
	{
		if (filename != null)
		{
			try
			{
				try
				{
					Display mDisplay = getWindowManager().getDefaultDisplay();
					// Takes the larger screen side, and then at least 800 pixels: a 720x1280
					// display gives 1280, a 480x800 display gives 800.
					int screenshortside = Math.max(mDisplay.getWidth(), mDisplay.getHeight());
					int new_size = Math.max(800, screenshortside);
					Uri uri = Uri.fromFile(new File(filename));
					mBackgroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, uri, new_size, false);
					if (mBackgroundBitmap != null)
					{
						LogPrint.LogOut(TAG, "Decode Bitmap from File " + filename + " successfully");
					}
				} catch (Exception e)
				{
					LogPrint.LogException(TAG, e);
				} catch (OutOfMemoryError e)
				{

					LogPrint.LogOut(TAG, "OutofMemoryError happened");
				}
				if (mBackgroundBitmap == null)
				{
					LogPrint.LogOut(TAG, "Fail to set Background");
				} else
				{
					LogPrint.LogOut(TAG, "Set Background successfully");
					mcallloglayout.setBackgroundDrawable(new BitmapDrawable(mBackgroundBitmap));
				}
			} catch (Exception e)
			{
				LogPrint.LogException(TAG, e);
			}
		}
	}
	/**
	 * Handles only content: URIs, decoding the full image through MediaStore and setting it as the
	 * root background; URIs with any other scheme leave the background unchanged.
	 */
	private void setBackgroundonUri(Uri originalUri)
	{
		Uri uri = originalUri;
		String scheme = uri.getScheme();

		if (scheme.equals("content"))
		{

			ContentResolver mContentResolver = this.getContentResolver();

			Bitmap mBitmap = null;
			try
			{
				mBitmap = MediaStore.Images.Media.getBitmap(mContentResolver, uri);
			} catch (FileNotFoundException e)
			{
				LogPrint.LogException(TAG, e);
			} catch (IOException e)
			{
				LogPrint.LogException(TAG, e);
			} catch (OutOfMemoryError e)
			{
				LogPrint.LogOut(TAG, "OutofMemoryError happened");
			}
			// A null bitmap, after any caught failure, only logs and leaves the current background
			// in place.
			if (mBitmap == null)
				Log.v(TAG, "Mintent  have extras, but bitmap of 'data ' is null");
			else
			{
				Log.v(TAG, "Mintent  have extras, and bitmap of 'data ' is valid");

				mcallloglayout.setBackgroundDrawable(new BitmapDrawable(mBitmap));
			}
		}
	}

	/**
	 * Reads the list_language preference, defaulting to SYSTEM, builds the language resource, and
	 * publishes both through the static RD_Configuration.mLocale and RocketDial.mResource so other
	 * code reads strings in that language.
	 */
	private void initApplicationLocale()
	{
		try
		{
			mLocale = PreferenceManager.getDefaultSharedPreferences(this).getString("list_language", "SYSTEM");

			mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(),
					getResources().getConfiguration());

			RD_Configuration.mLocale = mLocale;
			RocketDial.mResource = mResource;
			RD_Lan_Resource.setBaseResource(getResources());

			mLanguageContext = getApplicationContext();
			BdLocale mLocaleAdapter = new BdLocale();
			mLocaleAdapter.initApplicationLocale(self, mLocale, mLanguageContext, false);

		} catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}
	@Override
	protected void onStart()
	{
		// Analytics start and stop are paired with onStart and onStop, so each visible session is
		// reported once.
		EasyTracker.getInstance(this).activityStart(this);

		super.onStart();
	}

	@Override
	protected void onStop()
	{

		EasyTracker.getInstance(this).activityStop(this);

		super.onStop();
	}

	/**
	 * Copies the three flags that doBackPressed later compares.
	 */
	private void getInitialConfig()
	{
		mInitial_b_Config_SIMmode = RD_Configuration.b_Config_SIMmode;
		mInitial_b_Config_Enable_DualCallButton_DialPad = RD_Configuration.b_Config_Enable_DualCallButton_DialPad;
		mInitial_b_Config_Enable_DualCallButton_ContactDetailScreen = RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen;

	}

	/**
	 * Header first, then body; both need the layout already inflated.
	 */
	private void doFill()
	{

		initHeader();
		initBody();
		

	}

	/**
	 * Finds each control, colors its label, and sets checkboxes from RD_Configuration before
	 * attaching listeners. Every listener changes its static flag at once and posts the save to
	 * RocketDial.handler_DB, so the preference write happens off this call.
	 */
	private void initBody()
	{

		simcalibration_hint_message = (TextView) findViewById(R.id.simcalibration_hint_message);
		simcalibration_hint_message.setTextColor(RD_Configuration.m_Config_ColorField_Important);

		simcalibration_calibration_callsim1 = (TextView) findViewById(R.id.simcalibration_calibration_callsim1);
		simcalibration_calibration_callsim1.setTextColor(RD_Configuration.m_Config_ColorField_Important);

		simcalibration_calibration_callsim2 = (TextView) findViewById(R.id.simcalibration_calibration_callsim2);
		simcalibration_calibration_callsim2.setTextColor(RD_Configuration.m_Config_ColorField_Important);

		simcalibration_dualsimenabled_content = (LinearLayout) findViewById(R.id.simcalibration_dualsimenabled_content);
		// Dual-SIM options are shown only when SIM mode is 1.
		if (RD_Configuration.b_Config_SIMmode == 1)
			simcalibration_dualsimenabled_content.setVisibility(View.VISIBLE);
		else
			simcalibration_dualsimenabled_content.setVisibility(View.GONE);

		simcalibration_title_enable_dual_sim = (TextView) findViewById(R.id.simcalibration_title_enable_dual_sim);
		simcalibration_title_enable_dual_sim.setTextColor(RD_Configuration.m_Config_ColorField_Important);
		simcalibration_checkbox_enable_dual_sim = (CheckBox) this.findViewById(R.id.simcalibration_checkbox_enable_dual_sim);
		// The checkbox is drawn by its background selector; the default check image is replaced
		// with a transparent drawable.
		simcalibration_checkbox_enable_dual_sim.setBackgroundResource(R.drawable.checkbox_halo);
        simcalibration_checkbox_enable_dual_sim.setButtonDrawable(R.drawable.transparent);
        // Checked before the listener is attached, so setting the starting state triggers no save.
        simcalibration_checkbox_enable_dual_sim.setChecked((RD_Configuration.b_Config_SIMmode == 1));
        simcalibration_checkbox_enable_dual_sim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					RD_Configuration.b_Config_SIMmode = 1;

					simcalibration_dualsimenabled_content.setVisibility(View.VISIBLE);

				}

				else
				{
					RD_Configuration.b_Config_SIMmode = 0;

					simcalibration_dualsimenabled_content.setVisibility(View.GONE);

				}

				// The Runnable reads the flag when it runs, not when the box was toggled, so quick
				// toggles end up saving the latest value.
				RocketDial.handler_DB.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (RocketDial.msettings_application == null)
						{
							RocketDial.msettings_application = PreferenceManager.getDefaultSharedPreferences(self);
						}
						SharedPreferences.Editor ed = RocketDial.msettings_application.edit();

						// SIM mode is saved to the default preferences as the string "1" or "0"
						// under list_selectsimmode.
						if (RD_Configuration.b_Config_SIMmode == 1)
							ed.putString("list_selectsimmode", "1");
						else
							ed.putString("list_selectsimmode", "0");

						ed.commit();            		
					}
				});  

			}
		});

		simcalibration_title_dual_call_button_on_dialpad = (TextView) findViewById(R.id.simcalibration_title_dual_call_button_on_dialpad);
		simcalibration_title_dual_call_button_on_dialpad.setTextColor(RD_Configuration.m_Config_ColorField_Important);
		simcalibration_checkbox_dual_call_button_on_dialpad = (CheckBox) this.findViewById(R.id.simcalibration_checkbox_dual_call_button_on_dialpad);
		simcalibration_checkbox_dual_call_button_on_dialpad.setBackgroundResource(R.drawable.checkbox_halo);
        simcalibration_checkbox_dual_call_button_on_dialpad.setButtonDrawable(R.drawable.transparent);
        simcalibration_checkbox_dual_call_button_on_dialpad.setChecked(RD_Configuration.b_Config_Enable_DualCallButton_DialPad);
		simcalibration_checkbox_dual_call_button_on_dialpad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					RD_Configuration.b_Config_Enable_DualCallButton_DialPad = true;
					
				}

				else
				{
					RD_Configuration.b_Config_Enable_DualCallButton_DialPad = false;
					
				}
				RocketDial.handler_DB.post(new Runnable()
				{

					@Override
					public void run()
					{
						// The dial pad flag goes to the named preferences file, not to the default
						// preferences used for SIM mode.
						if (msetttings_prefsname == null)
						{
							msetttings_prefsname = self.getSharedPreferences("ROCKETDIAL2.6", 0);
						}
						SharedPreferences.Editor ed = msetttings_prefsname.edit();
						ed.putBoolean("ENABLE_DUAL_CALL_BUTTON_DIALPAD",
								RD_Configuration.b_Config_Enable_DualCallButton_DialPad);
						
						ed.commit();
					}
				});				
			}
		});

		// This checkbox drives the same SIM mode flag as the enable checkbox; toggling one does
		// not change the checked state of the other.
		simcalibration_title_swap_sim_card_to_call = (TextView) findViewById(R.id.simcalibration_title_swap_sim_card_to_call);
		simcalibration_title_swap_sim_card_to_call.setTextColor(RD_Configuration.m_Config_ColorField_Important);
		simcalibration_checkbox_swap_sim_card_to_call = (CheckBox) this.findViewById(R.id.simcalibration_checkbox_swap_sim_card_to_call);
		simcalibration_checkbox_swap_sim_card_to_call.setBackgroundResource(R.drawable.checkbox_halo);
        simcalibration_checkbox_swap_sim_card_to_call.setButtonDrawable(R.drawable.transparent);
        simcalibration_checkbox_swap_sim_card_to_call.setChecked(RD_Configuration.b_Config_SIMmode == 1 ? true : false);
		simcalibration_checkbox_swap_sim_card_to_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					RD_Configuration.b_Config_SIMmode = 1;

					simcalibration_dualsimenabled_content.setVisibility(View.VISIBLE);
				}

				else
				{
					RD_Configuration.b_Config_SIMmode = 0;

					simcalibration_dualsimenabled_content.setVisibility(View.GONE);
				}

				RocketDial.handler_DB.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (RocketDial.msettings_application == null)
						{
							RocketDial.msettings_application = PreferenceManager.getDefaultSharedPreferences(self);
						}
						SharedPreferences.Editor ed = RocketDial.msettings_application.edit();

						if (RD_Configuration.b_Config_SIMmode == 1)
							ed.putString("list_selectsimmode", "1");
						else
							ed.putString("list_selectsimmode", "0");

						ed.commit();            		
					}
				});              

			}
		});

		simcalibration_title_dual_call_button_in_contact = (TextView) findViewById(R.id.simcalibration_title_dual_call_button_in_contact);
		simcalibration_title_dual_call_button_in_contact.setTextColor(RD_Configuration.m_Config_ColorField_Important);
		simcalibration_checkbox_dual_call_button_in_contact = (CheckBox) this.findViewById(R.id.simcalibration_checkbox_dual_call_button_in_contact);
		simcalibration_checkbox_dual_call_button_in_contact.setBackgroundResource(R.drawable.checkbox_halo);
        simcalibration_checkbox_dual_call_button_in_contact.setButtonDrawable(R.drawable.transparent);
        simcalibration_checkbox_dual_call_button_in_contact.setChecked(RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen);
		simcalibration_checkbox_dual_call_button_in_contact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen = true;

				}

				else
				{
					RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen = false;

				}

				RocketDial.handler_DB.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (msetttings_prefsname == null)
						{
							msetttings_prefsname = self.getSharedPreferences("ROCKETDIAL2.6", 0);
						}
						SharedPreferences.Editor ed = msetttings_prefsname.edit();
						ed.putBoolean("ENABLE_DUAL_CALL_BUTTON_CONTACT_DETAILSCREEN",
								RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen);
						ed.commit();
					}
				});				
			}
		});

		callsim1 = (Button) findViewById(R.id.simcalibration_callsim1_now);
		callsim1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Sets RocketDial.bDoingCalibrationDualSIMMode before handing the test number
					// to the stock dialer.
					RocketDial.bDoingCalibrationDualSIMMode = true;
					OP_InvokeStockDialertoCall(self, PHONE_NUMBER_TO_TEST_SIM1);
				} catch (Exception e)
				{

				}

			}
		});

		callsim2 = (Button) findViewById(R.id.simcalibration_callsim2_now);
		callsim2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					RocketDial.bDoingCalibrationDualSIMMode = true;
					OP_InvokeStockDialertoCall(self, PHONE_NUMBER_TO_TEST_SIM2);
				} catch (Exception e)
				{

				}

			}
		});

		// Reads six stored calibration values (strings default to empty, ints to -1) and builds a
		// plain-text mail body; with nothing stored it reads "key1 =  ;value1 = -1" and so on.
		emailthelog = (Button) findViewById(R.id.simcalibration_sendtodeveloper);
		emailthelog.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (msetttings_prefsname == null)
				{
					msetttings_prefsname = self.getSharedPreferences("ROCKETDIAL2.6", 0);
				}

				String key1 = msetttings_prefsname.getString("BUNDLE_KEY_SIM1", "");
				String key2 = msetttings_prefsname.getString("BUNDLE_KEY_SIM2", "");
				int value1 = msetttings_prefsname.getInt("BUNDLE_VALUE_SIM1", -1);
				int value2 = msetttings_prefsname.getInt("BUNDLE_VALUE_SIM2", -1);
				String bundle1 = msetttings_prefsname.getString("BUNDLE_KEYVALUE_COMPLETED1", "");
				String bundle2 = msetttings_prefsname.getString("BUNDLE_KEYVALUE_COMPLETED2", "");

				StringBuffer buffer = new StringBuffer();
				buffer.append("key1 = ");
				buffer.append(key1);
				buffer.append(" ;value1 = ");
				buffer.append(value1);

				buffer.append(" ;   key2 = ");
				buffer.append(key2);
				buffer.append(" ;value2 = ");
				buffer.append(value2);

				buffer.append("\n bundle1 = ");
				buffer.append(bundle1);
				buffer.append("\n bundle2 = ");
				buffer.append(bundle2);

				try
				{
					// ACTION_SENDTO with a mailto URI; the body also carries the Build brand,
					// device, release and display strings. If no app can take the intent, the
					// exception is logged.
					Uri uri = Uri.parse("mailto:feedback@mail.example");
									Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
									intent.putExtra(Intent.EXTRA_SUBJECT, "RocketDial Dual SIM Config Share");

									intent.putExtra(Intent.EXTRA_TEXT, buffer.toString() + "   \n \n"
											+ "\n Send from my " + Build.BRAND + "/" + Build.DEVICE + "/" + Build.VERSION.RELEASE + "/"
											+ Build.DISPLAY);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);

								} catch (Exception e)
								{
									LogPrint.LogException(TAG, e);
								}
				
			}
		});
		
		// The test buttons and the email button are enabled and shown for every SIM mode.
		callsim1.setEnabled(true);
		callsim2.setEnabled(true);
		emailthelog.setVisibility(View.VISIBLE);

		// This checkbox also reads and writes SIM mode, with the same save as the enable checkbox.
		simcalibration_checkbox_swap_sim_card_for_callhistory = (CheckBox) this.findViewById(R.id.simcalibration_checkbox_swap_sim_card_for_callhistory);
		simcalibration_checkbox_swap_sim_card_for_callhistory.setBackgroundResource(R.drawable.checkbox_halo);
        simcalibration_checkbox_swap_sim_card_for_callhistory.setButtonDrawable(R.drawable.transparent);
        simcalibration_checkbox_swap_sim_card_for_callhistory.setChecked(RD_Configuration.b_Config_SIMmode == 1 ? true : false);
		simcalibration_checkbox_swap_sim_card_for_callhistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					RD_Configuration.b_Config_SIMmode = 1;

					simcalibration_dualsimenabled_content.setVisibility(View.VISIBLE);

				}

				else
				{
					RD_Configuration.b_Config_SIMmode = 0;

					simcalibration_dualsimenabled_content.setVisibility(View.GONE);

				}

				RocketDial.handler_DB.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (RocketDial.msettings_application == null)
						{
							RocketDial.msettings_application = PreferenceManager.getDefaultSharedPreferences(self);
						}
						SharedPreferences.Editor ed = RocketDial.msettings_application.edit();

						if (RD_Configuration.b_Config_SIMmode == 1)
							ed.putString("list_selectsimmode", "1");
						else
							ed.putString("list_selectsimmode", "0");

						ed.commit();
					}
				});

			}
		});

		// Marks the calibrated dual-SIM config as active in the named preferences file, then asks
		// whether to restart now or later.
		simcalibration_saveconfig = (Button) findViewById(R.id.simcalibration_saveconfig);
		simcalibration_saveconfig.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (msetttings_prefsname == null)
				{
					msetttings_prefsname = self.getSharedPreferences("ROCKETDIAL2.6", 0);
				}
				SharedPreferences.Editor ed = msetttings_prefsname.edit();
				ed.putBoolean("ACTIVE_CALIBRATED_DUAL_SIM_CONFIG", true);
				ed.commit();

				// Show message dialog after saving the settings
				MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(self);
				final MyMessageDialog alert = calllogaction
						.setTitle(RocketDial.mResource.getString(R.string.app_name))
						.setMessage(RocketDial.mResource.getString(R.string.message_dual_sim_config_saved_successfully))
						.setPositiveButton(RocketDial.mResource.getString(R.string.okbutton),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										// Refreshing the snapshot first means doBackPressed would
										// see no change afterwards.
										mInitial_b_Config_SIMmode = RD_Configuration.b_Config_SIMmode;
										mInitial_b_Config_Enable_DualCallButton_DialPad = RD_Configuration.b_Config_Enable_DualCallButton_DialPad;
										mInitial_b_Config_Enable_DualCallButton_ContactDetailScreen = RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen;

										android.os.Process.killProcess(android.os.Process.myPid());
										System.exit(0);
										finish();
									}
								})
						.setNegativeButton(RocketDial.mResource.getString(R.string.laterbutton),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{

									}
								}).create();
				// Tapping outside the dialog closes it without choosing either button.
				alert.setCanceledOnTouchOutside(true);
				alert.show();
			}
		});

	}
	@Override
	public void onBackPressed()
	{
		doBackPressed();
	}
	/**
	 * If all three flags still match the snapshot, back works normally. For example, if SIM mode
	 * was 0 at start and the user checked the enable box, 1 differs from 0 and the dialog appears:
	 * Later only finishes the activity, while OK kills the process.
	 */
	private void doBackPressed()
	{
		if (mInitial_b_Config_SIMmode == RD_Configuration.b_Config_SIMmode
				&& mInitial_b_Config_Enable_DualCallButton_DialPad == RD_Configuration.b_Config_Enable_DualCallButton_DialPad
				&& mInitial_b_Config_Enable_DualCallButton_ContactDetailScreen == RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen)
		{
			DualSIMCalibrationActivity.super.onBackPressed();
		} else
		{
			MyMessageDialog alert = new MyMessageDialog.Builder(this).setTitle(RocketDial.mResource.getString(R.string.settingchanged))
					.setMessage(RocketDial.mResource.getString(R.string.settingchangedmessage))
					.setNeutralButton(RocketDial.mResource.getString(R.string.laterbutton), new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							self.finish();
						}
					}).setPositiveButton(RocketDial.mResource.getString(R.string.okbutton), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							try
							{
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
								finish();

							} catch (Exception e)
							{
								LogPrint.LogException(TAG, e);
								LogPrint.LogOut(TAG, e.getMessage());
							}

						}

					}).create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
	}
	/**
	 * Routes the topbar back button through the same change check as the hardware back key, and
	 * sets the title from RocketDial.mResource using the header color chosen in the early theme
	 * pass.
	 */
	private void initHeader()
	{
		simcalibration_topbar_backbutton = (ImageButton) findViewById(R.id.simcalibration_topbar_backbutton);
		simcalibration_topbar_backbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doBackPressed();
			}
		});

		simcalibration_header = (TextView) findViewById(R.id.simcalibration_header);
		simcalibration_header.setTextColor(mHeaderColor);
		simcalibration_header.setText(RocketDial.mResource.getString(R.string.message_sim_settings));

	}


	/**
	 * Only calls super; extras in a new intent are ignored, and the skin chosen in onCreate stays.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

	}

	/**
	 * Builds an ACTION_DIAL intent for the number, picks one resolving activity, and starts it
	 * explicitly. If no activity qualifies, both names stay empty, so startActivity throws and the
	 * exception is logged.
	 */
	public static void OP_InvokeStockDialertoCall(Context context, String phonetodial)
	{

		try
		{

			// ACTION_DIAL opens a dialer with the number filled in; it does not place the call by
			// itself.
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonetodial));
			List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(dialIntent, 0);
			dialIntent.addFlags(android.R.id.background);

			int len = resolveList.size();
			ResolveInfo resolveInfo;
			String pkgName = "";
			String clsName = "";
			boolean found = false;
			boolean firstmatched = false;
			String firstmatchPkg = "";
			String firstmatchCls = "";
			// Scans the resolvers in the order the package manager returned them. The first
			// package with a platform or vendor prefix wins at once. Otherwise the first package
			// outside belvenex.rocketdial. is kept as a fallback.
			for (int i = 0; i < len; i++)
			{
				resolveInfo = resolveList.get(i);

				pkgName = resolveInfo.activityInfo.packageName;
				clsName = resolveInfo.activityInfo.name;

				if (pkgName.startsWith("com.android") || pkgName.startsWith("com.sec.android")
						|| pkgName.startsWith("com.google") || pkgName.startsWith("com.sony.snei."))
				{
					LogPrint.LogOut(TAG, "Found component package name" + pkgName + " Name= " + clsName);

					found = true;
					break;

				} else if (!firstmatched)
				{
					// By default, belvenex.rocketdial.* should not be the
					// matched stock dialer
					if (!pkgName.startsWith("belvenex.rocketdial."))
					{
						firstmatched = true;
						firstmatchPkg = pkgName;
						firstmatchCls = clsName;
					}
				}

			}
			// Without a match on the preferred prefixes, the first resolver outside this app is
			// used.
			if (!found)
			{
				pkgName = firstmatchPkg;
				clsName = firstmatchCls;
			}

			// An explicit component sends the intent straight to the chosen activity, so no
			// chooser is shown.
			ComponentName component = new ComponentName(pkgName, clsName);
			dialIntent.setComponent(component);
			context.startActivity(dialIntent);

		} catch (Exception e)
		{
			LogPrint.LogException(TAG, e);

		}
	}
}

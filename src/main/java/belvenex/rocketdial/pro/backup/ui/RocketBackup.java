/*
 * Shows a screen with buttons that start backup and restore of contacts, call history, SMS and HD
 * photos, and styles itself from a skin id passed in the launching intent. onCreate reads the skin
 * id and runs the first stage of the theme setup, which picks resources, the header color and the
 * top bar drawable. It then loads the language resources, and doFill builds the header and buttons
 * before running the theme's second stage, which paints the backgrounds. Backup buttons open a
 * file-name dialog and restore buttons open a file selector, each given an integer naming the data
 * kind. On Android 4.4 and later the screen records the default SMS app at start and, when the
 * user leaves, asks to switch back to it if it has changed.
 */
package belvenex.rocketdial.pro.backup.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.provider.Telephony;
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
import belvenex.rocketdial.pro.backup.data.ContactData_Backup;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.AccountItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

//--------------------------------------------------------------------
//RocketBackup.java 
//Screen for backing up and restoring contacts, call history, SMS and HD photos
//

public class RocketBackup extends Activity {
	private final static String TAG = "RocketBackup" ;	
	/**
	 * When true, setBackgroundonFileName also logs how long decoding and applying the background
	 * bitmap took.
	 */
	public final static boolean bDEBUG = false;
	private Bitmap mBackgroundBitmap;
	/**
	 * Created fresh in each doFill call; the account lists for contact backup come from the
	 * class's static methods, not from this instance.
	 */
	private ContactData_Backup contactdata;
	protected ProgressDialog progressDialog;
	/**
	 * Language resource shared through a static field: initApplicationLocale sets it, and also
	 * copies it into RocketDial.mResource. initHeader and the account dialog read text from it, so
	 * it must be set before doFill runs.
	 */
	public static RD_Lan_Resource mResource = null;
	private String mLocale = null;
	public ArrayList<AccountItem> accountList ;
	private HashMap<Long, Contact>contactmap = new HashMap<Long, Contact >();
	private RocketBackup self ;
	private Button mbutton_backup_contacts;
	private Button mbutton_restore_contacts;
	private Button mbutton_backup_callhistory;
	private Button mbutton_restore_callhistory;
	private Button mbutton_backup_sms;
	private Button mbutton_restore_sms;
	private Button mbutton_backup_hdphoto;
	private Button mbutton_restore_hdphoto;
	protected  View dialogview;
	private ImageButton mrocketbacku_topbar_backbutton;
	
	private RD_Skin_Resource mSkinResource = null;
	private Context mDrawableContext=null;
	private Context mLanguageContext=null;
	/**
	 * Skin id from the intent. "1" to "9" select built-in looks, and "2" to "9" also load an
	 * external theme package. Any other value uses the configured theme package name. The early
	 * theme stage may reset it to "1" when setup fails.
	 */
	private String mSkinUsed=null;

	private LinearLayout mmanagefavorites_bottombar;
	
	private LinearLayout rocketbackup_layout;
	private TextView mrocketbackup_header;
	/**
	 * Set in the early theme stage and drawn onto the top bar in the late stage; every branch
	 * currently picks the same drawable.
	 */
	private int mtopbarresource;
	/**
	 * Text color for the header title; it must be chosen in the early theme stage because
	 * initHeader applies it before the late stage runs.
	 */
	private int mHeaderColor;
	private ViewGroup mcallloginfo_topbar;
	/**
	 * Package name of the default SMS app at the time the screen opened. It is only set on Android
	 * 4.4 and later, and stays null below that, so onBackPressed skips the restore step there.
	 */
	private String defaultSmsApp;
	private final String  CURRENT_PACKAGENAME = "com.inteligeen.rocket_backup";
	private String mCurrentRocketPackageName;
	
    @Override
    public void onCreate(Bundle savedInstanceStatee) {
        super.onCreate(savedInstanceStatee);
        // The window feature must be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rocket_backup_main);
    	self = this;

		if (RD_Configuration.b_Config_EnableFullScreenMode) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

		// Without auto rotation, the orientation is fixed so the screen does not follow the
		// sensor.
		if (!RD_Configuration.b_Config_EnableAutoRotation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
		        && RD_Configuration.b_Config_UseHardwareAcceleration) 
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
				         		 WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
			
        Intent mIntent = getIntent();
        if (mIntent != null) {
      	Bundle b = mIntent.getExtras();
			if (b != null) {
				// A missing skin extra falls back to skin "1". If the intent has no extras at all,
				// nothing below runs and the layout keeps its default look and unset text.
				mSkinUsed = b.getString("APPLICATION_SKIN");
				if(mSkinUsed == null){
					mSkinUsed = "1";
				}
				// Order matters here. The early theme stage fills mSkinResource, mHeaderColor and
				// mtopbarresource, and the locale setup fills mResource. doFill then reads all of
				// them through initHeader and the late theme stage.
				initApplicationTheme(true);
				initApplicationLocale(false);

				readPreference();
				doFill();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				    // Use KitKat APIs
					defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(self);
				}
	  		
			}
	  		 
      	}
    }

	/**
	 * Runs in two stages. With earlystage true it loads skin resources and sets the theme, header
	 * color and top bar drawable. With false it looks up views and paints the top bar, the bottom
	 * bar and the main background. The false stage therefore needs the layout inflated and the
	 * early stage already done.
	 */
	private void initApplicationTheme(boolean earlystage) {
		try{
			
				if(earlystage){
					// Starts from this app's own resources, so the top bar and backgrounds resolve
					// locally until a theme package replaces the current resource.
					mSkinResource = new RD_Skin_Resource(getResources().getAssets(),
							getResources().getDisplayMetrics(),
							getResources().getConfiguration());
					mSkinResource.setBaseResource(getResources());
					mSkinResource.setCurrentResource(self.getResources(), null);

					// Default divider color; only skin "6" overrides it below.
					RD_Configuration.mListViewDividerColor = Color.WHITE;

					if (mSkinUsed.equals("1")) {
						self.setTheme(android.R.style.Theme_Holo);
						mtopbarresource = R.drawable.topbar2;
						mHeaderColor = Color.WHITE;
					}else if (mSkinUsed.equals("2")) {
						String strPackagename = "inteligeen.rocketdial.theme.vitaminka";
						// If the theme package is not installed, createPackageContext throws
						// NameNotFoundException. The outer catch then falls back to skin "1" and
						// the Holo theme.
						mDrawableContext = self.createPackageContext(
								strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(
								mDrawableContext.getResources(), strPackagename);

						self.setTheme(android.R.style.Theme_Holo);
						mtopbarresource = R.drawable.topbar2;
						mHeaderColor = Color.WHITE;
					}else if (mSkinUsed.equals("3")) {
						String strPackagename = "inteligeen.rocketdial.theme.origlight";
						mDrawableContext = self.createPackageContext(
								strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(
								mDrawableContext.getResources(), strPackagename);

						self.setTheme(android.R.style.Theme_Holo_Light);

						mtopbarresource = R.drawable.topbar2;
						mHeaderColor = Color.BLACK;
					}else if (mSkinUsed.equals("4")) {
						String strPackagename = "inteligeen.rocketdial.theme.inkpainting";
						mDrawableContext = self.createPackageContext(
								strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(
								mDrawableContext.getResources(), strPackagename);

						self.setTheme(android.R.style.Theme_Holo_Light);

						mtopbarresource = R.drawable.topbar2;
						mHeaderColor = Color.BLACK;
					}else if (mSkinUsed.equals("5")) {
						String strPackagename = "inteligeen.rocketdial.theme.neonblack";
						mDrawableContext = self.createPackageContext(
								strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(
								mDrawableContext.getResources(), strPackagename);
						self.setTheme(android.R.style.Theme_Holo);
						mtopbarresource = R.drawable.topbar2;
						mHeaderColor = Color.WHITE;
					}else if (mSkinUsed.equals("6")) {
						String strPackagename = "inteligeen.rocketdial.theme.ukrdark";
						mDrawableContext = self.createPackageContext(
								strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(
								mDrawableContext.getResources(), strPackagename);
						self.setTheme(android.R.style.Theme_Holo_Light);
						mtopbarresource = R.drawable.topbar2;
						mHeaderColor = Color.WHITE;
						
						RD_Configuration.mListViewDividerColor = Color.parseColor("#d1dae1");
					}else if (mSkinUsed.equals("7")) {
						String strPackagename = "inteligeen.rocketdial.theme.freshlight";
						mDrawableContext = self.createPackageContext(
								strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(
								mDrawableContext.getResources(), strPackagename);
						self.setTheme(android.R.style.Theme_Holo_Light);
						mtopbarresource = R.drawable.topbar2;
						mHeaderColor = Color.BLACK;
					}else if (mSkinUsed.equals("8")) {
						String strPackagename = "inteligeen.rocketdial.theme.ics";
						mDrawableContext = self.createPackageContext(
								strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(
								mDrawableContext.getResources(), strPackagename);
						self.setTheme(android.R.style.Theme_Holo);
						mtopbarresource = R.drawable.topbar2;
						mHeaderColor = Color.WHITE;
					}else if (mSkinUsed.equals("9")) {
						String strPackagename = "inteligeen.rocketdial.theme.spring";
						mDrawableContext = self.createPackageContext(
								strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(
								mDrawableContext.getResources(), strPackagename);
						self.setTheme(android.R.style.Theme_Holo);
						mtopbarresource = R.drawable.topbar2;
						mHeaderColor = Color.WHITE;
					} 
					   
					else {
						mtopbarresource = R.drawable.topbar2;
						
						// Non-numbered skins take the package name from configuration. A failed
						// lookup is only logged here, which leaves mDrawableContext null; the next
						// line then throws, and the outer catch falls back to skin "1".
						String strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;

						try {
							mDrawableContext = self.createPackageContext(
									strPackagename,
									Context.CONTEXT_IGNORE_SECURITY);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						// Set initial theme package
						mSkinResource.setCurrentResource(
								mDrawableContext.getResources(), strPackagename);
						// Loads the theme package's own settings, including the top bar text color
						// used on the next line.
						RocketDial.LoadThemeConfigurations(self,mSkinResource,RD_Configuration.m_Config_SelectedThemePackageName);
						mHeaderColor = RD_Configuration.mTopbarField_Color ;
						}
						
			}
			else
			{		
				// Background Color
				rocketbackup_layout = (LinearLayout) findViewById(R.id.rocketbackup_layout);
				// The top bar view is looked up only once and reused if this stage runs again.
				if(mcallloginfo_topbar == null )
					mcallloginfo_topbar = (ViewGroup)findViewById(R.id.rocketbackup_topbar);
				mcallloginfo_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));
				mmanagefavorites_bottombar = (LinearLayout) findViewById(R.id.rocketbackup_bottombar);
				if (mSkinUsed.equals("1")){
					rocketbackup_layout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
					mmanagefavorites_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
				} else if (mSkinUsed.equals("2")){
					rocketbackup_layout.setBackgroundDrawable(
					        mSkinResource.getDrawable(R.drawable.applicationbackground));
					mmanagefavorites_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
				}else if (mSkinUsed.equals("3")) {
					mmanagefavorites_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					
					rocketbackup_layout.setBackgroundDrawable(
					        new ColorDrawable(0xffffffff));

				}else if (mSkinUsed.equals("4")) {
					mmanagefavorites_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					rocketbackup_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}else if (mSkinUsed.equals("5")) {
					mmanagefavorites_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					rocketbackup_layout.setBackgroundDrawable(
					        mSkinResource.getDrawable(R.drawable.applicationbackground));
					
				}else if (mSkinUsed.equals("6")) {
					mmanagefavorites_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					rocketbackup_layout.setBackgroundColor(Color.WHITE);

				}else if (mSkinUsed.equals("7")) {
					mmanagefavorites_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					rocketbackup_layout.setBackgroundColor(Color.WHITE);
				}else if (mSkinUsed.equals("8")) {
					mmanagefavorites_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					rocketbackup_layout.setBackgroundDrawable(
					        mSkinResource.getDrawable(R.drawable.applicationbackground));
				}else if (mSkinUsed.equals("9")) {
					mmanagefavorites_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					rocketbackup_layout.setBackgroundDrawable(
					        mSkinResource.getDrawable(R.drawable.applicationbackground));
				}else 
				{
					mmanagefavorites_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					
					// A theme package states its window background as a string code. "0" gives
					// black, "1" gives a color parsed from windowbackground_value, and "2" gives
					// the package's applicationbackground drawable. Any other code leaves the
					// background unchanged.
					String type = mSkinResource.getString(R.string.windowbackground_type);
					if (type.equals("0")){
						rocketbackup_layout.setBackgroundDrawable(new ColorDrawable(0xff000000));
					} else if (type.equals("1")){
						rocketbackup_layout.setBackgroundDrawable(
					        new ColorDrawable(Color.parseColor(mSkinResource.getString(R.string.windowbackground_value))));				
						
					}else if (type.equals("2")){
						rocketbackup_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
					}
				}
					
				long t1 = System.currentTimeMillis();	
				// The user's own background setting is applied after the skin's and overrides it.
				// Type 2 is a picked color, 3 is an image from a content Uri, and 4 is a fixed
				// image file. Any other type keeps the skin background.
				int apptype = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
				switch(apptype) { 
				  case 2 :
					  // Picked color
					int appbcolor=ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
					  // -99999 is treated as "no stored color", so the skin background stays in
					  // that case.
					  if (-99999!=appbcolor)
					{
						rocketbackup_layout.setBackgroundColor(appbcolor);
					}
					  break;
				  
				  case 3:
					    // Image from a content Uri
						Uri uri = ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
						if(uri !=null)
						{
							setBackgroundonUri(uri);	
						}
						break;
				  case 4 :
					  // Background image file on the sdcard
					setBackgroundonFileName("/sdcard/rocketdial/background.png");
					  break;
				  default:
					  break;
				 } 
				long t2 = System.currentTimeMillis();	
				LogPrint.LogOut(TAG, "Set Application Background used time ="+(t2-t1));
				}
		
			
			}
		
		
		catch(Exception ex)
		{
			// Only the early stage is reset to skin "1" defaults, so later code still finds a
			// theme, a top bar drawable and a header color. A failure in the late stage just
			// leaves whatever backgrounds were already applied.
			if(earlystage){
				mSkinUsed = "1";
				RD_Configuration.mListViewDividerColor = Color.WHITE;
				
				self.setTheme(android.R.style.Theme_Holo);
				mtopbarresource = R.drawable.topbar2;
				mHeaderColor = Color.WHITE;
			}
			LogPrint.LogException(TAG, ex);
		}
		
		
	}
	private void GetRocketDialInstallation() {
		}
	/**
	 * Decodes an image file and makes it the main layout's background. A null name or any decode
	 * failure, including running out of memory, is only logged, and the skin background stays.
	 */
	private void setBackgroundonFileName(
			String selectedFileName) {
		if (selectedFileName == null )
			return ;
	try{
		long t1 = System.currentTimeMillis();
		// Get default Bitmap
		try{
		    Display getOrient = getWindowManager().getDefaultDisplay();
			// Get size
		    int width = 800; // Set default to 800
		    // The decode target is the longer screen side but at least 800 pixels. For example, a
		    // 720x1280 screen gives 1280, while a 480x800 screen gives 800.
		    int maxlength = Math.max(getOrient.getWidth(),
					getOrient.getHeight());
			width = Math.max(width,maxlength); //Adjust
			Uri uri = Uri.fromFile(new File(selectedFileName));
			// The bitmap is kept in a field, so it stays referenced while it serves as the
			// background.
			mBackgroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, uri, width, false);
			if (mBackgroundBitmap != null){
				LogPrint.LogOut(TAG, "Decode Bitmap from File "+ selectedFileName + " successfully");
			}
		}
		catch(Exception ex)
		{
			LogPrint.LogException(TAG, ex);
		}
		catch(OutOfMemoryError ex)
		{
			LogPrint.LogOut(TAG, "OutofMemoryError happened");
		}
		
		if (mBackgroundBitmap == null){
			LogPrint.LogOut(TAG, "Fail to set Background");
		}else{
			LogPrint.LogOut(TAG, "Set Background successfully");
			rocketbackup_layout.setBackgroundDrawable(new BitmapDrawable(
					mBackgroundBitmap));
			long t2 = System.currentTimeMillis();
			if (bDEBUG) LogPrint.LogOut(TAG, "Create bitmap used time  ="+(t2-t1));
					
			}
		}
		catch(Exception ex)
		{
			LogPrint.LogException(TAG, ex);
		}
		}

	private void readPreference() {
	}

	/**
	 * Only content-scheme Uris are decoded, through MediaStore at full size. Other schemes are
	 * ignored, and a failed decode or running out of memory leaves the skin background in place.
	 */
	private void setBackgroundonUri(Uri originalUri) {
		if (originalUri.getScheme().equals("content")) {
            ContentResolver cr = getContentResolver();
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(cr, originalUri);
            } catch (FileNotFoundException e) {
                LogPrint.LogException(TAG, e);
            } catch (IOException e) {
            	LogPrint.LogException(TAG, e);
            } catch (OutOfMemoryError e) {
            	LogPrint.LogOut(TAG, "OutofMemoryError happened");
            }
            if(bitmap==null){   
            	 Log.v(TAG, "Mintent  have extras, but bitmap of 'data ' is null");
            }
            else 
            {
            	 Log.v(TAG, "Mintent  have extras, and bitmap of 'data ' is valid");
            	 rocketbackup_layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
		}
		
	}

	/**
	 * Needs mResource and the early theme values already set. It wires the header and buttons
	 * first, then runs the late theme stage to paint the backgrounds.
	 */
	public void doFill()
	{
		contactdata = new ContactData_Backup();
		
		initHeader();
		initButtons();

        initApplicationTheme(false);

	}
	private void initHeader() {

		// topbar

		mrocketbackup_header = (TextView) findViewById(R.id.rocketbackup_header);
		mrocketbackup_header.setText(mResource
				.getString(R.string.rocketbackup_name));
		mrocketbackup_header.setTextSize(RD_Configuration.mHeaderBarTitleSize);
		// mHeaderColor comes from the early theme stage; for theme packages it is the top bar
		// color loaded with the theme.
		mrocketbackup_header.setTextColor(mHeaderColor);
		mrocketbacku_topbar_backbutton = (ImageButton) findViewById(R.id.rocketbacku_topbar_backbutton);
		mrocketbacku_topbar_backbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Goes through this class's onBackPressed, so the back button also runs the
				// default SMS app check.
				self.onBackPressed();
			}
		});

	}
	private void initButtons() {
		// Any failure while finding or wiring a button is logged, and the buttons after the
		// failing one stay unwired.
		try
		   {
			mbutton_backup_contacts = (Button)findViewById(R.id.button_backup_contacts);
			mbutton_backup_contacts.setOnClickListener(new OnClickListener() {
				  public void onClick(View v) {
					  doActionOnBackupContact();
				  }
				});
			mbutton_restore_contacts = (Button)findViewById(R.id.button_restore_contacts);
			mbutton_restore_contacts.setOnClickListener(new OnClickListener() {
				  public void onClick(View v) {
					  doActionOnRestoreContacts();
		          }
		    });
			
			mbutton_backup_callhistory = (Button)findViewById(R.id.button_backup_callhistory);
			mbutton_backup_callhistory.setOnClickListener(new OnClickListener() {
				  public void onClick(View v) {
					  doActionOnBackupCallHistory();
				  }
				});
			mbutton_restore_callhistory = (Button)findViewById(R.id.button_restore_callhistory);
			mbutton_restore_callhistory.setOnClickListener(new OnClickListener() {
				  public void onClick(View v) {
					  doActionOnRestoreCallHistory();
		          }
		    });
			
			mbutton_backup_sms = (Button)findViewById(R.id.button_backup_sms);
			mbutton_backup_sms.setOnClickListener(new OnClickListener() {
				  public void onClick(View v) {
					  doActionOnBackupSMS();
				  }
				});
			mbutton_restore_sms = (Button)findViewById(R.id.button_restore_sms);
			mbutton_restore_sms.setOnClickListener(new OnClickListener() {
				  public void onClick(View v) {
					  // On Android 4.4 and later, writing SMS requires this app to be the default
					  // SMS app, so a system change request is started first. The file selector
					  // opens right away without waiting for the user's answer.
					  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						// Before restore, make sure this app is default app.
							if(!self.getPackageName().equals(defaultSmsApp)){
								try{
								
									Intent intent =
								    new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
									intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
										        self.getPackageName());
											startActivity(intent);
										
								}catch(Exception e){
									LogPrint.LogException(TAG, e);
								}
							}
						}
						  doActionOnRestoreSMS();
		          }
		    });
			
			mbutton_backup_hdphoto = (Button)findViewById(R.id.button_backup_hdphoto);
			mbutton_backup_hdphoto.setOnClickListener(new OnClickListener() {
				  public void onClick(View v) {
					  doActionOnBackupHDPhoto();
						}
				});
			mbutton_restore_hdphoto = (Button)findViewById(R.id.button_restore_hdphoto);
			mbutton_restore_hdphoto.setOnClickListener(new OnClickListener() {
				  public void onClick(View v) {
					  doActionOnRestoreHDPhoto();
		          }
		    });

			mbutton_backup_hdphoto.setVisibility(View.VISIBLE);
			mbutton_restore_hdphoto.setVisibility(View.VISIBLE);
	   }
	   
	   catch(Exception ex)
	   {
		 LogPrint.LogException(TAG, ex);  
	   }
		}
	/**
	 * Restore and backup of HD photos both start the same action, so whatever handles it decides
	 * between them. startActivity throws ActivityNotFoundException when nothing handles the
	 * action, and that is only logged here.
	 */
	protected void doActionOnRestoreHDPhoto() {
		Intent intent = new Intent("com.inteligeen.backup_hd_photos");
	    try{	
			 startActivity(intent);
		}
		catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	protected void doActionOnBackupHDPhoto() {
		Intent intent = new Intent("com.inteligeen.backup_hd_photos");
	    try{	
			 startActivity(intent);
		}
		catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
		
	}

	protected void doActionOnRestoreCallHistory() {
		// The integer tells the selector which data kind to restore. This class uses 0 for
		// contacts, 1 for SMS and 2 for call history, and the backup dialogs get the same values.
		FileSelectorDialog mFileSelectdlg = new FileSelectorDialog(self, 2);
		mFileSelectdlg.show();
	}

	protected void doActionOnBackupCallHistory() {
		// Action 2 marks a call history backup; see doActionOnRestoreCallHistory for the codes.
		InputFileNameDialog dlg = new InputFileNameDialog(self);
		dlg.setAction(2);
		dlg.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override  
	public void onBackPressed() {
		// On Android 4.4 and later, if the default SMS app is no longer the one recorded at start
		// (for example after an SMS restore), the user is asked to switch back to it. In that case
		// the screen stays open. On the next back press, if the default now matches, the screen
		// closes; if starting the request fails, it closes at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		String currentdefaultAPP = Telephony.Sms.getDefaultSmsPackage(self);
		 if(defaultSmsApp != null && !defaultSmsApp.equals(currentdefaultAPP))
		 {
		 	try{
		 	
				Intent intent =
			    new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
					        defaultSmsApp);
				startActivity(intent);
				return ;
				}
				catch(Exception e){
					LogPrint.LogException(TAG, e);
				}
		}
		}
		super.onBackPressed();  
		return;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Code 1 selects SMS, matching doActionOnBackupSMS.
	 */
	protected void doActionOnRestoreSMS() {
		FileSelectorDialog mFileSelectdlg = new FileSelectorDialog(self, 1);
		mFileSelectdlg.show();
	}

	protected void doActionOnBackupSMS() {
		InputFileNameDialog dlg = new InputFileNameDialog(self);
		dlg.setAction(1);
		dlg.show();
	}
	
	protected void doActionOnRestoreContacts() {
		// Code 0 selects contacts. The contact backup dialog gets no setAction call, unlike the
		// SMS and call history ones.
		FileSelectorDialog mFileSelectdlg = new FileSelectorDialog(self, 0);
		mFileSelectdlg.show();

	}

	/**
	 * Builds the list of contact accounts, shows them as checkboxes with the last saved choice
	 * pre-selected, and stores the confirmed choice in RD_Configuration before opening the
	 * file-name dialog. With no accounts it clears the choice and opens the dialog directly. A
	 * null account list ends the action with only a log entry.
	 */
	protected void doActionOnBackupContact() {
		
		try {
			//get List of Account
			if (RD_Configuration.b_Config_SupportRestrictedContactDB)
			{
				LogPrint.LogOut(TAG, "RD_Configuration.b_Config_SupportRestrictedContactDB = TRUE");
					 accountList = ContactData_Backup
						.DB_Account_get_Account_list_with_restricted(self);
			}else
			{
				LogPrint.LogOut(TAG, "RD_Configuration.b_Config_SupportRestrictedContactDB = FALSE");
					 accountList = ContactData_Backup
							.DB_Account_get_Account_list_without_restricted(self);
			}
			if(RD_Configuration.m_Config_currentAccount !=null)
			{
				LogPrint.LogOut(TAG, "mcurrentAccount size  = " +RD_Configuration.m_Config_currentAccount.length );
				for (int i =0; i<RD_Configuration.m_Config_currentAccount.length ; i++)
				{
					LogPrint.LogOut(TAG, "mcurrentAccount ["+i+"]  = " +RD_Configuration.m_Config_currentAccount[i] );
					LogPrint.LogOut(TAG,
							"mcurrentAccountType [" + i + "]  = "
									+ RD_Configuration.m_Config_currentAccountType[i]);
				}
			}else
			{
				//Null ==> means ALL
				LogPrint.LogOut(TAG, "mcurrentAccount is NULL, this is for first time usage .and account should be shown as ALL ");
			}
			if (accountList == null) {
				LogPrint.LogOut(TAG,".accountList list is NULL");
				return;
			} else {
				String[] items2display;
				int size = accountList.size();
				LogPrint.LogOut(TAG, "accountList size() = " + size);
				// Each loop pass fills exactly one entry, so count always equals i and labels line
				// up with accountList positions.
				items2display = new String[size];
				int count = 0 ;
				boolean[] selectionlist = new boolean[size];
				for (int i = 0; i < size; i++) {
					 String accountname = accountList.get(i).account_name;
					 String accounttype = accountList.get(i).account_type;
					String accountnamedisplay = accountname;
					if (accountname == null)
					{
						accountnamedisplay = mResource.getString(R.string.phone);
						items2display[count] = accountnamedisplay ;
						count ++ ;
					}
					else if (accountname !=null && accountname.equals("vnd.sec.contact.sim")||
							 accounttype.equals("vnd.sec.contact.sim")) 
					{
						accountnamedisplay = mResource.getString(R.string.simcard);
						items2display[count] = accountnamedisplay ;
						count ++ ;
					} else if(accountname !=null&&accountname.equals("vnd.sec.contact.phone"))
					{
						accountnamedisplay = mResource.getString(R.string.phone);
						items2display[count] = accountnamedisplay ;
						count ++ ;
					}else
					{
						String accountdisplaystr;
						if (accounttype.equals("com.google"))
						{
							accountdisplaystr = "Google";
						}else if(accounttype.equals("com.sec.android.app.snsaccountfacebook.account_type"))
						{
							accountdisplaystr = "Facebook SNS";
							
						}else if(accounttype.equals("com.facebook.auth.login"))
						{
							accountdisplaystr = "Facebook";
							
						}else if(accounttype.equals("com.twitter.android.auth.login"))
						{
							accountdisplaystr = "Twitter";
						}
						else 
						{
							accountdisplaystr = accounttype;
						}
						items2display[count] = accountnamedisplay+"\n\t"+accountdisplaystr+"" ;
						count ++ ;
					}
					LogPrint.LogOut(TAG, "accountname = " +accountname +" accounttype = "+accounttype);
				}
				
				// A null saved choice means every account, so everything starts checked.
				if(RD_Configuration.m_Config_currentAccount == null)
				{
					LogPrint.LogOut(TAG, "RD_Configuration.m_Config_currentAccount = null, set selectionlist to true");
					//set all to selected
					for (int i = 0; i < size; i++)
						selectionlist[i] = true;
				}else
				{
					LogPrint.LogOut(TAG, "RD_Configuration.m_Config_currentAccount NOT null, value = " + RD_Configuration.m_Config_currentAccount);
					for (int i = 0; i < size; i++)
					{
						 String accountname = accountList.get(i).account_name;
						 String accounttype = accountList.get(i).account_type;
						boolean bfound = false;
						// An account is pre-checked only when both name and type equal a saved
						// pair, or when both are null on both sides. For example, with saved
						// [("a@x","com.google")] and accounts [(null,null), ("a@x","com.google")],
						// the result is [false, true].
						for (int j= 0 ; RD_Configuration.m_Config_currentAccount != null  && j < RD_Configuration.m_Config_currentAccount.length; j ++)	
						{
							 String accountnametemp = RD_Configuration.m_Config_currentAccount[j];
							 String accounttypetemp = RD_Configuration.m_Config_currentAccountType[j];
							if (accountnametemp != null && accounttypetemp!=null 
									&& accountnametemp.equals(accountname) &&
									accounttypetemp.equals(accounttype) )
							{
								bfound = true;
								break;
							
							}else if(accountnametemp == null && accountname == null &&
									 accounttypetemp == null && accounttype == null ) 
							{
								bfound = true;
								break;
							}
							}
						if (bfound){
							selectionlist[i] = true;
						}else
						{
							selectionlist[i] = false;
						}
						
						
					}
				}
				// Snapshot of the starting checks, taken before the dialog changes selectionlist.
				final boolean[] old = new boolean[selectionlist.length]; 
				for (int i = 0; i < selectionlist.length; i++){
					old[i] = selectionlist[i];
				}
				
		
				if  (accountList.size() >0)
				{
					MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
							self);
					calllogaction
							.setTitle(mResource.getString(R.string.select_account))
							.setMultiChoiceItems(items2display, selectionlist,
									new DialogInterface.OnMultiChoiceClickListener() {
										public void onClick(DialogInterface dialog,
												int which, boolean isChecked) {
											
											try{
											// The dialog writes straight into the same array that
											// the positive button reads, so the confirmed choice
											// reflects every toggle.
											selectionlist[which] = isChecked;
											 } 
											catch(Exception e)
										   	{
												LogPrint.LogException(TAG, e);
										   	}

										}
									})
							.setPositiveButton(mResource.getString(R.string.okbutton),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											try
											{
												int i =0;
												//Compare the selectionList and oldList
												for (; i < selectionlist.length; i ++){
													if (selectionlist[i] != old[i] ){
														break;
													}
												}
												{
													// Two passes: the first counts the checked entries
													// to size the arrays, and the second copies their
													// names and types in list order. For example, checks
													// [true, false, true] give arrays of length 2
													// holding accounts 0 and 2. If nothing is checked,
													// the arrays are empty, which is not the same as
													// null (all accounts).
													int selectedcount = 0;
													for (i = 0; i < selectionlist.length; i ++){
														if (selectionlist[i]==true ){
															selectedcount ++;
														}
													}
													String[] accountnamelist  = new String[selectedcount];
													String[] accounttypelist  = new String[selectedcount];
													selectedcount = 0;
													for (i = 0; i < selectionlist.length; i ++){
														if (selectionlist[i]==true ){
															accountnamelist[selectedcount ] = accountList.get(i).account_name;
															accounttypelist[selectedcount ] = accountList.get(i).account_type;
															selectedcount ++;
														}
													}
													// Name and type arrays are replaced together, so a
													// given index refers to the same account in both, as
													// the pre-check loop above expects.
													RD_Configuration.m_Config_currentAccount = accountnamelist;
													RD_Configuration.m_Config_currentAccountType = accounttypelist;
												}
									InputFileNameDialog dlg = new InputFileNameDialog(self);
									dlg.show();
											  } 
											catch(Exception e)
										   	{
												LogPrint.LogException(TAG, e);
										   	}
										}
									}).create().show();
				}
				else
				{
					//no accounts: clear the account selection
					RD_Configuration.m_Config_currentAccount = null;
					RD_Configuration.m_Config_currentAccountType = null;
					// Opened without setAction, the same as the contact path after the account
					// dialog.
					InputFileNameDialog dlg = new InputFileNameDialog(self);
					dlg.show();
				}
			}
		 
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			// Also logs the name of the method at the top of the exception's stack trace.
			LogPrint.LogOut(TAG, e.toString() + e.getStackTrace()[0].getMethodName());
		}

	}

	/**
	 * Reads the chosen language, where "SYSTEM" is used when none is stored. It builds the
	 * language resource and shares it through RD_Configuration and RocketDial's static field
	 * before applying the locale. Any failure is only logged, which leaves mResource as it was.
	 */
	private void initApplicationLocale(boolean showdialog) {
		try {
         
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(self);
			mLocale = sp.getString("list_language", "SYSTEM");
			mResource = new RD_Lan_Resource(getResources().getAssets(),
					getResources().getDisplayMetrics(), getResources()
							.getConfiguration());
			RD_Configuration.mLocale = mLocale;
			RocketDial.mResource = mResource ;
			//For later use
			RD_Lan_Resource.setBaseResource(getResources());
			mLanguageContext = getApplicationContext();
			BdLocale locale = new BdLocale();
			// The locale is applied to the application context rather than this activity.
			locale.initApplicationLocale(self,mLocale,mLanguageContext,false);
			
		} catch (Exception ex) {
			LogPrint.LogException(TAG, ex);

		}
	}
}

/*
 * Shows the device's contacts in a list with an alphabet side bar and hands the chosen contact, or
 * a set of contact ids, back to the calling activity. onCreate copies preferences into static
 * RD_Configuration fields, applies the locale and a two-stage skin around setContentView, builds
 * the views, then posts loadContacts to a background HandlerThread. When loading ends, a string
 * message goes through the static mUIthreadHandler back to the main thread, which fills the
 * adapter and dismisses the progress dialog. The intent action chooses single pick or batch
 * selection. Touches on the alphabet bar jump the list while a floating letter overlay hides after
 * 400 ms.
 */
package belvenex.rocketdial.pro.selectors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.Adapters.ContactListInContactSelectorAdapter;
import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.ui.VerticalLabelView;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * View and selection state is touched only on the main thread, except mData_ContactList, which
 * loadContacts replaces from the worker thread before it posts the loaded message.
 */
public class ContactsSelector extends Activity {

    private static final String TAG = "ContactsSelector";

    /**
     * Payload that loadContacts sends when it finishes; the UI handler compares it with equals, so
     * any string with the same content matches.
     */
    protected static final String MESSAGE_CONTACTS_LOADED = "MESSAGE_CONTACTS_LOADED";

    /**
     * True for ACTION_PICK and ACTION_GET_CONTENT launches. refresh_on_contacts_loaded turns it
     * into the adapter's batchModeEnable, where false on this flag means checkbox batch mode.
     */
    private boolean bSelectSingleContact;
 
    private ContactData contactdata;
  
    /**
     * mShowing records whether the letter overlay is visible, so removeWindow hides it only once
     * and the next letter can show it again; mPrevLetter is compared with each new letter before
     * showing.
     */
    private String mPrevLetter;
    private boolean mShowing;
    private TextView mDialogText;
    private WindowManager mWindowManager;
    private SharedPreferences msettings_application;
    private ListView mListView_Contacts;
    /**
     * Starts as an empty list so the adapter built in initializeContactList has data before
     * loading; loadContacts later replaces the reference with the sorted result.
     */
    private ArrayList<Contact> mData_ContactList = new ArrayList<Contact>();
 
    private VerticalLabelView mContacts_Verticalbar;
    
	/**
	 * Language resources built in initApplicationLocale; the item-click handler reads the OK
	 * button label from it.
	 */
	private RD_Lan_Resource mResource;
	private RD_Skin_Resource mSkinResource;
	private String mSkinUsed;
	/**
	 * Context of an installed skin package from createPackageContext; its Resources are handed to
	 * mSkinResource so skin drawables resolve from that package.
	 */
	private Context mDrawableContext;
	private Context mLanguageContext;
	
    /**
     * Assigned by both alphabet-bar setup methods; the touch listeners read this field on every
     * event, so the detector assigned last handles all touches.
     */
    private GestureDetector mcontactgesturedetector;
    
    /**
     * Opened in onCreate before the load is posted and dismissed when MESSAGE_CONTACTS_LOADED
     * arrives.
     */
    private ProgressDialog mWaitdialog;
    
    // background thread for loading contacts from the database
    private HandlerThread handlerThread;
    /**
     * Posts work onto handlerThread's looper, so database reads stay off the main thread.
     */
    private Handler handler_DB;
    /**
     * Static so the static SendMessageToUIThread can reach it from any thread. Each new instance
     * overwrites it, and onDestroy sets it to null so messages sent later are dropped.
     */
    private static Handler mUIthreadHandler;
    
    /**
     * Action for launches that may select several contacts; processIntent maps it to batch mode.
     */
    public static final String ACTION_PICK_CONTACTS = "com.inteligeen.action.pickcontacts";
    /**
     * Message handled by the UI handler to redraw rows and show or hide the bottom bar after a
     * selection change.
     */
    public static final String MESSAGE_CONTACT_CHECKBOX_CHANGED = "MESSAGE_CONTACT_CHECKBOX_CHANGED";
    private LinearLayout mBottombarlayout;
    private Button mselectcontact_cancelbutton;
    private Button mselectcontact_okbutton;
    private ContactListInContactSelectorAdapter mcontactlistadapter;
    
    /**
     * Extra key under which the OK button returns the joined contact ids.
     */
    public static final String CONTACT_ID_LIST="CONTACT_ID_LIST";
    
    /**
     * Placed between contact ids by buildcontactidstr, e.g. ids 12 and 40 become "12;=;40".
     */
    public static final String DIV_CONTACT_SEPERATOR=";=;" ;
    
    /**
     * Shared by every call of buildcontactidstr; it is emptied at the start of each call instead
     * of being reallocated.
     */
    private static StringBuffer sqlin;
   
    private ViewGroup mcallloginfo_topbar;
    
    private TextView mEmpty_message;
    
    private ViewGroup mcallloglayout;
    
    private TextView mselectcontact_header;
    
    public static final String CONTACT_NAME_NUMBER_LIST = "CONTACT_NAME_NUMBER_LIST";
    public static final String DIV_NAME_PHONE_SEPERATOR = "----";
    /**
     * mtopbarresource and mHeaderColor are chosen in the early theme stage and applied to the top
     * bar and header in the late stage.
     */
    private int mtopbarresource;
    private int mHeaderColor;
 
    private boolean bPickContacts = false;
 
    private ImageButton mselectcontact_layout_backbutton;
    /**
     * Kept in a field so onDestroy can detach and recycle the decoded background image.
     */
    private Bitmap mBackgroundBitmap;
    /**
     * Alias for this activity, used inside anonymous listeners and handlers.
     */
    private ContactsSelector self;
    
    /**
     * Analytics tracking starts here and stops in onStop, so the two calls stay paired over the
     * visible lifetime.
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
 * Only forwards to super; processIntent is not run again and getIntent keeps returning the
 * launching intent, which is the intent the result paths write into.
 */
@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
         
    }

   
  
    
    /**
     * Order matters: preferences are read first because the window flags below depend on them, and
     * the early theme stage must run before setContentView so setTheme affects the inflated views.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 
		self=ContactsSelector.this;
		// Fills the RD_Configuration flags that the full-screen, orientation and
		// hardware-acceleration checks just below read.
		readPrefrerence(self);
  
		// Must come before setContentView; the platform rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 mWindowManager = (WindowManager) self.getSystemService(Context.WINDOW_SERVICE);
		if (RD_Configuration.b_Config_EnableFullScreenMode) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
 
        // With auto-rotation off, the second call replaces the first, so the final request is
        // NOSENSOR, which ignores the physical orientation sensor.
        if (!RD_Configuration.b_Config_EnableAutoRotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
 
        // FLAG_HARDWARE_ACCELERATED exists only from API 11, so the version is checked before the
        // preference.
        if (android.os.Build.VERSION.SDK_INT >= 11
                && RD_Configuration.b_Config_UseHardwareAcceleration) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        
        // Any exception during setup is logged and onCreate returns normally, leaving whatever
        // views were built up to that point.
        try{
            initApplicationLocale();
            initApplicationTheme(true);
		setContentView(R.layout.contacts_selector);

		// Shared ContactData instance, created with the application context rather than this
		// activity.
		contactdata=ContactData.getInstance(self.getApplicationContext()); 
		doFill();
		// The second theme stage needs the inflated layout because it looks up the top bar, header
		// and root layout by id.
		initApplicationTheme(false);
		 
		// The worker thread is created once; the null checks keep these steps from starting a
		// second thread or handler.
		if (handlerThread == null) {
            handlerThread = new HandlerThread("choosecontactsthread");
            handlerThread.start();
        }

        if (handler_DB == null) {
            handler_DB = new Handler(handlerThread.getLooper());
        }
       
        
		// Created without a looper argument while on the main thread, so it delivers messages
		// there; a loaded message sent while onCreate is still running is handled only after
		// onCreate returns.
		Handler UIThreadHandler = new Handler() {

		public void handleMessage(Message msg) {
		// Acknowledged from the child thread
		String message = (String) msg.obj;


		if (message != null) {

		LogPrint.LogOut(TAG, "REviced Message +" + message);
		// Loading has finished: rebuild the list from mData_ContactList, then close the dialog
		// opened below.
		if (message.equals(MESSAGE_CONTACTS_LOADED)) {

				refresh_on_contacts_loaded();

			mWaitdialog.dismiss();

		} else if (message.equals(MESSAGE_CONTACT_CHECKBOX_CHANGED)) {

            // Redraws rows, then in batch mode shows the bottom OK/Cancel bar only while at least
            // one contact is selected; e.g. unchecking the last selected contact gives count 0 and
            // hides it.
            if(mcontactlistadapter==null)
            {
                LogPrint.LogOut(TAG,"mcontactlistadapter is NULL ,return ");
            }
            else
            {
                mcontactlistadapter.notifyDataSetChanged();
                   
                int count=mcontactlistadapter.getSelectedItemCount();
                   
                    if(mcontactlistadapter.batchModeEnable)
                    {   
                        if(count==0)
                        {
                            LogPrint.LogOut(TAG,"Selected count = 0 ");
                            // Looked up again if the field was not filled by initializeBottomBar.
                            if(mBottombarlayout==null)
                            {
                                      mBottombarlayout=(LinearLayout)self.findViewById(R.id.selectcontact_bottomaction);
                            }   
                              mBottombarlayout.setVisibility(View.GONE);  
                        }
                        else
                        {
                            LogPrint.LogOut(TAG,"Selected count = "+count);
                            if(mBottombarlayout==null)
                            {
                                     mBottombarlayout=(LinearLayout)self.findViewById(R.id.selectcontact_bottomaction);  
                            }
                            mBottombarlayout.setVisibility(View.VISIBLE);   
                        }
                    }
                    else
                    {
                        mBottombarlayout.setVisibility(View.GONE);
                    }
                }
		}
						 
			}
		}
		};
		// Published to the static field so SendMessageToUIThread calls from the worker thread
		// reach this instance.
		mUIthreadHandler = UIThreadHandler;

		// Indeterminate progress dialog with an empty title, kept up while the worker thread reads
		// contacts.
		mWaitdialog = ProgressDialog.show(self, "",
				self.getString(R.string.updating), true);
		
		// Loading runs on the worker thread; passing true makes it report back through
		// SendMessageToUIThread when done.
		handler_DB.post(new Runnable() {

		public void run() {
		 
			loadContacts(true);

		}// run

		});

	  // Runs after the load is posted but before any loaded message can be handled on this thread,
	  // so the single or batch choice is set before refresh_on_contacts_loaded runs for the loaded
	  // data.
	  processIntent(getIntent());
	  
        }
        catch(Exception e)
        {
       	 
            LogPrint
                    .LogException(TAG, e);
            LogPrint.LogOut(TAG, e.getMessage());
        }
	}
    /**
     * Reads the chosen UI language, with "SYSTEM" as default, builds the language resource from
     * this activity's assets and configuration, publishes both to static fields in
     * RD_Configuration and RocketDial, and lets BdLocale apply the locale. Failures are only
     * logged.
     */
    private void initApplicationLocale() {
		try {
		mLocale = PreferenceManager.getDefaultSharedPreferences(this)
		.getString("list_language",
		DEFAULT_LOCAL_LANGUAGE_TO_SHOW_IN_PREFERENCE_LIST);

		mResource = new RD_Lan_Resource(getResources().getAssets(),getResources()
			.getDisplayMetrics(), getResources().getConfiguration());
		
			RD_Configuration.mLocale=mLocale;
			
			RocketDial.mResource=mResource;
			
			RD_Lan_Resource.setBaseResource(getResources());

			mLanguageContext = getApplicationContext();
			
			BdLocale l = new BdLocale();
			l.initApplicationLocale(self, mLocale, mLanguageContext, false);

		
	} catch (Exception e) {
		LogPrint.LogException(TAG, e);
		}
		}
    
    /**
     * Holds the "list_language" preference read in initApplicationLocale.
     */
    private String mLocale;
      
	/**
	 * Fallback for "list_language" when the preference is unset.
	 */
	private static final String DEFAULT_LOCAL_LANGUAGE_TO_SHOW_IN_PREFERENCE_LIST = "SYSTEM";

    /**
     * One Runnable instance for the whole activity, so removeCallbacks in
     * startToShowCenterCapticalLetter can cancel the hide it posted earlier.
     */
    public RemoveWindow mRemoveWindow = new RemoveWindow();
    
    /**
     * Called twice by onCreate. With earlystage true it picks the skin resources, theme, header
     * color and top bar drawable before setContentView; with false it applies them and the window
     * background to the inflated views, and then applies the user's own background.
     */
    private void initApplicationTheme(boolean earlystage)
    {
            
            try {
                
            	// Skin id string from the "skinchoose" preference, read in readPrefrerence.
            	mSkinUsed = RD_Configuration.m_Config_SkinUsed;

                    if (earlystage) {

                        // The skin resource first points at this app's own resources; the external
                        // skins below redirect it to another package.
                        mSkinResource = new RD_Skin_Resource(getResources()
                                .getAssets(), getResources().getDisplayMetrics(),
                                getResources().getConfiguration());
                        mSkinResource.setBaseResource(getResources());
                        mSkinResource.setCurrentResource(self.getResources(), null);
                        // Default divider color; only skin "6" changes it below.
                        RD_Configuration.mListViewDividerColor=Color.WHITE;
                        
                       // Unless the user chose custom item colors, item text colors follow the
                       // theme style: white main text for style 1 and black otherwise, with the
                       // same gray and highlight values in both cases.
                       if(!RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
                       { 
                    	   if (RocketDial.bThemeStype == 1) {
                            RD_Configuration.m_Config_ColorField_Important=Color.WHITE;
                            RD_Configuration.m_Config_ColorField_LessImportant=Color.parseColor("#929292");//gray color
                            RD_Configuration.m_Config_ColorField_Highlight=Color.parseColor("#fa902e");//highlight color
                    	   } else {
                             
                              RD_Configuration.m_Config_ColorField_Important=Color.BLACK;
                               RD_Configuration.m_Config_ColorField_LessImportant=Color.parseColor("#929292");//gray color
                              RD_Configuration.m_Config_ColorField_Highlight=Color.parseColor("#fa902e");//highlight color

                    	   }   
                       } 
 
                        // Skins "1" to "9" are built in. "1" uses this app's own resources; the
                        // others load resources from a separately installed package, and
                        // createPackageContext throws NameNotFoundException when that package is
                        // absent, which sends control to the outer catch.
                        if (mSkinUsed.equals("1")) {
                            
                        	mSkinResource.setCurrentResource(self.getResources(), null);
                                              
                            self.setTheme(R.style.Theme_AppCompat);
                            mtopbarresource = R.drawable.topbar2;
                            mHeaderColor=Color.WHITE;
                            
                        }
                        
                        else if (mSkinUsed.equals("2")) {

                        	String sPackagename;
                            
                            RD_Configuration.mTopbar2ResourceName=R.drawable.topbar2;
                            sPackagename="inteligeen.rocketdial.theme.vitaminka";
                          	mDrawableContext = self.createPackageContext(										
											sPackagename, 
											Context.CONTEXT_IGNORE_SECURITY);
							mSkinResource.setCurrentResource(mDrawableContext.getResources(), sPackagename);
							self.setTheme(R.style.Theme_AppCompat);
                            mtopbarresource = R.drawable.topbar2;
                            mHeaderColor=Color.WHITE;

                        } 
                        else if (mSkinUsed.equals("3")) {

							String sPackagename=null; 
							
							sPackagename="inteligeen.rocketdial.theme.origlight"; 
							mDrawableContext = self.createPackageContext(
									sPackagename, 
									Context.CONTEXT_IGNORE_SECURITY);
							mSkinResource.setCurrentResource(mDrawableContext.getResources(), sPackagename);
                        
              self.setTheme(R.style.Theme_AppCompat_Light);
                                mtopbarresource = R.drawable.topbar2; 
                                mHeaderColor=Color.BLACK;
                            
                        } 
                      
                        else if (mSkinUsed.equals("4")) {
                        	
                    		String sPackagename=null; 
                            
                            sPackagename="inteligeen.rocketdial.theme.inkpainting"; 
                            mDrawableContext = self.createPackageContext(
									sPackagename, 
									Context.CONTEXT_IGNORE_SECURITY);
                            mSkinResource.setCurrentResource(mDrawableContext.getResources(), sPackagename);
                            self.setTheme(R.style.Theme_AppCompat_Light);
                             mtopbarresource = R.drawable.topbar2; 
                            mHeaderColor=Color.BLACK;
                            
                        } 
                        
                        else if (mSkinUsed.equals("5")) {

                        	String sPackagename;
                             
                            RD_Configuration.mTopbar2ResourceName=R.drawable.topbar2;
                            sPackagename="inteligeen.rocketdial.theme.neonblack";
                            mDrawableContext = self.createPackageContext(										
											sPackagename, 
											Context.CONTEXT_IGNORE_SECURITY);
							mSkinResource.setCurrentResource(mDrawableContext.getResources(), sPackagename);
							self.setTheme(R.style.Theme_AppCompat);
                            mtopbarresource = R.drawable.topbar2;
                            mHeaderColor=Color.WHITE;

                        }    
                        else if (mSkinUsed.equals("6")) {
                        	
                    		String sPackagename=null; 
                            
                            sPackagename="inteligeen.rocketdial.theme.ukrdark"; 
                            mDrawableContext = self.createPackageContext(
									sPackagename, 
									Context.CONTEXT_IGNORE_SECURITY);
                            mSkinResource.setCurrentResource(mDrawableContext.getResources(), sPackagename);
                            self.setTheme(R.style.Theme_AppCompat_Light);
                             mtopbarresource = R.drawable.topbar2; 
                            mHeaderColor=Color.WHITE;
                            RD_Configuration.mListViewDividerColor=Color.parseColor("#d1dae1");//light blue-gray;
                            
                        } 
                        else if (mSkinUsed.equals("7")) {
                        	
                    		String sPackagename=null; 
                            
                            sPackagename="inteligeen.rocketdial.theme.freshlight"; 
                            mDrawableContext = self.createPackageContext(
									sPackagename, 
									Context.CONTEXT_IGNORE_SECURITY);
                            mSkinResource.setCurrentResource(mDrawableContext.getResources(), sPackagename);
                            self.setTheme(R.style.Theme_AppCompat_Light);
                             mtopbarresource = R.drawable.topbar2; 
                            mHeaderColor=Color.BLACK;
                            
                        } 
                        else if (mSkinUsed.equals("8")) {

                        	String sPackagename=null;
                            
                            sPackagename="inteligeen.rocketdial.theme.ics";
                          	mDrawableContext = self.createPackageContext(										
											sPackagename, 
											Context.CONTEXT_IGNORE_SECURITY);
							mSkinResource.setCurrentResource(mDrawableContext.getResources(), sPackagename);
							self.setTheme(R.style.Theme_AppCompat);
                            mtopbarresource = R.drawable.topbar2;
                            mHeaderColor=Color.WHITE;

                        }   
                        else if (mSkinUsed.equals("9")) {
                        	
                    		String sPackagename=null; 
							
							sPackagename="inteligeen.rocketdial.theme.spring"; 
							mDrawableContext = self.createPackageContext(
									sPackagename, 
									Context.CONTEXT_IGNORE_SECURITY);
							mSkinResource.setCurrentResource(mDrawableContext.getResources(), sPackagename);
                        
              self.setTheme(R.style.Theme_AppCompat_Light);
                                mtopbarresource = R.drawable.topbar2; 
                                mHeaderColor=Color.WHITE;
                            
                        } 
                         
                        else {
                            
                             
                            // Any other skin value loads the theme package named in preferences
                            // and its configuration; the header color then comes from that theme
                            // instead of a fixed value.
                            mtopbarresource = R.drawable.topbar2;
                            String SelectedTheme=RD_Configuration.m_Config_SelectedThemePackageName;
                            
                          
                       		// A missing package is only printed here; any exception that follows
                       		// in this branch falls through to the outer catch.
                       		try {
								mDrawableContext = self.createPackageContext(
										SelectedTheme, 
										Context.CONTEXT_IGNORE_SECURITY);
							} catch (PackageManager.NameNotFoundException e) {
								
								e.printStackTrace();
							}
                            
                        	
                            mSkinResource.setCurrentResource(mDrawableContext.getResources(), SelectedTheme);
                        	RocketDial.LoadThemeConfigurations(self,mSkinResource,
									RD_Configuration.m_Config_SelectedThemePackageName);

                             mHeaderColor=RD_Configuration.mTopbarField_Color;
                            
                            
                        }

                    } else {

                        // Late stage, after setContentView: applies the top bar drawable, header
                        // text size and color, and the window background to the inflated views.
                        mcallloglayout = (ViewGroup) findViewById(R.id.selectcontact_layout);
                        if (mcallloginfo_topbar == null) {
                            mcallloginfo_topbar = (ViewGroup) findViewById(R.id.selectcontact_topbar);
                        }
                        mcallloginfo_topbar.setBackgroundDrawable(mSkinResource
                                .getDrawable(mtopbarresource));
                        mselectcontact_header=(TextView) findViewById(R.id.selectcontact_header);
                        mselectcontact_header.setTextSize(
                        		20);
                        mselectcontact_header.setTextColor(
                        		mHeaderColor);
                        
                        // Window background per built-in skin: "3", "4", "6" and "7" use a plain
                        // color, while "2", "5", "8" and "9" use the skin's background drawable.
                        if(mSkinUsed.equals("1")){
                            mcallloglayout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
                    }        
                  else if(mSkinUsed.equals("2")){
                         mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(
                             R.drawable.applicationbackground));
                        }
                  else if(mSkinUsed.equals("3")){
                           mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                      }
                  else if(mSkinUsed.equals("4")){
                      mcallloglayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                      }
                  else if(mSkinUsed.equals("5")){
                      mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(
                              R.drawable.applicationbackground));
                      }
                      
                  else if(mSkinUsed.equals("6")){
                      mcallloglayout.setBackgroundColor(Color.WHITE);
                      }
                  else if(mSkinUsed.equals("7")){
                      mcallloglayout.setBackgroundColor(Color.WHITE);
                      }
                  else if(mSkinUsed.equals("8")){
                      mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(
                              R.drawable.applicationbackground));
                      }
                  else if(mSkinUsed.equals("9")){
                      mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(
                              R.drawable.applicationbackground));
                      }
                 
                    else {
                    	
                    	//setbackground for the skinpack
                    	String type = mSkinResource.getString(
								R.string.windowbackground_type);
						// For theme packages a string resource selects the background: "0" black,
						// "1" a color parsed from another string, "2" a drawable; any other value
						// leaves the layout's own background.
						if (type.equals("0")) {
								mcallloglayout.
										setBackgroundDrawable(new ColorDrawable(Color.BLACK));
						} else if (type.equals("1")) {
							mcallloglayout.
								setBackgroundDrawable(new ColorDrawable(Color.parseColor(mSkinResource.getString(
								R.string.windowbackground_value))));
						} else if (type.equals("2")) {
							mcallloglayout.
								setBackgroundDrawable(mSkinResource
									.getDrawable(R.drawable.applicationbackground));
						}
								
                    	
                    }//background of the different skins
                        // The user's own background preference is applied after the skin
                        // background, so it overrides it; the time spent is logged.
                        long old=java.lang.System.currentTimeMillis();
                        int type=ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
                        switch(type){
                                case 2:{
                                    // customized solid color
                                    int color=ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
                        
                                    // The color is applied only when the stored value differs from
                                    // -99999.
                                    if(-99999!=color)
                                    {
                                        mcallloglayout.setBackgroundColor(color);
                                    }
                        break;
                                }
                                // Gallery image: only applied when ContactData returns a URI.
                                case 3:
                                {
                                    // image picked from the gallery
                                    Uri uri=ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
                                    if (uri != null)
                                    {

                                            setBackgroundonUri( uri);
                                    }
                                        
                                break;
                                }
                // Decodes an image from a fixed file path on external storage.
                case 4:
                {
                    // image stored on the sdcard
                    setBackgroundonFileName("/sdcard/rocketdial/background.png");
                
                break;
                }
                default:break;
                        }
                long now=java.lang.System.currentTimeMillis();
                LogPrint.LogOut(TAG, "Set Application Background used time ="+(now-old));     
                               
                    }

            } catch (Exception e) {
                // At the early stage a failure falls back to skin "1" with the Holo theme, so
                // setContentView and the late stage still have a theme, header color and top bar
                // resource; late-stage failures are only logged.
                if (earlystage) {
                    mSkinUsed = DEFAULT_SKIN;
                    RD_Configuration.mListViewDividerColor=Color.WHITE;
                    self.setTheme(android.R.style.Theme_Holo);
                    mtopbarresource = R.drawable.topbar2;
                    mHeaderColor=Color.WHITE;
                }
                LogPrint.LogException(TAG, e);
            }
        }
    /**
     * Also the default value for the "skinchoose" preference.
     */
    private static final String DEFAULT_SKIN = "1";
    

    
    
    /**
     * Only content: URIs are decoded, through MediaStore; other schemes leave the background as
     * the skin set it. A failed decode leaves bitmap null and is only logged.
     */
    private void  setBackgroundonUri(Uri originalUri)
    {     
            Uri uri=originalUri;
            if(uri.getScheme().equals("content"))
            {
                ContentResolver cr = getContentResolver();
                Bitmap bitmap = null;
                  try {
                      bitmap=MediaStore.Images.Media.getBitmap(cr, uri);
                    } 
                    catch (FileNotFoundException e) 
                    {
                      LogPrint.LogException(TAG,e);        
                    }
                    catch (IOException e) 
                    {
                    
                        LogPrint.LogException(TAG,e);        
                }
                
                  if(bitmap==null)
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
    
    
    /**
     * Decodes the image with its size bounded by the larger screen side, but never below 800; e.g.
     * a 480x854 display gives 854 and a 320x480 display gives 800.
     */
    private void setBackgroundonFileName(String filename) 
    {        
        if(filename!=null){
            try{
                    
                     try{
                         Display getOrient = getWindowManager().getDefaultDisplay();  
                         int maxlength=Math.max(getOrient.getWidth(), getOrient.getHeight());
                         
                        {
                             maxlength=java.lang.Math.max(800, maxlength);
                        }
                         
                      Uri uri_from_file=Uri.fromFile(new File(filename));
                      // The decoded bitmap is stored in a field so onDestroy can recycle it.
                      mBackgroundBitmap=ContactPhotoLoader. 
                   getBitmapThumbnail_OnURI_noAlpha(
                       self,uri_from_file,maxlength,false);
                     if (mBackgroundBitmap != null) {
                         LogPrint.LogOut(TAG,"Decode Bitmap from File "+filename+" successfully");
                     }
                     }
                     catch(Exception e)
                     {
                         LogPrint.LogException(TAG, e);  
                     }
                      catch (OutOfMemoryError e) {
                             LogPrint.LogOut(TAG,"OutofMemoryError happened");
                     }
            
             if(mBackgroundBitmap==null)
            { 
                LogPrint.LogOut(TAG,"Fail to set Background");
                }
                    else{
              
                LogPrint.LogOut(TAG,"Set Background successfully"); 
                
                         mcallloglayout.setBackgroundDrawable(new BitmapDrawable(mBackgroundBitmap));
                    }
                }
                catch(Exception e)
                {
                    LogPrint.LogException(TAG,e);
                }
        }
    }

   
    
    /**
     * Maps the launch action to the selection mode: ACTION_PICK and ACTION_GET_CONTENT pick one
     * contact, ACTION_PICK_CONTACTS allows several. A missing or unknown action presets
     * RESULT_CANCELED and leaves bSelectSingleContact false, which means batch mode.
     */
    private void processIntent(Intent intent)
    {
        if(intent==null)
        {
            setResult(RESULT_CANCELED);
        }    
        if(intent.getAction()==null)
        {
            setResult(RESULT_CANCELED);
        }
        else if(intent.getAction().equals(android.content.Intent.ACTION_PICK))
        {
            bPickContacts=true;
            bSelectSingleContact=true;
        }
        else if(intent.getAction().equals(android.content.Intent.ACTION_GET_CONTENT))
        {
            bPickContacts=true;
            bSelectSingleContact=true;
        }
        else if(intent.getAction().equals(ACTION_PICK_CONTACTS))
        {
            bPickContacts=true;
            bSelectSingleContact=false;
             
        }
        else
        {
            setResult(RESULT_CANCELED);
        }
    }
    /**
     * Runs on the worker thread: reads all contacts, passes them through PolishContacts,
     * normalizes or upper-cases names depending on the language, sorts with mode 1, and signals
     * the UI when bSendMessage is true. Exceptions are logged and no message is sent.
     */
    protected void loadContacts(boolean bSendMessage) {

		try {
		
		LogPrint.LogOut(TAG, "LoadContactsAndGroups");
		ArrayList<Contact> contactlist = contactdata.DB_Contact_ReadContactsforAll(self, RD_Configuration.b_Config_SupportRestrictedContactDB, false);
		
		// Replaces the list reference; the adapter sees it only when refresh_on_contacts_loaded
		// hands it over on the main thread.
		mData_ContactList=ContactData.getInstance(self).PolishContacts(contactlist);
		LogPrint.LogOut(TAG,"Get  mData_ContactList size =  "+mData_ContactList.size());
		if (RD_Configuration
		.isLanguageNeedPreNormalize()) {
		// Normalize
		ContactData.getInstance(self).Cur_NormalizeContactList(self,mData_ContactList);
		} else {
		// UpperCase
		ContactData.getInstance(self).Cur_ConvertToUpperCaseContactList(self); 
		}
		
		contactdata.SortThelist(mData_ContactList, 1);
		
		LogPrint.LogOut(TAG, "mData_ContactList size = " + mData_ContactList.size());
		
			if (bSendMessage) {
		SendMessageToUIThread(MESSAGE_CONTACTS_LOADED);
			}
		} catch (Exception e) {
		LogPrint.LogException(TAG, e);
		}
}
    /**
     * Order matters: initializeContactList sets up gesture handling on the alphabet bar, then
     * initializeVerticalBar replaces its detector and touch listener; the bottom bar is set up
     * last and starts hidden.
     */
    private void doFill() {
        initTextDialog();
        initializeHeader();
        initializeContactList();

        initializeVerticalBar();
        
        initializeBottomBar();
	}

    /**
     * Shows the letter overlay unless it is already visible, the letter equals mPrevLetter, or it
     * is "."; the text is updated on every call. Each call cancels the pending hide and posts a
     * new one 400 ms out, so the overlay stays up while the finger keeps moving and disappears 400
     * ms after the last letter.
     */
    protected void startToShowCenterCapticalLetter(String firstLetter) {
       
        if (mDialogText == null) {
            initTextDialog();
            
        }
        if ((!mShowing) && (!firstLetter
				.equals(mPrevLetter)) && (!firstLetter.equals("."))) {
 
            mShowing = true;
             mDialogText.setVisibility(View.VISIBLE);
        }
        mDialogText.setText(firstLetter);
        mUIthreadHandler.removeCallbacks(mRemoveWindow);
        mUIthreadHandler.postDelayed(mRemoveWindow, 400);

    }
 
    /**
     * Runs on the UI handler after the 400 ms delay and hides the letter overlay.
     */
    private final class RemoveWindow implements Runnable {
        @Override
        public void run() {
            removeWindow();
        }
    }
  
 /**
  * Hides the overlay instead of removing it, so the same view is reused; clearing mShowing lets
  * the next letter show it again.
  */
 public void removeWindow() {
        try {
            if (mShowing) {
                mShowing = false;
                if (mDialogText != null) {
                     mDialogText.setVisibility(View.INVISIBLE);
                    
                }

            }
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }
    }

    /**
     * Looks up the bottom bar and hides it; the checkbox-change handler shows it once something is
     * selected. Cancel returns RESULT_CANCELED and finishes.
     */
    private void initializeBottomBar() {
        try{
            mBottombarlayout = (LinearLayout) findViewById(R.id.selectcontact_bottomaction);
        if (mBottombarlayout != null) {
            
           mBottombarlayout.setVisibility(View.GONE);
            mselectcontact_cancelbutton = (Button) findViewById(R.id.selectcontact_cancelbutton);

           if (mselectcontact_cancelbutton != null) {
               
            mselectcontact_cancelbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    self.setResult(RESULT_CANCELED);
                    self.finish();
                }
            });
           
           }
            
            mselectcontact_okbutton = (Button) findViewById(R.id.selectcontact_okbutton);
            
            if (mselectcontact_okbutton != null) {
                
            mselectcontact_okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Contacts that the adapter reports as selected.
                    ArrayList<Contact> contactlist= mcontactlistadapter.getSelectedUserList();
                    if(contactlist!=null)
                    {
                        //Set Result
                        if (contactlist.size() == 0) {

                            Contact contact = contactlist.get(0);
                            if (contact != null) {
                                Uri uri = ContentUris.withAppendedId(
                                        ContactsContract.Contacts.CONTENT_URI, contact.contactid);
                                // The contact URI is set on the launching intent itself, which is
                                // then returned as the result.
                                self.getIntent().setData(uri);
                                self.setResult(RESULT_OK, getIntent());
                                self.finish();
                            }
                        }
                       else{
                           // A non-empty selection is joined by buildcontactidstr, e.g. ids 12 and
                           // 40 become "12;=;40", and returned in the CONTACT_ID_LIST extra of the
                           // launching intent.
                           String contactidstr=buildcontactidstr(contactlist);
                           LogPrint.LogOut(TAG, "Send out contactidstr = "+contactidstr);
                           self.getIntent().putExtra(CONTACT_ID_LIST, contactidstr);
                           self.setResult(RESULT_OK, getIntent());
                           self.finish();
                       }
                    }   
                }
            });

            }
        }
        }
        catch(Exception e)
        {
            LogPrint.LogException(TAG, e);
        }
    }

	/**
	 * Sets the bar's letters and color, then installs the gesture detector and touch listener that
	 * stay active, since doFill calls this after initializeContactList.
	 */
	private void initializeVerticalBar() {
		 
		 mContacts_Verticalbar = (VerticalLabelView) findViewById(R.id.selectcontact_verticalbar);
		 try{

			 mContacts_Verticalbar
			 .setTextArray(
	 		VerticalLabelView.EnglishCharacterArray, false);
			 mContacts_Verticalbar
			 .setTextColor(
					 RD_Configuration.m_Config_AlphabetBarColor);
			 
			 // Customized bar: a non-empty custom text replaces the letters; otherwise the English
			 // array stays until refresh_on_contacts_loaded supplies section names. Without
			 // customization the letter array follows the current T9 language.
			 if(RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar)
			 {
             if(RD_Configuration.b_Config_checkbox_usedcustomizedtext_text)
		{
		 
			 if(RD_Configuration.m_Config_editbox_custom_alphabetbar_text!=null)
			 {
				if(RD_Configuration.m_Config_editbox_custom_alphabetbar_text.length()!=0)
				{
					mContacts_Verticalbar
					 .setVerticalBarText(RD_Configuration.m_Config_editbox_custom_alphabetbar_text);
					mContacts_Verticalbar
					 .setVisibility(View.VISIBLE);
				}
			 }
			 
		}
			}
		else 
		{
			// 2 = Russian, 6 = Georgian, 8 = Hungarian
			if(RD_Configuration.m_Config_CurrentT9Language==2){
		 
				mContacts_Verticalbar
				 .setTextArray(
		 		VerticalLabelView.RussianCharacterArray, false);
			}
			else if(RD_Configuration.m_Config_CurrentT9Language==6){
			 
					mContacts_Verticalbar
					 .setTextArray(
			 		VerticalLabelView.GeorgianCharacterArray, false);
			}
			else if(RD_Configuration.m_Config_CurrentT9Language==8){
			 
				mContacts_Verticalbar
				 .setTextArray(
		 		VerticalLabelView.HungurianCharacterArray, false);
		}
			
		else {
		 	mContacts_Verticalbar
		 	.setTextArray(
		 			VerticalLabelView.EnglishCharacterArray, false);
		}
			mContacts_Verticalbar
			 .setVisibility(View.VISIBLE);
			
		 }

		
		// onDown jumps by display name through setScrollBarLocation_Contact. onScroll jumps by
		// section name through the wrapped SearchItemAdapter when the bar is customized, and
		// through setScrollBarLocation otherwise. Both show the first pressed letter in the
		// overlay.
		mcontactgesturedetector = 
		new GestureDetector(self, 

		new  GestureDetector.OnGestureListener(){
		public boolean onDown(MotionEvent e) {
	 
		
		try{
		String pressedstr=
			mContacts_Verticalbar.getPressedString(e);

		if (pressedstr != null) {
		setScrollBarLocation_Contact(pressedstr);

		if (pressedstr.length() > 0) {
		// Only the first character is shown, upper-cased, e.g. a pressed entry "ab" appears as
		// "A".
		String firstletter=pressedstr.substring(0,1).toUpperCase();
		startToShowCenterCapticalLetter(firstletter);
	 	 }
			}
		}
		catch(Exception e1)
		{
		}
			 
		// Returning false from these callbacks does not consume the event.
		return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2,
		float velocityX, float velocityY) {
	 
		return false;
		}

		public void onLongPress(MotionEvent e) {

		return;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
		float distanceX, float distanceY) {
	 

		try{

		String pressedstr=
			mContacts_Verticalbar.getPressedString(e2);
		 
		if (pressedstr != null) {

			// A "." entry is ignored: no jump and no overlay.
			if (pressedstr != null&&pressedstr!=null
		&&pressedstr.equals(".")) {
			 
		} else {

		if(RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar)
		{

		HeaderViewListAdapter headadapter=(HeaderViewListAdapter)mListView_Contacts.getAdapter();
		if(headadapter!=null)
		{
		SearchItemAdapter
		adapter=(SearchItemAdapter)headadapter.getWrappedAdapter();
		int
		position=adapter.getPositionOnSectionName(pressedstr);
		// -1 means no section has that name, so the list stays where it is.
		if(position!=-1)
		{
		mListView_Contacts.setSelection(position);
		}
		}

		}
		else
		{
		setScrollBarLocation(pressedstr);
		}
		if (pressedstr.length() > 0) {

		String ltterString=pressedstr.substring(0,1).toUpperCase();
		startToShowCenterCapticalLetter(ltterString);
		}
		}
		}
		}
		catch(Exception e)
		{
		LogPrint.LogException(TAG, e);
		}

		return false;
		}

		public void onShowPress(MotionEvent e) {

		}

		public boolean onSingleTapUp(MotionEvent e) {

		return false;
		}
		});

		 
	// With long press enabled, GestureDetector stops sending scroll events once a press is held;
	// turning it off keeps dragging on the bar working after a pause.
	mcontactgesturedetector.setIsLongpressEnabled(false);

	// Swaps the bar's background between pressed and normal, refreshes the bar on touch down and
	// feeds every event to the detector; returning false lets the bar's own onTouchEvent also see
	// the event.
	mContacts_Verticalbar.setOnTouchListener(new View.OnTouchListener() {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	if (event.getAction() == MotionEvent.ACTION_CANCEL
	|| event.getAction() == MotionEvent.ACTION_UP)
	{

		mContacts_Verticalbar.setBackgroundResource(R.drawable.alphabetbar_background_pic);
	}
	else if(event.getAction() == MotionEvent.ACTION_DOWN){
		mContacts_Verticalbar.refreshContents();
	
		mContacts_Verticalbar.setBackgroundResource(R.drawable.alphabetbar_background_pic_pressed);
	}
	mcontactgesturedetector.onTouchEvent(event);
	return false;
	}

	});
	 
	 
 
	// Hides the bar when the list has no adapter yet.
	ContactListInContactSelectorAdapter adapter=(ContactListInContactSelectorAdapter)mListView_Contacts.getAdapter();

	refreshVerticalAlphabetBar_ContactList(adapter);
	 
			}
			catch(Exception e)
			{
				LogPrint.LogException(TAG, e);
				
			}
	}
    /**
     * Creates the adapter once around the current list, which is empty before loading, wires item
     * clicks and the bar, and runs a first refresh. processIntent has not run at this point, so
     * that refresh sees bSelectSingleContact false and enables batch mode until the loaded-message
     * refresh sets the final mode.
     */
    private void initializeContactList() {

    		mListView_Contacts = (ListView) findViewById(R.id.selectcontact_contactlist);
    		if(mcontactlistadapter==null)
    		{
                mcontactlistadapter=new ContactListInContactSelectorAdapter(self, mData_ContactList);
    		} 
    		
    		mEmpty_message = (TextView) findViewById(R.id.selectcontact_emptymessage);
    		
    		if (mEmpty_message != null) {
    			mEmpty_message.setVisibility(View.GONE);
    		}

    		mContacts_Verticalbar = (VerticalLabelView) findViewById(R.id.selectcontact_verticalbar);

    	 
    	// A transparent selector keeps tapped rows from drawing the default highlight.
    	mListView_Contacts.setSelector(android.R.color.transparent);
    
          mListView_Contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                // In batch mode a tap toggles the contact's selected flag instead of returning.
                if(mcontactlistadapter.batchModeEnable)
                {
            
                    // toggle the selection of the clicked item
                    Contact item = (Contact) mListView_Contacts.getItemAtPosition(pos);
                    if (item != null) {
                            item.selected=!(item.selected);
                    }
                    // refresh list
                    if (mcontactlistadapter != null) {
                            mcontactlistadapter.notifyDataSetChanged();
                    }
                    if (mselectcontact_okbutton != null) {
                        // The label is the localized OK text followed by the count, e.g. with 3
                        // selected it ends in " (3)".
                        mselectcontact_okbutton.setText(
                                mResource.getString(
                                        R.string.okbutton )
                                        + " (" + mcontactlistadapter.getSelectedItemCount() + ")");
                    }
                }
                else
                {
                            // Single mode: the tapped contact is returned at once as a contact
                            // URI, e.g. contact id 7 gives the contacts content URI with "/7"
                            // appended.
                            Contact contact = (Contact) mListView_Contacts.getItemAtPosition(pos);
                    if (contact != null) {
                        Uri uri = ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, contact.contactid);
                        self.getIntent().setData(uri);

                            self.setResult(RESULT_OK, getIntent());
                            self.finish();
                    }
                }
                }
              });

                    initContact_VerticalAlphabetBar();

                    refresh_on_contacts_loaded();
    	}
   
 
    @Override
    protected void onResume() {
        super.onResume();
    }

 

    @Override
    protected void onPause() {
        super.onPause();
        
    }

    
    /**
     * Applies the loaded data: sets the batch mode from bSelectSingleContact, gives
     * mData_ContactList to the adapter, attaches it to the list and updates the alphabet bar and
     * the empty state. Runs on the main thread both from initializeContactList and from the loaded
     * message.
     */
    private void refresh_on_contacts_loaded()
    {
        try{
            LogPrint.LogOut(TAG,"refresh_on_contacts_loaded Called ");
        
        if(bSelectSingleContact)
        {
            mcontactlistadapter.batchModeEnable=false;
        }
        else
        {
            mcontactlistadapter.batchModeEnable=true;
        }
                        mcontactlistadapter.setListData_NeedCategory(mData_ContactList);

                        if (mListView_Contacts != null) {
                            mListView_Contacts.setAdapter(mcontactlistadapter);
                        }
                         
                        mcontactlistadapter.notifyDataSetChanged();

                    // Section names from the adapter feed the bar only when it is customized and
                    // has no custom text.
                    String[] combinedText = mcontactlistadapter.getSectionNames();

                    if (mContacts_Verticalbar != null&&RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar) {
                    	if(!RD_Configuration.b_Config_checkbox_usedcustomizedtext_text)
                    	{
                    		mContacts_Verticalbar.setTextArray(combinedText,
                                      false);
                    	}
                        
                    }

                    // A null or empty list shows the empty message and hides the list and the bar;
                    // otherwise the list and bar are shown again.
                    if (mData_ContactList == null
                                          || mData_ContactList.size() == 0) {
                                      

                                      if (mEmpty_message != null) {
                                          mEmpty_message.setVisibility(View.VISIBLE);
                                          mEmpty_message.setText(R.string.empty);
                                      }
                                      if (mListView_Contacts != null) {
                                          mListView_Contacts.setVisibility(View.GONE);
                                      }
                                      if (mContacts_Verticalbar != null) {
                                          mContacts_Verticalbar.setVisibility(View.GONE);
                                      }
                                  } else {
                          
                                      if (mEmpty_message != null) {
                                          mEmpty_message.setVisibility(View.GONE);
                                      }
                                      if (mListView_Contacts != null) {
                                          mListView_Contacts.setVisibility(View.VISIBLE);
                                      }
                                      if (mContacts_Verticalbar != null) {
                                        
                                              mContacts_Verticalbar.setVisibility(View.VISIBLE);
                                          }
                                        
                                      ContactListInContactSelectorAdapter adapter=(ContactListInContactSelectorAdapter)mListView_Contacts.getAdapter();
                                      refreshVerticalAlphabetBar_ContactList(adapter);
                                     
                                  }
        }
        catch(Exception e)
        {
            LogPrint.LogException(TAG,e);
        }
    }

    /**
     * Sets English letters and the configured color, then installs a detector where onDown jumps,
     * onFling scrolls the bar itself, and onScroll jumps by display name. doFill runs
     * initializeVerticalBar afterwards, which replaces this detector and touch listener.
     */
    private void initContact_VerticalAlphabetBar() {
    	try{

 		mContacts_Verticalbar
 		.setTextArray(
 		VerticalLabelView.EnglishCharacterArray, false);
 		// Long clicks are turned off on the bar view.
 		mContacts_Verticalbar.setLongClickable(false);
 		mContacts_Verticalbar
 		.setTextColor(
 				RD_Configuration.m_Config_AlphabetBarColor);
 		 
 	mcontactgesturedetector = 
 		new GestureDetector(self, 

 		new  GestureDetector.OnGestureListener(){
 		public boolean onDown(MotionEvent e) {

 		String pressedstr=
 		mContacts_Verticalbar.getPressedString(e);

 		if (pressedstr == null
 		||pressedstr.equals(".")) {
 		} 
 		else {
 	 
 			if(RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar)
 			{ 

 			HeaderViewListAdapter headadapter=(HeaderViewListAdapter)mListView_Contacts.getAdapter();
 			if(headadapter!=null)
 			{
 			SearchItemAdapter
 			adapter=(SearchItemAdapter)headadapter.getWrappedAdapter();
 			int
 			position=adapter.getPositionOnSectionName(pressedstr);
 			if(position!=-1)
 			{
 			mListView_Contacts.setSelection(position);
 			}
 			}

 			}
 			else
 			{
 			setScrollBarLocation(pressedstr);
 			}
 			if (pressedstr.length() > 0) {

 			String ltterString=pressedstr.substring(0,1).toUpperCase();
 			startToShowCenterCapticalLetter(ltterString);
 			}
 		}

 		// Shows the bar hint through Common on each touch down until bVerticalBarNotified is set.
 		if (!RD_Configuration.bVerticalBarNotified) {
     		Common.OP_showVerticalbarNotifiedMessage(self);
     		 
     	}
 		return false;
 		}

 		public boolean onFling(MotionEvent e1, MotionEvent e2,
 		float velocityX, float velocityY) {
 		try{
 		// Negative velocity is an upward fling; e.g. -1500 scrolls the bar up, 1500 scrolls it
 		// down and 500 does nothing.
 		if (velocityY < -1000) {
 		mContacts_Verticalbar.scrollup();

 		}
 		else if (velocityY > 1000) {
 		mContacts_Verticalbar.scrollDown();

 		}
 		}
 		catch(Exception e)
 		{
 		LogPrint.LogException(TAG, e);
 		}
 		return false;
 		}

 		public void onLongPress(MotionEvent e) {
 		return;
 		}

 		public boolean onScroll(MotionEvent e1, MotionEvent e2,
 		float distanceX, float distanceY) {

 		try{

 		String pressedstr=
 		mContacts_Verticalbar.getPressedString(e2);

 		if (pressedstr != null) {
 		setScrollBarLocation_Contact(pressedstr);

 		if (pressedstr.length() > 0) {
 		String firstletter=pressedstr.substring(0,1).toUpperCase();
 		startToShowCenterCapticalLetter(firstletter);
 		}
 		}
 		}
 		catch(Exception e)
 		{
 		LogPrint.LogException(TAG, e);
 		}
 		return false;
 		}

 		public void onShowPress(MotionEvent e) {

 		}

 		public boolean onSingleTapUp(MotionEvent e) {

 		return false;
 		}
 		});

 	mcontactgesturedetector.setIsLongpressEnabled(false);

 	mContacts_Verticalbar.setOnTouchListener(new View.OnTouchListener() {

 	@Override
 	public boolean onTouch(View v, MotionEvent event) {
 	if (event.getAction() == MotionEvent.ACTION_CANCEL
 	|| event.getAction() == MotionEvent.ACTION_UP)
 	{


 		mContacts_Verticalbar.setBackgroundResource(R.drawable.alphabetbar_background_pic);
 	}
 	else if(event.getAction() == MotionEvent.ACTION_DOWN){
 		mContacts_Verticalbar.refreshContents();
 		mContacts_Verticalbar.setBackgroundResource(R.drawable.alphabetbar_background_pic_pressed);
 	}
 	mcontactgesturedetector.onTouchEvent(event);
 	return false;
 	}
 	});

 

    	ContactListInContactSelectorAdapter adapter= 
		(ContactListInContactSelectorAdapter) 
    			mListView_Contacts.getAdapter();

 refreshVerticalAlphabetBar_ContactList(adapter);

	 	}
	 	catch(Exception e)
	 	{

	 	 
	 	LogPrint.LogException(TAG, e);

	 	}
    }
  
    /**
     * Acts only on a null adapter, hiding the bar; with a non-null adapter the bar's visibility is
     * left to the caller.
     */
    private void refreshVerticalAlphabetBar_ContactList(ContactListInContactSelectorAdapter adapter)
    {
        try{
            
            if (adapter == null) {
               
                if (mContacts_Verticalbar != null) {
                    mContacts_Verticalbar.setVisibility(View.GONE);
                }
            } 
            
            }
            catch(Exception e)
            {
                LogPrint.LogException(TAG, e);
            }
    }
    
    /**
     * The back button finishes without calling setResult, so the caller gets the code set earlier
     * by processIntent or the platform's default RESULT_CANCELED.
     */
    private void initializeHeader() {

 		try{
 		mselectcontact_header=(TextView) findViewById(R.id.selectcontact_header);
 		
 		mselectcontact_layout_backbutton = (ImageButton) findViewById(R.id.selectcontact_layout_backbutton);
 		 
 		mselectcontact_layout_backbutton.setOnClickListener(new View.OnClickListener(){

		@Override
 		public void onClick(View v) {
 		self.finish();

 		}});
 		 
		}
		catch(Exception e){

		LogPrint.LogException(TAG,e);	
		}
	 
	}

    
    /**
     * Copies preferences into static RD_Configuration fields that onCreate and the theme, list and
     * bar code read later, so it must run before the window flags are applied. The alphabet bar
     * color and contact item colors are read a second time further down with the same keys.
     */
    private void readPrefrerence(ContactsSelector self)
    {
        
        
        msettings_application = PreferenceManager.getDefaultSharedPreferences(self);
        RD_Configuration.b_Config_use_rounded_contact_icon=msettings_application.getBoolean("checkbox_useroundedstyle",true);

        
        RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar=msettings_application.
                getBoolean("checkbox_usecustomizecolor_for_alphabetbar",false);
            // The custom alphabet bar color is read only when its checkbox is on; otherwise
            // m_Config_AlphabetBarColor keeps its previous value.
            if(RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar)
            {
                RD_Configuration.m_Config_AlphabetBarColor=msettings_application.
                        getInt("customized_color_for_alphabetbarkey", -1);
             }
          //UseCumstomizedColorForContactItem
            RD_Configuration.b_Config_UseCumstomizedColorForContactItem=
            msettings_application.getBoolean("checkbox_usecustomizecolorforcontactitems",false);
   
        if(RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
        {   
            RD_Configuration.b_Config_EnableTextShadow=msettings_application.getBoolean("checkbox_useshadowforitemsandalphabetbar", 
                    false);
            
         
             
                        // getInt throws ClassCastException when the stored value is not an int;
                        // then b_Config_2825bugfound is set and fixed defaults are used, -1 for
                        // the first line.
                        try{

                             RD_Configuration.m_Config_ColorField_Important=msettings_application.getInt("color_for_contact_firstline",-1);
                             RD_Configuration.m_Config_ColorField_LessImportant=msettings_application.getInt("color_for_contact_secondline",Color.parseColor("#929292"));
                             RD_Configuration.m_Config_ColorField_Highlight=msettings_application.getInt("color_for_contact_highlight",Color.parseColor("#fa902e"));
                        }
                            catch(Exception e)
                            {
                                RD_Configuration.b_Config_2825bugfound=true;
                         
                                    RD_Configuration.m_Config_ColorField_Important=-1;
                                RD_Configuration.m_Config_ColorField_LessImportant=Color.parseColor("#929292");
                                RD_Configuration.m_Config_ColorField_Highlight=Color.parseColor("#fa902e");
                            }
             
        }
        

        
        RD_Configuration.b_Config_UseHardwareAcceleration=msettings_application
                        .getBoolean("checkbox_enable_hardware_acceleration", 
                    true);
      
        LogPrint.LogOut(TAG, "@@@Got bUseHardwareAcceleration "+RD_Configuration.b_Config_UseHardwareAcceleration);

        RD_Configuration.b_Config_EnableAutoRotation=msettings_application.getBoolean("checkbox_enable_autorotation",true);

        RD_Configuration.m_Config_t9_language=msettings_application.getString("t9_language", "1");

 		Resources resource=super.getResources();
		Configuration cf = resource.getConfiguration();
		Locale cur = cf.locale;

		// Passes the locale of the current configuration to Common.setT9LanguageFromSetting.
		Common.setT9LanguageFromSetting(cur);
        
             
            RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar=msettings_application.getBoolean("checkbox_usecustomizecolor_for_alphabetbar",
                        false);
                    if(RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar)
                    {
                        RD_Configuration.m_Config_AlphabetBarColor=msettings_application.getInt("customized_color_for_alphabetbarkey", -1);
                     }
             
             RD_Configuration.b_Config_checkbox_use_combined_section_names=
             msettings_application.getBoolean("checkbox_use_combined_section_names",true);
         
       
             RD_Configuration.mtextsize_for_alphabetbar_text= msettings_application
                                .getInt("textsize_for_alphabetbar_text",
                            11);
                     
                            //UseCumstomizedColorForContactItem
                    RD_Configuration.b_Config_UseCumstomizedColorForContactItem=
                    msettings_application.getBoolean("checkbox_usecustomizecolorforcontactitems",false);
                               
                    if(RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
                    {   
                        RD_Configuration.b_Config_EnableTextShadow=msettings_application.getBoolean("checkbox_useshadowforitemsandalphabetbar", 
                                false);
                        
                     
                         
                                    try{

                                         RD_Configuration.m_Config_ColorField_Important=msettings_application.getInt("color_for_contact_firstline",-1);
                                         RD_Configuration.m_Config_ColorField_LessImportant=msettings_application.getInt("color_for_contact_secondline",Color.parseColor("#929292"));
                                         RD_Configuration.m_Config_ColorField_Highlight=msettings_application.getInt("color_for_contact_highlight",Color.parseColor("#fa902e"));
                                    }
                                        catch(Exception e)
                                        {
                                            RD_Configuration.b_Config_2825bugfound=true;
                                     
                                                RD_Configuration.m_Config_ColorField_Important=-1;
                                            RD_Configuration.m_Config_ColorField_LessImportant=Color.parseColor("#929292");
                                            RD_Configuration.m_Config_ColorField_Highlight=Color.parseColor("#fa902e");
                                        }
                         
                    }
                                 
                                 RD_Configuration.b_Config_EnableFullScreenMode=msettings_application.getBoolean("checkbox_enable_fullscreenmode",false);
                                       
                                  RD_Configuration.mLocale=msettings_application.getString("list_language",
                                           "SYSTEM");
                                  
   RD_Configuration.b_Config_UseCustomKeyboard=
    msettings_application.getBoolean("parent_checkbox_customkeyboard_preference",false);
    // With the custom keyboard off, the hidden-English-key and second-language color flags are
    // forced false regardless of their stored values.
    if(!RD_Configuration.b_Config_UseCustomKeyboard)
    {
      RD_Configuration.b_Config_HideEnglishKey=false;
      RD_Configuration.b_Config_CustomColor_for_SecondLang=false;
         
    }
                
    else
    {
            RD_Configuration.b_Config_HideEnglishKey=msettings_application.getBoolean("checkbox_hideenglishcharacter", false);
                    
            RD_Configuration.b_Config_CustomColor_for_SecondLang=msettings_application.getBoolean("parent_checkbox_customcolor_for_secondlanguage_preference",false);
                            
         if(RD_Configuration.b_Config_CustomColor_for_SecondLang)
         {
        
     RD_Configuration.m_Config_color_for_secondlanguage_in_t9keyboardkey=msettings_application.getInt("color_for_secondlanguage_in_t9keyboard", -1);  
          }       

    }
                                                                
    
                String mdefaultdisplayingmethodkey=msettings_application.getString("defaultdisplayingmethod",
                        "1");
                
                // Values 1, 2 and 3 are kept and any other number becomes 1, e.g. "7" gives 1; a
                // non-numeric string throws NumberFormatException, which is logged and leaves the
                // previous value.
                if(mdefaultdisplayingmethodkey!=null)
                {
                    try{
                    int value=Integer.parseInt(mdefaultdisplayingmethodkey);
                     switch(value)
                     {
                          case 1:{
                        RD_Configuration.m_Config_FLAG_ContactDisplayBy=
                                            1; 
                            
                            break;
                            }
                     
                        case 2:{
                            RD_Configuration.m_Config_FLAG_ContactDisplayBy=
                                            2; 
                            
                            break;
                            }
                        case 3:{
                            RD_Configuration.m_Config_FLAG_ContactDisplayBy=
                                            3; 
                          
                            break;
                            }
                        default:
                            {
                                RD_Configuration.m_Config_FLAG_ContactDisplayBy=
                                            1; 
                            break;
                            }
                     }
                      
                    
                    LogPrint.LogOut(TAG,"mFLAG_ContactDisplayBy is "+RD_Configuration.m_Config_FLAG_ContactDisplayBy);
                }
                    
                    catch(Exception e)
                    {
                        LogPrint.LogOut(TAG,e.toString()+e.getStackTrace()[0].getMethodName());
                     LogPrint.LogException(TAG, e);   
                    }
                    
                }
                
                RD_Configuration.m_Config_SkinUsed=msettings_application.getString("skinchoose",DEFAULT_SKIN);

                LogPrint.LogOut(TAG,"mSkinUsed = "+RD_Configuration.m_Config_SkinUsed);
                               
                RD_Configuration.m_Config_SelectedThemePackageName=msettings_application.getString("THEME_PACKAGE_NAME_SELECTED",
                        "");
                LogPrint.LogOut(TAG,"mSelectedThemePackageName = "+RD_Configuration.m_Config_SelectedThemePackageName);
                
        		// With no stored theme package, the name is a fixed prefix followed by the skin
        		// value, e.g. skin "3" gives a name ending in "themeid3".
        		if(RD_Configuration.m_Config_SelectedThemePackageName.equals(""))
            	{
        		RD_Configuration.m_Config_SelectedThemePackageName ="inteligeen.rocketdial.theme.themeid"+RD_Configuration.m_Config_SkinUsed;
            	}
                 
    }
    /**
     * Static entry for any thread: wraps the string in a Message from the current UI handler. When
     * the handler is null, before onCreate sets it or after onDestroy, the message is silently
     * dropped.
     */
    public static void SendMessageToUIThread(String message) {
		 
		if (mUIthreadHandler != null) {
		 Message childMsg = mUIthreadHandler.obtainMessage();
		childMsg.obj = message;

		mUIthreadHandler.sendMessage(childMsg);

		} // if(mUIthreadHandler!=null)
	}
 
	/**
	 * Scrolls the list to the first non-header contact whose display name starts with the pressed
	 * string, ignoring case; e.g. "B" over [header A, Adam, header B, Bob] selects index 3.
	 * Searches the ListView's adapter and stops at the first match.
	 */
	public void setScrollBarLocation_Contact(String firstcharacter) {

		try {

		     // "#" always jumps to the top of the list.
		     if (firstcharacter.equals("#")) {
		     mListView_Contacts.setSelection(0);

		} else {

			Adapter madapter=mListView_Contacts.getAdapter();
			for (int i = 0; i < madapter.getCount(); i++) {
				Contact contact = (Contact) madapter.getItem(i);

				if (!contact.isHeader)
				{

		String PY=contact.displayname;

		if (PY != null) {

		// indexOf equal to 0 is a case-insensitive prefix test on the whole pressed string, e.g.
		// "Bo" matches "Bob" but not "Abbot".
		if ((PY.toUpperCase().indexOf(
		firstcharacter.toUpperCase())) == 0) {
		mListView_Contacts.setSelection(i);
			  return;																																						
		}
		}
		}
		 
		}
		}
		}

		catch (Exception e) {
		LogPrint.LogException(TAG, e);
		}

		}

		/**
		 * Same prefix search, but over mcontactlistadapter directly; for T9 languages 4, 3 and 20
		 * it compares against the normalized upper-case name instead of the display name. Contacts
		 * with a null compared name are skipped and logged.
		 */
		public void setScrollBarLocation(String firstcharacter) {
		 
		try {
		LogPrint.LogOut(TAG, "Jumping to character " + firstcharacter);
		if (firstcharacter.equals("#")) {
		mListView_Contacts.setSelection(0);
		} else {
		for (int i = 0; i < mcontactlistadapter.getCount(); i++) {
		Contact contact = (Contact) mcontactlistadapter.getItem(i);

		if (!contact.isHeader)
		{
		String displayname=contact.displayname;

		String PY;
		// 4 = Chinese, 3 = Taiwan and 20 match on the normalized name
		if (RD_Configuration.m_Config_CurrentT9Language == 4
		|| RD_Configuration.m_Config_CurrentT9Language == 3
		|| RD_Configuration.m_Config_CurrentT9Language == 20) {
		PY = contact.displayname_normalized_uppercase;
		} else {
		PY = contact.displayname;
		}

		LogPrint.LogOut(TAG, "Jumping to character: displayname="
		+contact.displayname
		 + " PY = " + contact.displayname_normalized_num);

		if (PY != null) {

		if ((PY.toUpperCase().indexOf(
		firstcharacter.toUpperCase())) == 0) {
		LogPrint.LogOut(TAG, "Found position " + i
		+ " for character" + firstcharacter);
		mListView_Contacts.setSelection(i);
		return;
		}
		}
		else{
			LogPrint.LogOut(TAG, "contactPY is null for " + contact.displayname);
		}
		 
		}
		}
		}
		} catch (Exception e) {

		LogPrint.LogException(TAG, e);
		}
	 

		}
    /**
     * Builds the floating letter overlay as its own application window. Any previous overlay is
     * removed from the window manager first, so a second call does not leave an old overlay window
     * attached.
     */
    private void initTextDialog() {
      	try {
        if(mDialogText!=null)
		{
			if(mWindowManager!=null)
			{
			try {
				
				
				mWindowManager.removeView(mDialogText);
			} catch (Exception e) { 
				LogPrint.LogException(TAG, e); 
			}

		}
		}
	
            mDialogText = (TextView) LayoutInflater.from(self).inflate(
                    R.layout.list_position2, null);
            
            mDialogText.setVisibility(View.INVISIBLE);

            // NOT_FOCUSABLE and NOT_TOUCHABLE keep the overlay from taking focus or touches, so
            // dragging on the bar and list continues under it; TRANSLUCENT allows a transparent
            // background.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                PixelFormat.TRANSLUCENT);
            try {
				 
                mWindowManager.addView(mDialogText, lp);
         
            } catch (Exception e) { 
				LogPrint.LogException(TAG, e); 
			}
            mDialogText.setVisibility(View.INVISIBLE);
            if(mDialogText!=null)
            {
                mDialogText.setBackgroundResource(R.drawable.letter_background);
                mDialogText.setTextColor(Color.WHITE);
              }
                    
                    }
                    catch(Exception e)
                    {
                        LogPrint.LogException(TAG, e);
                    }
    }
            
            /**
             * Joins the contact ids of the non-null list entries with DIV_CONTACT_SEPERATOR in
             * list order. A null list returns null, and an empty list returns an empty string.
             */
            private static String buildcontactidstr(ArrayList<Contact> list)
            {
                String s = null;

                if(list==null)
                {
                    s=null;
                }
                else
                {   
                    if(sqlin==null)
                    {
                        sqlin=new java.lang.StringBuffer("");
                    }
                    else
                    {
                         sqlin.delete(0, sqlin.length());
                    }
                    try
                    {
                        int size=list.size();
                         
                        boolean foundfistmatch=false;
                        int fistmatch=0;
                         
                        for(int i=0;i<size;i++)
                        {
                            Contact temp=list.get(i);
                          if(temp!=null)
                          {
                              if (foundfistmatch==false)
                              {
                                  foundfistmatch=true;
                                  fistmatch=i;  
                              }
                               // The separator goes before every non-null contact after the first
                               // non-null one, e.g. [null, id 5, id 9] gives "5;=;9" and a list of
                               // only nulls gives an empty string.
                               if(i!=fistmatch)
                            {
                                sqlin.append(DIV_CONTACT_SEPERATOR);
                            }
                              
                              sqlin.append(temp.contactid);  
                           }
                            
                      }
                    
                    }
                    catch (Exception e)
                    {
                    LogPrint.LogException(TAG,e);
                    }
                    s=sqlin.toString();
                }

                return        s;
            }

    /**
     * Quitting the looper discards pending loads, and clearing the handlers makes later
     * SendMessageToUIThread calls do nothing. The overlay window is removed from the window
     * manager, and the background is detached before the bitmap is recycled so the layout never
     * draws a recycled bitmap.
     */
    @Override
    protected void onDestroy() {
        mUIthreadHandler=null;
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        handler_DB = null;
        mUIthreadHandler= null;
        
        if(mDialogText!=null)
        {
            if(mWindowManager!=null)
            {
                try {
                    
                    
                    mWindowManager.removeView(mDialogText);
                } catch (Exception e) { 
                    LogPrint.LogException(TAG, e); 
                }

            }
        }

        if(mcallloglayout!=null)
            {
                 mcallloglayout.setBackgroundDrawable(null);
            }
            if (mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()) {
                mBackgroundBitmap.recycle();
                mBackgroundBitmap=null;
            }
            System.gc();
        super.onDestroy();
    }

}

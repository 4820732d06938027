/*
 * Shows a themed, alphabet-indexed list of contacts to choose from, opened by a pick or
 * get-content action or by a custom pick action. onCreate copies many preferences into static
 * AppSettings fields. It loads skin resources with applyTheme(true) before setContentView, wires
 * the list, alphabet bar, letter overlay and buttons, and then paints the window with
 * applyTheme(false). A ContactsLoadTask is posted to a HandlerThread, and loadContacts reports
 * completion by posting a message to the static uiHandler. refreshContactList pushes the current
 * contacts field into the adapter, and showLetterOverlay and scrollToLetter serve letter jumps
 * from the alphabet bar.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import belvenex.rocketdial.pro.Adapters.SelectContactsAdapter;
import belvenex.rocketdial.pro.data.AppSettings;
import belvenex.rocketdial.pro.data.DataManager;
import belvenex.rocketdial.pro.model.ContactItem;
import belvenex.rocketdial.pro.ui.VerticalLabelView;
import belvenex.rocketdial.pro.utils.BitmapUtils;
import belvenex.rocketdial.pro.utils.LocaleResources;
import belvenex.rocketdial.pro.utils.LogHelper;
import belvenex.rocketdial.pro.utils.SkinResources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ContactsSelector extends Activity {

	/**
	 * Self-reference set at the start of onCreate; applyTheme, loadContacts and the setup helpers
	 * use it wherever a Context or Activity is needed.
	 */
	ContactsSelector activity;
	/**
	 * Default shared preferences, read only in onCreate to fill the static AppSettings fields.
	 */
	private SharedPreferences prefs;
	/**
	 * Value of the "list_language" preference (default "SYSTEM"), handed to ContactsService.init
	 * and mirrored into AppSettings.listLanguage.
	 */
	private String listLanguage;
	private Context appContext;
	/**
	 * Built from this activity's assets, metrics and configuration, and also published through
	 * RocketDial.localeResources.
	 */
	private LocaleResources themeResources;
	/**
	 * Created by applyTheme(true) and read by applyTheme(false) for drawables and strings, so the
	 * painting pass only works after the loading pass has run.
	 */
	private SkinResources skinResources;
	/**
	 * Copy of AppSettings.skinUsed; "1" to "9" pick built-in branches in applyTheme, and any other
	 * value uses AppSettings.selectedThemePackageName.
	 */
	private String  skinId;
	/**
	 * Root layout of the screen, which receives the skin background and then the user background;
	 * onDestroy clears its drawable.
	 */
	private	ViewGroup contentLayout;
	/**
	 * Drawable id chosen while loading the skin and applied to the top bar while painting.
	 */
	private int topBarBackground;
	/**
	 * Header text color chosen per skin while loading and applied to headerView while painting.
	 */
	private int headerColor;
	private	ViewGroup topBar;

	/**
	 * Starts empty so the adapter and the first refresh in onCreate have a list; loadContacts
	 * replaces it with the loaded list.
	 */
	private ArrayList<ContactItem> contacts=new ArrayList<ContactItem>();
	ListView contactList;


	private TextView emptyView;
	private ImageButton backButton;
	private TextView headerView;
	private Button okButton;
	private Button cancelButton;
	LinearLayout bottomBar;

	/**
	 * Set when the intent action is one of the three accepted pick actions.
	 */
	private boolean pickRequested = false;
	/**
	 * True for PICK and GET_CONTENT, false for the custom pick action; refreshContactList turns
	 * true into an unsectioned list.
	 */
	private boolean pickMode;

	/**
	 * Obtained in onCreate; it hosts letterOverlay as a window of its own, outside the activity
	 * layout.
	 */
	private WindowManager windowManager;
	/**
	 * Floating letter label shown while jumping through the alphabet; created by
	 * createLetterOverlay and removed in onDestroy.
	 */
	private TextView letterOverlay;


	private Context themeContext;

	/**
	 * Tracks whether the overlay is visible, so hideLetterOverlay only acts after a show and
	 * showLetterOverlay only flips visibility once.
	 */
	private boolean letterOverlayShown;

	/**
	 * Compared in showLetterOverlay so the same letter as before does not make the overlay visible
	 * again.
	 */
	private String lastLetter;

	/**
	 * DataManager singleton used to load and arrange contacts.
	 */
	private DataManager backgroundHelper;
	/**
	 * Image decoded from the sd-card file, kept in a field so onDestroy can detach and recycle it.
	 */
	private Bitmap backgroundBitmap;

	SelectContactsAdapter adapter;
	VerticalLabelView alphabetBar;
	GestureDetector gestureDetector;
	/**
	 * Background thread that runs the contact loading, created once per instance in onCreate and
	 * quit in onDestroy.
	 */
	private HandlerThread workerThread;
	private Handler workerHandler;
	/**
	 * Static so the static postMessage can reach the live screen; set in onCreate and cleared in
	 * onDestroy, after which posts are dropped.
	 */
	private static Handler uiHandler;
	/**
	 * Static buffer reused by buildSelectedNamesString; calls must not overlap because each call
	 * clears it.
	 */
	private static StringBuffer nameBuffer;
	
	/**
	 * Indeterminate dialog shown in onCreate just before the load task is posted.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Callback posted on uiHandler with a 400 ms delay by showLetterOverlay; it is removed before
	 * each repost, so at most one is pending.
	 */
	public LetterOverlayHider callbacks = new LetterOverlayHider(this, (byte)0);

	/**
	 * Only ever hides the bar, and only when no adapter is attached; showing it is left to
	 * refreshContactList.
	 */
	private void updateAlphabetBarVisibility(SelectContactsAdapter adapter){
	    try{
	        if (adapter == null && alphabetBar != null)
	        {
	            alphabetBar.setVisibility(View.GONE);
	        }
	    } catch (Exception e) {
	            LogHelper.logError("ContactsSelector",e);
	    }
	}
	
	/**
	 * Joins the displayName of each non-null contact with ";=;"; for example [Ann, null, Bob]
	 * gives "Ann;=;Bob", an empty list gives "", and a null list gives null.
	 */
	private static String buildSelectedNamesString(ArrayList<ContactItem> selectedContacts)
	{
	    if(selectedContacts == null){
	            return null;
	    }
	    
		if(nameBuffer == null)
		{
			nameBuffer = new StringBuffer("");
		}
		else
		{
			nameBuffer.delete(0, nameBuffer.length());
		}
		try
		{
			// The first non-null contact gets no separator, so null entries at the front do not
			// produce a leading ";=;".
			boolean skipSeparator = true;
			int contactCount = selectedContacts.size();
		
			for(int i=0; i<contactCount; ++i)
			{
				ContactItem contact = selectedContacts.get(i);
				if(contact == null)
					continue;
				
				if(skipSeparator)
				{
					skipSeparator = false;
				}
				else
				{
					nameBuffer.append(";=;");
				}
				
				String outputName;
				// A null displayName is appended by StringBuffer as the four characters "null".
				outputName = contact.displayName;
				
				
				nameBuffer.append(outputName);
			}
		}
		catch(Exception e)
		{
			LogHelper.logError("ContactsSelector",e);
		}
		// Even after a logged exception, the text built so far is returned.
		return nameBuffer.toString();
	}
	/**
	 * Hides the bottom action bar and wires its OK and Cancel buttons; a missing bar or button is
	 * skipped rather than failing.
	 */
	private void initBottomButtons()
	{
		try
		{
			bottomBar=(LinearLayout)findViewById(R.id.selectcontact_bottomaction);
			
			if(bottomBar!=null)
			{
				bottomBar.setVisibility(View.GONE);
				cancelButton=(Button)findViewById(R.id.selectcontact_cancelbutton);
				if(cancelButton!=null)
				{
					cancelButton.setOnClickListener(new CancelButtonClickListener(this));
				}
				
				okButton=(Button)findViewById(R.id.selectcontact_okbutton);
				if(okButton!=null)
				{
					okButton.setOnClickListener(new OkButtonClickListener(this));
				}
			}
		}
		catch(Exception e)
		{
		LogHelper.logError("ContactsSelector",e);
		}
	}
	/**
	 * Post a specific message to UI handler
	 * 
	 * @param message
	 *            The message to post
	 */
	public static void postMessage(String message) {
		// With uiHandler null, before onCreate sets it or after onDestroy clears it, the message
		// is dropped silently; loadContacts uses this to send "MESSAGE_CONTACTS_LOADED".
		if (uiHandler != null) {
			Message msg = uiHandler.obtainMessage();
			msg.obj = message;
			uiHandler.sendMessage(msg);
		}
		
	}
	/**
	 * Runs in two passes: with true it loads skin resources, picks the activity theme, top bar
	 * drawable and header color, and must run before setContentView; with false it paints the
	 * inflated views and needs the fields the first pass set.
	 */
	private void applyTheme(boolean bLoad_Skin)
	{
		try
		{
			// skinId is refreshed on every call, so both passes compare the same preference value.
			skinId=AppSettings.skinUsed;
			if(bLoad_Skin==true)
			{
				// A fresh SkinResources is built on every loading pass; the first load uses this
				// app's own resources with a null package, and the branches below may load again
				// from a theme package.
				skinResources=new SkinResources(getResources().getAssets(),getResources().getDisplayMetrics(), getResources().getConfiguration());
				skinResources.attachResources(this.getResources());
				skinResources.loadSkin(activity.getResources(), null);
				// Reset to -1 on each load; among the branches below only skin "6" sets an accent
				// color.
				AppSettings.themeAccentColor=-1;
				// Default contact text colors follow RocketDial.themeStyle: style 1 gets a white
				// first line, any other style a black one, and both share the same grey and
				// highlight colors.
				if(!AppSettings.useCustomContactItemColors)//when no customized contact colors
				{
					if(RocketDial.themeStyle==1)
					{
					AppSettings.contactFirstLineColor=Color.WHITE;
	     	              		AppSettings.contactSecondLineColor=Color.parseColor("#929292");
	    	              		AppSettings.contactHighlightColor=Color.parseColor("#fa902e");
					}
					else
					{
						AppSettings.contactFirstLineColor=Color.BLACK;
		     	              	AppSettings.contactSecondLineColor=Color.parseColor("#929292");
		    	              	AppSettings.contactHighlightColor=Color.parseColor("#fa902e");
					}
				}
				// Skin "1" stays on the app's own resources; skins "2" to "9" load from a separate
				// installed theme package.
				if(skinId.equals("1"))
				{
					skinResources.loadSkin(activity.getResources(), null);
					activity.setTheme(R.style.Theme_AppCompat);
					topBarBackground=R.drawable.topbar2;
					headerColor=Color.WHITE;
				}

				else if(skinId.equals("2"))
				{
					AppSettings.topBarDrawable=R.drawable.topbar2;
					// createPackageContext throws NameNotFoundException when the theme package is
					// not installed; the outer catch then falls back to skin "1" with the Holo
					// theme.
					themeContext = activity.createPackageContext("inteligeen.rocketdial.theme.vitaminka", Context.CONTEXT_IGNORE_SECURITY);
					skinResources.loadSkin(themeContext.getResources(), "inteligeen.rocketdial.theme.vitaminka");
					activity.setTheme(R.style.Theme_AppCompat);
					topBarBackground=R.drawable.topbar2;
					headerColor=Color.WHITE;

				}

				else if(skinId.equals("3"))
				{
					themeContext = activity.createPackageContext("inteligeen.rocketdial.theme.origlight", Context.CONTEXT_IGNORE_SECURITY);
					skinResources.loadSkin(themeContext.getResources(), "inteligeen.rocketdial.theme.origlight");
					activity.setTheme(R.style.Theme_AppCompat_Light);
					topBarBackground=R.drawable.topbar2;
					headerColor=Color.BLACK;
				}
				else if(skinId.equals("4"))
				{
					themeContext = activity.createPackageContext("inteligeen.rocketdial.theme.inkpainting", Context.CONTEXT_IGNORE_SECURITY);
					skinResources.loadSkin(themeContext.getResources(), "inteligeen.rocketdial.theme.inkpainting");
					activity.setTheme(R.style.Theme_AppCompat_Light);
					topBarBackground=R.drawable.topbar2;
					headerColor=Color.BLACK;
				}
				else if(skinId.equals("5"))
				{
					AppSettings.topBarDrawable=R.drawable.topbar2;
					themeContext = activity.createPackageContext("inteligeen.rocketdial.theme.neonblack", Context.CONTEXT_IGNORE_SECURITY);
					skinResources.loadSkin(themeContext.getResources(), "inteligeen.rocketdial.theme.neonblack");
					activity.setTheme(R.style.Theme_AppCompat);
					topBarBackground=R.drawable.topbar2;
					headerColor=Color.WHITE;
				}
				else if(skinId.equals("6"))
				{
					themeContext = activity.createPackageContext("inteligeen.rocketdial.theme.ukrdark", Context.CONTEXT_IGNORE_SECURITY);
					skinResources.loadSkin(themeContext.getResources(), "inteligeen.rocketdial.theme.ukrdark");
					activity.setTheme(R.style.Theme_AppCompat_Light);
					topBarBackground=R.drawable.topbar2;
					headerColor=Color.WHITE;
					AppSettings.themeAccentColor=Color.parseColor("#d1dae1");
				}
				else if(skinId.equals("7"))
				{
					themeContext = activity.createPackageContext("inteligeen.rocketdial.theme.freshlight", Context.CONTEXT_IGNORE_SECURITY);
					skinResources.loadSkin(themeContext.getResources(), "inteligeen.rocketdial.theme.freshlight");
					activity.setTheme(R.style.Theme_AppCompat_Light);
					topBarBackground=R.drawable.topbar2;
					headerColor=Color.BLACK;
				}
				else if(skinId.equals("8"))
				{
					themeContext = activity.createPackageContext("inteligeen.rocketdial.theme.ics", Context.CONTEXT_IGNORE_SECURITY);
					skinResources.loadSkin(themeContext.getResources(), "inteligeen.rocketdial.theme.ics");
					activity.setTheme(R.style.Theme_AppCompat);
					topBarBackground=R.drawable.topbar2;
					headerColor=Color.WHITE;
				}
				else if(skinId.equals("9"))
				{
					themeContext = activity.createPackageContext("inteligeen.rocketdial.theme.spring", Context.CONTEXT_IGNORE_SECURITY);
					skinResources.loadSkin(themeContext.getResources(), "inteligeen.rocketdial.theme.spring");
					activity.setTheme(R.style.Theme_AppCompat_Light);
					topBarBackground=R.drawable.topbar2;
					headerColor=Color.WHITE;
				}
				else
				{
					topBarBackground=R.drawable.topbar2;
					// Package name from the preferences; onCreate fills it from a fixed prefix
					// plus the skin number when the preference is empty.
					String themePkgName=AppSettings.selectedThemePackageName;
					try {
						themeContext = activity.createPackageContext(themePkgName, Context.CONTEXT_IGNORE_SECURITY);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					skinResources.loadSkin(themeContext.getResources(), themePkgName);
					// Shares the loaded skin with RocketDial; the header color here comes from
					// AppSettings.themeHeaderTextColor rather than a per-skin constant.
					RocketDial.setThemeResources(activity,skinResources);
					headerColor=AppSettings.themeHeaderTextColor;
				}
			}
			else
			{
				//apply theme
				contentLayout = (ViewGroup) findViewById(R.id.selectcontact_layout);
				// The top bar is looked up once and cached across calls.
				if(topBar==null)
				{
					topBar = (ViewGroup) findViewById(R.id.selectcontact_topbar);
				}
				topBar.setBackgroundDrawable(skinResources.getDrawable(topBarBackground));
				headerView=(TextView)findViewById(R.id.selectcontact_header);
				// setTextSize(float) takes scaled pixels, so 20 sp grows with the user's font
				// scale.
				headerView.setTextSize(20);
				headerView.setTextColor(headerColor);

				if(skinId.equals("1"))
				{
					contentLayout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
				}
				else if(skinId.equals("2"))
				{
					contentLayout.setBackgroundDrawable(skinResources.getDrawable(R.drawable.applicationbackground));
				}
				else if(skinId.equals("3"))
				{
					ColorDrawable mColorDrawable = new ColorDrawable(Color.WHITE);
					contentLayout.setBackgroundDrawable(mColorDrawable);
				}
				else if(skinId.equals("4"))
				{
					contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				else if(skinId.equals("5"))
				{
					contentLayout.setBackgroundDrawable(skinResources.getDrawable(R.drawable.applicationbackground));
				}
				else if(skinId.equals("6"))
				{
					contentLayout.setBackgroundColor(Color.WHITE);
				}
				else if(skinId.equals("7"))
				{
					contentLayout.setBackgroundColor(Color.WHITE);
				}
				else if(skinId.equals("8"))
				{
					contentLayout.setBackgroundDrawable(skinResources.getDrawable(R.drawable.applicationbackground));
				}
				else if(skinId.equals("9"))
				{
					contentLayout.setBackgroundDrawable(skinResources.getDrawable(R.drawable.applicationbackground));
				}
				else
				{
					// Custom themes give the background kind as a string: "0" gives plain black,
					// "1" a color parsed from windowbackground_value, and "2" the theme drawable;
					// any other value leaves the layout background as it is.
					String sTypeOfBackground=skinResources.getString(R.string.windowbackground_type);
					if(sTypeOfBackground.equals("0"))//os default
					{
						ColorDrawable mColorDrawable = new ColorDrawable(Color.BLACK);
						contentLayout.setBackgroundDrawable(mColorDrawable);
					}
					else if(sTypeOfBackground.equals("1")) //customized color
					{
						ColorDrawable mColorDrawable = new ColorDrawable(Color.parseColor(skinResources.getString(R.string.windowbackground_value)));
						contentLayout.setBackgroundDrawable(mColorDrawable);
					}
					else if(sTypeOfBackground.equals("2"))//picture
					{
						contentLayout.setBackgroundDrawable(skinResources.getDrawable(R.drawable.applicationbackground));
					}
				}

			   	           	    long llStart=System.currentTimeMillis();

			   	           	    // The user's own background choice runs after the skin background
			   	           	    // and overrides it; types other than 2, 3 and 4 keep the skin
			   	           	    // background.
			   	           	    int backgroundType=DataManager.getInstance().getBackgroundType(activity);
	   	           	    		switch (backgroundType) {
		              	    	case 2: // plain colour
		              	    	{
		              	    		int backgroundColor=DataManager.getInstance().getBackgroundColor(activity);
		              	    		// -99999 means no colour stored
		              	    		if(-99999!=backgroundColor)
		              	    		{
		              	    			contentLayout.setBackgroundColor(backgroundColor);
		              	    		}
		              	    		break;
		              	    	}
		              	    	case 3: // picture chosen through a content Uri
		              	    	{
		              	    		Uri uri= DataManager.getInstance().getBackgroundImageUri(activity);
		              	    		if(uri!=null)
		              	    		{
			                	          // Only content-scheme URIs are decoded; any other scheme
			                	          // leaves the skin background in place.
			                	          if (uri.getScheme().equals("content")) {
					                                    ContentResolver contentResolver = getContentResolver();
					                                    Bitmap returnBitmap =null;
					                                    try {
					                                    	// Decodes at full size through MediaStore; IO and
					                                    	// out-of-memory failures are caught, leaving the
					                                    	// bitmap null.
					                                    	returnBitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
					                                    } catch (FileNotFoundException e) {
					                                        LogHelper.logError("ContactsSelector",e);
					                                    } catch (IOException e) {
					                                        LogHelper.logError("ContactsSelector",e);
					                                    } catch (OutOfMemoryError oom) {
					                                        LogHelper.log("ContactsSelector","OutofMemoryError happened");
					                                    }
					                                    // A null bitmap exits the switch through this break,
					                                    // keeping the skin background.
					                                    if (returnBitmap == null) {
					                                    	 Log.v("ContactsSelector", "Mintent  have extras, but bitmap of 'data ' is null");
					                                    	 break;
					                                    } else {
					                                    	 Log.v("ContactsSelector", "Mintent  have extras, and bitmap of 'data ' is valid");
					                                    	 BitmapDrawable cursorDrawable = new BitmapDrawable(returnBitmap);
					    	               	    		 contentLayout.setBackgroundDrawable(cursorDrawable);
					                                    }

			                            }
		              	    		}


		              	    		break;
		              	    	}

		              	    	case 4: // picture file on the sd card
				                        if ("/sdcard/rocketdial/background.png" != null) {
				                            try {
				                                long llStart2=System.currentTimeMillis();
				                                try {
				                                                    // The decode bound is the longer screen side, with
				                                                    // 800 as the floor: a 720x1280 screen gives 1280,
				                                                    // and a 320x480 screen gives 800.
				                                                    int maxSize =800;
		  	               	   	                                  Display display = getWindowManager().getDefaultDisplay();
		  	               	   	                                  int width=display.getWidth();
		  	               	   	                                  int height=display.getHeight();
		  	               	   	                                  int screenMax=Math.max(width,height);
		  	               	   	                                  maxSize = Math.max(screenMax, maxSize);
				                                            Uri decodeUri = Uri.fromFile(new File("/sdcard/rocketdial/background.png"));
				                                            // Kept in the backgroundBitmap field so onDestroy
				                                            // can recycle it.
				                                            backgroundBitmap = BitmapUtils.decodeBitmap(activity, decodeUri, maxSize, false);
				                                            if(backgroundBitmap!=null)
				                                            {
				                      	               	    		LogHelper.log("ContactsSelector", "Decode Bitmap from File"+" "+"/sdcard/rocketdial/background.png"+" "+"successfully");
				                                            }


				                                 }catch (Exception e) {
				                                	LogHelper.logError("ContactsSelector",e);
				                             	} catch (OutOfMemoryError oom)
				                             	 {
				                             		LogHelper.log("ContactsSelector","OutofMemoryError happened");
				                             	 }



				                                // When decoding failed or threw, only a log line is
				                                // written and the skin background stays.
				                                if (backgroundBitmap == null) {
				                                    LogHelper.log("ContactsSelector","Fail to set Background");
				                                }
				                                else
				                                {
				                                              LogHelper.log("ContactsSelector","Set Background successfully");
				                                              BitmapDrawable BD = new BitmapDrawable(backgroundBitmap);
				    	               	    			      contentLayout.setBackgroundDrawable(BD);

				                                 }

				                                }
				                            catch (Exception e)
				                            {
				                              LogHelper.logError("ContactsSelector",e);
				                            }
				                        }

		              	    		break;

		              	    	default:
		              	    		break;

	   	           	         }
				        long llEnd=System.currentTimeMillis();
				        LogHelper.log("ContactsSelector","Set Application Background used time ="+(llEnd-llStart));
			}
		}
		catch(Exception e)
		{
			// Only a failure while loading the skin falls back to skin "1", Holo, topbar2 and
			// white text; a failure while painting is just logged, leaving whatever was already
			// applied.
			if(bLoad_Skin==true)
			{
				skinId="1";
	            AppSettings.themeAccentColor=-1;
				activity.setTheme(android.R.style.Theme_Holo);
				topBarBackground=R.drawable.topbar2;
				headerColor=Color.WHITE;
	
			}
			LogHelper.logError("ContactsSelector",e);
		}


	}
	
	/**
	 * Pushes the current contacts field into the adapter, reattaches the adapter, refreshes the
	 * alphabet bar letters from the adapter's sections and switches between the list and the empty
	 * message.
	 */
	final void refreshContactList() {
		try
		{
		    LogHelper.log("ContactsSelector","refresh_on_contacts_loaded Called ");
		    // Pick mode shows a flat list, and other modes show section headers.
		    if (pickMode) {
		        adapter.sectioned = false;
		    }
		    else {
		        adapter.sectioned= true;
		    }
		    // setAdapter runs on every refresh, so the list is rebound to the adapter each time,
		    // not only notified.
		    adapter.setItems(contacts);
		    if(contactList!=null) {
		        contactList.setAdapter(adapter);
		    }
		    adapter.notifyDataSetChanged();
		    // Letters on the alphabet bar come from the adapter's sections, replacing the default
		    // letters set by setupAlphabetBar.
		    String[] sections = adapter.getSections();
		        
		    if (alphabetBar != null)
		        alphabetBar.setLetters(sections, false);
		    
		    // An empty or null list shows the empty message with R.string.empty and hides both the
		    // list and the alphabet bar.
		    if (contacts == null || contacts.size() == 0)
		    {
		        if(emptyView!=null) {
		        emptyView.setVisibility(View.VISIBLE);
		        emptyView.setText(R.string.empty);   
		    }
		        if(contactList!=null) contactList.setVisibility(View.GONE);
		        if(alphabetBar!=null)  alphabetBar.setVisibility(View.GONE);
		    }
		    else
		    {
		        if(emptyView!=null) emptyView.setVisibility(View.GONE);
		        if(contactList!=null)  contactList.setVisibility(View.VISIBLE);
		        if(alphabetBar!=null)  alphabetBar.setVisibility(View.VISIBLE);
		        
		         // The adapter was just attached above, so this check does not hide the bar when
		         // the list view exists.
		         updateAlphabetBarVisibility((SelectContactsAdapter)contactList.getAdapter());
		    }
		    
		}catch(Exception e) {
		    LogHelper.logError("ContactsSelector",e);
		}
	}
	
	/**
	 * Configures the alphabet bar with default letters and the color from AppSettings, and
	 * attaches gesture and touch listeners.
	 */
	private void setupAlphabetBar() {
	    try
	    {
		// Default letters fill the bar until refreshContactList replaces them with the adapter's
		// sections.
		alphabetBar.setLetters(VerticalLabelView.DEFAULT_LETTERS,false);
		alphabetBar.setLongClickable(false);
		alphabetBar.setTextColor(AppSettings.alphabetBarColor);
		// Long press is turned off both on the view and on the detector, so holding a finger on
		// the bar produces no long-press event.
		gestureDetector=new GestureDetector(activity, new AlphabetBarGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		alphabetBar.setOnTouchListener(new AlphabetBarTouchListener(this));
		// In onCreate this runs before refreshContactList sets an adapter, so getAdapter is null
		// here and the bar starts hidden; the refresh shows it again when there are contacts.
		updateAlphabetBarVisibility((SelectContactsAdapter)contactList.getAdapter());
	    }
	    catch(Exception e)
	    {
	        LogHelper.logError("ContactsSelector",e);
	    }
		
	}
	
	/**
	 * Looks up the header and wires the back button; a missing button is logged by the catch.
	 */
	private void setupBackButton()
	{
	    try
	    {
		    headerView=(TextView)findViewById(R.id.selectcontact_header);
		    backButton=(ImageButton)findViewById(R.id.selectcontact_layout_backbutton);
		    backButton.setOnClickListener(new BackButtonClickListener(this));
	    }
	    catch(Exception e)
	    {
	        LogHelper.logError("ContactsSelector",e);
	    }
	}

	/**
	 * Inflates the letter label and adds it to the WindowManager as a hidden, non-focusable window
	 * that touches pass through.
	 */
	private void createLetterOverlay() {
	        
	    try {
	        // An overlay from an earlier call is removed first, so the same view is never added to
	        // the window manager twice.
	        if(letterOverlay != null && windowManager != null)
	        {
	            try{
	                    windowManager.removeView(letterOverlay);
	            }catch(Exception e1)
	            {
	                        LogHelper.logError("ContactsSelector",e1);
	            }
	        }
	        letterOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position2, null);
	        letterOverlay.setVisibility(View.INVISIBLE);
	        // A TYPE_APPLICATION window sized to its content, so it belongs to this activity's
	        // window token and sits above the list.
	        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
	                        WindowManager.LayoutParams.WRAP_CONTENT,
	                        WindowManager.LayoutParams.WRAP_CONTENT,
	                        WindowManager.LayoutParams.TYPE_APPLICATION,
	                        // Make the overlayView not focusable, and make everything else on the
	                        // screen still reachable by the user
	                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
	                        // let touches pass through the overlay
	                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
	                        PixelFormat.TRANSLUCENT
	        );
	        
	        // A failed addView is logged, and the view is still kept in letterOverlay.
	        try{
	                windowManager.addView(letterOverlay, params);
	        }catch(Exception e)
	        {
	                    LogHelper.logError("ContactsSelector",e);
	        }
	        
	        letterOverlay.setVisibility(View.INVISIBLE);
	        
	        if(letterOverlay != null)
	        {
	                letterOverlay.setBackgroundResource(R.drawable.letter_background);
	                letterOverlay.setTextColor(Color.WHITE);
	        }
	    }catch(Exception e)
	    {
	                LogHelper.logError("ContactsSelector",e);
	    }
	}
	
	/**
	 * Makes the overlay invisible and clears letterOverlayShown, so the next showLetterOverlay
	 * call makes it visible again.
	 */
	public final void hideLetterOverlay()
	{
	    try
	    {
		    // When the overlay is not shown, the call does nothing.
		    if(letterOverlayShown)
		    {
		    	    letterOverlayShown = false;
		    	    if(letterOverlay != null)
		    	    {
		    	            letterOverlay.setVisibility(View.INVISIBLE);
		    	    }
		    }
	    }
	    catch(Exception e)
	    {
	            LogHelper.logError("ContactsSelector",e);
	    }
	}

	/**
	 * Shows the letter c in the overlay and schedules it to hide 400 ms after the last call;
	 * letters A, B and C given within 400 ms make it visible once, change the text twice and hide
	 * it 400 ms after C.
	 */
	protected final void showLetterOverlay(String c)
	{
		// The overlay is created lazily when onCreate did not leave one.
		if(letterOverlay == null) createLetterOverlay();
		
		// Visibility is only turned on when the overlay is hidden, the letter differs from
		// lastLetter and is not "."; the text below is updated in every case.
		if(!letterOverlayShown && (!c.equals(lastLetter)) && (!c.equals(".")))
		{
                letterOverlayShown = true;
                letterOverlay.setVisibility(View.VISIBLE);
		}
		
		// uiHandler must already be set, since this call and the reposting below use it directly.
		letterOverlay.setText(c);
		// hide the overlay again shortly after the last letter change
		uiHandler.removeCallbacks(callbacks);
	        uiHandler.postDelayed(callbacks, 400);
	}

      /**
       * Loads contacts through DataManager with the query option from AppSettings, arranges them,
       * then posts "MESSAGE_CONTACTS_LOADED" so the UI side can refresh.
       */
      protected final void loadContacts(boolean bLoadCecentCallsData_Now)
      {
      	try
      	{
      		LogHelper.log("ContactsSelector","LoadContactsAndGroups");
	      // The contacts field is replaced before the message is posted, so the UI side reads the
	      // new list once the message arrives.
	      contacts=backgroundHelper.loadContacts(activity,AppSettings.contactsQueryOption,false);
	       backgroundHelper.arrangeContacts(contacts,1);
	       
	       LogHelper.log("ContactsSelector","mData_ContactList size = "+contacts.size());
	       // If loading or arranging throws, the catch logs it and no message is posted.
	       postMessage("MESSAGE_CONTACTS_LOADED");
      	}
      	catch(Exception e){
      		LogHelper.logError("ContactsSelector",e);
      	}
      }
      
    /**
     * Jumps the list to the first non-header contact whose sortKey starts with the letter,
     * ignoring case; with no match the selection is left unchanged.
     */
    public final void scrollToLetter(String letter) {
        
	try {
	    // "#" always jumps to the very first row.
	    if (letter.equals("#")) {
	        contactList.setSelection(0);
	    }
	    else
	    {
		    Adapter adapter= contactList.getAdapter();
		    
		    // A linear scan over the adapter; for the letter "b", the first item with sortKey
		    // "Brown" is selected, and later matches are skipped by the break.
		    for (int i= 0; i < adapter.getCount(); i++) {
		    	ContactItem contact = (ContactItem) adapter.getItem(i);
		    	if(!contact.header)
		    	{
			        String name = contact.sortKey;
			        // Contacts with a null sortKey never match.
			        if (name != null
			        		&& (name.toUpperCase().indexOf(letter.toUpperCase()) == 0))
			            	{
			        		contactList.setSelection(i);
			        		break;
			        	}
		    	}
		    }
	    }
	}catch(Exception e)
	{
		LogHelper.logError("ContactsSelector",e);
	} 
}
      

/**
 * Fills AppSettings from preferences, sets window features, builds the views and themes, starts
 * the background load and reads the intent action to choose the pick mode.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
			activity=this;
			// All the settings below are read from this default preferences file.
			prefs = PreferenceManager.getDefaultSharedPreferences(activity);
				AppSettings.useRoundedStyle=prefs.getBoolean("checkbox_useroundedstyle", true);
		
			    // The bar color is only read when the custom color switch is on, defaulting to -1;
			    // otherwise AppSettings.alphabetBarColor keeps its current value.
			    AppSettings.useCustomAlphabetBarColor=prefs.getBoolean("checkbox_usecustomizecolor_for_alphabetbar", false);    
			    if(AppSettings.useCustomAlphabetBarColor)
			    {
			        AppSettings.alphabetBarColor=prefs.getInt("customized_color_for_alphabetbarkey", -1);
			    }
			    
			    // SharedPreferences.getInt throws ClassCastException when a key holds another
			    // type; the catch then flags the failure and uses white, grey and highlight
			    // defaults.
			    AppSettings.useCustomContactItemColors=prefs.getBoolean("checkbox_usecustomizecolorforcontactitems", false);
			    if(AppSettings.useCustomContactItemColors)
				{
			    	AppSettings.useShadowForItems=prefs.getBoolean("checkbox_useshadowforitemsandalphabetbar", false);
			    	try
			    	{
				    	AppSettings.contactFirstLineColor=prefs.getInt("color_for_contact_firstline", Color.WHITE);
			  			AppSettings.contactSecondLineColor=prefs.getInt("color_for_contact_secondline", Color.parseColor("#929292"));
			   			AppSettings.contactHighlightColor=prefs.getInt("color_for_contact_highlight", Color.parseColor("#fa902e"));
			    	}
			    	catch(Exception e)
			    	{
			    		AppSettings.contactColorsLoadFailed=true;
			    		AppSettings.contactFirstLineColor=Color.WHITE;
		     	        AppSettings.contactSecondLineColor=Color.parseColor("#929292");
		    	        AppSettings.contactHighlightColor=Color.parseColor("#fa902e");
			        }
				}
			  	           
			    // Read here and applied below, for API 11 and later only.
			    AppSettings.useHardwareAcceleration=prefs.getBoolean("checkbox_enable_hardware_acceleration", true);
			    LogHelper.log("ContactsSelector","@@@Got bUseHardwareAcceleration "+AppSettings.useHardwareAcceleration);
			    AppSettings.enableAutoRotation=prefs.getBoolean("checkbox_enable_autorotation", true);
			    
			    // The language of the current configuration drives the T9 choice when the
			    // preference is "1".
			    Configuration mDefaultConfig = super.getResources().getConfiguration();
			    Locale locDefault = mDefaultConfig.locale;

			    // The preference "1" follows the system language; each listed language code maps
			    // to a fixed t9Language value, so "zh" gives 4 and an unlisted "fr" gives 15.
			    AppSettings.t9LanguagePref=prefs.getString("t9_language", "1");
			    if(AppSettings.t9LanguagePref.equals("1"))
			    {
			    	 // java.util.Locale reports Hebrew as "iw", which is why that code is tested
			    	 // rather than "he".
			    	 if (locDefault.getLanguage().equals("en")) //English 1
		             {
		                 LogHelper.log("ContactsSelector","The Locale is ENGLISH");
		                 AppSettings.t9Language = 1;
		             }
		             else if (locDefault.getLanguage().equals("zh")) //Simplified-Chinese 4
		             {
		                 LogHelper.log("ContactsSelector","The Locale is CHINESE");
		                 AppSettings.t9Language = 4;
		             }
		             else if(locDefault.getLanguage().equals("ko"))
	        	    {
	        		 	AppSettings.t9Language = 21;
	        	    }
		             else if (locDefault.getLanguage().equals("ru")) //Russian 2
		             {
		                 LogHelper.log("ContactsSelector","The Locale is NOT ENGLISH");
		                 AppSettings.t9Language = 2;
		             }
		             else if (locDefault.getLanguage().equals("de")) //German 15
		             {
		                 LogHelper.log("ContactsSelector","The Locale is GERMAN");
		                 AppSettings.t9Language = 15;
		             }
		             else if(locDefault.getLanguage().equals("ka"))
	                 {
	                    LogHelper.log("ContactsSelector","The Locale is GEORGIAN");
	                    AppSettings.t9Language = 6;
	                 }
		             else if(locDefault.getLanguage().equals("iw"))
	                 {
	                    LogHelper.log("ContactsSelector","The Locale is HEBREW");
	                    AppSettings.t9Language = 7;
	                 }
	                 else if(locDefault.getLanguage().equals("ar"))
	                 {
	                    LogHelper.log("ContactsSelector","The Locale is Arabic");
	                    AppSettings.t9Language = 18;
	                 }
	                 else if(locDefault.getLanguage().equals("fa"))
	    	    	 {
			                AppSettings.t9Language = 19;
	    	    	 }
	                 else if(locDefault.getLanguage().equals("hu"))
	                 {
	                    LogHelper.log("ContactsSelector","The Locale is Hungarian");
	                    AppSettings.t9Language = 8;
	                 }
	                 else if(locDefault.getLanguage().equals("tw"))
	                 {
	                    LogHelper.log("ContactsSelector","The Locale is Taiwan");
	                    AppSettings.t9Language = 3;
	                 }
	                 else if(locDefault.getLanguage().equals("el"))
	        	    {
	                    LogHelper.log("ContactsSelector","The Locale is Greek");
	        		 	AppSettings.t9Language = 9;
	          	    }
	               else if(locDefault.getLanguage().equals("pt"))
	               {
	                   LogHelper.log("ContactsSelector","The Locale is Portuguese");
	                   AppSettings.t9Language = 16;
	               }
	               else if(locDefault.getLanguage().equals("uk"))

	        	   {
	                   AppSettings.t9Language = 17;
	        	    }
	               else if(locDefault.getLanguage().equals("ja"))
	        	   {
	                AppSettings.t9Language = 22;
	        	   }

			         else //other countries
			         {
			             LogHelper.log("ContactsSelector","The Locale is OTHER");
			             AppSettings.t9Language = 15;
			         }
			    }
			    else
			    {
			    	// Any other preference value is an explicit choice mapped to a t9Language
			    	// value, for example "2" gives 1 and "6" gives 2; an unknown value gives 15.
			    	if(AppSettings.t9LanguagePref.equals("2"))
			    		AppSettings.t9Language = 1;
			    	else if(AppSettings.t9LanguagePref.equals("6"))
			    		AppSettings.t9Language = 2;
			    	else if(AppSettings.t9LanguagePref.equals("3"))
			    		AppSettings.t9Language = 4;
			    	else if(AppSettings.t9LanguagePref.equals("4"))
			    		AppSettings.t9Language = 3;
			    	else if(AppSettings.t9LanguagePref.equals("5"))
			    		AppSettings.t9Language = 5;
			    	else if(AppSettings.t9LanguagePref.equals("8"))
			    		AppSettings.t9Language = 6;
			    	else if(AppSettings.t9LanguagePref.equals("9"))
			    		AppSettings.t9Language = 7;
			    	else if(AppSettings.t9LanguagePref.equals("10"))
			    		AppSettings.t9Language = 8;
			    	else if(AppSettings.t9LanguagePref.equals("11"))
			    		AppSettings.t9Language = 9;
		       		else if(AppSettings.t9LanguagePref.equals("12"))
		       			AppSettings.t9Language = 16;
		       		else if(AppSettings.t9LanguagePref.equals("13"))
		       			AppSettings.t9Language = 17;
		       		else if(AppSettings.t9LanguagePref.equals("14"))
		       			AppSettings.t9Language = 18;
		       		else if(AppSettings.t9LanguagePref.equals("15"))
		       			AppSettings.t9Language = 19;
		       		else if(AppSettings.t9LanguagePref.equals("16"))
		       			AppSettings.t9Language = 20;
		       		else if(AppSettings.t9LanguagePref.equals("17"))
		       			AppSettings.t9Language = 21;
		       		else if(AppSettings.t9LanguagePref.equals("18"))
		       			AppSettings.t9Language = 22;
			    	else
			    		AppSettings.t9Language = 15;
			    }
			    
			    AppSettings.useCustomAlphabetBarColor=prefs.getBoolean("checkbox_usecustomizecolor_for_alphabetbar", false);    
			    if(AppSettings.useCustomAlphabetBarColor)
			    {
			        AppSettings.alphabetBarColor=prefs.getInt("customized_color_for_alphabetbarkey", -1);
			    }
			    
			    // Combined section names default to on, and the bar text size defaults to 11.
			    AppSettings.useCombinedSectionNames=prefs.getBoolean("checkbox_use_combined_section_names", true);
			    AppSettings.alphabetBarTextSize=prefs.getInt("textsize_for_alphabetbar_text",11);
			    
			    AppSettings.useCustomContactItemColors=prefs.getBoolean("checkbox_usecustomizecolorforcontactitems", false);
			    if(AppSettings.useCustomContactItemColors)
				{
			    	AppSettings.useShadowForItems=prefs.getBoolean("checkbox_useshadowforitemsandalphabetbar", false);
			    	try
			    	{
				    	AppSettings.contactFirstLineColor=prefs.getInt("color_for_contact_firstline", Color.WHITE);
			  			AppSettings.contactSecondLineColor=prefs.getInt("color_for_contact_secondline", Color.parseColor("#929292"));
			   			AppSettings.contactHighlightColor=prefs.getInt("color_for_contact_highlight", Color.parseColor("#fa902e"));
			    	}
			    	catch(Exception e)
			    	{
			    		AppSettings.contactColorsLoadFailed=true;
			    		AppSettings.contactFirstLineColor=Color.WHITE;
		     	        AppSettings.contactSecondLineColor=Color.parseColor("#929292");
		    	        AppSettings.contactHighlightColor=Color.parseColor("#fa902e");
			        }
				}
			    
			    	AppSettings.fullScreenMode=prefs.getBoolean("checkbox_enable_fullscreenmode", false);
			       
			  	    AppSettings.listLanguage=prefs.getString("list_language", "SYSTEM");
			  	           
			  	    // With the custom keyboard off, both dependent flags are forced false, so
			  	    // values kept from an earlier session do not apply.
			  	    AppSettings.useCustomKeyboard=prefs.getBoolean("parent_checkbox_customkeyboard_preference", false);
			  	    if(AppSettings.useCustomKeyboard==false)
			  	    {
			  	    	AppSettings.hideEnglishCharacters=false;
			  	    	AppSettings.useCustomSecondLanguageColor=false;

			  	    }
			  	    else
			  	    {
			  	    	AppSettings.hideEnglishCharacters=prefs.getBoolean("checkbox_hideenglishcharacter", false);
			  	    	AppSettings.useCustomSecondLanguageColor=prefs.getBoolean("parent_checkbox_customcolor_for_secondlanguage_preference", false);
			  	    	if(AppSettings.useCustomSecondLanguageColor==true)
			  	    	{
			  	    		AppSettings.secondLanguageColor=prefs.getInt("color_for_secondlanguage_in_t9keyboard", -1);
			  	    	}
			  	    }
			  	           
			  	   String defaultfirstmode1;
			  	   // "1" to "3" are kept as the display mode, and any other number gives 1.
			  	   defaultfirstmode1= prefs.getString("defaultdisplayingmethod", "1");
			  	  if (defaultfirstmode1!=null) 
			  	  {
			  	      try 
			  	      {
				  	            // A non-numeric string throws NumberFormatException, which is
				  	            // logged and leaves contactDisplayBy unchanged.
				  	            switch (Integer.parseInt(defaultfirstmode1))
				  	            {
				  	                case 1:
				  	                    AppSettings.contactDisplayBy= 1;
				  	                    break;
				  	                case 2:
				  	                    AppSettings.contactDisplayBy= 2;
				  	                    break;  
				  	                case 3:
				  	                    AppSettings.contactDisplayBy= 3;
				  	                    break;
				  	                default:
				  	                    AppSettings.contactDisplayBy= 1;
				  	                    break;  
				  	            }
				  	          LogHelper.log("ContactsSelector","mFLAG_ContactDisplayBy is "+AppSettings.contactDisplayBy);
			  	      } 
			  	      catch (Exception e) 
			  	      {
			  	    	  LogHelper.log("ContactsSelector",e.toString()+e.getStackTrace()[0].getMethodName());
			  	    	LogHelper.logError("ContactsSelector",e);

			  	      }
			  	  }
			  	           
	            // Skin number as a string, defaulting to "1"; applyTheme reads it through
	            // AppSettings.skinUsed.
	            AppSettings.skinUsed=prefs.getString("skinchoose", "1");
	            LogHelper.log("ContactsSelector","mSkinUsed = "+AppSettings.skinUsed);
	
	            // An empty theme package name is rebuilt from a fixed prefix plus the skin number,
	            // so skin "12" gives a name ending in "themeid12".
	            AppSettings.selectedThemePackageName = prefs.getString("THEME_PACKAGE_NAME_SELECTED", "");
	            LogHelper.log("ContactsSelector","mSelectedThemePackageName = "+AppSettings.selectedThemePackageName);
	            if(AppSettings.selectedThemePackageName.equals(""))
	            {
	                AppSettings.selectedThemePackageName = "inteligeen.rocketdial.theme.themeid"+AppSettings.skinUsed;
	            }
	
		        // requestWindowFeature has to come before setContentView, or Android throws.
		        requestWindowFeature(Window.FEATURE_NO_TITLE);

			  	windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			
			  	// Fullscreen is set on the window before any content is inflated.
			  	if(AppSettings.fullScreenMode)
			  	{
			  		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				    	      WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			  	}
			  	// The second call replaces the first, so with rotation off the final request is
			  	// SCREEN_ORIENTATION_NOSENSOR.
			  	if(AppSettings.enableAutoRotation==false)
			  	{
			    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			  	}
			  	
			// FLAG_HARDWARE_ACCELERATED only exists from API 11.
			if(Build.VERSION.SDK_INT >= 11)
			{
				
				if(AppSettings.useHardwareAcceleration)
				{
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				}
			}

			  	
			  	try
			  	{
		            // Reads the same key as AppSettings.listLanguage above, and keeps it in the
		            // instance field for ContactsService.
		            listLanguage=PreferenceManager.getDefaultSharedPreferences (this).getString("list_language", "SYSTEM");
		            
		            themeResources=new LocaleResources(this.getResources().getAssets(),this.getResources().getDisplayMetrics(), this.getResources().getConfiguration());
		            AppSettings.listLanguage=listLanguage;
		            // Shared statically through RocketDial so code elsewhere can use the same
		            // locale resources.
		            RocketDial.localeResources = themeResources;
		            LocaleResources.setResources(this.getResources());
		            
		            
		            appContext =  getApplicationContext();
		            
		            // ContactsService is set up with the list language before any contacts are
		            // loaded.
		            new ContactsService();
		            ContactsService.init(activity,listLanguage,false);
			  	}catch(Exception e){
			  		LogHelper.logError("ContactsSelector",e);
			  	}
		        
		    try 
		    {
		    	
		    	// The loading pass calls setTheme, which only affects views inflated afterwards,
		    	// so it must precede setContentView.
		    	applyTheme(true);
		    	
		        setContentView(R.layout.contacts_selector);
		
		    activity.getApplicationContext();
		    backgroundHelper = DataManager.getInstance();
		    
		    // The overlay is created early so showLetterOverlay normally finds it ready.
		    createLetterOverlay();
		    setupBackButton();
		        
		        
		    // attach adapter
		        contactList =(ListView) findViewById(R.id.selectcontact_contactlist);
		    // The adapter starts on the empty contacts list and is refilled by refreshContactList
		    // after loading.
		    if(adapter == null)
		            adapter = new SelectContactsAdapter(activity, contacts); 
		    
		    emptyView=(TextView)findViewById(R.id.selectcontact_emptymessage);
		    if (emptyView != null) {
		        emptyView.setVisibility(View.GONE);
		    }

		    
		    // The alphabet bar must be found before setupAlphabetBar and refreshContactList use
		    // it.
		    alphabetBar =(VerticalLabelView) findViewById(R.id.selectcontact_verticalbar);
		    // set highlight to transparent to suppress default highlighting for seek mode
		    contactList.setSelector(android.R.color.transparent);
		    // Item clicks go to ContactItemClickListener, which receives this activity.
		    contactList.setOnItemClickListener(new ContactItemClickListener(this));
		    
		    // Runs before the first refresh, so the bar starts hidden until a refresh finds
		    // contacts.
		    setupAlphabetBar();
		        
		    // This first refresh runs before pickMode is read from the intent and shows the empty
		    // message; the refresh after loading sees the final pickMode.
		    refreshContactList();
		    initBottomButtons();
		    // The painting pass runs only now, after setContentView has created the views it looks
		    // up.
		    applyTheme(false);
		            

		    // The thread and its handler are created only if absent, so a single worker looper
		    // serves this instance.
		    if(workerThread == null)
		    {
		        workerThread = new HandlerThread("choosecontactsthread");
		        workerThread.start();
		    }
		    if(workerHandler == null)
		            workerHandler = new Handler(workerThread.getLooper());
		    // uiHandler is set before the load task is posted, so the loaded message always has a
		    // receiver.
		    uiHandler = new ContactsSelectorHandler(this);
		    progressDialog= ProgressDialog.show(activity, "", activity.getString(R.string.updating), true);
		    // Loading runs off the UI thread on the worker looper.
		    workerHandler.post(new ContactsLoadTask(this));
		
		    
		    
		    // PICK and GET_CONTENT request a flat list, the custom action a sectioned one, and any
		    // other action sets RESULT_CANCELED and returns.
		    Intent i = getIntent();
		    if (i == null) {
		        setResult(RESULT_CANCELED);
		    }
		    // A missing action cancels the result; the load task has already been posted by this
		    // point.
		    if (i.getAction() == null) {
		        setResult(RESULT_CANCELED);
		        return;
		    } else if (i.getAction().equals("android.intent.action.PICK")) {
		        pickRequested = true;
		        pickMode = true;
		    } else if (i.getAction().equals("android.intent.action.GET_CONTENT")) {
		        pickRequested = true;
		        pickMode = true;
		    } else if (i.getAction().equals("com.inteligeen.action.pickcontacts")) {
		        pickRequested = true;
		        pickMode = false;
		    } else {
		        setResult(RESULT_CANCELED);
		        return;
		    }
	    }
	    catch(Exception e) 
	    {
	        LogHelper.logError("ContactsSelector",e);
	        LogHelper.log("ContactsSelector",e.getMessage());
	    }     
	
	}
	
    /**
     * Tears down in order: handlers first so late posts are dropped, then the worker thread, the
     * overlay window and the background bitmap.
     */
    @Override
	protected void onDestroy() {
		
		// Clearing the static handler first makes postMessage from the worker thread a no-op from
		// here on.
		uiHandler=null;
		if(workerThread != null)
	    {
	    	 workerThread.quit();
	    	 workerThread = null;
	    }
	    workerHandler = null;
	    uiHandler = null;
	    
	    // The overlay was added straight to the WindowManager, so it has to be removed explicitly
	    // or its window outlives the activity.
	    if(letterOverlay != null && windowManager != null)
	    {
	    	try{
	    		windowManager.removeView(letterOverlay);
	    	}catch(Exception e)
	        {
	    		LogHelper.logError("ContactsSelector",e);
	        }
	    }
			// The background is detached before the bitmap is recycled, so the view never draws a
			// recycled bitmap.
			if(contentLayout!=null)
			{
				contentLayout.setBackgroundDrawable(null);
			}
			if(backgroundBitmap!=null)
			{
				if (!backgroundBitmap.isRecycled())
				{
					backgroundBitmap.recycle();
					backgroundBitmap=null;
				}
			}
			
			// Only a hint to the runtime to collect the released bitmap memory.
			System.gc();
		super.onDestroy();
	}
	
	/**
	 * The new intent's action is not read, so pick mode stays as onCreate set it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}


	/**
	 * Calls into the Google Analytics tracking library before super.onStart; onStop makes its own
	 * call through the same library entry.
	 */
	@Override
	protected void onStart() {
		com.google.analytics.tracking.android.p.a((Context) this).a(this);
		
		super.onStart();
	}


	@Override
	protected void onStop() {
		com.google.analytics.tracking.android.p.a((Context) this).a();
		super.onStop();
	}

}

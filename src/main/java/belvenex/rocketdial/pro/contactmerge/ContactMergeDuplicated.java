/*
 * Shows groups of duplicated contacts taken from ContactUtil's shared duplicate map and lets the
 * user merge them. onCreate applies the chosen skin and builds the top bar, list and footer. A
 * background thread then flattens every duplicate group into np_same and flags one member per
 * group, and the Handler installs the list adapter on the UI thread. Clicking a flagged member
 * moves its group between ContactUtil.duplicated_contact_hash and ContactUtil.np_other, so the
 * smart-merge thread only merges groups still left in the first map. After merging, the merged
 * entries are removed from np_same and the adapter is refreshed through the same Handler.
 */
package belvenex.rocketdial.pro.contactmerge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactMergeDuplicated extends Activity {
	private static final String TAG = "ContactMergeDuplicated";
	private ImageButton contactmerge_main_topbar_backbutton;
	private TextView contactmerge_main_header;
	private ViewGroup contactmergemainentry_layout;
	private LinearLayout contactmerge_bottombar;
	private ListView listview;
	private ProgressDialog mProgressDialog;
	/**
	 * Reference to this activity for the anonymous listeners and runnables; it is assigned at the
	 * start of onCreate, before any of them can run.
	 */
	private ContactMergeDuplicated self;
	/**
	 * duplicated contacts shown in the list;
	 */
	List np_same = new ArrayList();
	/**
	 * Passed together with np_same to NamePhoneAdapter when the list is built.
	 */
	List groupKey =new ArrayList();
	/**
	 * Created only when the load message arrives and null until then, which is why the merge-done
	 * message checks it before refreshing.
	 */
	NamePhoneAdapter namePhone;
	
	private String mLocale;
	private RD_Lan_Resource mResource;
	private Context mLanguageContext;
	
	//management of Skin
	private String mSkinUsed;
	private ViewGroup mcallloginfo_topbar;
	private int mtopbarresource;
	private int mHeaderColor;
	private Context mDrawableContext;
	private RD_Skin_Resource mSkinResource;
	
	/**
	 * Last bitmap decoded by setBackgroundonFileName; it stays null when decoding fails, and that
	 * null check decides whether the file background is applied.
	 */
	private Bitmap mBackgroundBitmap;
	
	/**
	 * Window features and flags are set before setContentView, since the no-title feature must be
	 * requested before content is added; nothing beyond window setup happens unless the starting
	 * intent carries extras.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		self = this;

		if (RD_Configuration.b_Config_EnableFullScreenMode) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

	    //----this code disable the AutoRotation of the Window---------
	    if(RD_Configuration.b_Config_EnableAutoRotation==false){
	      // The second call replaces the first, so the orientation finally requested is NOSENSOR,
	      // which ignores the sensor rather than forcing portrait.
	      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	    }
	    
	    // The hardware-acceleration window flag only exists from API level 11, so it is applied
	    // only on those versions and only when the configuration enables it.
	    if (Build.VERSION.SDK_INT >= 11 ){
		  if (RD_Configuration.b_Config_UseHardwareAcceleration)
		  {
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		  }
	    }
	    
		Intent intent;
		Bundle bundle;
		intent = getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
			if (bundle != null) {
				mSkinUsed = bundle.getString("APPLICATION_SKIN");
				// A missing skin extra falls back to skin "1", so the string comparisons in
				// initApplicationTheme never see null.
				if(mSkinUsed==null){
					mSkinUsed="1";
				}
				
				// Order matters: the early theme pass calls setTheme, which must come before
				// setContentView; the locale pass must precede doFill because doFill reads labels
				// through RocketDial.mResource; the late theme pass needs the views that
				// setContentView created.
				initApplicationTheme(true);
				setContentView(R.layout.contactmerge_main);
				initApplicationLocale(false);
				doFill();
				initApplicationTheme(false);
				
				// Clearing the loaded flag makes the loader thread reread all contacts, and
				// emptying np_other drops groups that were unticked during an earlier visit.
				ContactUtil.bContactsLoaded = false;
				ContactUtil.np_other.clear();
				
				// Indeterminate and not cancelable by the user; it is dismissed by the Handler
				// when the loader thread sends message 1.
				mProgressDialog = ProgressDialog.show(this,RocketDial.mResource.getString(R.string.title_seachingduplicatedcontacts), RocketDial.mResource.getString(R.string.message_please_wait), true, false);
				Thread t = new Thread(runnable);
				t.start();
			}
		}
	}
	
	/**
	 * Reads the language preference (default "SYSTEM"), builds a language resource and publishes
	 * both through static fields of RD_Configuration and RocketDial, which this screen and others
	 * read; any exception is only logged.
	 */
	private void initApplicationLocale(boolean showdialog){
		try{
	      mLocale = PreferenceManager.getDefaultSharedPreferences(this).getString("list_language", "SYSTEM");
	      mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(),getResources().getConfiguration());
	      RD_Configuration.mLocale=mLocale;
	      RocketDial.mResource=mResource;
	      
	      RD_Lan_Resource.setBaseResource(getResources());
	      mLanguageContext = this.getApplicationContext();
	      
	      BdLocale mStoredPreference = new BdLocale();
	      mStoredPreference.initApplicationLocale(self, mLocale,mLanguageContext,false);
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	
	/**
	 * Runs twice. With earlystage true it picks the skin's resource package, window theme and
	 * top-bar drawable before the layout exists; with false it paints the inflated top bar, footer
	 * and body, then lets a user-chosen app background override the skin background. An exception
	 * in the early pass resets to skin "1" defaults; in the late pass it is only logged.
	 */
	private void initApplicationTheme(boolean earlystage){
		try{
			if(earlystage){
				mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources().getDisplayMetrics(),getResources().getConfiguration());
				mSkinResource.setBaseResource(getResources());
		        mSkinResource.setCurrentResource(self.getResources(),null);
		        
		        // Reset to -1 on every early pass; only skin "6" sets an explicit divider colour.
		        RD_Configuration.mListViewDividerColor=-1;
		      	// Skins "2" to "9" load drawables from a separately installed theme package; if
		      	// that package is missing, createPackageContext throws NameNotFoundException and
		      	// the outer catch falls back to skin "1".
		      	if(mSkinUsed.equals("1")){
		      		 //Default_White_Theme
		      		 self.setTheme(android.R.style.Theme_Holo);
		             mtopbarresource=R.drawable.topbar2;
		             mHeaderColor =Color.WHITE;
		      	}else if(mSkinUsed.equals("2")){
		      		//Vitamin_K;
		      		 final String strPackagename = "inteligeen.rocketdial.theme.vitaminka";
		      		 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
		             mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
		             self.setTheme(android.R.style.Theme_Holo);
		
		             mtopbarresource=R.drawable.topbar2;
		             mHeaderColor =Color.WHITE;
		      	}else if(mSkinUsed.equals("3")){
		      		 //Orig_Light
		      		 final String strPackagename = "inteligeen.rocketdial.theme.origlight";
		      		 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
		             mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
		             self.setTheme(android.R.style.Theme_Holo_Light);
		             mtopbarresource=R.drawable.topbar2;
		             mHeaderColor =Color.BLACK;
		             
		      	}else if(mSkinUsed.equals("4")){
		      		 //Ink_Painting
	            	 final String strPackagename = "inteligeen.rocketdial.theme.inkpainting";
	                 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
	                 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
	                 self.setTheme(android.R.style.Theme_Holo_Light);
	                 mtopbarresource=R.drawable.topbar2;
	                 mHeaderColor =Color.BLACK;
	                 
		      	}else if(mSkinUsed.equals("5")){
		      		 //Neon_Black
	            	 final String strPackagename = "inteligeen.rocketdial.theme.neonblack";
	        		 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
	                 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
	                 self.setTheme(android.R.style.Theme_Holo);
	
	                 mtopbarresource=R.drawable.topbar2;
	                 mHeaderColor =Color.WHITE;
	                 
		      	}else if(mSkinUsed.equals("6")){
		      		 //Ukraine_Dark
	            	 final String strPackagename = "inteligeen.rocketdial.theme.ukrdark";
	        		 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
	                 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
	                 self.setTheme(android.R.style.Theme_Holo_Light);
	                 mtopbarresource=R.drawable.topbar2;
	                 mHeaderColor =Color.WHITE;
	                 
	                 RD_Configuration.mListViewDividerColor=Color.parseColor("#d1dae1");
		      	}else if(mSkinUsed.equals("7")){
		      		 //FreshLight
	            	 final String strPackagename = "inteligeen.rocketdial.theme.freshlight";
	                 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
	                 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
	                 self.setTheme(android.R.style.Theme_Holo_Light);
	                 mtopbarresource=R.drawable.topbar2;
	                 mHeaderColor =Color.BLACK;
	                 
		      	}else if(mSkinUsed.equals("8")){
		      		 //ICS
	            	 final String strPackagename = "inteligeen.rocketdial.theme.ics";
	        		 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
	                 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
	                 self.setTheme(android.R.style.Theme_Holo);
	                 mtopbarresource=R.drawable.topbar2;
	                 mHeaderColor =Color.WHITE;
	                 
		      	}else if(mSkinUsed.equals("9")){
		      		 //Spring
	            	 final String strPackagename = "inteligeen.rocketdial.theme.spring";
	        		 mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
	                 mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
	                 self.setTheme(android.R.style.Theme_Holo);
	                 mtopbarresource=R.drawable.topbar2;
	                 mHeaderColor =Color.WHITE;
	                 
		      	}else{
		      		// Any other skin code uses the theme package chosen in the configuration, and
		      		// the header colour comes from that theme's loaded configuration rather than a
		      		// fixed value.
		      		mtopbarresource=R.drawable.topbar2;
		      		final String strPackagename=RD_Configuration.m_Config_SelectedThemePackageName;
		      		try {
		          	   mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			         } catch (PackageManager.NameNotFoundException e) {
			           e.printStackTrace();
		         }
	           
	            // If the package lookup above failed, mDrawableContext is still null on this first
	            // pass, so this call throws and the outer catch applies the skin "1" fallback.
	            mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);
	            RocketDial.LoadThemeConfigurations(self,mSkinResource,RD_Configuration.m_Config_SelectedThemePackageName);
	            mHeaderColor = RD_Configuration.mTopbarField_Color;
		      	}
			}else{
				// Late pass, after setContentView, so the views looked up here exist.
				contactmergemainentry_layout = (ViewGroup) findViewById(R.id.contactmerge_main_layout);  
				
				 // The top bar is looked up once and kept in the field.
				 if(mcallloginfo_topbar==null){
			  		  mcallloginfo_topbar												= (ViewGroup) findViewById(R.id.contactmerge_main_topbar); 	        
			  	     }
			  	 
				 mcallloginfo_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource)); 
				 // In every skin branch below the footer gets the skin's tab-host drawable, while
				 // the body gets either a skin drawable or a fixed colour.
				 contactmerge_bottombar = (LinearLayout) findViewById(R.id.contactmerge_main_footer);
		  		
		  		 //set Background of the merge screen ....
			  	if(mSkinUsed.equals("1")){
		  		   //Default_White_Theme
		  		   contactmergemainentry_layout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
		  	      	
		  	       contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));  
		      	}else if(mSkinUsed.equals("2")){
		      	   //Vitamin_K
		      		contactmergemainentry_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
		    			
		    		contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));  
		      	}else if(mSkinUsed.equals("3")) {
		      		//Orig_Light
		      		contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
		    			
		      		contactmergemainentry_layout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		      	}else if(mSkinUsed.equals("4")){
		      		//Ink_Painting
		      		contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
		    			
		      		contactmergemainentry_layout.setBackgroundColor(Color.parseColor("#FFFFFF")); 
		      	}else if(mSkinUsed.equals("5")){
		      		//Neon_Black
		      		contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
		    			
		      		contactmergemainentry_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
		    			
		      	}else if(mSkinUsed.equals("6")){
		      		 //Ukraine_Dark
		      		 contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
		    			
		      		 contactmergemainentry_layout.setBackgroundColor(Color.WHITE); 
		      	}else if(mSkinUsed.equals("7")){
		      		 //FreshLight
		      		 contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
		    			
		      		 contactmergemainentry_layout.setBackgroundColor(Color.WHITE); 
		      	}else if(mSkinUsed.equals("8")){
		      		 //ICS
		      		 contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
		    			
		      		 contactmergemainentry_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
		    			
		      	}else if(mSkinUsed.equals("9")){
		      		 //Spring
		      		contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
		    			
		      		contactmergemainentry_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
		    			
		      	}else{
		      		//Other Themes
		      		contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
		    			
					
		          // For themes from other packages the theme's own windowbackground_type string
		          // decides; any value other than "0", "1" or "2" leaves the body background
		          // untouched.
		          String type=mSkinResource.getString(R.string.windowbackground_type);
		          if(type.equals("0")){
	        	      //Black BackGround
	        	      contactmergemainentry_layout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		          }else if(type.equals("1")){
		        	  //One Color BackGround
		        	  contactmergemainentry_layout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mSkinResource.getString(R.string.windowbackground_value))));
		              
		          }else if(type.equals("2")){
		        	  //One BackGround Drawable
		        	  contactmergemainentry_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
		        	  
		          }
				}
			
		  	    long timestamp1=System.currentTimeMillis();
		  	   
		  	    // The user's own background choice from ContactData is applied after the skin
		  	    // background so it overrides it: 2 a single colour, 3 an image from a content URI,
		  	    // 4 the background.png file; any other type keeps the skin background.
		  	    int bgtype=ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
		  	
		  	    switch(bgtype){
		  	        case 2:
		  	        	// single colour background
		  	        	int nColor=ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
		  	        	// A stored colour equal to -99999 is skipped, leaving the skin background
		  	        	// in place.
		  	        	if(-99999!=nColor)
		  	        		contactmergemainentry_layout.setBackgroundColor(nColor);
		  	        	break;
		  	        case 3:
		  	        	// background image from a content uri
		  	        	Uri bgImageUri=ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
		  		
		  				if(bgImageUri!=null)
		  			    {
		  					setBackgroundonUri(bgImageUri);
		  			    }
		  	  	    	break;
		  	        case 4:
		  	        	// background image from a file
		  	        	setBackgroundonFileName("/sdcard/rocketdial/background.png");
		  	        	
		  	        	break;
		  	    
		  	    }
		  	     
		  	    long timestamp2=System.currentTimeMillis();
		  	    LogPrint.LogOut(TAG,"Set Application Background used time =" + (timestamp2-timestamp1));
		  	}
		  		
		}catch(Exception e){
			// Early-pass failures reset skin code, divider colour, theme, top bar and header
			// colour to the skin "1" values so setContentView and the late pass still have usable
			// settings.
			if(earlystage){
				mSkinUsed="1";
				RD_Configuration.mListViewDividerColor=-1;
     		    self.setTheme(android.R.style.Theme_Holo);
     		    mtopbarresource=R.drawable.topbar2;
     		   	mHeaderColor =Color.WHITE;
			}
			LogPrint.LogException(TAG, e);
		}
	}
	/**
	 * Set the Background On View
	 * @param filename
	 */
	private void setBackgroundonFileName(String filename){
		// A null file name leaves the background unchanged.
		if(filename!=null){
	    	try{
	    		//need to resize the background image;
	    	
	           long t1=System.currentTimeMillis();
	          try{
	           Display display = getWindowManager().getDefaultDisplay();
	           int maxlength=Math.max(display.getWidth(), display.getHeight());
	             
	           // The decode size limit is the larger screen side but never below 800 pixels: a
	           // 480x854 screen gives 854, a 320x480 screen gives 800.
	           int maxsize=Math.max(800, maxlength);
	           Uri uri=Uri.fromFile(new File(filename));
	           
	           // OutOfMemoryError is an Error, not an Exception, so it has its own catch below;
	           // after either failure mBackgroundBitmap keeps its earlier value and the null check
	           // below decides what happens.
	           mBackgroundBitmap=ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self,uri, maxsize,false);
	           if(mBackgroundBitmap!=null){
	      	     LogPrint.LogOut(TAG,"Decode Bitmap from File " + filename + " successfully");
	           }

	          }catch(Exception e){
	    	    LogPrint.LogException(TAG, e);
	          }catch(OutOfMemoryError e){
	    	    LogPrint.LogOut(TAG, "OutofMemoryError happened");
	          }
	             
	          if(null==mBackgroundBitmap)
	    	  {
	    		LogPrint.LogOut(TAG, "Fail to set Background");
	    	   	
	    	  }else{
	    		LogPrint.LogOut(TAG, "Set Background successfully");
	    		contactmergemainentry_layout.setBackgroundDrawable(new BitmapDrawable(mBackgroundBitmap));
	    	 }

		  }catch(Exception e){
	    	    LogPrint.LogException(TAG, e);
	     }
	   }
	}
	
	
	/**
	 * Set the Background On View
	 * @param originalUri
	 */
	private void setBackgroundonUri(Uri originalUri){
		// Only content URIs are decoded; other schemes leave the background unchanged. The image
		// is loaded with no size limit, unlike in setBackgroundonFileName, and an OutOfMemoryError
		// is caught and logged like the I/O errors.
		if(originalUri.getScheme().equals("content")){//uri is an image uri 
	    	ContentResolver cr = this.getContentResolver();
	    	 Bitmap mBmpPhoto=null;
	    	try {
	    		  mBmpPhoto = MediaStore.Images.Media.getBitmap(cr,originalUri);
	    	} catch (FileNotFoundException e){
	    		LogPrint.LogException(TAG, e);
	    		
		    }catch (IOException e){
		    	LogPrint.LogException(TAG, e);
		    	
		    }catch (OutOfMemoryError e){
		    	LogPrint.LogOut(TAG, "OutofMemoryError happened");
		    }
	    	
	        // A null bitmap after any failure leaves the skin background in place.
	        if (mBmpPhoto == null){
	    		Log.v(TAG, "Mintent  have extras, but bitmap of 'data ' is null");
	    		
	        } 
	        else{
	        	Log.v(TAG, "Mintent  have extras, and bitmap of 'data ' is valid");
	    		contactmergemainentry_layout.setBackgroundDrawable(new BitmapDrawable(mBmpPhoto));
	        }  
		}
	}
	
	/**
	 * Wires the three screen areas; it reads strings through RocketDial.mResource, so
	 * initApplicationLocale must have run first.
	 */
	private void doFill() {
		initTopBar();
		initBody();
		initFooter();
	}
	
	private void initTopBar(){
		contactmerge_main_header = (TextView) findViewById(R.id.contactmerge_main_header);
		contactmerge_main_header.setText(RocketDial.mResource.getString(R.string.merge_exactly_duplicated));
		contactmerge_main_topbar_backbutton = (ImageButton) findViewById(R.id.contactmerge_main_topbar_backbutton);
		contactmerge_main_topbar_backbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				self.finish();
			}
		});
	}
	
	private void initFooter(){
		Button bt = (Button) findViewById(R.id.contactmerge_main_footer_smartmerge_button);
		bt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Smart merge only starts when at least one group is still in the duplicate map;
				// groups the user unticked were moved to np_other and are skipped.
				if (ContactUtil.duplicated_contact_hash.size() > 0) {
					mProgressDialog = ProgressDialog.show(
							ContactMergeDuplicated.this,
							RocketDial.mResource.getString(R.string.title_doingsmartmerge),
							RocketDial.mResource.getString(R.string.message_please_wait), true, false);
					Thread t = new Thread(mRun_SmartMerge);
					t.start();
				} else {
					Toast.makeText(ContactMergeDuplicated.this,
							RocketDial.mResource.getString(R.string.message_no_contacts_to_merge), Toast.LENGTH_SHORT)
							.show();
				}
				// Cleared whether or not a merge started, so a later run of the loader rereads all
				// contacts.
				ContactUtil.bContactsLoaded = false;
			}
		});
		
		Button later = (Button) findViewById(R.id.contactmerge_main_footer_later);
		later.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				self.finish();
			}
		});
	}
	
	private void initBody(){
		listview = (ListView) findViewById(R.id.contactmerge_listview_list);
		listview.setDividerHeight(0);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The checkbox is toggled in the row view and its new state copied to the item at
				// the clicked position, so np_same must stay in the same order as the adapter's
				// rows.
				CheckBox checkBox = (CheckBox) arg1.findViewById(R.id.multiple_checkbox);
				checkBox.toggle();
				Contact_Merge con = (Contact_Merge) np_same.get(arg2);
				con.setCheck(checkBox.isChecked());
				// Only a flagged member moves its group: unticking moves the group's set from
				// duplicated_contact_hash to np_other under the key made of phone string followed
				// by name, and ticking moves it back. Clicking any other member changes only its
				// own check state.
				if (con.isFlag()) {
					if (!con.isCheck()) {
						HashSet hs = (HashSet) ContactUtil.duplicated_contact_hash
								.remove(con.getPhoneString() + con.getName());
						ContactUtil.np_other.put(con.getPhoneString() + con.getName(), hs);
					} else {
						HashSet hs = (HashSet) ContactUtil.np_other.remove(con.getPhoneString() + con.getName());
						ContactUtil.duplicated_contact_hash.put(
								con.getPhoneString() + con.getName(), hs);
					}
				}
			}

		});
	}
	
	

	/**
	 * Created on the main thread when the activity is constructed, so its messages and posted
	 * runnables run on the UI thread in the order they are queued; message 1 ends loading, message
	 * 2 ends a smart merge.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch(msg.what)
			{
			
				case 1:
				{
					// UI Updated
					Log.i("TTSDeamon","UPDATE_UI");
					// The adapter is built only here, after the loader thread has finished filling
					// np_same.
					namePhone =  new NamePhoneAdapter(ContactMergeDuplicated.this,np_same, groupKey);
					listview.setAdapter(namePhone);
					if(mProgressDialog!=null) mProgressDialog.dismiss();
					
					// An empty np_same means no duplicate groups were found; the empty list is
					// still installed before the toast.
					if(np_same==null|| np_same.size()==0){
						Toast.makeText(ContactMergeDuplicated.this,
								RocketDial.mResource.getString(R.string.message_no_contacts_to_merge), Toast.LENGTH_SHORT)
								.show();
					}
	                ContactMergeDuplicated.this.setProgressBarIndeterminateVisibility(false);
					break;
				}
				case 2:
				{
					Toast.makeText(ContactMergeDuplicated.this,
							RocketDial.mResource.getString(R.string.message_smartmerge_done), Toast.LENGTH_SHORT).show();
				
					if(mProgressDialog!=null) mProgressDialog.dismiss();
					ContactMergeDuplicated.this.setProgressBarIndeterminateVisibility(false);
					// The runnable posted before this message has already removed the merged
					// contacts from np_same, so the refresh shows only what is left.
					if(namePhone != null) namePhone.notifyDataSetChanged();
					break;
				}
				
			}
			
		}
	};
	
	/**
	 * Smart merge, run off the UI thread: each group still in duplicated_contact_hash is merged by
	 * one ContactUtil.merge call with the raw contact ids of all its members.
	 */
	Runnable mRun_SmartMerge = new Runnable(){

		public void run() {
			final List merged = new ArrayList();
			Iterator iter_same = ContactUtil.duplicated_contact_hash.entrySet().iterator();
			while (iter_same.hasNext()) {
				Map.Entry entry = (Map.Entry) iter_same.next();
				HashSet hs = (HashSet) entry.getValue();
				Iterator del = hs.iterator();
				// One slot per member. Each id is a string parsed with Long.parseLong, so it must
				// be a decimal number; a group whose members have ids "12", "15" and "40" yields
				// raws {12, 15, 40} for a single merge call.
				Long[] raws = new Long[hs.size()];
				for(int i = 0;del.hasNext() && i<hs.size();i++){
					Contact_Merge con = (Contact_Merge) del.next();
					raws[i] = Long.parseLong(con.getRawContactsId());
					
					merged.add(con);
				}
				ContactUtil.merge(ContactMergeDuplicated.this,raws);
			}
			// The removal is posted to the UI thread rather than done here, because the installed
			// adapter reads np_same there; it is queued before message 2 so it runs before the
			// refresh.
			mHandler.post(new Runnable(){
				public void run() {
					for (Object o : merged) np_same.remove(o);
				}
			});
			// A delay of 0 queues the message behind the removal posted just above.
			mHandler.sendEmptyMessageDelayed(2, 0);
		}
		
	};
	
	/**
	 * Loader run off the UI thread: it appends every duplicate group's members to np_same in map
	 * iteration order, marks one member per group, then sends message 1.
	 */
	Runnable runnable = new Runnable() {

		@SuppressWarnings("unchecked")
		public void run() {
			// Contacts are reread only when the flag is clear; onCreate clears it before starting
			// this thread.
			if (!ContactUtil.bContactsLoaded) {
				ContactUtil.allContactsHash = ContactUtil.readAllContacts(self);
			}
			Iterator iter_same = ContactUtil.duplicated_contact_hash.entrySet().iterator();
			while (iter_same.hasNext()) {
				int count=0;
				Map.Entry entry = (Map.Entry) iter_same.next();
				HashSet hs = (HashSet) entry.getValue();
				Iterator del = hs.iterator();
				// Index in np_same where this group's members start.
				int tmp=np_same.size();
				Contact_Merge temp=null;
				while(del.hasNext()){
					temp = (Contact_Merge) del.next();
					np_same.add(temp);
					count++;
				}
				// Marks the group's last member visible; each set must hold at least one member,
				// since temp is otherwise still null here.
				temp.setVisible(true);
				// Picks the middle member of the group just appended, whose indexes run from tmp
				// to size-1: with tmp 0 and 3 members the index is (3+0-1)/2 = 1; with tmp 3 and 2
				// members it is (5+3-1)/2 = 3. For a one-member group this is also the last
				// member, so its visibility is set back to false.
				Contact_Merge con = (Contact_Merge) np_same.get((np_same.size()+tmp-1)/2);
				// The chosen member becomes the group's flagged entry, the only one whose click
				// moves the group between the two maps; it starts ticked, so every group is merged
				// unless the user unticks it.
				con.setFlag(true);
				con.setVisible(false);
				con.setCheck(true);
				con.setDel(true);
			}
			
			// A delay of 0 simply hands control to the UI thread, where message 1 installs the
			// adapter and closes the progress dialog.
			mHandler.sendEmptyMessageDelayed(1, 0);
		}
		
	};

}

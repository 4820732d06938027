/*
 * Lets the user set, change or clear a custom text tag for one phone number passed in the
 * launching intent's extras. onCreate applies the chosen language and skin, inflates the layout
 * and starts a private HandlerThread. It then looks up the number's current tag on that thread
 * through loadTagOnNumber; the result returns to the UI thread as a string message, and
 * refreshContent uses it to prefill the edit box. Custom labels already present in
 * RocketDial.phonetaglist are offered as a list, and tapping one copies it into the box. The
 * confirm button adds, updates or deletes the tag through PhoneTagManager, posts a tag reload to
 * RocketDial's DB handler and closes the screen.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.Adapters.PhoneTagListAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.phonetag.PhoneTag.PhoneTagItem;
import belvenex.rocketdial.pro.phonetag.PhoneTagManager;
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
 * Some fields are shared between threads: mCurrentPhoneTag and mEditText are written on the worker
 * thread in loadTagOnNumber and read on the UI thread by the confirm handler and refreshContent.
 */
public class AddCustomPhoneTag extends Activity{

	/**
	 * Sent from the worker thread to mUIthreadHandler; handleMessage compares with equals, so only
	 * this exact text triggers refreshContent.
	 */
	protected	final static String		MESSAGE_PHONETAGITEM_UPDATED	  		= "MESSAGE_PHONETAGITEM_UPDATED";
	

	/**
	 * Created in onCreate on the main thread, so its handleMessage runs there; until it exists,
	 * SendMessageToUIThread drops messages.
	 */
	public Handler	mUIthreadHandler;

			
	// Recycle Bitmap to release Memory
	private	Bitmap				mBackgroundBitmap;
	
//	 Message Handler
	private	Handler					mHandler;
	
	// Application theme and Language
		
	public	RD_Skin_Resource	mSkinResource;
	/**
	 * Obtained with createPackageContext in the early theme pass; its Resources become
	 * mSkinResource's current resources.
	 */
	private	Context				mDrawableContext;     			// Skin Context
	private	Context				mLanguageContext;
	/**
	 * Built in initApplicationLocale and also published as RocketDial.mResource; supplies the
	 * header, hint and predefined tag names.
	 */
	private	RD_Lan_Resource		mResource;
	/**
	 * Taken from the APPLICATION_SKIN extra, "1" when absent; "1" to "9" select built-in branches,
	 * and any other value loads the selected theme package.
	 */
	private	String				mSkinUsed;					    // The using of skin
	/**
	 * Value of the list_language preference, "SYSTEM" by default.
	 */
	private	String				mLocale;
	
	
	/**
	 * Chosen in the early theme pass and applied to the top bar in the late pass; every branch
	 * sets topbar2.
	 */
	private int					mtopbarresource;
	
	protected	final static String  			TAG = "ManageCustomPhoneTag";
	protected	final static boolean  			bDEBUG = true;
			
	/**
	 * Taken from the CONTACT_PHONENUMBER extra; also the key into ContactData.phone_tag_map.
	 */
	String   			phonenumber;
	/**
	 * Tag stored for phonenumber as last read by loadTagOnNumber; null when none exists, and its
	 * id tells the confirm handler whether to update or delete.
	 */
	protected  PhoneTagItem 		mCurrentPhoneTag;
	/**
	 * Set per skin in the early theme pass so that doFill can apply it to the header.
	 */
	private    int					mHeaderColor = Color.WHITE;
	/**
	 * Label of a custom (tagtype 0) tag found for the number; it stays null for predefined tag
	 * types and when no tag exists.
	 */
	protected String				mEditText = null; 		 
		
	/**
	 * This activity, for use inside the anonymous listeners and runnables.
	 */
	private  AddCustomPhoneTag     self;
	
	private LinearLayout mcallloglayout;
	private LinearLayout mcallloginfo_topbar;
	private TextView   addcustomphone_header;
	private ListView    currentphonetags;  
	private EditText   maddcustomphone_edittext;  
	private Button     maddcustomphone_confirm; 
	
	private LinearLayout managefreeapps_bottombar;
	
	private String      strPackagename;  
	private PhoneTagListAdapter      mphonetagadapter;
	/**
	 * Looper thread and its handler that keep tag lookups off the UI thread; the thread is stopped
	 * in onDestroy.
	 */
	private HandlerThread			handlerThread;
	private Handler  handler;
	 
	
	/**
	 * Reports activity start and stop to Google Analytics through EasyTracker.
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
	 * Binds the views after setContentView and sets the header and hint to the settag string plus
	 * the number. It then builds the list, the confirm button and the late theme pass, in that
	 * order.
	 */
	private void doFill()
	{
		
		addcustomphone_header   =   (TextView)  findViewById(R.id.addcustomphone_header);
		addcustomphone_header.setText(mResource.getString(R.string.settag) + " " + phonenumber);
		addcustomphone_header.setTextColor(mHeaderColor);
		
		
		currentphonetags        =   (ListView)  findViewById(R.id.addcustomphone_favorites);
		// -1 is the value the early theme pass resets to; when it is still -1, a fixed divider
		// color is used instead.
		if(RD_Configuration.mListViewDividerColor !=-1)
		{
		 	currentphonetags.setDivider(new ColorDrawable(RD_Configuration.mListViewDividerColor)); 
		 	currentphonetags.setDividerHeight(1);
		}
		else
		{
		 	currentphonetags.setDivider(new ColorDrawable(Color.parseColor("#A0888888"))); 
		 	currentphonetags.setDividerHeight(1);
		}
		// A transparent selector hides the pressed highlight on list rows.
		currentphonetags.setSelector(android.R.color.transparent);
		
		maddcustomphone_edittext=   (EditText)  findViewById(R.id.addcustomphone_edittext);
		maddcustomphone_edittext.setHint(mResource.getString(R.string.settag) + " " + phonenumber);
		
		// initApplicationTheme(false) must run after maddcustomphone_edittext is looked up,
		// because it sets that view's text color.
		initList();
		initBottombar();
		initApplicationTheme(false);
		
		
	}
	
	
	
	
	/**
	 * The confirm handler chooses its action from mCurrentPhoneTag and the entered text. An
	 * existing tag with empty text is deleted, and an existing tag with text is rewritten as a
	 * custom tag with the same id. With no existing tag, non-empty text adds a new tag and empty
	 * text changes nothing.
	 */
	private void   initBottombar()
	{
		maddcustomphone_confirm =     (Button) findViewById(R.id.addcustomphone_confirm);
		maddcustomphone_confirm.setOnClickListener
		(
				new View.OnClickListener()
				{
				    public void onClick(View v)
				    {		 
				    	if(maddcustomphone_edittext != null)
				    	{
				    		String newlabel = maddcustomphone_edittext.getText().toString();
				    		if(mCurrentPhoneTag != null)
				    		{ 				    
				    			
				    			// Example: the number has tag id 7 and the box is cleared, so tag
				    			// 7 is deleted; if the id is 0, the else branch instead updates
				    			// with an empty label.
				    			if(newlabel.equals("") && mCurrentPhoneTag != null && mCurrentPhoneTag.id != 0)
				    			{ 				    			
				    				PhoneTagManager.getInstance().deletePhoneTagItem(self, mCurrentPhoneTag.id);	
				    			}
				    			else
				    			{ 	
				    				// The replacement keeps the stored id so updatePhoneTagItem
				    				// targets the same record; tagtype 0 marks a user label, and
				    				// the country comes from the device locale.
				    				PhoneTagItem itemnew =  new PhoneTagItem(); 
				    				itemnew.country = Locale.getDefault().getCountry(); 				    				
				    				itemnew.phonenumber = phonenumber;
				    				itemnew.tagtype = 0;
				    				itemnew.taglabel = newlabel; 
				    				itemnew.id = mCurrentPhoneTag.id; 
				    				PhoneTagManager.getInstance().updatePhoneTagItem(self, itemnew);
				    			} 
				    		}
				    		else if(!newlabel.equals(""))
				    		{ 
				    		 
			    				PhoneTagItem itemnew =  new PhoneTagItem(); 
			    				itemnew.country = Locale.getDefault().getCountry(); 				    				
			    				itemnew.phonenumber = phonenumber;
			    				itemnew.tagtype = 0;
			    				itemnew.taglabel = newlabel; 
			    				PhoneTagManager.getInstance().addPhoneTagItem(self, itemnew); 
				    		} 
				    		// loadTagOnNumber only queues the lookup on the worker thread and
				    		// returns at once, so the check below still sees the tag loaded before
				    		// this click.
				    		loadTagOnNumber();
				    		if(maddcustomphone_edittext != null)
				    		{
				    			String	settext = maddcustomphone_edittext.getText().toString(); 
				    			// If the box is empty and a tag was loaded, that tag id is deleted
				    			// whatever its type, and another lookup is queued.
				    			if((settext == null || settext.length() ==0) && mCurrentPhoneTag != null)
				    			{    
				    				PhoneTagManager.getInstance().deletePhoneTagItem(self, mCurrentPhoneTag.id);
						    		loadTagOnNumber();		
				    			}
				    		}
				    		
				    		
				    		// The phone tag reload goes to RocketDial's database handler, which
				    		// starts a LoadPhoneTagTask. From API 11 it uses the thread pool
				    		// executor so it is not queued behind other tasks on the serial
				    		// default executor.
				    		if(RocketDial.self != null && RocketDial.self.handler_DB != null)
				    		{
				    			RocketDial.self.handler_DB.post
				    			(
				    					new Runnable()  
				    					{
				    						public void run()  
				    						{
				    							if (Build.VERSION.SDK_INT >= 11)
				    				    		{
				    								new LoadPhoneTagTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,RocketDial.self);	
				    				    		}
				    				    		else
				    				    		{	
				    								new LoadPhoneTagTask().execute(RocketDial.self);	
				    				    		}  
				    	    				}		   
				    		         	}); 
				    		}
				    		// The screen closes right after queuing this work; the lookups queued
				    		// on the worker thread can still run after finish.
				    		self.finish();
				    	}
			            	
				    	
					}

				}

		);
		
	}
	
	
	
	
	/**
	 * Fills the suggestion list with the distinct labels of every custom (tagtype 0) entry in
	 * RocketDial.phonetaglist, in first-seen order, and skips predefined types. Example: labels
	 * Work, Home, Work give Work, Home. If phonetaglist is null, no adapter is set and the list
	 * stays empty.
	 */
	private void    initList()
	{
		
		if(RocketDial.phonetaglist != null)
		{
			ArrayList<String>	list = new ArrayList<String>(); 
			for(int i=0; i<RocketDial.phonetaglist.size(); i++ )
			{
				PhoneTagItem	item = RocketDial.phonetaglist.get(i);
				if(item.tagtype == 0)
				{
					String text = item.taglabel;
					boolean find = false;
						
					// A label is added only if no already collected label equals it.
					for (String tempstr : list)	
					{				 
					    if(tempstr != null && tempstr.equals(text))
					    {
					    	find = true;
					    }
					}
					if(!find)
					{
						list.add(text);
						
					} 
				}
			}
			
			mphonetagadapter =  new PhoneTagListAdapter(self,list);
			if(currentphonetags!=null)
			{
				currentphonetags.setAdapter(mphonetagadapter);
				currentphonetags.setOnItemClickListener
				(	       new  AdapterView.OnItemClickListener()
					       {
						   		@Override
						   	    public void onItemClick(AdapterView<?> parent, View view,
						   	        int position, long id)
						   	    { 
						   			// Get the String by the Listview  
						   				String text = (String) currentphonetags.getItemAtPosition(position);
						    			// A tapped row's label is copied into the edit box with
						    			// the cursor at its end; nothing is saved until confirm.
						    			if(maddcustomphone_edittext != null && text!=null)
						    			{
						    				maddcustomphone_edittext.setText(text);
						    				maddcustomphone_edittext.setSelection(text.length()); 
						    				 
						    			} 
						   				 
						   	    }
					    }
				) ;
			} 
		}	
	}
	 
	
	
	/**
	 * Looks up the stored tag for phonenumber on the worker thread and keeps it in
	 * mCurrentPhoneTag. With no tag, the number is removed from ContactData's phone_tag_map.
	 * Otherwise the map gets the display text: the user label for type 0, or a localized
	 * predefined name for types 1 to 5. In both cases MESSAGE_PHONETAGITEM_UPDATED is sent so the
	 * UI thread can refresh the edit box.
	 */
	private void loadTagOnNumber()
	{
		
		handler.post
		(
			new Runnable() 
			{
    			public void run() 
    			{
    				if(phonenumber != null)  
    			  	{  				
    					// The lookup uses RocketDial.self as its context, not this activity.
    					PhoneTagItem  item = PhoneTagManager.getInstance().getPhoneTagItemOnNumber(RocketDial.self, phonenumber); 
    					mCurrentPhoneTag = item;
    					
    					 
    					if(mCurrentPhoneTag == null)
    				  	{
    						if(phonenumber != null)
    						{
    							 ContactData.getInstance(self).phone_tag_map.remove(phonenumber);	
    						}
    						SendMessageToUIThread(MESSAGE_PHONETAGITEM_UPDATED);   
    				  	}
    				  	else
    				 
    				  	{
    						String  text = null;
    						// Example: tagtype 2 maps to the express_tag string and leaves
    						// mEditText unchanged, so the box is not filled; an unknown type
    						// leaves text null and the map unchanged.
    						switch(mCurrentPhoneTag.tagtype)
    						{
    							case  0:
    							     text = mCurrentPhoneTag.taglabel;
    							     mEditText = text; 
    								 break;
    							case  1:
    								 text = mResource.getString(R.string.sales_tag); 
    								 break;
    							case  2:
    								text = mResource.getString(R.string.express_tag); 
    								 break;
    							case  3:
    								text = mResource.getString(R.string.restaurant_tag); 
    								 break;
    							case  4:
    								text = mResource.getString(R.string.real_estate_agents_tag); 
    								 break;
    							case  5:
    								text = mResource.getString(R.string.harassingphone_tag);
    								 break;
    							default:
    								 break;
    						}
    						if(text != null)
    						{
    							ContactData.getInstance(self).phone_tag_map.put(phonenumber, text);
    						}
    						
    				  		SendMessageToUIThread(MESSAGE_PHONETAGITEM_UPDATED);  
    				  	} 
    			  	}
    			 
    			} 
    		}
		);

	}
	
	 
	
	/**
	 * Wraps the string in a Message for mUIthreadHandler; this is the only way worker-thread
	 * results reach the views.
	 */
	protected void SendMessageToUIThread(String message)
	{
		if(mUIthreadHandler != null)
		{
	    	Message childMsg = mUIthreadHandler.obtainMessage();
			 
			childMsg.obj = message;
			
			mUIthreadHandler.sendMessage(childMsg);	
	 	} 
	} 

	
	
	// Set the BackGroup on ContentURI
	private void setBackgroundonUri(Uri originalUri)
	{
			
		// Only content: URIs are decoded through MediaStore, and other schemes leave the
		// background unchanged; decode errors, including OutOfMemoryError, are logged and leave
		// bit null.
		if(originalUri.getScheme().equals("content") )
		{  	
			ContentResolver cr = this.getContentResolver();  
			Bitmap bit = null;
			try {
				bit = (Bitmap) MediaStore.Images.Media.getBitmap(cr, originalUri);
			} catch (FileNotFoundException e) {
                LogPrint.LogException(TAG, e);
			} catch (IOException e) {
                LogPrint.LogException(TAG, e);
			} catch (OutOfMemoryError e) {
                LogPrint.LogOut(TAG, "OutofMemoryError happened");
			} 
			
			if(bit != null)
        	{
        	    Log.v(TAG,"Mintent  have extras, and bitmap of 'data ' is valid");
        	    // This bitmap is not stored in mBackgroundBitmap, so onDestroy detaches it from
        	    // the layout but does not recycle it.
        	    mcallloglayout.setBackgroundDrawable(new BitmapDrawable(bit));
        	}
        	else
        	{
        	    Log.v(TAG,"Mintent  have extras, but bitmap of 'data ' is null");
        	    
        	}
		}	
	}
	

	/**
	 * Order matters here. The locale comes first so mResource exists, and window flags and
	 * orientation are set before setContentView. The early theme pass must precede inflation so
	 * setTheme takes effect, and both handlers must exist before loadTagOnNumber posts work.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        self = this; 
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		
		// 0 get Locale using to initialize Application  
		initApplicationLocale();
		
		
        if (RD_Configuration.b_Config_EnableFullScreenMode)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        // Lock rotation
    	if(!RD_Configuration.b_Config_EnableAutoRotation)
    	{
    		// The NOSENSOR request replaces the PORTRAIT one just made, so the final setting
    		// ignores the orientation sensor.
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    	}
       
    	try
		{		
			Intent intent = getIntent();
			// Without an intent, extras or a number there is nothing to tag, so the screen is
			// closed.
			if(intent == null)
			{
				finish();
			}
			else
			{	 
				Bundle b = intent.getExtras();
				if(b == null)
				{
					finish();
				}  
				else
				{
					mSkinUsed =  b.getString("APPLICATION_SKIN");
					if(mSkinUsed == null)
					{  
						// A missing skin extra falls back to the default skin.
						mSkinUsed = "1"; 
					}
					
					phonenumber  = b.getString("CONTACT_PHONENUMBER");
					
					if(phonenumber == null )
					{ 
						finish();
					} 
					
					// 1  initialize the application theme 	
			 	    initApplicationTheme(true);
			 	    
			 	    // 3  Set Content View
			 	    setContentView(R.layout.addcustomphonetag);
			 	    
			 	    // loadTagOnNumber posts to handler, so the thread must be started and its
			 	    // looper ready before that first call.
			 	    handlerThread = new HandlerThread("mythread_addphonetag");  
			        handlerThread.start();  
			        handler = new Handler(handlerThread.getLooper()); 
			 	      
			        doFill();
			        
			        
			        
			        
			        // Created on the main thread, so it uses the main looper; it reacts only to
			        // MESSAGE_PHONETAGITEM_UPDATED and logs any exception instead of crashing.
			        mUIthreadHandler = new Handler()
			    	{
			    		 public void handleMessage(Message msg) 
			    		 {	 	   
			    			try
			    			{
			    				String  message = (String)msg.obj;
			    				if(message != null)
			    				{
			    					LogPrint.LogOut(TAG,"REviced Message +" + message);
			    					
			    					if(message.equals(MESSAGE_PHONETAGITEM_UPDATED))
			    					{
			    						refreshContent();		
			    					}
			    				}
			    			}
			                catch (Exception e)
			                {
			                    LogPrint.LogException(TAG, e);
			                }
			    		 }	 
			    	};
			    	
			    	
			 	    // Runs after mUIthreadHandler is assigned, so the first lookup result is
			 	    // delivered and not dropped.
			 	    loadTagOnNumber(); 	 
				}
			}	
		
		}
		 
		catch (Exception e)
		{
			// A setup exception is logged, and the activity stays open with whatever was
			// initialized before it.
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG,e.getMessage());
		}
		  	
	}
	
	
	/**
	 * Copies the custom label into the edit box with the cursor at its end; when mEditText is
	 * null, as for predefined tag types or no tag, the box is left as it is.
	 */
	protected void refreshContent()
	{
		if(maddcustomphone_edittext != null && mEditText != null)
		{
			maddcustomphone_edittext.setText(mEditText);
			maddcustomphone_edittext.setSelection(maddcustomphone_edittext.getText().length());
		}
	}
	
	
	/**
	 * Applies the skin in two passes. With earlystage true, before setContentView, it builds
	 * mSkinResource, points it at the app's or a skin package's resources, calls setTheme and
	 * picks the top bar drawable and header color. With false, after the views exist, it sets
	 * backgrounds and the edit text color per skin. A user background stored in ContactData then
	 * overrides the layout background.
	 */
	private void initApplicationTheme(boolean earlystage)
	{
		try
		{
			
			if(earlystage)
			{
				//　Initialize Resource Configuration
				mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
		    	mSkinResource.setBaseResource(getResources());
		    	mSkinResource.setCurrentResource(self.getResources(), null);  	
		    	
		    	
		    	// RD_Configuration is static, so the divider color is reset here before the
		    	// branches below run; of the numbered skins only skin 6 sets it.
		    	RD_Configuration.mListViewDividerColor = -1;
		    	
		 	    if(mSkinUsed.equals("1"))
			 	{
		 	    	self.setTheme(android.R.style.Theme_Holo); 
		 	    	mtopbarresource = R.drawable.topbar2;
		 	   		mHeaderColor = Color.WHITE;
			 	}
				else  if(mSkinUsed.equals("2"))	
				{
					String  strPackagename = "inteligeen.rocketdial.theme.vitaminka";
					// Skins 2 to 9 load resources from a separate installed package; if it is
					// absent, createPackageContext throws NameNotFoundException and the outer
					// catch falls back to skin 1.
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);  
			    	mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);  
			    		
			    		
			    	
			    	self.setTheme(android.R.style.Theme_Holo);	
		 	    	mtopbarresource = R.drawable.topbar2;
		 	   		mHeaderColor = Color.WHITE;
				} 
				else if(mSkinUsed.equals("3"))	
				{
					String   strPackagename = "inteligeen.rocketdial.theme.origlight";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);  
			    	mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);   
			    	
			    	
			    	self.setTheme(android.R.style.Theme_Holo_Light);
		 	    	mtopbarresource = R.drawable.topbar2;
		 	   		mHeaderColor =Color.BLACK;
				} 
				else  if(mSkinUsed.equals("4"))	
				{
					String strPackagename = "inteligeen.rocketdial.theme.inkpainting";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);  
			    	mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);   
			    	
			    	self.setTheme(android.R.style.Theme_Holo_Light);
		 	    	mtopbarresource = R.drawable.topbar2;
		 	   		mHeaderColor = Color.BLACK;
				} 
				else if(mSkinUsed.equals("5"))	
				{
					String strPackagename = "inteligeen.rocketdial.theme.neonblack";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);  
			    	mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);   
			    	
			    	self.setTheme(android.R.style.Theme_Holo);
		 	    	mtopbarresource = R.drawable.topbar2;
		 	   		mHeaderColor = Color.WHITE;
				} 
				else  if(mSkinUsed.equals("6"))	
				{
					String  strPackagename = "inteligeen.rocketdial.theme.ukrdark";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);  
			    	mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);   
			    	
			    	self.setTheme(android.R.style.Theme_Holo_Light); 
		 	    	mtopbarresource = R.drawable.topbar2;
		 	   		mHeaderColor = Color.WHITE;
			 	   		
		 	   	RD_Configuration.mListViewDividerColor = Color.parseColor("#d1dae1");
				} 
				else if(mSkinUsed.equals("7"))	
				{
				 
					String   strPackagename = "inteligeen.rocketdial.theme.freshlight";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);  
			    	mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);   
			    	
			    	self.setTheme(android.R.style.Theme_Holo_Light);
		 	    	mtopbarresource = R.drawable.topbar2;
		 	   		mHeaderColor = Color.BLACK;
				}
				else  if(mSkinUsed.equals("8"))	
				{ 
					String strPackagename = "inteligeen.rocketdial.theme.ics";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);  
			    	mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);   
			    	self.setTheme(android.R.style.Theme_Holo);
		 	    	mtopbarresource = R.drawable.topbar2;
		 	   		mHeaderColor = Color.WHITE;
				}
				else  if(mSkinUsed.equals("9"))	
				{ 
					String strPackagename = "inteligeen.rocketdial.theme.spring";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);  
			    	mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);    
			    	
			    	 	 
			    	self.setTheme(android.R.style.Theme_Holo);
		 	    	mtopbarresource = R.drawable.topbar2;
		 	   		mHeaderColor = Color.WHITE;
				}				
				else
				{
					// Any other id uses the package named in m_Config_SelectedThemePackageName,
					// loads its theme settings and takes the header color from mTopbarField_Color.
					mtopbarresource = R.drawable.topbar2;
					// Load skin configuration from the selected theme package
					String   strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;
					try 
					{
						mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					} 
					catch (PackageManager.NameNotFoundException e) 
					{  
						// If the package is not found, mDrawableContext is not assigned here and
						// the getResources call below throws, which ends in the outer catch
						// fallback.
						e.printStackTrace();
					}
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					RocketDial.LoadThemeConfigurations(self, mSkinResource, RD_Configuration.m_Config_SelectedThemePackageName);
					
					mHeaderColor = RD_Configuration.mTopbarField_Color;
				}
			}
			else
			{
				// Late pass: the views exist now, so the backgrounds and colors chosen by skin can
				// be applied.
				mcallloglayout = (LinearLayout) findViewById(R.id.addcustomphone_layout);
				// The top bar is looked up only once; later calls reuse it.
				if(mcallloginfo_topbar== null)
				{
					mcallloginfo_topbar = (LinearLayout) findViewById(R.id.addcustomphone_topbar);
				}
				mcallloginfo_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));	
				managefreeapps_bottombar = (LinearLayout)  findViewById(R.id.addcustomphone_bottombar);

				
			 	 if(mSkinUsed.equals("1"))	
				 {
			 		
					
					mcallloglayout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);	 
			 		managefreeapps_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background)); 
			 		maddcustomphone_edittext.setTextColor(Color.WHITE);
				  
				 }  
				 else  if(mSkinUsed.equals("2"))	
				 {
						
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));	 
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background)); 
			 		maddcustomphone_edittext.setTextColor(Color.WHITE);
					
				 }
				 else if(mSkinUsed.equals("3"))	
				 {
					
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background)); 
					mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
					maddcustomphone_edittext.setTextColor(Color.BLACK); 
					 
				 } 
				 else if(mSkinUsed.equals("4"))	
				 {
					
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background)); 
					mcallloglayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					maddcustomphone_edittext.setTextColor(Color.BLACK); 
					 
				 }
				 else  if(mSkinUsed.equals("5"))	
				 {
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));	 
			    	maddcustomphone_edittext.setTextColor(Color.WHITE);
				    	
				 }
				 
				 else if(mSkinUsed.equals("6"))	
				 {
						managefreeapps_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
						mcallloglayout.setBackgroundColor(Color.WHITE);
						
						maddcustomphone_edittext.setTextColor(Color.BLACK); 
														
				 }
				 else if(mSkinUsed.equals("7"))	
				 {
					 
						managefreeapps_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
						mcallloglayout.setBackgroundColor(Color.WHITE);
						maddcustomphone_edittext.setTextColor(Color.BLACK); 
					 
				 }
				 else  if(mSkinUsed.equals("8"))	
				 {
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));	 
			    	maddcustomphone_edittext.setTextColor(Color.WHITE);
				 }
				 else  if(mSkinUsed.equals("9"))	
				 {
					managefreeapps_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));	 
			    	maddcustomphone_edittext.setTextColor(Color.BLACK);
				 }
				 else
				 {
						managefreeapps_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
						maddcustomphone_edittext.setTextColor(RD_Configuration.m_Config_ColorField_Important); 
						// Package themes read the window background from the skin's strings: type
						// 0 gives black, 1 a color parsed from windowbackground_value and 2 the
						// applicationbackground drawable; other types keep the layout's own
						// background.
						String  type = mSkinResource.getString(R.string.windowbackground_type);
						
						if(type.equals("0"))  
						{
							mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
						}
						else if(type.equals("1"))
						{
							mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mSkinResource.getString(R.string.windowbackground_value))));    
						} 
						else if(type.equals("2"))
						{
							mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground)); 			
						}
					 
					 
				 }
				 
				 long    old = System.currentTimeMillis();
				 // A user background stored in ContactData overrides the skin background. Type 2
				 // is a solid color, skipped when the stored value is -99999; type 3 is an image
				 // URI and type 4 an image at a fixed file path. Other types keep the skin
				 // background.
				 int	  AppBackgroundType = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self); 
		 		 switch(AppBackgroundType)  
		 		 {
		 		 	case  2:
	 		 		{  
	 		 			int	value = ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self); 
	 		 			if(-99999 != value)
	 		 			{
	 		 				mcallloglayout.setBackgroundColor(value); 
	 		 			}
	 		 			break;	
	 		 		}
		 		 	case  3:
		 		 		{  
		 		 			Uri	uri = ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
		 		 			if(uri != null)
		 		 			{
		 		 				setBackgroundonUri(uri);			 
		 		 			}
		 		 			break;	
		 		 		}
		 		 	
		 		 	case  4:
 		 		 	{  
 		 		 			setBackgroundonFileName("/sdcard/rocketdial/background.png");
 		 		 			
 		 		 			break;	
 		 		 	}
 		 		 	default: 
 		 		 		break;	
		 		 }
				 long   now = System.currentTimeMillis(); 
				 LogPrint.LogOut(TAG,"Set Application Background used time ="+(now-old));
				
			} 
		}
	   catch (Exception e)
	   {
		    // Only early-stage failures reset to skin 1 with the Holo theme; a late-stage failure
		    // just logs and leaves the views as far as they were styled.
		    if(earlystage)
		    {
	            mSkinUsed = "1"; 
	            RD_Configuration.mListViewDividerColor = -1;
	            self.setTheme(android.R.style.Theme_Holo);
		        mtopbarresource = R.drawable.topbar2; 
		 		mHeaderColor = Color.WHITE;
		    }
		 	LogPrint.LogException(TAG, e);
	   }
	}
	
	

	
	/**
	 * The background is detached before mBackgroundBitmap is recycled so the layout never draws a
	 * recycled bitmap, and then the worker thread is stopped. From API 18, quitSafely still
	 * handles messages that are already due.
	 */
	@Override
     protected void onDestroy() 
    {
		if(mcallloglayout != null)
    	{
			mcallloglayout.setBackgroundDrawable(null);
    	}
		if(mBackgroundBitmap	!= null && !mBackgroundBitmap.isRecycled())
		{
			mBackgroundBitmap.recycle(); 
			mBackgroundBitmap = null;
		}
		if(handlerThread != null)
		{
			if (Build.VERSION.SDK_INT >= 18)
			{
				handlerThread.quitSafely();
			}
			else
			{
				handlerThread.quit();
			}
		}
        super.onDestroy();
    }

	

	// Set the background from an image file
	private void setBackgroundonFileName(String FileName)
	{
			
		try
        {
			// Decodes the image file scaled for the screen and keeps it in mBackgroundBitmap so
			// onDestroy can recycle it; a null name does nothing.
			if(FileName != null)	
			{  	
				long   t1=System.currentTimeMillis(); 
				
				try 
			    {
					Display  getOrient = getWindowManager().getDefaultDisplay();
				    
					int  maxlength = Math.max(getOrient.getWidth(), getOrient.getHeight());
				    				
					// The size bound is the longer screen side, but at least 800 pixels; for
					// example, 480x854 gives 854 and 320x480 gives 800.
					int   maxsize = Math.max(800, maxlength); 
			    	
					Uri  uri =  Uri.fromFile(new File(FileName));  
					
					mBackgroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self,uri,maxsize,false); 
					if(mBackgroundBitmap != null)
					{
						LogPrint.LogOut(TAG,"Decode Bitmap from File "+ FileName + " successfully"); 
					}
					
				} 
				catch (Exception e) 
				{
					
                    LogPrint.LogException(TAG, e);
				}
				catch (OutOfMemoryError e)
				{ 
					LogPrint.LogOut(TAG,"OutofMemoryError happened"); 
				}		
				
				// If decoding failed or ran out of memory, the current background is left
				// unchanged.
				if(mBackgroundBitmap == null)
				{ 
					LogPrint.LogOut(TAG,"Fail to set Background"); 
				}
				else 
				{
					LogPrint.LogOut(TAG,"Set Background successfully"); 
					mcallloglayout.setBackgroundDrawable(new BitmapDrawable(mBackgroundBitmap));  
				}
			}
				
			
        }
        catch (Exception e)
        {
            LogPrint.LogException(TAG, e);
        }
		
	}
	
	
	/**
	 * Reads the list_language preference, builds mResource and publishes it and the locale through
	 * RocketDial.mResource and RD_Configuration.mLocale, then applies the locale with BdLocale.
	 * onCreate calls this first so strings resolve in the chosen language; failures are only
	 * logged.
	 */
	private void  initApplicationLocale()
	{
		try
        {
	    		mLocale = PreferenceManager.getDefaultSharedPreferences(this).getString("list_language", "SYSTEM");
	    		
	    //       Initialize Application Resource that app uses,  This will affect the  'returned' value by getString and getDrawable!!!

	    		mResource = new  RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
	    		RD_Configuration.mLocale = mLocale;
	    		RocketDial.mResource =   mResource;			
	    		RD_Lan_Resource.setBaseResource(getResources()); 
	    		 
	    		mLanguageContext = getApplicationContext();
	    		BdLocale  mlocale =   new BdLocale();
	    		mlocale.initApplicationLocale(self, mLocale, mLanguageContext, false);
	  	} 
        catch (Exception e)
        {
            LogPrint.LogException(TAG, e);
        }
	}


	
	
	/**
	 * Runs the default handling and returns true without adding any items.
	 */
	@Override
	public boolean   onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu); 
		return true;	 
	}
}

/*
 * Asks the user to confirm an outgoing call to a number passed in the intent extras. It shows the
 * number formatted and, when requested, the matching contact's name and photo. onCreate widens the
 * window, reads the language and number-format preferences into static RD_Configuration fields,
 * and builds the localized resource wrapper. It then calls doFill to fill the views and wire the
 * buttons. Accept vibrates, dials directly and finishes, while decline only finishes. The outcome
 * is left in the static flags balreadyconfirmed and bFromRocketDial, which other code such as
 * CallBack also sets; onDestroy recycles any loaded contact photo.
 */
package belvenex.rocketdial.pro.listenerservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.util.Locale;

public class CallConfirm extends Activity{

	protected static final String TAG = "RocketDial.CallConfirm";
    public static final String EXTRA_ALREADY_CALLED = "android.phone.extra.ALREADY_CALLED";
    public static final String EXTRA_ORIGINAL_URI = "android.phone.extra.ORIGINAL_URI";
    public static final String PERMISSION = "android.permission.PROCESS_OUTGOING_CALLS";

    private RD_Lan_Resource mResource;
    private Context mLanguageContext;
    
    private Context self;
    private String  mLocale;
    private String  mphonenumber;
    private String  morig_URL;
   
    private TextView mcallconfirmtitle;
    private TextView mcallconfirmmessage;

    private Button mcallconfirm_accept;
    private Button callconfirm_decline;
    /**
     * Contact photo loaded in doFill, held so that onDestroy can recycle it.
     */
    private Bitmap mBitmap;
    private boolean mshowContactinfo;
    private SharedPreferences msettings_application;
    /**
     * Static, so one value is shared across the process; it is set true by accept here and by
     * CallBack before dialing.
     */
    public static boolean balreadyconfirmed=false;
    /**
     * Cleared by both buttons; nothing in this class sets it true.
     */
    public static boolean bFromRocketDial=false;
    
	 //---------------------------------------------------
	    private void doFill() 
	    {
			try{

					//set confirm title
					mcallconfirmtitle=(TextView)findViewById(R.id.callconfirmtitle);
					mcallconfirmtitle.setText(mResource.getString(R.string.callconfirmtitle));
					
					//set confirm message
					mcallconfirmmessage=(TextView)findViewById(R.id.callconfirmmessage);
			        mcallconfirmmessage.setText(mResource.getString(R.string.callconfirmmessage));
			        
					//set confirm_accept button 
					mcallconfirm_accept=(Button)findViewById(R.id.callconfirm_accept);
					mcallconfirm_accept.setOnClickListener( new View.OnClickListener() {
					public void onClick(View v) {
						LogPrint.LogOut(TAG, "Call Log Accept Button is clicked");
						// Order is flags, vibration, direct dial, then finish. The raw
						// mphonenumber is dialed, not the formatted text shown on screen.
						balreadyconfirmed=true;
		                bFromRocketDial=false;
        				VibrateKey();
						Common.OP_dialnumberdirectly(self,mphonenumber,-1);
						((Activity)self).finish();
					}});
					//set confirm_decline button 
					 callconfirm_decline=(Button)findViewById(R.id.callconfirm_decline);
					 callconfirm_decline.setOnClickListener( new View.OnClickListener() {
					public void onClick(View v) {
						bFromRocketDial=false;
                        LogPrint.LogOut(TAG, "Call Log Decline Button is clicked");
						((Activity)self).finish();										
					}});
					//set contact 
					TextView mcallconfirm_phonenumber=(TextView)findViewById(R.id.callconfirm_phonenumber);

                      // The formatted string is for display only. Formatting depends on
                      // m_Config_phoneformattype, which readPrefrerence sets, and onCreate runs
                      // readPrefrerence before doFill.
                      String numbershown= Common.util_format_PhoneNumber_On_Area(mphonenumber, true,true);
                      mcallconfirm_phonenumber.setText(numbershown);
                   
                    

					ImageView mphoto=(ImageView)findViewById(R.id.callconfirm_photo);
					TextView mcallconfirm_contactname=(TextView)findViewById(R.id.callconfirm_contactname);
					
                    // With this flag off only the photo is hidden; the name view keeps whatever
                    // text the layout gives it.
                    if(mshowContactinfo==true)
                    {
                        
                            // A null result means no contact matched the number; the else branch
                            // below then hides both the name and the photo.
                            ContactField contact = ContactData.getInstance(self).DB_Contact_getContactIDBasedOnPhoneNumber(self, mphonenumber, 2);
							
                            if(contact!=null)
                            {
                            	LogPrint.LogOut(TAG, "contact is found ");
                            	int contactid=contact.contactid;
                            	
 							   // A photo_id of 0 means the contact has no photo, so the database
 							   // load is skipped.
 							   if(contact.photo_id!=0)
 							   {
 								   DisplayMetrics dm = self.getResources().getDisplayMetrics();
 								   // Upper bound for the photo loader, scaled by screen density:
 								   // 800 at density 2.0, or 600 at density 1.5.
 								   int maxsize=(int) (400*dm.density);

 							
								   mBitmap=ContactData.getInstance(self).DB_loadPhotosFromDatabaseOnPhotoId(self, contact.photo_id, maxsize);
							   }
							   else  // the contact has no photo
							   {
								  mBitmap=null;
							   }
						
								
 								// The photo view is hidden whenever no bitmap came back, whether
 								// the contact has no photo or the loader returned null.
 								if(mBitmap==null)
								{
 									mphoto.setVisibility(View.GONE);
								}
								else
								{
									
									// show the contact's photo.
									mphoto.setVisibility(View.VISIBLE);
                                    
                                    mphoto.setImageBitmap(mBitmap);
                             	}

								
								mcallconfirm_contactname.setText(contact.displayname);
							 }
							 else
							 {
								
								 LogPrint.LogOut(TAG, "contact not  found ");
								 mcallconfirm_contactname.setVisibility(View.GONE);
								 mphoto.setVisibility(View.GONE);
								
							 }
            	}
				else
				{
					LogPrint.LogOut(TAG, "mshowContactinfo is false");
					mphoto.setVisibility(View.GONE);
				
			   }
		    
			}
			catch(Exception e)
			{
		         LogPrint.LogException(TAG, e);
		         LogPrint.LogOut(TAG, e.getMessage());
			}
			
	    }
//---------------------------------------------------
		@Override
		public void onBackPressed() {
			LogPrint.LogOut(TAG, "OnBackPressed called ");

			super.onBackPressed();
		}

//---------------------------------------------------

/**
 * Called when the activity is first created.
 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.callconfirmtoast);
	    self=this;
	    try{
	    
	    	// Forces the dialog window to the full screen width; the object from getAttributes is
	    	// a WindowManager.LayoutParams, so the cast back holds.
	    	final ViewGroup.LayoutParams attrs = getWindow().getAttributes();
			attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
			getWindow().setAttributes((WindowManager.LayoutParams) attrs);
		    
	    	
	    	 // Must run before initApplicationLocale, which reads mLocale, and before doFill,
	    	 // which formats the number using the type set here.
	    	 readPrefrerence();
	    	 
	    	 // On API level 11 and later this static flag is cleared before the contact lookup in
	    	 // doFill.
	    	 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
	    		 RD_Configuration.b_Config_SupportRestrictedContactDB=false;
	             
	    	 }
	    	 

	         initApplicationLocale();
	    	
	    	Bundle b = getIntent().getExtras();
	    	
    	
    		// With no extras, getExtras returns null and this call throws; the catch below logs
    		// the exception, and doFill is not reached.
    		mphonenumber= b.getString("CONTACT_PHONENUMBER");
	    	 if(mphonenumber==null)
	    	 {
	    		 // A missing number sets RESULT_CANCELED for the caller.
	    		 LogPrint.LogOut(TAG, "mphonenumber = null, cancel");
	    		 ((Activity)self).setResult(Activity.RESULT_CANCELED);
	             ((Activity)self).finish();

             }
    		
    		morig_URL=b.getString("CONTACT_CALL_ORIGNAL_URI");
    		// Bundle.getBoolean gives false when the extra is absent, which hides the photo in
    		// doFill.
    		mshowContactinfo= b.getBoolean("CALLCONFIRM_SHOW_CONTACTPHOTO");
        	
	        
	     
	        doFill();
	        
	        LogPrint.LogOut(TAG, "Call Confirm OnCreate Done");
	      
	        
	    }
	    catch(Exception e)
	    {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
	    }

	}

	//--------------------------
	@Override
	protected void onResume() {
	    super.onResume();
	}

	//--------------------------
	private void readPrefrerence()
	{
	       try{
	            
	            if(msettings_application==null)
	            {
	                 msettings_application = PreferenceManager.getDefaultSharedPreferences(self);  
	            }
			    mLocale=msettings_application.getString("list_language", "SYSTEM"); 
			    // Stored as a string code from "0" to "7", defaulting to "0". Each code sets
			    // RD_Configuration.m_Config_phoneformattype, and a code outside that set leaves
			    // the field at its previous value.
			    String  phoneformattype= msettings_application.getString("phonenumber_format", "0");
	
			    // Code 0 derives the type from the system locale. For example, ru gives 2, uk
			    // gives 3, zh_CN gives 5 and zh_TW gives 6, while a language such as de falls
			    // through to 0.
			    if(phoneformattype!=null&&phoneformattype.equals("0"))
			    {
			    	//even the phone's configuration is system, we can confirm the specified language by checking the value of locale
			    	
			    	RD_Configuration.m_Config_phoneformattype = 0;
  	            	
			    	Resources resource = getResources();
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
			    
			    else if(phoneformattype!=null&&phoneformattype.equals("1"))
			    {
			    	RD_Configuration.m_Config_phoneformattype = 1;
			    }
			    else if(phoneformattype!=null&&phoneformattype.equals("2"))
			    {
			    	RD_Configuration.m_Config_phoneformattype = 2;
			    }
			    
			    else if(phoneformattype!=null&&phoneformattype.equals("3"))
			    {
			    	RD_Configuration.m_Config_phoneformattype = 3;
			    }
			    else if(phoneformattype!=null&&phoneformattype.equals("4"))
			    {
			    	RD_Configuration.m_Config_phoneformattype = 4;
			    }
			    else if(phoneformattype!=null&&phoneformattype.equals("5"))
			    {
			    	RD_Configuration.m_Config_phoneformattype = 5;
			    }
			    else if(phoneformattype!=null&&phoneformattype.equals("6"))
			    {
			    	RD_Configuration.m_Config_phoneformattype = 6;
			    }
			    else if(phoneformattype!=null&&phoneformattype.equals("7"))
			    {
			    	// Only code 7 calls into PhoneNumFormatUtil, with restoreFormat running before
			    	// initializeNumberPatternHash.
			    	RD_Configuration.m_Config_phoneformattype = 7;
			    	//restore the previous phone number pattern and convert the pattern back.
			    	PhoneNumFormatUtil.restoreFormat(self);
			    	PhoneNumFormatUtil.initializeNumberPatternHash();
			    	
			    }
			    
			    }
			    
				catch (Exception e)
				{
					LogPrint.LogException(TAG, e);
				}
	}
	

	//--------------------------
	private void initApplicationLocale()
	{
		try{
			
			// mResource supplies all label texts in doFill, so this must precede doFill; mLocale
			// from readPrefrerence is handed to BdLocale.
			mResource=new RD_Lan_Resource(
	                 getResources().getAssets(), 
	                 getResources().getDisplayMetrics(), 
	                 getResources().getConfiguration());
			RD_Lan_Resource.setBaseResource(getResources()); 
			
			mLanguageContext=this.getApplicationContext();         
		
	        BdLocale locale = new BdLocale();
	        locale.initApplicationLocale(self, mLocale,mLanguageContext,false);

		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
			LogPrint.LogOut(TAG, e.getMessage());
			
		}
	
	
	}

	protected void VibrateKey() {
  	   
	      	Vibrator v = (Vibrator) self.getSystemService(Context.VIBRATOR_SERVICE);     
	      	// Duration comes from the shared configuration; the Vibrator API takes it in
	      	// milliseconds.
	      	v.vibrate(RD_Configuration.m_Config_VibrateInterval);       
    
  	}

	
	@Override 
	protected void onDestroy() 
	{ 
	  try{
		  
		  // The view is pointed at the placeholder drawable before the bitmap is recycled, so it
		  // never draws a recycled bitmap.
		  ImageView mphoto=(ImageView)findViewById(R.id.callconfirm_photo);
	 	  if(mphoto!=null)
	 	 {
	 		mphoto.setImageResource(R.drawable.ic_contact_picture);
	 	 }	  
	 	 
	 	  
		  // The guard skips the case with no photo and avoids recycling a bitmap twice.
		  if((mBitmap!=null)&&(!mBitmap.isRecycled()))
		  { 
			  mBitmap.recycle();
			  mBitmap=null;
		  }
		  
	  }
	  catch(Exception e)
	  {
		LogPrint.LogException(TAG, e);
	  }
	  // Runs after the cleanup even when the cleanup throws, since the catch only logs.
	  super.onDestroy();

	} 
	
	
	
	
}

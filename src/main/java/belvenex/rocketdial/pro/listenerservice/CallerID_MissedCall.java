/*
 * Shows a missed-call screen for one caller and lets the user call back, open the call log, or
 * dismiss it. onCreate reads preferences, builds localized resources and copies the caller details
 * from the launching intent's extras into mostly static fields. It then inflates either a
 * full-screen or a small layout, chosen by the stored style, and fills it. The full-screen path
 * takes its picture from an HD photo file, the contacts database or a default image, then fills a
 * text card; the small path looks the contact up again by number. onResume refreshes the relative
 * call-time text, and onDestroy releases bitmaps and clears the service's reference to this
 * activity.
 */
package belvenex.rocketdial.pro.listenerservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CallerID_MissedCall extends Activity {
	
		
	/**
	 * Reassigned in onCreate. The anonymous click listeners use it to reach the activity as a
	 * Context and to finish it.
	 */
	private CallerID_MissedCall self = this;
	protected static final String TAG = "CallerID_MissedCall";
	
	/**
	 * Sentinel values that can arrive in the formatted-number extra. InitContactInfoCard and
	 * doFill_smallscreen replace them with localized text before display.
	 */
	public static final String PRIVATE_NUMBER = "-2";
	public static final String UNKNOWN_NUMBER = "-1";
	public static final String PAYPHONE_NUMBER = "-3";
	public static final String SMS_URI_ALL = "content://sms/";
	public static final String ALRAMINTENT = "com.rocketdial.pro.missedcallalarm";
	public static final int REQUEST_CODE_ALARM = 0;
	protected static final String TABID_HISTORY = "TABID_HISTORY";
	protected static final String TABID_PROFILE = "TABID_PROFILE";
    	
	/**
	 * The caller details are static, so every instance of this activity shares them. onCreate
	 * clears them before reading a new intent, so an absent extra cannot carry over a value from
	 * an earlier missed call.
	 */
	private static String strnumbershown;
	private String formatedtime_Str;
		
	private static String mdisplayname ;
	private static String Organization_out ;
	private static String mHDPicURIStr;
	
	/**
	 * Holds either the contact picture loaded from the database or the default picture decoded
	 * from storage. onDestroy recycles it and sets it to null.
	 */
	private static Bitmap mbitmap_for_caller;
	private static int mPhotoid;
		
	private boolean previewmode;
	
	private static String mphonenumber;
	private static int mcontactid;
	private static Uri mHDPicURI;
	protected boolean mIsKnownContact;
	protected int bhdphotostatus = 2;
	
	private Object mcallid;
	private static String location_Str;
	protected static final String MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED = "MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED";
	
	public Handler mUIthreadHandler;
		
	/**
	 * Set by initializePhotoBitmap. It is true only when storage is available, an HD photo URI
	 * string was passed, and a file exists at the URI's path.
	 */
	private static boolean bShouldUseHDPhoto=false;
	
	private Bitmap mThumbNailPhoto;
	
	/**
	 * Layout style parsed from the "choose_callerid_missedcall_style" preference. 0 selects the
	 * full-screen layout and 1 the small one; onCreate turns any other value back into 0.
	 */
	private static int mStyle=0;
	
	/**
	 * Decides what refreshPhotoOnImage does with a database picture when no HD photo is used. 1
	 * shows the default image, 3 shows the picture center-cropped, and 2 or any other value leaves
	 * the image view as it is.
	 */
	public static int mActionWithoutHD = 3;
	public static final int ACTION_WIHOUT_HD_USE_DEFAULT=1;
	public static final int ACTION_WIHOUT_HD_USE_SMALL_FRAME=2;
	public static final int ACTION_WIHOUT_HD_USE_FULLSCREEN_FRAME=3;
	
	private boolean bAlwaysUseDefaultPhoto;
	
	/**
	 * Millisecond constants that GeneratedFormatedTimeStr uses to bucket the elapsed time and to
	 * turn it into whole minutes or seconds.
	 */
	private final long MILIISECONDSPERKMINUTE = 60*1000;
	private final long MILIISECONDSPERSECOND = 1000;
	
	/**
	 * Call-log timestamp in milliseconds since the epoch. 0 means none was passed; the
	 * preformatted time string from the intent is then kept unchanged.
	 */
	private long mMissedCallTime;
	
	private int mReminderDuration;
	private HandlerThread handlerThread;
	private boolean bUse24hourformat=false;
	private String mcalllogdateformat;
	private SimpleDateFormat sfd;
	
	@Override
	protected void onPause() {
		LogPrint.LogOut(TAG,"CallerID_MissedCall on Pause .... ");		
		super.onPause();
	}


	@Override
    protected void onDestroy()
    {		
		try{
			mUIthreadHandler = null;
			if (handlerThread !=null){
				handlerThread.quit();
				handlerThread = null;
			}
			mUIthreadHandler = null;
			
			// Clears the service's static pointer so it no longer refers to this finished
			// activity.
			AreaCodeService.startedMissedCallNotificationActivity = null;
			
	        // The image view is switched to a resource before the bitmaps are recycled, because
	        // drawing a recycled bitmap throws when the view renders.
	        if (mcaller_id_picture != null){
	        	mcaller_id_picture.setImageResource(R.drawable.ic_contact_picture);
	        }
    		
			// Each bitmap is recycled only if it is not already recycled. The static field is
			// nulled so a later instance of the activity cannot pick up a dead bitmap.
			if ((mbitmap_for_caller !=null) && (mbitmap_for_caller.isRecycled() == false)) {	        			
	        		mbitmap_for_caller.recycle();
	        		mbitmap_for_caller = null;					
			}
			if ((mThumbNailPhoto !=null) && (mThumbNailPhoto.isRecycled() == false)) {	        			
        		mThumbNailPhoto.recycle();
        		mThumbNailPhoto = null;					
			}
			
			System.gc();
			
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
        super.onDestroy();
    }
	
	/**
	 * Fills the full-screen text card from the static caller fields. Company, area-code location
	 * and call time each appear only when there is text for them.
	 */
	private void InitContactInfoCard(){
		
		try{
			// Maps the sentinel numbers to readable text: "-3" and "-1" both become the
			// unknown-source string, and "-2" becomes the hidden-number string. Any other value,
			// including null, passes through unchanged.
			if ((strnumbershown != null) && strnumbershown.equals(PAYPHONE_NUMBER)){
				 strnumbershown = this.mResource.getString(R.string.unknownsourcenumber);
			}else if((strnumbershown != null) && strnumbershown.equals(PRIVATE_NUMBER)){
				strnumbershown = this.mResource.getString(R.string.hiddennumber);
			}else if(((strnumbershown != null) && strnumbershown.equals(UNKNOWN_NUMBER))) {
				strnumbershown = this.mResource.getString(R.string.unknownsourcenumber);
			}
		
			mcallerid_contactinfo = (RelativeLayout)findViewById(R.id.callerid_fs_missedcall_contactinfo);
			// A missing view is only logged. The first later call on it throws, and the outer
			// catch then stops filling the rest of the card.
			if (mcallerid_contactinfo == null){
				LogPrint.LogOut(TAG,"mcallerid_contactinfo is NULL");
			}
			mcallerid_areacodelocation = (TextView)findViewById(R.id.callerid_fs_missedcall_areacodelocation);
			
			mcallerid_callercompany = (TextView)findViewById(R.id.callerid_fs_missedcall_callercompany);
			if (mcallerid_callercompany == null){
				LogPrint.LogOut(TAG,"mcallerid_callercompany is NULL");
			}
			
			mcallerid_callerphonenumber = (TextView)findViewById(R.id.callerid_fs_missedcall_callerphonenumber);
			if (mcallerid_callerphonenumber == null){
				LogPrint.LogOut(TAG,"mcallerid_callerphonenumber is NULL");
			}
			mcallerid_callername = (TextView)findViewById(R.id.callerid_fs_missedcall_callername);
			if (mcallerid_callername == null){
				LogPrint.LogOut(TAG,"mcallerid_callername is NULL");
			}
			
			mcallerid_contactinfo.setVisibility(View.VISIBLE);
			
			mcallerid_callername.setVisibility(View.VISIBLE);
			mcallerid_callername.setTextSize(this.mCallerNameTextSize);
			mcallerid_callername.setTextColor(Color.WHITE);
			
			if(mdisplayname != null){
				mcallerid_callername.setText(mdisplayname);
				// Known contact: the formatted number goes under the name. The raw number is the
				// second choice and gets no text-size change. With neither, the number line is
				// hidden.
				if (strnumbershown != null){
					mcallerid_callerphonenumber.setVisibility(View.VISIBLE);
					mcallerid_callerphonenumber.setText(strnumbershown);
					mcallerid_callerphonenumber.setTextSize(this.mCallerPhoneNumberTextSize);
					mcallerid_callerphonenumber.setTextColor(Color.WHITE);				
		        }else {
		        	if (mphonenumber != null){
		        		mcallerid_callerphonenumber.setVisibility(View.VISIBLE);
						mcallerid_callerphonenumber.setText(mphonenumber);
						mcallerid_callerphonenumber.setTextColor(Color.WHITE);	
		        	}else {
		        		mcallerid_callerphonenumber.setVisibility(View.GONE);				
		        	}		        		
		        }
			
			}else {
				 // Unknown caller: the formatted number takes the name line and the second line
				 // shows the unknown-contact label. If only the raw number exists, it goes in the
				 // name line and the number line keeps its layout state.
				 if (strnumbershown != null){					
					 mcallerid_callername.setVisibility(View.VISIBLE);					 
					 mcallerid_callername.setText(strnumbershown);
					 mcallerid_callerphonenumber.setVisibility(View.VISIBLE);					
					 mcallerid_callerphonenumber.setText(mResource.getString(R.string.unknowncontact));
				 }else{
					if (mphonenumber != null){
						mcallerid_callername.setText(mphonenumber);						
					}else {
						mcallerid_callername.setVisibility(View.GONE);				
		        	}
			    }
		 	}
			
			if(((Organization_out != null)) && (!((Organization_out != null) && (Organization_out.equals(""))))){
				mcallerid_callercompany.setTextColor(Color.WHITE);				
				mcallerid_callercompany.setText(Organization_out);
				mcallerid_callercompany.setVisibility(View.VISIBLE);		
			}else{
				mcallerid_callercompany.setVisibility(View.GONE);				
			}
			
			if(((location_Str != null)) && (!((location_Str != null) && (location_Str.equals(""))))){
				mcallerid_areacodelocation.setText(location_Str);
				mcallerid_areacodelocation.setVisibility(View.VISIBLE);	
				mcallerid_areacodelocation.setTextColor(Color.parseColor("#ffb709"));
			}else {
				mcallerid_areacodelocation.setVisibility(View.GONE);
			}	
		    
		    callerid_fs_missedcall_time = (TextView)findViewById(R.id.callerid_fs_missedcall_time);	    
			if (formatedtime_Str == null){
				callerid_fs_missedcall_time.setVisibility(View.GONE);
			}else{
				callerid_fs_missedcall_time.setText(formatedtime_Str);
				callerid_fs_missedcall_time.setVisibility(View.VISIBLE);
			}			
			
		}catch (Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	
	/**
	 * Chooses between a contact picture and the default. A positive contact id with the "always
	 * use default" preference off loads and shows the contact's picture. Anything else, for
	 * example contact id -1 when no extra was passed, goes straight to setDefaultPhoto.
	 */
	private void InitcallerIDPicture(){
		try{
			mcaller_id_picture = (ImageView)findViewById(R.id.callerid_fs_missedcall_picture);
				
			if (mcontactid > 0 && (!bAlwaysUseDefaultPhoto)){
				
				LogPrint.LogOut(TAG,"mContact is not NULL ");
				
				// Must run before refreshPhotoOnImage, because it sets bShouldUseHDPhoto and
				// mbitmap_for_caller, which the refresh then reads.
				initializePhotoBitmap(self);
		    
				refreshPhotoOnImage();
							
			}else{
				LogPrint.LogOut(TAG,"contact not  found ");
				setDefaultPhoto();
			}
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}	
	}
	
	/**
	 * Picks the picture source in priority order. The default comes first when the preference
	 * forces it or no source exists. Next is the HD photo file, then the database bitmap handled
	 * according to mActionWithoutHD. The default is the last resort.
	 */
	private void refreshPhotoOnImage(){
	    
		try{
			LogPrint.LogOut(TAG, "In function refreshPhotoOnImage" );
			if ( bAlwaysUseDefaultPhoto || ((mHDPicURI == null) && (mbitmap_for_caller==null)))
			{
				LogPrint.LogOut(TAG, "refreshPhotoOnImage: Using Default Photo" );
			    setDefaultPhoto();					
			}else if ((!bAlwaysUseDefaultPhoto) && bShouldUseHDPhoto && (mHDPicURI != null)) 
			{
				LogPrint.LogOut(TAG, "refreshPhotoOnImage: Using HD Photo " );
	            mcaller_id_picture.setVisibility(View.VISIBLE);
				mcaller_id_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
	            // Load the HD photo
	            
	            try{
		    		if (mHDPicURI != null){
						// The decode target is the larger of 800 and the longer screen side. A
						// 720x1280 display gives 1280 and a 480x800 display gives 800.
						Display display = getWindowManager().getDefaultDisplay();
						int pwidth = display.getWidth();
						int pheight = display.getHeight();
					    int maxlength = Math.max(pwidth,pheight);	    
					    
					    int winit_width=800;    
					    int winit_height=800;
					    
					    int scaleto = Math.max(winit_width,winit_height);
					    
					    scaleto = Math.max(scaleto, maxlength);
					    
					    // The decoded bitmap is kept in mThumbNailPhoto so that onDestroy can
					    // recycle it.
					    mThumbNailPhoto = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha( self, mHDPicURI,scaleto,false);					    
		    		} 
		            // A null decode leaves the image view as it already was, rather than switching
		            // to the default.
		            if (mThumbNailPhoto != null){
		            	mcaller_id_picture.setImageBitmap(mThumbNailPhoto);
		            }				    
	            	 
	            }catch(Exception e){
					 // Decoding a large image can raise OutOfMemoryError, which is not an
					 // Exception. It is caught separately below, and both failures show the
					 // default image.
					 setDefaultPhoto();
				}catch(OutOfMemoryError e){
					 setDefaultPhoto();
			    }
				
	        }else if((!bAlwaysUseDefaultPhoto) && ((!bShouldUseHDPhoto) && (mbitmap_for_caller!=null))) 
	        {
	        	LogPrint.LogOut(TAG, "refreshPhotoOnImage: Using Google Photo " );
	        	
	        	// mActionWithoutHD starts at 3, so unless it is changed elsewhere the database
	        	// picture is shown center-cropped.
	        	switch (mActionWithoutHD){
	        	case ACTION_WIHOUT_HD_USE_DEFAULT:
	        		setDefaultPhoto();
	        	    break;
	        	case ACTION_WIHOUT_HD_USE_FULLSCREEN_FRAME:
	        		mcaller_id_picture.setVisibility(View.VISIBLE);
					mcaller_id_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
					
					try{
						mcaller_id_picture.setImageBitmap(mbitmap_for_caller);
					}catch(Exception e){
						 setDefaultPhoto();
					}catch(OutOfMemoryError e){
						 setDefaultPhoto();
				    }
	        		break;
	        	case ACTION_WIHOUT_HD_USE_SMALL_FRAME:
	        	default:
	        		break;
	        	}
	        }else
			{
	        	LogPrint.LogOut(TAG, "refreshPhotoOnImage:Default:  Using Default Photo " );
			    setDefaultPhoto();					
			}			    			
			
				
 		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}	
	}
	
	/**
	 * Shows a user-supplied default picture file from external storage when it exists and decodes,
	 * otherwise the bundled default drawable. A decoded file bitmap is also stored in
	 * mbitmap_for_caller so that onDestroy recycles it.
	 */
	private void  setDefaultPhoto(){
        try{
			boolean uselocalHD = false;
		   
			if (ImageManager.hasStorage() == false)
			{
				uselocalHD = false;
			}else{
				Bitmap HD_bitmap;
				String filepath ="/sdcard/rocketdial"+ File.separator +"CallerID_Default.png";
				final long old = System.currentTimeMillis();
				try{
					 // decodeFile returns null for a missing or undecodable file. That leaves
					 // uselocalHD false, so the drawable is used below.
					 HD_bitmap = BitmapFactory.decodeFile(filepath);
					 if(HD_bitmap != null)
					 {
						uselocalHD = true;
						mcaller_id_picture.setImageBitmap(HD_bitmap);
						
						mbitmap_for_caller=HD_bitmap;
					 }
				}catch(Exception e){
					LogPrint.LogException(TAG, e);
				}
				catch(OutOfMemoryError e){
					Log.d(TAG,"OutofMemoryError happened");
				}
				 
				final long now = System.currentTimeMillis();		
				LogPrint.LogOut(TAG,"Decode HD photo from SD card used time = " + (now-old));
			}

			if (uselocalHD==false)
			{
				mcaller_id_picture.setImageResource(R.drawable.callerdefault);
			}				
			
        }catch(Exception e){
			LogPrint.LogException(TAG, e);
		}		
	}
	
	/**
	 * Wires the three full-screen buttons. Each action ends by finishing this activity.
	 */
	private void initActionMenuButton(){
		mcallerid_fs_missedcall_bottom_callback = (ImageButton)findViewById(R.id.callerid_fs_missedcall_bottom_callback);
		mcallerid_fs_missedcall_bottom_callback.setOnClickListener(new View.OnClickListener() {	 					
	      	      public void onClick(View v) {
	      	    	
					try {
						// Skip the call confirmation dialog for this call
						CallConfirm.balreadyconfirmed=true;
						CallConfirm.bFromRocketDial=false;
						// Dials mphonenumber as it came from the intent, not the formatted or
						// localized text shown on screen.
						Common.OP_dialnumberdirectly(self, mphonenumber, -1);	
						self.finish();
					} catch (Exception e) {						
						LogPrint.LogException(TAG, e);						
					}					
	      	      }
	      	    });
		mcallerid_fs_missedcall_view = (ImageButton)findViewById(R.id.callerid_fs_missedcall_view);
		mcallerid_fs_missedcall_view.setOnClickListener(new View.OnClickListener() {	 					
	      	      public void onClick(View v) {
	      	    	
	      	    	try {
	      	    		// Opens the system call log with ACTION_VIEW and the call-log directory
	      	    		// MIME type. NEW_TASK lets it start in its own task.
	      	    		Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setType("vnd.android.cursor.dir/calls");
	  	    		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  		    	    self.startActivity(intent);	  	    						
	      	    		
						self.finish();
					} catch (Exception e) {	
						LogPrint.LogException(TAG, e);	
					}
      	      }
	    });
		
		mcallerid_fs_missedcall_ignore = (ImageButton)findViewById(R.id.callerid_fs_missedcall_ignore);		
		mcallerid_fs_missedcall_ignore.setOnClickListener(new View.OnClickListener() {	 					
	      	      public void onClick(View v) {
	      	    	
	      	    	self.finish();
	      	      }
	    });

	}
	/**
	 * Decides between the HD photo file and the database picture and loads the latter when needed.
	 * It returns the HD flag, or false if anything throws. When HD is chosen, mbitmap_for_caller
	 * stays null, because it was cleared at the start and no database load runs.
	 */
	private boolean initializePhotoBitmap(Context context) {
		try {
			LogPrint.LogOut(TAG,"contact is found , start to initializePhotoBitmap");

			mbitmap_for_caller = null;
			if (mcontactid > 0){
				
				// Check for the HD photo
				final long old1 = System.currentTimeMillis();
				// The HD path needs every check to pass: storage present, a parsed URI, the
				// original string, and an existing file at the URI's path. Any failure leads to
				// the database load below.
				boolean hassto = ImageManager.hasStorage(false);
				final long now1 = System.currentTimeMillis();
				LogPrint.LogOut(TAG,"Checking StorageUsed time = " + (now1-old1));
				if (hassto ==false){
					bShouldUseHDPhoto = false;
				}else if (mHDPicURI != null){
					
					if (ImageManager.hasStorage(false) == false){
						bShouldUseHDPhoto = false;
					}else{
					
						if (mHDPicURIStr == null){
							bShouldUseHDPhoto = false;
						}else{
							File file = new File(mHDPicURI.getPath());
							if(file.exists()){		
								bShouldUseHDPhoto=true;
								LogPrint.LogOut(TAG,"file " + mHDPicURI +" Exits ");
							}else{
								bShouldUseHDPhoto = false;
								LogPrint.LogOut(TAG,"file " + mHDPicURI +" Not Exits ");
							}					
						}
					}

				}else {
					bShouldUseHDPhoto = false;
				}
			
									
				if (bShouldUseHDPhoto == false){
					LogPrint.LogOut(TAG,"uselocalHD = "+ bShouldUseHDPhoto + " Load Picture from DataBase");
					// Load Picture From DB directly
					final long old = System.currentTimeMillis();

					final int osversion = Build.VERSION.SDK_INT;
					boolean isJellyBeanAbove=false;
					
					// API 16 and later first try the full-size contact photo. Only if that returns
					// null is the photo-id lookup used, scaled to the longer screen side, which is
					// also the only path on older versions.
					if (osversion >= 16){
						isJellyBeanAbove = true;
					}
					
					if (isJellyBeanAbove){
						mbitmap_for_caller = ContactData.getInstance(self).DB_decodeHDBitmaponJellyBean(context, mcontactid);
						
						if (mbitmap_for_caller == null){
							DisplayMetrics displaymetrics2 = new DisplayMetrics();
							self.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics2);
							int height2 = displaymetrics2.heightPixels;
							int width2 = displaymetrics2.widthPixels;
							
							mbitmap_for_caller = ContactData.getInstance(self).DB_loadPhotosFromDatabaseOnPhotoId(self, mPhotoid,Math.max(width2, height2));
						}
					} else{
						DisplayMetrics displaymetrics = new DisplayMetrics();
						self.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int height = displaymetrics.heightPixels;
						int width = displaymetrics.widthPixels;
					   	
						mbitmap_for_caller = ContactData.getInstance(self).DB_loadPhotosFromDatabaseOnPhotoId(self, mPhotoid,Math.max(width, height));
					}

					final long now = System.currentTimeMillis();
					
	                if (mbitmap_for_caller == null){
	                	LogPrint.LogOut(TAG,"Failt to load picture from database,used time = " + (now-old));
	                }else {
	                	LogPrint.LogOut(TAG,  " load picture from database success,used time =  " + (now-old));
	                }
				}
			} else {
				mbitmap_for_caller = null;
				mHDPicURI = null;
			}

			return bShouldUseHDPhoto;
		}catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return false;
	}

	
	/**
	 * Order matters here. Preferences are read before initApplicationLocale because it uses
	 * mLocale, and both run before any layout is filled, because the fill methods read mResource
	 * and the text sizes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		self = this;
		
		getWindow();
		
		AreaCodeService.startedMissedCallNotificationActivity = self;
				
		// requestWindowFeature must be called before setContentView, which happens in the style
		// switch below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  // hide title bar
	
		previewmode = false;
		
		readPreference(self);
		
		// The second call replaces the first, so the final request is the non-sensor orientation.
		if ( RD_Configuration.b_Config_EnableAutoRotation == false){
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		
		// Runs after readPreference, so on API 11 and above it overrides the stored
		// restricted-contact-DB preference.
		if (Build.VERSION.SDK_INT >= 11){
			RD_Configuration.b_Config_SupportRestrictedContactDB = false;
		}
		
		initApplicationLocale();
		
		try{
			// Clears every static caller field so that an extra missing from this intent does not
			// keep the previous call's value.
			mphonenumber = null;
    		mcontactid = -1;
	    	
	    	strnumbershown = null;
	        Organization_out = null;
	        mPhotoid = -1;
	    
	        mHDPicURIStr = null;
	        formatedtime_Str=null;
	        mdisplayname = null;
	    	
	    	mHDPicURIStr = null;
	    	mHDPicURI=null;
	    	location_Str=null;
	    	mMissedCallTime=0;
        	    	
        	Intent mintent=getIntent();
        	
	        if (mintent != null)
	        {	        	
	        	Bundle b = getIntent().getExtras();
	        	if (b != null)
	        	{	        		
	        		previewmode = b.getBoolean("PREVIEWMODE");
	        		
	        		mphonenumber = b.getString("CONTACT_PHONENUMBER");
	        		// getInt returns 0 when the extra is absent, and InitcallerIDPicture treats 0
	        		// as no contact.
	        		mcontactid = b.getInt("CALLERID_CONTACT_ID");
	        		strnumbershown = b.getString("CALLERID_FORMATED_SHOWN_PHONENUMBER");
	    	        Organization_out = b.getString("CALLERID_CONTACT_COMPANY");
	    	        // The photo id arrives as a long and is narrowed to int; an absent extra gives
	    	        // -1.
	    	        mPhotoid = (int) b.getLong("CALLERID_PHOTO_ID",-1);
	    	        
	    	        formatedtime_Str= b.getString("CALLERID_MISSEDCALL_CALLTIME");
	    	        mMissedCallTime =  b.getLong("CALLERID_CALLLOG_TIME");
	    	        
	    	        mHDPicURIStr = b.getString("CALLERID_CONTACT_HD_PHOTORUI");
	    	        
	    	        mdisplayname = b.getString("CALLERID_CONTACT_DISPLAYNAME");
	    	       
	    	        // Only a non-null string is parsed, so mHDPicURI stays null when no HD photo
	    	        // was passed.
	    	        if (mHDPicURIStr != null){
	    	        	mHDPicURI = Uri.parse(mHDPicURIStr);
	    	        }
	    	        
	    	        location_Str = b.getString("CALLERID_AREACODELOCATION");	    	        
	        	} 
	        	
	        }
	        // Preview mode replaces the caller fields with fixed sample values, ignoring the
	        // intent. The contact id is positive, so the full-screen path still tries to load a
	        // picture for that id.
	        if (previewmode){
	        	   formatedtime_Str = "2012-May-16 12:20";
	    	       mphonenumber = "503-555-0123";
	    	       mcontactid = 8755;
	    	       strnumbershown = "503-555-0123"; 
	    	       Organization_out = "IBM Corp" ;
	    	       mPhotoid = -1;
	    	       location_Str = getString(R.string.portland_or);
	    	       mdisplayname = "Jessica";
	        }
	        
	        // An out-of-range style is reset to 0 and filled like the full-screen case. That case
	        // returns early, so the phone does not vibrate and no analytics view is sent.
	        switch(mStyle){
	        case 0:
	        	      setTheme(android.R.style.Theme_Dialog);
	        	      setContentView(R.layout.callerid_fullscreen_missedcall_0);
	        	      doFill_fullscreen();
	        	      break;
	        case 1:
	        	      setTheme(android.R.style.Theme_Dialog);
	        	      setContentView(R.layout.callerid_smallscreen_missedcall_0);
	        	      doFill_smallscreen();
	        	      break;	        	
	        default:
	        	      
	        		  mStyle = 0;
	        	      setTheme(android.R.style.Theme_Dialog);
	        	      setContentView(R.layout.callerid_fullscreen_missedcall_0);
	        	      doFill_fullscreen();
	        	      return;
	        }
	      
	        // Vibration starts only after the chosen layout has been filled.
	        VibrateKey();
	        
	        // Google Analytics ---------------------
			Tracker easyTracker = EasyTracker.getInstance(this);
			// Tags the tracker with this screen's name and sends an app-view hit for it.
			easyTracker.set("&cd", "CallerID_MissedCall");
			easyTracker.send(MapBuilder.createAppView().build());
		    // --------------------------------------
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	
	/**
	 * Fills the full-screen layout in a fixed order: title, buttons, picture, then the text card.
	 * The picture and card steps read the same static caller fields.
	 */
	private void doFill_fullscreen(){
		
		try{
			 mcallerid_fs_missedcall_title = (TextView)findViewById(R.id.callerid_fs_missedcall_title);
			 if (mcallerid_fs_missedcall_title != null){
				 mcallerid_fs_missedcall_title.setText(mResource.getString(R.string.miss_call_title));
			 }
			 
			 initActionMenuButton();
			 
			//  Badge picture
			 InitcallerIDPicture();
			
		    // Contact info card
			 InitContactInfoCard();
	        
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}	
	
	/**
	 * Fills the small dialog layout. Outside preview mode it looks the contact up again by phone
	 * number and loads only the database picture by photo id, hiding the picture when none loads.
	 * In preview mode it uses the passed name and the bundled default drawable.
	 */
	private void doFill_smallscreen(){
		
		try{
			if ((strnumbershown != null) && (strnumbershown.equals(PAYPHONE_NUMBER))){			
				 strnumbershown = this.mResource.getString(R.string.unknownsourcenumber);
			}else if ((strnumbershown != null) && (strnumbershown.equals(PRIVATE_NUMBER))){
				strnumbershown = this.mResource.getString(R.string.hiddennumber);
			}else if ((strnumbershown != null) && (strnumbershown.equals(UNKNOWN_NUMBER))) {
				strnumbershown = this.mResource.getString(R.string.unknownsourcenumber);
			}
			
			mmiss_call_areacode = (TextView) findViewById(R.id.miss_call_areacode);
			// Only null hides the area-code line here, so an empty string still makes it visible.
			if (location_Str !=  null){
				mmiss_call_areacode.setVisibility(View.VISIBLE);
				mmiss_call_areacode.setText(location_Str);	
				mmiss_call_areacode.setTextColor(Color.parseColor("#ffb709"));
			}else {
				mmiss_call_areacode.setVisibility(View.GONE);
			}
			
			mcallconfirmtitle = (TextView) findViewById(R.id.miss_call_title);
			mcallconfirmtitle.setText(mResource.getString(R.string.miss_call_title));
	        
	        miss_call_message = (TextView) findViewById(R.id.miss_call_message);
	        
	        // It needs to re-initialize here because the time may be changed.
	        if (mMissedCallTime != 0){
	        	// A null result, which is returned for calls before yesterday, keeps the string
	        	// that came with the intent.
	        	String temp = GeneratedFormatedTimeStr(mMissedCallTime);
	        	if (temp != null){
	        		formatedtime_Str = temp;
	        	}
	        }
	        
	        if(formatedtime_Str !=  null){
	        	miss_call_message.setVisibility(View.VISIBLE);
	        	miss_call_message.setText(formatedtime_Str);	
	        }else{
	        	miss_call_message.setVisibility(View.GONE);
	        }
			        
	        miss_call_call_back = (Button) findViewById(R.id.miss_call_call_back);
	        miss_call_call_back.setText(mResource.getString(R.string.callback));
	        miss_call_call_back.setOnClickListener(new View.OnClickListener() {	 					
		      	      public void onClick(View v) {
		      	        
		      	    	Common.OP_dialnumberdirectly(self, mphonenumber, -1);
					    	self.finish();					
		      	      }		      	     
		      	    });
	        
	        miss_call_ignore = (Button) findViewById(R.id.miss_call_ignore);	
	        miss_call_ignore.setText(mResource.getString(R.string.ignore));
	        miss_call_ignore.setOnClickListener(new View.OnClickListener() {	 					
		      	      public void onClick(View v) {
		      	    	LogPrint.LogOut(TAG, "Missed Call Notification Ignore Button is clicked");
		      	    	self.finish();
		      	      }
		      	    });

			TextView mcallconfirm_phonenumber = (TextView) findViewById(R.id.miss_call_phonenumber);
			
			if (strnumbershown != null){
				mcallconfirm_phonenumber.setText(strnumbershown);
			}
		
			// Photo
			ImageView mphoto   = (ImageView) findViewById(R.id.miss_call_photo);
			
			TextView mcallconfirm_contactname = (TextView) findViewById(R.id.miss_call_contactname);
						
			// Search DB here
			if (previewmode == false){
			
				Bitmap bitmap=null;
				// A null result hides both the contact name and the picture.
				ContactField contact = ContactData.getInstance(self).DB_Contact_getContactIDBasedOnPhoneNumber(self,mphonenumber,2);
				
				if (contact !=null){
					LogPrint.LogOut(TAG,"contact is found ");
					int contactid = contact.contactid;
			        int photoid = contact.photo_id; 
			        // A photo id of 0 skips loading and hides the picture. Otherwise the decode
			        // size is the longer screen side.
			        if (photoid != 0){
						DisplayMetrics displaymetrics = new DisplayMetrics();
						self.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int height = displaymetrics.heightPixels;
						int width = displaymetrics.widthPixels;

						// The bitmap is also stored in the static field so that onDestroy recycles
						// it.
						mbitmap_for_caller = ContactData.getInstance(self).DB_loadPhotosFromDatabaseOnPhotoId(self, contact.photo_id,Math.max(width, height));
						bitmap = mbitmap_for_caller;
						
			        }else {
			        	bitmap = null;		        	
			        }
	
				    if(bitmap == null)
				    {
				    	mphoto.setVisibility(View.GONE);
				    }else{
				    	mphoto.setVisibility(View.VISIBLE);				    		
				    	mphoto.setImageBitmap(bitmap);			    
				    }
				    
				    mcallconfirm_contactname.setText(contact.displayname);				    	
			    } else{
			    	  LogPrint.LogOut(TAG,"contact not  found ");
			    	  mcallconfirm_contactname.setVisibility(View.GONE);
			    	  mphoto.setVisibility(View.GONE);
			    }
					
			}else{	
				if (mdisplayname != null){
					mcallconfirm_contactname.setText(mdisplayname);
				}
				if (strnumbershown != null){
					mcallconfirm_phonenumber.setText(strnumbershown);
				}
				mphoto.setImageResource(R.drawable.callerdefault);
			}			
			
		}catch (Exception e){
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}
	
	/**
	 * Turns a call timestamp into a relative label by comparing calendar fields of the call and of
	 * now. Calls before yesterday return null. Yesterday gives the yesterday word plus clock time,
	 * and today more than 30 minutes ago gives the today word plus clock time. Between one and 30
	 * minutes gives whole minutes ago, and under a minute gives whole seconds ago.
	 */
	private String GeneratedFormatedTimeStr(long l_calltime){
		try{
			
			 String shown_calltime= null;		
			 
			 // Set Calendar field order
			 if (bUse24hourformat){
				 if ((mcalllogdateformat != null) && (mcalllogdateformat.equals("1"))){
					 sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				 }else if ((mcalllogdateformat != null) && (mcalllogdateformat.equals("2"))){
					 sfd = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				 }
			 }else{
				 if ((mcalllogdateformat != null) && (mcalllogdateformat.equals("1"))){
					 sfd = new SimpleDateFormat("yyyy-MM-dd h:mm a"); 
				 }else if ((mcalllogdateformat != null) && (mcalllogdateformat.equals("2"))){
					 sfd = new SimpleDateFormat("dd.MM.yyyy h:mm a");
				 }
			 }
			  
			 long now = System.currentTimeMillis();
			 
			 // elapsed is only used for the same-day buckets. The year, month and day comparisons
			 // below do the rest.
			 long elapsed = now - l_calltime;
			 
			 Calendar call_calendar = Calendar.getInstance();
			 Calendar now_calendar = Calendar.getInstance();
			 
			 call_calendar.setTime(new Date(l_calltime));
			 now_calendar.setTime(new Date(now));
			 
			// Days are compared within one month only. A call on the last day of last month, seen
			// on the first of this month, takes the previous-month branch and returns null.
			if (call_calendar.get(Calendar.YEAR) < now_calendar.get(Calendar.YEAR)){
				// Previous years
				shown_calltime = null;
			}else if ((call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)) && (call_calendar.get(Calendar.MONTH) < now_calendar.get(Calendar.MONTH))){
				// Previous Months this year
		    	shown_calltime = null;
		    	
			}else if ((call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)) && (call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH)) && (call_calendar.get(Calendar.DAY_OF_MONTH) < (now_calendar.get(Calendar.DAY_OF_MONTH)-1))){
				// Previous Days this month
		    	shown_calltime = null;
		    	
			}else if ((call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)) && (call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH)) && (call_calendar.get(Calendar.DAY_OF_MONTH) == (now_calendar.get(Calendar.DAY_OF_MONTH)-1))){
				// Yesterday
				if (bUse24hourformat){
						SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
						shown_calltime = mResource.getString(R.string.yesterday) + " "+sfd.format(l_calltime);	
				}else {
						SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
				    	shown_calltime = mResource.getString(R.string.yesterday) + " "+sfd.format(l_calltime);
				}
			}else if ((call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)) && (call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH)) && (call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar.get(Calendar.DAY_OF_MONTH)) && (elapsed>MILIISECONDSPERKMINUTE*30)) {
				// Today, interval > 30 minutes
				if (bUse24hourformat){
						SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
						shown_calltime = mResource.getString(R.string.today) + " "+sfd.format(l_calltime);	
				}else {
						SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
				    	shown_calltime = mResource.getString(R.string.today) + " "+sfd.format(l_calltime);
				}
			}else if ((call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)) && (call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH)) && (call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar.get(Calendar.DAY_OF_MONTH)) && (elapsed<MILIISECONDSPERKMINUTE*30) && elapsed>MILIISECONDSPERKMINUTE) {
				// Today, interval < 30 minutes	
		    	shown_calltime = String.valueOf(elapsed/MILIISECONDSPERKMINUTE) + mResource.getString(R.string.minutes) + " " +mResource.getString(R.string.ago);
			}else if ((call_calendar.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)) && (call_calendar.get(Calendar.MONTH) == now_calendar.get(Calendar.MONTH)) && (call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar.get(Calendar.DAY_OF_MONTH)) && (elapsed<MILIISECONDSPERKMINUTE*30) && elapsed<MILIISECONDSPERKMINUTE){
				// Today, interval < 1 minute
		    	shown_calltime = String.valueOf(elapsed/MILIISECONDSPERSECOND) + mResource.getString(R.string.seconds) + " " +mResource.getString(R.string.ago);
			}	
			
			// Example: elapsed 330000 ms divides to 5 whole minutes, giving "5", the minutes word,
			// a space and the ago word. Elapsed 42000 ms gives 42 seconds. Exactly 60000 or
			// exactly 1800000 ms matches no branch, so the result is null.
			return shown_calltime;
			
		} catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
		return null;
	}
	
	/*
	 * In this section, we will read all the common used preference for later usage.
	 */
	private void readPreference(Context context)
    {
        // Reads settings into fields of this activity and into static RD_Configuration values. A
        // non-numeric style makes parseInt throw; the catch then skips every setting read after
        // it, and mStyle keeps its previous static value.
        try{    		
            	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this); 
            	String phoneformattype = settings.getString("phonenumber_format", "0");
            	mLocale =  settings.getString("list_language", "SYSTEM");
            	String temp = settings.getString("choose_callerid_missedcall_style","0");
            	if (temp != null){
            		mStyle = Integer.parseInt(temp);
            	}
            	
            	bAlwaysUseDefaultPhoto = settings.getBoolean("parent_checkbox_callerid_always_use_default",false);
            	this.mCallerNameTextSize = settings.getInt("textsize_for_calleridnamefield", 33);
        	    this.mCallerPhoneNumberTextSize = settings.getInt("textsize_for_calleridphonenumberfield", 22);
            	// Format "0" is chosen from the system locale's language, with Chinese split on
            	// whether the country is TW. Example: en gives 1, ru gives 2, zh with CN gives 5,
            	// zh with TW gives 6, and an unlisted language gives 0. The values "1" to "7" map
            	// directly to the same number.
            	if ((phoneformattype != null) && (phoneformattype.equals("0")))
            	{
            		RD_Configuration.m_Config_phoneformattype = 0;
            		    Resources resource = context.getResources();  
            		    Configuration cf = resource.getConfiguration();   
            		    Locale cur = cf.locale;
            		    
            		    if (cur.getLanguage().equals("en")) {  
            		        LogPrint.LogOut(TAG, "The Locale is ENGLISH");  
            		        RD_Configuration.m_Config_phoneformattype =1;
            		    }else if (cur.getLanguage().equals("zh") && !cur.getCountry().equals("TW")) {  
                		        LogPrint.LogOut(TAG, "The Locale is CHINESE");
                		        RD_Configuration.m_Config_phoneformattype = 5;
                		}else if (cur.getLanguage().equals("ru")) {  
            		        LogPrint.LogOut(TAG, "The Locale is RUSSIAN");
            		        RD_Configuration.m_Config_phoneformattype = 2;
            		    }else if (cur.getLanguage().equals("en") && cur.getCountry().equals("GB")) {  
            		        LogPrint.LogOut(TAG, "The Locale is ENGLISH_ENGLAND");
            		        RD_Configuration.m_Config_phoneformattype = 4;
            		    }else if (cur.getLanguage().equals("zh") && cur.getCountry().equals("TW")) {
            		    	 LogPrint.LogOut(TAG, "The Locale is TAIWAN");
             		        RD_Configuration.m_Config_phoneformattype = 6;
            		    }else if (cur.getLanguage().equals("uk")) {
           		    	 LogPrint.LogOut(TAG, "The Locale is UKRAINE");
            		        RD_Configuration.m_Config_phoneformattype = 3;
            		    }else{
            		    	LogPrint.LogOut(TAG, "The Locale is OTHER");
            		    	RD_Configuration.m_Config_phoneformattype = 0;
            		    }
            		    
            	}
            	else if ((phoneformattype != null) && (phoneformattype.equals("1")))
            	{
            		RD_Configuration.m_Config_phoneformattype = 1;
            	}
            	else if ((phoneformattype != null) && (phoneformattype.equals("2")))
            	{
            		RD_Configuration.m_Config_phoneformattype = 2;
            	}
            	else if ((phoneformattype != null) && (phoneformattype.equals("3")))
            	{
            		RD_Configuration.m_Config_phoneformattype = 3;
            	}
            	else if ((phoneformattype != null) && (phoneformattype.equals("4")))
            	{
            		RD_Configuration.m_Config_phoneformattype = 4;
            	}
            	else if ((phoneformattype != null) && (phoneformattype.equals("5")))
            	{
            		RD_Configuration.m_Config_phoneformattype = 5;
            	}
            	else if ((phoneformattype != null) && (phoneformattype.equals("6")))
            	{
            		RD_Configuration.m_Config_phoneformattype = 6;
            	}else if ((phoneformattype != null) && (phoneformattype.equals("7")))
            	{
            		// Type 7 also restores a saved format and then rebuilds the number-pattern
            		// table, in that order.
            		RD_Configuration.m_Config_phoneformattype = 7;
            		PhoneNumFormatUtil.restoreFormat(this);
            		PhoneNumFormatUtil.initializeNumberPatternHash();
            	}

                 RD_Configuration.b_Config_SupportRestrictedContactDB =  settings.getBoolean("checkbox_support_facebook_contacts", true);
                 RD_Configuration.b_Config_Use24hourformat =  settings.getBoolean("checkbox_use24hourformat", true);
                 RD_Configuration.m_Config_calllogdateformat = settings.getString("calllogdateformat", "1");
                 
                 RD_Configuration.m_Config_parent_showusareacode_primaryswitch =  settings.getBoolean("parent_checkbox_showusareacode_switch", true);
          		
                 // With the area-code switch off, only the call-history flag is cleared and the
                 // country is left unchanged. With it on, selections "1", "2" and "3" give country
                 // index 0, 1 and 2, and any other selection gives 0.
                 if (RD_Configuration.m_Config_parent_showusareacode_primaryswitch == false){
                 	RD_Configuration.m_Config_showUSareaCodeinCallHistory = false;
                 }else {
                 	String tempcountry = settings.getString("areacode_country_selection", "1");
                 	
                 	if (tempcountry.equals("1")){
                 		RD_Configuration.m_Config_CountryForAreacode = 0;
                 	}else if (tempcountry.equals("2")){
                 		RD_Configuration.m_Config_CountryForAreacode = 1;
                 	}else if (tempcountry.equals("3")){
                 		RD_Configuration.m_Config_CountryForAreacode = 2;
                 	}else {
                 		RD_Configuration.m_Config_CountryForAreacode = 0;
                 	}
                 }
                 
                 
                 // Reads the same two keys, with the same defaults, as the RD_Configuration copies
                 // above, and keeps them locally for GeneratedFormatedTimeStr.
                 bUse24hourformat =  settings.getBoolean("checkbox_use24hourformat", true);
                 
                 mcalllogdateformat = settings.getString("calllogdateformat", "1");
                 
        } catch(Exception e){
    		LogPrint.LogException(TAG, e);
    	} 
    }
	
	/**
	 * Posts the string as the message object to the handler. It does nothing while no handler is
	 * set, which is the case after onDestroy.
	 */
	protected void SendMessageToUIThread(String message)
	{		
		if (mUIthreadHandler != null){
	 		Message childMsg = mUIthreadHandler.obtainMessage();
	 		childMsg.obj = message;
	 		mUIthreadHandler.sendMessage(childMsg);
	 	}		
	}	
	
	protected void updateOnDBChange(){
	}
	private RD_Lan_Resource mResource;
	@Override
    public void onLowMemory() {
        // We have a memory pressure and can help by doing a GC right now
        System.gc();        
        super.onLowMemory();
    }	
	
	private Context mLanguageContext;
	private String mLocale;
	private int mCallerNameTextSize;
	private int mCallerPhoneNumberTextSize;
	private ImageView mcaller_id_picture;
	private ImageButton mcallerid_fs_missedcall_bottom_callback;
	private ImageButton mcallerid_fs_missedcall_view;
	private ImageButton mcallerid_fs_missedcall_ignore;
	private Button mcallconfirm_accept;
	private Button callconfirm_decline;
	private TextView mcallerid_fs_missedcall_title;
	private TextView mcallerid_areacodelocation;
	private RelativeLayout mcallerid_contactinfo;
	private TextView mcallerid_callercompany;
	private TextView mcallerid_callerphonenumber;
	private TextView mcallerid_callername;
	private TextView callerid_fs_missedcall_time;
	private TextView mcallconfirmtitle;
	
	private TextView mmiss_call_areacode;
	private TextView miss_call_message;
	private Button miss_call_call_back;
	private Button miss_call_ignore;
	private ImageView mcontactbadge_picture;
	
	
	/**
	 * Builds the RD_Lan_Resource through which all UI text in this activity is read and registers
	 * the app's base resources with it. It then applies the chosen language through BdLocale,
	 * using mLocale from readPreference. If this throws, mResource can stay null, and the later
	 * fill methods fail inside their own catch blocks.
	 */
	private void initApplicationLocale()
	{	
		try{
			mResource = new RD_Lan_Resource(getResources().getAssets(),getResources().getDisplayMetrics(),getResources().getConfiguration());
			RD_Lan_Resource.setBaseResource(getResources());
			mLanguageContext = getApplicationContext();
			
			BdLocale locale = new BdLocale();
		    locale.initApplicationLocale(self, mLocale, mLanguageContext,false);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}
	
    @Override
    protected void onResume() 
    {
    	try{

    		// Recomputes the relative time on every resume so that minutes-ago text stays current.
    		// Only the small layout sets miss_call_message; with the full-screen layout that field
    		// is null and nothing is updated.
    		if (mMissedCallTime != 0){
    			String temp = GeneratedFormatedTimeStr(mMissedCallTime);
    			if (temp != null){
    				formatedtime_Str = temp;
    			}

    		}
    		if ((formatedtime_Str !=null) && (miss_call_message != null)){
    			miss_call_message.setVisibility(View.VISIBLE);
    			miss_call_message.setText(formatedtime_Str);
    		}else if(miss_call_message != null){
    			miss_call_message.setVisibility(View.GONE);
    		}
        } catch (Exception e) {
        	LogPrint.LogException(TAG, e);
        }
        super.onResume();
   }  
	
    protected void VibrateKey(){
    	 LogPrint.LogOut(TAG, "Start to Vibrate Phone on Missed Call ");
    	 Vibrator v = (Vibrator) self.getSystemService(Context.VIBRATOR_SERVICE);
    	 // Vibrator.vibrate(long) takes milliseconds, so the configured interval is the vibration
    	 // length in ms.
    	 v.vibrate(RD_Configuration.m_Config_VibrateInterval);	
    	 
	}
	
	   /**
	    * Clears the service's static reference and finishes explicitly before the default back
	    * handling runs.
	    */
	   @Override
 	    public void onBackPressed() {
			try{
				AreaCodeService.startedMissedCallNotificationActivity = null;
				this.self.finish();
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
			super.onBackPressed();
	    }
}

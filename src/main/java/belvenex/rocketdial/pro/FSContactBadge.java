/*
 * Shows a full-screen badge for one contact or one contact group: a large picture, the name,
 * company, formatted phone number, area-code location and a row of action buttons that each start
 * an action and then close the screen. onCreate loads display preferences into the static
 * RD_Configuration fields, copies the launch extras into the static Contact and GroupItem,
 * inflates the layout and calls doFill. doFill starts a background HandlerThread that reloads the
 * full contact record, draws the picture, header and buttons at once from the extras, and redraws
 * the header and bottom bar when the worker posts its completion message to the UI handler.
 * onDestroy stops the worker, clears the static UI handler only while it is still this instance's,
 * and recycles the bitmaps this instance decoded.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.data.AreaCodeData;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.datatypes.Operation;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity whose state is split between per-instance view fields and static fields (map,
 * groupitem, mHDPicURI, mbitmap_for_caller, bIsShowingGroup, mUIthreadHandler) that a later
 * instance overwrites in its own onCreate.
 */
public class FSContactBadge extends Activity{
	
	protected static final String TAG = "FSContactBadge";
	
	/**
	 * Context of an external theme package, created in initApplicationTheme; its resources become
	 * the skin's current resources.
	 */
	private Context mDrawableContext;
	/**
	 * Bitmap decoded from mHDPicURI in initPhotoBackground and owned by this instance; onDestroy
	 * points the ImageView back at the placeholder before recycling it.
	 */
	private Bitmap mThumbNailPhoto;
	/**
	 * Theme style chosen per skin in initApplicationTheme: 1 for the dark platform theme, 2 for
	 * the light one.
	 */
	private int bThemeStype;
	/**
	 * Only assigned in initApplicationTheme; while it is null, every placeholder fallback in
	 * initPhotoBackground uses the app's own drawable.
	 */
	private RD_Skin_Resource mSkinResource;

	private static final String ACTION_VIEW = "android.intent.action.VIEW";
		
	/**
	 * Payload the worker thread sends when the contact reload finishes; the UI handler compares
	 * msg.obj with equals, so any string with the same text triggers the redraw.
	 */
	protected static final String MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED = "MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED";
	

	/**
	 * Shared Contact filled from the launch extras in onCreate and then updated in place on the
	 * worker thread, while the UI thread reads it in initheader and initBottombar. Fields that the
	 * extras do not set are not cleared here, so they hold earlier values until the reload
	 * replaces them.
	 */
	protected static Contact map = new Contact();
	/**
	 * Group shown when GROUP_ID is non-zero; onCreate sets groupId and groupTitle only in that
	 * case.
	 */
	private static GroupItem groupitem = new GroupItem(); 
	
	private LinearLayout mcallerid_contactinfo;
	private TextView mcallerid_callername;
	private TextView  mcallerid_callercompany;
	private TextView  mcontactbadge_phone;
	private TextView  mcallerid_areacodelocation;
	
	private ImageView mcontactbadge_picture;
	/**
	 * Text of the first company entry (data1) shown under the name.
	 */
	private String mOrganization_out;
	/**
	 * Area-code location text; it is only reassigned when a favourite number exists, so otherwise
	 * it keeps the value from an earlier initheader call on this instance.
	 */
	private String mlocation_Str;
	
 	private ImageButton mcontactbadge_bottom_sms;
	private ImageButton mcontactbadge_bottom_email; 
	private ImageButton mcontactbadge_bottom_viewcontact; 
	private ImageButton mcontactbadge_bottom_map; 
	private ImageButton mcontactbadge_bottom_website; 
	private ImageButton contactbadge_dial;
	
	private Gallery mgallery_buttons;
	/**
	 * Static bitmap. onCreate clears the reference and onDestroy recycles only the bitmap this
	 * instance decoded, kept in mOwnCallerBitmap.
	 */
	private static Bitmap mbitmap_for_caller = null;
	/**
	 * Captured in doFill right after initPhotoBackground, so it holds exactly the bitmap this
	 * instance decoded and lets onDestroy recycle that bitmap and no other.
	 */
	private Bitmap mOwnCallerBitmap = null;
	/**
	 * File URI of a full-size picture; onCreate resets it, and when it is non-null
	 * initPhotoBackground decodes a thumbnail from it instead of using mbitmap_for_caller.
	 */
	private static Uri mHDPicURI = null;

	
	/**
	 * Static switch between group mode and contact mode; onCreate sets it only when the intent has
	 * extras, otherwise the previous value stays.
	 */
	private static boolean bIsShowingGroup =  false;
	protected boolean mIsKnownContact;
	private long[] data;
	protected int bhdphotostatus = 2;
	protected static final String TABID_PROFILE = "TABID_PROFILE";
	protected static final String TABID_HISTORY = "TABID_HISTORY";
	
	  @Override
		protected void onStart() { 
		   // Reports the start to the analytics tracker; paired with activityStop in onStop.
		   EasyTracker.getInstance(this).activityStart(this);
		   super.onStart();
		  }

		  @Override
		protected void onStop() {
		   EasyTracker.getInstance(this).activityStop(this);
		   super.onStop();
		  }
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		try {
			// A newer badge may have replaced the static handler; clearing it only when it is ours
			// keeps that instance's completion message from being dropped, and clearing ours
			// before quitting the worker makes a reload that is still running drop its message
			// instead of touching these views.
			if (mUIthreadHandler == mOwnUIthreadHandler) {
				mUIthreadHandler = null;
			}
			if(handlerThread != null) {
				// Quitting the looper discards runnables not yet started; handler_DB is nulled so
				// doFill would build a new worker if called again.
				handlerThread.quit();
				handlerThread = null;
			}
			handler_DB = null;
			if (mUIthreadHandler == mOwnUIthreadHandler) {
				mUIthreadHandler = null;
			}
			if (mThumbNailPhoto != null) {
	        	if (mcontactbadge_picture!=null) {
	        		// Reset the ImageView first so it never tries to draw the bitmap recycled on
	        		// the next line.
	        		mcontactbadge_picture.setImageResource(R.drawable.ic_contact_picture);
	        	}
		        mThumbNailPhoto.recycle();
		        mThumbNailPhoto = null;
	        }
			// Recycle only the bitmap this instance decoded; the static is cleared only while it
			// still points at that bitmap, so a newer instance's picture is left alone.
			if ((mOwnCallerBitmap!=null) && (!mOwnCallerBitmap.isRecycled())) {
				mOwnCallerBitmap.recycle();
				if (mbitmap_for_caller == mOwnCallerBitmap) {
					mbitmap_for_caller = null;
				}
			} 		
			System.gc();
		} catch (Exception e) {
			LogPrint.LogException(TAG,e);
		}
			// Kept outside the try so the superclass teardown runs even when cleanup throws an
			// Exception.
			super.onDestroy();
	}
	
	/**
	 * Order matters here: the worker handler must exist before initContactDetails posts to it,
	 * mUIthreadHandler must be set before the worker can call SendMessageToUIThread, and
	 * mOwnCallerBitmap must be read after initPhotoBackground has decoded the picture. The header
	 * and bottom bar are first drawn from the extras alone and are drawn again when the reload
	 * finishes.
	 */
	private void doFill() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("mythread_contactdetail");
			handlerThread.start();
		}
		
		if (handler_DB == null) {
			// Bound to the worker's looper, so runnables posted through handler_DB run off the UI
			// thread.
			handler_DB = new Handler((handlerThread.getLooper()));
		}
		
		// Built without a looper argument, so it binds to the thread running doFill (the main
		// thread, via onCreate) and handleMessage may touch views.
		mUIthreadHandler = new Handler() {
	         @Override
	         public void handleMessage(Message msg) {
	        	 try {
	        		 String message = (String)msg.obj;
	        		 if (message != null) {
	        			 LogPrint.LogOut(TAG,"REviced Message +" + message);
	        			 
	        			 // Only the completion message triggers a redraw; any other string is just
	        			 // logged.
	        			 if (message.equals(MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED)) {
	        				 initheader();	        				 
	        				 initBottombar();
	        			 }
	        		 }
	        	 } catch (Exception e) {
	        		 LogPrint.LogException(TAG,e);
	        	 }
	         }
	         
		};
		

		// Remembered so onDestroy can tell whether the static handler still belongs to this
		// instance.
		mOwnUIthreadHandler = mUIthreadHandler;
		// Posts the database read and returns at once; the photo and header below use the extras
		// without waiting for it.
		initContactDetails();
		initPhotoBackground(self);
		mOwnCallerBitmap = mbitmap_for_caller;
		initheader();
		initdialbar();
		initBottombar();
		
	}
	
	/**
	 * Hides the dial button for groups. For a contact, a click dials the favourite number
	 * directly, or opens the number chooser with operation code 1 when there is no favourite, and
	 * in both cases then closes the badge.
	 */
	private void initdialbar() {
		contactbadge_dial = (ImageButton)self.findViewById(R.id.contactbadge_dial);
		if (contactbadge_dial != null) {
			if (bIsShowingGroup) {
				contactbadge_dial.setVisibility(View.GONE);
			}
			else
			{
				contactbadge_dial.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {	
						if (map!=null) {
							if (map.favoritephonenumber!=null) {
								Common.OP_dialnumberdirectly(self, map.favoritephonenumber,-1);
							}
							else
							{								
								Common.ask_forItemListForOperations(self, map, 1,null,2,true);
							}
						}
						
						// isFinishing guards against finishing twice if the chooser has already
						// ended the activity.
						if (!self.isFinishing())
			            {
							self.finish();
			            }
					}
				});
			}

		}
		
	}
	
    /**
     * Picks the picture source and stores it in the statics: mHDPicURI for a full-size file, or
     * mbitmap_for_caller for a decoded bitmap. Returns true only when a local full-size file was
     * found; initPhotoBackground ignores the return value and reads the statics. Any Exception is
     * logged and gives false.
     */
    private boolean initializePhotoBitmap(Context context) {
    	try {
    		LogPrint.LogOut(TAG,"contact is found , start to initializePhotoBitmap");
    		// Cleared first so a bitmap left by an earlier instance is never shown for this
    		// contact.
    		mbitmap_for_caller = null;
        	boolean uselocalHD = false;
		   	if (bIsShowingGroup == true) {
		    	 // Without storage the group path sets nothing, so both statics stay null and
		    	 // initPhotoBackground shows the placeholder.
		    	 if (!ImageManager.hasStorage()) {
			         uselocalHD = false;			         
			    }
		    	else
		        {
		    		long groupId = groupitem.groupId;
			    	// The group's own picture file is named from its id, for example groupId 12
			    	// gives HD_GROUP12.png in the fixed directory; failing that, the shared
			    	// default caller picture is tried.
			    	String filepath = "/sdcard/rocketdial/HD_GROUP" + groupId +".png";

			    	File file = new File(filepath); 
			    	mHDPicURI = null;
			    	if (file.exists()) {
			    		mHDPicURI = Uri.fromFile(file);	    		
			    	}
			    	else
			    	{
			    		filepath = "/sdcard/rocketdial/CallerID_Default.png";
			    			
				    	File file1 = new File(filepath); 
				    	if (file1.exists()) {
				    		mHDPicURI = Uri.fromFile(file1);
				    	}
			    	}
	
			    	if (mHDPicURI != null) {
			    		uselocalHD = true;
			    	}
			    	else
			    	{
			    		uselocalHD = false;
			    	
			    		boolean isJellyBeanAbove = false;
						int osversion = android.os.Build.VERSION.SDK_INT;
						// API level 16 or higher enables the high-resolution decode from the
						// contacts database.
						if (osversion>=16) {
							isJellyBeanAbove = true;
						}
				    
				    	if (isJellyBeanAbove == true) {
				    		mbitmap_for_caller = ContactData.getInstance(context).DB_decodeHDBitmaponJellyBean(context, map.contactid);
				    	}
				    	
				    	if (mbitmap_for_caller == null) {
				    		// Last resort, so in group mode with storage there is always a bitmap
				    		// when no file was found.
				    		mbitmap_for_caller = BitmapFactory.decodeResource(context.getResources(),R.drawable.callerdefault);
				    	}
			    	} // End of mHDPicURI != null         	    			    	
		        } // End of ImageManager.hasStorage()
		   	
		   	}
		   	else
		   	{
		   		if (!ImageManager.hasStorage()) {
			         uselocalHD = false;
			         
			    } else {
			    	 // Asks ContactPhotoLoader for a full-size picture URI of the contact; only a
			    	 // non-null result sets uselocalHD.
			    	 mHDPicURI = ContactPhotoLoader.getHDPhotoURI(context, map.contactid);
			    	 
			    	 if (mHDPicURI != null) {
				    		uselocalHD = true;
				     }  else {
				    		uselocalHD = false;
				     }    	    			    	
			    }
		   		
		   		
		        if (map.photo_id != 0) { // if the contact does have a photo thumbnail, then query and unzip and save to bitmap;
		        
		         // The database is decoded only when no full-size file exists, so a file always
		         // takes precedence over a stored photo.
		         if (uselocalHD == false) {
		        	 boolean isJellyBeanAbove = false;
					 int osversion = android.os.Build.VERSION.SDK_INT;
					 if (osversion>=16) {
						isJellyBeanAbove = true;
					 }
		        	 if (isJellyBeanAbove == true) {
		        		mbitmap_for_caller = ContactData.getInstance(context).DB_decodeHDBitmaponJellyBean(context, map.contactid);		        		
		        		if (mbitmap_for_caller == null) {
		        			DisplayMetrics metrics = new DisplayMetrics();
			                self.getWindowManager().getDefaultDisplay().getMetrics(metrics);

				            final int height = metrics.heightPixels;
				            final int width = metrics.widthPixels;
				            // Passes the longer screen side as the size, for example 1280 on a
				            // 720x1280 screen, so the picture covers the screen in either
				            // orientation.
				            mbitmap_for_caller = ContactData.getInstance(context).DB_loadPhotosFromDatabaseOnPhotoId(context, map.photo_id, Math.max(width, height));
		        		}
		        	 }
		        	 else
					 {
						 final DisplayMetrics metrics = new DisplayMetrics();
			             self.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			             final int height = metrics.heightPixels;
			             final int width = metrics.widthPixels;
			             mbitmap_for_caller = ContactData.getInstance(context).DB_loadPhotosFromDatabaseOnPhotoId(context, map.photo_id, Math.max(width, height));
					 }		        	 
		         } 
		     }
		   	 else
		   	 {
		   		// A contact without a photo id leaves the bitmap null, which sends it to the
		   		// fallback chain below.
		   		mbitmap_for_caller = null;
		   	 }
		   	
		   	
		     // Fallback for a contact with neither a file nor a decoded photo: the default caller
		     // picture file, then the high-resolution decode on API 16+, then the bundled default
		     // drawable.
		     if (mHDPicURI == null && mbitmap_for_caller == null) {
		    	 
		    	 String filepath = "/sdcard/rocketdial/CallerID_Default.png";	    	
		    	 File file1 = new File(filepath); 
			    if (file1.exists()) {
			    	mHDPicURI = Uri.fromFile(file1);
			    }
		    	 
		    	 if (mHDPicURI == null) {
			    	 boolean isJellyBeanAbove1 = false; 
			    	 int ototversion = android.os.Build.VERSION.SDK_INT;
			    	 if (ototversion>=16) {
				    	 isJellyBeanAbove1 = true;
			    	 }
			    	 if (isJellyBeanAbove1 == true) {
			    		mbitmap_for_caller = ContactData.getInstance(context).DB_decodeHDBitmaponJellyBean(context, map.contactid);
			    	 }
			    	 if (mbitmap_for_caller == null) {
			    		mbitmap_for_caller = BitmapFactory.decodeResource(context.getResources(),R.drawable.callerdefault);	 
			    	 }
		    	 }
		     }
		   	}
		     
		     return uselocalHD;
    	} catch (Exception e) {
    		LogPrint.LogException(TAG,e);
    	}	
    	
    	return false;
	}
    
	/**
	 * Applies the picture with this precedence: thumbnail from mHDPicURI, then mbitmap_for_caller,
	 * then the placeholder, using the skin's drawable when a skin is loaded. An Exception or
	 * OutOfMemoryError outside the thumbnail decode also ends in the placeholder.
	 */
	private void initPhotoBackground(Context context) {
		try {
			initializePhotoBitmap(context);	             		     
		    mcontactbadge_picture = ((ImageView)findViewById(R.id.contactbadge_picture)); 	
			     
		    if (mHDPicURI != null) {
		    	try {
				    	if (mHDPicURI != null) {
				    	// 800 is passed to ContactPhotoLoader as the size limit of the decoded
				    	// thumbnail.
				    	final int maxsize = 800;  			
			            mThumbNailPhoto = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, mHDPicURI, maxsize, false);
				    	}
				    	if (mThumbNailPhoto != null) {
				    		mcontactbadge_picture.setImageBitmap(mThumbNailPhoto);
				    	}
		    	} catch (OutOfMemoryError e) {
		    		;
		    	}
			} else if (mHDPicURI == null && mbitmap_for_caller != null) {
				mcontactbadge_picture.setImageBitmap(mbitmap_for_caller);
			} else {
				if (mSkinResource != null) {
					mcontactbadge_picture.setImageDrawable(mSkinResource.getDrawable(R.drawable.ic_contact_picture));
				} else {		
					mcontactbadge_picture.setImageResource(R.drawable.ic_contact_picture);
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG,e);
			if (mSkinResource != null) {
				mcontactbadge_picture.setImageDrawable(mSkinResource.getDrawable(R.drawable.ic_contact_picture));
			} else {		
				mcontactbadge_picture.setImageResource(R.drawable.ic_contact_picture);
			}
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG,"Out of memory");
			if (mSkinResource != null) {
				mcontactbadge_picture.setImageDrawable(mSkinResource.getDrawable(R.drawable.ic_contact_picture));
			} else {		
				mcontactbadge_picture.setImageResource(R.drawable.ic_contact_picture);
			}
		}
	}
	
	/**
	 * Runs twice: once from doFill with only the extras, then on the UI thread after the reload.
	 * Views are looked up again on each call. Group mode shows only the group title; contact mode
	 * shows name, company, formatted number and area-code location.
	 */
	private void initheader() {
		LogPrint.LogOut(TAG,"Start to initialize header");
		mcallerid_areacodelocation = (TextView) findViewById(R.id.contactbadge_areacodelocation);
		mcallerid_contactinfo = (LinearLayout) findViewById(R.id.contactbadge_contactinfo);
		if (mcallerid_contactinfo == null) {
			LogPrint.LogOut(TAG,"mcallerid_contactinfo is NULL");
		}
		mcallerid_callercompany = (TextView) findViewById(R.id.contactbadge_company);
		if (mcallerid_callercompany == null) {
			LogPrint.LogOut(TAG,"mcallerid_callercompany is NULL");
		}
		
		mcontactbadge_phone = (TextView) findViewById(R.id.contactbadge_phone);
		if (mcontactbadge_phone == null) {
			LogPrint.LogOut(TAG,"mcallerid_callercompany is NULL");
		}
		
		mcallerid_callername = (TextView) findViewById(R.id.contactbadge_name);
		if (mcallerid_callername == null) {
			LogPrint.LogOut(TAG,"mcallerid_callername is NULL");
		}
		mcallerid_callername.setFocusable(true);
		
	    if (bIsShowingGroup ==false) {
	    	// When the contact is absent, the info block stays visible but the name and number
	    	// lines are hidden.
	    	if (map == null) {
	    		LogPrint.LogOut(TAG,"The contact is NULL");
	    	   	  mcallerid_contactinfo.setVisibility(View.VISIBLE);		  
	    		  mcontactbadge_phone.setVisibility(View.GONE);
	    		  mcallerid_callername.setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    	   	  LogPrint.LogOut(TAG,"The contact is not NULL, map.displayname = "+map.displayname);
	    	   	  mcallerid_contactinfo.setVisibility(View.VISIBLE);		  
	    		  mcallerid_callername.setVisibility(View.VISIBLE);
	    		  mcallerid_callername.setText(map.displayname);
	    		  mcontactbadge_phone.setVisibility(View.VISIBLE);
	    	}
	    }
	    else
	    {
	    	mcallerid_contactinfo.setVisibility(View.VISIBLE);		  
		    mcallerid_callername.setVisibility(View.VISIBLE);
		    // Group mode reuses the name view for the group title and hides the phone line.
		    mcallerid_callername.setText(groupitem.groupTitle);
		    mcontactbadge_phone.setVisibility(View.GONE);    	
	    }

	    if (bIsShowingGroup ==false) {
			if (map!=null && map.companyinfolist!=null && map.companyinfolist.size()!=0) {
					
					// Only the first company entry is shown, and only after the reload has filled
					// companyinfolist.
					mOrganization_out = map.companyinfolist.get(0).data1;
					
					mcallerid_callercompany.setText(mOrganization_out);
					mcallerid_callercompany.setVisibility(View.VISIBLE);

				}
				else
				{
					mcallerid_callercompany.setVisibility(View.GONE);
				}
		
			
			if (map!=null && map.favoritephonenumber!=null) {
				
				// The favourite number is formatted by Common according to the phone format type
				// that readPreference set.
				String phonnumbershown = Common.util_format_PhoneNumber_On_Area(map.favoritephonenumber, true,true);
				

					mcontactbadge_phone.setText(phonnumbershown);
					mcontactbadge_phone.setVisibility(View.VISIBLE);

				}
				else
				{
					mcontactbadge_phone.setVisibility(View.GONE);
				}
	    }
	    
		if (bIsShowingGroup ==false) {
			// AreaCodeData is configured lazily, from the country index set by readPreference: 0
			// maps to USA, 1 to UK, 2 to CHINA. The location string is computed on every call.
			if (AreaCodeData.bConfigured == false) {
				if (RD_Configuration.m_Config_CountryForAreacode == 0) {
					AreaCodeData.setConfigure(self, "USA");
				}
				else if (RD_Configuration.m_Config_CountryForAreacode == 1) {
					AreaCodeData.setConfigure(self, "UK");
				}
				else if (RD_Configuration.m_Config_CountryForAreacode == 2){
					AreaCodeData.setConfigure(self, "CHINA");
				}
			}
			
			if (map!=null && map.favoritephonenumber!=null) {
				mlocation_Str = AreaCodeData.getShowStrOnPhoneNumber(self, map.favoritephonenumber);
			}
			
			// The location line is shown only for a non-null, non-empty string; otherwise it is
			// hidden.
			if (mlocation_Str != null && (mlocation_Str == null || !mlocation_Str.equals(""))) {
				mcallerid_areacodelocation.setText(mlocation_Str);
				mcallerid_areacodelocation.setVisibility(View.VISIBLE);
			}
			else
			{
				mcallerid_areacodelocation.setVisibility(View.GONE);
			}

		}
		else
		{
			mcallerid_areacodelocation.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Group mode hides all five buttons. For a contact, each button appears only when its list is
	 * non-empty, except view-contact, which always appears; visible buttons get the wave_scale
	 * animation and a click that starts the action and closes the badge. On the first call the
	 * lists hold only what the shared Contact already had, so buttons can appear only after the
	 * reload's second call, which also replaces the listeners.
	 */
	private void initBottombar() {
		try {

		if (map != null) {
			mcontactbadge_bottom_email =(ImageButton)findViewById(R.id.contactbadge_bottom_email);
			mcontactbadge_bottom_sms =(ImageButton)findViewById(R.id.contactbadge_bottom_sms);
			mcontactbadge_bottom_viewcontact =(ImageButton)findViewById(R.id.contactbadge_bottom_viewcontact);
			mcontactbadge_bottom_map =(ImageButton)findViewById(R.id.contactbadge_bottom_map);
			mcontactbadge_bottom_website =(ImageButton)findViewById(R.id.contactbadge_bottom_website);
		
			if (bIsShowingGroup == true) {
				
				mcontactbadge_bottom_email.setVisibility(View.GONE);
				mcontactbadge_bottom_sms.setVisibility(View.GONE);
				mcontactbadge_bottom_viewcontact.setVisibility(View.GONE);
				mcontactbadge_bottom_map.setVisibility(View.GONE);
				mcontactbadge_bottom_website.setVisibility(View.GONE);
			}
			else
			{
				// SMS is offered whenever the contact has any number; the click sends to the
				// favourite number directly or opens the chooser with operation code 5.
				if ((map.phonenumberlist != null) && (map.phonenumberlist.size()>0)) {
		   	    		 mcontactbadge_bottom_sms.setVisibility(View.VISIBLE);
		   	    		 Animation wavescale = AnimationUtils.loadAnimation(self,R.anim.wave_scale);
		   	    		 mcontactbadge_bottom_sms.startAnimation(wavescale);
		   	    		 mcontactbadge_bottom_sms.setOnClickListener(new OnClickListener() {
		   	 				@Override
		   	 				public void onClick(View v) {
				 				if (map.favoritephonenumber!=null) {
						    		Common.OP_sendSMSdirectly(self, map.favoritephonenumber);
						    		
						    		// The direct send finishes here; the check at the end of the
						    		// click then sees isFinishing and does not finish again.
						    		if (!self.isFinishing())
					                {
										self.finish();
					                }
				    			 }
				    			 else
				    			 {
				    				
				    				 Common.ask_forItemListForOperations(self, map, 5,null,2,true);
				    			 }
		   	 					
		   	 					if (!self.isFinishing())
				                {
									self.finish();
				                }
		   	 				}
		   	 			});
		    		}
		    		else
		    		{
		    			 mcontactbadge_bottom_sms.setVisibility(View.GONE);
		    		}
					
					
					
					 if (map!=null && map.emailinfolist != null && map.emailinfolist.size()> 0) {
			    	    		 mcontactbadge_bottom_email.setVisibility(View.VISIBLE);
			    	    		 Animation wavescale = AnimationUtils.loadAnimation(self,R.anim.wave_scale);
			        	    	 mcontactbadge_bottom_email.startAnimation(wavescale);
			        	    	 mcontactbadge_bottom_email.setOnClickListener(new OnClickListener() {
			        	 				public void onClick(View v) {
			        	 					boolean exitActivity = true;
			        	 					// The email, map and website buttons all call the
			        	 					// shared chooser with their own operation code and
			        	 					// flag value, and ask it to exit the activity.
			        	 					Common.ask_forItemListForOperations(self, map, 38, null, 4,exitActivity);
			        	 					
			        	 					if (!self.isFinishing())
			     			                {
			     								self.finish();
			     			                }
			        	 				}
			        	 			});
			    	    	  }
			    	    	 else
			    	    	 {
			    	    		 mcontactbadge_bottom_email.setVisibility(View.GONE);
			    	    	 }
					 
					 

			    	      if (map!=null) {
			    	    		 mcontactbadge_bottom_viewcontact.setVisibility(View.VISIBLE);
			    	    		 Animation wavescale = AnimationUtils.loadAnimation(self,R.anim.wave_scale);
			        	    	 mcontactbadge_bottom_viewcontact.startAnimation(wavescale);
			        	    	 mcontactbadge_bottom_viewcontact.setOnClickListener(new OnClickListener() {
			        	 				public void onClick(View v) {
			        	 					Intent intent_view =
											    new Intent(ACTION_VIEW, 
											            Uri.parse(ContactsContract.Contacts.CONTENT_URI + "/" + map.contactid));
											          try
											          {
											        	  // The badge finishes right after starting the
											        	  // contact viewer with request code 5.
											        	  self.startActivityForResult(intent_view, 5);
											        	  
											        	  if (!self.isFinishing())
										                  {
															  self.finish();
										                  }
											            } catch (Exception e) {
											              LogPrint.LogException(TAG,e);
											            }
			        	 				}
			        	 			});
			    	    	  }
			    	    	 else
			    	    	 {
			    	    		 mcontactbadge_bottom_viewcontact.setVisibility(View.GONE);
			    	    	 }
					 
			    	      if (map!=null&& map.addressinfolist != null && map.addressinfolist.size() > 0) {
			    	    		 mcontactbadge_bottom_map.setVisibility(View.VISIBLE);
			    	    		 Animation wavescale = AnimationUtils.loadAnimation(self,R.anim.wave_scale);
			        	    	 mcontactbadge_bottom_map.startAnimation(wavescale);
			        	    	 mcontactbadge_bottom_map.setOnClickListener(new OnClickListener() {
			        	 				public void onClick(View v) {
			        	 					boolean exitActivity = true;
			        	 					Common.ask_forItemListForOperations(self, map, 36, null, 8,exitActivity);
			        	 					if (!self.isFinishing())
			    	                        {
			    		    					self.finish();
			    	                        }
			        	 					
			        	 				}
			        	 			});
			    	    	  } else {
			    	    		 mcontactbadge_bottom_map.setVisibility(View.GONE);
			    	    	  }
					 
			    	      if (map!=null&& map.websiteinfolist != null && map.websiteinfolist.size() > 0) {
			    	    		 mcontactbadge_bottom_website.setVisibility(View.VISIBLE);
			    	    		 Animation wavescale = AnimationUtils.loadAnimation(self,R.anim.wave_scale);
			        	    	 mcontactbadge_bottom_website.startAnimation(wavescale);
			        	    	 mcontactbadge_bottom_website.setOnClickListener(new OnClickListener() {
			        	 				public void onClick(View v) {
			        	 					boolean exitActivity = true;
			        	 					Common.ask_forItemListForOperations(self, map, 37, null, 128,exitActivity);
			        	 					if (!self.isFinishing())
			     			                {
			     								self.finish();
			     			                }
			        	 				}
			        	 			});
			    	    	  } else {
			    	    		 mcontactbadge_bottom_website.setVisibility(View.GONE);
			    	    	  }
			}
		}
		}catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "initBottomBar Out of Memroy !!!! ");
			System.gc();
		}
	}
	
	/**
	 * Builds one Operation per action channel the contact has, in this order: phones (type 0),
	 * emails (1), an entry of type 2 that is always added with no data, addresses (3) and websites
	 * (4). An empty or null list adds nothing; an Exception stops the list where it failed.
	 */
	private ArrayList<Operation> buildoperationlist()
	{
		ArrayList<Operation> oplist = new ArrayList<Operation>();
		
		try {
		if (map.phonenumberlist != null && (map.phonenumberlist.size()!=0))
		{
			Operation op1 = new Operation();
			op1.action_data = map.phonenumberlist;
			op1.actiontype=0;
			oplist.add(op1);
		}
		
		if (map.emailinfolist != null && (map.emailinfolist.size()!=0)) 
		{
			Operation op2 = new Operation();
			op2.action_data = map.emailinfolist;
			op2.actiontype=1;
			oplist.add(op2);
		}
		
		Operation op3 = new Operation();
		op3.actiontype=2;
		oplist.add(op3);
		
		if (map.addressinfolist != null && (map.addressinfolist.size()!=0)) 
		{
			Operation op4 = new Operation();
			op4.action_data = map.addressinfolist;
			op4.actiontype=3;
			oplist.add(op4);
		}
		
		if (map.websiteinfolist != null && (map.websiteinfolist.size()!=0)) 
		{
			Operation op5 = new Operation();
			op5.action_data = map.websiteinfolist;
			op5.actiontype=4;
			oplist.add(op5);
		}
		}
		catch (Exception e) {
			LogPrint.LogException(TAG,e);
		}
		
		return oplist;
	}
	
	
		
	
	/**
	 * Must be called after handler_DB exists. The posted runnable updates the shared Contact in
	 * place from the database by its contactid, then sends the completion message that makes the
	 * UI thread redraw the header and bottom bar.
	 */
	private void initContactDetails() {
		LogPrint.LogOut(TAG,"In Function initContactDetails ");
		      handler_DB.post(new Runnable(){
				public void run(){
					LogPrint.LogOut(TAG,"Start to initialize Contact Details");
		        	// Local copy of the static reference; it is the same object the UI thread
		        	// reads.
		        	Contact map = FSContactBadge.map;
		        	
		        	 ContactData.getInstance(self).DB_UpdateContactData_onContactID(self,map,map.contactid,0L);
							
					LogPrint.LogOut(TAG,"Read Contact Data successfully ");
					// The message is silently dropped when the static handler is null, for example
					// after onDestroy has cleared it.
					SendMessageToUIThread(MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED);

				}
		      });
	}
	
	public static final String SMS_URI_ALL = "content://sms/";
	/**
	 * Handler bound to the worker thread; created in doFill and nulled in onDestroy.
	 */
	private Handler handler_DB;

	/**
	 * Worker thread started lazily in doFill and quit in onDestroy.
	 */
	private HandlerThread handlerThread;
	/**
	 * Reference to this activity used inside listeners and runnables; onCreate assigns it again.
	 */
	private FSContactBadge self = this;
	/**
	 * Static, so it points at the latest instance's handler. onDestroy nulls it only while it is
	 * still this instance's handler.
	 */
	public static Handler mUIthreadHandler;
	/**
	 * This instance's own UI handler, compared with the static one in onDestroy.
	 */
	private Handler mOwnUIthreadHandler;


	/**
	 * Steps run in order: window feature, clearing the picture statics, preferences, orientation
	 * lock, extras, layout, then doFill. An Exception after the preferences is logged, and the
	 * rest of the steps is skipped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		// Has to come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Clears the static picture state so the previous badge's picture is not reused.
		mbitmap_for_caller = null;
		mHDPicURI = null;
		readPreference(self);
		
		// When auto-rotation is off, the orientation is fixed; the later NOSENSOR request is the
		// one left in effect.
		if (RD_Configuration.b_Config_EnableAutoRotation == false) {			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR); 
		}
		
		try {
			Intent intent = getIntent();
			Bundle b = intent.getExtras();
			
			if (b != null) { 
				try{
					// getInt returns 0 when the key is missing, and the string extras return null.
					map.contactid = b.getInt("CONTACTID");
					map.favoritephonenumber = b.getString("FAVORITEPHONENUMBER");
					map.lookupkey = b.getString("LOOKUPKEY");
					// The photo id is looked up on the UI thread from the contact id and narrowed
					// to int.
					map.photo_id = (int)ContactData.getInstance(self).Wrapper_Photo_GetPhotoIdOnContactId(self, map.contactid); 
					map.displayname = b.getString("CONTACT_DISPLAYNAME");
					// A missing or zero GROUP_ID means contact mode; group mode takes its title
					// from the same CONTACT_DISPLAYNAME extra.
					int groupid = b.getInt("GROUP_ID");
					
					 if (groupid != 0) {
				    		 bIsShowingGroup = true;
				    		 groupitem.groupId = groupid;
				    		 groupitem.groupTitle = b.getString("CONTACT_DISPLAYNAME");
				    	}
				    	else
				    	 {
				    		 bIsShowingGroup = false;
				    	 }
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
		}
			
		LogPrint.LogOut(TAG,"Got Contact ID = " + map.contactid +	" Lookup key = " + map.lookupkey + " PhotoId =" + map.photo_id  +  "  name= " + map.displayname + "  phone " + map.favoritephonenumber);
		
		// The layout has to be set before doFill, whose init methods look up views by id.
		setContentView(R.layout.contactviewer_fullscreen);
		
		doFill();
		
		
	} catch (Exception e) {
		
		LogPrint.LogException(TAG,e);
	}
		
	}
	
	//Reading the preferences
			private void readPreference(Context context) {

				// Copies the preferences into the static RD_Configuration fields used while
				// formatting numbers and looking up area codes. An Exception stops reading at that
				// point, and the fields not yet read keep their previous values.
				try {
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
					// Defaults to "0", meaning the format is picked from the locale.
					String phoneformattype = settings.getString("phonenumber_format", "0");
					
					// The "0" preference means the format is chosen from the locale language: en
					// gives 1, zh gives 5, ru gives 2, uk gives 3, tw gives 6, and any other
					// language gives 0.
					if (phoneformattype != null && phoneformattype.equals("0")) {
						RD_Configuration.m_Config_phoneformattype = 0;
						
						Resources resource = context.getResources();
						Configuration cf = resource.getConfiguration();
			 
						Locale cur = cf.locale;
						if (cur.getLanguage().equals("en")) {
							LogPrint.LogOut(TAG,"The Locale is ENGLISH");
							
							RD_Configuration.m_Config_phoneformattype = 1;
							
						} else if (cur.getLanguage().equals("zh")) {
							LogPrint.LogOut(TAG,"The Locale is CHINESE");
							
							RD_Configuration.m_Config_phoneformattype = 5;
										
						} else if (cur.getLanguage().equals("ru")) {
							LogPrint.LogOut(TAG,"The Locale is RUSSIAN");
							
							RD_Configuration.m_Config_phoneformattype = 2;
							
						} else if (cur.getLanguage().equals(("uk"))) {
							LogPrint.LogOut(TAG,"The Locale is UKRAINE");
							
							RD_Configuration.m_Config_phoneformattype = 3;
							
						}else if (cur.getLanguage().equals(("tw"))) {
							LogPrint.LogOut(TAG,"The Locale is TAIWAN");
							
							RD_Configuration.m_Config_phoneformattype = 6;
						} 
						else if (cur.getLanguage().equals(("uk"))) {
							LogPrint.LogOut(TAG,"The Locale is UKRAINE");							
							RD_Configuration.m_Config_phoneformattype = 3;
						}	 
						else
						{
							LogPrint.LogOut(TAG,"The Locale is OTHER");
							RD_Configuration.m_Config_phoneformattype = 0;
						}
					}
					else if (phoneformattype!= null && phoneformattype.equals("1"))
					{
						RD_Configuration.m_Config_phoneformattype = 1;
					}
					else if (phoneformattype!= null && phoneformattype.equals("2"))
					{
						RD_Configuration.m_Config_phoneformattype = 2;
					}
					else if (phoneformattype!= null && phoneformattype.equals("3"))
					{
						RD_Configuration.m_Config_phoneformattype = 3;
					}
					else if (phoneformattype!= null && phoneformattype.equals("4"))
					{
						RD_Configuration.m_Config_phoneformattype = 4;
					}
					else if (phoneformattype!= null && phoneformattype.equals("5"))
					{
						RD_Configuration.m_Config_phoneformattype = 5;
					}
					else if (phoneformattype!= null && phoneformattype.equals("6"))
					{
						RD_Configuration.m_Config_phoneformattype = 6;
					}
					else if (phoneformattype!= null && phoneformattype.equals("7"))
					{
						// Type 7 also restores the saved custom format and rebuilds the number
						// pattern table before it is used.
						RD_Configuration.m_Config_phoneformattype = 7;
						
						PhoneNumFormatUtil.restoreFormat(this);
						PhoneNumFormatUtil.initializeNumberPatternHash();
					}
					
					// These three settings are copied as they are; both flags default to true.
					RD_Configuration.b_Config_SupportRestrictedContactDB = settings.getBoolean("checkbox_support_facebook_contacts", true);
					RD_Configuration.b_Config_Use24hourformat = settings.getBoolean("checkbox_use24hourformat", true);
					RD_Configuration.m_Config_calllogdateformat = settings.getString("calllogdateformat", "1");
					
					// With the switch off, area codes are turned off in call history and the
					// country index keeps its previous value.
					RD_Configuration.m_Config_parent_showusareacode_primaryswitch = settings.getBoolean("parent_checkbox_showusareacode_switch", true);
					if (RD_Configuration.m_Config_parent_showusareacode_primaryswitch == false) {
						RD_Configuration.m_Config_showUSareaCodeinCallHistory = false;
					}
					else
					{
						// Maps the stored choice to the country index that initheader reads, for
						// example "2" gives 1, which configures area codes for the UK; any unknown
						// value gives 0.
						String tempcountry = settings.getString("areacode_country_selection", "1");
						if (tempcountry.equals("1")) {
							RD_Configuration.m_Config_CountryForAreacode = 0;
						}
						else if (tempcountry.equals("2")) {
							RD_Configuration.m_Config_CountryForAreacode = 1;
						}
						else if (tempcountry.equals("3")) {
							RD_Configuration.m_Config_CountryForAreacode = 2;
						}
						else
						{
							RD_Configuration.m_Config_CountryForAreacode = 0;
						}
						
					}
					
					
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
				
			}
	
	/**
	 * Called from the worker thread; the message comes from the handler's pool and carries the
	 * string in obj, and with no handler it is dropped.
	 */
	protected void SendMessageToUIThread(String message){
		
		if (mUIthreadHandler!=null) {
			 Message childMsg = mUIthreadHandler.obtainMessage();
			 childMsg.obj = message;
			 mUIthreadHandler.sendMessage(childMsg);
			
		}
		
	}
	
	 protected void updateOnDBChange(){
		 
	}
	 
	 @Override
		public void onLowMemory() {
			System.gc();
			super.onLowMemory();
		}
	 
	 /**
	  * Acts only when earlystage is true. Builds the skin resource from the app's resources; skin
	  * "1" uses the app's own resources, "2" to "9" each load a fixed external theme package, and
	  * any other value loads the user-selected package and passes it to LoadThemeConfigurations.
	  * Each built-in skin also sets the platform theme, the dark or light style and, unless
	  * customised, the default list and alphabet bar colours.
	  */
	 private void initApplicationTheme(boolean earlystage) {
			try {
				if (earlystage == true) {
					mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources()
							.getDisplayMetrics(), getResources().getConfiguration());

					mSkinResource.setBaseResource(getResources());
					mSkinResource.setCurrentResource(self.getResources(), null);

					// The divider colour is reset for every skin; only skin "6" gives it a colour.
					RD_Configuration.mListViewDividerColor = -1;

					if (RD_Configuration.m_Config_SkinUsed.equals("1")) {
						mSkinResource.setCurrentResource(self.getResources(), null);
						self.setTheme(android.R.style.Theme_DeviceDefault);
						bThemeStype = 1;

						if (RD_Configuration.b_Config_UseCumstomizedColorForContactItem == false) {
							// default color field for list item
							if (bThemeStype == 1) { // Dark Theme
								RD_Configuration.m_Config_ColorField_Important = 0xFFFFFFFF;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");
							} else {// Light Theme:
								RD_Configuration.m_Config_ColorField_Important = 0xFF000000;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");

							}

							// Whether text shadows are on comes from a skin string; parseBoolean
							// gives false for anything but "true", ignoring case.
							RD_Configuration.b_Config_EnableTextShadow = Boolean
									.parseBoolean(mSkinResource
											.getString(R.string.mgeneral_enabletextshadow));
						}

						if (RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar == false) {
							RD_Configuration.m_Config_AlphabetBarColor = 0xFFFFFFFF;
						}
					} else if (RD_Configuration.m_Config_SkinUsed.equals("2")) {
						String strPackagename = "inteligeen.rocketdial.theme.vitaminka";
						// createPackageContext throws when the theme package is not installed; the
						// catch below logs it, and the theme stays as far as it was set.
						mDrawableContext = self.createPackageContext(strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(mDrawableContext.getResources(),
								strPackagename);
						self.setTheme(android.R.style.Theme_DeviceDefault);
						bThemeStype = 1;

						if (RD_Configuration.b_Config_UseCumstomizedColorForContactItem == false) {
							// default color field for list item
							if (bThemeStype == 1) { // Dark Theme
								RD_Configuration.m_Config_ColorField_Important = 0xFFFFFFFF;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");
							} else {// Light Theme:
								RD_Configuration.m_Config_ColorField_Important = 0xFF000000;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");

							}
						}

						if (RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar == false) {
							RD_Configuration.m_Config_AlphabetBarColor = 0xFF000000;
						}
					} else if (RD_Configuration.m_Config_SkinUsed.equals("3")) {

						String strPackagename = "inteligeen.rocketdial.theme.origlight";

						mDrawableContext = self.createPackageContext(strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(mDrawableContext.getResources(),
								strPackagename);
						self.setTheme(android.R.style.Theme_Light);
						bThemeStype = 2;

						if (RD_Configuration.b_Config_UseCumstomizedColorForContactItem == false) {
							// default color field for list item
							if (bThemeStype == 1) { // Dark Theme
								RD_Configuration.m_Config_ColorField_Important = 0xFFFFFFFF;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");
							} else {// Light Theme:
								RD_Configuration.m_Config_ColorField_Important = 0xFF000000;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");

							}
						}

						if (RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar == false) {
							RD_Configuration.m_Config_AlphabetBarColor = 0xFF000000;
						}
					} else if (RD_Configuration.m_Config_SkinUsed.equals("4")) { // Ink painting
							
						String strPackagename = "inteligeen.rocketdial.theme.inkpainting";

						mDrawableContext = self.createPackageContext(strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(mDrawableContext.getResources(),
								strPackagename);
						self.setTheme(android.R.style.Theme_Light);
						bThemeStype = 2;

						if (RD_Configuration.b_Config_UseCumstomizedColorForContactItem == false) {
							// default color field for list item
							if (bThemeStype == 1) { // Dark Theme
								RD_Configuration.m_Config_ColorField_Important = 0xFFFFFFFF;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");
							} else {// Light Theme:
								RD_Configuration.m_Config_ColorField_Important = 0xFF000000;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");

							}
						}

						if (RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar == false) {
							RD_Configuration.m_Config_AlphabetBarColor = 0xFF000000;
						}
					} else if (RD_Configuration.m_Config_SkinUsed.equals("5")) {
						// DARK NEON BLACK
						String strPackagename = "inteligeen.rocketdial.theme.neonblack";
						mDrawableContext = self.createPackageContext(strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(mDrawableContext.getResources(),
								strPackagename);
						self.setTheme(android.R.style.Theme_DeviceDefault);
						bThemeStype = 1;

						if (RD_Configuration.b_Config_UseCumstomizedColorForContactItem == false) {
							// default color field for list item
							if (bThemeStype == 1) { // Dark Theme
								RD_Configuration.m_Config_ColorField_Important = 0xFFFFFFFF;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");
							} else {// Light Theme:
								RD_Configuration.m_Config_ColorField_Important = 0xFF000000;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");

							}
						}

						if (RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar == false) {
							RD_Configuration.m_Config_AlphabetBarColor = 0xFFFFFFFF;
						}
					} else if (RD_Configuration.m_Config_SkinUsed.equals("6")) {
						String strPackagename = "inteligeen.rocketdial.theme.ukrdark";

						mDrawableContext = self.createPackageContext(strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(mDrawableContext.getResources(),
								strPackagename);
						self.setTheme(android.R.style.Theme_Light);
						bThemeStype = 2;
						RD_Configuration.mListViewDividerColor = Color.parseColor("#d1dae1");

						if (RD_Configuration.b_Config_UseCumstomizedColorForContactItem == false) {
							// default color field for list item
							if (bThemeStype == 1) { // Dark Theme
								RD_Configuration.m_Config_ColorField_Important = 0xFFFFFFFF;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");
							} else {// Light Theme:
								RD_Configuration.m_Config_ColorField_Important = 0xFF000000;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");

							}
						}

						if (RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar == false) {
							RD_Configuration.m_Config_AlphabetBarColor = 0xFF000000;
						}
					} else if (RD_Configuration.m_Config_SkinUsed.equals("7")) {
						String strPackagename = "inteligeen.rocketdial.theme.freshlight";

						mDrawableContext = self.createPackageContext(strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(mDrawableContext.getResources(),
								strPackagename);
						self.setTheme(android.R.style.Theme_Light);
						bThemeStype = 2;

						if (RD_Configuration.b_Config_UseCumstomizedColorForContactItem == false) {
							// default color field for list item
							if (bThemeStype == 1) { // Dark Theme
								RD_Configuration.m_Config_ColorField_Important = 0xFFFFFFFF;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");
							} else {// Light Theme:
								RD_Configuration.m_Config_ColorField_Important = 0xFF000000;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");

							}
						}

						if (RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar == false) {
							RD_Configuration.m_Config_AlphabetBarColor = 0xFF000000;
						}
					} else if (RD_Configuration.m_Config_SkinUsed.equals("8")) {
						String strPackagename = "inteligeen.rocketdial.theme.ics";

						mDrawableContext = self.createPackageContext(strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(mDrawableContext.getResources(),
								strPackagename);
						self.setTheme(android.R.style.Theme_DeviceDefault);
						bThemeStype = 1;

						if (RD_Configuration.b_Config_UseCumstomizedColorForContactItem == false) {
							// default color field for list item
							if (bThemeStype == 1) { // Dark Theme
								RD_Configuration.m_Config_ColorField_Important = 0xFFFFFFFF;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");
							} else {// Light Theme:
								RD_Configuration.m_Config_ColorField_Important = 0xFF000000;
								RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
								RD_Configuration.m_Config_ColorField_Highlight = Color
										.parseColor("#fa902e");

							}
						}

						if (RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar == false) {
							RD_Configuration.m_Config_AlphabetBarColor = 0xFFFFFFFF;
						}
					} else if (RD_Configuration.m_Config_SkinUsed.equals("9")) {
						String strPackagename = "inteligeen.rocketdial.theme.spring";
						mDrawableContext = self.createPackageContext(strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(mDrawableContext.getResources(),
								strPackagename);
						self.setTheme(android.R.style.Theme_DeviceDefault);
						bThemeStype = 1;

						// Skin "9" has no dark/light check and uses its own colour for less
						// important text.
						if (RD_Configuration.b_Config_UseCumstomizedColorForContactItem == false) {
							RD_Configuration.m_Config_ColorField_Important = 0xFFFFFFFF;
							RD_Configuration.m_Config_ColorField_LessImportant = Color
									.parseColor("#FF252525");
							RD_Configuration.m_Config_ColorField_Highlight = Color
									.parseColor("#fa902e");
						}
						if (RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar == false) {
							RD_Configuration.m_Config_AlphabetBarColor = 0xFFFFFFFF;
						}

					} else {
						// Load Customized Theme

						String strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;
						mDrawableContext = self.createPackageContext(strPackagename,
								Context.CONTEXT_IGNORE_SECURITY);
						mSkinResource.setCurrentResource(mDrawableContext.getResources(),
								strPackagename);

						// A user-selected theme reads its colours and style from the package
						// itself instead of the fixed defaults.
						RocketDial.LoadThemeConfigurations(self, mSkinResource, strPackagename);
					}
				}

			} catch (Exception e) {

				// Failures such as a missing theme package are logged, and the activity keeps its
				// current theme.
				LogPrint.LogException(TAG, e);

			} catch (OutOfMemoryError e) {

				e.printStackTrace();
			}

		}
}

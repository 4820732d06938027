/*
 * Shows a contact, or a contact group, in a dialog with a photo, name, company, formatted number,
 * area-code location and a row of action buttons. Building the dialog runs doInit, which copies
 * the intent extras into the static Contact and GroupItem, sets the layout and calls doFill.
 * doFill starts a background HandlerThread that refreshes the contact from the database and then
 * posts a completion string to a UI Handler, which rebuilds the header and builds the bottom bar.
 * The contact, the group and the group flag are static, so every instance shares them and each
 * dialog overwrites them. onStop quits the thread, drops both handlers and recycles the decoded
 * photo.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.AreaCodeData;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.datatypes.Operation;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MyQuickContactBadge extends Dialog {
	/**
	 * Log tag passed to every LogPrint call in this class.
	 */
	private static final String TAG="MyQuickContactBadge";
	private static final String ACTION_VIEW="android.intent.action.VIEW";
	public static final String SMS_URI_ALL="content://sms/";
	
	/* The contact information */
	protected static Contact map=new Contact();
	/**
	 * Holds the group id and title when GROUP_ID is non-zero; doInit leaves it untouched
	 * otherwise, so it keeps the last group shown.
	 */
	private static GroupItem groupitem=new GroupItem();
	/**
	 * Chooses the group branch in the photo, header, dial bar and bottom bar; set in doInit from
	 * whether GROUP_ID is non-zero.
	 */
	private static boolean bIsShowingGroup=false;
	
	/*Layout Controls*/
	private ImageButton contactbadge_dial;
	/**
	 * Header views, looked up again on each initheader call because the header is drawn twice.
	 */
	private TextView mcallerid_callername;
	private TextView mcallerid_callercompany;
	private TextView mcontactbadge_phone;
	private ImageView mcontactbadge_picture;
	private TextView mcallerid_areacodelocation;
	/**
	 * Bottom bar buttons, looked up only in initBottombar, which runs after the background read
	 * completes.
	 */
	private ImageButton mcontactbadge_bottom_sms;
	private ImageButton mcontactbadge_bottom_gtalk;
	private ImageButton mcontactbadge_bottom_viewcontact;
	private ImageButton mcontactbadge_bottom_email;
	private ImageButton mcontactbadge_bottom_map;
	private ImageButton mcontactbadge_bottom_website;
	
	private Gallery mgallery_buttons;
	private LinearLayout mcallerid_contactinfo;
	
	protected boolean mIsKnownContact;
	
	/*ui logic */
	private Intent mIntent;
	/**
	 * Drawable picked by initializePhotoBitmap when no HD file URI is used; cleared at the start
	 * of each pick.
	 */
	private Drawable mbitmap_for_caller;
	private String mOrganization_out;
	/**
	 * File URI of a full-size image; when set, initPhotoBackground decodes it into mThumbNailPhoto
	 * instead of using mbitmap_for_caller.
	 */
	private Uri mHDPicURI;
	/**
	 * Lets the click listeners, which are anonymous inner classes, check and dismiss this dialog.
	 */
	public MyQuickContactBadge self;
	private Context mContext;
	/**
	 * Bitmap decoded from mHDPicURI and owned by this dialog; onStop recycles it after detaching
	 * it from the ImageView.
	 */
	private Bitmap mThumbNailPhoto;
	/**
	 * Assigned only when a favorite number exists, so without one it keeps its earlier value (null
	 * on first use).
	 */
	private String mlocation_Str;
	
	protected static final String TABID_HISTORY="TABID_HISTORY";
	protected static final String TABID_PROFILE="TABID_PROFILE";
	
	/**
	 * Only the Intent constructor sets mIntent before doInit; with these three, doInit only
	 * removes the title and clears the photo fields, so no layout is set and nothing is loaded.
	 */
	public MyQuickContactBadge(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext=context;
		self=this;
		doInit();
	}
	public MyQuickContactBadge(Context context, int theme){
		super(context, theme);
		mContext=context;
		self=this;
		doInit();
	}
	public MyQuickContactBadge(Context context){
		super(context);
		mContext=context;
		self=this;
		doInit();
	}
	public MyQuickContactBadge(Context context, Intent intent){
		super(context);
		mContext=context;
		self=this;
		// Must be set before doInit, because doInit reads every extra from this intent.
		mIntent=intent;
		doInit();
	}
	/**
	 * Called from the background thread; when onStop has already cleared the static handler the
	 * message is silently dropped.
	 */
	protected void SendMessageToUIThread(String obj){
		if(mUIthreadHandler!=null){
			Message childMsg=mUIthreadHandler.obtainMessage();
			childMsg.obj=obj;
			mUIthreadHandler.sendMessage(childMsg);
		}
	}
	/**
	 * Created in doFill with no Looper argument, so it runs on the thread that built the dialog;
	 * onStop sets it to null so late messages go nowhere.
	 */
	public static Handler mUIthreadHandler;
	/**
	 * Posts work onto handlerThread's looper so database reads stay off the UI thread.
	 */
	private Handler handler_DB;
	private HandlerThread handlerThread;
	/**
	 * The only message string the UI handler acts on.
	 */
	protected static final String MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED="MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED";
	protected int bhdphotostatus=2;
	
	@Override
	protected void onStop() {
		try{
			LogPrint.LogOut(TAG, "onStop Called");
			// Clearing the UI handler first means a read still running on the background thread
			// finds it null and sends nothing.
			mUIthreadHandler=null;
			if(handlerThread!=null){
				// Quitting the looper discards runnables that have not started yet.
				handlerThread.quit();
				handlerThread=null;
			}
			handler_DB=null;
			mUIthreadHandler=null;	
			if(mThumbNailPhoto!=null){
				if(mcontactbadge_picture!=null){
					// release the HD picture before recycling it
					mcontactbadge_picture.setImageResource(R.drawable.ic_contact_picture);
				}
				// Recycling frees the pixel memory; nulling the field makes a second onStop skip
				// this block.
				mThumbNailPhoto.recycle();
				mThumbNailPhoto=null;
			}
			System.gc();
		}catch(Exception ex){
			LogPrint.LogException(TAG, ex);
		}
		// Any cleanup failure is logged above, so the dialog always reaches the framework's
		// onStop.
		super.onStop();
	}
	/**
	 * The thread and database handler are reused if they already exist, but the UI handler is
	 * always replaced. The background read is posted first, then the photo and header are drawn at
	 * once from the intent data; when the read finishes, the header is drawn again and the bottom
	 * bar is built.
	 */
	private void doFill(){
		if(handlerThread==null){
			handlerThread=new HandlerThread("mythread_contactdetail"); 
			handlerThread.start(); 
		}
		if(handler_DB==null){
			handler_DB=new Handler(handlerThread.getLooper());
		}
		mUIthreadHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {				
				try{
					String message=(String) msg.obj;
					if(message!=null){
						LogPrint.LogOut(TAG, "REviced Message +"+message);
						// Redraws the header with the refreshed contact and builds the action
						// buttons, which are never built before this point.
						if(message.equals(MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED)){
							initheader();
							initBottombar();		
						}
					}
				}catch(Exception ex){
					LogPrint.LogException(TAG, ex);
				}
			}		
		};
		// Must follow the creation of handler_DB, which it posts to.
		initContactDetails();
		
		initPhotoBackground(mContext); 
		
		initheader();
	
		initdialbar();
	}
	
	/**
	 * Hidden for groups. For a contact, a click dials the favorite number directly or, without
	 * one, opens the operation chooser; the dialog is dismissed either way.
	 */
	private void initdialbar(){
		contactbadge_dial=(ImageButton) findViewById(R.id.contactbadge_dial);
		if(contactbadge_dial!=null){
			if(bIsShowingGroup){
				contactbadge_dial.setVisibility(View.GONE);				
			}else{
				contactbadge_dial.setVisibility(View.VISIBLE);
				contactbadge_dial.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {						
						if(map!=null){
							if(map.favoritephonenumber!=null){
								Common.OP_dialnumberdirectly(mContext, map.favoritephonenumber, -1);
							}else{
								boolean exitActivity=true;
								Common.ask_forItemListForOperations(mContext,map,1,null,2,exitActivity);
							}
						}
						
						// Reached after either branch, so the badge closes whenever the dial
						// button is pressed.
						if(self.isShowing()){
							self.dismiss();
						}
					}
				});
			}
		}
	}
	/**
	 * load photo
	 * @param context
	 * @return if HD picture has been loaded
	 */
	private boolean initializePhotoBitmap(Context context){
		// Returns true when a local HD image was chosen, but initPhotoBackground ignores the
		// result and checks mHDPicURI instead. A group looks for HD_GROUP<id>.png, then
		// CallerID_Default.png, under /sdcard/rocketdial, then (API 16 and up) an HD bitmap for
		// the static contact's id, then a generated default photo. Without storage the group
		// branch sets nothing, so the caller shows the default photo.
		try{
			LogPrint.LogOut(TAG, "contact is found , start to initializePhotoBitmap");
			mbitmap_for_caller=null;
			boolean uselocalHD=false;
			if(bIsShowingGroup){
				// get group photo
				if(!ImageManager.hasStorage()){
					uselocalHD=false;
				}else{
					long groupId=groupitem.groupId;
					String filepath="/sdcard/rocketdial/"+"HD_GROUP"+groupId+".png";
					File file=new File(filepath);
					mHDPicURI=null;
					if(file.exists()){
						mHDPicURI=Uri.fromFile(file);
					}else{
						filepath="/sdcard/rocketdial/"+"CallerID_Default.png";
						File file1=new File(filepath);
						if(file1.exists()){
							mHDPicURI=Uri.fromFile(file1);
						}
					}
					if(mHDPicURI!=null){
						uselocalHD=true;
					}else{
						uselocalHD=false;
						boolean isJellyBeanAbove=false;
						int osversion = android.os.Build.VERSION.SDK_INT; 
						if(osversion >= android.os.Build.VERSION_CODES.JELLY_BEAN){
							isJellyBeanAbove=true;
						}
						if(isJellyBeanAbove){
							Bitmap contactbitmap=ContactData.getInstance(context).DB_decodeHDBitmaponJellyBean(context, map.contactid);
							if(contactbitmap==null){
								mbitmap_for_caller=ContactPhotoLoader.getDefaultContactPhoto(context, context.getResources(),map.displayname,false);
							}else{
								mbitmap_for_caller=new BitmapDrawable(contactbitmap);
							}
						}else{
							mbitmap_for_caller=ContactPhotoLoader.getDefaultContactPhoto(context, context.getResources(),map.displayname,false);
						}
					}
				}
			}else{
				if(!ImageManager.hasStorage()){
					uselocalHD=false;
				}else{
					// For a contact, an HD URI from ContactPhotoLoader takes priority over
					// anything decoded from the photo id.
					mHDPicURI=ContactPhotoLoader.getHDPhotoURI(context, map.contactid);
					if(mHDPicURI!=null){
						uselocalHD=true;
					}else{
						uselocalHD=false;
					}
				}	
				// A zero photo id means no stored photo, so the generated default is used right
				// away.
				if(map.photo_id!=0){
					// try to load low resolution photo from database if no HD picture
					if(!uselocalHD){
						boolean isJellyBeanAbove=false;
						int osversion = android.os.Build.VERSION.SDK_INT; 
						if(osversion >= android.os.Build.VERSION_CODES.JELLY_BEAN){
							isJellyBeanAbove=true;
						}
						if(isJellyBeanAbove){
							Bitmap contactbitmap =ContactData.getInstance(context).DB_decodeHDBitmaponJellyBean(context, map.contactid);
							// mbitmap_for_caller was cleared at the start of this method, so this
							// branch runs and the photo is read by photo id at the longer screen
							// side, for example 1280 px on a 720x1280 display.
							if(mbitmap_for_caller==null){
								DisplayMetrics metrics = new DisplayMetrics(); 
								((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
								int height = metrics.heightPixels; 
								int width = metrics.widthPixels;	
								contactbitmap=ContactData.getInstance(context).DB_loadPhotosFromDatabaseOnPhotoId(context, map.photo_id, Math.max(width, height));
								if(contactbitmap==null){
									mbitmap_for_caller=ContactPhotoLoader.getDefaultContactPhoto(context, context.getResources(),map.displayname,false);
								}else{
									mbitmap_for_caller=new BitmapDrawable(contactbitmap);
								}
							}else{	
								mbitmap_for_caller=new BitmapDrawable(contactbitmap);
							}
						}else{
							// Below API 16 the photo is loaded straight from its photo id, sized
							// to the longer side of the display.
							DisplayMetrics metrics = new DisplayMetrics(); 
							((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
							int height = metrics.heightPixels; 
							int width = metrics.widthPixels;					
							Bitmap contactbitmap=ContactData.getInstance(context).DB_loadPhotosFromDatabaseOnPhotoId(context, map.photo_id, Math.max(width, height));
							if(contactbitmap==null){
								mbitmap_for_caller=ContactPhotoLoader.getDefaultContactPhoto(context, context.getResources(),map.displayname,false);
							}else{
								mbitmap_for_caller=new BitmapDrawable(contactbitmap);
							}
						}
					}
				}else{
					mbitmap_for_caller=ContactPhotoLoader.getDefaultContactPhoto(context, context.getResources(),map.displayname,false);
				}
				// Last fallback when neither a URI nor a drawable was set: the shared default
				// image on the SD card, then an HD bitmap on API 16 and up.
				if(mHDPicURI==null && mbitmap_for_caller==null){
					// load background image if no other background photo
					String filepath="/sdcard/rocketdial/"+"CallerID_Default.png";
					File file=new File(filepath);
					if(file.exists()){
						mHDPicURI=Uri.fromFile(file);
					}
					
					if(mHDPicURI==null){
						boolean isJellyBeanAbove=false;
						int osversion = android.os.Build.VERSION.SDK_INT; 
						if(osversion >= android.os.Build.VERSION_CODES.JELLY_BEAN){
							isJellyBeanAbove=true;
						}
						if(isJellyBeanAbove){
							Bitmap contactbitmap=ContactData.getInstance(context).DB_decodeHDBitmaponJellyBean(context, map.contactid);
							if(contactbitmap==null){
								mbitmap_for_caller=ContactPhotoLoader.getDefaultContactPhoto(context, context.getResources(),map.displayname,false);
							}else{
								mbitmap_for_caller=new BitmapDrawable(contactbitmap);
							}
						}else{
							ContactPhotoLoader.getDefaultContactPhoto(context, context.getResources(),map.displayname,false);
						}
					}
				}
			}
			
			return uselocalHD;
		}catch(Exception ex){
			LogPrint.LogException(TAG, ex);
		}
		return false;
	}

	/**
	 * show the contact photo, falling back to the default photo on errors
	 * @param context
	 */
	private void initPhotoBackground(Context context){		
		// Shows either the drawable or the decoded HD file; any exception or out-of-memory error
		// replaces it with the generated default photo.
		try{
			initializePhotoBitmap(context);			
			mcontactbadge_picture=(ImageView) findViewById(R.id.contactbadge_picture);
			    if(mHDPicURI==null){
			    	if(mHDPicURI==null && mbitmap_for_caller!=null){
			    		mcontactbadge_picture.setImageDrawable(mbitmap_for_caller);
			    	}else{
			    		mcontactbadge_picture.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(context, context.getResources(),map.displayname,false));
			    	}
			    }else{
			    try{
			    	if(mHDPicURI!=null){
				    	Display getOrient = ((Activity)context).getWindowManager().getDefaultDisplay();  
				    	// The decode target is the longer screen side but never under 800 px:
				    	// 480x800 gives 800, 320x480 gives 800, 1080x1920 gives 1920.
				    	int maxlength=Math.max(getOrient.getWidth(), getOrient.getHeight());
				    	int maxsize=Math.max(800, maxlength);
				    	mThumbNailPhoto=ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(mContext, mHDPicURI,maxsize,false);			    		    	
			    	}
			    	// When decoding yields null, the ImageView keeps the image from the layout.
			    	if(mThumbNailPhoto!=null){
			    		mcontactbadge_picture.setImageBitmap(mThumbNailPhoto);
			    	}
			   }catch(OutOfMemoryError e){			    
				   
			    }
			}
		}catch(OutOfMemoryError e){
			LogPrint.LogOut(TAG, "Out of memory");		   
			mcontactbadge_picture.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(context, context.getResources(),map.displayname,false));
		 }catch(Exception ex){
			 LogPrint.LogException(TAG, ex);
			 mcontactbadge_picture.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(context, context.getResources(),map.displayname,false));
		 }
	}
	/**
	 * update Header view
	 */
	private void initheader(){
		// Runs twice: from doFill with the intent data, and again after the database read with the
		// refreshed contact.
		LogPrint.LogOut(TAG, "Start to initialize header");
		mcallerid_areacodelocation=(TextView)findViewById(R.id.contactbadge_areacodelocation);
		mcallerid_contactinfo=(LinearLayout)findViewById(R.id.contactbadge_contactinfo);
		if(mcallerid_contactinfo==null){
			LogPrint.LogOut(TAG, "mcallerid_contactinfo is NULL");
		}
		mcallerid_callercompany=(TextView)findViewById(R.id.contactbadge_company);
		if(mcallerid_callercompany==null){
			LogPrint.LogOut(TAG, "mcallerid_callercompany is NULL");
		}
		mcontactbadge_phone=(TextView)findViewById(R.id.contactbadge_phone);
		if(mcontactbadge_phone==null){
			LogPrint.LogOut(TAG, "mcallerid_callercompany is NULL");
		}
		mcallerid_callername=(TextView)findViewById(R.id.contactbadge_name);
		if(mcallerid_callername==null){
			LogPrint.LogOut(TAG, "mcallerid_callername is NULL");
		}

		// The lookups above only log a missing view; the lines below call methods on these views.
		mcallerid_callername.setFocusable(true);

		// A contact shows its name and number; a group shows its title taken from the display-name
		// extra and hides the number row.
		if(!bIsShowingGroup){
			if(map==null){
				LogPrint.LogOut(TAG, "The contact is NULL");
				mcallerid_contactinfo.setVisibility(View.VISIBLE);
				mcontactbadge_phone.setVisibility(View.GONE);
				mcallerid_callername.setVisibility(View.GONE);
			}else{
				LogPrint.LogOut(TAG, "The contact is not NULL, map.displayname = "+map.displayname);
				mcallerid_contactinfo.setVisibility(View.VISIBLE);
				mcallerid_callername.setVisibility(View.VISIBLE);
				mcallerid_callername.setText(map.displayname);
				mcontactbadge_phone.setVisibility(View.VISIBLE);
			}
		}else{
			mcallerid_contactinfo.setVisibility(View.VISIBLE);
			mcallerid_callername.setVisibility(View.VISIBLE);
			mcallerid_callername.setText(groupitem.groupTitle);
			mcontactbadge_phone.setVisibility(View.GONE);
		}		
		
		if(!bIsShowingGroup){
			// The company shown is the data1 of the first entry in companyinfolist; an empty or
			// null list hides the row.
			if (map==null||map.companyinfolist==null||map.companyinfolist.size()==0){
				mcallerid_callercompany.setVisibility(View.GONE);
			}else {                      
				 ContactField item=map.companyinfolist.get(0);
				 mOrganization_out=item.data1;
				 mcallerid_callercompany.setText(mOrganization_out);
				 mcallerid_callercompany.setVisibility(View.VISIBLE);
			}
			
			if(map==null||map.favoritephonenumber==null){
				mcontactbadge_phone.setVisibility(View.GONE);
			 }else{
				 // The favorite number is formatted for display with both formatting flags true
				 // before it is shown.
				 String phonnumbershown=Common.util_format_PhoneNumber_On_Area(map.favoritephonenumber,true,true);
				 mcontactbadge_phone.setText(phonnumbershown);	  
				 mcontactbadge_phone.setVisibility(View.VISIBLE);
			 }
		}
				 
			if(!bIsShowingGroup){	
				// Area-code tables are set up once; configuration 0, 1 and 2 select USA, UK and
				// CHINA, and any other value leaves them unconfigured.
				if(!AreaCodeData.bConfigured){
					if(RD_Configuration.m_Config_CountryForAreacode == 0)
			            {
			                AreaCodeData.setConfigure(mContext, "USA");
			            }
			            else if(RD_Configuration.m_Config_CountryForAreacode == 1 )
			            {
			                AreaCodeData.setConfigure(mContext, "UK");
			            }
			            else if(RD_Configuration.m_Config_CountryForAreacode == 2 )
			            {
			                AreaCodeData.setConfigure(mContext, "CHINA");
			            }
				 }
			            if (map!=null && map.favoritephonenumber!=null){
							 mlocation_Str = AreaCodeData.getShowStrOnPhoneNumber(mContext, map.favoritephonenumber);
						 }
			
			// A null or empty location string hides the location row.
			if(mlocation_Str==null || (mlocation_Str!=null && mlocation_Str.equals(""))){
		    	mcallerid_areacodelocation.setVisibility(View.GONE);
		    	
		    }else{
		    	mcallerid_areacodelocation.setText(mlocation_Str);	    	
		    	mcallerid_areacodelocation.setVisibility(View.VISIBLE);
		    }
			}else {
				mcallerid_areacodelocation.setVisibility(View.GONE);
			}
	}
	
	
	/**
	 * Runs only on the UI thread after the completion message. Groups hide all six buttons; for a
	 * contact each button is shown, with the wave_scale animation, only when its data list is
	 * non-empty.
	 */
	private void initBottombar(){
		try{
			if(map!=null){		
				
				mcontactbadge_bottom_email=(ImageButton) findViewById(R.id.contactbadge_bottom_email);
				mcontactbadge_bottom_sms=(ImageButton) findViewById(R.id.contactbadge_bottom_sms);
				mcontactbadge_bottom_viewcontact=(ImageButton) findViewById(R.id.contactbadge_bottom_viewcontact);
				mcontactbadge_bottom_map=(ImageButton) findViewById(R.id.contactbadge_bottom_map);
				mcontactbadge_bottom_website=(ImageButton) findViewById(R.id.contactbadge_bottom_website);
				mcontactbadge_bottom_gtalk=(ImageButton) findViewById(R.id.contactbadge_bottom_gtalk);
				if(bIsShowingGroup){	
					    mcontactbadge_bottom_email.setVisibility(View.GONE);
				     	mcontactbadge_bottom_sms.setVisibility(View.GONE);
				     	mcontactbadge_bottom_viewcontact.setVisibility(View.GONE);					     	
				     	mcontactbadge_bottom_map.setVisibility(View.GONE);
				     	mcontactbadge_bottom_website.setVisibility(View.GONE);
				     	mcontactbadge_bottom_gtalk.setVisibility(View.GONE);
				}else {
							
					// With a favorite number the SMS is started directly; otherwise the operation
					// chooser is opened with the contact's numbers.
					if (map.phonenumberlist!= null && map.phonenumberlist.size()>0 ){			     	
					     	mcontactbadge_bottom_sms.setVisibility(View.VISIBLE);
					     	Animation wavescale = AnimationUtils.loadAnimation(mContext, R.anim.wave_scale);	
							mcontactbadge_bottom_sms.startAnimation(wavescale); 
					     	mcontactbadge_bottom_sms.setOnClickListener(new View.OnClickListener() {				 			
				 			@Override
				 			public void onClick(View v) {				 		
					 			if(map.favoritephonenumber!=null){
					 				Common.OP_sendSMSdirectly(mContext, map.favoritephonenumber);
					 				if(self.isShowing()){
										self.dismiss();
											}
					 			}else{
					 				boolean exitActivity=true;
					 				Common.ask_forItemListForOperations(mContext,map,5,null,2,exitActivity);
					 			}
					 			// After the dismiss at 516 the dialog is no longer showing, so
					 			// this call only acts on the chooser path.
					 			if(self.isShowing()){
									self.dismiss();
										}
				 			}		
					 		});								     		
					} else {
								mcontactbadge_bottom_sms.setVisibility(View.GONE);
					}
							
					if (map!= null && map.IMinfolist!= null && map.IMinfolist.size()>0){			
								ContactField gtalkitem=null;
								// Takes the first IM entry whose data2 equals 5; when none
								// matches, the button's visibility is left as the layout set it.
								for(ContactField item:map.IMinfolist){
									if(item.data2==5){
										gtalkitem=item;
										break;
									}
								}
								if(gtalkitem!=null){
									mcontactbadge_bottom_gtalk.setVisibility(View.VISIBLE);
									Animation wavescale = AnimationUtils.loadAnimation(mContext, R.anim.wave_scale);	
									mcontactbadge_bottom_gtalk.startAnimation(wavescale); 
									final String targetuserac=gtalkitem.data1;
									mcontactbadge_bottom_gtalk.setOnClickListener(new View.OnClickListener() {				 			
										@Override
										public void onClick(View v) {
											try{
												Uri imUri = new Uri.Builder().scheme("imto").authority("gtalk").appendPath(targetuserac).build();
									            Intent intent = new Intent(Intent.ACTION_SENDTO, imUri);
									            mContext.startActivity(intent);
											}catch(Exception ex){
												LogPrint.LogException(TAG, ex);
											}
											 if(self.isShowing()){
					 								self.dismiss();
					 							}										 			
										}		
								 		});	
								}
					} else {
								mcontactbadge_bottom_gtalk.setVisibility(View.GONE);
					}
					
					
					if (map!= null && map.emailinfolist!=null && map.emailinfolist.size()>0){	
								mcontactbadge_bottom_email.setVisibility(View.VISIBLE);						
								Animation wavescale = AnimationUtils.loadAnimation(mContext, R.anim.wave_scale);	
								mcontactbadge_bottom_email.startAnimation(wavescale);	
								mcontactbadge_bottom_email.setOnClickListener(new View.OnClickListener() {				 			
						 			@Override
						 			public void onClick(View v) {	
										boolean exitActivity=true;
						 				// Email addresses go through the same chooser as the other
						 				// actions, with their own pair of operation codes.
						 				Common.ask_forItemListForOperations(mContext,map,38,null,4,exitActivity);
						 				 if(self.isShowing()){
						 								self.dismiss();
						 							}
						 			}});  
							
					} else {
								mcontactbadge_bottom_email.setVisibility(View.GONE);
					}
							
					
					// map was checked non-null when the method began, so the view-contact button
					// is always shown for a contact.
					if (map!=null){
						mcontactbadge_bottom_viewcontact.setVisibility(View.VISIBLE);	
						Animation wavescale = AnimationUtils.loadAnimation(mContext, R.anim.wave_scale);	
						mcontactbadge_bottom_viewcontact.startAnimation(wavescale);	
								
						mcontactbadge_bottom_viewcontact.setOnClickListener(new View.OnClickListener() {									
							@Override
							public void onClick(View v) {	
								// Appends the contact id to the Contacts content URI, for example
								// id 42 becomes .../contacts/42.
								Intent intent_view=new Intent(Intent.ACTION_VIEW,Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString() + "/" +map.contactid));
								try{
									((Activity)mContext).startActivityForResult(intent_view, 5);
									if(self.isShowing()){
			 							self.dismiss();
			 						}
								}catch(Exception ex){
									LogPrint.LogException(TAG, ex);
								}								

							}
						});				     	
					} else {
						mcontactbadge_bottom_viewcontact.setVisibility(View.GONE);
					}
							
							
					if (map != null && map.addressinfolist!=null && map.addressinfolist.size()>0){	
							mcontactbadge_bottom_map.setVisibility(View.VISIBLE);	
							Animation wavescale = AnimationUtils.loadAnimation(mContext, R.anim.wave_scale);	
							mcontactbadge_bottom_map.startAnimation(wavescale);	
							
							mcontactbadge_bottom_map.setOnClickListener(new View.OnClickListener() {			
								@Override
								public void onClick(View v) {		
									boolean exitActivity=true;
					 				// Postal addresses open the chooser with the map operation
					 				// codes.
					 				Common.ask_forItemListForOperations(mContext,map,36,null,8,exitActivity);
					 				if(self.isShowing()){
	 								self.dismiss();
	 							    }
								}
							});				     	
					} else {
						mcontactbadge_bottom_map.setVisibility(View.GONE);
					}
							
					
					if (map != null && map.websiteinfolist != null &&map.websiteinfolist.size()>0){	
						mcontactbadge_bottom_website.setVisibility(View.VISIBLE);	
						Animation wavescale = AnimationUtils.loadAnimation(mContext, R.anim.wave_scale);	
						mcontactbadge_bottom_website.startAnimation(wavescale);	
						
						mcontactbadge_bottom_website.setOnClickListener(new View.OnClickListener() {			
							@Override
							public void onClick(View v) {								
								boolean exitActivity=true;
				 				// Websites open the chooser with the website operation codes.
				 				Common.ask_forItemListForOperations(mContext,map,37,null,128,exitActivity);
				 				if(self.isShowing()){
 								self.dismiss();
 							 }
							}
						});				     	
					} else {
						mcontactbadge_bottom_website.setVisibility(View.GONE);
					}
							
				}
			}
		}catch(Exception ex){
			LogPrint.LogException(TAG, ex);
		}catch(OutOfMemoryError outerror){
			// Buttons configured before the out-of-memory error keep their state; the rest stay as
			// the layout set them.
			LogPrint.LogOut(TAG, "initBottomBar Out of Memroy !!!! ");
			System.gc();
		}
	}
	
	
	/**
	 * Builds operations in a fixed order: phones (type 0), emails (1), an entry of type 2 with no
	 * data that is always added, addresses (3) and websites (4); null or empty lists are skipped.
	 * A contact with only phones and a website gives types 0, 2, 4.
	 */
	private ArrayList<Operation> buildoperationlist(){
		ArrayList<Operation> oplist=new ArrayList<Operation>();
		try{
			if(map.phonenumberlist!=null && map.phonenumberlist.size()!=0){
				Operation op1=new Operation();
				op1.action_data=map.phonenumberlist;
				op1.actiontype=0;
				oplist.add(op1);
			}
			if(map.emailinfolist!=null && map.emailinfolist.size()!=0){
				Operation op2=new Operation();
				op2.action_data=map.emailinfolist;
				op2.actiontype=1;
				oplist.add(op2);
			}
			Operation op3=new Operation();
			op3.actiontype=2;
			oplist.add(op3);	
			
			if(map.addressinfolist!=null && map.addressinfolist.size()!=0){
				Operation op4=new Operation();
				op4.action_data=map.addressinfolist;
				op4.actiontype=3;
				oplist.add(op4);
			}
			if(map.websiteinfolist!=null && map.websiteinfolist.size()!=0){
				Operation op5=new Operation();
				op5.action_data=map.websiteinfolist;
				op5.actiontype=4;
				oplist.add(op5);
			}
		}catch(Exception ex){
			LogPrint.LogException(TAG, ex);
		}
		return oplist;
	}

	/**
	 * Requires handler_DB, so it may only be called after doFill creates it.
	 */
	private void initContactDetails(){
		
		LogPrint.LogOut(TAG, "In Function initContactDetails ");
			handler_DB.post(new Runnable() {				
				@Override
				public void run() {
					LogPrint.LogOut(TAG, "Start to initialize Contact Details");					
					Contact map =MyQuickContactBadge .map;
					// Refreshes the static contact in place from the database by contact id, so
					// the UI handler redraws from the updated fields.
					ContactData.getInstance(mContext).DB_UpdateContactData_onContactID(mContext, MyQuickContactBadge .map,MyQuickContactBadge .map.contactid,0L);
					long timestamp0=System.currentTimeMillis();
					long timestamp1=System.currentTimeMillis();
					LogPrint.LogOut(TAG, "DB_FillIMPresenceOnContact successfully, used time =  "+(timestamp1-timestamp0));
					
					// Tells the UI thread to redraw the header and build the bottom bar; dropped
					// if onStop has already run.
					SendMessageToUIThread(MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED);					
				}
			});
	}
	
	/**
	 * Android requires the window feature to be requested before setContentView, so this comes
	 * first. With an intent, the extras overwrite the shared static contact, the layout is set and
	 * doFill starts loading.
	 */
	public void doInit() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mbitmap_for_caller=null;
		mHDPicURI=null;		
		try{
			if(mIntent!=null) {
				Intent intent=mIntent;				
				Bundle b=intent.getExtras();
				if(b!=null)
				{
					try{
						map.contactid=b.getInt("CONTACTID");
						map.favoritephonenumber=b.getString("FAVORITEPHONENUMBER");
						map.lookupkey=b.getString("LOOKUPKEY");											
						// The photo id is read from the database by contact id, not taken from the
						// extras; it is stored as an int.
						map.photo_id=(int)ContactData.getInstance(mContext).Wrapper_Photo_GetPhotoIdOnContactId(mContext, map.contactid);
						map.displayname=b.getString("CONTACT_DISPLAYNAME");	
						int groupid= b.getInt("GROUP_ID");
						// A missing GROUP_ID extra reads as 0, which selects contact mode.
						if(groupid!=0){
							bIsShowingGroup=true;
							groupitem.groupId=groupid;
							groupitem.groupTitle=b.getString("CONTACT_DISPLAYNAME");
						}else{
							bIsShowingGroup=false;
						}
					}catch(Exception ex){
						LogPrint.LogException(TAG, ex);
					}											
				}
				LogPrint.LogOut(TAG, "Got Contact ID = "+map.contactid+" Lookup key = "+map.lookupkey+" PhotoId ="+map.photo_id+"  name= "+map.displayname+"  phone "+map.favoritephonenumber);				
				// The layout is set and doFill runs even when the intent carries no extras, using
				// whatever the static contact already holds.
				setContentView(R.layout.contactviewer_dialog);			
				doFill();
			}
		}catch(Exception ex){
			LogPrint.LogException(TAG, ex);
		}
	}

	/**
	 * read preference of settings
	 * @param context
	 */
	private void readPreference(Context context){
		try{
			// Preferences are read through mContext while the locale comes from the context
			// argument.
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);

			String phoneformattype = settings.getString("phonenumber_format", "0");
			if(phoneformattype!=null && phoneformattype.equals("0")){
				RD_Configuration.m_Config_phoneformattype=0;
				
				Resources resource = context.getResources();
			    Configuration cf = resource.getConfiguration();
			    Locale cur = cf.locale;
			        if(cur.getLanguage().equals("en")){
			        	LogPrint.LogOut(TAG, "The Locale is ENGLISH");   
			        	RD_Configuration.m_Config_phoneformattype=1;
			        }else if(cur.getLanguage().equals("zh") && !cur.getCountry().equals("TW")){
			        	LogPrint.LogOut(TAG, "The Locale is CHINESE");   
			        	RD_Configuration.m_Config_phoneformattype=5;
			        }else if(cur.getLanguage().equals("ru")){
			        	LogPrint.LogOut(TAG, "The Locale is RUSSIAN");   
			        	RD_Configuration.m_Config_phoneformattype=2;
			        }else if(cur.getLanguage().equals("en") && cur.getCountry().equals("GB")){
			        	LogPrint.LogOut(TAG, "The Locale is ENGLISH_ENGLAND");   
			        	RD_Configuration.m_Config_phoneformattype=4;
			        }else if(cur.getLanguage().equals("zh") && cur.getCountry().equals("TW")){
			        	LogPrint.LogOut(TAG, "The Locale is TAIWAN");   
			        	RD_Configuration.m_Config_phoneformattype=6;
			        }else if(cur.getLanguage().equals("uk")){
			        	LogPrint.LogOut(TAG, "The Locale is UKRAINE");   
			        	RD_Configuration.m_Config_phoneformattype=3;
			        }else{     
			        	LogPrint.LogOut(TAG, "The Locale is OTHER");
			        	RD_Configuration.m_Config_phoneformattype=0;
			        } 
			}
			else if(phoneformattype!=null && phoneformattype.equals("1")){
				RD_Configuration.m_Config_phoneformattype=1;
			}
			else if(phoneformattype!=null && phoneformattype.equals("2")){
				RD_Configuration.m_Config_phoneformattype=2;
			}
			else if(phoneformattype!=null && phoneformattype.equals("3")){
				RD_Configuration.m_Config_phoneformattype=3;
			}
			else if(phoneformattype!=null && phoneformattype.equals("4")){
				RD_Configuration.m_Config_phoneformattype=4;
			}
			else if(phoneformattype!=null && phoneformattype.equals("5")){
				RD_Configuration.m_Config_phoneformattype=5;
			}
			else if(phoneformattype!=null && phoneformattype.equals("6")){
				RD_Configuration.m_Config_phoneformattype=6;
			}
			else if(phoneformattype!=null && phoneformattype.equals("7")){
				// Format 7 also restores the saved custom format and rebuilds the number pattern
				// table; a value outside "0" to "7" leaves the format field unchanged.
				RD_Configuration.m_Config_phoneformattype=7;
				PhoneNumFormatUtil.restoreFormat(mContext);
				PhoneNumFormatUtil.initializeNumberPatternHash();
			}

			// Both flags default to true and the call-log date format defaults to "1" when unset.
			RD_Configuration.b_Config_SupportRestrictedContactDB= settings.getBoolean("checkbox_support_facebook_contacts",true);	
			RD_Configuration.b_Config_Use24hourformat=settings.getBoolean("checkbox_use24hourformat",true);
			String strtempcalllogdateformat=settings.getString("calllogdateformat", "1");
			RD_Configuration.m_Config_calllogdateformat=strtempcalllogdateformat;
			
			// With the area-code switch off, US area codes are hidden in call history; with it on,
			// selection "1", "2" or "3" maps to country 0, 1 or 2 (USA, UK, CHINA in initheader),
			// and any other value maps to 0.
			RD_Configuration.m_Config_parent_showusareacode_primaryswitch=settings.getBoolean("parent_checkbox_showusareacode_switch", true);	
			if(!RD_Configuration.m_Config_parent_showusareacode_primaryswitch){			
				RD_Configuration.m_Config_showUSareaCodeinCallHistory=false;
			}else{
				String tempcountry=settings.getString("areacode_country_selection", "1");
				if(tempcountry.equals("1")){
					RD_Configuration.m_Config_CountryForAreacode=0;
				}else if(tempcountry.equals("2")){
					RD_Configuration.m_Config_CountryForAreacode=1;
				}else if(tempcountry.equals("3")){
					RD_Configuration.m_Config_CountryForAreacode=2;
				}else{
				    RD_Configuration.m_Config_CountryForAreacode=0;
				}			
			}	
		}catch(Exception ex){
			LogPrint.LogException(TAG, ex);
		}
	}
	
}

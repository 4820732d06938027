/*
 * Shows a floating caller-ID panel over other apps for an incoming call and wires its buttons to
 * answer on speaker, silence the ringer, call back or reply by SMS. show() stores the caller
 * fields and the current ringer mode, inflates the layout once, and calls doFill(). doFill()
 * rereads preferences into static fields, binds the buttons and fills the contact card. show()
 * then adds the view as a draggable TYPE_PHONE window whose position is saved. update() refreshes
 * the fields and rebinds without re-adding the window, and hide() removes it. The callback and SMS
 * paths send COMMAND 6 to the app's own service and may end the call, while the constructor's
 * preview flag turns answering, muting, callback and call ending into no-ops.
 */
package belvenex.rocketdial.pro.listenerservice;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.LicenseManager;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.Utils;

import java.util.Locale;

/**
 * Owns one overlay view and its window state per instance, while preferences, the localized
 * resource, the predefined SMS texts and the window position live in static fields shared by every
 * instance.
 */
public class ShowIncomingCallerID_View {

	private static final String TAG = "RocketDial.ShowDialog";
	
	/**
	 * Window offset of the overlay, loaded from "POPDIALG_X_INCOMING"/"POPDIALG_Y_INCOMING" by
	 * readPrefrerence and written back when a drag ends, so the next show() opens where the user
	 * left it.
	 */
	public static int initialX = 0;
	public static int initialY = 0;
	private ImageButton mcaller_id_fs_incoming_delete_img_button;

 
	  /**
	   * Number passed to show()/update(); InitContactInfoCard may overwrite "-1", "-2" or "-3"
	   * with the unknown-source text, and that overwritten value is what the callback and SMS
	   * actions then receive.
	   */
	  private String strnumbershown;
      private ImageButton mcallerid_incoming_smsback;
	  private ImageButton mcallerid_incoming_callback;
	  private ImageButton mcallerid_incoming_answer_with_speaker;
	  private ImageButton mcallerid_incoming_mute;
	  
	  private Context mContext = null;
	  private Context mLanguageContext = null;
	  private View     mIncomingCallerIDView;
	  private WindowManager mWindowManager;
	  private LayoutInflater inflateManager;
	  private NotificationManager notificationManager;
	  private boolean bpreviewmode = false;
	  /**
	   * Built in initApplicationLocale and also published to RocketDial.mResource; readPrefrerence
	   * reads the default SMS texts from it.
	   */
	  private static RD_Lan_Resource     mResource = null;
	 
	  /** Our saved Locale */
	  private static String            mLocale;
	  /**
	   * Filled lazily on the first readPrefrerence call and kept for every later call and
	   * instance.
	   */
	  private static SharedPreferences settings; // To store the Preferences
	 

	  /**
	   * Ringer mode captured in show()/update() before any muting, so doMute can hand the service
	   * the mode to restore.
	   */
	  private int currentringtone;
	   
	  /**
	   * Parsed from "choose_callerid_style"; a value that is not an integer is logged and replaced
	   * by 1.
	   */
	  private static int mStyle;
	  
	  private static boolean mshow_forincoming;
	  private static int mCallerNameTextSize;
	  private static int mCallerPhoneNumberTextSize ;
	  private static boolean bcheckbox_show_contactinfo_in_minicallerid;
	  
	 /**
	  * Gets the notification, window and inflater services from the given context; the overlay is
	  * not created until show() runs. initApplicationLocale reads AreaCodeService.msettings, so if
	  * that is still null the locale step fails inside its catch after mResource has already been
	  * assigned.
	  */
	 public  ShowIncomingCallerID_View(Context context, boolean indication) {
		    mContext = context;
		    notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			inflateManager = (LayoutInflater) context.getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);
			
			// True means a preview rather than a real call: answer, mute, callback and decline
			// then do nothing.
			bpreviewmode = indication;
			muted_already = false;
			initApplicationLocale();
	    }
	 
	      
		 
		  
	 /**
	  * Fetched lazily in show()/update(); doMute relies on it, so muting before either has run
	  * throws inside doMute's catch after the service intent is already sent.
	  */
	 private AudioManager m_audioManager;
	 private TextView mcallerid_incoming_view_notes;
	 private ViewGroup mcallerid_incoming_view_contactinfo;
	 private TextView mcallerid_incoming_view_callername;
	 private TextView mcallerid_incoming_view_areacodelocation;
	 private TextView mcallerid_incoming_view_callercompany;
	

     /**
      * Rebinds everything for the current caller fields and returns early if the view has not been
      * inflated yet, for example when update() runs before show(). Preferences are read first
      * because the contact card checks the flags they set, and muted_already is cleared so the
      * mute button works again for the new call.
      */
     private void doFill()
     {
    	 if(mIncomingCallerIDView == null)
    	 {
    		 LogPrint.LogOut(TAG,"mIncomingCallerIDView is NULL .... return ..............");
    		 return;
    	 }
    	 readPrefrerence(mContext);
    	 muted_already = false;
 	     initActionMenuButton();	 
 		 InitContactInfoCard();	
 		 initExitButton();
     }
     
     /**
      * The delete button only hides the overlay; since doFill runs on every show/update, each run
      * replaces the previous listener rather than adding another.
      */
     private void initExitButton()
     {
    	 mcaller_id_fs_incoming_delete_img_button= (ImageButton)mIncomingCallerIDView.findViewById(R.id.caller_id_fs_incoming_delete_img_button);
    	 
   	     if (null != mcaller_id_fs_incoming_delete_img_button) {
				 
   	    	mcaller_id_fs_incoming_delete_img_button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						hide();
					}
					
				});
			 }
     }
    
     
     /**
      * Looks up the four action buttons; a missing one is logged and skipped. All bindings share
      * one try block, so an exception while binding one button leaves the later buttons without
      * listeners.
      */
     private void initActionMenuButton()
     {
    	 mcallerid_incoming_smsback       = (ImageButton)mIncomingCallerIDView.findViewById(R.id.callerid_incoming_smsback);
         mcallerid_incoming_callback      = (ImageButton)mIncomingCallerIDView.findViewById(R.id.callerid_incoming_callback);
         mcallerid_incoming_answer_with_speaker      = (ImageButton)mIncomingCallerIDView.findViewById(R.id.callerid_incoming_answer_with_speaker);
         mcallerid_incoming_mute      = (ImageButton)mIncomingCallerIDView.findViewById(R.id.callerid_incoming_mute);
         
 	     try{
 	      if (null == mcallerid_incoming_answer_with_speaker) {
	    	  LogPrint.LogOut(TAG, "mbuttoncallerid_silent is NULL");
			 }
 	      else
 	      {		 
 	    	  mcallerid_incoming_answer_with_speaker.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						// Answering is skipped in preview so the panel can be tried without
						// touching a real call.
						if(!bpreviewmode)
						     doAnswerWithSpeakerOn();
					}
				});
 	      }
		   
 	      if (null == mcallerid_incoming_mute) {
 	    	  LogPrint.LogOut(TAG, "mbuttoncallerid_silent is NULL");
 			 }
 	      else
 	      {		 
 	    	  mcallerid_incoming_mute.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						// muted_already makes a second tap a no-op until the next doFill resets
						// it.
						if((!bpreviewmode) &&(!muted_already))
						     doMute();
					}
				});
 	      }
 	      
  	      if (null == mcallerid_incoming_callback) {
  	    	  LogPrint.LogOut(TAG, "mbuttoncallerid_silent is NULL");
  			 }
  	      else
  	      {		 
  	    	  mcallerid_incoming_callback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
								    
						// When the license check passes the callback runs, and unlicensed users
						// also see their remaining count; when it fails only the upgrade dialog is
						// shown and no call action happens.
						if(LicenseManager.check(mContext, 15)) {
							doCallBack();			
							// Show the remaining usage count while the license is not bought
							if (!LicenseManager.isLicenseBought()) {
								LicenseManager.showUsedCountToast(mContext, mResource, 15);
							}
						} else {
							LicenseManager.showUpgradeRequiredDialog(mContext);
						}				               
					}
				});
  	      }
   	      
  	      if (null == mcallerid_incoming_smsback) {
  	    	  LogPrint.LogOut(TAG, "mbuttoncallerid_sms is NULL");
  			 }
  	      else
  	      {		 
  	    	  mcallerid_incoming_smsback.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						doSMSBack();
					}
				});
  	      }
    	  
 	     } catch(Exception e)
 	     {
 	    	 LogPrint.LogException(TAG, e);
 	     }
     }
     
	/**
	 * Set by doMute before it sends its command, and cleared in the constructor and in every
	 * doFill.
	 */
	private boolean muted_already = false;
     /**
      * Opens the SMS choice dialog for the number currently shown; unlike the other actions, this
      * path has no preview check of its own.
      */
     protected void doSMSBack() {
    	 try{
    	     showSMSbackDialog(strnumbershown);
			
		   } catch(Exception e){
			 
		      LogPrint.LogException(TAG, e);
		      LogPrint.LogOut(TAG, e.getMessage());
		   }
	}
     
	/**
	 * Sends COMMAND 6 with the shown number to the service by action name; the existing comment in
	 * doCallBack calls this stopping the pending call end. Failures are logged, and the caller
	 * goes on regardless.
	 */
	protected void Stop_CallEnd() {
		
		  try{
	          LogPrint.LogOut(TAG, "Sending out Stop Call End command");
	          
	          Intent mser = new Intent();
	          Bundle  b   = new Bundle();

	          b.putInt("COMMAND", 6);
		      b.putString("CONTACT_PHONENUMBER", strnumbershown);
		    		     
		      mser.putExtras(b); 

		      mser.setAction("custom.action.AreaCodeService");
		   
		      // Setting the package keeps the action-only intent inside this app; newer Android
		      // versions reject implicit service intents that lack it.
		      mser.setPackage(mContext.getPackageName());
		      mContext.startService(mser);
		  } catch(Exception e)
		  {
			  LogPrint.LogException(TAG, e);
		  }
	}
	
	
  /**
   * Ends the current call through Common.invokeEndCall, but never in preview mode; exceptions are
   * logged and swallowed.
   */
  private void DeclineCall() {
		
		 if(bpreviewmode)
		  {
			 LogPrint.LogOut(TAG,"This is not real call mode ");
			 return;
		  }
		 try{
			Common.invokeEndCall(mContext);
		  } catch(Exception e)
		  {
			  LogPrint.LogException(TAG,e);
		  }
	}
	
	/**
	 * Stops the pending call end first, ends the call when Common.util_checkIsInCall reports no
	 * call in progress, then acts on AreaCodeService.mCallbackAction. 0 opens the main RocketDial
	 * screen with the number, 1 dials at once, 2 and 3 open CallBack with delays of 3 and 8, and
	 * any other value does nothing.
	 */
	public void doCallBack(){
		
		if(bpreviewmode)
		{
			return;
		}
		try{
			// stop the pending call end first
		        this.Stop_CallEnd();
				
				if(!Common.util_checkIsInCall(mContext))
				{
					LogPrint.LogOut(TAG,"Not in a call ");	
					this.DeclineCall();
				}
				LogPrint.LogOut(TAG,"In a call, do nothing ");
				
				LogPrint.LogOut(TAG,"mcallerid_callback_button button clicked ");
				
				//do the actual callback
				switch(AreaCodeService.mCallbackAction){
				 case 0:
					Intent mintent;
					try {
						// NEW_TASK is required because mContext is not necessarily an Activity;
						// SINGLE_TOP lets an existing top RocketDial instance take the extras
						// instead of stacking a new one.
						mintent = new Intent(mContext, RocketDial.class);
						
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						
						Bundle bl = new Bundle();
						bl.putString ("CONTACT_PHONENUMBER", strnumbershown);
						
						mintent.putExtras(bl);
						mContext.startActivity(mintent);
					} catch (Exception e) {
						LogPrint.LogException(TAG,e);
						LogPrint.LogOut(TAG, e.getMessage());
					}
					 break;
				 case 1:
					 CallConfirm.balreadyconfirmed = true;
					 try{
					   String number = strnumbershown;
					   LogPrint.LogOut(TAG,"Phonenumber to operate is "+ number);
			
					   RocketDial.bForceTorefreshCallHistory.set(true);
					   RocketDial.bIsOutGoingCall = true;

					   // An invalid number shows a centred toast and places no call, and it also
					   // skips storing the last number.
					   if(Common.util_isValidPhoneNumber(strnumbershown))
					   {
						   String phonetodial = Common.util_formatphonenumber(strnumbershown);
						  
						   // Numbers flagged as emergency by either the platform or Utils are
						   // routed to Common.OP_dialEmergencyNumber rather than a plain
						   // ACTION_CALL intent.
						   if (PhoneNumberUtils.isEmergencyNumber(phonetodial) || Utils.isEmergencyNumber(phonetodial))
							  {
								 LogPrint.LogOut(TAG,"EmergencyNumber detected, use stock dialer to dial ");
								 
								 Common.OP_dialEmergencyNumber(mContext, phonetodial, -1);

							  } else
							  {
							     try {
								 // ACTION_CALL places the call without a confirmation screen and
								 // needs the CALL_PHONE permission; a failure here is logged, and
								 // the last number is still stored.
								 Intent indial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phonetodial));
								 indial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
										| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
								        | Intent.FLAG_FROM_BACKGROUND);
								 mContext.startActivity(indial);
							    } catch(Exception e)
							    {
								LogPrint.LogException(TAG, e);											
								}
							  }
	                          
							// Runs after both the emergency and the normal path, saving the
							// formatted number rather than the raw one.
							ContactData.getInstance(mContext).FLASH_StoreLastPhoneNumber(mContext,phonetodial);	
					   }else
						{
						   Toast toast = Toast.makeText(mContext,"Invalid Phone Number, please reinput",Toast.LENGTH_SHORT);
						   toast.setGravity(Gravity.CENTER_HORIZONTAL,0,0);
						   toast.show(); 												
						}
					   } catch(Exception e)
					   {
						  LogPrint.LogException(TAG, e);
					   }
					 break;
				 // Cases 2 and 3 differ only in CALLBACK_DELAY (3 against 8); the setFlags call
				 // below replaces the flags set just after construction.
				 case 2:
					try {
						mintent = new Intent(mContext, CallBack.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						Bundle bcallend = new Bundle();
						bcallend.putInt   ("CALLBACK_DELAY",3);
						bcallend.putString("CALLBACK_NUMBER",strnumbershown);					  
						mintent.putExtras(bcallend);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				              |Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
				              |Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				              |Intent.FLAG_FROM_BACKGROUND  );
						mContext.startActivity(mintent);
					} catch (Exception e) {
						LogPrint.LogException(TAG,e);
						LogPrint.LogOut(TAG, e.getMessage());
					}
					break;
				 case 3:
						try {
							mintent = new Intent(mContext, CallBack.class);
							mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							Bundle bcallend = new Bundle();
							bcallend.putInt   ("CALLBACK_DELAY",8);
							bcallend.putString("CALLBACK_NUMBER",strnumbershown);					  
							mintent.putExtras(bcallend);
							mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					              |Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
					              |Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					              |Intent.FLAG_FROM_BACKGROUND  );
							mContext.startActivity(mintent);
						} catch (Exception e) {
							LogPrint.LogException(TAG,e);
							LogPrint.LogOut(TAG, e.getMessage());
						}
						break;
				 default:
					 break;
				 }
				
			}catch(Exception e)
			{
				LogPrint.LogException(TAG, e);	
			}
	}
	
	/**
	 * Answers first and switches audio afterwards, so the speaker is turned on for the call that
	 * was just picked up; MODE_IN_CALL is set before the speakerphone is enabled.
	 */
	public void doAnswerWithSpeakerOn(){

		try{
		   if (!bpreviewmode)
		   {
			   LogPrint.LogOut(TAG, "mcallerid_speaker button clicked ");
			   AnswerCall();
			   
			   //Turn the Audio Manager to SPEAKER
		       AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	           audioManager.setMode(AudioManager.MODE_IN_CALL);
	           audioManager.setSpeakerphoneOn(true);
		   }
		} catch(Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	
	}
	
	
	/**
	 * Answers through Common.invokeAnswerCall and, unless
	 * AreaCodeService.bcheck_enable_for_connected_call is set, also brings up the call screen; any
	 * failure is logged and swallowed.
	 */
	private void AnswerCall() {
		
		  if(!bpreviewmode)
		  {
		   try{   
			  Common.invokeAnswerCall(mContext);
			  if(!AreaCodeService.bcheck_enable_for_connected_call)
			  {
				 Common.invokeshowCallScreen(mContext);
			  }
		   } catch(Exception e)
		   {
			   LogPrint.LogException(TAG,e);
		   }
		  }
	}
	
	
	/**
	 * Marks the mute as done before sending, so a second tap cannot send the command twice even if
	 * sending fails. COMMAND 8 passes the ringer mode captured in show()/update() to the service,
	 * and the ringer is then set to silent locally.
	 */
	public void doMute()
	{
		if(bpreviewmode || muted_already) return;
		
		try{
		    muted_already = true;
		    Intent mser = new Intent();
            Bundle  b   = new Bundle();
            b.putInt("COMMAND", 8);
            b.putInt("ORIGINAL_AUDIO_MODE", currentringtone);
            mser.putExtras(b); 
            mser.setAction("custom.action.AreaCodeService");
 		    mser.setPackage(mContext.getPackageName());
 		    mContext.startService(mser);
 		    
 		    m_audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	
		} catch(Exception e)
		{
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}		
	}
	

	/**
	 * The dialog lists the four predefined texts plus a write-your-own entry. Items 0 to 3 send
	 * the matching text through OP_sendQuickSMSdirectly, and item 4 or any other index calls
	 * OP_sendSMSdirectly without text. Every choice then sends COMMAND 6 and ends the call when no
	 * call is in progress, as doCallBack does.
	 */
	protected void showSMSbackDialog(final String mphonenumber) {
		
		try {
		 	
				// The texts come from static fields filled by readPrefrerence, so doFill must have
				// run at least once or the entries are null.
				final String[] itemlist ={mpredefinedsms1,
						mpredefinedsms2,
						mpredefinedsms3,
						mpredefinedsms4,
		                mResource.getString(R.string.hint_write_message_context), 
				    };
				
                MyMessageDialog dialog = new MyMessageDialog.Builder(mContext)
                        .setTitle(mResource.getString(R.string.sendtextmessage))
                        .setItems(itemlist, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                           
				               switch(which)
				               {
				                case 0:
						      	   Common.OP_sendQuickSMSdirectly(mContext,mphonenumber, mpredefinedsms1);
								   break;
								case 1:		
								   Common.OP_sendQuickSMSdirectly(mContext,mphonenumber, mpredefinedsms2);
								   break;
								case 2:
								  Common.OP_sendQuickSMSdirectly(mContext,mphonenumber, mpredefinedsms3);
								  break;	
								case 3:
								  Common.OP_sendQuickSMSdirectly(mContext,mphonenumber, mpredefinedsms4);
								  break;
				               case 4:
						           Common.OP_sendSMSdirectly(mContext,mphonenumber);
								   break;   
								default:
								   Common.OP_sendSMSdirectly(mContext,mphonenumber);
								   break;
				               }
				               //send out the command to stop the call end command
				               
				               Intent mser = new Intent();
				               Bundle  b   = new Bundle();
				               b.putInt("COMMAND", 6);
				               b.putString("CONTACT_PHONENUMBER", mphonenumber);
				               mser.putExtras(b); 

				               mser.setAction("custom.action.AreaCodeService");
				  	           
				               mser.setPackage(mContext.getPackageName());
				               mContext.startService(mser);
				               
				               if(!Common.util_checkIsInCall(mContext))
				       		    {
				       					LogPrint.LogOut(TAG,"Not in a call ");		
				       					DeclineCall();
				       		    }
				               LogPrint.LogOut(TAG,"In a call, do nothing ");
                            }
                        }).create();
                
                // TYPE_SYSTEM_ALERT lets the dialog appear from a non-Activity context on top of
                // other apps; it needs the overlay permission, and without it show() throws into
                // the catch below.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
			} catch(Exception ex)
			{
				LogPrint.LogException(TAG,ex);
			}
         }
	
	  /**
	   * Predefined SMS bodies; readPrefrerence replaces the "NULLSTR" marker with localized
	   * defaults.
	   */
	  private static String  			    mpredefinedsms1;	
      private static String                 mpredefinedsms2;
	  private static String                 mpredefinedsms3;
	  private static String                 mpredefinedsms4;
	private String mDisplaynameStr;
	private String mlocation_str;
	private String mOrganization_str;
	private String mNotesStr;
	
	/**
	 * mShowing keeps show() from adding the view twice; bDialogWindowAdded keeps drag updates from
	 * calling updateViewLayout on a view that is not attached.
	 */
	private boolean mShowing;
	private boolean bDialogWindowAdded;
	
	/**
	 * Static, and it writes into static fields, RD_Configuration and Common, so its effects reach
	 * beyond this instance. Everything runs in one try block: an exception part-way through leaves
	 * the earlier values updated and the later ones as they were.
	 */
	private static void readPrefrerence(Context context) {
	     	
	     	    try{
	     	     if (settings == null) {
	     	          settings = PreferenceManager
	    		 	.getDefaultSharedPreferences(context);
	     	      }
	     	     
	   	    	   
	     	    // Stores the language choice again; initApplicationLocale read the same key from
	     	    // AreaCodeService.msettings.
	     	    mLocale = settings.getString("list_language", "SYSTEM");
	     	   
	     	    bcheckbox_show_contactinfo_in_minicallerid = settings.getBoolean("checkbox_show_contactinfo_in_minicallerid",true);
	     	    
	     	    String temp = settings.getString("choose_callerid_style", "1");
	     	   
	     	    if (temp != null) {
	  		  try {
	  			 mStyle = Integer.parseInt(temp);
	  			   LogPrint.LogOut(TAG, "readPrefrerence: Successfully get mStyle = "+mStyle);
	  		  }catch (Exception e) 
	  		  {
	  			   LogPrint.LogException(TAG, e);
	  			   mStyle = 1;
	  			   LogPrint.LogOut(TAG,"readPrefrerence:Exception,  set mStyle to 1 , temp = "+temp);
	  		   }
	    	  } else {
	    		  LogPrint.LogOut(TAG, "readPrefrerence:Exception, Failed to get mStyle");
	    	  }
	     
	     
	     // From Honeycomb on, the restricted contact database option is forced off whatever any
	     // preference says.
	     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	      
	    	 RD_Configuration.b_Config_SupportRestrictedContactDB = false;
	      } 
	      
	     
	     String phoneformattype = settings.getString("phonenumber_format","0");
		   
		   // "0" means the format is picked from the device locale: en gives 1, zh outside TW
		   // gives 5, ru gives 2, zh_TW gives 6, uk gives 3, anything else gives 0. For zh_TW, the
		   // en, zh-not-TW and ru tests fail and the zh/TW test sets 6.
		   if(phoneformattype != null && phoneformattype.equals("0")){
		    	
		    	RD_Configuration.m_Config_phoneformattype = 0;
				   
			    Resources resource =context.getResources();
				Configuration cf = resource.getConfiguration(); 
				   
				Locale cur = cf.locale;
				   
				   if(cur.getLanguage().equals("en"))
				   {
					  LogPrint.LogOut(TAG,"The Locale is ENGLISH");
					  RD_Configuration.m_Config_phoneformattype = 1;
				   } else if (cur.getLanguage().equals("zh") && !cur.getCountry().equals("TW")){
					  LogPrint.LogOut(TAG,"The Locale is CHINESE");
					  RD_Configuration.m_Config_phoneformattype = 5;
				   } else if (cur.getLanguage().equals("ru")) {
					   LogPrint.LogOut(TAG,"The Locale is RUSSIAN");
					   RD_Configuration.m_Config_phoneformattype = 2;
				   } else if (cur.getLanguage().equals("en") && cur.getCountry().equals("GB")) {
					   LogPrint.LogOut(TAG,"The Locale is ENGLISH_ENGLAND");
					   RD_Configuration.m_Config_phoneformattype = 4;
				   } else if(cur.getLanguage().equals("zh") && cur.getCountry().equals("TW")) {
					   LogPrint.LogOut(TAG,"The Locale is TAIWAN");
					   RD_Configuration.m_Config_phoneformattype = 6;
				    } else if(cur.getLanguage().equals("uk")) {
					   LogPrint.LogOut(TAG,"The Locale is UKRAINE");
					   RD_Configuration.m_Config_phoneformattype = 3;
				    } else
				   {
					  LogPrint.LogOut(TAG,"The Locale is OTHER");
					  RD_Configuration.m_Config_phoneformattype = 0;
				   }
		      }
		   else if(phoneformattype != null && phoneformattype.equals("1")) {
			  RD_Configuration.m_Config_phoneformattype = 1;
		   } else if(phoneformattype != null && phoneformattype.equals("2")) {
				  RD_Configuration.m_Config_phoneformattype = 2;
		   } else if(phoneformattype != null && phoneformattype.equals("3")) {
					  RD_Configuration.m_Config_phoneformattype = 3;
		   } else if(phoneformattype != null && phoneformattype.equals("4")) {
						  RD_Configuration.m_Config_phoneformattype = 4;
		   } else if(phoneformattype != null && phoneformattype.equals("5")) {
				       RD_Configuration.m_Config_phoneformattype = 5;
		   } else if(phoneformattype != null && phoneformattype.equals("6")) {
				       RD_Configuration.m_Config_phoneformattype = 6;
		   } else if(phoneformattype != null && phoneformattype.equals("7")) {
						// custom number pattern format
						RD_Configuration.m_Config_phoneformattype = 7;
						PhoneNumFormatUtil.restoreFormat(context);
						PhoneNumFormatUtil.initializeNumberPatternHash();
		   }
		   
		   // This and the following flags and text sizes default to true, 33 and 20 when nothing
		   // is stored.
		   Common.bHTCAnswerWorkaround =  settings.getBoolean("checkbox_htc_answercall_workaround", true);
		   
		   mshow_forincoming = settings.getBoolean("checkbox_show_location_for_incoming", true) ;	 
		   
		   mCallerNameTextSize =  settings.getInt("textsize_for_calleridnamefield", 33);
		   mCallerPhoneNumberTextSize = settings.getInt("textsize_for_calleridphonenumberfield", 20);			   
	       
		  
		   // "NULLSTR" is a marker for "never customized", and the checks below swap it for the
		   // localized default from mResource.
		   mpredefinedsms1            = settings.getString("editbox_callerid_sms1","NULLSTR");
		   mpredefinedsms2            = settings.getString("editbox_callerid_sms2","NULLSTR");
		   mpredefinedsms3            = settings.getString("editbox_callerid_sms3","NULLSTR");
		   mpredefinedsms4            = settings.getString("editbox_callerid_sms4","NULLSTR");
		   if(mpredefinedsms1 == null || mpredefinedsms1.equals("NULLSTR"))
		   {
		      mpredefinedsms1 = mResource.getString(R.string.predefinedsms1);
		   }
		   
		   if(mpredefinedsms2 == null || mpredefinedsms2.equals("NULLSTR"))
		   {
			  mpredefinedsms2 = mResource.getString(R.string.predefinedsms2);
		   }
		   
		   if(mpredefinedsms3 == null || mpredefinedsms3.equals("NULLSTR"))
		   {
			  mpredefinedsms3 = mResource.getString(R.string.predefinedsms3);
		   }
		   
		   if(mpredefinedsms4 == null || mpredefinedsms4.equals("NULLSTR"))
		   {
			  mpredefinedsms4 = mResource.getString(R.string.predefinedsms4);
		   }
		   
		   // Reloads the saved window position, overwriting whatever the statics held, so the next
		   // window layout starts from the persisted offset.
		   initialX = settings.getInt("POPDIALG_X_INCOMING", 0);
		   initialY = settings.getInt("POPDIALG_Y_INCOMING", 0);
	    } catch(Exception e)
	    {
	    	LogPrint.LogException(TAG, e);
	    }
	   }
	
	/**
	 * Synchronized with show() so the two cannot interleave. The view is hidden first so it
	 * disappears even if removeView fails; that failure, as when the view was never added, is
	 * swallowed. The view object is kept, and the cleared mShowing makes the next show() add it
	 * again.
	 */
	public synchronized void hide()
	{
		LogPrint.LogOut(TAG, "Hide the Notification Dialog");
		
		if(mIncomingCallerIDView != null){
			mIncomingCallerIDView.setVisibility(View.GONE);
		}
		
		try{
		  if (mWindowManager != null && mIncomingCallerIDView != null){
			  mWindowManager.removeView(mIncomingCallerIDView);
			  bDialogWindowAdded = false;
		  }
		} catch(Exception e){}
		
		mShowing = false;
	}
	
	
	/**
	 * Records the caller fields and ringer mode, inflates the layout on first use, refills it,
	 * then builds fresh layout params and adds the window when it is not already showing. A second
	 * call while visible refills the contents but keeps the existing window and its layout. Any
	 * exception is logged, and the overlay may then stay hidden.
	 */
	public synchronized void show(String displayname, String phonenumber, String location_str, String organization_str, String notestr)
	{
		try{
			
		if(m_audioManager == null)
			m_audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		
		currentringtone = m_audioManager.getRingerMode();
		
		mDisplaynameStr = displayname;
		strnumbershown = phonenumber;
		mlocation_str = location_str;
		mOrganization_str = organization_str;
		mNotesStr = notestr;
		
		// The inflated view is reused across show/hide cycles, so listeners and text set earlier
		// remain until doFill replaces them.
		if(mIncomingCallerIDView == null) {
		  mIncomingCallerIDView = inflateManager.inflate(R.layout.callerid_incoming_orig, null);
		}
		final float density = mContext.getResources().getDisplayMetrics().density;
		
			doFill();	
				
			// MATCH_PARENT width with WRAP_CONTENT height gives a full-width banner. NOT_FOCUSABLE
			// keeps keys and back presses going to the app beneath, and NOT_TOUCH_MODAL lets
			// touches outside the banner pass through.
			final WindowManager.LayoutParams lp = new WindowManager.LayoutParams
					(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.TYPE_PHONE,
				            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
				            PixelFormat.TRANSLUCENT);
			
			// With TOP gravity, lp.y counts down from the top of the screen, which is what the
			// drag code and the saved offset assume.
			lp.gravity = Gravity.TOP;
			
			lp.x = initialX;
			lp.y = initialY;
			
			//Add the Moving effect
			mIncomingCallerIDView.setOnTouchListener(new View.OnTouchListener()
			{
				   private float mTouchStartX;
				   private float mTouchStartY;
				  
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{ 
					try{
					float currentX = event.getRawX();
					// Raw Y is shifted up by 25 dp before use. Example: density 2.0 gives 50 px,
					// so raw Y 400 becomes 350; with a touch that started 30 px into the view,
					// lp.y becomes 320.
					int   offsetY  = (int) (25 * density);
					float currentY = event.getRawY() - offsetY;
					LogPrint.LogOut("currP", "currX"+currentX+"====currY"+currentY);
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						// getX/getY are relative to the view, so subtracting them from the raw
						// point later keeps the grabbed spot under the finger instead of snapping
						// the window's corner to it.
						mTouchStartX = event.getX();
						mTouchStartY = event.getY();
						LogPrint.LogOut("startP", "startX" + mTouchStartX + "====startY" + mTouchStartY);
						break;

					case MotionEvent.ACTION_MOVE:

						lp.x = (int) (currentX - mTouchStartX);
						lp.y = (int) (currentY - mTouchStartY);

						// Only a view that is currently attached may be updated; updating a
						// detached view throws.
						if(mWindowManager != null && mIncomingCallerIDView != null && bDialogWindowAdded) {
							mWindowManager.updateViewLayout(mIncomingCallerIDView, lp);
						}
						
						break;
					case MotionEvent.ACTION_UP:

						lp.x = (int) (currentX - mTouchStartX);
						lp.y = (int) (currentY - mTouchStartY);
						if(mWindowManager != null && mIncomingCallerIDView != null && bDialogWindowAdded)
						{   
							mWindowManager.updateViewLayout(mIncomingCallerIDView, lp);
						}
						// Clears the grab point so a stray move without a fresh DOWN uses raw
						// coordinates directly.
						mTouchStartX = mTouchStartY = 0;
						
						//Save the Parameter
						if(AreaCodeService.msettings == null && AreaCodeService.self != null)
						{
							AreaCodeService.msettings = PreferenceManager.getDefaultSharedPreferences(AreaCodeService.self);
						}
						
						// The statics are updated even when nothing can be saved, although
						// readPrefrerence reloads them from the saved preferences on the next
						// doFill.
						initialX = lp.x;
						initialY= lp.y;
						
						if(AreaCodeService.msettings != null)
						{
						   SharedPreferences.Editor edit_settings = AreaCodeService.msettings.edit();
						   edit_settings.putInt("POPDIALG_X_INCOMING", lp.x);
						   edit_settings.putInt("POPDIALG_Y_INCOMING", lp.y);
						   // commit() writes synchronously on the UI thread, so the position is
						   // stored before the handler returns.
						   edit_settings.commit();
						   
						   LogPrint.LogOut(TAG, "Location saved, X="+lp.x +" Y= "+lp.y);
						}
						break;
					}
					} catch(Exception e)
					{
						LogPrint.LogException(TAG,e);
						// Returning false on error leaves the event unconsumed; otherwise every
						// touch is consumed, including ones the switch ignores.
						return false;
					}
					return true;
				}	
			});	
			// If addView throws, mShowing stays false and the catch logs the error, so a later
			// show() tries to add the view again.
			if(!mShowing)
			{
				mWindowManager.addView(mIncomingCallerIDView, lp);
			    bDialogWindowAdded = true;
			}
			    mShowing = true;
			    mIncomingCallerIDView.setVisibility(View.VISIBLE);
		} catch(Exception e){		
			LogPrint.LogException(TAG,e); 
		}
	}
	
	public boolean isShowing(){
		LogPrint.LogOut(TAG, "isShowing = "+mShowing);
		return mShowing;
	}
	
   /**
    * Builds the localized resource from the context's assets, metrics and configuration and makes
    * it the shared RocketDial resource. It then applies the saved language through BdLocale on the
    * application context; any failure is logged and leaves the default locale.
    */
   private void initApplicationLocale()
   {
	   try{
		/**
		* Provide custom implementation of resource
		*/
		mResource = new RD_Lan_Resource(
		mContext.getResources().getAssets(), 
		mContext.getResources().getDisplayMetrics(),
		mContext.getResources().getConfiguration());
		/**
		* Save base resource object.
		*/
		RD_Lan_Resource.setBaseResource(mContext.getResources());
		RocketDial.mResource = mResource;
		
		/**
		* Get application context. Application context unlike
		* current component context lives during whole application
		* life cycle
		*/
		mLanguageContext = mContext.getApplicationContext();
		/**
		* Read the locale setting
		*/
		mLocale = AreaCodeService.msettings.getString("list_language","SYSTEM");
		/**
		* Create BdLocale object providing application context.
		*/
		final BdLocale locale = new BdLocale();
		/**
		* Initialize application context. We use application
		* context instead of component context due to it live
		* during whole application life cycle.
		*/
		locale.initApplicationLocale(mContext,mLocale,mLanguageContext,false);
		} catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
   }
   
   
   /**
    * Fills the name, company, location and notes fields from the stored strings, honouring the
    * contact-info and location preferences. The layout's contact-info group must exist: a null
    * lookup throws at setVisibility, and the catch then skips the rest of the card.
    */
   private void InitContactInfoCard()
   {
	     try{
	    	 
	    	// The markers "-1", "-2" and "-3" are all shown as the unknown-source text, and that
	    	// text replaces strnumbershown for every later action.
	    	if(strnumbershown != null && strnumbershown.equals("-1")){
	    	   strnumbershown = mResource.getString(R.string.unknownsourcenumber);
	        }else if(strnumbershown != null && strnumbershown.equals("-2")){
	    	   strnumbershown = mResource.getString(R.string.unknownsourcenumber);
	    	}else if(strnumbershown != null && strnumbershown.equals("-3")){
	    	   strnumbershown = mResource.getString(R.string.unknownsourcenumber);
	    	}
	    	 
			  //Display the contact information at here  
		      mcallerid_incoming_view_contactinfo = (ViewGroup)mIncomingCallerIDView.findViewById(R.id.callerid_incoming_view_contactinfo);
		       if(mcallerid_incoming_view_contactinfo == null)
			      LogPrint.LogOut(TAG, "mcallerid_contactinfo is NULL");
		      
		      mcallerid_incoming_view_callername       = (TextView) mIncomingCallerIDView.findViewById(R.id.callerid_incoming_view_callername);
		      mcallerid_incoming_view_areacodelocation = (TextView) mIncomingCallerIDView.findViewById(R.id.callerid_incoming_view_areacodelocation);
		      mcallerid_incoming_view_callercompany    = (TextView) mIncomingCallerIDView.findViewById(R.id.callerid_incoming_view_callercompany);
		      
		      if(mcallerid_incoming_view_callercompany == null)
		    	 LogPrint.LogOut(TAG, "mcallerid_callercompany is NULL");
		      
		      mcallerid_incoming_view_contactinfo.setVisibility(View.VISIBLE);
		       
		      // Name and company are shown only when the contact-info preference is on and the
		      // string is neither null nor empty; otherwise the field is hidden so it takes no
		      // space.
		      if(bcheckbox_show_contactinfo_in_minicallerid && (mDisplaynameStr != null && ((mDisplaynameStr == null || !mDisplaynameStr.equals("")))))
		      {
		    	 mcallerid_incoming_view_callername.setText(mDisplaynameStr);   
		   	     mcallerid_incoming_view_callername.setVisibility(View.VISIBLE);
		      }else
		      {
		       	  mcallerid_incoming_view_callername.setVisibility(View.GONE);
		      }
		       
		      if(bcheckbox_show_contactinfo_in_minicallerid && (mOrganization_str != null && ((mOrganization_str == null ||  !mOrganization_str.equals("")))))
		      {
		    	  mcallerid_incoming_view_callercompany.setText(mOrganization_str);
		    	  mcallerid_incoming_view_callercompany.setVisibility(View.VISIBLE);
		      }else
		      {
		    	  mcallerid_incoming_view_callercompany.setVisibility(View.GONE);
		      }
		      
		      // Turning off location for incoming calls hides it whatever the string holds; when
		      // shown, it is drawn in a fixed amber color.
		      if(!mshow_forincoming){
		     	mcallerid_incoming_view_areacodelocation.setVisibility(View.GONE);
		      }else if(bcheckbox_show_contactinfo_in_minicallerid && (mlocation_str != null && ((mlocation_str == null || !mlocation_str.equals(""))))){	     	   
		    	    mcallerid_incoming_view_areacodelocation.setText(mlocation_str);
		     	    mcallerid_incoming_view_areacodelocation.setVisibility(View.VISIBLE);
		    	    mcallerid_incoming_view_areacodelocation.setTextColor(Color.parseColor("#ffb709"));
		      }else {
		     	 mcallerid_incoming_view_areacodelocation.setVisibility(View.GONE);
		      }
		      
		      mcallerid_incoming_view_notes       = (TextView) mIncomingCallerIDView.findViewById(R.id.callerid_incoming_view_notes);
		      
		      // Notes need only be non-null: an empty string still shows an empty notes line.
		      if(bcheckbox_show_contactinfo_in_minicallerid && (mNotesStr != null)){
		    	 
		    	  mcallerid_incoming_view_notes.setVisibility(View.VISIBLE);
		    	  mcallerid_incoming_view_notes.setText(mNotesStr);
		    	  
		      }else{
		    	  mcallerid_incoming_view_notes.setVisibility(View.GONE);
		      }
		      
		      mcallerid_incoming_view_contactinfo.setVisibility(View.VISIBLE);
	     } catch(Exception e)
	     {
	    	 LogPrint.LogException(TAG,e);
	     }
   }


   /**
    * Replaces the caller fields and recaptures the ringer mode, then refills the existing view. It
    * neither adds nor shows the window, so it changes the screen only while the overlay is
    * visible, and it does nothing visible before the first show().
    */
   public void update(String displayname, String phonenumber,
		   String location_str, String organization_str,
		   String notestr) {
	   
       mDisplaynameStr = displayname;
       strnumbershown = phonenumber;
       mlocation_str = location_str;
       mOrganization_str = organization_str;
       mNotesStr = notestr;
       
       if(m_audioManager == null)
    	   m_audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	
       currentringtone = m_audioManager.getRingerMode();
       
       doFill();
   }
}

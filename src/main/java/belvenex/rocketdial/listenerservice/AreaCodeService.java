/*
 * Runs as an Android Service that turns call-state commands into caller ID screens, overlay views,
 * popups, vibration, ringer restoration and call-end actions. Each command arrives as a start
 * intent carrying an integer "COMMAND" extra. onStartCommand first reloads preferences into static
 * fields through loadSettings and then dispatches on that extra. Ring (5) and outgoing (4)
 * commands add a CallSession to sessions, off-hook (2) marks the session connected, and end (3)
 * records missed calls, runs the call-end action and clears both sessions and OutgoingCallTimer
 * threads. The static helpers read appContext, which onCreate sets, so onCreate must run before
 * any of them.
 */
package belvenex.rocketdial.listenerservice;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.WindowManager;

import belvenex.rocketdial.model.CallLogEntry;
import belvenex.rocketdial.model.Contact;
import belvenex.rocketdial.model.ContactEntry;
import belvenex.rocketdial.pro.ComonUtils.BlackList;
import belvenex.rocketdial.pro.ComonUtils.Common;
import belvenex.rocketdial.pro.ComonUtils.DatabaseHelper;
import belvenex.rocketdial.pro.ComonUtils.FeatureCheck;
import belvenex.rocketdial.pro.ComonUtils.PhotoLoader;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.data.AppSettings;
import belvenex.rocketdial.pro.data.AreaCodeData;
import belvenex.rocketdial.pro.data.CallSession;
import belvenex.rocketdial.pro.data.ContactLookup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Settings and cross-call flags are static so the static helpers below can read them without an
 * instance. Per-service objects (sessions, timers, popup, media player, audio manager) are
 * instance fields that onStartCommand changes as commands arrive.
 */
public class AreaCodeService extends Service {
	/**
	 * Caller ID activity for the built-in styles 0 to 3. showCallerIdTheme finishes it if it is
	 * still alive and then sets this field back to null.
	 */
	public static Activity callerIdActivity;
	/**
	 * Command 13 posts a missed-call notification only while this is non-null and not finishing,
	 * so the reminder depends on the missed-call screen still being open.
	 */
	public static CallerID_MissedCall missedCallActivity;
	/**
	 * Only refreshed when organizationEnabled is true. If the organization switch is off, this
	 * keeps whatever value it held before.
	 */
	static boolean showCallOrgTitle = false;
	static boolean showLocationIncoming = true;
	static boolean showLocationOutgoing = true;
	/**
	 * showConnectedCalls lets command 2 add an overlay when an incoming call is answered.
	 * organizationEnabled gates organization lookups for popups. usAreaCodeEnabled, when false,
	 * forces both location flags off.
	 */
	static boolean showConnectedCalls, organizationEnabled, usAreaCodeEnabled;
	public static boolean callerIdVisible = false;
	/**
	 * Master switch for the call-end action chosen by callEndForIncoming or callEndForOutgoing in
	 * command 3.
	 */
	private static boolean callEndEnabled;
	/**
	 * False selects the lightweight location/organization popup for incoming calls. True selects
	 * the full caller ID activity or theme flow.
	 */
	static boolean callerIdSwitch = false;

	/**
	 * Parsed from "choose_callerid_callback". The values "0" to "3" map to 0 to 3, and anything
	 * else becomes 0.
	 */
	static int callbackChoice;
	/**
	 * 1 shows the contact's stored display name. 2 and 3 ask ContactLookup.getDisplayName for
	 * another form. Unparseable or other values fall back to 1.
	 */
	static int displayingMethod = 1;
	/**
	 * vibrateOnConnected and doubleVibrateOnCallEnd are reloaded only while vibrateOnPhoneState is
	 * true. When it is false, they keep their previous values.
	 */
	static boolean vibrateOnPhoneState,vibrateOnConnected, doubleVibrateOnCallEnd;
	/**
	 * Minimum time in milliseconds between the start of incoming caller ID preparation and the
	 * activity launch. It keeps its previous value when the preference does not parse as an
	 * integer.
	 */
	static int timeDelayMillis = 1000;
	/**
	 * Set to false when a blacklisted number rings.
	 */
	public static boolean ringAllowed = true;
	/**
	 * False while caller ID data is being gathered for a missed, outgoing or incoming screen, and
	 * after a blacklist hit. The incoming popup in command 5 is shown only while this is true.
	 */
	static boolean callerIdIdle = true;

	/**
	 * Call-end action codes "1" to "8" read from preferences. They are reloaded only when
	 * callEndEnabled is true, so they can be null before the first enabled load.
	 */
	private static String callEndForIncoming;
	private static String callEndForOutgoing;
	/**
	 * Cleared by command 6 and by a blacklist hit. Set again by commands 8 and 9.
	 */
	public static boolean showCallEnd = true;
	public static boolean blacklistEnabled;
	/**
	 * 0, 1 or 2, mapped from the preference strings "1", "2" and "3". It selects the country
	 * passed to AreaCodeData.setCountry when area code data is not yet configured.
	 */
	static int areaCodeCountry = 0;
	/**
	 * Colors and sizes that command 5 (incoming) and command 4 (outgoing) pass to
	 * PopupManager.show.
	 */
	static int incomingTextColor, outgoingTextColor, incomingTextSize, outgoingTextSize;
	/**
	 * CallSession objects for the current call cycle, added by commands 4 and 5. Command 3 empties
	 * it and command 2 searches it. Raw list: each element is cast to CallSession on read.
	 */
	public ArrayList sessions = new ArrayList();
	/**
	 * Read from "choose_callerid_outgoing_style" each time showOutgoingCallerId runs.
	 */
	private int outgoingStyle;
	/**
	 * Formatted time of the missed call. showMissedCallerId sets it and passes it as
	 * CALLERID_MISSEDCALL_CALLTIME.
	 */
	String missedCallTime;
	int missedCallStyle;
	static Object listLanguage;
	public static boolean callEndBeep = false;

	/**
	 * Set by command 8. Consumed by the next command 2 or command 3, which restores
	 * originalAudioMode and clears this flag.
	 */
	private static boolean restoreAudioMode = false;
	/**
	 * Cleared when a new ring or outgoing call starts. Set when the call is answered or ends.
	 */
	private boolean showedCallerId = false;
	/**
	 * Ringer mode saved by command 8. It is applied only if it equals one of the three
	 * AudioManager ringer-mode constants.
	 */
	private int originalAudioMode;

	/**
	 * Parsed from a string preference with default "25". A parse failure is logged and leaves the
	 * previous value.
	 */
	static int vibrationInterval;
	/**
	 * Set to the service itself in onCreate. vibrate, the intent launchers and the lookups all use
	 * it, so calling them before onCreate would dereference null.
	 */
	public static Context appContext;
	/**
	 * Filled by loadSettings. The preparation methods re-create it from appContext if it is still
	 * null.
	 */
	static SharedPreferences prefs;
	/**
	 * 0 to 3 use the built-in CallerID activity. 4 and above select an external theme package,
	 * launched only if installed.
	 */
	private static int callerIdStyle;
	static boolean missedCallNotification = false;
	/**
	 * Delay before the missed-call reminder alarm. For example "3" gives 10*60*1000 = 600000 ms
	 * and "7" gives 7200000 ms. An unrecognised value keeps the previous delay, which starts at 0.
	 */
	private static int missedCallReminderMillis;
	static boolean missedCallReminder;
	private static boolean outgoingNotification = false;
	public static ArrayList pendingCalls = new ArrayList();

	/**
	 * When true, onCreate promotes the service to the foreground with notification id 1.
	 */
	private static boolean alwaysRunInBackground = true;
	static boolean use24HourFormat;
	/**
	 * "1" selects a year-first pattern and "2" a day-first dotted pattern. Any other value leaves
	 * the missed-call time formatter with an empty pattern.
	 */
	static String callLogDateFormat;
	/**
	 * Created first in onCreate and handed out by onBind.
	 */
	private ServiceBinder binder;

	/**
	 * Created lazily on the first end-of-call beep and reused afterwards. It is released and
	 * nulled after a playback error and in onDestroy.
	 */
	private MediaPlayer endCallPlayer;

	private boolean destroyed;

	/**
	 * Fetched lazily by silenceIfBlacklisted. It is replaced each time a saved ringer mode is
	 * restored.
	 */
	private AudioManager audioManager;
	public SimpleDateFormat dateFormatPrimary;
	public SimpleDateFormat dateFormatSecondary;

	/**
	 * Obtained when an outgoing or connected overlay is added. Command 3 fades overlays only when
	 * this is non-null.
	 */
	WindowManager windowManager;
	private PopupManager popupManager;
	/**
	 * OutgoingCallTimer threads started by command 4. Command 3 stops any still running and
	 * removes every non-null entry.
	 */
	private ArrayList outgoingThreads = new ArrayList();
	private int maxEntries = 20;

	/**
	 * Returns the contact's HD photo URI as a string. If the contact has none, it returns the
	 * first photo found among the contact's groups. It returns null for contactId <= 0 (so -1 from
	 * a failed lookup short-circuits), when FeatureCheck reports the feature unavailable, when no
	 * photo exists, or when an exception occurs.
	 */
	static String findPhotoUri(Context context,int contactId)
	{
		String screenIconUri=null; 
		try{
			if(contactId<=0)
				return null;
			// The photo lookup is skipped entirely unless FeatureCheck.isAvailable() returns true.
			if(FeatureCheck.isAvailable() == false)
				return null;
			Uri hduri=PhotoLoader.getContactPhotoUri(contactId);		
		if(hduri==null){
			//check for group first
			ArrayList contacts= ContactLookup.getContactGroups(context, contactId, true);
			// A null group list means no group fallback, so the method returns null rather than
			// iterating.
			if(contacts==null)
				return null;
			int count=contacts.size();
			// Groups are scanned in list order, and the loop stops at the first group that has a
			// photo. A later group's photo is never used once one is found.
			for(int i=0;i<count;i++){
				ContactEntry contact=(ContactEntry)contacts.get(i);			
				Uri hduri_tmp=PhotoLoader.getGroupPhotoUri(contact.groupId);
				
	        	   if(hduri_tmp!=null){
	        		   DebugLog.log("AreaCode.AreaCodeSERVICE", "Found Group HD Photo ,uri = "+hduri_tmp.toString());
	        		   hduri=hduri_tmp;
	        		   break;
	        	   }
			}
		}
		// screenIconUri is assigned only here at the end, so any exception above leaves the result
		// null.
		if(hduri!=null)
   			{         		
    		screenIconUri=hduri.toString() ;
   			}
		}catch(Exception ex)
		{
			DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
		}
		return screenIconUri;
	}
	/**
	 * Gives one 50 ms pulse. For times > 1 it sleeps 200 ms and gives a second pulse, blocking the
	 * calling thread for that pause. Values above 2 still produce only two pulses.
	 */
	private static void vibrate(int times)
	{
		Vibrator vibrator = (Vibrator)appContext.getSystemService(Context.VIBRATOR_SERVICE);     	
		vibrator.vibrate(50);
		if(times>1)
		{
			try {
			    Thread.sleep(200);
			} catch(InterruptedException e) { e.printStackTrace();}
			vibrator.vibrate(50);
		}
	}
	/**
	 * Copies every preference the service uses into static fields, plus a few AppSettings, Common
	 * and PopupManager statics. One outer try wraps everything, so an exception partway through,
	 * such as a non-numeric callerid style, skips all later settings and leaves their previous
	 * values in place.
	 */
	private static void loadSettings(Context context)
	{		 
		try{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The delay string is read here but parsed further down, after the call-end and background
		// settings. A bad value therefore does not block those settings.
		String timedelay=prefs.getString("time_delay_for_showing_callerid", "1000");

		blacklistEnabled = prefs.getBoolean("parent_checkbox_enable_blacklist", true);	
		missedCallNotification= prefs.getBoolean("check_enable_missedcall_notification", false);
		outgoingNotification= prefs.getBoolean("check_enable_outgoing_notification", false);
		showConnectedCalls=prefs.getBoolean("check_enable_for_connected_calls",false);
		
		use24HourFormat=prefs.getBoolean("checkbox_use24hourformat", true);
		callLogDateFormat=prefs.getString("calllogdateformat", "1");
		missedCallReminder=prefs.getBoolean("check_enable_missedcall_reminder",true);
		String value=prefs.getString("missed_call_reminder_time_duration", "1");
		// Only the exact strings "1" to "7" are recognised. The first test stands alone and the
		// rest form a chain; since the strings are distinct, each value still selects exactly one
		// delay.
		if(value.equals("1"))
		{
			missedCallReminderMillis=1*60*1000;
		}
		if(value.equals("2"))
		{
			missedCallReminderMillis=5*60*1000;
		}else if(value.equals("3"))
		{
			missedCallReminderMillis=10*60*1000;
		}
		else if(value.equals("4"))
		{
			missedCallReminderMillis=15*60*1000;
		}
		else if(value.equals("5"))
		{
			missedCallReminderMillis=30*60*1000;
		}
		else if(value.equals("6"))
		{
			missedCallReminderMillis=60*60*1000;
		}
		else if(value.equals("7"))
		{
			missedCallReminderMillis=2*60*60*1000;
		}	
		
    	// Below API level 11 the user's contact-source preference (default true) is honoured. From
    	// API 11 onward it is read but always forced to false.
    	int osVersion=Build.VERSION.SDK_INT;
    	if(osVersion<11)
    	{
			DebugLog.log("AreaCode.AreaCodeSERVICE", "osversion < 11 = "+osVersion);
    		AppSettings.supportFacebookContacts=prefs.getBoolean("checkbox_support_facebook_contacts", true);
    	}
    	else
    	{
			DebugLog.log("AreaCode.AreaCodeSERVICE", "osversion >= 11");
       		AppSettings.supportFacebookContacts=prefs.getBoolean("checkbox_support_facebook_contacts", false);
       		if(AppSettings.supportFacebookContacts==true)
       			AppSettings.supportFacebookContacts=false;
    	}
    	
		
		 // The two call-end action strings are refreshed only when call end is enabled, so
		 // disabling it freezes their last values.
		 callEndEnabled=prefs.getBoolean("parent_checkbox_enable_callend", true);	
		 if(callEndEnabled)
		 {
			 callEndForIncoming=prefs.getString("callend_for_incoming_calls", "1");			
			 callEndForOutgoing=prefs.getString("callend_for_outgoing_calls", "6");
		 }
		 alwaysRunInBackground=prefs.getBoolean("checkbox_alwaysruninbackground", true);
		       
	 
		// A non-numeric delay string is ignored silently, and timeDelayMillis keeps its previous
		// value, initially 1000.
		try
    	{
			timeDelayMillis=Integer.parseInt(timedelay);
			DebugLog.log("AreaCode.AreaCodeSERVICE", "Time Delay for "+timeDelayMillis);
    	}catch(Exception e){}
		
		
		// Integer.parseInt throws on non-numeric text, and the outer catch then abandons the
		// remaining settings.
		String mcallerIDStyle = prefs.getString("choose_callerid_style", "2");
		if(mcallerIDStyle!=null) 
			callerIdStyle = Integer.parseInt(mcallerIDStyle);
		Common.headsetPlugEnabled= prefs.getBoolean("checkbox_htc_answercall_workaround", true);
		showLocationIncoming = prefs.getBoolean("checkbox_show_location_for_incoming", true);
		showLocationOutgoing = prefs.getBoolean("checkbox_show_location_for_outgoing", true);
		incomingTextColor = prefs.getInt("color_for_incomingtext", Color.WHITE);
		outgoingTextColor = prefs.getInt("color_for_outgoingtext", Color.WHITE);
		incomingTextSize = prefs.getInt("textsize_for_incomingtext", 18);
		outgoingTextSize = prefs.getInt("textsize_for_outgoingtext", 18);
		organizationEnabled = prefs.getBoolean("parent_checkbox_callorg_switch", true);
		if(organizationEnabled)
			showCallOrgTitle = prefs.getBoolean("checkbox_show_callorg_title", true);
		usAreaCodeEnabled= prefs.getBoolean("parent_checkbox_showusareacode_switch", true);
		// Turning off the area code switch overrides both per-direction location checkboxes read
		// just above.
		if(!usAreaCodeEnabled)
		{
			// no area code info	
			showLocationIncoming=false;
			showLocationOutgoing=false;	
		}		
		 callerIdSwitch = prefs.getBoolean("parent_checkbox_callerid_switch", false);
		 vibrateOnPhoneState = prefs.getBoolean("parent_checkbox_vibrate_on_phonestate", true);
		 // The vibration sub-settings and interval are reloaded only when the parent vibrate
		 // switch is on.
		 if(vibrateOnPhoneState)
		 {
			 vibrateOnConnected = prefs.getBoolean("checkbox_vibrate_on_phoneconnected", true);
			 doubleVibrateOnCallEnd = prefs.getBoolean("checkbox_double_vibrate_on_call_end", true);
			
			 String mVibration_Interval_key = prefs.getString("vibration_interval_vibrate_on_phonestate", "25");
				try
		    	{
					vibrationInterval=Integer.parseInt(mVibration_Interval_key);
		    	}catch(Exception ex){DebugLog.log("AreaCode.AreaCodeSERVICE", ex.toString()+ex.getStackTrace()[0].getMethodName());
		    	DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
		    	}
		 }

		
			String mcallback=prefs.getString("choose_callerid_callback", "0");
			if(mcallback.equals("0"))
			{
				callbackChoice=0;
			}else if(mcallback.equals("1"))
			{
				callbackChoice=1;
			}
			else if(mcallback.equals("2"))
			{
				callbackChoice=2;
			}
			else if(mcallback.equals("3"))
			{
				callbackChoice=3;
			}
			else
			{
				callbackChoice=0;
			}
			
			
			// Maps the 1-based preference string onto the 0-based areaCodeCountry: "2" gives 1 and
			// "3" gives 2. Any unknown string gives 0.
			String mcountryforareacode=prefs.getString("areacode_country_selection", "1");
			if(mcountryforareacode.equals("1"))
			{
				areaCodeCountry=0;
			}else if(mcountryforareacode.equals("2"))
			{
				areaCodeCountry=1;
			}	
			else if(mcountryforareacode.equals("3"))
			{
				areaCodeCountry=2;
			}
			else
			{
				areaCodeCountry=0;
			}
			listLanguage = prefs.getString("list_language", "SYSTEM");
			callEndBeep =prefs.getBoolean("callend_beep", false);
			DebugLog.log("AreaCode.AreaCodeSERVICE", "mshow_forincoming = "+showLocationIncoming+" mshow_foroutgoing"+showLocationOutgoing);
			DebugLog.log("AreaCode.AreaCodeSERVICE", "textsize_incoming = "+incomingTextSize+" mtextsize_for_outgoing: "+outgoingTextSize);
						
			
			// "0" derives the number format from the device locale language. For example, a ru
			// locale gives 2, a zh locale outside TW gives 5, and zh-TW gives 6. The explicit
			// choices "1" to "7" map directly. Any other string leaves
			// AppSettings.phoneNumberFormat unchanged.
			String mphonenumberformat=prefs.getString("phonenumber_format", "0");
			if(mphonenumberformat!=null && mphonenumberformat.equals("0"))
			{
				AppSettings.phoneNumberFormat= 0;
	    		Locale cl=context.getResources().getConfiguration().locale;
	    		
	    		if(cl.getLanguage().equals("en"))
	    		{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "The Locale is ENGLISH");
	    			AppSettings.phoneNumberFormat=1;
	    		}
	    		else if(cl.getLanguage().equals("zh") && !cl.getCountry().equals("TW"))
	    		{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "The Locale is CHINESE");
	    			AppSettings.phoneNumberFormat=5;
	    		}
	    		else if(cl.getLanguage().equals("ru"))
	    		{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "The Locale is RUSSIAN");
	    			AppSettings.phoneNumberFormat=2; 
	    		}
	    		else if(cl.getLanguage().equals("en") && cl.getCountry().equals("GB"))
	    		{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "The Locale is ENGLISH_ENGLAND");
	    			AppSettings.phoneNumberFormat=4;
	    		}    		 
	    		else if(cl.getLanguage().equals("zh") && cl.getCountry().equals("TW"))
	    		{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "The Locale is TAIWAN");
	    			AppSettings.phoneNumberFormat=6;
	    		}
	    		else if(cl.getLanguage().equals("uk"))
	    		{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "The Locale is UKRAINE");
    				AppSettings.phoneNumberFormat=3;
    			}
	    		else
	    		{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "The Locale is OTHER");
    				AppSettings.phoneNumberFormat=0;
    			}
			}
			else if(mphonenumberformat!=null && mphonenumberformat.equals("1"))
			{
				AppSettings.phoneNumberFormat=1;
			}
			else if(mphonenumberformat!=null && mphonenumberformat.equals("2"))
			{
				AppSettings.phoneNumberFormat=2;
			}
			else if(mphonenumberformat!=null && mphonenumberformat.equals("3"))
			{
				AppSettings.phoneNumberFormat=3;
			}
			else if(mphonenumberformat!=null && mphonenumberformat.equals("4"))
			{
				AppSettings.phoneNumberFormat=4;
			}
			else if(mphonenumberformat!=null && mphonenumberformat.equals("5"))
			{
				AppSettings.phoneNumberFormat=5;
			}
			else if(mphonenumberformat!=null && mphonenumberformat.equals("6"))
			{
				AppSettings.phoneNumberFormat=6;
			} 
			else if(mphonenumberformat!=null && mphonenumberformat.equals("7"))
			{
				// Format 7 also initializes and loads DatabaseHelper here, so that data is ready
				// before numbers are formatted.
				AppSettings.phoneNumberFormat=7;
				DatabaseHelper.init(context);
				DatabaseHelper.load();
			} 
			
			
			String displaying_byfromsettings="";	   	
			   	
			   	displaying_byfromsettings=prefs.getString("defaultdisplayingmethod", "1");		
				
				if(displaying_byfromsettings!=null)
				{	   		
					try
					{
					// A non-numeric string throws inside the inner try and is logged.
					// displayingMethod then keeps its previous value instead of falling to the
					// default case.
					switch(Integer.parseInt(displaying_byfromsettings))
					{
					case 1:
						displayingMethod=1;
						break;
					case 2:
						displayingMethod=2;
						break;
					case 3:
						displayingMethod=3;
						break;
					default:
							displayingMethod=1;
						break;
					}
					DebugLog.log("AreaCode.AreaCodeSERVICE", "mFLAG_ContactDisplayBy is "+displayingMethod);
					}catch(Exception ex){DebugLog.log("AreaCode.AreaCodeSERVICE", ex.toString()+ex.getStackTrace()[0].getMethodName());
					DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
					}
				}
				
				// Restores the saved popup position, defaulting to 0,0 when the keys are absent.
				PopupManager.posX=prefs.getInt("POPDIALG_X", 0);
				PopupManager.posY=prefs.getInt("POPDIALG_Y", 0);
		}catch(Exception ex)
		{
			DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
		}	
        
	}

	/**
	 * Ignores both arguments and always gives a single pulse.
	 */
	static void vibrateOnce(AreaCodeService service, int times)
	{
		vibrate(1);
	}

	/**
	 * Ignores the service argument and arms the reminder alarm using the given context.
	 */
	static void scheduleReminder(AreaCodeService service, Context context)
	{
		scheduleMissedCallAlarm(context);
	}

	// Opens the missed call caller ID screen for the given call log entry
	static void showMissedCallerId(AreaCodeService service, CallLogEntry entry)
	{
		// Gathers the formatted number, contact id, photo id, display name, HD photo URI,
		// organization, area code location and formatted call time. It pads the work to at least
		// 500 ms and then launches CallerID_MissedCall with whichever values are non-null. Nothing
		// happens for a null entry or when missed-call notification is off.
		try
		{
			long startTime = System.currentTimeMillis();
			if(entry == null)
				return;
			String phoneNumber = entry.number;
			if(!missedCallNotification)
				return;
			int contactId = -1;
			String formated_phonenumbershowOnly=null;
			String organization_out=null;
			String hduri_out=null;
			String locationStr = null;
			String displayName_out=null;
			long photoId_out=-1;
			// Marks caller ID as busy so an incoming popup is suppressed during preparation. It is
			// reset to true afterward, even if preparation failed.
			callerIdIdle = false;
			if(prefs == null)
			{
				prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
			}
			// A non-numeric style string throws here, and the outermost catch then skips the whole
			// screen.
			String mmissedcallcallerIDStyle = prefs.getString("choose_callerid_missedcall_style", "0");
			if(mmissedcallcallerIDStyle!=null)
				service.missedCallStyle = Integer.parseInt(mmissedcallcallerIDStyle);
			try
			{
				DebugLog.log("AreaCode.AreaCodeSERVICE", "mMissedCallCallerIDStyle <2 , start to do data initializaiton");
				try
				{
					// A null number and the sentinel strings "-1", "-2" and "-3" (logged as hidden
					// or unknown) are passed through unformatted. Only real numbers go through
					// Common.formatDisplayNumber.
					if(phoneNumber==null)
					{
						DebugLog.log("AreaCode.AreaCodeSERVICE", "Hidden Number : phonenumber is null");
						formated_phonenumbershowOnly=phoneNumber;
					}
					else if(phoneNumber!=null && phoneNumber.equals("-2"))
					{
						DebugLog.log("AreaCode.AreaCodeSERVICE", "Hidden Number : phonenumber is -2 ");
						formated_phonenumbershowOnly=phoneNumber;
					}
					else if(phoneNumber!=null && phoneNumber.equals("-1"))
					{
						DebugLog.log("AreaCode.AreaCodeSERVICE", "Unknown Source : phonenumber is -1 ");
						formated_phonenumbershowOnly=phoneNumber;
					}
					else if(phoneNumber!=null && phoneNumber.equals("-3"))
					{
						DebugLog.log("AreaCode.AreaCodeSERVICE", "Unknown Source : phonenumber is -3 ");
						formated_phonenumbershowOnly=phoneNumber;
					}
					else
					{
						formated_phonenumbershowOnly=Common.formatDisplayNumber(phoneNumber, true, true);
					}
				}catch(Exception ex)
				{
					formated_phonenumbershowOnly=phoneNumber;
					throw ex;
				}
				DebugLog.log("AreaCode.AreaCodeSERVICE", "Got formated_phonenumber_shown = "+formated_phonenumbershowOnly);
				Contact tmpContact=ContactLookup.findContact(appContext, phoneNumber, 2);
				if(tmpContact != null)
				{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "Found Contact displayname = "+tmpContact.displayName);
					contactId=tmpContact.contactId;
					photoId_out=tmpContact.photoId;
					// Method 1 uses the stored name directly and avoids a second lookup. Other
					// methods ask ContactLookup with the stored name as the fallback argument.
					if(displayingMethod==1)
					{
						displayName_out=tmpContact.displayName;
					}
					else
					{
						displayName_out=ContactLookup.getDisplayName(appContext, contactId, displayingMethod, tmpContact.displayName);
					}
				}
				else
				{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "Contact for phonenumber "+phoneNumber+" NOT FOUND ");
				}
				// When no contact was found, contactId is still -1 and findPhotoUri returns null
				// at once.
				hduri_out=AreaCodeService.findPhotoUri(appContext, contactId);
				DebugLog.log("AreaCode.AreaCodeSERVICE", "Got HDURI = "+hduri_out);
				organization_out=ContactLookup.getOrganization(appContext, phoneNumber);
				DebugLog.log("AreaCode.AreaCodeSERVICE", "Got OrgStr = "+organization_out);
				// The country is set only on the first use. Once AreaCodeData.configured is true,
				// later changes to areaCodeCountry are not applied here.
				if(!AreaCodeData.configured)
				{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "mCountryForAreacode = "+areaCodeCountry);
					if(areaCodeCountry == 0)
					{
						AreaCodeData.setCountry(appContext, "USA");
					}
					else if(areaCodeCountry == 1)
					{
						AreaCodeData.setCountry(appContext, "UK");
					}
					else if(areaCodeCountry == 2)
					{
						AreaCodeData.setCountry(appContext, "CHINA");
					}
				}
				else
				{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "AreaCodeData.bConfigured = true,ignore reconfigure");
				}
				locationStr=AreaCodeData.getLocation(appContext, phoneNumber);
				// The pattern depends on both use24HourFormat and callLogDateFormat. An unknown
				// format code leaves this empty pattern in place, so missedCallTime becomes an
				// empty string rather than null.
				SimpleDateFormat format = new SimpleDateFormat("");
				service.missedCallTime = null;
				if(use24HourFormat)
				{
					if(callLogDateFormat!=null && callLogDateFormat.equals("1"))
						format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					else if(callLogDateFormat!=null && callLogDateFormat.equals("2"))
						format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				}
				else if(callLogDateFormat!=null && callLogDateFormat.equals("1"))
				{
					format = new SimpleDateFormat("yyyy-MM-dd h:mm a");
				}
				else if(callLogDateFormat!=null && callLogDateFormat.equals("2"))
				{
					format = new SimpleDateFormat("dd.MM.yyyy h:mm a");
				}
				service.missedCallTime = format.format(new Date(entry.date));
				long currentTime = System.currentTimeMillis();
				// Pads preparation to at least 500 ms from startTime. For example, lookups that
				// took 180 ms lead to a 320 ms sleep, and lookups over 500 ms skip the sleep.
				if (currentTime - startTime >= 500) {
					DebugLog.log("AreaCode.AreaCodeSERVICE", "Have used up sleep time, skip sleep");
				} else {
					long sleepTime = 500 - (currentTime - startTime);
					Thread.sleep(sleepTime);
					DebugLog.log("AreaCode.AreaCodeSERVICE", "Thread sleep for " + sleepTime);
				}
			}catch(Exception ex)
			{
				DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
			}
			// Reached even after a failed preparation, so a failure cannot leave incoming popups
			// blocked.
			callerIdIdle = true;
			try
			{
				Intent missedCallIntent = new Intent(appContext, CallerID_MissedCall.class);
				Bundle mbundle = new Bundle();
				missedCallIntent.setFlags(1346437124);
				if(phoneNumber != null)
					mbundle.putString("CONTACT_PHONENUMBER", phoneNumber);
				// contactId and photo id are always sent, as -1 when no contact matched. String
				// extras are added only when non-null.
				mbundle.putInt("CALLERID_CONTACT_ID", contactId);
				DebugLog.log("AreaCode.AreaCodeSERVICE", "contactId  = "+contactId);
				if(formated_phonenumbershowOnly != null)
					mbundle.putString("CALLERID_FORMATED_SHOWN_PHONENUMBER", formated_phonenumbershowOnly);
				if(organization_out != null)
					mbundle.putString("CALLERID_CONTACT_COMPANY", organization_out);
				mbundle.putLong("CALLERID_PHOTO_ID", photoId_out);
				if(hduri_out != null)
					mbundle.putString("CALLERID_CONTACT_HD_PHOTORUI", hduri_out);
				DebugLog.log("AreaCode.AreaCodeSERVICE", "Location_STr generated = "+locationStr);
				if(locationStr != null)
					mbundle.putString("CALLERID_AREACODELOCATION", locationStr);
				mbundle.putInt("CALLERID_CALLLOG_ID", entry.id);
				if(service.missedCallTime != null)
					mbundle.putString("CALLERID_MISSEDCALL_CALLTIME", service.missedCallTime);
				mbundle.putLong("CALLERID_CALLLOG_TIME", entry.date);
				if(displayName_out != null)
					mbundle.putString("CALLERID_CONTACT_DISPLAYNAME", displayName_out);
				missedCallIntent.putExtras(mbundle);
				appContext.startActivity(missedCallIntent);
			}catch(Exception ex)
			{
				DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
			}
		}
		catch(Exception ex)
		{
			DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
			DebugLog.log("AreaCode.AreaCodeSERVICE", ex.toString()+ex.getStackTrace()[0].getMethodName());
		}
	}

	/**
	 * Returns the ServiceBinder created in onCreate, so binding relies on onCreate having run.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		DebugLog.log("AreaCode.AreaCodeSERVICE","In Service On Bind fucntiion");		
		return this.binder;
	}	
  	/**
  	 * The order matters: appContext must be set before loadSettings and before anything else that
  	 * uses the static context. The foreground notification is an empty Notification under id 1.
  	 * Any exception is logged and leaves the service partly initialized.
  	 */
  	@Override
  	public void onCreate() {
  		super.onCreate();
  		try
        {
  			binder = new ServiceBinder(this);
  	  		appContext = this;
  	    	loadSettings(this);
  	    	if(alwaysRunInBackground)
  	    	{
  	            	Notification notification = new Notification();
  	            	startForeground(1, notification);
  	    	}
  	    	popupManager = new PopupManager(this);
  	    	DebugLog.log("AreaCode.AreaCodeSERVICE","Service Started ");
        }catch(Exception ex)
        {
        	DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
        }
    }
  	
    /**
     * Only the end-call player is released here. destroyed records that teardown has happened.
     */
    @Override
  	public void onDestroy() {
  		super.onDestroy();
  		this.destroyed = true;
  		DebugLog.log("AreaCode.AreaCodeSERVICE", "on destroy");
  		if(this.endCallPlayer != null) {
			this.endCallPlayer.release();
			this.endCallPlayer = null;
		}		
	}	
   
	/**
	 * Starts the CallEnd activity with CALLEND_DIALOG_TYPE. Command 3 passes 1, 3, 2 or 4 for the
	 * action codes "2", "3", "4" and "7".
	 */
	private static void startCallEndDialog(int callend_type)
	{
	   	Intent it_boot = new Intent(appContext, CallEnd.class);
   		it_boot.setFlags(1422196740);
   		final Bundle b_tmp = new Bundle();	      
   		b_tmp.putInt("CALLEND_DIALOG_TYPE", callend_type);	   		
   		it_boot.putExtras(b_tmp);
   		appContext.startActivity(it_boot);
	}
	/**
	 * Arms a one-shot RTC_WAKEUP alarm for now + missedCallReminderMillis that broadcasts the
	 * missed-call alarm action. With reminder code "2", for example, it fires 300000 ms (5
	 * minutes) from now.
	 */
	private static void scheduleMissedCallAlarm(Context cxt)
	{
		try
		{
		AlarmManager am= (AlarmManager)cxt.getSystemService(Context.ALARM_SERVICE);
		long nextAlarmTime= System.currentTimeMillis()+missedCallReminderMillis;
		if(0==nextAlarmTime)
		{
			DebugLog.log("AreaCode.AreaCodeSERVICE", "Fail to find latest Value ");
			return ;
		}
		Calendar c= Calendar.getInstance();
		c.setTimeInMillis(nextAlarmTime);
		DebugLog.log("AreaCode.AreaCodeSERVICE", " Got next event time : "+c.get(Calendar.YEAR)+" , "+ (c.get(Calendar.MONTH)+1)+" , "+c.get(Calendar.DAY_OF_MONTH)+" : "+c.get(Calendar.HOUR_OF_DAY)+" : "+c.get(Calendar.MINUTE));
		Intent scheduledIntent= new Intent("com.rocketdial.pro.missedcallalarm");
		Bundle bun=new Bundle();
		
		scheduledIntent.putExtras(bun);
		// The same request code 0 and action give an equal PendingIntent each time, so
		// AlarmManager.set replaces any earlier pending reminder instead of stacking a second one.
		PendingIntent pendingIntent= PendingIntent.getBroadcast(cxt, 0, scheduledIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP , nextAlarmTime, pendingIntent);
		}catch(Exception ex)
		{
			DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
		}
	}	
	/**
	 * Returns true when the number is blacklisted and handling completes: the ring stream is
	 * muted, showCallEnd, ringAllowed and callerIdIdle are cleared, the call is ended if not
	 * already in a call, and the volume is restored. It returns false for numbers not on the list
	 * and after any exception.
	 */
	private boolean silenceIfBlacklisted(String phoneNumber)
	{
		DebugLog.log("AreaCode.AreaCodeSERVICE", " In CheckBlackList for number "+phoneNumber);		
		try {
			if (!BlackList.contains(phoneNumber)) { //check in black list
				return false;
			}

			if (audioManager == null)
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The ringer mode and ring volume are captured before muting so the exact volume can
			// be put back on both the success path and the error path.
			int currentringtone = audioManager.getRingerMode();
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			DebugLog.log("AreaCode.AreaCodeSERVICE", " currentringtone = "+currentringtone+" volume = "+volume);
			// Muting before ending the call keeps the device from ringing while the call is
			// rejected.
			audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_ALLOW_RINGER_MODES);
			
			try{
				DebugLog.log("AreaCode.AreaCodeSERVICE", " It is in Blacked List"+ phoneNumber);
				showCallEnd=false;
				ringAllowed=false;
				callerIdIdle=false;
				getApplicationContext();
				// Only a call that is not yet in progress is ended. An already answered call is
				// left alone, but the flags are still cleared and true is returned.
				if(Common.isInCall() == false)
				{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "Not in a call ");
					try{
						getApplicationContext();
						Common.endCall();
					}catch(Exception ex)
					{
						DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
					}
				}
				DebugLog.log("AreaCode.AreaCodeSERVICE", "In a call, do nothing ");
				DebugLog.log("AreaCode.AreaCodeSERVICE", " Setting back to mode "+currentringtone);
				
				audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_ALLOW_RINGER_MODES);
				return true;
			}
			catch (Exception e) {
				DebugLog.logError("AreaCode.AreaCodeSERVICE", e);
				// On failure the saved volume is restored and the method falls through to return
				// false. The caller then continues with normal incoming handling.
				audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_ALLOW_RINGER_MODES);
			}
		} catch (Exception e) {
			DebugLog.logError("AreaCode.AreaCodeSERVICE", e);
		}
		return false;
	}
	
	/**
	 * Builds a CallerID_Outgoing_View overlay for the session from the same lookups used for
	 * missed calls and adds it to the window manager. It returns without doing anything when
	 * outgoingNotification is false, which also gates the connected-call overlay requested by
	 * command 2.
	 */
	private void showOutgoingCallerId(CallSession session, int number_outWaitTime, boolean connectedCallerId)
	{
		String phoneNumber=session.phoneNumber;
		long startTime = System.currentTimeMillis();
		// Assigned only inside the try below. Every catch path returns, so it is always set when
		// addView is reached.
		WindowManager.LayoutParams popopuLayoutParams;
	     try{
	    	 if(!outgoingNotification)
	    	 {
	    		 return;
	    	 }
		     int contactId = -1;

		     String formated_phonenumbershowOnly=null;
		      String organization_out=null;
		      String hduri_out=null;
		      String locationStr = null;
		      String displayName_out=null;
		      long photoId_out=-1;
		      // Marks caller ID as busy during preparation. This method does not set it back to
		      // true; the next command 3 or the end of incoming handling does.
		      callerIdIdle=false;
		      if(prefs == null)
		      {
		    	  prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		      }
		      
		    	String moutgoingcallerIDStyle = prefs.getString("choose_callerid_outgoing_style", "0");
				if(moutgoingcallerIDStyle!=null) 
					outgoingStyle = Integer.parseInt(moutgoingcallerIDStyle);
	    		
				try
		        	   {   
	    			DebugLog.log("AreaCode.AreaCodeSERVICE", "mMissedCallCallerIDStyle <2 , start to do data initializaiton");
					try
					{
					       if(phoneNumber==null)
				    	   {
					         DebugLog.log("AreaCode.AreaCodeSERVICE", "Hidden Number : phonenumber is null");
				    		   formated_phonenumbershowOnly=phoneNumber;				    		   
				    	   }
				    	   else if(phoneNumber!=null && phoneNumber.equals("-2"))
				    	   {
				    		   DebugLog.log("AreaCode.AreaCodeSERVICE", "Hidden Number : phonenumber is -2 ");
				    		   formated_phonenumbershowOnly=phoneNumber;				    		   
				    	   }
				    	   else if(phoneNumber!=null && phoneNumber.equals("-1"))
				    	   {
				    		   DebugLog.log("AreaCode.AreaCodeSERVICE", "Unknown Source : phonenumber is -1 ");
				    		   formated_phonenumbershowOnly=phoneNumber;				    		   
				    	   }
				    	   
				    	   else if(phoneNumber!=null && phoneNumber.equals("-3"))
				    	   {
				    		   DebugLog.log("AreaCode.AreaCodeSERVICE", "Unknown Source : phonenumber is -3 ");
				    		   formated_phonenumbershowOnly=phoneNumber;				    		   
				    	   }
				    	   else
				    	   {
			        		   formated_phonenumbershowOnly=Common.formatDisplayNumber(phoneNumber, true, true);
				    	   }
					}catch(Exception ex)
					{
						formated_phonenumbershowOnly=phoneNumber;
						// Rethrowing sends control to the catch below, which skips the contact,
						// photo, organization and location lookups. The overlay is still built
						// with the raw number.
						throw ex;
					}
					
					DebugLog.log("AreaCode.AreaCodeSERVICE", "Got formated_phonenumber_shown = "+formated_phonenumbershowOnly);
		        	 Contact tmpContact=ContactLookup.findContact(appContext, phoneNumber, 2);
		        	 if(tmpContact != null)
		        	 {
		        		 contactId=tmpContact.contactId;
		        		 photoId_out=tmpContact.photoId;
		        		 if(displayingMethod==1)
		        		 {
		        			 displayName_out=tmpContact.displayName; 
		        		 }
		        		 else
		        		 {
		        			 displayName_out=ContactLookup.getDisplayName(appContext, contactId,displayingMethod , tmpContact.displayName);		        			 
		        		 }
		        		 
		        	 }	        	 
		        	 hduri_out=AreaCodeService.findPhotoUri(appContext, contactId);
		        	 DebugLog.log("AreaCode.AreaCodeSERVICE", "Got HDURI = "+hduri_out);
		        	organization_out=ContactLookup.getOrganization(appContext, phoneNumber);		        	
		        	   // The area code country is configured only once per process, as in the
		        	   // missed-call path.
		        	   if(!AreaCodeData.configured)
			        	{
		        		   DebugLog.log("AreaCode.AreaCodeSERVICE", "mCountryForAreacode = "+areaCodeCountry);
			        	   if(areaCodeCountry == 0)
			        	   {
			        		   AreaCodeData.setCountry(appContext, "USA");
			        	   }
			        	   else if(areaCodeCountry == 1)
			        	   {
			        		   AreaCodeData.setCountry(appContext, "UK");
			        	   } 
			        	   else if(areaCodeCountry == 2)
			        	   {
			        		   AreaCodeData.setCountry(appContext, "CHINA");
			        	   } 
			        	}
		        	   else
		        	   {
		        		   DebugLog.log("AreaCode.AreaCodeSERVICE", "AreaCodeData.bConfigured = true,ignore reconfigure");
		        	   }
		        	locationStr=AreaCodeData.getLocation(appContext, phoneNumber);
			
					
					long currentTime = System.currentTimeMillis();
					// Computes how much of number_outWaitTime remains and logs it. This method
					// itself does not pause.
					if (currentTime - startTime >= number_outWaitTime) {
						DebugLog.log("AreaCode.AreaCodeSERVICE",
										"Have used up sleep time, skip sleep");
					} else {
						long sleepTime = number_outWaitTime
								- (currentTime - startTime);						
						DebugLog.log("AreaCode.AreaCodeSERVICE",
								"Thread sleep for " + sleepTime);
					}
					}catch(Exception ex)
					{
			    		   DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);		    		   
					}
					
	    		    	 try
	    		    	 {
	    		    	    	Intent tmpintent_outcallin =new Intent(appContext, CallerID_Outgoing_View.class);
	    		    	    	Bundle mbundle_outcallin = new Bundle();
	    		    	    	if(phoneNumber !=null)
	    		    	    		mbundle_outcallin.putString("CONTACT_PHONENUMBER", phoneNumber );
	    		    	    	mbundle_outcallin.putInt("CALLERID_CONTACT_ID", contactId );
	    		    	    	if(formated_phonenumbershowOnly != null)
	    		    	    		mbundle_outcallin.putString("CALLERID_FORMATED_SHOWN_PHONENUMBER", formated_phonenumbershowOnly);
	    		    	    	if(organization_out != null)
	    		    	    		mbundle_outcallin.putString("CALLERID_CONTACT_COMPANY", organization_out);	    		    	            	    	
    		    	    		mbundle_outcallin.putLong("CALLERID_PHOTO_ID", photoId_out); 
    		    	    		// Only the connected-call path from command 2 passes true. The
    		    	    		// outgoing path from command 4 leaves the extra absent.
    		    	    		if(connectedCallerId){
    		    	    			mbundle_outcallin.putBoolean("CALLERID_CONNECTEDCALLERID", true);
    		    	    		}
	    		    	    	if(hduri_out != null)
	    		    	    		mbundle_outcallin.putString("CALLERID_CONTACT_HD_PHOTORUI", hduri_out);	    		    	            	    	
	    		    	        
	    		    	    	DebugLog.log("AreaCode.AreaCodeSERVICE", "Location_STr generated = "+locationStr);
		    		    	if(locationStr!=null)
		    		    	{
		    		    		mbundle_outcallin.putString("CALLERID_AREACODELOCATION", locationStr);
		    		    	}
		    		    	
	    		    	    if(displayName_out != null)
	    		    	    	mbundle_outcallin.putString("CALLERID_CONTACT_DISPLAYNAME", displayName_out);
	    		    	    
	    		    	    	tmpintent_outcallin.putExtras(mbundle_outcallin);
	    		    	// The extras reach the view through the static
	    		    	// CallerID_Outgoing_View.intent, which is assigned just before the view is
	    		    	// created. viewState 1 marks the session as having an overlay; command 3
	    		    	// resets it to 0 after fading.
	    		    	CallerID_Outgoing_View.intent = tmpintent_outcallin;
	    		    	session.popupView = new CallerID_Outgoing_View(appContext);
	    		    	session.viewState = 1;
	    		    	windowManager = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
	    		    	CallerID_Outgoing_View.windowManager = this.windowManager;
	    		    	// The overlay is full-screen, of system-alert type, translucent and
	    		    	// anchored at the top-left with zero offsets.
	    		    	popopuLayoutParams = new WindowManager.LayoutParams(
		    	                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
		    	                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
		    	                6815912,
		    	                PixelFormat.TRANSLUCENT);
		    					popopuLayoutParams.gravity = Gravity.TOP;
		    					popopuLayoutParams.x=0;
		    					popopuLayoutParams.y=0;
		    	    	    	}catch(Exception ex)
		    	    		      {
		    	    		    	  DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
		    	    		    	  return;
		    	    		    }
		}
		catch(Exception ex)
		{
			DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
			DebugLog.log("AreaCode.AreaCodeSERVICE", ex.toString()+ex.getStackTrace()[0].getMethodName());
			return;
		}
		// Any addView failure is swallowed, leaving session.popupView set even though it may not
		// be attached.
		try
    	{
    	 windowManager.addView(session.popupView, popopuLayoutParams);
    	}
    	catch(Exception ex)
    	{
    	}
	}

	// Closes the caller ID screen of the configured style
	private void showCallerIdTheme()
    {
    	// Styles 0 to 3 finish a live callerIdActivity and clear it. Every other style maps to a
    	// package: 4 to 7 share one package and 8 to 13 have their own, while larger numbers
    	// append the style to a theme prefix (style 20 gives that prefix plus "20"). If the
    	// package is installed, its CallerID activity is started with BOOT_EXIT true.
    	try
        {
    		if(prefs == null)
            {
    	    	prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            }
        	
        	// The style is re-read from preferences instead of trusting callerIdStyle, so a style
        	// change takes effect without a full reload. A non-numeric value throws and is logged.
        	String mcallerIDStyle = prefs.getString("choose_callerid_style", "2");
			if(mcallerIDStyle!=null) 
				callerIdStyle = Integer.parseInt(mcallerIDStyle);
			switch(callerIdStyle)
        	{
        	case 0:
        	case 1:
        	case 2:
        	case 3:
        		 if(callerIdActivity!=null  && callerIdActivity.isFinishing()==false)
            	 {
            		 callerIdActivity.finish();
            		 callerIdActivity=null;	             			 
            	 }
        		break;
			default:
        		
        		String packagename=null;
            	 
    	    	switch(callerIdStyle)
    	    	{
    	    	case 4:
    	    	case 5:
    	    	case 6:
    	    	case 7:
    	    		 packagename="com.inteligeen.callerid.ics";
    	    		 break;
    	    	case 8:
    	    		 packagename="com.inteligeen.callerid.icsneon";
    	    		 break;
    	    	case 9:
    	    		 packagename="com.inteligeen.callerid.sidebar";
    	    		 break;
    	    	case 10:
    	    		 packagename="com.inteligeen.callerid.metal";
    	    		 break;	
    	    	case 11:
   	    		 	 packagename="com.inteligeen.callerid.sidebarlight";
   	    		 	 break;
    	    	case 12:
   	    		 	 packagename="com.inteligeen.callerid.sidebarcloud";
   	    		 	 break;
    	    	case 13:
    	    		 packagename="com.inteligeen.callerid.icsneon2";
    	    		 break;
    	    	default:
    	    		 packagename="com.inteligeen.callerid.theme"+callerIdStyle;
    	    		 break;	
    	    	}
    	    	
    	    	// now let's see if it is downloaded and installed
         	    	boolean isInstalled = isPackageInstalled(packagename);  
        	    		if(isInstalled)
        	    		{
			        		 Intent intent = new Intent(
			                         "rocketdial.android.intent.action.docallerid");
			                 intent.addCategory("android.intent.category.DEFAULT");
			                 String calleridActivity = packagename + ".CallerID";
			                 intent.setComponent(new ComponentName(
			                		packagename, calleridActivity));
			                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                 Bundle b_tmp = new Bundle();
			                 b_tmp.putBoolean("BOOT_EXIT", true);
			                 intent.putExtras(b_tmp);
			                 appContext.startActivity(intent);
        	    		}
			        	break;
        	}
        	
        }catch(Exception ex)
        {
	      DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
        }
    }
	/**
	 * createPackageContext throws when no package with that name exists, so any exception,
	 * including a null name, reads as not installed.
	 */
	private static boolean isPackageInstalled(String packagename)
       {    
         boolean installed =  false;    
         try {     
        	 appContext.createPackageContext(packagename, Context.CONTEXT_IGNORE_SECURITY);
             installed =true;    
         } catch (Exception e) {    
         }    
         return installed;
      } 
    
	/**
	 * Sends COMMAND 12 back to this service instead of opening the dialer directly. Command 12
	 * then posts DelayedDialerRunnable to run 1000 ms later.
	 */
	private static void sendDialerCommand()
    {       	
        try
        {
			DebugLog.log("AreaCode.AreaCodeSERVICE","In call call_end_goto_dialer");
          	Intent intent = new Intent(appContext, AreaCodeService.class);
          	Bundle bundle = new Bundle();
          	bundle.putInt("COMMAND", 12);
          	intent.putExtras(bundle);

          	intent.setAction("custom.action.AreaCodeService");

          	appContext.startService(intent);

      	}catch(Exception ex)
      	{
      		DebugLog.logError("AreaCode.AreaCodeSERVICE",ex);
      	}
    }


	/**
	 * Opens the RocketDial activity in a new task with BOOT_EXIT true.
	 */
	private static void exitToDialer()
    {   
        try
        {
			DebugLog.log("AreaCode.AreaCodeSERVICE","In call call_end_exit_dialer");
			 Intent it_boot = new Intent(appContext, RocketDial.class);
	         it_boot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	         final Bundle b_tmp = new Bundle();
	         b_tmp.putBoolean("BOOT_EXIT", true);
	         
	         it_boot.putExtras(b_tmp);
	         appContext.startActivity(it_boot);
      	}catch(Exception ex)
      	{
      		DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
      	}
    }
	
	/**
	 * Sends the user to the home screen through the standard MAIN/HOME intent in a new task.
	 */
	private static void goToHome() {
		DebugLog.log("AreaCode.AreaCodeSERVICE","In call call_end_goto_home");
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startMain.addCategory(Intent.CATEGORY_HOME);
	    appContext.startActivity(startMain);
	}
	/**
	 * A null intent returns the default start result without touching any state. Otherwise
	 * settings are reloaded on every command, so preference changes apply from the next call
	 * event. An intent with extras but no COMMAND reads as 0, which matches no case and does
	 * nothing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent==null)
		{			
			return super.onStartCommand(intent, flags, startId);
		} 
		try
		{
			DebugLog.log("AreaCode.AreaCodeSERVICE","In handleCommand");
			try
			{
				loadSettings(appContext);
				int osVersion=Build.VERSION.SDK_INT;
		    	// Reasserts the API 11+ override right after loadSettings, even if the settings
		    	// load was aborted before reaching it.
		    	if(osVersion>=11)
		    		AppSettings.supportFacebookContacts=false;
			
			Bundle bundle = intent.getExtras();

	
			if (bundle == null) {
				DebugLog.log("AreaCode.AreaCodeSERVICE","No Bundle within intent");
				return super.onStartCommand(intent, flags, startId);
			}
	
			int command = bundle.getInt("COMMAND");
			switch (command) {
			
			case 11:
				DebugLog.log("AreaCode.AreaCodeSERVICE", "COMMAND_HIDE_CALLCONFIRM_FOR_NUMBER received");
				CallConfirm.dialogShown=true;
				break;
			case 12:
				DebugLog.log("AreaCode.AreaCodeSERVICE","REceived RocketDial.COMMAND_START_ROCKETDIAL_IN_2_SECONDS Command ");                          
	        	// The Handler is created on the thread running onStartCommand (the main thread for
	        	// a service). The runnable therefore runs there after the delay: 1000 ms here, 500
	        	// ms for command 10.
	        	new Handler().postDelayed(new DelayedDialerRunnable(this),1000);                                     
				break;						
			case 10:
				DebugLog.log("AreaCode.AreaCodeSERVICE","REceived RocketDial.COMMAND_START_ROCKETDIAL_IN_2_SECONDS Command ");                          	
	        	new Handler().postDelayed(new DelayedStartRunnable(this),500);                          
				break;
			case 13:
				
				// The notification and the next reminder alarm are produced only while the
				// missed-call screen is open and not finishing. With no screen open, the command
				// is a no-op.
				if(missedCallActivity!=null)
   	        	{
					if(missedCallActivity.isFinishing()==false)
					{
						NotificationManager manager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						notification.icon = android.R.drawable.stat_notify_missed_call;
						notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
	                    manager.notify(1, notification);
	
						if(missedCallReminder)
						{
							scheduleMissedCallAlarm(appContext);
						}
					}
   	        	}
				break;
			case 8:
				try
				{
					DebugLog.log("AreaCode.AreaCodeSERVICE", "COMMAND_CALLEND_AND_RESTORE_AUDIO_MODE: Will show call end, start to set to original audio mode");
					showCallEnd=true;
					restoreAudioMode=true;
					// A missing extra reads as 0, which is the value of RINGER_MODE_SILENT. The
					// mode is applied by the next command 2 or command 3.
					originalAudioMode=bundle.getInt("ORIGINAL_AUDIO_MODE");			
					DebugLog.log("AreaCode.AreaCodeSERVICE", "orimode = "+originalAudioMode);
				}catch(Exception ex)
				{
					DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
				}
				break;
            case 6:
				DebugLog.log("AreaCode.AreaCodeSERVICE","REceived COMMAND_DO_NOT_SHOW_CALLEND Command ");
				showCallEnd=false;
				break;
			case 9:
				DebugLog.log("AreaCode.AreaCodeSERVICE","REceived COMMAND_SHOW_CALLEND Command ");
				showCallEnd=true;
				break;	
				
			// Ends the call cycle: play the beep, dismiss the popup and close the caller ID
			// screen, fade overlays, double-vibrate, restore the ringer mode, detect and record a
			// missed call, run the call-end action, stop timers and clear sessions. Any exception
			// stops the remaining steps.
			case 3:                
				try
				{
					
					String phone_number=  bundle.getString("CONTACT_PHONENUMBER");
					callerIdIdle = true;
					DebugLog.log("AreaCode.AreaCodeSERVICE","REceived COMMAND_INCOMING_OUTGOING_END Command ");
					
					if(callEndBeep)
					{
						try
						{							
							// The player is created once and reused. If start fails, it is
							// released and nulled so the next end rebuilds it.
							if(endCallPlayer == null)
							{
								endCallPlayer = MediaPlayer.create(this, R.raw.endcall);
							}
		
							endCallPlayer.setLooping(false);
							endCallPlayer.start();
						}
						catch(Exception ex)
						{
							DebugLog.logError("AreaCode.AreaCodeSERVICE",ex);
							if(endCallPlayer != null)
							{
								endCallPlayer.release();
								endCallPlayer = null;
							}
						}
					}
					
					showedCallerId = true;					
					popupManager.dismiss();
					
					showCallerIdTheme();
					
					for(int i =0; i<this.sessions.size(); i++)
					{
						CallSession session = (CallSession)this.sessions.get(i);
						if(session == null)
						{
							DebugLog.log("AreaCode.AreaCodeSERVICE", "stopOutogingCallerID_View : Phone session is null ");
						}
						else
						{
							try
							{
								// Each overlay fades after a 200 ms sleep on the command thread,
								// so three sessions with overlays add about 600 ms. Failures are
								// swallowed per session.
								if(session.popupView != null && windowManager != null)
								{
									Thread.sleep(200);
									session.popupView.fadeOut();
									session.popupView = null;
									session.viewState = 0;
								}
							}catch(Exception ex)
							{
							}		
						}
					}					
					if(doubleVibrateOnCallEnd)
					{
						vibrate(2);
					}
					
					if(restoreAudioMode)
					{
							DebugLog.log("AreaCode.AreaCodeSERVICE","----Start to restore Audio Mode to "+originalAudioMode+" ----");
							// Only the three standard ringer modes are applied. Any other stored
							// value is discarded when the flag is cleared.
							if(originalAudioMode==AudioManager.RINGER_MODE_SILENT ||
									originalAudioMode==AudioManager.RINGER_MODE_NORMAL ||
									originalAudioMode==AudioManager.RINGER_MODE_VIBRATE)
							{
								this.audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
								this.audioManager.setRingerMode(originalAudioMode);
							}
						
							restoreAudioMode=false;
					}
					
					
					if(this.sessions.size() != 0)
					{
							// first let's look for the incoming session 
							boolean isMissedCall =false;
							CallSession session = null;
							// The incoming session, if present, is preferred over the outgoing
							// one. Otherwise the first session in the list decides the call-end
							// action.
							for(int i =0; i<this.sessions.size(); i++)
							{
								CallSession candidate = (CallSession)this.sessions.get(i);
								if(candidate.callType == 1)
								{
									session = candidate;
									break;
								}
							}
	
							if(session == null)
							{
								session = (CallSession)this.sessions.get(0);
							}
							 
							// An incoming session still in state 0 was never marked connected by
							// command 2, so it counts as missed. For example, a 25400 ms ring
							// records 25 seconds, because the integer division drops the fraction.
							if(session.callType == 1 && session.callState == 0)
							{
								isMissedCall = true;
								session.endTime= System.currentTimeMillis();
								int callDurationInSecond = (int)((session.endTime - session.startTime)/1000); 
								// let's put the record to call log now
								ContactLookup.recordCallLog(this, session.phoneNumber, session.startTime, callDurationInSecond);
							}
	
							// State 2 marks the chosen session as ended. The session is removed
							// from the list at the end of this command anyway.
							session.callState = 2;
							
							if(isMissedCall)
							{
								DebugLog.log("AreaCode.AreaCodeSERVICE", "Possible Missed Call Detected, start Missed call Notification if enabled \n");
								 if(missedCallNotification)
				        		    {   
				        		    	DebugLog.log("AreaCode.AreaCodeSERVICE", "Got mMissedCallPhoneNumber = "+phone_number );
				        		    	Handler intentHandler = new Handler();		            		 
				        		    	// MissedCallReminder runs 5000 ms later with the ended
				        		    	// session, after the call has settled.
				        		    	intentHandler.postDelayed( new MissedCallReminder(this, session), 5000 );
				        		    }
							}
							
							
							try
							{	
								DebugLog.log("AreaCode.AreaCodeSERVICE","In Call_End");
								
								if(callEndEnabled)
								{	
									DebugLog.log("AreaCode.AreaCodeSERVICE","In Call_End, bparent_checkbox_enable_callendkey is true");
									if(session.callType == 1)
									{
										DebugLog.log("AreaCode.AreaCodeSERVICE","In Call_End,CALL_TYPE_INCOMING");
										// Code "1" and a null code do nothing. "2", "3", "4" and
										// "7" open CallEnd with types 1, 3, 2 and 4. "5" goes
										// home, "6" reopens the dialer through command 12, and "8"
										// starts RocketDial with BOOT_EXIT. Any other code does
										// nothing.
										if(callEndForIncoming==null || (callEndForIncoming!=null && callEndForIncoming.equals("1")))
										{
											//do nothing
										}
										else if(callEndForIncoming!=null && callEndForIncoming.equals("2"))											
										{
											startCallEndDialog(1);											
										}
										else if(callEndForIncoming!=null && callEndForIncoming.equals("3"))											
										{
											startCallEndDialog(3);											
										}
										else if(callEndForIncoming!=null && callEndForIncoming.equals("4"))
										{
											startCallEndDialog(2);	
										}

										else if(callEndForIncoming!=null && callEndForIncoming.equals("5"))
										{
											goToHome();
										}
										else if(callEndForIncoming!=null && callEndForIncoming.equals("6"))
										{
											sendDialerCommand();
										}
										else if(callEndForIncoming!=null && callEndForIncoming.equals("7"))
										{
											startCallEndDialog(4);
										}
										else if(callEndForIncoming!=null && callEndForIncoming.equals("8"))
										{
											exitToDialer();
										}
									}
									else if(session.callType == 2)									
									{
										DebugLog.log("AreaCode.AreaCodeSERVICE","In Call_End,CALL_TYPE_OUTGOING");
										String mcallend_for_outgoing_callskey=callEndForOutgoing;
										if(mcallend_for_outgoing_callskey==null)
											DebugLog.log("AreaCode.AreaCodeSERVICE","mcallend_for_outgoing_callskey is NULL");
										else
										{
											DebugLog.log("AreaCode.AreaCodeSERVICE","mcallend_for_outgoing_callskey ="+mcallend_for_outgoing_callskey);
										}
										// Same mapping as for incoming calls, applied to
										// callEndForOutgoing.
										if(callEndForOutgoing==null || (mcallend_for_outgoing_callskey!=null && mcallend_for_outgoing_callskey.equals("1")))
										{
											//do nothing
										}
										else if(callEndForOutgoing!=null && callEndForOutgoing.equals("2"))											
										{
											startCallEndDialog(1);											
										}
										else if(callEndForOutgoing!=null && callEndForOutgoing.equals("3"))											
										{
											startCallEndDialog(3);											
										}
										else if(callEndForOutgoing!=null && callEndForOutgoing.equals("4"))
										{
											startCallEndDialog(2);											
										}
										else if(callEndForOutgoing!=null && callEndForOutgoing.equals("5"))
										{
											goToHome();
										}
										else if(callEndForOutgoing!=null && callEndForOutgoing.equals("6"))
										{
											sendDialerCommand();
										}
										else if(callEndForOutgoing!=null && callEndForOutgoing.equals("7"))
										{
											startCallEndDialog(4);
										}
										else if(callEndForOutgoing!=null && callEndForOutgoing.equals("8"))
										{
											exitToDialer();
										}
									}
									else
									{
										DebugLog.log("AreaCode.AreaCodeSERVICE","In Call_End,Call Type unknow , calltype = "+Listener.callType);
									}
								}
								
							}
							catch(Exception ex)
							{
								DebugLog.logError("AreaCode.AreaCodeSERVICE",ex);
								DebugLog.log("AreaCode.AreaCodeSERVICE",ex.toString()+ex.getStackTrace()[0].getMethodName());
							}
					}
					
					// drop finished timers, stop the ones still pending
					for(int i = this.outgoingThreads.size()-1; i >= 0 ; i-- )
					{
						OutgoingCallTimer thread = (OutgoingCallTimer)this.outgoingThreads.get(i);
						if(thread != null && (thread.callState == 2 || thread.stopped == true))
						{
							this.outgoingThreads.remove(thread);
						}
						else if(thread != null && thread.callState == 1 && thread.stopped == false)
						{
							thread.stopped = true;
							thread.callState = 2;
							this.outgoingThreads.remove(thread);
						}
					}
	
					// Backward iteration removes every non-null session, leaving the list ready
					// for the next call cycle.
					for(int i = this.sessions.size()-1; i >= 0 ; i-- )
					{
						CallSession session = (CallSession)this.sessions.get(i);
						
						if(session != null)
						{
							this.sessions.remove(session);
						}
					}
	
					DebugLog.log("AreaCode.AreaCodeSERVICE","Handle Command COMMAND_INCOMING_OUTGOING_END DONE ");
				}catch(Exception ex)
				{
					DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
				}
				break;
            // Handles an answered or off-hook call. With a number, the session is found by
            // matching phoneNumber; with no number, the first session is used. A number with no
            // matching session, or an empty list, just closes the caller ID screen.
            case 2:            	
            	try
				{
					DebugLog.log("AreaCode.AreaCodeSERVICE","REceived COMMAND_DO_INCOMING_OR_OUTGOING_OFFHOOK Command ");
					CallSession session= null;
					int callTypeTmp = bundle.getInt("CALLING_TYPE");
					String phoneNumber=bundle.getString("CONTACT_PHONENUMBER");
					boolean foundMatchedSession = false;
	            	if(phoneNumber != null)
	            	{
						for(int i=0; i < sessions.size(); i++)
						{
							session=(CallSession)sessions.get(i);
							if(session!= null)
							{
								if(session.phoneNumber.equals(phoneNumber))
								{
									foundMatchedSession=true;
									break;
								}
							}
						}
		
						if(foundMatchedSession == false)
						{
							DebugLog.log("AreaCode.AreaCodeSERVICE","!!! Something wrong , failed to found matched session ");	  
							showCallerIdTheme();
							break;
						}
	            	}
					else
					{
						if(sessions.size()<=0)
						{    						
							DebugLog.log("AreaCode.AreaCodeSERVICE", "Something wrong , we don't find any session in list ,stop caller ID ");
							showCallerIdTheme();
							break;
						}
						
						session = (CallSession)sessions.get(0);
					}
					// Connected state 1 keeps command 3 from treating this incoming call as
					// missed. Outgoing sessions keep their state.
					if(session.callType == 1)
					{
						session.callState=1;
						DebugLog.log("AreaCode.AreaCodeSERVICE","Call Connected for Incoming Call "+phoneNumber+".......");
					}
					else if(session.callType == 2)
					{
						DebugLog.log("AreaCode.AreaCodeSERVICE","Received OFF HOOK for outgoing call ......., ignore ");
					}        				
					
					if(session.callType == 1)
					{
						if(vibrateOnConnected)
						{
							vibrate(1);
						}
						// Because an unmatched number already left this case above, the connected
						// overlay appears only when no number was supplied. It also still requires
						// outgoingNotification inside showOutgoingCallerId.
						if(showConnectedCalls && !foundMatchedSession)
						{
							showOutgoingCallerId(session, 1000, true);
						}
						
						showCallerIdTheme();
					}
					
					if(restoreAudioMode)
					{
							DebugLog.log("AreaCode.AreaCodeSERVICE","----Start to restore Audio Mode to "+originalAudioMode+" ----");
							if(originalAudioMode==AudioManager.RINGER_MODE_SILENT ||
									originalAudioMode==AudioManager.RINGER_MODE_NORMAL ||
									originalAudioMode==AudioManager.RINGER_MODE_VIBRATE)
							{
								this.audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
								this.audioManager.setRingerMode(originalAudioMode);
							}
						
							restoreAudioMode=false;
					}
					
					showedCallerId = true;
					// The popup is dismissed based on the CALLING_TYPE extra, not on the session's
					// own call type.
					if(callTypeTmp == 1)
					{        				
						popupManager.dismiss();    	
					}
				}catch(Exception ex)
				{
	        	   DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
				}
				break;        
			// The label lets a null number leave the whole try block at once. A new outgoing
			// session (state 3) is added, and either the overlay is shown after a nominal 3000 ms
			// wait or a location/organization popup is shown for 5000 ms. An OutgoingCallTimer is
			// then started and tracked.
			case 4:
				showRainForNewOutgoingCall:
					try
					{
						DebugLog.log("AreaCode.AreaCodeSERVICE","REceived COMMAND_DO_OUTGOING Command ");                		
						showedCallerId=false;                			
						String areaCodeStr = null;
						String organization_out=null;
						boolean needToDisplay=false;
						String number_out=bundle.getString("CONTACT_PHONENUMBER");
						if(number_out == null)
						{
							DebugLog.log("AreaCode.AreaCodeSERVICE","Got invalid number_out");
							break showRainForNewOutgoingCall;
						}
	
						CallSession session = new CallSession();
						session.phoneNumber = number_out;
						session.callType = 2;
						session.callState = 3;
	
						// contains uses CallSession.equals, so a session equal to one already
						// listed is not added twice.
						if(this.sessions.contains(session) == false)
						{
							this.sessions.add(session);
						}
						
						if(outgoingNotification)
						{
							showOutgoingCallerId(session, 3000, false);
						}
						else
						{							
							if(showLocationOutgoing)
							{
								DebugLog.log("AreaCode.AreaCodeSERVICE", "Service RECEIVED COMMAND_DO_OUTGOING COMMAND");
								// This popup path chooses the country from
								// AppSettings.defaultCountry rather than areaCodeCountry, and it
								// only sets a country for 0 and 1. Other values use whatever
								// AreaCodeData already holds.
								if(AppSettings.defaultCountry == 0)
								{
									AreaCodeData.setCountry(appContext, "USA");
								}
								else if(AppSettings.defaultCountry == 1)
								{
									AreaCodeData.setCountry(appContext, "UK");
								} 
								areaCodeStr=AreaCodeData.getLocation(appContext, number_out);
							
								if(areaCodeStr != null)
								{
									needToDisplay = true;
								}
							}
							
							if(organizationEnabled)
							{
								DebugLog.log("AreaCode.AreaCodeSERVICE", "Start to do Organization output ");
								organization_out=ContactLookup.getOrganization(appContext, number_out);
								if(organization_out != null)
								{
									DebugLog.log("AreaCode.AreaCodeSERVICE", "Got organization name = "+organization_out);
									needToDisplay=true;
								}
								else
								{
									DebugLog.log("AreaCode.AreaCodeSERVICE", "Organization_out is null");
								}
							}
							
							// The popup appears only when at least one of the location or the
							// organization was found.
							if(needToDisplay)
							{
								DebugLog.log("AreaCode.AreaCodeSERVICE", "Start to show dialog ");
								this.popupManager.show(areaCodeStr, organization_out, 5000, outgoingTextColor, outgoingTextSize);
							}
						}
						// The timer is registered only after start() succeeds. A failure to start
						// is logged and leaves no entry for command 3 to stop.
						try
						{
							OutgoingCallTimer thread = new OutgoingCallTimer(this);
							thread.finished = false;
							thread.stopped = false;
							thread.phoneNumber = number_out;
							thread.callState = 1;
							thread.start();
							this.outgoingThreads.add(thread);
	
						}catch(Exception ex)
						{
							DebugLog.logError("AreaCode.AreaCodeSERVICE",ex);
						}    				
					}catch(Exception ex)
					{
						DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
					}
                	break;
			// Handles a ringing incoming call. A blacklist hit stops here. Otherwise a session in
			// state 0 with the current start time is added. With callerIdSwitch off, only a
			// location/organization popup is shown for 50000 ms; with it on, the full caller ID
			// activity or theme is launched after timeDelayMillis.
			case 5:
			
				try
				{
					DebugLog.log("AreaCode.AreaCodeSERVICE","REceived COMMAND_DO_ACTIONONINCOMINGCALL Command ");
					showedCallerId=false;
	                
	    		    String phoneNumber=bundle.getString("CONTACT_PHONENUMBER");
	    		    String location = null;
				    String organization = null;
				    
	    		    if(blacklistEnabled)
	    		    {
	    		    	if(this.silenceIfBlacklisted(phoneNumber))
	    		    		 break;
	    		    }    		    	
				    
				    DebugLog.log("AreaCode.AreaCodeSERVICE","Service RECEIVED COMMAND_DO_INCOMING_RING COMMAND");			 			        	
				    
	    	    CallSession session=new CallSession();				
	    	    session.callType=1;				
				session.phoneNumber=phoneNumber;				
				session.callState=0;
				session.startTime=System.currentTimeMillis();
				session.endTime = 0;
				// contains uses CallSession.equals, so an equal session already in the list is not
				// added a second time.
				if(!this.sessions.contains(session))
				{
					this.sessions.add(session);
				}
				
				if(!callerIdSwitch)
				{   		    	
		    		if(phoneNumber==null)
		    		{
		    			DebugLog.log("AreaCode.AreaCodeSERVICE","Got invalid phonenumber");
		    			break;
		    		}
		    		else
		    		{
		    			if(showLocationIncoming)
				    	 {
		    				if(!AreaCodeData.configured)
				        	{
		    				   if(areaCodeCountry == 0)
				        	   {
				        		   AreaCodeData.setCountry(appContext, "USA");
				        	   }
				        	   else if(areaCodeCountry == 1)
				        	   {
				        		   AreaCodeData.setCountry(appContext, "UK");
				        	   } 
				        	   else if(areaCodeCountry == 2)
				        	   {
				        		   AreaCodeData.setCountry(appContext, "CHINA");
				        	   } 
				        	}
				           	location=AreaCodeData.getLocation(appContext, phoneNumber);	
				           	if(location != null)
				           	{				        	    			        	    		
		   			        	showedCallerId=false;
				           	}
				    	 }
		    			  if(organizationEnabled)
		    			  {
		    				  DebugLog.log("AreaCode.AreaCodeSERVICE", "Start to Check Organization");
		    				  organization=ContactLookup.getOrganization(appContext , phoneNumber);
		    		            if(organization!=null)
		    		            {
		    		            	showedCallerId=false;            
		    		            }
		    			  }
		    			  // showedCallerId was cleared when this command started, so the popup
		    			  // depends on callerIdIdle. That flag is false while another screen is
		    			  // being prepared.
		    			  if(!showedCallerId && callerIdIdle)
		    			  {
		    				  DebugLog.log("AreaCode.AreaCodeSERVICE", "Start to show Location or Organization");
		    				  popupManager.show(location, organization, 50000, incomingTextColor, incomingTextSize);
		    			  }
		    			  else
		    			  {
		    				  DebugLog.log("AreaCode.AreaCodeSERVICE", "Will notshow Location or Organization");
		    			  }
		    			  // Setting this back to true here means that a popup skipped for this
		    			  // ring does not block later rings.
		    			  callerIdIdle = true;
		    			break;
		    		}
				}				
		        
		    	  String formated_phonenumbershowOnly=null;
		    	  String organization_out=null;
		    	  String hduri_out=null;
		    	  String locationStr=null;
		    	  long photoId_out=-1;
		    	  int contactId=-1;
		    	  String displayName_out=null;
	        try
    	  {
		    	  long startTime = System.currentTimeMillis();
					
		    	  if(callerIdSwitch == false)
		    	  {
		    		  DebugLog.log("AreaCode.AreaCodeSERVICE", "bparent_checkbox_callerid_switch is false, condition is not met ");
		    		  break;
		    	  }
		    	  callerIdIdle = false;
		    	  if(prefs == null)
		    	  {
		    		  prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		    	  }
		    	  
				String mcallerIDStyle = prefs.getString("choose_callerid_style", "2");
				if(mcallerIDStyle!=null) 
					callerIdStyle = Integer.parseInt(mcallerIDStyle);
				DebugLog.log("AreaCode.AreaCodeSERVICE", "Got mCallerIDStyle = "+callerIdStyle);
				// Styles 0 to 3 hand the number to CallerID.prepareCallerId and launch CallerID
				// with only the number. Theme styles gather all details here and pass them as
				// extras.
				if(callerIdStyle <= 3)
				{
	        		CallerID.prepareCallerId(appContext, phoneNumber);
				}
				else
				{
	        		DebugLog.log("AreaCode.AreaCodeSERVICE", "mCallerIDStyle >3 , start to do data initializaiton");
				try
				{
				if(phoneNumber==null)
	    	   {
		           DebugLog.log("AreaCode.AreaCodeSERVICE", "Hidden Number : phonenumber is null");
	    		   formated_phonenumbershowOnly=phoneNumber;
	    	   }
	    	   else if(phoneNumber!=null && phoneNumber.equals("-2"))
	    	   {
	    		   DebugLog.log("AreaCode.AreaCodeSERVICE", "Hidden Number : phonenumber is -2 ");
	    		   formated_phonenumbershowOnly=phoneNumber;			        		   
	    	   }
	    	   else if(phoneNumber!=null && phoneNumber.equals("-1"))
	    	   {
	    		   DebugLog.log("AreaCode.AreaCodeSERVICE", "Unknown Source : phonenumber is -1 ");
	    		   formated_phonenumbershowOnly=phoneNumber;	    		   
	    	   }
	    	   
	    	   else if(phoneNumber!=null && phoneNumber.equals("-3"))
	    	   {
	    		   DebugLog.log("AreaCode.AreaCodeSERVICE", "Unknown Source : phonenumber is -3 ");
	    		   formated_phonenumbershowOnly=phoneNumber;
	    	   }
	    	   else
	    	   {
        		   formated_phonenumbershowOnly=Common.formatDisplayNumber(phoneNumber, true, true);
	    	   }
				}catch(Exception ex)
				{
					formated_phonenumbershowOnly=phoneNumber;
					// Rethrowing skips the remaining lookups and the timing check. The outer catch
					// then logs the error and ends the command without launching any screen.
					throw ex;
				}
		   	   
				DebugLog.log("AreaCode.AreaCodeSERVICE", "Got formated_phonenumber_shown = "+formated_phonenumbershowOnly);
			        
		        Contact tmpContact=ContactLookup.findContact(appContext, phoneNumber, 2);
		        if(tmpContact != null)
		        {
		        	contactId=tmpContact.contactId;
		        	photoId_out=tmpContact.photoId;
		        	if(displayingMethod==1)
	        		 {
	        			 displayName_out=tmpContact.displayName; 
	        		 }
	        		 else
	        		 {
	        			 displayName_out=ContactLookup.getDisplayName(appContext, contactId,displayingMethod , tmpContact.displayName);	        			 
	        		 }
		        }	        	 
		        hduri_out=AreaCodeService.findPhotoUri(appContext, contactId);
		        DebugLog.log("AreaCode.AreaCodeSERVICE", "Got HDURI = "+hduri_out);
		        
		        organization_out=ContactLookup.getOrganization(appContext, phoneNumber);
		        DebugLog.log("AreaCode.AreaCodeSERVICE", "Got OrgStr = "+organization_out);
		        if(!AreaCodeData.configured)
	        	{
				   DebugLog.log("AreaCode.AreaCodeSERVICE", "mCountryForAreacode = "+areaCodeCountry);
	        	   if(areaCodeCountry == 0)
	        	   {
	        		   AreaCodeData.setCountry(appContext, "USA");
	        	   }
	        	   else if(areaCodeCountry == 1)
	        	   {
	        		   AreaCodeData.setCountry(appContext, "UK");
	        	   } 
	        	   else if(areaCodeCountry == 2)
	        	   {
	        		   AreaCodeData.setCountry(appContext, "CHINA");
	        	   } 
	        	}
			    else
			    {
        		   DebugLog.log("AreaCode.AreaCodeSERVICE", "AreaCodeData.bConfigured = true,ignore reconfigure");
			    }
				locationStr=AreaCodeData.getLocation(appContext, phoneNumber);
				}
				
	    	   try
	    	   {   
					long currentTime = System.currentTimeMillis();
					// Pads from startTime up to timeDelayMillis. For example, with the default
					// 1000 ms and lookups taking 300 ms, the thread running onStartCommand sleeps
					// 700 ms. An interrupted sleep is logged and handling continues.
					if (currentTime - startTime >= timeDelayMillis) {
						DebugLog.log("AreaCode.AreaCodeSERVICE",
										"Have used up sleep time, skip sleep");
					} else {
						long sleepTime = timeDelayMillis
								- (currentTime - startTime);
						java.lang.Thread.sleep(sleepTime);
						DebugLog.log("AreaCode.AreaCodeSERVICE",
								"Thread sleep for " + sleepTime);
					}
	    		   }catch(InterruptedException ex){
	        	  DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);	        	  
	    		   }
				// If the call was answered or rejected during the wait, no caller ID screen is
				// launched.
				if (!Common.isPhoneRinging(appContext)) {
					DebugLog.log("AreaCode.AreaCodeSERVICE",
									"Phone is not ringing anymore, stop showing CallerID ");
					break;
				}
	    	   
	    	   DebugLog.log("AreaCode.AreaCodeSERVICE", "Start to call CallerID activity, mCallerIDStyle = "+callerIdStyle);
    	  }catch(Exception ex)
    	  {
    		  DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
	       	  DebugLog.log("AreaCode.AreaCodeSERVICE", ex.toString()+ex.getStackTrace()[0].getMethodName());
	       	  break;
	       	}
	    	   // Styles 0 to 3 start the built-in CallerID activity. Other styles use the same
	    	   // package mapping as showCallerIdTheme, and nothing is launched if the theme
	    	   // package is not installed.
	    	   switch(callerIdStyle)
	       {
	       case 0:
	       case 1:
	       case 2:
	       case 3:
	       try
    		    	 {
    		    	  Intent it_boot = new Intent(appContext, CallerID.class);
	    	         Bundle b_tmp= new Bundle();
	    	         it_boot.setFlags(1346437124);	    	        
	    	         
	    	         if(phoneNumber !=null)
	    	        	 b_tmp.putString("CONTACT_PHONENUMBER", phoneNumber );	
	    	     it_boot.putExtras(b_tmp);
	    	   
	    	         appContext.startActivity(it_boot);
    		    	 }catch(Exception ex)
    		    	 {
    		    		 DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
    		    	 }
	    	         
	    	  break;
	     
	       default:
	    	   try{
	    	    String packagename=null;
	    	    
	        	   switch(callerIdStyle)
	    	    {
		    	   case 4:
		    	   case 5:
		    	   case 6:
		    	   case 7:
		    		   packagename="com.inteligeen.callerid.ics";
		    		  break;
		    	   case 8:
		    		   packagename="com.inteligeen.callerid.icsneon";
		    		   break;
		    	   case 9:
		    		   packagename="com.inteligeen.callerid.sidebar";
		    		   break;
		    	   case 10:
		    		   packagename="com.inteligeen.callerid.metal";
		    		   break;
		    	   case 11:
		    		   packagename="com.inteligeen.callerid.sidebarlight";
		    		   break;
		    	   case 12:
		    		   packagename="com.inteligeen.callerid.sidebarcloud";
		    		   break;
		    	   case 13:
		    		   packagename="com.inteligeen.callerid.icsneon2";
		    		   break;
		    	   default:
		    		   packagename="com.inteligeen.callerid.theme"+callerIdStyle;
		    		   break;	
	    	    }
	    	    
	    	    // now let's see if it is downloaded and installed
	         	    	boolean isInstalled = isPackageInstalled(packagename);  
	        	    		if(isInstalled)
	        	    		{
	        	    			 DebugLog.log("AreaCode.AreaCodeSERVICE", packagename+" Installed, start to call the CallerID ");
			        	    	
			        		 Intent themeIntent = new Intent(
			                         "rocketdial.android.intent.action.docallerid");
			                 themeIntent.addCategory("android.intent.category.DEFAULT");
			                 String calleridActivity = packagename + ".CallerID";
			                 themeIntent.setComponent(new ComponentName(
			                		packagename, calleridActivity));
					    	   
					    	   	Bundle b_tmp=new Bundle();
			                 if(phoneNumber !=null)
			    	        	 b_tmp.putString("CONTACT_PHONENUMBER", phoneNumber );	
			    	    	    	// As in the other screens, contactId and photo id are always
			    	    	    	// sent (-1 when unknown), and string extras only when
			    	    	    	// non-null.
			    	    	    	b_tmp.putInt("CALLERID_CONTACT_ID", contactId );
			    	    	    	if(formated_phonenumbershowOnly != null)
			    	    	    		b_tmp.putString("CALLERID_FORMATED_SHOWN_PHONENUMBER", formated_phonenumbershowOnly);
			    	    	    	if(organization_out != null)
			    	    	    		b_tmp.putString("CALLERID_CONTACT_COMPANY", organization_out);	    		    	            	    	    		    	    	            	    		    	    	            	
			    	        	
			    	    	    	b_tmp.putLong("CALLERID_PHOTO_ID", photoId_out); 
			    	    	    
			    	    	    	if(hduri_out != null)
			    	    	    		b_tmp.putString("CALLERID_CONTACT_HD_PHOTORUI", hduri_out); 
			    	        
			    	        	DebugLog.log("AreaCode.AreaCodeSERVICE", "Location_STr generated = "+locationStr);
			    		    	if(locationStr!=null)
			    		    	{
			    		    		b_tmp.putString("CALLERID_AREACODELOCATION", locationStr);
			    		    	}		    		    	   
			    		    	
			    	    		    if(displayName_out != null)
			    	    		    	b_tmp.putString("CALLERID_CONTACT_DISPLAYNAME", displayName_out);

			                 themeIntent.putExtras(b_tmp);
		    		    	 themeIntent.setFlags(1346437124);	    	        	    		    		 
		    		    	try{		    			
	                         appContext.startActivity(themeIntent);
		    		   }catch(Exception ex)
		    		{
		    			  DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);	    			  	
					}
	        	    		}
	        	    		else
	        	    		{
	        	    			 DebugLog.log("AreaCode.AreaCodeSERVICE", "Caller ID ICS Style not installed");
	        	    		}
	    	   	}catch(Exception ex){
	       	  DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
	           }
	        break;
	       }
				}catch(Exception ex)
				{
					DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
				}
		    	 break;
			}
			}catch(Exception ex)
			{
				DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
				DebugLog.log("AreaCode.AreaCodeSERVICE", ex.toString()+ex.getStackTrace()[0].getMethodName());
			}
		}
		catch(Exception ex)
		{
			DebugLog.logError("AreaCode.AreaCodeSERVICE", ex);
		}
		
		// Every handled or failed command ends with the default Service start result, so the
		// system's restart behaviour is the same for all commands.
		return super.onStartCommand(intent, flags, startId);
}
}

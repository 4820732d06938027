/*
 * Sends an SMS in the background, opens an SMS composer, or places a call for a given number, and
 * keeps a copy of background-sent messages in the blocker's SMS log for two log types. Dialling
 * goes through formatphonenumber first, then splits: emergency numbers open the system dialer via
 * ACTION_DIAL, others are called at once via ACTION_CALL. Failures in the send and intent calls
 * are logged through LogPrint rather than thrown.
 */
package belvenex.rocketdial.pro.rocketblocker.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;

import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.rocketblocker.database.SmsLogItem;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;
import java.util.List;

public class Common {
	private final static String TAG = "Common";
    public static String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
    public static String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
		
    /**
     * Sends extradata to phonenumber. logmode is the log type the sent message is kept under in
     * the blocker's SMS log: 0 black list, 1 private box; any other value keeps no copy there.
     */
    public static void OP_sendQuickSMS(final Context context, String phonenumber, String extradata, int logmode) {
    	// A null number or empty text sends nothing and logs nothing.
    	if (phonenumber == null || extradata == null || extradata.length() == 0)
    		return;
    	try {
    		SmsManager smsManager = SmsManager.getDefault();
    		// divideMessage splits text longer than one SMS into parts so the multipart send can
    		// carry it; no sent or delivered intents are requested.
    		ArrayList<String> parts = smsManager.divideMessage(extradata);
    		smsManager.sendMultipartTextMessage(phonenumber, null, parts, null, null);
    	} catch (Exception e) {
    		LogPrint.LogException(TAG, e);
    		// A failed send returns before logging, so the SMS log only gets messages that were
    		// handed to SmsManager.
    		return;
    	}
    	if (logmode == SmsLogItem.TYPE_BLACK_LISTED || logmode == SmsLogItem.TYPE_PRIVATE_LISTED) {
    		SmsLogItem log = new SmsLogItem();
    		log.addr = phonenumber;
    		log.date = System.currentTimeMillis();
    		log.body = extradata;
    		log.type = SmsLogItem.SMS_TYPE_OUTGOING;
    		log.logtype = logmode;
    		// Outgoing copies are stored as already read.
    		log.isnew = 0;
    		DatabaseManager.addSmsLog(context, log);
    	}
    }

	/**
	 * Replaces each '#' with its URI-encoded form so it survives in a tel: URI, where '#' would
	 * start a fragment; for example "*31#" becomes "*31%23". Null input returns null.
	 */
	public static String formatphonenumber(String phonenumber){
		StringBuffer temp = new StringBuffer();
		String result = null;
		
		if(phonenumber == null)
			return null;
		
		char mychar;
		int len = phonenumber.length();
		
		for(int i = 0; i < len; i ++){
			mychar = phonenumber.charAt(i);
			
			if(mychar == '#'){
				temp.append(Uri.encode("#"));
			} else {
				temp.append(phonenumber.charAt(i));
			}
		}

		result = temp.toString();
		return result;
	}
	
	public static void OP_sendSMSdirectly(Context context, String phonenumber) {
		try{
    		// ACTION_SENDTO with an smsto: URI opens a messaging app's composer for the number
    		// instead of sending; NEW_TASK lets a non-Activity context start it.
    		Uri uri = Uri.parse("smsto:" + phonenumber);
    		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		context.startActivity(intent);  
		} catch(Exception e){
			LogPrint.LogException(TAG, e);
		} 
	}
	
	public static void OP_dialnumberdirectly(Context context, String phonenumber) {
    	try{
        	String mycallingnumber = phonenumber;
        	LogPrint.LogOut(TAG, "Phonenumber to operate is " + mycallingnumber);
        	String formatedPhoneNumber = Common.formatphonenumber(mycallingnumber);
            // Emergency numbers never take the ACTION_CALL path here; they open the dialer with
            // the number filled in.
            if (PhoneNumberUtils.isEmergencyNumber(formatedPhoneNumber)) {        
            	LogPrint.LogOut(TAG, "EmergencyNumber detected, use stock dialer to dial ");
            	DialEmergencyNumber(context, formatedPhoneNumber);
            } else {
            	// Casts context to Activity, so callers must pass one; a failed cast or a refused
            	// call, such as missing CALL_PHONE permission, is logged and nothing is dialled.
            	try {
            		//device may not support direct call
            		Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + formatedPhoneNumber));
            		((Activity) context).startActivity(i);

            	}catch (Exception e) {
                    LogPrint.LogException(TAG, e);
            	}
            }
    	} catch (Exception e) {
            LogPrint.LogException(TAG, e);            		
        }
	}
	
	// Emergency numbers are handed to the stock dialer
	private static void DialEmergencyNumber(Context context, String phonenumber){
		try{
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
			PackageManager pkm = context.getPackageManager();
			// Lists each activity that can handle ACTION_DIAL so a system dialer can be picked
			// explicitly.
			List<ResolveInfo> pkmInfo = pkm.queryIntentActivities(intent, 0);
			// Starts the dialer in a new task, since context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			int min = pkmInfo.size();
			
			for(int i=0; i < min; i++) {
				ResolveInfo info = pkmInfo.get(i);
				String packageName = info.activityInfo.packageName;
				String name = info.activityInfo.name;
				// Only the first activity whose package starts with either prefix is started; if
				// none match, no dialer opens and nothing is logged.
				if (packageName.startsWith("com.android") || packageName.startsWith("com.sec.android")){
					//android stock dialer or samsung stock dialer com.android.dialer
	                ComponentName componentName = new ComponentName(packageName, name);
					// Naming the component makes the intent explicit, so no app chooser is shown.
					intent.setComponent(componentName);
					context.startActivity(intent);
					LogPrint.LogOut(TAG, "Found component package name" + packageName + " Name= " + name);
					break;
				}			
			}	
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
}

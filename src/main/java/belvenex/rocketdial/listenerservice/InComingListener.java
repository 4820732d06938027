/*
 * Reacts to phone-state broadcasts. When the telephony service reports the phone is ringing, it
 * reads the caller's number from the broadcast. It then starts the service bound to the
 * custom.action.AreaCodeService action, passing command 5 and that number. Before doing any of
 * this, checkLicense must pass, and onReceive stores the Context in a field first because
 * checkLicense reads it.
 */
package belvenex.rocketdial.listenerservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import belvenex.rocketdial.pro.DebugLog;

import java.io.File;

public class InComingListener extends BroadcastReceiver {


	private Context context;
	/**
	 * Static, so the value is shared across all instances of this receiver rather than reset with
	 * each new one.
	 */
	private static int ringingState = TelephonyManager.CALL_STATE_IDLE;
	private String incomingNumber;
	
	
	private static boolean licenseValid = true;
	
	/**
	 * If the static flag is true, the result is true without querying the package manager.
	 * Otherwise the result is true only if the installed APK file was modified less than five days
	 * ago. Any failure while reading package info leaves the result false. The context field must
	 * already be set.
	 */
	private boolean checkLicense() {
		boolean valid = licenseValid;
		if(!licenseValid) {
			PackageManager manager = context.getPackageManager();
			try {
				String   apkpath = manager.getApplicationInfo(context.getPackageName(), 0).sourceDir;  
				File   file = new File(apkpath);
				long lastModiferTime = file.lastModified();
				long currentTime = System.currentTimeMillis();
				//5 DAYS
				if( (currentTime - lastModiferTime) < (5*24*60*60*1000)) {
					valid = true;
				}
			}
			catch(Exception ex) {
				 DebugLog.log("RocketDial.INCOMINGLISTENER","Exception happened when get PackageInformation ");
				ex.printStackTrace();
			}

		}
		return 	valid	;

	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		 try {
		
		// Must be stored before checkLicense runs, since that method reads this field.
		this.context = context;
		 
		 
		 DebugLog.log("RocketDial.INCOMINGLISTENER","======Incoming Listener : onReceive=========");
		 if(!checkLicense()) {
			 DebugLog.log("RocketDial.INCOMINGLISTENER","Invalid License, return ");
			 return;
		 }

		if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
			TelephonyManager telephony = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			 DebugLog.log("RocketDial.INCOMINGLISTENER","======DoPhoneStateChange=========");
			 // Only the ringing state is handled; every other call state falls through the switch
			 // and does nothing.
			 switch (telephony.getCallState()) {
			  
			  
			 
			  case TelephonyManager.CALL_STATE_RINGING:

			    try {
			    	ringingState = TelephonyManager.CALL_STATE_RINGING;
			  DebugLog.log("RocketDial.INCOMINGLISTENER","TelephonyManager.CALL_STATE_RINGING");
					  try {
					 
						
						  incomingNumber =   intent.getStringExtra("incoming_number");
					  
						  Intent i = new Intent();
						  Bundle b = new Bundle();
						  // Hand the incoming number to the area code service
						  b.putInt("COMMAND", 5);
					  b.putString("CONTACT_PHONENUMBER",
					  incomingNumber); i.putExtras(b);
					  i.setAction("custom.action.AreaCodeService");
					  context.startService(i);
					  
					  } catch (Exception ex) {
						  ex.printStackTrace();
					  
					 }

			      } catch (Exception e) {
			    	  e.printStackTrace();
			    }
			    
			    break;
			  
			 }
		}
	 } catch(Exception ex) {
    	
    	ex.printStackTrace();
    }
		
	}

}

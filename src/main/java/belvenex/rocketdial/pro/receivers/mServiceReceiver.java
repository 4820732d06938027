/*
 * Broadcast receiver that turns the result code of a send-message broadcast into a short success
 * or failure toast built from string resources. It takes no constructor arguments and instead
 * reads the static RocketDial.self and RocketDial.mResource, so both must be set before such a
 * broadcast arrives.
 */
package belvenex.rocketdial.pro.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.utils.LogPrint;

public class mServiceReceiver extends BroadcastReceiver {

	public static final String TAG = "mServiceReceiver";

			
	@Override
	public void onReceive(Context context, Intent intent) {


		// The intent's data URI may be null; it is only used in the log line, where a null prints
		// as the text null.
		Uri uri = intent.getData();
		
		LogPrint.LogOut(TAG,"~~~~~~~~~~mServiceReceiver onReceive called ,intent = "+intent.toString() + "uri = "+uri);		

		try{
		// The three SmsManager error codes handled here all show the same failed text, and any
		// code not listed shows no toast at all.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			Toast.makeText(RocketDial.self,
					RocketDial.mResource.getString(R.string.sendtextmessage)+"  "+RocketDial.mResource.getString(R.string.success),
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			Toast.makeText(RocketDial.self,
					RocketDial.mResource.getString(R.string.sendtextmessage)+"  "+RocketDial.mResource.getString(R.string.failed),
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			Toast.makeText(RocketDial.self,
					RocketDial.mResource.getString(R.string.sendtextmessage)+"  "+RocketDial.mResource.getString(R.string.failed),
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			Toast.makeText(RocketDial.self,
					RocketDial.mResource.getString(R.string.sendtextmessage)+"  "+RocketDial.mResource.getString(R.string.failed),
					Toast.LENGTH_SHORT).show();
			break;
		}

		}catch(Exception e) {
			e.getStackTrace() ;
		}
	}
	
}

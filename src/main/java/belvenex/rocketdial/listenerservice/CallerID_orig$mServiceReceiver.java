package belvenex.rocketdial.listenerservice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.DebugLog;

/**
* broadcast receiver class for sms sent status
*/


public class CallerID_orig$mServiceReceiver extends BroadcastReceiver {
	/**
	 * A new instance is made and registered for Common.smsSentAction on every onResume of the
	 * owner and unregistered in onPause.
	 */
	public CallerID_orig$mServiceReceiver(CallerID_orig owner) {
		super();
		this.owner=owner;
	}
	/** onReceive for received event, it is a method in BroadcastReceiver*/
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final Uri uri = intent.getData();
		DebugLog.log("CallerID", "~~~~~~~~~~mServiceReceiver onReceive called ,intent = " + intent.toString() + "uri = " + uri);
		try {
			// The sent outcome arrives as the broadcast result code. Any code not listed here,
			// such as RESULT_ERROR_NO_SERVICE, shows no toast.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				// The text comes from the owner's static resources, so initRocketDial must have
				// run first. If it has not, the exception is caught below and no toast appears.
				Toast.makeText(owner.activity, CallerID_orig.resources.getString(R.string.sendtextmessage) + "  " + CallerID_orig.resources.getString(R.string.success), Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			case SmsManager.RESULT_ERROR_RADIO_OFF:
			case SmsManager.RESULT_ERROR_NULL_PDU:
				Toast.makeText(owner.activity, CallerID_orig.resources.getString(R.string.sendtextmessage) + "  " + CallerID_orig.resources.getString(R.string.failed), Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (final Exception e) {
			e.getStackTrace();
		}
	}
	final CallerID_orig owner;
}

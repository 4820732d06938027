package belvenex.rocketdial.listenerservice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import belvenex.rocketdial.pro.DebugLog;

/**
* broadcast receiver class for sms delivered status
*/


public class CallerID_orig$mDeliverReceiver extends BroadcastReceiver {
	/**
	 * Created and registered in onResume of the owner and unregistered in its onPause, so delivery
	 * reports only show while the screen is in front.
	 */
	public CallerID_orig$mDeliverReceiver(CallerID_orig owner) {
		super();
		this.owner=owner;
	}
	/** onReceive for received event, it is a method in BroadcastReceiver*/
	@Override
	public void onReceive(final Context context, final Intent intent) {
		DebugLog.log("CallerID", "mServiceReceiver onReceive called ,intent = " + intent.toString());
		try {
			// The outcome comes from the broadcast result code, not the intent. Codes other than
			// RESULT_OK and RESULT_CANCELED show no toast.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(owner.getBaseContext(), "SMS delivered", Toast.LENGTH_SHORT).show();
				break;
			case Activity.RESULT_CANCELED:
				Toast.makeText(owner.getBaseContext(), "SMS not delivered", Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (final Exception e) {
			e.getStackTrace();
		}
	}
	final CallerID_orig owner;
}

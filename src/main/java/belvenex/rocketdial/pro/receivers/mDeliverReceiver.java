/*
 * Broadcast receiver that shows a short toast saying whether a text message was delivered, picked
 * from the broadcast's result code. The RocketDial instance passed to the constructor supplies the
 * context the toast is shown on.
 */
package belvenex.rocketdial.pro.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.utils.LogPrint;

public class mDeliverReceiver extends BroadcastReceiver {

	public static final String TAG = "mDeliverReceiver";

	private final RocketDial rocketDial ;
	
	public mDeliverReceiver( final RocketDial rocketdial) {
		
		this.rocketDial = rocketdial ;
		
	}
			
	@Override
	public void onReceive(Context context, Intent intent) {
		LogPrint.LogOut(TAG,"mServiceReceiver onReceive called ,intent = "+intent.toString());

		try{
		// Only RESULT_OK and RESULT_CANCELED produce a toast; any other result code leaves the
		// switch without showing anything.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			Toast.makeText(rocketDial.getBaseContext(), "SMS delivered",
					Toast.LENGTH_SHORT).show();
			break;
		case Activity.RESULT_CANCELED:
			Toast.makeText(rocketDial.getBaseContext(), "SMS not delivered",
					Toast.LENGTH_SHORT).show();
			break;
			}
		}catch(Exception e) {
			e.getStackTrace() ;
		}
	}
	
}

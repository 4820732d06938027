/*
 * A broadcast receiver with a default constructor and an empty onReceive, so delivered intents are
 * accepted and dropped with no action taken.
 */
package belvenex.rocketdial.pro.backup.servicereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {

	public SmsReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}

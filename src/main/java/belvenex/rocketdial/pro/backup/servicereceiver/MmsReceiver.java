/*
 * A broadcast receiver whose onReceive ignores every intent it gets, so a delivery has no effect.
 */
package belvenex.rocketdial.pro.backup.servicereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent arg1) {
		}
}

/*
 * A Service that returns null from onBind, so clients cannot bind to it, and does no other work.
 */
package belvenex.rocketdial.pro.backup.servicereceiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HeadlessSmsSendService extends Service {
	@Override
	public IBinder onBind(final Intent arg0) {
		return null;
	}
}

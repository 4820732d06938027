package belvenex.rocketdial.pro.listenerservice;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * Device admin component that CallEnd asks the user to activate, so that it can lock the screen
 * (DevicePolicyManager.lockNow) when a call ends. Its policy is in res/xml/callerid_device_admin.xml.
 */
public class deviceAdminReceiver extends DeviceAdminReceiver {

	private static final String TAG = "CallEND.deviceAdminReceiver";

	@Override
	public void onEnabled(Context context, Intent intent) {
		// Only logs. The system records whether the admin is active, and lockNow works only while
		// it is.
		LogPrint.LogOut(TAG, "Device admin enabled");
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		LogPrint.LogOut(TAG, "Device admin disabled");
	}
}

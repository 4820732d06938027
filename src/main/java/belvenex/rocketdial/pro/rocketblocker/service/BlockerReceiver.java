package belvenex.rocketdial.pro.rocketblocker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belvenex.rocketdial.pro.listenerservice.AreaCodeService;

/**
 * Forwards every received broadcast intent to AreaCodeService, which runs the BlockerService.
 */
public class BlockerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Limits the forwarded intent to this app's package before the explicit class is set. The
		// received intent object itself is changed and reused.
		intent.setPackage(context.getPackageName());
		Intent si = intent.setClass(context, AreaCodeService.class);
		context.startService(si);
	}	
}

package belvenex.rocketdial.listenerservice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import belvenex.rocketdial.pro.DebugLog;

public class CallerID$mDeliverReceiver extends BroadcastReceiver
{
	final CallerID owner;

	public CallerID$mDeliverReceiver(CallerID owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		DebugLog.log("CallerID", "mServiceReceiver onReceive called ,intent = " + intent.toString());
		try
		{
			switch (getResultCode())
			{
				case Activity.RESULT_OK:
					Toast.makeText(owner.getBaseContext(), "SMS delivered", Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(owner.getBaseContext(), "SMS not delivered", Toast.LENGTH_SHORT).show();
					break;
			}
		}
		catch (Exception e)
		{
			e.getStackTrace();
		}
	}
}

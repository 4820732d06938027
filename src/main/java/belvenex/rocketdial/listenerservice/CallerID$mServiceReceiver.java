package belvenex.rocketdial.listenerservice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.Toast;

import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.R;

public class CallerID$mServiceReceiver extends BroadcastReceiver
{
	final CallerID owner;

	public CallerID$mServiceReceiver(CallerID owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Uri uri = intent.getData();
		DebugLog.log("CallerID", "~~~~~~~~~~mServiceReceiver onReceive called ,intent = " + intent.toString() + "uri = " + uri);
		try
		{
			switch (getResultCode())
			{
				case Activity.RESULT_OK:
					Toast.makeText(owner.activity, CallerID.resources.getString(R.string.sendtextmessage) + "  "
							+ CallerID.resources.getString(R.string.success), Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(owner.activity, CallerID.resources.getString(R.string.sendtextmessage) + "  "
							+ CallerID.resources.getString(R.string.failed), Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(owner.activity, CallerID.resources.getString(R.string.sendtextmessage) + "  "
							+ CallerID.resources.getString(R.string.failed), Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(owner.activity, CallerID.resources.getString(R.string.sendtextmessage) + "  "
							+ CallerID.resources.getString(R.string.failed), Toast.LENGTH_SHORT).show();
					break;
			}
		}
		catch (Exception e)
		{
			e.getStackTrace();
		}
	}
}

/*
 * Loads call history through CallHistoryManager, passing a force-reload flag, and returns the
 * manager's result. On the UI thread it refreshes RocketDial, logs how long that took, and then
 * clears the shared atomic started flag.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.os.AsyncTask;

import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.utils.LogPrint;

public class LoadCallHistoryTask extends AsyncTask<Object, Integer, Boolean>{
	
	private static final String TAG ="RocketDial.LoadCallHistoryTask";
	
	private Context mContext;
	private Boolean bForceReload = false;;
	
	public static boolean bCallHistoryLoaded = false;
	
	@Override
	protected Boolean doInBackground(Object... obj) {

		Context context = (Context) obj[0];
		// obj[1] must be a Boolean. With fewer than two arguments this throws, and nothing here
		// catches it.
		bForceReload = (Boolean)obj[1];

		return CallHistoryManager.getInstance().doCallHistoryLoadTask(context, bForceReload);
	}
	

	@Override
	protected void onPostExecute(Boolean result) {

		long old = System.currentTimeMillis();
		
		if (RocketDial.self != null) {
			RocketDial.self.refreshOnCallLogReadDone();
		}
		
		long step1 = System.currentTimeMillis();
		LogPrint.LogOut(TAG, "refreshOnCallLogReadDone used time = " +(step1-old));
		
		// Cleared only after the UI refresh and regardless of result, so another load cannot be
		// marked started before the refresh ends.
		RocketDial.bAsyncTaskLoadingCallHistoryStarted.set(false);
	}	
	
	
}

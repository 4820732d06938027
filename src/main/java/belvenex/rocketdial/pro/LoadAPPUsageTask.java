/*
 * Loads app usage data in the background from the RocketDial passed as obj[0]. On success it sets
 * the loaded flag, and afterwards it notifies RocketDial.self on the UI thread.
 */
package belvenex.rocketdial.pro;

import android.os.AsyncTask;

import belvenex.rocketdial.pro.appusage.AppUsageManager;
import belvenex.rocketdial.pro.utils.LogPrint;

public class LoadAPPUsageTask extends AsyncTask<Object, Integer, Boolean>{
	
	private static final String TAG ="RocketDial.LoadAPPUsageTask";
	
	private RocketDial mcontext;
	
	@Override
	protected Boolean doInBackground(Object... obj) {
		try {
				LogPrint.LogOut(TAG,"LoadAPPUsageTask doInBackground, start ");
				// obj[0] must be a RocketDial. A wrong type throws ClassCastException, which is
				// caught and returns false.
				mcontext = (RocketDial) obj[0];
				AppUsageManager.getInstance().load(mcontext);
				RocketDial.bAppUsageListLoadedSuccessfully = true;
			
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}	
		
		
		return true;		
	}
	

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs whether loading succeeded or not. The result is not checked.
		if (RocketDial.self != null) {
			RocketDial.self.onAPPUsageLoadCompleted();
		}
	}
	
}

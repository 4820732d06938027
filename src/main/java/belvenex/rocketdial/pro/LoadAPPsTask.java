/*
 * Loads the recommended app list, then the app list, on a background thread. It then clears the
 * started flag and asks RocketDial.self to refresh its app list on the UI thread.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.os.AsyncTask;

import belvenex.rocketdial.pro.dataloader.APPsManager;
import belvenex.rocketdial.pro.utils.LogPrint;

public class LoadAPPsTask extends AsyncTask<Object, Integer, Boolean>{
	
	private static final String TAG ="RocketDial.LoadAPPsTask";
	
	private Context mcontext;
	
	@Override
	protected Boolean doInBackground(Object... obj) {
		try {
			
				mcontext = (Context) obj[0];
				APPsManager.getInstance().loadRecommenedApp(mcontext);
				APPsManager.getInstance().load(mcontext);
			// Reached only when both loads succeed. An exception leaves bTaskLoadAppsStarted true.
			RocketDial.bTaskLoadAppsStarted   = false;
			
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}	
		
		
		return true;		
	}
	

	@Override
	protected void onPostExecute(Boolean result) {
		// Refresh happens for success and failure alike, since result is not checked.
		LogPrint.LogOut(TAG,"LoadContactsTask: onPostExecute");
		
		if(RocketDial.self != null)
			RocketDial.self.refreshOnAPPListUpdated();
	}
	
}

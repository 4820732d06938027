/*
 * Loads groups through GroupsManager on a background thread from the RocketDial passed as obj[0],
 * and clears the started flag on success. Completion triggers no UI update.
 */
package belvenex.rocketdial.pro;

import android.os.AsyncTask;

import belvenex.rocketdial.pro.dataloader.GroupsManager;
import belvenex.rocketdial.pro.utils.LogPrint;

public class LoadGroupsTask extends AsyncTask<Object, Integer, Boolean>{
	
	private static final String TAG ="RocketDial.LoadGroupsTask";
	
	private RocketDial mcontext;
	
	@Override
	protected Boolean doInBackground(Object... obj) {
		try {
			LogPrint.LogOut(TAG,"LoadGroupsTask doInBackground, start ");
				mcontext = (RocketDial) obj[0];
			GroupsManager.getInstance().load(mcontext);
			// Skipped when load throws, leaving bTaskLoadGroupsStarted true.
			RocketDial.bTaskLoadGroupsStarted   = false;
			
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}	
		
		
		return true;		
	}
	

	/**
	 * Empty, so the success or failure result is discarded.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
	}
	
}

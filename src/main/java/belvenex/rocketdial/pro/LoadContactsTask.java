/*
 * Loads contacts through ContactsManager on a background thread, clears the started flag on
 * success, and then has RocketDial.self refresh its contact list on the UI thread.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.os.AsyncTask;

import belvenex.rocketdial.pro.dataloader.ContactsManager;
import belvenex.rocketdial.pro.utils.LogPrint;

public class LoadContactsTask extends AsyncTask<Object, Integer, Boolean>{
	
	private static final String TAG ="RocketDial.LoadContactsTask";
	
	private Context mcontext;
	
	@Override
	protected Boolean doInBackground(Object... obj) {
		try {
			
				mcontext = (Context) obj[0];
				
				ContactsManager.getInstance().load(mcontext);
			// Skipped if load throws, which leaves bTaskLoadContactsStarted true.
			RocketDial.bTaskLoadContactsStarted   = false;
			
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}	
		
		
		return true;		
	}
	

	@Override
	protected void onPostExecute(Boolean result) {
		LogPrint.LogOut(TAG,"LoadContactsTask: onPostExecute");
		
		// Called after both success and failure, since result is not checked.
		if(RocketDial.self != null)
			RocketDial.self.refreshOnContactListUpdated();
	}
	
}

/*
 * Loads the search history in the background through SearchHistoryManager, using the RocketDial
 * passed as params[0] as context.
 */
package belvenex.rocketdial.pro;

import android.os.AsyncTask;

import belvenex.rocketdial.pro.searchhistory.SearchHistoryManager;
import belvenex.rocketdial.pro.utils.LogPrint;

public class LoadSearchHistoryTask extends AsyncTask<Object, Integer, Boolean> {

	private RocketDial mcontext;
	private static final String TAG="RocketDial.LoadSearchHistoryTask";
	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			LogPrint.LogOut(TAG, "LoadGroupsTask doInBackground, start ");
			mcontext = (RocketDial) params[0];
			SearchHistoryManager.getInstance().load(mcontext);
			// The flag is set only when load returns normally; if it throws, the flag keeps its
			// earlier value and the task returns false.
			RocketDial.bSearchHistoryListLoadedSuccessfully = true;
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
			return false;
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean success) {
	}
}

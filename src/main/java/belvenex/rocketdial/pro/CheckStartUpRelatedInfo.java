/*
 * Background task that detects the first start of each app version and, when asked to, has the UI
 * thread post an upgrade message.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import belvenex.rocketdial.pro.utils.LogPrint;

public class CheckStartUpRelatedInfo extends AsyncTask<Object, Integer, Boolean> {
	private static final String TAG = "RocketDial.CheckStartUpRelatedInfo"; 
	
	
	@Override
	protected Boolean doInBackground(Object... obj) {
		// obj[0] is expected to be a Context, and obj[1] a Boolean saying whether an upgrade may
		// be reported.
		Context context = (Context) obj[0];
		Boolean ShowUpgrade =(Boolean) obj[1];
		Boolean bUpgraded = false;
		
		try{
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			int versioncode = info.versionCode ;
			
			// The prefs file name includes the version code, so each version reads its own file,
			// where "SETTING_UPDATED" defaults to true; e.g. code 42 reads
			// "PREFS_NAME_VERRELATED42". The flag is then stored as false, so later starts of the
			// same version return false.
			SharedPreferences msetttings = context.getSharedPreferences("PREFS_NAME_VERRELATED"+versioncode, 0);
			bUpgraded  = msetttings.getBoolean("SETTING_UPDATED", true);
			
			if(bUpgraded){
				SharedPreferences.Editor ed = msetttings.edit();
				ed.putBoolean("SETTING_UPDATED", false);
				ed.commit();
			}
		}catch (Exception e){
			LogPrint.LogException(TAG, e);
		}
		// The stored flag is cleared even when ShowUpgrade is false; only the result is
		// suppressed.
		if(!ShowUpgrade) bUpgraded = false; 
		return bUpgraded;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if ( result ){
			RocketDial.SendMessageToUIThread("MESSAGE_POST_UPGRADEMESSAGE");
		}
	}

	
}

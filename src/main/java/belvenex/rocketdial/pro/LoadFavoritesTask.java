/*
 * Loads favorites on a background thread and clears the started flag on success. On the UI thread
 * it tells the favorite and contact screen adapters to refresh, and it always hides the favorites
 * loading image.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.os.AsyncTask;

import belvenex.rocketdial.pro.dataloader.FavoritesManager;
import belvenex.rocketdial.pro.utils.LogPrint;

public class LoadFavoritesTask extends AsyncTask<Object, Integer, Boolean>{
	
	private static final String TAG ="RocketDial.LoadFavoritesTask";
	
	private Context mcontext;
	
	@Override
	protected Boolean doInBackground(Object... obj) {
		try {
			mcontext = (Context) obj[0];
			FavoritesManager.getInstance().load(mcontext);
			// Reached only if load returns normally. An exception leaves bTaskLoadFavoritesStarted
			// true.
			RocketDial.bTaskLoadFavoritesStarted   = false;	
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}	
		
		return true;		
	}
	

	@Override
	protected void onPostExecute(Boolean refresh) {
		// The activity may be gone by the time this runs, in which case nothing is updated.
		if(RocketDial.self == null)
			return;
		// refresh is doInBackground's result, so adapters refresh only after a successful load.
		if(refresh){
			
			if(RocketDial.self.mFavoriteScreenAdapter != null)
				RocketDial.self.mFavoriteScreenAdapter.OnFavorite_Refreshed();
			if(RocketDial.self.mContactScreenAdapter != null)
				RocketDial.self.mContactScreenAdapter.OnFavorite_Refreshed();
		}
		
		// Hidden after both success and failure.
		if(RocketDial.self.mFavoriteScreenAdapter != null)
			RocketDial.self.mFavoriteScreenAdapter.hideLoadingImage();
		
	}
	
}

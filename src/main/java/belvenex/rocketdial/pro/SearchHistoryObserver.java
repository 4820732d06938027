/*
 * Watches for search-history changes and, on each one, reloads the whole history on
 * RocketDial.handler_DB about 100 ms later, storing a copy as the manager's current list. Nothing
 * is scheduled while that handler is null, and reload failures are logged, not thrown.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import belvenex.rocketdial.pro.searchhistory.SearchHistory;
import belvenex.rocketdial.pro.searchhistory.SearchHistoryManager;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class SearchHistoryObserver extends ContentObserver {
	private static final String TAG = "SearchHistoryObserver";
	/**
	 * Kept for the deferred reload, which reads it on the database handler's thread.
	 */
	private Context ctx;
	
	public SearchHistoryObserver(Context context, Handler handler) {
		super(handler);
		this.ctx = context;
	}
	
	@Override 
	public void onChange(boolean selfChange) { 
		
		LogPrint.LogOut(TAG, TAG + ": detected search history change ");		
		if (RocketDial.handler_DB != null) {
			RocketDial.handler_DB.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						
						ArrayList<SearchHistory.SearchHistoryItem> itemlist = SearchHistoryManager.getAllSearchHistory(ctx);
						// ArrayList.clone gives the manager a separate list object holding the
						// same items that were just read.
						SearchHistoryManager.getInstance().setCurrentSearchHistorylist((ArrayList<SearchHistory.SearchHistoryItem>) itemlist.clone());
					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}
				}}
			, 100);
		}
	} 
	
	@Override
	public boolean deliverSelfNotifications() {
	    return super.deliverSelfNotifications();
	}
}

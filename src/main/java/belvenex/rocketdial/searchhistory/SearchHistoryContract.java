package belvenex.rocketdial.searchhistory;

import android.net.Uri;

import belvenex.rocketdial.pro.searchhistory.SearchHistory;

/**
 * Authority, table and column names served by SearchHistoryProvider. They are the ones
 * SearchHistory.SearchHistoryItem reads through SearchHistoryManager, so both sides name the same
 * provider.
 */
public final class SearchHistoryContract {

	/**
	 * The authority and content URI come from SearchHistory, so this provider and
	 * SearchHistoryManager's readers always name the same source.
	 */
	public static final String AUTHORITY = SearchHistory.AUTHORITY;

	public static final String TABLE_NAME = "searchhistory";

	public static final Uri CONTENT_URI = SearchHistory.SearchHistoryItem.CONTENT_URI;

	/**
	 * Only the key column is named here rather than taken from SearchHistoryItem; the helper makes
	 * it the AUTOINCREMENT primary key.
	 */
	public static final String ID = "_id";
	public static final String NAME = SearchHistory.SearchHistoryItem.NAME;
	public static final String CONTACTID = SearchHistory.SearchHistoryItem.CONTACTID;
	public static final String GROUPID = SearchHistory.SearchHistoryItem.GROUPID;
	public static final String LAST_TOUCH_DATE = SearchHistory.SearchHistoryItem.LAST_TOUCH_DATE;
	public static final String TOUCHEDCOUNT = SearchHistory.SearchHistoryItem.TOUCHEDCOUNT;

	private SearchHistoryContract() {
	}
}

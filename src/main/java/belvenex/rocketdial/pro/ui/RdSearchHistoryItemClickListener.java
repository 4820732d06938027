/*
 * Callback that a history row fires with the tapped entry.
 */
package belvenex.rocketdial.pro.ui;

import belvenex.rocketdial.pro.searchhistory.SearchHistory;

public interface RdSearchHistoryItemClickListener {
	public void doItemClick(SearchHistory.SearchHistoryItem item);
}

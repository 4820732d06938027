package belvenex.rocketdial.pro.listenerservice;

/**
 * Told by a SlidingTab when one of its handles has been slid across: 1 for the left handle, 2 for
 * the right one.
 */
public interface TabActionListener {
	/**
	 * Called from SlidingTab's touch handling on the UI thread, at most once per drag.
	 */
	void onTabTrigger(int whichHandle);
}

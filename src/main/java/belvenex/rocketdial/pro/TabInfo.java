package belvenex.rocketdial.pro;

/**
 * One tab of a CallerID_Manager_TabPageAdapter: the tab id its page is chosen by, and the mode
 * it was added with.
 */
class TabInfo {
	public String tabId;
	public int mode;

	/**
	 * Both arguments are ignored, so tabId stays null and mode 0 until assigned.
	 */
	TabInfo(CallerID_Manager_TabPageAdapter adapter, byte unused) {
	}
}

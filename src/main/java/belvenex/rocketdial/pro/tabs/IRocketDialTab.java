/*
 * Contract each dialer tab implements: lifecycle reset and teardown, filling from an Activity,
 * search and contact-list refreshes, tab-icon gestures, and dial pad hiding.
 */
package belvenex.rocketdial.pro.tabs;

import android.app.Activity;

public abstract interface IRocketDialTab
{
	public abstract void resetUI();
	public abstract void destroy();
	public abstract void doFill(Activity activity);
	
	public abstract void onSearchKeyPressed();
	public abstract void refreshOnSearchResultOnSearchText();
	
	public abstract void refreshOnContactListChange();

	public abstract void OnTabIconLongClicked();
	/**
	 * indexToScrollTo is the tab index passed by the scroll trigger.
	 */
	public abstract void OnTabIconScrollTriggered(int indexToScrollTo);
	
	public abstract void showTab();
	public abstract void hideDialPad();
	
}

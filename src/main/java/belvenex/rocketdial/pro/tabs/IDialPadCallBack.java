/*
 * Callbacks notifying a listener when the dial pad is cleared, hidden or shown.
 */
package belvenex.rocketdial.pro.tabs;

public abstract interface IDialPadCallBack
{
	public abstract void onDialPadContentCleared();
	public abstract void onDialPadHiden();
	public abstract void onDialPadShown();
}

/*
 * Commands to show or hide the dial pad, each optionally playing a sound.
 */
package belvenex.rocketdial.pro.tabs;

public abstract interface IDialPadControl
{
	public abstract void dohideDialpad(boolean playSound);
	public abstract void hideDialpad(boolean playSound);
	public abstract void showDialpad(boolean playSound);
}

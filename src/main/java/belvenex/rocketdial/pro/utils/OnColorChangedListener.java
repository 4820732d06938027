/*
 * Callback interface: implementers receive one int through colorChanged.
 */
package belvenex.rocketdial.pro.utils;

public interface OnColorChangedListener 
{
	public void colorChanged(int c);
}

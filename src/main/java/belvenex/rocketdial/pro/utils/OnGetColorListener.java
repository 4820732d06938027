/*
 * Callback interface: implementers receive one int through updatecolor.
 */
package belvenex.rocketdial.pro.utils;

public interface OnGetColorListener 
{
	public void updatecolor(int newcolor);
}

package belvenex.rocketdial.pro.utils;

public class OnAnimationEndListener {
	/**
	 * Base class meant to be overridden; the default does nothing.
	 */
	public void onEnd()
	{
		//Do nothing now
	}
}

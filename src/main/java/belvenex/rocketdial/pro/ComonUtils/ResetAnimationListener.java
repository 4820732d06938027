package belvenex.rocketdial.pro.ComonUtils;

/**
 * Ends the reset of CallerIDBottomMenu; its fill-after translation keeps the panel in place.
 */
class ResetAnimationListener extends AnimationEndListener {
	/**
	 * Adds no behaviour to AnimationEndListener.
	 */
	ResetAnimationListener(CallerIDBottomMenu menu) {
		super(menu);
	}
}

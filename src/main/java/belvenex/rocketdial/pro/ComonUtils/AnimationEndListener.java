package belvenex.rocketdial.pro.ComonUtils;

import android.view.animation.Animation;

/**
 * Animation listener of CallerIDBottomMenu; does nothing unless a subclass acts at the end.
 */
class AnimationEndListener implements Animation.AnimationListener {
	/**
	 * The menu the subclasses move or redraw when their animation ends.
	 */
	final CallerIDBottomMenu menu;

	AnimationEndListener(CallerIDBottomMenu menu) {
		this.menu = menu;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
	}
}

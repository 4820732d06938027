package belvenex.rocketdial.pro.ComonUtils;

import android.view.animation.Animation;

/**
 * Ends the animated collapse of CallerIDBottomMenu: moves the panel to where the animation left it.
 */
class CollapseAnimationListener extends AnimationEndListener {
	private final int dy;

	CollapseAnimationListener(CallerIDBottomMenu menu, int dy, int dx) {
		super(menu);
		this.dy = dy;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A view animation only changes where the panel is drawn; this moves the panel itself by
		// dy pixels.
		menu.layoutView.offsetTopAndBottom(dy);
		menu.invalidate();
	}
}

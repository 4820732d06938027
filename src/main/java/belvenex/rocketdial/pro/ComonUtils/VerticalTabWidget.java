/*
 * Lays tab indicators out in a vertical column, giving each added indicator that lacks layout
 * params the full width and an equal share of the height.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;

public class VerticalTabWidget extends TabWidget {

	public VerticalTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	public void addView(View v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if ( params == null ) {
			// A height of 0 with weight 1 makes the LinearLayout split the height evenly among
			// such tabs.
			params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				0,
				1);
			((LinearLayout.LayoutParams)params).setMargins(0, 0, 0, 0);
			v.setLayoutParams(params);
		}
		super.addView(v);
	}
}

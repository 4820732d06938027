package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A drop-down spinner whose selected item is shown in a text colour of its own and whose
 * selection is reported to an IcsAdapterView.OnItemSelectedListener each time it changes.
 */
public class IcsSpinner extends Spinner implements IcsAdapterView<SpinnerAdapter> {

	private IcsAdapterView.OnItemSelectedListener mIcsListener;
	private boolean bTextColorSet = false;
	/** The position last reported, so a selection is reported only when it changes. */
	private int mReportedPosition = INVALID_POSITION;
	private int mTextColor;

	public IcsSpinner(Context context) {
		super(context, MODE_DROPDOWN);
		init();
	}

	public IcsSpinner(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
		init();
	}

	public IcsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, MODE_DROPDOWN);
		init();
	}

	private void init() {
		// This is the only AdapterView listener. Replacing it through Spinner's own setter would
		// stop both the colouring and the reporting.
		super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The colour is applied before the duplicate check, so a re-shown view for the
				// same position is coloured too.
				applyTextColor(view);
				if (position == mReportedPosition) {
					return;
				}
				mReportedPosition = position;
				if (mIcsListener != null) {
					mIcsListener.onItemSelected(IcsSpinner.this, view, position, id);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Reset so the next selection is reported even when it is the earlier position.
				mReportedPosition = INVALID_POSITION;
				if (mIcsListener != null) {
					mIcsListener.onNothingSelected(IcsSpinner.this);
				}
			}
		});
	}

	public void setOnItemSelectedListener(IcsAdapterView.OnItemSelectedListener listener) {
		mIcsListener = listener;
	}

	/**
	 * The colour of the text of the selected item shown in the spinner; the items of the open
	 * list keep theirs.
	 */
	public void setTextColor(int color) {
		mTextColor = color;
		bTextColorSet = true;
		applyTextColor(getSelectedView());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout may produce a new selected view, which needs the colour again.
		applyTextColor(getSelectedView());
	}

	private void applyTextColor(View view) {
		// Until setTextColor is called, views keep their own colours.
		if (!bTextColorSet || view == null) {
			return;
		}
		// Walks every descendant and colours every TextView found.
		if (view instanceof TextView) {
			((TextView) view).setTextColor(mTextColor);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyTextColor(group.getChildAt(i));
			}
		}
	}
}

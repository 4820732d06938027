package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

/**
 * A list shown in a popup below an anchor view, as high as its items but never higher than the
 * height set with setMaxHeight.
 */
public class IcsListPopupWindow extends ListPopupWindow {

	private Context mContext;
	private ListAdapter mAdapter;
	private float mMaxHeight = -1;

	public IcsListPopupWindow(Context context) {
		super(context);
		mContext = context;
	}

	/** The most the popup may grow to, in pixels; a negative value means no limit. */
	public void setMaxHeight(float maxHeight) {
		mMaxHeight = maxHeight;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter);
	}

	@Override
	public void show() {
		// With no limit, the height set by the caller is left as it is.
		if (mMaxHeight >= 0) {
			int contentheight = measureContentHeight();
			if (contentheight > mMaxHeight) {
				// Past the limit the popup is capped and the list scrolls; otherwise it wraps its
				// items.
				setHeight((int) mMaxHeight);
			} else {
				setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		super.show();
	}

	/** Adds up the heights of the items, measured at the width the popup will have. */
	private int measureContentHeight() {
		if (mAdapter == null) {
			return 0;
		}
		int width = getWidth();
		if (width <= 0 && getAnchorView() != null) {
			width = getAnchorView().getWidth();
		}
		// Items are measured at the popup width, or the anchor width before the popup has one.
		// They are left unbounded when neither width is known.
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		View itemview = null;
		int itemtype = 0;
		// A throwaway parent lets getView build layout params; it is never attached.
		android.widget.FrameLayout parent = new android.widget.FrameLayout(mContext);
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			// A row view is passed back for reuse only to items of the same view type.
			if (type != itemtype) {
				itemtype = type;
				itemview = null;
			}
			itemview = mAdapter.getView(i, itemview, parent);
			itemview.measure(widthSpec, heightSpec);
			height += itemview.getMeasuredHeight();
			// Measuring stops once past the limit, so the result is only guaranteed to exceed the
			// limit, not to be the full height.
			if (mMaxHeight >= 0 && height > mMaxHeight) {
				break;
			}
		}
		return height;
	}
}

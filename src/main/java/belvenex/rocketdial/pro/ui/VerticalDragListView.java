package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * ListView whose rows can be dragged up and down to reorder them. A drag starts when a row is
 * pressed on its drag handle (the view with id itemsearchlistmanage_dragger); while the finger
 * moves, a snapshot of the row follows it and the list scrolls near its top and bottom edges. On
 * release the DropListener gets the row's adapter position and the position it was dropped on.
 */
public class VerticalDragListView extends ListView {

	private static final String TAG = "VerticalDragListView";

	/**
	 * Told where a dragged row was released; both are positions in the adapter (header rows not
	 * counted).
	 */
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;

	private boolean mDragging = false;
	private Bitmap mDragBitmap;
	private final Paint mDragPaint = new Paint();
	/** adapter position of the row being dragged */
	private int mDragFromPos = INVALID_POSITION;
	/** distance from the touch point to the top of the dragged row */
	private int mDragPointOffset;
	/** current top of the floating snapshot, in list coordinates */
	private int mDragY;
	private int mDragHeight;
	private final Rect mTempRect = new Rect();

	public VerticalDragListView(Context context) {
		super(context);
		init();
	}

	public VerticalDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VerticalDragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 200 of 255, so the snapshot is partly see-through.
		mDragPaint.setAlpha(200);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taken on down, only when a drop listener is set, so a child cannot claim a press that
		// lands on a handle.
		if (mDropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (startDragIfOnHandle((int) ev.getX(), (int) ev.getY()))
				return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			// A second chance to start the drag when the down arrives here directly.
			if (mDropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN
					&& startDragIfOnHandle((int) ev.getX(), (int) ev.getY()))
				return true;
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveDrag(y);
			break;
		case MotionEvent.ACTION_UP:
			// The snapshot is moved to the release point first, so the drop uses where the finger
			// let go.
			moveDrag(y);
			finishDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends the drag without reporting a drop.
			finishDrag(false);
			break;
		}
		// While dragging, every event is consumed, so the list neither scrolls nor clicks on its
		// own.
		return true;
	}

	/**
	 * Starts dragging the row under (x, y) when the point lies on its drag handle.
	 */
	private boolean startDragIfOnHandle(int x, int y) {
		try {
			int pos = pointToPosition(x, y);
			if (pos == INVALID_POSITION)
				return false;
			// The adapter count includes header and footer rows, so both are excluded from the
			// valid range.
			int adapterpos = pos - getHeaderViewsCount();
			if (adapterpos < 0 || getAdapter() == null
					|| adapterpos >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount())
				return false;
			// Child indexes count from the first visible position.
			View row = getChildAt(pos - getFirstVisiblePosition());
			if (row == null)
				return false;
			View handle = row.findViewById(R.id.itemsearchlistmanage_dragger);
			if (handle == null || handle.getVisibility() != View.VISIBLE)
				return false;
			// handle bounds in list coordinates
			handle.getDrawingRect(mTempRect);
			// The drawing rect is in the handle's coordinates, so it is moved into list
			// coordinates to match the touch.
			offsetDescendantRectToMyCoords(handle, mTempRect);
			if (!mTempRect.contains(x, y))
				return false;

			row.setDrawingCacheEnabled(true);
			Bitmap cache = row.getDrawingCache();
			if (cache == null) {
				row.setDrawingCacheEnabled(false);
				return false;
			}
			// Copied before the cache is turned off, which may discard it.
			mDragBitmap = Bitmap.createBitmap(cache);
			row.setDrawingCacheEnabled(false);

			mDragFromPos = adapterpos;
			mDragPointOffset = y - row.getTop();
			mDragHeight = row.getHeight();
			mDragY = row.getTop();
			mDragging = true;
			// Keeps scrolling parents from taking over the gesture.
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
			invalidate();
			return true;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		} catch (OutOfMemoryError e) {
			System.gc();
			return false;
		}
	}

	private void moveDrag(int y) {
		int height = getHeight();
		// The snapshot keeps the grab offset and stays inside the list. With height 600 and row
		// 100, mDragY stays in 0..500; a row taller than the list is pinned at 0.
		mDragY = y - mDragPointOffset;
		if (mDragY < 0)
			mDragY = 0;
		if (mDragY > height - mDragHeight)
			mDragY = Math.max(0, height - mDragHeight);

		// scroll when the finger is in the top or bottom sixth of the list
		int edge = height / 6;
		int speed = 0;
		if (y < edge) {
			// Scrolls a quarter row per move event, at least 4 px; 25 px for a 100 px row. Holding
			// the finger still stops the scroll.
			speed = -Math.max(4, mDragHeight / 4);
		} else if (y > height - edge) {
			speed = Math.max(4, mDragHeight / 4);
		}
		if (speed != 0) {
			int first = getFirstVisiblePosition();
			View firstview = getChildAt(0);
			if (firstview != null) {
				if (speed < 0 && first == 0 && firstview.getTop() >= getPaddingTop()) {
					// already at the top
				} else {
					// Lowering the first row's top by speed moves the content: a positive speed
					// reveals later rows.
					setSelectionFromTop(first, firstview.getTop() - speed);
				}
			}
		}
		invalidate();
	}

	/**
	 * Ends the drag; when dropped, reports the position under the middle of the snapshot.
	 */
	private void finishDrag(boolean dropped) {
		int from = mDragFromPos;
		int to = INVALID_POSITION;
		if (dropped) {
			// The target is the row under the snapshot's middle, not under the finger.
			int middle = mDragY + mDragHeight / 2;
			int pos = pointToPosition(getWidth() / 2, middle);
			if (pos == INVALID_POSITION) {
				// dropped beyond the rows (above the first or below the last) or on a divider gap
				View first = getChildAt(0);
				if (first != null && middle < first.getTop())
					pos = getFirstVisiblePosition();
				else {
					pos = getLastVisiblePosition();
					// Picks the first row whose bottom is at or below the middle, else the last
					// visible row.
					for (int i = 0; i < getChildCount(); i++) {
						if (getChildAt(i).getBottom() >= middle) {
							pos = getFirstVisiblePosition() + i;
							break;
						}
					}
				}
			}
			to = pos - getHeaderViewsCount();
			int count = (getAdapter() == null) ? 0
					: getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
			// Clamped to 0..count-1; an empty adapter still yields 0.
			if (to >= count)
				to = count - 1;
			if (to < 0)
				to = 0;
		}
		// The state is cleared and the bitmap freed before the listener runs.
		mDragging = false;
		mDragFromPos = INVALID_POSITION;
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		invalidate();
		// Not reported on cancel or when dropped on its own position. Listener exceptions are
		// logged, not thrown.
		if (dropped && mDropListener != null && from != INVALID_POSITION && from != to) {
			try {
				mDropListener.drop(from, to);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mDragBitmap != null && !mDragBitmap.isRecycled()) {
			// Drawn after the children so the snapshot floats above the rows.
			canvas.drawBitmap(mDragBitmap, 0, mDragY, mDragPaint);
		}
	}
}

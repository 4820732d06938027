package belvenex.rocketdial.pro.ui;

import android.os.Looper;
import android.view.View;

/**
 * Null-safe layout and redraw requests for views that may be refreshed from any thread: a request
 * made off the UI thread is posted to the view's own thread.
 */
public class RdViewUtils {

	public static void requestLayout(final View view) {
		if (view == null)
			return;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			view.requestLayout();
		} else {
			// requestLayout runs only on the UI thread, so calls from other threads are posted.
			view.post(new Runnable() {
				public void run() {
					view.requestLayout();
				}
			});
		}
	}

	public static void postInvalidate(View view) {
		if (view == null)
			return;
		// postInvalidate may be called from any thread, so no thread check is needed.
		view.postInvalidate();
	}
}

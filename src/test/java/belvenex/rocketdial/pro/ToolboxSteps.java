package belvenex.rocketdial.pro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import belvenex.rocketdial.pro.testsupport.PhoneData;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the merge and settings tests share: the app's toolbox, started screens, worker threads. */
public class ToolboxSteps {
	/** Tiles of the toolbox grid, in the order ToolBoxScreenTab lists them. */
	public static final int TILE_THEMES = 0, TILE_MERGE = 2, TILE_SETTINGS = 9;

	/** Starts RocketDial as a new process would (see PhoneData.freshApp). */
	public static RocketDial startApp() throws Exception {
		PhoneData.freshApp();
		RocketDial app = Robolectric.buildActivity(RocketDial.class).setup().visible().get();
		// Runs what setup posted to the main looper, so the screen is fully built before a test
		// touches it.
		shadowOf(Looper.getMainLooper()).idle();
		return app;
	}

	/** Taps the toolbox tab (the last one of the bottom bar), then the tile; the intent it starts. */
	public static Intent fromToolbox(RocketDial app, int tile, Class<?> screen) {
		// The bar's first child holds the tabs, and the toolbox tab is its last child.
		ViewGroup bar = (ViewGroup) ((ViewGroup) app.findViewById(R.id.rocketdial_tabhostbottombar)).getChildAt(0);
		// A down, move and up at the same point (5, 5) acts as a tap on the tab.
		touch(bar.getChildAt(bar.getChildCount() - 1), 5, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) app.findViewById(R.id.toolboxscreen_gridview)).performItemClick(null, tile, tile);
		return started(screen);
	}

	/** The next started intent for that screen (others started before it are skipped), or null. */
	public static Intent started(Class<?> screen) {
		Intent i;
		// Intents for other screens are consumed and dropped, and an intent without a component
		// never matches. The result is null once the queue runs dry.
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (i != null && !screen.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
		return i;
	}

	/** Lets the screens' worker threads post their results to the main looper. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after 300 rounds of 10 ms (about 3 s) without failing, so callers must assert
		// the outcome themselves.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lays out a view (a list in a dialog or a screen) so its rows exist. */
	public static void layout(View view, int height) {
		// Both sizes are EXACTLY: 480 px wide and the given height, so rows are created as on a
		// real screen.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, height);
	}

	/** A finger down at (x, y), moved to (x, toY) and lifted. */
	public static void touch(View view, float x, float y, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The move goes halfway, 10 ms after the down; the up comes at 20 ms. With y = toY, as in
		// a tap, nothing moves.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, (y + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, toY, 0));
	}
}

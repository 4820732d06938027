package belvenex.rocketdial.pro.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import belvenex.rocketdial.pro.ContactDetailScreen;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.testsupport.PhoneData;
import belvenex.rocketdial.pro.utils.Common;

/** Small helpers of the detail part's tests. */
final class Ui {
	private Ui() {}

	/** Starts RocketDial as in a new process (see PhoneData.freshApp) and waits for its loads. */
	static ActivityController<RocketDial> start() throws Exception {
		PhoneData.freshApp();
		ActivityController<RocketDial> main = Robolectric.buildActivity(RocketDial.class).setup().visible();
		// Waits until the groups are loaded and neither load task is running.
		waitFor(() -> RocketDial.bGroupListLoadedSuccessfully && !RocketDial.bTaskLoadContactsStarted && !RocketDial.bTaskLoadGroupsStarted);
		return main;
	}

	/** Starts RocketDial, opens the contact the way its lists do, and shows the detail screen. */
	static ContactDetailScreen openContact(long contactId) throws Exception {
		return openContact(start().get(), contactId);
	}

	static ContactDetailScreen openContact(RocketDial main, long contactId) {
		return contact(main, contactId).get();
	}

	static ActivityController<ContactDetailScreen> contact(RocketDial main, long contactId) {
		Common.OP_viewcontactOnId(main, contactId);
		Intent open = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(ContactDetailScreen.class, open).setup().visible();
	}

	/** Runs the main looper and its clock until the condition holds (the app loads on its own threads). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A 30 s wall-clock limit; each round sleeps 20 ms so other threads can run, then runs 50
		// ms of the looper's clock.
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** A finger's tap on the view, delivered through its window as a person's would be. */
	static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The view's centre in window coordinates: at (10,100) and 80x40, the tap lands at
		// (50,120).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			// Sent to the root, so the view on top at that point gets it, as a real touch would.
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps RocketDial's bottom bar button of the tab (on the button itself: the dial pad's bar covers the tab bar). */
	static void showTab(RocketDial main, String tag) {
		View button = main.getWindow().getDecorView().findViewWithTag(tag);
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// (1,1) is inside the button's own coordinates, since the event goes to the button,
			// not the root.
			MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
			button.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen's drop-down menu with its button and picks the item with the given text. */
	static void menu(Activity activity, int button, String item) {
		activity.findViewById(button).performClick();
		// The drop-down is a PopupWindow: the latest one the application showed.
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(belvenex.rocketdial.pro.R.id.dropdownmenu_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no view to reuse builds each row anew; any visible text view in it may
			// match.
			if (holds(list.getAdapter().getView(i, null, list), item)) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	/** Picks the item with the given text in the list of the app's latest dialog. */
	static void choose(String item) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(belvenex.rocketdial.pro.R.id.choice_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (holds(list.getAdapter().getView(i, null, list), item)) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no choice " + item);
	}

	/** Types the text (when not null) into the latest dialog's text box and presses its OK button. */
	static void enter(String text) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (text != null) {
			((TextView) dialog.findViewById(belvenex.rocketdial.pro.R.id.prefixtext)).setText(text);
		}
		dialog.findViewById(belvenex.rocketdial.pro.R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void longClick(ListView list, int position) {
		// Calls the listener, not a touch; getChildAt counts shown rows, so position matches only
		// while the list is at the top.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the row at from by its drag handle onto the row at to, as a finger would. */
	static void drag(ListView list, int from, int to) {
		// from and to are indexes of shown rows, so they are positions only while the list is at
		// the top.
		View handle = list.getChildAt(from).findViewById(belvenex.rocketdial.pro.R.id.itemsearchlistmanage_dragger);
		android.graphics.Rect r = new android.graphics.Rect();
		handle.getDrawingRect(r);
		// The handle's bounds turned into list coordinates, which the events sent to the list use.
		list.offsetDescendantRectToMyCoords(handle, r);
		View target = list.getChildAt(to);
		float y = target.getTop() + target.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		// Down on the handle's centre, one move to the middle of the target row, up there; x stays
		// on the handle.
		float[][] moves = { { MotionEvent.ACTION_DOWN, r.centerY() }, { MotionEvent.ACTION_MOVE, y }, { MotionEvent.ACTION_UP, y } };
		for (float[] move : moves) {
			MotionEvent event = MotionEvent.obtain(now, now, (int) move[0], r.centerX(), move[1], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the view with the given id in every row of the list's adapter, comma-separated. */
	static String titles(ListView list, int id) {
		StringBuilder titles = new StringBuilder();
		// Reads the adapter, so rows off screen count; an empty list gives "".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.append(i > 0 ? "," : "").append(text(list, i, id));
		}
		return titles.toString();
	}

	/** Waits until the app's database thread has done the work queued so far (a reload after a change). */
	static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		// The runnable runs after the work already posted to handler_DB without delay.
		RocketDial.handler_DB.post(done::countDown);
		// waitFor keeps the main looper running meanwhile, so results posted back to it are
		// handled.
		waitFor(() -> done.getCount() == 0);
	}

	/** Lets the clock run on by the given time. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the view with the given id in the list's first row. */
	static String text(ListView list, int id) {
		return text(list, 0, id);
	}

	static String text(ListView list, int position, int id) {
		// A fresh row from the adapter, so positions off screen work too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks the list's row that shows the text. */
	static void click(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown row of the list that holds a text view with the given text. */
	static View row(ListView list, String text) {
		// Looks only at shown rows.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (holds(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	static boolean shows(ListView list, String text) {
		try {
			return row(list, text) != null;
		} catch (AssertionError e) {
			return false;
		}
	}

	private static boolean holds(View view, String text) {
		// A view that is not VISIBLE never matches, and neither do its children; the whole text
		// must match.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (holds(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A column of the first row a provider URI returns, or null. */
	static String string(Uri uri, String column) {
		return string(uri, column, null);
	}

	static String string(Uri uri, String column, String where) {
		// where is raw SQL with no arguments; null selects every row.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { column }, where, null, null);
		try {
			// group_concat gives one row even when nothing matches; its value is null then, and so
			// is the result.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}

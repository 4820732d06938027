package belvenex.rocketdial.pro.backup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.testsupport.PhoneData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helpers of the backup part: mounted external storage, AsyncTasks run in place, dialogs. */
public class BackupSupport {

	/**
	 * Mounts the storage, chooses all accounts (the app keeps the choice in a static), makes
	 * AsyncTasks run in place and installs PhoneData.
	 */
	public static PhoneData install() {
		// The backup screens need mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RD_Configuration.m_Config_currentAccount = null;
		RD_Configuration.m_Config_currentAccountType = null;
		// AsyncTasks run on the calling thread. Their results posted to the main looper are
		// handled by idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return PhoneData.install();
	}

	/** Runs the pending work of every looper, the main one last. */
	public static void idle() {
		// Other loopers run first, so what they post to the main looper is handled by the final
		// main idle.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The texts the latest dialog shows. */
	public static String shown() {
		// The decor view covers title, message and buttons, in view order.
		return texts(dialog().getWindow().getDecorView());
	}

	/** Clicks the row of the latest dialog's list whose text contains text. */
	public static void clickRow(String text) {
		ListView list = (ListView) find(dialog().getWindow().getDecorView(), ListView.class, null);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows come straight from the adapter, so this works on a list that was never laid
			// out.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				// A row with its own click listener handles the click itself; otherwise the list's
				// item click handler runs.
				if (!row.performClick())
					list.performItemClick(row, i, list.getItemIdAtPosition(i));
				idle();
				return;
			}
		}
		// The message lists the rows that were there.
		throw new AssertionError("no row " + text + " in " + rows());
	}

	/** The texts of the rows of the latest dialog's list. */
	public static String rows() {
		ListView list = (ListView) find(dialog().getWindow().getDecorView(), ListView.class, null);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}

	/** Clicks the button of the latest dialog that shows text. */
	public static void clickButton(String text) {
		click(find(dialog().getWindow().getDecorView(), TextView.class, text));
	}

	/** The texts of the visible views under view, joined. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		// Hidden views and everything under them add nothing.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			sb.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	private static View find(View view, Class<?> type, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// A text may be given only when type is a TextView or a subclass; otherwise the cast
		// fails.
		if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text)))
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		}
		// Only the call at the root fails. Nested calls return null so the search goes on in
		// siblings.
		if (view == view.getRootView())
			throw new AssertionError("no " + type.getSimpleName() + " " + text + " in " + texts(view));
		return null;
	}

	/** The contacts' display names and numbers, sorted: "Ann Lee 555-0101", ... */
	public static List<String> contacts(PhoneData phone) {
		List<String> list = new ArrayList<String>();
		// One entry per phone number, so a contact with no number is left out. Sorted by name,
		// then number.
		Cursor c = phone.db.rawQuery("SELECT c.display_name, d.data1 FROM contacts c JOIN raw_contacts r ON r.contact_id = c._id"
				+ " JOIN data d ON d.raw_contact_id = r._id WHERE d.mimetype = ? ORDER BY 1, 2",
				new String[] { CommonDataKinds.Phone.CONTENT_ITEM_TYPE });
		while (c.moveToNext())
			list.add(c.getString(0) + " " + c.getString(1));
		c.close();
		return list;
	}

	public static File backupDir(String kind) {
		// kind is "contacts", "smslog" or "calllog", as the tests use it.
		return new File(Environment.getExternalStorageDirectory(), "rocketdial/rocketbackup/" + kind);
	}
}

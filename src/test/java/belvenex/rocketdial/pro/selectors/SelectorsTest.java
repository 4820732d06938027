/*
 * Checks that the three selector activities hand back what the user ticked. Each test fills fresh
 * providers through PhoneData and starts one selector with its pick action. It then ticks list
 * rows found by their shown text, presses the confirm button and reads the result code and the
 * string extra of the result intent. Chosen items are joined with ";=;" in that extra:
 * name----number pairs for calls and SMS, contact ids for contacts.
 */
package belvenex.rocketdial.pro.selectors;

import static belvenex.rocketdial.pro.backup.BackupSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.backup.BackupSupport;
import belvenex.rocketdial.pro.testsupport.PhoneData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectorsTest {

	/** The selector as the blocker's lists start it: its class with the pick action. */
	private static <T extends Activity> T pick(Class<T> selector, String action) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), selector).setAction(action);
		T activity = Robolectric.buildActivity(selector, intent).setup().visible().get();
		idle();
		return activity;
	}

	/** Ticks the check box of the list row that shows text. */
	private static void tick(ListView list, String text) {
		// Each row is built anew through the adapter for every position, so rows not laid out on
		// screen are searched as well; the first row whose texts contain the given text is clicked
		// and the search stops.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				click(checkBox(row));
				return;
			}
		}
		// Reached only when no row matched, so a missing contact or entry fails the test here with
		// its text.
		throw new AssertionError("no row " + text);
	}

	/**
	 * Depth-first search: the view itself if it is a CheckBox, else the first CheckBox among its
	 * children in child order, else null; a view that is not a group ends the loop at once.
	 */
	private static View checkBox(View view) {
		if (view instanceof CheckBox)
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = checkBox(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void contactsAreChosenInTheContactsSelector() {
		PhoneData phone = BackupSupport.install();
		long ann = phone.addContact("Ann Lee", "555-0101");
		phone.addContact("Bob Stone", "555-0202");
		long cy = phone.addContact("Cy Young", "555-0303");
		ContactsSelector selector = pick(ContactsSelector.class, ContactsSelector.ACTION_PICK_CONTACTS);
		ListView list = (ListView) selector.findViewById(R.id.selectcontact_contactlist);
		tick(list, "Ann Lee");
		tick(list, "Cy Young");
		click(selector.findViewById(R.id.selectcontact_okbutton));
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		// install() gives a new empty database, so the three contacts get ids 1, 2 and 3 and the
		// expected extra is "1;=;3"; Bob, left unticked, is absent.
		assertEquals(ann + ";=;" + cy, shadowOf(selector).getResultIntent().getStringExtra(ContactsSelector.CONTACT_ID_LIST));
	}

	@Test
	public void callLogEntriesAreChosenInTheCallLogSelector() {
		PhoneData phone = BackupSupport.install();
		phone.addContact("Ann Lee", "555-0101");
		phone.addCall("555-0101", CallLog.Calls.INCOMING_TYPE, 1000, 30);
		phone.addCall("555-0909", CallLog.Calls.MISSED_TYPE, 2000, 0);
		CallLogSelector selector = pick(CallLogSelector.class, CallLogSelector.ACTION_PICK_CALL_HISTORY);
		ListView list = (ListView) selector.findViewById(R.id.fragment_list_list);
		tick(list, "Ann Lee");
		tick(list, "555-0909");
		click(selector.findViewById(R.id.add_item));
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		// The unknown number 555-0909 appears with its number as its name, and the later call
		// (date 2000) comes before Ann Lee's call (date 1000) in the expected extra.
		assertEquals("555-0909----555-0909;=;Ann Lee----555-0101", shadowOf(selector).getResultIntent().getStringExtra("CONTACT_NAME_NUMBER_LIST"));
	}

	@Test
	public void smsAreChosenInTheSmsSelector() {
		PhoneData phone = BackupSupport.install();
		phone.addContact("Ann Lee", "555-0101");
		phone.addSms("555-0101", "hello", 1, 1000);
		phone.addSms("555-0909", "bye", 1, 2000);
		SmsLogSelector selector = pick(SmsLogSelector.class, SmsLogSelector.ACTION_PICK_SMS_HISTORY);
		ListView list = (ListView) selector.findViewById(R.id.fragment_list_list);
		tick(list, "555-0909");
		click(selector.findViewById(R.id.add_item));
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		assertEquals("555-0909----555-0909", shadowOf(selector).getResultIntent().getStringExtra("CONTACT_NAME_NUMBER_LIST"));
	}
}

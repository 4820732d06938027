/*
 * Opens ContactDetailScreen for a contact seeded through PhoneData and checks the fields it lists,
 * its call and SMS history tabs, and the intents its buttons start. Data kinds other than names,
 * numbers, email, calls and texts, such as a nickname or a birthday event, are inserted directly
 * as Data rows on the contact's raw contact. The screen is opened either for a contact id or, as
 * the contacts app does, with a VIEW intent on a raw contact URI. History tabs are selected by
 * tag, and each list is waited on until it holds the expected row before it is read.
 */
package belvenex.rocketdial.pro.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import belvenex.rocketdial.pro.ContactDetailScreen;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.testsupport.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

	/** Opening a contact shows its fields, its call and SMS history, and calls or texts a number. */
	@Test
	public void contactShowsFieldsAndHistoryAndCallsOrTexts() throws Exception {
		PhoneData phone = PhoneData.install();
		long id = phone.addContact("Anna Bell", "5551234", "5559876");
		phone.addEmail(id, "anna@example.com");
		ContentValues nickname = new ContentValues();
		// Data rows belong to a raw contact, not to the aggregate contact, so the raw contact id
		// for this contact is looked up first.
		nickname.put(Data.RAW_CONTACT_ID, Ui.string(RawContacts.CONTENT_URI, RawContacts._ID, RawContacts.CONTACT_ID + " = " + id));
		nickname.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
		nickname.put(Nickname.NAME, "Annie");
		RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, nickname);
		// The call goes to the first number and the text to the second, so each history tab ends
		// up with exactly one row.
		phone.addCall("5551234", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, 42);
		phone.addSms("5559876", "See you at noon", 1, System.currentTimeMillis() - 30000);
		ContactDetailScreen screen = Ui.openContact(id);

		assertEquals("Anna Bell", Ui.text(screen, R.id.contactdetail_main_displayname));
		ListView fields = (ListView) screen.findViewById(R.id.historydetail_in_contactdetailscreen);
		// The number is stored as 5551234 and listed as 555-1234, while the call intent carries
		// the stored digits.
		Ui.row(fields, "555-1234").findViewById(R.id.contactfield_actionbutton).performClick();
		assertEquals("tel:5551234", shadowOf(screen).getNextStartedActivity().getDataString());
		// The second action button on a number row texts that number with SENDTO and an smsto:
		// URI.
		Ui.row(fields, "555-9876").findViewById(R.id.contactfield_actionbutton2).performClick();
		Intent text = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " smsto:5559876", text.getAction() + " " + text.getDataString());
		// The email and nickname rows are only looked up, not clicked, to show that they are in
		// the same field list.
		Ui.row(fields, "anna@example.com");
		Ui.row(fields, "Annie");

		TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("TABID_CALL_HISTORY");
		ListView calls = (ListView) screen.findViewById(R.id.contactdetail_app_activitys);
		// The history list fills after the tab is selected, so its count is waited on before the
		// row is read.
		Ui.waitFor(() -> calls.getCount() == 1);
		// A 42-second call shows its duration as (42s).
		assertEquals("(42s)", Ui.text(calls, R.id.calllogitem_inside_contactdetail_duration));
		tabs.setCurrentTabByTag("TABID_SMS_HISTORY");
		ListView sms = (ListView) screen.findViewById(R.id.contactdetail_app_activitys_sms);
		Ui.waitFor(() -> sms.getCount() == 1);
		assertEquals("See you at noon", Ui.text(sms, R.id.calllogitem_inside_contactdetail_content_sms));
	}

	/**
	 * Opened by the phone's contacts app (VIEW on a raw contact) while RocketDial runs, the screen
	 * sends a text from its SMS bar to the chosen number and shows it in the SMS history; a call
	 * history row redials.
	 */
	@Test
	public void openedFromContactsAppItTextsFromItsBarAndRedialsFromHistory() throws Exception {
		PhoneData phone = PhoneData.install();
		long id = phone.addContact("Anna Bell", "5551234", "5559876");
		phone.addCall("5559876", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 60000, 42);
		// The device is marked as able to send texts, and the default SmsManager gets subscription
		// id 1 through reflection, before the screen sends anything.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		Ui.start();
		// The VIEW intent carries a raw contact URI, so the screen has to get from the raw contact
		// to the contact it belongs to.
		Uri raw = Uri.withAppendedPath(RawContacts.CONTENT_URI, Ui.string(RawContacts.CONTENT_URI, RawContacts._ID, RawContacts.CONTACT_ID + " = " + id));
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(raw, RawContacts.CONTENT_ITEM_TYPE);
		// visible makes the activity window visible on top of setup, for the dialog and clicks
		// that follow.
		ContactDetailScreen screen = Robolectric.buildActivity(ContactDetailScreen.class, view).setup().visible().get();
		assertEquals("Anna Bell", Ui.text(screen, R.id.contactdetail_main_displayname));

		TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("TABID_SMS_HISTORY");
		((TextView) screen.findViewById(R.id.contactdetail_app_sendsms)).setText("On my way");
		screen.findViewById(R.id.contactdetail_app_sendsms_button).performClick();
		// The contact has two numbers, so the screen asks which one to text. The row for 5559876
		// is picked.
		Ui.choose("Mobile: 5559876");
		// The sent message is read back from the SmsManager shadow to check its destination.
		assertEquals("5559876", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		ListView sms = (ListView) screen.findViewById(R.id.contactdetail_app_activitys_sms);
		Ui.waitFor(() -> sms.getCount() == 1);
		assertEquals("On my way", Ui.text(sms, R.id.calllogitem_inside_contactdetail_content_sms));

		tabs.setCurrentTabByTag("TABID_CALL_HISTORY");
		ListView calls = (ListView) screen.findViewById(R.id.contactdetail_app_activitys);
		Ui.waitFor(() -> calls.getCount() == 1);
		// Tapping a call history row redials that call's number.
		shadowOf(calls).performItemClick(0);
		assertEquals("tel:5559876", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	/** A birthday stored without a year shows as stored, not as today's date. */
	@Test
	public void birthdayWithoutAYearShowsAsStored() throws Exception {
		PhoneData phone = PhoneData.install();
		long id = phone.addContact("Anna Bell", "5551234");
		ContentValues event = new ContentValues();
		event.put(Data.RAW_CONTACT_ID, Ui.string(RawContacts.CONTENT_URI, RawContacts._ID, RawContacts.CONTACT_ID + " = " + id));
		event.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
		// A start date of --05-14 is a month and day with no year. The list row has to be found by
		// exactly that text.
		event.put(Event.START_DATE, "--05-14");
		event.put(Event.TYPE, Event.TYPE_BIRTHDAY);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, event);
		ContactDetailScreen screen = Ui.openContact(id);
		Ui.row((ListView) screen.findViewById(R.id.historydetail_in_contactdetailscreen), "--05-14");
	}
}

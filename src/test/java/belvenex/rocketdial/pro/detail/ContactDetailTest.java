package belvenex.rocketdial.pro.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		phone.addCall("5551234", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, 42);
		phone.addSms("5559876", "See you at noon", 1, System.currentTimeMillis() - 30000);
		ContactDetailScreen screen = Ui.openContact(id);

		assertEquals("Anna Bell", Ui.text(screen, R.id.contactdetail_main_displayname));
		ListView fields = (ListView) screen.findViewById(R.id.historydetail_in_contactdetailscreen);
		Ui.row(fields, "555-1234").findViewById(R.id.contactfield_actionbutton).performClick();
		assertEquals("tel:5551234", shadowOf(screen).getNextStartedActivity().getDataString());
		Ui.row(fields, "555-9876").findViewById(R.id.contactfield_actionbutton2).performClick();
		Intent text = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " smsto:5559876", text.getAction() + " " + text.getDataString());
		Ui.row(fields, "anna@example.com");

		TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("TABID_CALL_HISTORY");
		ListView calls = (ListView) screen.findViewById(R.id.contactdetail_app_activitys);
		Ui.waitFor(() -> calls.getCount() == 1);
		assertEquals("(42s)", Ui.text(calls, R.id.calllogitem_inside_contactdetail_duration));
		tabs.setCurrentTabByTag("TABID_SMS_HISTORY");
		ListView sms = (ListView) screen.findViewById(R.id.contactdetail_app_activitys_sms);
		Ui.waitFor(() -> sms.getCount() == 1);
		assertEquals("See you at noon", Ui.text(sms, R.id.calllogitem_inside_contactdetail_content_sms));
	}

	static void dump(android.view.View v, String ind) {
		String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		System.err.println(ind + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() != android.view.View.VISIBLE ? " (hidden)" : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}
}

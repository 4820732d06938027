/*
 * Checks the contact info screen against a contact put into the test phone data. Once the main
 * screen has loaded, the info screen is built for that contact's id. The test compares the shown
 * name and the numbers list. It then taps the e-mail button and picks the first address in the
 * chooser dialog, which must start an activity whose intent carries that address.
 */
package belvenex.rocketdial.pro.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.ViewContactInfo;
import belvenex.rocketdial.pro.testsupport.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class ViewContactInfoTest {

	/** Opened on a loaded contact, the screen lists its numbers and e-mails the chosen address. */
	@Test
	public void showsNumbersAndMailsTheChosenAddress() throws Exception {
		PhoneData phone = PhoneData.install();
		long id = phone.addContact("Anna Bell", "5551234", "5559876");
		phone.addEmail(id, "anna@example.com");
		// The main screen's contact load must finish first, so that the info screen finds the
		// contact in memory.
		Ui.start();
		// The contact id is passed as an int extra, so the long row id is narrowed.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewContactInfo.class).putExtra("CONTACTID", (int) id);
		ViewContactInfo screen = Robolectric.buildActivity(ViewContactInfo.class, open).setup().visible().get();

		assertEquals("Anna Bell", Ui.text(screen, R.id.contactinfo_displayname));
		// Joins the text1 of every adapter row with commas, so the order of the two numbers is
		// checked as well as their presence.
		assertEquals("5551234,5559876", Ui.titles((ListView) screen.findViewById(R.id.contactinfo_phonenumbers), android.R.id.text1));
		screen.findViewById(R.id.contactinfo_bottombar_email).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertArrayEquals(new String[] { "anna@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}

/*
 * Covers adding a typed number to an existing contact. The add-contact dialog leads through
 * RocketDial's contact list to AddPhoneNumberToExistingContact, whose OK button writes the number
 * to the chosen contact. Each test checks the result by joining that contact's Phone rows with
 * group_concat.
 */
package belvenex.rocketdial.pro.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import belvenex.rocketdial.pro.AddPhoneNumberToExistingContact;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.testsupport.PhoneData;
import belvenex.rocketdial.pro.utils.Common;

@RunWith(RobolectricTestRunner.class)
public class AddNumberTest {

	/** A typed number, added to an existing contact picked in the contacts tab, is written to that contact. */
	@Test
	public void typedNumberIsWrittenToExistingContact() throws Exception {
		PhoneData phone = PhoneData.install();
		long id = phone.addContact("Anna Bell", "5551234");
		RocketDial main = Ui.start().get();
		// Opens the new-contact dialog for 5550001; choosing its existing-contact item moves on to
		// the contacts list.
		Common.OP_ShowAddNewContactDialog(main, RocketDial.mResource, "5550001");
		Ui.choose("Add to existing contact");
		ListView contacts = (ListView) main.findViewById(R.id.contactscreen_contactlist);
		// Waits until the contacts list has more than one row before looking for Anna Bell.
		Ui.waitFor(() -> contacts.getCount() > 1);
		Ui.click(contacts, "Anna Bell");
		// Tapping the contact starts the add screen, whose intent carries the typed number, as the
		// next assertion shows.
		Intent add = shadowOf(main).getNextStartedActivity();
		AddPhoneNumberToExistingContact screen = Robolectric.buildActivity(AddPhoneNumberToExistingContact.class, add).setup().visible().get();
		assertEquals("5550001", Ui.text(screen, R.id.editphone_phonenumber));
		screen.findViewById(R.id.addphone_existingcontact_bottombar_ok).performClick();
		// group_concat joins the contact's numbers into one string: the old number followed by the
		// added one.
		assertEquals("5551234,5550001", Ui.string(Phone.CONTENT_URI, "group_concat(" + Phone.NUMBER + ")", Phone.CONTACT_ID + " = " + id));
	}

	/** Removing the typed number before OK writes nothing and says there is no number to add. */
	@Test
	public void removedNumberIsNotWritten() throws Exception {
		PhoneData phone = PhoneData.install();
		long id = phone.addContact("Anna Bell", "5551234");
		RocketDial main = Ui.start().get();
		// Starts the add screen directly for the contact id, without the dialog.
		Common.op_addToExistingContact(main, (int) id, "5550001");
		AddPhoneNumberToExistingContact screen = Robolectric.buildActivity(AddPhoneNumberToExistingContact.class,
				shadowOf(main).getNextStartedActivity()).setup().visible().get();
		// Removes the prefilled number row before OK.
		screen.findViewById(R.id.editphone_deleteitem).performClick();
		Ui.enter(null);
		screen.findViewById(R.id.addphone_existingcontact_bottombar_ok).performClick();
		assertEquals("There is no phone number to add", ShadowToast.getTextOfLatestToast());
		// The screen closes even though nothing was written.
		assertTrue(screen.isFinishing());
		// Only the original number remains.
		assertEquals("5551234", Ui.string(Phone.CONTENT_URI, "group_concat(" + Phone.NUMBER + ")", Phone.CONTACT_ID + " = " + id));
	}
}

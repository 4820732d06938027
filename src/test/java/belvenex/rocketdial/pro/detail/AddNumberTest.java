package belvenex.rocketdial.pro.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		RocketDial main = Robolectric.buildActivity(RocketDial.class).setup().visible().get();
		Common.OP_ShowAddNewContactDialog(main, RocketDial.mResource, "5550001");
		Ui.choose("Add to existing contact");
		ListView contacts = (ListView) main.findViewById(R.id.contactscreen_contactlist);
		Ui.waitFor(() -> contacts.getCount() > 1);
		Ui.click(contacts, "Anna Bell");
		Intent add = shadowOf(main).getNextStartedActivity();
		AddPhoneNumberToExistingContact screen = Robolectric.buildActivity(AddPhoneNumberToExistingContact.class, add).setup().visible().get();
		assertEquals("5550001", Ui.text(screen, R.id.editphone_phonenumber));
		screen.findViewById(R.id.addphone_existingcontact_bottombar_ok).performClick();
		assertEquals("5551234,5550001", Ui.numbers(id));
	}
}

/*
 * Follows a contact note from creation to edit. The detail screen's "Add note" menu starts the
 * note editor, NotesTest.type fills it in, and the restarted detail screen then lists the note
 * among its fields. Tapping the note opens NoteViewer, whose edit button starts the editor again,
 * and afterwards the provider must hold only the edited text.
 */
package belvenex.rocketdial.pro.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.Data;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import belvenex.rocketdial.pro.ContactDetailScreen;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.notes.NoteViewer;
import belvenex.rocketdial.pro.testsupport.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class ContactNoteTest {

	/** "Add note" on a contact writes the note to the contact; it is listed there, viewed and edited. */
	@Test
	public void noteIsWrittenForContactListedViewedAndEdited() throws Exception {
		PhoneData phone = PhoneData.install();
		long id = phone.addContact("Anna Bell", "5551234");
		ActivityController<ContactDetailScreen> screen = Ui.contact(Ui.start().get(), id);
		Ui.menu(screen.get(), R.id.contactdetail_main_menu_settings, "Add note");
		Intent add = shadowOf(screen.get()).getNextStartedActivity();
		// The detail screen is paused and stopped while the editor runs, then restarted and
		// resumed as when coming back from another activity, and only then does it list the note.
		screen.pause().stop();
		NotesTest.type(add, "Met at the fair");
		screen.restart().resume();
		ListView fields = (ListView) screen.get().findViewById(R.id.historydetail_in_contactdetailscreen);
		// The list is filled after resume, so the test waits for the note text to appear.
		Ui.waitFor(() -> Ui.shows(fields, "Met at the fair"));

		Ui.click(fields, "Met at the fair");
		NoteViewer viewer = Robolectric.buildActivity(NoteViewer.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();
		assertEquals("Met at the fair", ((TextView) viewer.findViewById(R.id.noteviewer_note)).getText().toString());
		viewer.findViewById(R.id.note_view_edit).performClick();
		// The value checked is what NotesTest.type returns for the edit intent, expected to be the
		// note already saved.
		assertEquals("Met at the fair", NotesTest.type(shadowOf(viewer).getNextStartedActivity(), "Met at the book fair"));
		// Concatenating data1 across all Note rows yields only the new text, so editing replaced
		// the note rather than adding a second one.
		assertEquals("Met at the book fair", Ui.string(Data.CONTENT_URI, "group_concat(data1)", Data.MIMETYPE + " = '" + Note.CONTENT_ITEM_TYPE + "'"));
	}
}

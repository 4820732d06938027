package belvenex.rocketdial.pro.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.notes.NoteEditor;
import belvenex.rocketdial.pro.notes.NoteEditor_Dialog;
import belvenex.rocketdial.pro.notes.NotePad.Notes;
import belvenex.rocketdial.pro.notes.NoteViewer;
import belvenex.rocketdial.pro.notes.NotesList;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	/** Writes a note from the notes list, finds it listed, views it and edits it. */
	@Test
	public void noteIsWrittenListedViewedAndEdited() throws Exception {
		ActivityController<NotesList> controller = open();
		ListView notes = (ListView) controller.get().findViewById(R.id.notes_management_list);
		// The list is stopped while the editor runs and restarted after it, as a covered screen
		// would be.
		controller.pause().stop();
		add(controller.get(), "Buy milk and bread");
		controller.restart().resume();
		// The list loads on the app's own threads, so it is polled.
		Ui.waitFor(() -> notes.getCount() == 1);
		assertEquals("Buy milk and bread", Ui.text(notes, R.id.notes_note_content));

		NoteViewer viewer = view(controller.get(), notes);
		assertEquals("Buy milk and bread", Ui.text(viewer, R.id.noteviewer_note));
		viewer.findViewById(R.id.note_view_edit).performClick();
		Intent edit = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("Buy milk and bread", type(edit, "Buy milk"));
		// Notes.NOTE of the first row: the edit replaced the text of the same note.
		assertEquals("Buy milk", Ui.string(Notes.CONTENT_URI, Notes.NOTE));
	}

	/**
	 * An empty new note is dropped (no row, no notification); a long note is titled by its first
	 * words up to 30 characters; the viewer's delete takes the note out of the list.
	 */
	@Test
	public void emptyNoteIsDroppedLongNoteIsTitledAndDeletedNoteLeavesTheList() throws Exception {
		ActivityController<NotesList> controller = open();
		ListView notes = (ListView) controller.get().findViewById(R.id.notes_management_list);
		NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		controller.pause().stop();
		add(controller.get(), "");
		// No row at all: the _ID query finds nothing.
		assertNull(Ui.string(Notes.CONTENT_URI, Notes._ID));
		assertEquals(0, shadowOf(notifications).size());
		add(controller.get(), "Call the plumber about the kitchen sink");
		// The title is cut at 30 characters and back to a whole word: "Call the plumber about the
		// kit" becomes "Call the plumber about the".
		assertEquals("Call the plumber about the", Ui.string(Notes.CONTENT_URI, Notes.TITLE));
		// Only the note that was saved posted a notification.
		assertEquals(1, shadowOf(notifications).size());
		controller.restart().resume();
		Ui.waitFor(() -> notes.getCount() == 1);

		NoteViewer viewer = view(controller.get(), notes);
		viewer.findViewById(R.id.note_view_delete).performClick();
		// Confirms the delete dialog without typing.
		Ui.enter(null);
		assertTrue(viewer.isFinishing());
		// Pause and resume bring the list to the front again.
		controller.pause().resume();
		Ui.waitFor(() -> notes.getCount() == 0);
		// With no notes left, the empty text is shown.
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.notes_management_empty_text).getVisibility());
	}

	/** The notes list as the toolbox opens it. */
	private static ActivityController<NotesList> open() {
		return Robolectric.buildActivity(NotesList.class, new Intent(RuntimeEnvironment.getApplication(), NotesList.class)).setup();
	}

	/** The list's add button, then the note typed in the editor it opens. */
	private static void add(NotesList list, String text) {
		list.findViewById(R.id.notes_management_add_note).performClick();
		Intent insert = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		type(insert, text);
	}

	/** Taps the list's first note; the viewer it opens. */
	private static NoteViewer view(NotesList list, ListView notes) {
		shadowOf(notes).performItemClick(0);
		return Robolectric.buildActivity(NoteViewer.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** Opens the editor with the intent, replaces its text and leaves with Back; the text it showed first. */
	static String type(Intent intent, String text) {
		Activity editor = Robolectric.buildActivity(NoteEditor.class, intent).setup().get();
		// The editor shows its text box in a dialog, the latest one shown.
		NoteEditor_Dialog dialog = (NoteEditor_Dialog) ShadowDialog.getLatestDialog();
		EditText note = (EditText) dialog.findViewById(R.id.noteeditor_note);
		String shown = note.getText().toString();
		note.setText(text);
		// Leaving with Back is the way out these tests use; the editor must be finishing
		// afterwards.
		dialog.onBackPressed();
		// Runs the work the back press posted before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
		return shown;
	}
}

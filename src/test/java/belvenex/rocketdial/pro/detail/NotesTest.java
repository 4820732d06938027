package belvenex.rocketdial.pro.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import belvenex.rocketdial.pro.notes.NotePad;
import belvenex.rocketdial.pro.notes.NoteViewer;
import belvenex.rocketdial.pro.notes.NotesList;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	/** Writes a note from the notes list, finds it listed, views it and edits it. */
	@Test
	public void noteIsWrittenListedViewedAndEdited() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NotesList.class);
		ActivityController<NotesList> controller = Robolectric.buildActivity(NotesList.class, open).setup();
		NotesList list = controller.get();
		list.findViewById(R.id.notes_management_add_note).performClick();
		Intent insert = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());

		controller.pause().stop();
		type(insert, "Buy milk and bread");
		controller.restart().resume();
		ListView notes = (ListView) list.findViewById(R.id.notes_management_list);
		Ui.waitFor(() -> notes.getCount() == 1);
		assertEquals("Buy milk and bread", Ui.text(notes, R.id.notes_note_content));

		shadowOf(notes).performItemClick(0);
		Intent view = shadowOf(list).getNextStartedActivity();
		NoteViewer viewer = Robolectric.buildActivity(NoteViewer.class, view).setup().get();
		assertEquals("Buy milk and bread", ((TextView) viewer.findViewById(R.id.noteviewer_note)).getText().toString());

		viewer.findViewById(R.id.note_view_edit).performClick();
		Intent edit = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		type(edit, "Buy milk");
		assertEquals("Buy milk", Ui.string(NotePad.Notes.CONTENT_URI, "note"));
	}

	/** Opens the editor with the intent, replaces its text and leaves with Back. */
	static void type(Intent intent, String text) {
		Activity editor = Robolectric.buildActivity(NoteEditor.class, intent).setup().get();
		NoteEditor_Dialog dialog = (NoteEditor_Dialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.noteeditor_note)).setText(text);
		dialog.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
	}
}

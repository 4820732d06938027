package belvenex.rocketdial.pro.notes;

import android.content.Context;
import android.database.Cursor;

import belvenex.rocketdial.pro.notes.NotePad.Notes;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * Reads notes of the notes provider for callers outside the notes screens.
 */
public class NoteDB_Manager {

	private static final String TAG = "NoteDB_Manager";

	private static final String[] PROJECTION = new String[] {
			Notes._ID, // 0
			Notes.TITLE, // 1
			Notes.NOTE, // 2
			Notes.CREATED_DATE, // 3
			Notes.MODIFIED_DATE, // 4
	};

	/**
	 * Returns the most recently modified note whose title equals the given one (the caller ID
	 * screens title a note with the shown number), or null when there is none or the query fails.
	 */
	public static Note_DataItem getNoteOnTitle(Context context, String title) {
		// A null title returns null without querying.
		if (title == null)
			return null;

		Note_DataItem ret = null;
		Cursor cursor = null;
		try {
			// The title is bound as an argument, so it matches literally. With several matches the
			// sort order puts the newest first.
			cursor = context.getContentResolver().query(Notes.CONTENT_URI, PROJECTION,
					Notes.TITLE + " = ?", new String[] { title }, Notes.DEFAULT_SORT_ORDER);
			if (cursor != null && cursor.moveToFirst()) {
				Note_DataItem item = new Note_DataItem();
				item.id = cursor.getInt(0);
				item.title = cursor.getString(1);
				item.note = cursor.getString(2);
				item.create_date = cursor.getLong(3);
				item.modified_date = cursor.getLong(4);
				ret = item;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			// The cursor is closed on every path, a failed read included.
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}
}

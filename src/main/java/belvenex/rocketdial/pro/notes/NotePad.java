package belvenex.rocketdial.pro.notes;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for the notes content provider (NotePadProvider): authority, URIs, MIME types and
 * column names must match what the provider serves and what the note activities' intent filters
 * declare.
 */
public final class NotePad {

	/**
	 * Must equal the authority the provider is declared under, or no URI here reaches it.
	 */
	public static final String AUTHORITY = "belvenex.rocketdial.notes_pro";

	private NotePad() {}

	/**
	 * The notes table. Rows are addressed as CONTENT_URI for the whole table and CONTENT_URI/id
	 * for one note.
	 */
	public static final class Notes implements BaseColumns {

		private Notes() {}

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");

		/**
		 * These are the types NotePadProvider.getType returns.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.rocketdial.note";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.rocketdial.note";

		/**
		 * Most recently modified notes first, as NotesList shows them.
		 */
		public static final String DEFAULT_SORT_ORDER = "modified DESC";

		/**
		 * These are the SQL column names. Renaming one means a DATABASE_VERSION bump, whose
		 * upgrade drops all notes.
		 */
		public static final String TITLE = "title";
		public static final String NOTE = "note";
		/**
		 * Both dates are milliseconds since the epoch, from System.currentTimeMillis().
		 */
		public static final String CREATED_DATE = "created";
		public static final String MODIFIED_DATE = "modified";
	}
}

package belvenex.rocketdial.pro.notes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * The note editor as an activity. Callers start it with the actions and extras NoteEditor_Dialog
 * reads (ACTION_INSERT / ACTION_EDIT on a notes provider URI, or the contact note actions with
 * RAW_CONTACT_ID / NOTE_ID_IN_DB and SKIP_NOTES_DB); it hands its intent to that dialog, shows it,
 * and finishes when the dialog closes (the dialog saves the note on Back or an outside touch).
 */
public class NoteEditor extends Activity {

	private static final String TAG = "NoteEditor";

	private NoteEditor_Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The dialog is built with only a Context and takes its intent from this static field,
			// so the field must be set first.
			NoteEditor_Dialog.mIntent = getIntent();
			mDialog = new NoteEditor_Dialog(this);
			// The activity lives only as long as the dialog.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});

			// The dialog stops before setting its layout on an unknown action or a failed insert.
			if (mDialog.findViewById(R.id.noteeditor_note) == null) {
				finish();
				return;
			}
			mDialog.show();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			// Any failure ends the activity rather than leaving it without a dialog.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The editable note text of the note_editor layout.
	 */
	public static class LinedEditText extends NotesLinedText {

		public LinedEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}

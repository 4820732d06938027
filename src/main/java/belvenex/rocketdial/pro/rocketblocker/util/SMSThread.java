package belvenex.rocketdial.pro.rocketblocker.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.Set;

/**
 * Conversation threads of the system SMS/MMS provider.
 */
public class SMSThread {
	private static final String TAG = "SMSThread";
	private static final Uri THREAD_ID_CONTENT_URI = Uri.parse("content://mms-sms/threadID");

	/**
	 * Returns the id of the thread holding exactly these recipients, which the provider creates
	 * when there is none yet.
	 * 
	 * @throws IllegalArgumentException when the provider gives no thread id
	 */
	public static long getOrCreateThreadId(Context context, Set<String> recipients) {
		Uri.Builder uriBuilder = THREAD_ID_CONTENT_URI.buildUpon();
		// Each recipient becomes one more "recipient" parameter. An empty set asks with none.
		for (String recipient : recipients) {
			uriBuilder.appendQueryParameter("recipient", recipient);
		}
		Uri uri = uriBuilder.build();
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id" }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					// The finally block still closes the cursor on this return.
					return cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}
		LogPrint.LogOut(TAG, "getOrCreateThreadId failed with uri " + uri);
		// Both a null cursor and a cursor with no row end here.
		throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
	}
}

/*
 * Keeps an activity and a phone number with a state that is STATE_STARTED (0) or STATE_FINISHED
 * (1). state starts at 0, the same as STATE_STARTED.
 */
package belvenex.rocketdial.pro.datatypes;

import android.app.Activity;

public class StoredCallerID {
	public static final int STATE_STARTED =0;
	public static final int STATE_FINISHED = STATE_STARTED + 1;
	public Activity storedactivity;
	public String phonenumber;
	public int state;
}

/*
 * Formats a count of minutes as a clock time, following the device's 12- or 24-hour setting.
 */
package belvenex.rocketdial.pro.rocketblocker.util;

import android.content.Context;
import android.text.format.DateFormat;

import belvenex.rocketdial.pro.R;

public class Utils {
	public static String getTimeString(Context context,int mTime) {
		boolean mIs24HrFormat = DateFormat.is24HourFormat(context);
		// Example: 810 gives hour 13 and min 30, so 24-hour mode shows "13:30" and 12-hour mode
		// shows "1:30"; hours 0 and 12 both show as 12.
		int hour = mTime / 60;
		int min = mTime % 60;
		String zone = "";
		StringBuffer mTimeStr = new StringBuffer();
		if (mIs24HrFormat) {
			mTimeStr.append(String.valueOf(hour));
		} else {
			mTimeStr.append(String.valueOf(hour % 12 == 0 ? 12 : hour % 12));
		}
		mTimeStr.append(":");
		String minStr;
		if (min < 10) {
			minStr = "0" + String.valueOf(min);
		} else {
			minStr = String.valueOf(min);
		}
		mTimeStr.append(minStr);
		if (!mIs24HrFormat) {
			String amZone = context.getText(R.string.am).toString();
			String pmZone = context.getText(R.string.pm).toString();
			if (hour >= 12) {
				zone = pmZone;
			} else {
				zone = amZone;
			}
			// The am/pm text goes in front of the time with a space, as in "<pm text> 1:30".
			mTimeStr.insert(0, zone + " ");
		}
		return mTimeStr.toString();

	}
}

package belvenex.rocketdial.pro;

import android.util.Log;

import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * Debug logging to logcat and, through LogPrint, to the log file when that is switched on. Debug
 * messages reach logcat only in debug mode; errors always do.
 */
public class DebugLog {

	public static void log(String tag, String message) {
		// A null message goes neither to logcat nor to the log file.
		if (message == null)
			return;
		if (RD_Configuration.b_Config_DebugMode)
			Log.d(tag, message);
		LogPrint.LogOut(tag, message);
	}

	public static void log(String tag, Exception e) {
		// log, logError and error all end in logException.
		logException(tag, e);
	}

	public static void logError(String tag, Exception e) {
		logException(tag, e);
	}

	public static void error(String tag, Exception e) {
		logException(tag, e);
	}

	public static void logException(String tag, Exception e) {
		if (e == null)
			return;
		// String.valueOf keeps a null exception message from reaching Log.e as null.
		Log.e(tag, String.valueOf(e.getMessage()), e);
		LogPrint.LogException(tag, e);
	}
}

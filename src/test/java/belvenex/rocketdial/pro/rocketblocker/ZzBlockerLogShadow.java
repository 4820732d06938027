package belvenex.rocketdial.pro.rocketblocker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import belvenex.rocketdial.pro.utils.LogPrint;

@Implements(LogPrint.class)
public class ZzBlockerLogShadow {
	public static boolean verbose = false;
	@Implementation
	public static void LogOut(String TAG, String message) { if (verbose) System.out.println("LOG " + TAG + ": " + message); }
	@Implementation
	public static void LogException(String TAG, Exception e) { System.out.println("EXC " + TAG + ": " + e); StackTraceElement[] st = e.getStackTrace(); for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("    at " + st[i]); }
}

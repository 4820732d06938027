/*
 * Obtains the ITelephony interface held by a TelephonyManager by invoking its non-public
 * getITelephony method through reflection. Any failure is logged and yields null, so callers must
 * check the result; causes include a missing method, refused access or a failed cast.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import belvenex.rocketdial.pro.DebugLog;

import java.lang.reflect.Method;

public class PhoneUtils {
	public static ITelephony getTelephony(final TelephonyManager telephonyManager) {
		ITelephony telephony = null;

		try {
			// get class
			Class<?> clazz = telephonyManager.getClass();

			// get method
			Method getITelephonyMethod = clazz.getDeclaredMethod("getITelephony");
			// getDeclaredMethod also finds non-public methods, but invoking one still requires
			// setAccessible.
			getITelephonyMethod.setAccessible(true);

			// get object that is returned by the called method
			Object telephonyObject = getITelephonyMethod.invoke(telephonyManager);

			telephony = (ITelephony) telephonyObject;

		} catch (Exception e) {
			DebugLog.error("RocketDial.PhoneUtils", e);
			telephony = null;
		}

		return telephony;
	}
}

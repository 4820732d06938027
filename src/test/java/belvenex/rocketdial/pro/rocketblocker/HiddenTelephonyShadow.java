package belvenex.rocketdial.pro.rocketblocker;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * TelephonyManager as a phone shows it to an app targeting SDK 34: its hidden getITelephony is
 * refused (hidden-API policy), so reflection on it fails as it does on the device, and calls
 * end through TelecomManager.
 */
@Implements(TelephonyManager.class)
public class HiddenTelephonyShadow extends ShadowTelephonyManager {
	@Implementation
	protected static ITelephony getITelephony() {
		// Static, as the hidden accessor is. Method.invoke wraps this in
		// InvocationTargetException, so reflective callers get the refusal a device gives.
		throw new SecurityException("hidden API getITelephony is not accessible");
	}
}

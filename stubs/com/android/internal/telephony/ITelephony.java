/*
 * Stand-in for the phone's hidden interface com.android.internal.telephony.ITelephony, which the
 * public SDK does not ship. Only the members RocketDial calls; the phone itself supplies the
 * implementation through TelephonyManager's hidden getITelephony.
 */
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}

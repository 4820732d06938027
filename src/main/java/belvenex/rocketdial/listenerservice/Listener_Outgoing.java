/*
 * Intercepts outgoing-call broadcasts. When AreaCodeService.callConfirmEnabled is set, it cancels
 * the dial by clearing the result data and opens CallConfirm with the number and original URI. A
 * set CallConfirm.alreadyConfirmed lets exactly one call through and is then cleared. Calls that
 * proceed start OutgoingContactMarkTask and send command 4 to the AreaCodeService action. The
 * missed-call alarm action is forwarded as command 13. Both this class's and
 * Listener_AllCall_ExceptOutgoing's callingType are set to OFFHOOK, so the later off-hook
 * broadcast reports an outgoing call.
 */
package belvenex.rocketdial.listenerservice;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import belvenex.rocketdial.pro.DebugLog;

public class Listener_Outgoing extends BroadcastReceiver {
	/**
	 * Separate from the field of the same name in the other listener; here it is only written and
	 * logged.
	 */
	private static int lastCallState = 0;

	public static int callingType = 0;

	Context context;

	// Marks the contact that owns the given number as contacted
	private void markAsContacted(String phoneNumber) {
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			ContentResolver resolver = this.context.getContentResolver();
			cursor = resolver.query(uri, new String[] { "_id" }, null, null,
					null);
			if (cursor != null) {
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					ContactsContract.Contacts.markAsContacted(resolver,
							cursor.getInt(cursor.getColumnIndex("_id")));
				}
				cursor.close();
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			DebugLog.logException("RocketDial.LISTENER", e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent1) {
		try {
			this.context = context;
			DebugLog.log("RocketDial.LISTENER", "======onReceive=========");
			// Stays true unless the confirmation screen was launched or its launch threw.
			boolean proceed = true;
			// Called before the action check, so it runs for the missed-call alarm too.
			AreaCodeService.ensureStarted(this.context);
			if (intent1.getAction()
					.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				callingType = TelephonyManager.CALL_STATE_OFFHOOK;
				// Writes the other receiver's static so its off-hook command carries CALLING_TYPE
				// 2.
				Listener_AllCall_ExceptOutgoing.callingType = TelephonyManager.CALL_STATE_OFFHOOK;
				DebugLog.log("RocketDial.LISTENER",
						"ACTION_NEW_OUTGOING_CALL: old mState = " + lastCallState);
				lastCallState = 99;
				if (AreaCodeService.callConfirmEnabled) {
					DebugLog.log("RocketDial.LISTENER",
							"alreadycalled = false    CallConfirm.balreadyconfirmed = "
									+ CallConfirm.alreadyConfirmed);
					// The flag is consumed here, so it applies to one call only and proceed stays
					// true.
					if (CallConfirm.alreadyConfirmed)
						CallConfirm.alreadyConfirmed = false;
					else {

						String contact_callUri = intent1
								.getStringExtra("android.phone.extra.ORIGINAL_URI");
						String contact_placedNumber = intent1
								.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
						// With no number extra, no confirmation is shown and proceed stays true.
						if (contact_placedNumber != null) {

							// Star or hash codes and emergency numbers return at once: the dial is
							// not cancelled, and no mark task, service command or final log runs.
							if (contact_placedNumber.startsWith("*")
									|| contact_placedNumber.startsWith("#")
									|| PhoneNumberUtils
											.isEmergencyNumber(contact_placedNumber)) {
								DebugLog.log("RocketDial.LISTENER",
										"Got USSD Number or EmergencyNumber , allows");
								return;
							}
							DebugLog.log("RocketDial.LISTENER",
									"On litener , Valid Phone Number :" + contact_placedNumber);
							// Cancel the call until the user confirms it
							setResultData(null);
							try {
								Intent intent2 = new Intent(this.context,
										CallConfirm.class);

								// Required because an activity is started from a receiver context
								// outside any activity task.
								intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								Bundle bundle = new Bundle();
								bundle.putString("CONTACT_PHONENUMBER",
										contact_placedNumber);
								bundle.putString(
										"CONTACT_CALL_ORIGNAL_URI",
										contact_callUri);
								bundle.putBoolean(
										"CALLCONFIRM_SHOW_CONTACTPHOTO",
										AreaCodeService.showContactPhotoOnConfirm);

								intent2.putExtras(bundle);

								this.context.startActivity(intent2);
								proceed = false;
							} catch (Exception e) {
								DebugLog.logException("RocketDial.LISTENER", e);
								// Even when the launch fails the dial has already been cancelled,
								// and no service command is sent.
								proceed = false;
							}
						}
					}
				}
				if (proceed) {

					try {
						callingType = TelephonyManager.CALL_STATE_OFFHOOK;

						// Read again from the intent; it may be null when the extra is absent.
						String queryNumber = intent1
								.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
						OutgoingContactMarkTask task = new OutgoingContactMarkTask(
								this, queryNumber);
						task.execute();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("COMMAND", 4);
						bundle.putString("CONTACT_PHONENUMBER", queryNumber);

						intent.putExtras(bundle);
						intent.setAction("custom.action.AreaCodeService");
						this.context.startService(intent);

					} catch (Exception e) {
						DebugLog.logException("RocketDial.LISTENER", e);
					}

				}
			} else if (intent1.getAction().equals(
					"com.rocketdial.pro.missedcallalarm")) {

				// The alarm forwards only the command code, with no number or calling type.
				try {
					Intent intent2 = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("COMMAND", 13);
					intent2.putExtras(bundle);
					intent2.setAction("custom.action.AreaCodeService");
					context.startService(intent2);
				} catch (Exception e) {
					DebugLog.logException("RocketDial.LISTENER", e);
				}

			}
			// Records the value after handling, for example 99 after any outgoing-call broadcast
			// except one that returned early.
			DebugLog.log("RocketDial.LISTENER",
					"After Change: Current mState = " + lastCallState);
		} catch (Exception e) {
			DebugLog.logException("RocketDial.LISTENER", e);
		}
	}



}

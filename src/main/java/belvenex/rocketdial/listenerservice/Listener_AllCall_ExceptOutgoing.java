/*
 * Handles phone-state broadcasts by reading the current call state from TelephonyManager and
 * forwarding it to the "custom.action.AreaCodeService" service as a command intent: 5 when
 * ringing, 2 when off-hook and 3 on a move to idle. The static lastCallState carries the previous
 * state across broadcasts, so only the first idle broadcast after a call is forwarded. The static
 * callingType is set to RINGING here and to OFFHOOK by Listener_Outgoing, so the off-hook command
 * tells whether the call was answered or placed. On off-hook it also starts
 * IncomingContactMarkTask with the number.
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
import android.telephony.TelephonyManager;

import belvenex.rocketdial.pro.DebugLog;

public class Listener_AllCall_ExceptOutgoing extends BroadcastReceiver {
	/**
	 * Static so the value carries over between onReceive calls; it starts at 0, which equals
	 * CALL_STATE_IDLE, so an idle broadcast before any ringing or off-hook one is ignored.
	 */
	private static int lastCallState = 0;
	Context context;
	/**
	 * Public and static because Listener_Outgoing also writes it; it is never reset on idle, so it
	 * keeps the last direction until the next ring or outgoing call.
	 */
	public static int callingType = 0;
	private String incomingNumber;

	// Marks the contact that owns the given number as contacted
	private void markAsContacted(String phoneNumber) {
		// Declared outside the try so the catch block can still close it after a failed query.
		Cursor cursor = null;
		try {
			// The number is URI-encoded so characters such as '+' or '#' survive in the path of
			// the PhoneLookup filter URI.
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			ContentResolver resolver = this.context.getContentResolver();
			cursor = resolver.query(uri, new String[] { "_id" }, null, null,
					null);
			if (cursor != null) {
				// When several contacts share the number, only the first row returned is marked.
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
			DebugLog.logException("RocketDial.Listener_AllCall_ExceptOutgoing",
					e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			this.context = context;
			DebugLog.log("RocketDial.Listener_AllCall_ExceptOutgoing",
					"======onReceive=========");
			// A broadcast with no action makes getAction() return null, and the outer catch logs
			// the resulting exception.
			if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
				DebugLog.log("RocketDial.Listener_AllCall_ExceptOutgoing",
						"READPHONESTATE: old mState = " + lastCallState);
				TelephonyManager mgr = (TelephonyManager) this.context
						.getSystemService(Context.TELEPHONY_SERVICE);
				DebugLog.log("RocketDial.Listener_AllCall_ExceptOutgoing",
						"======DoPhoneStateChange=========");
				// The state comes from TelephonyManager at the time of handling, not from an
				// intent extra.
				switch (mgr.getCallState()) {
				case TelephonyManager.CALL_STATE_IDLE:
					try {
						// Example: after off-hook (2), an idle broadcast sends command 3 and
						// stores 0; a repeated idle broadcast then finds 0 and only logs "Already
						// in IDLE State".
						if (lastCallState != TelephonyManager.CALL_STATE_IDLE) {
							lastCallState = TelephonyManager.CALL_STATE_IDLE;
							DebugLog.log(
									"RocketDial.Listener_AllCall_ExceptOutgoing",
									"TelephonyManager.CALL_STATE_IDLE:  This is the end of the Call");
							try {
								// getStringExtra returns null when the extra is absent, and that
								// null is sent on to the service unchanged.
								incomingNumber = intent
										.getStringExtra("incoming_number");
								DebugLog.log(
										"RocketDial.Listener_AllCall_ExceptOutgoing",
										"doPhoneState_End : Get incoming_number = "
												+ incomingNumber);

								Intent intent1 = new Intent();
								Bundle bundle = new Bundle();
								bundle.putInt("COMMAND", 3);
								bundle.putString("CONTACT_PHONENUMBER",
										incomingNumber);
								intent1.putExtras(bundle);
								intent1.setAction("custom.action.AreaCodeService");
								this.context.startService(intent1);
							} catch (Exception e) {
								DebugLog.logException(
										"RocketDial.Listener_AllCall_ExceptOutgoing",
										e);
							}
							break;
						}
						DebugLog.log(
								"RocketDial.Listener_AllCall_ExceptOutgoing",
								"Already in IDLE State , Ignore this one ");
					} catch (Exception e) {
						DebugLog.logException("RocketDial.Listener_AllCall_ExceptOutgoing",
								e);
					}
					break;

				case TelephonyManager.CALL_STATE_RINGING:
					try {
						// Recording RINGING here lets the later off-hook branch report
						// CALLING_TYPE 1 for an answered call, unless an outgoing call has since
						// set it to OFFHOOK (2).
						callingType = TelephonyManager.CALL_STATE_RINGING;
						lastCallState = TelephonyManager.CALL_STATE_RINGING;
						DebugLog.log(
								"RocketDial.Listener_AllCall_ExceptOutgoing",
								"TelephonyManager.CALL_STATE_RINGING");
						int calltype_temp = callingType;
						try {

							incomingNumber = intent
									.getStringExtra("incoming_number");
							Intent intent1 = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("COMMAND", 5);
							bundle.putString("CONTACT_PHONENUMBER",
									incomingNumber);
							bundle.putInt("CALLING_TYPE", calltype_temp);
							intent1.putExtras(bundle);
							intent1.setAction("custom.action.AreaCodeService");
							this.context.startService(intent1);
						} catch (Exception e) {
							DebugLog.logException(
									"RocketDial.Listener_AllCall_ExceptOutgoing",
									e);
						}
						break;
					} catch (Exception e) {
						DebugLog.logException("RocketDial.Listener_AllCall_ExceptOutgoing",
								e);
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					try {
						lastCallState = TelephonyManager.CALL_STATE_OFFHOOK;
						DebugLog.log(
								"RocketDial.Listener_AllCall_ExceptOutgoing",
								"TelephonyManager.CALL_STATE_OFFHOOK :  connected");
						// Read before anything else in this branch, so the command carries 1 after
						// ringing or 2 after Listener_Outgoing handled a placed call.
						int calltype_temp = callingType;
						try {
							incomingNumber = intent
									.getStringExtra("incoming_number");

							String target_queryNumner = incomingNumber;
							// The task receives this receiver and the number from the intent,
							// which may be null.
							IncomingContactMarkTask task = new IncomingContactMarkTask(
									this, target_queryNumner);
							task.execute();
							DebugLog.log(
									"RocketDial.Listener_AllCall_ExceptOutgoing",
									"doPhoneStateOFFHOOK, get phone number = "
											+ incomingNumber);
							Intent intent1 = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("COMMAND", 2);
							bundle.putString("CONTACT_PHONENUMBER",
									incomingNumber);
							bundle.putInt("CALLING_TYPE", calltype_temp);
							intent1.putExtras(bundle);
							intent1.setAction("custom.action.AreaCodeService");
							this.context.startService(intent1);

							break;
						} catch (Exception e) {
							DebugLog.logException(
									"RocketDial.Listener_AllCall_ExceptOutgoing",
									e);
						}

						break;
					} catch (Exception e) {
						DebugLog.logException("RocketDial.Listener_AllCall_ExceptOutgoing",
								e);
					}
					break;
				}
			}
			// This also runs for actions other than PHONE_STATE, logging the unchanged state.
			DebugLog.log("RocketDial.Listener_AllCall_ExceptOutgoing",
					"After Change: Current mState = " + lastCallState);
		} catch (Exception e) {

			DebugLog.logException("RocketDial.Listener_AllCall_ExceptOutgoing", e);

		}
	}

}

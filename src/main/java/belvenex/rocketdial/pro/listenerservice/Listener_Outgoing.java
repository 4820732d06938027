/*
 * Handles outgoing-call and missed-call-alarm broadcasts. For each new outgoing call it records
 * the call type in static fields and may divert the call to the CallConfirm activity by clearing
 * the broadcast's result data. Otherwise it marks the matching contact as contacted on a
 * background task and asks AreaCodeService (command 4) to show the number's area code. Dialing
 * either of two fixed test numbers also stores which dual-SIM extra key the intent carried, under
 * SIM1 or SIM2 preference keys. The confirm flow depends on static flags shared with CallConfirm:
 * balreadyconfirmed lets one call through unprompted, and bFromRocketDial is cleared after each
 * check.
 */
package belvenex.rocketdial.pro.listenerservice;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import belvenex.rocketdial.pro.dualsim.DualSimManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.Utils;

public class Listener_Outgoing extends BroadcastReceiver {

	public static final int CALLEND_DEFAULT_DIALER = 1;
	public static final int CALLEND_DEFAULT_HOME = 2;
	public static final int CALLEND_DEFAULT_LOCKSCREEN = 3;
	static final int CALLEND_DEFAULT_LOCKSCREEN_NOW = 4;

	public static final int CALL_TYPE_INCOMING = 1;
	public static final int CALL_TYPE_OUTGOING = 2;

	/**
	 * Shared call direction, 0 until the first outgoing broadcast; it is set here to
	 * CALL_TYPE_OUTGOING and mirrored into Listener_AllCall_ExceptOutgoing.calltype.
	 */
	public static int calltype = 0;

	private static final String TAG = "RocketDial.LISTENER";

	private static final int OUTGOING_CALL = 99;

	/**
	 * Static, so the last state outlives this receiver instance; it is logged before and after
	 * each change.
	 */
	private static int mState;
	private Context context;
	private SharedPreferences msetttings_prefsname;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			this.context = context;
			boolean continuetocall = true;

			LogPrint.LogOut(TAG, "======onReceive=========");
			// get Perferences
			readPereference();

			// The action string is compared directly, so a null action throws and the outer
			// handler only logs it.
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				
				calltype = CALL_TYPE_OUTGOING;
				Listener_AllCall_ExceptOutgoing.calltype = CALL_TYPE_OUTGOING;
				
				String phoneNumber_test =   intent.getStringExtra("android.intent.extra.PHONE_NUMBER"); 
				if(null != phoneNumber_test)
				{
					// Dialing this fixed number stores the dual-SIM extra found in the intent
					// under the SIM1 keys; the call itself still continues through the rest of
					// onReceive.
					if( phoneNumber_test.equals("54321"))
					{
						StringBuffer buff = checkSIM(intent);
						
						Bundle bundle = intent.getExtras();
						String key_sim = null;
						int key_value = -1;
						String[] keys = DualSimManager.DUAL_SIM_EXTRA_KEYS;

						if (bundle != null)
						{
							// If several of DUAL_SIM_EXTRA_KEYS are present, the last one in array
							// order wins, because each match overwrites key_sim and key_value.
							for (String key : keys)
							{
								if (bundle.containsKey(key))
								{
									key_sim = key;
									key_value = bundle.getInt(key);
								}
							}
							if (key_sim != null)
							{
								// Nothing is written unless one known key was present; the full
								// extras dump from checkSIM is stored next to it when available.
								msetttings_prefsname =  context.getSharedPreferences("ROCKETDIAL2.6", android.content.Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = msetttings_prefsname.edit();
								editor.putString("BUNDLE_KEY_SIM1", key_sim);
								editor.putInt("BUNDLE_VALUE_SIM1", key_value);
								
								if(buff != null)
								{
									editor.putString("BUNDLE_KEYVALUE_COMPLETED1", buff.toString());
								}
								
								editor.commit();
							}
						}				
					}
					else if(phoneNumber_test.equals("12345"))
					{
						StringBuffer strbuf = checkSIM(intent);
						
						Bundle bundle = intent.getExtras();
						String key_sim = null;
						int key_value = -1;
						String[] keys = DualSimManager.DUAL_SIM_EXTRA_KEYS;

						if (bundle != null)
						{
							for (String key : keys)
							{
								if (bundle.containsKey(key))
								{
									key_sim = key;
									key_value = bundle.getInt(key);
								}
							}
							if (key_sim != null)
							{
								msetttings_prefsname =  context.getSharedPreferences("ROCKETDIAL2.6", android.content.Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = msetttings_prefsname.edit();
								editor.putString("BUNDLE_KEY_SIM2", key_sim);
								editor.putInt("BUNDLE_VALUE_SIM2", key_value);
								if(strbuf != null)
								{
									editor.putString("BUNDLE_KEYVALUE_COMPLETED2", strbuf.toString());
								}
								editor.commit();
							}
						}	
						
					}
				}

				LogPrint.LogOut(TAG, "ACTION_NEW_OUTGOING_CALL: old mState = "
						+ mState);
				mState = OUTGOING_CALL;
							   
			   // show Call Confirm
			   if(AreaCodeService.bparent_checkbox_callconfirm_switch )
				{
					boolean bNeedConfirm = true;
						   
					// When this flag is set, the call skips confirmation once: the flag is
					// cleared, continuetocall stays true and DoCallingOut runs.
					if(CallConfirm.balreadyconfirmed)
					{
						//already Confirm ,do nothing
						CallConfirm.balreadyconfirmed = false;
					}
					else
					{
						//check Call confirm from rocketdial option is OK?
						if( AreaCodeService.checkbox_callconfirm_check_from_rocketdialonlyswitch && !CallConfirm.bFromRocketDial )
						{
							// With the RocketDial-only option on, calls not flagged as started
							// from RocketDial are dialed without confirmation.
							bNeedConfirm = false;
						}
								
						if(bNeedConfirm )
						{
							String originalUri = intent.getStringExtra("android.phone.extra.ORIGINAL_URI");
							String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
							if(null != phoneNumber)
							{
								// Numbers starting with * or # return before setResultData, so the
								// result data is left unchanged; the flag reset and DoCallingOut
								// below are also skipped.
								if(phoneNumber.startsWith("*")||phoneNumber.startsWith("#") )
								{
									//USSD
									LogPrint.LogOut(TAG, "Got USSD Number or EmergencyNumber , allows");
									return ;
								}
								// Emergency numbers, whether matched by the platform check or by
								// Utils, take the same early return.
								if(PhoneNumberUtils.isEmergencyNumber(phoneNumber)
										|| Utils.isEmergencyNumber(phoneNumber))
								{
									LogPrint.LogOut(TAG, "Got USSD Number or EmergencyNumber , allows");
									return ;
								}
								
								
								LogPrint.LogOut(TAG, "On litener , Valid Phone Number :" + phoneNumber);
								
								// cancel the dialer's call, the Call Confirm screen decides whether to call out
								continuetocall = false;
								setResultData(null);

								showCallConfirm(phoneNumber , originalUri );
							}

						}
					}//not already confirmed, if end
					// Cleared after every check while the switch is on, so the from-RocketDial
					// mark applies to one call only.
					CallConfirm.bFromRocketDial = false;
				}//check Callconfirm switch , if end

				
				// False only when the confirm screen took over; in that case no area-code request
				// and no contact marking happen here.
				if(continuetocall)
				{
				    DoCallingOut(intent);
				}
			} else if (intent.getAction().equals("com.rocketdial.pro.missedcallalarm")) {
				try {

					// Missed-call alarm action: asks AreaCodeService to run command 13, and
					// failures are only logged.
					Intent mser = new Intent();
					Bundle b = null;
					b = new Bundle();
					b.putInt("COMMAND", 13);
					mser.putExtras(b);
					mser.setAction("custom.action.AreaCodeService");
					mser.setPackage(context.getPackageName());
					context.startService(mser);
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
			LogPrint.LogOut(TAG, "After Change: Current mState = " + mState);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}
	
	/**
	 * Both steps read the same PHONE_NUMBER extra; the contact update runs on a background task so
	 * onReceive does not wait on the contacts provider.
	 */
	private void DoCallingOut(Intent intent)
	{
		try {
			calltype = CALL_TYPE_OUTGOING;

			final String phoneNumber = intent
					.getStringExtra("android.intent.extra.PHONE_NUMBER");

			startMarkAsContactedTask(phoneNumber);

			// Show Areacode.
			Intent mser = new Intent();
			Bundle b = null;
			b = new Bundle();
			b.putInt("COMMAND", 4);
			b.putString("CONTACT_PHONENUMBER", phoneNumber);
			mser.putExtras(b);
			mser.setAction("custom.action.AreaCodeService");
			mser.setPackage(context.getPackageName());
			context.startService(mser);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Runs MarkContacted on an AsyncTask worker without awaiting it, so the service request in
	 * DoCallingOut can be sent before the contact is updated.
	 */
	private void startMarkAsContactedTask(final String phoneNumber) {
		final AsyncTask<Void, Void, Void> delayTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... pram) {

				MarkContacted(phoneNumber);

				return null;
			}
		};
		delayTask.execute();

	}

	/**
	 * Mark as contacted
	 * 
	 * @param phoneNumber
	 */
	private void MarkContacted(String phoneNumber) {
		// Looks the number up through PhoneLookup and marks only the first matching contact. An
		// empty result returns without changes, and the cursor is closed on every path, including
		// exceptions.
		final String[] qeuryColumnss = { "_id" };
		Cursor c = null;
		try {
			final ContentResolver cr = context.getContentResolver();
			final Uri lookupUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			c = cr.query(lookupUri, qeuryColumnss, null, null, null);
			if (c != null) {
				if (c.getCount() == 0) {
					if (null != c) {
						c.close();
						c = null;
					}
					return;
				} else {
					c.moveToFirst();
					// 取得contact id
					final int contactID = c.getInt(c
							.getColumnIndex("_id"));

					ContactsContract.Contacts
							.markAsContacted(cr, contactID);
					if (null != c) {
						c.close();
						c = null;
					}
				}

			}// if(c!=null) end
		} catch (Exception e) {
			if (null != c) {
				c.close();
				c = null;
			}
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Concatenates every non-null extra as "BUNDLE:  key value = v" with no separator. An intent
	 * without extras yields an empty buffer, and null is returned only if an exception occurs
	 * before the buffer is created.
	 */
	private StringBuffer checkSIM(Intent intent)
	{
		StringBuffer strbuf = null;
		try
		{
			LogPrint.LogOut(TAG, intent.toString());
			
			Bundle bundle = intent.getExtras();
			strbuf = new StringBuffer();
			if (bundle!=null)
			{
				for(String key: bundle.keySet())
				{
					Object ob = bundle.get(key);
					if(ob != null)
					{
						String message = "BUNDLE:  "+ key+" value = " +ob.toString(); 
						LogPrint.LogOut(TAG,message);
						strbuf.append(message);
					}
				}
			}
		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
		return strbuf;
	}
	
	/**
	 * Show the Call Confirm
	 * @param phoneNumber
	 * @param originalUri  original URI of the call
	 */
	private void showCallConfirm(String phoneNumber , String originalUri)
	{
		try
		{
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
			// context rather than an activity.
			Intent mintent = new Intent(context ,CallConfirm.class);
			mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
			Bundle b = new Bundle();
			b.putString("CONTACT_PHONENUMBER", phoneNumber);
			b.putString("CONTACT_CALL_ORIGNAL_URI", originalUri);
			// The number, original URI and photo setting are passed as extras for CallConfirm to
			// read.
			b.putBoolean("CALLCONFIRM_SHOW_CONTACTPHOTO",   AreaCodeService.bcheckbox_showphotoincallconfirm);
					
			mintent.putExtras(b);
			context.startActivity(mintent);
		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
			
	}

	/**
	 * Called at the start of onReceive, before any AreaCodeService switch is read.
	 */
	private void readPereference() {
		AreaCodeService.readPrefrerence(context);
	}

}

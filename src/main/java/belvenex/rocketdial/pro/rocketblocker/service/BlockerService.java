package belvenex.rocketdial.pro.rocketblocker.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.rocketblocker.database.BlackListItem;
import belvenex.rocketdial.pro.rocketblocker.database.CallLogItem;
import belvenex.rocketdial.pro.rocketblocker.database.ContactData;
import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.rocketblocker.database.FilterRule;
import belvenex.rocketdial.pro.rocketblocker.database.PrivateListItem;
import belvenex.rocketdial.pro.rocketblocker.database.SmsLogItem;
import belvenex.rocketdial.pro.rocketblocker.database.WhiteListItem;
import belvenex.rocketdial.pro.rocketblocker.ui.BlockerActivity;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class BlockerService {
	private static final String TAG = "BlockerService";

	private static final int BLOCK_BLACKLIST = 1;
	private static final int ALLOW_WHITELIST_ONLY = 2;
	private static final int BLOCK_BY_RULE = 3;
	
	private static final int NO_BLOCK = 0;
	
	private static final int MAX_INT = 2147483647;	// last piority of broadcasting

	private static final String SMS_STATE_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private static final String PHONT_STATE_ACTION = "android.intent.action.PHONE_STATE";
	public static final int MODE_NONE = 0;
	public static final int MODE_PHONE = 1;
	public static final int MODE_SMS = 2;
	
	/**
	 * Holds the active blocker type: 1 black list, 2 white list only, 3 by rule. Any other value
	 * blocks nothing except private-list SMS.
	 */
	private static int mCurrentMode = MODE_NONE;
	private static final int THEME_UPDATE_NOTIFICATION_ID = 0;
	protected AudioManager m_audioManager;

	protected int morimode;
	// private caches to hold lists used in service life
	private ArrayList<BlackListItem> mBlackList = new ArrayList<BlackListItem>();
	private ArrayList<WhiteListItem> mWhiteList = new ArrayList<WhiteListItem>();
	private ArrayList<FilterRule> mRules = new ArrayList<FilterRule>();
	protected ArrayList<PrivateListItem> mPrivateList;
	private HashMap<Long, ArrayList<String>> mGroups; // the key is Group ID, values are List of phone number in this group
	private Context mContext = null;
	private Context self;
	protected ArrayList<CallLogItem> mNormalCallLog;
	private AsyncTask<Void, Void, Void> mMoveLastCallHistory;
	protected boolean bFlag_newCallBlocked;		// Whether the newest call was blocked, so its entry in the normal call history should be removed.

	/*
	 * Filter Rule list ContentObserver : When List is changed,APP reload the
	 * List
	 */
	private ContentObserver mObserver_FilterRules = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			LogPrint.LogOut(TAG,
					"filter rule database changed,reload filter rules");
			loadActiveRules();
		}
	};
	/*
	 * Normal call log ContentObserver : When the call log is changed,APP checks the last call
	 */
	private ContentObserver mObserver_NormalCallLog = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			LogPrint.LogOut(TAG,
					"Normal Call Log database changed,try check_moveLastCall");
			// If new incoming call is blocked , remove the last call history entry.
			// Otherwise it may be moved to the Private Call History Box
			check_moveLastCall();
		}
	};

	/*
	 * Black list ContentObserver : When List is changed,APP reload the List
	 */
	private ContentObserver mObserver_BlackList = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			LogPrint.LogOut(TAG, "Black List database changed,reload Black List");
			loadBlackList();
		}
	};
	/*
	 * Normal PriviateList ContentObserver : When List is changed,APP reload the
	 * List
	 */
	private ContentObserver mObserver_PrivateList = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			LogPrint.LogOut(TAG,
					"Private Database changed,reload private contacts");
			loadPrivateList();
		}
	};

	/*
	 * White list ContentObserver :When List is changed,App reload the list
	 * 
	 */
	private ContentObserver mObserver_WhiteList = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			LogPrint.LogOut(TAG, "filter rule database changed,reload filter rules");
			loadWhiteList();
		}
	};

	/* listener to the state phone */
	private PhoneStateListener mCallListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				try {
					handleCallStateRinging(state, incomingNumber);
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		}
	};
	private RD_Lan_Resource mResource;
	
	/*
	 * sms broadcast receiver use the action SMS_RECEIVED_ACTION defined in 
	 * android.provider.Telephony class
	 */
	private BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogPrint.LogOut(TAG, "in service internal sms receiver,onCreate,intent : "
					+ intent.toString());
			updateCurrentMode();
			Bundle bundle = intent.getExtras();
			String smsNumber = null;
			String body = "";
			// A long SMS arrives as several PDUs. Their bodies are concatenated in order, and the
			// sender is taken from the last PDU.
			Object[] pdusObj = (Object[]) bundle.get("pdus");
			SmsMessage[] msg = new SmsMessage[pdusObj.length];
			// packet entire content
			for (int i = 0; i < msg.length; i++) {
				msg[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
				smsNumber = msg[i].getDisplayOriginatingAddress();
				LogPrint.LogOut(TAG, "sms number : " + smsNumber);
				// filter sms body
				body += filterSpecStr(msg[i].getDisplayMessageBody(), "null");
			}

			// just block
			if (isBlocked(context, smsNumber, MODE_SMS)) {
				// A blocked SMS whose sender is in the private list is logged with type 1 and
				// raises a "received" notice (screen 4). Any other blocked SMS is logged with type
				// 0 and raises a "blocked" notice (screen 3). Either way the message is dropped
				// from the broadcast.
				int logType = NO_BLOCK;
				boolean bPrivate = isInPrivateList(smsNumber);
				if(bPrivate) {
					logType = 1;
					if(isNotifyForPrivateSMS() && mResource != null) { 
						String tips_detail  = mResource.getString(R.string.message_new_message_received);
						String tips_title = mResource.getString(R.string.title_new_message_received);
						GenerateNotification(tips_title, tips_detail, 4,1);	
					}
				} else {
					if(isNotifyForBlockedSMS() && mResource != null) {
						String tips_detail =mResource.getString(R.string.message_new_message_received);
						String tips_title = mResource.getString(R.string.title_new_message_blocked);
						GenerateNotification(tips_title, tips_detail, 3,1);
					}
				}
				// The log is written before abortBroadcast. Once the broadcast is aborted, no
				// lower-priority receiver sees the message.
				saveSmsFilterLog(context, smsNumber, body, logType);
				// abort broadcast stop
				abortBroadcast();
			}
		}
	};

	
	/**
     * @param title
     *            (String) :the title displayed on the notification bar
     * @param msg
     *            (String) :the text displayed on the notification bar
     * @param screen_index
     *            (int) :the target screen opened from the notification
     * @param second_screen_index
     *            (int) :the second level screen opened from the notification
     */
    protected void GenerateNotification(String title, String msg,int screen_index,int second_screen_index) {
        NotificationManager mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.notification_icon;
        CharSequence contentTitle = title; // 通知栏标题
        CharSequence contentText = msg; // 通知栏内容
        Intent notificationIntent = new Intent(mContext, BlockerActivity.class);
        Bundle b = new Bundle();
		b.putInt("TARGET_ACTIVTY_NAME", screen_index);	
		b.putInt("SECOND_ACTIVITY_INDEX", second_screen_index);	
        notificationIntent.putExtras(b);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Its target screen
        // extras are overwritten by the newest notification.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        notification = new Notification.Builder(mContext).setAutoCancel(true)
                .setContentTitle(contentTitle).setContentText(contentText)
                .setContentIntent(contentIntent).setSmallIcon(icon)
                .setWhen(System.currentTimeMillis()).setOngoing(true)
                .getNotification();
        // Every notice uses id 0, so a new blocked call or SMS notice replaces the one already
        // shown.
        mNotificationManager.notify(THEME_UPDATE_NOTIFICATION_ID, notification);
    }
	public void handleCallStateRinging(int state, String incomingNumber) {
		// With no number the call is neither checked nor logged, and bFlag_newCallBlocked keeps
		// its previous value.
		if (incomingNumber == null) {
			LogPrint.LogOut(TAG,
					"can not get incoming number,number is null");
			return;
		} else {
			LogPrint.LogOut(TAG, "Get Incoming phone number = "
					+ incomingNumber);
		}
		// handle the call
		LogPrint.LogOut(TAG, "Phone state CALL RINGING ");
		updateCurrentMode();
		// get the audio manage server instance
		if (m_audioManager == null) {
			m_audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
		}
		// The ring volume is captured before doCallBlocked mutes the stream. It is written back
		// below on both the normal and the exception path, so a later ringing call is not left
		// silent.
		int currentmode = m_audioManager.getRingerMode();
		int volume = m_audioManager
				.getStreamVolume(AudioManager.STREAM_RING);
		LogPrint.LogOut(TAG, " currentringtone = " + currentmode + " volume = "
				+ volume);
		try {
			if (isBlocked(mContext, incomingNumber, MODE_PHONE)) {
				doCallBlocked(incomingNumber,currentmode);
			} else {
				LogPrint.LogOut(TAG, "Phone is not Blocked  ....");
				doCallAllowed();
			}

			// Restores the volume read before the check. A blocked call is therefore muted only
			// for the duration of the check and hang-up.
			m_audioManager.setStreamVolume(AudioManager.STREAM_RING, volume,
					AudioManager.FLAG_ALLOW_RINGER_MODES);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			// notice : if goes to this code,maybe have already set
			// AudioManager.RINGER_MODE_SILENT,here should be careful check
			// again
			m_audioManager.setStreamVolume(AudioManager.STREAM_RING, volume,
					AudioManager.FLAG_ALLOW_RINGER_MODES);
		}
	}
	public void doCallAllowed() {
		bFlag_newCallBlocked = false;
	}

	protected boolean isNotifyForBlockedCall() {
		if(msettings_application == null) {	
			msettings_application = PreferenceManager.getDefaultSharedPreferences(self);
		}
		// Each notification preference defaults to true when unset. The preferences object is
		// loaded lazily on first use.
		return msettings_application.getBoolean("enable_notification_for_blocked_call", true);
	}

	protected boolean isNotifyForBlockedSMS() {
		if(msettings_application == null) {	
			msettings_application = PreferenceManager.getDefaultSharedPreferences(self);
		}
		return msettings_application.getBoolean("enable_notification_for_blocked_sms", true);
	}

	protected boolean isNotifyForPrivateSMS() {
		if(msettings_application == null) {	
			msettings_application = PreferenceManager.getDefaultSharedPreferences(self);
		}
		return msettings_application.getBoolean("enable_notification_for_private_sms", true);
	}
	public BlockerService(Context context, RD_Lan_Resource lan_res) {
		mContext = context;
		mResource = lan_res;
		init();
	}
	public void init() {
		
		
		LogPrint.LogOut(TAG, "service created");
		IntentFilter smsFilter; // sms intent filter
		
		
		self = mContext;
		
		// init  sms broadcast receiver and intent filter

		smsFilter = new IntentFilter(SMS_STATE_ACTION);
		// This is the largest int priority, so this receiver is asked to run ahead of other SMS
		// receivers. That lets abortBroadcast hide a blocked message from them.
		smsFilter.setPriority(MAX_INT);
		// The receiver and observers registered here are the ones destroy unregisters. Observers
		// use notifyForDescendants true, so row-level changes also trigger a reload.
		mContext.registerReceiver(mSmsReceiver, smsFilter);
		// register content observed
		mContext.getContentResolver().registerContentObserver(
				FilterRule.Columns.CONTENT_URI, true,
				mObserver_FilterRules);

		mContext.getContentResolver().registerContentObserver(
				BlackListItem.Columns.CONTENT_URI, true,
				mObserver_BlackList);
		mContext.getContentResolver().registerContentObserver(
				WhiteListItem.Columns.CONTENT_URI, true,
				mObserver_WhiteList);
		mContext.getContentResolver().registerContentObserver(
				PrivateListItem.Columns.CONTENT_URI, true,
				mObserver_PrivateList);
		
		mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mObserver_NormalCallLog);
		
		updateCurrentMode();

		/* read user's filter rule list from db */
		reloadUserData();
	}

	public void destroy() {
		TelephonyManager tm = (TelephonyManager) 
				mContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		// sms receiver Off
		if(mSmsReceiver != null) {
			try {
				mContext.unregisterReceiver(mSmsReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	// unregister local content observers
	mContext.getContentResolver().unregisterContentObserver(mObserver_FilterRules);
	mContext.getContentResolver().unregisterContentObserver(mObserver_BlackList);
	mContext.getContentResolver().unregisterContentObserver(mObserver_WhiteList);
	mContext.getContentResolver().unregisterContentObserver(mObserver_PrivateList);
	mContext.getContentResolver().unregisterContentObserver(mObserver_NormalCallLog);
}
	private SharedPreferences msettings_application;
/**
 * according to the current mode to judge blocked or not.
 * @param context service context
 * @param number	Incoming Number
 * @return whether current call is blocked
 */
	public boolean isBlocked(Context context, String number, int mode) {
		boolean result = false;
		boolean matched_part = false;
		LogPrint.LogOut(TAG, "isBlocked : current mode : " + mCurrentMode);
		switch (mCurrentMode) {
		case BLOCK_BLACKLIST: {
			result = isInBlackList(number, mode);
		}
			break;

		case ALLOW_WHITELIST_ONLY: {
			result = !isInWhiteList(number, mode);
		}
			break;

		case BLOCK_BY_RULE: {
			LogPrint.LogOut(TAG, "Checking on BLOCK BY RULE");
			// find contact found in this incoming number or not
			ContactField contact = ContactData.DB_getContactIDBasedOnPhoneNumber(
					context, number);
			// Loop in each field of the rule to find which of the field is related to this contact or not
			ArrayList<FilterRule> rulelist = new ArrayList<FilterRule>();
			rulelist = FilterRule.getCurrentActiveValidRule(context, mRules, mode);
			LogPrint.LogOut(TAG, "Get currently active fule list size = "
					+ rulelist.size() + " complete rule list = " + mRules.size());
			// Which branch runs is decided over the whole active list. In intercept mode a number
			// is blocked if any rule matches it. In allow mode it is blocked unless some rule
			// matches it.
			boolean isAllowDomiant = FilterRule.isAllowDomiant(rulelist);
			if (!isAllowDomiant) {// Intercept domiant
				LogPrint.LogOut(TAG, "We will block based on intercept rule ");
				int size = rulelist.size();
				for (int i = 0; i < size; i++) {
					FilterRule rule = rulelist.get(i);
					if (matchedInThisRule(context, rule, number, contact,mode)) {
						matched_part = true;
					}
				}
				result = matched_part;
			} else {// Allow domiant
				LogPrint.LogOut(TAG,
						"Allow list Active, currently we only allow contacts inside allowed list ");
				int size = rulelist.size();
				for (int i = 0; i < size; i++) {
					FilterRule rule = rulelist.get(i);
					// In allow mode, rules with action 1 are skipped, so only the remaining rules
					// can let a number through.
					if(rule.action == 1){
						continue;
					}
					if (matchedInThisRule(context, rule, number, contact,mode)) {
						matched_part = true;
					}
				}
				result = !matched_part;
			}
			break;
		}

		default:
			break;
		}
		// The private-list check runs after every mode, including an unknown mode value. This
		// means an SMS from a private number is always withheld from the inbox, even when no block
		// rule matched. Calls are not affected by it.
		if(!result){	// Initially, this is not blocked from reject rule 
			if(mode == MODE_SMS){	// SMS only
				result = isInPrivateList(number);
			}
		}
		LogPrint.LogOut(TAG, "number (" + number + ") : isBlocked return " + result);
		return result;
	}
	

	private boolean isInWhiteList(String number, int mode) {
		try {
			boolean found = false;
			for (WhiteListItem data : mWhiteList) {
				boolean identical = PhoneNumberUtils.compare(data.number, number);
				// Entry modes are bit masks matched against MODE_PHONE (1) and MODE_SMS (2). An
				// entry with mode 3 applies to both calls and SMS; one with mode 1 never matches
				// an SMS.
				if (identical && (data.mode &mode) != 0) {
					found = true;
					break;
				}
			}
			return found;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			// On any failure the number counts as whitelisted. In ALLOW_WHITELIST_ONLY mode this
			// lets the call or SMS through rather than blocking it.
			return true;
		}
	}
	private boolean isInPrivateList(String number) {
		try {
			boolean found = false;
			// Until the first loadPrivateList task finishes, mPrivateList is null. The loop then
			// throws, and the catch below reports the number as not private.
			for (PrivateListItem data : mPrivateList) {
				boolean identical = PhoneNumberUtils.compare(data.number, number);
				LogPrint.LogOut(TAG,
						"Comparing incoming phone number " + data.number
								+ " stored private list number =" + number
								+ "  identical = " + identical );
				if (identical ) {
					found = true;
					break;
				}
			}
			return found;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}
	}
	private boolean isInBlackList(String number, int mode) {
		try {
			boolean found = false;
			for (BlackListItem data : mBlackList) {
				boolean identical = PhoneNumberUtils
						.compare(data.number, number);
				LogPrint.LogOut(TAG,
						"Comparing incoming phone number " + data.number
								+ " stored black list number =" + number
								+ "  identical = " + identical );
				LogPrint.LogOut(TAG, "Found, data.mode = " + data.mode + " mode = " + mode);
				// Returns on the first entry that matches in both number and mode bit. A failure
				// anywhere in the scan reports "not blacklisted".
				if (identical && (data.mode &mode) != 0) {
					found = true;
					LogPrint.LogOut(TAG,"isInBlackList return true");
					return true;
				}
			}
			LogPrint.LogOut(TAG,"isInBlackList return false");
			return found;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}
	}
	private boolean matchedInThisRule(Context context, FilterRule rule, String number, ContactField contact, int mode) {
		boolean isInBlack = false;
		if(!FilterRule.isNowInRuleDefinedTime(rule))
			return false;
		// A rule counts only while inside its defined time and only when its mode mask includes
		// the current MODE_PHONE or MODE_SMS bit.
		if((rule.mode & mode) == 0){
			LogPrint.LogOut(TAG, "This rule is not for Phone , ignore");
			return false; 
		}
		// Filter types: 1 group, 2 number, 3 black list, 4 white list, 5 known contact, 6 unknown
		// contact. Any other value never matches.
		switch (rule.filterType) {
		case 2: // number
			 isInBlack = isPhoneNumberMatch(number,
					rule.filterObject.number);
			break;
		case 3: // black list
			isInBlack = isInBlackList(number, mode);
			break;
		case 1: // group

			Long[] groupid = rule.filterObject.getGroupIds();
			isInBlack = false;
			// A number with no contact, or a contact with no readable group list, never matches a
			// group rule.
			if (contact == null) {
				LogPrint.LogOut(TAG, "This is unknown contact, not belongs to any group ");
				isInBlack = false;
				break;
			}

			ArrayList<GroupItem> groupidlist;
			groupidlist = ContactData.DB_getGroupListOnContactID(context,
							contact.contactid);
			if (groupidlist == null) {
				isInBlack = false;
				break;
			}
			
			for (int i = 0; i < groupid.length; i++) {
				boolean found = false;
				for (GroupItem item : groupidlist) {
					if (item.groupId == groupid[i]) {
						found = true;
						// return match, jump out
						break;
					}
				}
				if (found) {
					isInBlack = true;
					break;
				}
			}
			break;

		case 4: // white list
			isInBlack = isInWhiteList(number, mode);
			break;

		case 5: // known contact
			// "Known" means a contact was found for the number; it does not depend on groups or on
			// the lists.
			isInBlack = (contact != null) ? true : false;
			break;

		case 6: // unknown contact
			isInBlack = (contact == null) ? true : false;
			break;
		}

		return isInBlack;
	}
	private boolean isPhoneNumberMatch(String targetNumber,
			String numberInRule) {
		boolean isCallerIDMatch = PhoneNumberUtils.compare(targetNumber,
				numberInRule);
		return isCallerIDMatch;
	}
	
	/**
	 * Save the Call log to the database
	 * @param context
	 * @param number
	 * @param logType
	 * @param callType
	 */
	private void saveCallFilterLog(Context context, String number, int logType, int callType) {

		CallLogItem log = new CallLogItem();
		// set phone number
		log.addr = number;
		// save current system time to current time
		log.date = System.currentTimeMillis();
		log.logtype = logType;
		log.calltype = callType;

		// get contact name
		String name = DatabaseManager
				.getNameByNumber(mContext, number);
		LogPrint.LogOut(TAG, "Get name = " + name);

		DatabaseManager.addCallLog(mContext, log);
	}

	private void saveSmsFilterLog(Context context, String number,
			String body, int logType) {
		// create ds sms log instance
		SmsLogItem log = new SmsLogItem();

		// set phone number
		log.addr = number;
		// set current time
		log.date = System.currentTimeMillis();
		// set sms body
		log.body = body;
		// set block type
		log.logtype = logType;

		// get contact name
		DatabaseManager
				.getNameByNumber(mContext, number);
		log.isnew = 1;
		DatabaseManager.addSmsLog(mContext, log);
	}
	private void endCall(){
		  TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
          /**
           * use reflect get the ITelephony instance then use it 
           * 
           */
          Method getITelephonyMethod;
          ITelephony iTelephony = null;
          try {
                  // getITelephony is not public, so it is reached through reflection. If that
                  // fails, the method returns and the call keeps ringing muted.
                  getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class[])null);
                  getITelephonyMethod.setAccessible(true);
                  iTelephony = (ITelephony)getITelephonyMethod.invoke(tManager, (Object[])null);
          } catch (Exception e) {
                  e.printStackTrace();
                  LogPrint.LogOut(TAG, "unfortunately,reflect private field failed");
                  
                  return ;
          }
          try {
                  iTelephony.endCall();
          } catch (Exception e) {
                  e.printStackTrace();
                  LogPrint.LogOut(TAG, "unfortunately,end call failed");
          }
          LogPrint.LogOut(TAG, "refuse success");
		
	}



	private void clearOldData() {
		if (mBlackList != null) {
			mBlackList.clear();
		}
		
		if (mWhiteList != null) {
			mWhiteList.clear();
		}
		
		if (mRules != null) {
			mRules.clear();
		}

		if (mGroups != null) {
			clearGroups();
		}
	}

	private void clearGroups() {
		Long[] ids = mGroups.keySet().toArray(new Long[0]);
		for (Long i : ids) {
			ArrayList<String> tmp = mGroups.get(i);
			if (tmp != null) {
				tmp.clear();
			}
		}

		mGroups.clear();
	}

	/**
	 * read the user data list from db
	 */
	private void reloadUserData() {
		// read black list
		loadBlackList();
		// read white list
		loadWhiteList();
		// read rules
		loadActiveRules();
		// read Private list
		loadPrivateList();
		
		// read Call Log, and check the latest one 
		check_moveLastCall();
	}
	
    protected void check_moveLastCall() {
    	 LogPrint.LogOut(TAG, "check_moveLastCallToPrivate ...");
		// Call in AsyncTask
        // Read the newest Call in Phone History; remove it if the call was blocked,
        // otherwise check whether it should be moved to the Private Call History Box
        if(mMoveLastCallHistory != null && !mMoveLastCallHistory.isCancelled()){
            // back out no use but still running old request
            LogPrint.LogOut(TAG, "Cancel early request ");
            // Only the latest request is kept. Cancelling the earlier task keeps two tasks from
            // both acting on the same newest call-log entry.
            mMoveLastCallHistory.cancel(true);
        }
        mMoveLastCallHistory = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... pram) {
            	// Read Last Call Log
            	CallLogItem item = ContactData.DB_readLastCallLog(mContext);
            	if(item == null){
            		LogPrint.LogOut(TAG, "Valid Last Call Not found ");
            		return null;
            	}
            	// The flag is consumed here, so one blocked call removes exactly one newest entry.
            	// If no valid last call is found, the flag stays set for the next change.
            	if(bFlag_newCallBlocked){
            		bFlag_newCallBlocked = false;
            		ArrayList<CallLogItem> list = new ArrayList<CallLogItem>();
            		list.add(item);
            		// remove from Call List
            		ContactData.remove_Call_Log(mContext, list);
            	}else{
            		// An unblocked call is handed on, with the current private list, to be moved
            		// into the private box when it qualifies.
            		ContactData.DB_check_MoveLastCallLogToPrivateBox(mContext, item, mPrivateList);
            	}
            	return null;
            }

        };
        mMoveLastCallHistory.execute();
};

	/**
	 * load private list
	 */
	private void loadPrivateList() {
		new AsyncTask<Void, Void, Void> () {
			@Override
			protected Void doInBackground(Void... pram) {
				ArrayList<PrivateListItem> list = new ArrayList<PrivateListItem>();
				list = DatabaseManager.getAllPrivateListlist(mContext);
				// The cache reference is replaced only once the database read completes on the
				// background thread. Readers keep the previous list until then.
				mPrivateList = (ArrayList<PrivateListItem>) list.clone();
		        return null;
		    }
		}.execute();
	}

	/**
	 * load black list
	 */
	private void loadBlackList() {
		new AsyncTask<Void, Void, Void> () {
			@Override
			protected Void doInBackground(Void... pram) {
				ArrayList<BlackListItem> list = new ArrayList<BlackListItem>();
				list = DatabaseManager.getAllBlackListlist(mContext);
				// clear black list
				if (mBlackList != null) {
					mBlackList.clear();
				}
				// The old cache is emptied and then replaced by the freshly read list. Each load
				// is started again by the matching content observer on every database change.
				mBlackList = list;
		        return null;
		    }
		}.execute();
	}

	/**
	 * load white list
	 */
	private void loadWhiteList() {
		new AsyncTask<Void, Void, Void> () {
			@Override
			protected Void doInBackground(Void... pram) {
				ArrayList<WhiteListItem> list = new ArrayList<WhiteListItem>();
				list = DatabaseManager.getAllWhiteListlist(mContext);
				// clear white list
				if (mWhiteList != null) {
					mWhiteList.clear();
				}
				// assign white list instance with new one
				mWhiteList = list;
				LogPrint.LogOut(TAG, "Sucessfully Loaded whitelist, whitelist size = " + list.size());
		        return null;
		    }
		}.execute();
	}

	/**
	 * load rules
	 */
	private void loadActiveRules() {
		new AsyncTask<Void, Void, Void> () {
			@Override
			protected Void doInBackground(Void... pram) {
				ArrayList<FilterRule> list = new ArrayList<FilterRule>();
				DatabaseManager.getEnabledRule(mContext, list);
				// clear rule's list first
				if (mRules != null)
					mRules.clear();

				// assign new loaded list to local cache
				mRules = list;

				// /////////////// for debugging /////////////
				for(int i=0;i< mRules.size();i++){
					LogPrint.LogOut(TAG,"Rule name = " +mRules.get(i).name + " mode = " + mRules.get(i).mode);
				}
				// /////////////// for debugging /////////////
		        return null;
		    }
		}.execute();
	}

	// update current blocker type
	public void updateCurrentMode() {
		SharedPreferences mSharedPreferences =  mContext.getSharedPreferences("blocker_share_pre", 0);
		// A missing setting defaults to 1 (BLOCK_BLACKLIST). mCurrentMode is static, so every
		// instance shares the last value read. It is reread before each call and SMS so a settings
		// change applies without a restart.
		int type = mSharedPreferences.getInt("blocker_type", 1);
		if(type != mCurrentMode) {
			mCurrentMode = type;
		}
	}
	
	
	/**
	 * filter the exist spec string
	 * @param str
	 * @return
	 */
	private static String filterSpecStr(String str, String specStr) {
		// Removes one leading copy of specStr only when something follows it. With "null",
		// "nullHi" becomes "Hi", while "null" alone and "Hi" are returned unchanged.
		if (str.length() > specStr.length()
				&& specStr.equals(str.substring(0, specStr.length()))) {
			return str.substring(specStr.length(), str.length());
		}

		return str;
	}

	public void doCallBlocked(String incomingnumber, int currentmode) {
		try {
			if (m_audioManager == null) {
				m_audioManager = (AudioManager) mContext
						.getSystemService(Context.AUDIO_SERVICE);
			}
			// set stream volume to mute
			m_audioManager.setStreamVolume(AudioManager.STREAM_RING, 0,
					AudioManager.FLAG_ALLOW_RINGER_MODES);

			LogPrint.LogOut(TAG, "incoming number : "
					+ incomingnumber + " will be refused");
			// end call
			endCall();
			// Type 1 marks a private call log entry. Private callers get no "blocked"
			// notification; others get one if the preference allows it.
			int logtype = NO_BLOCK;
			boolean bPrivate = isInPrivateList(incomingnumber);
			if(bPrivate) {
				logtype = 1;// Private call log
			} else {
				if(isNotifyForBlockedCall()&& mResource !=null) {
					String tips_detail = mResource.getString(R.string.message_blocked_call);
					String tips_title = mResource.getString(R.string.title_new_call_blocked);
					GenerateNotification(tips_title,tips_detail, 3,0);
				}
			}
			// Hook Blocked Flag
			// Wait for Incoming list contentObserver to process
			// Just add log
			bFlag_newCallBlocked = true;
			
			// Normally need the UI to display to notify user 
			saveCallFilterLog(mContext, incomingnumber, logtype, 1);
			LogPrint.LogOut(TAG, " Setting back to mode " + currentmode);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, " Setting back to mode " + currentmode);
		}
	}

}

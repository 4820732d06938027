/*
 * Reacts to telephony events that other components deliver as start intents carrying an integer
 * COMMAND extra. From them it drives the incoming caller ID screen, the location and organization
 * banner, blacklist blocking, the outgoing and connected-call overlays, missed-call alerts and the
 * call-end action. onStartCommand passes each intent to handleCommand, which rereads the
 * preferences into static fields and then dispatches on the command number. Each call is tracked
 * as a PhoneSession in currentsessionlist: a ring or a dial adds one, off-hook updates it, and the
 * end command reads it for missed-call and call-end handling before removing the sessions. For a
 * dial, a handler runnable waits for the phone to leave idle, then shows the outgoing overlay and
 * starts a CheckAnswerThread that reads the radio log to spot the moment the call becomes active.
 */
package belvenex.rocketdial.pro.listenerservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.CallContentObserver;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.AreaCodeData;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.PhoneSession;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.datatypes.StoredCallerID;
import belvenex.rocketdial.pro.notes.NoteDB_Manager;
import belvenex.rocketdial.pro.notes.Note_DataItem;
import belvenex.rocketdial.pro.phonetag.PhoneTag;
import belvenex.rocketdial.pro.phonetag.PhoneTagManager;
import belvenex.rocketdial.pro.rocketblocker.service.BlockerService;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Most state is static and shared with the overlay and activity classes. The instance is published
 * through self in onCreate, so methods and posted runnables that pass self as a Context work only
 * after onCreate has run.
 */
public class AreaCodeService extends Service{
	protected static final String MESSAGE_VIBRATEPHONE_ON_CONNECTION = "MESSAGE_VIBRATEPHONE_ON_CONNECTION";
	private static final String TAG = "AreaCode.AreaCodeSERVICE";
	
	/**
	 * Session whose overlay has been shrunk into mMiniCallerIDView; a tap on the mini view uses it
	 * to restore the full overlay and then clears it.
	 */
	private PhoneSession mMiniedPhoneSession;
	private ImageView mMiniCallerIDView;
	/**
	 * Set in onCreate and used as the Context for lookups, activity starts and system services
	 * throughout, including from delayed runnables and the answer-check threads.
	 */
	public static AreaCodeService self;
	/**
	 * Activity of the built-in caller ID screen (styles 0 to 3); stopCallerID finishes it and
	 * clears this field when the call is answered or ends.
	 */
	public static Activity storedCallerIDActivity;
	public static final int OPERATE_TYPE_CALLBACK_NOW = 1;
	public static final int OPERATE_TYPE_SMS_NOW = 2;
	public static final int DEFAULT_LOCATION_COLOR = Color.WHITE;
	public static final String CONTACT_PHONENUMBER = "CONTACT_PHONENUMBER";
	private static final String CALLERID_CONTACT_ID = "CALLERID_CONTACT_ID";
	private static final String CALLERID_CONTACT_COMPANY = "CALLERID_CONTACT_COMPANY";
	private static final String CALLERID_PHOTO_ID = "CALLERID_PHOTO_ID";
	private static final String CALLERID_FORMATED_SHOWN_PHONENUMBER = "CALLERID_FORMATED_SHOWN_PHONENUMBER";
	private static final String CALLERID_CONTACT_HD_PHOTORUI = "CALLERID_CONTACT_HD_PHOTORUI";
	public static final String POPDIALG_X = "POPDIALG_X";
	public static final String POPDIALG_Y = "POPDIALG_Y";
	protected static final String OUTGOING_CALLERID_ORIG_POPDIALG_X = "OUTGOING_CALLERID_ORIG_POPDIALG_X";
	protected static final String OUTGOING_CALLERID_ORIG_POPDIALG_Y = "OUTGOING_CALLERID_ORIG_POPDIALG_Y";
	protected static final String POPDIALG_X_INCOMING = "POPDIALG_X_INCOMING";
	protected static final String POPDIALG_Y_INCOMING = "POPDIALG_Y_INCOMING";

	private static final String CALLERID_AREACODELOCATION = "CALLERID_AREACODELOCATION";
	private static final String CALLERID_CALLLOG_ID = "CALLERID_CALLLOG_ID";
	private static final String CALLERID_CALLLOG_TIME = "CALLERID_CALLLOG_TIME";
	private static final String CALLERID_CONTACT_DISPLAYNAME = "CALLERID_CONTACT_DISPLAYNAME";
	/**
	 * Sentinel values for hidden or unknown callers; the caller ID preparers compare the number
	 * against these three and skip area-based formatting when one matches, showing the raw value
	 * instead.
	 */
	public static final String UNKNOWN_NUMBER = "-1";
	public static boolean bSettingchanged=false;
	
	public static final String PRIVATE_NUMBER = "-2";
	public static final String PAYPHONE_NUMBER = "-3";
	
	public static boolean bEnableBlackList=false;
	/**
	 * Values of PhoneSession.status_outgoingcallerid: not shown, full overlay attached, or shrunk
	 * to the mini view. They overlap numerically with the call states below, so the two sets must
	 * not be mixed.
	 */
	public static final int STATE_SHOWING = 1;
	public static final int STATE_SHOWING_MINI=2;
	public static final int STATE_NOT_SHOW = 0;
	/**
	 * Call states; the literals written to PhoneSession.mState in handleCommand follow these
	 * values: 0 when an incoming session is created, 1 once it goes off hook, 2 at call end, 3
	 * when an outgoing session is created.
	 */
	public static final int STATE_RINGING = 0;
	public static final int STATE_OFF_HOOK = 1;
	public static final int STATE_IDLE = 2;
	public static final int STATE_OUTGOING_CALLING = 3;//Dialing
	public static final int STATE_OUTGOING_CONNECTED = 4;//Offhook
	public static final int STATE_OUTGOING_ENDED = 5;//IDLE
	
	public static final String BOOT_EXIT = "BOOT_EXIT";
	
	static Object mLocale=null;
	 static	SharedPreferences msettings;
	 
		public static int storedvalue;
		

		static	boolean bcheckbox_showphotoincallconfirm;
		static	boolean bcheckbox_double_vibrate_on_call_endkey;
		static boolean  bcheck_enable_for_connected_call;
		 static boolean bparent_checkbox_vibrate_on_phonestatekey;
		 static boolean  bcheckbox_vibrate_on_phoneconnected;
		static	int mvibration_interval_vibrate_on_phonestatekey;
		static boolean mparent_checkbox_callorg_switchkey;
		static boolean mcheckbox_show_callorg_titlekey=false;
		static	boolean bparent_checkbox_callconfirm_switch=false;
		static boolean mshow_location_forincoming = true;
		static boolean mshow_location_foroutgoing = true;
		static boolean mparent_showusareacode_primaryswitch;
		static	boolean bparent_checkbox_callerid_switch = false;
		private static int mFLAG_ContactDisplayBy=1;
	
	static int mtextsize_for_incomingtext,mtextsize_for_outgoingtext;
	static int mcolor_for_incomingtext,mcolor_for_outgoingtext;
	/**
	 * Minimum time in milliseconds between the start of startCallerID and the caller ID screen
	 * appearing; the lookup time counts toward it and only the remainder is slept.
	 */
	static 	int mtime_delay_for_showing_callerid = 1000;
	public static boolean bdoPhoneEndVibration=true;
	static boolean bShowLocation_or_Org=true;
	/**
	 * One-shot switch: command 6 and a blacklisted ring set it false, and Call_End, on finding it
	 * false, skips the call-end action once and sets it back to true.
	 */
	public static boolean bshownCallEndForNextPhone=true;
	  /**
	   * Indices 0, 1 and 2 select the area code table passed to AreaCodeData.setConfigure as
	   * "USA", "UK" and "CHINA"; readPrefrerence maps the preference strings "1" to "3" onto these
	   * and anything else onto 0.
	   */
	  static int mCountryForAreacode=0;
	  public static boolean callend_beep=false;
	  /**
	   * Below 3 the outgoing overlay covers the whole screen; exactly 3 gives the compact top
	   * overlay at initialX and initialY; any other value attaches no view.
	   */
	  private static int mOutgoingCallCallerIDStyle = 3;
	  /**
	   * Saved position of the compact outgoing overlay, read from preferences on each
	   * readPrefrerence call with defaults 0 and 10.
	   */
	  private static int initialX;
	  private static int initialY;
		/**
		 * Set by command 8 together with morimode; the next off-hook or call-end command applies
		 * morimode as the ringer mode and clears the flag, so the restore happens once.
		 */
		private static boolean bRestoreAudioMode = false;	
		private int morimode;
	private static boolean bUseMissedCallNotification = false;
	private static boolean bUseOutgoingCallerID=false;
	private String MissedCallTimeStr;

	/**
	 * Outgoing caller ID activities registered through addStoredpOutgoingActivty;
	 * stopAllOutgoingCallerID finishes and removes them, walking the list from the end.
	 */
	public static ArrayList<StoredCallerID> storedOutgoingCallerIDActivityList=new ArrayList<>();
	private static boolean bcheckbox_alwaysruninbackground = true;
	private static int mTESTVALUE=0;
	
	/**
	 * Command 13 plays the alert sound and arms the reminder only while this activity is set and
	 * not finishing.
	 */
	public static CallerID_MissedCall startedMissedCallNotificationActivity=null;
	private Context mLanguageContext;
	public RD_Lan_Resource mResource;

	/**
	 * Reminder delay in milliseconds, derived in readPrefrerence from the duration preference;
	 * startReminderAlarm adds it to the current time.
	 */
	private static int mReminderDuration;

	 /**
	  * Call-end action codes for incoming and outgoing calls, read only while the call-end switch
	  * is on; Call_End maps "2" to "8" onto dialogs or navigation and does nothing for "1".
	  */
	 private static String mcallend_for_incoming_callskey;
	 private static String mcallend_for_outgoing_callskey;
	@SuppressLint("SdCardPath")
	public static final String STORED_ROCKETDIAL_FOLDER = "/sdcard/rocketdial/";
	 private static String mcalllogdateformat;
	private static int mCallerIDStyle;
	private int mMissedCallCallerIDStyle;
	public static boolean checkbox_callconfirm_check_from_rocketdialonlyswitch=true;
	private static boolean check_enable_missedcall_reminder;
	private static boolean bparent_checkbox_enable_callendkey;
	private static boolean bcheckbox_show_contactinfo_in_minicallerid;
	static int mCallbackAction;
	/**
	 * The overlay view currently attached to the window manager, whether full, compact or mini.
	 * Every add path first removes whatever this points at and then stores the new view, so adding
	 * a new overlay replaces the tracked one rather than stacking on it.
	 */
	private static View mCurrentShowingConnectedOutgoingView;
	/**
	 * Static window manager, set whenever an overlay is attached; the static refresh method and
	 * the removal paths only act once it is set.
	 */
	private static WindowManager mWindowManager;
	private BlockerService mBlockerService;
	private ShowIncomingCallerID_View mIncomingdialog;
	private static boolean bUse24hourformat;
	private ShowDialog mtopbardialog;
	private AudioManager m_audioManager;
	private Vibrator vibrateservice;
	private MediaPlayer mMediaPlayer;
	/**
	 * Answer-check threads started for dials; the end command marks running ones to exit and
	 * removes them from the list.
	 */
	private ArrayList<CheckAnswerThread> mAnswerCheckthreadlist = new ArrayList<>();
	/**
	 * Background thread that follows the radio log after a dial. It marks the session's overlay as
	 * connected when a fresh active-call line appears, and stops on a fresh call-ended line, after
	 * five minutes, or when threadexit is set. Its fields are set by tryStartAnswerThread before
	 * start.
	 */
	public class CheckAnswerThread extends Thread{
		public static final int STATE_INITIAL=0;
		public static final int STATE_STARTED=1;
		public static final int STATE_FINISHED=2;
		/**
		 * Stop flag checked once per log line, so a thread blocked waiting for the next line
		 * reacts only after that line arrives; the end command sets it to true.
		 */
		private boolean threadexit=false;
		public String phonenumbertocheck;
		public boolean bAnswerThreadStopped=true;
		/**
		 * Moves to STATE_STARTED when launched and to STATE_FINISHED when the number is missing or
		 * the end command cancels the thread; the end command reads it to decide which threads to
		 * drop.
		 */
		public int state=STATE_INITIAL;
		private long mThreadStartTime=0;
		/**
		 * 300000 ms is five minutes; the loop compares elapsed time against it only when a log
		 * line has been read.
		 */
		private final long THREAD_MAX_RUNNING_TIME = 300000;
		public CheckAnswerThread(){
		}
		@Override
		public void run() {
			super.run();
			CheckAnswer();
		}
		
		// Watches the radio log until the outgoing call becomes active or ends
		private void CheckAnswer() {
			// The outer try keeps any failure, including a logcat process that cannot start,
			// inside this thread; it is only logged and the thread ends.
			try {
				LogPrint.LogOut(TAG,"CheckAnswer thread started ... ");
				boolean found=false;
				PhoneSession activesession = null;
				boolean matchedcondition=false;
				threadexit = false;
				Process process=null;
				InputStream in=null;
				InputStreamReader ir=null;
				BufferedReader reader=null;
				String line=null;
				bAnswerThreadStopped=false;
				mThreadStartTime = System.currentTimeMillis();
				// Without a number there is no session to match, so the thread marks itself
				// finished and returns before starting logcat.
				if(phonenumbertocheck==null){
					LogPrint.LogOut(TAG,"CheckAnswer : phonenumbertocheck is null");
					state=STATE_FINISHED;
					return;
				}
				// Looks up the session by exact number string, skipping null entries; the matched
				// session is the one whose overlay gets switched to connected.
				for (int i = 0; i < currentsessionlist.size(); i++) {
					PhoneSession session = currentsessionlist.get(i);
					if (session == null) {
						// do nothing
					} else if (session.phonenumber.equals(phonenumbertocheck)) {
						found = true;
						activesession = session;
						break;
					}
				}
				// No session for this number means nothing to update, so the thread returns before
				// reading the log.
				if (!found) {
						LogPrint.LogOut(TAG,"!!! Something wrong , failed to found matched session ");
						return;
				}

				// Follows the radio buffer with the time format, where each line begins with a
				// month-day and time stamp; without the dump-only option logcat first prints the
				// lines already buffered and then keeps streaming new ones.
				process = Runtime.getRuntime()
						.exec("logcat -v time -b radio");
				in = process.getInputStream();
				ir = new InputStreamReader(in);
				reader = new BufferedReader(ir);
				line = reader.readLine();
				// Reads line by line until a match, the stop flag, the time limit, or the end of
				// the stream when readLine returns null.
				while (threadexit ==false && line != null) {
					long now = System.currentTimeMillis();
					if (now - mThreadStartTime > THREAD_MAX_RUNNING_TIME) {
						LogPrint.LogOut(TAG,"Check Answer Thread Exceeed Maxmum Running time, exit");
						threadexit = true;
						break;
					}
					if(line!=null){		
						// A line mentioning both ACTIVE and GET_CURRENT_CALLS is taken as the
						// call-state report that the dialed call became active.
						if (line.contains("ACTIVE")
								&& line.contains("GET_CURRENT_CALLS")) {
								// The first 14 characters hold the month-day and the time to the
								// second; the fractional seconds are left out so the "yyyy MM-dd
								// HH:mm:ss" pattern can parse the stamp once a year is prepended.
								String timestr = line.substring(0, 14);
								try{
								if(sfd_checkanswer==null){
									sfd_checkanswer = new SimpleDateFormat("yyyy MM-dd HH:mm:ss");
								}
								Date nowdate = new Date();
								// The log stamp has no year, so the current year is prepended;
								// Date.getYear counts from 1900, hence the addition.
								int year = nowdate.getYear() + 1900;
								String fulltimestr = year + " " + timestr;
								LogPrint.LogOut(TAG,"fulltimestr= "+ fulltimestr);
								Date datetocheck = sfd_checkanswer.parse(fulltimestr);
								String datestr = sfd_checkanswer.format(nowdate);
								LogPrint.LogOut(TAG,"datetocheck.getTime()= "+ datetocheck.getTime()+"nowdate.getTime()= " + nowdate.getTime());
								// Only lines stamped less than 3 seconds before now count, which
								// filters out the older lines logcat replays at start. A line
								// stamped 2 s ago gives stamp + 3000 above now and matches; one
								// stamped 10 s ago does not. The stamp is cut to whole seconds, so
								// a line can look up to a second older than it is.
								if (datetocheck.getTime() + 3000> nowdate.getTime())
									matchedcondition = true;
								else
									matchedcondition = false;
								LogPrint.LogOut(TAG,"Got date = "+ fulltimestr +" datestr = " + datestr);
								}catch(Exception e){
									// A line whose stamp does not parse is skipped; the continue
									// bypasses the readLine at the loop end, so this branch reads
									// the next line itself.
									LogPrint.LogOut(	TAG,	"not match because of Exception , continue");
									line = reader.readLine();
									continue;
								}
								// Matched: stop the loop, buzz once if connection vibration is on,
								// and switch the overlay to its connected state.
								if (matchedcondition) {
									threadexit = true;
									if(bcheckbox_vibrate_on_phoneconnected){
										LogPrint.LogOut(TAG,"Vibrate on Call Answered");
										vibratephone(1);
									}
									
									LogPrint.LogOut(TAG,"!!!!!! Outgoing Phone Call Connected !!!!!!");
									boolean found1=false;
									// The overlay is only switched when it is attached and in
									// full-showing state; a minimized or never-shown overlay keeps
									// its state, though the thread still ends.
									if (activesession.outgoingview!=null
											&& mWindowManager!=null
											&& activesession.status_outgoingcallerid == STATE_SHOWING) {
										found1 = true;
										activesession.mCallConnctedTime = System.currentTimeMillis();
										LogPrint.LogOut(TAG,"CheckAnswer Thread:  activesession.mCallConnctedTime  = "+ CallerID_Outgoing_View.mstarttime);
										// The connected time is written both to the session and to
										// the static start time of CallerID_Outgoing_View, so the
										// connected state is measured from this moment; a later
										// recover passes the session's copy back through the
										// extras.
										CallerID_Outgoing_View.mstarttime = activesession.mCallConnctedTime;
										activesession.outgoingview.SetStateToConnected();
										LogPrint.LogOut(TAG,"After set State to Connected, mstarttime = "+ CallerID_Outgoing_View.mstarttime);
									}
									if(found1){
										LogPrint.LogOut(TAG,"Successfully find outgoing Caller ID ,phone call state updated ");
									}
									else{
										LogPrint.LogOut(TAG,"Failed to find outgoing Caller ID ");
									}

									break;
								}
								else{
									LogPrint.LogOut(TAG,"not match, continue");
								}
						}
						else
						if(line.contains("onVoiceCallEnded")){
							// A fresh call-ended line stops the thread without touching the
							// overlay, using the same 3-second freshness test; the end command
							// handles the teardown.
							String timestr = line.substring(0, 14);
							
							try{
							if(sfd==null){
								sfd = new SimpleDateFormat("yyyy MM-dd HH:mm:ss");
							}
							Date nowdate = new Date();
							int year = nowdate.getYear() + 1900;
							String fulltimestr = year + " " + timestr;
							LogPrint.LogOut(TAG,"fulltimestr= "+ fulltimestr);
							Date datetocheck = sfd.parse(fulltimestr);
							String datestr = sfd.format(nowdate);
							LogPrint.LogOut(TAG,"datetocheck.getTime()= "+ datetocheck.getTime()+"nowdate.getTime()= " + nowdate.getTime());
							if (datetocheck.getTime() + 3000> nowdate.getTime())
								matchedcondition = true;
							else
								matchedcondition = false;
							LogPrint.LogOut(TAG,"Got date = "+ fulltimestr +" datestr = " + datestr);
							}catch(Exception e){
								line = reader.readLine();
								continue;
							}
							if (matchedcondition) {
								LogPrint.LogOut(TAG,"Voice Call Ended Detected !!! Exit Answer Check Thread");
								threadexit = true;
							
								break;
							}
							else{
								LogPrint.LogOut(TAG,"not match, continue");
							}
						}
						
						
					}
					
					line = reader.readLine();
				}

				// Process and streams are closed only when the loop ended through the flag; when
				// the stream itself ended, readLine had already returned null.
				if (threadexit) {
					LogPrint.LogOut(TAG,	"threadexit detected, Check Answer Thread Terminating ");
			
					try {
					if(process!=null)
						process.destroy();
					if(reader!=null)
						reader.close();
					if(in!=null)
						in.close();
					if(ir!=null)
						ir.close();
					}
					catch(Exception e){
						LogPrint.LogException( TAG, e);
					}
					
				} else {
					LogPrint.LogOut(TAG,
							"Check Answer Thread Terminated not because of threadexit, checking str1 = "
									+ line);
				}
				LogPrint.LogOut(TAG,	"Check Answer Thread Terminated");
			} catch (Exception e) {
				
				LogPrint.LogException( TAG, e);
			}
			// Set only when the method reaches its end; the early returns for a missing number or
			// session leave it as it was.
			bAnswerThreadStopped=true;
		}
		
	}
	/**
	 * Formatters for the two log branches, created on first use and then reused by the
	 * answer-check threads.
	 */
	public SimpleDateFormat sfd,sfd_checkanswer;
	private CallContentObserver mcallhistoryobserver;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service, so
	 * the posted runnables (dial polling, delayed activity starts, the missed-call check, overlay
	 * removal) run in order on that thread.
	 */
	private Handler mServiceHandler = new Handler();
	
	private ServiceBinder servicebinder;
	/**
	 * Sessions for the calls in progress; ring and dial commands add, the end command removes
	 * every non-null entry. Sessions are matched by their exact number string.
	 */
	public ArrayList<PhoneSession> currentsessionlist = new ArrayList<>();

	private int retryCount = 20;
	
	private boolean threadDisable=false;
	
	
	/**
	 * Dispatches one command intent on the COMMAND extra: 2 off hook, 3 call ended, 4 dial, 5
	 * incoming ring, 6, 8 and 9 decide whether the next call-end action shows, 10 and 12 start the
	 * RocketDial activity after a delay, 11 and 14 set flags on CallConfirm, 13 missed-call alert.
	 * Every failure is caught and logged, so one bad command does not stop the service.
	 */
	private void handleCommand(Intent intent) {
		LogPrint.LogOut(TAG,"In handleCommand");
		   LogPrint.LogOut(TAG," handleCommand, currentsessionlist size = "+currentsessionlist.size());
		int currentmode;
		int volume;
		try {
			// Preferences are reread on every command, so a settings change takes effect at the
			// next call event without restarting the service.
			readPrefrerence(self);
			
			int osversion = android.os.Build.VERSION.SDK_INT;
			// On API 11 and later the restricted contact database flag is forced off again here,
			// matching what readPrefrerence does.
			if (osversion >= 11) {
				RD_Configuration.b_Config_SupportRestrictedContactDB=false;
			} 
			// Needs mBlockerService from onCreate; if it is null this throws into the outer catch
			// and the command is not run.
			mBlockerService.updateCurrentMode();
			Bundle b = intent.getExtras();
			if (b == null) {
				LogPrint.LogOut(TAG,"No Bundle within intent");
			} else {
				// Bundle.getInt returns 0 for a missing key, and 0 matches no case, so such an
				// intent does nothing beyond the preference reload.
				int cmd = b.getInt("COMMAND");
			
				if(m_audioManager == null) {
					m_audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				}
				// The current ringer mode is passed to the blocker when a ring is blocked.
				currentmode = m_audioManager.getRingerMode();
				volume = m_audioManager.getStreamVolume(AudioManager.STREAM_RING);
				LogPrint.LogOut(TAG," handleCommand, cmd= "+cmd+" currentsessionlist size = "+currentsessionlist.size());
				switch (cmd) {
				case 6:
					// do not show call end for the next call
					this.bshownCallEndForNextPhone = false;
					// mTESTVALUE is only read for logging in Call_End.
					mTESTVALUE=1;
					LogPrint.LogOut(TAG,
							"REceived COMMAND_DO_NOT_SHOW_CALLEND Command ,AreaCodeService.bshownCallEndForNextPhone ="
									+ this.bshownCallEndForNextPhone);
					break;

				case 8:
					// show call end and restore the audio mode afterwards
					try{
					bshownCallEndForNextPhone = true;
					bRestoreAudioMode=true;

					LogPrint.LogOut(
							TAG,
							"COMMAND_CALLEND_AND_RESTORE_AUDIO_MODE: Will show call end, start to set to original audio mode, AreaCodeService.bshownCallEndForNextPhone = "
									+ bshownCallEndForNextPhone);

					// Ringer mode to restore later; only 0, 1 and 2, the AudioManager silent,
					// vibrate and normal modes, are applied.
					morimode = b.getInt("ORIGINAL_AUDIO_MODE");
					LogPrint.LogOut(TAG, "orimode = " + morimode);
					}catch(Exception e){
						LogPrint.LogException(	TAG,	e);
					}
					break;
				case 9:
					// show call end
					bshownCallEndForNextPhone = true;

					LogPrint.LogOut(	TAG,"REceived COMMAND_SHOW_CALLEND Command ,AreaCodeService.bshownCallEndForNextPhone ="+ bshownCallEndForNextPhone);

					break;
				case 13:
					// start missed call notification
		            if (startedMissedCallNotificationActivity != null
		                    && !startedMissedCallNotificationActivity.isFinishing()) {
		            	// PlaySound and the reminder both need the missed-call activity to be
		            	// open; without it the command is ignored.
		            	PlaySound(self);
		            	if(check_enable_missedcall_reminder){
		            		startReminderAlarm(self);
		            	}
		            }
					break;	
					
				case 10:
					// start RocketDial shortly
		              LogPrint.LogOut(TAG,
		                    "REceived RocketDial.COMMAND_START_ROCKETDIAL_IN_2_SECONDS Command ");
		        	// Commands 10 and 12 post the same start of the RocketDial activity, 500 ms
		        	// and 1000 ms later; call_end_goto_dialer sends 12 to this service. NEW_TASK
		        	// lets the service, which has no task of its own, start the activity, and the
		        	// reorder flags bring an existing instance forward.
		        	mServiceHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							//prepare to go back to rocketdial
			            	Intent mintent = new Intent(self.getApplicationContext(),
			            			RocketDial.class);
			    			mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			    					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
			    					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
			    					| Intent.FLAG_FROM_BACKGROUND
			    					) ;
			    			Bundle extras = new Bundle();
			    			extras.putBoolean("CLEAR_MISSED_CALL", false);
			    			extras.putInt("REQUSTSCREEN", 1);
			    			mintent.putExtras(extras);
			    			self.startActivity(mintent);
						}
					}, 500);
					break;

				case 12:
					// start RocketDial after a longer delay
		              LogPrint.LogOut(TAG,
		                    "REceived RocketDial.COMMAND_START_ROCKETDIAL_IN_2_SECONDS Command ");
		        	mServiceHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							//prepare to go back to rocketdial
			            	Intent mintent = new Intent(self.getApplicationContext(),
			            			RocketDial.class);
			    			mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			    					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
			    					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
			    					| Intent.FLAG_FROM_BACKGROUND
			    					) ;
			    			Bundle extras = new Bundle();
			    			extras.putBoolean("CLEAR_MISSED_CALL", false);
			    			extras.putInt("REQUSTSCREEN", 1);
			    			mintent.putExtras(extras);
			    			self.startActivity(mintent);
						}
					}, 1000);
					break;
				case 11:
					// hide call confirm for number
	                LogPrint.LogOut(TAG,
	                        "COMMAND_HIDE_CALLCONFIRM_FOR_NUMBER received");
	                CallConfirm.balreadyconfirmed = true;
	                break;
				case 14:
					// refresh from RocketDial for call confirm
					CallConfirm.bFromRocketDial = true;
					break;
				case 5:
					// action on incoming call
					try {
						String incoming_number = b.getString(CONTACT_PHONENUMBER);
						LogPrint.LogOut(TAG,"REceived COMMAND_DO_ACTIONONINCOMINGCALL Command , phonenumber = "+ incoming_number);
						String location_Str = null;
						String Organization = null;
						// A blacklisted number is handed to the blocker and the command returns at
						// once, so none of the session, caller ID or doCallAllowed steps run for
						// it.
						if (checkBlackList(incoming_number)) {
							mBlockerService.doCallBlocked(incoming_number, currentmode);
							return;
						}
						
						else {
							LogPrint.LogOut(TAG,	"Service RECEIVED COMMAND_DO_INCOMING_RING COMMAND");
							// Reset to true before each ring; checkBlackList sets it false for
							// blocked numbers, and those have returned above.
							this.bShowLocation_or_Org=true;
							boolean isphoneactive = false;
							// Any session already in the list means a call is in progress, so this
							// ring is treated as a second call: full outgoing overlays are taken
							// down while a minimized one is left, and no session, caller ID or
							// banner is created for it.
							if (currentsessionlist == null
									|| currentsessionlist.size() < 1) {
								isphoneactive = false;
							} else {
								isphoneactive = true;
							}
							if (isphoneactive) {
								LogPrint.LogOut(TAG,"There is Active Phone Session !!! ");
								if (currentsessionlist != null) {
									for (int i = 0; i < currentsessionlist.size(); i++) {
										PhoneSession session = currentsessionlist.get(i);
										if (session.outgoingview != null) {
											if(session.status_outgoingcallerid != STATE_SHOWING_MINI)
												stopOutogingCallerID_View(session);
										}
									}
								}
							}
							else{

								// New incoming session: calltype 1, mState 0 until off hook. The
								// ring start time is kept so the end command can store how long a
								// missed call rang.
								PhoneSession phonesession = new PhoneSession();
								phonesession.calltype=1;
								phonesession.phonenumber=incoming_number;
								phonesession.mState = 0;

								phonesession.mMissedCallStartTime= System.currentTimeMillis();
								phonesession.mMissedCallEndTime=0;
								// Added only if the list does not already contain an equal
								// session, so a repeated ring command does not duplicate it.
								if(currentsessionlist.contains(phonesession)){
									
								}
								else{
									currentsessionlist.add(phonesession);
								}
								// With the caller ID switch on, the full caller ID screen replaces
								// the banner; otherwise location and organization are looked up
								// here and shown in the top banner.
								if(bparent_checkbox_callerid_switch){
									startCallerID( incoming_number);
								}
								else{
									if (incoming_number == null) {
										LogPrint.LogOut(TAG,"Got invalid phonenumber");
										return;
									}
									if (mshow_location_forincoming) {
									// The area code table is configured only when not yet
									// configured, for indices 0 to 2; an already configured table
									// is kept even if the country preference changed since.
									if (!AreaCodeData.bConfigured) {
										if(mCountryForAreacode==0)
											AreaCodeData.setConfigure(self,"USA");
										else if(mCountryForAreacode==1)
											AreaCodeData.setConfigure(self,"UK");
										else if(mCountryForAreacode==2)
											AreaCodeData.setConfigure(self,"CHINA");
									}
									location_Str=AreaCodeData.getShowStrOnPhoneNumber(self,incoming_number);
									}
									// Organization comes from the matching contact; with no
									// contact, a phone tag on the number supplies it: tag type 0
									// uses the tag's own label, types 1 to 5 use fixed tag
									// strings, and other types leave it null.
									if(mparent_checkbox_callorg_switchkey){
										LogPrint.LogOut(TAG,"Start to Check Organization");
										ContactField contact = ContactData.getInstance(self).DB_Contact_getContactIDBasedOnPhoneNumber(self,incoming_number,2);
										if(contact==null){
											PhoneTag.PhoneTagItem mCurrentPhoneTag = PhoneTagManager.getInstance().getPhoneTagItemOnNumber(self, incoming_number);
											if(mCurrentPhoneTag!=null){
												switch(mCurrentPhoneTag.tagtype){	
												case 0:
													Organization = mCurrentPhoneTag.taglabel;
													break;
												case 1:
													Organization = mResource.getString(R.string.sales_tag);
													break;
												case 2:
													Organization = mResource.getString(R.string.express_tag);
													break;
												case 3:
													Organization = mResource.getString(R.string.restaurant_tag);
													break;
												case 4:
													Organization = mResource.getString(R.string.real_estate_agents_tag);
													break;
												case 5:
													Organization = mResource.getString(R.string.harassingphone_tag);
													break;
												}
										
											}
										}
										else{
										Organization = ContactData.getInstance(self).DB_Organization_getOrganizationOnPhoneNumber(self,contact,incoming_number);
										}
										
									}
								if(bShowLocation_or_Org)	{
									LogPrint.LogOut(TAG,"Start to show Location or Organization");
									// 50000 ms keeps the banner up for 50 s; the off-hook command
									// with CALLING_TYPE 1 and the end command hide it earlier.
									int duration = 50000;
									mtopbardialog.show(location_Str,Organization,duration,this.mcolor_for_incomingtext,this.mtextsize_for_incomingtext);			
								}
								else{
									LogPrint.LogOut(TAG,"Will notshow Location or Organization");
								}
								this.bShowLocation_or_Org=true;
							}
							}
							// Reached for every ring that was not blocked, including the
							// second-call case that created no session.
							mBlockerService.doCallAllowed();
						}

					} catch (Exception e) {
						LogPrint.LogException( TAG, e);
					}
					break;

				case 2:
					// incoming or outgoing call went off hook
					try {
					// A number extra means the event names a specific session, searched by number;
					// without one the first session in the list is used. CALLING_TYPE 1 also hides
					// the banner below.
					int type = b.getInt("CALLING_TYPE");
					String phonenumber = b.getString(CONTACT_PHONENUMBER);
					LogPrint.LogOut(TAG,"REceived COMMAND_DO_INCOMING_OR_OUTGOING_OFFHOOK Command, phone Number is  "+ phonenumber);
					boolean found = false;
					boolean fromswitched = false;
					PhoneSession activesession = null;
					LogPrint.LogOut(TAG,"1, currentsessionlist.size() = " + currentsessionlist.size());
					// fromswitched marks the named-number path; for an incoming call on that path
					// the connected overlay is removed instead of shown.
					if(phonenumber!=null){
						fromswitched = true;
						for (int i = 0; i < currentsessionlist.size(); i++) {
							PhoneSession session = currentsessionlist.get(i);
							if (session == null) {
								// do nothing
							} else if (session.phonenumber.equals(phonenumber)) {
								found = true;
								activesession = session;
								break;
							}
						}
						// An unknown number ends handling here after closing the incoming caller
						// ID.
						if (!found) {
								LogPrint.LogOut(TAG,"!!! Something wrong , failed to found matched session ");
								stopCallerID();
								return;
						}
					}
					else{
						fromswitched = false;
						// With no number the first session in the list is taken; an empty list
						// only closes the caller ID and returns.
						if(currentsessionlist.size()<1){
							LogPrint.LogOut(TAG,"Something wrong , we don't find any session in list ,stop caller ID ");
							stopCallerID();	
							return;
						}
						activesession=currentsessionlist.get(0);
					}
					LogPrint.LogOut(TAG,"2, currentsessionlist.size() = " + currentsessionlist.size());
									// An answered incoming session moves to mState 1, which is
									// what keeps the end command from treating it as missed.
									// Outgoing sessions are left unchanged here; their connection
									// is detected by the answer-check thread.
									if(activesession.calltype == 1 ){
										activesession.mState = 1;
										LogPrint.LogOut(TAG,"Call Connected for Incoming Call "+phonenumber+".......");
									}
							
							else if(activesession.calltype == 2 ){
								LogPrint.LogOut(TAG,"Received OFF HOOK for outgoing call ......., ignore ");
							}
									
							if(activesession.calltype == 1){
								if(bcheckbox_vibrate_on_phoneconnected){
									vibratephone(1);
								}
								
								// The connected-call overlay for incoming calls needs both the
								// connected-call option and outgoing caller ID, since
								// startCallerIDOutgoing_Viewway adds nothing when
								// bUseOutgoingCallerID is off. It is shown once: a session already
								// showing or minimized is left alone.
								if (this.bcheck_enable_for_connected_call) {

									activesession.isincoming = true;
									if (!fromswitched) {
										if (activesession.status_outgoingcallerid==STATE_NOT_SHOW) {
											prepareForCallerIDOutgoing_Viewway(self, activesession);
											LogPrint.LogOut(TAG,"Outoging_Connected Caller ID is not showing yet, start to show it");
											startCallerIDOutgoing_Viewway(self, activesession,0,false);
										} else {
											LogPrint.LogOut(TAG,"Outoging_Connected Caller ID is showing , ignore second Show Caller ID request ");
										}
									} else {
										stopOutogingCallerID_View(activesession);
									}
								}
								// The incoming caller ID screen is closed once the call is
								// answered, whatever style it used.
								stopCallerID();

							}
	
					LogPrint.LogOut(TAG,"3, currentsessionlist.size() = " + currentsessionlist.size());
						if(bRestoreAudioMode){
							LogPrint.LogOut(TAG,"----Start to restore Audio Mode to "+morimode + " ----");

							// Only the three ringer mode values are applied; the flag is cleared
							// either way, so the restore is attempted once.
							if (morimode == 0 || morimode == 2 || morimode == 1) {
								m_audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
								m_audioManager.setRingerMode(morimode);
							}
							bRestoreAudioMode=false;
						}
					
						// CALLING_TYPE 1 hides the top banner on answer.
						if(type==1){
							this.mtopbardialog.hide();
						}
					
					LogPrint.LogOut(TAG,"4, currentsessionlist.size() = " + currentsessionlist.size());
									
						
					}
					catch(Exception e){
						LogPrint.LogException( TAG, e);
					}
					break;
					
				case 3:
					// incoming or outgoing call ended
                        try {
                        	
                        // End of call: play the optional beep, hide the banner and caller ID, take
                        // down every session's overlay, vibrate twice if enabled and restore the
                        // saved ringer mode, then judge missed calls and clear the sessions.
                        String phonenumber = b.getString(CONTACT_PHONENUMBER);
                        LogPrint.LogOut(TAG,"REceived COMMAND_INCOMING_OUTGOING_END Command , phone number = "+phonenumber);

						 if (callend_beep) {
							 playbeep();
						 } 
						 this.mtopbardialog.hide();
						stopCallerID();
						// stopOutogingCallerID_View posts its removal 100 ms later while
						// dismissAll runs now; the posted runnable still holds the session after
						// the list is emptied below.
						for (int i = 0; i < currentsessionlist.size(); i++) {
								PhoneSession session = currentsessionlist.get(i);
								stopOutogingCallerID_View(session);
								try{
									if(session.outgoingview!=null)

										session.outgoingview.dismissAll();

								}catch(Exception e){
									LogPrint.LogException( TAG, e);
								}
						}
						if(this.bcheckbox_double_vibrate_on_call_endkey){
							vibratephone(2);
						}
						if(bRestoreAudioMode){
							LogPrint.LogOut(TAG,"----Start to restore Audio Mode to "+morimode + " ----");

							if (morimode == 0 || morimode == 2 || morimode == 1) {
								m_audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
								m_audioManager.setRingerMode(morimode);
							}
							bRestoreAudioMode=false;
						}
						boolean possiblemissedcall=false;
        				if(currentsessionlist.size()!=0){
	                			    			PhoneSession temp = null;
	                			    			// The first incoming session decides the outcome;
	                			    			// with none, the first session of any type is used.
	                			    			for(int i=0;i<currentsessionlist.size();i++){
	                			    				PhoneSession session = currentsessionlist.get(i);
	                			    				if(session.calltype==1){
	                			    					temp = session;
	                			    					break;
	                			    				}
	                			    			}
	                			    			if(temp==null){
	                			    				temp=currentsessionlist.get(0);
	                			    			}
	                			    			final PhoneSession activesession = temp;
	                			    			if(activesession.calltype==1){
	                			    				// An incoming session still in mState 0 was never
	                			    				// answered, so it counts as a possible missed call
	                			    				// and its ring duration is stored.
	                			    				if(activesession.mState == 0){
		                		 			        	   //we got a missed call now
		                		 			        	  	possiblemissedcall=true;
		                		 			        	  	activesession.mMissedCallEndTime=System.currentTimeMillis();
		                		 			        	  	// Ring duration in whole seconds, truncated: a ring
		                		 			        	  	// from 1000 ms to 13700 ms gives 12700 / 1000 = 12.
		                		 			        	  	int duration  = (int)((activesession.mMissedCallEndTime - activesession.mMissedCallStartTime)/1000);
		                		 			        	  	CallHistoryManager.getInstance().StoreMissedCallDuration(self,activesession.phonenumber,activesession.mMissedCallStartTime,duration);
	                			    				}
	                			    			}

			                			   // The session is marked ended before Call_End, which
			                			   // picks the action from calltype and may skip it when
			                			   // bshownCallEndForNextPhone was cleared.
			                			   activesession.mState = 2;
			                			   Call_End(activesession);
			                			   if(possiblemissedcall){
		                		 			       LogPrint.LogOut(TAG,"Possible Missed Call Detected, start Missed call Notification if enabled \n");
		                		 			    	
				           // The missed-call screen is checked 7000 ms later against the stored
				           // call record; it opens, and the reminder is armed, only if
				           // DB_isLastMissedCall returns true for this ring's start time.
				           if (bUseMissedCallNotification) {

                                LogPrint.LogOut(TAG,"Got mMissedCallPhoneNumber = "+ phonenumber);
                                
								this.mServiceHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {

				                        try{
				    		 			    CallSMSHistoryItem item=new CallSMSHistoryItem();
				    		 			    item.phonenumber = activesession.phonenumber;
				    		 			   if(ContactData.getInstance(self).DB_isLastMissedCall(self,item,activesession.mMissedCallStartTime)){
				    		 			   startCallerID_MissedCall(item);
				    		 			   activesession.ismissedCall=true;
				    		 			    	if(check_enable_missedcall_reminder){
				    		 			    		startReminderAlarm(self);
				    		 			    	}
				    		 			   }
				        				}catch(Exception e){
				        					LogPrint.LogException( TAG, e);
				        				}

									}
								}, 7000);
							}
            				}
        					}
            					else{
            						LogPrint.LogOut(TAG,"Something wrong, there is no active phone session stored in list .....");
            					}

				        // Walks backwards so removing a thread does not shift the entries still to
				        // visit. Finished or already-stopping threads are dropped; running ones
				        // get threadexit set, which they notice at their next log line.
				        for(int i=mAnswerCheckthreadlist.size()-1;i>=0;i--){
				        	CheckAnswerThread thread = mAnswerCheckthreadlist.get(i);
				        	if(thread!=null&&(thread.state==CheckAnswerThread.STATE_FINISHED||thread.threadexit==true)){
				        		mAnswerCheckthreadlist.remove(thread);
				        	}
				        	if(thread!=null&&thread.state==CheckAnswerThread.STATE_STARTED&&thread.threadexit==false){
				        		thread.threadexit=true;
				        		thread.state=CheckAnswerThread.STATE_FINISHED;
				        		mAnswerCheckthreadlist.remove(thread);

				        	}
				        }
					
						LogPrint.LogOut(TAG," 111 .postDelayed(checkValidOutgoingCall, currentsessionlist size = "+currentsessionlist.size());
										
													// Every non-null session is removed, so the next
													// ring or dial starts from an empty list.
													for(int i=currentsessionlist.size()-1;i>=0;i--){
														PhoneSession session = currentsessionlist.get(i);
														 if (session != null){
															 currentsessionlist.remove(session);
                                    						LogPrint.LogOut(TAG,"Call Ended, removed all phone sessions from currentsessionlist");
														 }
													}

						LogPrint.LogOut(TAG,"Handle Command COMMAND_INCOMING_OUTGOING_END DONE ");
                        }
                        catch(Exception e){
                        	LogPrint.LogException( TAG, e);
                        }
						break;
				
				case 4:
					// outgoing call
					try {
						LogPrint.LogOut(TAG,"REceived COMMAND_DO_OUTGOING Command ");
				
						String number_out = null;
						
					    // A dial without a number is ignored.
					    number_out = b.getString(CONTACT_PHONENUMBER);
			
						if (number_out == null) {
							LogPrint.LogOut(TAG,"Got invalid number_out");
							return;
						}
					final String phone_number=number_out;
					// Polls every 500 ms while the phone is idle and timeoutcount is above 0,
					// decrementing the count per poll. Once the phone leaves idle it shows the
					// outgoing overlay or banner and starts an answer-check thread; if the count
					// reaches 0 first, the outgoing session for this number is removed and nothing
					// is shown.
					CheckValidOutGoingCallRunnable checkValidOutgoingCall = new CheckValidOutGoingCallRunnable(){

								@Override
								public void run() {
									// wait until the phone leaves idle before handling the outgoing call
									try{
										if(phonenumber==null){
											LogPrint.LogOut(TAG,"Something wrong , check valid outgoing call get null phone number");
											return;
										}
										if(Common.invoke_isIdle(self)&&timeoutcount>0){
											// current phone not avaliable ,check again later
											mServiceHandler.postDelayed(this, 500);
											LogPrint.LogOut(TAG,"phone not active, continue to check valid outgoing call request,wait ...");
											timeoutcount--;
										}
										else{

									
											// A zero count ends the request even when the phone
											// has left idle, because this test runs before the
											// outgoing handling.
											if(timeoutcount==0){
												//timeout , stop and clean
												LogPrint.LogOut(TAG,"Timeout , cancel the check valid outgoing call request");
												for(int i=currentsessionlist.size()-1;i>=0;i--){
													PhoneSession phonesession = currentsessionlist.get(i);
													if(phonesession.phonenumber.equals(phone_number)&&phonesession.calltype==2){
														currentsessionlist.remove(i);
														LogPrint.LogOut(TAG,"Timeout, removed phone session from phone session list");
														break;
													}
												}
												LogPrint.LogOut(TAG,"Timeout, currentsessionlist size = "+currentsessionlist.size());
												return;
											}
											LogPrint.LogOut(TAG,"process  outgoing call request");


											// phonenumber and stored_phonesession are the fields
											// set below before the runnable is posted.
											if(this.phonenumber!=null){
												doOutgoingCall(this.phonenumber, stored_phonesession);
												tryStartAnswerThread(this.phonenumber);
												LogPrint.LogOut(TAG,"after tryStartAnswerThread, currentsessionlist size = "+currentsessionlist.size());
											}							
										}								
									}catch(Exception e){
										LogPrint.LogException(	TAG,	e);
									}
								
								
								}
							
						};
						 mServiceHandler.removeCallbacks(checkValidOutgoingCall);
						 PhoneSession storedphonesession=null;
						 // A dial for a number that already has an outgoing session reuses that
						 // session, so a repeated dial command does not add a second entry.
						 for(int i=0;i<currentsessionlist.size();i++){
							 PhoneSession phonesession = currentsessionlist.get(i);
							 if(phonesession.phonenumber.equals(number_out)
									 &&phonesession.calltype==2){
								 LogPrint.LogOut(TAG,"We found an existing session in currentsession list , currentsessionlist size =  "+currentsessionlist.size()); 
									 storedphonesession=phonesession;
									 break;
								 }
						 }
						 if(storedphonesession==null){
							 PhoneSession phonesession=new PhoneSession();
							 phonesession.phonenumber=number_out;
							 phonesession.calltype=2;
							 phonesession.mState=3;
							 if (currentsessionlist.contains(phonesession)) {

							 }
							 else {
								 currentsessionlist.add(phonesession);
							 }
							 LogPrint.LogOut(TAG,"Successfully added outgoing call to currentsessionlist, size = "+currentsessionlist.size());
							 storedphonesession=phonesession;
						 }
						 else{
							 LogPrint.LogOut(TAG,"There is active session inside, ignore Adding Outoging call,  currentsessionlist, size = "+currentsessionlist.size());
						 }
						 // Contact, note, photo, organization and location data are gathered now,
						 // before polling starts, so the overlay can be built as soon as the phone
						 // leaves idle.
						 prepareForCallerIDOutgoing_Viewway(self,storedphonesession);
						 checkValidOutgoingCall.phonenumber=number_out;
						 checkValidOutgoingCall.stored_phonesession=storedphonesession;
						 LogPrint.LogOut(TAG," before mServiceHandler .postDelayed(checkValidOutgoingCall, currentsessionlist size = "+currentsessionlist.size());
							 // Posting with a 0 delay runs the first poll on the handler after
							 // handleCommand returns.
							 mServiceHandler.postDelayed(checkValidOutgoingCall, 0);

					} catch (Exception e) {
						
						LogPrint.LogException( TAG, e);
					}
					break;
				}
			}
		
			
		} catch (Exception e) {
			LogPrint.LogException( TAG, e);
			LogPrint.LogOut(TAG,e.toString() + e.getStackTrace()[0].getMethodName());
		}
	}
	/**
	 * Shows the dial-time feedback: with outgoing caller ID on, attaches the overlay for the
	 * prepared session once; otherwise shows the top banner for 5 s when a location or
	 * organization was found.
	 */
	protected void doOutgoingCall(String number_out,PhoneSession storedphonesession) {
		try {
			boolean showdialog=false;
			String Organization_out=null;
			String location_Str_out=null;
    		LogPrint.LogOut(TAG,"doOutgoingCall");
            LogPrint.LogOut(TAG,"before doOutgoingCall, currentsessionlist size = "+currentsessionlist.size());
    		if(this.bUseOutgoingCallerID){
    			LogPrint.LogOut(TAG,"bUseOutgoingCallerID is TRUE ! ");
    			// Sessions with no number, or whose number starts with "*", get no overlay.
    			if(storedphonesession==null||storedphonesession.phonenumber==null||storedphonesession.phonenumber.startsWith("*")){
    				
    			}
    			else{
    			storedphonesession.isincoming = false;
                if (storedphonesession.status_outgoingcallerid==STATE_NOT_SHOW) {
                	LogPrint.LogOut(TAG,"Outoging_Connected Caller ID is not showing yet, start to show it");
                    startCallerIDOutgoing_Viewway(self,storedphonesession,0,false);
                                    
                } else {
                	LogPrint.LogOut(TAG,"Outoging_Connected Caller ID is showing , ignore second Show Caller ID request ");
                }
    			}
    		}
    		else{
    			LogPrint.LogOut(TAG,"bUseOutgoingCallerID is FALSE ! ");
    			if(mshow_location_foroutgoing ){
            		LogPrint.LogOut(TAG,"mshow_location_foroutgoing: Service RECEIVED COMMAND_DO_OUTGOING COMMAND");
					// This path reconfigures the table on every call.
					if(mCountryForAreacode==0){
						AreaCodeData.setConfigure(self,"USA");
					}
					else if(mCountryForAreacode==1){
						AreaCodeData.setConfigure(self,"UK");
					}
		        	// Only indices 0 and 1 are reconfigured here; index 2 keeps whatever table was
		        	// configured before.
		        	location_Str_out=AreaCodeData.getShowStrOnPhoneNumber(self,number_out);
					if(location_Str_out!=null){
						showdialog=true;
					}
        		}
        		
        		if(mparent_checkbox_callorg_switchkey){
        			LogPrint.LogOut(TAG,"Start to do Organization output ");
        		
        			ContactField contact = ContactData.getInstance(self).DB_Contact_getContactIDBasedOnPhoneNumber(self,number_out,2);
				// Same organization rule as the incoming ring: the contact's organization first,
				// else a phone tag's label or a fixed string for tag types 1 to 5.
				if(contact==null){
					LogPrint.LogOut(TAG,"Organization_out is null");
					PhoneTag.PhoneTagItem mCurrentPhoneTag = PhoneTagManager.getInstance().getPhoneTagItemOnNumber(self, number_out);
					if(mCurrentPhoneTag!=null){
						switch(mCurrentPhoneTag.tagtype){	
						case 0:
							Organization_out = mCurrentPhoneTag.taglabel;
							break;
						case 1:
							Organization_out = mResource.getString(R.string.sales_tag);
							break;
						case 2:
							Organization_out = mResource.getString(R.string.express_tag);
							break;
						case 3:
							Organization_out = mResource.getString(R.string.restaurant_tag);
							break;
						case 4:
							Organization_out = mResource.getString(R.string.real_estate_agents_tag);
							break;
						case 5:
							Organization_out = mResource.getString(R.string.harassingphone_tag);
							break;
						}
				
					}
				}
				else{
				Organization_out = ContactData.getInstance(self).DB_Organization_getOrganizationOnPhoneNumber(self,contact,number_out);
				}
				
				if(Organization_out!=null){
					LogPrint.LogOut(TAG,"Got organization name = "+Organization_out);
					showdialog=true;
				}
        		}
    			// showdialog is true only when a location or an organization was found, so a
    			// number with neither shows no banner.
    			if(showdialog){
    			LogPrint.LogOut(TAG,"Start to show dialog ");
				// 5000 ms for dials against 50000 ms for rings, with the outgoing color and text
				// size.
				mtopbardialog.show(location_Str_out, Organization_out, 5000,this.mcolor_for_outgoingtext,this.mtextsize_for_outgoingtext);
    			}
    		}
            LogPrint.LogOut(TAG,"after doOutgoingCall, currentsessionlist size = "+currentsessionlist.size());
		} catch (Exception e) {
			
			LogPrint.LogException( TAG, e);
		}
		
	}
	/**
	 * Creates one answer-check thread per processed dial and registers it so the end command can
	 * stop it; state is set to STATE_STARTED before start, so a cleanup that runs right after sees
	 * the thread as live.
	 */
	private void tryStartAnswerThread(String phonenumbertocheck) {
		try{
		CheckAnswerThread mAnswerCheckthread = new CheckAnswerThread();
		mAnswerCheckthread.bAnswerThreadStopped=false;
		mAnswerCheckthread.threadexit=false;
		mAnswerCheckthread.phonenumbertocheck=phonenumbertocheck;
		mAnswerCheckthread.state = CheckAnswerThread.STATE_STARTED;
		mAnswerCheckthread.start();
		mAnswerCheckthreadlist.add(mAnswerCheckthread);
		}catch(Exception e){
			LogPrint.LogException( TAG, e);
		}
	}
	
	/**
	 * The player is created once from the endcall raw resource and replayed on later calls; after
	 * a failure it is released and cleared so the next beep creates a new one.
	 */
	private void playbeep() {
	    try{
			if (mMediaPlayer == null) {
	        	   mMediaPlayer = MediaPlayer.create(this, R.raw.endcall);
	          }
	    	  mMediaPlayer.setLooping(false);
	    	  mMediaPlayer.start();
		    }catch(Exception e){
		    
		    LogPrint.LogException(TAG,e);
			if(mMediaPlayer!=null){
			mMediaPlayer.release();
			mMediaPlayer=null;
			}
		    }
	}
	/**
	 * Returns true only when the blocker lists the number and the handling below completes; any
	 * failure returns false, and the ring is then handled as allowed.
	 */
	boolean checkBlackList(String number) {
		 LogPrint.LogOut(TAG," In CheckBlackList for number "+number); 
		try{
			boolean isinBlacklist=mBlockerService.isBlocked(self, number, 1);
			
			 if(isinBlacklist){
				 if(m_audioManager==null){
					 m_audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
				 }
					int currentringtone = m_audioManager.getRingerMode();
					int volume = m_audioManager.getStreamVolume(AudioManager.STREAM_RING);
					LogPrint.LogOut(TAG," currentringtone = "+currentringtone+" volume = "+volume);
					// The ring stream is muted while the call is handled and set back to the saved
					// volume before returning, on success and on failure alike.
					m_audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_ALLOW_RINGER_MODES); 
				 try{
					LogPrint.LogOut(TAG," It is in Blacked List"+number);
					 // Clears three flags; with bshownCallEndForNextPhone false, Call_End skips
					 // the call-end action for this call once, and the cleared banner flag marks
					 // the call as one with no banner.
					 bshownCallEndForNextPhone = false;
					 bdoPhoneEndVibration=false;
					 bShowLocation_or_Org=false;
		            LogPrint.LogOut(TAG,
		                    "It is in Blacked List , AreaCodeService.bshownCallEndForNextPhone = "
		                            + bshownCallEndForNextPhone
		                            + "  Ignore  CallEnd for this call");
		            // The call is ended only when util_checkIsInCall reports false; otherwise
		            // nothing is declined.
		            if (!Common.util_checkIsInCall(getApplicationContext())) {
						LogPrint.LogOut(TAG,"Not in a call ");
						DeclineCall();
					}
					LogPrint.LogOut(TAG,"In a call, do nothing ");
		        LogPrint.LogOut(TAG,
		                " Setting back to mode " + currentringtone);
				m_audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_ALLOW_RINGER_MODES); 
		        return true;
				 }catch(Exception e) {
					 LogPrint.LogException(	TAG,	e);
					 m_audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_ALLOW_RINGER_MODES); 	
					 return false;
				 }
			 }
			 else{
				 return false;
			 }
		}
		 catch(Exception e) {
			 LogPrint.LogException(	TAG,	e);
		 }
		 	return false;
	}
	
	/**
	 * Closes the incoming caller ID in whichever form the current style uses. The style is reread
	 * with "99" as the fallback, so a missing preference closes the view-mode dialog.
	 */
	private void stopCallerID() {
		try {
		if(msettings==null){
			msettings = PreferenceManager.getDefaultSharedPreferences(self);
		}
		String temp = msettings.getString("choose_callerid_style", "99");
		if(temp!=null){
			mCallerIDStyle = Integer.parseInt(temp);
		}
		// Styles 0 to 3 finish the built-in activity, 99 hides the view-mode dialog, and any other
		// value is passed to an external theme package.
		switch (mCallerIDStyle) {

		case 0:
		case 1:
		case 2:
		case 3:		
				if(storedCallerIDActivity!=null&&!storedCallerIDActivity.isFinishing()){
						storedCallerIDActivity.finish();
						storedCallerIDActivity=null;
				}
				break;
		case 99:
			stopViewModeIncomingCallerID();
			break;
		default:
			// The package name is fixed for styles 4 to 13, with 4 to 7 sharing one; any other
			// number is appended to a prefix, so style 20 ends in "theme20".
			String packagename;
			switch (mCallerIDStyle) {
			case 4:
			case 5:
			case 6:
			case 7:
				packagename = "com.inteligeen.callerid.ics";
				break;
			case 8:
				packagename = "com.inteligeen.callerid.icsneon";
				break;
			case 9:
				packagename = "com.inteligeen.callerid.sidebar";
				break;
			case 10:
				packagename = "com.inteligeen.callerid.metal";
				break;
			case 11:
				packagename = "com.inteligeen.callerid.sidebarlight";
				break;
			case 12:
				packagename = "com.inteligeen.callerid.sidebarcloud";
				break;
			case 13:
				packagename = "com.inteligeen.callerid.icsneon2";
				break;
			default:
				packagename = "com.inteligeen.callerid.theme" + mCallerIDStyle;
				break;
			}
			// The request is only sent when the package resolves, so a missing theme does not make
			// startActivity throw.
			boolean bICSCallerIDInstalled = checkCallerIDThemeInstallation(packagename);
			if(bICSCallerIDInstalled){
				// ask the installed theme to close its caller ID screen
				Intent mser = new Intent("rocketdial.android.intent.action.docallerid");
		        mser.addCategory("android.intent.category.DEFAULT");
				ComponentName component = new ComponentName(packagename,
						packagename+".CallerID");
				mser.setComponent(component);
				mser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle b = new Bundle();
				// The same action and component as the opening request in startCallerID are used,
				// with BOOT_EXIT set to true as the difference.
				b.putBoolean(BOOT_EXIT, true);
				mser.putExtras(b);
				self.startActivity(mser);
			}
			break;
		}
	} catch (Exception e) {
		LogPrint.LogException( TAG, e);
	}
	}
	/**
	 * Shrinks a session's overlay: the view dismisses itself with true and the session state
	 * becomes STATE_SHOWING_MINI. Nothing happens without a view or a window manager, and errors
	 * are dropped.
	 */
	private void hold_And_Mini_OutgoingCallerID_View(PhoneSession session) {
		LogPrint.LogOut(TAG,"Start to call hold_And_Mini_OutgoingCallerID_View");
		if (session == null) {
			LogPrint.LogOut(TAG,"hold_And_Mini_OutgoingCallerID_View : Phone session is null ");
			return;
		}				
		try{
			if(session.outgoingview != null && mWindowManager != null){
				LogPrint.LogOut(TAG," This sessionis Valid Session, will miniize to Mini WIndow ");
				
				session.outgoingview.dismissitself(true);
				session.status_outgoingcallerid = STATE_SHOWING_MINI;
				} else {
					LogPrint.LogOut(TAG,"session.outgoingview == null || mWindowManager == null, Can not minimize to Mini ");
				}
		} catch (Exception e) {

		}
	
	}
	/**
	 * Tears down a session's overlay 100 ms later on the handler: the view dismisses itself, the
	 * session is marked finished and not shown, and the mini view and tracked overlay are
	 * detached. isFinished keeps a later recover or add from attaching it again.
	 */
	private void stopOutogingCallerID_View(PhoneSession session) {
		
		if (session == null) {
			LogPrint.LogOut(TAG,"stopOutogingCallerID_View : Phone session is null ");
			return;
		}				
		try{
			if(session.outgoingview != null && mWindowManager != null){
				mServiceHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try{
							session.outgoingview.dismissitself(false);
							session.isFinished = true;
							session.outgoingview = null;
							session.status_outgoingcallerid = STATE_NOT_SHOW;
							// The mini view and the tracked overlay are shared rather than per
							// session, so stopping any session's overlay removes them.
							if(mMiniCallerIDView!=null){
								mMiniCallerIDView.setVisibility(View.GONE);
								try{
									mWindowManager.removeView(mMiniCallerIDView);
								}
								catch(Exception e){
									LogPrint.LogException(	TAG,	e);
								}
								mMiniCallerIDView=null;
							}
							if(mCurrentShowingConnectedOutgoingView!=null){
								try{
								mWindowManager.removeView(mCurrentShowingConnectedOutgoingView);
								}catch(Exception e){
									LogPrint.LogException( TAG, e);
								}
								mCurrentShowingConnectedOutgoingView = null;
							}
						}catch(Exception e){
							LogPrint.LogException(	TAG,	e);
						}
					}
				}, 100);
				}
		} catch (Exception e) {
		}
	
	}
	/**
	 * Finishes every registered outgoing caller ID activity, newest first, marking each record's
	 * state 1 and removing it; null records are skipped and stay in the list.
	 */
	private void stopAllOutgoingCallerID() {
		try{
			LogPrint.LogOut(TAG,"stopAllOutgoingCallerID started");
			if (storedOutgoingCallerIDActivityList==null) {
				LogPrint.LogOut(TAG,	"stopAllOutgoingCallerID :storedOutgoingCallerIDActivityList  is NULL");
				return;
			} 
			for (int i=storedOutgoingCallerIDActivityList.size()-1;i>=0;i--){
					LogPrint.LogOut(TAG,	"stopAllOutgoingCallerID :Stop Outgoing Caller ID ["+i+"]");
					StoredCallerID record = storedOutgoingCallerIDActivityList.get(i);
					if (record==null) {
						LogPrint.LogOut(TAG,	"stopAllOutgoingCallerID : Caller ID ["+i+"] record is NULL");
						continue;
					} 
					record.state=1;
					if(record.storedactivity!=null){
					try{
						record.storedactivity.finish();
						boolean isfinishing=record.storedactivity.isFinishing();
						// Sleeps in 1 ms steps, at most 1000 steps, while the isFinishing value
						// read right after finish() is true.
						int timeout=1000;
						while(isfinishing==true&&timeout>0){
							Thread.sleep(1);
							timeout--;
						}
						record.storedactivity=null;
					}
					catch(Exception e){
						LogPrint.LogException( TAG, e);
					}
					}
					storedOutgoingCallerIDActivityList.remove(record);
					

			}
		}catch(Exception e){
			LogPrint.LogException( TAG, e);
		}
	}
	/**
	 * Builds and attaches the outgoing or connected-call overlay for a session filled by
	 * prepareForCallerIDOutgoing_Viewway. The extras go into the static intent on
	 * CallerID_Outgoing_View before the view is constructed; with recover set, the stored
	 * connected time is passed so a restored overlay continues from it. Nothing happens when
	 * outgoing caller ID is off.
	 */
	private void startCallerIDOutgoing_Viewway(Context context,PhoneSession phonesession,int timedelay,boolean recover) {
		String outgoing_number = phonesession.phonenumber;
				try {

					if(bUseOutgoingCallerID){
					
					try{
					Intent mser = new Intent(self, CallerID_Outgoing_View.class);
					Bundle b = new Bundle();
					if (mser != null) {
						if (outgoing_number != null) {
							b.putString(CONTACT_PHONENUMBER,outgoing_number);
						}
						// The contact id and photo id go in unconditionally; they are -1 when no
						// contact matched.
						b.putInt(CALLERID_CONTACT_ID, phonesession.contactId);
						if(phonesession.formated_phonenumber_shown!=null)
						b.putString(CALLERID_FORMATED_SHOWN_PHONENUMBER, phonesession.formated_phonenumber_shown);
						if (phonesession.OrgStr != null) {
							b.putString(CALLERID_CONTACT_COMPANY, phonesession.OrgStr);
						}
						b.putLong(CALLERID_PHOTO_ID, phonesession.mPhotoid);
						if(phonesession.isincoming){
							b.putBoolean("CALLERID_CONNECTEDCALLERID",true);
						}
						if(recover){
							b.putBoolean("CALLERID_RECOVERY_BACK",true);
							b.putLong("CALLERID_CONNECTED_TIME", phonesession.mCallConnctedTime);
						}
						if (phonesession.HDURI != null) {
							b.putString(CALLERID_CONTACT_HD_PHOTORUI,phonesession.HDURI);
						}
						LogPrint.LogOut(TAG,"Location_STr generated = "+ phonesession.location_Str);
						if (phonesession.location_Str != null) {
							b.putString(CALLERID_AREACODELOCATION, phonesession.location_Str);
						}
						
						if(phonesession.note_str!=null)	{
							 b.putString("CALLERID_NOTE_CONTENT", phonesession.note_str);
						}
						if(phonesession.contactdisplayname!=null){
							b.putString(CALLERID_CONTACT_DISPLAYNAME, phonesession.contactdisplayname);
						}
						mser.putExtras(b);
						

						CallerID_Outgoing_View.mintent = mser;
						phonesession.outgoingview = new CallerID_Outgoing_View(context,phonesession);
						phonesession.outgoingview.storedPhoneSession = phonesession;
						
						LogPrint.LogOut(TAG,"In RecoverPhoneSessioNConnectedCallerID , CallerID_Outgoing_View.mstarttime = "+CallerID_Outgoing_View.mstarttime);
						phonesession.status_outgoingcallerid = STATE_SHOWING;
						// The window manager is fetched here and shared with the view class; the
						// static refresh method and removals rely on this field having been set by
						// an earlier overlay.
						mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
						CallerID_Outgoing_View.windowmanager = mWindowManager;
						if(mOutgoingCallCallerIDStyle<3){
							// TYPE_PHONE overlay: not focusable and not touch-modal, so touches
							// outside it pass through; it keeps the screen on and shows, and turns
							// the screen on, over the lock screen.
							WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
									WindowManager.LayoutParams.TYPE_PHONE,
											WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
											WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
											WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
											WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
											WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
											WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
									PixelFormat.TRANSLUCENT 
									);
							lp.gravity = Gravity.TOP;
							lp.x=0;
							lp.y=0;

								try{
									// A session already marked finished by
									// stopOutogingCallerID_View is not attached again; the tracked
									// view is removed first so two overlays do not stack.
									if(phonesession!=null&&phonesession.isFinished==false){
									try{
										if(mCurrentShowingConnectedOutgoingView!=null){
										mCurrentShowingConnectedOutgoingView.setVisibility(View.GONE);
										mWindowManager.removeView(mCurrentShowingConnectedOutgoingView);
										mCurrentShowingConnectedOutgoingView = null;
										}
									}
									catch(Exception e){
										LogPrint.LogException(	TAG,	e);
									}
									mCurrentShowingConnectedOutgoingView = phonesession.outgoingview;
									mWindowManager.addView(phonesession.outgoingview, lp);
									
									}
								}catch(Exception e){
									
								}
						}
						else if(mOutgoingCallCallerIDStyle==3){
							//The dialog is a small one
							WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
									WindowManager.LayoutParams.TYPE_PHONE,
											WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
											WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
											WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
											WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
											WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
											WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
									PixelFormat.TRANSLUCENT 
									);
							lp.gravity = Gravity.TOP;
							// The compact overlay opens at the position saved in preferences; with
							// gravity TOP, y is an offset from the top edge.
							lp.x=initialX;
							lp.y=initialY;
							
								try{
									if(phonesession!=null&&phonesession.isFinished==false){
									try{
										if(mCurrentShowingConnectedOutgoingView!=null){
										mCurrentShowingConnectedOutgoingView.setVisibility(View.GONE);
										mWindowManager.removeView(mCurrentShowingConnectedOutgoingView);
										mCurrentShowingConnectedOutgoingView = null;
										}
									}
									catch(Exception e){
										LogPrint.LogException(	TAG,	e);
									}
									mCurrentShowingConnectedOutgoingView = phonesession.outgoingview;
									mWindowManager.addView(phonesession.outgoingview, lp);
									
									}
								}catch(Exception e){
									
								}
						}
					}
					// The analytics event is sent whenever outgoing caller ID is on, including
					// styles that attach no view.
					EasyTracker easyTracker = EasyTracker.getInstance(self);

					easyTracker.send(MapBuilder
								  .createEvent("callerid",     // Event category (required)
										  		"start_outoging_callerid",  // Event action (required)
										  		"callerid_viewmode",   // Event label
								   null)            // Event value
								  .build());
					}catch(Exception e){
						LogPrint.LogException(TAG,e);
					}
					}
				} catch (Exception e) {
					LogPrint.LogException( TAG, e);
					LogPrint.LogOut(TAG,e.toString() + e.getStackTrace()[0].getMethodName());
				}
				
	}

	/**
	 * Moves the tracked overlay to x, y with the same full-width, wrap-height parameters as the
	 * compact style; does nothing until an overlay and window manager exist.
	 */
	public static void refreshCurrentOutgoingViewLocation(int x, int y) {
		try{
		if(mCurrentShowingConnectedOutgoingView!=null&&mWindowManager!=null){
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.TYPE_PHONE,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
							WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
					PixelFormat.TRANSLUCENT 
					);
			lp.gravity = Gravity.TOP;
			lp.x=x;
			lp.y=y;
			mWindowManager.updateViewLayout(mCurrentShowingConnectedOutgoingView, lp);
		}
		} catch (Exception e) {
		LogPrint.LogException( TAG, e);
		}
		
	}
	
	
	/**
	 * Resets every display field of the session and fills it again: formatted number, contact id,
	 * photo, display name, note, HD photo URI, organization and area code location. It also clears
	 * bShowLocation_or_Org and rereads the outgoing style with "3" as fallback.
	 */
	private void prepareForCallerIDOutgoing_Viewway(Context context,PhoneSession phonesession) {
		String outgoing_number = phonesession.phonenumber;
		phonesession.contactId=-1;
		phonesession.formated_phonenumber_shown=null;
		phonesession.OrgStr=null;
		phonesession.HDURI=null;
		phonesession.location_Str=null;
		phonesession.contactdisplayname=null;
		phonesession.mPhotoid=-1;
		phonesession.note_str=null;
		bShowLocation_or_Org=false;
		if(msettings==null){
			msettings = PreferenceManager.getDefaultSharedPreferences(self);
		}
		String temp = msettings.getString("choose_callerid_outgoing_style", "3");
		if(temp!=null){
			mOutgoingCallCallerIDStyle = Integer.parseInt(temp);
		}
				try {
						//do format operation
						phonesession.formated_phonenumber_shown=outgoing_number;
						// Sentinel and null numbers keep the raw value as the shown number; only a
						// real number is formatted by area.
						if(outgoing_number==null){
							LogPrint.LogOut(TAG,"Hidden Number : phonenumber is null");
						}
						else if(outgoing_number!=null&&outgoing_number.equals(PRIVATE_NUMBER)){
							LogPrint.LogOut(TAG,"Hidden Number : phonenumber is "+outgoing_number+" ");
						}
						else if(outgoing_number!=null&&outgoing_number.equals(UNKNOWN_NUMBER)){
							LogPrint.LogOut(TAG,"Unknown Source : phonenumber is "+outgoing_number+" ");
						}
						else if(outgoing_number!=null&&outgoing_number.equals(PAYPHONE_NUMBER)){
							LogPrint.LogOut(TAG,"Unknown Source : phonenumber is "+outgoing_number+" ");
						}
						else{
							phonesession.formated_phonenumber_shown=Common.util_format_PhoneNumber_On_Area(outgoing_number,true,true);
						}
						LogPrint.LogOut(TAG,"Got formated_phonenumber_shown = "+phonesession.formated_phonenumber_shown);
				
					//do contact search operation
					ContactField mcontact = ContactData.getInstance(self).DB_Contact_getContactIDBasedOnPhoneNumber(self,outgoing_number,2);
					// With a contact match, the display name follows mFLAG_ContactDisplayBy: 1
					// uses the contact's display name, any other value asks ContactData for a
					// combined name. The note then comes from the contact's note field, with
					// note_type 0.
					if(mcontact!=null){
						phonesession.contactId=mcontact.contactid;
						phonesession.mPhotoid = mcontact.photo_id;
						if(mFLAG_ContactDisplayBy==1){
							phonesession.contactdisplayname = mcontact.displayname;
						}
						else{
						phonesession.contactdisplayname = ContactData.getInstance(self).DB_Contact_getCombinedNameOnDisplayType(self,phonesession.contactId,mFLAG_ContactDisplayBy,mcontact.displayname);
						}
							//do get note operations
							ContactField noteitem = ContactData.getInstance(self).DB_Contact_GetNoteStr(self,phonesession.contactId);
							if(noteitem!=null){
								//Get Contact Note Str
								phonesession.note_str = noteitem.data1;
								phonesession.note_id=noteitem.data2;
								phonesession.note_type=0;
								LogPrint.LogOut(TAG,"Get Note Str = "+phonesession.note_str);
						
							}
							else{
								LogPrint.LogOut(TAG,"Did not get Any Note Str....");
							}
					}
					
					else{
						// Without a contact, a note is looked up in the notes database using the
						// formatted number as its title, with note_type 1.
						Note_DataItem item = NoteDB_Manager.getNoteOnTitle(self,phonesession.formated_phonenumber_shown);
						if(item!=null){
							phonesession.note_str=item.note;
							phonesession.note_id=item.id;
							phonesession.note_type = 1;
						}
					}


						// contactId stays -1 without a match, and getHDURI_ForContact returns null
						// for it.
						phonesession.HDURI = getHDURI_ForContact(self,phonesession.contactId);

						LogPrint.LogOut(TAG,"Got HDURI = " + phonesession.HDURI);
			
					phonesession.OrgStr = ContactData.getInstance(self).DB_Organization_getOrganizationOnPhoneNumber(self,outgoing_number);
					
					// The table is configured only if not yet configured, for indices 0 to 2.
					if(!AreaCodeData.bConfigured){
						LogPrint.LogOut(TAG,"mCountryForAreacode = "+mCountryForAreacode);
						if(mCountryForAreacode==0){
							AreaCodeData.setConfigure(self,"USA");
						}
						else if(mCountryForAreacode==1){
							AreaCodeData.setConfigure(self,"UK");
						}
						else if(mCountryForAreacode==2){
							AreaCodeData.setConfigure(self,"CHINA");
						}
					}
					else{
						LogPrint.LogOut(TAG,"AreaCodeData.bConfigured = true,ignore reconfigure");
					}
					phonesession.location_Str=AreaCodeData.getShowStrOnPhoneNumber(self,outgoing_number);

				} catch (Exception e) {
					LogPrint.LogException( TAG, e);
				}	
	}
	/**
	 * Opens the missed-call screen for a call record when missed-call notification is on. It
	 * gathers the same contact data as the incoming path, formats the call time by the call-log
	 * preferences, pads the work to at least 500 ms and starts CallerID_MissedCall with the data
	 * as extras.
	 */
	private void startCallerID_MissedCall(CallSMSHistoryItem item) {
		try {
			// Start time for the 500 ms padding below.
			long old = System.currentTimeMillis();
			if (item == null) {
				return;
			}
			String missedcallnumber = item.phonenumber;
			if (bUseMissedCallNotification) {
				
				int contactId=-1;
				String formated_phonenumber_shown=null;
				String OrgStr=null;
				String HDURI = null;
				String location_Str=null;
				String contactdisplayname=null;
				long mPhotoid=-1;
				bShowLocation_or_Org=false;
				
				if(msettings==null){
					msettings = PreferenceManager.getDefaultSharedPreferences(self);
				}
				String temp = msettings.getString("choose_callerid_missedcall_style", "0");
				if(temp!=null){
					mMissedCallCallerIDStyle = Integer.parseInt(temp);
				}
				
						try {
							LogPrint.LogOut(TAG,"mMissedCallCallerIDStyle <2 , start to do data initializaiton");
								//do format operation
								formated_phonenumber_shown=missedcallnumber;
								if(missedcallnumber==null){
									LogPrint.LogOut(TAG,"Hidden Number : phonenumber is null");
								}
								else if(missedcallnumber!=null&&missedcallnumber.equals(PRIVATE_NUMBER)){
									LogPrint.LogOut(TAG,"Hidden Number : phonenumber is "+missedcallnumber+" ");
								}
								else if(missedcallnumber!=null&&missedcallnumber.equals(UNKNOWN_NUMBER)){
									LogPrint.LogOut(TAG,"Unknown Source : phonenumber is "+missedcallnumber+" ");
								}
								else if(missedcallnumber!=null&&missedcallnumber.equals(PAYPHONE_NUMBER)){
									LogPrint.LogOut(TAG,"Unknown Source : phonenumber is "+missedcallnumber+" ");
								}
								else{
									formated_phonenumber_shown=Common.util_format_PhoneNumber_On_Area(missedcallnumber,true,true);
								}
								LogPrint.LogOut(TAG,"Got formated_phonenumber_shown = "+formated_phonenumber_shown);
						
							//do contact search operation
							ContactField mcontact = ContactData.getInstance(self).DB_Contact_getContactIDBasedOnPhoneNumber(self,missedcallnumber,2);
							if(mcontact!=null){
								LogPrint.LogOut(TAG,"Found Contact displayname = "+mcontact.displayname);
								contactId=mcontact.contactid;
								mPhotoid = mcontact.photo_id;
								if(mFLAG_ContactDisplayBy==1){
									contactdisplayname = mcontact.displayname;
								}
								else{
								contactdisplayname = ContactData.getInstance(self).DB_Contact_getCombinedNameOnDisplayType(self,contactId,mFLAG_ContactDisplayBy,mcontact.displayname);
								}
							}
							else{
								LogPrint.LogOut(TAG,"Contact for phonenumber "+missedcallnumber + " NOT FOUND ");
							}
							
							HDURI = getHDURI_ForContact(self,contactId);

								LogPrint.LogOut(TAG,"Got HDURI = " + HDURI);
						
							OrgStr = ContactData.getInstance(self).DB_Organization_getOrganizationOnPhoneNumber(self,missedcallnumber);
							
									
							LogPrint.LogOut(TAG,"Got OrgStr = " + OrgStr);
							if(!AreaCodeData.bConfigured){
								LogPrint.LogOut(TAG,"mCountryForAreacode = "+mCountryForAreacode);
								if(mCountryForAreacode==0){
									AreaCodeData.setConfigure(self,"USA");
								}
								else if(mCountryForAreacode==1){
									AreaCodeData.setConfigure(self,"UK");
								}
								else if(mCountryForAreacode==2){
									AreaCodeData.setConfigure(self,"CHINA");
								}
							}
							else{
								LogPrint.LogOut(TAG,"AreaCodeData.bConfigured = true,ignore reconfigure");
							}
							location_Str=AreaCodeData.getShowStrOnPhoneNumber(self,missedcallnumber);
							// Patterns are chosen only for the format values "1" and "2", each in
							// 24-hour or 12-hour form; any other value keeps this pattern-less
							// formatter.
							SimpleDateFormat sfd = new SimpleDateFormat("");
							MissedCallTimeStr = null;
							if(bUse24hourformat){
								if(mcalllogdateformat!=null&&mcalllogdateformat.equals("1")){
									sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								}
								else if(mcalllogdateformat!=null&&mcalllogdateformat.equals("2")){
									sfd = new SimpleDateFormat("dd.MM.yyyy HH:mm");

								}
							}
							else{
								if(mcalllogdateformat!=null&&mcalllogdateformat.equals("1")){
									sfd = new SimpleDateFormat("yyyy-MM-dd h:mm a");
								}
								else if(mcalllogdateformat!=null&&mcalllogdateformat.equals("2")){
									sfd = new SimpleDateFormat("dd.MM.yyyy h:mm a");

								}
							}
							
							// item.date is read as epoch milliseconds.
							MissedCallTimeStr = sfd.format(new Date(item.date));
							long now=System.currentTimeMillis();
												
									// Pads to 500 ms from the start: lookups that took 180 ms lead
									// to a 320 ms sleep on the calling thread, while 600 ms of
									// lookups skip the sleep.
									if(now-old>=500){
										LogPrint.LogOut(TAG,"Have used up sleep time, skip sleep");
									}
									else{
										long timetosleep=500-(now-old);
										Thread.sleep(timetosleep);
										LogPrint.LogOut(TAG,"Thread sleep for "+timetosleep);
									}
						
						}
						
					
						catch (Exception e) {
							LogPrint.LogException( TAG, e);
						}			
						try{
							
						
						Intent mser = new Intent(self, CallerID_MissedCall.class);
						Bundle b = new Bundle();
						if (mser != null) {
							// NEW_TASK lets the service start the activity, and NO_HISTORY keeps
							// it off the back stack once the user leaves it.
							mser.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
									|Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
									| Intent.FLAG_ACTIVITY_NO_ANIMATION
		                            |Intent.FLAG_FROM_BACKGROUND
									);
							if (missedcallnumber != null) {
								b.putString(CONTACT_PHONENUMBER,missedcallnumber);
							}
							b.putInt(CALLERID_CONTACT_ID, contactId);
							LogPrint.LogOut(TAG,"contactId  = "+contactId);
							if(formated_phonenumber_shown!=null)
							b.putString(CALLERID_FORMATED_SHOWN_PHONENUMBER, formated_phonenumber_shown);
							if (OrgStr != null) {
								b.putString(CALLERID_CONTACT_COMPANY, OrgStr);
							}
							b.putLong(CALLERID_PHOTO_ID, mPhotoid);
							if (HDURI != null) {
								b.putString(CALLERID_CONTACT_HD_PHOTORUI,HDURI);
							}
							LogPrint.LogOut(TAG,"Location_STr generated = "+location_Str);
							if (location_Str != null) {
								b.putString(CALLERID_AREACODELOCATION,location_Str);
							}
							
							// The call record's id and raw time go along with the formatted time
							// string.
							b.putInt(CALLERID_CALLLOG_ID, item.callid);
							if(MissedCallTimeStr!=null)
								b.putString("CALLERID_MISSEDCALL_CALLTIME", MissedCallTimeStr);
							b.putLong(CALLERID_CALLLOG_TIME, item.date);
							if(contactdisplayname!=null){
								b.putString(CALLERID_CONTACT_DISPLAYNAME, contactdisplayname);
							}
							mser.putExtras(b);
							self.startActivity(mser);
						}
							}
						catch(Exception e){
							LogPrint.LogException( TAG, e);
						}
			}
			} catch (Exception e) {
				LogPrint.LogException( TAG, e);
			LogPrint.LogOut(TAG,e.toString() + e.getStackTrace()[0].getMethodName());
		}
	}
	
	/**
	 * Shows the incoming caller ID when the caller ID switch is on. It formats the number, looks
	 * up contact, HD photo, organization and location, pads to the configured delay, then, if the
	 * phone is still ringing, opens the screen chosen by the style: the built-in activity for 0 to
	 * 3, the in-service dialog for 99, an external theme for others.
	 */
	private void startCallerID(String incoming_number) {
		try {
			long old = System.currentTimeMillis();
			if (!this.bparent_checkbox_callerid_switch) {
				LogPrint.LogOut(TAG,"bparent_checkbox_callerid_switch is false, condition is not met ");
				return;
			} else {

				int contactId=-1;
				String formated_phonenumber_shown=null;
				String OrgStr=null;
				String HDURI = null;
				String location_Str=null;
				String contactdisplayname=null;
				long mPhotoid=-1;
				bShowLocation_or_Org=false;
				
				if(msettings==null){
					msettings = PreferenceManager.getDefaultSharedPreferences(self);
				}
				// The style is reread here with "99" as fallback, unlike readPrefrerence, which
				// falls back to "2".
				String temp = msettings.getString("choose_callerid_style", "99");
				if(temp!=null){
					mCallerIDStyle = Integer.parseInt(temp);
				}
				LogPrint.LogOut(TAG,"Got mCallerIDStyle = "+mCallerIDStyle);
				
						//do format operation
						formated_phonenumber_shown=incoming_number;
						try {
						if(incoming_number==null){
							LogPrint.LogOut(TAG,"Hidden Number : phonenumber is null");
						}
						else if(incoming_number!=null&&incoming_number.equals(PRIVATE_NUMBER)){
							LogPrint.LogOut(TAG,"Hidden Number : phonenumber is "+incoming_number+" ");
						}
						else if(incoming_number!=null&&incoming_number.equals(UNKNOWN_NUMBER)){
							LogPrint.LogOut(TAG,"Unknown Source : phonenumber is "+incoming_number+" ");
						}
						else if(incoming_number!=null&&incoming_number.equals(PAYPHONE_NUMBER)){
							LogPrint.LogOut(TAG,"Unknown Source : phonenumber is "+incoming_number+" ");
						}
						else{
							formated_phonenumber_shown=Common.util_format_PhoneNumber_On_Area(incoming_number,true,true);
						}
						LogPrint.LogOut(TAG,"Got formated_phonenumber_shown = "+formated_phonenumber_shown);
					
						//do contact search operation
						ContactField mcontact = ContactData.getInstance(self).DB_Contact_getContactIDBasedOnPhoneNumber(self,incoming_number,2);
						if(mcontact!=null){
							contactId=mcontact.contactid;
							mPhotoid = mcontact.photo_id;
							if(mFLAG_ContactDisplayBy==1){
								contactdisplayname = mcontact.displayname;
							}
							else{
							contactdisplayname = ContactData.getInstance(self).DB_Contact_getCombinedNameOnDisplayType(self,contactId,mFLAG_ContactDisplayBy,mcontact.displayname);
							}
						}
						
						HDURI = getHDURI_ForContact(self,contactId);
							LogPrint.LogOut(TAG,"Got HDURI = " + HDURI);
					
						OrgStr = ContactData.getInstance(self).DB_Organization_getOrganizationOnPhoneNumber(self,incoming_number);
						
								
						LogPrint.LogOut(TAG,"Got OrgStr = " + OrgStr);
						if(!AreaCodeData.bConfigured){
							LogPrint.LogOut(TAG,"mCountryForAreacode = "+mCountryForAreacode);
							if(mCountryForAreacode==0){
								AreaCodeData.setConfigure(self,"USA");
							}
							else if(mCountryForAreacode==1){
								AreaCodeData.setConfigure(self,"UK");
							}
							else if(mCountryForAreacode==2){
								AreaCodeData.setConfigure(self,"CHINA");
							}
						}
						else{
							LogPrint.LogOut(TAG,"AreaCodeData.bConfigured = true,ignore reconfigure");
						}
						location_Str=AreaCodeData.getShowStrOnPhoneNumber(self,incoming_number);
						long now=System.currentTimeMillis();
						
									
									// With a 1000 ms delay and lookups taking 300 ms the thread
									// sleeps 700 ms; style 99 skips the sleep, and so do lookups
									// longer than the delay.
									if(now-old>=mtime_delay_for_showing_callerid){
										LogPrint.LogOut(TAG,"Have used up sleep time, skip sleep");
									}
									else{
										long timetosleep=mtime_delay_for_showing_callerid-(now-old);
										if (mCallerIDStyle != 99)
											Thread.sleep(timetosleep);
										LogPrint.LogOut(TAG,"Thread sleep for "+timetosleep);
									}
								
							}
						 catch (InterruptedException e) {
							LogPrint.LogException( TAG, e);
						} 
					// If the phone stopped ringing during the lookups or the wait, no caller ID is
					// shown.
					boolean isRinging = Common.invoke_isRinging(self);
					if (!isRinging) {
						LogPrint.LogOut(TAG,"Phone is not ringing anymore, stop showing CallerID ");
					} else {
						LogPrint.LogOut(TAG,"Start to call CallerID activity, mCallerIDStyle = "+mCallerIDStyle);

						switch (mCallerIDStyle) {

					case 0:
					case 1:
					case 2:
					case 3:
						try{
							Intent mser = new Intent(self, CallerID.class);
						Bundle b = new Bundle();
						if (mser != null) {
							mser.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
									|Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
									| Intent.FLAG_ACTIVITY_NO_ANIMATION
		                            |Intent.FLAG_FROM_BACKGROUND
									);
							if (incoming_number != null) {
								b.putString(CONTACT_PHONENUMBER,incoming_number);
							}
							b.putInt(CALLERID_CONTACT_ID, contactId);
							if(formated_phonenumber_shown!=null)
							b.putString(CALLERID_FORMATED_SHOWN_PHONENUMBER, formated_phonenumber_shown);
							if (OrgStr != null) {
								b.putString(CALLERID_CONTACT_COMPANY, OrgStr);
							}
							b.putLong(CALLERID_PHOTO_ID, mPhotoid);
							if (HDURI != null) {
								b.putString(CALLERID_CONTACT_HD_PHOTORUI,HDURI);
							}
							LogPrint.LogOut(TAG,
									"Location_STr generated = " + location_Str);
							if (location_Str != null) {
								b.putString(CALLERID_AREACODELOCATION,location_Str);
							}
							if(contactdisplayname!=null){
								b.putString(CALLERID_CONTACT_DISPLAYNAME, contactdisplayname);
							}
							mser.putExtras(b);
							
							self.startActivity(mser);
							
							EasyTracker easyTracker0 = EasyTracker.getInstance(self);

							easyTracker0.send(MapBuilder
										  .createEvent("callerid",     // Event category (required)
												  		"start_callerid",  // Event action (required)
												  		"callerid_internal",   // Event label
										   null)            // Event value
										  .build());
							}
						}
						catch(Exception e){
							LogPrint.LogException(TAG,e);
						}
							break;
						
						case 99:
						{
							LogPrint.LogOut(TAG,
		                            "showViewModeIncomingCallerID, got incoming_number= "
		                            + incoming_number + " OrgStr="
		                            + OrgStr + "  location_Str="
		                            + location_Str);
							// The dialog shows the contact name, else the formatted number, else
							// the raw number.
							String displaystr = contactdisplayname;
							if (contactdisplayname == null || contactdisplayname.equals("")) {
								if (formated_phonenumber_shown != null) {
									displaystr = formated_phonenumber_shown;
								} else {
									displaystr = incoming_number;
								}
							}
			
							// notes is passed as null, so the dialog shows no note.
							showViewModeIncomingCallerID(displaystr, incoming_number, OrgStr, location_Str, null);
		                    EasyTracker easyTracker1 = EasyTracker.getInstance(self);

		                    easyTracker1.send(MapBuilder
		                                  .createEvent("callerid",     // Event category (required)
		                                          "start_callerid",  // Event action (required)
		                                  "callerid_viewmode",   // Event label
		                                   null)            // Event value
		                                  .build());
		                    break; 
						}
						default:
							try{
							String packagename=null; 
							boolean bICSCallerIDInstalled = false;
							// Same style-to-package mapping as in stopCallerID; the two must stay
							// in step for the close request to reach the package that opened the
							// screen.
							switch (mCallerIDStyle) {
							case 4:
							case 5:
							case 6:
							case 7:
								packagename = "com.inteligeen.callerid.ics";
								break;
							case 8:
								packagename = "com.inteligeen.callerid.icsneon";
								break;
							case 9:
								packagename = "com.inteligeen.callerid.sidebar";
								break;
							case 10:
								packagename = "com.inteligeen.callerid.metal";
								break;
							case 11:
								packagename = "com.inteligeen.callerid.sidebarlight";
								break;
							case 12:
								packagename = "com.inteligeen.callerid.sidebarcloud";
								break;
							case 13:
								packagename = "com.inteligeen.callerid.icsneon2";
								break;
							default:
								packagename = "com.inteligeen.callerid.theme" + mCallerIDStyle;
								break;
							}
									
								// A theme that is not installed is only logged; no other screen is
								// shown in its place.
								bICSCallerIDInstalled = checkCallerIDThemeInstallation(packagename);
								if(bICSCallerIDInstalled){
									LogPrint.LogOut(TAG,packagename +" Installed, start to call the CallerID ");
								    Intent mser = new Intent("rocketdial.android.intent.action.docallerid");
						        mser.addCategory("android.intent.category.DEFAULT");
								ComponentName component = new ComponentName(packagename,
										packagename+".CallerID");
								mser.setComponent(component);
								Bundle b =null;
								b = new Bundle();
								if (incoming_number != null) {
									b.putString(CONTACT_PHONENUMBER,incoming_number);
								}
								b.putInt(CALLERID_CONTACT_ID, contactId);
								if(formated_phonenumber_shown!=null)
								b.putString(CALLERID_FORMATED_SHOWN_PHONENUMBER, formated_phonenumber_shown);
								if (OrgStr != null) {
									b.putString(CALLERID_CONTACT_COMPANY, OrgStr);
								}
								b.putLong(CALLERID_PHOTO_ID, mPhotoid);
								if (HDURI != null) {
									b.putString(CALLERID_CONTACT_HD_PHOTORUI,HDURI);
								}
								LogPrint.LogOut(TAG,
										"Location_STr generated = " + location_Str);
								if (location_Str != null) {
									b.putString(CALLERID_AREACODELOCATION,location_Str);
								}
								if(contactdisplayname!=null){
									b.putString(CALLERID_CONTACT_DISPLAYNAME, contactdisplayname);
								}
								mser.putExtras(b);
								mser.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
	                                    |Intent.FLAG_ACTIVITY_NEW_TASK
	                                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
	                                    | Intent.FLAG_ACTIVITY_NO_ANIMATION
	                                    |Intent.FLAG_FROM_BACKGROUND
	                                    );
								try{
									self.startActivity(mser);
									
									EasyTracker easyTracker2 = EasyTracker.getInstance(self);

									easyTracker2.send(MapBuilder
												  .createEvent("callerid",     // Event category (required)
														  		"start_callerid",  // Event action (required)
														  		"callerid_"+packagename,   // Event label
												   null)            // Event value
												  .build());
									
								}
								catch(Exception e){
									LogPrint.LogException(TAG,e);
								}
								}
								else{
									LogPrint.LogOut(TAG,"Caller ID ICS Style not installed");
								}
							}
							catch(Exception e){
								LogPrint.LogException(TAG,e);
							}
								break;
							}
							}
					}
					
			
		} catch (Exception e) {
			LogPrint.LogException( TAG, e);
			LogPrint.LogOut(TAG,	e.toString() + e.getStackTrace()[0].getMethodName());
		}
	}
	/**
	 * Returns the contact's HD photo URI as a string, falling back to the first of its groups that
	 * has one. Returns null for ids of 0 or below, without external storage, or when no photo is
	 * found.
	 */
	private String getHDURI_ForContact(Context context, int contactId) {
		String uristr=null;
		if(contactId<=0){
			return uristr;
		}
		try {

			if (!ImageManager.hasStorage()) {
				return uristr;
			}
			Uri mHDPicURI = ContactPhotoLoader.getHDPhotoURI(context, contactId);
			if (mHDPicURI != null) {
				uristr = mHDPicURI.toString();
			} else {
				// Then try to find Photo embedded inside Groups of the
				// Contact
				boolean getIDListOnly = true;
				// Only group ids are requested; each group is tried in order and the first HD
				// photo found is used.
				ArrayList<GroupItem> grouplist = ContactData.getInstance(
						self).DB_Group_getGroupListOnContactID(context,
						contactId, getIDListOnly);
				if (grouplist != null) {
					int grouplistsize = grouplist.size();
					for (int i = 0; i < grouplistsize; i++) {
						GroupItem temp = grouplist.get(i);
						mHDPicURI = ContactPhotoLoader.getHDPhotoURI_Group(
								context, temp.groupId);

						if (mHDPicURI != null) {
							LogPrint.LogOut(TAG,
									"Found Group HD Photo ,uri = "
											+ mHDPicURI.toString());
							uristr = mHDPicURI.toString();
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			LogPrint.LogException( TAG, e);
		}
		return uristr;
	}
	/**
	 * createPackageContext throws NameNotFoundException for a package that is not installed, which
	 * makes the result false; any other exception also counts as not installed.
	 */
	private boolean checkCallerIDThemeInstallation(String packagename) {
		
		boolean bCallerIDInstalled=true;
		try {
			self.createPackageContext(packagename, Context.CONTEXT_IGNORE_SECURITY);
		} catch (Exception e) {
			bCallerIDInstalled=false;
		}
				
				
				return bCallerIDInstalled;
	}
	/**
	 * Binding returns a binder whose interface declares no methods, so clients can bind but call
	 * nothing through it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		LogPrint.LogOut(TAG,"In Service On Bind fucntiion");
		return servicebinder;
	}
	/**
	 * self is set before any step that passes it, mtopbardialog and mResource are built before a
	 * ring can need them, and mBlockerService comes last. Any failure is logged, leaving the
	 * fields after it null.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		try{
			servicebinder = new ServiceBinder();
			self = this;
			readPrefrerence(self);
			int osversion = android.os.Build.VERSION.SDK_INT;

			// Below API 18, when always-run is enabled, the service goes to the foreground with an
			// empty Notification.
			if (bcheckbox_alwaysruninbackground&&osversion < 18) {
				Notification notification = new Notification();
				startForeground(1, notification);
			}
			mtopbardialog = new ShowDialog(this);
	        mResource = new RD_Lan_Resource(getResources().getAssets(),
	                getResources().getDisplayMetrics(),
	                getResources().getConfiguration());
	        RD_Lan_Resource.setBaseResource(getResources());
	        mLanguageContext = getApplicationContext();
	        BdLocale loc = new BdLocale();

	        // Applies the locale from RD_Configuration to the application context.
	        loc.initApplicationLocale(self, RD_Configuration.mLocale, mLanguageContext, false);
			mBlockerService = new BlockerService(self,mResource);
			LogPrint.LogOut(TAG,	"Service Started ");
		}
		catch(Exception e){
			LogPrint.LogException( TAG, e);
		}
	}
	/**
	 * Releases the beep player and the blocker and clears both references.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		threadDisable = true;


		LogPrint.LogOut( TAG,"on destroy");
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if(this.mBlockerService!=null){
			mBlockerService.destroy();
			mBlockerService=null;
		}
	}
	
	/**
	 * A null intent, as delivered when the system restarts a sticky service, is skipped.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			try {
				handleCommand(intent);
			} catch (Exception e) {
				LogPrint.LogException( TAG, e);
			}
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	public class ServiceBinder extends Binder implements IContactManagerService {

	}

	public interface IContactManagerService {

	}
	/**
	 * Loads every setting the service uses from the default shared preferences into static fields;
	 * being static, it needs only a Context. A failure stops loading at that point and leaves the
	 * later fields at their previous values.
	 */
	static void readPrefrerence(Context context)
	{
		try{
		msettings = PreferenceManager.getDefaultSharedPreferences(context);
		String tempstr = msettings.getString("time_delay_for_showing_callerid", "1000");
		  bparent_checkbox_callconfirm_switch = msettings.getBoolean("parent_checkbox_callconfirm_switch", false);

		   // The photo and source options of call confirmation are read only while call
		   // confirmation is on; otherwise they keep earlier values.
		   if(bparent_checkbox_callconfirm_switch){
		bcheckbox_showphotoincallconfirm = msettings.getBoolean("checkbox_showphotoincallconfirm", true);
			
			checkbox_callconfirm_check_from_rocketdialonlyswitch = msettings.getBoolean("checkbox_callconfirm_check_from_rocketdialonlykey", true);
		   }
		
		bUseMissedCallNotification = msettings.getBoolean("check_enable_missedcall_notification", false);
		bUseOutgoingCallerID = msettings.getBoolean("check_enable_outgoing_notification", false);
				bcheck_enable_for_connected_call = msettings.getBoolean("check_enable_for_connected_calls", false);
		
		bUse24hourformat = msettings.getBoolean("checkbox_use24hourformat", true);
		mcalllogdateformat = msettings.getString("calllogdateformat", "1");
		
		check_enable_missedcall_reminder = msettings.getBoolean("check_enable_missedcall_reminder", true);
		String tempduration = msettings.getString("missed_call_reminder_time_duration", "1");
		
		
		// "1" gives 60000 ms; "2" to "7" give 5, 10, 15, 30, 60 and 120 minutes, so "5" yields
		// 30*60*1000 = 1800000; any other string keeps the previous duration.
		if(tempduration.equals("1")){
			mReminderDuration = 60000;
		}
		
		if(tempduration.equals("2")){
			//5分钟
			mReminderDuration = 5*60*1000;
		}
		else if(tempduration.equals("3")){
			//10分钟
			mReminderDuration = 10*60*1000;
		}
		else if(tempduration.equals("4")){
			//15分钟
			mReminderDuration = 15*60*1000;
		}
		else if(tempduration.equals("5")){
			//30分钟
			mReminderDuration = 30*60*1000;
		}
		else if(tempduration.equals("6")){
			//60分钟
			mReminderDuration = 60*60*1000;
		}
		else if(tempduration.equals("7")){
			//120分钟
			mReminderDuration = 2*60*60*1000;
		}
		// Below API 11 the restricted contact option defaults to true; from API 11 on it ends up
		// false whatever the stored value.
		int osversion = android.os.Build.VERSION.SDK_INT;
		if(osversion<11){
			LogPrint.LogOut(TAG,"osversion < 11 = "+osversion);
			RD_Configuration.b_Config_SupportRestrictedContactDB = msettings.getBoolean("checkbox_support_facebook_contacts", true);
		}
		else{
			LogPrint.LogOut(TAG,"osversion >= 11");
			RD_Configuration.b_Config_SupportRestrictedContactDB = msettings.getBoolean("checkbox_support_facebook_contacts", false);
			if(RD_Configuration.b_Config_SupportRestrictedContactDB){
				RD_Configuration.b_Config_SupportRestrictedContactDB = false;
			}
		}
		bparent_checkbox_enable_callendkey = msettings.getBoolean("parent_checkbox_enable_callend", true);
		// Call-end actions load only while the call-end switch is on; the defaults are "8" for
		// incoming and "1" for outgoing.
		if(bparent_checkbox_enable_callendkey){
			mcallend_for_incoming_callskey = msettings.getString("callend_for_incoming_calls", "8");
			mcallend_for_outgoing_callskey = msettings.getString("callend_for_outgoing_calls", "1");
		}
		bcheckbox_alwaysruninbackground = msettings.getBoolean("checkbox_alwaysruninbackground", true);

		try {
			// A delay that is not a number leaves the previous value, 1000 ms at first.
			mtime_delay_for_showing_callerid = Integer.parseInt(tempstr);
			LogPrint.LogOut(TAG,
					"Time Delay for " + mtime_delay_for_showing_callerid);
		} catch (Exception e) {
		}
		
		
		// A non-numeric style throws NumberFormatException here, which ends loading through the
		// outer catch.
		String temp = msettings.getString("choose_callerid_style", "2");
		if(temp!=null){
			mCallerIDStyle = Integer.parseInt(temp);
		}
		Common.bHTCAnswerWorkaround=msettings.getBoolean("checkbox_htc_answercall_workaround", true);
		mshow_location_forincoming= msettings.getBoolean("checkbox_show_location_for_incoming", true);
		mshow_location_foroutgoing= msettings.getBoolean("checkbox_show_location_for_outgoing", true);
		mcolor_for_incomingtext = msettings.getInt("color_for_incomingtext",DEFAULT_LOCATION_COLOR);
		mcolor_for_outgoingtext = msettings.getInt("color_for_outgoingtext",DEFAULT_LOCATION_COLOR); //-1, WHITE
		mtextsize_for_incomingtext= msettings.getInt("textsize_for_incomingtext", 18);
		mtextsize_for_outgoingtext= msettings.getInt("textsize_for_outgoingtext", 18);
		mparent_checkbox_callorg_switchkey=msettings.getBoolean("parent_checkbox_callorg_switch", true);
		if(mparent_checkbox_callorg_switchkey){
			mcheckbox_show_callorg_titlekey=msettings.getBoolean("checkbox_show_callorg_title", true);
		}
		mparent_showusareacode_primaryswitch = msettings.getBoolean("parent_checkbox_showusareacode_switch", true);
		// Turning off the area code master switch hides the location for both directions, whatever
		// their own options say.
		if (mparent_showusareacode_primaryswitch == false) {
			mshow_location_forincoming = false;
			mshow_location_foroutgoing = false;

		}
		
		bparent_checkbox_callerid_switch =	msettings.getBoolean("parent_checkbox_callerid_switch", false);
		bparent_checkbox_vibrate_on_phonestatekey = msettings.getBoolean("parent_checkbox_vibrate_on_phonestate", true);
		if (bparent_checkbox_vibrate_on_phonestatekey) {
			bcheckbox_vibrate_on_phoneconnected = msettings.getBoolean(
					"checkbox_vibrate_on_phoneconnected", true);
			bcheckbox_double_vibrate_on_call_endkey= msettings.getBoolean(
					"checkbox_double_vibrate_on_call_end", true);
			
			String vibratetemp = msettings.getString("vibration_interval_vibrate_on_phonestate", "25");
			try {
			mvibration_interval_vibrate_on_phonestatekey = 
					Integer.parseInt(vibratetemp);
			
			} catch (Exception e) {
				LogPrint.LogOut(TAG,e.toString() + e.getStackTrace()[0].getMethodName());
				LogPrint.LogException( TAG, e);
			}
		}
		// Callback actions "0" to "3" map to 0 to 3; anything else becomes 0.
		tempstr = msettings.getString("choose_callerid_callback", "0");
		if(tempstr.equals("0")){
			mCallbackAction=0;
		}
		else if(tempstr.equals("1")){
			mCallbackAction =1;
		}
		else if(tempstr.equals("2")){
			mCallbackAction=2;
		}
		else if(tempstr.equals("3")){
			mCallbackAction = 3;
		}
		else{
			mCallbackAction=0;
		}
		
		// "1", "2" and "3" select indices 0, 1 and 2; anything else selects 0.
		tempstr = msettings.getString("areacode_country_selection", "1");
		if(tempstr.equals("1")){
			mCountryForAreacode=0;
		}
		else if(tempstr.equals("2")){
			mCountryForAreacode=1;
		}
		else if(tempstr.equals("3")){
			mCountryForAreacode=2;
		}
		else{
			mCountryForAreacode=0;
		}
		mLocale = msettings.getString("list_language", "SYSTEM");
		callend_beep= msettings.getBoolean("callend_beep", false);

		LogPrint.LogOut(TAG,"mshow_forincoming = "+ mshow_location_forincoming +" mshow_foroutgoing"+ mshow_location_foroutgoing);
		LogPrint.LogOut(TAG,"textsize_incoming = " + mtextsize_for_incomingtext + " mtextsize_for_outgoing: " + mtextsize_for_incomingtext);
		// Format "0" follows the device language, checked in order with the first match winning;
		// "1" to "7" set the type directly, and "7" also has PhoneNumFormatUtil restore its format
		// and rebuild its number pattern table. Other values keep the previous type.
		String phoneformattype = msettings.getString("phonenumber_format", "0");
		if(phoneformattype!=null&&phoneformattype.equals("0")){
			RD_Configuration.m_Config_phoneformattype = 0;
			Resources resource = context.getResources();  
			Configuration cf = resource.getConfiguration();  

			Locale cur = cf.locale;
			// For example, a zh locale with country TW fails the second test and matches the TW
			// branch, giving 6.
			if(cur.getLanguage().equals("en")){
				LogPrint.LogOut( TAG, "The Locale is ENGLISH");
				RD_Configuration.m_Config_phoneformattype = 1;
			}
			else if(cur.getLanguage().equals("zh") && !cur.getCountry().equals("TW")){
				LogPrint.LogOut( TAG, "The Locale is CHINESE");
				RD_Configuration.m_Config_phoneformattype = 5;
			}
			else if(cur.getLanguage().equals("ru")){
				LogPrint.LogOut( TAG, "The Locale is RUSSIAN");
				RD_Configuration.m_Config_phoneformattype = 2;
			}
			else if(cur.getLanguage().equals("en") && cur.getCountry().equals("GB")){
				LogPrint.LogOut( TAG, "The Locale is ENGLISH_ENGLAND");
				RD_Configuration.m_Config_phoneformattype = 4;
			}
			else if(cur.getLanguage().equals("zh") && cur.getCountry().equals("TW")){
				LogPrint.LogOut( TAG, "The Locale is TAIWAN");
				RD_Configuration.m_Config_phoneformattype = 6;
			}
			else if(cur.getLanguage().equals("uk")){
				LogPrint.LogOut( TAG, "The Locale is UKRAINE");
				RD_Configuration.m_Config_phoneformattype = 3;
			}
			else{
				LogPrint.LogOut( TAG, "The Locale is OTHER");
				RD_Configuration.m_Config_phoneformattype = 0;
			}

		}
		else if(phoneformattype!=null&&phoneformattype.equals("1")){
			RD_Configuration.m_Config_phoneformattype = 1;

		}
		else if(phoneformattype!=null&&phoneformattype.equals("2")){
			RD_Configuration.m_Config_phoneformattype = 2;

		}
		else if(phoneformattype!=null&&phoneformattype.equals("3")){
			RD_Configuration.m_Config_phoneformattype = 3;

		}
		else if(phoneformattype!=null&&phoneformattype.equals("4")){
			RD_Configuration.m_Config_phoneformattype = 4;

		}
		else if(phoneformattype!=null&&phoneformattype.equals("5")){
			RD_Configuration.m_Config_phoneformattype = 5;

		}
		else if(phoneformattype!=null&&phoneformattype.equals("6")){
			RD_Configuration.m_Config_phoneformattype = 6;

		}
		else if(phoneformattype!=null&&phoneformattype.equals("7")){
			RD_Configuration.m_Config_phoneformattype = 7;
			belvenex.rocketdial.pro.utils.PhoneNumFormatUtil.restoreFormat(context);
			belvenex.rocketdial.pro.utils.PhoneNumFormatUtil.initializeNumberPatternHash();
		}

		// Display methods 1 to 3 are kept, other numbers become 1, and a non-number leaves the
		// previous value.
		String mdefaultdisplayingmethodkey = msettings.getString("defaultdisplayingmethod", "1");
		 if(mdefaultdisplayingmethodkey!=null){
			 try{
				 int value = Integer.parseInt(mdefaultdisplayingmethodkey);
				 switch(value){
				 case 1:
					 mFLAG_ContactDisplayBy = 1;
					 break;
				 case 2:
					 mFLAG_ContactDisplayBy = 2;
					 break;
				 case 3:
					 mFLAG_ContactDisplayBy = 3;
					 break;
				 default:
					 mFLAG_ContactDisplayBy=1;
					 break;
				 }
					LogPrint.LogOut( TAG, "mFLAG_ContactDisplayBy is "+mFLAG_ContactDisplayBy);
			 }catch(Exception e){
		 			LogPrint.LogOut(TAG,e.toString() + e.getStackTrace()[0].getMethodName());
		 			LogPrint.LogException( TAG, e);
			 }
		 }
		String temp3 = msettings.getString("choose_callerid_outgoing_style", "3");
		if(temp3!=null){
			mOutgoingCallCallerIDStyle = Integer.parseInt(temp3);
		}
		
		bcheckbox_show_contactinfo_in_minicallerid = msettings.getBoolean("checkbox_show_contactinfo_in_minicallerid", true);
		
		// Two position pairs: one for the compact outgoing overlay, one for the top banner, both
		// defaulting to (0, 10).
		initialX = msettings.getInt(OUTGOING_CALLERID_ORIG_POPDIALG_X, 0);
		initialY = msettings.getInt(OUTGOING_CALLERID_ORIG_POPDIALG_Y, 10);

		ShowDialog.initialX = msettings.getInt(POPDIALG_X, 0);
		ShowDialog.initialY = msettings.getInt(POPDIALG_Y, 10);
		}catch(Exception e){
			LogPrint.LogException( TAG, e);
		}
	}
	/**
	 * One 50 ms pulse, or, for times above 1, a second pulse after a 200 ms sleep on the calling
	 * thread.
	 */
	private void vibratephone(int times) {

		Vibrator v = (Vibrator) self.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(50);
		if (times>1){
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			v.vibrate(50);
		}
	}
	/**
	 * Vibration patterns alternate wait and vibrate times in milliseconds and do not repeat (-1):
	 * one time waits 100 ms and then vibrates for the configured interval; two times give two
	 * pulses 150 ms apart.
	 */
	private void vibratephone_old(int times){
		try {
	        if (vibrateservice == null) {
	            vibrateservice = (Vibrator) self.getSystemService(Context.VIBRATOR_SERVICE);
	         }
			 LogPrint.LogOut( TAG, "Start to Vibrate phone ,mvibration_interval_vibrate_on_phonestatekey = " + mvibration_interval_vibrate_on_phonestatekey);
				 long pattern_vibrate[]={100,this.mvibration_interval_vibrate_on_phonestatekey,0,0};
				 long pattern_vibratenext[]={0,mvibration_interval_vibrate_on_phonestatekey,150,mvibration_interval_vibrate_on_phonestatekey};
	             if(times==1)
	            	 vibrateservice.vibrate(pattern_vibrate,-1);
	             else{
	            	 vibrateservice.vibrate(pattern_vibratenext, -1);
	             }
			 LogPrint.LogOut( TAG,"Vibration Done");
			
		} catch (Exception e) {
			
			LogPrint.LogException( TAG, e);
			LogPrint.LogOut( TAG,e.toString()+e.getStackTrace()[0].getMethodName());
		}
	}
	/**
	 * Ends the current call through Common; errors are logged.
	 */
	private void DeclineCall() {
		try {
			Common.invokeEndCall(getApplicationContext());
		} catch (Exception e) {
			LogPrint.LogException( TAG, e);
		}
	}
	/**
	 * Answers the ringing call through Common; errors are logged.
	 */
	private void AnswerCall() {
		try {
			Common.invokeAnswerCall(getApplicationContext());
		} catch (Exception e) {
			LogPrint.LogException( TAG, e);
		}
		}
	
	/**
	 * Registers an outgoing caller ID activity so stopAllOutgoingCallerID can finish it later.
	 */
	public static void addStoredpOutgoingActivty(
			Activity callerID_Outgoing, String mphonenumber) {
		try {
				StoredCallerID record = new StoredCallerID();
				record.storedactivity=callerID_Outgoing;
				record.phonenumber=mphonenumber;
				storedOutgoingCallerIDActivityList.add(record);
		} catch (Exception e) {
			LogPrint.LogException( TAG, e);
		}
	}
	/**
	 * Posts an otherwise empty notification with the missed-call icon and the default sound,
	 * lights and vibration, always under id 1 so each new one replaces the previous; returns that
	 * id.
	 */
	public static int PlaySound(Context context)
	{

		NotificationManager mgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification nt = new Notification();
		nt.icon = android.R.drawable.stat_notify_missed_call;
		nt.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE;
		int soundId = 1;
		mgr.notify(soundId, nt);
	return soundId;
	}
	/**
	 * Arms one wake-up alarm mReminderDuration from now that broadcasts the missed-call reminder
	 * action to this package only; with a 5-minute setting the alarm fires 300000 ms after it is
	 * armed.
	 */
	private void startReminderAlarm(Context context) {

            try {
            AlarmManager alarmservice = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                long minivalue = System.currentTimeMillis();

                minivalue = minivalue + this.mReminderDuration;
            if(0L == minivalue)
            {
            	LogPrint.LogOut(TAG,"Fail to find latest Value ");
                return;
            }

            Calendar testcal = Calendar.getInstance();
            testcal.setTimeInMillis(minivalue);
            int year  = testcal.get(Calendar.YEAR);
            int month = testcal.get(Calendar.MONTH);
            int day   =  testcal.get(Calendar.DAY_OF_MONTH);
            int hour = testcal.get(Calendar.HOUR_OF_DAY);
            int minute = testcal.get(Calendar.MINUTE);

            LogPrint.LogOut(TAG, " Got next event time : "+year+" , "+(month+1)+" , "+day+" : "+hour+" : "+minute);

            
            Intent intent = new Intent("com.rocketdial.pro.missedcallalarm");
            intent.setPackage(context.getPackageName());
            
            Bundle b = new Bundle();
            
            intent.putExtras(b);
            
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and
            // AlarmManager.set with the same PendingIntent replaces the pending alarm, so arming
            // again moves the reminder rather than adding another.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmservice.set(AlarmManager.RTC_WAKEUP,
                    minivalue, sender);
            } catch (Exception e) {
               LogPrint.LogException( TAG, e);
            }
       }
	/**
	 * Opens the CallEnd activity with the given dialog type; Call_End passes 1 to 4.
	 */
	private void call_callend_dialog(int callendparam) {
		Intent mintent = new Intent(self,CallEnd.class);
		  mintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
						| Intent.FLAG_ACTIVITY_NO_USER_ACTION
						| Intent.FLAG_ACTIVITY_NO_ANIMATION
						| Intent.FLAG_FROM_BACKGROUND
						) ;
	
		Bundle b = new Bundle();
		b.putInt("CALLEND_DIALOG_TYPE", callendparam);
		mintent.putExtras(b);
		self.startActivity(mintent);
	}
	/**
	 * Starts the RocketDial activity with BOOT_EXIT set to true; NEW_TASK lets the service start
	 * it.
	 */
	private void call_end_exit_dialer() {
		try{
		LogPrint.LogOut(TAG,
				"In call call_end_exit_dialer");
		Intent mintent = new Intent(self, RocketDial.class);
		mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_FROM_BACKGROUND);
		Bundle b = new Bundle();
		b.putBoolean(BOOT_EXIT, true);
		mintent.putExtras(b);
		
		self.startActivity(mintent);
		}
		catch(Exception e){
			LogPrint.LogException(TAG,	e);
		}
	}
	
	/**
	 * Sends command 12 back to this service, which starts the RocketDial activity 1000 ms later on
	 * the handler.
	 */
	private void call_end_goto_dialer() {
		try{
		LogPrint.LogOut(TAG,
				"In call call_end_goto_dialer");
		Intent mser= new Intent();
		Bundle b = new Bundle();
		b.putInt("COMMAND", 12);
		mser.putExtras(b);

        mser.setAction("custom.action.AreaCodeService");
        mser.setPackage(self.getPackageName());
        self.startService(mser);
		}
		catch(Exception e){
			LogPrint.LogException(TAG,	e);
		}
	}
	/**
	 * Brings up the home screen.
	 */
	private void call_end_goto_home() {
		LogPrint.LogOut(TAG,"In call call_end_goto_home");
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		self.startActivity(i);
	}
	/**
	 * Runs the configured call-end action for the session's call direction while the call-end
	 * switch is on. A cleared bshownCallEndForNextPhone suppresses exactly one run and is set back
	 * to true. Codes "2", "3", "4" and "7" open CallEnd types 1, 3, 2 and 4; "5" goes home; "6"
	 * reopens the dialer after a delay; "8" starts RocketDial with BOOT_EXIT; "1", null or other
	 * codes do nothing.
	 */
	private void Call_End(PhoneSession activesession) {
		try {
			LogPrint.LogOut(TAG,
					"In Call_End function .....");

			if (bparent_checkbox_enable_callendkey) {
				LogPrint.LogOut(TAG,
						"Call_End: AreaCodeService.bshownCallEndForNextPhone = "
						+ AreaCodeService.bshownCallEndForNextPhone);
				
				LogPrint.LogOut(TAG,
						"Call_End:AreaCodeService.mTESTVALUE = "+this.mTESTVALUE);
				if (AreaCodeService.bshownCallEndForNextPhone==false) {
					AreaCodeService.bshownCallEndForNextPhone = true;
					LogPrint.LogOut(TAG,
							"Call_End: false detected, set AreaCodeService.bshownCallEndForNextPhone = "
									+ AreaCodeService.bshownCallEndForNextPhone
									+ "  Ignore  CallEnd for this call");
					return;
				}

					
					LogPrint.LogOut(TAG, "In Call_End, bparent_checkbox_enable_callendkey is true");
					if(activesession.calltype==1){
						LogPrint.LogOut(TAG,"In Call_End,CALL_TYPE_INCOMING");
						if(mcallend_for_incoming_callskey!=null&&(mcallend_for_incoming_callskey==null||!mcallend_for_incoming_callskey.equals("1"))){
								if (mcallend_for_incoming_callskey!= null&&mcallend_for_incoming_callskey.equals("2")) {
									call_callend_dialog(1);
								}
								else if(mcallend_for_incoming_callskey!=null&&mcallend_for_incoming_callskey.equals("3")){
									call_callend_dialog(3);
								}
								else if(mcallend_for_incoming_callskey!=null&&mcallend_for_incoming_callskey.equals("4")){
									call_callend_dialog(2);
								}
								else if(mcallend_for_incoming_callskey!=null&&mcallend_for_incoming_callskey.equals("5")){
									call_end_goto_home();
								}
								else if(mcallend_for_incoming_callskey!=null&&mcallend_for_incoming_callskey.equals("6")){
									call_end_goto_dialer();
								}
								else if(mcallend_for_incoming_callskey!=null&&mcallend_for_incoming_callskey.equals("7")){
									call_callend_dialog(4);
								}
								else if(mcallend_for_incoming_callskey!=null&&mcallend_for_incoming_callskey.equals("8")){
									call_end_exit_dialer();

								}	
						}
					}
					else if(activesession.calltype==2){
						LogPrint.LogOut(TAG,"In Call_End,CALL_TYPE_OUTGOING");
						if(mcallend_for_outgoing_callskey==null){
							LogPrint.LogOut(TAG,"mcallend_for_outgoing_callskey is NULL");
						}
						else{
							LogPrint.LogOut(TAG,"mcallend_for_outgoing_callskey ="+mcallend_for_outgoing_callskey);
						}
						if(mcallend_for_outgoing_callskey!=null&&(mcallend_for_outgoing_callskey==null||!mcallend_for_outgoing_callskey.equals("1"))){
							if (mcallend_for_outgoing_callskey!= null&&mcallend_for_outgoing_callskey.equals("2")) {
								call_callend_dialog(1);
							}
							else if(mcallend_for_outgoing_callskey!=null&&mcallend_for_outgoing_callskey.equals("3")){
								call_callend_dialog(3);
							}
							else if(mcallend_for_outgoing_callskey!=null&&mcallend_for_outgoing_callskey.equals("4")){
								call_callend_dialog(2);
							}
							else if(mcallend_for_outgoing_callskey!=null&&mcallend_for_outgoing_callskey.equals("5")){
								call_end_goto_home();
							}
							else if(mcallend_for_outgoing_callskey!=null&&mcallend_for_outgoing_callskey.equals("6")){
								call_end_goto_dialer();
							}
							else if(mcallend_for_outgoing_callskey!=null&&mcallend_for_outgoing_callskey.equals("7")){
								call_callend_dialog(4);
				
							}
							else if(mcallend_for_outgoing_callskey!=null&&mcallend_for_outgoing_callskey.equals("8")){
								call_end_exit_dialer();
								
							}	
						}
					}
					else{
						LogPrint.LogOut(TAG,"In Call_End,Call Type unknow , calltype = "+ Listener_Outgoing.calltype);
					}
				
			}
		} catch (Exception e) {
			LogPrint.LogException( TAG, e);
			LogPrint.LogOut(TAG,e.toString() + e.getStackTrace()[0].getMethodName());
		}
	}
	/**
	 * Replaces the full outgoing overlay with a small pulsing icon that can be dragged; a tap
	 * during a call restores the full overlay, and a touch while the phone is idle removes the
	 * icon.
	 */
	public void showMiniConnectedCallerID(final Context context,PhoneSession session) {
        try {
        	LogPrint.LogOut(TAG,"showMiniConnectedCallerID: Start to show MiniConnected Caller ID ");
    		// The display is read through mWindowManager before the field is refetched below, so
    		// an earlier overlay must have set it.
    		@SuppressWarnings("deprecation")
    		Display display = mWindowManager.getDefaultDisplay();
    		final int width = display.getWidth();
              final  int height = display.getHeight();
              mMiniedPhoneSession =session;
              mMiniedPhoneSession.status_outgoingcallerid = STATE_SHOWING_MINI;
            LayoutInflater inflater = LayoutInflater.from(context);
            mMiniCallerIDView = (ImageView) inflater.inflate(
        			R.layout.mini_callerid_view, null);
             	// Fades from opaque to transparent over 3 s and back, repeating without end, so
             	// the icon pulses.
             	AlphaAnimation animationalpha =new AlphaAnimation(1,0);
		            animationalpha.setDuration(3000);
					animationalpha.setFillAfter(false);
					animationalpha.setRepeatCount(-1);
					animationalpha.setRepeatMode(Animation.REVERSE);
	            mMiniCallerIDView.setAnimation(animationalpha);
	            mMiniCallerIDView.startAnimation(animationalpha);
                LogPrint.LogOut(TAG,"showMiniConnectedCallerID: 2");
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        ,
                        PixelFormat.TRANSLUCENT);
                lp.x = width - mMiniCallerIDView.getWidth();
                // Placed a third of the way down: on a display 1920 pixels high, y is 640.
                lp.y = height / 3;
                LogPrint.LogOut(TAG,"width = "+width+"height = "+height);
                lp.gravity = Gravity.TOP | Gravity.LEFT;

                mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                  
                    if(mWindowManager != null){
                    GestureDetector gesturedetector = new GestureDetector(new GestureDetector.OnGestureListener() {
					
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						// Tap with a minimized session recorded: if a call is still active the
						// session's full overlay is rebuilt, then the icon is removed and the
						// minimized session cleared either way.
						if(mMiniedPhoneSession!=null){
						//if really in a phone call ,we may need to recover to a full callerid view
						if(Common.invoke_isIdle(context)!=true){
								recoverPhoneSessionConnectedCallerID(context,mMiniedPhoneSession);
						}
						if(mWindowManager != null && mMiniCallerIDView!=null){
								try{
									mMiniCallerIDView.setVisibility(View.GONE);
									mWindowManager.removeView(mMiniCallerIDView);
								}
								catch(Exception e2){
									LogPrint.LogException( TAG, e2);
								}
						}
						mMiniedPhoneSession=null;
					
						}
						return false;
					}
					
					@Override
					public void onShowPress(MotionEvent e) {
						
					}
					
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
						return false;
					}
					
					@Override
					public void onLongPress(MotionEvent e) {
						
					}
					
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							float velocityY) {
						return false;
					}
					
					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}
				});
				
                // Drags the icon by moving its window parameters and removes it on touch-down when
                // the phone is idle; every event is then passed to the gesture detector so taps
                // still reach onSingleTapUp.
                mMiniCallerIDView.setOnTouchListener(new View.OnTouchListener() {
                	private float mTouchStartY;
					private float mTouchStartX;
					long mLastTouchedTime;
					private float mCurrentLocationX;
					private float mCurrentLocationY;
					private int mStartwindowx;
					private int mStartwindowy;
					
					
					public boolean onTouch(View v, android.view.MotionEvent event) {
							final float x = event.getRawX();
							final float y = event.getRawY() - 25; // 25 is for status bar
							
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								if(Common.invoke_isIdle(context)){
								LogPrint.LogOut(TAG,"Common.invoke_isIdle(context) = true");
								try{
								  	mMiniCallerIDView.setVisibility(View.GONE);
									mWindowManager.removeView(mMiniCallerIDView);
									 }
								catch(Exception e){
									LogPrint.LogException( TAG, e);
								}
								}
								else{
									LogPrint.LogOut(TAG,"Common.invoke_isIdle(context) = false");
								}
								mTouchStartX = event.getRawX();
								mTouchStartY = event.getRawY();
								LogPrint.LogOut(TAG,
										"startX" + mTouchStartX
												+ "====startY" + mTouchStartY);
								mLastTouchedTime = System
										.currentTimeMillis();
								// Drag math: window start position plus the finger's raw
								// displacement. Starting at (1000, 640) and moving 30 px left and
								// 50 px down puts the icon at (970, 690).
								mStartwindowx =   lp.x;
								mStartwindowy =   lp.y;
								break;
							case MotionEvent.ACTION_MOVE:
								try {
								mCurrentLocationX = event.getRawX();
								mCurrentLocationY = event.getRawY();
								final float deltax = mCurrentLocationX - mTouchStartX;
								final float deltay = mCurrentLocationY - mTouchStartY;
								lp.x = (int) (mStartwindowx + deltax);
								lp.y = (int) (mStartwindowy + deltay);                             
								LogPrint.LogOut(TAG,
		                                  "ACTION_MOVE : mCurrentLocationX  = "+ mCurrentLocationX    + " mCurrentLocationY = "  +mCurrentLocationY);
							    LogPrint.LogOut(TAG,
								          "ACTION_MOVE : lp.x  = "+ lp.x    + " lp.y = "  +lp.y);
								if(mWindowManager != null)
			                        if(mMiniCallerIDView!=null)
			        					mWindowManager.updateViewLayout( mMiniCallerIDView,
			        							lp);
								} catch (Exception e) {
									LogPrint.LogException( TAG, e);
								  	mMiniCallerIDView.setVisibility(View.GONE);
								}
								break;
							case MotionEvent.ACTION_UP:
								break;
							}
							
							return gesturedetector.onTouchEvent(event);
						}
					});

                LogPrint.LogOut(TAG,"showMiniConnectedCallerID: Before Adding MiniView");
                try{
        			  	// The previous tracked overlay is removed and the icon becomes the tracked
        			  	// view, so stopOutogingCallerID_View and later adds remove it.
        			  	if(this.mCurrentShowingConnectedOutgoingView!=null){
        			  	mCurrentShowingConnectedOutgoingView.setVisibility(View.GONE);
        			  	mWindowManager.removeView(mCurrentShowingConnectedOutgoingView);
            			mCurrentShowingConnectedOutgoingView = null;
        			  	}
            			}
        			  		
            		catch(Exception e3){
            			LogPrint.LogException(	TAG,	e3);
            		}
                mCurrentShowingConnectedOutgoingView = mMiniCallerIDView;

                mWindowManager.addView( mMiniCallerIDView,lp);
                LogPrint.LogOut(TAG,
			          "showMiniConnectedCallerID: After Adding MiniView");
               
                }else
                  LogPrint.LogOut(TAG,
				          "showMiniConnectedCallerID: mWindowManager is NULL, ignore ");
                        } catch (Exception e) {
                LogPrint.LogException( TAG, e);
            }
	}
	/**
	 * Rebuilds a minimized session's overlay: refreshes its data, attaches it with recover set so
	 * the connected time carries over, and for the compact style brings the call screen forward.
	 * Null or finished sessions are left alone.
	 */
	protected void recoverPhoneSessionConnectedCallerID(Context context, PhoneSession storesession) {
		try {
			if (storesession == null) {
				return;
			} 
			if(storesession.isFinished){
				return;
			}
			LogPrint.LogOut(TAG,
					"reCoverPhoneSessionConnectedCallerID: storesession mCallConnctedTime = "+ storesession.mCallConnctedTime);
			prepareForCallerIDOutgoing_Viewway(context,storesession);
			startCallerIDOutgoing_Viewway(context,storesession,0, true);
			if(this.mOutgoingCallCallerIDStyle==3){
				Common.invokeshowCallScreen(context);
			}
			LogPrint.LogOut(TAG,
					"After reCoverPhoneSessionConnectedCallerID: starttime  = "+ CallerID_Outgoing_View.mstarttime);
		} catch (Exception e) {
			LogPrint.LogException( TAG, e);
			
		}
	}

	/**
	 * Detaches the tracked overlay if one is attached, and clears the reference whenever a window
	 * manager exists.
	 */
	public void removeActiveView() {
		try{
				if(mWindowManager!=null){
		  	if( mCurrentShowingConnectedOutgoingView!=null)
		  		mWindowManager.removeView( mCurrentShowingConnectedOutgoingView);
		  		mCurrentShowingConnectedOutgoingView = null;
		  	LogPrint.LogOut(TAG,
			          "Currnet Showing View is removed Successfully ");
				}
		}
		catch(Exception e){
			LogPrint.LogException(TAG,e);
		}
	}
	/**
	 * The view-mode dialog is created once and reused; a ring while it is showing updates its
	 * content instead of showing it again.
	 */
	private void showViewModeIncomingCallerID(String name,String incoming_number,String OrgStr,String location_Str,String notes) {

		if (mIncomingdialog == null) {
			mIncomingdialog = new ShowIncomingCallerID_View(self,false);

		}
		if (!mIncomingdialog.isShowing()) {
			
			LogPrint.LogOut(TAG,
					"showViewModeIncomingCallerID, start to show ");
			
			mIncomingdialog.show(name,incoming_number, location_Str, OrgStr, notes);
		} else {
			LogPrint.LogOut(TAG,
					"showViewModeIncomingCallerID, start to Update ");
			
			mIncomingdialog.update(name,incoming_number,location_Str, OrgStr, notes);
		}

	
		
	}	
	/**
	 * Hides the view-mode dialog only when it exists and is showing.
	 */
	private void stopViewModeIncomingCallerID() {
		if (mIncomingdialog!=null&&mIncomingdialog.isShowing()) {
			 
			mIncomingdialog.hide();
		}
	}		

}

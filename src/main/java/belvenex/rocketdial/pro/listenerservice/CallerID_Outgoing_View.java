/*
 * Builds and runs a caller-ID overlay for a call, shown full screen or as a draggable card.
 * doCreate reads preferences and the extras of the static mintent into static caller fields,
 * inflates one of four layouts chosen by style, and has doFill fill in the name, number, company,
 * location, notes and photo and wire the buttons. A one-second Timer posts refresh messages to a
 * Handler, which shows the dialing text or, once connected, the elapsed mm:ss. doPause, doDestroy
 * and the dismiss methods all go through doCleanUp, which cancels the timer, quits the worker
 * thread, releases the proximity wake lock and recycles bitmaps.
 */
package belvenex.rocketdial.pro.listenerservice;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.LicenseManager;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.PhoneSession;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.notes.NoteEditor;
import belvenex.rocketdial.pro.notes.NoteEditor_Dialog;
import belvenex.rocketdial.pro.notes.NotePad;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts a single inflated child, selfview, and gives it this group's measured size and bounds.
 * Caller data lives in static fields so the static cleanup, timer and notes-refresh methods can
 * reach the newest instance's state. Each doCreate overwrites those fields.
 */
public class CallerID_Outgoing_View extends ViewGroup {
	protected static final String TAG = "CallerID_Outgoing_View";
	/**
	 * Message string that the timer tasks post and that handleMessage recognizes as the request to
	 * redraw the dialing or elapsed-time label.
	 */
	private static final String MESSAGE_REFRESH_DIAL_STATUS = "MESSAGE_REFRESH_CONNECTED_TIME";
	public static WindowManager windowmanager;
	/**
	 * Set to the newest instance in doCreate and cleared after the overlay is removed. The dismiss
	 * paths check it for null so they remove the view at most once.
	 */
	public static View self;
	protected static final String MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED = "MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED";

	public static final int STATE_DIALING = 0;
	public static final int STATE_CONNECTED = 1;

	protected static final String TABID_HISTORY = "TABID_HISTORY";
	protected static final String TABID_PROFILE = "TABID_PROFILE";
	private boolean bIncoming;
	
	private Context mContext;
	private Context mLanguageContext;
	/**
	 * Cleared in doCleanUp together with mUIthreadHandler, so any reference obtained before
	 * cleanup goes stale.
	 */
	private static Handler mHandler;
	/**
	 * Shared by all instances. doCreate starts it only when it is null, and doCleanUp quits it and
	 * nulls it so the next doCreate starts a fresh one.
	 */
	private static HandlerThread handlerThread;

	/**
	 * Text last put into the status label: the localized dialing, incoming or connected string, or
	 * an mm:ss duration.
	 */
	private static String mStrshown;
	private static String mphonenumber;
	private static int mcontactid;
	/**
	 * Formatted number from the intent extras. The sentinel codes -1, -2 and -3 are replaced by
	 * localized text in InitContactInfoCard.
	 */
	private static String strnumbershown;
	private static String Organization_out;
	/**
	 * Photo bitmap from the contact database or the default-photo file. doCleanUp recycles it, so
	 * no view may keep drawing it after cleanup.
	 */
	private static Bitmap mbitmap_for_caller;
	private static int mPhotoid;
	private static String mHDPicURIStr;
	/**
	 * Result of the last initializePhotoBitmap call. It is true only when a local file behind
	 * mHDPicURI exists on mounted storage.
	 */
	private static boolean bShouldUseHDPhoto;
	private static Uri mHDPicURI;
	private static String mdisplayname;
	private static String location_Str;
	private static ImageView mcaller_id_picture;
	private static ImageView mcontactbadge_picture;
	private static Bitmap mThumbNailPhoto;
	/**
	 * Static so one lock serves every instance. initProxiSensor acquires it if not held, and
	 * doCleanUp releases it.
	 */
	private static PowerManager.WakeLock mProximityWakeLock;
	/**
	 * Created in doCreate on the thread that runs doCreate. While it is null, as it is after
	 * doCleanUp, SendMessageToUIThread drops messages silently.
	 */
	public static Handler mUIthreadHandler;
	/**
	 * STATE_DIALING or STATE_CONNECTED. It decides whether a refresh shows the dialing text or the
	 * elapsed time.
	 */
	private static int mState;
	private static String mLocalizedStrDialing;
	private static String mLocalizedStrConnected;
	private String mLocalizedStrIncoming;
	private static TextView callerid_fs_outgoing_dialingstate;
	/**
	 * True when the extras mark this as a connected call. InitDialingStatusBar reads it for the
	 * first label text, and doCreate resets it to false after starting the counter.
	 */
	private boolean bConnectedCallerID = false;
	private static TextView mcallerid_notes;
	/**
	 * Read by handleMessage. Once true, the next timer tick cancels the timer instead of
	 * redrawing.
	 */
	public boolean isFinishing = false;
	

	/**
	 * Initial timer and task instances. doCleanUp cancels and nulls both, and initcountingdown
	 * replaces them with a fresh pair that is actually scheduled.
	 */
	private static Timer mTimer = new Timer();

	private static TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			LogPrint.LogOut(TAG, "Start to Refresh Connected Time ");
			SendMessageToUIThread(MESSAGE_REFRESH_DIAL_STATUS);
		}
	};
	/**
	 * Epoch milliseconds when the call connected. 0 means unknown, in which case the label shows
	 * the localized connected text instead of a duration.
	 */
	public static long mstarttime =0;
	private SimpleDateFormat sfd;
	/**
	 * Note text shown under the caller details. refreshNotesLine redraws it after this static is
	 * updated.
	 */
	public static String mStoredNotes=null;
	protected boolean bWiredHeadSetOff;
	/**
	 * The notes dialog opened by doNotes. doCleanUp calls doExit and dismiss on it so it does not
	 * outlive the overlay.
	 */
	protected static NoteEditor_Dialog mNotedialog;
	private static boolean mPaused = false;
	private HorizontalScrollView callerid_fs_outgoing_bottombarbuttonlist;

	// buttons
	private ImageButton endcall_button;
	private ImageButton mcaller_id_fs_picture_delete_img_button;
	private ImageButton callerid_fs_outgoing_decline_button;
	private ImageButton callerid_fs_outgoing_view_contactlist;
	private ImageButton mcallerid_fs_outgoing_bottom_dialbar;
	private ImageButton mcallerid_fs_outgoing_bottom_mutemic;
	private ImageButton mcallerid_fs_outgoing_bottom_notes;
	private ImageButton mcallerid_fs_outgoing_bottom_speaker;
	private ImageButton mcallerid_fs_outgoing_bottom_headset;	
	private ImageButton callerid_fs_outgoing_view_contact;
	private ImageButton callerid_fs_outgoing_send_text_message;
	private ImageButton callerid_fs_outgoing_viewmap;
	private ImageButton callerid_fs_outgoing_view_calendar;
	private ImageButton callerid_fs_outgoing_morebutton;
	private ImageButton callerid_fs_outgoing_view_reminder_notes;
	private ImageButton callerid_fs_outgoing_quite_rocket_callerid;
	private ImageButton callerid_fs_outgoing_goto_home;
	/**
	 * True when the extras ask for a preview. Sample caller data is then shown, the buttons do
	 * nothing, and dismissal removes the view through windowmanager directly.
	 */
	private boolean previewmode;
	/**
	 * Set by initializePhotoBitmap when the API 16+ database decode returns a bitmap.
	 * refreshPhotoOnImage then shows that bitmap full screen instead of applying mActionWithoutHD.
	 */
	private static boolean isJellyBeanphotofound = false;
	/**
	 * Assigned only here in the shown code.
	 */
	protected int bhdphotostatus = 2;
	// UI
	private ViewGroup mcallerid_contactinfo;
	private TextView mcallerid_callername;
	private TextView mcallerid_callercompany;
	private TextView mcallerid_areacodelocation;
	private TextView mcallerid_callerphonenumber;
	private static ImageView caller_id_fs_picture_small_frame;
	private View selfview;
	private PowerManager pm;
	private boolean mshow_location_foroutgoing;
	protected Contact mContactForView;
	private Handler handler_DB;
	private boolean bAlwaysUseDefaultPhoto;
	/**
	 * Sentinel strings compared against strnumbershown to pick localized replacement text instead
	 * of showing the raw code.
	 */
	public static final String PRIVATE_NUMBER = "-2";
	public static final String PAYPHONE_NUMBER = "-3";
	public static final String UNKNOWN_NUMBER = "-1";
	/**
	 * Layout choice read from preferences: 0, 1 and 2 inflate full-screen layouts and 3 inflates
	 * the draggable card. Style 2 also wires the extra decline button, and style 3 enables
	 * dragging.
	 */
	private int mStyle =0;
	private int mCallerNameTextSize;
	private int mCallerPhoneNumberTextSize;
	/**
	 * When false, touches on the overlay are not passed to the gesture detector, so a double tap
	 * does not leave the overlay.
	 */
	private boolean bcheck_doubletap_to_exit=true;
	protected View callerid_fs_outgoing_seperator;


	/**
	 * Like the other constructors, this one does all its setup in doCreate. Statics are therefore
	 * overwritten as soon as the view is constructed.
	 */
	public CallerID_Outgoing_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		doCreate(context);
	}

	public CallerID_Outgoing_View(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		doCreate(context);
	}

	public CallerID_Outgoing_View(Context context) {
		super(context);
		doCreate(context);
	}

	/**
	 * Unlike doDestroy, this keeps mstarttime, so dismissitself(true) can still copy the connect
	 * time into the phone session for the mini view.
	 */
	protected static void doPause() {
		try {
			mPaused = true;
			doCleanUp();
			System.gc();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
	/**
	 * Resets mstarttime to 0, so any later overlay that is not recovering starts without a connect
	 * time unless the phone session supplies one.
	 */
	protected static void doDestroy() {
		try {
			LogPrint.LogOut(TAG, "CallerID_OutoogingView doDestroy");
			mPaused = false;
			mstarttime =0;
			doCleanUp();
			System.gc();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Tears down shared static resources. Every step null-checks first, so repeated calls, such as
	 * endCall running doDestroy and then dismissAll running it again, only repeat the resets.
	 */
	private static void doCleanUp() {
		try {
			LogPrint.LogOut(TAG,
					"doCleanUp: Start Clean Up ");
			// Cancelling and nulling the task and the timer stops the ticks that would post
			// refreshes to a view being torn down.
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		try{
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}

		// Quitting the looper stops the database worker thread, and nulling it makes the next
		// doCreate start a new one.
		if (handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
		}

		// Once these are null, pending timer ticks and SendMessageToUIThread calls are dropped
		// instead of reaching a stale handler.
		mUIthreadHandler = null;
		
		mHandler=null;

		LogPrint.LogOut(TAG,
				"doCleanUp: Start to Release mProximityWakeLock");
		// Released only if held, because releasing an unheld wake lock throws.
		if (mProximityWakeLock != null && mProximityWakeLock.isHeld()) {
			LogPrint.LogOut(TAG,
					"doCleanUp: mProximityWakeLock released !! ");
			mProximityWakeLock.release();
		} else {
			LogPrint.LogOut(TAG,
					"doCleanUp: mProximityWakeLock NOT HOLD !! ");
		}

		// doExit runs before dismiss so the note editor can finish its own work before its window
		// closes.
		if (mNotedialog != null) {
			mNotedialog.doExit();
			mNotedialog.dismiss();
			mNotedialog =null;
		}
		// Resets the overlay window to the full-screen, translucent, non-focusable parameters
		// built from W, H, TYPE, FLAG and FORMAT below.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(W, H, TYPE, FLAG, FORMAT);
		if (self != null) {
			windowmanager.updateViewLayout(self, lp);
		}
		
		// The image views switch to the bundled default drawable before the bitmaps below are
		// recycled, so no view is left drawing a recycled bitmap.
		if(caller_id_fs_picture_small_frame!=null){
			caller_id_fs_picture_small_frame.setImageResource(R.drawable.callerdefault);
			caller_id_fs_picture_small_frame.setVisibility(View.INVISIBLE);
		}
		if(mcaller_id_picture!=null){
			mcaller_id_picture.setImageResource(R.drawable.callerdefault);
			mcaller_id_picture.setVisibility(View.INVISIBLE);
		}
		if (mbitmap_for_caller != null && !mbitmap_for_caller.isRecycled()) {
			mbitmap_for_caller.recycle();
			mbitmap_for_caller = null;
		}
		
		if (mThumbNailPhoto != null && !mThumbNailPhoto.isRecycled()) {
			mThumbNailPhoto.recycle();
			mThumbNailPhoto = null;
		}

	}

	
	/**
	 * Window parameters for the overlay: full screen, a phone-type window that takes no focus and
	 * shows above the keyguard while dismissing it.
	 */
	private static final int W = WindowManager.LayoutParams.MATCH_PARENT;
	private static final int H = WindowManager.LayoutParams.MATCH_PARENT;
	private static final int FORMAT = PixelFormat.TRANSLUCENT;// 透明
	private static final int TYPE = WindowManager.LayoutParams.TYPE_PHONE;
	private static final int FLAG = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE// 不获取焦点
			| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
			| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
	/**
	 * SDK level copied from Build.VERSION.SDK_INT in doCreate. At 16 or above the dialing or
	 * elapsed-time label is hidden.
	 */
	private int mversioncode = 0;

	/**
	 * Order matters in one place: initActionMenuButton looks up the bottom bar, whose height the
	 * drag listener set up in InitContactInfoCard uses. All steps need selfview and mResource from
	 * doCreate.
	 */
	private void doFill() {
		try {
			initActionMenuButton();
			InitcallerIDPicture();
	
			initEndCallbar();
			InitContactInfoCard();
			InitDialingStatusBar();
		
			InitExitButton();
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	/**
	 * The close button leaves the overlay completely, with no mini view, and then brings up the
	 * system call screen.
	 */
	private void InitExitButton() {
		mcaller_id_fs_picture_delete_img_button = (ImageButton) selfview.findViewById(R.id.caller_id_fs_picture_delete_img_button);
		if(mcaller_id_fs_picture_delete_img_button!=null){
			mcaller_id_fs_picture_delete_img_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean showMiniView=false;
					// dismissitself(false) starts the one-second fade, while dismissAll removes
					// the overlay and runs cleanup at once without waiting for the fade.
					CallerID_Outgoing_View.this.dismissitself(showMiniView);
					CallerID_Outgoing_View.this.dismissAll();
					Common.invokeshowCallScreen(mContext);
					
				}
			});
		}
		
	}
	/**
	 * Sets the status label's first text and its visibility. Later timer refreshes change only the
	 * text, and only on SDK levels below 16.
	 */
	private void InitDialingStatusBar() {
		try{
		LogPrint.LogOut(TAG, "InitDialingStatusBar");
		callerid_fs_outgoing_dialingstate = (TextView) selfview
				.findViewById(R.id.callerid_fs_outgoing_dialingstate);
		// mResource must already be built by initApplicationLocale in doCreate, otherwise these
		// lookups throw and the catch below skips the rest.
		mLocalizedStrDialing=mResource.getString(R.string.phone_dialing);
		mLocalizedStrConnected=mResource.getString(R.string.phone_connected);
		mLocalizedStrIncoming=mResource.getString(R.string.phone_incoming);
		if (callerid_fs_outgoing_dialingstate != null) {
			// A connected caller ID starts with the incoming text until the first timer tick, one
			// second later, replaces it with mm:ss.
			if(bConnectedCallerID){
				mStrshown=mLocalizedStrIncoming;
			}else{
				mStrshown=mLocalizedStrDialing;
			}
			callerid_fs_outgoing_dialingstate.setText(mStrshown);
		}
		// Example: on SDK 16 the label is set to GONE here and handleMessage keeps it GONE. On SDK
		// 15 it stays visible and shows the counting text.
		if(mversioncode >=16){
			LogPrint.LogOut(TAG, "This is Jelly Bean, stop showing Connected area");
			if(callerid_fs_outgoing_dialingstate.getVisibility()!=View.GONE){
				callerid_fs_outgoing_dialingstate.setVisibility(View.GONE);
			}
		}else{
			if(callerid_fs_outgoing_dialingstate.getVisibility()!=View.VISIBLE){
				callerid_fs_outgoing_dialingstate.setVisibility(View.VISIBLE);
			}
		}
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	/**
	 * Fills the name, number, company, notes and location lines from the static caller fields,
	 * choosing which line shows which value by what is null.
	 */
	private void InitContactInfoCard() {
		
		try{
		LogPrint.LogOut(TAG, "InitContactInfoCard");

		mcallerid_contactinfo = (ViewGroup) selfview
				.findViewById(R.id.callerid_fs_outgoing_contactinfo);
		if(mcallerid_contactinfo ==null){
			LogPrint.LogOut(TAG, "mcallerid_contactinfo is NULL");
		}
		// Dragging applies only to style 3, the card layout that is moved by repositioning the
		// service's window.
		if(mcallerid_contactinfo!=null && mStyle==3){
			 initDragTouchListener();
		}

		mcallerid_areacodelocation = (TextView) selfview
				.findViewById(R.id.callerid_fs_outgoing_areacodelocation);
		
		mcallerid_callercompany = (TextView) selfview
				.findViewById(R.id.callerid_fs_outgoing_callercompany);
		if(mcallerid_callercompany ==null){
			LogPrint.LogOut(TAG, "mcallerid_callercompany is NULL");
		}
		mcallerid_callerphonenumber = (TextView) selfview
				.findViewById(R.id.callerid_fs_outgoing_callerphonenumber);
		if(mcallerid_callerphonenumber ==null){
			LogPrint.LogOut(TAG, "mcallerid_callerphonenumber is NULL");
		}

		mcallerid_callername = (TextView) selfview
				.findViewById(R.id.callerid_fs_outgoing_callername);
		if(mcallerid_callername ==null){
			LogPrint.LogOut(TAG, "mcallerid_callername is NULL");
		}
		// Converts the sentinel codes into display text. Example: "-2" becomes the hidden-number
		// string, while "-1" and "-3" both become the unknown-source string.
		if(strnumbershown!=null && strnumbershown.equals(PAYPHONE_NUMBER)){
			strnumbershown=mResource.getString(R.string.unknownsourcenumber);
		}
		else if(strnumbershown!=null && strnumbershown.equals(PRIVATE_NUMBER)){
			strnumbershown=mResource.getString(R.string.hiddennumber);
		}
		else if(strnumbershown!=null && strnumbershown.equals(UNKNOWN_NUMBER)){
			strnumbershown=mResource.getString(R.string.unknownsourcenumber);
		}
		
		
		mcallerid_contactinfo.setVisibility(View.VISIBLE);
		if (mcallerid_callername != null) {
			mcallerid_callername.setVisibility(View.VISIBLE);
			mcallerid_callername.setTextSize(mCallerNameTextSize);
			mcallerid_callername.setTextColor(Color.WHITE);
		}

		// With a name known, the name line shows the name and the number line prefers the
		// formatted number, falls back to the raw number, and hides if both are null.
		if (mdisplayname != null) {
			LogPrint.LogOut(TAG, "mdisplayname = " + mdisplayname);
			if (mcallerid_callername != null) {
				mcallerid_callername.setText(mdisplayname);
			}
			
			if (mcallerid_callerphonenumber != null) {
				if (strnumbershown != null) {
					LogPrint.LogOut(TAG, "strnumbershown = "
							+ strnumbershown);
					mcallerid_callerphonenumber.setVisibility(View.VISIBLE);
					mcallerid_callerphonenumber.setText(strnumbershown);
					mcallerid_callerphonenumber.setTextSize(mCallerPhoneNumberTextSize);
					mcallerid_callerphonenumber.setTextColor(Color.WHITE);
				} else {
					LogPrint.LogOut(TAG, "strnumbershown is null ");
					if (mphonenumber != null) {
						LogPrint.LogOut(TAG, "mphonenumber = "
								+ mphonenumber);
						mcallerid_callerphonenumber.setVisibility(View.VISIBLE);
						mcallerid_callerphonenumber.setText(mphonenumber);
						mcallerid_callerphonenumber.setTextColor(Color.WHITE);
					} else {
						LogPrint.LogOut(TAG, "mphonenumber is NULL ");
						mcallerid_callerphonenumber.setVisibility(View.GONE);
					}
				}

			}
		} else {
			LogPrint.LogOut(TAG, "mdisplayname is NULL");

			// Without a name, the formatted number takes the name line, and the number line says
			// unknown contact when a raw number exists.
			if (strnumbershown != null) {
				LogPrint.LogOut(TAG, "strnumbershown = "
						+ strnumbershown);

				if (mcallerid_callername != null) {
					mcallerid_callername.setVisibility(View.VISIBLE);
					mcallerid_callername.setText(strnumbershown);
				}

				if (mphonenumber != null) {
					LogPrint.LogOut(TAG, "mphonenumber = "
							+ mphonenumber);
					if (mcallerid_callerphonenumber != null) {
						mcallerid_callerphonenumber
								.setText(mResource.getString(R.string.unknowncontact));
					}

				} else {
					if (mcallerid_callerphonenumber != null) {

						mcallerid_callerphonenumber.setVisibility(View.VISIBLE);
					}

				}

			} else {
				LogPrint.LogOut(TAG, "strnumbershown is NULL");

				if (mcallerid_callerphonenumber != null) {
					if (mphonenumber != null) {
						LogPrint.LogOut(TAG, "mphonenumber = "
								+ mphonenumber);
						mcallerid_callerphonenumber.setText(mphonenumber);
						mcallerid_callerphonenumber.setVisibility(View.VISIBLE);
					} else {
						mcallerid_callerphonenumber.setVisibility(View.GONE);
					}

				}
			}
		}

		// An empty organization string is treated the same as null, so the company line is hidden
		// rather than shown blank.
		if (Organization_out == null || Organization_out.equals("")) {
			mcallerid_callercompany.setVisibility(View.GONE);
		} else {
			mcallerid_callercompany.setText(Organization_out);
			mcallerid_callercompany.setVisibility(View.VISIBLE);

		}

		mcallerid_notes = (TextView) selfview.findViewById(R.id.callerid_fs_outgoing_notes);
		// Here any non-null note, including an empty one, shows the line. refreshNotesLine hides
		// empty notes instead.
		if (mStoredNotes != null ) {
			 mcallerid_notes.setText(mStoredNotes);
			 mcallerid_notes.setTextColor(Color.WHITE);
			 mcallerid_notes.setBackgroundColor(Color.parseColor("#5083c3ff"));
			 mcallerid_notes.setVisibility(View.VISIBLE);
		} else {
			mcallerid_notes.setVisibility(View.GONE);
		}
		
		// The location line needs both the preference and a non-empty location string. For
		// example, the preference on with location_Str "" still hides it.
		if (!mshow_location_foroutgoing) {
			mcallerid_areacodelocation.setVisibility(View.GONE);
		}else{
			if (location_Str == null || location_Str.equals("")) {
				mcallerid_areacodelocation.setVisibility(View.GONE);
			} else {
				mcallerid_areacodelocation.setText(location_Str);
				mcallerid_areacodelocation.setVisibility(View.VISIBLE);
				mcallerid_areacodelocation.setTextColor(Color.WHITE);
			}
		}
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	 /**
	  * Lets the user drag the card by moving the service's window. On release, the final position
	  * is saved to preferences under the OUTGOING_CALLERID_ORIG_POPDIALG keys.
	  */
	 public void initDragTouchListener()
	    {
	         final float density = mContext.getResources().getDisplayMetrics().density;
	         mcallerid_contactinfo.setOnTouchListener(new OnTouchListener()
	         {
	              private float mTouchStartX;
	              private float mTouchStartY;
	              public boolean onTouch(View v, MotionEvent event)
	              {
	            	  try
	            	  {
	                   float  x = event.getRawX();
	                   // Shifts the raw screen Y up by 25 dp. Example: density 2.0 and raw Y 600
	                   // give y = 550.
	                   float  y = event.getRawY() - (int) (25 * density);
	                    LogPrint.LogOut("currP", "currX"+ x + "====currY" + y);
	                    
	                   switch (event.getAction()) 
	                   {                
	                        case MotionEvent.ACTION_DOWN:
	                             // getX/getY are relative to the card, so subtracting them from
	                             // raw coordinates later gives the card's top-left on screen
	                             // instead of the finger position.
	                             mTouchStartX = event.getX();
	                             mTouchStartY = event.getY();
	                             LogPrint.LogOut("startP","startX"+ mTouchStartX + "====startY"+ mTouchStartY);
	                             break;   
	                        case MotionEvent.ACTION_MOVE :
	                        	 // Example: raw X 300 with a touch-down offset of 40 gives xnew =
	                        	 // 260. y = 550 with an offset of 40 gives ynew = 510.
	                        	 int xnew =(int) (x - mTouchStartX);//横向位移量
	                        	 int ynew =(int) (y -mTouchStartY);//纵向位移量
	                             // The bottom bar's height is subtracted before moving the window.
	                             // With a 120-pixel bar and ynew 510, the window moves to Y 390.
	                             AreaCodeService.refreshCurrentOutgoingViewLocation(xnew, ynew-callerid_fs_outgoing_bottombarbuttonlist.getHeight());                            
	                             break; 
	                        case MotionEvent.ACTION_UP:                
	                              xnew =(int) (x - mTouchStartX);
	                             ynew =(int) (y -mTouchStartY);
	                             AreaCodeService. refreshCurrentOutgoingViewLocation(xnew, ynew-callerid_fs_outgoing_bottombarbuttonlist.getHeight());                              

	                             //对于个性化定制，选择新的position and save settings
	                             mTouchStartY = mTouchStartX = 0;
	                           //Now let's read the settings, if null,try to get a new instance and set to static 
	          	               if (AreaCodeService.msettings == null && AreaCodeService.self!=null) {
	          			            		AreaCodeService.msettings = PreferenceManager.getDefaultSharedPreferences(AreaCodeService.self);
	          	                }
	          	               if(AreaCodeService.msettings!=null){
	          	            	   SharedPreferences.Editor edit_settings = AreaCodeService.msettings.edit();
	          		               edit_settings.putInt("OUTGOING_CALLERID_ORIG_POPDIALG_X", xnew);
	          		               edit_settings.putInt("OUTGOING_CALLERID_ORIG_POPDIALG_Y", ynew);
	          		               edit_settings.commit();
	          		               
	          	            	   LogPrint.LogOut(TAG, "Location saved, X=" + xnew +" Y= " + ynew);
	          	               }
	                             
	                             break;
	                   } 
	                  
	                   // Returning true keeps the following move and up events coming to this
	                   // listener. If anything throws, false is returned.
	                   return true;
	            	  }catch(Exception e){
	            		  LogPrint.LogException(TAG, e);
	            		  return false;
	            	  }
	              }             
	         });
	     }
	/**
	 * Sets up double-tap-to-exit on the whole overlay and then picks the photo path: a database or
	 * HD photo for a known contact, otherwise the default photo.
	 */
	private void InitcallerIDPicture() {
		LogPrint.LogOut(TAG, "InitcallerIDPicture");
		try{

		final GestureDetector mGestureDetector = new GestureDetector(mContext,
				new GestureDetector.OnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						LogPrint.LogOut(TAG, "onDown detected ");

						// onDown must return true so the detector reports the down as handled.
						// That makes the touch listener return true, and later events of the
						// gesture keep arriving.
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						LogPrint.LogOut(TAG, "onFling detected ");
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						LogPrint.LogOut(TAG, "onLongPress detected ");

					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						LogPrint.LogOut(TAG, "onScroll detected ");
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {
						LogPrint.LogOut(TAG, "onShowPress detected ");

					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						LogPrint.LogOut(TAG, "onSingleTapUp detected ");
						return false;
					}
				});

		mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				LogPrint.LogOut(TAG, "onDoubleTap detected ");
				return false;
			}

			// onDoubleTapEvent fires for each event inside the second tap (down, moves, up), so
			// this can run more than once. Repeats see bIsexting set and go straight to
			// dorealdismiss.
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				try{
				LogPrint.LogOut(TAG, "onDoubleTapEvent detected ");
				boolean showMiniView = false;
				dismissitself(showMiniView);
				dismissAll();
				Common.invokeshowCallScreen(mContext);
				}catch(Exception e2){
					LogPrint.LogException(TAG, e2);
				}
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				LogPrint.LogOut(TAG, "onSingleTapConfirmed detected ");
				return false;
			}

		});

		mcaller_id_picture = (ImageView) selfview
				.findViewById(R.id.callerid_fs_outgoing_picture);
		if (mcaller_id_picture != null) {
			mcaller_id_picture.setLongClickable(false);

		}

		// The detector only sees touches when the double-tap preference is on. Otherwise the
		// listener returns false and the touch falls through.
		selfview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(bcheck_doubletap_to_exit){
					return mGestureDetector.onTouchEvent(event);
				}
				else
					return false;
				
			}
		});

		// A contact id above 0 means a stored contact. initializePhotoBitmap must run first
		// because it sets bShouldUseHDPhoto, mbitmap_for_caller and isJellyBeanphotofound, which
		// refreshPhotoOnImage reads.
		if ( mcontactid>0  && !bAlwaysUseDefaultPhoto) {
			LogPrint.LogOut(TAG, "mContact is not NULL ");
			initializePhotoBitmap(mContext);
			refreshPhotoOnImage();

		} else {
			LogPrint.LogOut(TAG, "contact not  found ");
			setDefaultPhoto();
		}
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}

	}
	/**
	 * Chooses how to show the photo, checking the branches in this order: forced default, HD file,
	 * API 16+ database photo, other database photo through mActionWithoutHD, and finally the
	 * default.
	 */
	private void refreshPhotoOnImage() {
		try{
		 caller_id_fs_picture_small_frame = (ImageView) selfview
				.findViewById(R.id.caller_id_fs_picture_small_frame);
		if(caller_id_fs_picture_small_frame!=null){
			caller_id_fs_picture_small_frame.setVisibility(View.GONE);
		}
		LogPrint.LogOut(TAG, "In function refreshPhotoOnImage");
		// && binds tighter than ||, so this reads as forced default OR (no HD URI AND no bitmap).
		if (bAlwaysUseDefaultPhoto || mHDPicURI==null && mbitmap_for_caller==null) {
			LogPrint.LogOut(TAG, "refreshPhotoOnImage: Using Default Photo");
			setDefaultPhoto();
		}else if ((!bAlwaysUseDefaultPhoto) && bShouldUseHDPhoto && mHDPicURI!=null){
			LogPrint.LogOut(TAG, "refreshPhotoOnImage: Using HD Photo ");
			if(mcaller_id_picture!=null){
				mcaller_id_picture.setVisibility(View.VISIBLE);
				mcaller_id_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			try{
				// Caps the decoded thumbnail at 800, so a large HD file is scaled down before it
				// fills the full-screen view with center crop. Decode errors and out-of-memory
				// fall back to the default photo.
				int maxsize = 800;
				if(mHDPicURI!=null){
					mThumbNailPhoto=ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(mContext, mHDPicURI, maxsize, false);
				}
				if(mThumbNailPhoto!=null){
					if(mcaller_id_picture!=null){
						mcaller_id_picture.setImageBitmap(mThumbNailPhoto);
					}
				}

			}catch(Exception e){
				setDefaultPhoto();
			}catch(OutOfMemoryError e2){
				setDefaultPhoto();
			}
		}else if ((!bAlwaysUseDefaultPhoto) && !bShouldUseHDPhoto && mbitmap_for_caller!=null && isJellyBeanphotofound && mcaller_id_picture!=null){
			LogPrint.LogOut(TAG, "refreshPhotoOnImage: Using HD Photo ");
			try{
				mcaller_id_picture.setVisibility(View.VISIBLE);
				mcaller_id_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mcaller_id_picture.setImageBitmap(mbitmap_for_caller);


			}
			catch(Exception e){
				setDefaultPhoto();
			}catch(OutOfMemoryError e2){
				setDefaultPhoto();
			}
		}
		else if ((!bAlwaysUseDefaultPhoto) && !bShouldUseHDPhoto && mbitmap_for_caller!=null && !isJellyBeanphotofound){
		LogPrint.LogOut(TAG, "refreshPhotoOnImage: Using Google Photo ");

		int actaionid = mActionWithoutHD;
	
		switch(actaionid){
		case ACTION_WIHOUT_HD_USE_DEFAULT:
			setDefaultPhoto();
			break;
		// Small-frame mode hides the full-screen view, puts the default drawable behind the whole
		// overlay and shows the bitmap in the small frame at full opacity.
		case ACTION_WIHOUT_HD_USE_SMALL_FRAME:
			if(mcaller_id_picture!=null){
				mcaller_id_picture.setVisibility(View.INVISIBLE);
			}
			selfview.setBackgroundResource(R.drawable.callerdefault);
			if(caller_id_fs_picture_small_frame!=null){
				caller_id_fs_picture_small_frame.setVisibility(View.VISIBLE);
			}

			
			try {
				caller_id_fs_picture_small_frame.setImageBitmap(mbitmap_for_caller);
				caller_id_fs_picture_small_frame.setAlpha(0xff);
			} catch (Exception e2) {
				LogPrint.LogException(TAG, e2);
			}catch(OutOfMemoryError e3){
				
			}
			break;
		// Full-screen mode stretches the database photo with center crop. If setting it fails, the
		// default photo is used instead.
		case ACTION_WIHOUT_HD_USE_FULLSCREEN_FRAME:
			if(mcaller_id_picture!=null){
				mcaller_id_picture.setVisibility(View.VISIBLE);
				mcaller_id_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
				try{
					mcaller_id_picture.setImageBitmap(mbitmap_for_caller);
				}catch(Exception e){
					setDefaultPhoto();
				}catch(OutOfMemoryError e2){
					setDefaultPhoto();
				}
			}
			break;
		default:
			break;
		}
	}else{
		LogPrint.LogOut(TAG, "refreshPhotoOnImage:Default:  Using Default Photo ");
		setDefaultPhoto();
	}
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	/**
	 * Shows a user-supplied default picture from a fixed file on external storage when the file
	 * decodes, otherwise the bundled callerdefault drawable.
	 */
	private void setDefaultPhoto() {
		try {
			boolean uselocalHD = false;
			if (!ImageManager.hasStorage()) {
				uselocalHD = false;
			} else {
				String filepath="/sdcard/rocketdial/CallerID_Default.png";
				long old = System.currentTimeMillis();
				Bitmap bitmap;
				try {
					// decodeFile returns null for a missing or unreadable file, which leaves
					// uselocalHD false so the drawable fallback below runs.
					bitmap = BitmapFactory.decodeFile(filepath);
					if (null != bitmap) {
						uselocalHD = true;
						if(mcaller_id_picture!=null){
							mcaller_id_picture.setImageBitmap(bitmap);
						}
						// Kept in mbitmap_for_caller so doCleanUp recycles this decoded file
						// bitmap along with database photos.
						mbitmap_for_caller=bitmap;
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
					uselocalHD = false;
				} catch (OutOfMemoryError ee) {
					Log.d(TAG, "OutofMemoryError happened");

					uselocalHD = false;
				}
				long now = System.currentTimeMillis();
				LogPrint.LogOut(
						TAG, "Decode HD photo from SD card used time = "
								+ (now - old));
			}
			if (!uselocalHD) {
				if(mcaller_id_picture!=null){
					mcaller_id_picture.setImageResource(R.drawable.callerdefault);
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Finds each bottom-bar button and attaches its action. Every action except end call does
	 * nothing in preview mode, and most then shrink the overlay to the mini view.
	 */
	private void initActionMenuButton() {
		try{
		callerid_fs_outgoing_bottombarbuttonlist = (HorizontalScrollView) selfview
				.findViewById(R.id.callerid_fs_outgoing_bottombarbuttonlist);
		if(callerid_fs_outgoing_bottombarbuttonlist!=null){
			// Scrolling the bar back to the start means a reused layout does not open partway
			// along the button row.
			callerid_fs_outgoing_bottombarbuttonlist.scrollTo(0, 0);
		}
		mcallerid_fs_outgoing_bottom_dialbar = (ImageButton) selfview
				.findViewById(R.id.callerid_fs_outgoing_bottom_dialbar);
		if (mcallerid_fs_outgoing_bottom_dialbar != null) {
			 mcallerid_fs_outgoing_bottom_dialbar
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try{
							// Switches to the mini view, then opens the system call screen and
							// asks it to show its dialpad.
							if(!previewmode){
								boolean showMiniView =true;
								dismissitself(showMiniView);
								Common.invokeshowCallScreen(mContext);
								Common.invokeshowCallScreenWithDialpad2(mContext, true);
							}
							}catch(Exception e){
								LogPrint.LogException(TAG, e);
							}
						}
					});
		}

		 mcallerid_fs_outgoing_bottom_notes = (ImageButton) selfview.findViewById(R.id.callerid_fs_outgoing_bottom_notes);
		 if (mcallerid_fs_outgoing_bottom_notes != null) {
			 mcallerid_fs_outgoing_bottom_notes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!previewmode){
							try{
								// The notes feature is gated by LicenseManager.check with feature
								// code 4. Unlicensed users get a usage-count toast after each use,
								// or the upgrade dialog once the check fails.
								if (LicenseManager.check(mContext,4)) {
									doNotes();

									if (!LicenseManager.isLicenseBought()) {
										LicenseManager.showUsedCountToast(mContext,RocketDial.mResource,4);
									}
								}
								else {
									LicenseManager.showUpgradeRequiredDialog(mContext);
								}
							}catch(Exception e){
								LogPrint.LogException(TAG, e);
							}
							}
						}
					});
		 }


		mcallerid_fs_outgoing_bottom_speaker = (ImageButton) selfview
				.findViewById(R.id.callerid_fs_outgoing_bottom_speaker);
		
		
		if (mcallerid_fs_outgoing_bottom_speaker != null) {
			mcallerid_fs_outgoing_bottom_speaker.setImageResource(R.drawable.outgoing_callerid_speaker_on_button);
			mcallerid_fs_outgoing_bottom_speaker
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!previewmode){
							AudioManager mAudioManager = (AudioManager) mContext
									.getSystemService(Context.AUDIO_SERVICE);

							// Forces MODE_IN_CALL before toggling, so the speakerphone change
							// applies to call audio.
							if (mAudioManager.getMode() != AudioManager.MODE_IN_CALL) {
								LogPrint.LogOut(TAG,
										"Audio Mode not MODE_IN_CALL yet ");
								mAudioManager
										.setMode(AudioManager.MODE_IN_CALL);
							}

							// Toggles the speaker from the AudioManager's current state, not a
							// stored flag. The icon is set to the other state's resource after
							// each change.
							if (!mAudioManager.isSpeakerphoneOn()) {
								LogPrint.LogOut(TAG, "Speaker is OFF ");
								mAudioManager.setSpeakerphoneOn(true);
								mcallerid_fs_outgoing_bottom_speaker.setImageResource(R.drawable.outgoing_callerid_speaker_off_button);

							} else {
								LogPrint.LogOut(TAG, "Speaker is ON ");
								mAudioManager.setSpeakerphoneOn(false);
								mcallerid_fs_outgoing_bottom_speaker.setImageResource(R.drawable.outgoing_callerid_speaker_on_button);

							}
							}
						}
					});

		}
		callerid_fs_outgoing_view_contact = (ImageButton) selfview
				.findViewById(R.id.callerid_fs_outgoing_view_contact);
		if (callerid_fs_outgoing_view_contact != null) {
			callerid_fs_outgoing_view_contact
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!previewmode){
								/* ========= View Contact ======== */
								if(mcontactid ==-1){
									Toast.makeText(mContext,
											mResource.getString(R.string.notcontactyet), Toast.LENGTH_SHORT)
											.show();
									
								}else{
									Contact contact = new Contact();
									contact.contactid = mcontactid;
									Common.OP_viewcontact(mContext, contact);
									boolean showMiniView=true;
									dismissitself(showMiniView);
								}
							}

						}
					});
		}
		callerid_fs_outgoing_view_contactlist = (ImageButton) selfview
				.findViewById(R.id.callerid_fs_outgoing_view_contactlist);
		if (callerid_fs_outgoing_view_contactlist != null) {
			callerid_fs_outgoing_view_contactlist
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!previewmode){
								/* ========= View ContactList ======== */
								try{
								Intent intent = new Intent(mContext,
										RocketDial.class);
								Bundle b = new Bundle();
								// Asks RocketDial to open screen 2. The flags bring an existing
								// task forward and clear activities above it instead of stacking a
								// new one.
								b.putInt("REQUSTSCREEN", 2);
								intent.putExtras(b);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
										| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								mContext.startActivity(intent);
								}catch(Exception e){
									LogPrint.LogException(TAG, e);
								}

								boolean showMiniView=true;
								dismissitself(showMiniView);
							}
						}
					});
		}
		callerid_fs_outgoing_view_calendar = (ImageButton) selfview
				.findViewById(R.id.callerid_fs_outgoing_view_calendar);
		if (callerid_fs_outgoing_view_calendar != null) {
			callerid_fs_outgoing_view_calendar.setOnClickListener(new View.OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							if(!previewmode){
								/* ========= View Calendar ======== */
								try{
									Calendar tempCal = Calendar.getInstance();
									tempCal.setTime(new Date());
									long startMillis = System.currentTimeMillis();
									// Below SDK 14 there is no CalendarContract, so the calendar's
									// launch activity is started by component name. Newer levels
									// open the content URI time/<now in ms> with ACTION_VIEW.
									if (Build.VERSION.SDK_INT < 14) {
										 Intent i = new Intent();  
									        ComponentName cn = new ComponentName("com.android.calendar","com.android.calendar.LaunchActivity");  
									        i.setComponent(cn);  
									        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
												| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
												| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
												| Intent.FLAG_ACTIVITY_NO_ANIMATION);  
									        mContext.startActivity(i);  
									}else{
										Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
										builder.appendPath("time");
										ContentUris.appendId(builder, startMillis);
										Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
												| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
												| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
												| Intent.FLAG_ACTIVITY_NO_ANIMATION);
										mContext.startActivity(intent);
									}
									
								}catch(Exception e){
									LogPrint.LogException(TAG, e);
								}

								boolean showMiniView=true;
								dismissitself(showMiniView);
							}
						}
					});
		}

		callerid_fs_outgoing_viewmap = (ImageButton) selfview
						.findViewById(R.id.callerid_fs_outgoing_viewmap);
		if (callerid_fs_outgoing_viewmap != null) {
			callerid_fs_outgoing_viewmap
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(!previewmode){
								/* ========= View MAP ======== */
								try{
									Uri mapUri;
									// Builds a geo query from the area-code location. Example:
									// location "Springfield" gives geo:0,0?q=Springfield. Without
									// a location, the fixed "usa" query is used.
									if (location_Str != null && !location_Str.equals("")) {
										mapUri = Uri.parse("geo:0,0?q=" + location_Str);
									}else{
										mapUri = Uri.parse("geo:0,0?q=usa");
									}   
									Intent returnIt = new Intent(Intent.ACTION_VIEW, mapUri);
									returnIt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
																	| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
																	| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
																	| Intent.FLAG_ACTIVITY_NO_ANIMATION);
									mContext.startActivity(returnIt);
									boolean showMiniView=true;
									dismissitself(showMiniView);
								}catch(Exception e){
									LogPrint.LogException(TAG, e);
								}

								}
							}
						});
			}

		callerid_fs_outgoing_send_text_message = (ImageButton) selfview
						.findViewById(R.id.callerid_fs_outgoing_send_text_message);
		if (callerid_fs_outgoing_send_text_message != null) {
			callerid_fs_outgoing_send_text_message
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
				/* =========sendtextmessage ======== */
								try{
								// This return leaves onClick before dismissitself, so in preview
								// the overlay stays as it is.
								if(previewmode){
									return;
								}
								Common.OP_sendSMSdirectly(mContext,mphonenumber);
								}catch(Exception e){
									LogPrint.LogException(TAG, e);
								}
								boolean showMiniView=true;
								dismissitself(showMiniView);
							}
						});
			}
		callerid_fs_outgoing_goto_home = (ImageButton) selfview
						.findViewById(R.id.callerid_fs_outgoing_goto_home);
		if (callerid_fs_outgoing_goto_home != null) {
			callerid_fs_outgoing_goto_home
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
								if(previewmode){
									return;
								}
								Intent startMain = new Intent(Intent.ACTION_MAIN);
								startMain.addCategory(Intent.CATEGORY_HOME);
								// setFlags replaces rather than adds, so only the second call's
								// combined flags reach startActivity.
								startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
											| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
											| Intent.FLAG_ACTIVITY_NO_ANIMATION);
								mContext.startActivity(startMain);
								}catch(Exception e){
									LogPrint.LogException(TAG, e);
								}
								boolean showMiniView=true;
								dismissitself(showMiniView);
							}
						});
			}

		callerid_fs_outgoing_quite_rocket_callerid = (ImageButton) selfview
						.findViewById(R.id.callerid_fs_outgoing_quite_rocket_callerid);
		if (callerid_fs_outgoing_quite_rocket_callerid != null) {
			callerid_fs_outgoing_quite_rocket_callerid
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Quitting hides the overlay without a mini view and shows the
								// system call screen in its place.
								if(!previewmode){
								boolean showMiniView=false;
								dismissitself(showMiniView);
								Common.invokeshowCallScreen(mContext);
								}
							}
						});
						
			}

		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	/**
	 * Opens the note editor as a system-alert dialog. It edits the note already attached to the
	 * phone session, or else inserts a new note for the contact's first raw contact or for an
	 * unknown number.
	 */
	protected void doNotes() {
							Intent intent = new Intent(mContext, NoteEditor.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setData(NotePad.Notes.CONTENT_URI);
							// This setFlags call replaces the one just above, so the combined
							// flags are what the intent carries until a later branch resets them.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
									| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
									| Intent.FLAG_ACTIVITY_NO_ANIMATION);

							// The title prefers the contact name and falls back to the formatted
							// number. If both are null, no NOTE_TITLE extra is added.
							String subject =null;
							if(mdisplayname != null){
								subject=mdisplayname;
							}else if(strnumbershown != null){
								subject =strnumbershown;
							}
							if(subject != null){
								intent.putExtra("NOTE_TITLE", subject);
							}

							// A non-null note string in the session means a note already exists,
							// so its id is used to edit it rather than insert a new one.
							if(storedPhoneSession.note_str!=null){
								LogPrint.LogOut(TAG, "Start to edit Note for this phone session ");
								// Type 0 notes are kept with the contact and edited by id without
								// the notes database. Other types are edited in the notes database
								// through a URI ending in the note id.
								if (storedPhoneSession.note_type==0) {
									intent.setAction("com.inteligeen.note.edit_contact_notes");
									intent.putExtra("NOTE_ID_IN_DB",storedPhoneSession.note_id);
									intent.putExtra("NOTE_TITLE_IN_DB",mdisplayname);
									intent.putExtra("SKIP_NOTES_DB",true);

								} else {
									intent.setAction(Intent.ACTION_EDIT);
									intent.putExtra("SKIP_NOTES_DB",false);
									Uri noteitemuri = ContentUris.withAppendedId(NotePad.Notes.CONTENT_URI, storedPhoneSession.note_id);
									intent.setData(noteitemuri);
								}
								intent.putExtra("NOTE_REFRESH_CONNECTED_CALLERID_ON_EXIT",true);
								// The dialog reads its intent from this static, so it must be set
								// before the dialog is constructed.
								NoteEditor_Dialog.mIntent=intent;
								mNotedialog = new NoteEditor_Dialog(mContext);
								// A system-alert window type lets the dialog appear over the
								// overlay, which is a phone-type window outside any activity.
								mNotedialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
								mNotedialog.show();
																
							}
							else{
							// Loads the contact's raw contacts so the new note can be attached to
							// the first one.
							mContactForView =new Contact();
							mContactForView.contactid = mcontactid;
							mContactForView.displayname =mdisplayname;
							ContactData.getInstance(mContext).DB_Contact_Fill_RawContactlist_In_Contact(mContext, mContactForView);

							// For a known contact with no raw contacts, neither branch below runs
							// and no dialog opens.
							if(mcontactid>0 ){
								int count = mContactForView.rawcontact_info.size();
								if(count>=1){
									try {
										// Resets the flags to NEW_TASK only and swaps in the
										// insert-to-contact-notes action and the notes URI,
										// keeping the extras added earlier.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setAction("com.inteligeen.note.insert_to_contact_notes");
										intent.setData(NotePad.Notes.CONTENT_URI);
										subject=mContactForView.displayname;
										if(subject != null){
											intent.putExtra("NOTE_TITLE", subject);
										}
										intent.putExtra("RAW_CONTACT_ID", (int)mContactForView.rawcontact_info.get(0).rawcontactid);
										intent.putExtra("SKIP_NOTES_DB",true);
										intent.putExtra("NOTE_REFRESH_CONNECTED_CALLERID_ON_EXIT",true);
										NoteEditor_Dialog.mIntent=intent;
										mNotedialog = new NoteEditor_Dialog(mContext);
										mNotedialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
										mNotedialog.show();
									} catch (Exception e) {
										LogPrint.LogException(TAG, e);
									}
								}
							}else{
								//not contact yet
								try {
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setAction(Intent.ACTION_INSERT);
									intent.setData(NotePad.Notes.CONTENT_URI);
									intent.putExtra("NOTE_REFRESH_CONNECTED_CALLERID_ON_EXIT",true);
									if(subject != null){
										intent.putExtra("NOTE_TITLE",subject);
									}
									intent.putExtra("SKIP_NOTES_DB",false);
									NoteEditor_Dialog.mIntent=intent;
									mNotedialog = new NoteEditor_Dialog(mContext);
									mNotedialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
									mNotedialog.show();
								} catch (Exception e) {
									LogPrint.LogException(TAG, e);
								}
								
							}
						}
							

	}
	/**
	 * Fades the overlay out over one second and then destroys it. bIsexting ensures a second call
	 * during the fade does nothing.
	 */
	public void dismissToButtonView() {
				LogPrint.LogOut(TAG,
								"dismissToButtonView: Start to show Mini Caller ID ");
				if (selfview == null || bIsexting) {
					return;
				}
				// Set before the animation starts, so the exit paths triggered during the fade see
				// it as already exiting.
				bIsexting = true;
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(1000);
				animation.setFillAfter(true);

				animation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Cleanup runs only after the fade ends, so the view stays
								// drawable while its alpha runs from 1.0 down to 0.0.
								CallerID_Outgoing_View.doDestroy();

								try {
									if (self != null && windowmanager != null) {
										((AreaCodeService) mContext).removeActiveView();
										self = null;
									}
								} catch (Exception e) {
									LogPrint.LogException(TAG, e);
								}
							}
						});

				selfview
						.setAnimation(animation);
				selfview.startAnimation(animation);
	}

	// =================================endcall button===============================
	private void initEndCallbar() {
		// The main decline button is wired in every style. The second decline button exists only
		// in the style 2 layout, and both call endCall.
		try{
		LogPrint.LogOut(TAG, "initEndCallbar");
		
		endcall_button = (ImageButton) selfview
				.findViewById(R.id.callerid_fs_outgoing_decline);
		if (endcall_button != null) {
			endcall_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					endCall();
				}
			});
		}
		if(mStyle ==2){
			callerid_fs_outgoing_decline_button = (ImageButton) selfview
					.findViewById(R.id.callerid_fs_outgoing_decline_button);
		if (callerid_fs_outgoing_decline_button != null) {
			callerid_fs_outgoing_decline_button
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							endCall();
						}

					});
		}
		}
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Ends the call unless in preview, stops the counter, and removes the overlay. The preview
	 * check covers only the hang-up itself, so the preview overlay also closes.
	 */
	protected void endCall() {
		try {
			if(!previewmode){
				Common.invokeEndCall(mContext);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		// The timer is cancelled here before doDestroy runs, so no tick can fire between the
		// hang-up and the cleanup.
		try{
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		}catch(Exception ee){
			LogPrint.LogException(TAG, ee);
		}
		doDestroy();
		dismissAll();
	}

	/**
	 * Decides whether an HD file exists for the contact, and if not, decodes a photo from the
	 * contact database into mbitmap_for_caller. Returns the HD decision, or false on any
	 * exception.
	 */
	private boolean initializePhotoBitmap(Context context) {
		try {
			LogPrint.LogOut(TAG, "contact is found , start to initializePhotoBitmap");
			mbitmap_for_caller = null;
			boolean uselocalHD = false;
			if ( mcontactid>0) {
				long old = System.currentTimeMillis();
				boolean hassto = ImageManager.hasStorage(false);
				long now = System.currentTimeMillis();
				LogPrint.LogOut(TAG,
						"Checking StorageUsed time = " + (now - old));
				if (!hassto) {
					uselocalHD = false;
				} else {
					// The HD path needs all of these: mounted storage, a non-null URI and URI
					// string, and a file at the URI's path. Any one missing sends it to the
					// database decode.
					if (mHDPicURI != null) {
						if (!ImageManager.hasStorage(false)) {
							uselocalHD = false;
						} else if (mHDPicURIStr == null) {
							uselocalHD = false;
						} else {
							File file = new File(mHDPicURI.getPath());
							if (file.exists()) {
								uselocalHD = true;
								LogPrint.LogOut(TAG, "file " + mHDPicURI
										+ " Exits ");
							} else {
								uselocalHD = false;
								LogPrint.LogOut(TAG, "file " + mHDPicURI
										+ " Not Exits ");
							}
						}
					} else {
						uselocalHD = false;
					}
				}

				// Stored statically because refreshPhotoOnImage reads it directly rather than
				// using this method's return value.
				bShouldUseHDPhoto = uselocalHD;
				
				if (!bShouldUseHDPhoto) {
					LogPrint.LogOut(TAG,
							"uselocalHD = " + bShouldUseHDPhoto
									+ " Load Picture from DataBase");

					old = System.currentTimeMillis();
					boolean highquality = true;
					boolean isJellyBeanAbove = false;
					
					int osversion = Build.VERSION.SDK_INT;
					if (osversion >= 16) {
						isJellyBeanAbove = true;
					}
					// On API 16+ the larger database photo is tried first, and the photo-id decode
					// is the fallback. Only the first succeeding sets isJellyBeanphotofound.
					if (isJellyBeanAbove) {
						mbitmap_for_caller = ContactData.getInstance(mContext)
								.DB_decodeHDBitmaponJellyBean(context,
										mcontactid);

						if (null == mbitmap_for_caller) {
							mbitmap_for_caller = ContactData.getInstance(mContext)
							.DB_decodeBitmaponPhotoid(context,
									mPhotoid,highquality);

						} else {
							isJellyBeanphotofound = true;

						}
					} else {
						mbitmap_for_caller = ContactData.getInstance(mContext)
						.DB_decodeBitmaponPhotoid(context,
								mPhotoid,highquality);

					}

					now = System.currentTimeMillis();
					if (null == mbitmap_for_caller) {
						LogPrint.LogOut(TAG,
								"Failt to load picture from database,used time = "
										+ (now - old));
					} else {
						LogPrint.LogOut(TAG,
								" load picture from database success,used time =  "
										+ (now - old));
					}
				}
			} else {
				mbitmap_for_caller = null;
				mHDPicURI=null;
			}
			// Callers reach this only with mcontactid above 0. The else branch above clears the
			// bitmap and URI for any other id.
			return bShouldUseHDPhoto;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}
	}

	/**
	 * The phone session is stored before doCreate, which reads its connect time and writes a new
	 * one into it.
	 */
	public CallerID_Outgoing_View(Context context,PhoneSession phonesession) {
		super(context);
		storedPhoneSession=phonesession;
		doCreate(context);
	}
	/**
	 * Carries the call's connect time and note data between this view and the mini caller ID.
	 * dismissitself(true) writes mstarttime back into it.
	 */
	public  PhoneSession storedPhoneSession;
	/**
	 * Marks that an exit animation has started. dismissitself then skips a second animation and
	 * dismisses at once.
	 */
	private boolean bIsexting =false;
	/**
	 * True when the extras restore an existing session. mstarttime is then taken from
	 * CALLERID_CONNECTED_TIME instead of the current time.
	 */
	private boolean bRecovery =false;
	private long recoverytime =0;
	private String mLocale;
	private RD_Lan_Resource mResource;
	/**
	 * Values of the preference read into mActionWithoutHD. They choose how a database photo is
	 * shown when no HD file exists and the API 16+ decode found nothing.
	 */
	public static final int ACTION_WIHOUT_HD_USE_DEFAULT = 1;
	public static final int ACTION_WIHOUT_HD_USE_SMALL_FRAME = 2;
	public static final int ACTION_WIHOUT_HD_USE_FULLSCREEN_FRAME = 3;
	public static int mActionWithoutHD=ACTION_WIHOUT_HD_USE_SMALL_FRAME;
	public static final String SMS_URI_ALL = "content://sms/";
	/**
	 * Intent whose extras describe the caller for the next doCreate. It must be assigned before
	 * the view is constructed.
	 */
	public static Intent mintent;
	/**
	 * Sets up the whole overlay in a fixed order: shared state reset, preferences, locale
	 * resources, caller data from extras, layout inflation, filling, handlers, wake lock, and
	 * finally the connected-state timer.
	 */
	public void doCreate(Context context) {
		try{
		// The static state from any earlier overlay is reset first, so values from a previous call
		// cannot leak into this one.
		bRecovery =false;
		self =this;
		mContext = context;
		mState = STATE_DIALING;
		mstarttime=0;
		mPaused=false;
		isJellyBeanphotofound =false;
		previewmode=false;
		LogPrint.LogOut(TAG, "=========doCreate=============");
		sfd = new SimpleDateFormat("mm:ss");
		// Must run before inflation because it sets mStyle, the text sizes, photo options and
		// mLocale used below.
		readPreference(mContext);
		int osversion = Build.VERSION.SDK_INT;
		if(osversion>=11){
			RD_Configuration.b_Config_SupportRestrictedContactDB=false;
		}
		mversioncode=osversion;
		// Builds mResource, which doFill uses for every localized string, so it must run before
		// doFill.
		initApplicationLocale();
		
		// Clears the caller fields so any extra missing from the intent shows as absent rather
		// than as the previous caller's value.
		bIncoming=false;
		mphonenumber=null;
		mcontactid=-1;
		
		strnumbershown=null;
		Organization_out=null;
		mPhotoid=-1;
		mHDPicURIStr=null;
		mdisplayname=null;
		mHDPicURIStr=null;
		mHDPicURI=null;
		location_Str=null;
		bConnectedCallerID = false;
		mStoredNotes=null;
		
		
		
		if(mintent!=null){
			Bundle b= mintent.getExtras();
			if(b!=null){
				previewmode=b.getBoolean("PREVIEWMODE");
				mphonenumber =b.getString("CONTACT_PHONENUMBER");
				mcontactid=b.getInt("CALLERID_CONTACT_ID");
				strnumbershown =b.getString("CALLERID_FORMATED_SHOWN_PHONENUMBER");
				Organization_out=b.getString("CALLERID_CONTACT_COMPANY");
				// The photo id arrives as a long and is narrowed to int. It defaults to -1 when
				// absent.
				mPhotoid=(int)b.getLong("CALLERID_PHOTO_ID",-1);
				mHDPicURIStr =b.getString("CALLERID_CONTACT_HD_PHOTORUI");
				mdisplayname =b.getString("CALLERID_CONTACT_DISPLAYNAME");
				bRecovery= b.getBoolean("CALLERID_RECOVERY_BACK", false);
				recoverytime =b.getLong("CALLERID_CONNECTED_TIME", 0);
				mStoredNotes =b.getString("CALLERID_NOTE_CONTENT");
				if(mHDPicURIStr!=null){
					mHDPicURI =Uri.parse(mHDPicURIStr);
				}
				
				location_Str =b.getString("CALLERID_AREACODELOCATION");
				bConnectedCallerID =b.getBoolean("CALLERID_CONNECTEDCALLERID");
				
			}
		}

		if(!previewmode){
		}

		// Preview mode swaps in fixed sample caller data, so the styles can be shown without a
		// real call.
		if(previewmode){
			mphonenumber="503-555-0100";
			mcontactid=8755;
			strnumbershown="503-555-0100";
			Organization_out="IBM Corp";
			
			mPhotoid=-1;
			location_Str =context.getString(R.string.portland_or);
			mdisplayname="Jessica";
			
		}

		// With an unknown style, the default branch inflates style 0 and returns, skipping
		// addView, doFill, the handlers and the timer setup below.
		switch(mStyle){
		case 0:
			selfview = LayoutInflater.from(mContext).inflate(R.layout.callerid_fullscreen_outgoing0, null);
			break;
		case 1:
			selfview = LayoutInflater.from(mContext).inflate(R.layout.callerid_fullscreen_outgoing1, null);
			break;
		case 2:
			selfview = LayoutInflater.from(mContext).inflate(R.layout.callerid_fullscreen_outgoing2, null);
			break;
		case 3:
			selfview = LayoutInflater.from(mContext).inflate(R.layout.callerid_outgoing3, null);
			break;
		default:
			mStyle =0;
			selfview = LayoutInflater.from(mContext).inflate(R.layout.callerid_fullscreen_outgoing0, null);
			return;
		}

		
		// The child fills this group, and onMeasure/onLayout give it the group's full size.
		LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		addView(selfview, params);
		
		doFill();
		
		// The worker thread is shared across instances, so one is started only if cleanup has not
		// left one alive. handler_DB posts work onto its looper.
		if(handlerThread== null){
			handlerThread = new HandlerThread("mythread_contactdetail");
			handlerThread.start();
		}
		if(handler_DB ==null){
			handler_DB = new Handler(handlerThread.getLooper());
		}

		
		// A Handler built with no arguments binds to the looper of the thread running doCreate, so
		// the label updates run there, not on the Timer's own thread.
		mUIthreadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// process incoming messages here
				try{
				String message = (String) msg.obj;
				if (null == message)
					return;

				LogPrint.LogOut(TAG, "handleMessage: REviced Message +" + message);
				if(message.equals(MESSAGE_REFRESH_DIAL_STATUS)){
					// When the view is finishing, the tick cancels the timer itself instead of
					// redrawing, so ticks stop once isFinishing is set.
					if(mContext!=null && isFinishing()){
						if (mTimerTask != null) {
							mTimerTask.cancel();
							mTimerTask = null;
						}
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
						return;
					}
					// Example: mstarttime 10:00:00.000 and now 10:01:15.000 give 75000 ms, which
					// formats as "01:15". The GMT zone keeps a local offset from shifting the
					// minutes, and the pattern shows minutes within the hour only.
					if(mState==STATE_DIALING)
					{
						mStrshown=mLocalizedStrDialing;
					}else if(mState== STATE_CONNECTED){
						long currenttime =System.currentTimeMillis();
						if( 0L != mstarttime){
							LogPrint.LogOut(TAG, "handleMessage: mstarttime is NOT 0 ");
							long passedtime =  currenttime-mstarttime;
							TimeZone tz = TimeZone.getTimeZone("GMT");
							sfd.setTimeZone(tz);
							mStrshown = sfd.format(passedtime);
						}else{
							LogPrint.LogOut(TAG, "handleMessage: mstarttime is 0 ,means not initialized ");
							mStrshown=mLocalizedStrConnected;
						}
					}

					try{
					if(callerid_fs_outgoing_dialingstate==null){
						callerid_fs_outgoing_dialingstate = (TextView) selfview.findViewById(R.id.callerid_fs_outgoing_dialingstate);
					}
					// The text is updated only below SDK 16. From 16 on, the label is just kept
					// hidden.
					if(mversioncode >=16){
						LogPrint.LogOut(TAG, "This is Jelly Bean, stop showing Connected area");
						if(callerid_fs_outgoing_dialingstate.getVisibility()!=View.GONE){
							callerid_fs_outgoing_dialingstate.setVisibility(View.GONE);
						}
					}else{
						if(callerid_fs_outgoing_dialingstate.getVisibility()!=View.VISIBLE){
							callerid_fs_outgoing_dialingstate.setVisibility(View.VISIBLE);
						}
						callerid_fs_outgoing_dialingstate.setText(mStrshown);
					}
					}catch(Exception e){
						LogPrint.LogException(TAG, e);
					}
				}
				}catch(Exception e){
					LogPrint.LogException(TAG, e);
				}
			}
		};
		// The proximity wake lock is skipped in preview because no call is in progress.
		if(!previewmode){
			initProxiSensor();
		}
		
		
		// A connected caller ID starts counting at once. The first label update comes one second
		// later, since the timer's first delay is 1000 ms.
		if (bConnectedCallerID) {
			mState = STATE_CONNECTED;
			// A new session records now as the connect time in the session, so a later mini view
			// or restored overlay can continue the same count.
			if(!bRecovery){
				LogPrint.LogOut(TAG, "This is a Brand New Phone Session !!!");
				mstarttime = System.currentTimeMillis();
				if(storedPhoneSession!=null){
					LogPrint.LogOut(TAG, "This is connected Caller ID , storedPhoneSession.mCallConnctedTime = " + storedPhoneSession.mCallConnctedTime);
					storedPhoneSession.mCallConnctedTime=mstarttime;
				}
			}else{
				LogPrint.LogOut(TAG, "This is a recovered Phone Session !!!, recoverytime = " + recoverytime);
				mstarttime =recoverytime;
			}
			
			initcountingdown();
			// Cleared after use, so a later doFill in this instance shows the dialing text again.
			bConnectedCallerID=false;
		}else{
			if(storedPhoneSession!=null){
				LogPrint.LogOut(TAG, "This is outgoing Caller ID , storedPhoneSession.mCallConnctedTime = " + storedPhoneSession.mCallConnctedTime);
				// An outgoing overlay opened after the call has connected, for example when coming
				// back from the mini view, resumes from the session's stored time instead of
				// showing dialing.
				if( 0L != storedPhoneSession.mCallConnctedTime ){
					mstarttime =storedPhoneSession.mCallConnctedTime;
					SetStateToConnected();
				}
				
			}else{
				LogPrint.LogOut(TAG, "This is outgoing Caller ID , storedPhoneSession is NULL ");
			}
		}
		
		// Reports a screen view named CallerID_Outgoing to Google Analytics each time an overlay
		// is created.
		Tracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd", "CallerID_Outgoing");
		easyTracker.send(MapBuilder.createAppView().build());

		LogPrint.LogOut(TAG, "In doCreate, set mstarttime  to "+ mstarttime);
		LogPrint.LogOut(TAG, "=========doCreate  DONE=============");
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}catch(OutOfMemoryError e3){
			LogPrint.LogOut(TAG, "Out of Memory");
		}
	}

	protected boolean isFinishing() {
		return isFinishing;
	}

	/**
	 * Switches the label to elapsed time, starts the one-second timer and posts an immediate
	 * refresh, so the duration appears without waiting a second. It also needs mstarttime set
	 * first, or the label shows the connected text.
	 */
	public void SetStateToConnected() {
		mState=STATE_CONNECTED;
		LogPrint.LogOut(TAG, "SetStateToConnected: SetStateToConnected Called ");
		initcountingdown();
		SendMessageToUIThread(MESSAGE_REFRESH_DIAL_STATUS);
	}

	/**
	 * Replaces the static timer and task with new ones without cancelling the current pair first.
	 * Both ticks post the same refresh message.
	 */
	private static void initcountingdown() {
		try
		{
		LogPrint.LogOut(TAG, "initcountingdown");
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					SendMessageToUIThread(MESSAGE_REFRESH_DIAL_STATUS);
				}
			};
			LogPrint.LogOut(TAG, "Current mStart Time = " + mstarttime);
			// The first tick comes after 1000 ms, then one every 1000 ms. Each tick only posts a
			// message, and the handler thread does the drawing.
			mTimer.schedule(mTimerTask, 1000, 1000);

		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Reads the overlay's preferences into fields and also into shared RD_Configuration settings
	 * used by number formatting and area-code lookup elsewhere in the app. Reads mContext, so
	 * doCreate sets it first.
	 */
	private void readPreference(Context context) {
		try{
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			String phoneformattype = settings.getString(
					"phonenumber_format", "0");
			mLocale = settings.getString("list_language",
					"SYSTEM");
			RD_Configuration.mLocale = mLocale;
			String temp = settings.getString(
					"choose_callerid_outgoing_style",
					"3");
			// Example: the default "3" selects the draggable card layout. A non-numeric value
			// throws into the outer catch, which skips the remaining reads.
			if (temp != null) {
				mStyle = Integer.parseInt(temp);
			}
			
			bAlwaysUseDefaultPhoto = settings.getBoolean(
					"parent_checkbox_callerid_always_use_default",
					false);
			bcheck_doubletap_to_exit = settings.getBoolean(
					"check_doubletap_to_exit", true);
			
			mCallerNameTextSize=settings.getInt("textsize_for_calleridnamefield", 33);
			mCallerPhoneNumberTextSize=settings.getInt("textsize_for_calleridphonenumberfield", 22);
			mshow_location_foroutgoing=settings.getBoolean("checkbox_show_location_for_outgoing", true);
			// A value that fails to parse leaves mActionWithoutHD at its previous value, initially
			// ACTION_WIHOUT_HD_USE_SMALL_FRAME.
			String tempa =settings.getString("choose_callerid_apperance_if_hd_photo_not_present_outgoing","2");
			try{
				mActionWithoutHD =Integer.parseInt(tempa);
			}catch(Exception e){
				
			}
			// Format "0" means pick by system locale: en gives 1, zh outside TW gives 5, ru gives
			// 2, zh-TW gives 6, uk gives 3, anything else gives 0. Because plain en is tested
			// first, en-GB also gets 1.
			if (phoneformattype != null
					&& phoneformattype.equals("0")) {
				RD_Configuration.m_Config_phoneformattype = 0;
				Resources resource = context.getResources();
				Configuration cf = resource.getConfiguration();
				Locale cur = cf.locale;
				if (cur.getLanguage().equals("en")) {
					LogPrint.LogOut(TAG, "The Locale is ENGLISH");
					RD_Configuration.m_Config_phoneformattype = 1;
				} else if (cur.getLanguage().equals("zh") && !cur.getCountry().equals("TW")) {
					LogPrint.LogOut(TAG, "The Locale is CHINESE");
					RD_Configuration.m_Config_phoneformattype = 5;
				} else if (cur.getLanguage().equals("ru")) {
					LogPrint.LogOut(TAG, "The Locale is RUSSIAN");
					RD_Configuration.m_Config_phoneformattype = 2;
				} else if (cur.getLanguage().equals("en") && cur.getCountry().equals("GB")) {
					LogPrint.LogOut(TAG, "The Locale is ENGLISH_ENGLAND");
					RD_Configuration.m_Config_phoneformattype = 4;
				} else if (cur.getLanguage().equals("zh") && cur.getCountry().equals("TW")) {
					LogPrint.LogOut(TAG, "The Locale is TAIWAN");
					RD_Configuration.m_Config_phoneformattype = 6;
				} else if (cur.getLanguage().equals("uk")) {
					LogPrint.LogOut(TAG, "The Locale is UKRAINE");
					RD_Configuration.m_Config_phoneformattype = 3;
				} else {
					LogPrint.LogOut(TAG, "The Locale is OTHER");
					RD_Configuration.m_Config_phoneformattype = 0;
				}
			} else if (phoneformattype != null
					&& phoneformattype
							.equals("1")) {
				RD_Configuration.m_Config_phoneformattype = 1;
			} else if (phoneformattype != null
					&& phoneformattype
							.equals("2")) {
				RD_Configuration.m_Config_phoneformattype = 2;
			} else if (phoneformattype != null
					&& phoneformattype
							.equals("3")) {
				RD_Configuration.m_Config_phoneformattype = 3;
			} else if (phoneformattype != null
					&& phoneformattype
							.equals("4")) {
				RD_Configuration.m_Config_phoneformattype = 4;
			} else if (phoneformattype != null
					&& phoneformattype
							.equals("5")) {
				RD_Configuration.m_Config_phoneformattype = 5;
			} else if (phoneformattype != null
					&& phoneformattype
							.equals("6")) {
				RD_Configuration.m_Config_phoneformattype = 6;
			} else if (phoneformattype != null
					&& phoneformattype.equals("7")) {
				RD_Configuration.m_Config_phoneformattype = 7;
				PhoneNumFormatUtil.restoreFormat(mContext);
				PhoneNumFormatUtil.initializeNumberPatternHash();
			}
			RD_Configuration.b_Config_SupportRestrictedContactDB = settings
					.getBoolean(
							"checkbox_support_facebook_contacts",
							true);
			RD_Configuration.b_Config_Use24hourformat = settings.getBoolean(
					"checkbox_use24hourformat", true);
			RD_Configuration.m_Config_calllogdateformat = settings.getString(
					"calllogdateformat",
					"1");
			RD_Configuration.m_Config_parent_showusareacode_primaryswitch = settings.getBoolean("parent_checkbox_showusareacode_switch",true);
			// With the area-code switch off, showing the area code in call history is turned off.
			// With it on, that flag is left as it is and only the country is chosen.
			if(!RD_Configuration.m_Config_parent_showusareacode_primaryswitch){
				RD_Configuration.m_Config_showUSareaCodeinCallHistory=false;
			}else{
				String tempcountry =settings.getString("areacode_country_selection", "1");
				// Maps the country preference "1", "2", "3" to 0, 1, 2. Any other string falls
				// back to 0.
				if(tempcountry.equals("1")){
					RD_Configuration.m_Config_CountryForAreacode=0;
				}else if(tempcountry.equals("2")){
					RD_Configuration.m_Config_CountryForAreacode=1;
				}else if(tempcountry.equals("3")){
					RD_Configuration.m_Config_CountryForAreacode=2;
				}else{
					RD_Configuration.m_Config_CountryForAreacode=0;
				}
				
				
				
			}
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}

	// ================UI MSG handling=====================
	
	protected static void SendMessageToUIThread(String message) {
		// Messages carry only a string in obj. If the handler is null after cleanup or before
		// doCreate creates it, the message is dropped.
		if (null != mUIthreadHandler) {
			Message childMsg = mUIthreadHandler.obtainMessage();
			childMsg.obj = message;
			mUIthreadHandler.sendMessage(childMsg);
		}
	}

	// ================INIT CALLED IN doCreate=====================
	private void initApplicationLocale() {
		try {
			// 首先根据从sharePreference中读出的lauguage来设定当前locale，然后传递给RD_resource
			mResource = new RD_Lan_Resource(getResources().getAssets(),
					getResources().getDisplayMetrics(), getResources()
							.getConfiguration());

			// Publishing the resource as RocketDial.mResource lets code that reads that static,
			// such as the license toast from the notes button, use the same language.
			RD_Lan_Resource.setBaseResource(getResources());
			RocketDial.mResource = mResource;
			mLanguageContext = mContext.getApplicationContext();
			BdLocale locale = new BdLocale();
			locale.initApplicationLocale(mContext, mLocale, mLanguageContext,
					false);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}
	
	/**
	 * Holds a proximity wake lock for the call. The lock is static, so it is created once and
	 * acquired only when not already held.
	 */
	private void initProxiSensor() {
		try {
			pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			// Named local holding the wake-lock level passed to newWakeLock in place of a library
			// constant.
			int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 32;
			if (mProximityWakeLock == null) {
				mProximityWakeLock = pm.newWakeLock(
						PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
				LogPrint.LogOut(TAG,
						"mProximityWakeLock : create new mProximityWakeLock");

			}

			if (mProximityWakeLock != null
					&& !mProximityWakeLock.isHeld()) {
				LogPrint.LogOut(TAG,
						"mProximityWakeLock : acquire mProximityWakeLock");
				mProximityWakeLock.acquire();
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// An UNSPECIFIED mode is only logged. Measuring still continues with the given specs.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED
				|| heightSpecMode == MeasureSpec.UNSPECIFIED) {
			LogPrint.LogOut(TAG,
					"SlidingTab cannot have UNSPECIFIED MeasureSpec"
							+ "(wspec=" + widthSpecMode + ", hspec="
							+ heightSpecMode + ")");
		}
		// The group takes exactly the child's measured size. When selfview is null, no size is set
		// here.
		if (selfview != null) {
			selfview.measure(widthMeasureSpec, heightMeasureSpec);

			LogPrint.LogOut(TAG, "layoutview.getMeasuredWidth() = "
					+ selfview.getMeasuredWidth()
					+ " layoutview.getMeasuredHeight() ="
					+ selfview.getMeasuredHeight());
			int width = selfview.getMeasuredWidth();
			int height = selfview.getMeasuredHeight();

			LogPrint.LogOut(TAG, "Set Measured Dimension = (width= " + width
					+ " height= " + height + " )");
			setMeasuredDimension(width, height);
		}
	}

	/**
	 * The child is laid out when the bounds change or when it requests a layout, and it is given
	 * the same bounds as this view.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Layout is passed down only when the bounds changed or the child asked for it, so
		// unchanged frames skip relaying out the child.
		if (changed || selfview.isLayoutRequested()) {
			LogPrint.LogOut(TAG, "=========onLayout  ============= l = " + l
					+ " t=" + t + " r=" + r + " b=" + b);

			selfview.layout(l, t, r, b);
			LogPrint.LogOut(TAG, "=========onLayout  DONE=============");
		}
	}

	/**
	 * Cleans up first and then removes the overlay. Preview overlays are removed through
	 * windowmanager, and live ones through the service, so mContext must be an AreaCodeService
	 * outside preview.
	 */
	public void dismissAll() {
		doDestroy();
		try {
			if (self != null && windowmanager != null) {
				if(previewmode){
					windowmanager.removeView(self);
				}else{
					((AreaCodeService) mContext).removeActiveView();
				}
				self = null;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		
	}
	
	/**
	 * With showMiniView false, the overlay fades over one second and is fully removed. With it
	 * true, it is removed at once and the mini connected caller ID is shown with the current
	 * connect time.
	 */
	public void dismissitself(boolean showMiniView) {
		try{
		LogPrint.LogOut(TAG,"Dismiss Connnected Caller ID , showmini = "+showMiniView);

		if(selfview!=null){
			LogPrint.LogOut(TAG, "dismissitself : Start animation ");
			if (!showMiniView) {
				LogPrint
						.LogOut(TAG,
								"dismissitself :Prepare to show MINI ");
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(1000);
				animation.setFillAfter(true);
				animation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(
									Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								dorealdismiss();

							
							}
						});
				// If an exit animation is already running, a second fade is not started and the
				// overlay is dismissed at once.
				if(!bIsexting){
					selfview.setAnimation(animation);
					selfview.startAnimation(animation);
					bIsexting=true;
				}else{
					dorealdismiss();
				}
			
			} else {
				LogPrint
						.LogOut(TAG,
								"dismissitself :Prepare to show MINI ");
				// doPause, not doDestroy, is used here so mstarttime survives to be copied into
				// the session below.
				doPause();
				if (self != null && windowmanager != null) {
					((AreaCodeService) mContext).removeActiveView();
					self = null;
				}
				
				// The mini view gets the session holding mstarttime, so its counter continues from
				// the same connect time.
				if (showMiniView ) {
					if(mContext!=null ){
						if(storedPhoneSession!=null){
							storedPhoneSession.mCallConnctedTime =mstarttime;
						}
						
						LogPrint.LogOut(TAG, "dismissitself :Start to show mini Caller ID ," +
								"storedPhoneSession connectedtime = " + storedPhoneSession.mCallConnctedTime);
						
						((AreaCodeService) mContext).showMiniConnectedCallerID(mContext, storedPhoneSession);
						
					}
						
					
				}
			}
		}else{
			LogPrint.LogOut(TAG, "dismissitself :Animation is ongoing, ignore this request  ");
		}
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}

	}
	
	/**
	 * Final step of the fade exit: cleanup, then removal through windowmanager in preview or
	 * through the service otherwise, guarded by self so the view is removed once.
	 */
	protected void dorealdismiss() {
		LogPrint.LogOut(TAG, "onAnimcation End");
		doDestroy();
		try {
			
			if (self != null && windowmanager != null){
				 if(previewmode){
					 windowmanager.removeView(self);
				 }else{
					 ((AreaCodeService)mContext).removeActiveView();
				 }
				self =null;
			}
			if(!previewmode){
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		
	}

	/**
	 * Static so the note editor can redraw the notes line after changing mStoredNotes. It works on
	 * the line found by the last InitContactInfoCard and does nothing if there is none.
	 */
	public static void refreshNotesLine() {
		try
		{
			LogPrint.LogOut(TAG, "Start to refresh Notes Line .....");
			if(mcallerid_notes==null){
				LogPrint.LogOut(TAG, "refreshNotesLine: mcallerid_notes is NULL.....");
				return;
			}
			// Unlike the first fill, an empty note hides the line here. For example, mStoredNotes
			// "" gives GONE, while "call back" shows with white text.
			if (mStoredNotes != null && mStoredNotes.length() != 0) {
				LogPrint.LogOut(TAG, "refreshNotesLine: set mStoredNotes to " + mStoredNotes);
				mcallerid_notes.setText(mStoredNotes);
				mcallerid_notes.setTextColor(Color.WHITE);
				mcallerid_notes.setVisibility(View.VISIBLE);
				mcallerid_notes.setBackgroundColor(Color.parseColor("#5083c3ff"));
			} else {
				mcallerid_notes.setVisibility(View.GONE);

			}
			
		}catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
}

/*
 * Builds and runs a configurable phone dial pad. It picks a layout class from the dial pad style
 * and the screen orientation, wires the number, call, SMS, delete and add-contact keys, and keeps
 * the typed digits in one StringBuffer that other screens also read. Each change to the number
 * screen text starts a DoLookUpAsyncTask, which stops the one before it, runs StartRealSearch with
 * the active field flags, groups the hits for the current screen mode and hands over to
 * RocketDial.refreshOnSearchDone. Swipes over the pad reach a GestureDetector through
 * onInterceptTouchEvent and are mapped to configured actions, while swipes and taps on the number
 * screen dial, clear or open menus. The style, the orientation and the single bottom bar view are
 * shared statically through RD_Configuration, RocketDial and this class. doFill must run first,
 * because it stores the callbacks and builds mview, which almost every other method reads.
 */
package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.ClearSearchTextNoLoopupListener;
import belvenex.rocketdial.pro.LoadAPPUsageTask;
import belvenex.rocketdial.pro.LoadAPPsTask;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.SearchContactsActivity;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.preference.MainPreference;
import belvenex.rocketdial.pro.tabs.DialScreenTab;
import belvenex.rocketdial.pro.tabs.IDialPadCallBack;
import belvenex.rocketdial.pro.tabs.IDialPadControl;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

/**
 * Dial pad that builds the typed number in m_textClickedByUser and routes the call, SMS, delete,
 * add-contact and style-switch buttons. Several buttons change role with
 * RD_Configuration.m_Config_DialPadStyle and morientation, so the click and long-click handlers
 * must stay in step with that pairing.
 * <p>
 * Skin switcher for the dial pad. initSkin() repaints the keys, side bars and number screen from
 * RD_Configuration and the skin in ((RocketDial)context).mSkinResource, so context must be a
 * RocketDial.
 * <p>
 * Every call of generateParams builds a fresh DialPadParams, so the result reflects the style and
 * orientation in effect at call time; nothing is cached between calls.
 */
@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout {

	/**
	 * Host context. Many paths cast it to Activity or to RocketDial (display size, volume stream,
	 * skin resources), so those paths need a RocketDial instance to work.
	 */
	private Context context;

	/**
	 * Set to this in doInit. initializeDialPadView adds the chosen layout through it, which keeps
	 * that call readable from inside anonymous listeners.
	 */
	private DialPad self;
	private LayoutInflater mInflater;

	protected static final String TAG = "RocketDial.DialPad";

	/**
	 * Contact linked to curOperatingPhoneNum. Every assignment in this class sets it to null, and
	 * the tap menu on the number screen offers the plain-number item list only while it is null.
	 */
	protected Contact curOperatingUser;
	/**
	 * Number that the dial key, SMS key, swipe SMS and tap menu act on.
	 * showPureFormatedPhoneNumber and setUserClickedNumber copy the raw buffer text into it, and
	 * refreshPhoneNumberScreenNoLookup resets it to an empty string when the buffer is empty. It
	 * holds the raw digits, not the formatted text shown on screen.
	 */
	protected String curOperatingPhoneNum;
	protected boolean bInPureNumberMode = true;

	/**
	 * Digits typed so far. Key clicks append to it, delete removes its last char, and
	 * clearUserClickNumber empties it in place. The bottom bar's call buttons read this same
	 * object through the tab adapters, so code mutates it rather than replacing it; only doInit
	 * assigns a new instance.
	 */
	public StringBuffer m_textClickedByUser = new StringBuffer();

	/**
	 * Latest lookup result, written on the lookup task's worker thread, first by StartRealSearch
	 * and then, on the dialer screen, by the sorted list of the grouped result. It becomes null
	 * when CAL_curlookupresult returns null.
	 */
	public ArrayList<Contact> mTempSearchResult;

	/**
	 * List the lookups search in. doInit starts it as the shared ContactData contact list and
	 * SetBaseList swaps it.
	 */
	protected ArrayList<Contact> basesearchlist;

	private ArrayList<Contact> m_emptylist;
	/**
	 * Set by doFill. clearUserClickNumber tells it that the pad was emptied; nothing is told
	 * before doFill has run.
	 */
	private IDialPadCallBack mDialpadcallback;

	/**
	 * Set by doFill and used only by the hide-dial-pad swipe action.
	 */
	private IDialPadControl mDialpadControl;

	/**
	 * Lookup task now in flight. Each new lookup flags and cancels it before replacing it, so only
	 * the result for the latest input reaches refreshOnSearchDone.
	 */
	private DoLookUpAsyncTask mCurrentTask;

	private Runnable mUpdateUIRunnable;

	/**
	 * Watcher that starts a search on each text change of the number screen. It is kept in a field
	 * so setSearchlistenerOn can detach it and later attach it again.
	 */
	private TextWatcher mdialpadtextchangedwatcher;
	/**
	 * No-op watcher that setSearchlistenerOn puts in place of the searching one to pause lookups;
	 * built lazily on the first pause.
	 */
	private TextWatcher mEmptywater;

	/**
	 * The runnable form lets clearUserClickNumber be posted to run later, not called inline.
	 */
	// Clears the typed number once a call has been placed
	protected Runnable mcleardialpadrunnbale = new Runnable() {

		@Override
		public void run() {
			clearUserClickNumber();
		}
	};

	/**
	 * Row heights in dp for tablets and phones. initializeDialPadView uses the same two numbers
	 * and multiplies them by the density and by five rows.
	 */
	private static final int RECOMMENED_ROW_HEIGHT_TABLET = 80;

	private static final int RECOMMENED_ROW_HEIGHT = 57;

	/**
	 * Values for currentdialermode. categoryContactListOnDialerMode only groups results for
	 * MODE_DIALER_SCREEN and MODE_CONTACT_SCREEN; every other mode gives a null grouped result.
	 */
	public static final int MODE_DIALER_SCREEN = 1;
	public static final int MODE_CONTACT_SCREEN = 2;
	public static final int MODE_FAVORITE_SCREEN_LISTVIEW = 3;
	public static final int MODE_FAVORITE_SCREEN = 4;
	public static final int MODE_GROUP_SCREEN = 5;
	public static final int MODE_SEARCH_SCREEN = 6;
	public static final int MODE_SEARCH_NON_DIALPAD = 7;

	/**
	 * Screen this pad serves, one of the MODE_ values, and 0 until a caller sets it. The
	 * long-press dial-best-match actions only run when it is 1, it picks the grouping in
	 * categoryContactListOnDialerMode, and it is passed to the lookup and to refreshOnSearchDone.
	 */
	public int currentdialermode = 0;
	/**
	 * Chooses which contact fields StartRealSearch matches. 0 and values without a case use the
	 * bsearch flags; 1 to 9 and 11 to 13 each enable one field; 16 enables every field but groups;
	 * 10 makes searchOnTextChange skip the lookup.
	 */
	public int mCurrentFilter = 0;

	/**
	 * Preference keys and target values for the fast-switch button of the bottom bar. The targets
	 * follow the item order of showConfigFastSwitchDialog and the cases of the button's click
	 * handler; the code itself reads the keys as string literals from the PREFS_NAME_PRIVATE
	 * preferences.
	 */
	protected static final String BOTTOMSTYLE_CONFIGURE_DIALOG_FIRSTTIME_SHOWED = "BOTTOMSTYLE_CONFIGURE_DIALOG_FIRSTTIME_SHOWED";
	public static final int BOTTOMSTYLE_TARGET_DIALER = 0;

	public static final int BOTTOMSTYLE_TARGET_CONTACT = 1;
	public static final int BOTTOMSTYLE_TARGET_FAVORITE = 2;
	public static final int BOTTOMSTYLE_TARGET_GROUP = 3;
	public static final int BOTTOMSTYLE_TARGET_TOOLBOX = 4;
	private static final String BOTTOMSTYLE_MODE = "BOTTOMSTYLE_MODE";

	/**
	 * Tab that the fast-switch button opens, 0 to 4 as in the BOTTOMSTYLE_TARGET_ values. It
	 * defaults to 1, the contacts tab, and is reloaded from preferences each time the bottom bar
	 * is built.
	 */
	private int mdialpad_bottombar_target = 1;

	// Used to turn on and off contact filtering.
	protected boolean bShowOriginPhone = true;

	public Object msortmethod;
	public String[] msectionanme;
	/**
	 * Grouped result of the last finished lookup, written on the worker thread; doFill resets it
	 * to null and a mode without grouping also leaves it null.
	 */
	public ContactData.resultForfunc mrecord_forfunc;

	/**
	 * The landscape pad's width is its height divided by this ratio, e.g. a 540px high pad is
	 * 600px wide; initializeDialPadView uses the same 0.9 literal.
	 */
	public static final float RATIO_HEIGHT_DIVIDE_WIDTH = 0.9f;

	/**
	 * Call keys present only in some layouts, so they may be null and every use checks first. The
	 * sim2 key always uses slot 1; the other uses slot 0 in dual-call mode and -1 otherwise.
	 */
	private ImageButton bottomdialbar_in_dialbar_land;

	private ImageButton bottomdialbar_in_dialbar_land_sim2;

	/**
	 * Buttons of the bottom bar that only style 3 builds, so they stay null for the other styles.
	 * The second-SIM button exists only when SIM mode is 1 and the dual call button option is on.
	 */
	private ImageButton mdialpad_bottombar_callbutton;
	private ImageButton mdialpad_bottombar_callbutton_sim2;
	private ImageButton mdialpad_bottombar_fastswitch;
	private ImageButton mhidedialpadbutton;

	// Bottom bar of the dial screen
	public static View mdialpadbottombarview;

	/**
	 * Time in ms of the last key click, set by every click on a pad key. The pad's swipe detector
	 * only fires when more than 300 ms have passed since then.
	 */
	private long mButtonupTime;

	private static boolean mDialpadState = false;
	/**
	 * Static, so every DialPad instance reads the same orientation. It is compared with
	 * Configuration.ORIENTATION_LANDSCAPE to choose button roles.
	 * Read by generateParams when choosing button images; the value 2 is treated as landscape
	 * there, and any other value takes the non-landscape branches for styles 4 and 5.
	 * initSkin() reads it to tell landscape from other orientations, so set it before calling
	 * initSkin().
	 */
	public static int morientation; // Orientation of Devices: Portrait/Landscape/Square

	/**
	 * Codes that the configured swipe actions (RD_Configuration.m_Config_dialpad_*_action and
	 * RocketDial.mdialpad_top_action) are compared with in onFling; any other code does nothing.
	 */
	protected static final int ACTION_DISABLE = 0;
	protected static final int ACTION_DIAL = 2;

	protected static final int ACTION_ADDCONTACT = 3;
	protected static final int ACTION_SMS = 1;
	protected static final int ACTION_HIDEDIALPAD = 4;

	protected static final int ACTION_DOSEARCH = 5;

	protected static final int SEARCH_MODE_CONTACTS = 1;

	protected static final int SEARCH_MODE_GROUPS = 2;
	protected int searchmode;

	/**
	 * Field flags used by filter 0 and by the default case of StartRealSearch. They are all false
	 * until setSearchFlag assigns them.
	 */
	public boolean bsearchname;
	public boolean bsearchphone;
	public boolean bsearch_callhistory_name;
	public boolean bsearchorg;
	public boolean bsearchim;
	public boolean bsearchnotes;
	public boolean bsearchaddress;
	public boolean bsearch_callhistory_phone;
	public boolean bsearch_app;
	public boolean bsearchevents;
	public boolean bsearchemail;
	public boolean bsearchnickname;
	public boolean bsearchwebsite;
	public boolean bsearchgroups;
	protected static final int ANGER_NONE = 0;
	protected static final int ANGER_LEFT_THEN_RIGHT = 1;
	protected static final int ANGER_RIGHT_THEN_LEFT = 2;
	protected static final int ANGER_TOP_THEN_BOTTOM = 3;
	protected static final int ANGER_BOTTOM_THEN_TOP = 3;
	/**
	 * Same value that onFling writes into the shared swipe speed when the configured speed is zero
	 * or less.
	 */
	protected static final int FLING_SPEED_THRESHOLD_LEVELFAST = 200;

	/**
	 * Minimum swipe length in px. Every fling recomputes it as a third of mview's width with
	 * integer division, e.g. 360 for a 1080px wide pad, so this 100 only holds before the first
	 * fling.
	 */
	protected static double fling_required_length = 100;

	protected boolean bAbleToTrigger;
	/**
	 * True only while clearUserClickNumberwitoutSearch empties the pad, so the text watcher and
	 * SetBaseList skip the lookup during that time.
	 */
	private boolean bDisableSeach;
	/**
	 * Reset to false by initButtonText and set to true by it or by initSkin when the skin asks for
	 * pictured keys; refreshDialpadButtonsOnCalMode then blanks the pound key label.
	 */
	private boolean hidet9text; // whether the skin hides the T9 key text as well
	/**
	 * Decided on each ACTION_DOWN: true when the touch starts inside the key block image. It then
	 * holds for the whole gesture, so presses on the keys never reach the swipe detector.
	 */
	private boolean ignorediapadGesture;
	/**
	 * Makes doFill build the views only once; later calls just replace the callback and control
	 * interfaces.
	 */
	private boolean initialized = false;
	/**
	 * Reset to 0 before each lookup and by showPureFormatedPhoneNumber.
	 */
	protected int mMatchedIndex;
	protected SearchTask mtask;
	/**
	 * Set through registerClearSearchTextNoLookUpListener. Whenever the number screen gets
	 * non-empty text the watcher calls its clearuservalue.
	 */
	protected ClearSearchTextNoLoopupListener mclearsearchtextlistener;

	/* Button Controllers */
	private RDDialPadButtonView button_num1; // Number Button 1
	private RDDialPadButtonView button_num10; // Number Button 10
	private RDDialPadButtonView button_num11; // Number Button 11
	private RDDialPadButtonView button_num12; // Number Button 12
	/**
	 * Dial key in three placements. doRefreshLeftRightStyle shows one of them for the current
	 * style and orientation, and all three share one branch in the click and long-click handlers.
	 */
	private RDDialPadButtonView button_num14_left;
	private RDDialPadButtonView button_num14_normal;
	private RDDialPadButtonView button_num14_right;
	/**
	 * Delete key, except in portrait style 5 where it adds a contact. The click, long-click, image
	 * and background code all swap its role with button_num17 in that case.
	 */
	private RDDialPadButtonView button_num15;
	/**
	 * SMS key in three placements; like the dial key, one is shown per style. They only get a
	 * click listener in portrait with a non-zero style.
	 */
	private RDDialPadButtonView button_num16_left;
	private RDDialPadButtonView button_num16_normal;
	private RDDialPadButtonView button_num16_right;
	/**
	 * Add-contact key, or the delete key in portrait style 5. Looked up in initNumberButtons and
	 * earlier in the landscape and bottom branches, and may be null in layouts without it.
	 */
	private RDDialPadButtonView button_num17;
	private RDDialPadButtonView button_num2; // Number Button 2
	private RDDialPadButtonView button_num3; // Number Button 3
	private RDDialPadButtonView button_num4; // Number Button 4
	private RDDialPadButtonView button_num5; // Number Button 5
	private RDDialPadButtonView button_num6; // Number Button 6
	private RDDialPadButtonView button_num7; // Number Button 7
	private RDDialPadButtonView button_num8; // Number Button 8
	private RDDialPadButtonView button_num9; // Number Button 9
	/**
	 * Arrow keys that switch between styles 4 and 5; doRefreshLeftRightStyle shows one of them in
	 * those styles and hides both elsewhere.
	 */
	private RDDialPadButtonView button_switch_left_right_button_left;
	private RDDialPadButtonView button_switch_left_right_button_right;

	private ImageView mbuttonlist; // The image view that holds the numberpad key container background image
	private ImageView msidebuttonimg;
	/**
	 * Side bar image, looked up only for non-zero styles. Its touch listener returns true, so
	 * touches on it are consumed.
	 */
	private ImageView msidebuttonlist;
	private ImageView mswitch_left_right_layout; // Used for Switching the Dial pad layout between left and right

	/**
	 * Layout built by initializeDialPadView. All key and screen lookups search in it, so it must
	 * exist before initDialBar, initNumberButtons, initButtonText, initSkin,
	 * doRefreshLeftRightStyle and the swipe detector run.
	 */
	private View mview;
	private Object mToneGeneratorLock = new Object();
	// The current number the user has dialed
	private DrawableTextView m_TextView_numberscreen = null;

	/**
	 * Swipe detector for the whole pad, fed only from onInterceptTouchEvent.
	 */
	GestureDetector dialpaddetector;

	/**
	 * Reused on each down event to hold the key block bounds.
	 */
	private Rect outRect;

	/**
	 * Both constructors build the same swipe detector, reset the touch state and call doInit. The
	 * views themselves are not built until doFill.
	 */
	public DialPad(Context context) {
		super(context);
		// Only onFling acts; the other callbacks log and return false or nothing.
		dialpaddetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				LogPrint.LogOut(TAG, "dialpad GestureDetector onDown");
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
				LogPrint.LogOut(TAG, "DialPad onFling: vX=" + vX + "  vY=" + vY + "dx = "
						+ (e2.getX() - e1.getX()) + "  dy = " + (e2.getY() - e1.getY()));
				// A zero or negative configured speed is overwritten in the shared configuration
				// with 200 px/s, so every speed test below has a positive threshold.
				if (RD_Configuration.m_Config_dialpad_swipe_speed <= 0) {
					RD_Configuration.m_Config_dialpad_swipe_speed = 200;
				}
				// swipes within this angle of an axis count as horizontal or vertical
				int angle = 40;
				// 40 degrees in radians, about 0.698, whose tangent is about 0.839. A swipe counts
				// as horizontal when abs(dx) > 0.839 * abs(dy); e.g. dx 300 and dy 200 gives 300 >
				// 168, so it is horizontal.
				double radians = angle * 0.017453292519943295;
				LogPrint.LogOut(TAG, "Math.abs(vY) * Math.tan(angle " + angle + ") = "
						+ Math.abs(vY) * Math.tan(50.0));
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Straight-line distance from the down point to the last point of the fling.
				double dLen = Math.sqrt(dx * dx + dy * dy);
				LogPrint.LogOut(TAG, "dx = " + dx + " dy = " + dy + " dLen = " + dLen);
				// a swipe has to cover at least a third of the dial pad width
				fling_required_length = mview.getWidth() / 3;
				LogPrint.LogOut(TAG, "dLen>fling_required_length = " + (dLen > fling_required_length)
						+ " fling_required_length = " + fling_required_length);
				LogPrint.LogOut(TAG, "Math.abs(dx) > Math.abs(Math.abs(dy) * Math.tan(" + radians + ")) = "
						+ (Math.abs(dx) > Math.abs(Math.abs(dy) * Math.tan(radians))));
				LogPrint.LogOut(TAG, "vX>RocketDial.mdialpad_swipe_speed = vX>RocketDial.mdialpad_swipe_speed  vX = "
						+ vX + " RocketDial.mdialpad_swipe_speed = " + RD_Configuration.m_Config_dialpad_swipe_speed);
				// a swipe right after a button was released is ignored
				boolean bTrigger_Right = dx > 0.0F && dLen > fling_required_length
						&& Math.abs(dx) > Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vX > RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				// Each trigger needs the sign of its main axis, a length above the threshold, the
				// angle test, a speed beyond the threshold in the same direction, and 300 ms since
				// the last key click. Example: dx -400, dy 50, vX -900 on a 1080px pad with speed
				// 200 gives length 403 > 360, 400 > 42 and -900 < -200, so Left fires.
				boolean bTrigger_Left = dx < 0.0F && dLen > fling_required_length
						&& Math.abs(dx) > Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vX < -RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				// Screen y grows downward, so negative dy and vY mean an upward swipe. The
				// vertical tests use <= in the angle test, so a swipe exactly on the 40 degree
				// line counts as vertical.
				boolean bTrigger_Top = dy < 0.0F && dLen > fling_required_length
						&& Math.abs(dx) <= Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vY < -RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				boolean bTrigger_Bottom = dy > 0.0F && dLen > fling_required_length
						&& Math.abs(dx) <= Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vY > RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				// The sign and angle tests exclude each other, so at most one trigger is true; the
				// if-chain order never has to break a tie.
				int triggeredaction = ACTION_DISABLE;
				if (bTrigger_Right) {
					LogPrint.LogOut(TAG, "Right Triggereed!!!!!!!!!!!!");
					triggeredaction = RD_Configuration.m_Config_dialpad_right_action;
				} else if (bTrigger_Left) {
					LogPrint.LogOut(TAG, "Left Triggereed!!!!!!!!!!!!");
					triggeredaction = RD_Configuration.m_Config_dialpad_left_action;
				} else if (bTrigger_Top) {
					LogPrint.LogOut(TAG, "Top Triggereed!!!!!!!!!!!!");
					// The top action is read from RocketDial, while the other three come from
					// RD_Configuration.
					triggeredaction = RocketDial.mdialpad_top_action;
				} else if (bTrigger_Bottom) {
					LogPrint.LogOut(TAG, "Bottom Triggereed!!!!!!!!!!!!");
					triggeredaction = RD_Configuration.m_Config_dialpad_bottom_action;
				}
				// Codes outside the five actions, including ACTION_DISABLE, fall into default and
				// do nothing.
				switch (triggeredaction) {
				case ACTION_SMS:
					doAction_SMS();
					break;
				case ACTION_DIAL:
					// Any open call confirmation window is closed before doAction_Dial runs.
					Common.util_hideCallConfirmWindow(DialPad.this.context);
					doAction_Dial();
					break;
				case ACTION_ADDCONTACT:
					doAction_AddContact();
					break;
				case ACTION_HIDEDIALPAD:
					doAction_HideDialPad();
					break;
				case ACTION_DOSEARCH:
					doAction_Search();
					break;
				default:
					break;
				}
				// The result does not decide anything: onInterceptTouchEvent ignores what the
				// detector returns.
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				LogPrint.LogOut(TAG, "GestureDetector onLongPress");
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				LogPrint.LogOut(TAG, "GestureDetector onScroll");
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				LogPrint.LogOut(TAG, "onShowPress onShowPress");
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				LogPrint.LogOut(TAG, "GestureDetector onSingleTapUp");
				return false;
			}
		});
		outRect = new Rect();
		mButtonupTime = 0L;
		this.context = context;
		doInit();
	}

	/**
	 * Constructor used when the pad is inflated from XML. The detector listener is a copy of the
	 * one-argument constructor's, so a change to the swipe rules has to be made in both places.
	 */
	public DialPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		dialpaddetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				LogPrint.LogOut(TAG, "dialpad GestureDetector onDown");
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
				LogPrint.LogOut(TAG, "DialPad onFling: vX=" + vX + "  vY=" + vY + "dx = "
						+ (e2.getX() - e1.getX()) + "  dy = " + (e2.getY() - e1.getY()));
				if (RD_Configuration.m_Config_dialpad_swipe_speed <= 0) {
					RD_Configuration.m_Config_dialpad_swipe_speed = 200;
				}
				// swipes within this angle of an axis count as horizontal or vertical
				int angle = 40;
				double radians = angle * 0.017453292519943295;
				LogPrint.LogOut(TAG, "Math.abs(vY) * Math.tan(angle " + angle + ") = "
						+ Math.abs(vY) * Math.tan(50.0));
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				double dLen = Math.sqrt(dx * dx + dy * dy);
				LogPrint.LogOut(TAG, "dx = " + dx + " dy = " + dy + " dLen = " + dLen);
				// a swipe has to cover at least a third of the dial pad width
				fling_required_length = mview.getWidth() / 3;
				LogPrint.LogOut(TAG, "dLen>fling_required_length = " + (dLen > fling_required_length)
						+ " fling_required_length = " + fling_required_length);
				LogPrint.LogOut(TAG, "Math.abs(dx) > Math.abs(Math.abs(dy) * Math.tan(" + radians + ")) = "
						+ (Math.abs(dx) > Math.abs(Math.abs(dy) * Math.tan(radians))));
				LogPrint.LogOut(TAG, "vX>RocketDial.mdialpad_swipe_speed = vX>RocketDial.mdialpad_swipe_speed  vX = "
						+ vX + " RocketDial.mdialpad_swipe_speed = " + RD_Configuration.m_Config_dialpad_swipe_speed);
				// a swipe right after a button was released is ignored
				boolean bTrigger_Right = dx > 0.0F && dLen > fling_required_length
						&& Math.abs(dx) > Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vX > RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				// Left needs vX below the negative threshold, e.g. -250 passes with speed 200 but
				// -150 does not.
				boolean bTrigger_Left = dx < 0.0F && dLen > fling_required_length
						&& Math.abs(dx) > Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vX < -RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				// Top needs vY below the negative threshold, i.e. a fast upward swipe.
				boolean bTrigger_Top = dy < 0.0F && dLen > fling_required_length
						&& Math.abs(dx) <= Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vY < -RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				// Bottom example: dx 20, dy 500, vY 1200 on a 900px pad with speed 200 gives
				// length 500.4 > 300, 20 <= 419.5 and 1200 > 200, so it fires if no key was
				// clicked in the last 300 ms.
				boolean bTrigger_Bottom = dy > 0.0F && dLen > fling_required_length
						&& Math.abs(dx) <= Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vY > RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				int triggeredaction = ACTION_DISABLE;
				if (bTrigger_Right) {
					LogPrint.LogOut(TAG, "Right Triggereed!!!!!!!!!!!!");
					triggeredaction = RD_Configuration.m_Config_dialpad_right_action;
				} else if (bTrigger_Left) {
					LogPrint.LogOut(TAG, "Left Triggereed!!!!!!!!!!!!");
					triggeredaction = RD_Configuration.m_Config_dialpad_left_action;
				} else if (bTrigger_Top) {
					LogPrint.LogOut(TAG, "Top Triggereed!!!!!!!!!!!!");
					triggeredaction = RocketDial.mdialpad_top_action;
				} else if (bTrigger_Bottom) {
					LogPrint.LogOut(TAG, "Bottom Triggereed!!!!!!!!!!!!");
					triggeredaction = RD_Configuration.m_Config_dialpad_bottom_action;
				}
				switch (triggeredaction) {
				case ACTION_SMS:
					doAction_SMS();
					break;
				case ACTION_DIAL:
					Common.util_hideCallConfirmWindow(DialPad.this.context);
					doAction_Dial();
					break;
				case ACTION_ADDCONTACT:
					doAction_AddContact();
					break;
				case ACTION_HIDEDIALPAD:
					doAction_HideDialPad();
					break;
				case ACTION_DOSEARCH:
					doAction_Search();
					break;
				default:
					break;
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				LogPrint.LogOut(TAG, "GestureDetector onLongPress");
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				LogPrint.LogOut(TAG, "GestureDetector onScroll");
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				LogPrint.LogOut(TAG, "onShowPress onShowPress");
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				LogPrint.LogOut(TAG, "GestureDetector onSingleTapUp");
				return false;
			}
		});
		outRect = new Rect();
		mButtonupTime = 0L;
		this.context = context;
		doInit();
	}

	/**
	 * Shared setup for both constructors: a fresh buffer, the inflater and the global contact list
	 * as the search base. Since it runs in the constructor, basesearchlist is ready before any
	 * lookup can start.
	 */
	private void doInit() {
		m_textClickedByUser = new StringBuffer();
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		basesearchlist = ContactData.getInstance(context).contactList;
		self = this;
	}

	/**
	 * Turns mTempSearchResult into a grouped result for the current screen. The dialer mode first
	 * sorts the list in place in the configured T9 order, then groups it for the typed text and
	 * the current filter; the contact mode splits it into sections by the contact sort setting.
	 * Any other mode returns null. It runs on the lookup task's worker thread.
	 */
	public ContactData.resultForfunc categoryContactListOnDialerMode(String strtosearch) {
		ContactData.resultForfunc rec = null;

		switch (currentdialermode) {
		case MODE_DIALER_SCREEN:

			RocketDial.contactdata.util_sortListOnT9Order(
					mTempSearchResult,
					RD_Configuration.m_Config_T9ResultOrder);

			rec = RocketDial.contactdata
					.util_CategoryOnContactList_For_DialerScreenSearch(
							context, mTempSearchResult, strtosearch,
							mCurrentFilter, true, 0);

			break;
		case MODE_CONTACT_SCREEN: {

			rec = RocketDial.contactdata
					.util_parseListToSections_for_searchItemAdapter(
							mTempSearchResult,
							RD_Configuration.mContactScreenSortBy);
			break;
		}
		default:
			break;
		}
		return rec;
	}

	/**
	 * Replaces the list the lookups search in. If text is typed and searching is not paused it
	 * reruns the lookup at once, so the shown result matches the new base; with an empty buffer
	 * nothing runs until the next key.
	 */
	public void SetBaseList(ArrayList<Contact> baselist) {
		basesearchlist = baselist;
		// rerun the current search against the new list
		if (m_textClickedByUser != null && m_textClickedByUser.length() > 0 && !bDisableSeach) {
			boolean alwaysinbase = false;
			searchOnTextChange(alwaysinbase);
		}
	}

	/**
	 * Entry point for the hosting screen: stores the callback and control interfaces, drops any
	 * earlier grouped result, and builds the views only on the first call. Exceptions are logged
	 * and not passed on.
	 */
	public void doFill(IDialPadCallBack inter, IDialPadControl intercontrl) {
		try {
			mDialpadcallback = inter;
			mDialpadControl = intercontrl;
			mrecord_forfunc = null;
			LogPrint.LogOut(TAG, "DialPad doFill Called");
			if (!initialized) {
				initializeDialpad();
				initialized = true;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}



	/**
	 * Works out the orientation, builds the layout for the style, then sets up the dial bar, keys,
	 * side bars and key texts in that order. Each step after initializeDialPadView reads mview, so
	 * that call has to stay first.
	 */
	@SuppressLint("WrongViewCast")
	private void initializeDialpad() {

		// Any Exception is logged
		try {

			LogPrint.LogOut("RocketDial.DialPad", "doFill: doing initializeDialpad");

			Display display = ((Activity)context).getWindowManager()
					.getDefaultDisplay();

			// A square display ends up as landscape through the check below, so morientation is
			// only ever portrait or landscape after this. E.g. 1080x1920 is portrait, while
			// 1920x1080 and 1080x1080 are landscape.
			if (display.getWidth() == display.getHeight()) {
				morientation = Configuration.ORIENTATION_SQUARE;
			} else {
				morientation = (display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT
						: Configuration.ORIENTATION_LANDSCAPE);
			}

			if (morientation != Configuration.ORIENTATION_PORTRAIT) {
				morientation = Configuration.ORIENTATION_LANDSCAPE;
				LogPrint.LogOut("RocketDial.DialPad", "doFill: Got morentation = LANDSCAPE");

			} else {
				LogPrint.LogOut("RocketDial.DialPad", "doFill: Got morentation = PORTRAIT");
			}

			// Initialize Dial Pad View
			if (morientation == Configuration.ORIENTATION_LANDSCAPE)
			
				initializeDialPadView(0);
			
			else
				switch (RD_Configuration.m_Config_DialPadStyle) {
				// Styles 0 to 5 are built as stored; any other stored value falls back to style 0.
				// Landscape always uses style 0, whatever is stored.
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					initializeDialPadView(RD_Configuration.m_Config_DialPadStyle);
					break;
				default:
					initializeDialPadView(0);
					break;
				}

			// Init Dial Bar, (the part which contains the Dialed Number String
			// and the button
			// to call those numbers)
			//
			long time1 = System.currentTimeMillis();
			// Has to follow initializeDialPadView, since it looks up the number screen in mview
			// and attaches the text watcher and the gesture handling there.
			initDialBar();

			long time2 = System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "doFill: Time Used InitDialBar is " + (time2 - time1));

			// Initialize the Number Buttons on The Dial Pad
			initNumberButtons();

			// Initialize Side Buttons
			if (RD_Configuration.m_Config_DialPadStyle != 0) {
				// Only non-zero styles have side bars. Both touch listeners return true, so
				// touches on the side bar and the switch bar images are consumed where they land.
				msidebuttonlist = (ImageView) mview
						.findViewById(R.id.sidebuttons);
				if (msidebuttonlist != null) {
					msidebuttonlist.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							return true;
						}
					});
				}

				mswitch_left_right_layout = (ImageView) mview
						.findViewById(R.id.switch_left_right_button);
				if (mswitch_left_right_layout != null) {
					mswitch_left_right_layout
							.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View arg0, MotionEvent arg1) {
									return true;
								}
							});
				}
			}

		
			long time3 = System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "doFill: Time Used initNumberButtons is " + (time3 - time2));

			// Init The Texts in the buttons
			initButtonText();
			// Runs after initButtonText, so its key text sizes are the ones that remain.
			initDialPadButtonsBasedonT9Language();

			long time4 = System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "doFill: Time Used initDialPadButtonsBasedonT9Language is " + (time4 - time3));

			long time5 = System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "doFill: Time Used initSkin is " + (time5 - time4));

		} catch (Exception e) {
			LogPrint.LogException("RocketDial.DialPad", e);
		}

	}

		
	/**
	 * Creates the layout object for the given style, sizes it from the display and adds it to this
	 * view. Portrait styles are as wide as the display and five rows high; landscape style 0 takes
	 * the height left after 75dp and derives its width from that. Style 3 also builds the separate
	 * bottom bar and attaches it to the activity's content frame.
	 */
	@SuppressLint("WrongViewCast")
	public void initializeDialPadView(int dialpadstyle) {
		try {
			LogPrint.LogOut("RocketDial.DialPad","Dialpad initializeNormalDialpad .... , style = "+ dialpadstyle);
			// The image ids depend on the style and on morientation, so morientation has to be set
			// before this call.
			DialPadParams dpparams = generateParams();
			context.getResources().getDimensionPixelSize(R.dimen.dialpad_width);
			context.getResources().getDimensionPixelSize(R.dimen.dialpad_height);

			// The display is taken from RocketDial.self, not from context.
			Display disp = RocketDial.self.getWindowManager().getDefaultDisplay();
			int activitywidth = 0;
			int activityheight = 0;
			Point outP = new Point();
			int osversion = android.os.Build.VERSION.SDK_INT;
			
			// Display.getSize exists from API 13; older versions use the width and height getters.
			// Both give the size in px.
			if (osversion >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) // API 13
			{
				disp.getSize(outP);
				activityheight = outP.y;
				activitywidth = outP.x;
			}
			else
			{
				activityheight = disp.getHeight();
				activitywidth = disp.getWidth();		
			}
			// Phone rows are 57dp and tablet rows 80dp; e.g. at density 3 a phone pad is 57 * 3 *
			// 5 = 855px high.
			int recommened_row_height = 57;
			if (Common.isTablet(context) == true)
			{
				recommened_row_height = 80; 
			}
									 
			switch (dialpadstyle) {
			case 0: {
				
				LogPrint.LogOut("RocketDial.DialPad","Dialpad initializeNormalDialpad NORMAL ");

				if (morientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Leaves 50dp plus 25dp of the display height free; at 1080px and density 3
					// that is 1080 - 150 - 75 = 855px, and the width is 855 / 0.9 = 950px.
					int height = (int) (activityheight - 50 * RocketDial.density - 25* RocketDial.density);
					int width = (int) ((float) height / 0.9F);
					
					LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (heightactivity) =" + activityheight);						
					LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + height);
					LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + width);
					LayoutParams ly;
					mview = new DialpadLayout_Landscape(context, dpparams);
					ly = new LayoutParams(width, height);
					// Anchored to the bottom right of this layout.
					ly.gravity = Gravity.BOTTOM | Gravity.RIGHT;
					mview.setLayoutParams(ly);
					// The landscape layout has its own add-contact key; initNumberButtons looks it
					// up again later from the same mview.
					button_num17 = (RDDialPadButtonView) mview
							.findViewById(R.id.button17);

				} else {

					int width = activitywidth;

					// Five rows, e.g. 57dp at density 2.75 gives 783px after the cast truncates
					// 783.75.
					int height = (int) (recommened_row_height * RocketDial.density * 5.0F);

					LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + height);
					LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + width);
					LayoutParams ly;

					mview = new DialpadLayout(context, dpparams);

					ly = new LayoutParams(width, height);
					ly.gravity = Gravity.BOTTOM;
					mview.setLayoutParams(ly);
				}

				break;
			}
			case 1: {
				
				LogPrint.LogOut("RocketDial.DialPad","Dialpad initializeNormalDialpad SIDE BAR RIGHT ");

				int width = activitywidth;

				int height = (int) (recommened_row_height * RocketDial.density * 5.0F);
				
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + height);
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + width);
				LayoutParams ly;

				// Layout with the side keys on the right; doRefreshLeftRightStyle later shows the
				// right-hand dial and SMS variants for style 1.
				mview = new DialpadLayout_Button_On_Right(context, dpparams);

				ly = new LayoutParams(width, height);
				ly.gravity = Gravity.BOTTOM;
				mview.setLayoutParams(ly);
				break;
			}
			case 2: {
				
				LogPrint.LogOut("RocketDial.DialPad","Dialpad initializeNormalDialpad SIDE BARS LEFT ");
				
				int width = activitywidth;
								
				int height = (int) (recommened_row_height * RocketDial.density * 5.0F);
				
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + height);
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + width);
				LayoutParams ly;

				// Layout with the side keys on the left; doRefreshLeftRightStyle later shows the
				// left-hand dial and SMS variants for style 2.
				mview = new DialpadLayout_Button_On_Left(context, dpparams);

				ly = new LayoutParams(width, height);
				ly.gravity = Gravity.BOTTOM;
				mview.setLayoutParams(ly);
				break;
			}
			case 3: {
				
				LogPrint.LogOut("RocketDial.DialPad","Dialpad initializeNormalDialpad BOTTOM ");

				int width = activitywidth;

				int height = (int) (recommened_row_height * RocketDial.density * 5.0F);
				
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + height);
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + width);
				LayoutParams ly;

				// The bottom style keeps the call buttons out of the pad, in a bar attached to the
				// activity's content frame, so pad and bar are separate views with separate sizes.
				mview = new DialpadLayout_Bottom(context, dpparams);
				// These are found now, before the bar is built; initNumberButtons and initDialBar
				// look them up again from the same mview.
				mbuttonlist = (ImageView) mview.findViewById(R.id.buttonlist);
				button_num17 = (RDDialPadButtonView) mview.findViewById(R.id.button17);
				button_num15 = (RDDialPadButtonView) mview.findViewById(R.id.button15);
				m_TextView_numberscreen = (DrawableTextView) mview.findViewById(R.id.phonenumberscreen);
				ly = new LayoutParams(width, height);
				ly.gravity = Gravity.BOTTOM;
				mview.setLayoutParams(ly);

				long s = System.currentTimeMillis();
				// The bar is kept in a static field so the static onHide and onShow can reach it.
				// Each call of this branch builds a new bar.
				mdialpadbottombarview = initDialPadBottombarView();
				long e = System.currentTimeMillis();
				Log.e("RocketDial.DialPad", "generated bottom bar used time = "	+ (e - s));
				
				if (mdialpadbottombarview != null) {
					// Background from the skin: the custom bottom bar image if the user enabled
					// it, else the tab host background.
					if (RD_Configuration.bUseCustomBackgroundForDialPadBottomBar){
						mdialpadbottombarview.setBackgroundDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.custom_bg_dialpad_bottombar));
					}
					else
					{
						mdialpadbottombarview.setBackgroundDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_background));
					}
					
					mhidedialpadbutton = (ImageButton) mdialpadbottombarview.findViewById(R.id.dialpad_bottombar_hidedialpad);
					mhidedialpadbutton.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.dialpad_down));
					mhidedialpadbutton.setBackgroundResource(R.drawable.ripplebackground);
					// Hides the pad of whichever tab is current. On the dial tab it first sets the
					// tab's bottom bar state to 1 and then asks the dial adapter to show its
					// toolbox.
					mhidedialpadbutton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{		
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && RocketDial.self.mDialScreenAdapter != null)
							{
								DialScreenTab.bBottomBarState = 1;
								RocketDial.self.mDialScreenAdapter.ShowDialPadToolBoxOnState();
							}
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS") && RocketDial.self.mContactScreenAdapter != null)
							{
								RocketDial.self.mContactScreenAdapter.hideDialPad_NoToolbar();		
							}
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_FAVORITE") && RocketDial.self.mFavoriteScreenAdapter != null)
							{
								RocketDial.self.mFavoriteScreenAdapter.hideDialPad_NoToolbar();	
							}
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_GROUPVIEW") && RocketDial.self.mGroupScreenAdapter != null)
							{
								RocketDial.self.mGroupScreenAdapter.hideDialPad_NoToolbar();	
							}
							
						}
						});
					
					mdialpad_bottombar_callbutton = (ImageButton) mdialpadbottombarview.findViewById(R.id.dialpad_bottombar_dialbutton);
					// Reads the typed number from the pad of the current tab rather than this
					// instance, since one bar serves all tabs. A non-empty number goes to
					// OP_dialnumberdirectly and the pad is cleared 4 s later; an empty one loads
					// the last dialled number into that tab's pad instead.
					mdialpad_bottombar_callbutton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{		
							StringBuffer str = null;
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && RocketDial.self.mDialScreenAdapter != null && RocketDial.self.mDialScreenAdapter.dialpad !=null)
							{
								str = RocketDial.self.mDialScreenAdapter.dialpad.m_textClickedByUser;
							}
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS") && RocketDial.self.mContactScreenAdapter != null	&& RocketDial.self.mContactScreenAdapter.dialpad != null	)
							{
								str = RocketDial.self.mContactScreenAdapter.dialpad.m_textClickedByUser;	
							}
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_FAVORITE") && RocketDial.self.mFavoriteScreenAdapter != null && RocketDial.self.mFavoriteScreenAdapter.dialpad != null )
							{
								str = RocketDial.self.mFavoriteScreenAdapter.dialpad.m_textClickedByUser;		
							}
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_GROUPVIEW") && RocketDial.self.mGroupScreenAdapter != null && RocketDial.self.mGroupScreenAdapter.dialpad != null	)
							{
								str = RocketDial.self.mGroupScreenAdapter.dialpad.m_textClickedByUser;		
							}

							if (str != null && !str.toString().equals("")) {
									// With a SIM mode set and the dual call buttons on, this is
									// the first SIM's button and passes slot 0; otherwise it
									// passes -1, as every single-button dial path in this class
									// does.
									if (RD_Configuration.b_Config_SIMmode != 0 && RD_Configuration.b_Config_Enable_DualCallButton_DialPad == true )
									{
										Common.OP_dialnumberdirectly(context, str.toString(), 0);
									}
									else
									{
										Common.OP_dialnumberdirectly(context, str.toString(), -1);	
									}
									
									// The digits stay for 4 s after the dial call, then
									// clearUserClickNumber empties this instance's buffer.
									new Handler().postDelayed(new Runnable() {
										   public void run() {
											   clearUserClickNumber();
										   }
									}, 4000L);
	
							} else {
								String phoneNumber = null;
								phoneNumber = ContactData.getInstance(context).FLASH_GetLastPhoneNumber(context);
								// The text null returned for the last number is treated the same
								// as no number.
								if (phoneNumber != null && !phoneNumber.equals("null")) 
								{
									if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && RocketDial.self.mDialScreenAdapter != null && RocketDial.self.mDialScreenAdapter.dialpad !=null)
									{
										RocketDial.self.mDialScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);;
									}
									
									if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS") && RocketDial.self.mContactScreenAdapter != null	&& RocketDial.self.mContactScreenAdapter.dialpad != null	)
									{
										RocketDial.self.mContactScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);	
									}
									
									if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_FAVORITE") && RocketDial.self.mFavoriteScreenAdapter != null && RocketDial.self.mFavoriteScreenAdapter.dialpad != null )
									{
										RocketDial.self.mFavoriteScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);		
									}
									
									if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_GROUPVIEW") && RocketDial.self.mGroupScreenAdapter != null && RocketDial.self.mGroupScreenAdapter.dialpad != null	)
									{
										RocketDial.self.mGroupScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);		
									}
									
								}
							}
						}
					});
					
					// On the dial tab with digits typed, a long press dials the dial adapter's
					// best matching contact on slot 0 and clears 4 s later. It returns false, so
					// the platform also runs the click handler when the finger lifts.
					mdialpad_bottombar_callbutton.setOnLongClickListener(new View.OnLongClickListener()
					{						
						@Override
						public boolean onLongClick(View arg0) 
						{
							if ( RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && m_textClickedByUser != null && m_textClickedByUser.length() > 0 &&  RocketDial.self.mDialScreenAdapter != null)
							{
								RocketDial.self.mDialScreenAdapter.dialMostMatchedContact(0);
								new Handler().postDelayed(new Runnable() {
									 public void run() {
										   clearUserClickNumber();
									   }
								}, 4000L);
							}
							return false;
						}
					});
					
					// The second SIM button only exists in this configuration. Its handlers match
					// the first button's but always pass slot 1.
					if (RD_Configuration.b_Config_SIMmode == 1 && RD_Configuration.b_Config_Enable_DualCallButton_DialPad == true )
					{	
						mdialpad_bottombar_callbutton_sim2 = (ImageButton) mdialpadbottombarview.findViewById(R.id.dialpad_bottombar_dialbutton_sim2);
						mdialpad_bottombar_callbutton_sim2.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{		
								StringBuffer str = null;
								
								if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && RocketDial.self.mDialScreenAdapter != null && RocketDial.self.mDialScreenAdapter.dialpad !=null)
								{
									str = RocketDial.self.mDialScreenAdapter.dialpad.m_textClickedByUser;
								}
								
								if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS") && RocketDial.self.mContactScreenAdapter != null	&& RocketDial.self.mContactScreenAdapter.dialpad != null	)
								{
									str = RocketDial.self.mContactScreenAdapter.dialpad.m_textClickedByUser;	
								}
								
								if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_FAVORITE") && RocketDial.self.mFavoriteScreenAdapter != null && RocketDial.self.mFavoriteScreenAdapter.dialpad != null )
								{
									str = RocketDial.self.mFavoriteScreenAdapter.dialpad.m_textClickedByUser;		
								}
								
								if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_GROUPVIEW") && RocketDial.self.mGroupScreenAdapter != null && RocketDial.self.mGroupScreenAdapter.dialpad != null	)
								{
									str = RocketDial.self.mGroupScreenAdapter.dialpad.m_textClickedByUser;		
								}
								if (str != null && !str.toString().equals("")) {
									Common.OP_dialnumberdirectly(context, str.toString(), 1);							
									new Handler().postDelayed(new Runnable() {
										   public void run() {
											   clearUserClickNumber();
										   }
									}, 4000L);
	
								} else {
									String phoneNumber = null;
									phoneNumber = ContactData.getInstance(context).FLASH_GetLastPhoneNumber(context);
									if (phoneNumber != null && !phoneNumber.equals("null")) 
									{
										if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && RocketDial.self.mDialScreenAdapter != null && RocketDial.self.mDialScreenAdapter.dialpad !=null)
										{
											RocketDial.self.mDialScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);;
										}
										
										if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS") && RocketDial.self.mContactScreenAdapter != null	&& RocketDial.self.mContactScreenAdapter.dialpad != null	)
										{
											RocketDial.self.mContactScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);	
										}
										
										if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_FAVORITE") && RocketDial.self.mFavoriteScreenAdapter != null && RocketDial.self.mFavoriteScreenAdapter.dialpad != null )
										{
											RocketDial.self.mFavoriteScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);		
										}
										
										if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_GROUPVIEW") && RocketDial.self.mGroupScreenAdapter != null && RocketDial.self.mGroupScreenAdapter.dialpad != null	)
										{
											RocketDial.self.mGroupScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);		
										}
										
									}
								}
							}
						});
						
						// Long press on the second SIM button: best matching contact on slot 1,
						// then a clear 4 s later.
						mdialpad_bottombar_callbutton_sim2.setOnLongClickListener(new View.OnLongClickListener()
						{						
							@Override
							public boolean onLongClick(View arg0) 
							{
								if ( RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && m_textClickedByUser != null && m_textClickedByUser.length() > 0 && RocketDial.self.mDialScreenAdapter != null)
								{
									RocketDial.self.mDialScreenAdapter.dialMostMatchedContact(1);
									new Handler().postDelayed(new Runnable() {
										 public void run() {
											   clearUserClickNumber();
										   }
									}, 4000L);
								}
								return false;
							}
						});
					}
							
					
					
					// The fast-switch target is restored from the private preferences each time
					// the bar is built, and the icon shows it; unknown stored values show the
					// contacts icon.
					mdialpad_bottombar_fastswitch = (ImageButton) mdialpadbottombarview.findViewById(R.id.dialpad_bottombar_contacts);
					final SharedPreferences setttings = context.getSharedPreferences("PREFS_NAME_PRIVATE", 0);
					mdialpad_bottombar_target = setttings.getInt("BOTTOMSTYLE_MODE", 1);
					
					switch(mdialpad_bottombar_target)
					{
					case 0:
						mdialpad_bottombar_fastswitch.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_icon_dialer));
						break;
					case 1:
						mdialpad_bottombar_fastswitch.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_icon_contact));
						break;
					case 2:
						mdialpad_bottombar_fastswitch.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_icon_favorites));
						break;							
					case 3:
						mdialpad_bottombar_fastswitch.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_icon_groups));
						break;
					case 4:
						mdialpad_bottombar_fastswitch.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_icon_search));
						break;
					default:
						mdialpad_bottombar_fastswitch.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_icon_contact));
						break;
					}
					
					mdialpad_bottombar_fastswitch.setBackgroundResource(R.drawable.ripplebackground);
					// A click on the target's own tab hides that tab's pad; from any other tab it
					// switches to the target tab. Target 4 always switches to the toolbox tab, and
					// unknown targets act like 1.
					mdialpad_bottombar_fastswitch.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{	
							switch(mdialpad_bottombar_target)
							{
							case 0:
								if (RocketDial.self != null && RocketDial.self.mTabHostManager != null && RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL"))
								{
									RocketDial.self.mDialScreenAdapter.hideDialPad();	
								}
								else
								{
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_DIAL");	
								}
								
								
								break;
							case 1:
								if (RocketDial.self != null && RocketDial.self.mTabHostManager != null && RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS"))
								{
									RocketDial.self.mContactScreenAdapter.hideDialPad_NoToolbar();
								}
								else
								{
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");	
								}
								
								break;
							case 2:
								if (RocketDial.self != null && RocketDial.self.mTabHostManager != null && RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_FAVORITE"))
								{
									RocketDial.self.mFavoriteScreenAdapter.hideDialPad_NoToolbar();		
								}
								else
								{
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_FAVORITE");	
								}
								
								break;							
							case 3:
								
								if (RocketDial.self != null && RocketDial.self.mTabHostManager != null && RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_GROUPVIEW"))
								{
									RocketDial.self.mGroupScreenAdapter.hideDialPad_NoToolbar();		
								}
								else
								{
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_GROUPVIEW");	
								}
								
								break;
							case 4:
								
								if (RocketDial.self != null && RocketDial.self.mTabHostManager != null )
								{
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_TOOLBOX");	
								}
								break;
								
							default:
								if (RocketDial.self != null && RocketDial.self.mTabHostManager != null && RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS"))
								{
									RocketDial.self.mContactScreenAdapter.hideDialPad_NoToolbar();
								}
								else
								{
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");	
								}
								
								break;
							}							
						}
					});
					// A long press opens the chooser that changes and stores the target.
					mdialpad_bottombar_fastswitch.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View v) 
						{	
							showConfigFastSwitchDialog();
							return false;
						}
					});
				
				}

				// The bar goes into the activity's content frame, not into this layout, so it sits
				// at the bottom of the screen with its own 50dp height.
				ViewGroup mPanelContentView = (ViewGroup) ((RocketDial) context)
						.getWindow().getDecorView()
						.findViewById(android.R.id.content);

				// e.g. density 2 gives a 100px high bar.
				float density = context.getResources().getDisplayMetrics().density;
				FrameLayout.LayoutParams lprams;
				
				
					lprams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							(int) (50.0F * density));
					lprams.gravity = Gravity.BOTTOM; 
					mdialpadbottombarview.setLayoutParams(lprams);
		
				mPanelContentView.addView(mdialpadbottombarview);

				break;
			}
				
			case 4:
			case 5:
			{
				LogPrint.LogOut("RocketDial.DialPad","Dialpad initializeNormalDialpad SINGLE HAND ");

				int width = activitywidth;

				int height = (int) (recommened_row_height * RocketDial.density * 5.0F);
				
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + height);
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + width);
				LayoutParams ly;

				// Styles 4 and 5 share one single-hand layout; doRefreshLeftRightStyle later
				// decides which side's keys are shown.
				mview = new DialpadLayout_Button_SingleHand(context, dpparams);

				ly = new LayoutParams(width, height);
				ly.gravity = Gravity.BOTTOM;
				mview.setLayoutParams(ly);
				break;
			}
			default:
				break;
			}
			// Adds the chosen layout to this view; from here on mview is the tree every later
			// lookup searches.
			self.addView(mview);

		} catch (Exception e) {
			LogPrint.LogException("RocketDial.DialPad",e);
		}
	}


    /**
     * Shows the fast-switch chooser and a hint toast, but only until the shown flag is stored. The
     * flag is written on the database handler thread, and only when RocketDial.self and that
     * handler exist; otherwise the chooser appears again the next time.
     */
    protected void checkfastswitchconfig() {
        try {
            boolean bBottombarConfigShowed = context.getSharedPreferences(
                    "PREFS_NAME_PRIVATE", 0).getBoolean(
                    "BOTTOMSTYLE_CONFIGURE_DIALOG_FIRSTTIME_SHOWED", false);
            if (bBottombarConfigShowed == false)
            {
                showConfigFastSwitchDialog();
                Toast.makeText(
                        context,
                        RocketDial.mResource
                                .getString(R.string.message_bottombar_style_diapad_configure_fast_switch),
                        Toast.LENGTH_SHORT).show();

                // remember that the configuration dialog has been shown once
                if (RocketDial.self != null
                        && RocketDial.handler_DB != null) {
                    // Posted with zero delay so the commit runs on the handler's thread, not on
                    // the caller's.
                    RocketDial.handler_DB
                            .postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        SharedPreferences setttings = context
                                                .getSharedPreferences(
                                                        "PREFS_NAME_PRIVATE",
                                                        0);
                                        SharedPreferences.Editor edit = setttings
                                                .edit();
                                        edit.putBoolean(
                                                "BOTTOMSTYLE_CONFIGURE_DIALOG_FIRSTTIME_SHOWED",
                                                true);
                                        edit.commit();
                                    } catch (Exception e) {
                                        LogPrint.LogException("RocketDial.DialPad", e);
                                    }

                                }
                            }, 0);
                }

            }
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);
        }
    }


    /**
     * Lists the five targets in the order of the BOTTOMSTYLE_TARGET_ values. A pick updates the
     * icon and mdialpad_bottombar_target at once and stores the choice on the database handler
     * thread; a touch outside cancels and changes nothing. It needs the style 3 bar, whose
     * fast-switch button gets the new icon.
     */
    public void showConfigFastSwitchDialog() {
        try {
            String[] items = {
                    RocketDial.mResource.getString(R.string.dialer_screen),
                    RocketDial.mResource
                            .getString(R.string.contacts_screen),
                    RocketDial.mResource.getString(R.string.favorites_screen),
                    RocketDial.mResource.getString(R.string.groups_screen),
                    RocketDial.mResource.getString(R.string.toolbox_screen) };
            MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
                    context);
            MyMessageDialog groupselection = calllogaction
                    .setTitle(
                            RocketDial.mResource
                                    .getString(R.string.select_operation))
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            try {
                                switch (which) {
                                case 0: {
                                    // Each case sets the icon and the target together, so the
                                    // shown icon always matches the stored target.
                                    mdialpad_bottombar_fastswitch
                                            .setImageDrawable(((RocketDial) context).mSkinResource
                                                    .getDrawable(R.drawable.tabhost_icon_dialer));
                                    mdialpad_bottombar_target = 0;
                                }
                                    break;
                                case 1: {
                                    mdialpad_bottombar_fastswitch
                                            .setImageDrawable(((RocketDial) context).mSkinResource
                                                    .getDrawable(R.drawable.tabhost_icon_contact));
                                    mdialpad_bottombar_target = 1;
                                }
                                    break;
                                case 2: {
                                    mdialpad_bottombar_fastswitch
                                            .setImageDrawable(((RocketDial) context).mSkinResource
                                                    .getDrawable(R.drawable.tabhost_icon_favorites));
                                    mdialpad_bottombar_target = 2;
                                }
                                    break;
                                case 3: {
                                    mdialpad_bottombar_fastswitch
                                            .setImageDrawable(((RocketDial) context).mSkinResource
                                                    .getDrawable(R.drawable.tabhost_icon_groups));
                                    mdialpad_bottombar_target = 3;
                                }
                                    break;
                                case 4: {
                                    mdialpad_bottombar_fastswitch
                                            .setImageDrawable(((RocketDial) context).mSkinResource
                                                    .getDrawable(R.drawable.tabhost_icon_search));
                                    mdialpad_bottombar_target = 4;
                                }
                                    break;

                                default:
                                    mdialpad_bottombar_fastswitch
                                            .setImageDrawable(((RocketDial) context).mSkinResource
                                                    .getDrawable(R.drawable.tabhost_icon_contact));
                                    mdialpad_bottombar_target = 1;
                                    break;
                                }

                                // The stored value is what initializeDialPadView reads back the
                                // next time it builds the bar.
                                RocketDial.handler_DB
                                        .postDelayed(new Runnable() {
                                            public void run() {

                                                SharedPreferences setttings = context
                                                        .getSharedPreferences(
                                                                "PREFS_NAME_PRIVATE",
                                                                0);

                                                SharedPreferences.Editor editor = setttings
                                                        .edit();

                                                editor.putInt(
                                                        "BOTTOMSTYLE_MODE",
                                                        mdialpad_bottombar_target);
                                                editor.commit();

                                            }
                                        }, 0);

                            } catch (Exception e) {
                                LogPrint.LogException(
                                        "RocketDial.DialPad", e);
                            }

                        }
                    }).create();
            groupselection.setCanceledOnTouchOutside(true);
            groupselection.show();
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);
        }

    }


    /**
     * Builds the bottom bar in code: a hide-pad button, the main call button, in dual mode a
     * separator and a second-SIM button, and the fast-switch button, with weights 1, 2, 2 and 1.
     * On a 1080px bar without the second button the 1:2:1 weights give 270, 540 and 270px. Later
     * code finds the buttons by the ids set here.
     */
    private View initDialPadBottombarView() {

        LinearLayout tempview = new LinearLayout(context);
        tempview.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) (50 * RocketDial.density));
        params.gravity = Gravity.BOTTOM;
        tempview.setLayoutParams(params);

        // show/hide dialpad button
        ImageButton showhidedialpad = new ImageButton(context);
        showhidedialpad.setScaleType(ScaleType.CENTER_INSIDE);
        showhidedialpad.setImageDrawable(((RocketDial) context).mSkinResource
                .getDrawable(R.drawable.tabhost_icon_dialer));
        // Transparent at first; initializeDialPadView later sets the ripple background.
        showhidedialpad.setBackgroundColor(0x00000000);
        showhidedialpad
                .setId(R.id.dialpad_bottombar_hidedialpad);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                0, (int) (50 * RocketDial.density));
        params2.weight = 1;
        tempview.addView(showhidedialpad, params2);

        // call button
        ImageButton dialbutton = new ImageButton(context);
        dialbutton.setId(R.id.dialpad_bottombar_dialbutton);
        dialbutton
                .setImageDrawable(((RocketDial) context).mSkinResource
                        .getDrawable(R.drawable.dialpad_bottombar_callbutton_main));
        // The default skin gets the flat call button background, other skins the regular one.
        if (RD_Configuration.m_Config_SkinUsed.equals("1")) {
            dialbutton
                    .setBackgroundDrawable(((RocketDial) context).mSkinResource
                            .getDrawable(R.drawable.button_in_bottomstyle_dialpad_button_flat));
        } else {
            dialbutton
                    .setBackgroundDrawable(((RocketDial) context).mSkinResource
                            .getDrawable(R.drawable.button_in_bottomstyle_dialpad_button));
        }
        // 46dp high and centred, so the call button leaves 2dp at the top and bottom of the 50dp
        // bar.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0,
                (int) (46 * RocketDial.density));
        params3.gravity = Gravity.CENTER_VERTICAL;
        params3.weight = 2;

        tempview.addView(dialbutton, params3);

        if (RD_Configuration.b_Config_SIMmode == 1
                && RD_Configuration.b_Config_Enable_DualCallButton_DialPad) {
            // With two call buttons the main one shows the first-SIM image and a 1dp wide
            // separator goes between the two.
            dialbutton.setImageDrawable(((RocketDial) context).mSkinResource
                    .getDrawable(R.drawable.dialpad_bottombar_callbutton_main_sim1));

            ImageView seperateview = new ImageView(context);
            seperateview
                    .setImageDrawable(((RocketDial) context).mSkinResource
                            .getDrawable(R.drawable.seperate));
            LinearLayout.LayoutParams params_seperator = new LinearLayout.LayoutParams(
                    (int) (1 * RocketDial.density), (int) (46 * RocketDial.density));
            params_seperator.gravity = Gravity.CENTER_VERTICAL;
            tempview.addView(seperateview, params_seperator);

            ImageButton dialbutton_sim2 = new ImageButton(context);
            dialbutton_sim2.setId(R.id.dialpad_bottombar_dialbutton_sim2);
            dialbutton_sim2
                    .setImageDrawable(((RocketDial) context).mSkinResource
                            .getDrawable(R.drawable.dialpad_bottombar_callbutton_main_sim2));
            if (RD_Configuration.m_Config_SkinUsed.equals("1")) {
                dialbutton_sim2
                        .setBackgroundDrawable(((RocketDial) context).mSkinResource
                                .getDrawable(R.drawable.button_in_bottomstyle_dialpad_button_flat));
            } else {
                dialbutton_sim2
                        .setBackgroundDrawable(((RocketDial) context).mSkinResource
                                .getDrawable(R.drawable.button_in_bottomstyle_dialpad_button));
            }
            LinearLayout.LayoutParams params_sim2 = new LinearLayout.LayoutParams(
                    0, (int) (46 * RocketDial.density));
            params_sim2.gravity = Gravity.CENTER_VERTICAL;
            params_sim2.weight = 2;

            tempview.addView(dialbutton_sim2, params_sim2);

        }

        // show contacts button
        ImageButton showcontactbutton = new ImageButton(context);
        showcontactbutton
                .setId(R.id.dialpad_bottombar_contacts);
        showcontactbutton.setScaleType(ScaleType.CENTER_INSIDE);
        // Starts with the dialer icon; initializeDialPadView replaces it with the icon of the
        // stored target.
        showcontactbutton
                .setImageDrawable(((RocketDial) context).mSkinResource
                        .getDrawable(R.drawable.tabhost_icon_dialer));
        showcontactbutton.setBackgroundColor(0x00000000);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                0, (int) (50 * RocketDial.density));
        params4.weight = 1;
        tempview.addView(showcontactbutton, params4);

        return tempview;
    }


    /**
     * Plays an 80 ms DTMF tone for a key when key tones are on and the ringer is in normal mode.
     * The generator is shared in RocketDial.mTone and made on first need at the configured volume,
     * and the activity's volume keys are then pointed at the DTMF stream. A tone of -1 plays
     * nothing.
     */
    void playTone(int tone) {

        if (RD_Configuration.b_Config_DTMFringtoneenabled == false) {
            return;
        }

        // no tone while the ringer is silent or on vibrate
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        // If the generator cannot be made, the error is logged, mTone stays null, and this and
        // later calls return without sound until a later attempt succeeds.
        if (RocketDial.mTone == null) {
            try {
                RocketDial.mTone = new ToneGenerator(
                        AudioManager.STREAM_DTMF, RD_Configuration.m_Config_DTMFVolume);
                ((Activity) context)
                        .setVolumeControlStream(AudioManager.STREAM_DTMF);
            } catch (Exception e) {
                LogPrint.LogException("RocketDial.DialPad", e);
            }

        }
        if ((tone == -1) || (RocketDial.mTone != null) == false) {
            return;
        }

        // Play the tone if it exists.
        if (RocketDial.mTone != null) {
            // The tone numbers come from the click handler and match the ToneGenerator DTMF
            // constants: 0 to 9 for the digits, 10 for star and 11 for pound.
            RocketDial.mTone.startTone(tone, 80);
        }

    }


    /**
     * Stores which contact fields filter 0 and the default filter search. The new flags take
     * effect at the next lookup; nothing is rerun here.
     */
    public void setSearchFlag(boolean ballowt9confchange, boolean bname,
            boolean bphone, boolean borg, boolean bemail,
            boolean baddress, boolean bim, boolean bnotes,
            boolean bnickname, boolean bwebsite, boolean bevents,
            boolean bgroups, boolean bsearchhistoryname,
            boolean bsearchhistoryphone, boolean bsearchapp) {

        bsearchname = bname;
        bsearchphone = bphone;
        bsearchorg = borg;
        bsearchemail = bemail;
        bsearchaddress = baddress;
        bsearchim = bim;
        bsearchnotes = bnotes;
        bsearchnickname = bnickname;
        bsearchwebsite = bwebsite;
        bsearchgroups = bgroups;
        bsearchevents = bevents;
        bsearch_callhistory_name = bsearchhistoryname;
        bsearch_callhistory_phone = bsearchhistoryphone;
        bsearch_app = bsearchapp;

    }


    /**
     * Finds every key in mview and attaches one shared click listener and one shared long-click
     * listener that branch on the view id. The twelve digit keys are used without null checks, so
     * every layout must contain them; the dial, SMS, delete, add-contact and switch keys are
     * optional. It ends by showing the key variants for the current style.
     */
    @SuppressLint("WrongViewCast")
    private void initNumberButtons() {
        try {

            button_num1 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button1);
            button_num2 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button2);
            button_num3 = (RDDialPadButtonView) mview.findViewById(R.id.button3);
            button_num4 = (RDDialPadButtonView) mview.findViewById(R.id.button4);
            button_num5 = (RDDialPadButtonView) mview.findViewById(R.id.button5);
            button_num6 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button6);
            button_num7 = (RDDialPadButtonView) mview.findViewById(R.id.button7);
            button_num8 = (RDDialPadButtonView) mview.findViewById(R.id.button8);
            button_num9 = (RDDialPadButtonView) mview.findViewById(R.id.button9);
            button_num10 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button10);
            button_num11 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button11);
            button_num12 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button12);
            bottomdialbar_in_dialbar_land = (ImageButton) mview
                    .findViewById(R.id.bottomdialbar_in_dialbar_land);
            bottomdialbar_in_dialbar_land_sim2 = (ImageButton) mview
                    .findViewById(R.id.bottomdialbar_in_dialbar_land_sim2);

            button_num14_normal = (RDDialPadButtonView) mview.findViewById(R.id.button14);
            button_num14_left = (RDDialPadButtonView) mview.findViewById(R.id.button14_left);
            button_num14_right = (RDDialPadButtonView) mview.findViewById(R.id.button14_right);

            button_num15 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button15);

            button_num16_normal = (RDDialPadButtonView) mview.findViewById(R.id.button16);
            button_num16_left = (RDDialPadButtonView) mview.findViewById(R.id.button16_left);
            button_num16_right = (RDDialPadButtonView) mview.findViewById(R.id.button16_right);

            button_num17 = (RDDialPadButtonView) mview.findViewById(R.id.button17);

            button_switch_left_right_button_left = (RDDialPadButtonView) mview.findViewById(R.id.button_switch_left_right_left);
            button_switch_left_right_button_right = (RDDialPadButtonView) mview.findViewById(R.id.button_switch_left_right_right);

            // Digit keys append to the buffer and pick a tone; action keys act, and the dial keys
            // set changedialpadtext to false. Appending alone does not change the screen:
            // showPureFormatedPhoneNumber at the end sets the text, and that text change starts
            // the search, so with RocketDial.bcheckbox_show_orig_num_on_dialbar off a key press
            // does not redraw the screen here.
            OnClickListener lsten = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        int id = v.getId();
                        boolean changedialpadtext = true;

                        // Click time read by the swipe detector's 300 ms test.
                        mButtonupTime = System.currentTimeMillis();
                        VibrateKey();

                        int ringtonenum = -1;

                        switch (id) {
                            case R.id.button1:
                                m_textClickedByUser.append("1");
                                ringtonenum = 1;

                                break;
                            case R.id.button2:
                                m_textClickedByUser.append("2");
                                ringtonenum = 2;

                                break;
                            case R.id.button3:
                                m_textClickedByUser.append("3");
                                ringtonenum = 3;

                                break;
                            case R.id.button4:
                                ringtonenum = 4;
                                m_textClickedByUser.append("4");

                                break;
                            case R.id.button5:
                                ringtonenum = 5;
                                m_textClickedByUser.append("5");

                                break;
                            case R.id.button6:
                                ringtonenum = 6;
                                m_textClickedByUser.append("6");

                                break;
                            case R.id.button7:
                                ringtonenum = 7;
                                m_textClickedByUser.append("7");

                                break;
                            case R.id.button8:
                                ringtonenum = 8;
                                m_textClickedByUser.append("8");

                                break;
                            case R.id.button9:
                                ringtonenum = 9;
                                m_textClickedByUser.append("9");

                                break;
                            case R.id.button10:
                                ringtonenum = 10;
                                m_textClickedByUser.append("*");

                                break;
                            case R.id.button11:
                                ringtonenum = 0;
                                m_textClickedByUser.append("0");

                                break;
                            case R.id.button12:
                                ringtonenum = 11;
                                m_textClickedByUser.append("#");

                                break;


                            // In portrait style 5 this key deletes; otherwise it adds a contact.
                            // button15 has the opposite mapping, so the two branches must change
                            // together.
                            case R.id.button17:
                                if ((RD_Configuration.m_Config_DialPadStyle == 5) && (morientation != Configuration.ORIENTATION_LANDSCAPE)) {
                                    doDeleteButtonOperation();
                                } else {
                                    doAction_AddContact();
                                }
                                break;

                            // With an empty screen the dial key loads the last dialled number for
                            // a second press. Otherwise it passes curOperatingPhoneNum, the raw
                            // copy of the buffer, to action_onPhoneNumber with action 1 and hands
                            // over mcleardialpadrunnbale as the clear step.
                            case R.id.button14:
                            case R.id.button14_left:
                            case R.id.button14_right:
                                if (m_TextView_numberscreen.getText().toString().equals("")) {
                                    String lastdialedbnumber = ContactData.getInstance(context).FLASH_GetLastPhoneNumber(context);
                                    if (lastdialedbnumber != null && !lastdialedbnumber.equals("null")) {
                                        setUserClickedNumber(lastdialedbnumber);
                                    }
                                } else {
                                    LogPrint.LogOut("RocketDial.DialPad", "Number to dial is " + curOperatingPhoneNum);
                                    Common.action_onPhoneNumber(context, curOperatingPhoneNum, 1, null, -1, mcleardialpadrunnbale);
                                }
                                // The dial keys leave the buffer unchanged, so the screen is not
                                // redrawn.
                                changedialpadtext = false;
                                break;

                            case R.id.button15:
                                if ((RD_Configuration.m_Config_DialPadStyle == 5) && (morientation != Configuration.ORIENTATION_LANDSCAPE)) {
                                    doAction_AddContact();
                                } else {
                                    doDeleteButtonOperation();
                                }
                                break;

                            case R.id.button16:
                            case R.id.button16_left:
                            case R.id.button16_right:
                                // Only portrait with a non-zero style runs this branch; in
                                // landscape or style 0 nothing happens and changedialpadtext stays
                                // true. A blank screen sends nothing.
                                LogPrint.LogOut("RocketDial.DialPad", "SMS Button PressedRocketDial.mDialPadStyle = " + RD_Configuration.m_Config_DialPadStyle);
                                if (RD_Configuration.m_Config_DialPadStyle != 0 && (morientation != Configuration.ORIENTATION_LANDSCAPE)) {
                                    if (!(m_TextView_numberscreen.getText().toString().equals(""))) {
                                        LogPrint.LogOut("RocketDial.DialPad", "Number to dial is " + curOperatingPhoneNum);
                                        Common.action_onPhoneNumber(context, curOperatingPhoneNum, 5, null, -1);
                                    }
                                    changedialpadtext = false;
                                }
                                break;
                            case R.id.button_switch_left_right_left:
                            case R.id.button_switch_left_right_right:
                                // Flips between styles 4 and 5 and leaves other styles as they
                                // are. doRefreshLeftRightStyle then swaps the visible keys and the
                                // images of keys 15 and 17, and the new style is stored in the
                                // background.
                                if (RD_Configuration.m_Config_DialPadStyle == 4) {
                                    RD_Configuration.m_Config_DialPadStyle = 5;
                                } else if (RD_Configuration.m_Config_DialPadStyle == 5) {
                                    RD_Configuration.m_Config_DialPadStyle = 4;
                                }

                                doRefreshLeftRightStyle();

                                startSetNewDialpadStyleTask();
                                break;


                            case R.id.bottomdialbar_in_dialbar_land:
                                if (m_TextView_numberscreen.getText().toString().equals("")) {
                                    String lastdialedbnumber = ContactData.getInstance(context).FLASH_GetLastPhoneNumber(context);
                                    if (lastdialedbnumber != null && !lastdialedbnumber.equals("null")) {
                                        setUserClickedNumber(lastdialedbnumber);
                                    }
                                } else {
                                    LogPrint.LogOut("RocketDial.DialPad", "Number to dial is " + curOperatingPhoneNum);
                                    // In dual-SIM mode this key passes slot 0, so that its partner
                                    // key can use slot 1.
                                    if (RD_Configuration.b_Config_SIMmode != 0 && RD_Configuration.b_Config_Enable_DualCallButton_DialPad) {
                                        Common.action_onPhoneNumber(context, curOperatingPhoneNum, 1, null, 0, mcleardialpadrunnbale);
                                    } else {
                                        Common.action_onPhoneNumber(context, curOperatingPhoneNum, 1, null, -1, mcleardialpadrunnbale);
                                    }
                                }
                                changedialpadtext = false;
                                break;

                            case R.id.bottomdialbar_in_dialbar_land_sim2:
                                if (m_TextView_numberscreen.getText().toString().equals("")) {
                                    String lastdialedbnumber = ContactData.getInstance(context).FLASH_GetLastPhoneNumber(context);
                                    if (lastdialedbnumber != null && !lastdialedbnumber.equals("null")) {
                                        setUserClickedNumber(lastdialedbnumber);
                                    }
                                } else {
                                    LogPrint.LogOut("RocketDial.DialPad", "Number to dial is " + curOperatingPhoneNum);
                                    Common.action_onPhoneNumber(context, curOperatingPhoneNum, 1, null, 1, mcleardialpadrunnbale);
                                }
                                changedialpadtext = false;
                                break;
                        }

                        // ringtonenum stays -1 for every action key, so only the twelve digit keys
                        // make a tone; playTone repeats the enabled check and adds the ringer
                        // check.
                        boolean bneedplayDTMF = RD_Configuration.b_Config_DTMFringtoneenabled;
                        if (bneedplayDTMF && (ringtonenum != -1)) {
                            AudioManager audioManager = (AudioManager) context
                                    .getSystemService(Context.AUDIO_SERVICE);
                            // Only play the key tone when no headset or bluetooth audio is active
                            if (!audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothA2dpOn()
                                    && !audioManager.isBluetoothScoOn()
                                    ) {
                                playTone(ringtonenum);
                            }

                        }

                        // Redraws the formatted number, which fires the text watcher and so the
                        // lookup.
                        if (changedialpadtext && RocketDial.bcheckbox_show_orig_num_on_dialbar) {
                            showPureFormatedPhoneNumber();
                        }
                     } catch (Exception e) {
                         LogPrint.LogException("RocketDial.DialPad", e);
                     }
                }
            };

            // Keys 1 to 9 run speed dial for index 0 to 8 combined with the typed digits, star
            // passes to the voicemail helper, 0 appends a plus, pound opens the T9 settings, and
            // the dial keys dial the best match on the dialer screen. Returning true keeps the
            // click handler from also running.
            OnLongClickListener longclicklsten = new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    int id = v.getId();
                    try {
                        // Every key but button15 makes sure the speed dial list is loaded, though
                        // only keys 1 to 9 use it.
                        if (RocketDial.speeddiallist == null && id != R.id.button15) {
                            ((RocketDial) context).LoadSpeedDialList();
                        }
                        switch (id) {
                            case R.id.button1:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(0);
                                }
                                break;
                            case R.id.button2:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(1);
                                }
                                break;
                            case R.id.button3:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(2);
                                }
                                break;
                            case R.id.button4:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(3);
                                }
                                break;
                            case R.id.button5:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(4);
                                }
                                break;
                            case R.id.button6:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(5);
                                }
                                break;
                            case R.id.button7:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(6);
                                }
                                break;
                            case R.id.button8:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(7);
                                }
                                break;
                            case R.id.button9:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(8);
                                }
                                break;
                            case R.id.button10:
                                Common.util_InvokeVoiceMail(context);
                                break;
                            case R.id.button11:
                                // Appended without a tone, and the screen only shows it if the
                                // redraw below runs.
                                m_textClickedByUser.append("+");
                                break;
                            case R.id.button12:
                                showConfigT9SearchOptionsDialog();
                                break;

                            case R.id.button17:
                                if ((RD_Configuration.m_Config_DialPadStyle == 5) && (morientation != Configuration.ORIENTATION_LANDSCAPE)) {
                                    clearUserClickNumber();
                                }
                                break;

                            case R.id.button14:
                            case R.id.button14_left:
                            case R.id.button14_right:
                                // Only on the dialer screen, mode 1, and with digits typed does a
                                // long press dial the best matching contact, with slot -1.
                                if (currentdialermode == 1) {

                                    if (m_textClickedByUser != null) {
                                        if (m_textClickedByUser.length() > 0) {
                                            RocketDial.self.mDialScreenAdapter.dialMostMatchedContact(-1);
                                        }
                                    }
                                }
                                break;

                            case R.id.button15:
                                if ((RD_Configuration.m_Config_DialPadStyle != 5) || (morientation == Configuration.ORIENTATION_LANDSCAPE)) {
                                    clearUserClickNumber();
                                }
                                break;
                            case R.id.bottomdialbar_in_dialbar_land:
                                if (currentdialermode == 1) {

                                    if (m_textClickedByUser != null) {
                                        if (m_textClickedByUser.length() > 0) {
                                            if (RD_Configuration.b_Config_SIMmode != 0 && RD_Configuration.b_Config_Enable_DualCallButton_DialPad) {
                                                RocketDial.self.mDialScreenAdapter.dialMostMatchedContact(0);
                                            } else {
                                                RocketDial.self.mDialScreenAdapter.dialMostMatchedContact(-1);
                                            }
                                        }
                                    }
                                }
                                break;
                            case R.id.bottomdialbar_in_dialbar_land_sim2:
                                if (currentdialermode == 1) {

                                    if (m_textClickedByUser != null) {
                                        if (m_textClickedByUser.length() > 0) {
                                            RocketDial.self.mDialScreenAdapter.dialMostMatchedContact(1);
                                        }
                                    }
                                }
                                break;
                        }

                        // Vibration comes after the action here, while the click handler vibrates
                        // before it.
                        VibrateKey();

                        if (RocketDial.bcheckbox_show_orig_num_on_dialbar) {
                            showPureFormatedPhoneNumber();
                        }

                        // With the call log option on, the dial screen shows its log when the
                        // buffer is empty and hides it otherwise. This uses RocketDial.self's dial
                        // adapter whatever screen this pad serves.
                        if (RocketDial.bShowCallLoginDialScreen) {
                            if (m_textClickedByUser.length() == 0) {
                                RocketDial.self.mDialScreenAdapter.showCallLog(true);
                            } else {
                                RocketDial.self.mDialScreenAdapter.HideCallLog();
                            }
                        }
                    } catch (Exception e) {
                        LogPrint.LogException("RocketDial.DialPad", e);
                    }
                    return true;
                }
            };

            button_num1.setOnClickListener(lsten);
            button_num2.setOnClickListener(lsten);
            button_num3.setOnClickListener(lsten);
            button_num4.setOnClickListener(lsten);
            button_num5.setOnClickListener(lsten);
            button_num6.setOnClickListener(lsten);
            button_num7.setOnClickListener(lsten);
            button_num8.setOnClickListener(lsten);
            button_num9.setOnClickListener(lsten);
            button_num10.setOnClickListener(lsten);
            button_num11.setOnClickListener(lsten);




            button_num12.setOnClickListener(lsten);



            if (button_num14_normal != null) button_num14_normal.setOnClickListener(lsten);
            if (button_num14_left != null) button_num14_left.setOnClickListener(lsten);
            if (button_num14_right != null) button_num14_right.setOnClickListener(lsten);
            if (bottomdialbar_in_dialbar_land != null)
                bottomdialbar_in_dialbar_land.setOnClickListener(lsten);
            if (bottomdialbar_in_dialbar_land_sim2 != null)
                bottomdialbar_in_dialbar_land_sim2.setOnClickListener(lsten);
            if (button_num15 != null) button_num15.setOnClickListener(lsten);

            if (button_switch_left_right_button_left != null)
                button_switch_left_right_button_left.setOnClickListener(lsten);

            if (button_switch_left_right_button_right != null)
                button_switch_left_right_button_right.setOnClickListener(lsten);

            // SMS keys only get the click listener in portrait with a non-zero style, the same
            // test the handler applies.
            if ((RD_Configuration.m_Config_DialPadStyle != 0) && (morientation != Configuration.ORIENTATION_LANDSCAPE)) {
                if (button_num16_normal != null) button_num16_normal.setOnClickListener(lsten);
                if (button_num16_left != null) button_num16_left.setOnClickListener(lsten);
                if (button_num16_right != null) button_num16_right.setOnClickListener(lsten);
            }

            if (button_num17 != null) button_num17.setOnClickListener(lsten);


            button_num1.setOnLongClickListener(longclicklsten);
            button_num2.setOnLongClickListener(longclicklsten);
            button_num3.setOnLongClickListener(longclicklsten);
            button_num4.setOnLongClickListener(longclicklsten);
            button_num5.setOnLongClickListener(longclicklsten);
            button_num6.setOnLongClickListener(longclicklsten);
            button_num7.setOnLongClickListener(longclicklsten);
            button_num8.setOnLongClickListener(longclicklsten);
            button_num9.setOnLongClickListener(longclicklsten);
            button_num10.setOnLongClickListener(longclicklsten);
            button_num11.setOnLongClickListener(longclicklsten);
            button_num12.setOnLongClickListener(longclicklsten);

            // The SMS keys and the switch arrows get no long-click handler.
            if (button_num14_normal != null) button_num14_normal.setOnLongClickListener(longclicklsten);
            if (button_num15 != null) button_num15.setOnLongClickListener(longclicklsten);
            if (button_num14_left != null) button_num14_left.setOnLongClickListener(longclicklsten);
            if (bottomdialbar_in_dialbar_land != null) bottomdialbar_in_dialbar_land.setOnLongClickListener(longclicklsten);
            if (bottomdialbar_in_dialbar_land_sim2 != null)
                bottomdialbar_in_dialbar_land_sim2.setOnLongClickListener(longclicklsten);
            if (button_num14_right != null) button_num14_right.setOnLongClickListener(longclicklsten);
            if (button_num17 != null) button_num17.setOnLongClickListener(longclicklsten);

            // Sets which dial and SMS variants are visible before the first layout pass.
            doRefreshLeftRightStyle();
        }catch (Exception e)
        {
            LogPrint.LogException("RocketDial.DialPad",e);
        }
    }


    /**
     * Opens the T9 settings dialog defined below; it reads and writes the shared configuration
     * directly.
     */
    public void showConfigT9SearchOptionsDialog() {
        final DialPadT9ConfigDialog dialog = new DialPadT9ConfigDialog(context);
        dialog.show();
    }


    /**
     * Removes the last typed char, e.g. 12345 becomes 1234; an empty buffer is left alone. The
     * click handler then redraws the screen, which also reruns the search.
     */
    protected void doDeleteButtonOperation() {
        if (m_textClickedByUser.length() != 0) {
            m_textClickedByUser.deleteCharAt(m_textClickedByUser.length() - 1);
        }
    }


    /**
     * Shows one dial key variant for the current style and orientation and, in styles 1, 2, 4 and
     * 5, one SMS variant. Landscape shows only the normal dial key, whatever the style. It ends by
     * asking mview for a new layout, so mview has to exist.
     */
    protected void doRefreshLeftRightStyle() {
        if (morientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (button_num14_normal != null)
                button_num14_normal.setVisibility(View.VISIBLE);

            if (button_num14_left != null)
                button_num14_left.setVisibility(View.GONE);

            if (button_num14_right != null)
                button_num14_right.setVisibility(View.GONE);

            if (button_num16_left != null)
                button_num16_left.setVisibility(View.GONE);

            if (button_num16_normal != null)
                button_num16_normal.setVisibility(View.GONE);

            if (button_num16_right != null)
                button_num16_right.setVisibility(View.GONE);

            if (button_switch_left_right_button_left != null)
                button_switch_left_right_button_left.setVisibility(View.GONE);

            if (button_switch_left_right_button_right != null)
                button_switch_left_right_button_right.setVisibility(View.GONE);

        } else {

            switch (RD_Configuration.m_Config_DialPadStyle) {
                case 1:
                    if (button_num14_normal != null)
                        button_num14_normal.setVisibility(View.GONE);

                    if (button_num14_left != null)
                        button_num14_left.setVisibility(View.GONE);

                    if (button_num14_right != null)
                        button_num14_right.setVisibility(View.VISIBLE);

                    if (button_num16_normal != null)
                        button_num16_normal.setVisibility(View.GONE);

                    if (button_num16_left != null)
                        button_num16_left.setVisibility(View.GONE);

                    if (button_num16_right != null)
                        button_num16_right.setVisibility(View.VISIBLE);

                    if (button_switch_left_right_button_left != null)
                        button_switch_left_right_button_left.setVisibility(View.GONE);

                    if (button_switch_left_right_button_right != null)
                        button_switch_left_right_button_right.setVisibility(View.GONE);

                    break;

                case 2:
                    if (button_num14_normal != null)
                        button_num14_normal.setVisibility(View.GONE);

                    if (button_num14_left != null)
                        button_num14_left.setVisibility(View.VISIBLE);

                    if (button_num14_right != null)
                        button_num14_right.setVisibility(View.GONE);

                    if (button_num16_normal != null)
                        button_num16_normal.setVisibility(View.GONE);

                    if (button_num16_left != null)
                        button_num16_left.setVisibility(View.VISIBLE);

                    if (button_num16_right != null)
                        button_num16_right.setVisibility(View.GONE);

                    if (button_switch_left_right_button_left != null)
                        button_switch_left_right_button_left.setVisibility(View.GONE);

                    if (button_switch_left_right_button_right != null)
                        button_switch_left_right_button_right.setVisibility(View.GONE);

                    break;

                // Style 4: dial and SMS on the left, the right arrow shown; key 17 adds a contact
                // and key 15 deletes. INVISIBLE keeps the hidden keys' space in the layout, unlike
                // GONE in styles 1 and 2.
                case 4:
                {
                    if (button_num17 != null)
                        button_num17.setImageId(R.drawable.dialpad_addcontact,
                                R.drawable.dialpad_pressd_addcontact);

                    if (button_num15 != null)
                        button_num15.setImageId(R.drawable.deletebutton, R.drawable.deletebutton_pressed);

                    if (button_num14_normal != null)
                        button_num14_normal.setVisibility(View.INVISIBLE);

                    if (button_num14_left != null)
                        button_num14_left.setVisibility(View.VISIBLE);

                    if (button_num14_right != null)
                        button_num14_right.setVisibility(View.INVISIBLE);

                    if (button_num16_normal != null)
                        button_num16_normal.setVisibility(View.INVISIBLE);

                    if (button_num16_left != null)
                        button_num16_left.setVisibility(View.VISIBLE);

                    if (button_num16_right != null)
                        button_num16_right.setVisibility(View.INVISIBLE);

                    if (button_switch_left_right_button_left != null)
                        button_switch_left_right_button_left.setVisibility(View.INVISIBLE);

                    if (button_switch_left_right_button_right != null)
                        button_switch_left_right_button_right.setVisibility(View.VISIBLE);

                }
                break;

                // Style 5 mirrors style 4: dial and SMS on the right, the left arrow shown, key 17
                // deletes and key 15 adds a contact.
                case 5:
                {
                    if (button_num17 != null)
                        button_num17.setImageId(R.drawable.deletebutton, R.drawable.deletebutton_pressed);

                    if (button_num15 != null)
                        button_num15.setImageId(R.drawable.dialpad_addcontact,
                                R.drawable.dialpad_pressd_addcontact);

                    if (button_num14_normal != null)
                        button_num14_normal.setVisibility(View.INVISIBLE);

                    if (button_num14_left != null)
                        button_num14_left.setVisibility(View.INVISIBLE);

                    if (button_num14_right != null)
                        button_num14_right.setVisibility(View.VISIBLE);

                    if (button_num16_normal != null)
                        button_num16_normal.setVisibility(View.INVISIBLE);

                    if (button_num16_left != null)
                        button_num16_left.setVisibility(View.INVISIBLE);

                    if (button_num16_right != null)
                        button_num16_right.setVisibility(View.VISIBLE);

                    if (button_switch_left_right_button_left != null)
                        button_switch_left_right_button_left.setVisibility(View.VISIBLE);

                    if (button_switch_left_right_button_right != null)
                        button_switch_left_right_button_right.setVisibility(View.INVISIBLE);

                }
                break;

                // Styles 0, 3 and any other value show only the normal dial key and hide all SMS
                // variants and arrows.
                default:
                {
                    if (button_num14_normal != null)
                        button_num14_normal.setVisibility(View.VISIBLE);

                    if (button_num14_left != null)
                        button_num14_left.setVisibility(View.GONE);

                    if (button_num14_right != null)
                        button_num14_right.setVisibility(View.GONE);

                    if (button_num16_left != null)
                        button_num16_left.setVisibility(View.GONE);

                    if (button_num16_normal != null)
                        button_num16_normal.setVisibility(View.GONE);

                    if (button_num16_right != null)
                        button_num16_right.setVisibility(View.GONE);

                    if (button_switch_left_right_button_left != null)
                        button_switch_left_right_button_left.setVisibility(View.GONE);

                    if (button_switch_left_right_button_right != null)
                        button_switch_left_right_button_right.setVisibility(View.GONE);

                }
                break;
            }

        }

        mview.requestLayout();
    }


    /**
     * Writes the current style as text into the ROCKETDIAL2.6 preferences under the dial pad style
     * key. The commit runs in doInBackground, off the UI thread; the task's result is not read.
     */
    protected void startSetNewDialpadStyleTask() {
        AsyncTask<Object, Void, Boolean> asynctask = new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... pram) {
                boolean ret = false;
                try {
                    SharedPreferences msetttings_prefsname =
                            context.getSharedPreferences("ROCKETDIAL2.6",
                                    Context.MODE_PRIVATE);

                    SharedPreferences.Editor ed = msetttings_prefsname.edit();

                    ed.putString(MainPreference.list_choose_dialpad_stylekey,
                            "" + RD_Configuration.m_Config_DialPadStyle);
                    ed.commit();
                } catch (Exception e) {
                    LogPrint.LogException("RocketDial.DialPad", e);
                }

                return ret;
            }

            @Override
            protected void onPostExecute(Boolean ret) {
                super.onPostExecute(ret);

            }
        };
        asynctask.execute();
    }


    /**
     * Appends the long-pressed key's index to the typed digits and reads the whole as a speed dial
     * slot from 0 to 99. E.g. typed 1 and a long press on key 5 (index 4) gives slot 14; nothing
     * typed and key 3 gives slot 2. A slot with a number passes it to the dial action and clears
     * the pad; a slot without one asks the user to assign it.
     */
    protected void ActionOnSpeedDial(int i) {
        String a = m_textClickedByUser.toString() + i;

        int value = -1;
        try {
            // A typed plus, star or pound makes parseInt throw, so value stays -1 and the method
            // returns. Two typed digits always exceed 99, e.g. 12 and index 3 gives 123, which
            // also returns.
            value = Integer.parseInt(a);

        } catch (Exception e) {
        }

        if (value < 0 || value > 99) {
            return;
        }

        // The list is indexed by slot; the long-click handler only calls this when the list is not
        // null.
        Contact user = RocketDial.speeddiallist.get(value);
        if (user != null) {
            String phonenumber = user.favoritephonenumber;
            // A contact whose number is null or the text null leads to the assign prompt.
            if (phonenumber != null && !phonenumber.equals("null")) {
                Common.util_hideCallConfirmWindow(context);
                Common.action_onPhoneNumber(context, phonenumber,
                        1, "", -1);
                clearUserClickNumber();
            } else {
                Common.askforsetspeeddial(context, value);
            }
        }
        return;
    }


    /**
     * The listener is cleared each time the number screen gets text.
     */
    public void registerClearSearchTextNoLookUpListener(ClearSearchTextNoLoopupListener l) {
        mclearsearchtextlistener = l;
    }


    /**
     * Sets up the number screen: colour, optional shadow, single line, a watcher that searches on
     * each text change, and a gesture detector for swipes, taps and long press. The watcher is
     * kept in a field so setSearchlistenerOn can swap it out.
     */
    private void initDialBar() {
        // Display the user's currently entered number.
        m_TextView_numberscreen = (DrawableTextView) mview.findViewById(R.id.phonenumberscreen);

        m_TextView_numberscreen.setTextColor(RocketDial.mDialPad_TextColor);

        if (RD_Configuration.bEnableDialPad_DialBar_TextShadow_Color) {

            int shadowcolor = RocketDial.mDialPad_DialBar_TextShadow_Color;
            // Shadow radius 10 with an offset of 1px right and 2px down.
            m_TextView_numberscreen.setShadowLayer(10, 1, 2, shadowcolor);
        }

        m_TextView_numberscreen.setSingleLine(true);
        mdialpadtextchangedwatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    LogPrint.LogOut("RocketDial.DialPad", "DialPad Got s = " + s + " start = " + start
                            + " before=" + before + " count =" + count);
                    // Skips the no-op change of setting empty text on an empty screen, such as the
                    // reset at the end of this method.
                    if (count == 0 && s != null && s.length() == 0 && before == 0) {
                        LogPrint.LogOut("RocketDial.DialPad", "Text is empty and Text not changed, return");
                        return;

                    }

                    if (s != null && s.length() == 0) {
                    }

                    if (count != 0 && start == 0 && s != null && s.length() != 0) {
                    }

                    // Any non-empty text makes the registered listener clear its own value.
                    if (s != null && s.length() != 0) {
                        if (mclearsearchtextlistener != null) {
                            mclearsearchtextlistener.clearuservalue();
                        }
                    }

                    // Passes false for always-in-base-list, the same value SetBaseList uses.
                    if (!bDisableSeach) {
                        boolean alwaysinbase = false;
                        searchOnTextChange(alwaysinbase);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        m_TextView_numberscreen.addTextChangedListener(mdialpadtextchangedwatcher);

        // onDown returns true, so the text view keeps receiving the rest of each gesture; with
        // false the detector would never see the fling, long press or tap.
        final GestureDetector gesturedetector = new GestureDetector(
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {

                        LogPrint.LogOut("RocketDial.DialPad", "m_TextView_numberscreen onDown");
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent mo1, MotionEvent mo2, float vX, float vY) {

                        // A mostly horizontal fling faster than 300 px/s to the right dials the
                        // typed text, or loads the last dialled number when empty; the same to the
                        // left clears the pad. E.g. vX 800, vY 200 dials; vX -800, vY 100 clears;
                        // vX 250 does nothing.
                        LogPrint.LogOut("RocketDial.DialPad", "Dialpad onFling called, vX = " + vX + " vY = " + vY);
                        // Based on the velocity detect
                        // for left and right
                        if (Math.abs(vX) > Math.abs(vY) && vX > 300) {
                            // Right
                            LogPrint.LogOut("RocketDial.DialPad", "Move Right Triggered .... ");
                            try {
                                if (m_textClickedByUser != null && !m_textClickedByUser.toString()
                                        .equals("")) {

                                    Common.util_hideCallConfirmWindow(context);
                                    // Unlike the bottom bar and swipe dial paths, this one
                                    // schedules no clear, so the digits stay on screen after
                                    // dialling.
                                    Common.OP_dialnumberdirectly(context,
                                            m_textClickedByUser.toString(), -1);
                                } else {
                                    String lastdialedbnumber = ContactData.getInstance(context)
                                            .FLASH_GetLastPhoneNumber(context);
                                    if (lastdialedbnumber != null && !lastdialedbnumber.equals(
                                            "null")) {
                                        setUserClickedNumber(lastdialedbnumber);
                                    }
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        } else if (Math.abs(vX) > Math.abs(vY) && vX < -300) {
                            // Left
                            clearUserClickNumber();
                        }

                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                        LogPrint.LogOut("RocketDial.DialPad", "m_TextView_numberscreen onLongPress");

                        // The menu appears when nothing is typed and offers paste and add contact,
                        // in that order, matching the which values below.
                        if (m_TextView_numberscreen.getText().equals("")
                                || m_textClickedByUser.length() == 0) {

                            String[] items_not_contact = new String[]{
                                    getStringByResourceId(R.string.pastetext),
                                    getStringByResourceId(
                                            R.string.addnewcontact)
                            };

                            MyMessageDialog.Builder calllogaction =
                                    new MyMessageDialog.Builder(DialPad.this.context);
                            MyMessageDialog dialog = calllogaction.setTitle(
                                    getStringByResourceId(R.string.dialogtitle)).setItems(
                                    items_not_contact, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0: {

                                                    doAction_Paste();
                                                    return;

                                                }

                                                case 1: {
                                                    doAction_AddContact();
                                                    return;

                                                }
                                            }
                                        }
                                    }).create();

                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        }
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    // Only taps in the middle third of the screen act, e.g. on a 900px bar x above
                    // 300 and below 600. With digits typed it shows an eight-item number menu, or
                    // the contact menu when a contact is set; with nothing typed it offers paste
                    // only.
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        try {
                            final String[] items;

                            LogPrint.LogOut("RocketDial.DialPad", "m_TextView_numberscreen onSingleTapUp");

                            float X = e.getX();
                            int width = m_TextView_numberscreen.getWidth();

                            if (X > width / 3 && X < (width * 2) / 3) {

                                // Invoke context menu only if user has entered the numbers.
                                if (!m_TextView_numberscreen.getText().equals("")
                                        && m_textClickedByUser.length() != 0) {

                                    {

                                        try {
                                            // Every assignment in this class sets curOperatingUser
                                            // to null, so this branch is taken whenever a number
                                            // is set.
                                            if (curOperatingPhoneNum != null
                                                    && curOperatingUser == null) {
                                                items = new String[]{
                                                        getStringByResourceId(R.string.call),
                                                        getStringByResourceId(
                                                                R.string.sendtextmessage),
                                                        getStringByResourceId(
                                                                R.string.edit_and_call),
                                                        getStringByResourceId(
                                                                R.string.addnewcontact),
                                                        getStringByResourceId(
                                                                R.string.addtoevents),
                                                        getStringByResourceId(R.string.ipcall1),
                                                        getStringByResourceId(R.string.ipcall2),
                                                        getStringByResourceId(R.string.sip_call)
                                                };

                                                MyMessageDialog.Builder calllogaction =
                                                        new MyMessageDialog.Builder(
                                                                DialPad.this.context);
                                                MyMessageDialog dialog = calllogaction.setTitle(
                                                        getStringByResourceId(
                                                                R.string.dialogtitle)).setItems(
                                                        items, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                                switch (which) {
                                                                    // The cases follow the items array: 0 call, 1 text
                                                                    // message, 2 edit and call, 3 add contact, 4 add an
                                                                    // event, 5 and 6 action 7 with the two configured
                                                                    // IP-call keys, 7 action 35 with the SIP key.
                                                                    case 0:
                                                                        Common.util_hideCallConfirmWindow(
                                                                                context);
                                                                        Common.action_onPhoneNumber(
                                                                                context,
                                                                                curOperatingPhoneNum,
                                                                                1,
                                                                                null, -1);
                                                                        break;

                                                                    case 1:
                                                                        Common.action_onPhoneNumber(
                                                                                context,
                                                                                curOperatingPhoneNum,
                                                                                5,
                                                                                null, -1);
                                                                        break;

                                                                    case 2:
                                                                        Common.OP_askforeditphonenumberForCall(
                                                                                context,
                                                                                curOperatingPhoneNum);
                                                                        break;

                                                                    case 3: {
                                                                        Common.OP_ShowAddNewContactDialog(
                                                                                context,
                                                                                RocketDial.mResource,
                                                                                curOperatingPhoneNum);
                                                                        break;
                                                                    }
                                                                    case 4: {
                                                                        Common.OP_addtoEvent(
                                                                                context,
                                                                                RocketDial.mResource.getString(
                                                                                        R.string.call) + " "
                                                                                        + curOperatingPhoneNum,
                                                                                0L);
                                                                        break;
                                                                    }

                                                                    case 5:
                                                                        Common.util_hideCallConfirmWindow(
                                                                                context);
                                                                        Common.action_onPhoneNumber(
                                                                                context,
                                                                                curOperatingPhoneNum,
                                                                                7,
                                                                                RD_Configuration.m_Config_editbox_ipcall1key,
                                                                                -1);
                                                                        break;

                                                                    case 6:
                                                                        Common.util_hideCallConfirmWindow(
                                                                                context);
                                                                        Common.action_onPhoneNumber(
                                                                                context,
                                                                                curOperatingPhoneNum,
                                                                                7,
                                                                                RD_Configuration.m_Config_editbox_ipcall2key,
                                                                                -1);
                                                                        break;
                                                                    case 7:
                                                                        Common.util_hideCallConfirmWindow(
                                                                                context);
                                                                        Common.action_onPhoneNumber(
                                                                                context,
                                                                                curOperatingPhoneNum,
                                                                                35,
                                                                                RD_Configuration.m_Config_editbox_sipkey,
                                                                                -1);
                                                                        break;
                                                                }
                                                            }
                                                        }).create();
                                                dialog.setCanceledOnTouchOutside(true);
                                                dialog.show();

                                            } else {
                                                Common.showContactLongClickDialog_FromPhoneBar(
                                                        context, curOperatingUser,
                                                        ((RocketDial) context).mResource);

                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }

                                    }

                                } else {

                                    String[] items_not_contact = new String[]{
                                            getStringByResourceId(R.string.pastetext)
                                    };

                                    MyMessageDialog.Builder calllogaction =
                                            new MyMessageDialog.Builder(DialPad.this.context);
                                    MyMessageDialog dialog =
                                            calllogaction.setTitle(
                                                    getStringByResourceId(
                                                            R.string.dialogtitle)).setItems(
                                                    items_not_contact,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog,
                                                                int which) {
                                                            switch (which) {
                                                                case 0: {
                                                                    // Copies the clipboard text, unfiltered, into the
                                                                    // buffer through setUserClickedNumber.
                                                                    ClipboardManager clipboard =
                                                                            (ClipboardManager) DialPad.this.context.getSystemService(
                                                                                    Context.CLIPBOARD_SERVICE);
                                                                    if (clipboard.hasText()) {
                                                                        setUserClickedNumber(
                                                                                clipboard.getText().toString());
                                                                    }
                                                                    return;

                                                                }

                                                            }
                                                        }
                                                    }).create();

                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.show();
                                }
                            }

                        } catch (Exception e2) {

                            e2.printStackTrace();

                        }
                        // Returning true also makes the touch listener report the up event as
                        // handled.
                        return true;
                    }
                });

        // Every touch on the number screen goes through the detector, and its result decides
        // whether the view's own touch handling is skipped.
        m_TextView_numberscreen.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                LogPrint.LogOut("RocketDial.DialPad", "m_TextView_numberscreen onTouch Event detected ");
                return gesturedetector.onTouchEvent(event);
            }
        });

        if (m_TextView_numberscreen != null) {
            if (m_textClickedByUser == null || m_textClickedByUser.length() == 0) {
                m_TextView_numberscreen.setText("");
            }

        }

    }


    /**
     * Runs on each number screen text change while searching is on. It first shows the device ID
     * in a dialog when the buffer is exactly *#06#, then starts an asynchronous lookup unless
     * filter 10 is active. Errors while getting the ID are dropped without a log, and nothing at
     * all runs while bShowOriginPhone is false.
     */
    public void searchOnTextChange(boolean alwaysinBaselist) {
        LogPrint.LogOut("RocketDial.DialPad", "Text watcher for diap pad, onTextChanged");

        if (bShowOriginPhone) {
            try {
                if (m_textClickedByUser != null && m_textClickedByUser.toString().equals("*#06#")) {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    String IMEI = telephonyManager.getDeviceId();

                    MyMessageDialog.Builder calllogaction =
                            new MyMessageDialog.Builder(DialPad.this.context);
                    MyMessageDialog dialog = calllogaction.setTitle(
                            getStringByResourceId(R.string.imeicodetitle)).setMessage(
                            IMEI).setPositiveButton(getStringByResourceId(R.string.okbutton),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).create();
                    dialog.show();
                }
            } catch (Exception e) {
            }

            // Filter 10 turns off the lookup, though the device ID check above still runs.
            if (mCurrentFilter != 10) {
                boolean searchallprevious = true;
                try {
                    doSearchOnUserInput(alwaysinBaselist, searchallprevious);
                } catch (Exception e) {
                    LogPrint.LogException("RocketDial.DialPad", e);
                }

            }
        }

    }



	/**
	 * Copies the buffer into curOperatingPhoneNum, formats it for the area, and shows it with a
	 * font that shrinks as it gets longer. Setting the text fires the watcher and thus the search,
	 * so buffer changes that should search end here. The raw text is shown when the formatter
	 * returns null or empty.
	 */
	public void showPureFormatedPhoneNumber() {
		try {
			// Drops any matched contact, so the tap menu treats the shown text as a plain number.
			curOperatingUser = null;
			mMatchedIndex = 0;

			LogPrint.LogOut("RocketDial.DialPad", "Set curOperatingPhoneNum = "
					+ m_textClickedByUser.toString());

			if (m_textClickedByUser!=null) curOperatingPhoneNum = m_textClickedByUser.toString();
			

			bShowOriginPhone = true;

			String output = "";
			if (curOperatingPhoneNum != null) {
				output = curOperatingPhoneNum;
				String temp = Common
						.util_format_PhoneNumber_On_Area(curOperatingPhoneNum,
								true, true);
				if (temp != null && !temp.equals("")) {
					output = temp;
				}
			}
			
			// Sizes in sp by the length of the shown text: under 9 chars 30, 9 or 10 chars 29,
			// then 27, 24, 23, 21, 19, 18, 17 and 16 for 11 to 18 chars, and 15 beyond. E.g. a
			// 12-char formatted number gets 24sp.
			if (m_TextView_numberscreen!=null) {
				// Shrink the font as the number gets longer so it fits on screen
				if (output.length() < 9) {
					m_TextView_numberscreen.setTextSize(30);
				} else if (output.length() < 11) {
					m_TextView_numberscreen.setTextSize(29);
				} else if (11 == output.length()) {
					m_TextView_numberscreen.setTextSize(27);
				} else if (12 == output.length()) {
					m_TextView_numberscreen.setTextSize(24);
				} else if (13 == output.length()) {
					m_TextView_numberscreen.setTextSize(23);
				} else if (14 == output.length()) {
					m_TextView_numberscreen.setTextSize(21);
				} else if (15 == output.length()) {
					m_TextView_numberscreen.setTextSize(19);
				} else if (16 == output.length()) {
					m_TextView_numberscreen.setTextSize(18);
				} else if (17 == output.length()) {
					m_TextView_numberscreen.setTextSize(17);
				} else if (18 == output.length()) {
					m_TextView_numberscreen.setTextSize(16);
				} else {
					m_TextView_numberscreen.setTextSize(15);
				}

				m_TextView_numberscreen.setText(output);
			}
			

		} catch (Exception e) {
			LogPrint.LogException("RocketDial.DialPad", e);
		}
	}

	
	/**
	 * Vibrates for the configured interval in ms when key vibration is on; the platform needs the
	 * VIBRATE permission for this.
	 */
	protected void VibrateKey() {

		if (RD_Configuration.b_Config_vibrateOnKeyPress == true) {
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(RD_Configuration.m_Config_VibrateInterval);
		}

	}

	

	/**
	 * Resets the pound key label to the T9 text, then blanks it again when the skin hides key
	 * text. It expects button_num12 to exist.
	 */
	private void refreshDialpadButtonsOnCalMode( ) {
		button_num12.setText(R.string.english_t9);
		if (hidet9text) {
			button_num12.setText("");
		}

		button_num12.invalidate();
	}

	

	/**
	 * Empties the buffer in place, resets the current number, redraws the empty screen and tells
	 * the callback. The delayed clears scheduled after dialling call this, so they empty whatever
	 * the buffer holds when they run.
	 */
	public void clearUserClickNumber() {
		try {

			if (m_textClickedByUser!=null) {
				m_textClickedByUser.delete(0, m_textClickedByUser.length());
			}
			refreshPhoneNumberScreenNoLookup(m_textClickedByUser);
			// Redrawing empty text after non-empty text fires the watcher (before > 0), which
			// starts a lookup for the empty string unless searching is paused.
			showPureFormatedPhoneNumber();

			if (mDialpadcallback != null) {
				mDialpadcallback.onDialPadContentCleared();
			}
		} catch (Exception e) {
			LogPrint.LogException("RocketDial.DialPad", e);
		}
	}



	/**
	 * Dials what the screen shows, i.e. the formatted number, and clears the pad 4 s later; an
	 * empty screen loads the last dialled number instead and schedules no clear.
	 */
	public void dialbuttonclicked() {

		try {


			String phonenumber = m_TextView_numberscreen.getText().toString();
			if (phonenumber.equals("")) {
				// Empty screen: recall the last dialed number
				String lastdialedbnumber = ContactData.getInstance(context)
						.FLASH_GetLastPhoneNumber(context);

				if (lastdialedbnumber != null
						&& !lastdialedbnumber.equals("null")) {
					
					setUserClickedNumber(lastdialedbnumber);
				}

			} else {

				Common.OP_dialnumberdirectly(context, phonenumber, -1);

				// Clear the dial pad shortly after the call is placed
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						clearUserClickNumber();
					}
				}, 4 * 1000);

			}
		} catch (Exception e) {
			LogPrint.LogException("RocketDial.DialPad", e);
		}

	}


	/*
	 * Chooses the letters and text sizes of the dial pad buttons for the
	 * current T9 language and dial pad style.
	 */
	public void initDialPadButtonsBasedonT9Language()
	{
		//Reset the letter TextSize
		float DialPad_LetterTextSize_New = RD_Configuration.mDialpad_EnglishTextSize;
		// Base letter size: the configured English size for styles 0 and 3, the side bar size for
		// 1 and 2, and 2 less than that for 4 and 5. E.g. a side bar size of 12 gives 10 for the
		// single-hand styles.
		switch(RD_Configuration.m_Config_DialPadStyle)
		{
		case 1:
		case 2:
			DialPad_LetterTextSize_New = RocketDial.mDialpad_EnglishTextSize_WithSideBars;
			break;
		case 4:
		case 5:
			DialPad_LetterTextSize_New = RocketDial.mDialpad_EnglishTextSize_WithSideBars-2;
			break;
		}
		// Both the second-language size and the main text size are set here; the language branches
		// below then only override second-language sizes, mostly of keys 2 to 9.
		button_num1.setLanTextSize(DialPad_LetterTextSize_New);
		button_num2.setLanTextSize(DialPad_LetterTextSize_New);
		button_num3.setLanTextSize(DialPad_LetterTextSize_New);
		button_num4.setLanTextSize(DialPad_LetterTextSize_New);
		button_num5.setLanTextSize(DialPad_LetterTextSize_New);
		button_num6.setLanTextSize(DialPad_LetterTextSize_New);
		button_num7.setLanTextSize(DialPad_LetterTextSize_New);
		button_num8.setLanTextSize(DialPad_LetterTextSize_New);
		button_num9.setLanTextSize(DialPad_LetterTextSize_New);
		
		button_num10.setLanTextSize(DialPad_LetterTextSize_New);
		button_num11.setLanTextSize(DialPad_LetterTextSize_New);
		button_num12.setLanTextSize(DialPad_LetterTextSize_New);
		
		button_num1.setTextSize(DialPad_LetterTextSize_New);
		button_num2.setTextSize(DialPad_LetterTextSize_New);
		button_num3.setTextSize(DialPad_LetterTextSize_New);
		button_num4.setTextSize(DialPad_LetterTextSize_New);
		button_num5.setTextSize(DialPad_LetterTextSize_New);
		button_num6.setTextSize(DialPad_LetterTextSize_New);
		button_num7.setTextSize(DialPad_LetterTextSize_New);
		button_num8.setTextSize(DialPad_LetterTextSize_New);
		button_num9.setTextSize(DialPad_LetterTextSize_New);
		
		button_num12.setTextSize(DialPad_LetterTextSize_New);
		
		// Russian
		if(RD_Configuration.m_Config_CurrentT9Language == 2)
		{
			// Each language branch sets the keys' second-language letters and a size per style:
			// larger for the plain styles, smaller for the side bar and single-hand styles. A
			// language code with no branch keeps whatever letters the keys already had.
			button_num2.setLanText("АБBГ");
			button_num3.setLanText("ДЕЖЗ");
			button_num4.setLanText("ИЙКЛ");
			button_num5.setLanText("МНОП");
			button_num6.setLanText("РСТУ");
			button_num7.setLanText("ФХЦЧ");
			button_num8.setLanText("ШЩЪЫ");
			button_num9.setLanText("ЬЭЮЯ");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
				button_num2.setLanTextSize(11.0f);
				button_num3.setLanTextSize(11.0f);
				button_num4.setLanTextSize(11.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(11.0f);
				button_num9.setLanTextSize(11.0f);
				break;
			case 4:
			case 5:
				button_num2.setLanTextSize(9.0f);
				button_num3.setLanTextSize(9.0f);
				button_num4.setLanTextSize(9.0f);
				button_num5.setLanTextSize(9.0f);
				button_num6.setLanTextSize(9.0f);
				button_num7.setLanTextSize(9.0f);
				button_num8.setLanTextSize(9.0f);
				button_num9.setLanTextSize(9.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 17) // Ukrainian
		{
			// In this branch the side bar and single-hand styles share one size.
			button_num2.setLanText("АБВГҐ");
			button_num3.setLanText("ДЕЄЖЗ");
			button_num4.setLanText("ІЇИЙКЛ");
			button_num5.setLanText("МНОП");
			button_num6.setLanText("РСТУ");
			button_num7.setLanText("ФХЦЧ");
			button_num8.setLanText("ШЩ");
			button_num9.setLanText("ЬЮЯ");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(10.0f);
				button_num4.setLanTextSize(10.0f);
				button_num5.setLanTextSize(10.0f);
				button_num6.setLanTextSize(10.0f);
				button_num7.setLanTextSize(10.0f);
				button_num8.setLanTextSize(10.0f);
				button_num9.setLanTextSize(10.0f);
				break;
			case 4:
			case 5:
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(10.0f);
				button_num4.setLanTextSize(10.0f);
				button_num5.setLanTextSize(10.0f);
				button_num6.setLanTextSize(10.0f);
				button_num7.setLanTextSize(10.0f);
				button_num8.setLanTextSize(10.0f);
				button_num9.setLanTextSize(10.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 22) // Japanese
		{
			// Key 1 also gets a letter here, but this branch sets no size for it, so it keeps the
			// base size.
			button_num1.setLanText("あ");
			button_num2.setLanText("か");
			button_num3.setLanText("さ");
			button_num4.setLanText("た");
			
			button_num5.setLanText("な");
			button_num6.setLanText("は");
			button_num7.setLanText("ま");
			button_num8.setLanText("や");
			button_num9.setLanText("らわ");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
				button_num2.setLanTextSize(12.0f);
				button_num3.setLanTextSize(12.0f);
				button_num4.setLanTextSize(12.0f);
				button_num5.setLanTextSize(12.0f);
				button_num6.setLanTextSize(12.0f);
				button_num7.setLanTextSize(12.0f);
				button_num8.setLanTextSize(12.0f);
				button_num9.setLanTextSize(12.0f);
				break;
			case 4:
			case 5:
				button_num2.setLanTextSize(11.0f);
				button_num3.setLanTextSize(11.0f);
				button_num4.setLanTextSize(11.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(11.0f);
				button_num9.setLanTextSize(11.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 6) // Georgian
		{
			// Same size scheme as the first branch: 11 for styles 1 and 2, 9 for 4 and 5, 13
			// otherwise.
			button_num2.setLanText("აბგდ");
			button_num3.setLanText("ევზთ");
			button_num4.setLanText("იკლმ");
			button_num5.setLanText("ნოპჟ");
			button_num6.setLanText("რსტუ");
			button_num7.setLanText("ფქღყ");
			button_num8.setLanText("შჩცძ");
			button_num9.setLanText("წჭხჯჰ");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
				button_num2.setLanTextSize(11.0f);
				button_num3.setLanTextSize(11.0f);
				button_num4.setLanTextSize(11.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(11.0f);
				button_num9.setLanTextSize(11.0f);
				break;
			case 4:
			case 5:
				button_num2.setLanTextSize(9.0f);
				button_num3.setLanTextSize(9.0f);
				button_num4.setLanTextSize(9.0f);
				button_num5.setLanTextSize(9.0f);
				button_num6.setLanTextSize(9.0f);
				button_num7.setLanTextSize(9.0f);
				button_num8.setLanTextSize(9.0f);
				button_num9.setLanTextSize(9.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 8) // Hungarian
		{
			// Keys 5, 7 and 9 reuse the English letter resources; the side bar and single-hand
			// styles share size 11.
			button_num2.setLanText("AÁBC");
			button_num3.setLanText("DEÉF");
			button_num4.setLanText("GHIÍ");
			button_num5.setLanText(R.string.english_jkl);
			button_num6.setLanText("ÓÖŐ");
			button_num7.setLanText(R.string.english_pqrs);
			button_num8.setLanText("ÚÜŰ");
			button_num9.setLanText(R.string.english_wxyz);
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
			case 4:
			case 5:
				button_num2.setLanTextSize(11.0f);
				button_num3.setLanTextSize(11.0f);
				button_num4.setLanTextSize(11.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(11.0f);
				button_num9.setLanTextSize(11.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 18) // Arabic
		{
			// All twelve keys get a size. In the side bar and single-hand styles key 4 drops to 7
			// and key 8 to 9, the keys with the longest groups here.
			button_num2.setLanText("ب ت ة ث");
			button_num3.setLanText("ا أ إ");
			button_num4.setLanText("س ش ص ض");
			button_num5.setLanText("د ذ ر ز");
			button_num6.setLanText("ج ح خ");
			button_num7.setLanText("ن ه و ي ى");
			button_num8.setLanText("ف ق ك ل م");
			button_num9.setLanText("ط ظ ع غ");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
			case 4:
			case 5:
				button_num1.setLanTextSize(10.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(10.0f);
				button_num4.setLanTextSize(7.0f);
				button_num5.setLanTextSize(10.0f);
				button_num6.setLanTextSize(10.0f);
				button_num7.setLanTextSize(10.0f);
				button_num8.setLanTextSize(9.0f);
				button_num9.setLanTextSize(10.0f);
				button_num10.setLanTextSize(10.0f);
				button_num11.setLanTextSize(10.0f);
				button_num12.setLanTextSize(10.0f);
				break;
			default:
				button_num1.setLanTextSize(10.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(10.0f);
				button_num4.setLanTextSize(10.0f);
				button_num5.setLanTextSize(10.0f);
				button_num6.setLanTextSize(10.0f);
				button_num7.setLanTextSize(10.0f);
				button_num8.setLanTextSize(10.0f);
				button_num9.setLanTextSize(10.0f);
				button_num10.setLanTextSize(10.0f);
				button_num11.setLanTextSize(10.0f);
				button_num12.setLanTextSize(10.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 19) // Persian
		{
			// Several keys get two-line text, keys 1 and 10 to 12 get empty second-language text,
			// and the sizes are the same in every style.
			button_num1.setLanText("");
			button_num2.setLanText("ب" + "\n" +
					" پ ت ث ۲");
			button_num3.setLanText("ا أ إ آ" + "\n" +
					" ي ؤ ئ ء ۳");
			button_num4.setLanText("س" + "\n" +
					" ش ص ض ۴");
			button_num5.setLanText("د ذ " + "\n" +
					"ر ز ژ ۵");
			button_num6.setLanText("ج " + "\n" +"چ ح خ ۶");
			button_num7.setLanText("ن " + "\n" +"و ه ی ۷");
			button_num8.setLanText("ف ق ک گ" + "\n" +" ل م ۸");
			button_num9.setLanText("ط ظ " + "\n" +"ع غ ۹");
			button_num10.setLanText("");
			button_num11.setLanText("");
			button_num12.setLanText("");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
				button_num1.setLanTextSize(11.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(8.0f);
				button_num4.setLanTextSize(9.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(9.0f);
				button_num9.setLanTextSize(11.0f);
				button_num10.setLanTextSize(11.0f);
				button_num11.setLanTextSize(11.0f);
				button_num12.setLanTextSize(11.0f);
				break;
			case 4:
			case 5:
				button_num1.setLanTextSize(11.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(8.0f);
				button_num4.setLanTextSize(9.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(9.0f);
				button_num9.setLanTextSize(11.0f);
				button_num10.setLanTextSize(11.0f);
				button_num11.setLanTextSize(11.0f);
				button_num12.setLanTextSize(11.0f);
				break;
			default:
				button_num1.setLanTextSize(11.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(8.0f);
				button_num4.setLanTextSize(9.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(9.0f);
				button_num9.setLanTextSize(11.0f);
				button_num10.setLanTextSize(11.0f);
				button_num11.setLanTextSize(11.0f);
				button_num12.setLanTextSize(11.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 7) // Hebrew
		{
			button_num2.setLanText("דהו");
			button_num3.setLanText("אבג");
			button_num4.setLanText("מםנן");
			button_num5.setLanText("יכךל");
			button_num6.setLanText("זחט");
			button_num7.setLanText("רשת");
			button_num8.setLanText("צץק");
			button_num9.setLanText("סעפף");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
			case 4:
			case 5:
				button_num2.setLanTextSize(12.0f);
				button_num3.setLanTextSize(12.0f);
				button_num4.setLanTextSize(12.0f);
				button_num5.setLanTextSize(12.0f);
				button_num6.setLanTextSize(12.0f);
				button_num7.setLanTextSize(12.0f);
				button_num8.setLanTextSize(12.0f);
				button_num9.setLanTextSize(12.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 21) // Korean
		{
			// No size branch, so the base size from the top of the method stays.
			button_num1.setLanText("ㄱㅋ");
			button_num2.setLanText("ㄴ");
			button_num3.setLanText("ㄷㅌ");
			button_num4.setLanText("ㄹ");
			button_num5.setLanText("ㅁ");
			button_num6.setLanText("ㅂㅍ");
			button_num7.setLanText("ㅅ");
			button_num8.setLanText("ㅇㅎ");
			button_num9.setLanText("ㅈㅊ");
		}else if(RD_Configuration.m_Config_CurrentT9Language == 9) // Greek
		{
			// Side bar and single-hand styles use 12, the others 13.
			button_num2.setLanText("ΑΆΒΓ");
			button_num3.setLanText("ΔΕΈΖ");
			button_num4.setLanText("ΗΉΘΙΊΪ");
			button_num5.setLanText("ΚΛΜ");
			button_num6.setLanText("ΝΞΟΌ");
			button_num7.setLanText("ΠΡΣ");
			button_num8.setLanText("ΤΥΎΫΦ");
			button_num9.setLanText("ΧΨΩΏ");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
			case 4:
			case 5:
				button_num2.setLanTextSize(12.0f);
				button_num3.setLanTextSize(12.0f);
				button_num4.setLanTextSize(12.0f);
				button_num5.setLanTextSize(12.0f);
				button_num6.setLanTextSize(12.0f);
				button_num7.setLanTextSize(12.0f);
				button_num8.setLanTextSize(12.0f);
				button_num9.setLanTextSize(12.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 3) // Traditional Chinese
		{
			// Several keys get two-line text, keys 1 and 10 to 12 get empty text, and the
			// single-hand styles drop every key to 7.
			LogPrint.LogOut("RocketDial.DialPad", "mCurrentT9Language == RocketDial.FLAG_LANG_TRA_CHINESE");
			button_num1.setLanText("");
			button_num2.setLanText("ㄅㄔㄘㄚ" + "\n" +
					"ㄞㄢㄤㄠ");
			button_num3.setLanText("ㄈㄉ乜ㄥ" + "\n" +
					"ㄦㄜㄟㄣ");
			button_num4.setLanText("ㄍㄏ");
			button_num5.setLanText("ㄌㄎㄐ");
			button_num6.setLanText("ㄇㄋㄛ" + "\n" +
					"ㄡ");
			button_num7.setLanText("ㄆㄑㄕ" + "\n" +
					"ㄖㄙ");
			button_num8.setLanText("ㄊ");
			button_num9.setLanText("ㄒㄓㄗ" + "\n"+
					"ㄧㄨㄩ");
			button_num10.setLanText("");
			button_num11.setLanText("");
			button_num12.setLanText("");
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
				button_num1.setLanTextSize(10.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(10.0f);
				button_num4.setLanTextSize(10.0f);
				button_num5.setLanTextSize(10.0f);
				button_num6.setLanTextSize(10.0f);
				button_num7.setLanTextSize(10.0f);
				button_num8.setLanTextSize(10.0f);
				button_num9.setLanTextSize(10.0f);
				button_num10.setLanTextSize(10.0f);
				button_num11.setLanTextSize(10.0f);
				button_num12.setLanTextSize(10.0f);
				break;
			case 4:
			case 5:
				button_num1.setLanTextSize(7.0f);
				button_num2.setLanTextSize(7.0f);
				button_num3.setLanTextSize(7.0f);
				button_num4.setLanTextSize(7.0f);
				button_num5.setLanTextSize(7.0f);
				button_num6.setLanTextSize(7.0f);
				button_num7.setLanTextSize(7.0f);
				button_num8.setLanTextSize(7.0f);
				button_num9.setLanTextSize(7.0f);
				button_num10.setLanTextSize(7.0f);
				button_num11.setLanTextSize(7.0f);
				button_num12.setLanTextSize(7.0f);
				break;
			default:
				button_num1.setLanTextSize(10.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(10.0f);
				button_num4.setLanTextSize(10.0f);
				button_num5.setLanTextSize(10.0f);
				button_num6.setLanTextSize(10.0f);
				button_num7.setLanTextSize(10.0f);
				button_num8.setLanTextSize(10.0f);
				button_num9.setLanTextSize(10.0f);
				button_num10.setLanTextSize(10.0f);
				button_num11.setLanTextSize(10.0f);
				button_num12.setLanTextSize(10.0f);
				break;
			}
		}
	}

	
	/**
	 * Fills a DialPadParams with the drawable ids the layout classes draw from. Only keys 15 and
	 * 17 change with the style: in portrait style 5 key 17 gets the delete images and key 15 the
	 * add-contact ones, in portrait style 4 and every other case the reverse. The dial and SMS
	 * images are the same in every branch, and fields not set here keep their defaults.
	 */
	public DialPadParams generateParams()
	{
		DialPadParams params = new DialPadParams();
		
		// Set before the try, so these two ids survive an exception below.
		params.buttonlist_imgid							   	= R.drawable.numberpad_02;

		params.phonenumberscreen_imgid					   	= R.drawable.dialbar;
		
		try
		{
	
			// Styles 5 and 4 place the delete and add-contact buttons differently when not in landscape (2)
			if ((RD_Configuration.m_Config_DialPadStyle == 5) && (morientation != 2))
			{
				params.button17_imgid						   	= R.drawable.deletebutton;
				params.button17_imgid_pressed				   	= R.drawable.deletebutton_pressed;
	
				params.button15_imgid						   	= R.drawable.dialpad_addcontact;
				params.button15_imgid_pressed				   	= R.drawable.dialpad_pressd_addcontact;
			} else if ((RD_Configuration.m_Config_DialPadStyle == 4) && (morientation != 2))
			{
				params.button15_imgid						   	= R.drawable.deletebutton;
				params.button15_imgid_pressed				   	= R.drawable.deletebutton_pressed;
	
				params.button17_imgid						   	= R.drawable.dialpad_addcontact;
				params.button17_imgid_pressed				   	= R.drawable.dialpad_pressd_addcontact;
			} else
			{
				params.button17_imgid						   	= R.drawable.dialpad_addcontact;
				params.button17_imgid_pressed				   	= R.drawable.dialpad_pressd_addcontact;

				params.button15_imgid						   	= R.drawable.deletebutton;
				params.button15_imgid_pressed				   	= R.drawable.deletebutton_pressed;
			}
	
	
			// The arrows use one image for both the normal and pressed state.
			params.button_swtich_left_right_button_left_imgid  	= R.drawable.dialpad_arrow_left;
			params.button_swtich_left_right_button_left_imgid_pressed        	= R.drawable.dialpad_arrow_left;
	
			params.button_swtich_left_right_button_right_imgid 	= R.drawable.dialpad_arrow_right;
			params.button_swtich_left_right_button_right_imgid_pressed	        = R.drawable.dialpad_arrow_right;
	
			if ((RD_Configuration.m_Config_DialPadStyle == 1) ||
				(RD_Configuration.m_Config_DialPadStyle == 2))
			{
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle = " + RD_Configuration.m_Config_DialPadStyle + " Set default style");
				
				params.button_num14_normal_imgid	            	= R.drawable.dialinbar;
				params.button_num14_normal_imgid_pressed	        = R.drawable.dialinbar_pressed;
	
				params.button_num14_left_imgid	                	= R.drawable.dialinbar;
				params.button_num14_left_imgid_pressed				= R.drawable.dialinbar_pressed;
	
				params.button_num14_right_imgid	                	= R.drawable.dialinbar;
				params.button_num14_right_imgid_pressed				= R.drawable.dialinbar_pressed;

				params.button_num16_normal_imgid	            	= R.drawable.dialpad_smsbutton;
				params.button_num16_normal_imgid_pressed	        = R.drawable.dialpad_smsbutton_pressed;
	
				params.button_num16_left_imgid	                	= R.drawable.dialpad_smsbutton;
				params.button_num16_left_imgid_pressed				= R.drawable.dialpad_smsbutton_pressed;
	
				params.button_num16_right_imgid	                	= R.drawable.dialpad_smsbutton;
				params.button_num16_right_imgid_pressed				= R.drawable.dialpad_smsbutton_pressed;
			} else if ((RD_Configuration.m_Config_DialPadStyle == 4) ||
					   (RD_Configuration.m_Config_DialPadStyle == 5))
			{
				params.button_num14_normal_imgid	            	= R.drawable.dialinbar;
				params.button_num14_normal_imgid_pressed	        = R.drawable.dialinbar_pressed;
	
				params.button_num14_left_imgid	                	= R.drawable.dialinbar;
				params.button_num14_left_imgid_pressed				= R.drawable.dialinbar_pressed;
	
				params.button_num14_right_imgid	                	= R.drawable.dialinbar;
				params.button_num14_right_imgid_pressed				= R.drawable.dialinbar_pressed;

				params.button_num16_normal_imgid	            	= R.drawable.dialpad_smsbutton;
				params.button_num16_normal_imgid_pressed	        = R.drawable.dialpad_smsbutton_pressed;
	
				params.button_num16_left_imgid	                	= R.drawable.dialpad_smsbutton;
				params.button_num16_left_imgid_pressed				= R.drawable.dialpad_smsbutton_pressed;
	
				params.button_num16_right_imgid	                	= R.drawable.dialpad_smsbutton;
				params.button_num16_right_imgid_pressed				= R.drawable.dialpad_smsbutton_pressed;
			} else // Set to default Style
			{
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle = " + RD_Configuration.m_Config_DialPadStyle + "morientation = LANDSCAPE Set to default Style");
				params.button_num14_normal_imgid	            	= R.drawable.dialinbar;
				params.button_num14_normal_imgid_pressed	        = R.drawable.dialinbar_pressed;
	
				params.button_num14_left_imgid	                	= R.drawable.dialinbar;
				params.button_num14_left_imgid_pressed				= R.drawable.dialinbar_pressed;
	
				params.button_num14_right_imgid	                	= R.drawable.dialinbar;
				params.button_num14_right_imgid_pressed				= R.drawable.dialinbar_pressed;

				params.button_num16_normal_imgid	            	= R.drawable.dialpad_smsbutton;
				params.button_num16_normal_imgid_pressed	        = R.drawable.dialpad_smsbutton_pressed;
	
				params.button_num16_left_imgid	                	= R.drawable.dialpad_smsbutton;
				params.button_num16_left_imgid_pressed				= R.drawable.dialpad_smsbutton_pressed;
	
				params.button_num16_right_imgid	                	= R.drawable.dialpad_smsbutton;
				params.button_num16_right_imgid_pressed				= R.drawable.dialpad_smsbutton_pressed;
			}
	
			params.dialbar_imgid							   	= R.drawable.dialbar;
	
			params.dialbarbackground_imgid					   	= R.drawable.numberpad_02;
	
			params.button1_imgid								= R.drawable.numberpad_1;
			params.button1_imgid_pressed						= R.drawable.numberpad_pressed_1;
	
			params.button2_imgid								= R.drawable.numberpad_2;
			params.button2_imgid_pressed						= R.drawable.numberpad_pressed_2;
	
			params.button3_imgid								= R.drawable.numberpad_3;
			params.button3_imgid_pressed						= R.drawable.numberpad_pressed_3;
	
			params.button4_imgid								= R.drawable.numberpad_4;
			params.button4_imgid_pressed						= R.drawable.numberpad_pressed_4;
	
			params.button5_imgid								= R.drawable.numberpad_5;
			params.button5_imgid_pressed						= R.drawable.numberpad_pressed_5;
	
			params.button6_imgid								= R.drawable.numberpad_6;
			params.button6_imgid_pressed						= R.drawable.numberpad_pressed_6;
	
			params.button7_imgid								= R.drawable.numberpad_7;
			params.button7_imgid_pressed						= R.drawable.numberpad_pressed_7;
	
			params.button8_imgid								= R.drawable.numberpad_8;
			params.button8_imgid_pressed						= R.drawable.numberpad_pressed_8;
	
			params.button9_imgid								= R.drawable.numberpad_9;
			params.button9_imgid_pressed						= R.drawable.numberpad_pressed_9;
	
			params.button10_imgid								= R.drawable.numberpad_10;
			params.button10_imgid_pressed						= R.drawable.numberpad_pressed_10;
	
			params.button11_imgid								= R.drawable.numberpad_11;
			params.button11_imgid_pressed						= R.drawable.numberpad_pressed_11;
	
			params.button12_imgid								= R.drawable.numberpad_12;
			params.button12_imgid_pressed						= R.drawable.numberpad_pressed_12;
	
			params.sidebuttonlist_imgid							= R.drawable.dialpad_sidebuttonsbackground;
	
		} catch (Exception e)
		{
			LogPrint.LogException("RocketDial.DialPad", e);
		}

		return (params);
	}


	
	/**
	 * Applies backgrounds, texts and colours to every key for the current skin: skin 1 uses app
	 * resources, skin 3 and custom skins mostly draw from the skin package. It first sets the
	 * roles of keys 15 and 17, then the dial and SMS keys, the number screen, the key labels, the
	 * second-language colour, and finally key backgrounds and side bars. It needs the keys found
	 * by initNumberButtons, so it has to run after doFill.
	 */
	public void initSkin(){
		boolean 					usingdefaultskin					  =        RD_Configuration.m_Config_SkinUsed.equals("1");// 1 is default skin

		try
		{
			/** Show the Buttons according to skins           **/
			if( ( RD_Configuration.m_Config_DialPadStyle == 5) && ( morientation != Configuration.ORIENTATION_LANDSCAPE))
			{
				if (button_num17 != null) {
			        if(usingdefaultskin){
			        	// Key 17 deletes in portrait style 5, so it gets the delete background and
			        	// key 15 the add-contact one.
			        	button_num17.setBackgroundResource(R.drawable.delete);			        	
			        }else{
			        	button_num17.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.delete));
			        }
			        }	

				if(usingdefaultskin){
					button_num15.setBackgroundResource(R.drawable.dialpad_addcontactbutton);	
				 }else{
					button_num15.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.dialpad_addcontactbutton));
				    }				
			}
			else if (( RD_Configuration.m_Config_DialPadStyle == 4) && ( morientation != Configuration.ORIENTATION_LANDSCAPE)){
				    if(button_num17 != null){
				    	if(usingdefaultskin){
				    		button_num17.setBackgroundResource(R.drawable.dialpad_addcontactbutton);
				    	}else{
				    		button_num17.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.dialpad_addcontactbutton));
				    	}
				    }

				     if(button_num15 != null){
				    	 
					     if(usingdefaultskin){
						     button_num15.setBackgroundResource(R.drawable.delete);	
					     }else{
						     button_num15.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.delete));
					     }
				    }
			}
			else
			{
				if( button_num17 != null ){
		     
					if(usingdefaultskin){
						 button_num17.setBackgroundResource(R.drawable.dialpad_addcontactbutton);	
					}else{
						button_num17.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.dialpad_addcontactbutton));
					}
					
				}

				if(usingdefaultskin){
					button_num15.setBackgroundResource(R.drawable.delete);		
				}else{
					button_num15.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.delete));
				 }			
			}
			
			// Arrow backgrounds come from the app for the default skin and from the skin package
			// otherwise.
			if (usingdefaultskin) {
				if (button_switch_left_right_button_left != null){
					button_switch_left_right_button_left.setBackgroundResource(R.drawable.dialpad_arrow_left);					
				  }
				if (button_switch_left_right_button_right != null){
					button_switch_left_right_button_right.setBackgroundResource(R.drawable.dialpad_arrow_right);
				  }
			} else {
				if (button_switch_left_right_button_left != null)
					button_switch_left_right_button_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.dialpad_arrow_left));
				if (button_switch_left_right_button_right != null)
					button_switch_left_right_button_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.dialpad_arrow_right));
			}

			/** Set the buttons background　**/
			if(( RD_Configuration.m_Config_DialPadStyle == 1) || (RD_Configuration.m_Config_DialPadStyle == 2)){
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle = " + RD_Configuration.m_Config_DialPadStyle + " Set default style");
				// Every style branch gives the dial keys the dial-in-bar background and the SMS
				// keys the SMS background; only the log line differs.
				if(button_num14_normal != null){
					if(usingdefaultskin){
						button_num14_normal.setBackgroundResource(R.drawable.dialinbarbutton);
					}else{
						button_num14_normal.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );
					}
				}	
				
				if(button_num14_left != null){
					if(usingdefaultskin){
						button_num14_left.setBackgroundResource(R.drawable.dialinbarbutton);		
					}else{
						button_num14_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );		
					}
				}
				

				if(button_num14_right != null){
					if(usingdefaultskin){
						button_num14_right.setBackgroundResource(R.drawable.dialinbarbutton);			
					}else{
						button_num14_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );	
					}
				}	
				
				if(button_num16_normal != null){
					if(usingdefaultskin){
						button_num16_normal.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
					}else{
						button_num16_normal.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton ) );	
					}
				}	
				
				if(button_num16_left != null){
					if(usingdefaultskin){
						button_num16_left.setBackgroundResource(R.drawable.dialpad_dosmsbutton);		
					}else{
						button_num16_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton));
					}	
				}
				
			
				if(button_num16_right != null){
					if(usingdefaultskin){
						button_num16_right.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
					}else{
						button_num16_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton));	
					}
				}
				
			}
			else if( ( RD_Configuration.m_Config_DialPadStyle == 4) || (RD_Configuration.m_Config_DialPadStyle == 5)){
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle = " + RD_Configuration.m_Config_DialPadStyle + " Set default style");
				if(button_num14_normal != null){
					if(usingdefaultskin){
						button_num14_normal.setBackgroundResource(R.drawable.dialinbarbutton);
					}else{
						button_num14_normal.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );	
					}
				}	
					
					
				if(button_num14_left != null){
					if(usingdefaultskin){
						button_num14_left.setBackgroundResource(R.drawable.dialinbarbutton);		
					
					}else{
						button_num14_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );		
					}
				}
					
					
				if(button_num14_right != null){
					if(usingdefaultskin){
						button_num14_right.setBackgroundResource(R.drawable.dialinbarbutton);			
					}else{
						button_num14_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );		
				    	}
					}	
				
				if(button_num16_normal != null){
					if(usingdefaultskin){
						button_num16_normal.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
					}else{
						button_num16_normal.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton ) );		
					}
				}
					
					
				if(button_num16_left != null){
					if(usingdefaultskin){
						button_num16_left.setBackgroundResource(R.drawable.dialpad_dosmsbutton);	
					}else{
						button_num16_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton));	
					}
				}	
			
				if(button_num16_right != null){
					if(usingdefaultskin){
						button_num16_right.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
					}else{
						button_num16_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton));	
					}
				}
		
			}
			else { 
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle = " + RD_Configuration.m_Config_DialPadStyle + "morientation = LANDSCAPE Set to default Style");					
				
				if(button_num14_normal != null){
					if(usingdefaultskin){
						button_num14_normal.setBackgroundResource(R.drawable.dialinbarbutton);
					}else{
						button_num14_normal.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );
					}
				}	
				
				if(button_num14_left != null){
					if(usingdefaultskin){
						button_num14_left.setBackgroundResource(R.drawable.dialinbarbutton);	
					}else{
						button_num14_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );		
					}
				}
				
				if(button_num14_right != null){
					if(usingdefaultskin){
						button_num14_right.setBackgroundResource(R.drawable.dialinbarbutton);			
					}else{
						button_num14_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );	
					}
				}
	
				if(button_num16_normal != null){
					if(usingdefaultskin){
						button_num16_normal.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
					}else{
						button_num16_normal.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton ) );	
					}
				}
				
				if(button_num16_left != null){
					if(usingdefaultskin){
						button_num16_left.setBackgroundResource(R.drawable.dialpad_dosmsbutton);	
					}else{
						button_num16_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton));
					}
				}
				
				if(button_num16_right != null){
					if(usingdefaultskin){
						button_num16_right.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
					}else{
						button_num16_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton));	
					}
				}			 
			}
			
			long start = System.currentTimeMillis();
			
			/** Set the background of the phone number screen that displays the number when dialing　**/
			if(m_TextView_numberscreen == null)
		          m_TextView_numberscreen = (DrawableTextView)mview.findViewById(R.id.phonenumberscreen);
		     long mid1 =  System.currentTimeMillis();
		     LogPrint.LogOut("RocketDial.DialPad", "Looking for phonnumber screen used time = " + (mid1 - start));
			// Style 3 always takes the dial bar image from the skin package, even for the default
			// skin, and skin 3 gets the same image as the others.
			if( RD_Configuration.m_Config_DialPadStyle == 3)
		    {
		          if(RD_Configuration.m_Config_SkinUsed != null && RD_Configuration.m_Config_SkinUsed.equals("3"))
		          {
		        	  m_TextView_numberscreen.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable( R.drawable.dialbar ));         	  
		          }
		          else
		          {
		        	  m_TextView_numberscreen.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable( R.drawable.dialbar ));  
		          }
		    }
			else
			{
				if(usingdefaultskin)
					m_TextView_numberscreen.setBackgroundResource(R.drawable.dialbar);
				else
					m_TextView_numberscreen.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialbar));
			}
			
			long mid2 =  System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "Set resource to phonnumber dialbar screen used time = " + (mid2 - mid1));
			
			/**Set the button text **/
			boolean bhide_englishtext = RD_Configuration.b_Config_HideEnglishKey;
			// A skin asks for pictured letter keys by returning 1 for this string, with 0 as the
			// fallback; that hides the English letters and the pound key label.
			String top_bdialpad_usepictured_english = ((RocketDial)context).mSkinResource.getString(R.string.bdialpad_usepictured_english, "0");
			if(top_bdialpad_usepictured_english != null && top_bdialpad_usepictured_english.equals("1"))
			{
				bhide_englishtext = true;
				hidet9text = true;
			}
			// Only keys 2 to 9, and 12 when hidet9text is set, are blanked; key 1 keeps its label.
			// Otherwise every English label comes from the app strings.
			if(bhide_englishtext)
			{
				button_num2.setText("");
				button_num3.setText("");
				button_num4.setText("");
				button_num5.setText("");
				button_num6.setText("");
				button_num7.setText("");
				button_num8.setText("");
				button_num9.setText("");
				if(hidet9text)
					button_num12.setText("");
			}
			else
			{
				button_num1.setText(R.string.number1_text);
				button_num2.setText(R.string.english_abc);
				button_num3.setText(R.string.english_def);
				button_num4.setText(R.string.english_ghi);
				button_num5.setText(R.string.english_jkl);
				button_num6.setText(R.string.english_mno);
				button_num7.setText(R.string.english_pqrs);
				button_num8.setText(R.string.english_tuv);
				button_num9.setText(R.string.english_wxyz);	
				button_num12.setText(R.string.english_t9);
			}
			
			long mid3 =  System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "Set text to buttons  used time = "+ (mid3 - mid2));
			
			// Set the second language text color of the keys.
			{

				// The configured second-language colour is used unless custom colours are off;
				// then the skin's colour string is parsed, e.g. #FF00FF00. A null string keeps the
				// configured colour, and an unparsable one makes Color.parseColor throw, so the
				// catch skips the rest of the skin.
				int colorr = RD_Configuration.m_Config_color_for_secondlanguage_in_t9keyboardkey;
				if(RD_Configuration.b_Config_CustomColor_for_SecondLang == false)
				{
					String magnad = ((RocketDial)context).mSkinResource.getString(R.string.mdialpad_secondlang_textcolor, Integer.valueOf(-1));
					if(magnad != null)
						colorr = Color.parseColor(magnad);
				}
				button_num2.setLanTextColor(colorr);
				button_num3.setLanTextColor(colorr);
				button_num4.setLanTextColor(colorr);
				button_num5.setLanTextColor(colorr);
				button_num6.setLanTextColor(colorr);
				button_num7.setLanTextColor(colorr);
				button_num8.setLanTextColor(colorr);
				button_num9.setLanTextColor(colorr);
				button_num1.setLanTextColor(colorr);
				button_num10.setLanTextColor(colorr);
				button_num11.setLanTextColor(colorr);
				button_num12.setLanTextColor(colorr);

			}

			long mid4 =  System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "Set text color  used time = "+ (mid4 - mid3));

			// Looked up again so the key block image belongs to the current mview.
			mbuttonlist = (ImageView)mview.findViewById(R.id.buttonlist);

			if(usingdefaultskin)
		     {
				if( mbuttonlist != null )
	                 mbuttonlist. setBackgroundResource( R.drawable.numberpad_02 );
				long mid5 =  System.currentTimeMillis();
				LogPrint.LogOut("RocketDial.DialPad", "Set mbuttonlist background  used time = "+ (mid5 - mid4));
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mSkinUsed is Default");
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle =  " + RD_Configuration.m_Config_DialPadStyle);

				// Set button text color for default skin
				int colorr = Color.parseColor(RD_Configuration.mDialPadButtonTextColor);
				button_num1.setTextColor(colorr);
				button_num2.setTextColor(colorr);
				button_num3.setTextColor(colorr);
				button_num4.setTextColor(colorr);
				button_num5.setTextColor(colorr);
				button_num6.setTextColor(colorr);
				button_num7.setTextColor(colorr);
				button_num8.setTextColor(colorr);
				button_num9.setTextColor(colorr);
				button_num12.setTextColor(colorr);

				long mid6 =  System.currentTimeMillis();
				LogPrint.LogOut("RocketDial.DialPad", "Set text color  used time = " + (mid6 - mid5));

				button_num1.setBackgroundResource(R.drawable.number1);
				button_num2.setBackgroundResource(R.drawable.number2);
				button_num3.setBackgroundResource(R.drawable.number3);
				button_num4.setBackgroundResource(R.drawable.number4);
				button_num5.setBackgroundResource(R.drawable.number5);
				button_num6.setBackgroundResource(R.drawable.number6);
				button_num7.setBackgroundResource(R.drawable.number7);
				button_num8.setBackgroundResource(R.drawable.number8);
				button_num9.setBackgroundResource(R.drawable.number9);		
				button_num10.setBackgroundResource(R.drawable.number10);
				button_num11.setBackgroundResource(R.drawable.number11);
				button_num12.setBackgroundResource(R.drawable.number12);
				
				long mid7 =  System.currentTimeMillis();
				LogPrint.LogOut("RocketDial.DialPad", "Set background resource for buttons used time = "+ (mid7 - mid6));

				// Default skin: landscape and styles 0 to 2 take the side bar from the skin
				// package, while styles 4 and 5 use the app's image for both the side bar and the
				// switch bar.
				if( ( morientation == Configuration.ORIENTATION_LANDSCAPE) ||
						   ( RD_Configuration.m_Config_DialPadStyle == 0) ||
						   ( RD_Configuration.m_Config_DialPadStyle == 1 ) ||
						   ( RD_Configuration.m_Config_DialPadStyle == 2) 
				         ) {
					 if(msidebuttonlist != null)
						 msidebuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
				} else if ((RD_Configuration.m_Config_DialPadStyle == 4) || (RD_Configuration.m_Config_DialPadStyle == 5))
				{
					if(msidebuttonlist != null)
					{
						LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
						msidebuttonlist.setBackgroundResource(R.drawable.dialpad_sidebuttonsbackground);
					}
					else
					{
						LogPrint.LogOut("RocketDial.DialPad", "msidebuttonlist is NULL");
					}
					if(mswitch_left_right_layout != null) {
						LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
						mswitch_left_right_layout.setBackgroundResource(R.drawable.dialpad_sidebuttonsbackground);
					}
					else {
						LogPrint.LogOut("RocketDial.DialPad", "mswitch_left_right_button is NULL");
					}
				}
											
			}else{
				// Skin 3 also forces white number text for styles 0 to 2.
				if (RD_Configuration.m_Config_SkinUsed.equals("3")) {

					int colorr = Color.parseColor(RD_Configuration.mDialPadButtonTextColor);
					button_num1.setTextColor(colorr);
					button_num2.setTextColor(colorr);
					button_num3.setTextColor(colorr);
					button_num4.setTextColor(colorr);
					button_num5.setTextColor(colorr);
					button_num6.setTextColor(colorr);
					button_num7.setTextColor(colorr);
					button_num8.setTextColor(colorr);
					button_num9.setTextColor(colorr);
					button_num12.setTextColor(colorr);

					button_num1.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number1));
					button_num2.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number2));
					button_num3.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number3));
					button_num4.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number4));
					button_num5.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number5));
					button_num6.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number6));
					button_num7.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number7));
					button_num8.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number8));
					button_num9.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number9));				
					button_num10.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number10));
					button_num11.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number11));
					button_num12.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number12));

					if (mbuttonlist != null)
						mbuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.numberpad_02));

					if( (RD_Configuration.m_Config_DialPadStyle == 0) ||
							(RD_Configuration.m_Config_DialPadStyle == 1 ) ||
							(RD_Configuration.m_Config_DialPadStyle == 2) 
							) {
						if(msidebuttonlist != null)
							msidebuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
						if(m_TextView_numberscreen != null)
							m_TextView_numberscreen.setTextColor(Color.WHITE);
					} else if ((RD_Configuration.m_Config_DialPadStyle == 4) || (RD_Configuration.m_Config_DialPadStyle == 5)) {
						if(msidebuttonlist != null)
						{
							LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
							msidebuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
						}
						else 
						{
							LogPrint.LogOut("RocketDial.DialPad", "msidebuttonlist is NULL");
						}
						if(mswitch_left_right_layout != null)
						{
							LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
							mswitch_left_right_layout.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
						}
						else 
						{
							LogPrint.LogOut("RocketDial.DialPad", "mswitch_left_right_button is NULL");
						}
					}
				} else {
					LogPrint.LogOut("RocketDial.DialPad", "InitSkin: The Skin is CUSTOM THEME");

					// Custom skins take every key background, the key block and the side bars from
					// the skin package; here style 3 also gets the side bar background.
					int colorr = Color.parseColor(RD_Configuration.mDialPadButtonTextColor);

					button_num1.setTextColor(colorr);
					button_num2.setTextColor(colorr);
					button_num3.setTextColor(colorr);
					button_num4.setTextColor(colorr);
					button_num5.setTextColor(colorr);
					button_num6.setTextColor(colorr);
					button_num7.setTextColor(colorr);
					button_num8.setTextColor(colorr);
					button_num9.setTextColor(colorr);
					button_num12.setTextColor(colorr);

					button_num1.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number1));
					button_num2.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number2));
					button_num3.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number3));
					button_num4.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number4));
					button_num5.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number5));
					button_num6.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number6));
					button_num7.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number7));
					button_num8.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number8));
					button_num9.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number9));	
					button_num10.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number10));
					button_num11.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number11));
					button_num12.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number12));

					mbuttonlist = (ImageView)mview.findViewById(R.id.buttonlist);

					if(mbuttonlist != null)
						mbuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.numberpad_02));

					LogPrint.LogOut("RocketDial.DialPad", "RD_Configuration.m_Config_DialPadStyle = " + RD_Configuration.m_Config_DialPadStyle);

					if( (RD_Configuration.m_Config_DialPadStyle == 0) ||
							(RD_Configuration.m_Config_DialPadStyle == 1 ) ||
							(RD_Configuration.m_Config_DialPadStyle == 2) ||
							(RD_Configuration.m_Config_DialPadStyle == 3) 
						) {									
						if(msidebuttonlist != null) {
							LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
							msidebuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
						}
						else
						LogPrint.LogOut("RocketDial.DialPad", "msidebuttonlist is NULL");
						}
					 else if ((RD_Configuration.m_Config_DialPadStyle == 4) || (RD_Configuration.m_Config_DialPadStyle == 5)) {
							if(msidebuttonlist != null)
							{
								LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
								msidebuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
							}
							else {
								LogPrint.LogOut("RocketDial.DialPad", "msidebuttonlist is NULL");
								}
							
							if(mswitch_left_right_layout != null)
							{
								LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
								mswitch_left_right_layout.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
							}
							else 
							{
								LogPrint.LogOut("RocketDial.DialPad", "mswitch_left_right_button is NULL");
							}
						
					}
				}
			}
			LogPrint.LogOut("RocketDial.DialPad", "button_num2.getText().toString()=" +button_num2.getText().toString());
			LogPrint.LogOut("RocketDial.DialPad", "button_num2.text size=" +button_num2.getTextSize());
			
		}
		catch(Exception e)
		{
			LogPrint.LogException("RocketDial.DialPad", e);
		}
	}


    /**
     * @Method: initButtonText
     * @Description: init the button texts (set the english versions; color for the second language)
     */
    public void initButtonText() {
        // Sets key labels and colours without touching backgrounds; during doFill it is the only
        // skin step, and it runs before the T9 language sizes. It resets hidet9text first, so a
        // later initSkin can only turn it on.
        boolean usingdefaultskin = RD_Configuration.m_Config_SkinUsed.equals("1");
        try {
            long lpstrat = System.currentTimeMillis();

            if (m_TextView_numberscreen == null) {
                m_TextView_numberscreen = (DrawableTextView) mview.findViewById(R.id.phonenumberscreen);
            }

            long lp1 = System.currentTimeMillis();
            LogPrint.LogOut("RocketDial.DialPad", "Looking for phonnumber screen used time = " + (lp1 - lpstrat));
            long lp2 = System.currentTimeMillis();
            LogPrint.LogOut("RocketDial.DialPad", "Set resource to phonnumber dialbar screen used time = " + (lp2 - lp1));

            boolean hideEnglish = RD_Configuration.b_Config_HideEnglishKey;
            hidet9text = false;

            // A skin value of 1 again hides the English labels and the pound label, as in
            // initSkin.
            String temp = ((RocketDial) context).mSkinResource.getString(R.string.bdialpad_usepictured_english, "0");
            if (temp != null && temp.equals("1")) {
                hideEnglish = true;
                hidet9text = true;
            }
            if (hideEnglish) {
                button_num2.setText("");
                button_num3.setText("");
                button_num4.setText("");
                button_num5.setText("");
                button_num6.setText("");
                button_num7.setText("");
                button_num8.setText("");
                button_num9.setText("");
                if (hidet9text)
                    button_num12.setText("");

            } else {
                button_num1.setText(R.string.number1_text);
                button_num2.setText(R.string.english_abc);
                button_num3.setText(R.string.english_def);
                button_num4.setText(R.string.english_ghi);
                button_num5.setText(R.string.english_jkl);
                button_num6.setText(R.string.english_mno);
                button_num7.setText(R.string.english_pqrs);
                button_num8.setText(R.string.english_tuv);
                button_num9.setText(R.string.english_wxyz);
                button_num12.setText(R.string.english_t9);
            }

            long lp3 = System.currentTimeMillis();
            LogPrint.LogOut("RocketDial.DialPad", "Set text to buttons  used time = " + (lp3 - lp2));

            // if using second language in T9 keyboard button text
            // the following set t9 text color for second language. eg:  for Chinese
            int color = RD_Configuration.m_Config_color_for_secondlanguage_in_t9keyboardkey;
            // The skin's colour string replaces the configured colour only when custom colours are
            // off, and only when it is not null.
            if (!RD_Configuration.b_Config_CustomColor_for_SecondLang) {
                String secondcolor = ((RocketDial) context).mSkinResource.getString(R.string.mdialpad_secondlang_textcolor, 0xffffffff);

                if (secondcolor != null)
                    color = Color.parseColor(secondcolor);
            }

            button_num2.setLanTextColor(color);
            button_num3.setLanTextColor(color);
            button_num4.setLanTextColor(color);
            button_num5.setLanTextColor(color);
            button_num6.setLanTextColor(color);
            button_num7.setLanTextColor(color);
            button_num8.setLanTextColor(color);
            button_num9.setLanTextColor(color);
            button_num1.setLanTextColor(color);
            button_num10.setLanTextColor(color);
            button_num11.setLanTextColor(color);
            button_num12.setLanTextColor(color);

            long lp4 = System.currentTimeMillis();
            LogPrint.LogOut("RocketDial.DialPad", "Set text color  used time = " + (lp4 - lp3));
            mbuttonlist = (ImageView) mview.findViewById(R.id.buttonlist);
            if (usingdefaultskin) {
                long lp5 = System.currentTimeMillis();
                LogPrint.LogOut("RocketDial.DialPad", "Set mbuttonlist background  used time = " + (lp5 - lp4));
                LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mSkinUsed is Default");
                LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle =  " + RD_Configuration.m_Config_DialPadStyle);

                int colortoset = Color.parseColor(RD_Configuration.mDialPadButtonTextColor);
                button_num1.setTextColor(colortoset);
                button_num2.setTextColor(colortoset);
                button_num3.setTextColor(colortoset);
                button_num4.setTextColor(colortoset);
                button_num5.setTextColor(colortoset);
                button_num6.setTextColor(colortoset);
                button_num7.setTextColor(colortoset);
                button_num8.setTextColor(colortoset);
                button_num9.setTextColor(colortoset);
                button_num12.setTextColor(colortoset);

                long lp6 = System.currentTimeMillis();
                LogPrint.LogOut("RocketDial.DialPad", "Set text color  used time = " + (lp6 - lp5));


            } else if (RD_Configuration.m_Config_SkinUsed.equals("3")) {
                int colortoset = Color.parseColor(RD_Configuration.mDialPadButtonTextColor);
                button_num1.setTextColor(colortoset);
                button_num2.setTextColor(colortoset);
                button_num3.setTextColor(colortoset);
                button_num4.setTextColor(colortoset);
                button_num5.setTextColor(colortoset);
                button_num6.setTextColor(colortoset);
                button_num7.setTextColor(colortoset);
                button_num8.setTextColor(colortoset);
                button_num9.setTextColor(colortoset);
                button_num12.setTextColor(colortoset);
                // Skin 3 forces white number text for styles 0 to 2, as initSkin does.
                if ((RD_Configuration.m_Config_DialPadStyle == 0)
                        || (RD_Configuration.m_Config_DialPadStyle == 1)
                        || (RD_Configuration.m_Config_DialPadStyle == 2)) {
                    if (m_TextView_numberscreen != null)
                        m_TextView_numberscreen.setTextColor(Color.WHITE);
                }

            } else {
                LogPrint.LogOut("RocketDial.DialPad", "InitSkin: The Skin is CUSTOM THEME");
                int colortoset = Color.parseColor(RD_Configuration.mDialPadButtonTextColor);
                button_num1.setTextColor(colortoset);
                button_num2.setTextColor(colortoset);
                button_num3.setTextColor(colortoset);
                button_num4.setTextColor(colortoset);
                button_num5.setTextColor(colortoset);
                button_num6.setTextColor(colortoset);
                button_num7.setTextColor(colortoset);
                button_num8.setTextColor(colortoset);
                button_num9.setTextColor(colortoset);
                button_num12.setTextColor(colortoset);
            }

            LogPrint.LogOut("RocketDial.DialPad", "button_num2.getText().toString()=" + button_num2.getText().toString());

            LogPrint.LogOut("RocketDial.DialPad", "button_num2.text size=" + button_num2.getTextSize());
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);
        }
    }


    /**
     * @param strbuilder
     * @Method: refreshPhoneNumberScreenwithLookup
     * @Description: Refresh the phone number text screen by launching a async task
     */
    @SuppressLint("NewApi")
    public void refreshPhoneNumberScreenwithLookup(
            StringBuffer strbuilder, boolean searchallprevious, boolean alwaysInBaseList) {
        // Starts a new background lookup for the given text after stopping the one in flight: the
        // old task gets StopRefresh, its search object is flagged canceled, and cancel(false) lets
        // it run to its next check. A stopped task then skips the refresh. The task always
        // searches with searchallprevious set to true.
        try {
            LogPrint.LogOut("RocketDial.DialPad", "refreshPhoneNumberScreenwithLookup called for string: " + strbuilder.toString());
            String data = strbuilder.toString();

            try {
                if (mCurrentTask != null) {
                    mCurrentTask.StopRefresh = true;
                    if (mCurrentTask.mtask != null) {
                        mCurrentTask.mtask.canceled = true;
                    }

                    // false means no thread interrupt; the flags checked inside the task end it
                    // instead.
                    mCurrentTask.cancel(false);
                }

                mCurrentTask = new DoLookUpAsyncTask();
                // The task takes only strings, so the boolean travels as the text true or false.
                String str_alwasyInBase = "false";
                if (alwaysInBaseList)
                    str_alwasyInBase = "true";

                // From API 11 execute runs tasks one after another; the thread pool lets a new
                // lookup start while a cancelled one is still finishing.
                if (Build.VERSION.SDK_INT >= 11) {
                    mCurrentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data, str_alwasyInBase);
                } else {
                    mCurrentTask.execute(data, str_alwasyInBase);
                }
            } catch (Exception e) {
                LogPrint.LogException("RocketDial.DialPad", e);

            }
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);

        }
    }


    // each filter restricts the lookup to its own set of contact fields
    protected void StartRealSearch(String data, boolean searchallprevious, boolean bAlwaysSearchInBaselist, SearchTask task) {
        // Runs on the lookup task's worker thread and writes mTempSearchResult. Every branch
        // passes the same leading options, the text, the base list, the previous-results flag and
        // the task, and differs only in the fourteen field flags, read here in the order of the
        // named flags in the filter 0 call. A null result sets mTempSearchResult to null.
        ContactData.SearchRet curlist;

        LogPrint.LogOut("RocketDial.DialPad", "Current mCurrentFilter = " + mCurrentFilter);

        switch (mCurrentFilter) {
            case 0:
                LogPrint.LogOut("RocketDial.DialPad", "bsearchgroups = " + bsearchgroups + "bsearch_callhistory_phone = " + bsearch_callhistory_phone+" bsearch_callhistory_name"+bsearch_callhistory_name);
                // Filter 0 uses the flags last set by setSearchFlag.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, bsearchname, bsearchphone, bsearchorg, bsearchemail, bsearchim, bsearchaddress, bsearchnotes, bsearchnickname,
                        bsearchevents, bsearchwebsite, bsearchgroups, bsearch_callhistory_name, bsearch_callhistory_phone, bsearch_app, task, currentdialermode, false, true
                );
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 1:
                // Filter 1 enables only the sixth flag, the address field.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, false, true, false, false, false, false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 2:
                // Filter 2 enables only the third flag, the organisation field.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, true, false, false, false, false, false,
                        false, false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 3:
                // Filter 3 enables only the fourth flag, the email field.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false,
                        false, true, false, false, false, false,
                        false, false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 4:
                // Filter 4 enables only the ninth flag, the events field.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious,
                        false, false, false,
                        false, false, false,
                        false, false, true,
                        false, false, false,
                        false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;
            case 5:
                // Filter 5 enables only the fifth flag, the IM field.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, true, false, false,
                        false, false,
                        false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 6:
                // Filter 6 enables only the eighth flag, the nickname field.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, false, false, false, true,
                        false,
                        false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;


            case 7:
                // Filter 7 enables only the seventh flag, the notes field.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, false, false, true,
                        false,
                        false,
                        false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 8:
                // Filter 8 enables only the second flag, the phone field.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, true, false, false, false, false, false,
                        false,
                        false,
                        false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 9:
                // Filter 9 enables only the tenth flag, the website field.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, false, false, false,
                        false,
                        false,
                        true, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 11:
                // Filter 11 enables only the first flag, the name field.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, true, false, false, false, false, false, false,
                        false,
                        false,
                        false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 12:
                // Filter 12 enables only the twelfth flag, names in the call history.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, false, false, false,
                        false,
                        false,
                        false, false, true, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 13:
                // Filter 13 enables only the thirteenth flag, numbers in the call history.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, false, false, false, false,
                        false,
                        false, false, false, true, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }

                break;

            case 16:
                // Filter 16 enables every field but the eleventh, groups.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious,
                        true, true, true, true, true, true,
                        true, true, true, true, false,
                        true, true, true, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            default:
                // Filter 10 never gets here, since searchOnTextChange skips it; other values
                // without a case use the setSearchFlag flags, like filter 0.
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, bsearchname, bsearchphone,
                        bsearchorg, bsearchemail, bsearchim, bsearchaddress, bsearchnotes,
                        bsearchnickname,
                        bsearchevents, bsearchwebsite, bsearchgroups, bsearch_callhistory_name, bsearch_callhistory_phone, bsearch_app, task, currentdialermode, false, true
                );
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }

                break;

        }

    }



    /**
     * Resets the current number and contact when the buffer is null or empty; with text it changes
     * nothing and starts no search.
     */
    public void refreshPhoneNumberScreenNoLookup(StringBuffer strbuilder) {
        try {
            if (strbuilder == null) {
                curOperatingPhoneNum = "";
                curOperatingUser = null;
            } else {
                String clickedtext = strbuilder.toString();
                if (clickedtext.length() == 0) {
                    curOperatingPhoneNum = "";
                    curOperatingUser = null;
                }
            }

        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);

        }

    }


    /**
     * Applies refreshPhoneNumberScreenNoLookup to the typed buffer.
     */
    public void refreshOnSearchResult() {

        refreshPhoneNumberScreenNoLookup(m_textClickedByUser);

    }



    /**
     * Replaces the buffer with the given text, makes it the current number and shows it formatted,
     * which starts a search. E.g. with 12 typed, passing 5551234 leaves 5551234. A null argument
     * would add the four letters null, since StringBuffer.append does that for a null String.
     */
    public void setUserClickedNumber(String numberToDial) {
        if (m_textClickedByUser.length() != 0)
            m_textClickedByUser.delete(0, m_textClickedByUser.length());

        m_textClickedByUser.append(numberToDial);
        if (m_textClickedByUser.length() != 0) {
            curOperatingPhoneNum = numberToDial;
            curOperatingUser = null;
        }
        showPureFormatedPhoneNumber();
        if (m_emptylist == null)
            m_emptylist = new ArrayList<Contact>();
    }



    /**
     * @param searchinbaselist
     * @Method: doSearchOnUserInput
     * @Description: do search
     */
    public void doSearchOnUserInput(boolean searchinbaselist, boolean searchallprevious) {
        // first, set index to 0
        mMatchedIndex = 0;
        // Resets the matched index so a new lookup starts from the top; the two flags are passed
        // on in the other order to fit refreshPhoneNumberScreenwithLookup.
        refreshPhoneNumberScreenwithLookup(m_textClickedByUser, searchallprevious, searchinbaselist);
    }


    /**
     * true puts back the searching watcher; false swaps it for the empty one, so text changes stop
     * searching. Each watcher is removed before it is added, and removing one that is not attached
     * does nothing, so repeated calls never attach a watcher twice.
     */
    public void setSearchlistenerOn(boolean bReset) {
        try {
            if (bReset) {
                m_TextView_numberscreen.removeTextChangedListener(mEmptywater);
                m_TextView_numberscreen.removeTextChangedListener(mdialpadtextchangedwatcher);
                m_TextView_numberscreen.addTextChangedListener(mdialpadtextchangedwatcher);
            } else {
                if (mEmptywater == null) {
                    mEmptywater = new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }

                    };

                }
                m_TextView_numberscreen.removeTextChangedListener(mdialpadtextchangedwatcher);
                m_TextView_numberscreen.removeTextChangedListener(mEmptywater);
                m_TextView_numberscreen.addTextChangedListener(mEmptywater);

            }
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);
        }
    }


    /**
     * Empties the pad with searching paused: the flag goes up before the screen text changes and
     * down after, so the watcher fired by showPureFormatedPhoneNumber skips the lookup. Unlike
     * clearUserClickNumber, the callback is not told.
     */
    public void clearUserClickNumberwitoutSearch() {
        try {
            bDisableSeach = true;
            m_textClickedByUser.delete(0, m_textClickedByUser.length());
            refreshPhoneNumberScreenNoLookup(m_textClickedByUser);
            showPureFormatedPhoneNumber();
            bDisableSeach = false;
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);
        }
    }


    /**
     * Uses RocketDial.mResource when it is set, else the context's own strings.
     */
    private String getStringByResourceId(int stringid) {
        return RocketDial.mResource != null ? RocketDial.mResource.getString(stringid) : context.getString(stringid);
    }


    /**
     * Watches touches on their way to the keys without taking them: with pad gestures on, each
     * gesture that does not start on the key block image is fed to the swipe detector. The super
     * result is returned, so the keys still get every event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {

            if (!RD_Configuration.b_Config_enable_gesture_in_dialpad)
                return super.onInterceptTouchEvent(ev);

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (mbuttonlist == null) {
                    mbuttonlist = (ImageView) mview.findViewById(R.id.buttonlist);
                }
                // getDrawingRect gives the image's area from its own scroll origin, e.g. 0,0 to
                // 900,600 for a 900x600 image, and the down point is tested against that.
                mbuttonlist.getDrawingRect(outRect);
                if (outRect.contains((int) ev.getX(), (int) ev.getY()))
                    ignorediapadGesture = true;
                else
                    ignorediapadGesture = false;
            }
            if (!ignorediapadGesture) {
                LogPrint.LogOut("RocketDial.DialPad", "Process.....");
                dialpaddetector.onTouchEvent(ev);
            }
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);
        }
        return super.onInterceptTouchEvent(ev);
    }


	/**
	 * Opens the add-contact dialog with the screen text, i.e. the formatted number, or with an
	 * empty number when the screen is blank.
	 */
	protected void doAction_AddContact() {

		try {

			if (m_TextView_numberscreen != null
					&& m_TextView_numberscreen.getText().toString()
							.equals("")) {
				Common.OP_ShowAddNewContactDialog(context,
						RocketDial.mResource, "");
			} else
				Common.OP_ShowAddNewContactDialog(context,
						RocketDial.mResource,
						m_TextView_numberscreen.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Opens the contact search activity and passes the current skin id in the extras under
	 * APPLICATION_SKIN.
	 */
	protected void doAction_Search() {

		try {
			Intent intent = new Intent(context, SearchContactsActivity.class);

			Bundle b = new Bundle();
			b.putString("APPLICATION_SKIN",
					RD_Configuration.m_Config_SkinUsed);

			intent.putExtras(b);
			context.startActivity(intent);

		} catch (Exception e) {

			LogPrint.LogException("RocketDial.DialPad", e);
		}
	}

	
	/**
	 * Asks the control set by doFill to hide the pad; before doFill nothing happens.
	 */
	protected void doAction_HideDialPad() {
		if (mDialpadControl != null) {
			mDialpadControl.dohideDialpad(true);
		}
	}


	/**
	 * Replaces the typed number with the clipboard text, if there is any, through the text
	 * clipboard API.
	 */
	public void doAction_Paste() {

		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		if (clipboard.hasText()) {

			setUserClickedNumber(clipboard.getText().toString());

		}

	}


	/**
	 * Opens the text message action for the current number, or with an empty number, then clears
	 * the pad 4 s later either way.
	 */
	protected void doAction_SMS() {

		if (curOperatingPhoneNum != null) {

			Common.action_onPhoneNumber(context, curOperatingPhoneNum,
					5, null, -1);

		} else {

			Common.action_onPhoneNumber(context, "",
					5, null, -1);

		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				clearUserClickNumber();

			}
		}, 4000);

	}


	/**
	 * Dials the raw buffer with slot -1, or loads the last dialled number when the buffer is
	 * empty. In both cases the pad is cleared 4 s later, which also removes a loaded last number.
	 */
	protected void doAction_Dial() {

		try {
			if (m_textClickedByUser != null
					&& !m_textClickedByUser.toString().equals("")) {
				Common.OP_dialnumberdirectly(context,
						m_textClickedByUser.toString(), -1);

			}

			else {

				// Nothing entered: put the last dialed number on the dial bar
				String lastdialedbnumber = ContactData.getInstance(context)
						.FLASH_GetLastPhoneNumber(context);

				if (lastdialedbnumber != null
						&& !lastdialedbnumber.equals("null")) {

					this.setUserClickedNumber(lastdialedbnumber);
				}

			}

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					clearUserClickNumber();

				}
			}, 4000); // delay for 4 sec.

		} catch (Exception e) {

			e.printStackTrace();
		}

	}


	/**
	 * Claims every touch that reaches the pad itself, so it goes no further up the view tree;
	 * onInterceptTouchEvent has already shown those events to the swipe detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		LogPrint.LogOut("RocketDial.DialPad","Dialpad onTouchEvent detected, start to call Super.onTouchEvent");

		return true;
	}

	
	/**
	 * Static, so any screen can hide the bar; only style 3 has one.
	 */
	public static void onHide(){
		if(RD_Configuration.m_Config_DialPadStyle==3 
				&& mdialpadbottombarview!=null)
			mdialpadbottombarview.setVisibility(GONE);
	}

	
	/**
	 * Shows the bar again only in portrait style 3; in landscape it stays hidden.
	 */
	public static void onShow(){
		if(RD_Configuration.m_Config_DialPadStyle==3 
				&& morientation!= Configuration.ORIENTATION_LANDSCAPE
				&& mdialpadbottombarview!=null)
		{
			mdialpadbottombarview.setVisibility(VISIBLE);
		}
	}

	
	/**
	 * Hides the bar for any style, unlike onHide.
	 */
	public void hideBottombar(){
		if(mdialpadbottombarview!=null)
			mdialpadbottombarview.setVisibility(GONE);

	}

	
	/**
	 * Sets the screen text directly. This fires the watcher but leaves the buffer unchanged, so
	 * the search that follows uses the buffer's text, not s.
	 */
	public void setDialBarValue(String s) {
		if(m_TextView_numberscreen!=null)
			m_TextView_numberscreen.setText(s);
	}

	
	// Params: search text, then "true" to always search in the base list
	class DoLookUpAsyncTask extends android.os.AsyncTask<String, Integer, String> {

		/**
		 * Set when a newer lookup replaces this one.
		 */
		boolean StopRefresh = false;
		/**
		 * Cancel flag object shared with StartRealSearch; refreshPhoneNumberScreenwithLookup sets
		 * canceled on it.
		 */
		private SearchTask mtask;

		/**
		 * Searches, then groups the result for the current screen, all on the worker thread; a
		 * flagged task stops before grouping. On the dialer screen the sorted list of the grouped
		 * result replaces mTempSearchResult. Results travel through fields, so the return value is
		 * always null.
		 */
		protected String doInBackground(String... str) {

			String data = str[0];

			String searchall = str[1];

			boolean balwaysSearchInBaseList = false;

			if (searchall != null && searchall.equals("true"))

				balwaysSearchInBaseList = true;

			// Made on the worker thread, so a cancel that comes before this line only reaches the
			// task through cancel(false), after which the platform runs onCancelled instead of
			// onPostExecute.
			mtask = new SearchTask();
			mtask.canceled = false;

			 StartRealSearch(data, true, balwaysSearchInBaseList,
			 mtask);

			if (mtask == null || mtask.canceled)
				return null;

					ContactData.resultForfunc rec =	categoryContactListOnDialerMode(
					data);

			if (rec != null) {

				if (currentdialermode == 1)

					mTempSearchResult = rec.sortedlist;
			}

			// Stored even when null, so a mode without grouping clears the earlier grouped result.
			mrecord_forfunc = rec;


			return null;
		}

		@Override
		protected void onPostExecute(String ss) {

			// Runs on the UI thread; a flagged task triggers no refresh, so only the newest lookup
			// reports.
			if (mtask == null || mtask.canceled)
				return;

			// Hands over to RocketDial with the mode this pad serves.
			RocketDial.refreshOnSearchDone(currentdialermode);

		}
	}


    /**
     * Dialog with three T9 settings: search from the start of words, the result order and the
     * searched fields. Each change updates the shared configuration at once and is stored on the
     * database handler thread or, for the order, right in the click.
     */
    private class DialPadT9ConfigDialog extends Dialog
    {
    	private Dialog self;
    	private TextView dialpad_combined_dialog_title;
    	private CheckBox combined_dialog_checkbox_title_t9_search_start_from_word_beginning;
    	private FrameLayout combined_dialog_choose_search_filter;
    	private MultiChoiceSelectionView mshowsearchfilterview;
    	private SingleChoiceSelectionView mT9sortbyactionview;
    	private TextView title_dialpad_searchfromwordbegining;
        private FrameLayout dialpad_dialog_checkbox_sort_result;
        /**
         * Index of the chosen order, 0 to 2.
         */
        protected int mselected_sortbyaction;
        private Context mContext;
        /**
         * Every constructor calls doFill, which requests a window without title before
         * setContentView, the order the platform requires.
         */
        public DialPadT9ConfigDialog(Context context)
        {
           super(context);
           mContext = context;
           doFill();
        }
        public DialPadT9ConfigDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
        {
           super(context, cancelable, cancelListener);
           mContext = context;
           doFill();
        }
        public DialPadT9ConfigDialog(Context context, int theme)
        {
           super(context, theme);
           mContext = context;
           doFill();
        }

       @Override
        protected void onStop()
        {
          super.onStop();
        }
       
        
        private void doFill() {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	
            self = this;
            setContentView(R.layout.dialpad_combined_dialog);

                initTitle();
                initSearchFromBeigining();
                initSortByActions();
                initSetSearchFilter();
              
        }

		private void initTitle() {
            dialpad_combined_dialog_title = (TextView)self.findViewById(R.id.dialpad_combined_dialog_title);
            dialpad_combined_dialog_title.setText(RocketDial.mResource.getString(R.string.dialogtitle_t9_settings));
		}

		private void initSearchFromBeigining() {
        	try{
        	combined_dialog_checkbox_title_t9_search_start_from_word_beginning = (CheckBox) self.findViewById(R.id.combined_dialog_checkbox_title_t9_search_start_from_word_beginning);
        	combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setButtonDrawable(R.drawable.transparent);
        	combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setBackgroundResource(R.drawable.checkbox_halo);
        	
        	combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setChecked(RD_Configuration.b_Config_T9searchBeginnning);
        	combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The shared setting changes at once; only the stored copy waits for the
					// handler thread.
					RD_Configuration.b_Config_T9searchBeginnning = isChecked;
			        // Persist the new setting on the database thread
			        RocketDial.handler_DB.post(new Runnable() {
						
						@Override
						public void run() {
		          			try {
		                		if (RocketDial.msettings_application == null)
		                		  RocketDial.msettings_application = PreferenceManager.getDefaultSharedPreferences(
		                				  DialPad.this.context);
		                		
		                		final SharedPreferences.Editor ed = RocketDial.msettings_application.edit();
		   	            	    ed.putBoolean("t9_search_start_from_word_beginning", RD_Configuration.b_Config_T9searchBeginnning);
		                		ed.commit();
		            			} catch (Exception e) { LogPrint.LogException("RocketDial.DialPad",e); }
							
						}
					});
		  			}});

        	
        	title_dialpad_searchfromwordbegining = (TextView)self.findViewById(R.id.title_dialpad_searchfromwordbegining);
            // Tapping the label toggles the box, which runs the listener above.
            title_dialpad_searchfromwordbegining.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setChecked(!combined_dialog_checkbox_title_t9_search_start_from_word_beginning.isChecked());
				}
			});
			
		  	} catch (Exception e) { LogPrint.LogException("RocketDial.DialPad",e); }
		}

		/**
		 * Thirteen fields; selectionlist starts with their current state in the same order, and
		 * the item click listener hands this array to refreshOnSearchFilterChanged.
		 */
		private void initSetSearchFilter() {
        	try{
        	combined_dialog_choose_search_filter = (FrameLayout) self.findViewById(R.id.combined_dialog_choose_search_filter);

			
        	final String[] itemlist = new String[]{getStringByResourceId(R.string.searchbox_hint_name),
					getStringByResourceId(R.string.searchbox_hint_phone),
					getStringByResourceId(R.string.searchbox_hint_history_name),
					getStringByResourceId(R.string.searchbox_hint_history_phone),
					getStringByResourceId(R.string.searchbox_hint_email),
					getStringByResourceId(R.string.searchbox_hint_im),
					getStringByResourceId(R.string.searchbox_hint_address),
					getStringByResourceId(R.string.searchbox_hint_company),
					getStringByResourceId(R.string.searchbox_hint_notes),
					getStringByResourceId(R.string.searchbox_hint_nickname),
					getStringByResourceId(R.string.searchbox_hint_website),
					getStringByResourceId(R.string.searchbox_hint_events),
					getStringByResourceId(R.string.searchbox_hint_apps)
					};
		     final boolean selectionlist[] = new boolean[itemlist.length];
		
		      selectionlist[0] = (RD_Configuration.m_Config_SEARCHSCREE_matchNAME);
		      selectionlist[1] = (RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER);
		      selectionlist[2] = (RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME);
		      selectionlist[3] = (RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE);
		      selectionlist[4] = (RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL);
		      selectionlist[5] = (RD_Configuration.m_Config_SEARCHSCREE_matchIM);
		      selectionlist[6] = (RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS);
		      selectionlist[7] = (RD_Configuration.m_Config_SEARCHSCREE_matchORG);
		      selectionlist[8] = (RD_Configuration.m_Config_SEARCHSCREE_matchNOTE);
		      selectionlist[9] = (RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME);
		      selectionlist[10] = (RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE);
		      selectionlist[11] = (RD_Configuration.m_Config_SEARCHSCREE_matchEVENT);
		      selectionlist[12] = (RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME);

			MultiChoiceSelectionItemClickListener itemClickListener = new MultiChoiceSelectionItemClickListener() {
				@Override
				public void onItemClick(int which) { refreshOnSearchFilterChanged(selectionlist); }
			};
			
			mshowsearchfilterview = new MultiChoiceSelectionView(DialPad.this.context, 
					itemlist, 
					selectionlist, 
					itemClickListener);

			combined_dialog_choose_search_filter.addView(mshowsearchfilterview);
        	
        	} catch (Exception e) { LogPrint.LogException("RocketDial.DialPad",e); }
		}

		/**
		 * Copies the thirteen choices into the configuration and, when filter 0 is active, into
		 * this pad's flags. Then, on the database thread, it loads the extra data each chosen
		 * field needs and stores all choices. The dialer refresh message is sent right after
		 * posting that work, on the calling thread.
		 */
		private void refreshOnSearchFilterChanged(final boolean[] selectionlist) {
                    if (selectionlist[0] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchNAME = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchNAME = false;
                 	
                    if (selectionlist[1] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER = false;
                    
                    if (selectionlist[2] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME = false;
                    
                    if (selectionlist[3] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE = false;
                    
                    if (selectionlist[4] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL = false;
                    
                    if (selectionlist[5] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchIM = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchIM = false;
                    
                    if (selectionlist[6] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS = false;
                    
                    if (selectionlist[7] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchORG = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchORG = false;
                    
                    if (selectionlist[8] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchNOTE = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchNOTE = false;
                    
                    if (selectionlist[9] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME = false;
                    
                    if (selectionlist[10] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE = false;
                    
                    if (selectionlist[11] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchEVENT = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchEVENT = false;
                    
                    if (selectionlist[12] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME = false;
        	
                    if (mCurrentFilter == 0)
                    {
	                	// Groups are always off here, and the arguments follow setSearchFlag's
	                	// parameter order, not the array's.
	                	setSearchFlag(true, 
	
	                			RD_Configuration.m_Config_SEARCHSCREE_matchNAME,
	    // Name
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER,
	    // Phone
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchORG,
	    // Company
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL,
	    // Email
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS,
	    // Address
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchIM,
	    // IM
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchNOTE,
	    // Notes
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME,
	    // Nickname
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE,
	    // Website
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchEVENT,
	    // Events
	                        	false,
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME,
	    // Call History Name
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE,
	    // Call History PhoneNumber
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME);
	    // Apps name
                    }
	
	                // Load the selected extra data and persist the filter on the database thread
	                RocketDial.handler_DB.post(new Runnable() {
						
						@Override
						public void run() {
			
	                  	
	            		// Name, phone and call history choices need no extra load; each other
	            		// chosen field fills its global list first.
	            		if  (selectionlist[4] == true)
	            			RocketDial.contactdata.DB_Fill_Emaillist_Global(
	            					DialPad.this.context);
	            		
	            		if  (selectionlist[5] == true)
	            			RocketDial.contactdata.DB_Fill_IMList_Global(
	            					DialPad.this.context);

	            		if  (selectionlist[6] == true)
	            			RocketDial.contactdata.DB_Fill_Addresslist_Global(
	            				 DialPad.this.context, true);

	            		if  (selectionlist[7] == true)
	            			RocketDial.contactdata.DB_Fill_Orgnization_Global(
	            					DialPad.this.context);

	            		if  (selectionlist[8] == true)
	            			RocketDial.contactdata.DB_Fill_NoteList_Global(
		            					DialPad.this.context);

	            		if  (selectionlist[9] == true)
	            			RocketDial.contactdata.DB_Fill_NickNamelist_Global(
		            					DialPad.this.context);

	            		if  (selectionlist[10] == true)
	            			RocketDial.contactdata.DB_Fill_WebsiteList_Global(
		            					DialPad.this.context);

	            		if  (selectionlist[11] == true)
	            			RocketDial.contactdata.DB_Fill_Events_Global(
		            					DialPad.this.context);

	            		// Apps need both the app list and the usage list.
	            		if  (selectionlist[12] == true)
	            		{
	         			   startLoadingAppsTask();
	         			   startLoadingAppUsageTask();
	            		}
	            		
                    	
	                    	 // Sent after the loads, from the handler thread.
	                    	 RocketDial.SendMessageToUIThread("MESSAGE_READ_EXTRA_INFO_DONE");
	            		
	                		if (RocketDial.msettings_application == null)
	                		  RocketDial.msettings_application = PreferenceManager.getDefaultSharedPreferences(
	                				  DialPad.this.context);
	                		
	                		final SharedPreferences.Editor ed = RocketDial.msettings_application.edit();
	

	   	            	    ed.putBoolean("checkbox_searchin_name", RD_Configuration.m_Config_SEARCHSCREE_matchNAME);
	                			
	   	            	    ed.putBoolean("checkbox_searchin_phone", RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER);
	   	            	    
	   	            	    ed.putBoolean("checkbox_searchinorg", RD_Configuration.m_Config_SEARCHSCREE_matchORG);
	                			
	   	            	    ed.putBoolean("checkbox_searchinnickname", RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME);
	                			
	   	            	    ed.putBoolean("checkbox_search_in_email", RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL);
	                			
	   	            	    ed.putBoolean("checkbox_search_in_im", RD_Configuration.m_Config_SEARCHSCREE_matchIM);
	                			
	   	            	    ed.putBoolean("checkbox_search_in_address", RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS);
	                			
	   	            	    ed.putBoolean("checkbox_search_in_notes", RD_Configuration.m_Config_SEARCHSCREE_matchNOTE);
	                			
	   	            	    ed.putBoolean("checkbox_search_in_websites", RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE);
	                			
	   	            	    ed.putBoolean("checkbox_search_in_events", RD_Configuration.m_Config_SEARCHSCREE_matchEVENT);
	                				
	   	            	    ed.putBoolean("checkbox_searchinhistory_name", RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME);
	                			
	   	            	    ed.putBoolean("checkbox_searchinhistory_phone", RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE);

	   	            	  ed.putBoolean("checkbox_search_in_appkey", RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME);
	                			
	                		ed.commit();
	  					
					}
	  					});
                    	// Sent right after posting the work above, without waiting for it.
                    	RocketDial.SendMessageToUIThread("MESSAGE_REQUEST_REFRESH_DIALER_SCREEN_CONTACT_LIST");
		}

        /**
         * Starts the app usage load while the flag is false. The flag is set before the task runs,
         * so a failed load is not started again from here.
         */
        @SuppressLint("NewApi") private void startLoadingAppUsageTask()
        {

			if (!RocketDial.bAppUsageListLoadedSuccessfully)
			{

				RocketDial.bAppUsageListLoadedSuccessfully = true;
				LogPrint.LogOut("RocketDial.DialPad","Start Search History Loading Process");
				
		          if (Build.VERSION.SDK_INT >= 11)
		        	  new LoadAPPUsageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DialPad.this.context);
		          else
		        	  new LoadAPPUsageTask().execute(DialPad.this.context);

		          
			}
        }

        
        /**
         * Starts the app list load once while the flag is false, 400 ms later, on the looper of
         * the thread that calls it.
         */
        @SuppressLint("NewApi") private void startLoadingAppsTask()
        {

			if (!RocketDial.bTaskLoadAppsStarted)
			{

				RocketDial.bTaskLoadAppsStarted = true;
					
				LogPrint.LogOut("RocketDial.DialPad","Start Apps Loading Process");

				new Handler().postDelayed(new Runnable() {
		               public void run() {

		  		          if (Build.VERSION.SDK_INT >= 11)
		  		        	  new LoadAPPsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DialPad.this.context);
		  		          else
		  		        	  new LoadAPPsTask().execute(DialPad.this.context);

		            }
		               }, 400);
			}
        }

		
    	/**
    	 * Preselects the stored order, mapping unknown values to 0. A pick updates the order,
    	 * requests a dialer refresh, stores the order and closes the dialog.
    	 */
    	private void initSortByActions() {

        	try{
                dialpad_dialog_checkbox_sort_result =  (FrameLayout)this.self.findViewById(R.id.dialpad_dialog_checkbox_sort_result);
                final String[]  itemlist  = 
                		RocketDial.mResource.
                		getStringArray(R.array.list_order_for_t9_search_result);
                
                LayoutInflater systemService = 
                		(LayoutInflater)new ContextThemeWrapper(mContext, android.R.style.Theme_Light).getSystemService("layout_inflater");
        		
        		// Only 0, 1 and 2 are valid orders; anything else shows as 0.
        		switch (RD_Configuration.m_Config_T9ResultOrder)
        		{
        		case 0: 
        			mselected_sortbyaction = 0;
        			break;
        		case 1:
        			mselected_sortbyaction = 1;
        			break;
        		case 2:
        			mselected_sortbyaction = 2;
        			break;
        		default: mselected_sortbyaction = 0;
        		}
        		

       	    	LogPrint.LogOut("RocketDial.DialPad","Selected item num = "+mselected_sortbyaction);

        		
        		SingleChoiceSelectionItemClickListener itemClickListener
        		= new SingleChoiceSelectionItemClickListener()
        		{
        			public void onItemClick(int which) {
        				// Any index outside 0 to 2 changes no setting, but the stored value is
        				// still rewritten and the dialog closes.
        				mselected_sortbyaction = which;
        				switch (which)
        				{
        				case 0: 
        					RD_Configuration.m_Config_T9ResultOrder = 0;
        					RocketDial.SendMessageToUIThread("MESSAGE_REQUEST_REFRESH_DIALER_SCREEN_CONTACT_LIST");
        					break;
        				case 1:
        					RD_Configuration.m_Config_T9ResultOrder = 1;
        					RocketDial.SendMessageToUIThread("MESSAGE_REQUEST_REFRESH_DIALER_SCREEN_CONTACT_LIST");
        					break;
        				case 2:
        					RD_Configuration.m_Config_T9ResultOrder = 2;
        					RocketDial.SendMessageToUIThread("MESSAGE_REQUEST_REFRESH_DIALER_SCREEN_CONTACT_LIST");
        					break;
        				}

    				      if(RocketDial.msettings_application == null)
    				      {
    				        RocketDial.msettings_application = PreferenceManager.getDefaultSharedPreferences(DialPad.this.context);
    				      }
    					
    				      final SharedPreferences.Editor edit = RocketDial.msettings_application.edit();
    				      edit.putString("order_for_t9_search_result", ""+RD_Configuration.m_Config_T9ResultOrder);

    				      edit.commit();
        		    	self.dismiss();	
  			      }
        		};

	      		mT9sortbyactionview = 
	      				new SingleChoiceSelectionView(DialPad.this.context, itemlist, 
	      				mselected_sortbyaction, 
	      				itemClickListener);

        		this.dialpad_dialog_checkbox_sort_result.addView(
            			this.mT9sortbyactionview);
    		    	
        		} catch (Exception e) { LogPrint.LogException("RocketDial.DialPad",e); }
        	
            	
    		}
    }

    
   /**
    * Holder of drawable ids for one build of the layout: generateParams fills it and the layout
    * classes read it. -1 marks an id with an initializer that was never set; fields without one
    * start at 0.
    */
   public class DialPadParams
	{
	    public int phonenumberscreen_imgid = -1;
	    
	    public int button1_imgid = -1;
	    public int button1_imgid_pressed = -1;
	    public int button2_imgid = -1;
	    public int button2_imgid_pressed = -1;
	    public int button3_imgid = -1;
	    public int button3_imgid_pressed = -1;
	    public int button4_imgid = -1;
	    public int button4_imgid_pressed = -1;
	    public int button5_imgid = -1;
	    public int button5_imgid_pressed = -1;
	    public int button6_imgid = -1;
	    public int button6_imgid_pressed = -1;
	    public int button7_imgid = -1;
	    public int button7_imgid_pressed = -1;
	    public int button8_imgid = -1;
	    public int button8_imgid_pressed = -1;
	    public int button9_imgid = -1;
	    public int button9_imgid_pressed = -1;
	    public int button10_imgid = -1;
	    public int button10_imgid_pressed = -1;
	    public int button11_imgid = -1;
	    public int button11_imgid_pressed = -1;
	    public int button12_imgid = -1;
	    public int button12_imgid_pressed = -1;
	    public int button13_imgid = -1;
	    public int button13_imgid_pressed = -1;
	    public int button14_imgid = -1;
	    public int button14_imgid_pressed = -1;
	    public int button15_imgid;
	    public int button15_imgid_pressed;
	    public int button_num14_normal_imgid;
	    public int button_num14_normal_imgid_pressed;
	    public int button_num14_left_imgid;
	    public int button_num14_left_imgid_pressed;
	    public int button_num14_right_imgid;
	    public int button_num14_right_imgid_pressed;
	    public int buttonlist_imgid = -1;
	    public int button_swtich_left_right_button_left_imgid;
	    public int button_swtich_left_right_button_left_imgid_pressed;
	    public int button_swtich_left_right_button_right_imgid;
	    public int button_swtich_left_right_button_right_imgid_pressed;
	    public int button_num16_normal_imgid;
	    public int button_num16_normal_imgid_pressed;
	    public int button_num16_left_imgid;
	    public int button_num16_left_imgid_pressed;
	    public int button_num16_right_imgid;
	    public int button_num16_right_imgid_pressed;
	    public int button17_imgid;
	    public int button17_imgid_pressed;
	    public int dialbar_imgid;
	    public int dialbarbackground_imgid;
	    public int sidebuttonlist_imgid;
	}


}

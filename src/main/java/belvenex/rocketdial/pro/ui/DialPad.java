package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import belvenex.rocketdial.pro.ClearSearchTextNoLoopupListener;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.tabs.IDialPadCallBack;
import belvenex.rocketdial.pro.tabs.IDialPadControl;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout {

	private Context context;

	private DialPad self;
	private LayoutInflater mInflater;

	protected static final String TAG = "RocketDial.DialPad";

	protected Contact curOperatingUser;
	protected String curOperatingPhoneNum;
	protected boolean bInPureNumberMode = true;

	public StringBuffer m_textClickedByUser = new StringBuffer();

	public ArrayList<Contact> mTempSearchResult;

	protected ArrayList<Contact> basesearchlist;

	private ArrayList<Contact> m_emptylist;
	private IDialPadCallBack mDialpadcallback;

	private IDialPadControl mDialpadControl;

	private DoLookUpAsyncTask mCurrentTask;

	private Runnable mUpdateUIRunnable;

	private TextWatcher mdialpadtextchangedwatcher;
	private TextWatcher mEmptywater;

	/**
	 * The runnable form lets clearUserClickNumber be posted to run later, not called inline.
	 */
	protected Runnable mcleardialpadrunnbale = new Runnable() {

		@Override
		public void run() {
			clearUserClickNumber();
		}
	};

	private static final int RECOMMENED_ROW_HEIGHT_TABLET = 80;

	private static final int RECOMMENED_ROW_HEIGHT = 57;

	public static final int MODE_DIALER_SCREEN = 1;
	public static final int MODE_CONTACT_SCREEN = 2;
	public static final int MODE_FAVORITE_SCREEN_LISTVIEW = 3;
	public static final int MODE_FAVORITE_SCREEN = 4;
	public static final int MODE_GROUP_SCREEN = 5;
	public static final int MODE_SEARCH_SCREEN = 6;
	public static final int MODE_SEARCH_NON_DIALPAD = 7;

	public int currentdialermode = 0;
	public int mCurrentFilter = 0;

	protected static final String BOTTOMSTYLE_CONFIGURE_DIALOG_FIRSTTIME_SHOWED = "BOTTOMSTYLE_CONFIGURE_DIALOG_FIRSTTIME_SHOWED";
	public static final int BOTTOMSTYLE_TARGET_DIALER = 0;

	public static final int BOTTOMSTYLE_TARGET_CONTACT = 1;
	public static final int BOTTOMSTYLE_TARGET_FAVORITE = 2;
	public static final int BOTTOMSTYLE_TARGET_GROUP = 3;
	public static final int BOTTOMSTYLE_TARGET_TOOLBOX = 4;
	private static final String BOTTOMSTYLE_MODE = "BOTTOMSTYLE_MODE";

	private int mdialpad_bottombar_target = 1;

	protected boolean bShowOriginPhone = true;

	public Object msortmethod;
	public String[] msectionanme;
	public ContactData.resultForfunc mrecord_forfunc;

	/**
	 * Height is 0.9 times the width; for example, a 400 px wide pad is 360 px tall.
	 */
	public static final float RATIO_HEIGHT_DIVIDE_WIDTH = 0.9f;

	private ImageButton bottomdialbar_in_dialbar_land;

	private ImageButton bottomdialbar_in_dialbar_land_sim2;

	private ImageButton mdialpad_bottombar_callbutton;
	private ImageButton mdialpad_bottombar_callbutton_sim2;
	private ImageButton mdialpad_bottombar_fastswitch;
	private ImageButton mhidedialpadbutton;

	public static View mdialpadbottombarview;

	private long mButtonupTime;

	private static boolean mDialpadState = false;
	public static int morientation;

	protected static final int ACTION_DISABLE = 0;
	protected static final int ACTION_DIAL = 2;

	protected static final int ACTION_ADDCONTACT = 3;
	protected static final int ACTION_SMS = 1;
	protected static final int ACTION_HIDEDIALPAD = 4;

	protected static final int ACTION_DOSEARCH = 5;

	protected static final int SEARCH_MODE_CONTACTS = 1;

	protected static final int SEARCH_MODE_GROUPS = 2;
	protected int searchmode;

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
	/**
	 * ANGER_BOTTOM_THEN_TOP has the same value as ANGER_TOP_THEN_BOTTOM, so the two cannot be told
	 * apart by value.
	 */
	protected static final int ANGER_BOTTOM_THEN_TOP = 3;
	protected static final int FLING_SPEED_THRESHOLD_LEVELFAST = 200;

	/**
	 * Static and rewritten on every fling from the current view width, so all instances share the
	 * last computed value.
	 */
	protected static double fling_required_length = 100;

	protected boolean bAbleToTrigger;
	private boolean bDisableSeach;
	private boolean hidet9text;
	private boolean ignorediapadGesture;
	private boolean initialized = false;
	protected int mMatchedIndex;
	protected SearchTask mtask;
	protected ClearSearchTextNoLoopupListener mclearsearchtextlistener;

	private RDDialPadButtonView button_num1;
	private RDDialPadButtonView button_num10;
	private RDDialPadButtonView button_num11;
	private RDDialPadButtonView button_num12;
	private RDDialPadButtonView button_num14_left;
	private RDDialPadButtonView button_num14_normal;
	private RDDialPadButtonView button_num14_right;
	private RDDialPadButtonView button_num15;
	private RDDialPadButtonView button_num16_left;
	private RDDialPadButtonView button_num16_normal;
	private RDDialPadButtonView button_num16_right;
	private RDDialPadButtonView button_num17;
	private RDDialPadButtonView button_num2;
	private RDDialPadButtonView button_num3;
	private RDDialPadButtonView button_num4;
	private RDDialPadButtonView button_num5;
	private RDDialPadButtonView button_num6;
	private RDDialPadButtonView button_num7;
	private RDDialPadButtonView button_num8;
	private RDDialPadButtonView button_num9;
	private RDDialPadButtonView button_switch_left_right_button_left;
	private RDDialPadButtonView button_switch_left_right_button_right;

	private ImageView mbuttonlist;
	private ImageView msidebuttonimg;
	private ImageView msidebuttonlist;
	private ImageView mswitch_left_right_layout;

	private View mview;
	private Object mToneGeneratorLock = new Object();
	private DrawableTextView m_TextView_numberscreen = null;

	GestureDetector dialpaddetector;

	private Rect outRect;

	/**
	 * Both constructors build the same gesture listener; a change to the swipe rules has to be
	 * made in both. mButtonupTime starts at 0, so the 300 ms guard passes for the first swipe.
	 */
	public DialPad(Context context) {
		super(context);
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
				// A zero or negative configured speed would let almost any movement pass the
				// velocity test, so it is forced to 200 here and the shared setting is overwritten
				// for later calls.
				if (RD_Configuration.m_Config_dialpad_swipe_speed <= 0) {
					RD_Configuration.m_Config_dialpad_swipe_speed = 200;
				}
				// swipes within this angle of an axis count as horizontal or vertical
				int angle = 40;
				// 0.017453292519943295 is pi/180, so this converts the 40 degrees to radians
				// before Math.tan; passing degrees straight to Math.tan would give a meaningless
				// slope.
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
				// Mirror of the right swipe: dx and vX must both be negative, and vX must pass the
				// negated speed threshold, so a slow leftward drag does not trigger.
				boolean bTrigger_Left = dx < 0.0F && dLen > fling_required_length
						&& Math.abs(dx) > Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vX < -RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				// Top and bottom use <= where left and right use >, so every long, fast swipe
				// falls on exactly one axis and no stroke counts as both horizontal and vertical.
				boolean bTrigger_Top = dy < 0.0F && dLen > fling_required_length
						&& Math.abs(dx) <= Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vY < -RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				boolean bTrigger_Bottom = dy > 0.0F && dLen > fling_required_length
						&& Math.abs(dx) <= Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vY > RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				// At most one direction fires; the if/else order settles ties with right first,
				// then left, top, bottom. Any configured value other than the listed ACTION_ codes
				// does nothing.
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
					// The call confirmation window is hidden before dialing, so a swipe-triggered
					// dial does not leave it open.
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
				// Returning false leaves the fling unconsumed even when an action ran, so other
				// handlers still see the event.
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
	 * Built the same way as the single-argument constructor; keep the two gesture listeners
	 * identical.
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
				// A zero or negative configured speed would let almost any movement pass the
				// velocity test, so it is forced to 200 here and the shared setting is overwritten
				// for later calls.
				if (RD_Configuration.m_Config_dialpad_swipe_speed <= 0) {
					RD_Configuration.m_Config_dialpad_swipe_speed = 200;
				}
				// swipes within this angle of an axis count as horizontal or vertical
				int angle = 40;
				// 0.017453292519943295 is pi/180, so this converts the 40 degrees to radians
				// before Math.tan; passing degrees straight to Math.tan would give a meaningless
				// slope.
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
				// Mirror of the right swipe: dx and vX must both be negative, and vX must pass the
				// negated speed threshold, so a slow leftward drag does not trigger.
				boolean bTrigger_Left = dx < 0.0F && dLen > fling_required_length
						&& Math.abs(dx) > Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vX < -RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				// Top and bottom use <= where left and right use >, so every long, fast swipe
				// falls on exactly one axis and no stroke counts as both horizontal and vertical.
				boolean bTrigger_Top = dy < 0.0F && dLen > fling_required_length
						&& Math.abs(dx) <= Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vY < -RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				boolean bTrigger_Bottom = dy > 0.0F && dLen > fling_required_length
						&& Math.abs(dx) <= Math.abs(Math.abs(dy) * Math.tan(radians))
						&& vY > RD_Configuration.m_Config_dialpad_swipe_speed
						&& System.currentTimeMillis() - mButtonupTime > 300L;
				// At most one direction fires; the if/else order settles ties with right first,
				// then left, top, bottom. Any configured value other than the listed ACTION_ codes
				// does nothing.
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
					// The call confirmation window is hidden before dialing, so a swipe-triggered
					// dial does not leave it open.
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
				// Returning false leaves the fling unconsumed even when an action ran, so other
				// handlers still see the event.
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
	 * doInit replaces the StringBuffer made by the field initializer and points the search base at
	 * the shared contact list; SetBaseList can swap that list later.
	 */
	private void doInit() {
		m_textClickedByUser = new StringBuffer();
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		basesearchlist = ContactData.getInstance(context).contactList;
		self = this;
	}

	/**
	 * Groups mTempSearchResult for display according to currentdialermode. For any mode other than
	 * dialer or contact screen, including the initial 0, this returns null.
	 */
	public ContactData.resultForfunc categoryContactListOnDialerMode(String strtosearch) {
		ContactData.resultForfunc rec = null;

		switch (currentdialermode) {
		case MODE_DIALER_SCREEN:

			// Sorting happens first because the categorizing step that follows works on
			// mTempSearchResult in its current order.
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
	 * The new list becomes the search base right away; a search is rerun only when digits are
	 * entered and search is not disabled. alwaysinbase is false here.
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
	 * The callbacks are replaced on every call, but initializeDialpad runs only on the first call.
	 * Exceptions are logged and not rethrown, so a failed first setup leaves initialized false and
	 * the next doFill tries again.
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

}

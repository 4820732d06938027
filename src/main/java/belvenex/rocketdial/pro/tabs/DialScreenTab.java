/*
 * Drives the dial screen tab. It builds a relative layout in code holding a top bar, a settings
 * button, a bottom placeholder, a call-log list and a contact search list, then adds a DialPad and
 * a lazily built ToolBarView on top. Two static fields, bCallLogisShown and bBottomBarState, are
 * the shared state: the show and hide paths set them and then call ShowDialPadToolBoxOnState,
 * which makes the dial pad, tool bar and placeholder match. Search results from the dial pad come
 * back through the callback interfaces into refreshOnSearchResult and the contact adapter, while
 * call-log filters rebuild ContactData's display list and push it into the call-log adapter.
 * doFill must run first, with mView already assigned, because every init step adds views to mView
 * or looks them up in it.
 */
package belvenex.rocketdial.pro.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import belvenex.rocketdial.pro.Adapters.CallLogListAdapter;
import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.CallLogInfo;
import belvenex.rocketdial.pro.LicenseManager;
import belvenex.rocketdial.pro.ManageMenuCommands;
import belvenex.rocketdial.pro.OnContactItemMenuSettingClickedListener;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.SearchContactsActivity;
import belvenex.rocketdial.pro.SuggestionManager;
import belvenex.rocketdial.pro.appusage.AppUsageManager;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.MenuCommandManager;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.dataloader.ContactsManager;
import belvenex.rocketdial.pro.datatypes.APPInfoItem;
import belvenex.rocketdial.pro.datatypes.BlackListItem;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.MenuCommand;
import belvenex.rocketdial.pro.searchhistory.SearchHistoryManager;
import belvenex.rocketdial.pro.ui.DialPad;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.ui.DraggableListView.OnTriggerListener;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.ui.QuickSMSDialog;
import belvenex.rocketdial.pro.ui.RdAPPGridViewItemClickListener;
import belvenex.rocketdial.pro.ui.RdGridView;
import belvenex.rocketdial.pro.ui.RdSearchContactsGridItemAPPAdapter;
import belvenex.rocketdial.pro.ui.RdSearchContactsMainView;
import belvenex.rocketdial.pro.ui.RdSearchHistoryItemClickListener;
import belvenex.rocketdial.pro.ui.RdViewUtils;
import belvenex.rocketdial.pro.ui.ToolBarView;
import belvenex.rocketdial.pro.ui.TopbarDrawableTextView;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

/**
 * Implements both the dial pad callback and the control interfaces, so initDialPad can hand this
 * same object to DialPad twice through dialpad.doFill(this, this). Most public methods assume
 * doFill has completed, because they use mView, dialpad and the two lists without checking for
 * null.
 */
public class DialScreenTab implements IDialPadCallBack, IRocketDialTab,
		IDialPadControl {

	/**
	 * Attached to the call-log adapter in initializeCallLogListAdapter. A tap on a row's menu
	 * button therefore opens the same action menu as a long press on the row.
	 */
	public class CallHistoryMenuClickListener {

		public void onItemMenuClick(CallSMSHistoryItem logitem) {
			processlongClickonHistoryItem(logitem);
		}
	}

	/**
	 * Handed to the call-log adapter so it can ask whether the list is flinging. The flag it reads
	 * is kept by the scroll listener set in initCalllogInDialScreen: true only while the scroll
	 * state is SCROLL_STATE_FLING.
	 */
	public class CallListFlingListener {
		public boolean isFlinging() {
			return iscalllogflinging;
		}
	}

	/**
	 * Routes the contact adapter's per-row menu button through
	 * doProcessContactItemInDialScreenLongClick. The menu button and a long press on a search row
	 * therefore behave the same.
	 */
	public class OnContactItemMenuSettingClickedListener_DialScreen extends
			OnContactItemMenuSettingClickedListener {
		@Override
		public void onContactItemMenuSettingButtonClick(Contact mapitem,
				ArrayList<Contact> list, int pos) {
			doProcessContactItemInDialScreenLongClick(mapitem, pos);
		}
	}

	private static final String TAG = "RocketDial.DIALScreen";
	/**
	 * The three bottom-bar states read by ShowDialPadToolBoxOnState: the dial pad is up, the tool
	 * bar is up, or neither is. They are plain ints, so any other value stored in bBottomBarState
	 * matches no switch case and changes nothing.
	 */
	public static final int STATE_DIALPAD_SHOWN = 0;
	public static final int STATE_TOOLBOX_SHOWN = 1;
	public static final int STATE_NONE_SHOWN = 2;
	/**
	 * Static, so every instance shares it. True means the call-log list is the visible list and
	 * false means the contact search list is. Several methods read it while building the top bar
	 * and the bottom area, so it has to be set before or after those calls on purpose.
	 */
	public static boolean bCallLogisShown = true;
	/**
	 * Static bottom-area state. Event handlers assign one of the STATE_ constants and then call
	 * ShowDialPadToolBoxOnState to apply it.
	 */
	public static int bBottomBarState = STATE_DIALPAD_SHOWN;
	/**
	 * A number to place into the dial pad when it is built. initDialPad consumes it once and sets
	 * it back to null. A non-empty value also stops the dial pad from starting hidden.
	 */
	public static String phonenumbertodial = null;

	/**
	 * These flags sit far above the CallLog.Calls type values (1 incoming, 2 outgoing, 3 missed).
	 * That lets showCallLogOnFilter take either a grouping flag or a call type in one int
	 * parameter without a clash.
	 */
	private static final int FLAG_SHOW_ALL = 99;
	protected static final int FLAG_SHOW_GROUPED = 98;

	/**
	 * The last flag or call type passed to showCallLogOnFilter. resetUI puts it back to
	 * FLAG_SHOW_GROUPED.
	 */
	public int calllogFilter = FLAG_SHOW_GROUPED;

	protected boolean bShowmatchedlistbutton = false;

	protected boolean bShowOriginPhone = false;

	/**
	 * Values for mCurrentCallLogState. They pick the top bar title in showTopBarforHistory and
	 * refreshTopbarContent, and the confirmation text and delete call in doClearHistory.
	 */
	private static final int STATE_SHOW_ALL_CALL_DEFAULT = 0;
	private static final int STATE_SHOW_MISSED_CALL = 1;
	private static final int STATE_SHOW_INCOMING_CALL = 2;
	private static final int STATE_SHOW_OUTGOING_CALL = 3;

	private Context context = null;
	public ViewGroup mView = null;
	/**
	 * Search-result list shown while the user types. It shares its bounds with the call-log list,
	 * and visibility decides which of the two is seen.
	 */
	public DraggableListView mContactlist_inDialScreen = null;

	/* hold the contact matched list that need to be shown in contact list */
	public ArrayList<Contact> mMatchedContactListForDialScreen = null;

	private ToolBarView mdialerscreen_bottombar;
	private TextView mdialerscreen_topbar;
	private ImageButton mdialerscreen_menu_settings;
	private ImageButton dialer_bottombar_button_viewallhistory;
	private ImageButton dialerscreen_bottombar_incomingcalls;
	private DraggableListView mcallloglistindialscreenListView;
	public DialPad dialpad;
	/**
	 * Serializes ShowDialPadToolBoxOnState, so two callers cannot interleave their visibility
	 * changes to the dial pad and tool bar.
	 */
	private Object showhidelock = new Object();
	/**
	 * False from the start to the end of a dial pad slide animation. OnTabIconClicked ignores taps
	 * while it is false, so a toggle cannot start halfway through a slide.
	 */
	protected boolean dialpadanimationdone = true;

	private StringBuffer mTextbuffer;
	/**
	 * Total matching record count from the last search result, taken from rec.recordcount in
	 * refreshInDialScreenContaactListUI. The top bar shows it as "(n) " plus the contacts label
	 * while the search list is visible.
	 */
	private int mRecordSizeforContactlistIndialerscreen;

	public CallLogListAdapter mCalllogAdapter;
	public SearchItemAdapter mContactAdapter;

	private ViewGroup mCallLogHeaderViewlayout;
	private RdAPPGridViewItemClickListener mappgriditemclickListener;
	private QuickSMSDialog mquickSMSDialog;

	/**
	 * Which call-log view is active, one of the STATE_SHOW_ constants. The show...History methods
	 * set it before they refresh the top bar, so the title matches the filter.
	 */
	private int mCurrentCallLogState;

	private RdGridView mGridViewFrequentAPPs;
	private TextView mTitleFrequentApps;
	private RdGridView mGridViewFavorites;
	private TextView mTitleFavorites;

	private int morientation;

	public Contact curOperatingUser;

	/**
	 * Written by the call-log scroll listener and read through CallListFlingListener.
	 */
	public boolean iscalllogflinging;

	/**
	 * Swipe handler for call-log rows. Direction 2 sends an SMS and direction 1 places a call. A
	 * row whose number is null or empty does nothing. The index comes from the list view, so
	 * getItemAtPosition resolves it against the header-wrapped adapter and not the raw adapter.
	 */
	private OnTriggerListener triggerListener_CallLog = new OnTriggerListener() {

		@Override
		public void onTrigger(int direction, int index) {
			if (direction == 2) {
				CallSMSHistoryItem item = (CallSMSHistoryItem) mcallloglistindialscreenListView
						.getItemAtPosition(index);
				String phonenumber = item.phonenumber;
				if (phonenumber == null || phonenumber.equals("")) {
				} else {
					Common.OP_sendSMSdirectly(context, phonenumber);
				}
			} else if (direction == 1) {
				CallSMSHistoryItem item = (CallSMSHistoryItem) mcallloglistindialscreenListView
						.getItemAtPosition(index);
				String phonenumber = item.phonenumber;
				if (phonenumber == null || phonenumber.equals("")) {
				} else {
					Common.util_hideCallConfirmWindow(context);
					Common.action_onPhoneNumber(context, phonenumber,
							1, "", -1);
				}
			}
		}
	};

	/**
	 * Swipe handler for search rows. It uses the same direction meaning as the call-log handler: 2
	 * for SMS, 1 for a call. A row that wraps a history item acts on that number directly. A
	 * contact row either uses the primary phone or asks the user to pick a number, depending on
	 * b_Config_checkbox_callprimarynumberkey, passing operation code 5 for the SMS direction and 1
	 * for the call direction.
	 */
	private OnTriggerListener triggerListener_Contact_inDialscreen = new OnTriggerListener() {

		@Override
		public void onTrigger(int direction, int index) {
			if (direction == 2) {
				Contact map = (Contact) mContactlist_inDialScreen
						.getItemAtPosition(index);
				if (map.historyitem != null) {
					Common.OP_sendSMSdirectly(context,
							map.historyitem.phonenumber);
				} else {
					if (RD_Configuration.b_Config_checkbox_callprimarynumberkey) {
						Common.util_useprimaryphone(context, map,
								5, true, RocketDial.mResource);
					} else {
						Common.ask_forNumberListForOperations(context, map,
								5, null, true,
								RocketDial.mResource);
					}
				}
			} else if (direction == 1) {
				Contact map = (Contact) mContactlist_inDialScreen
						.getItemAtPosition(index);
				if (map.historyitem != null) {
					Common.OP_dialnumberdirectly(context,
							map.historyitem.phonenumber, -1);
				} else {
					if (RD_Configuration.b_Config_checkbox_callprimarynumberkey) {
						Common.util_useprimaryphone(context, map,
								1, true, RocketDial.mResource);
					} else {
						Common.ask_forNumberListForOperations(context, map,
								1, null, true,
								RocketDial.mResource);
					}
				}
			}
		}
	};

	/**
	 * Guards doFill, so layout and listeners are built only once per instance.
	 * refreshOnContactListChange also checks it before it touches the dial pad.
	 */
	public boolean initialized = false;
	public boolean footviewinitilized = false;
	/**
	 * Lock held by initFootViewForContactList while it clears and refills the footer.
	 */
	private Object footviewlock = new Object();

	/**
	 * Top bar height in dp. It is scaled by RocketDial.density for pixels: at density 2.0 the top
	 * bar and the square settings button are 44 px.
	 */
	private static final int TOPBAR_HEIGHT = 22;

	/**
	 * 60 * 60 * 24 * 1000 = 86,400,000 ms, one day.
	 */
	private static final long MILIISECONDSPERDAY = 60 * 60 * 24 * 1000;

	private LinearLayout mCallLogFooterViewlayout;

	private RdSearchContactsMainView mfooterViewlayout_SuggestView;

	/**
	 * A single shared empty list. It is the starting matched list and the data given to the search
	 * adapter when a search finds nothing. Adding to it would put the same items into both places.
	 */
	private ArrayList<Contact> m_emptylist = new ArrayList<Contact>();

	/**
	 * Guards creation of the call-log adapter. Several refresh paths create it on demand, and each
	 * creation adds another header view to the list.
	 */
	private Object mcallloglock = new Object();
	/**
	 * Makes initToolBar run its body once. The tool bar is requested from doLazyLoad,
	 * ShowDialPadToolBoxOnState, initDialPad and OnTabIconClicked.
	 */
	private boolean bToolbarInitalized = false;
	private LinearLayout mFooterViewlayout;

	/**
	 * Builds nothing. The caller must assign mView, the container that doFill fills, before
	 * calling doFill.
	 */
	public DialScreenTab() {
		LogPrint.LogOut(TAG, "DialScreenAdapter () Called");
	}

	/* show and hide feature */

	public void ShowDialPadToolBoxOnState() {

		// Applies the pair (bCallLogisShown, bBottomBarState) to the views. When the call log is
		// shown: DIALPAD hides the tool bar and placeholder and slides the pad in; TOOLBOX hides
		// the pad and shows tool bar screen 0 with the placeholder; NONE hides both the pad and
		// the placeholder. When the search list is shown, the placeholder is hidden and TOOLBOX
		// keeps the tool bar only in checkbox mode with a selection.
		synchronized (showhidelock) {

			try {
				LogPrint.LogOut(TAG, "we are in dial screen ShowDialPadToolBoxOnState");
				// The 50 dp placeholder sits at the bottom under both lists, so their last rows
				// stay above the 50 dp tool bar. It is made visible only when the tool bar is
				// shown over the call log.
				ImageView imgbottombarpalceholder = (ImageView) mView
						.findViewById(R.id.dialscreen_placeholder_bottomview);
				if (bCallLogisShown) // CallLog is shown Logic
				{
					LogPrint.LogOut(TAG, "Start to show with call log");

					switch (bBottomBarState) {
					case STATE_DIALPAD_SHOWN:
						if (mdialerscreen_bottombar != null) {
							mdialerscreen_bottombar.setVisibility(View.GONE);
						}
						LogPrint.LogOut(TAG, "Hide Bottom bar done");

						// Slides the pad in with animation. showDialpad itself skips the work if
						// the pad is already visible.
						showDialpad(true);

						if (dialpad != null) {
							// Dialer mode 1 is set again after showing, matching the value
							// initDialPad gives a new pad.
							dialpad.currentdialermode = 1;
						}

						if (imgbottombarpalceholder != null) {
							imgbottombarpalceholder.setVisibility(View.GONE);
						}

						LogPrint.LogOut(TAG, "Show dialpad done");

						break;

					case STATE_TOOLBOX_SHOWN:

						// The tool bar may not exist yet, because doLazyLoad only posts its
						// creation. It is built here on demand so the TOOLBOX state can show it at
						// once.
						if (mdialerscreen_bottombar == null) {
							initToolBar();
						}

						if (dialpad != null) {
							LogPrint.LogOut(TAG, "Hide Dialpad, set to GONE");
							hideDialpad(true);
						}else{
							LogPrint.LogOut(TAG, "dialpad dialpad.isShown() = " + dialpad.isShown());
						}

						showTopBarforHistory();
						if (mdialerscreen_bottombar != null) {
							mdialerscreen_bottombar.setVisibility(View.VISIBLE);
							// Screen 0 is the one shown over the call log. Screen 1 holds the four
							// selection buttons that initToolBar adds, and the search branch below
							// switches to it when contacts are selected.
							mdialerscreen_bottombar
									.switchToScreen(0, false);
						}
						if (imgbottombarpalceholder != null) {
							imgbottombarpalceholder.setVisibility(View.VISIBLE);
						}
						break;

					case STATE_NONE_SHOWN:
						if (dialpad != null) {
							hideDialpad(true);
						}
						if (imgbottombarpalceholder != null) {
							imgbottombarpalceholder.setVisibility(View.GONE);
						}
						break;

					}
				} else // search list is shown
				{
					LogPrint.LogOut(TAG, "call log is not shown");

					if (imgbottombarpalceholder != null) {
						imgbottombarpalceholder.setVisibility(View.GONE);
					}

					switch (bBottomBarState) {
					case STATE_DIALPAD_SHOWN:

						if (mdialerscreen_bottombar != null) {
							mdialerscreen_bottombar.setVisibility(View.GONE);
						}

						if (dialpad != null) {
							// The pad is only shown when it is not already visible, so a repeated
							// call does not restart the slide animation.
							if (dialpad.getVisibility() != View.VISIBLE) {
								showDialpad(true);
							}
						}

						break;

					case STATE_TOOLBOX_SHOWN:
						if (mdialerscreen_bottombar == null) {
							initToolBar();
						}

						// Shows the tool bar first; the checks below may hide it again at once.
						if (mdialerscreen_bottombar != null) {
							mdialerscreen_bottombar.setVisibility(View.VISIBLE);
						}

						// In search mode the tool bar stays up only when checkbox mode is on and
						// at least one row is selected. For example, checkbox mode with 0 selected
						// hides it, and 2 selected shows screen 1. With no adapter at all it is
						// hidden, even though the state says TOOLBOX.
						if (mContactAdapter != null) {
							if (mContactAdapter.IsCheckBoxEnable()) {
								if (mContactAdapter.getSelectedItemCount() > 0) {
									if (mdialerscreen_bottombar != null) {
										mdialerscreen_bottombar
												.setVisibility(View.VISIBLE);
										mdialerscreen_bottombar
												.switchToScreen(1,
														false);
									}
								} else {
									if (mdialerscreen_bottombar != null) {
										mdialerscreen_bottombar
												.setVisibility(View.GONE);
									}
								}
							} else {
								if (mdialerscreen_bottombar != null) {
									mdialerscreen_bottombar
											.setVisibility(View.GONE);
								}
							}
						} else {
							if (mdialerscreen_bottombar != null) {
								mdialerscreen_bottombar
										.setVisibility(View.GONE);
							}
						}

						if (dialpad != null) {
							// Hides only a visible pad, so a pad that is already gone does not
							// play the slide-out.
							if (dialpad.getVisibility() == View.VISIBLE) {
								hideDialpad(true);
							}
						}

						break;

					case STATE_NONE_SHOWN:
						if (mdialerscreen_bottombar != null) {
							mdialerscreen_bottombar.setVisibility(View.GONE);
						}
						if (dialpad != null) {
							if (dialpad.getVisibility() == View.VISIBLE) {
								hideDialpad(true);
							}
						}
						break;

					}

				}

				LogPrint.LogOut(TAG, "DONE");
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
	}

	/**
	 * Slides the dial pad in. DialPad.onShow is called first, whether or not dialpad exists or is
	 * already visible. The rest runs only when the pad exists and is not VISIBLE.
	 */
	@SuppressLint("NewApi")
	@Override
	public void showDialpad(boolean withanimation) {

		DialPad.onShow();

		if (dialpad != null) {
			if (dialpad.getVisibility() != View.VISIBLE) {
				try {

					if (withanimation) {
						// A hide that is still running is cancelled before the pad becomes
						// visible, so the new slide-in starts from a clean state. Animation.cancel
						// exists from API level 8, hence the version check.
						if (android.os.Build.VERSION.SDK_INT >= 8) {
							Animation current = dialpad.getAnimation();
							if (current != null) {
								current.cancel();
							}
						}
					}

					dialpad.setVisibility(View.VISIBLE);

					if (withanimation) {
						TranslateAnimation translateanimation;
						// Uses the static DialPad.morientation, not this tab's morientation.
						// Portrait slides up from one pad height below: for a 600 px tall pad, the
						// y offset runs from 600 to 0. Landscape slides in from one pad width to
						// the right.
						if (DialPad.morientation == Configuration.ORIENTATION_PORTRAIT) {
							translateanimation = new TranslateAnimation(0,
									0, dialpad.getHeight(), 0);
						} else {
							translateanimation = new TranslateAnimation(
									dialpad.getWidth(), 0, 0, 0);
						}

						// Both show and hide use 170 ms with accelerate-decelerate easing, so the
						// two slides take the same time.
						translateanimation.setDuration(170);
						translateanimation
								.setInterpolator(new AccelerateDecelerateInterpolator());
						translateanimation
								.setAnimationListener(new TranslateAnimation.AnimationListener() {

									@Override
									public void onAnimationEnd(
											Animation animation) {
										dialpadanimationdone = true;
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationStart(
											Animation animation) {
										dialpadanimationdone = false;
									}
								});
						dialpad.startAnimation(translateanimation);
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		}
	}

	/**
	 * Hides the dial pad. DialPad.onHide is called at once only when dialpad is null. Otherwise it
	 * is called when the pad actually goes GONE: right away without animation, or in
	 * onAnimationEnd with it.
	 */
	@Override
	public void hideDialpad(boolean withanimation) {

		if (dialpad == null) {
			DialPad.onHide();
		}

		if (dialpad != null) {

			if (dialpad.getVisibility() == View.VISIBLE) {

				try {
					if (withanimation) {
						if (android.os.Build.VERSION.SDK_INT >= 8) {
							Animation current = dialpad.getAnimation();
							if (current != null) {
								// While any animation on the pad has started, this returns without
								// hiding. A hide requested during the slide-in is therefore
								// dropped, and the pad stays visible.
								if (current.hasStarted()) {
									return;
								}
							}
						}
					}

					if (withanimation) {
						TranslateAnimation translateanimation;

						if (DialPad.morientation == Configuration.ORIENTATION_PORTRAIT) {
							// Mirrors the show path: portrait slides down by the pad's height,
							// landscape slides right by its width.
							translateanimation = new TranslateAnimation(0, 0,
									0, dialpad.getHeight());
						} else {
							translateanimation = new TranslateAnimation(0,
									dialpad.getWidth(), 0, 0);
						}

						translateanimation.setDuration(170);
						translateanimation
								.setInterpolator(new AccelerateDecelerateInterpolator());
						translateanimation
								.setAnimationListener(new TranslateAnimation.AnimationListener() {

									@Override
									public void onAnimationEnd(
											Animation animation) {
										DialPad.onHide();
										// GONE is set only when the slide ends, so the pad stays
										// visible while it moves out.
										dialpad.setVisibility(View.GONE);
										dialpadanimationdone = true;
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationStart(
											Animation animation) {
										dialpadanimationdone = false;
									}
								});
						dialpad.startAnimation(translateanimation);
					} else {
						DialPad.onHide();
						dialpad.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		}
	}

	/**
	 * Same steps as showCallLog, but the adapter data is swapped on the calling thread and the
	 * list is scrolled to its first row. resetUI relies on this to return the screen to the top of
	 * the default grouped log.
	 */
	public void showCallLogAndScrollToTop(boolean refresh) {
		try {

			if (mcallloglistindialscreenListView == null) {
				if (mView != null) {
					mcallloglistindialscreenListView = (DraggableListView) mView
							.findViewById(R.id.callloglistindialscreen);
				}
			}

			if (refresh) {
				if (mCalllogAdapter == null) {
					// Creates the adapter on demand if it does not exist yet.
					initializeCallLogListAdapter();
				}
				if (mCalllogAdapter != null) {
					LogPrint.LogOut(TAG, "mCalllogAdapter is NOT NULL ");
					mCalllogAdapter
							.setListData_Raw(ContactData.getInstance(context).calllogrecords_for_display);
					mCalllogAdapter.notifyDataSetChanged();
					scrolllistviewtohead();
				} else {
					LogPrint.LogOut(TAG, "mCalllogAdapter is NULL ");
				}

				// Refreshes the title only after the adapter holds the new list, because the count
				// is taken from the same calllogrecords_for_display list.
				refreshTopbarContent();
			}

			// Both lists are assumed to exist here. If either is null, the exception is logged by
			// the catch below and the mode is not switched.
			mcallloglistindialscreenListView.setVisibility(View.VISIBLE);
			mContactlist_inDialScreen.setVisibility(View.GONE);

			// The flag is set before ShowDialPadToolBoxOnState runs, so that call and the top bar
			// see the call log mode.
			bCallLogisShown = true;
			ShowDialPadToolBoxOnState();
			showTopBarforHistory();

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Switches to the call log. With refresh true, it reloads the adapter from
	 * ContactData.calllogrecords_for_display. That swap is posted with runOnUiThread, so it runs
	 * on the UI thread even when this is called from elsewhere, which requires context to be a
	 * RocketDial activity.
	 */
	public void showCallLog(boolean refresh) {
		try {

			if (mcallloglistindialscreenListView == null) {
				if (mView != null) {
					mcallloglistindialscreenListView = (DraggableListView) mView
							.findViewById(R.id.callloglistindialscreen);
				}
			}

			// Without refresh, only visibility and the bottom and top bars change, and the adapter
			// keeps its current rows.
			if (refresh) {
				if (mCalllogAdapter == null) {
					initializeCallLogListAdapter();
				}
				if (mCalllogAdapter != null) {
					LogPrint.LogOut(TAG, "mCalllogAdapter is NOT NULL ");
					((RocketDial) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mCalllogAdapter
									.setListData_Raw(ContactData.getInstance(context).calllogrecords_for_display);
							mCalllogAdapter.notifyDataSetChanged();
						}
					});
				} else {
					LogPrint.LogOut(TAG, "mCalllogAdapter is NULL ");
				}

				refreshTopbarContent();
			}

			mcallloglistindialscreenListView.setVisibility(View.VISIBLE);
			mContactlist_inDialScreen.setVisibility(View.GONE);

			bCallLogisShown = true;
			ShowDialPadToolBoxOnState();
			showTopBarforHistory();

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Switches to the search list. ShowDialPadToolBoxOnState runs before bCallLogisShown is
	 * cleared, so that call still applies the call-log branch for the current bBottomBarState.
	 * showTopBarforSearch runs after, because it acts only when the flag is false.
	 */
	public void HideCallLog() {

		if (mcallloglistindialscreenListView != null) {
			mcallloglistindialscreenListView.setVisibility(View.GONE);
		}
		if (mContactlist_inDialScreen != null) {
			mContactlist_inDialScreen.setVisibility(View.VISIBLE);
		}

		// mView must be non-null here. It is not checked, unlike the two lists above.
		ImageView img = (ImageView) mView
				.findViewById(R.id.dialscreen_placeholder_bottomview);

		if (img != null) {
			img.setVisibility(View.GONE);
		}

		ShowDialPadToolBoxOnState();
		bCallLogisShown = false;
		showTopBarforSearch();

	}

	/**
	 * Entry point when the tab is filled. The matched list is reset to the shared empty list on
	 * every call. The one-time build runs in a fixed order: initLayout creates the views with ids,
	 * initTopBar finds the top bar, then the dial pad, contact list, call log and skin are set up,
	 * and the tool bar is posted for later.
	 */
	@Override
	public void doFill(Activity activity) {
		LogPrint.LogOut(TAG, "----- doFill ----");
		context = (RocketDial) activity;

		try {
			long old = System.currentTimeMillis();
			mMatchedContactListForDialScreen = m_emptylist;

			if (!initialized) {
				float density = context.getResources().getDisplayMetrics().density;

				Display getOrient = ((Activity) context).getWindowManager()
						.getDefaultDisplay();
				// Orientation is derived from display size. For example, 720x1280 gives portrait
				// and 1280x720 gives landscape. Equal sides give the square constant. initDialPad
				// uses the result to place the pad.
				if (getOrient.getWidth() == getOrient.getHeight()) {
					morientation = Configuration.ORIENTATION_SQUARE;
				} else {
					if (getOrient.getWidth() < getOrient.getHeight()) {
						morientation = Configuration.ORIENTATION_PORTRAIT;
					} else {
						morientation = Configuration.ORIENTATION_LANDSCAPE;
					}
				}

				long time3 = System.currentTimeMillis();

				// Must come first, because every later init step looks up views by the ids that
				// initLayout assigns.
				initLayout();

				long time35 = System.currentTimeMillis();
				LogPrint.LogOut(TAG, "initLayout used time = " + (time35 - time3));

				initTopBar();

				long time4 = System.currentTimeMillis();
				LogPrint.LogOut(TAG,
						"doFill, initBars/initSelectionBars used time = "
								+ (time4 - time3));

				initDialPad();

				long time5 = System.currentTimeMillis();
				LogPrint.LogOut(TAG, "doFill, initDialPad used time = "
						+ (time5 - time4));

				initInDialScreenContactList();

				long time6 = System.currentTimeMillis();
				LogPrint.LogOut(TAG, "doFill, initInDialScreenContactList used time = "
						+ (time6 - time5));

				initCalllogInDialScreen();
				long time7 = System.currentTimeMillis();
				LogPrint.LogOut(TAG, "doFill, initCalllogInDialScreen used time = "
						+ (time7 - time6));

				initSkin();
				long time8 = System.currentTimeMillis();
				LogPrint.LogOut(TAG, "doFill, initSkin used time = "
						+ (time8 - time7));

				long now = System.currentTimeMillis();

				LogPrint.LogOut(TAG, "DialScreen doFill used time" + (now - old));

				// initialized is set only after every step returns without throwing. If a step
				// throws, the catch leaves it false and the next doFill tries the whole build
				// again.
				doLazyLoad();
				initialized = true;
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "!!!! out of memory in doFill");
		}

	}

	/**
	 * Adds the fixed views to mView with RelativeLayout rules. The top bar and the settings button
	 * are pinned to the top, and the 50 dp placeholder to the bottom. Both lists fill the space
	 * between the top bar and the placeholder, so they overlap exactly, and only visibility
	 * decides which one is seen.
	 */
	private void initLayout() {

		TopbarDrawableTextView mTopbar = new TopbarDrawableTextView(context);
		mTopbar.setId(R.id.dialerscreen_topbar);
		mTopbar.setMaxLines(1);
		mTopbar.setGravity(Gravity.CENTER);
		mTopbar.setTextColor(0xFFFFFFFF);
		mTopbar.setTextSize(13);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (TOPBAR_HEIGHT * RocketDial.density));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// The top bar gets the dialerscreen_topbar id so that initTopBar can find it and the lists
		// can be laid out BELOW it.
		mView.addView(mTopbar, params);

		ImageButton settingsbutton = new ImageButton(context);
		settingsbutton.setId(R.id.dialerscreen_menu_settings);
		LayoutParams params2 = new LayoutParams(
				(int) (TOPBAR_HEIGHT * RocketDial.density),
				(int) (TOPBAR_HEIGHT * RocketDial.density));
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The settings icon comes from the skin resources, not the app's own resources, so it
		// follows the chosen skin.
		settingsbutton
				.setImageDrawable(RocketDial.self.mSkinResource
						.getDrawable(R.drawable.topbar_menu_settings));
		settingsbutton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		settingsbutton
				.setBackgroundResource(R.drawable.button_background_holo_pressedonly);

		mView.addView(settingsbutton, params2);

		ImageView imageview = new ImageView(context);
		imageview.setId(R.id.dialscreen_placeholder_bottomview);
		// 50 dp, the same height initToolBar gives the tool bar, so the lists end where the tool
		// bar starts.
		LayoutParams paramsplaceholder = new LayoutParams(LayoutParams.FILL_PARENT,(int) (50 * RocketDial.density));
		paramsplaceholder.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mView.addView(imageview, paramsplaceholder);

		DraggableListView contactlist = new DraggableListView(context);
		contactlist.setId(R.id.contactslist_list_indialscreen);
		contactlist.setDividerHeight((int) (1 * RocketDial.density));
		contactlist.setDivider(new ColorDrawable(Color.parseColor("#AA484848")));
		// Scrolling cache is disabled on both lists, and fast scroll is also turned off for the
		// call log.
		contactlist.setScrollingCacheEnabled(false);
		LayoutParams params3 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params3.addRule(RelativeLayout.BELOW, R.id.dialerscreen_topbar);
		params3.addRule(RelativeLayout.ABOVE, R.id.dialscreen_placeholder_bottomview);
		mView.addView(contactlist, params3);
		
		
		DraggableListView callloglist = new DraggableListView(context);
		callloglist.setId(R.id.callloglistindialscreen);
		callloglist.setDividerHeight((int) (1 * RocketDial.density));
		callloglist.setDivider(new ColorDrawable(Color.parseColor("#AA484848")));
		callloglist.setScrollingCacheEnabled(false);
		callloglist.setFastScrollEnabled(false);
		LayoutParams params4 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params4.addRule(RelativeLayout.BELOW, R.id.dialerscreen_topbar);
		params4.addRule(RelativeLayout.ABOVE, R.id.dialscreen_placeholder_bottomview);
		mView.addView(callloglist, params4);

	}

	/**
	 * Call-log mode only. The filter title set here is replaced right away by
	 * refreshTopbarContent, which writes the same title with the row count appended.
	 */
	private void showTopBarforHistory() {
		if (bCallLogisShown) {
			if (mdialerscreen_topbar != null) {
				mdialerscreen_topbar.setVisibility(View.VISIBLE);
			}
			if (mdialerscreen_menu_settings != null) {
				mdialerscreen_menu_settings.setVisibility(View.VISIBLE);
			}

			switch (mCurrentCallLogState) {

			case STATE_SHOW_ALL_CALL_DEFAULT:
				settopbartext(RocketDial.mResource.getString(R.string.all_calllog));
				break;

			case STATE_SHOW_MISSED_CALL:
				settopbartext(RocketDial.mResource.getString(R.string.missed_calllog));
				break;

			case STATE_SHOW_INCOMING_CALL:
				settopbartext(RocketDial.mResource.getString(R.string.incoming_calllog));
				break;

			case STATE_SHOW_OUTGOING_CALL:
				settopbartext(RocketDial.mResource.getString(R.string.outgoing_calllog));
				break;
			}
			refreshTopbarContent();
		}
	}

	/**
	 * Rebuilds the top bar text. In call-log mode it counts the display rows that are not section
	 * headers and appends the count: for the rows [header, a, b, header, c] the result is "<title>
	 * (3)". In search mode it shows "(n) " plus the contacts label, with n from the last search.
	 */
	private void refreshTopbarContent() {

		if (bCallLogisShown) {
			int count = 0;

			if (ContactData.getInstance(context).calllogrecords_for_display != null) {
				// ContactData.getInstance is called on every pass of the loop. It returns the list
				// that the call-log adapter also shows.
				for (int i = 0; i < ContactData.getInstance(context).calllogrecords_for_display
						.size(); i++) {
					if (!ContactData.getInstance(context).calllogrecords_for_display
							.get(i).isheader) {
						count += 1;
					}
				}
			}

			StringBuffer displaystr = new StringBuffer();
			switch (mCurrentCallLogState) {

			case STATE_SHOW_ALL_CALL_DEFAULT:
				displaystr.append(RocketDial.mResource
						.getString(R.string.all_calllog));
				displaystr.append(" (");
				displaystr.append(count);
				displaystr.append(")");
				settopbartext(displaystr.toString());
				break;

			case STATE_SHOW_MISSED_CALL:
				displaystr.append(RocketDial.mResource
						.getString(R.string.missed_calllog));
				displaystr.append(" (");
				displaystr.append(count);
				displaystr.append(")");
				settopbartext(displaystr.toString());
				break;

			case STATE_SHOW_INCOMING_CALL:
				displaystr.append(RocketDial.mResource
						.getString(R.string.incoming_calllog));
				displaystr.append(" (");
				displaystr.append(count);
				displaystr.append(")");
				settopbartext(displaystr.toString());
				break;

			case STATE_SHOW_OUTGOING_CALL:
				displaystr.append(RocketDial.mResource
						.getString(R.string.outgoing_calllog));
				displaystr.append(" (");
				displaystr.append(count);
				displaystr.append(")");
				settopbartext(displaystr.toString());
				break;

			}
		} else {
			mTextbuffer = new StringBuffer();
			mTextbuffer.append("(");
			mTextbuffer.append(mRecordSizeforContactlistIndialerscreen);
			mTextbuffer.append(") ");
			mTextbuffer.append(RocketDial.mResource.getString(R.string.str_contacts));
			settopbartext(mTextbuffer.toString());
		}

	}

	/**
	 * Search mode only. It makes the top bar and settings button visible, then writes the contacts
	 * count. refreshTopbarContent rewrites the same text.
	 */
	private void showTopBarforSearch() {

		if (!bCallLogisShown) {

			if (mdialerscreen_topbar != null) {
				mdialerscreen_topbar.setVisibility(View.VISIBLE);
			}
			if (mdialerscreen_menu_settings != null) {
				mdialerscreen_menu_settings.setVisibility(View.VISIBLE);
			}

			mTextbuffer = new StringBuffer();
			mTextbuffer.append("(");
			mTextbuffer.append(mRecordSizeforContactlistIndialerscreen);
			mTextbuffer.append(") ");
			mTextbuffer.append(RocketDial.mResource.getString(R.string.str_contacts));
			settopbartext(mTextbuffer.toString());

			refreshTopbarContent();
		}

	}

	/**
	 * Finds the top bar and settings button that initLayout created. It styles the bar with the
	 * configured header color and sets the initial title to the all-calls label.
	 */
	private void initTopBar() {
		try {
			mdialerscreen_topbar = (TextView) mView.findViewById(R.id.dialerscreen_topbar);
			if (mdialerscreen_topbar != null) {
				mdialerscreen_topbar
						.setTextSize(14.0F);
				mdialerscreen_topbar.setTextColor(RD_Configuration.mListViewHeader_Color);
				mdialerscreen_topbar.setGravity(Gravity.CENTER);
				settopbartext(RocketDial.mResource.getString(R.string.all_calllog));
			}

			mdialerscreen_menu_settings = (ImageButton) mView.findViewById(R.id.dialerscreen_menu_settings);
			if (mdialerscreen_menu_settings != null) {
				mdialerscreen_menu_settings
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the drop-down options menu, then records a button-press
								// analytics event.
								showDragMenu();
								EasyTracker easyTracker = EasyTracker.getInstance(context);
								easyTracker
										.send(MapBuilder
												.createEvent(
														"ui_action",
														"button_press",
														"dialscreen_actionbar_settings",
														null).build());
							}
						});
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Places the drop-down menu under the top bar and against the right edge, 226 dp wide and
	 * three quarters of the screen high. At density 3 on a 1080x1920 screen, width is 678, startX
	 * is 402, and height is 1920/4*3 = 1440. The division happens first because these are ints.
	 */
	public void showDragMenu() {
		int startY = 0;
		if (mdialerscreen_topbar != null) {
			startY = mdialerscreen_topbar.getBottom();
		}

		int screenWidth = ((RocketDial) context).getWindowManager()
				.getDefaultDisplay().getWidth();

		int width = (int) (226 * RocketDial.density);
		int startX = screenWidth - width;

		LogPrint.LogOut(TAG, "OptionMenu height Y = " + startY);

		int height = ((RocketDial) context).getWindowManager()
				.getDefaultDisplay().getHeight() / 4 * 3;

		((RocketDial) context).showDropDownOptionMenu(startX, startY, width,
				height);

	}

	/**
	 * Asks before clearing the call history of the current filter. The message is chosen now, but
	 * onClick reads mCurrentCallLogState again when the user confirms. After the delete it
	 * rebuilds the display list and posts MESSAGE_READ_CALL_LOG_DONE so the screen reloads.
	 */
	protected void doClearHistory() {

		String message = "";
		switch (mCurrentCallLogState) {

		case STATE_SHOW_ALL_CALL_DEFAULT:
			message = RocketDial.mResource.getString(R.string.clearcalllogmessage);
			break;

		case STATE_SHOW_MISSED_CALL:
			message = RocketDial.mResource.getString(R.string.clear_missed_calllogmessage);
			break;

		case STATE_SHOW_INCOMING_CALL:
			message = RocketDial.mResource.getString(R.string.clear_incoming_calllogmessage);
			break;

		case STATE_SHOW_OUTGOING_CALL:
			message = RocketDial.mResource.getString(R.string.clear_outgoing_calllogmessage);
			break;

		}

		MyMessageDialog.Builder builder = new MyMessageDialog.Builder(context);
		builder.setTitle(RocketDial.mResource.getString(R.string.delete));
		builder.setMessage(message);
		builder.setPositiveButton(RocketDial.mResource.getString(R.string.okbutton),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (mCurrentCallLogState) {

						case STATE_SHOW_ALL_CALL_DEFAULT:
							// The all and missed branches call the ContactData singleton and
							// RocketDial.contactdata in different places. Each branch is followed
							// by util_prePareShowCallHistory and the done message.
							RocketDial.contactdata.DB_CallHistory_clearCallLog(context);

							ContactData.getInstance(context).util_prePareShowCallHistory(context);
							RocketDial.SendMessageToUIThread("MESSAGE_READ_CALL_LOG_DONE");

							break;

						case STATE_SHOW_MISSED_CALL:
							ContactData.getInstance(context)
									.DB_CallHistory_ClearMissedCall(context);
							ContactData.getInstance(context)
									.util_prePareShowCallHistory(context);
							RocketDial.SendMessageToUIThread("MESSAGE_READ_CALL_LOG_DONE");
							break;

						case STATE_SHOW_INCOMING_CALL:
							RocketDial.contactdata
									.DB_CallHistory_ClearIncomingCall(context);
							ContactData.getInstance(context).util_prePareShowCallHistory(context);
							RocketDial.SendMessageToUIThread("MESSAGE_READ_CALL_LOG_DONE");
							break;

						case STATE_SHOW_OUTGOING_CALL:
							RocketDial.contactdata.DB_CallHistory_ClearOutgoingCall(context);
							ContactData.getInstance(context).util_prePareShowCallHistory(context);
							RocketDial.SendMessageToUIThread("MESSAGE_READ_CALL_LOG_DONE");
							break;

						}

					}

				});
		builder.setNegativeButton(RocketDial.mResource.getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}

	/**
	 * Shows the whole text in bold. mdialerscreen_topbar must already be set by initTopBar,
	 * because the view is used without a null check.
	 */
	private void settopbartext(String text) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,	text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mdialerscreen_topbar.setText(style);
	}

	private void initSkin() {

		try {
			if (RD_Configuration.m_Config_SkinUsed.equals("1")
					|| RD_Configuration.m_Config_SkinUsed.equals("2")
					|| !RD_Configuration.m_Config_SkinUsed.equals("3")) {
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Hands the adapter's currently checked contacts to the shared email helper.
	 */
	protected void sendEmailsFromUsers() {
		if (mContactAdapter != null) {
			ArrayList<Contact> userlist = mContactAdapter
					.getSelectedUserList();
			Common.OP_askAndEmailContacts(context, userlist);
		}
	}

	/**
	 * Hands the adapter's currently checked contacts to the shared SMS helper.
	 */
	public void sendSMSFromUsers() {
		if (mContactAdapter != null) {
			ArrayList<Contact> userlist = mContactAdapter
					.getSelectedUserList();
			Common.OP_askAndSendSMSFromUsers(context, userlist);
		}
	}

	/**
	 * The "more" button behaves in two ways. In checkbox mode it opens the group operations menu
	 * for the checked contacts, and does nothing when none are checked. Outside checkbox mode it
	 * turns checkbox mode on with all checks cleared.
	 */
	public void doForward() {

		try {
			LogPrint.LogOut(TAG, " doForward OPERATIONS found");
			if (mContactAdapter != null) {
				if (mContactAdapter.checkboxisEnable()) {
					ArrayList<Contact> userlist = mContactAdapter
							.getSelectedUserList();
					if (userlist == null || userlist.size() == 0) {
						
					} else {
						Common.askforgroupOperations(context,
								userlist);
					}
				} else {
					mContactAdapter.ClearAllChecked();
					mContactAdapter.setCheckBoxEnable(true);
					mContactAdapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Defers building the tool bar: new Handler() binds to the calling thread's looper, so
	 * initToolBar runs after doFill returns. Paths that need the tool bar before that build it
	 * themselves through initToolBar's flag.
	 */
	public void doLazyLoad() {

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				initToolBar();
			}
		});

	}

	/**
	 * Builds the tool bar once. It wires the search-bar tap to the search activity and the filter
	 * button to the filter dialog, and adds four buttons to screen 1. It then pins the bar 50 dp
	 * high at the bottom of mView, hidden, behind the dial pad.
	 */
	private void initToolBar() {

		LogPrint.LogOut(TAG, "Initialize Tool bar");

		long now = System.currentTimeMillis();

		if (bToolbarInitalized) {
			LogPrint.LogOut(TAG, "ToolBar already initialized");
		} else {

			mdialerscreen_bottombar = new ToolBarView(context);
			mdialerscreen_bottombar
					.setOnSearchBarTouchListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent intent = new Intent(context,
										SearchContactsActivity.class);
								Bundle b = new Bundle();
								// Passes the skin in use to the search activity under the
								// APPLICATION_SKIN key.
								b.putString("APPLICATION_SKIN",
										RD_Configuration.m_Config_SkinUsed);
								intent.putExtras(b);
								context.startActivity(intent);
							} catch (Exception e) {
								LogPrint.LogException(TAG, e);
							}
						}
					});

			mdialerscreen_bottombar
					.setOnFilterButtonTouchListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								showFilterCallHistoryDialog();
							} catch (Exception e) {
								LogPrint.LogException(TAG, e);
							}
						}
					});

			// Screen 1 is the selection screen. The button positions 0 to 3 are exit selection,
			// email, SMS and more.
			int screenID = 1;

			mdialerscreen_bottombar.addImageButton(screenID, 0,
					R.drawable.contact_bottombar_userselected_checkboxbutton,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Leaves checkbox mode. Checks are cleared first, and the state
							// becomes NONE so neither the pad nor the tool bar stays up.
							if (mContactAdapter.IsCheckBoxEnable()) {
								mContactAdapter.ClearAllChecked();
								mContactAdapter.setCheckBoxEnable(false);
								mContactAdapter.notifyDataSetChanged();

								bBottomBarState = STATE_NONE_SHOWN;
								ShowDialPadToolBoxOnState();
							}
						}
					});

			mdialerscreen_bottombar.addImageButton(screenID, 1,
					R.drawable.contact_bottombar_userselected_emailbutton,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mContactAdapter != null) {

								ArrayList<Contact> userlist = mContactAdapter
										.getSelectedUserList();

								// Email to five or more selected contacts needs a passing
								// LicenseManager check of kind 3. With 4 selected it sends without
								// a check. The used-count toast appears only while no license is
								// bought.
								if (userlist != null && userlist.size() >= 5) {
									if (LicenseManager
											.check(context,
													3)) {
										sendEmailsFromUsers();
										if (!LicenseManager
												.isLicenseBought()) {
											LicenseManager
													.showUsedCountToast(
															context,
															RocketDial.mResource,
															3);
										}

									} else {
										LicenseManager
												.showUpgradeRequiredDialog(context);
									}

								} else {
									sendEmailsFromUsers();
								}
							}
						}
					});

			mdialerscreen_bottombar.addImageButton(screenID, 2,
					R.drawable.contact_bottombar_userselected_smsbutton,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mContactAdapter != null) {

								ArrayList<Contact> userlist = mContactAdapter
										.getSelectedUserList();
								// The same five-contact limit applies to SMS, with check kind 2.
								// Here the used-count toast is shown after any passing check,
								// whether or not a license is bought.
								if (userlist != null && userlist.size() >= 5) {
									if (LicenseManager
											.check(context,
													2)) {
										sendSMSFromUsers();
										LicenseManager.showUsedCountToast(
												context, RocketDial.mResource,
												2);

									} else {
										LicenseManager
												.showUpgradeRequiredDialog(context);
									}

								} else {
									sendSMSFromUsers();
								}

							}
						}
					});

			mdialerscreen_bottombar.addImageButton(screenID, 3,
					R.drawable.contact_bottombar_userselected_morebutton,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doForward();
						}
					});

			mdialerscreen_bottombar.switchToScreen(0, false);
			float density = context.getResources().getDisplayMetrics().density;

			LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT, (int) (50 * density));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mdialerscreen_bottombar.setLayoutParams(params);

			// Added after the dial pad, so bringToFront is needed to keep the pad drawn above the
			// tool bar where they overlap.
			mView.addView(mdialerscreen_bottombar);

			if (dialpad != null) {
				dialpad.bringToFront();
			}

			// Starts hidden; ShowDialPadToolBoxOnState decides when it appears.
			mdialerscreen_bottombar.setVisibility(View.GONE);

			mdialerscreen_bottombar.setBackgroundDrawable(((RocketDial) context).mSkinResource
					.getDrawable(RD_Configuration.mToolBoxResource));

			bToolbarInitalized = true;
			
			int height =  mView.getHeight();

			long newtime = System.currentTimeMillis();

			LogPrint.LogOut(TAG, "Initialize Toolbar used time = " + (newtime - now) + " mView height = " + height);
		}
	}

	/**
	 * Each filter method sets the state first, because showTopBarforHistory reads it to choose the
	 * title.
	 */
	public void showMissedCallHistory() {
		mCurrentCallLogState = STATE_SHOW_MISSED_CALL;
		showCallLogOnFilter(Calls.MISSED_TYPE);
		showTopBarforHistory();
	}

	public void showOutgoingCallHistory() {
		mCurrentCallLogState = STATE_SHOW_OUTGOING_CALL;
		showCallLogOnFilter(Calls.OUTGOING_TYPE);
		showTopBarforHistory();

	}

	public void showIncomingCallHistory() {
		mCurrentCallLogState = STATE_SHOW_INCOMING_CALL;
		showCallLogOnFilter(Calls.INCOMING_TYPE);
		showTopBarforHistory();
	}

	/**
	 * "All" toggles between grouped and ungrouped on each call. If the history is grouped now,
	 * this shows every call ungrouped, and the next call groups it again.
	 */
	public void showAllHistory() {
		mCurrentCallLogState = STATE_SHOW_ALL_CALL_DEFAULT;

		if (RocketDial.dialerscreencallhistorygrouped) {
			RocketDial.dialerscreencallhistorygrouped = false;
			showCallLogOnFilter(FLAG_SHOW_ALL);
		} else {
			RocketDial.dialerscreencallhistorygrouped = true;
			showCallLogOnFilter(FLAG_SHOW_GROUPED);
		}
		showTopBarforHistory();
	}

	/**
	 * Rebuilds the call-log display for one filter. It re-reads the call log, then takes a clone
	 * of all records for the two grouping flags, or only the records of the given Calls type. It
	 * turns that into ContactData.calllogrecords_for_display (time-limited only when grouped),
	 * regenerates the search base, and reloads the adapter.
	 */
	public void showCallLogOnFilter(int flag) {
		LogPrint.LogOut(TAG, "in Function showCallLogOnFilter");

		try {

			ArrayList<CallSMSHistoryItem> calllist = new ArrayList<CallSMSHistoryItem>();

			calllogFilter = flag;

			boolean istimelimited;

			if (flag == FLAG_SHOW_GROUPED) {

				RocketDial.dialerscreencallhistorygrouped = true;
				RocketDial.contactdata
						.DB_CallHistory_readCallLog(context, true);

				/* clone a new records here */
				calllist = (ArrayList<CallSMSHistoryItem>) CallHistoryManager.getInstance().getCallLogRecords().clone();
				istimelimited = true;

			} else if (flag == FLAG_SHOW_ALL) {

				RocketDial.contactdata
						.DB_CallHistory_readCallLog(context, true);
				calllist = (ArrayList<CallSMSHistoryItem>) CallHistoryManager.getInstance().getCallLogRecords().clone();
				RocketDial.dialerscreencallhistorygrouped = false;
				istimelimited = false;

			} else {
				RocketDial.contactdata
						.DB_CallHistory_readCallLog(context, true);

				for (int i = 0; i < CallHistoryManager.getInstance().getCallLogRecords().size(); i++) {

					CallSMSHistoryItem logitem = CallHistoryManager.getInstance().getCallLogRecords().get(i);
					if (logitem != null) {
						int type = logitem.calltype;
						// Rows with calltype 10 are kept only under the incoming filter and never
						// under outgoing or missed.
						if (type == 10) {
							if (flag == Calls.INCOMING_TYPE) {
								calllist.add(logitem);
							}
						} else if (type == flag) {
							calllist.add(logitem);
						}
					}
				}

				istimelimited = false;
			}

			boolean forcemapping = true;
			// ContactData's display list is replaced here. showCallLog, refreshTopbarContent and
			// the adapter all read it afterwards.
			ContactData.getInstance(context).calllogrecords_for_display = ContactData.getInstance(context)
					.util_generateCombinedCallLogToShow(context,
							forcemapping, istimelimited, calllist);

			ContactData.getInstance(context).util_generateCallHistoryContactAPPList_ForSearch(context);
			ContactData.getInstance(context).internal_resetSearchArray();

			if (mCalllogAdapter == null) {
				initializeCallLogListAdapter();
			}

			if (mCalllogAdapter != null) {
				LogPrint.LogOut(TAG,"mCalllogAdapter ! = null, start to refresh");
				// The adapter is invalidated before the list swap and notified after it.
				mCalllogAdapter.notifyDataSetInvalidated();
				mCalllogAdapter
						.setListData_Raw(ContactData.getInstance(context).calllogrecords_for_display);
				mCalllogAdapter.notifyDataSetChanged();
			} else {
				LogPrint.LogOut(TAG,"mCalllogAdapter == null, Ignore Call History refresh");
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Creates the dial pad with the configured search fields and the initial search base, and
	 * places it at the bottom of mView. If the config hides the pad by default and no number is
	 * pending, it starts in the TOOLBOX state. In that case the tool bar is built right away
	 * instead of waiting for doLazyLoad.
	 */
	private void initDialPad() {

		dialpad = new DialPad(context);

		dialpad.setSearchFlag(true,
				RD_Configuration.m_Config_SEARCHSCREE_matchNAME,
				RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER,
				RD_Configuration.m_Config_SEARCHSCREE_matchORG,
				RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL,
				RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS,
				RD_Configuration.m_Config_SEARCHSCREE_matchIM,
				RD_Configuration.m_Config_SEARCHSCREE_matchNOTE,
				RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME,
				RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE,
				RD_Configuration.m_Config_SEARCHSCREE_matchEVENT, false,
				RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME,
				RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE,
				RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME);

		dialpad.doFill(this, this);
		dialpad.currentdialermode = 1;

		// Reduces to: hide by default is on and phonenumbertodial is null or "".
		if (RD_Configuration.b_Config_checkbox_hidedialpadbydefault
				&& (phonenumbertodial == null || (phonenumbertodial != null && phonenumbertodial
						.equals("")))) {
			LogPrint.LogOut(TAG, "RocketDial.bcheckbox_hidedialpadbydefault = true , hide dialpad");

			bBottomBarState = STATE_TOOLBOX_SHOWN;

			if (mdialerscreen_bottombar == null) {
				initToolBar();
			}

			if (mdialerscreen_bottombar != null) {
				mdialerscreen_bottombar.setVisibility(View.VISIBLE);
			}

			if (dialpad != null) {
				LogPrint.LogOut(TAG, "Hide Dialpad, set to GONE");
				// No animation here, so the pad is GONE before the first frame is drawn.
				hideDialpad(false);
			}else{
				LogPrint.LogOut(TAG, "dialpad dialpad.isShown() = " + dialpad.isShown());
			}

			showTopBarforHistory();

		} else {
			LogPrint.LogOut(TAG, "RocketDial.bcheckbox_hidedialpadbydefault = false");
		}

		LogPrint.LogOut(TAG, "Start to Set Base List for dialpad");
		// The combined contacts, call history and apps list becomes the search base when app-name
		// or call-history-name matching is on and the combined list exists. Otherwise the pad
		// searches only the contacts shown. refreshOnContactListChange uses the same condition.
		if (RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME
				|| RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME
				|| (RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME && CallHistoryManager.getInstance().getCallLogRecords() != null)) {
			if (ContactData.getInstance(context).mCombinedContactAndCallHistoryAndAPPList_For_Search != null) {
				dialpad.SetBaseList(ContactData.getInstance(context).mCombinedContactAndCallHistoryAndAPPList_For_Search);
			} else {
				dialpad.SetBaseList(ContactData.getInstance(context).contactList_shown);
			}
		} else {
			dialpad.SetBaseList(ContactData.getInstance(context).contactList_shown);
		}

		// The pending number is handed over once and cleared, so a later build does not fill it in
		// again.
		if (phonenumbertodial != null) {
			dialpad.setUserClickedNumber(phonenumbertodial);
			phonenumbertodial = null;
		}

		// Uses the orientation doFill computed. Portrait spans the full width at the bottom.
		// Landscape wraps its content and sits in the bottom-right corner.
		if (morientation == Configuration.ORIENTATION_PORTRAIT) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			dialpad.setLayoutParams(params);
			mView.addView(dialpad);
		} else {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			dialpad.setLayoutParams(params);
			mView.addView(dialpad);
		}

		// Keeps the pad above the lists added earlier and the placeholder.
		dialpad.bringToFront();

	}

	public ArrayList<Contact> getMatchedList() {
		return mMatchedContactListForDialScreen;
	}

	/**
	 * Stores a copy of the given list. Later changes to the caller's list do not reach this
	 * screen, but the Contact objects themselves are shared.
	 */
	public void getMatchedList(ArrayList<Contact> list) {
		mMatchedContactListForDialScreen = new ArrayList<Contact>(
				list);

	}

	/**
	 * Sets up the call-log list: divider, swipe triggers, fling tracking, touch-to-hide-pad and
	 * the click handlers. The adapter is created here only when the call log has loaded and the
	 * start tab tag is not TABID_DIAL. Otherwise the refresh methods create it on demand through
	 * initializeCallLogListAdapter.
	 */
	private void initCalllogInDialScreen() {

		mcallloglistindialscreenListView = (DraggableListView) mView
				.findViewById(R.id.callloglistindialscreen);
		// -1 in mListViewDividerColor means no configured color, so a fixed translucent gray is
		// used instead.
		if (RD_Configuration.mListViewDividerColor != -1) {
			mcallloglistindialscreenListView.setDivider(new ColorDrawable(
					RD_Configuration.mListViewDividerColor));
			mcallloglistindialscreenListView.setDividerHeight(1);
		} else {
			mcallloglistindialscreenListView.setDivider(new ColorDrawable(Color
					.parseColor("#A0888888")));
			mcallloglistindialscreenListView.setDividerHeight(1);
		}
		mcallloglistindialscreenListView.setSelector(android.R.color.transparent);

		/* if list not loaded successfully, we may not attach adapter */
		boolean get = CallHistoryManager.bCallLogLoadSuccessfullyAfterAppStart.get();
		
		if (!RocketDial.targetViewTAG.equals("TABID_DIAL") & get) {
			initializeCallLogListAdapter();
		}

		if (RD_Configuration.b_Config_checkbox_enable_left_right_drag_operation) {
			mcallloglistindialscreenListView
					.setOnTriggerListener(triggerListener_CallLog);
		}
		mcallloglistindialscreenListView.configure(Color.parseColor("#33b5e5"),
				Color.parseColor("#33b5e5"), 0xff000000,
				RocketDial.mResource.getString(R.string.slidebar_text_call),
				RocketDial.mResource.getString(R.string.slidebar_text_message));

		mcallloglistindialscreenListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change clears bAbleToTrigger on the list, which keeps a scroll
				// from ending as a swipe action.
				mcallloglistindialscreenListView.bAbleToTrigger = false;

				if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
					iscalllogflinging = true;
				} else {
					iscalllogflinging = false;
				}

			}

		});

		mcallloglistindialscreenListView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touching the log while the pad is showing switches to the TOOLBOX state
						// and blocks a swipe trigger for this gesture. Returning false lets the
						// list still handle the touch.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (dialpad.isShown()) {
								LogPrint.LogOut(TAG,
										"Start to hide dial pad ");
								mcallloglistindialscreenListView.bAbleToTrigger = false;

								bBottomBarState = STATE_TOOLBOX_SHOWN;
								ShowDialPadToolBoxOnState();
							}
						}
						return false;
					}
				});

		mcallloglistindialscreenListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int pos, long id) {
						// Position 0 is the header view that initializeCallLogListAdapter adds, so
						// it opens nothing. Other positions are shifted by the header count: with
						// one header, list position 3 becomes adapter item 2.
						if (pos == 0) {
							LogPrint.LogOut(TAG, "pos is HEADERVAIEW, pos = " + pos);
							return true;
						} else {
							pos -= mcallloglistindialscreenListView.getHeaderViewsCount();
						}

						final CallSMSHistoryItem logitem = (CallSMSHistoryItem) mCalllogAdapter.getItem(pos);

						// Opening the menu clears the row's new marker, and the notify call
						// redraws it.
						if (logitem.isnew > 0) {
							logitem.isnew = 0;
						}

						mCalllogAdapter.notifyDataSetChanged();

						return processlongClickonHistoryItem(logitem);
					}
				});

		mcallloglistindialscreenListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						try {
							if (pos == 0) {
								LogPrint.LogOut(TAG, "pos is HEADERVAIEW, pos = " + pos);
								return;
							} else {
								pos -= mcallloglistindialscreenListView.getHeaderViewsCount();
							}

							final CallSMSHistoryItem logitem = (CallSMSHistoryItem) mCalllogAdapter.getItem(pos);

							if (logitem.isnew > 0) {
								logitem.isnew = 0;
							}

							processSingleSelectOnCallHistory(logitem);

							mCalllogAdapter.notifyDataSetChanged();

						} catch (Exception e) {
							LogPrint.LogException(TAG, e);
						}
					}
				});

		ImageView img = (ImageView) mView.findViewById(R.id.dialscreen_placeholder_bottomview);

		if (img != null) {
			img.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the call-log adapter under mcallloglock. A zero-height header is added first, which
	 * is why the click handlers treat position 0 as the header. Section headers are on, grouping
	 * follows b_Config_checkbox_groupcalllogkey, and the row menu button routes back to
	 * processlongClickonHistoryItem.
	 */
	private void initializeCallLogListAdapter() {

		synchronized (mcallloglock) {
			try {

				boolean groupcalllog = RD_Configuration.b_Config_checkbox_groupcalllogkey;
				CallListFlingListener listener = new CallListFlingListener();

				mCallLogHeaderViewlayout = new LinearLayout(context);
				ImageView paddingview2 = new ImageView(context);
				paddingview2.setImageResource(android.R.color.transparent);
				// The header is 0 dp high (0.0F times density), so it takes no space but still
				// occupies list position 0.
				LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (0.0F * RocketDial.density));
				mCallLogHeaderViewlayout.addView(paddingview2, p2);
				mCallLogHeaderViewlayout.setVisibility(View.VISIBLE);
				mcallloglistindialscreenListView.addHeaderView(mCallLogHeaderViewlayout);
				mcallloglistindialscreenListView.bIsHeaderListView = true;

				boolean showsectionheader = true;
				mCalllogAdapter = new CallLogListAdapter(context,
						ContactData.getInstance(context).calllogrecords_for_display,
						showsectionheader, false, groupcalllog,
						!RD_Configuration.b_Config_ShowDialButton_ContactList, listener);

				mCalllogAdapter.setItemMenuClickListener(new CallHistoryMenuClickListener());
				mcallloglistindialscreenListView.setAdapter(mCalllogAdapter);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}

		}
	}

	/**
	 * Builds and shows the action menu for a call-log row. A null number or one equal to "-1",
	 * "-2" or "-3" gets only a remove entry, and the method returns false. Other numbers are
	 * looked up as contacts, and the menu differs for known and unknown numbers. It returns true
	 * after showing the menu, or when an exception is caught.
	 */
	protected boolean processlongClickonHistoryItem(final CallSMSHistoryItem logitem) {

		try {

			MenuCommand[] menucmds = null;
			if (logitem.phonenumber == null
					|| (logitem.phonenumber != null && logitem.phonenumber
							.equals("-2"))
					|| (logitem.phonenumber != null && logitem.phonenumber
							.equals("-1"))
					|| (logitem.phonenumber != null && logitem.phonenumber
							.equals("-3"))) {

				String[] actions = { RocketDial.mResource.getString(R.string.removefromcalllog) };

				MyMessageDialog calllogaction = new MyMessageDialog.Builder(
						context)
						.setTitle(RocketDial.mResource.getString(R.string.select_operation))
						.setItems(actions, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										switch (which) {
										case 0:
											try {

												// In grouped mode a row can stand for several calls.
												// When linkedidlist holds more than one id, the user
												// confirms with the count, and each id is removed
												// through one scratch item whose callid is
												// overwritten on each pass.
												if (RocketDial.dialerscreencallhistorygrouped
														&& logitem.linkedidlist != null
														&& logitem.linkedidlist.size() > 1) {
													if (logitem.linkedidlist != null) {
														MyMessageDialog.Builder builder = new MyMessageDialog.Builder(context);
														builder.setTitle(RocketDial.mResource
																.getString(R.string.deletegroupedcalllog));
														builder.setMessage(RocketDial.mResource
																.getString(R.string.deletegroupedcalllogmessage)
																+ " ( "
																+ logitem.linkedidlist.size()
																+ " )");
														builder.setPositiveButton(
																		RocketDial.mResource
																				.getString(R.string.okbutton),
																		new DialogInterface.OnClickListener() {
																			@Override
																			public void onClick(DialogInterface dialog, int which) {

																				CallSMSHistoryItem logitem2 = new CallSMSHistoryItem();
																				for (int i = 0; i < logitem.linkedidlist.size(); i++) {
																					logitem2.callid = logitem.linkedidlist.get(i);
																					RocketDial.contactdata.DB_CallHistory_removeFromCallLog(context,logitem2,false,false);
																				}
																			}
																		});
														builder.setNegativeButton(
																		RocketDial.mResource
																				.getString(R.string.cancel_action),
																		new DialogInterface.OnClickListener() {
																			@Override
																			public void onClick(DialogInterface dialog, int which) {
																			}
																		});
														builder.create().show();
													}
												} else {
													RocketDial.contactdata.DB_CallHistory_removeFromCallLog(context,logitem, false, false);
												}
											} catch (Exception e) {
												LogPrint.LogException(TAG, e);
											}
											break;
										}
									}
								}).create();
				calllogaction.show();

				return false;
			} else {

				Contact temp = null;

				boolean mIsKnownContact = false;
				String contactname = logitem.cachedname;
				String phonenumber = logitem.phonenumber;

				// Resolves the number to a contact. A non-null field marks the number as known,
				// and the contact is then loaded by its id.
				ContactField item_onNumber = ContactData.getInstance(context).DB_Contact_getContactIDBasedOnPhoneNumber(context, phonenumber, 2);
				if (item_onNumber != null) {
					mIsKnownContact = true;
					temp = ContactData.getInstance(context).Internal_getContactonContactID(context,item_onNumber.contactid);
				}

				if (logitem != null) {

					if (!mIsKnownContact) {
						// Unknown number: 14 labels paired with command ids 0 to 13. The IP and
						// SIP labels show the prefix, suffix and number only when the configured
						// values differ from "119", "120" and "@sipprovider.com". The click
						// handler below uses cases 0 to 13 in the same order as these labels.
						String[] actions = {
								RocketDial.mResource.getString(R.string.call) + " " + phonenumber,
								RD_Configuration.m_Config_editbox_ipcall1key.equals("119") ? RocketDial.mResource.getString(R.string.ipcall1)
												: RocketDial.mResource.getString(R.string.ipcall1) + " (" + RD_Configuration.m_Config_editbox_ipcall1key + " " + phonenumber + ")",
								RD_Configuration.m_Config_editbox_sipkey.equals("@sipprovider.com") ? RocketDial.mResource.getString(R.string.sip_call)
												: RocketDial.mResource.getString(R.string.sip_call) + " (" + phonenumber + RD_Configuration.m_Config_editbox_sipkey+ ")",
								RocketDial.mResource.getString(R.string.edit_and_call),
								RocketDial.mResource.getString(R.string.sendtextmessage),
								RocketDial.mResource.getString(R.string.sendquicktextmessage),
								RocketDial.mResource.getString(R.string.addtocontacts),
								RocketDial.mResource.getString(R.string.addtoexistingcontact),
								RocketDial.mResource.getString(R.string.viewcallhisotry),
								RocketDial.mResource.getString(R.string.removefromcalllog),
								RocketDial.mResource.getString(R.string.addtoevents),
								RocketDial.mResource.getString(R.string.addtoblacklist),
								RocketDial.mResource.getString(R.string.copy),
								
								RD_Configuration.m_Config_editbox_ipcall2key.equals("120") ? RocketDial.mResource.getString(R.string.ipcall2) 
												: RocketDial.mResource.getString(R.string.ipcall2) + " (" + RD_Configuration.m_Config_editbox_ipcall2key+ " " + phonenumber + ")"
								
								
						};

						int mode = 0;
						menucmds = MenuCommandManager.getCommand(context, actions,mode,new int[] {
										0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13
								});

						ManageMenuCommands.mCurrentMode = mode;

					} else {

						// A null contact name would show "null" here, so the next check replaces
						// the label with the phone number in that case.
						String callLabel = RocketDial.mResource
								.getString(R.string.call)
								+ " "
								+ contactname;

						if (contactname != null) {
							callLabel = RocketDial.mResource
									.getString(R.string.call) + " " + contactname;
						} else if (contactname == null && phonenumber != null) {
							callLabel = RocketDial.mResource
									.getString(R.string.call) + " " + phonenumber;
						}

						// Known contact: 19 labels paired with command ids 14 to 32, handled below
						// as cases 0 to 18 in this order.
						String[] actions = {
								callLabel,
								RD_Configuration.m_Config_editbox_ipcall1key.equals("119") ? RocketDial.mResource.getString(R.string.ipcall1)
												: RocketDial.mResource.getString(R.string.ipcall1) + " (" + RD_Configuration.m_Config_editbox_ipcall1key + " " + phonenumber + ")",
								RD_Configuration.m_Config_editbox_sipkey.equals("@sipprovider.com") ? RocketDial.mResource.getString(R.string.sip_call) 
										: RocketDial.mResource.getString(R.string.sip_call) + " (" + phonenumber + RD_Configuration.m_Config_editbox_sipkey+ ")",
								RocketDial.mResource.getString(R.string.edit_and_call),
								RocketDial.mResource.getString(R.string.sendtextmessage),
								RocketDial.mResource.getString(R.string.sendquicktextmessage),
								RocketDial.mResource.getString(R.string.viewcallhisotry),
								RocketDial.mResource.getString(R.string.removefromcalllog),
								RocketDial.mResource.getString(R.string.addtoevents),
								RocketDial.mResource.getString(R.string.viewcontact),
								RocketDial.mResource.getString(R.string.editcontact),
								RocketDial.mResource.getString(R.string.addcontacttogroup),
								RocketDial.mResource.getString(R.string.sendcontact),
								RocketDial.mResource.getString(R.string.emailtocontact),
								RocketDial.mResource.getString(R.string.addcontacttospeeddial),
								RocketDial.mResource.getString(R.string.addtoblacklist),
								RocketDial.mResource.getString(R.string.addtoexistingcontact),
								RocketDial.mResource.getString(R.string.copy),
								
								RD_Configuration.m_Config_editbox_ipcall2key.equals("120") ? RocketDial.mResource.getString(R.string.ipcall2)
										: RocketDial.mResource.getString(R.string.ipcall2) + " (" + RD_Configuration.m_Config_editbox_ipcall2key + " " + phonenumber + ")"
								
								};

						int mode = 1;
						menucmds = MenuCommandManager.getCommand(context, actions,mode,
								new int[] { 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
										24, 25, 26, 27, 28, 29, 30, 31, 32
								});

						ManageMenuCommands.mCurrentMode = mode;

					}

				}

				final boolean isknowncontact = mIsKnownContact;
				final Contact contact = temp;
				String diallogtitle = RocketDial.mResource.getString(R.string.calllog);
				if (contactname != null) {
					diallogtitle = contactname;
				} else if (phonenumber != null) {
					diallogtitle = phonenumber;
				}

				// The mode and the command list are kept in static fields on ManageMenuCommands,
				// so the configure button's activity sees the menu that was just built.
				ManageMenuCommands.mCmdMenuList = new ArrayList<MenuCommand>();
				for (int i = 0; i < menucmds.length; i++) {
					ManageMenuCommands.mCmdMenuList.add(menucmds[i]);
				}

				MyMessageDialog calllogaction = new MyMessageDialog.Builder(
						context).setTitle(diallogtitle).setConfigureButtonListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The configure button opens the menu editor only if
										// LicenseManager check kind 9 passes; otherwise it shows
										// the upgrade dialog.
										if (LicenseManager.check(context, 9)) {
											Intent intent = new Intent(context, ManageMenuCommands.class);
											context.startActivity(intent);
											LicenseManager.showUsedCountToast(context, RocketDial.mResource, 9);
										} else {
											LicenseManager.showUpgradeRequiredDialog(context);
										}
									}
								})
						.setExtendedCommandItems(menucmds,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {

											if (!isknowncontact) {

												switch (which) {
												case 0:
													Common.util_hideCallConfirmWindow(context);
													Common.action_onPhoneNumber(context, phonenumber, 7, "",-1);
													break;
												case 1:
													Common.util_hideCallConfirmWindow(context);
													Common.action_onPhoneNumber(context, phonenumber, 7, RD_Configuration.m_Config_editbox_ipcall1key,-1);
													break;
												case 2:
													Common.util_hideCallConfirmWindow(context);
													Common.action_onPhoneNumber(context, phonenumber, 35, RD_Configuration.m_Config_editbox_sipkey,-1);
													break;
												case 3:
													Common.OP_askforeditphonenumberForCall(context, phonenumber);
													break;
												case 4:
													Common.action_onPhoneNumber(context, phonenumber, 5, "",-1);
													break;
												case 5:
													mquickSMSDialog = new QuickSMSDialog(context, phonenumber, null);
													mquickSMSDialog.setCanceledOnTouchOutside(true);
													mquickSMSDialog.show();
													break;
												case 6:
													Common.OP_addNewContact(context, phonenumber);
													break;
												case 7:
													// "Add to existing contact" needs the contacts
													// screen. The number and a pick command are placed
													// in RocketDial's static fields before switching
													// tabs, so the contacts tab can act on them.
													if (RD_Configuration.b_Config_show_contacts_screen) {
														RocketDial.phonenumbertoAdd = phonenumber;
														RocketDial.curCommand = "COMMAND_PICK_CONTACT_FOR_ADDING_PHONENUMBER";
														RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
														RocketDial.self.mContactScreenAdapter.Prepare_showContactsTab();
													} else {
														Toast.makeText(
																		context,
																		RocketDial.mResource
																				.getString(R.string.required_contactscreen_not_available),
																		Toast.LENGTH_SHORT)
																.show();
													}
													break;
												case 8:
													// A number in the null, "-1", "-2" or "-3" set opens
													// no detail screen.
													if (logitem.phonenumber == null
															|| (logitem.phonenumber != null && logitem.phonenumber.equals("-2"))
															|| (logitem.phonenumber != null && logitem.phonenumber.equals("-1"))
															|| (logitem.phonenumber != null && logitem.phonenumber.equals("-3"))) {
													} else {
														StartCallDetailScreen(logitem,false);
													}
													break;
												case 9:
													if (logitem.phonenumber == null
															|| (logitem.phonenumber != null && logitem.phonenumber.equals("-2"))
															|| (logitem.phonenumber != null && logitem.phonenumber.equals("-1"))
															|| (logitem.phonenumber != null && logitem.phonenumber.equals("-3"))) {
														RocketDial.contactdata.DB_CallHistory_removeFromCallLog(context,logitem, false, false);
													} else {
														if (RocketDial.dialerscreencallhistorygrouped
																&& logitem.linkedidlist != null
																&& logitem.linkedidlist.size() > 1) {
															if (logitem.linkedidlist != null) {
																MyMessageDialog.Builder builder = new MyMessageDialog.Builder(context);
																builder.setTitle(RocketDial.mResource.getString(R.string.deletegroupedcalllog));
																builder.setMessage(RocketDial.mResource.getString(R.string.deletegroupedcalllogmessage) 
																		+ " ( "	+ logitem.linkedidlist.size() + " )");
																builder.setPositiveButton(
																				RocketDial.mResource.getString(R.string.okbutton),
																				new DialogInterface.OnClickListener() {
																					@Override
																					public void onClick(DialogInterface dialog,	int which) {

																						CallSMSHistoryItem logitem2 = new CallSMSHistoryItem();
																						for (int i = 0; i < logitem.linkedidlist.size(); i++) {
																							logitem2.callid = logitem.linkedidlist.get(i);
																							// Unlike the removal-only menu above, the
																							// known-contact flag is passed as the last argument
																							// when deleting.
																							RocketDial.contactdata.DB_CallHistory_removeFromCallLog(context,logitem2,false,isknowncontact);
																						}
																					}
																				});
																builder.setNegativeButton(
																				RocketDial.mResource.getString(R.string.cancel_action),
																				new DialogInterface.OnClickListener() {
																					@Override
																					public void onClick(DialogInterface dialog,	int which) {
																					}
																				});
																builder.create().show();
															}
														} else {
															RocketDial.contactdata.DB_CallHistory_removeFromCallLog(context,logitem, false, isknowncontact);
														}
													}

													break;
												case 10:
													if (contactname != null) {
														Common.OP_addtoEvent(	context,((RocketDial) context).mSkinResource
																					.getString(R.string.call) + " " + contactname + "   "+ phonenumber, 0);
													} else {
														Common.OP_addtoEvent(	context,((RocketDial) context).mSkinResource
																					.getString(R.string.call) + " " + phonenumber, 0);
													}
													break;

												case 11:
													Common.OP_addNumbertoBlackList(context, logitem.cachedname, logitem.phonenumber);
													break;
													
												case 12:
													ClipboardManager clipboard = (ClipboardManager) context
															.getSystemService(Context.CLIPBOARD_SERVICE);
													clipboard.setText(phonenumber);
													Toast.makeText(context,
																	RocketDial.mResource
																			.getString(R.string.copysuccessfully),
																	Toast.LENGTH_SHORT)
															.show();
													
													break;
													
												case 13:
													Common.util_hideCallConfirmWindow(context);
													Common.action_onPhoneNumber(context,
															phonenumber,
															7, RD_Configuration.m_Config_editbox_ipcall2key,-1);
													break;

												}
											} else {

												switch (which) {
												case 0:
													Common.util_hideCallConfirmWindow(context);
													Common.action_onPhoneNumber(context, phonenumber,7, "",-1);
													break;
													
												case 1:
													Common.util_hideCallConfirmWindow(context);
													Common.action_onPhoneNumber(context,phonenumber,7,
															RD_Configuration.m_Config_editbox_ipcall1key,-1);
													break;
													
												case 2:
													Common.util_hideCallConfirmWindow(context);
													Common.action_onPhoneNumber(context,
															phonenumber,
															35, RD_Configuration.m_Config_editbox_sipkey,-1);
													break;
													
												case 3:
													Common.OP_askforeditphonenumberForCall(	context, phonenumber);
													break;
													
												case 4:
													Common.action_onPhoneNumber(context,
															phonenumber,
															5, "",-1);
													break;
													
												case 5:
													// contact is assumed non-null in the known branch,
													// since its display name is passed unchecked.
													mquickSMSDialog = new QuickSMSDialog(
															context,
															phonenumber,
															contact.displayname);
													mquickSMSDialog
															.setCanceledOnTouchOutside(true);
													mquickSMSDialog.show();
													break;
													
												case 6:
													Common.action_onContact(context, contact, 39,"");
													final Contact contact2 = contact;
													// After opening the contact with action code 39, the
													// contact's search history entry is updated on the
													// DB handler thread, off the UI thread.
													RocketDial.handler_DB.post(new Runnable() {
														@Override
														public void run() {
															LogPrint.LogOut(TAG,"Start ti increment on Search History");
															SearchHistoryManager.touchHistory(	context,SearchHistoryManager.getInstance().getCurrentSearchHistorylist(),
																			contact2.contactid, -1);
														}
													});
													break;
													
												case 7:
													if (RocketDial.dialerscreencallhistorygrouped
															&& logitem.linkedidlist != null
															&& logitem.linkedidlist.size() > 1) {
														if (logitem.linkedidlist != null) {
															MyMessageDialog.Builder builder = new MyMessageDialog.Builder(context);
															builder.setTitle(RocketDial.mResource.getString(R.string.deletegroupedcalllog));
															builder.setMessage(RocketDial.mResource.getString(R.string.deletegroupedcalllogmessage)
																									+ " ( " + logitem.linkedidlist.size() + " )");
															builder.setPositiveButton(	RocketDial.mResource.getString(R.string.okbutton),
																			new DialogInterface.OnClickListener() {
																				@Override
																				public void onClick(DialogInterface dialog, int which) {

																					CallSMSHistoryItem logitem2 = new CallSMSHistoryItem();
																					for (int i = 0; i < logitem.linkedidlist.size(); i++) {
																						logitem2.callid = logitem.linkedidlist.get(i);
																						RocketDial.contactdata.DB_CallHistory_removeFromCallLog(context,logitem2,false,isknowncontact);
																					}
																				}
																			});
															builder.setNegativeButton(
																			RocketDial.mResource.getString(R.string.cancel_action),
																			new DialogInterface.OnClickListener() {
																				@Override
																				public void onClick(DialogInterface dialog, int which) {
																				}
																			});
															builder.create().show();
														}
													} else {
														RocketDial.contactdata.DB_CallHistory_removeFromCallLog(context,logitem, false,	isknowncontact);
													}
													break;
													
												case 8:
													try {
														// Event text is the contact name, then the first
														// company entry and then the number, each separated
														// by a space and each only if present.
														StringBuffer shown = new StringBuffer();
														if (contact != null
																&& contact.displayname != null) {
															shown.append(	contact.displayname);
														}
														if (contact != null
																&& contact.companyinfolist != null
																&& contact.companyinfolist.size() > 0) {
															shown.append(" ");
															shown.append(	contact.companyinfolist.get(0).data1);
														}
														if (phonenumber != null) {
															shown.append(" ");
															shown.append(	phonenumber);
														}
														Common.OP_addtoEvent(context,	shown.toString(),0);
													} catch (Exception e) {
														LogPrint.LogException(TAG, e);
													}
													break;
													
												case 9:

													if (contact != null) {
														Common.OP_viewcontact(	context,contact);
													} else {
														Toast.makeText(	context,RocketDial.mResource
																		.getString(R.string.message_contact_notactive),
																		Toast.LENGTH_SHORT)
																		.show();
													}

													// Viewing the contact also forces a call history
													// refresh and drops this number from
													// phone_contact_map. The next display looks the name
													// up again, so edits made in the contact show up.
													RocketDial.bForceTorefreshCallHistory.set(true);
													ContactData.getInstance(context).phone_contact_map.remove(phonenumber);
													
													break;
													
												case 10:
													if (contact != null) {
														Common.OP_Contact_editcontact(	context,contact);
													} else {
														Toast.makeText(	context,RocketDial.mResource
																		.getString(R.string.message_contact_notactive),
																		Toast.LENGTH_SHORT).show();
													}
													ContactData.getInstance(context).phone_contact_map.remove(phonenumber);
													break;
													
												case 11:
													if (contact != null) {
														Common.OP_Group_addOneContact(context,contact);
													} else {
														Toast.makeText(	context,RocketDial.mResource.getString(R.string.message_contact_notactive),
																		Toast.LENGTH_SHORT).show();
													}
													break;
													
												case 12:
													if (contact != null) {
														Common.OP_shareContactInfo(	context, contact);
													} else {
														Toast.makeText(	context,RocketDial.mResource.getString(R.string.message_contact_notactive),
																		Toast.LENGTH_SHORT)
																		.show();
													}
													break;
													
												case 13:

													ArrayList<Contact> userlist = new ArrayList<Contact>();
													userlist.add(contact);
													// Collects the contact's emails. An empty or null
													// result shows a toast instead of opening the email
													// helper.
													ArrayList<ContactField> list = RocketDial.contactdata.Wrapper_util_getEmailByContactsList(context, userlist);
													if (list == null || list.size() == 0) {
														Toast.makeText(	context,RocketDial.mResource.getString(R.string.emailnotexist), Toast.LENGTH_SHORT).show();
													} else {
														Common.OP_send_email_to_contacts(context, list);
													}

													break;
													
												case 14:
													Common.OP_addContactToSpeedDial(context, contact,RocketDial.mResource);
													break;
													
												case 15:
													try {
														if (contact != null
																&& contact.phonenumberlist != null
																&& contact.phonenumberlist.size() != 0) {
															ArrayList<BlackListItem> listtoreject = new ArrayList<BlackListItem>();

															// Every number of the contact goes into the
															// blacklist, each entry tagged with the contact's
															// display name. A contact with no numbers gets the
															// failure toast.
															for (int i = 0; i < contact.phonenumberlist.size(); i++) {
																BlackListItem reject = new BlackListItem();
																reject.name = contact.displayname;
																reject.number = contact.phonenumberlist.get(i).data1;
																listtoreject.add(reject);
															}

															Common.OP_addContactstoBlackList(context,listtoreject);
														} else {
															LogPrint.LogOut(TAG,	"No Phone Number can be rejected within this contact");
															Toast.makeText(	context,RocketDial.mResource.getString(R.string.addtorejectlistfailed),
																		Toast.LENGTH_SHORT).show();
														}
													} catch (Exception e) {
														Toast.makeText(	context,RocketDial.mResource.getString(R.string.addtorejectlistfailed),
																		Toast.LENGTH_SHORT).show();
														LogPrint.LogException(TAG, e);
													}
													break;
													
												case 16:
													RocketDial.phonenumbertoAdd = phonenumber;
													RocketDial.curCommand = "COMMAND_PICK_CONTACT_FOR_ADDING_PHONENUMBER";
													RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
													RocketDial.self.mContactScreenAdapter.Prepare_showContactsTab();
													break;
													
												case 17:
													ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
													clipboard.setText(phonenumber);
													Toast.makeText(context,
																	RocketDial.mResource.getString(R.string.copysuccessfully),
																	Toast.LENGTH_SHORT).show();
													break;
													
												case 18:
													Common.action_onPhoneNumber(context,
															phonenumber,
															7, RD_Configuration.m_Config_editbox_ipcall2key,-1);
													break;

												}
											}
										} catch (Exception e) {
											LogPrint.LogException(TAG, e);
										}
									}
								}).create();
				calllogaction.show();
				
				return true;
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

		return true;

	}

	/**
	 * Long-press menu for a call-history row shown in the search list. A number in the null, "-1",
	 * "-2" or "-3" set shows nothing and returns false. Modes 6 and 7 select their own command
	 * ids, and neither menu has the remove or copy entries. Call-type actions clear the typed
	 * digits 4000 ms later.
	 */
	private boolean processLongClickOnCallhistory_Search(final CallSMSHistoryItem logitem) {

		try {
			MenuCommand[] menucmds = null;
			if (logitem.phonenumber == null
					|| (logitem.phonenumber != null && logitem.phonenumber
							.equals("-2"))
					|| (logitem.phonenumber != null && logitem.phonenumber
							.equals("-1"))
					|| (logitem.phonenumber != null && logitem.phonenumber
							.equals("-3"))) {

			} else {

				Contact temp = null;

				boolean mIsKnownContact = false;
				String contactname = logitem.cachedname;
				String phonenumber = logitem.phonenumber;

				ContactField item_onNumber = ContactData.getInstance(context).DB_Contact_getContactIDBasedOnPhoneNumber(context, phonenumber, 2);
				if (item_onNumber != null) {
					mIsKnownContact = true;
					temp = ContactData.getInstance(context).Internal_getContactonContactID(context,item_onNumber.contactid);
				}

				if (logitem != null) {

					if (!mIsKnownContact) {
						// Unknown number: 12 labels with command ids 33 to 44, handled as cases 0
						// to 11 in this order.
						String[] actions = {
								RocketDial.mResource.getString(R.string.call) + " " + phonenumber,
								RD_Configuration.m_Config_editbox_ipcall1key.equals("119") ? RocketDial.mResource.getString(R.string.ipcall1)
												: RocketDial.mResource.getString(R.string.ipcall1) + " (" + RD_Configuration.m_Config_editbox_ipcall1key + " " + phonenumber + ")",
								RD_Configuration.m_Config_editbox_sipkey.equals("@sipprovider.com") ? RocketDial.mResource.getString(R.string.sip_call)
												: RocketDial.mResource.getString(R.string.sip_call) + " (" + phonenumber + RD_Configuration.m_Config_editbox_sipkey + ")",
								RocketDial.mResource.getString(R.string.edit_and_call),
								RocketDial.mResource.getString(R.string.sendtextmessage),
								RocketDial.mResource.getString(R.string.sendquicktextmessage),
								RocketDial.mResource.getString(R.string.addtocontacts),
								RocketDial.mResource.getString(R.string.addtoexistingcontact),
								RocketDial.mResource.getString(R.string.viewcallhisotry),
								RocketDial.mResource.getString(R.string.addtoevents),
								RocketDial.mResource.getString(R.string.addtoblacklist),
								RD_Configuration.m_Config_editbox_ipcall2key.equals("120") ? RocketDial.mResource.getString(R.string.ipcall2) : RocketDial.mResource.getString(R.string.ipcall2) + " (" + RD_Configuration.m_Config_editbox_ipcall2key + " " + phonenumber + ")"
						};

						int mode = 6;
						menucmds = MenuCommandManager.getCommand(context, actions,mode, new int[] {
								33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44 });

						ManageMenuCommands.mCurrentMode = mode;

					} else {

						String callLabel = RocketDial.mResource.getString(R.string.call) + " " + contactname;

						if (contactname != null) {
							callLabel = RocketDial.mResource.getString(R.string.call) + " " + contactname;
						} else if (contactname == null && phonenumber != null) {
							callLabel = RocketDial.mResource.getString(R.string.call) + " " + phonenumber;
						}

						// Known contact: 17 labels with command ids 45 to 61, handled as cases 0
						// to 16 in this order.
						String[] actions = {
								callLabel,
								RD_Configuration.m_Config_editbox_ipcall1key.equals("119") ? RocketDial.mResource.getString(R.string.ipcall1)
										: RocketDial.mResource.getString(R.string.ipcall1)
												+ " (" + RD_Configuration.m_Config_editbox_ipcall1key + " " + phonenumber + ")",
								RD_Configuration.m_Config_editbox_sipkey.equals("@sipprovider.com") ? RocketDial.mResource.getString(R.string.sip_call)
										: RocketDial.mResource.getString(R.string.sip_call) + " (" + phonenumber + RD_Configuration.m_Config_editbox_sipkey + ")",
								RocketDial.mResource.getString(R.string.edit_and_call),
								RocketDial.mResource.getString(R.string.sendtextmessage),
								RocketDial.mResource.getString(R.string.sendquicktextmessage),
								RocketDial.mResource.getString(R.string.viewcallhisotry),
								RocketDial.mResource.getString(R.string.addtoevents),
								RocketDial.mResource.getString(R.string.viewcontact),
								RocketDial.mResource.getString(R.string.editcontact),
								RocketDial.mResource.getString(R.string.addcontacttogroup),
								RocketDial.mResource.getString(R.string.sendcontact),
								RocketDial.mResource.getString(R.string.emailtocontact),
								RocketDial.mResource.getString(R.string.addcontacttospeeddial),
								RocketDial.mResource.getString(R.string.addtoblacklist),
								RocketDial.mResource.getString(R.string.addtoexistingcontact),
								RD_Configuration.m_Config_editbox_ipcall2key.equals("120") ? RocketDial.mResource.getString(R.string.ipcall2)
										: RocketDial.mResource.getString(R.string.ipcall2) + " (" + RD_Configuration.m_Config_editbox_ipcall2key + " " + phonenumber + ")"
								};

						int mode = 7;
						menucmds = MenuCommandManager.getCommand(context, actions,mode, new int[] {
								45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61
								});

						ManageMenuCommands.mCurrentMode = mode;

					}

				}

				final boolean isknowncontact = mIsKnownContact;
				final Contact contact = temp;
				String diallogtitle = RocketDial.mResource.getString(R.string.calllog);
				if (contactname != null) {
					diallogtitle = contactname;
				} else if (phonenumber != null) {
					diallogtitle = phonenumber;
				}

				ManageMenuCommands.mCmdMenuList = new ArrayList<MenuCommand>();
				for (int i = 0; i < menucmds.length; i++) {
					ManageMenuCommands.mCmdMenuList.add(menucmds[i]);
				}

				MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
						context);
				MyMessageDialog dialog = calllogaction
						.setTitle(diallogtitle)
						.setConfigureButtonListener(
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										if (LicenseManager
												.check(context,
														9)) {
											Intent intent = new Intent(
													context,
													ManageMenuCommands.class);
											context.startActivity(intent);
											// Unlike the call-log menu, the used-count toast here
											// appears only while no license is bought.
											if (!LicenseManager
													.isLicenseBought()) {
												LicenseManager
														.showUsedCountToast(
																context,
																RocketDial.mResource,
																9);
											}
										} else {
											LicenseManager
													.showUpgradeRequiredDialog(context);
										}

									}
								})
						.setExtendedCommandItems(menucmds,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											if (!isknowncontact) {

												switch (which) {
												case 0: {
													Common.action_onPhoneNumber(context, phonenumber,	7, "",-1);
													// Clears the digits typed into the dial pad 4000 ms
													// after the call starts, so the search list can
													// return to the call log. The pad is checked for
													// null when the delay ends.
													new Handler().postDelayed(new Runnable() {
																					@Override
																					public void run() {
																						if (dialpad != null) {
																							dialpad	.clearUserClickNumber();
																						}
																					}
																				}, 4000);
												}
													break;
													
												case 1: {
													Common.action_onPhoneNumber(context,phonenumber,7,
															RD_Configuration.m_Config_editbox_ipcall1key,-1);
													new Handler().postDelayed(new Runnable() {
																					@Override
																					public void run() {
																						if (dialpad != null) {
																							dialpad.clearUserClickNumber();
																						}
																					}
																				}, 4000);
												}
													break;
													
												case 2: {
													Common.action_onPhoneNumber(	context,phonenumber, 35,
															RD_Configuration.m_Config_editbox_sipkey,-1);
													new Handler().postDelayed(new Runnable() {
																					@Override
																					public void run() {
																						if (dialpad != null) {
																							dialpad	.clearUserClickNumber();
																						}
																					}
																				}, 4000);
												}

													break;
												case 3: {
													Common.OP_askforeditphonenumberForCall(	context, phonenumber);
												}
													
													break;

												case 4: {
													Common.action_onPhoneNumber(	context,phonenumber,5, "",-1);
												}
													break;

												case 5: {
													mquickSMSDialog = new QuickSMSDialog(
															context,
															phonenumber,
															null);
													mquickSMSDialog
															.setCanceledOnTouchOutside(true);
													mquickSMSDialog.show();
												}
													break;

												case 6: {
													Common.OP_addNewContact(context, phonenumber);
												}
													break;

												case 7: {
													RocketDial.phonenumbertoAdd = phonenumber;
													RocketDial.curCommand = "COMMAND_PICK_CONTACT_FOR_ADDING_PHONENUMBER";
													RocketDial.self.mTabHostManager
															.switchTabByTAG("TABID_CONTACTS");
													RocketDial.self.mContactScreenAdapter
															.Prepare_showContactsTab();
												}
													break;

												case 8: {
													if (logitem.phonenumber == null
															|| (logitem.phonenumber != null && logitem.phonenumber
																	.equals("-2"))
															|| (logitem.phonenumber != null && logitem.phonenumber
																	.equals("-1"))
															|| (logitem.phonenumber != null && logitem.phonenumber
																	.equals("-3"))) {
													} else {
														StartCallDetailScreen(logitem,	false);
													}
												}
													break;

												case 9: {
													if (contactname != null) {
														Common.OP_addtoEvent(	context,((RocketDial) context).mSkinResource
																					.getString(R.string.call) + " " + contactname + "   " + phonenumber,0);
													} else {
														Common.OP_addtoEvent(	context,((RocketDial) context).mSkinResource
																					.getString(R.string.call) + " " + phonenumber,0);
													}
												}
													break;

												case 10: {
													// Blacklists the single number with the cached name,
													// whereas the known-contact branch blacklists all of
													// the contact's numbers.
													Common.OP_addNumbertoBlackList(context,contactname, phonenumber);
												}
													break;

												case 11: {
													Common.action_onPhoneNumber(context,	phonenumber, 7,
															RD_Configuration.m_Config_editbox_ipcall2key,	-1);
													new Handler().postDelayed(new Runnable() {
																					@Override
																					public void run() {
																						if (dialpad != null) {
																							dialpad	.clearUserClickNumber();
																						}
																					}
																				}, 4000);
												}
													break;
												}
											} else {

												switch (which) {

												case 0: {

													Common.action_onPhoneNumber(context,	phonenumber, 7, "",-1);
													new Handler().postDelayed(new Runnable() {
																					@Override
																					public void run() {
																						if (dialpad != null) {
																							dialpad	.clearUserClickNumber();
																						}
																					}
																				}, 4000);
												}
													break;
													
												case 1: {
													Common.action_onPhoneNumber(context,phonenumber,7,	RD_Configuration.m_Config_editbox_ipcall1key,-1);
													new Handler().postDelayed(new Runnable() {
																					@Override
																					public void run() {
																						if (dialpad != null) {
																							dialpad.clearUserClickNumber();
																						}
																					}
																				}, 4000);
												}
													break;
													
												case 2: {
													Common.action_onPhoneNumber(context,phonenumber,35,RD_Configuration.m_Config_editbox_sipkey,-1);
													new Handler().postDelayed(new Runnable() {
																					@Override
																					public void run() {
																						if (dialpad != null) {
																							dialpad	.clearUserClickNumber();
																						}
																					}
																				}, 4000);
												}

													break;
													
												// In this menu, edit-and-call for a known contact
												// also clears the typed digits after 4000 ms; the
												// unknown branch's case 3 does not.
												case 3: {
													Common.OP_askforeditphonenumberForCall(	context, phonenumber);
													new Handler().postDelayed(new Runnable() {
																					@Override
																					public void run() {
																						if (dialpad != null) {
																							dialpad	.clearUserClickNumber();
																						}
																					}
																				}, 4000);
												}
													break;
													
												case 4: {
													Common.action_onPhoneNumber(	context, phonenumber, 5,"",-1);
												}
													break;
													
												case 5: {
													mquickSMSDialog = new QuickSMSDialog(	context, phonenumber, contact.displayname);
													mquickSMSDialog	.setCanceledOnTouchOutside(true);
													mquickSMSDialog.show();
												}
													break;

												case 6: {
													if (logitem.phonenumber == null
															|| (logitem.phonenumber != null && logitem.phonenumber.equals("-2"))
															|| (logitem.phonenumber != null && logitem.phonenumber.equals("-3"))
															|| (logitem.phonenumber != null && logitem.phonenumber.equals("-1"))) {
													} else {
														StartCallDetailScreen(logitem,false);
													}
												}
													break;
													
												case 7: {
													try {
														StringBuffer shown = new StringBuffer();
														if (contact != null
																&& contact.displayname != null) {
															shown.append(contact.displayname);
														}
														if (contact != null
																&& contact.companyinfolist != null
																&& contact.companyinfolist.size() > 0) {
															shown.append(" ");
															shown.append(contact.companyinfolist.get(0).data1);
														}
														if (phonenumber != null) {
															shown.append(" ");
															shown.append(phonenumber);
														}
														Common.OP_addtoEvent(context,	shown.toString(), 0);
													} catch (Exception e) {
														LogPrint.LogException(TAG, e);
													}
												}

													break;

												case 8: {
													if (contact != null) {
														Common.OP_viewcontact(context,contact);
													} else {
														Toast.makeText(	context,RocketDial.mResource
																		.getString(R.string.message_contact_notactive),
																		Toast.LENGTH_SHORT).show();
													}

													// Same as the call-log menu: forces a call history
													// refresh and drops the cached number-to-contact
													// entry.
													RocketDial.bForceTorefreshCallHistory.set(true);
													ContactData.getInstance(context).phone_contact_map.remove(phonenumber);
												}

													break;

												case 9: {

													if (contact != null) {
														Common.OP_Contact_editcontact(context,contact);
													} else {
														Toast.makeText(	context,RocketDial.mResource
																		.getString(R.string.message_contact_notactive),
																		Toast.LENGTH_SHORT).show();
													}

													ContactData.getInstance(context).phone_contact_map.remove(phonenumber);

												}
													break;

												case 10: {
													if (contact != null) {
														Common.OP_Group_addOneContact(	context, contact);
													} else {
														Toast.makeText(	context, RocketDial.mResource
																						.getString(R.string.message_contact_notactive),
																		Toast.LENGTH_SHORT).show();
													}

												}
													break;

												case 11: {
													if (contact != null) {
														Common.OP_shareContactInfo(context,contact);
													} else {
														Toast.makeText(	context,RocketDial.mResource
																		.getString(R.string.message_contact_notactive),
																		Toast.LENGTH_SHORT).show();
													}
												}

													break;

												case 12: {

													ArrayList<Contact> userlist = new ArrayList<Contact>();
													userlist.add(contact);
													ArrayList<ContactField> list = RocketDial.contactdata.Wrapper_util_getEmailByContactsList(context, userlist);
													if (list == null	|| list.size() == 0) {
														Toast.makeText(	context,RocketDial.mResource
																		.getString(R.string.emailnotexist),
																		Toast.LENGTH_SHORT).show();
													} else {
														Common.OP_send_email_to_contacts(context, list);
													}
												}
													break;

												case 13: {
													Common.OP_addContactToSpeedDial(context, contact, RocketDial.mResource);
												}
													break;

												case 14: {
													try {
														if (contact != null	&& contact.phonenumberlist != null
																&& contact.phonenumberlist.size() != 0) {
															ArrayList<BlackListItem> listtoreject = new ArrayList<BlackListItem>();

															for (int i = 0; i < contact.phonenumberlist.size(); i++) {

																BlackListItem reject = new BlackListItem();
																reject.name = contact.displayname;
																reject.number = contact.phonenumberlist.get(i).data1;

																listtoreject.add(reject);
															}

															Common.OP_addContactstoBlackList(context,listtoreject);
														} else {
															LogPrint.LogOut(TAG,	"No Phone Number can be rejected within this contact");
															Toast.makeText(	context,RocketDial.mResource.getString(R.string.addtorejectlistfailed),
																		Toast.LENGTH_SHORT).show();
														}
													} catch (Exception e) {
														Toast.makeText(	context,RocketDial.mResource.getString(R.string.addtorejectlistfailed),
																		Toast.LENGTH_SHORT).show();
														LogPrint.LogException(TAG, e);
													}
												}
													break;

												case 15: {

													RocketDial.phonenumbertoAdd = phonenumber;
													RocketDial.curCommand = "COMMAND_PICK_CONTACT_FOR_ADDING_PHONENUMBER";
													RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
													RocketDial.self.mContactScreenAdapter.Prepare_showContactsTab();
												}
													break;

												case 16: {
													Common.action_onPhoneNumber(context, phonenumber, 7,	RD_Configuration.m_Config_editbox_ipcall2key,	-1);
													new Handler().postDelayed(new Runnable() {
																					@Override
																					public void run() {
																						if (dialpad != null) {
																							dialpad.clearUserClickNumber();
																						}
																					}
																				}, 4000);
												}
													break;
													
												}
											}
										} catch (Exception e) {
											LogPrint.LogException(TAG, e);
										}
									}
								}).create();
				// Unlike the call-log menu, this dialog closes when the user touches outside it.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return true;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return true;
		}
		// Reached only for the null, "-1", "-2" or "-3" numbers, so no menu was shown.
		return false;
	}

	/**
	 * Single tap on a call-history row, chosen by m_Config_callHistoryScreenSingleClickAction. 0
	 * opens a known contact with action code 39, and 2 does the same with code 9; either falls
	 * back to the detail screen for an unknown but valid number. 1 dials at once and clears the
	 * typed digits after 4000 ms. Other values do nothing.
	 */
	protected void processSingleSelectOnCallHistory(final CallSMSHistoryItem logitem) {
		try {
			if (logitem.isnew > 0) {
				logitem.isnew = 0;
			}

			switch (RD_Configuration.m_Config_callHistoryScreenSingleClickAction) {

			case 0: {
				String phonenumber = logitem.phonenumber;
				Contact temp = null;

				boolean mIsKnownContact = false;
				ContactField item_onNumber = ContactData.getInstance(context).DB_Contact_getContactIDBasedOnPhoneNumber(context, phonenumber, 2);
				if (item_onNumber != null) {
					mIsKnownContact = true;
					temp = ContactData.getInstance(context).Internal_getContactonContactID(context,item_onNumber.contactid);
				}

				if (mIsKnownContact) {

					Common.action_onContact(context, temp, 39, "");
					final Contact contact = temp;
					// The search history entry is updated on the DB handler thread, and only when
					// the contact loaded.
					RocketDial.handler_DB.post(new Runnable() {
						@Override
						public void run() {
							LogPrint.LogOut(TAG,"Start ti increment on Search History");
							if (contact != null) {
								SearchHistoryManager.touchHistory(context,SearchHistoryManager.getInstance().getCurrentSearchHistorylist(), contact.contactid,-1);
							}
						}
					});

				} else {

					if (logitem.phonenumber == null
							|| (logitem.phonenumber != null && logitem.phonenumber.equals("-2"))
							|| (logitem.phonenumber != null && logitem.phonenumber.equals("-3"))
							|| (logitem.phonenumber != null && logitem.phonenumber.equals("-1"))) {
					} else {
						StartCallDetailScreen(logitem,false);
					}
				}

				break;
			}

			case 1: {

				String cachedname = logitem.cachedname;
				String phonenumber = logitem.phonenumber;
				Common.OP_dialnumberdirectly(context, phonenumber, -1);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dialpad != null) {
							dialpad.clearUserClickNumber();
						}
					}
				}, 4000);

				break;
			}

			case 2: {
				String cachedname = logitem.cachedname;
				String phonenumber = logitem.phonenumber;
				Contact temp = null;

				boolean mIsKnownContact = false;
				ContactField item_onNumber = ContactData.getInstance(context).DB_Contact_getContactIDBasedOnPhoneNumber(context, phonenumber, 2);
				if (item_onNumber != null) {
					mIsKnownContact = true;
					temp = ContactData.getInstance(context).Internal_getContactonContactID(context,item_onNumber.contactid);
				}

				if (mIsKnownContact) {

					Common.action_onContact(context, temp, 9,"");
					final Contact contact = temp;
					RocketDial.handler_DB.post(new Runnable() {
						@Override
						public void run() {
							LogPrint.LogOut(TAG,"Start ti increment on Search History");
							if (contact != null) {
								SearchHistoryManager.touchHistory(context,SearchHistoryManager.getInstance().getCurrentSearchHistorylist(), contact.contactid,-1);
							}
							LogPrint.LogOut(TAG, "Start to refresh Search History");
						}
					});

				} else {

					if (logitem.phonenumber == null
							|| (logitem.phonenumber != null && logitem.phonenumber.equals("-2"))
							|| (logitem.phonenumber != null && logitem.phonenumber.equals("-3"))
							|| (logitem.phonenumber != null && logitem.phonenumber.equals("-1"))) {
					} else {
						StartCallDetailScreen(logitem,false);
					}
				}

				break;
			}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Sets up the contact search list: divider, swipe triggers, click, long-click and touch
	 * handlers, and a footer. The adapter is created here only when contacts have loaded and the
	 * search list is the visible one. Otherwise refreshInDialScreenContaactListUI creates it when
	 * the first result arrives. The list starts GONE.
	 */
	@SuppressWarnings("deprecation")
	void initInDialScreenContactList() {

		try {

			long time1 = System.currentTimeMillis();

			mContactlist_inDialScreen = (DraggableListView) mView
					.findViewById(R.id.contactslist_list_indialscreen);

			long time2 = System.currentTimeMillis();
			LogPrint.LogOut(TAG,"initInDialScreenContactList: findViewById used time = "	+ (time2 - time1));

			if (RD_Configuration.mListViewDividerColor != -1) {
				mContactlist_inDialScreen.setDivider(new ColorDrawable(
						RD_Configuration.mListViewDividerColor));
				mContactlist_inDialScreen.setDividerHeight(1);
			} else {
				mContactlist_inDialScreen.setDivider(new ColorDrawable(Color
						.parseColor("#A0888888")));
				mContactlist_inDialScreen.setDividerHeight(1);
			}
			mContactlist_inDialScreen.setSelector(android.R.color.transparent);

			long time3 = System.currentTimeMillis();
			LogPrint.LogOut(TAG,"initInDialScreenContactList: setDivider used time = "+ (time3 - time2));

			if (ContactsManager.getInstance().isContactsLoadedSuccessfully()) {

				if (isShowingContactsSearchList()) {
					InitializeContactListAdapter();
				}

			}

			long time5 = System.currentTimeMillis();
			LogPrint.LogOut(TAG,"initInDialScreenContactList: InitializeContactListAdapter used time = "	+ (time5 - time3));

			if (RD_Configuration.b_Config_checkbox_enable_left_right_drag_operation) {
				mContactlist_inDialScreen
						.setOnTriggerListener(triggerListener_Contact_inDialscreen);
			}

			long time6 = System.currentTimeMillis();
			LogPrint.LogOut(TAG,"initInDialScreenContactList:setOnTriggerListener used time = "	+ (time6 - time5));

			mContactlist_inDialScreen.configure(Color
					.parseColor("#33b5e5"), Color.parseColor("#33b5e5"),
					0xff000000,
					RocketDial.mResource.getString(R.string.slidebar_text_call),
					RocketDial.mResource.getString(R.string.slidebar_text_message));

			long time7 = System.currentTimeMillis();
			LogPrint.LogOut(TAG,"initInDialScreenContactList: configure used time = "+ (time7 - time6));

			mContactlist_inDialScreen.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view,int scrollState) {
					Log.d(TAG,"initInDialScreenContactList: onScrollStateChanged Listener tlv.bAbleToTrigger = false");
					mContactlist_inDialScreen.bAbleToTrigger = false;
				}
			});

			mContactlist_inDialScreen.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					try {
						Contact mapitem = (Contact) mContactlist_inDialScreen.getItemAtPosition(pos);

						if (mapitem != null) {

							// In checkbox mode a tap only toggles the row's selection and posts
							// MESSAGE_CONTACT_CHECKBOX_CHANGED, so the selection tool bar can
							// update.
							if (mContactAdapter != null && mContactAdapter.IsCheckBoxEnable()) {
								mapitem.selected = !mapitem.selected;
								mContactAdapter.notifyDataSetChanged();
								RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");

							} else {
								// Special rows use matched_type to carry an action on the typed
								// text: dial, SMS, add contact or internet search. The text is
								// stored in displayname.
								if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_CALL_MATCHED) {

									doAction_Dial(mapitem.displayname);

								} else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_SMS_MATCHED) {

									doAction_SMS(mapitem.displayname);

								} else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_ADDCONTACT_MATCHED) {

									doAction_AddContact(context,RocketDial.mResource,mapitem.displayname);

								} else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_SEARCH_INTERNET_MATCHED) {

									doAction_InternetSearch(context,mapitem.displayname);

								} else if (mapitem.historyitem != null) {

									processSingleSelectOnCallHistory(mapitem.historyitem);

								} else if (mapitem.search_appitem != null) {

									processSingleSelectOnAppItem(mapitem.search_appitem);

								} else {

									// Contact tap per m_Config_DialerScreenSingleClickAction. 0
									// opens the contact with code 9 and updates search history. 1
									// calls, using the primary number or asking. 2 asks for a
									// number with operation 5. 1 and 2 open the contact instead
									// when it has no numbers, and 3 shows the long-click dialog.
									switch (RD_Configuration.m_Config_DialerScreenSingleClickAction) {

									case 0:

										final Contact map = (Contact) mContactlist_inDialScreen.getItemAtPosition(pos);
										Common.action_onContact(context, map,	9, "");
										final Contact contact = map;
										RocketDial.handler_DB.post(new Runnable() {
											@Override
											public void run() {
												LogPrint.LogOut(TAG,	"Start ti increment on Search History");
												SearchHistoryManager.touchHistory(	context,SearchHistoryManager.getInstance()
																									.getCurrentSearchHistorylist(),	contact.contactid, -1);
											}
										});

										break;

									case 1:
										final Contact map1 = (Contact) mContactlist_inDialScreen.getItemAtPosition(pos);
										if (map1.phonenumberlist != null && map1.phonenumberlist.size() > 0) {

											if (RD_Configuration.b_Config_checkbox_callprimarynumberkey) {
												Common.util_useprimaryphone(context, map1,1, false, RocketDial.mResource);
											} else {
												Common.ask_forNumberListForOperations(context, map1,1, null, false,RocketDial.mResource);
											}

										} else {
											Common.action_onContact(context, map1,9, "");
										}
										break;

									case 2:
										final Contact map2 = (Contact) mContactlist_inDialScreen.getItemAtPosition(pos);
										if (map2.phonenumberlist != null && map2.phonenumberlist.size() > 0) {
											Common.ask_forNumberListForOperations(context, map2,	5, null, true,RocketDial.mResource);
										} else {
											Common.action_onContact(context, map2,9, "");
										}
										break;

									case 3:
										boolean addtofavorite = true;

										SearchItemAdapter mtemp = null;
										// The footer added before setAdapter makes ListView wrap
										// the adapter in a HeaderViewListAdapter, so the real
										// SearchItemAdapter has to be unwrapped. There are no
										// headers, so pos indexes the list directly.
										HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist_inDialScreen.getAdapter();
										if (headadapter != null) {
											mtemp = (SearchItemAdapter) headadapter.getWrappedAdapter();
										}

										if (mtemp != null) {
											ArrayList<Contact> list = mtemp.getList();
											Common.showContactLongClickDialog(	context, list, pos, addtofavorite,RocketDial.mResource);
										}
										break;

									}

								}
							}
						}
					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}
				}

			});

			mContactlist_inDialScreen.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v,int pos, long id) {
					final Contact mapitem = (Contact) mContactlist_inDialScreen.getItemAtPosition(pos);
					if (mapitem == null) {
					} else {
						return doProcessContactItemInDialScreenLongClick(mapitem, pos);
					}
					return false;
				}
			});

			mContactlist_inDialScreen.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// In checkbox mode every touch event sets the TOOLBOX state. Otherwise only
					// ACTION_DOWN does, and it also clears the list's mListViewItem. Returning
					// false lets the list still receive the touch.
					if (mContactAdapter != null && mContactAdapter.IsCheckBoxEnable()) {

						bBottomBarState = STATE_TOOLBOX_SHOWN;
						ShowDialPadToolBoxOnState();

					} else {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							bBottomBarState = STATE_TOOLBOX_SHOWN;
							ShowDialPadToolBoxOnState();

							mContactlist_inDialScreen.mListViewItem = null;

						}
					}

					return false;
				}
			});

			// The footer is added before any setAdapter call, which is the order ListView requires
			// on older platforms. It starts GONE until initFootViewForContactList fills and shows
			// it.
			mFooterViewlayout = new LinearLayout(context);
			mFooterViewlayout.setVisibility(View.GONE);
			mContactlist_inDialScreen.addFooterView(mFooterViewlayout);
			mContactlist_inDialScreen.bIsFooterListView = true;

			if (RocketDial.bAppUsageListLoadedSuccessfully) {
				initFootViewForContactList();
			}

			mContactlist_inDialScreen.setVisibility(View.GONE);

			long time8 = System.currentTimeMillis();
			LogPrint.LogOut(TAG, "initInDialScreenContactList: set Listeners used time = "+ (time8 - time7));

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Shared by long press and the row menu button. Action rows run the same action as a tap and
	 * return false. App rows do nothing and return false. History rows open the search
	 * call-history menu. Contact rows return the long-click dialog's result, or true when no
	 * adapter is attached.
	 */
	protected boolean doProcessContactItemInDialScreenLongClick(Contact mapitem, int pos) {

		boolean handled = false;
		if (mapitem == null) {
			return false;

		} else {

			if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_CALL_MATCHED) {
				doAction_Dial(mapitem.displayname);

			} else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_SMS_MATCHED) {
				doAction_SMS(mapitem.displayname);

			} else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_ADDCONTACT_MATCHED) {
				doAction_AddContact(context,RocketDial.mResource,
						mapitem.displayname);

			} else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_SEARCH_INTERNET_MATCHED) {
				doAction_InternetSearch(context,
						mapitem.displayname);

			} else if (mapitem.search_appitem != null) {

			} else if (mapitem.historyitem != null) {

				return processLongClickOnCallhistory_Search(mapitem.historyitem);

			} else {
				boolean addtofavorite = true;
				SearchItemAdapter mtemp = null;

				HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist_inDialScreen.getAdapter();
				if (headadapter != null) {
					mtemp = (SearchItemAdapter) headadapter.getWrappedAdapter();
				}

				if (mtemp != null) {
					ArrayList<Contact> list = mtemp.getList();
					return Common.showContactLongClickDialog(context, list,
							pos, addtofavorite, RocketDial.mResource);
				} else {
					return true;
				}

			}
		}

		return handled;
	}

	protected void doAction_InternetSearch(Context context, String strtosearch) {
		Common.doAction_InternetSearch(context, strtosearch);
	}

	/**
	 * Opening an app from search first records its use on the DB handler thread and reloads the
	 * usage list. Items of type 1 open their download link, or else a market details URI built
	 * from the package name. Other items start the package's launch intent. Each path sends an
	 * analytics event.
	 */
	protected void processSingleSelectOnAppItem(APPInfoItem search_appitem) {

		if (search_appitem != null) {

			final String packagename = search_appitem.mAppPackagename;
			final String name = search_appitem.mAppName;

			if (RocketDial.self != null && RocketDial.handler_DB != null) {

				RocketDial.handler_DB.post(new Runnable() {
					@Override
					public void run() {
						LogPrint.LogOut(TAG,	"Start ti increment on Search History");
						AppUsageManager.touchAppUsage(context,
								AppUsageManager.getInstance().getCurrentAppUsagelist(),
								packagename, name);
						AppUsageManager.getInstance().load(context);
					}
				});
			}

			if (search_appitem.mAppItemType == 1) {

				try {
					PackageManager pm = context.getPackageManager();
					if (search_appitem.mAppGPDownloadLink != null
							&& search_appitem.mAppGPDownloadLink.length() > 0) {

						Uri uri = Uri
								.parse(search_appitem.mAppGPDownloadLink);

						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);

					} else {
						Uri uri = Uri.parse("market://details?id="
								+ packagename);

						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					}

					EasyTracker easyTracker = EasyTracker.getInstance(context);
					easyTracker.send(MapBuilder.createEvent("ui_action",
							"app_click", "app_recommend_download_in_t9_search",
							null).build());

				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}

			} else {

				try {
					PackageManager manager = context.getPackageManager();

					Intent i = new Intent();
					i = manager
							.getLaunchIntentForPackage(packagename);

					if (i == null) {
						System.out.println("APP not found!");
					}

					// getLaunchIntentForPackage returns null for a package without a launcher
					// activity. The null check above only prints a line, so startActivity(null) is
					// left to the catch.
					context.startActivity(i);

					EasyTracker easyTracker = EasyTracker.getInstance(context);
					easyTracker.send(MapBuilder.createEvent("ui_action",
							"app_click", "app_local_start_in_t9_search", null)
							.build());

					Toast.makeText(
							context,
							RocketDial.mResource
									.getString(R.string.openingapp),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}

			}

		}

	}

	/**
	 * The search list is considered showing exactly when the call log is not.
	 */
	private boolean isShowingContactsSearchList() {
		return bCallLogisShown == false;
	}

	/**
	 * Creates the search adapter over mMatchedContactListForDialScreen, with the current skin
	 * resources and the call-button setting. Its call-button listener clears the typed digits 4000
	 * ms after a call starts. The adapter is then attached to the search list, which wraps it
	 * because of the footer.
	 */
	private void InitializeContactListAdapter() {

		long time3 = System.currentTimeMillis();
		if (!RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME
				&& !RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE) {
			boolean showCallHistorySection = true;
			mContactAdapter = new SearchItemAdapter(
					context,
					mMatchedContactListForDialScreen,
					true,
					true,
					!RD_Configuration.b_Config_ShowDialButton_ContactList,
					null,
					2,
					showCallHistorySection,
					((RocketDial) context).mSkinResource,
					
					new ContactScreenTab.OnCallListener() {
						
						@Override
						public void onCallButtonCalled() {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (dialpad != null) {
										dialpad.clearUserClickNumber();
									}
								}
							}, 4000);
							
						}
					});
			
		} else {
			boolean showCallHistorySection = true;
			mContactAdapter = new SearchItemAdapter(
					context,
					mMatchedContactListForDialScreen,
					true,
					true,
					!RD_Configuration.b_Config_ShowDialButton_ContactList,
					null,
					2,
					showCallHistorySection,
					((RocketDial) context).mSkinResource,
					
					new ContactScreenTab.OnCallListener() {
						
						@Override
						public void onCallButtonCalled() {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (dialpad != null) {
										dialpad.clearUserClickNumber();
									}
								}
							}, 4000);
							
						}
					});
		}
		long time4 = System.currentTimeMillis();
		LogPrint.LogOut(TAG,"InitializeContactListAdapter used time = " + (time4 - time3));

		// The per-row menu button routes to the same handler as a long press.
		mContactAdapter	.setOnItemMenuClickListener(new OnContactItemMenuSettingClickedListener_DialScreen());
		mContactlist_inDialScreen.setAdapter(mContactAdapter);
	}

	/**
	 * Pushes one search result into the search list. It unwraps the adapter, creating it first if
	 * absent. A non-empty sorted list goes in with its original list, section names and section
	 * position table. An empty one puts the shared empty list in and invalidates. Then the list
	 * jumps to its first row and the record count is stored for the top bar.
	 */
	@SuppressWarnings("deprecation")
	public void refreshInDialScreenContaactListUI(
			ContactData.resultForfunc rec) {

		try {
			if (rec != null && rec.sortedlist != null) {
				LogPrint.LogOut(TAG,"In refreshInDialScreenContaactListUI,matched list size =" + rec.sortedlist.size());

				SearchItemAdapter mtemp = null;
				HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist_inDialScreen.getAdapter();
				if (headadapter != null) {
					mtemp = (SearchItemAdapter) headadapter.getWrappedAdapter();
				}

				if (mtemp == null) {
					InitializeContactListAdapter();

					headadapter = (HeaderViewListAdapter) mContactlist_inDialScreen.getAdapter();
					if (headadapter != null) {
						mtemp = (SearchItemAdapter) headadapter.getWrappedAdapter();
					}
				}

				if (rec.sortedlist != null && rec.sortedlist.size() > 0) {
					if (mtemp != null) {
						mtemp.setListData_CategoriedData(rec.sortedlist,rec.orignallist, rec.secnames,rec.mCachedSectionPositionMappingTable);
						mtemp.notifyDataSetChanged();
					}
				} else {
					if (mtemp != null) {
						// Section names and the mapping table are passed as null for the empty
						// list.
						mtemp.setListData_CategoriedData(m_emptylist,m_emptylist, null, null);
						mtemp.notifyDataSetInvalidated();
					}

				}

				if (mContactlist_inDialScreen != null) {
					mContactlist_inDialScreen.setSelection(0);

				}

				if (rec != null) {
					mRecordSizeforContactlistIndialerscreen = rec.recordcount;
				} else {
					mRecordSizeforContactlistIndialerscreen = 0;
				}

			} else {
				LogPrint.LogOut(TAG," In Update Contact List,ERROR, should never be NULL ");
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	public void refreshLocationForCallLog() {
		if (mCalllogAdapter != null) {
			mCalllogAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Repeats DialPad's static show or hide notice to match the pad's current visibility. dialpad
	 * must already exist.
	 */
	public void refreshDialpadBottombar() {
		if (dialpad.getVisibility() == View.VISIBLE) {
			DialPad.onShow();
		} else {
			DialPad.onHide();
		}
	}

	/**
	 * Called when the tab comes to front. The bottom state is reset from the hide-by-default
	 * setting. With no typed digits, the call log is shown and refreshed once if
	 * RocketDial.bNeedRefreshCallLog is set, which also clears that flag. With typed digits, the
	 * search list is shown and the search runs again on the current text.
	 */
	@Override
	public void showTab() {
		try {
			LogPrint.LogOut(TAG, "showTab Called");
		
			if (!RD_Configuration.b_Config_checkbox_hidedialpadbydefault) {
				bBottomBarState = STATE_DIALPAD_SHOWN;
			} else {
				bBottomBarState = STATE_TOOLBOX_SHOWN;
			}

			if (dialpad != null && dialpad.m_textClickedByUser != null
					&& dialpad.m_textClickedByUser.length() == 0) {

				if (RocketDial.bNeedRefreshCallLog) {
					LogPrint.LogOut(TAG, "showTab Called, bNeedRefreshCallLog = true !!!");
					showCallLog(true);
					RocketDial.bNeedRefreshCallLog = false;
				} else {
					showCallLog(false);
				}

			} else {
				HideCallLog();
				if (dialpad != null && dialpad.m_textClickedByUser != null
						&& dialpad.m_textClickedByUser.length() > 0) {
					dialpad.searchOnTextChange(false);
				}
			}

			ShowDialPadToolBoxOnState();
			scrolllistviewtohead();

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Opens the CallLogInfo screen for a row. The Bundle carries the number, cached name, photo
	 * id, edit flag, area code option, 24-hour and date format settings, and the skin under fixed
	 * keys that the detail activity reads.
	 */
	protected void StartCallDetailScreen(CallSMSHistoryItem logitem,
			boolean enableedit) {

		if (logitem != null) {

			try {
				String phonenumber = logitem.phonenumber;
				String cachedname = logitem.cachedname;

				Intent intent = new Intent(context, CallLogInfo.class);
				Bundle b = new Bundle();
				b.putBoolean("CONTACT_AREACODE",
						RD_Configuration.m_Config_showUSareaCodeinCallHistory);
				b.putString("CONTACT_PHONENUMBER", phonenumber);
				b.putString("CONTACT_CACHEDNAME", cachedname);
				b.putBoolean("CALLLOG_24FORMAT",
						RD_Configuration.b_Config_Use24hourformat);
				b.putString("CALLLOG_DATEFORMAT",
						RD_Configuration.m_Config_calllogdateformat);
				b.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
				b.putBoolean("CALLLOG_ENABLE_EDIT", enableedit);

				b.putInt("CONTACT_PHOTOID", logitem.photo_id);

				intent.putExtras(b);
				context.startActivity(intent);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
	}

	/**
	 * Re-points the dial pad's search base once the call log has loaded. It uses the combined
	 * contacts, history and apps list when history-name or app-name matching is on and that list
	 * exists, and otherwise the shown contacts. Before the load completes it only logs.
	 */
	public void refreshInDialScreenSearchBase() {

		try {

			if (!CallHistoryManager.bCallLogLoadSuccessfullyAfterAppStart.get()) {
				LogPrint.LogOut(TAG,"refreshInDialScreenCallHistoryList: Call Log is not loaded successfully yet");
			} else {

				if (RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME
						|| (RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME && CallHistoryManager.getInstance().getCallLogRecords() != null)
						|| RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME) {
					if (ContactData.getInstance(context).mCombinedContactAndCallHistoryAndAPPList_For_Search != null) {
						if (dialpad != null) {
							dialpad	.SetBaseList(ContactData.getInstance(context).mCombinedContactAndCallHistoryAndAPPList_For_Search);
						}
					} else {
						if (dialpad != null) {
							dialpad.SetBaseList(ContactData.getInstance(context).contactList_shown);
						}
					}
				} else {
					if (dialpad != null) {
						dialpad.SetBaseList(ContactData.getInstance(context).contactList_shown);
					}

				}

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.toString());
		}
	}

	/**
	 * After the call log has loaded, optionally refreshes the search base, then updates the title
	 * count and reloads the call-log adapter from ContactData.calllogrecords_for_display, creating
	 * the adapter if needed. Both steps read the same display list.
	 */
	public void refreshInDialScreenCallHistoryList(boolean refresh_search_base) {

		try {

			if (!CallHistoryManager.bCallLogLoadSuccessfullyAfterAppStart.get()) {
				LogPrint.LogOut(TAG,	"refreshInDialScreenCallHistoryList: Call Log is not loaded successfully yet");
			} else {

				LogPrint.LogOut(TAG,	"DialScreen Adatper : refreshInDialScreenCallHistoryList called ");

				if (refresh_search_base) {
					refreshInDialScreenSearchBase();
				}

				refreshTopbarContent();

				if (mCalllogAdapter == null) {
					initializeCallLogListAdapter();
				}

				if (mCalllogAdapter != null) {
					LogPrint.LogOut(TAG,	"refreshInDialScreenCallHistoryList: Start to refresh the Call Log Record Adapter");
					mCalllogAdapter.setListData_Raw(ContactData.getInstance(context).calllogrecords_for_display);
					mCalllogAdapter.notifyDataSetChanged();
				}

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.toString());
		}

	}

	/* each time we finish one time search, we need to refresh the contact list */
	public void refreshOnSearchResult() {
		// Runs after each dial pad search. On the dial tab, with the call-log option on, empty
		// input shows the refreshed call log and any input shows the search list. Both go through
		// RocketDial.self.mDialScreenAdapter, the instance the activity holds. The pad's own
		// result then becomes the matched list and is pushed into the search adapter.
		try {
			LogPrint.LogOut(TAG, "--- refreshOnSearchResult --->");
			long old = System.currentTimeMillis();
			if (dialpad != null) {

				if (RocketDial.bShowCallLoginDialScreen
						&& RocketDial.self.mTabHostManager.getCurrentTabTag()
								.equals("TABID_DIAL")) {

					if (dialpad != null && dialpad.m_textClickedByUser != null
							&& dialpad.m_textClickedByUser.length() == 0) {
						if (RocketDial.self.mDialScreenAdapter != null) {
							RocketDial.self.mDialScreenAdapter.showCallLog(true);
						}
					} else {
						RocketDial.self.mDialScreenAdapter.HideCallLog();
					}

				}
				dialpad.refreshOnSearchResult();
			} else {
				LogPrint.LogOut(TAG, "--- refreshOnSearchResult dialpad is NULL --->");
			}

			if (dialpad != null && dialpad.mTempSearchResult != null) {
				mMatchedContactListForDialScreen = dialpad.mTempSearchResult;
				// The section names are read here but not passed on; the section data reaches the
				// adapter through mrecord_forfunc.
				String[] msectionanme = dialpad.msectionanme;

				refreshInDialScreenContaactListUI(dialpad.mrecord_forfunc);
			} else {
				LogPrint.LogOut(TAG,	"--- refreshOnSearchResult dialpad is NULL or dialpad.mTempSearchResult is NULL --->");
			}

			if (RocketDial.bShowCallLoginDialScreen
					&& RocketDial.self.mTabHostManager.getCurrentTabTag()
							.equals("TABID_DIAL")) {
				refreshTopbarContent();
			}

			long now = System.currentTimeMillis();
			LogPrint.LogOut(TAG, "Dialer Screen refreshOnSearchResult used time = "+ (now - old));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * After the contact list changes, the dial pad's search base is re-pointed using the same rule
	 * as initDialPad, and the search is run again on the current input. It does nothing before
	 * doFill has finished.
	 */
	@Override
	public void refreshOnContactListChange() {

		if (mView != null) {
			if (initialized) {
				try {

					LogPrint.LogOut(TAG, "In DialScreenAdapter refreshOnContactListChange, set to ContactData.contactList_shown size = "	+ ContactData.getInstance(context).contactList_shown.size());

					if (dialpad != null) {

						if (RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME
								|| RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME
								|| (RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME && CallHistoryManager.getInstance().getCallLogRecords() != null)) {
							if (ContactData.getInstance(context).mCombinedContactAndCallHistoryAndAPPList_For_Search != null) {
								dialpad	.SetBaseList(ContactData.getInstance(context).mCombinedContactAndCallHistoryAndAPPList_For_Search);
							} else {
								dialpad	.SetBaseList(ContactData.getInstance(context).contactList_shown);
							}

						} else {
							dialpad.SetBaseList(ContactData.getInstance(context).contactList_shown);
						}
					}

					dialpad.doSearchOnUserInput(true, true);
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}

			}
		}
	}

	/**
	 * Tapping the tab icon toggles the pad: DIALPAD becomes TOOLBOX, and TOOLBOX or NONE becomes
	 * DIALPAD. The tap is ignored while a slide animation is running. The tool bar is built first
	 * if needed, so the TOOLBOX state has something to show.
	 */
	public void OnTabIconClicked() {
		try {
			LogPrint.LogOut(TAG, "Current bBottomBarState = " + bBottomBarState);

			if (mdialerscreen_bottombar == null) {
				initToolBar();
			}

			if(dialpadanimationdone){
				if (bBottomBarState == STATE_DIALPAD_SHOWN) {
					LogPrint.LogOut(TAG, "Current bBottomBarState = STATE_DIALPAD_SHOWN , show tool box");
					bBottomBarState = STATE_TOOLBOX_SHOWN;
	
				} else {
					LogPrint.LogOut(TAG, "Current bBottomBarState = OTHER STATE THEN DIALPAD , show Dialpad");
					bBottomBarState = STATE_DIALPAD_SHOWN;
	
				}
				
				ShowDialPadToolBoxOnState();
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * The search key and a long press on the tab icon both force the DIALPAD state.
	 */
	@Override
	public void onSearchKeyPressed() {
		bBottomBarState = STATE_DIALPAD_SHOWN;
		ShowDialPadToolBoxOnState();
	}

	@Override
	public void OnTabIconLongClicked() {
		bBottomBarState = STATE_DIALPAD_SHOWN;
		ShowDialPadToolBoxOnState();
	}

	/**
	 * Swipes on the tab icon act only in search mode, and only when mContactAdapter exists. A left
	 * swipe (0) leaves checkbox mode if it is on, or else clears the typed digits. Any other
	 * direction enters checkbox mode with all checks cleared, hides the pad and shows the tool
	 * bar.
	 */
	@Override
	public void OnTabIconScrollTriggered(int triggerdirection) {
		LogPrint.LogOut(TAG, " OnTabIconScrollTriggered OPERATIONS found");

		final int TRIGGER_LEFT = 0;

		if (bCallLogisShown) {

		} else {

			if (triggerdirection == TRIGGER_LEFT) {
				if (mContactAdapter.IsCheckBoxEnable()) {
					mContactAdapter.ClearAllChecked();
					mContactAdapter.setCheckBoxEnable(false);
					mContactAdapter.notifyDataSetChanged();

					bBottomBarState = STATE_TOOLBOX_SHOWN;
					ShowDialPadToolBoxOnState();

				} else {
					if (dialpad != null
							&& dialpad.m_textClickedByUser != null
							&& dialpad.m_textClickedByUser.length() > 0) {
						dialpad.clearUserClickNumber();
						if (mContactAdapter != null) {
							mContactAdapter.setCheckBoxEnable(false);
						}
					}
				}

			} else {
				if (!mContactAdapter.IsCheckBoxEnable()) {
					mContactAdapter.ClearAllChecked();
					mContactAdapter.setCheckBoxEnable(true);
					mContactAdapter.notifyDataSetChanged();

					if (dialpad != null) {
						LogPrint.LogOut(TAG, "Hide Dialpad, set to GONE");
						if (dialpad.getVisibility() == View.VISIBLE) {
							hideDialpad(true);
						}
						bBottomBarState = STATE_TOOLBOX_SHOWN;
					}

					bBottomBarState = STATE_TOOLBOX_SHOWN;
					ShowDialPadToolBoxOnState();

				}
			}
		}
	}

	/**
	 * Clearing the pad's input also turns checkbox mode off, without touching the checks
	 * themselves.
	 */
	@Override
	public void onDialPadContentCleared() {
		if (mContactAdapter != null) {
			mContactAdapter.setCheckBoxEnable(false);
		}
	}

	/**
	 * Called by the pad to hide itself. Without checkbox mode it goes to TOOLBOX. With checkbox
	 * mode on, or with no adapter yet, it goes to NONE.
	 */
	@Override
	public void hideDialPad() {
		try {

			if (mContactAdapter != null && !mContactAdapter.IsCheckBoxEnable()) {
				bBottomBarState = STATE_TOOLBOX_SHOWN;
				ShowDialPadToolBoxOnState();
			} else {
				bBottomBarState = STATE_NONE_SHOWN;
				ShowDialPadToolBoxOnState();
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	@Override
	public void refreshOnSearchResultOnSearchText() {

	}

	@Override
	public void onDialPadHiden() {
	}

	@Override
	public void onDialPadShown() {
	}

	@Override
	public void destroy() {
	}

	protected void doAction_AddContact(final Context context,
			Resources resource, String number) {
		Common.OP_ShowAddNewContactDialog(context,resource,number);
	}

	/**
	 * Opens an SMS to the typed text with operation code 5; a null number becomes "". The typed
	 * digits are cleared at once, not after a delay.
	 */
	protected void doAction_SMS(String phonenumber) {
		if (phonenumber != null) {
			Common.action_onPhoneNumber(context, phonenumber,
					5, null, -1);
		} else {
			Common.action_onPhoneNumber(context, "", 5, null, -1);
		}

		if (dialpad != null) {
			dialpad.clearUserClickNumber();
		}
	}

	/**
	 * Dials the typed text directly. The digits are cleared 1000 ms later, even when the number
	 * was null and nothing was dialed.
	 */
	protected void doAction_Dial(String phonenumber) {

		try {
			if (phonenumber != null) {
				Common.OP_dialnumberdirectly(context, phonenumber, -1);
			}

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialpad != null) {
						dialpad.clearUserClickNumber();
					}
				}
			}, 1000);

		} catch (Exception ee2) {
			ee2.printStackTrace();
		}
	}

	// scroll call log list to top
	public void scrolllistviewtohead() {
		// setSelection is posted to the list, so it runs after any layout that the preceding data
		// change has queued.
		try {
			if (mcallloglistindialscreenListView != null
					&& mcallloglistindialscreenListView.getCount() > 0) {

				mcallloglistindialscreenListView.post(new Runnable() {
					public void run() {
						mcallloglistindialscreenListView.setSelection(0);
					}
				});

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Picks the list from the pad's current input. In the call-log branch,
	 * ShowDialPadToolBoxOnState and showTopBarforHistory run before bCallLogisShown becomes true,
	 * so they act on the previous mode. The search branch clears the flag before
	 * showTopBarforSearch, which needs it to be false.
	 */
	public void showScreenOnDialpad() {

		if (dialpad != null) {
			if (dialpad != null && dialpad.m_textClickedByUser != null
					&& dialpad.m_textClickedByUser.length() == 0) {
				mcallloglistindialscreenListView.setVisibility(View.VISIBLE);
				mContactlist_inDialScreen.setVisibility(View.GONE);
				ShowDialPadToolBoxOnState();
				showTopBarforHistory();
				bCallLogisShown = true;
			} else {
				mcallloglistindialscreenListView.setVisibility(View.GONE);
				mContactlist_inDialScreen.setVisibility(View.VISIBLE);
				ShowDialPadToolBoxOnState();
				bCallLogisShown = false;
				showTopBarforSearch();
			}
		}
	}

	
	/**
	 * Counts checked rows through the adapter unwrapped from the list, and returns 0 when no
	 * adapter is attached.
	 */
	public int getSelected() {
		int count = 0;
		SearchItemAdapter mtemp = null;
		HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist_inDialScreen.getAdapter();
		if (headadapter != null) {
			mtemp = (SearchItemAdapter) headadapter.getWrappedAdapter();
			if (mtemp != null) {
				count = mtemp.getSelectedItemCount();
			}
		}
		return count;
	}

	/**
	 * Moves the bottom area to match the selection. 0 checked goes to NONE and leaves checkbox
	 * mode; 1 or more shows the TOOLBOX state.
	 */
	public void handleCheckBoxUpdate() {
		int count = getSelected();
		if (count == 0) {

			bBottomBarState = STATE_NONE_SHOWN;
			ShowDialPadToolBoxOnState();

			hideAdapterCheckbox();
		} else {
			bBottomBarState = STATE_TOOLBOX_SHOWN;
			ShowDialPadToolBoxOnState();
		}
	}

	/**
	 * Returns the screen to its starting state: empty input, the default bottom state and the
	 * grouped all-calls view. The display list is restored from a shallow clone of the saved
	 * default grouped list, then shown and scrolled to the top. dialpad must already exist.
	 */
	@Override
	public void resetUI() {

		dialpad.m_textClickedByUser = new StringBuffer();
		dialpad.setDialBarValue("");

		if (!RD_Configuration.b_Config_checkbox_hidedialpadbydefault) {
			bBottomBarState = STATE_DIALPAD_SHOWN;
		} else {
			bBottomBarState = STATE_TOOLBOX_SHOWN;
		}

		calllogFilter = FLAG_SHOW_GROUPED;
		mCurrentCallLogState = STATE_SHOW_ALL_CALL_DEFAULT;
		if (ContactData.getInstance(context).calllogrecords_for_display_default_grouped != null) {
			ContactData.getInstance(context).calllogrecords_for_display = (ArrayList<CallSMSHistoryItem>) ContactData.getInstance(context).calllogrecords_for_display_default_grouped.clone();
		}

		showCallLogAndScrollToTop(true);

	}

	/**
	 * Selecting all also turns checkbox mode on, so handleCheckBoxUpdate finds a non-zero count
	 * and shows the tool bar.
	 */
	public void AdapterSelectedAll() {
		if (mContactAdapter != null) {
			mContactAdapter.SetAllChecked();
			mContactAdapter.setCheckBoxEnable(true);
			mContactAdapter.notifyDataSetChanged();
		}
		handleCheckBoxUpdate();
	}

	/**
	 * Clearing all checks leaves the count at 0, so handleCheckBoxUpdate also leaves checkbox mode
	 * and sets NONE.
	 */
	public void clearAdapterSelected() {
		if (mContactAdapter != null) {
			mContactAdapter.ClearAllChecked();
			mContactAdapter.notifyDataSetChanged();
		}

		handleCheckBoxUpdate();
	}

	public void hideAdapterCheckbox() {
		if (mContactAdapter != null) {
			mContactAdapter.ClearAllChecked();
			mContactAdapter.setCheckBoxEnable(false);
			mContactAdapter.notifyDataSetChanged();
		}
	}

	public boolean isCheckBoxshown() {

		if (mContactAdapter != null) {
			return mContactAdapter.IsCheckBoxEnable();
		}
		return false;
	}

	public void showcheckbox() {
		if (mContactAdapter != null) {
			mContactAdapter.setCheckBoxEnable(true);
			mContactAdapter.notifyDataSetChanged();
		}

		bBottomBarState = STATE_TOOLBOX_SHOWN;
		ShowDialPadToolBoxOnState();
	}

	/**
	 * Dials the first non-header row of the pad's last sorted result, on the given SIM index. A
	 * history row uses its number, and a contact row uses its first phone number. For the rows
	 * [header, history item, contact], the history item's number is dialed. If no number is found
	 * nothing happens; otherwise the typed digits are cleared after 1000 ms.
	 */
	public void dialMostMatchedContact(int simindex) {

		Contact targetContact = null;
		CallSMSHistoryItem historyitem = null;

		if (dialpad != null && dialpad.mTempSearchResult != null
				&& dialpad.mrecord_forfunc != null) {
			if (dialpad.mrecord_forfunc.sortedlist != null
					&& dialpad.mrecord_forfunc.sortedlist.size() > 0) {

				for (Contact temp : dialpad.mrecord_forfunc.sortedlist) {

					if (temp.isHeader) {
						continue;
					} else {
						if (temp.historyitem != null) {
							historyitem = temp.historyitem;
							targetContact = null;
						} else {
							targetContact = temp;
							historyitem = null;

						}
						break;
					}

				}

				// This local hides the static field of the same name, so the pending number for
				// initDialPad is not touched.
				String phonenumbertodial = null;

				if (targetContact != null
						&& targetContact.phonenumberlist != null
						&& targetContact.phonenumberlist.size() > 0) {
					ContactField field = targetContact.phonenumberlist.get(0);
					phonenumbertodial = field.data1;
				} else if (historyitem != null && historyitem.phonenumber != null) {
					phonenumbertodial = historyitem.phonenumber;
				}

				if (phonenumbertodial != null) {

					Common.action_onPhoneNumber(context, phonenumbertodial,
							7, "", simindex);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (dialpad != null) {
								dialpad.clearUserClickNumber();
							}
						}
					}, 1000);
				}
			}
		}
	}

	/**
	 * True when mView is null or has no children yet, i.e. before doFill has added its views.
	 */
	public boolean isEmptyView() {
		boolean ret = true;

		if (mView != null && mView.getChildCount() > 0) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Hides the pad and then applies the TOOLBOX state. ShowDialPadToolBoxOnState may start its
	 * own hide, which hideDialpad drops while an animation has already started.
	 */
	@Override
	public void dohideDialpad(boolean animation) {
		hideDialpad(animation);
		bBottomBarState = STATE_TOOLBOX_SHOWN;
		ShowDialPadToolBoxOnState();
	}

	/**
	 * Rebuilds the footer, then asks for a new layout and a redraw so the list picks up its new
	 * size.
	 */
	public void refreshFootViewForContactList() {

		if (mFooterViewlayout != null) {
			initFootViewForContactList();
			RdViewUtils.requestLayout(mFooterViewlayout);
			RdViewUtils.postInvalidate(mFooterViewlayout);
		}
	}

	/**
	 * Clears and refills the footer under footviewlock. removeAllViews runs first so repeated
	 * calls do not stack several suggestion views. The suggestion view gets only the text search
	 * history listener; the app adapter and the other arguments are null.
	 */
	public void initFootViewForContactList() {
		if (mFooterViewlayout != null) {
			synchronized (footviewlock) {

				mFooterViewlayout.removeAllViews();
				RdSearchContactsGridItemAPPAdapter frequentappadapter = null;

				mFooterViewlayout.setOrientation(LinearLayout.VERTICAL);
				RdSearchHistoryItemClickListener historyitemclickls = SuggestionManager
						.getInstance(context).initTextSearchHistoryListener(

						context);
				mfooterViewlayout_SuggestView = new RdSearchContactsMainView(
						RocketDial.self, null, null, null, frequentappadapter,
						historyitemclickls);

				mFooterViewlayout.addView(mfooterViewlayout_SuggestView);
				mFooterViewlayout.setVisibility(View.VISIBLE);

				footviewinitilized = true;
			}

		}
	}

	/**
	 * Filter picker. Rows 0 to 3 map to all, incoming, outgoing and missed, and any other index
	 * falls back to all. Each choice goes through RocketDial.self.mDialScreenAdapter. Picking
	 * "all" toggles between grouped and ungrouped each time.
	 */
	public void showFilterCallHistoryDialog() {

		String[] array = new String[] {
				RocketDial.mResource.getString(R.string.all_calllog),
				RocketDial.mResource.getString(R.string.incoming_calllog),
				RocketDial.mResource.getString(R.string.outgoing_calllog),
				RocketDial.mResource.getString(R.string.missed_calllog) };

		MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(RocketDial.self);
		
		MyMessageDialog alert = calllogaction
				.setTitle(RocketDial.mResource.getString(R.string.title_filter))
				.setItems(array, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {

								case 0:
									if (RocketDial.self.mDialScreenAdapter != null) {
										RocketDial.self.mDialScreenAdapter
												.showAllHistory();
									}
									break;
								case 1:
									if (RocketDial.self.mDialScreenAdapter != null) {
										RocketDial.self.mDialScreenAdapter
												.showIncomingCallHistory();
									}
									break;
								case 2:
									if (RocketDial.self.mDialScreenAdapter != null) {
										RocketDial.self.mDialScreenAdapter
												.showOutgoingCallHistory();
									}
									break;
								case 3:
									if (RocketDial.self.mDialScreenAdapter != null) {
										RocketDial.self.mDialScreenAdapter
												.showMissedCallHistory();
									}
									break;
								default:
									if (RocketDial.self.mDialScreenAdapter != null) {
										RocketDial.self.mDialScreenAdapter
												.showAllHistory();
									}
									break;
								}
							}
						}).create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

}

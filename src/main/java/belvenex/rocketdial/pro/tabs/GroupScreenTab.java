package belvenex.rocketdial.pro.tabs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.Adapters.FavoriteGridAdapter;
import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.Adapters.SideTabListAdapter;
import belvenex.rocketdial.pro.OnContactItemMenuSettingClickedListener;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.searchhistory.SearchHistory;
import belvenex.rocketdial.pro.ui.DialPad;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.ui.IcsListPopupWindow;
import belvenex.rocketdial.pro.ui.IcsSpinner;
import belvenex.rocketdial.pro.ui.VerticalLabelView;
import belvenex.rocketdial.pro.utils.HDPhotoManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import java.util.ArrayList;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import belvenex.rocketdial.pro.ManageGroups;
import belvenex.rocketdial.pro.ui.IcsAdapterView;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import belvenex.rocketdial.pro.searchhistory.SearchHistoryManager;
import belvenex.rocketdial.pro.utils.Common;
import android.text.Editable;
import android.view.LayoutInflater;
import belvenex.rocketdial.pro.Adapters.IContactAdapter;
import belvenex.rocketdial.pro.LicenseManager;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import belvenex.rocketdial.pro.ui.ContactSectionSelectionDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import android.widget.Toast;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import belvenex.rocketdial.pro.Adapters.SearchHistoryListAdapter;
import belvenex.rocketdial.pro.SearchContactsActivity;
import belvenex.rocketdial.pro.searchhistory.SearchHistory.SearchHistoryItem;
import belvenex.rocketdial.pro.ui.CombinedDialog_SearchBox;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.ImageManager;
import java.io.File;
import android.app.Dialog;
import android.view.Window;
import android.widget.FrameLayout;
import belvenex.rocketdial.pro.ui.SingleChoiceSelectionItemClickListener;
import belvenex.rocketdial.pro.ui.SingleChoiceSelectionView;

// a very straight-forward screen with the search box on top
//the group list on right
/**
 * RocketDialer
 *
 * class GroupScreenTab: support group screen functionality and implement the interface of IRocketDialTab
 *
 * Screen tab for the groups area: a header spinner picks the mode, and buttons sort, search, open
 * the drop-down options menu, show or hide the groups panel, and add contacts to the pressed item.
 *
 * Tab for the group screen. It shows a side list of groups, organizations, titles or events, and a
 * contact list or grid for the entry that is pressed. mCurrentGroupMode chooses which kind of
 * entry the side list holds.
 *
 * Side-tab screen that lists groups and the contacts of the pressed group; mCurrentGroupMode picks
 * the grouping, where modes 0, 1 and 2 sort by curSortMethod and show the add item, and mode 3
 * sorts by curSortMethod_event and never shows it.
 *
 * Tab for contact groups: a side list of groups for the current group mode, plus a bottom area
 * that shows the dialpad, an add-group bar or neither, driven by bBottomBarState.
 *
 * Group screen tab: it shows the group contact list or grid, drives the dial pad's slide-in and
 * slide-out, and handles setting or removing a group's HD photo.
 */
public class GroupScreenTab implements IDialPadCallBack, IRocketDialTab, IDialPadControl {

	/**
	 * Analytics screen names, one for each of the four group modes, in mode order. The spinner
	 * listener in initialHeader sends the same four values as string literals under the "&cd"
	 * field before each app-view hit, so a rename here must be matched there.
	 */
	protected static final String TRACKER_GROUPSCREEN_GROUPS = "belvenex.rocketdial.pro.RocketDial.GroupScreen.Groups";
	protected static final String TRACKER_GROUPSCREEN_COMPANY = "belvenex.rocketdial.pro.RocketDial.GroupScreen.Company";
	protected static final String TRACKER_GROUPSCREEN_TITLE = "belvenex.rocketdial.pro.RocketDial.GroupScreen.Title";
	protected static final String TRACKER_GROUPSCREEN_EVENT = "belvenex.rocketdial.pro.RocketDial.GroupScreen.Event";



	/**
	 * Row-menu callback that initFavoriteView attaches to madapter each time the list view is
	 * built. It forwards to doProcessContactItemLongItemClickonGroupScreen, so the settings button
	 * on a list row opens the same mode-specific dialogs as a long press on a grid cell.
	 */
	public class OnContactItemMenuSettingClickedListener_GroupScreen extends OnContactItemMenuSettingClickedListener {
		@Override
		public void onContactItemMenuSettingButtonClick(Contact user, ArrayList<Contact> temp, int pos) {
			doProcessContactItemLongItemClickonGroupScreen(user, temp, pos);
		}
	}

	/**
	 * mGroupitem_add is static, so each construction rewrites the one placeholder shared by all
	 * instances. Its contactid of -99 is what the grid tap, grid long-press and row-menu handlers
	 * test to tell the placeholder from a real contact, and its photo id is cleared.
	 */
	public GroupScreenTab() {
		mGroupitem_add.contactid = CONTACT_ID_ADD_GROUPITEM;
		mGroupitem_add.photo_id = 0;
	}


	/**
	 * Marker id of the add placeholder. The click handlers compare against the literal -99, so the
	 * two must stay equal; a real contact carrying this id would be handled as the placeholder.
	 */
	public static final int	CONTACT_ID_ADD_GROUPITEM	= -99;

	public static final int	CTXT_MENU_CHILD_GROUP				= 0x1;
	public static final int	CTXT_MENU_GROUP_GROUP				= 0x2;


	public static final int	CTXT_MENU_ID_CHANGE_GROUP_NAME		= 3;
	public static final int	CTXT_MENU_ID_DISMISS_GROUP			= 4;

	public static final int	CTXT_MENU_ID_SMS_TO_GROUP			= 5;
	public static final int	CTXT_MENU_ID_SMS_GROUP_INFO			= 6;
	public static final int	CTXT_MENU_ID_CALL_CONTACT			= 7;
	public static final int	CTXT_MENU_ID_SMS_CONTACT			= 8;
	public static final int	CTXT_MENU_ID_REMOVE_FROM_GROUP		= 9;
	public static final int	CTXT_MENU_ID_ADD_NEW_GROUP			= 10;
	public static final int	CTXT_MENU_ID_ADD_CONTACTS			= 11;




	/**
	 * Log tag. Most methods below log under the literal "GroupScreenAdapter", which is the same
	 * text, so one filter catches both.
	 */
	protected static final String TAG = "GroupScreenAdapter";
    //groviewshandle (0 = list, 1 = grid)
	private int mCurrentViewId;
	/**
	 * Values of mCurrentViewId. The switches on mCurrentViewId in this class use the bare numbers
	 * 0 and 1, and the adapter-picking ones need the field to hold one of them before they run.
	 */
	private static final int VIEW_LIST_VIEW = 0;
	private static final int VIEW_GRID = 1;


	/**
	 * Sentinel for a side selection that was never made. mCurrentSelectedGroupID starts at the
	 * same value through the literal -98L, and generate_SideTabListToShow treats -98 or -1 as "no
	 * saved choice" and falls back to the primary group id.
	 */
	private static final long	GROUPID_NOT_INITIALIZED		= -98;
	/**
	 * File name prefix of HD group photos. handleActiviyResponse and RemoveHDPhotoForGroup spell
	 * the same prefix as a literal and append the group id and ".png", so group 42 uses
	 * HD_GROUP42.png in the rocketdial folder.
	 */
	public static final String	TAG_HD_GROUP	= "HD_GROUP";
    /**
     * Static, so every instance, the nested dialog and outside callers read one value; it holds
     * one of the four mode constants below. In this class only the spinner listener in
     * initialHeader assigns it, and it calls doSwitchGroupScreenMode right after, because the side
     * list data belongs to one mode and the assignment alone does not rebuild it.
     */
    public static int mCurrentGroupMode;
	/**
	 * Mode numbers. They also index the header spinner entries (groups, company, title, event)
	 * and, for modes 0 to 2, the MANAGE_MODE extra; most switches below use the bare numbers.
	 */
	public static final int	GROUP_SCREEN_MODE_SHOW_GROUP		= 0x0;
	public static final int	GROUP_SCREEN_MODE_SHOW_ORGANIZATION	= 0x1;
	public static final int	GROUP_SCREEN_MODE_SHOW_TITLE		= 0x2;
	public static final int	GROUP_SCREEN_MODE_SHOW_EVENT		= 0x3;


	/**
	 * Selections for the organization and title modes, kept as the entry title because those modes
	 * find the pressed entry with groupTitle.equals rather than by groupId. The event mode reuses
	 * mCurrentSelectedGroupID_Title. Both stay null until an entry is pressed, and null never
	 * matches.
	 */
	public String mCurrentSelectedGroupID_Organization;
	public String mCurrentSelectedGroupID_Title;

    /**
     * The parent activity (hosts this screen)
     */
    private RocketDial context;
    /********************************************************************************************************/
    /*
     * Add the Instant Group Create Function
     */
    public static Contact mGroupitem_add = new Contact();
	/**
	 * Group sort choices. The group-sort list in GroupScreenConfigDialog passes its item index
	 * straight to sort_group, so index 0 means priority and 1 means letters; 2 is not offered
	 * there.
	 */
	public static final int	FLAG_SORT_PRIORITY					= 0;
	public static final int	FLAG_SORT_LETTERS					= 1;
	public static final int	FLAG_SORT_ACCOUNTS					= 2; // ArrayList for
                                                                    // operations.

    /********************************************************************************************************/
    /*
     * Add variables to control Group layout, used for side bar
     */
    private GroupItem mAddGroupItemInTab;
    
    /**
     * dialpad
     */
    public	DialPad dialpad ;	//for group contact list 
  
    /**
     * Grid adapter used when mCurrentViewId is 1. It is created lazily by initFavoriteView or
     * SwitchToFavoriteView and kept afterwards.
     */
    private FavoriteGridAdapter 	mContactGridAdapter_Grid3; // Used in VIEW_LIST.
    private GridView mContactGridView;
    // Declare all the UI controls used in this page
    private DraggableListView mContactlist;


	private ImageButton			msearchimagebutton;
	
	
	// add contact to group button
	private Button mgroup_addcontacttogroup;
	private ImageButton			groupscreen_fastsearch;
	private ImageButton			groupscreen_settingbutton;
	private ImageButton			groupscreen_showhidebutton;
	/**
	 * History popup anchored to the search box. ShowHistoryPopup dismisses and replaces it on
	 * every showing, and IsHistoryPopupshowing creates an unshown one when it is null, so the
	 * isShowing check always has an object.
	 */
	public IcsListPopupWindow				popupwindow;

    // group dropdown list
    private IcsSpinner mgroupinformation1;
    // Filter adapter Contact List ,used by mContactlist
	private SearchItemAdapter madapter;







	/**
	 * Buttons of the check-box toolbar, found in initBottomBar after its stub is inflated. SMS,
	 * email and more act on the contacts checked in the adapter chosen by mCurrentViewId; the
	 * show-checkbox button leaves check-box mode.
	 */
	private ImageButton	mgroupscreen_checkbox_sms;
	private ImageButton	mgroupscreen_checkbox_email;
	private ImageButton	mgroupscreen_checkbox_more;
	private ImageButton	mgroupscreen_checkbox_showcheckbox;





	/**
	 * Side alphabet bar for the list. Both view switchers hide it in grid mode, and
	 * refreshVerticalAlphabetBar shows it again when section names are available.
	 */
	private VerticalLabelView groupscreen_verticalbar;

	private ImageButton			groupscreen_sortby;
	private ImageButton			groupscreen_group_title_hints_menubutton;

	/**
	 * Top bar. Its bottom edge is the y position at which showDragMenu opens the drop-down options
	 * menu.
	 */
	private TextView			mgroupscreen_topbar;
	/**
	 * Container of the check-box toolbar. It is null until initBottomBar inflates its stub, so
	 * ShowDialPadToolBoxOnState looks it up or inflates it before use.
	 */
	private ViewGroup mgroupscreenviewflipper_bottombar;

    // operation

    protected ArrayList<ContactData.OneOperation> mCurOperationList;
    /**
     * Snapshot of the typed operations that the background search reads. startSearchTask replaces
     * the reference with a fresh copy of mCurOperationList instead of editing the list, and
     * volatile makes the new reference visible to the worker thread. A search therefore keeps
     * reading the list it started with while the text watcher edits mCurOperationList.
     */
    private volatile ArrayList<ContactData.OneOperation> mSearchOperationList = new ArrayList<ContactData.OneOperation>();
	/**
	 * Loading dialog, created on first use in doSwitchGroupScreenMode and reused on later mode
	 * switches.
	 */
	private ProgressDialog progressDialog;




	/**
	 * Stubs inflated on demand: the dial pad when bottom-bar state 0 first needs it, and the
	 * toolbar when state 1 or the tab icon first needs it. A ViewStub can be inflated only once,
	 * so both uses are guarded by a null check on the inflated view.
	 */
	private ViewStub					mdialpadstub;
	private ViewStub					mbottombar;

	/**
	 * Static number handed in from outside. If it is non-empty when the tab is filled, doFill
	 * opens the dial pad with it and sets it back to null, so it is used once.
	 */
	public static String	numbertodial;
	/**
	 * Id of the group whose HD photo is being set, as a string. askforsetHDPhoto writes it, and
	 * handleActiviyResponse reads it when the picker or camera result arrives.
	 */
	private String			currentselectedgroupid;

	/**
	 * Adapter of the visible contact view, either madapter or mContactGridAdapter_Grid3. Both view
	 * switchers invalidate the old one before replacing it, so the view that goes away drops its
	 * rows.
	 */
	protected BaseAdapter				mCurrentAdapter						= null;	
	//members for sort 
	private int mselected_sortbyaction = 0;
	/**
	 * Index preselected in the group-sort list the next time GroupScreenConfigDialog opens; it is
	 * set from the user's choice there.
	 */
	private int				mCurrentGroup_SortMethod			= 0; // 0:Group 1:Organization 2:Title
											// 3:Event
	private long mCurrentGroupid = -1;







	/**
	 * Clear-text button in the search header. The text watcher makes it visible when the text
	 * becomes non-empty and hides it when the text becomes empty.
	 */
	private ImageButton					mdeleteallbutton; //the search view control
	/**
	 * Adapter of the side list, created in DoShowContactsTask.onPostExecute or
	 * refreshSideBar_withSortMethod. getPressedGroupId and several handlers read it without a null
	 * check, so they need it to exist first.
	 */
	private SideTabListAdapter msidetabAdapter; // Side Tabs of the left side.
    private ListView msidetabListView; // Right side alphabetic scroll bar.
    /**
     * Fed by the alphabet bar's touch listener. It turns touches into section jumps, flings into
     * bar paging and double taps into jumps or the section dialog.
     */
    private GestureDetector mgesturedetector;

	/**
	 * Values of bBottomBarState: 0 dial pad, 1 check-box toolbar, 2 neither. Callers mostly assign
	 * the bare numbers and then call ShowDialPadToolBoxOnState, which reads the field.
	 */
	public static final int		STATE_DIALPAD_SHOWN					= 0;
	public static final int		STATE_TOOLBOX_SHOWN					= 1;
	public static final int		STATE_NONE_SHOWN					= 2;

    /********************************************************************************************************/
    /*                                          UI BASED VARIABLES/CONTROL
     */
    public ViewGroup mView;
    /**
     * Starts at 2, so nothing is shown at the bottom until a state change. doFill sets 0 when a
     * number is waiting to be dialled.
     */
    public 	int bBottomBarState = 2;
	/**
	 * Pressed group id in group mode, starting at the -98 sentinel. PerformClickOnSideTabItem
	 * updates it, and generate_SideTabListToShow uses it to press the same group again after a
	 * rebuild.
	 */
	public long mCurrentSelectedGroupID = -98L;
    /**
     * listview header
     */
    private View 		mHeaderView;
	/**
	 * Title hint above the contacts. PerformClickOnSideTabItem writes the pressed entry's title
	 * into it, and doSwitchGroupScreenMode clears it.
	 */
	private TextView			mgroupscreen_group_title_hints; 
    /**
     * search text view
     */
    public  EditText 				mSearchTextView;
	private RelativeLayout		mgroupscreen_group_title_hints_parent;
    /**
     * Shared empty list, used whenever no entry is pressed.
     * mMatchedContactListForContactListScreen also starts as this same object.
     */
    private ArrayList<Contact> emptylist = new ArrayList<Contact>();
	/**
	 * Manager for picking, taking and cropping HD photos. The request codes 13, 14 and 15 handed
	 * to it come back through handleActiviyResponse.
	 */
	public HDPhotoManager		mHDPhotomanager;
	public int				mCurrentFilter										= 0;
	public int				seletedfilteritem									= 0;

    /**
     * Visibility of the side list as last set by the show-hide button, so the next press toggles
     * it.
     */
    private boolean bGroupTabShown = true;
	/**
	 * Request from outside to wipe the dial pad digits and the search text the next time showTab
	 * runs; showTab clears the flag after acting on it.
	 */
	public boolean				brequestresetsearch									= false;
	/**
	 * Side entries of the current mode, replaced rather than edited by generate_SideTabListToShow.
	 * getCurrentlySelectedGroupContacts reads the ispressed flag of these items to choose the
	 * contacts the text search runs over, and refreshDialpadSearchBase wraps each item for the
	 * dial pad search.
	 */
	private ArrayList<GroupItem>	mCurrentGroupListToShown							= new ArrayList<GroupItem>();	//0 list,1 grid
    
    
    /**
     * Shows the soft keyboard with SHOW_FORCED. It is posted 500 ms after the search box gains
     * focus through a deliberate press, and it is created once and then reused.
     */
    protected Runnable mShowIMMRunnable;

    /**
     * Keep track if the loading handle is shown
     */
    private boolean bLoadingImageShown = false;

    /**
     * The loading image - this is the background image of the loading
     * handle while it is animated
     */
    private ImageView mLoadingImage;

    /**
     * The animation started/stopped when the loading handle is shown/hidden
     */
    private AnimationDrawable mLoadingAnimation;
	/**
	 * True after refreshSideBar_BasedOn_RawData has run. showTab builds the side list itself only
	 * while this is false.
	 */
	private boolean bGroupSideTabBarInitialized = false;
	/**
	 * History entries of the pressed group shown in the popup, at most 40.
	 */
	private ArrayList<SearchHistory.SearchHistoryItem>	mGroupScreenSearchHistory;
	/**
	 * Side entries built from search results by refreshGroupListUI; the list is cleared and
	 * refilled in place on each call.
	 */
	private ArrayList<GroupItem> mSearchedGroupList;
	/**
	 * Contacts whose ring tone setGroupRingTone changes; it is set from outside before that call.
	 */
	public ArrayList<Contact> mTargetGroupUserlist;
	protected TextWatcher mEmptywacher;
	protected TextWatcher mEmptywater;
	private TextWatcher mwatcher;


	/**
	 * No resources are released when the tab is destroyed.
	 */
	@Override
	public void destroy() {
	}




	/**
	 * Only looks up the stub. initDialPad inflates it the first time the dial pad is shown.
	 * Without a view tree nothing is found.
	 */
	private void initDialPadStub() {
		if (mView != null) {
			mdialpadstub = (ViewStub) mView.findViewById(R.id.viewStub_dialpad_in_groupscreen);
		}
	}




	/**
	 * Picks the contact view from the saved setting. DoShowContactsTask.onPostExecute calls it
	 * after the side list exists, and Refresh_SelectedGroup loads the pressed entry's contacts
	 * afterwards.
	 */
	public void init_contactlist() {

		LogPrint.LogOut(TAG, "init_contactlist: RD_Configuration.b_Config_UseGridInGroupScreen = " + String.valueOf(RD_Configuration.b_Config_UseGridInGroupScreen));
		
		if (RD_Configuration.b_Config_UseGridInGroupScreen) {
			initFavoriteView(VIEW_GRID);
			mCurrentAdapter = mContactGridAdapter_Grid3;
		} else {
			initFavoriteView(VIEW_LIST_VIEW);
			mCurrentAdapter = madapter;
		}
	}


	/**
	 * Builds the list or grid with no contacts yet. Unlike SwitchToFavoriteView, it neither
	 * changes the saved view setting nor reads the side list, which makes it the start-up path.
	 * The view id must be 0 or 1, otherwise nothing is switched.
	 */
	private void initFavoriteView(int viewid) {
		LogPrint.LogOut(TAG,"initFavoriteView: Switching to viewid " + String.valueOf(viewid));

		if (mCurrentAdapter != null) {
			mCurrentAdapter.notifyDataSetInvalidated();
		}
		// Views are looked up once and cached, so a later call only switches visibility and
		// adapters.
		if (mContactGridView == null) {
			mContactGridView = (GridView) mView.findViewById(R.id.groupscreen_contactlist_grid);
		}
		if (mContactlist == null) {
			mContactlist = (DraggableListView) mView.findViewById(R.id.groupscreen_contactlist);
		}

		switch (viewid) {
		case VIEW_LIST_VIEW:

			// The search header is added before setAdapter below; on older platform versions
			// ListView does not accept addHeaderView once an adapter is set.
			if (mHeaderView == null) {
				initContactListSearchHeader();
			}
			mContactlist.bIsHeaderListView = true;

			// Created once with an empty list and reused on later switches, so adapter state such
			// as check-box mode carries over until it is reset below.
			if (madapter == null) {
				madapter = new SearchItemAdapter(context, new ArrayList<Contact>(),
						true, false, !RD_Configuration.b_Config_Showdialbutton_inlistitem_groupscreenkey, null,
						1, false,
						context.mSkinResource);
			}

			// The row-menu callback is attached again on every switch, replacing the previous one.
			madapter.setOnItemMenuClickListener(new OnContactItemMenuSettingClickedListener_GroupScreen());
			mContactGridView.setVisibility(View.GONE);
			mContactlist.setVisibility(View.VISIBLE);
			groupscreen_verticalbar.setVisibility(View.VISIBLE);
			mCurrentAdapter = madapter;
			mCurrentViewId = viewid;
			// Starts in browse mode; a search later turns search mode on through
			// refreshContactListUI.
			madapter.setSearchModeEnabled(false);
			// hideAdapterCheckbox also sets the bottom bar to state 2 and hides the add-contacts
			// button.
			if (madapter.IsCheckBoxEnable()) {
				hideAdapterCheckbox();
			}
			// The group contents are not known yet, so the list starts empty.
			madapter.setListData_Raw(emptylist);

			mContactlist.setAdapter(madapter);


			refreshVerticalAlphabetBar(madapter);

			break;

		case VIEW_GRID:
			LogPrint.LogOut(TAG,"SwitchToFavoriteView:VIEW_GRID");
			mContactGridView.setVisibility(View.VISIBLE);

			// The column count comes from resources, so each device configuration can set its own
			// number.
			int columnum = context.getResources().getInteger(R.integer.groupscreen_grid_num_columns);
			mContactGridView.setNumColumns(columnum);

			mContactlist.setVisibility(View.GONE);
			groupscreen_verticalbar.setVisibility(View.GONE);

			if (mContactGridAdapter_Grid3 == null) {
				mContactGridAdapter_Grid3 = new FavoriteGridAdapter(context, true);
			}

			mCurrentAdapter = mContactGridAdapter_Grid3;
			mCurrentViewId = viewid;



			// The grid starts from its own list and appends the static add-group placeholder to
			// it, so the shared emptylist that list view mode feeds to madapter stays empty.
			ArrayList<Contact> list = new ArrayList<Contact>();
			if (!list.contains(mGroupitem_add)) {
				list.add(mGroupitem_add);
			}

			mContactGridAdapter_Grid3.setListData(list);


			mContactGridView.setAdapter(mContactGridAdapter_Grid3);

			break;

		}

	}

	/**
	 * Only finds the stub; initBottomBar inflates it when the toolbar is first needed.
	 */
	private void initBottombarViewFlipper() {

		mbottombar = (ViewStub) mView.findViewById(R.id.viewstub_groupscreenviewflipper_bottombar);

	}


	/**
	 * Only records the sort in RD_Configuration. It neither re-sorts nor saves anything, which is
	 * why sort calls refreshContaactListUI_withSortMethod right after it.
	 */
	public void setCurSortMethod(int sortLetter) {

		RD_Configuration.m_Config_FLAG_ContactSortBy_GroupScreen = sortLetter;
	}

	/**
	 * Re-sorts the contacts the list adapter already holds. It sorts a clone of origin_data so the
	 * adapter's source order is kept, and CatagoryData rebuilds the section headers for the
	 * method. The adapter then goes back to browse mode with the filter mode of the current group
	 * mode. The grid adapter is not touched. Exceptions are logged, leaving the old list on
	 * screen.
	 */
	private void refreshContaactListUI_withSortMethod(int sortmethod) {

		try {
			LogPrint.LogOut(TAG,"refreshContaactListUI_withSortMethod , start to Sort Contacts using sortmethod" + sortmethod);
			if (madapter != null) {
				ArrayList<Contact> temp = (ArrayList<Contact>) madapter.origin_data.clone();
				RocketDial.contactdata.SortThelist(temp, sortmethod);
				madapter.CatagoryData(temp, sortmethod);
				madapter.setSecondLineInfoForNoneFilterMode(sortmethod);
				madapter.setSearchModeEnabled(false);
				// Modes 0 to 2 share filter mode 0 and the event mode uses 4, the same choice
				// refreshContactListUI makes.
				switch (mCurrentGroupMode) {
				case GROUP_SCREEN_MODE_SHOW_GROUP:
					madapter.setFilterMode(0);
					break;
				case GROUP_SCREEN_MODE_SHOW_ORGANIZATION:
					madapter.setFilterMode(0);
					break;
				case GROUP_SCREEN_MODE_SHOW_TITLE:
					madapter.setFilterMode(0);
					break;
				case GROUP_SCREEN_MODE_SHOW_EVENT:
					madapter.setFilterMode(4);
					break;
				}


				madapter.notifyDataSetChanged();
				// Section names change with the sort, so the alphabet bar is rebuilt from the
				// adapter.
				refreshVerticalAlphabetBar(madapter);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Re-sorts the side list with the chosen group sort (0 priority or 1 letters, as the
	 * group-sort dialog passes them). Errors are logged and the old order stays.
	 */
	private void sort_group(int sortmethod) {
		try {
			refreshSideBar_withSortMethod(sortmethod);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

		}
	}

	/**
	 * Records the chosen contact sort in the field of the current mode, then applies it to the
	 * list. Modes 0 to 2 share curSortMethod and the event mode keeps its own curSortMethod_event.
	 * Picking the year sort (6) in event mode therefore leaves curSortMethod as it was for when
	 * the user returns to groups.
	 */
	public void sort(int sortmethod) {
		try {
			LogPrint.LogOut(TAG,"Sort called, method = " + sortmethod);
			switch (mCurrentGroupMode) { // should always rely on @mCurrentGroupMode flag.
			case GROUP_SCREEN_MODE_SHOW_GROUP:
				// sort group list
				curSortMethod = sortmethod;

				break;
			case GROUP_SCREEN_MODE_SHOW_ORGANIZATION:
			case GROUP_SCREEN_MODE_SHOW_TITLE:
				curSortMethod = sortmethod;
				break;
			case GROUP_SCREEN_MODE_SHOW_EVENT:
				curSortMethod_event = sortmethod;
			}
			setCurSortMethod(sortmethod);
			refreshContaactListUI_withSortMethod(sortmethod);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}


	/**
	 * Contact sort for modes 0 to 2. The value 1 is the letters sort, item 0 of the contact-sort
	 * list; the other values that list sets are 2, 3, 5, 10, 11 and 12.
	 */
	public int curSortMethod = 1;
	/**
	 * Contact sort for the event mode. The value 7 is the month sort, item 0 of the event list;
	 * the others are 8, 6 and 9.
	 */
	public int curSortMethod_event = 7;


	/**
	 * Base list for the dial pad search: one wrapper Contact per side entry, with the entry in
	 * search_groupitem, so refreshGroupListUI can map dial pad matches back to groups.
	 */
	private ArrayList<Contact>	mBaseArrayList								= new ArrayList<Contact>();

	/**
	 * Result of the latest text search. StartTextSearchOnFilter replaces it from the worker
	 * thread, and refreshOnSearchResultOnSearchText replaces it with the pressed group's contacts
	 * when the text is empty.
	 */
	private ArrayList<Contact>	mMatchedContactListForContactListScreen		= emptylist;


	/**
	 * Fills the global lookup tables for each extra field the search box is set to match, so the
	 * search can compare against them. The text watcher runs it once, before the first search,
	 * guarded by RocketDial.bSearchUsedDataLoaded. A failure is logged here and the flag is still
	 * set afterwards, so a failed table is not loaded again from that path.
	 */
	public void initializeDataBasedonSearchBarFilter() {
		try {

			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL) {
				RocketDial.contactdata.DB_Fill_Emaillist_Global(context);
			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchIM) {
				RocketDial.contactdata.DB_Fill_IMList_Global(context);
			}


			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchADDRESS) {
				RocketDial.contactdata.DB_Fill_Addresslist_Global(context, true);
			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchORG) {
				RocketDial.contactdata.DB_Fill_Orgnization_Global(context);
			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNOTE) {
				RocketDial.contactdata.DB_Fill_NoteList_Global(context);
			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNICKNAME) {
				RocketDial.contactdata.DB_Fill_NickNamelist_Global(context);
			}

			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchWEBSITE) {
				RocketDial.contactdata.DB_Fill_WebsiteList_Global(context);
			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEVENT) {
				RocketDial.contactdata.DB_Fill_Events_Global(context);
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Reloads the side data for the new mCurrentGroupMode behind a progress dialog. The work is
	 * posted to a Handler of the calling thread, so show() returns and the dialog can be drawn
	 * before the runnable runs. Group mode reads the groups and their counts inside the runnable.
	 * Organization and title modes only send their done message. Event mode starts FetchEventList
	 * in the background, so its dialog closes before the events are read.
	 */
	public void doSwitchGroupScreenMode() {
		if ( progressDialog == null ){
			progressDialog = new ProgressDialog(context);
		}

		progressDialog.setMessage(RocketDial.mResource.getString(R.string.title_loading));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		// Reload the data for the current mode after the progress dialog is shown.
		Handler h = new Handler();
		h.post(new Runnable() {				
			@Override
			public void run() {
				// Clears the previous mode's title hint and hides it until an entry of the new
				// mode is pressed; alpha 220 of 255 leaves the header background slightly
				// see-through.
				if ( mgroupscreen_group_title_hints != null ) {
					mgroupscreen_group_title_hints.setText("");
					mgroupscreen_group_title_hints.setTextColor(RD_Configuration.mListViewHeader_Color);
					mgroupscreen_group_title_hints.setBackgroundDrawable(context.mSkinResource.getDrawable(RD_Configuration.mListViewHeaderResource));
					mgroupscreen_group_title_hints.getBackground().setAlpha(220);
				}
				if (mgroupscreen_group_title_hints_parent != null) {
					mgroupscreen_group_title_hints_parent.setVisibility(View.GONE);
				}
				
								switch (mCurrentGroupMode) {
								case GROUP_SCREEN_MODE_SHOW_GROUP:{
									LogPrint.LogOut(TAG, "Start to switch mode to GROUP_SCREEN_MODE_SHOW_GROUP");
									// Clears the read flag of the shared ContactData before the
									// fill runs.
									ContactData.getInstance(context).flag_groups_read = false;
									boolean sendmessage = false;
									// Reads groups for the currently configured account and
									// account type. sendmessage is false, and the done message is
									// sent explicitly below instead.
									RocketDial.contactdata.DB_Fill_ReadGroupsList_Global(context,sendmessage, RD_Configuration.m_Config_currentAccount,RD_Configuration.m_Config_currentAccountType);
									RocketDial.contactdata.DB_Fill_GroupList_ContactCount_Global(context);
									// Marks the group list as loaded, so doFill, showTab and
									// DoShowContactsTask neither load it again nor keep the
									// loading image up.
									RocketDial.bGroupListLoadedSuccessfully = true;										
									RocketDial.SendMessageToUIThread("MESSAGE_READ_GROUP_LIST_DONE");
								}

								break;
									
								case GROUP_SCREEN_MODE_SHOW_ORGANIZATION:
									LogPrint.LogOut(TAG, "Start to switch mode to GROUP_SCREEN_MODE_SHOW_COMPANY");
									RocketDial.SendMessageToUIThread("MESSAGE_READ_ORGANIZATION_LIST_DONE");
									break;
									
								case GROUP_SCREEN_MODE_SHOW_TITLE:
									LogPrint.LogOut(TAG, "Start to switch mode to GROUP_SCREEN_MODE_SHOW_TITLE");
									RocketDial.SendMessageToUIThread("MESSAGE_READ_TITLE_LIST_DONE");
									break;

								case GROUP_SCREEN_MODE_SHOW_EVENT:									
									LogPrint.LogOut(TAG, "Start to switch mode to GROUP_SCREEN_MODE_SHOW_TITLE");

									FetchEventList();
									break;

								}						
								
									// Dismissed after every branch, including those that only send
									// a message.
									progressDialog.dismiss();
									}				
		});
	}

	/**
	 * Sets the general search hint. showTab calls this too, replacing the default hint that
	 * initContactListSearchHeader set.
	 */
	public void initializeSearchBarFilter() {
		try {
			if (mSearchTextView != null) {
				mSearchTextView.setHint(RocketDial.mResource.getString(R.string.searchbox_hint_search));
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Builds the tab once. The context must be set first because the init steps read it, and mView
	 * must already hold the inflated tab layout, since every step looks its views up there. The
	 * group data is loaded by DoShowContactsTask, started last. Later calls do nothing while
	 * initialized is true; a call that fails part way leaves initialized false, so the next call
	 * starts over.
	 */
	@Override
	public void doFill(Activity rocketdial) {
		try {
			long old = System.currentTimeMillis();
			if (!initialized) {
				context = (RocketDial) rocketdial;
				// Kept when it is already set, so earlier operations are not lost.
				if (mCurOperationList == null) {
					mCurOperationList = new ArrayList<ContactData.OneOperation>();
				}
				initHDPhotoManager();
				initializeContent_GroupTitleBar();
				initialHeader();
				initHeaderBarButtons();
				initDialPadStub();
				initSideTab();
				initBottombarViewFlipper();
				initContactGrid();
				initContactList();
				initContentViewTopButton();
				initVerticalAlphabetBar();
				initializeSearchBarFilter();
				initSkin();
				// A number handed over before the tab was filled opens the dial pad with it.
				if (numbertodial != null && !numbertodial.equals("")) {
					// Opening the dial pad through ShowDialPadToolBoxOnState inflates it, so
					// dialpad is non-null on the next line.
					bBottomBarState = STATE_DIALPAD_SHOWN;
					ShowDialPadToolBoxOnState();
					dialpad.setUserClickedNumber(numbertodial);
					numbertodial = null;
				}
				initLoadingImage();
				// Shows the animated loading image while the group list has not been read;
				// DoShowContactsTask hides it when it is done.
				if (!RocketDial.bGroupListLoadedSuccessfully) {
					LogPrint.LogOut(TAG, "ContactData.bFlag_ReadGroupsDone = false, start to show loading image");
					showLoadingImage();
				} else {
					LogPrint.LogOut(TAG, "ContactData.bFlag_ReadGroupsDone = true, hide loading image");
					hideLoadingImage();
				}
				// Set before the task starts, so refreshSideBar_BasedOn_RawData, called from the
				// task's onPostExecute, passes its initialized check.
				initialized = true;
				new DoShowContactsTask().execute(rocketdial);
				long now = System.currentTimeMillis();
				LogPrint.LogOut(TAG, "Group Screen doFill used time " + (now - old));
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "!!!! out of memory in doFill");
		}
	}

	/**
	 * Guards doFill and refreshSideBar_And_SelectedGroup_And_Search. It is public so the host can
	 * check whether the tab has been filled.
	 */
	public boolean initialized = false;


	/**
	 * Reused buffer for the dial pad base list. After the first rebuild, mBaseArrayList points at
	 * this same object, so each rebuild clears and refills the list the dial pad already holds.
	 */
	private ArrayList<Contact> mTempArrayList;
	
	
	/**
	 * Background text search. doInBackground creates a new SearchTask and runs
	 * StartTextSearchOnFilter on the worker thread. onPostExecute, on the UI thread, tells
	 * RocketDial the search is done, unless a newer search has marked this one canceled.
	 */
	class DoLookUpAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Set by startSearchTask when a newer search replaces this one.
         */
        boolean StopRefresh = false;
        /**
         * startSearchTask reads this from the UI thread to mark the search canceled. It is null
         * until doInBackground has started, hence the null check there.
         */
        private SearchTask mtask;

        @Override
        protected String doInBackground(String... params) {
        	boolean searchall =true;
            // startSearchTask passes the string "false" here; only the text "true" sets searchall.
            if (params[1] != null && params[1].equals("true")) {
                searchall = true;
            } else {
                searchall = false;
            }

            mtask =  new SearchTask();
            mtask.canceled =false;
            //do a async search in rawcontcatlist and text filter 
            StartTextSearchOnFilter(  mtask);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        	if (mtask == null)
        		return;
        	
            // A stale result must not trigger the refresh, or an older search could replace a
            // newer list on screen.
            if (mtask.canceled)
            	return;
            
        	
            // The value 5 is the same one StartTextSearchOnFilter sends with
            // MESSAGE_SEARCHBOX_SEARCH_DONE.
            RocketDial.doSearchBoxSearchDone(5);
		
		}
 
		
	}
	/**
	 * Search in flight, kept so startSearchTask can cancel it when the text changes again.
	 */
	private DoLookUpAsyncTask mCurrentTask = null;
	/**
	 * Set at the end of DoShowContactsTask.onPostExecute. showTab hides the loading image only
	 * when this flag and the group-list flag are both true.
	 */
	public boolean bContactUIShownSuccessfully=false;

    /**
     * Initialize the loading image and its animation
     */
    private void initLoadingImage() {

        // The image may be missing from the layout, so every use below checks it for null.
        mLoadingImage = (ImageView) mView.findViewById(R.id.groupscreen_loading_image);

        // initialize the animation object
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
            // The loading drawable is set as the background so it can be fetched back as an
            // AnimationDrawable and then started or stopped.
            mLoadingImage.setBackgroundResource(R.drawable.loading);
            mLoadingAnimation = (AnimationDrawable) mLoadingImage
                    .getBackground();
        }
    }

    /**
     * Hide the loading progress
     */
    public void hideLoadingImage() {
        // Can be called repeatedly; missing views are skipped.
        if (mLoadingImage != null)
            mLoadingImage.setVisibility(View.GONE);

        if (mLoadingAnimation != null) {
            mLoadingAnimation.stop();
        }
        bLoadingImageShown = false;
    }

    /**
     * Show loading progress to the user
     */
    private void showLoadingImage() {

        try {
            // Skips a second start while the animation is already running.
            if (!bLoadingImageShown) {

                // safety check that we have the handles
                if (mLoadingImage == null)
                    initLoadingImage();

                // show loading progress
                if (mLoadingImage != null) {
                    mLoadingImage.setVisibility(View.VISIBLE);
                }

                if (mLoadingAnimation != null) {
                    // Looped rather than one-shot, so it keeps running until hideLoadingImage
                    // stops it.
                    mLoadingAnimation.setOneShot(false);
                    mLoadingAnimation.start();
                }

                bLoadingImageShown = true;
            }

        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }
    }

    /**
     * Opens ManageGroups for the current mode, with MANAGE_MODE equal to the mode number (0
     * groups, 1 organizations, 2 titles) and the current skin. The event mode has no management
     * screen and does nothing.
     */
    private void ShowManageGroupsWindow() {
        switch (mCurrentGroupMode) {
            case 0:

                // try to call Manage groups activity here
                try {

                    // the intent used to call ManageGroups activity
                    Intent intent = new Intent(context, ManageGroups.class);
                    Bundle b = new Bundle();

                    b.putInt("MANAGE_MODE", 0);
                    b.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
                    intent.putExtras(b);

                    context.startActivity(intent);

                } catch (Exception e) {
                    LogPrint.LogException("GroupScreenAdapter", e);
                }
                break;

            case 1:

                // try to manage organizations here
                try {

                    // the intent used to call ManageGroups activity for organizations
                    Intent intent = new Intent(context, ManageGroups.class);
                    Bundle b = new Bundle();

                    b.putInt("MANAGE_MODE", 1);
                    b.putString("APPLICATION_SKIN",
                            RD_Configuration.m_Config_SkinUsed);
                    intent.putExtras(b);

                    context.startActivity(intent);

                } catch (Exception e) {
                    LogPrint.LogException("GroupScreenAdapter", e);
                }
                break;

            case 2:

                // try to manage titles here
                try {

                    // the intent used to call ManageGroups activity for titles
                    Intent intent = new Intent(context, ManageGroups.class);
                    Bundle b = new Bundle();

                    b.putInt("MANAGE_MODE", 2);
                    b.putString("APPLICATION_SKIN",
                            RD_Configuration.m_Config_SkinUsed);
                    intent.putExtras(b);

                    context.startActivity(intent);

                } catch (Exception e) {
                    LogPrint.LogException("GroupScreenAdapter", e);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Finds the title hint views, sets the text colour and header background from the
     * configuration, and hides the hint row until an entry is pressed.
     */
    private void initializeContent_GroupTitleBar() {

        mgroupscreen_group_title_hints_parent = (RelativeLayout) mView
                .findViewById(R.id.groupscreen_group_title_hints_parent);
        groupscreen_group_title_hints_menubutton = (ImageButton) mView
                .findViewById(R.id.groupscreen_group_title_hints_menubutton);

        mgroupscreen_group_title_hints = (TextView) mView
                .findViewById(R.id.groupscreen_group_title_hints);
        if (mgroupscreen_group_title_hints != null) {
            mgroupscreen_group_title_hints.setText("");
            mgroupscreen_group_title_hints
                    .setTextColor(RD_Configuration.mListViewHeader_Color);
            mgroupscreen_group_title_hints.setBackgroundDrawable(context.mSkinResource.getDrawable(RD_Configuration.mListViewHeaderResource));
        }

        if (mgroupscreen_group_title_hints_parent != null) {
            mgroupscreen_group_title_hints_parent.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the add-contacts button text for the current mode and hides the button;
     * doModifyGroupContacts shows it. A press stores the target in static fields of RocketDial,
     * sets curCommand and switches to the contacts tab. The event mode has no target, so a press
     * there does nothing.
     */
    private void initContentViewTopButton() {

        mgroup_addcontacttogroup = (Button) mView
                .findViewById(R.id.group_addcontacttogroup);

        if (mgroup_addcontacttogroup != null) {
            switch (mCurrentGroupMode) {
                case 0:
                    mgroup_addcontacttogroup.setText(RocketDial.mResource
                            .getString(R.string.addcontacttogroup));
                    break;
                case 1:
                    mgroup_addcontacttogroup.setText(RocketDial.mResource
                            .getString(R.string.add_contact_to_org));
                    break;
                case 2:
                    mgroup_addcontacttogroup.setText(RocketDial.mResource
                            .getString(R.string.add_contact_to_title));
                    break;
                default:
                    break;
            }

            mgroup_addcontacttogroup.setVisibility(View.GONE);
            mgroup_addcontacttogroup
                    .setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            GroupItem curPressedGroup;
                            switch (mCurrentGroupMode) {
                                case 0:
                                    // Group mode stores the numeric id (-1 when nothing is
                                    // pressed); organization and title modes store the pressed
                                    // GroupItem itself.
                                    RocketDial.curGroupIdToadd = getPressedGroupId();
                                    RocketDial.curCommand = "COMMAND_PICK_CONTACT_TO_ADD_TO_GROUP";
                                    RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
                                    break;
                                case 1:
                                    curPressedGroup = msidetabAdapter.getPressedItem();
                                    RocketDial.curOrganizationToadd = curPressedGroup;
                                    RocketDial.curCommand = "COMMAND_PICK_CONTACT_TO_ADD_TO_ORGANIZATION";
                                    RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
                                    break;
                                case 2:
                                    curPressedGroup = msidetabAdapter.getPressedItem();
                                    RocketDial.curTitleToadd = curPressedGroup;
                                    RocketDial.curCommand = "COMMAND_PICK_CONTACT_TO_ADD_TO_TITLE";
                                    RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Wires the four header buttons. Each is skinned from the skin resources and sends a
     * button-press analytics event after its action. All four share one try, so a missing button
     * view stops the wiring of the buttons after it.
     */
    private void initHeaderBarButtons() {
        try {
            groupscreen_sortby = (ImageButton) mView
                    .findViewById(R.id.groupscreen_sortby);
            groupscreen_sortby
                    .setImageDrawable(RocketDial.self.mSkinResource.getDrawable(
                            R.drawable.topbar_menu_sortby));

            groupscreen_sortby.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    showSortByDialog();
                    EasyTracker easyTracker = EasyTracker
                            .getInstance(context);
                    easyTracker.send(MapBuilder
                            .createEvent(
                                    "ui_action",
                                    "button_press",
                                    "groupscreen_actionbar_sortby",
                                    null)
                            .build()
                    );
                }
            });

            groupscreen_fastsearch = (ImageButton) mView
                    .findViewById(R.id.groupscreen_fastsearch);
            groupscreen_fastsearch.setImageDrawable(RocketDial.self.mSkinResource
                    .getDrawable(R.drawable.topbar_menu_search));
            groupscreen_fastsearch.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    doAction_Search();
                    EasyTracker easyTracker = EasyTracker
                            .getInstance(context);
                    easyTracker.send(MapBuilder
                                    .createEvent("ui_action", "button_press",
                                            "groupscreen_actionbar_search", null)
                                    .build()
                    );
                }
            });

            groupscreen_settingbutton = (ImageButton) mView
                    .findViewById(R.id.groupscreen_settingbutton);
            groupscreen_settingbutton.setImageDrawable(RocketDial.self.mSkinResource
                    .getDrawable(R.drawable.topbar_menu_settings));
            groupscreen_settingbutton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    showDragMenu();
                    EasyTracker easyTracker = EasyTracker
                            .getInstance(context);
                    easyTracker.send(MapBuilder
                                    .createEvent("ui_action", "button_press",
                                            "groupscreen_actionbar_settings", null)
                                    .build()
                    );
                }
            });

            groupscreen_showhidebutton = (ImageButton) mView
                    .findViewById(R.id.groupscreen_showhidebutton);
            groupscreen_showhidebutton.setImageDrawable(RocketDial.self.mSkinResource
                    .getDrawable(R.drawable.topbar_menu_showhide));
            groupscreen_showhidebutton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // toggle the groups panel
                    if (bGroupTabShown) {
                        hideGroupTab();
                        bGroupTabShown = false;
                    } else {
                        showGroupTab();
                        bGroupTabShown = true;
                    }

                    EasyTracker easyTracker = EasyTracker
                            .getInstance(context);
                    easyTracker.send(MapBuilder
                            .createEvent(
                                    "ui_action",
                                    "button_press",
                                    "groupscreen_actionbar_showhidegroup",
                                    null)
                            .build()
                    );
                }
            });

        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }

    }

    /**
     * Opens the drop-down options menu at the right edge, just below the top bar. The width is 226
     * dp in pixels and the height is three quarters of the display. With density 2.0 on a 1080 by
     * 1920 display, the width is 452, x is 628 and the height is 1920 / 4 * 3 = 1440, with the
     * integer division done first.
     */
    public void showDragMenu() {
        int startX = 0;
        int startY = 0;
        if (mgroupscreen_topbar != null) {
            startY = mgroupscreen_topbar.getBottom();
        }
        int OptionMenuX = (int) (226.0F * RocketDial.density);
        startX = context.getWindowManager().getDefaultDisplay().getWidth()
                - OptionMenuX;

        LogPrint.LogOut("GroupScreenAdapter", "OptionMenu height Y = "
                + startY);

        int OptionMenuY = context.getWindowManager().getDefaultDisplay()
                .getHeight() / 4 * 3;
        context.showDropDownOptionMenu(startX, startY, OptionMenuX,
                OptionMenuY);
    }

    /**
     * Show the sort by dialog to the user
     */
    protected void showSortByDialog() {
        LogPrint.LogOut("GroupScreenAdapter",
                "Trying to show combined dialog ");

        // GroupScreenConfigDialog holds both the group-sort and the contact-sort lists; touching
        // outside it closes it.
        GroupScreenConfigDialog diallog = new GroupScreenConfigDialog(context);
        diallog.setCanceledOnTouchOutside(true);
        diallog.show();
    }

    /**
     * Skins the top bar and fills the mode spinner. The four entries are in mode order, so the
     * spinner position equals mCurrentGroupMode and the listener can assign the position directly.
     */
    private void initialHeader() {
        mgroupscreen_topbar = (TextView) mView
                .findViewById(R.id.groupscreen_topbar);
        if (mgroupscreen_topbar != null) {
            mgroupscreen_topbar
                    .setBackgroundDrawable(context.mSkinResource.getDrawable(RD_Configuration.mTopBarResource));
        }

        String[] groupmodelist;
        groupmodelist = new String[]{
                RocketDial.mResource.getString(R.string.group_general),
                RocketDial.mResource.getString(R.string.searchbox_hint_company),
                RocketDial.mResource.getString(R.string.titlegeneral),
                RocketDial.mResource.getString(R.string.eventgeneral)
        };

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context, R.layout.groupscreen_topbar_spinner_layout,
                R.id.spinner_text, groupmodelist);

        mgroupinformation1 = (IcsSpinner) mView
                .findViewById(R.id.groupinformation1);
        mgroupinformation1.setVisibility(View.VISIBLE);
        mgroupinformation1.setAdapter(spinnerArrayAdapter);
        mgroupinformation1.setTextColor(RD_Configuration.mTopbarField_Color);
        // Opens the spinner on the first touch; returning false lets the spinner handle the rest
        // of the touch as usual.
        mgroupinformation1.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mgroupinformation1.performClick();
                }
                return false;
            }
        });
        // A selection switches and reloads the mode only if it differs from the current one, but
        // the analytics screen hit is sent every time. After the switch, the spinner is set back
        // to the mode, so it shows the mode actually in force.
        mgroupinformation1
                .setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {

                    public void onItemSelected(IcsAdapterView<?> parent,
                                               View view, int position, long id) {

                        LogPrint.LogOut("GroupScreenAdapter", "Selected Item "
                                + position);
                        try {
                            switch (position) {
                                case 0:
                                    if (mCurrentGroupMode != 0) {
                                        mCurrentGroupMode = 0;
                                        LogPrint
                                                .LogOut("GroupScreenAdapter",
                                                        "Start to show contacts based on MODE_GROUP");

                                        // do the required operations to
                                        // initialize
                                        // the switch
                                        doSwitchGroupScreenMode();

                                    }

                                    // Sets the screen-name field, then sends an app-view hit under
                                    // it.
                                    Tracker easyTracker = EasyTracker.getInstance(RocketDial.self);
                                    // set screen name
                                    easyTracker.set("&cd", "belvenex.rocketdial.pro.RocketDial.GroupScreen.Groups");
                                    // build event
                                    easyTracker.send(MapBuilder.createAppView().build());
                                    break;

                                case 1:
                                    if (mCurrentGroupMode != 1) {
                                        LogPrint
                                                .LogOut("GroupScreenAdapter",
                                                        "Start to show contacts based on MODE_COMPANY");
                                        mCurrentGroupMode = 1;
                                        doSwitchGroupScreenMode();

                                    }
                                    easyTracker = EasyTracker.getInstance(RocketDial.self);
                                    // set screen name
                                    easyTracker.set("&cd", "belvenex.rocketdial.pro.RocketDial.GroupScreen.Company");
                                    // build event
                                    easyTracker.send(MapBuilder.createAppView().build());
                                    break;
                                case 2:
                                    if (mCurrentGroupMode != 2) {
                                        LogPrint
                                                .LogOut("GroupScreenAdapter",
                                                        "Start to show contacts based on MODE_TITLE");
                                        mCurrentGroupMode = 2;
                                        doSwitchGroupScreenMode();

                                    }
                                    easyTracker = EasyTracker.getInstance(RocketDial.self);
                                    // set screen name
                                    easyTracker.set("&cd", "belvenex.rocketdial.pro.RocketDial.GroupScreen.Title");
                                    // build event
                                    easyTracker.send(MapBuilder.createAppView().build());
                                    break;
                                case 3:
                                    if (mCurrentGroupMode != 3) {
                                        LogPrint
                                                .LogOut("GroupScreenAdapter",
                                                        "Start to show contacts based on MODE_TITLE");
                                        mCurrentGroupMode = 3;
                                        doSwitchGroupScreenMode();

                                    }
                                    easyTracker = EasyTracker.getInstance(RocketDial.self);
                                    // set screen name
                                    easyTracker.set("&cd", "belvenex.rocketdial.pro.RocketDial.GroupScreen.Event");
                                    // build event
                                    easyTracker.send(MapBuilder.createAppView().build());
                                    break;
                                default:
                                    break;
                            }

                            switch (mCurrentGroupMode) {
                                case 0:
                                    mgroupinformation1.setSelection(0);
                                    break;
                                case 1:
                                    mgroupinformation1.setSelection(1);
                                    break;
                                case 2:
                                    mgroupinformation1.setSelection(2);
                                    break;
                                case 3:
                                    mgroupinformation1.setSelection(3);
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            LogPrint.LogException("GroupScreenAdapter", e);
                            LogPrint.LogOut("GroupScreenAdapter", e.toString());
                        }
                    }

                    public void onNothingSelected(IcsAdapterView<?> parent) {
                    }
                });

        // Shows the mode already in force when the tab is built, since mCurrentGroupMode is static
        // and may hold a value from an earlier instance.
        switch (mCurrentGroupMode) {
            case 0:
                mgroupinformation1.setSelection(0);
                break;
            case 1:
                mgroupinformation1.setSelection(1);
                break;
            case 2:
                mgroupinformation1.setSelection(2);
                break;
            case 3:
                mgroupinformation1.setSelection(3);
                break;
            default:
                break;
        }
    }

    /**
     * The HD photo manager is built from the host activity and its resources.
     */
    private void initHDPhotoManager() {
        mHDPhotomanager = new HDPhotoManager(context, RocketDial.mResource);

    }

	// Grid Mode Action

	private void initContactGrid() {
		// Sets the grid's handlers. Views are looked up only if they are not cached yet, and
		// without mView nothing is wired. Everything sits in one try, so a failure leaves the
		// later handlers unset.
		try {
			if (mView == null)
				return;

			if (GroupScreenTab.this.mContactlist == null)
				GroupScreenTab.this.mContactlist = (DraggableListView) GroupScreenTab.this.mView
						.findViewById(R.id.groupscreen_contactlist);
			if (GroupScreenTab.this.mContactGridView == null)
				GroupScreenTab.this.mContactGridView = (GridView) GroupScreenTab.this.mView
						.findViewById(R.id.groupscreen_contactlist_grid);

			// Any touch on the grid syncs the bottom area with the check-box state: the toolbar
			// while check boxes are on, nothing otherwise. Either way the dial pad is hidden.
			// Returning false lets the grid still handle the touch.
			GroupScreenTab.this.mContactGridView
					.setOnTouchListener(new android.view.View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (mContactGridAdapter_Grid3 != null
									&& mContactGridAdapter_Grid3
											.IsCheckBoxEnable()) {
								bBottomBarState = 1;
								ShowDialPadToolBoxOnState();
							} else {
								bBottomBarState = 2;
								ShowDialPadToolBoxOnState();
							}
							return false;

						}
					});

			// A tap on the -99 placeholder starts picking contacts for the pressed entry. In
			// check-box mode a tap toggles the contact's selection. Otherwise the tap records the
			// contact in the search history of the pressed group and runs the default contact
			// action.
			GroupScreenTab.this.mContactGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0,
								View arg1, int pos, long arg3) {
							try {
								ArrayList<Contact> temp = mContactGridAdapter_Grid3
										.getList();
								if (temp == null) {
									LogPrint.LogOut("DEBUG",
											"ITEM SHOULD NOT BE NULL");
								} else {

									// Positions past the end of the list are logged and ignored.
									if (pos >= temp.size()) {
										LogPrint
												.LogOut(
														"GroupScreenAdapter",
														"Requested item = "
																+ pos
																+ " WHile list size = "
																+ temp.size());
									} else {
										final Contact map = temp.get(pos);

										if (map != null) {

											// The event mode has no add flow, so the default case
											// ignores the placeholder there.
											if (map.contactid == -99) {
												// placeholder item: pick contacts to add

												switch (mCurrentGroupMode) {
												case 0:
													RocketDial.curGroupIdToadd = getPressedGroupId();
													RocketDial.curCommand = "COMMAND_PICK_CONTACT_TO_ADD_TO_GROUP";
													RocketDial.self.mTabHostManager
															.switchTabByTAG("TABID_CONTACTS");
													break;
												case 1:
													GroupItem item = msidetabAdapter
															.getPressedItem();
													RocketDial.curOrganizationToadd = item;
													RocketDial.curCommand = "COMMAND_PICK_CONTACT_TO_ADD_TO_ORGANIZATION";
													RocketDial.self.mTabHostManager
															.switchTabByTAG("TABID_CONTACTS");
													break;
												case 2:
													GroupItem item1 = msidetabAdapter
															.getPressedItem();
													RocketDial.curTitleToadd = item1;

													RocketDial.curCommand = "COMMAND_PICK_CONTACT_TO_ADD_TO_TITLE";

													RocketDial.self.mTabHostManager
															.switchTabByTAG("TABID_CONTACTS");
													break;
												default:
													break;
												}
											} else {
												if (mContactGridAdapter_Grid3 != null
														&& mContactGridAdapter_Grid3
																.IsCheckBoxEnable()) {
													// Flipping selected and then messaging the UI thread
													// lets the checked count, and with it the toolbar,
													// update.
													map.selected = !map.selected;
													RocketDial
															.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
													mContactGridAdapter_Grid3
															.notifyDataSetChanged();
												} else {
													final Contact user = map;
													// The history write is posted to handler_DB instead
													// of running inside the click.
													RocketDial.handler_DB
															.post(new Runnable() {

																@Override
																public void run() {
																	LogPrint.LogOut(
																			"GroupScreenAdapter",
																			"Start ti increment on Search History");
																	// The group id is narrowed to int for touchHistory;
																	// it is -1 when nothing is pressed.
																	int groupid = (int) getPressedGroupId();
																	SearchHistoryManager
																			.touchHistory(
																					context,
																					SearchHistoryManager
																							.getInstance()
																							.getCurrentSearchHistorylist(),
																					user.contactid,
																					groupid);
																}
															});
													// Action number 9 is the same one used for list taps
													// and history picks.
													Common.action_onContact(
															context, map,
															9,
															"");
												}
											}
										}
									}
								}
							} catch (Exception e) {
								LogPrint.LogException("GroupScreenAdapter", e);
							}
						}
					});

			// A long press hands the cell to the shared long-press handler. It returns true on
			// every path, so a long press never also produces a click, even for out-of-range
			// positions.
			GroupScreenTab.this.mContactGridView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int pos, long arg3) {
							boolean _ReturnValue = true;
							final ArrayList<Contact> list = mContactGridAdapter_Grid3
									.getList();
							if (list != null && pos < list.size()) {

								final Contact user = list.get(pos);

								if (user != null)
									_ReturnValue = doProcessContactItemLongItemClickonGroupScreen(
											user, list, pos);
							}
							return _ReturnValue;
						}
					});
		} catch (Exception e) {
			LogPrint.LogException("GroupScreenAdapter", e);
		}
	}

	/**
	 * Shared long-press handler for grid cells and list row menus. The placeholder starts the
	 * pick-contacts flow, as a tap does. For a real contact, the row object is first refreshed
	 * from the contact cache by id, so the dialog works on current names, numbers, emails and
	 * websites. Group mode then passes the whole list, the position and mCurrentGroupid; the other
	 * modes pass the cached contact and the pressed side entry. It always returns true.
	 */
	protected boolean doProcessContactItemLongItemClickonGroupScreen(
			Contact user, ArrayList<Contact> temp, int pos) {

		if (user != null) {
			if (user.contactid == -99) {
				// here we deal with add contact

				switch (mCurrentGroupMode) {
				case 0:
					RocketDial.curGroupIdToadd = getPressedGroupId();
					RocketDial.curCommand = "COMMAND_PICK_CONTACT_TO_ADD_TO_GROUP";
					RocketDial.self.mTabHostManager
							.switchTabByTAG("TABID_CONTACTS");
					break;
				case 1:
					GroupItem item = msidetabAdapter.getPressedItem();
					RocketDial.curOrganizationToadd = item;
					RocketDial.curCommand = "COMMAND_PICK_CONTACT_TO_ADD_TO_ORGANIZATION";
					RocketDial.self.mTabHostManager
							.switchTabByTAG("TABID_CONTACTS");
					break;
				case 2:
					GroupItem item1 = msidetabAdapter.getPressedItem();
					RocketDial.curTitleToadd = item1;
					RocketDial.curCommand = "COMMAND_PICK_CONTACT_TO_ADD_TO_TITLE";
					RocketDial.self.mTabHostManager
							.switchTabByTAG("TABID_CONTACTS");
					break;
				default:
					break;
				}
			} else {

				// get the current contact from the cached contact map

				Contact tempuser = ContactData.getInstance(context).contactmap
						.get((long) temp.get(pos).contactid);

				// refresh the list item with the cached data
				user.contactid = tempuser.contactid;
				user.displayname = tempuser.displayname;
				user.emailinfolist = tempuser.emailinfolist;
				user.phonenumberlist = tempuser.phonenumberlist;
				user.displayname_normalized_num = tempuser.displayname_normalized_num;
				user.lookupkey = tempuser.lookupkey;
				user.websiteinfolist = tempuser.websiteinfolist;

				final GroupItem groupitem = msidetabAdapter.getPressedItem();
				switch (mCurrentGroupMode) {
				case 0:

					Common.showContactLongClickDialogForContactsInGroup(
							context, temp, pos, mCurrentGroupid, RocketDial.mResource);

					break;
				case 1:

					Common.showContactLongClickDialogForContactsInOrganization(
							context, tempuser, groupitem, RocketDial.mResource);

					break;
				case 2:

					Common.showContactLongClickDialogForContactsInTitle(context,
							tempuser, groupitem, RocketDial.mResource);
					break;
				case 3:
					Common.showContactLongClickDialogForContactsInEvent(
							context, tempuser, groupitem, RocketDial.mResource);

					break;
				default:
					break;
				}

			}

		}

		return true;
	}

	// List Mode Action

	void initContactList() {

		// Sets up the list: divider, drag triggers when enabled, scroll, touch, tap and long-press
		// handlers, and the starting state of the alphabet bar.
		mContactlist = (DraggableListView) mView
				.findViewById(R.id.groupscreen_contactlist);

		// -1 means no divider colour is configured. The fallback is a translucent grey with alpha
		// 0xA0, one pixel high.
		if (RD_Configuration.mListViewDividerColor != -1) {
			mContactlist.setDivider(new ColorDrawable(
					RD_Configuration.mListViewDividerColor));
			mContactlist.setDividerHeight(1);
		} else{
			mContactlist
			.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
	mContactlist.setDividerHeight(1);}

		// A transparent selector, so a pressed row shows no highlight.
		mContactlist.setSelector(android.R.color.transparent);

		// Left and right drag actions are wired only when the configuration enables them. Index 0
		// is the search header row and is skipped. Direction 2 runs operation 5 and direction 1
		// runs operation 1. With the primary-number setting the primary phone is used directly;
		// otherwise the user picks a number.
		if (RD_Configuration.b_Config_checkbox_enable_left_right_drag_operation) {

			mContactlist
					.setOnTriggerListener(new DraggableListView.OnTriggerListener() {
						public void onTrigger(int direction, int index) {
							if (index != 0) {
								if (direction == 2) {
									Contact map = (Contact) mContactlist
											.getItemAtPosition(index);
									if (RD_Configuration.b_Config_checkbox_callprimarynumberkey)
										Common.util_useprimaryphone(context,
												map,
												5,
												true, RocketDial.mResource);
									else
										Common.ask_forNumberListForOperations(
												context,
												map,
												5,
												null, true, RocketDial.mResource);
								} else if (direction == 1) {

									Contact map = (Contact) mContactlist
											.getItemAtPosition(index);

									if (RD_Configuration.b_Config_checkbox_callprimarynumberkey) {
										// The call-confirmation window is hidden before the
										// primary number is used in this direction.
										Common.util_hideCallConfirmWindow(context);
										Common
												.util_useprimaryphone(
														context,
														map,
														1,
														true, RocketDial.mResource);
									} else // show select number list
										Common
												.ask_forNumberListForOperations(
														context,
														map,
														1,
														null, true, RocketDial.mResource);

								}
							}
						}
					});
		}

		// Colours and labels of the drag feedback; the labels come from the slide-bar strings.
		mContactlist.configure(
				Color.parseColor("#33b5e5"),
				Color.parseColor("#33b5e5"),
				Color.BLACK,
				RocketDial.mResource.getString(R.string.slidebar_text_call),
				RocketDial.mResource.getString(R.string.slidebar_text_message));

		// Any scroll-state change clears bAbleToTrigger, so a scroll is not taken as a drag
		// action.
		mContactlist.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	Log.d( "GroupScreenAdapter", "onScrollStateChanged Listener tlv.bAbleToTrigger = false" );
            		mContactlist.bAbleToTrigger = false;

            }
            public void onScroll(AbsListView view, int firstVisibleItem,
            		int visibleItemCount, int totalItemCount) {}        
    });
		
		
		// The bar may be found here before initVerticalAlphabetBar runs; it starts hidden.
		if (groupscreen_verticalbar==null) groupscreen_verticalbar = (VerticalLabelView) mView
				.findViewById(R.id.groupscreen_verticalbar);
		
		groupscreen_verticalbar.setVisibility(View.GONE);
		// The combined-section text comes from madapter, which is still null when doFill runs this
		// method. refreshVerticalBar sets the text later under the same two settings.
		if (RD_Configuration.b_Config_checkbox_usedcustomizedtext_text)
			if (RD_Configuration.b_Config_checkbox_use_combined_section_names) {
				if (madapter != null) {
					String combinedText  = madapter.getCombinedTextString();
					LogPrint.LogOut( "GroupScreenAdapter", "Combined String for Aphabet Bar is " + combinedText );
					
					
					groupscreen_verticalbar.setVerticalBarText( combinedText );
				}
			}

		
		// Same bottom-area sync as the grid's touch listener.
		mContactlist
                .setOnTouchListener(new android.view.View.OnTouchListener() {
           public boolean onTouch(View v, MotionEvent event) {
           	if (madapter!=null && madapter.IsCheckBoxEnable()) 
           	{
           		bBottomBarState =1;ShowDialPadToolBoxOnState();}
           	else
           		{
           		bBottomBarState =2;ShowDialPadToolBoxOnState();
           		}
           	return false;

           }
       });
		

		// Taps skip the header at position 0 and convert to an adapter index by subtracting the
		// header count: with one header, position 3 is index 2. The rest matches the grid tap,
		// except that no placeholder check is made, because refreshContactListUI appends the
		// placeholder only in grid mode.
		mContactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				if (pos != 0) // skip header
				{
					try {

						int i = pos - mContactlist.getHeaderViewsCount();
						ArrayList<Contact> temp = madapter.getList();
						if (temp == null) {
							LogPrint.LogOut("DEBUG", "ITEM SHOULD NOT BE NULL");
						} else {

							final Contact map = temp.get(i);

							if (madapter.IsCheckBoxEnable()) {
								map.selected = !map.selected;
								RocketDial
										.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
								madapter.notifyDataSetChanged();
							} else {
								RocketDial.handler_DB.post(new Runnable() {

									@Override
									public void run() {
										LogPrint.LogOut("GroupScreenAdapter",
												"Start ti increment on Search History");
										int groupid = (int) getPressedGroupId();
										SearchHistoryManager
												.touchHistory(
														context,
														SearchHistoryManager
																.getInstance()
																.getCurrentSearchHistorylist(),
														map.contactid, groupid);
										
									}
								});

								Common.action_onContact(context, map,
										9, "");
							}

						}
					} catch (Exception e) {
						LogPrint.LogException("GroupScreenAdapter", e);
					}
				}
			}
		});

		// Long press on a contact row: the same cache refresh and mode dialogs as
		// doProcessContactItemLongItemClickonGroupScreen, using the header-adjusted index. It
		// returns true even for the header, so no click follows.
		mContactlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {

				if (pos != 0) // skip header
				{
					int i = pos - mContactlist.getHeaderViewsCount();

					ArrayList<Contact> temp = madapter.getList();
					final Contact user = temp.get(i);

					Contact tempuser = ContactData.getInstance(context).contactmap
							.get((long) temp.get(i).contactid);

					// refresh the list item with the cached data
					user.contactid = tempuser.contactid;
					user.displayname = tempuser.displayname;
					user.emailinfolist = tempuser.emailinfolist;
					user.phonenumberlist = tempuser.phonenumberlist;
					user.displayname_normalized_num = tempuser.displayname_normalized_num;
					user.lookupkey = tempuser.lookupkey;
					user.websiteinfolist = tempuser.websiteinfolist;

					final GroupItem groupitem = msidetabAdapter
							.getPressedItem();
					switch (mCurrentGroupMode) {
					case 0:

						Common.showContactLongClickDialogForContactsInGroup(
								context, temp, i, mCurrentGroupid, RocketDial.mResource);

						break;
					case 1:

						Common
								.showContactLongClickDialogForContactsInOrganization(
										context, tempuser, groupitem, RocketDial.mResource);

						break;
					case 2:

						Common
								.showContactLongClickDialogForContactsInTitle(
										context, tempuser, groupitem, RocketDial.mResource);
						break;
					case 3:
						Common.showContactLongClickDialogForContactsInEvent(
								context, tempuser, groupitem, RocketDial.mResource);

						break;
					default:
						break;
					}

				}

				return true;
			}
		});
	}

	/**
	 * Hides the keyboard only while an input method is active and the search box exists.
	 */
	protected void hideIMM() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			if (mSearchTextView != null)
				imm.hideSoftInputFromWindow(
						mSearchTextView.getApplicationWindowToken(), 0);
		}
	}
    /**
     * Set when the search box is touched, the search key is pressed or a search is triggered. The
     * focus listener shows history and the keyboard only while it is set, then clears it.
     */
    private boolean 	bSearchButtonPressed;
	
	/**
	 * Inflates the toolbar stub and wires the four toolbar buttons; the toolbar starts hidden. A
	 * stub can be inflated only once, and the callers in this class call this only while the
	 * toolbar view is still null.
	 */
	private void initBottomBar(){
		if(mbottombar != null){
			mbottombar.inflate();
		}
		
		mgroupscreenviewflipper_bottombar = (ViewGroup)mView.findViewById(R.id.groupscreenviewflipper_bottombar);
		mgroupscreenviewflipper_bottombar.setVisibility(View.GONE);
		mgroupscreenviewflipper_bottombar.setBackgroundDrawable(context.mSkinResource
				.getDrawable(RD_Configuration.mToolBoxResource));
		
		
		
		mgroupscreen_checkbox_showcheckbox  = (ImageButton)mView.findViewById(R.id.groupscreen_checkbox_showcheckbox);
		mgroupscreen_checkbox_showcheckbox.setImageDrawable(
	    		context.mSkinResource.getDrawable(R.drawable.contact_bottombar_userselected_checkboxbutton));
		
		mgroupscreen_checkbox_showcheckbox.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Leaves check-box mode, which also resets the bottom bar to state 2.
				hideAdapterCheckbox();
			}
		});
		
		
		mgroupscreen_checkbox_email  = (ImageButton)mView.findViewById(R.id.groupscreen_checkbox_email);
		mgroupscreen_checkbox_email.setImageDrawable(
	    		context.mSkinResource.getDrawable(R.drawable.contact_bottombar_userselected_emailbutton));
		
		mgroupscreen_checkbox_email.setOnClickListener(new View.OnClickListener() {
			
			// Emails the checked contacts of the current view. Five or more contacts need license
			// check 3; four go straight through. For five, a passing check runs the email flow and
			// shows a usage toast only when no license is bought; a failing check opens the
			// upgrade dialog instead.
			public void onClick(View v) {
				
				IContactAdapter curAdapter = null;
				switch (mCurrentViewId) {
				case 0:	
					curAdapter = madapter;
					break;
				case 1:	
					curAdapter = mContactGridAdapter_Grid3;
				
					break;
				}
				
				ArrayList<Contact> userlist = curAdapter.getSelectedUserList();
				
				if (userlist != null) {
					//send email to user list
					if (userlist.size() >= 5) {
						if (LicenseManager.check(context,
								3)) {
							sendEmailsFromUsers();

							if (!LicenseManager.isLicenseBought()) {
								LicenseManager.showUsedCountToast(context,
										RocketDial.mResource,
										3);
							}
						} else {
							LicenseManager.showUpgradeRequiredDialog(context);
						}
					} else {
						sendEmailsFromUsers();
					}

				}
				
				
			}
		});
		
	    mgroupscreen_checkbox_sms  = (ImageButton)mView.findViewById(R.id.groupscreen_checkbox_sms);
	    mgroupscreen_checkbox_sms.setImageDrawable(
	    		context.mSkinResource.getDrawable(R.drawable.contact_bottombar_userselected_smsbutton));
	    
	    
	    mgroupscreen_checkbox_sms.setOnClickListener(new View.OnClickListener() {
			
			// Same threshold of five for SMS, using check 2, but the usage toast is shown after
			// every allowed send, whether or not a license is bought.
			public void onClick(View v) {
				IContactAdapter curAdapter = null;
				switch (mCurrentViewId) {
				case 0:	
					curAdapter = madapter;
					break;
				case 1:	
					curAdapter = mContactGridAdapter_Grid3;
			
					break;
				}
				
				ArrayList<Contact> userlist = curAdapter.getSelectedUserList();
				
				if (userlist != null) {
					// check and send sms to user list
					if (userlist.size() >= 5) {
						if (LicenseManager.check(context,
								2)) {

							sendSMSFromUsers();
							LicenseManager.showUsedCountToast(context,
									RocketDial.mResource,
									2);

						} else {
							LicenseManager.showUpgradeRequiredDialog(context);
						}
					} else {
						sendSMSFromUsers();
					}
				}
			}
		});

	    
	    mgroupscreen_checkbox_more  = (ImageButton)mView.findViewById(R.id.groupscreen_checkbox_more);
	    mgroupscreen_checkbox_more.setImageDrawable(
	    		context.mSkinResource.getDrawable(R.drawable.contact_bottombar_userselected_morebutton));
	    
	    mgroupscreen_checkbox_more.setOnClickListener(new View.OnClickListener() {
			
			// Hands the checked contacts of the pressed group to doForward; with no pressed entry
			// (-1) it only logs.
			public void onClick(View v) {
				long id = getPressedGroupId();
				if (-1 == id) {
					LogPrint.LogOut("GroupScreenAdapter",
							"getPressedGroupId is invalid ");
					return;
				}
				doForward(id);
			}
		});

	}
	
	// Add group search list
	private void initContactListSearchHeader() {

		// Only logs; the header is built even without a dial pad.
		if (dialpad == null) {
			LogPrint.LogOut("GroupScreenAdapter",
					"Should Initialize dialpad first, internal Error");
		}

		// Add SearchTextView

		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated without a parent, then attached to the list as a header.
		View header = inflater.inflate(R.layout.searchheader, null);
		mHeaderView = header;

		mSearchTextView = (EditText) header
				.findViewById(R.id.contactlist_searchbox);

		mSearchTextView.setHint(RocketDial.mResource
				.getString(R.string.searchbox_hint_default));
		mSearchTextView.setTextColor(RD_Configuration.mSearchBar_Text_Color);
		mSearchTextView.setHintTextColor(RD_Configuration.mSearchBar_HintText_Color);
		
		
		mContactlist.addHeaderView(header);

		mSearchTextView.setBackgroundDrawable(context.mSkinResource
				.getDrawable(R.drawable.searchbox_bg));

		// On touch down with an empty box and no popup showing, the history popup opens. Every
		// touch sets bSearchButtonPressed and requests focus, so the focus listener then shows the
		// keyboard. Returning false lets the EditText handle the touch.
		mSearchTextView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// check history table
					if (mSearchTextView.getText().toString().length() == 0
							&& !IsHistoryPopupshowing()) {
						ShowHistoryPopup();
					}
				}

				bSearchButtonPressed = true;
				mSearchTextView.requestFocus();

				return false;
			}

		});

		// Search TextView will handle focus change events
		mSearchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// Shows history and the keyboard only for focus gained through a deliberate press, so
			// focus moved by the system does not bring up the keyboard. The keyboard is shown 500
			// ms later with SHOW_FORCED, and the flag is cleared, so the next focus change needs a
			// new press.
			public void onFocusChange(View v, boolean hasFocus) {
				// We only show out IMM when we press search buttom, or click on
				// Searchbox.
				if (hasFocus) {
					if (bSearchButtonPressed) {
						if (mSearchTextView.getText().toString().length() == 0
								&& !IsHistoryPopupshowing()) {
							// if no character typed, and history not be shown
							// , we should show out history list
							ShowHistoryPopup();
						}

						if (mShowIMMRunnable == null) {
							mShowIMMRunnable = new Runnable() {

								public void run() {
									InputMethodManager imm = (InputMethodManager) context
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(mSearchTextView,
											InputMethodManager.SHOW_FORCED); // forced
																				// input
																				// show
								}
							};
						}
						((new Handler())).postDelayed(mShowIMMRunnable, 500);
						bSearchButtonPressed = false;
					}

					LogPrint.LogOut("GroupScreenAdapter",
							"Got focus , try show input ");

				} else {
					LogPrint.LogOut("GroupScreenAdapter",
							"Lost focus ,hide input ");
				}
			}
		});

		
		// The search-tip button opens the search configuration dialog.
		msearchimagebutton = (ImageButton)header.findViewById(R.id.contactlist_searchbox_searchbutton);
		msearchimagebutton.setImageDrawable(RocketDial.self.mSkinResource.getDrawable(R.drawable.search_tip));
		msearchimagebutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showSearchBarConfigDialog();
				
			}
		});
		
		
		// Starts hidden. Clearing the text fires the watcher, which empties the operation list,
		// hides this button and reruns the search.
		mdeleteallbutton = (ImageButton)header.findViewById(R.id.contactlist_searchbox_deletebutton);
		mdeleteallbutton.setVisibility(View.GONE);
		mdeleteallbutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				mSearchTextView.setText(""); // clears the search text
				
				hideIMM();
			}
		});
		
		// Keeps mCurOperationList equal to the typed text, one upper-cased operation per
		// character, and reuses the common prefix. Example: with A B C stored and new text "abd",
		// positions 0 and 1 match ignoring case and position 2 differs, so startpos is 2, C is
		// popped and D appended. When no position differs, or the first one does, startpos stays 0
		// and the list is rebuilt: "abc" to "abcd" clears it and adds A B C D.
		mwatcher = new TextWatcher() {

			public void afterTextChanged(Editable arg0) {

			}

			public void beforeTextChanged(CharSequence arg0, int start, int arg2,
					int arg3) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {

					LogPrint.LogOut("GroupScreenAdapter",
							"Got s = " + s.toString() + " start = " + start
									+ " before=" + before + " count =" + count);

					// A no-change event on an empty box, such as setText("") on text that is
					// already empty, returns early without searching.
					if (count == 0 && s != null && s.length() == 0
							&& before == 0) {
						LogPrint.LogOut("GroupScreenAdapter",
								"Text is empty and Text not changed, return");
						return;
					}

					// The global lookup tables are filled on the first real change only.
					if (RocketDial.bSearchUsedDataLoaded == false) {
						initializeDataBasedonSearchBarFilter();
						RocketDial.bSearchUsedDataLoaded = true;
					}

					int len = s.length();

					// Typing closes the dial pad and the toolbar.
					bBottomBarState = 2;
					ShowDialPadToolBoxOnState();
					if (len != 0) {
						
						mdeleteallbutton.setVisibility(View.VISIBLE);

						// Only the overlap of the old and new lengths can be compared: with 5
						// stored operations and 3 characters, cmplen is 3.
						int cmplen = len > mCurOperationList.size() ? mCurOperationList
								.size() : len;

						int startpos = 0;

						for (int i = 0; i < cmplen; i++) {
							if (!s
									.toString()
									.substring(i, i + 1)
									.equalsIgnoreCase(
											mCurOperationList.get(i).toString())) {
								startpos = i; // find the changed spot
								break;
							}
						}

						// startpos 0 means no reusable prefix was kept, so the list is cleared.
						if (startpos == 0) {
							mCurOperationList.clear();
						} else {
							// we just pop the items after startpos
							while (mCurOperationList.size() > startpos
									&& mCurOperationList.size() != 0) {
								mCurOperationList.remove(mCurOperationList.size() - 1);
							}
						}

						for (int j = startpos; j < len; j++) {
							LogPrint.LogOut("GroupScreenAdapter", "the j = " + j
									+ " s.size= " + s.length());

							String inputchara = s.toString().substring(j, j + 1)
									.toUpperCase();
							// Each character becomes a OneOperation of kind 2, created through the
							// shared contactdata instance.
							ContactData.OneOperation op = RocketDial.contactdata.new OneOperation(
									inputchara,
									2);
							mCurOperationList.add(op);
						}

						// Empty text also starts a search, so the result goes back to the whole
						// group.
						startSearchTask();

					} else {
						// clear all
						mCurOperationList.clear();
						mdeleteallbutton.setVisibility(View.GONE);
						
						startSearchTask();
					}
				} catch (Exception ex) {
					LogPrint.LogException("GroupScreenAdapter", ex);
				}
			}

		};

		mSearchTextView.addTextChangedListener(mwatcher);
	}

	private void initSkin(){	
	}
	
	
	/**
	 * Wires the side list. Taps press an entry through PerformClickOnSideTabItem with addgrigger
	 * true, so the add entry opens its create dialog; long presses go to
	 * doProcessSideTabItemLongClick. Both are in one try, so a missing list view leaves them
	 * unset.
	 */
	private void initSideTab(){
		try{

		msidetabListView = (ListView) mView.findViewById(R.id.filtertablistview);

		// Side entries are drawn with no divider line.
		if (msidetabListView != null) {
			msidetabListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		}

		msidetabListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				GroupItem item = (GroupItem)msidetabAdapter.getItem(pos);
								
				return  doProcessSideTabItemLongClick(item, pos);

			}
			
		});
		
		msidetabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				
				try {
					PerformClickOnSideTabItem(pos, true);
					

				} catch (Exception ex) {
					LogPrint.LogException("GroupScreenAdapter", ex);
				}

			}

			
		});

		}catch(Exception ex){
			LogPrint.LogException("GroupScreenAdapter", ex);
		}
	}

	
	/**
	 * This returns true when the long click was handled, which stops a normal click from following
	 * it. It returns false only if handling threw an exception. Add-group items are ignored
	 * in every mode. An item that is not pressed is clicked first, so the group action runs on the
	 * selected group.
	 */
	protected boolean doProcessSideTabItemLongClick(GroupItem item, int pos){
		
		boolean ret = true;
		try{
			
			switch (mCurrentGroupMode) {
			case 0:
				// check type
				if (item.type != ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP) {

					if (!item.ispressed) {
						PerformClickOnSideTabItem(pos, true);
					}
					// Group mode loads the contact fields of the group's members before the group
					// action runs.
					RocketDial.contactdata.internal_fillContactFieldForGroup(item.groupId);
					
					Common.action_GroupListItemLongClick(context, item);

				}
				break;

			case 1:
				if (item.type != ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP) {
					if (!item.ispressed) {
						PerformClickOnSideTabItem(pos, true);
					}
					
					Common.action_GroupListItemLongClick_Organization(context, item);
				}
				break;

			case 2:
				if (item.type != ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP) {
					if (!item.ispressed) {
						PerformClickOnSideTabItem(pos, true);
					}
					
					Common.action_GroupListItemLongClick_Title(context, item);
				}
				break;

			case 3:
				if (item.type != ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP) {
					if (!item.ispressed) {
						PerformClickOnSideTabItem(pos, true);
					}
					
					Common.action_GroupListItemLongClick_Event(context, item);
				}
				break;

			}
			
		}catch(Exception e){
			LogPrint.LogException("GroupScreenAdapter", e);
			ret = false;
		}
		
		return ret;
		
	}

    /**
     * Initialize Alphabet bar.
     */
    private void initVerticalAlphabetBar() {
        // Configures the alphabet bar's background, colour, letters and touch handling, then hides
        // it. The letters come from the custom text when the custom bar and custom text are
        // enabled and the text is non-empty. Otherwise they follow the T9 language: 2 Russian, 6
        // Georgian, anything else English. If the custom bar is on but the text is empty, no
        // letter set is applied here.
        groupscreen_verticalbar = (VerticalLabelView) mView.findViewById(R.id.groupscreen_verticalbar);
        if (RD_Configuration.m_Config_SkinUsed != null && RD_Configuration.m_Config_SkinUsed.equals("3")) {
            groupscreen_verticalbar.setBackgroundDrawable(context.mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
        } else {
            groupscreen_verticalbar.setBackgroundDrawable(context.mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
        }
        groupscreen_verticalbar.setTextColor(RD_Configuration.m_Config_AlphabetBarColor);

        if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar) {
            if (RD_Configuration.b_Config_checkbox_usedcustomizedtext_text && RD_Configuration.m_Config_editbox_custom_alphabetbar_text != null
                    && RD_Configuration.m_Config_editbox_custom_alphabetbar_text.length() != 0) {
                // use customized text for alphabet bar
                groupscreen_verticalbar.setVerticalBarText(RD_Configuration.m_Config_editbox_custom_alphabetbar_text);
            }
        } else {
            // not use customized text for alphabet bar, now check language
            if (RD_Configuration.m_Config_CurrentT9Language == 2) {
                // OP RussianCharacterArray
                groupscreen_verticalbar.setTextArray(VerticalLabelView.RussianCharacterArray, false);
            } else if (RD_Configuration.m_Config_CurrentT9Language == 6) {
                // OP GeorgianCharacterArray
                groupscreen_verticalbar.setTextArray(VerticalLabelView.GeorgianCharacterArray, false);
            } else {
                // OP EnglishCharacterArray
                groupscreen_verticalbar.setTextArray(VerticalLabelView.EnglishCharacterArray, false);
            }
        }

        groupscreen_verticalbar.setLongClickable(false);
        // onDown and onScroll turn the letter under the finger into a jump; a null letter or "."
        // does not jump. With the custom bar, the jump uses the adapter's section position;
        // otherwise setScrollBarLocation scans names by first letter.
        mgesturedetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                LogPrint.LogOut("GroupScreenAdapter", "On Down ,Alphabet Bar linecount = " + groupscreen_verticalbar.getLineCount());
                if (madapter == null) {
                    return true;
                }
                String pressedstr = groupscreen_verticalbar.getPressedString(e);
                LogPrint.LogOut("GroupScreenAdapter", "Got Pressed Str =" + pressedstr);

                if (pressedstr == null || (pressedstr != null && pressedstr.equals("."))) {
                } else {
                    if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar) {
                        // The list adapter is wrapped in a HeaderViewListAdapter because of the
                        // search header, so the SearchItemAdapter is unwrapped first.
                        HeaderViewListAdapter headadapter = ((HeaderViewListAdapter) mContactlist.getAdapter());
                        if (headadapter != null) {
                            SearchItemAdapter adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
                            int position = adapter.getPositionOnSectionName(pressedstr);
                            if (position != -1) {
                                mContactlist.setSelection(position);
                            }
                        }
                    } else {
                        setScrollBarLocation(pressedstr);
                    }
                }

                // The hint is shown on each press until bVerticalBarNotified is set.
                if (!RD_Configuration.bVerticalBarNotified) {
                    Common.OP_showVerticalbarNotifiedMessage(context);
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float vY) {
                try {
                    if (madapter == null) {
                        return true;
                    }
                    // Flings faster than 1000 px/s page the bar: a velocity of -1500 pages up,
                    // 1500 pages down, and 800 in either direction does nothing.
                    if (vY < -1000) {
                        // on vertical up fling.
                        groupscreen_verticalbar.scrollup();
                    } else if (vY > 1000) {
                        // on vertical down fling.
                        groupscreen_verticalbar.scrollDown();
                    }
                } catch (Exception e) {
                    LogPrint.LogException("GroupScreenAdapter", e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging along the bar hides the keyboard first.
                hideIMM();
                if (madapter == null) {
                    return true;
                }
                String pressedstr = groupscreen_verticalbar.getPressedString(e2);
                LogPrint.LogOut("GroupScreenAdapter", "Got Pressed Str =" + pressedstr);
                if (pressedstr == null || (pressedstr != null && pressedstr.equals("."))) {
                } else {
                    if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar) {
                        HeaderViewListAdapter headadapter = ((HeaderViewListAdapter) mContactlist.getAdapter());
                        if (headadapter != null) {
                            SearchItemAdapter adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
                            int position = adapter.getPositionOnSectionName(pressedstr);
                            if (position != -1) {
                                mContactlist.setSelection(position);
                            }
                        }
                    } else {
                        setScrollBarLocation(pressedstr);
                    }
                }

                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });

        // Double taps split the bar height into quarters. With a height of 800, a y below 200
        // jumps to the first row, a y above 600 jumps to the last, and anything in between opens
        // the section dialog, subject to license check 5.
        mgesturedetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                try {
                    if (madapter != null) {
                        LogPrint.LogOut("GroupScreenAdapter", "Double TAP on contactscreen_verticalbar found ");

                        float y = e.getY();

                        int height = groupscreen_verticalbar.getHeight();
                        if (y < height / 4.0f) {
                            LogPrint.LogOut("GroupScreenAdapter", "Double TAP on contactscreen_verticalbar on top ");
                            groupscreen_verticalbar.scrollToFirstpage();
                            // Position 0 is the search header, so this scrolls fully to the top.
                            mContactlist.setSelection(0);
                        } else if (y > height * 3 / 4.0f) {
                            LogPrint.LogOut("GroupScreenAdapter", "Double TAP on contactscreen_verticalbar on bottom ");
                            groupscreen_verticalbar.scrollToLastpage();
                            HeaderViewListAdapter headadapter = ((HeaderViewListAdapter) mContactlist.getAdapter());
                            if (headadapter != null) {
                                SearchItemAdapter adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
                                mContactlist.setSelection(adapter.getCount() - 1);
                            }
                        } else {
                            if (!LicenseManager.check(context, 5)) {
                                LicenseManager.showUpgradeRequiredDialog(context);
                            } else {
                                ContactSectionSelectionDialog dialog = null;
                                String[] sectionnames = madapter.getSectionNames();
                                if (sectionnames != null) {
                                    switch (mCurrentGroupMode) {
                                        case 0:
                                        case 1:
                                        case 2:
                                            // Sorts 1, 11 and 12 (letters, nickname and phonetic
                                            // name in the sort dialog) use dialog style 0 and
                                            // every other sort uses style 1; the event mode always
                                            // uses style 1.
                                            if (curSortMethod == 1 || curSortMethod == 11 || curSortMethod == 12) {
                                                dialog = new ContactSectionSelectionDialog(context, sectionnames, 0);

                                            } else {
                                                dialog = new ContactSectionSelectionDialog(context, sectionnames, 1);
                                            }
                                            break;
                                        case 3:
                                            dialog = new ContactSectionSelectionDialog(context, sectionnames, 1);
                                            break;
                                        default:
                                            break;
                                    }

                                    // The dialog is drawn at 80 percent opacity and sized to its
                                    // content.
                                    dialog.setScreen(2);
                                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                                    lp.alpha = 0.80f;
                                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    dialog.getWindow().setAttributes(lp);

                                    LogPrint.LogOut("GroupScreenAdapter", "madapter.getSectionNames is NOT NULL");

                                    dialog.setCanceledOnTouchOutside(true);

                                    dialog.show();
                                } else {
                                    LogPrint.LogOut("GroupScreenAdapter", "madapter.getSectionNames() = null");
                                }

                                // The usage toast follows every allowed middle double tap, whether
                                // or not section names existed.
                                LicenseManager.showUsedCountToast(context, RocketDial.mResource, 5);

                            }
                            LogPrint.LogOut("GroupScreenAdapter", "Double TAP on contactscreen_verticalbar in the middle");

                        }
                    }
                } catch (Exception ex) {
                    LogPrint.LogException("GroupScreenAdapter", ex);
                }

                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
        });
        // Long press is off, so holding a finger on the bar is not turned into a long press.
        mgesturedetector.setIsLongpressEnabled(false);
        // Shows the pressed background while the bar is touched and the normal one on up or
        // cancel, refreshes the bar's contents on down, then feeds the detector. Returning false
        // leaves the touch to the bar as well.
        groupscreen_verticalbar.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Before the list adapter exists, touches are consumed and ignored.
                if (madapter == null) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    if (RD_Configuration.m_Config_SkinUsed != null && RD_Configuration.m_Config_SkinUsed.equals("3")) {
                        groupscreen_verticalbar.setBackgroundDrawable(context.mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
                    } else {
                        groupscreen_verticalbar.setBackgroundDrawable(context.mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogPrint.LogOut("GroupScreenAdapter", "On Touch Alphabet Bar linecount = " + groupscreen_verticalbar.getLineCount());

                    groupscreen_verticalbar.refreshContents();

                    groupscreen_verticalbar.setBackgroundDrawable(context.mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic_pressed));

                    LogPrint.LogOut("GroupScreenAdapter", "On Touch ,after set drawable , Alphabet Bar linecount = " + groupscreen_verticalbar.getLineCount());
                }
                mgesturedetector.onTouchEvent(event);
                return false;
            }
        });

        if (groupscreen_verticalbar != null) {
            groupscreen_verticalbar.setVisibility(View.GONE);
        }
    }

    /**
     * initialize the Dial Pad view.
     */
    private void initDialPad() {
        // Inflates the dial pad stub, connects the dial pad with this tab as both callback and
        // control, starts it hidden and gives it the current group base list to search.
        // ShowDialPadToolBoxOnState calls this when state 0 first needs a dial pad. The fifteen
        // search flags are fixed values.
        LogPrint.LogOut("GroupScreenAdapter", "init Dial Pad");

        if (mdialpadstub != null) {
            mdialpadstub.inflate();
        }
        dialpad = (DialPad) mView.findViewById(R.id.dialpad_ingroupscreen);
        dialpad.doFill(this, this);

        if (RD_Configuration.m_Config_DialPadStyle == 3) {
        }

        dialpad.setVisibility(View.GONE);

        dialpad.SetBaseList(mBaseArrayList);
        dialpad.setSearchFlag(false, false, false, false, false, false, false, false, false, false, false, true, false,
                false, false);

    }

    /**
     * show group tabs on left.
     */
    protected void showGroupTab() {
        // The side list is looked up lazily in case it is not cached yet.
        if (msidetabListView == null) {
            msidetabListView = (ListView) mView.findViewById(R.id.filtertablistview);
        }
        msidetabListView.setVisibility(View.VISIBLE);
    }

    /**
     * hide group tabs on left.
     */
    protected void hideGroupTab() {
        if (msidetabListView == null) {
            msidetabListView = (ListView) mView.findViewById(R.id.filtertablistview);
        }
        msidetabListView.setVisibility(View.GONE);
    }

    /**
     * switches to a specific view with the parameter viewid. this method can handle either:
     * <ul>
     * <li>VIEW_LIST (0)</li>
     * <li>VIEW_GRID (1)</li>
     * </ul>
     * <br>
     *
     */
    private void SwitchToFavoriteView(int viewid) {
        // Switches views at the user's request. Unlike initFavoriteView, it stores the choice in
        // RD_Configuration and fills the new view from the pressed side entry, or the first one,
        // sorted by curSortMethod. showStyleConfigureDialog calls it and then saves the setting.
        // msidetabAdapter must exist.
        LogPrint.LogOut("GroupScreenAdapter", "SwitchToFavoriteView: Switching to viewid " + viewid);
        if (mCurrentAdapter != null) {
            mCurrentAdapter.notifyDataSetInvalidated();
        }

        if (mContactGridView == null) {
            mContactGridView = (GridView) mView.findViewById(R.id.groupscreen_contactlist_grid);
        }

        if (mContactlist == null) {
            mContactlist = (DraggableListView) mView.findViewById(R.id.groupscreen_contactlist);
        }

        switch (viewid) {
            case 0: {
                // Show List View.

                if(mHeaderView == null) {
                    initContactListSearchHeader();
                }
                mContactlist.bIsHeaderListView = true;

                if (madapter == null) {
                    madapter = new SearchItemAdapter(context, new ArrayList<Contact>(), true, false,
                            !RD_Configuration.b_Config_Showdialbutton_inlistitem_groupscreenkey, null,
                            1, false, context.mSkinResource);
                }

                // The caller, showStyleConfigureDialog, writes this flag to preferences.
                RD_Configuration.b_Config_UseGridInGroupScreen = false;
                mContactGridView.setVisibility(View.GONE);
                mContactlist.setVisibility(View.VISIBLE);

                groupscreen_verticalbar.setVisibility(View.VISIBLE);

                // Switch current adpater.
                mCurrentAdapter = madapter;
                mCurrentViewId = viewid;

                GroupItem item2 = msidetabAdapter.getPressedOrFirstItem();

                // Update custom list.
                if (item2 != null && item2.userlistInGroup != null) {

                    // Sorting a clone keeps the group's own list in its stored order.
                    ArrayList<Contact> list = (ArrayList<Contact>) (item2.userlistInGroup.clone());

                    // Sort the list by the current sort method.
                    RocketDial.contactdata.SortThelist(list, curSortMethod);

                    // Reset adapter with new list.
                    madapter.setListData_Raw(list);
                    mContactlist.setAdapter(madapter);
                } else {
                    // With no entry, the list shows nothing and leaves search and check-box modes.
                    madapter.setListData_Raw(emptylist);
                    madapter.setSearchModeEnabled(false);
                    if (madapter.IsCheckBoxEnable()) {
                        hideAdapterCheckbox();
                    }
                    mContactlist.setAdapter(madapter);

                    refreshVerticalAlphabetBar(madapter);
                }

                break;
            }
            case 1: {

                LogPrint.LogOut("GroupScreenAdapter", "SwitchToFavoriteView:VIEW_GRID");
                // Show Grid View.

                RD_Configuration.b_Config_UseGridInGroupScreen = true;
                mContactGridView.setVisibility(View.VISIBLE);
                mContactlist.setVisibility(View.GONE);

                groupscreen_verticalbar.setVisibility(View.GONE);

                if (mContactGridAdapter_Grid3 == null) {
                    mContactGridAdapter_Grid3 = new FavoriteGridAdapter(context, true);
                }

                // Switch current adapter.
                mCurrentAdapter = mContactGridAdapter_Grid3;
                mCurrentViewId = viewid;

                GroupItem item = msidetabAdapter.getPressedOrFirstItem();

                if (item == null) {
                    LogPrint.LogOut("GroupScreenAdapter", "SwitchToFavoriteView:getPressedOrFirstItem item = NULL ");
                }

                if (item != null && item.userlistInGroup == null) {
                    LogPrint.LogOut("GroupScreenAdapter", "SwitchToFavoriteView:getPressedOrFirstItem item.userlistInGroup = NULL ");
                }

                // This defaults to a new empty list, so the 'ADD' item below never reaches the
                // shared emptylist that list view mode shows.
                ArrayList<Contact> list = new ArrayList<Contact>();
                if (item != null && item.userlistInGroup != null) {
                    LogPrint.LogOut("GroupScreenAdapter", "SwitchToFavoriteView:getPressedOrFirstItem item.userlistInGroup NOT NULL ");
                    list = (ArrayList<Contact>) (item.userlistInGroup.clone());
                    // Sort the list by the current sort method.
                    RocketDial.contactdata.SortThelist(list, curSortMethod);
                }
                // The placeholder is added after the sort, so it ends up last in the grid.
                if (!list.contains(mGroupitem_add)) { // Temporary add an 'ADD' button
                    // to the Grid.
                    list.add(mGroupitem_add);
                }
                mContactGridAdapter_Grid3.setListData(list);
                // Setting the adapter again makes the grid rebuild all cells.
                mContactGridView.setAdapter(mContactGridAdapter_Grid3);// force rebind.

                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * Acts on the checked contacts of the pressed entry. With check boxes off, it turns them on
     * with nothing checked. With them on and nothing checked, it leaves check-box mode. Otherwise
     * it loads the contacts' fields and opens the group-operations dialog for the current mode,
     * passing groupId in group mode and the pressed side entry in the others.
     */
    public void doForward(long groupId) {
        try {
            LogPrint.LogOut("GroupScreenAdapter", " doForward OPERATIONS found");
            IContactAdapter adapter = null;

            switch (mCurrentViewId) {
                case 0: {
                    adapter = madapter;
                    break;
                }
                case 1: {
                    adapter = mContactGridAdapter_Grid3;
                    break;
                }
                default:
                    break;
            }

            if (adapter.checkboxisEnable()) {
                ArrayList<Contact> userlist = adapter.getSelectedUserList();

                if (userlist == null || userlist.size() == 0) {
                    hideAdapterCheckbox();
                    return;
                }

                RocketDial.contactdata.internal_fillContactFieldForContactList(userlist);
                switch (mCurrentGroupMode) {
                    case 0:
                        Common.askforgroupOpeartions_InGroup(context, userlist, groupId);
                        break;
                    case 1: {
                        GroupItem item = msidetabAdapter.getPressedItem();
                        Common.askforgroupOpeartions_InOrganization(context, userlist, item);
                        break;
                    }
                    case 2: {
                        GroupItem item = msidetabAdapter.getPressedItem();
                        Common.askforgroupOpeartions_InTitle(context, userlist, item);
                        break;
                    }
                    case 3: {
                        GroupItem item = msidetabAdapter.getPressedItem();
                        Common.askforgroupOpeartions_InEvent(context, userlist, item);
                        break;
                    }
                    default:
                        break;
                }

            } else {
                adapter.ClearAllChecked();
                adapter.setCheckBoxEnable(true);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }
    }

    /**
     * Puts the list in check-box mode (showCheckBox acts on the list adapter) and shows the
     * add-contacts button with the text for the current mode.
     */
    public void doModifyGroupContacts() {
        if (!isCheckBoxshown()) {
            showCheckBox();
        }

        mgroup_addcontacttogroup.setVisibility(View.VISIBLE);
        switch (mCurrentGroupMode) {
            case 0:
                mgroup_addcontacttogroup.setText(RocketDial.mResource.getString(R.string.addcontacttogroup));

                break;
            case 1:
                mgroup_addcontacttogroup.setText(RocketDial.mResource.getString(R.string.add_contact_to_org));
                break;
            case 2:
                mgroup_addcontacttogroup.setText(RocketDial.mResource.getString(R.string.add_contact_to_title));
                break;
            default:
                break;
        }

    }




	/**
	 * Re-reads the event entries on a worker thread after clearing the shared read flag, then
	 * posts MESSAGE_READ_EVENT_LIST_DONE from onPostExecute on the UI thread. The try here covers
	 * only creating and starting the task.
	 */
	public void FetchEventList() {

		try {
		
		AsyncTask<Void, Void, Boolean> t = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... pram) {
				ContactData.getInstance(context).flag_events_read = false;
				RocketDial.contactdata.DB_Fill_Events_Global(context);
				return true;
			}

			protected void onPostExecute(Boolean ret) {
				RocketDial.SendMessageToUIThread("MESSAGE_READ_EVENT_LIST_DONE");
				super.onPostExecute(ret);
			}
		};
		t.execute();
		
		} catch (Exception e) {
			LogPrint.LogException("GroupScreenAdapter", e);
		}

	}
	
	/**
	 * Loads the members of each side entry on a worker thread; only group mode does work in the
	 * loop. On the UI thread it then refreshes the side list and shows the pressed or first
	 * entry's contacts with the add placeholder.
	 */
	public void FetchContactList() {

		try {
		
		AsyncTask<Void, Void, Boolean> t = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... pram) {
				for (int i = 0; i < mCurrentGroupListToShown.size(); i++) {
					GroupItem group = mCurrentGroupListToShown.get(i);
					switch (mCurrentGroupMode) {
					case 0: {
						// Group ids are passed to the query as strings.
						String groupid = "" + group.groupId;
						RocketDial.contactdata
								.Wrapper_DB_Group_getContactsFromGroup(
										context, groupid);
						break;
					}

					}
				}
				return true;
			}

			protected void onPostExecute(Boolean ret) {

				if (msidetabAdapter != null) {
					msidetabAdapter.notifyDataSetChanged();
				}
				
				if (msidetabAdapter != null) {
					GroupItem g = msidetabAdapter.getPressedOrFirstItem();
					if (g != null) {
						
						
						refreshContactListUI(g.userlistInGroup, false,true);
					}
					else {
						refreshContactListUI(emptylist, false,true);
					}

				}

				super.onPostExecute(ret);
			}

		};
		t.execute();

		} catch (Exception e) {
			LogPrint.LogException("GroupScreenAdapter", e);
		}
	}
	

	/**
	 * Id of the pressed side entry, or -1 when none is pressed; msidetabAdapter must exist.
	 */
	private long getPressedGroupId() {
		GroupItem item = msidetabAdapter.getPressedItem();
		if (item != null) {
			return item.groupId;
		}
		else
			return -1;
	}
	
	/**
	 * Counts the checked contacts in the current view. In grid mode the grid adapter's count is
	 * returned, and a grid without an adapter falls through to the list code. Any other view id
	 * returns 0. An exception returns the count found so far.
	 */
	public int getSelected() {
		int selecteditemcount = 0;
		try {
		switch (mCurrentViewId) {
		case 0:
			break;
		case 1:
			FavoriteGridAdapter adatper = (FavoriteGridAdapter) mContactGridView.getAdapter();
			if (adatper != null) {
				return adatper.getSelectedItemCount();
			}
			break;
		default:
			return selecteditemcount;
		}
		
		// list view, also reached by the grid view when it has no adapter
		HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist
				.getAdapter();

		if (headadapter != null) {
			SearchItemAdapter adapter = (SearchItemAdapter) headadapter
					.getWrappedAdapter();
			int count = adapter.getSelectedItemCount();
			selecteditemcount = count;
		}

		} catch (Exception e) {
			LogPrint.LogException("GroupScreenAdapter", e);
		}
		return selecteditemcount;
	}

	/**
	 * Called after check-box changes. With check boxes on in the list, zero checked contacts leave
	 * check-box mode and clear the bottom area, while one or more show the toolbar. The test goes
	 * through isCheckBoxshown, which reads only the list adapter.
	 */
	public void handleCheckBoxUpdate() {
		try {
		//get selected Count 
		int count = getSelected();
		
		// enable option menu for CheckBox shown
		if (isCheckBoxshown()) {
			if (count == 0) {
				bBottomBarState = 2;

				ShowDialPadToolBoxOnState();

				hideAdapterCheckbox();

			} else {

				LogPrint.LogOut("GroupScreenAdapter",
						"handleCheckBoxUpdate: count valid , show checkbox menu");

				bBottomBarState = 1;
				ShowDialPadToolBoxOnState();
			}
		}

		} catch (Exception e) {
			LogPrint.LogException("GroupScreenAdapter", e);
		}
	}

	/**
	 * Leaves check-box mode in the current view: clears the checks, hides the boxes, closes the
	 * bottom area and hides the add-contacts button. mCurrentViewId must be 0 or 1 and the
	 * matching adapter must exist.
	 */
	public void hideAdapterCheckbox() {
		IContactAdapter adapter = null;
		switch (mCurrentViewId) {
		case 0:
			adapter = madapter;
			break;
		case 1:
			adapter = mContactGridAdapter_Grid3;
			break;
		}

		adapter.ClearAllChecked();
		adapter.setCheckBoxEnable(false);
		adapter.notifyDataSetChanged();
		
		bBottomBarState = 2;
		ShowDialPadToolBoxOnState();
		mgroup_addcontacttogroup.setVisibility(View.GONE);
	}

	
	/**
	 * Offers grid or list: item 0 switches to the grid (view 1) and item 1 to the list (view 0).
	 * The resulting flag is then written with a synchronous commit in a runnable posted to
	 * handler_DB.
	 */
	protected void showStyleConfigureDialog() {
		LogPrint.LogOut("GroupScreenAdapter", "In Change View Method for Favorite");
		String[] items = null;
		items = new String[] {
				RocketDial.mResource.getString(R.string.usegridview),
				RocketDial.mResource.getString(R.string.uselistview) };
		

		MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
				context);
		MyMessageDialog dialog = calllogaction
				.setTitle(RocketDial.mResource.getString(R.string.dialogtitle))
				.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						try {
							switch (which) {
							case 0:
								// grid view
								SwitchToFavoriteView(1);
								break;
							case 1:
								// list view
								SwitchToFavoriteView(0);
								break;
							}

							RocketDial.handler_DB.post(new Runnable() {
								public void run() {
									LogPrint.LogOut(
											"GroupScreenAdapter",
											"RD_Configuration.b_Config_UseGridInGroupScreen = "
													+ RD_Configuration.b_Config_UseGridInGroupScreen
													+ " SET TO DB");
									SharedPreferences settings = context
											.getSharedPreferences(
													"ROCKETDIAL2.6",
													RocketDial.MODE_PRIVATE);
									SharedPreferences.Editor edit_settings = settings
											.edit();
									edit_settings
											.putBoolean(
													"SETTING_GRIDVIEW_GROUPSCREEN",
													RD_Configuration.b_Config_UseGridInGroupScreen);
									edit_settings.commit();
								}
							});

						} catch (Exception e) {
							LogPrint.LogException("GroupScreenAdapter", e);
							LogPrint.LogOut("GroupScreenAdapter", e.toString());
						}
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Starts a search for the current operations, replacing any search still running. The previous
	 * task is marked three ways: StopRefresh, its SearchTask's canceled flag, and cancel(false).
	 * cancel(false) lets a running doInBackground finish, but AsyncTask then calls onCancelled
	 * instead of onPostExecute. The operations are copied, so later typing does not change the
	 * list a running search reads.
	 */
	protected void startSearchTask() {
		 try {
			 if (mCurrentTask != null) {
			      mCurrentTask.StopRefresh = true;
			      if (mCurrentTask.mtask != null)
			    	  mCurrentTask.mtask.canceled = true;
			      mCurrentTask.cancel(false);
			    }
			    mSearchOperationList = new ArrayList<ContactData.OneOperation>(mCurOperationList);
			    mCurrentTask = new DoLookUpAsyncTask();
			  String str_alwasyInBase = "false";
			    
			    // The first parameter is empty and the second is the string "false".
			    mCurrentTask.execute(new String[] {"",str_alwasyInBase});
		 } catch (Exception e) {
			 LogPrint.LogException("GroupScreenAdapter", e);
		 }	
	}
	

	/**
	 * True when the list adapter has check boxes on; the grid adapter is not consulted. The header
	 * wrapper is unwrapped first, and before an adapter is set the method returns false.
	 */
	public boolean isCheckBoxshown() {
		HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist
				.getAdapter();

		boolean checkboxenable = false;
		if (headadapter != null) {
			SearchItemAdapter adapter = (SearchItemAdapter) headadapter
					.getWrappedAdapter();

			checkboxenable = adapter.IsCheckBoxEnable();
		}
		return checkboxenable;
	}
	
	/**
	 * Presses the saved entry again after the side list was rebuilt. Group mode looks up
	 * mCurrentSelectedGroupID by id; organization, title and event modes compare titles with their
	 * saved strings. The click is made with addgrigger false, so an add entry that is matched is
	 * pressed without opening its dialog. When nothing matches, the first entry is pressed; if the
	 * list is empty or starts with the add entry, the contacts are emptied instead.
	 */
	public void PerformClickOnSideTabItemOnCurrentGroupid() {

		try {
		LogPrint.LogOut("GroupScreenAdapter","PerformClickOnSideTabItemOnCurrentGroupid: In Function PerformClickOnSideTabItemOnCurrentGroupid");

		if (msidetabAdapter != null) {
			ArrayList<GroupItem> grouplist = msidetabAdapter.getList();

			if (grouplist == null)
				LogPrint.LogOut("GroupScreenAdapter","PerformClickOnSideTabItemOnCurrentGroupid: msidetabAdapter.getList() = null");
			else {
				int size = grouplist.size();
				LogPrint.LogOut("GroupScreenAdapter","PerformClickOnSideTabItemOnCurrentGroupid: msidetabAdapter.getList() .size() = "+ size);

				
				// Used only in the log line written when a match is found.
				long currenctselectedgroup = -99;
				int pos = 0;
				boolean found = false;
				boolean insertAddbutton = false;
				// if found , set position pos to that place
				switch (mCurrentGroupMode) {
				case 0:
					currenctselectedgroup = mCurrentSelectedGroupID;
					insertAddbutton = true;
					
					for (int i = 0; i < size; i++) {
						GroupItem item = grouplist.get(i);
						if (item.groupId == currenctselectedgroup) {
							LogPrint.LogOut("GroupScreenAdapter","PerformClickOnSideTabItemOnCurrentGroupid: Found matched group ID , item.groupId = "+ item.groupId);
							found = true;
							pos = i;
							break;
						}
					}
					break;
				
				case 1:
					
					insertAddbutton = true;
					pos = 0;
					for (int i = 0; i < size; i++) {
						GroupItem item = grouplist.get(i);
						if (item.groupTitle != null
								&& mCurrentSelectedGroupID_Organization != null
								&& item.groupTitle
										.equals(mCurrentSelectedGroupID_Organization)) {
							LogPrint.LogOut("GroupScreenAdapter","PerformClickOnSideTabItemOnCurrentGroupid:Found matched group ID ");
							found = true;
							pos = i;
							break;
						}
						currenctselectedgroup = pos;
					}

					break;
				
				case 2:
					pos = 0;
					insertAddbutton = true;
					for (int i = 0; i < size; i++) {
						GroupItem item = grouplist.get(i);
						if (item.groupTitle != null
								&& mCurrentSelectedGroupID_Title != null
								&& item.groupTitle
										.equals(mCurrentSelectedGroupID_Title)) {
							LogPrint.LogOut("GroupScreenAdapter","PerformClickOnSideTabItemOnCurrentGroupid:Found matched group ID ");
							found = true;
							pos = i;
							break;
						}
					}
					currenctselectedgroup = pos;
					break;
				case 3:
					insertAddbutton = false;
					pos = 0;
					for (int i = 0; i < size; i++) {
						GroupItem item = grouplist.get(i);
						if (item.groupTitle != null
								&& mCurrentSelectedGroupID_Title != null
								&& item.groupTitle
										.equals(mCurrentSelectedGroupID_Title)) {
							LogPrint.LogOut("GroupScreenAdapter","PerformClickOnSideTabItemOnCurrentGroupid:Found matched group ID ");
							found = true;
							pos = i;
							break;
						}
					}
					currenctselectedgroup = pos;

					break;
				default:
					break;
				}

				// insertAddbutton is false for the event mode, so an empty result there shows no
				// placeholder.
				if (!found) {

					LogPrint.LogOut("GroupScreenAdapter","PerformClickOnSideTabItemOnCurrentGroupid:"+ mCurrentSelectedGroupID + " Not found, set selected to 0");

					if (size == 0) {
						refreshContactListUI(emptylist, false,insertAddbutton);
						msidetabAdapter.notifyDataSetChanged();
					} else {// select the first
						GroupItem item0 = grouplist.get(0);
						// A first add-group entry is not selected. The contact list is
						// emptied instead.
						if (item0.type == ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP) {
							refreshContactListUI(emptylist, false,insertAddbutton);
							msidetabAdapter.notifyDataSetChanged();
						}
						else {
							boolean addgrigger = false;
							PerformClickOnSideTabItem(0, addgrigger);
						}
					}
				} else {
					LogPrint.LogOut("GroupScreenAdapter","PerformClickOnSideTabItemOnCurrentGroupid,"+ currenctselectedgroup + "  found, set selected to "+pos);
					boolean addgrigger = false;
					PerformClickOnSideTabItem(pos, addgrigger);
				}
			}
		}
		} catch (Exception e) {
			LogPrint.LogException("GroupScreenAdapter", e);
		}
	}
	
	
	// clicked operation
	public void PerformClickOnSideTabItem(int pos, boolean addgrigger) {
		// Presses the side entry at pos and shows its contacts. The search text is cleared first,
		// the pressed flag is moved and the adapter is set again, so every row redraws. A null
		// item hides the title hint. With addgrigger true, the add entry opens the create dialog
		// for groups, titles or organizations. Any other entry sets the title hint, updates the
		// saved selection for its mode and hands a sorted copy of its contacts to
		// refreshContactListUI. Positions out of range are ignored.
		try {
		LogPrint.LogOut("GroupScreenAdapter","PerformClickOnSideTabItem on position "+ pos);
		if (msidetabAdapter == null)
			return;
		if (pos >= msidetabAdapter.getCount())
			return;
		
		//clear search text
		if (mSearchTextView != null) {
			// Clearing the text fires the watcher, which starts a new search over the newly
			// pressed entry if text had been typed.
			mSearchTextView.setText("");

		}

		// The visible range is read before setAdapter resets the list's scroll position.
		int posfirst = msidetabListView.getFirstVisiblePosition();
		int poslast = msidetabListView.getLastVisiblePosition();

		// Set Pressed pos
		msidetabAdapter.setPressedItem(pos);
		// refresh the UI
		msidetabListView.setAdapter(msidetabAdapter);
		
		
		//find out the selected item name 
		GroupItem item = (GroupItem) msidetabAdapter.getItem(pos);

		//got null
		if (item == null) {
			if (mgroupscreen_group_title_hints_parent != null) {
				mgroupscreen_group_title_hints_parent.setVisibility(View.GONE);
			}
		}		
		else if (addgrigger && item.type == ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP) {
			LogPrint.LogOut("GroupScreenAdapter","Type is adding group");
			if (mgroupscreen_group_title_hints_parent != null) {
				mgroupscreen_group_title_hints_parent.setVisibility(View.GONE);
			}
			// The event mode has no create dialog.
			switch (GroupScreenTab.mCurrentGroupMode) {
			case 0:
				// ShowDialog add new group
				Common.OP_Group_newGroup_dialog(context);
				break;
			case 2:
				Common.OP_Title_newTitle_dialog(context);
				break;
			case 1:
				// add new orgnour
				Common.OP_Organization_newOrganization_dialog(context);
				break;
			}
		} 
		else {

			long groupid = item.groupId;

			LogPrint.LogOut("GroupScreenAdapter","Set mCurrentSelectedGroupID = " + item.groupId+ " For Group Position ["+ pos + "]");

			// only update title hint if the group has a title
			if (mgroupscreen_group_title_hints_parent != null
					&& item.groupTitle != null) {

				if (mgroupscreen_group_title_hints_parent != null) {
					mgroupscreen_group_title_hints_parent
							.setVisibility(View.VISIBLE);
				}
				if (mgroupscreen_group_title_hints != null) {
					mgroupscreen_group_title_hints.getBackground()
							.setAlpha(220);
					mgroupscreen_group_title_hints
							.setBackgroundDrawable(context.mSkinResource.getDrawable(RD_Configuration.mListViewHeaderResource));
					mgroupscreen_group_title_hints.setText(item.groupTitle);
				}
				 // Copies for the menu button's listener, which runs the same long-press action
				 // for this entry.
				 final int position = pos;
				 final GroupItem itemgroup = item;
				if (groupscreen_group_title_hints_menubutton != null) {

					groupscreen_group_title_hints_menubutton
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									doProcessSideTabItemLongClick(itemgroup, position);
								}
							});

					
				}
				
				
			}

			switch (mCurrentGroupMode) {
			case 0: {

				// Group mode reads the members from the database again. It stores an unsorted
				// clone on the item, sorts the fetched list by curSortMethod and passes a further
				// clone on, because refreshContactListUI may append the placeholder to the list it
				// receives.
				mCurrentSelectedGroupID = item.groupId;

				ArrayList<Contact> datalist = RocketDial.contactdata
						.DB_Group_getContactsListFromGroup(context, ""
								+ groupid,false);
				if (datalist != null) {
					item.userlistInGroup = (ArrayList<Contact>) datalist.clone();
					if (datalist != null) {
						LogPrint.LogOut("GroupScreenAdapter","curSortMethod = "+ curSortMethod);
						RocketDial.contactdata.SortThelist(datalist,
								curSortMethod);
						LogPrint.LogOut("GroupScreenAdapter"," Perform Click, the datalist size = " + datalist.size());
						refreshContactListUI((ArrayList<Contact>) datalist.clone(), false,true);
					}
				}
				break;
			}
			// Organization mode uses the members already attached to the entry and sorts them in
			// place, so later reads see the sorted order; the title mode below does the same.
			case 1: {
				this.mCurrentSelectedGroupID_Organization = item.groupTitle;

				// don't required to scan the whole list
				ArrayList<Contact> datalist = item.userlistInGroup;

				if (datalist != null) {

					RocketDial.contactdata.SortThelist(datalist, curSortMethod);
					LogPrint.LogOut("GroupScreenAdapter"," Perform Click, the datalist size = " + datalist.size());
					this.refreshContactListUI((ArrayList<Contact>) datalist.clone(), false,true);
				}
				break;
			}
			
			case 2: {
				this.mCurrentSelectedGroupID_Title = item.groupTitle;
				ArrayList<Contact> datalist = item.userlistInGroup;

				if (datalist != null) {

					RocketDial.contactdata.SortThelist(datalist, curSortMethod);
					LogPrint.LogOut("GroupScreenAdapter"," Perform Click, the datalist size = " + datalist.size());
					this.refreshContactListUI((ArrayList<Contact>) datalist.clone(), false,true);
				}
				break;
			}
			
			// Events sort by curSortMethod_event and show no add placeholder.
			case 3: {
				this.mCurrentSelectedGroupID_Title = item.groupTitle;
				ArrayList<Contact> datalist = item.userlistInGroup;

				if (datalist != null) {

					RocketDial.contactdata.SortThelist(datalist,
							curSortMethod_event);
					LogPrint.LogOut("GroupScreenAdapter"," Perform Click, the datalist size = " + datalist.size());
					this.refreshContactListUI((ArrayList<Contact>) datalist.clone(), false,false);
				}
				break;
			}
			}

			mgroup_addcontacttogroup.setVisibility(View.GONE);
			msidetabAdapter.notifyDataSetChanged();
			// keep the side tab scrolled so the pressed item stays visible
			if (posfirst < msidetabAdapter.getCount()) {
				if (poslast == pos) {
					if (posfirst + 1 < msidetabAdapter.getCount())
						msidetabListView.setSelection(posfirst + 1);
					else
						msidetabListView.setSelection(posfirst);
				} else
					msidetabListView.setSelection(posfirst);
			}
			
			// mCurrentGroupid is what group-mode contact long presses pass to their dialog.
			mCurrentGroupid = groupid;
		}
		} catch (Exception e) {
			LogPrint.LogException("GroupScreenAdapter", e);
		}
	}
	
	
		/**
		 * Full refresh after contact data changed. It rebuilds the side list and its search base,
		 * reloads the pressed entry's contacts, refreshes the alphabet bar text and reruns any
		 * active dial pad or text search, so results match the new data. It does nothing until
		 * doFill has run.
		 */
		public void refreshSideBar_And_SelectedGroup_And_Search() {

			try {
			if (!initialized) {
				LogPrint.LogOut("GroupScreenAdapter",
						"GroupScreen Not initialized yet ");
			} else {

				refreshSideBar_BasedOn_RawData();

				Refresh_SelectedGroup();
				// update vertical scroller
				refreshVerticalBar();
				// refresh Search when side tab refresh state
				refreshSearch();

			}
			} catch (Exception e) {
				LogPrint.LogException("GroupScreenAdapter", e);
			}
		}
		
		/**
		 * Reruns whichever searches have input: the dial pad search when it holds digits, and the
		 * text search when the box is non-empty.
		 */
		private void refreshSearch() {

			// //update textfilter
			if (dialpad != null && dialpad.m_textClickedByUser != null
					&& dialpad.m_textClickedByUser.length() > 0) {
				/*
				 * do a search
				 */
				boolean alwaysinbase = false;
				try {

					dialpad.searchOnTextChange(alwaysinbase);
				} catch (Exception e) {
					LogPrint.LogException("GroupScreenAdapter",e);

				}
			}
			
			
			if (mSearchTextView != null) {
				if (mSearchTextView.getText() != null
						&& mSearchTextView.getText().length() > 0) {
					this.startSearchTask();
				}
			}
		}

    /*******************************************************************************************************************************/
    // Section for Refresh UI
    private void refreshVerticalBar() {

        HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist
                .getAdapter();
        SearchItemAdapter contactsAdapter;
        if (headadapter != null) {
            contactsAdapter = (SearchItemAdapter) headadapter
                    .getWrappedAdapter();
            if (groupscreen_verticalbar == null) {
                groupscreen_verticalbar = (VerticalLabelView) mView
                        .findViewById(R.id.groupscreen_verticalbar);
            }
			/*
			 * If we want to use customized alphabet bar or customized text
			 * bubble, we need to use our customized vertical bar UI
			 */
            if (RD_Configuration.b_Config_checkbox_usedcustomizedtext_text
                    && RD_Configuration.b_Config_checkbox_use_combined_section_names) {
                String combinedText = contactsAdapter
                        .getCombinedTextString();
                LogPrint.LogOut("GroupScreenAdapter", "Combined String for Aphabet Bar is " + combinedText);
                groupscreen_verticalbar.setVerticalBarText(combinedText);
            }

        }
    }

    /**
     * Reloads the contacts of the pressed side entry. With no entry pressed, the contacts are
     * emptied; with the add entry pressed they are emptied too, and then the mode switch still
     * runs. Group mode reads the members from the database again, stores a sorted clone on the
     * item and updates its count; organization and title modes only resync the spinner. The list
     * is then refreshed unless search mode is on, so a search result on screen is not replaced.
     */
    private void Refresh_SelectedGroup() {

        GroupItem item = null;
        // get pressed item
        boolean bInsertAddButton = false;
        switch (mCurrentGroupMode) {
            case 0:
                bInsertAddButton = true;
                break;
            case 1:
                bInsertAddButton = true;
                break;
            case 2:
                bInsertAddButton = true;
                break;
            case 3:
                bInsertAddButton = false;
                break;
            default:
                break;
        }
        if (msidetabAdapter != null) {
            item = msidetabAdapter.getPressedItem();
            if (item == null) {
                LogPrint.LogOut("GroupScreenAdapter", "No Pressed Item ,refresh side tab bar and return ");
                refreshContactListUI(emptylist, false, bInsertAddButton);
                msidetabAdapter.notifyDataSetChanged();
                return;
            }
            // This type marks the add-group entry built in refreshGroupListUI; pressing it
            // clears the contacts, and the mode switch below still runs for it.
            if (item.type == ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP) {
                // user pressed Add button on sidetabbar
                item.ispressed = true;
                refreshContactListUI(emptylist, false, bInsertAddButton);
                msidetabAdapter.notifyDataSetChanged();
            }
            ArrayList<Contact> datalist;
            switch (mCurrentGroupMode) {
                case 0:
                    // get user list from the selected group
                    datalist = RocketDial.contactdata
                            .DB_Group_getContactsListFromGroup(context, item.groupId
                                    + "", false);
                    RocketDial.contactdata.SortThelist(datalist, curSortMethod);
                    // The clone is taken after the sort, so the stored members keep the sorted
                    // order.
                    item.userlistInGroup = (ArrayList<Contact>) datalist.clone();
                    if (item.userlistInGroup != null)
                        item.count = item.userlistInGroup.size();
                    else
                        item.count = 0;
                    break;
                case 1:
                    mgroupinformation1.setSelection(1);
                    break;
                case 2:
                    mgroupinformation1.setSelection(2);
                    break;
            }

            if (item.userlistInGroup != null && this.madapter != null
                    && !madapter.mSearchModeEnabled) {
                this.refreshContactListUI((ArrayList<Contact>) item.userlistInGroup
                        .clone(), false, bInsertAddButton);
            }
        }
    }

    /**
     * Shows a contact list in the current view; the sort method of the mode decides the
     * categories. In grid mode, the add placeholder is appended to the given list when asked,
     * which changes the caller's list, so callers pass clones. In list mode, the adapter's filter
     * mode, search mode, categorised data and dial-button visibility are set, and check-box mode
     * is left.
     */
    private void refreshContactListUI(ArrayList<Contact> list,
                                      boolean searchmode, boolean binsertAddButton) {
        int curFilterMode = 0;
        try {

            switch (mCurrentGroupMode) {
                case 0:
                    curFilterMode = curSortMethod;
                    break;
                case 1:
                    curFilterMode = curSortMethod;
                    break;
                case 2:
                    curFilterMode = curSortMethod;
                    break;
                case 3:
                    curFilterMode = curSortMethod_event;
                    break;
                default:
                    break;
            }
            LogPrint.LogOut("GroupScreenAdapter", "refreshContactListUI, curFilterMode = " + curFilterMode);

            SearchItemAdapter contactsAdapter;
            if (mCurrentViewId == 1) {
                LogPrint.LogOut("GroupScreenAdapter", "refreshContactListUI :mCurrentViewId == VIEW_GRID, list size = " + list.size());
                // The contains check stops a list from getting the placeholder twice when it is
                // refreshed again.
                if (binsertAddButton && !list.contains(mGroupitem_add)) {
                    list.add(mGroupitem_add);
                }
                mContactGridAdapter_Grid3.setListData(list);
                mContactGridAdapter_Grid3.notifyDataSetChanged();
                mContactGridAdapter_Grid3.setSearchModeEnabled(searchmode);
            } else if (mCurrentViewId == 0) {
                LogPrint.LogOut("GroupScreenAdapter", "refreshContactListUI: mCurrentViewId == VIEW_LIST_VIEW");
                HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist
                        .getAdapter();
                if (headadapter != null) {
                    contactsAdapter = (SearchItemAdapter) headadapter
                            .getWrappedAdapter();
                    // when refresh, set the searchItemAdapter to
                    // defaultdisplaymode first.
                    switch (mCurrentGroupMode) {
                        case 0:
                            contactsAdapter
                                    .setFilterMode(0);
                            break;
                        case 1:
                            contactsAdapter
                                    .setFilterMode(0);
                            break;
                        case 2:
                            contactsAdapter
                                    .setFilterMode(0);
                            break;
                        case 3:
                            // Filter mode 4 for events and 0 for the other modes, as in
                            // refreshContaactListUI_withSortMethod.
                            contactsAdapter.setFilterMode(4);
                            break;
                        default:
                            break;
                    }
                    contactsAdapter.setSearchModeEnabled(searchmode);
                    contactsAdapter.setListData_NeedCategory(list, curFilterMode);

                    contactsAdapter
                            .setActionButtonVisible(RD_Configuration.b_Config_Showdialbutton_inlistitem_groupscreenkey);

                    if (contactsAdapter.IsCheckBoxEnable())
                        hideAdapterCheckbox();
                    contactsAdapter.notifyDataSetChanged();
                    refreshVerticalAlphabetBar(contactsAdapter);
                }
            }
        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }
    }

    /**
     * Rebuilds the alphabet bar from the adapter's section names when the custom bar and combined
     * section names are both enabled. Null names hide the bar; otherwise it is shown with those
     * names. With either setting off, the bar is left as it was.
     */
    private void refreshVerticalAlphabetBar(SearchItemAdapter adapter) {
        // refresh section bar when list view UI refreshed
        try {
            if (groupscreen_verticalbar == null) {
                groupscreen_verticalbar = (VerticalLabelView) mView
                        .findViewById(R.id.groupscreen_verticalbar);
            }
            if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar
                    && RD_Configuration.b_Config_checkbox_use_combined_section_names) {
                LogPrint.LogOut("GroupScreenAdapter", "Start to refreshVerticalAlphabetBar");
                String[] combinedText = adapter.getSectionNames();
                if (combinedText == null) {
                    LogPrint.LogOut("GroupScreenAdapter", "refreshVerticalAlphabetBar: Got combinedText NULL");
                    groupscreen_verticalbar.setVisibility(View.GONE);
                } else {
                    LogPrint.LogOut("GroupScreenAdapter", "refreshVerticalAlphabetBar: Got combinedText size = " + combinedText.length);
                    groupscreen_verticalbar.setVisibility(View.VISIBLE);
                    groupscreen_verticalbar.setTextArray(combinedText, false);
                    groupscreen_verticalbar.invalidate();
                    groupscreen_verticalbar.setEnabled(true);
                    groupscreen_verticalbar.setSingleLine(false);
                    groupscreen_verticalbar.setText(groupscreen_verticalbar
                            .getText());
                }
            }
        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }
    }

    /**
     * Jumps the list to the first contact whose name starts with the pressed letter; "#" jumps to
     * the top. Header rows are skipped, and for T9 languages 3, 4 and 20 the normalized upper-case
     * name is compared instead. Example: pressing "m" selects the first of "Mary" or "mike", since
     * both sides are upper-cased. With no match the list stays where it was.
     */
    public void setScrollBarLocation(String firstcharacter) {
        try {
            String PY = "";
            if (firstcharacter == null) {
                LogPrint.LogOut("GroupScreenAdapter", "setScrollBarLocation :Got firstcharaceter = null");
                return;
            } else {
                LogPrint.LogOut("GroupScreenAdapter", "Got firstcharaceter = " + firstcharacter);
            }
            if (firstcharacter.equals("#")) {
                mContactlist.setSelection(0);
            } else {
                for (int i = 0; i < madapter.getCount(); i++) {
                    Contact map = (Contact) madapter.getItem(i);
                    if (map.isHeader == false) {
                        PY = map.displayname;
                        if (RD_Configuration.m_Config_CurrentT9Language == 4
                                || RD_Configuration.m_Config_CurrentT9Language == 3
                                || RD_Configuration.m_Config_CurrentT9Language == 20) {
                            PY = map.displayname_normalized_uppercase;
                        }
                        if (PY != null) {
                            if (PY.toUpperCase().indexOf(firstcharacter.toUpperCase()) == 0) {
                                mContactlist.setSelection(i);
                                return;
                            }
                        } else {
                            LogPrint.LogOut("GroupScreenAdapter", "setScrollBarLocation:  PY is null, continue ");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }
    }

    /*******************************************************************************************************************************/
    // Section for operations

    /*******************************************************************************************************************************/
    public void showCheckBox() {
        HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist
                .getAdapter();
        SearchItemAdapter adapter;
        if (headadapter != null) {
            adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
            adapter.ClearAllChecked();
            adapter.setCheckBoxEnable(true);

            adapter.notifyDataSetChanged();
        }
    }



    // update the Dialpad bar according to the view visibility
    public void refreshDialpadBottombar() {
        if (dialpad != null) {
            if (dialpad.getVisibility() == View.VISIBLE) {
                DialPad.onShow();
            } else {
                DialPad.onHide();
            }
        }
    }

    /********************************************************************************************************/
    /*
     * Visible API for Sending SMS, Email, Show/Hide TabBar, Deactive DialPad
     */
    @Override
    public void showTab() {
        try {
            LogPrint.LogOut("GroupScreenAdapter", "showTab called");
            // prepare the Side Tab Bar
            if (!bGroupSideTabBarInitialized)
                refreshSideBar_BasedOn_RawData();
            refreshDialpadBottombar();
            if (msidetabAdapter != null)
                msidetabAdapter.notifyDataSetChanged();
            switch (mCurrentViewId) {
                case 0:
                    if (madapter != null)
                        madapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (this.mContactGridAdapter_Grid3 != null)
                        this.mContactGridAdapter_Grid3.notifyDataSetChanged();
                    break;
            }
            if (brequestresetsearch) {
                // If there's some string in dialpad, delete them all
                if (dialpad != null) {

                    dialpad.clearUserClickNumber();

                    dialpad.searchOnTextChange(false);
                }

                if (mCurOperationList != null && mCurOperationList.size() > 0) {
                    this.mCurOperationList.clear();
                    this.mdeleteallbutton.setVisibility(View.GONE);
                    startSearchTask();
                }
                brequestresetsearch = false;
            }

            initializeSearchBarFilter();
            // If there are some operations remained, run the search again
            if (mCurOperationList != null && mCurOperationList.size() > 0)
                startSearchTask();

            // A dial pad left open with no digits is closed without animation when the tab
            // returns.
            if (dialpad != null) {
                if (dialpad.m_textClickedByUser != null
                        && dialpad.m_textClickedByUser.length() == 0
                        && this.bBottomBarState == 0) {
                    this.bBottomBarState = 2;
                    ShowDialPadToolBoxOnState(false);
                }
            }
            if (bContactUIShownSuccessfully
                    && RocketDial.bGroupListLoadedSuccessfully) {
                LogPrint.LogOut("GroupScreenAdapter", "RocketDial.bGroupListLoadedSuccessfully = true, hide loading image");
                hideLoadingImage();
            } else {
                LogPrint.LogOut("GroupScreenAdapter", "RocketDial.bGroupListLoadedSuccessfully= false, start to show loading image");
                showLoadingImage();
            }

        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }

    }

    /**
     * Opens the SMS flow for the checked contacts of the current view; mCurrentViewId must be 0 or
     * 1.
     */
    public void sendSMSFromUsers() {
        IContactAdapter adapter = null;
        switch (mCurrentViewId) {

            case 0:

                adapter = this.madapter;
                break;

            case 1:

                adapter = this.mContactGridAdapter_Grid3;
                break;
            default:
                break;
        }
        ArrayList<Contact> userlist = adapter.getSelectedUserList();
        Common.OP_askAndSendSMSFromUsers(context, userlist);
    }

    /**
     * Opens the email flow for the checked contacts of the current view; mCurrentViewId must be 0
     * or 1.
     */
    public void sendEmailsFromUsers() {
        IContactAdapter adapter = null;
        switch (mCurrentViewId) {

            case 0:
                adapter = this.madapter;
                break;

            case 1:

                adapter = this.mContactGridAdapter_Grid3;
                break;
            default:
                break;
        }
        ArrayList<Contact> userlist = adapter.getSelectedUserList();

        Common.OP_askAndEmailContacts(context, userlist);
    }

    /**
     * Handles a dial pad search, which runs over the group wrappers in mBaseArrayList. With digits
     * entered, the dial pad's result list is copied and turned into side entries in search mode.
     * With no digits, the full base list is used outside search mode. The check-box state is
     * synced afterwards.
     */
    public void refreshOnSearchResultonDialPad() {
        try {
            if (dialpad != null) {
                dialpad.refreshOnSearchResult();

                if (dialpad.m_textClickedByUser.length() > 0) {
                    mMatchedContactListForContactListScreen = (ArrayList<Contact>) dialpad.mTempSearchResult
                            .clone();
                    LogPrint.LogOut("GroupScreenAdapter", "refreshOnSearchResultonDialPad: mMatchedContactListForContactListScreen size = " + mMatchedContactListForContactListScreen.size());
                    refreshGroupListUI(mMatchedContactListForContactListScreen,
                            true);
                } else {
                    mMatchedContactListForContactListScreen = mBaseArrayList;
                    refreshGroupListUI(mMatchedContactListForContactListScreen,
                            false);
                }
                handleCheckBoxUpdate();
            }
        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }
    }

    /**
     * Sort and refresh the list view
     */
    @Override
    public void refreshOnSearchResultOnSearchText() {
        // Shows the result of the text search, sorted by the mode's sort. When the box still has
        // text, the result is shown in search mode; if the box was emptied meanwhile, the pressed
        // entry's contacts are shown instead. The event mode shows no add placeholder.
        try {
            boolean bInsertAddButton = false;
            switch (mCurrentGroupMode) {
                case 0:
                case 1:
                case 2:
                    RocketDial.contactdata
                            .SortThelist(
                                    mMatchedContactListForContactListScreen,
                                    curSortMethod);
                    bInsertAddButton = true;
                    break;
                case 3:
                    RocketDial.contactdata.SortThelist(
                            mMatchedContactListForContactListScreen,
                            curSortMethod_event);
                    bInsertAddButton = false;
                    break;
                default:
                    break;
            }
            if (mSearchTextView != null
                    && mSearchTextView.getText().length() != 0) {

                refreshContactListUI(mMatchedContactListForContactListScreen,
                        true, bInsertAddButton);
            } else {
                mMatchedContactListForContactListScreen = this
                        .getCurrentlySelectedGroupContacts();
                refreshContactListUI(mMatchedContactListForContactListScreen,
                        false, bInsertAddButton);
            }
            handleCheckBoxUpdate();
        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }
    }

    /**
     * Turns matched wrapper contacts into side entries. Group mode looks each group up by id in
     * ContactData.grouphash, so wrappers of unknown groups are dropped; the other modes take
     * search_groupitem directly. With no matches, modes 0 to 2 show only the add entry. Outside
     * search mode, group mode presses the primary group or else the first entry, and the other
     * modes press the first entry. PerformClickOnSideTabItemOnCurrentGroupid then restores the
     * saved selection.
     */
    private void refreshGroupListUI(ArrayList<Contact> list, boolean searchmode) {
        try {
            LogPrint.LogOut("GroupScreenAdapter", "In function refreshGroupListUI");
            // Rebuild the side tab bar data from the matched contacts
            if (mSearchedGroupList == null)
                mSearchedGroupList = new ArrayList<GroupItem>();
            mSearchedGroupList.clear();
            GroupItem item = null;
            Contact temp = null;
            int size = list.size();
            switch (mCurrentGroupMode) {
                case 0:
                    for (int i = 0; i < size; i++) {
                        temp = list.get(i);
                        item = ContactData.getInstance(context).grouphash
                                .get(temp.search_groupitem.groupId);
                        if (item != null) {
                            // The match index found by the search is copied onto the shared entry.
                            item.grouptitle_matchedindex = temp.search_groupitem.grouptitle_matchedindex;
                            mSearchedGroupList.add(item);
                        }

                    }
                    if (size == 0) {
                        if (mAddGroupItemInTab == null) {
                            mAddGroupItemInTab = new GroupItem();
                            mAddGroupItemInTab.type = ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP;
                            mAddGroupItemInTab.groupTitle = RocketDial.mResource
                                    .getString(R.string.indicator_add_group);
                        }
                        // The add entry is reset on every use because the same object is reused
                        // across rebuilds.
                        mAddGroupItemInTab.priority = 999999;
                        mAddGroupItemInTab.ispressed = false;
                        mSearchedGroupList.add(mAddGroupItemInTab);
                    }
                    if (searchmode == false) {
                        // press the primary group, or the first one if it is missing
                        boolean found = false;
                        int size2 = mSearchedGroupList.size();
                        for (int i = 0; i < size2; i++) {
                            item = mSearchedGroupList.get(i);
                            if (item.groupId == RocketDial.primaryGroupId) {
                                item.ispressed = true;
                                found = true;
                            } else {
                                item.ispressed = false;
                            }
                        }
                        if (!found && size2 > 0) {
                            GroupItem itemtemp = mSearchedGroupList.get(0);
                            if (itemtemp != null)
                                itemtemp.ispressed = true;
                        }
                    }

                    break;
                case 1:
                case 2:

                    for (int i = 0; i < size; i++) {
                        temp = list.get(i);
                        if (temp.search_groupitem != null) {
                            item = temp.search_groupitem;
                            if (item != null) {
                                item.grouptitle_matchedindex = temp.search_groupitem.grouptitle_matchedindex;
                                mSearchedGroupList.add(item);
                            }

                        }

                    }
                    if (size == 0) {
                        if (mAddGroupItemInTab == null) {
                            mAddGroupItemInTab = new GroupItem();
                            mAddGroupItemInTab.type = ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP;
                            mAddGroupItemInTab.groupTitle = RocketDial.mResource
                                    .getString(R.string.indicator_add_group);
                        }
                        mAddGroupItemInTab.priority = 999999;
                        mAddGroupItemInTab.ispressed = false;
                        mSearchedGroupList.add(mAddGroupItemInTab);
                    }
                    if (searchmode == false) {
                        boolean found = false;
                        int size2 = mSearchedGroupList.size();
                        for (int i = 0; i < size2; i++) {
                            item = mSearchedGroupList.get(i);
                            item.ispressed = false;

                        }
                        if (!found && size2 > 0) {
                            GroupItem itemtemp = mSearchedGroupList.get(0);
                            if (itemtemp != null)
                                itemtemp.ispressed = true;
                        }
                    }

                    break;

                case 3:
                    for (int i = 0; i < size; i++) {
                        temp = list.get(i);
                        if (temp.search_groupitem != null) {
                            item = temp.search_groupitem;
                            if (item != null) {
                                item.grouptitle_matchedindex = temp.search_groupitem.grouptitle_matchedindex;
                                mSearchedGroupList.add(item);
                            }

                        }

                    }
                    if (searchmode == false) {
                        boolean found = false;
                        int size2 = mSearchedGroupList.size();
                        for (int i = 0; i < size2; i++) {
                            item = mSearchedGroupList.get(i);
                            item.ispressed = false;

                        }
                        if (!found && size2 > 0) {
                            GroupItem itemtemp = mSearchedGroupList.get(0);
                            if (itemtemp != null)
                                itemtemp.ispressed = true;
                        }
                    }


                // The event case falls through to default, which only breaks.
                default:
                    break;
            }

            LogPrint.LogOut("GroupScreenAdapter", "Get mSearchedGroupList size = " + mSearchedGroupList.size() + " searchmode = " + searchmode);
            msidetabAdapter.setSearchMode(searchmode);
            msidetabAdapter.setListData_Raw(mSearchedGroupList);
            msidetabAdapter.notifyDataSetChanged();

            // highlight the currently selected group
            this.PerformClickOnSideTabItemOnCurrentGroupid();
        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }
    }


	/**
	 * Sets the ring tone given by dataString for the contacts in mTargetGroupUserlist. Any
	 * non-zero count of changed rows is reported as success and zero as failure; exceptions are
	 * only logged, with no toast.
	 */
	public void setGroupRingTone(String dataString) {

		try {
			boolean bsuccess = false;
			if (mTargetGroupUserlist == null) {
			}
			int nrows = ContactData.getInstance(context).DB_RingTone_SetGroupRingTone(context, dataString, mTargetGroupUserlist);
			if (nrows != 0) {
				bsuccess = true;
			}

			if (bsuccess) {
				Toast.makeText(context, RocketDial.mResource.getString(R.string.assignringone_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, RocketDial.mResource.getString(R.string.assignringone_fail), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			LogPrint.LogException("GroupScreenAdapter", e);
		}
	}


	/**
	 * Tab icon tap. It makes sure the toolbar exists and leaves check-box mode in the current
	 * view, then toggles the dial pad: from state 0 to 2, and from 1 or 2 to 0. Example: with the
	 * toolbar showing (state 1), a tap opens the dial pad.
	 */
	public void OnTabIconClicked() {
		try {

			if (mgroupscreenviewflipper_bottombar == null)
				initBottomBar();

			if (mCurrentViewId == 0) {
				mCurrentViewId = 0;
			}

			// view 0 = list, view 1 = 3-column grid
			switch (mCurrentViewId) {
			case 0:
				if (madapter != null) {
					madapter.ClearAllChecked();
					madapter.setCheckBoxEnable(false);
					madapter.notifyDataSetChanged();
				}
				break;
			case 1:
				if (mContactGridAdapter_Grid3 != null) {
					mContactGridAdapter_Grid3.ClearAllChecked();
					mContactGridAdapter_Grid3.setCheckBoxEnable(false);
					mContactGridAdapter_Grid3.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}

			if (bBottomBarState != 0) {
				bBottomBarState = 0;
				ShowDialPadToolBoxOnState();
			}
			else {
				bBottomBarState = 2;
				ShowDialPadToolBoxOnState();

			}
		} catch (Exception ex)
		{
			LogPrint.LogException("GroupScreenAdapter", ex);
		}

	}

	@Override
	public void OnTabIconLongClicked() {
		// A long press always opens the dial pad (state 0), whatever the current state.
		if (bBottomBarState != 0) {
			bBottomBarState = 0;
			ShowDialPadToolBoxOnState();
		} else {
			bBottomBarState = 0;
			ShowDialPadToolBoxOnState();
		}
	}


	/**
	 * Applies bBottomBarState. State 0 hides the toolbar, creates the dial pad if needed, refills
	 * it and slides it in. State 1 shows the toolbar, inflating it first if needed, and slides the
	 * dial pad out. State 2 hides both. withanim decides whether the dial pad slides. Without
	 * mView nothing happens.
	 */
	public void ShowDialPadToolBoxOnState(boolean withanim) {
		try {
			if (mView != null)
			{
				if (mgroupscreenviewflipper_bottombar == null) {
					mgroupscreenviewflipper_bottombar = (ViewGroup) mView.findViewById(R.id.groupscreenviewflipper_bottombar);
				}
				// 0 = dialpad shown, 1 = add-group bar shown, 2 = nothing shown
				switch (bBottomBarState) {
				case 0:
					if (mgroupscreenviewflipper_bottombar != null)
						mgroupscreenviewflipper_bottombar.setVisibility(View.GONE);

					if (dialpad == null) {
						initDialPad();
					}

					if (dialpad != null) {
						// The dial pad is refilled on every show and its mode is set to 5.
						dialpad.doFill(this, this);
						dialpad.currentdialermode = 5;
					}

					showDialpad(withanim);
					break;
				case 1:
					if (mgroupscreenviewflipper_bottombar == null)
						initBottomBar();

					if (mgroupscreenviewflipper_bottombar != null)
						mgroupscreenviewflipper_bottombar.setVisibility(View.VISIBLE);

					hideDialpad(withanim);
					break;
				case 2:
					if (mgroupscreenviewflipper_bottombar != null)
						mgroupscreenviewflipper_bottombar.setVisibility(View.GONE);
					if (dialpad != null) {
						hideDialpad(withanim);
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			LogPrint.LogException("GroupScreenAdapter", e);
		}

	}

	/**
	 * Same as the one-argument form, with animation.
	 */
	public void ShowDialPadToolBoxOnState() {
		ShowDialPadToolBoxOnState(true);
	}

	/**
	 * Rebuilds the side data for the current mode, puts it in the side adapter without categories
	 * and rebuilds the dial pad search base from it. It runs only after doFill has set
	 * initialized.
	 */
	public void refreshSideBar_BasedOn_RawData()
	{
		try {
			if (initialized)
				{
					LogPrint.LogOut("GroupScreenAdapter", "in function RefreshSideBar_BasedOn_RawData");
					
					generate_SideTabListToShow();
					refreshSideTab_On_Datatoshown();
					refreshDialpadSearchBase();
					bGroupSideTabBarInitialized = true;
				}
		}
		catch (Exception ex)
		{
			LogPrint.LogException("GroupScreenAdapter", ex);
		}
	}
	/**
	 * Wraps each side entry in a new Contact whose search_groupitem is that entry, so the dial pad
	 * search runs over entry titles. The list goes to the dial pad when it exists; otherwise
	 * initDialPad passes it later.
	 */
	private void refreshDialpadSearchBase()
	{
		try {
		int nGroupCount = mCurrentGroupListToShown.size();

		if (mTempArrayList == null)
		{
			mTempArrayList = new ArrayList<Contact>();
		} else {
			mTempArrayList.clear();
		}
		for (int j = 0; j < nGroupCount; j++) {
			Contact  itemgroup = new Contact() ;
			itemgroup.search_groupitem = mCurrentGroupListToShown.get(j);
			LogPrint.LogOut("GroupScreenAdapter", "Adding Group " + itemgroup.search_groupitem.groupTitle_normalized_for_search + "  to aseArray");
			mTempArrayList.add(itemgroup);
		}
		
		mBaseArrayList = mTempArrayList;
		if (dialpad != null)
			dialpad.SetBaseList(mBaseArrayList);
		}
		catch (Exception ex)
		{
			LogPrint.LogException("GroupScreenAdapter", ex);
		}
	}
	
	/**
	 * Puts the side list into categories for the chosen group sort and rebuilds the dial pad
	 * search base in the same way refreshDialpadSearchBase does. It creates the side adapter if it
	 * does not exist yet.
	 */
	private void refreshSideBar_withSortMethod(int sortmethod) {

		try {
			
			if (msidetabAdapter == null) {
				msidetabAdapter = new SideTabListAdapter(context,
						new ArrayList<GroupItem>());
			
			}
			msidetabAdapter.setSearchMode(false);
			msidetabAdapter.setListData_NeedCategory(mCurrentGroupListToShown,
					sortmethod);

			int nGroupCount = mCurrentGroupListToShown.size();

			if (mTempArrayList == null)
			{
				mTempArrayList = new ArrayList<Contact>();
			} else {
				mTempArrayList.clear();
			}
			for (int j = 0; j < nGroupCount; j++) {

				Contact itemgroup = new Contact() ;
				itemgroup.search_groupitem = mCurrentGroupListToShown.get(j);
				LogPrint.LogOut("GroupScreenAdapter", "Adding Group " + itemgroup.search_groupitem.groupTitle_normalized_for_search + "  to aseArray");
				mTempArrayList.add(itemgroup);
				
			}


			mBaseArrayList = mTempArrayList;
			if (dialpad != null)
				dialpad.SetBaseList(mBaseArrayList);

			LogPrint.LogOut("GroupScreenAdapter", "mBasearrayList size = "
					+ mBaseArrayList.size());

			msidetabAdapter.notifyDataSetChanged();
		} catch (Exception ex)
		{
			LogPrint.LogException("GroupScreenAdapter", ex);
		}
	}

	/**
	 * Shows mCurrentGroupListToShown in the side list as it is, with no categories and search mode
	 * off.
	 */
	private void refreshSideTab_On_Datatoshown() {
		try {
	
			LogPrint.LogOut("GroupScreenAdapter", "refreshSideTab_On_Datatoshown: In function refreshSideTab_On_Datatoshown");
	
			if (msidetabAdapter != null) {
				msidetabAdapter.setSearchMode(false);
					msidetabAdapter.setListData_NoNeedCategory(mCurrentGroupListToShown);
				
					LogPrint.LogOut("GroupScreenAdapter", "refreshSideTab_On_Datatoshown: mCurrentGroupListToShown size = "
								+ mCurrentGroupListToShown.size());

				msidetabAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex)
		{
			LogPrint.LogException("GroupScreenAdapter", ex);
		}
	}

	/**
	 * Builds mCurrentGroupListToShown for the current mode from ContactData. It copies the source
	 * list, sorts it and marks the saved selection as pressed, or the first entry when the
	 * selection is not found. It sorts each entry's contacts by curSortMethod and, except for
	 * events, appends the shared add entry. ArrayList.clone is shallow, so the GroupItem objects
	 * and their pressed flags are shared with ContactData. If the source is missing, the method
	 * returns early and the previous list stays.
	 */
	private void generate_SideTabListToShow() {
		LogPrint.LogOut("GroupScreenAdapter", "generate_SideTabListToShow: In Function generate_SideTabListToShow");

		ArrayList<GroupItem> grouplisttoshow = new ArrayList<GroupItem>();

		switch (mCurrentGroupMode) {

		case 0: {
			if (ContactData.getInstance(context).groupsFromDB != null) {
				grouplisttoshow = (ArrayList<GroupItem>) ContactData.getInstance(context).groupsFromDB.clone();
			}
			else
				return;


			RocketDial.contactdata.SortThelist_Group(grouplisttoshow);

			// The primary group id is read again on each build, so a missing selection falls back
			// to the current primary group.
			RocketDial.primaryGroupId = ContactData.getInstance(context).FLASH_GetGroupPrimaryGroupID(context);
			LogPrint.LogOut("GroupScreenAdapter", "RocketDial.primaryGroupId = "
					+ RocketDial.primaryGroupId + " mCurrentSelectedGroupID = "
					+ mCurrentSelectedGroupID);

			// -1 and -98 mean no group has been selected yet
			long clickedGroupid = RocketDial.primaryGroupId;
			if (mCurrentSelectedGroupID != -1
					&& mCurrentSelectedGroupID != -98) {
				clickedGroupid = mCurrentSelectedGroupID;
			} else {
				clickedGroupid = RocketDial.primaryGroupId;
			}

			boolean bsuccess = false;
			int nsize = grouplisttoshow.size();
			for (int i = 0; i < nsize; i++) {
				GroupItem group = grouplisttoshow.get(i);

				if (group.groupId == clickedGroupid) {
					group.ispressed = true;
					bsuccess = true;
					// Written back so the saved selection matches what is pressed.
					mCurrentSelectedGroupID = group.groupId;
				} else
					group.ispressed = false;
				
				if (group.userlistInGroup != null)
					RocketDial.contactdata.SortThelist(group.userlistInGroup, curSortMethod);
			
			}

			if (bsuccess == false && nsize > 0) {
				LogPrint.LogOut("GroupScreenAdapter", "Required Clicked Group not found, using Index 0");
				grouplisttoshow.get(0).ispressed = true;
			}


			{
				// trailing "add group" entry
				if (mAddGroupItemInTab == null) {
					mAddGroupItemInTab = new GroupItem();
					mAddGroupItemInTab.type = ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP;
					mAddGroupItemInTab.groupTitle = RocketDial.mResource
							.getString(R.string.indicator_add_group);
				}
				mAddGroupItemInTab.priority = 999999;
				mAddGroupItemInTab.ispressed = false;
				grouplisttoshow.add(mAddGroupItemInTab);
			}

			mCurrentGroupListToShown = (ArrayList<GroupItem>) grouplisttoshow
					.clone();

		}
		break;
		
		case 1: {

			// The title branch below checks this same mOrgitemlist before it parses titles.
			if (ContactData.getInstance(context).mOrgitemlist == null) {
				LogPrint.LogOut("GroupScreenAdapter", "mOrgitemlist is NULL, return ");
				return;
			}

			// Parses the organization data into groups_Organization_FromDB before that list is
			// copied.
			ContactData.getInstance(context).util_ParseOrganizationtoList(context);

			grouplisttoshow = (ArrayList<GroupItem>) ContactData
					.getInstance(context).groups_Organization_FromDB.clone();

			RocketDial.contactdata.SortThelist_Group(grouplisttoshow);

			boolean bsuccess = false;
			int nsize = grouplisttoshow.size();
			for (int i = 0; i < nsize; i++) {
				GroupItem group = grouplisttoshow.get(i);

				if (group.groupTitle != null
						&& group.groupTitle
								.equals(mCurrentSelectedGroupID_Organization)) {
					group.ispressed = true;
					bsuccess = true;
				} else
					group.ispressed = false;

				RocketDial.contactdata.SortThelist(group.userlistInGroup,
						curSortMethod);
			}

			if (bsuccess == false && nsize > 0) {
				LogPrint.LogOut("GroupScreenAdapter",
						"Required Clicked Group not found, using Index 0");
				grouplisttoshow.get(0).ispressed = true;
			}
			
			{
				if (mAddGroupItemInTab == null) {
					mAddGroupItemInTab = new GroupItem();
					mAddGroupItemInTab.type = ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP;
					mAddGroupItemInTab.groupTitle = RocketDial.mResource
							.getString(R.string.indicator_add_group);
				}
				mAddGroupItemInTab.priority = 999999;
				mAddGroupItemInTab.ispressed = false;
				grouplisttoshow.add(mAddGroupItemInTab);
			}

			mCurrentGroupListToShown = (ArrayList<GroupItem>) grouplisttoshow
					.clone();

		}
			break;
		case 2: {
			if (ContactData.getInstance(context).mOrgitemlist == null) {
				LogPrint.LogOut("GroupScreenAdapter", "mOrgitemlist is NULL, return ");
				return;
			}

			ContactData.getInstance(context).util_ParseTitletoList(context);

			grouplisttoshow = (ArrayList<GroupItem>) ContactData.getInstance(
					context).groups_Title_FromDB.clone();

			RocketDial.contactdata.SortThelist_Group(grouplisttoshow);

			boolean bsuccess = false;
			int nsize = grouplisttoshow.size();
			for (int i = 0; i < nsize; i++) {
				GroupItem group = grouplisttoshow.get(i);

				if (group.groupTitle != null
						&& mCurrentSelectedGroupID_Title != null
						&& group.groupTitle
								.equals(mCurrentSelectedGroupID_Title)) {
					group.ispressed = true;
					bsuccess = true;
				} else
					group.ispressed = false;

				RocketDial.contactdata.SortThelist(group.userlistInGroup,
						curSortMethod);
			}

			if (bsuccess == false && nsize > 0) {
				LogPrint.LogOut("GroupScreenAdapter",
						"Required Clicked Group not found, using Index 0");
				grouplisttoshow.get(0).ispressed = true;
			}

			{
				if (mAddGroupItemInTab == null) {
					mAddGroupItemInTab = new GroupItem();
					mAddGroupItemInTab.type = ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP;
					mAddGroupItemInTab.groupTitle = RocketDial.mResource
							.getString(R.string.indicator_add_group);
				}
				mAddGroupItemInTab.priority = 999999;
				mAddGroupItemInTab.ispressed = false;
				grouplisttoshow.add(mAddGroupItemInTab);
			}

			mCurrentGroupListToShown = (ArrayList<GroupItem>) grouplisttoshow
					.clone();

		}
			break;
		case 3: {

			// Events come from mEventitemlist, and the event list gets no add entry.
			if (ContactData.getInstance(context).mEventitemlist == null) {
				LogPrint.LogOut("GroupScreenAdapter", "mEventitemlist is NULL, return ");
				return;
			}

			ContactData.getInstance(context).util_ParseEventtoList(context);

			grouplisttoshow = (ArrayList<GroupItem>) ContactData.getInstance(
					context).groups_Event_FromDB.clone();
			LogPrint.LogOut(
					"GroupScreenAdapter",
					"generate_SideTabListToShow groups_Event_FromDB size = "
							+ ContactData.getInstance(context).groups_Event_FromDB
									.size());

			RocketDial.contactdata.SortThelist_Group(grouplisttoshow);

			boolean bsuccess = false;
			int nsize = grouplisttoshow.size();
			for (int i = 0; i < nsize; i++) {
				GroupItem group = grouplisttoshow.get(i);

				if (group.groupTitle != null
						&& mCurrentSelectedGroupID_Title != null
						&& group.groupTitle
								.equals(mCurrentSelectedGroupID_Title)) {
					group.ispressed = true;
					bsuccess = true;
				} else
					group.ispressed = false;

				RocketDial.contactdata.SortThelist(group.userlistInGroup,
						curSortMethod);
			}

			if (bsuccess == false && nsize > 0) {
				LogPrint.LogOut("GroupScreenAdapter",
						"Required Clicked Group not found, using Index 0");
				grouplisttoshow.get(0).ispressed = true;
			}

			mCurrentGroupListToShown = (ArrayList<GroupItem>) grouplisttoshow
					.clone();

			LogPrint.LogOut("GroupScreenAdapter",
					"generate_SideTabListToShow mCurrentGroupListToShown size = "
							+ mCurrentGroupListToShown.size());
		}
			break;
		default:
			break;
		}

		LogPrint.LogOut("GroupScreenAdapter", "generate_SideTabListToShow: END : get mCurrentGroupListToShown size = "
				+ mCurrentGroupListToShown.size());

	}

	/**
	 * Search key. It closes an open dial pad, scrolls to the search header and focuses the box,
	 * and sets bSearchButtonPressed so the focus listener shows history and the keyboard.
	 */
	@Override
	public void onSearchKeyPressed() {
		try {
			if (bBottomBarState == 0) {
				bBottomBarState = 2;
				ShowDialPadToolBoxOnState();
			}
			if (mSearchTextView != null) {
				if (mContactlist != null)
					mContactlist.setSelection(0);
				mSearchTextView.requestFocus();
				bSearchButtonPressed = true;
			}
		} catch (Exception ex) {
			LogPrint.LogException("GroupScreenAdapter", ex);
		}

	}

	
	/**
	 * Runs on the worker thread of DoLookUpAsyncTask. It searches the pressed entry's contacts
	 * with the operation snapshot and the field matches configured for the search box. It stores
	 * the result list, or null when nothing comes back, and sends MESSAGE_SEARCHBOX_SEARCH_DONE
	 * with 5 to the UI thread. The task object is passed into the search call.
	 */
	protected void StartTextSearchOnFilter(SearchTask mTaskContent) {

		ArrayList<Contact> mBasearraylist = getCurrentlySelectedGroupContacts();
		ContactData.SearchRet ret = RocketDial.contactdata
				.CAL_curlookupresult(
						false,
						false,
						true,
						true,
						null,
						mBasearraylist,
						mSearchOperationList,
						false,
						0,
						false,
						true,
						RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNAME,
						RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchPHONENUMBER,
						RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchORG,
						RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL,
						RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchIM,
						RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchADDRESS,
						RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNOTE,
						RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNICKNAME,
						RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEVENT,
						RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchWEBSITE,
						false, false, false, false, mTaskContent, 5, false, false);

		if (ret != null)
			mMatchedContactListForContactListScreen = ret.retlist;
		else
			mMatchedContactListForContactListScreen = null;

		RocketDial.SendMessageToUIThread(
				"MESSAGE_SEARCHBOX_SEARCH_DONE", 5);
	}

	/**
	 * Members of the first pressed entry in mCurrentGroupListToShown, returned as the entry's own
	 * list without a copy. Returns null when nothing is pressed or an error occurs.
	 */
	private ArrayList<Contact> getCurrentlySelectedGroupContacts() {

		try {
			if (mCurrentGroupListToShown == null) {
				LogPrint.LogOut("GroupScreenAdapter", "mCurrentGroupListToShown is NULL, return null ");
				return null;
			}

			int nSize = mCurrentGroupListToShown.size();
			for (int i = 0; i < nSize; i++) {
				GroupItem item = mCurrentGroupListToShown.get(i);
				if (item.ispressed) {
					return item.userlistInGroup;
				}
			}
		} catch (Exception e) {
			LogPrint.LogException("GroupScreenAdapter", e);
		}


		return null;

	}

/**
 * Scroll gesture on the tab icon. Action 0 leaves check-box mode when it is on, and otherwise
 * clears the dial pad digits and the search text. Any other action turns check boxes on and shows
 * the toolbar. It works on the list adapter only and does nothing before that adapter is set.
 */
@Override
public void OnTabIconScrollTriggered(int action)
{
	int TRIGGER_LEFT = 0;
	try{
		LogPrint.LogOut("GroupScreenAdapter", " OnTabIconScrollTriggered OPERATIONS found");
		
		if(mContactlist != null){
			
			HeaderViewListAdapter headadapter = (((HeaderViewListAdapter) mContactlist.getAdapter()));
			if(headadapter == null)return;
			SearchItemAdapter adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
			if(action == TRIGGER_LEFT)
			{
				if(adapter.IsCheckBoxEnable())
				{
					adapter.ClearAllChecked();
					adapter.setCheckBoxEnable(false);
					adapter.notifyDataSetChanged();
					bBottomBarState = 2;
					ShowDialPadToolBoxOnState();
				}
				else //refresh tab
				{
					if(dialpad != null)
					{
						if(dialpad.m_textClickedByUser != null)
							if(dialpad.m_textClickedByUser.length() > 0)
								dialpad.clearUserClickNumber();
					}
					if(mSearchTextView != null)mSearchTextView.setText("");
				}
			}
			else 
			{
				if(!adapter.IsCheckBoxEnable())
				{
					adapter.ClearAllChecked();
					adapter.setCheckBoxEnable(true);
					adapter.notifyDataSetChanged();
					bBottomBarState = 1;
					ShowDialPadToolBoxOnState();
				}
			}
		}
		
	}catch(Exception e){LogPrint.LogException("GroupScreenAdapter", e);}
}

@Override
public void onDialPadContentCleared()
{
	
}

/**
 * Closes both the dial pad and the toolbar.
 */
public void hideDialPad_NoToolbar()
{
	bBottomBarState = 2;
	ShowDialPadToolBoxOnState();
}
/**
 * Closes the dial pad but keeps the toolbar when check boxes are on in the current view.
 */
@Override
public void hideDialPad()
{
	switch(mCurrentViewId){
	case 0:
		if(madapter != null && madapter.IsCheckBoxEnable())
		{
			bBottomBarState = 1;
			ShowDialPadToolBoxOnState();
		}
		else
		{
			bBottomBarState = 2;
			ShowDialPadToolBoxOnState();
		}
		break;
	case 1:
		if(mContactGridAdapter_Grid3 != null && mContactGridAdapter_Grid3.IsCheckBoxEnable())
		{
			bBottomBarState = 1;
			ShowDialPadToolBoxOnState();
		}
		else 
		{
			bBottomBarState = 2;
			ShowDialPadToolBoxOnState();
		}
		break;
	}
}

/**
 * Slides the dial pad in over 170 ms, from below in portrait and from the right otherwise; the
 * toolbar is hidden when the slide ends. DialPad.onShow is called even when the pad is already
 * visible, but the slide runs only if the pad was hidden.
 */
@Override
public void showDialpad(boolean withanimation)
{
	DialPad.onShow();
	if (dialpad != null && dialpad.getVisibility() != View.VISIBLE) {
		try {
			dialpad.setVisibility(View.VISIBLE);
			if(withanimation){
				
				TranslateAnimation animation;
				// The start offset is the pad's own height or width, so the pad starts just
				// outside its final place.
				if(DialPad.morientation == Configuration.ORIENTATION_PORTRAIT)
					animation = new TranslateAnimation(0,0,dialpad.getHeight(),0);
				else
					animation = new TranslateAnimation(dialpad.getWidth(),0,0,0);
				animation.setDuration(170);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationEnd(Animation animation){
						
						if(mgroupscreenviewflipper_bottombar != null){
							mgroupscreenviewflipper_bottombar.setVisibility(View.GONE);
						}
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationStart(Animation animation) {}

				});
				dialpad.startAnimation(animation);
			}
		} catch (Exception e) {LogPrint.LogException("GroupScreenAdapter", e);}

	}
}

/**
 * Slides the dial pad out over 170 ms and hides it at the end, or hides it at once without
 * animation. On platform level 8 or later, a slide that has already started is left to finish
 * instead of being started again.
 */
@Override
public void hideDialpad(boolean withanimation) 
{
	try {
		
		DialPad.onHide();
		
		if (dialpad != null && dialpad.getVisibility() == View.VISIBLE) {
			
			if(withanimation)
			{
				int osversion = Build.VERSION.SDK_INT;
				if(osversion >= 8)
				{
					Animation animation = dialpad.getAnimation();
					if(animation != null)
					{
						if(animation.hasStarted() == true)return;
					}
				}
			}
			
			if(withanimation){
				TranslateAnimation animation;
				if(DialPad.morientation == Configuration.ORIENTATION_PORTRAIT)
					animation = new TranslateAnimation(0,0,0,dialpad.getHeight());
				else animation = new TranslateAnimation(0,dialpad.getWidth(),0,0);
				animation.setDuration(170);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationEnd(Animation animation){
						DialPad.onHide();
						dialpad.setVisibility(View.GONE);	
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationStart(Animation animation) {}

				});
			dialpad.startAnimation(animation);
		}
		else
		{
			DialPad.onHide();
			dialpad.setVisibility(View.GONE);			
		}
	}
	} catch (Exception ex) {LogPrint.LogException("GroupScreenAdapter", ex);}
}

/**
 * Results of the HD photo flows started by askforsetHDPhoto. Code 13 brings an image URI, which is
 * decoded to a 240-pixel thumbnail and reported. Code 14 brings a bitmap, stored as HD_GROUP
 * followed by mCurrentSelectedGroupID and .png in the rocketdial folder when storage is available.
 * Code 15 follows the camera and hands the shot to cropping, with 13 as the follow-up code.
 */
public void handleActiviyResponse(int requestCode, int resultCode, Intent data)
{
	if(requestCode == 13){
		/**
		 * Request from my Photo 
		 */
		LogPrint.LogOut("GroupScreenAdapter", "requestCode == REQUEST_ROCKETHDPICKER_FOR_GROUP");
		if(data != null){
			try {
				
	            // The picker puts its result URI under the "data" extra.
	            final Uri resultUri = (Uri) data.getParcelableExtra("data");
	            Bitmap  decodedbitmap = null;
	            if(resultUri != null){
	            	LogPrint.LogOut("GroupScreenAdapter", "Get Image URI = " + resultUri);
		            decodedbitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(context, resultUri, 240, false);
	            }
	            if(decodedbitmap != null){
	            	if(RocketDial.bset_hdphoto_for_bothcalleridanddb){
	            	}
	            }
	            
	            if(ImageManager.hasStorage()){
	            	Toast.makeText( context, RocketDial.mResource.getString(R.string.message_hdphoto_set)
	            			 + RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT ).show();
	            }
	            else{
		            Toast.makeText( context, RocketDial.mResource.getString(R.string.storeage_not_avaliable), Toast.LENGTH_SHORT ).show();
	            }
	            if(decodedbitmap != null){
	            	// The thumbnail is not kept, so it is recycled at once to free its memory.
	            	if(!decodedbitmap.isRecycled()){decodedbitmap.recycle();}
	            }

			} catch (Exception e) {
				LogPrint.LogException("GroupScreenAdapter", e);
			}
			catch(OutOfMemoryError err){
		        LogPrint.LogOut("GroupScreenAdapter", "Got OutOfMemory Error");
		    }
		}
	}
	else if(requestCode == 14){
		
		if(data!=null){
            try {
                final Bitmap photo = (Bitmap) data.getParcelableExtra("data");
                    
                if (photo != null) {
                    // Both storage and a selected group id are needed; otherwise a
                    // storage-unavailable toast is shown.
                    if(ImageManager.hasStorage() && currentselectedgroupid != null){
            			ImageManager.addImage(
                			context.getContentResolver(), 
                			"HD_GROUP" + currentselectedgroupid, 0, 
                			null, "/sdcard/rocketdial/", "HD_GROUP" + mCurrentSelectedGroupID + ".png",
                			photo, null, null, false); 
                		Toast.makeText( context, RocketDial.mResource.getString(R.string.message_hdphoto_set)
                    		 + RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT ).show();
                    }
                    else{
                    	Toast.makeText( context, RocketDial.mResource.getString(R.string.storeage_not_avaliable), Toast.LENGTH_SHORT ).show();
                    }
                    if (photo != null) {
                    	if(RocketDial.bset_hdphoto_for_bothcalleridanddb){
    	            	}
                    }
                }
            } catch (Exception e) {
                LogPrint.LogException("GroupScreenAdapter", e);
            }
        }
	
	}
	else if(requestCode == 15){
		mHDPhotomanager.doCropPhotoFromRocketPhotoPicker(mHDPhotomanager.mCurrentPhotoFile, -1,
			currentselectedgroupid, 13);
	}
}

/**
 * Offers album, camera and, when the group already has an HD photo, removal. A non-numeric id
 * parses to -1, which skips the existing-photo check, so removal is not offered. The gallery
 * choice passes codes 13 and 14 and the camera choice passes 15; the results return through
 * handleActiviyResponse.
 */
public void askforsetHDPhoto(String groupidstr)
{
	currentselectedgroupid = groupidstr;
    if(groupidstr != null)
	{
    	long groupid_long = -1;
		try{
			groupid_long = Long.parseLong(groupidstr);
		}catch(Exception e){}
		boolean HDPhotoInstalled = false;
		if(-1		!= 	groupid_long )
		{
			Uri mHDPicURI = ContactPhotoLoader.getHDPhotoURI_Group(context, groupid_long);
			if(mHDPicURI != null){
				LogPrint.LogOut("GroupScreenAdapter", "Found Group HD Photo ,uri = " + mHDPicURI.toString());
				HDPhotoInstalled = true;
			}
		}
		
		/**
		 * Display a dialog, let user to choose the type for taking photo
		 */
	    DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
		final String [] itemlist_installed = {RocketDial.mResource.getString(R.string.album),
												RocketDial.mResource.getString(R.string.takephoto),
												RocketDial.mResource.getString(R.string.removehdicon),};
		final String [] itemlist_notinstalled = {RocketDial.mResource.getString(R.string.album),
												RocketDial.mResource.getString(R.string.takephoto),};
		String [] itemlist;
		if(HDPhotoInstalled)itemlist = itemlist_installed;else itemlist = itemlist_notinstalled;
		
		MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(context);
		MyMessageDialog dialog = 
		calllogaction.setTitle(RocketDial.mResource.getString(R.string.select_operation))
		       .setItems(itemlist,  new DialogInterface.OnClickListener() 
		    {
		           public void onClick(DialogInterface dialog, int which) 
		           {
		                // The 'which' argument contains the index position
		                // of the selected item
					  switch(which)
					  {
					  	case 0:
		            		
		            		mHDPhotomanager.doPickPhotoFromGallery_OnGroupID(groupidstr, 13, 14);
		            		break;
		            	        
		            		
		            	case 1:
		            		mHDPhotomanager.doTakePhoto(15);
			                break;	    
		            	case 2:
		            		
		            		// Without storage, removal is reported as failed and no file is
		            		// touched.
		            		if(!ImageManager.hasStorage()){
		            			Toast.makeText( context, RocketDial.mResource.getString(R.string.removehdicon) + 
		            					"  " + RocketDial.mResource.getString(R.string.failed), Toast.LENGTH_SHORT ).show();
		            		}
		            		else RemoveHDPhotoForGroup(groupidstr);
		    		
		            		break;
					  };
		           }
		    })
		     .create();
		     
		     dialog.setCanceledOnTouchOutside(true);
		     dialog.show();
	}
}

/**
 * Deletes HD_GROUP<id>.png from the rocketdial folder and reports the outcome; a file that does
 * not exist counts as a failure.
 */
protected void RemoveHDPhotoForGroup(String groupidstr)
{
	if(groupidstr != null){
		try{
			String filepath = "/sdcard/rocketdial/" + "HD_GROUP" + groupidstr + ".png";
			boolean ret = false;
			File file = new File(filepath);
			if(file.exists())
			{
				try {
					ret = file.delete();
				} catch (Exception e) 
				{
					ret = false;
					LogPrint.LogException("GroupScreenAdapter", e);
				}
			}

			if(ret){
				Toast.makeText( context, RocketDial.mResource.getString(R.string.removehdicon) + 
						"  " + RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT ).show();
			}
			else{
				Toast.makeText( context, RocketDial.mResource.getString(R.string.removehdicon) + 
						" " + RocketDial.mResource.getString(R.string.failed), Toast.LENGTH_SHORT ).show();
			}
		}
		catch(Exception ex){
			LogPrint.LogException("GroupScreenAdapter", ex);
		}
	}
}

/**
 * Opens the search-box configuration dialog, which closes when touched outside.
 */
public void showSearchBarConfigDialog()
{
	CombinedDialog_SearchBox dialog = new CombinedDialog_SearchBox(context);
	dialog.setCanceledOnTouchOutside(true);
	dialog.show();
}
/**
 * Opens the separate contact search screen with the current skin.
 */
protected void doAction_Search()
{
    try{
        Intent intent = new Intent(context, SearchContactsActivity.class);
        Bundle b = new Bundle();
        b.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
        intent.putExtras(b);
        context.startActivity(intent);
    }
    catch(Exception ex){
        LogPrint.LogException("GroupScreenAdapter", ex);
    }
}
/**
 * Shows up to 40 history entries of the pressed group under the search box. It returns early when
 * the history or the filtered list is empty. The popup is non-modal and at most 150 dp high.
 * Picking an entry hides the keyboard, runs the default action on that contact and records the
 * pick in the history through handler_DB.
 */
protected void ShowHistoryPopup()
{
	
	ArrayList<SearchHistoryItem> searchhistorylist = SearchHistoryManager.getInstance().getCurrentSearchHistorylist();
	if(searchhistorylist == null || searchhistorylist.size() == 0){
		LogPrint.LogOut("GroupScreenAdapter", "Search History Empty");
		return ;
	}
	// Any previous popup is dismissed and dropped first.
	if(popupwindow != null){popupwindow.dismiss();popupwindow = null;}
	popupwindow = new IcsListPopupWindow(context);

	float density = context.getResources().getDisplayMetrics().density;
	popupwindow.setMaxHeight(150 * density);
	
	int count = 0;
	final long groupid = getPressedGroupId();
	ArrayList<SearchHistoryItem> list = new ArrayList<SearchHistoryItem>();
	// Stops after 40 matches; entries of other groups are skipped without being counted.
	for(int i = 0;i<searchhistorylist.size() && count < 40; i++)
	{
		SearchHistoryItem item = searchhistorylist.get(i);
		if(item != null){
			if(item.groupid == groupid){		
				list.add(item); count = count + 1;
			}
		}
	}
	
	mGroupScreenSearchHistory = (ArrayList<SearchHistoryItem>) list.clone();
	if(mGroupScreenSearchHistory != null)
	{	
		if(mGroupScreenSearchHistory.size() == 0)return;
	}
	else return;
	
	final SearchHistoryListAdapter adapter = new SearchHistoryListAdapter(context, mGroupScreenSearchHistory);
	popupwindow.setAnchorView(mSearchTextView);
	popupwindow.setModal(false);
	popupwindow.setInputMethodMode(0);
	popupwindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#D0282828")));
	popupwindow.setAdapter(adapter);
	popupwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) 
		{
			if(mShowIMMRunnable != null){
				new Handler().removeCallbacks(mShowIMMRunnable);
			}
	    	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) 
			{
				if(mSearchTextView != null)
				{
					imm.showSoftInput(mSearchTextView, 0);imm.hideSoftInputFromWindow(mSearchTextView.getApplicationWindowToken(), 0);
				}
			}
			popupwindow.dismiss();
			// The action receives a new Contact that carries only the picked id.
			final Contact map = new Contact();
			map.contactid = ((SearchHistoryItem) adapter.getItem(position)).contactid;
			Common.action_onContact(context, map, 9, "");
						RocketDial.handler_DB.post(new Runnable() {
							
							@Override
							public void run() {
								LogPrint.LogOut("GroupScreenAdapter", "Start ti increment on Search History");
								
								SearchHistoryManager.touchHistory(context, SearchHistoryManager.getInstance().getCurrentSearchHistorylist(),
										map.contactid, groupid);
							}
						});
			return;
		}
	});
	
	popupwindow.show();
	
	
}

/**
 * Creates an unshown popup when none exists, so the check always has an object to ask.
 */
protected boolean IsHistoryPopupshowing()
{
	if(popupwindow == null)popupwindow = new IcsListPopupWindow(context);
	return popupwindow.isShowing();
}

/**
 * Jumps the list to the named section, upper-cased first; an unknown section (-1) leaves the list
 * in place.
 */
public void navigateToSection(String section)
{
	try{
		HeaderViewListAdapter headadapter = (((HeaderViewListAdapter) mContactlist.getAdapter()));
		if(headadapter == null)return;
		SearchItemAdapter adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
		int position = adapter.getPositionOnSectionName(section.toUpperCase());
		if(position != -1)mContactlist.setSelection(position);
	
	}
	catch(Exception e)
	{
		LogPrint.LogException(section, e);
	}
}

/**
 * Scrolls to the search header and focuses the box, marking the focus as deliberate so history and
 * the keyboard appear.
 */
public void trigger_searchbar_search(){
	try{
		if(mContactlist != null){
			mContactlist.setSelection(0);
			if(mHeaderView != null){
				bSearchButtonPressed = true;
				mSearchTextView.requestFocus();
			}
		}
	}catch(Exception e)
	{
		LogPrint.LogException("GroupScreenAdapter", e);
	}
}

/**
 * Two-item menu, the same in every mode: item 0 opens the list-or-grid choice and item 1 the
 * management screen for the mode, which does nothing in the event mode.
 */
public void showConfigureStyleDialog(){

	LogPrint.LogOut("GroupScreenAdapter", "In Change View Method for Favorite");
	String[] items = null;
	switch(mCurrentGroupMode)
	{
	case 0:
		items = new String[] {RocketDial.mResource.getString(R.string.configure_style),
										RocketDial.mResource.getString(R.string.menu_manage_group)};
		break;
	case 1:
		items = new String[] {RocketDial.mResource.getString(R.string.configure_style),
										RocketDial.mResource.getString(R.string.menu_manage_group)};
		break;
	case 2:
		items = new String[] {RocketDial.mResource.getString(R.string.configure_style),
										RocketDial.mResource.getString(R.string.menu_manage_group)};
		break;
	case 3:
		items = new String[] {RocketDial.mResource.getString(R.string.configure_style),
				RocketDial.mResource.getString(R.string.menu_manage_group)};
		break;
	}
	MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(context);
	MyMessageDialog dialog = 
	calllogaction.setTitle(RocketDial.mResource.getString(R.string.dialogtitle))
	       .setItems(items,  new DialogInterface.OnClickListener() 
	    {
	           public void onClick(DialogInterface dialog, int which) 
	           {
	                // The 'which' argument contains the index position
	                // of the selected item
				  switch(which)
				  {
				  	case 0:
	            		try{
	    					showStyleConfigureDialog();return;
	    				}
	    				catch(Exception e){
	    					LogPrint.LogException("GroupScreenAdapter", e);
	    					LogPrint.LogOut("GroupScreenAdapter", e.toString());
	    				}
	            		break;
	            	        
	            		
	            	case 1:
	            		try{
	            			ShowManageGroupsWindow();return;
	    				}
	    				catch(Exception e){
	    					LogPrint.LogException("GroupScreenAdapter", e);
	    					LogPrint.LogOut("GroupScreenAdapter", e.toString());
	    				}
		                break;	            	
					};
	           }
	    })
	     .create();
	     
	     dialog.setCanceledOnTouchOutside(true);
	     dialog.show();
	
}
@Override
public void onDialPadHiden()
{

}
@Override
public void onDialPadShown()
{
	
}

@Override
public void refreshOnContactListChange() {
	refreshSideBar_And_SelectedGroup_And_Search();
}
/**
 * True until the tab's layout has child views.
 */
public boolean isEmptyView(){
	boolean ret = true;
	if(mView != null && mView.getChildCount() > 0)ret = false;
	return ret;
}
@Override
public void resetUI() {
	
}

@Override
public void dohideDialpad(boolean animation) {
	hideDialpad(animation); 
}
	/**
	 * Checks every contact in the list and turns check-box mode on, then lets handleCheckBoxUpdate
	 * show the toolbar.
	 */
	public void AdapterSelectedAll(){
		HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist.getAdapter();
		if (headadapter!=null){
			SearchItemAdapter adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
			adapter.SetAllChecked();	
			adapter.setCheckBoxEnable(true);
			adapter.notifyDataSetChanged();
			this.handleCheckBoxUpdate();
		}
	}
	/**
	 * Unchecks all list contacts; handleCheckBoxUpdate then finds zero checked and leaves
	 * check-box mode.
	 */
	public void clearAdapterSelected(){
		HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist.getAdapter();
		if (headadapter!=null){
			SearchItemAdapter adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
			adapter.ClearAllChecked();			
			adapter.notifyDataSetChanged();
			this.handleCheckBoxUpdate();	
		}
	}

	

	/**
	 * Start-up loader started by doFill. On the worker thread, it reads groups and their contact
	 * counts only if RocketDial has not loaded them yet. onPostExecute, on the UI thread, builds
	 * the side list, the contact view and the pressed entry's contacts, refreshes the bar and the
	 * searches, and hides the loading image.
	 */
	public class DoShowContactsTask extends AsyncTask<Object, Integer, String> {
		public boolean  StopRefresh=false;
		public SearchTask mtask;
		@Override
		protected String doInBackground(Object... params) {
			if (!RocketDial.bGroupListLoadedSuccessfully){
				LogPrint.LogOut("GroupScreenAdapter","GroupScreen.DoShowContactsTask start to load Groups List ");
				RocketDial.contactdata.DB_Fill_ReadGroupsList_Global(context,false,RD_Configuration.m_Config_currentAccount,RD_Configuration.m_Config_currentAccountType);
				RocketDial.contactdata.DB_Fill_GroupList_ContactCount_Global(context);
				RocketDial.bGroupListLoadedSuccessfully=true;
				LogPrint.LogOut("GroupScreenAdapter","GroupScreen.DoShowContactsTask DONE  load Groups List ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			LogPrint.LogOut("GroupScreenAdapter","GroupScreen.DoShowContactsTask: onPostExecute0");
			// The side adapter is created here if nothing else created it, and it is set on the
			// list before the side data is filled.
			if (msidetabAdapter==null) msidetabAdapter  = new SideTabListAdapter(context, new ArrayList<>());
			LogPrint.LogOut("GroupScreenAdapter","GroupScreen.DoShowContactsTask: setAdapter for sidetab");
			msidetabListView.setAdapter(msidetabAdapter);
			LogPrint.LogOut("GroupScreenAdapter","GroupScreen.DoShowContactsTask: refreshSideTab_On_Datatoshown");
			refreshSideBar_BasedOn_RawData();
			init_contactlist();
			Refresh_SelectedGroup();
			
			
			refreshVerticalBar();	
			refreshSearch();
			
			bContactUIShownSuccessfully=true;
			if (bContactUIShownSuccessfully){
				hideLoadingImage();
			}
		}
	}

    /**
     * Sort dialog with a group-sort list and a contact-sort list for the current mode, plus a
     * manage button that only group mode shows. The content is built in the constructor, which
     * calls requestWindowFeature before setContentView, as the platform requires.
     */
    private class GroupScreenConfigDialog extends Dialog {
		private FrameLayout groupscreen_combined_dialog_checkbox_sortcontacts;
		private Button groupscreen_combined_dialog_manage_groups_button;
		private Context mContext;
		private FrameLayout groupscreen_combined_dialog_checkboxsortgroup;
		private GroupScreenConfigDialog self;
        private TextView groupscreen_combined_dialog_title;
        private SingleChoiceSelectionView mgroupscreensortbyactionview;
        private SingleChoiceSelectionView mgroupscreencontactssortbyactionview;
		
        public GroupScreenConfigDialog(Context context) {
			super(context);
			mContext = context;
        	self=this;
			doFill();
		}
        public GroupScreenConfigDialog(Context context, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
			self=this;
			mContext = context;
			doFill();
		}
        
        public GroupScreenConfigDialog(Context context, int theme) {
			super(context, theme);
			mContext = context;
        	self=this;
        	doFill();
			
		}
        @Override
		protected void onStop() {
			super.onStop();
		}
        private void doFill(){
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	setContentView(R.layout.groupscreen_combined_dialog);
        	fill_managegroupbutton();
        	initTitle();
        	initSortByActions_Contacts();
        	initSortByActions_Groups();
        }
        private void fill_managegroupbutton(){
        	groupscreen_combined_dialog_manage_groups_button = (Button) self.findViewById(R.id.groupscreen_combined_dialog_manage_groups_button);
        	if (groupscreen_combined_dialog_manage_groups_button!=null){
        		// The button text is set for every mode, but only group mode makes the button
        		// visible.
        		switch (mCurrentGroupMode){
        			case 0:
        				groupscreen_combined_dialog_manage_groups_button.setText(RocketDial.mResource.getString(R.string.menu_manage_group));
        				groupscreen_combined_dialog_manage_groups_button.setVisibility(View.VISIBLE);
        			break;
        			case 1:
        				groupscreen_combined_dialog_manage_groups_button.setText(RocketDial.mResource.getString(R.string.menu_manage_organization));
        				groupscreen_combined_dialog_manage_groups_button.setVisibility(View.GONE);
            		break;
        			case 2:
        				groupscreen_combined_dialog_manage_groups_button.setText(RocketDial.mResource.getString(R.string.menu_manage_title));
        				groupscreen_combined_dialog_manage_groups_button.setVisibility(View.GONE);
        			break;
        			case 3:
        				groupscreen_combined_dialog_manage_groups_button.setText(RocketDial.mResource.getString(R.string.menu_manage_event));
        				groupscreen_combined_dialog_manage_groups_button.setVisibility(View.GONE);
        			break;				
        		}
        		groupscreen_combined_dialog_manage_groups_button.setOnClickListener(new android.view.View.OnClickListener() {	
    					public void onClick(View v) {	
    						ShowManageGroupsWindow();
    					}
    				});
        	}
        	self.dismiss();
        }
        private void initTitle(){
        	groupscreen_combined_dialog_title = (TextView) self.findViewById(R.id.groupscreen_combined_dialog_title);
        	if (groupscreen_combined_dialog_title!=null){
        		groupscreen_combined_dialog_title.setText(RocketDial.mResource.getString(R.string.select_operation));
        	}
        }
        /**
         * Group sort choices: group mode offers priority and letters, and the other modes hide the
         * list. A pick clears the search text, remembers the index for next time, re-sorts the
         * side list and closes the dialog.
         */
        private void initSortByActions_Groups(){
    		try {
    		groupscreen_combined_dialog_checkboxsortgroup = (FrameLayout) findViewById(R.id.groupscreen_combined_dialog_checkboxsortgroup);
    		String[] sortmethod = null;	    
		    switch (mCurrentGroupMode){
		     	case 0:
		         String[] itemlist = new String[]{	                   		   
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_priority),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_letters)
		       			                   };
		         sortmethod = itemlist;
		         groupscreen_combined_dialog_checkboxsortgroup.setVisibility(View.VISIBLE);
		 		break;
		 		case 1:
		         String[] itemlist2 = new String[]{	                   		   
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_priority),
		       			          };
		         sortmethod = itemlist2;
		         groupscreen_combined_dialog_checkboxsortgroup.setVisibility(View.GONE);
		     	break;
		     	case 2:
			          String[] itemlist3 = new String[]{	                   		   
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_priority),
		    		                  };
		         sortmethod = itemlist3;
		         groupscreen_combined_dialog_checkboxsortgroup.setVisibility(View.GONE);
		     	break;
		     	case 3:
			          String[] itemlist4 = new String[]{	                   		   
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_priority),
		    		                  };
		          sortmethod = itemlist4;
		          groupscreen_combined_dialog_checkboxsortgroup.setVisibility(View.GONE);
		     	break;		     	
		    }
	     SingleChoiceSelectionItemClickListener ls = new SingleChoiceSelectionItemClickListener(){

			@Override
			public void onItemClick(int which) {
				
			    if (mSearchTextView!=null) mSearchTextView.setText("");  //clear the search view before re-sorting
			    mCurrentGroup_SortMethod = which;//the current sortmethod
			    switch (which){		 
			    	case 0:
			    		sort_group(0);
			    		break;
			    	case 1: 
			    		sort_group(1);
			    		break;
			    	}
			    	self.dismiss();
			}	    	
	     };
	    mgroupscreensortbyactionview = new SingleChoiceSelectionView(context,sortmethod,mCurrentGroup_SortMethod,ls);
	    groupscreen_combined_dialog_checkboxsortgroup.addView(mgroupscreensortbyactionview);
    		}catch (Exception e){LogPrint.LogException("GroupScreenAdapter",e);}
    	}
        /**
         * Contact sort choices: letters, frequency, business, title, date added, nickname and
         * phonetic name for modes 0 to 2, and month, date, year and today for events. The stored
         * sort number is mapped to the item to preselect, and a pick maps back and calls sort.
         * Items 2 to 6 need license check 18, and the nickname and phonetic sorts load their data
         * first. Example: curSortMethod 10 preselects item 4, date added.
         */
        private void initSortByActions_Contacts(){
    		try {
    		groupscreen_combined_dialog_checkbox_sortcontacts = (FrameLayout) findViewById(R.id.groupscreen_combined_dialog_checkbox_sortcontacts);
    		String[] sortmethod = null;	    
		    switch (mCurrentGroupMode){
		     	case 0:
		     	case 1:
		     	case 2:
		         String[] itemlist = new String[]{	                   		   
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_letters),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_freq),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_business),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_title),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_added_date),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_nickname),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_phonetic_name)
		       			                   };
		         sortmethod = itemlist;
		 		break;
		 		case 3:
		         String[] itemlist2 = new String[]{	                   		   
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_month),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_date),  
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_year),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_today)
		       			                   };
		         sortmethod = itemlist2;
		     	break;
		    }
		    
		    switch (mCurrentGroupMode){
    		case 0:
     		case 1:
     		case 2:
		    // Maps sort numbers to list items: 1 to 0, 2 to 1, 3 to 2, 5 to 3, 10 to 4, 11 to 5
		    // and 12 to 6; an unknown number keeps the previous index.
		    switch (curSortMethod){
		    	case 1:
		    		mselected_sortbyaction = 0;
			    break;
		    	case 2:
		    		mselected_sortbyaction = 1;
			    break;
		    	case 3:
		    		mselected_sortbyaction = 2;
		    	break;
		    	case 5:
		    		mselected_sortbyaction = 3;
		    	break;
		    	case 10:
		    		mselected_sortbyaction = 4;
		    	break;
		    	case 11:
		    		mselected_sortbyaction = 5;
		    	break;
		    	case 12:
		    		mselected_sortbyaction = 6;
		    	break;

		    }    		   
    		break;
    		case 3:
    		    // Event sort numbers map 7 to 0, 8 to 1, 6 to 2 and 9 to 3.
    		    switch (curSortMethod_event){
    		    	case 7:
    		    		mselected_sortbyaction = 0;
    		    	break;
    		    	case 8:
    		    		mselected_sortbyaction = 1;
    		    	break;
    		    	case 6:
    		    		mselected_sortbyaction = 2;
    		    	break;
    		    	case 9:
    		    		mselected_sortbyaction = 3;
    		    	break;

    		    }    		 
    		break;
		    }
	     SingleChoiceSelectionItemClickListener ls = new SingleChoiceSelectionItemClickListener(){

			@Override
			public void onItemClick(int which) {
				
			    if (mSearchTextView!=null) mSearchTextView.setText("");  //clear the search view before re-sorting
			    mselected_sortbyaction = which;//the current sortmethod
			    switch (mCurrentGroupMode){
			     	case 0: //in group mode
			     	case 1:
			     	case 2:
				    switch (which){				    	
				    	case 0:
				    		curSortMethod = 1;
				    		sort(1);
				    	break;
				    	case 1: 
				    		curSortMethod = 2;
				    		sort(2);
				    	break;
				    	case 2: 
				    		
								// Item 2 shows the usage toast only when no license is bought;
								// items 3 to 6 show it after every allowed use.
								if (LicenseManager.check(mContext, 18)) {
									curSortMethod = 3;
									sort(3);
									 if (!LicenseManager.isLicenseBought()){
											LicenseManager.showUsedCountToast(mContext,RocketDial.mResource,18);
										}									
								}else {
									LicenseManager.showUpgradeRequiredDialog(mContext);									
								}							
				    	break;
				    	case 3:
				    		if (LicenseManager.check(mContext, 18)) {
				    			curSortMethod = 5;
				    			sort(5);
								LicenseManager.showUsedCountToast(mContext,RocketDial.mResource,18);
							}else {
								LicenseManager.showUpgradeRequiredDialog(mContext);									
							}
				    		
				    	break;
				    	case 4:
				    		if (LicenseManager.check(mContext, 18)) {
				    			curSortMethod = 10;
				    			sort(10);
								LicenseManager.showUsedCountToast(mContext,RocketDial.mResource,18);
							}else {
								LicenseManager.showUpgradeRequiredDialog(mContext);									
							}
				    		
				    	break;
				    	case 5:
				    		if (LicenseManager.check(mContext, 18)) {
				    			curSortMethod = 11;
				    			// Nickname data is loaded before sort 11 so the sort can use it.
				    			RocketDial.contactdata.DB_Fill_NickNamelist_Global(mContext);
					    		sort(11);
								LicenseManager.showUsedCountToast(mContext,RocketDial.mResource,18);
							}else {
								LicenseManager.showUpgradeRequiredDialog(mContext);									
							}
				    		
				    	break;
					    case 6:
				    		if (LicenseManager.check(mContext, 18)) {
				    			curSortMethod = 12;
				    			RocketDial.contactdata.DB_Fill_ReadPhoneticNamelist_Global(mContext);
					    		sort(12);
								LicenseManager.showUsedCountToast(mContext,RocketDial.mResource,18);
							}else {
								LicenseManager.showUpgradeRequiredDialog(mContext);									
							}
				    		
				    	break;
				    }			    	
				    break;
			     	//in event mode
			     	case 3:
					    switch (which){			     		
					    	case 0:
					    		curSortMethod_event = 7;
					    		sort(7);
					    		break;
					    	case 1:						    		
					    		curSortMethod_event = 8;
					    		sort(8);
					    		break;
					    	case 2:							    		
					    		curSortMethod_event = 6;
					    		sort(6);
					    		break;			
					    	case 3:						    		
					    		curSortMethod_event = 9;
					    		sort(9);
					    		break;			    		
					    	}
				    	break;
			    }
			    	self.dismiss();
			}	    	
	     };
	    mgroupscreencontactssortbyactionview = new SingleChoiceSelectionView(context,sortmethod,mselected_sortbyaction,ls);
	    groupscreen_combined_dialog_checkbox_sortcontacts.addView(mgroupscreencontactssortbyactionview);
    		}catch (Exception e){LogPrint.LogException("GroupScreenAdapter",e);}
    	}
        
    }

}

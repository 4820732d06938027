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

public class GroupScreenTab implements IDialPadCallBack, IRocketDialTab, IDialPadControl {

	protected static final String TRACKER_GROUPSCREEN_GROUPS = "belvenex.rocketdial.pro.RocketDial.GroupScreen.Groups";
	protected static final String TRACKER_GROUPSCREEN_COMPANY = "belvenex.rocketdial.pro.RocketDial.GroupScreen.Company";
	protected static final String TRACKER_GROUPSCREEN_TITLE = "belvenex.rocketdial.pro.RocketDial.GroupScreen.Title";
	protected static final String TRACKER_GROUPSCREEN_EVENT = "belvenex.rocketdial.pro.RocketDial.GroupScreen.Event";



	public class OnContactItemMenuSettingClickedListener_GroupScreen extends OnContactItemMenuSettingClickedListener {
		@Override
		public void onContactItemMenuSettingButtonClick(Contact user, ArrayList<Contact> temp, int pos) {
			doProcessContactItemLongItemClickonGroupScreen(user, temp, pos);
		}
	}

	public GroupScreenTab() {
		// The add-group placeholder is static and shared by every instance, so each construction
		// rewrites the same object; its contact id marks it apart from real contacts.
		mGroupitem_add.contactid = CONTACT_ID_ADD_GROUPITEM;
		mGroupitem_add.photo_id = 0;
	}


	/**
	 * Sentinel contact id carried only by the add-group placeholder shown in the grid.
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




	protected static final String TAG = "GroupScreenAdapter";

	private int mCurrentViewId;
	private static final int VIEW_LIST_VIEW = 0;
	private static final int VIEW_GRID = 1;


	/**
	 * Marks mCurrentSelectedGroupID before any group has been chosen; it is negative so it cannot
	 * clash with a real group id.
	 */
	private static final long	GROUPID_NOT_INITIALIZED		= -98;
	public static final String	TAG_HD_GROUP	= "HD_GROUP";




	public static int		mCurrentGroupMode;
	public static final int	GROUP_SCREEN_MODE_SHOW_GROUP		= 0x0;
	public static final int	GROUP_SCREEN_MODE_SHOW_ORGANIZATION	= 0x1;
	public static final int	GROUP_SCREEN_MODE_SHOW_TITLE		= 0x2;
	public static final int	GROUP_SCREEN_MODE_SHOW_EVENT		= 0x3;


	public String mCurrentSelectedGroupID_Organization;
	public String mCurrentSelectedGroupID_Title;
	private RocketDial context;
	public static Contact	mGroupitem_add	= new Contact();
	public static final int	FLAG_SORT_PRIORITY					= 0;
	public static final int	FLAG_SORT_LETTERS					= 1;
	public static final int	FLAG_SORT_ACCOUNTS					= 2;

	private GroupItem			mAddGroupItemInTab;
	public DialPad				dialpad;
	private FavoriteGridAdapter		mContactGridAdapter_Grid3;
	private GridView			mContactGridView;
	private DraggableListView	mContactlist;


	private ImageButton			msearchimagebutton;
	private Button				mgroup_addcontacttogroup;
	private ImageButton			groupscreen_fastsearch;
	private ImageButton			groupscreen_settingbutton;
	private ImageButton			groupscreen_showhidebutton;
	public IcsListPopupWindow				popupwindow;
	private IcsSpinner				mgroupinformation1;
	private SearchItemAdapter    	madapter;







	private ImageButton	mgroupscreen_checkbox_sms;
	private ImageButton	mgroupscreen_checkbox_email;
	private ImageButton	mgroupscreen_checkbox_more;
	private ImageButton	mgroupscreen_checkbox_showcheckbox;





	private VerticalLabelView groupscreen_verticalbar;

	private ImageButton			groupscreen_sortby;
	private ImageButton			groupscreen_group_title_hints_menubutton;

	private TextView			mgroupscreen_topbar;
	private ViewGroup mgroupscreenviewflipper_bottombar;
	protected ArrayList<ContactData.OneOperation>	mCurOperationList;
	private ProgressDialog progressDialog;




	private ViewStub					mdialpadstub;
	private ViewStub					mbottombar;

	public static String	numbertodial;
	private String			currentselectedgroupid;

	protected BaseAdapter				mCurrentAdapter						= null;
	private int	mselected_sortbyaction				= 0;
	private int				mCurrentGroup_SortMethod			= 0;
	private long			mCurrentGroupid						= -1L;







	private ImageButton					mdeleteallbutton;

	private SideTabListAdapter			msidetabAdapter;
	private ListView					msidetabListView;

	private GestureDetector				mgesturedetector;

	public static final int		STATE_DIALPAD_SHOWN					= 0;
	public static final int		STATE_TOOLBOX_SHOWN					= 1;
	public static final int		STATE_NONE_SHOWN					= 2;

	public ViewGroup			mView;

	public int					bBottomBarState						= STATE_NONE_SHOWN;




	public long					mCurrentSelectedGroupID				= GROUPID_NOT_INITIALIZED;
	private View				mHeaderView;
	private TextView			mgroupscreen_group_title_hints;
	public EditText			mSearchTextView;
	private RelativeLayout		mgroupscreen_group_title_hints_parent;
	private ArrayList<Contact> emptylist = new ArrayList<Contact>();
	public HDPhotoManager		mHDPhotomanager;
	public int				mCurrentFilter										= 0;
	public int				seletedfilteritem									= 0;
	private boolean				bGroupTabShown										= true;
	public boolean				brequestresetsearch									= false;
	private ArrayList<GroupItem>	mCurrentGroupListToShown							= new ArrayList<GroupItem>();

	protected Runnable mShowIMMRunnable;
	private boolean bLoadingImageShown = false;
	private ImageView mLoadingImage;
	private AnimationDrawable mLoadingAnimation;
	private boolean bGroupSideTabBarInitialized = false;
	private ArrayList<SearchHistory.SearchHistoryItem>	mGroupScreenSearchHistory;
	private ArrayList<GroupItem> mSearchedGroupList;
	public ArrayList<Contact> mTargetGroupUserlist;
	protected TextWatcher mEmptywacher;
	protected TextWatcher mEmptywater;
	private TextWatcher mwatcher;


	@Override
	public void destroy() {
	}




	private void initDialPadStub() {
		if (mView != null) {
			mdialpadstub = (ViewStub) mView.findViewById(R.id.viewStub_dialpad_in_groupscreen);
		}
	}




	public void init_contactlist() {

		LogPrint.LogOut(TAG, "init_contactlist: RD_Configuration.b_Config_UseGridInGroupScreen = " + String.valueOf(RD_Configuration.b_Config_UseGridInGroupScreen));
		
		// The configuration flag chooses between the grid and the list, and mCurrentAdapter
		// follows the same choice.
		if (RD_Configuration.b_Config_UseGridInGroupScreen) {
			initFavoriteView(VIEW_GRID);
			mCurrentAdapter = mContactGridAdapter_Grid3;
		} else {
			initFavoriteView(VIEW_LIST_VIEW);
			mCurrentAdapter = madapter;
		}
	}


	private void initFavoriteView(int viewid) {
		LogPrint.LogOut(TAG,"initFavoriteView: Switching to viewid " + String.valueOf(viewid));

		// The previous adapter is invalidated before the view is swapped so it stops drawing stale
		// rows.
		if (mCurrentAdapter != null) {
			mCurrentAdapter.notifyDataSetInvalidated();
		}
		// The grid and the list are looked up once and cached; both require mView to be set, which
		// happens only after doFill has run.
		if (mContactGridView == null) {
			mContactGridView = (GridView) mView.findViewById(R.id.groupscreen_contactlist_grid);
		}
		if (mContactlist == null) {
			mContactlist = (DraggableListView) mView.findViewById(R.id.groupscreen_contactlist);
		}

		switch (viewid) {
		case VIEW_LIST_VIEW:

			if (mHeaderView == null) {
				initContactListSearchHeader();
			}
			// Set whenever the list view is shown, because the search header is attached to this
			// list.
			mContactlist.bIsHeaderListView = true;

			if (madapter == null) {
				madapter = new SearchItemAdapter(context, new ArrayList<Contact>(),
						true, false, !RD_Configuration.b_Config_Showdialbutton_inlistitem_groupscreenkey, null,
						1, false,
						context.mSkinResource);
			}

			madapter.setOnItemMenuClickListener(new OnContactItemMenuSettingClickedListener_GroupScreen());
			mContactGridView.setVisibility(View.GONE);
			mContactlist.setVisibility(View.VISIBLE);
			groupscreen_verticalbar.setVisibility(View.VISIBLE);
			mCurrentAdapter = madapter;
			mCurrentViewId = viewid;
			madapter.setSearchModeEnabled(false);
			// Leaving list mode always clears checkbox selection so a fresh list never starts with
			// selections from before.
			if (madapter.IsCheckBoxEnable()) {
				hideAdapterCheckbox();
			}
			// The list starts empty; the actual contacts are filled in later, for example by
			// DoShowContactsTask.
			madapter.setListData_Raw(emptylist);

			mContactlist.setAdapter(madapter);


			refreshVerticalAlphabetBar(madapter);

			break;

		case VIEW_GRID:
			LogPrint.LogOut(TAG,"SwitchToFavoriteView:VIEW_GRID");
			mContactGridView.setVisibility(View.VISIBLE);

			// The column count comes from resources, so it can differ per screen configuration.
			int columnum = context.getResources().getInteger(R.integer.groupscreen_grid_num_columns);
			mContactGridView.setNumColumns(columnum);

			mContactlist.setVisibility(View.GONE);
			groupscreen_verticalbar.setVisibility(View.GONE);

			if (mContactGridAdapter_Grid3 == null) {
				mContactGridAdapter_Grid3 = new FavoriteGridAdapter(context, true);
			}

			mCurrentAdapter = mContactGridAdapter_Grid3;
			mCurrentViewId = viewid;



			// The grid reuses the shared empty list and appends the static add-group placeholder
			// to it; since list view mode feeds the same emptylist to madapter, the placeholder
			// can appear there once grid mode has run. The contains check keeps repeated switches
			// from adding it twice.
			ArrayList<Contact> list = this.emptylist;
			if (!list.contains(mGroupitem_add)) {
				list.add(mGroupitem_add);
			}

			mContactGridAdapter_Grid3.setListData(list);


			mContactGridView.setAdapter(mContactGridAdapter_Grid3);

			break;

		}

	}

	private void initBottombarViewFlipper() {

		mbottombar = (ViewStub) mView.findViewById(R.id.viewstub_groupscreenviewflipper_bottombar);

	}


	public void setCurSortMethod(int sortLetter) {

		RD_Configuration.m_Config_FLAG_ContactSortBy_GroupScreen = sortLetter;
	}

	private void refreshContaactListUI_withSortMethod(int sortmethod) {

		try {
			LogPrint.LogOut(TAG,"refreshContaactListUI_withSortMethod , start to Sort Contacts using sortmethod" + sortmethod);
			if (madapter != null) {
				// Sorting works on a shallow clone so origin_data keeps its order; the contacts
				// themselves are shared with the adapter.
				ArrayList<Contact> temp = (ArrayList<Contact>) madapter.origin_data.clone();
				RocketDial.contactdata.SortThelist(temp, sortmethod);
				madapter.CatagoryData(temp, sortmethod);
				madapter.setSecondLineInfoForNoneFilterMode(sortmethod);
				madapter.setSearchModeEnabled(false);
				// Only event mode uses filter mode 4; group, organization and title modes all use
				// filter mode 0.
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
				refreshVerticalAlphabetBar(madapter);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private void sort_group(int sortmethod) {
		try {
			refreshSideBar_withSortMethod(sortmethod);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

		}
	}

	public void sort(int sortmethod) {
		try {
			LogPrint.LogOut(TAG,"Sort called, method = " + sortmethod);
			// Group, organization and title modes share curSortMethod, while event mode keeps its
			// own value in curSortMethod_event, so switching modes does not lose the event sort
			// choice.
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
			// The chosen method is also written to the global configuration, so it outlives this
			// tab instance.
			setCurSortMethod(sortmethod);
			refreshContaactListUI_withSortMethod(sortmethod);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}


	/**
	 * Defaults are 1 for the regular modes (the same value as FLAG_SORT_LETTERS) and 7 for event
	 * mode.
	 */
	public int curSortMethod = 1;
	public int curSortMethod_event = 7;


	private ArrayList<Contact>	mBaseArrayList								= new ArrayList<Contact>();

	/**
	 * Starts out as the same object as emptylist, so anything added to emptylist, such as the
	 * add-group placeholder, is seen here too.
	 */
	private ArrayList<Contact>	mMatchedContactListForContactListScreen		= emptylist;


	/**
	 * Each global table is filled only when the configuration flag is on; any failure is logged
	 * and the remaining tables are skipped.
	 */
	public void initializeDataBasedonSearchBarFilter() {
		try {

			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL) {
				RocketDial.contactdata.DB_Fill_Emaillist_Global(context);
			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL) {
				RocketDial.contactdata.DB_Fill_IMList_Global(context);
			}


			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL) {
				RocketDial.contactdata.DB_Fill_Addresslist_Global(context, true);
			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL) {
				RocketDial.contactdata.DB_Fill_Orgnization_Global(context);
			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL) {
				RocketDial.contactdata.DB_Fill_NoteList_Global(context);
			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL) {
				RocketDial.contactdata.DB_Fill_NickNamelist_Global(context);
			}

			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL) {
				RocketDial.contactdata.DB_Fill_WebsiteList_Global(context);
			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL) {
				RocketDial.contactdata.DB_Fill_Events_Global(context);
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Shows a cancelable progress dialog, then reloads the data for mCurrentGroupMode on the main
	 * thread and dismisses the dialog when done.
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
									// Clearing the read flag forces the groups to be read again
									// from the database rather than reused.
									ContactData.getInstance(context).flag_groups_read = false;
									boolean sendmessage = false;
									RocketDial.contactdata.DB_Fill_ReadGroupsList_Global(context,sendmessage, RD_Configuration.m_Config_currentAccount,RD_Configuration.m_Config_currentAccountType);
									RocketDial.contactdata.DB_Fill_GroupList_ContactCount_Global(context);
									// This flag is what doFill checks to decide whether the
									// loading image still needs to show.
									RocketDial.bGroupListLoadedSuccessfully = true;										
									RocketDial.SendMessageToUIThread("MESSAGE_READ_GROUP_LIST_DONE");
								}

								break;
									
								// Organization and title modes only post their done message here;
								// nothing is reloaded for them in this method.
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
								
									// Runs once the mode switch finishes; because the dialog can
									// be canceled, it may already be gone by this point.
									progressDialog.dismiss();
									}				
		});
	}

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
	 * Sets up the tab only the first time it is called; later calls do nothing except that the
	 * initialized flag is still checked. The init steps run in order, and list and grid setup need
	 * mView.
	 */
	@Override
	public void doFill(Activity rocketdial) {
		try {
			long old = System.currentTimeMillis();
			// The initialized flag is set only after every step has succeeded, so an exception
			// part way through leaves it false and the next call starts setup again.
			if (!initialized) {
				context = (RocketDial) rocketdial;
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
					bBottomBarState = STATE_DIALPAD_SHOWN;
					ShowDialPadToolBoxOnState();
					dialpad.setUserClickedNumber(numbertodial);
					numbertodial = null;
				}
				initLoadingImage();
				if (!RocketDial.bGroupListLoadedSuccessfully) {
					LogPrint.LogOut(TAG, "ContactData.bFlag_ReadGroupsDone = false, start to show loading image");
					showLoadingImage();
				} else {
					LogPrint.LogOut(TAG, "ContactData.bFlag_ReadGroupsDone = true, hide loading image");
					hideLoadingImage();
				}
				initialized = true;
				// Contacts are loaded asynchronously, after the flag is set, so a second call
				// cannot start another load.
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

	public boolean initialized = false;


	private ArrayList<Contact> mTempArrayList;


	class DoLookUpAsyncTask extends AsyncTask<String, Integer, String> {
		boolean StopRefresh = false;
		private SearchTask mtask;

		@Override
		protected String doInBackground(String... params) {
			// params[1] must exist; a call with fewer than two parameters throws
			// ArrayIndexOutOfBoundsException in the background.
			String searchall = params[1];
			if (searchall != null) {
				if (searchall.equals("true")) {

				}
			}
			// A fresh SearchTask is created for each run; its canceled flag decides whether
			// completion is reported.
			mtask = new SearchTask();
			mtask.canceled = false;
			StartTextSearchOnFilter(mtask);
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// The completion is reported only when the search was not canceled while it ran.
			if (mtask != null) {
				if (!mtask.canceled) {
					RocketDial.doSearchBoxSearchDone(5);
				}
			}
		}

	}



	private DoLookUpAsyncTask		mCurrentTask;
	public boolean		bContactUIShownSuccessfully;

}

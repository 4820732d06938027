package belvenex.rocketdial.pro.tabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import belvenex.rocketdial.pro.Adapters.FavoriteGridAdapter;
import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.Adapters.SideTabListAdapter;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.ui.DialPad;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.utils.LogPrint;
import java.util.ArrayList;

/**
 * Tab for contact groups: a side list of groups for the current group mode, plus a bottom area
 * that shows the dialpad, an add-group bar or neither, driven by bBottomBarState.
 */
public class GroupScreenTab implements IDialPadCallBack, IRocketDialTab, IDialPadControl
{
	// 0 = system groups, 1 = organization, 2 = title, 3 = event
	public static int mCurrentGroupMode;

	private ViewGroup mgroupscreenviewflipper_bottombar;
	private ArrayList<Contact> mTempArrayList;
	private SearchItemAdapter madapter;

	public boolean initialized = false;

	private GroupItem mAddGroupItemInTab;
	public ArrayList<Contact> mTargetGroupUserlist;
	private ArrayList<GroupItem> mCurrentGroupListToShown = new ArrayList<GroupItem>();
	private SideTabListAdapter msidetabAdapter;
	private boolean bGroupSideTabBarInitialized = false;

	private FavoriteGridAdapter mContactGridAdapter_Grid3;
	public EditText mSearchTextView;

	public DialPad dialpad;


	/**
	 * Assigns a ringtone to every contact in mTargetGroupUserlist and shows a success toast only
	 * when at least one row was changed; zero rows, including an empty list, shows the failure
	 * toast.
	 */
	public void setGroupRingTone(String dataString) {

		try {
			boolean bsuccess = false;
			if (mTargetGroupUserlist == null) {
			}
			// A null mTargetGroupUserlist is still passed on here, because the check above has an
			// empty body.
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
	 * Clears and disables the checkboxes of the active view, then toggles the bottom area between
	 * dialpad (0) and nothing (2). Any other state, such as the add-group bar (1), goes to the
	 * dialpad.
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

			// From 1 or 2 this goes to 0; from 0 it goes to 2, hiding the dialpad.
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
		if (bBottomBarState != 0) {
			bBottomBarState = 0;
			ShowDialPadToolBoxOnState();
		} else {
			bBottomBarState = 0;
			ShowDialPadToolBoxOnState();
		}
	}


	/**
	 * Applies bBottomBarState to the views. Does nothing until mView exists, so state changes made
	 * earlier take effect only on a later call.
	 */
	public void ShowDialPadToolBoxOnState(boolean withanim) {
		try {
			if (mView != null)
			{
				if (mgroupscreenviewflipper_bottombar == null) {
					// The bar is looked up lazily because mView may not be built yet when this
					// object is created.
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
						// The dialpad is refilled with this tab as callback and controller each
						// time it is shown, so it serves this tab rather than one shown earlier.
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
					// In state 2 hideDialpad is skipped while no dialpad exists; state 1 calls it
					// even then.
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

	public void ShowDialPadToolBoxOnState() {
		ShowDialPadToolBoxOnState(true);
	}

	/**
	 * Does nothing until initialized is set. The order matters: the side list must be rebuilt
	 * first, because both later steps read mCurrentGroupListToShown.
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
	 * Wraps each shown group in a Contact so the dialpad searches group names rather than people.
	 * The trailing add-group entry is wrapped too.
	 */
	private void refreshDialpadSearchBase()
	{
		try {
		int nGroupCount = mCurrentGroupListToShown.size();

		if (mTempArrayList == null)
		{
			mTempArrayList = new ArrayList<Contact>();
		} else {
			// mTempArrayList is reused and becomes mBaseArrayList, so clearing it also empties the
			// list the dialpad already holds until the loop refills it.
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
	 * Like refreshDialpadSearchBase, but also builds the side tab adapter if needed and loads it
	 * with category headers for the given sort method.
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
	 * Rebuilds mCurrentGroupListToShown for the current group mode. Exactly one entry ends up
	 * pressed, falling back to index 0 when the wanted one is missing. If the source list is null
	 * it returns early and leaves the previous list in place.
	 */
	private void generate_SideTabListToShow() {
		LogPrint.LogOut("GroupScreenAdapter", "generate_SideTabListToShow: In Function generate_SideTabListToShow");

		ArrayList<GroupItem> grouplisttoshow = new ArrayList<GroupItem>();

		switch (mCurrentGroupMode) {

		case 0: {
			if (ContactData.getInstance(context).groupsFromDB != null) {
				// Cloned so that sorting and appending the add-group entry do not change the
				// shared groupsFromDB list; the GroupItem objects themselves are still shared.
				grouplisttoshow = (ArrayList<GroupItem>) ContactData.getInstance(context).groupsFromDB.clone();
			}
			else
				return;


			RocketDial.contactdata.SortThelist_Group(grouplisttoshow);

			RocketDial.primaryGroupId = ContactData.getInstance(context).FLASH_GetGroupPrimaryGroupID(context);
			LogPrint.LogOut("GroupScreenAdapter", "RocketDial.primaryGroupId = "
					+ RocketDial.primaryGroupId + " mCurrentSelectedGroupID = "
					+ mCurrentSelectedGroupID);

			// -1 and -98 mean no group has been selected yet
			long clickedGroupid = RocketDial.primaryGroupId;
			// A real selection takes precedence over the primary group.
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

				// Only system groups are matched by id; the other modes match by title.
				if (group.groupId == clickedGroupid) {
					group.ispressed = true;
					bsuccess = true;
					mCurrentSelectedGroupID = group.groupId;
				} else
					group.ispressed = false;
				
				if (group.userlistInGroup != null)
					RocketDial.contactdata.SortThelist(group.userlistInGroup, curSortMethod);
			
			}

			// Nothing is pressed when the list is empty, so getCurrentlySelectedGroupContacts then
			// returns null.
			if (bsuccess == false && nsize > 0) {
				LogPrint.LogOut("GroupScreenAdapter", "Required Clicked Group not found, using Index 0");
				grouplisttoshow.get(0).ispressed = true;
			}


			{
				// trailing "add group" entry
				if (mAddGroupItemInTab == null) {
					mAddGroupItemInTab = new GroupItem();
					mAddGroupItemInTab.type = 524288;
					mAddGroupItemInTab.groupTitle = RocketDial.mResource
							.getString(R.string.indicator_add_group);
				}
				mAddGroupItemInTab.priority = 999999;
				mAddGroupItemInTab.ispressed = false;
				// It is added after the pressed flags are set, so the index-0 fallback can never
				// pick it.
				grouplisttoshow.add(mAddGroupItemInTab);
			}

			mCurrentGroupListToShown = (ArrayList<GroupItem>) grouplisttoshow
					.clone();

		}
		break;
		
		case 1: {

			// The check is on mOrgitemlist, but the data that is cloned is
			// groups_Organization_FromDB.
			if (ContactData.getInstance(context).mOrgitemlist == null) {
				LogPrint.LogOut("GroupScreenAdapter", "mOrgitemlist is NULL, return ");
				return;
			}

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
					mAddGroupItemInTab.type = 524288;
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
			// Title mode checks mOrgitemlist too, not a title list.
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
					mAddGroupItemInTab.type = 524288;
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

				// Event mode compares against the title selection, mCurrentSelectedGroupID_Title.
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

			// Event mode adds no add-group entry.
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

	@Override
	public void onSearchKeyPressed() {
		try {
			// Search hides the dialpad so the text box is usable; states 1 and 2 are left as they
			// are.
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

	private int mCurrentViewId;

	public ViewGroup mView;

	private DraggableListView mContactlist;

	/**
	 * Starts at 2, so nothing is shown in the bottom area until a tab click or search changes it.
	 */
	public int bBottomBarState = 2;

	private boolean bSearchButtonPressed;

	/**
	 * -98 is the starting value; together with -1 it makes generate_SideTabListToShow fall back to
	 * RocketDial.primaryGroupId.
	 */
	public long mCurrentSelectedGroupID = -98L;
	public String mCurrentSelectedGroupID_Organization;
	public String mCurrentSelectedGroupID_Title;

	private RocketDial context;

	public int curSortMethod = 1;


	private ArrayList<Contact> mBaseArrayList = new ArrayList<Contact>();

	/**
	 * Replaced by each text search with the search result, or set to null when the search returns
	 * nothing.
	 */
	private ArrayList<Contact> mMatchedContactListForContactListScreen = emptylist;

	
	/**
	 * Searches only the contacts of the pressed group using the search-screen match settings,
	 * stores the result, then tells the UI thread through a "MESSAGE_SEARCHBOX_SEARCH_DONE"
	 * message.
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
						mCurOperationList,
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
	 * Returns the member list of the first pressed group, or null when none is pressed or an
	 * exception is thrown.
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

  	protected ArrayList<ContactData.OneOperation> mCurOperationList;

}

package belvenex.rocketdial.pro.tabs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;

import belvenex.rocketdial.pro.Adapters.FavoriteGridAdapter;
import belvenex.rocketdial.pro.Adapters.IContactAdapter;
import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.Adapters.SideTabListAdapter;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.ui.DialPad;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.ui.IcsSpinner;
import belvenex.rocketdial.pro.ui.VerticalLabelView;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import java.util.ArrayList;

/**
 * Side-tab screen that lists groups and the contacts of the pressed group; mCurrentGroupMode picks
 * the grouping, where modes 0, 1 and 2 sort by curSortMethod and show the add item, and mode 3
 * sorts by curSortMethod_event and never shows it.
 */
public class GroupScreenTab implements IDialPadCallBack, IRocketDialTab,
        IDialPadControl {
    /**
     * Static, so every instance shares one group mode; the switches in this class read it as 0 to
     * 3, and any other value falls through with no add button and filter mode 0.
     */
    public static int mCurrentGroupMode;
    public boolean bContactUIShownSuccessfully;
    private RocketDial context;

    /********************************************************************************************************/
    /*                                          UI BASED VARIABLES/CONTROL
     */
    public ViewGroup mView;
    private int mCurrentViewId;
    public int bBottomBarState = 2;
    private ImageButton mdeleteallbutton;
    // Declare all the UI controls used in this page
    private DraggableListView mContactlist;
    private FavoriteGridAdapter mContactGridAdapter_Grid3; // for Grid3
    public DialPad dialpad;
    public EditText mSearchTextView;

    private VerticalLabelView groupscreen_verticalbar;

    // group dropdown list
    private IcsSpinner mgroupinformation1;

    // operation

    protected ArrayList<ContactData.OneOperation> mCurOperationList; // ArrayList for
                                                                    // operations.

    /********************************************************************************************************/
    /*
     * Add variables to control Group layout, used for side bar
     */
    private GroupItem mAddGroupItemInTab;
    private SideTabListAdapter msidetabAdapter;
    /**
     * Shared placeholder passed when nothing is selected; refreshContactListUI may append
     * mGroupitem_add to the list it is given, so this list can end up holding that item.
     */
    private ArrayList<Contact> emptylist = new ArrayList<Contact>();
    private ArrayList<GroupItem> mSearchedGroupList;

    public boolean brequestresetsearch = false;

    private boolean bGroupSideTabBarInitialized = false;
    /********************************************************************************************************/
    /*
     * Add the Instant Group Create Function
     */
    public static Contact mGroupitem_add = new Contact();
    private SearchItemAdapter madapter;
    public int curSortMethod = 1;
    public int curSortMethod_event = 7;
    private ArrayList<Contact> mBaseArrayList = new ArrayList<Contact>();
    /**
     * Starts out aliased to emptylist, so sorting it before any search result arrives sorts that
     * shared placeholder.
     */
    private ArrayList<Contact> mMatchedContactListForContactListScreen = emptylist;

    /*******************************************************************************************************************************/
    // Section for Refresh UI
    private void refreshVerticalBar() {

        // The list view is wrapped in a HeaderViewListAdapter, so the SearchItemAdapter has to be
        // unwrapped before use; a null adapter means the list is not set up yet and nothing is
        // refreshed.
        HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist
                .getAdapter();
        SearchItemAdapter contactsAdapter;
        if (headadapter != null) {
            contactsAdapter = (SearchItemAdapter) headadapter
                    .getWrappedAdapter();
            // The bar is looked up lazily, because this can run before any other refresh has
            // cached it.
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
                // Only read when both customized-text and combined-section options are on;
                // otherwise the bar keeps its current text.
                String combinedText = contactsAdapter
                        .getCombinedTextString();
                LogPrint.LogOut("GroupScreenAdapter", "Combined String for Aphabet Bar is " + combinedText);
                groupscreen_verticalbar.setVerticalBarText(combinedText);
            }

        }
    }

    /**
     * Reloads the contacts of the pressed side-tab item into the list or grid, and reports the
     * item count back on the group item.
     */
    private void Refresh_SelectedGroup() {

        GroupItem item = null;
        // get pressed item
        boolean bInsertAddButton = false;
        // Modes 0 to 2 append the add-group item to the contact list; mode 3 does not.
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
            // With no pressed item the contact area is cleared and the side bar redrawn, and
            // nothing else happens.
            if (item == null) {
                LogPrint.LogOut("GroupScreenAdapter", "No Pressed Item ,refresh side tab bar and return ");
                refreshContactListUI(emptylist, false, bInsertAddButton);
                msidetabAdapter.notifyDataSetChanged();
                return;
            }
            // Type 524288 marks the add-group entry built in refreshGroupListUI; pressing it
            // clears the contacts, and the mode switch below still runs for it.
            if (item.type == 524288) {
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
                    item.userlistInGroup = (ArrayList<Contact>) datalist.clone();
                    if (item.userlistInGroup != null)
                        item.count = item.userlistInGroup.size();
                    else
                        item.count = 0;
                    break;
                case 1:
                    // Modes 1 and 2 only move the group dropdown; the list shown is the one
                    // already cached on the item.
                    mgroupinformation1.setSelection(1);
                    break;
                case 2:
                    mgroupinformation1.setSelection(2);
                    break;
            }

            // While search mode is on the search results own the list, so the group contents are
            // not pushed over them; a clone is passed because the grid path may add the add item
            // to it.
            if (item.userlistInGroup != null && this.madapter != null
                    && !madapter.mSearchModeEnabled) {
                this.refreshContactListUI((ArrayList<Contact>) item.userlistInGroup
                        .clone(), false, bInsertAddButton);
            }
        }
    }

    /**
     * Pushes a contact list to whichever view is showing: id 1 is the grid and id 0 is the list
     * view. Any other id does nothing, and exceptions are only logged.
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
                // Only the grid shows the add item, and contains() keeps repeated refreshes from
                // adding it twice to a list that is reused.
                if (binsertAddButton && !list.contains(mGroupitem_add)) {
                    list.add(mGroupitem_add);
                }
                mContactGridAdapter_Grid3.setListData(list);
                mContactGridAdapter_Grid3.notifyDataSetChanged();
                // Search mode is set after notifyDataSetChanged here, so the draw this triggers
                // may still use the old mode.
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
                            contactsAdapter.setFilterMode(4);
                            break;
                        default:
                            break;
                    }
                    contactsAdapter.setSearchModeEnabled(searchmode);
                    contactsAdapter.setListData_NeedCategory(list, curFilterMode);

                    contactsAdapter
                            .setActionButtonVisible(RD_Configuration.b_Config_Showdialbutton_inlistitem_groupscreenkey);

                    // Any open checkbox selection is hidden whenever the data changes.
                    if (contactsAdapter.IsCheckBoxEnable())
                        hideAdapterCheckbox();
                    contactsAdapter.notifyDataSetChanged();
                    // The section bar is rebuilt after the adapter has taken the new data, so its
                    // section names match the rows.
                    refreshVerticalAlphabetBar(contactsAdapter);
                }
            }
        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }
    }

    /**
     * A null section array hides the bar completely instead of showing stale letters. Only runs
     * when both alphabet-bar options are on.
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
                    // Sets the same text again to make the view lay itself out again after the
                    // text array has changed.
                    groupscreen_verticalbar.setText(groupscreen_verticalbar
                            .getText());
                }
            }
        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }
    }

    /**
     * Scrolls the list to the first non-header row whose name starts with the touched letter,
     * ignoring case; "#" jumps to the top, and if nothing matches the list does not move.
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
                        // T9 languages 3, 4 and 20 match against the normalized uppercase name
                        // instead of the display name.
                        if (RD_Configuration.m_Config_CurrentT9Language == 4
                                || RD_Configuration.m_Config_CurrentT9Language == 3
                                || RD_Configuration.m_Config_CurrentT9Language == 20) {
                            PY = map.displayname_normalized_uppercase;
                        }
                        if (PY != null) {
                            // Must start at index 0: for the letter B, "Bob" matches but "Abby"
                            // does not.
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
            // Old checks are cleared before the boxes are shown, so a new selection never carries
            // marks from an earlier one.
            adapter.ClearAllChecked();
            adapter.setCheckBoxEnable(true);

            adapter.notifyDataSetChanged();
        }
    }



    // update the Dialpad bar according to the view visibility
    public void refreshDialpadBottombar() {
        // Keeps the static DialPad bar state in line with whether this dialpad instance is
        // visible.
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
            // A pending reset clears the typed dial text and any search operations once, then
            // drops the flag so later shows keep what the user typed.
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

            // Runs after the reset, so it is applied to the cleared operation list.
            initializeSearchBarFilter();
            // If there are some operations remained, run the search again
            if (mCurOperationList != null && mCurOperationList.size() > 0)
                startSearchTask();

            if (dialpad != null) {
                // With an empty dial string, toolbox state 0 is moved back to state 2.
                if (dialpad.m_textClickedByUser != null
                        && dialpad.m_textClickedByUser.length() == 0
                        && this.bBottomBarState == 0) {
                    this.bBottomBarState = 2;
                    ShowDialPadToolBoxOnState(false);
                }
            }
            // The loading image stays up until both the contact UI and the group list have loaded.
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
     * Takes the selection from the adapter of the view showing; with a view id other than 0 or 1
     * the adapter stays null and getSelectedUserList throws.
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
     * A non-empty dial string shows a copy of the dialpad results in search mode; an empty one
     * goes back to mBaseArrayList outside search mode.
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
        // Sorts the current matches in place first, so the sorted order is used in the search-text
        // branch; an empty search box instead reloads the selected group's contacts.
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
     * Rebuilds the side-tab groups from matched contacts. Mode 0 finds each group through
     * grouphash by id, while modes 1 to 3 use the group item carried on the contact; contacts with
     * no group are skipped.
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
                            item.grouptitle_matchedindex = temp.search_groupitem.grouptitle_matchedindex;
                            mSearchedGroupList.add(item);
                        }

                    }
                    // With no matches an add-group entry is shown; it is made once and reused, and
                    // priority 999999 with ispressed false are set again every time.
                    if (size == 0) {
                        if (mAddGroupItemInTab == null) {
                            mAddGroupItemInTab = new GroupItem();
                            mAddGroupItemInTab.type = 524288;
                            mAddGroupItemInTab.groupTitle = RocketDial.mResource
                                    .getString(R.string.indicator_add_group);
                        }
                        mAddGroupItemInTab.priority = 999999;
                        mAddGroupItemInTab.ispressed = false;
                        mSearchedGroupList.add(mAddGroupItemInTab);
                    }
                    // Outside search mode the primary group is pressed; if it is not in the list,
                    // the first entry is pressed instead.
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
                            mAddGroupItemInTab.type = 524288;
                            mAddGroupItemInTab.groupTitle = RocketDial.mResource
                                    .getString(R.string.indicator_add_group);
                        }
                        mAddGroupItemInTab.priority = 999999;
                        mAddGroupItemInTab.ispressed = false;
                        mSearchedGroupList.add(mAddGroupItemInTab);
                    }
                    // In modes 1 to 3 found is never set, so the first entry is always the one
                    // pressed.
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
                    // Mode 3 never adds the add-group entry, so with no matches the side bar is
                    // empty.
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


                default:
                    break;
            }

            LogPrint.LogOut("GroupScreenAdapter", "Get mSearchedGroupList size = " + mSearchedGroupList.size() + " searchmode = " + searchmode);
            // Search mode is set before the data, so the adapter builds its rows in the right
            // mode.
            msidetabAdapter.setSearchMode(searchmode);
            msidetabAdapter.setListData_Raw(mSearchedGroupList);
            msidetabAdapter.notifyDataSetChanged();

            // highlight the currently selected group
            this.PerformClickOnSideTabItemOnCurrentGroupid();
        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }
    }

}

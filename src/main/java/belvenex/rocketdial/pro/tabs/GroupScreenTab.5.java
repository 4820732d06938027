package belvenex.rocketdial.pro.tabs;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import belvenex.rocketdial.pro.Adapters.FavoriteGridAdapter;
import belvenex.rocketdial.pro.Adapters.IContactAdapter;
import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.Adapters.SideTabListAdapter;
import belvenex.rocketdial.pro.LicenseManager;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.ui.ContactSectionSelectionDialog;
import belvenex.rocketdial.pro.ui.DialPad;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.ui.VerticalLabelView;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import java.util.ArrayList;

/**
 * RocketDialer
 *
 * class GroupScreenTab: support group screen functionality and implement the interface of IRocketDialTab
 *
 */
public class GroupScreenTab implements IDialPadCallBack, IRocketDialTab, IDialPadControl {
    /*
     * Group Mode values: 0 group, 1 organization, 2 title, 3 event
     */
    public static int mCurrentGroupMode = 0;

    private RocketDial context;

    private SideTabListAdapter msidetabAdapter; // Side Tabs of the left side.
    private ListView msidetabListView;

    private DraggableListView mContactlist; // Used in VIEW_LIST.
    private GridView mContactGridView; // Used in VIEW_GRID.

    private FavoriteGridAdapter mContactGridAdapter_Grid3;

    public ViewGroup mView;
    private View mHeaderView;

    private int mCurrentViewId; // Current Showing View ID.

    private SearchItemAdapter madapter;

    protected BaseAdapter mCurrentAdapter = null;

    private Button mgroup_addcontacttogroup;

    public DialPad dialpad;
    private ViewStub mdialpadstub;
    private VerticalLabelView groupscreen_verticalbar; // Right side alphabetic scroll bar.
    private GestureDetector mgesturedetector;

    private ArrayList<Contact> emptylist = new ArrayList<Contact>();

    public int curSortMethod = 1;

    private ArrayList<Contact> mBaseArrayList = new ArrayList<Contact>();

    /**
     * This is a special item which is used to hold 'ADD' button on GridView.
     *
     * @see #SwitchToFavoriteView(int)
     *
     */
    public static Contact mGroupitem_add = new Contact();

    /**
     * Initialize Alphabet bar.
     */
    private void initVerticalAlphabetBar() {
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
        mgesturedetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                LogPrint.LogOut("GroupScreenAdapter", "On Down ,Alphabet Bar linecount = " + groupscreen_verticalbar.getLineCount());
                // No adapter means no list has been shown yet, so every gesture is consumed and
                // ignored until SwitchToFavoriteView has run.
                if (madapter == null) {
                    return true;
                }
                String pressedstr = groupscreen_verticalbar.getPressedString(e);
                LogPrint.LogOut("GroupScreenAdapter", "Got Pressed Str =" + pressedstr);

                // A null result or a "." entry on the bar is a separator or a miss, so it moves
                // nothing. The hint message below is still shown.
                if (pressedstr == null || (pressedstr != null && pressedstr.equals("."))) {
                } else {
                    // With a custom bar text, the section names come from the user's string, so
                    // the position is looked up by name in the wrapped SearchItemAdapter. A result
                    // of -1 means the name matches no section, and the list stays where it is.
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

                if (!RD_Configuration.bVerticalBarNotified) {
                    Common.OP_showVerticalbarNotifiedMessage(context);
                }
                // Returning false from onDown lets the touch listener keep passing events without
                // the detector claiming the gesture.
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float vY) {
                try {
                    if (madapter == null) {
                        return true;
                    }
                    // Only fast vertical flings, faster than 1000 px/s in either direction, page
                    // the bar. Slower flings are ignored.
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
                // The soft keyboard is hidden first, so that dragging along the bar is not covered
                // by the IME.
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

        mgesturedetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                try {
                    if (madapter != null) {
                        LogPrint.LogOut("GroupScreenAdapter", "Double TAP on contactscreen_verticalbar found ");

                        float y = e.getY();

                        int height = groupscreen_verticalbar.getHeight();
                        // The bar is split by height: the top quarter jumps to the first entry,
                        // the bottom quarter to the last, and the middle half opens the section
                        // picker. For a 400 px bar, y below 100 goes to the top, y above 300 goes
                        // to the bottom, and anything between opens the picker.
                        if (y < height / 4.0f) {
                            LogPrint.LogOut("GroupScreenAdapter", "Double TAP on contactscreen_verticalbar on top ");
                            groupscreen_verticalbar.scrollToFirstpage();
                            mContactlist.setSelection(0);
                        } else if (y > height * 3 / 4.0f) {
                            LogPrint.LogOut("GroupScreenAdapter", "Double TAP on contactscreen_verticalbar on bottom ");
                            groupscreen_verticalbar.scrollToLastpage();
                            HeaderViewListAdapter headadapter = ((HeaderViewListAdapter) mContactlist.getAdapter());
                            if (headadapter != null) {
                                SearchItemAdapter adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
                                // The list carries a search header, so its adapter is a
                                // HeaderViewListAdapter. The last position comes from the wrapped
                                // adapter's count, and header rows are not counted.
                                mContactlist.setSelection(adapter.getCount() - 1);
                            }
                        } else {
                            // The middle-zone picker depends on license feature 5. The used-count
                            // toast below is shown only when that check passes.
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
                                            // Sort methods 1, 11 and 12 open the section dialog
                                            // with style 0; every other sort method, and all event
                                            // groups in mode 3, use style 1.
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

                                    // dialog is only assigned for group modes 0 to 3, so this call
                                    // relies on mCurrentGroupMode staying within that range.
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
        // Long press is disabled on both the view and the detector, so a held finger is handled as
        // scroll or down events instead.
        mgesturedetector.setIsLongpressEnabled(false);
        groupscreen_verticalbar.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (madapter == null) {
                    return true;
                }
                // UP and CANCEL restore the normal background, and DOWN swaps in the pressed one.
                // Every event is then forwarded to the gesture detector.
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    if (RD_Configuration.m_Config_SkinUsed != null && RD_Configuration.m_Config_SkinUsed.equals("3")) {
                        groupscreen_verticalbar.setBackgroundDrawable(context.mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
                    } else {
                        groupscreen_verticalbar.setBackgroundDrawable(context.mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogPrint.LogOut("GroupScreenAdapter", "On Touch Alphabet Bar linecount = " + groupscreen_verticalbar.getLineCount());

                    // The contents are refreshed on DOWN, before the detector sees the event, so
                    // that getPressedString works on the current layout.
                    groupscreen_verticalbar.refreshContents();

                    groupscreen_verticalbar.setBackgroundDrawable(context.mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic_pressed));

                    LogPrint.LogOut("GroupScreenAdapter", "On Touch ,after set drawable , Alphabet Bar linecount = " + groupscreen_verticalbar.getLineCount());
                }
                mgesturedetector.onTouchEvent(event);
                // Returning false keeps the event from being consumed here, so the view's own
                // touch handling still runs.
                return false;
            }
        });

        // The bar starts hidden. Only the list view (viewid 0) makes it visible.
        if (groupscreen_verticalbar != null) {
            groupscreen_verticalbar.setVisibility(View.GONE);
        }
    }

    /**
     * initialize the Dial Pad view.
     */
    private void initDialPad() {
        LogPrint.LogOut("GroupScreenAdapter", "init Dial Pad");

        // The stub is inflated only once it is set. After that the dial pad is looked up by its
        // own id, so the stub must already be inflated before this lookup.
        if (mdialpadstub != null) {
            mdialpadstub.inflate();
        }
        dialpad = (DialPad) mView.findViewById(R.id.dialpad_ingroupscreen);
        dialpad.doFill(this, this);

        if (RD_Configuration.m_Config_DialPadStyle == 3) {
        }

        dialpad.setVisibility(View.GONE);

        // The dial pad searches the shared mBaseArrayList instance, so changes to that list are
        // seen by the pad without resetting it.
        dialpad.SetBaseList(mBaseArrayList);
        dialpad.setSearchFlag(false, false, false, false, false, false, false, false, false, false, false, true, false,
                false, false);

    }

    /**
     * show group tabs on left.
     */
    protected void showGroupTab() {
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
        LogPrint.LogOut("GroupScreenAdapter", "SwitchToFavoriteView: Switching to viewid " + viewid);
        // The previous adapter is invalidated before the swap, so the view it was bound to drops
        // any stale rows.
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

                // This flag records which view the group screen last used: false for the list,
                // true for the grid.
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

                    // The group's list is cloned before sorting, so the order kept in
                    // GroupItem.userlistInGroup is never changed here.
                    ArrayList<Contact> list = (ArrayList<Contact>) (item2.userlistInGroup.clone());

                    // Sort the list by the current sort method.
                    RocketDial.contactdata.SortThelist(list, curSortMethod);

                    // Reset adapter with new list.
                    madapter.setListData_Raw(list);
                    mContactlist.setAdapter(madapter);
                } else {
                    // With no group selected, or a group without members, the list falls back to
                    // the shared empty list, and search and checkbox modes are turned off.
                    madapter.setListData_Raw(emptylist);
                    madapter.setSearchModeEnabled(false);
                    if (madapter.IsCheckBoxEnable()) {
                        hideAdapterCheckbox();
                    }
                    mContactlist.setAdapter(madapter);

                    // The alphabet bar is refreshed from the adapter only in the empty case.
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

                // This defaults to the shared emptylist. In that case the 'ADD' item below is
                // added to emptylist itself, and the contains check keeps it from being added
                // twice across calls.
                ArrayList<Contact> list = emptylist;
                if (item != null && item.userlistInGroup != null) {
                    LogPrint.LogOut("GroupScreenAdapter", "SwitchToFavoriteView:getPressedOrFirstItem item.userlistInGroup NOT NULL ");
                    list = (ArrayList<Contact>) (item.userlistInGroup.clone());
                    // Sort the list by the current sort method.
                    RocketDial.contactdata.SortThelist(list, curSortMethod);
                }
                // The grid always ends with the 'ADD' placeholder. The contains check prevents
                // duplicates when the same list object comes back.
                if (!list.contains(mGroupitem_add)) { // Temporary add an 'ADD' button
                    // to the Grid.
                    list.add(mGroupitem_add);
                }
                mContactGridAdapter_Grid3.setListData(list);
                // setAdapter is called again even when the adapter is unchanged, so the grid
                // rebinds to the new list.
                mContactGridView.setAdapter(mContactGridAdapter_Grid3);// force rebind.

                break;
            }
            default: {
                break;
            }
        }

    }

    public void doForward(long groupId) {
        try {
            LogPrint.LogOut("GroupScreenAdapter", " doForward OPERATIONS found");
            IContactAdapter adapter = null;

            // The adapter is picked by the current view id: 0 is the list adapter and 1 is the
            // grid adapter.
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

            // The first call turns on checkbox selection, and a later call acts on the selected
            // contacts. An empty selection just leaves selection mode.
            if (adapter.checkboxisEnable()) {
                ArrayList<Contact> userlist = adapter.getSelectedUserList();

                if (userlist == null || userlist.size() == 0) {
                    hideAdapterCheckbox();
                    return;
                }

                // Contact fields are filled in before the operation dialogs use the selected
                // contacts.
                RocketDial.contactdata.internal_fillContactFieldForContactList(userlist);
                // Group mode 0 works by group id. Modes 1 to 3 pass the pressed side tab item.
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

    public void doModifyGroupContacts() {
        // Checkboxes are turned on first, so that contacts can be picked for the add button shown
        // below.
        if (!isCheckBoxshown()) {
            showCheckBox();
        }

        mgroup_addcontacttogroup.setVisibility(View.VISIBLE);
        // The button label follows the group mode. Event mode (3) keeps its existing text.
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

}

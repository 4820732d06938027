package belvenex.rocketdial.pro.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import belvenex.rocketdial.pro.Adapters.FavoriteGridAdapter;
import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.Adapters.SideTabListAdapter;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.searchhistory.SearchHistoryManager;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.ui.VerticalLabelView;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import java.util.ArrayList;

public class GroupScreenTab implements IDialPadCallBack, IRocketDialTab, IDialPadControl {

	public ViewGroup mView;
	private RocketDial context;
	public EditText mSearchTextView;
	private VerticalLabelView groupscreen_verticalbar;

	private SearchItemAdapter madapter;

	public int bBottomBarState = 2;

	private DraggableListView mContactlist;

	private SideTabListAdapter msidetabAdapter;

	/**
	 * The mode is static, so every instance of this tab shares the same current group mode.
	 */
	public static int mCurrentGroupMode; // 0:Group 1:Organization 2:Title
											// 3:Event
	private long mCurrentGroupid = -1; // used in group tab

	private GridView mContactGridView;

	private FavoriteGridAdapter mContactGridAdapter_Grid3;

	// Grid Mode Action

	private void initContactGrid() {
		// Any failure while wiring the grid is logged and swallowed, leaving the grid without
		// listeners rather than crashing the tab.
		try {
			// The grid cannot be set up before the tab's root view exists, so this returns early
			// until then.
			if (mView == null)
				return;

			// Views are looked up only once and reused on later calls.
			if (GroupScreenTab.this.mContactlist == null)
				GroupScreenTab.this.mContactlist = (DraggableListView) GroupScreenTab.this.mView
						.findViewById(R.id.groupscreen_contactlist);
			if (GroupScreenTab.this.mContactGridView == null)
				GroupScreenTab.this.mContactGridView = (GridView) GroupScreenTab.this.mView
						.findViewById(R.id.groupscreen_contactlist_grid);

			GroupScreenTab.this.mContactGridView
					.setOnTouchListener(new android.view.View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Every touch re-evaluates the bottom bar: state 1 while checkboxes
							// are shown, otherwise state 2. Returning false leaves the event to
							// the grid, so clicks and scrolling still work.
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

									// The grid can be tapped while the adapter list is shorter
									// than the visible cells. Such taps are only logged, so get()
									// is never called out of range.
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

											// A contactid of -99 marks the "add contacts" tile,
											// not a real contact. Tapping it stores the target
											// group, organization or title plus a command string,
											// then switches to the contacts tab to pick members.
											// The event mode (3) has no add action, so it falls to
											// default.
											if (map.contactid == -99) {
												// placeholder item: pick contacts to add

												switch (mCurrentGroupMode) {
												case 0:
													// The target must be stored before switching tabs,
													// because the contacts tab reads curGroupIdToadd and
													// curCommand when it opens.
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
												// In checkbox mode a tap only toggles selection and
												// tells the UI thread to update counts. It never
												// dials or opens the contact.
												if (mContactGridAdapter_Grid3 != null
														&& mContactGridAdapter_Grid3
																.IsCheckBoxEnable()) {
													map.selected = !map.selected;
													RocketDial
															.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
													mContactGridAdapter_Grid3
															.notifyDataSetChanged();
												} else {
													final Contact user = map;
													// The search-history update runs on the database
													// handler so the UI thread is not blocked by storage
													// work. The contact action below starts without
													// waiting for it.
													RocketDial.handler_DB
															.post(new Runnable() {

																@Override
																public void run() {
																	LogPrint.LogOut(
																			"GroupScreenAdapter",
																			"Start ti increment on Search History");
																	// The pressed group id is a long narrowed to int
																	// here, so ids above Integer.MAX_VALUE would wrap.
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

			GroupScreenTab.this.mContactGridView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int pos, long arg3) {
							boolean _ReturnValue = true;
							final ArrayList<Contact> list = mContactGridAdapter_Grid3
									.getList();
							// A press outside the current list, or on a null item, still returns
							// true so the long press is consumed and no click follows.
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

	protected boolean doProcessContactItemLongItemClickonGroupScreen(
			Contact user, ArrayList<Contact> temp, int pos) {

		if (user != null) {
			// A long press on the "add contacts" tile behaves the same as a short tap: it starts
			// picking contacts for the current group, organization or title.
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

		mContactlist = (DraggableListView) mView
				.findViewById(R.id.groupscreen_contactlist);

		// A configured divider color of -1 means "not set", so the fixed translucent grey is used
		// instead. Both branches keep a 1-pixel divider.
		if (RD_Configuration.mListViewDividerColor != -1) {
			mContactlist.setDivider(new ColorDrawable(
					RD_Configuration.mListViewDividerColor));
			mContactlist.setDividerHeight(1);
		} else{
			mContactlist
			.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
	mContactlist.setDividerHeight(1);}

		mContactlist.setSelector(android.R.color.transparent);

		// Left/right drag actions are only wired when the setting is on. Index 0 is the header and
		// is ignored.
		if (RD_Configuration.b_Config_checkbox_enable_left_right_drag_operation) {

			mContactlist
					.setOnTriggerListener(new DraggableListView.OnTriggerListener() {
						public void onTrigger(int direction, int index) {
							if (index != 0) {
								// Direction 2 uses operation code 5 and direction 1 uses code 1,
								// matching the slide labels configured below (message, call). When
								// the primary-number setting is on, the number chooser is skipped.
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
										// The call-confirm window is hidden only on the call
										// direction before dialing the primary number.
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

		mContactlist.configure(
				Color.parseColor("#33b5e5"),
				Color.parseColor("#33b5e5"),
				Color.BLACK,
				RocketDial.mResource.getString(R.string.slidebar_text_call),
				RocketDial.mResource.getString(R.string.slidebar_text_message));

		mContactlist.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	Log.d( "GroupScreenAdapter", "onScrollStateChanged Listener tlv.bAbleToTrigger = false" );
            		// Any scroll state change disables drag triggering, so a vertical scroll is
            		// not mistaken for a call/message swipe.
            		mContactlist.bAbleToTrigger = false;

            }
            public void onScroll(AbsListView view, int firstVisibleItem,
            		int visibleItemCount, int totalItemCount) {}        
    });
		
		
		// The vertical bar is always hidden here. Its text is only filled when both custom-text
		// settings are on and an adapter already exists.
		if (groupscreen_verticalbar==null) groupscreen_verticalbar = (VerticalLabelView) mView
				.findViewById(R.id.groupscreen_verticalbar);
		
		groupscreen_verticalbar.setVisibility(View.GONE);
		if (RD_Configuration.b_Config_checkbox_usedcustomizedtext_text)
			if (RD_Configuration.b_Config_checkbox_use_combined_section_names) {
				if (madapter != null) {
					String combinedText  = madapter.getCombinedTextString();
					LogPrint.LogOut( "GroupScreenAdapter", "Combined String for Aphabet Bar is " + combinedText );
					
					
					groupscreen_verticalbar.setVerticalBarText( combinedText );
				}
			}

		
		mContactlist
                .setOnTouchListener(new android.view.View.OnTouchListener() {
           public boolean onTouch(View v, MotionEvent event) {
           	// Same bottom-bar rule as the grid: state 1 while checkboxes are enabled, else 2.
           	// Returns false so list gestures continue.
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
		

		mContactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Position 0 is taken by the list header, so taps on it never reach the contact
				// lookup. The row index below subtracts getHeaderViewsCount(), which assumes the
				// header count matches the one row skipped here.
				if (pos != 0) // skip header
				{
					try {

						// Adapter index = list position minus headers, e.g. position 3 with one
						// header reads temp.get(2).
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

		mContactlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {

				// Same header rule as the click handler: position 0 returns true with no dialog,
				// and other rows are shifted by getHeaderViewsCount().
				if (pos != 0) // skip header
				{
					int i = pos - mContactlist.getHeaderViewsCount();

					ArrayList<Contact> temp = madapter.getList();
					final Contact user = temp.get(i);

					// The adapter row may hold a partial or stale Contact, so the cached entry
					// from ContactData is copied into it before the dialog opens. The dialog then
					// works on current names, numbers and lookup key.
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

						// Group mode passes the whole list and adapter index so the dialog can act
						// on the row in place. The other modes pass the refreshed cached contact
						// and the pressed side-tab item instead.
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

	protected void hideIMM() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and the search field exists.
		// Its window token identifies which keyboard to dismiss.
		if (imm.isActive()) {
			if (mSearchTextView != null)
				imm.hideSoftInputFromWindow(
						mSearchTextView.getApplicationWindowToken(), 0);
		}
	}

}

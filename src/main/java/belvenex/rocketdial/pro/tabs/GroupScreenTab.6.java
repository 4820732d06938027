package belvenex.rocketdial.pro.tabs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.ui.DialPad;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import java.util.ArrayList;

/**
 * Tab for the group screen. It shows a side list of groups, organizations, titles or events, and a
 * contact list or grid for the entry that is pressed. mCurrentGroupMode chooses which kind of
 * entry the side list holds.
 */
public class GroupScreenTab  implements IDialPadCallBack ,IRocketDialTab, IDialPadControl {

	// Active main Engine 
	private RocketDial context;

	// Side Tab
	private ListView msidetabListView;
	private SideTabListAdapter msidetabAdapter;
    //groviewshandle (0 = list, 1 = grid)
	private int mCurrentViewId;
	private GridView mContactGridView;
	private FavoriteGridAdapter mContactGridAdapter_Grid3;
	
    private DraggableListView mContactlist;
    // Filter adapter Contact List ,used by mContactlist
	private SearchItemAdapter madapter;


	//textfilter
	public EditText mSearchTextView;
	
	
	public DialPad dialpad;
	
	
	// add contact to group button
	private Button mgroup_addcontacttogroup;
	
	private ImageButton groupscreen_group_title_hints_menubutton;
	private RelativeLayout mgroupscreen_group_title_hints_parent;
	private TextView mgroupscreen_group_title_hints;
	
	public String mCurrentSelectedGroupID_Organization;
	public String mCurrentSelectedGroupID_Title;
	
	private long mCurrentGroupid = -1L;
	public int bBottomBarState = 2;
	/**
	 * The starting value matches no group id, so until one is chosen
	 * PerformClickOnSideTabItemOnCurrentGroupid falls back to the first side tab entry.
	 */
	public long mCurrentSelectedGroupID = -98L;
	private ArrayList<Contact> emptylist = new ArrayList<>();
	private ArrayList<GroupItem> mCurrentGroupListToShown = new ArrayList<>();
	public int curSortMethod = 1;
	public int curSortMethod_event = 7;
	
	
	/**
	 * Filters the contact list off the UI thread. Every new search cancels the one before it
	 * through startSearchTask.
	 */
	class DoLookUpAsyncTask extends AsyncTask<String, Integer, String> {

        boolean StopRefresh = false;
        private SearchTask mtask;

        @Override
        protected String doInBackground(String... params) {
        	boolean searchall =true;
            // The second parameter counts only when it is the exact string "true". A null value or
            // any other text is read as false.
            if (params[1] != null && params[1].equals("true")) {
                searchall = true;
            } else {
                searchall = false;
            }

            // Stored on the task so that startSearchTask can mark it canceled while the search is
            // still running.
            mtask =  new SearchTask();
            mtask.canceled =false;
            //do a async search in rawcontcatlist and text filter 
            StartTextSearchOnFilter(  mtask);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        	// Neither a missing search nor a canceled one may report a finished search to
        	// RocketDial.
        	if (mtask == null)
        		return;
        	
            if (mtask.canceled)
            	return;
            
        	
            RocketDial.doSearchBoxSearchDone(5);
		
		}
 
		
	}
	private DoLookUpAsyncTask mCurrentTask = null;
	
	// 0 = group, 1 = organization, 2 = title, 3 = event
	public static int mCurrentGroupMode;
	
	
	
	public boolean initialized = false;




	/**
	 * Marks the events as unread before the global reload. The UI thread gets
	 * MESSAGE_READ_EVENT_LIST_DONE only after the reload has returned.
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
	
	public void FetchContactList() {

		try {
		
		AsyncTask<Void, Void, Boolean> t = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... pram) {
				for (int i = 0; i < mCurrentGroupListToShown.size(); i++) {
					GroupItem group = mCurrentGroupListToShown.get(i);
					// Only group mode (0) loads members here. In the other modes the loop does
					// nothing and only the UI refresh in onPostExecute has an effect.
					switch (mCurrentGroupMode) {
					case 0: {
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
					// Shows the pressed entry, or the first one if none is pressed. With no entry
					// at all the contact list is cleared, not left with old rows.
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
	 * Returns -1 when no side tab item is pressed.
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
	 * Returns the number of checked contacts in the current view. A grid with no adapter falls
	 * through to the list adapter. Any other view id, or any exception, gives 0.
	 */
	public int getSelected() {
		int selecteditemcount = 0;
		try {
		switch (mCurrentViewId) {
		case 0:
			break;
		case 1:
			GridView v = (GridView) mContactGridView;

			FavoriteGridAdapter adatper = (FavoriteGridAdapter) v.getAdapter();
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
	 * State 2 hides the selection toolbar and state 1 shows it. When the last checkbox is cleared,
	 * checkbox mode is left altogether.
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
	 * Clears the checks before it turns the checkboxes off, so no selection is kept for the next
	 * time checkbox mode is entered. The adapter is only assigned for view ids 0 and 1.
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
							// The dialog lists grid first and list second. Their view ids are the
							// other way round: item 0 gives view 1 (grid) and item 1 gives view 0
							// (list).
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

							// Saves the setting on the database handler so the UI thread does not
							// wait on the preferences commit. The flag is read when the runnable
							// runs, which is after SwitchToFavoriteView has been called.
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

	protected void startSearchTask() {
		 try {
			 // cancel(false) does not interrupt doInBackground, so the old search may still run to
			 // the end. Setting mtask.canceled makes sure it cannot report its results after the
			 // new search has started.
			 if (mCurrentTask != null) {
			      mCurrentTask.StopRefresh = true;
			      if (mCurrentTask.mtask != null)
			    	  mCurrentTask.mtask.canceled = true;
			      mCurrentTask.cancel(false);
			    }
			    mCurrentTask = new DoLookUpAsyncTask();
			  // Always "false", so DoLookUpAsyncTask sets searchall to false.
			  String str_alwasyInBase = "false";
			    
			    mCurrentTask.execute(new String[] {"",str_alwasyInBase});
		 } catch (Exception e) {
			 LogPrint.LogException("GroupScreenAdapter", e);
		 }	
	}
	

	/**
	 * Reads only the list adapter, even when the grid view is showing.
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
	 * Selects the side tab entry again after its data has changed. Groups are matched by id.
	 * Organizations, titles and events are matched by the stored title string. If no entry
	 * matches, the first entry is chosen.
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

				if (!found) {

					LogPrint.LogOut("GroupScreenAdapter","PerformClickOnSideTabItemOnCurrentGroupid:"+ mCurrentSelectedGroupID + " Not found, set selected to 0");

					if (size == 0) {
						refreshContactListUI(emptylist, false,insertAddbutton);
						msidetabAdapter.notifyDataSetChanged();
					} else {// select the first
						GroupItem item0 = grouplist.get(0);
						// A first entry of type 524288 is not selected. The contact list is
						// emptied instead.
						if (item0.type == 524288) {
							refreshContactListUI(emptylist, false,insertAddbutton);
							msidetabAdapter.notifyDataSetChanged();
						}
						else {
							// The click is passed with addgrigger false, so a reselection never
							// opens a dialog for creating a new group, title or organization.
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
		try {
		LogPrint.LogOut("GroupScreenAdapter","PerformClickOnSideTabItem on position "+ pos);
		if (msidetabAdapter == null)
			return;
		if (pos >= msidetabAdapter.getCount())
			return;
		
		//clear search text
		if (mSearchTextView != null) {
			mSearchTextView.setText("");

		}

		// The visible range is read before setAdapter, because setting the adapter again resets
		// the scroll position. It is restored at the end of this method.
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
		else if (addgrigger && item.type == 524288) {
			LogPrint.LogOut("GroupScreenAdapter","Type is adding group");
			if (mgroupscreen_group_title_hints_parent != null) {
				mgroupscreen_group_title_hints_parent.setVisibility(View.GONE);
			}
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
				 // These final copies let the menu button listener act on the entry that was
				 // clicked, and not on whatever is pressed later.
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

				mCurrentSelectedGroupID = item.groupId;

				ArrayList<Contact> datalist = RocketDial.contactdata
						.DB_Group_getContactsListFromGroup(context, ""
								+ groupid,false);
				if (datalist != null) {
					// The group keeps an unsorted copy of its members. Only the list that is shown
					// gets sorted.
					item.userlistInGroup = (ArrayList<Contact>) datalist.clone();
					if (datalist != null) {
						LogPrint.LogOut("GroupScreenAdapter","curSortMethod = "+ curSortMethod);
						RocketDial.contactdata.SortThelist(datalist,
								curSortMethod);
						LogPrint.LogOut("GroupScreenAdapter"," Perform Click, the datalist size = " + datalist.size());
						// A clone is handed over so that the adapter never shares a list with the
						// data layer.
						refreshContactListUI((ArrayList<Contact>) datalist.clone(), false,true);
					}
				}
				break;
			}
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
			
			case 3: {
				this.mCurrentSelectedGroupID_Title = item.groupTitle;
				ArrayList<Contact> datalist = item.userlistInGroup;

				if (datalist != null) {

					// Events are sorted with their own sort method. The third argument is false
					// here, the same as insertAddbutton in event mode.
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
				// If the pressed entry is the last visible row, the list scrolls down one row, so
				// that the entry does not stay at the edge. This only happens if that next row
				// exists.
				if (poslast == pos) {
					if (posfirst + 1 < msidetabAdapter.getCount())
						msidetabListView.setSelection(posfirst + 1);
					else
						msidetabListView.setSelection(posfirst);
				} else
					msidetabListView.setSelection(posfirst);
			}
			
			mCurrentGroupid = groupid;
		}
		} catch (Exception e) {
			LogPrint.LogException("GroupScreenAdapter", e);
		}
	}
	
	
		/**
		 * The order matters. The side list is rebuilt from the raw data first, then the selected
		 * group is shown again from the new entries. The search runs last, so it filters the
		 * refreshed contacts. Nothing happens before initialized is set.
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
		 * A search runs only when there is text in the dial pad or in the search box. Empty input
		 * leaves the group's contact list as it is.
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
		
}

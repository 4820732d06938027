package belvenex.rocketdial.pro.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import belvenex.rocketdial.pro.Adapters.FavoriteGridAdapter;
import belvenex.rocketdial.pro.Adapters.IContactAdapter;
import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.Adapters.SideTabListAdapter;
import belvenex.rocketdial.pro.LicenseManager;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.ui.DialPad;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import java.util.ArrayList;

public class GroupScreenTab implements IDialPadCallBack, IRocketDialTab, IDialPadControl {

	private DraggableListView mContactlist;
	public EditText mSearchTextView;
	private View mHeaderView;

	private boolean bSearchButtonPressed;
	public DialPad dialpad;
	private FavoriteGridAdapter mContactGridAdapter_Grid3;

	private int mCurrentViewId;
	private RocketDial context;
	public ViewGroup mView;
	private ListView msidetabListView;

	private TextWatcher mwatcher;

	protected ArrayList<ContactData.OneOperation> mCurOperationList;

	public int bBottomBarState = 2;

	public static int mCurrentGroupMode;

	private ViewStub mbottombar;
	
	protected Runnable mShowIMMRunnable;
	private ViewGroup mgroupscreenviewflipper_bottombar;

	private ImageButton mgroupscreen_checkbox_showcheckbox;
	private ImageButton mgroupscreen_checkbox_email;
	private ImageButton mgroupscreen_checkbox_sms;
	private ImageButton mgroupscreen_checkbox_more;
	
	private void initBottomBar(){
		// The stub can inflate only once, so a null stub is skipped. Either way, the lookups below
		// must find the bar in mView.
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
				hideAdapterCheckbox();
			}
		});
		
		
		mgroupscreen_checkbox_email  = (ImageButton)mView.findViewById(R.id.groupscreen_checkbox_email);
		mgroupscreen_checkbox_email.setImageDrawable(
	    		context.mSkinResource.getDrawable(R.drawable.contact_bottombar_userselected_emailbutton));
		
		mgroupscreen_checkbox_email.setOnClickListener(new View.OnClickListener() {
			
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
				
				// If mCurrentViewId is neither 0 nor 1, curAdapter stays null. This call then
				// throws a NullPointerException inside the click handler.
				ArrayList<Contact> userlist = curAdapter.getSelectedUserList();
				
				if (userlist != null) {
					//send email to user list
					if (userlist.size() >= 5) {
						if (LicenseManager.check(context,
								3)) {
							sendEmailsFromUsers();

							// The used-count toast is shown only when no license has been bought.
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
			
			public void onClick(View v) {
				long id = getPressedGroupId();
				// -1 means no pressed group, so there is nothing to forward.
				if (-1 == id) {
					LogPrint.LogOut("GroupScreenAdapter",
							"getPressedGroupId is invalid ");
					return;
				}
				doForward(id);
			}
		});

	}
	
	private SearchItemAdapter madapter;
	private SideTabListAdapter msidetabAdapter;
	
	private ImageButton mdeleteallbutton;
	
	// Add group search list
	private void initContactListSearchHeader() {

		// A missing dialpad is only logged, and setup continues.
		if (dialpad == null) {
			LogPrint.LogOut("GroupScreenAdapter",
					"Should Initialize dialpad first, internal Error");
		}

		// Add SearchTextView

		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.searchheader, null);
		mHeaderView = header;

		mSearchTextView = (EditText) header
				.findViewById(R.id.contactlist_searchbox);

		mSearchTextView.setHint(RocketDial.mResource
				.getString(R.string.searchbox_hint_default));
		mSearchTextView.setTextColor(RD_Configuration.mSearchBar_Text_Color);
		mSearchTextView.setHintTextColor(RD_Configuration.mSearchBar_HintText_Color);
		
		
		// The header is added before any adapter is set on the list. Older ListView versions
		// reject addHeaderView after setAdapter.
		mContactlist.addHeaderView(header);

		mSearchTextView.setBackgroundDrawable(context.mSkinResource
				.getDrawable(R.drawable.searchbox_bg));

		mSearchTextView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The history popup opens on touch only when the box is empty and the popup is not
				// already showing.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// check history table
					if (mSearchTextView.getText().toString().length() == 0
							&& !IsHistoryPopupshowing()) {
						ShowHistoryPopup();
					}
				}

				// This flag tells the focus listener that focus came from a user touch, so the
				// keyboard should be shown.
				bSearchButtonPressed = true;
				mSearchTextView.requestFocus();

				// Returning false lets the EditText handle the touch as usual, which moves the
				// cursor and focus.
				return false;
			}

		});

		// Search TextView will handle focus change events
		mSearchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// We only show out IMM when we press search buttom, or click on
				// Searchbox.
				if (hasFocus) {
					// The keyboard is shown only for focus that follows a touch. The flag is
					// cleared afterward, so focus gained in any other way does not bring up the
					// keyboard.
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

		
		msearchimagebutton = (ImageButton)header.findViewById(R.id.contactlist_searchbox_searchbutton);
		msearchimagebutton.setImageDrawable(RocketDial.self.mSkinResource.getDrawable(R.drawable.search_tip));
		msearchimagebutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showSearchBarConfigDialog();
				
			}
		});
		
		
		mdeleteallbutton = (ImageButton)header.findViewById(R.id.contactlist_searchbox_deletebutton);
		mdeleteallbutton.setVisibility(View.GONE);
		mdeleteallbutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				mSearchTextView.setText(""); // clears the search text
				
				hideIMM();
			}
		});
		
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

					// This call comes with empty text and nothing inserted or removed. It returns
					// early so that no search is started and the operation list is not touched.
					if (count == 0 && s != null && s.length() == 0
							&& before == 0) {
						LogPrint.LogOut("GroupScreenAdapter",
								"Text is empty and Text not changed, return");
						return;
					}

					// The data the search bar filters on is loaded only on the first real text
					// change, and the shared flag stops it loading again. The flag is set only
					// after the load returns normally. If the load throws, the catch below logs it
					// and the next keystroke tries again.
					if (RocketDial.bSearchUsedDataLoaded == false) {
						initializeDataBasedonSearchBarFilter();
						RocketDial.bSearchUsedDataLoaded = true;
					}

					int len = s.length();

					// Any edit resets the toolbox to state 2 before a search runs.
					bBottomBarState = 2;
					ShowDialPadToolBoxOnState();
					if (len != 0) {
						
						mdeleteallbutton.setVisibility(View.VISIBLE);

						// The prefix of the new text that matches the stored operations is kept.
						// If the text is longer than the stored list, only the stored length is
						// compared. For example, stored "AB" and new text "ABC" give cmplen 2.
						int cmplen = len > mCurOperationList.size() ? mCurOperationList
								.size() : len;

						int startpos = 0;

						for (int i = 0; i < cmplen; i++) {
							if (!s
									.toString()
									.substring(i, i + 1)
									.equalsIgnoreCase(
											mCurOperationList.get(i).toString())) {
								// startpos stays 0 when there is no mismatch within cmplen, and
								// also when the very first character differs. Both cases clear the
								// whole list and rebuild it from index 0. So "AB" becoming "ABC"
								// rebuilds all three operations, not just the last one.
								startpos = i; // find the changed spot
								break;
							}
						}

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
							// Each character is stored upper-cased as its own operation. The
							// prefix check above compares with equalsIgnoreCase, so a change in
							// case alone does not count as a mismatch.
							ContactData.OneOperation op = RocketDial.contactdata.new OneOperation(
									inputchara,
									2);
							mCurOperationList.add(op);
						}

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

	private ImageButton msearchimagebutton;
	
	
	private void initSideTab(){
		try{

		msidetabListView = (ListView) mView.findViewById(R.id.filtertablistview);

		// A null list view is only guarded here. The listener calls below would throw, and the
		// surrounding catch would log it.
		if (msidetabListView != null) {
			msidetabListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		}

		msidetabListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				// pos is used straight as the adapter index, which assumes the side list has no
				// header views.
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
	 * it. It returns false only if handling threw an exception. Items of type 524288 are ignored
	 * in every mode. An item that is not pressed is clicked first, so the group action runs on the
	 * selected group.
	 */
	protected boolean doProcessSideTabItemLongClick(GroupItem item, int pos){
		
		boolean ret = true;
		try{
			
			switch (mCurrentGroupMode) {
			case 0:
				// check type
				if (item.type != 524288) {

					if (!item.ispressed) {
						PerformClickOnSideTabItem(pos, true);
					}
					// Only the mode 0 path fills the contact fields for the group before the
					// action runs.
					RocketDial.contactdata.internal_fillContactFieldForGroup(item.groupId);
					
					Common.action_GroupListItemLongClick(context, item);

				}
				break;

			case 1:
				if (item.type != 524288) {
					if (!item.ispressed) {
						PerformClickOnSideTabItem(pos, true);
					}
					
					Common.action_GroupListItemLongClick_Organization(context, item);
				}
				break;

			case 2:
				if (item.type != 524288) {
					if (!item.ispressed) {
						PerformClickOnSideTabItem(pos, true);
					}
					
					Common.action_GroupListItemLongClick_Title(context, item);
				}
				break;

			case 3:
				if (item.type != 524288) {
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
	
}

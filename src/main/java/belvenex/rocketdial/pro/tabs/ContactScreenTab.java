/*
 * doFill builds the views once, and after that the list shows either the sectioned record from
 * prepareCategoriedContactsOnFilter or a flat search result. Text typed in the search box becomes
 * mCurOperationList. A DoLookUpAsyncTask then searches contactList_shown against it off the UI
 * thread, stores the matches in mMatchedContactListForContactListScreen, and asks RocketDial to
 * report that the search is done. Dial pad results arrive through refreshOnSearchResult instead.
 * bBottomBarState is the single switch for what covers the bottom of the list, and in this class
 * every change to it is followed by ShowDialPadToolBoxOnState, which applies it. The dial pad is
 * inflated lazily, so dialpad stays null until that state first asks for it.
 */
package belvenex.rocketdial.pro.tabs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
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
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.ContactsManager;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.ui.DialPad;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.ui.VerticalLabelView;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

/**
 * The contacts tab: the sectioned list of the shown contacts with a search box on top, an
 * alphabet bar to jump to a section, a dial pad for T9 search and a bottom bar for the checked
 * contacts. When another screen sets RocketDial.curCommand before switching here, the contact
 * tapped next is used for that command (a speed dial slot, a number to add, a group, an
 * organization, a title or a favorite) instead of being opened.
 */
public class ContactScreenTab implements IDialPadCallBack, IRocketDialTab, IDialPadControl {

	/** Told when the call button of a list row placed a call. */
	public interface OnCallListener {
		public void onCallButtonCalled();
	}

	private static final String TAG = "RocketDial.ContactScreen";

	/**
	 * Values of bBottomBarState. The dial pad and the bottom bar are never shown at the same time.
	 */
	public static final int STATE_DIALPAD_SHOWN = 0;
	public static final int STATE_TOOLBOX_SHOWN = 1;
	public static final int STATE_NONE_SHOWN = 2;

	/** The dial pad mode of this tab (DialPad.MODE_CONTACT_SCREEN). */
	private static final int DIALER_MODE = 2;
	/** The search box mode of this tab, as RocketDial.doSearchBoxSearchDone reads it. */
	private static final int SEARCHBOX_MODE = 2;

	/**
	 * The shown contacts split into sections, prepared off the UI thread after every contact load;
	 * the tab shows it when it is told the list changed.
	 */
	private static ContactData.resultForfunc mContactScreenRecord;

	/**
	 * The hosting activity. It is set on every doFill call, even when the views were built before,
	 * and skinning, menus and tab switching all go through it.
	 */
	private RocketDial context;
	/**
	 * Root of the tab layout, set from outside this class. doFill builds nothing while it is null.
	 */
	public ViewGroup mView;
	/**
	 * Set once the views are built. doFill returns early after that, and
	 * refreshOnContactListChange does nothing before it.
	 */
	public boolean initialized = false;
	/**
	 * Null until initDialPad first runs from ShowDialPadToolBoxOnState, so each use of it is
	 * guarded.
	 */
	public DialPad dialpad;
	public int bBottomBarState = STATE_NONE_SHOWN;

	private TextView mcontactscreen_topbar;
	private ImageButton mcontactscreen_menu_settings;
	private DraggableListView mContactlist;
	private SearchItemAdapter madapter;
	private VerticalLabelView contactscreen_verticalbar;
	/**
	 * Nulled after inflating, because a ViewStub can be inflated only once.
	 */
	private ViewStub mdialpadstub;
	private ViewGroup mcontactscreen_bottombar;
	private EditText mSearchTextView;
	private ImageButton mdeleteallbutton;
	private ImageButton msearchimagebutton;
	/**
	 * Set by a touch on the box or by trigger_searchbar_search, and read by the focus listener.
	 */
	private boolean bSearchButtonPressed;

	/**
	 * Shared empty list. The adapter is given it at start, and it replaces a null search result.
	 */
	private ArrayList<Contact> emptylist = new ArrayList<Contact>();
	/**
	 * Result of the last search. The background task writes it, or refreshOnSearchResult copies it
	 * from the dial pad.
	 */
	private ArrayList<Contact> mMatchedContactListForContactListScreen = new ArrayList<Contact>();
	/**
	 * The search box text as one operation per character. It is replaced on every change, never
	 * edited, so a task reading it always sees a whole list.
	 */
	protected ArrayList<ContactData.OneOperation> mCurOperationList = new ArrayList<ContactData.OneOperation>();
	/**
	 * The latest search task. startSearchTask cancels it before starting a new one.
	 */
	private DoLookUpAsyncTask mCurrentTask;

	/**
	 * Sorts a copy of the shown contacts on the contact screen sort order and splits it into
	 * sections. It runs on the loader's thread; the caller then tells the UI thread.
	 */
	public static void prepareCategoriedContactsOnFilter(Context ctx) {
		// On any failure the previous record stays in place, so the tab keeps showing it.
		try {
			ContactData data = ContactData.getInstance(ctx);
			if (data.contactList_shown == null) {
				return;
			}
			// A clone is sorted, so the shared contactList_shown is never reordered here; only the
			// list is copied, not the contacts.
			ArrayList<Contact> templist = (ArrayList<Contact>) data.contactList_shown.clone();
			int sortby = RD_Configuration.mContactScreenSortBy;
			data.SortThelist(templist, sortby);
			// Assigned in one step, so a reader sees either the old record or the whole new one,
			// never a half-built one.
			mContactScreenRecord = data.util_parseListToSections_for_searchItemAdapter(templist, sortby);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	@Override
	public void doFill(Activity activity) {
		// context is set before the early return, so a later call with another activity updates it
		// even when the views already exist.
		context = (RocketDial) activity;
		try {
			// A second call, or a call made before mView is set, builds nothing.
			if (initialized || mView == null) {
				return;
			}
			initTopBar();
			initContactList();
			initVerticalAlphabetBar();
			initBottomBar();
			// Only the stub is kept here; the dial pad itself is inflated the first time it is
			// shown.
			mdialpadstub = (ViewStub) mView.findViewById(R.id.viewStub_dialpad_in_contactscreen);
			// initialized must be set before refreshOnContactListChange, which does nothing while
			// it is false.
			initialized = true;
			refreshOnContactListChange();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "Out of memory in doFill");
		}
	}

	private void initTopBar() {
		// Each view is looked up with a null check, so a layout without the top bar or the menu
		// button still fills.
		mcontactscreen_topbar = (TextView) mView.findViewById(R.id.contactscreen_topbar);
		if (mcontactscreen_topbar != null) {
			mcontactscreen_topbar.setBackgroundDrawable(context.mSkinResource.getDrawable(RD_Configuration.mTopBarResource));
			mcontactscreen_topbar.setTextColor(RD_Configuration.mTopbarField_Color);
			mcontactscreen_topbar.setTextSize(RocketDial.mheaderBarTextSize);
			mcontactscreen_topbar.setText(RocketDial.mResource.getString(R.string.tab_contacts));
		}
		mcontactscreen_menu_settings = (ImageButton) mView.findViewById(R.id.contactscreen_menu_settings);
		if (mcontactscreen_menu_settings != null) {
			mcontactscreen_menu_settings.setImageDrawable(context.mSkinResource.getDrawable(R.drawable.topbar_menu_settings));
			mcontactscreen_menu_settings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDragMenu();
				}
			});
		}
	}

	/** The drop-down menu opens below the top bar against the right edge, 226 dp wide. */
	private void showDragMenu() {
		int y = mcontactscreen_topbar != null ? mcontactscreen_topbar.getBottom() : 0;
		int width = (int) (226 * RocketDial.density);
		// On a screen 1080 px wide at density 3.0, width is 678 and x is 402, so the menu's right
		// edge meets the screen's.
		int x = context.getWindowManager().getDefaultDisplay().getWidth() - width;
		// Dividing by 4 first drops the remainder: 1281 / 4 * 3 gives 960.
		int height = context.getWindowManager().getDefaultDisplay().getHeight() / 4 * 3;
		context.showDropDownOptionMenu(x, y, width, height);
	}

	/**
	 * The search header is added before setAdapter is called, which older ListView versions
	 * require for addHeaderView.
	 */
	private void initContactList() {
		mContactlist = (DraggableListView) mView.findViewById(R.id.contactscreen_contactlist);
		// -1 in the configuration means no custom colour, so a fixed semi-transparent grey is used
		// instead.
		if (RD_Configuration.mListViewDividerColor != -1) {
			mContactlist.setDivider(new ColorDrawable(RD_Configuration.mListViewDividerColor));
		} else {
			mContactlist.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
		}
		mContactlist.setDividerHeight(1);
		mContactlist.setSelector(android.R.color.transparent);
		mContactlist.setSmoothScrollbarEnabled(true);

		initContactListSearchHeader();

		// The adapter starts on emptylist. The real rows arrive when doFill calls
		// refreshOnContactListChange.
		madapter = new SearchItemAdapter(context, emptylist, true, false,
				!RD_Configuration.b_Config_ShowDialButton_ContactList, null, RD_Configuration.mContactScreenSortBy,
				false, context.mSkinResource, new OnCallListener() {
					@Override
					public void onCallButtonCalled() {
						// Four seconds after a row's call button places a call, the digits typed
						// on the dial pad are cleared. The Handler is bound to the thread that
						// runs this callback.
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
		mContactlist.setAdapter(madapter);

		mContactlist.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list closes the dial pad; the check box bar stays while boxes show.
				if (event.getAction() == MotionEvent.ACTION_DOWN && bBottomBarState == STATE_DIALPAD_SHOWN) {
					bBottomBarState = madapter.IsCheckBoxEnable() ? STATE_TOOLBOX_SHOWN : STATE_NONE_SHOWN;
					ShowDialPadToolBoxOnState();
				}
				// Returning false lets the list still handle the same touch as a scroll or a
				// click.
				return false;
			}
		});

		mContactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Positions here include the search header, whose item is null, so a tap on
					// the header ends at the null check.
					Contact map = (Contact) parent.getItemAtPosition(position);
					if (map == null) {
						return;
					}
					// While check boxes show, a tap only toggles the contact's check.
					// handleCheckBoxUpdate then drops the boxes when the last check is removed.
					if (madapter.IsCheckBoxEnable()) {
						map.selected = !map.selected;
						madapter.notifyDataSetChanged();
						handleCheckBoxUpdate();
						return;
					}
					// A pending pick command takes the tap; otherwise Common.action_onContact runs
					// with code 9.
					if (RocketDial.curCommand != null && RocketDial.curCommand.length() > 0) {
						doCommandOnContact(map);
					} else {
						Common.action_onContact(context, map, 9, "");
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		});

		mContactlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Long-click positions include the header rows, so they are shifted to index the
				// adapter's list. A long press on the search header gives a negative index and is
				// not handled.
				int pos = position - mContactlist.getHeaderViewsCount();
				if (pos < 0) {
					return false;
				}
				return Common.showContactLongClickDialog(context, madapter.getList(), pos, false, RocketDial.mResource);
			}
		});
	}

	/** The search box is the list header, so it scrolls with the list. */
	private void initContactListSearchHeader() {
		View header = LayoutInflater.from(context).inflate(R.layout.searchheader, null);
		mSearchTextView = (EditText) header.findViewById(R.id.contactlist_searchbox);
		mSearchTextView.setHint(RocketDial.mResource.getString(R.string.searchbox_hint_default));
		mSearchTextView.setBackgroundDrawable(context.mSkinResource.getDrawable(R.drawable.searchbox_bg));
		mSearchTextView.setTextColor(RD_Configuration.mSearchBar_Text_Color);
		mSearchTextView.setHintTextColor(RD_Configuration.mSearchBar_HintText_Color);
		mContactlist.addHeaderView(header);

		mdeleteallbutton = (ImageButton) header.findViewById(R.id.contactlist_searchbox_deletebutton);
		// The clear button shows only while the box holds text; onTextChanged keeps it in step.
		mdeleteallbutton.setVisibility(View.GONE);
		mdeleteallbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which starts an empty search and hides
				// this button again.
				mSearchTextView.setText("");
				hideIMM();
			}
		});
		msearchimagebutton = (ImageButton) header.findViewById(R.id.contactlist_searchbox_searchbutton);
		msearchimagebutton.setImageDrawable(context.mSkinResource.getDrawable(R.drawable.search_tip));

		mSearchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus alone does not raise the keyboard; only focus that follows a touch or
				// trigger_searchbar_search does. The flag is then reset, so each later focus
				// change needs a new request.
				if (hasFocus && bSearchButtonPressed) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mSearchTextView, InputMethodManager.SHOW_FORCED);
					bSearchButtonPressed = false;
				}
			}
		});
		mSearchTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch listener runs before the EditText handles the touch and takes focus,
				// so the focus listener already sees the flag.
				bSearchButtonPressed = true;
				return false;
			}
		});

		mSearchTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// The typed text becomes one operation per character, the way the search
					// engine reads a search box search.
					ArrayList<ContactData.OneOperation> ops = new ArrayList<ContactData.OneOperation>();
					for (int i = 0; i < s.length(); i++) {
						// Each character is upper-cased: "ab" gives the operations "A" and "B",
						// each with kind 2.
						ops.add(RocketDial.contactdata.new OneOperation(s.toString().substring(i, i + 1).toUpperCase(), 2));
					}
					mCurOperationList = ops;
					mdeleteallbutton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
					// Every keystroke starts a new search, and startSearchTask cancels the one
					// still running.
					startSearchTask();
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void hideIMM() {
		if (mSearchTextView != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchTextView.getWindowToken(), 0);
		}
	}

	private void initVerticalAlphabetBar() {
		contactscreen_verticalbar = (VerticalLabelView) mView.findViewById(R.id.contactscreen_verticalbar);
		if (contactscreen_verticalbar == null) {
			return;
		}
		contactscreen_verticalbar.setTextColor(RD_Configuration.m_Config_AlphabetBarColor);
		// The custom alphabet replaces the bar's letters only when the option is on and its text
		// is not empty.
		if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar && RD_Configuration.m_Config_editbox_custom_alphabetbar_text != null
				&& RD_Configuration.m_Config_editbox_custom_alphabetbar_text.length() > 0) {
			contactscreen_verticalbar.setVerticalBarText(RD_Configuration.m_Config_editbox_custom_alphabetbar_text);
		}
		contactscreen_verticalbar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both the first touch and a drag along the bar jump to a section, so sliding a
				// finger moves through the sections.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					String section = contactscreen_verticalbar.getPressedString(event);
					if (section != null && section.length() > 0) {
						navigateToSection(section);
					}
				}
				// Returning true consumes the down event, which keeps the rest of the gesture
				// coming to this listener.
				return true;
			}
		});
	}

	/** The bar with the actions on the checked contacts. */
	private void initBottomBar() {
		mcontactscreen_bottombar = (ViewGroup) mView.findViewById(R.id.contactscreen_bottombar);
		if (mcontactscreen_bottombar == null) {
			return;
		}
		// Hidden at start; ShowDialPadToolBoxOnState shows it only in STATE_TOOLBOX_SHOWN.
		mcontactscreen_bottombar.setVisibility(View.GONE);
		mcontactscreen_bottombar.setBackgroundDrawable(context.mSkinResource.getDrawable(RD_Configuration.mToolBoxResource));
		ImageButton sms = (ImageButton) mView.findViewById(R.id.contactscreen_checkbox_sms);
		if (sms != null) {
			sms.setImageDrawable(context.mSkinResource.getDrawable(R.drawable.contact_bottombar_userselected_smsbutton));
			sms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both actions work on the contacts the adapter reports as checked at the
					// moment of the tap.
					Common.OP_askAndSendSMSFromUsers(context, madapter.getSelectedUserList());
				}
			});
		}
		ImageButton email = (ImageButton) mView.findViewById(R.id.contactscreen_checkbox_email);
		if (email != null) {
			email.setImageDrawable(context.mSkinResource.getDrawable(R.drawable.contact_bottombar_userselected_emailbutton));
			email.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Common.OP_askAndEmailContacts(context, madapter.getSelectedUserList());
				}
			});
		}
	}

	/** The dial pad is inflated from its stub the first time it is shown. */
	private void initDialPad() {
		try {
			if (mdialpadstub != null) {
				mdialpadstub.inflate();
				mdialpadstub = null;
			}
			// Looked up after inflation, because inflating replaces the stub with the dial pad
			// view.
			dialpad = (DialPad) mView.findViewById(R.id.dialpad_incontactscreen);
			if (dialpad != null) {
				dialpad.doFill(this, this);
				dialpad.currentdialermode = DIALER_MODE;
				// The pad starts hidden; ShowDialPadToolBoxOnState calls showDialpad right after,
				// which makes it visible.
				dialpad.setVisibility(View.GONE);
				// The pad searches the same shown list the tab displays, and
				// refreshOnContactListChange sets it again after each reload.
				dialpad.SetBaseList(ContactData.getInstance(context).contactList_shown);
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
						RD_Configuration.m_Config_SEARCHSCREE_matchEVENT,
						false, false, false, false);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/*---------------------------------------------------------------------------------------*/
	/* Pick commands                                                                         */
	/*---------------------------------------------------------------------------------------*/

	/**
	 * Uses the tapped contact for the pending pick command, clears the command and goes back to
	 * the tab that asked for it where there is one.
	 */
	private void doCommandOnContact(Contact contact) {
		String command = RocketDial.curCommand;
		// The command is cleared before anything else runs, so a failure below cannot leave the
		// tab in pick mode.
		RocketDial.curCommand = "";
		try {
			if (command.equals("COMMAND_PICK_CONTACT")) {
				// The number of the chosen contact goes into the speed dial slot chosen before.
				Common.ask_forNumberListForOperations(context, contact, 28,
						Integer.valueOf(context.mSpeedButtonToSet), false, RocketDial.mResource);
			} else if (command.equals("COMMAND_PICK_CONTACT_FOR_ADDING_PHONENUMBER")) {
				Common.op_addToExistingContact(context, contact.contactid, RocketDial.phonenumbertoAdd);
			} else if (command.equals("COMMAND_PICK_CONTACT_TO_ADD_TO_GROUP")) {
				Common.action_onContact(context, contact, 20, "" + RocketDial.curGroupIdToadd);
				// Group, organization and title picks return to the group view, favorites go to
				// the favorite tab, and speed dial and add-number picks stay on this tab.
				context.mTabHostManager.switchTabByTAG("TABID_GROUPVIEW");
			} else if (command.equals("COMMAND_PICK_CONTACT_TO_ADD_TO_ORGANIZATION")) {
				addToOrganizationField(contact, ContactsContract.CommonDataKinds.Organization.COMPANY, RocketDial.curOrganizationToadd);
				context.mTabHostManager.switchTabByTAG("TABID_GROUPVIEW");
			} else if (command.equals("COMMAND_PICK_CONTACT_TO_ADD_TO_TITLE")) {
				addToOrganizationField(contact, ContactsContract.CommonDataKinds.Organization.TITLE, RocketDial.curTitleToadd);
				context.mTabHostManager.switchTabByTAG("TABID_GROUPVIEW");
			} else if (command.equals("COMMAND_ADD_FAVORITE") || command.equals("COMMAND_SELECT_HEART")) {
				// The contact's number is chosen, then it is stored as a favorite.
				Common.ask_forNumberListForOperations(context, contact, 24, null, false, RocketDial.mResource);
				context.mTabHostManager.switchTabByTAG("TABID_FAVORITE");
			} else {
				// An unknown command falls back to the ordinary tap action.
				Common.action_onContact(context, contact, 9, "");
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Writes the organization or title of the group item into the contact's first raw contact:
	 * its organization row is updated, or one is added when it has none.
	 */
	private void addToOrganizationField(Contact contact, String column, GroupItem item) {
		// A missing contact, item or title changes nothing and shows no toast.
		if (contact == null || item == null || item.groupTitle == null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor raw = null;
		try {
			raw = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts._ID },
					ContactsContract.RawContacts.CONTACT_ID + "=?",
					new String[] { String.valueOf(contact.contactid) }, null);
			// Only the first raw contact of the contact is written. A contact with no raw contacts
			// is left alone.
			if (raw == null || !raw.moveToFirst()) {
				return;
			}
			long rawcontactid = raw.getLong(0);
			ContentValues values = new ContentValues();
			values.put(column, item.groupTitle);
			// Every organization row of that raw contact is updated, and only the chosen column is
			// set, so the other field of each row keeps its value.
			int updated = resolver.update(ContactsContract.Data.CONTENT_URI, values,
					ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
					new String[] { String.valueOf(rawcontactid), ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE });
			// When no organization row exists, the values get the raw contact id and the mimetype,
			// which an insert into the data table needs.
			if (updated == 0) {
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawcontactid);
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
				resolver.insert(ContactsContract.Data.CONTENT_URI, values);
			}
			ContactData.getInstance(context).needreloadcontact = true;
			Toast.makeText(context, RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			Toast.makeText(context, RocketDial.mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();
		} finally {
			if (raw != null) {
				raw.close();
			}
		}
	}

	/*---------------------------------------------------------------------------------------*/
	/* Search                                                                                */
	/*---------------------------------------------------------------------------------------*/

	/** Searches the shown contacts on the search box text off the UI thread. */
	class DoLookUpAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * startSearchTask sets this object's canceled flag to mark an outdated search. It is null
		 * until doInBackground starts.
		 */
		private SearchTask mtask;

		@Override
		protected String doInBackground(String... params) {
			mtask = new SearchTask();
			mtask.canceled = false;
			// The search writes its result into a field rather than returning it, which is why
			// doInBackground returns null.
			StartTextSearchOnFilter(mtask);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A task whose SearchTask was flagged reports nothing, so only the newest search is
			// announced.
			if (mtask == null || mtask.canceled) {
				return;
			}
			RocketDial.doSearchBoxSearchDone(SEARCHBOX_MODE);
		}
	}

	protected void startSearchTask() {
		if (mCurrentTask != null) {
			if (mCurrentTask.mtask != null) {
				mCurrentTask.mtask.canceled = true;
			}
			// cancel(false) does not interrupt a running search; it stops onPostExecute from
			// running. The canceled flag is also passed into the search itself.
			mCurrentTask.cancel(false);
		}
		mCurrentTask = new DoLookUpAsyncTask();
		// doInBackground never reads these parameters.
		mCurrentTask.execute(new String[] { "", "false" });
	}

	protected void StartTextSearchOnFilter(SearchTask task) {
		// The search always runs over the full shown list, never the last result, so deleting
		// characters widens the matches again.
		ArrayList<Contact> baselist = ContactData.getInstance(context).contactList_shown;
		ContactData.SearchRet ret = RocketDial.contactdata.CAL_curlookupresult(false, false, true, true, null,
				baselist, mCurOperationList, false, 0, false, true,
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
				false, false, false, false, task, DIALER_MODE, false, false);
		// A null result, or one without a list, shows no matches rather than a stale list.
		mMatchedContactListForContactListScreen = ret != null && ret.retlist != null ? ret.retlist : emptylist;
	}

	/** The search box search finished. An empty box shows the whole list again. */
	@Override
	public void refreshOnSearchResultOnSearchText() {
		if (madapter == null) {
			return;
		}
		// The box text at this moment decides what shows. A result that arrives after the box was
		// cleared is replaced by the full sectioned list.
		if (mSearchTextView != null && mSearchTextView.getText().length() > 0) {
			refreshContactListUI(mMatchedContactListForContactListScreen, true);
		} else {
			refreshOnContactListChange();
		}
		// The check box bar is then brought in line with what is still checked.
		handleCheckBoxUpdate();
	}

	/** The dial pad search finished. */
	public void refreshOnSearchResult() {
		if (dialpad == null || madapter == null) {
			return;
		}
		// The pad refreshes first. Its mTempSearchResult is then copied, so later pad searches
		// cannot change the list the adapter holds.
		dialpad.refreshOnSearchResult();
		if (dialpad.m_textClickedByUser.length() > 0 && dialpad.mTempSearchResult != null) {
			mMatchedContactListForContactListScreen = (ArrayList<Contact>) dialpad.mTempSearchResult.clone();
			refreshContactListUI(mMatchedContactListForContactListScreen, true);
		} else {
			refreshOnContactListChange();
		}
		handleCheckBoxUpdate();
	}

	private void refreshContactListUI(ArrayList<Contact> list, boolean searchmode) {
		// Flat results go to the adapter with the contact screen sort order, unlike the ready-made
		// sections used by refreshOnContactListChange.
		madapter.setSearchModeEnabled(searchmode);
		madapter.setListData_NeedCategory(list == null ? emptylist : list, RD_Configuration.mContactScreenSortBy);
		madapter.notifyDataSetChanged();
		refreshVerticalAlphabetBar();
	}

	/** Shows the sectioned list prepared after the last contact load. */
	@Override
	public void refreshOnContactListChange() {
		if (!initialized || madapter == null) {
			return;
		}
		// The field is read once into a local, since the loader's thread may replace it at any
		// moment.
		ContactData.resultForfunc record = mContactScreenRecord;
		// If no record has been prepared yet but contacts are loaded, it is built here on the UI
		// thread.
		if (record == null && ContactsManager.getInstance().isContactsLoadedSuccessfully()) {
			prepareCategoriedContactsOnFilter(context);
			record = mContactScreenRecord;
		}
		if (record == null || record.sortedlist == null) {
			return;
		}
		madapter.setSearchModeEnabled(false);
		// A record without orignallist passes sortedlist for both lists.
		madapter.setListData_CategoriedData(record.sortedlist, record.orignallist == null ? record.sortedlist : record.orignallist,
				record.secnames, record.mCachedSectionPositionMappingTable);
		madapter.notifyDataSetChanged();
		if (dialpad != null) {
			// After a reload, the dial pad's search base is also reset to the new shown list.
			dialpad.SetBaseList(ContactData.getInstance(context).contactList_shown);
		}
		refreshVerticalAlphabetBar();
	}

	private void refreshVerticalAlphabetBar() {
		if (contactscreen_verticalbar == null || madapter == null) {
			return;
		}
		// The bar takes the adapter's section names only when combined section names are on.
		// Otherwise it keeps the letters set in initVerticalAlphabetBar.
		if (RD_Configuration.b_Config_checkbox_use_combined_section_names) {
			String[] names = madapter.getSectionNames();
			if (names != null) {
				contactscreen_verticalbar.setTextArray(names, false);
			}
		}
	}

	public void navigateToSection(String character) {
		try {
			if (madapter == null || character == null) {
				return;
			}
			// Section names are matched upper-cased. -1 means there is no such section, and the
			// list stays where it is.
			int position = madapter.getPositionOnSectionName(character.toUpperCase());
			if (position != -1) {
				// The header count is added because list positions include the search header.
				mContactlist.setSelection(position + mContactlist.getHeaderViewsCount());
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/** Scrolls to the search box and gives it the focus. */
	public void trigger_searchbar_search() {
		if (mContactlist != null && mSearchTextView != null) {
			// Position 0 is the search header, so this scrolls it into view.
			mContactlist.setSelection(0);
			bSearchButtonPressed = true;
			mSearchTextView.requestFocus();
		}
	}

	/** The favorites changed: the rows show their favorite marks again. */
	public void OnFavorite_Refreshed() {
		if (madapter != null) {
			madapter.notifyDataSetChanged();
		}
	}

	/*---------------------------------------------------------------------------------------*/
	/* Dial pad and bottom bar                                                               */
	/*---------------------------------------------------------------------------------------*/

	/** The tab is opened to pick a contact: no dial pad or bar covers the list. */
	public void Prepare_showContactsTab() {
		bBottomBarState = STATE_NONE_SHOWN;
		ShowDialPadToolBoxOnState();
	}

	public void ShowDialPadToolBoxOnState() {
		if (mView == null) {
			return;
		}
		// Each state sets both the pad and the bar, so the two never show together.
		switch (bBottomBarState) {
		case STATE_DIALPAD_SHOWN:
			if (mcontactscreen_bottombar != null) mcontactscreen_bottombar.setVisibility(View.GONE);
			if (dialpad == null) {
				// The first request for the pad builds it; later requests reuse the same view.
				initDialPad();
			}
			showDialpad(true);
			break;
		case STATE_TOOLBOX_SHOWN:
			hideDialpad(true);
			if (mcontactscreen_bottombar != null) mcontactscreen_bottombar.setVisibility(View.VISIBLE);
			break;
		default:
			hideDialpad(true);
			if (mcontactscreen_bottombar != null) mcontactscreen_bottombar.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void showDialpad(boolean playSound) {
		DialPad.onShow();
		if (dialpad != null) {
			dialpad.currentdialermode = DIALER_MODE;
			dialpad.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideDialpad(boolean playSound) {
		DialPad.onHide();
		if (dialpad != null) {
			dialpad.setVisibility(View.GONE);
		}
	}

	@Override
	public void dohideDialpad(boolean playSound) {
		hideDialpad(playSound);
	}

	public void hideDialPad_NoToolbar() {
		// Unlike hideDialPad, this also removes the bottom bar while check boxes are shown.
		bBottomBarState = STATE_NONE_SHOWN;
		ShowDialPadToolBoxOnState();
	}

	@Override
	public void hideDialPad() {
		// Closing the pad brings the bottom bar back if check boxes are on.
		bBottomBarState = madapter != null && madapter.IsCheckBoxEnable() ? STATE_TOOLBOX_SHOWN : STATE_NONE_SHOWN;
		ShowDialPadToolBoxOnState();
	}

	@Override
	public void onDialPadContentCleared() {
		if (madapter != null) {
			// Clearing the pad's digits turns the check boxes off without changing
			// bBottomBarState.
			madapter.setCheckBoxEnable(false);
		}
	}

	@Override
	public void onDialPadHiden() {
	}

	@Override
	public void onDialPadShown() {
	}

	/** A tap on the tab icon of the current tab opens or closes the dial pad. */
	public void OnTabIconClicked() {
		// Check boxes are removed first, so the tap only toggles between the pad and nothing
		// shown.
		if (madapter != null && madapter.IsCheckBoxEnable()) {
			hideAdapterCheckbox();
		}
		bBottomBarState = bBottomBarState == STATE_DIALPAD_SHOWN ? STATE_NONE_SHOWN : STATE_DIALPAD_SHOWN;
		ShowDialPadToolBoxOnState();
	}

	@Override
	public void OnTabIconLongClicked() {
		bBottomBarState = STATE_DIALPAD_SHOWN;
		ShowDialPadToolBoxOnState();
	}

	/** A fling to the left leaves the check boxes, one to the right shows them. */
	@Override
	public void OnTabIconScrollTriggered(int indexToScrollTo) {
		if (madapter == null) {
			return;
		}
		if (indexToScrollTo == 0) {
			if (madapter.IsCheckBoxEnable()) {
				hideAdapterCheckbox();
				bBottomBarState = STATE_NONE_SHOWN;
				ShowDialPadToolBoxOnState();
			} else if (dialpad != null && dialpad.m_textClickedByUser != null && dialpad.m_textClickedByUser.length() > 0) {
				dialpad.clearUserClickNumber();
			}
		} else {
			showCheckBox();
		}
	}

	@Override
	public void onSearchKeyPressed() {
		trigger_searchbar_search();
	}

	@Override
	public void showTab() {
		// A tab opened for a pick keeps the list free; otherwise an empty dial pad is closed.
		if (RocketDial.curCommand != null && RocketDial.curCommand.length() > 0) {
			Prepare_showContactsTab();
		} else if (dialpad != null && dialpad.m_textClickedByUser != null
				&& dialpad.m_textClickedByUser.length() == 0 && bBottomBarState == STATE_DIALPAD_SHOWN) {
			bBottomBarState = STATE_NONE_SHOWN;
			ShowDialPadToolBoxOnState();
		}
		// DialPad.onShow is repeated for a pad that was left open when the tab was last left.
		if (dialpad != null && dialpad.getVisibility() == View.VISIBLE) {
			DialPad.onShow();
		}
		if (madapter != null) {
			madapter.notifyDataSetChanged();
		}
	}

	@Override
	public void resetUI() {
		if (mSearchTextView != null) {
			// Setting empty text starts an empty search through the text watcher.
			mSearchTextView.setText("");
		}
		if (dialpad != null) {
			dialpad.clearUserClickNumber();
		}
	}

	@Override
	public void destroy() {
		if (mCurrentTask != null) {
			// cancel(false) lets a running search finish but stops its onPostExecute from running.
			mCurrentTask.cancel(false);
			mCurrentTask = null;
		}
	}

	/*---------------------------------------------------------------------------------------*/
	/* Check boxes                                                                           */
	/*---------------------------------------------------------------------------------------*/

	public boolean isCheckBoxshown() {
		return madapter != null && madapter.IsCheckBoxEnable();
	}

	public int getSelected() {
		if (madapter == null) {
			return 0;
		}
		ArrayList<Contact> list = madapter.getSelectedUserList();
		return list == null ? 0 : list.size();
	}

	/** The check box bar shows while a contact is checked; with none checked the boxes go. */
	public void handleCheckBoxUpdate() {
		// Does nothing while the boxes are hidden, so a search refresh never opens the bar.
		if (!isCheckBoxshown()) {
			return;
		}
		if (getSelected() == 0) {
			// Unchecking the last contact leaves check box mode altogether.
			hideAdapterCheckbox();
			bBottomBarState = STATE_NONE_SHOWN;
		} else {
			bBottomBarState = STATE_TOOLBOX_SHOWN;
		}
		ShowDialPadToolBoxOnState();
	}

	public void showCheckBox() {
		if (madapter != null) {
			// The boxes start all unchecked, yet the bar shows at once; handleCheckBoxUpdate would
			// hide them with nothing checked.
			madapter.ClearAllChecked();
			madapter.setCheckBoxEnable(true);
			madapter.notifyDataSetChanged();
			bBottomBarState = STATE_TOOLBOX_SHOWN;
			ShowDialPadToolBoxOnState();
		}
	}

	public void AdapterSelectedAll() {
		if (madapter != null) {
			// On an empty list nothing gets checked, so handleCheckBoxUpdate removes the boxes
			// again.
			madapter.SetAllChecked();
			madapter.setCheckBoxEnable(true);
			madapter.notifyDataSetChanged();
			handleCheckBoxUpdate();
		}
	}

	public void clearAdapterSelected() {
		if (madapter != null) {
			// This leaves nothing checked, so handleCheckBoxUpdate turns the boxes off right after
			// enabling them.
			madapter.ClearAllChecked();
			madapter.setCheckBoxEnable(true);
			madapter.notifyDataSetChanged();
			handleCheckBoxUpdate();
		}
	}

	public void hideAdapterCheckbox() {
		// Does not change bBottomBarState; each caller sets that and applies it itself.
		if (madapter != null) {
			madapter.ClearAllChecked();
			madapter.setCheckBoxEnable(false);
			madapter.notifyDataSetChanged();
		}
	}

	/** True while the view is the pager's empty placeholder. */
	public boolean isEmptyView() {
		// A null root counts as empty as well.
		return mView == null || mView.getChildCount() == 0;
	}
}

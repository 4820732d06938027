/*
 * Shows a contact list handed in by configure, with a search box header, an alphabet side bar and
 * a floating letter overlay window. onCreate prepares the handlers, then onCreateView inflates the
 * layout, and doFill_Common builds the overlay, the list and the header in that order. Each change
 * in the search box updates a per-character operation list and starts a DoLookUpAsyncTask. That
 * task runs the lookup on a worker thread and puts its matches into the adapter on the UI thread.
 * Tapping a row toggles its selection in batch mode, or otherwise returns the contact's URI and
 * finishes the activity.
 */
package belvenex.rocketdial.pro.fragments;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import belvenex.rocketdial.pro.Adapters.ContactListInContactSelectorAdapter;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.ui.VerticalLabelView;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class ContactsListFragment extends Fragment {

	private static final String TAG = "ContactsListFragment";

	/**
	 * Mode values passed to configure. Only MODE_SELECT_MULTIPLE_CONTACT_WITH_SEARCH turns on
	 * batch selection in refresh_on_contacts_loaded; the other three give single-tap picking.
	 */
	public static final int MODE_SELECT_CONTACT_WITH_SEARCH = 0;
	public static final int MODE_SELECT_MULTIPLE_CONTACT_WITH_SEARCH = 1;
	public static final int MODE_VIEW_CONTACT_LIST_WITH_SEARCH = 2;
	public static final int MODE_ADD_NEW_CONTACT_NO_SEARCH = 3;
	private int mMode;

	public static final String CONTACT_ID_LIST = "CONTACT_ID_LIST";

	public static final String DIV_NAME_PHONE_SEPERATOR = "----";
	/**
	 * Same separator that buildcontactidstr writes between contact ids.
	 */
	public static final String DIV_CONTACT_SEPERATOR = ";=;";

	private TextWatcher mwatcher;
	private TextView mEmpty_message;

	/**
	 * The activity we're binding to.
	 */
	private FragmentActivity mContext;
	private ArrayList<Contact> mData_ContactList;
	private ContactListInContactSelectorAdapter mcontactlistadapter;
	private ListView mListView_Contacts;
	private VerticalLabelView mContacts_Verticalbar;

	private GestureDetector mcontactgesturedetector;
	private EditText mSearchTextView;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	/**
	 * Reused buffer for buildcontactidstr. It is static, so every instance shares it, and each
	 * call clears it before writing.
	 */
	private static StringBuffer sqlin;

	public int seletedfilteritem = 0;

	private ContactData contactdata;

	/**
	 * Starts true, so the lazy filter setup in onTextChanged runs only after something sets it
	 * false.
	 */
	protected boolean bDataInitialized = true;

	/**
	 * When set, the next focus gain of the search box forces the soft keyboard open, and the flag
	 * is cleared.
	 */
	protected boolean bSearchButtonPressed;

	/**
	 * One operation per character in the search box, kept in step with the text by onTextChanged;
	 * it is touched only on the UI thread.
	 */
	protected ArrayList<ContactData.OneOperation> mCurOperationList = new ArrayList<ContactData.OneOperation>();

	/**
	 * Written by the background lookup and read in onPostExecute. Null means the lookup returned
	 * no result object, and the full list is shown instead.
	 */
	private ArrayList<Contact> mMatchedContactListForContactListScreen = new ArrayList<Contact>();

	/**
	 * Copy of mCurOperationList taken in startSearchTask, so the background lookup reads a list
	 * that later typing does not change. It is volatile so the worker thread sees the newest
	 * reference.
	 */
	private volatile ArrayList<ContactData.OneOperation> mSearchOperationList = new ArrayList<ContactData.OneOperation>();

	private ImageButton mdeleteallbutton, msearchimagebutton;

	/**
	 * Runs on the AsyncTask worker thread. It matches the operation snapshot against
	 * mData_ContactList using the search-screen field switches in RD_Configuration, and stores the
	 * result list for onPostExecute. The task argument carries the canceled flag that
	 * startSearchTask sets.
	 */
	protected void StartTextSearchOnFilter(SearchTask task) {

		try {

			ContactData.SearchRet retobj;
			boolean bMatchContactDetails = true;
			boolean bForceUseBaseIfMatchContactIdType = true;
			boolean bKeepDuplid_ForFirstLetterSearch = false;
			boolean bForce_Search_On_All_Content = false;

			boolean bMatchPhoneticName = true;

			retobj = RocketDial.contactdata.CAL_curlookupresult(false, false,
					bMatchContactDetails, bForceUseBaseIfMatchContactIdType,
					null, mData_ContactList, mSearchOperationList,
					bKeepDuplid_ForFirstLetterSearch, 0,
					bForce_Search_On_All_Content, bMatchPhoneticName,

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

					false, false, false, false,

					task,

					2, false, false);

			// A null result clears the stored matches; if an exception is thrown, the previous
			// matches stay in place.
			if (retobj != null) {
				mMatchedContactListForContactListScreen = retobj.retlist;
			} else {
				mMatchedContactListForContactListScreen = null;
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	/**
	 * getActivity is usable here because onCreate follows attachment, and readPrefrerence is an
	 * empty hook. contactdata, taken from the application context, is used here only to build
	 * OneOperation objects; lookups go through RocketDial.contactdata.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = getActivity();

		readPrefrerence(mContext);
		contactdata = ContactData.getInstance(mContext.getApplicationContext());

		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// The worker thread and handler_DB are created at most once per instance, and the thread
		// is started before its looper is taken.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("ContactsListFragment");
			handlerThread.start();
		}

		if (handler_DB == null)
			handler_DB = new Handler(handlerThread.getLooper());

		// A Handler made without a looper binds to the thread running onCreate, which is the UI
		// thread. It is stored statically so SendMessageToUIThread can reach it, and received
		// strings are only logged.
		mUIthreadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				String message = (String) msg.obj;
				if (message != null) {

					LogPrint.LogOut(TAG,
							"REviced Message +" + message);
					if (message.equals("MESSAGE_READ_EXTRA_INFO_DONE")) {

					}

				}

			}
		};

		super.onCreate(savedInstanceState);

	}

	/**
	 * Must run before onCreateView, because the adapter is built from this list and the mode
	 * decides batch selection. The title is not stored.
	 */
	public void configure(String title, ArrayList<Contact> contactlist, int mode) {

		mData_ContactList = contactlist;
		mMode = mode;
	}

	/**
	 * The list view must be set up before the search header is added to it, since the header goes
	 * into that list.
	 */
	public void doFill_Common() {
		initTextDialog();
		initializeContactList();

		initContactListSearchHeader();
	}

	/**
	 * The adapter is created only once per instance, so later lists reach it through
	 * setListData_NeedCategory rather than the constructor.
	 */
	private void initializeContactList() {

		try {
			mListView_Contacts = (ListView) selfview
					.findViewById(R.id.selectcontact_contactlist);

			if (mcontactlistadapter == null) {
				mcontactlistadapter = new ContactListInContactSelectorAdapter(
						mContext,
						mData_ContactList);
			}
			mEmpty_message = (TextView) selfview
					.findViewById(R.id.selectcontact_emptymessage);
			if (mEmpty_message != null) {
				mEmpty_message.setVisibility(View.GONE);
			}

			mContacts_Verticalbar = (VerticalLabelView) selfview
					.findViewById(R.id.selectcontact_verticalbar);

			mListView_Contacts
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {

							// getItemAtPosition counts the search header, whose data is null, so a
							// tap on the header is dropped by the null checks below.
							if (mcontactlistadapter.batchModeEnable) {

								// In batch mode a tap toggles the selection
								Contact item = (Contact) mListView_Contacts
										.getItemAtPosition(pos);
								if (item != null) {
									item.selected = !item.selected;
								}

								if (mcontactlistadapter != null)
									mcontactlistadapter.notifyDataSetChanged();
							} else {

								// Otherwise return the picked contact's URI to the caller
								Contact map = (Contact) mListView_Contacts
										.getItemAtPosition(pos);

								if (map != null) {

									Uri v = ContentUris.withAppendedId(
											ContactsContract.Contacts.CONTENT_URI,
											map.contactid);

									getActivity().getIntent().setData(v);
									getActivity().setResult(
											Activity.RESULT_OK,
											getActivity().getIntent());

									getActivity().finish();
								}
							}

						}
					});

			// Runs before refresh_on_contacts_loaded, which replaces these letters with the
			// adapter's section names and sets visibility.
			initContact_VerticalAlphabetBar();

			refresh_on_contacts_loaded();

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Links touches on the alphabet bar to list jumps. Down and drag positions become a label, the
	 * list scrolls to it and the letter hook is called, while a fast vertical fling pages the bar
	 * itself.
	 */
	private void initContact_VerticalAlphabetBar() {

		try {

			mContacts_Verticalbar
					.setTextArray(VerticalLabelView.EnglishCharacterArray,
							false);
			mContacts_Verticalbar.setLongClickable(false);
			mContacts_Verticalbar.setTextColor(Color.WHITE);

			mcontactgesturedetector = new GestureDetector(mContext,
					new GestureDetector.OnGestureListener() {

						@Override
						public boolean onDown(MotionEvent e) {
							try {

								String pressedstr = mContacts_Verticalbar
										.getPressedString(e);
								if (pressedstr != null) {

									setScrollBarLocation_Contact(pressedstr);

									// Only the first character, upper-cased, goes to the letter
									// hook, so a label "ab" passes "A".
									if (pressedstr.length() > 0) {
										String firstletter = pressedstr
												.substring(0, 1).toUpperCase();

										startToShowCenterCapticalLetter(firstletter);

									}

								}

							} catch (Exception e2) {

							}

							return false;
						}

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float vX, float vY) {
							try {
								// Velocity is in pixels per second, and negative means upward, so
								// a fling faster than 1000 either way scrolls the bar in that
								// direction.
								if (vY < -1000) {
									mContacts_Verticalbar.scrollup();
								} else if (vY > 1000) {
									mContacts_Verticalbar.scrollDown();
								}
							} catch (Exception e) {
								LogPrint.LogException(TAG, e);
							}
							return false;
						}

						@Override
						public void onLongPress(MotionEvent e) {

						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
							try {
								String pressedstr = mContacts_Verticalbar
										.getPressedString(e2);
								if (pressedstr != null) {
									setScrollBarLocation_Contact(pressedstr);

									if (pressedstr.length() > 0) {
										String firstletter = pressedstr
												.substring(0, 1).toUpperCase();

										startToShowCenterCapticalLetter(firstletter);

									}

								}
							} catch (Exception e) {
								LogPrint.LogException(TAG, e);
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
			// Long press is off because a detected long press would make the detector ignore later
			// moves, and the drag would stop producing onScroll.
			mcontactgesturedetector.setIsLongpressEnabled(false);

			mContacts_Verticalbar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Swaps to the pressed background on down and restores the normal one on up or
					// cancel. Every event then goes to the gesture detector, and returning false
					// leaves it unconsumed here.
					if (event.getAction() == MotionEvent.ACTION_CANCEL
							|| event.getAction() == MotionEvent.ACTION_UP) {
						mContacts_Verticalbar
								.setBackgroundResource(R.drawable.alphabetbar_background_pic);
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mContacts_Verticalbar.refreshContents();
						mContacts_Verticalbar
								.setBackgroundResource(R.drawable.alphabetbar_background_pic_pressed);
					}

					mcontactgesturedetector.onTouchEvent(event);
					return false;
				}
			});

			// On every fresh view the list has no adapter yet at this point, so this hides the bar
			// until refresh_on_contacts_loaded shows it again.
			ContactListInContactSelectorAdapter adapter = (ContactListInContactSelectorAdapter) mListView_Contacts
					.getAdapter();
			refreshVerticalAlphabetBar_ContactList(adapter);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Empty hook, called with the upper-cased first letter of the touched label; subclasses may
	 * override it.
	 */
	protected void startToShowCenterCapticalLetter(String firstletter) {

	}

	/**
	 * Only hides the bar when the list has no adapter; with an adapter, visibility is left to the
	 * caller.
	 */
	private void refreshVerticalAlphabetBar_ContactList(
			ContactListInContactSelectorAdapter adapter) {
		try {
			if (adapter == null) {

				if (mContacts_Verticalbar != null) {

					mContacts_Verticalbar.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private void readPrefrerence(FragmentActivity context) {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		//确保调用父类的onCreateView方法
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.contact_list_fragment, container,
				false);
		// Must be set before doFill_Common, whose helpers look up their widgets through selfview.
		selfview = view;

		doFill_Common();

		return view;
	}

	private View selfview = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The letter overlay was added as a separate window, so it has to be removed here or it would
	 * outlive the view. getParent is non-null only while it is attached.
	 */
	@Override
	public void onDestroyView() {
		try {
			if (mDialogText != null && mDialogText.getParent() != null) {
				mWindowManager.removeView(mDialogText);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		super.onDestroyView();
	}

	/**
	 * Static, so each onCreate replaces it, and messages go to the most recently created instance.
	 */
	private static Handler mUIthreadHandler = null;

	private Handler handler_DB = null;

	private HandlerThread handlerThread;

	/**
	 * Does nothing until some instance has run onCreate.
	 */
	public static void SendMessageToUIThread(String message) {
		if (mUIthreadHandler != null) {
			Message NewDialpadMsg = mUIthreadHandler.obtainMessage();
			NewDialpadMsg.obj = message;
			mUIthreadHandler.sendMessage(NewDialpadMsg);
		}

	}

	/**
	 * "#" jumps to the top. Otherwise the first non-header row whose display name starts with the
	 * letter, ignoring case, is selected; for example, "c" selects the first "Carol". With no
	 * match, the list stays where it is.
	 */
	public void setScrollBarLocation_Contact(String firstcharacter) {
		try {

			if (firstcharacter.equals("#")) {
				mListView_Contacts.setSelection(0);
			} else {

				Adapter madapter = mListView_Contacts.getAdapter();
				for (int i = 0; i < madapter.getCount(); i++) {
					Contact map = (Contact) madapter.getItem(i);
					if (map == null || map.isHeader) {
						continue;
					}

					String PY = map.displayname;
					if (PY != null) {
						if (PY.toUpperCase().indexOf(firstcharacter.toUpperCase()) == 0) {
							mListView_Contacts.setSelection(i);
							break;
						}

					}

				}

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Sets batch mode from mMode, and an unknown mode keeps the previous setting. It then rebinds
	 * the adapter, loads section names into the alphabet bar and switches between the list and the
	 * empty message.
	 */
	private void refresh_on_contacts_loaded() {
		try {
			LogPrint.LogOut(TAG, "refresh_on_contacts_loaded Called ");

			switch (mMode) {
			case MODE_SELECT_CONTACT_WITH_SEARCH:
				mcontactlistadapter.batchModeEnable = false;

				break;
			case MODE_SELECT_MULTIPLE_CONTACT_WITH_SEARCH:
				mcontactlistadapter.batchModeEnable = true;

				break;
			case MODE_VIEW_CONTACT_LIST_WITH_SEARCH:
				mcontactlistadapter.batchModeEnable = false;

				break;
			case MODE_ADD_NEW_CONTACT_NO_SEARCH:
				mcontactlistadapter.batchModeEnable = false;

				break;
			}

			mcontactlistadapter.setListData_NeedCategory(mData_ContactList);

			if (mListView_Contacts != null) {
				mListView_Contacts.setAdapter(mcontactlistadapter);
			}

			mcontactlistadapter.notifyDataSetChanged();

			String[] combinedText = mcontactlistadapter.getSectionNames();
			if (mContacts_Verticalbar != null) {
				mContacts_Verticalbar.setTextArray(combinedText, false);
			}

			// A null list counts as empty and shows the empty message.
			int sizeofdata = 0;
			if (mData_ContactList != null) {
				sizeofdata = mData_ContactList.size();
			}

			if (sizeofdata != 0) {
				if (mEmpty_message != null) {
					mEmpty_message.setVisibility(View.GONE);
				}
				if (mListView_Contacts != null) {
					mListView_Contacts.setVisibility(View.VISIBLE);
				}
				if (mContacts_Verticalbar != null) {
					mContacts_Verticalbar.setVisibility(View.VISIBLE);
				}

				ContactListInContactSelectorAdapter adapter = (ContactListInContactSelectorAdapter) mListView_Contacts
						.getAdapter();
				refreshVerticalAlphabetBar_ContactList(adapter);

			} else {

				// Show empty message
				if (mEmpty_message != null) {
					mEmpty_message.setVisibility(View.VISIBLE);

					mEmpty_message.setText(R.string.empty);
				}
				if (mListView_Contacts != null) {
					mListView_Contacts.setVisibility(View.GONE);
				}
				if (mContacts_Verticalbar != null) {
					mContacts_Verticalbar.setVisibility(View.GONE);
				}

			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * The overlay is its own window, not focusable and not touchable, so it never takes keys or
	 * touches from the list beneath it. It starts invisible.
	 */
	private void initTextDialog() {
		try {
			mDialogText = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.list_position, null);
			mDialogText.setVisibility(View.INVISIBLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);

			mWindowManager.addView(mDialogText, lp);
			mDialogText.setVisibility(View.INVISIBLE);
			if (mDialogText != null) {

				mDialogText.setBackgroundResource(R.drawable.letter_background);
				mDialogText.setTextColor(Color.WHITE);

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Joins contact ids with ";=;" and skips null entries: [5, null, 9] gives "5;=;9", and [null,
	 * 3] gives "3". A null list returns null, and an empty list gives an empty string.
	 */
	private static String buildcontactidstr(ArrayList<Contact> list) {
		String str = "";
		try {
			if (list != null) {
				if (sqlin == null) {
					sqlin = new StringBuffer("");
				} else {
					sqlin.delete(0, sqlin.length());

				}
			}

			else {
				return null;
			}

			Contact temp;
			boolean foundfistmatch = false;
			int fistmatch = 0;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				temp = list.get(i);

				if (temp == null) {
					continue;
				}

				if (foundfistmatch == false) {
					foundfistmatch = true;
					fistmatch = i;

				}
				// The separator goes before every id except the first non-null one, which is why
				// the first match index is tracked instead of testing i == 0.
				if (i != fistmatch) {
					sqlin.append(";=;");
				}
				sqlin.append(temp.contactid);

			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

		if (sqlin == null) {
			return null;
		}
		str = sqlin.toString();
		return str;
	}

	/**
	 * A null list is ignored. The clone is shallow: the list is copied, but the Contact objects
	 * and their selected flags are shared with the caller.
	 */
	public void refreshContacts(ArrayList<Contact> list) {
		if (list == null) {
			LogPrint.LogOut(TAG, "refreshContacts: Invalid parameter ");
			return;
		}
		mData_ContactList = (ArrayList<Contact>) list.clone();
		refresh_on_contacts_loaded();
	}

	/**
	 * Builds the search box header and adds it to the list. Clearing the text with the delete
	 * button feeds onTextChanged an empty string, which resets the operations and searches again.
	 */
	private void initContactListSearchHeader() {
		try {

			long time1 = System.currentTimeMillis();

			View header = LayoutInflater.from(mContext).inflate(
					R.layout.searchheader, null);

			long time2 = System.currentTimeMillis();
			LogPrint.LogOut(TAG,
					"Inflate Search Header used time = " + (time2 - time1));

			mSearchTextView = (EditText) header
					.findViewById(R.id.contactlist_searchbox);
			mSearchTextView
					.setHint(RocketDial.mResource
							.getString(R.string.searchbox_hint_default));

			mSearchTextView.setBackgroundResource(R.drawable.searchbox_bg);

			mSearchTextView.setTextColor(RD_Configuration.mSearchBar_Text_Color);

			mListView_Contacts.addHeaderView(header);

			mdeleteallbutton = (ImageButton) header
					.findViewById(R.id.contactlist_searchbox_deletebutton);
			// Hidden until the box holds text; onTextChanged toggles it.
			mdeleteallbutton.setVisibility(View.GONE);
			mdeleteallbutton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mSearchTextView.setText("");
				}
			});

			msearchimagebutton = (ImageButton) header
					.findViewById(R.id.contactlist_searchbox_searchbutton);

			msearchimagebutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSearchBarFilter();

				}

			});

			mSearchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {

						// Forces the keyboard open only on a focus gain that follows a
						// search-button press. The flag is then cleared so later focus changes do
						// not force it.
						if (bSearchButtonPressed == true) {

							InputMethodManager imm = (InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(mSearchTextView,
									InputMethodManager.SHOW_FORCED);

							bSearchButtonPressed = false;

						} else {

						}

						LogPrint.LogOut(TAG, "Got focus , try show input ");

					} else {
						LogPrint.LogOut(TAG, "Lost focus ,hide input ");
					}

				}
			});

			mwatcher = new TextWatcher() {
				public void afterTextChanged(Editable s) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					try {

						LogPrint.LogOut(TAG, "Got s = " + s + " start = "
								+ start + " before=" + before + " count ="
								+ count);

						// Nothing changed on an empty box, skip the search
						if (count == 0 && s != null && s.length() == 0
								&& before == 0) {
							LogPrint.LogOut(TAG,
									"Text is empty and Text not changed, return");
							return;
						}

						// Filter setup runs lazily on the first real change, and only while
						// bDataInitialized is false.
						if (bDataInitialized == false) {
							initializeDataBasedonSearchBarFilter();
							bDataInitialized = true;
						}

						int index = 0;
						int len2 = s.length();

						LogPrint.LogOut(TAG, "Got s = " + s);
						// When the text is empty, all operations are dropped, the delete button is
						// hidden and a search runs with an empty operation list.
						if (len2 == 0) {
							mCurOperationList.clear();

							mdeleteallbutton.setVisibility(View.GONE);

							startSearchTask();

							return;

						} else {
							mdeleteallbutton.setVisibility(View.VISIBLE);

						}

						int len1 = mCurOperationList.size();

						// Compares only as far as both the text and the stored operations reach.
						len2 = len2 < len1 ? len2 : len1;

						// Find the first position where the text differs from the stored operations
						String strTemp = null;
						String strOp = null;
						// index becomes the first position where the text and the operations
						// differ, ignoring case. If no position differs, index stays 0 and the
						// whole list is rebuilt below.
						for (int i = 0; i < len2; i++) {
							strTemp = s.toString().substring(i, i + 1);
							strOp = mCurOperationList.get(i).toString();

							if (!strTemp.equalsIgnoreCase(strOp)) {
								index = i;
								break;
							}
						}

						// Example: operations A,B,C and text "AXC" give index 1, so the list is
						// cut to A, then X and C are appended. Operations A,B and text "ABC" show
						// no difference, so all three are rebuilt.
						if (index == 0) {
							mCurOperationList.clear();
						} else {
							while (mCurOperationList.size() > index
									&& mCurOperationList.size() != 0) {
								mCurOperationList
										.remove(mCurOperationList.size() - 1);
							}
						}

						len2 = s.length();

						// Each appended character starts a search, and each start cancels the one
						// before. Within one text change, only the last search's result reaches
						// the adapter.
						for (int j = index; j < len2; j++) {
							LogPrint.LogOut(TAG, "the j = " + j
									+ " s.size= " + s.length());

							String inputchara = s.toString().substring(j, j + 1)
									.toUpperCase();

							ContactData.OneOperation op = contactdata.new OneOperation(
									inputchara, 2);

							mCurOperationList.add(op);

							startSearchTask();

						}

					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}

				}

			};

			mSearchTextView.addTextChangedListener(mwatcher);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * The most recent lookup, replaced and cancelled by each startSearchTask call.
	 */
	private DoLookUpAsyncTask mCurrentTask;

	/**
	 * Runs the lookup off the UI thread. It expects at least two params, as startSearchTask
	 * passes, and reads params[1] as a flag.
	 */
	public class DoLookUpAsyncTask extends
			AsyncTask<String, Integer, String> {

		public SearchTask mtask;

		public boolean StopRefresh = false;

		@Override
		protected String doInBackground(String... params) {
			String searchall = params[1];

			boolean searchAllContact = false;

			if (searchall != null && searchall.equals("true")) {
				searchAllContact = true;
			} else {
				searchAllContact = false;
			}
			// The SearchTask is created here on the worker thread, so startSearchTask can mark it
			// canceled only after this line has run.
			mtask = new SearchTask();
			mtask.canceled = false;
			StartTextSearchOnFilter(mtask);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// A task that was replaced stops here, so its stale matches never reach the adapter.
			if (mtask == null || mtask.canceled) {
				return;
			}

			// Falls back to the full contact list when the lookup gave no result list.
			ArrayList<Contact> shown = mMatchedContactListForContactListScreen;
			if (shown == null) {
				shown = mData_ContactList;
			}
			if (mcontactlistadapter != null) {
				mcontactlistadapter.setListData_NeedCategory(shown);
				mcontactlistadapter.notifyDataSetChanged();
			}

			RocketDial.doSearchBoxSearchDone(2);

		}

	}

	/**
	 * Stops the running lookup by setting StopRefresh, marking its SearchTask canceled and calling
	 * cancel(false). cancel(false) lets doInBackground finish but skips onPostExecute. The
	 * operations are then copied and a new task starts with params "" and "false".
	 */
	protected void startSearchTask() {
		try {
			if (mCurrentTask != null) {
				mCurrentTask.StopRefresh = true;
				if (mCurrentTask.mtask != null) {
					mCurrentTask.mtask.canceled = true;
				}

				mCurrentTask.cancel(false);
			}
			mSearchOperationList = new ArrayList<ContactData.OneOperation>(
					mCurOperationList);
			mCurrentTask = new DoLookUpAsyncTask();

			String str_alwasyInBase = "false";

			mCurrentTask.execute("", str_alwasyInBase);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Empty hook called by the search button.
	 */
	public void changeSearchBarFilter() {

	}

	/**
	 * Empty hook for the lazy filter setup triggered from onTextChanged.
	 */
	public void initializeDataBasedonSearchBarFilter() {

	}

}

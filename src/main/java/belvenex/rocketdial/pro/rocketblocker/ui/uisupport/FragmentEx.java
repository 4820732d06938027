/*
 * A list fragment that shows one of four record sets kept by DatabaseManager: blacklist,
 * whitelist, filtered call records or filtered SMS records, chosen by an integer mode that is set
 * before the view is built. onCreateView inflates the layout and stores the activity in a static
 * context. onActivityCreated then loads the cursor for the mode, attaches a cursor adapter, wires
 * long-press delete dialogs and sets the empty-state text and add button for that mode. In the two
 * list modes the add button opens a picker that starts a selector activity for a result, using the
 * mode as the request code. The static doActivityResult turns such a result into new list rows,
 * and the nested listeners flip per-entry block bits or confirm deletes.
 */
package belvenex.rocketdial.pro.rocketblocker.ui.uisupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.rocketblocker.database.BlackListItem;
import belvenex.rocketdial.pro.rocketblocker.database.CallLogItem;
import belvenex.rocketdial.pro.rocketblocker.database.ContactData;
import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.rocketblocker.database.SmsLogItem;
import belvenex.rocketdial.pro.rocketblocker.database.WhiteListItem;
import belvenex.rocketdial.pro.selectors.CallLogSelector;
import belvenex.rocketdial.pro.selectors.ContactsSelector;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class FragmentEx extends ListFragment implements
		View.OnClickListener {
	private static final String TAG = "FragmentEx";

	/**
	 * Static so that the static doActivityResult and getResString can reach a context. It is only
	 * assigned in onCreateView, so those methods need a view to have been created first, and each
	 * newly created instance overwrites it.
	 */
	private static Context mContext;

	protected Context self;
	private ListView mListView;
	private ListAdapter mAdapter;
	private Cursor mListCursor;
	private Button mButtonAdd;
	private TextView mEmptyText;
	private ImageView mEmptyImage;
	/**
	 * Defaults to 0, which is BLACK_LIST_MODE, so a fragment whose setFragmentMode is never called
	 * behaves as the blacklist.
	 */
	private int mFragmentMode;

	/**
	 * These values are also the request codes passed to startActivityForResult, and the type
	 * argument given to the row listeners.
	 */
	public static final int BLACK_LIST_MODE = 0;
	public static final int WHITE_LIST_MODE = 1;
	public static final int FILTER_CALL_REC_MODE = 2;
	public static final int FILTER_SMS_REC_MODE = 3;

	/**
	 * Format flags handed unchanged to DateUtils.formatDateRange in setCallLogView.
	 */
	private int DateFlag = 131089;

	/**
	 * The request code picks the target list. The "CONTACT_ID_LIST" extra holds contact IDs joined
	 * by ";=;", and each ID is resolved through ContactData into a display name and its numbers.
	 * One row is stored per number, all sharing that name. For example, "12;=;40", where contact
	 * 12 has two numbers and contact 40 has one, adds three rows. Contacts without numbers are
	 * logged and skipped, but the success toast still shows. Other request codes are ignored.
	 */
	public static void doActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		LogPrint.LogOut(TAG, "We Got Acticity Result !!, requestCode = "
				+ requestCode + " resultCode= " + resultCode);
		// A cancelled pick or a result with no intent returns quietly, with no toast.
		if ((resultCode != Activity.RESULT_OK) || null == data) {
			LogPrint.LogOut(TAG,
					"onActivityResult: Return for invalid data or response ");
			return;
		}

		switch (requestCode) {
		case BLACK_LIST_MODE: {
			final String contactlist = data
					.getStringExtra("CONTACT_ID_LIST");

			if (contactlist == null) {
				LogPrint.LogOut(TAG, "onActivityResult: contactlist is NULL  ");
				Toast.makeText(mContext,
						getResString(R.string.add_to_blacklist) + " "
								+ getResString(R.string.failed),
						Toast.LENGTH_SHORT).show();
				return;
			}
			LogPrint.LogOut(TAG, "Get contact string " + contactlist);
			final String[] ret = contactlist
					.split(";=;");

			if (ret == null) {
				LogPrint.LogOut(TAG, "Failed to get valid contacts");
				Toast.makeText(mContext,
						getResString(R.string.add_to_blacklist) + " "
								+ getResString(R.string.failed),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// split drops trailing empty pieces, so "12;=;" yields only "12".
			for (String contactid : ret) {
				final Contact contact = ContactData
						.getPhone_NameInfo_On_ContactID(mContext, contactid);
				if (contact == null || contact.phonenumberlist == null) {
					LogPrint.LogOut(TAG, "Contact Phone number list is empty");
				} else {
					for (int i = 0; i < contact.phonenumberlist.size(); i++) {
						BlackListItem item = new BlackListItem();
						item.name = contact.displayname;
						item.number = contact.phonenumberlist.get(i).data1;
						LogPrint.LogOut(TAG, "Adding item name = " + item.name
								+ " number = " + item.number);

						DatabaseManager.addBlackList(mContext, item);
					}

				}
			}
			LogPrint.LogOut(TAG, "Add to black list successfully");
			Toast.makeText(mContext,
					getResString(R.string.add_to_blacklist) + " "
							+ getResString(R.string.success), Toast.LENGTH_SHORT)
					.show();

			// Only dumps the whitelist to the log; no stored data changes.
			final ArrayList<WhiteListItem> itemlist = DatabaseManager
					.getAllWhiteListlist(mContext);
			if (itemlist.size() == 0) {
				LogPrint.LogOut(TAG, "WhiteList is empty .......");
			}
			for (int i = 0; i < itemlist.size(); i++) {
				LogPrint.LogOut(TAG, "WhiteList item , name="
						+ itemlist.get(i).name + " number = "
						+ itemlist.get(i).number);
			}

		}
			break;
		case WHITE_LIST_MODE: {
			final String contactlist = data
					.getStringExtra("CONTACT_ID_LIST");

			if (contactlist == null) {
				LogPrint.LogOut(TAG, "onActivityResult: contactlist is NULL  ");
				Toast.makeText(mContext,
						getResString(R.string.add_to_whitelist) + " "
								+ getResString(R.string.failed),
						Toast.LENGTH_SHORT).show();
				return;
			}
			LogPrint.LogOut(TAG, "Get contact string " + contactlist);
			final String[] ret = contactlist
					.split(";=;");

			if (ret == null) {
				LogPrint.LogOut(TAG, "Failed to get valid contacts");
				Toast.makeText(mContext,
						getResString(R.string.add_to_whitelist) + " "
								+ getResString(R.string.failed),
						Toast.LENGTH_SHORT).show();
				return;
			}
			for (String contactid : ret) {
				final Contact contact = ContactData
						.getPhone_NameInfo_On_ContactID(mContext, contactid);
				if (contact == null || contact.phonenumberlist == null) {
					LogPrint.LogOut(TAG, "Contact Phone number list is empty");
				} else {
					for (int i = 0; i < contact.phonenumberlist.size(); i++) {
						WhiteListItem item = new WhiteListItem();
						item.name = contact.displayname;
						item.number = contact.phonenumberlist.get(i).data1;
						LogPrint.LogOut(TAG, "Adding item name = " + item.name
								+ " number = " + item.number);

						DatabaseManager.addWhiteList(mContext, item);
					}

				}
			}
			LogPrint.LogOut(TAG, "Add to White list successfully");
			Toast.makeText(mContext,
					getResString(R.string.add_to_whitelist) + " "
							+ getResString(R.string.success), Toast.LENGTH_SHORT)
					.show();
			
			
			
			// Both lists are logged after a whitelist insert; this affects nothing but the log.
			final ArrayList<BlackListItem> itemlist = DatabaseManager
					.getAllBlackListlist(mContext);
			if (itemlist.size() == 0) {
				LogPrint.LogOut(TAG, "BlackList is empty .......");
			}
			for (int i = 0; i < itemlist.size(); i++) {
				LogPrint.LogOut(TAG, "Blacklist item , name="
						+ itemlist.get(i).name + " number = "
						+ itemlist.get(i).number);
			}

			
			
			final ArrayList<WhiteListItem> itemlist1 = DatabaseManager
					.getAllWhiteListlist(mContext);
			if (itemlist1.size() == 0) {
				LogPrint.LogOut(TAG, "WhiteList is empty .......");
			}
			for (int i = 0; i < itemlist1.size(); i++) {
				LogPrint.LogOut(TAG, "WhiteList item , name="
						+ itemlist1.get(i).name + " number = "
						+ itemlist1.get(i).number);
			}

		}
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViewPager();
	}

	/**
	 * Assigns mListCursor for the current mode. An unknown mode leaves it null, and
	 * initByFragmentMode returns before reading the cursor in that case.
	 */
	private void getCursorByMode() {
		switch (mFragmentMode) {
		case BLACK_LIST_MODE:
			mListCursor = DatabaseManager.getBlackListCursor(mContext);
			break;
		case WHITE_LIST_MODE:
			mListCursor = DatabaseManager.getWhiteListCursor(mContext);
			break;
		case FILTER_CALL_REC_MODE:
			mListCursor = DatabaseManager.getCallLogCursor(mContext);
			break;
		case FILTER_SMS_REC_MODE:
			mListCursor = DatabaseManager.getSmsLogCursor(mContext);
			break;
		default:
			mListCursor = null;
			break;
		}

	}

	/**
	 * Order matters here: the cursor must exist before the adapter is built and before
	 * initByFragmentMode reads its count. getListView needs the inflated view, which is why this
	 * runs from onActivityCreated and not onCreateView.
	 */
	private void setupViewPager() {
		mListView = getListView();
		mListView.setFocusable(false);
		mListView.setFocusableInTouchMode(false);
		// The list itself takes no focus, while focusable widgets inside rows, such as the row
		// icons, still can.
		mListView.setItemsCanFocus(true);
		getCursorByMode();

		mAdapter = new ListAdapter(mContext, mListCursor);
		setListAdapter(mAdapter);
		// The list does not save or restore its own state across recreation; its contents come
		// from a fresh query each time.
		mListView.setSaveEnabled(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				LogPrint.LogOut(TAG, "onItemClick get called ");
				switch (mFragmentMode) {
				case WHITE_LIST_MODE: {

				}
					break;
				case BLACK_LIST_MODE: {

				}
					break;
				default:
					break;
				}

			}
		});

		mListView.setLongClickable(true);
		mListView.setFastScrollEnabled(true);
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					// Each mode reads its own item type from the row's cursor and offers a single
					// Delete entry. The delete goes straight to DatabaseManager; the visible list relies
					// on the adapter's auto-requery to refresh.
					@Override
					public boolean onItemLongClick(
							final AdapterView<?> parent, final View view,
							final int pos, final long id) {

						switch (mFragmentMode) {
						case BLACK_LIST_MODE: {

							// For a CursorAdapter, getItemAtPosition returns the shared cursor
							// moved to that row. The item is copied out now, so the id is fixed
							// before the cursor can move while the dialog is open.
							final BlackListItem itemblacklist = new BlackListItem((Cursor) mListView
									.getItemAtPosition(pos));
							final String[] items = {
								getResString(R.string.delete) };
							// 显示选择菜单对话框
							new AlertDialog.Builder(mContext)
									.setItems(
											items,
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														final int which) {
													switch (which) {
													// Index 0 is the only entry, Delete. The adapter's
													// auto-requery refreshes the visible list after the
													// row is removed.
													case 0: {
														DatabaseManager
																.deleteBlackList(
																		mContext,
																		itemblacklist.id);
													}
														break;

													default:
														break;
													}
												}
											}).setTitle(getResString(R.string.select_actions))
									.create().show();
						}
							break;
						case WHITE_LIST_MODE: {
							final WhiteListItem itemwhitelist = new WhiteListItem((Cursor) mListView
									.getItemAtPosition(pos));
							final String[] items = {
								getResString(R.string.delete) };
							// 显示选择菜单对话框
							new AlertDialog.Builder(mContext)
									.setItems(
											items,
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														final int which) {
													switch (which) {
													case 0: {
														DatabaseManager
																.deleteWhiteList(
																		mContext,
																		itemwhitelist.id);
													}
														break;

													default:
														break;
													}
												}
											}).setTitle(getResString(R.string.select_actions))
									.create().show();
						}
							break;
						case FILTER_CALL_REC_MODE: {
							final CallLogItem itemcalllist = new CallLogItem((Cursor) mListView
									.getItemAtPosition(pos));
							final String[] items = {
								getResString(R.string.delete) };
							// 显示选择菜单对话框
							new AlertDialog.Builder(mContext)
									.setItems(
											items,
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														final int which) {
													switch (which) {
													case 0: {
														DatabaseManager
																.deleteCallLogs(
																		mContext,
																		itemcalllist.id);
													}
														break;

													default:
														break;
													}
												}
											}).setTitle(getResString(R.string.select_actions))
									.create().show();
						}
							break;
						case FILTER_SMS_REC_MODE: {
							final SmsLogItem itemsmslist = new SmsLogItem();
							// SMS rows are not built from the whole cursor; only the id is read,
							// from the row's first column.
							itemsmslist.id = ((Cursor) mListView.getItemAtPosition(pos)).getInt(0);
							final String[] items = {
								getResString(R.string.delete) };
							// 显示选择菜单对话框
							new AlertDialog.Builder(mContext)
									.setItems(
											items,
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														final int which) {
													switch (which) {
													case 0: {
														DatabaseManager
																.deleteSmsLogs(
																		mContext,
																		itemsmslist.id);
													}
														break;

													default:
														break;
													}
												}
											}).setTitle(getResString(R.string.select_actions))
									.create().show();
						}
							break;
						default:
							break;
						}
						// Returning true consumes the long press, so no item click is delivered
						// after it.
						return true;
					}
				});
		// Runs last because it reads the adapter's cursor count and the list view set up above.
		initByFragmentMode();
	}

	/**
	 * The layout must contain the add_item button, the empty_text and empty_image views, and, as
	 * ListFragment requires, a ListView with the id android.R.id.list. Inflating with attachToRoot
	 * false leaves attaching to the fragment manager.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedState) {
		super.onCreateView(inflater, container, savedState);
		final View view = inflater.inflate(R.layout.fragmentex, container,
				false);
		// Sets the static context used by every later step, including doActivityResult.
		mContext = getActivity();
		mButtonAdd = (Button) view.findViewById(R.id.add_item);
		mButtonAdd.setOnClickListener(this);
		mEmptyText = (TextView) view.findViewById(R.id.empty_text);
		mEmptyImage = (ImageView) view.findViewById(R.id.empty_image);
		return view;
	}

	/**
	 * Closes the cursor the adapter was given when the fragment is destroyed; the adapter is not
	 * told, so nothing should bind rows after this.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mListCursor != null) {
			mListCursor.close();
		}
	}

	/**
	 * Only the add button registers this listener. Its label, set in initByFragmentMode, becomes
	 * the picker dialog's title.
	 */
	public void onClick(final View view) {
		addlistDialog(mButtonAdd.getText());
	}

	/**
	 * Must be called before onActivityCreated, because setupViewPager reads the mode once; later
	 * calls do not re-query or relabel anything.
	 */
	public void setFragmentMode(final int mode) {
		mFragmentMode = mode;
	}

	/**
	 * The list modes label the add button, and the log modes hide it. With zero rows the list is
	 * hidden and the placeholder text and image keep the visibility the layout gives them; with
	 * rows the list shows and the placeholder is hidden. For example, an empty blacklist shows the
	 * block_blacklist_empty text.
	 */
	public void initByFragmentMode() {
		// Left unassigned only on the default path, which returns, so the compiler accepts the
		// final local.
		final boolean isVisibility;
		int resTextID = 0;
		int resTextBtn = 0; // Will compile error without it
		int resImgId = 0;

		switch (mFragmentMode) {
		case BLACK_LIST_MODE:
			isVisibility = true;
			resTextID = R.string.block_blacklist_empty;
			resTextBtn = R.string.block_add_black;
			resImgId = R.drawable.content_empty;
			break;
		case WHITE_LIST_MODE:
			isVisibility = true;
			resTextID = R.string.block_whitelist_empty;
			resTextBtn = R.string.block_add_white;
			resImgId = R.drawable.content_empty;
			break;
		case FILTER_CALL_REC_MODE:
			isVisibility = false;
			resTextID = R.string.block_call_empty;
			resImgId = R.drawable.content_empty;
			break;
		case FILTER_SMS_REC_MODE:
			isVisibility = false;
			resTextID = R.string.block_sms_empty;
			resImgId = R.drawable.content_empty;
			break;
		default:
			return;
		}
		if (isVisibility) {
			mButtonAdd.setText(resTextBtn);
		} else {
			mButtonAdd.setVisibility(View.GONE);
		}
		mEmptyText.setText(resTextID);
		mEmptyImage.setImageResource(resImgId);
		if (mListCursor.getCount() == 0) {
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mEmptyText.setVisibility(View.GONE);
			mEmptyImage.setVisibility(View.GONE);
		}
	}

	/**
	 * The picker offers four rows in adapter order: contacts (0), call log (1), SMS (2) and manual
	 * input (3). The listener starts an activity only for indexes 0 and 1; picking 2 or 3 just
	 * closes the dialog.
	 */
	private void addlistDialog(final CharSequence title) {
		// Rows are inflated through a Theme_Light wrapper, so they take that theme's look whatever
		// the activity's theme is.
		final LayoutInflater dialogInflater = (LayoutInflater) new ContextThemeWrapper(
				mContext, android.R.style.Theme_Light)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The adapter holds string resource IDs rather than strings, and getView resolves each one
		// through setText(int). The cast works because the root of simple_list_item_1 is a
		// TextView.
		final ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(
				mContext, android.R.layout.simple_list_item_1) {
			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {
				final View view;
				if (convertView == null) {
					view = dialogInflater.inflate(
							android.R.layout.simple_list_item_1, parent, false);
				} else {
					view = convertView;
				}
				final int resId = getItem(position);
				((TextView) view).setText(resId);
				return view;
			}
		};

		// Initialize the adapter with all the items for the picker
		adapter.add(R.string.add_from_contacts);
		adapter.add(R.string.add_from_calllist);
		adapter.add(R.string.add_from_sms);
		adapter.add(R.string.add_from_input);

		// The which values must stay in step with the order of the adapter.add calls above.
		final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, final int which) {
				// Single-choice item lists do not close the dialog themselves, so it is dismissed
				// first.
				dialog.dismiss();
				LogPrint.LogOut(TAG, "Dialog selected, select which = " + which);
				switch (which) {
				case 1:
					LogPrint.LogOut(TAG, "add_from_calllist");

					try {
						final Intent resultIntent = new Intent(mContext,
								CallLogSelector.class);
						final String action = "com.inteligeen.pick_call_history";
						resultIntent.setAction(action);

						// Uses the mode as the request code so doActivityResult knows which list
						// to fill; log modes start nothing. The call goes through the activity, so
						// the result arrives at the activity rather than at this fragment.
						switch (mFragmentMode) {
						case BLACK_LIST_MODE:
							FragmentEx.this.getActivity().startActivityForResult(
									resultIntent, BLACK_LIST_MODE);
							break;
						case WHITE_LIST_MODE:
							FragmentEx.this.getActivity().startActivityForResult(
									resultIntent, WHITE_LIST_MODE);
							break;
						default:
							break;
						}

					} catch (final Exception e) {
						LogPrint.LogException(TAG, e);
						return;
					}
					break;

				case 0:
					try {
						final Intent resultIntent = new Intent(mContext,
								ContactsSelector.class);
						final String action = "com.inteligeen.action.pickcontacts";
						resultIntent.setAction(action);

						switch (mFragmentMode) {
						case BLACK_LIST_MODE:
							FragmentEx.this.getActivity().startActivityForResult(
									resultIntent, BLACK_LIST_MODE);
							break;
						case WHITE_LIST_MODE:
							FragmentEx.this.getActivity().startActivityForResult(
									resultIntent, WHITE_LIST_MODE);
							break;
						default:
							break;
						}

					} catch (final Exception e) {
						LogPrint.LogException(TAG, e);
						return;
					}
					break;
				default:
					break;
				}
			}
		};

		// Build and show the dialog
		new AlertDialog.Builder(mContext).setTitle(title)
				.setNegativeButton(R.string.cancel_action, null)
				.setSingleChoiceItems(adapter, -1, clickListener).create()
				.show();
	}

	/**
	 * Each row is inflated from fragment_list_item, and bindView hands the row and its positioned
	 * cursor to setChildView. The other overrides defer to CursorAdapter.
	 */
	private final class ListAdapter extends CursorAdapter {
		private LayoutInflater mInflater;

		public ListAdapter(final Context context, final Cursor data) {
			// autoRequery true registers a content observer, so a change to the underlying data
			// calls onContentChanged; that is how deletes made elsewhere reach the list.
			super(context, data, true);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public void bindView(final View view, final Context context,
				final Cursor cursor) {
			setChildView(view, cursor);
		}

		/**
		 * super re-queries the cursor first, so the count checked next is current. When it reaches
		 * zero, the list gives way to the placeholder. The blacklist dump that follows only writes
		 * to the log.
		 */
		@Override
		protected void onContentChanged() {
			super.onContentChanged();
			if (mListCursor.getCount() == 0) {
				mListView.setVisibility(View.GONE);
				mEmptyText.setVisibility(View.VISIBLE);
				mEmptyImage.setVisibility(View.VISIBLE);
			}
			ArrayList<BlackListItem> itemlist;
			switch (mFragmentMode) {
			case BLACK_LIST_MODE:
				itemlist = DatabaseManager.getAllBlackListlist(mContext);
				if (itemlist.size() == 0) {
					LogPrint.LogOut(TAG, "BlackList is empty .......");
				}
				for (int i = 0; i < itemlist.size(); i++) {
					LogPrint.LogOut(TAG, "Blacklist item , name="
							+ itemlist.get(i).name + " number = "
							+ itemlist.get(i).number + " mode = "
							+ itemlist.get(i).mode);
				}

				break;
			default:
				break;
			}

		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			final View view = super.getView(position, convertView, parent);
			return view;
		}

		@Override
		public View newView(final Context context, final Cursor cursor,
				final ViewGroup parent) {
			final View view = mInflater.inflate(R.layout.fragment_list_item,
					null);

			return view;
		}

		public void setChildView(final View view, final Cursor cursor) {
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public Object getItem(final int pos) {

			return super.getItem(pos);
		}

		@Override
		public long getItemId(final int pos) {

			return super.getItemId(pos);
		}

		@Override
		public Cursor runQueryOnBackgroundThread(final CharSequence constraint) {

			// Filtering returns no cursor for any constraint.
			return null;
		}

	}

	/**
	 * Holds one row's item and asks for confirmation before deleting it. The positive button calls
	 * DeleteSelectItem, which casts the item by the fragment's mode, so the item's type must match
	 * that mode or the cast fails.
	 */
	public class DeleteImageListener implements View.OnClickListener {
		public Object mItem;
		public int mtype;

		public DeleteImageListener(final Object item, final int type) {
			mItem = item;
			mtype = type;
		}

		final DialogInterface.OnClickListener clickYes = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				DeleteSelectItem(mItem, mtype);
			}

		};

		@Override
		public void onClick(final View view) {
			new AlertDialog.Builder(mContext).setTitle(R.string.delete_title)
					.setMessage(R.string.delete_msg)
					.setPositiveButton(R.string.okbutton, clickYes)
					.setNegativeButton(R.string.cancel_action, null).create()
					.show();
		}
	}

	/**
	 * Flips the SMS bit (value 2) of the held item's mode and saves it. The set-if-clear and
	 * xor-if-set steps amount to a toggle: mode 1 becomes 3, and 3 becomes 1. The held item is
	 * changed in place, so repeated clicks toggle from its latest value.
	 */
	public class SMSModeChangeImageListener implements View.OnClickListener {
		public Object mItem;
		public int mtype;

		public SMSModeChangeImageListener(final Object item, final int type) {
			mItem = item;
			mtype = type;
		}

		@Override
		public void onClick(final View view) {
			switch (mtype) {
			case BLACK_LIST_MODE:
				BlackListItem itemblacklist = (BlackListItem) mItem;
				if ((itemblacklist.mode & 2) == 0) {
					itemblacklist.mode |= 2;
				} else {
					itemblacklist.mode ^= 2;
				}

				DatabaseManager.updateBlackList(mContext, itemblacklist);
				break;
			case WHITE_LIST_MODE:
				WhiteListItem itemwhitelist = (WhiteListItem) mItem;
				if ((itemwhitelist.mode & 2) == 0) {
					itemwhitelist.mode |= 2;
				} else {
					itemwhitelist.mode ^= 2;
				}

				DatabaseManager.updateWhiteList(mContext, itemwhitelist);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Same toggle as the SMS listener, but on the call bit (value 1): mode 2 becomes 3, and 3
	 * becomes 2. Any other mtype does nothing.
	 */
	public class PhoneModeChangeImageListener implements View.OnClickListener {
		public Object mItem;
		public int mtype;

		public PhoneModeChangeImageListener(final Object item, final int type) {
			mItem = item;
			mtype = type;
		}

		@Override
		public void onClick(final View view) {
			switch (mtype) {
			case BLACK_LIST_MODE:
				BlackListItem itemblacklist = (BlackListItem) mItem;
				if ((itemblacklist.mode & 1) == 0) {
					itemblacklist.mode |= 1;
				} else {
					itemblacklist.mode ^= 1;
				}

				DatabaseManager.updateBlackList(mContext, itemblacklist);
				break;
			case WHITE_LIST_MODE:
				WhiteListItem itemwhitelist = (WhiteListItem) mItem;
				if ((itemwhitelist.mode & 1) == 0) {
					itemwhitelist.mode |= 1;
				} else {
					itemwhitelist.mode ^= 1;
				}

				DatabaseManager.updateWhiteList(mContext, itemwhitelist);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads whatever row mListCursor is on now, so the caller must position the cursor first. Bit
	 * 1 picks the call icon and bit 2 the SMS icon; mode 2 shows a disabled call icon and an
	 * active SMS icon. The title is the name unless it is null or "unknown", when the number is
	 * used; the summary is always the number.
	 */
	public void setBlackListView(final CheckBoxPreferenceEx rightChecker) {

		final BlackListItem call = new BlackListItem(mListCursor);
		final String strNumber = call.number;
		final String strName = call.name;
		LogPrint.LogOut(TAG, "Get Name = " + strName);

		if ((call.mode & 1) != 0) {
			rightChecker.mRightIcon
					.setImageResource(R.drawable.phonecall_block);
		} else {
			rightChecker.mRightIcon
					.setImageResource(R.drawable.phonecall_block_disabled);
		}

		if ((call.mode & 2) != 0) {
			rightChecker.mRightIcon2.setImageResource(R.drawable.sms_block);
		} else {
			rightChecker.mRightIcon2
					.setImageResource(R.drawable.sms_block_disabled);
		}

		if (strName != null && !strName.equals("unknown")) {
			rightChecker.setTitle(strName);
		} else {
			rightChecker.setTitle(strNumber);
		}

		rightChecker.setSummary(strNumber);

	}

	/**
	 * Same row rendering as setBlackListView, read from the whitelist's current cursor row.
	 */
	public void setWhiteListView(final CheckBoxPreferenceEx rightChecker) {

		final WhiteListItem call = new WhiteListItem(mListCursor);
		final String strNumber = call.number;
		final String strName = call.name;
		if ((call.mode & 1) != 0) {
			rightChecker.mRightIcon
					.setImageResource(R.drawable.phonecall_block);
		} else {
			rightChecker.mRightIcon
					.setImageResource(R.drawable.phonecall_block_disabled);
		}

		if ((call.mode & 2) != 0) {
			rightChecker.mRightIcon2.setImageResource(R.drawable.sms_block);
		} else {
			rightChecker.mRightIcon2
					.setImageResource(R.drawable.sms_block_disabled);
		}

		if (strName != null && !strName.equals("unknown")) {
			rightChecker.setTitle(strName);
		} else {
			rightChecker.setTitle(strNumber);
		}

		rightChecker.setSummary(strNumber);

	}

	/**
	 * Call-log rows show only the first icon, as a delete control. The name is looked up from the
	 * number, with the same "unknown" fallback to the number. Start and end of the date range are
	 * the same call time, so one moment is formatted.
	 */
	public void setCallLogView(final CheckBoxPreferenceEx rightChecker) {

		rightChecker.hideRightImg2();
		rightChecker.mRightIcon.setVisibility(View.VISIBLE);
		rightChecker.mRightIcon
				.setImageResource(R.drawable.selector_block_delete);

		final CallLogItem call = new CallLogItem(mListCursor);
		final String strNumber = call.addr;
		final String strName = DatabaseManager.getNameByNumber(mContext, strNumber);
		LogPrint.LogOut(TAG, "Get Call Log Name = " + strName);

		if (strName != null && !strName.equals("unknown")) {
			rightChecker.setTitle(strName);
		} else {
			rightChecker.setTitle(strNumber);
		}
		final String date = DateUtils.formatDateRange(mContext, call.date, call.date, DateFlag);

		rightChecker.setSummary(date);

	}

	/**
	 * The cast is chosen by the fragment's mode, not by mtype. The success toast shows even when
	 * the mode matches none of the four branches.
	 */
	public void DeleteSelectItem(Object mItem, int mtype) {
		if (mFragmentMode == FILTER_CALL_REC_MODE) {
			final CallLogItem call = (CallLogItem) mItem;
			DatabaseManager.deleteCallLogs(mContext, call.id);
		} else if (mFragmentMode == FILTER_SMS_REC_MODE) {
			final SmsLogItem sms = (SmsLogItem) mItem;
			DatabaseManager.deleteSmsLogs(mContext, sms.id);

		} else if (mFragmentMode == BLACK_LIST_MODE) {
			final BlackListItem sms = (BlackListItem) mItem;
			DatabaseManager.deleteBlackList(mContext, sms.id);

		} else if (mFragmentMode == WHITE_LIST_MODE) {
			final WhiteListItem sms = (WhiteListItem) mItem;
			DatabaseManager.deleteWhiteList(mContext, sms.id);

		}

		Toast.makeText(mContext, R.string.operate_succeeded, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Prefers RocketDial.mResource when it is set and falls back to the static context's
	 * resources. Being static, it is usable from doActivityResult.
	 */
	private static String getResString(final int resId) {
		String resString;
		if (RocketDial.mResource != null) {
			resString = RocketDial.mResource.getString(resId);
		} else {
			resString = mContext.getResources().getString(resId);
		}
		return resString;
	}
}

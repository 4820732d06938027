/*
 * Shows one of three number lists (black, white or private), chosen by mFragmentMode, in a
 * ListView that reads rows straight from a database cursor through the inner CursorAdapter. The
 * add button opens a chooser that starts a picker activity from the host activity, with a request
 * code that encodes both the source and the target list; the host has to forward the result into
 * doActivityResult, which parses the returned string and writes rows through DatabaseManager. Taps
 * open the matching contact, long presses offer delete, call, text and view, and row icons toggle
 * the call and SMS bits of an entry's mode. setFragmentMode must run before onActivityCreated,
 * because setup reads the mode to pick the cursor, the texts and the row controls. Contact photos
 * load on background tasks, and a result is dropped if its row has since been rebound to another
 * entry.
 */
package belvenex.rocketdial.pro.rocketblocker.ui.uisupport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.backup.ui.MyMessageDialog;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.rocketblocker.database.BlackListItem;
import belvenex.rocketdial.pro.rocketblocker.database.BlackWhitePrivateListItem;
import belvenex.rocketdial.pro.rocketblocker.database.ContactData;
import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.rocketblocker.database.PrivateListItem;
import belvenex.rocketdial.pro.rocketblocker.database.WhiteListItem;
import belvenex.rocketdial.pro.rocketblocker.ui.AddNamePhoneActivity;
import belvenex.rocketdial.pro.rocketblocker.util.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.rocketblocker.util.QuickSMSDialog;
import belvenex.rocketdial.pro.selectors.CallLogSelector;
import belvenex.rocketdial.pro.selectors.ContactsSelector;
import belvenex.rocketdial.pro.selectors.SmsLogSelector;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements OnClickListener only for the add button; onClick does not check which view was
 * clicked.
 */
@SuppressLint("NewApi")
public class Fragment_BlackWhitePrivateCursorList extends Fragment implements
		OnClickListener
{
	private static final String TAG = "Fragment_BlackWhiteCursorList";
	/**
	 * Built in setupViewPager over mListCursor and bound to mListView there.
	 */
	private ListAdapter mAdapter;
	private ListView mListView;

	private Button mButtonAdd;
	private TextView mEmptyText;
	private ImageView mEmptyImage;
	private ScrollView mEmptyScrollView;

	// 0 = black , 1 = white , 2 = private
	private int mFragmentMode;

	/**
	 * Set to the host activity in onCreateView and used for every database call, dialog and toast
	 * below, so none of them can run before that point.
	 */
	private Context mContext;
	protected Context self;

	/**
	 * Static, so it is shared by every instance of this fragment; it holds the progress dialog
	 * shown while history moves to the private box, and the move task's onPostExecute dismisses
	 * it.
	 */
	protected static ProgressDialog mWaitdialog;
	/**
	 * Static, so at most one move task is referenced across all instances; starting a new move
	 * cancels an earlier task that has not been cancelled yet.
	 */
	protected static AsyncTask<Void, Void, Integer> mMoveAllCallInPrivateToPrivate;

	private int DateFlag = 131089;
	private boolean mCurrentBatchMode = false;

	/**
	 * Holds the most recent quick-SMS dialog opened from a long-press menu; each open replaces it.
	 */
	protected QuickSMSDialog mquickSMSDialog;
	/**
	 * Cursor over the current list, opened by getCursorByMode and closed in onDestroy. The row
	 * binders read from this field directly, not from the cursor handed to bindView.
	 */
	private Cursor mListCursor;

	/**
	 * Mode values are also passed as mtype to the row listeners, which switch on them.
	 */
	public static final int BLACK_LIST_MODE = 0;

	public static final int WHITE_LIST_MODE = 1;

	public static final int PRIVATE_LIST_MODE = 2;

	// Request codes for the pickers started from addlistDialog
	private static final int BLACK_RESULT_CODE_SAVED_AS_CONTACT = 0;
	private static final int WHITE_RESULT_CODE_SAVED_AS_CONTACT = 1;
	private static final int PRIVATE_RESULT_CODE_SAVED_AS_CONTACT = 2;
	/**
	 * Codes come in groups of three in the order black, white, private, one group per source:
	 * contacts, call log, SMS log, manual entry. So source group g and mode m give 3*g+m; for
	 * example white from the SMS log is 3*2+1 = 7, and private by manual entry is 3*3+2 = 11.
	 */
	private static final int BLACK_RESULT_CODE_CALLLOG = 3;
	private static final int WHITE_RESULT_CODE_CALLLOG = 4;
	private static final int PRIVATE_RESULT_CODE_CALLLOG = 5;
	private static final int BLACK_RESULT_CODE_SMSLOG = 6;
	private static final int WHITE_RESULT_CODE_SMSLOG = 7;
	private static final int PRIVATE_RESULT_CODE_SMSLOG = 8;
	private static final int BLACK_RESULT_CODE_MANUALADD = 9;
	private static final int WHITE_RESULT_CODE_MANUALADD = 10;
	private static final int PRIVATE_RESULT_CODE_MANUALADD = 11;

	/**
	 * Not an override: the pickers are started with getActivity().startActivityForResult, so
	 * results reach the activity, which must pass them in here. Only RESULT_OK with non-null data
	 * is handled; anything else is logged and ignored, with no toast.
	 */
	public void doActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogPrint.LogOut(TAG, "We Got Acticity Result !!, requestCode = "
				+ requestCode + " resultCode= " + resultCode);
		if (resultCode == Activity.RESULT_OK && data != null)
		{
			// Set to true only after a parsed result has been written, and it alone gates the
			// private-list follow-up prompt at the end.
			boolean success = false;
			switch (requestCode)
			{

			case BLACK_RESULT_CODE_SAVED_AS_CONTACT:
			case WHITE_RESULT_CODE_SAVED_AS_CONTACT:
			case PRIVATE_RESULT_CODE_SAVED_AS_CONTACT:
			{
				// The contacts picker returns contact ids joined by ";=;", for example "12;=;40"
				// yields the ids 12 and 40.
				String contactlist = data.getStringExtra("CONTACT_ID_LIST");
				if (contactlist == null)
				{
					// A missing extra shows the failure toast for the list and returns, so no rows
					// are added and no follow-up prompt appears.
					showFailedMessage(requestCode);
					return;
				}
				LogPrint.LogOut(TAG, "Get contact string " + contactlist);
				String ret[] = contactlist.split(";=;");
				if (ret != null)
				{
					ContactData newcontact = new ContactData();
					for (String contactid : ret)
					{
						Contact item = null;
						// Resolves the id to a Contact with a display name and a list of phone
						// entries; each number of the contact becomes its own row, so a contact
						// with two numbers adds two entries under the same name.
						item = ContactData
								.getPhone_NameInfo_On_ContactID(mContext, contactid);
						if (item != null && item.phonenumberlist != null)
						{
							// The inner switch picks the target table by request code; the three
							// cases repeat the same per-number loop against a different list type.
							switch (requestCode)
							{
							case BLACK_RESULT_CODE_SAVED_AS_CONTACT:
								for (int i = 0; i < item.phonenumberlist.size(); i++)
								{
									BlackListItem newitem = new BlackListItem();
									newitem.name = item.displayname;
									newitem.number = item.phonenumberlist.get(i).data1;
									LogPrint.LogOut(TAG, "Adding item name = "
											+ newitem.name + " number = "
											+ newitem.number);
									DatabaseManager.addBlackList(mContext,
											newitem);
								}
								break;
							case WHITE_RESULT_CODE_SAVED_AS_CONTACT:
								for (int i = 0; i < item.phonenumberlist.size(); i++)
								{
									WhiteListItem newitem = new WhiteListItem();
									newitem.name = item.displayname;
									newitem.number = item.phonenumberlist.get(i).data1;
									LogPrint.LogOut(TAG, "Adding item name = "
											+ newitem.name + " number = "
											+ newitem.number);
									DatabaseManager.addWhiteList(mContext,
											newitem);
								}
								break;
							case PRIVATE_RESULT_CODE_SAVED_AS_CONTACT:
								for (int i = 0; i < item.phonenumberlist.size(); i++)
								{
									PrivateListItem newitem = new PrivateListItem();
									newitem.name = item.displayname;
									newitem.number = item.phonenumberlist.get(i).data1;
									LogPrint.LogOut(TAG, "Adding item name = "
											+ newitem.name + " number = "
											+ newitem.number);
									DatabaseManager.addPrivateList(mContext,
											newitem);
								}
								break;

							default:
								break;
							}
						} else
						{
							// A contact with no number list is skipped with only a log line; the
							// success toast below is still shown.
							LogPrint.LogOut(TAG, "Contact Phone number list is empty");
						}
					}
					// The success toast is shown whatever the number of rows written, including
					// zero.
					LogPrint.LogOut(TAG, "Add to black list successfully");
					showSuccessMessage(requestCode);
					success = true;
				} else
				{
					LogPrint.LogOut(TAG, "Failed to get valid contacts");
					showFailedMessage(requestCode);
				}
			}
				break;

			case BLACK_RESULT_CODE_CALLLOG:
			case WHITE_RESULT_CODE_CALLLOG:
			case PRIVATE_RESULT_CODE_CALLLOG:
			case BLACK_RESULT_CODE_MANUALADD:
			case WHITE_RESULT_CODE_MANUALADD:
			case PRIVATE_RESULT_CODE_MANUALADD:
			case BLACK_RESULT_CODE_SMSLOG:
			case WHITE_RESULT_CODE_SMSLOG:
			case PRIVATE_RESULT_CODE_SMSLOG:
			{
				// The call log, SMS log and manual pickers return "name----number" pairs joined by
				// ";=;"; for example "Home----5551234;=;unknown----5559876" adds two entries, and
				// the second one's name "unknown" makes the row binders show the number as the
				// title.
				String contactlist = data.getStringExtra("CONTACT_NAME_NUMBER_LIST");
				if (contactlist == null)
				{
					showFailedMessage(requestCode);

					return;
				}
				LogPrint.LogOut(TAG, "Get combined name/contact string " + contactlist);
				String ret[] = contactlist.split(";=;");
				if (ret != null)
				{

					for (String combined_name_addr : ret)
					{
						// The part before "----" is taken as the name and the part after it as the
						// number.
						String nameaddr[] = combined_name_addr.split("----");
						if (nameaddr != null)
						{
							LogPrint.LogOut(TAG, "the size of nameaddr array = "
									+ nameaddr.length);
							String name = nameaddr[0];
							String addr = nameaddr[1];

							LogPrint.LogOut(TAG, "The name to add is " + name
									+ " the number = " + addr);
							// The request code group decides which table the pair is written to.
							switch (requestCode)
							{
							case BLACK_RESULT_CODE_CALLLOG:
							case BLACK_RESULT_CODE_MANUALADD:
							case BLACK_RESULT_CODE_SMSLOG:
							case BLACK_RESULT_CODE_SAVED_AS_CONTACT:
								BlackListItem newitem = new BlackListItem();
								newitem.name = name;
								newitem.number = addr;

								LogPrint.LogOut(TAG, "Adding item name = "
										+ newitem.name + " number = " + newitem.number);
								DatabaseManager.addBlackList(mContext, newitem);
								break;
							case WHITE_RESULT_CODE_CALLLOG:
							case WHITE_RESULT_CODE_MANUALADD:
							case WHITE_RESULT_CODE_SMSLOG:
							case WHITE_RESULT_CODE_SAVED_AS_CONTACT:
								WhiteListItem itemwhite = new WhiteListItem();
								itemwhite.name = name;
								itemwhite.number = addr;
								LogPrint.LogOut(TAG,
										"Adding itemwhite name = " + itemwhite.name
												+ " number = " + itemwhite.number);
								DatabaseManager.addWhiteList(mContext, itemwhite);
								break;
							case PRIVATE_RESULT_CODE_CALLLOG:
							case PRIVATE_RESULT_CODE_MANUALADD:
							case PRIVATE_RESULT_CODE_SMSLOG:
							case PRIVATE_RESULT_CODE_SAVED_AS_CONTACT:
								PrivateListItem privateitem = new PrivateListItem();
								privateitem.name = name;
								privateitem.number = addr;
								LogPrint.LogOut(TAG, "Adding item name = "
										+ privateitem.name + " number = " + privateitem.number);
								DatabaseManager.addPrivateList(mContext, privateitem);
								break;

							}
						}
					}
					LogPrint.LogOut(TAG, "Add to black list successfully");
					showSuccessMessage(requestCode);
					success = true;
				} else
				{
					LogPrint.LogOut(TAG, "Failed to get valid contacts");
					showFailedMessage(requestCode);
				}
			}
				break;

			}
			// After a successful add, only the private-list codes go on to offer moving existing
			// history; the black and white codes end here.
			if(success){
				switch (requestCode)
				{

				case BLACK_RESULT_CODE_CALLLOG:
				case BLACK_RESULT_CODE_MANUALADD:
				case BLACK_RESULT_CODE_SMSLOG:
				case BLACK_RESULT_CODE_SAVED_AS_CONTACT:
				case WHITE_RESULT_CODE_CALLLOG:
				case WHITE_RESULT_CODE_MANUALADD:
				case WHITE_RESULT_CODE_SMSLOG:
				case WHITE_RESULT_CODE_SAVED_AS_CONTACT:
					break;
				case PRIVATE_RESULT_CODE_SAVED_AS_CONTACT:
				case PRIVATE_RESULT_CODE_CALLLOG:
				case PRIVATE_RESULT_CODE_MANUALADD:
				case PRIVATE_RESULT_CODE_SMSLOG:
					// Asks whether to move existing call log and SMS entries into the private box;
					// Cancel closes the dialog and changes nothing.
					AlertDialog.Builder build = new AlertDialog.Builder(mContext).setTitle(getResString(R.string.title_delete_all_sms_calllog))
							.setMessage(getResString(R.string.message_delete_all_sms_calllog));
					build.setNegativeButton(getResString(R.string.cancel_action),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
								}
							});

					build.setPositiveButton(getResString(R.string.okbutton),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which) {
									// Cancels an earlier move task first; because the field is
									// static, this also applies to a task started from another
									// instance.
									if(mMoveAllCallInPrivateToPrivate != null && ! mMoveAllCallInPrivateToPrivate.isCancelled() ){
										mMoveAllCallInPrivateToPrivate.cancel(true);
									}
									// Indeterminate progress dialog, kept in the static field so
									// the task's onPostExecute can dismiss it.
									mWaitdialog = ProgressDialog.show(mContext, "",
												getResString(R.string.movinghistory)
														, true);
									 // The task reloads the whole private list, not only the
									 // entries just added, so history is moved for every private
									 // number.
									 mMoveAllCallInPrivateToPrivate = 
											new AsyncTask<Void, Void, Integer>(){
										private ArrayList<PrivateListItem> mPrivateList;

										/** Load the private list, then move its call and sms logs to the private box **/

										@Override
										protected Integer doInBackground(Void... pram) {


											ArrayList<PrivateListItem> list = new ArrayList<PrivateListItem>();
											list = DatabaseManager.getAllPrivateListlist(mContext);
											// Replaces the task's copy of the list on each run.
											if(mPrivateList != null){
												mPrivateList.clear();
											}
											mPrivateList = list;
											
											// Moves the call log before the SMS log, both on the
											// worker thread; the returned 1 is not read by
											// onPostExecute.
											ContactData.DB_MoveCallLogToPrivateBox(mContext,mPrivateList);
											ContactData.DB_MoveSmsLogToPrivateBox(mContext,mPrivateList);
											return 1;
										}
										
										@Override
										protected void onPostExecute(Integer result)
										{
											super.onPostExecute(result);
											// Runs on the main thread after both moves finish and
											// closes the progress dialog.
											mWaitdialog.dismiss();
										}
										
									};
									mMoveAllCallInPrivateToPrivate.execute();
								}
							})
							.create()
							.show();
					break;
				}
			}
		} else
		{
			LogPrint.LogOut(TAG, "onActivityResult: "
					+ "Return for invalid data or response ");
		}

	}

	/**
	 * Maps the request code to its list group and shows "<add to list> <failed>"; a code outside
	 * the twelve shows nothing.
	 */
	private void showFailedMessage(int requestCode)
	{
		switch (requestCode)
		{

		case BLACK_RESULT_CODE_CALLLOG:
		case BLACK_RESULT_CODE_MANUALADD:
		case BLACK_RESULT_CODE_SMSLOG:
		case BLACK_RESULT_CODE_SAVED_AS_CONTACT:
			Toast.makeText(mContext,
					getResString(R.string.add_to_blacklist) + " "
							+ getResString(R.string.failed), Toast.LENGTH_SHORT)
					.show();
			break;
		case WHITE_RESULT_CODE_CALLLOG:
		case WHITE_RESULT_CODE_MANUALADD:
		case WHITE_RESULT_CODE_SMSLOG:
		case WHITE_RESULT_CODE_SAVED_AS_CONTACT:
			Toast.makeText(mContext,
					getResString(R.string.add_to_whitelist) + " "
							+ getResString(R.string.failed), Toast.LENGTH_SHORT)
					.show();
			break;
		case PRIVATE_RESULT_CODE_CALLLOG:
		case PRIVATE_RESULT_CODE_MANUALADD:
		case PRIVATE_RESULT_CODE_SMSLOG:
		case PRIVATE_RESULT_CODE_SAVED_AS_CONTACT:
			Toast.makeText(mContext,
					getResString(R.string.add_to_privatelist) + " "
							+ getResString(R.string.failed), Toast.LENGTH_SHORT)
					.show();
			break;

		}

	}

	/**
	 * Same mapping as showFailedMessage, but with the success string.
	 */
	private void showSuccessMessage(int requestCode)
	{
		switch (requestCode)
		{

		case BLACK_RESULT_CODE_CALLLOG:
		case BLACK_RESULT_CODE_MANUALADD:
		case BLACK_RESULT_CODE_SMSLOG:
		case BLACK_RESULT_CODE_SAVED_AS_CONTACT:
			Toast.makeText(mContext,
					getResString(R.string.add_to_blacklist) + " "
							+ getResString(R.string.success), Toast.LENGTH_SHORT)
					.show();
			break;
		case WHITE_RESULT_CODE_CALLLOG:
		case WHITE_RESULT_CODE_MANUALADD:
		case WHITE_RESULT_CODE_SMSLOG:
		case WHITE_RESULT_CODE_SAVED_AS_CONTACT:
			Toast.makeText(mContext,
					getResString(R.string.add_to_whitelist) + " "
							+ getResString(R.string.success), Toast.LENGTH_SHORT)
					.show();
			break;
		case PRIVATE_RESULT_CODE_CALLLOG:
		case PRIVATE_RESULT_CODE_MANUALADD:
		case PRIVATE_RESULT_CODE_SMSLOG:
		case PRIVATE_RESULT_CODE_SAVED_AS_CONTACT:
			Toast.makeText(mContext,
					getResString(R.string.add_to_privatelist) + " "
							+ getResString(R.string.success), Toast.LENGTH_SHORT)
					.show();
			break;

		}

	}

	/**
	 * Runs after onCreateView, so the views and mContext are already set when setupViewPager uses
	 * them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setupViewPager();
	}

	/**
	 * Opens the cursor for the current mode into mListCursor. An unknown mode leaves it null;
	 * initByFragmentMode returns before it reads the count in that case.
	 */
	private void getCursorByMode()
	{
		switch (mFragmentMode)
		{
		/**
		 * The list data is read through a cursor instead of being loaded
		 * into memory.
		 */
		case BLACK_LIST_MODE:
			mListCursor = DatabaseManager.getBlackListCursor(mContext);
			break;

		case WHITE_LIST_MODE:
			mListCursor = DatabaseManager.getWhiteListCursor(mContext);
			break;

		case PRIVATE_LIST_MODE:
			mListCursor = DatabaseManager.getPrivateListCursor(mContext);
			break;

		default:
			mListCursor = null;
			break;

		}

	}

	/**
	 * Order matters here: the cursor is fetched before the adapter is built, and
	 * initByFragmentMode runs last because it reads the cursor count to choose between the list
	 * and the empty view.
	 */
	private void setupViewPager()
	{
		// The list itself takes no focus while its rows' children may, so the call and SMS icons
		// inside a row can receive clicks.
		mListView.setFocusable(false);
		mListView.setFocusableInTouchMode(false);
		mListView.setItemsCanFocus(true);

		// SETSELECTOR Transparent means everything under the rows will show through
		mListView.setSelector(R.drawable.transparent);

		// use only the cursor to get our data
		getCursorByMode();

		mAdapter = new ListAdapter(mContext, mListCursor);
		mListView.setAdapter(mAdapter);
		// With saving disabled, the list does not store or restore its own state when the fragment
		// is recreated.
		mListView.setSaveEnabled(false);

		// A tap wraps the cursor row at the tapped position in the item type for the mode and
		// opens the matching contact.
		mListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3)
			{
				LogPrint.LogOut(TAG, "onItemClick get called ");
				BlackWhitePrivateListItem item = null;
				switch (mFragmentMode)
				{

				case BLACK_LIST_MODE:
					// getItemAtPosition returns the adapter's cursor moved to that position, and
					// the item constructor reads the current row from it.
					item = new BlackListItem((Cursor) mListView.getItemAtPosition(pos));
					break;
				case WHITE_LIST_MODE:
					item = new WhiteListItem((Cursor) mListView.getItemAtPosition(pos));
					break;
				case PRIVATE_LIST_MODE:
					item = new PrivateListItem((Cursor) mListView.getItemAtPosition(pos));
					break;
				}
				viewBlackWhiteListItem(item);
			}
		}
				);

		mListView.setLongClickable(true);
		mListView.setFastScrollEnabled(true);

		// A long press opens the action menu for the mode; returning true consumes the event, so
		// no tap follows it.
		mListView.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3)
			{
				switch (mFragmentMode)
				{

				case BLACK_LIST_MODE:
					BlackWhitePrivateListItem itemblacklist = new BlackListItem((Cursor) mListView.getItemAtPosition(pos));
					doLongClickForBlackListMode(itemblacklist);
					break;
				case WHITE_LIST_MODE:
					BlackWhitePrivateListItem itemblacklist2 = new WhiteListItem((Cursor) mListView.getItemAtPosition(pos));
					doLongClickForWhiteListMode(itemblacklist2);
					break;
				case PRIVATE_LIST_MODE:
					BlackWhitePrivateListItem itemblacklist3 = new WhiteListItem((Cursor) mListView.getItemAtPosition(pos));
					doLongClickForPrivateListMode(itemblacklist3);
					break;
				}
				return true;
			}
		});

		initByFragmentMode();
	}
	
	/**
	 * Offers delete, call, text and view for one entry. The menu does no refresh of its own; the
	 * adapter was built with auto-requery, so the rows update when the cursor reports a change.
	 */
	protected void doLongClickForPrivateListMode(BlackWhitePrivateListItem itemblacklist){
		final BlackWhitePrivateListItem item = itemblacklist;
		try
		{
			final String[] items_known = new String[]
					{
							getResString(R.string.delete),
							getResString(R.string.call),
							getResString(R.string.sendtextmessage),
							getResString(R.string.view)
					};
			MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
			MyMessageDialog dialog = calllogaction
					.setTitle(getResString(R.string.select_actions))
					.setItems(items_known,
							new DialogInterface.OnClickListener()
							{
								public void onClick(final DialogInterface dialog, int which)
								{
									// which follows the order of items_known: 0 delete, 1 call, 2
									// text, 3 view.
									switch (which)
									{
									case 0:
										DatabaseManager.deletePrivateList(mContext,item.id);
										break;
									case 1: 
										Common.OP_dialnumberdirectly(mContext,item.number);
										break;
									case 2:
										// The last argument is 1 here, 0 in the white menu and 2
										// in the black menu; QuickSMSDialog interprets it.
										mquickSMSDialog = new QuickSMSDialog(mContext, item.number, item.name,
												1);
										mquickSMSDialog.setCanceledOnTouchOutside(true);
										mquickSMSDialog.show();
										break;
									case 3: 
										// View
										viewBlackWhiteListItem(item);
										break;
									}
								}
							}).create();
			// Of the three menus, only this one closes on a touch outside it.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} catch (Exception e)
		{
			// Any exception while building or showing the menu is logged and swallowed, so the
			// long press then does nothing visible.
			LogPrint.LogException(TAG,e);
		}

	}

	
	/**
	 * Same four actions as the private menu, deleting from the white list and passing 0 to the
	 * quick-SMS dialog.
	 */
	protected void doLongClickForWhiteListMode(BlackWhitePrivateListItem itemblacklist){
		final BlackWhitePrivateListItem item = itemblacklist;
		try
		{
			final String[] items_known = new String[]
					{
							getResString(R.string.delete),
							getResString(R.string.call),
							getResString(R.string.sendtextmessage),
							getResString(R.string.view)
					};

			MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
			MyMessageDialog dialog = calllogaction
					.setTitle(getResString(R.string.select_actions))

					.setItems(items_known,
							new DialogInterface.OnClickListener()
							{
								public void onClick(final DialogInterface dialog, int which)
								{
									switch (which)
									{
									case 0: 
										DatabaseManager.deleteWhiteList(mContext,item.id);
										break;
									case 1: 
										Common.OP_dialnumberdirectly(mContext,item.number);
										break;
									case 2: 
										mquickSMSDialog = new QuickSMSDialog(mContext, item.number, item.name,
												0);
										mquickSMSDialog.setCanceledOnTouchOutside(true);
										mquickSMSDialog.show();

										break;
									case 3: 
										// View
										viewBlackWhiteListItem(item);
										break;

									}
								}
							}).create();
			dialog.show();
		} catch (Exception e)
		{
			LogPrint.LogException(TAG,e);
		}

	}
	
	
	/**
	 * Same four actions, deleting from the black list and passing 2 to the quick-SMS dialog.
	 */
	protected void doLongClickForBlackListMode(BlackWhitePrivateListItem itemblacklist){
		final BlackWhitePrivateListItem item = itemblacklist;
		try
		{
			final String[] items_known = new String[]
					{
							getResString(R.string.delete),
							getResString(R.string.call),
							getResString(R.string.sendtextmessage),
							getResString(R.string.view)
					};
			MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
			MyMessageDialog dialog = calllogaction
					.setTitle(getResString(R.string.select_actions))
					.setItems(items_known,
							new DialogInterface.OnClickListener()
							{
								public void onClick(final DialogInterface dialog, int which)
								{
									switch (which)
									{
									case 0: 
										DatabaseManager.deleteBlackList(mContext, item.id);
										break;
									case 1: 
										Common.OP_dialnumberdirectly(mContext,item.number);
										break;
									case 2:
										mquickSMSDialog = new QuickSMSDialog(mContext, item.number, item.name,
												2);
										mquickSMSDialog.setCanceledOnTouchOutside(true);
										mquickSMSDialog.show();
										break;
									case 3: 
										// View
										viewBlackWhiteListItem(item);
										break;
									}
								}
							}).create();
			dialog.show();
		} catch (Exception e)
		{
			LogPrint.LogException(TAG,e);
		}

	}
	
	/**
	 * Looks up a contact by the entry's number and, if one exists, opens it through the shared
	 * contact action with code 9; a number with no saved contact does nothing.
	 */
	private void viewBlackWhiteListItem(BlackWhitePrivateListItem item)
	{
		ContactField contactinfo = ContactData.DB_getContactIDBasedOnPhoneNumber(mContext,item.number);
		if(contactinfo != null){
			// Only contactid is filled in on this Contact before it is handed on.
			Contact dummy = new Contact();
			dummy.contactid = contactinfo.contactid;
			belvenex.rocketdial.pro.utils.Common.action_onContact(mContext, dummy, 9,
					"");
		}

	}
	
	/**
	 * Inflates the layout and binds the list, the add button and the empty-state views; it also
	 * captures the host activity as mContext, which every later step depends on.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedState)
	{
		super.onCreateView(inflater, container, savedState);
		View rootView = inflater.inflate(R.layout.fragment_list,
				container,
				false);
		mContext = getActivity();
		mListView = (ListView) rootView.findViewById(R.id.fragment_list_list);

		mButtonAdd = (Button) rootView.findViewById(R.id.add_item);
		mButtonAdd.setOnClickListener(this);
		mEmptyText = (TextView) rootView.findViewById(R.id.empty_text);
		mEmptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
		mEmptyScrollView = (ScrollView) rootView.findViewById(R.id.fragment_list_empty);
		return rootView;
	}

	/**
	 * Closes the cursor this fragment opened; after this the adapter must not touch it.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(mListCursor != null){
			mListCursor.close();
		}
	}
	
	/**
	 * Any click on the button opens the add-source chooser, with the button's current label passed
	 * in.
	 */
	@Override
	public void onClick(View v)
	{
		addlistDialog(mButtonAdd.getText());
	}

	/**
	 * Has to be called before onActivityCreated. If it is never called, the field keeps its
	 * default 0, which is BLACK_LIST_MODE.
	 */
	public void setFragmentMode(int mode)
	{
		mFragmentMode = mode;
	}

	/**
	 * Sets the empty-state text, the add button label and the image for the mode, then shows
	 * either the list or the empty view from the cursor count. An unknown mode returns before
	 * changing any view.
	 */
	public void initByFragmentMode()
	{
		boolean isVisibility = true;
		int textId = 0;
		int buttonId = 0;
		int imageId = 0;
		switch (mFragmentMode)
		{
		case BLACK_LIST_MODE:
			textId = R.string.block_blacklist_empty;
			buttonId = R.string.block_add_black;
			imageId = R.drawable.content_empty;
			break;
		case WHITE_LIST_MODE:
			textId = R.string.block_whitelist_empty;
			buttonId = R.string.block_add_white;
			imageId = R.drawable.content_empty;
			break;

		case PRIVATE_LIST_MODE:
			textId = R.string.block_privatelist_empty;
			buttonId = R.string.block_add_private;
			imageId = R.drawable.content_empty;

			break;
		default:
			return;
		}

		if (isVisibility)
		{
			mButtonAdd.setText(buttonId);
		} else
		{
			mButtonAdd.setVisibility(View.GONE);
		}
		mEmptyText.setText(getResString(textId));
		mEmptyImage.setImageResource(imageId);

		// With no rows the empty scroll view replaces the list; otherwise the list shows and the
		// empty text and image are hidden as well.
		if (mListCursor.getCount() == 0)
		{
			mEmptyScrollView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else
		{
			mEmptyScrollView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mEmptyText.setVisibility(View.GONE);
			mEmptyImage.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows four add sources. The resrouceid array runs parallel to items, so the tapped position
	 * maps to a string id and the switch does not depend on the menu order.
	 */
	private void addlistDialog(final CharSequence titlename)
	{
		final String[] items = new String[]
				{
						getResString(R.string.add_from_contacts),
						getResString(R.string.add_from_calllist),
						getResString(R.string.add_from_sms),
						getResString(R.string.add_from_input)
				};

		final int[] resrouceid = new int[]
		{
				R.string.add_from_contacts,
				R.string.add_from_calllist,
				R.string.add_from_sms,
				R.string.add_from_input
		};

		MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
		MyMessageDialog dialog = calllogaction
				.setTitle(getResString(R.string.select_actions)).setItems(items,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The chooser is dismissed before the picker starts.
								dialog.dismiss();
								int resId = resrouceid[which];
								switch (resId)
								{

								case R.string.add_from_contacts:
									try
									{
										Intent i = new Intent(mContext,
												ContactsSelector.class);
										i.setAction("com.inteligeen.action.pickcontacts");
										// The request code is chosen by mode; in an unknown mode
										// no picker starts.
										switch (mFragmentMode)
										{
										case BLACK_LIST_MODE:
											// Started from the activity, so the result arrives at
											// the activity's onActivityResult and reaches
											// doActivityResult only if the activity forwards it.
											getActivity().startActivityForResult(i,
													BLACK_RESULT_CODE_SAVED_AS_CONTACT);
											break;
										case WHITE_LIST_MODE:
											getActivity().startActivityForResult(i,
													WHITE_RESULT_CODE_SAVED_AS_CONTACT);
											break;
										case PRIVATE_LIST_MODE:
											getActivity().startActivityForResult(i,
													PRIVATE_RESULT_CODE_SAVED_AS_CONTACT);

											break;
										}
									} catch (Exception e)
									{
										LogPrint.LogException(TAG,e);
									}
									break;
								case R.string.add_from_calllist:
									LogPrint.LogOut(TAG, "add_from_calllist");
									try
									{
										Intent i = new Intent(mContext,
												CallLogSelector.class);
										i.setAction("com.inteligeen.pick_call_history");
										switch (mFragmentMode)
										{
										case BLACK_LIST_MODE:
											getActivity().startActivityForResult(i,
													BLACK_RESULT_CODE_CALLLOG);
											break;
										case WHITE_LIST_MODE:
											getActivity().startActivityForResult(i,
													WHITE_RESULT_CODE_CALLLOG);
											break;
										case PRIVATE_LIST_MODE:
											getActivity().startActivityForResult(i,
													PRIVATE_RESULT_CODE_CALLLOG);
											break;
										}
									} catch (Exception e)
									{
										LogPrint.LogException(TAG,e);
									}
									break;
								case R.string.add_from_sms:
									LogPrint.LogOut(TAG, "add_from_calllist");
									try
									{
										Intent i = new Intent(mContext,
												SmsLogSelector.class);
										i.setAction("com.inteligeen.pick_sms_history");
										switch (mFragmentMode)
										{
										case BLACK_LIST_MODE:
											getActivity().startActivityForResult(i,
													BLACK_RESULT_CODE_SMSLOG);
											break;
										case WHITE_LIST_MODE:
											getActivity().startActivityForResult(i,
													WHITE_RESULT_CODE_SMSLOG);
											break;
										case PRIVATE_LIST_MODE:
											getActivity().startActivityForResult(i,
													PRIVATE_RESULT_CODE_SMSLOG);
											break;
										}
									} catch (Exception e)
									{
										LogPrint.LogException(TAG,e);
									}

									break;
								case R.string.add_from_input:
									LogPrint.LogOut(TAG, "add_from_calllist");
									try
									{
										// The manual-entry screen is started by explicit class
										// with no action set.
										Intent i = new Intent(mContext,
												AddNamePhoneActivity.class);
										switch (mFragmentMode)
										{
										case BLACK_LIST_MODE:
											getActivity().startActivityForResult(i,
													BLACK_RESULT_CODE_MANUALADD);
											break;
										case WHITE_LIST_MODE:
											getActivity().startActivityForResult(i,
													WHITE_RESULT_CODE_MANUALADD);
											break;
										case PRIVATE_LIST_MODE:
											getActivity().startActivityForResult(i,
													PRIVATE_RESULT_CODE_MANUALADD);
											break;
										}
									} catch (Exception e)
									{
										LogPrint.LogException(TAG,e);
									}

									break;
								}
							}
						}).create();
		dialog.show();

	}

	/**
	 * Reads from mListCursor instead of a passed cursor; this shows the right row because
	 * CursorAdapter moves its cursor to the row's position before bindView, as long as the adapter
	 * still holds mListCursor.
	 */
	public void setBlackListView(ListAdapter.ViewHolder viewholder)
	{
		BlackListItem call = new BlackListItem(mListCursor);

		String strNumber = call.number;
		String strName = call.name;
		LogPrint.LogOut(TAG, "Get Name = " + strName);
		// Bit 1 of mode drives the call icon and bit 2 drives the SMS icon; for example mode 3
		// shows both as enabled, and mode 1 shows only the call one.
		if ((call.mode & (1)) != 0)
		{
			viewholder.blackwhite_child_action_phone
					.setImageResource(R.drawable.phonecall_block);
		} else
		{
			viewholder.blackwhite_child_action_phone
					.setImageResource(R.drawable.phonecall_block_disabled);
		}

		if ((call.mode & (2)) != 0)
		{
			viewholder.blackwhite_child_action_sms
					.setImageResource(R.drawable.sms_block);
		} else
		{
			viewholder.blackwhite_child_action_sms
					.setImageResource(R.drawable.sms_block_disabled);
		}

		// A null name or the literal "unknown" makes the number the title; the number is also
		// shown on the second line either way.
		if (strName != null && !strName.equals("unknown"))
		{
			viewholder.blackwhite_contactname.setText(strName);
		} else
		{
			viewholder.blackwhite_contactname.setText(strNumber);
		}
		viewholder.blackwhite_secondlineinfo.setText(strNumber);
	}

	/**
	 * Private rows show only a title and a number; setChildView hides their mode icons.
	 */
	public void setPrivateListView(ListAdapter.ViewHolder viewholder)
	{
		PrivateListItem call = new PrivateListItem(mListCursor);
		String strNumber = call.number;
		String strName = call.name;
		if (strName != null && !strName.equals("unknown"))
		{
			viewholder.blackwhite_contactname.setText(strName);
		} else
		{
			viewholder.blackwhite_contactname.setText(strNumber);
		}
		viewholder.blackwhite_secondlineinfo.setText(strNumber);
	}

	/**
	 * Same bit layout as the black rows, drawn with the allow icons.
	 */
	public void setWhiteListView(ListAdapter.ViewHolder viewholder)
	{
		WhiteListItem call = new WhiteListItem(mListCursor);
		String strNumber = call.number;
		String strName = call.name;

		if ((call.mode & (1)) != 0)
		{
			viewholder.blackwhite_child_action_phone
					.setImageResource(R.drawable.phonecall_allow);
		} else
		{
			viewholder.blackwhite_child_action_phone
					.setImageResource(R.drawable.phonecall_allow_disabled);
		}

		if ((call.mode & (2)) != 0)
		{
			viewholder.blackwhite_child_action_sms
					.setImageResource(R.drawable.sms_allow);
		} else
		{
			viewholder.blackwhite_child_action_sms
					.setImageResource(R.drawable.sms_allow_disabled);
		}

		if (strName != null && !strName.equals("unknown"))
		{
			viewholder.blackwhite_contactname.setText(strName);
		} else
		{
			viewholder.blackwhite_contactname.setText(strNumber);
		}
		viewholder.blackwhite_secondlineinfo.setText(strNumber);
	}

	/**
	 * The table to delete from and the cast are both chosen by mFragmentMode, not by mtype, so
	 * mItem must match the current list type. The success toast is shown in every mode.
	 */
	public void DeleteSelectItem(Object mItem, int mtype)
	{
		if (mFragmentMode == BLACK_LIST_MODE)
		{
			BlackListItem sms = (BlackListItem) mItem;
			DatabaseManager.deleteBlackList(mContext, sms.id);
		} else if (mFragmentMode == WHITE_LIST_MODE)
		{
			WhiteListItem sms = (WhiteListItem) mItem;
			DatabaseManager.deleteWhiteList(mContext, sms.id);
		} else if (mFragmentMode == PRIVATE_LIST_MODE)
		{
			PrivateListItem sms = (PrivateListItem) mItem;
			DatabaseManager.deletePrivateList(mContext, sms.id);
		}
		Toast.makeText(mContext,
				R.string.operate_succeeded,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Forces the list visible and hides the empty view, the empty text and the add button.
	 */
	protected void hideButtons()
	{
		mListView.setVisibility(View.VISIBLE);
		mEmptyScrollView.setVisibility(View.GONE);
		mEmptyText.setVisibility(View.GONE);
		mButtonAdd.setVisibility(View.GONE);
	}

	/**
	 * Asks for confirmation first; only the positive button deletes, and it dismisses the dialog
	 * before calling DeleteSelectItem.
	 */
	public class DeleteImageListener implements OnClickListener
	{
		public Object mItem;
		public int mtype;

		public DeleteImageListener(Object item, int type)
		{
			mItem = item;
			mtype = type;
		}

		public void onClick(View view)
		{

			final DialogInterface.OnClickListener clickYes = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					DeleteSelectItem(mItem,mtype);
				}
			};

			AlertDialog.Builder alertMenu = new AlertDialog.Builder(mContext).setTitle(R.string.delete_title).setMessage(R.string.delete_msg)
					.setPositiveButton(R.string.okbutton, clickYes).setNegativeButton(R.string.cancel_action, null);
			alertMenu.show();
		}

	}

	/**
	 * Flips bit 1 (calls) of the item's mode and writes the whole item back; a private mtype
	 * matches no case and does nothing.
	 */
	public class PhoneModeChangeImageListener implements OnClickListener
	{
		public Object mItem;
		public int mtype;

		public PhoneModeChangeImageListener(Object item, int type)
		{
			mItem = item;
			mtype = type;
		}

		public void onClick(View view)
		{
			switch (mtype)
			{
			case BLACK_LIST_MODE:
				BlackListItem item = (BlackListItem) mItem;
				// A clear bit is set with OR and a set bit is cleared with XOR, for example mode 2
				// becomes 3 and mode 3 becomes 2.
				if ((item.mode & (1)) == 0)
				{
					item.mode |= (1);
				} else
				{
					item.mode ^= (1);
				}
				DatabaseManager.updateBlackList(mContext, item);
				break;
			case WHITE_LIST_MODE:
				WhiteListItem item2 = (WhiteListItem) mItem;
				if ((item2.mode & (1)) == 0)
				{
					item2.mode |= (1);
				} else
				{
					item2.mode ^= (1);
				}
				DatabaseManager.updateWhiteList(mContext, item2);
				break;
			}
		}

	}

	/**
	 * Flips bit 2 (SMS) the same way, for example mode 1 becomes 3 and mode 3 becomes 1, then
	 * writes the item back.
	 */
	public class SMSModeChangeImageListener implements OnClickListener
	{
		public Object mItem;
		public int mtype;

		public SMSModeChangeImageListener(Object item, int type)
		{
			mItem = item;
			mtype = type;
		}

		public void onClick(View view)
		{
			switch (mtype)
			{
			case BLACK_LIST_MODE:
				BlackListItem item = (BlackListItem) mItem;
				if ((item.mode & (2)) == 0)
				{
					item.mode |= (2);
				} else
				{
					item.mode ^= (2);
				}
				DatabaseManager.updateBlackList(mContext, item);
				break;
			case WHITE_LIST_MODE:
				WhiteListItem item2 = (WhiteListItem) mItem;
				if ((item2.mode & (2)) == 0)
				{
					item2.mode |= (2);
				} else
				{
					item2.mode ^= (2);
				}
				DatabaseManager.updateWhiteList(mContext, item2);
				break;
			}
		}

	}

	/**
	 * Binds each row through setChildView; newView only inflates the layout, and all content is
	 * filled in on bind, so recycled views get rebound.
	 */
	private final class ListAdapter extends CursorAdapter
	{

		private LayoutInflater mInflater;

		public ListAdapter(Context context, Cursor cursor)
		{
			// The third argument true asks CursorAdapter to requery the cursor when its content
			// changes, which is how the rows refresh after adds, deletes and mode toggles.
			super(context, cursor, true);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence arg0)
		{

			return null;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			setChildView(view, cursor);

		}

		/**
		 * After the requery in super, this swaps between the empty view and the list by the new
		 * count, then reads the entire current list from the database on the main thread only to
		 * log each entry.
		 */
		@Override
		protected void onContentChanged()
		{

			super.onContentChanged();
			if (mListCursor.getCount() == 0)
			{
				mEmptyScrollView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mEmptyText.setVisibility(View.VISIBLE);
				mEmptyImage.setVisibility(View.VISIBLE);
			} else
			{
				mEmptyScrollView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mEmptyText.setVisibility(View.GONE);
				mEmptyImage.setVisibility(View.GONE);

			}
			
			switch(mFragmentMode)
			{
			case PRIVATE_LIST_MODE:
			{
				ArrayList<PrivateListItem> itemlist = new ArrayList<PrivateListItem>();
				itemlist = DatabaseManager.getAllPrivateListlist(mContext);
				if (itemlist.size() == 0)
				{
					LogPrint.LogOut(TAG, "Private is empty .......");
				}
				for (int i = 0; i < itemlist.size(); i++)
				{
					LogPrint.LogOut(TAG, "WhiteList item , name="
							+ itemlist.get(i).name + " number = "
							+
							itemlist.get(i).number + " mode = " + itemlist.get(i).mode);
				}
			}
			break;
			case BLACK_LIST_MODE:
			{
				ArrayList<BlackListItem> itemlist = new ArrayList<BlackListItem>();
				itemlist = DatabaseManager.getAllBlackListlist(mContext);
				if (itemlist.size() == 0)
				{
					LogPrint.LogOut(TAG, "BlackList is empty .......");
				}
				for (int i = 0; i < itemlist.size(); i++)
				{
					LogPrint.LogOut(TAG, "Blacklist item , name="
							+ itemlist.get(i).name + " number = "
							+
							itemlist.get(i).number + " mode = " + itemlist.get(i).mode);
				}
			}
			break;
			case WHITE_LIST_MODE:
			{
				ArrayList<WhiteListItem> itemlist = new ArrayList<WhiteListItem>();
				itemlist = DatabaseManager.getAllWhiteListlist(mContext);
				if (itemlist.size() == 0)
				{
					LogPrint.LogOut(TAG, "WhiteList is empty .......");
				}
				for (int i = 0; i < itemlist.size(); i++)
				{
					LogPrint.LogOut(TAG, "WhiteList item , name="
							+ itemlist.get(i).name + " number = "
							+
							itemlist.get(i).number + " mode = " + itemlist.get(i).mode);
				}
			}
			break;
			}

		}

		public void setBatchMode(boolean mCurrentBatchMode)
		{

		}

		@Override
		public int getCount()
		{

			return super.getCount();
		}

		@Override
		public Object getItem(int pos)
		{

			return super.getItem(pos);
		}

		@Override
		public long getItemId(int pos)
		{

			return super.getItemId(pos);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			View view = super.getView(position, convertView, parent);
			return view;
		}

		/**
		 * Inflated with a null parent; bindView fills in every field afterwards.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			final View view = mInflater.inflate(R.layout.checkbox_itemblackwhitelist, null);
			return view;
		}

		/**
		 * Builds a new ViewHolder on every bind and stores it as the view's tag, which is where
		 * setBitmap later finds it; the mode helpers set the texts and icons, and the typed item
		 * feeds the listeners and the photo load.
		 */
		@SuppressLint("NewApi")
		public void setChildView(View view, Cursor cursor)
		{
			ViewHolder viewholder = new ViewHolder();
			viewholder.blackwhite_checkbox = (CheckBox) view.findViewById(R.id.blackwhite_checkbox);
			viewholder.blackwhite_badge = (ImageView) view.findViewById(R.id.blackwhite_badge);
			viewholder.blackwhite_child_action_sms = (ImageView) view.findViewById(R.id.blackwhite_child_action_sms);
			viewholder.blackwhite_child_action_phone = (ImageView) view.findViewById(R.id.blackwhite_child_action_phone);
			viewholder.blackwhite_contactname = (TextView) view.findViewById(R.id.blackwhite_contactname);
			viewholder.blackwhite_secondlineinfo = (TextView) view.findViewById(R.id.blackwhite_secondlineinfo);

			view.setTag(viewholder);
			BlackWhitePrivateListItem item = null;

			switch (mFragmentMode)
			{
			case BLACK_LIST_MODE:
				setBlackListView(viewholder);
				// The item is built from the same cursor position, so the mode listeners hold a
				// snapshot of this row and write the whole snapshot back when toggled.
				item = new BlackListItem(cursor);
				viewholder.blackwhite_child_action_phone.setVisibility(View.VISIBLE);
				viewholder.blackwhite_child_action_sms.setVisibility(View.VISIBLE);
				viewholder.blackwhite_child_action_phone.setOnClickListener(new PhoneModeChangeImageListener(item, mFragmentMode));
				viewholder.blackwhite_child_action_sms.setOnClickListener(new SMSModeChangeImageListener(item, mFragmentMode));
				break;
			case WHITE_LIST_MODE:
				setWhiteListView(viewholder);
				item = new WhiteListItem(cursor);
				viewholder.blackwhite_child_action_phone.setVisibility(View.VISIBLE);
				viewholder.blackwhite_child_action_sms.setVisibility(View.VISIBLE);
				viewholder.blackwhite_child_action_phone.setOnClickListener(new PhoneModeChangeImageListener(item, mFragmentMode));
				viewholder.blackwhite_child_action_sms.setOnClickListener(new SMSModeChangeImageListener(item, mFragmentMode));
				break;
			case PRIVATE_LIST_MODE:
				item = new PrivateListItem(cursor);
				setPrivateListView(viewholder);
				// Private rows have no call or SMS mode, so both icons are removed from the
				// layout.
				viewholder.blackwhite_child_action_phone.setVisibility(View.GONE);
				viewholder.blackwhite_child_action_sms.setVisibility(View.GONE);
				break;

			}

			if (viewholder.mbitmapdownloadtask != null)
			{
				DownloadImageTask imagetask = viewholder.mbitmapdownloadtask.get();
				if (imagetask != null)
				{
					imagetask.cancel(true);
				}
			}

			// Stamped on the holder so a photo task that finishes later can tell whether the row
			// still shows the same entry.
			viewholder.callid = item.id;

			// Resets to the default picture first, so a recycled row does not keep the previous
			// entry's photo while loading.
			viewholder.blackwhite_badge.setImageResource(R.drawable.ic_contact_picture);
			// A photo is loaded unless the name is set and the number contains '#'; for example
			// name "X" with "*21#" is skipped, "5551234" is loaded, and a null name is loaded
			// whatever the number.
			if (item.name == null || !item.number.contains("#"))
			{

				// Before Honeycomb, execute already runs tasks in parallel; from Honeycomb on,
				// execute is serial, so the thread-pool executor is given explicitly to let rows
				// load side by side.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					DownloadImageTask newtast = new DownloadImageTask();

					viewholder.mbitmapdownloadtask = new WeakReference<Fragment_BlackWhitePrivateCursorList.ListAdapter.DownloadImageTask>(newtast);
					try
					{
						// A task that fails to start is ignored, and the row keeps the default
						// picture.
						newtast.execute(item, view);
					} catch (Exception e)
					{

					}
				} else
				{
					DownloadImageTask newtast = new DownloadImageTask();

					viewholder.mbitmapdownloadtask = new WeakReference<Fragment_BlackWhitePrivateCursorList.ListAdapter.DownloadImageTask>(newtast);
					viewholder.callid = item.id;

					try
					{
						newtast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								item,
								view);
					} catch (Exception e)
					{

					}
				}
			}

		}

		class ViewHolder
		{
			public CheckBox blackwhite_checkbox;
			public ImageView blackwhite_badge;
			public ImageView blackwhite_child_action_sms;
			public ImageView blackwhite_child_action_phone;
			public TextView blackwhite_contactname;
			public TextView blackwhite_secondlineinfo;
			/**
			 * Id of the entry bound to the row; setBitmap compares it with the task's own id.
			 */
			public int callid;

			// This will store the imagetask that associated with this viewholder
			// object
			WeakReference<DownloadImageTask> mbitmapdownloadtask;
		}

		/**
		 * Takes the item and the row view as its two parameters, finds a contact by number, and
		 * loads that contact's photo by photo id off the main thread.
		 */
		private class DownloadImageTask extends AsyncTask<Object, Integer, Bitmap>
		{

			/**
			 * Stays -1 until doInBackground reads the item's id.
			 */
			long callid = -1;
			BlackWhitePrivateListItem item = null;
			View storedview;

			@Override
			protected Bitmap doInBackground(Object... params)
			{
				Bitmap ret = null;
				try
				{

					item = (BlackWhitePrivateListItem) params[0];
					storedview = (View) params[1];
					// A null item or view gives a null bitmap, which setBitmap ignores.
					if (item != null && storedview != null)
					{

						callid = item.id;
						ContactField contactinfo = ContactData.DB_getContactIDBasedOnPhoneNumber(mContext,item.number);
						if(contactinfo != null){
							ret = ContactPhotoLoader
									.DB_loadPhotosFromDatabaseOnPhotoId(mContext,contactinfo.photo_id);
						}
					} else
					{
						ret = null;
					}

				} catch (Exception e)
				{
					// Any exception during lookup gives no photo rather than failing the task.
					ret = null;
				}

				return ret;
			}

			@Override
			protected void onPostExecute(Bitmap result)
			{
				super.onPostExecute(result);
				setBitmap(result, storedview);
			}

			/**
			 * Draws the photo only if the row's holder still carries this task's id; for example a
			 * task started for id 7 whose row has been rebound to id 9 drops its bitmap.
			 */
			private void setBitmap(Bitmap bitmap, View view)
			{
				if (bitmap != null && view != null)
				{
					try
					{
						ViewHolder holder = (ViewHolder) view.getTag();
						if (holder.callid != -1)
						{
							if (holder.callid == callid)
							{
								holder.blackwhite_badge.setImageBitmap(bitmap);
							}
						}
					} catch (Exception e)
					{
						LogPrint.LogException(TAG,e);
						LogPrint.LogOut(TAG, e.getMessage());
					}
				}

			}

		}
	}

	/**
	 * Prefers the app-wide RocketDial.mResource when it is set, and otherwise falls back to the
	 * fragment's getString, which needs the fragment to be attached to an activity.
	 */
	private String getResString(int resId)
	{

		String mResiStr = null;
		if (RocketDial.mResource != null)
		{
			mResiStr = RocketDial.mResource.getString(resId);
		} else
		{
			mResiStr = getString(resId);
		}

		return mResiStr;
	}
	
	/**
	 * Flips mCurrentBatchMode between true and false on each call.
	 */
	public void switchBatchMode(){
		mCurrentBatchMode = !mCurrentBatchMode;
	}
}

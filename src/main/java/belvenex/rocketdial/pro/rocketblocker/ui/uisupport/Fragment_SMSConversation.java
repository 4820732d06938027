/*
 * Shows entries from the blocker's own SMS log database as a chat-style conversation, with a box
 * for sending a reply to the conversation's address. The host activity's intent supplies a list of
 * log ids and a mode: each load first keeps items whose logtype matches the mode (1 for
 * FILTER_SMS_PRI_MODE, 0 otherwise), then keeps those matching either the id list or a phone
 * number. onCreateView finds the views and shows an "updating" placeholder. onActivityCreated
 * binds the adapter, registers a content observer, reads the intent extras, starts the id-based
 * load and registers the send and delivery receivers. Each load builds its list in a background
 * AsyncTask, then replaces mSmsLogList on the UI thread and pushes a copy to the adapter. The
 * id-based load records mphonenumber, mdisplayname and mAddr, so later database changes reload by
 * number and the send button knows where to send.
 */
package belvenex.rocketdial.pro.rocketblocker.ui.uisupport;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.rocketblocker.database.ContactData;
import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.rocketblocker.database.SmsLogItem;
import belvenex.rocketdial.pro.rocketblocker.util.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class Fragment_SMSConversation extends Fragment {

	private static final String TAG = "Fragment_CallLogList"; 

	private ListView mListView;

	private Context mContext;

	/**
	 * The current conversation. Each load replaces this with a new list. The adapter keeps its own
	 * copy, so any change here must be followed by mAdapter.setList before it shows on screen.
	 */
	protected ArrayList<SmsLogItem> mSmsLogList = new ArrayList<SmsLogItem>();

	private TextView mHeaderViewTxt;

	private SMSConversationModeAdapter mAdapter;

	/**
	 * Chooses which logtype the loaders keep: FILTER_SMS_PRI_MODE keeps logtype 1 and any other
	 * value keeps logtype 0. onActivityCreated overwrites it from the intent extra "SMS_LOG_MODE"
	 * when the activity has an intent.
	 */
	private int mFragmentMode = FILTER_SMS_REC_MODE;

	public static final int FILTER_SMS_REC_MODE = 0;
	public static final int FILTER_SMS_PRI_MODE = 1;

	/** 01 Service broadcast mServiceReceiver */
	private mServiceReceiver mReceiver01;

	/** 02 Delivery broadcast Receiver */
	private mDeliverReceiver mReceiver02;
	private Button mblock_blacklist_app_sendsms_button;
	private EditText mblock_blacklist_app_sendsms_edittext;

	/** Reports the SMS delivery status */
	public class mDeliverReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context _context, Intent _intent) {
			LogPrint.LogOut(TAG,
					"mServiceReceiver onReceive called" + ",intent = "
							+ _intent.toString() + "getResultCode() = "
							+ this.getResultCode());

			try {
				// The result code is the one attached by whoever fired the delivery broadcast, not
				// anything carried in the intent extras.
				switch (this.getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(mContext, "SMS delivered",
							Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(mContext, "SMS not delivered",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
	}

	/** Reports the SMS send result */
	public class mServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context _context, Intent _intent) {

			Uri uri = _intent.getData();

			LogPrint.LogOut(TAG,
					"~~~~~~~~~~mServiceReceiver onReceive called" + ",intent = "
							+ _intent.toString() + "uri = " + uri
							+ "getResultCode() = " + this.getResultCode());
			try {
				switch (this.getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(
							mContext,
							getResString(R.string.sendtextmessage) + "  "
									+ getResString(R.string.success),
							Toast.LENGTH_SHORT).show();
					// The text stays in the box after a failure, so the user can press send again.
					mblock_blacklist_app_sendsms_edittext.setText("");
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(
							mContext,
							getResString(R.string.sendtextmessage) + "  "
									+ getResString(R.string.failed),
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(
							mContext,
							getResString(R.string.sendtextmessage) + "  "
									+ getResString(R.string.failed),
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(
							mContext,
							getResString(R.string.sendtextmessage) + "  "
									+ getResString(R.string.failed),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}

		}
	};

	private ImageView mEmptyImage;

	private ScrollView mEmptyScrollView;

	private TextView mEmptyText;

	/**
	 * Becomes true when a load first completes. onCreateView uses it, when the view is re-created,
	 * to choose between the "updating" placeholder and the loaded state.
	 */
	protected boolean bDataLoaded;

	private Intent mIntent;

	/**
	 * Read from the intent extra "SMS_LOG_ID_LIST"; it can be null, in which case the id-based
	 * load matches nothing.
	 */
	private ArrayList<String> mIdListArray;

	/**
	 * Set by the id-based loader to the address of the last matched item. The content observer
	 * reloads with it, and the number-based loader returns early while it is still null.
	 */
	protected String mphonenumber;

	protected String mdisplayname;

	@SuppressLint({ "NewApi", "NewApi" })
	private void loadSMSLogList(String phonenumber) {
		if(phonenumber == null){
			LogPrint.LogOut(TAG, "loadSMSLogList, phonenumber = NULL");
			return;
		}

		AsyncTask<Object, Void, ArrayList<SmsLogItem>> task;
		task = new AsyncTask<Object, Void, ArrayList<SmsLogItem>>() {
			@Override
			protected ArrayList<SmsLogItem> doInBackground(Object... pram) {
				ArrayList<SmsLogItem> ret = new ArrayList<SmsLogItem>();
				// pram[0] is the single argument handed to execute or executeOnExecutor below.
				String phonenumber = (String) pram[0];
				
				ArrayList<SmsLogItem> listtemp = new ArrayList<SmsLogItem>();
				ArrayList<SmsLogItem> list = DatabaseManager
						.getAllSMSLog(mContext);
				
				LogPrint.LogOut(TAG, "All sms log list = " + list);
				if (list != null) {

					// For example, in mode 1 an item with logtype 0 is dropped here; in mode 0, or
					// any other value, only logtype 0 items pass.
					if (mFragmentMode == FILTER_SMS_PRI_MODE) {
						for (SmsLogItem item : list) {
							if (item.logtype == 1) {
								listtemp.add(item);
							}
						}
					} else {
						for (SmsLogItem item : list) {
							if (item.logtype == 0) {
								listtemp.add(item);
							}
						}
					}
					
					// second find out all item that has the same phone
					// number
					list = new ArrayList<SmsLogItem>();
					for (SmsLogItem item : listtemp) {
						boolean found = false;
						if (PhoneNumberUtils.compare(phonenumber, item.addr)) {
							found = true;
						}

						if (found) {
							// The last matching item's address wins. It becomes the destination
							// used by the send button.
							mAddr = item.addr;
							// The name comes from the contacts lookup; when no contact is found,
							// the raw address is shown instead.
							ContactField contact = ContactData
									.DB_getContactIDBasedOnPhoneNumber(
											mContext, item.addr);
							if (contact != null) {
								item.displayname = contact.displayname;
							} else {
								item.displayname = item.addr;
							}
							list.add(item);
						}
					}
				}

				// Reverses the order returned by getAllSMSLog before the list is displayed.
				Collections.reverse(list);
				ret = list;

				return ret;
			}

			@Override
			protected void onPostExecute(ArrayList<SmsLogItem> list) {
				super.onPostExecute(list);
				if (list != null) {
					// Clearing the old list does not blank the screen, because setList gave the
					// adapter its own copy; the new list reaches the screen through setList just
					// below.
					if (mSmsLogList != null) {
						mSmsLogList.clear();
					}

					mSmsLogList = (ArrayList<SmsLogItem>) list.clone();

					if (mAdapter != null) {
						mAdapter.setList(mSmsLogList);
						mAdapter.notifyDataSetChanged();
					}

					if (mHeaderViewTxt != null) {
						// In this variant mdisplayname is not reassigned, so the header keeps the
						// name set by the last id-based load.
						mHeaderViewTxt.setText(mdisplayname);
					}

					bDataLoaded = true;

					if (mSmsLogList.size() == 0) {
						mEmptyScrollView.setVisibility(View.VISIBLE);
						mEmptyText.setGravity(Gravity.CENTER);
						mEmptyText.setText(getResString(R.string.block_sms_empty));
						mListView.setVisibility(View.GONE);
					} else {
						mEmptyScrollView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						
						block_blacklist_bottombar.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		if (mphonenumber == null) {
		}

		try {
			// From API 11 a plain execute runs tasks one at a time on a serial executor. Using
			// THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks, such as the
			// photo loads.
			if (android.os.Build.VERSION.SDK_INT < 11) {
				task.execute(mphonenumber);
			} else {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						mphonenumber);
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint({ "NewApi", "NewApi" })
	private void loadSMSLogList(ArrayList<String> idlist) {
		
		if(idlist == null){
			LogPrint.LogOut(TAG, "loadSMSLogList, idlist = NULL");
		}else{
			LogPrint.LogOut(TAG, "loadSMSLogList, idlist size = " + idlist.size());
		}

		AsyncTask<Object, Void, ArrayList<SmsLogItem>> task;
		task = new AsyncTask<Object, Void, ArrayList<SmsLogItem>>() {
			@Override
			protected ArrayList<SmsLogItem> doInBackground(Object... pram) {
				ArrayList<SmsLogItem> ret = new ArrayList<SmsLogItem>();
				// A null id list from the intent is passed through to this point and is treated
				// as an empty list, so no log matches.
				ArrayList<String> idlist = pram[0] != null ? (ArrayList<String>) pram[0] : new ArrayList<String>();
				
				// find out the Log with the idlist
				ArrayList<SmsLogItem> listtemp = new ArrayList<SmsLogItem>();
				ArrayList<SmsLogItem> list = DatabaseManager
						.getAllSMSLog(mContext);

				LogPrint.LogOut(TAG, "All sms log list = " + list);
				if (list != null) {

					if (mFragmentMode == FILTER_SMS_PRI_MODE) {
						for (SmsLogItem item : list) {
							if (item.logtype == 1) {
								listtemp.add(item);
							}
						}
					} else {
						for (SmsLogItem item : list) {
							if (item.logtype == 0) {
								listtemp.add(item);
							}
						}
					}

					list = new ArrayList<SmsLogItem>();
					for (SmsLogItem item : listtemp) {
						boolean found = false;
						for (String idstr : idlist) {
							// Ids are matched as decimal strings: item id 42 matches "42", but not
							// "042" or " 42".
							if (idstr.equals("" + item.id)) {
								found = true;
							}
						}

						if (found) {
							mAddr = item.addr;
							ContactField contact = ContactData
									.DB_getContactIDBasedOnPhoneNumber(
											mContext, item.addr);
							if (contact != null) {
								item.displayname = contact.displayname;
							} else {
								item.displayname = item.addr;
							}
							// With several matches, the name and number of the last one are kept.
							mdisplayname = item.displayname;
							mphonenumber = item.addr;
							list.add(item);
						}
					}
				}
				
				Collections.reverse(list);
				ret = list;

				return ret;
			}

			@Override
			protected void onPostExecute(ArrayList<SmsLogItem> list) {
				super.onPostExecute(list);
				if (list != null) {
					if (mSmsLogList != null) {
						mSmsLogList.clear();
					}

					mSmsLogList = (ArrayList<SmsLogItem>) list.clone();

					if (mAdapter != null) {
						mAdapter.setList(mSmsLogList);
						mAdapter.notifyDataSetChanged();
					}

					if (mHeaderViewTxt != null) {
						mHeaderViewTxt.setText(mdisplayname);
					}

					bDataLoaded = true;

					if (mSmsLogList.size() == 0) {
						mEmptyScrollView.setVisibility(View.VISIBLE);
						mEmptyText.setGravity(Gravity.CENTER);
						mEmptyText.setText(getResString(R.string.block_sms_empty));
						mListView.setVisibility(View.GONE);
					} else {
						mEmptyScrollView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						
						block_blacklist_bottombar.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		if (android.os.Build.VERSION.SDK_INT < 11) {
			task.execute(idlist);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, idlist);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViewPager();
		mContext.getContentResolver().registerContentObserver(
				SmsLogItem.Columns.CONTENT_URI, true, mObserver_calllogrecord);
		mIntent = getActivity().getIntent();
		if (mIntent != null) {
			mIdListArray = mIntent.getStringArrayListExtra("SMS_LOG_ID_LIST");
			// A missing extra gives 0, which is FILTER_SMS_REC_MODE.
			mFragmentMode = mIntent.getIntExtra("SMS_LOG_MODE", 0);
		}

		// Load sms log
		loadSMSLogList(mIdListArray);

		// monitor the sending status
		IntentFilter mFilter01;
		mFilter01 = new IntentFilter(Common.SMS_SEND_ACTIOIN);
		mReceiver01 = new mServiceReceiver();
		mContext.registerReceiver(mReceiver01, mFilter01);

		IntentFilter mFilter011;
		mFilter011 = new IntentFilter(Common.SMS_DELIVERED_ACTION);
		mReceiver02 = new mDeliverReceiver();
		mContext.registerReceiver(mReceiver02, mFilter011);

	}

	@Override
	public void onDestroyView() {
		mContext.getContentResolver().unregisterContentObserver(
				mObserver_calllogrecord);
		super.onDestroyView();
	}

	/**
	 * Binds the current list to the adapter and sets up the item
	 * click and long-click handlers
	 */
	private void setupViewPager() {
		// ListView stops saving and restoring its own state, so every fresh view starts from
		// whatever the next load supplies.
		mListView.setFocusable(false);
		mListView.setFocusableInTouchMode(false);
		mListView.setItemsCanFocus(true);

		mAdapter = new SMSConversationModeAdapter(mContext);
		mAdapter.setList(mSmsLogList);

		mListView.setAdapter(mAdapter);
		mListView.setSaveEnabled(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				try {
					LogPrint.LogOut(TAG, "onItemClick get called ");
					// getItemAtPosition goes through the adapter's getItem, which returns its own
					// copy of the row's SmsLogItem.
					final SmsLogItem item = (SmsLogItem) mListView
							.getItemAtPosition(pos);
					viewCallLog(item);
					return;
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		});

		mListView.setLongClickable(true);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				LogPrint.LogOut(TAG, "onItemClick get called ");

				final SmsLogItem item = (SmsLogItem) mListView
						.getItemAtPosition(pos);

				// show popup dialog
				String[] items_known = {
						getResString(R.string.delete),
						getResString(R.string.call),
						getResString(R.string.view)};

				new AlertDialog.Builder(mContext)
						.setItems(items_known, new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										switch (which) {
										case 0:

											new AlertDialog.Builder(mContext)
													.setTitle(
															getResString(R.string.attention))
													.setMessage(
															getResString(R.string.message_deleterecord))
													.setNegativeButton(
															getResString(R.string.cancel_action),
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																}
															})
													.setPositiveButton(
															getResString(R.string.okbutton),
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																	// A non-zero row count means the record was removed
																	// from the database. The on-screen list is then
																	// updated at once, without waiting for a reload.
																	int rows = DatabaseManager
																			.deleteSmsLogs(
																					mContext,
																					item.id);
																	if (rows != 0) {
																		// update
																		// immediately
																		ArrayList<SmsLogItem> itemlist = (ArrayList<SmsLogItem>) mSmsLogList
																				.clone();
																		for (SmsLogItem itemtodelete : itemlist) {
																			if (itemtodelete.id == item.id) {
																				mSmsLogList
																						.remove(itemtodelete);
																			}
																		}

																		// Needed because the adapter still holds its copy
																		// taken before the removal.
																		mAdapter.setList(mSmsLogList);
																		mAdapter.notifyDataSetChanged();

																	} else {
																		Toast.makeText(
																				mContext,
																				getResString(R.string.delete_callrecord)
																						+ " "
																						+ getResString(R.string.failed),
																				Toast.LENGTH_SHORT)
																				.show();
																	}
																}
															}).create().show();

											break;
										case 1:

											// Dials the message's address through the app's common
											// helper, with no confirmation step.
											Common.OP_dialnumberdirectly(
													mContext, item.addr);

											break;

										case 2:

											viewCallLog(item);

											break;

										default:
											break;
										}
									}
								})
						.setTitle(getResString(R.string.select_actions))

						.create().show();

				return true;
			}
		});
	}

	/**
	 * Opens the contact matching the message's address, using the Contacts content URI plus "/"
	 * and the contact id; for example, contact id 17 gives ".../contacts/17". If no contact
	 * matches, nothing happens, and a failure to launch is only logged.
	 */
	private void viewCallLog(final SmsLogItem item) {
		ContactField contactinfo = ContactData
				.DB_getContactIDBasedOnPhoneNumber(mContext, item.addr);
		if (contactinfo != null) {
			Intent intent_view = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString() + "/"
							+ contactinfo.contactid));

			try {
				startActivity(intent_view);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState) {
		super.onCreateView(inflater, container, savedState);

		View view2 = inflater.inflate(R.layout.sms_conversation_list_fragment,
				container, false);
		// The host activity serves as the context for receivers, loaders, dialogs and toasts. It
		// is captured here, so it is set before onActivityCreated uses it.
		mContext = this.getActivity();
		mListView = (ListView) view2.findViewById(R.id.fragment_list_list);

		mHeaderViewTxt = (TextView) view2
				.findViewById(R.id.fragment_list_header_title);

		if (mHeaderViewTxt != null) {
			mHeaderViewTxt.setText("");
		}
		
		mEmptyText = (TextView) view2.findViewById(R.id.empty_text);
		mEmptyImage = (ImageView) view2.findViewById(R.id.empty_image);
		mEmptyScrollView = (ScrollView) view2.findViewById(R.id.fragment_list_empty);
		block_blacklist_bottombar = (LinearLayout) view2.findViewById(R.id.block_blacklist_bottombar);
		if(block_blacklist_bottombar != null){
			block_blacklist_bottombar.setVisibility(View.GONE);
		}
		
		mblock_blacklist_app_sendsms_edittext = (EditText) view2.findViewById(R.id.block_blacklist_app_sendsms_edittext);
		mblock_blacklist_app_sendsms_button = (Button) view2.findViewById(R.id.block_blacklist_app_sendsms_button);
		if(mblock_blacklist_app_sendsms_button != null){
			mblock_blacklist_app_sendsms_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String smstext =  mblock_blacklist_app_sendsms_edittext.getText().toString();
					// Empty text only logs and returns, so nothing is sent.
					if(smstext == null || smstext.length() == 0){
						LogPrint.LogOut(TAG, "Text Box is empty ");
						return;
					}else{
						if(mFragmentMode == FILTER_SMS_PRI_MODE){
						}
						// mAddr stays null until a load has matched at least one item.
						Common.OP_sendQuickSMS(mContext, mAddr, smstext,  1);
					}
					
				}
			});
		}

		// Before the first load finishes, the placeholder shows the "updating" text and image.
		// After that, the screen reflects the loaded list, as onPostExecute does.
		if (!bDataLoaded) {
			mEmptyScrollView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);

			mEmptyText.setVisibility(View.VISIBLE);
			mEmptyText.setText(getResString(R.string.updating));
			mEmptyImage.setVisibility(View.VISIBLE);
			
		}else{
			if(mSmsLogList.size() == 0){
				mListView.setVisibility(View.GONE);
				mEmptyScrollView.setVisibility(View.VISIBLE);
				mEmptyText.setText(getResString(R.string.block_sms_empty));
			}else{
				mEmptyScrollView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				block_blacklist_bottombar.setVisibility(View.VISIBLE);
			}
		}

		return view2;
	}

	@Override
	public void onDestroy() {
		try {
			if (mReceiver01 != null)
				mContext.unregisterReceiver(mReceiver01); // Unregister service
															// broadcast
															// mServiceReceiver
			if (mReceiver02 != null)
				mContext.unregisterReceiver(mReceiver02); // Unregister delivery
															// broadcast
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		super.onDestroy();
	}

	protected int mCurrentMode = FILTER_SMS_REC_MODE;
	/**
	 * The destination for the send button. It is written by both loaders, from the background
	 * thread, to the address of the last matched item.
	 */
	protected String mAddr = null;

	/**
	 * The mode only applies to the next load, and onActivityCreated replaces it from the intent
	 * when the activity has one.
	 */
	public void setFragmentMode(int mode) {
		mFragmentMode = mode;
	}

	/**
	 * Like the long-press delete, this removes from the SMS log table, but it reports success
	 * whatever the row count.
	 */
	public void DeleteSelectItem(Object mItem, int mtype) {
		
		// mItem must be an SmsLogItem or the cast throws. This method touches neither mSmsLogList
		// nor the adapter.
		SmsLogItem call = (SmsLogItem) mItem;

		@SuppressWarnings("unused")
		int rows = DatabaseManager.deleteSmsLogs(mContext, call.id);
		Toast.makeText(mContext, R.string.operate_succeeded, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * The Handler binds to the Looper of the thread that builds the fragment, so onChange is
	 * delivered there. Each change triggers a reload by mphonenumber, which returns early until
	 * the id-based load has set that number.
	 */
	private ContentObserver mObserver_calllogrecord = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			LogPrint.LogOut(TAG,
					"Filter Call Record database changed,reload SMS Record ");

			loadSMSLogList(mphonenumber);
		}
	};

	/**
	 * Starts hidden in onCreateView and is made visible only when a load or a re-created view has
	 * a non-empty list.
	 */
	private LinearLayout block_blacklist_bottombar;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private final class SMSConversationModeAdapter extends BaseAdapter {
		public Context context;
		private LayoutInflater mInflater;

		ArrayList<SmsLogItem> data = new ArrayList<SmsLogItem>();
		private boolean mshowsectionheader = true;

		public SMSConversationModeAdapter(Context mContext) {
			context = mContext;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setList(ArrayList<SmsLogItem> mCallLogList) {
			// ArrayList.clone is shallow: the adapter gets its own list but shares the SmsLogItem
			// objects. Later changes to the caller's list reach the adapter only through another
			// setList.
			data = (ArrayList<SmsLogItem>) mCallLogList.clone();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position > data.size() ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids are not stable across reloads or deletions.
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {

			return getNormalItemView(position, convertview, parent);
		}

		public View getNormalItemView(int position, View convertview,
				ViewGroup parent) {
			ViewHolder view = null;

			// 只要不每次都setTag,无论position怎么变convertview对应的holder总不变
			if (convertview == null || convertview.getTag() == null) {
				convertview = mInflater.inflate(
						R.layout.item_sms_log_conversation, parent, false);
				view = new ViewHolder();

				view.item_smslog_badge_left = (ImageView) convertview
						.findViewById(R.id.item_smslog_badge_left);
				view.body_item_smslog = (TextView) convertview
						.findViewById(R.id.body_item_smslog);
				view.time_item_smslog = (TextView) convertview
						.findViewById(R.id.time_item_smslog);
				view.item_smslog_text_layout = (LinearLayout) convertview
						.findViewById(R.id.item_smslog_text_layout);

				convertview.setTag(view);

			} else {
				view = (ViewHolder) convertview.getTag();
			}

			if (data == null || position > data.size()) {
				return convertview;
			}

			try {
				if (data == null || data.size() < position) {
					return convertview;
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
				return convertview;
			} catch (OutOfMemoryError e) {
				LogPrint.LogOut(TAG, "Out of Memory , start GC");
				System.gc();
				return convertview;
			}

			try {
				SmsLogItem map = data.get(position);

				String date = null;
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date(map.date));
				int year = cal.get(Calendar.YEAR);

				Calendar calnow = Calendar.getInstance();
				calnow.setTime(new Date());
				int yearnow = calnow.get(Calendar.YEAR);

				// messages from the current year omit the year
				if (yearnow == year) {
					// formatDateRange with the same start and end renders a single moment, in the
					// locale's format, with the date and the time.
					int dateFlagShort = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
					date = DateUtils.formatDateRange(mContext, map.date,
							map.date, dateFlagShort);
				} else {
					int dateFlagLong = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
							| DateUtils.FORMAT_SHOW_DATE;
					date = DateUtils.formatDateRange(mContext, map.date,
							map.date, dateFlagLong);
				}

				LogPrint.LogOut(TAG, "setting item_smslog_time to " + date);
				LogPrint.LogOut(TAG, "Get Date String = " + date);
				view.time_item_smslog.setText(date);
				view.time_item_smslog.setTextColor(Color.BLACK);

				// A recycled row may still have a photo load running for its previous item.
				// Cancelling it stops its onPostExecute from running, and the weak reference
				// simply yields null if the task is already gone.
				if (view.mbitmapdownloadtask != null) {
					WeakReference<DownloadImageTask> mrefTask = view.mbitmapdownloadtask;
					DownloadImageTask imagetask = mrefTask.get();
					if (imagetask != null) {
						imagetask.cancel(true);
					}
				}
				// Incoming rows first show the generic contact picture until the photo task
				// replaces it. Other rows hide the badge and start no task.
				if (map.type == SmsLogItem.SMS_TYPE_INCOMING) {
					
					view.item_smslog_badge_left
							.setImageResource(R.drawable.ic_contact_picture);
					
					int osversion = android.os.Build.VERSION.SDK_INT;
					if (osversion < 11) {
						DownloadImageTask newtask = new DownloadImageTask();
						view.mbitmapdownloadtask = new WeakReference<DownloadImageTask>(
								newtask);
						newtask.execute(map, convertview);
					} else {
						DownloadImageTask newtask = new DownloadImageTask();
						view.mbitmapdownloadtask = new WeakReference<DownloadImageTask>(
								newtask);
						// The holder is bound to the item id again at the end of getView. That
						// happens before any task's onPostExecute can run on this same UI thread,
						// so both branches end with callid set in time.
						view.callid = map.id;
						newtask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, map, convertview);
					}

					view.item_smslog_text_layout
							.setBackgroundResource(R.drawable.text_other);
					view.item_smslog_badge_left.setVisibility(View.VISIBLE);
				} else {
					view.item_smslog_text_layout
							.setBackgroundResource(R.drawable.text_me);
					view.item_smslog_badge_left.setVisibility(View.GONE);
				}

				LogPrint.LogOut(TAG, "setting item_smslog_body to map.body = "
						+ map.body);
				view.body_item_smslog.setText(map.body);
				view.body_item_smslog.setAutoLinkMask(Linkify.ALL);
				//hyperlink line color is also set black
				view.body_item_smslog.setTextColor(Color.BLACK);

				// setBitmap compares this id with the id of the item its task loaded, so the row
				// must record the item it now shows.
				view.callid = map.id;

			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			} catch (OutOfMemoryError e) {
				LogPrint.LogOut(TAG, "Out of Memory , start GC");
				System.gc();
				return convertview;
			}
			return convertview;
		}

		class ViewHolder {
			public WeakReference<DownloadImageTask> mbitmapdownloadtask;
			public ImageView item_smslog_badge_left;
			public TextView body_item_smslog;
			public int callid;

			public TextView time_item_smslog;
			public LinearLayout item_smslog_text_layout;

		}

		/**
		 * params[0] is the SmsLogItem and params[1] is the row view. The task looks up the contact
		 * by address and then loads the photo by photo_id. Any exception yields a null bitmap,
		 * which leaves the placeholder in place.
		 */
		private class DownloadImageTask extends
				AsyncTask<Object, Integer, Bitmap> {
			View storedview;
			/**
			 * Stays -1 until doInBackground reads the item, so a task given a null item never
			 * matches a row.
			 */
			long callid = -1;
			SmsLogItem item = null;

			@Override
			protected Bitmap doInBackground(Object... params) {
				Bitmap ret = null;
				try {
					item = (SmsLogItem) params[0];
					storedview = (View) params[1];
					if (item == null || storedview == null) {
						ret = null;
					} else {

						callid = item.id;
						ContactField contactinfo = ContactData
								.DB_getContactIDBasedOnPhoneNumber(mContext,
										item.addr);

						if (contactinfo != null) {
							ret = ContactPhotoLoader
									.DB_loadPhotosFromDatabaseOnPhotoId(
											mContext, contactinfo.photo_id);
						}
					}
				} catch (Exception e) {
				}
				return ret;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				if (result != null) {
					setBitmap(result, storedview);
				}
			}

			private void setBitmap(Bitmap bitmap, View view) {
				if (bitmap != null && view != null) {
					try {
						ViewHolder holder = (ViewHolder) view.getTag();
						// For example, a task loaded for id 42 that finishes after its row was
						// rebound to id 57 is discarded here.
						if (holder.callid != -1) {
							if (holder.callid == callid) {
								holder.item_smslog_badge_left
										.setImageBitmap(bitmap);
							}
						}
					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
						LogPrint.LogOut(TAG, e.getMessage());
					}
				}
			}

		}

	}
	
    /**
     * Prefers the app-wide RocketDial.mResource when it is set, and otherwise falls back to the
     * fragment's getString, which needs the fragment to be attached.
     */
    private String getResString(int resId)
    {
        String str ;
        if ( RocketDial.mResource != null)
        	str = RocketDial.mResource.getString (resId);
        else
        	str = this.getString(resId);
        return str;
    }

}

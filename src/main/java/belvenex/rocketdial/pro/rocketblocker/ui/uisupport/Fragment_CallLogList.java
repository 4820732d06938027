/*
 * Shows call history rows in a list fragment that runs in one of three modes. FILTER_CALL_PRI_MODE
 * and FILTER_CALL_REC_MODE read DatabaseManager records and delete them, while
 * FILTER_CALL_NORMAL_MODE reads ContactData's call log and returns a selection. The host sets the
 * mode with setFragmentMode before the view exists. onCreateView finds the views and wires the
 * bottom button, then onActivityCreated builds the adapter, registers a content observer in the
 * filtered modes and starts an AsyncTask load. Each load or delete ends by replacing or editing
 * mCallLogList and handing CallLogListAdapter a shallow copy, so selection flags set through the
 * adapter live on the same CallLogItem objects the fragment holds.
 */
package belvenex.rocketdial.pro.rocketblocker.ui.uisupport;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.rocketblocker.database.CallLogItem;
import belvenex.rocketdial.pro.rocketblocker.database.ContactData;
import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.rocketblocker.ui.CallLogActivity;
import belvenex.rocketdial.pro.rocketblocker.util.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.rocketblocker.util.QuickSMSDialog;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Fragment_CallLogList extends Fragment {
	public static final String TAG = "Fragment_CallLogList";

	/**
	 * Modes are set via setFragmentMode. mFragmentMode defaults to 0, so a fragment never given a
	 * mode behaves as FILTER_CALL_REC_MODE.
	 */
	public static final int FILTER_CALL_REC_MODE = 0;
	public static final int FILTER_CALL_PRI_MODE = 1;
	public static final int FILTER_CALL_NORMAL_MODE = 2;

	/**
	 * Intent extra keys. CALL_LOG_ID_LIST carries call ids as decimal strings; viewCallLog writes
	 * it and onActivityCreated reads it back. CONTACT_NAME_NUMBER_LIST carries the joined
	 * selection string returned as the activity result.
	 */
	public final static String CALL_LOG_MODE = "CALL_LOG_MODE";
	public final static String CALL_LOG_ID_LIST = "CALL_LOG_ID_LIST";
	protected final static String CONTACT_ID_LIST = "CONTACT_ID_LIST";
	protected final static String CONTACT_NAME_NUMBER_LIST = "CONTACT_NAME_NUMBER_LIST";

	private Context mContext;
	private CallLogListAdapter mAdapter;
	private View.OnClickListener mDeleteListener;
	private View.OnClickListener mSelectListener;

	private ListView mListView;
	private ImageView mEmptyImage;
	private TextView mEmptyText;
	private ScrollView mEmptyScrollView;
	private Button mButtonAdd;

	/**
	 * Must be set before onCreateView runs, because that method picks the bottom button's listener
	 * from this value and never rewires it.
	 */
	private int mFragmentMode;
	private AnimationDrawable mLoadingAnimation;

	protected ProgressDialog mWaitdialog;
	protected ProgressBar mProgressbar;
	/**
	 * Fragment-owned rows. Loads replace this list with a fresh clone and deletes remove from it.
	 * Each change reaches the adapter only through setList, which keeps its own shallow copy.
	 */
	protected ArrayList<CallLogItem> mCallLogList = new ArrayList<CallLogItem>();
	/**
	 * Set once a load result arrives. It decides whether the loading animation is shown again, and
	 * whether onCreateView starts with the empty placeholder or the loaded list.
	 */
	protected boolean bDataLoaded = false;

	private Intent mIntent = null;
	/**
	 * Call ids from the launching intent. When non-null, only those records are shown, ungrouped
	 * by name. Taps outside batch mode open nothing, and long-press delete removes one record
	 * rather than a whole group.
	 */
	private ArrayList<String> mIdListArray = null;

	/**
	 * new Handler() binds to the looper of the thread that constructs the fragment, so onChange
	 * and the reload it starts are posted there. Registered only in the two filtered modes; each
	 * change reloads with the same id restriction as the first load.
	 */
	private ContentObserver mObserver_calllogrecord = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			LogPrint.LogOut(TAG, "Filter Call Record database changed,"
					+ "reload Call Record ");
			loadBlack_PrivateCallLogList(mIdListArray);
		}
	};

	/**
	 * Whether rows show checkboxes and taps toggle selection. Forced true in
	 * FILTER_CALL_NORMAL_MODE; in the filtered modes it changes only through switchBatchMode.
	 */
	private boolean mCurrentBatchMode = false;

	/**
	 * Deletes Black Call Records
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	private void DeleteBlack_PrivateCallLogList() {
		// Runs the batch delete off the UI thread. The confirm handler in onCreateView calls it
		// after starting the loading animation, which onPostExecute stops.
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... pram) {

				Integer result = Integer.valueOf(0);

				// Reads the adapter's selection on the worker thread. The returned items are the
				// same objects the adapter and mCallLogList hold.
				ArrayList<CallLogItem> list = mAdapter.getSelectedList();

				LogPrint.LogOut(TAG,
						"DeleteCallLogList, Selected List size = "
								+ list.size());

				ArrayList<CallLogItem> list_to_delete = new ArrayList<CallLogItem>();

				// A grouped row stands for several records, so each id in its linkedidlist becomes
				// a bare CallLogItem carrying only that id. Example: selected rows linking [4, 7]
				// and [9] give three deletions. A row with a null linkedidlist adds nothing.
				for (CallLogItem item : list) {
					if (item.linkedidlist != null) {
						LogPrint.LogOut(TAG, "item.linkedidlist = "
								+ item.linkedidlist);
						for (int i = 0; i < item.linkedidlist.size(); i++) {
							CallLogItem itemitem = new CallLogItem();
							itemitem.id = item.linkedidlist.get(i).intValue();
							list_to_delete.add(itemitem);
						}
					}
				}

				LogPrint.LogOut(TAG,
						"DeleteCallLogList, Selected list_to_delete size = "
								+ list_to_delete.size());

				// A result of 0 rows counts as failure and leaves mCallLogList untouched. Any
				// positive count counts as success, even if fewer rows went than were requested.
				int rows = DatabaseManager.deleteCallLogs(mContext,
						list_to_delete);

				LogPrint.LogOut(TAG, "Deleted Call Log Item " + rows);

				if (rows == 0) {
					result = Integer.valueOf(0);
				} else {
					result = Integer.valueOf(1);
					// Iterates a clone so entries can be removed from mCallLogList without a
					// ConcurrentModificationException. An entry is dropped when its own id equals
					// any deleted id.
					ArrayList<CallLogItem> itemlist = (ArrayList<CallLogItem>) mCallLogList
							.clone();
					for (CallLogItem itemtodelete : itemlist) {
						boolean found = false;
						for (CallLogItem listtodelete : list_to_delete) {
							if (itemtodelete.id == listtodelete.id) {
								found = true;
							}
						}
						if (found) {
							mCallLogList.remove(itemtodelete);
						}
					}

				}

				return result;
			}

			@Override
			protected void onPostExecute(Integer value) {
				super.onPostExecute(value);

				// setList copies the list, so the adapter sees the removals only after this call.
				mAdapter.setList(mCallLogList);
				mAdapter.notifyDataSetChanged();

				// Stops the animation and re-evaluates the empty view, so deleting the last rows
				// switches to the empty placeholder.
				dismissWaitingDialog();

				if (value.intValue() == 0) {
					Toast.makeText(
							mContext,
							getResString(R.string.delete_callrecord)
									+ " "
									+ getResString(R.string.failed),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		// From API 11, plain execute runs AsyncTasks one at a time. Naming the thread pool lets
		// this task run beside other tasks; older versions use execute.
		if (Build.VERSION.SDK_INT < 11) {
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Loads Normal Call Logs
	 */
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
	private void loadNormalCallLogList() {

		// Loads the full call log for FILTER_CALL_NORMAL_MODE. The result replaces mCallLogList
		// only when non-null, so a null from the grouping step keeps the old rows on screen.
		AsyncTask<Object, Void, ArrayList<CallLogItem>> task = new AsyncTask<Object, Void, ArrayList<CallLogItem>>() {

			private ContactData contactdata;

			@Override
			protected ArrayList<CallLogItem> doInBackground(Object... pram) {

				LogPrint.LogOut(TAG,
						"Start to do loadCallLogList doBackground ");

				if (contactdata == null) {
					contactdata = new ContactData();
				}

				// Each record's number is looked up as a contact. Numbers without a match use the
				// number itself as the name, so non-null items never keep a null displayname.
				ArrayList<CallLogItem> list = ContactData
						.DB_readCallLog(mContext);

				ContactField contactinfo = null;

				LogPrint.LogOut(TAG, "Get list size = " + list.size());

				if (list != null) {
					for (CallLogItem item : list) {
						if (item != null) {
							contactinfo = ContactData
									.DB_getContactIDBasedOnPhoneNumber(
											mContext, item.addr);

							if (contactinfo != null) {
								item.displayname = contactinfo.displayname;
							} else {
								item.displayname = item.addr;
							}
						}
					}
				}

				// Groups the named records by date and name. This passes true, as
				// Fn_LoadPri_BlackCallLog does for an unrestricted list.
				list = contactdata.Cur_groupHistoryOnDateAndName(mContext,
						list, true);

				if (list != null) {
					LogPrint.LogOut(TAG,
							"after CUR_GroupCallLogList , All call log list size = "
									+ list.size());
				} else {
					LogPrint.LogOut(TAG,
							"after CUR_GroupCallLogList, All call log list is NULL ");
				}

				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<CallLogItem> list) {
				super.onPostExecute(list);
				dismissWaitingDialog();
				if (list != null) {
					if (mCallLogList != null) {
						mCallLogList.clear();
					}
					// The fragment keeps its own clone of the task result, and the adapter then
					// takes another copy through setList.
					mCallLogList = (ArrayList<CallLogItem>) list.clone();
					if (mAdapter != null) {
						mAdapter.setList(mCallLogList);
						mAdapter.notifyDataSetChanged();
					}
					// Marked loaded before refreshing, so a later onActivityCreated skips the
					// loading animation.
					bDataLoaded = true;
					refreshImageButtonsOnLoaded();
				}

			}

		};

		// If the task cannot start, the exception is dropped and no onPostExecute runs, so the
		// placeholder stays as it was.
		try {
			if (Build.VERSION.SDK_INT < 11) {
				task.execute();
			} else {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Exception e) {
			// Do nothing
		}
	}

	/**
	 * loads Allow List Call Logs and Block list call logs
	 */
	@SuppressLint("NewApi")
	private void loadBlack_PrivateCallLogList(final ArrayList<String> idlist) {

		// Same flow as loadNormalCallLogList, but for the filtered modes. The id restriction
		// travels as the task's first parameter and may be null.
		AsyncTask<Object, Void, ArrayList<CallLogItem>> task = new AsyncTask<Object, Void, ArrayList<CallLogItem>>() {

			private ContactData contactdata;

			@Override
			protected ArrayList<CallLogItem> doInBackground(Object... pram) {

				LogPrint.LogOut(TAG,
						"Start to do loadCallLogList doBackground ");

				// pram[0] is the idlist given to execute. A null list loads every record of the
				// current mode.
				ArrayList<CallLogItem> list = Fn_LoadPri_BlackCallLog((ArrayList<String>) pram[0]);

				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<CallLogItem> list) {
				super.onPostExecute(list);
				dismissWaitingDialog();
				if (list != null) {
					if (mCallLogList != null) {
						mCallLogList.clear();
					}
					mCallLogList = (ArrayList<CallLogItem>) list.clone();
					if (mAdapter != null) {
						mAdapter.setList(mCallLogList);
						mAdapter.notifyDataSetChanged();
					}
					bDataLoaded = true;
					refreshImageButtonsOnLoaded();
				}
			}

		};

		if (Build.VERSION.SDK_INT < 11) {
			task.execute(idlist);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, idlist);
		}
	}

		/**
		 * Runs on the worker thread and builds rows in timed stages. It fetches all records, keeps
		 * the current mode's logtype, optionally keeps only the requested ids, attaches display
		 * names, then groups. Each stage's duration in milliseconds is logged.
		 */
		protected ArrayList<CallLogItem> Fn_LoadPri_BlackCallLog(ArrayList<String> idlist)
		{
			ArrayList<CallLogItem> list = new ArrayList<CallLogItem>();
			
			long step0 = System.currentTimeMillis();

			list = DatabaseManager.getAllCallLog(mContext);

			long step1 = System.currentTimeMillis();

			LogPrint.LogOut(TAG, "Step1 used time = " + (step1 - step0));

			ArrayList<CallLogItem> listtemp = new ArrayList<CallLogItem>();

			// FILTER_CALL_PRI_MODE keeps logtype 1; FILTER_CALL_REC_MODE and any other mode value
			// keep logtype 0.
			if (mFragmentMode == FILTER_CALL_PRI_MODE) {
				LogPrint.LogOut(TAG, "Mode is Private Mode ");
				for (CallLogItem item : list) {
					if (item.logtype == 1) {
						listtemp.add(item);
					}
				}
			} else {
				for (CallLogItem item : list) {
					if (item.logtype == 0) {
						listtemp.add(item);
					}
				}
			}

			list = listtemp;
			listtemp = null;

			long step2 = System.currentTimeMillis();

			LogPrint.LogOut(TAG, "step2 used time = " + (step2 - step1));

			ArrayList<CallLogItem> listtemp1 = new ArrayList<CallLogItem>();

			LogPrint.LogOut(TAG, "Get list size = " + list.size());

			// Keeps a record when its id equals any idlist entry parsed as a long. For idlist
			// ["5","9"] and record ids 3, 5 and 9, the result holds 5 and 9. An entry that is not
			// a decimal number makes Long.parseLong throw NumberFormatException out of this
			// method. Each record reparses the list, so the work grows as records times ids.
			if (idlist != null) {
				LogPrint.LogOut(TAG, "doInBackground: idlist size = "
						+ idlist.size() + " idlist = " + idlist);
				for (CallLogItem item : list) {
					boolean found = false;
					for (int i = 0; i < idlist.size(); i++) {
						long idtemp = Long.parseLong(idlist.get(i));
						if (item.id == 1) {
							LogPrint.LogOut(TAG,
									"item.id == 1, idtemp = " + idtemp);
						}
						if (item.id == idtemp) {
							found = true;
							break;
						}
					}
					if (found) {
						listtemp1.add(item);
					}
				}
				list = (ArrayList<CallLogItem>) listtemp1.clone();
			}

			long step3 = System.currentTimeMillis();
			LogPrint.LogOut(TAG, "step3 used time = " + (step3 - step2));

			ContactField contactinfo = null;

			// As in loadNormalCallLogList, a record with no matching contact shows its raw number
			// as its name.
			if (list != null) {
				for (CallLogItem item : list) {
					if (item != null) {
						contactinfo = ContactData.DB_getContactIDBasedOnPhoneNumber(
								mContext, item.addr);
						if (contactinfo != null) {
							item.displayname = contactinfo.displayname;
						} else {
							item.displayname = item.addr;
						}
					}
				}
			}

			long step4 = System.currentTimeMillis();
			LogPrint.LogOut(TAG, "step4 used time = " + (step4 - step3));

			ContactData contactdata;

			contactdata = new ContactData();

			// The full list is grouped with true and a restricted list with false; ContactData
			// decides what the flag changes.
			if (idlist == null) {
				list = contactdata.Cur_groupHistoryOnDateAndName(mContext,
						list, true);
			} else {
				list = contactdata.Cur_groupHistoryOnDateAndName(mContext,
						list, false);
			}

			if (list != null) {
				LogPrint.LogOut(TAG,
						"after CUR_GroupCallLogList , All call log list size = "
								+ list.size());
			} else {
				LogPrint.LogOut(TAG,
						"after CUR_GroupCallLogList, All call log list is NULL ");
			}

			long step5 = System.currentTimeMillis();

			LogPrint.LogOut(TAG, "step5 used time = " + (step5 - step4));

			return list;
		}

	/**
	 * Runs after onCreateView, so the views and mContext exist when setupViewPager builds the
	 * adapter. It then registers the observer for the filtered modes, reads the id restriction
	 * from the activity's intent and starts the load that matches the mode.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogPrint.LogOut(TAG, "onActivityCreated Called ");
		setupViewPager();
		if (mFragmentMode == FILTER_CALL_REC_MODE
				|| mFragmentMode == FILTER_CALL_PRI_MODE) {
			mContext.getContentResolver().registerContentObserver(
					CallLogItem.Columns.CONTENT_URI, true,
					mObserver_calllogrecord);
		}
		// The id list arrives in the hosting activity's intent under CALL_LOG_ID_LIST, the key
		// viewCallLog writes. Without it, the whole list for the mode is loaded.
		mIntent = getActivity().getIntent();
		if (mIntent != null) {
			mIdListArray = mIntent
					.getStringArrayListExtra(Fragment_CallLogList.CALL_LOG_ID_LIST);
		}
		if (mIdListArray == null) {
			LogPrint.LogOut(TAG, "onActivityCreated : mIdListArray is NULL  ");
		} else {
			LogPrint.LogOut(TAG,
					"onActivityCreated : mIdListArray is NOT  NULL ,size =  "
							+ mIdListArray.size());
		}

		switch (mFragmentMode) {
		case Fragment_CallLogList.FILTER_CALL_NORMAL_MODE:
			// The loading animation is shown only before the first successful load. After a view
			// rebuild, the old rows stay visible until new ones arrive.
			if (bDataLoaded == false) {
				showWaitingDialog(getResString(R.string.updating));
			}
			loadNormalCallLogList();
			// Batch mode stays on for the picker; setupViewPager has already set it for this mode.
			mCurrentBatchMode = true;
			break;
		case Fragment_CallLogList.FILTER_CALL_PRI_MODE:
		case Fragment_CallLogList.FILTER_CALL_REC_MODE:
		default:
			if (bDataLoaded == false) {
				showWaitingDialog(getResString(R.string.updating));
			}
			loadBlack_PrivateCallLogList(mIdListArray);
			break;
		}
	}

	/**
	 * Unregisters the observer in every mode, pairing with the registration in onActivityCreated,
	 * so later database changes do not reload a destroyed view.
	 */
	@Override
	public void onDestroyView() {
		mContext.getContentResolver().unregisterContentObserver(
				mObserver_calllogrecord);
		super.onDestroyView();
	}

	/**
	 * Configures the ListView. It builds the adapter over mCallLogList and wires selection
	 * counting, taps and long presses. It must run after onCreateView has found mListView and set
	 * mContext.
	 */
	private void setupViewPager() {
		// The list itself is kept out of focus while its items may take it, so focusable children
		// such as row checkboxes stay usable. The transparent selector hides the pressed
		// highlight.
		mListView.setFocusable(false);
		mListView.setFocusableInTouchMode(false);
		mListView.setItemsCanFocus(true);
		mListView.setSelector(R.drawable.transparent);
		mAdapter = new CallLogListAdapter(mContext, mCurrentBatchMode, null);
		mAdapter.setList(mCallLogList);

		// Called by the adapter after a row checkbox changes. It relabels the bottom button with
		// the mode's action and the current count; three checked rows in a filtered mode give the
		// delete label followed by " (3) ".
		CheckedListener checkedlistener = new CheckedListener() {
			@Override
			public void onCheckBoxChanged() {
				int count = mAdapter.getSelectedCount();
				switch (mFragmentMode) {
				case Fragment_CallLogList.FILTER_CALL_NORMAL_MODE:
					mButtonAdd.setText(getResString(R.string.select)
							+ " (" + count + ") ");
					break;
				case Fragment_CallLogList.FILTER_CALL_PRI_MODE:
				case Fragment_CallLogList.FILTER_CALL_REC_MODE:
					mButtonAdd.setText(getResString(R.string.delete)
							+ " (" + count + ") ");
					break;
				default:
					break;
				}
			}
		};

		mAdapter.setCheckedListener(checkedlistener);

		switch (mFragmentMode) {
		case FILTER_CALL_NORMAL_MODE:
			mCurrentBatchMode = true;
			mAdapter.setBatchMode(mCurrentBatchMode);
			break;
		case FILTER_CALL_PRI_MODE:
		case FILTER_CALL_REC_MODE:
		default:
			break;
		}

		mListView.setAdapter(mAdapter);
		// The ListView does not save or restore its own state with the view hierarchy, so a
		// rebuilt view shows the rows from the latest load.
		mListView.setSaveEnabled(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				try {
					// In batch mode a tap flips the item's isSelected flag. The redraw then sets
					// the row checkbox, and the checkbox listener refreshes the button count.
					if (mCurrentBatchMode) {
						CallLogItem item = (CallLogItem) mListView
								.getItemAtPosition(pos);
						item.isSelected = item.isSelected ? false : true;
						mAdapter.notifyDataSetChanged();
					} else {
						LogPrint.LogOut(TAG, "onItemClick get called ");
						CallLogItem item = (CallLogItem) mListView
								.getItemAtPosition(pos);
						// The detail view opens only from the top-level list.
						if (mIdListArray == null) {
							viewCallLog(item);
						}
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		});
		mListView.setFastScrollEnabled(true);

		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int pos, long id) {
						LogPrint.LogOut(TAG,
								"setOnItemLongClickListener get called ");

						// The order of items_known sets what each index means in the handler
						// below: 0 delete, 1 call, 2 text message, 3 view.
						final CallLogItem item = (CallLogItem) mListView
								.getItemAtPosition(pos);

						String[] items_known;

						items_known = new String[] { getResString(R.string.delete),
								getResString(R.string.call),
								getResString(R.string.sendtextmessage),
								getResString(R.string.view) };

						new AlertDialog.Builder(mContext)
								.setItems(items_known,
										new DialogInterface.OnClickListener() {

											private QuickSMSDialog mquickSMSDialog;

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													// The confirm message shows how many underlying
													// records the row stands for, taken from
													// linkedidlist.
													int count = item.linkedidlist.size();
													new AlertDialog.Builder(
															mContext)
															.setTitle(
																	getResString(R.string.attention))
															.setMessage(
																	getResString(R.string.message_deleterecord)
																			+ " "
																			+ getResString(R.string.deleteditems)
																			+ " ("
																			+ count
																			+ ")")
															.setNegativeButton(
																	getResString(R.string.cancel_action),

																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			// Do
																			// Nothing
																		}

																	})
															.setPositiveButton(
																	getResString(R.string.okbutton),

																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			// On the top-level list, every record linked to the
																			// group is deleted. Inside a restricted id list,
																			// only this record's own id is deleted.
																			if (mIdListArray == null) {
																				ArrayList<CallLogItem> list_to_delete = new ArrayList<CallLogItem>();

																				if (item.linkedidlist != null) {
																					LogPrint.LogOut(
																									TAG,
																									"item.linkedidlist = "
																											+ item.linkedidlist);
																					for (int i = 0; i < item.linkedidlist
																							.size(); i++) {
																						CallLogItem itemitem = new CallLogItem();
																						itemitem.id = item.linkedidlist
																								.get(i).intValue();
																						list_to_delete
																								.add(itemitem);
																					}
																				}

																				LogPrint.LogOut(
																						TAG,
																						"DeleteCallLogList, Selected list_to_delete size = "
																								+ list_to_delete
																										.size());

																				int rows = DatabaseManager
																						.deleteCallLogs(
																								mContext,
																								list_to_delete);

																				// On success the local list drops entries whose id
																				// equals the pressed row's id, and the adapter gets
																				// a fresh copy. A zero row count shows the failure
																				// toast and changes nothing.
																				if (rows != 0) {
																					ArrayList<CallLogItem> itemlist = (ArrayList<CallLogItem>) mCallLogList
																							.clone();
																					for (CallLogItem itemtodelete : itemlist) {
																						if (itemtodelete.id == item.id) {
																							mCallLogList
																									.remove(itemtodelete);
																						}
																					}
																					mAdapter.setList(mCallLogList);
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
																			} else {
																				int rows = DatabaseManager
																						.deleteCallLogs(
																								mContext,
																								item.id);

																				if (rows != 0) {
																					ArrayList<CallLogItem> itemlist = (ArrayList<CallLogItem>) mCallLogList
																							.clone();
																					for (CallLogItem itemtodelete : itemlist) {
																						if (itemtodelete.id == item.id) {
																							mCallLogList
																									.remove(itemtodelete);
																						}
																					}
																					mAdapter.setList(mCallLogList);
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
																		}

																	}).create()
															.show();
													break;
												case 1:
													Common.OP_dialnumberdirectly(
															mContext, item.addr);
													break;

												case 2:
													// Opens a quick text dialog addressed to the row's
													// number and name.
													mquickSMSDialog = new QuickSMSDialog(
															mContext,
															item.addr,
															item.displayname,
															2);
													mquickSMSDialog
															.setCanceledOnTouchOutside(true);
													mquickSMSDialog.show();
													break;
												case 3:
													viewCallLog(item);
													break;
												default:
													break;
												}
											}
										})
								.setTitle(
										getResString(R.string.select_actions))
								.create().show();

						// Returning true consumes the long press, so the item click handler does
						// not also run.
						return true;
					}
				});

		initByFragmentMode();
	}

	/**
	 * Used when batch mode is off. It hides the action button and chooses between the list and the
	 * empty placeholder from the adapter's row count.
	 */
	protected void hideButtons() {
		mButtonAdd.setVisibility(View.GONE);
		if (mAdapter != null && mAdapter.getCount() == 0) {
			mEmptyScrollView.setVisibility(View.VISIBLE);
			mEmptyText.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mEmptyScrollView.setVisibility(View.GONE);
			mEmptyText.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the list and the action button labelled by mode, e.g. the select label plus " (2) "
	 * with two rows checked in FILTER_CALL_NORMAL_MODE. It does not check for emptiness;
	 * refreshImageButtonsOnLoaded and switchBatchMode call it only when rows exist.
	 */
	protected void showButtonsForBatch() {
		mListView.setVisibility(View.VISIBLE);
		mEmptyScrollView.setVisibility(View.GONE);
		mEmptyText.setVisibility(View.GONE);
		mButtonAdd.setVisibility(View.VISIBLE);
		switch (mFragmentMode) {
		case FILTER_CALL_NORMAL_MODE:
			int count = mAdapter.getSelectedCount();
			mButtonAdd.setText(getResString(R.string.select)
					+ " (" + count + ") ");
			break;
		case FILTER_CALL_PRI_MODE:
		case FILTER_CALL_REC_MODE:
			count = mAdapter.getSelectedCount();
			mButtonAdd.setText(getResString(R.string.delete)
					+ " (" + count + ") ");
			break;
		default:
			break;
		}
	}

	/**
	 * Opens CallLogActivity for one grouped row, passing all its linked record ids and the current
	 * mode. A null item or null linkedidlist opens nothing, and any exception is logged and
	 * swallowed.
	 */
	private void viewCallLog(CallLogItem item) {
		try {
			LogPrint.LogOut(TAG, "viewCallLog Called ");

			Intent intent = new Intent(mContext, CallLogActivity.class);

			Bundle b = new Bundle();

			ArrayList<String> idlist = new ArrayList<String>();

			if ((item != null) && (item.linkedidlist != null)) {
				for (Long id : item.linkedidlist) {
					// Ids travel as strings in a string array list. When onActivityCreated reads
					// this key back, the filter step parses each entry with Long.parseLong.
					idlist.add(id + "");
				}

				LogPrint.LogOut(TAG, "viewCallLog : Generated idlist = "
						+ idlist);

				b.putStringArrayList(Fragment_CallLogList.CALL_LOG_ID_LIST,
						idlist);
				b.putInt(Fragment_CallLogList.CALL_LOG_MODE, mFragmentMode);

				intent.putExtras(b);

				mContext.startActivity(intent);

			} else {
				LogPrint.LogOut(TAG,
						"viewCallLog: item is null or item linkedlist is null");
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Inflates the layout, finds the views the other methods use and sets mContext to the hosting
	 * activity. It builds both button listeners but installs only the one for the current mode. It
	 * then shows either the empty placeholder or the already loaded list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState) {
		super.onCreateView(inflater, container, savedState);
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		mContext = getActivity();

		mListView = (ListView) view.findViewById(R.id.fragment_list_list);
		mEmptyText = (TextView) view.findViewById(R.id.empty_text);
		mEmptyImage = (ImageView) view.findViewById(R.id.empty_image);
		mEmptyScrollView = (ScrollView) view
				.findViewById(R.id.fragment_list_empty);
		mButtonAdd = (Button) view.findViewById(R.id.add_item);

		// The action button stays hidden until showButtonsForBatch reveals it.
		if (mButtonAdd != null) {
			mButtonAdd.setVisibility(View.GONE);
		}

		// Asks for confirmation showing the selected count, then starts the loading animation and
		// the background delete. With nothing selected it only shows a toast.
		mDeleteListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter.getSelectedCount() == 0) {
					Toast.makeText(mContext,
							getResString(R.string.no_item_selected),
							Toast.LENGTH_SHORT).show();
				} else {
					new AlertDialog.Builder(mContext)
							.setTitle(getResString(R.string.attention))
							.setMessage(
									getResString(R.string.message_deleterecord)
											+ " "
											+ getResString(R.string.deleteditems)
											+ " ("
											+ mAdapter.getSelectedCount() + ")")
							.setNegativeButton(
									getResString(R.string.cancel_action),

									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Do Nothing
										}

									})
							.setPositiveButton(
									getResString(R.string.okbutton),

									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											try {
												showWaitingDialog(getResString(R.string.updating));
												DeleteBlack_PrivateCallLogList();
											} catch (Exception e) {
												LogPrint.LogException(TAG, e);
											}
										}

									}).create().show();

				}
			}
		};

		// Returns the selection to the caller. buildcontactname_phone_str joins the selected rows,
		// the string is stored on the activity's own intent under CONTACT_NAME_NUMBER_LIST, and
		// that intent is set as an OK result before the activity finishes.
		mSelectListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter.getSelectedCount() == 0) {
					Toast.makeText(mContext,
							getResString(R.string.no_item_selected),
							Toast.LENGTH_SHORT).show();
				} else {
					ArrayList<CallLogItem> contactlist = mAdapter
							.getSelectedList();

					if (contactlist != null) {
						String contactname_phone_str = buildcontactname_phone_str(contactlist);
						LogPrint.LogOut(TAG, "Send out contactidstr = "
								+ contactname_phone_str);

						getActivity()
								.getIntent()
								.putExtra(
										Fragment_CallLogList.CONTACT_NAME_NUMBER_LIST,
										contactname_phone_str);

						getActivity().setResult(Activity.RESULT_OK,
								getActivity().getIntent());

						getActivity().finish();
					}
				}
			}
		};

		// FILTER_CALL_NORMAL_MODE gets the select listener; every other mode value gets the delete
		// listener.
		switch (mFragmentMode) {
		case FILTER_CALL_NORMAL_MODE:
			mButtonAdd.setOnClickListener(mSelectListener);
			break;
		case FILTER_CALL_PRI_MODE:
		case FILTER_CALL_REC_MODE:
		default:
			mButtonAdd.setOnClickListener(mDeleteListener);
			break;
		}

		// A fresh fragment shows the empty placeholder until the first load lands. A recreated
		// view with loaded data shows the list straight away.
		if (bDataLoaded == false) {
			mEmptyScrollView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mEmptyText.setVisibility(View.VISIBLE);
			mEmptyText.setText(getResString(R.string.call_log_empty));
			mEmptyImage.setVisibility(View.VISIBLE);
		} else {
			refreshImageButtonsOnLoaded();
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Must be called before the view is created; see mFragmentMode.
	 */
	public void setFragmentMode(int mode) {
		mFragmentMode = mode;
	}

	public void initByFragmentMode() {
		switch (mFragmentMode) {
		case FILTER_CALL_NORMAL_MODE:
		case FILTER_CALL_PRI_MODE:
		case FILTER_CALL_REC_MODE:
		default:
			break;
		}
	}

	/**
	 * Toggles checkbox mode, except that an empty list always turns it off. setBatchMode redraws
	 * the adapter, and the button and empty view follow the new state. It needs the adapter that
	 * setupViewPager builds.
	 */
	public void switchBatchMode() {

		if ((mAdapter != null) && mAdapter.getCount() == 0) {
			mCurrentBatchMode = false;
		} else {
			mCurrentBatchMode = mCurrentBatchMode ? false : true;
		}

		mAdapter.setBatchMode(mCurrentBatchMode);

		if (mCurrentBatchMode == false) {
			hideButtons();
		} else {
			showButtonsForBatch();
		}
	}

	/**
	 * Adapter over a private shallow copy of the fragment's rows. The CallLogItem objects are
	 * shared, so isSelected written here is visible in mCallLogList. Rows are either section
	 * headers or call entries, each with its own layout.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private final class CallLogListAdapter extends BaseAdapter {

		ArrayList<CallLogItem> data = new ArrayList<CallLogItem>();
		private LayoutInflater mInflater;
		public Context context;

		/**
		 * Header items get the header layout only while this is true.
		 */
		private boolean mshowsectionheader = true;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position > data.size() ? null : data.get(position);
		}

		@Override
		public int getViewTypeCount() {
			// Two layouts, header and normal item, so ListView recycles each kind only into rows
			// of the same kind.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (data != null && data.size() > position) {
				CallLogItem map = (CallLogItem) data.get(position);
				if (mshowsectionheader && map.isHeader) {
					return TYPE_HEADER;
				}
			}
			return TYPE_NORMAL_ITEM;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift whenever the list changes.
			return position;
		}

		private static final int TYPE_NORMAL_ITEM = 0;
		private static final int TYPE_HEADER = 1;

		private boolean mBatchMode = false;
		private CheckedListener mCheckedListener = null;

		/**
		 * Cached child views of a normal row, stored as the row's tag so recycled rows skip
		 * findViewById.
		 */
		class ViewHolder {
			public TextView item_calllog_2ndline;
			public ImageView item_calllog_badge;
			public CheckBox item_calllog_checkbox;
			public TextView item_calllog_contactname;
			public ImageView item_calllog_isnew;
			public TextView item_calllog_itemcount;
			public TextView item_calllog_time;
			public WeakReference<DownloadImageTask> mbitmapdownloadtask;
			public int callid;
			public ImageView calltypeimage;
		}

		/**
		 * Loads a contact photo in the background. params[0] is the CallLogItem and params[1] the
		 * row view; the row's number is looked up as a contact and that contact's photo_id is
		 * loaded. A missing item, view or contact, or any exception, gives a null bitmap.
		 */
		private class DownloadImageTask extends AsyncTask<Object, Integer, Bitmap> {

			long callid = -1;
			View storedview = null;
			CallLogItem item = null;

			@Override
			protected Bitmap doInBackground(Object... params) {

				Bitmap ret = null;

				try {
					item = (CallLogItem) params[0];
					storedview = (View) params[1];
					if (item == null || storedview == null) {
						ret = null;
					} else {
						callid = item.id;
						ContactField contactinfo = ContactData.DB_getContactIDBasedOnPhoneNumber(
								mContext, item.addr);
						if (contactinfo != null) {
							ret = ContactPhotoLoader
									.DB_loadPhotosFromDatabaseOnPhotoId(mContext,
											contactinfo.photo_id);
						}
					}
				} catch (Exception e) {
					// Do nothing
				}

				return ret;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				setBitmap(result, storedview);
			}

			private void setBitmap(Bitmap bitmap, View view) {
				ViewHolder tag;
				if (bitmap != null && view != null) {
					try {
						tag = (ViewHolder) view.getTag();
					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
						LogPrint.LogOut(TAG, e.getMessage());
					}
				}
			}
		}

		public void setCheckedListener(CheckedListener listener) {
			mCheckedListener = listener;
		}

		/**
		 * The listener passed here may be null; setCheckedListener replaces it later.
		 */
		public CallLogListAdapter(Context mContext, boolean batchmode,
				CheckedListener listener) {
			super();
			context = mContext;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mBatchMode = batchmode;
			mCheckedListener = listener;
		}

		/**
		 * Counts selected non-header rows; header items never count, even if flagged.
		 */
		public int getSelectedCount() {
			int count = 0;

			for (CallLogItem item : data) {
				if ((!item.isHeader) && (item.isSelected)) {
					count++;
				}
			}

			return count;
		}

		/**
		 * Returns a new list holding the same selected item objects, skipping headers.
		 */
		public ArrayList<CallLogItem> getSelectedList() {
			ArrayList<CallLogItem> ret = new ArrayList<CallLogItem>();

			for (CallLogItem item : data) {
				if ((!item.isHeader) && (item.isSelected)) {
					ret.add(item);
				}
			}
			return ret;
		}

		public boolean getBatchMode() {
			return mBatchMode;
		}

		/**
		 * Redraws at once, so checkboxes appear or disappear with the new mode.
		 */
		public void setBatchMode(boolean batchmode) {
			mBatchMode = batchmode;
			notifyDataSetChanged();
		}

		/**
		 * ArrayList.clone copies the list but not its items. Later adds or removes on the
		 * fragment's list do not reach the adapter until setList is called again.
		 */
		public void setList(ArrayList<CallLogItem> mCallLogList) {
			data = (ArrayList<CallLogItem>) mCallLogList.clone();
		}

		@Override
		public View getView(final int position, View convertview,
				ViewGroup parent) {
			View v;
			// Dispatches by view type. The default branch runs only if getItemViewType returns a
			// value other than its two constants.
			switch (getItemViewType(position)) {
			case TYPE_NORMAL_ITEM:
				v = getNormalItemView(position, convertview, parent);
				break;
			case TYPE_HEADER:
				v = getHeaderEntryView(position, convertview, parent);
				break;
			default:
				throw new IllegalStateException("Invalid view type ID "
						+ getItemViewType(position));
			}
			return v;
		}

		class HeaderViewHolder {
			public TextView searchitem_title;
		}

		/**
		 * Draws a header row as white centered text, headerName_sub and headerName joined by two
		 * spaces, on the header bar. When headerName is null, the text stays as the recycled row
		 * had it.
		 */
		public View getHeaderEntryView(int position, View convertview,
				ViewGroup parent) {
			HeaderViewHolder holder;
			// A recycled view without a tag is inflated anew. Because getItemViewType separates
			// the two kinds, the tag cast matches the row's layout.
			if (convertview == null || convertview.getTag() == null) {
				convertview = mInflater.inflate(
						R.layout.checkbox_itemsearchlist_header, parent, false);
				holder = new HeaderViewHolder();
				holder.searchitem_title = (TextView) convertview
						.findViewById(R.id.searchitem_title);
				convertview.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertview.getTag();
			}

			if (data != null && position <= data.size()) {

				try {
					TextView searchitem_title = holder.searchitem_title;
					if (data != null && data.size() >= position) {
						CallLogItem map = (CallLogItem) data.get(position);
						if (map.isHeader) {
							if (map.headerName != null) {
								searchitem_title
										.setText(map.headerName_sub
												+ "  "
												+ map.headerName);
							}

							searchitem_title.setTextColor(Color.WHITE);
							searchitem_title.setGravity(Gravity.CENTER);
							searchitem_title
									.setBackgroundResource(R.drawable.listview_headerbar);
						} else {
							searchitem_title.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
			return convertview;
		}

		/**
		 * Binds one call row: the name or number, the number again on the second line, a group
		 * count when above one, the time of day, the call-type icon and the checkbox state.
		 */
		public View getNormalItemView(int position, View convertview,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertview == null || convertview.getTag() == null) {
				convertview = mInflater.inflate(R.layout.itemcallloglist,
						parent, false);
				holder = new ViewHolder();
				holder.item_calllog_badge = (ImageView) convertview
						.findViewById(R.id.item_calllog_badge);

				holder.item_calllog_checkbox = (CheckBox) convertview
						.findViewById(R.id.item_calllog_checkbox);

				holder.item_calllog_contactname = (TextView) convertview
						.findViewById(R.id.item_calllog_contactname);

				holder.item_calllog_2ndline = (TextView) convertview
						.findViewById(R.id.item_calllog_2ndline);

				holder.item_calllog_itemcount = (TextView) convertview
						.findViewById(R.id.item_calllog_itemcount);

				holder.item_calllog_time = (TextView) convertview
						.findViewById(R.id.item_calllog_time);

				holder.item_calllog_isnew = (ImageView) convertview
						.findViewById(R.id.item_calllog_isnew);
				holder.calltypeimage = (ImageView) convertview
						.findViewById(R.id.calltypeimage);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}

			if (data != null && position <= data.size()) {
				try {
					if (data != null && data.size() >= position) {
						final CallLogItem map = (CallLogItem) data
								.get(position);
						holder.item_calllog_2ndline
								.setVisibility(View.VISIBLE);
						holder.item_calllog_2ndline
								.setTextColor(Color.GRAY);
						holder.item_calllog_contactname
								.setVisibility(View.VISIBLE);
						holder.item_calllog_contactname
								.setTextColor(Color.WHITE);
						holder.item_calllog_badge.setVisibility(View.VISIBLE);
						holder.item_calllog_itemcount
								.setVisibility(View.VISIBLE);

						if (map.displayname != null) {
							holder.item_calllog_contactname
									.setText(map.displayname);
						} else {
							holder.item_calllog_contactname
									.setText(map.addr);
						}

						holder.item_calllog_2ndline.setText(map.addr);

						// A grouped row of 3 records shows "(3)"; a single record hides the count.
						if (map.count > 1) {
							holder.item_calllog_itemcount
									.setVisibility(View.VISIBLE);
							holder.item_calllog_itemcount.setText("(" + map.count
									+ ")");
						} else {
							holder.item_calllog_itemcount
									.setVisibility(View.GONE);
						}

						// FORMAT_SHOW_TIME with equal start and end gives only the time of day of
						// map.date, which DateUtils reads as milliseconds since the epoch.
						int DateFlag = DateUtils.FORMAT_SHOW_TIME;

						String date = DateUtils.formatDateRange(mContext,
								map.date, map.date, DateFlag);
						holder.item_calllog_time.setText(date);
						holder.callid = map.id;
						holder.item_calllog_badge.setVisibility(View.GONE);
						// The new listener is attached before setChecked. Otherwise the previous
						// item's listener on a recycled row would receive this row's state and
						// overwrite that other item's isSelected. With this order, setChecked
						// writes the item's own value back and refreshes the button count.
						holder.item_calllog_checkbox
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										map.isSelected = isChecked;

										if (mCheckedListener != null) {
											mCheckedListener.onCheckBoxChanged();
										}
									}
								});

						holder.item_calllog_checkbox.setChecked(map.isSelected);

						if (mBatchMode) {
							holder.item_calllog_checkbox
									.setVisibility(View.VISIBLE);
						} else {
							holder.item_calllog_checkbox
									.setVisibility(View.GONE);
						}

						holder.item_calllog_isnew.setVisibility(View.GONE);

						holder.calltypeimage.setVisibility(View.VISIBLE);

						LogPrint.LogOut(TAG, "Call History "
								+ map.displayname
								+ " call type = " + map.calltype);

						// An unrecognised call type leaves whatever icon the recycled row last
						// showed, with the name still white from above.
						switch (map.calltype) {
						case CallLog.Calls.INCOMING_TYPE:
							holder.calltypeimage
									.setImageResource(R.drawable.call_incoming);
							holder.item_calllog_contactname
									.setTextColor(Color.WHITE);
							break;
						case CallLog.Calls.OUTGOING_TYPE:
							holder.calltypeimage
									.setImageResource(R.drawable.call_outgoing);
							holder.item_calllog_contactname
									.setTextColor(Color.WHITE);
							break;
						case CallLog.Calls.MISSED_TYPE:
							holder.calltypeimage
									.setImageResource(R.drawable.calll_missing);
							holder.item_calllog_contactname
									.setTextColor(Color.RED);
							break;
						default:
							break;
						}

					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				} catch (OutOfMemoryError e) {
					LogPrint.LogOut(TAG, "Out of Memory , start GC");
					System.gc();
				}
			}
			return convertview;
		}
	}

	/**
	 * Callback the adapter invokes after a row checkbox changes. It is a non-static inner class,
	 * so each instance belongs to a fragment instance.
	 */
	public abstract class CheckedListener {
		public abstract void onCheckBoxChanged();
	}

	/**
	 * Buffer shared by both string builders. Each call clears it first, and the returned String is
	 * a separate copy, so contents do not carry between calls.
	 */
	private static StringBuffer sqlin = null;

	/**
	 * Joins each non-null row as displayname----addr, with ;=; between entries. Rows (X, 123),
	 * null and (Y, 456) give "X----123;=;Y----456". An empty list gives an empty string and a null
	 * list gives null.
	 */
	public String buildcontactname_phone_str(ArrayList<CallLogItem> contactlist) {
		String s = null;

		if (contactlist != null) {
			if (sqlin == null) {
				sqlin = new StringBuffer("");
			} else {
				sqlin.delete(0, sqlin.length());
			}

			if (contactlist != null) {

				try {
					int size = contactlist.size();

					int fistmatch = 0;

					boolean foundfistmatch = false;

					for (int i = 0; i < size; i++) {
						CallLogItem temp = contactlist.get(i);

						if (temp != null) {

							if (!foundfistmatch) {
								foundfistmatch = true;
								fistmatch = i;
							}

							// The separator goes before every non-null entry except the first
							// non-null one, so leading nulls produce no leading separator.
							if (i != fistmatch) {
								sqlin.append(";=;");
							}

							sqlin.append(temp.displayname);
							sqlin.append("----");
							sqlin.append(temp.addr);
						}
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}

				s = sqlin.toString();
			}
		}

		return s;
	}

	/**
	 * Same joining rule applied to row ids: ids 7 and 12 give "7;=;12".
	 */
	private static String buildcontactidstr(ArrayList<CallLogItem> contactlist) {
		String s = null;

		if (contactlist != null) {
			if (sqlin == null) {
				sqlin = new StringBuffer("");
			} else {
				sqlin.delete(0, sqlin.length());
			}

			if (contactlist != null) {

				try {
					int size = contactlist.size();

					int fistmatch = 0;

					boolean foundfistmatch = false;

					for (int i = 0; i < size; i++) {
						CallLogItem temp = contactlist.get(i);

						if (temp != null) {

							if (foundfistmatch == false) {
								foundfistmatch = true;
								fistmatch = i;
							}

							if (i != fistmatch) {
								sqlin.append(";=;");
							}

							sqlin.append(temp.id);
						}
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}

				s = sqlin.toString();
			}
		}

		return s;
	}

	/**
	 * Shows progress inside the empty placeholder rather than a dialog. The empty image becomes
	 * the loading drawable and its animation starts, and the text is set to the updating resource.
	 * The cast needs R.drawable.loading to be an AnimationDrawable.
	 */
	private void showWaitingDialog(String message) {
		mEmptyImage.setImageResource(R.drawable.loading);
		mEmptyText.setText(R.string.updating);
		mLoadingAnimation = (AnimationDrawable) mEmptyImage.getDrawable();
		mLoadingAnimation.start();
	}

	/**
	 * Stops the animation if one was started. refreshImageButtonsOnLoaded then replaces the image
	 * and picks the list or the placeholder.
	 */
	private void dismissWaitingDialog() {
		if (mLoadingAnimation != null) {
			mLoadingAnimation.stop();
		}
		refreshImageButtonsOnLoaded();
	}

	/**
	 * With no rows, the empty image and text are shown and both the list and the action button are
	 * hidden. Otherwise the list is shown and the button follows batch mode.
	 */
	protected void refreshImageButtonsOnLoaded() {
		if (mCallLogList.size() == 0) {
			mEmptyImage.setImageResource(R.drawable.content_empty);
			mListView.setVisibility(View.GONE);
			mEmptyScrollView.setVisibility(View.VISIBLE);
			mEmptyText.setText(getResString(R.string.call_log_empty));
			mButtonAdd.setVisibility(View.GONE);
		} else {
			mEmptyScrollView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if (mCurrentBatchMode) {
				showButtonsForBatch();
			} else {
				hideButtons();
			}
		}
	}

	/**
	 * Prefers RocketDial.mResource when set; otherwise falls back to the fragment's getString,
	 * which needs the fragment attached to an activity.
	 */
	private String getResString(int resId) {
		String string;
		if (RocketDial.mResource != null) {
			string = RocketDial.mResource.getString(resId);
		} else {
	    	string = getString(resId);
		}

		return string;
	}
}

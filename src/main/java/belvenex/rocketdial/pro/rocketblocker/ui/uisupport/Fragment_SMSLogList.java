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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.rocketblocker.database.ContactData;
import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.rocketblocker.database.SmsLogItem;
import belvenex.rocketdial.pro.rocketblocker.ui.SMSConversationActivity;
import belvenex.rocketdial.pro.rocketblocker.ui.SmsLogActivity;
import belvenex.rocketdial.pro.rocketblocker.util.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.rocketblocker.util.QuickSMSDialog;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fragment listing SMS log entries. mFragmentMode should be set through setFragmentMode before
 * onCreateView runs, because that method wires the bottom button by mode; if it is never set, the
 * field stays 0, which is REC mode.
 */
@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
public class Fragment_SMSLogList extends Fragment {
	
	private static final String TAG = "Fragment_SMSLogList";
	// Fragment-side list of the loaded entries. The adapter holds a separate clone made by
	// setList, so a change to this list reaches the screen only after setList and
	// notifyDataSetChanged are called again.
	protected ArrayList<SmsLogItem> mSmsLogList = new ArrayList<SmsLogItem>();

	private Context mContext;
	private ListView mListView;
	private TextView mEmptyText;
	
	// Container for the empty-state image and text, shown instead of the list while loading and
	// when there are no entries.
	private ScrollView mEmptyScrollView;
	protected ProgressDialog mWaitdialog;
	private  ImageView mEmptyImage;
	// Set by showWaitingDialog. It stays null until a load first starts the animation, which is
	// why dismissWaitingDialog checks it before stopping it.
	private AnimationDrawable mLoadingAnimation;
	private SMSLogListAdapter mAdapter;
	// Ids, as strings, passed in the hosting activity's intent under SMS_LOG_ID_LIST. Null means
	// the top-level list, which is grouped. Non-null means a detail list limited to those ids, and
	// this changes filtering, grouping, click handling and the second-line mode.
	private ArrayList<String> mIdListArray;
	private Button mButtonAdd;
	private Intent mIntent;
	// Whether rows show checkboxes and taps toggle selection instead of opening entries. Forced to
	// true in NORMAL mode.
	protected boolean mCurrentBatchMode;
	private View.OnClickListener mDeleteListener;
	private View.OnClickListener mSelectListener;
	// Written by the adapter's constructor and by setCheckedListener, and read by each row's
	// checkbox callback. The adapter is an inner class, so both sides use this single fragment
	// field.
	public CheckedListener mCheckedListener;
	// Reusable buffer for buildcontactname_phone_str, cleared at the start of each call.
	private StringBuffer sqlin;
	
	// The Handler binds to the thread that constructs the fragment, normally the main thread, so
	// onChange and the start of the reload run there. Registered only in REC and PRI modes in
	// onActivityCreated, and unregistered in onDestroyView.
	private ContentObserver mObserver_calllogrecord = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            
            LogPrint.LogOut(TAG,"Filter Call Record database changed,reload Call Record ");
            // Reloads with the current id list, so a detail screen stays limited to the same ids
            // after the table changes.
            loadSMSLogList(mIdListArray);
        }
    };
	
	// Deletes, in the background, every database row behind the selected entries, then drops the
	// matching entries from mSmsLogList and refreshes the adapter on the UI thread. Started from
	// the delete button's confirm dialog.
	@SuppressLint("NewApi")
	private void DeleteSmsLogList()
	{
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer> () {

			@Override
			protected Integer doInBackground(Void... pram) {
				
				/*
				 * 1 build the list of linked ids of the selected items
				 * 2 if deleting them succeeds, remove them from the local list
				 * 3 if not, report failure
				 */
				
				ArrayList<SmsLogItem> list = mAdapter.getSelectedList();
				// One selected entry may stand for several rows, and its linkedidlist holds all
				// their ids. Stub items carrying only an id are built because deleteSmsLogs takes
				// a list of items. Example: a selected group with linked ids [5, 9] yields two
				// stubs, id 5 and id 9.
				ArrayList<SmsLogItem> list_to_delete = new ArrayList<SmsLogItem>();
				for (SmsLogItem item : list) {
					if(null != item.linkedidlist)
					{
						for (int i = 0; i < item.linkedidlist.size(); i++) {
							SmsLogItem itemitem = new SmsLogItem();
							itemitem.id = item.linkedidlist.get(i).intValue();
							list_to_delete.add(itemitem);
						}
					}
				}
				
				LogPrint.LogOut(TAG,"target list to delete " + list_to_delete.size());
				// rows is the count reported as deleted. Any non-zero value is treated as success,
				// even if fewer rows than requested went away.
				int rows = DatabaseManager.deleteSmsLogs(mContext, list_to_delete);
				LogPrint.LogOut(TAG,"Deleted Sms Log Item " + rows);
				
				if(0 !=rows)
				{
					// Do Remove Select Actions
					ArrayList<SmsLogItem> itemlist = (ArrayList<SmsLogItem>) mSmsLogList.clone();
					// Iterates over a clone so entries can be removed from mSmsLogList without a
					// ConcurrentModificationException. An entry is removed when its own id equals
					// any deleted id; with the example above, entries whose id is 5 or 9 are
					// removed.
					boolean needRemove = false;
					for (SmsLogItem itemtodelete : itemlist) {
						
						needRemove = false;
						for (SmsLogItem listtodelete : list_to_delete) {
							if(itemtodelete.id == listtodelete.id)
							{
								needRemove = true;
							}
						}
						
						if(true == needRemove)
						{
							mSmsLogList.remove(itemtodelete);
						}
					}
					
					// 1 and 0 are the only results returned; onPostExecute shows the failure toast
					// for any value other than 1.
					return 1;
				}
				else
				{
					return 0;
				}
				
			}
			
			
			@Override
			protected void onPostExecute(Integer value) {
				super.onPostExecute(value);
				
				// return Adapter Data List 
				mAdapter.setList(mSmsLogList);
				// setList copies mSmsLogList, so the adapter sees the removals only after this
				// re-copy and the notify call.
				mAdapter.notifyDataSetChanged();
				
				// Also re-runs the empty/list visibility logic, so deleting the last entry
				// switches the screen to the empty view.
				dismissWaitingDialog();
				
				if( 1 !=value.intValue())
				{
					Toast.makeText(mContext, getResString(R.string.delete_callrecord) + " " + getResString(R.string.failed), Toast.LENGTH_SHORT).show();
				}
			}
		};


		// Below API 11, execute already runs tasks on a pool. From API 11 on, execute is serial,
		// so the thread pool executor is named to let this task run alongside other tasks. Any
		// exception thrown while starting the task is dropped.
		try {
			  if (Build.VERSION.SDK_INT < 11) {
				  task.execute();
			   } else {		   
				   task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			   }
		} catch (Exception e1) {
		}
		
		
	}
	
	
	
	// Loads REC or PRI entries from DatabaseManager, filters and names them off the UI thread, and
	// publishes them on the UI thread. Called from onActivityCreated and from the content
	// observer; idlist may be null.
	@SuppressWarnings("unchecked")
	private void loadSMSLogList(ArrayList<String> idlist)
	{
		AsyncTask<Object, Void, ArrayList<SmsLogItem>> task = new AsyncTask<Object, Void, ArrayList<SmsLogItem>> () {
			
			// A new task object is created on every call, so this field starts null and each load
			// creates a fresh ContactData.
			private ContactData contactdata;

			@Override
			protected ArrayList<SmsLogItem> doInBackground(Object... pram) {
				
				ArrayList<SmsLogItem> list = new ArrayList<SmsLogItem>();
				
				ArrayList<SmsLogItem> listtemp = new ArrayList<SmsLogItem>();
				// getAllSMSLog may return null. In that case filtering and naming are skipped, and
				// the null list goes on to the grouping step and the return value.
				list = DatabaseManager.getAllSMSLog(mContext);
				
				LogPrint.LogOut(TAG,"All call log list = " + list);
				
				if(null != list) 
				{
					// PRI mode keeps only logtype 1 rows and ignores idlist when filtering. Every
					// other mode keeps logtype 0 rows, limited to the given ids when idlist is not
					// null.
					if (mFragmentMode == FILTER_SMS_PRI_MODE) {
						// Do Select Actions
						for (SmsLogItem item: list) {
							if(1==item.logtype)
							{
								// Seeds each entry's linked ids with its own id, so an entry that
								// is never grouped still knows which row to delete or open. This
								// relies on linkedidlist being non-null for loaded items.
								item.linkedidlist.add(Long.valueOf(item.id));
								listtemp.add(item);
							}
						}
						list =  (ArrayList<SmsLogItem>) listtemp.clone();
					}
					else
					{
						for (SmsLogItem item: list) {
							// Ids are compared as strings. With idlist ["3","7"], a logtype-0 item
							// with id 7 is kept, since "" + 7 is "7", and one with id 8 is
							// dropped.
							if(0==item.logtype && (null == idlist || idlist.contains("" + item.id)))
							{
								item.linkedidlist.add(Long.valueOf(item.id));
								listtemp.add(item);
							}
						}
						list =  (ArrayList<SmsLogItem>) listtemp.clone();
					}
					// Add Contact For Name
					
					for (SmsLogItem item : list) {
						
						if(null != item)
						{
							// One contact lookup per entry, by phone number. An entry with no
							// matching contact shows its raw address as its name.
							ContactField contact = ContactData.DB_getContactIDBasedOnPhoneNumber(mContext, item.addr);
							
							if(null != contact)
							{
								item.displayname = contact.displayname;
							}
							else
							{
								item.displayname = item.addr;  
							}
						}
					}
					
				}
				
				if(null == contactdata)
				{
					contactdata = new ContactData();
				}
				
				
				// The list goes through Cur_groupSMSHistoryOnName only when no id list is given. A
				// detail list is returned as it was filtered.
				if(null == idlist)
				{
					list =contactdata.Cur_groupSMSHistoryOnName(mContext, list, true);
					
				}
				
				
				if(null != list)
				{
					LogPrint.LogOut(TAG,"after CUR_GroupCallLogList , All call log list size = " + list.size());
				}
				else
				{
					LogPrint.LogOut(TAG,"after CUR_GroupCallLogList, All call log list is NULL ");
				}
				
				return list;
			}
			
			
			@Override
			protected void onPostExecute(ArrayList<SmsLogItem> list) {
				super.onPostExecute(list);
			
				// Runs before the null check so the loading animation stops even when nothing was
				// loaded. At this point it refreshes the visibility from the old mSmsLogList.
				dismissWaitingDialog();
				if(null != list )
				{
					if(null != mSmsLogList)
					{
						// Clearing the old list does not touch the adapter, which still holds its
						// own clone from the previous setList.
						mSmsLogList.clear();
					}
					
					mSmsLogList = (ArrayList<SmsLogItem>) list.clone();
					
					if(null != mAdapter)
					{
						mAdapter.setList(mSmsLogList);
						
						// A detail list shows the full message body over several lines, while the
						// grouped list keeps the body to one line.
						if(null != mIdListArray) 
						{
							mAdapter.setSecondlineSingleLineMode(false);
						}
						else
						{
							mAdapter.setSecondlineSingleLineMode(true);
						}
						
						mAdapter.notifyDataSetChanged();
					}
					
					// Records that data exists, so a later onCreateView shows the list state
					// directly and onActivityCreated skips the loading animation.
					bDataLoaded= true;
					
					refreshImageButtonsOnLoaded();
				}
			}
		};

	
		  // Uses the same API-level executor choice as DeleteSmsLogList.
		  if (Build.VERSION.SDK_INT < 11) {
				task.execute(idlist);
			   } else {		   
				   task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,idlist);
			   }
	}
	
	
	
	// Leaves the batch layout: hides the action button, then shows the empty view when the adapter
	// holds no rows and the list otherwise. With a null adapter the list branch is taken.
	protected void hideButtons() {

		mButtonAdd.setVisibility(View.GONE);
		if (null != mAdapter && 0 == mAdapter.getCount()) {
			mEmptyScrollView.setVisibility(View.VISIBLE);
			mEmptyText.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			mEmptyScrollView.setVisibility(View.GONE);
			mEmptyText.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	// Enters the batch layout: list visible, empty view hidden, action button shown with the
	// current selected count. For example, the label is "Delete (2) " in REC or PRI mode and
	// "Select (2) " in NORMAL mode, including the trailing space.
	protected void showButtonsForBatch(boolean buttonforbatch) {

		
		mListView.setVisibility(View.VISIBLE);
		mEmptyScrollView.setVisibility(View.GONE);
		mEmptyText.setVisibility(View.GONE);
		
		mButtonAdd.setVisibility(View.VISIBLE);
		
		if (mFragmentMode == Fragment_SMSLogList.FILTER_SMS_REC_MODE || mFragmentMode == Fragment_SMSLogList.FILTER_SMS_PRI_MODE) {
			int count = mAdapter.getSelectedCount();
			mButtonAdd.setText(getResString(R.string.delete) + " (" + count + ")" + " ");
		}
		else if (mFragmentMode == Fragment_SMSLogList.FILTER_SMS_NORMAL_MODE) {
			// Select Specific Item 
			int count = mAdapter.getSelectedCount();
			
			mButtonAdd.setText(getResString(R.string.select) + " (" + count + ")" + " ");
		}
	}
	
    // Runs after onCreateView, so the views it uses already exist. The order matters:
    // setupViewPager builds the adapter before any load's onPostExecute hands it data, and the id
    // list is read before the load starts.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // mIdListArray has not yet been read from the intent on first creation, so the second-line
        // mode set in here is provisional; loadSMSLogList's onPostExecute sets it again from the
        // id list.
        setupViewPager();
        
        if (Fragment_SMSLogList.FILTER_SMS_REC_MODE == mFragmentMode || Fragment_SMSLogList.FILTER_SMS_PRI_MODE == mFragmentMode) {
            // The second argument true also watches descendant URIs, so a change to any row under
            // the SMS log URI triggers a reload.
            mContext.getContentResolver().registerContentObserver(SmsLogItem.Columns.CONTENT_URI, true, mObserver_calllogrecord);
        }
        
        mIntent = getActivity().getIntent();  
        if(null != mIntent)
        {
        	// Stays null when the activity was started without the SMS_LOG_ID_LIST extra, which
        	// selects the grouped top-level view.
        	mIdListArray = mIntent.getStringArrayListExtra(Fragment_SMSLogList.SMS_LOG_ID_LIST);  
        }
        
        switch (mFragmentMode) {
		case FILTER_SMS_NORMAL_MODE:
			// The animation is skipped when this fragment instance has already loaded once, so the
			// previous list stays visible while the reload runs.
			if (bDataLoaded == false) {
				showWaitingDialog(getResString(R.string.updating));
			}
			loadNormalSmsLogList();
			// Batch mode was already forced on in setupViewPager for this mode; it is set again
			// here alongside the load.
			mCurrentBatchMode = true;
			break;

		default:
			if (bDataLoaded == false) {
				showWaitingDialog(getResString(R.string.updating));
			}
			loadSMSLogList(mIdListArray);
			break;
		}
    }
    
    
    // NORMAL mode loader. It reads the SMS log through ContactData.DB_readSmsLog instead of
    // DatabaseManager, names each entry, always passes the result to Cur_groupSMSHistoryOnName,
    // and publishes it with a one-line second line. No id filtering is done.
    private void loadNormalSmsLogList()
    {
    	AsyncTask<Object, Void, ArrayList<SmsLogItem>> task = new AsyncTask<Object, Void, ArrayList<SmsLogItem>> () {

			private ContactData contactdata;

			@Override
			protected ArrayList<SmsLogItem> doInBackground(Object... pram) {
				
				LogPrint.LogOut(TAG,"Start to do loadCallLogList doBackground ");
				ArrayList<SmsLogItem> list = new ArrayList<SmsLogItem>();
				
				if(null == contactdata)
				{
					contactdata = new ContactData();
				}
				
				list = ContactData.DB_readSmsLog(mContext);
				
				LogPrint.LogOut(TAG,"Get list size = "+list.size());
				
				if(null != list) 
				{
				
					// Same name resolution as in loadSMSLogList: the contact's display name when
					// the address matches a contact, otherwise the address itself.
					for (SmsLogItem item: list) {
						if(null != item)
						{
							ContactField contact = ContactData.DB_getContactIDBasedOnPhoneNumber(mContext, item.addr);
							
							if(null != contact)
							{
								item.displayname = contact.displayname;
							}
							else
							{
								item.displayname = item.addr;  
							}
						}
	 				}
				
				}
				
				
				list =contactdata.Cur_groupSMSHistoryOnName(mContext, list, true);
				
				
				if(null != list)
				{
					LogPrint.LogOut(TAG,"after CUR_GroupCallLogList , All call log list size = " + list.size());
				}
				else
				{
					LogPrint.LogOut(TAG,"after CUR_GroupCallLogList, All call log list is NULL ");
				}
				
				return list;
			}
			
			
			@Override
			protected void onPostExecute(ArrayList<SmsLogItem> list) {
				super.onPostExecute(list);
				
				dismissWaitingDialog();
				if(null != list )
				{
					if(null != mSmsLogList)
					{
						mSmsLogList.clear();
					}
					
					mSmsLogList = (ArrayList<SmsLogItem>) list.clone();
					
					if(null != mAdapter)
					{
						mAdapter.setList(mSmsLogList);
						
						// Always single-line here, because this mode never shows a detail list.
						mAdapter.setSecondlineSingleLineMode(true);
						mAdapter.notifyDataSetChanged();
					}
					
					
					bDataLoaded= true;
					
					refreshImageButtonsOnLoaded();
					
				}
			} 
		};
		
		  // Same API-level executor choice as in the other tasks.
		  if (Build.VERSION.SDK_INT < 11) {
				task.execute();
			   } else {		   
				   task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			   }

    	
    }


    // Unregisters in every mode, including NORMAL, where it was never registered. After this,
    // table changes no longer start reloads once the view is gone.
    @Override
    public void onDestroyView() {
        mContext.getContentResolver().unregisterContentObserver(mObserver_calllogrecord);
        super.onDestroyView();
    }
    
    
    
    // Configures the ListView, builds a fresh adapter over mSmsLogList, then attaches the
    // checkbox, tap and long-press handlers. Runs once per onActivityCreated, so a rebuilt view
    // gets a new adapter.
    private void setupViewPager() {
        // The list itself takes no focus while its rows may, so focusable row children such as the
        // checkbox still receive input. The transparent selector removes the default press
        // highlight.
        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);
        mListView.setItemsCanFocus(true);
        mListView.setSelector(R.drawable.transparent);
        // Passing null here clears the fragment's mCheckedListener; the real listener is set
        // through setCheckedListener below.
        mAdapter = new SMSLogListAdapter(mContext,mCurrentBatchMode,null);
        
        // Do Special Here 
        if(null != mIdListArray   ) 
        {
        	mAdapter.setSecondlineSingleLineMode(false);
        }
        else
        {
        	mAdapter.setSecondlineSingleLineMode(true);
        }
        
        // The adapter copies the current entries. On first creation these are empty, and a load
        // fills them later.
        mAdapter.setList(mSmsLogList);
       
      
        // Keeps the action button label in step with the selection count whenever a row checkbox
        // changes state. For example, three checked rows in PRI mode give "Delete (3) ".
        CheckedListener checkedlistener =new Fragment_SMSLogList.CheckedListener() {

            @Override
            public void onCheckBoxChanged() {
                int count = mAdapter.getSelectedCount();

               switch (mFragmentMode) {
			case FILTER_SMS_REC_MODE:
				case FILTER_SMS_PRI_MODE:
					mButtonAdd.setText(getResString(R.string.delete) + " (" + count + ")" + " ");								
					break;
					case FILTER_SMS_NORMAL_MODE:
						mButtonAdd.setText(getResString(R.string.select) + " (" + count + ")" + " ");
						break;
					default:
					break;
				}
            }
            
        };
        
        mAdapter.setCheckedListener(checkedlistener);
        // Only NORMAL mode starts with checkboxes shown. REC and PRI keep the batch mode passed to
        // the adapter until switchBatchMode toggles it.
        switch (mFragmentMode) {
			case FILTER_SMS_NORMAL_MODE:
				mCurrentBatchMode = true;
				mAdapter.setBatchMode(mCurrentBatchMode);
				break;
			default:
				// Show NORMAL Buttons
				break;
		}
        
        mListView.setAdapter(mAdapter);
        // The ListView neither saves nor restores its own state; its contents come from the reload
        // started in onActivityCreated.
        mListView.setSaveEnabled(false);
        
        // Add Special Actions here
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                
            	try {
            		// In batch mode a tap toggles the row's selection. The redraw rebinds the row,
            		// and setChecked there fires the checkbox listener when the state changed,
            		// which updates the button count.
            		if(mCurrentBatchMode)
            		{
            			SmsLogItem item = (SmsLogItem) mListView.getItemAtPosition(pos);
            			item.isSelected = item.isSelected ? false : true;
            			mAdapter.notifyDataSetChanged();		
            		}
            		else
            		{
            			LogPrint.LogOut(TAG,"onItemClick get called ");
            			SmsLogItem item = (SmsLogItem) mListView.getItemAtPosition(pos);
            			
            			// Handle Separately
            			if(null == mIdListArray)
            			{
            				if(Fragment_SMSLogList.FILTER_SMS_PRI_MODE == mFragmentMode)
            				{
            					
            					viewSMSConversation(item, mFragmentMode);
            				}
            				else
            				{
            					viewSMSLogList(item);
            				}
            			}
            			else
    					{
    						// Mark As Readed
    						item.isnew =0;
    						// The in-memory isnew flag drives the new-message marker in
    						// getNormalItemView, and markSMSasRead stores the change in the
    						// database.
    						DatabaseManager.markSMSasRead(mContext, item);
    						
    						if(null != mAdapter)
    						{
    							mAdapter.notifyDataSetChanged();
    						}
    					}
            			
            		}
            	
            } catch (Exception e) {
				LogPrint.LogException(TAG, e);
            }
            }
        });
        
        mListView.setLongClickable(true);
        
        
        mListView.setFastScrollEnabled(true);

        
        // A long press offers Delete, Call, Send text and View.
        mListView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {



			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {

				LogPrint.LogOut(TAG,"onItemClick get called ");
    			
    			final SmsLogItem item = (SmsLogItem) mListView.getItemAtPosition(pos);
    			// Indices 0 to 3 of this array are the which values handled in the switch below.
    			String[] items_known = {getResString(R.string.delete),getResString(R.string.call),
    					getResString(R.string.sendtextmessage), getResString(R.string.view)};
				AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setItems(items_known,new DialogInterface.OnClickListener() {
					
					private QuickSMSDialog mquickSMSDialog;

					@Override
    				public void onClick(DialogInterface dialog, int which) {
    					switch (which) {
    					case 0:    										
    						// The confirmation shows how many database rows the entry stands for;
    						// a group with four linked ids shows (4).
    						int count = item.linkedidlist.size();  
    						AlertDialog confirmDialog = new AlertDialog.Builder(mContext)
    						.setTitle(getResString(R.string.attention))
    						.setMessage(getResString(R.string.message_deleterecord)+" " +  getResString(R.string.deleteditems) + " ("
    								+ count + ")")
    						.setNegativeButton(getResString(R.string.cancel_action), new DialogInterface.OnClickListener() {
    										public void onClick(DialogInterface dialog, int which) {
     											// Cancel, do nothing 
    										}
    							}).setPositiveButton(getResString(R.string.okbutton), new DialogInterface.OnClickListener() {
    										public void onClick(DialogInterface dialog, int which) {
    											// For a top-level entry, every linked row is
    											// deleted, but locally only the list entry whose id
    											// equals the pressed entry's id is removed. This
    											// delete runs on the UI thread, unlike
    											// DeleteSmsLogList.
    											if(null == mIdListArray)
    			    							{
    												ArrayList<SmsLogItem> list_to_delete = new ArrayList<SmsLogItem>();
    												if (null != item.linkedidlist) {
    													LogPrint.LogOut(TAG,"item.linkedidlist = "+item.linkedidlist);
												
    													for (int i = 0; i < item.linkedidlist.size(); i++) {
															SmsLogItem itemitem = new SmsLogItem();
															itemitem.id = item.linkedidlist.get(i).intValue();
															list_to_delete.add(itemitem);
    													}
    												}

    												LogPrint.LogOut(TAG,
														"DeleteCallLogList, Selected list_to_delete size = "
																+ list_to_delete.size());
    												int rows = DatabaseManager.deleteSmsLogs(mContext, list_to_delete);

    												if (0 != rows) {
    													// Do Remove Select
    													// Actions
    													ArrayList<SmsLogItem> itemlist = (ArrayList<SmsLogItem>) mSmsLogList
    															.clone();
    													for (SmsLogItem itemtodelete : itemlist) {
    														if (itemtodelete.id == item.id)
    														{
    															mSmsLogList.remove(itemtodelete);
    														}
    													}

    													// return Adapter Data List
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
    											else
    											{
    												// For a detail entry, only the pressed row is
    												// deleted, through the single-id overload.
    												int rows = DatabaseManager.deleteSmsLogs(mContext, item.id);

    												if (0 != rows) {
    													// Do Remove Select
    													// Actions
    													ArrayList<SmsLogItem> itemlist = (ArrayList<SmsLogItem>) mSmsLogList
    															.clone();
    													for (SmsLogItem itemtodelete : itemlist) {
    														if (itemtodelete.id == item.id)
    														{
    															mSmsLogList.remove(itemtodelete);
    														}
    													}

    													// return Adapter Data List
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
    										}
    										
    							}).create();
    						confirmDialog.show();
    							 	
    						break;
    					case 1:
    						// Dials the entry's address, not its display name.
    						Common.OP_dialnumberdirectly(mContext, item.addr) ;
    						break;
    					case 2:
    						  // SEND Text Message
    						 mquickSMSDialog = new QuickSMSDialog(mContext,item.addr,item.displayname,2);
    						 mquickSMSDialog.setCanceledOnTouchOutside(true);
    						 mquickSMSDialog.show();
                             break;
    					case 3:
    						// View opens the conversation screen in every mode, unlike a plain
    						// tap.
    						viewSMSConversation(item, mFragmentMode);
    						
    						break;

						default:
							break;
    					}
    				}
				}
				).setTitle(Fragment_SMSLogList.this.getResString(R.string.select_actions)).create();
				dialog.show();

				
				// Returning true consumes the long press, so onItemClick does not also fire for
				// it.
				return true;
			}	
        });
        
        initByFragmentMode();
        
    }
    
    
    // Marks the entry as read, then opens SmsLogActivity with the entry's linked ids as strings
    // under SMS_LOG_ID_LIST, the key onActivityCreated reads from the activity intent. Nothing is
    // started when linkedidlist is null, and exceptions are logged.
    protected void viewSMSLogList(SmsLogItem item) {
        
        try {
        	// Mark As Readed
			item.isnew =0;
			DatabaseManager.markSMSasRead(mContext, item);
			
			if(null != mAdapter)
			{
				mAdapter.notifyDataSetChanged();
			}
			
        	Intent intent = new Intent(mContext,SmsLogActivity.class);
        	Bundle b = new Bundle();
        	ArrayList<String> idlist = new ArrayList<String>();
        	if(null != item && null != item.linkedidlist)
        	{
        		for (Long id : item.linkedidlist) {
					idlist.add(""+id);
				}
        		b.putStringArrayList(SMS_LOG_ID_LIST, idlist);	
        		intent.putExtras(b);
        		mContext.startActivity(intent);
        	}
        } catch (Exception e) {
        	LogPrint.LogException(TAG, e);
        }

	}
   
    
    // Works like viewSMSLogList, but opens SMSConversationActivity and also passes the mode under
    // SMS_LOG_MODE. Exceptions are not caught here and go to the caller.
    private void viewSMSConversation(SmsLogItem item,int mode) {
        
            	// Mark As Readed
			item.isnew =0;
			DatabaseManager.markSMSasRead(mContext, item);
			
			if(null != mAdapter)
			{
				mAdapter.notifyDataSetChanged();
			}
			
        	Intent intent = new Intent(mContext,SMSConversationActivity.class);
        	Bundle b = new Bundle();
        	ArrayList<String> idlist = new ArrayList<String>();
        	if(null != item && null != item.linkedidlist)
        	{
        		for (Long id : item.linkedidlist) {
					idlist.add(""+id);
				}
        		b.putStringArrayList(Fragment_SMSLogList.SMS_LOG_ID_LIST, idlist);
        		b.putInt(Fragment_SMSLogList.SMS_LOG_MODE, mode);
        		intent.putExtras(b);
        		mContext.startActivity(intent);
        	}
	}
    
    
    // The framework recreates fragments through a public no-argument constructor.
    public Fragment_SMSLogList() {
        super();
    }
    
    // Intent extra keys shared with the activities this fragment starts and with
    // onActivityCreated.
    public static final String SMS_LOG_ID_LIST = "SMS_LOG_ID_LIST";
    public static final String SMS_LOG_MODE = "SMS_LOG_MODE";

    // REC shows logtype 0 rows and PRI shows logtype 1 rows, both with delete actions. NORMAL
    // reads the log through ContactData and lets the user select entries to return.
    public static final int FILTER_SMS_REC_MODE=0;
    public static final int FILTER_SMS_PRI_MODE=1;
    public static final int FILTER_SMS_NORMAL_MODE=2;

	// Becomes true after the first load that returns a list. It decides whether view creation
	// shows the empty view or the loaded state.
	protected boolean bDataLoaded;
	// Set by setFragmentMode; defaults to 0, which is REC mode.
	private int mFragmentMode;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {

		super.onCreateView(inflater, container, savedState);

		// Views are looked up again on every onCreateView, so the fields always refer to the
		// current view hierarchy.
		View view2 = inflater.inflate(R.layout.fragment_list, container, false);

		// The activity serves as the context for database calls, dialogs and toasts.
		mContext = getActivity();
		mListView = (ListView) view2.findViewById(R.id.fragment_list_list);
		
		mEmptyText = (TextView) view2.findViewById(R.id.empty_text);
		mEmptyImage = (ImageView) view2.findViewById(R.id.empty_image);
		
		mEmptyScrollView = (ScrollView) view2.findViewById(R.id.fragment_list_empty);
		
		mButtonAdd = (Button) view2.findViewById(R.id.add_item);
		if(null != mButtonAdd)
		{
			mButtonAdd.setVisibility(View.GONE);
		}
		
		// Delete button: with nothing selected it shows a toast; otherwise it asks for
		// confirmation, showing the selected count, and on OK starts DeleteSmsLogList.
		mDeleteListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (0 == mAdapter.getSelectedCount()) {
					Toast.makeText(mContext, getResString(R.string.no_item_selected),
							Toast.LENGTH_SHORT).show();
				} else {
					new AlertDialog.Builder(mContext).setTitle(getResString(R.string.attention))
					.setMessage(getResString(R.string.message_deleterecord)+" " +  getResString(R.string.deleteditems) + " ("
							+ mAdapter.getSelectedCount() + ")")
					.setNegativeButton(getResString(R.string.cancel_action), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Cancel, do nothing 
								}
					}).setPositiveButton(getResString(R.string.okbutton), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try {
										DeleteSmsLogList();
									} catch (Exception e) {
										LogPrint.LogException(TAG, e);
									}
								}
								
					}).create().show();
					
				}
			}
		};
		
		
		// Select button, used in NORMAL mode. It returns the selected entries as one name/number
		// string in the extra CONTACT_NAME_NUMBER_LIST on the activity's own intent, sets
		// RESULT_OK with that intent and finishes the activity.
		mSelectListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (0 == mAdapter.getSelectedCount()) {
					Toast.makeText(mContext, getResString(R.string.no_item_selected),
							Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					// Return the selected items to the calling activity
					
					ArrayList<SmsLogItem> contactlist = mAdapter.getSelectedList();
					
						if(null != contactlist)
						{
							   String contactname_phone_str = buildcontactname_phone_str(contactlist);
							   
							   LogPrint.LogOut(TAG,"Send out contactidstr = " + contactname_phone_str);
							   getActivity().getIntent().putExtra("CONTACT_NAME_NUMBER_LIST", contactname_phone_str);
							   getActivity().setResult(Activity.RESULT_OK , getActivity().getIntent());
							   getActivity().finish();
						}
					  }
				}
		};
		
		// Set Mode Based on ListFrament Calling 
		switch (mFragmentMode) {
		
		// REC, PRI and any unknown mode get the delete listener; only NORMAL gets the select
		// listener.
		case FILTER_SMS_REC_MODE:
			// show DEL 
			mButtonAdd.setOnClickListener(mDeleteListener);
			break;
		case FILTER_SMS_PRI_MODE:
			mButtonAdd.setOnClickListener(mDeleteListener);
			break;
		case FILTER_SMS_NORMAL_MODE:
			mButtonAdd.setOnClickListener(mSelectListener);
			break;

		default:
			mButtonAdd.setOnClickListener(mDeleteListener);
			break;
		}
		
		// Before any data arrives, the empty view with the empty text is shown; a load then swaps
		// in the animation through showWaitingDialog.
		if(false == bDataLoaded)
		{
			mEmptyScrollView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mEmptyText.setVisibility(View.VISIBLE);
			mEmptyText.setText(getResString(R.string.sms_log_empty));
			mEmptyImage.setVisibility(View.VISIBLE);
		}
		else
		{	
			refreshImageButtonsOnLoaded();
		}
		
		
		return view2;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    

    // Must be called before the fragment's view is created. The mode is not read from arguments or
    // from saved state.
    public void setFragmentMode(int mode) {
        this.mFragmentMode = mode;
        
    }


    public void initByFragmentMode() {
       
        switch (mFragmentMode) {
            
           
        }
    }
    
    // In REC mode, deletes the single row with the item's id. The success toast is shown in every
    // mode.
    @SuppressWarnings("unchecked")
    public void DeleteSelectItem(Object mItem, int mtype) {
       
        if (mFragmentMode == FILTER_SMS_REC_MODE) {
        	SmsLogItem call = (SmsLogItem) mItem;
            DatabaseManager.deleteSmsLogs(mContext, call.id);
        }
        
        Toast.makeText(mContext, R.string.operate_succeeded, Toast.LENGTH_SHORT).show();
    }

    
    // Click handler bound to one item: it asks for confirmation, then calls DeleteSelectItem with
    // the stored item and type.
    public class DeleteImageListener implements View.OnClickListener {
    	public Object mItem;
        public int mtype;

        public DeleteImageListener(Object item, int type) {
            mItem = item;
            mtype = type;
        }
        
        public void onClick(View v) {
            new AlertDialog.Builder(mContext).setTitle(R.string.delete_title).setMessage(R.string.delete_msg)
                    .setPositiveButton(R.string.okbutton, clickYes).setNegativeButton(R.string.cancel_action, null).create()
                    .show();
        }
        
        /**
         * Built when the listener is constructed, and reads mItem and mtype at click time.
         */
        final DialogInterface.OnClickListener clickYes = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DeleteSelectItem(mItem,mtype);
            }
        };
    }
    
    
    
    // Toggles batch mode, except that an empty adapter always forces it off. It then updates the
    // adapter, which redraws, and switches between the batch and normal button layouts.
    public void switchBatchMode() {
        
    	// With no items in the list, force batch mode off
    	if(null != mAdapter && mAdapter.getCount()== 0)
    	{
    		mCurrentBatchMode = false;
    	}
    	else
    	{
    		mCurrentBatchMode =  (mCurrentBatchMode ? false : true);
    	}
    	
        mAdapter.setBatchMode(mCurrentBatchMode);
        
        if (!mCurrentBatchMode) {
            hideButtons();
        } else {
            boolean buttonforbatch = true;
            showButtonsForBatch(buttonforbatch);
        }
    }

    // Shows the loading animation in the empty view while data is loaded
    private void showWaitingDialog(String message) {
    	// The cast two lines down requires R.drawable.loading to be an animation list, since
    	// getDrawable is cast to AnimationDrawable.
    	mEmptyImage.setImageResource(R.drawable.loading);
    	mEmptyText.setText(R.string.updating);
    	mLoadingAnimation = (AnimationDrawable) mEmptyImage.getDrawable();
    	mLoadingAnimation.start();
    }

    // Stops the animation if one was started, then restores the normal empty or list layout for
    // the current data.
    private void dismissWaitingDialog() {
    	if(null != mLoadingAnimation)
    	{
    		mLoadingAnimation.stop();
    	}
    	refreshImageButtonsOnLoaded();
    }

    // Chooses the layout from mSmsLogList. With no entries it shows the empty image and text and
    // hides the action button. Otherwise it shows the list, plus the batch buttons when batch mode
    // is on. Exceptions are logged.
    private void refreshImageButtonsOnLoaded() {
    	try {
    		if(0 == mSmsLogList.size())
    		{
    			mEmptyImage.setImageResource(R.drawable.content_empty);
    			mListView.setVisibility(View.GONE);
    			mEmptyScrollView.setVisibility(View.VISIBLE);
    			mEmptyText.setText(getResString(R.string.sms_log_empty));
    			mEmptyText.setVisibility(View.VISIBLE);
    			mButtonAdd.setVisibility(View.GONE);
    		}
    		else
    		{
    			mEmptyScrollView.setVisibility(View.GONE);
    			mListView.setVisibility(View.VISIBLE);
    			if(mCurrentBatchMode)
    			{
    				showButtonsForBatch(true);
    			}
    			else
    			{
    				hideButtons();
    			}
    		}
    	} catch (Exception e) {
    		LogPrint.LogException(TAG, e);
    	}
    }

    // Adapter over its own copy of the entries, with two row types, section headers and normal
    // entries. Each type is inflated from its own layout and recycled separately.
    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private final class SMSLogListAdapter extends BaseAdapter {
        /**
         * Always a clone made by setList. Selection flags live on the shared SmsLogItem objects,
         * so both lists see them.
         */
        ArrayList<SmsLogItem> data;

        private static final int TYPE_NORMAL_ITEM = 0;
        private static final int TYPE_HEADER = 1;
        
        private LayoutInflater mInflater;
        public Context context;
        /**
         * Always true here, so any item flagged isHeader is drawn as a header.
         */
        private boolean mshowsectionheader=true;
        
        private boolean mBatchMode;
        /**
         * true trims the message body to one line, as on the grouped list; false shows it in full,
         * as on a detail list.
         */
        private boolean mSecondLineSingleLineMode= true;
        

        public SMSLogListAdapter(Context mContext, boolean batchmode,CheckedListener listener ) {
            context = mContext;
            // The inflater is fetched once from the context and used for every row inflation.
            mInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            this.data = new ArrayList<SmsLogItem>();
            this.mBatchMode = batchmode;
            mCheckedListener = listener;
        }
        
        public void setSecondlineSingleLineMode(boolean b)
        {
        	mSecondLineSingleLineMode = b;
        }
        
 	   /**
 	    * Counts selected non-header items; header rows are never counted, even if flagged.
 	    */
 	   public int getSelectedCount()
 	   {
 		   int count = 0;
 		   for (SmsLogItem item : data) {
 			   if(!item.isHeader &&item.isSelected)
 			   {
 				   count++;
 			   }
 		   }
 		   
 		   return count;
 	   }
 	   
 	   /**
 	    * Returns the same item objects, not copies, so callers see and can change their fields.
 	    */
 	   public ArrayList<SmsLogItem> getSelectedList()
 	   {
 		   ArrayList<SmsLogItem> ret = new ArrayList<SmsLogItem>();
 		   for (SmsLogItem item : data) {
 			   if(!item.isHeader && item.isSelected )
 			   {
 				   ret.add(item);
 			   }
 		   }
 		   return ret;
 	   }

        public void setCheckedListener(CheckedListener listener) {
        	mCheckedListener = listener;
        }
        
        
        @SuppressWarnings("unchecked")
		public void setList(ArrayList<SmsLogItem> mCallLogList) {
            // A shallow clone: which items are listed is independent of the caller's list, but the
            // item objects are shared.
            this.data = (ArrayList<SmsLogItem>)mCallLogList.clone();
            
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
        	
        	if(position > data.size() )
        	{
        		return null;
        	}
        	else
        	{	
        		return data.get(position);
        	}
        }

        @Override
        public int getViewTypeCount() {
            // Tells ListView to keep a separate recycle pool for each of the two types, so getView
            // only gets back a convertView of the same type.
            return 2;
        }
        
        @Override
        public int getItemViewType(int position) { 
            
        	if( null != data && data.size() >= position)
        	{
        		SmsLogItem map = data.get(position);
        		
        		if(mshowsectionheader && map.isHeader)
        		{
        			return TYPE_HEADER;
        		}
        		
        		return TYPE_NORMAL_ITEM;
        	}
        	return TYPE_NORMAL_ITEM;
		}

        @Override
        public long getItemId(int position) {
            // The position serves as the id; this adapter does not declare stable ids.
            return position;
        }
        
        @SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
        public View getView(int position, View convertview, ViewGroup parent) {

            View convertView = convertview;

            int type = getItemViewType(position);
            switch (type) {
                case TYPE_NORMAL_ITEM:
                    convertView = getNormalItemView(position, convertView, parent);
                    break;

                case TYPE_HEADER:
                    convertView = getHeaderEntryView(position, convertView, parent);
                    break;

                default:
                    // Cannot be reached with the two types getItemViewType returns; it fails
                    // loudly if another type ever appears.
                    throw new IllegalStateException("Invalid view type ID " + getItemViewType(position));
            }

            return convertView;
        }
        
        
        public View getHeaderEntryView(int position, View convertview, ViewGroup parent) {

            View convertView = convertview;

            HeaderViewHolder holder;

            // A view without a holder tag is inflated anew; otherwise the recycled view's holder
            // is reused.
            if (convertView == null || convertView.getTag() == null) {

                convertView = mInflater.inflate(R.layout.checkbox_itemsearchlist_header, parent, false);
                holder = new HeaderViewHolder();

                holder.searchitem_title = (TextView) convertView.findViewById(R.id.searchitem_title);
                
                convertView.setTag(holder);

            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            if(null == data || position > data.size())
            {
            	return convertView;
            }
            
            try {
            
            TextView searchitem_title = holder.searchitem_title;
            
            if( null != data && data.size() >= position)
        	{
            	SmsLogItem map = data.get(position);
            	
            	if (map.isHeader) {
                    if (map.headerName != null) {
                        // The title reads headerName_sub, two spaces, then headerName. Nothing is
                        // set when headerName is null, so a recycled header keeps its old text.
                        searchitem_title.setText(map.headerName_sub +"  " + map.headerName);
                    } 
                } else {
                	searchitem_title.setVisibility(View.GONE);
                }
            	
            	if(map.isHeader)
            	{
	                searchitem_title.setTextColor(Color.WHITE);
	                searchitem_title.setGravity(Gravity.CENTER);
	                searchitem_title.setBackgroundResource(R.drawable.listview_headerbar);
            	}

            	
        	}
        	
            } catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
            
            return convertView;
        }
        
        /**
         * Background loader for a contact photo. params are the SmsLogItem and the row view;
         * doInBackground finds the contact by the item's address and loads the photo by its
         * photo_id. Any exception leaves the result null.
         */
        private class DownloadImageTask extends AsyncTask<Object, Integer, Bitmap> {
           
        	long callid = -1;
            SmsLogItem item = null;
            View storedview;
            @Override
            protected Bitmap doInBackground(Object... params) {
            	
            	Bitmap ret = null;
            	
            	try {
            	item = (SmsLogItem) params[0];
            	storedview = (View) params[1];
            	if(null != item && null != storedview)
            	{
            		callid = item.id;
            		
            		ContactField contactinfo = ContactData.DB_getContactIDBasedOnPhoneNumber(mContext, item.addr);
            		if(null != contactinfo)
            		{
            		   ret = ContactPhotoLoader.DB_loadPhotosFromDatabaseOnPhotoId(mContext, contactinfo.photo_id);
            		}
            	}
            	else{
            		ret = null;
            	}
            	
            	} catch (Exception e) {
				}
            	
                return ret;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                
                setBitmap(result,storedview);
            }

            private void setBitmap(Bitmap bitmap, View view) {
                if (null !=bitmap && view != null) {
                	ViewHolder tag;
					try {
						tag = (ViewHolder) view.getTag();
					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
						LogPrint.LogOut(TAG, e.getMessage());
					}
                }
            }
            
        }

       
       
        
        @SuppressWarnings("unused")
		public View getNormalItemView(int position, View convertview, ViewGroup parent) {
            View convertView = convertview;

            ViewHolder holder;
            // Inflates the row layout once per recycled view and caches its child views in a
            // ViewHolder tag, so later binds skip findViewById.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.itemcallloglist, parent, false);
                holder = new ViewHolder();
                
                holder.item_calllog_badge = (ImageView) convertView.findViewById(R.id.item_calllog_badge);
                holder.item_calllog_checkbox = (CheckBox) convertView.findViewById(R.id.item_calllog_checkbox);
                holder.item_calllog_contactname = (TextView) convertView
                        .findViewById(R.id.item_calllog_contactname);
                
                holder.item_calllog_2ndline = (TextView) convertView
                        .findViewById(R.id.item_calllog_2ndline);
                
                holder.item_calllog_itemcount = (TextView) convertView
                        .findViewById(R.id.item_calllog_itemcount);
                
                
                holder.item_calllog_time = (TextView) convertView
                        .findViewById(R.id.item_calllog_time);
                
                holder.item_calllog_isnew = (ImageView) convertView.findViewById(R.id.item_calllog_isnew);
                
                holder.calltypeimage = (ImageView) convertView.findViewById(R.id.calltypeimage);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            if (data == null || position > data.size()) {
                return convertView;
            }
            
            try {
            	if( null != data && data.size() >= position)
            	{
            		
            		 final SmsLogItem map = data.get(position);
                    
                     //Show SMS Specific View 
                     holder.item_calllog_2ndline.setVisibility(View.VISIBLE);
                     holder.item_calllog_2ndline.setTextColor(Color.GRAY);
                     
                     holder.item_calllog_contactname.setVisibility(View.VISIBLE);
                     holder.item_calllog_contactname.setVisibility(View.VISIBLE);
                     holder.item_calllog_contactname.setTextColor(Color.WHITE);

                     holder.item_calllog_badge.setVisibility(View.VISIBLE);
                     holder.item_calllog_itemcount.setVisibility(View.VISIBLE);
                     holder.calltypeimage.setVisibility(View.GONE);
                     
        			 String displaystring = "";
        			 // Falls back to the raw address when no display name was set.
        			 if(null != map.displayname)
        			 {
        				 displaystring = map.displayname;
        				 holder.item_calllog_contactname.setText(displaystring);
        			
        			 }
        			 else
        			 {
        				 displaystring = map.addr;
        				 holder.item_calllog_contactname.setText(displaystring);
        			
        			 }

        			 
        			// Do Special For SMS display 
                    
                	holder.item_calllog_2ndline.setSingleLine(mSecondLineSingleLineMode);
        			
        			// The second line shows the message body, on one line or several according to
        			// setSecondlineSingleLineMode.
        			holder.item_calllog_2ndline.setText(map.body);
                     
                     // An entry standing for more than one message shows the count, so count 3
                     // gives "(3)"; an entry for a single message hides the count.
                     if (map.count > 1) {
                         holder.item_calllog_itemcount.setVisibility(View.VISIBLE);
                         holder.item_calllog_itemcount.setText("(" + map.count + ")");
                     } else {
                         holder.item_calllog_itemcount.setVisibility(View.GONE);
                     }
                     
                     
                     // The same start and end time with only FORMAT_SHOW_TIME gives just the time
                     // of day of the message. map.date is taken as milliseconds.
                     int DateFlag = DateUtils.FORMAT_SHOW_TIME;
                     String date = DateUtils.formatDateRange(mContext, map.date, map.date, DateFlag);
                     holder.item_calllog_time.setText(date);
                     
                     holder.callid = map.id;
          	
                     holder.item_calllog_badge.setVisibility(View.GONE) ; 
                    
                     // The listener is replaced before setChecked, so a recycled checkbox's old
                     // listener, bound to a different item, is not fired and cannot overwrite that
                     // item's selection. The new listener may fire here if the state changes; it
                     // then writes back the same value and refreshes the count.
                     holder.item_calllog_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                         @Override
                         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                             map.isSelected = isChecked;
                             if(null != mCheckedListener)
                             {
                            	 mCheckedListener.onCheckBoxChanged();
                             }
                         }
                     });
                     holder.item_calllog_checkbox.setChecked(map.isSelected);
                     // Checkbox visibility follows the adapter's batch mode, and setBatchMode
                     // redraws all rows.
                     if (mBatchMode) {
                         holder.item_calllog_checkbox.setVisibility(View.VISIBLE);
                     } else {
                         holder.item_calllog_checkbox.setVisibility(View.GONE);
                     }
                     
                     // isnew equal to 1 shows the unread marker; any other value hides it.
                     if(map.isnew == 1)
                     {
                         holder.item_calllog_isnew.setVisibility(View.VISIBLE);
                     }
                     else{
                    	 holder.item_calllog_isnew.setVisibility(View.GONE);
                     }
                     
            	}
            	
            } catch (Exception e) {
				LogPrint.LogException(TAG, e);
            } catch(OutOfMemoryError ex)
            {
            	// A row bind that runs out of memory is abandoned, and the partly bound view is
            	// still returned.
            	LogPrint.LogOut(TAG, "Out of Memory , start GC");
            	System.gc();
            }
            
            return convertView;
        }
        
        
        public boolean getBatchMode() {
            return mBatchMode;
        }

        /**
         * Redraws at once, so every row shows or hides its checkbox.
         */
        public void setBatchMode(boolean batchmode) {
            this.mBatchMode = batchmode;
            notifyDataSetChanged();
        }
        
        class HeaderViewHolder {
            public TextView searchitem_title;
        }
    
        /**
         * Cached child views of a normal row, stored as the row's tag.
         */
        class ViewHolder {
        	public int callid;
            public ImageView item_calllog_badge;
            public CheckBox item_calllog_checkbox;
            public TextView item_calllog_contactname;
            
            public TextView item_calllog_2ndline;
            
            public TextView item_calllog_itemcount;
            public TextView item_calllog_time;
            public ImageView item_calllog_isnew;
            public ImageView calltypeimage;
            
            public WeakReference<DownloadImageTask> mbitmapdownloadtask;
        }
        
      
    }
    

    // Callback the adapter invokes, through the fragment's mCheckedListener, after any row
    // checkbox changes.
    public abstract class CheckedListener {

        public abstract void onCheckBoxChanged();
    }
    
    // Builds the string returned by the select button: each non-null entry becomes
    // displayname----addr, and entries are joined by ;=;. Example: Ann/555 and Bob/777 give
    // "Ann----555;=;Bob----777". A null list gives null, and an empty list gives an empty string.
    @SuppressWarnings("null")
	public String buildcontactname_phone_str(ArrayList<SmsLogItem> contactlist )
    {
    	String ret = null;
    	if (null == contactlist) {
			return ret;
		}
    	
		// A single buffer is kept for the fragment's lifetime; deleting its content empties it for
		// each new call.
		if(null == sqlin)
		{
			sqlin = new StringBuffer("");
		}
		else
		{
			sqlin.delete(0, sqlin.length());
		}
		
		if (contactlist != null ) {
			try {
				int fistmatch = 0;
				boolean foundfistmatch = false;
				int size = contactlist.size();
				for (int i = 0; i < size; i++) {
					
					SmsLogItem temp = contactlist.get(i);
					if (null != temp) {
						// The separator goes before every entry except the first non-null one, so
						// null items at the start leave no leading separator.
						if (!foundfistmatch) {
							foundfistmatch = true;
							fistmatch = i;
						}

						// Separator between entries, each entry is "name----number"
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
			
			ret = sqlin.toString();
		}

		return ret;

	
    }
    
    
    // Prefers the app-wide RocketDial.mResource when it is set. Otherwise it falls back to the
    // fragment's own getString, which needs the fragment to be attached to an activity.
    private   String   getResString(int   id)
    { 
    	String   strRet   =   null;    
        
    	if(RocketDial.mResource != null)
        {	
    		strRet = RocketDial.mResource.getString(id);
        }
    	else
    	{
    		strRet = this.getString(id);
    	}
         
         return   strRet;    
         } 
}

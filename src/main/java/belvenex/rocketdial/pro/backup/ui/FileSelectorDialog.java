/*
 * Shows a dialog that lists the files and folders under a backup folder on external storage and,
 * when a file is tapped, restores contacts, SMS or call history from it, chosen by the action mode
 * given to the constructor. initScreen picks the start folder with initCurrentFolder, loads it
 * with retriveFileListOnPath and installs the list's click and long-click handlers. Each reload
 * replaces mfilelist, puts a go-up row back at index 0 and hands the new list to the adapter. A
 * file tap goes through doActionOnFile to one of three doRestore methods. Each opens the shared
 * progressDialog and starts an AsyncTask that parses the file, writes its entries one by one and
 * reports the outcome in a message dialog. Long-pressing a row offers to delete or share that file
 * or folder.
 */
package belvenex.rocketdial.pro.backup.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.backup.data.ContactData_Backup;
import belvenex.rocketdial.pro.backup.datatypes.FileDataItem;
import belvenex.rocketdial.pro.backup.ui.adapter.FileListAdapter;
import belvenex.rocketdial.pro.backup.utils.ContactRestore;
import belvenex.rocketdial.pro.backup.utils.FileUtils;
import belvenex.rocketdial.pro.backup.utils.SMSCallHistoryRestore;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.AccountItem;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Browses backup folders and starts a restore. mActionMode is fixed at construction and chooses
 * the start folder, the file filter and the kind of restore together.
 */
public class FileSelectorDialog extends Dialog {
	protected static final String TAG = "FileSelectorDialog";
	
	/**
	 * Values for mActionMode. The two constructors that take no action mode leave the field at
	 * Java's default 0, so they behave as ACTION_RESTORE_CONTACTS.
	 */
	public final static int ACTION_RESTORE_CONTACTS = 0;  
	public final static int ACTION_RESTORE_SMS 		= 1;  
	public final static int ACTION_RESTORE_CALLHISTORY = 2;  
	
      
	/**
	 * Context used for the adapter, dialogs and toasts. shareFile casts it to Activity, so sharing
	 * works only when the dialog was built with an Activity.
	 */
	private Context mContext;
	
	/**
	 * Rows shown in the list. retriveFileListOnPath replaces this reference with a new list, which
	 * is why every reload passes it to the adapter again with setListData.
	 */
	private ArrayList<FileDataItem> mfilelist = new ArrayList<FileDataItem>();
	private FileListAdapter mAdapter;
	/**
	 * One of the ACTION_RESTORE_ constants. With any other value the start folder stays the
	 * contacts folder, no listing is loaded and file taps do nothing.
	 */
	private int mActionMode;
	/**
	 * Absolute path of the folder whose contents are shown. Navigation handlers load the new
	 * listing first and update this path afterwards.
	 */
	private String mCurrentPath;
	
	private TextView    mfileselector_dialog_title;
	private TextView    mfileselector_dialog_currentfolder;
	private Button      mfileselector_dialog_negativeButton;
	private ListView    mfileselector_dialog_dir_file_list;
	public FileSelectorDialog(Context context) {
		super(context);
		mContext = context;	
		// initScreen runs last in every constructor because it reads mContext, and mActionMode
		// where one is given.
		initScreen();
	}

	public FileSelectorDialog(Context context, int actionmode ) {
		super(context);
		mContext = context;
		mActionMode = actionmode;
		initScreen();
	}	
	
	/**
	 * Passes cancelable and cancelListener on to Dialog. The action mode stays 0.
	 */
	public FileSelectorDialog(Context context,
			boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		initScreen();
	}

	/**
	 * Sorts the list in place by file name using comparator_filename. An exception from the sort
	 * is logged and not passed to the caller.
	 */
	private void sortFolderList_OnName(ArrayList<FileDataItem> detaillist)
    {
        Comparator comparator = new comparator_filename();
        try {
        	Collections.sort(detaillist, comparator);
        }catch(Exception e) {
        	LogPrint.LogException(TAG, e);
        }
    }
	
    /**
     * Orders FileDataItem rows by file name, ignoring case. For example, "apr.xml" sorts before
     * "May.xml" because 'a' comes before 'm' when case is ignored. If the first row is null or has
     * no file the result is -1; otherwise, if the second row is, the result is 1.
     */
    public class comparator_filename implements Comparator{  
        @Override
        public int compare(Object o1, Object o2) {  
            int result = 0;
            try {
	            FileDataItem map1 = (FileDataItem)o1;
	            FileDataItem map2 = (FileDataItem)o2;
	            
	            if( map1 == null || map1.file == null){
	            	result = -1; 
	            }
	            else if( map2 == null || map2.file == null){
	            	result = 1;  
	            }
	            else{
	            	String filename  = map1.file.getName();
	            	String filename2 = map2.file.getName();
	            	result = filename.compareToIgnoreCase(filename2);
	            }
            }catch(Exception e) {
            	LogPrint.LogException(TAG, e);
            	// A failed cast or name lookup is logged, and the pair is treated as equal.
            	result = 0;
            }
            return result;  
        }  
    }   	
	
	
	/**
	 * Inflates the layout, fills the labels, loads the start folder and installs the click
	 * handlers. Any exception during setup is logged, and the steps after it are skipped.
	 */
	private void initScreen()
	{
		// The title feature has to be removed before setContentView, because Android rejects
		// requestWindowFeature once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fileselector_dialog);
		try 
		{
			mfileselector_dialog_title = (TextView)findViewById(R.id.fileselector_dialog_title);
			// Strings come from RocketBackup.mResource, so it must be set before this dialog is
			// built. If it is null, the exception lands in the outer catch and the rest of setup
			// does not run.
			mfileselector_dialog_title.setText(RocketBackup.mResource.getString(R.string.select_file));
		
			mfileselector_dialog_currentfolder = (TextView)findViewById(R.id.fileselector_dialog_currentfolder);
			// This fixed contacts path is shown only briefly. It is replaced below by mCurrentPath
			// once initCurrentFolder has chosen the folder for the action mode.
			mfileselector_dialog_currentfolder.setText(Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/contacts");
			

			mfileselector_dialog_negativeButton = (Button)findViewById(R.id.fileselector_dialog_negativeButton);
			mfileselector_dialog_negativeButton.setText(RocketBackup.mResource.getString(R.string.cancel_action));
			
			mfileselector_dialog_negativeButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					FileSelectorDialog.this.dismiss();
				}
			});
			
			// initCurrentFolder has to run first because it sets mCurrentPath, which the label and
			// the listing below both read.
			initCurrentFolder();
			mfileselector_dialog_currentfolder.setText(mCurrentPath);
			
			retriveFileListOnPath(mCurrentPath);
			
			// datatype 2: "go up" item, 0: file, 1: folder
			FileDataItem upoperationitem = new FileDataItem(); 
			// The go-up row is inserted after retriveFileListOnPath has sorted the list, so it
			// stays at position 0 whatever its sort order would be.
			upoperationitem.datatype = 2; 
			mfilelist.add(0,upoperationitem);
			// The adapter receives this list object. Later reloads create a new list and must pass
			// it in with setListData.
			mAdapter = new FileListAdapter(mContext,mfilelist); 
			
			mfileselector_dialog_dir_file_list = (ListView)findViewById(R.id.fileselector_dialog_dir_file_list);
			if (mAdapter != null)
				mfileselector_dialog_dir_file_list.setAdapter(mAdapter); 
			
			// Acts on the tapped row's datatype. A value of 2 moves to the parent folder, 0 hands
			// the file to doActionOnFile and 1 opens that folder.
			mfileselector_dialog_dir_file_list.setOnItemClickListener (
	            new android.widget.AdapterView.OnItemClickListener() 
				{
	                public void onItemClick(
	                        AdapterView<?> parent, View view, int pos, long id) 
	                {
	    				FileDataItem item = (FileDataItem)mAdapter.getItem(pos);
	    				if (item.datatype == 2)
	    				{
	    					File file = new File(mCurrentPath);
	    					if (file != null)
	    					{
	    						// getParent returns null at the filesystem root, so go-up there
	    						// changes nothing. For example, a current path ending in
	    						// /rocketbackup/contacts moves to the one ending in /rocketbackup.
	    						String parentPath = file.getParent();
	    						if (parentPath != null)
	    						{
	    							// The reload steps are, in order: load the folder, re-add the
	    							// go-up row, give the adapter the new list, then record and
	    							// show the new path.
	    							retriveFileListOnPath(parentPath);
		    						FileDataItem upoperationitem = new FileDataItem(); 
		    						upoperationitem.datatype = 2; 
		    						mfilelist.add(0,upoperationitem);
	    							mAdapter.setListData(mfilelist);
	    							mAdapter.notifyDataSetChanged();
	    							mCurrentPath = parentPath;
	    							mfileselector_dialog_currentfolder.setText(mCurrentPath);
	    						}
	    					}
	    				}
	    				else if (item.datatype == 0)
	    				{
	    					doActionOnFile(item);
	    				}
	    				else if (item.datatype == 1)
	    				{
	    					// Uses the absolute path so that mCurrentPath, which go-up and the
	    					// post-deletion reload read later, is always a full path.
	    					String targetpath = item.file.getAbsolutePath();
	    					retriveFileListOnPath(targetpath);
    						FileDataItem upoperationitem = new FileDataItem(); 
    						upoperationitem.datatype = 2; 
    						mfilelist.add(0,upoperationitem);
							mAdapter.setListData(mfilelist);
							mAdapter.notifyDataSetChanged();
							mCurrentPath = targetpath;
							mfileselector_dialog_currentfolder.setText(mCurrentPath);
	    				}	
	                }
	            }
			);		
			
			// Offers delete and share for a real file or folder; for the go-up row it only logs.
			// Returning true marks the long press as handled, so Android does not also deliver a
			// normal click for it.
			mfileselector_dialog_dir_file_list.setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() 
				{
					public boolean onItemLongClick (
							AdapterView<?> parent, View view, int pos, long id) 
					{
						final FileDataItem item = (FileDataItem)mAdapter.getItem(pos);
						if (item == null || item.datatype == 2)
							LogPrint.LogOut(TAG,"Not valid folder for actions ");
						else
						{
							// The order of these two labels must match the switch below: index 0
							// deletes and index 1 shares.
							final String[] itemlist = new String[] {RocketBackup.mResource.getString(R.string.delete), RocketBackup.mResource.getString(R.string.shareit)};
	                        MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
	                        MyMessageDialog dialog = calllogaction.setTitle(RocketBackup.mResource.getString(R.string.select_operation)).setItems(itemlist,
	                                new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
												case 0: {
													try{
							                            // Deletion asks for confirmation in a second dialog.
							                            // Only its positive button deletes; the negative
							                            // button just closes it.
							                            MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
							                            MyMessageDialog  alert =  calllogaction.setTitle(RocketBackup.mResource.getString(R.string.delete))
							                                    .setMessage(RocketBackup.mResource.getString(R.string.alert_delete_file_message))
							                                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
							                                            new DialogInterface.OnClickListener() 
							                            		{
								                                       public void onClick(DialogInterface dialog,
								                                                int whichButton) 
								                                       {
																		try {
																			// The row's datatype picks FileUtils.deleteFile for
																			// a file or FileUtils.deleteFolder for a folder.
																			// Afterwards mCurrentPath, not the deleted item, is
																			// reloaded, so the removed row disappears from the
																			// list.
																			if (item.datatype == 0)
																				FileUtils.deleteFile(item.file.getAbsolutePath());
																			else if (item.datatype == 1)
																				FileUtils.deleteFolder(item.file.getAbsolutePath());
																			// reload the current folder after deletion
																			retriveFileListOnPath(mCurrentPath);
																			FileDataItem upoperationitem = new FileDataItem(); 
																			upoperationitem.datatype = 2; 
																			mfilelist.add(0,upoperationitem);
																			mAdapter.setListData(mfilelist);
																			mAdapter.notifyDataSetChanged();
																			mfileselector_dialog_currentfolder.setText(mCurrentPath);
																		}catch(Exception e) {
																			LogPrint.LogException(TAG, e);
																		}	
											                        };
	                                            	        }
														)
							                                    .setNegativeButton(RocketBackup.mResource.getString(R.string.cancel_action),new DialogInterface.OnClickListener() {
							                                        public void onClick(DialogInterface dialog,
							                                                int whichButton) {
							                                        }
				                                            	   }
	                                            	).create();
			                                	alert.setCanceledOnTouchOutside(true);
							                	alert.show();
												}catch(Exception e) {
													LogPrint.LogException(TAG, e);
												}	
												break;
											}
											case 1: {
												// Shares the absolute path of the long-pressed file
												// or folder through shareFile.
												shareFile(item.file.getAbsolutePath());
												break;
											}
										}
									}
								}
	    						).create();
							// Tapping outside closes the operation menu without doing anything.
							dialog.setCanceledOnTouchOutside(true);
						    dialog.show();
						}
						return true;
					}
				});	
			
			
		}catch(Exception e) {
			LogPrint.LogException(TAG, e);
		}	
	}
	
	/**
	 * Starts the restore that matches mActionMode for the tapped file, then closes the selector.
	 * The progress and result dialogs are built on mContext, not on this dialog, so they stay up
	 * after dismiss. An unknown mode does nothing and leaves the selector open.
	 */
	protected void doActionOnFile(FileDataItem item) {
		try{
			switch(mActionMode)
			{
				case ACTION_RESTORE_CONTACTS:
				{
					try
					{
						doRestoreContacts(item.file.getPath());
						// dismiss runs after doRestoreContacts has shown its account picker. The
						// picker is a separate dialog, so choosing an account still works after
						// the selector closes.
						this.dismiss();
					}catch(Exception e){
						LogPrint.LogException(TAG,e);
					}	
					break;
				}	
				case ACTION_RESTORE_SMS:
				{
					try
					{
						doRestoreSMS(item.file.getPath());
						this.dismiss();
					}catch(Exception e){
						LogPrint.LogException(TAG,e);
					}	
					break;
				}	
				case ACTION_RESTORE_CALLHISTORY:
				{
					try
					{
						LogPrint.LogOut(TAG, "item.file.getPath() = " + item.file.getPath());
						LogPrint.LogOut(TAG, "item.file.getParent() = " + item.file.getParent());
						LogPrint.LogOut(TAG, "item.file.getAbsolutePath() = " + item.file.getAbsolutePath());
						doRestoreCallHistory(item.file.getPath());
						this.dismiss();
					}catch(Exception e){
						LogPrint.LogException(TAG,e);
					}	
					break;
				}	
			}	
		}catch(Exception e) {
			LogPrint.LogException(TAG, e);
		}	
	}
	
	
	/**
	 * Asks which account the restored contacts should go into, then starts the restore task with
	 * the chosen account name and type. The rows offered come from the local accountList.
	 */
	private void doRestoreContacts(final String fileName){
		String accountlist_shown[];
		final String accountlist[];
		final String accounttype[];
		
	
		if (RD_Configuration.b_Config_SupportRestrictedContactDB == true){
			ContactData_Backup.DB_Account_get_Account_list_with_restricted(mContext);
		}else{
			ContactData_Backup.DB_Account_get_Account_list_without_restricted(mContext);
		}
		ArrayList<AccountItem> accountList = new ArrayList<AccountItem>();
	 	
		// The only entry added has a null name and type, so count is 1. The picker then shows a
		// single row labelled with the phonegeneral string, and choosing it restores with a null
		// account.
		AccountItem item = new AccountItem();
		item.account_name = null;
		item.account_type = null;
		accountList.add(item);
		
		int count = accountList.size();
		LogPrint.LogOut(TAG, "Get Account List = "+count);
		if (count >= 1){
			accountlist_shown = new String[count];
			accountlist = new String[count];
			accounttype = new String[count];
			
			for(int i =0; i< count; i++)
			{
				AccountItem map = (AccountItem)accountList.get(i);
				String accountdisplaystr = "";
				// Maps known account types to a display label and falls back to the raw type. When
				// the name or the type is null, the phonegeneral string is used instead.
				if( map.account_name != null
						&& map.account_type != null)
				{
			 		if (map.account_name != null
							&& map.account_type.equals("com.google"))
				 		accountdisplaystr = "Google";
			 		else if (map.account_name != null
							&& map.account_type.equals("com.sec.android.app.snsaccountfacebook.account_type"))
				 		accountdisplaystr = "Facebook SNS";
			 		else if (map.account_name != null
							&& map.account_type.equals("com.facebook.auth.login"))
				 		accountdisplaystr = "Facebook";
			 		else if (map.account_name != null
							&& map.account_type.equals("com.twitter.android.auth.login"))
				 		accountdisplaystr = "Twitter";
			 		else if (map.account_name != null
							&& map.account_type.equals("vnd.sec.contact.phone"))
				 		accountdisplaystr = RocketBackup.mResource.getString(R.string.phonegeneral);
			 		else if (map.account_name != null
							&& map.account_type.equals("vnd.sec.contact.sim"))
				 		accountdisplaystr = RocketBackup.mResource.getString(R.string.simcard);
			 		else
				 		accountdisplaystr = map.account_type;
			 		
				}else{
			 		accountdisplaystr = RocketBackup.mResource.getString(R.string.phonegeneral);
				}

			 	if (map.account_name != null){
				 	accountlist_shown[i] = map.account_name + "\n\t"+accountdisplaystr; 
				 	accountlist[i] = map.account_name + "\n\t"+accountdisplaystr; 
				 	accounttype[i] = map.account_type;
			 	}else{
				 	// Rows without an account name show only the label and pass null for both name
				 	// and type. Rows with a name show "name\n\tlabel" and pass their name and type
				 	// on.
				 	accountlist_shown[i] = accountdisplaystr;
				 	accountlist[i] = null;
				 	accounttype[i] = null;
			 	}
			}
			
	        MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
	        MyMessageDialog groupselection = calllogaction.setTitle(RocketBackup.mResource.getString(R.string.select_account)).setItems(accountlist_shown,
	                new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try{
								// which is the index of the tapped row, the same index used when
								// the three arrays were filled, so the shown label and the account
								// passed on stay aligned.
								final String name = accountlist[which];
								final String type = accounttype[which];
								try{
									// The restore needs a non-empty path and external storage in
									// the "mounted" state, the value of Environment.MEDIA_MOUNTED.
									// Otherwise the choice is ignored without any message.
									if (fileName != null && fileName.length() >0 &&Environment.getExternalStorageState().equals("mounted"))
									{
										// The progress dialog is shown before the task starts
										// because the task's loop runs only while it is showing.
										// setCancelable(true) lets Back cancel it, which stops the
										// import after the current contact; touches outside are
										// ignored.
										progressDialog = new ProgressDialog(mContext);
										progressDialog.setMessage(RocketBackup.mResource.getString(R.string.message_prepare));
										progressDialog.setIndeterminate(false);
										progressDialog.setCancelable(true);
										progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
										progressDialog.setCanceledOnTouchOutside(false);
										progressDialog.show();
										LogPrint.LogOut(TAG, "fileName = "+fileName);
										startRestoreContactsTask(fileName,name,type);
									}
								}catch(Exception e)
								{
									LogPrint.LogException(TAG,e);
								}
							}catch(Exception e) {
								LogPrint.LogException(TAG, e);
							}	
						}
	        	    }
			).create();
			groupselection.setCanceledOnTouchOutside(true);
		    groupselection.show();
		}else{
			try{
				// Without any account rows, the restore starts directly with a null account name
				// and type.
				if (fileName != null && fileName.length() >0 &&Environment.getExternalStorageState().equals("mounted"))
				{
					progressDialog = new ProgressDialog(mContext);
					progressDialog.setMessage(RocketBackup.mResource.getString(R.string.message_prepare));
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(true);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					LogPrint.LogOut(TAG, "fileName = "+fileName);
					startRestoreContactsTask(fileName,null,null);
				}
			}catch(Exception e)
			{
				LogPrint.LogException(TAG,e);
			}
		}	
	}

	/**
	 * Restores contacts from the given file. onPreExecute parses it on the UI thread,
	 * doInBackground inserts each contact into the chosen account, onProgressUpdate moves the bar
	 * and onPostExecute reports the outcome.
	 */
	private void startRestoreContactsTask(final String FilePath,final String AccountName,final  String AccountType) {
		LogPrint.LogOut(TAG ,"Function startBackUpCallHistoryTask, get filename = " + FilePath);
		new AsyncTask<Object, Integer, Boolean>() {
			ContactRestore backupengine = new ContactRestore();
	        int count = 0;
	        private ArrayList<Contact> callhistorylist;
	        
	       @Override
	       protected void onPreExecute()
	       {
	    	   callhistorylist = backupengine.getValidContactListFromVcf(FilePath);
				// A null or empty parse result cancels the task here. AsyncTask then calls
				// onCancelled instead of onPostExecute, so the toast is the only failure report
				// and the progress dialog has to be cancelled by hand.
				if (callhistorylist == null || callhistorylist.size() ==0)
				{
					LogPrint.LogOut(TAG ,"Failed to get Valid Call History list ");
		            Toast.makeText(mContext,
		            		RocketBackup.mResource.getString(R.string.restore_contacts)
			                  + "  " + RocketBackup.mResource.getString(R.string.failed),
			                  Toast.LENGTH_SHORT).show();
					this.cancel(true);
					progressDialog.cancel();
				}
	          	else
	          	{
		       		if (progressDialog != null && progressDialog.isShowing()) 
		       		{
		       			// Setting the maximum to the item count lets publishProgress(count) fill
		       			// the bar exactly. For example, 40 contacts give a maximum of 40, and the
		       			// bar is full after the fortieth insert.
		       			progressDialog.setMax(callhistorylist.size());
		       			progressDialog.setMessage(RocketBackup.mResource.getString(R.string.message_restore));
		       		}
	          	}	
	    	   super.onPreExecute();
	       }
	       
			@Override
			protected void onProgressUpdate(Integer... values)
			{
				if (progressDialog != null && progressDialog.isShowing())
				{ 
					progressDialog.setProgress(values[0]);
				}
				super.onProgressUpdate(values);
			}

			@Override
			protected Boolean doInBackground(Object... arg0) 
			{
				Boolean ret = false;
				int count = 0;
				try {
					// The loop checks progressDialog.isShowing on every pass, so cancelling the
					// dialog stops further inserts. Contacts already inserted are kept.
					for (int i=0; i<callhistorylist.size() && progressDialog != null && progressDialog.isShowing(); i++)
					{
						Contact item = callhistorylist.get(i);
						ret = backupengine.doInsertNewContact(mContext,item,AccountName,AccountType);
						// The first failed insert ends the task with false, and the contacts
						// inserted before it stay in place.
						if( !ret)
							return ret;
						count ++;
						publishProgress(count);
					}
					// Success requires every item to be inserted. If the dialog was cancelled
					// after 15 of 40, count is 15, not 40, so the result is false and the failure
					// dialog appears.
					if( count == callhistorylist.size()){
						return ret;
					}else{
						return false;
					}
				}catch(Exception e)
				{
					LogPrint.LogException(TAG,e);
					return false;
				}
			}
			
			@Override
			protected void onPostExecute(Boolean result) 
			{
				// Shows a success or failure message dialog built on mContext, then closes the
				// progress dialog if it is still up.
				if (result)
				{
					LogPrint.LogOut(TAG , "Restore Sucess");

		            MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
		            MyMessageDialog alert = calllogaction.setTitle(RocketBackup.mResource.getString(R.string.restore_contacts))
		                    .setMessage(RocketBackup.mResource.getString(R.string.restore_contacts)
		                                  + "  " + RocketBackup.mResource.getString(R.string.success))
		                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
		                            new DialogInterface.OnClickListener() 
		                    		{
		                               public void onClick(DialogInterface dialog,
		                                        int whichButton) {
		                               }
		                        	}
		                    	).create();
		               	alert.setCanceledOnTouchOutside(true);
	                	alert.show();
				}
				else
				{
					LogPrint.LogOut(TAG ,"Restore Failed");
		            MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
		            MyMessageDialog alert = calllogaction.setTitle(RocketBackup.mResource.getString(R.string.restore_contacts))
		                    .setMessage(RocketBackup.mResource.getString(R.string.restore_contacts)
		                                  + "  " + RocketBackup.mResource.getString(R.string.failed))
		                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
		                            new DialogInterface.OnClickListener() {
		                                public void onClick(DialogInterface dialog,
		                                        int whichButton) {
		                                }
		                            }
		                    ).create();
	               	alert.setCanceledOnTouchOutside(true);
                	alert.show();
				}
				// Checked first because a cancel with Back may already have closed the dialog.
				if (progressDialog != null && progressDialog.isShowing()) 
				{
					progressDialog.dismiss();
				}
				super.onPostExecute(result);
			};
		}.execute();
			
	}
	
	/**
	 * Starts a call history restore only for a non-empty path with external storage mounted. The
	 * shared progress dialog is shown first because the task's loop runs only while it is visible.
	 */
	private void doRestoreCallHistory(final String fileName) {
		try{
			if (fileName != null && fileName.length() >0 &&Environment.getExternalStorageState().equals("mounted"))
			{
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage(RocketBackup.mResource.getString(R.string.message_prepare));
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(true);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				LogPrint.LogOut(TAG, "fileName = "+fileName);
				startRestoreCallHistoryTask(fileName);
			}
		}catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
		}
	}

	
	/**
	 * Works like startRestoreContactsTask, except that items come from
	 * getValidSMSCallHistoryList_FromXMLFile with 0 as its last argument and each is written with
	 * doRestoreCallHistory.
	 */
	private void startRestoreCallHistoryTask(final String FilePath) {
		LogPrint.LogOut(TAG ,"Function startBackUpCallHistoryTask, get filename = " + FilePath);
		new AsyncTask<Object, Integer, Boolean>() {
	        SMSCallHistoryRestore backupengine = new SMSCallHistoryRestore();
	        int count = 0;
	        private ArrayList<CallSMSHistoryItem> callhistorylist;
	        
	       @Override
	       protected void onPreExecute()
	       {
	    	   callhistorylist = backupengine.getValidSMSCallHistoryList_FromXMLFile(mContext,FilePath,0);
				if (callhistorylist == null || callhistorylist.size() ==0)
				{
					LogPrint.LogOut(TAG ,"Failed to get Valid Call History list ");
		            Toast.makeText(mContext,
		            		RocketBackup.mResource.getString(R.string.restore_callhistory)
			                  + "  " + RocketBackup.mResource.getString(R.string.failed),
			                  Toast.LENGTH_SHORT).show();
					this.cancel(true);
					progressDialog.cancel();
				}
	          	else
	          	{
		       		if (progressDialog != null && progressDialog.isShowing()) 
		       		{
		       			progressDialog.setMax(callhistorylist.size());
		       			progressDialog.setMessage(RocketBackup.mResource.getString(R.string.message_restore));
		       		}
	          	}	
	    	   super.onPreExecute();
	       }
	       
			@Override
			protected void onProgressUpdate(Integer... values)
			{
				if (progressDialog != null && progressDialog.isShowing())
				{ 
					progressDialog.setProgress(values[0]);
				}
				super.onProgressUpdate(values);
			}

			@Override
			protected Boolean doInBackground(Object... arg0) 
			{
				Boolean ret = false;
				int count = 0;
				try {
					// Cancelling the progress dialog ends this loop. count then falls short of the
					// list size, and the result is false.
					for (int i=0; i<callhistorylist.size() && progressDialog != null && progressDialog.isShowing(); i++)
					{
						CallSMSHistoryItem item = callhistorylist.get(i);
						ret = backupengine.doRestoreCallHistory(mContext,item);
						if( !ret)
							return ret;
						count ++;
						publishProgress(count);
					}
					if( count == callhistorylist.size()){
						return ret;
					}else{
						return false;
					}
				}catch(Exception e)
				{
					LogPrint.LogException(TAG,e);
					return false;
				}
			}
			
			@Override
			protected void onPostExecute(Boolean result) 
			{
				if (result)
				{
					LogPrint.LogOut(TAG , "Restore Sucess");

		            MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
		            MyMessageDialog alert = calllogaction.setTitle(RocketBackup.mResource.getString(R.string.restore_callhistory))
		                    .setMessage(RocketBackup.mResource.getString(R.string.restore_callhistory)
		                                  + "  " + RocketBackup.mResource.getString(R.string.success))
		                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
		                            new DialogInterface.OnClickListener() 
		                    		{
		                               public void onClick(DialogInterface dialog,
		                                        int whichButton) {
		                               }
		                        	}
		                    	).create();
		               	alert.setCanceledOnTouchOutside(true);
	                	alert.show();
				}
				else
				{
					LogPrint.LogOut(TAG ,"Restore Failed");
		            MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
		            MyMessageDialog alert = calllogaction.setTitle(RocketBackup.mResource.getString(R.string.restore_callhistory))
		                    .setMessage(RocketBackup.mResource.getString(R.string.restore_callhistory)
		                                  + "  " + RocketBackup.mResource.getString(R.string.failed))
		                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
		                            new DialogInterface.OnClickListener() {
		                                public void onClick(DialogInterface dialog,
		                                        int whichButton) {
		                                }
		                            }
		                    ).create();
	               	alert.setCanceledOnTouchOutside(true);
                	alert.show();
				}
				if (progressDialog != null && progressDialog.isShowing()) 
				{
					progressDialog.dismiss();
				}
				super.onPostExecute(result);
			};
		}.execute();
	}	
	
	
	/**
	 * SMS version of doRestoreCallHistory, with the same path and storage checks and the same
	 * progress dialog setup.
	 */
	private void doRestoreSMS(final String fileName) {
		try{
			if (fileName != null && fileName.length() >0 &&Environment.getExternalStorageState().equals("mounted"))
			{
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage(RocketBackup.mResource.getString(R.string.message_prepare));
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(true);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				LogPrint.LogOut(TAG, "fileName = "+fileName);
				startRestoreSMSTask(fileName);
			}
		}catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
		}
	}

	/**
	 * Works like the call history task, but the list is loaded with 1 as the last argument and
	 * each item is written with doRestoreSMS.
	 */
	private void startRestoreSMSTask(final String FilePath) {
		LogPrint.LogOut(TAG ,"Function startRestoreSMSTask, get filename = " + FilePath);
		new AsyncTask<Object, Integer, Boolean>() {
	        SMSCallHistoryRestore backupengine = new SMSCallHistoryRestore();
	        int count = 0;
	        private ArrayList<CallSMSHistoryItem> callhistorylist;
	        
	       @Override
	       protected void onPreExecute()
	       {
	    	   callhistorylist = backupengine.getValidSMSCallHistoryList_FromXMLFile(mContext,FilePath,1);
				if (callhistorylist == null || callhistorylist.size() ==0)
				{
					LogPrint.LogOut(TAG ,"Failed to get Valid Call History list ");
		            Toast.makeText(mContext,
		            		RocketBackup.mResource.getString(R.string.restore_sms)
			                  + "  " + RocketBackup.mResource.getString(R.string.failed),
			                  Toast.LENGTH_SHORT).show();
					this.cancel(true);
					progressDialog.cancel();
				}
	          	else
	          	{
		       		if (progressDialog != null && progressDialog.isShowing()) 
		       		{
		       			progressDialog.setMax(callhistorylist.size());
		       			progressDialog.setMessage(RocketBackup.mResource.getString(R.string.message_restore));
		       		}
	          	}	
	    	   super.onPreExecute();
	       }
	       
			@Override
			protected void onProgressUpdate(Integer... values)
			{
				if (progressDialog != null && progressDialog.isShowing())
				{ 
					progressDialog.setProgress(values[0]);
				}
				super.onProgressUpdate(values);
			}

			@Override
			protected Boolean doInBackground(Object... arg0) 
			{
				Boolean ret = false;
				int count = 0;
				try {
					// As in the other tasks, the first failed write or a cancelled progress dialog
					// ends the loop. Only a complete pass returns the result of the last write.
					for (int i=0; i<callhistorylist.size() && progressDialog != null && progressDialog.isShowing(); i++)
					{
						CallSMSHistoryItem item = callhistorylist.get(i);
						ret = backupengine.doRestoreSMS(mContext,item);
						if( !ret)
							return ret;
						count ++;
						publishProgress(count);
					}
					if( count == callhistorylist.size()){
						return ret;
					}else{
						return false;
					}
				}catch(Exception e)
				{
					LogPrint.LogException(TAG,e);
					return false;
				}
			}
			
			@Override
			protected void onPostExecute(Boolean result) 
			{
				if (result)
				{
					LogPrint.LogOut(TAG , "Restore Sucess");

		            MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
		            MyMessageDialog alert = calllogaction.setTitle(RocketBackup.mResource.getString(R.string.restore_sms))
		                    .setMessage(RocketBackup.mResource.getString(R.string.restore_sms)
		                                  + "  " + RocketBackup.mResource.getString(R.string.success))
		                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
		                            new DialogInterface.OnClickListener() 
		                    		{
		                               public void onClick(DialogInterface dialog,
		                                        int whichButton) {
		                               }
		                        	}
		                    	).create();
		               	alert.setCanceledOnTouchOutside(true);
	                	alert.show();
				}
				else
				{
					LogPrint.LogOut(TAG ,"Restore Failed");
		            MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(mContext);
		            MyMessageDialog alert = calllogaction.setTitle(RocketBackup.mResource.getString(R.string.restore_sms))
		                    .setMessage(RocketBackup.mResource.getString(R.string.restore_sms)
		                                  + "  " + RocketBackup.mResource.getString(R.string.failed))
		                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
		                            new DialogInterface.OnClickListener() {
		                                public void onClick(DialogInterface dialog,
		                                        int whichButton) {
		                                }
		                            }
		                    ).create();
	               	alert.setCanceledOnTouchOutside(true);
                	alert.show();
				}
				if (progressDialog != null && progressDialog.isShowing()) 
				{
					progressDialog.dismiss();
				}
				super.onPostExecute(result);
			};
		}.execute();
			
	}
	
	
	/**
	 * Sets mCurrentPath to the backup subfolder for the action mode. The contacts folder is both
	 * the default and the value for ACTION_RESTORE_CONTACTS, so an unknown mode also starts there.
	 */
	private void initCurrentFolder() {
		try{
			String path = Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/contacts";
			switch(mActionMode)
			{
				case ACTION_RESTORE_CONTACTS:
					path = Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/contacts";
					 	break;
				case ACTION_RESTORE_SMS:
					path = Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/smslog";
					 	break;
				case ACTION_RESTORE_CALLHISTORY:
					path = Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/calllog";
					 	break;
			}	
			mCurrentPath = path;
		}catch(Exception e) {
			LogPrint.LogException(TAG, e);
		}	
	}
	
	/**
	 * Replaces mfilelist with the entries of path returned by FileUtils for the mode's filter
	 * value, then sorts them by name. Contacts use filter 0, while SMS and call history both use
	 * 1. If FileUtils throws, the exception is logged and mfilelist keeps its previous list.
	 */
	private void retriveFileListOnPath(String path) {
		try {
			// second argument is the file filter mode
			switch(mActionMode)
			{
				case ACTION_RESTORE_CONTACTS:
					mfilelist = FileUtils.getValidFileOrFolderAsArrayList(path,0);
					break;
				case ACTION_RESTORE_SMS:
					mfilelist = FileUtils.getValidFileOrFolderAsArrayList(path,1);
					break;
				case ACTION_RESTORE_CALLHISTORY:
					mfilelist = FileUtils.getValidFileOrFolderAsArrayList(path,1);
					break;
			}
			// When FileUtils returns null, mfilelist is set to null and sorting is skipped.
			if (mfilelist != null)
				sortFolderList_OnName(mfilelist);
		}catch(Exception e) {
			LogPrint.LogException(TAG, e);
		}	
	}	
	
	/**
	 * Shared by all three restore flows. Each doRestore method creates a new dialog here, and the
	 * running task reads this field on every loop pass, so it always checks whichever dialog was
	 * created last.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Reads a string from RocketBackup.mResource when that is set, otherwise from mContext's
	 * resources.
	 */
	private String getStringByResourceId(int stringid) {
 		if (RocketBackup.mResource != null)
 			return RocketBackup.mResource.getString(stringid);
 		else
 			return mContext.getString(stringid);
	}
	
// ---------------------------Share File--------------------------------------
	private void shareFile(String filePath) {	
		// Sends one file or folder to an app chooser. The single URI goes into an ArrayList
		// because ACTION_SEND_MULTIPLE takes EXTRA_STREAM as a list of URIs.
		try{
			LogPrint.LogOut(TAG,"ShareFile , filepath = " + filePath);
			Intent i = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		    i.setType("*/*");
		    ArrayList<Uri> uris = new ArrayList<Uri>();
			File file = new File(filePath);
			LogPrint.LogOut(TAG,"Sending file location = file URI" + Uri.fromFile(file).toString());
	    	uris.add(Uri.fromFile(file));
	    	
    	    // Starting the chooser casts mContext to Activity. A context that is not an Activity
    	    // throws ClassCastException, which the catch below logs, and nothing is shared.
    	    i.putExtra(Intent.EXTRA_STREAM, uris);
			((Activity) mContext).startActivityForResult(Intent.createChooser(i,""), 0);
		}catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
		}
	}
}

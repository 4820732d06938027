/*
 * Shows a screen with a title and two buttons that back up or restore HD contact photos through
 * ImageManager. Both flows follow the same path: list the files on the UI thread, show a
 * horizontal progress dialog held in the static progressDialog field, then run a Runnable on an
 * AsyncTask worker. That worker walks the files, advances the bar, posts a toast with the success
 * count and dismisses the dialog. Restore first asks for confirmation in a MyMessageDialog.
 * onCreate must run initApplicationLocale before do_Fill, because do_Fill reads its labels from
 * mResource.
 */
package belvenex.rocketdial.pro.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.io.File;
import java.util.List;

public class HDPhotoBackup extends Activity {

	private Context mLanguageContext;
	private RD_Lan_Resource mResource;
	private String mLocale;
	private SharedPreferences msystemsettings;
	/**
	 * Holds this activity so that anonymous listeners and runnables can pass it as a Context and
	 * call runOnUiThread on it.
	 */
	private HDPhotoBackup self;
	private static final String TAG = "HDPhotoBackup";
	
	private TextView mhdphoto_backuprestore_title;
	private Button mBackupButton;
	private Button mRestoreButton;
	/**
	 * Shared by the backup and restore flows and replaced on each run; the worker runnables read
	 * this field when they run rather than keeping their own reference.
	 */
	protected static ProgressDialog progressDialog;	
	String action = "belvenex.rocketdial.pro.tools.HDPhotoBackup";

	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
    	// The window feature has to be requested before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.hdphoto_backup_restore);
    	self = this;
		initApplicationLocale();

    	do_Fill();
    	 
	}
	
	/**
	 * Binds the title and both buttons and sets their localized text, so mResource must already be
	 * built.
	 */
	private void do_Fill() {
		mhdphoto_backuprestore_title= (TextView)findViewById(R.id.hdphoto_backuprestore_title);
		mhdphoto_backuprestore_title.setText(mResource.getString(R.string.title_backup_restore_hd_photo));
		

		mBackupButton = (Button)findViewById(R.id.backuphdphoto);
		mBackupButton.setText(mResource.getString(R.string.backup));
		mBackupButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doHDPhotoBackup();				
			}
		});
		
		mRestoreButton = (Button)findViewById(R.id.restore_hdphoto);
		mRestoreButton.setText(mResource.getString(R.string.restore));
		mRestoreButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doHDPhotoRestore();
			}
		});
	}
	
	/**
	 * Builds the confirmation dialog; only its OK button starts the restore, and Cancel does
	 * nothing.
	 */
	protected void doHDPhotoRestore() {
		MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(self);
		 MyMessageDialog
		 	alert = calllogaction
			.setTitle(RocketDial.mResource.getString(R.string.restore))
			.setMessage(RocketDial.mResource.getString(R.string.message_restore_hd_photos))
			.setPositiveButton(RocketDial.mResource.getString(R.string.okbutton),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Runs on a worker thread. The progress bar calls here are safe from
							// it, and the toast is posted back to the UI thread.
							final Runnable runnable = new Runnable(){
								public void run(){
									ImageManager.clearOldFolders();
									// The record content is read once and the same string is
									// passed to every RestoreContactPhoto call in the loop.
									String recordstr = ImageManager.getRecordContent();
									LogPrint.LogOut(TAG, "Conentent = "+ recordstr);
									List<File> filelist = ImageManager.getBackupHDPhotoFiles();
									// The list is fetched again here, so it can differ from the
									// one checked before the dialog was shown; if it is now empty,
									// the dialog is dismissed with only a log line.
									if(filelist!=null && filelist.size()!=0){
										int size = filelist.size();
										progressDialog.setMax(filelist.size());
										int cur = 0;
										int successcount = 0;
										int failedcount = 0;
										// Null entries are skipped and counted nowhere, but size
										// still includes them. For example, with 5 entries, 1 null
										// and 3 restored, the toast reads "(3/5)".
										for(File file: filelist){
											if(file!=null){
												boolean ret = ImageManager.RestoreContactPhoto(self,file,recordstr);
												if(ret){
													successcount++;
												}
												else{
													failedcount ++;
												}
												cur++;
												progressDialog.setProgress(cur);
											}
										}
										// message is final so that the UI-thread runnable below
										// can capture it.
										final String message = mResource.getString(R.string.restore)
												+ "  "
												+mResource.getString(R.string.success)
												+" ("+successcount+"/"+size+")";
										self.runOnUiThread(new Runnable(){
											public void run(){
												Toast.makeText(self, message, Toast.LENGTH_SHORT).show();
											}
										});
										progressDialog.dismiss();
									}
									else{
										LogPrint.LogOut(TAG, "Filelist size is 0");
										progressDialog.dismiss();
									}
								}
							};
							// Each confirmation creates a new dialog, which replaces the one held
							// in the static field.
							progressDialog = new ProgressDialog(self);
							progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
							{
								public void onCancel(DialogInterface dialog){
									// This removes the runnable only from handler_DB. It runs
									// in an AsyncTask, so it cannot come off here, and once it
									// has started, cancelling cannot stop it.
									RocketDial.handler_DB.removeCallbacks(runnable);
								}
							});
							// This first listing only decides whether to show the dialog and start
							// the worker, and it sets the initial maximum.
							List<File> filelist = ImageManager.getBackupHDPhotoFiles();
							
							if(filelist!=null && filelist.size()!=0){
								progressDialog.setMessage(RocketDial.mResource.getString(R.string.progress_message_backup_hdphoto));
								progressDialog.setIndeterminate(false);
								progressDialog.setCancelable(true);
								progressDialog.setProgress(0);
								progressDialog.setMax(filelist.size());
								// The Cancel button calls cancel rather than dismiss, so the
								// OnCancelListener above runs.
								progressDialog.setButton(RocketDial.mResource.getString(R.string.cancel_action),
				                        new DialogInterface.OnClickListener() {
				                            public void onClick(DialogInterface dialog, int i) {
				                                dialog.cancel();
				                            }
				                });
								progressDialog.show();
								
								// doInBackground calls runnable.run directly on the AsyncTask
								// thread; the runnable is never posted to a Handler.
								new AsyncTask<Void, Void, Void>(){
									protected Void doInBackground(Void... params){
										runnable.run();
										return null;
									}
								}.execute();
							}
							else{
								// When nothing is found, a failure toast is shown and no progress
								// dialog appears.
								LogPrint.LogOut(TAG, "Failed to find photos");
								Toast.makeText(self, mResource.getString(R.string.restore) + " "+mResource.getString(R.string.failed),
										Toast.LENGTH_SHORT).show();															
							}							
						}
					})
			.setNegativeButton(RocketDial.mResource.getString(R.string.cancel_action),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
						}
					}).create();
		 // Tapping outside closes the confirmation with no action, the same as Cancel.
		 alert.setCanceledOnTouchOutside(true);
		 alert.show();		 
	}

	/**
	 * Copies each HD photo into a new backup, which then replaces the previous one. The success
	 * toast reports how many copies worked out of how many files were found.
	 */
	protected void doHDPhotoBackup() {
		final Runnable runnable = new Runnable(){
			public void run(){
				// The old backup stays whole until every photo has been tried, so a backup that fails
				// or is stopped part way loses none of it.
				ImageManager.clearOldBackup(ImageManager.HDPHOTO_NEW_BACKUP_DIR);
				// The source photos are listed again on the worker, independently of the check
				// made before the dialog was shown.
				List<File> filelist = ImageManager.getHDPhotoFiles();
				if(filelist!=null && filelist.size()!=0){
					int size = filelist.size();
					progressDialog.setMax(filelist.size());
					int cur = 0;
					int successcount = 0;
					int failedcount = 0;
					// Null entries are skipped here as in restore, so the denominator in the toast
					// can exceed the number of files tried.
					for(File file: filelist){
						if(file!=null){
							boolean ret = ImageManager.BackupContactPhoto(self,file);
							if(ret){
								successcount++;
							}
							else{
								failedcount ++;
							}
							cur++;
							progressDialog.setProgress(cur);
						}
					}
					// Runs once after the loop, whether or not any copies failed.
					ImageManager.replaceOldBackup();
					final String message = mResource.getString(R.string.backup)
							+ "  "
							+mResource.getString(R.string.success)
							+" ("+successcount+"/"+size+")";
					self.runOnUiThread(new Runnable(){
						public void run(){
							Toast.makeText(self, message, Toast.LENGTH_SHORT).show();
						}
					});
					progressDialog.dismiss();
				}
				else{
					// When the worker finds no files, the dialog closes without a toast.
					progressDialog.dismiss();
				}
			}
		};
		progressDialog = new ProgressDialog(self);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog){
				// This is a fresh Handler, so removeCallbacks matches nothing, and the runnable
				// in its AsyncTask still runs.
				Handler BackupHandler = new Handler();
				BackupHandler.removeCallbacks(runnable);
			}
		});
		// Checked on the UI thread so that an empty source shows a failure toast instead of an
		// empty progress dialog.
		List<File> filelist = ImageManager.getHDPhotoFiles();
		
		if(filelist!=null && filelist.size()!=0){
			progressDialog.setMessage(RocketDial.mResource.getString(R.string.progress_message_backup_hdphoto));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setProgress(0);
			progressDialog.setMax(filelist.size());
			progressDialog.setButton(RocketDial.mResource.getString(R.string.cancel_action),
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int i) {
	                        dialog.cancel();
	                    }
	        });
			progressDialog.show();
			
			new AsyncTask<Void, Void, Void>(){
				protected Void doInBackground(Void... params){
					runnable.run();
					return null;
				}
			}.execute();
		}
		else{
			Toast.makeText(self, mResource.getString(R.string.backup)+" "+mResource.getString(R.string.failed),
					Toast.LENGTH_SHORT).show();							
		}
	}
	
    /**
     * Reads the "list_language" preference (default "SYSTEM"), stores it in RD_Configuration,
     * builds an RD_Lan_Resource and publishes it to RocketDial.mResource, which the dialogs read.
     * Any exception is only logged, so fields assigned after the failing step stay unset.
     */
    private void initApplicationLocale() {
  		try{
  			LogPrint.LogOut(TAG, "Start to initApplicationLocale");
  			// The preferences object is fetched only on the first call for this instance.
  			if (msystemsettings == null) {
  				msystemsettings = PreferenceManager.getDefaultSharedPreferences(this);
  			}
  			mLocale = msystemsettings.getString("list_language", "SYSTEM");
  			RD_Configuration.mLocale = mLocale;
  			mResource = new RD_Lan_Resource(getResources().getAssets(),
  	    			getResources().getDisplayMetrics(), 
  	    			getResources().getConfiguration());
  			RD_Lan_Resource.setBaseResource(getResources());
  			mLanguageContext = getApplicationContext();
  	    	// Static and shared, so the restore dialog and the other screens' dialogs take their
  	    	// strings from this instance.
  	    	RocketDial.mResource = mResource;
  			
  	    	BdLocale locale=new BdLocale();
  			locale.initApplicationLocale(self ,mLocale, mLanguageContext, false);
  	    	LogPrint.LogOut(TAG, "mResource initialized successfully");
  		}
  		catch(Exception e){
  			LogPrint.LogException(TAG, e);
  			LogPrint.LogOut(TAG, e.getMessage());
  		}
  		
  	}
	
	

}

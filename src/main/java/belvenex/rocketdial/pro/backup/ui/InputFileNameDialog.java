/*
 * Shows a dialog where the user confirms or edits a backup file name, then runs one of three
 * background backups: contacts, SMS or call history. Calling setAction stores the action code and
 * fills in a directory label and a timestamped default name. The OK button reads the edited name
 * and picks a do-method by action code. That method checks that the name is non-empty and external
 * storage is mounted, shows the shared horizontal progress dialog and starts the matching
 * AsyncTask. Each task loads its list on the UI thread, writes items one by one on a worker thread
 * while publishing a running count, then shows a success dialog with a share option or a failure
 * dialog. Cancelling the progress dialog sets the running task's bCanceled flag, which the write
 * loops check between items.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.backup.utils.ContactBackup;
import belvenex.rocketdial.pro.backup.utils.SMSCallHistoryBackup;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * All three constructors build the views through initScreen, so the name fields exist before
 * setAction is called; until then the action code is 0, which is the contacts action.
 */
public class InputFileNameDialog extends Dialog {
    protected static final String TAG = "InputFileNameDialog";

    /**
     * Codes stored by setAction. They pick the directory and name prefix shown in the dialog and
     * the backup that the OK button starts.
     */
    public static final int ACTION_BACKUP_CONTACT = 0;
    public static final int ACTION_BACKUP_SMS = 1;
    public static final int ACTION_BACKUP_CALLHISTORY = 2;

    /**
     * Holds one of the ACTION_ codes. It is read both by setInitialTextFile and by the OK click
     * handler, so the prefilled name and the backup that runs always match.
     */
    protected int maction_code;
    /**
     * Kept for building the progress and result dialogs and for showing toasts. shareFile casts it
     * to Activity, so sharing only works when the dialog is built with an Activity context.
     */
    private Context mContext;
    private TextView input_backup_name_title;
    private TextView input_backup_name_directory;
    private EditText texta;
    private Button input_backup_name_negativeButton;
    private Button minput_backup_name_positiveButton;
    /**
     * Read by the progress dialog's cancel listener, which flags whichever contacts task this
     * field holds when the user cancels.
     */
    private BackupContactsTask mBackupContactsTask;
    /**
     * Static, so every instance shares one progress dialog. Each do-method replaces it, and the
     * tasks reach it only through this field instead of holding their own reference.
     */
    private static ProgressDialog progressDialog;
    private BackupSMSTask mBackupSMSTask;
    private BackupCallHistoryTask mBackupCallHistoryTask;
    

    public InputFileNameDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // The context must be stored before initScreen runs, because it is kept for the backups
        // that the OK button starts later.
        mContext=context;
        initScreen();
    }
      
    public InputFileNameDialog(Context context, int theme) {
        super(context, theme);
        mContext=context;
        initScreen();
    }

    public InputFileNameDialog(Context context) {
        super(context);
        mContext=context;
        initScreen();
    }
    
    /**
     * Stores the code and refreshes the prefilled name. The refresh is needed because initScreen
     * already filled the fields using the default code 0, the contacts defaults.
     */
    public void setAction(int actioncode)
    {
        maction_code=actioncode;
        setInitialTextFile();
    }
    
    /**
     * requestWindowFeature has to come before setContentView, since Android rejects window feature
     * requests once content has been added.
     */
    private void initScreen()
    {
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          setContentView(R.layout.inputbackupname_dialog);


          input_backup_name_title=(TextView) findViewById(R.id.input_backup_name_title);
          if(input_backup_name_title==null){
              LogPrint.LogOut(TAG,"input_backup_name_title is null");
          }
          // This check only logs a message; the lines below still read their strings from
          // RocketBackup.mResource, so it must be set before this dialog is built.
          if(RocketBackup.mResource==null)
          {
              LogPrint.LogOut(TAG,"mResoiurce is NULL ");
          }
          input_backup_name_title.setText(RocketBackup.mResource.getString(R.string.input_file_name));
          
          input_backup_name_directory=(TextView) findViewById(R.id.input_backup_name_directory);
          texta=(EditText) findViewById(R.id.input_backup_name_filename);
          
          // Runs after both the directory label and the file name field have been looked up,
          // because setInitialTextFile writes into both.
          setInitialTextFile();
          
          input_backup_name_negativeButton=(Button) findViewById(R.id.input_backup_name_negativeButton);
          input_backup_name_negativeButton.setText(RocketBackup.mResource.getString(R.string.cancel_action));
          input_backup_name_negativeButton.setOnClickListener(new View.OnClickListener() {
              
              public void onClick(View v) {
                  dismiss();
              }
          });
          
          minput_backup_name_positiveButton=(Button) findViewById(R.id.input_backup_name_positiveButton);
          minput_backup_name_positiveButton.setText(RocketBackup.mResource.getString(R.string.okbutton));
          // Each case reads the name at click time, so edits the user makes to the suggested name
          // are used.
          minput_backup_name_positiveButton.setOnClickListener(new View.OnClickListener() {
              
              public void onClick(View v) {
                  switch(maction_code)
                  {
                  case ACTION_BACKUP_CONTACT:
                  {
                      String filename=texta.getText().toString();
                      doBackupContact(filename);
                      break;
                  }
                  case ACTION_BACKUP_SMS:
                  {
                      String filename=texta.getText().toString();
                      doBackupSMS(filename);
                      break;
                  }
                  case ACTION_BACKUP_CALLHISTORY:
                  {
                      String filename=texta.getText().toString();
                      doBackupCallHistory(filename);
                  }
                  }
                  // Runs for every action code, including an unknown one that starts nothing. The
                  // progress dialog is a separate window, so it stays on screen after this one
                  // closes.
                  dismiss();
              }
          });
    }
    
    /**
     * A null or empty name, or storage that is not mounted, returns without any progress dialog or
     * message.
     */
    protected void doBackupCallHistory(String fileName)
    {
        try
        {
            if(fileName!=null&&fileName.length()>0)
            {
                if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                {
                    // Indeterminate is off and the style is horizontal, so the setMax and
                    // setProgress calls from the task draw a real bar.
                    progressDialog=new ProgressDialog(mContext);
                    progressDialog.setMessage(RocketBackup.mResource.getString(R.string.message_prepare));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // Registered before show(). The listener flags the task that the field holds
                    // at the moment of cancel, not the task that exists now.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if(mBackupCallHistoryTask!=null)
                            {
                                mBackupCallHistoryTask.bCanceled=true;
                            }
                        }});
                    progressDialog.show();

                    LogPrint.LogOut(TAG, "fileName = "+ fileName);
                    mBackupCallHistoryTask=null;
                    startBackUpCallHistoryTask(fileName);
                    
                }
            }
            
        }catch(Exception e)
        {
            LogPrint.LogException(TAG, e);
        }
    }
    
    /**
     * A new task is created on every call because an AsyncTask instance can be executed only once.
     * The file name becomes pram[0] in doInBackground.
     */
    private void startBackUpCallHistoryTask(String filename)
    {

        LogPrint.LogOut(TAG, "Function startBackUpCallHistoryTask, get filename = " + filename);
        mBackupCallHistoryTask=new BackupCallHistoryTask();
        mBackupCallHistoryTask.execute(filename);
    }
    
    /**
     * Follows the same checks and steps as the call-history method; here the cancel listener is
     * attached after show(), which still catches any later cancel.
     */
    protected void doBackupSMS(String fileName)
    {
        try
        {
            if(fileName!=null&&fileName.length()>0)
            {
                if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                {
                    progressDialog=new ProgressDialog(mContext);
                    progressDialog.setMessage(RocketBackup.mResource.getString(R.string.message_prepare));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.show();
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if(mBackupSMSTask!=null)
                            {
                                mBackupSMSTask.bCanceled=true;
                            }
                        }});

                    mBackupSMSTask=null;
                    startBackUpSMSTask(fileName);
                    
                }
            }
            
        }catch(Exception e)
        {
            LogPrint.LogException(TAG, e);
        }
    }
    
    /**
     * Clears the flag before execute; onPreExecute clears it again on the UI thread.
     */
    private void startBackUpSMSTask(String filename)
    {
        mBackupSMSTask=new BackupSMSTask();
        mBackupSMSTask.bCanceled=false;
        mBackupSMSTask.execute(filename);
    }
    
    /**
     * Builds a 14-digit local timestamp (year, month, day, hour, minute, second), so two dialogs
     * opened in the same second suggest the same name. The directory text is only a label: the OK
     * handler passes just the file name on.
     */
    private void setInitialTextFile()
    {
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddHHmmss");
        String datetime = tempDate.format(new java.util.Date());
        switch(maction_code)
        {
        case ACTION_BACKUP_CONTACT:
            // The share handlers later rebuild this same directory string plus the file name, so a
            // change here must be matched in the matching onPostExecute.
            input_backup_name_directory.setText(Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/contacts");
            texta.setText("contact_" + datetime +".vcf");
            break;
        case ACTION_BACKUP_CALLHISTORY:
            input_backup_name_directory.setText(Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/calllog");
            texta.setText("calllog_" + datetime +".xml");
            break;
        case ACTION_BACKUP_SMS:
            input_backup_name_directory.setText(Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/smslog");
            texta.setText("sms_" + datetime +".xml");
            break;
        // Any code outside the three actions shows the contacts defaults, although the OK handler
        // starts nothing for such a code.
        default:
            input_backup_name_directory.setText(Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/contacts");
            texta.setText("contact_" + datetime +".vcf");
        }
    }

    /**
     * Public, unlike the other do-methods, and follows the same steps: validate the name, check
     * storage, show the progress dialog, start the task.
     */
    public void doBackupContact(String fileName)
    {
        try
        {
            if(fileName!=null&&fileName.length()>0)
            {
                if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                {
                    progressDialog=new ProgressDialog(mContext);
                    progressDialog.setMessage(RocketBackup.mResource.getString(R.string.message_prepare));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.show();
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if(mBackupContactsTask!=null)
                                {
                                    mBackupContactsTask.bCanceled=true;
                                }
                            }});
                        
                    mBackupContactsTask=null;
                    startBackUpContactsTask(fileName);
                    
                }
            }
            
        }catch(Exception e)
        {
            LogPrint.LogException(TAG, e);
        }
        
    }
    
    protected void startBackUpContactsTask(String filename) {
        mBackupContactsTask=new BackupContactsTask();
        mBackupContactsTask.execute(filename);
        
    }
    
    /**
     * Generic types: Object params (the first one must be the file name String), Integer progress
     * values holding the count of contacts written, and a Boolean success result.
     */
    public class BackupContactsTask extends AsyncTask<Object,Integer, Boolean>
    {
        /**
         * Each task gets its own engine instance. doPrepare, per-contact writes and doClean are
         * all called on it in that order.
         */
        ContactBackup backupengine=new ContactBackup();
        ArrayList< Contact> contactlist;
        /**
         * Starts at 0 through the field default and is never reset, which relies on each task
         * instance running only once.
         */
        private int count;
        public boolean bCanceled=false;
        String filename=null;

        /**
         * Runs on the UI thread, so the contact list is loaded there before any background work
         * begins. A null or empty list shows a failure toast and cancels both the task and the
         * progress dialog.
         */
        protected void onPreExecute()
        {
            bCanceled=false;
            contactlist=backupengine.getContactsToBackup(mContext);
            if(contactlist==null||contactlist.size()==0)
            {
                LogPrint.LogOut(TAG,"Failed to get Valid contact list ");
                Toast.makeText(mContext,

                        RocketBackup.mResource.getString(R.string.backup_contacts)
                        + "  " + RocketBackup.mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();
                // Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so
                // no result dialog appears after the toast.
                this.cancel(true);
                // Cancelling the progress dialog also fires its cancel listener, which sets this
                // task's bCanceled, because the field already points at this task.
                progressDialog.cancel();
            }else
            {
                if(progressDialog!=null&&progressDialog.isShowing())
                {
                    progressDialog.setMessage(RocketBackup.mResource.getString(R.string.message_backingup));
                    progressDialog.setCanceledOnTouchOutside(false);
                    // The maximum equals the contact count, so the bar is full exactly when every
                    // contact has been written; for example, 250 contacts gives a max of 250 and a
                    // final progress of 250.
                    progressDialog.setMax(contactlist.size());
                    progressDialog.setProgress(0);
                }
            }
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Object... pram) {
            boolean ret=false;
            try {
               filename=(String) pram[0];
               backupengine.doPrepare(mContext, filename, contactlist);
                
                Iterator it = contactlist.iterator();
                while(it.hasNext()) {
                    // Checked before each contact, so a cancel takes effect only after the contact
                    // being written finishes. The task then cleans up and returns false.
                    if(bCanceled)
                    {
                        backupengine.doClean();
                        return false;
                    }
                    Contact item =(Contact) it.next();
                    ret=backupengine.doBackupContact(mContext,item);
                    if(ret)
                    {
                        // The running total is published after each successful write.
                        // onProgressUpdate receives it as values[0] on the UI thread.
                        count++;
                        this.publishProgress(count);
                    }
                    else{
                        // The first failed contact stops the whole backup; the later contacts are
                        // not attempted.
                        backupengine.doClean();
                        return ret;
                    }
                }
                backupengine.doClean();
            } catch (Exception e) {
              LogPrint.LogException(TAG,e);
              ret=false;
              backupengine.doClean();
            }
            return ret;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Stops moving the bar once the user has cancelled, even if values published earlier
            // are still being delivered.
            if(!bCanceled)
            {
                if(progressDialog!=null&&progressDialog.isShowing())
                    progressDialog.setProgress(values[0]);
            }
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(Boolean ret) {
            if(bCanceled)
            {
                return;
            }
            
            if(ret){
                LogPrint.LogOut(TAG, "Backup Sucess");
                // On success a dialog offers OK, which does nothing beyond closing it, and Share,
                // which sends the backup file.
                MyMessageDialog.Builder calllogaction=
                    new MyMessageDialog.Builder(mContext);
                MyMessageDialog alert =
                    calllogaction
                    .setTitle(RocketBackup.mResource.getString(R.string.backup_contacts))
                    .setMessage(RocketBackup.mResource.getString(R.string.backup_contacts) + "  " + RocketBackup.mResource.getString(R.string.success))
                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
                            new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            return;
                        }
                    })
                    .setNegativeButton(
                            RocketBackup.mResource.getString(R.string.shareit),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    try
                                    {
                                        // filename was set in doInBackground and is read here on
                                        // the UI thread after the task has finished. The path has
                                        // to match the contacts directory shown by
                                        // setInitialTextFile.
                                        String FilePath = Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/contacts/" + filename;
                                        shareFile(FilePath);
                                    } catch (Exception e)
                                    {
                                        LogPrint.LogException(TAG, e);
                                    }
                                }
                            }).create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }else
            {
                LogPrint.LogOut(TAG, "Backup Failed");
                MyMessageDialog.Builder calllogaction=
                    new MyMessageDialog.Builder(mContext);
                MyMessageDialog alert =
                    calllogaction
                    .setTitle(RocketBackup.mResource.getString(R.string.backup_contacts))
                    .setMessage(RocketBackup.mResource.getString(R.string.backup_contacts) + "  " + RocketBackup.mResource.getString(R.string.failed))
                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
                            new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            return;
                        }
                    })
                    .create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }
            // Closes the progress dialog after the result dialog is shown. cancel() fires the
            // cancel listener again, which only flags a task that has already finished.
            if(progressDialog!=null&&progressDialog.isShowing())
            progressDialog.cancel();
            super.onPostExecute(ret);
        }

        
    }
    
    /**
     * Wraps the single file URI in a list for ACTION_SEND_MULTIPLE with a wildcard MIME type, then
     * opens a chooser with an empty title and request code 0. A context that is not an Activity
     * makes the cast throw, and the exception is only logged.
     */
    private void shareFile(String filePath)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            ArrayList<Uri> uris = new ArrayList<Uri>();

            File file = new File(filePath);
            LogPrint.LogOut(TAG, "Sending file location = file URI" + Uri.fromFile(file).toString());
            uris.add(Uri.fromFile(file));
            intent.putExtra(android.content.Intent.EXTRA_STREAM,uris);
            ((Activity)mContext).startActivityForResult(Intent.createChooser(intent, ""), 0);  
        } catch (Exception e)
        {
            LogPrint.LogException(TAG, e);
        }
    }

    
    /**
     * Same flow as the contacts task, but the cancel check sits in the loop condition, and a
     * failed item breaks out to the single cleanup call after the loop.
     */
    public class BackupSMSTask extends AsyncTask<Object,Integer, Boolean>
    {
        SMSCallHistoryBackup backupengine=new SMSCallHistoryBackup();
        private ArrayList< CallSMSHistoryItem> smslist;
        int count=0;
        String filename=null;
        boolean bCanceled = false;
        /**
         * The list is loaded before bCanceled is reset, and the first write happens only in
         * doInBackground, after this method returns.
         */
        protected void onPreExecute()
        {
            smslist=backupengine.getValidSMSList(mContext);
            bCanceled=false;
            if(smslist==null||smslist.size()==0)
            {
                // Logs the call-history wording, but this branch handles an empty or missing SMS
                // list.
                LogPrint.LogOut(TAG,"Failed to get Valid Call History list ");
                Toast.makeText(mContext,

                        RocketBackup.mResource.getString(R.string.backup_sms)
                        + "  " + RocketBackup.mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();
                this.cancel(true);
                progressDialog.cancel();
            }else
            {
                if(progressDialog!=null&&progressDialog.isShowing())
                {
                    progressDialog.setMessage(RocketBackup.mResource.getString(R.string.message_backingup));
                    progressDialog.setMax(smslist.size());
                }
            } 
            super.onPreExecute();
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Updates the bar only while it is visible. Unlike the contacts task, this method does
            // not check bCanceled.
            if(progressDialog!=null&&progressDialog.isShowing())
                progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }
        @Override
        protected Boolean doInBackground(Object... pram) {
            boolean ret=false;
            try {
                filename=(String) pram[0];
                backupengine.doprepare(mContext,filename,"sms");
                // This local counter shadows the field, so the published progress comes from here
                // and the field stays 0.
                int count=0;
                for(int i=0;i<smslist.size()&&!bCanceled;i++)
                {
                    CallSMSHistoryItem item=(CallSMSHistoryItem) smslist.get(i);
                                        
                ret=backupengine.doBackupSMS(mContext,item);
                    if(ret)
                    {
                        count++;
                        this.publishProgress(count);
                    }
                    else{
                        // Leaves ret false and drops through to the shared doClean below instead
                        // of returning early.
                        break;
                    }
                }
                backupengine.doClean();
            } catch (Exception e) {
                LogPrint.LogException(TAG,e);
                ret=false;
                backupengine.doClean();;
            }
            return ret;
        }
        @Override
        protected void onPostExecute(Boolean ret) {
            
            // A cancelled run shows no result dialog and leaves the progress dialog as the user's
            // cancel left it.
            if(bCanceled)
    	    {
    	    	return;
    	    }
            if(ret){
                LogPrint.LogOut(TAG, "Backup Sucess");
                MyMessageDialog.Builder calllogaction=
                    new MyMessageDialog.Builder(mContext);
                MyMessageDialog alert =
                    calllogaction
                    .setTitle(RocketBackup.mResource.getString(R.string.backup_sms))
                    .setMessage(RocketBackup.mResource.getString(R.string.backup_sms) + "  " + RocketBackup.mResource.getString(R.string.success))
                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
                            new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            return;
                        }
                    })
                    .setNegativeButton(
                            RocketBackup.mResource.getString(R.string.shareit),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    try
                                    {
                                        // Must match the smslog directory shown by
                                        // setInitialTextFile for this action.
                                        String FilePath = Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/smslog/" + filename;
                                        shareFile(FilePath);
                                    } catch (Exception e)
                                    {
                                        LogPrint.LogException(TAG, e);
                                    }
                                }
                            }).create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }else
            {
                LogPrint.LogOut(TAG, "Backup Failed");
                MyMessageDialog.Builder calllogaction=
                    new MyMessageDialog.Builder(mContext);
                MyMessageDialog alert =
                    calllogaction
                    .setTitle(RocketBackup.mResource.getString(R.string.backup_sms))
                    .setMessage(RocketBackup.mResource.getString(R.string.backup_sms) + "  " + RocketBackup.mResource.getString(R.string.failed))
                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
                            new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            return;
                        }
                    })
                    .create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }
          // Uses dismiss rather than cancel, so the progress dialog's cancel listener does not
          // fire here.
          if(progressDialog!=null&&progressDialog.isShowing())
              progressDialog.dismiss();
          super.onPostExecute(ret);
        }

        
    }
    
    /**
     * Same pattern for call history. onPreExecute does not reset bCanceled, which starts false
     * from its field initializer, and does not change the progress message, so the message set in
     * doBackupCallHistory stays shown while items are written.
     */
    public class BackupCallHistoryTask extends AsyncTask<Object,Integer, Boolean>
    {
        private ArrayList< CallSMSHistoryItem> callhistorylist;
        String filename=null;
        boolean bCanceled = false;
        SMSCallHistoryBackup backupengine=new SMSCallHistoryBackup();
        int count=0;

        protected void onPreExecute()
        {
            callhistorylist=backupengine.getValidHistoryList(mContext);
            
            if(callhistorylist==null||callhistorylist.size()==0)
            {
                LogPrint.LogOut(TAG,"Failed to get Valid Call History list ");

                Toast.makeText(mContext,

                        RocketBackup.mResource.getString(R.string.backup_callhistory)
                        + "  " + RocketBackup.mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();

                this.cancel(true);
                // Cancelling the progress dialog runs its listener, which flags this task through
                // mBackupCallHistoryTask.
                progressDialog.cancel();
            }else
            {
                if(progressDialog!=null&&progressDialog.isShowing())
                {
                    progressDialog.setMax(callhistorylist.size());
                }
            }
            super.onPreExecute();
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            if(progressDialog!=null&&progressDialog.isShowing())
                progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }
        @Override
        protected Boolean doInBackground(Object... pram) {
            boolean ret=false;
            try {
                filename=(String) pram[0];
                LogPrint.LogOut(TAG, "in doBackground, filename = "+filename);
                // Uses the same engine class as the SMS task, told apart by the kind tag
                // "callhistory".
                backupengine.doprepare(mContext,filename,"callhistory");
                int count=0;
                // The loop condition checks the cancel flag, so a cancel stops before the next
                // item; ret then holds the result of the last write.
                for(int i=0;i<callhistorylist.size()&&!bCanceled;i++)
                {
                    CallSMSHistoryItem item=(CallSMSHistoryItem) callhistorylist.get(i);
                    
                ret=backupengine.doBackupCallHistory(mContext,item);
                    if(ret)
                    {
                        count++;
                        this.publishProgress(count);
                    }else{
                        // Unlike the SMS task, a failed item cleans up and returns at once instead
                        // of breaking out of the loop.
                        backupengine.doClean();
                        return ret;
                    }
                }
                backupengine.doClean();
            } catch (Exception e) {
                LogPrint.LogException(TAG,e);
                ret=false;
                backupengine.doClean();;
            }
            return ret;
        }
        @Override
        protected void onPostExecute(Boolean ret) {
            // Clears the flag before returning early, so no result dialog appears for a cancelled
            // run.
            if(bCanceled)
            {
                bCanceled=false;
                return;
            }
            
            if(ret){
                LogPrint.LogOut(TAG, "Backup Sucess");
                MyMessageDialog.Builder calllogaction=
                    new MyMessageDialog.Builder(mContext);
                MyMessageDialog alert =
                    calllogaction
                    .setTitle(RocketBackup.mResource.getString(R.string.backup_callhistory))
                    .setMessage(RocketBackup.mResource.getString(R.string.backup_callhistory) + "  " + RocketBackup.mResource.getString(R.string.success))
                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
                            new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            return;
                        }
                    })
                    .setNegativeButton(
                            RocketBackup.mResource.getString(R.string.shareit),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    try
                                    {
                                        // Must match the calllog directory shown by
                                        // setInitialTextFile.
                                        String FilePath = Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/calllog/" + filename;
                                        shareFile(FilePath);
                                    } catch (Exception e)
                                    {
                                        LogPrint.LogException(TAG, e);
                                    }
                                }
                            }).create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }else
            {
                LogPrint.LogOut(TAG, "Backup Failed");
                MyMessageDialog.Builder calllogaction=
                    new MyMessageDialog.Builder(mContext);
                MyMessageDialog alert =
                    calllogaction
                    .setTitle(RocketBackup.mResource.getString(R.string.backup_callhistory))
                    .setMessage(RocketBackup.mResource.getString(R.string.backup_callhistory) + "  " + RocketBackup.mResource.getString(R.string.failed))
                    .setPositiveButton(RocketBackup.mResource.getString(R.string.okbutton),
                            new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            return;
                        }
                    })
                    .create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }
            // dismiss does not fire the cancel listener, so the flag of the finished task is left
            // unchanged.
            if(progressDialog!=null&&progressDialog.isShowing())
                progressDialog.dismiss();
            super.onPostExecute(ret);
        }

        
    }
    /**
     * Prefers RocketBackup.mResource and falls back to the dialog's own context only when it is
     * null, so it gives a string even before that shared resource is set.
     */
    private String getStringByResourceId(int stringid)
    {
        return ((RocketBackup.mResource != null) ? RocketBackup.mResource
                .getString(stringid) : mContext.getString(stringid));
    }

}

/*
 * Loads the call log and the missed-call duration list through ContactData, keeping them in one
 * shared instance. load reads the full call log and the missed-call list under
 * mReadCallHistoryLock, records the load time, and marks the history loaded. doCallHistoryLoadTask
 * runs load only when forced or not yet loaded. It maps the records onto contacts only once
 * ContactsManager reports contacts loaded, then prepares the call history for display.
 * StoreMissedCallDuration prepends each new missed call, trims the list, and has ContactData store
 * it.
 */
package belvenex.rocketdial.pro.dataloader;

import android.content.Context;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.MissedCallDuration;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallHistoryManager  extends RDManager {
    private static final String TAG = "CallHistoryManager";
    private static CallHistoryManager mHistoryManager;
    private Context mContext;
    /**
     * Cap used by StoreMissedCallDuration: after an insert pushes the size past 10, one entry is
     * dropped from the end.
     */
    private static final int      MISSED_CALL_DURATION_LIST_SIZE          = 10;
    /**
     * Static flag set true at the end of each doCallHistoryLoadTask run whose steps all completed.
     */
    public static AtomicBoolean bCallLogLoadSuccessfullyAfterAppStart = new AtomicBoolean(false);
    private ArrayList<MissedCallDuration> mMissedCallDurationlist;
    /**
     * Set true only after a load passes every step without an exception. It lets
     * doCallHistoryLoadTask skip reloading unless forced.
     */
    private AtomicBoolean bCallHistoryLoaded = new AtomicBoolean(false);
    private Object                        mReadCallHistoryLock = new Object();
    private ArrayList<CallSMSHistoryItem> mCallLogRecords = new ArrayList<CallSMSHistoryItem>();


    public ArrayList<CallSMSHistoryItem> getCallLogRecords() {
        return mCallLogRecords;
    }

    public void setCallLogRecords(ArrayList<CallSMSHistoryItem> mCallLogRecords) {
        this.mCallLogRecords = mCallLogRecords;
    }


    /**
     * Returns the record at index 0, or null when the list is null or empty.
     */
    public CallSMSHistoryItem getLatestCallHistory(){
        if(mCallLogRecords != null){
            if(mCallLogRecords.size() > 0 ){
                return mCallLogRecords.get(0);
            }
        }

        return null;
    }

    @Override
    public void load(Context context) {
        try{
            LogPrint.LogOut(TAG,"readcallhistory: In RocketDial readcallhistory-------------------------");

            // The lock makes concurrent load calls run one after another; a second caller waits
            // and then reads everything again.
            synchronized (mReadCallHistoryLock) {
                long old1 = System.currentTimeMillis();
                boolean readall = true;
                ContactData.getInstance(context).DB_CallHistory_readCallLog(context, readall);
                long old2 = System.currentTimeMillis();
                LogPrint.LogOut(TAG,"readcallhistory: DB_CallHistory_readCallLog used time = " + (old2 -old1));

                // The missed-call list is taken from ContactData after the call log read and
                // replaces any list held before.
                SetMissCallHistoryList(ContactData.getInstance(context).DB_CallHistory_getMissedCallDurationList(context));
                long old3 = System.currentTimeMillis();
                LogPrint.LogOut(TAG,"readcallhistory: DB_CallHistory_getMissedCallDurationList used time = " + (old3 -old2));

                RocketDial.markLastCalLHistoryLoadTime(System.currentTimeMillis());
                bCallHistoryLoaded.set(true);
            }

        }
        catch(Exception e){
            LogPrint.LogException(TAG,e);
        }
    }


    public ArrayList<MissedCallDuration> getMissedCallHistoryList(){
        return mMissedCallDurationlist ;
    }

    public void SetMissCallHistoryList(ArrayList<MissedCallDuration> db_CallHistory_getMissedCallDurationList){
        mMissedCallDurationlist = db_CallHistory_getMissedCallDurationList;
    }

    public static synchronized CallHistoryManager getInstance(){
        if(mHistoryManager == null)
        {
            mHistoryManager = new CallHistoryManager();
        }
        return mHistoryManager;
    }


    public void LoadMissedCallDuration(Context context)
    {
        ContactData.getInstance(context).DB_CallHistory_getMissedCallDurationList(context);
    }


    public void StoreMissedCallDuration(Context context, String mMissedCallPhoneNumber, long mMissedCallStartTime, int duration)
    {
        MissedCallDuration item = new MissedCallDuration();
        item.phonenumber = mMissedCallPhoneNumber;
        item.starttime = mMissedCallStartTime;
        item.duration = duration;

        // Loaded from ContactData on first use; falls back to an empty list when that read returns
        // null.
        if(mMissedCallDurationlist == null)
        {
            mMissedCallDurationlist = ContactData.getInstance(context).DB_CallHistory_getMissedCallDurationList(context);
            if(mMissedCallDurationlist == null)
            {
                mMissedCallDurationlist = new ArrayList<MissedCallDuration>();
            }
        }

        // The newest entry goes to index 0. For example, with 10 entries the add makes 11, and the
        // oldest (last) is removed to get back to 10. Only one entry is removed per call.
        mMissedCallDurationlist.add(0, item);
        if (mMissedCallDurationlist.size() > MISSED_CALL_DURATION_LIST_SIZE){
            mMissedCallDurationlist.remove(mMissedCallDurationlist.size() -1);
        }
        ContactData.getInstance(context).DB_storeMissedCallDuration(context);
    }


    /**
     * Returns false only if an exception escapes the inner try. Exceptions inside it are logged
     * there and the method still returns true.
     */
    public Boolean doCallHistoryLoadTask(Context context,Boolean bForceReload) {
        try {
            LogPrint.LogOut(TAG,"Starting Call History Task");
            try {

                long step1 = System.currentTimeMillis();
                LogPrint.LogOut(TAG,"Starting readcallhistory");
                // Skips the read when history is already loaded and no reload is forced; the later
                // mapping and display steps still run.
                if(bForceReload || !bCallHistoryLoaded.get())
                {
                    CallHistoryManager.getInstance().load(context);
                }


                long step2 = System.currentTimeMillis();

                LogPrint.LogOut(TAG,"LoadCallHistoryTask: CallHistoryManager.readcallhistory used time = " + (step2 - step1));

                boolean bCanShowCallLog  = true;

                // Mapping waits until contacts are loaded. ContactsManager.LoadContacts does the
                // same mapping itself after its own load, so the order of the two loads does not
                // matter.
                if(ContactsManager.getInstance().isContactsLoadedSuccessfully() == true)
                {
                    LogPrint.LogOut(TAG,"LoadCallHistoryTask: Start to mapping call log to contact");
                    ContactData.getInstance(context).DB_mappingCallLogListtoContact(context, getInstance().getCallLogRecords());
                    bCanShowCallLog = true;
                }

                long step3 = System.currentTimeMillis();
                LogPrint.LogOut(TAG,"LoadCallHistoryTask: DB_mappingCallLogListtoContact used time = " + (step3 - step2) + "  RocketDial.contactsLoadedSuccessfully = " + ContactsManager.getInstance().isContactsLoadedSuccessfully());


                if(bCanShowCallLog)
                {
                    LogPrint.LogOut(TAG,"Can show Call Log, prepare show Call History");
                    ContactData.getInstance(context).util_prePareShowCallHistory(context);
                }
                else
                {
                    LogPrint.LogOut(TAG,"Can not show Call Log");
                }

                long step4 = System.currentTimeMillis();
                LogPrint.LogOut(TAG,"LoadCallHistoryTask: util_prePareShowCallHistory used time = " + (step4 - step3));
                // Not reached when an earlier step throws, so the flag stays false after a failed
                // run.
                bCallLogLoadSuccessfullyAfterAppStart.set(true);
            } catch (Exception e) {
                LogPrint.LogException(TAG, e);
            }
        } catch (Exception e) {
            LogPrint.LogException(TAG,e);
            return false;
        }
        return true;
    }
}

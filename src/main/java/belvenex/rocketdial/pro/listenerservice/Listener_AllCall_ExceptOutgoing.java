/*
 * Receives PHONE_STATE broadcasts and turns each change of the telephony call state into a command
 * for the app's own service, started with action custom.action.AreaCodeService. The state is read
 * from TelephonyManager.getCallState rather than from the broadcast, and the last handled state is
 * kept in the static mState so that repeated IDLE broadcasts are dropped. RINGING sends COMMAND 5
 * and marks the call as incoming. OFFHOOK sends COMMAND 2 with the current calltype and marks the
 * number's contact as contacted on a background task, and IDLE sends COMMAND 3. Each command
 * carries the incoming_number extra as CONTACT_PHONENUMBER.
 */
package belvenex.rocketdial.pro.listenerservice;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import belvenex.rocketdial.pro.utils.LogPrint;

public class Listener_AllCall_ExceptOutgoing extends BroadcastReceiver {
    private static final String TAG = "RocketDial." + "Listener_AllCall_ExceptOutgoing";
    
    //The call type definition, currently support : 1. Normal Incoming Call 2. out-going call
    public static final int CALL_TYPE_INCOMING = 1;
    public static final int CALL_TYPE_OUTGOING = 2;
    
    //If user choose to end the call, what he/she want to do
    public static final int CALLEND_DEFAULT_DIALER = 1;
    public static final int CALLEND_DEFAULT_HOME = 2;
    public static final int CALLEND_DEFAULT_LOCKSCREEN = 3;
    /**
     * Package-private; CallEnd handles this code by locking at once, without a countdown.
     */
    static final int CALLEND_DEFAULT_LOCKSCREEN_NOW = 4;

    /**
     * Last call state handled, shared by all instances. It starts at 0, which equals
     * TelephonyManager.CALL_STATE_IDLE, so an IDLE broadcast that arrives before any RINGING or
     * OFFHOOK is treated as a repeat and ignored.
     */
    private static int mState;
    /**
     * Set to incoming while ringing here and to outgoing by Listener_Outgoing when a call is
     * placed, so the off-hook command reports the kind of the call that connected.
     */
    public static int calltype = 0;
    /**
     * Set at the start of each onReceive; every helper uses it, so the helpers must only run from
     * within onReceive.
     */
    private Context context;
    private String incoming_number;

    private static final String READPHONESTATE = "android.intent.action.PHONE_STATE";
    
    
    /**
     * Queues the contact update, then sends COMMAND 2 with the number and the given call type; the
     * number is null when the broadcast carries no incoming_number extra.
     */
    private void doPhoneStateOFFHOOK(Intent intent, int callltype){
        try {
            incoming_number = intent.getStringExtra("incoming_number");
            
            startMarkAsContactedTask(incoming_number);
            
            LogPrint.LogOut(TAG, "doPhoneStateOFFHOOK, get phone number = " + incoming_number);

            Intent mser = new Intent();
            Bundle b = new Bundle();
            b.putInt("COMMAND", 2);
            b.putString("CONTACT_PHONENUMBER", incoming_number);
            b.putInt("CALLING_TYPE",callltype);
            mser.putExtras(b);

            mser.setAction("custom.action.AreaCodeService");
            // setPackage limits the implicit service intent to this app's own package.
            mser.setPackage(context.getPackageName());
            context.startService(mser);

            
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }
        
    }

    
    /**
     * Sends COMMAND 3 without a CALLING_TYPE; calltype is left unchanged here, so it keeps its
     * last value until something sets it again.
     */
    private void doPhoneState_End(Intent intent){
        try {
            incoming_number = intent.getStringExtra("incoming_number");
            LogPrint.LogOut(TAG, "doPhoneState_End : Get incoming_number = "+ incoming_number);

            Intent mser = new Intent();
            Bundle b = new Bundle();
            b.putInt("COMMAND", 3);
            b.putString("CONTACT_PHONENUMBER", incoming_number);
            mser.putExtras(b);

            mser.setAction("custom.action.AreaCodeService");
            mser.setPackage(context.getPackageName());
            context.startService(mser);
            
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }
        
    }
    

    /**
     * Sends COMMAND 5 with the number and the call type passed in, which is CALL_TYPE_INCOMING
     * when called from DoPhoneStateChange.
     */
    private void doPhoneStateRing(Intent intent, int calltype){
        try {
            incoming_number = intent.getStringExtra("incoming_number");
            
            Intent mser = new Intent();
            Bundle b = new Bundle();
            b.putInt("COMMAND", 5);
            b.putString("CONTACT_PHONENUMBER", incoming_number);
            b.putInt("CALLING_TYPE",calltype);
            mser.putExtras(b);

            mser.setAction("custom.action.AreaCodeService");
            mser.setPackage(context.getPackageName());
            context.startService(mser);
            
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }
        
    }
    
    
    /**
     * Reads the current state from TelephonyManager, not from the intent. Each break inside a try
     * leaves the switch, so the cases never fall through, and states not listed do nothing.
     */
    private void DoPhoneStateChange(Intent intent){

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        
        LogPrint.LogOut(TAG, "======DoPhoneStateChange=========");

        switch (tm.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                try {
                    // Recorded so that the OFFHOOK that follows reports this call as incoming.
                    calltype = CALL_TYPE_INCOMING;
                    mState = TelephonyManager.CALL_STATE_RINGING;
                    LogPrint.LogOut(TAG, "TelephonyManager.CALL_STATE_RINGING" );

                    doPhoneStateRing(intent, calltype);
                    
                    break;

                } catch (Exception e) {

                    LogPrint.LogException(TAG, e);
                    break;
                }

                

            case TelephonyManager.CALL_STATE_OFFHOOK:
                try {
                    
                    mState = TelephonyManager.CALL_STATE_OFFHOOK;
                    LogPrint.LogOut(TAG, "TelephonyManager.CALL_STATE_OFFHOOK :  connected");
                    
                    doPhoneStateOFFHOOK(intent, calltype);

                    break;
                } catch (Exception e) {
                    LogPrint.LogException(TAG, e);
                    break;
                }

            case TelephonyManager.CALL_STATE_IDLE:
                try {

                    // Drops a second IDLE in a row; for example, OFFHOOK, IDLE, IDLE sends COMMAND
                    // 3 only once.
                    if (mState == TelephonyManager.CALL_STATE_IDLE) {

                        LogPrint.LogOut(TAG, "Already in IDLE State , Ignore this one ");
                        
                        break;

                    }

                    mState = TelephonyManager.CALL_STATE_IDLE;
                    LogPrint.LogOut(TAG, "TelephonyManager.CALL_STATE_IDLE:  This is the end of the Call");

                    doPhoneState_End(intent); 

                    break;

                } catch (Exception e) {
                    LogPrint.LogException(TAG, e);
                    break;
                }
        }

    }

    
    
    /**
     * Looks the number up through PhoneLookup, takes the _ID of the first matching contact and
     * calls markAsContacted; when nothing matches it returns quietly. The cursor is closed on
     * every path, including when a step after the query throws.
     */
    private void  MarkContacted(String phoneNumber) {
        
        Cursor cursor = null;

        try{
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            ContentResolver resolver = context.getContentResolver();
            
            cursor = resolver.query(lookupUri, new String[] {ContactsContract.Contacts._ID}, null, null, null);
            if(cursor != null ){
                if(cursor.getCount() == 0){
                    //Can not find this contact
                    cursor.close();
                    return;
                
                }
                
                cursor.moveToFirst();
                int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                ContactsContract.Contacts.markAsContacted(resolver, contactId);
                
                cursor.close();
            }
                      
        }catch (Exception e) {
            if(cursor != null)
                cursor.close();
            LogPrint.LogException(TAG, e);
        }
    }

    
    

    /**
     * Stores the context for the helpers and only handles the PHONE_STATE action; any exception,
     * including one from a null action, is logged and not rethrown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.context = context;

            LogPrint.LogOut(TAG, "======onReceive=========");
            String action = intent.getAction();
          
            if (action.equals(READPHONESTATE)){
                LogPrint.LogOut(TAG, "READPHONESTATE: " +"old mState = " + mState);
                DoPhoneStateChange(intent);
            }

            
          LogPrint.LogOut(TAG, "After Change: " +"Current mState = " + mState);  

          
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }
    }

    
    /**
     * Runs the contact lookup and update on an AsyncTask worker thread, which keeps the content
     * provider query off the thread running onReceive.
     */
    private  void startMarkAsContactedTask(final String phoneNumber) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... pram) {
                MarkContacted(phoneNumber);
                return null;
            }
        };
        task.execute(new Void[0]);
    }
    
}

/*
 * Reacts to call log changes by queuing a reload on RocketDial.handler_DB. The queued work rereads
 * call history, maps the records onto contacts when contacts have loaded, and prepares the call
 * history for display. It then records the load time, sets CallHistoryManager's loaded flag, and
 * sends "MESSAGE_READ_CALL_LOG_DONE" to the UI thread.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.dataloader.ContactsManager;
import belvenex.rocketdial.pro.utils.LogPrint;

public class CallContentObserver extends ContentObserver{
    private static final String TAG = "CallContentObserver";
    
    private final RocketDial rocketDial;
    private Context ctx ;
    public CallContentObserver(RocketDial rocketDial, Context context, Handler handler) {
            super(handler);
            this.rocketDial = rocketDial;
	        ctx = context;
    
    }

    @Override
    public void onChange(boolean selfChange) {
    		LogPrint.LogOut(TAG, "CallContentObserver: detected call log change ");
    	
        // If handler_DB is null, the change is dropped and no reload happens. A zero delay queues
        // the work to run as soon as that handler's thread reaches it.
        if(RocketDial.handler_DB !=null)
        RocketDial.handler_DB.postDelayed(
                new Runnable() {
                public void run() {
				try{
                long step1 = System.currentTimeMillis();
                
                
                rocketDial.readcallhistory();
                
                long step2 = System.currentTimeMillis();
                LogPrint.LogOut(TAG, "RocketDial.readcallhistory used time = "+(step2-step1));
                
                // The flag starts true and no path sets it false, so display preparation runs
                // whether or not contacts have loaded.
                boolean bCanShowCallLog = true;
                if(ContactsManager.getInstance().isContactsLoadedSuccessfully()){
                    ContactData.getInstance(RocketDial.self).DB_mappingCallLogListtoContact(RocketDial.self, CallHistoryManager.getInstance().getCallLogRecords());
                    bCanShowCallLog = true;
                }    
                    
                long step3 = System.currentTimeMillis();
                LogPrint.LogOut(TAG, "LoadCallHistoryTask step2 used time = "+(step3-step2)+ "  RocketDial.contactsLoadedSuccessfully = "+ContactsManager.getInstance().isContactsLoadedSuccessfully());                            
                
                
                if(bCanShowCallLog){
                    ContactData.getInstance(RocketDial.self).util_prePareShowCallHistory(RocketDial.self);

                }
                
                long step4 = System.currentTimeMillis();
                LogPrint.LogOut(TAG, "util_prePareShowCallHistory used time = "+(step4-step3));
                
                // The timestamp and flag are set only when every step above completed without
                // throwing.
                RocketDial.mLastTimeCallLogLoaded = System.currentTimeMillis();
                CallHistoryManager.bCallLogLoadSuccessfullyAfterAppStart.set(true);
            }catch ( Exception e ){
                LogPrint.LogException(TAG,e);
            }
            
            // This sits outside the try, so the UI thread is notified even after a failed reload.
            RocketDial.SendMessageToUIThread("MESSAGE_READ_CALL_LOG_DONE");
		        }
            }, 0
        );
        
    }
    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }
}

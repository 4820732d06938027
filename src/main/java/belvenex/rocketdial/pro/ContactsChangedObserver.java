/*
 * Watches for contact database changes and queues a full contact reload on RocketDial's DB handler
 * thread. When the contact screen adapter exists, it also re-reads the group list and group counts
 * and then messages the UI thread.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.ContactsManager;
import belvenex.rocketdial.pro.utils.LogPrint;

public class ContactsChangedObserver extends ContentObserver {
	
	private final static String TAG ="ContactsChangedObserver";
	
	private Context ctx;
	    
	public ContactsChangedObserver(Context context, Handler handler) {
		super(handler);
		
		ctx = context;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		LogPrint.LogOut(TAG,TAG + " detected Contact DB change ");
		
		// One Runnable per observer, created on the first change and reused afterwards.
		if(mLoadContactTask == null){
			mLoadContactTask = new Runnable() {
				
				@Override
				public void run() {
					LogPrint.LogOut(TAG,"Contact DB Change Detected !!!!!!! , start to refresh Contacts in background");
					ContactsManager.getInstance().LoadContacts(RocketDial.self, RD_Configuration.m_Config_currentAccount, RD_Configuration.m_Config_currentAccountType, true, true);
					
					if(RocketDial.self.mContactScreenAdapter != null){
						// Clearing flag_groups_read makes the group list be read again rather than
						// reused.
						ContactData.getInstance(RocketDial.self).flag_groups_read = false;
						RocketDial.contactdata.DB_Fill_ReadGroupsList_Global(RocketDial.self, false, RD_Configuration.m_Config_currentAccount, RD_Configuration.m_Config_currentAccountType);
						RocketDial.contactdata.DB_Fill_GroupList_ContactCount_Global(RocketDial.self);
						RocketDial.bGroupListLoadedSuccessfully   = true;
						// Set the loaded flag first, so the UI handler sees it when it processes
						// this message.
						RocketDial.SendMessageToUIThread("MESSAGE_GROUP_CONTACTS_UPDATED");
					}
					
				}
			};
		}
		if(mLoadContactTask != null){
			// Removing the queued copy before posting collapses a burst of changes into one
			// reload, as long as it has not started yet. A run already in progress is not stopped.
			RocketDial.handler_DB.removeCallbacks(mLoadContactTask);
		}
		
		RocketDial.handler_DB.post(mLoadContactTask);
		
		
	}
	
	private Runnable mLoadContactTask;
      
}

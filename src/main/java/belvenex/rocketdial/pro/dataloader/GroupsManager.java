/*
 * Loads the contact group list through the shared load contract and then marks it as loaded. load
 * calls two ContactData steps in order, first the group-list read for the configured current
 * account and account type, then the group contact-count step, and sets the RocketDial loaded flag
 * only after both return. getInstance lazily creates one shared instance.
 */
package belvenex.rocketdial.pro.dataloader;

import android.content.Context;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

public class GroupsManager extends RDManager {
    private static final String TAG = "GroupsManager";
    /**
     * Public, so code outside this class can read or replace the shared instance.
     */
    public static GroupsManager mGroupsManager = null;

    @Override
    public void load(Context mContext) {
        ContactData.getInstance(mContext).DB_Fill_ReadGroupsList_Global(mContext,
                false, RD_Configuration.m_Config_currentAccount,
                RD_Configuration.m_Config_currentAccountType);
        ContactData.getInstance(mContext)
                .DB_Fill_GroupList_ContactCount_Global(mContext);
        // Set only after both ContactData calls above have returned, so it reads true only once
        // the full load has run.
        RocketDial.bGroupListLoadedSuccessfully = true;
        LogPrint.LogOut(TAG, "LoadGroupsTask doInBackground, DONE ");
    }

    /**
     * Creates the instance on the first call and returns the same object after that, as long as
     * mGroupsManager is not reassigned.
     */
    public static GroupsManager getInstance() {
        if (mGroupsManager == null) {
            mGroupsManager = new GroupsManager();
        }
        return mGroupsManager;
    }

}

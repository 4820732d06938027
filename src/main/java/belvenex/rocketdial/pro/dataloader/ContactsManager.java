/*
 * Runs the full contact load against the shared ContactData and reports progress to the UI thread
 * by message. LoadContacts reads the base contacts, builds the lookup map, and fills account,
 * phone-number and raw-contact data. It then polishes the list, derives the shown subset,
 * normalizes or uppercases the names, and prepares the categories for the contact screen. After
 * marking contacts loaded and posting MESSAGE_CONTACT_LIST_FOR_SHOWN_UPDATED, it loads
 * organizations and the extra fields that search is configured to match. It then links the call
 * log from CallHistoryManager to the new contacts.
 */
package belvenex.rocketdial.pro.dataloader;

import android.content.Context;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.tabs.ContactScreenTab;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * Singleton that runs a full contact load. bReading lets only one load run at a time; it is checked
 * and set under the instance lock.
 */
public class ContactsManager extends RDManager{
    private static final String TAG = "ContactsManager";
    private static ContactsManager mContactManager;
    private  boolean              bReading      = false;
    /**
     * Set true once the shown contact list is ready, before the extra fields load, and never reset
     * by this class. CallHistoryManager checks it before mapping call records to contacts.
     */
    public boolean contactsLoadedSuccessfully   = false;

    public boolean isContactsLoadedSuccessfully(){
        return contactsLoadedSuccessfully;
    }

    public void setContactsLoadedSuccessfully(boolean bLoad){
        contactsLoadedSuccessfully = bLoad;
    }

    /**
     * Checks and sets the flag in one synchronized step, so of two concurrent callers exactly one
     * gets true.
     */
    private synchronized boolean tryStartReading(){
        if(bReading){
            return false;
        }
        bReading = true;
        return true;
    }


    /**
     * Uses the current account settings from RD_Configuration and passes bSendMessage false, so
     * the two closing UI messages are not posted by this path.
     */
    @Override
    public void load(Context context) {
        LogPrint.LogOut(TAG,"LoadContactsTask Called !!!!");
        LoadContacts(context, RD_Configuration.m_Config_currentAccount,RD_Configuration.m_Config_currentAccountType,true,false);
    }


    public void LoadContacts(Context context,String[] m_Config_currentAccount, String[] m_Config_currentAccountType, boolean force, boolean bSendMessage)
    {
        try
        {
            if(tryStartReading())
            {
                bReading = true;

                LogPrint.LogOut(TAG,"RD_Configuration.b_Config_SupportRestrictedContactDB  = " + RD_Configuration.b_Config_SupportRestrictedContactDB);

                // Each read flag on the shared ContactData is cleared before the new load starts.
                ContactData.getInstance(context).flag_company_read  = false ;
                ContactData.getInstance(context).flag_address_read  = false ;
                ContactData.getInstance(context).flag_email_read  =  false ;
                ContactData.getInstance(context).flag_events_read  =  false ;
                ContactData.getInstance(context).flag_groups_read  =  false ;
                ContactData.getInstance(context).flag_im_read  =  false ;
                ContactData.getInstance(context).flag_nickname_read  = false ;
                ContactData.getInstance(context).flag_notes_read  = false ;
                ContactData.getInstance(context).flag_phoneticname_read  = false ;
                ContactData.getInstance(context).flag_website_read  = false ;

                ContactData.getInstance(context).DB_Contact_ReadContactsforAll(context,RD_Configuration.b_Config_SupportRestrictedContactDB,true);

                // Built over contactList right after the base read and before the fill steps.
                ContactData.getInstance(context).CUR_GenerateHashListForContactList(ContactData.getInstance(context).contactList,ContactData.getInstance(context).contactmap);

                ContactData.getInstance(context).DB_DB_Read_Fill_ContactInfo_OnAccount_Global(context, false, RD_Configuration.b_Config_SupportRestrictedContactDB);
                ContactData.getInstance(context).DB_Read_Fill_PhoneNumberList_Global(context, false, RD_Configuration.b_Config_SupportRestrictedContactDB);
                ContactData.getInstance(context).DB_Contact_Fill_RawContacts_Global(context,true);

                // PolishContacts returns a list that replaces contactList. The shown subset below
                // is derived from this result.
                ContactData.getInstance(context).contactList = ContactData.getInstance(context).PolishContacts(ContactData.getInstance(context).contactList);

                LogPrint.LogOut(TAG,"Get  ContactData.getInstance(self).contactListb size =  " + ContactData.getInstance(context).contactList.size());


                ContactData.getInstance(context).contactList_shown = ContactData.getInstance(context).Internal_getShownContacts(ContactData.getInstance(context).contactList);


                // Names are prepared in one of two ways, matching the rule APPsManager uses for
                // app names: normalized when the language needs it, otherwise uppercased.
                if(RD_Configuration.isLanguageNeedPreNormalize())
                {
                    ContactData.getInstance(context).Cur_NormalizeContactList(context);
                }
                else
                {
                    ContactData.getInstance(context).Cur_ConvertToUpperCaseContactList(context);
                }

                // Organization data is filled early only for sort settings 3 and 5, and nicknames
                // only for setting 11. This happens before the categories are prepared.
                if (RD_Configuration.mContactScreenSortBy == 3 || RD_Configuration.mContactScreenSortBy== 5)
                {
                    ContactData.getInstance(context).DB_Fill_Orgnization_Global(context);
                }

                if (RD_Configuration.mContactScreenSortBy == 11)
                {
                    ContactData.getInstance(context).DB_Fill_NickNamelist_Global(context);
                }

                // Show those contacts, finished :)
                ContactScreenTab.prepareCategoriedContactsOnFilter(context);


                LogPrint.LogOut(TAG,"Get ContactData RocketDial.contactsLoadedSuccessfully = true");
                // Set before the UI message is posted, so handlers reacting to it already see
                // contacts as loaded.
                setContactsLoadedSuccessfully(true);

                RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_LIST_FOR_SHOWN_UPDATED");
                LogPrint.LogOut(TAG,"Get ContactData.contactList_shown size =  " + ContactData.getInstance(context).contactList_shown.size());

                // Read Extra Info, Address,Website, Email or other Information
                boolean hasextrainfotoload = true;

                // Organization data is filled and parsed on every load, whatever the search
                // settings.
                LogPrint.LogOut(TAG,"Start to read Organization");
                ContactData.getInstance(context).DB_Fill_Orgnization_Global(context);  // Load the organization informtion
                ContactData.getInstance(context).util_ParseOrganizationtoList(context);

                // Each extra field below follows the same pattern when its search-match setting is
                // on: clear its read flag, then call the matching fill method.
                if (RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME)
                {
                    hasextrainfotoload = true;

                    ContactData.getInstance(context).flag_nickname_read = false;
                    LogPrint.LogOut(TAG,"Start to read Nickname");
                    ContactData.getInstance(context).DB_Fill_NickNamelist_Global(context);
                }


                if (RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL)
                {
                    hasextrainfotoload = true;

                    ContactData.getInstance(context).flag_email_read  = false;
                    LogPrint.LogOut(TAG,"Start to read Email");
                    ContactData.getInstance(context).DB_Fill_Emaillist_Global(context);
                }


                if (RD_Configuration.m_Config_SEARCHSCREE_matchIM)
                {

                    hasextrainfotoload = true;
                    ContactData.getInstance(context).flag_im_read = false;
                    LogPrint.LogOut(TAG,"Start to read IM");
                    ContactData.getInstance(context).DB_Fill_IMList_Global(context);
                }


                if (RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS)
                {
                    hasextrainfotoload = true;
                    ContactData.getInstance(context).flag_address_read = false ;
                    LogPrint.LogOut(TAG,"Start to read Address");
                    ContactData.getInstance(context).DB_Fill_Addresslist_Global(context,false);
                }


                if (RD_Configuration.m_Config_SEARCHSCREE_matchNOTE)
                {
                    hasextrainfotoload = true;
                    ContactData.getInstance(context).flag_notes_read = false ;
                    LogPrint.LogOut(TAG,"Start to read Notes");
                    ContactData.getInstance(context).DB_Fill_NoteList_Global(context);
                }


                if (RD_Configuration.m_Config_SEARCHSCREE_matchEVENT)
                {
                    hasextrainfotoload = true;
                    ContactData.getInstance(context).flag_events_read = false;
                    LogPrint.LogOut(TAG,"Start to read Events");
                    ContactData.getInstance(context).DB_Fill_Events_Global(context);
                }

                if (RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE)
                {
                    hasextrainfotoload = true;
                    ContactData.getInstance(context).flag_website_read = false;
                    LogPrint.LogOut(TAG,"Start to read Websites");
                    ContactData.getInstance(context).DB_Fill_WebsiteList_Global(context);
                }


                // When the display setting is anything but 1, call records are mapped and prepared
                // for display, and MESSAGE_READ_CALL_LOG_DONE is posted. With setting 1, mapping
                // happens only if call history was already shown, and then the search list and
                // search array are rebuilt instead.
                if(RD_Configuration.m_Config_FLAG_ContactDisplayBy != 1) {
                    ContactData.getInstance(context).DB_mappingCallLogListtoContact(context,CallHistoryManager.getInstance().getCallLogRecords());
                    ContactData.getInstance(context).util_prePareShowCallHistory(context);
                    RocketDial.SendMessageToUIThread("MESSAGE_READ_CALL_LOG_DONE");
                }
                else if(RocketDial.isCallhistoryShowedSuccessfully())
                {
                    LogPrint.LogOut(TAG,"Call Log Loaded already, start to generate list for t9 search ");
                    ContactData.getInstance(context).DB_mappingCallLogListtoContact(context,CallHistoryManager.getInstance().getCallLogRecords());
                    ContactData.getInstance(context).util_generateCallHistoryContactAPPList_ForSearch(context);
                    ContactData.getInstance(context).internal_resetSearchArray();
                }


                // Because hasextrainfotoload starts true, MESSAGE_READ_EXTRA_INFO_DONE is posted
                // whenever bSendMessage is true, followed by MESSAGE_CONTACT_LIST_UPDATED.
                if(bSendMessage)
                {
                    if(hasextrainfotoload){
                        RocketDial.SendMessageToUIThread("MESSAGE_READ_EXTRA_INFO_DONE");
                    }
                    RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_LIST_UPDATED");
                }


                LogPrint.LogOut(TAG,"InitContactNames_phones DONE !!");
            }
            else
            {
                // Another load is in progress; leave its reading flag untouched
                LogPrint.LogOut(TAG,"Is In Reading Contact Names Phones ");
                return;
            }
        }
        catch(Exception e){
            LogPrint.LogException(TAG,e);
        }
        // Runs after both a completed load and a caught exception, so a failed load does not block
        // later ones; the early return above bypasses it.
        synchronized (this) { bReading = false; }
    }


    public static ContactsManager getInstance(){
        if(mContactManager == null){
            mContactManager = new ContactsManager();
        }
        return mContactManager;
    }
}

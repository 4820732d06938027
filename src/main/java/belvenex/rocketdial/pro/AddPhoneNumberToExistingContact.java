/*
 * Lets the user add one phone number to a contact that already exists, and choose which of that
 * contact's raw-contact accounts receives it. onCreate reads the contact id and lookup key from
 * the intent extras and takes the number from the static RocketDial.phonenumbertoAdd. It then
 * finds the cached Contact in ContactData, loads its raw contacts and the device account list, and
 * picks currentaccount before doFill builds the screen. The account chooser dialog can replace
 * currentaccount, and the OK button writes the adapter's phone list into that account and marks
 * the contact cache for reload.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.Adapters.PhoneItemAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.RawContactInfo;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.io.InputStream;
import java.util.ArrayList;

public class AddPhoneNumberToExistingContact extends Activity
{
    protected static final String TAG = "ViewContactInfo";
    /**
     * Reference to this activity, used inside anonymous listeners and as the Context for
     * ContactData, adapters, dialogs and toasts; it is set at the start of onCreate, before
     * anything reads it.
     */
    private AddPhoneNumberToExistingContact self;
    /**
     * Contacts-provider contact id, read from the "CONTACTID" extra with getInt and widened to
     * long; it is the key into ContactData.contactmap and the id of the photo and lookup URIs.
     */
    private long mContactID;
    /**
     * Lookup key from the "LOOKUPKEY" extra, paired with mContactID to build the badge's lookup
     * URI.
     */
    private String lookupID;
    protected static final String MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED = "MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED";

    private TextView mcontactinfo_displayname;

    private LinearLayout mcontactinfolayout;

    private Button mcalllogdetail_bottombar_ok;
    private Button mcalllogdetail_bottombar_cancel;
    private ListView addphone_existingcontact_phonenumbers;

    private Button maddphone_existingnumber_chooseaccount_button;
    private TextView maddphone_existingnumber_accountlist;

    private QuickContactBadge mbadge;

    /**
     * Target of SendMessageToUIThread; while it is null, messages sent there are dropped.
     */
    public Handler mUIthreadHandler;
    /**
     * Backing list for PhoneItemAdapter; initPhoneList fills it with exactly one entry, the number
     * being added.
     */
    private ArrayList<ContactField> mphonelist;
    private PhoneItemAdapter Phone_ContactFieldAdapter;
    /**
     * Number to add, copied from RocketDial.phonenumbertoAdd in onCreate; after a successful save
     * it is also the key removed from ContactData.phone_contact_map.
     */
    private String mphonenumbertoadd;

    String phonenumber;

    /**
     * Skin id from the "APPLICATION_SKIN" extra, "1" when that extra is missing.
     */
    private String mSkinUsed;
    protected static final String MESSAGE_CALLLOG_UPDATED = "MESSAGE_CALLLOG_UPDATED";

    private String mLocale;
    /**
     * Localized string source built in initApplicationLocale; every user-facing string on this
     * screen is read from it, so it must exist before doFill runs.
     */
    private RD_Lan_Resource mResource;
    private Context mLanguageContext;

    /**
     * Cached contact for mContactID; its rawcontact_info list supplies the accounts shown in the
     * chooser.
     */
    protected Contact map;
    /**
     * Raw contact whose account receives the new number; onCreate picks it, and the chooser dialog
     * can replace it.
     */
    public RawContactInfo currentaccount;

    /**
     * initialization
     */
    private void doFill()
    {
        // initheader runs first because it reads map and currentaccount, both set in onCreate. The
        // OK listener from initBottomBar only uses the adapter from initPhoneList when clicked, by
        // which time all three have run.
        this.initheader();
        this.initBottomBar();
        this.initPhoneList();
    }

    /**
     * Builds a one-row list holding the new number, with data2 set to 2, and hands it to
     * PhoneItemAdapter; the OK button later saves whatever list the adapter returns, so edits made
     * through the adapter are what gets stored.
     */
    private void initPhoneList() {
        addphone_existingcontact_phonenumbers = (ListView) findViewById(R.id.addphone_existingcontact_phonenumbers);
        mphonelist = new ArrayList<ContactField>();
        ContactField newitem = new ContactField();
        newitem.data1 = mphonenumbertoadd;
        newitem.data2 = 2;
        mphonelist.add(newitem);
        LogPrint.LogOut(TAG, "Contact Has Phone list size: " + mphonelist.size());
        addphone_existingcontact_phonenumbers.setVisibility(View.VISIBLE);
        Phone_ContactFieldAdapter = new PhoneItemAdapter(self, mphonelist);
        addphone_existingcontact_phonenumbers.setAdapter(Phone_ContactFieldAdapter);
    }

    private void initheader() {
        // Sets the generic contact picture first, so it stays when the contact has no photo.
        mbadge = (QuickContactBadge) findViewById(R.id.addphone_existingcontact_badge);
        mbadge.setImageResource(R.drawable.ic_contact_picture);
        // Tapping the badge opens the system quick-contact view for the lookup URI built from
        // mContactID and lookupID.
        mbadge.assignContactUri(ContactsContract.Contacts.getLookupUri(mContactID, lookupID));
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, mContactID);
        // The stream is null when the contact has no photo, which keeps the default picture.
        InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(self.getContentResolver(), uri);

        if (is != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            mbadge.setImageBitmap(bitmap);
        }
        maddphone_existingnumber_accountlist = (TextView) findViewById(R.id.addphone_existingnumber_accountlist);
        // Builds the account label. A null type shows the localized "phone" string. Known type
        // strings give "name (suffix)", and any other type falls back to "name (type)"; for
        // example, name "X" with unknown type "T" shows "X (T)".
        String accounttype = currentaccount.accounttype;
        if (accounttype == null) {
            maddphone_existingnumber_accountlist.setText(mResource.getString(R.string.phone));
        } else if (accounttype.equals("com.google")) {
            maddphone_existingnumber_accountlist.setText(currentaccount.accountname
                    + " (Google)");
        } else if (accounttype.equals("com.sec.android.app.snsaccountfacebook.account_type")) {
            maddphone_existingnumber_accountlist
                    .setText(currentaccount.accountname + " (Facebook)");
        } else if (accounttype.equals("vnd.sec.contact.sim")) {
            maddphone_existingnumber_accountlist.setText(currentaccount.accountname + " (SIM)");
        } else if (accounttype.equals("vnd.sec.contact.phone")) {
            maddphone_existingnumber_accountlist.setText(currentaccount.accountname + " ("
                    + mResource.getString(R.string.phone) + ")");
        } else if (accounttype.equals("com.facebook.auth.login")) {
            maddphone_existingnumber_accountlist
                    .setText(currentaccount.accountname + " (Facebook)");
        } else if (accounttype.equals("com.twitter.android.auth.login")) {
            maddphone_existingnumber_accountlist.setText(currentaccount.accountname + " (Twitter)");
        } else {
            maddphone_existingnumber_accountlist.setText(currentaccount.accountname + " ("
                    + currentaccount.accounttype + ")");
        }

        maddphone_existingnumber_chooseaccount_button = (Button)
                findViewById(R.id.addphone_existingnumber_chooseaccount_button);
        // The account chooser is shown only when the contact has at least one raw contact, because
        // the dialog lists exactly those entries.
        if (map == null || map.rawcontact_info == null ||
                map.rawcontact_info.size() == 0) {
            maddphone_existingnumber_chooseaccount_button.setVisibility(View.GONE);
        } else {
            maddphone_existingnumber_chooseaccount_button.setVisibility(View.VISIBLE);
        }
        maddphone_existingnumber_chooseaccount_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.rawcontact_info == null)
                    return;

                int size = map.rawcontact_info.size();
                // The label array has the same size and order as map.rawcontact_info, so the
                // dialog's "which" index selects the matching raw contact.
                final String[] accountlist = new String[size];
                for (int i = 0; i < size; i++) {
                    if (map == null ||
                            map.rawcontact_info == null ||
                            map.rawcontact_info.get(i) == null ||
                            map.rawcontact_info.get(i).accounttype == null) {
                        accountlist[i] = "";
                    }
                    // Same label mapping as the header, applied to each raw contact, with one
                    // difference: the "vnd.sec.contact.phone" type shows only the localized
                    // "phone" string, without the account name.
                    String accounttype = map.rawcontact_info.get(i).accounttype;
                    if (accounttype == null) {
                        accountlist[i] = mResource.getString(R.string.phone);
                    } else if (accounttype.equals("com.google")) {
                        accountlist[i] = map.rawcontact_info.get(i).accountname
                                + " (Google)";
                    } else if (accounttype.equals("com.sec.android.app.snsaccountfacebook.account_type")) {
                        accountlist[i] = map.rawcontact_info.get(i).accountname
                                + " (Facebook)";
                    } else if (accounttype.equals("vnd.sec.contact.sim")) {
                        accountlist[i] = map.rawcontact_info.get(i).accountname + " (SIM)";
                    } else if (accounttype.equals("vnd.sec.contact.phone")) {
                        accountlist[i] = mResource.getString(R.string.phone);
                    } else if (accounttype.equals("com.facebook.auth.login")) {
                        accountlist[i] = map.rawcontact_info.get(i).accountname
                                + " (Facebook)";
                    } else if (accounttype.equals("com.twitter.android.auth.login")) {
                        accountlist[i] = map.rawcontact_info.get(i).accountname
                                + " (Twitter)";
                    } else {
                        accountlist[i] = map.rawcontact_info.get(i).accountname
                                + " (" + map.rawcontact_info.get(i).accounttype
                                + ")";
                    }
                }

                MyMessageDialog groupselection = new MyMessageDialog.Builder(self)
                        .setTitle(mResource.getString(R.string.change_account))
                        .setItems(
                                accountlist,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Picking an entry updates the visible label and
                                        // currentaccount together; any exception thrown here is
                                        // logged and the dialog simply closes.
                                        try{
                                            maddphone_existingnumber_accountlist.setText(accountlist[which]);
                                            currentaccount = map.rawcontact_info
                                                    .get(which);
                                        } catch (Exception e) {
                                            LogPrint.LogException(TAG, e);
                                        }
                                    }
                                }).create();
                groupselection.show();
            }
        });

        mcontactinfo_displayname = (TextView) findViewById(R.id.addphone_existingcontact_displayname);
        // Shows the display name of the cached contact.
        mcontactinfo_displayname.setText(map.displayname);


    }

    /**
     * Wires OK to save the adapter's list into currentaccount and close the screen, and Cancel to
     * close without writing anything.
     */
    private void initBottomBar() {
        mcalllogdetail_bottombar_ok = (Button) findViewById(R.id.addphone_existingcontact_bottombar_ok);
        mcalllogdetail_bottombar_cancel = (Button) findViewById(R.id.addphone_existingcontact_bottombar_cancel);

        mcalllogdetail_bottombar_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // store the phone list into the selected account of the contact
                if(map != null)
                {
                    ArrayList<ContactField> phonelistnew =  Phone_ContactFieldAdapter.getList();
                    // An empty or null list writes nothing: a toast tells the user there is no
                    // number to add, and the screen closes.
                    if(phonelistnew == null || phonelistnew.size() == 0) {
                        Toast.makeText(
                                self,
                                mResource.getString(R.string.addphonetocontact_nophonetoadd),
                                Toast.LENGTH_SHORT).show();
                        self.finish();
                    }
                    else {
                        // Writes every phone entry of the list into the raw contact chosen as
                        // currentaccount.
                        ContactData.getInstance(self)
                                .DB_Contact_StorePhoneListToContact(self,
                                        currentaccount, phonelistnew);
                        // Publishes the edited contact's id through the static
                        // RocketDial.mContactIdToEdit.
                        RocketDial.mContactIdToEdit = map.contactid;
                        if (mphonenumbertoadd != null) {
                            // Drops the cached number-to-contact entry for the added number, so
                            // later lookups do not use the old mapping.
                            ContactData.getInstance(self).phone_contact_map
                                    .remove(mphonenumbertoadd);
                            LogPrint.LogOut(TAG, "Remove " + mphonenumbertoadd
                                    + " from ContactData.phone_contact_map");
                        }
                        // Flags the shared contact cache for reloading so the new number appears
                        // in it.
                        ContactData.getInstance(self).needreloadcontact = true;
                        Toast.makeText(
                                self,
                                mResource.getString(R.string.addphonetocontactsuccess),
                                Toast.LENGTH_SHORT).show();
                        self.finish();
                    }
                }
            }
        });

        mcalllogdetail_bottombar_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                self.finish();
                return;
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Steps run in this order: locale and resources, intent extras, layout, the cached contact
        // and its raw contacts, account selection, then doFill. Any exception along the way is
        // logged, and the activity stays up.
        super.onCreate(savedInstanceState);

        // Set before initApplicationLocale, which passes self on to BdLocale.
        self = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initApplicationLocale();
        try
        {
            Intent intent = AddPhoneNumberToExistingContact.this.getIntent();
            Bundle b = intent.getExtras();
            // Without extras, no layout is set and nothing is filled in.
            if(b != null)
            {
                mSkinUsed = b.getString("APPLICATION_SKIN");
                if(mSkinUsed == null)
                {
                    mSkinUsed = "1";
                }
                mContactID = b.getInt("CONTACTID");
                lookupID = b.getString("LOOKUPKEY");
                mphonenumbertoadd = RocketDial.phonenumbertoAdd;
                LogPrint.LogOut(TAG, "Got Contact ID = " + mContactID + " Lookup key = " + lookupID);

                setContentView(R.layout.addphonenumbertoexistingcontact);

                // Uses the shared in-memory contact map rather than querying the provider again.
                this.map = ContactData.getInstance(self).contactmap.get(mContactID);

                if(map == null)
                {
                    // the contact id is invalid, exit
                    LogPrint.LogOut(TAG, "Can not find Contact for contactId " + mContactID);
                    self.finish();
                }
                // Loads map.rawcontact_info, which the account matching below and the chooser
                // dialog both depend on.
                ContactData.getInstance(self).DB_Contact_Fill_RawContactlist_In_Contact(self, map);

                // Loads ContactData.accountList; the configuration flag decides which of the two
                // loaders is used.
                if(RD_Configuration.b_Config_SupportRestrictedContactDB)
                    ContactData.getInstance(self)
                            .DB_Account_get_Account_list_with_restricted(self);
                else
                    ContactData.getInstance(self)
                        .DB_Account_get_Account_list_without_restricted(self);

                // pick the current account among the raw contacts of this contact
                boolean found = false;
                // Every raw contact is tested and the outer loop never stops early, so the last
                // matching one wins; with raw contacts [A, B] that both match, currentaccount ends
                // as B.
                if(map.rawcontact_info != null)
                {
                    for(int i = 0; i < map.rawcontact_info.size(); i++)
                    {
                        RawContactInfo accounttype = map.rawcontact_info.get(i);

                        boolean get = false;

                        // if no current account is configured, match against the account list
                        if(RD_Configuration.m_Config_currentAccount == null)
                        {
                            // Runs when no account is configured: a raw contact counts as a match
                            // if its account appears in the device account list.
                            for(int j = 0; j < ContactData.getInstance(self).accountList.size(); j++)
                            {
                                // Account names match ignoring case, but account types must match
                                // exactly here, unlike the configured-account branch below, which
                                // ignores case for both. The phone's own account has null name and
                                // type, which match each other.
                                if(String.valueOf(ContactData.getInstance(self).accountList
                                        .get(j).account_name).equalsIgnoreCase(String.valueOf(accounttype.accountname))
                                        &&
                                        android.text.TextUtils.equals(ContactData.getInstance(self).accountList
                                                .get(j).account_type, accounttype.accounttype))
                                {
                                    found = true;
                                    get = true;
                                    this.currentaccount = accounttype;
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // match against the configured account name/type pairs
                            for(int j = 0; j < RD_Configuration.m_Config_currentAccount.length; j++)
                            {
                                // The configured name and type arrays are read in parallel at
                                // index j; equalsIgnoreCase returns false when the raw contact's
                                // name or type is null, so such entries never match here.
                                if(RD_Configuration.m_Config_currentAccount[j].equalsIgnoreCase(accounttype.accountname)
                                        && RD_Configuration.m_Config_currentAccountType[j].equalsIgnoreCase(accounttype.accounttype))
                                {
                                    found = true;
                                    get = true;
                                    this.currentaccount = accounttype;
                                    break;
                                }

                            }
                        }

                        if(get)
                        {
                            found = true;
                        }
                    }
                }
                // When no raw contact matched, the first raw contact becomes the current account.
                if(found == false)
                {
                    // no matching account, just take the first one available
                    if(map.rawcontact_info == null)
                    {
                        // exit
                        self.finish();
                    }
                    if(map.rawcontact_info != null && map.rawcontact_info.size() == 0)
                    {
                        // exit
                        self.finish();
                    }
                    this.currentaccount = map.rawcontact_info.get(0);
                }

                this.doFill();
            }
        }
        catch(Exception e)
        {
            LogPrint.LogException(TAG, e);
        }
    }

    /**
     * Posts the string as the message object to mUIthreadHandler and does nothing while the
     * handler is null.
     */
    protected void SendMessageToUIThread(String message)
    {
        if(mUIthreadHandler != null)
        {
            Message childMsg = mUIthreadHandler.obtainMessage();
            childMsg.obj = message;
            mUIthreadHandler.sendMessage(childMsg);
        }
    }

    /**
     *  called from the onCreate only.
     */
    private void initApplicationLocale()
    {
        // Reads the "list_language" preference ("SYSTEM" when unset) into both mLocale and the
        // shared RD_Configuration.mLocale, then builds mResource and publishes it through
        // RocketDial.mResource. Any failure is logged, which leaves mResource null.
        try {

            mLocale = PreferenceManager.getDefaultSharedPreferences(this).getString("list_language",
                    "SYSTEM");

            RD_Configuration.mLocale = mLocale;

            // Built from this activity's assets, display metrics and configuration, and registered
            // alongside the base Resources.
            mResource = new RD_Lan_Resource(this.getResources().getAssets(), this.getResources()
                    .getDisplayMetrics(), this.getResources().getConfiguration());
            RD_Lan_Resource.setBaseResource(this.getResources());

            mLanguageContext = this.getApplicationContext();

            RocketDial.mResource = mResource;

            // This local variable hides the mLocale field; the call reads the field through
            // this.mLocale.
            BdLocale mLocale = new BdLocale();
            mLocale.initApplicationLocale(self, this.mLocale, mLanguageContext, false);

        }
        catch (Exception e) {
            LogPrint.LogException(TAG, e);
            LogPrint.LogOut(TAG, e.getMessage());
        }
    }
}

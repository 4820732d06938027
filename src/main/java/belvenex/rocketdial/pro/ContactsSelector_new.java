/*
 * Activity for choosing contacts, started by a standard pick or get-content intent or by a custom
 * action. onCreate checks the intent and attaches a ContactSelectionFragment in a mode chosen by
 * that action. It then sets up locale resources, starts a worker HandlerThread, shows a progress
 * dialog and posts a loader task to that thread. loadContactsAndGroups reads contacts through
 * BackgroundHelper into the static contactList and posts a loaded event to the static
 * messageHandler; sendContactsToFragment passes that list to the fragment. onDestroy stops the
 * worker thread and clears the static handler only if this instance still owns it.
 */
package belvenex.rocketdial.pro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import belvenex.rocketdial.pro.data.BackgroundHelper;
import belvenex.rocketdial.pro.fragment.ContactSelectionFragment;
import belvenex.rocketdial.pro.utils.LocaleResources;
import belvenex.rocketdial.pro.utils.Logger;

import java.util.ArrayList;

public class ContactsSelector_new extends FragmentActivity {
    private String language;
    private SharedPreferences preferences;
    private Context appContext;
    ProgressDialog progressDialog;
    private HandlerThread workerThread;
    private Handler workerHandler;
    private boolean pickRequested;
    /**
     * Static so the worker-thread load can reach the current instance's handler; onDestroy resets
     * it to null.
     */
    private static Handler messageHandler;
    private Handler ownMessageHandler;
    /**
     * Static and set from the intent action: true for pick and get-content, false for the custom
     * action; it picks the fragment mode 0 or 1 in onCreate.
     */
    private static boolean pickMode;

    private BackgroundHelper contactDataManager;

    private static LocaleResources resources;
    private ContactsSelector_new activity;

    public static android.support.v4.app.p fragmentManager;
    private static ContactSelectionFragment contactFragment;

    /**
     * Shared between loadContactsAndGroups, which writes it, and sendContactsToFragment, which
     * reads it; it stays null until a load has completed.
     */
    private static ArrayList contactList;

    /**
     * Needs onCreate to have created contactFragment first, or this call throws.
     */
    protected static void sendContactsToFragment() {
        contactFragment.a(contactList);
    }   

    /**
     * bloadAll is not read here; every run reloads all entries and rebuilds contactList.
     */
    protected final void loadContactsAndGroups(boolean bloadAll) {
        try {
            Logger.a("ContactsSelector", "LoadContactsAndGroups");
            ArrayList mData_ContactEntryList_AllEntries = BackgroundHelper
                    .B(activity);

            contactList = BackgroundHelper
                    .h(mData_ContactEntryList_AllEntries);
            contactDataManager.b(contactList, 1);

            Logger.a("ContactsSelector",
                    "mData_ContactList size = " + contactList.size());

            // messageHandler is null after the owning activity is destroyed, so a load that
            // finishes late sends no event.
            if (messageHandler != null) {
                Message contactsLoadedEvent = messageHandler.obtainMessage();
                // The event is identified by this string in obj rather than by a what code.
                contactsLoadedEvent.obj = "MESSAGE_CONTACTS_LOADED";
                messageHandler.sendMessage(contactsLoadedEvent);
            }

        } catch (Exception e) {
            // Any failure in the load is only logged, and no loaded event is sent if it happens
            // before the send.
            Logger.a("ContactsSelector", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_contacts_activity);
        fragmentManager = d();
        contactFragment = new ContactSelectionFragment();
        activity = this;

        // Decode the intent to verify origin and mode
        Intent intent = getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Verify origin
        if (intent.getAction() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Only these three actions are accepted; each one sets pickRequested.
        if (intent.getAction().equals(Intent.ACTION_PICK)) {
            pickRequested = true;
            pickMode = true;
        } else if (intent.getAction().equals(Intent.ACTION_GET_CONTENT)) {
            pickRequested = true;
            pickMode = true;
        } else if (intent.getAction().equals(
                "com.inteligeen.action.pickcontacts")) {
            pickRequested = true;
            pickMode = false;
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }

        // Setup the fragment
        android.support.v4.app.y transaction = fragmentManager.a();
        transaction.a(R.id.select_contacts_fragment, contactFragment);
        transaction.a();
        // Mode 0 is passed for standard pick requests and mode 1 for the custom action.
        if (pickMode == true) {
            if (resources != null) {
                resources.getString(R.string.choose_contact);
            }
            contactFragment.a(contactList, 0);
        } else {
            if (resources != null) {
                resources.getString(R.string.choose_contact);
            }
            contactFragment.a(contactList, 1);
        }

        try {

            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            }
            // Falls back to "SYSTEM" when no list language has been saved.
            language = preferences.getString("list_language", "SYSTEM");

            resources = new LocaleResources(getResources().getAssets(),
                    getResources()
                    .getDisplayMetrics(), getResources()
                    .getConfiguration());
            LocaleResources.a(getResources());

            appContext = getApplicationContext();
            new ContactsService();
            ContactsService.a(activity, language, false);

        } catch (Exception ex) {
            Logger.a("ContactsSelector", ex);
            Logger.a("ContactsSelector", ex.getMessage());

        }

        activity.getApplicationContext();
        contactDataManager = BackgroundHelper
                .c();

        // The null checks keep a second worker thread or handler from being created on this
        // instance.
        if (workerThread == null) {
            // Create a new HandlerThread instance with name choosecontactsthread
            workerThread = new HandlerThread("choosecontactsthread");
            workerThread.start();
        }

        if (workerHandler == null) {
            // We need a Handler to post message with our worker Thread
            workerHandler = new Handler(workerThread.getLooper());
        }
        
        messageHandler = new ContactsMessageHandler(this);
        // Keeps this instance's own reference so onDestroy can tell whether a newer instance has
        // replaced the static handler.
        ownMessageHandler = messageHandler;

        // The indeterminate dialog is shown before the load is posted, so it is already visible
        // while contacts load.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.updating),true);
        // Start loading contacts in the back ground
        Runnable contactsLoaderTask = new ContactsLoaderRunnable(this);
        workerHandler.post(contactsLoaderTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (workerThread != null) {
            // quit stops the looper, so pending posted tasks are dropped, and a task that is
            // already running still finishes.
            workerThread.quit();
            workerThread = null;
            workerHandler = null;
        }
        if (ownMessageHandler != null) {
            ownMessageHandler.removeCallbacksAndMessages(null);
            // A newer instance may have installed its own handler, so the static field is cleared
            // only when it still points to this one.
            if (messageHandler == ownMessageHandler) {
                messageHandler = null;
            }
            ownMessageHandler = null;
        }
    }
}

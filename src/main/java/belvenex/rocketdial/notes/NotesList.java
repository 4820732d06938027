/*
 * Lists the notes found at the activity intent's content URI, using NotesUris.CONTENT_URI when the
 * intent carries none. Loading happens off the UI thread: reloadNotes posts a ReloadTask to a
 * private HandlerThread, and strings reach the UI thread through the static uiHandler, which
 * postMessage feeds. refreshList then pushes the shared notes list into the adapter. onCreate must
 * run before any reload, because it creates both handlers; until then reloadNotes and postMessage
 * do nothing.
 */
package belvenex.rocketdial.notes;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import belvenex.rocketdial.pro.ComonUtils.AppResources;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.adapter.NoteListAdapter;
import belvenex.rocketdial.pro.data.AppSettings;
import belvenex.rocketdial.pro.DebugLog;

import java.util.ArrayList;

public class NotesList extends Activity {

    /**
     * Columns read from the notes provider; the trailing numbers give each column's index in a row
     * built from this projection.
     */
    static final String[] noteProjection = {
	"_id", // 0
	"title", // 1
	"note", // 2
	"modified", // 3
	"created" // 4
    };

    /**
     * The adapter is built on this same list, and refreshList hands it over again after each
     * change.
     */
    protected ArrayList notes = new ArrayList();
    private HandlerThread workerThread;
    private android.os.Handler workerHandler;
    /**
     * Static so postMessage can reach it without an activity reference; each onCreate replaces it,
     * so messages go to the newest instance.
     */
    private static android.os.Handler uiHandler;
    private NoteListAdapter adapter;
    private AppResources resources;
    private TextView headerView;
    private ImageButton addButton;
    private Context appContext;
    private String language;

    ListView listView;

    Context context;

    /**
     * The message is dropped until some onCreate has set uiHandler; otherwise the string travels
     * as Message.obj.
     */
    protected static void postMessage(String msg) {
	if (uiHandler != null) {
	    Message msgObj = uiHandler.obtainMessage();
	    msgObj.obj = msg;
	    uiHandler.sendMessage(msgObj);
	}
    }

    /**
     * Each call queues one more ReloadTask; queued tasks run one after another on the worker
     * looper.
     */
    final void reloadNotes() {
	if (workerHandler != null) {
	    workerHandler.post(new ReloadTask(this));
	}
    }

    /**
     * Touches the adapter, so it belongs on the UI thread; an exception from the adapter is
     * logged, not thrown.
     */
    protected final void refreshList() {
	try {
	    if ((adapter != null) && (notes != null)) {
		adapter.setItems(notes);
		adapter.notifyDataSetChanged();
	    }
	} catch (Exception exp) {
	    DebugLog.logException("NotesList", exp);
	}
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
	AdapterView.AdapterContextMenuInfo info;
	try {
	    info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	} catch (ClassCastException e) {
	    Log.e("NotesList", "bad menuInfo", e);
	    return false;
	}

	boolean flag = false;
	switch (item.getItemId()) {
	case 1:
	    // info.id is the row id of the long-pressed item, appended to the list URI to address that
	    // one note.
	    Uri uri = ContentUris.withAppendedId(getIntent().getData(), info.id);
	    getContentResolver().delete(uri, null, null);
	    flag = true;
	    break;
	default:
	    flag = false;
	    break;
	}
	return flag;
    }

    @Override
    protected void onCreate(Bundle bundle) {
	super.onCreate(bundle);
	try {
	    context = this;

	    // Default to the notes content URI when the intent carries none
	    Intent intent = getIntent();
	    if (intent.getData() == null) {
		intent.setData(NotesUris.CONTENT_URI);
	    }

	    this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

	    if (AppSettings.fullScreen) {
		getWindow().setFlags(
		  android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
		  android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow()
		  .setFlags(
		    android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
		    android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	    }

	    if (!(AppSettings.autoRotate)) {
		DebugLog.log("NotesList", "Force to Portrait mode");
		setRequestedOrientation(1);
		// The second request replaces the first, so orientation 5 is the one left in effect.
		setRequestedOrientation(5);
	    } else {
		DebugLog.log("NotesList", "Auto Roation mode Enabled ");
	    }

	    try {
		SharedPreferences sharedPreference = android.preference.PreferenceManager
		  .getDefaultSharedPreferences(this);

		language = sharedPreference.getString(
		  "list_language", "SYSTEM");

		resources = new AppResources(getResources().getAssets(),
		  getResources().getDisplayMetrics(), getResources()
		    .getConfiguration());
		AppResources.setSystemResources(getResources());
		appContext = getApplicationContext();
		RocketDial.applyLanguage(context, language, false);

	    } catch (Exception e) {
		DebugLog.logException("NotesList", e);
	    }

	    setContentView(R.layout.notes_management);

	    headerView = (TextView) findViewById(R.id.notes_management_header);
	    if (headerView != null) {
		headerView.setText(resources.getString(R.string.notes_list));
	    }

	    listView = (ListView) findViewById(R.id.notes_management_list);
	    if (listView != null) {
		listView.setOnItemClickListener(new ItemClickListener(
		  this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(
		  this));
		adapter = new NoteListAdapter(context, notes);
		listView.setAdapter(adapter);
	    }

	    addButton = (ImageButton) findViewById(R.id.notes_management_add_note);
	    addButton.setOnClickListener(new AddClickListener(this));

	    // The worker must exist before reloadNotes below, which does nothing while workerHandler
	    // is null.
	    if (workerThread == null) {
		workerThread = new HandlerThread("mythread_noteslist");
		workerThread.start();
	    }
	    if (workerHandler == null) {
		workerHandler = new Handler(workerThread.getLooper());
	    }
	    uiHandler = new MessageHandler(this);
	    reloadNotes();

	} catch (Exception exp) {
	    DebugLog.logException("NotesList", exp);
	}

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean flag = false;
	switch (item.getItemId()) {
	case 2:
	    // Inserts against the list URI, so the new note goes into the collection shown here.
	    startActivity(new Intent("android.intent.action.INSERT",
	      getIntent().getData()));
	    flag = true;
	    break;
	default:
	    flag = super.onOptionsItemSelected(item);
	}
	return flag;
    }

    @Override
    protected void onResume() {
	// Reloads on each return to the foreground so changes made elsewhere show up; on first start
	// this follows the reload queued in onCreate.
	reloadNotes();
	super.onResume();
    }

    @Override
    protected void onDestroy() {
	// Stops the worker looper, dropping any tasks still queued.
	if (workerThread != null)
	    workerThread.quit();
	super.onDestroy();
    }

}

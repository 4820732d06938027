/*
 * Shows the notes stored in a content provider, queried from the intent's data Uri, which defaults
 * to NotePad.Notes.CONTENT_URI. onCreate reads theme preferences, sets window flags and locale,
 * and runs initApplicationTheme twice: once before setContentView to pick the platform theme and
 * skin resources, and once afterwards to paint the bars and background. LoadNotesList queries the
 * provider on a background HandlerThread and swaps in a new mNotesLinkList. It then posts a string
 * message that the UI-thread handler answers by refreshing the adapter and the empty-text
 * visibility. A tap returns or opens a note; a long press offers view, edit, share and delete.
 */
package belvenex.rocketdial.pro.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.Adapters.NoteListAdapter;
import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Displays a list of notes. Will display notes from the {@link Uri}
 * provided in the intent if there is one, otherwise defaults to displaying the
 * notes content Uri.
 */
public class NotesList extends Activity {

	private final static String TAG = "NotesList";
	/**
	 * Columns requested by LoadNotesList; rows are read by column name, so the trailing index
	 * notes matter only to code that reads by position.
	 */
	private static final String[] PROJECTION = new String[] {
			"_id", // 0
			"title", // 1
			"note", // 2
			"modified", // 3
			"created", // 4
	};

	/** The index of the title column */
	private static final int COLUMN_INDEX_TITLE = 1;

	/**
	 * Drawable id chosen in the early theme stage and drawn through mSkinResource in the late
	 * stage.
	 */
	private int mBottombarSource; //bottom bar resource
	/**
	 * The activity itself, assigned first in onCreate because readPreference and the theme code
	 * use it as their Context.
	 */
	private Context self;
	private Context mLanguageContext;
	private RD_Lan_Resource mResource;
	private String strPackagename;
	private String mLocale;
	private ListView mNotesList;
	private NoteListAdapter mAdapter;
	/**
	 * Starts empty and is handed to the adapter in doFill; each load replaces the reference with a
	 * fresh list rather than changing this one.
	 */
	protected ArrayList<Note_DataItem> mNotesLinkList = new ArrayList<Note_DataItem>();

	private TextView notes_management_empty_text;
	private TextView notes_management_header;
	private RelativeLayout mnotes_management_layout;
	private FrameLayout mnotes_management_topbar;
	private ImageButton mnotes_management_header_backbutton;
	private LinearLayout managenotes_bottombar;
	/**
	 * Top-bar text color picked in the early theme stage and applied to the header in the late
	 * stage.
	 */
	private int mHeaderColor;
	/**
	 * Skin id from preferences: "1" to "9" select built-in looks, and any other value means an
	 * external theme package.
	 */
	private Object mSkinUsed;
	private ImageButton notes_management_add_note;
	private Bitmap mBackgroundBitmap;
	/**
	 * Context of the theme package whose resources back mSkinResource; it stays null for skin "1".
	 */
	private Context mDrawableContext;
	private RD_Skin_Resource mSkinResource;
	private String mSelectedThemePackageName;
	private int mtopbarresource;
	private SharedPreferences msystemsettings;
	private SharedPreferences msetttings;
	/**
	 * Background looper for provider queries; it is created once per instance and quit in
	 * onDestroy.
	 */
	private HandlerThread handlerThread;
	/**
	 * Posts work onto handlerThread's looper, so LoadNotesList never queries on the UI thread.
	 */
	private Handler handler_DB;
	/**
	 * Payload compared with equals() in the UI handler to trigger a list refresh.
	 */
	protected static final String MESSAGE_NOTESLIST_LOADED = "MESSAGE_NOTESLIST_LOADED";
	/**
	 * Static, so the handler built by the most recent onCreate is the one SendMessageToUIThread
	 * uses for every instance.
	 */
	private static Handler mUIthreadHandler;

	/** Standard activity lifecycle method. */
	@Override
	protected void onStart()
	{
		// Reports the activity start to Google Analytics; onStop reports the matching stop.
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}
	@Override
	protected void onStop()
	{
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Must be set before readPreference, which passes self to PreferenceManager.
			self = this;	

			// The data Uri, once defaulted, is read later by LoadNotesList and by every click
			// handler, which append a note id to it.
			Intent intent = getIntent();
			// Default to the notes content Uri when none was given.
			if (intent.getData() == null) {
				intent.setData(NotePad.Notes.CONTENT_URI);
			}

			// Fills RD_Configuration.m_Config_SkinUsed and the theme package name, which
			// initApplicationTheme reads next.
			readPreference();
			// Android requires window features to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			if(RD_Configuration.b_Config_EnableFullScreenMode)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, 
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}

			if(!RD_Configuration.b_Config_EnableAutoRotation)
			{
				LogPrint.LogOut(TAG, "Force to Portrait mode");
				// Each call replaces the previous request, so the orientation in force afterwards
				// is SCREEN_ORIENTATION_NOSENSOR.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);	
			}
			else
				LogPrint.LogOut(TAG, "Auto Roation mode Enabled ");



			// Builds mResource, which doFill reads for the header and empty-text strings; without
			// it those calls fail.
			initApplicationLocale();				
			// Early stage: setTheme only affects views inflated later, so this must come before
			// setContentView.
			initApplicationTheme(true);
			// Set the layout for this activity.
			setContentView(R.layout.notes_management);
			// Finds the views and creates the adapter; the late theme stage below depends on the
			// views found here.
			doFill();

			// Guarded so a second pass through onCreate does not start another thread.
			if(handlerThread==null)
			{
				handlerThread = new HandlerThread("mythread_noteslist"); 
				handlerThread.start();
			}
			if(handler_DB==null)
				handler_DB = new Handler(handlerThread.getLooper());

			// The no-argument Handler binds to the looper of the creating thread, here the main
			// thread, so refreshNotesList runs on the UI thread.
			mUIthreadHandler=new Handler(){
				public void handleMessage(Message msg) {  
					try {
						String message = (String)msg.obj;
						if(message!=null){
							LogPrint.LogOut(TAG, "REviced Message +"+message);
							if(message.equals(MESSAGE_NOTESLIST_LOADED)){
								// The list reference is updated first and the empty text second,
								// because refreshEmptyMessage reads the adapter count.
								refreshNotesList();
								refreshEmptyMessage();
							}
						}
					}catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}
				}  
			};

			// Late stage: needs notes_management_header and mnotes_management_layout, which doFill
			// has already looked up.
			initApplicationTheme(false);
			// onResume also calls LoadNotesList, so on first launch two queries are queued back to
			// back.
			LoadNotesList();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Example: with skinchoose "5" and no stored package name, both the field and RD_Configuration
	 * get the fixed prefix followed by "5". A stored name is used as is.
	 */
	private void readPreference()
	{
		if(msystemsettings==null)
			msystemsettings=PreferenceManager.getDefaultSharedPreferences(self);
		RD_Configuration.m_Config_SkinUsed = msystemsettings.getString("skinchoose", "1");
		RD_Configuration.m_Config_SelectedThemePackageName = msystemsettings.getString("THEME_PACKAGE_NAME_SELECTED","");
		LogPrint.LogOut(TAG, "mSelectedThemePackageName = "+ RD_Configuration.m_Config_SelectedThemePackageName);
		mSelectedThemePackageName =  msystemsettings.getString("THEME_PACKAGE_NAME_SELECTED","");
		if(mSelectedThemePackageName.equals(""))
			mSelectedThemePackageName = "inteligeen.rocketdial.theme.themeid" + RD_Configuration.m_Config_SkinUsed;

		if(RD_Configuration.m_Config_SelectedThemePackageName.equals(""))
			RD_Configuration.m_Config_SelectedThemePackageName = "inteligeen.rocketdial.theme.themeid" + RD_Configuration.m_Config_SkinUsed;

	}

	/**
	 * No-op until handler_DB exists. A null cursor or any exception leaves mNotesLinkList
	 * unchanged and sends no message, so the screen keeps its previous list.
	 */
	private void LoadNotesList()
	{
		if(handler_DB!=null)
			handler_DB.post(new Runnable() {
				public void run() {	
					ArrayList<Note_DataItem> templist = new ArrayList<Note_DataItem>();
					Cursor cursor = null;
					try {
						// Rows come back newest-modified first, and that order is what the adapter
						// shows.
						cursor = self.getContentResolver().query(getIntent().getData(), PROJECTION, null, null,
								"modified DESC");
						if(cursor!=null){
							while(cursor.moveToNext()) {
								Note_DataItem item = new Note_DataItem();
								item.title = cursor.getString(cursor.getColumnIndex("title"));
								item.create_date = cursor.getLong(cursor.getColumnIndex("created"));
								item.modified_date = cursor.getLong(cursor.getColumnIndex("modified"));
								item.note = cursor.getString(cursor.getColumnIndex("note"));
								item.id = cursor.getInt(cursor.getColumnIndex("_id"));
								templist.add(item);
							}

							if (cursor != null) {
								cursor.close();
								cursor = null;
							}
							// The reference is swapped before the message is sent, so the UI
							// handler always sees the finished list.
							mNotesLinkList = templist;
							SendMessageToUIThread(MESSAGE_NOTESLIST_LOADED);	
						} 
					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
						if (cursor != null)
							cursor.close();
					}
				}});
	}

	/**
	 * Pushes the loaded notes into the list adapter.
	 */
	protected void refreshNotesList() {
		try {
			if(mAdapter!=null && mNotesLinkList!=null){
				// The adapter receives the same list object the loader built; notifyDataSetChanged
				// then redraws the rows.
				mAdapter.setListData_Raw(mNotesLinkList);	
				mAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}	
	}
	/**
	 * Depends on mResource from initApplicationLocale. The back and add buttons and the empty-text
	 * view are used without null checks.
	 */
	private void doFill()
	{
		mnotes_management_layout = (RelativeLayout)findViewById(R.id.notes_management_layout);
		notes_management_header = (TextView)findViewById(R.id.notes_management_header);
		if(notes_management_header!=null){
			notes_management_header.setText(mResource.getString(R.string.notes_list));
			notes_management_header.setTextSize(RD_Configuration.mHeaderBarTitleSize);
		}
		mnotes_management_header_backbutton = (ImageButton)findViewById(R.id.notes_management_header_backbutton);
		mnotes_management_header_backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		mNotesList = (ListView)findViewById(R.id.notes_management_list);
		mNotesList.setSelector(android.R.color.transparent);
		if(mNotesList!=null){
			mNotesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The tapped row's id is appended to the base Uri, e.g. a base of .../notes
					// with id 7 gives .../notes/7.
					Note_DataItem item = (Note_DataItem)mNotesList.getItemAtPosition(arg2);
					final Uri uri = ContentUris.withAppendedId(getIntent().getData(), item.id);
					final String action = getIntent().getAction();

					// When started to pick a note, the chosen Uri is returned as the result
					// instead of opening the note.
					if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action) ) {
						setResult(RESULT_OK, (new Intent()).setData(uri));
						finish();
					}
					else
					{
						try {
							// Any other action opens the note in NoteViewer with ACTION_VIEW.
							Intent openNoteIntent = new Intent(self, belvenex.rocketdial.pro.notes.NoteViewer.class);
							openNoteIntent.setAction(Intent.ACTION_VIEW);
							openNoteIntent.setData(uri);
							startActivity(openNoteIntent);

						} catch (Exception e) {
							LogPrint.LogException(TAG, e);
						}

					}



				}
			});
			mNotesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0,	View arg1, int pos, long arg3) {
					Note_DataItem item = (Note_DataItem)mNotesList.getItemAtPosition(pos);
					final Uri uri = ContentUris.withAppendedId(getIntent().getData(), item.id);
					// Array order fixes the which values handled below: 0 view, 1 edit, 2 share, 3
					// delete. Labels come from RocketDial.mResource, not this activity's
					// mResource.
					String[] noteTypes = new String[4];
					noteTypes[0] = RocketDial.mResource.getString(R.string.menu_viewnote);
					noteTypes[1] = RocketDial.mResource.getString(R.string.title_edit);
					noteTypes[2] = RocketDial.mResource.getString(R.string.menu_share_note);
					noteTypes[3] = RocketDial.mResource.getString(R.string.menu_delete);
					AlertDialog dialog = new AlertDialog.Builder(self)
					.setTitle(RocketDial.mResource.getString(R.string.title_note))
					.setItems(noteTypes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
							case 0:
								try {
									Intent openNoteIntent = new Intent(self, belvenex.rocketdial.pro.notes.NoteViewer.class);
									openNoteIntent.setAction(Intent.ACTION_VIEW);
									openNoteIntent.setData(uri);
									startActivity(openNoteIntent);
								} catch (Exception e) {
									LogPrint.LogException(TAG, e);
								}
								break;
							case 1:
								//edit one note here
								Intent i2 = new Intent(Intent.ACTION_EDIT, uri);
								startActivity(i2);	
								break;
							case 2:
								// share content
								String note = null;
								Cursor cursor = null;
								try{

									// Local projection that shadows the class field, so note sits
									// at index 1 here.
									String[] PROJECTION = new String[] {
											"_id", // 0
											"note", // 1

									};
									final int COLUMN_INDEX_NOTE = 1;
									cursor = getContentResolver().query(uri, PROJECTION, null, null, null);
									if(cursor!=null){
										// The Uri names a single note, so only the first row is
										// read.
										cursor.moveToFirst();
										note = cursor.getString(COLUMN_INDEX_NOTE);
									}
									if (cursor != null) {
										cursor.close();
										cursor = null;
									}

									Intent sendI = new Intent(Intent.ACTION_SEND);
									sendI.setType("text/plain");
									sendI.putExtra(Intent.EXTRA_TEXT, note);
									// The send intent is wrapped in a chooser with an empty title;
									// exceptions from launching it are discarded without logging.
									sendI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									try{
										startActivityForResult(Intent.createChooser(sendI, ""), 0);
									} catch (Exception e){

									}
								}catch (Exception e) {
									LogPrint.LogException(TAG, e);
									if (cursor != null)
										cursor.close();
								}

								break;
							case 3:
								//delete note
								getContentResolver().delete(uri, null, null);
								LoadNotesList();
								break;
							}
							// Closes the dialog after any of the four choices.
							if(dialog!=null) dialog.dismiss();
						}
					})
					.setPositiveButton(RocketDial.mResource.getString(R.string.okbutton),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();


					// Returning true consumes the long press, so the normal click does not
					// also fire after the dialog opens.
					return true;
				}
			});
			// Built with the still-empty list; rows appear once the first load message arrives.
			mAdapter = new NoteListAdapter(self, mNotesLinkList);
			mNotesList.setAdapter(mAdapter);
		}

		notes_management_empty_text  = (TextView)findViewById(R.id.notes_management_empty_text);
		if(notes_management_empty_text!=null){
			notes_management_empty_text.setText(mResource.getString(R.string.empty));
			notes_management_empty_text.setTextSize(22f);
		}
		// The adapter is empty at this point, so the empty text starts visible until a load
		// reports rows.
		refreshEmptyMessage();

		notes_management_add_note = (ImageButton)findViewById(R.id.notes_management_add_note);
		// New notes are always inserted into NotePad.Notes.CONTENT_URI, whatever Uri the intent
		// carried.
		notes_management_add_note.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					Intent insertNoteIntent = new Intent(self, belvenex.rocketdial.pro.notes.NoteEditor.class);
					insertNoteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					insertNoteIntent.setAction(Intent.ACTION_INSERT);
					insertNoteIntent.setData(NotePad.Notes.CONTENT_URI);
					NotesList.this.startActivity(insertNoteIntent);

				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		});	



	}
	/**
	 * Shows the empty text when the adapter is missing or has no rows, and hides it otherwise.
	 */
	private void refreshEmptyMessage(){
		if(mAdapter!=null && mAdapter.getCount()>0)
			notes_management_empty_text.setVisibility(View.GONE);
		else
			notes_management_empty_text.setVisibility(View.VISIBLE);
	}
	/**
	 * Insert and delete ids sit one apart: delete is Menu.FIRST and insert is Menu.FIRST + 1.
	 */
	public static final int MENU_ITEM_INSERT = Menu.FIRST + 1;
	public static final int MENU_ITEM_DELETE = Menu.FIRST;
	/**
	 * Creates the options menu; no items are added.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * Taking care of Menu options for the {@link ListView}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// Implicit ACTION_INSERT on the list's data Uri, left to the system to resolve.
		case MENU_ITEM_INSERT:
			startActivity(new Intent(Intent.ACTION_INSERT, getIntent().getData()));
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * This method is for handeling the context item choice
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// get the IDs for the note to work with
		AdapterView.AdapterContextMenuInfo info;
		try {
			// Casts the incoming data object into the type for AdapterView objects.
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			// If the menu object can't be cast, logs an error.
			Log.e(TAG, "bad menuInfo", e);
			return false;
		}
		switch (item.getItemId()) {
		// Deletes by the row id from the context-menu info; the list is not reloaded here, so the
		// row stays until the next LoadNotesList, e.g. on resume.
		case MENU_ITEM_DELETE: {

			// Deletes the note from the provider by passing in a URI in note ID format.
			final Uri noteUri = ContentUris.withAppendedId(getIntent().getData(), info.id);
			getContentResolver().delete(noteUri, null, null);
			return true;
		}
		default:
			break;
		}
		return false;
	}

	private void initApplicationLocale()
	{
		try
		{
			// "SYSTEM" is the default when the user never picked a language.
			mLocale = PreferenceManager.getDefaultSharedPreferences(this).getString("list_language", "SYSTEM");

			mResource = new RD_Lan_Resource(this.getResources().getAssets(),
					this.getResources().getDisplayMetrics(),
					this.getResources().getConfiguration());

			RD_Lan_Resource.setBaseResource(this.getResources());

			mLanguageContext = getApplicationContext();



			BdLocale mBdLocale = new BdLocale();
			// BdLocale applies the chosen locale; exceptions are logged and leave mResource as far
			// as it got.
			mBdLocale.initApplicationLocale(self,mLocale,mLanguageContext,false);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
	/**
	 * obtainMessage reuses a pooled Message; if the UI handler does not exist yet, the message is
	 * dropped.
	 */
	protected void SendMessageToUIThread(String messageType){
		if(mUIthreadHandler!=null){
			Message childMsg = mUIthreadHandler.obtainMessage(); 
			childMsg.obj = messageType;
			mUIthreadHandler.sendMessage(childMsg);
		}
	}
	@Override
	protected void onResume() {
		// Reloads each time the screen returns, so notes changed in the viewer or editor show up.
		LoadNotesList();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Quitting the looper discards queued loads that have not started yet.
		if(handlerThread!=null)
			handlerThread.quit();
		super.onDestroy();
	}
	private void initApplicationTheme(boolean earlystage) {

		try {
			mSkinUsed = RD_Configuration.m_Config_SkinUsed;
			// Early stage, before the layout exists: choose the platform theme, the header color
			// and which package supplies skin drawables.
			if(earlystage)//ealry stage to parse theme packages
			{
				mSkinResource = new RD_Skin_Resource(this.getResources().getAssets(),
						this.getResources().getDisplayMetrics(),
						this.getResources().getConfiguration());
				mSkinResource.setBaseResource(this.getResources());

				// Starts from the app's own resources; skins "2" to "9" replace them with a theme
				// package's resources.
				mSkinResource.setCurrentResource(self.getResources(),null);
				mBottombarSource = R.drawable.tabhost_background;//default to skin1
				// Example: skin "3" loads its package's resources, uses Theme_Holo_Light and sets
				// a black header. A missing package throws NameNotFoundException, which the outer
				// catch turns into the skin "1" fallback.
				if(mSkinUsed.equals("1"))
				{
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;	

					mHeaderColor = Color.WHITE;
				}
				else if(mSkinUsed.equals("2"))
				{					

					strPackagename = "inteligeen.rocketdial.theme.vitaminka";


					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;	
					mHeaderColor = Color.WHITE;
				}
				else if(mSkinUsed.equals("3"))
				{
					strPackagename = "inteligeen.rocketdial.theme.origlight";



					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo_Light);

					mtopbarresource = R.drawable.topbar2;	
					mHeaderColor = Color.BLACK;

				}
				else if(mSkinUsed.equals("4"))
				{	

					strPackagename = "inteligeen.rocketdial.theme.inkpainting";



					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo_Light);

					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;		
				}
				else if(mSkinUsed.equals("5"))
				{	

					strPackagename = "inteligeen.rocketdial.theme.neonblack";

					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo);

					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;		
				}
				else if(mSkinUsed.equals("6"))
				{

					strPackagename = "inteligeen.rocketdial.theme.ukrdark";

					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2; 
					mHeaderColor = Color.WHITE;
				}
				else if(mSkinUsed.equals("7"))
				{

					strPackagename = "inteligeen.rocketdial.theme.freshlight";

					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2; 
					mHeaderColor = Color.BLACK;
				}
				else if(mSkinUsed.equals("8"))
				{
					strPackagename = "inteligeen.rocketdial.theme.ics";

					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo);

					mtopbarresource = R.drawable.topbar2; 
					mHeaderColor = Color.WHITE;
				}
				else if(mSkinUsed.equals("9"))
				{

					strPackagename = "inteligeen.rocketdial.theme.spring";

					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo);

					mtopbarresource = R.drawable.topbar2; 
					mHeaderColor = Color.WHITE;
				}
				else
				{

					// External theme. If the package is missing, the exception is only printed;
					// mDrawableContext stays null, and the next line's failure reaches the outer
					// catch fallback.
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2; 
					strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;

					try {
						mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					RocketDial.LoadThemeConfigurations(self,mSkinResource,RD_Configuration.m_Config_SelectedThemePackageName);

					// Read after LoadThemeConfigurations has run for the selected package.
					mHeaderColor = RD_Configuration.mTopbarField_Color;

				}
			}
			else//final stage to apply background
			{				
				// Late stage, after setContentView: paint the top bar, header text, bottom bar and
				// then the page background.
				if(mnotes_management_topbar==null)
					mnotes_management_topbar = (FrameLayout)findViewById(R.id.notes_management_topbar);

				mnotes_management_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));
				notes_management_header.setTextColor(mHeaderColor);
				managenotes_bottombar = (LinearLayout)findViewById(R.id.managenotes_bottombar);
				managenotes_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(mBottombarSource));
				if(mSkinUsed.equals("1")){				
					mnotes_management_layout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
				}
				else if(mSkinUsed.equals("2")){
					mnotes_management_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				}
				else if(mSkinUsed.equals("3")){
					mnotes_management_layout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				}
				else if(mSkinUsed.equals("4")){
					mnotes_management_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				else if(mSkinUsed.equals("5")){
					mnotes_management_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				}
				else if(mSkinUsed.equals("6")){
					mnotes_management_layout.setBackgroundColor(Color.WHITE);
				}
				else if(mSkinUsed.equals("7")){
					mnotes_management_layout.setBackgroundColor(Color.WHITE);
				}
				else if(mSkinUsed.equals("8")){
					mnotes_management_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				}
				else if(mSkinUsed.equals("9")){
					mnotes_management_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				}
				else {
					// Theme-supplied background: "0" black, "1" a color string parsed by
					// Color.parseColor such as "#FF0000", "2" the theme's drawable. Any other
					// value leaves the background unchanged.
					String type = mSkinResource.getString(R.string.windowbackground_type);
					if(type.equals("0")){
						mnotes_management_layout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
					}
					else if(type.equals("1")){
						String color=mSkinResource.getString(R.string.windowbackground_value);			
						mnotes_management_layout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
					}
					else if(type.equals("2")){
						mnotes_management_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));					
					}					
				}

				// apply the user-chosen application background, if any

				long old = System.currentTimeMillis(); 
				// A user-chosen background overrides the skin's: 2 a color, 3 an image from a
				// content Uri, 4 a fixed image file. Other values keep the skin background.
				int getbackgroundtype = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
				switch (getbackgroundtype)
				{
				case 2:
					// plain color
					int color_value = ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
					// A stored color equal to -99999 is skipped, leaving the skin background.
					if(-99999!=color_value)
					{
						mnotes_management_layout.setBackgroundColor(color_value);
					}
					break;								
				case 3:
					// image picked by content Uri
					Uri uri = ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
					if(uri!=null)
					{
						setBackgroundonUri(uri);
					}
					break;	
				case 4:
					// image file in the app folder
					setBackgroundonFileName("/sdcard/rocketdial/background.png");
					break;

				}
				long now = System.currentTimeMillis(); 
				LogPrint.LogOut(TAG, "Set Application Background used time =" + (now-old));
			}

		} catch (Exception e) {
			// Only early-stage failures reset to skin "1" with Theme_DeviceDefault. A late-stage
			// failure is logged and leaves whatever was already painted.
			if(earlystage)
			{
				mSkinUsed = "1";
				self.setTheme(android.R.style.Theme_DeviceDefault);
				mtopbarresource = R.drawable.topbar2;
				mHeaderColor = Color.WHITE;
			}
			LogPrint.LogException(TAG, e);
		}
	}
	/**
	 * The decode bound is the larger of 800 and the longer screen side: 720x1280 gives 1280,
	 * 320x480 gives 800. Decode errors, including OutOfMemoryError, are logged and leave the
	 * background as it was.
	 */
	private void setBackgroundonFileName(String filename){

		if(filename!=null){
			try{

				Uri Mintentdata;
				try{
					Display getOrient = getWindowManager().getDefaultDisplay();
					int maxlength = Math.max(getOrient.getWidth(), getOrient.getHeight());
					int maxsize = Math.max(800, maxlength);

					File droidFile1 = new File(filename);
					Mintentdata = Uri.fromFile(droidFile1);
					// Assigned to a field, so the decoded bitmap stays referenced after the method
					// returns.
					mBackgroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, Mintentdata,maxsize,false);

					if(mBackgroundBitmap!=null)
					{
						LogPrint.LogOut(TAG, "Decode Bitmap from File "+filename+" successfully");
					}
				}				
				catch(Exception ex){
					LogPrint.LogException(TAG, ex);				

				} catch (java.lang.OutOfMemoryError e) {
					LogPrint.LogOut(TAG, "OutofMemoryError happened");
				}	
				if (mBackgroundBitmap == null){
					LogPrint.LogOut(TAG, "Fail to set Background");
				}
				else {
					LogPrint.LogOut(TAG, "Set Background successfully");
					mnotes_management_layout.setBackgroundDrawable(new BitmapDrawable(mBackgroundBitmap));
				}

			}
			catch(Exception ex){
				LogPrint.LogException(TAG, ex);
			}	

		}
	}
	private String getStringByResourceId(int stringid){
		// Prefers the localized resources and falls back to the activity's own strings when
		// mResource is null.
		return 	(mResource!=null?mResource.getString(stringid):getString(stringid));
	}
	private void setBackgroundonUri(Uri originalUri){

		// Only content: Uris are decoded; any other scheme leaves the background unchanged.
		if (originalUri.getScheme().equals("content")) 
		{                 
			ContentResolver cr = getContentResolver();
			Bitmap bitmap = null;
			try {
				// Decodes the full-size image with no sampling; failures and OutOfMemoryError
				// leave bitmap null, and the background is kept.
				bitmap = MediaStore.Images.Media.getBitmap(cr, originalUri);
			} catch (FileNotFoundException e) {		
				LogPrint.LogException(TAG, e);
			} catch (IOException e) {
				LogPrint.LogException(TAG, e);
			} catch (java.lang.OutOfMemoryError e) {
				LogPrint.LogOut(TAG, "OutofMemoryError happened");
			}
			if (bitmap == null)   
				Log.v(TAG, "Mintent " + " have extras, but bitmap of 'data ' is null"); 
			else
			{
				Log.v(TAG, "Mintent " + " have extras, and bitmap of 'data ' is valid");
				mnotes_management_layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}

		}	

	}
}

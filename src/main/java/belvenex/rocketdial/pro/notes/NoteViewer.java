package belvenex.rocketdial.pro.notes;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

/**
 * Read-only viewer for one note, loaded either from the notes provider (ACTION_VIEW with a data
 * URI) or from a contact's note row (ACTION_VIEW_CONTACT_NOTES). bAccessingContactDB selects which
 * of the two URI and cursor pairs is live, and every handler branches on it.
 */
public class NoteViewer extends Activity {
	
    private static final String TAG = "NoteViewer";
    private static final int REVERT_ID = Menu.FIRST;
    private static final int DISCARD_ID = Menu.FIRST + 1;
    private static final int DELETE_ID = Menu.FIRST + 2;
    private static final int EDIT_ID = Menu.FIRST + 3;

    // Our own actions
    public static final String ACTION_VIEW_CONTACT_NOTES = "com.inteligeen.view_contact_notes";

    // Intent extras
    public static final String NOTE_ID_IN_DB = "NOTE_ID_IN_DB";
    public static final String NOTE_TITLE_IN_DB = "NOTE_TITLE_IN_DB";
    
    // This is our state data that is stored when freezing.
    private static final String ORIGINAL_CONTENT = "origContent";

    // The projections we use on our two kinds of database
    private static final String[] PROJECTION = new String[] {
        "_id",
        "note",
        "title"
    };
    
    /**
     * Column indexes refer to positions in PROJECTION: "note" is 1 and "title" is 2. Reordering
     * PROJECTION means updating these.
     */
    private static final int COLUMN_INDEX_NOTE = 1;
    private static final int COLUMN_INDEX_TITLE = 2;
    private static final int STATE_EDIT = 0;
    /**
     * STATE_VIEW and STATE_EDIT share the value 0, so any check for STATE_VIEW also matches
     * STATE_EDIT. Only STATE_INSERT (1) can be told apart.
     */
    private static final int STATE_VIEW = 0;
    private static final int STATE_INSERT = 1;
    
    private static final String[] PROJECTION_CONTACT_NOTES = new String[] {
        ContactsContract.CommonDataKinds.Note.NOTE
    };
    
    // Identifies a particular Note being edited
    private boolean mNoteOnly = false;
    private Uri mUri_NoteDB;
    private Cursor mCursor_NotesDB;
    private Uri mUri_ContactDB;
    private Cursor mCursor_ContactDB;
    private int mState;
    private String mOriginalContent;
    private NotesLinedText mText;
    private Context mLanguageContext;
    private String mLocale;
	/**
	 * -1 means no contact data row id was passed. Any other value is appended to
	 * ContactsContract.Data.CONTENT_URI to address that row.
	 */
	private int mrawnoteid = -1;
	private String mStoredNote;
	private String mtitle;
	private ImageButton mnote_view_edit;
	private ImageButton mnote_view_share;
	private ImageButton mnote_view_delete;
	private TextView noteviewer_title;
	private RD_Lan_Resource mResource;
	private boolean bAccessingContactDB = false;
	private Intent mIntent;
	private NoteViewer self;
	private NotificationManager notificationManager;
	private final static int ID_NOTIFICATION = 1;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// A touch outside the decor view's hit rectangle counts as a tap on the dimmed area around
		// the dialog-styled window and closes it like Back. The event is still passed to super
		// afterwards.
		Rect dialog_bounds = new Rect();
		getWindow().getDecorView().getHitRect(dialog_bounds);
		if (!dialog_bounds.contains((int) ev.getX(), (int) ev.getY())) {
			// You have clicked the grey area 
			onBackPressed();
		}
		
		return super.dispatchTouchEvent(ev);
	}
    
    /** {@inheritDoc} */
	@Override
	protected void onStart() {
		
    	EasyTracker.getInstance(this).activityStart(this);
    	
		super.onStart();
	}
    
    /** {@inheritDoc} */
   	@Override
   	protected void onStop() {
           
    	EasyTracker.getInstance(this).activityStop(this);
    	
   		super.onStop();
   	}

    @Override
    protected void onCreate(Bundle icicle) {
        try {
        	
            super.onCreate(icicle);

            final Intent intent = getIntent();
           
            // Store current activity reference
            self = this;
            mIntent = intent;
            
    		// Window flags are set before setContentView, and requestWindowFeature below must also
    		// come before it, or the feature request throws.
    		if(RD_Configuration.b_Config_EnableFullScreenMode == true){
    			//make activity full screen
    			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    		}
    		
    		if(RD_Configuration.b_Config_EnableAutoRotation == false)
    		{
    			//force this activity into portrait mode
    			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    			//ignore the orientation sensor
    			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    		}
    		
    		//do language initialization
    		initApplicationLocale();
    		
    		//set screen background color
    		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f2dd74")));
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		
            // Resolve the intent

            final String action = intent.getAction();
            
            // Check the type of request by its intent action
            
            mrawnoteid = -1;
            
        	//get note_id_indb
        	mrawnoteid = intent.getIntExtra(NOTE_ID_IN_DB, -1);
        	
        	// A passed note id by itself marks the request as contact-backed. ACTION_VIEW resets
        	// the flag to false, so for that action the intent data URI wins over the extra.
        	if(-1 != mrawnoteid){
        		bAccessingContactDB = true;
			}
        	
        	//get note title
        	mtitle = intent.getStringExtra(NOTE_TITLE_IN_DB);
            
			//check if requester from launch of contact activity
			if (Intent.ACTION_VIEW.equals(action)) {

				// Editing an existing notes to call to view an existing note
				mState = STATE_VIEW;
				
				// Set the URI based on the note service content provider
				mUri_NoteDB = intent.getData();
				
				bAccessingContactDB = false;
				
			}
			//check if requester from these other built-in intents
			else if(ACTION_VIEW_CONTACT_NOTES.equals(action))
			{
				// Editing an existing notes
				mState = STATE_VIEW;
				
				// note lookup url for contact
				if(-1 != mrawnoteid){
				    Uri basenoteUri_contactdb = ContactsContract.Data.CONTENT_URI;
				    mUri_ContactDB = ContentUris.withAppendedId(basenoteUri_contactdb, mrawnoteid);
			    }
				else
					mUri_ContactDB = intent.getData(); // Set the URI
				
				// With no id extra, the intent's data URI is taken as the contact note URI. It may
				// be null, and then the query below fails and is only logged.
				bAccessingContactDB = true;
			}
			else{
                // Should not happen, so we finish and return
                Log.e(TAG, "Unknown action, exiting");
                // With an unknown action, the activity finishes before setContentView. mText and
                // the buttons stay null, and onResume runs only on null-checked paths.
                finish();
                return;
            }
			
            setContentView(R.layout.note_viewer);

            mText = (NotesLinedText) findViewById(R.id.noteviewer_note);

            // Get the note!
            if(!bAccessingContactDB)
            {
            	// Get the note from default service content provider
               try {
            	    // A failed query is only logged. The cursor field stays null, and onResume
            	    // then shows the error title and message.
            	    mCursor_NotesDB = getContentResolver().query(mUri_NoteDB, PROJECTION, null, null, null);
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
					if (mCursor_NotesDB != null) {
						mCursor_NotesDB.close();
					}
				}
            }
            else
            {
            	// Get the note from contact provider
            	try {
            		mCursor_ContactDB = getContentResolver().query(mUri_ContactDB, PROJECTION_CONTACT_NOTES, null, null, null);
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
					
					if (mCursor_ContactDB != null) {
						mCursor_ContactDB.close();
					}
				}
            }
            

            // If an instance of this activity had previously stopped, we can
            // get the original text it started with.
            if (icicle != null) {
                // The text captured on first load is restored so that a recreated activity keeps
                // the first-seen content, not the current content.
                mOriginalContent = icicle.getString(ORIGINAL_CONTENT);
            }
            
            //the doFill() must after all the view setting
            doFill();
            
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
    }
    
    /**
     * Wires the title and the edit, share and delete buttons. It must run after setContentView
     * because it looks the views up. An exception stops the remaining wiring and is only logged.
     */
    private void doFill() {
		try {
		//init note view titlebar
        noteviewer_title = (TextView) findViewById(R.id.noteviewer_title);
        
        if(noteviewer_title != null && mtitle != null){
        	noteviewer_title.setText(mtitle);
        }
        
        // Init Edit button and its event listener
        mnote_view_edit = (ImageButton) findViewById(R.id.note_view_edit);        
        mnote_view_edit.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// Edit the current note
				if (bAccessingContactDB)
				{
					//launch contact notes editor
					Uri noteUri = mUri_ContactDB;					
					Intent intent = new Intent(self, NoteEditor.class);
					// The contact branch hands the editor the row id and title, plus
					// SKIP_NOTES_DB, instead of a URI. The viewer finishes so that Back does not
					// return to stale text.
					intent.setAction("com.inteligeen.note.edit_contact_notes");
					intent.putExtra(NOTE_ID_IN_DB, mrawnoteid);
					intent.putExtra(NOTE_TITLE_IN_DB, mtitle);
					intent.putExtra("SKIP_NOTES_DB", true);
					
	                startActivity(intent);
	                
	                //quit this activity
	                self.finish();
				}
				else
				{
					//launch NotesDB editor
					Uri noteUri = mIntent.getData();
	                // The notes-provider branch edits through the original intent's data URI via
	                // ACTION_EDIT.
	                startActivity(new Intent(Intent.ACTION_EDIT, noteUri));
	                //quit this activity
	                self.finish();
				}
			}
		});
        
        // Init Share button and its event listener
        mnote_view_share = (ImageButton) findViewById(R.id.note_view_share);        
        mnote_view_share.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				//Share note
				shareNote();
			}
		});
        
        // Init Delete button and its event listener
        mnote_view_delete = (ImageButton) findViewById(R.id.note_view_delete);        
        mnote_view_delete.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// Delete a note
				
				MyMessageDialog dialog_notemode;

				//create delete confirmation dialog
				dialog_notemode = new MyMessageDialog.Builder(self)
                .setTitle(mResource.getString(R.string.delete))
                .setMessage(mResource.getString(R.string.message_delete_note))
                .setPositiveButton(mResource.getString(R.string.okbutton), new DialogInterface.OnClickListener() {
										// Deletes whichever URI is active and then closes the
										// viewer. The open cursor is left for onDestroy to close.
										public void onClick(DialogInterface dialog, int which) {
											// User clicked OK so do some stuff 											

												if (bAccessingContactDB)
												{
													Uri view_uri = mUri_ContactDB;
													
													// Delete note from contact db and exit this activity
													getContentResolver().delete(view_uri, null, null);
													
									                //quit this activity
									                self.finish();
												}
												else
												{
													Uri view_uri = mIntent.getData();
													
													// Delete note from notes db and exit this activity
													getContentResolver().delete(view_uri, null, null);
													
									                //quit this activity
									                self.finish();
												}
											}

                }).setNegativeButton(mResource.getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// User clicked Cancel, nothing to do
										}

                }).create();
				
				//show it
				dialog_notemode.show();
		        // This is set after show(), so it applies to the dialog already on screen.
		        dialog_notemode.setCanceledOnTouchOutside(true);	
		        
			}
		});        
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}   
	}
    
    /**
     * Sends the note text through the system chooser as text/plain. The contact branch re-queries
     * the row instead of using the cached cursor. That cursor is never closed, and the activity
     * stays open afterwards. The notes branch closes its cursor and then finishes the viewer.
     */
    protected void shareNote() {
    	if (bAccessingContactDB)
		{
			Intent intent;
    		try {
    			String tempNote = null;
				
				// Get the current note text.
				Cursor noteCursor = getContentResolver().query(mUri_ContactDB, PROJECTION_CONTACT_NOTES, null, null, null);
				//Retrieve the note content from local cursor
				noteCursor.moveToFirst();
				// The column is looked up by name because the contact projection has just the one
				// column.
				tempNote = noteCursor.getString(noteCursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
				
				//Share note using android share approach
				//Send a message with a simple text message
				intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, tempNote); // message
																// content
				//Make the activity topmost
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	} catch (Exception e) {
    			LogPrint.LogException(TAG, e);
    			// If reading the note fails, nothing is shared. The return also keeps the
    			// uninitialised intent below from being used.
    			return;
			}
    		try {
				startActivityForResult(Intent.createChooser(intent, ""), 0);
			} catch (Exception e) {
				// nothing to share with
			}
		}
		else
		{	
    		Cursor cursor = null;
            String tempNote = null;
            // Get the note from our provider.
            Uri data;
            Intent intent;
        	//get note data uri
			data = mIntent.getData();
			
			try {   			
				// This local projection shadows the class field but keeps "note" at index 1, so
				// COLUMN_INDEX_NOTE still applies.
				final String[] PROJECTION = new String[] {
			            "_id", "note"
					};

				//we need to retrieve the note from content provider
				cursor = getContentResolver().query(data, PROJECTION, null, null, null);
				if (cursor != null) {
	                    cursor.moveToFirst();

	                    //retrieve the note from cursor
	    	    		tempNote = cursor.getString(COLUMN_INDEX_NOTE);
	            }
				
				if(cursor != null){
	    			//release the cursor
					cursor.close();
					cursor = null;
	    		}
				
				//Share note using android share approach
				//Send a message with a simple text message
				intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, tempNote); // message
																// content
				//Make the activity topmost
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
				if (cursor != null) {
					// close the cursor
					cursor.close();
				}
				// A null intent marks failure, so the chooser step is skipped, but the viewer
				// still finishes.
				intent = null;
			}
			
			if (intent != null) {
				try {
					startActivityForResult(Intent.createChooser(intent, ""), 0);
				} catch (Exception e) {
					// nothing to share with
				}
			}
			
		    // Quit this activity
			self.finish();
		}
	}

	@Override
    protected void onDestroy() {
    	// Only the cursor for the active source is closed. Each close is wrapped so that a failure
    	// is logged and does not crash teardown.
    	super.onDestroy();
    	
    	// manually close our cursor.
    	if(bAccessingContactDB)
    	{
    		try {
        		if (mCursor_ContactDB != null) {
                	mCursor_ContactDB.close();
                	mCursor_ContactDB = null;
    			}
    		} catch (Exception e) {
    			LogPrint.LogException(TAG, e);
    		}
    	}
    	else
    	{
    		try {
        		if (mCursor_NotesDB != null) {
                	mCursor_NotesDB.close();
                	mCursor_NotesDB = null;
    			}
    		} catch (Exception e) {
    			LogPrint.LogException(TAG, e);
    		}
    	}
    }

    @Override
    protected void onResume() {
        // Fills the views from the cursor opened in onCreate, every time the activity resumes. The
        // cursor is not re-queried, so the text matches the state at creation time.
        super.onResume();

        // If we didn't have any trouble retrieving the data, it is now
        // time to get at the stuff.
        
        if (bAccessingContactDB) {
        	try {
        		if (mCursor_ContactDB != null) {
                    // Make sure we are at the one and only row in the cursor.
                    mCursor_ContactDB.moveToFirst();
                    
                    // Update the EditText view field to contain the text 
                    // we got from the data provider.
                    String tempNote = mCursor_ContactDB.getString(mCursor_ContactDB.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                    
                    if(mText != null){
                        mText.setTextKeepState(tempNote);
                    }

                    if(mtitle != null){
                        noteviewer_title.setText(mtitle);
                    }
                   
                    // Stash our note text away.
                    mStoredNote = tempNote;
                    // If we hadn't previously retrieved the original text, do so
                    // now.  This allows the user to revert their changes.
                    if (mOriginalContent == null){
                        // Set only once, so it keeps the first text loaded even across later
                        // resumes and a restored state.
                        mOriginalContent = tempNote;
                    }
        		}
                else{
                    setTitle(getText(R.string.error_title));
                    if(mText != null){
                    	mText.setText(getText(R.string.error_message));
                    }
                }
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
        }
        else 
        {
        	try {
        		if (mCursor_NotesDB != null) {
                    // Make sure we are at the one and only row in the cursor.
                    mCursor_NotesDB.moveToFirst();
                    
                    // Update the EditText view field to contain the text 
                    // we got from the data provider.
                    String tempNote = mCursor_NotesDB.getString(COLUMN_INDEX_NOTE);
                    // Only the notes provider has a title column. For contacts, the title comes
                    // from the intent extra.
                    mtitle = mCursor_NotesDB.getString(COLUMN_INDEX_TITLE);
                    
                    if(mText != null){
                        mText.setTextKeepState(tempNote);
                    }
                    
                    if(mtitle != null){
                        noteviewer_title.setText(mtitle);
                    }
                    
                    
                    // Stash our note text away.
                    mStoredNote = tempNote;
                    // If we hadn't previously retrieved the original text, do so
                    // now.  This allows the user to revert their changes.
                    if (mOriginalContent == null){
                        mOriginalContent = tempNote;
                    }
        		}
                else{
                    setTitle(getText(R.string.error_title));
                    if(mText != null){
                    	mText.setText(getText(R.string.error_message));
                    }
                }
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save away the original text, so we still have it if the activity
        // needs to be killed while paused.
        outState.putString(ORIGINAL_CONTENT, mOriginalContent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    /**
     * Take care of canceling work on a note.  Deletes the note if we
     * had created it, otherwise reverts to the original text.
     */
    private final void cancelNote() {
    	// Applies only to notes-provider entries. With the shared constant values, the STATE_VIEW
    	// branch also covers STATE_EDIT and writes mOriginalContent back.
    	if(!bAccessingContactDB)
    	{
    		if (mCursor_NotesDB != null) {
                if (mState == STATE_VIEW) {
                    // Put the original note text back into the database
                    mCursor_NotesDB.close();
                    mCursor_NotesDB = null;
                    ContentValues values = new ContentValues();
                    values.put("note", mOriginalContent);
                    
                    getContentResolver().update(mUri_NoteDB, values, null, null);
                } else if (mState == STATE_INSERT) {
                    // We inserted an empty note, make sure to delete it
                    deleteNote();
                }
                
            }
            setResult(RESULT_CANCELED);
            finish();
    	}	
    }

    /**
     * Take care of deleting a note.  Simply deletes the entry.
     */
    private final void deleteNote() {
        // The text is set back to "" so that the cleared note shows in the UI.
        if(!bAccessingContactDB)
    	{
        	// The delete happens only while the cursor is still open. After cancelNote or an
        	// earlier delete has nulled it, this does nothing.
        	if (mCursor_NotesDB != null) {
        		mCursor_NotesDB.close();
            	mCursor_NotesDB = null;
                getContentResolver().delete(mUri_NoteDB, null, null);
                mText.setText("");
            }
    	}    
    }

    /*
     * Defines the callback method for the device BACK key.
     * This overrides the inherited method onBackPressed().
     */
    @Override
    public void onBackPressed() {

        // Inherited method must be called
        super.onBackPressed();
    }
    
    /*
     * Create a notification and go on statusbar
     */
    private void createNotificationIcon() {
    	//init notification params
		int icon = R.drawable.app_notes;       // icon from resources
		CharSequence tickerText = mResource.getString(R.string.notes_saved);              // ticker-text
		long when = System.currentTimeMillis();         // notification time
		Context context = getApplicationContext();      // application Context
		Intent n_intent = new Intent(self, NoteViewer.class);
		
		n_intent.setAction(Intent.ACTION_EDIT);
		n_intent.setData(mUri_NoteDB);
		
		String contentTitle = mResource.getString(R.string.notes_saved);   // message title
		String contentText = mText.getText().toString();       // message text

		// Request code 0 with no flags: a later call with an equal intent reuses the existing
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(self, 0, n_intent, 0);
	    Notification.Builder n_builder = new Notification.Builder(context)
		    .setAutoCancel(true)
		    .setContentTitle(contentTitle)
		    .setContentText(contentText)
		    .setContentIntent(contentIntent)
		    .setSmallIcon(icon)
		    .setWhen(System.currentTimeMillis())
		    .setOngoing(true);
		// getNotification() is the older name for build(), with the same result.
		Notification n = n_builder.getNotification();
		
		//initialize notification manager
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// pass notification to notification manager
		notificationManager.notify(ID_NOTIFICATION, n);

	}
    
    /**
     * Loads the configured language and sets up the localized resources.
     */
    private void initApplicationLocale() {
    	try {
    		// Retrieve default shared preference
    		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(self);
    		// "SYSTEM" is the default when no language has been chosen. The value is handed to
    		// BdLocale.
    		mLocale = sharedPref.getString("list_language", "SYSTEM");

          //create the resource and load localized language.
          mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(),getResources().getConfiguration());
            
    	  //initialize activity wide language resource
    	  RD_Lan_Resource.setBaseResource(getResources()); 
    	  //initialize application wide language resource
    	  RocketDial.mResource = mResource;

          mLanguageContext = getApplicationContext();
          
          LogPrint.LogOut(TAG, "========initApplicationLocale========= mLocale = " + mLocale);
          BdLocale bdLocale = new BdLocale();
          bdLocale.initApplicationLocale(self, mLocale, mLanguageContext, false);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

}

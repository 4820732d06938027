/*
 * Shows an editable note in a dialog, backed either by a notes content provider or by a Note data
 * row in the Android contacts provider. Every setting comes from the static mIntent, which
 * doCreate reads during construction to pick the source, the URIs and the edit or insert state.
 * doCreate opens cursors, and doResume copies the stored text into the editor. On back press or an
 * outside touch, doExit calls doPause, which saves, inserts or deletes the text. doExit then posts
 * a notification if text remains and calls doDestroy to close the cursors.
 */
package belvenex.rocketdial.pro.notes;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.listenerservice.CallerID_Outgoing_View;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

/**
 * The dialog holds open cursors between doCreate and doDestroy. doPause only writes to the notes
 * provider while mCursor_NotesDB is still open.
 */
public class NoteEditor_Dialog  extends Dialog {
	private static final String TAG = "NoteEditor_Dialog";

	public final static String NOTE_TITLE = "NOTE_TITLE";
	
	private NoteEditor_Dialog self;
	
	
    /**
     * Columns queried from the notes provider. COLUMN_INDEX_NOTE (1) points at "note" in this
     * array.
     */
    private static final String[] PROJECTION_NOTES = new String[] {
        "_id", // 0
        "note", // 1
    };

    private static final int COLUMN_INDEX_NOTE = 1;
    /**
     * Row id in ContactsContract.Data, taken from the NOTE_ID_IN_DB extra. The edit-contact-notes
     * action builds mUri_ContactDB from it.
     */
    private int mrawnoteid;
    /**
     * Fixed id, so each saved note replaces the previous notification instead of adding another
     * one.
     */
    private final static int ID_NOTIFICATION = 10; 
    private static final String NOTES_CHANNEL_ID = "notes_saved";
    private Context mContext;
    private Context mLanguageContext;
    private RD_Lan_Resource mResource;    

    private static final int STATE_EDIT = 0;
    private static final int STATE_INSERT = 1;

    /**
     * Stays STATE_EDIT (0) unless an insert action sets STATE_INSERT. Only STATE_INSERT makes
     * doPause write a title.
     */
    private int mState;
    
    private Uri mUri_NotesDB;
    private Cursor mCursor_NotesDB;
    private boolean bUsingNotesDB = true;
    
    private Uri mUri_ContactDB;
    private Cursor mCursor_ContactDB;
    private boolean bUsingContactDB;
    /**
     * Raw contact that owns the note. It is used only when doPause inserts a new Data row because
     * mUri_ContactDB is null.
     */
    private int mRawContactID;
    
    /**
     * When true, doPause copies the final text into CallerID_Outgoing_View so its notes line shows
     * the edit.
     */
    private boolean bRefreshConnectedCallerID=false;
    
    private String mLocale;
    String[] PROJECTION_NOTEINCONTACT = {				            
			ContactsContract.CommonDataKinds.Note.CONTACT_ID,
			ContactsContract.CommonDataKinds.Note.NOTE };
    
    private NoteEditor.LinedEditText mText;
    private String mOriginalContent;
    private NotificationManager notificationManager;
    private TextView mTextTitle;    
    private String mTitle;
    /**
     * Text last loaded from a cursor. doPause compares it with the editor text to decide whether
     * to bump "modified".
     */
    private String mStoredNote;
    
    /**
     * Shared configuration for every instance. It must be assigned before a constructor runs.
     * Otherwise doCreate's first extra lookup throws, the outer catch logs it, and the dialog gets
     * no layout.
     */
    public static Intent mIntent=null;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    //on out of dialog touch count it as the touch on cancel button
	    
	    Rect dialogBounds = new Rect();
	    // Compares the touch point with the decor view's hit rectangle. A touch outside it saves
	    // and closes the dialog, just as Back does, and the event is still passed on afterwards.
	    getWindow().getDecorView().getHitRect(dialogBounds);
	    if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) 
		{
	        onBackPressed();
	    }       
	    
	    return super.dispatchTouchEvent(ev);
	}
	
    /**
     * Every constructor calls doCreate, so all intent parsing, provider queries and view filling
     * happen inside the constructor.
     */
    public NoteEditor_Dialog(Context context_n) {
		super(context_n);
		mContext = context_n;
		doCreate();
	}

	public NoteEditor_Dialog(Context context_n, int theme) {
		super(context_n, theme);
		mContext = context_n;
		doCreate();
	}

	public NoteEditor_Dialog(Context context_n, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context_n, cancelable, cancelListener);
		mContext = context_n;
		doCreate();
	}

    
	
	protected void doCreate() {
		try {
			self=this;			
			
			// Window flags and the no-title feature are set before setContentView, because a
			// window feature can no longer be requested after content has been added.
			if (RD_Configuration.b_Config_EnableFullScreenMode)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);			
		    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
	    	
	    	initApplicationLocale();
			
	    	getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f2dd74")));
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
	    	bUsingNotesDB=true;
			// SKIP_NOTES_DB=true turns off the notes provider, which leaves the contact provider
			// as the only possible source.
			final boolean skipNotes = mIntent.getBooleanExtra("SKIP_NOTES_DB", false);
			LogPrint.LogOut(TAG,"skipNotes = "+skipNotes);
			if ( ! skipNotes )			
				bUsingNotesDB=true;
			else
				bUsingNotesDB=false;
			
			if (!bUsingContactDB) {				
				// A valid RAW_CONTACT_ID switches to the contact source and skips the
				// NOTE_ID_IN_DB check below. In that case mrawnoteid keeps its default.
				mRawContactID=mIntent.getIntExtra("RAW_CONTACT_ID", -1);				
				if ( mRawContactID != -1 ) {							
					bUsingContactDB=true;			
				}		
			}
			
			if (!bUsingContactDB) {				
				mrawnoteid=mIntent.getIntExtra("NOTE_ID_IN_DB", -1);				
				if ( mrawnoteid != -1 ) {							
					bUsingContactDB=true;			
				}		
			}
			
			bRefreshConnectedCallerID=mIntent.getBooleanExtra("NOTE_REFRESH_CONNECTED_CALLERID_ON_EXIT",false);						
	    		    															
			// NOTE_TITLE_IN_DB takes priority over NOTE_TITLE. The result is shown in the title
			// view and, in insert state, saved as the note title.
			mTitle = mIntent.getStringExtra("NOTE_TITLE_IN_DB");
	        if ( mTitle == null )
	        	mTitle = mIntent.getStringExtra(NOTE_TITLE);
						
	    	if (bUsingNotesDB&&bUsingContactDB ) {
	    		// The editor is meant to work on one database only
	    		LogPrint.LogOut(TAG,"Something WRONG !!! NoteEditor should not support BOTH");
	    	}
	    	
			// The intent is used to look up the note or create a new note.
	    	final String action = mIntent.getAction();
	    	// Contact edit path. The note row's URI is ContactsContract.Data.CONTENT_URI with
	    	// mrawnoteid appended, and mState keeps its STATE_EDIT default.
	    	if ( "com.inteligeen.note.edit_contact_notes".equals(action) ) {
	    		//Start the Editor of the CONTACT DB
				LogPrint.LogOut(TAG,"doCreate: ACTION_EDIT_CONTACT_NOTES  Detected");
				
				if ( bUsingContactDB ) {
					// build the ContactDB Uri from the note id
					mUri_ContactDB  = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,mrawnoteid);					
					LogPrint.LogOut(TAG, "doCreate: mUri_ContactDB = "+mUri_ContactDB.toString());												
				}
				
	    	}
	    	else 
	    	if ( Intent.ACTION_EDIT.equals(action) ) {
	    		//Start the Editor of the NOTES DB
	    		
	    		if (bUsingNotesDB){
	    			// Requested to edit: set that state, and the data being edited.
	            	mState = STATE_EDIT;
	            	// For ACTION_EDIT, the intent data is the URI of the existing notes row.
	            	mUri_NotesDB= mIntent.getData();	            	
	    		}
	        	
	        	if (bUsingContactDB ){
	        		// build the ContactDB Uri from the passed string NOTES_URI_STR
	        		final String NotesUriStr=mIntent.getStringExtra("NOTES_URI_STR");
	        		// Without NOTES_URI_STR, mUri_ContactDB stays null, so the contact query is
	        		// skipped. doPause then inserts a new contact note if text was typed.
	        		if ( NotesUriStr != null )
	        			mUri_ContactDB  = Uri.parse(NotesUriStr);	        		
	        	}
	    		
	        } 
	        else 
	    	if (Intent.ACTION_INSERT.equals(action)) {
	    		//Start the INSERT Editor operation of the NOTES DB
	    		
	    		mState = STATE_INSERT;
	        	// Creates an empty notes row right away. doPause later fills in its text and
	        	// title, or deletes it if the editor is left empty.
	        	if (bUsingNotesDB)
	        	{
	        		// Requested to insert: set that state, and create a new entry
		            // in the container.
		            mUri_NotesDB= mContext.getContentResolver().insert(mIntent.getData(), null);		           		
		            
		            // If we were unable to create a new note, then just dismiss
		            // this dialog.
		            if (mUri_NotesDB == null) {
		                Log.e(TAG, "Failed to insert new note into " + mIntent.getData());
		                // Closes the dialog before any layout is set. The return also skips the
		                // cursor queries and doResume.
		                dismiss();
		                return;
		            }		            		           
	        	}	        						
	            	            
				
	        } else if ("com.inteligeen.note.insert_to_contact_notes".equals(action)) {
				
			    // Contact insert path. mUri_ContactDB stays null, so doPause inserts a new Data
			    // row for mRawContactID.
			    mState = STATE_INSERT;
			    LogPrint.LogOut(TAG, "This is action to insert new Notes to contact ,no NOTESDB INVOLED  " );
			} else {
	            // Whoops, unknown action!  Bail.
	            Log.e(TAG, "Unknown action, exiting");
	            dismiss();
	            return;
	        }
	
	        // Set the layout for this dialog.  You can find it in res/layout/note_editor.xml
	        setContentView(R.layout.note_editor);
	        
	        // The title view, identified by its ID in the XML file.
	        mTextTitle = (TextView) findViewById(R.id.noteeditor_title);
	        // Cleared first so the layout's default text never shows when no title was passed.
	        mTextTitle.setText("");
	        if ( mTitle != null )
	        	mTextTitle.setText(mTitle);
	        
	        // Get the note!
	        mText = (NoteEditor.LinedEditText) findViewById(R.id.noteeditor_note);
	
	        if ( bUsingNotesDB )  {
	        	//Do mCusror Query to Grab the NotesDB Cursor
	        	LogPrint.LogOut(TAG, "Start to get Notes DB ");
				try {				
	        		// Query failures are logged, not rethrown. A null cursor makes doResume and
	        		// doPause skip the notes branch entirely.
	        		mCursor_NotesDB = mContext.getContentResolver().query(mUri_NotesDB, PROJECTION_NOTES, null, null, null);
	    		} 
				catch ( Exception e ) {
	        		LogPrint.LogException(TAG, e);
	        		if ( mCursor_NotesDB != null )
	        			mCursor_NotesDB.close();
	        	}
	        }
	            
	        // Skipped when no contact URI was resolved, which is the insert-to-contact case.
	        if ( bUsingContactDB && mUri_ContactDB != null ) {
	        	LogPrint.LogOut(TAG, "doCreate: Starting to fetch NOTES CURSOR from Contact DB .... ");
	        	try {
	        		mCursor_ContactDB = mContext.getContentResolver().query(mUri_ContactDB, PROJECTION_NOTEINCONTACT, null, null, null);
	        	}
	        	catch ( Exception e ) {
	        		LogPrint.LogException(TAG, e);
	        		if ( mCursor_ContactDB != null )
	        			mCursor_ContactDB.close();
	        	}                
	        }
	        
	        // Runs at the end of construction so the editor opens already holding the stored note.
	        doResume(); // Fill the Cursors into the View objects
			
		}
		catch ( Exception e ) {
			LogPrint.LogException(TAG, e);
		}
	}
	
	/**
	 * Closes and clears both cursors. Nulling them makes a second call harmless, and it also
	 * disables later notes saves in doPause.
	 */
	protected void doDestroy() {
		try {
			// This dialog is finished with the data, so close the cursors.

			if ( mCursor_ContactDB != null ) {
				mCursor_ContactDB.close();
				mCursor_ContactDB=null;
			}
			
			if ( mCursor_NotesDB != null ) {
				mCursor_NotesDB.close();
				mCursor_NotesDB=null;
			}
		}
		catch ( Exception e ) {
			LogPrint.LogException(TAG, e);
		}
	}
	
    protected void doResume() {

		LogPrint.LogOut(TAG,"in onResume .........");
    	
    	if ( bUsingNotesDB ) {
			LogPrint.LogOut(TAG,"onResume ........ bUsingNotesDB = true");    	    	

    		try {    	
    			if ( mCursor_NotesDB != null ) {
    				// Only the first row is read. On an empty cursor getString throws, the catch
    				// logs it, and the editor stays blank.
    				mCursor_NotesDB.moveToFirst();
    				final String note_str=mCursor_NotesDB.getString(COLUMN_INDEX_NOTE);
    				if (mText!=null)
    					mText.setTextKeepState(note_str);
    				// mStoredNote holds the provider's text. mOriginalContent is kept only from
    				// the first load, so a later reload does not overwrite it.
    				mStoredNote=note_str;
    				// If we hadn't previously retrieved the original text, do so
    				// now.  This allows the user to revert their changes.
    				if ( mOriginalContent == null ) {
    					mOriginalContent = note_str;
    				}
    								    		    	    		    					
    				if (mText!=null)
    				{
    					// Shows the keyboard and puts the caret at the end of the loaded text, so
    					// typing appends to the note.
    					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    					final Editable etext = mText.getText();
    				    Selection.setSelection(etext, etext.length());
    				}
    			}
    			
    		} catch ( Exception e ) {
    			LogPrint.LogException(TAG, e);    			
    		}
    	}
    	
    	if ( bUsingContactDB ) {
			LogPrint.LogOut(TAG,"onResume ........ bUsingContactDB = true");    	    	

    		try {
    			if ( mCursor_ContactDB != null ) {    				
    				mCursor_ContactDB.moveToFirst();
					// The column is looked up by name because PROJECTION_NOTEINCONTACT puts the
					// note text at a different position than PROJECTION_NOTES.
					String note_str=mCursor_ContactDB.getString(mCursor_ContactDB.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));					    				
					if (mText!=null)
						mText.setTextKeepState(note_str);
					mStoredNote=note_str;
    				if ( mOriginalContent == null ) {
    					mOriginalContent = note_str;
    				}
    								    		    	    		
    				if (mText!=null)
    				{
    					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    					final Editable etext = mText.getText();
    				    Selection.setSelection(etext, etext.length());
    				}
    				
    			}
    			else
    			{
    				// With no contact cursor (a new contact note), the editor starts empty but the
    				// keyboard is still shown.
    				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    			}
    			
    		} 
    		catch ( Exception e ) {
    			LogPrint.LogException(TAG, e);    			
    		}
    	}


	}
			

	/**
	 * Writes the editor text back to whichever source is active. The notes branch needs
	 * mCursor_NotesDB to still be open, so this must run before doDestroy.
	 */
	public void doPause() {
		
	    if ( bUsingNotesDB ) {
			LogPrint.LogOut(TAG, "doPuase:  Using Notes DB ....");	
	        try {        	
	        	if ( mCursor_NotesDB != null ) {
	            		        			        		        		
	        		// Before leaving, make sure the current content
		    		// from the editor view is written back
	        		final String text = mText.getText().toString();
	                final int length = text.length();
	        		
	        		// Leaving a notes entry empty deletes its row, including the placeholder row
	        		// made by ACTION_INSERT.
	        		if ( length == 0 ) {
	        			deleteNote();
	        		}
	        		else {

	        			final ContentValues values = new ContentValues();
	        			
	        			// The timestamp changes only when text differs from what was loaded.
	        			// Unchanged text is written without touching "modified".
	        			if ( mStoredNote !=null && !mStoredNote.equals(text)) { // not changed - not updated date
	        				LogPrint.LogOut(TAG, "Text Changed");
	        				// Bump the modification time to now.
	        				values.put("modified", System.currentTimeMillis());
	        			}
	        			
	        			if ( mState == STATE_INSERT ) { 
	        				// Set the title of the note based on the first line
	        	            // if the first line won't fit on screen, truncate it.
	        				if ( mTitle == null ) {
		        				// With no passed title, the title is the first 30 characters, cut
		        				// back to the last space if the text is longer than 30. For
		        				// example, "Call the plumber about the kitchen sink" is cut to
		        				// "Call the plumber about the kit", whose last space is at index
		        				// 26, giving "Call the plumber about the". A text of exactly 30
		        				// characters is kept whole.
		        				String title = text.substring(0, Math.min(30, length));
		        				if ( length > 30 ) {
		        					final int lastSpace = title.lastIndexOf(' ');
		        					// A space at index 0, or no space at all, leaves the full
		        					// 30-character cut in place.
		        					if ( lastSpace > 0 ) {
		        						title = title.substring(0, lastSpace);
		        					}
		        				}
		        				LogPrint.LogOut(TAG, "doPause, set title = " + title);
		        				values.put("title", title);
	        				}
	        				else {
	        					LogPrint.LogOut(TAG, "doPause, set title = " + mTitle);
	        					values.put("title", mTitle);
	        				}
	        			}
	        			        			
	        			values.put("note", text);
	        			// Write our text back into the provider.
	        			mContext.getContentResolver().update(mUri_NotesDB, values, null, null);
					}   
	        	}

	                  
	        }
			
			catch ( Exception e ) {
				LogPrint.LogException(TAG, e);
			}
		}
		
        if ( bUsingContactDB ) {
        	        	
        	try {          
    			final String text = mText.getText().toString();
			
			// No contact note yet: INSERT it into the contact
			if ( mUri_ContactDB==null && text.length()>0) {	
				final ContentValues values = new ContentValues();
				values.put(ContactsContract.CommonDataKinds.Note.NOTE, text);
				values.put(ContactsContract.CommonDataKinds.Note.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, mRawContactID);

				ContentResolver cr  = mContext.getContentResolver();
				if ( cr != null ) {
					try {
						// Keeps the new row's URI, so any later doPause updates this row instead
						// of inserting a duplicate.
						mUri_ContactDB=cr.insert(ContactsContract.Data.CONTENT_URI, values);
						Toast.makeText(mContext, mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();							
                    }               
                    catch ( Exception e ) {              	
                        LogPrint.LogException(TAG, e);
						Toast.makeText(mContext, mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();
                    }
				}     
			}
			else if ( mUri_ContactDB != null ) // otherwise UPDATE the existing note
			{
				final ContentValues values = new ContentValues();
				// On the contact side, empty text is written as an empty note instead of being
				// deleted.
				values.put(ContactsContract.CommonDataKinds.Note.NOTE, text);// Write our text back into the provider.															

				mContext.getContentResolver().update(mUri_ContactDB,values,null,null);
			}
        	}
    			
			catch ( Exception e ) {
				LogPrint.LogException(TAG, e);
			}
    	}
				
		// Runs even when the saves above failed, so the caller ID view shows the editor text as it
		// is.
		if ( bRefreshConnectedCallerID ) {
			String text = mText.getText().toString();
			CallerID_Outgoing_View.mStoredNotes=text;
			CallerID_Outgoing_View.refreshNotesLine();
    	}
		
	}
		
    
    /**
     * Each cursor is closed and nulled before its row is deleted. That stops doPause's notes
     * branch from writing to the deleted row and keeps doDestroy from closing it again.
     */
    private final void deleteNote() {
        try {
            if (bUsingNotesDB&&mCursor_NotesDB != null) {
                mCursor_NotesDB.close();
                mCursor_NotesDB = null;
                mContext.getContentResolver().delete(mUri_NotesDB, null, null);
                mText.setText("");            
            }
            
            if (bUsingContactDB&&mCursor_ContactDB != null) {
                mCursor_ContactDB.close();
                mCursor_ContactDB = null;
                mContext.getContentResolver().delete(mUri_ContactDB, null, null);
                mText.setText("");
            }
        }
        catch ( Exception e ) {
            LogPrint.LogException(TAG, e);
        }
        
    }	
    
	/**
	 * Saves and closes before the default Back handling dismisses the dialog. Exceptions from
	 * doExit are logged so that dismissal still happens.
	 */
	@Override
	public void onBackPressed() {
        LogPrint.LogOut(TAG, "onBackPressed");
        
        try {
        	doExit();
        	 
		}
		catch ( Exception e ) {
			LogPrint.LogException(TAG, e);
		}
        super.onBackPressed();
	}
	
	/**
	 * The order matters. doPause saves while cursors are open, the notification reflects the final
	 * text, and only then does doDestroy close the cursors.
	 */
	public void doExit()	{
		try {
	        doPause(); 
	        
	        if ( mText != null ) {
	        final String text = mText.getText().toString();
	        final int length = text.length();
	          	// An empty editor gets no notification, because doPause has already deleted or
	          	// cleared that note.
	          	if ( length > 0 ) {
	            	LogPrint.LogOut(TAG, "onBackPressed:createNotificationIcon ");
	          		createNotificationIcon();
	          	}
	        	else {
	        		LogPrint.LogOut(TAG, "onBackPressed: length == 0  ");
	        	}
	        }
	        else {
	        	LogPrint.LogOut(TAG, "onBackPressed: null == mText ");
	        }
			
			doDestroy();
		}
		catch ( Exception e ) {
			LogPrint.LogException(TAG, e);
		}
	}	
	


	/**
	 * Posts an ongoing notification whose tap opens NoteViewer on the saved note. The notes URI is
	 * used when both sources are active.
	 */
	private void createNotificationIcon() {
		int icon = R.drawable.app_notes;        // icon from resources
        Context context = mContext.getApplicationContext();      // application Context
        
        final Intent notificationIntent;	
		notificationIntent = new Intent(mContext, NoteViewer.class);            // opens the note viewer
        if ( bUsingNotesDB ) {                
            notificationIntent.setAction(Intent.ACTION_VIEW);
            notificationIntent.setData(mUri_NotesDB);
        }
        else 
        if ( bUsingContactDB ) {        
        	notificationIntent.setAction("com.inteligeen.view_contact_notes");
        	notificationIntent.setData(mUri_ContactDB);
        }	
        
        // Request code 0 reuses a matching PendingIntent, so differing data URIs keep them apart.
        // Android 12 and later require a mutability flag.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		
        // title and text shown in the notification
		CharSequence contentTitle = mResource.getString(R.string.notes_saved);  // message title
		// The notification body is the full note text.
		CharSequence contentText = mText.getText().toString();
		
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification.Builder notificationBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channel creation runs on Android O and later, where a channel id is required.
			// Creating an existing channel again does not add a second one.
			notificationManager.createNotificationChannel(new NotificationChannel(NOTES_CHANNEL_ID, contentTitle, NotificationManager.IMPORTANCE_DEFAULT));
			notificationBuilder = new Notification.Builder(context, NOTES_CHANNEL_ID);
		} else {
			notificationBuilder = new Notification.Builder(context);
		}
		// setOngoing keeps the notification from being swiped away. setAutoCancel removes it once
		// the user taps it.
		notificationBuilder
			.setAutoCancel(true)
			.setOnlyAlertOnce(true)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setContentIntent(contentIntent)
            .setSmallIcon(icon)
            .setWhen(System.currentTimeMillis())
            .setOngoing(true);

		Notification notification = notificationBuilder.getNotification();
	    	    	  	    	    
	  	notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	    notificationManager.notify(ID_NOTIFICATION, notification);
			       
	}		
	

	/**
	 * Loads the "list_language" preference, defaulting to "SYSTEM", and builds the mResource used
	 * for the toast and notification strings. Any failure is logged, which leaves mResource null.
	 */
	private void initApplicationLocale()
	{
		try {
	    	mLocale = PreferenceManager.getDefaultSharedPreferences(mContext).getString("list_language", "SYSTEM");
	    	
			mResource = new RD_Lan_Resource(mContext.getResources().getAssets(),
		            mContext.getResources().getDisplayMetrics(),
		            mContext.getResources().getConfiguration());
			RD_Lan_Resource.setBaseResource(mContext.getResources());
			
		    mLanguageContext=mContext.getApplicationContext();
			
			LogPrint.LogOut(TAG,"========initApplicationLocale========= mLocale = " + RD_Configuration.mLocale );
			  
			final BdLocale locale= new BdLocale();
		    locale.initApplicationLocale(mContext, mLocale, mLanguageContext,false);
		}
		catch ( Exception e ) {
			LogPrint.LogException(TAG, e);
		}
		
	}

}

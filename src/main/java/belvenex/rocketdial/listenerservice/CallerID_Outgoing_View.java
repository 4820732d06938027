/*
 * Builds the full-screen caller-ID panel shown during an outgoing call. On construction it reads
 * display preferences and the contact details passed in a static Intent, inflates one of two
 * layouts and fills in name, number, company, location and photo. It also wires the bottom buttons
 * and picture gestures to separate listener classes. Much of its state is static, including the
 * current view, handlers, timer and wake lock, so static entry points such as setStateToConnected,
 * sendMessage and resetState act on whichever view was built last. Callers set intent before
 * constructing the view and windowManager before calling resetState, which tears the per-call
 * state down again.
 */
package belvenex.rocketdial.listenerservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belvenex.rocketdial.notes.NoteEditor_Dialog;
import belvenex.rocketdial.pro.ComonUtils.FeatureCheck;
import belvenex.rocketdial.pro.ComonUtils.DatabaseHelper;
import belvenex.rocketdial.pro.ComonUtils.AppResources;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.data.AppSettings;
import belvenex.rocketdial.pro.data.ContactLookup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CallerID_Outgoing_View extends ViewGroup {


    /**
     * Status-line labels: dialingText and connectedText are loaded from string resources in
     * doCreate, and dialingState holds whichever text was put into dialingStateView.
     */
    static String dialingText, dialingState,connectedText;

    /**
     * Chooses how a database-loaded contact photo is shown when no local HD photo file is usable;
     * refreshPhotoOnImage handles 1, 2 and 3. doCreate overwrites it from preferences and keeps
     * the previous value if the stored string is not a number.
     */
    public static int pictureMode = 3;

    /**
     * Read in doCreate for the contact extras, so it must be assigned before the view is
     * constructed; when it is null or has no extras, every contact field stays cleared.
     */
    public static Intent intent;
    /**
     * Used only by resetState to update callerIdView's window parameters; if it is null, that call
     * throws and the exception is caught and logged.
     */
    public static WindowManager windowManager;

    /**
     * Static so resetState can close it without a reference to any instance; it is cleared there
     * after dismissal.
     */
    protected static NoteEditor_Dialog noteDialog;

    /**
     * Worker thread shared across instances: doCreate starts it only when absent, and resetState
     * quits and clears it, so one thread serves each call until teardown.
     */
    private static HandlerThread handlerThread;
    private static Handler mainHandler;

    /**
     * Parsed from hdPhotoUri in doCreate; initPhotoBitmap checks that a file exists at its path
     * before the HD photo is used.
     */
    private static Uri photoUri;
    private static String hdPhotoUri;
    private static Bitmap photoBitmap;
    private static String contactCompany;

    private static String contactPhoneNumber;
    private static String areaCodeLocation;
    /**
     * Contact id from the intent extras: -1 after the reset in doCreate, 0 when the extra is
     * missing. Only values above 0 make doCreate try to load a contact photo.
     */
    private static int contactId;
    static String shownPhoneNumber;
    private static int photoId;
    static String displayName;
    /**
     * Set by initPhotoBitmap; it is true only when storage is ready, both URI fields are non-null
     * and the photo file exists, and refreshPhotoOnImage then shows the file instead of a bitmap.
     */
    private static boolean useLocalHdPhoto;

    Context context;
    private String languageSetting;

    /**
     * 0 while dialing, as set in doCreate; 1 once the call is connected, set either by doCreate
     * for an already connected call or by setStateToConnected.
     */
    static int callState;

    /**
     * Millisecond time at which the connected-time count began; 0 means no count has started since
     * the last reset.
     */
    static long startTime = 0;
    /**
     * Static so resetState can cancel the running timer without an instance; startCountdown
     * replaces both objects with new ones every time it runs.
     */
    static Timer countdownTimer = new Timer();
    static TimerTask countdownTask = new IdleTimerTask();

    AppResources stringResources;
    SimpleDateFormat timeFormat;

    boolean doubleTapToExit;

    /**
     * When true, the contact photo is never loaded and the default picture is always shown.
     */
    private boolean alwaysUseDefault;

    private boolean showLocation;

    private int nameTextSize;
    private int numberTextSize;

    private Handler workerHandler;

    /**
     * Replaced by a new CallerIdMessageHandler on every construction, so sendMessage always
     * targets the most recently built view. resetState sets it to null, after which sendMessage
     * does nothing.
     */
    public static Handler messageHandler;
    private static final String CLASS_NAME = "CallerID_Outgoing_View";
    /**
     * Proximity wake lock kept in a static field so it outlives a single view: created once and
     * reused, acquired in doCreate and released in resetState.
     */
    private static PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    public boolean ready = false;

    protected int mode = 2;

    private boolean isConnected = false;

    boolean previewMode;

    /**
     * Set to the most recently constructed instance at the start of doCreate; resetState hands it
     * to the window manager.
     */
    public static View callerIdView;
    View layoutView;

    /**
     * Layout choice read from preferences: 0 and 1 select the two outgoing layouts, and doCreate
     * turns any other value into 0.
     */
    private int outgoingStyle = 0;

    private Context appContext;
    private RelativeLayout contactInfoLayout;

    static TextView dialingStateView;
    private TextView nameView;
    private TextView phoneNumberView;
    private TextView companyView;
    private TextView areaCodeView;
    private ImageView pictureView;
    private ImageView smallPictureView;
    private ImageButton declineButton;
    private ImageButton notesButton;
    ImageButton speakerButton;
    private boolean hasContactInfo;
    /**
     * Guards fadeOut so that repeated calls start the fade animation only once per instance.
     */
    private boolean fadingOut = false;
    private String incomingText;
    private ImageButton dialBarButton;

    /**
     * Every constructor hands its context to doCreate right after the superclass constructor, so
     * the view is fully populated as soon as it exists, whichever constructor the framework or
     * caller uses.
     */
    public CallerID_Outgoing_View(Context context) {
        super(context);
        doCreate(context);
    }
    public CallerID_Outgoing_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        doCreate(context);
    }

    public CallerID_Outgoing_View(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        doCreate(context);
    }
    /**
     * Tears down the per-call state held in static fields. Each release step checks for null
     * first, so it can run twice or before any view was built; only the final window update needs
     * windowManager and callerIdView, and its failure is caught. The wake lock is released but
     * kept, so the next doCreate can acquire it again.
     */
    protected static void resetState() {
        try {
            startTime = 0;
            try {
                // A cancelled TimerTask or Timer cannot be scheduled again, which is why both are
                // nulled here and startCountdown builds new ones.
                if (countdownTask != null) {
                    countdownTask.cancel();
                    countdownTask = null;
                }
            } catch (Exception icex) {
                DebugLog.logException(CLASS_NAME, icex);
            }
            try {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            } catch (Exception sdfsdf) {
                DebugLog.logException(CLASS_NAME, sdfsdf);
            }

            // Quitting the looper stops the worker thread; nulling the field makes the next
            // doCreate start a fresh thread instead of reusing a dead looper.
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            // With both handlers cleared, later sendMessage calls are dropped instead of reaching
            // a view that is being torn down.
            messageHandler = null;
            mainHandler = null;

            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }

            // Any open note editor is closed as part of teardown, and the reference is cleared so
            // a later view cannot reach the old dialog.
            if (noteDialog != null) {
                noteDialog.finishEditing();
                noteDialog.dismiss();
                noteDialog = null;
            }

            // Rebuilds the overlay window parameters: full-screen, not focusable so key input goes
            // to the window below, shown over the lock screen, dismissing a non-secure keyguard,
            // with a translucent pixel format.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
            windowManager.updateViewLayout(callerIdView, params);

            // Only a hint to the garbage collector; the runtime may ignore it.
            System.gc();

        } catch (Exception kdasjhjd) {
            DebugLog.logException(CLASS_NAME, kdasjhjd);
        }

    }

    /**
     * Posts the text as the message object to the current messageHandler. When no handler exists,
     * before any construction or after resetState, the message is silently dropped.
     */
    protected static void sendMessage(String messageBody) {
        if (messageHandler != null) {
            Message msg = messageHandler.obtainMessage();
            msg.obj = messageBody;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Decides whether the contact's local HD photo file can be used and, if not, loads the photo
     * bitmap from the contacts database by photoId. It returns the resulting useLocalHdPhoto
     * value, or false on an exception. photoBitmap is cleared first, so afterwards it is non-null
     * only when the database load succeeded.
     */
    private static boolean initPhotoBitmap(Context context) {
        boolean photoAvailable = false;
        try {
            DebugLog.log(CLASS_NAME, "contact is found , start to initializePhotoBitmap");
            photoBitmap = null;
            if (contactId > 0) {
                long methodStartTime = System.currentTimeMillis();
                boolean isStorageUsedFree = FeatureCheck.isStorageReady(false);
                DebugLog.log(CLASS_NAME, "Checking StorageUsed time = " + (System.currentTimeMillis() - methodStartTime));
                // The HD path needs ready storage plus both the parsed URI and the original
                // string; missing any of them sends the method to the database load instead.
                if (!isStorageUsedFree || photoUri == null) {
                    useLocalHdPhoto = false;
                } else {
                    isStorageUsedFree = FeatureCheck.isStorageReady(false);

                    if (!isStorageUsedFree || hdPhotoUri == null) {
                        useLocalHdPhoto = false;
                    } else {
                        //checking if File Exists or not.
                        File f = new File(photoUri.getPath());
                        // Only the URI's path is checked on disk. For example, an HD URI whose
                        // file has been deleted gives useLocalHdPhoto false and a database load.
                        if (f.exists()) {
                            useLocalHdPhoto = true;
                            DebugLog.log(CLASS_NAME, "file " + photoUri + " Exits ");
                        } else {
                            useLocalHdPhoto = false;
                            DebugLog.log(CLASS_NAME, "file " + photoUri + " Not Exits ");
                        }
                    }
                }
                // Database fallback. A null result is only logged, which leaves photoBitmap null
                // so refreshPhotoOnImage can pick the default picture.
                if (!useLocalHdPhoto) {
                    DebugLog.log(CLASS_NAME, "uselocalHD = " + useLocalHdPhoto + " Load Picture from DataBase");
                    //get the photoBitmap from database
                    long t1 = System.currentTimeMillis();
                    photoBitmap = ContactLookup.loadContactPhoto(context, photoId);
                    long t2 = System.currentTimeMillis();

                    if (photoBitmap == null) {
                        DebugLog.log(CLASS_NAME, "Failt to load picture from database,used time = " + (t2 - t1));
                    } else {
                        DebugLog.log(CLASS_NAME, " load picture from database success,used time =  " + (t2 - t1));
                    }
                }
            } else {
                // Without a positive contact id there is nothing to load, so both photo sources
                // are cleared.
                photoBitmap = null;
                photoUri = null;
            }
            photoAvailable = useLocalHdPhoto;
        } catch (Exception initializeEx) {
            DebugLog.logException(CLASS_NAME, initializeEx);
        }
        return photoAvailable;
    }

    /**
     * Runs the whole setup for a new view. It reads preferences into fields and AppSettings,
     * clears the static contact fields and reloads them from the intent, then inflates and fills
     * the layout. Finally it starts the handler thread and wake lock and, for an already connected
     * call, the counter. Most stages sit in their own try block, so a failure there is logged and
     * the later stages still run.
     */
    private void doCreate(final Context context) {
        try {
            // Published first, so the static methods see this instance even if a later step fails.
            callerIdView = this;
            this.context = context;
            callState = 0;
            startTime = 0;
            previewMode = false;

            DebugLog.log(CLASS_NAME, "=========doCreate=============");

            timeFormat = new SimpleDateFormat("mm:ss");

            final Context mcontext = this.context;
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);


                String numberFmt = preferences.getString("phonenumber_format", "0");
                languageSetting = preferences.getString("list_language", "SYSTEM");
                AppSettings.language = languageSetting;
                // A stored style that is not a number makes parseInt throw. The outer catch then
                // skips every preference read after it, leaving those fields at their Java
                // defaults, for example showLocation false.
                String outgoingChoice = preferences.getString("choose_callerid_outgoing_style", "0");
                if (outgoingChoice != null) {
                    outgoingStyle = Integer.parseInt(outgoingChoice);
                }

                alwaysUseDefault = preferences.getBoolean("parent_checkbox_callerid_always_use_default", false);
                doubleTapToExit = preferences.getBoolean("check_doubletap_to_exit", false);
                nameTextSize = preferences.getInt("textsize_for_calleridnamefield", 33);
                numberTextSize = preferences.getInt("textsize_for_calleridphonenumberfield", 22);
                showLocation = preferences.getBoolean("checkbox_show_location_for_outgoing", true);
                // This local variable shadows the static field, so the assignment below goes
                // through this.pictureMode to reach the static one; a non-numeric string is
                // ignored.
                String pictureMode = preferences.getString("choose_callerid_apperance_if_hd_photo_not_present_outgoing", "3");
                try {
                    this.pictureMode = Integer.parseInt(pictureMode);
                } catch (Exception ex) {

                }

                //Choose the phone number format
                try {
                    // "0" means follow the system locale: the first matching language and country
                    // test picks the format code, and unmatched locales get 0. Codes "1" to "7"
                    // are copied directly, and only "7" also initializes and reloads
                    // DatabaseHelper. A null or unlisted value leaves
                    // AppSettings.phoneNumberFormat untouched.
                    if (numberFmt != null && numberFmt.equals("0")) { //"USING THE SYSTEM SETTINGS"
                        AppSettings.phoneNumberFormat = 0;
                        Locale locale = mcontext.getResources().getConfiguration().locale;
                        if (locale.getLanguage().equals("en")) {        //English
                            DebugLog.log(CLASS_NAME, "The Locale is ENGLISH");
                            AppSettings.phoneNumberFormat = 1;
                        } else if (locale.getLanguage().equals("zh") && !locale.getCountry().equals("TW")) {                        //Chinese
                            DebugLog.log(CLASS_NAME, "The Locale is CHINESE");
                            AppSettings.phoneNumberFormat = 5;
                        } else if (locale.getLanguage().equals("ru")) {                        //Russian
                            DebugLog.log(CLASS_NAME, "The Locale is RUSSIAN");
                            AppSettings.phoneNumberFormat = 2;
                        } else if (locale.getLanguage().equals("en") && locale.getCountry().equals("GB")) {             //English_ENGLAND
                            DebugLog.log(CLASS_NAME, "The Locale is ENGLISH_ENGLAND");
                            AppSettings.phoneNumberFormat = 4;
                        } else if (locale.getLanguage().equals("zh") && locale.getCountry().equals("TW")) {                        //Taiwan
                            DebugLog.log(CLASS_NAME, "The Locale is TAIWAN");
                            AppSettings.phoneNumberFormat = 6;
                        } else if (locale.getLanguage().equals("uk")) {     //Ukraine
                            DebugLog.log(CLASS_NAME, "The Locale is UKRAINE");
                            AppSettings.phoneNumberFormat = 3;
                        } else {
                            DebugLog.log(CLASS_NAME, "The Locale is OTHER");
                            AppSettings.phoneNumberFormat = 0;
                        }
                    } else if (numberFmt != null && numberFmt.equals("1")) {        //English
                        AppSettings.phoneNumberFormat = 1;
                    } else if (numberFmt != null && numberFmt.equals("2")) {        //Russian
                        AppSettings.phoneNumberFormat = 2;
                    } else if (numberFmt != null && numberFmt.equals("3")) {        //Ukraine
                        AppSettings.phoneNumberFormat = 3;
                    } else if (numberFmt != null && numberFmt.equals("4")) {        //English_ENGLAND
                        AppSettings.phoneNumberFormat = 4;
                    } else if (numberFmt != null && numberFmt.equals("5")) {        //Chinese
                        AppSettings.phoneNumberFormat = 5;
                    } else if (numberFmt != null && numberFmt.equals("6")) {        //Taiwan
                        AppSettings.phoneNumberFormat = 6;
                    } else if (numberFmt != null && numberFmt.equals("7")) {
                        AppSettings.phoneNumberFormat = 7;

                        DatabaseHelper.init(mcontext);
                        DatabaseHelper.reload();
                    }

                    AppSettings.supportFacebookContacts = preferences.getBoolean("checkbox_support_facebook_contacts", true);
                    AppSettings.use24HourFormat = preferences.getBoolean("checkbox_use24hourformat", true);
                    AppSettings.callLogDateFormat = preferences.getString("calllogdateformat", "1");
                    AppSettings.showUsAreaCode = preferences.getBoolean("parent_checkbox_showusareacode_switch", true);

                    // This method only ever clears areaCodeEnabled; when the switch is on, the
                    // flag is left as it was and only the country index is set. Choices "1", "2"
                    // and "3" map to 0, 1 and 2, and anything else maps to 0, so for example "2"
                    // gives 1.
                    if (!AppSettings.showUsAreaCode) {
                        AppSettings.areaCodeEnabled = false;
                    } else {
                        String language_choice = preferences.getString("areacode_country_selection", "1");
                        if (language_choice.equals("1")) {
                            AppSettings.areaCodeCountry = 0;
                        } else if (language_choice.equals("2")) {
                            AppSettings.areaCodeCountry = 1;
                        } else if (language_choice.equals("3")) {
                            AppSettings.areaCodeCountry = 2;
                        } else {
                            AppSettings.areaCodeCountry = 0;
                        }
                    }
                } catch (Exception lsadjdjsad) {
                    DebugLog.logException(CLASS_NAME, lsadjdjsad);
                }
            } catch (Exception rrrErr) {
                DebugLog.logException(CLASS_NAME, rrrErr);
            }

            //facebook contacts are turned off from API 11 on.
            if (Build.VERSION.SDK_INT >= 11) {
                AppSettings.supportFacebookContacts = false;
            }


            try {
                // Builds a separate resources object from this view's assets, metrics and
                // configuration and publishes it through RocketDial.appResources; the string
                // lookups further down use it. setAppLanguage receives the language preference
                // read above, which is why this block comes after the preference block.
                stringResources = new AppResources(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
                AppResources.setBaseResources(getResources());
                RocketDial.appResources = stringResources;

                appContext = this.context.getApplicationContext();

                Context temp = this.context;
                String temp_languageSetting = languageSetting;
                RocketDial.setAppLanguage(temp, temp_languageSetting, false);

            } catch (Exception e) {
                DebugLog.logException(CLASS_NAME, e);
                DebugLog.log(CLASS_NAME, e.getMessage());
            }

            // These fields are static and still hold the previous view's values, so they are
            // cleared before the extras are read and nothing from an earlier call leaks into this
            // one.
            hasContactInfo = false;
            contactPhoneNumber = null;
            contactId = -1;
            shownPhoneNumber = null;
            contactCompany = null;
            photoId = -1;
            hdPhotoUri = null;
            displayName = null;
            hdPhotoUri = null;
            photoUri = null;
            areaCodeLocation = null;

            //the default value for the isConnected is false, if it is not set from the intent, it will be false as default.
            isConnected = false;

            // Bundle getters return null, false or 0 for missing keys, so a missing contact id
            // becomes 0. The photo id is stored as a long and narrowed to int, with -1 when it is
            // missing.
            if (intent != null) {
                Bundle b = intent.getExtras();
                if (b != null) {
                    previewMode = b.getBoolean("PREVIEWMODE");
                    contactPhoneNumber = b.getString("CONTACT_PHONENUMBER");
                    contactId = b.getInt("CALLERID_CONTACT_ID");
                    shownPhoneNumber = b.getString("CALLERID_FORMATED_SHOWN_PHONENUMBER");
                    contactCompany = b.getString("CALLERID_CONTACT_COMPANY");
                    photoId = (int) b.getLong("CALLERID_PHOTO_ID", -1);
                    hdPhotoUri = b.getString("CALLERID_CONTACT_HD_PHOTORUI");
                    displayName = b.getString("CALLERID_CONTACT_DISPLAYNAME");

                    // Only a non-null string is parsed, so without an HD photo photoUri stays null
                    // and initPhotoBitmap goes to the database.
                    if (hdPhotoUri != null) {
                        photoUri = Uri.parse(hdPhotoUri);
                    }
                    areaCodeLocation = b.getString("CALLERID_AREACODELOCATION");
                    isConnected = b.getBoolean("CALLERID_CONNECTEDCALLERID");
                }
            }

            // Preview mode overrides the extras with fixed sample contact data. The sample id is
            // positive, so the photo lookup below still runs.
            if (previewMode) {
                contactPhoneNumber = "503-555-0142";
                contactId = 8755;
                shownPhoneNumber = "503-555-0142";
                contactCompany = "IBM Corp";
                photoId = -1;

                areaCodeLocation = context.getString(R.string.portland_or);
                displayName = "Jessica";
            }

            switch (outgoingStyle) {
                case 0: {
                    layoutView = LayoutInflater.from(this.context).inflate(R.layout.callerid_fullscreen_outgoing0, null);
                    break;
                }
                case 1: {
                    layoutView = LayoutInflater.from(this.context).inflate(R.layout.callerid_fullscreen_outgoing1, null);
                    break;
                }
                default: {
                    outgoingStyle = 0;
                    layoutView = LayoutInflater.from(this.context).inflate(R.layout.callerid_fullscreen_outgoing0, null);
                    return;
                }
            }

            // The inflated layout becomes this view's child; from here on onMeasure and onLayout
            // size it.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.addView(layoutView, lParams);

            try {
                // Each bottom button gets its own listener object that holds this view. If one of
                // these ids is missing from the layout, the null dereference is caught by the
                // outer handler and the rest of this layout setup is skipped.
                dialBarButton = (ImageButton) layoutView.findViewById(R.id.callerid_fs_outgoing_bottom_dialbar);
                dialBarButton.setOnClickListener(new DialBarClickListener(this));

                notesButton = (ImageButton) layoutView.findViewById(R.id.callerid_fs_outgoing_bottom_notes);
                notesButton.setOnClickListener(new NotesClickListener(this));

                speakerButton = (ImageButton) layoutView.findViewById(R.id.callerid_fs_outgoing_bottom_speaker);
                // The speaker button is given this image unconditionally when the view is created.
                speakerButton.setImageResource(R.drawable.outgoing_callerid_speaker_on_button);
                speakerButton.setOnClickListener(new SpeakerClickListener(this));

                DebugLog.log(CLASS_NAME, "InitcallerIDPicture");

                try {
                    final Context temp_c = this.context;
                    // Picture taps go through a GestureDetector that carries both a gesture
                    // listener and a double-tap listener; PictureTouchListener receives the
                    // detector. Long clicks are turned off on the picture.
                    final GestureDetector tapGestureDetector = new GestureDetector(temp_c, new PictureGestureListener(this));
                    tapGestureDetector.setOnDoubleTapListener(new PictureDoubleTapListener(this));

                    pictureView = (ImageView) layoutView.findViewById(R.id.callerid_fs_outgoing_picture);
                    pictureView.setLongClickable(false);

                    pictureView.setOnTouchListener(new PictureTouchListener(this, tapGestureDetector));

                    // The photo is looked up only for a known contact and only when the default
                    // picture is not forced; otherwise the default picture is shown straight away.
                    if (contactId > 0 && !alwaysUseDefault) {
                        DebugLog.log(CLASS_NAME, "mContact is not NULL ");
                        initPhotoBitmap(this.context);
                        refreshPhotoOnImage();
                    } else {
                        DebugLog.log(CLASS_NAME, "contact not  found ");
                        showDefaultPhoto();
                    }
                } catch (Exception ex) {
                    DebugLog.logException(CLASS_NAME, ex);
                }


                try {
                    DebugLog.log(CLASS_NAME, "initEndCallbar");
                    // The decline button may be absent from the layout, so a missing one is only
                    // logged instead of throwing.
                    declineButton = (ImageButton) layoutView.findViewById(R.id.callerid_fs_outgoing_decline);
                    if (declineButton == null) {
                        DebugLog.log(CLASS_NAME, "endcall_button NULL ");
                    } else {
                        declineButton.setOnClickListener(new EndCallClickListener(this));
                    }
                } catch (Exception ex) {
                    DebugLog.logException(CLASS_NAME, ex);
                }

                try {
                    DebugLog.log(CLASS_NAME, "InitContactInfoCard");
                    contactInfoLayout = (RelativeLayout) layoutView.findViewById(R.id.callerid_fs_outgoing_contactinfo);
                    if (contactInfoLayout == null) {
                        DebugLog.log(CLASS_NAME, "mcallerid_contactinfo is NULL");
                    }

                    areaCodeView = (TextView) layoutView.findViewById(R.id.callerid_fs_outgoing_areacodelocation);

                    companyView = (TextView) layoutView.findViewById(R.id.callerid_fs_outgoing_callercompany);
                    if (companyView == null) {
                        DebugLog.log(CLASS_NAME, "mcallerid_callercompany is NULL");
                    }
                    phoneNumberView = (TextView) layoutView.findViewById(R.id.callerid_fs_outgoing_callerphonenumber);
                    if (phoneNumberView == null) {
                        DebugLog.log(CLASS_NAME, "mcallerid_callerphonenumber is NULL");
                    }
                    nameView = (TextView) layoutView.findViewById(R.id.callerid_fs_outgoing_callername);
                    if (nameView == null) {
                        DebugLog.log(CLASS_NAME, "mcallerid_callername is NULL");
                    }


                    // Replaced before display so these numeric codes never reach the screen; -1
                    // and -3 map to the same text.
                    if (shownPhoneNumber != null && shownPhoneNumber.equals("-3")) {//unknownsourcenumber
                        shownPhoneNumber = stringResources.getString(R.string.unknownsourcenumber);
                    } else if (shownPhoneNumber != null && shownPhoneNumber.equals("-2")) { //Hidden Phone number
                        shownPhoneNumber = stringResources.getString(R.string.hiddennumber);
                    } else if (shownPhoneNumber != null && shownPhoneNumber.equals("-1")) {//unknown phone number
                        shownPhoneNumber = stringResources.getString(R.string.unknownsourcenumber);
                    }

                    // Name line priority: display name, then formatted number, then raw number.
                    // The number line is filled only when a display name took the name line. For
                    // example, a caller with no display name but a formatted number gets that
                    // number in the name view, and the number view keeps its layout visibility.
                    contactInfoLayout.setVisibility(View.VISIBLE);
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setTextSize(nameTextSize);
                    nameView.setTextColor(Color.WHITE);
                    if (displayName != null) {
                        nameView.setText(displayName);
                        if (shownPhoneNumber != null) {
                            phoneNumberView.setVisibility(View.VISIBLE);
                            phoneNumberView.setText(shownPhoneNumber);
                            phoneNumberView.setTextSize(numberTextSize);
                            phoneNumberView.setTextColor(Color.WHITE);
                        } else if (contactPhoneNumber != null) {
                            phoneNumberView.setVisibility(View.VISIBLE);
                            phoneNumberView.setText(contactPhoneNumber);
                            phoneNumberView.setTextColor(Color.WHITE);
                        } else {
                            phoneNumberView.setVisibility(View.GONE);
                        }

                    } else if (shownPhoneNumber != null) {
                        nameView.setVisibility(View.VISIBLE);
                        nameView.setText(shownPhoneNumber);
                    } else if (contactPhoneNumber != null) {
                        nameView.setText(contactPhoneNumber);
                    } else {
                        nameView.setVisibility(View.GONE);
                    }

                    // A null or empty company hides the line with GONE, so its space collapses.
                    if (contactCompany == null || contactCompany != null && contactCompany.equals("")) {
                        companyView.setVisibility(View.GONE);
                    } else {
                        companyView.setTextColor(Color.WHITE);
                        companyView.setText(contactCompany);
                        companyView.setVisibility(View.VISIBLE);
                    }

                    // The location shows only when the preference allows it and the text is
                    // non-empty; it is drawn in a fixed color.
                    if (!showLocation) {
                        areaCodeView.setVisibility(View.GONE);
                    } else if (areaCodeLocation == null || areaCodeLocation != null && areaCodeLocation.equals("")) {
                        areaCodeView.setVisibility(View.GONE);
                    } else {
                        areaCodeView.setText(areaCodeLocation);
                        areaCodeView.setVisibility(View.VISIBLE);
                        areaCodeView.setTextColor(Color.parseColor("#ffb709"));
                    }
                } catch (Exception ex) {
                    DebugLog.logException(CLASS_NAME, ex);
                }

                try {
                    DebugLog.log(CLASS_NAME, "InitDialingStatusBar");
                    // Which status text is shown at creation depends on isConnected from the
                    // intent; connectedText is only stored here.
                    dialingStateView = (TextView) layoutView.findViewById(R.id.callerid_fs_outgoing_dialingstate);
                    dialingText = stringResources.getString(R.string.phone_dialing);
                    connectedText = stringResources.getString(R.string.phone_connected);
                    incomingText = stringResources.getString(R.string.phone_incoming);
                    if (dialingStateView != null) {
                        if (isConnected)
                            dialingState = incomingText;
                        else
                            dialingState = dialingText;
                        dialingStateView.setText(dialingState);
                    }
                } catch (Exception ex) {
                    DebugLog.logException(CLASS_NAME, ex);
                }
            } catch (Exception ex) {
                DebugLog.logException(CLASS_NAME, ex);
            }


            // The shared worker thread is started only if none exists, while workerHandler belongs
            // to this instance and is bound to that thread's looper.
            if (handlerThread == null) {
                handlerThread = new HandlerThread("mythread_contactdetail");
                handlerThread.start();
            }
            if (workerHandler == null) {

                workerHandler = new Handler(handlerThread.getLooper());
            }

            // Each new view installs its own message handler and replaces the previous one, so
            // static senders such as setStateToConnected reach this instance.
            messageHandler = new CallerIdMessageHandler(this);

            try {
                powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
                if (wakeLock == null) {
                    // A proximity wake lock switches the screen off while the sensor is covered,
                    // for example with the phone held to the ear. It is created once and acquired
                    // only if not already held, so repeated construction does not stack
                    // acquisitions.
                    wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, CLASS_NAME);
                }
                if (wakeLock != null) {
                    if (!wakeLock.isHeld()) {
                        wakeLock.acquire();
                    }
                }
            } catch (Exception wwwwwwwew) {
                DebugLog.logException(CLASS_NAME, wwwwwwwew);
            }

            // For a call that was already connected when the view was built, the counter starts at
            // once. isConnected is then cleared, so it only reflects the intent at creation.
            if (isConnected) {
                callState = 1;//the call is already connected
                startTime = System.currentTimeMillis();
                startCountdown();
                isConnected = false;
            }


            DebugLog.log(CLASS_NAME, "=========doCreate  DONE=============");
        } catch (Exception loooo) {
            DebugLog.logException(CLASS_NAME, loooo);
        }

    }

    /**
     * Switches to the connected state from outside the view: it starts a fresh one-second timer
     * and asks the current message handler to refresh the connected-time display. If no handler
     * exists, the refresh request is dropped.
     */
    public static void setStateToConnected() {
        callState = 1;
        DebugLog.log(CLASS_NAME, "SetStateToConnected Called ");
        startCountdown();
        sendMessage("MESSAGE_REFRESH_CONNECTED_TIME");
    }

    /**
     * Chooses between the local HD file, the database bitmap and the default picture, using the
     * values initPhotoBitmap left in the static fields. The small frame is hidden first, and only
     * mode 2 shows it again.
     */
    private void refreshPhotoOnImage() {
        try {
            smallPictureView = (ImageView) layoutView.findViewById(R.id.caller_id_fs_picture_small_frame);
            if (smallPictureView != null) {
                smallPictureView.setVisibility(View.GONE);
            }

            DebugLog.log(CLASS_NAME, "In function refreshPhotoOnImage");
            // With neither source available the default picture is used. An HD file that throws or
            // runs out of memory while loading also falls back to the default.
            if (alwaysUseDefault || (photoUri == null && photoBitmap == null)) {
                DebugLog.log(CLASS_NAME, "refreshPhotoOnImage: Using Default Photo");
                showDefaultPhoto();
            } else {
                if (!alwaysUseDefault && useLocalHdPhoto && photoUri != null) {
                    DebugLog.log(CLASS_NAME, "refreshPhotoOnImage: Using HD Photo ");

                    pictureView.setVisibility(View.VISIBLE);
                    pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    try {
                        pictureView.setImageURI(photoUri);
                    } catch (Exception ex) {
                        showDefaultPhoto();
                    } catch (OutOfMemoryError ex) {
                        showDefaultPhoto();
                    }
                } else if (!alwaysUseDefault && !useLocalHdPhoto && photoBitmap != null) {
                    DebugLog.log(CLASS_NAME, "refreshPhotoOnImage: Using Google Photo ");
                    // Reached only with a database bitmap and no usable HD file. A pictureMode
                    // outside 1 to 3 matches no case and sets no image. For example, mode 2 hides
                    // the main picture with INVISIBLE, which keeps its layout space, and shows the
                    // bitmap fully opaque in the small frame.
                    switch (pictureMode) {
                        // Use the default picture, instead of google picture.
                        case 1: {
                            showDefaultPhoto();
                            break;
                        }
                        // Show the photo in the small frame.
                        case 2: {
                            pictureView.setVisibility(View.INVISIBLE);

                            if (smallPictureView != null) {
                                smallPictureView.setVisibility(View.VISIBLE);
                            }
                            try {
                                smallPictureView.setImageBitmap(photoBitmap);
                                smallPictureView.setAlpha(255);
                            } catch (Exception s) {
                                DebugLog.logException(CLASS_NAME, s);
                            } catch (OutOfMemoryError sd) {
                            }
                            break;
                        }
                        // Use the picture from Google, instead of default picture.
                        case 3: {
                            pictureView.setVisibility(View.VISIBLE);
                            pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            try {
                                pictureView.setImageBitmap(photoBitmap);
                            } catch (Exception s) {
                                showDefaultPhoto();
                            } catch (OutOfMemoryError ex) {
                                showDefaultPhoto();
                            }
                            break;
                        }
                    }

                } else {
                    DebugLog.log(CLASS_NAME, "refreshPhotoOnImage:Default:  Using Default Photo ");
                    showDefaultPhoto();
                }

            }
        } catch (Exception grgr) {
            DebugLog.logException(CLASS_NAME, grgr);
        }
    }


    /**
     * Show Default Photo for the contact picture
     */
    private void showDefaultPhoto() {
        // Prefers a user-supplied default picture at a fixed SD card path. It falls back to the
        // bundled drawable when the card is unavailable, the file is missing or unreadable, or
        // decoding throws or runs out of memory. A successfully decoded file also replaces
        // photoBitmap.
        try {
            boolean defaultPhotoShown = false;
            if (!FeatureCheck.isSdCardAvailable()) {
                defaultPhotoShown = false;
            } else {
                Bitmap defaultBitmap = null;
                long t1 = System.currentTimeMillis();
                try {
                    defaultBitmap = BitmapFactory.decodeFile("/sdcard/rocketdial/CallerID_Default.png");
                    if (defaultBitmap != null) {
                        defaultPhotoShown = true;
                        pictureView.setImageBitmap(defaultBitmap);
                        photoBitmap = defaultBitmap;
                    } else {
                        defaultPhotoShown = false;
                    }
                } catch (Exception faef) {
                    DebugLog.logException(CLASS_NAME, faef);
                    defaultPhotoShown = false;
                } catch (OutOfMemoryError ex) {
                    Log.d(CLASS_NAME, "OutofMemoryError happened");
                    defaultPhotoShown = false;
                }
                long t2 = System.currentTimeMillis();
                DebugLog.log(CLASS_NAME, "Decode HD photo from SD card used time = " + (t2 - t1));
            }
            if (!defaultPhotoShown) {//if there is no default photo on sdcard, use the APK picture
                pictureView.setImageResource(R.drawable.callerdefault);
            }
        } catch (Exception g) {
            DebugLog.logException(CLASS_NAME, g);
        }
    }

    /**
     * Builds a new Timer and task on every call, because cancelled ones cannot be rescheduled. The
     * task first runs one second after scheduling and then every second. startTime is reset here,
     * so the connected time counts from this call.
     */
    private static void startCountdown() {
        try {
            DebugLog.log(CLASS_NAME, "initcountingdown");
            countdownTimer = new Timer();
            countdownTask = new ConnectedTimeTask();

            startTime = System.currentTimeMillis();
            countdownTimer.schedule(countdownTask, 1000, 1000);
        } catch (Exception sada) {
            DebugLog.logException(CLASS_NAME, sada);
        }
    }

    /**
     * Fades the layout from opaque to transparent over one second. setFillAfter keeps the final
     * transparent state once the animation ends, and FadeOutListener receives the animation
     * events. Only the first call per instance animates; later calls return without effect.
     */
    public final void fadeOut() {
        try {
            if (layoutView != null) {
                if (!fadingOut) {

                    fadingOut = true;
                    final AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);

                    anim.setDuration(1000);
                    anim.setFillAfter(true);
                    anim.setAnimationListener(new FadeOutListener(this));
                    layoutView.setAnimation(anim);
                    layoutView.startAnimation(anim);
                }
            }
        } catch (Exception fhghghg) {
            DebugLog.logException(CLASS_NAME, fhghghg);
        }
    }

    protected final boolean isReady() {
        return ready;
    }

    /**
     * The single child fills the bounds it is given, when they change or when it requests a layout. This needs
     * layoutView to be inflated first.
     */
    @Override
    protected void onLayout(boolean flag, int l, int t, int r, int b) {
        if (flag || layoutView.isLayoutRequested()) {
            DebugLog.log(CLASS_NAME, "=========onLayout  ============= " + "l = " + l + " t=" + t + " r=" + r + " b=" + b);
            final View child = layoutView;
            child.layout(l, t, r, b);

            DebugLog.log(CLASS_NAME, "=========onLayout  DONE=============");
        }
    }

    /**
     * Measuring is delegated wholly to the child: the specs are passed on unchanged and the
     * child's measured size becomes this view's size. An UNSPECIFIED spec is only logged, not
     * rejected. For example, exactly 1080 by exactly 1920 with a match-parent child gives 1080 by
     * 1920 here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.UNSPECIFIED
                || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            DebugLog.log(CLASS_NAME, "SlidingTab cannot have UNSPECIFIED MeasureSpec"
                    + "(wspec=" + widthSpecMode + ", hspec=" + heightSpecMode + ")");
        }

        layoutView.measure(widthMeasureSpec, heightMeasureSpec);

        DebugLog.log(CLASS_NAME, "layoutview.getMeasuredWidth() = " + layoutView.getMeasuredWidth() + " layoutview.getMeasuredHeight() =" + layoutView.getMeasuredHeight());

        final int width = layoutView.getMeasuredWidth();
        final int height = layoutView.getMeasuredHeight();

        DebugLog.log(CLASS_NAME, "Set Measured Dimension = (width= " + width + " height= " + height + " )");
        setMeasuredDimension(width, height);
    }
}

/*
 * Shows a missed-call screen for one caller, in a full-screen or small dialog layout chosen by a
 * preference, with the caller's details passed in as intent extras. onCreate loads preferences
 * into AppSettings and local fields, resets the static caller fields, fills them from the extras
 * (or from fixed sample data in preview mode), and then builds the chosen layout. The full-screen
 * path runs initViews, which uses loadContactPhoto and showDefaultPhoto to pick a photo; the small
 * path and onResume use formatCallTime to turn the call-log timestamp into relative text. Caller
 * data sits in static fields that the click handlers read through the static instance.
 * AreaCodeService.missedCallActivity points at this activity from onCreate until back or destroy
 * clears it.
 */
package belvenex.rocketdial.listenerservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belvenex.rocketdial.model.Contact;
import belvenex.rocketdial.pro.ComonUtils.PhotoLoader;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Caller fields are static, so they outlive an instance; onCreate resets them all before reading
 * extras so that nothing from an earlier missed call shows up when an extra is absent.
 */
public class CallerID_MissedCall extends Activity {

	/**
	 * Application context passed to RocketCallService.isNativeDialerAvailable by both callback
	 * handlers.
	 */
	private Context appContext;
	private HandlerThread handlerThread;
	public Handler handler;

	/**
	 * Set by loadContactPhoto, and true only when the HD photo file exists on storage; initViews
	 * reads it to choose the HD branch over the database bitmap.
	 */
	private static boolean usingHdPhoto;
	protected int themeMode = 2;

	private ImageButton fsCallbackButton;
	private ImageButton fsViewButton;
	private ImageButton fsIgnoreButton;

	/**
	 * Set both in the constructor and in onCreate; the anonymous click handlers and onBackPressed
	 * finish the activity through this reference.
	 */
	static CallerID_MissedCall instance;

	private Button callbackButton;
	private Button ignoreButton;
	private TextView phoneNumberView;
	private ImageView photoView;
	private TextView messageView;
	private TextView titleView;
	private TextView nameView;

	private TextView companyView;
	private TextView callTimeView;
	/**
	 * Starts as the text from the CALLERID_MISSEDCALL_CALLTIME extra and is replaced by
	 * formatCallTime's result only when that result is non-null.
	 */
	private String callTimeText;
	private boolean use24HourFormat = false;
	private SimpleDateFormat dateFormat;
	/**
	 * Holds the "calllogdateformat" preference; formatCallTime builds dateFormat only for the
	 * values "1" and "2".
	 */
	private String dateFormatSetting;

	/**
	 * Thresholds for formatCallTime: one minute separates the seconds text from the minutes text,
	 * and thirty minutes separates the minutes text from the "today" text.
	 */
	private final long minuteMillis = 60000, secondMillis = 1000;
	
	/**
	 * Raw number used in every callback "tel:" URI; the small layout's ignore button sets it back
	 * to null.
	 */
	static String contactPhoneNumber;
	private static int contactId;
	/**
	 * Formatted number for display; the values "-1", "-2" and "-3" are replaced by localized
	 * unknown or hidden number strings before they are shown.
	 */
	private static String shownPhoneNumber;
	private static String contactCompany;
	/**
	 * Database photo id passed to ContactLookup.loadPhotoBitmap; it is -1 when the extra is
	 * missing or in preview mode.
	 */
	private static int photoId;

	/**
	 * Raw HD photo string from the extras; onCreate parses it into hdPhotoUri only when it is
	 * non-null.
	 */
	private static String hdPhotoUrl;
	private static Bitmap photoBitmap;
	private static Uri hdPhotoUri;

	private static String contactName;
	
	private static String language;
	/**
	 * Chooses how a database photo is shown: 1 shows the default photo, 3 shows the contact
	 * bitmap, and any other value leaves the photo view as the layout defines it.
	 */
	public static int photoStyle = 3;

	private static String areaCodeLocation;

	private boolean previewMode;
	private TextView areaCodeView;
	/**
	 * 0 selects the full-screen layout and 1 the small dialog; any other value is reset to 0 in
	 * onCreate.
	 */
	private static int layoutStyle = 0;	

	private RelativeLayout contactInfoLayout;
	private TextView areaCodeTextView;
	/**
	 * Call time in epoch milliseconds; 0 means the extra was absent, and both onCreate and
	 * onResume then skip formatCallTime.
	 */
	private long callLogTime;
	/**
	 * Text sizes from the preferences, with defaults of 33 and 22; initViews applies them to the
	 * name and number views.
	 */
	private int nameTextSize, phoneTextSize;
	/**
	 * When true, initViews skips loadContactPhoto entirely and shows the default photo.
	 */
	private boolean alwaysUseDefault;

	/**
	 * Localized string source built in onCreate before any layout is set up; formatCallTime and
	 * all button and label texts depend on it being present.
	 */
	private AppResources resourceHelper;
	
	/* Load the contact photo, preferring an HD photo file on storage over the database photo
	 * 
	 */
	private static boolean loadContactPhoto(Context context) {
		// Returns usingHdPhoto; if an exception occurs, the result is false and photoBitmap keeps
		// whatever value it held at that point.
		boolean result = false;
		long time1,time2,time3;
		try {
			DebugLog.log("CallerID_MissedCall" , "contact is found , start to initializePhotoBitmap");
			// Cleared first so that a bitmap from an earlier caller can never be shown for this
			// one.
			photoBitmap = null;

			// Only a positive contact id has photos to look up; otherwise both photo sources are
			// dropped so that initViews falls back to the default photo.
			if (contactId > 0) {
				time1 = System.currentTimeMillis();
				boolean storageAvailable = FeatureCheck.isStorageAvailable(false);
				time2 = System.currentTimeMillis();
				time3 = time2 - time1;
				DebugLog.log("CallerID_MissedCall","Checking StorageUsed time = " +
				time3);
				// The HD path needs available storage, a parsed Uri and the original string; the
				// Uri's path is then treated as a local file.
				if (storageAvailable && hdPhotoUri != null && FeatureCheck.isStorageAvailable(false)
						&& hdPhotoUrl != null) {
					File file = new File(hdPhotoUri.getPath());
					if (file.exists()) {
						usingHdPhoto = true;
						DebugLog.log("CallerID_MissedCall","file " + hdPhotoUri + " Exits ");
					} else {
						usingHdPhoto = false;
						DebugLog.log("CallerID_MissedCall","file " + hdPhotoUri + " Not Exits ");
					}
				}else{
					usingHdPhoto = false;
				}
				// The database photo is loaded only when no HD file was found, so on the HD path
				// photoBitmap stays null and initViews decides by hdPhotoUri instead.
				if (!usingHdPhoto) {
					DebugLog.log("CallerID_MissedCall","uselocalHD = "
							+ usingHdPhoto + " Load Picture from DataBase");
					time1 =  System.currentTimeMillis();
					photoBitmap = ContactLookup.loadPhotoBitmap(context,photoId);
					time2 =  System.currentTimeMillis();
					if (photoBitmap == null) {
						DebugLog.log("CallerID_MissedCall","Failt to load picture from database,used time = " +(time2-time1));
					} else {
						DebugLog.log("CallerID_MissedCall"," load picture from database success,used time =  " +(time2-time1));
					}
				}
			} else {
				photoBitmap = null;
				hdPhotoUri = null;
			}
			result = usingHdPhoto;
		} catch (Exception e) {
			DebugLog.logException("CallerID_MissedCall", e);
		}
		return result;
	}

	/**
	 * The instance is set at construction so the static reference already points at the newest
	 * activity before onCreate runs.
	 */
	public CallerID_MissedCall() {
		instance = this;
	}


	/* Format the Date of missed call and Calling times
	 * 
	 * 
	 */
	private String formatCallTime(long callLogTimeIn) {
		// Returns null when no relative text applies: calls before yesterday, an exception, or an
		// interval of exactly one or exactly thirty minutes, since those values match neither
		// strict comparison.
		String normalTime = null;
		try {
			// Any dateFormatSetting other than "1" or "2" leaves dateFormat as it was.
			if (use24HourFormat) {
				if(dateFormatSetting != null && dateFormatSetting.equals("1")){					
					dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				}else if(dateFormatSetting != null && dateFormatSetting.equals("2")){
					dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				} 
			} else {
				if(dateFormatSetting != null && dateFormatSetting.equals("1")){					
					dateFormat = new SimpleDateFormat("yyyy-MM-dd h:mm a");
				}else if(dateFormatSetting != null && dateFormatSetting.equals("2")){
					dateFormat = new SimpleDateFormat("dd.MM.yyyy h:mm a");
				}
			}

			long nowCallLogTime = System.currentTimeMillis();
			long intervalTime = nowCallLogTime - callLogTimeIn;
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(new Date(callLogTimeIn));
			cal2.setTime(new Date(nowCallLogTime));

			// Calls from an earlier year, an earlier month or two or more days back take this
			// empty branch; because the day test only compares within one month, a call on the
			// last day of the previous month also lands here and not under "yesterday".
			if (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)
					|| (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
					cal1.get(Calendar.MONTH) < cal2.get(Calendar.MONTH))
					|| (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
					cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
					cal1.get(Calendar.DAY_OF_MONTH) < cal2.get(Calendar.DAY_OF_MONTH) - 1)) {
				// Calls from before yesterday get no relative time text

			} else if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
					&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
					&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH) - 1) {
				// For example, a call yesterday at 21:05 gives the yesterday string, a space and
				// "21:05", or "9:05 PM" in 12-hour mode.
				if (use24HourFormat) {
					SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
					normalTime = resourceHelper.getString(R.string.yesterday) + " " + formatTime.format(callLogTimeIn);
				} 
				else {
					SimpleDateFormat formatTime = new SimpleDateFormat("h:mm a");
					normalTime = resourceHelper.getString(R.string.yesterday) + " " + formatTime.format(callLogTimeIn);
				}

			} else if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
					&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
					&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
					&& intervalTime > minuteMillis * 30) {
				// Same day and more than thirty minutes ago gives the today string followed by the
				// clock time.
				if (use24HourFormat) {
					SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
					normalTime =  resourceHelper.getString(R.string.today) + " " + formatTime.format(callLogTimeIn);
				} 
				else {
					SimpleDateFormat formatTime = new SimpleDateFormat("h:mm a");
					normalTime = resourceHelper.getString(R.string.today)  + " " +formatTime.format(callLogTimeIn);
				}

			} else if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
					&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
					&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
					&& intervalTime < minuteMillis * 30 && intervalTime > minuteMillis) {
				// Integer division truncates: an interval of 754,000 ms gives 12, and the minutes
				// string is appended directly after the digits, with no space between them.
				normalTime = intervalTime / minuteMillis + resourceHelper.getString(R.string.minutes) + " " + resourceHelper.getString(R.string.ago);

			} else if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
					&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
					&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
					&& intervalTime < minuteMillis * 30 && intervalTime < minuteMillis) {
				// Under one minute the count is in seconds, so 42,500 ms gives 42 followed by the
				// seconds and ago strings.
				normalTime =   intervalTime / secondMillis +  resourceHelper.getString(R.string.seconds) + " " + resourceHelper.getString(R.string.ago);
			}

		} catch (Exception e) {
			// After an exception the method returns whatever normalTime held, which is null unless
			// a branch had already finished.
			DebugLog.logException("CallerID_MissedCall", e);
		}
		return normalTime;

	}

	/**
	 * Tries a custom default image file on external storage first and falls back to the bundled
	 * callerdefault drawable when that fails.
	 */
	private void showDefaultPhoto() {
		boolean successful = false;
		try {
			if (FeatureCheck.isSdCardMounted()) {
				long time1 = System.currentTimeMillis();
				try{
					// A successful decode is also kept in photoBitmap, so later checks see a
					// bitmap present.
					Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/rocketdial/CallerID_Default.png");
					if (bitmap != null) {
						successful = true;
						photoView.setImageBitmap(bitmap);
						photoBitmap = bitmap;
					}
				}
				catch(Exception e)
				{
					DebugLog.logException("CallerID_MissedCall", e);
					successful = false;
				}
				catch(OutOfMemoryError e)
				{
					Log.d("CallerID_MissedCall","OutofMemoryError happened");
					successful = false;
				}
				long time2 = System.currentTimeMillis();
				long time3 = time2 - time1;
				DebugLog.log("CallerID_MissedCall","Decode HD photo from SD card used time = " +	time3);
			}
			// Reached when storage is not mounted, the file is missing or unreadable, or decoding
			// ran out of memory.
			if (!successful) {
				photoView.setImageResource(R.drawable.callerdefault);
			}
		} catch (Exception e) {
			DebugLog.logException("CallerID_MissedCall" , e);
		}
	}

	
	/* Initialize Views
	 * 
	 */
	private void initViews() {
		// Must run after setContentView with the full-screen layout, because every findViewById
		// here looks up ids from that layout.
		try {
			// Call back
			fsCallbackButton = (ImageButton) findViewById(R.id.callerid_fs_missedcall_bottom_callback);
			fsCallbackButton.setOnClickListener(new OnClickListener() {
				public void onClick(final View view) {
					try {
						// SDK 8 is Android 2.2; below it the system phone app's outgoing-call
						// component is called directly, with a CALL key event attached.
						if (VERSION.SDK_INT < 8) {
							// Calling via native API for the Android version less than OS 2.2.
							Intent callIntent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:" + contactPhoneNumber));
							callIntent.setClassName("com.android.phone",
							"com.android.phone.OutgoingCallBroadcaster");
							callIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.KEYCODE_CALL));
							startActivity(callIntent);
							// The activity finishes only when RocketCallService reports it still
							// available, so a call started after teardown does not finish it
							// twice.
							if (RocketCallService.isActivityAvailable(instance)) {
								instance.finish();
							}
						} else {
							// Start the call for the above OS 2.2
							if (RocketCallService.isNativeDialerAvailable(
									appContext, false, false)) {
								Intent callIntent = new Intent("android.intent.action.CALL",
										Uri.parse("tel:" + contactPhoneNumber));
								callIntent.setClassName("com.android.phone",
								"com.android.phone.OutgoingCallBroadcaster");
								callIntent.putExtra(Intent.EXTRA_KEY_EVENT,
										new KeyEvent(KeyEvent.KEYCODE_CALL));
								startActivity(callIntent);
								if (RocketCallService.isActivityAvailable(instance)) {
									instance.finish();
								}
							} else {
								// Without the native dialer, a plain ACTION_CALL lets the system
								// pick the calling app.
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								callIntent.setData(Uri.parse("tel:" + contactPhoneNumber));
								startActivity(callIntent);
								if (RocketCallService.isActivityAvailable(instance)) {
									instance.finish();
								}
							}
						}
					} catch (Exception e) {

						DebugLog.logException("CallerID_MissedCall" , e);
					}
				}
			});

			// Open the contact card
			fsViewButton = (ImageButton) findViewById(R.id.callerid_fs_missedcall_view);
			fsViewButton.setOnClickListener(new OnClickListener() {
				public void onClick(final View view) {
					try {
						// Uses a custom action that carries the area code text and contact id as
						// extras, with the contact's content URI as its data.
						Intent eintent = new Intent("com.android.contacts.action.QUICK_CONTACT_AREACODE");
						eintent.putExtra("CALLERID_AREACODELOCATION", areaCodeLocation);
						eintent.putExtra("CALLERID_CONTACT_ID", contactId);
						eintent.setData(Uri.parse("content://com.android.contacts/contacts/"
								+ contactId));
						// Flags depend on the platform version: below Honeycomb, from Ice Cream
						// Sandwich on, and the Honeycomb versions in between each get a different
						// pair.
						if (VERSION.SDK_INT < VERSION_CODES.HONEYCOMB) {
							eintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						} else {
							if (VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH) {
								eintent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							} else {
								eintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							}
						}
						startActivity(eintent);
						if (RocketCallService.isActivityAvailable(instance)) {
							instance.finish();
						}
					} catch (Exception e) {
						DebugLog.logException("CallerID_MissedCall" , e);
					}
				}
			});

			// Ignore
			fsIgnoreButton = (ImageButton) findViewById(R.id.callerid_fs_missedcall_ignore);
			fsIgnoreButton.setOnClickListener(new OnClickListener() {
				public void onClick(final View view) {
					// From API 11 on, the default home activity is resolved and its package's
					// launch intent is started; on older versions launchable stays null, so the
					// button only finishes the activity.
					ResolveInfo launchable = null;
					try {
						if (VERSION.SDK_INT >= 11) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							launchable = instance.getPackageManager().resolveActivity(
									intent, 0);
						}
						if (launchable != null) {
							String packagename = launchable.activityInfo.packageName;
							Intent home = instance.getPackageManager()
									.getLaunchIntentForPackage(packagename);
							// If getLaunchIntentForPackage returns null, this line throws inside
							// the try, and the activity still finishes below.
							home.addCategory(Intent.CATEGORY_HOME);
							startActivity(home);
						}
					} catch (Exception e) {
						DebugLog.logException("CallerID_MissedCall" , e);
					}
					if (RocketCallService.isActivityAvailable(instance)) {
						instance.finish();
					}
				}
			});
			// Initialize Contact Photo
			try {
				photoView = (ImageView) findViewById(R.id.callerid_fs_missedcall_picture);
				// A matched contact with defaults allowed loads its photos; every other case shows
				// the default photo.
				if (contactId > 0 && !alwaysUseDefault) {
					DebugLog.log("CallerID_MissedCall", "mContact is not NULL ");
					loadContactPhoto(instance);
					try {
						DebugLog.log("CallerID_MissedCall",
								"In function refreshPhotoOnImage");
						// Order of choice: the default photo when nothing was found, then the HD
						// file, then the database bitmap according to photoStyle, and finally the
						// default photo.
						if ((alwaysUseDefault || (hdPhotoUri == null && photoBitmap == null))) {
							DebugLog.log("CallerID_MissedCall",
									"refreshPhotoOnImage: Using Default Photo");
							showDefaultPhoto();
						} else if (!alwaysUseDefault && usingHdPhoto && hdPhotoUri != null) {
							DebugLog.log("CallerID_MissedCall",
									"refreshPhotoOnImage: Using HD Photo ");
							photoView.setVisibility(View.VISIBLE);
							photoView
							.setScaleType(ScaleType.CENTER_CROP);
							try {
								// Decoding from the Uri can fail or exhaust memory on large files;
								// both cases fall back to the default photo.
								photoView.setImageURI(hdPhotoUri);
							} catch (Exception ex) {
								showDefaultPhoto();
							} catch (OutOfMemoryError eee) {
								showDefaultPhoto();
							}
						} else if (!alwaysUseDefault && !usingHdPhoto && photoBitmap != null) {
							DebugLog
							.log("CallerID_MissedCall", "refreshPhotoOnImage: Using Google Photo ");
							switch (photoStyle) {
							case 1: // default photo
								showDefaultPhoto();
								break;
							case 3: // the contact's own photo
								photoView.setVisibility(View.VISIBLE);
								photoView
								.setScaleType(ScaleType.CENTER_CROP);
								try {
									photoView.setImageBitmap(photoBitmap);

								} catch (Exception ex) {
									showDefaultPhoto();
								} catch (OutOfMemoryError eee) {
									showDefaultPhoto();
								}
								break;
							default:
								break;
							}
						} else {
							DebugLog.log("CallerID_MissedCall",
									"refreshPhotoOnImage:Default:  Using Default Photo ");
							showDefaultPhoto();
						}
					} catch (Exception ex) {
						DebugLog.logException("CallerID_MissedCall", ex);
					}
				} else {
					DebugLog.log("CallerID_MissedCall", "contact not  found ");
					showDefaultPhoto();
				}
			} catch (Exception eee) {
				DebugLog.logException("CallerID_MissedCall", eee);
			}

			// Initialize the contact information
			try {
				// The numeric strings mark special numbers: "-2" becomes the hidden-number text,
				// and "-1" and "-3" both become the unknown-source text.
				if (shownPhoneNumber != null && shownPhoneNumber.equals("-3")) {
					shownPhoneNumber = resourceHelper
					.getString(R.string.unknownsourcenumber);
				} else if (shownPhoneNumber != null
						&& shownPhoneNumber.equals("-2")) {
					shownPhoneNumber = resourceHelper
					.getString(R.string.hiddennumber);
				} else if (shownPhoneNumber != null
						&& shownPhoneNumber.equals("-1")) {
					shownPhoneNumber = resourceHelper
					.getString(R.string.unknownsourcenumber);
				}

				// A missing view is only logged here; a later call on it throws into the catch
				// below and skips the rest of the text setup.
				contactInfoLayout = (RelativeLayout) findViewById(R.id.callerid_fs_missedcall_contactinfo);
				if (contactInfoLayout == null) {
					DebugLog.log("CallerID_MissedCall", "mcallerid_contactinfo is NULL");
				}
				areaCodeTextView = (TextView) findViewById(R.id.callerid_fs_missedcall_areacodelocation);

				companyView =  (TextView) findViewById(R.id.callerid_fs_missedcall_callercompany);
				if (companyView == null) {
					DebugLog.log("CallerID_MissedCall", "mcallerid_callercompany is NULL");
				}

				// Initialize the contact number
				phoneNumberView = (TextView) findViewById(R.id.callerid_fs_missedcall_callerphonenumber);
				if (phoneNumberView == null) {
					DebugLog.log("CallerID_MissedCall", "mcallerid_callerphonenumber is NULL");
				}
				// Initialize contact name
				nameView = (TextView) findViewById(R.id.callerid_fs_missedcall_callername);
				if (nameView == null) {
					DebugLog.log("CallerID_MissedCall", "mcallerid_callername is NULL");
				}

				contactInfoLayout.setVisibility(View.VISIBLE);
				nameView.setVisibility(View.VISIBLE);
				nameView.setTextSize(nameTextSize);
				nameView.setTextColor(Color.WHITE);
				
				// With a name, the name row shows it and the number row below shows the formatted
				// or raw number; without a name, the number moves into the name row and the number
				// row stays as laid out.
				if (contactName != null) {
					nameView.setText(contactName);
					if (shownPhoneNumber != null) {
						phoneNumberView.setVisibility(View.VISIBLE);
						phoneNumberView.setText(shownPhoneNumber);
						phoneNumberView.setTextSize(phoneTextSize);
						phoneNumberView.setTextColor(Color.WHITE);
					} else if (contactPhoneNumber != null) {
						phoneNumberView.setVisibility(View.VISIBLE);
						phoneNumberView.setText(contactPhoneNumber);
						phoneNumberView.setTextColor(Color.WHITE);
					} else {
						phoneNumberView.setVisibility(View.GONE);
					}

				} else {
					if (shownPhoneNumber != null) {
						nameView.setVisibility(View.VISIBLE);
						nameView.setText(shownPhoneNumber);
					} else if (contactPhoneNumber != null) {
						nameView.setText(contactPhoneNumber);
					} else {
						nameView.setVisibility(View.GONE);
					}
				}
				
				// Initialize the company
				if ((contactCompany != null)
						&& (contactCompany == null || !contactCompany.equals(""))) {
					companyView.setTextColor(Color.WHITE);
					companyView.setText(contactCompany);
					companyView.setVisibility(View.VISIBLE);
				} else {
					companyView.setVisibility(View.GONE);
				}
				
				// Initialize the Areacode location
				if ((areaCodeLocation != null)
						&& (areaCodeLocation == null || !areaCodeLocation
								.equals(""))) {
					areaCodeTextView.setText(areaCodeLocation);
					areaCodeTextView.setVisibility(View.VISIBLE);
					areaCodeTextView
					.setTextColor(Color.parseColor("#ffb709"));
				} else {
					areaCodeTextView.setVisibility(View.GONE);
				}
				
				// Initialize the Time
				callTimeView = (TextView) findViewById(R.id.callerid_fs_missedcall_time);
				// The full-screen layout shows callTimeText as it came from the extra; onResume
				// only refreshes messageView, which only the small layout assigns.
				if (callTimeText == null) {
					callTimeView.setVisibility(View.GONE);
				} else {
					callTimeView.setText(callTimeText);
					callTimeView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {

				DebugLog.logException("CallerID_MissedCall" , e);
			}

		} catch (Exception e) {

			DebugLog.logException("CallerID_MissedCall" , e);
		}
	}


	@Override
	public void onBackPressed() {
		try {
			// Clears the service's reference before finishing so the service no longer holds this
			// activity.
			AreaCodeService.missedCallActivity = null;
			CallerID_MissedCall.instance.finish();
		} catch (Exception e) {
			DebugLog.logException("CallerID_MissedCall" , e);
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		getWindow();
		AreaCodeService.missedCallActivity = instance;
		// A window feature must be requested before setContentView, which runs later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		previewMode = false;
		Context context = instance;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String localeString = prefs.getString("phonenumber_format", "0");
			language = prefs.getString("list_language", "SYSTEM");
			String mlayoutStyle = prefs.getString(
					"choose_callerid_missedcall_style", "0");
			if (mlayoutStyle != null) {
				// A non-numeric value throws into the catch below; layoutStyle then keeps its
				// previous static value and the remaining preferences are not read.
				layoutStyle = Integer.parseInt(mlayoutStyle);
			}
			alwaysUseDefault = prefs
			.getBoolean("parent_checkbox_callerid_always_use_default", false);

			nameTextSize = prefs.getInt("textsize_for_calleridnamefield", 33);
			phoneTextSize = prefs.getInt("textsize_for_calleridphonenumberfield", 22);

			// Format "0" means follow the device language. Languages other than the listed ones
			// use format 0.
			if (localeString != null && localeString.equals("0")) {
				AppSettings.phoneNumberFormat = 0;
				Locale ls = context.getResources().getConfiguration().locale;
				if (ls.getLanguage().equals("en")) {
					DebugLog.log("CallerID_MissedCall", "The Locale is ENGLISH");
					AppSettings.phoneNumberFormat = 1;
				} 
				else if (ls.getLanguage().equals("zh") && !ls.getCountry().equals("TW")) {
					DebugLog.log("CallerID_MissedCall", "The Locale is CHINESE");
					AppSettings.phoneNumberFormat = 5;
				} 
				else if (ls.getLanguage().equals("ru")) {
					DebugLog.log("CallerID_MissedCall", "The Locale is RUSSIAN");
					AppSettings.phoneNumberFormat = 2;
				} 
				else if (ls.getLanguage().equals("en") && ls.getCountry().equals("GB")) {
					DebugLog.log("CallerID_MissedCall", "The Locale is ENGLISH_ENGLAND");
					AppSettings.phoneNumberFormat = 4;
				} 
				else if (ls.getLanguage().equals("zh") && ls.getCountry().equals("TW")) {
					DebugLog.log("CallerID_MissedCall", "The Locale is TAIWAN");
					AppSettings.phoneNumberFormat = 6;
				}
				else if (ls.getLanguage().equals("uk")) {
					DebugLog.log("CallerID_MissedCall", "The Locale is UKRAINE");
					AppSettings.phoneNumberFormat = 3;
				}
				else {
					DebugLog.log("CallerID_MissedCall", "The Locale is OTHER");
					AppSettings.phoneNumberFormat = 0;
				}
			} else if (localeString != null && localeString.equals("1")) {
				AppSettings.phoneNumberFormat = 1;
			} 
			else if (localeString != null && localeString.equals("2")) {
				AppSettings.phoneNumberFormat = 2;
			} 
			else if (localeString != null && localeString.equals("3")) {
				AppSettings.phoneNumberFormat = 3;
			} 
			else if (localeString != null && localeString.equals("4")) {
				AppSettings.phoneNumberFormat = 4;
			}
			else if (localeString != null && localeString.equals("5")) {
				AppSettings.phoneNumberFormat = 5;
			}
			else if (localeString != null && localeString.equals("6")) {
				AppSettings.phoneNumberFormat = 6;
			} 
			else if (localeString != null && localeString.equals("7")) {
				// Format 7 is the only one that opens and loads the DatabaseHelper data before
				// use.
				AppSettings.phoneNumberFormat = 7;
				DatabaseHelper.openDatabase(this);
				DatabaseHelper.loadData();
			}
			// These AppSettings values are static and shared, so reading them here also changes
			// them for the rest of the app.
			AppSettings.supportFacebookContacts = prefs
			.getBoolean("checkbox_support_facebook_contacts", true);
			AppSettings.use24HourFormat = prefs.getBoolean("checkbox_use24hourformat", true);
			AppSettings.callLogDateFormat = prefs.getString("calllogdateformat", "1"); //1 = default date 1 2 = date 2 
			boolean b = prefs.getBoolean("parent_checkbox_showusareacode_switch",true);
			AppSettings.showAreaCode = b;
			// With the area code display off, lookup is disabled; otherwise selection "2" maps to
			// country 1, "3" to 2, and anything else to 0.
			if (!b) {
				AppSettings.areaCodeLookupEnabled = false;
			} else {
				String areaCodeLookup = prefs.getString("areacode_country_selection", "1");
				if (!areaCodeLookup.equals("1")) {
					if (areaCodeLookup.equals("2")) {
						AppSettings.areaCodeCountry = 1;
					} 
					else if (areaCodeLookup.equals("3")) {
						AppSettings.areaCodeCountry = 2;
					} 
					else {
						AppSettings.areaCodeCountry = 0;
					}
				} 
				else {
					AppSettings.areaCodeCountry = 0;
				}
			}
			// Local copies that formatCallTime reads for its 12/24-hour and date pattern choices.
			use24HourFormat = prefs.getBoolean("checkbox_use24hourformat",true);
			dateFormatSetting = prefs.getString("calllogdateformat", "1"); //1 = default date 1 2 = date 2 
		} catch (Exception e) {
			DebugLog.logException("CallerID_MissedCall" , e);
		}
		// Screen rotation is locked unless the app settings allow it.
		if (!AppSettings.allowScreenRotation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		// From Honeycomb on, Facebook contacts are turned off no matter what the preference says.
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			AppSettings.supportFacebookContacts = false;
		}
		try {
			// Built before any layout, so the views and formatCallTime get strings in the language
			// that applyLanguage sets.
			resourceHelper = new AppResources(getResources().getAssets(),
					getResources().getDisplayMetrics(), getResources()
							.getConfiguration());
			AppResources.setBaseResources(getResources());
			appContext = getApplicationContext();
			RocketDial.applyLanguage(instance, language, false);
		} catch (Exception e) {
			DebugLog.logException("CallerID_MissedCall" , e);
			DebugLog.log("CallerID_MissedCall" , e.getMessage());
		}
		try {

			// Reset before reading extras; note that getInt returns 0 for a missing contact id, so
			// a call without that extra ends with contactId 0, not -1.
			contactPhoneNumber = null;
			contactId = -1;
			shownPhoneNumber = null;
			contactCompany = null;
			photoId = -1;
			hdPhotoUrl = null;
			callTimeText = null;
			contactName = null;
			hdPhotoUrl = null;
			hdPhotoUri = null;
			areaCodeLocation = null;
			callLogTime = 0;

			Intent intent = getIntent();
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					previewMode = extras.getBoolean("PREVIEWMODE");
					contactPhoneNumber = extras
							.getString("CONTACT_PHONENUMBER");
					contactId = extras.getInt("CALLERID_CONTACT_ID");
					shownPhoneNumber = extras
							.getString("CALLERID_FORMATED_SHOWN_PHONENUMBER");
					contactCompany = extras
							.getString("CALLERID_CONTACT_COMPANY");
					// The photo id arrives as a long, defaulting to -1, and is narrowed to int.
					photoId = (int) extras.getLong("CALLERID_PHOTO_ID", -1);
					hdPhotoUrl = extras.getString("CALLERID_CONTACT_HD_PHOTORUI");
					contactName = extras.getString("CALLERID_CONTACT_DISPLAYNAME");
					callTimeText = extras.getString("CALLERID_MISSEDCALL_CALLTIME");
					callLogTime = extras.getLong("CALLERID_CALLLOG_TIME");
					
					if (hdPhotoUrl != null) {
						hdPhotoUri = Uri.parse(hdPhotoUrl);
					}

					areaCodeLocation = extras.getString("CALLERID_AREACODELOCATION");
				}
			}

			// Preview mode overrides the extras with fixed sample caller data; photoId -1 keeps
			// the database photo from loading.
			if (previewMode) {
				callTimeText = "2012-May-16 12:20";
				contactPhoneNumber = "503-555-0199";
				contactId = 8755;
				shownPhoneNumber = "503-555-0199";
				contactCompany = "IBM Corp";
				photoId = -1;
				areaCodeLocation = getString(R.string.portland_or);
				contactName = "Jessica";
			}

			// The theme is set before setContentView in each case so that the dialog style applies
			// to the inflated layout.
			switch (layoutStyle) {
			case 0: //Large Screen
				setTheme(android.R.style.Theme_Dialog);
				setContentView(R.layout.callerid_fullscreen_missedcall_0);
				initViews();
				break;
			case 1: // Small Screen
				setTheme(android.R.style.Theme_Dialog);
				setContentView(R.layout.callerid_smallscreen_missedcall_0);
				try {

					// The small layout does not run initViews, so it repeats the special-number
					// mapping here.
					if (shownPhoneNumber != null && shownPhoneNumber.equals("-3")) {
						shownPhoneNumber = resourceHelper
						.getString(R.string.unknownsourcenumber);
					} else if (shownPhoneNumber != null && shownPhoneNumber.equals("-2")) {
						shownPhoneNumber = resourceHelper
						.getString(R.string.hiddennumber);
					} else if (shownPhoneNumber != null && shownPhoneNumber.equals("-1")) {
						shownPhoneNumber = resourceHelper
						.getString(R.string.unknownsourcenumber);
					}

					areaCodeView = (TextView) findViewById(R.id.miss_call_areacode);
					if (areaCodeLocation!= null) {
						areaCodeView.setVisibility(View.VISIBLE);
						areaCodeView.setText(areaCodeLocation);
						areaCodeView.setTextColor(Color
								.parseColor("#ffb709"));
					} else {
						areaCodeView.setVisibility(View.GONE);
					}

					titleView = (TextView) findViewById(R.id.miss_call_title);
					titleView.setText(resourceHelper
							.getString(R.string.miss_call_title));

					messageView = (TextView) findViewById(R.id.miss_call_message);
					// A null result, for example for calls before yesterday, keeps the text from
					// the extra.
					if (callLogTime != 0) {
						String time = formatCallTime(callLogTime);
						if (time != null) {
							callTimeText = time;
						}
					}

					if (callTimeText != null) {
						messageView.setVisibility(View.VISIBLE);
						messageView.setText(callTimeText);
					} else {
						messageView.setVisibility(View.GONE);
					}

					callbackButton = (Button) findViewById(R.id.miss_call_call_back);
					callbackButton.setText(resourceHelper
							.getString(R.string.callback));
					callbackButton.setOnClickListener(new OnClickListener() {
						public void onClick(final View view) {
							try {
								if (VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
									Intent callIntent = new Intent("android.intent.action.CALL",
											Uri.parse("tel:" + contactPhoneNumber));
									callIntent.setClassName("com.android.phone",
									"com.android.phone.OutgoingCallBroadcaster");
									callIntent.putExtra(Intent.EXTRA_KEY_EVENT,
											new KeyEvent(KeyEvent.KEYCODE_CALL));
									startActivity(callIntent);
									if (RocketCallService.isActivityAvailable(instance)) {
										instance.finish();
									}
								} else {
									if (RocketCallService.isNativeDialerAvailable(
											appContext, false, false)) {
										Intent callIntent = new Intent("android.intent.action.CALL",
												Uri.parse("tel:" + contactPhoneNumber));
										callIntent.setClassName("com.android.phone",
										"com.android.phone.OutgoingCallBroadcaster");
										callIntent.putExtra(Intent.EXTRA_KEY_EVENT,
												new KeyEvent(KeyEvent.KEYCODE_CALL));
										startActivity(callIntent);
										if (RocketCallService.isActivityAvailable(instance)) {
											instance.finish();
										}
									} else {
										Intent callIntent = new Intent(Intent.ACTION_CALL);
										callIntent.setData(Uri.parse("tel:" + contactPhoneNumber));
										startActivity(callIntent);
										if (RocketCallService.isActivityAvailable(instance)) {
											instance.finish();
										}
									}
								}
							} catch (Exception e) {
								DebugLog.logException("CallerID_MissedCall" , e);
							}
						}
					});

					ignoreButton = (Button) findViewById(R.id.miss_call_ignore);
					ignoreButton.setText(resourceHelper
							.getString(R.string.ignore));
					// Unlike the full-screen ignore button, this only finishes the activity and
					// clears the number; it does not launch home.
					ignoreButton.setOnClickListener(new OnClickListener() {
						public void onClick(final View view) {
							if (instance != null) {
								instance.finish();
								CallerID_MissedCall.contactPhoneNumber = null;

							}
						}
					});

					TextView callerNumber = (TextView) findViewById(R.id.miss_call_phonenumber);
					if (shownPhoneNumber != null) {
						callerNumber.setText(shownPhoneNumber);
					}

					ImageView photo = (ImageView) findViewById(R.id.miss_call_photo);
					TextView name = (TextView) findViewById(R.id.miss_call_contactname);

					// Outside preview the contact is looked up again by number, and its photo
					// comes from PhotoLoader by contact id; a contact id of 0 skips the photo so
					// it stays hidden.
					if (!previewMode) {
						Contact loadedContact = ContactLookup.findContactByNumber(instance,
								contactPhoneNumber, 2);
						if (loadedContact != null) {
							DebugLog.log("CallerID_MissedCall" , "contact is found ");
							Bitmap callerPhoto = null;

							int photoId = loadedContact.photoId;

							if (loadedContact.contactId != 0) {
								callerPhoto = PhotoLoader.loadContactPhoto(instance,
										loadedContact.contactId);
							}
							if (callerPhoto == null) {
								photo.setVisibility(View.GONE);
							} else {
								photo.setVisibility(View.VISIBLE);
								photo.setImageBitmap(callerPhoto);
							}
							name.setText(loadedContact.displayName);
						} else {
							DebugLog.log("CallerID_MissedCall" , "contact not  found ");
							name.setVisibility(View.GONE);
							photo.setVisibility(View.GONE);
						}
					} else {
						// Preview uses the sample fields and the bundled default photo instead of
						// any lookup.
						if (contactName != null) {
							name.setText(contactName);
						}
						if (shownPhoneNumber != null) {
							callerNumber.setText(shownPhoneNumber);
						}
						photo.setImageResource(R.drawable.callerdefault);
					}
				} catch (Exception e) {
					DebugLog.logException("CallerID_MissedCall" , e);
					DebugLog.log("CallerID_MissedCall" , e.getMessage());
				}

				break;
			// An unknown style, say 5, is treated as full screen and returns early, so the
			// vibration below is skipped for it.
			default:
				layoutStyle = 0;
				setTheme(android.R.style.Theme_Dialog);
				setContentView(R.layout.callerid_fullscreen_missedcall_0);
				initViews();

				return;

			}
			// Only styles 0 and 1 reach the vibration, which lasts
			// AppSettings.missedCallVibrateDuration milliseconds.
			DebugLog.log("CallerID_MissedCall" , "Start to Vibrate Phone on Missed Call ");
			Vibrator v = (Vibrator) instance
			.getSystemService(CallerID_MissedCall.VIBRATOR_SERVICE);
			v.vibrate(AppSettings.missedCallVibrateDuration);
		} catch (Exception e) {
			DebugLog.logException("CallerID_MissedCall" , e);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Stops the handler thread if one exists and clears the service's reference, so
			// neither keeps this activity after teardown.
			handler = null;
			if (handlerThread != null) {
				handlerThread.quit();
				handlerThread = null;
			}
			handler = null;
			AreaCodeService.missedCallActivity = null;
			System.gc();
		} catch (Exception e) {
			DebugLog.logException("CallerID_MissedCall" , e);
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		// Asks the runtime for a collection before passing the low-memory notice on.
		System.gc();
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		DebugLog.log("CallerID_MissedCall" , "CallerID_MissedCall on Pause .... ");
		super.onPause();

	}

	@Override
	protected void onResume() {
		try {
			// Recomputing on resume keeps relative text such as the minutes-ago form current when
			// the screen comes back after a pause.
			if (callLogTime != 0) {
				String time = formatCallTime(callLogTime);
				if (time != null) {
					callTimeText = time;
				}
			}

			// messageView is assigned only by the small layout, so in full-screen mode this block
			// changes nothing.
			if (callTimeText != null && messageView != null) {
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(callTimeText);
			} else if (messageView != null) {
				messageView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			DebugLog.logException("CallerID_MissedCall" , e);
		}
		super.onResume();
	}
}

/*
 * Asks the user to confirm an outgoing call to the number in CONTACT_PHONENUMBER and reports the
 * answer through the activity result. onCreate reads preferences and sets the shared
 * AppSettings.numberFormat, either from the stored format choice or from the device locale. It
 * also clears AppSettings.legacyMode on API 11 and later, and loads localized strings. It then
 * fills the dialog with the formatted number and, on request, the contact's name and photo found
 * by that number. Accept sets RESULT_OK and calls through the original contact URI if one was
 * passed, else through a tel: URI. Decline or the back key leave the result as RESULT_CANCELED.
 */
package belvenex.rocketdial.listenerservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.model.Contact;
import belvenex.rocketdial.pro.ComonUtils.AppResources;
import belvenex.rocketdial.pro.ComonUtils.Common;
import belvenex.rocketdial.pro.ComonUtils.DatabaseHelper;
import belvenex.rocketdial.pro.ComonUtils.PhotoLoader;
import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.AppSettings;
import belvenex.rocketdial.pro.data.ContactLookup;

import java.util.Locale;

/**
 * This the dialog which user selects to make a call
 * 
 */

public class CallConfirm extends Activity {
	public static boolean dialogShown = false;
	private TextView titleView;
	private TextView messageView;
	private Button acceptButton;
	private Button declineButton;
	/**
	 * Number to call, taken from the extras; it is also used for display and contact lookup.
	 */
	String phoneNumber;
	/**
	 * Contact data URI from CONTACT_CALL_ORIGNAL_URI; when present, dialNumber calls through it
	 * instead of a tel: URI.
	 */
	private String originalUri;
	/**
	 * When false, the contact lookup is skipped and only the photo view is hidden.
	 */
	private boolean showContactPhoto;
	Context context;
	private AppResources resourceHelper;
	private Context appContext;
	private String language;
	/**
	 * Loaded lazily in onCreate; it is null on a new instance, so onCreate always fetches the
	 * default preferences.
	 */
	private SharedPreferences preferences;

	/**
	 * Vibrate for the configured duration
	 */
	protected final void vibrate2() {
		((Vibrator) context.getSystemService("vibrator"))
				.vibrate(AppSettings.vibrateDuration);
	}

	@Override
	public void onBackPressed() {
		// Only logs; the default back handling then finishes without setResult, so the caller gets
		// RESULT_CANCELED.
		DebugLog.log("RocketDial.CallConfirm", "OnBackPressed called ");
		super.onBackPressed();
	}

	/**
	 * Initial - Get intent from rocketdial which is Call method
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.callconfirmtoast);

		this.context = this;

		try {

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Makes the dialog span the full screen width.
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);

			try {

				if (preferences == null)
					preferences = PreferenceManager
							.getDefaultSharedPreferences(this.context);

				// Defaults to SYSTEM and is passed to RocketDial.applyLanguage further down.
				language = preferences.getString("list_language", "SYSTEM");
				String phoneNumberFormat = preferences.getString(
						"phonenumber_format", "0");
				// "0" means automatic: the number format comes from the device locale. "1" to "7"
				// pick a format directly, and any other value leaves AppSettings.numberFormat as
				// it was.
				if (phoneNumberFormat != null
						&& phoneNumberFormat.equals("0")) {
					// Decide the format by language
					AppSettings.numberFormat = 0;
					// Only language and country are compared. For example, zh_CN fails the TW test
					// and gets 5, while zh_TW falls through to the TW branch and gets 6.
					Locale locale = getResources().getConfiguration().locale;
					if (locale.getLanguage().equals("en")) {
						DebugLog.log("RocketDial.CallConfirm",
								"The Locale is ENGLISH");
						AppSettings.numberFormat = 1;
					} else if (locale.getLanguage().equals("zh") && !locale.getCountry().equals("TW")) {
						DebugLog.log("RocketDial.CallConfirm",
								"The Locale is CHINESE");
						AppSettings.numberFormat = 5;
					} else if (locale.getLanguage().equals("ru")) {
						DebugLog.log("RocketDial.CallConfirm",
								"The Locale is RUSSIAN");
						AppSettings.numberFormat = 2;
					} else if (locale.getLanguage().equals("en") && locale.getCountry().equals("GB")) {
						DebugLog.log("RocketDial.CallConfirm",
								"The Locale is ENGLISH_ENGLAND");
						AppSettings.numberFormat = 4;
					} else if (locale.getLanguage().equals("zh") && locale.getCountry().equals("TW")) {
						DebugLog.log("RocketDial.CallConfirm",
								"The Locale is TAIWAN");
						AppSettings.numberFormat = 6;
					} else if (locale.getLanguage().equals("uk")) {
						DebugLog.log("RocketDial.CallConfirm",
								"The Locale is UKRAINE");
						AppSettings.numberFormat = 3;
					} else {
						DebugLog.log("RocketDial.CallConfirm",
								"The Locale is OTHER");
						AppSettings.numberFormat = 0;
					}
				} else if (phoneNumberFormat != null
						&& phoneNumberFormat.equals("1")) {
					AppSettings.numberFormat = 1;
				} else if (phoneNumberFormat != null
						&& phoneNumberFormat.equals("2")) {
					AppSettings.numberFormat = 2;
				} else if (phoneNumberFormat != null
						&& phoneNumberFormat.equals("3")) {
					AppSettings.numberFormat = 3;
				} else if (phoneNumberFormat != null
						&& phoneNumberFormat.equals("4")) {
					AppSettings.numberFormat = 4;
				} else if (phoneNumberFormat != null
						&& phoneNumberFormat.equals("5")) {
					AppSettings.numberFormat = 5;
				}
				else if (phoneNumberFormat != null
						&& phoneNumberFormat.equals("6")) {
					AppSettings.numberFormat = 6;
				}
				
				else if (phoneNumberFormat != null
						&& phoneNumberFormat.equals("7")) {
					AppSettings.numberFormat = 7;
					// Only format 7 initialises and loads DatabaseHelper here; other choices leave
					// it untouched.
					DatabaseHelper.init(this.context);
					DatabaseHelper.load();
				}

			} catch (Exception ex) {
				DebugLog.logError("RocketDial.CallConfirm", ex);
			}

			if (Build.VERSION.SDK_INT >= 11) {
				// A static flag shared with the rest of the app; this code only ever clears it and
				// never sets it back to true.
				AppSettings.legacyMode = false;
			}

			try {
				resourceHelper = new AppResources(getResources().getAssets(),
						getResources().getDisplayMetrics(), getResources()
								.getConfiguration());
				AppResources.init(getResources());
				appContext = getApplicationContext();
				RocketDial.applyLanguage(context, language , false);

			} catch (Exception e) {
				DebugLog.logError("RocketDial.CallConfirm", e);
				DebugLog.log("RocketDial.CallConfirm", e.getMessage ());
			}

			Bundle extras = getIntent().getExtras();
			// With no extras at all this line throws a NullPointerException, which the outer catch
			// logs, leaving the dialog without texts or listeners.
			phoneNumber = extras.getString("CONTACT_PHONENUMBER");
			// finish does not return from onCreate, so the remaining setup still runs with a null
			// number until the activity closes.
			if (phoneNumber == null) {
				DebugLog.log("RocketDial.CallConfirm",
						"mphonenumber = null, cancel");
				((Activity) context).setResult(RESULT_CANCELED);
				((Activity) context).finish();
			}
			originalUri = extras.getString("CONTACT_CALL_ORIGNAL_URI");
			// getBoolean returns false when the extra is missing, so contact details are off by
			// default.
			showContactPhoto = extras
					.getBoolean("CALLCONFIRM_SHOW_CONTACTPHOTO");

			try {

				titleView = (TextView) findViewById(R.id.callconfirmtitle);
				titleView.setText(resourceHelper
						.getString(R.string.callconfirmtitle));

				messageView = (TextView) findViewById(R.id.callconfirmmessage);

				messageView.setText(resourceHelper
						.getString(R.string.callconfirmmessage));

				acceptButton = (Button) findViewById(R.id.callconfirm_accept);

				// The result is set before dialling, so the caller sees RESULT_OK even if both
				// call attempts fail.
				acceptButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						try {
							((Activity) context).setResult(RESULT_OK);
							dialNumber();
						} catch (Exception ex) {
							// Reached when dialNumber throws, which only its original-URI path can
							// do, since phoneCall catches its own errors; this retries with a
							// plain tel: URI.
							phoneCall();
						}

						((Activity) context).finish();
					}
				});

				declineButton = (Button) findViewById(R.id.callconfirm_decline);

				declineButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						((Activity) context).setResult(RESULT_CANCELED);
						((Activity) context).finish();
					}
				});

				TextView phonenumberView = (TextView) findViewById(R.id.callconfirm_phonenumber);
				// Formatted after numberFormat was chosen above, so the shown number follows the
				// preference or locale picked there.
				phonenumberView.setText(Common.formatDisplayNumber(
						phoneNumber, true, true));
				ImageView contactPhotoImageView = (ImageView) findViewById(R.id.callconfirm_photo);
				TextView contactNameView = (TextView) findViewById(R.id.callconfirm_contactname);

				if (showContactPhoto == true) {
					Contact contact = ContactLookup.findContactByNumber(context, phoneNumber,
							2);
					if (contact != null) {

						DebugLog.log("RocketDial.CallConfirm", "contact is found ");
						int photoId = contact.photoId;
						Bitmap contactPhoto = null;
						// A contactId of 0 means no photo load is attempted, and the photo view is
						// hidden below.
						if (contact.contactId != 0) {

							contactPhoto = PhotoLoader.loadPhoto(context,
									contact.contactId);
						}
						if (contactPhoto == null)
							contactPhotoImageView.setVisibility(View.GONE);
						else {
							contactPhotoImageView.setVisibility(View.VISIBLE);
							contactPhotoImageView.setImageBitmap(contactPhoto);
						}

						contactNameView.setText(contact.displayName);

					} else {
						DebugLog.log("RocketDial.CallConfirm", "contact not  found ");
						// With no matching contact, both the name and the photo are hidden,
						// leaving only the formatted number.
						contactNameView.setVisibility(View.GONE);
						contactPhotoImageView.setVisibility(View.GONE);
					}
				} else {

					DebugLog.log("RocketDial.CallConfirm", "mshowContactinfo is false");
					// The name view stays visible in this case, showing whatever the layout gives
					// it.
					contactPhotoImageView.setVisibility(View.GONE);
				}

			} catch (Exception ex) {
				DebugLog.logError("RocketDial.CallConfirm", ex);
				DebugLog.log("RocketDial.CallConfirm", ex.getMessage ());
			}
		
			DebugLog.log("RocketDial.CallConfirm", "Call Confirm OnCreate Done");

		} catch (Exception ex) {
			DebugLog.logError("RocketDial.CallConfirm", ex);
			DebugLog.log("RocketDial.CallConfirm", ex.getMessage ());
		}
	}

	/**
	 * Dial the number
	 */
	private void dialNumber() {
		if (originalUri != null) {
			// ACTION_CALL on the stored contact URI, typed as a phone data row; exceptions from
			// startActivity reach the accept listener, which falls back to phoneCall.
			Intent callBackIntent = new Intent(Intent.ACTION_CALL);
			// Needed because the call is started through the context field rather than as a
			// result-bound child of this dialog.
			callBackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callBackIntent.setDataAndType(Uri.parse(originalUri),
					"vnd.android.cursor.item/phone_v2");

			context.startActivity(callBackIntent);
		} else
			phoneCall();
	}

	/**
	 * Call
	 */
	private void phoneCall() {

		// An exception from the second attempt here is logged and not passed back to the caller.
		Intent intent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + phoneNumber));

		// The first failure is logged and followed by exactly one more attempt with an identical
		// intent.
		try {
			startActivity(intent);
		} catch (Exception ex) {
			DebugLog.logError("RocketDial.CallConfirm", ex);
			try {
				startActivity(new Intent("android.intent.action.CALL", Uri
						.parse("tel:" + phoneNumber)));
			} catch (Exception e) {
				DebugLog.logError("RocketDial.CallConfirm", e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

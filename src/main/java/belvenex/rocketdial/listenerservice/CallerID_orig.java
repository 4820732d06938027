package belvenex.rocketdial.listenerservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.model.Contact;
import belvenex.rocketdial.model.ContactEntry;
import belvenex.rocketdial.pro.ComonUtils.AppResources;
import belvenex.rocketdial.pro.ComonUtils.CallerIDBottomMenu;
import belvenex.rocketdial.pro.ComonUtils.Common;
import belvenex.rocketdial.pro.ComonUtils.DatabaseHelper;
import belvenex.rocketdial.pro.ComonUtils.FeatureCheck;
import belvenex.rocketdial.pro.ComonUtils.PhotoLoader;
import belvenex.rocketdial.pro.ComonUtils.SlidingTab;
import belvenex.rocketdial.pro.ComonUtils.TabActionListener;
import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.AppSettings;
import belvenex.rocketdial.pro.data.AreaCodeData;
import belvenex.rocketdial.pro.data.ContactLookup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Incoming-call screen that also serves two other modes chosen in onCreate: setting the default
 * caller picture, and previewing the layout. Most caller state is static, so it outlives a single
 * instance. When isPrepared is true, fillViews skips its lookups and shows the stored values as
 * they are.
 */
public class CallerID_orig extends Activity implements TabActionListener {
	private static final String						LOG_TAG								= "CallerID";
	/**
	 * Sent as CALLBACK_DELAY to the CallBack activity for callback choices 2 and 3.
	 */
	private static final int						CALLBACK_MOBILE_DELAY				= 3;
	private static final int						CALLBACK_MOBILE_DELAY2				= 8;
	/**
	 * Layout styles, parsed from the choose_callerid_style preference. A value outside 0 to 3 gets
	 * the small-picture layout in onCreate, but fillViews then wires no answer or decline controls
	 * for it.
	 */
	private static final int						STYLE_FULLSCREEN					= 0;
	private static final int						STYLE_FULLSCREEN_PUSHBUTTONS		= 1;
	private static final int						STYLE_SMALLPIC_TOPNAME				= 2;
	private static final int						STYLE_SMALLPIC_TOPNAME_PUSHBUTTONS	= 3;
	private static final int						MENU_CHOOSE_DEFAULT_PICTURE			= Menu.FIRST;
	private static final int						ANSWERBUTTON_MENU					= Menu.FIRST + 9;
	private static final int						DECLINEBUTTON_MENU					= Menu.FIRST + 10;
	private static final int						MUTE_MENU							= Menu.FIRST + 11;
	private static final int						ANSWER_SPEAKERON_MENU				= Menu.FIRST + 12;
	private static final int						SEND_SMS_MENU						= Menu.FIRST + 13;
	private static final int						CALLBACK_MENU						= Menu.FIRST + 14;
	/**
	 * Request codes for onActivityResult. PHOTO_PICKED is also used for the crop step after a
	 * camera shot, so both paths end in the same save code.
	 */
	private static final int						PHOTO_PICKED						= 1;
	private static final int						PHOTO_TAKEN_FROM_CAMERA				= 3023;
	private static final int						PHOTO_PICKED_WITH_ROCKET_PHOTO_PICKER	= 23;
	protected boolean								isAnswered							= false;
	protected boolean								isMuted								= false;
	/**
	 * Preset reply texts. The preference default NULLSTR marks an unset slot, and onCreate
	 * replaces it with a predefined text on the incoming-call path only.
	 */
	protected static String							smsText1;
	protected static String							smsText2;
	protected static String							smsText3;
	protected static String							smsText4;
	int												photoSource;
	Activity										activity;
	/**
	 * view for arearcode location text
	 */
	private TextView								areaCodeView;
	/**
	 * folder for snapshot storage
	 */
	private static final File						cameraDir							= new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * bottom button bar
	 */
	private CallerIDBottomMenu						bottomMenu;
	private TextView								bottomMenuText;
	/**
	 * contact phone number view
	 */
	private TextView								phoneView;
	/**
	 * contact company name view
	 */
	private TextView								companyView;
	/**
	 * view for contact name info card
	 */
	private TextView								nameView;
	/**
	 * view for contact information card
	 */
	private RelativeLayout							contactInfoLayout;
	/**
	 * view for contact photo view
	 */
	private ImageView								photoView;
	/**
	 * accept push button
	 */
	private Button									acceptButton;
	/**
	 * decline push button
	 */
	private Button									declineButton;
	/**
	 * local broadcast receiver for get onreceived event for SMS sent result
	 */
	private CallerID_orig$mServiceReceiver			serviceReceiver;
	/**
	 * bottom menu button: set silent toggle button
	 */
	private ImageButton								muteButton;
	/**
	 * bottom menu button:create SMS msg screen
	 */
	private ImageButton								smsButton;
	/**
	 * bottom menu button:set speaker on
	 */
	private ImageButton								speakerButton;
	/**
	 * bottom menu button:launch callback button
	 */
	private ImageButton								callbackButton;
	/**
	 * local broadcast receiver for get onreceived event for SMS delivered
	 * result
	 */
	private CallerID_orig$mDeliverReceiver			deliverReceiver;
	/**
	 * incoming call contact
	 */
	private static Contact							contact;
	/**
	 * phonenumber of the incoming call contact
	 */
	private static String							phoneNumber;
	/**
	 * Set only in showPhotoChooser. While either one is still zero, the crop intents ask for 96
	 * pixels on that side.
	 */
	private static int								screenWidth;
	private static int								screenHeight;
	/**
	 * When true, fillViews reuses the static contact, photo, organization and location instead of
	 * looking them up. onCreate resets it to false after the incoming-call screen is filled.
	 */
	private static boolean							isPrepared;
	private static String							locationStr;
	private static int								style								= STYLE_FULLSCREEN;
	private static Bitmap							photoBitmap							= null;
	private static String							formattedPhoneNumber;
	private static String							language;
	private static Uri								photoUri;
	private static int								nameTextSize						= 33;
	private static int								phoneTextSize						= 22;
	private static String							organization;
	/**
	 * Built in initRocketDial with the chosen language. Every getString call in this class and in
	 * both SMS receivers needs it to be set first.
	 */
	static AppResources								resources;
	boolean											isCallLocked;
	boolean											isSetupMode;
	boolean											previewMode;
	private boolean									finishOnBack						= false;
	/**
	 * Set by the first successful mute so that a second press cannot overwrite the ringer mode
	 * already handed to the service.
	 */
	private boolean									ringerMuted;
	/**
	 * -1 means no contact id was given. Bundle.getInt returns 0 for a missing key, so a preview
	 * intent with extras but no CONTACTID sets this to 0, not -1.
	 */
	private int										contactId							= -1;
	/**
	 * Target file of the camera shot, read back when PHOTO_TAKEN_FROM_CAMERA returns.
	 */
	private File									pendingPhotoFile;
	private Context									appContext;
	/**
	 * Context for the CallBack intents. Every onCreate branch sets it.
	 */
	private CallerID_orig							activityRef;
	private AudioManager							audioManager;

	/**
	 * Wires the four bottom-bar buttons found under menu. A button missing from the layout is
	 * logged and skipped, and the others still work.
	 */
	private void setupButtons(ViewGroup menu) {
		try {
			// bottom menu speaker button
			speakerButton = (ImageButton) menu.findViewById(R.id.callerid_speaker);
			if (speakerButton == null) {
				DebugLog.log(LOG_TAG, "mbuttoncallerid_silent is NULL");
			} else {
				speakerButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View mutebutton) {
							toggleSpeaker();
						}
					});
			}
			// bottom menu mute button
			muteButton = (ImageButton) menu.findViewById(R.id.callerid_mute);
			if (muteButton == null) {
				DebugLog.log(LOG_TAG, "mbuttoncallerid_silent is NULL");
			} else {
				muteButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View mutebutton) {
							toggleMute();
						}
					});
			}
			// bottom menu callback button
			callbackButton = (ImageButton) menu.findViewById(R.id.callerid_callback);
			if (callbackButton == null) {
				DebugLog.log(LOG_TAG, "mbuttoncallerid_silent is NULL");
			} else {
				callbackButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View mutebutton) {
							callBack();
						}
					});
			}
			// bottom menu SMS button
			smsButton = (ImageButton) menu.findViewById(R.id.callerid_sms);
			if (smsButton == null) {
				DebugLog.log(LOG_TAG, "mbuttoncallerid_sms is NULL");
			} else {
				smsButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View mutebutton) {
							sendSmsMessage();
						}
					});
			}
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
	}

	/**
	 * Looks for the caller picture in this order: a stored HD photo for the number, then a cached
	 * photo for any caller-ID entry's image URL, then the contact's database thumbnail. Returns
	 * true only when a URI was found. Both statics are cleared first so the previous caller's
	 * picture never carries over. photoBitmap is filled only when no URI was found. Without
	 * available storage, the two URI searches are skipped.
	 */
	private static boolean loadContactPhoto(Context anyContext) {
		boolean isHDFound = false;
		try {
			DebugLog.log(LOG_TAG, "contact is found , start to initializePhotoBitmap");
			photoUri = null;
			photoBitmap = null;
			if (contact != null) {
				// refresh the photo.
				if (FeatureCheck.isStorageAvailable(false)) {
					// First, try to find a locally stored HD photo
					photoUri = PhotoLoader.findHdPhotoUri(contact.phoneNumber);
					if (photoUri != null) {
						isHDFound = true;
					}
					if (!isHDFound) {
						// try look for CID
						ArrayList<ContactEntry> foundEntryList = ContactLookup.findEntries(anyContext, contact.phoneNumber, true);
						if (foundEntryList != null) {
							int foundEntryCnt = foundEntryList.size();
							String imageURL = null;
							// The first entry with a cached photo wins, and later entries are not
							// checked.
							for (int i = 0; i < foundEntryCnt; i++) {
								imageURL = foundEntryList.get(i).imageUrl;
								photoUri = PhotoLoader.findCachedPhotoUri(imageURL);
								if (photoUri != null) {
									isHDFound = true;
									break;
								}
							}
						}
					}
				}
				if (!isHDFound) {
					DebugLog.log(LOG_TAG, "uselocalHD = " + isHDFound + " Load Picture from DataBase");
					long loadFromuri = System.currentTimeMillis();
					// If HD Photo is not found, try to read the thumbnail from
					// Databases
					photoBitmap = PhotoLoader.loadThumbnail(anyContext, contact.photoId);
					long alreadyLoad = System.currentTimeMillis();
					if (photoBitmap == null) {
						DebugLog.log(LOG_TAG, "Failt to load picture from database,used time = " + (alreadyLoad - loadFromuri));
					} else {
						DebugLog.log(LOG_TAG, " load picture from database success,used time =  " + (alreadyLoad - loadFromuri));
					}
				}
			} else {
				// contact not found
				photoBitmap = null;
				photoUri = null;
				isHDFound = false;
			}
		} catch (Exception ex) {
			// An exception keeps whatever was found so far and returns the flag as it stood.
			DebugLog.logException(LOG_TAG, ex);
		}
		return isHDFound;
	}

	/**
	 * Called by the sliding tab. 1 is the left (answer) tab and 2 the right (decline) tab; any
	 * other value does nothing. In setup or preview mode, either tab only closes the screen.
	 * Decline ends the call only while Common.isInCall() reports false.
	 */
	@Override
	public final void onTabAction(final int action) {
		try {
			if (action == 1) {
				if (isSetupMode || previewMode) {
					activity.finish();
					return;
				}
				answerCall();
				return;
			} else if (action == 2) {
				if (isSetupMode || previewMode) {
					activity.finish();
					return;
				}
				// hang up incoming call:
				if (!Common.isInCall()) {
					DebugLog.log(LOG_TAG, "Not in a call ");
					hangUp();
				}
				DebugLog.log(LOG_TAG, "In a call, do nothing ");
				return;
			}
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
	}

	/**
	 * Does nothing in setup and preview mode, where there is no call to end.
	 */
	final void hangUp() {
		if (isSetupMode || previewMode) { return; }
		try {
			getApplicationContext();
			Common.endCall();
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}

	}

	final void answerCall() {
		if (isSetupMode || previewMode) { return; }
		try {
			// After answering, the system call screen is brought forward only when
			// AreaCodeService.showConnectedCalls is off.
			Common.answerIncomingCall(getApplicationContext());
			if (!AreaCodeService.showConnectedCalls) {
				Common.showCallScreen();
			}
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
	}

	/**
	 * Must run after loadPreferences, because it applies the language read there, and before
	 * anything reads resources. On the incoming-call path with isPrepared set, loadPreferences is
	 * skipped and the language already in the static field is used.
	 */
	private void initRocketDial() {
		try {
			resources = new AppResources(this.getResources().getAssets(), this.getResources().getDisplayMetrics(), this.getResources().getConfiguration());
			AppResources.setBaseResources(getResources());
			appContext = this.getApplicationContext();
			RocketDial.setLanguage(activity, language, false);
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
			DebugLog.log(LOG_TAG, ex.getMessage());
		}
	}

	/**
	 * Starts RocketDial in a new task with BOOT_EXIT set to true. It follows answering from the
	 * push button, the call key, the menu and the speaker button.
	 */
	final void goToDialer() {
		try {
			DebugLog.log(LOG_TAG, "In call call_end_goto_dialer");
			final Intent intent = new Intent(activity, RocketDial.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			final Bundle args = new Bundle();
			args.putBoolean("BOOT_EXIT", true);
			intent.putExtras(args);
			activity.startActivity(intent);
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
	}

	/**
	 * Reads the caller-screen settings into statics and AppSettings. A style value that is not a
	 * number makes parseInt throw, and the outer catch then skips every later setting: phone
	 * format, text sizes and reply texts keep their previous values.
	 */
	private static void loadPreferences(Context prefContext) {
		try {
			final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(prefContext);
			language = settings.getString("list_language", "SYSTEM");
			final String stylePreference = settings.getString("choose_callerid_style", "2");
			if (stylePreference != null) {
				style = Integer.parseInt(stylePreference);
			}
			final String phoneFormatPreference = settings.getString("phonenumber_format", "0");
			if (phoneFormatPreference != null && phoneFormatPreference.equals("0")) {
				// automatic: pick the format from the system language
				AppSettings.phoneNumberFormat = 0;
				// Format 0 means automatic, chosen from the language of the context's
				// configuration. en gives 1, ru gives 2, uk gives 3, zh gives 5 (or 6 for country
				// TW), and anything else gives 0.
				final Locale systemLocale = prefContext.getResources().getConfiguration().locale;
				if (systemLocale.getLanguage().equals("en")) {
					DebugLog.log(LOG_TAG, "The Locale is ENGLISH");
					AppSettings.phoneNumberFormat = 1;
				} else if (systemLocale.getLanguage().equals("zh") && !systemLocale.getCountry().equals("TW")) {
					DebugLog.log(LOG_TAG, "The Locale is CHINESE");
					AppSettings.phoneNumberFormat = 5;
				} else if (systemLocale.getLanguage().equals("ru")) {
					DebugLog.log(LOG_TAG, "The Locale is RUSSIAN");
					AppSettings.phoneNumberFormat = 2;
				} else if (systemLocale.getLanguage().equals("en") && systemLocale.getCountry().equals("GB")) {
					DebugLog.log(LOG_TAG, "The Locale is ENGLISH_ENGLAND");
					AppSettings.phoneNumberFormat = 4;
				} else if (systemLocale.getLanguage().equals("zh") && systemLocale.getCountry().equals("TW")) {
					DebugLog.log(LOG_TAG, "The Locale is TAIWAN");
					AppSettings.phoneNumberFormat = 6;
				} else if (systemLocale.getLanguage().equals("uk")) {
					DebugLog.log(LOG_TAG, "The Locale is UKRAINE");
					AppSettings.phoneNumberFormat = 3;
				} else {
					DebugLog.log(LOG_TAG, "The Locale is OTHER");
					AppSettings.phoneNumberFormat = 0;
				}
			} else if (phoneFormatPreference != null && phoneFormatPreference.equals("1")) {
				AppSettings.phoneNumberFormat = 1;
			} else if (phoneFormatPreference != null && phoneFormatPreference.equals("2")) {
				AppSettings.phoneNumberFormat = 2;
			} else if (phoneFormatPreference != null && phoneFormatPreference.equals("3")) {
				AppSettings.phoneNumberFormat = 3;
			} else if (phoneFormatPreference != null && phoneFormatPreference.equals("4")) {
				AppSettings.phoneNumberFormat = 4;
			} else if (phoneFormatPreference != null && phoneFormatPreference.equals("5")) {
				AppSettings.phoneNumberFormat = 5;
			} else if (phoneFormatPreference != null && phoneFormatPreference.equals("6")) {
				AppSettings.phoneNumberFormat = 6;
			} else if (phoneFormatPreference != null && phoneFormatPreference.equals("7")) {
				AppSettings.phoneNumberFormat = 7;
				DatabaseHelper.init(prefContext);
				DatabaseHelper.open();
			}
			Common.headsetPlugEnabled = settings.getBoolean("checkbox_htc_answercall_workaround", true);
			nameTextSize = settings.getInt("textsize_for_calleridnamefield", 33);
			phoneTextSize = settings.getInt("textsize_for_calleridphonenumberfield", 22);
			// NULLSTR is the unset marker that onCreate checks for.
			smsText1 = settings.getString("editbox_callerid_sms1", "NULLSTR");
			smsText2 = settings.getString("editbox_callerid_sms2", "NULLSTR");
			smsText3 = settings.getString("editbox_callerid_sms3", "NULLSTR");
			smsText4 = settings.getString("editbox_callerid_sms4", "NULLSTR");
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
	}

	/**
	 * Wires the controls for viewStyle, then fills the picture and the contact card. Each fill
	 * step has its own catch, so a failed picture still lets the card be filled. An
	 * OutOfMemoryError is caught only at the outer level, so one raised while loading the picture
	 * skips the card as well.
	 */
	private void fillViews(int viewStyle) {
		try {
			DebugLog.log(LOG_TAG, "Start to call doFill");
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			switch (viewStyle) {
			case STYLE_FULLSCREEN:
			// Tab styles: the sliding tab answers and declines through onTabAction, and the bottom
			// bar holds the extra buttons.
			case STYLE_SMALLPIC_TOPNAME: {
				// hide button menu bar
				final LinearLayout buttonMenu = (LinearLayout) findViewById(R.id.style_callerid_buttonmenu_layout);
				if (buttonMenu != null) {
					buttonMenu.setVisibility(View.GONE);
				}
				// hide push buttons
				final LinearLayout hardbutton = (LinearLayout) findViewById(R.id.caller_id_pushbuttons);
				if (hardbutton != null) {
					hardbutton.setVisibility(View.GONE);
				}
				// use tab selector
				final SlidingTab tabselctorfullscreen = (SlidingTab) findViewById(R.id.tab_selector);
				tabselctorfullscreen.setHoldAfterTrigger(true, false);
				tabselctorfullscreen.setLeftHintText(R.string.callerid_answeracall);
				tabselctorfullscreen.setLeftTabResources(R.drawable.ic_jog_dial_answer, R.drawable.jog_tab_target_green, R.drawable.jog_tab_bar_left_answer, R.drawable.jog_tab_left_answer);
				tabselctorfullscreen.setOnTriggerListener(this);
				tabselctorfullscreen.setRightTabResources(R.drawable.ic_jog_dial_decline, R.drawable.jog_tab_target_red, R.drawable.jog_tab_bar_right_decline, R.drawable.jog_tab_right_decline);
				final SlidingTab tabselctor = (SlidingTab) findViewById(R.id.tab_selector);
				tabselctor.setHoldAfterTrigger(true, false);
				tabselctor.setLeftHintText(R.string.callerid_answeracall);
				tabselctor.setLeftTabResources(R.drawable.ic_jog_dial_answer, R.drawable.jog_tab_target_green, R.drawable.jog_tab_bar_left_answer, R.drawable.jog_tab_left_answer);
				tabselctor.setOnTriggerListener(this);
				tabselctor.setRightTabResources(R.drawable.ic_jog_dial_decline, R.drawable.jog_tab_target_red, R.drawable.jog_tab_bar_right_decline, R.drawable.jog_tab_right_decline);
				// get caller id bottom menu
				bottomMenu = (CallerIDBottomMenu) findViewById(R.id.callerid_bottombar_menulist);
				bottomMenuText = (TextView) bottomMenu.findViewById(R.id.callerid_bottommenu_text);
				bottomMenuText.setText(resources.getString(R.string.calleridmessage));
				this.setupButtons(bottomMenu);
				break;
			}
			case STYLE_FULLSCREEN_PUSHBUTTONS:
			// Push-button styles: accept also opens the dialer, decline only hangs up, and the
			// extra buttons live in the button menu bar.
			case STYLE_SMALLPIC_TOPNAME_PUSHBUTTONS: {
				// button menu bar visible
				final LinearLayout buttonMenu = (LinearLayout) findViewById(R.id.style_callerid_buttonmenu_layout);
				if (buttonMenu != null) {
					buttonMenu.setVisibility(View.VISIBLE);
				}
				// show push buttons
				final LinearLayout hardbutton_visible = (LinearLayout) findViewById(R.id.caller_id_pushbuttons);
				if (hardbutton_visible != null) {
					hardbutton_visible.setVisibility(View.VISIBLE);
				}
				this.acceptButton = (Button) this.findViewById(R.id.callerid_accept);
				this.acceptButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answerCall();
						goToDialer();
					}
				});
				this.declineButton = (Button) this.findViewById(R.id.callerid_decline);
				this.declineButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hangUp();
					}
				});
				this.setupButtons(buttonMenu);
				break;
			}
			// Any other style gets no answer or decline controls.
			default:
				break;
			}
			// try to get contact info from either local bitmap or contact
			// provider
			DebugLog.log(LOG_TAG, "Start to initCallerID Picture");
			final long imgStartTime = System.currentTimeMillis();
			// Labeled so that a failed lookup by contact id can leave the picture step early. In
			// that case no default photo is set.
			initPicture:
			try {
				photoView = (ImageView) findViewById(R.id.caller_id_picture);
				// The PREVIEWMODE extra shows the default photo and sample text instead of contact
				// data. The preview action without that extra leaves previewMode false and goes
				// through the real lookup by contact id.
				if (previewMode) {
					DebugLog.log(LOG_TAG, "In Preview Mode, set Default Photo");
					if ((style == STYLE_SMALLPIC_TOPNAME) || (style == STYLE_SMALLPIC_TOPNAME_PUSHBUTTONS)) {
						photoView.setScaleType(ScaleType.FIT_CENTER);
						setDefaultPhoto();
					} else {
						setDefaultPhoto();
					}
				} else {
					// No lookup happens when the screen is locked for photo setup, or when the
					// result was prepared beforehand. When both a phone number and contactId are
					// given, the phone number is used.
					if (!isCallLocked && !previewMode && !isPrepared) {
						if (contactId != -1) {
							if ((phoneNumber != null) && !phoneNumber.equals("")) {
								contact = ContactLookup.findContact(activity, phoneNumber, 2);
							} else {
								contact = ContactLookup.findContactById(activity, contactId);
								if (contact != null) {
									DebugLog.log(LOG_TAG, "Found  contact");
								} else {
									DebugLog.log(LOG_TAG, "Fail to find contact, something wrong");
									break initPicture;
								}
							}
						} else {
							contact = ContactLookup.findContact(activity, phoneNumber, 2);
						}
					}
					if (contact != null) {
						DebugLog.log(LOG_TAG, "mContact is not NULL ");
						// refresh the photo.
						if (!isPrepared) {
							// A prepared photo is shown as it is, without reloading.
							CallerID_orig.loadContactPhoto(activity);
						}
						refreshPhotoOnImage();
					} else {
						DebugLog.log(LOG_TAG, "contact not  found ");
						if ((style == STYLE_SMALLPIC_TOPNAME) || (style == STYLE_SMALLPIC_TOPNAME_PUSHBUTTONS)) {
							photoView.setScaleType(ScaleType.FIT_CENTER);
							setDefaultPhoto();
						} else {
							setDefaultPhoto();
						}
					}
				}
			} catch (Exception ex) {
				DebugLog.logException(LOG_TAG, ex);
			}
			final long imgEndTime = System.currentTimeMillis();
			DebugLog.log(LOG_TAG, "@#@### InitcallerIDPicture used time= " + (imgEndTime - imgStartTime));
			try {
				// contact info
				areaCodeView = (TextView) findViewById(R.id.callerid_areacodelocation);
				this.contactInfoLayout = (RelativeLayout) this.findViewById(R.id.callerid_contactinfo);
				if (this.contactInfoLayout == null) {
					DebugLog.log(LOG_TAG, "mcallerid_contactinfo is NULL");
				}
				// company name to display
				companyView = (TextView) this.findViewById(R.id.callerid_callercompany);
				if (companyView == null) {
					DebugLog.log(LOG_TAG, "mcallerid_callercompany is NULL");
				}
				// phone number to display
				phoneView = (TextView) this.findViewById(R.id.callerid_callerphonenumber);
				if (phoneView == null) {
					DebugLog.log(LOG_TAG, "mcallerid_callerphonenumber is NULL");
				}
				// Name to Display
				nameView = (TextView) this.findViewById(R.id.callerid_callername);
				if (nameView == null) {
					DebugLog.log(LOG_TAG, "mcallerid_callername is NULL");
				}
				// Same preview rule as for the picture: sample name, number and company, and no
				// area code line.
				if (previewMode) {
					this.contactInfoLayout.setVisibility(View.VISIBLE);
					this.nameView.setVisibility(View.VISIBLE);
					this.nameView.setTextSize(CallerID_orig.nameTextSize);
					this.nameView.setText("Jessica");
					areaCodeView.setVisibility(View.GONE);
					this.phoneView.setVisibility(View.VISIBLE);
					this.phoneView.setTextColor(Color.WHITE);
					this.phoneView.setText("555-010-0199");
					this.companyView.setText("IBM Corp");
					this.companyView.setVisibility(View.VISIBLE);
				} else {
					// Unknown caller: the formatted number goes into the name field and the phone
					// field is hidden. With no formatted number either, the name field is hidden
					// too and no name or number is shown.
					if (CallerID_orig.contact == null) {
						// not found in address book, only the phone number is
						// available
						DebugLog.log(LOG_TAG, "This is Unknown Contact ");
						this.contactInfoLayout.setVisibility(View.VISIBLE);
						this.nameView.setVisibility(View.VISIBLE);
						this.phoneView.setVisibility(View.INVISIBLE);
						this.nameView.setTextSize(CallerID_orig.nameTextSize);
						this.nameView.setTextColor(Color.WHITE);
						if (formattedPhoneNumber != null) {
							DebugLog.log(LOG_TAG, "Unknown Contact, Set Phone Number field to " + formattedPhoneNumber);
							this.nameView.setVisibility(View.VISIBLE);
							this.nameView.setText(formattedPhoneNumber);
							this.phoneView.setTextColor(Color.WHITE);
						} else {
							DebugLog.log(LOG_TAG, "Unknown Contact, formated_phonenumber_shown is null, hide Call Phone Number field ");
							// hide the call phone number field
							this.nameView.setVisibility(View.INVISIBLE);
						}
					} else {
						DebugLog.log(LOG_TAG, "This is Known  Contact ");
						this.contactInfoLayout.setVisibility(View.VISIBLE);
						this.nameView.setVisibility(View.VISIBLE);
						this.nameView.setText(CallerID_orig.contact.displayName);
						this.nameView.setTextSize(CallerID_orig.nameTextSize);
						this.nameView.setTextColor(Color.WHITE);
						if (formattedPhoneNumber != null) {
							this.phoneView.setVisibility(View.VISIBLE);
							DebugLog.log(LOG_TAG, "Knwon Contact, Set Phone Number field to " + formattedPhoneNumber);
							this.phoneView.setText(formattedPhoneNumber);
							this.phoneView.setTextSize(CallerID_orig.phoneTextSize);
							this.phoneView.setTextColor(Color.WHITE);
						} else {
							DebugLog.log(LOG_TAG, "Knwon Contact, phone number is null ");
							this.phoneView.setVisibility(View.INVISIBLE);
						}
					}
					// company info
					if (!isPrepared) {
						// Organization and location are looked up only when not prepared.
						// Otherwise the static values from an earlier fill are shown.
						organization = ContactLookup.findOrganization(activity, phoneNumber);
					}
					DebugLog.log(LOG_TAG, "Organization_out is " + organization);
					if (organization != null) {
						this.companyView.setText(organization);
						this.companyView.setVisibility(View.VISIBLE);
					} else {
						// hide company view
						this.companyView.setVisibility(View.GONE);
					}
					if (!AreaCodeService.showLocationIncoming) {
						areaCodeView.setVisibility(View.GONE);
					} else {
						// create location_Str here
						if (!isPrepared) {
							// Area codes are loaded only while AreaCodeData.loaded is false.
							// Country 0 loads USA, 1 loads UK and 2 loads CHINA. Any other country
							// loads nothing, and the location lookup still runs.
							if (!AreaCodeData.loaded) {
								if (AppSettings.areaCodeCountry == 0) {
									AreaCodeData.loadAreaCodes(activity, "USA");
								} else if (AppSettings.areaCodeCountry == 1) {
									AreaCodeData.loadAreaCodes(activity, "UK");
								} else if (AppSettings.areaCodeCountry == 2) {
									AreaCodeData.loadAreaCodes(activity, "CHINA");
								}
							}
							locationStr = AreaCodeData.findLocation(activity, phoneNumber);
						}
						DebugLog.log(LOG_TAG, "location_Str is " + locationStr);
						// The location line is shown only for a non-null, non-empty location.
						if ((locationStr != null) && ((locationStr == null) || !locationStr.equals(""))) {
							areaCodeView.setText(locationStr);
							areaCodeView.setVisibility(View.VISIBLE);
							areaCodeView.setTextColor(Color.WHITE);
						} else {
							areaCodeView.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception ex) {
				DebugLog.logException(LOG_TAG, ex);
			}
			final long cardEndTime = System.currentTimeMillis();
			DebugLog.log(LOG_TAG, "@#@### InitContactInfoCard used time= " + (cardEndTime - imgEndTime));
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		} catch (OutOfMemoryError oe) {
			// Any views already filled before the error stay as they are.
			DebugLog.log(LOG_TAG, "Out of Memory");
			System.gc();
		}
	}

	/**
	 * Builds a picker intent that crops to the screen's aspect ratio, with width capped at 240.
	 * Portrait and landscape give the same result. For 480 x 800, the short side 480 is over 240,
	 * so height becomes 800 / 480 * 240 = 400 and the output is 240 x 400. For 720 x 1280, the
	 * height is 426.67, truncated to 426. A zero screen width or height gives 96 on that side.
	 */
	public static Intent createCropIntent() {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		int expectWidth;
		int expectHeight;
		if (CallerID_orig.screenWidth < CallerID_orig.screenHeight) {
			expectWidth = CallerID_orig.screenWidth;
		} else {
			expectWidth = CallerID_orig.screenHeight;
		}
		if (CallerID_orig.screenWidth < CallerID_orig.screenHeight) {
			expectHeight = CallerID_orig.screenHeight;
		} else {
			expectHeight = CallerID_orig.screenWidth;
		}
		// limit the cropped width to 240 pixels, keeping the aspect ratio
		if (expectWidth > 240) {
			expectHeight = (int) ((float) expectHeight / expectWidth * 240.0F);
			expectWidth = 240;
		}
		if (CallerID_orig.screenWidth != 0) {
			DebugLog.log(CallerID_orig.LOG_TAG, "User outputX = " + expectWidth);
			intent.putExtra("outputX", expectWidth);
		} else {
			DebugLog.log(CallerID_orig.LOG_TAG, "User outputX = 96");
			intent.putExtra("outputX", 96);
		}
		if (CallerID_orig.screenHeight != 0) {
			DebugLog.log(CallerID_orig.LOG_TAG, "User outputY = " + expectHeight);
			intent.putExtra("outputY", expectHeight);
		} else {
			DebugLog.log(CallerID_orig.LOG_TAG, "User outputY = 96");
			intent.putExtra("outputY", 96);
		}
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Shows whichever of photoUri and photoBitmap is set. When neither or both are set, the
	 * default photo is used. Small-picture styles fit the whole image; full-screen styles crop it
	 * to fill.
	 */
	private void refreshPhotoOnImage() {
		try {
			DebugLog.log(LOG_TAG, "In function refreshPhotoOnImage");
			if ((photoUri == null) && (photoBitmap == null)) {
				if ((style == STYLE_SMALLPIC_TOPNAME) || (style == STYLE_SMALLPIC_TOPNAME_PUSHBUTTONS)) {
					photoView.setScaleType(ScaleType.FIT_CENTER);
					setDefaultPhoto();
				} else {
					setDefaultPhoto();
				}
			} else if ((photoUri != null) && (photoBitmap == null)) {
				photoView.setVisibility(View.VISIBLE);
				if ((style == STYLE_SMALLPIC_TOPNAME) || (style == STYLE_SMALLPIC_TOPNAME_PUSHBUTTONS)) {
					photoView.setScaleType(ScaleType.FIT_CENTER);
				} else {
					photoView.setScaleType(ScaleType.CENTER_CROP);
				}
				try {
					photoView.setImageURI(photoUri);
				} catch (final Exception e) {
					// A URI that cannot be decoded, or one too large for memory, falls back to the
					// default photo.
					setDefaultPhoto();
				} catch (final OutOfMemoryError oe) {
					setDefaultPhoto();
				}
			} else if ((photoUri == null) && (photoBitmap != null)) {
				photoView.setVisibility(View.VISIBLE);
				if ((style == STYLE_SMALLPIC_TOPNAME) || (style == STYLE_SMALLPIC_TOPNAME_PUSHBUTTONS)) {
					photoView.setScaleType(ScaleType.FIT_CENTER);
				} else {
					photoView.setScaleType(ScaleType.CENTER_CROP);
				}
				try {
					photoView.setImageBitmap(photoBitmap);
				} catch (final Exception e) {
					setDefaultPhoto();
				} catch (final OutOfMemoryError oe) {
					setDefaultPhoto();
				}
			} else {
				if ((style == STYLE_SMALLPIC_TOPNAME) || (style == STYLE_SMALLPIC_TOPNAME_PUSHBUTTONS)) {
					photoView.setScaleType(ScaleType.FIT_CENTER);
					setDefaultPhoto();
				} else {
					setDefaultPhoto();
				}
			}
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
	}

	/**
	 * Offers the four preset texts plus a compose entry. A preset is sent at once, and its sent
	 * and delivered results go to the receivers registered in onResume. If the screen is paused
	 * before a result arrives, no toast is shown.
	 */
	protected final void sendSmsMessage() {
		if (isSetupMode || previewMode) { return; }
		if (isCallLocked) { return; }
		try {
			// The number is captured when the dialog is built, so a later change to the static
			// phoneNumber does not change where the message goes.
			final String number = phoneNumber;
			try {
				final String[] items = { CallerID_orig.smsText1,
									CallerID_orig.smsText2,
									CallerID_orig.smsText3,
									CallerID_orig.smsText4,
									CallerID_orig.resources.getString(R.string.hint_write_message_context) };
				new AlertDialog.Builder(activity).setTitle(resources.getString(R.string.sendtextmessage)).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int item) {
						String smsText = "";
						try {
							// Index 4 is the compose entry and the last item. This check has to
							// change if items are added before it.
							if (item == 4) {
								// write a new message in the messaging app
								final Intent composeIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
								composeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(composeIntent);
								return;
							}
							smsText = items[item];
							// An empty preset is not sent. A null or empty number makes
							// sendTextMessage throw, and the exception is only logged.
							if ((smsText != null) && !smsText.equals("")) {
								SmsManager.getDefault().sendTextMessage(number, null, smsText, PendingIntent.getBroadcast(activity, 0, new Intent(Common.smsSentAction), 0), PendingIntent.getBroadcast(activity, 0, new Intent(Common.smsDeliveredAction), 0));
								Toast.makeText(activity, "Send Message:" + smsText, Toast.LENGTH_LONG).show();
							}
						} catch (Exception ex) {
							DebugLog.logException(LOG_TAG, ex);
						}
					}
				}).create().show();
			} catch (final Exception ex) {
				DebugLog.logException(LOG_TAG, ex);
			}
		} catch (final Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
			DebugLog.log(LOG_TAG, ex.getMessage());
		}
	}

	/**
	 * Sends command 6 with the number to AreaCodeService and hangs up while Common.isInCall() is
	 * false. It then acts on AreaCodeService.callbackChoice: 0 opens RocketDial with the number, 1
	 * dials directly, and 2 or 3 start the CallBack activity with delay 3 or 8. Any other choice
	 * does nothing further.
	 */
	protected final void callBack() {
		// disabled in setup mode, preview mode, or when the caller id screen
		// is locked
		if (isSetupMode || previewMode) { return; }
		if (isCallLocked) { return; }
		try {
			final Intent intent = new Intent();
			final Bundle extras = new Bundle();
			extras.putInt("COMMAND", 6);
			extras.putString("CONTACT_PHONENUMBER", phoneNumber);
			intent.putExtras(extras);
			intent.setAction("custom.action.AreaCodeService");
			activity.startService(intent);
		} catch (final Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
		try {
			if (!Common.isInCall()) {
				DebugLog.log(LOG_TAG, "Not in a call ");
				hangUp();
			}
			DebugLog.log(LOG_TAG, "In a call, do nothing ");
			DebugLog.log(LOG_TAG, "mcallerid_callback_button button clicked ");
			switch (AreaCodeService.callbackChoice) {
			case 0:
				try {
					final Intent intent = new Intent(this.activity, RocketDial.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					final Bundle extras = new Bundle();
					extras.putString("CONTACT_PHONENUMBER", phoneNumber);
					intent.putExtras(extras);
					this.activity.startActivity(intent);
				} catch (final Exception ex) {
					DebugLog.logException(LOG_TAG, ex);
					DebugLog.log(LOG_TAG, ex.getMessage());
				}
				break;
			case 1:
				CallConfirm.dialogShown = true;
				Common.dialNumber(this.activity, phoneNumber);
				break;
			case 2:
				try {
					final Intent intent = new Intent(this.activityRef, CallBack.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					final Bundle extras = new Bundle();
					extras.putInt("CALLBACK_DELAY", CallerID_orig.CALLBACK_MOBILE_DELAY);
					extras.putString("CALLBACK_NUMBER", phoneNumber);
					intent.putExtras(extras);
					this.activity.startActivity(intent);
				} catch (final Exception ex) {
					DebugLog.logException(LOG_TAG, ex);
					DebugLog.log(LOG_TAG, ex.getMessage());
				}
				break;
			case 3:
				try {
					final Intent intent = new Intent(this.activityRef, CallBack.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					final Bundle extras = new Bundle();
					extras.putInt("CALLBACK_DELAY", CallerID_orig.CALLBACK_MOBILE_DELAY2);
					extras.putString("CALLBACK_NUMBER", phoneNumber);
					intent.putExtras(extras);
					this.activity.startActivity(intent);
				} catch (Exception ex) {
					DebugLog.logException(LOG_TAG, ex);
					DebugLog.log(LOG_TAG, ex.getMessage());
				}
				break;
			default:
				break;
			}
		} catch (final Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
	}

	/**
	 * Answers the call, opens the dialer, then puts the audio into in-call mode with the speaker
	 * on. Nothing here turns the speaker off again.
	 */
	protected final void toggleSpeaker() {
		try {
			if (isSetupMode || previewMode) { return; }
			if (isCallLocked) { return; }
			DebugLog.log(LOG_TAG, "mcallerid_speaker button clicked ");
			try {
				this.answerCall();
				this.goToDialer();
				final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				mAudioManager.setMode(AudioManager.MODE_IN_CALL);
				mAudioManager.setSpeakerphoneOn(true);
			} catch (final Exception ex) {
				DebugLog.logException(LOG_TAG, ex);
				DebugLog.log(LOG_TAG, ex.getMessage());
			}
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
	}

	/**
	 * One-shot mute for this screen. It is ignored in setup, preview and locked modes.
	 */
	protected final void toggleMute() {
		if (isSetupMode || previewMode) { return; }
		if (ringerMuted) { return; }// if mute already clicked and in mute
									// mode ,disable it
		if (isCallLocked) { return; }
		try {
			// get mAudioManager
			if (audioManager == null) {
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			}
			// pass the current ringer mode to the service so it can be
			// restored
			final int currRingerMode = audioManager.getRingerMode();
			final Intent intent = new Intent();
			final Bundle extras = new Bundle();
			extras.putInt("COMMAND", 8);
			extras.putInt("ORIGINAL_AUDIO_MODE", currRingerMode);
			intent.putExtras(extras);
			intent.setAction("custom.action.AreaCodeService");
			activity.startService(intent);
			// The ringer is silenced only after the current mode was sent. In the other order, the
			// service would be handed RINGER_MODE_SILENT to restore.
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			isMuted = true;
			// prevent another press from overwriting the saved ringer mode
			ringerMuted = true;
		} catch (final Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
			DebugLog.log(LOG_TAG, ex.getMessage());
		}
	}

	/**
	 * getApplicationInfo throws when the package is absent, so every check without the picker logs
	 * an exception.
	 */
	private boolean isPhotoPickerInstalled() {
		final PackageManager pm = getPackageManager();
		ApplicationInfo galleryPackageInfo;
		try {
			galleryPackageInfo = pm.getApplicationInfo("com.inteligeen.gallery", 0);
		} catch (final Exception e) {
			galleryPackageInfo = null;
			DebugLog.logException(LOG_TAG, e);
		}
		return galleryPackageInfo != null;
	}

	/**
	 * Uses the user's default picture from /sdcard/rocketdial when it decodes, and the bundled
	 * drawable otherwise. A decoded file is also stored in the static photoBitmap, while photoUri
	 * is left unchanged.
	 */
	public final void setDefaultPhoto() {
		try {
			boolean isPictureReady = false;
			if (FeatureCheck.isStorageAvailable(false)) {
				final long start = System.currentTimeMillis();
				Bitmap pic = null;
				try {
					pic = BitmapFactory.decodeFile("/sdcard/rocketdial/CallerID_Default.png");
					if (pic != null) {
						isPictureReady = true;
						photoView.setImageBitmap(pic);
						CallerID_orig.photoBitmap = pic;
					}
				} catch (Exception ex) {
					DebugLog.logException(LOG_TAG, ex);
				} catch (OutOfMemoryError oe) {
					// A file too large to decode falls back to the bundled drawable.
					Log.d(LOG_TAG, "OutofMemoryError happened");
				}
				final long end = System.currentTimeMillis();
				DebugLog.log(LOG_TAG, "Decode HD photo from SD card used time = " + (end - start));
			}
			// if photo is not ready
			if (!isPictureReady) {
				photoView.setImageResource(R.drawable.callerdefault);
			}
		} catch (final Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
	}

	/**
	 * Records the screen size first, because all the crop paths size their output from it.
	 */
	private void showPhotoChooser() {
		try {
			// get screen size for cropping
			final DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			CallerID_orig.screenWidth = dm.widthPixels;
			CallerID_orig.screenHeight = dm.heightPixels;
			DebugLog.log(CallerID_orig.LOG_TAG, " Get Screen width = " + CallerID_orig.screenWidth + " Screen Height = " + CallerID_orig.screenHeight);
			// no "remove" entry when there is no user defined default photo
			final String[] items = photoSource == 2 ? new String[] { resources.getString(R.string.album), resources.getString(R.string.takephoto) } : new String[] { resources.getString(R.string.album), resources.getString(R.string.takephoto), resources.getString(R.string.remove_userdefined_default) };
			new AlertDialog.Builder(activity).setTitle(resources.getString(R.string.dialogtitle_choosenumber)).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int item) {
					// Entries are matched by label, not by index, because the list has either two
					// or three entries.
					if (items[item].equals(resources.getString(R.string.album))) {
						CallerID_orig.this.pickPhotoFromGallery();
						return;
					} else if (items[item].equals(resources.getString(R.string.takephoto))) {
						CallerID_orig.this.takePhoto();
						return;
					} else if (items[item].equals(resources.getString(R.string.remove_userdefined_default))) {
						photoUri = null;
						photoBitmap = null;
						DebugLog.log(CallerID_orig.LOG_TAG, "photo source is " + CallerID_orig.this.photoSource);
						try {
							new File("/sdcard/rocketdial/CallerID_Default.png").delete();
						} catch (Exception ex) {
							DebugLog.logException(LOG_TAG, ex);
						}
						CallerID_orig.this.setDefaultPhoto();
						return;
					}
				}
			}).create().show();
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
	}

	/**
	 * When the external picker is installed, it is asked to crop with width capped at 2048; for
	 * 1440 x 2560 that gives 2048 x 3640. Otherwise the user is asked whether to install it, until
	 * they choose never ask.
	 */
	protected final void pickPhotoFromGallery() {
		final int MAX_PICK_PHOTO_SIZE = 2048;
		if (isPhotoPickerInstalled()) {
			final String galleryPackage = "com.inteligeen.gallery";
			final String galleryPicker = "com.inteligeen.gallery.GalleryPicker";
			try {
				DebugLog.log(LOG_TAG, "In clearMissingCallNotification");
				final Intent intent = new Intent("rocketdial.android.intent.action.GET_CONTENT");
				intent.addCategory("android.intent.category.DEFAULT");
				final ComponentName cn = new ComponentName(galleryPackage, galleryPicker);
				intent.setComponent(cn);
				intent.setType("image/*");
				intent.putExtra("crop", "true");
				int expectWidth;
				int expectHeight;
				if (CallerID_orig.screenWidth < CallerID_orig.screenHeight) {
					expectWidth = CallerID_orig.screenWidth;
				} else {
					expectWidth = CallerID_orig.screenHeight;
				}
				if (CallerID_orig.screenWidth < CallerID_orig.screenHeight) {
					expectHeight = CallerID_orig.screenHeight;
				} else {
					expectHeight = CallerID_orig.screenWidth;
				}
				if (expectWidth > MAX_PICK_PHOTO_SIZE) {
					expectHeight = (int) ((float) expectHeight / expectWidth * MAX_PICK_PHOTO_SIZE);
					expectWidth = MAX_PICK_PHOTO_SIZE;
				}
				if (CallerID_orig.screenWidth != 0) {
					DebugLog.log(CallerID_orig.LOG_TAG, "User outputX = " + expectWidth);
					intent.putExtra("outputX", expectWidth);
				} else {
					DebugLog.log(CallerID_orig.LOG_TAG, "User outputX = 96");
					intent.putExtra("outputX", 96);
				}
				if (CallerID_orig.screenHeight != 0) {
					DebugLog.log(CallerID_orig.LOG_TAG, "User outputY = " + expectHeight);
					intent.putExtra("outputY", expectHeight);
				} else {
					DebugLog.log(CallerID_orig.LOG_TAG, "User outputY = 96");
					intent.putExtra("outputY", 96);
				}
				intent.putExtra("return-data", true);
				intent.putExtra("calleriddefault", true);
				startActivityForResult(intent, CallerID_orig.PHOTO_PICKED_WITH_ROCKET_PHOTO_PICKER);
			} catch (final Exception ex) {
				DebugLog.logException(LOG_TAG, ex);
			}
			return;
		} else {
			// ask once whether to get the photo picker
			boolean requirePhoto = false;
			final SharedPreferences mPreferences = activity.getSharedPreferences("ROCKETDIAL2.6", Context.MODE_PRIVATE);
			if (mPreferences != null) {
				// The flag is read before the dialog is shown, so choosing never ask starts no
				// picker on this call. Only later calls, with the flag true, skip the dialog and
				// open the system crop picker.
				requirePhoto = mPreferences.getBoolean("ASKEDFORROCKETPHOTOPICKER", false);
				if (!requirePhoto) {
					final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(CallerID_orig.resources.getString(R.string.rocketphotopicke_available)).setMessage(CallerID_orig.resources.getString(R.string.message_rocketphotopicke_available)).setPositiveButton(RocketDial.sharedResources.getString(R.string.okbutton), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							final Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.inteligeen.gallery"));
							try {
								startActivity(marketIntent);
							} catch (final ActivityNotFoundException anfe) {
								Toast.makeText(CallerID_orig.this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
							}
						}
					}).setNeutralButton(RocketDial.sharedResources.getString(R.string.laterbutton), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
						}
					}).setNegativeButton(RocketDial.sharedResources.getString(R.string.neverask), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							mPreferences.edit().putBoolean("ASKEDFORROCKETPHOTOPICKER", true).commit();
						}
					}).create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			}
			if (requirePhoto) {
				try {
					startActivityForResult(createCropIntent(), PHOTO_PICKED);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Stores the target in pendingPhotoFile for onActivityResult. Names have one-second
	 * resolution, so two shots in the same second share a file.
	 */
	protected final void takePhoto() {
		try {
			cameraDir.mkdirs();
			final File target = cameraDir;
			final long currMillis = System.currentTimeMillis();
			final Date now = new java.util.Date(currMillis);
			final SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
			final String fileName = dateFormat.format(now) + ".jpg";
			this.pendingPhotoFile = new File(target, fileName);
			final File output = pendingPhotoFile;
			final Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
			this.startActivityForResult(photoIntent, PHOTO_TAKEN_FROM_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.log(LOG_TAG, "Got Activity Result");
		// Reached from the system crop picker and from the camera crop step. The bitmap in the
		// data extra is saved as the user default file. photoSource 1 means saved; 5 means no
		// storage.
		if (requestCode == PHOTO_PICKED) {
			if (data != null) {
				try {
					final Bitmap picked = (Bitmap) data.getParcelableExtra("data");
					if (picked != null) {
						final ByteArrayOutputStream stream = new ByteArrayOutputStream();
						picked.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						if (FeatureCheck.isStorageAvailable(true)) {
							FeatureCheck.saveBitmap(activity.getContentResolver(), "CallerID_Default", 0L, null, "/sdcard/rocketdial/", "CallerID_Default.png", picked, null, null, false);
							photoSource = 1;
						} else {
							photoSource = 5;
							Toast.makeText(activity, resources.getString(R.string.storeage_not_avaliable), Toast.LENGTH_SHORT).show();
						}
					}
					setDefaultPhoto();
				} catch (Exception ex) {
					DebugLog.logException(LOG_TAG, ex);
				}
			}
		} else if (requestCode == PHOTO_TAKEN_FROM_CAMERA) {
			try {
				final File file = pendingPhotoFile;
				try {
					if (Build.VERSION.SDK_INT < 8) {
						Toast.makeText(this, resources.getString(R.string.version22required), Toast.LENGTH_LONG).show();
					} else {
						// Scans the new file into the media store before cropping. The static
						// scanFile needs API 8, which is why the version check comes first.
						MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, new String[1], null);
						final Uri uri = Uri.fromFile(file);
						final Intent cropIntent = new Intent("com.android.camera.action.CROP");
						cropIntent.setDataAndType(uri, "image/*");
						cropIntent.putExtra("crop", "true");
						int expectWidth;
						if (screenWidth < screenHeight) {
							expectWidth = screenWidth;
						} else {
							expectWidth = screenHeight;
						}
						int expectHeight;
						if (screenWidth < screenHeight) {
							expectHeight = screenHeight;
						} else {
							expectHeight = screenWidth;
						}
						if (expectWidth > 240) {
							expectHeight = (int) ((float) expectHeight / expectWidth * 240.0F);
							expectWidth = 240;
						}
						if (screenWidth != 0) {
							DebugLog.log(LOG_TAG, "User outputX = " + expectWidth);
							cropIntent.putExtra("outputX", expectWidth);
						} else {
							DebugLog.log(LOG_TAG, "User outputX = 96");
							cropIntent.putExtra("outputX", 96);
						}
						if (screenHeight != 0) {
							DebugLog.log(LOG_TAG, "User outputY = " + expectHeight);
							cropIntent.putExtra("outputY", expectHeight);
						} else {
							DebugLog.log(LOG_TAG, "User outputY = 96");
							cropIntent.putExtra("outputY", 96);
						}
						cropIntent.putExtra("return-data", true);
						// The cropped result comes back as PHOTO_PICKED and is saved there.
						startActivityForResult(cropIntent, PHOTO_PICKED);
					}
				} catch (Exception ex) {
					Log.e(LOG_TAG, "Cannot crop image", ex);
					Toast.makeText(this, resources.getString(R.string.photoPickerNotFoundText), Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				DebugLog.logException(LOG_TAG, ex);
			}
		} else if (requestCode == PHOTO_PICKED_WITH_ROCKET_PHOTO_PICKER) {
			DebugLog.log(LOG_TAG, "requestCode == PHOTO_PICKED_WITH_ROCKET_PHOTO_PICKER");
			if (data != null) {
				try {
					// Only photoSource is set from this result. The picture shown is whatever
					// setDefaultPhoto then finds on storage.
					if ((Uri) data.getParcelableExtra("data") != null) {
						if (FeatureCheck.isStorageAvailable(true)) {
							photoSource = 1;
						} else {
							photoSource = 5;
							Toast.makeText(activity, resources.getString(R.string.storeage_not_avaliable), Toast.LENGTH_SHORT).show();
						}
					}
					setDefaultPhoto();
				} catch (Exception ex) {
					DebugLog.logException(LOG_TAG, ex);
				} catch (OutOfMemoryError oe) {
					DebugLog.log(LOG_TAG, "Got OutOfMemory Error");
				}
			}
		}
	}

	/**
	 * Back is ignored on the incoming-call screen. Only setup and preview can be left this way.
	 */
	@Override
	public void onBackPressed() {
		if (finishOnBack) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			final long startTime = System.currentTimeMillis();
			final Window window = getWindow();
			// Lets the screen show over the lock screen, wake the display and stay on while the
			// call rings.
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			DebugLog.log(LOG_TAG, "in CallerID onCreate");
			activity = this;
			// Must come before setContentView, which every branch below calls.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			final Intent intent = getIntent();
			final String action = intent.getAction();
			previewMode = false;
			if (intent != null) {
				final Bundle extras = intent.getExtras();
				if (extras != null) {
					previewMode = extras.getBoolean("PREVIEWMODE");
				}
			}
			// Default-picture setup. A dummy number and isCallLocked keep fillViews from looking
			// anything up. The style is forced to full screen after loadPreferences has set it.
			if (action != null && action.equals("com.inteligeen.setcalleridphoto")) {
				DebugLog.log(LOG_TAG, "this is set photo for caller ID intent");
				finishOnBack = true;
				phoneNumber = "12345678";
				isCallLocked = true;
				loadPreferences(activity);
				style = STYLE_FULLSCREEN;
				activityRef = this;
				try {
					// photoSource 1 means a user default picture exists, and 2 means none.
					// showPhotoChooser reads this.
					if (new File("/sdcard/rocketdial/CallerID_Default.png").exists()) {
						photoSource = 1;
					} else {
						photoSource = 2;
					}
				} catch (Exception ex) {
					DebugLog.logException(LOG_TAG, ex);
				}
				initRocketDial();
				switch (style) {
				case STYLE_FULLSCREEN:
					setContentView(R.layout.callerid_fullscreen);
					break;
				case STYLE_FULLSCREEN_PUSHBUTTONS:
					setContentView(R.layout.callerid_fullscreen_pushbuttons);
					break;
				case STYLE_SMALLPIC_TOPNAME:
					setContentView(R.layout.callerid_smallpic);
					getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
					break;
				case STYLE_SMALLPIC_TOPNAME_PUSHBUTTONS:
					setContentView(R.layout.callerid_smallpic_pushbuttons);
					getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
					break;
				default:
					setContentView(R.layout.callerid_smallpic);
					getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
					break;
				}
				fillViews(style);
				showPhotoChooser();
				// From here on, the call handlers return without acting.
				isSetupMode = true;
			} else if (action != null && action.equals("com.inteligeen.previewcontact") || previewMode) {
				DebugLog.log(LOG_TAG, "this is Caller ID for Preview ");
				style = STYLE_FULLSCREEN;
				finishOnBack = true;
				final Bundle extras = getIntent().getExtras();
				if (extras != null) {
					contactId = extras.getInt("CONTACTID");
					phoneNumber = extras.getString("CONTACT_PHONENUMBER");
				}
				loadPreferences(activity);
				if (Build.VERSION.SDK_INT >= 11) {
					AppSettings.legacyUi = false;
				}
				activityRef = this;
				initRocketDial();
				switch (style) {
				case STYLE_FULLSCREEN:
					setContentView(R.layout.callerid_fullscreen);
					break;
				case STYLE_FULLSCREEN_PUSHBUTTONS:
					setContentView(R.layout.callerid_fullscreen_pushbuttons);
					break;
				case STYLE_SMALLPIC_TOPNAME:
					setContentView(R.layout.callerid_smallpic);
					getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
					break;
				case STYLE_SMALLPIC_TOPNAME_PUSHBUTTONS:
					setContentView(R.layout.callerid_smallpic_pushbuttons);
					getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
					break;
				default:
					setContentView(R.layout.callerid_smallpic);
					getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
					break;
				}
				fillViews(style);
				isSetupMode = true;
			} else {
				DebugLog.log(LOG_TAG, "this is Caller ID for Real incoming calls ");
				// With isPrepared set, the settings already in the statics are kept.
				if (!isPrepared) {
					DebugLog.log(LOG_TAG, "Not Prepared, start to read Preference ");
					loadPreferences(activity);
					if (Build.VERSION.SDK_INT >= 11) {
						AppSettings.legacyUi = false;
					}
				} else {
					DebugLog.log(LOG_TAG, "Preference Prepared Already");
				}
				DebugLog.log(LOG_TAG, "mStyle = " + style);
				switch (style) {
				case STYLE_FULLSCREEN:
					setContentView(R.layout.callerid_fullscreen);
					break;
				case STYLE_FULLSCREEN_PUSHBUTTONS:
					setContentView(R.layout.callerid_fullscreen_pushbuttons);
					break;
				case STYLE_SMALLPIC_TOPNAME:
					setContentView(R.layout.callerid_smallpic);
					getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
					break;
				case STYLE_SMALLPIC_TOPNAME_PUSHBUTTONS:
					setContentView(R.layout.callerid_smallpic_pushbuttons);
					getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
					break;
				default:
					setContentView(R.layout.callerid_smallpic);
					getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
					break;
				}
				AreaCodeService.callerIdActivity = activity;
				initRocketDial();
				// fall back to the predefined messages when none are configured
				if (smsText1 == null || smsText1.equals("NULLSTR")) {
					smsText1 = resources.getString(R.string.predefinedsms1);
				}
				if (smsText2 == null || smsText2.equals("NULLSTR")) {
					smsText2 = resources.getString(R.string.predefinedsms2);
				}
				if (smsText3 == null || smsText3.equals("NULLSTR")) {
					smsText3 = resources.getString(R.string.predefinedsms3);
				}
				if (smsText4 == null || smsText4.equals("NULLSTR")) {
					smsText4 = resources.getString(R.string.predefinedsms4);
				}
				activityRef = this;
				getIntent().getExtras();
				DebugLog.log(LOG_TAG, "Get mphonenumber = " + phoneNumber);
				DebugLog.log(LOG_TAG, "formated_phonenumber_shown = " + formattedPhoneNumber);
				DebugLog.log(LOG_TAG, "location_Str = " + locationStr);
				fillViews(style);
				// Reset after the fill so the next incoming call looks everything up again.
				isPrepared = false;
				contact = null;
				DebugLog.log(LOG_TAG, "!!!!!!!!OnCreate used time = " + (System.currentTimeMillis() - startTime));
			}
		} catch (Exception ex) {
			// Any failure or memory error while building the screen closes it.
			DebugLog.logException(LOG_TAG, ex);
			DebugLog.log(LOG_TAG, ex.getMessage());
			if (activity != null) {
				activity.finish();
			}
		} catch (OutOfMemoryError oe) {
			oe.printStackTrace();
			DebugLog.log(LOG_TAG, oe.getMessage());
			if (activity != null) {
				activity.finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Setup and preview both set isSetupMode, so both offer only the picture choice.
		if (isSetupMode) {
			menu.add(0, MENU_CHOOSE_DEFAULT_PICTURE, 0, resources.getString(R.string.intent_set_callerid_default_background_picture));
		} else {
			menu.add(0, ANSWERBUTTON_MENU, 0, resources.getString(R.string.description_target_answer));
			menu.add(0, DECLINEBUTTON_MENU, 0, resources.getString(R.string.description_target_decline));
			menu.add(0, MUTE_MENU, 0, resources.getString(R.string.mute));
			menu.add(0, ANSWER_SPEAKERON_MENU, 0, resources.getString(R.string.answer_with_speaker_on));
			menu.add(0, SEND_SMS_MENU, 0, resources.getString(R.string.sendtextmessage));
			menu.add(0, CALLBACK_MENU, 0, resources.getString(R.string.callback));
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static bitmap so it is not kept after the screen closes.
		photoBitmap = null;
		System.gc();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		try {
			// The end-call and call keys act like decline and answer. The headset hook is
			// swallowed only in setup and preview; otherwise it goes to super.
			if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
				if (isSetupMode || previewMode) { return true; }
				if (!Common.isInCall()) {
					DebugLog.log(LOG_TAG, "Not in a call ");
					hangUp();
				}
				DebugLog.log(LOG_TAG, "In a call, do nothing ");
			} else if (keyCode == KeyEvent.KEYCODE_CALL) {
				if (isSetupMode || previewMode) { return true; }
				answerCall();
				goToDialer();
			} else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK && (isSetupMode || previewMode)) {
				return true;
			}
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		try {
			switch (item.getItemId()) {
			case MENU_CHOOSE_DEFAULT_PICTURE:
				showPhotoChooser();
				break;
			case ANSWERBUTTON_MENU:
				answerCall();
				goToDialer();
				break;
			case DECLINEBUTTON_MENU:
				hangUp();
				break;
			case MUTE_MENU:
				toggleMute();
				break;
			case ANSWER_SPEAKERON_MENU:
				toggleSpeaker();
				break;
			case SEND_SMS_MENU:
				sendSmsMessage();
				break;
			case CALLBACK_MENU:
				callBack();
				break;
			default:
				handled = false;
				break;
			}
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
		return handled;
	}

	/**
	 * The receivers live only while the screen is in front, and new ones are made on every resume.
	 * SMS results that arrive while paused show no toast.
	 */
	@Override
	protected void onPause() {
		try {
			if (serviceReceiver != null) {
				unregisterReceiver(serviceReceiver);
			}
			if (deliverReceiver != null) {
				unregisterReceiver(deliverReceiver);
			}
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
		System.gc();
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			final IntentFilter sentFilter = new IntentFilter(Common.smsSentAction);
			serviceReceiver = new CallerID_orig$mServiceReceiver(this);
			registerReceiver(serviceReceiver, sentFilter);
			final IntentFilter deliveredFilter = new IntentFilter(Common.smsDeliveredAction);
			deliverReceiver = new CallerID_orig$mDeliverReceiver(this);
			registerReceiver(deliverReceiver, deliveredFilter);
		} catch (Exception ex) {
			DebugLog.logException(LOG_TAG, ex);
		}
		super.onResume();
	}
}

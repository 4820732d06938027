/*
 * Gathers the app's shared static actions on phone numbers, contacts, groups, organizations and
 * favourites. Most of them show a MyMessageDialog and then act through system intents, the
 * contacts provider or ContactData. Public entry points such as the long-press menus pair an
 * operation array with a command-id array of the same length. doContactOperation or
 * doGroupOperation then routes the chosen entry to doActionOnNumber or doActionOnItem, which turn
 * an action code into a dial, a message, a favourite or speed dial change, a map, a web page or an
 * e-mail. State is shared through static fields of RocketDial, RD_Configuration, CallConfirm,
 * ManageMenuCommands and FavoritesManager; several steps check RocketDial.self and fall back or
 * stop without it. Database changes end by marking ContactData for a reload and posting a message
 * to the UI thread; the last part drives calls in progress, blocking HTTP downloads and the dial
 * pad language.
 */
package belvenex.rocketdial.pro.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import belvenex.rocketdial.pro.ConfigSpeedDialActivity;
import belvenex.rocketdial.pro.ContactDetailScreen;
import belvenex.rocketdial.pro.FSContactBadge;
import belvenex.rocketdial.pro.LicenseManager;
import belvenex.rocketdial.pro.ManageCallerIDThemes;
import belvenex.rocketdial.pro.ManageMenuCommands;
import belvenex.rocketdial.pro.AddPhoneNumberToExistingContact;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.SearchContactsActivity;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.JSONDataUtil;
import belvenex.rocketdial.pro.data.MenuCommandManager;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.data.RocketBlockerDatabaseManager;
import belvenex.rocketdial.pro.dataloader.FavoritesManager;
import belvenex.rocketdial.pro.datatypes.APPInfoItem;
import belvenex.rocketdial.pro.datatypes.BlackListItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.datatypes.MenuCommand;
import belvenex.rocketdial.pro.datatypes.RawContactInfo;
import belvenex.rocketdial.pro.datatypes.ThemeJSONResult;
import belvenex.rocketdial.pro.listenerservice.CallConfirm;
import belvenex.rocketdial.pro.listenerservice.CallerID;
import belvenex.rocketdial.pro.tabs.FavoriteScreenTab;
import belvenex.rocketdial.pro.ui.ChooseShareInfoDialog;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.ui.MyQuickContactBadge;
import belvenex.rocketdial.pro.ui.QuickSMSDialog;
import belvenex.rocketdial.pro.ui.SendEmail_SMSsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's shared actions and helpers: dialling, messages and e-mail, the contact, group and
 * favourite operations and their dialogs, phone number formatting and labels, the in-call
 * controls used by the caller ID screens, shortcuts and the downloads of the theme and app
 * information.
 *
 * Action codes on a phone number (action_onPhoneNumber, ask_forNumberListForOperations):
 * 1 dial, 5 open a text message, 7 dial with the given prefix before the number, 35 dial with
 * the given SIP suffix after the number; on a number chosen from a contact also 22 edit and
 * dial, 24 add to favourites, 28 set as speed dial, 33 send the given text at once and 41 open
 * the quick text dialog. Item list operations (ask_forItemListForOperations) take the kind of
 * data (2 phones, 4 e-mails, 8 addresses, 128 websites) and 1 dial, 5 message, 36 map,
 * 37 web page, 38 e-mail.
 */
public class Common {

	/**
	 * Log tag passed to every LogPrint call in this class, so all of its messages can be filtered
	 * together.
	 */
	private static final String TAG = "RocketDial.Common";

	/** Broadcast actions of the sent and delivered reports of the texts sent here. */
	public static final String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	/**
	 * Like SMS_SEND_ACTIOIN, the intent carrying this action is limited to the app's own package
	 * in OP_sendQuickSMSdirectly, so receivers in other apps do not get the reports.
	 */
	public static final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

	/**
	 * Whether answering falls back to a simulated headset button with a fake headset plugged in
	 * around it (needed on some HTC phones); set from the caller ID settings.
	 */
	public static boolean bHTCAnswerWorkaround = true;

	/** Action codes, see the class comment. */
	private static final int ACTION_DIAL = 1;
	private static final int ACTION_SMS = 5;
	private static final int ACTION_DIAL_PREFIX = 7;
	/**
	 * Codes 22, 24, 28, 33 and 41 only exist for a number chosen from a contact: doActionOnNumber
	 * handles them, while action_onPhoneNumber logs them as unknown and does nothing.
	 */
	private static final int ACTION_EDIT_AND_DIAL = 22;
	private static final int ACTION_ADD_FAVORITE = 24;
	private static final int ACTION_SET_SPEEDDIAL = 28;
	private static final int ACTION_SEND_TEXT = 33;
	/**
	 * For 35 the passed text is appended to the number, while for 7 it is put in front; both go
	 * through OP_dialnumberdirectly once joined.
	 */
	private static final int ACTION_DIAL_SIP = 35;
	/**
	 * Codes 36 to 38 act on an item's text rather than a number and are handled in doActionOnItem;
	 * any other code there falls through to doActionOnNumber.
	 */
	private static final int ACTION_MAP = 36;
	private static final int ACTION_WEB = 37;
	private static final int ACTION_EMAIL = 38;
	private static final int ACTION_QUICK_SMS = 41;

	/** Item kinds, as in ContactField lists and the share filter. */
	private static final int KIND_NAME = 1;
	/**
	 * Each kind is a single bit, so the share filter can OR several kinds into one mask and test
	 * each with &: name, phones and e-mails together give 1 | 2 | 4 = 7.
	 */
	private static final int KIND_PHONE = 2;
	private static final int KIND_EMAIL = 4;
	private static final int KIND_ADDRESS = 8;
	private static final int KIND_ORGANIZATION = 16;
	private static final int KIND_NICKNAME = 32;
	private static final int KIND_NOTE = 64;
	private static final int KIND_WEBSITE = 128;
	private static final int KIND_IM = 256;
	private static final int KIND_EVENT = 512;
	/**
	 * 32768 is bit 15, well clear of the detail kinds that end at 512, so testing it never
	 * overlaps them; OP_shareContructedContactInfo attaches vCards when it is set.
	 */
	private static final int KIND_VCARD = 32768;

	/** Markers the call log uses for numbers it does not show. */
	private static final String UNKNOWN_NUMBER = "-1";
	/**
	 * Matched as whole strings by isMarkerNumber, so "-20" is not a marker;
	 * util_isValidPhoneNumber trims first, so " -2 " counts there.
	 */
	private static final String PRIVATE_NUMBER = "-2";
	private static final String PAYPHONE_NUMBER = "-3";

	/**
	 * Preference key that keeps the letter bar hint from showing again after a restart; the static
	 * RD_Configuration.bVerticalBarNotified only guards the current run.
	 */
	private static final String PREF_VERTICALBAR_NOTIFIED = "VERTICALBAR_NOTIFIED";
	/**
	 * Extra name put on the main screen's shortcut intent; its value is one of the tab ids chosen
	 * in util_createShortcut.
	 */
	private static final String SHORTCUT_EXTRA = "belvenex.rocketdial.pro.short";
	/**
	 * Base of the server paths; BBM_TouchAPP appends its script name and query to it.
	 */
	private static final String SERVER_BASE = "http://203.0.113.10/rocketdial/release/";

	// ------------------------------------------------------------------------------------
	// helpers

	private static Resources res(Context context) {
		// Prefers RocketDial.mResource, the resources the main screen holds, over the context's
		// own; the context's resources serve whenever the main screen has not set that field.
		if (RocketDial.mResource != null)
			return RocketDial.mResource;
		return context.getResources();
	}

	/**
	 * Looks the string up through res(); if that lookup throws, it retries with the context's own
	 * resources, and a failure there reaches the caller.
	 */
	private static String str(Context context, int id) {
		try {
			return res(context).getString(id);
		} catch (Exception e) {
			return context.getResources().getString(id);
		}
	}

	/**
	 * Tries the resources the caller passed first and falls back to str(Context, int) when they
	 * are null or the lookup throws.
	 */
	private static String str(Resources resource, Context context, int id) {
		if (resource != null) {
			try {
				return resource.getString(id);
			} catch (Exception e) {
				// fall back below
			}
		}
		return str(context, id);
	}

	/**
	 * Toast.makeText throws when called on a thread without a looper; the exception is logged, so
	 * a failed hint does not abort the action that wanted to show it.
	 */
	private static void toast(Context context, String text) {
		try {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so
	 * the flag is added only there. A missing target app or a refused permission is logged and
	 * swallowed, so callers cannot tell whether anything opened.
	 */
	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogPrint.LogException(TAG, e);
		} catch (SecurityException e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Exact string match against the three markers; null gives false because equals is called on
	 * the constants, not on the argument.
	 */
	private static boolean isMarkerNumber(String number) {
		return UNKNOWN_NUMBER.equals(number) || PRIVATE_NUMBER.equals(number)
				|| PAYPHONE_NUMBER.equals(number);
	}

	/**
	 * '#' starts the fragment of a URI, so it is encoded before a number goes into a tel: URI:
	 * "*31#123" becomes "*31%23123".
	 */
	private static String encodeHashes(String number) {
		if (number == null)
			return null;
		// Only '#' is encoded; '*', '+' and the digits go into the URI unchanged.
		return number.replace("#", Uri.encode("#"));
	}

	/**
	 * Null-safe name for dialog titles and messages: a missing contact or name gives the empty
	 * string instead of "null".
	 */
	private static String displayName(Contact contact) {
		if (contact == null || contact.displayname == null)
			return "";
		return contact.displayname;
	}

	/**
	 * Shows a list of plain choices in the app's dialog.
	 */
	private static void showChoices(Context context, String title, CharSequence[] items,
			DialogInterface.OnClickListener listener) {
		MyMessageDialog dialog = new MyMessageDialog.Builder(context).setTitle(title)
				.setItems(items, listener).create();
		// Touching outside closes the list without calling listener, so no choice means no action.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Shows a question with OK and Cancel; onOk runs on OK.
	 */
	private static void confirm(Context context, String title, String message, final Runnable onOk) {
		MyMessageDialog dialog = new MyMessageDialog.Builder(context).setTitle(title)
				.setMessage(message)
				.setPositiveButton(str(context, R.string.okbutton), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onOk.run();
					}
				}).setNegativeButton(str(context, R.string.cancel_action), new DialogInterface.OnClickListener() {
					// Cancel does nothing besides closing; onOk runs only from the positive
					// button, and a touch outside also just closes.
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Asks for a line of text (prefilled with initial); onText gets what was entered when OK is
	 * pressed.
	 */
	private interface TextListener {
		/**
		 * Receives the raw text, untrimmed and possibly empty; each caller in this class trims it
		 * and ignores blank input.
		 */
		void onText(String text);
	}

	/**
	 * The inflated layout must hold an EditText with id prefixtext, also for the dialogs that pass
	 * R.layout.groupname; the text is read once, when OK is pressed.
	 */
	private static void askForText(Context context, String title, String initial, int layout,
			final TextListener onText) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		final EditText text = (EditText) view.findViewById(R.id.prefixtext);
		if (initial != null) {
			text.setText(initial);
			// The cursor goes to the end of the prefilled text, so the user can change or extend
			// it at once.
			text.setSelection(initial.length());
		}
		MyMessageDialog dialog = new MyMessageDialog.Builder(context).setTitle(title).setView(view)
				.setPositiveButton(str(context, R.string.okbutton), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onText.onText(text.getText().toString());
					}
				}).setNegativeButton(str(context, R.string.cancel_action), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	// ------------------------------------------------------------------------------------
	// phone numbers: formatting and labels

	/**
	 * The number as shown: the call log's markers -1, -3 (unknown, payphone) and -2 (hidden)
	 * become their labels when bHiddenNumber is set; any other number is formatted in the style
	 * of the area chosen in the settings (where setting 4 is the UK style and 5 the Chinese one).
	 * bTrimFormat is passed on to the formatter. Null stays null.
	 */
	public static String util_format_PhoneNumber_On_Area(String phonenumber, boolean bHiddenNumber,
			boolean bTrimFormat) {
		if (phonenumber == null)
			return null;
		if (isMarkerNumber(phonenumber)) {
			// With bHiddenNumber off, or before the main screen has set its resources, the marker
			// itself, such as "-2", is returned unchanged.
			if (!bHiddenNumber || RocketDial.mResource == null)
				return phonenumber;
			// Only -2 maps to the hidden label; -1 and -3 share the unknown-source label.
			if (PRIVATE_NUMBER.equals(phonenumber))
				return RocketDial.mResource.getString(R.string.hiddennumber);
			return RocketDial.mResource.getString(R.string.unknownsourcenumber);
		}
		int style;
		// Format types 1 to 7 pick one of PhoneNumFormatUtil's styles; 0 or any other value
		// returns the number exactly as stored, with no formatter call.
		switch (RD_Configuration.m_Config_phoneformattype) {
		case 1:
			style = PhoneNumFormatUtil.FORMAT_US;
			break;
		case 2:
			style = PhoneNumFormatUtil.FORMAT_RUSSIAN;
			break;
		case 3:
			style = PhoneNumFormatUtil.FORMAT_UKRAINE;
			break;
		case 4:
			style = PhoneNumFormatUtil.FORMAT_UK;
			break;
		case 5:
			style = PhoneNumFormatUtil.FORMAT_CHINA;
			break;
		case 6:
			style = PhoneNumFormatUtil.FORMAT_TAIWAN;
			break;
		case 7:
			style = PhoneNumFormatUtil.FORMAT_USER_DEFINED;
			break;
		default:
			return phonenumber;
		}
		// bTrimFormat is only passed through here; what it changes lies with PhoneNumFormatUtil.
		return PhoneNumFormatUtil.formatNumber(phonenumber, style, bTrimFormat);
	}

	/**
	 * The number reduced to what can be dialled: separators such as spaces, dashes and brackets
	 * are dropped, so "(555) 123-4567" becomes "5551234567".
	 */
	public static String util_formatphonenumber(String phonenumber) {
		if (phonenumber == null)
			return null;
		// stripSeparators keeps only the characters the phone treats as dialable and drops the
		// rest.
		return PhoneNumberUtils.stripSeparators(phonenumber);
	}

	/**
	 * True for a number that can be dialled: not empty, not one of the call log's markers for
	 * unknown, hidden or payphone numbers, and holding at least one digit.
	 */
	public static boolean util_isValidPhoneNumber(String phonenumber) {
		if (phonenumber == null)
			return false;
		// Trimmed first, so "  -1 " still counts as a marker and a string of spaces as empty.
		String trimmed = phonenumber.trim();
		if (trimmed.length() == 0 || isMarkerNumber(trimmed))
			return false;
		// A number made only of symbols such as "+*#" has no digit and is rejected; "+1" passes
		// because of its digit.
		String stripped = PhoneNumberUtils.stripSeparators(trimmed);
		for (int i = 0; i < stripped.length(); i++) {
			if (Character.isDigit(stripped.charAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * Label of a phone type (Phone.TYPE_*); a custom type shows its own label.
	 */
	public static String util_getPhoneTypeStringById(Context context, int type, String label) {
		switch (type) {
		case CommonDataKinds.Phone.TYPE_CUSTOM:
			// A custom type with a null label falls back to the generic custom label; an empty
			// label is returned as it is, unlike customLabel, which treats empty like null.
			return (label != null) ? label : str(context, R.string.phonetype_custom);
		case CommonDataKinds.Phone.TYPE_MOBILE:
			return str(context, R.string.phonetype_cellphone);
		case CommonDataKinds.Phone.TYPE_WORK:
			return str(context, R.string.phonetype_office);
		case CommonDataKinds.Phone.TYPE_HOME:
			return str(context, R.string.phonetype_home);
		case CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
			return str(context, R.string.phonetype_company_main);
		case CommonDataKinds.Phone.TYPE_CALLBACK:
			return str(context, R.string.phonetype_callback);
		case CommonDataKinds.Phone.TYPE_CAR:
			return str(context, R.string.phonetype_car);
		case CommonDataKinds.Phone.TYPE_FAX_HOME:
			return str(context, R.string.phonetype_fax_home);
		case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
			return str(context, R.string.phonetype_work_mobile);
		case CommonDataKinds.Phone.TYPE_WORK_PAGER:
			return str(context, R.string.phonetype_work_pager);
		// Phone types without a case here, such as pager or assistant, all show as other.
		default:
			return str(context, R.string.phonetype_other);
		}
	}

	/**
	 * Label of the type of one contact item: kind 2 phone, 4 e-mail, 8 address, 16 organization,
	 * 32 nickname, 64 note (no label), 128 website, 256 IM protocol, 512 event. A custom type
	 * shows its own label.
	 */
	public static String util_getTypeStringById(Context context, int type, String label, int kind) {
		// kind is one of the KIND_* bits, not the data row's MIME type; each branch reads type
		// with that kind's own CommonDataKinds constants, so the same type number can give
		// different labels in different kinds.
		switch (kind) {
		case KIND_PHONE:
			return util_getPhoneTypeStringById(context, type, label);
		case KIND_EMAIL:
			switch (type) {
			case CommonDataKinds.Email.TYPE_CUSTOM:
				return customLabel(context, label);
			case CommonDataKinds.Email.TYPE_HOME:
				return str(context, R.string.type_home);
			case CommonDataKinds.Email.TYPE_WORK:
				return str(context, R.string.type_office);
			case CommonDataKinds.Email.TYPE_MOBILE:
				return str(context, R.string.type_mobile);
			default:
				return str(context, R.string.type_other);
			}
		case KIND_ADDRESS:
			switch (type) {
			case CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
				return customLabel(context, label);
			case CommonDataKinds.StructuredPostal.TYPE_HOME:
				return str(context, R.string.type_home);
			case CommonDataKinds.StructuredPostal.TYPE_WORK:
				return str(context, R.string.type_office);
			default:
				return str(context, R.string.type_other);
			}
		case KIND_ORGANIZATION:
			switch (type) {
			case CommonDataKinds.Organization.TYPE_CUSTOM:
				return customLabel(context, label);
			case CommonDataKinds.Organization.TYPE_WORK:
				return str(context, R.string.type_office);
			default:
				return str(context, R.string.type_other);
			}
		case KIND_NICKNAME:
			switch (type) {
			case CommonDataKinds.Nickname.TYPE_CUSTOM:
				return customLabel(context, label);
			case CommonDataKinds.Nickname.TYPE_MAIDEN_NAME:
				return str(context, R.string.type_maindenname);
			case CommonDataKinds.Nickname.TYPE_OTHER_NAME:
				return str(context, R.string.type_other);
			case CommonDataKinds.Nickname.TYPE_INITIALS:
				return str(context, R.string.type_initial);
			case CommonDataKinds.Nickname.TYPE_SHORT_NAME:
				return str(context, R.string.type_shortname);
			default:
				// Nickname types without a case, such as TYPE_DEFAULT, get the default label.
				return str(context, R.string.type_default);
			}
		case KIND_NOTE:
			// Notes have no type, so they get an empty label, and appendItems then prints the note
			// without a label prefix.
			return "";
		case KIND_WEBSITE:
			switch (type) {
			case CommonDataKinds.Website.TYPE_CUSTOM:
				return customLabel(context, label);
			case CommonDataKinds.Website.TYPE_BLOG:
				return str(context, R.string.type_blog);
			case CommonDataKinds.Website.TYPE_HOMEPAGE:
				return str(context, R.string.type_homepage);
			case CommonDataKinds.Website.TYPE_PROFILE:
				return str(context, R.string.type_profile);
			case CommonDataKinds.Website.TYPE_HOME:
				return str(context, R.string.type_home);
			case CommonDataKinds.Website.TYPE_WORK:
				return str(context, R.string.type_office);
			case CommonDataKinds.Website.TYPE_FTP:
				return str(context, R.string.type_ftp);
			case CommonDataKinds.Website.TYPE_OTHER:
				return str(context, R.string.type_other);
			default:
				return str(context, R.string.type_default);
			}
		case KIND_IM:
			switch (type) {
			case CommonDataKinds.Im.PROTOCOL_CUSTOM:
				return customLabel(context, label);
			case CommonDataKinds.Im.PROTOCOL_AIM:
				return str(context, R.string.aim);
			case CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
				return str(context, R.string.googletalk);
			case CommonDataKinds.Im.PROTOCOL_ICQ:
				return str(context, R.string.icq);
			case CommonDataKinds.Im.PROTOCOL_JABBER:
				return str(context, R.string.jabber);
			case CommonDataKinds.Im.PROTOCOL_MSN:
				return str(context, R.string.msn);
			case CommonDataKinds.Im.PROTOCOL_NETMEETING:
				return str(context, R.string.netmeeting);
			case CommonDataKinds.Im.PROTOCOL_QQ:
				return str(context, R.string.qq);
			case CommonDataKinds.Im.PROTOCOL_SKYPE:
				return str(context, R.string.skype);
			case CommonDataKinds.Im.PROTOCOL_YAHOO:
				return str(context, R.string.yahoo);
			default:
				return str(context, R.string.otherim);
			}
		case KIND_EVENT:
			switch (type) {
			case CommonDataKinds.Event.TYPE_CUSTOM:
				return customLabel(context, label);
			case CommonDataKinds.Event.TYPE_ANNIVERSARY:
				return str(context, R.string.type_aniversary);
			case CommonDataKinds.Event.TYPE_BIRTHDAY:
				return str(context, R.string.type_birthday);
			case CommonDataKinds.Event.TYPE_OTHER:
				return str(context, R.string.type_other);
			default:
				// An event type without a case also shows the generic custom label, while a
				// TYPE_CUSTOM row shows its own label through customLabel.
				return str(context, R.string.type_custom);
			}
		default:
			// Unknown kinds show the given label, or nothing when it is null; the type number is
			// not looked at.
			return (label != null) ? label : "";
		}
	}

	/**
	 * Treats null and "" alike and falls back to the generic custom label for both.
	 */
	private static String customLabel(Context context, String label) {
		return (label != null && label.length() > 0) ? label : str(context, R.string.type_custom);
	}

	/**
	 * The contact's primary phone, or its first one when none is primary; null without phones.
	 */
	public static ContactField util_getPrimaryPhone_Or_FirstPhone(Context context, Contact contact) {
		// No contact, no list or an empty list returns null, so callers test a single value.
		if (contact == null || contact.phonenumberlist == null || contact.phonenumberlist.size() == 0)
			return null;
		for (ContactField item : contact.phonenumberlist) {
			// Super primary and primary are both accepted, and the first such item in list order
			// wins even when a later one is super primary; null items are skipped.
			if (item != null && (item.issuperprimary != 0 || item.isprimary != 0))
				return item;
		}
		// No primary item: index 0 is returned, which can itself be null.
		return contact.phonenumberlist.get(0);
	}

	/**
	 * As util_getPrimaryPhone_Or_FirstPhone, with the number's shown form filled in when missing.
	 */
	public static ContactField util_getPrimaryOrFirstPhoneNumberString(Context context, Contact contact) {
		ContactField chosen = util_getPrimaryPhone_Or_FirstPhone(context, contact);
		// The shown form is cached on the ContactField itself, so later calls reuse it; markers
		// become their labels because bHiddenNumber is true.
		if (chosen != null && chosen.phonenumber_formated == null)
			chosen.phonenumber_formated = util_format_PhoneNumber_On_Area(chosen.data1, true, true);
		return chosen;
	}

	// ------------------------------------------------------------------------------------
	// dialling and messages

	/**
	 * Acts on one number: 1 dials, 5 opens a text message (an empty number opens a blank one),
	 * 7 dials with prefix before the number, 35 dials with prefix (the SIP suffix) after it.
	 * simindex picks the SIM (-1 the phone's choice).
	 */
	public static void action_onPhoneNumber(Context context, String phonenumber, int actiontype,
			String prefix, int simindex) {
		// Delegates with a null callback, so nothing runs after the call.
		action_onPhoneNumber(context, phonenumber, actiontype, prefix, simindex, null);
	}

	/**
	 * As above; afterCall runs on the UI thread once a call has been handed to the phone.
	 */
	public static void action_onPhoneNumber(Context context, String phonenumber, int actiontype,
			String prefix, int simindex, Runnable afterCall) {
		try {
			// A null number becomes "", so the message action can still open a blank message; the
			// dial steps reject empty input themselves.
			String number = (phonenumber == null) ? "" : phonenumber;
			boolean called = false;
			switch (actiontype) {
			case ACTION_DIAL:
				called = OP_dialnumberdirectly(context, number, simindex);
				break;
			case ACTION_SMS:
				OP_sendSMSdirectly(context, number);
				break;
			case ACTION_DIAL_PREFIX:
				// Prefix goes first: prefix "100" with number "5551234" dials "1005551234"; a null
				// prefix adds nothing.
				called = OP_dialnumberdirectly(context, ((prefix == null) ? "" : prefix) + number, simindex);
				break;
			case ACTION_DIAL_SIP:
				// Suffix goes last: number "5551234" with suffix "@host" dials "5551234@host".
				called = OP_dialnumberdirectly(context, number + ((prefix == null) ? "" : prefix), simindex);
				break;
			default:
				LogPrint.LogOut(TAG, "action_onPhoneNumber: unknown action " + actiontype);
				break;
			}
			// afterCall is skipped for messages and for any dial that returned false, such as an
			// empty number or a marker.
			if (called && afterCall != null) {
				// Posting to the main looper lets callers on any thread do UI work afterwards;
				// afterCall therefore runs later, after this method has returned.
				new Handler(Looper.getMainLooper()).post(afterCall);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Dials the number straight away. Emergency numbers go to the phone's dialer, which alone may
	 * call them. simindex 0 or 1 asks for that SIM. The number is kept as the last one dialled,
	 * and the call confirmation knows the call comes from RocketDial. Returns whether a call was
	 * handed on.
	 */
	public static boolean OP_dialnumberdirectly(Context context, String phonenumber, int simindex) {
		// Blank input and the call log markers are refused before any intent is built, and false
		// tells the caller nothing was started.
		if (phonenumber == null || phonenumber.trim().length() == 0 || isMarkerNumber(phonenumber))
			return false;
		try {
			// The first test runs on the stripped number, so spaced or dashed forms of an
			// emergency number still match; Utils.isEmergencyNumber is asked as a second test on
			// the raw text.
			if (PhoneNumberUtils.isEmergencyNumber(util_formatphonenumber(phonenumber))
					|| Utils.isEmergencyNumber(phonenumber)) {
				OP_dialEmergencyNumber(context, phonenumber, simindex);
				// true here means the phone's dialer was opened with the number, not that a call
				// started.
				return true;
			}
			// Set before the call intent is sent, so the flag is already in place when the call
			// starts.
			CallConfirm.bFromRocketDial = true;
			// ACTION_CALL places the call without the dialer and needs the CALL_PHONE permission;
			// '#' is encoded so codes such as *31# reach the phone whole.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + encodeHashes(phonenumber)));
			putSimExtras(context, intent, simindex);
			startActivity(context, intent);
			// Storing the last number has its own try, so a storage failure cannot turn a started
			// call into a false result.
			try {
				ContactData.getInstance(context).FLASH_StoreLastPhoneNumber(context, phonenumber);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
			// Raises the shared refresh flag for the call history; the field stays null until the
			// main screen creates it.
			if (RocketDial.bForceTorefreshCallHistory != null)
				RocketDial.bForceTorefreshCallHistory.set(true);
			return true;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}
	}

	/**
	 * Puts on the call intent what names the SIM: the extra learnt by the dual SIM calibration,
	 * and from Android 6 the phone account of the SIM's slot.
	 */
	private static void putSimExtras(Context context, Intent intent, int simindex) {
		// Any index other than SIM1 or SIM2, such as -1, leaves the intent without SIM extras, so
		// the phone picks the line.
		if (simindex != RD_Configuration.SIM_INDEX_SIM1 && simindex != RD_Configuration.SIM_INDEX_SIM2)
			return;
		// The key and value come from the dual SIM calibration kept in RD_Configuration; without a
		// learned key only the phone account below is tried.
		if (simindex == RD_Configuration.SIM_INDEX_SIM1 && RD_Configuration.m_SIM1_bundlekey != null) {
			intent.putExtra(RD_Configuration.m_SIM1_bundlekey, RD_Configuration.m_SIM1_bundlevalue);
		} else if (simindex == RD_Configuration.SIM_INDEX_SIM2 && RD_Configuration.m_SIM2_bundlekey != null) {
			intent.putExtra(RD_Configuration.m_SIM2_bundlekey, RD_Configuration.m_SIM2_bundlevalue);
		}
		// From API 23 simindex is also used as a position in the call-capable phone accounts; the
		// size check skips this when the phone reports fewer accounts than that position needs.
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
				List<PhoneAccountHandle> accounts = telecom.getCallCapablePhoneAccounts();
				if (accounts != null && accounts.size() > simindex) {
					intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts.get(simindex));
				}
			} catch (SecurityException e) {
				LogPrint.LogException(TAG, e);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
	}

	/**
	 * Emergency numbers may only be called by the phone's own dialer: it is opened with the
	 * number filled in.
	 */
	public static void OP_dialEmergencyNumber(Context context, String phonenumber, int simindex) {
		try {
			// ACTION_DIAL only fills in the dialer and needs no call permission; the user presses
			// call there.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + encodeHashes(phonenumber)));
			putSimExtras(context, intent, simindex);
			startActivity(context, intent);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Opens a new text message to the number in the messaging app; an empty number opens a blank
	 * message.
	 */
	public static void OP_sendSMSdirectly(Context context, String phonenumber) {
		try {
			// Markers and null become "", so a hidden caller's entry opens an empty message
			// instead of one addressed to "-2".
			String number = (phonenumber == null || isMarkerNumber(phonenumber)) ? "" : phonenumber;
			// smsto: hands the message to the default messaging app; the number is encoded, so "+1
			// 555" travels as "%2B1%20555" and is decoded by the receiver.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
			startActivity(context, intent);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Sends the text to the number at once, split into parts when long; the sent and delivered
	 * reports come as SMS_SEND_ACTIOIN and SMS_DELIVERED_ACTION broadcasts. Each part is also
	 * written to the sent messages where the phone allows it.
	 */
	public static void OP_sendQuickSMSdirectly(Context context, String phonenumber, String text) {
		// A null number or null or empty text sends nothing and shows no error.
		if (phonenumber == null || text == null || text.length() == 0)
			return;
		try {
			SmsManager sms = SmsManager.getDefault();
			// FLAG_IMMUTABLE exists from API 23, hence the version check; later Android versions
			// require a mutability flag on every PendingIntent.
			int flags = (Build.VERSION.SDK_INT >= 23) ? PendingIntent.FLAG_IMMUTABLE : 0;
			Intent sent = new Intent(SMS_SEND_ACTIOIN).setPackage(context.getPackageName());
			Intent delivered = new Intent(SMS_DELIVERED_ACTION).setPackage(context.getPackageName());
			// The same two PendingIntents serve every part, so a message of several parts produces
			// several broadcasts of the same action.
			PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sent, flags);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, delivered, flags);
			// divideMessage cuts a text longer than one SMS into parts, for example a 200
			// character plain text into two, and each part is sent with its own sendTextMessage
			// call.
			ArrayList<String> parts = sms.divideMessage(text);
			for (String part : parts) {
				sms.sendTextMessage(phonenumber, null, part, sentPI, deliveredPI);
				try {
					// Type 2 marks a sent message in the SMS provider; a row is written per part,
					// so the sent box shows the parts separately.
					ContentValues values = new ContentValues();
					values.put("address", phonenumber);
					values.put("body", part);
					values.put("date", System.currentTimeMillis());
					values.put("read", 1);
					values.put("type", 2);
					context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
				} catch (Exception e) {
					// only the default messaging app may write there
				}
			}
		} catch (Exception e) {
			// Any failure shows the failed toast; parts sent before the failure stay sent.
			LogPrint.LogException(TAG, e);
			toast(context, str(context, R.string.failed));
		}
	}

	/**
	 * Lets the user change the number before it is dialled.
	 */
	public static void OP_askforeditphonenumberForCall(final Context context, String phonenumber) {
		try {
			askForText(context, str(context, R.string.edit_and_call), phonenumber,
					R.layout.prefix_number_entry, new TextListener() {
						public void onText(String text) {
							// Blank input cancels; otherwise the text is trimmed, the call
							// confirmation is skipped because the user just confirmed the number
							// here, and -1 lets the phone choose the SIM.
							if (text != null && text.trim().length() > 0) {
								util_hideCallConfirmWindow(context);
								OP_dialnumberdirectly(context, text.trim(), -1);
							}
						}
					});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Calls the voicemail.
	 */
	public static void util_InvokeVoiceMail(Context context) {
		try {
			CallConfirm.bFromRocketDial = true;
			// A voicemail: URI with an empty part asks the phone to call the voicemail number it
			// holds.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("voicemail", "", null));
			startActivity(context, intent);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * The call confirmation is not shown for the next call, which the user already chose here.
	 */
	public static void util_hideCallConfirmWindow(Context context) {
		CallConfirm.balreadyconfirmed = true;
	}

	/**
	 * The speed dial key index (digit - 1) has no number: offers to pick a contact for it in the
	 * contacts screen.
	 */
	public static void askforsetspeeddial(final Context context, final int index) {
		try {
			// Only OK leads on to picking a contact; Cancel leaves the key without a number.
			confirm(context, str(context, R.string.alert_speeddialnotset),
					str(context, R.string.alert_speeddialnotset_message), new Runnable() {
						public void run() {
							pickContactForSpeedDial(context, index);
						}
					});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private static void pickContactForSpeedDial(Context context, int index) {
		// In the main screen the choice happens in its contacts tab: mSpeedButtonToSet and
		// curCommand tell that tab what to do with the picked contact.
		if (RocketDial.self != null) {
			RocketDial.self.mSpeedButtonToSet = index;
			RocketDial.curCommand = "COMMAND_PICK_CONTACT";
			RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
			RocketDial.self.mContactScreenAdapter.Prepare_showContactsTab();
		} else if (RocketDial.speeddiallist != null) {
			ConfigSpeedDialActivity.mdata_speeddiallist = (ArrayList<Contact>) RocketDial.speeddiallist.clone();
			Intent intent = new Intent(context, ConfigSpeedDialActivity.class);
			intent.putExtra("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
			startActivity(context, intent);
		}
	}

	/**
	 * Adds a reminder with the given text to the calendar, at the given time or now when it is 0;
	 * the calendar's editor opens to save it.
	 */
	public static void OP_addtoEvent(Context context, String title, long time) {
		try {
			// A time of 0 or less means now; the event lasts 30 minutes, so a begin of 1,000,000
			// ms gives an end of 2,800,000 ms.
			long begin = (time > 0) ? time : System.currentTimeMillis();
			// ACTION_INSERT only opens the calendar's editor; nothing is saved unless the user
			// saves there.
			Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
			intent.putExtra(CalendarContract.Events.TITLE, title);
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin);
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, begin + 30 * 60 * 1000L);
			startActivity(context, intent);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Opens the contact editor for a new contact with the number filled in.
	 */
	public static void OP_addNewContact(Context context, String phonenumber) {
		try {
			Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			// Markers are not put into the new contact, so adding an unknown caller opens an empty
			// editor.
			if (phonenumber != null && !isMarkerNumber(phonenumber))
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, phonenumber);
			startActivity(context, intent);
			// The reload flag is raised as soon as the editor is started, not on its result.
			ContactData.getInstance(context).needreloadcontact = true;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Asks whether the number goes into a new contact or is added to an existing one. In the main
	 * screen the contact is then picked in the contacts tab; elsewhere the phone's contact picker
	 * opens (result code 16) with the number waiting in RocketDial.phonenumbertoAdd.
	 */
	public static void OP_ShowAddNewContactDialog(final Context context, Resources resource,
			final String phonenumber) {
		try {
			// Index 0 is the new contact and 1 the existing one; the click listener below relies
			// on this order.
			String[] items = new String[] { str(resource, context, R.string.addtocontacts),
					str(resource, context, R.string.addtoexistingcontact) };
			// The number is the title when there is one, so the user sees what is being added.
			String title = (phonenumber != null) ? phonenumber : str(resource, context, R.string.dialogtitle);
			showChoices(context, title, items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						OP_addNewContact(context, phonenumber);
					} else {
						addNumberToExistingContact(context, phonenumber);
					}
				}
			});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private static void addNumberToExistingContact(Context context, String phonenumber) {
		// In the main screen the contacts tab picks the contact: phonenumbertoAdd and the command
		// tell it what to do with the pick, and with the contacts screen turned off the step ends
		// with a toast.
		if (context instanceof RocketDial && RocketDial.self != null) {
			if (RD_Configuration.b_Config_show_contacts_screen) {
				RocketDial.phonenumbertoAdd = phonenumber;
				RocketDial.curCommand = "COMMAND_PICK_CONTACT_FOR_ADDING_PHONENUMBER";
				RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
				RocketDial.self.mContactScreenAdapter.Prepare_showContactsTab();
			} else {
				toast(context, str(context, R.string.required_contactscreen_not_available));
			}
		} else if (context instanceof Activity) {
			// Any other Activity gets the system picker, whose result returns to that Activity's
			// onActivityResult with request code 16 while the number waits in the static field; a
			// context that is not an Activity gets no picker.
			RocketDial.phonenumbertoAdd = phonenumber;
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			try {
				((Activity) context).startActivityForResult(intent, 16);
			} catch (ActivityNotFoundException e) {
				LogPrint.LogException(TAG, e);
			}
		}
	}

	/**
	 * Adds the number to the chosen contact, in the screen that lets the user set its type.
	 */
	public static void op_addToExistingContact(Context context, int contactId, String phonenumber) {
		try {
			// The number travels in the static field rather than the bundle, which carries only
			// the skin, the contact id and the lookup key.
			RocketDial.phonenumbertoAdd = phonenumber;
			Intent intent = new Intent(context, AddPhoneNumberToExistingContact.class);
			Bundle b = new Bundle();
			b.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
			b.putInt("CONTACTID", contactId);
			// The lookup key is read from the provider at this moment; it is null when the contact
			// no longer exists.
			b.putString("LOOKUPKEY", getLookupKey(context, contactId));
			intent.putExtras(b);
			startActivity(context, intent);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * One-row query on the contact's URI; a failure or a missing row gives null, and the cursor is
	 * closed in every case.
	 */
	private static String getLookupKey(Context context, long contactId) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
					new String[] { ContactsContract.Contacts.LOOKUP_KEY }, null, null, null);
			if (c != null && c.moveToFirst())
				return c.getString(0);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			if (c != null)
				c.close();
		}
		return null;
	}

	/**
	 * Puts the number on the block list under the given name.
	 */
	public static void OP_addNumbertoBlackList(Context context, String contactname, String phonenumber) {
		// Markers cannot be blocked by number, so hidden and unknown callers are refused with the
		// failure toast.
		if (phonenumber == null || isMarkerNumber(phonenumber)) {
			toast(context, str(context, R.string.addtorejectlistfailed));
			return;
		}
		try {
			BlackListItem item = new BlackListItem();
			// Without a name the number itself becomes the entry's name, so the entry has
			// something to show.
			item.name = (contactname != null) ? contactname : phonenumber;
			item.number = phonenumber;
			RocketBlockerDatabaseManager.addBlackList(context, item);
			// Posted after the database write, so whatever reacts to the message sees the new
			// entry.
			RocketDial.SendMessageToUIThread("MESSAGE_BLACKLIST_UPDATED");
			toast(context, str(context, R.string.addtorejectlistsuccess));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			toast(context, str(context, R.string.addtorejectlistfailed));
		}
	}

	/**
	 * Puts every entry of the list on the block list at once.
	 */
	public static void OP_addContactstoBlackList(Context context, ArrayList<BlackListItem> list) {
		if (list == null || list.size() == 0)
			return;
		try {
			// One database call for the whole list; on failure only the failed toast is shown
			// here.
			RocketBlockerDatabaseManager.addBlackListList(context, list);
			RocketDial.SendMessageToUIThread("MESSAGE_BLACKLIST_UPDATED");
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			toast(context, str(context, R.string.addtorejectlistfailed));
		}
	}

	/**
	 * Looks the text up with the search engine chosen in the settings: 0 Google, 1 Bing, 2 Yahoo,
	 * 3 Baidu.
	 */
	public static void doAction_InternetSearch(Context context, String strtosearch) {
		if (strtosearch == null)
			strtosearch = "";
		try {
			// URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c" and cannot break the query
			// string.
			String query = URLEncoder.encode(strtosearch, "UTF-8");
			String url;
			// Unknown or unset engine values fall back to the Google query.
			switch (RD_Configuration.m_Config_SearchEngine) {
			case 1:
				url = "https://www.bing.com/search?q=" + query;
				break;
			case 2:
				url = "https://search.yahoo.com/search?p=" + query;
				break;
			case 3:
				url = "https://www.baidu.com/s?wd=" + query;
				break;
			default:
				url = "https://www.google.com/search?q=" + query;
				break;
			}
			startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	// ------------------------------------------------------------------------------------
	// contacts

	/**
	 * Acts on a contact: 9 opens it, 39 opens it on its call history, 8 edits it, 12 asks and
	 * deletes it, 13 deletes it in the phone's contacts app, 20 adds it to the group groupid.
	 */
	public static void action_onContact(Context context, Contact contact, int type, String groupid) {
		try {
			// A null contact only shows the not-active toast, since each action needs an id or a
			// lookup key.
			if (contact == null) {
				toast(context, str(context, R.string.message_contact_notactive));
				return;
			}
			switch (type) {
			case 9:
				openContact(context, contact, 0);
				break;
			case 39:
				openContact(context, contact, 1);
				break;
			case 8:
				OP_Contact_editcontact(context, contact);
				break;
			case 12:
				confirmDeleteContact(context, contact);
				break;
			case 13: {
				// Type 13 leaves the confirmation and the delete to the phone's contacts app
				// through ACTION_DELETE, unlike 12, which deletes through the provider here after
				// asking.
				Intent intent = new Intent(Intent.ACTION_DELETE, contactUri(context, contact));
				startActivity(context, intent);
				break;
			}
			case 20:
				// groupid arrives as text; null or empty does nothing, and text that is not a
				// number throws NumberFormatException, which the outer catch logs.
				if (groupid != null && groupid.length() > 0) {
					addContactsToGroup(context, single(contact), Long.parseLong(groupid));
				}
				break;
			default:
				LogPrint.LogOut(TAG, "action_onContact: unknown type " + type);
				break;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Wraps one contact for the helpers that take lists; a new list is built on each call.
	 */
	private static ArrayList<Contact> single(Contact contact) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		list.add(contact);
		return list;
	}

	private static Uri contactUri(Context context, Contact contact) {
		// A lookup URI still finds the contact after its id changed through a sync or a join; the
		// plain id URI is the choice when no key is known.
		if (contact.lookupkey != null)
			return ContactsContract.Contacts.getLookupUri(contact.contactid, contact.lookupkey);
		return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.contactid);
	}

	/**
	 * Opens the contact in the app's detail screen on the given start page (0 profile, 1 call
	 * history), or in the phone's contacts app when the settings ask for that.
	 */
	private static void openContact(Context context, Contact contact, int startscreen) {
		// With the default contact screen setting, startscreen is not passed on and the system
		// viewer opens the contact.
		if (RD_Configuration.b_Config_Use_DefaultContactScreen) {
			startActivity(context, new Intent(Intent.ACTION_VIEW, contactUri(context, contact)));
			return;
		}
		Intent intent = new Intent(context, ContactDetailScreen.class);
		Bundle bundle = new Bundle();
		bundle.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
		bundle.putInt("CONTACTID", contact.contactid);
		bundle.putString("LOOKUPKEY", contact.lookupkey);
		bundle.putInt("CONTACT_PHOTOID", contact.photo_id);
		bundle.putInt("STARTSCREEN", startscreen);
		intent.putExtras(bundle);
		startActivity(context, intent);
	}

	/**
	 * Opens the contact.
	 */
	public static void OP_viewcontact(Context context, Contact contact) {
		// Goes through action_onContact, so a null contact gets the same toast; the empty group id
		// is not read for type 9.
		action_onContact(context, contact, 9, "");
	}

	/**
	 * Opens the contact with the given id.
	 */
	public static void OP_viewcontactOnId(Context context, long contactid) {
		// Negative ids are refused before any lookup.
		if (contactid < 0) {
			toast(context, str(context, R.string.message_contact_notactive));
			return;
		}
		Contact contact = null;
		try {
			// The cached contact is tried first; the id is narrowed to int because ContactData and
			// Contact keep ints.
			contact = ContactData.getInstance(context).Internal_getContactonContactID(context, (int) contactid);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		// Not cached: a bare Contact with id and lookup key is enough to open the contact; without
		// a key the contact is taken as gone.
		if (contact == null) {
			contact = new Contact();
			contact.contactid = (int) contactid;
			contact.lookupkey = getLookupKey(context, contactid);
			if (contact.lookupkey == null) {
				toast(context, str(context, R.string.message_contact_notactive));
				return;
			}
		}
		OP_viewcontact(context, contact);
	}

	/**
	 * Opens the contact in the phone's contact editor.
	 */
	public static void OP_Contact_editcontact(Context context, Contact contact) {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT, contactUri(context, contact));
			// finishActivityOnSaveCompleted asks the contacts editor to close once it has saved,
			// returning the user here.
			intent.putExtra("finishActivityOnSaveCompleted", true);
			// From an Activity the editor's result comes back with request code 2; other contexts
			// start it without a result.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, 2);
			} else {
				startActivity(context, intent);
			}
			RocketDial.mContactIdToEdit = contact.contactid;
			ContactData.getInstance(context).needreloadcontact = true;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Deletes only after OK; the delete runs on the whole aggregate contact.
	 */
	private static void confirmDeleteContact(final Context context, final Contact contact) {
		confirm(context, str(context, R.string.alert_delete_contact),
				str(context, R.string.alert_delete_contact_message), new Runnable() {
					public void run() {
						deleteContact(context, contact);
					}
				});
	}

	private static void deleteContact(Context context, Contact contact) {
		try {
			// Deleting through a Contacts URI removes every raw contact joined into it; n is the
			// count the provider reports, 0 when the contact was already gone.
			int n = context.getContentResolver().delete(contactUri(context, contact), null, null);
			if (n > 0) {
				ContactData.getInstance(context).needreloadcontact = true;
				toast(context, str(context, R.string.deletecontact) + " " + str(context, R.string.success));
			} else {
				toast(context, str(context, R.string.deletecontact) + " " + str(context, R.string.failed));
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			toast(context, str(context, R.string.deletecontact) + " " + str(context, R.string.failed));
		}
	}

	/**
	 * Deletes the contact. When it is stored in several accounts the user chooses which account's
	 * copy goes (or all of them); a screen showing the contact closes once all of it is gone.
	 */
	public static void OP_deletecontact_with_account_selection(final Context context, final Contact contact) {
		try {
			// Only raw contacts not marked deleted are counted, so a copy already being removed
			// does not offer a choice.
			final ArrayList<RawContactInfo> raws = readRawContacts(context, contact.contactid);
			// One copy, or none found: the plain confirmation, and the calling screen closes after
			// the delete.
			if (raws.size() <= 1) {
				confirm(context, str(context, R.string.alert_delete_contact),
						str(context, R.string.alert_delete_contact_message), new Runnable() {
							public void run() {
								deleteContact(context, contact);
								finishIfActivity(context);
							}
						});
				return;
			}
			// One entry per copy plus a last entry for all accounts, so which == raws.size() means
			// the whole contact.
			final String[] items = new String[raws.size() + 1];
			for (int i = 0; i < raws.size(); i++) {
				RawContactInfo r = raws.get(i);
				// A copy without an account name shows as the local account; others as "name
				// (type)".
				items[i] = (r.accountname != null) ? r.accountname + " (" + r.accounttype + ")"
						: str(context, R.string.common_local_account);
			}
			items[raws.size()] = str(context, R.string.common_all_accounts);
			showChoices(context, str(context, R.string.deletecontact), items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int which) {
					confirm(context, str(context, R.string.alert_delete_contact),
							str(context, R.string.alert_delete_contact_message) + "\n" + items[which],
							new Runnable() {
								public void run() {
									if (which == raws.size()) {
										deleteContact(context, contact);
										finishIfActivity(context);
									} else {
										try {
											Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
													raws.get(which).rawcontactid);
											context.getContentResolver().delete(uri, null, null);
											ContactData.getInstance(context).needreloadcontact = true;
											toast(context, str(context, R.string.deletecontact) + " "
													+ str(context, R.string.success));
										} catch (Exception e) {
											LogPrint.LogException(TAG, e);
											toast(context, str(context, R.string.deletecontact) + " "
													+ str(context, R.string.failed));
										}
									}
								}
							});
				}
			});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private static void finishIfActivity(Context context) {
		// The main screen is not finished here; any other Activity closes, as the contact it shows
		// is gone.
		if (context instanceof Activity && !(context instanceof RocketDial))
			((Activity) context).finish();
	}

	/**
	 * Returns an empty list, never null, on a failed or empty query, so callers can test size()
	 * alone.
	 */
	private static ArrayList<RawContactInfo> readRawContacts(Context context, long contactid) {
		ArrayList<RawContactInfo> list = new ArrayList<RawContactInfo>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.ACCOUNT_NAME,
							ContactsContract.RawContacts.ACCOUNT_TYPE },
					ContactsContract.RawContacts.CONTACT_ID + "=? AND " + ContactsContract.RawContacts.DELETED + "=0",
					new String[] { String.valueOf(contactid) }, null);
			while (c != null && c.moveToNext()) {
				RawContactInfo r = new RawContactInfo();
				r.rawcontactid = c.getLong(0);
				r.accountname = c.getString(1);
				r.accounttype = c.getString(2);
				list.add(r);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			if (c != null)
				c.close();
		}
		return list;
	}

	/**
	 * Shows the contact's badge: photo, name and quick actions.
	 */
	public static void OP_showContactDialogBadge(Context context, Contact contact) {
		try {
			// The intent is handed to the dialog rather than started; its action and bundle carry
			// the fields the badge shows.
			Intent intent = new Intent();
			intent.setAction("com.inteligeen.view_contactbadge_dialog");
			Bundle b = new Bundle();
			b.putInt("CONTACTID", contact.contactid);
			b.putString("FAVORITEPHONENUMBER", contact.favoritephonenumber);
			b.putString("LOOKUPKEY", contact.lookupkey);
			b.putInt("CONTACT_PHOTOID", contact.photo_id);
			b.putString("CONTACT_DISPLAYNAME", contact.displayname);
			intent.putExtras(b);
			MyQuickContactBadge badge = new MyQuickContactBadge(context, intent);
			badge.setCanceledOnTouchOutside(true);
			badge.show();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Puts a shortcut to the contact's full screen badge on the home screen, with the contact's
	 * photo as its icon when there is one.
	 */
	public static void OP_placecontactonhome(Context context, Contact contact) {
		try {
			Intent shortcut = new Intent(context, FSContactBadge.class);
			// Pinned shortcuts from API 26 refuse an intent without an action, so this one is set
			// here; installShortcut sets ACTION_MAIN only when the action is still null.
			shortcut.setAction("com.inteligeen.viewcontactbadge_fs");
			shortcut.putExtra("CONTACTID", contact.contactid);
			shortcut.putExtra("FAVORITEPHONENUMBER", contact.favoritephonenumber);
			shortcut.putExtra("LOOKUPKEY", contact.lookupkey);
			shortcut.putExtra("CONTACT_DISPLAYNAME", contact.displayname);
			shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bitmap photo = null;
			// Only a positive photo id is looked up; with no bitmap, installShortcut uses the app
			// icon.
			if (contact.photo_id > 0)
				photo = ContactPhotoLoader.getPhotoOnPhotoId(context, contact.photo_id);
			// The shortcut id is built from the contact id, so contact 42 gets "contact_42" and a
			// second pin of the same contact reuses that id.
			installShortcut(context, "contact_" + contact.contactid, displayName(contact), shortcut, photo);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Asks the launcher for a home screen shortcut; the app's icon is used when icon is null.
	 */
	private static void installShortcut(Context context, String id, String name, Intent target, Bitmap icon) {
		// An empty name falls back to the app's label, as a pinned shortcut needs a non-empty
		// short label.
		if (name == null || name.length() == 0)
			name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		if (Build.VERSION.SDK_INT >= 26) {
			ShortcutManager manager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
			// Launchers that cannot pin get nothing and no message; requestPinShortcut only asks,
			// and the user confirms in the launcher.
			if (manager != null && manager.isRequestPinShortcutSupported()) {
				if (target.getAction() == null)
					target.setAction(Intent.ACTION_MAIN);
				ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id).setShortLabel(name)
						.setIntent(target);
				if (icon != null)
					builder.setIcon(Icon.createWithBitmap(icon));
				else
					builder.setIcon(Icon.createWithResource(context, context.getApplicationInfo().icon));
				manager.requestPinShortcut(builder.build(), null);
			}
			return;
		}
		// Before API 26 the legacy launcher broadcast is used; a launcher that does not listen for
		// it ignores it.
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		if (icon != null) {
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		} else {
			// Without a photo the app icon goes as a resource reference, which the launcher loads
			// itself.
			Parcelable iconres = Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconres);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * Home screen shortcut into the app, in the order of the shortcut setting's choices: 0 dial
	 * pad, 1 contacts, 2 search, 3 favourites, 4 groups; 5 the caller ID settings. The main
	 * screen opens on the tab named by the extra belvenex.rocketdial.pro.short.
	 */
	public static void util_createShortcut(Context context, int index) {
		try {
			Intent shortcut;
			String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
			// Indexes 2 and 5 open their own screens; every other index opens the main screen, and
			// values outside 0 to 5 land on the dial pad.
			switch (index) {
			case 2:
				shortcut = new Intent(context, SearchContactsActivity.class);
				shortcut.putExtra("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
				break;
			case 5:
				shortcut = new Intent(context, ManageCallerIDThemes.class);
				name = str(context, R.string.name_rocketcallerid);
				break;
			default: {
				String tab;
				switch (index) {
				case 1:
					tab = "TABID_CONTACTS";
					break;
				case 3:
					tab = "TABID_FAVORITE";
					break;
				case 4:
					tab = "TABID_GROUPVIEW";
					break;
				default:
					tab = "TABID_DIAL";
					break;
				}
				shortcut = new Intent(context, RocketDial.class);
				// The tab id travels in the extra; index 3, for example, gives TABID_FAVORITE.
				shortcut.putExtra(SHORTCUT_EXTRA, tab);
				break;
			}
			}
			// CLEAR_TOP brings a running instance of the target forward instead of stacking a
			// second one.
			shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The id is built per entry point, so pinning the contacts shortcut twice reuses
			// "rocketdial_1".
			installShortcut(context, "rocketdial_" + index, name, shortcut, null);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	// ------------------------------------------------------------------------------------
	// choosing one of a contact's numbers or items

	/**
	 * Removes items that repeat an earlier one's value and type.
	 */
	private static ArrayList<ContactField> distinct(ArrayList<ContactField> list) {
		// Compares each item with those kept so far, in list order, so the first of any repeated
		// pair is the one kept.
		ArrayList<ContactField> ret = new ArrayList<ContactField>();
		if (list == null)
			return ret;
		for (ContactField item : list) {
			// Null items and items without a value are dropped as well.
			if (item == null || item.data1 == null)
				continue;
			boolean seen = false;
			for (ContactField other : ret) {
				// Same value and same type count as a repeat; the same number stored as mobile and
				// as work stays twice, and "555 1234" and "5551234" both stay because values are
				// compared as written.
				if (other.data1.equals(item.data1) && other.data2 == item.data2) {
					seen = true;
					break;
				}
			}
			if (!seen)
				ret.add(item);
		}
		return ret;
	}

	/**
	 * Lets the user choose one of the contact's numbers, then does the action on it (see the
	 * class comment); a single number is used at once. passObject is the prefix, suffix or text
	 * the action needs. formatareacode shows the numbers formatted.
	 */
	public static void ask_forNumberListForOperations(Context context, Contact contact, int actiontype,
			Object passObject, boolean formatareacode, Resources resource) {
		// -1 leaves the choice of SIM to the phone.
		ask_forNumberListForOperations(context, contact, actiontype, passObject, formatareacode, resource, -1);
	}

	/**
	 * As above, dialling on the given SIM (-1 the phone's choice).
	 */
	public static void ask_forNumberListForOperations(final Context context, final Contact contact,
			final int actiontype, final Object passObject, boolean formatareacode, Resources resource,
			final int simindex) {
		try {
			if (contact == null)
				return;
			// The choice works on a deduplicated copy, so the dialog's positions match this list,
			// not the contact's own list.
			final ArrayList<ContactField> phones = distinct(contact.phonenumberlist);
			if (phones.size() == 0) {
				toast(context, str(resource, context, R.string.novalidphones));
				return;
			}
			// With exactly one number no dialog appears and the action runs at once.
			if (phones.size() == 1) {
				doActionOnNumber(context, contact, phones.get(0).data1, actiontype, passObject, simindex);
				return;
			}
			String[] items = new String[phones.size()];
			for (int i = 0; i < phones.size(); i++) {
				ContactField item = phones.get(i);
				String number = formatareacode ? util_format_PhoneNumber_On_Area(item.data1, true, true) : item.data1;
				// Each entry reads "type label: number", with the number formatted only when
				// formatareacode is set.
				items[i] = util_getPhoneTypeStringById(context, item.data2, item.data3) + ": " + number;
			}
			showChoices(context, str(resource, context, R.string.dialogtitle_choosenumber), items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which indexes the deduplicated phones, the same list the labels were
							// built from.
							doActionOnNumber(context, contact, phones.get(which).data1, actiontype, passObject, simindex);
						}
					});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Does the action on the contact's primary number, or its first when none is primary.
	 */
	public static void util_useprimaryphone(Context context, Contact contact, int actiontype,
			boolean formatareacode, Resources resource) {
		try {
			// The primary number comes with its cached shown form, but the raw data1 is what gets
			// acted on.
			ContactField item = util_getPrimaryOrFirstPhoneNumberString(context, contact);
			if (item == null || item.data1 == null) {
				toast(context, str(resource, context, R.string.novalidphones));
				return;
			}
			// No pass object is given, so for 7 and 35 the number is dialled with nothing added.
			doActionOnNumber(context, contact, item.data1, actiontype, null, -1);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * The switch every number chooser ends in; passObject must be a String for 7, 35 and 33 and an
	 * Integer for 28, or that part is left out.
	 */
	private static void doActionOnNumber(Context context, Contact contact, String number, int actiontype,
			Object passObject, int simindex) {
		// Dial actions add one to the in-memory contact count before dialling; nothing here writes
		// it back to storage.
		if (contact != null && (actiontype == ACTION_DIAL || actiontype == ACTION_DIAL_PREFIX
				|| actiontype == ACTION_DIAL_SIP))
			contact.time_contacted += 1;
		switch (actiontype) {
		case ACTION_DIAL:
		case ACTION_SMS:
		case ACTION_DIAL_PREFIX:
		case ACTION_DIAL_SIP:
			// Calls skip the app's call confirmation, as the user has just chosen the number;
			// messages do not touch the flag.
			if (actiontype != ACTION_SMS)
				util_hideCallConfirmWindow(context);
			// A passObject that is not a String counts as no prefix.
			action_onPhoneNumber(context, number, actiontype, (passObject instanceof String) ? (String) passObject : null,
					simindex);
			break;
		case ACTION_EDIT_AND_DIAL:
			OP_askforeditphonenumberForCall(context, number);
			break;
		case ACTION_ADD_FAVORITE:
			addToFavorites(context, contact, number);
			break;
		case ACTION_SET_SPEEDDIAL:
			// The slot is the 0-based position of the chosen key, so key 3 is slot 2.
			if (passObject instanceof Integer)
				setSpeedDial(context, contact, number, (Integer) passObject);
			break;
		case ACTION_SEND_TEXT:
			if (passObject instanceof String)
				OP_sendQuickSMSdirectly(context, number, (String) passObject);
			break;
		case ACTION_CHANGE_FAVORITE:
			// Every favourite entry of the contact is removed first and the chosen number added,
			// so the contact ends with a single favourite number.
			removeFromFavorites(context, contact);
			addToFavorites(context, contact, number);
			break;
		case ACTION_QUICK_SMS: {
			// The quick text dialog receives the number and the contact's name to show.
			QuickSMSDialog dialog = new QuickSMSDialog(context, number, displayName(contact));
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		}
		default:
			LogPrint.LogOut(TAG, "unknown action on number " + actiontype);
			break;
		}
	}

	/**
	 * Lets the user choose how to write to the contact: a text message to one of its numbers,
	 * or WhatsApp or WeChat when the bundle says (ISWHATSAPP, ISWECHAT) the contact has them.
	 */
	public static void ask_forNumberListForMessage(final Context context, final Contact contact, Bundle b,
			boolean formatareacode, Resources resource) {
		try {
			if (contact == null)
				return;
			final ArrayList<ContactField> phones = distinct(contact.phonenumberlist);
			// items and dataids run in parallel: position i is either a number, marked with dataid
			// -1, or a messaging app's data row of the contact.
			final ArrayList<String> items = new ArrayList<String>();
			final ArrayList<Long> dataids = new ArrayList<Long>();
			for (ContactField item : phones) {
				String number = formatareacode ? util_format_PhoneNumber_On_Area(item.data1, true, true) : item.data1;
				items.add(str(resource, context, R.string.sendtextmessage) + ": "
						+ util_getPhoneTypeStringById(context, item.data2, item.data3) + " " + number);
				dataids.add(-1L);
			}
			// A value of -1 on the contact means no such row was found; both the bundle flag and a
			// real row id are needed for the entry.
			if (b != null && b.getBoolean("ISWHATSAPP") && contact.mwhatsappactionid != -1) {
				items.add(str(resource, context, R.string.whatsapp));
				dataids.add((long) contact.mwhatsappactionid);
			}
			if (b != null && b.getBoolean("ISWECHAT") && contact.mwechatactionid != -1) {
				items.add(str(resource, context, R.string.wechat));
				dataids.add((long) contact.mwechatactionid);
			}
			if (items.size() == 0) {
				toast(context, str(resource, context, R.string.novalidphones));
				return;
			}
			showChoices(context, displayName(contact), items.toArray(new String[items.size()]),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							long dataid = dataids.get(which);
							// Numbers are added first to both lists, so a -1 at position i is also
							// position i in phones.
							if (dataid == -1) {
								OP_sendSMSdirectly(context, phones.get(which).data1);
							} else {
								// the messaging app's own action row of the contact
								Intent intent = new Intent(Intent.ACTION_VIEW,
										ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataid));
								// Viewing the data row hands it to the app registered for that
								// row's type.
								startActivity(context, intent);
							}
						}
					});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Lets the user choose one of the contact's items of the given kind (2 phones, 4 e-mails,
	 * 8 addresses, 128 websites) and acts on it: 1 dial, 5 message, 36 map, 37 web page,
	 * 38 e-mail. With exitActivity the screen asking closes after acting on a single item.
	 */
	public static void ask_forItemListForOperations(final Context context, final Contact contact,
			final int actiontype, final Object passObject, int kind, final boolean exitActivity) {
		try {
			if (contact == null)
				return;
			// Only the four kinds listed have a source; any other kind gives an empty list and the
			// method returns without a message.
			ArrayList<ContactField> source;
			switch (kind) {
			case KIND_PHONE:
				source = contact.phonenumberlist;
				break;
			case KIND_EMAIL:
				source = contact.emailinfolist;
				break;
			case KIND_ADDRESS:
				source = contact.addressinfolist;
				break;
			case KIND_WEBSITE:
				source = contact.websiteinfolist;
				break;
			default:
				source = null;
				break;
			}
			final ArrayList<ContactField> list = distinct(source);
			if (list.size() == 0)
				return;
			if (list.size() == 1) {
				doActionOnItem(context, contact, list.get(0).data1, actiontype, passObject);
				// The screen closes only when a single item was used at once; exitActivity is not
				// applied after a choice from the list.
				if (exitActivity && context instanceof Activity)
					((Activity) context).finish();
				return;
			}
			String[] items = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				ContactField item = list.get(i);
				String label = util_getTypeStringById(context, item.data2, item.data3, kind);
				// Kinds without a label show the bare value.
				items[i] = (label != null && label.length() > 0) ? label + ": " + item.data1 : item.data1;
			}
			showChoices(context, str(context, R.string.dialogtitle_choosenumber), items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							doActionOnItem(context, contact, list.get(which).data1, actiontype, passObject);
						}
					});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private static void doActionOnItem(Context context, Contact contact, String value, int actiontype,
			Object passObject) {
		switch (actiontype) {
		case ACTION_MAP:
			// geo:0,0?q= asks a maps app to search the text; "1 Main St" becomes
			// "geo:0,0?q=1%20Main%20St".
			startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(value))));
			break;
		case ACTION_WEB: {
			String url = value.startsWith("http") ? value : "http://" + value;
			startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		}
		case ACTION_EMAIL:
			// The address goes into the mailto: URI as it is, without encoding.
			startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value)));
			break;
		default:
			// Number actions fall through to doActionOnNumber with the phone's SIM choice.
			doActionOnNumber(context, contact, value, actiontype, passObject, -1);
			break;
		}
	}

	// ------------------------------------------------------------------------------------
	// favourites and speed dial

	/**
	 * Adds the contact with the chosen number to the favourites and stores them.
	 */
	private static void addToFavorites(Context context, Contact contact, String number) {
		try {
			FavoritesManager manager = FavoritesManager.getInstance();
			// The manager's list may not be loaded yet; an empty one is created so the new
			// favourite can be stored.
			if (manager.mFavoritesUserList == null)
				manager.mFavoritesUserList = new ArrayList<Contact>();
			for (Contact c : manager.mFavoritesUserList) {
				// A favourite is one contact with one number: the same pair is not added again,
				// though the user still sees the success toast; the same contact with another
				// number becomes a second favourite.
				if (c.contactid == contact.contactid && number.equals(c.favoritephonenumber)) {
					toast(context, str(context, R.string.addfavoritesuccess));
					return;
				}
			}
			// A fresh Contact holds the favourite, so the contact passed in keeps its own fields;
			// its phone and e-mail lists are shared, not copied.
			Contact fav = new Contact();
			fav.contactid = contact.contactid;
			fav.rawcontactId = contact.rawcontactId;
			fav.lookupkey = contact.lookupkey;
			fav.displayname = contact.displayname;
			fav.photo_id = contact.photo_id;
			fav.time_contacted = contact.time_contacted;
			fav.phonenumberlist = contact.phonenumberlist;
			fav.emailinfolist = contact.emailinfolist;
			fav.favoritephonenumber = number;
			fav.contacttype = Contact.TYPE_FAVORITE;
			manager.mFavoritesUserList.add(fav);
			// The whole list is stored with the favourites screen's current letter, then the UI
			// thread is told the favourites were read.
			ContactData.getInstance(context).FLASH_StoreToFavorite(context, manager.mFavoritesUserList,
					FavoriteScreenTab.mCurrentLetter);
			RocketDial.SendMessageToUIThread("MESSAGE_FAVORITE_READ_COMPLETE");
			toast(context, str(context, R.string.addfavoritesuccess));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			toast(context, str(context, R.string.addfavoritefailed));
		}
	}

	/**
	 * Removes the contact from the favourites.
	 */
	private static void removeFromFavorites(Context context, Contact contact) {
		try {
			FavoritesManager manager = FavoritesManager.getInstance();
			if (manager.mFavoritesUserList == null)
				return;
			// Every entry of the contact goes, whatever its number; a new list replaces the
			// manager's, so code still holding the old list keeps seeing the removed entries.
			ArrayList<Contact> kept = new ArrayList<Contact>();
			for (Contact c : manager.mFavoritesUserList) {
				if (c.contactid != contact.contactid)
					kept.add(c);
			}
			manager.mFavoritesUserList = kept;
			ContactData.getInstance(context).FLASH_StoreToFavorite(context, kept, FavoriteScreenTab.mCurrentLetter);
			RocketDial.SendMessageToUIThread("MESSAGE_FAVORITE_READ_COMPLETE");
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Lets the user choose a speed dial key (1 to 9) for the contact, then one of its numbers.
	 */
	public static void OP_addContactToSpeedDial(final Context context, final Contact contact, final Resources resource) {
		try {
			// Nine keys, 1 to 9; position i of the list is key i + 1.
			String[] items = new String[9];
			for (int i = 0; i < 9; i++) {
				String who = "";
				if (RocketDial.speeddiallist != null && RocketDial.speeddiallist.size() > i) {
					Contact c = RocketDial.speeddiallist.get(i);
					// A name stored as the text "null" counts as no name, so an empty slot shows
					// just its digit.
					if (c != null && c.displayname != null && !c.displayname.equals("null"))
						who = "  " + c.displayname;
				}
				items[i] = (i + 1) + who;
			}
			showChoices(context, str(resource, context, R.string.addcontacttospeeddial), items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is the 0-based slot, passed boxed as the Integer that
							// doActionOnNumber expects for 28.
							ask_forNumberListForOperations(context, contact, ACTION_SET_SPEEDDIAL,
									Integer.valueOf(which), false, resource);
						}
					});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Loads the list from storage when it is not in memory, pads it with empty contacts up to
	 * slot, puts the entry there and stores the whole list. With an empty list and slot 4, five
	 * entries result: four blank ones and the contact at position 4, shown as key 5.
	 */
	private static void setSpeedDial(Context context, Contact contact, String number, int slot) {
		try {
			Contact entry = new Contact();
			entry.contactid = contact.contactid;
			entry.lookupkey = contact.lookupkey;
			entry.displayname = contact.displayname;
			entry.photo_id = contact.photo_id;
			entry.favoritephonenumber = number;
			ContactData data = ContactData.getInstance(context);
			if (RocketDial.speeddiallist == null)
				RocketDial.speeddiallist = data.FLASH_GetSpeedDialList(context);
			if (RocketDial.speeddiallist == null)
				RocketDial.speeddiallist = new ArrayList<Contact>();
			while (RocketDial.speeddiallist.size() <= slot)
				RocketDial.speeddiallist.add(new Contact());
			RocketDial.speeddiallist.set(slot, entry);
			data.FLASH_StoreSpeedDialList(context, RocketDial.speeddiallist);
			MyMessageDialog dialog = new MyMessageDialog.Builder(context)
					.setTitle(str(context, R.string.select_contact))
					.setMessage(str(context, R.string.success) + " " + displayName(contact) + " "
							+ str(context, R.string.message_as_speeddial_contact) + " " + (slot + 1))
					.setPositiveButton(str(context, R.string.okbutton), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	// ------------------------------------------------------------------------------------
	// sharing, e-mail and messages to several contacts

	/**
	 * Lets the user choose which of the contact's details to share, then shares them.
	 */
	public static void OP_shareContactInfo(Context context, Contact contact) {
		if (contact == null)
			return;
		shareContacts(context, single(contact));
	}

	private static void shareContacts(Context context, ArrayList<Contact> contacts) {
		try {
			// The contacts' detail lists are filled first, so the filter below can see which kinds
			// exist; a failure here only narrows what can be shared.
			try {
				ContactData.getInstance(context).internal_fillContactFieldForContactList(contacts);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
			boolean phone = false, email = false, address = false, org = false, nickname = false, note = false,
					website = false, im = false, event = false;
			// A kind appears in the filter when at least one of the contacts has it.
			for (Contact c : contacts) {
				phone |= notEmpty(c.phonenumberlist);
				email |= notEmpty(c.emailinfolist);
				address |= notEmpty(c.addressinfolist);
				org |= notEmpty(c.companyinfolist);
				nickname |= notEmpty(c.nicknamelist);
				note |= notEmpty(c.notesinfolist);
				website |= notEmpty(c.websiteinfolist);
				im |= notEmpty(c.IMinfolist);
				event |= notEmpty(c.eventinfolist);
			}
			ArrayList<ContactField> filter = new ArrayList<ContactField>();
			// The name is always offered and ticked; the vCard is always offered but starts
			// unticked.
			filter.add(filterItem(context, R.string.namegeneral, KIND_NAME, true));
			if (phone)
				filter.add(filterItem(context, R.string.phonegeneral, KIND_PHONE, true));
			if (email)
				filter.add(filterItem(context, R.string.emailgeneral, KIND_EMAIL, true));
			if (org)
				filter.add(filterItem(context, R.string.companygeneral, KIND_ORGANIZATION, true));
			if (im)
				filter.add(filterItem(context, R.string.imgeneral, KIND_IM, true));
			if (website)
				filter.add(filterItem(context, R.string.websitegeneral, KIND_WEBSITE, true));
			if (address)
				filter.add(filterItem(context, R.string.addressgeneral, KIND_ADDRESS, true));
			if (event)
				filter.add(filterItem(context, R.string.eventgeneral, KIND_EVENT, true));
			if (nickname)
				filter.add(filterItem(context, R.string.nicknamegeneral, KIND_NICKNAME, true));
			if (note)
				filter.add(filterItem(context, R.string.notegeneral, KIND_NOTE, true));
			filter.add(filterItem(context, R.string.vcardgeneral, KIND_VCARD, false));
			ChooseShareInfoDialog dialog = new ChooseShareInfoDialog(context, contacts, filter, null);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private static boolean notEmpty(ArrayList<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * One filter row: the title shown, the kind bit in content_type and the initial tick in
	 * selected.
	 */
	private static ContactField filterItem(Context context, int titleid, int kind, boolean selected) {
		ContactField item = new ContactField();
		item.title = str(context, titleid);
		item.content_type = kind;
		item.selected = selected;
		return item;
	}

	/**
	 * Shares the contacts as text holding the chosen kinds of details (the filter items'
	 * content_type: 1 name, 2 phones, 4 e-mails, 8 addresses, 16 organizations, 32 nicknames,
	 * 64 notes, 128 websites, 256 IM, 512 events), with their vCards attached when 32768 is
	 * chosen.
	 */
	public static void OP_shareContructedContactInfo(Context context, ArrayList<Contact> contactlist,
			ArrayList<ContactField> filterlist) {
		if (contactlist == null || filterlist == null)
			return;
		try {
			int kinds = 0;
			// The content_type of each item in filterlist is ORed into one mask, so a filter of
			// name and phones gives 1 | 2 = 3.
			for (ContactField f : filterlist) {
				if (f != null)
					kinds |= f.content_type;
			}
			StringBuilder text = new StringBuilder();
			ArrayList<Uri> vcards = new ArrayList<Uri>();
			for (Contact c : contactlist) {
				if (c == null)
					continue;
				// A vCard is attached only for contacts with a lookup key; the URI names the
				// provider's vCard for that key.
				if ((kinds & KIND_VCARD) != 0 && c.lookupkey != null)
					vcards.add(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, c.lookupkey));
				if ((kinds & KIND_NAME) != 0)
					text.append(displayName(c)).append("\n");
				// Sections follow the filter dialog's order, each written only when its bit is set
				// and the contact has items.
				appendItems(context, text, kinds, KIND_PHONE, R.string.phonegeneral, c.phonenumberlist);
				appendItems(context, text, kinds, KIND_EMAIL, R.string.emailgeneral, c.emailinfolist);
				appendItems(context, text, kinds, KIND_ORGANIZATION, R.string.companygeneral, c.companyinfolist);
				appendItems(context, text, kinds, KIND_IM, R.string.imgeneral, c.IMinfolist);
				appendItems(context, text, kinds, KIND_WEBSITE, R.string.websitegeneral, c.websiteinfolist);
				appendItems(context, text, kinds, KIND_ADDRESS, R.string.addressgeneral, c.addressinfolist);
				appendItems(context, text, kinds, KIND_EVENT, R.string.eventgeneral, c.eventinfolist);
				appendItems(context, text, kinds, KIND_NICKNAME, R.string.nicknamegeneral, c.nicknamelist);
				appendItems(context, text, kinds, KIND_NOTE, R.string.notegeneral, c.notesinfolist);
				// A blank line separates one contact's text from the next.
				text.append("\n");
			}
			Intent intent;
			// Several vCards go as a multiple send of any type, one goes with the vCard MIME type,
			// and none sends plain text alone.
			if (vcards.size() > 1) {
				intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("*/*");
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, vcards);
			} else if (vcards.size() == 1) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType(ContactsContract.Contacts.CONTENT_VCARD_TYPE);
				intent.putExtra(Intent.EXTRA_STREAM, vcards.get(0));
			} else {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
			}
			// The text goes along even when vCards are attached; trim removes the trailing blank
			// lines.
			intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
			// Read access to the vCard URIs is granted to the app that receives them.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(context, Intent.createChooser(intent, str(context, R.string.sendcontact)));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Writes "---Title---", then one line per item as "label : value", or the bare value when the
	 * kind has no label.
	 */
	private static void appendItems(Context context, StringBuilder text, int kinds, int kind, int titleid,
			ArrayList<ContactField> items) {
		if ((kinds & kind) == 0 || items == null || items.size() == 0)
			return;
		text.append("---").append(str(context, titleid)).append("---\n");
		for (ContactField item : items) {
			if (item == null || item.data1 == null)
				continue;
			String label = util_getTypeStringById(context, item.data2, item.data3, kind);
			if (label != null && label.length() > 0)
				text.append(label).append(" : ");
			text.append(item.data1).append("\n");
		}
	}

	/**
	 * Opens one e-mail to every address of the list.
	 */
	public static void OP_send_email_to_contacts(Context context, ArrayList<ContactField> list) {
		if (list == null || list.size() == 0) {
			toast(context, str(context, R.string.novalidemails));
			return;
		}
		try {
			StringBuilder to = new StringBuilder();
			for (ContactField item : list) {
				if (item == null || item.data1 == null || item.data1.length() == 0)
					continue;
				// Addresses are joined with commas into one mailto: list, so "a@x" and "b@y" give
				// "mailto:a@x,b@y".
				if (to.length() > 0)
					to.append(',');
				to.append(item.data1);
			}
			if (to.length() == 0) {
				toast(context, str(context, R.string.novalidemails));
				return;
			}
			startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to.toString())));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Opens one text message to every number of the list.
	 */
	public static void OP_send_sms_to_contacts_contactfiled(Context context, ArrayList<ContactField> list) {
		if (list == null || list.size() == 0) {
			toast(context, str(context, R.string.novalidphones));
			return;
		}
		try {
			StringBuilder to = new StringBuilder();
			for (ContactField item : list) {
				if (item == null || item.data1 == null || item.data1.length() == 0)
					continue;
				if (to.length() > 0)
					to.append(';');
				to.append(item.data1);
			}
			if (to.length() == 0) {
				toast(context, str(context, R.string.novalidphones));
				return;
			}
			// Uri.encode leaves ';' as given, so the separators survive, while spaces and '+' in
			// the numbers are encoded.
			startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(to.toString(), ";"))));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Lets the user tick which of the contacts' e-mail addresses to write to.
	 */
	public static void OP_askAndEmailContacts(Context context, ArrayList<Contact> userlist) {
		try {
			if (userlist == null || userlist.size() == 0)
				return;
			// ContactData collects the addresses of all the contacts; each is ticked before the
			// dialog shows.
			ArrayList<ContactField> list = ContactData.getInstance(context).Wrapper_util_getEmailByContactsList(context, userlist);
			if (list == null || list.size() == 0) {
				toast(context, str(context, R.string.emailnotexist));
				return;
			}
			for (ContactField item : list)
				item.selected = true;
			SendEmail_SMSsDialog dialog = new SendEmail_SMSsDialog(context, list, SendEmail_SMSsDialog.TYPE_EMAIL);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Lets the user tick which of the contacts' numbers to send a text message to.
	 */
	public static void OP_askAndSendSMSFromUsers(Context context, ArrayList<Contact> userlist) {
		showNumberPickDialog(context, userlist, SendEmail_SMSsDialog.TYPE_SMS);
	}

	private static void showNumberPickDialog(Context context, ArrayList<Contact> userlist, int type) {
		try {
			ArrayList<ContactField> list = phonesOf(userlist);
			if (list.size() == 0) {
				toast(context, str(context, R.string.novalidphones));
				return;
			}
			SendEmail_SMSsDialog dialog = new SendEmail_SMSsDialog(context, list, type);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Every number of the contacts, each carrying its contact's name and id, all ticked.
	 */
	private static ArrayList<ContactField> phonesOf(ArrayList<Contact> userlist) {
		ArrayList<ContactField> list = new ArrayList<ContactField>();
		if (userlist == null)
			return list;
		for (Contact c : userlist) {
			if (c == null)
				continue;
			for (ContactField phone : distinct(c.phonenumberlist)) {
				// A new ContactField per number carries the contact's id and name, so the dialog
				// can show whose number it is; the contact's own items are not changed.
				ContactField item = new ContactField();
				item.contactid = c.contactid;
				item.displayname = c.displayname;
				item.data1 = phone.data1;
				item.data2 = phone.data2;
				item.data3 = phone.data3;
				item.phonenumber_formated = phone.phonenumber_formated;
				item.mimetype = CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
				item.content_type = KIND_PHONE;
				item.selected = true;
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Blocks each distinct number of the contact under the contact's name.
	 */
	private static void addAllToBlackList(Context context, Contact contact) {
		if (contact == null || contact.phonenumberlist == null || contact.phonenumberlist.size() == 0) {
			toast(context, str(context, R.string.addtorejectlistfailed));
			return;
		}
		ArrayList<BlackListItem> list = new ArrayList<BlackListItem>();
		for (ContactField phone : distinct(contact.phonenumberlist)) {
			BlackListItem item = new BlackListItem();
			item.name = contact.displayname;
			item.number = phone.data1;
			list.add(item);
		}
		OP_addContactstoBlackList(context, list);
		toast(context, str(context, R.string.addtorejectlistsuccess));
	}

	// ------------------------------------------------------------------------------------
	// contact menus (their order can be changed in ManageMenuCommands)

	private static final int OP_CALL = 0;
	/**
	 * Each menu mode pairs an OPS_ array with an IDS_ array of the same length: position i holds
	 * the operation to run and the command id handed to MenuCommandManager for it.
	 */
	private static final int OP_CALL_IP1 = 1;
	private static final int OP_CALL_SIP = 2;
	private static final int OP_SMS = 3;
	private static final int OP_QUICK_SMS = 4;
	private static final int OP_EDIT_AND_CALL = 5;
	private static final int OP_VIEW = 6;
	private static final int OP_EDIT = 7;
	private static final int OP_DELETE = 8;
	private static final int OP_ADD_TO_GROUP = 9;
	private static final int OP_SEND_CONTACT = 10;
	private static final int OP_ADD_TO_EVENTS = 11;
	private static final int OP_ADD_TO_SPEEDDIAL = 12;
	private static final int OP_ADD_TO_BLACKLIST = 13;
	private static final int OP_CALL_IP2 = 14;
	private static final int OP_ADD_TO_FAVORITE = 15;
	private static final int OP_DUPLICATE = 16;
	private static final int OP_ADD_TO_ORG = 17;
	private static final int OP_ADD_TO_TITLE = 18;
	private static final int OP_REMOVE_FROM_GROUP = 19;
	private static final int OP_REMOVE_FROM_ORG = 20;
	private static final int OP_REMOVE_TITLE = 21;
	private static final int OP_DELETE_FROM_FAVORITE = 22;
	private static final int OP_CHANGE_FAVORITE = 23;

	/** Changes which number a favourite uses; an action on a chosen number. */
	private static final int ACTION_CHANGE_FAVORITE = 42;

	/** Operations and command ids of each menu mode, in MenuCommandManager's order. */
	private static final int[] OPS_CONTACT = { OP_CALL, OP_CALL_IP1, OP_CALL_SIP, OP_SMS, OP_QUICK_SMS,
			OP_EDIT_AND_CALL, OP_VIEW, OP_EDIT, OP_DELETE, OP_ADD_TO_GROUP, OP_SEND_CONTACT, OP_ADD_TO_EVENTS,
			OP_ADD_TO_SPEEDDIAL, OP_ADD_TO_BLACKLIST, OP_CALL_IP2, OP_DUPLICATE, OP_ADD_TO_ORG };
	/**
	 * One id per entry of OPS_CONTACT, position for position: 17 each.
	 */
	private static final int[] IDS_CONTACT = { 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96 };

	private static final int[] OPS_CONTACT_FAV = { OP_CALL, OP_CALL_IP1, OP_CALL_SIP, OP_SMS, OP_QUICK_SMS,
			OP_EDIT_AND_CALL, OP_VIEW, OP_EDIT, OP_DELETE, OP_ADD_TO_GROUP, OP_SEND_CONTACT, OP_ADD_TO_EVENTS,
			OP_ADD_TO_SPEEDDIAL, OP_ADD_TO_BLACKLIST, OP_CALL_IP2, OP_ADD_TO_FAVORITE, OP_DUPLICATE, OP_ADD_TO_ORG };
	/**
	 * 18 entries each; this mode adds the favourites entry to the plain contact menu.
	 */
	private static final int[] IDS_CONTACT_FAV = { 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
			78, 79 };

	private static final int[] OPS_IN_GROUP = { OP_CALL, OP_SMS, OP_QUICK_SMS, OP_EDIT_AND_CALL, OP_VIEW, OP_EDIT,
			OP_DELETE, OP_ADD_TO_ORG, OP_ADD_TO_GROUP, OP_SEND_CONTACT, OP_ADD_TO_EVENTS, OP_REMOVE_FROM_GROUP,
			OP_ADD_TO_SPEEDDIAL, OP_ADD_TO_BLACKLIST, OP_CALL_IP1, OP_CALL_IP2, OP_CALL_SIP };
	private static final int[] IDS_IN_GROUP = { 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
			111, 112, 113 };

	private static final int[] OPS_IN_ORG = { OP_CALL, OP_SMS, OP_QUICK_SMS, OP_EDIT_AND_CALL, OP_VIEW, OP_EDIT,
			OP_DELETE, OP_ADD_TO_GROUP, OP_ADD_TO_TITLE, OP_SEND_CONTACT, OP_ADD_TO_EVENTS, OP_REMOVE_FROM_ORG,
			OP_ADD_TO_SPEEDDIAL, OP_ADD_TO_BLACKLIST, OP_CALL_IP1, OP_CALL_IP2, OP_CALL_SIP };
	private static final int[] IDS_IN_ORG = { 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127,
			128, 129, 130 };

	private static final int[] OPS_IN_TITLE = { OP_CALL, OP_SMS, OP_QUICK_SMS, OP_EDIT_AND_CALL, OP_VIEW, OP_EDIT,
			OP_DELETE, OP_ADD_TO_GROUP, OP_SEND_CONTACT, OP_ADD_TO_EVENTS, OP_REMOVE_TITLE, OP_ADD_TO_ORG,
			OP_ADD_TO_SPEEDDIAL, OP_ADD_TO_BLACKLIST, OP_CALL_IP1, OP_CALL_IP2, OP_CALL_SIP };
	private static final int[] IDS_IN_TITLE = { 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143,
			144, 145, 146, 147 };

	private static final int[] OPS_IN_EVENT = { OP_CALL, OP_SMS, OP_QUICK_SMS, OP_EDIT_AND_CALL, OP_VIEW, OP_EDIT,
			OP_DELETE, OP_ADD_TO_GROUP, OP_SEND_CONTACT, OP_ADD_TO_EVENTS, OP_ADD_TO_ORG, OP_ADD_TO_SPEEDDIAL,
			OP_ADD_TO_BLACKLIST, OP_CALL_IP1, OP_CALL_IP2, OP_CALL_SIP };
	private static final int[] IDS_IN_EVENT = { 148, 149, 150, 151, 152, 153, 154, 155, 156, 157, 158, 159, 160,
			161, 162, 163 };

	private static final int[] OPS_FAVORITE = { OP_CALL, OP_SMS, OP_QUICK_SMS, OP_EDIT_AND_CALL, OP_VIEW, OP_EDIT,
			OP_DELETE_FROM_FAVORITE, OP_CHANGE_FAVORITE, OP_CALL_IP1, OP_CALL_IP2, OP_CALL_SIP };
	/**
	 * The id ranges of the modes follow one another without overlap, from 62 to 174, so each
	 * command of each mode has its own id.
	 */
	private static final int[] IDS_FAVORITE = { 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174 };

	/**
	 * number is shown only in the call entries, and showContactMenu passes it only for favourites.
	 */
	private static String opLabel(Context context, Resources resource, int op, String number) {
		String n = (number != null) ? number : "";
		switch (op) {
		case OP_CALL:
			return str(resource, context, R.string.call) + ((number != null) ? " " + number : "");
		case OP_CALL_IP1:
			// When the prefix setting is "119" the entry shows only its title; otherwise the
			// prefix and number follow in brackets, such as "(100 5551234)".
			return RD_Configuration.m_Config_editbox_ipcall1key.equals("119") ? str(resource, context, R.string.ipcall1)
					: str(resource, context, R.string.ipcall1) + " (" + RD_Configuration.m_Config_editbox_ipcall1key + " " + n + ")";
		case OP_CALL_IP2:
			return RD_Configuration.m_Config_editbox_ipcall2key.equals("120") ? str(resource, context, R.string.ipcall2)
					: str(resource, context, R.string.ipcall2) + " (" + RD_Configuration.m_Config_editbox_ipcall2key + " " + n + ")";
		case OP_CALL_SIP:
			// The SIP suffix follows the number in the brackets, such as "(5551234@host)"; with
			// the value "@sipprovider.com" the title shows alone.
			return RD_Configuration.m_Config_editbox_sipkey.equals("@sipprovider.com") ? str(resource, context, R.string.sip_call)
					: str(resource, context, R.string.sip_call) + " (" + n + RD_Configuration.m_Config_editbox_sipkey + ")";
		case OP_SMS:
			return str(resource, context, R.string.sendtextmessage);
		case OP_QUICK_SMS:
			return str(resource, context, R.string.sendquicktextmessage);
		case OP_EDIT_AND_CALL:
			return str(resource, context, R.string.edit_and_call);
		case OP_VIEW:
			return str(resource, context, R.string.viewcontact);
		case OP_EDIT:
			return str(resource, context, R.string.editcontact);
		case OP_DELETE:
			return str(resource, context, R.string.deletecontact);
		case OP_ADD_TO_GROUP:
			return str(resource, context, R.string.addcontacttogroup);
		case OP_SEND_CONTACT:
			return str(resource, context, R.string.sendcontact);
		case OP_ADD_TO_EVENTS:
			return str(resource, context, R.string.addtoevents);
		case OP_ADD_TO_SPEEDDIAL:
			return str(resource, context, R.string.addcontacttospeeddial);
		case OP_ADD_TO_BLACKLIST:
			return str(resource, context, R.string.addtoblacklist);
		case OP_ADD_TO_FAVORITE:
			return str(resource, context, R.string.addtofavorite);
		case OP_DUPLICATE:
			return str(resource, context, R.string.duplicate_contact);
		case OP_ADD_TO_ORG:
			return str(resource, context, R.string.common_add_contact_to_organization);
		case OP_ADD_TO_TITLE:
			return str(resource, context, R.string.add_contact_to_title);
		case OP_REMOVE_FROM_GROUP:
			return str(resource, context, R.string.contact_operation_remove_from_group);
		case OP_REMOVE_FROM_ORG:
			return str(resource, context, R.string.common_remove_from_organization);
		case OP_REMOVE_TITLE:
			return str(resource, context, R.string.common_remove_title);
		case OP_DELETE_FROM_FAVORITE:
			return str(resource, context, R.string.removefromfavorite);
		case OP_CHANGE_FAVORITE:
			return str(resource, context, R.string.common_change_favorite_number);
		default:
			return "";
		}
	}

	/**
	 * Shows a contact's menu of the given mode. The commands are ordered by the priorities saved
	 * for the mode, and the dialog's configure button opens ManageMenuCommands on them.
	 */
	private static void showContactMenu(final Context context, final Resources resource, final Contact contact,
			final int mode, final int[] ops, int[] ids, final long groupid, final GroupItem groupitem,
			final boolean usefavoritenumber) {
		// The favourite's number appears in the call entries only for the favourites menu.
		String number = usefavoritenumber ? contact.favoritephonenumber : null;
		String[] labels = new String[ops.length];
		for (int i = 0; i < ops.length; i++)
			labels[i] = opLabel(context, resource, ops[i], number);
		MenuCommand[] commands = MenuCommandManager.getCommand(context, labels, mode, ids);
		// ManageMenuCommands works on these static fields, so they are set each time the menu
		// opens, before its configure button can be pressed.
		ManageMenuCommands.mCurrentMode = mode;
		ManageMenuCommands.mCmdMenuList = new ArrayList<MenuCommand>();
		for (MenuCommand cmd : commands)
			ManageMenuCommands.mCmdMenuList.add(cmd);

		MyMessageDialog dialog = new MyMessageDialog.Builder(context)
				.setTitle(displayName(contact))
				.setConfigureButtonListener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The configure screen is gated by LicenseManager.check; when it passes
						// without a bought license the count of uses is shown, and when it fails
						// the upgrade dialog appears instead.
						if (LicenseManager.check(context, LicenseManager.FEATUREID_CONFIGURABLE_MENU)) {
							startActivity(context, new Intent(context, ManageMenuCommands.class));
							if (!LicenseManager.isLicenseBought()) {
								LicenseManager.showUsedCountToast(context, RocketDial.mResource,
										LicenseManager.FEATUREID_CONFIGURABLE_MENU);
							}
						} else {
							LicenseManager.showUpgradeRequiredDialog(context);
						}
					}
				}).setExtendedCommandItems(commands, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// ops[which] turns the dialog position into the operation; failures
							// are logged so a broken action does not crash the menu.
							doContactOperation(context, resource, contact, ops[which], groupid, groupitem,
									usefavoritenumber);
						} catch (Exception e) {
							LogPrint.LogException(TAG, e);
						}
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Acts on a number of the contact: the favourite's own number when asked and there is one,
	 * else the primary number when the settings say so, else one the user chooses.
	 */
	private static void onContactNumber(Context context, Resources resource, Contact contact, int action,
			Object passObject, boolean usefavoritenumber) {
		// Favourites use their own number directly, without a choice.
		if (usefavoritenumber && contact.favoritephonenumber != null) {
			doActionOnNumber(context, contact, contact.favoritephonenumber, action, passObject, -1);
		} else if (RD_Configuration.b_Config_checkbox_callprimarynumberkey && passObject == null
				&& (action == ACTION_DIAL || action == ACTION_SMS)) {
			// With the primary number setting, plain calls and messages skip the list; calls that
			// carry a prefix or suffix always ask.
			util_useprimaryphone(context, contact, action, false, resource);
		} else {
			ask_forNumberListForOperations(context, contact, action, passObject, false, resource);
		}
	}

	private static void doContactOperation(final Context context, Resources resource, final Contact contact, int op,
			long groupid, GroupItem groupitem, boolean usefavoritenumber) {
		switch (op) {
		case OP_CALL:
			onContactNumber(context, resource, contact, ACTION_DIAL, null, usefavoritenumber);
			break;
		case OP_CALL_IP1:
			// The prefixes and the SIP suffix are read from the settings at the moment of the
			// click.
			onContactNumber(context, resource, contact, ACTION_DIAL_PREFIX, RD_Configuration.m_Config_editbox_ipcall1key,
					usefavoritenumber);
			break;
		case OP_CALL_IP2:
			onContactNumber(context, resource, contact, ACTION_DIAL_PREFIX, RD_Configuration.m_Config_editbox_ipcall2key,
					usefavoritenumber);
			break;
		case OP_CALL_SIP:
			onContactNumber(context, resource, contact, ACTION_DIAL_SIP, RD_Configuration.m_Config_editbox_sipkey,
					usefavoritenumber);
			break;
		case OP_SMS:
			onContactNumber(context, resource, contact, ACTION_SMS, null, usefavoritenumber);
			break;
		case OP_QUICK_SMS:
			onContactNumber(context, resource, contact, ACTION_QUICK_SMS, null, usefavoritenumber);
			break;
		case OP_EDIT_AND_CALL:
			onContactNumber(context, resource, contact, ACTION_EDIT_AND_DIAL, null, usefavoritenumber);
			break;
		case OP_VIEW:
			OP_viewcontact(context, contact);
			break;
		case OP_EDIT:
			OP_Contact_editcontact(context, contact);
			break;
		case OP_DELETE:
			confirmDeleteContact(context, contact);
			break;
		case OP_ADD_TO_GROUP:
			OP_Group_addOneContact(context, contact);
			break;
		case OP_SEND_CONTACT:
			OP_shareContactInfo(context, contact);
			break;
		case OP_ADD_TO_EVENTS: {
			// The reminder reads "call label, name, number", taking the favourite's number in the
			// favourites menu, else the primary or first number, else none.
			StringBuilder shown = new StringBuilder(str(resource, context, R.string.call));
			shown.append(" ").append(displayName(contact));
			ContactField phone = util_getPrimaryOrFirstPhoneNumberString(context, contact);
			if (usefavoritenumber && contact.favoritephonenumber != null)
				shown.append(" ").append(contact.favoritephonenumber);
			else if (phone != null)
				shown.append(" ").append(phone.data1);
			// 0 means now, so the event starts at the time of the click.
			OP_addtoEvent(context, shown.toString(), 0);
			break;
		}
		case OP_ADD_TO_SPEEDDIAL:
			OP_addContactToSpeedDial(context, contact, resource);
			break;
		case OP_ADD_TO_BLACKLIST:
			addAllToBlackList(context, contact);
			break;
		case OP_ADD_TO_FAVORITE:
			// Adding a favourite always asks which number, as a favourite is tied to one number.
			ask_forNumberListForOperations(context, contact, ACTION_ADD_FAVORITE, null, false, resource);
			break;
		case OP_DUPLICATE:
			duplicateContact(context, contact);
			break;
		case OP_ADD_TO_ORG:
			askForText(context, str(resource, context, R.string.common_add_contact_to_organization), null,
					R.layout.prefix_number_entry, new TextListener() {
						public void onText(String text) {
							// The trimmed text becomes the company of the contact's organization
							// row, or of a new row when it has none.
							if (text != null && text.trim().length() > 0)
								setOrganizationField(context, single(contact), CommonDataKinds.Organization.COMPANY, text.trim());
						}
					});
			break;
		case OP_ADD_TO_TITLE:
			askForText(context, str(resource, context, R.string.add_contact_to_title), null,
					R.layout.prefix_number_entry, new TextListener() {
						public void onText(String text) {
							if (text != null && text.trim().length() > 0)
								setOrganizationField(context, single(contact), CommonDataKinds.Organization.TITLE, text.trim());
						}
					});
			break;
		case OP_REMOVE_FROM_GROUP:
			// groupid is the menu's group; other menus pass -1, which removeContactsFromGroup
			// ignores.
			removeContactsFromGroup(context, single(contact), groupid);
			break;
		case OP_REMOVE_FROM_ORG:
			if (groupitem != null)
				clearOrganizationField(context, single(contact), CommonDataKinds.Organization.COMPANY, groupitem.groupTitle);
			break;
		case OP_REMOVE_TITLE:
			if (groupitem != null)
				clearOrganizationField(context, single(contact), CommonDataKinds.Organization.TITLE, groupitem.groupTitle);
			break;
		case OP_DELETE_FROM_FAVORITE:
			removeFromFavorites(context, contact);
			break;
		case OP_CHANGE_FAVORITE:
			ask_forNumberListForOperations(context, contact, ACTION_CHANGE_FAVORITE, null, false, resource);
			break;
		default:
			break;
		}
	}

	/**
	 * Long press on a contact of a list: the contact's menu, with "add to favourites" when
	 * addtofavorite is set. Returns true as the press is handled.
	 */
	public static boolean showContactLongClickDialog(Context context, ArrayList<Contact> list, int pos,
			boolean addtofavorite, Resources resource) {
		try {
			// An invalid position or a null entry returns false, leaving the long press unhandled.
			if (list == null || pos < 0 || pos >= list.size() || list.get(pos) == null)
				return false;
			Contact contact = list.get(pos);
			if (addtofavorite) {
				// addtofavorite selects the mode and arrays that also offer adding to favourites.
				showContactMenu(context, resource, contact,
						MenuCommandManager.MODE_FAVORITESCREEN_LONG_CLICK_WITHNUMBER_CONTACT, OPS_CONTACT_FAV,
						IDS_CONTACT_FAV, -1, null, false);
			} else {
				showContactMenu(context, resource, contact,
						MenuCommandManager.MODE_CONTACTSCREEN_LONG_CLICK_WITHNUMBER_CONTACT, OPS_CONTACT, IDS_CONTACT,
						-1, null, false);
			}
			return true;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			// Still returns true after a failure, so the long press counts as handled.
			return true;
		}
	}

	/**
	 * The menu of the contact whose number is typed in the dialer.
	 */
	public static void showContactLongClickDialog_FromPhoneBar(Context context, Contact contact, Resources resource) {
		try {
			if (contact == null)
				return;
			showContactMenu(context, resource, contact,
					MenuCommandManager.MODE_CONTACTSCREEN_LONG_CLICK_WITHNUMBER_CONTACT, OPS_CONTACT, IDS_CONTACT, -1,
					null, false);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Long press on a member of a group.
	 */
	public static void showContactLongClickDialogForContactsInGroup(Context context, ArrayList<Contact> list, int pos,
			long groupid, Resources resource) {
		try {
			if (list == null || pos < 0 || pos >= list.size() || list.get(pos) == null)
				return;
			showContactMenu(context, resource, list.get(pos),
					MenuCommandManager.MODE_GROUPSCREEN_LONG_CLICK_IN_GROUP_CONTACT, OPS_IN_GROUP, IDS_IN_GROUP,
					groupid, null, false);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Long press on a contact of an organization.
	 */
	public static void showContactLongClickDialogForContactsInOrganization(Context context, Contact contact,
			GroupItem groupitem, Resources resource) {
		try {
			if (contact == null)
				return;
			showContactMenu(context, resource, contact, MenuCommandManager.MODE_GROUPSCREEN_LONG_CLICK_IN_ORG_CONTACT,
					OPS_IN_ORG, IDS_IN_ORG, -1, groupitem, false);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Long press on a contact holding a title.
	 */
	public static void showContactLongClickDialogForContactsInTitle(Context context, Contact contact,
			GroupItem groupitem, Resources resource) {
		try {
			if (contact == null)
				return;
			showContactMenu(context, resource, contact,
					MenuCommandManager.MODE_GROUPSCREEN_LONG_CLICK_IN_TITLE_CONTACT, OPS_IN_TITLE, IDS_IN_TITLE, -1,
					groupitem, false);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Long press on a contact listed under an event.
	 */
	public static void showContactLongClickDialogForContactsInEvent(Context context, Contact contact,
			GroupItem groupitem, Resources resource) {
		try {
			if (contact == null)
				return;
			showContactMenu(context, resource, contact,
					MenuCommandManager.MODE_GROUPSCREEN_LONG_CLICK_IN_EVENT_CONTACT, OPS_IN_EVENT, IDS_IN_EVENT, -1,
					groupitem, false);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * The menu of a favourite; calls and messages go to the favourite's own number.
	 */
	public static void OP_showFavoriteOptions(Context context, Contact contact, int position) {
		try {
			if (contact == null)
				return;
			// res(context) supplies the resources, and usefavoritenumber is true, so calls and
			// messages go to the favourite's number.
			showContactMenu(context, res(context), contact,
					MenuCommandManager.MODE_FAVORITESCREEN_LONG_CLICK_IN_GRIDVIEW_CONTACT, OPS_FAVORITE, IDS_FAVORITE,
					-1, null, true);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Opens the contact editor on a new contact holding this one's name, numbers and e-mail
	 * addresses.
	 */
	private static void duplicateContact(Context context, Contact contact) {
		try {
			// The detail lists are filled first, so the copy gets all the contact's numbers and
			// addresses.
			ContactData.getInstance(context).internal_fillContactFieldForContactList(single(contact));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		// Only the display name, the numbers and the e-mail addresses go to the editor; other
		// details are not copied.
		intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.displayname);
		ArrayList<ContentValues> data = new ArrayList<ContentValues>();
		for (ContactField phone : distinct(contact.phonenumberlist)) {
			ContentValues v = new ContentValues();
			v.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			v.put(CommonDataKinds.Phone.NUMBER, phone.data1);
			v.put(CommonDataKinds.Phone.TYPE, phone.data2);
			if (phone.data3 != null)
				v.put(CommonDataKinds.Phone.LABEL, phone.data3);
			data.add(v);
		}
		for (ContactField email : distinct(contact.emailinfolist)) {
			ContentValues v = new ContentValues();
			v.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			v.put(CommonDataKinds.Email.ADDRESS, email.data1);
			v.put(CommonDataKinds.Email.TYPE, email.data2);
			if (email.data3 != null)
				v.put(CommonDataKinds.Email.LABEL, email.data3);
			data.add(v);
		}
		// Insert.DATA hands the rows to the editor as prefilled fields; nothing is saved until the
		// user saves.
		intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
		startActivity(context, intent);
	}

	// ------------------------------------------------------------------------------------
	// groups, organizations, titles and events

	/**
	 * Lets the user choose a group and adds the contact to it.
	 */
	public static void OP_Group_addOneContact(final Context context, final Contact contact) {
		chooseGroupThen(context, new GroupChosen() {
			public void onGroup(long groupid) {
				addContactsToGroup(context, single(contact), groupid);
			}
		});
	}

	private interface GroupChosen {
		void onGroup(long groupid);
	}

	/**
	 * Lists the phone's visible groups for the user to choose one.
	 */
	private static void chooseGroupThen(Context context, final GroupChosen chosen) {
		final ArrayList<Long> ids = new ArrayList<Long>();
		final ArrayList<String> titles = new ArrayList<String>();
		Cursor c = null;
		try {
			// Groups of every account that are not marked deleted, sorted by title; the account
			// name is added so groups with the same title can be told apart.
			c = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
					new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE,
							ContactsContract.Groups.ACCOUNT_NAME },
					ContactsContract.Groups.DELETED + "=0", null, ContactsContract.Groups.TITLE);
			while (c != null && c.moveToNext()) {
				ids.add(c.getLong(0));
				String title = c.getString(1);
				String account = c.getString(2);
				titles.add(account != null ? title + " (" + account + ")" : title);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			if (c != null)
				c.close();
		}
		// No groups: a toast and no dialog, and chosen is not called.
		if (ids.size() == 0) {
			toast(context, str(context, R.string.common_no_groups));
			return;
		}
		showChoices(context, str(context, R.string.group_operation_select_group),
				titles.toArray(new String[titles.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ids and titles run in parallel, so which picks the matching group id.
						chosen.onGroup(ids.get(which));
					}
				});
	}

	/**
	 * Adds each contact to the group, through the contact's copy in the group's account (or its
	 * first copy when none is there).
	 */
	private static void addContactsToGroup(Context context, ArrayList<Contact> contacts, long groupid) {
		try {
			ContentResolver cr = context.getContentResolver();
			String groupaccount = null;
			// The group's account decides which raw copy of each contact is linked, as a
			// membership row belongs to a single raw contact.
			Cursor g = cr.query(ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupid),
					new String[] { ContactsContract.Groups.ACCOUNT_NAME }, null, null, null);
			if (g != null) {
				if (g.moveToFirst())
					groupaccount = g.getString(0);
				g.close();
			}
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			for (Contact contact : contacts) {
				ArrayList<RawContactInfo> raws = readRawContacts(context, contact.contactid);
				if (raws.size() == 0)
					continue;
				// The first copy is used when no copy is in the group's account or when the
				// group's account is unknown.
				RawContactInfo target = raws.get(0);
				for (RawContactInfo r : raws) {
					if (groupaccount != null && groupaccount.equals(r.accountname)) {
						target = r;
						break;
					}
				}
				// A copy already in the group is skipped, so adding twice creates no second
				// membership row.
				if (isMember(cr, target.rawcontactid, groupid))
					continue;
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValue(ContactsContract.Data.RAW_CONTACT_ID, target.rawcontactid)
						.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupid).build());
			}
			// All inserts go in one batch; with nothing to insert no batch is sent, and the
			// success toast still shows.
			if (ops.size() > 0)
				cr.applyBatch(ContactsContract.AUTHORITY, ops);
			groupsChanged(context);
			toast(context, str(context, R.string.addcontacttogroup) + " " + str(context, R.string.success));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			toast(context, str(context, R.string.addcontacttogroup) + " " + str(context, R.string.failed));
		}
	}

	/**
	 * true when the raw contact already has a membership row for the group; a null cursor counts
	 * as not a member.
	 */
	private static boolean isMember(ContentResolver cr, long rawcontactid, long groupid) {
		Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data._ID },
				ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND "
						+ CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?",
				new String[] { String.valueOf(rawcontactid), CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
						String.valueOf(groupid) }, null);
		if (c == null)
			return false;
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Takes the contacts out of the group.
	 */
	private static void removeContactsFromGroup(Context context, ArrayList<Contact> contacts, long groupid) {
		// Negative ids mean no group, so nothing is deleted.
		if (groupid < 0)
			return;
		try {
			ContentResolver cr = context.getContentResolver();
			for (Contact contact : contacts) {
				// Deleting by CONTACT_ID removes the membership rows of every raw copy of the
				// contact.
				cr.delete(ContactsContract.Data.CONTENT_URI,
						ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND "
								+ CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?",
						new String[] { String.valueOf(contact.contactid),
								CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupid) });
			}
			groupsChanged(context);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Sets the organization's company or title column of each contact: its organization row is
	 * updated, or added to its first copy when it has none.
	 */
	private static void setOrganizationField(Context context, ArrayList<Contact> contacts, String column, String value) {
		try {
			ContentResolver cr = context.getContentResolver();
			for (Contact contact : contacts) {
				ContentValues values = new ContentValues();
				values.put(column, value);
				// Every organization row of the contact gets the value, across all its copies; n
				// counts the rows changed.
				int n = cr.update(ContactsContract.Data.CONTENT_URI, values,
						ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
						new String[] { String.valueOf(contact.contactid), CommonDataKinds.Organization.CONTENT_ITEM_TYPE });
				// No organization row yet: one is inserted on the first raw copy, holding just
				// this column.
				if (n == 0) {
					ArrayList<RawContactInfo> raws = readRawContacts(context, contact.contactid);
					if (raws.size() == 0)
						continue;
					values.put(ContactsContract.Data.RAW_CONTACT_ID, raws.get(0).rawcontactid);
					values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
					cr.insert(ContactsContract.Data.CONTENT_URI, values);
				}
			}
			contactsChanged(context);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Empties the organization's company or title column of each contact where it holds value.
	 */
	private static void clearOrganizationField(Context context, ArrayList<Contact> contacts, String column, String value) {
		if (value == null)
			return;
		try {
			ContentResolver cr = context.getContentResolver();
			for (Contact contact : contacts) {
				ContentValues values = new ContentValues();
				// The column is set to null rather than the row deleted, so the other organization
				// fields stay.
				values.putNull(column);
				// Only rows whose column equals value are cleared, so a contact with another
				// company or title keeps it.
				cr.update(ContactsContract.Data.CONTENT_URI, values,
						ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND "
								+ column + "=?",
						new String[] { String.valueOf(contact.contactid), CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
								value });
			}
			contactsChanged(context);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Clears the groups-read flag, marks contacts for reload and posts the message to the UI
	 * thread; used after every group and membership change.
	 */
	private static void groupsChanged(Context context) {
		ContactData data = ContactData.getInstance(context);
		data.flag_groups_read = false;
		data.needreloadcontact = true;
		RocketDial.SendMessageToUIThread("MESSAGE_GROUP_DB_UPDATED");
	}

	/**
	 * As groupsChanged, for organization and title changes, clearing the company-read flag
	 * instead.
	 */
	private static void contactsChanged(Context context) {
		ContactData data = ContactData.getInstance(context);
		data.flag_company_read = false;
		data.needreloadcontact = true;
		RocketDial.SendMessageToUIThread("MESSAGE_GROUP_CONTACTS_UPDATED");
	}

	/**
	 * Asks for a name and creates a group with it, in the account the user chooses when there
	 * are several.
	 */
	public static void OP_Group_newGroup_dialog(final Context context) {
		askForText(context, str(context, R.string.alert_add_new_group), null, R.layout.groupname, new TextListener() {
			public void onText(String text) {
				if (text == null || text.trim().length() == 0)
					return;
				final String name = text.trim();
				final ContactData data = ContactData.getInstance(context);
				// The account list is read again each time, with or without restricted accounts as
				// the settings say.
				if (RD_Configuration.b_Config_SupportRestrictedContactDB)
					data.DB_Account_get_Account_list_with_restricted(context);
				else
					data.DB_Account_get_Account_list_without_restricted(context);
				// With more than one account the user picks one; with one or none the group is
				// created without account name and type.
				if (data.accountList != null && data.accountList.size() > 1) {
					final String[] names = new String[data.accountList.size()];
					final String[] types = new String[data.accountList.size()];
					for (int i = 0; i < names.length; i++) {
						names[i] = data.accountList.get(i).account_name;
						types[i] = data.accountList.get(i).account_type;
					}
					showChoices(context, str(context, R.string.group_operation_select_group), names,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									createGroup(context, name, names[which], types[which]);
								}
							});
				} else {
					createGroup(context, name, null, null);
				}
			}
		});
	}

	private static void createGroup(final Context context, final String name, final String account, final String type) {
		Runnable create = new Runnable() {
			public void run() {
				try {
					ContactData data = ContactData.getInstance(context);
					// The new id is kept in ContactData.newgroupid, and the group list is read
					// again for the account currently shown.
					data.newgroupid = data.DB_Group_createNewGroup(context, name, account, type);
					data.flag_groups_read = false;
					data.DB_Fill_ReadGroupsList_Global(context, true, RD_Configuration.m_Config_currentAccount,
							RD_Configuration.m_Config_currentAccountType);
					RocketDial.SendMessageToUIThread("MESSAGE_GROUP_DB_UPDATED");
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		};
		// Runs on the database handler when the main screen has one, else at once on the calling
		// thread.
		if (RocketDial.handler_DB != null)
			RocketDial.handler_DB.post(create);
		else
			create.run();
	}

	/**
	 * An organization is the set of contacts working there: asks for its name, then lets the
	 * user pick the contacts to put in it in the contacts tab.
	 */
	public static void OP_Organization_newOrganization_dialog(final Context context) {
		askForText(context, str(context, R.string.menu_manage_organization), null, R.layout.groupname,
				new TextListener() {
					public void onText(String text) {
						if (text == null || text.trim().length() == 0)
							return;
						GroupItem item = new GroupItem();
						item.groupTitle = text.trim();
						item.type = ContactField.TYPE_ITEM_GROUP_COMPANY;
						// The organization is only kept in RocketDial.curOrganizationToadd until
						// contacts are picked; nothing is written yet.
						RocketDial.curOrganizationToadd = item;
						pickContactsFor(context, "COMMAND_PICK_CONTACT_TO_ADD_TO_ORGANIZATION");
					}
				});
	}

	/**
	 * As for an organization, for the contacts holding a new title.
	 */
	public static void OP_Title_newTitle_dialog(final Context context) {
		askForText(context, str(context, R.string.menu_manage_title), null, R.layout.groupname, new TextListener() {
			public void onText(String text) {
				if (text == null || text.trim().length() == 0)
					return;
				GroupItem item = new GroupItem();
				item.groupTitle = text.trim();
				item.type = ContactField.TYPE_ITEM_GROUP_TITLE;
				RocketDial.curTitleToadd = item;
				pickContactsFor(context, "COMMAND_PICK_CONTACT_TO_ADD_TO_TITLE");
			}
		});
	}

	private static void pickContactsFor(Context context, String command) {
		// Without the main screen there is no contacts tab to pick from, and the request ends
		// without a message.
		if (RocketDial.self == null)
			return;
		RocketDial.curCommand = command;
		RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
	}

	/**
	 * The members of a group, organization, title or event item.
	 */
	private static ArrayList<Contact> membersOf(Context context, GroupItem item, boolean isgroup) {
		// Members already loaded on the item are used as they are; only groups can be read from
		// the database, so an organization, title or event without a loaded list gives an empty
		// list.
		if (item.userlistInGroup != null)
			return item.userlistInGroup;
		if (isgroup) {
			try {
				ArrayList<Contact> list = ContactData.getInstance(context).DB_Group_getContactsListFromGroup(context,
						"" + item.groupId, false);
				if (list != null)
					return list;
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
		return new ArrayList<Contact>();
	}

	/**
	 * GOP_* are the operations on several contacts at once; each caller passes the subset that
	 * fits its screen, in the order shown.
	 */
	private static final int GOP_SMS = 0;
	private static final int GOP_EMAIL = 1;
	private static final int GOP_SEND_CONTACTS = 2;
	private static final int GOP_RENAME = 3;
	private static final int GOP_DISMISS = 4;
	private static final int GOP_ADD_TO_GROUP = 5;
	private static final int GOP_ADD_TO_BLACKLIST = 6;
	private static final int GOP_REMOVE_FROM_GROUP = 7;
	private static final int GOP_REMOVE_FROM_ORG = 8;
	private static final int GOP_REMOVE_TITLE = 9;
	private static final int GOP_REMOVE_FROM_FAVORITE = 10;

	private static String groupOpLabel(Context context, int op) {
		switch (op) {
		case GOP_SMS:
			return str(context, R.string.sendtextmessage);
		case GOP_EMAIL:
			return str(context, R.string.emailtocontact);
		case GOP_SEND_CONTACTS:
			return str(context, R.string.sendcontact);
		case GOP_RENAME:
			return str(context, R.string.managegroup_rename);
		case GOP_DISMISS:
			return str(context, R.string.managegroup_dismiss);
		case GOP_ADD_TO_GROUP:
			return str(context, R.string.addcontacttogroup);
		case GOP_ADD_TO_BLACKLIST:
			return str(context, R.string.addtoblacklist);
		case GOP_REMOVE_FROM_GROUP:
			return str(context, R.string.contact_operation_remove_from_group);
		case GOP_REMOVE_FROM_ORG:
			return str(context, R.string.common_remove_from_organization);
		case GOP_REMOVE_TITLE:
			return str(context, R.string.common_remove_title);
		case GOP_REMOVE_FROM_FAVORITE:
			return str(context, R.string.removefromfavorite);
		default:
			return "";
		}
	}

	/**
	 * Shows the operations on several contacts at once.
	 */
	private static void showGroupOperations(final Context context, String title, final ArrayList<Contact> contacts,
			final int[] ops, final GroupItem item, final long groupid) {
		// A null list shows nothing; an empty one still shows the menu.
		if (contacts == null)
			return;
		String[] labels = new String[ops.length];
		for (int i = 0; i < ops.length; i++)
			labels[i] = groupOpLabel(context, ops[i]);
		showChoices(context, title, labels, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// ops[which] maps the position in the dialog back to the operation.
					doGroupOperation(context, contacts, ops[which], item, groupid);
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		});
	}

	private static void doGroupOperation(final Context context, final ArrayList<Contact> contacts, int op,
			final GroupItem item, final long groupid) {
		switch (op) {
		case GOP_SMS:
			OP_askAndSendSMSFromUsers(context, contacts);
			break;
		case GOP_EMAIL:
			OP_askAndEmailContacts(context, contacts);
			break;
		case GOP_SEND_CONTACTS:
			// Sharing needs at least one contact; messaging and e-mail check their own lists.
			if (contacts.size() > 0)
				shareContacts(context, contacts);
			break;
		case GOP_RENAME:
			askForText(context, str(context, R.string.managegroup_rename), item.groupTitle, R.layout.groupname,
					new TextListener() {
						public void onText(final String text) {
							if (text == null || text.trim().length() == 0)
								return;
							// Renaming and dismissing change the database, so they run through
							// runOnDB.
							runOnDB(new Runnable() {
								public void run() {
									ContactData.getInstance(context).DB_Group_rename(context, "" + item.groupId, text.trim());
									groupsChanged(context);
								}
							});
						}
					});
			break;
		case GOP_DISMISS:
			confirm(context, str(context, R.string.alert_dismiss_group), str(context, R.string.alert_dismiss_group_message),
					new Runnable() {
						public void run() {
							runOnDB(new Runnable() {
								public void run() {
									ContactData.getInstance(context).DB_Group_dismiss(context, "" + item.groupId, "");
									groupsChanged(context);
								}
							});
						}
					});
			break;
		case GOP_ADD_TO_GROUP:
			chooseGroupThen(context, new GroupChosen() {
				public void onGroup(long chosen) {
					addContactsToGroup(context, contacts, chosen);
				}
			});
			break;
		case GOP_ADD_TO_BLACKLIST:
			// Opens the number dialog in its block list mode, with every number of the contacts
			// ticked.
			showNumberPickDialog(context, contacts, SendEmail_SMSsDialog.TYPE_BLACKLIST);
			break;
		case GOP_REMOVE_FROM_GROUP:
			removeContactsFromGroup(context, contacts, groupid);
			break;
		case GOP_REMOVE_FROM_ORG:
			if (item != null)
				clearOrganizationField(context, contacts, CommonDataKinds.Organization.COMPANY, item.groupTitle);
			break;
		case GOP_REMOVE_TITLE:
			if (item != null)
				clearOrganizationField(context, contacts, CommonDataKinds.Organization.TITLE, item.groupTitle);
			break;
		case GOP_REMOVE_FROM_FAVORITE:
			// Each removal stores the list and posts its message on its own, so n contacts give n
			// stores.
			for (Contact c : contacts)
				removeFromFavorites(context, c);
			break;
		default:
			break;
		}
	}

	/**
	 * Same rule as createGroup: the database handler when it exists, else at once on this thread.
	 */
	private static void runOnDB(Runnable r) {
		if (RocketDial.handler_DB != null)
			RocketDial.handler_DB.post(r);
		else
			r.run();
	}

	/**
	 * Long press on a group: write to its members, share them, rename or dismiss it.
	 */
	public static void action_GroupListItemLongClick(Context context, GroupItem item) {
		if (item == null)
			return;
		// Only real groups offer rename and dismiss, as only they exist as rows of their own.
		showGroupOperations(context, item.groupTitle, membersOf(context, item, true),
				new int[] { GOP_SMS, GOP_EMAIL, GOP_SEND_CONTACTS, GOP_RENAME, GOP_DISMISS }, item, item.groupId);
	}

	/**
	 * Long press on an organization: write to or share the contacts working there.
	 */
	public static void action_GroupListItemLongClick_Organization(Context context, GroupItem item) {
		if (item == null)
			return;
		showGroupOperations(context, item.groupTitle, membersOf(context, item, false),
				new int[] { GOP_SMS, GOP_EMAIL, GOP_SEND_CONTACTS }, item, -1);
	}

	/**
	 * Long press on a title: write to or share the contacts holding it.
	 */
	public static void action_GroupListItemLongClick_Title(Context context, GroupItem item) {
		if (item == null)
			return;
		showGroupOperations(context, item.groupTitle, membersOf(context, item, false),
				new int[] { GOP_SMS, GOP_EMAIL, GOP_SEND_CONTACTS }, item, -1);
	}

	/**
	 * Long press on an event: write to or share the contacts listed under it.
	 */
	public static void action_GroupListItemLongClick_Event(Context context, GroupItem item) {
		if (item == null)
			return;
		showGroupOperations(context, item.groupTitle, membersOf(context, item, false),
				new int[] { GOP_SMS, GOP_EMAIL, GOP_SEND_CONTACTS }, item, -1);
	}

	/**
	 * Operations on the contacts ticked in a group.
	 */
	public static void askforgroupOpeartions_InGroup(Context context, ArrayList<Contact> userlist, long groupId) {
		// The group id is needed for removing members; item is null because rename and dismiss are
		// not offered here.
		showGroupOperations(context, str(context, R.string.alert_group_operations), userlist,
				new int[] { GOP_SMS, GOP_EMAIL, GOP_SEND_CONTACTS, GOP_ADD_TO_GROUP, GOP_REMOVE_FROM_GROUP }, null,
				groupId);
	}

	/**
	 * Operations on the contacts ticked in an organization.
	 */
	public static void askforgroupOpeartions_InOrganization(Context context, ArrayList<Contact> userlist, GroupItem item) {
		showGroupOperations(context, str(context, R.string.alert_group_operations), userlist,
				new int[] { GOP_SMS, GOP_EMAIL, GOP_SEND_CONTACTS, GOP_ADD_TO_GROUP, GOP_REMOVE_FROM_ORG }, item, -1);
	}

	/**
	 * Operations on the contacts ticked under a title.
	 */
	public static void askforgroupOpeartions_InTitle(Context context, ArrayList<Contact> userlist, GroupItem item) {
		showGroupOperations(context, str(context, R.string.alert_group_operations), userlist,
				new int[] { GOP_SMS, GOP_EMAIL, GOP_SEND_CONTACTS, GOP_ADD_TO_GROUP, GOP_REMOVE_TITLE }, item, -1);
	}

	/**
	 * Operations on the contacts ticked under an event.
	 */
	public static void askforgroupOpeartions_InEvent(Context context, ArrayList<Contact> userlist, GroupItem item) {
		showGroupOperations(context, str(context, R.string.alert_group_operations), userlist,
				new int[] { GOP_SMS, GOP_EMAIL, GOP_SEND_CONTACTS, GOP_ADD_TO_GROUP }, item, -1);
	}

	/**
	 * Operations on the contacts ticked in the dialer's or contacts' list.
	 */
	public static void askforgroupOperations(Context context, ArrayList<Contact> userlist) {
		// Only this menu offers blocking, through the number dialog.
		showGroupOperations(context, str(context, R.string.alert_group_operations), userlist,
				new int[] { GOP_SMS, GOP_EMAIL, GOP_SEND_CONTACTS, GOP_ADD_TO_GROUP, GOP_ADD_TO_BLACKLIST }, null, -1);
	}

	/**
	 * Operations on the favourites ticked.
	 */
	public static void action_froupOperations_FavoriteScreen(Context context, ArrayList<Contact> userlist) {
		showGroupOperations(context, str(context, R.string.alert_group_operations), userlist,
				new int[] { GOP_SMS, GOP_EMAIL, GOP_SEND_CONTACTS, GOP_ADD_TO_GROUP, GOP_REMOVE_FROM_FAVORITE }, null,
				-1);
	}

	/**
	 * The one-time hint on how the letter bar works; it is not shown again once seen.
	 */
	public static void OP_showVerticalbarNotifiedMessage(Context context) {
		try {
			// The static flag stops a second check in the same run; the preference stops the hint
			// across runs.
			if (RD_Configuration.bVerticalBarNotified)
				return;
			RD_Configuration.bVerticalBarNotified = true;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (prefs.getBoolean(PREF_VERTICALBAR_NOTIFIED, false))
				return;
			Toast.makeText(context, str(context, R.string.slidebar_text_message), Toast.LENGTH_LONG).show();
			// commit writes synchronously, so the flag is stored before the method returns.
			prefs.edit().putBoolean(PREF_VERTICALBAR_NOTIFIED, true).commit();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	// ------------------------------------------------------------------------------------
	// calls in progress (caller ID screens)

	/**
	 * The phone's hidden telephony interface, or null where it cannot be reached.
	 */
	private static Object getTelephonyInterface(Context context) {
		// Reaches a hidden method of TelephonyManager through reflection; any Throwable, such as a
		// missing method or blocked access, gives null.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Method m = TelephonyManager.class.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			return m.invoke(tm);
		} catch (Throwable e) {
			LogPrint.LogOut(TAG, "ITelephony not reachable: " + e);
			return null;
		}
	}

	/**
	 * Looks up method with the given parameter types on that interface and calls it; null comes
	 * back both when the interface is missing and when the call fails.
	 */
	private static Object callTelephony(Context context, String method, Class<?>[] types, Object... args) {
		Object telephony = getTelephonyInterface(context);
		if (telephony == null)
			return null;
		try {
			Method m = telephony.getClass().getMethod(method, types);
			return m.invoke(telephony, args);
		} catch (Throwable e) {
			LogPrint.LogOut(TAG, "ITelephony." + method + " failed: " + e);
			return null;
		}
	}

	/**
	 * On failure it reports idle, so the state checks answer as if no call were active.
	 */
	private static int getCallState(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getCallState();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return TelephonyManager.CALL_STATE_IDLE;
		}
	}

	/**
	 * Answers the ringing call; where the phone does not allow it, a press of the headset button
	 * is simulated (with a headset plugged in around it when bHTCAnswerWorkaround is set).
	 */
	public static void invokeAnswerCall(Context context) {
		try {
			// From API 26 TelecomManager answers directly, which needs the ANSWER_PHONE_CALLS
			// permission; if it throws, the older ways below are tried.
			if (Build.VERSION.SDK_INT >= 26) {
				TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
				telecom.acceptRingingCall();
				return;
			}
		} catch (SecurityException e) {
			LogPrint.LogException(TAG, e);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		// Second try: the hidden answerRingingCall through reflection.
		Object telephony = getTelephonyInterface(context);
		if (telephony != null) {
			try {
				telephony.getClass().getMethod("answerRingingCall").invoke(telephony);
				return;
			} catch (Throwable e) {
				LogPrint.LogOut(TAG, "answerRingingCall failed: " + e);
			}
		}
		// Last resort when both ways failed or were not there.
		pressHeadsetHook(context);
	}

	private static void pressHeadsetHook(Context context) {
		boolean fakeplug = false;
		try {
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// A fake plug is sent only when the workaround is on and no wired headset is in, so a
			// real headset is never announced as unplugged afterwards.
			fakeplug = bHTCAnswerWorkaround && !audio.isWiredHeadsetOn();
			if (fakeplug) {
				Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
				plug.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				plug.putExtra("state", 1);
				plug.putExtra("name", "Headset");
				// Ordered broadcast to registered receivers only, with state 1 for plugged in.
				context.sendOrderedBroadcast(plug, null);
			}
			Intent down = new Intent(Intent.ACTION_MEDIA_BUTTON);
			down.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
			// A key down followed by a key up of HEADSETHOOK makes one press; only receivers
			// holding CALL_PRIVILEGED get them.
			context.sendOrderedBroadcast(down, "android.permission.CALL_PRIVILEGED");
			Intent up = new Intent(Intent.ACTION_MEDIA_BUTTON);
			up.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			context.sendOrderedBroadcast(up, "android.permission.CALL_PRIVILEGED");
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			// The unplug is in finally, so the fake headset is taken back even when sending the
			// press failed.
			if (fakeplug) {
				try {
					Intent unplug = new Intent(Intent.ACTION_HEADSET_PLUG);
					unplug.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
					unplug.putExtra("state", 0);
					unplug.putExtra("name", "Headset");
					context.sendOrderedBroadcast(unplug, null);
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		}
	}

	/**
	 * Hangs up the current call.
	 */
	public static void invokeEndCall(Context context) {
		try {
			// TelecomManager.endCall exists from API 28 and needs ANSWER_PHONE_CALLS; on false or
			// an exception the hidden endCall is tried.
			if (Build.VERSION.SDK_INT >= 28) {
				TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
				if (telecom.endCall())
					return;
			}
		} catch (SecurityException e) {
			LogPrint.LogException(TAG, e);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		callTelephony(context, "endCall", new Class<?>[0]);
	}

	/**
	 * True when no call is ringing or in progress.
	 */
	public static boolean invoke_isIdle(Context context) {
		return getCallState(context) == TelephonyManager.CALL_STATE_IDLE;
	}

	/**
	 * True while a call is ringing.
	 */
	public static boolean invoke_isRinging(Context context) {
		return getCallState(context) == TelephonyManager.CALL_STATE_RINGING;
	}

	/**
	 * True during a call.
	 */
	public static boolean util_checkIsInCall(Context context) {
		try {
			// isInCall needs READ_PHONE_STATE; below API 21 or when it fails, the off-hook call
			// state answers instead.
			if (Build.VERSION.SDK_INT >= 21) {
				TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
				return telecom.isInCall();
			}
		} catch (SecurityException e) {
			LogPrint.LogException(TAG, e);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return getCallState(context) == TelephonyManager.CALL_STATE_OFFHOOK;
	}

	/**
	 * Brings the phone's in-call screen to the front.
	 */
	public static void invokeshowCallScreen(Context context) {
		invokeshowCallScreenWithDialpad2(context, false);
	}

	/**
	 * Brings the phone's in-call screen to the front, with its dialpad open when asked.
	 */
	public static void invokeshowCallScreenWithDialpad2(Context context, boolean showDialpad) {
		try {
			// From API 21 the in-call screen comes up through TelecomManager; earlier versions or
			// a failure fall back to the hidden methods.
			if (Build.VERSION.SDK_INT >= 21) {
				TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
				telecom.showInCallScreen(showDialpad);
				return;
			}
		} catch (SecurityException e) {
			LogPrint.LogException(TAG, e);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		if (showDialpad)
			callTelephony(context, "showCallScreenWithDialpad", new Class<?>[] { boolean.class }, true);
		else
			callTelephony(context, "showCallScreen", new Class<?>[0]);
	}

	/**
	 * Shows the incoming call caller ID screen for the contact as a preview.
	 */
	public static void util_doCallerIDPreview(Context context, Contact contact) {
		if (contact == null)
			return;
		// The favourite's number is shown when set, else the primary or first number, else none.
		String number = contact.favoritephonenumber;
		if (number == null) {
			ContactField phone = util_getPrimaryOrFirstPhoneNumberString(context, contact);
			if (phone != null)
				number = phone.data1;
		}
		startCallerIDPreview(context, contact.contactid, number);
	}

	/**
	 * Shows the caller ID preview of a member of the group, so the group's photo shows where the
	 * member has none of its own.
	 */
	public static void util_doCallerIDPreview_Group(Context context, GroupItem group) {
		if (group == null)
			return;
		ArrayList<Contact> members = membersOf(context, group, true);
		// The first member's preview is shown; with no members the preview opens with id -1 and no
		// number.
		if (members.size() > 0) {
			util_doCallerIDPreview(context, members.get(0));
			return;
		}
		startCallerIDPreview(context, -1, null);
	}

	private static void startCallerIDPreview(Context context, int contactid, String number) {
		try {
			Intent intent = new Intent(context, CallerID.class);
			// The action and the PREVIEWMODE extra mark this start as a preview.
			intent.setAction("com.inteligeen.previewcontact");
			Bundle b = new Bundle();
			b.putBoolean("PREVIEWMODE", true);
			b.putInt("CONTACTID", contactid);
			b.putString("CONTACT_PHONENUMBER", number);
			intent.putExtras(b);
			// NEW_TASK lets any context start it; the preview stays out of the recent apps and
			// opens without animation.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	// ------------------------------------------------------------------------------------
	// device, packages and themes

	/**
	 * True on a large or extra large screen.
	 */
	public static boolean isTablet(Context context) {
		// Masks out the size bits of screenLayout; the large and extra large values compare at or
		// above SCREENLAYOUT_SIZE_LARGE, so both count.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * True when the package is installed.
	 */
	public static boolean util_isPackageInstalled(Context context, String packagename) {
		if (packagename == null)
			return false;
		try {
			// Flags 0 ask for no extra data; only whether the package resolves matters.
			context.getPackageManager().getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Sets the default list colours of a dark (1) or light (2) theme, unless the user chose
	 * colours of their own.
	 */
	public static void initializeThemeValuesbasedonThemeType(int type) {
		if (!RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {
			// Type 1 gets white important text and any other type black; the secondary and
			// highlight colours are the same for all types.
			RD_Configuration.m_Config_ColorField_Important = (type == 1) ? 0xFFFFFFFF : 0xFF000000;
			RD_Configuration.m_Config_ColorField_LessImportant = 0xFF888888;
			RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
		}
		if (!RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar) {
			// The letter bar follows the same rule as the important text.
			RD_Configuration.m_Config_AlphabetBarColor = (type == 1) ? 0xFFFFFFFF : 0xFF000000;
		}
	}

	/**
	 * The chosen language needs its language pack: offers to get it from the store.
	 */
	public static void showAskForLanguagePackDialog(final Context context, final String packagename) {
		try {
			confirm(context, str(context, R.string.common_languagepack_title),
					str(context, R.string.common_languagepack_message), new Runnable() {
						public void run() {
							openStorePage(context, packagename);
						}
					});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private static void openStorePage(Context context, String packagename) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));
		// Without a store app to handle market: links, the store's web page opens instead.
		if (context.getPackageManager().resolveActivity(intent, 0) == null)
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + packagename));
		startActivity(context, intent);
	}

	/**
	 * Tells the app server that the user went to get the package from the store (the count of
	 * the recommended apps and themes). Blocks, so it runs on a worker thread.
	 */
	public static void BBM_TouchAPP(Context context, String packagename) {
		if (packagename == null)
			return;
		HttpURLConnection conn = null;
		try {
			// The package name and the phone's country code are URL-encoded into the query; the
			// answer is only logged and its body is not read.
			String url = SERVER_BASE + "touchapp.php?packagename=" + URLEncoder.encode(packagename, "UTF-8")
					+ "&country=" + URLEncoder.encode(Locale.getDefault().getCountry(), "UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 30 second timeouts for connecting and for each read bound how long a dead server can
			// block the calling thread.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Reading the response code sends the request and waits for the answer.
			int code = conn.getResponseCode();
			LogPrint.LogOut(TAG, "BBM_TouchAPP " + packagename + " -> " + code);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Reads an app's icon from the net; null when it cannot be had. Blocks.
	 */
	public static Drawable loadAppIconFromNet(Context context, String uri) {
		if (uri == null || uri.length() == 0)
			return null;
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			in = conn.getInputStream();
			// decodeStream returns null for data that is not an image, which becomes a null icon.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null)
				return null;
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return null;
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "Out of memory while loading " + uri);
			return null;
		} finally {
			closeQuietly(in);
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Null-safe close for finally blocks; a failed close is ignored so it cannot replace the
	 * method's own result.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	/** util_downloadFromUrl results */
	private static final int DOWNLOAD_OK = 0;
	private static final int DOWNLOAD_BAD_ARGUMENT = 1;
	private static final int DOWNLOAD_IO_ERROR = 2;
	private static final int DOWNLOAD_HTTP_ERROR = 3;
	private static final int DOWNLOAD_NOTHING_NEW = 5;

	/**
	 * Downloads url into folder/filename (the folder is created when missing). Returns 0 when
	 * the file was written; 5 when the server had nothing new (no content or not modified), which
	 * leaves the file there as it was; 1 for a bad argument, 2 for a network or file error, 3 for
	 * any other HTTP answer. Blocks.
	 */
	public static int util_downloadFromUrl(String url, String folder, String filename) {
		if (url == null || folder == null || filename == null)
			return DOWNLOAD_BAD_ARGUMENT;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File tmp = null;
		try {
			File dir = new File(folder);
			// mkdirs creates every missing parent folder as well.
			if (!dir.exists())
				dir.mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			// 204 and 304 leave the stored file alone and report 5; any other answer that is not
			// 200 reports 3.
			if (code == HttpURLConnection.HTTP_NO_CONTENT || code == HttpURLConnection.HTTP_NOT_MODIFIED)
				return DOWNLOAD_NOTHING_NEW;
			if (code != HttpURLConnection.HTTP_OK)
				return DOWNLOAD_HTTP_ERROR;
			in = conn.getInputStream();
			// Writing goes to filename.part first, so a transfer that fails midway leaves the
			// stored file as it was.
			tmp = new File(dir, filename + ".part");
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			long total = 0;
			// Reads until the end of the stream while counting bytes; a 20,000 byte body needs at
			// least three reads of up to 8192 bytes.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				total += n;
			}
			// Closed before the rename so every byte is flushed; out is nulled so the finally
			// block does not close it again.
			out.close();
			out = null;
			// An empty 200 body counts as nothing new, and the old file stays in place.
			if (total == 0) {
				tmp.delete();
				return DOWNLOAD_NOTHING_NEW;
			}
			File target = new File(dir, filename);
			// The old file is removed first, then the part file takes its name; for a moment no
			// file exists under that name.
			if (target.exists())
				target.delete();
			if (!tmp.renameTo(target))
				return DOWNLOAD_IO_ERROR;
			return DOWNLOAD_OK;
		} catch (IOException e) {
			// An IO failure deletes the part file; the target file is left as it was.
			LogPrint.LogException(TAG, e);
			if (tmp != null)
				tmp.delete();
			return DOWNLOAD_IO_ERROR;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * The whole file as UTF-8 text, or null when it is missing or cannot be read.
	 */
	private static String readFile(String folder, String filename) {
		File file = new File(folder, filename);
		if (!file.exists())
			return null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				bytes.write(buf, 0, n);
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (IOException e) {
			LogPrint.LogException(TAG, e);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Downloads the list of recommended apps into folder/filename; true when it is there.
	 */
	public static boolean util_download_app_recommend_info(String url, String folder, String filename) {
		int ret = util_downloadFromUrl(url, folder, filename);
		// Nothing new still counts as success when an earlier download left the file in place.
		return ret == DOWNLOAD_OK || (ret == DOWNLOAD_NOTHING_NEW && new File(folder, filename).exists());
	}

	/**
	 * The recommended apps of the list downloaded before into folder/filename (url is where it
	 * came from); null when there is no such file.
	 */
	public static ArrayList<APPInfoItem> parse_downloaded_app_recommend_info(String url, String folder, String filename) {
		// url is only used in the log line.
		String text = readFile(folder, filename);
		if (text == null) {
			LogPrint.LogOut(TAG, "No downloaded app recommendations from " + url);
			return null;
		}
		return JSONDataUtil.ParseUpdateRecommendedAppItemJSONString(text);
	}

	/**
	 * Downloads the release information and returns the entry of this phone's country, else the
	 * first one; null when nothing could be had.
	 */
	public static APPInfoItem util_download_latest_app_info(String url, String folder, String filename) {
		int ret = util_downloadFromUrl(url, folder, filename);
		// Bad arguments, network and HTTP errors give null; nothing new falls back to the file
		// already stored, if any.
		if (ret != DOWNLOAD_OK && ret != DOWNLOAD_NOTHING_NEW)
			return null;
		String text = readFile(folder, filename);
		if (text == null)
			return null;
		ArrayList<APPInfoItem> list = JSONDataUtil.ParseUpdateAppItemJSONString(text);
		if (list == null || list.size() == 0)
			return null;
		String country = Locale.getDefault().getCountry();
		// Country codes are compared ignoring case, so "us" in the list matches a phone set to US.
		for (APPInfoItem item : list) {
			if (item.mCountry != null && item.mCountry.equalsIgnoreCase(country))
				return item;
		}
		return list.get(0);
	}

	/**
	 * The themes described by the server's theme list stored at filepath; type is the kind of
	 * theme (0 main, 1 caller ID). Null when there is no such file.
	 */
	public static ThemeJSONResult util_getLocalStoredRemotePackageInfo(Context context, String filepath, int type) {
		if (filepath == null)
			return null;
		File file = new File(filepath);
		// The path is split into folder and name to fit readFile.
		String text = readFile(file.getParent(), file.getName());
		if (text == null)
			return null;
		return JSONDataUtil.ParseThemeJSONString(text, type);
	}

	/**
	 * Sets RD_Configuration.m_Config_CurrentT9Language, the dial pad's language code, from the
	 * t9_language setting in RD_Configuration.m_Config_t9_language; cur is the system locale.
	 */
	public static void setT9LanguageFromSetting(Locale cur) {
		// Setting "1" follows the system language; each other setting value names a dial pad
		// language code directly.
		if (RD_Configuration.m_Config_t9_language.equals("1")) {

		// 1.ENGLISH
		if (cur.getLanguage().equals("en")) {
			LogPrint.LogOut(TAG, "The Locale is ENGLISH"); 
	            RD_Configuration.m_Config_CurrentT9Language=1;
		}

		// 2.CHINESE 
		else if ((cur.getLanguage().equals("zh"))){
		LogPrint.LogOut(TAG, "The Locale is CHINESE");
		 
	            RD_Configuration.m_Config_CurrentT9Language=4;
		}
		else if ((cur.getLanguage().equals("ko"))) {
	            RD_Configuration.m_Config_CurrentT9Language=21;           
		}
		// 3.RUSSIAN
		else if (cur.getLanguage().equals("ru")) {
		LogPrint.LogOut(TAG,"The Locale is NOT ENGLISH");
		 
	            RD_Configuration.m_Config_CurrentT9Language=2;
		}
		else if(cur.getLanguage().equals("de")){

	            LogPrint.LogOut(TAG, "The Locale is GERMAN"); 
	            RD_Configuration.m_Config_CurrentT9Language=15;
	        }
		else if(cur.getLanguage().equals("ka")){

            LogPrint.LogOut(TAG, "The Locale is GEORGIAN"); 
            RD_Configuration.m_Config_CurrentT9Language=6;
        }
		else if(cur.getLanguage().equals("iw")){

	            LogPrint.LogOut(TAG, "The Locale is HEBREW"); 
	            RD_Configuration.m_Config_CurrentT9Language=7;
	        }
		else if(cur.getLanguage().equals("ar")){

	            LogPrint.LogOut(TAG, "The Locale is Arabic"); 
	            RD_Configuration.m_Config_CurrentT9Language=18;
	        }
		else if(cur.getLanguage().equals("fa")){

	           
	            RD_Configuration.m_Config_CurrentT9Language=19;
	        }
		else if(cur.getLanguage().equals("hu")){

            LogPrint.LogOut(TAG, "The Locale is Hungarian"); 
            RD_Configuration.m_Config_CurrentT9Language=8;
        }
		else if(cur.getLanguage().equals("tw")){

            LogPrint.LogOut(TAG, "The Locale is Taiwan"); 
            RD_Configuration.m_Config_CurrentT9Language=3;
        }
		else if(cur.getLanguage().equals("el")){

            LogPrint.LogOut(TAG, "The Locale is Greek"); 
            RD_Configuration.m_Config_CurrentT9Language=9;
        }
		else if(cur.getLanguage().equals("pt")){

            LogPrint.LogOut(TAG, "The Locale is Portuguese"); 
            RD_Configuration.m_Config_CurrentT9Language=16;
        }
		else if(cur.getLanguage().equals(
                "uk")){

       
                RD_Configuration.m_Config_CurrentT9Language=17;
            }
            else if(cur.getLanguage().equals(
                            "ja")){

                   
                            RD_Configuration.m_Config_CurrentT9Language=22;
                        }
		// 4.other
		else {
		// Any system language not listed falls back to 15, the same code "de" gets.
		LogPrint.LogOut(TAG, "The Locale is OTHER");
		 
	            RD_Configuration.m_Config_CurrentT9Language=15;
		}
		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("2")) {
 	            // The fixed choices map setting values to codes, some matching the automatic ones:
 	            // "2" gives 1 as "en" does, and "6" gives 2 as "ru" does.
 	            RD_Configuration.m_Config_CurrentT9Language=1;
 		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("6")) {
 	            RD_Configuration.m_Config_CurrentT9Language=2;
 		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("3")) {
 	            RD_Configuration.m_Config_CurrentT9Language=4;
 		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("4")) {
 	            RD_Configuration.m_Config_CurrentT9Language=3;
 		} 
 
 				else if (RD_Configuration.m_Config_t9_language.equals("5")) {
 	            RD_Configuration.m_Config_CurrentT9Language=5;
 		} 
 		else if (RD_Configuration.m_Config_t9_language.equals("8")) {
 	            RD_Configuration.m_Config_CurrentT9Language=6;
 		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("9")) {
 	            RD_Configuration.m_Config_CurrentT9Language=7;
 		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("10")) {
 	            RD_Configuration.m_Config_CurrentT9Language=8;
 		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("11")) {
 	            RD_Configuration.m_Config_CurrentT9Language=9;
 		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("12")) {
 	            RD_Configuration.m_Config_CurrentT9Language=16;
 		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("13")) {
 	            RD_Configuration.m_Config_CurrentT9Language=17;
 		} 
 				else if (RD_Configuration.m_Config_t9_language.equals("14")) {
 	            RD_Configuration.m_Config_CurrentT9Language=18;
 		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("15")) {
 	            RD_Configuration.m_Config_CurrentT9Language=19;
 		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("16")) {
 	            RD_Configuration.m_Config_CurrentT9Language=20;
 		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("17")) {
 	            RD_Configuration.m_Config_CurrentT9Language=21;
 		} 
 			else if (RD_Configuration.m_Config_t9_language.equals("18")) {
 	            RD_Configuration.m_Config_CurrentT9Language=22;
 		} 
 		else {

 			//default;
 	            RD_Configuration.m_Config_CurrentT9Language=15;
 		}
	}
}

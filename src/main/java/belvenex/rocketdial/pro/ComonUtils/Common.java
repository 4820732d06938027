/*
 * Static helpers that an Android dialer uses to act on contacts and phone numbers. It turns
 * contact data-type codes into localized labels, strips and formats numbers, removes duplicate
 * entries from a contact's lists, and then dials, texts, emails, maps, favorites, speed-dials or
 * blacklists through intents or other app classes. Numeric action codes pass from
 * performContactAction, performContactActionWithData and performActionOnPrimary into
 * performCallAction (1 call, 5 SMS composer, 7 prefixed call, 35 suffixed call, 34 call dialog).
 * Instance methods need the RocketDial given to the constructor, because they build dialogs on it
 * and cast it. Several static fields (numberBuffer, the dialog fields, lastContactId) are shared
 * by every call, and a reflection group reaches the hidden telephony service to answer, end or
 * query calls.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import belvenex.rocketdial.model.AccountInfo;
import belvenex.rocketdial.model.Contact;
import belvenex.rocketdial.model.ContactEntry;
import belvenex.rocketdial.model.ContactGroupRef;
import belvenex.rocketdial.model.ContactItem;
import belvenex.rocketdial.pro.ContactActionsDialog;
import belvenex.rocketdial.pro.ContactCallDialog;
import belvenex.rocketdial.pro.ContactDetailScreen;
import belvenex.rocketdial.pro.ContactListDialog;
import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.FSContactBadge;
import belvenex.rocketdial.pro.InfoDialog;
import belvenex.rocketdial.pro.ManageCallerIDThemes;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.AppSettings;
import belvenex.rocketdial.pro.data.ContactLookup;
import belvenex.rocketdial.pro.data.ThemeListParser;
import belvenex.rocketdial.pro.holder.ContactListHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class Common {
	/**
	 * Holds whichever list dialog showPhoneListDialog, showGroupPhoneDialog or showEmailListDialog
	 * built last; each of those calls replaces it.
	 */
	private static ContactListDialog contactListDialog;
	/**
	 * Scratch buffer reused by every normalizeNumber call. It is cleared and refilled each time
	 * without locking, so normalizeNumber must not run on two threads at once.
	 */
	private static SpannableStringBuilder numberBuffer;
	/**
	 * Action strings for the sent and delivered broadcasts that the SMS senders attach as
	 * PendingIntents; a receiver must register these exact strings to get the callbacks.
	 */
	public static String smsSentAction = "SMS_SEND_ACTIOIN";
    public static String smsDeliveredAction= "SMS_DELIVERED_ACTION";

    /**
     * The most recent call dialog, set by performCallAction code 34 or by
     * performContactActionWithData code 34; each new one overwrites the reference.
     */
    protected static ContactCallDialog callDialog;
	/**
	 * Set by showInfoDialog each time it runs; the earlier instance is simply dropped from this
	 * field.
	 */
	protected static InfoDialog infoDialog;
	protected static ProgressDialog progressDialog;
	/**
	 * Dialing prefixes kept as literal strings. "+1907" comes before "+1", so a scan that takes
	 * the first startsWith match returns the longer code for numbers that begin with "+1907".
	 */
	public static final String[] countryCodePrefixes = new String[] {
         "+1907", // Alaska
         "+852", // Hong Kong
         "+853", // Macau
         "+886", // Taiwan
         "+86",  // China
         "+81",  // Japan
         "+82",  // South Korea
         "+90",  // Turkey
         "+91",  // India
         "+54",  // Argentina
         "+1",   // USA, Canada and other contries in North America region.
    };
    /**
     * Set only by the constructor. Instance methods build their dialogs on it, and several cast it
     * to Activity or RocketDial, so it must be the main activity.
     */
    Context context = null;
    public static int maxResults = 100;
    /**
     * Reset to "" at the start of every non-null openContact call and then set to the contact id
     * string only by the edit (8), view (9) and view-with-start-screen (39) branches.
     */
    public static String lastContactId ="";
    
	/**
	 * When true, pressHeadsetHook wraps its simulated button press in fake plug and unplug
	 * broadcasts, but only when no wired headset is reported.
	 */
	public static boolean headsetPlugEnabled = true;


	/**
	 * Keeps the activity so the instance methods below have a context for dialogs and for
	 * startActivityForResult.
	 */
	public Common(RocketDial rocketDial) {
		context = rocketDial;
	}

	/**
	 * Builds one mailto URI from every non-empty value and opens the mail composer. Returns -1 for
	 * a null or empty list, when no entry has a value, or when building fails; returns 0 once the
	 * intent was attempted, even if starting it failed. Example: values "a@x", "" and "b@y" give
	 * "mailto:a@x ; b@y ; ".
	 */
	public static int sendBulkEmail(Context paramContext, ArrayList<Contact> maillist){
		String str = "";
		try{
			if(null == maillist || maillist.size() == 0){
				DebugLog.log("COMMON","null == list || list.size()==0");
				return -1;
			}else{
				boolean hasEmails = false;
				// Entries with a null or empty value are skipped; if every entry is skipped,
				// hasEmails stays false and the method returns -1 without launching anything.
				for(int i=0;i<maillist.size();i++){			
					if(maillist.get(i).value != null && maillist.get(i).value.length() !=0){
					    str = str + (maillist.get(i).value);	
					    str = str + " ; ";
					    hasEmails = true;
					}
				}
				if(!hasEmails){
					return -1;
				}
				// This inner catch only logs a launch failure, so the method still returns 0 after
				// it.
				try{
					Uri uri = Uri.parse("mailto:"+ str);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					// NEW_TASK lets paramContext be a non-activity context, such as an application
					// context or a service.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					paramContext.startActivity(intent);	
				}catch (Exception e) {
	        	     DebugLog.error("COMMON", e);
	             }				
			}
			return 0;
		}catch(Exception e){
			DebugLog.error("COMMON", e);
			return -1;
		}
	}

    /**
     * Returns the phone to use by default: the last entry whose primary flag is non-zero, or the
     * first entry when none is flagged. Returns null for a null or empty list or on any exception.
     * Example: primary flags [0, 1, 1] select index 2, because the loop keeps overwriting phone
     * and does not stop early.
     */
    public static Contact getPreferredPhone(ContactItem paramContactItem) {
		boolean hasPreferred = false;
		try{
			ArrayList<Contact> phoneList = paramContactItem.phones;
			if(null ==phoneList || phoneList.size() == 0){
				DebugLog.log("COMMON","useprimaryphone , phonelist invalid ");
				return null;
			}
			else{
				Contact phone = null;
				int size = phoneList.size();
				if(1 == size){
			  	    phoneList.get(0);     
				}else{
					for(int i=0;i<size;i++){
					    if(phoneList.get(i).primary != 0){
					    	hasPreferred = true;
					    	phone = phoneList.get(i);
					    }		
					}
				}
				// A one-phone list also reaches this point with hasPreferred false, so it returns
				// index 0.
				if(!hasPreferred){
					phone = phoneList.get(0);
				}
				return phone;
			}
	
		}catch(Exception e){
			return null;
		}
    }

	/**
	 * Maps a ContactsContract phone TYPE_* constant to a localized label. -1 yields "",
	 * TYPE_CUSTOM returns customLabel unchanged (possibly null), and any type not listed, such as
	 * TYPE_PAGER, falls back to the "other" string. RocketDial.resources must already be
	 * initialized.
	 */
	public static String getPhoneTypeLabel(int type,
			String customLabel) {
		   String phonetype = "";
		   if(-1 != type){
			switch(type){
			case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
				phonetype = customLabel;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
				phonetype = RocketDial.resources.getString(R.string.phonetype_cellphone);
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
				phonetype = RocketDial.resources.getString(R.string.phonetype_office);
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
				phonetype = RocketDial.resources.getString(R.string.phonetype_home); 
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
				phonetype = RocketDial.resources.getString(R.string.phonetype_company_main);
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
				phonetype = RocketDial.resources.getString(R.string.phonetype_callback);
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
				phonetype = RocketDial.resources.getString(R.string.phonetype_car);
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
				phonetype = RocketDial.resources.getString(R.string.phonetype_fax_home);
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
				phonetype = RocketDial.resources.getString(R.string.phonetype_other);
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
				phonetype = RocketDial.resources.getString(R.string.phonetype_work_mobile);
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
				phonetype = RocketDial.resources.getString(R.string.phonetype_work_pager);
				break;
			default:
				phonetype = RocketDial.resources.getString(R.string.phonetype_other);
			}
		   }
		
		return phonetype ;
	
	}

	// type selects the data kind: 2 phone, 4 email, 8 address, 32 nickname, 64 note, 128 website, 256 im, 512 event.
	public static String getLabelForType(int kind, String customLabel,int type) {
		// Every branch below assigns retstr, so customLabel only comes back through a TYPE_CUSTOM
		// case (or through getPhoneTypeLabel for phones).
		String retstr = customLabel;
	     switch (type){
	     // Phones are delegated, so a kind of -1 produces "" here, while addresses, emails and
	     // events turn -1 into the "other" label.
	     case 2:
	    	 retstr = getPhoneTypeLabel(kind, customLabel);
	    	 break;
	     // Unrecognized postal types fall back to the "home" label rather than "other".
	     case 8:{
	    	    if(-1 == kind){
	    	    	retstr = RocketDial.resources.getString(R.string.type_other);
	    	    	break;
	    	    }
	            switch (kind)
	            {
		            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
		            	retstr = customLabel;
		            	break;
		            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
		            	retstr = RocketDial.resources.getString(R.string.type_home);
		            	break;
		            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
		            	retstr = RocketDial.resources.getString(R.string.type_office);
		            	break;
		            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
		            	retstr = RocketDial.resources.getString(R.string.type_other);
		            	break;
		            default:
		            	retstr = RocketDial.resources.getString(R.string.type_home);     
	            }
	    	    break;
	     }
	     // Unrecognized email types also fall back to "home"; TYPE_MOBILE has its own label.
	     case 4:{
	    	    if(-1 == kind){
	    	    	retstr = RocketDial.resources.getString(R.string.type_other);
	    	    	break;
	    	    }
	            switch (kind)
	            {
	                case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
	                	retstr = customLabel;
	                	break;
	                case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
	                	retstr = RocketDial.resources.getString(R.string.type_home);
	                	break;
	                case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
	                	retstr = RocketDial.resources.getString(R.string.type_office);
	                	break;
	                case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
	                	retstr = RocketDial.resources.getString(R.string.type_other);
	                	break;
	                case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
	                	retstr = RocketDial.resources.getString(R.string.type_mobile);
	                	break;
	                default:
	                	retstr = RocketDial.resources.getString(R.string.type_home);
	            }
	            break;
	     }
	     // For events, an unknown type gets the "custom" label, not the custom text itself.
	     case 512:{
	    	    if(-1 == kind){
	    	    	retstr = RocketDial.resources.getString(R.string.type_other);
	    	    	break;
	    	    }
	            switch (kind)
	            {
	                case ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM:
	                	retstr = customLabel;
	                	break;
	                case ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY:
	                	retstr = RocketDial.resources.getString(R.string.type_aniversary);
	                	break;
	                case ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY:
	                	retstr = RocketDial.resources.getString(R.string.type_birthday);
	                	break;
	                case ContactsContract.CommonDataKinds.Event.TYPE_OTHER:	              		
	                	retstr = RocketDial.resources.getString(R.string.type_other);
	                	break;
	                default:
	                	retstr = RocketDial.resources.getString(R.string.type_custom);
            
	            }
	    	    break;
	     }				    
	     // For IM rows, kind holds the protocol constant rather than a type. There is no -1 guard,
	     // so -1 and any protocol not listed end in the generic other-IM label.
	     case 256:{
	            switch (kind)
	            {
		            case ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM:
		            	retstr = RocketDial.resources.getString(R.string.aim);
		            	break;
		            case ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
		            	retstr = RocketDial.resources.getString(R.string.googletalk);
		            	break;
		            case ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ:
		            	retstr = RocketDial.resources.getString(R.string.icq);
		            	break;
		            case ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER:
		            	retstr = RocketDial.resources.getString(R.string.jabber);
		            	break;
		            case ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN:
		            	retstr = RocketDial.resources.getString(R.string.msn);
		            	break;
		            case ContactsContract.CommonDataKinds.Im.PROTOCOL_NETMEETING:
		            	retstr = RocketDial.resources.getString(R.string.netmeeting);
		            	break;
		            case ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ:
		            	retstr = RocketDial.resources.getString(R.string.qq);
		            	break;
		            case ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE:
		            	retstr = RocketDial.resources.getString(R.string.skype);
		            	break;
		            case ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO:
		            	retstr = RocketDial.resources.getString(R.string.yahoo);
		            	break;
		            default:
		            	retstr = RocketDial.resources.getString(R.string.otherim);     
	            }
	    	    break;
	     }
	     // Notes carry no label, so callers print just the value.
	     case 64:
	    	 retstr ="";
	    	 break;
	     // Nickname types have no -1 guard, and anything unlisted gets the default-nickname label.
	     case 32:{
	            switch (kind)
	            {
		            case ContactsContract.CommonDataKinds.Nickname.TYPE_CUSTOM:
		            	retstr = customLabel;
		            	break;
		            case ContactsContract.CommonDataKinds.Nickname.TYPE_DEFAULT:
		            	retstr = RocketDial.resources.getString(R.string.type_default);
		            	break;
		            case ContactsContract.CommonDataKinds.Nickname.TYPE_MAIDEN_NAME:
		            	retstr = RocketDial.resources.getString(R.string.type_maindenname);
		            	break;
		            case ContactsContract.CommonDataKinds.Nickname.TYPE_OTHER_NAME:
		            	retstr = RocketDial.resources.getString(R.string.type_other);
		            	break;
		            case ContactsContract.CommonDataKinds.Nickname.TYPE_INITIALS:
		            	retstr = RocketDial.resources.getString(R.string.type_initial);
		            	break;
		            case ContactsContract.CommonDataKinds.Nickname.TYPE_SHORT_NAME:
		            	retstr = RocketDial.resources.getString(R.string.type_shortname);
		            	break;
		            default:
		            	retstr = RocketDial.resources.getString(R.string.type_default);     
	            }
	    	    break;
	     }
	     // Website types not listed fall back to the default label.
	     case 128:{
	            switch (kind)
	            {
		              case ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM:
		            	  retstr = customLabel;
		            	  break;
		              case ContactsContract.CommonDataKinds.Website.TYPE_BLOG:
		            	  retstr = RocketDial.resources.getString(R.string.type_blog);
		            	  break;
		              case ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE:
		            	  retstr = RocketDial.resources.getString(R.string.type_homepage);
		            	  break;
		              case ContactsContract.CommonDataKinds.Website.TYPE_PROFILE:
		            	  retstr = RocketDial.resources.getString(R.string.type_profile);
		            	  break;
		              case ContactsContract.CommonDataKinds.Website.TYPE_HOME:
		            	  retstr = RocketDial.resources.getString(R.string.type_home);
		            	  break;
		              case ContactsContract.CommonDataKinds.Website.TYPE_WORK:
		            	  retstr = RocketDial.resources.getString(R.string.type_office);
		            	  break;
		              case ContactsContract.CommonDataKinds.Website.TYPE_FTP:
		            	  retstr = RocketDial.resources.getString(R.string.type_ftp);
		            	  break;
		              case ContactsContract.CommonDataKinds.Website.TYPE_OTHER:
		            	  retstr = RocketDial.resources.getString(R.string.type_other);		            	  
		            	  break;
		              default:
		            	  retstr = RocketDial.resources.getString(R.string.type_default);     
	            }
	    	    break;
	     }
	     // Any data kind not handled above returns "". That includes 16, which shareContacts
	     // passes for organizations, so those lines print an empty label before " : ".
	     default:
	    	 retstr ="";    
	     }
	     return retstr;	
	}

	/**
	 * Removes spaces, hyphens and parentheses and keeps every other character, including '+', '.'
	 * and letters. Example: "(555) 123-4567" becomes "5551234567". A null input returns null. The
	 * result is a fresh String from toString, so later calls that reuse the buffer do not change
	 * it.
	 */
	public static String normalizeNumber(String number) {
        if(null != number) {
        	if(null != numberBuffer){
        	    // The shared buffer is emptied and refilled, not reallocated, once it exists.
        	    numberBuffer.delete(0, numberBuffer.length());
        	    numberBuffer.append(number);
        	}else{
        		numberBuffer = new SpannableStringBuilder(number);
        	}
            
        	int ix = 0;
        	// ix advances only when a character is kept, because delete shifts the next character
        	// into position ix. Example: for "1 2", the space at 1 is removed and '2' is then
        	// checked at index 1.
        	while(ix < numberBuffer.length()) {
        		if (numberBuffer.charAt(ix) == ' ' || numberBuffer.charAt(ix) == '-'
        				|| numberBuffer.charAt(ix) == '(' || numberBuffer.charAt(ix) == ')') {
        			numberBuffer.delete(ix, ix + 1);
        		} else {
        			ix++;
        		}				
        	}
        	return numberBuffer.toString();
        	
        }
        return null;
	}

	/**
	 * Turns a stored number into display text. The sentinel strings "-2", "-1" and "-3" (logged as
	 * hidden, unknown and payphone) become localized text only when hiddennumber is true;
	 * otherwise they come back unchanged. Any other number goes to DatabaseHelper.formatNumber
	 * with a style picked from AppSettings.numberFormat.
	 */
	public static String formatDisplayNumber(String phonenumber,
			boolean hiddennumber,boolean formatareacode) {	
		String formatnumber = phonenumber;
		if(phonenumber == null){
			DebugLog.log("COMMON","Hidden Number : phonenumber is null");
			formatnumber = null;
		}else if(phonenumber!= null && phonenumber.equals("-2")){
			if(hiddennumber){
				formatnumber = RocketDial.resources.getString(R.string.hiddennumber);
			}
			DebugLog.log("COMMON","Hidden Number : phonenumber is hiddennumber ");	
		}else if(phonenumber!= null && phonenumber.equals("-1")){
			if(hiddennumber){
				formatnumber = RocketDial.resources.getString(R.string.unknownsourcenumber);
			}
			DebugLog.log("COMMON","Hidden Number : phonenumber is UNKNOWN_NUMBER ");	
		}else if(phonenumber!= null && phonenumber.equals("-3")){
			if(hiddennumber){
				formatnumber = RocketDial.resources.getString(R.string.unknownsourcenumber);
			}
			DebugLog.log("COMMON","Hidden Number : phonenumber is PAYPHONE_NUMBER ");	
		}else{
			// Settings 1-3, 6 and 7 pass the same style number, but 4 and 5 are swapped (setting 4
			// uses style 5, setting 5 uses style 4). Any other setting, including 0, returns the
			// number unformatted.
			switch(AppSettings.numberFormat){							
				case 1:
					formatnumber = DatabaseHelper.formatNumber(phonenumber, 1, formatareacode);
					break;
				case 2:
					formatnumber = DatabaseHelper.formatNumber(phonenumber, 2, formatareacode);
					break;
				case 3:
					formatnumber = DatabaseHelper.formatNumber(phonenumber, 3, formatareacode);
					break;
				case 4:
					formatnumber = DatabaseHelper.formatNumber(phonenumber, 5, formatareacode);
					break;
				case 5:
					formatnumber = DatabaseHelper.formatNumber(phonenumber, 4, formatareacode);
					break;
				case 6:
					formatnumber = DatabaseHelper.formatNumber(phonenumber, 6, formatareacode);
					break;
				case 7:
					formatnumber = DatabaseHelper.formatNumber(phonenumber, 7, formatareacode);
					break;
				default:
					break;
			}
		}
		return formatnumber;
	}

	/**
	 * Reads the whole catalog file into memory, decodes it as UTF-8 and hands it to
	 * ThemeListParser with the locality. Returns null if the read throws, an empty list if the
	 * file is missing or opening or closing fails, and the parser's list otherwise.
	 */
	public static ArrayList loadStoredThemeList(String filepathname,int locality) {
		   DebugLog.log("COMMON", "getLocalStoredRemotePackageInfo");
		   ArrayList parseResult = new ArrayList();

	       File catalogFile = new File(filepathname);
	       FileInputStream fis = null;
	       try {
	           fis = new FileInputStream(catalogFile);
	           // The buffer is sized from the file length, so a file larger than Integer.MAX_VALUE
	           // bytes would overflow this cast.
	           int size = (int) catalogFile.length();
	           byte[] buffer = new byte[size];
	           try {
	        	   fis.read(buffer);
	           } catch (IOException e) {
	        	   DebugLog.error("COMMON", e);
	               return null;            
	           }         
	           fis.close();
	           parseResult = ThemeListParser.parse(new String(buffer, "UTF8"),locality);
	           DebugLog.log("COMMON", "Get Local Stored Theme List successfully ");
	       } catch (FileNotFoundException e) {
	    	   DebugLog.error("COMMON", e);      
	       } catch (IOException e) {
	    	   DebugLog.error("COMMON", e);       
	       }     
	       return parseResult;      
	}

	
	/**
	 * Opens the call-log list in the first resolving activity whose package starts with one of the
	 * two platform prefixes checked below, and records that on RocketDial.stockCallLogLaunched. If
	 * no activity matches, nothing is launched and no flag is set. clearMissedCalls uses it as a
	 * fallback.
	 */
	private static void clearMissedCallWithStockApp(Activity activity) {
		try
		{
			int ix ;
			DebugLog.log("COMMON","In clearMissingCallNotification using Stock APP ");
			Intent intent = new Intent(Intent.ACTION_VIEW);	
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setType("vnd.android.cursor.dir/calls");
			// MATCH_DEFAULT_ONLY limits results to activities accepting CATEGORY_DEFAULT, which an
			// implicit startActivity needs anyway.
			List<ResolveInfo> relalist = activity.getPackageManager().queryIntentActivities(
			    intent, PackageManager.GET_PERMISSIONS|PackageManager.MATCH_DEFAULT_ONLY);
			int size = relalist.size();		
			for(ix = 0;ix < size;ix++){
				ResolveInfo ri = relalist.get(ix);
				if (ri.activityInfo.packageName.startsWith("com.android.")||
						ri.activityInfo.packageName.startsWith("com.sec.android.")) {
					DebugLog.log("COMMON","Found  Package name : " + ri.activityInfo.packageName);
					// Setting the component makes the intent explicit, so the chosen app opens
					// directly instead of showing a chooser.
					intent.setComponent(new ComponentName(ri.activityInfo.packageName,
					        ri.activityInfo.name));
					activity.startActivity(intent);
					// The flag is set only after startActivity returned without throwing; a
					// failure goes to the catch with the flag unchanged.
					RocketDial.stockCallLogLaunched = true;
					return;
				}
			}
		}catch(Exception e){
			DebugLog.error("COMMON", e);
		}		
	}

	/**
	 * Shows the info dialog and keeps it in the static field. The listener gets the same context,
	 * and tapping outside dismisses the dialog.
	 */
	public static void showInfoDialog(Context context) {
		InfoDialogListener infoDailogListener = new InfoDialogListener(context);

		infoDialog = new InfoDialog(context,infoDailogListener);

		infoDialog.setCanceledOnTouchOutside(true);
		infoDialog.show();
	}

	/**
	 * index 0 to 4 pick a tab through the "belvenex.rocketdial.pro.short" extra, and any other
	 * value falls back to the dial tab. Index 5 creates the caller-ID shortcut instead.
	 */
	public static void createShortcut(Context pactivity, int index) {
		// Indexes 0-4 each pick a label and tab string. Index 5 and -1 go through the default
		// branch first, so they start with the dial-tab values.
		String shortcutName = "";
		String shortcutintentstr ="";
		switch(index){
		case 0:
			shortcutName = RocketDial.resources.getString(R.string.app_name);
			shortcutintentstr = "uri://tabid_dial";
			break;
		case 1:
			shortcutName = RocketDial.resources.getString(R.string.contactscreen);
			shortcutintentstr = "uri://tabid_contact";
			break;
		case 2:
			shortcutName = RocketDial.resources.getString(R.string.searchscreen);
			shortcutintentstr = "uri://tabid_SEARCH";
			break;
		case 3:
			shortcutName = RocketDial.resources.getString(R.string.favoritescreen);
			// This tab string ends with a space, and the extra carries it exactly as written.
			shortcutintentstr = "uri://tabid_FAVORITE ";
			break;
		case 4:
			shortcutName = RocketDial.resources.getString(R.string.groupsscreen);
			shortcutintentstr = "uri://tabid_GROUPVIEW";
			break;
		default:
			shortcutName = RocketDial.resources.getString(R.string.app_name);
			shortcutintentstr = "uri://tabid_dial";
			break;
		}
		
		DebugLog.log("COMMON","Creating Shortcuts, packagename= "+ pactivity.getPackageName() 
				+  " intentstr = " + shortcutintentstr +" index = " + index);
		Intent shortcutIntent = new Intent(pactivity, RocketDial.class);
		// Index -1 gets no extra even though the default branch set one, so that shortcut opens
		// RocketDial without choosing a tab.
		if(index != -1){
		    shortcutIntent.putExtra("belvenex.rocketdial.pro.short", shortcutintentstr);
		}
		
		// index 5 is the caller id shortcut.
		if(index == 5){
			// A fresh intent replaces the one built above, so the caller-ID shortcut carries no
			// tab extra.
			shortcutIntent = new Intent(pactivity,ManageCallerIDThemes.class);		
			shortcutName = pactivity.getResources().getString(R.string.name_rocketcallerid);
		}
		// NEW_TASK is needed because the launcher starts this intent from outside the app;
		// CLEAR_TOP closes activities above an existing RocketDial instance instead of stacking
		// another.
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK  ); 
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  ); 
		// The legacy launcher install broadcast; nothing comes back to the app, so there is no way
		// to tell here whether a shortcut was created.
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,shortcutName);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		if(index == 5){
			Parcelable icon = Intent.ShortcutIconResource.fromContext(pactivity,
				R.drawable.callerid_icon);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		}else{
			Parcelable icon = Intent.ShortcutIconResource.fromContext(pactivity,
				R.drawable.icon);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		}
		pactivity.sendBroadcast(intent);
	}

	/**
	 * Goes through openContact code 12, which only shows a confirmation dialog; nothing is deleted
	 * until the user confirms.
	 */
	public static void deleteContact(Context context, ContactItem map) {
		Common.openContact(context, map, 12, "");
	}

	/**
	 * Picks the contact list named by displayPreferenceField (2 phones, 4 emails, 8 addresses, 128
	 * websites; anything else means none) and removes duplicates from it in place. With one entry
	 * left, it acts right away and finishes the activity; with several, it shows a chooser handled
	 * by PhoneNumberChoiceListener. An empty result does nothing.
	 */
	public static void performContactAction(Context context,ContactItem map, int actionType, int displayPreferenceField,
			boolean formatareacode) {
		try{
			ArrayList<Contact> choicelist = null;
			switch (displayPreferenceField) {
			case 2:
				choicelist = map.phones;
				break;
			case 4:
				choicelist = map.emails;
				break;
			case 8:
				choicelist = map.addresses;
				break;
			case 128:
				choicelist = map.websites;
				break;
			default:
				choicelist = null;
				break;
			}
            try{
            	if(null != choicelist){
            		int size = choicelist.size();
            		if(size >0 ){
            			// Walking backwards lets remove(i) run without shifting entries still to
            			// be checked. An entry is dropped if an earlier one has the same value and
            			// type. Example: [A/mobile, B/home, A/mobile] becomes [A/mobile, B/home],
            			// while A/mobile and A/home would both stay. This changes the contact's
            			// own list.
            			for(int i=size-1;i >= 0;i--){
            				Contact temp = choicelist.get(i);
            				boolean contains = false;
			            	for(int ix = 0;ix < i;ix++){
			            		Contact temp2 = choicelist.get(ix);
			            		// A null value throws here; the inner catch logs it and the method
			            		// goes on with the list deduplicated only as far as the loop
			            		// reached.
			            		if(temp2.value.equals(temp.value)&&(temp2.type == temp.type)){
			            			contains = true;
			            			break;
			            		}
			            	}
			            	if(contains){
			            		choicelist.remove(i);
			            	}
            			}
            		}
            	}
            }catch(Exception e){
         	   DebugLog.error("COMMON", e);
            }
			if(choicelist == null ||choicelist.size() == 0){
				// no choices available.

			}else{
				final int size = choicelist.size();
				if(1 == size){
				    // Single-entry actions: 36 map search, 37 open website, 38 compose email, 1
				    // call, 5 SMS composer. Other codes do nothing. Each finish() cast needs
				    // context to be an Activity.
				    if (actionType == 36) {
                        try {
                            // The address text becomes the q parameter of a geo URI, which asks a
                            // maps app to search for it.
                            String uristring = "geo:0,0?q=" + choicelist.get(0).value;                          
                            Uri uri = Uri.parse(uristring);
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            ((Activity) context).finish();
                        } catch (Exception e) {
                     	   DebugLog.error("COMMON", e);
                        }
                    } else if (actionType == 37) {
                        try {
                            String uristring = choicelist.get(0).value;
                            if (!choicelist.get(0).value.startsWith("http")) {
                                uristring = "http://" + choicelist.get(0).value;
                            }
                            Uri uri = Uri.parse(uristring);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        } catch (Exception e) {
                     	   DebugLog.error("COMMON", e);
                        }
                    } else if (actionType == 38) {
                        try {
                            String uristring = "mailto:" + choicelist.get(0).value;
                            Uri uri = Uri.parse(uristring);
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);  
                            ((Activity) context).finish();
                        } catch (Exception e) {
                     	   DebugLog.error("COMMON", e);
                        }
                    } else if (actionType == 1) {
					    dialNumber(context, choicelist.get(0).value);			    
				    	// timesContacted is raised only on this in-memory item; nothing here saves
				    	// it.
				    	map.timesContacted += 1;
				    	((Activity) context).finish();
				    } else if (actionType == 5) {
					    performCallAction(context,choicelist.get(0).value, 5,null);
					    ((Activity) context).finish();
				    }       				    
				}else{
					// Parallel arrays: choices keeps the raw values the listener acts on, and
					// choiceslabel adds "label: " only when getLabelForType returns a non-empty
					// label. Example: a mobile phone "555" shows as "<mobile label>: 555".
					String[] choices = new String[size];
					String[] choiceslabel = new String[size];
					int[] types = new int[size];
					for (int i = 0; i < size; i++) {
						String label = getLabelForType(choicelist.get(i).type,
								choicelist.get(i).label, displayPreferenceField);	
						choices[i] = choicelist.get(i).value;
						if(label!=null && !label.equals("")){
							choiceslabel[i] = label +": "+choicelist.get(i).value;
						}else{
							choiceslabel[i] = choicelist.get(i).value;
						}														
						types[i] = choicelist.get(i).type;							
					}
					PhoneNumberChoiceListener listener = new PhoneNumberChoiceListener(choices,
							types, actionType, context, true,map);
					AlertDialog alertdialog = new AlertDialog.Builder(context)
							.setTitle(
									context.getString(R.string.dialogtitle_choosenumber))
							.setItems(choiceslabel, listener).create();
					alertdialog.setCanceledOnTouchOutside(true);
					alertdialog.show();	
					
			    	alertdialog.setOnCancelListener(new CancelListener());
				}
			}
		
		}catch(Exception e){
			DebugLog.error("COMMON", e);
		}
		
	}

	/**
	 * Always works on the phone list. It removes duplicates in place the same way as
	 * performContactAction, shows a chooser when more than one phone remains (passing passObject
	 * on), and otherwise runs the action on the single phone. Codes: 1 call, 5 SMS composer, 33
	 * send passObject as SMS, 34 call dialog, 29 and 30 prefixed calls, 35 suffixed call, 22
	 * edit-and-call, 23 and 24 favorites, 25 reminder, 26 and 27 fixed-prefix calls, 28 speed
	 * dial, 31 blacklist.
	 */
	public static void performContactActionWithData(Context context,ContactItem map, int actionType, Object passObject, boolean formatareacode) {
		ArrayList<Contact> phonelist = null;
		try{
			
			if(map.phones != null&&map.phones.size()>0){
            	for(int i=map.phones.size()-1;i >= 0;i--){
            				Contact temp = (Contact) map.phones.get(i);
            				boolean contains = false;
			            	for(int ix = 0;ix < i;ix++){
			            		Contact temp2 = (Contact) map.phones.get(ix);
			            		if(temp2.value.equals(temp.value)&&(temp2.type == temp.type)){
			            			contains = true;
			            			break;
			            		}
			            	}
			            	if(contains){
			            		map.phones.remove(i);
			            	}
            	}
            }
		}catch(Exception e){
			DebugLog.error("COMMON", e);
		}
		try{
			phonelist = map.phones;
			if(phonelist == null ||phonelist.size() == 0){
				// no choices available.
			}else{
				final int phonecount = phonelist.size();
				// The chooser appears only for two or more phones; exactly one falls through to
				// the action branches below.
				if(1 != phonecount){
					String[] choices = new String[phonecount];
					String[] choiceslabel = new String[phonecount];
					int[] types = new int[phonecount];
					for (int i = 0; i < phonecount; i++) {
						String label = getPhoneTypeLabel(phonelist.get(i).type, phonelist.get(i).label);
						choices[i] = phonelist.get(i).value;
						// The label shows displayValue, but choices passes the raw value, so the
						// listener dials the unformatted number.
						choiceslabel[i] = label + ": " + phonelist.get(i).displayValue;
						types[i] = phonelist.get(i).type;
					}
					AlertDialog alertdialog = new AlertDialog.Builder(context)
							.setTitle(RocketDial.resources.getString(R.string.dialogtitle_choosenumber))
							.setItems(choiceslabel, new PhoneChoiceWithDataListener(choices, types, actionType, context, map, passObject)).create();
					alertdialog.setCanceledOnTouchOutside(true);
					alertdialog.show();
					alertdialog.setOnCancelListener(new ChoiceCancelListener());
					return;
				}
				    if(actionType == 1){
	        		    if(formatareacode){
	        		    	startAreaCodeService(context);
	        		    }
					    dialNumber(context, phonelist.get(0).value);			    
				    	map.timesContacted += 1;
				    } else if (actionType == 5) {
					    performCallAction(context,phonelist.get(0).value, 5,null);
				    } else if (actionType == 33) {
					    // Code 33 sends passObject, which must be a String, as one or more SMS
					    // parts. A ClassCastException or a send failure lands in the inner catch,
					    // and the parts that did not go out are neither sent nor stored.
					    final SmsManager sms = SmsManager.getDefault();   					 				   
					    try{   
						    Intent sentintent = new Intent(smsSentAction);  
						    Intent deliveredintent = new Intent(smsDeliveredAction);
						    // Both PendingIntents use request code 0 and flags 0, so every part
						    // and every call shares the same two broadcasts; a receiver cannot
						    // tell which part a result belongs to.
						    PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,sentintent, 0); 
						    PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,deliveredintent, 0);
						    // The recipient is recorded on ContactDetailScreen before sending, so
						    // code that reads it while the send broadcasts come back sees this
						    // number.
						    ContactDetailScreen.smsRecipient = phonelist.get(0).value;
						    String text = (String)passObject;
						    ArrayList<String> msgs;
						    msgs = sms.divideMessage(text);
                             for (String msg : msgs) {
                                 sms.sendTextMessage(phonelist.get(0).value, null, msg, sentPI,deliveredPI);
                                 // Each sent part is also written to the SMS provider as type 2
                                 // (sent), marked read, with status -1 (none), so it shows in the
                                 // message history.
                                 ContentValues values = new ContentValues();
                                 values.put("address", phonelist.get(0).value);
                                 values.put("body", msg);
                                 values.put("date", (new Date()).getTime());
                                 values.put("read", 1);
                                 values.put("status", -1);
                                 values.put("type", 2);
                                 context.getContentResolver().insert(Uri.parse("content://sms"), values);
                           	 }
						}catch (Exception e) {
							DebugLog.error("COMMON", e);
						}
				    }
				    else if (actionType == 34) {
					    callDialog = new ContactCallDialog(context,phonelist.get(0).value,map.displayName);
					    callDialog.setCanceledOnTouchOutside(true);
					    callDialog.show();
				    }
				    else if (actionType == 29) {
					    if(formatareacode){
	        		    	startAreaCodeService(context);
	        		    }
		                // Codes 29 and 30 differ only in the stored prefix passed to
		                // performCallAction code 7, which puts that prefix before the number.
		                performCallAction(context,phonelist.get(0).value, 7,AppSettings.ipPrefixA);
					    map.timesContacted += 1;
				    }
				    else if (actionType == 30) {
					    if(formatareacode){
	        		    	startAreaCodeService(context);
	        		    }
		                performCallAction(context,phonelist.get(0).value, 7,AppSettings.ipPrefixB);
					    map.timesContacted += 1;
				    }
				    else if (actionType == 35) {
					    if(formatareacode){
	        		    	startAreaCodeService(context);
	        		    }
		                // Code 35 passes the SIP provider string, which performCallAction appends
		                // after the number.
		                performCallAction(context,phonelist.get(0).value, 35,AppSettings.sipProvider);
					    map.timesContacted += 1;
				    }
				    else if(actionType == 22){
				    	editAndCallNumber(context,phonelist.get(0).value);
				    }
				    else if(actionType == 23){
				    	// Code 23 adds a trimmed copy that holds only ids, name, count and the
				    	// chosen number, inserted at the favorites adapter's anchor. It runs only
				    	// when that adapter exists, and the anchor is reset to -1 afterwards.
				    	ContactItem map2 = new ContactItem();
    					map2.id = map.id;
    					map2.rawContactId = map.rawContactId;
    					map2.lookupKey = map.lookupKey;
    					map2.timesContacted =map.timesContacted;
    					map2.phoneNumber = phonelist.get(0).value;
                		map2.displayName = map.displayName;
				    	if (RocketDial.favoritesAdapter != null) {
							ContactLookup.addFavoriteAt(context,
									ContactListHolder.favorites, RocketDial.favoritesAdapter.anchorPosition,
									map2);
							RocketDial.favoritesAdapter.anchorPosition = -1;
							RocketDial.favoritesAdapter.refresh();
						}
				    }				    
				    else if(actionType == 24){
                    	try{
                    		ContactItem map2 = new ContactItem();
                        	map2.id = map.id;
                        	map2.rawContactId = map.rawContactId;
                        	map2.lookupKey = map.lookupKey;
                        	map2.timesContacted =map.timesContacted;
                        	map2.phoneNumber = phonelist.get(0).value;
                        	map2.displayName = map.displayName;
                    		// addFavorite returns null on failure, which picks the failure toast;
                    		// the adapter is refreshed in either case.
                    		ContactItem result = ContactLookup.addFavorite(context,
                    				ContactListHolder.favorites,map2);
                        	if(result==null){  
    			        		Toast.makeText(context, RocketDial.resources.getString(R.string.addfavoritefailed),
			                        Toast.LENGTH_SHORT).show();                   
				        	}else{
    			        		Toast.makeText(context, RocketDial.resources.getString(R.string.addfavoritesuccess),
			                        Toast.LENGTH_SHORT).show();                   
				        	}
                        
                        	if (RocketDial.favoritesAdapter != null) {
                    		    RocketDial.favoritesAdapter.anchorPosition = -1;
                    		    RocketDial.favoritesAdapter.refresh();
                    	    }
                    	}catch(Exception e){
                    		DebugLog.error("COMMON", e);
                    	}	
			    }	
			    else if(actionType == 25){
			    	try{
			    		// The reminder text joins the name, the first organization and the number
			    		// with no separators. Example: "Ann", "Acme" and "555" give "Ann" + "Acme"
			    		// + "555".
			    		StringBuffer stringbuf = new StringBuffer();
			    		if(map.displayName!= null){
			    			stringbuf.append(map.displayName);
			    		}		    		
			    		if(map.organizations!= null &&map.organizations.size() > 0){
			    			stringbuf.append(((Contact) map.organizations.get(0)).value);
			    		}	
				        stringbuf.append(phonelist.get(0).value);	
			    		Common.showReminderDialog(context, stringbuf.toString());
			    	}catch(Exception e){
			    		DebugLog.error("COMMON", e);
			    	}
			    }
			    else if(actionType == 26){
	        		callWithIpPrefix(context, phonelist.get(0).value);
	        		map.timesContacted += 1;   		    	
			    }else if(actionType == 27){
	        		callWithCallWaitingDisabled(context, phonelist.get(0).value);
	        		map.timesContacted += 1;   		    	
			    }
			    else if(actionType == 28){
			    	try{
			    		String name;
			        	if(map.displayName!= null){
        	    		    name = map.displayName;
			        	}else{
			        		name = "";
			        	}
			    	    ContactItem map2 = new ContactItem();
    				    map2.id = map.id;
    				    map2.displayName = map.displayName;
                        map2.phoneNumber = phonelist.get(0).value;
				        // Code 28 needs context to be a RocketDial whose speedDialPosition holds a
				        // valid index; the message shows it 1-based, so position 0 reads as 1.
				        // Afterwards the dial string and position are cleared and the dial tab is
				        // selected.
				        RocketDial.speedDialContacts.set(((RocketDial)context).speedDialPosition, map2);
				        AlertDialog alert = new AlertDialog.Builder(context)
          	                .setTitle(RocketDial.resources.getString(
                         		    R.string.select_contact))
          	                .setMessage(
                               		RocketDial.resources.getString(R.string.success)
                         	       	+ " "
                         	        + RocketDial.resources.getString(R.string.select_contact)
                         	        + " "
                                    + name
                                    + " "
                                    +RocketDial.resources.getString(R.string.message_as_speeddial_contact)
                                    +" "
                                    +(((RocketDial)context).speedDialPosition+1)
                                    ).setPositiveButton(
                                        RocketDial.resources.getString(R.string.okbutton),
                                        new SpeedDialOkListener()).create();
				        alert.setCanceledOnTouchOutside(true);
                        alert.show();
                        if(actionType  == 28){
                     	    RocketDial.dialString = "";
                     	    ((RocketDial)context).speedDialPosition = -1;
                            RocketDial.tabHost.setCurrentTabByTag("TABID_DIAL"); 	
                            // Posting to the main handler defers the dial-tab refresh until after
                            // the tab switch has been processed.
                            RocketDial.handler.post(new DialTabRunnable(context)); 	
                        }
			    	}catch(Exception e){		    	
			    		DebugLog.error("COMMON", e);
			    	}
			    }
			    else if(actionType == 31){
			    	try{
			    		String name;
			        	if(map.displayName!= null){
        	    		    name = map.displayName;
			        	}else{
			        		name = "";
			        	}			        
			    		ContactItem map2 = new ContactItem();
					    map2.id = map.id;
					    map2.displayName = map.displayName;
					    map2.phoneNumber = phonelist.get(0).value;
					    // Code 31 saves the trimmed copy at RocketDial.blacklistPosition, then
					    // clears that position to -1 and empties the dial string, so the next pick
					    // needs a fresh position.
					    BlacklistStore.save(context,
							RocketDial.blacklistPosition, map2);
				        AlertDialog alert = new AlertDialog.Builder(context)
          	                .setTitle(RocketDial.resources.getString(
                         		    R.string.select_contact))
          	                .setMessage(
                               		RocketDial.resources.getString(R.string.success)
                         	       	+ " "
                         	        + RocketDial.resources.getString(R.string.select_contact)
                         	        + " "
                                    + name
                                    + " "
                                    +RocketDial.resources.getString(R.string.message_as_blacklisted_contact)
                                    ).setPositiveButton(
                                        RocketDial.resources.getString(R.string.okbutton),
                                        new BlacklistOkListener()).create();
				        alert.setCanceledOnTouchOutside(true);
                        alert.show();
                 	    RocketDial.dialString = "";
                 	    RocketDial.blacklistPosition = -1;                        
			    	}catch(Exception e){		    	
			    		DebugLog.error("COMMON", e);
			    	}
			    }
			}
		}catch(Exception e){
		}	
	}

	/**
	 * Opens a contact in the way type selects: 8 edit, 13 delete intent, 9 view, 39 view with
	 * STARTSCREEN 1, 11 return the picked contact to the caller, 12 confirm delete, 20 add to
	 * groupid. Other types do nothing. A null map shows a not-found toast instead.
	 */
	public static void openContact(Context context, ContactItem map, int type, String groupid) {
		try{
			if(map == null){
				Toast.makeText(context, RocketDial.resources.getString(R.string.contactnotfoundmessage), Toast.LENGTH_SHORT).show();
			}else{	
				String idstring = new StringBuilder().append(map.id).toString();
				lastContactId ="";
				switch(type){
				case 8:{			
						// The contact URI is CONTENT_URI with the id appended, for example id 42
						// gives ".../contacts/42".
						Uri uri = Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString()+"/"+idstring);
				    	Intent intent = new Intent(Intent.ACTION_EDIT,uri);
				    	lastContactId = idstring;
					    try{
					    	((RocketDial)context).startActivityForResult(intent,2);
					    }catch(Exception e){
					 	   DebugLog.error("COMMON", e);
					    }
				    	// These flags are set even when the launch above failed, because the
				    	// failure is only logged.
				    	RocketDial.currentContactId = map.id;
				    	RocketDial.externalActivityLaunched = true;
					}
					break;
				case 13:{
				    	Uri uri = Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString()+"/"+idstring);
				    	Intent intent = new Intent(Intent.ACTION_DELETE,uri);			    			    	
				    	try{
				    		((RocketDial)context).startActivityForResult(intent,4);
				    	}catch(Exception e){
				 		   DebugLog.error("COMMON", e);
				    	}
					}
					break;
				case 9:{
						// With the stock viewer setting, the platform viewer opens with request
						// code 5; otherwise the app's own detail screen gets id, lookup key, skin
						// and photo id, and opens in a new task.
						if(AppSettings.useStockContactViewer){
				    	    Uri uri = Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString()+"/"+idstring);
				    	    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				    		RocketDial.currentContactId = map.id;
				    		lastContactId = idstring;
				    		try{
				    			((RocketDial)context).startActivityForResult(intent,5); 		    
				    		}catch (Exception e) {
			        	        DebugLog.error("COMMON", e);
				    		}   
				    		               
						}else{
				    		Bundle bundle = new Bundle();
					    	Intent intent = new Intent(context,ContactDetailScreen.class);
					    	bundle.putInt("CONTACTID", map.id);
						    bundle.putString("LOOKUPKEY", map.lookupKey);
						    bundle.putString("APPLICATION_SKIN", AppSettings.applicationSkin);
						    bundle.putInt("CONTACT_PHOTOID", map.photoId);
						    RocketDial.currentContactId = map.id;
						    lastContactId = idstring;
						    intent.putExtras(bundle);
						    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						    try{
						    	context.startActivity(intent);
						    }catch(Exception e){ 
							   DebugLog.error("COMMON", e);
						    }	
						}
					}			
					break;
				case 39:{
						if(AppSettings.useStockContactViewer){
				    	    Uri uri = Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString()+"/"+idstring);
				    	    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				    		RocketDial.currentContactId = map.id;
				    		lastContactId = idstring;
				    		try{
				    			((RocketDial)context).startActivityForResult(intent,5); 		    
				    		}catch (Exception e) {
			        	        DebugLog.error("COMMON", e);
				    		}   
				    		               
						}else{
				    		Bundle bundle = new Bundle();
					    	Intent intent = new Intent(context,ContactDetailScreen.class);
					    	bundle.putInt("CONTACTID", map.id);
						    bundle.putString("LOOKUPKEY", map.lookupKey);
						    bundle.putString("APPLICATION_SKIN", AppSettings.applicationSkin);
						    bundle.putInt("CONTACT_PHOTOID", map.photoId);
						    // The only difference from code 9 is this STARTSCREEN extra for the
						    // detail screen.
						    bundle.putInt("STARTSCREEN",1);
						    RocketDial.currentContactId = map.id;
						    lastContactId = idstring;
						    intent.putExtras(bundle);
						    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						    try{
						    	context.startActivity(intent);
						    }catch(Exception e){ 
							   DebugLog.error("COMMON", e);
						    }	
						}
					}			
					break;
				case 11:{// return the picked contact to the caller.
						// The result is returned only when RocketDial was launched with data;
						// otherwise this branch does nothing, and the activity stays open.
						if(null != ((RocketDial)context).launchIntent.getData()){
	    		        	Uri uri = Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString()+"/"+idstring);
	    		        	Intent intent = new Intent();
	    	                intent.setData(uri);
	    	                ((RocketDial)context).setResult(Activity.RESULT_OK, intent);
	    	                ((RocketDial)context).finish();
						}
					}
					break;
				case 12:
					confirmDeleteContact(context, idstring, null, false);
					break;
				case 20:{					    
		        		// map.id is turned into a string and parsed back, which yields the same
		        		// int.
		        		int cid = Integer.parseInt(idstring);		    
						if(groupid!=null && groupid.length()!=0){		
				   		    // The group add is posted to RocketDial.handler, so it runs later on
				   		    // that handler's thread, not inside this call.
				   		    RocketDial.handler.post(new AddToGroupRunnable(groupid,cid));
				        }else{
						   DebugLog.log("COMMON", "GroupID is invalid");
				        }
	        		}
					break;
				default:
					break;			
				}
			}
		}catch(Exception e){
		  DebugLog.error("COMMON", e);
		}  
	}

	/**
	 * Opens the badge screen for a group: an explicit FSContactBadge intent that also carries an
	 * action string, with the group id narrowed to int and the group name.
	 */
	public static void openGroupBadge(Context context, ContactEntry theGroup) {
		try{
			Intent intent = new Intent(context,FSContactBadge.class);
			Bundle bundle = new Bundle();
			intent.setAction("com.inteligeen.viewcontactbadge_fs"); 
	        bundle.putInt("GROUP_ID", (int)theGroup.id);
	        bundle.putString("CONTACT_DISPLAYNAME", theGroup.name);
	        intent.putExtras(bundle);
	        context.startActivity(intent);
		}catch(Exception e){
		   DebugLog.error("COMMON", e);
		}  
		
	}

	/**
	 * Shows the number in an editable field; OK hands the EditText to EditAndCallListener, which
	 * reads whatever the user left there, and Cancel just closes.
	 */
	public static void editAndCallNumber(Context context, String numberstring) {
		   try{
			   LayoutInflater factory = LayoutInflater.from(context);
			   final View textprefix = factory.inflate(R.layout.prefix_number_entry, null);
			   EditText prefixtext = (EditText)(textprefix.findViewById(R.id.prefixtext) );
			   prefixtext.setText(numberstring);
			   AlertDialog alert = new AlertDialog.Builder(context)
				        .setTitle(RocketDial.resources.getString(R.string.edit_and_call))
				        .setView(textprefix)
				        .setPositiveButton(RocketDial.resources.getString(R.string.okbutton), new EditAndCallListener(prefixtext,context))
				        .setNegativeButton(RocketDial.resources.getString(R.string.cancel_action), new CancelClickListener())
				        .create();
			   alert.setCanceledOnTouchOutside(true);
	           alert.show();

		   }catch(Exception e){
		  	 DebugLog.error("COMMON", e);
		   }
		
	}

	/**
	 * Finds the group whose id, written as a decimal string, equals groupid, and takes its member
	 * list. The action code then picks: 14 phone list, 15 email list, 16 actions for all members,
	 * 19 rename, 17 dismiss confirmation, 18 remove, 21 set name, 32 group phone dialog. Unknown
	 * codes do nothing.
	 */
	public static void performGroupAction(Context context, String groupid,
			int action,Object passObject) {
		   
		   try{ 
			   boolean found = false;
			   String gid;
			   ArrayList groups = null;
			   Iterator<ContactEntry> iterator = ContactLookup.groups.iterator();
			   while(iterator.hasNext()){
				   ContactEntry temp = iterator.next();
				   gid = ""+temp.id;				   
				   // Ids are compared as text, so "7" matches id 7 but "07" matches nothing.
				   if(gid != null &&gid.equals(groupid)){
					   found = true;
					   groups = temp.members;
					   break;
				   }
			   }
			   switch(action){
			       case 14:
				          if(found && groups != null){
				        	  showPhoneListDialog(context,groups);	              			   
			        	  }else{
							 DebugLog.log("COMMON","GROUP ID not found");
			        	  }			   
			              break;
			       case 15:
			        	  // Code 15 checks only that members exist; when the group is not found,
			        	  // groups stays null and the no-emails toast appears.
			        	  if(groups != null&&groups.size() !=0){
			        		  showEmailListDialog(context,groups);	              			   
			        	  }else{
			        		  Toast.makeText(context,RocketDial.resources.getString(R.string.novalidemails),
			                          Toast.LENGTH_SHORT).show(); 
			        	  }			   
			              break;
			       case 16:
				           if(found && groups != null){
				        	   showContactActionsForList(context,groups);
				           }else{
			      	         DebugLog.log("COMMON","GROUP ID not found");
				           }
			      	       break;
			       case 19:{
		    			   LayoutInflater factory = LayoutInflater.from(context);
		    			   final View addgroupview = factory.inflate(R.layout.groupname, null);

		    			   DialogInterface.OnClickListener okListener = new RenameGroupListener(addgroupview,groupid);

		    			   DialogInterface.OnClickListener cancelListener = new RenameGroupCancelListener();
   	        	    	    
		    			   AlertDialog alert = new AlertDialog.Builder(context)
		    			        .setTitle(RocketDial.resources.getString(R.string.alert_rename_group))
		    			        .setView(addgroupview)
		    			        .setPositiveButton(RocketDial.resources.getString(R.string.okbutton), okListener)
		    			        .setNegativeButton(R.string.cancel_action, cancelListener)
		    			        .create();
		    			   alert.setCanceledOnTouchOutside(true);
	    			       alert.show();
		    	       }
		    	       break;
			       case 17:{
		    			    DialogInterface.OnClickListener okListener = new DismissGroupListener(groupid);

		    			    DialogInterface.OnClickListener cancelListener = new DismissGroupCancelListener();

		    			    AlertDialog alert = new AlertDialog.Builder(context)
		    			        .setTitle(RocketDial.resources.getString(R.string.alert_dismiss_group))
		    			        .setMessage(RocketDial.resources.getString(R.string.alert_dismiss_group_message))
		    			        .setPositiveButton(RocketDial.resources.getString(R.string.okbutton), okListener)
		    			        .setNegativeButton(R.string.cancel_action, cancelListener)
		    			        .create();
		    			   alert.setCanceledOnTouchOutside(true);
	    			       alert.show();
		    	       }
		    	       break;
			       case 18:
		    	             if(groupid!=null && groupid.length()!=0){     
			    	          // Removal and renaming are posted to RocketDial.handler and run
			    	          // later; an empty or null groupid skips them with no feedback.
			    	          RocketDial.handler.post(new RemoveGroupRunnable(context,groupid));	 
		    	             }
		    	  	         break;
			       case 21:
		    	             if(groupid!=null && groupid.length()!=0){     
			    	         RocketDial.handler.post(new SetGroupNameRunnable(context,passObject,groupid));	 
		    	             }
	    	   	             break;
			       case 32:
				           if(found && groups != null){
				    	    	 showGroupPhoneDialog(context,groups);
				              }else{
				      	          DebugLog.log("COMMON","GROUP ID not found");
				              }			   
			              break;				              
			       default:
			   } 
		    	   		           
		   }catch(Exception e){
			   DebugLog.error("COMMON", e);
		   }
		
	}

	/**
	 * Acts on a number by code: 1 direct call (emergency numbers go to the stock dialer), 5 SMS
	 * composer, 7 prefix before the number, 35 provider text after the number, 34 call dialog.
	 * Unknown codes do nothing. The call branches encode '#' and record the outgoing call through
	 * ContactLookup.
	 */
	public static void performCallAction(Context context, 
			String numbderstring, int actiontype, String prefix) {
		    switch(actiontype){	  	 
		    case 1:
		    	    try{ 
		    	    	DebugLog.log("COMMON","Phonenumber to operate is " + numbderstring) ;
						RocketDial.externalActivityLaunched = true;
						String encodestr = numbderstring;
						// Hashes are encoded before the emergency check and the tel: URI, so
						// "*123#" is checked and dialed as "*123%23".
						encodestr = encodeHashes(encodestr);
				 	    // ACTION_CALL cannot place emergency calls from a regular app, so these go
				 	    // through ACTION_DIAL in the stock dialer, and the user presses call.
				 	    if(PhoneNumberUtils.isEmergencyNumber(encodestr)){
						    DebugLog.log("COMMON","EmergencyNumber detected, use stock dialer to dial ") ;
				 		    dialWithStockDialer(context,encodestr);
				 	    }else{
				     	    try{
				                // Direct calls need the CALL_PHONE permission and an Activity
				                // context; a failure is logged and the call is still recorded
				                // below.
				                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+encodestr));
				                ((Activity)context).startActivity(intent);
				     	    }catch(Exception e){
								DebugLog.error("COMMON",e) ;
							}
				 	     }	
				 	    // The outgoing call is recorded even if the launch above threw.
				 	    ContactLookup.recordOutgoingCall(context,encodestr);
	
		    	     }catch(Exception e){
		    		     DebugLog.error("COMMON", e);
		    	     }	
		    		 break;
		    case 5:
	        	    try{ 	
					    Uri uri = Uri.parse("smsto:"+numbderstring);
					    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    context.startActivity(intent);	
	        	    }catch (Exception e) {
	 		           DebugLog.error("COMMON", e);
	        	    }		   
	        	    break;   	    
		    case 7:// call with the prefix in front of the number
			       try{
			    	      RocketDial.externalActivityLaunched = true;
					      // Everything up to and including the first "+86" anywhere in the string
					      // is removed. Example: "+86555" with prefix "P" dials "P555"; a number
					      // without "+86" keeps all its digits.
					      int index = numbderstring.indexOf("+86");
					      if(index != -1){
					    	  numbderstring = numbderstring.substring(index+3);
					      }
					      // A null prefix would be joined in as the text "null".
					      String encodestr = prefix+ numbderstring;	
					      
					      encodestr = encodeHashes(encodestr);
				     	  try{
				              Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+encodestr));
				              ((Activity)context).startActivity(intent);
				     	  }catch(Exception e){
							 DebugLog.error("COMMON",e) ;
						  }
				     	 ContactLookup.recordOutgoingCall(context, encodestr);
			       }catch(Exception e){
				 	   DebugLog.error("COMMON", e);
				   }
				   break;  	        
	        case 35:// SIP call, the provider suffix follows the number
	        	    try{ 
	        	    	RocketDial.externalActivityLaunched = true;
	        	    	    // The provider text is appended, not prepended. Example: "555" and
	        	    	    // "@host" make "tel:555@host".
	        	    	    String encodestr = numbderstring + prefix;
						    encodestr = encodeHashes(encodestr);
					     	try{
					            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+encodestr));
					            ((Activity)context).startActivity(intent);
					     	}catch(Exception e){
								DebugLog.error("COMMON",e) ;
							}
					     	ContactLookup.recordOutgoingCall(context, encodestr);
	        		
	        	    }catch(Exception e){
	 	          	    DebugLog.error("COMMON", e);
	        	    }
	    		    break;
		    case 34:
			       try{
					    // Here the prefix argument is passed on as the dialog's third value;
					    // performContactActionWithData fills that slot with the display name when
					    // it builds the same dialog.
					    callDialog = new ContactCallDialog(context,numbderstring,prefix);
					    callDialog.setCanceledOnTouchOutside(true);
					    callDialog.show();
		           }catch(Exception e){
		 	            DebugLog.error("COMMON", e);
		           }
			       break;			    
	 		default:
		     }	 
		
	}

	/**
	 * Only shows the confirmation. ConfirmDeleteListener gets the id, context, handler and fs flag
	 * and does the deletion, and Cancel does nothing.
	 */
	public static void confirmDeleteContact(Context context, String idstring,
			Handler handler,boolean fs) {
    	AlertDialog alert = new AlertDialog.Builder(context)
          	 .setTitle(RocketDial.resources.getString(
             		R.string.alert_delete_contact))
          	 .setMessage(
                    RocketDial.resources.getString(
                             	R.string.alert_delete_contact_message))
             .setPositiveButton(
                        RocketDial.resources.getString(R.string.okbutton),
                        new ConfirmDeleteListener(idstring, context, handler,fs))
             .setNegativeButton(
                        RocketDial.resources.getString(R.string.cancel_action),
                        new ConfirmDeleteCancelListener()).create();
    	alert.setCanceledOnTouchOutside(true);
	    alert.show();
		
	}

	public static void composeSms(Context context, String numberstr) {
		Common.performCallAction(context, numberstr, 5, null);
	}

	/**
	 * Joins the phones of every member into one list and shows it in a ContactListDialog in mode
	 * 5; members without phones add nothing. If nothing is collected, it shows the no-valid-phones
	 * toast instead.
	 */
	private static void showGroupPhoneDialog(Context context,
			ArrayList memberlist) {
		   if(memberlist != null &&memberlist.size() != 0){			
			   ArrayList list = new ArrayList();
               for(int i=0;i<memberlist.size();i++){
            	   // Members must be ContactItem instances; this method has no catch, so a
            	   // ClassCastException goes to the caller.
            	   ContactItem data = (ContactItem)memberlist.get(i);
            	   if(data.phones != null){
            	       list.addAll(data.phones);
            	   }
              }
              if(list.size()!=0){
				  contactListDialog = new ContactListDialog(context,list,5);
				  // The window attributes are set before show(), so the dialog opens fully opaque
				  // and sized to its content.
				  final WindowManager.LayoutParams layoutparams = contactListDialog.getWindow().getAttributes();
				  layoutparams.alpha = 1.0f;
				  layoutparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				  layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				  contactListDialog.getWindow().setAttributes(layoutparams);

				  contactListDialog.setCanceledOnTouchOutside(true);
				  contactListDialog.show();	              
				  return;
              }
        	  Toast.makeText(context,RocketDial.resources.getString(R.string.novalidphones),
			          Toast.LENGTH_SHORT).show(); 				         
        	  return;
		   }
    	   Toast.makeText(context,RocketDial.resources.getString(R.string.novalidphones),
			          Toast.LENGTH_SHORT).show(); 				         
	}

	/**
	 * Loads the contact's full data (across all accounts, or for the filtered account and then its
	 * first group or 0) and builds the list of sections a user can share. Name and vCard are
	 * always offered, vCard unchecked, and each other section appears only if the contact has data
	 * for it. The dialog gets a one-item contact list.
	 */
	public static void showContactDetailsDialog(Context paramContext,
			ContactItem paramContactItem) {

		if(paramContactItem != null) {
			try {
				ArrayList contentarrList =
					 new ArrayList();
				
				// A null filter or "ALL" means no account filtering.
				if(AppSettings.accountFilter == null
						 || AppSettings.accountFilter.equals("ALL")){
						ContactLookup.loadContactData(paramContext,
								paramContactItem,paramContactItem.id, 0L);
				}else{
						ContactLookup.loadContactDataForAccount(paramContext,
								paramContactItem,AppSettings.accountFilter, AppSettings.accountFilterType);
                   // With a filter, data is loaded twice: first for the account, then with the
                   // first group reference's id, or 0 when the contact has no groups.
                   if(paramContactItem.groups != null&&paramContactItem.groups.size()>0){
						ContactLookup.loadContactData(paramContext,
								paramContactItem,paramContactItem.id, ((ContactGroupRef)(paramContactItem.groups.get(0))).groupId);      
                   }else{
						ContactLookup.loadContactData(paramContext,
								paramContactItem,paramContactItem.id, 0L);
                   }
				}
				
				StringBuilder contentstringbuilder = new StringBuilder();				
				
				String contactdetailtitle = paramContactItem.displayName + ":\n";
				Contact nameitem = new Contact();
				nameitem.enabled = true;
				nameitem.title = RocketDial.resources.getString(R.string.namegeneral);
				nameitem.kind = 1;
				nameitem.checked = true;
				contentarrList.add(nameitem);				
				
				Contact vcard = new Contact();
				vcard.enabled = true;
				vcard.title = RocketDial.resources.getString(R.string.vcardgeneral);
				// 32768 is the vCard kind that shareContacts turns into vCard attachments; the
				// other kinds match getLabelForType's codes, plus 1 for name and 16 for
				// organization.
				vcard.kind = 32768;
				vcard.checked = false;
				contentarrList.add(vcard);	
				
				contentstringbuilder.append(contactdetailtitle);
				contentstringbuilder
						.append("---"
								+ RocketDial.resources.getString(R.string.phonegeneral) + "---" + "\n");
				
				ArrayList phonelist = paramContactItem.phones;
				if(null != phonelist && phonelist.size() != 0){
					Contact phone = new Contact();
					phone.enabled = true;
					phone.checked = true;
					phone.title = RocketDial.resources.getString(R.string.phonegeneral);
					phone.kind = 2;
					contentarrList.add(phone);					
				}
				ArrayList emaillist = paramContactItem.emails;
				if(null != emaillist && emaillist.size() != 0){					
					Contact email = new Contact();
					email.enabled = true;
					email.checked = true;
					email.title =RocketDial.resources.getString(R.string.emailgeneral);
					email.kind = 4;
					contentarrList.add(email);									
				}
				ArrayList companylist = paramContactItem.organizations;
				if(null != companylist && companylist.size() != 0){
					Contact company = new Contact();
					company.enabled = true;
					company.checked = true;
					company.title = RocketDial.resources.getString(R.string.companygeneral);
					company.kind = 16;
					contentarrList.add(company);					
				}
				ArrayList imlist = paramContactItem.ims;
				if(null != imlist && imlist.size() != 0){
					Contact im = new Contact();
					im.enabled = true;
					im.checked = true;
					im.title = RocketDial.resources.getString(R.string.imgeneral);
					im.kind = 256;
					contentarrList.add(im);					
				}
				ArrayList websitelist = paramContactItem.websites;
				if(null != websitelist && websitelist.size() != 0){
					Contact website = new Contact();
					website.enabled = true;
					website.checked = true;
					website.title = RocketDial.resources.getString(R.string.websitegeneral);
					website.kind = 128;
					contentarrList.add(website);					
				}
				ArrayList addresslist = paramContactItem.addresses;
				if(null != addresslist && addresslist.size() != 0){
					Contact address = new Contact();
					address.enabled = true;
					address.checked = true;
					address.title =RocketDial.resources.getString(R.string.addressgeneral);
					address.kind = 8;
					contentarrList.add(address);					
				}
				ArrayList eventlist = paramContactItem.events;
				if(null != eventlist && eventlist.size() != 0){
					Contact event = new Contact();
					event.enabled = true;
					event.checked = true;
					event.title = RocketDial.resources.getString(R.string.eventgeneral);
					event.kind = 512;
					contentarrList.add(event);					
				}
				ArrayList notelist = paramContactItem.notes;
				if(null != notelist && notelist.size() != 0){
					Contact note = new Contact();
					note.enabled = true;
					note.checked = true;
					note.title = RocketDial.resources.getString(R.string.notegeneral);
					note.kind = 64;
					contentarrList.add(note);					
				}
				ArrayList nicknamelist = paramContactItem.nicknames;
				if(null != nicknamelist && nicknamelist.size() != 0){
					Contact nickname = new Contact();
					nickname.enabled = true;
					nickname.checked = true;
					nickname.title =RocketDial.resources.getString(R.string.nicknamegeneral);
					nickname.kind = 32;
					contentarrList.add(nickname);					
				}
				
				ArrayList objlist = new ArrayList();
				objlist.add(paramContactItem);
				ContactActionsDialog dlg = new ContactActionsDialog(
						paramContext, objlist, contentarrList);

				final WindowManager.LayoutParams layoutparams = dlg
				.getWindow().getAttributes();
				// The dialog is slightly translucent (0.9) and sized to its content; the
				// attributes must be set before show().
				layoutparams.alpha = 0.9f;
				layoutparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dlg.getWindow().setAttributes(layoutparams);

				dlg
					.setCanceledOnTouchOutside(true);
				dlg
					.show();	
				
			} catch (Exception e) {
				DebugLog.error("COMMON", e);
			}
		}

	}

	/**
	 * Calls through performCallAction code 7 with this fixed prefix, so "+86" is stripped first
	 * and the prefix goes before the number.
	 */
	public static void callWithCallWaitingDisabled(Context context,
			String numberstring) {
		String prefix = "12593";
		performCallAction(context, numberstring, 7, prefix);
	}

	/**
	 * Same as callWithCallWaitingDisabled, but with a different fixed prefix.
	 */
	public static void callWithIpPrefix(Context context,
			String numberstring) {
		performCallAction(context, numberstring, 7, "17951");
	}

	/**
	 * Same flattening as showGroupPhoneDialog, but the list dialog opens in mode 2.
	 */
	public static void showPhoneListDialog(Context context, ArrayList memberlist) {
		   if(memberlist != null &&memberlist.size() != 0){			
			   ArrayList list = new ArrayList();
               for(int i=0;i<memberlist.size();i++){
            	   ContactItem data = (ContactItem)memberlist.get(i);
            	   if(data.phones != null){
            	       list.addAll(data.phones);
            	   }
              }
              if(list.size()!=0){
				  contactListDialog = new ContactListDialog(context,list,2);
				  final WindowManager.LayoutParams layoutparams = contactListDialog.getWindow().getAttributes();
				  layoutparams.alpha = 1.0f;
				  layoutparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				  layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				  contactListDialog.getWindow().setAttributes(layoutparams);

				  contactListDialog.setCanceledOnTouchOutside(true);
				  contactListDialog.show();	              
				  return;
              }
        	  Toast.makeText(context,RocketDial.resources.getString(R.string.novalidphones),
			          Toast.LENGTH_SHORT).show(); 				         
        	  return;
		   }
    	   Toast.makeText(context,RocketDial.resources.getString(R.string.novalidphones),
			          Toast.LENGTH_SHORT).show(); 				         
	}

	/**
	 * Email extraction is left to RocketDial.contactsManager; the dialog opens in mode 1 only if
	 * it returns at least one entry, otherwise the no-valid-emails toast appears.
	 */
	public static void showEmailListDialog(Context context, ArrayList memberlist) {
		try{
			if(memberlist != null && memberlist.size() != 0){
				ArrayList emaillist = RocketDial.contactsManager.getEmailList(memberlist);
				if(emaillist != null && emaillist.size() != 0){
					contactListDialog = new ContactListDialog(context,emaillist,1);
					final WindowManager.LayoutParams layoutparams = contactListDialog.getWindow().getAttributes();
					layoutparams.alpha = 1.0f;
					layoutparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
					layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					contactListDialog.getWindow().setAttributes(layoutparams);
					contactListDialog.setCanceledOnTouchOutside(true);
					contactListDialog.show();
				}else{
					DebugLog.log("COMMON","Returned emailist is null or size is 0");
					Toast.makeText(context,RocketDial.resources.getString(R.string.novalidemails),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				DebugLog.log("COMMON","adapter.getSelectedUserList() USER LIST IS NULL");
				Toast.makeText(context,RocketDial.resources.getString(R.string.novalidemails),
						Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			DebugLog.error("COMMON", e);
		}
	}

	/**
	 * Splits the message with divideMessage, sends each part to the number, and writes each part
	 * to the SMS provider as a read, sent message. Every part reuses the same two broadcasts. Any
	 * failure is logged, and the remaining parts are skipped.
	 */
	public static void sendSms(Context context, String numbderstring,
			String message) {
		    final SmsManager sms = SmsManager.getDefault();   					 				   
		    try{   
		    	Intent sentintent = new Intent(smsSentAction);  
		    	Intent deliveredintent = new Intent(smsDeliveredAction);
			    PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,sentintent, 0); 
			    PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,deliveredintent, 0);
			    ArrayList<String> msgs;
			    msgs = sms.divideMessage(message);
                for (String msg : msgs) {
                    sms.sendTextMessage(numbderstring, null, msg, sentPI,deliveredPI);
                    ContentValues values = new ContentValues();
                    values.put("address", numbderstring);
                    values.put("body", msg);
                    values.put("date", (new Date()).getTime());
                    values.put("read", 1);
                    values.put("status", -1);
                    values.put("type", 2);
                    context.getContentResolver().insert(Uri.parse("content://sms"), values);
                   	 }
			}catch (Exception e) {
				DebugLog.error("COMMON", e);
			}
	}

	/**
	 * Builds a plain-text summary of every contact for the kinds checked in contactinfotypes and
	 * shares it through a chooser, attaching vCard URIs when the vCard kind is selected. Null
	 * lists return at once. Per contact, the order is name, phones, emails, nicknames,
	 * organizations, IMs, websites, addresses, events, followed by a blank-line separator.
	 */
	public static void shareContacts(Context context, ArrayList contactlist,
			ArrayList contactinfotypes) {
			   boolean addressflag = false;
		 	   boolean bdayflag = false;
		       boolean nicknameflag = false;
		       boolean urlflag = false;
		       boolean imflag = false;
		       boolean organizationflag = false;
		       boolean emailsflag = false;
		       boolean namegeneralsflag = false;
		       boolean phoneflag = false;
		       boolean vcardflag = false;

			   if(contactlist == null || contactinfotypes == null){
				   return;
			   }
			   try{
						Iterator iter = contactinfotypes.iterator();
						while(iter.hasNext()){
							Contact  temp =  (Contact) (iter.next());
							// Each selected item sets one flag by its kind; kinds not listed are
							// ignored, and repeated kinds just set the same flag again.
							if(temp.kind == 1){
								namegeneralsflag =  true;
								continue;
							}
							if(temp.kind == 8){
								addressflag =  true;
								continue;
							}
							if(temp.kind == 16){
								organizationflag =  true;
								continue;
							}
							if(temp.kind == 4){
								emailsflag =  true;
								continue;
							}
							if(temp.kind == 512){
								bdayflag = true;
								continue;
							}
							if(temp.kind == 256){
								imflag =  true;
								continue;
							}
							if(temp.kind == 32){
								nicknameflag =  true;
								continue;
							}
							if(temp.kind == 2){
								phoneflag =  true;
								continue;
							}
							if(temp.kind == 128){
								urlflag =  true;
								continue;
							}
							if(temp.kind == 32768){
								vcardflag =  true;
								continue;
							}
						}
						StringBuffer tempstring =new StringBuffer();
					    int size = contactlist.size();
					    ArrayList<Uri> uriList = new ArrayList<Uri>();
					    for(int i = 0; i < size; i++){	
						    ContactItem map = (ContactItem) contactlist.get(i);	
						    if(vcardflag){
						    	// Each contact's vCard URI is CONTENT_VCARD_URI with its lookup
						    	// key appended.
						    	uriList.add(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,map.lookupKey));							   
						    }
						    if(namegeneralsflag){
	    	                    tempstring.append(map.displayName);
	    	                    tempstring.append("\n");
						    }   
            			   if(phoneflag){
            	    	        ArrayList<Contact> phonelist = map.phones;
            	                if(null != phonelist && phonelist.size() != 0){
            	            	    final int size2 = phonelist.size();
            	            		// Sections are written only for non-empty lists, as a
            	            		// "---title---" header followed by lines like "<label> : 555
            	            		// \n".
            	            		tempstring.append("---");
            	            		tempstring.append(RocketDial.resources.getString(R.string.phonegeneral) );
            	            		tempstring.append("---\n");
            	            		for(int ix = 0;ix<size2;ix++){
            	            			// Phones use getPhoneTypeLabel directly; the other
            	            			// sections use getLabelForType with their kind code.
            	            			tempstring.append(Common.getPhoneTypeLabel(phonelist.get(ix).type,phonelist.get(ix).label));
            	            			tempstring.append(" : ");
            	            			tempstring.append(phonelist.get(ix).value);
            	            			tempstring.append(" \n");
            	            		}
            	        	    }
                		   }	
            			   if(emailsflag){
            				    ArrayList<Contact> emaillist = map.emails;
	                    		if(null != emaillist && emaillist.size() != 0){              			    
  	            	            	 final int size2 = emaillist.size();
     	            	     		 tempstring.append("---");
     	            	      		 tempstring.append(RocketDial.resources.getString(R.string.emailgeneral));
    	                    		 tempstring.append("---\n");
                                    
    	                    		 for(int ix = 0;ix<size2;ix++){
    	                    			tempstring.append(Common.getLabelForType(emaillist.get(ix).type,emaillist.get(ix).label,4));
    	                    			tempstring.append(" : ");
    	                    			tempstring.append(emaillist.get(ix).value);
    	                    			tempstring.append(" \n");
    	                    		 }          	        	    
    	                    	}
 	                    	}
	                       if(nicknameflag){
	                    		ArrayList<Contact> nicknamelist = map.nicknames;
	                    		if(null != nicknamelist && nicknamelist.size() != 0){               			    
	    	            	    	final int size2 = nicknamelist.size();
     	            	      		tempstring.append("---");
     	            	      		tempstring.append(RocketDial.resources.getString(R.string.nicknamegeneral));
    	                    		tempstring.append("---\n");
    	                    		for(int ix = 0;ix<size2;ix++){
    	                    			tempstring.append(Common.getLabelForType(nicknamelist.get(ix).type,nicknamelist.get(ix).label,32));
    	                    			tempstring.append(" : ");
    	                    			tempstring.append(nicknamelist.get(ix).value);
    	                    			tempstring.append(" \n");
    	                    		}                 	        	    
    	                    	}
                       }
	                       if(organizationflag){
                    		ArrayList<Contact> companylist = map.organizations;
                    		if(null != companylist && companylist.size() != 0){              			    
    	            	    	final int size2 = companylist.size();
     	            	     	tempstring.append("---");
     	            	      	tempstring.append(RocketDial.resources.getString(R.string.companygeneral));
    	                    	tempstring.append("---\n");
    	                    	for(int ix = 0;ix<size2;ix++){
    	                    		tempstring.append(Common.getLabelForType(companylist.get(ix).type,companylist.get(ix).label,16));
    	                    		tempstring.append(" : ");
    	                    		tempstring.append(companylist.get(ix).value);
    	                    		tempstring.append(" \n");
    	                    	}                    	                	        	    
    	                    }
                       }
	                    if(imflag){
                    		ArrayList<Contact> imlist = map.ims;
                    		if(null != imlist && imlist.size() != 0){               			    
    	            	    	final int size2 = imlist.size();
     	            	     	tempstring.append("---");
     	            	      	tempstring.append(RocketDial.resources.getString(R.string.imgeneral));
    	                    	tempstring.append("---\n");
    	                    	for(int ix = 0;ix<size2;ix++){
    	                    		tempstring.append(Common.getLabelForType(imlist.get(ix).type,imlist.get(ix).label,256));
    	                    		tempstring.append(" : ");
    	                    		tempstring.append(imlist.get(ix).value);
    	                    		tempstring.append(" \n");
    	                    	}                     	        	    
    	                    }
                       }
            			if(urlflag){
            	    	    ArrayList<Contact> urllist = map.websites;
            	            if(null != urllist && urllist.size() != 0){             			    
            	        	    final int size2 = urllist.size();
            	         		tempstring.append("---");
            	         		tempstring.append(RocketDial.resources.getString(R.string.websitegeneral));
            	        	    tempstring.append("---\n");
            	        	    for(int ix = 0;ix<size2;ix++){
            	        	    	tempstring.append(Common.getLabelForType(urllist.get(ix).type,urllist.get(ix).label,128));
            	        	    	tempstring.append(" : ");
            	        	    	tempstring.append(urllist.get(ix).value);
            	        	    	tempstring.append(" \n");
            	        	    }            	        	        
            	            }
            	       }
            	       if(addressflag){
            	    	    ArrayList<Contact> addresslist = map.addresses;
  	            	    	if(null != addresslist && addresslist.size() != 0){            			    
  	        	        	    final int size2 = addresslist.size();
  	        	         		tempstring.append("---");
  	        	         		tempstring.append(RocketDial.resources.getString(R.string.addressgeneral));
  	        	        	    tempstring.append("---\n");
  	        	        	    for(int ix = 0;ix<size2;ix++){
  	        	        	    	tempstring.append(Common.getLabelForType(addresslist.get(ix).type,addresslist.get(ix).label,8));
  	        	        	    	tempstring.append(" : ");
  	        	        	    	tempstring.append(addresslist.get(ix).value);
  	        	        	    	tempstring.append(" \n");
  	        	        	    }            	        	        
  	        	            }
            	       }
                    	if(bdayflag){
                    		ArrayList<Contact> eventlist = map.events;
    	            	    if(null != eventlist && eventlist.size() != 0){             			    
    	        	   	        final int size2 = eventlist.size();
    	        	        	tempstring.append("---");
    	        	        	tempstring.append(RocketDial.resources.getString(R.string.eventgeneral));
    	        	       	    tempstring.append("---\n");
    	        	       	    for(int ix = 0;ix<size2;ix++){
    	        	       		    tempstring.append(Common.getLabelForType(eventlist.get(ix).type,eventlist.get(ix).label,512));
    	        	      		    tempstring.append(" : ");
    	        	       		    tempstring.append(eventlist.get(ix).value);
    	        	       		    tempstring.append(" \n");
    	        	       	    }       	        	       
    	            	    }
                       }      				               			                       
           			   tempstring.append(" \n\n\n");
						}
						DebugLog.log("COMMON", tempstring.toString());
        			    Intent intent ;
        			    // SEND_MULTIPLE is used only when vCard was selected and at least one URI
        			    // was collected; otherwise ACTION_SEND carries just the text.
        			    if((vcardflag == true)&&(uriList.size() > 0)){ 
        			    	intent =  new Intent(Intent.ACTION_SEND_MULTIPLE); 
        			    }
        			    else{
        			    	intent =  new Intent(Intent.ACTION_SEND); 
        			    }
            		
        			    intent.setType("*/*"); 
        	            intent.putExtra(Intent.EXTRA_TEXT, tempstring.toString());
        	           
                        if((vcardflag == true)&&(uriList.size() > 0)){  
                             intent.putExtra(Intent.EXTRA_STREAM, uriList);
                        }
        			    try{
        			    	((Activity)context).startActivityForResult(Intent.createChooser(intent,""), 0);	
        			    }catch(Exception e){
	                    	DebugLog.error("COMMON", e);
        			    }	          				
			   }catch(Exception e){
				   DebugLog.error("COMMON", e);   
			   }
		
	}

	/**
	 * Asks the telephony object returned by PhoneUtils to show the in-call screen with the dialpad
	 * open; any failure is only logged.
	 */
	public static void showDialpadCallScreen(Context context,
			boolean switchtofiveway) {
		DebugLog.log("COMMON", "Start invokeshowCallScreenWithDialpad");
    	try{
    		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    		PhoneUtils.getTelephony(telephonyManager).showCallScreenWithDialpad(true);
    	}catch(Exception e){
    		DebugLog.error("COMMON", e);
    	}
		
	}

	/**
	 * Tries to clear the missed-call notification through the hidden telephony binder. If that
	 * fails and iftodelete is true, it falls back to a third-party broadcast or the stock call
	 * log, depending on settings. Returns true even when nothing was cleared, and false only when
	 * the fallback block throws.
	 */
	public static boolean clearMissedCalls(Activity activity,
			boolean iftodelete) {
		boolean isabled = false;
		DebugLog.log("COMMON", "DoClearMissedCall ...... ");
        try {
            // ServiceManager.getService("phone") returns the raw binder of the phone service; this
            // is a hidden API reached only through reflection.
            Object phoneServiceObj = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, "phone");

            // The Stub inner class is found by its simple name among ITelephony's nested classes,
            // and asInterface turns the binder into a callable proxy.
            Class[] innerClassList = Class.forName("com.android.internal.telephony.ITelephony")
                    .getDeclaredClasses();
            Class itelephonyStubClass = null;
            for (Class innerClass : innerClassList) {
                if (innerClass.getSimpleName().equals("Stub")) {
                    itelephonyStubClass = innerClass;
                    break;
                }
            }

            if (itelephonyStubClass != null) {
                Object telephonyObj = itelephonyStubClass.getDeclaredMethod("asInterface",
                        Class.forName("android.os.IBinder")).invoke(null, phoneServiceObj);

                if (telephonyObj != null) {
                    telephonyObj.getClass().getMethod("cancelMissedCallsNotification")
                            .invoke(telephonyObj);
                    isabled =true;

                } else {
                	 DebugLog.log("COMMON", "Telephony service is null, can't call cancelMissedCallsNotification");

                }
            } else {
            	 DebugLog.log("COMMON", "Unable to locate ITelephony.Stub class!");
            }
        } catch (ClassNotFoundException ex) {
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to ClassNotFoundException!" + ex);
           
        } catch (InvocationTargetException ex) {
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to InvocationTargetException!" + ex);
          
        } catch (NoSuchMethodException ex) {
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to NoSuchMethodException!" + ex);
          
        } catch (Throwable ex) { 
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to Throwable!" + ex);
            
        }
		// The fallback runs only when the reflective call did not succeed and the caller asked for
		// it; the third-party broadcast takes priority over the stock app.
		if(!isabled&&iftodelete){
			try{
				DebugLog.log("COMMON","Start to call stock application / Notigo  to Clear missed call"); 
					if(AppSettings.useNotigo){
						try{
							Intent intent =new Intent("thinkpanda.notigo.CLEAR_MISSED_CALL");
				            activity.sendBroadcast(intent);
				    	}catch(Exception e){
				    			DebugLog.error("COMMON",e);
				    	}	
				    }else if(AppSettings.clearWithStockApp){					    					
		    		  DebugLog.log("COMMON","Start to clear Missed Call using Stock App ");
		    		  Common.clearMissedCallWithStockApp(activity);  
				    }				
			}catch(Exception e){
				DebugLog.error("COMMON",e);
				return false;
			}				
		}	
		return true;
	}

	/**
	 * Shows the menu for a contact that has phones. The fs variant adds the name to the Call item
	 * and inserts "add to favorite" before "duplicate contact", so item positions differ between
	 * variants, and ContactCallActionListener receives fs to read the index. The IP and SIP labels
	 * show the configured values only when they differ from the literal defaults compared here.
	 */
	private boolean showContactMenu(ContactItem map,
			 boolean fs) { 		
		try {  
			String[] choices = fs ? new String[]{
					RocketDial.resources.getString(R.string.call)+ ((map!=null && map.displayName!=null)?" "+map.displayName:""),
					AppSettings.ipPrefixA.equals("119")?RocketDial.resources.getString(R.string.ipcall1):RocketDial.resources.getString(R.string.ipcall1)+" ("+AppSettings.ipPrefixA+"-#)",
					AppSettings.sipProvider.equals("@sipprovider.com")?RocketDial.resources.getString(R.string.sip_call):RocketDial.resources.getString(R.string.sip_call)+" (#-"+AppSettings.sipProvider,
					RocketDial.resources.getString(R.string.sendtextmessage),
					RocketDial.resources.getString(R.string.sendquicktextmessage),

			    	RocketDial.resources.getString(R.string.edit_and_call),
			    	RocketDial.resources.getString(R.string.viewcontact), 
			    	RocketDial.resources.getString(R.string.editcontact),
			    	RocketDial.resources.getString(R.string.deletecontact),
			    	RocketDial.resources.getString(R.string.addcontacttogroup),	
			    	RocketDial.resources.getString(R.string.sendcontact),
			    	RocketDial.resources.getString(R.string.addtoevents),
			    	RocketDial.resources.getString(R.string.addcontacttospeeddial),
    		    	RocketDial.resources.getString(R.string.addtoblacklist),
			    	AppSettings.ipPrefixB.equals("120")?RocketDial.resources.getString(R.string.ipcall2):RocketDial.resources.getString(R.string.ipcall2)+" ("+AppSettings.ipPrefixB+"#)",
    		    	RocketDial.resources.getString(R.string.addtofavorite),
    		    	RocketDial.resources.getString(R.string.duplicate_contact)  		    	    
			} : new String[]{
					RocketDial.resources.getString(R.string.call),
					AppSettings.ipPrefixA.equals("119")?RocketDial.resources.getString(R.string.ipcall1):RocketDial.resources.getString(R.string.ipcall1)+" ("+AppSettings.ipPrefixA+"-#)",
					AppSettings.sipProvider.equals("@sipprovider.com")?RocketDial.resources.getString(R.string.sip_call):RocketDial.resources.getString(R.string.sip_call)+" (#-"+AppSettings.sipProvider,
					RocketDial.resources.getString(R.string.sendtextmessage),
					RocketDial.resources.getString(R.string.sendquicktextmessage),

			    	RocketDial.resources.getString(R.string.edit_and_call),
			    	RocketDial.resources.getString(R.string.viewcontact), 
			    	RocketDial.resources.getString(R.string.editcontact),
			    	RocketDial.resources.getString(R.string.deletecontact),
			    	RocketDial.resources.getString(R.string.addcontacttogroup),	
			    	RocketDial.resources.getString(R.string.sendcontact),
			    	RocketDial.resources.getString(R.string.addtoevents),
			    	RocketDial.resources.getString(R.string.addcontacttospeeddial),
    		    	RocketDial.resources.getString(R.string.addtoblacklist),
			    	AppSettings.ipPrefixB.equals("120")?RocketDial.resources.getString(R.string.ipcall2):RocketDial.resources.getString(R.string.ipcall2)+" ("+AppSettings.ipPrefixB+"#)",
    		    	RocketDial.resources.getString(R.string.duplicate_contact)  		    	    
			};
			
			String dialogtitle = RocketDial.resources.getString(R.string.dialogtitle);
            if(map!=null&&map.displayName!= null){    
            	dialogtitle = map.displayName;
    	    }        	    

	    	// Uses the instance context, not a parameter, so the menu always opens on the
	    	// constructor's activity.
	    	final AlertDialog alert = new AlertDialog.Builder(context)
	    	                    .setTitle(dialogtitle)
	    	                    .setItems(choices, new ContactCallActionListener(this,map,fs)).create();
	    	alert.setCanceledOnTouchOutside(true);
		    alert.show();
		} catch (Exception e) {
            DebugLog.error("COMMON", e);            
        }
        return true;	
	}

	/**
	 * Downloads a URL into path/localfilename. It creates a fixed base folder and the target
	 * folder, sets 30-second connect and read timeouts, reads the whole body into memory, then
	 * writes it in one go. Returns true after the write, and false for a null connection or stream
	 * or any exception. The network calls block, so callers must run it off the main thread.
	 */
	public static boolean downloadFile(String url,String path,String localfilename){
		String theurl = url;
		String filepath = path;
		String fileName = localfilename;
		try {
			DebugLog.log("COMMON","Start to download File from URI "+theurl) ;
			File rootDir = new File("/sdcard/rocketdial/");
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
			File rootFile = new File(filepath);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			File file = new File(filepath, fileName);

			URL urlConnect = new URL(theurl);
			long startTime = System.currentTimeMillis();
			DebugLog.log("DownloadManager", "download begining");
			DebugLog.log("DownloadManager", "download url:" + urlConnect);		
			URLConnection ucon = urlConnect.openConnection();
			if (null == ucon) {
			    DebugLog.log("COMMON","Open Connection failed");
			}else{
		        long temp = ucon.getConnectTimeout();
			    DebugLog.log("COMMON","The timeout value = "+ (long)temp);
							
				ucon.setConnectTimeout(30000);
				ucon.setReadTimeout(30000);
					
				temp = ucon.getConnectTimeout();
			    DebugLog.log("COMMON","The newly set timeout value = "+ (long)temp);
				
			    DebugLog.log("COMMON","Open Connection Success");
			    
				// The 5000 is only the buffer's starting capacity; ByteArrayBuffer grows as bytes
				// are appended.
				String fileSizeString = "5000";
			    InputStream is = ucon.getInputStream();
			    if(null != is){
			    	DebugLog.log("COMMON","Open InputStream Success");
				    BufferedInputStream bis = new BufferedInputStream(is);
				    ByteArrayBuffer baf = new ByteArrayBuffer(Integer
							.parseInt(fileSizeString));
				    int current = 0;
				    // Because the body is kept in memory until the end of the stream, a read
				    // failure writes no file at all.
				    while ((current = bis.read()) != -1) {
					    baf.append((byte) current);
				    }		     		
		         	FileOutputStream fos = new FileOutputStream(file);
		         	fos.write(baf.toByteArray());
		         	fos.flush();
		         	fos.close();	
		        	DebugLog.log("COMMON","downloaded file name:"+fileName+"Successfully ");	
				    return true;
			    }else{
			      	DebugLog.log("COMMON","Open InputStream failed") ;	
			    }		
			}
		} catch (Exception e) {
		  DebugLog.error("COMMON", e);
		  DebugLog.log("COMMON","Failed to download "+fileName) ;
		}	
		
		return false;
	}
	
	/**
	 * Replaces each '#' with Uri.encode("#"), which is "%23", because in a tel: URI an unencoded
	 * '#' would start a fragment and be cut off. Example: "*123#" becomes "*123%23". Null returns
	 * null.
	 */
	private static String encodeHashes(String numberstr) {
		StringBuffer encodestr = new StringBuffer();
		if(null != numberstr) {
		    int len = numberstr.length();
		    for (int i = 0; i < len; i++) {
    	    	if (numberstr.charAt(i) == '#') {
    			    encodestr.append(Uri.encode("#"));
    		    }else {
    			    encodestr.append(numberstr.charAt(i));
    		    }
    	    }
		    return encodestr.toString();
		}   	
		return null;
	}

	// Falls back to a simulated headset button press when the telephony call fails.
	public static void answerIncomingCall(Context context) {
		DebugLog.log("COMMON", "Start invokeAnswerCall");
        try {
            Object phoneServiceObj = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, "phone");

            Class[] innerClassList = Class.forName("com.android.internal.telephony.ITelephony")
                    .getDeclaredClasses();
            Class itelephonyStubClass = null;
            for (Class innerClass : innerClassList) {
                if (innerClass.getSimpleName().equals("Stub")) {
                    itelephonyStubClass = innerClass;
                    break;
                }
            }

            if (itelephonyStubClass != null) {
                Object telephonyObj = itelephonyStubClass.getDeclaredMethod("asInterface",
                        Class.forName("android.os.IBinder")).invoke(null, phoneServiceObj);

                if (telephonyObj != null) {
                    // answerRingingCall is invoked reflectively on the telephony proxy; the
                    // headset fallback below runs only when an exception is thrown, not when the
                    // Stub class or proxy is missing.
                    telephonyObj.getClass().getMethod("answerRingingCall").invoke(telephonyObj);
                } else {
                	DebugLog.log("COMMON", "Telephony service is null, can't call cancelMissedCallsNotification");
                }
            } else {
            	DebugLog.log("COMMON", "Unable to locate ITelephony.Stub class!");
            }
        } catch (ClassNotFoundException ex) {
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to ClassNotFoundException!" + ex);
        	pressHeadsetHook(context);
        } catch (InvocationTargetException ex) {
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to InvocationTargetException!" + ex);
        	pressHeadsetHook(context);
        } catch (NoSuchMethodException ex) {
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to NoSuchMethodException!" + ex);
        	pressHeadsetHook(context);
        } catch (Throwable ex) { 
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to Throwable!" + ex);
        	pressHeadsetHook(context);
        }
		
	}

	/**
	 * Goes through openContact code 8, which opens the system editor for result and records the
	 * contact id.
	 */
	public static void editContact(Context context, ContactItem map) {
		openContact(context, map, 8, "");
	}

	/**
	 * Marks the contact cache as changed and removes the number from numberCache, so the next
	 * lookup queries it again, then opens the system insert screen with the phone prefilled and
	 * request code 6. The cast needs an Activity context.
	 */
	public static void addNewContactWithNumber(Context context,
			String numberstring) {
				
		ContactLookup.contactsChanged = true;
		
		Intent intent = new Intent(Intent.ACTION_INSERT);		
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		ContactLookup.contactsChanged = true;
		RocketDial.externalActivityLaunched = true;
		ContactLookup.numberCache.remove(numberstring);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, numberstring);  

		try{
 	        ((Activity)context).startActivityForResult(intent,6);
        }catch(Exception ex){	  
 	        DebugLog.error("COMMON", ex);
        }
		
	}

	/**
	 * Same send-and-store sequence as sendSms, but it first records the recipient on
	 * ContactDetailScreen.
	 */
	public static void sendSmsDirect(Context context, String phonenumber,
			String msg) {
		    final SmsManager sms = SmsManager.getDefault();   					 				   
		    try{   
		    	Intent sentintent = new Intent(smsSentAction);  
		    	Intent deliveredintent = new Intent(smsDeliveredAction);
			    PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,sentintent, 0); 
			    PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,deliveredintent, 0);
			    ArrayList<String> msgs;
                ContactDetailScreen.smsRecipient = phonenumber; 
			    msgs = sms.divideMessage(msg);
                for (String mmsg : msgs) {
                    sms.sendTextMessage(phonenumber, null, mmsg, sentPI,deliveredPI);
                    ContentValues values = new ContentValues();
                    values.put("address", phonenumber);
                    values.put("body", mmsg);
                    values.put("date", (new Date()).getTime());
                    values.put("read", 1);
                    values.put("status", -1);
                    values.put("type", 2);
                    context.getContentResolver().insert(Uri.parse("content://sms"), values);
                }
			}catch (Exception e) {
				DebugLog.error("COMMON", e);
			}
		
	}

	/**
	 * Joins every entry's value with ';' and opens the SMS composer with all of them as
	 * recipients. Example: "555" and "666" give "smsto:555;666;". Entries must be Contact objects;
	 * a wrong type is caught and logged.
	 */
	public static void sendSmsToList(Context context, ArrayList messagegroup) {
        	try{
        		StringBuffer recipents = new StringBuffer("");
        		for(int i=0;i<messagegroup.size();i++){
        			Contact map = (Contact)messagegroup.get(i);
        			recipents = recipents.append(map.value+";");
        		}
        		Uri uri = Uri.parse("smsto:"+recipents.toString());
			    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.startActivity(intent);	
        	}catch (Exception e) {
 		       DebugLog.error("COMMON", e);
        	}
	}

	/**
	 * Opens the system ringtone picker for ringtones (type 1) with nothing preselected, on the
	 * given Common's context, using request code 12.
	 */
	static void showRingtonePicker(Common common) {
		Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
		intent.putExtra("android.intent.extra.ringtone.TYPE", 1);
		intent.putExtra("android.intent.extra.ringtone.TITLE", RocketDial.resources.getString(R.string.select_ringtone));
		intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", (Parcelable) null);
		try{
			((Activity)common.context).startActivityForResult(intent, 12);
		}catch(Exception e){
			DebugLog.error("COMMON", e);
		}
	}

	// to choose a group to add the contacts into.
	private void chooseGroupForContacts(ArrayList contactlist) {
		// If the group cache is empty it is loaded first for the current account filter. Each
		// choice shows the group name, plus the account name on a second line when one exists.
		try{
			if(ContactLookup.groups == null || ContactLookup.groups.size() == 0){
				RocketDial.contactsManager.loadGroups(true, AppSettings.accountFilter);
			}
			final int size = ContactLookup.groups.size();
			String[] choices = new String[size];
			for(int i = 0;i<size;i++){
				if(null == ((ContactEntry) (ContactLookup.groups.get(i))).accountName){
				    choices[i] = (((ContactEntry) (ContactLookup.groups.get(i))).name);
				}else{
					  choices[i] = (((ContactEntry) (ContactLookup.groups.get(i))).name)+"\n"
				    +(((ContactEntry) (ContactLookup.groups.get(i))).accountName);
				}
			
			}	
		    AlertDialog alert = new AlertDialog.Builder(context)
    	                .setTitle(RocketDial.resources.getString(R.string.group_operation_select_group))
    	                .setItems(choices, new GroupChoiceListener(this,contactlist)).create();
		    alert.setCanceledOnTouchOutside(true);
	        alert.show();	
		}catch(Exception ex){	  
 	          DebugLog.error("COMMON", ex);
        }
	}

	/**
	 * Ends the current call through the same reflective telephony proxy; every failure is only
	 * logged, and the caller gets no result.
	 */
	public static void endCall() {
        try {
            Object phoneServiceObj = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, "phone");

            Class[] innerClassList = Class.forName("com.android.internal.telephony.ITelephony")
                    .getDeclaredClasses();
            Class itelephonyStubClass = null;
            for (Class innerClass : innerClassList) {
                if (innerClass.getSimpleName().equals("Stub")) {
                    itelephonyStubClass = innerClass;
                    break;
                }
            }

            if (itelephonyStubClass != null) {
                Object telephonyObj = itelephonyStubClass.getDeclaredMethod("asInterface",
                        Class.forName("android.os.IBinder")).invoke(null, phoneServiceObj);

                if (telephonyObj != null) {
                    telephonyObj.getClass().getMethod("endCall").invoke(telephonyObj);
                } else {
                	DebugLog.log("COMMON", "Telephony service is null, can't call cancelMissedCallsNotification");
                }
            } else {
            	DebugLog.log("COMMON", "Unable to locate ITelephony.Stub class!");
            }
        } catch (ClassNotFoundException ex) {
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to ClassNotFoundException!" + ex);
           
        } catch (InvocationTargetException ex) {
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to InvocationTargetException!" + ex);
          
        } catch (NoSuchMethodException ex) {
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to NoSuchMethodException!" + ex);
          
        } catch (Throwable ex) { 
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to Throwable!" + ex);
            
        }		
	}

	/**
	 * Returns false on any exception, so false can mean either not ringing or could not tell.
	 */
	public static boolean isPhoneRinging(Context context) {
		boolean ringing;
		try{
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			ringing = PhoneUtils.getTelephony(telephonyManager).isRinging();
		}catch(Exception e){
			DebugLog.error("COMMON", e);
			ringing = false;
		}
		return ringing;
	}

	/**
	 * Sends command 11 to the area-code service through an implicit action intent; if the platform
	 * rejects or cannot resolve it, the exception is only logged.
	 */
	public static void startAreaCodeService(Context context) {
		try{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("COMMAND", 11);
			intent.putExtras(bundle);
			intent.setAction("custom.action.AreaCodeService");
			context.startService(intent);
		}catch(Exception e){
			DebugLog.error("COMMON", e);
		}
	}

	public static void viewContact(Context context, ContactItem map) {
		openContact(context, map, 9, "");
	}

	/**
	 * Returns the proxy's isOffhook result. Every failure returns false, so false means "not known
	 * to be off-hook", not "idle for sure".
	 */
	public static boolean isInCall() {
        try {
            Object phoneServiceObj = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, "phone");

            Class[] innerClassList = Class.forName("com.android.internal.telephony.ITelephony")
                    .getDeclaredClasses();
            Class itelephonyStubClass = null;
            for (Class innerClass : innerClassList) {
                if (innerClass.getSimpleName().equals("Stub")) {
                    itelephonyStubClass = innerClass;
                    break;
                }
            }

            if (itelephonyStubClass != null) {
                Object telephonyObj = itelephonyStubClass.getDeclaredMethod("asInterface",
                        Class.forName("android.os.IBinder")).invoke(null, phoneServiceObj);

                if (telephonyObj != null) {
                    return (Boolean) telephonyObj.getClass().getMethod("isOffhook").invoke(telephonyObj);
                }
                DebugLog.log("COMMON", "Telephony service is null, can't call cancelMissedCallsNotification");
            } else {
            	DebugLog.log("COMMON", "Unable to locate ITelephony.Stub class!");
            }
        } catch (ClassNotFoundException ex) {
        	DebugLog.log("COMMON", "Failed to check CheckIsInCall due to ClassNotFoundException!" + ex);
        } catch (InvocationTargetException ex) {
        	DebugLog.log("COMMON", "Failed to check CheckIsInCall due to InvocationTargetException!" + ex);
        } catch (NoSuchMethodException ex) {
        	DebugLog.log("COMMON", "Failed to check CheckIsInCall due to NoSuchMethodException!" + ex);
        } catch (Throwable ex) { 
        	DebugLog.log("COMMON", "Failed to check CheckIsInCall due to Throwable!" + ex);
        }
        return false;
	}

	// Returns the first primary phone, or the first phone when none is primary.
	public static Contact getDefaultPhone(ContactItem map) {
		Contact result = null;
		try{
			ArrayList<Contact> phonelist = map.phones;
			// Unlike getPreferredPhone, the loop stops at the first primary entry. Example:
			// primary flags [0, 1, 1] select index 1 here but index 2 there; with no primary it
			// falls back to index 0.
			if(phonelist != null && phonelist.size() != 0){
				int size = phonelist.size();
				Contact selected;
				if(size != 0){
					Contact first = phonelist.get(0);
					int i = 0;
					while(true){
						if(i >= size){
							selected = first;
							break;
						}
						selected = phonelist.get(i);
						if(selected.primary != 0){
							break;
						}
						i++;
					}
				}else{
					selected = null;
				}
				result = selected;
			}else{
				DebugLog.log("COMMON","useprimaryphone , phonelist invalid ");
			}
		}catch(Exception e){
			DebugLog.error("COMMON", e);
		}
		return result;
	}

	/**
	 * Brings up the in-call screen through the reflective proxy; failures are only logged.
	 */
	public static void showCallScreen() {
		DebugLog.log("COMMON", "Start invokeshowCallScreen");
        try {
            Object phoneServiceObj = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, "phone");

            Class[] innerClassList = Class.forName("com.android.internal.telephony.ITelephony")
                    .getDeclaredClasses();
            Class itelephonyStubClass = null;
            for (Class innerClass : innerClassList) {
                if (innerClass.getSimpleName().equals("Stub")) {
                    itelephonyStubClass = innerClass;
                    break;
                }
            }

            if (itelephonyStubClass != null) {
                Object telephonyObj = itelephonyStubClass.getDeclaredMethod("asInterface",
                        Class.forName("android.os.IBinder")).invoke(null, phoneServiceObj);

                if (telephonyObj != null) {
                    telephonyObj.getClass().getMethod("showCallScreen").invoke(telephonyObj);
                } else {
                	DebugLog.log("COMMON", "Telephony service is null, can't call cancelMissedCallsNotification");
                }
            } else {
            	DebugLog.log("COMMON", "Unable to locate ITelephony.Stub class!");
            }
        } catch (ClassNotFoundException ex) {
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to ClassNotFoundException!" + ex);
        } catch (InvocationTargetException ex) {
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to InvocationTargetException!" + ex);
        } catch (NoSuchMethodException ex) {
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to NoSuchMethodException!" + ex);
        } catch (Throwable ex) { 
        	DebugLog.log("COMMON", "Failed to clear missed calls notification due to Throwable!" + ex);
        }
	}

	// Simulates a headset button press; a fake headset plug event is sent around it when no wired headset is present.
	private static void pressHeadsetHook(Context context) {
		// The headset state is read once, and both the plug and unplug steps depend on that same
		// value.
		boolean wiredHeadsetOn = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
		Log.v("COMMON", "headseton = " + wiredHeadsetOn);
		try{
			// The fake plug (state 1) is delivered only to receivers registered at runtime,
			// because of FLAG_RECEIVER_REGISTERED_ONLY.
			if(headsetPlugEnabled && !wiredHeadsetOn){
				Intent plugintent = new Intent(Intent.ACTION_HEADSET_PLUG);
				plugintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				plugintent.putExtra("state", 1);
				plugintent.putExtra("name", "Headset");
				context.sendOrderedBroadcast(plugintent, null);
			}
		}catch(Exception e){
			DebugLog.error("COMMON", e);
		}
		try{
			// A key-down and key-up for HEADSETHOOK are sent as ordered broadcasts that only
			// receivers holding CALL_PRIVILEGED can get. Each step has its own catch, so one
			// failure does not skip the others.
			Intent downintent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			downintent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
			context.sendOrderedBroadcast(downintent, "android.permission.CALL_PRIVILEGED");
			Intent upintent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			upintent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			context.sendOrderedBroadcast(upintent, "android.permission.CALL_PRIVILEGED");
		}catch(Exception e){
			DebugLog.error("COMMON", e);
		}
		try{
			// The matching unplug (state 0) is sent only when the plug was, leaving the headset
			// state as it was found.
			if(headsetPlugEnabled && !wiredHeadsetOn){
				Intent unplugintent = new Intent(Intent.ACTION_HEADSET_PLUG);
				unplugintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				unplugintent.putExtra("state", 0);
				unplugintent.putExtra("name", "Headset");
				context.sendOrderedBroadcast(unplugintent, null);
			}
		}catch(Exception e){
			DebugLog.error("COMMON", e);
		}
	}

	/**
	 * The five durations are listed in a fixed order, and ReminderChoiceListener reads the chosen
	 * index against that order to schedule remindertext.
	 */
	public static void showReminderDialog(Context context, String remindertext) {
		String[] choices = new String[]{
				RocketDial.resources.getString(R.string.reminder_15mins),
				RocketDial.resources.getString(R.string.reminder_30mins),
				RocketDial.resources.getString(R.string.reminder_1hour),
				RocketDial.resources.getString(R.string.reminder_4hours),
				RocketDial.resources.getString(R.string.reminder_tomorrow)
		};
		AlertDialog alert = new AlertDialog.Builder(context)
				.setTitle(RocketDial.resources.getString(R.string.title_set_reminder_duration))
				.setItems(choices, new ReminderChoiceListener(remindertext, context)).create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * Loads full data for every non-null contact in the list, using the same account logic as
	 * showContactDetailsDialog, then opens ContactActionsDialog. Unlike the single-contact
	 * version, every section is offered whether or not any contact has data for it. A null list
	 * does nothing.
	 */
	public static void showContactActionsForList(Context context, ArrayList contactlist) {
		   try{
			   if(null != contactlist){
				   Iterator iterator = contactlist.iterator();
				   while(iterator.hasNext()){
					   ContactItem temp = (ContactItem) iterator.next();
					   if(temp != null){
						  if(AppSettings.accountFilter == null
								 || AppSettings.accountFilter.equals("ALL")){
								ContactLookup.loadContactData(context,
										temp,temp.id, 0L);
						  }else{
								ContactLookup.loadContactDataForAccount(context,
										temp,AppSettings.accountFilter, AppSettings.accountFilterType);
			                   if(temp.groups != null && temp.groups.size()>0){
								   ContactLookup.loadContactData(context,
										temp,temp.id, 
										((ContactGroupRef)(temp.groups.get(0))).groupId);      
			                   }else{
									ContactLookup.loadContactData(context,
											temp,temp.id, 0L);
			                   }
						  }
					   }	   
				   }
				
			       ArrayList contentarrList = new ArrayList();		
				   Contact nameitem = new Contact();
				   nameitem.enabled = true;
				   nameitem.title = RocketDial.resources.getString(R.string.namegeneral);
				   nameitem.kind = 1;
				   nameitem.checked = true;
				   contentarrList.add(nameitem);				
				
				   Contact vcard = new Contact();
				   vcard.enabled = true;
				   vcard.title = RocketDial.resources.getString(R.string.vcardgeneral);
				   vcard.kind = 32768;
				   vcard.checked = false;
				   contentarrList.add(vcard);	
					
					Contact phone = new Contact();
					phone.enabled = true;
					phone.checked = true;
					phone.title = RocketDial.resources.getString(R.string.phonegeneral);
					phone.kind = 2;
					contentarrList.add(phone);		
							
					Contact email = new Contact();
					email.enabled = true;
					email.checked = true;
					email.title =RocketDial.resources.getString(R.string.emailgeneral);
					email.kind = 4;
					contentarrList.add(email);									
					Contact company = new Contact();
					company.enabled = true;
					company.checked = true;
					company.title = RocketDial.resources.getString(R.string.companygeneral);
					company.kind = 16;
					contentarrList.add(company);					
				
					Contact im = new Contact();
					im.enabled = true;
					im.checked = true;
					im.title = RocketDial.resources.getString(R.string.imgeneral);
					im.kind = 256;
					contentarrList.add(im);					

					Contact website = new Contact();
					website.enabled = true;
					website.checked = true;
					website.title = RocketDial.resources.getString(R.string.websitegeneral);
					website.kind = 128;
					contentarrList.add(website);					
				
					Contact address = new Contact();
					address.enabled = true;
					address.checked = true;
					address.title =RocketDial.resources.getString(R.string.addressgeneral);
					address.kind = 8;
					contentarrList.add(address);					
				
					Contact event = new Contact();
					event.enabled = true;
					event.checked = true;
					event.title = RocketDial.resources.getString(R.string.eventgeneral);
					event.kind = 512;
					contentarrList.add(event);					
					Contact note = new Contact();
					note.enabled = true;
					note.checked = true;
					note.title = RocketDial.resources.getString(R.string.notegeneral);
					note.kind = 64;
					contentarrList.add(note);					
				
					Contact nickname = new Contact();
					nickname.enabled = true;
					nickname.checked = true;
					nickname.title =RocketDial.resources.getString(R.string.nicknamegeneral);
					nickname.kind = 32;
					contentarrList.add(nickname);					
				
				    ContactActionsDialog dlg = new ContactActionsDialog(
						context, contactlist, contentarrList);

				    final WindowManager.LayoutParams layoutparams = dlg
					.getWindow().getAttributes();
				    layoutparams.alpha = 0.9f;
				    layoutparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				    layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				    dlg.getWindow().setAttributes(layoutparams);

				    dlg
					.setCanceledOnTouchOutside(true);
				    dlg
					.show();	

			   }					   
		   }catch(Exception e){
			   DebugLog.error("COMMON", e);
		   }		  
		   
	}

	/**
	 * Loads accounts with the new or the original API, depending on settings, and retries the
	 * original one if the result is empty. It then shows a multi-choice list whose flags array
	 * AccountSaveListener reads on OK. There is no catch, so a null account list after both
	 * attempts throws to the caller.
	 */
	protected static void chooseAccountForContact(Context context,ContactItem map) {
	    if(AppSettings.useNewAccountApi){
	        ContactLookup.loadAccounts(context);
	    }else{
	        ContactLookup.loadAccountsOriginal(context);
	    }
				
	    if(ContactLookup.accountList == null|| ContactLookup.accountList.size() == 0) {
		    DebugLog.log("COMMON","ContactData.accountList == null|| ContactData.accountList.size() == 0, call orignal version ");
		    ContactLookup.loadAccountsOriginal(context);
	    }
		final int size = ContactLookup.accountList.size();
		DebugLog.log("COMMON","ContactData.accountList size() = "+size);
		String[] choices = new String[size];
		for(int i=0;i<size;i++){
			String account = ((AccountInfo)ContactLookup.accountList.get(i)).name;
			String accounttype = ((AccountInfo)ContactLookup.accountList.get(i)).type;	
			// An entry with a null account name leaves its choice null. Two special account names
			// get localized SIM and phone labels; the rest show "name(type)", where some known
			// types get a short display name and others keep the raw type string.
			if(null!=account){
	         	if(account.equals("vnd.sec.contact.sim")){
	        		choices[i] = RocketDial.resources.getString(R.string.simcard);
	        	}
		        else if(account.equals("vnd.sec.contact.phone")){
		     	    choices[i] = RocketDial.resources.getString(R.string.phone);
		        }  
			    else{
			    	String typename = accounttype;
				    if(accounttype.equals("com.google")){
				    	typename = "Google";
				    }else if(accounttype.equals("com.sec.android.app.snsaccountfacebook.account_type")){
				    	typename = "Facebook SNS";
				    }else if(accounttype.equals("com.facebook.auth.login")){
				    	typename = "Facebook";
				    }else if(accounttype.equals("com.twitter.android.auth.login")){
				    	typename = "Twitter";
				    }
				    choices[i] = account+"("+typename+")";			
			    }	    
			    DebugLog.log("COMMON","accountname = "+ account + " accounttype = " +accounttype);			
	        }
		}	
			// All entries start unchecked; the dialog updates this same array as the user toggles
			// items, which is how the save listener sees the choices.
			boolean[] flags = new boolean[size];
		    AlertDialog alert = new AlertDialog.Builder(context)
	                        .setTitle(RocketDial.resources.getString(R.string.dialogtitle))
	                        .setMultiChoiceItems(choices,flags,new AccountCheckListener())               
	                        .setPositiveButton(RocketDial.resources.getString(R.string.okbutton), new AccountSaveListener(context,map,flags))
	                        .create();   
		    alert.setCanceledOnTouchOutside(true);
	        alert.show();	
		
	}

	public static void chooseAccountsForContacts(Context context,
			ArrayList messagegroup) {
		// A null or empty list does nothing, so no dialog appears.
		if(null == messagegroup || messagegroup.size() == 0){
			
		}else{
		    final int listSize = messagegroup.size();
	        if(AppSettings.useNewAccountApi){
		        ContactLookup.loadAccounts(context);
	        }else{
		        ContactLookup.loadAccountsOriginal(context);
	        }		
		    if(ContactLookup.accountList == null|| ContactLookup.accountList.size() == 0) {
			    DebugLog.log("COMMON","ContactData.accountList == null|| ContactData.accountList.size() == 0, call orignal version ");
			    ContactLookup.loadAccountsOriginal(context);
			}
		    final int size = ContactLookup.accountList.size();
		    DebugLog.log("COMMON","ContactData.accountList size() = "+size);
			String[] choices = new String[size];
			for(int i=0;i<size;i++){
				String account = ((AccountInfo)ContactLookup.accountList.get(i)).name;
				String accounttype = ((AccountInfo)ContactLookup.accountList.get(i)).type;	
				if(null!=account){
	             	if(account.equals("vnd.sec.contact.sim")){
	            		choices[i] = RocketDial.resources.getString(R.string.simcard);
	            	}
		            else if(account.equals("vnd.sec.contact.phone")){
		         	    choices[i] = RocketDial.resources.getString(R.string.phone);
		            }  
		            else{
		               String typename = accounttype;
				       if(accounttype.equals("com.google")){
				    	  typename = "Google";
				       }else if(accounttype.equals("com.sec.android.app.snsaccountfacebook.account_type")){
				    	  typename = "Facebook SNS";
				       }else if(accounttype.equals("com.facebook.auth.login")){
				    	  typename = "Facebook";
				       }else if(accounttype.equals("com.twitter.android.auth.login")){
				    	  typename = "Twitter";
				       }
				       choices[i] = account+"("+typename+")";			
		            }	    
				    DebugLog.log("COMMON","accountname = "+ account + " accounttype = " +accounttype);			
		        }
			}	
			// The flags array and listSize go to MultiAccountSaveListener, which applies the
			// checked accounts to every contact in messagegroup.
			boolean[] flags = new boolean[size];
		    AlertDialog alert = new AlertDialog.Builder(context)
		                 .setTitle(RocketDial.resources.getString(R.string.title_select_account))
		                 .setMultiChoiceItems(choices,flags,new MultiAccountCheckListener())               
		                 .setPositiveButton(RocketDial.resources.getString(R.string.okbutton), 
		                		 new MultiAccountSaveListener(context,listSize, messagegroup, flags)).create();	
		    alert.setCanceledOnTouchOutside(true);
			alert.show();		
		}		
	}

	/**
	 * A null number is ignored; otherwise this is performCallAction code 1, a direct call.
	 */
	public static void dialNumber(Context context, String numbderstring) {
		if(null != numbderstring){
	   		performCallAction(context, numbderstring, 1, null);
	   	}
	}

	/**
	 * Opens the badge screen with the contact id, favorite number, lookup key, photo id and name;
	 * a null map throws and is only logged.
	 */
	public static void openContactBadge(Context context, ContactItem map) {
		try{
			Intent intent = new Intent(context,FSContactBadge.class);
			Bundle bundle = new Bundle();
			intent.setAction("com.inteligeen.viewcontactbadge_fs"); 
	        bundle.putInt("CONTACTID", map.id);
	        bundle.putString("FAVORITEPHONENUMBER",map.phoneNumber);
	        bundle.putString("LOOKUPKEY", map.lookupKey);
		    bundle.putInt("CONTACT_PHOTOID", map.photoId);
		    bundle.putString("CONTACT_DISPLAYNAME", map.displayName);
            DebugLog.log("COMMON", "Set Pending Intent, map.id="+map.id + "map.displayname = "+map.displayName  +" map.phonenumber=" + map.phoneNumber);
        
	        intent.putExtras(bundle);
	        context.startActivity(intent);
		}catch(Exception e){
			DebugLog.error("COMMON",e) ;  
		}
		
	}

	/**
	 * Offers adding the number to a new contact or to an existing one; AddNumberChoiceListener
	 * gets the number and acts on the index.
	 */
	public static void showAddNumberDialog(Context context,
			String numbderstring) {
		String[] choices = new String[]{
		    RocketDial.resources.getString(R.string.addnewcontact),
		    RocketDial.resources.getString(R.string.addtoexistingcontact)
		};
		
	    AlertDialog alert = new AlertDialog.Builder(context)
	                .setTitle(RocketDial.resources.getString(R.string.dialogtitle))
	                .setItems(choices, new AddNumberChoiceListener(numbderstring,context)).create();
	    alert.setCanceledOnTouchOutside(true);
        alert.show();	
		
	}

	/**
	 * Fills the stock dialer with the number using ACTION_DIAL, so the user still presses call.
	 * Only the first resolving activity whose package starts with one of the checked prefixes is
	 * started; if none matches, nothing opens.
	 */
	private static void dialWithStockDialer(Context context, String numbderstring) {
        try{  
    		RocketDial.externalActivityLaunched = true;
        	Intent dialintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+numbderstring)); 	 	        	
    		final PackageManager packageManager = context.getPackageManager();
  	    	List<ResolveInfo> list = packageManager.queryIntentActivities(dialintent, 0);
    		// Starts the stock dialer in a new task.
    		dialintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		
    		for(int i = 0; i <list.size();i++){
        		 final ResolveInfo resol = list.get(i);
                 String packageString = resol.activityInfo.packageName;
                 String nameString = resol.activityInfo.name;
                 if(!packageString.startsWith("com.android")&&!packageString.startsWith("com.sec.android")){
                	 continue;
                 }
             
		    	 dialintent.setComponent(new ComponentName(packageString,nameString));
		    	 context.startActivity(dialintent);
		    	 DebugLog.log("COMMON","Found component package name"+ packageString + " Name= "+ nameString);
		    	 break;
            }
    		
        }catch(Exception e){
		   DebugLog.error("COMMON", e);
		} 
	}

	/**
	 * Shows the actions for a contact without phones, from a string-array resource;
	 * NoPhoneActionListener reads the index against that array's order. Always returns true.
	 */
	private boolean showContactOptionsNoPhone(Context context, ContactItem ci) {
		try {
			String dialogtitle = RocketDial.resources.getString(R.string.dialogtitle);
			if(ci!= null &&ci.displayName!= null){    
				dialogtitle = ci.displayName;
			}
			final String[] choices = RocketDial.resources.getStringArray(R.array.contact_list_item_actions_no_phone);
		    AlertDialog alert = new AlertDialog.Builder(context)
	                    .setTitle(dialogtitle)
	                    .setItems(choices, new NoPhoneActionListener(this,context,ci)).create();
		    alert.setCanceledOnTouchOutside(true);
	        alert.show();	
		} catch (Exception e) {
            DebugLog.error("COMMON",e) ;  
        }
        return true;
	}

	/**
	 * The inflated view is passed to the OK listener, which reads the new group name from it when
	 * the user confirms.
	 */
	public final void showAddGroupDialog() {
		try{
			LayoutInflater factory = LayoutInflater.from(context);
			
			final View addgroupview = factory.inflate(R.layout.groupname, null);
				   
		   AlertDialog alert = new AlertDialog.Builder(context)
			        .setTitle(RocketDial.resources.getString(R.string.alert_add_new_group))
			        .setView(addgroupview)
			        .setPositiveButton(RocketDial.resources.getString(R.string.okbutton), new AddGroupOkListener(this,addgroupview))
			        .setNegativeButton(RocketDial.resources.getString(R.string.cancel_action), new AddGroupCancelListener(this))
			        .create();
		   alert.setCanceledOnTouchOutside(true);
	       alert.show();
		} catch (Exception e) {
            DebugLog.error("COMMON", e);            
        }	
	}

	/**
	 * Asks whether to set up the empty speed-dial slot; SpeedDialNotSetListener gets the slot
	 * position, and Cancel has its own listener.
	 */
	public final void showSpeedDialNotSet(final int positon) {
	        AlertDialog alert = new AlertDialog.Builder(context)
	                .setTitle(RocketDial.resources.getString(R.string.alert_speeddialnotset))
	                .setMessage(RocketDial.resources.getString(R.string.alert_speeddialnotset_message))
	                .setPositiveButton(RocketDial.resources.getString(R.string.okbutton), new SpeedDialNotSetListener(this,positon))
	                .setNegativeButton(RocketDial.resources.getString(R.string.cancel_action), new SpeedDialNotSetCancelListener(this))
	                .create();
    	 alert.setCanceledOnTouchOutside(true);
	       alert.show();	
	}

	/**
	 * Acts on the contact's primary phone, the last flagged entry, like getPreferredPhone. Codes
	 * 1, 5, 22-28 are handled here; other codes with a primary phone do nothing. With no primary
	 * phone, it delegates to performContactActionWithData with no data, which shows a chooser for
	 * several phones or acts on a single one. Exceptions are swallowed without logging.
	 */
	public final void performActionOnPrimary(Context context,ContactItem map,int actiontype,boolean formatareacode){
		try{
			ArrayList<Contact> phonelist = map.phones;
			Contact selectedphone = null;			
			if(phonelist == null ||phonelist.size() == 0){
				DebugLog.log("COMMON","useprimaryphone , phonelist invalid ");
			}else{	
				final int size = phonelist.size(); 	
				boolean hasPreferred = false;
				if(size!=0){
					for(int i=0;i<size;i++){
					    if(phonelist.get(i).primary != 0){
					    	hasPreferred = true;
					    	selectedphone = phonelist.get(i);
					    }		
					}
				}
				if(hasPreferred){
				    // Here the contact count is raised before the call starts, and the area-code
				    // service is started first when formatareacode is set.
				    if(actiontype == 1){
				    	map.timesContacted += 1;
	        		    if(formatareacode){
	        		    	startAreaCodeService(context);
	        		    }
					    dialNumber(context, selectedphone.value);			    
				    } 
				    else if (actiontype == 5) {
					    performCallAction(context,selectedphone.value, 5,null);
				    }						    
				    else if(actiontype == 22){
				    	map.timesContacted += 1;
				    	editAndCallNumber(context,selectedphone.value);
				    }
				    else if(actiontype == 23){
				    	ContactItem map2 = new ContactItem();
    					map2.id = map.id;
    					map2.rawContactId = map.rawContactId;
    					map2.lookupKey = map.lookupKey;
    					map2.timesContacted =map.timesContacted;
    					map2.phoneNumber = selectedphone.value;
                		map2.displayName = map.displayName;
						ContactLookup.addFavoriteAt(context,
								RocketDial.favoritesTab.entries, RocketDial.favoritesAdapter.anchorPosition,
								map2);	
				    	if (RocketDial.favoritesAdapter != null) {
				    		RocketDial.favoritesAdapter.anchorPosition = -1;
				    		RocketDial.favoritesAdapter.refresh();
						}
				    }	
				    else if(actiontype == 24){
                		ContactItem map2 = new ContactItem();
                    	map2.id = map.id;
                    	map2.rawContactId = map.rawContactId;
                    	map2.lookupKey = map.lookupKey;
                    	map2.timesContacted =map.timesContacted;
                    	map2.phoneNumber = selectedphone.value;
                    	map2.displayName = map.displayName;
                		ContactItem result = ContactLookup.addFavorite(context,
                				RocketDial.favoritesTab.entries,map2);
                    	if(result==null){  
			        		Toast.makeText(context, RocketDial.resources.getString(R.string.addfavoritefailed),
		                        Toast.LENGTH_SHORT).show();                   
			        	}
                    
                    	if (RocketDial.favoritesAdapter != null) {
                		    RocketDial.favoritesAdapter.anchorPosition = -1;
                		    RocketDial.favoritesAdapter.refresh();
                	    }
			    	}
			    	else if(actiontype == 25){
			    		try{
			    		    StringBuffer stringbuf = new StringBuffer();
			    		    if(map.displayName!= null){
			    	       	   stringbuf.append(map.displayName);
			    		    }		    		
			    		    if(map.organizations!= null &&map.organizations.size() > 0){
			    		       stringbuf.append(" ");
			    			   stringbuf.append(((Contact) map.organizations.get(0)).value);
			    		    }	
				            if(selectedphone.value!=null){
				               stringbuf.append(" ");
				       	       stringbuf.append(selectedphone.value);
				            }
			           		// The reminder text is the word from secondaryResources for "call"
			           		// followed by name, organization and number, each separated by a
			           		// space. Example: "<call> Ann Acme 555".
			           		Common.showReminderDialog(context, new StringBuilder().append(RocketDial.secondaryResources.getString(R.string.call)).append(" ").append(stringbuf.toString()).toString());
			    		}catch(Exception e){
			    			DebugLog.error("COMMON", e);
			    	    }
			    	}
			    	else if(actiontype == 26){
			    	 	if(formatareacode){
		        		    startAreaCodeService(context);      
			    	    }
	        		    map.timesContacted += 1; 
	        		    callWithIpPrefix(context, selectedphone.value);
				    }else if(actiontype == 27){
			    		if(formatareacode){
		    		        startAreaCodeService(context);      
			    	    }
	        		    map.timesContacted += 1; 
	        		    callWithCallWaitingDisabled(context, selectedphone.value);		  
				    }
				    else if(actiontype == 28){
		    	        String name;
		            	if(map.displayName!= null){
       	    		        name = map.displayName;
			            }else{
			            	name = "";
			            }
		        	    ContactItem map2 = new ContactItem();
				        map2.id = map.id;
				        map2.displayName = map.displayName;
                        map2.phoneNumber = selectedphone.value;
			            // Same speed-dial assignment as performContactActionWithData code 28, but
			            // confirmed through SpeedDialConfirmListener, with the follow-up runnable
			            // built on this instance.
			            RocketDial.speedDialContacts.set(((RocketDial)context).speedDialPosition, map2);
			            AlertDialog alert = new AlertDialog.Builder(context)
      	                     .setTitle(RocketDial.resources.getString(
                     		  R.string.select_contact))
      	                    .setMessage(
                           		RocketDial.resources.getString(R.string.success)
                     	         + " "
                     	        + RocketDial.resources.getString(R.string.select_contact)
                     	        + " "
                                + name
                                + " "
                                +RocketDial.resources.getString(R.string.message_as_speeddial_contact)
                                +" "
                                +(((RocketDial)context).speedDialPosition+1)
                                ).setPositiveButton(
                                    RocketDial.resources.getString(R.string.okbutton),
                                    new SpeedDialConfirmListener(this)).create();
			            alert.setCanceledOnTouchOutside(true);
                        alert.show();
                        if(actiontype  == 28){
                 	        RocketDial.dialString = "";
                 	        ((RocketDial)context).speedDialPosition = -1;
                            RocketDial.tabHost.setCurrentTabByTag("TABID_DIAL"); 	
                            RocketDial.handler.post(new DialTabPostRunnable(this,context)); 	
		                }	
			    	}	
				}else{
					performContactActionWithData(context,
                            map,actiontype,null,formatareacode);
				}
				
			}
		}catch(Exception e){
		}
	}

	/**
	 * Like showAddGroupDialog, but the OK listener also receives contactlist so the new group
	 * starts with those contacts.
	 */
	public final void  showCreateGroupWithContacts(final ArrayList contactlist){
		try {   
			LayoutInflater factory = LayoutInflater.from(context);
			
			final View addgroupview = factory.inflate(R.layout.groupname, null);
				   
		   AlertDialog alert = new AlertDialog.Builder(context)
			        .setTitle(RocketDial.resources.getString(R.string.alert_add_new_group))
			        .setView(addgroupview)
			        .setPositiveButton(RocketDial.resources.getString(R.string.okbutton), new AddGroupWithContactsOkListener(this,addgroupview,contactlist))
			        .setNegativeButton(RocketDial.resources.getString(R.string.cancel_action), new AddGroupWithContactsCancelListener(this))
			        .create();
		   alert.setCanceledOnTouchOutside(true);
	       alert.show();
		} catch (Exception e) {
            DebugLog.error("COMMON", e);            
        }	
	}

	/**
	 * A null list shows nothing; otherwise the item order comes from the in-group actions array,
	 * and GroupOperationsListener gets the group id.
	 */
	public final void showGroupOperations(ArrayList contactlist,long gpid) {
		if(null != contactlist){
	        try{
	    	    DialogInterface.OnClickListener chooseTypeListener = new GroupOperationsListener(this,contactlist,gpid);
	    	
	    	    AlertDialog alert = new AlertDialog.Builder(context)
	     	        .setTitle(RocketDial.resources.getString(R.string.alert_group_operations))
	     	        .setItems(RocketDial.resources.getStringArray(R.array.contacts_selected_actions_ingroup), chooseTypeListener)
	     	        .create();
	    	    alert.setCanceledOnTouchOutside(true);
     	        alert.show();
	        }catch(Exception e){
	      	    DebugLog.error("COMMON", e);
	        }
		}
	}

	/**
	 * Items are the selected-actions array plus "duplicate contact", plus "remove from favorite"
	 * when forfavorite is set. Example: with six array items, index 6 is duplicate and index 7 is
	 * remove, and the listener reads positions by that layout.
	 */
	public final void showSelectedContactsActions(ArrayList contactlist, boolean forfavorite) {
		if(null != contactlist){
	        try{
	    	    DialogInterface.OnClickListener chooseTypeListener = new SelectedContactsListener(this,contactlist);
	    	    String [] items = null;
	    	    if(!forfavorite){
	    	        final String[] choices = RocketDial.resources.getStringArray(R.array.contacts_selected_actions);
	    	        int size = choices.length;
	    	        items = new String[size+1];
	    	        for(int i=0;i<size;i++){
	    	        	items[i] = choices[i];    	        	
	    	        }
	    	        items[size] = RocketDial.resources.getString(R.string.duplicate_contact);
	    	    }else{
	    	        final String[] choices = RocketDial.resources.getStringArray(R.array.contacts_selected_actions);
	    	        int size = choices.length;
	    	        items = new String[size+2];
	    	        for(int i=0;i<size;i++){
	    	        	items[i] = choices[i];    	        	
	    	        }
	    	        items[size] = RocketDial.resources.getString(R.string.duplicate_contact);
	    	        items[size+1] = RocketDial.resources.getString(R.string.removefromfavorite);
	    	    }
	    	    AlertDialog alert = new AlertDialog.Builder(context)
	     	        .setTitle(RocketDial.resources.getString(R.string.alert_group_operations))
	     	        .setItems(items, chooseTypeListener)
	     	        .create();
	    	    alert.setCanceledOnTouchOutside(true);
     	        alert.show();
	        }catch(Exception e){
	      	    DebugLog.error("COMMON", e);
	        }
		}	
	}

	/**
	 * Picks the contact at position and shows the phone menu or the no-phone menu. Returns true in
	 * every path, including when an exception is logged.
	 */
	public final boolean showContactActionsAt(Context context,
			ArrayList contactlist, final int position, boolean fs) {
		try{
			ContactItem data = (ContactItem) contactlist.get(position);
			ArrayList phonelist = data.phones;
			if(null != phonelist && phonelist.size() != 0){
				return showContactMenu(data, fs);	
		    }else{
		    	return showContactOptionsNoPhone(context, data);	
		    }
		}catch(Exception e){
			DebugLog.error("COMMON", e);		
		}
		return true;
	}

	/**
	 * The group id is passed as its decimal string alongside the group, so the listener can call
	 * methods such as performGroupAction that match groups by text id.
	 */
	public final boolean showGroupListOperations(ContactEntry groupitem) {
        try { 
        	String groupid = ""+groupitem.id; 
            DialogInterface.OnClickListener grouplistListener = new GroupListOperationListener(this,groupitem,groupid);
            
    	    final String[] choices = RocketDial.resources.getStringArray(R.array.group_list_operations);
    	    String dialogtitle = RocketDial.resources.getString(R.string.dialogtitle);
	    	AlertDialog alert = new AlertDialog.Builder(context)
	    	                    .setTitle(dialogtitle)
	    	                    .setItems(choices, grouplistListener).create();
	    	alert.setCanceledOnTouchOutside(true);
    	    alert.show();
        } catch (Exception e) {
            DebugLog.error("COMMON", e);            
        }
        return true;
	}

	public final boolean showContactMenuWithGroup(ArrayList contactlist,int position,long gid) { 		
		try {  
			ContactItem map = (ContactItem) contactlist.get(position);

			String dialogtitle = RocketDial.resources.getString(R.string.dialogtitle);
            if(map!=null&&map.displayName!= null){    
            	dialogtitle = map.displayName;
    	    }        	    
			
    	   // The item order here differs from showContactMenu and includes "remove from group";
    	   // ContactMenuListener receives gid so it can read the index and remove the contact from
    	   // that group.
    	   final String[] choices = new String[]{
		    RocketDial.resources.getString(R.string.call)+ ((map!=null&&map.displayName!=null)?" "+map.displayName:""),
		    RocketDial.resources.getString(R.string.sendtextmessage),
	    	RocketDial.resources.getString(R.string.sendquicktextmessage),
	    	
	    	RocketDial.resources.getString(R.string.edit_and_call),
	    	RocketDial.resources.getString(R.string.viewcontact), 
	    	
	    	RocketDial.resources.getString(R.string.editcontact),
	    	RocketDial.resources.getString(R.string.deletecontact),
	    	RocketDial.resources.getString(R.string.addcontacttogroup),	
	    	RocketDial.resources.getString(R.string.sendcontact),
	    	RocketDial.resources.getString(R.string.addtoevents),
	   		    	
	    	RocketDial.resources.getString(R.string.contact_operation_remove_from_group),
	    	RocketDial.resources.getString(R.string.addcontacttospeeddial),
	    	RocketDial.resources.getString(R.string.addtoblacklist),
	    	
	    	AppSettings.ipPrefixA.equals("119")?RocketDial.resources.getString(R.string.ipcall1):RocketDial.resources.getString(R.string.ipcall1)+" ("+AppSettings.ipPrefixA+"-#)",
	    	AppSettings.ipPrefixB.equals("120")?RocketDial.resources.getString(R.string.ipcall2):RocketDial.resources.getString(R.string.ipcall2)+" ("+AppSettings.ipPrefixB+"#)",
	    	AppSettings.sipProvider.equals("@sipprovider.com")?
	    	RocketDial.resources.getString(R.string.sip_call):RocketDial.resources.getString(R.string.sip_call)+" (#-"+AppSettings.sipProvider	    	
		    };
		    AlertDialog alert = new AlertDialog.Builder(context)
    	                    .setTitle(dialogtitle)
    	                    .setItems(choices, new ContactMenuListener(this,map,gid)).create();
		    alert.setCanceledOnTouchOutside(true);
	        alert.show();	
		} catch (Exception e) {
            DebugLog.error("COMMON",e) ;  
        }
        return true;	
	}

	/**
	 * Calls the voicemail URI directly with request code 1; this needs a RocketDial context and
	 * the call permission.
	 */
	public final void callVoicemail() {
	   	try{
    		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("voicemail:"));
	        ((RocketDial)context).startActivityForResult(intent,1);
    	}catch(Exception e){
 	        DebugLog.error("COMMON", e);
    	}	
	}

	/**
	 * Wraps the single contact in a list and lets RocketDial.groupHelper handle the group choice;
	 * a null contact shows a toast instead.
	 */
	public final void addContactToGroup(ContactItem map) {
		if(map!=null){
			ArrayList contactgroup = new ArrayList();
			contactgroup.add(map);
			RocketDial.groupHelper.addContactsToGroup(contactgroup);
	    }else{
	    	Toast.makeText(context, RocketDial.resources.getString(R.string.notcontactyet),
                    Toast.LENGTH_SHORT).show();
	    }
	}

	public final void showSpeedDialConfig(ContactItem map) {
		try{// item format: "<button> <n>\t<name>"; every tenth slot is not usable
    	    final Context currentContext =  context;
    	    // Speed dials are reloaded first so the labels match what is stored; speedDialContacts
    	    // must hold at least 99 entries, or the index error is caught and no dialog appears.
    	    RocketDial.loadSpeedDials();
    	    final String[] items = new String[99];
    	    for(int i=0;i<99;i++){
    		    ContactItem temp = (ContactItem) RocketDial.speedDialContacts.get(i);
    		    // Positions 10, 20 up to 90 are marked unusable. Example: i = 9 is button 10 (not
    		    // usable) and i = 10 is button 11. A contact whose name is null or the text "null"
    		    // shows as not set.
    		    if((i+1)%10==0){
    			    items[i] = RocketDial.resources.getString(R.string.numberbutton)+ " " +(i+1) +"\t"+RocketDial.resources.getString(R.string.not_for_use);
    		    }else if(null == temp){
    			    items[i] = RocketDial.resources.getString(R.string.numberbutton)+ " " +(i+1) +"\t"+RocketDial.resources.getString(R.string.notset);
    		    }else{
    			    String temstring = temp.displayName;
    			    if(null==temstring||temstring.equals("null")){
    				    items[i] = RocketDial.resources.getString(R.string.numberbutton)+ " " +(i+1) +"\t"+RocketDial.resources.getString(R.string.notset);
    			    }else{
    				    items[i] = RocketDial.resources.getString(R.string.numberbutton)+ " " +(i+1) +"\t"+temstring;
    			    }	
    		    }
    	    }
    	    AlertDialog alert = new AlertDialog.Builder(context)
	    	                    .setTitle(RocketDial.resources.getString(R.string.configurespeeddial))
	    	                    .setItems(items, new SpeedDialItemListener(this,map))
	    	                    .setNegativeButton(RocketDial.resources.getString(R.string.cancel_action), new SpeedDialCancelListener(this))
    		                    .create();
		    alert.setCanceledOnTouchOutside(true);
            alert.show();	
		}catch(Exception e){
 	     DebugLog.error("COMMON", e);
		}	
	}
	
	/**
	 * Wraps the single contact in a list and reuses the multi-contact group chooser.
	 */
	public final void chooseGroupForContact(ContactItem map) {
	    ArrayList chooselist = new ArrayList();
	    chooselist.add(map);
	    chooseGroupForContacts(chooselist);
	}

	/**
	 * When matchType is 1, the menu text stays empty and the highlight flag is set. Otherwise
	 * textstring takes the value of the last phone entry with kind 2, and the IP and SIP labels
	 * embed it. Contacts without phones get a five-item menu. There is no catch, so a null map
	 * throws to the caller.
	 */
	public final void showContactActions(Context context, ContactItem map) {
		    boolean mayhighlight = false;
		    String textstring = "";
		    ArrayList<Contact> phonelist = null;
			if (map.matchType == 1) {
			    mayhighlight = true;
        	    phonelist =  map.phones;
			    textstring = "";
		    }else{
		  	    phonelist = map.phones;
			    if(null != phonelist && phonelist.size() != 0){				    
					boolean hascontent = false;
					for(int i=0;i<phonelist.size();i++){
						Contact temp =   phonelist.get(i);
						if(temp.kind == 2){
							    textstring = temp.value;
							    hascontent = true;
						}
					}
					if(!hascontent){
						DebugLog.log("DEBUG", "something wrong ? dialscreenadapter showHighlightedString");
					}			
			    }				
		    }	
			if (phonelist == null || phonelist.size() == 0) {// no phone numbers
				 	final String[] choices = new String[]{
			    			RocketDial.resources.getString(R.string.editcontact),
			    	    	RocketDial.resources.getString(R.string.addcontacttogroup),
			                RocketDial.resources.getString(R.string.addtoevents),
			                RocketDial.resources.getString(R.string.viewcontact), 
			                RocketDial.resources.getString(R.string.deletecontact)	    
			       };
			      
		    	   AlertDialog alert = new AlertDialog.Builder(context)
			                    .setTitle(RocketDial.resources.getString(R.string.dialogtitle))
			                    .setItems(choices, new NoPhoneGroupListener(this,context,map)).create();
		    	   alert.setCanceledOnTouchOutside(true);
			       alert.show();
					
	        }else{
				// Item positions here differ from the other contact menus; ContactActionListener
				// receives textstring and the highlight flag along with the contact and reads the
				// index against this order.
				String[] choices =  new String[]{
		    	    	RocketDial.resources.getString(R.string.call),
		    	    	RocketDial.resources.getString(R.string.sendtextmessage),
		    	    	RocketDial.resources.getString(R.string.edit_and_call),
		    	    	RocketDial.resources.getString(R.string.addcontacttogroup),	
		    	    	RocketDial.resources.getString(R.string.sendcontact),
		    	    	RocketDial.resources.getString(R.string.addtoevents),
	                    RocketDial.resources.getString(R.string.addcontacttospeeddial),
		    	    	RocketDial.resources.getString(R.string.viewcontact),
	    		    	RocketDial.resources.getString(R.string.editcontact),
	    		    	RocketDial.resources.getString(R.string.deletecontact),
	    		    	RocketDial.resources.getString(R.string.addtoblacklist),
	    		    	AppSettings.ipPrefixA.equals("119")?RocketDial.resources.getString(R.string.ipcall1):RocketDial.resources.getString(R.string.ipcall1)+" ("+AppSettings.ipPrefixA+" "+textstring+")",
	    		    	AppSettings.ipPrefixB.equals("120")?RocketDial.resources.getString(R.string.ipcall2):RocketDial.resources.getString(R.string.ipcall2)+" ("+AppSettings.ipPrefixB+" "+textstring+")",
	    		    	AppSettings.sipProvider.equals("@sipprovider.com")?RocketDial.resources.getString(R.string.sip_call):RocketDial.resources.getString(R.string.sip_call)+" ("+textstring+AppSettings.sipProvider+")"	    	
				};
		 	    AlertDialog alert = new AlertDialog.Builder(context)
	                        .setTitle(RocketDial.resources.getString(R.string.dialogtitle))
		 	                .setItems(choices, new ContactActionListener(this,mayhighlight,context,map,textstring)).create();	
		 	    alert.setCanceledOnTouchOutside(true);
	        	alert.show();
			
			}
		
	}

}

/*
 * Keeps a blocked-number list as a UTF-8 text file on external storage, with one
 * "number|displayname" line per entry. ReadList parses the file into a static Contact list. The
 * DB_ methods load that list on first use, edit it, and rewrite the whole file through storeList.
 * The add methods also post a blacklist-updated message to the UI thread when sendmessage is true.
 * isInBlackList reads the file again on each call and matches numbers with
 * PhoneNumberUtils.compare, so it never consults the cached list.
 */
package belvenex.rocketdial.pro.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BlackList   {
	private static FileInputStream infilestream;
	private static FileOutputStream outfilestream;
	private static final String TAG = null; 
	private static ArrayList<Contact> blackuserlist;
	
	public static boolean isInBlackList(String number){
		File myFile = new File("/sdcard/rocketdial/blacklist");

		try {
			infilestream = new FileInputStream(myFile);
			byte[] buffer = new byte[(int) myFile.length()];
			try {
				infilestream.read(buffer);
			} catch (IOException e) {
				LogPrint.LogException(TAG, e);
				return false;
			}

			infilestream.close();
			infilestream = null;
			String inputsettingstr = new String(buffer, "UTF8");
			
			// Returns as soon as any line matches; a missing file counts as not blocked.
			if (CompareNumber(inputsettingstr,number)){
					return true;
				}
			if (infilestream != null) {
				infilestream.close();
				infilestream = null;
			}
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}

	
		return false;
	}

	/**
	 * Walks the text line by line: each line up to '\n' is split at its first '|' and the part
	 * before it is compared with number. Lines without '|' are skipped, and text after the last
	 * '\n' is never examined. Example: "123|Ann\n456|\n" checks "123", then "456", then stops.
	 */
	private static  boolean CompareNumber(String inputsettingstr, String number) {
		int mstart = 0;
		int mend, aend, astart;
		String temp = inputsettingstr;
		try {
			while (temp != null && temp.length() >= 0) {

				mstart = 0;
				mend = temp.indexOf("\n");
				if (mend == -1)
					break;
				Log.v(TAG, " mstart = " + mstart + " mend =" + mend + " temp.length =" + temp.length());
				String usercombined;
				usercombined = temp.substring(mstart, mend);
				astart = mstart;
				String phonenumber_parsed;
				aend = usercombined.indexOf("|");
				if (aend == -1) {
					
				} else {
					phonenumber_parsed = usercombined.substring(astart, aend);
		
					if(PhoneNumberUtils.compare(phonenumber_parsed, number)){
						return true;
					}
				}

				// Moves past the newline, and stops once at most one character remains after it.
				if (mend + 1 < temp.length() - 1) {
					temp = temp.substring(mend + 1);
				} else {
					break;
				}
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.toString());
		}
		return false;
	}

	public static void DB_clearBlackListNumber(Context context,
			int pos,boolean sendmessage) {
		try {
			if (blackuserlist == null) {
				ReadList(context);
			}
			 // An out-of-range pos throws here; the exception is logged and the file is left
			 // unchanged.
			 blackuserlist.remove(pos);
			 storeList(context);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}	

	public static void DB_changeBlackListNumber(Context context,
			int pos,Contact map) {
		try {
			if (blackuserlist == null) {
				ReadList(context);
			}
			// A pos at or past the end appends instead of replacing, e.g. pos 5 on a 3-entry list
			// adds a fourth entry.
			if (pos>= blackuserlist.size()){
				blackuserlist.add(map);
			}else
				blackuserlist.set(pos, map);
			storeList(context);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}	
	   
	public static void DB_AddBlackListNumber(Context context,
			Contact map,boolean sendmessage) {
		try {
			if (blackuserlist == null) {
				ReadList(context);
			}
			// No duplicate check, so the same number can be stored more than once.
			blackuserlist.add(map);
			storeList(context);
			if(sendmessage)
			RocketDial.SendMessageToUIThread("MESSAGE_BLACKLIST_UPDATED");
			
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
	
	public static void DB_AddBlackListNumber(Context context,
			ArrayList<Contact> maplist,boolean sendmessage) {
		try {
			if (blackuserlist == null) {
				ReadList(context);
			}
			blackuserlist.addAll(maplist);
			storeList(context);
			if(sendmessage)
				RocketDial.SendMessageToUIThread("MESSAGE_BLACKLIST_UPDATED");
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
	
	

	public static ArrayList<Contact> ReadList(Context context) {
		// The cached list is replaced before parsing, so a missing or unreadable file leaves it
		// empty rather than stale.
		blackuserlist =  new ArrayList<Contact>();
		File myFile = new File("/sdcard/rocketdial/blacklist");

		try {
			infilestream = new FileInputStream(myFile);
			byte[] buffer = new byte[(int) myFile.length()];
			try {
				infilestream.read(buffer);
			} catch (IOException e) {
				LogPrint.LogException(TAG, e);
				return blackuserlist;
			}

			infilestream.close();
			infilestream = null;
			String inputsettingstr = new String(buffer, "UTF8");
			int mstart = -1, mend, aend, astart;
			String phonenumber_parsed;
			String temp = inputsettingstr;
			// each line is "number|displayname"
			while (temp != null && temp.length() >= 0 && (mstart < temp.length() - 1)) {

				mstart = 0;
				mend = temp.indexOf("\n");
				if (mend == -1)
					break;
				Log.v(TAG, " mstart = " + mstart + " mend =" + mend + " temp.length =" + temp.length());
				String usercombined;
				usercombined = temp.substring(mstart, mend);
				astart = mstart;
				aend = usercombined.indexOf("|");
				if (aend == -1) {
				} else {
					// The number is the text before the first '|'; everything after it, including
					// any further '|', becomes the display name.
					phonenumber_parsed = usercombined.substring(astart, aend);
					Contact user1 = new Contact();
					user1.favoritephonenumber = phonenumber_parsed;
					// For a line such as "555|" the display name is left unset.
					if (aend + 1 < usercombined.length())
						user1.displayname = usercombined.substring(aend + 1);
					blackuserlist.add(user1);
				}

				if (mend + 1 < temp.length() - 1) {
					temp = temp.substring(mend + 1);
				} else {
					break;
				}
			}
			if (infilestream != null) {
				infilestream.close();
				infilestream = null;
			}

		} catch (FileNotFoundException e) {
			LogPrint.LogException(TAG, e);
		} catch (IOException e) {
			LogPrint.LogException(TAG, e);
		}

		return blackuserlist;
	}

	/**
	 * Overwrites the file with every non-null entry, writing "number|", then the name if present,
	 * then '\n'. Each saved line therefore ends in a newline, which ReadList needs to parse the
	 * last entry. A null number is written as the text "null" by string concatenation.
	 */
	public static void storeList(Context context) {
		try {
			if (blackuserlist == null) {
				 ReadList(context);
			}
			File folder = new File("/sdcard/rocketdial/");
			if (!folder.exists()) {
				// Creates the folder first so that opening the output stream does not fail on a
				// missing directory.
				folder.mkdirs();
			}
			File myFile = new File("/sdcard/rocketdial/blacklist");
			outfilestream = new FileOutputStream(myFile);
			StringBuffer storedstring = new StringBuffer();
			Contact map;
			for (int i = 0; i < blackuserlist.size(); i++) {
				map = blackuserlist.get(i);
				if (map != null) {
					storedstring.append(map.favoritephonenumber+ "|");
					if (map.displayname != null) {
						storedstring.append(map.displayname);
					}
					storedstring.append("\n");
				}
			}
			outfilestream.write(storedstring.toString().getBytes("UTF8"));
			outfilestream.close();

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	public static void DB_AddBlackListNumber_ContactField(Context context,
			ArrayList<ContactField> itemlist,boolean sendmessage) {
		// A null itemlist does nothing: no load, no write and no message.
		if (itemlist != null) {
			try {
				if (blackuserlist == null) {
					ReadList(context);
				}
				for (int i = 0; i < itemlist.size(); i++) {
					Contact temp = new Contact();

					// Each item's data1 becomes the stored number and its displayname the stored
					// name.
					temp.favoritephonenumber = itemlist.get(i).data1;
					temp.displayname = itemlist.get(i).displayname;
					blackuserlist.add(temp);
				}
				
				storeList(context);
				if(sendmessage)
					RocketDial.SendMessageToUIThread("MESSAGE_BLACKLIST_UPDATED");
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
	}
}

/*
 * Formats phone numbers as text, either by fixed per-country rules or by user-defined patterns
 * such as "(###) ###-##-##". formatNumber picks the rule from a type constant. The country methods
 * scan an Editable, record where separators go in shared static arrays, insert them, then strip
 * trailing dashes. Patterns live in user_defined_format_list, which is saved to and restored from
 * SharedPreferences; parseStringToData or ParsePatterntoData fill in their derived fields, and
 * initializeNumberPatternHash groups them by length in mHashMap. formatnumber_customize reads its
 * patterns only from mHashMap, so the list must be restored and the map built before custom
 * formatting can match anything.
 */
package belvenex.rocketdial.pro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.Log;

import belvenex.rocketdial.pro.datatypes.NumFormatPattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PhoneNumFormatUtil {
	/**
	 * Separator written after every stored pattern entry. Neither separator contains regex
	 * metacharacters, so String.split in restoreFormat matches them literally, and split drops the
	 * empty piece left after the final separator.
	 */
	private static final String CONTACT_DIVER = "_CONTACT_DIVER_";
	/**
	 * Separator between a pattern and its priority inside one entry. A pattern "#-##-##" at index
	 * 0 is written as "#-##-##_CITEM_DIVER_0", followed by CONTACT_DIVER.
	 */
	private static final String CITEM_DIVER = "_CITEM_DIVER_";
	private static final String TAG = "PhoneNumFormatUtil";

	/**
	 * Serializes user_defined_format_list, in list order, into one preference string under
	 * USER_DEFINED_NUM_PATTERN. Any exception is logged, and nothing is written.
	 */
	public static void storeFormat(Context context) {
		// each pattern is stored as pattern + CITEM_DIVER + priority, the
		// patterns are separated by CONTACT_DIVER
		try {
			StringBuilder userlist = new StringBuilder();
			NumFormatPattern nfpitem;
			String strpattern;
			int priority;
			int size = user_defined_format_list.size();
			for (int i = 0; i < size; i++) {
				nfpitem = user_defined_format_list.get(i);
				strpattern = nfpitem.patternstr;
				// Priority is reset to the list index before it is written. After a save, saved
				// priorities run 0, 1, 2 in list order and the in-memory items carry the same
				// numbers. The list order is therefore the order that initializeNumberPatternHash
				// sorts by.
				nfpitem.priority = i;
				priority = nfpitem.priority;
				userlist.append(strpattern);
				userlist.append(CITEM_DIVER + priority);

				userlist.append(CONTACT_DIVER);
			}
			// Same preference file and key that restoreFormat reads back.
			SharedPreferences setttings = context.getSharedPreferences(
					"PREFS_NAME_PRIVATE", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = setttings.edit();
			ed.putString("USER_DEFINED_NUM_PATTERN",
					userlist.toString());
			// commit writes synchronously; its boolean result is not checked.
			ed.commit();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Working set of patterns shared by every method here. restoreFormat replaces it;
	 * addNewPattern, updateItem and removeItem edit it in place; storeFormat saves it;
	 * initializeNumberPatternHash copies it into buckets.
	 */
	public static ArrayList<NumFormatPattern> user_defined_format_list = new ArrayList<NumFormatPattern>();

	/**
	 * Loads the saved patterns into user_defined_format_list and returns that list. Only pattern
	 * text and priority are stored, so parseStringToData rebuilds the derived fields. Returns null
	 * if parsing throws, for example when a priority is not an integer.
	 */
	public static ArrayList<NumFormatPattern> restoreFormat(Context context) {
		// Default passed to getString so that an absent key can be told apart from a stored
		// string.
		String REF = "NULLVALUE";
		ArrayList<NumFormatPattern> contactListtemp = null;
		try {
			String combinedstring = "";
			int count = 0;
			contactListtemp = new ArrayList<NumFormatPattern>();
			SharedPreferences pre = context.getSharedPreferences(
					"PREFS_NAME_PRIVATE", Context.MODE_PRIVATE);
			combinedstring = pre.getString(
					"USER_DEFINED_NUM_PATTERN", REF);

			// First run: the built-in formatlist entries themselves, not copies, become the list.
			// storeFormat then renumbers their priorities to 0..8 and saves them.
			if (combinedstring.equals(REF) == true) {
				// nothing stored yet, start with the built-in patterns
				user_defined_format_list = new ArrayList<NumFormatPattern>();
				int formatsize = formatlist.length;
				NumFormatPattern nfp;
				for (int i = 0; i < formatsize; i++) {
					nfp = formatlist[i];
					user_defined_format_list.add(nfp);
				}
				storeFormat(context);
				contactListtemp = user_defined_format_list;
				return contactListtemp;
			}

			NumFormatPattern contactItemtemp;
			String contactItemtempstring;
			String[] retcontactList = combinedstring.split(CONTACT_DIVER);
			if (retcontactList == null) {
				// empty list, add nothing, return empty list
				LogPrint.LogOut(TAG,
						"ParseContactListFromSetting combinedstring.split got NULL value, return empty list \n");
				user_defined_format_list = contactListtemp;
				return contactListtemp;
			}
			for (String retcontact : retcontactList) {
				contactItemtempstring = retcontact;
				String[] retlist = contactItemtempstring.split(CITEM_DIVER);
				// An entry without both parts ends parsing early. The entries read so far are
				// returned, but user_defined_format_list keeps its old contents and
				// parseStringToData is not run. An empty stored string splits into one empty
				// entry, so it takes this path and returns an empty list.
				if (retlist == null || retlist.length < 2) {
					count = retlist.length;
					LogPrint.LogOut(
							TAG,
							"ParseContactListFromSetting Failed, count = "
									+ count);
					return contactListtemp;
				}
				contactItemtemp = new NumFormatPattern();
				contactItemtemp.patternstr = retlist[0];
				// A non-numeric priority throws NumberFormatException, which the outer catch turns
				// into a null result.
				contactItemtemp.priority = Integer.parseInt(retlist[1]);
				contactListtemp.add(contactItemtemp);
			}
			user_defined_format_list = contactListtemp;
			// Must run after the assignment above, because parseStringToData reads
			// user_defined_format_list rather than a parameter.
			parseStringToData();
		} catch (Exception e) {
			LogPrint.LogOut(TAG, e.toString());
			LogPrint.LogException(TAG, e);
			return null;
		}
		return contactListtemp;
	}

	/**
	 * Fills purestr, numbersize, indexmatchedarray and symbolarray for every item in
	 * user_defined_format_list from its patternstr. For "+38(###) ###-##-##" this gives purestr
	 * "+38##########", numbersize 13, indexmatchedarray "0;1;2" and symbolarray
	 * {0,0,0,1,0,0,0,2,3,0,0,0,4,0,0,4,0,0}. These are the same values the matching formatlist
	 * entry carries.
	 */
	public static void parseStringToData() {
		try {
			NumFormatPattern nfpitem;

			String purestr = "";
			int purestrsize = 0;
			String indexarray;
			int[] symbolarray;
			SpannableStringBuilder mtext;
			int size = user_defined_format_list.size();
			for (int i = 0; i < size; i++) {
				nfpitem = user_defined_format_list.get(i);
				mtext = new SpannableStringBuilder(nfpitem.patternstr);
				// j advances only when nothing is deleted, because a delete shifts the next
				// character into position j.
				for (int j = 0; j < mtext.length();) {
					if (mtext.charAt(j) == '-' || mtext.charAt(j) == '('
							|| mtext.charAt(j) == ')' || mtext.charAt(j) == ' ') {
						mtext.delete(j, j + 1);
					} else {
						j++;
					}
				}
				nfpitem.purestr = mtext.toString();
				purestr = nfpitem.purestr;
				purestrsize = mtext.length();
				// numbersize counts every kept character, including '+' and fixed digits, not just
				// '#' slots. It is the key used to bucket patterns by input length.
				nfpitem.numbersize = purestrsize;

				// positions of fixed characters that have to match
				StringBuffer strBufferForFormatting = new StringBuffer();
				int purestrindex = purestr.length();
				int purestrindexsize = 0;

				// Collects the positions in purestr of characters other than '#' as a semicolon
				// list. These are the fixed characters an input must repeat to match. An all-'#'
				// pattern yields an empty string.
				for (int k = 0; k < purestrindex; k++) {

					if (nfpitem.purestr.charAt(k) == '('
							|| nfpitem.purestr.charAt(k) == ')'
							|| nfpitem.purestr.charAt(k) == ' '
							|| nfpitem.purestr.charAt(k) == '#'
							|| nfpitem.purestr.charAt(k) == '-') {

					} else {
						if (strBufferForFormatting.length() != 0) {
							strBufferForFormatting.append(";");
							strBufferForFormatting.append(k);
						} else {
							strBufferForFormatting.append(k);
						}
					}
				}

				purestrindexsize = nfpitem.patternstr.length();
				symbolarray = new int[purestrindexsize];

				// symbolarray is indexed by position in patternstr, not purestr. Codes are 1 for
				// '(', 2 for ')', 3 for a space, 4 for '-', and 0 for '#', digits and any other
				// character.
				for (int k = 0; k < purestrindexsize; k++) {
					if (nfpitem.patternstr.charAt(k) == '('
							|| nfpitem.patternstr.charAt(k) == ')'
							|| nfpitem.patternstr.charAt(k) == ' '
							|| nfpitem.patternstr.charAt(k) == '#'
							|| nfpitem.patternstr.charAt(k) == '-') {

						if (nfpitem.patternstr.charAt(k) == '#') {
							symbolarray[k] = 0;
						} else if (nfpitem.patternstr.charAt(k) == '-') {
							symbolarray[k] = SYMBOL_DASH;
						} else if (nfpitem.patternstr.charAt(k) == '(') {
							symbolarray[k] = SYMBOL_LEFT;
						} else if (nfpitem.patternstr.charAt(k) == ')') {
							symbolarray[k] = SYMBOL_RIGHT;
						} else if (nfpitem.patternstr.charAt(k) == ' ') {
							symbolarray[k] = SYMBOL_SPACE;
						} else {
							symbolarray[k] = 0;
						}

					} else {
						symbolarray[k] = 0;
					}

				}
				indexarray = strBufferForFormatting.toString();
				nfpitem.indexmatchedarray = indexarray;
				nfpitem.symbolarray = symbolarray;
			}
		} catch (Exception e) {
			// The catch sits outside the loop, so an exception on one item leaves that item and
			// every later one with whatever derived fields they had before.
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Builds one NumFormatPattern from pattern text, using the same derivation as
	 * parseStringToData, for a pattern not yet in the list. Returns null on any exception, such as
	 * a null argument.
	 */
	public static NumFormatPattern ParsePatterntoData(String strPattern) {
		NumFormatPattern nfpitem = null;
		try {
			nfpitem = new NumFormatPattern();
			nfpitem.patternstr = strPattern;
			// 9999 sorts a new pattern after saved ones in its bucket, since saved priorities are
			// list indices. storeFormat later renumbers it to its index.
			nfpitem.priority = 9999;

			String purestr = "";
			int purestrsize = 0;
			String indexarray;
			int[] symbolarray;
			SpannableStringBuilder mtext;
			mtext = new SpannableStringBuilder(nfpitem.patternstr);
			for (int j = 0; j < mtext.length();) {
				if (mtext.charAt(j) == '-' || mtext.charAt(j) == '('
						|| mtext.charAt(j) == ')' || mtext.charAt(j) == ' ') {
					mtext.delete(j, j + 1);
				} else {
					j++;
				}
			}
			nfpitem.purestr = mtext.toString();
			purestr = nfpitem.purestr;
			purestrsize = mtext.length();
			nfpitem.numbersize = purestrsize;

			// positions of fixed characters that have to match
			StringBuffer strBufferForFormatting = new StringBuffer();
			int purestrindex = purestr.length();
			int purestrindexsize = 0;

			for (int k = 0; k < purestrindex; k++) {

				if (nfpitem.purestr.charAt(k) == '('
						|| nfpitem.purestr.charAt(k) == ')'
						|| nfpitem.purestr.charAt(k) == ' '
						|| nfpitem.purestr.charAt(k) == '#'
						|| nfpitem.purestr.charAt(k) == '-') {

				} else {
					if (strBufferForFormatting.length() != 0) {
						strBufferForFormatting.append(";");
						strBufferForFormatting.append(k);
					} else {
						strBufferForFormatting.append(k);
					}
				}
			}

			purestrindexsize = nfpitem.patternstr.length();
			symbolarray = new int[purestrindexsize];

			for (int k = 0; k < purestrindexsize; k++) {
				if (nfpitem.patternstr.charAt(k) == '('
						|| nfpitem.patternstr.charAt(k) == ')'
						|| nfpitem.patternstr.charAt(k) == ' '
						|| nfpitem.patternstr.charAt(k) == '#'
						|| nfpitem.patternstr.charAt(k) == '-') {

					if (nfpitem.patternstr.charAt(k) == '#') {
						symbolarray[k] = 0;
					} else if (nfpitem.patternstr.charAt(k) == '-') {
						symbolarray[k] = SYMBOL_DASH;
					} else if (nfpitem.patternstr.charAt(k) == '(') {
						symbolarray[k] = SYMBOL_LEFT;
					} else if (nfpitem.patternstr.charAt(k) == ')') {
						symbolarray[k] = SYMBOL_RIGHT;
					} else if (nfpitem.patternstr.charAt(k) == ' ') {
						symbolarray[k] = SYMBOL_SPACE;
					} else {
						symbolarray[k] = 0;
					}

				} else {
					symbolarray[k] = 0;
				}

			}
			indexarray = strBufferForFormatting.toString();
			nfpitem.indexmatchedarray = indexarray;
			nfpitem.symbolarray = symbolarray;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return null;
		}

		return nfpitem;
	}

	/**
	 * Built-in defaults used when nothing has been saved yet. Each entry's arguments line up with
	 * what parseStringToData derives from its pattern. For example, "+38(0532) ##-##-##" comes
	 * with pure string "+380532######", 13 characters and fixed positions "0;1;2;3;4;5;6".
	 */
	public static NumFormatPattern[] formatlist = {

	new NumFormatPattern("#-##-##", "#####", 5, 0, "",
			new int[] { 0, 4, 0, 0, 4, 0, 0 }),
			new NumFormatPattern("##-##-##", "######", 6, 1, "",
					new int[] { 0, 0, 4, 0, 0, 4, 0, 0 }),
			new NumFormatPattern("###-##-##", "#######", 7, 2, "",
					new int[] { 0, 0, 0, 4, 0, 0, 4, 0, 0 }),
			new NumFormatPattern("(###) ###-##-##", "##########", 10, 3, "",
					new int[] { 1, 0, 0, 0, 2, 3, 0, 0, 0, 4, 0, 0, 4, 0, 0 }),
			new NumFormatPattern("#(###) ###-##-##", "###########", 11, 4, "",
					new int[] { 0, 1, 0, 0, 0, 2, 3, 0, 0, 0, 4, 0, 0, 4, 0, 0 }),
			new NumFormatPattern("+#(###) ###-##-##", "+###########", 12, 5, "0",
					new int[] { 0, 0, 1, 0, 0, 0, 2, 3, 0, 0, 0, 4, 0, 0, 4, 0, 0 }),
			new NumFormatPattern("+38(0532) ##-##-##", "+380532######", 13, 6,
					"0;1;2;3;4;5;6", new int[] { 0, 0, 0, 1, 0, 0, 0, 0, 2, 3,
							0, 0, 4, 0, 0, 4, 0, 0 }),
			new NumFormatPattern("+38(05332)#-##-##", "+3805332#####", 13, 8,
					"0;1;2;3;4;5;6;7", new int[] { 0, 0, 0, 1, 0, 0, 0, 0, 0,
							2, 3, 0, 4, 0, 0, 4, 0, 0 }),
			new NumFormatPattern("+38(###) ###-##-##", "+38##########", 13, 7,
					"0;1;2", new int[] { 0, 0, 0, 1, 0, 0, 0, 2, 3, 0, 0, 0, 4,
							0, 0, 4, 0, 0 }),
							};

	/**
	 * Separator codes shared by symbolarray and the Ukraine and China position-symbol arrays. 0
	 * means no separator code, which the Ukraine and China insertion loops write as '-'.
	 */
	private static final int SYMBOL_LEFT = 1;
	private static final int SYMBOL_RIGHT = 2;
	private static final int SYMBOL_SPACE = 3;
	private static final int SYMBOL_DASH = 4;
	
	/**
	 * Patterns grouped by numbersize. Each list is kept in ascending priority, so
	 * formatnumber_customize tries lower priorities first.
	 */
	private static HashMap<Integer, ArrayList<NumFormatPattern>> mHashMap = new HashMap<Integer, ArrayList<NumFormatPattern>>();

	/**
	 * Values for formatNumber's numberformatteType. FORMAT_NONE and unknown values leave the
	 * number as given.
	 */
	public final static int FORMAT_NONE = 0;
	public final static int FORMAT_US = 1;
	public final static int FORMAT_RUSSIAN = 2;
	public final static int FORMAT_UKRAINE = 3;
	public final static int FORMAT_CHINA = 4;
	public final static int FORMAT_UK = 5;
	public final static int FORMAT_TAIWAN = 6;
	public final static int FORMAT_USER_DEFINED = 7;
	/**
	 * Scanner states for the Russian and Ukraine formatters, naming what was read last: a digit, a
	 * leading '+', the Russian 7 or 8 prefix, a dash, or the Ukrainian leading 0.
	 */
	private final static int NANP_STATE_DIGIT = 1;
	private final static int NANP_STATE_PLUS = 2;
	private final static int NANP_STATE_ONE = 3;
	private final static int NANP_STATE_DASH = 4;
	private final static int NANP_STATE_ZERO = 5;


	/**
	 * Wraps phonenumber in a SpannableStringBuilder, which the country formatters edit in place,
	 * then returns its text. FORMAT_USER_DEFINED returns formatnumber_customize's result directly.
	 * bTrimFormat only reaches the country formatters. If anything throws before the text is read
	 * back, the input string is returned unchanged.
	 */
	public static String formatNumber(String phonenumber, int numberformatteType,
			boolean bTrimFormat) {
		try {
			SpannableStringBuilder mtextforformatnumber = new SpannableStringBuilder(
					phonenumber);

			switch (numberformatteType) {
			case FORMAT_RUSSIAN:
				formatRussianNumber(mtextforformatnumber, bTrimFormat);
				break;
			case FORMAT_UKRAINE:
				formatUkraineNumber(mtextforformatnumber, bTrimFormat);
				break;
			case FORMAT_CHINA:
				formatChinaNumber(mtextforformatnumber, bTrimFormat);
				break;
			case FORMAT_UK:
				formatUKNumber(mtextforformatnumber, bTrimFormat);
				break;
			case FORMAT_TAIWAN:
				formatTAIWANNumber(mtextforformatnumber, bTrimFormat);
				break;
			case FORMAT_US:
				// Formats as a North American number with the Android platform helper; bTrimFormat
				// has no effect here.
				PhoneNumberUtils.formatNanpNumber(mtextforformatnumber);
				break;

			case FORMAT_USER_DEFINED:
				return formatnumber_customize(mtextforformatnumber);
			}
			phonenumber = mtextforformatnumber.toString();
		} catch (Exception e) {
			// fall back to the unformatted number
		}
		return phonenumber;
	}

	/**
	 * Inserts dashes into a Russian number of 6 to 15 characters. One dash goes after a leading 7
	 * or 8 (optionally preceded by '+'), and others go before the 4th and 7th digits that follow.
	 * "+79161234567" gets dashes at 2, 5 and 8 and becomes "+7-916-123-4567". Any unexpected
	 * character puts the original text back.
	 */
	public static void formatRussianNumber(Editable text, boolean bTrimFormat) {
		try {

			int cur = 0;
			final int len = text.length();
	
			// a formatted Russian number looks like +7-nnn-nnn-nnnn
			if (len > "+7-nnn-nnn-nnnn".length()) {
				return;
			}
	
			// Five characters or fewer are left unformatted.
			if (len <= 5) {
				return;
			}
	
			// The position array is static and shared between calls, so it is cleared first.
			for (int i = 0; i < Russiaformat_dashPositions.length; i++) {
				Russiaformat_dashPositions[i] = 0;
			}
	
			// save the source stringbuffer here
			CharSequence mCharSequence = "";
			// Kept so that every failure path below can write the input back as it was before dash
			// trimming.
			mCharSequence = text.subSequence(0, len);
	
			// With bTrimFormat, existing dashes are dropped so positions are recorded against bare
			// digits. Without it, a digit right after a dash gets no extra dash.
			if (bTrimFormat) {
				for (int i = 0; i < text.length();) {
					if (text.charAt(i) == '-') {
						text.delete(i, i + 1);
					} else
						i++;
				}
			}

			final int trimmedLen = text.length();
			int dashCount = 0;
			int state = NANP_STATE_DIGIT;
			int digitCount = 0;
	
			while (cur < trimmedLen) {
				char c = text.charAt(cur);
	
					switch (c) {
					case '+':
						if (cur != 0) {
							// a plus is only allowed as the first character
							text.replace(0, trimmedLen, mCharSequence);
							return;
						}
						state = NANP_STATE_PLUS;
						break;
					case '-':
						state = NANP_STATE_DASH;
						break;
					// A 7 or 8 as the first digit, or right after '+', is the country prefix. It
					// sets NANP_STATE_ONE and is not counted in digitCount; otherwise control
					// falls through to the ordinary digit cases.
					case '7':
					case '8':
						if (digitCount == 0 || state == NANP_STATE_PLUS) {
							// a leading 7 or 8 is the country prefix
							state = NANP_STATE_ONE;
							break;
						}
						// otherwise it is an ordinary digit
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '9':
						// After '+' only the prefix 7 or 8 is accepted, so "+9..." restores the
						// original and stops.
						if (state == NANP_STATE_PLUS) {
							// only the country prefix may follow the plus
							// clean all characters, format failed
							text.replace(0, trimmedLen,
									mCharSequence);
							return;
						} else if (state == NANP_STATE_ONE) {
							// dash right after the country prefix
							dashCount++;
							// The first digit after the prefix gets a dash before it.
							Russiaformat_dashPositions[dashCount - 1] = cur;
						} else if (state != NANP_STATE_DASH
								&& (digitCount == 3 || digitCount == 6)) {
							dashCount++;
							// Later dashes go before the 4th and 7th digits counted after the
							// prefix, unless a dash already precedes that digit.
							Russiaformat_dashPositions[dashCount - 1] = cur;
						}
						state = NANP_STATE_DIGIT;
						digitCount++;
						break;
	
					default:
						// clean all characters, format failed
							text.replace(0, trimmedLen,
									mCharSequence);
						return;
						
					}
				cur++;
			}
	
	
			// A seven-digit number without a prefix records slots at 3 and 6. Dropping the last
			// leaves "1234567" as "123-4567".
			if (digitCount == 7)
				dashCount--;
	
			for (int i = 0; i < dashCount; i++) {
	
				cur = Russiaformat_dashPositions[i];
				// Positions refer to the text before insertion, so each one is shifted by i, the
				// number of dashes already inserted to its left.
				text.replace(cur + i, cur + i, "-");
	
			}
	
			// Strips dashes from the end of the result, including any the untrimmed input already
			// ended with.
			cur = text.length();
			while (cur > 0) {
				if (text.charAt(cur - 1) == '-') {
					text.delete(cur - 1, cur);
	
				} else
					break;
				cur--;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
	
	

	/**
	 * Scratch position and symbol arrays reused by the country formatters. Each formatter clears
	 * its own before use, and their sizes cap how many separators can be recorded.
	 */
	static int[] ChinaFormat_SymbolPosition = new int[3];
	static int[] ChinaFormat_dashPositions_symbol = new int[3];
	static int[] Russiaformat_dashPositions = new int[3];
	
	static int[] UkraineFormat_dashPositions = new int[6];
	static int[] UkraineFormat_dashPositions_symbol = new int[6]; // = 1 is '(' as left bracket, = 2 is ')' as right bracket, = 3 is ' ' space, = 4 is - normal dash.
	static int[] UKFormat_dashPositions = new int[3];
	
	static int[] TAIWANFormat_dashPositions = new int[3];
	
	/**
	 * Formats Ukrainian numbers of 6 to 16 characters that start with "+380" or "0". A space and
	 * '(' go before the leading 0, ')' and a space before the 4th digit (counting that 0), and
	 * dashes before the 7th and 9th. "+380441234567" becomes "+38 (044) 123-45-67". Other starts
	 * are left unchanged.
	 */
	public static void formatUkraineNumber(Editable text, boolean bTrimFormat) {
		String phonenumber = text.toString();
		try {
			int cur = 0;
			final int len = text.length();

			// accepted numbers start either with +380 or with 0
			if (len > "+380-nn-nnn-nnnn".length()) {
				return;
			}

			if (len <= 5) {
				return;
			}

			int state = NANP_STATE_DIGIT;
			int dashCount = 0;
			int digitCount = 0;
			int startindex = 0;
			boolean bLeftBracketPostAdded = false; // only toggle to true when we
													// have found a place to put a (

			if (text.subSequence(0, 4).toString().equals("+380")) {
				// With "+380" the scan starts at the 0, so "+38" is skipped by the loop and passed
				// through as it is.
				startindex = 3;
			} else if (text.charAt(0) == '0') {
				startindex = 0;
			} else {
				return;
			}

			// save the source stringbuffer here
			CharSequence mCharSequence = "";
			mCharSequence = text.subSequence(0, len);
			if (bTrimFormat) {
				for (int i = 0; i < text.length();) {
					if (text.charAt(i) == '-') {
						text.delete(i, i + 1);
					} else
						i++;
				}
			}
			final int trimmedLen = text.length();
			for (int i = 0; i < UkraineFormat_dashPositions.length; i++) {
				UkraineFormat_dashPositions[i] = 0;
				UkraineFormat_dashPositions_symbol[i] = 0;
			}
			while (cur < trimmedLen) {
				char c = text.charAt(cur);

				if (cur < startindex) {
					cur++;
					continue;
				}
				switch (c) {
				case '+':
					if (cur == 0) {
						state = NANP_STATE_PLUS;
						break;
					}
					text.replace(0, trimmedLen, mCharSequence);
					return;
				// Ignore '-'.
				case '-':
					state = NANP_STATE_DASH;
					break;
				case '0':
					// Only a 0 at the scan start enters NANP_STATE_ZERO. It then falls through and
					// is counted as a digit like any other.
					if(cur == startindex){
						state = NANP_STATE_ZERO;
					}
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					// a digit right after a leading plus is not accepted
					if (state == NANP_STATE_PLUS) {
						text.replace(0, trimmedLen, mCharSequence);
						return;
					}
					
					if (state == NANP_STATE_ZERO) {

						// The leading 0 records a space and a '(' at the same position. Both are
						// inserted before it in recorded order, giving " (0".
						if (startindex == cur) {
							dashCount++;
							UkraineFormat_dashPositions_symbol[dashCount - 1] = SYMBOL_SPACE;
							UkraineFormat_dashPositions[dashCount - 1] = cur;
							dashCount++;
							UkraineFormat_dashPositions_symbol[dashCount - 1] = SYMBOL_LEFT;
							UkraineFormat_dashPositions[dashCount - 1] = cur;
							bLeftBracketPostAdded = true;
						}
					} else if (state != NANP_STATE_DASH
							&& (digitCount == 3 || digitCount == 6 || digitCount == 8)) {
						// digitCount 3, 6 and 8 are the break points. The first break after the
						// bracket closes it with ')' and a space; later breaks are dashes.
						if (bLeftBracketPostAdded) {
							dashCount++;
							UkraineFormat_dashPositions_symbol[dashCount - 1] = SYMBOL_RIGHT;
							UkraineFormat_dashPositions[dashCount - 1] = cur;
							
							bLeftBracketPostAdded = false;
							dashCount++;
							UkraineFormat_dashPositions_symbol[dashCount - 1] = SYMBOL_SPACE;
							UkraineFormat_dashPositions[dashCount - 1] = cur;
						} else {
							dashCount++;
							UkraineFormat_dashPositions_symbol[dashCount - 1] = SYMBOL_DASH;
							UkraineFormat_dashPositions[dashCount - 1] = cur;
						}
					}

					state = NANP_STATE_DIGIT;
					digitCount++;
					break;
				default:
					// Unwanted character.
					text.replace(0, trimmedLen, mCharSequence);
					return;
				}
				cur++;
			}

			// Seven digits drop the last recorded separator.
			if (digitCount == 7)
				dashCount--;

			// Each recorded symbol is inserted at its position plus i, the count of symbols
			// already inserted. Two symbols recorded at the same position therefore end up side by
			// side in recorded order.
			for (int i = 0; i < dashCount; i++) {

				cur = UkraineFormat_dashPositions[i];
				
				if(UkraineFormat_dashPositions_symbol[i] == SYMBOL_LEFT){
					text.replace(cur + i, cur + i, "(");
				}else if(UkraineFormat_dashPositions_symbol[i] == SYMBOL_RIGHT){
					text.replace(cur + i, cur + i, ")");
				}else if(UkraineFormat_dashPositions_symbol[i] == SYMBOL_SPACE){
					text.replace(cur + i, cur + i, " ");
				}else{
					text.replace(cur + i, cur + i, "-");				
				}
			}

			cur = text.length();
			while (cur > 0) {
				if (text.charAt(cur - 1) == '-') {
					text.delete(cur - 1, cur);

				} else
					break;
				cur--;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Inserts a dash after +44 and one after an area code whose length depends on its leading
	 * digits. For "01622734334" the area starts at index 1 and the dash goes at 5, giving
	 * "01622-734334".
	 */
	public static void formatUKNumber(Editable text, boolean bTrimFormat) {

		String phonenumber = text.toString();
		try {
			int cur = 0;
			final int len = text.length();

			// accepted numbers start either with +44 or with 0
			if (len > "+44-1622-734334".length()) {
				return;
			}

			// Six characters or fewer are left unformatted.
			if (len <= 6) {
				return;
			}

			int startindex = 0;

			// For "+44" numbers the area code starts at index 3; for national numbers it starts at
			// 1, after the leading 0. Other starts are left unchanged.
			if (text.subSequence(0, 3).toString().equals("+44")) {
				startindex = 3;
			} else if (text.charAt(0) == '0') {
				startindex = 1;
			} else {

				return;
			}
			phonenumber = text.subSequence(0, len).toString();
			if (bTrimFormat) {
				for (int i = 0; i < text.length();) {
					if (text.charAt(i) == '-') {
						text.delete(i, i + 1);
					} else
						i++;
				}
			}

			cur = text.length();
			for (int i = 0; i < UKFormat_dashPositions.length; i++) {
				UKFormat_dashPositions[i] = 0;
			}

			int dashCount = 0;

			// Area-code digits after the country code or leading 0, taken from the text after
			// optional trimming. The rules below look at only its first two to five characters.
			CharSequence mCharSequence = text.subSequence(startindex, cur);
			// dash right after the country code
			if (startindex != 1) {
				// Only "+44" numbers get a dash right after the country code.
				dashCount++;
				UKFormat_dashPositions[dashCount - 1] = startindex;
			}

			// Each rule records one dash after the area code, at startindex plus the code's
			// length. The length is 2 for a leading 2 or "70"; 3 for a leading 8, 5 or 3 and the
			// listed three-digit codes; 5 for the listed five-digit codes; 4 otherwise.
			// "+441622734334" takes the default: dashes at 3 and 7 give "+44-1622-734334".
			if (mCharSequence.charAt(0) == '2') {
				// area code starting with 2: dash after two digits
				dashCount++;
				UKFormat_dashPositions[dashCount - 1] = startindex + 2;
			} else if (mCharSequence.charAt(0) == '8' || mCharSequence.charAt(0) == '5'
					|| mCharSequence.charAt(0) == '3') {
				dashCount++;
				UKFormat_dashPositions[dashCount - 1] = startindex + 3;
			} else if (mCharSequence.subSequence(0, 3).toString().equals("113")
					|| mCharSequence.subSequence(0, 3).toString().equals("114")
					|| mCharSequence.subSequence(0, 3).toString().equals("115")
					|| mCharSequence.subSequence(0, 3).toString().equals("116")
					|| mCharSequence.subSequence(0, 3).toString().equals("117")
					|| mCharSequence.subSequence(0, 3).toString().equals("117")
					|| mCharSequence.subSequence(0, 3).toString().equals("191")
					|| mCharSequence.subSequence(0, 3).toString().equals("131")
					|| mCharSequence.subSequence(0, 3).toString().equals("141")
					|| mCharSequence.subSequence(0, 3).toString().equals("151")
					|| mCharSequence.subSequence(0, 3).toString().equals("161")) {
				dashCount++;
				UKFormat_dashPositions[dashCount - 1] = startindex + 3;
			} else if ((mCharSequence.subSequence(0, 5).toString().equals("15396"))
					|| mCharSequence.subSequence(0, 5).toString().equals("15395")
					|| mCharSequence.subSequence(0, 5).toString().equals("15394")
					|| mCharSequence.subSequence(0, 5).toString().equals("15242")) {
				dashCount++;
				UKFormat_dashPositions[dashCount - 1] = startindex + 5;
			} else if (mCharSequence.subSequence(0, 2).toString().equals("70")) {
				dashCount++;
				UKFormat_dashPositions[dashCount - 1] = startindex + 2;
			} else if (mCharSequence.subSequence(0, 2).toString().equals("73")
					|| mCharSequence.subSequence(0, 2).toString().equals("74")
					|| mCharSequence.subSequence(0, 2).toString().equals("75")
					|| mCharSequence.subSequence(0, 2).toString().equals("76")
					|| mCharSequence.subSequence(0, 2).toString().equals("77")
					|| mCharSequence.subSequence(0, 2).toString().equals("78")
					|| mCharSequence.subSequence(0, 2).toString().equals("79")) {
				dashCount++;
				UKFormat_dashPositions[dashCount - 1] = startindex + 4;
			} else {
				dashCount++;
				UKFormat_dashPositions[dashCount - 1] = startindex + 4;
			}

			for (int i = 0; i < dashCount; i++) {

				cur = UKFormat_dashPositions[i];
				// Shifted by i for the dashes already inserted to the left.
				text.replace(cur + i, cur + i, "-");
			}

			// Strips any dash left at the end of the text.
			cur = text.length();
			while (cur > 0) {
				if (text.charAt(cur - 1) == '-') {
					text.delete(cur - 1, cur);

				} else
					break;
				cur--;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * For a 9 mobile, dashes follow 3 and 6 digits after the prefix: "0937195075" becomes
	 * "0937-195-075".
	 */
	public static void formatTAIWANNumber(Editable text, boolean bTrimFormat) {

		String phonenumber = text.toString();
		try {
			int cur = 0;
			final int len = text.length();
			// accepted numbers start either with +886 or with 0
			if (len > "+886-937-195-075".length()) {
				return;
			}

			// Eight characters or fewer are left unformatted.
			if (len <= 8) {
				return;
			}

			int startindex = 0;

			// "+886" numbers start the region at index 4 and get a dash right after the code.
			// National numbers start at 1, after the 0.
			if (text.subSequence(0, 4).toString().equals("+886")) {
				startindex = 4;
			} else if (text.charAt(0) == '0') {
				startindex = 1;
			} else {

				return;
			}
			phonenumber = text.subSequence(0, len).toString();
			if (bTrimFormat) {
				for (int i = 0; i < text.length();) {
					if (text.charAt(i) == '-') {
						text.delete(i, i + 1);
					} else
						i++;
				}
			}

			cur = text.length();
			for (int i = 0; i < TAIWANFormat_dashPositions.length; i++) {
				TAIWANFormat_dashPositions[i] = 0;
			}

			int dashCount = 0;

			CharSequence mCharSequence = text.subSequence(startindex, cur);
			// dash right after the country code
			if (startindex != 1) {
				dashCount++;
				TAIWANFormat_dashPositions[dashCount - 1] = startindex;
			}

			// Mobile numbers starting with 9 get dashes after 3 and 6 digits, so "+886937195075"
			// becomes "+886-937-195-075".
			if (mCharSequence.charAt(0) == '9') {
				// mobile numbers starting with 9
				dashCount++;
				TAIWANFormat_dashPositions[dashCount - 1] = startindex + 3;
				dashCount++;
				TAIWANFormat_dashPositions[dashCount - 1] = startindex + 6;
			} else if (mCharSequence.subSequence(0, 3).toString().equals("836")
					|| mCharSequence.subSequence(0, 3).toString().equals("826")) {
				// "836" and "826" get a single dash after three digits.
				dashCount++;
				TAIWANFormat_dashPositions[dashCount - 1] = startindex + 3;
			} else if (mCharSequence.subSequence(0, 2).toString().equals("37")
					|| mCharSequence.subSequence(0, 2).toString().equals("49")
					|| mCharSequence.subSequence(0, 2).toString().equals("89")
					|| mCharSequence.subSequence(0, 2).toString().equals("82")) {
				// two digit region number
				dashCount++;
				// The listed two-digit region codes get dashes after 2 and 5 digits.
				TAIWANFormat_dashPositions[dashCount - 1] = startindex + 2;
				dashCount++;
				TAIWANFormat_dashPositions[dashCount - 1] = startindex + 5;
			} else {
				// one digit region number
				dashCount++;
				// Any other start is treated as a one-digit region, with dashes after 1 and 4
				// digits: "0223456789" becomes "02-234-56789".
				TAIWANFormat_dashPositions[dashCount - 1] = startindex + 1;
				dashCount++;
				TAIWANFormat_dashPositions[dashCount - 1] = startindex + 4;
			}

			for (int i = 0; i < dashCount; i++) {

				cur = TAIWANFormat_dashPositions[i];
				// Shifted by i for the dashes already inserted to the left.
				text.replace(cur + i, cur + i, "-");
			}

			cur = text.length();
			while (cur > 0) {
				if (text.charAt(cur - 1) == '-') {
					text.delete(cur - 1, cur);

				} else
					break;
				cur--;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Formats Chinese numbers of 7 to 17 characters in four ways. 11-digit numbers starting with 1
	 * become "136-1234-5678"; 14-character "+86" numbers whose next digit is 1 become
	 * "+86-136-1234-5678"; other "+86" numbers get the area code in brackets; numbers starting
	 * with 0 become "(010)1234-5678". Anything else gets no separators.
	 */
	public static void formatChinaNumber(Editable text, boolean bTrimFormat) {
		try {
			// off is never changed, so the offsets below are fixed positions.
			int off = 0;
			int cur = 0;
			final int len = text.length();
	
			// China phone format 0xx-xxxx-xxxx or +86-136-xxxx-xxxx

			if (len > "+86-136-1234-5678".length()) {
				return;
			}
	
			if (len <= 6) {
				return;
			}
	
			int dashCount = 0;
	
			// reset all to be useless
			for (int i = 0; i < ChinaFormat_SymbolPosition.length; i++) {
				// Symbol codes must be zeroed as well. The mobile branches set only positions, and
				// a leftover '(' or ')' code from an earlier call would otherwise replace a dash.
				ChinaFormat_SymbolPosition[i] = 0;
				ChinaFormat_dashPositions_symbol[i] = 0;
			}

			// Unlike the other country formatters, trimming here also removes brackets, so an
			// already formatted number can be formatted again.
			if (bTrimFormat) {
				for (int i = 0; i < text.length();) {
					if (text.charAt(i) == '-' || text.charAt(i) == '(' || text.charAt(i) == ')') {
						text.delete(i, i + 1);
					} else
						i++;
				}
			}
	
			int length = text.length();
	
			boolean bHasCountryCode = text.subSequence(0, 3).toString()
					.equalsIgnoreCase("+86");
			// mobile without country code
			if (length == 11 && text.charAt(0) == '1') {
				// 136-xxxx-xxxx
				ChinaFormat_SymbolPosition[dashCount] = 3;
				dashCount++;
	
				ChinaFormat_SymbolPosition[dashCount] = 7;
				dashCount++;
	
			}
			// mobile with country code
			else if (length == 14 && bHasCountryCode && text.charAt(3) == '1') {
				// +86-136-xxxx-xxxx
				ChinaFormat_SymbolPosition[dashCount] = 3;
				dashCount++;
	
				ChinaFormat_SymbolPosition[dashCount] = 6;
				dashCount++;
	
				ChinaFormat_SymbolPosition[dashCount] = 10;
				dashCount++;
	
			}
			// non mobile with country code
			else if (bHasCountryCode && (text.charAt(3) != '1')) {
	
				// area code in brackets after +86

				ChinaFormat_dashPositions_symbol[dashCount] = SYMBOL_LEFT;
				// Non-mobile "+86": '(' before the area code at index 3, ')' after it, and a dash
				// four digits later. "+862112345678" becomes "+86(21)1234-5678".
				ChinaFormat_SymbolPosition[dashCount] = 3;
				dashCount++;
	
				int splitindex = 0;
	
				CharSequence remaining = text.subSequence(off + 3, length);
				// getChinaAreaCodeEnd gives the index of the last area-code digit in the remaining
				// text, so adding 1 points just past it.
				splitindex = getChinaAreaCodeEnd(remaining);
	
				ChinaFormat_dashPositions_symbol[dashCount] = SYMBOL_RIGHT;
				ChinaFormat_SymbolPosition[dashCount] = (off + 3) + splitindex + 1;
				dashCount++;
	
				ChinaFormat_SymbolPosition[dashCount] = (off + 3) + splitindex + 1 + 4;
				dashCount++;
	
			}
			// non mobile phone number without country code
			else if (!bHasCountryCode && text.charAt(0) == '0') {
	
				ChinaFormat_dashPositions_symbol[dashCount] = SYMBOL_LEFT;
				// Leading 0 with no country code: '(' before the 0, ')' after the area code, and a
				// dash four digits on. "01012345678" becomes "(010)1234-5678".
				ChinaFormat_SymbolPosition[dashCount] = off + 0;
				dashCount++;
	
				int splitindex = 0;
	
				CharSequence remaining = text.subSequence(off + 1, length);
	
				splitindex = getChinaAreaCodeEnd(remaining);
	
				ChinaFormat_dashPositions_symbol[dashCount] = SYMBOL_RIGHT;
				ChinaFormat_SymbolPosition[dashCount] = (off + 1) + splitindex + 1;
				dashCount++;
	
				ChinaFormat_SymbolPosition[dashCount] = (off + 1) + splitindex + 1 + 4;
				dashCount++;
			}
	
			// Symbol code 0 is written as a dash, and each position is shifted by i for the
			// symbols already inserted before it.
			for (int i = 0; i < dashCount; i++) {
	
				cur = ChinaFormat_SymbolPosition[i];
	
				if (ChinaFormat_dashPositions_symbol[i] == SYMBOL_LEFT) {
					text.replace(cur + i, cur + i, "(");
				} else if (ChinaFormat_dashPositions_symbol[i] == SYMBOL_RIGHT) {
					text.replace(cur + i, cur + i, ")");
				} else if (ChinaFormat_dashPositions_symbol[i] == SYMBOL_SPACE) {
					text.replace(cur + i, cur + i, " ");
				} else {
					text.replace(cur + i, cur + i, "-");
				}
			}
	
			cur = text.length();
			while (cur > 0) {
				if (text.charAt(cur - 1) == '-') {
					text.delete(cur - 1, cur);
	
				} else
					break;
				cur--;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Returns 1 when the text starts with 1 or 2, so two digits such as "10" or "21" fall inside
	 * the brackets; otherwise returns 2, so three digits do. The value is the index of the last
	 * bracketed digit.
	 */
	private static int getChinaAreaCodeEnd(CharSequence mCharSequence) {
		int indexExtra = 1;

		if (mCharSequence.charAt(0) == '1') {
			indexExtra = 1;
		} else if (mCharSequence.charAt(0) == '2') {
			indexExtra = 1;
		} else {
			indexExtra = 2;
		}
		return indexExtra;
	}
	
	/**
	 * Removes dashes and brackets from a phone number.
	 * */
	private static SpannableStringBuilder strBufferForPolishing = null;
	/**
	 * Returns phonenumber without '-', '(' and ')'; spaces are kept. The static builder is reused
	 * across calls, and any exception returns the input unchanged.
	 */
	public static String PolishNumber(String phonenumber) {
		try {
			if (strBufferForPolishing == null) {
				strBufferForPolishing = new SpannableStringBuilder(phonenumber);
			} else {
				strBufferForPolishing.delete(0,
						strBufferForPolishing.length());
				strBufferForPolishing.append(phonenumber);
			}
			for (int i = 0; i < strBufferForPolishing.length();) {
				if (strBufferForPolishing.charAt(i) == '-'
						|| strBufferForPolishing.charAt(i) == ')'
						|| strBufferForPolishing.charAt(i) == '(') {
					strBufferForPolishing.delete(i, i + 1);
				} else
					i++;
			}
			phonenumber = strBufferForPolishing.toString();
			return phonenumber;
		}catch (Exception e){
			LogPrint.LogException(TAG, e);
		}
		return phonenumber;
	}

	/**
	 * Output buffer reused by formatnumber_customize; its text is returned as a new String each
	 * time.
	 */
	private static StringBuffer mCustomizedStrBuffer = null;
	
	/**
	 * Rebuilds mHashMap from user_defined_format_list, grouping patterns by numbersize and keeping
	 * each group in ascending priority. Null items are skipped. The list must already have its
	 * derived fields, since numbersize is the key.
	 */
	public static void initializeNumberPatternHash() {
		try {
			if (mHashMap != null)
				mHashMap.clear();
			else
				mHashMap = new HashMap<Integer, ArrayList<NumFormatPattern>>();
			NumFormatPattern item;
			ArrayList<NumFormatPattern> tmplist;
			for (int i = 0; i < user_defined_format_list.size(); i++) {
				item = user_defined_format_list.get(i);
				if (item == null)
					continue;
				tmplist = mHashMap.get(item.numbersize);
				if (tmplist != null) {
					// keep the list sorted by priority
					int sizeorig = tmplist.size();
					boolean inserted = false;
					NumFormatPattern tmpitem;
					for (int j = 0; j < sizeorig; j++) {
						tmpitem = tmplist.get(j);
						// A new item goes before the first one with a strictly higher priority, so
						// items with equal priority keep list order. If none is higher, the item
						// is appended.
						if (tmpitem.priority > item.priority) {
							tmplist.add(j, item);
							inserted = true;
							break;
						}
					}
					if (!inserted)
						tmplist.add(item);
					continue;
				}
				tmplist = new ArrayList<NumFormatPattern>();
				tmplist.add(item);
				mHashMap.put(item.numbersize, tmplist);
	
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
	
		}
	
	}
	
	/**
	 * Formats with the first pattern, in priority order, whose length and fixed characters fit.
	 * The input loses '-', '(' and ')' (spaces stay), and its length selects the bucket. For
	 * "+380532123456", "+38(0532) ##-##-##" has 13 characters and fixed positions 0 to 6 that
	 * match "+380532", so the result is "+38(0532) 12-34-56". With no bucket or no match, the
	 * stripped input is returned.
	 */
	public static String formatnumber_customize(SpannableStringBuilder mCustomizeSpannableStrBuffer) {
		try {
	
			for (int j = 0; j < mCustomizeSpannableStrBuffer.length();) {
				if (mCustomizeSpannableStrBuffer.charAt(j) == '-'
						|| mCustomizeSpannableStrBuffer.charAt(j) == '('
						|| mCustomizeSpannableStrBuffer.charAt(j) == ')') {
					mCustomizeSpannableStrBuffer.delete(j, j + 1);
				} else {
					j++;
				}
			}
			int size = mCustomizeSpannableStrBuffer.length();
			if (mHashMap == null) {
				initializeNumberPatternHash();
			}
			// Bucket keys are numbersize values, which count '+' and fixed digits, so the stripped
			// input must have exactly that many characters.
			ArrayList<NumFormatPattern> tmplist = mHashMap.get(size);
			if (tmplist != null) {
				NumFormatPattern tmpitem;
				boolean bfound = false;
				for (Iterator iter = tmplist.iterator(); iter.hasNext();) {
					tmpitem = (NumFormatPattern) iter.next();
					String indexmatchedarray = tmpitem.indexmatchedarray;
					if (indexmatchedarray == null)
						Log.v("DEBUG", "indexmatchedarray is not initialized");
					// An empty position list comes from an all-'#' pattern, which matches any
					// input of this length.
					if (indexmatchedarray.equals(""))
						bfound = true;
					else {
						if (indexmatchedarray.equals(""))
							continue;
						else {
							// all fixed characters of the pattern have to match
							String[] splittedpar = indexmatchedarray.split(";");
							int pushCount = splittedpar.length;
							int cur = 0;
							int i;
							// Compares each fixed position of purestr with the same position of
							// the input. The loop reaches pushCount only when no position differs.
							for (i = 0; i < pushCount; i++) {
								try {
									cur = Integer
											.parseInt(splittedpar[i]);
									if (mCustomizeSpannableStrBuffer.charAt(cur) != tmpitem.purestr
											.charAt(cur)) {
										break;
									}
								} catch (Exception e) {
									// A position that cannot be parsed or read is logged and
									// skipped, so it does not count as a mismatch.
									LogPrint
											.LogException(TAG, e);
								}
							}
							if (i == pushCount)
								bfound = true;
	
						}
	
					}
					if (bfound) {
						
								String patternstr = tmpitem.patternstr;
								if (mCustomizedStrBuffer == null)
									mCustomizedStrBuffer = new StringBuffer();
								else
									mCustomizedStrBuffer.delete(0,
											mCustomizedStrBuffer.length());
								int patternlen = patternstr.length();
								int charcur = 0;
								{
									// Each '#', '+' or digit in the pattern takes the next input
									// character, so fixed digits come from the input, which
									// already matched them. Every other pattern character is
									// copied as a separator.
									for (int i = 0; i < patternlen; i++) {
										char c = patternstr.charAt(i);
										if (c == '#' || c == '+' || (c >= '0' && c <= '9'))
										{
											mCustomizedStrBuffer.append(mCustomizeSpannableStrBuffer
													.charAt(charcur));
											charcur++;
										} else
											mCustomizedStrBuffer.append(patternstr
													.charAt(i));
									}
								}
								if (mCustomizeSpannableStrBuffer == null)
									mCustomizeSpannableStrBuffer = new SpannableStringBuilder (
											mCustomizedStrBuffer.toString());
								else {
									// Writes the result back into the caller's builder as well as
									// returning it.
									mCustomizeSpannableStrBuffer.delete(0,
											mCustomizeSpannableStrBuffer.length());
									mCustomizeSpannableStrBuffer.append(mCustomizedStrBuffer
											.toString());
								}
								return mCustomizedStrBuffer.toString();
							}
							
				}
				// No pattern in the bucket matched, so the stripped input is returned.
				return mCustomizeSpannableStrBuffer.toString();
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return mCustomizeSpannableStrBuffer.toString();
		}
	
		return mCustomizeSpannableStrBuffer.toString();
	}
	
	/**
	 * Parses newpattern, appends it to user_defined_format_list and inserts it into its mHashMap
	 * bucket by priority, using the same rule as initializeNumberPatternHash. Nothing is saved
	 * here; storeFormat writes the list to preferences.
	 */
	public static void addNewPattern(Context mContext, String newpattern) {
		try {
			NumFormatPattern nfp = ParsePatterntoData(newpattern);
			user_defined_format_list.add(nfp);
			NumFormatPattern tmpitem;
			ArrayList<NumFormatPattern> tmplist = mHashMap.get(nfp.numbersize);
			if (tmplist != null) {
				int sizeorig = tmplist.size();
				boolean inserted = false;
				for (int j = 0; j < sizeorig; j++) {
					tmpitem = tmplist.get(j);
					if (tmpitem.priority > nfp.priority) {
						tmplist.add(j, nfp);
						inserted = true;
						break;
					}
				}
				if (!inserted)
					tmplist.add(nfp);
			} else {
				tmplist = new ArrayList<NumFormatPattern>();
				tmplist.add(nfp);
				mHashMap.put(nfp.numbersize, tmplist);
			}
	
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
	
	/**
	 * Replaces the text of the first list item whose patternstr equals item's. Only patternstr
	 * changes: the derived fields and the mHashMap buckets keep their old values until
	 * parseStringToData and initializeNumberPatternHash run again. Null arguments do nothing.
	 */
	public static void updateItem(NumFormatPattern item, String newpattern) {
		if (newpattern == null || item == null)
			return;
		try {
			NumFormatPattern tmpitem;
			int size = user_defined_format_list.size();
			for (int i = 0; i < size; i++) {
				tmpitem = user_defined_format_list.get(i);
				if (tmpitem.patternstr.equals(item.patternstr)) {
					tmpitem.patternstr = newpattern;
	
					break;
				}
			}
	
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	
	}
	
	/**
	 * Removes the first list item whose patternstr equals item's; mHashMap is left as it is. A
	 * null item does nothing.
	 */
	public static void removeItem(NumFormatPattern item) {
		if (item == null)
			return;
		try {
			NumFormatPattern tmpitem;
			int size = user_defined_format_list.size();
			for (int i = 0; i < size; i++) {
				tmpitem = user_defined_format_list.get(i);
				if (tmpitem.patternstr.equals(item.patternstr)) {
					user_defined_format_list.remove(tmpitem);
					// The break matters: remove shifts later items down while size stays cached,
					// so continuing would skip an item and could read past the end.
					break;
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
}

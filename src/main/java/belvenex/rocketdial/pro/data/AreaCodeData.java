/*
 * Turns a phone number into a short place description for one country at a time: USA, UK or CHINA.
 * setConfigure must run first. It records the country and either builds the USA or UK code table
 * with its regex and lookup map, or, for CHINA, opens the resources of a separate installed
 * package and loads its text databases. getShowStrOnPhoneNumber is the entry point: it checks a
 * per-number cache, then either maps the area code captured by the country's regex to a table row,
 * or, for CHINA, strips separators and sends the digits to the fixed-line or mobile lookup. The
 * China lookups read raw text resources from that package into static string caches and search
 * them with indexOf, so all state here is static and shared by every caller.
 */
package belvenex.rocketdial.pro.data;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.util.Log;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member except test() is static, so callers use the class directly and share one
 * configuration per process.
 */
public class AreaCodeData
{	
	private static HashMap<String,Integer> chinaareacode;
	
	// 英国的地区码格式是不定的，电话号码也是不定的；去除特殊总机，有4位，3位，2位；
	public static final String UKAreacode_LIMITED[][] = {
		};

	// 英国的地区码格式是不定的，电话号码也是不定的；全部支持，长短不一。
	public static String UKareaCode_full[][] = null;
	/**
	 * Maps each UK table code to its row index in UKareaCode_full and is built once by
	 * setConfigure. When a code appears in more than one row, the map keeps the index of the last
	 * one. The UK lookup in getAreaCode_Index_On_Phonenumber scans the array in order instead of
	 * reading this map.
	 */
	public static HashMap<String,Integer> ukareacode;

	// 美国的地区码格式是3位
	public static String USAAreacode[][] = null;
	/**
	 * Maps a three-digit USA code to its row index in USAAreacode. The USA lookup takes its index
	 * only from here, so a code that is absent from the table gives no result even when the number
	 * matches the pattern.
	 */
	public static HashMap<String,Integer> usaareacode;

	/**
	 * Stays USA until setConfigure replaces it. USA lookups still return nothing before
	 * configuration, because regstr and the USA tables are only built there.
	 */
	private static String curcountry = "USA"; // default is USA
	/**
	 * Country keys compared with equals against curcountry. setConfigure must receive one of these
	 * exact strings; any other value changes curcountry but builds no data, and every later lookup
	 * comes back empty.
	 */
	public static final String CHINA = "CHINA";
	public static final String USA = "USA";
	public static final String UK = "UK";
	/**
	 * Pattern text for the active country. setConfigure sets it to regstr_usa or regstr_uk, and a
	 * CHINA configuration leaves whatever value it held before. It is null until the first USA or
	 * UK configuration.
	 */
	static String regstr = null;
	/**
	 * Accepts +44 with an optional dash or space, or a trunk 0 optionally in parentheses, followed
	 * by one of three splits. The first is a 4-digit area code then 3+3 digits (groups 4 and 5).
	 * The second is a 3-digit code then 3+4 digits (groups 8 and 9). The third is a 2-digit code
	 * then 4+4 digits (groups 12 and 13). An optional '#' extension of 3 or 4 digits may follow.
	 * "0151-244-3777" fails the first split because "151-" is not four digits, and matches the
	 * second with group 9 = "151".
	 */
	public static final String regstr_uk = "^(((\\+44[- ]?(\\d{4})|\\(?0(\\d{4})\\)?)[- ]?\\d{3}[- ]?\\d{3})|((\\+44[- ]?(\\d{3})|\\(?0(\\d{3})\\)?)[- ]?\\d{3}[- ]?\\d{4})|((\\+44[- ]?(\\d{2})|\\(?0(\\d{2})\\)?)[- ]?\\d{4}[- ]?\\d{4}))([- ]?\\#(\\d{4}|\\d{3}))?$";
	/**
	 * Optional +1, optional '(', then a three-digit code whose first digit is 2 to 9 (group 2).
	 * Any run of ')', space or '-' follows, then 3 digits, an optional '-' or space, and 4 digits.
	 * "+1(503)-265-9860" matches with group 2 = "503", the ")-" being taken by the separator
	 * class.
	 */
	public static final String regstr_usa = "^(\\+1)?\\(?([2-9]{1}\\d{2})[\\) -]*\\d{3}[- ]?\\d{4}$";
	/**
	 * Returns the row index of the number's area code in the table of the active country, or -1.
	 * It returns -1 for null input, no regex match, no matching table entry, a CHINA or unknown
	 * country, or any exception. The index points into UKareaCode_full or USAAreacode depending on
	 * curcountry, and getShownStr reads it back with the same rule, so both must run under the
	 * same configuration.
	 */
	private static int getAreaCode_Index_On_Phonenumber(String phonenumber)
	{
		// i is the value returned; index stays null until a table row is found, which is how the
		// code tells "no row" apart from a real index 0.
		int i = -1;
		Integer index = null;
		try  
		{
			if(phonenumber == null)
			{
				LogPrint.LogOut(TAG,"phonenumber is null");
			}
			else
			{	
				if(curcountry.equals(UK))
				{	
					// curcountry only becomes UK inside setConfigure, which assigns regstr_uk in
					// that same branch, so regstr holds the UK pattern here. The pattern is
					// compiled again on every call.
					Pattern p = Pattern.compile(regstr);
					Matcher matcher = p.matcher(phonenumber);
					matcher.groupCount();
					// With the ^ and $ anchors, find succeeds only when the whole string fits the
					// pattern; any extra text, such as a trailing letter, gives no match and -1.
					if(matcher.find())
					{
						 // Groups are tried from the 4-digit split down to the 2-digit split. Only
						 // the alternative that matched has non-null groups, and within it exactly
						 // one of the +44 group or the trunk-0 group holds the digits.
						 String areacode = matcher.group(4);
						 if(areacode == null){areacode = matcher.group(5);}
						 if(areacode == null){areacode = matcher.group(8);}
						 if(areacode == null){areacode = matcher.group(9);}
						 if(areacode == null){areacode = matcher.group(12);}
						 if(areacode == null){areacode = matcher.group(13);}
						 if(areacode == null)
						 {
							 index = -1;
						 }
						 if(areacode != null)
						 {
							 	
								// Each row whose code is a prefix of the captured area code
								// overwrites index, so the last such row in table order wins. A
								// captured "1213" matches the "1213" row and the later "121" row,
								// and the "121" row's index is returned. Because the 4-digit split
								// is tried first, "02077231277" is captured as "2077", and only
								// the "20" row matches.
								for( int areaIndex = 0; areaIndex < UKareaCode_full.length; areaIndex++)
								{
									int indexarray = areacode.indexOf(UKareaCode_full[areaIndex][0]);
									if(indexarray == 0)
									{
										index = areaIndex;
									}
								}
						 }
						 // index is null when no row matched and -1 when no group captured digits;
						 // both leave the result at -1.
						 if(index != null)
						 {
							 i = index;
						 }
					}
				}
				else if(curcountry.equals(USA))
				{		
						// regstr is still null while curcountry holds its initial USA value and
						// setConfigure has not run, so unconfigured lookups return -1 here without
						// touching the null map.
						if(regstr != null)
						{
							Pattern p = Pattern.compile(regstr);
							Matcher matcher = p.matcher(phonenumber);
							matcher.groupCount();
							if(matcher.find())
							{
								 // Group 2 is not optional, so a match always yields three digits.
								 // A code that fits the pattern but is not in the table, such as
								 // "999", gets null from the map and leaves the result at -1.
								 String areacode = matcher.group(2);
								 index = usaareacode.get(areacode);
								 if(index != null)
								 {
									 i = index;
								 }
								
							}
						}
				}
			}
		}
		catch (Exception e)
		{
			// Any runtime failure, for example a UK lookup before the table exists, is logged and
			// reported as -1, the same as "not found".
			LogPrint.LogException(TAG,e);
		}
		return i;
	}

	/**
	 * Per-number cache of results from getShowStrOnPhoneNumber, keyed by the number text exactly
	 * as passed in, so "0151 244 3777" and "01512443777" are separate entries. It is created
	 * lazily and no code here removes entries. Misses are stored as "". setConfigure does not
	 * clear it, so cached results outlive a country change.
	 */
	private static HashMap<String,String> arearesulthash = null;
	/**
	 * Formats a table row for display. For USA it joins column 2, a space and column 1, so row
	 * "503" becomes "Portland, Salem, Astoria, Tillamook OR", and a row with an empty region such
	 * as "202" keeps a trailing space: "Washington D.C. ". For UK it returns column 1, such as
	 * "Chester (CH)". An out-of-range index or another country gives "".
	 */
	private static String getShownStr(int index)
	{
		String shownStr = "";
		try  
		{
		if(curcountry.equals(USA))
		{
			// The range check covers the -1 that getAreaCode_Index_On_Phonenumber uses for "not
			// found", although the caller already filters it out.
			if((index >= 0) && (index < USAAreacode.length))
			{
				shownStr = USAAreacode[index][2] + " " + USAAreacode[index][1];
			}
		}
		else if(curcountry.equals(UK))
		{
			if((index >= 0) && (index < UKareaCode_full.length))
			{
				shownStr = UKareaCode_full[index][1];
			}
		}
		} catch (Exception e)
		{
			LogPrint.LogException(TAG,e);
		}
		return shownStr;
	}
	/**
	 * Context of the external location-data package, created once by setConfigure(CHINA). The
	 * Resources object taken from it gates every China lookup and load: while it is null,
	 * CheckChinaCellPhoneNumber, CheckChinaFixedNumber and LoadResourceToString all return null.
	 */
	private static Context mchinalocation = null;
	private static Resources mchinalocatio_resource = null;
	/**
	 * Public lookup. It returns the cached or freshly computed place text. The result is null on a
	 * first miss, on null input or for an unsupported country the first time. It is "" when a
	 * number that found nothing is asked for again, or when any exception occurs. USA and UK go
	 * through the regex index and getShownStr; CHINA goes through separator stripping and the
	 * fixed or mobile lookup.
	 */
	public static String getShowStrOnPhoneNumber(Context ctx,String phonenumber)
	{
		try  
		{
			String showname = null;
			int areacodeindex = -1;
			if(phonenumber == null)
			{
				LogPrint.LogOut(TAG,"phonenumber is NULL ");
			}
			else
			{
				// Created on first use, with an initial capacity of 100 entries.
				if(arearesulthash == null)
				{
					arearesulthash = new HashMap<String,String>(100);
				}
				// A cached "" is non-null, so repeat calls for a number that found nothing skip
				// the lookup and return "" instead of the null returned the first time.
				showname = arearesulthash.get(phonenumber);
				if(showname == null)
				{
					if(curcountry.equals(USA) || curcountry.equals(UK))
					{
						areacodeindex = getAreaCode_Index_On_Phonenumber(phonenumber);
						// -1 is the only "not found" value from the index lookup; any other value
						// is a valid row for the current country's table.
						if(-1 == areacodeindex)
						{
							showname = null;
						}
						else
						{
							showname = getShownStr(areacodeindex);						
						}
					}
					else if(curcountry.equals(CHINA))
					{
						// 把所有的'-' '(' ')'都去掉
						SpannableStringBuilder purnumber = new SpannableStringBuilder(phonenumber);
						// Only '-', '(' and ')' are removed; spaces, dots and '+' stay in the text
						// used below. i only advances when nothing is deleted, because delete
						// shifts the next character into position i. "(0512)1234-5678" becomes
						// "051212345678", and adjacent separators such as ")-" are both removed.
						int i = 0;
						while( i < purnumber.length())
						{
							if((purnumber.charAt(i) == '-') || (purnumber.charAt(i) == '(') || (purnumber.charAt(i) == ')') )
							{
								purnumber.delete(i,i+1);
							}
							else
							{
								i++;
							}
						}
						if(purnumber.length() < ("123456789").length())
						{
						}
						String strpurnum = purnumber.toString();
						// After stripping, index 3 is the first digit following the country code.
						// A bare "+86" has no index 3, so charAt throws, and the outer catch
						// returns "" without caching anything.
						if(strpurnum.startsWith("+86"))
						{
							if(strpurnum.length() < (("+86").length() + ("123456789").length()))
							{
							}
							// +8610XX 或 +86 0X 以 010 区的非手机号。后面直接是固定电话。
							if((strpurnum.charAt(3) != '1') || ((strpurnum.charAt(3) == '1') && (strpurnum.startsWith("10", 3))))
							{
								// "+86(10)12345678" strips to "+861012345678". Index 3 is '1'
								// followed by '0', so "1012345678" goes to the fixed lookup, which
								// resolves the "10" prefix from its hard-coded list. A number such
								// as "+8651212345678" takes this path because index 3 is '5'.
								showname = CheckChinaFixedNumber(ctx,strpurnum.substring(("+86").length()));
							}
							// +86XX X 的手机号，直接分析，后面均处理成手机号，
							else 
							{
								// "+8613612345678" passes "13612345678", so the mobile lookup sees
								// the same digits as for a number dialled without the country
								// code.
								showname = CheckChinaCellPhoneNumber(ctx,strpurnum.substring(("+86").length()));
							}
						}
						// 以"0"开头的按固定电话处理，去掉"0"后查区号
						else if(strpurnum.startsWith("0"))
						{
							// "02112345678" reaches the fixed lookup as "2112345678", which
							// matches the hard-coded "21" entry. "051212345678" becomes
							// "51212345678" and falls through to the text search with key "512,".
							showname = CheckChinaFixedNumber(ctx,strpurnum.substring(("0").length()));
						}
						else
						{
							// Everything else is treated as a mobile number, including
							// "136-1234-5678", which becomes "13612345678". A short number such as
							// "12345678" also lands here and ends with null, because "123" has no
							// prefix text.
							showname = CheckChinaCellPhoneNumber(ctx,strpurnum);
						}
					}
					else
					{	// Not support other counties so far
					}
					// Both hits and misses are cached, so each distinct number text is looked up
					// at most once unless an exception skips this step.
					if(showname != null)
					{
						arearesulthash.put(phonenumber, showname);
					}
					else
					{
						arearesulthash.put(phonenumber, "");
					}
				}
			}
			return showname;
		} 
		catch (Exception e) 
		{
			LogPrint.LogException(TAG,e);
			// Any exception, including the bare "+86" case, returns "" and leaves the cache
			// unchanged for that number.
			return "";
		}
	}
	/**
	 * Whole text of the fixedphone_location resource from the location package. It is loaded by
	 * setConfigure(CHINA) or lazily by the first fixed-line lookup that needs it.
	 * CheckChinaFixedNumber reads it as a prefix and a comma, followed by place text that runs to
	 * the next newline.
	 */
	public static String mFixedPhone_location = null;
	/**
	 * Whole text of the cardtype resource, loaded with mFixedPhone_location. The mobile lookup
	 * requires it to be non-null before doing anything, but only reads it when bshowcardtype is
	 * true.
	 */
	public static String mMobileSIMType = null;

	/**
	 * One text per supported mobile prefix, loaded on first use from the raw resource named s plus
	 * that prefix (s130, s131 and so on) and kept afterwards. A failed load leaves the field null,
	 * so the next number with that prefix tries the load again.
	 */
	private static String mMobileSIMType_130 = null;
	private static String mMobileSIMType_131 = null;
	private static String mMobileSIMType_132 = null;
	private static String mMobileSIMType_133 = null;
	private static String mMobileSIMType_134 = null;
	private static String mMobileSIMType_135 = null;
	private static String mMobileSIMType_136 = null;
	private static String mMobileSIMType_137 = null;
	private static String mMobileSIMType_138 = null;
	private static String mMobileSIMType_139 = null;
	private static String mMobileSIMType_145 = null;
	private static String mMobileSIMType_147 = null;
	private static String mMobileSIMType_150 = null;
	private static String mMobileSIMType_151 = null;
	private static String mMobileSIMType_152 = null;
	private static String mMobileSIMType_153 = null;
	private static String mMobileSIMType_155 = null;
	private static String mMobileSIMType_156 = null;
	private static String mMobileSIMType_157 = null;
	private static String mMobileSIMType_158 = null;
	private static String mMobileSIMType_159 = null;
	private static String mMobileSIMType_180 = null;
	private static String mMobileSIMType_182 = null;
	private static String mMobileSIMType_183 = null;
	private static String mMobileSIMType_186 = null;
	private static String mMobileSIMType_187 = null;
	private static String mMobileSIMType_188 = null;
	private static String mMobileSIMType_189 = null;
	/**
	 * Points at the prefix text chosen by the latest CheckChinaCellPhoneNumber call. It is a
	 * shared static rather than a local, so it only reflects the most recent call.
	 */
	private static String mCurrentLocation = null;

	/**
	 * Finds the place for a mainland mobile number given without "+86". It picks the text for the
	 * first three digits, finds the line keyed by digits four to seven, and passes that line's
	 * location field, minus its first character, to CheckChinaFixedNumber. It returns null when
	 * the package resources are missing, the number is shorter than 8 characters, the prefix has
	 * no text, no line matches, or anything throws.
	 */
	private static String CheckChinaCellPhoneNumber(Context ctx,String phonenumber)
	{
		try  
		{
			String location = null;
			// This check mirrors the one in LoadResourceToString, so it returns early instead of
			// trying a load that would only give null.
			if(mchinalocatio_resource == null)
			{
				LogPrint.LogOut(TAG, " mchinalocatio_resource = null ,return ");
			}
			else if((phonenumber == null) || (phonenumber.length() < "12345678".length()))
			{
				LogPrint.LogOut(TAG, " phone number not valid ,return ");
			}
			else
			{
				if(mMobileSIMType == null)
				{
					// Loaded here as well as in setConfigure, so a card-type text that failed to
					// load there gets another attempt on each mobile lookup.
					mMobileSIMType = LoadResourceToString(ctx,R.raw.cardtype,CHINA_LOCATION_PACKAGE_NAME);
				}
				// Without the card-type text the whole mobile lookup stops, even when card types
				// are not being shown.
				if(mMobileSIMType == null)
				{
					LogPrint.LogOut(TAG,"Fail to load SIMTYPE database ");
				}
				else
				{
					// The first three characters choose the text; separators were already removed
					// by the caller, so these are digits for normal input.
					String prefix = phonenumber.substring(0, "123".length());
					// Every branch follows one pattern: load its own prefix text on first use,
					// then point mCurrentLocation at it. A new prefix needs its own field, its own
					// raw resource in the location package and its own branch.
					if(prefix.equals("130"))
					{
						if(mMobileSIMType_130 == null)
						{
							mMobileSIMType_130 = LoadResourceToString(ctx,R.raw.s130,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_130;
					}
					else if(prefix.equals("131"))
					{
						if(mMobileSIMType_131 == null)
						{
							mMobileSIMType_131 = LoadResourceToString(ctx,R.raw.s131,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_131;
					}
					else if(prefix.equals("132"))
					{
						if(mMobileSIMType_132 == null)
						{
							mMobileSIMType_132 = LoadResourceToString(ctx,R.raw.s132,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_132;
					}
					else if(prefix.equals("133"))
					{
						if(mMobileSIMType_133 == null)
						{
							mMobileSIMType_133 = LoadResourceToString(ctx,R.raw.s133,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_133;
					}
					else if(prefix.equals("134"))
					{
						if(mMobileSIMType_134 == null)
						{
							mMobileSIMType_134 = LoadResourceToString(ctx,R.raw.s134,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_134;
					}
					else if(prefix.equals("135"))
					{
						if(mMobileSIMType_135 == null)
						{
							mMobileSIMType_135 = LoadResourceToString(ctx,R.raw.s135,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_135;
					}
					else if(prefix.equals("136"))
					{
						if(mMobileSIMType_136 == null)
						{
							mMobileSIMType_136 = LoadResourceToString(ctx,R.raw.s136,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_136;
					}
					else if(prefix.equals("137"))
					{
						if(mMobileSIMType_137 == null)
						{
							mMobileSIMType_137 = LoadResourceToString(ctx,R.raw.s137,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_137;
					}
					else if(prefix.equals("138"))
					{
						if(mMobileSIMType_138 == null)
						{
							mMobileSIMType_138 = LoadResourceToString(ctx,R.raw.s138,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_138;
					}
					else if(prefix.equals("139"))
					{
						if(mMobileSIMType_139 == null)
						{
							mMobileSIMType_139 = LoadResourceToString(ctx,R.raw.s139,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_139;
					}
					else if(prefix.equals("145"))
					{
						if(mMobileSIMType_145 == null)
						{
							mMobileSIMType_145 = LoadResourceToString(ctx,R.raw.s145,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_145;
					}
					else if(prefix.equals("147"))
					{
						if(mMobileSIMType_147 == null)
						{
							mMobileSIMType_147 = LoadResourceToString(ctx,R.raw.s147,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_147;
					}
					else if(prefix.equals("150"))
					{
						if(mMobileSIMType_150 == null)
						{
							mMobileSIMType_150 = LoadResourceToString(ctx,R.raw.s150,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_150;
					}
					else if(prefix.equals("151"))
					{
						if(mMobileSIMType_151 == null)
						{
							mMobileSIMType_151 = LoadResourceToString(ctx,R.raw.s151,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_151;
					}
					else if(prefix.equals("152"))
					{
						if(mMobileSIMType_152 == null)
						{
							mMobileSIMType_152 = LoadResourceToString(ctx,R.raw.s152,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_152;
					}
					else if(prefix.equals("153"))
					{
						if(mMobileSIMType_153 == null)
						{
							mMobileSIMType_153 = LoadResourceToString(ctx,R.raw.s153,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_153;
					}
					else if(prefix.equals("155"))
					{
						if(mMobileSIMType_155 == null)
						{
							mMobileSIMType_155 = LoadResourceToString(ctx,R.raw.s155,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_155;
					}
					else if(prefix.equals("156"))
					{
						if(mMobileSIMType_156 == null)
						{
							mMobileSIMType_156 = LoadResourceToString(ctx,R.raw.s156,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_156;
					}
					else if(prefix.equals("157"))
					{
						if(mMobileSIMType_157 == null)
						{
							mMobileSIMType_157 = LoadResourceToString(ctx,R.raw.s157,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_157;
					}
					else if(prefix.equals("158"))
					{
						if(mMobileSIMType_158 == null)
						{
							mMobileSIMType_158 = LoadResourceToString(ctx,R.raw.s158,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_158;
					}
					else if(prefix.equals("159"))
					{
						if(mMobileSIMType_159 == null)
						{
							mMobileSIMType_159 = LoadResourceToString(ctx,R.raw.s159,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_159;
					}
					else if(prefix.equals("180"))
					{
						if(mMobileSIMType_180 == null)
						{
							mMobileSIMType_180 = LoadResourceToString(ctx,R.raw.s180,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_180;
					}
					else if(prefix.equals("182"))
					{
						if(mMobileSIMType_182 == null)
						{
							mMobileSIMType_182 = LoadResourceToString(ctx,R.raw.s182,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_182;
					}
					else if(prefix.equals("183"))
					{
						if(mMobileSIMType_183 == null)
						{
							mMobileSIMType_183 = LoadResourceToString(ctx,R.raw.s183,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_183;
					}
					else if(prefix.equals("186"))
					{
						if(mMobileSIMType_186 == null)
						{
							mMobileSIMType_186 = LoadResourceToString(ctx,R.raw.s186,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_186;
					}
					else if(prefix.equals("187"))
					{
						if(mMobileSIMType_187 == null)
						{
							mMobileSIMType_187 = LoadResourceToString(ctx,R.raw.s187,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_187;
					}
					else if(prefix.equals("188"))
					{
						if(mMobileSIMType_188 == null)
						{
							mMobileSIMType_188 = LoadResourceToString(ctx,R.raw.s188,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_188;
					}
					else if(prefix.equals("189"))
					{
						if(mMobileSIMType_189 == null)
						{
							mMobileSIMType_189 = LoadResourceToString(ctx,R.raw.s189,CHINA_LOCATION_PACKAGE_NAME);
						}
						mCurrentLocation = mMobileSIMType_189;
					}
					else
					{
						// 其它号段没有号码库
						LogPrint.LogOut(TAG, "Can not find library for prefix " + prefix);
						// location is still null here, so prefixes outside the list above give
						// null, the same as a missing line.
						return location; 
					}
					
					// Null means the raw resource for this prefix is absent from the package or
					// could not be read; that number gets no result.
					if(mCurrentLocation == null)
					{
						LogPrint.LogOut(TAG,"Loading Number library failed for number prefix: " + prefix );
					}
					else			
					{
						int start_index_minusone = 0;
						String indexstr_location = null;
						// Digits 4 to 7 of the number plus a comma form the search key. For
						// example, "13612345678" searches for "1234," in the s136 text. The data
						// is read as lines shaped like "<four digits>,<location field>,<card-type
						// id>\n". The key is only matched at the start of a line, and the first
						// such line is taken.
						String line_key = phonenumber.substring(3, 7) + ",";
						int line_start_index = -1;
						// A key at offset 0 is the first line. Otherwise the search looks for a
						// newline followed by the key, and the line starts one character after
						// that newline. Including the newline stops "1234," from matching the same
						// characters inside another line's fields.
						if(mCurrentLocation.startsWith(line_key))
						{
							line_start_index = 0;
						}
						else
						{
							int newline_index = mCurrentLocation.indexOf("\n" + line_key);
							if(-1 != newline_index)
							{
								line_start_index = newline_index + 1;
							}
						}
						if(-1 == line_start_index)
						{
							LogPrint.LogOut(TAG, "Failed to find first line start index");
						}
						else
						{
							// The first comma ends the four-digit key. next_line_start_index holds
							// the second comma of the line, which ends the location field. For a
							// line "1234,AB,7\n" the field is "AB", and with card types enabled
							// the id is "7".
							start_index_minusone = mCurrentLocation.indexOf(",",line_start_index);
							int next_line_start_index = mCurrentLocation.indexOf(",",start_index_minusone + 1);
							int end_line_start_index = -1;
							if(bshowcardtype)
							{
								// The end of the line is found only when the card-type id after
								// the second comma is needed.
								end_line_start_index = mCurrentLocation.indexOf("\n", line_start_index);
							}
							// Both commas must exist. A line with fewer than two commas, or a key
							// found in the last line without a second comma, gives null.
							if((-1 != start_index_minusone) && (-1 != next_line_start_index))
							{
								indexstr_location = mCurrentLocation.substring(start_index_minusone + 1,next_line_start_index);
								if(indexstr_location == null)
								{
									LogPrint.LogOut(TAG,"Failed to find indexstr_location in library, index [" + start_index_minusone + "1 " + next_line_start_index + " ]");
								}
								else
								{
									// A field shorter than two characters has nothing left once
									// its first character is dropped, so it gives null instead of
									// an empty fixed lookup.
									if(indexstr_location.length() < 2)
									{
										location = null;
									}
									else
									{
										// The field's first character is skipped and the rest goes
										// through the same fixed-line rules as a dialled area
										// code. A field "x512" is looked up as "512" and resolves
										// through fixedphone_location. If that lookup finds
										// nothing, location stays null.
										location = CheckChinaFixedNumber(ctx, indexstr_location.substring(("1").length(), indexstr_location.length()));
										if(bshowcardtype)
										{
											// The card-type id runs from the second comma to the
											// end of the line. If the matched line has no newline
											// after it, end_line_start_index is -1, substring
											// throws, and the catch returns null.
											String indexstr_cardtype = mCurrentLocation.substring(next_line_start_index + 1,end_line_start_index);
											// The id and a comma are searched anywhere in the
											// card-type text, not only at a line start. The text
											// from the first comma after that point to the newline
											// is appended after a space.
											int cardtype_line_start_index = mMobileSIMType.indexOf( (indexstr_cardtype + ","));
											if(-1 != cardtype_line_start_index)
											{
												start_index_minusone = mMobileSIMType.indexOf(",",cardtype_line_start_index);
												end_line_start_index = mMobileSIMType.indexOf("\n",cardtype_line_start_index);
												if((-1 != start_index_minusone) && (-1 != end_line_start_index))
												{
													String cardtype = mMobileSIMType.substring(start_index_minusone + 1,end_line_start_index);
													location += (" " + cardtype);
												}
												else
												{
													// When the card-type line cannot be read, the place
													// found above is discarded as well, so the caller
													// gets null rather than a place without a card type.
													location = null;
													LogPrint.LogOut(TAG,"Some Error happendi in CheckChinaFixedNumber");
												}
											}
											else
											{
												// An id missing from the card-type text also
												// discards the whole result.
												location = null;
											}
										}
									}
								}
							}
							else
							{
								location = null;
								LogPrint.LogOut(TAG, "Some Error happendi in CheckChinaFixedNumber");
							}
						}
						
					}
				}
			}
			return location;
		} 
		catch (Exception e) 
		{
			LogPrint.LogException(TAG,e);
			// Exceptions such as a bad substring range are logged and reported as null, which the
			// caller caches as a miss.
			return null;
		}
	}
	/**
	 * Maps a fixed-line number, with the trunk 0 or "+86" already removed, to a place. Ten
	 * two-digit codes (10, 20 to 25, 27 to 29) are hard-coded and also accepted with a leading 0.
	 * Every other number uses its first three characters as the key into mFixedPhone_location. It
	 * returns null when the package resources are missing, no key is found, or anything throws,
	 * including null input or a text that failed to load.
	 */
	private static String CheckChinaFixedNumber(Context ctx,String phonenumber)
	{
		    String location = null;
		    try  
		    {
			if(mchinalocatio_resource != null)
			{
				// Both the bare and the 0-prefixed forms are accepted, so "1012345678" and
				// "01012345678" give the same place.
				if(phonenumber.startsWith("10") || phonenumber.startsWith("010"))
				{
					location = "北京";
				}
				else if(phonenumber.startsWith("20") || phonenumber.startsWith("020"))
				{
					location = "广东广州";
				}
				else if(phonenumber.startsWith("21") || phonenumber.startsWith("021"))
				{
					location = "上海";
				}
				else if(phonenumber.startsWith("22") || phonenumber.startsWith("022"))
				{
					location = "天津";
				}
				else if(phonenumber.startsWith("23") || phonenumber.startsWith("023"))
				{
					location = "重庆";
				}
				else if(phonenumber.startsWith("24") || phonenumber.startsWith("024"))
				{
					location = "辽宁沈阳";
				}
				else if(phonenumber.startsWith("25") || phonenumber.startsWith("025"))
				{
					location = "江苏南京";
				}
				else if(phonenumber.startsWith("27") || phonenumber.startsWith("027"))
				{
					location = "湖北武汉";
				}
				else if(phonenumber.startsWith("28") || phonenumber.startsWith("028"))
				{
					location = "四川成都";
				}
				else if(phonenumber.startsWith("29") || phonenumber.startsWith("029"))
				{
					location = "陕西西安";
				}
				else
				{
					// If this load fails the field stays null, the indexOf below throws, and the
					// catch turns that into null; the load is tried again on the next call.
					if(mFixedPhone_location == null)
					{
						mFixedPhone_location = LoadResourceToString(ctx,R.raw.fixedphone_location,CHINA_LOCATION_PACKAGE_NAME);
					}
					int start_index_minusone = 0;
					int end_index = 0;
					String indexstr_location = null;
					// The key is the first three characters plus a comma, or the whole number if
					// it is shorter. "51212345678" gives "512," and "5" gives "5,". So every code
					// outside the hard-coded list is matched on exactly three characters.
					String searchpatten = phonenumber.substring(0,Math.min(("234").length(), phonenumber.length())) 
							+ ",";
					// The key is searched anywhere in the text, not only at a line start, and the
					// first occurrence wins.
					int line_start_index = mFixedPhone_location.indexOf(searchpatten);
					if(-1 != line_start_index)
					{
						// The key ends with a comma, so the first comma found is the key's own,
						// and the place runs from just after it to the next newline. For "512,X\n"
						// the result is "X". A match in a final line with no trailing newline
						// gives null.
						start_index_minusone = mFixedPhone_location.indexOf(",",line_start_index);
						end_index = mFixedPhone_location.indexOf("\n",line_start_index);
						if((-1 != start_index_minusone) && (-1 != end_index))
						{
							indexstr_location = mFixedPhone_location.substring(start_index_minusone + 1,end_index);
							location = indexstr_location;
						}
						else
						{
							LogPrint.LogOut(TAG, "Some Error happendi in CheckChinaFixedNumber");
						}
					}
				}
			}
		    }
		    catch (Exception e)
			{
				LogPrint.LogException(TAG,e);
			}
			return location;
	}

	private static final String TAG = "RocketDial.AreaCodeData";
	/**
	 * Set true before the country branches run, so it is true even when building a table or
	 * opening the package then fails.
	 */
	public static boolean bConfigured = false;
	/**
	 * When true, the mobile lookup appends card-type text from mMobileSIMType to the place; when
	 * false, the card-type text is never searched.
	 */
	private static boolean bshowcardtype = false;
	/**
	 * Package whose raw resources hold the China data; it must be installed for any China result,
	 * and its raw resource names must match those in this app's R.raw.
	 */
	public static final String CHINA_LOCATION_PACKAGE_NAME = "com.inteligeen.chinanumloc";
	/**
	 * Switches the active country and prepares its data. The USA and UK tables and maps are built
	 * only on first use; later calls just reselect the regex and the country. For CHINA it opens
	 * the location package once and loads the fixed-line and card-type texts while they are still
	 * null. Any exception is logged, and curcountry has already changed by then. Unknown country
	 * strings only change curcountry.
	 */
	public static void setConfigure(Context ctx,String country)
	{
		try
		{	
			// Passing null makes the equals below throw. The catch logs it but curcountry stays
			// null, so later lookups for numbers that are not cached fail into
			// getShowStrOnPhoneNumber's own catch and return "".
			curcountry = country;
			bConfigured = true;
			if(curcountry.equals(USA))
			{
				if(USAAreacode == null)
				{
					// Each row holds [0] the three-digit code, [1] a region abbreviation or label,
					// possibly empty, and [2] place text, possibly empty; getShownStr prints [2]
					// then [1]. Columns after [2] are never read. The map below is built from
					// column 0, so row order only matters where a code repeats.
					USAAreacode = new String[][]
							{
							{"201",	"NJ"	,"Hackensack, Jersey City"}
							,{"202",	""	,"Washington D.C."}
							,{"203",	"CT"	,"New Haven, Bridgeport, NYC suburbs"}
							,{"204",	""	,"MB"}
							,{"205",	"AL"	,"Birmingham, Tuscaloosa"}
							,{"206",	"WA"	,"Seattle"}
							,{"207",	""	,"ME"}
							,{"208",	""	,"ID"}
							,{"209",	"CA"	,"Modesto, Stockton"}
							,{"210",	"TX"	,"San Antonio"}
							,{"212",	"NY"	,"New York City: Manhattan"}
							,{"213",	"CA"	,"Los Angeles/inner downtown"}
							,{"214",	"TX"	,"Dallas and suburbs"}
							,{"215",	"PA"	,"Philadelphia"}
							,{"216",	"OH"	,"Cleveland"}
							,{"217",	"IL"	,"Champaign, Springfield"}
							,{"218",	"MN"	,"Duluth, northern"}
							,{"219",	"IN"	,"Gary, northwestern"}
							,{"224",	"IL"	,"north suburbs of Chicago"}
							,{"225",	"LA"	,"Baton Rouge"}
							,{"226",	"ON"	,"London, Windsor, southern"}
							,{"228",	"MS"	,"Biloxi, Gulfport, extreme southern tip"}
							,{"229",	"GA"	,"Albany, Valdosta, southwestern"}
							,{"231",	"MI"	,"Muskegon, Traverse City"}
							,{"234",	"OH"	,"Akron, Canton, Youngstown"}
							,{"239",	"FL"	,"Ft, Myers, Naples"}
							,{"240",	"MD"	,"Frederick, Washington DC suburbs"}
							,{"242",	""	,"BAHAMAS"}
							,{"246",	""	,"BARBADOS"}
							,{"248",	"MI"	,"Pontiac, Troy, NW Detroit suburbs"}
							,{"249",	"ON"	,"Sudbury"}
							,{"250",	"BC"	,"Victoria, Kamloops"}
							,{"251",	"AL"	,"Mobile"}
							,{"252",	"NC"	,"Greenville, Rocky Mount, Cape Hatteras"}
							,{"253",	"WA"	,"Tacoma, southern Seattle area"}
							,{"254",	"TX"	,"Waco"}
							,{"256",	"AL"	,"Huntsville"}
							,{"260",	"IN"	,"Ft. Wayne"}
							,{"262",	"WI"	,"Racine, Waukesha, West Bend"}
							,{"264",	""	,"ANGUILLA"}
							,{"267",	"PA"	,"Philadelphia"}
							,{"268",	"Caribbean"	,"ANTIGUA & BARBUDA"}
							,{"269",	"MI"	,"Kalamazoo, southwestern"}
							,{"270",	"KY"	,"Bowling Green"}
							,{"272",	"PA"	,"Scranton, Wilkes-Barre"}
							,{"274",	"WI"	,"Green Bay"}
							,{"276",	"VA"	,"Bristol, southwestern"}
							,{"281",	"TX"	,"Houston and suburbs"}
							,{"284",	"Caribbean"	,"BRITISH VIRGIN ISLANDS"}
							,{"289",	"ON"	,"Hamilton, Toronto suburbs"}
							,{"301",	"MD"	,"Frederick, Washington DC suburbs"}
							,{"302",	""	,"DE"}
							,{"303",	"CO"	,"Denver"}
							,{"304",	""	,"WV"}
							,{"305",	"FL"	,"Miami, Key West"}
							,{"306",	""	,"SK"}
							,{"307",	""	,"WY"}
							,{"308",	"NE"	,"North Platte, Grand Island, western"}
							,{"309",	"IL"	,"Bloomington, Peoria, Moline"}
							,{"310",	"CA"	,"Los Angeles "}
							,{"312",	"IL"	,"Chicago/downtown "}
							,{"313",	"MI"	,"Detroit"}
							,{"314",	"MO"	,"St. Louis"}
							,{"315",	"NY"	,"Syracuse, Utica, north central"}
							,{"316",	"KS"	,"Wichita"}
							,{"317",	"IN"	,"Indianapolis"}
							,{"318",	"LA"	,"Shreveport, Alexandria, northern"}
							,{"319",	"IA"	,"Cedar Rapids, Waterloo, Burlington"}
							,{"320",	"MN"	,"St. Cloud, central and west central"}
							,{"321",	"FL"	,"Melbourne/Orlando"}
							,{"323",	"CA"	,"Los Angeles/outer downtown"}
							,{"325",	"TX"	,"Abilene, San Angelo"}
							,{"327",	"AR"	,"Jonesboro, Pine Bluff"}
							,{"330",	"OH"	,"Akron, Canton, Youngstown"}
							,{"331",	"IL"	,"Hinsdale, some W. suburbs of Chicago"}
							,{"334",	"AL"	,"Montgomery, southeastern"}
							,{"336",	"NC"	,"Greensboro, High Point, Winston-Salem"}
							,{"337",	"LA"	,"Lafayette, Lake Charles, southwestern"}
							,{"339",	"MA"	,"Lexington, Boston suburbs"}
							,{"340",	"VI"	,"U.S. VIRGIN ISLANDS"}
							,{"343",	"ON"	,"Ottawa, eastern"}
							,{"345",	"Caribbean"	,"CAYMAN ISLANDS"}
							,{"347",	"NY"	,"NYC: Bronx, Brooklyn, Queens, Staten Island "}
							,{"351",	"MA"	,"Lowell, Leominster, northeastern"}
							,{"352",	"FL"	,"Gainesville, Ocala"}
							,{"360",	"WA"	,"Bellingham, Olympia, Vancouver"}
							,{"361",	"TX"	,"Corpus Christi"}
							,{"364",	"KY"	,"Paducah, Henderson, Hopkinsville"}
							,{"365",	"ON"	,"Hamilton, Toronto suburbs"}
							,{"385",	"UT"	,"Salt Lake City, Ogden, Provo"}
							,{"386",	"FL"	,"Daytona Beach, Lake City"}
							,{"401",	"RI"	,""}
							,{"402",	"NE"	,"Omaha, Lincoln, eastern"}
							,{"403",	"AB"	,"Calgary, southern third of province"}
							,{"404",	"GA"	,"Atlanta "}
							,{"405",	"OK"	,"Oklahoma City, central"}
							,{"406",	"MT"	,""}
							,{"407",	"FL"	,"Orlando"}
							,{"408",	"CA"	,"San Jos\u00e9, Silicon Valley"}
							,{"409",	"TX"	,"Galveston, Beaumont"}
							,{"410",	"MD"	,"Baltimore, northern and eastern"}
							,{"412",	"PA"	,"Pittsburgh"}
							,{"413",	"MA"	,"Springfield, western"}
							,{"414",	"WI"	,"Milwaukee"}
							,{"415",	"CA"	,"San Francisco, Marin County"}
							,{"416",	"ON"	,"Toronto"}
							,{"417",	"MO"	,"Springfield, Joplin, southwestern"}
							,{"418",	"QC"	,"Qu\u00e9bec, Gasp\u00e9, southeast/sud est"}
							,{"419",	"OH"	,"Toledo, northwestern"}
							,{"423",	"TN"	,"Chattanooga, Johnson City"}
							,{"424",	"CA"	,"Los Angeles"}
							,{"425",	"WA"	,"Everett, Redmond, northern/eastern Seattle area"}
							,{"430",	"TX"	,"Tyler, Texarkana, northeastern"}
							,{"431",	"MB"	,""}
							,{"432",	"TX"	,"Midland, Odessa, Big Bend"}
							,{"434",	"VA"	,"Charlottesville, Lynchburg, Emporia"}
							,{"435",	"UT"	,"Logan"}
							,{"438",	"QC"	,"Montr\u00e9al, \u00cele-Perrot"}
							,{"440",	"OH"	,"Lorain, Ashtabula"}
							,{"441",	"Atlantic Ocean"	,"BERMUDA"}
							,{"442",	"CA"	,"Escondido, Palm Springs, Death Valley"}
							,{"443",	"MD"	,"Baltimore, northern and eastern"}
							,{"447",	"IL"	,"Champaign, Springfield"}
							,{"450",	"QC"	,"suburbs/banlieues of Montr\u00e9al"}
							,{"458",	"OR"	,"Eugene,most of the state"}
							,{"469",	"TX"	,"Dallas and suburbs"}
							,{"470",	"GA"	,"Atlanta and suburbs"}
							,{"475",	"CT"	,"New Haven, Bridgeport, NYC suburbs"}
							,{"478",	"GA"	,"Macon, central"}
							,{"479",	"AR"	,"Ft. Smith, Fayetteville, northwestern"}
							,{"480",	"AZ"	,"Scottsdale, east Phoenix area"}
							,{"484",	"PA"	,"Allentown, outer Philadelphia suburbs"}
							,{"501",	"AR"	,"Little Rock, central"}
							,{"502",	"KY"	,"Louisville, Frankfort"}
							,{"503",	"OR"	,"Portland, Salem, Astoria, Tillamook"}
							,{"504",	"LA"	,"New Orleans"}
							,{"505",	"NM"	,"Albuquerque, Santa Fe, northwest"}
							,{"506",	"NB"	,""}
							,{"507",	"MN"	,"Rochester, southern"}
							,{"508",	"MA"	,"Worcester, Cape Cod, southeastern"}
							,{"509",	"WA"	,"Spokane, eastern"}
							,{"510",	"CA"	,"Oakland"}
							,{"512",	"TX"	,"Austin"}
							,{"513",	"OH"	,"Cincinnati"}
							,{"514",	"QC"	,"Montr\u00e9al, \u00cele-Perrot"}
							,{"515",	"IA"	,"Des Moines, Ames, Ft. Dodge"}
							,{"516",	"NY"	,"Nassau County"}
							,{"517",	"MI"	,"Lansing"}
							,{"518",	"NY"	,"Albany, northeastern"}
							,{"519",	"ON"	,"London, Windsor, southern"}
							,{"520",	"AZ"	,"Tucson, southeastern"}
							,{"530",	"CA"	,"Redding, Lake Tahoe, northeastern"}
							,{"531",	"NE"	,"Omaha, Lincoln, eastern"}
							,{"534",	"WI"	,"Eau Claire, northern, northwestern"}
							,{"539",	"OK"	,"Tulsa, northeastern"}
							,{"540",	"VA"	,"Harrisonburg, Roanoke, western"}
							,{"541",	"OR"	,"Eugene, most of the state"}
							,{"551",	"NJ"	,"Hackensack, Jersey City"}
							,{"559",	"CA"	,"Fresno"}
							,{"561",	"FL"	,"Palm Beach County"}
							,{"562",	"CA"	,"Los Angeles area: Long Beach"}
							,{"563",	"IA"	,"Davenport/Quad Cities, Dubuque, Decorah"}
							,{"567",	"OH"	,"Toledo, northwest"}
							,{"570",	"PA"	,"Scranton, Wilkes-Barre"}
							,{"571",	"VA"	,"Arlington, suburbs of Washington D.C."}
							,{"573",	"MO"	,"Columbia, Jefferson City, central and eastern"}
							,{"574",	"IN"	,"South Bend"}
							,{"575",	"NM"	,"Las Cruces, Taos, most of the state"}
							,{"579",	"QC"	,"Laval, Longueuil, suburbs of Montr\u00e9al"}
							,{"580",	"OK"	,"Lawton, Enid, Ada"}
							,{"581",	"QC"	,"Qu\u00e9bec, Gasp\u00e9, southeastern"}
							,{"585",	"NY"	,"Rochester"}
							,{"586",	"MI"	,"Warren, Macomb County"}
							,{"587",	"AB"	,""}
							,{"601",	"MS"	,"Jackson, Hattiesburg, central"}
							,{"602",	"AZ"	,"Phoenix"}
							,{"603",	"NH"	,""}
							,{"604",	"BC"	,"Vancouver"}
							,{"605",	"SD"	,""}
							,{"606",	"KY"	,"Ashland, rural E. KY"}
							,{"607",	"NY"	,"Binghamton, south central"}
							,{"608",	"WI"	,"Madison, southwestern"}
							,{"609",	"NJ"	,"Atlantic City, Trenton"}
							,{"610",	"PA"	,"Allentown, outer Philadelphia suburbs"}
							,{"612",	"MN"	,"Minneapolis"}
							,{"613",	"ON"	,"Ottawa, Eastern"}
							,{"614",	"OH"	,"Columbus"}
							,{"615",	"TN"	,"Nashville"}
							,{"616",	"MI"	,"Grand Rapids"}
							,{"617",	"MA"	,"Boston", "East St. Louis, southern"}
							,{"618",	"IL"	,"East St. Louis, southern"}
							,{"619",	"CA"	,"San Diego, Coronado"}
							,{"620",	"KS"	,"southern Kansas"}
							,{"623",	"AZ"	,"Glendale, west Phoenix area"}
							,{"626",	"CA"	,"Los Angeles"}
							,{"630",	"IL"	,"Hinsdale, some western suburbs of Chicago"}
							,{"631",	"NY"	,"Suffolk County"}
							,{"636",	"MO"	,"St. Charles"}
							,{"641",	"IA"	,"Mason City, Marshalltown, J-shaped portion of central Iowa"}
							,{"646",	"NY"	,"New York City: Manhattan"}
							,{"647",	"ON"	,"Toronto"}
							,{"650",	"CA"	,"San Mateo, peninsula, San Francisco Airport"}
							,{"651",	"MN"	,"St. Paul, eastern Twin Cities area"}
							,{"657",	"CA"	,"Anaheim, northern Orange County"}
							,{"660",	"MO"	,"Sedalia, north central"}
							,{"661",	"CA"	,"Bakersfield, northern Los Angeles County"}
							,{"662",	"MS"	,"northern half, Greenville, Tupelo"}
							,{"670",	"MP"	,"CNMI/MARIANA ISLANDS/U.S. Pacific"}
							,{"671",	"GU"	,"GUAM/U.S. Pacific"}
							,{"678",	"GA"	,"Atlanta and suburbs"}
							,{"681",	"WV"	,""}
							,{"682",	"TX"	,"Fort Worth"}
							,{"684",	"AS"	,"American Samoa"}
							,{"701",	"ND"	,""}
							,{"702",	"NV"	,"Las Vegas, almost all of Clark County"}
							,{"703",	"VA"	,"Arlington, suburbs of Washington D.C"}
							,{"704",	"NC"	,"Charlotte"}
							,{"705",	"ON"	,"Sudbury, north central"}
							,{"706",	"GA"	,"Athens, Columbus, Augusta, Rome"}
							,{"707",	"CA"	,"Santa Rosa, Napa, Vallejo"}
							,{"708",	"IL"	,"La Grange, some southern/western suburbs of Chicago"}
							,{"709",	"NL"	,"Newfoundland & Labrador, entire province"}
							,{"710",	"US"	,"U.S. Federal Government"}
							,{"712",	"IA"	,"Sioux City, Council Bluffs, western"}
							,{"713",	"TX"	,"Houston and suburbs"}
							,{"714",	"CA"	,"Anaheim, northern Orange Co."}
							,{"715",	"WI"	,"Eau Claire, northern/northwestern"}
							,{"716",	"NY"	,"Buffalo, western tip"}
							,{"717",	"PA"	,"Harrisburg"}
							,{"718",	"NY"	,"Bronx, Brooklyn, Queens, Staten Island "}
							,{"719",	"CO"	,"Colorado Springs, southeastern"}
							,{"720",	"CO"	,"Denver"}
							,{"724",	"PA"	,"New Castle, western"}
							,{"727",	"FL"	,"St. Petersburg"}
							,{"730",	"IL"	,"East St. Louis, southern"}
							,{"731",	"TN"	,"Jackson, western"}
							,{"732",	"NJ"	,"New Brunswick, northern Jersey Shore region"}
							,{"734",	"MI"	,"Ann Arbor, Monroe, S. Detroit suburbs & Metro Airport"}
							,{"740",	"OH"	,"Marion, Zanesville, southeastern"}
							,{"747",	"CA"	,"Los Angeles area: San Fernando"}
							,{"754",	"FL"	,"Ft. Lauderdale, Broward County"}
							,{"757",	"VA"	,"Norfolk"}
							,{"760",	"CA"	,"Escondido, Palm Springs, Death Valley"}
							,{"762",	"GA"	,"Athens, Columbus, Augusta, Rome"}
							,{"763",	"MN"	,"northwest suburbs of Minneapolis"}
							,{"765",	"IN"	,"Lafayette, Muncie"}
							,{"769",	"MS"	,"Jackson, Hattiesburg, central"}
							,{"770",	"GA"	,"Atlanta suburbs"}
							,{"772",	"FL"	,"Ft. Pierce, central east coast of Florida"}
							,{"773",	"IL"	,"Chicago/uptown"}
							,{"774",	"MA"	,"Worcester, Cape Cod, southeastern"}
							,{"775",	"NV"	,"Reno, most of Nevada"}
							,{"778",	"BC"	,""}
							,{"779",	"IL"	,"Rockford, Joliet, northern"}
							,{"780",	"AB"	,"Edmonton, northern"}
							,{"781",	"MA"	,"Lexington, suburbs of Boston"}
							,{"785",	"KS"	,"Topeka, north central, northwestern"}
							,{"786",	"FL"	,"Miami, Key West"}
							,{"787",	"PR"	,"PUERTO RICO"}
							,{"800",	"Toll-Free-Service"	,""}
							,{"801",	"UT"	,"Salt Lake City, Provo, Ogden"}
							,{"802",	"VT"	,""}
							,{"803",	"SC"	,"Columbia, central"}
							,{"804",	"VA"	,"Richmond, Petersburg"}
							,{"805",	"CA"	,"San Luis Obispo, Oxnard"}
							,{"806",	"TX"	,"Amarillo, Lubbock, panhandle"}
							,{"807",	"ON"	,"Thunder Bay, northwestern"}
							,{"810",	"MI"	,"Flint, Port Huron, NE Detroit suburbs"}
							,{"812",	"IN"	,"Evansville, southern"}
							,{"813",	"FL"	,"Tampa"}
							,{"814",	"PA"	,"Altoona, Erie"}
							,{"815",	"IL"	,"Rockford, Joliet, northern"}
							,{"816",	"MO"	,"Kansas City, St. Joseph"}
							,{"817",	"TX"	,"Ft. Worth"}
							,{"818",	"CA"	,"Los Angeles area: San Fernando"}
							,{"819",	"QC"	,"Sherbrooke, Hull, Trois...."}
							,{"828",	"NC"	,"Asheville, western tip"}
							,{"830",	"TX"	,"Del Rio, New Braunfels"}
							,{"831",	"CA"	,"Monterey, Santa Cruz"}
							,{"832",	"TX"	,"Houston and suburbs"}
							,{"843",	"SC"	,"Charleston, coastal"}
							,{"845",	"NY"	,"Poughkeepsie, N. suburbs of NYC"}
							,{"847",	"IL"	,"Skokie, northern suburbs of Chicago"}
							,{"848",	"NJ"	,"New Brunswick, northern Jersey Shore region"}
							,{"850",	"FL"	,"Tallahassee, panhandle"}
							,{"855",	"Toll-Free-Services"	,""}
							,{"856",	"NJ"	,"Camden, Vineland, southwestern"}
							,{"857",	"MA"	,"Boston"}
							,{"858",	"CA"	,"La Jolla, near north suburbs of San Diego"}
							,{"859",	"KY"	,"Lexington, Covington"}
							,{"860",	"CT"	,"Hartford, northern and eastern"}
							,{"862",	"NJ"	,"Newark, Paterson"}
							,{"863",	"FL"	,"Lakeland, Okeechobee"}
							,{"864",	"SC"	,"Greenville, Spartanburg, northwestern"}
							,{"865",	"TN"	,"Knoxville"}
							,{"866",	"Toll-Free-Service"	,""}
							,{"877",	"Toll-Free-Service"	,""}
							,{"870",	"AR"	,"Jonesboro, Pine Bluff, most of the state"}
							,{"872",	"IL"	,"Chicago, entire city"}
							,{"873",	"QC"	,"Sherbrooke, Hull, Trois-Rivi\u00e8res...."}
							,{"878",	"PA"	,"Pittsburgh, New Castle"}
							,{"888",	"Toll-Free-Service"	,""}
							,{"901",	"TN"	,"Memphis"}
							,{"902",	"NS/PEI"	,""}
							,{"903",	"TX"	,"Tyler, Texarkana, northeastern"}
							,{"904",	"FL"	,"Jacksonville"}
							,{"905",	"ON"	,"Hamilton, Toronto suburbs"}
							,{"906",	"MI"	,"Sault Ste. Marie, upper peninsula"}
							,{"907",	"AK"	,""}
							,{"908",	"NJ"	,"Elizabeth"}
							,{"909",	"CA"	,"San Bernardino, Ontario"}
							,{"910",	"NC"	,"Wilmington, Fayetteville, Pinehurst, Southeastern"}
							,{"912",	"GA"	,"Savannah, southeastern"}
							,{"913",	"KS"	,"Kansas City, Leavenworth"}
							,{"914",	"NY"	,"White Plains, Westchester County"}
							,{"915",	"TX"	,"El Paso, western tip"}
							,{"916",	"CA"	,"Sacramento"}
							,{"917",	"NY"	,"New York City"}
							,{"918",	"OK"	,"Tulsa, northeastern"}
							,{"919",	"NC"	,"Raleigh"}
							,{"920",	"WI"	,"Green Bay, northeastern"}
							,{"925",	"CA"	,"Concord, Walnut Creek, Livermore, inland East Bay"}
							,{"928",	"AZ"	,"Flagstaff, Yuma, most of the state"}
							,{"929",	"NY"	,"Bronx, Brooklyn, Queens, and Staten Island"}
							,{"931",	"TN"	,"Clarksville, central"}
							,{"936",	"TX"	,"Huntsville, Nacogdoches"}
							,{"937",	"OH"	,"Dayton"}
							,{"938",	"AL"	,"Huntsville, northern"}
							,{"939",	"PR"	,"PUERTO RICO"}
							,{"940",	"TX"	,"Wichita Falls, Denton"}
							,{"941",	"FL"	,"Sarasota"}
							,{"947",	"MI"	,"Pontiac, Troy, NW Detroit suburbs"}
							,{"949",	"CA"	,"Irvine, Newport Beach, southern Orange County"}
							,{"951",	"CA"	,"Riverside"}
							,{"952",	"MN"	,"Bloomington, SW suburbs of Minneapolis"}
							,{"954",	"FL"	,"Ft. Lauderdale, Broward County"}
							,{"956",	"TX"	,"Brownsville, Laredo, Rio Grande Valley"}
							,{"959",	"CT"	,"Hartford, northern and eastern"}
							,{"970",	"CO"	,"Grand Junction, northern and western"}
							,{"971",	"OR"	,"Portland, Salem, Tillamook, Astoria"}
							,{"972",	"TX"	,"Dallas and suburbs"}
							,{"973",	"NJ"	,"Newark, Paterson"}
							,{"978",	"MA"	,"Lowell, Leominster, northeastern"}
							,{"979",	"TX"	,"Bryan/College Station, Wharton"}
							,{"980",	"NC"	,"Charlotte"}
							,{"985",	"LA"	,"Hammond, Houma"}
							,{"989",	"MI"	,"Saginaw"}
							};
				}
				
				// The pattern is selected on every USA call, even when the table and map already
				// exist, so switching back from UK restores it.
				regstr = regstr_usa;
				// 建立MAP
				if(usaareacode == null)
				{
					usaareacode = new HashMap<String,Integer>();
					// Keys are the three-digit codes from column 0. If a code were listed twice,
					// the later row's index would replace the earlier one.
					for( int areaIndex = 0; areaIndex < USAAreacode.length; areaIndex++)
					{
						usaareacode.put(USAAreacode[areaIndex][0], areaIndex);
					}
				}
			}
			else if(curcountry.equals(UK))
			{
				if(UKareaCode_full == null)
				{
					// Column 0 holds the digits after the trunk 0 or +44, from two to five digits;
					// column 1 is the display text. The UK lookup scans this array in order and
					// keeps the last row whose code is a prefix of the captured area code. So the
					// short city codes near the end override the longer rows before them: a
					// captured "1610" ends on the "161" row. New rows must be placed with that
					// rule in mind.
					UKareaCode_full = new String[][]
						{
							{"1200"	,"Clitheroe (CO)"}
							,{"1202"	,"Bournemouth (BO)"}
							,{"1204"	,"Bolton (BO)"}
							,{"1205"	,"Boston (BO)"}
							,{"1206"	,"Colchester (CO)"}
							,{"1207"	,"Consett (CO)"}
							,{"1208"	,"Bodmin (BO)"}
							,{"1209"	,"Redruth, Cornwall (CO)"}
							,{"1210"	,"Birmingham"}
							,{"1211"	,"Birmingham"}
							,{"1212"	,"Birmingham"}
							,{"1213"	,"Birmingham"}
							,{"1214"	,"Birmingham"}
							,{"1215"	,"Birmingham"}
							,{"1216"	,"Birmingham"}
							,{"1217"	,"Birmingham"}
							,{"1218"	,"Birmingham"}
							,{"1219"	,"Birmingham"}
							,{"1223"	,"Cambridge (CA)"}
							,{"1224"	,"Aberdeen (AB)"}
							,{"1225"	,"Bath (BA)"}
							,{"1226"	,"Barnsley (BA)"}
							,{"1227"	,"Canterbury (CA)"}
							,{"1228"	,"Carlisle (CA)"}
							,{"1229"	,"Barrow-in-Furness and Millom (BA)"}
							,{"1233"	,"Ashford (AD)"}
							,{"1234"	,"Bedford (BE)"}
							,{"1235"	,"Abingdon (AD)"}
							,{"1236"	,"Coatbridge (CE)"}
							,{"1237"	,"Bideford (BF)"}
							,{"1239"	,"Cardigan"}
							,{"1241"	,"Arbroath (AH)"}
							,{"1242"	,"Cheltenham (CH)"}
							,{"1243"	,"Chichester, West Sussex (CH)"}
							,{"1244"	,"Chester (CH)"}
							,{"1245"	,"Chelmsford (CH)"}
							,{"1246"	,"Chesterfield (CH)"}
							,{"1248"	,"Bangor(Gwynedd) (BG)"}
							,{"1249"	,"Chippenham (CH)"}
							,{"1250"	,"Blairgowrie (BL)"}
							,{"1252"	,"Aldershot (AL)"}
							,{"1253"	,"Blackpool (BL)"}
							,{"1254"	,"Blackburn (BL)"}
							,{"1255"	,"Clacton on Sea (CL)"}
							,{"1256"	,"Basingstoke (BK)"}
							,{"1257"	,"Chorley (CL)"}
							,{"1258"	,"Blandford (BL)"}
							,{"1259"	,"Alloa (AL)"}
							,{"1260"	,"Congleton (CN)"}
							,{"1261"	,"Banff (BN)"}
							,{"1262"	,"Bridlington (BN)"}
							,{"1263"	,"Cromer (CM)"}
							,{"1264"	,"Andover (AN)"}
							,{"1267"	,"Carmarthen (CM)"}
							,{"1268"	,"Basildon (BN)"}
							,{"1269"	,"Ammanford (AM)"}
							,{"1270"	,"Crewe (CR)"}
							,{"1271"	,"Barnstaple (BP)"}
							,{"1273"	,"Brighton (BR)"}
							,{"1274"	,"Bradford (BR)"}
							,{"1275"	,"Clevedon, Bristol (BR)"}
							,{"1276"	,"Camberley (CR)"}
							,{"1277"	,"Brentwood (BR)"}
							,{"1278"	,"Bridgwater (BR)"}
							,{"1279"	,"Bishop's Stortford (BS)"}
							,{"1280"	,"Buckingham (BU)"}
							,{"1282"	,"Burnley (BU)"}
							,{"1283"	,"Burton upon Trent (BU)"}
							,{"1284"	,"Bury St Edmunds (BU)"}
							,{"1285"	,"Cirencester (CT)"}
							,{"1286"	,"Caernarfon (CV)"}
							,{"1287"	,"Guisborough (GU)"}
							,{"1288"	,"Bude (BU)"}
							,{"1289"	,"Berwick-upon-Tweed (BT)"}
							,{"1290"	,"Cumnock, Ayrshire (AY)"}
							,{"1291"	,"Chepstow (CW)"}
							,{"1292"	,"Ayr (AY)"}
							,{"1293"	,"Crawley (CY)"}
							,{"1294"	,"Ardrossan, Ayrshire (AY)"}
							,{"1295"	,"Banbury (BY)"}
							,{"1296"	,"Aylesbury (AY)"}
							,{"1297"	,"Axminster (AX)"}
							,{"1298"	,"Buxton (BX)"}
							,{"1299"	,"Bewdley (BY)"}
							,{"1300"	,"Cerne Abbas (DO)"}
							,{"1301"	,"Arrochar"}
							,{"1302"	,"Doncaster (DO)"}
							,{"1303"	,"Folkestone (FO)"}
							,{"1304"	,"Dover (DO)"}
							,{"1305"	,"Dorchester (DO)"}
							,{"1306"	,"Dorking (DO)"}
							,{"1307"	,"Forfar (FO)"}
							,{"1308"	,"Bridport (DO)"}
							,{"1309"	,"Forres (FO)"}
							,{"1310"	,"Edinburgh"}
							,{"1311"	,"Edinburgh"}
							,{"1312"	,"Edinburgh"}
							,{"1313"	,"Edinburgh"}
							,{"1314"	,"Edinburgh"}
							,{"1315"	,"Edinburgh"}
							,{"1316"	,"Edinburgh"}
							,{"1317"	,"Edinburgh"}
							,{"1318"	,"Edinburgh"}
							,{"1319"	,"Edinburgh"}
							,{"1320"	,"Fort Augustus (FA)"}
							,{"1322"	,"Dartford (DA)"}
							,{"1323"	,"Eastbourne (EA)"}
							,{"1324"	,"Falkirk (FA)"}
							,{"1325"	,"Darlington (DA)"}
							,{"1326"	,"Falmouth (FA)"}
							,{"1327"	,"Daventry (DA)"}
							,{"1328"	,"Fakenham (FA)"}
							,{"1329"	,"Fareham (FA)"}
							,{"1330"	,"Banchory, Deeside (DE)"}
							,{"1332"	,"Derby (DE)"}
							,{"1333"	,"Leven (Fife)"}
							,{"1334"	,"St Andrews, Fife (FF)"}
							,{"1335"	,"Ashbourne (DE)"}
							,{"1337"	,"Ladybank, Fife (FF)"}
							,{"1339"	,"Aboyne and Ballater, Deeside (DE)"}
							,{"1340"	,"Craigellachie, Elgin (EG)"}
							,{"1341"	,"Barmouth, Dolgellau (DG)"}
							,{"1342"	,"East Grinstead (EG)"}
							,{"1343"	,"Elgin (EG)"}
							,{"1344"	,"Bracknell, Easthampstead (EH)"}
							,{"1346"	,"Fraserburgh (FH)"}
							,{"1347"	,"Easingwold (EG)"}
							,{"1348"	,"Fishguard (FG)"}
							,{"1349"	,"Dingwall (DG)"}
							,{"1350"	,"Dunkeld (DK)"}
							,{"1352"	,"Mold, Flint (FL)"}
							,{"1353"	,"Ely (EL)"}
							,{"1354"	,"March, Chatteris, Cambridgeshire, Fenland (FL)"}
							,{"1355"	,"East Kilbride (EK)"}
							,{"1356"	,"Brechin, Edzell (EL)"}
							,{"1357"	,"Strathaven, East Kilbride (EK)"}
							,{"1358"	,"Ellon (EL)"}
							,{"1359"	,"Pakenham, Elmswell (EL)"}
							,{"1360"	,"Killearn, Drymen (DM)"}
							,{"1361"	,"Duns (DN)"}
							,{"1362"	,"Dereham (DM)"}
							,{"1363"	,"Crediton (CN)"}
							,{"1364"	,"Ashburton, Devon (DN"}
							,{"1366"	,"Downham Market (DM)"}
							,{"1367"	,"Faringdon (FN)"}
							,{"1368"	,"Dunbar (DN)"}
							,{"1369"	,"Dunoon (DN)"}
							,{"1371"	,"Great Dunmow, Essex (ES)"}
							,{"1372"	,"Epsom"}
							,{"1373"	,"Frome (FR)"}
							,{"1375"	,"Grays Thurrock, Essex (ES)"}
							,{"1376"	,"Braintree, Essex (ES)"}
							,{"1377"	,"Driffield (DR)"}
							,{"1379"	,"Diss (DS)"}
							,{"1380"	,"Devizes (DV)"}
							,{"1381"	,"Fortrose (FT)"}
							,{"1382"	,"Dundee (DU)"}
							,{"1383"	,"Dunfermline (DU)"}
							,{"1384"	,"Dudley (DU)"}
							,{"1386"	,"Evesham (EV)"}
							,{"1387"	,"Dumfries (DU)/Langholm"}
							,{"1388"	,"Bishop Auckland, Durham and Stanhope, Durham (DU)"}
							,{"1389"	,"Dumbarton (DU)"}
							,{"1392"	,"Exeter (EX)"}
							,{"1394"	,"Felixstowe (FX)"}
							,{"1395"	,"Budleigh Salterton, Exmouth (EX)"}
							,{"1397"	,"Fort William (FW)"}
							,{"1398"	,"Dulverton, Exmoor (EX)"}
							,{"1400"	,"Honington (HO)"}
							,{"1403"	,"Horsham (HO)"}
							,{"1404"	,"Honiton (HO)"}
							,{"1405"	,"Goole (GO)"}
							,{"1406"	,"Holbeach (HO)"}
							,{"1407"	,"Holyhead (HO)"}
							,{"1408"	,"Golspie (GO)"}
							,{"1409"	,"Holsworthy (HO)"}
							,{"1410"	,"Glasgow"}
							,{"1411"	,"Glasgow"}
							,{"1412"	,"Glasgow"}
							,{"1413"	,"Glasgow"}
							,{"1414"	,"Glasgow"}
							,{"1415"	,"Glasgow"}
							,{"1416"	,"Glasgow"}
							,{"1417"	,"Glasgow"}
							,{"1418"	,"Glasgow"}
							,{"1419"	,"Glasgow"}
							,{"1420"	,"Alton (HA)"}
							,{"1422"	,"Halifax (HA)"}
							,{"1423"	,"Boroughbridge and Harrogate (HA)"}
							,{"1424"	,"Hastings (HA)"}
							,{"1425"	,"Ringwood and Highcliffe"}
							,{"1427"	,"Gainsborough (GA)"}
							,{"1428"	,"Haslemere (HA)"}
							,{"1429"	,"Hartlepool (HA)"}
							,{"1430"	,"Market Weighton and North Cave, Howden (HD)"}
							,{"1431"	,"Helmsdale (HE)"}
							,{"1432"	,"Hereford (HE)"}
							,{"1433"	,"Hathersage (HE)"}
							,{"1434"	,"Bellingham, Haltwhistle and Hexham (HE)"}
							,{"1435"	,"Heathfield (HE)"}
							,{"1436"	,"Helensburgh (HE)"}
							,{"1437"	,"Clynderwen and Haverfordwest (HF)"}
							,{"1438"	,"Stevenage, Hertfordshire (HE)"}
							,{"1439"	,"Helmsley (HE)"}
							,{"1440"	,"Haverhill (HH)"}
							,{"1442"	,"Hemel Hempstead (HH)"}
							,{"1443"	,"Pontypridd, Glamorgan (GG)"}
							,{"1444"	,"Haywards Heath (HH) (also covers Burgess Hill)"}
							,{"1445"	,"Gairloch (GH)"}
							,{"1446"	,"Barry, Glamorgan (GG)"}
							,{"1449"	,"Stowmarket, Gipping (GG)"}
							,{"1450"	,"Hawick (HK)"}
							,{"1451"	,"Stow-on-the-Wold, Gloucestershire (GL)"}
							,{"1452"	,"Gloucester (GL)"}
							,{"1453"	,"Dursley, Gloucestershire (GL)"}
							,{"1454"	,"Chipping Sodbury, Gloucestershire (GL)"}
							,{"1455"	,"Hinckley (HK)"}
							,{"1456"	,"Glenurquhart (GL)"}
							,{"1457"	,"Glossop (GL)"}
							,{"1458"	,"Glastonbury (GL)"}
							,{"1460"	,"Chard, Ilminster (IM)"}
							,{"1461"	,"Gretna (GN)"}
							,{"1462"	,"Hitchin (HN)"}
							,{"1463"	,"Inverness (IN)"}
							,{"1464"	,"Insch (IN)"}
							,{"1465"	,"Girvan (GN)"}
							,{"1466"	,"Huntly (HN)"}
							,{"1467"	,"Inverurie (IN)"}
							,{"1469"	,"Killingholme, Immingham (IM)"}
							,{"1470"	,"Edinbane, Isle of Skye (IS)"}
							,{"1471"	,"Broadford, Isle of Skye (IS)"}
							,{"1472"	,"Grimsby (GR)"}
							,{"1473"	,"Ipswich (IP)"}
							,{"1474"	,"Gravesend (GR)"}
							,{"1475"	,"Greenock (GR)"}
							,{"1476"	,"Grantham (GR)"}
							,{"1477"	,"Holmes Chapel (HS)"}
							,{"1478"	,"Portree, Isle of Skye (IS)"}
							,{"1479"	,"Grantown-on-Spey (GR)"}
							,{"1480"	,"Huntingdon (HU)"}
							,{"1481"	,"Guernsey (GU)"}
							,{"1482"	,"Hull (HU)"}
							,{"1483"	,"Guildford (GU)"}
							,{"1484"	,"Huddersfield (HU)"}
							,{"1485"	,"Hunstanton (HU)"}
							,{"1487"	,"Warboys, Huntingdon (HU)"}
							,{"1488"	,"Hungerford (HU)"}
							,{"1489"	,"Bishop's Waltham, Hamble Valley (HV)"}
							,{"1490"	,"Corwen, Gwynedd (GW)"}
							,{"1491"	,"Henley-on-Thames (HY)"}
							,{"1492"	,"Colwyn Bay, Gwynedd (GW)"}
							,{"1493"	,"Great Yarmouth (GY)"}
							,{"1494"	,"High Wycombe (HW)"}
							,{"1495"	,"Pontypool, Gwent (GW)"}
							,{"1496"	,"Port Ellen, Islay (IY)"}
							,{"1497"	,"Hay-on-Wye (HW)"}
							,{"1499"	,"Inveraray (IY)"}
							,{"1501"	,"Harthill, Lothian (LO)"}
							,{"1502"	,"Lowestoft (LO)"}
							,{"1503"	,"Looe (LO)"}
							,{"1505"	,"Johnstone (JO)"}
							,{"1506"	,"Bathgate, Lothian (LO)"}
							,{"1507"	,"Alford, Louth and Spilsby (LO)"}
							,{"1508"	,"Brooke"}
							,{"1509"	,"Loughborough (LO)"}
							,{"1510"	,"Liverpool"}
							,{"1511"	,"Liverpool"}
							,{"1512"	,"Liverpool"}
							,{"1513"	,"Liverpool"}
							,{"1514"	,"Liverpool"}
							,{"1515"	,"Liverpool"}
							,{"1516"	,"Liverpool"}
							,{"1517"	,"Liverpool"}
							,{"1518"	,"Liverpool"}
							,{"1519"	,"Liverpool"}
							,{"1520"	,"Lochcarron (LC)"}
							,{"1522"	,"Lincoln (LC)"}
							,{"1524"	,"Lancaster (LA)"}
							,{"15242"	,"Hornby-with-Farleton"}
							,{"1525"	,"Leighton Buzzard (LB)"}
							,{"1526"	,"Martin, Lincolnshire (LC)"}
							,{"1527"	,"Redditch"}
							,{"1528"	,"Laggan, Badenoch (LA)"}
							,{"1529"	,"Sleaford, Lincolnshire (LC)"}
							,{"1530"	,"Coalville, Ashby-de-la-Zouch Leicestershire (LE)"}
							,{"1531"	,"Ledbury (LE)"}
							,{"1534"	,"Jersey (JE)"}
							,{"1535"	,"Keighley (KE)"}
							,{"1536"	,"Kettering (KE)"}
							,{"1538"	,"Ipstones, Leek (LE)"}
							,{"15394"	,"Hawkshead"}
							,{"15395"	,"Grange-over-Sands"}
							,{"15396"	,"Sedbergh"}
							,{"1539"	,"Kendal (KE)"}
							,{"1540"	,"Kingussie (KG)"}
							,{"1542"	,"Keith (KH)"}
							,{"1543"	,"Cannock, Lichfield (LH)"}
							,{"1544"	,"Kington (KG)"}
							,{"1545"	,"Llanarth, Ceredigion (LH)"}
							,{"1546"	,"Lochgilphead (LG)"}
							,{"1547"	,"Knighton (KG)"}
							,{"1548"	,"Kingsbridge (KG)"}
							,{"1549"	,"Lairg (LG)"}
							,{"1550"	,"Llandovery (LL)"}
							,{"1553"	,"King's Lynn (KL)"}
							,{"1554"	,"Llanelli (LL)"}
							,{"1555"	,"Lanark (LK)"}
							,{"1556"	,"Castle Douglas, Kirkcudbrightshire (KK)"}
							,{"1557"	,"Kirkcudbright (KK)"}
							,{"1558"	,"Llandeilo (LL)"}
							,{"1559"	,"Llandysul (LL)"}
							,{"1560"	,"Moscow (Kilmarnock-dependent) (KM)"}
							,{"1561"	,"Laurencekirk (LN)"}
							,{"1562"	,"Kidderminster (KM)"}
							,{"1563"	,"Kilmarnock (KM)"}
							,{"1564"	,"Lapworth, Knowle (KN)"}
							,{"1565"	,"Knutsford (KN)"}
							,{"1566"	,"Launceston (LN)"}
							,{"1567"	,"Killin (KN)"}
							,{"1568"	,"Leominster (LM)"}
							,{"1569"	,"Stonehaven, Laurencekirk (LN)"}
							,{"1570"	,"Lampeter (LR)"}
							,{"1571"	,"Lochinver (LR)"}
							,{"1572"	,"Oakham"}
							,{"1573"	,"Kelso (KS)"}
							,{"1575"	,"Kirriemuir (KR)"}
							,{"1576"	,"Lockerbie (LR)"}
							,{"1577"	,"Kinross (KS)"}
							,{"1578"	,"Lauder (LR)"}
							,{"1579"	,"Liskeard (LS)"}
							,{"1580"	,"Cranbrook, Kent (KT)"}
							,{"1581"	,"New Luce, Luce (LU)"}
							,{"1582"	,"Luton (LU)"}
							,{"1583"	,"Carradale, Kintyre (KT)"}
							,{"1584"	,"Ludlow (LU)"}
							,{"1586"	,"Campbeltown, Kintyre (KT)"}
							,{"1588"	,"Bishop's Castle, Ludlow (LU)"}
							,{"1590"	,"Lymington (LY)"}
							,{"1591"	,"Llanwrtyd Wells (LW)"}
							,{"1592"	,"Kirkcaldy (KY)"}
							,{"1593"	,"Lybster (LY)"}
							,{"1594"	,"Lydney (LY)"}
							,{"1595"	,"Lerwick, Foula and Fair Isle (LW)"}
							,{"1597"	,"Llandrindod Wells (LW)"}
							,{"1598"	,"Lynton (LY)"}
							,{"1599"	,"Kyle (KY)"}
							,{"1600"	,"Monmouth (MO)"}
							,{"1603"	,"Norwich (NO)"}
							,{"1604"	,"Northampton (NO)"}
							,{"1606"	,"Northwich (NO)"}
							,{"1608"	,"Chipping Norton (NO)"}
							,{"1609"	,"Northallerton (NO)"}
							,{"1610"	,"Manchester"}
							,{"1611"	,"Manchester"}
							,{"1612"	,"Manchester"}
							,{"1613"	,"Manchester"}
							,{"1614"	,"Manchester"}
							,{"1615"	,"Manchester"}
							,{"1616"	,"Manchester"}
							,{"1617"	,"Manchester"}
							,{"1618"	,"Manchester"}
							,{"1619"	,"Manchester"}
							,{"1620"	,"North Berwick (NB)"}
							,{"1621"	,"Maldon (MA)"}
							,{"1622"	,"Maidstone (MA)"}
							,{"1623"	,"Mansfield (MA)"}
							,{"1624"	,"Isle of Man (MA)"}
							,{"1625"	,"Macclesfield (MA)"}
							,{"1626"	,"Newton Abbot (NA)"}
							,{"1628"	,"Maidenhead (MA)"}
							,{"1629"	,"Matlock (MA)"}
							,{"1630"	,"Market Drayton (MD)"}
							,{"1633"	,"Newport (NE)"}
							,{"1634"	,"Medway (ME)"}
							,{"1635"	,"Newbury (NE)"}
							,{"1636"	,"Newark-on-Trent (NE)"}
							,{"1637"	,"Newquay (NE)"}
							,{"1638"	,"Newmarket (NE)"}
							,{"1639"	,"Neath (NE)"}
							,{"1641"	,"Strathy, Melvich (MH)"}
							,{"1642"	,"Middlesbrough (MH)"}
							,{"1643"	,"Minehead (MH)"}
							,{"1644"	,"New Galloway (NG)"}
							,{"1646"	,"Milford Haven (MH)"}
							,{"1647"	,"Moretonhampstead (MH)"}
							,{"1650"	,"Cemmaes Road, Machynlleth (MH)"}
							,{"1652"	,"Brigg, North Kelsey (NK)"}
							,{"1653"	,"Malton (ML)"}
							,{"1654"	,"Machynlleth (ML)"}
							,{"1655"	,"Maybole (ML)"}
							,{"1656"	,"Bridgend"}
							,{"1659"	,"Sanquhar, Nithsdale (NL)"}
							,{"1661"	,"Prudhoe, Northumberland (NM)"}
							,{"1663"	,"New Mills (NM)"}
							,{"1664"	,"Melton Mowbray (MM)"}
							,{"1665"	,"Alnwick, Northumberland (NM)"}
							,{"1666"	,"Malmesbury (MM)"}
							,{"1667"	,"Nairn (NN)"}
							,{"1668"	,"Bamburgh, Northumberland (NM)"}
							,{"1669"	,"Rothbury, Northumberland (NM)"}
							,{"1670"	,"Morpeth (MP)"}
							,{"1671"	,"Newton Stewart (NS)"}
							,{"1672"	,"Marlborough (MR)"}
							,{"1673"	,"Market Rasen (MR)"}
							,{"1674"	,"Montrose (MR)"}
							,{"1675"	,"Coleshill, Warwickshire, Meriden (MR)"}
							,{"1676"	,"Meriden (MR)"}
							,{"1677"	,"Bedale, North Riding (NR)"}
							,{"1678"	,"Bala, Meirionydd (MR)"}
							,{"1680"	,"Craignure, Isle of Mull (MU)"}
							,{"1681"	,"Fionnphort, Isle of Mull (MU)"}
							,{"1683"	,"Moffat (MT)"}
							,{"1684"	,"Malvern (MV)"}
							,{"1685"	,"Merthyr Tydfil (MT)"}
							,{"1686"	,"Llanidloes and Newtown (NT)"}
							,{"1687"	,"Mallaig"}
							,{"1688"	,"Tobermory, Isle of Mull (MU)"}
							,{"1689"	,"Orpington"}
							,{"1690"	,"Betws-y-Coed"}
							,{"1691"	,"Oswestry (OW)"}
							,{"1692"	,"North Walsham (NW)"}
							,{"1694"	,"Church Stretton"}
							,{"1695"	,"Skelmersdale/Ormskirk"}
							,{"16973"	,"Wigton"}
							,{"16974"	,"Raughton Head"}
							,{"16977"	,"Brampton"}
							,{"1697"	,"Brampton"}
							,{"1698"	,"Motherwell (MW)"}
							,{"1700"	,"Rothesay (RO)"}
							,{"1702"	,"Southend-on-Sea (SO)"}
							,{"1704"	,"Southport (SO)"}
							,{"1706"	,"Rochdale, Rossendale (RO)"}
							,{"1707"	,"Welwyn Hatfield and Potters Bar (PO)"}
							,{"1708"	,"Romford (RO)"}
							,{"1709"	,"Rotherham (RO)"}
							,{"1720"	,"Isles of Scilly (SC)"}
							,{"1721"	,"Peebles (PB)"}
							,{"1722"	,"Salisbury (SA)"}
							,{"1723"	,"Scarborough (SC)"}
							,{"1724"	,"Scunthorpe (SC)"}
							,{"1725"	,"Rockbourne (RB)"}
							,{"1726"	,"St Austell (SA)"}
							,{"1727"	,"St Albans (SA)"}
							,{"1728"	,"Saxmundham (SA)"}
							,{"1729"	,"Settle, Ribblesdale (RB)"}
							,{"1730"	,"Petersfield (PE)"}
							,{"1732"	,"Sevenoaks (SE)"}
							,{"1733"	,"Peterborough (PE)"}
							,{"1736"	,"Penzance (PE)"}
							,{"1737"	,"Redhill (RE)"}
							,{"1738"	,"Perth (PE)"}
							,{"1740"	,"Sedgefield (SG)"}
							,{"1743"	,"Shrewsbury (SH)"}
							,{"1744"	,"St Helens (SH)"}
							,{"1745"	,"Rhyl (RH)"}
							,{"1746"	,"Bridgnorth, Shropshire (SH)"}
							,{"1747"	,"Shaftesbury (SH)"}
							,{"1748"	,"Richmond (RI)"}
							,{"1749"	,"Shepton Mallet (SH)"}
							,{"1750"	,"Selkirk (SK)"}
							,{"1751"	,"Pickering (PK)"}
							,{"1752"	,"Plymouth (PL)"}
							,{"1753"	,"Slough (SL)"}
							,{"1754"	,"Skegness (SK)"}
							,{"1756"	,"Skipton (SK)"}
							,{"1757"	,"Selby (SL)"}
							,{"1758"	,"Pwllheli (PL)"}
							,{"1759"	,"Pocklington (PK)"}
							,{"1760"	,"Swaffham (SM)"}
							,{"1761"	,"Temple Cloud, Somerset (SM)"}
							,{"1763"	,"Royston (RN)"}
							,{"1764"	,"Crieff, Ruthven (RN)"}
							,{"1765"	,"Ripon (RN)"}
							,{"1766"	,"Porthmadog (PM)"}
							,{"1767"	,"Sandy (SN)"}
							,{"1768"	,"Penrith (PN)"}
							,{"17683"	,"Appleby"}
							,{"17684"	,"Pooley Bridge"}
							,{"17687"	,"Keswick"}
							,{"1769"	,"South Molton (SM)"}
							,{"1770"	,"Isle of Arran"}
							,{"1771"	,"Maud"}
							,{"1772"	,"Preston (PR)"}
							,{"1773"	,"Ripley (RP)"}
							,{"1775"	,"Spalding (SP)"}
							,{"1776"	,"Stranraer (SR)"}
							,{"1777"	,"Retford (RR)"}
							,{"1778"	,"Market Deeping/Bourne (Spalding-dependent)"}
							,{"1779"	,"Peterhead"}
							,{"1780"	,"Stamford (ST)"}
							,{"1782"	,"Stoke on Trent (ST)"}
							,{"1784"	,"Staines (ST)"}
							,{"1785"	,"Stafford (ST)"}
							,{"1786"	,"Stirling (ST)"}
							,{"1787"	,"Sudbury (SU)"}
							,{"1788"	,"Rugby (RU)"}
							,{"1789"	,"Stratford-upon-Avon (ST)"}
							,{"1790"	,"Spilsby (SY)"}
							,{"1792"	,"Swansea (SW)"}
							,{"1793"	,"Swindon (SW)"}
							,{"1794"	,"Romsey (RY)"}
							,{"1795"	,"Sittingbourne, Sheppey (SY)"}
							,{"1796"	,"Pitlochry (PY)"}
							,{"1797"	,"Rye (RY)"}
							,{"1798"	,"Pulborough, Sussex (SX)"}
							,{"1799"	,"Saffron Walden (SW)"}
							,{"1803"	,"Torquay (TO)"}
							,{"1805"	,"Torrington (TO)"}
							,{"1806"	,"Voe, Shetland (VO)"}
							,{"1807"	,"Ballindalloch, Tomintoul (TO)"}
							,{"1808"	,"Tomatin (TO)"}
							,{"1809"	,"Tomdoun (TO)"}
							,{"1821"	,"Kinrossie, Tayside (TA)"}
							,{"1822"	,"Tavistock (TA)"}
							,{"1823"	,"Taunton (TA)"}
							,{"1824"	,"Ruthin, Vale of Clwyd (VC)"}
							,{"1825"	,"Uckfield (UC)"}
							,{"1827"	,"Tamworth (TA)"}
							,{"1828"	,"Coupar Angus, Tayside (TA)"}
							,{"1829"	,"Tarporley (TA)"}
							,{"1830"	,"Kirkwhelpington "}
							,{"1832"	,"Clopton, Oundle"}
							,{"1833"	,"Barnard Castle, Teesdale (TE)"}
							,{"1834"	,"Narberth, Tenby (TE)"}
							,{"1835"	,"St. Boswells"}
							,{"1837"	,"Okehampton"}
							,{"1838"	,"Dalmally, Tyndrum (TD)"}
							,{"1840"	,"Camelford, Tintagel (TG)"}
							,{"1841"	,"Padstow"}
							,{"1842"	,"Thetford (TH)"}
							,{"1843"	,"Thanet (TH)"}
							,{"1844"	,"Thame (TH)"}
							,{"1845"	,"Thirsk (TH)"}
							,{"1847"	,"Thurso and Tongue (TH)"}
							,{"1848"	,"Thornhill (TH)"}
							,{"1851"	,"Great Bernera and Stornoway"}
							,{"1852"	,"Kilmelford"}
							,{"1854"	,"Ullapool (UL)"}
							,{"1855"	,"Ballachulish"}
							,{"1856"	,"Orkney"}
							,{"1857"	,"Sanday"}
							,{"1858"	,"Market Harborough"}
							,{"1859"	,"Harris"}
							,{"1862"	,"Tain (TN)"}
							,{"1863"	,"Ardgay, Tain (TN)"}
							,{"1864"	,"Tinto, Abington (TN)"}
							,{"1865"	,"Oxford "}
							,{"1866"	,"Kilchrenan"}
							,{"1869"	,"Bicester, Oxfordshire"}
							,{"1870"	,"Isle of Benbecula"}
							,{"1871"	,"Castlebay"}
							,{"1872"	,"Truro (TR)"}
							,{"1873"	,"Abergavenny, Usk (US)"}
							,{"1874"	,"Brecon, Usk (US)"}
							,{"1875"	,"Tranent (TR)"}
							,{"1876"	,"Lochmaddy"}
							,{"1877"	,"Callander, Trossachs (TR)"}
							,{"1878"	,"Lochboisdale"}
							,{"1879"	,"Scarinish, Tiree (TR)"}
							,{"1880"	,"Tarbert (TT)"}
							,{"1882"	,"Kinloch Rannoch, Tummel Bridge (TU)"}
							,{"1883"	,"Caterham"}
							,{"1884"	,"Tiverton (TV)"}
							,{"1885"	,"Bromyard"}
							,{"1886"	,"Knightwick"}
							,{"1887"	,"Aberfeldy, Tay Valley (TV)"}
							,{"1888"	,"Turriff (TU)"}
							,{"1889"	,"Rugeley, Uttoxeter (UT)"}
							,{"1890"	,"Ayton, Berwickshire and Coldstream, Tweed (TW)"}
							,{"1892"	,"Tunbridge Wells (TW)"}
							,{"1895"	,"Uxbridge (UX)"}
							,{"1896"	,"Galashiels"}
							,{"1899"	,"Biggar, Tweed (TW)"}
							,{"1900"	,"Workington (WO)"}
							,{"1902"	,"Wolverhampton (WO)"}
							,{"1903"	,"Worthing (WO)"}
							,{"1904"	,"York (YO)"}
							,{"1905"	,"Worcester (WO)"}
							,{"1908"	,"Milton Keynes"}
							,{"1909"	,"Worksop (WO)"}
							,{"1910"	,"Tyneside/Durham/Sunderland"}
							,{"1911"	,"Tyneside/Durham/Sunderland"}
							,{"1912"	,"Tyneside"}
							,{"1913"	,"Durham"}
							,{"1914"	,"Tyneside"}
							,{"1915"	,"Sunderland"}
							,{"1916"	,"Tyneside"}
							,{"1917"	,"Tyneside/Durham/Sunderland"}
							,{"1918"	,"Tyneside/Durham/Sunderland"}
							,{"1918"	,"Tyneside/Durham/Sunderland"}
							,{"1920"	,"Ware (WA)"}
							,{"1922"	,"Walsall (WA)"}
							,{"1923"	,"Watford (WA)"}
							,{"1924"	,"Wakefield (WA)"}
							,{"1925"	,"Warrington (WA)"}
							,{"1926"	,"Warwick (WA)"}
							,{"1928"	,"Runcorn, Warrington (WA)"}
							,{"1929"	,"Wareham (WA)"}
							,{"1931"	,"Shap, Westmorland (WE)"}
							,{"1932"	,"Weybridge (WE)"}
							,{"1933"	,"Wellingborough (WE)"}
							,{"1934"	,"Weston-super-Mare (WE)"}
							,{"1935"	,"Yeovil (YE)"}
							,{"1937"	,"Wetherby (WE)"}
							,{"1938"	,"Welshpool (WE)"}
							,{"1939"	,"Wem (WE)"}
							,{"1942"	,"Wigan (WG)"}
							,{"1943"	,"Guiseley, Wharfedale (WH)"}
							,{"1944"	,"West Heslerton (WH)"}
							,{"1945"	,"Wisbech (WH)"}
							,{"1946"	,"Whitehaven (WH)"}
							,{"19467"	,"Gosforth"}
							,{"1947"	,"Whitby (WH)"}
							,{"1948"	,"Whitchurch (WH)"}
							,{"1949"	,"Whatton (WH)"}
							,{"1950"	,"Sandwick, Yell (YL)"}
							,{"1951"	,"Colonsay"}
							,{"1952"	,"Telford, Wellington (WL)"}
							,{"1953"	,"Wymondham"}
							,{"1954"	,"Madingley, Willingham (WL)"}
							,{"1955"	,"Wick (WK)"}
							,{"1957"	,"Mid Yell, Yell (YL)"}
							,{"1959"	,"Westerham, West Kent (WK)"}
							,{"1962"	,"Winchester (WN)"}
							,{"1963"	,"Wincanton (WN)"}
							,{"1964"	,"Hornsea and Patrington, Withernsea (WN)"}
							,{"1967"	,"Strontian"}
							,{"1968"	,"Penicuik, West Linton (WL)"}
							,{"1969"	,"Leyburn, Wensleydale (WN)"}
							,{"1970"	,"Aberystwyth, Ystwyth (YS)"}
							,{"1971"	,"Scourie, Wrath (WR)"}
							,{"1972"	,"Glenborrodale"}
							,{"1974"	,"Llanon, Ystwyth (YS)"}
							,{"1975"	,"Alford, Aberdeenshire and Strathdon, Water (WR)"}
							,{"1977"	,"Pontefract, West Riding (WR)"}
							,{"1978"	,"Wrexham (WR)"}
							,{"1980"	,"Amesbury, Wiltshire (WT)"}
							,{"1981"	,"Wormbridge"}
							,{"1982"	,"Builth Wells"}
							,{"1983"	,"Isle of Wight (WT)"}
							,{"1984"	,"Watchet (WT)"}
							,{"1985"	,"Warminster (WT)"}
							,{"1986"	,"Bungay, Waveney (WV)"}
							,{"1987"	,"Ebbsfleet"}
							,{"1988"	,"Wigtown (WT)"}
							,{"1989"	,"Ross on Wye, Wye (WY)"}
							,{"1992"	,"Lea Valley, Waltham X (WX)"}
							,{"1993"	,"Witney (WY)"}
							,{"1994"	,"St Clears, West Wales (WW)"}
							,{"1995"	,"Garstang, Wyre (WY)"}
							,{"1997"	,"Strathpeffer, Wyvis (WY)"}
							,{"20"		,"London"}
							,{"121"		,"Birmingham"}
							,{"23"		,"Southampton and Portsmouth"}
							,{"113"		,"Leeds"}
							,{"131"		,"Edinburgh"}
							,{"24"		,"Coventry"}
							,{"114"		,"Sheffield"}
							,{"141"		,"Glasgow"}
							,{"115"		,"Nottingham"}
							,{"151"		,"Liverpool"}
							,{"116"		,"Leicester"}
							,{"161"		,"Manchester"}
							,{"117"		,"Bristol"}
							,{"28"		,"Northern Ireland"}
							,{"118"		,"Reading"}
							,{"29"		,"Cardiff" }
							,{"191"		,"Tyne and Wear and Durham"}
							,{"500"		,"Freefone Services"}
							,{"800"		,"Freephone Services"}
							,{"808"		,"Freephone Services"}
							,{"820"		,"Internet For Schools"}
							,{"845"		,"Service Phone Number"}
							};	
					
				}
					// Set on every UK call, even when the table and map already exist, so
					// switching back from USA restores the UK pattern.
					regstr = regstr_uk;
				if(ukareacode == null)
				{
					ukareacode = new HashMap<String,Integer>();
					// Built once from column 0; for a code in more than one row the map holds the
					// last index.
					for( int areaIndex = 0; areaIndex < UKareaCode_full.length; areaIndex++)
					{
						ukareacode.put(UKareaCode_full[areaIndex][0], areaIndex);
					}
				}
			}
			else if(curcountry.equals(CHINA))
			{
				// A separate try keeps a missing package from reaching the outer catch, so the
				// final initialization log still runs.
				try
				{
					// 	Context.CONTEXT_IGNORE_SECURITY 说明不在乎目标包的安全权限是否允许当前包的访问
					if(mchinalocation == null)
					{
						// 如果没有这个包，会抛出异常，mchinalocation 保持为 null
						mchinalocation = ctx.createPackageContext(CHINA_LOCATION_PACKAGE_NAME, 2);
						// This block runs only while mchinalocation is null, so a failed attempt
						// is retried on the next setConfigure(CHINA) call, while a successful one
						// is never repeated.
						mchinalocatio_resource = mchinalocation.getResources();
					}
					if(mchinalocatio_resource != null)
					{
						// Measures only the two eager loads. The per-prefix mobile texts are not
						// loaded here; each is loaded on first use in CheckChinaCellPhoneNumber.
						long m = System.currentTimeMillis();
						if(mFixedPhone_location == null)
						{
							mFixedPhone_location = LoadResourceToString(ctx,R.raw.fixedphone_location,CHINA_LOCATION_PACKAGE_NAME);
						}
						if(mMobileSIMType == null)
						{
							mMobileSIMType = LoadResourceToString(ctx,R.raw.cardtype,CHINA_LOCATION_PACKAGE_NAME);
						}
						long n = System.currentTimeMillis();
						LogPrint.LogOut(TAG,"!!!!!!!!!!!!Read location data used time = " + (n - m));
					}
				}catch(Exception e)
				{
					LogPrint.LogOut(TAG,"Exception happened, can not find package for " +
						    "numberlocation: " + CHINA_LOCATION_PACKAGE_NAME);
					LogPrint.LogException(TAG,e);
				}
				LogPrint.LogOut(TAG, "Location initialized for CHINA ");
			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG,e);
		}
	}
	/**
	 * Reads one raw resource from the location package into a UTF-8 string. The resource is named
	 * by an ID from this app's own R class, and readRawResourceFromPackage maps it by entry name
	 * to the same-named resource in the other package. It returns null when the package resources
	 * are missing, no such resource exists, or reading fails. Being static synchronized,
	 * concurrent loads run one at a time on the class lock.
	 */
	private static synchronized String LoadResourceToString(Context ctx,int resourceID,String chinaLocationPackageName)
	{
		if(mchinalocatio_resource == null)
		{
			return null;
		}
		String database = null;
		AssetFileDescriptor afd = null;
		InputStream fis = null;
		try  
		{
			afd = readRawResourceFromPackage(ctx,resourceID,chinaLocationPackageName);
			if(afd != null)
			{
				long len = afd.getLength(); 
				fis = afd.createInputStream();
				// The descriptor length sizes the buffer after a cast to int. A negative length
				// makes the array allocation throw, and the catch returns null.
				int size = (int)len;
				byte[] buffer = new byte[size]; 
				fis.read(buffer); 
				fis.close(); 
				fis = null;
				// The search keys used elsewhere are compared as Java strings, so the resource
				// text must decode cleanly as UTF-8 for keys and places to match.
				database = new String(buffer, "UTF-8");
			}
			else
			{
				Log.v(TAG, "Got afd null , something wrong here ");
			}
		}
		catch (Exception e)
		{
			// The stream is closed here only if it was opened and not yet closed by the normal
			// path; the result is always null after an exception.
			LogPrint.LogException(TAG,e);
			try {
				if(fis != null)
				fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			database = null;
		}
		return database;
	}
	
	/**
	 * Turns a resource ID of this app into the ID of the raw resource with the same entry name in
	 * packagename, then opens it as a file descriptor. getIdentifier returns 0 when the package
	 * has no such resource, and that gives null here. getResourceEntryName throws for an ID this
	 * app does not define, and the exception reaches the caller's catch.
	 */
	private static AssetFileDescriptor readRawResourceFromPackage(Context ctx,int resourceID,
		      String packagename) { 
		
				if(mchinalocatio_resource == null)
				{
					LogPrint.LogOut(TAG, " mchinalocatio_resource is null, return directly ");
				}
				else
				{
					String name = ctx.getResources().getResourceEntryName(resourceID);
					if(name != null)
					{
						int	rawId = mchinalocatio_resource.getIdentifier(name, "raw", packagename);
						if(rawId != 0)
						{
							return mchinalocatio_resource.openRawResourceFd(rawId);
						}
					}
				}
				return null;
	}
	/**
	 * Runs a fixed list of sample numbers through the index lookup for the current country, then
	 * ignores each index, since the branches for a hit are empty. Under CHINA, or before
	 * setConfigure has set regstr, every call returns -1.
	 */
	public void test()
	{	
							
		// Samples cover Chinese mobile and fixed numbers with and without "+86", dashes and
		// parentheses, USA numbers with "+1" in several layouts, and UK numbers with "+44", a
		// trunk 0, spaces, dashes, brackets and wrong lengths.
		String testnumberlist[] = {
				"12345678"
				,"123456789"
				, "13612345678"							//136-1234-5678
				, "18612345678"							//186-0214-5678
				, "13012345678"							
				, "13112345678"
				, "136-1234-5678"						//136-1234-5678
				, "186-0214-5678"						//186-0214-5678
				, "+8613612345678"						//+86136-1234-5678	
				, "+8613612345678"						//+86(136)1234-5678		
				
				, "01012345678"
				, "010123456789"
				, "021123456789"
				, "051212345678"
				, "0512123456789"
				, "(0512)1234-5678"
				, "(010)1234-5678"
				, "02112345678" // 上海
								
				, "+861012345678"						
				, "+8610123456789"						
				, "+862012345678"
				, "+8651212345678"
				, "+8651212345678"
				, "+86(10)123456789"
				, "+86(10)12345678"
				, "+86(512)1234-5678"

				, "+86136-"
				
				, "+1(503)-265-9860"			//503-265-9860						
				, "+15032659860"				//503-265-9860
				, "+1503-265-9860"				//503-265-9860					
				, "+1(503)265-9860"				//503-265-9860
				, "+86(503)265-9860"			//503-265-9860
				, "+441244378658"		
				, "01244378658"
				, "0(1244)378-658"
				, "01244-378-658"
				, "13646219990"
				, "000013646219990"
				, "013646219990"
				, "136462199901"
				, "02866527888"
				, "07222555555"
				, "+4407222555555"
				, "(07222)555555"
				, "07222555555"
				, "+4407222555555"
				, "+44 20 7723 1277"
				, "020 7723 1277"
				, "77231277"
				, "+44 151 244 3777"
				, "0151 244 3777"
				, "(0151)244 3777"
				, "0151-244-3777"
				, "(0151)-244-3777"
				, "02077231277"
				, "+862077231277"
				, "0161723127"
				, "0161723127788"
				, "+440161723127"
				, "+44161723127"
				,};
			for( String number:testnumberlist)
			{	
				// Each number goes through the same regex and table scan as a real lookup, but
				// without the result cache or getShownStr.
				int index = getAreaCode_Index_On_Phonenumber(number);
				if(-1 != index)
				{
					if(curcountry.equals(UK))
					{
						
					}
					else if(curcountry.equals(USA))
					{
						
					}
				}
		   }
	}
}

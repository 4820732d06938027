package belvenex.rocketdial.pro.data;

import android.os.Build;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Turns names into the Latin letters the T9 search matches: Chinese characters into their pinyin,
 * accented letters into their plain letters, and letters into the digits of a phone keypad.
 */
public class ContactToPY {

	private static final String TAG = "RocketDial.ContactToPY";

	/** Han to pinyin, then every Latin letter without its accents. */
	private static final String TRANSLITERATION = "Han-Latin/Names; Latin-ASCII";

	private static Object mTransliterator;
	private static boolean bTransliteratorTried = false;

	/** The keypad digit of each letter A to Z. */
	private static final char[] KEYPAD = {
		'2', '2', '2', '3', '3', '3', '4', '4', '4', '5', '5', '5', '6', '6', '6',
		'7', '7', '7', '7', '8', '8', '8', '9', '9', '9', '9' };

	/**
	 * The normalized forms of a name, in upper case: [0] the whole name in Latin letters, [1] the
	 * first letter of each word or syllable. With bKeepSpaces the words of [0] stay apart,
	 * otherwise they are joined.
	 */
	public static String[] NormalizeString(String src, boolean bKeepSpaces) {
		if (src == null) {
			return new String[] { "", "" };
		}
		String latin = toLatin(src);
		StringBuilder full = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		boolean wordstart = true;
		for (int i = 0; i < latin.length(); i++) {
			char c = Character.toUpperCase(latin.charAt(i));
			if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				if (wordstart) {
					initials.append(c);
					wordstart = false;
				}
				full.append(c);
			} else if (Character.isLetterOrDigit(c)) {
				// A letter of another script that has no Latin form is kept as it is.
				if (wordstart) {
					initials.append(c);
				}
				full.append(c);
				// A letter without a Latin form counts as a word of its own, so the next Latin
				// letter starts a new initial.
				wordstart = true;
			} else {
				// Only one space goes between words, and never at the start; the trim below drops
				// a trailing one.
				if (bKeepSpaces && full.length() > 0 && full.charAt(full.length() - 1) != ' ') {
					full.append(' ');
				}
				wordstart = true;
			}
		}
		return new String[] { full.toString().trim(), initials.toString() };
	}

	/**
	 * The keypad digits of a text: each letter A to Z becomes its digit, digits stay, and every
	 * other character is left out.
	 */
	public static String convertonumber(String src) {
		if (src == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(src.length());
		// Locale.US keeps 'i' as 'I'; in some default locales it becomes a letter outside A to Z
		// and would be dropped.
		String upper = src.toUpperCase(Locale.US);
		for (int i = 0; i < upper.length(); i++) {
			char c = upper.charAt(i);
			if (c >= 'A' && c <= 'Z') {
				// For example 'S' - 'A' = 18, and KEYPAD[18] is '7'.
				sb.append(KEYPAD[c - 'A']);
			} else if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The text in Latin letters. Pinyin needs the ICU transliterator of the platform (API 29);
	 * without it only the accents are taken off.
	 */
	private static String toLatin(String src) {
		Object transliterator = getTransliterator();
		if (transliterator != null) {
			try {
				// Each syllable of a Chinese name comes out as its own word.
				StringBuilder spaced = new StringBuilder(src.length() * 2);
				for (int i = 0; i < src.length(); i++) {
					char c = src.charAt(i);
					if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
						// Spaces around each Han character make each syllable its own word, so
						// every syllable gives one initial.
						spaced.append(' ').append(c).append(' ');
					} else {
						spaced.append(c);
					}
				}
				return ((android.icu.text.Transliterator) transliterator).transliterate(spaced.toString());
			} catch (Throwable e) {
				// falls back to the accents only
			}
		}
		String decomposed = Normalizer.normalize(src, Normalizer.Form.NFD);
		// After NFD, "é" is "e" plus a combining mark, which this removes.
		return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/**
	 * The load is tried once per process; a failure stays cached as null.
	 */
	private static synchronized Object getTransliterator() {
		if (!bTransliteratorTried) {
			bTransliteratorTried = true;
			if (Build.VERSION.SDK_INT >= 29) {
				try {
					mTransliterator = android.icu.text.Transliterator.getInstance(TRANSLITERATION);
				} catch (Throwable e) {
					mTransliterator = null;
				}
			}
		}
		return mTransliterator;
	}
}

package belvenex.rocketdial.pro.listenerservice;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belvenex.rocketdial.pro.data.AreaCodeData;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;

/** The rules the caller-ID screens rest on: the area of a number and the shown number format. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdRulesTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void forgetEarlierLookups() throws Exception {
		// results are cached by number in a static, which outlives a test here, as does the location package
		for (String name : new String[] { "arearesulthash", "mchinalocation", "mchinalocatio_resource" }) {
			// A field renamed in AreaCodeData fails here with NoSuchFieldException.
			java.lang.reflect.Field cache = AreaCodeData.class.getDeclaredField(name);
			cache.setAccessible(true);
			cache.set(null, null);
		}
	}

	private String area(String number) {
		String area = AreaCodeData.getShowStrOnPhoneNumber(app, number);
		// Null and empty both mean no area.
		return area == null || area.isEmpty() ? null : area;
	}

	@Test
	public void areaIsLookedUpByTheNumbersPrefix() {
		AreaCodeData.setConfigure(app, AreaCodeData.USA);
		// All four spellings come down to the same digits with 503 in front, so they give one
		// area.
		for (String n : new String[] { "5032659860", "+1(503)265-9860", "(503) 265-9860", "503 265 9860" }) {
			assertEquals(n, "Portland, Salem, Astoria, Tillamook OR", area(n));
		}
		// 211 is no area code; a leading 1 without + and a short number match no area
		assertEquals(null, area("2115551234"));
		assertEquals(null, area("15032659860"));
		assertEquals(null, area("5551234"));

		AreaCodeData.setConfigure(app, AreaCodeData.UK);
		// +44 20 and 020 are the same number, so they give the same area.
		assertEquals("London", area("+44 20 7723 1277"));
		assertEquals("London", area("02077231277"));
		assertEquals("Liverpool", area("0151-244-3777"));
		// +44 1244 is read as 01244.
		assertEquals("Chester (CH)", area("+441244378658"));
		assertEquals("Birmingham", area("01210123456"));
		// A number starting 07 gives no area.
		assertEquals(null, area("07222555555"));

		// the China tables come from the separate location package, which is not installed
		AreaCodeData.setConfigure(app, AreaCodeData.CHINA);
		assertEquals(null, area("13651201234"));
		// Ends on USA, the setting the test started with.
		AreaCodeData.setConfigure(app, AreaCodeData.USA);
	}

	private static String format(String number, int style) {
		return PhoneNumFormatUtil.formatNumber(number, style, true);
	}

	@Test
	public void numbersAreShownInTheFormatOfTheirCountry() {
		assertEquals("136-1234-5678", format("13612345678", PhoneNumFormatUtil.FORMAT_CHINA));
		assertEquals("+86-136-1234-5678", format("+8613612345678", PhoneNumFormatUtil.FORMAT_CHINA));
		// A three-digit area code (010) and a four-digit one (0512) both go in parentheses.
		assertEquals("(010)1234-5678", format("01012345678", PhoneNumFormatUtil.FORMAT_CHINA));
		assertEquals("(0512)1234-5678", format("051212345678", PhoneNumFormatUtil.FORMAT_CHINA));
		assertEquals("020-77231277", format("02077231277", PhoneNumFormatUtil.FORMAT_UK));
		assertEquals("+44-1622-734334", format("+441622734334", PhoneNumFormatUtil.FORMAT_UK));
		assertEquals("0161-2345678", format("01612345678", PhoneNumFormatUtil.FORMAT_UK));
		assertEquals("0937-195-075", format("0937195075", PhoneNumFormatUtil.FORMAT_TAIWAN));
		assertEquals("+886-937-195-075", format("+886937195075", PhoneNumFormatUtil.FORMAT_TAIWAN));
		// A shorter number starting 03 is grouped 3-3-3 like the mobile one.
		assertEquals("037-123-456", format("037123456", PhoneNumFormatUtil.FORMAT_TAIWAN));
		assertEquals("+38 (044) 123-45-67", format("+380441234567", PhoneNumFormatUtil.FORMAT_UKRAINE));
		// what a format does not know stays as it was
		assertEquals("12a4567890", format("12a4567890", PhoneNumFormatUtil.FORMAT_RUSSIAN));
		assertEquals("5551234", format("5551234", PhoneNumFormatUtil.FORMAT_TAIWAN));

		// user-defined patterns: picked by length, fixed characters first, in the stored order
		PhoneNumFormatUtil.restoreFormat(app);
		// Reads the stored patterns, then builds the pattern table the lookups below use.
		PhoneNumFormatUtil.initializeNumberPatternHash();
		int user = PhoneNumFormatUtil.FORMAT_USER_DEFINED;
		assertEquals("123-45-67", format("1234567", user));
		// These three numbers are all 13 characters long, so length alone does not pick the
		// pattern; the prefix after +38 does.
		assertEquals("+38(0532) 12-34-56", format("+380532123456", user));
		assertEquals("+38(05332)1-23-45", format("+380533212345", user));
		assertEquals("+38(067) 123-45-67", format("+380671234567", user));
	}
}

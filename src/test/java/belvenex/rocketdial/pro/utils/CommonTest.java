/*
 * Robolectric tests for the helpers in Common and Utils. The first test checks the dial and text
 * intents that the shadow application captures. The second checks phone number formatting under
 * each format type. The third round-trips a name and phone through a setting string. The
 * formatting test changes static configuration and resources, so it saves them first and restores
 * them in finally, leaving the prior state for other tests.
 */
package belvenex.rocketdial.pro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Pops the next recorded activity start, or null if none was started, so each action's intent
	 * must be checked before the next action runs.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void callsTextsAndPrefixesNumbers() {
		// Mode 1 with an empty prefix calls the raw number, keeping * and # characters, and stores
		// it as the last number.
		Common.action_onPhoneNumber(app, "*31#555 0102", 1, "", -1);
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("*31#555 0102", call.getData().getSchemeSpecificPart());
		assertEquals("*31#555 0102", ContactData.getInstance(app).FLASH_GetLastPhoneNumber(app));
		// Mode 7 prepends the prefix: "1010" plus "5550102" gives tel:10105550102.
		Common.action_onPhoneNumber(app, "5550102", 7, "1010", -1);
		assertEquals("tel:10105550102", next().getData().toString());
		// Mode 5 sends a text instead of calling.
		Common.action_onPhoneNumber(app, "5550102", 5, null, -1);
		Intent sms = next();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5550102", sms.getData().toString());
		// An emergency number opens the dialer rather than calling directly.
		Common.action_onPhoneNumber(app, "112", 1, null, -1);
		assertEquals(Intent.ACTION_DIAL, next().getAction());
		// The -2 marker is not dialable, so no activity starts.
		Common.action_onPhoneNumber(app, "-2", 1, null, -1);
		assertNull(next());
	}

	@Test
	public void formatsNumbersOnTheChosenArea() {
		int type = RD_Configuration.m_Config_phoneformattype;
		RD_Lan_Resource res = RocketDial.mResource;
		android.content.res.Resources base = RD_Lan_Resource.baseResources;
		try {
			android.content.res.Resources r = app.getResources();
			// Formatting reads its labels through these static resource holders, so they are
			// pointed at the test app's resources.
			RocketDial.mResource = new RD_Lan_Resource(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration());
			RD_Lan_Resource.setBaseResource(r);
			// Type 1 splits ten digits 3-3-4. The markers -2 and -3 become labels only when the
			// second flag is true.
			RD_Configuration.m_Config_phoneformattype = 1;
			assertEquals("212-555-1234", Common.util_format_PhoneNumber_On_Area("2125551234", true, true));
			assertEquals("Private number", Common.util_format_PhoneNumber_On_Area("-2", true, true));
			assertEquals("Unknown number", Common.util_format_PhoneNumber_On_Area("-3", true, true));
			assertEquals("-2", Common.util_format_PhoneNumber_On_Area("-2", false, true));
			RD_Configuration.m_Config_phoneformattype = 2;
			// Type 2 splits eleven digits 1-3-3-4, and PolishNumber strips the dashes again.
			assertEquals("8-916-123-4567", Common.util_format_PhoneNumber_On_Area("89161234567", true, true));
			assertEquals("89161234567", PhoneNumFormatUtil.PolishNumber("8-916-123-4567"));
			// Type 0 leaves the digits unchanged, and null input gives null.
			RD_Configuration.m_Config_phoneformattype = 0;
			assertEquals("2125551234", Common.util_format_PhoneNumber_On_Area("2125551234", true, true));
			assertEquals("12345", PhoneNumFormatUtil.formatNumber("12345", PhoneNumFormatUtil.FORMAT_NONE, false));
			assertNull(Common.util_format_PhoneNumber_On_Area(null, true, true));
		} finally {
			RD_Configuration.m_Config_phoneformattype = type;
			RocketDial.mResource = res;
			RD_Lan_Resource.setBaseResource(base);
		}
	}

	@Test
	public void parsesTheNameAndPhoneOfASetting() {
		// A setting built from a name and phone yields each value back by its key.
		String setting = Utils.makesetting("Ann", "5550102");
		assertEquals("Ann", Utils.parsesetting(setting, "NAME"));
		assertEquals("5550102", Utils.parsesetting(setting, "PHONE"));
	}
}

package belvenex.rocketdial.pro;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.provider.CallLog.Calls;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belvenex.rocketdial.pro.data.AreaCodeData;
import belvenex.rocketdial.pro.data.RD_Configuration;

/** The area-code country chosen in the settings is read when RocketDial starts. */
@RunWith(RobolectricTestRunner.class)
public class AreaCountryStartTest {

	@Test
	public void dialTabShowsTheAreaOfACallAsTheAreaCodeSettingsSay() throws Exception {
		DialTest dial = new DialTest();
		dial.setUp();
		// as in a new process: no screen has set the country or chosen the area tables yet
		RD_Configuration.m_Config_CountryForAreacode = 0;
		AreaCodeData.bConfigured = false;
		// The cache is a private static field, so it is nulled through reflection; otherwise
		// start() could reuse results built for another country earlier in the same JVM.
		Field cache = AreaCodeData.class.getDeclaredField("arearesulthash");
		cache.setAccessible(true);
		cache.set(null, null);
		// The country is written as a string, the form a list preference stores; with this value
		// the 020 number must read "London".
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("areacode_country_selection", "2").commit();
		dial.phone.addCall("02077231277", Calls.MISSED_TYPE, DialTest.yesterdayNoon(), 0);
		dial.start();
		ListView log = (ListView) dial.main.findViewById(R.id.callloglistindialscreen);
		assertEquals("London", DialTest.rowText(log, 2, R.id.calllog_areacode));

		// with the area-code switch off, the call log shows no area
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("parent_checkbox_showusareacode_switch", false).commit();
		// start() builds a new activity that reads the switch again; the statics are not reset a
		// second time.
		dial.start();
		log = (ListView) dial.main.findViewById(R.id.callloglistindialscreen);
		assertEquals("", DialTest.rowText(log, 2, R.id.calllog_areacode));
	}
}

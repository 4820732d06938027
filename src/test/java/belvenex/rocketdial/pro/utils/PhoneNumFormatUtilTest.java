package belvenex.rocketdial.pro.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumFormatUtilTest {
    @Test
    public void formatsByCountryAndPolishesBack() {
        String ru = PhoneNumFormatUtil.formatNumber("89161234567", PhoneNumFormatUtil.FORMAT_RUSSIAN, false);
        String us = PhoneNumFormatUtil.formatNumber("2125551234", PhoneNumFormatUtil.FORMAT_US, false);
        assertEquals("8-916-123-4567", ru);
        assertEquals("212-555-1234", us);
        assertEquals("89161234567", PhoneNumFormatUtil.PolishNumber(ru));
        assertEquals("12345", PhoneNumFormatUtil.formatNumber("12345", PhoneNumFormatUtil.FORMAT_NONE, false));
    }
}

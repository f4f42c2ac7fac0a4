/*
 * Checks SunTimes against a place whose local clock shows a known hour. The default time zone is
 * set to that place's solar offset, and its position is saved in the LatLon preferences. The test
 * asserts whether 3, 12 and 22 o'clock fall after sunrise and after sunset. The original zone is
 * restored after each test.
 */
package app.reading;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ZmanimSunTimesTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Makes the device a place on the equator, in a zone of its own solar time, where the clock
     * now shows about the given hour; returns its "lat/lon" as the app saves it.
     */
    public static String placeWhereItIsNow(int hour) {
        int now = (int) (System.currentTimeMillis() / 60000 % 1440);
        // Wraps the difference into -720 to 719 minutes. For example, at 23:00 (1380) with hour 3:
        // -1200 % 1440 is -1200, adding 1440 gives 240, adding 720 gives 960, 960 % 1440 is 960,
        // and subtracting 720 leaves 240, four hours ahead.
        int offset = ((hour * 60 - now) % 1440 + 1440 + 720) % 1440 - 720;
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "solar"));
        // The sun moves one degree of longitude every four minutes, so a 240-minute offset becomes
        // longitude 60.0 on the equator.
        return "0.0/" + offset / 4.0;
    }

    private static SharedPreferences latLon(String value) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LatLon", Context.MODE_PRIVATE);
        prefs.edit().putString("LatLon", value).commit();
        return prefs;
    }

    @Test
    public void sunriseAndSunsetAreThoseOfTheSavedPlaceToday() {
        SharedPreferences night = latLon(placeWhereItIsNow(3));
        assertEquals(false, SunTimes.isAfterSunrise(night));
        assertEquals(false, SunTimes.isAfterSunset(night));
        SharedPreferences noon = latLon(placeWhereItIsNow(12));
        assertEquals(true, SunTimes.isAfterSunrise(noon));
        assertEquals(false, SunTimes.isAfterSunset(noon));
        SharedPreferences evening = latLon(placeWhereItIsNow(22));
        assertEquals(true, SunTimes.isAfterSunrise(evening));
        assertEquals(true, SunTimes.isAfterSunset(evening));
    }
}

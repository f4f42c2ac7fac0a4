/*
 * Checks the zmanim screen reached from the main menu, and the sunset-based day change of the
 * Sidor evening buttons. The first test compares the screen's text with KosherJava values for the
 * same day and place: date line, portion, daf yomi, times to within two minutes, candle lighting
 * and the end of kidush levana. It then feeds a location fix and checks that the text and the
 * saved LatLon follow it. The second test writes LatLon directly and reads the incrementDay extra
 * of the started intents.
 */
package dan.naharie.Sidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import app.reading.ZmanimSunTimesTest;

import com.kosherjava.zmanim.ComplexZmanimCalendar;
import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import com.kosherjava.zmanim.util.GeoLocation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ZmanimScreenTest {
    /**
     * Captured when the test object is built and restored after each test, because the first test
     * sets the default zone to Jerusalem and later tests in the run would otherwise see that.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static void assertZman(String text, String label, Date expected) {
        Matcher m = Pattern.compile(Pattern.quote(label) + ":  (\\d\\d):(\\d\\d)").matcher(text);
        assertTrue(label + " in " + text, m.find());
        Calendar c = Calendar.getInstance();
        c.setTime(expected);
        int shown = Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
        int want = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // Compares minutes of the day with two minutes of slack either way. A shown 05:41 is 341
        // and a wanted 05:43 is 343: a difference of 2, which passes.
        assertTrue(label + ": " + shown + " vs " + want, Math.abs(shown - want) <= 2);
    }

    private static String portionNames(JewishCalendar.Parsha parsha) throws Exception {
        java.lang.reflect.Field f = Class.forName("hebrew.calendar.HebrewConstants").getDeclaredField("parashaNames");
        f.setAccessible(true);
        String[] names = (String[]) f.get(null);
        int i = parsha.ordinal();
        // Ordinals up to 53 map to names[ordinal - 1]. Higher ordinals are joined portions: the
        // table gives the 1-based index of the first of the pair, joined to the next name with "
        // ו". For example, VAYAKHEL_PEKUDEI takes first 22 and yields names[21] + " ו" +
        // names[22].
        if (i <= 53) return names[i - 1];
        int first = new int[] {22, 27, 29, 32, 39, 42, 51}[i - JewishCalendar.Parsha.VAYAKHEL_PEKUDEI.ordinal()];
        return names[first - 1] + " ו" + names[first];
    }

    private static String place(double lat, double lon) {
        // Coordinates are printed as floats, and the screen text must contain exactly this form.
        return "(" + (float) lat + ", " + (float) lon + ")";
    }

    @Test
    public void zmanimScreenFromMainMenuShowsTheDayAndFollowsALocationFix() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jerusalem"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity menu = AppFlow.start("STARTINGPOINT");
        AppFlow.button(menu.getWindow().getDecorView(), menu.getString(R.string.zmanim)).performClick();
        assertEquals("android.intent.action.SUNSETRISE", shadowOf(menu).peekNextStartedActivity().getAction());
        SunSetRise screen = AppFlow.followNext();
        TextView tv = screen.findViewById(R.id.textViewSunSetRise);
        String text = tv.getText().toString();

        Calendar today = Calendar.getInstance();
        String hebrewDate = screen.getSharedPreferences("dateTitle", Context.MODE_PRIVATE).getString("dateTitle", null);
        assertTrue(text, text.startsWith(hebrewDate + " - " + new SimpleDateFormat("dd/MM/yyyy").format(today.getTime())));

        JewishCalendar shabbat = new JewishCalendar(today);
        shabbat.setInIsrael(true);
        if (shabbat.getDayOfWeek() != Calendar.SATURDAY)
            shabbat.forward(Calendar.DATE, Calendar.SATURDAY - shabbat.getDayOfWeek());
        // A Shabbat with no portion is either Shemini Atzeret, shown as שמחת תורה, or another
        // festival, for which only one word after the label is required.
        if (shabbat.getParshah() != JewishCalendar.Parsha.NONE)
            assertTrue(text, text.contains("שבת פרשת: " + portionNames(shabbat.getParshah()) + "\n"));
        else if (shabbat.getYomTovIndex() == JewishCalendar.SHEMINI_ATZERES)
            assertTrue(text, text.contains("שבת פרשת: שמחת תורה"));
        else
            assertTrue(text, Pattern.compile("שבת פרשת: \\S+").matcher(text).find());

        JewishCalendar jc = new JewishCalendar(today);
        HebrewDateFormatter hdf = new HebrewDateFormatter();
        hdf.setUseGershGershayim(false);
        assertTrue(text, text.contains("דף יומי: מסכת " + jc.getDafYomiBavli().getMasechta() + ", "
                + hdf.formatHebrewNumber(jc.getDafYomiBavli().getDaf()) + "\n"));

        ComplexZmanimCalendar z = new ComplexZmanimCalendar(new GeoLocation("", 31.777755, 35.23501, TimeZone.getDefault()));
        assertZman(text, "עלות השחר 72 ד''ז", z.getAlos72());
        assertZman(text, "זריחה", z.getSunrise());
        assertZman(text, "ס''ז ק''ש הגר''א", z.getSofZmanShmaGRA());
        assertZman(text, "ס''ז תפילה המג''א", z.getSofZmanTfilaMGA());
        assertZman(text, "חצות היום", z.getChatzos());
        assertZman(text, "פלג מנחה", z.getPlagHamincha());
        assertZman(text, "שקיעה", z.getSunset());
        // The candle-lighting line must appear exactly on Fridays and festival eves.
        boolean candles = jc.getDayOfWeek() == Calendar.FRIDAY || jc.isErevYomTov();
        assertEquals(candles, text.contains("זמן הדלקת נרות"));
        if (candles) assertZman(text, "זמן הדלקת נרות", z.getCandleLighting());
        Date levana = jc.getSofZmanKidushLevana15Days();
        assertTrue(text, text.endsWith("ס''ז קידוש לבנה עד תאריך  "
                + new SimpleDateFormat("dd/MM").format(levana) + " בשעה:  " + new SimpleDateFormat("HH:mm").format(levana)));
        assertTrue(text, text.contains("מיקומך האחרון:\n" + place(31.777755, 35.23501)));

        // a fix from the location service: shown, saved, and the times follow it
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.006);
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The simulated fix reaches the screen's listener only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        text = tv.getText().toString();
        assertTrue(text, text.contains("מיקומך החדש:\n" + place(40.7128, -74.006)));
        assertEquals("40.7128/-74.006", screen.getSharedPreferences("LatLon", Context.MODE_PRIVATE).getString("LatLon", null));
        ComplexZmanimCalendar ny = new ComplexZmanimCalendar(new GeoLocation("", 40.7128, -74.006, TimeZone.getDefault()));
        // New York's sunrise hour differs from Jerusalem's in this zone, so the checks that follow
        // can tell the two places apart.
        assertNotEquals(z.getSunrise().getHours(), ny.getSunrise().getHours());
        assertZman(text, "זריחה", ny.getSunrise());
        assertZman(text, "שקיעה", ny.getSunset());
        assertFalse(text, text.contains(place(31.777755, 35.23501)));
    }

    private static boolean incrementDay(Sidor sidor, int button) {
        sidor.findViewById(button).performClick();
        // Reads the incrementDay extra of the intent the button started, which says whether the
        // reading already counts as tomorrow.
        return AppFlow.nextIntent().getBooleanExtra("incrementDay", false);
    }

    @Test
    public void eveningReadingsFromSidorMoveToTomorrowAfterSunsetAndTzeitOfTheSavedPlace() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences latLon = app.getSharedPreferences("LatLon", Context.MODE_PRIVATE);
        // The stored place is switched between two results of placeWhereItIsNow, 12 then 22, and
        // the same two buttons must flip from false to true. The Sidor screen is not restarted, so
        // the saved place is read again on each click.
        latLon.edit().putString("LatLon", ZmanimSunTimesTest.placeWhereItIsNow(12)).commit();
        Sidor sidor = AppFlow.start("SIDOR");
        assertFalse(incrementDay(sidor, R.id.buttonArvit));
        assertFalse(incrementDay(sidor, R.id.buttonArvitTehilim));
        latLon.edit().putString("LatLon", ZmanimSunTimesTest.placeWhereItIsNow(22)).commit();
        assertTrue(incrementDay(sidor, R.id.buttonArvit));
        assertTrue(incrementDay(sidor, R.id.buttonArvitTehilim));
    }
}

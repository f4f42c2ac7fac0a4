/*
 * Exercises the Extra menu: each button's intent against READINGS, the reading each SCREEN intent
 * shows, the holiday button copied to the top of the list, the Chanukah candle count, and the
 * day's additions in the Birkat Hamazon readings. candles() and copied() restate the app's day
 * rules with the KosherJava JewishCalendar. One test compares those rules with the app's own
 * private getCalendarEvents over two Hebrew years, so the tests that depend on today can rely on
 * them.
 */
package dan.naharie.Sidor;

import static com.kosherjava.zmanim.hebrewcalendar.JewishDate.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kosherjava.zmanim.ComplexZmanimCalendar;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import com.kosherjava.zmanim.util.GeoLocation;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import hebrew.calendar.DateConfig;
import hebrew.calendar.GregorianDate;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.JewishHolidays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtraMenuTest {
    /** Each Extra button in order: action, reading flag (or readKey) and the file it opens. */
    private static final String[] READINGS = {
        "SCREEN ReadImmediately em_yatzar", "SCREEN ReadImmediately bedikaVebeoorHamech",
        "SCREEN ReadSidor em_nerot", "SCREEN ReadImmediately MegiltAster",
        "SCREEN ReadImmediately hafrashat_hala", "HAFRASHOTTRUMOTVEMAASROT null null",
        "SCREEN ReadImmediately birkatIlanot", "SCREEN ReadImmediately tfilat_magefa",
        "SCREEN ReadImmediately em_levana", "SCREEN ReadSidor em_mazon",
        "SCREEN ReadSidor em_mazonAvelim", "SCREEN ReadImmediately shevaBracot",
        "SCREEN ReadImmediately em_mita", "SCREEN ReadImmediately em_derech",
        "SCREEN ReadImmediately em_derech_tisah", "SCREEN ReadImmediately tfilatLimood",
        "SCREEN ReadSidor berchatHamzonAndShevaBracot", "SCREEN ReadImmediately em_nefashot",
        "SCREEN ReadSidor em_shalosh", "SCREEN ReadImmediately sederBritMila",
        "YOMHASHANA ReadSederLevayateHameth sederLevayateHamethMain",
        "YOMHASHANA ReadYomHashana yomHashanaMain"};

    private static String describe(Intent i) {
        // getExtras can be null; an empty bundle makes every getString below return null instead.
        Bundle b = i.getExtras() == null ? new Bundle() : i.getExtras();
        String flag = b.getString("readKey");
        // Later checks win: ReadSidor overrides ReadImmediately, which overrides readKey.
        if (b.getBoolean("ReadImmediately")) flag = "ReadImmediately";
        if (b.getBoolean("ReadSidor")) flag = "ReadSidor";
        // substring(22) drops the 22-character "android.intent.action." prefix, e.g.
        // "android.intent.action.SCREEN" becomes "SCREEN".
        return i.getAction().substring(22) + " " + flag + " " + b.getString("startForRead");
    }

    @Test
    public void eachButtonOpensItsReading() {
        Extra extra = AppFlow.start("EXTRA");
        LinearLayout list = extra.findViewById(R.id.extraContentLinearLayout);
        // On a holiday day one copied button sits at index 0, so with 23 children the fixed
        // buttons start at 23 - 22 = 1.
        int first = list.getChildCount() - READINGS.length; // after a copied holiday button
        for (int n = 0; n < READINGS.length; n++) {
            Intent i = ExtraFlow.click(list.getChildAt(first + n));
            assertEquals(READINGS[n], describe(i));
            // Only SCREEN intents are read here; the other actions open forms that have their own
            // tests.
            if (!i.getAction().endsWith("SCREEN")) continue;
            assertEquals("Addition/", i.getStringExtra("pefix"));
            String shown = ExtraFlow.read(i);
            // The shown text must hold the startForRead name as a whole line.
            assertTrue(shown, shown.contains(i.getStringExtra("startForRead") + "\n"));
            // Index 16 is the combined reading, which must show both of its parts.
            if (n == 16) assertTrue(shown, shown.contains("em_mazon\n") && shown.contains("shevaBracot\n"));
        }
    }

    /** The candles lit on the evening of the day, 0 when none; as the app counts them. */
    private static int candles(JewishCalendar jc) {
        // Candles for the evening: the 24th of Kislev gives 1, and days 1 to 7 of Chanukah give
        // day + 1, e.g. day 3 gives 4. Day 8 and every other day give 0.
        if (jc.getJewishMonth() == KISLEV && jc.getJewishDayOfMonth() == 24) return 1;
        int day = jc.getDayOfChanukah();
        return day > 0 && day < 8 ? day + 1 : 0;
    }

    /** The button copied to the top of the menu on this civil day, or "". */
    private static String copied(LocalDate date) {
        JewishCalendar jc = new JewishCalendar(date), next = new JewishCalendar(date.plusDays(1));
        int month = jc.getJewishMonth(), day = jc.getJewishDayOfMonth();
        // Priority is Chanukah first, then Esther, then bedika; the first match decides.
        if (candles(jc) > 0) return "hanuka" + candles(jc);
        // In a leap year the month checked is Adar II. Days 13 to 15 count, and so does the 11th
        // when getDayOfWeek is 5.
        boolean adar = month == (jc.isJewishLeapYear() ? ADAR_II : ADAR);
        if (adar && (day >= 13 && day <= 15 || day == 11 && jc.getDayOfWeek() == 5)) return "ester";
        // Nisan 14 counts, as does the 13th when getDayOfWeek is 6. A day that is, or falls the
        // day before, Ta'anit Bechorot also counts.
        if (month == NISSAN && (day == 14 || day == 13 && jc.getDayOfWeek() == 6
                || jc.isTaanisBechoros() || next.isTaanisBechoros())) return "bedika";
        return "";
    }

    @Test
    public void holidayButtonCopiedToTheTopToday() {
        // Uses the real date, so which branch below runs depends on the day the test is run.
        LocalDate today = LocalDate.now();
        String want = copied(today);
        Extra extra = AppFlow.start("EXTRA");
        LinearLayout list = extra.findViewById(R.id.extraContentLinearLayout);
        Button hanuka = extra.findViewById(R.id.buttonBercatHanuka);
        Intent candlesIntent = ExtraFlow.click(hanuka);
        int n = candles(new JewishCalendar(today));
        // The Chanukah button is clicked on any day, so n may be 0. The default of -1 makes a
        // missing extra fail.
        assertEquals(n, candlesIntent.getIntExtra("numberOfCandel", -1));
        String shown = ExtraFlow.read(candlesIntent);
        // The header is singular only for one candle; every other count, including 0, uses the
        // plural form.
        assertTrue(shown, shown.contains((n == 1 ? "היום מדליקים נר 1:" : "היום מדליקים " + n + " נרות:")
                + "\nchanukaBrachot\n"));
        if (want.isEmpty()) {
            // With no copied button, the list holds exactly the fixed buttons.
            assertEquals(READINGS.length, list.getChildCount());
            return;
        }
        Button original = extra.findViewById(want.startsWith("hanuka") ? R.id.buttonBercatHanuka
                : want.equals("ester") ? R.id.buttonEster : R.id.buttonBedikaVebeoorHamech);
        // The copy is the first child and must match the original's text and started intent.
        Button copy = (Button) list.getChildAt(0);
        assertEquals(READINGS.length + 1, list.getChildCount());
        assertEquals(original.getText(), copy.getText());
        assertEquals(describe(ExtraFlow.click(original)), describe(ExtraFlow.click(copy)));
    }

    /** The app's own events of a civil day, as Extra computes them for today. */
    @Test
    public void holidayEventsMatchTheCopyRule() throws Exception {
        Extra extra = AppFlow.start("EXTRA");
        // The method is private, so it is reached through reflection and setAccessible.
        Method events = Extra.class.getDeclaredMethod("getCalendarEvents", HebrewDate.class, DateConfig.class, boolean.class);
        events.setAccessible(true);
        // Hebrew years 5784-5785: Ta'anit Esther moved to Thursday, Erev Pesach on Shabbat.
        for (LocalDate d = LocalDate.of(2023, 9, 16); d.isBefore(LocalDate.of(2025, 9, 22)); d = d.plusDays(1)) {
            JewishHolidays.init();
            HebrewDate hd = new HebrewDate();
            // GregorianDate takes day, zero-based month and year, hence the -1.
            hd.setCivilDate(new GregorianDate(d.getDayOfMonth(), d.getMonthValue() - 1, d.getYear()));
            @SuppressWarnings("unchecked")
            Vector<String> ev = (Vector<String>) events.invoke(extra, hd, new DateConfig(true), false);
            // Maps the events back to the copy rule. A later Chanukah day overrides, e.g.
            // "BChanukah,  day 3" gives hanuka4, matching candles().
            String got = ev.contains("FErev_Chanukah") ? "hanuka1" : "";
            for (int day = 1; day <= 7; day++) if (ev.contains("BChanukah,  day " + day)) got = "hanuka" + (day + 1);
            // Esther and bedika are only checked when no Chanukah result was found, keeping
            // copied()'s priority.
            if (got.isEmpty() && (ev.contains("BTa'annit_Esther") || ev.contains("APurim")
                    || ev.contains("BShushah_Purim") || ev.contains("EErev_Purim"))) got = "ester";
            if (got.isEmpty() && (ev.contains("FErev_T'nit Bechrt") || ev.contains("BTa'annit Bechorot")
                    || ev.contains("EErev_Pesach"))) got = "bedika";
            // The message carries the date and its events so a mismatch shows which day failed.
            assertEquals(d + " " + ev, copied(d), got);
        }
    }

    /** The three Birkat Hamazon readings: Al Hanisim and Yaale Veyavo of the meal's day. */
    @Test
    public void mazonShowsTheDaysAdditions() {
        Extra extra = AppFlow.start("EXTRA");
        LinearLayout list = extra.findViewById(R.id.extraContentLinearLayout);
        // the meal's day changes at sunset (the saved place: Jerusalem)
        Calendar now = Calendar.getInstance(), sunset = Calendar.getInstance();
        // Today's sunset at the Jerusalem coordinates, in the default time zone.
        sunset.setTime(new ComplexZmanimCalendar(new GeoLocation("", 31.777755, 35.23501, TimeZone.getDefault())).getSunset());
        // Compares minutes since midnight, e.g. 19:05 (1145) against a sunset at 18:40 (1120)
        // counts as after sunset, so the next civil day's calendar is used.
        boolean afterSunset = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
                > sunset.get(Calendar.HOUR_OF_DAY) * 60 + sunset.get(Calendar.MINUTE);
        JewishCalendar day = new JewishCalendar(LocalDate.now().plusDays(afterSunset ? 1 : 0));
        // Holidays are counted by the rules for Israel.
        day.setInIsrael(true);
        // 9, 10 and 16 are em_mazon, em_mazonAvelim and berchatHamzonAndShevaBracot in READINGS.
        for (int n : new int[] {9, 10, 16}) {
            Intent i = ExtraFlow.click(list.getChildAt(list.getChildCount() - READINGS.length + n));
            assertEquals(READINGS[n], describe(i));
            String shown = ExtraFlow.read(i);
            // Each addition must appear exactly when the day calls for it, no more and no less.
            assertEquals(shown, day.isChanukah(), shown.contains("alHanisimChanuka"));
            assertEquals(shown, day.getYomTovIndex() == JewishCalendar.PURIM, shown.contains("alHanisimPurim"));
            if (!day.isYomTovAssurBemelacha()) // festivals, on which work is forbidden, aren't checked, as in the Sidor
                assertEquals(shown, day.isRoshChodesh() || day.isCholHamoed(), shown.contains("yaaleVeyavo"));
            // shaloshRoshChodesh must never appear in these readings.
            assertFalse(shown, shown.contains("shaloshRoshChodesh"));
        }
    }
}

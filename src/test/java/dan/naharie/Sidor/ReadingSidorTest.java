/*
 * Tests that each prayer button on the Sidor screen sends the expected reading intent, and that
 * the reading screen then shows the parts that fit today's Hebrew date. Expectations come from
 * KosherJava's JewishCalendar and from sunrise and sunset at the location stored in "LatLon".
 * Since they are computed at run time, the tests hold on any date. follow() takes the next started
 * intent, checks its action and each expected extra, starts it and runs pending looper work.
 * open() first clicks a button on the Sidor screen. Parts are recognised by whole lines of shown
 * text, such as em_shacharit or mashivHaruach.
 */
package dan.naharie.Sidor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.reading.SunTimes;

/** The Sidor screen's prayers, each opened on the reading screen. */
@RunWith(RobolectricTestRunner.class)
public class ReadingSidorTest {

    /** All the text the reading screen shows, views in order. */
    static String shown(View v) {
        // A TextView contributes its text and a newline, and any other group contributes its
        // children in order, so nested views flatten into one string.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static List<String> lines(Screen screen) {
        // Splitting on newlines yields the shown lines; a later contains() needs an exact
        // whole-line match.
        return Arrays.asList(shown(screen.scrollContainer).split("\n"));
    }

    static Screen follow(Intent expected) {
        Intent sent = AppFlow.nextIntent();
        assertEquals("android.intent.action.SCREEN", sent.getAction());
        // Only keys present in the expected intent are compared, so the sent intent may carry
        // extra ones. A key missing from it reads as null and fails the check.
        for (String key : expected.getExtras().keySet())
            assertEquals(key, expected.getExtras().get(key), sent.getExtras().get(key));
        Screen screen = AppFlow.start(sent);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static Screen open(Sidor sidor, int button, Intent expected) {
        sidor.findViewById(button).performClick();
        return follow(expected);
    }

    static Intent sidor(String name) {
        // Holds the extras a prayer button sends, with no action set, because follow() checks the
        // action separately.
        return new Intent().putExtra("ReadSidor", true).putExtra("startForRead", name).putExtra("pefix", "Sidor/");
    }

    static boolean afterSunset(Sidor sidor) {
        return SunTimes.isAfterSunset(sidor.getSharedPreferences("LatLon", 0));
    }

    @Test
    public void shacharitShowsTodaysPartsAndContents() {
        Screen screen = open(AppFlow.start("SIDOR"), R.id.buttonShacharit, sidor("em_shacharit"));
        List<String> shown = lines(screen);
        assertTrue(shown.contains("em_shacharit"));
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so only today's line among days 1 to 6 may
        // show, and none on Saturday.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (int d = 1; d <= 6; d++)
            assertEquals("day " + d, d == weekday, shown.contains("shirShelYom" + d));
        StringViewList contents = screen.scrollState;
        // The contents titles are held in strings, and only the first size entries are in use.
        assertEquals(Arrays.asList("שחרית", "קריאת התורה", "שיר של יום"), Arrays.asList(contents.strings).subList(0, contents.size));
    }

    /** Shacharit, Mincha and Arvit: the season's rain texts and Yaale Veyavo of the day each is said on. */
    @Test
    public void prayersShowTheSeasonsTextsAndYaaleVeyavo() {
        Sidor sidor = AppFlow.start("SIDOR");
        // Read once before the loop, because an Arvit said after sunset belongs to the next Hebrew
        // day.
        boolean evening = afterSunset(sidor);
        int[] buttons = {R.id.buttonShacharit, R.id.buttonMincha, R.id.buttonArvit};
        Intent[] sent = {sidor("em_shacharit"), sidor("em_mincha").putExtra("Tfilaname", "Mincha"), sidor("em_arvit")};
        for (int b = 0; b < 3; b++) {
            List<String> shown = lines(open(sidor, buttons[b], sent[b]));
            assertTrue(shown.contains(sent[b].getStringExtra("startForRead")));
            JewishCalendar day = new JewishCalendar();
            day.setInIsrael(true);
            // Only Arvit after sunset moves the calendar one day forward; Shacharit and Mincha use
            // today.
            if (b == 2 && evening) day.forward(Calendar.DATE, 1);
            if (day.isYomTovAssurBemelacha()) continue; // the seasons turn on festivals, which say no weekday prayer
            // Each seasonal phrase must appear exactly when KosherJava says it is recited on that
            // day.
            assertEquals(day.isMashivHaruachRecited(), shown.contains("mashivHaruach"));
            assertEquals(day.isMoridHatalRecited(), shown.contains("moridHatal"));
            assertEquals(day.isVeseinTalUmatarRecited(), shown.contains("barechAleinu"));
            assertEquals(day.isVeseinBerachaRecited(), shown.contains("barchenu"));
            // Yaale Veyavo is expected only on Rosh Chodesh or Chol Hamoed.
            assertEquals(day.isRoshChodesh() || day.isCholHamoed(), shown.contains("yaaleVeyavo"));
        }
    }

    /** Ashmoorot in Elul and Tishri before the 10th, Hatarat Nedarim on Erev Rosh Hashanah, the Omer button on the day it counts. */
    @Test
    public void dayButtonsShowOnTheirDays() {
        Sidor sidor = AppFlow.start("SIDOR");
        JewishCalendar today = new JewishCalendar(), count = new JewishCalendar();
        // After sunrise the day checked is tomorrow. For example, after sunrise on the 49th day,
        // tomorrow's getDayOfOmer is -1, so the button must be hidden.
        if (SunTimes.isAfterSunrise(sidor.getSharedPreferences("LatLon", 0))) count.forward(Calendar.DATE, 1);
        int month = today.getJewishMonth(), day = today.getJewishDayOfMonth();
        // Ashmoorot shows for all of Elul and for Tishrei 1 to 9; Hatarat Nedarim shows only on 29
        // Elul.
        assertEquals(month == JewishCalendar.ELUL || (month == JewishCalendar.TISHREI && day < 10),
                sidor.findViewById(R.id.buttonAshmoorot).getVisibility() == View.VISIBLE);
        assertEquals(month == JewishCalendar.ELUL && day == 29,
                sidor.findViewById(R.id.buttonHataratNedarim).getVisibility() == View.VISIBLE);
        assertEquals(count.getDayOfOmer() != -1, sidor.findViewById(R.id.buttonSfiratHaOmerSidor).getVisibility() == View.VISIBLE);
    }

    /** The omer count comes from the day that the prayer is said for. */
    static void assertOmerCount(Screen screen, boolean nextDay) {
        JewishCalendar day = new JewishCalendar();
        if (nextDay) day.forward(Calendar.DATE, 1);
        List<String> shown = lines(screen);
        // Checks every count from 1 to 49: only the day's own omer line may show, and none when
        // getDayOfOmer is -1.
        for (int n = 1; n < 50; n++)
            assertEquals("omer" + n, n == day.getDayOfOmer(), shown.contains("omer" + n));
    }

    @Test
    public void omerCountsTheDay() {
        Sidor sidor = AppFlow.start("SIDOR");
        boolean next = SunTimes.isAfterSunrise(sidor.getSharedPreferences("LatLon", 0));
        Screen screen = open(sidor, R.id.buttonSfiratHaOmerSidor, sidor("em_omer"));
        // The screen receives incrementDay true exactly after sunrise, matching the day the count
        // is checked for.
        assertEquals(next, screen.getIntent().getBooleanExtra("incrementDay", false));
        assertTrue(lines(screen).contains("em_omer"));
        assertOmerCount(screen, next);
    }

    @Test
    public void tehilimBeforeArvit() {
        Screen screen = open(AppFlow.start("SIDOR"), R.id.buttonArvitTehilim, new Intent()
                .putExtra("ReadSidor", true).putExtra("startForRead", "thilimLifneArvit").putExtra("pefix", "Tehilim/"));
        assertTrue(lines(screen).contains("thilimLifneArvit"));
    }

    @Test
    public void ashmoorotDialogOpensFullOrShort() {
        Sidor sidor = AppFlow.start("SIDOR");
        // Index 0 picks the full reading and index 1 the short one; the dialog must close after
        // each choice.
        int[] buttons = {R.id.NormalButton, R.id.MekuzarButton};
        String[] readings = {"ashmoorotFull", "ashmoorotShort"};
        for (int i = 0; i < 2; i++) {
            sidor.findViewById(R.id.buttonAshmoorot).performClick();
            // Each click opens a new dialog, and getLatestDialog returns the one just shown.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(lines(follow(sidor(readings[i]))).contains(readings[i]));
        }
    }

    @Test
    public void hataratNedarim() {
        Screen screen = open(AppFlow.start("SIDOR"), R.id.buttonHataratNedarim, new Intent()
                .putExtra("ReadImmediately", true).putExtra("startForRead", "hatarat_nedarim").putExtra("pefix", "Sidor/"));
        // The title line and both reading parts appear together on one screen.
        assertTrue(lines(screen).containsAll(Arrays.asList("התרת נדרים", "hatarat_nedarim", "hatarat_nedarim_modaa")));
    }
}

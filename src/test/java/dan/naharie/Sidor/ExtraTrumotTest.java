/*
 * Tests the terumot and maasrot form opened from the Extra menu. It checks which question groups
 * show for each fruit type and year answer, the toast naming the first unanswered shown question,
 * and the reading intent built once every shown question is answered. A reading's parts are found
 * by their "maasrot_" + flag lines in the shown text. The last test sends each answer key straight
 * to the reader to tie every key to its flag.
 */
package dan.naharie.Sidor;

import static com.kosherjava.zmanim.hebrewcalendar.JewishDate.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtraTrumotTest {
    /**
     * FLAGS and KEYS run in parallel: the extra KEYS[n] should produce the part maasrot_FLAGS[n].
     */
    private static final String[] FLAGS = {"tevel", "possibilityTevel", "netaReveai", "possibilityNetaReveai",
        "self", "others", "one", "many", "rambam", "hazonIsh", "sheni", "ani", "unknown", "coin", "fruit", "bread"};
    private static final String[] KEYS = {"fruit_type_tevel", "fruit_type_possibility_tevel", "fruit_type_neta_reveai",
        "fruit_type_possibility_neta_reveai", "destination_self", "destination_others", "quantity_one",
        "quantity_many", "nosach_rambam", "nosach_hazon_ish", "year_sheni", "year_ani", "year_unknown",
        "hilul_type_coin", "hilul_type_fruit", "hilul_type_bread"};
    /**
     * LABELS and GROUPS run in parallel, in the D Q N Y H order that shown() uses.
     */
    private static final int[] LABELS = {R.id.textViewMaasrotDestination, R.id.textViewMaasrotQuantity,
        R.id.textViewMaasrotNosach, R.id.textViewMaasrotYear, R.id.textViewMaasrotHilulType};
    private static final int[] GROUPS = {R.id.radioGroupMaasrotDestination, R.id.radioGroupMaasrotQuantity,
        R.id.radioGroupMaasrotNosach, R.id.radioGroupMaasrotYear, R.id.radioGroupMaasrotHilulType};

    private static HafrashotTrumotVemaasrot openForm() {
        Extra extra = AppFlow.start("EXTRA");
        // The menu button is found by its text. The click only records the intent, and the form is
        // built from it.
        Intent i = ExtraFlow.click(ExtraFlow.byText(extra, "הפרשת תרומות ומעשרות"));
        return AppFlow.start(i);
    }

    /** The shown groups: D(estination) Q(uantity) N(osach) Y(ear) H(ilul); label and group agree. */
    private static String shown(Activity form) {
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < GROUPS.length; g++) {
            int v = form.findViewById(GROUPS[g]).getVisibility();
            // A group and its label must always share visibility.
            assertEquals(v, form.findViewById(LABELS[g]).getVisibility());
            if (v == View.VISIBLE) sb.append("DQNYH".charAt(g));
        }
        return sb.toString();
    }

    private static void click(Activity form, int id) {
        form.findViewById(id).performClick();
    }

    /** Presses open: the toast it shows, or null when it opened the reading. */
    private static String open(Activity form) {
        // Resetting first makes the result null when this press shows no toast.
        ShadowToast.reset();
        ExtraFlow.byText(form, "הצג").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String yearLabel(int i) {
        // Index 0 gives the shmita label. Indexes 1 to 6 take letter i - 1 of the string, with the
        // ani suffix for 3 and 6 and the sheni suffix otherwise.
        return i == 0 ? "שנת שמיטה" : "אבגדהו".charAt(i - 1) + (i == 3 || i == 6 ? "' - שנת מעשר עני" : "' - שנת מעשר שני");
    }

    /** The parts in the reading, by flag. */
    private static List<String> parts(Intent reading) {
        String text = ExtraFlow.read(reading);
        StringBuilder sb = new StringBuilder();
        // Flags are collected in FLAGS order, not reading order. With none found, splitting the
        // empty string gives a list of one "".
        for (String f : FLAGS) if (text.contains("maasrot_" + f + "\n")) sb.append(f).append(' ');
        assertTrue(text, text.contains("hafrashotTrumotVemaasrot\n"));
        return Arrays.asList(sb.toString().trim().split(" "));
    }

    @Test
    public void formGivesToastsThenReadingOfTheChosenParts() {
        HafrashotTrumotVemaasrot form = openForm();
        JewishCalendar jc = new JewishCalendar(LocalDate.now());
        int year = jc.getJewishYear(), m = jc.getJewishMonth();
        // KosherJava numbers Tishrei 7 to Teves 10, so this covers Tishrei through Teves plus
        // Shevat before the 15th.
        boolean beforeTuBishvat = m >= TISHREI && m <= TEVES || m == SHEVAT && jc.getJewishDayOfMonth() < 15;
        // The ani count lags a year until Tu Bishvat, e.g. if year % 7 is 3 and the date is before
        // Tu Bishvat, ani uses (year - 1) % 7 = 2.
        String sheni = yearLabel(year % 7), ani = yearLabel((beforeTuBishvat ? year - 1 : year) % 7);
        // A single line when both counts give the same label, otherwise one line for each.
        assertEquals(sheni.equals(ani) ? "מינים הנספרים מ-א' תשרי ומ-ט\"ו בשבט השנה היא " + sheni + "."
                        : "מינים הנספרים מ-א' תשרי השנה היא " + sheni + ".\nמינים הנספרים מ-ט\"ו בשבט השנה היא " + ani + ".",
                ((TextView) form.findViewById(R.id.textViewShmitaYear)).getText().toString());
        // No group shows until a fruit type is chosen.
        assertEquals("", shown(form));
        assertEquals("יש לבחור את סוג הפירות", open(form));
        click(form, R.id.radioButtonMaasrotFruitTypeTevel);
        assertEquals("DQNYH", shown(form));
        int[] answers = {R.id.radioButtonMaasrotDestinationSelf, R.id.radioButtonMaasrotQuantityMany,
            R.id.radioButtonMaasrotNosachRambam, R.id.radioButtonMaasrotYearSheni, R.id.radioButtonMaasrotHilulTypeCoin};
        String[] toasts = {"יש לבחור למי הפירות", "יש לבחור את הכמות", "יש לבחור את הנוסח", "יש לבחור את השנה",
            "יש לבחור על מה מחללים"};
        // Toasts follow the group order, and no reading starts while one shows.
        for (int n = 0; n < answers.length; n++) {
            assertEquals(toasts[n], open(form));
            assertNull(AppFlow.nextIntent());
            click(form, answers[n]);
        }
        // With every group answered, the press shows no toast and starts the reading.
        assertNull(open(form));
        Intent reading = AppFlow.nextIntent();
        assertEquals("Addition/Maasrot/", reading.getStringExtra("pefix"));
        assertEquals(Arrays.asList("tevel", "self", "many", "rambam", "sheni", "coin"), parts(reading));

        // The basic-terms button opens its own ReadImmediately reading.
        Intent terms = ExtraFlow.click(ExtraFlow.byText(form, "מונחי יסוד"));
        assertTrue(terms.getBooleanExtra("ReadImmediately", false));
        assertTrue(ExtraFlow.read(terms).contains("hafrashotTrumotVemaasrotMunaheYesod\n"));
    }

    @Test
    public void fruitTypeAndYearShowTheirGroupsAndAnswers() {
        HafrashotTrumotVemaasrot form = openForm();
        // Possible tevel: destination and hilul only while the year is not Ani.
        click(form, R.id.radioButtonMaasrotFruitTypePossibilityTevel);
        assertEquals("DQNYH", shown(form));
        click(form, R.id.radioButtonMaasrotYearAni);
        // An ani year with possible tevel hides destination and hilul.
        assertEquals("QNY", shown(form));
        assertEquals("יש לבחור את הכמות", open(form));
        click(form, R.id.radioButtonMaasrotQuantityOne);
        assertEquals("יש לבחור את הנוסח", open(form));
        click(form, R.id.radioButtonMaasrotNosachHazonIsh);
        assertNull(open(form));
        // The hidden groups add no parts to the reading.
        assertEquals(Arrays.asList("possibilityTevel", "one", "hazonIsh", "ani"), parts(AppFlow.nextIntent()));

        // Neta reveai clears the tevel answer: destination and hilul only.
        click(form, R.id.radioButtonMaasrotFruitTypeNetaReveai);
        // -1 means no button in the tevel group is checked any more.
        assertEquals(-1, ((android.widget.RadioGroup) form.findViewById(R.id.radioGroupMaasrotFruitTypeTevel))
                .getCheckedRadioButtonId());
        assertEquals("DH", shown(form));
        assertEquals("יש לבחור למי הפירות", open(form));
        click(form, R.id.radioButtonMaasrotDestinationOthers);
        assertEquals("יש לבחור על מה מחללים", open(form));
        click(form, R.id.radioButtonMaasrotHilulTypeBread);
        assertNull(open(form));
        List<String> parts = parts(AppFlow.nextIntent());
        // The old possibilityTevel answer must not carry over into the reading.
        assertTrue(parts.toString(), parts.containsAll(Arrays.asList("netaReveai", "others", "bread"))
                && !parts.contains("possibilityTevel"));

        // Possible neta reveai: every group; in an Ani year no hilul, but the destination stays.
        click(form, R.id.radioButtonMaasrotFruitTypePossibilityNetaReveai);
        // The year is still ani from earlier, so hilul stays hidden; an unknown year brings it
        // back.
        assertEquals("DQNY", shown(form));
        click(form, R.id.radioButtonMaasrotYearUnknown);
        assertEquals("DQNYH", shown(form));
        // Earlier answers stay checked, so every shown group is answered and the reading opens.
        assertNull(open(form));
    }

    @Test
    public void eachAnswerFlagReadsItsOwnPart() {
        // The extra pass at n == KEYS.length sends no key and expects the one empty entry that
        // parts() gives.
        for (int n = 0; n <= KEYS.length; n++) {
            Intent i = new Intent("android.intent.action.SCREEN").putExtra("ReadTrumotVemaasrot", true)
                    .putExtra("startForRead", "hafrashotTrumotVemaasrot").putExtra("pefix", "Addition/Maasrot/");
            if (n < KEYS.length) i.putExtra(KEYS[n], true);
            assertEquals(Arrays.asList(n < KEYS.length ? FLAGS[n] : ""), parts(i));
        }
    }
}

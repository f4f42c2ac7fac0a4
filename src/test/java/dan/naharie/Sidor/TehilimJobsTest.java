/*
 * Drives the Tehilim menu screen under Robolectric and checks what each choice starts: fixed
 * readings by book, weekday, Hebrew month day and part, free chapter searches, saved chapter
 * lists, and readings built from the letters of a name. Each test clicks buttons by their Hebrew
 * text, types into the dialog a button opens, and then inspects the intent that was started. read
 * then launches that intent and lists the markers the reading screen shows, so the assertions
 * cover both the intent's extras and what is displayed.
 */
package dan.naharie.Sidor;

import static dan.naharie.Sidor.TehilimViews.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import hebrew.calendar.HebrewDateFormatter;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14-17, each started from the Tehilim menu (action THILIM). */
@RunWith(RobolectricTestRunner.class)
public class TehilimJobsTest {

    /**
     * A fixed reading must use the SCREEN action with ReadImmediately set, the "Tehilim/" pefix
     * and startForRead naming the asset. Opening the asset fails the test with an IOException when
     * that file is not packaged.
     */
    private static void assertReading(Intent i, String name) throws Exception {
        assertEquals("android.intent.action.SCREEN", i.getAction());
        assertTrue(i.getBooleanExtra("ReadImmediately", false));
        assertEquals("Tehilim/", i.getStringExtra("pefix"));
        assertEquals(name, i.getStringExtra("startForRead"));
        org.robolectric.RuntimeEnvironment.getApplication().getAssets().open("Tehilim/" + name).close();
    }

    /** Opens the sub-menu and checks buttons label1..labelN and then the extra ones. */
    private static Activity menu(Thilim thilim, String entry, String label, String file, int n,
                                 String... extra) throws Exception {
        click(thilim, entry);
        Activity sub = AppFlow.followNext();
        // Each label is the prefix plus the Hebrew numeral of i. With "ספר " and n 5, the buttons
        // "ספר א" to "ספר ה" must open sefer1 to sefer5. extra is read in pairs: button text, then
        // asset name.
        for (int i = 1; i <= n; i++) {
            click(sub, label + HebrewDateFormatter.toHebrewNumeral(i));
            assertReading(next(), file + i);
        }
        for (int i = 0; i < extra.length; i += 2) {
            click(sub, extra[i]);
            assertReading(next(), extra[i + 1]);
        }
        return sub;
    }

    @Test
    public void booksDaysMonthDaysAndPartsOpenTheirReadings() throws Exception {
        Thilim thilim = AppFlow.start("THILIM");
        menu(thilim, "ספרים", "ספר ", "sefer", 5);
        Calendar today = Calendar.getInstance();
        Activity days = menu(thilim, "ימי השבוע", "יום ", "day", 6, "שבת", "day7");
        click(days, "היום");
        // DAY_OF_WEEK counts Sunday as 1 and Saturday as 7, which matches day1..day7, with שבת as
        // day7.
        assertReading(next(), "day" + today.get(Calendar.DAY_OF_WEEK));

        Activity month = menu(thilim, "ימי החודש", "יום ", "month", 30, "כט-ל", "month31");
        click(month, "היום");
        JewishCalendar jc = new JewishCalendar(today);
        int day = jc.getJewishDayOfMonth();
        // On the 29th of a 29-day Hebrew month, "היום" opens month31, the same reading as the כט-ל
        // button. Otherwise it opens monthN for day N, so the 14th opens month14.
        assertReading(next(), day == 29 && jc.getDaysInJewishMonth() == 29 ? "month31" : "month" + day);

        Activity parts = menu(thilim, "חלקים", "חלק ", "part", 10);
        click(parts, "חלק יא");
        Intent part11 = next();
        assertReading(part11, "part11");
        assertEquals(names("thilim", 141, 142, 143, 144, 145, 146, 147, 148, 149, 150), read(part11, "thilim"));
    }

    /**
     * A search is marked by the ReadSearchTehilim flag instead of startForRead, and the returned
     * list holds the chapter markers of the reading in order.
     */
    private static List<String> search(Thilim thilim, String input) {
        click(thilim, "חיפוש פרקים");
        answer(input);
        Intent i = next();
        assertTrue(i.getBooleanExtra("ReadSearchTehilim", false));
        assertEquals("Tehilim/", i.getStringExtra("pefix"));
        return read(i, "thilim");
    }

    @Test
    public void searchReadsTheChaptersInTheirOrder() {
        Thilim thilim = AppFlow.start("THILIM");
        // Comma-separated items keep their written order and a dash range expands inclusively, so
        // יא-טו puts 11 through 15 between 3 and 120.
        assertEquals(names("thilim", 1, 3, 11, 12, 13, 14, 15, 120), search(thilim, "א,ג,יא-טו,קכ"));
        assertEquals(names("thilim", 120, 119, 118, 117, 116, 115), search(thilim, "קכ-קטו"));
        // a lone dash: the chapter before it, then the run after it, either way, up to the next one
        assertEquals(names("thilim", 5, 6, 2), search(thilim, "ה - ו ב"));
        assertEquals(names("thilim", 3, 2, 1), search(thilim, "ג - א"));
    }

    @Test
    public void searchRefusesBadPatternsAndChaptersOver150() {
        Thilim thilim = AppFlow.start("THILIM");
        // The dialog stays open after a rejected pattern, so each answer goes to the same latest
        // dialog and only raises a toast.
        click(thilim, "חיפוש פרקים");
        answer("abc");
        assertEquals("התבנית שהוכנסה לא נכונה", ShadowToast.getTextOfLatestToast());
        answer("ה-ה");
        assertEquals("התבנית שהוכנסה לא נכונה", ShadowToast.getTextOfLatestToast());
        // A chapter above 150 gets its own message, and none of the three answers starts anything.
        answer("א,קנא");
        assertEquals("פרק לא קיים", ShadowToast.getTextOfLatestToast());
        assertNull(AppFlow.nextIntent());
    }

    @Test
    public void savedChaptersAreAddedShownOpenedAndDeleted() {
        Thilim thilim = AppFlow.start("THILIM");
        click(thilim, "פרקים שמורים");
        Activity saved = AppFlow.followNext();
        click(saved, "הוסף");
        answer("א ג - ה");
        click(saved, "הוסף");
        answer("קכ\"א");
        click(saved, "הוסף");
        answer("קנא");
        assertEquals("פרק לא קיים", ShadowToast.getTextOfLatestToast());

        // The restarted screen rebuilds its buttons from what was stored. The two fixed buttons
        // come first, then the entries in the order added, with "א ג - ה" normalised to "א, ג-ה"
        // and the quote dropped from קכ"א.
        saved = AppFlow.start("THILIM_SAVED_CHAPTERS");
        assertEquals(asList("הוסף", "מחק", "א, ג-ה", "קכא"), buttons(saved.getWindow().getDecorView()));
        click(saved, "א, ג-ה");
        Intent open = next();
        assertTrue(open.getBooleanExtra("ReadSearchTehilim", false));
        assertArrayEquals(new String[] {"א", "ג-ה"}, open.getStringArrayExtra("SearchParts"));
        assertEquals(names("thilim", 1, 3, 4, 5), read(open, "thilim"));

        click(saved, "מחק");
        click(saved, "א, ג-ה");
        assertNull(AppFlow.nextIntent());
        assertEquals(asList("הוסף", "מחק", "קכא"), buttons(saved.getWindow().getDecorView()));
        // Delete mode stays on after a deletion. This second press turns it off, so the click on
        // קכא opens the entry again.
        click(saved, "מחק");
        click(saved, "קכא");
        assertArrayEquals(new String[] {"קכא"}, next().getStringArrayExtra("SearchParts"));
    }

    @Test
    public void hachidaReadsOneSectionPerLetterOfTheName() {
        Thilim thilim = AppFlow.start("THILIM");
        click(thilim, "תהילים לשם");
        answer("");
        assertEquals("הכנס שם", ShadowToast.getTextOfLatestToast());
        answer("abc 12");
        assertEquals("התווים שהוכנסו לא תקינים", ShadowToast.getTextOfLatestToast());
        assertNull(AppFlow.nextIntent());
        // The dash is dropped from the name. Each remaining letter gives one marker from its
        // numeric value, with values below 10 written as two digits: א 01, ב 02, ר 200, ה 05, and
        // final ם 40, like מ.
        answer("אבר-הם");
        Intent i = next();
        assertTrue(i.getBooleanExtra("ReadSearchHachida", false));
        assertEquals("Tehilim/Hachida/", i.getStringExtra("pefix"));
        assertEquals("אברהם", i.getStringExtra("SearchName"));
        assertEquals(asList("hachida01", "hachida02", "hachida200", "hachida05", "hachida40"), read(i, "hachida"));

        click(thilim, "תהילים לשם");
        // The 22 letters plus 5 final forms give 27 sections. כ and its final ך, at positions 10
        // and 11, share hachida20, and ת gives hachida400.
        answer("אבגדהוזחטיכךלמםנןסעפףצץקרשת");
        List<String> all = read(next(), "hachida");
        assertEquals(27, all.size());
        assertEquals(asList("hachida20", "hachida20"), all.subList(10, 12));
        assertEquals("hachida400", all.get(26));
    }

    @Test
    public void hachidaSavedNamesAreAddedOpenedAndDeleted() {
        Thilim thilim = AppFlow.start("THILIM");
        click(thilim, "שמות שמורים");
        Activity saved = AppFlow.followNext();
        click(saved, "הוסף");
        answer("ab");
        assertEquals("התווים שהוכנסו לא תקינים", ShadowToast.getTextOfLatestToast());
        // Outer spaces, quote marks and the dash are stripped before saving, but the inner space
        // stays in the label. It is removed only in the SearchName passed on opening.
        answer(" 'יוסף חיים-\" ");
        click(saved, "הוסף");
        answer("שרה");

        saved = AppFlow.start("THILIM_HACHIDA_SAVED_CHAPTERS");
        assertEquals(asList("הוסף", "מחק", "יוסף חיים", "שרה"), buttons(saved.getWindow().getDecorView()));
        click(saved, "יוסף חיים");
        Intent open = next();
        assertTrue(open.getBooleanExtra("ReadSearchHachida", false));
        assertEquals("יוסףחיים", open.getStringExtra("SearchName"));

        click(saved, "מחק");
        click(saved, "יוסף חיים");
        assertEquals(asList("הוסף", "מחק", "שרה"), buttons(saved.getWindow().getDecorView()));
        click(saved, "מחק");
        click(saved, "שרה");
        assertEquals("שרה", next().getStringExtra("SearchName"));
    }
}

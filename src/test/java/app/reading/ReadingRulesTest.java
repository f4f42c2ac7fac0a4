/*
 * Tests the readers' markup rules and the day flags on small asset files. The files are written
 * into a temporary zip, which is added as an extra asset path under Sidor/. day() builds a
 * DayInfoExtended with all of its boolean fields reset by reflection, then sets only the named
 * flags. read() runs a ParashaReader on one file and returns the text it produced. The tests cover
 * flag-conditioned includes, nested omer includes, colour and size markers, includes inside
 * sections, the day's Torah reading, and the flags that initDayFlags derives from a chosen date.
 */
package app.reading;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dan.naharie.Sidor.StringViewList;
import widget.expand.ExpandableTextView;
import hebrew.calendar.GregorianDate;
import hebrew.calendar.HebrewDate;

/** The markup rules of the readers, on the test's own small assets laid over the app's Sidor/ files. */
@RunWith(RobolectricTestRunner.class)
public class ReadingRulesTest {
    /**
     * Header and accent colours differ from the black body text, so the span checks can tell the
     * three apart.
     */
    static final int HEADER = Color.BLUE, ACCENT = Color.RED;
    Activity activity;
    SharedPreferences prefs;
    LinearLayout container;
    TextView textView;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume before its assets and
        // preferences are used.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Each run writes its own zip, and deleteOnExit removes it when the JVM ends.
        File zip = File.createTempFile("reading", ".zip");
        zip.deleteOnExit();
        // Each pair is an asset name and its text. t_marks has CRLF line ends and a leading
        // byte-order mark, and the expected text in the markers test shows that both are removed.
        String[][] files = {
            {"t_flags", "()t_mon mon\n()t_tue tue\n()t_noTaanit noTaanit\n()t_taanit taanit\n()t_unknown notAFlag\n"
                    + "()t_always\n()t_onlyErev onlyErevKipoor\n()t_erev erevKipoor\n"},
            {"t_nest", "()t_inner omer\n"}, {"t_inner", "inner\n()t_omer omerday\n"},
            {"t_omer" + omerDay(2025, Calendar.MAY, 1), "counted\n"},
            {"t_marks", "\uFEFF(:\r\nheader\r\n:)\r\n([\r\naccent\r\n])\r\nplain\r\n$#\r\nsmall\r\n#$\r\n__\r\none\r\ntwo\r\n~~\r\nafter\r\n"},
            {"t_kria", "()x Kria\n"}, {"t_hoshanot", "()x Hoshanot\n"},
            {"t_section", "&&part\nbefore\n()t_always\nafter\n^^\n"}};
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String[] f : files) put(out, f[0], f[1]);
            // Each include target is a one-line file holding its own suffix and '!', so the output
            // shows exactly which includes ran.
            for (String n : "mon tue noTaanit taanit unknown always onlyErev erev".split(" ")) put(out, "t_" + n, n + "!\n");
        }
        // Makes the zip's entries readable through the activity's AssetManager, where the readers
        // open them under Sidor/.
        activity.getAssets().addAssetPath(zip.getPath());
        container = new LinearLayout(activity);
        textView = new TextView(activity);
        // The size set here is the base that the markers test reads back in pixels.
        textView.setTextSize(20);
        container.addView(textView);
    }

    static void put(ZipOutputStream out, String name, String text) throws Exception {
        // Entries have to sit under assets/ for the added asset path to expose them.
        out.putNextEntry(new ZipEntry("assets/Sidor/" + name));
        out.write(text.getBytes("UTF-8"));
        out.closeEntry();
    }

    static int omerDay(int year, int month, int day) {
        // This is KosherJava's omer day for a civil date, so the file t_omer<n> matches the day
        // the reader computes for 1 May 2025.
        return new JewishCalendar(new GregorianCalendar(year, month, day)).getDayOfOmer();
    }

    static StringViewList list() throws Exception {
        // StringViewList's no-argument constructor is opened through reflection before use.
        Constructor<StringViewList> c = StringViewList.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    /** Today's DayInfoExtended with every flag back at its first value, then the named flags set. */
    DayInfoExtended day(String... flags) throws Exception {
        // Built from an empty Bundle, the default preferences and the LatLon preferences, then
        // reset below.
        DayInfoExtended d = new DayInfoExtended(new Bundle(), prefs, activity.getSharedPreferences("LatLon", 0));
        // Walks up the class chain so that boolean flags declared in superclasses are reset as
        // well.
        for (Class<?> c = DayInfoExtended.class; c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getType() == boolean.class) {
                    f.setAccessible(true);
                    f.setBoolean(d, false);
                }
        // These three are set true again after the reset and form the base state for every test.
        d.tefillinFlag = d.workDay = d.inIsrael = true;
        for (String name : flags) {
            Field f;
            // Each name is looked up on DayInfoExtended first, then on DayInfoBase. A name found
            // on neither throws NoSuchFieldException.
            try { f = DayInfoExtended.class.getDeclaredField(name); } catch (NoSuchFieldException e) { f = DayInfoBase.class.getDeclaredField(name); }
            f.setAccessible(true);
            f.setBoolean(d, true);
        }
        return d;
    }

    String read(String file, DayInfoExtended d) throws Exception {
        // Cleared first, so each call returns only the text that this load produced.
        textView.setText("");
        // Two black text colours come first, then header and accent. loadBase reads the file into
        // textView and the container.
        new ParashaReader(file, "Sidor/", container, textView, Color.BLACK, Color.BLACK, HEADER, ACCENT, list(), d, activity, prefs).loadBase();
        return textView.getText().toString();
    }

    @Test
    public void flagsSelectOrSkipTheirFile() throws Exception {
        String shown = read("t_flags", day("mondayFlag", "fastDayFlag", "erevYomKippurFlag"));
        // With Monday, a fast and erev Yom Kippur set, mon, taanit, always and onlyErev are
        // included. tue, noTaanit and erev are left out, and so is notAFlag, which matches no
        // flag.
        assertEquals("mon!\ntaanit!\nalways!\nonlyErev!\n", shown);
        shown = read("t_flags", day("tuesdayFlag"));
        // With only Tuesday set, the choices flip: tue, noTaanit and erev are included, and the
        // notAFlag line is still skipped.
        assertEquals("tue!\nnoTaanit!\nalways!\nerev!\n", shown);
    }

    @Test
    public void nestedIncludeCountsTheCursorsOmerDay() throws Exception {
        DayInfoExtended d = day();
        // The omer day comes from the cursor's date, not from today. In December the outer
        // include's omer condition fails, so not even "inner" is shown.
        d.cursor = new HebrewDate();
        d.cursor.setCivilDate(new GregorianDate(1, Calendar.MAY, 2025));
        assertEquals("inner\ncounted\n", read("t_nest", d));
        d.cursor.setCivilDate(new GregorianDate(1, Calendar.DECEMBER, 2025));
        assertEquals("", read("t_nest", d));
    }

    @Test
    public void markersSetColourSizeAndInlineInBothReaders() throws Exception {
        // base is the TextView's size in pixels. Text between $# and #$ must be 80% of it, while
        // the joined line keeps the full size.
        int base = (int) textView.getTextSize();
        // Pass 0 uses ParashaReader and pass 1 uses TextLoader, which takes no day info. Both must
        // give the same text and spans.
        for (int i = 0; i < 2; i++) {
            textView.setText("");
            if (i == 0) read("t_marks", day());
            else new TextLoader("t_marks", "Sidor/", container, textView, Color.BLACK, Color.BLACK, HEADER, ACCENT, list(), activity, prefs).loadBase();
            Spanned s = (Spanned) textView.getText();
            String text = s.toString();
            // The marker lines disappear. The lines between __ and ~~ join, each followed by a
            // space, giving "one two ".
            assertEquals("header\naccent\nplain\nsmall\none two \nafter\n", text);
            // Offset 0 is the first letter of "header", which was written between (: and :).
            assertEquals(HEADER, s.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
            assertEquals(ACCENT, s.getSpans(text.indexOf("accent"), text.indexOf("accent") + 1, ForegroundColorSpan.class)[0].getForegroundColor());
            assertEquals(Color.BLACK, s.getSpans(text.indexOf("plain"), text.indexOf("plain") + 1, ForegroundColorSpan.class)[0].getForegroundColor());
            assertEquals(base * 80 / 100, s.getSpans(text.indexOf("small"), text.indexOf("small") + 1, AbsoluteSizeSpan.class)[0].getSize());
            assertEquals(base, s.getSpans(text.indexOf("one"), text.indexOf("one") + 1, AbsoluteSizeSpan.class)[0].getSize());
        }
    }

    @Test
    public void includeInsideASectionKeepsTheTextAroundIt() throws Exception {
        // YomHashanaReader also takes a bundle, here with a one-letter PersonName.
        Bundle name = new Bundle();
        name.putString("PersonName", "א");
        for (int i = 0; i < 3; i++) {
            // The container is rebuilt each pass, so the section always lands at child 1, right
            // after the text view.
            container.removeAllViews();
            container.addView(textView);
            if (i == 0) read("t_section", day());
            else if (i == 1) new TextLoader("t_section", "Sidor/", container, textView, Color.BLACK, Color.BLACK, HEADER, ACCENT, list(), activity, prefs).loadBase();
            else new YomHashanaReader("t_section", "Sidor/", container, textView, Color.BLACK, Color.BLACK, HEADER, ACCENT, list(), activity, name, prefs).loadBase();
            // Each reader places the section as the container's second child: a LinearLayout whose
            // first child is an ExpandableTextView.
            ExpandableTextView section = (ExpandableTextView) ((LinearLayout) container.getChildAt(1)).getChildAt(0);
            assertEquals("before\nalways!\nafter\n", section.getText().toString());
        }
    }

    /**
     * The 54 weekly portion names in reading order. portion() turns KosherJava's enum into a
     * 1-based index into this list.
     */
    static final String WEEKLY = "bereshit noah lecLeca vayera hayeSara toladot vayeze vayishlah vayeshev mikech vayigash vayehi"
            + " shemot vaera bo beshalah yitro mishpatim troma tezave kiTisa vayakhel pekoode vayikra zave shmini tazria mezora"
            + " ahare kedoshim amor bahar behookotay bemidbar naso bahaalotca shelacLeca korah hookat balak pinchas matot mase"
            + " devarim vaethanan ekeve reeh shoftim kiTeze kiTavo nizavim vayelec hazinoo vezotHaberaca";

    @Test
    public void kriaFollowsTheDay() throws Exception {
        // Each special day's flag selects its own reading name. A plain Tuesday selects nothing.
        assertEquals("roshHodeshKria\n", read("t_kria", day("roshChodeshFlag")));
        assertEquals("tishaBeaveKria\n", read("t_kria", day("tishaBavFlag", "fastDayFlag")));
        assertEquals("taanitKria\n", read("t_kria", day("fastDayFlag")));
        assertEquals("purimKria\n", read("t_kria", day("purimFlag")));
        assertEquals("", read("t_kria", day("tuesdayFlag")));
        // Monday: the portion of the coming Shabbat (today's date; the code reads the clock)
        String[] lines = read("t_kria", day("mondayFlag", "mondayThursdayFlag")).split("\n");
        java.util.List<String> weekly = java.util.Arrays.asList(WEEKLY.split(" "));
        assertEquals(2, lines.length);
        assertTrue(lines[1], weekly.contains(lines[1]));
        JewishCalendar shabbat = new JewishCalendar();
        shabbat.setInIsrael(true);
        // KosherJava numbers Shabbat as day 7, so any other day moves forward to it, and a Shabbat
        // stays where it is.
        if (shabbat.getDayOfWeek() < 7) shabbat.forward(Calendar.DATE, 7 - shabbat.getDayOfWeek());
        int p = portion(shabbat);
        // Indexes outside 1 to 53 are not compared, so no portion, Vezot Haberacha and the special
        // ordinals are all skipped.
        if (p >= 1 && p <= 53)
            assertEquals(weekly.get(p - 1), lines[1]);
        // abroad, outside Tishrei: Shabbatot without a portion lead to the next one that has one
        prefs.edit().putString("listLive", "2").commit();
        shabbat.setInIsrael(false);
        boolean tishrei = shabbat.getJewishMonth() == JewishCalendar.TISHREI;
        while (shabbat.getParshah() == JewishCalendar.Parsha.NONE) shabbat.forward(Calendar.DATE, 7);
        if (!tishrei) assertEquals(weekly.get(portion(shabbat) - 1), read("t_kria", day("mondayFlag", "mondayThursdayFlag")).split("\n")[1]);
        prefs.edit().remove("listLive").commit();
        // Chanukah: that day's reading
        JewishCalendar today = new JewishCalendar();
        // The expected name ends with the Chanukah day number, for example hanukaKria3 on the
        // third day. Outside Chanukah it is empty.
        assertEquals(today.isChanukah() ? "hanukaKria" + today.getDayOfChanukah() + "\n" : "", read("t_kria", day("chanukahFlag")));
        // Hoshanot only in Sukkot, Hoshana Rabbah's own on that day
        assertEquals("", read("t_hoshanot", day()));
        String hoshanot = read("t_hoshanot", day("sukkotFlag"));
        if (today.getYomTovIndex() == JewishCalendar.HOSHANA_RABBA) assertEquals("hoshaano_7\n", hoshanot);
        else if (!today.isCholHamoedSuccos()) assertEquals("", hoshanot);
    }

    /** KosherJava's portion as the 1-based index in WEEKLY, the second of a double portion. */
    static int portion(JewishCalendar shabbat) {
        int p = shabbat.getParshah().ordinal();
        // Ordinals 55 to 61 are the double portions and are mapped through the table. For example,
        // ordinal 55 gives 22, which is vayakhel in WEEKLY. Any other ordinal is returned
        // unchanged.
        return p > 54 && p < 62 ? new int[] {22, 27, 29, 32, 39, 42, 51}[p - 55] : p;
    }

    static HebrewDate date(int year, int month, int day) {
        // Converts a Hebrew date to a civil one. GregorianDate takes day, month and year, with
        // Calendar's 0-based month.
        Calendar g = new JewishCalendar(year, month, day).getGregorianCalendar();
        HebrewDate h = new HebrewDate();
        h.setCivilDate(new GregorianDate(g.get(Calendar.DAY_OF_MONTH), g.get(Calendar.MONTH), g.get(Calendar.YEAR)));
        return h;
    }

    DayInfoExtended onDate(HebrewDate date, String prayer, boolean nextDay) throws Exception {
        DayInfoExtended d = day();
        d.cursor = date;
        // Tfilaname and incrementDay steer initDayFlags, so they and the cursor are set before it
        // runs.
        d.settings.putString("Tfilaname", prayer);
        d.settings.putBoolean("incrementDay", nextDay);
        d.initDayFlags();
        return d;
    }

    @Test
    public void dayFlagsFollowTheChosenDate() throws Exception {
        DayInfoExtended d = onDate(date(5786, JewishCalendar.TEVES, 16), null, false); // a Monday
        assertTrue(d.mondayFlag && d.mondayThursdayFlag && !d.tuesdayFlag);
        d = onDate(date(5786, JewishCalendar.KISLEV, 26), null, false);
        assertTrue(d.chanukahFlag && d.yomTovFlag);
        d = onDate(date(5786, JewishCalendar.TAMMUZ, 17), null, false);
        assertTrue(d.fastDayFlag && d.tammuzFastFlag && !d.tishaBavFlag);
        d = onDate(date(5787, JewishCalendar.TISHREI, 21), null, false);
        // 21 Tishrei, Hoshana Rabba, sets the Sukkot flag and clears the tefillin flag.
        assertTrue(d.sukkotFlag && !d.tefillinFlag);
        assertTrue(onDate(date(5786, JewishCalendar.TISHREI, 19), null, false).sukkotFlag); // on Shabbat
        // 10 Tevet: its fast even on a Friday (2023-12-22); 22 Elul (2026-09-04) none
        assertTrue(onDate(date(5784, JewishCalendar.TEVES, 10), null, false).tevetFastFlag);
        assertFalse(onDate(date(5786, JewishCalendar.ELUL, 22), null, false).fastDayFlag);
        // Arvit after sunset: the next day's flags
        assertTrue(onDate(date(5786, JewishCalendar.KISLEV, 24), null, true).chanukahFlag);
        assertFalse(onDate(date(5786, JewishCalendar.KISLEV, 24), null, false).chanukahFlag);
        // Mincha: no tachanun on Friday or before a day without it
        JewishCalendar today = new JewishCalendar(), tomorrow = new JewishCalendar();
        tomorrow.forward(Calendar.DATE, 1);
        assertFalse(onDate(date(5786, JewishCalendar.TEVES, 20), "Mincha", false).workDay); // a Friday
        assertFalse(onDate(date(5786, JewishCalendar.KISLEV, 24), "Mincha", false).workDay);
        // Mincha's workDay also depends on whether the real today or tomorrow is Rosh Chodesh, so
        // the expected value is taken from the clock.
        assertEquals(!today.isRoshChodesh() && !tomorrow.isRoshChodesh(),
                onDate(date(5786, JewishCalendar.TEVES, 17), "Mincha", false).workDay); // a Tuesday
        // Mincha keeps none of the next day's own flags: Chanukah's festival, the fast's
        assertEquals(today.isRoshChodesh() || tomorrow.isRoshChodesh(),
                onDate(date(5786, JewishCalendar.KISLEV, 24), "Mincha", false).festivalFlag);
        assertFalse(onDate(date(5786, JewishCalendar.TEVES, 9), "Mincha", false).mizmorLeAsafFlag);
    }
}

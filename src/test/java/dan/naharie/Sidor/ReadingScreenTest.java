/*
 * Tests the reading screen opened on hatarat_nedarim: the contents list jumping to a chosen part,
 * a collapsible section that can be pinned open, the auto-scroll bar and paging buttons, and text
 * styling taken from stored settings. Each test builds the screen through open(), which first
 * commits a font size of 120. The main looper's clock advances only when idle() is called, so
 * scrolling and animations progress only in those steps.
 */
package dan.naharie.Sidor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import widget.expand.CollapsibleSection;
import widget.expand.ExpandableTextView;

/** The reading screen's own controls, on Hatarat Nedarim (text laid out by the native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingScreenTest {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static Screen open() {
        // FontSize is committed before the screen starts, so the text is laid out at 120;
        // textFollowsThePreferences checks that value times scaledDensity.
        prefs().edit().putString("FontSize", "120").commit();
        Screen screen = AppFlow.start(new Intent("android.intent.action.SCREEN").putExtra("ReadImmediately", true)
                .putExtra("startForRead", "hatarat_nedarim").putExtra("pefix", "Sidor/"));
        // idle(0) runs only the tasks already due, letting the first layout finish without moving
        // time forward.
        idle(0);
        return screen;
    }

    static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs every task that falls due
        // on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static ScrollView scroll(Screen screen) {
        return screen.findViewById(R.id.scrollViewShow);
    }

    @Test
    public void contentsListComesBackScrolledToTheChoice() {
        Screen screen = open();
        screen.findViewById(R.id.settingImageView).performClick();
        ListOption list = AppFlow.followNext();
        ListView view = list.getListView();
        assertEquals(2, view.getAdapter().getCount());
        assertEquals("  התרת נדרים", view.getAdapter().getItem(0));
        assertEquals("  מסירת מודעה", view.getAdapter().getItem(1));
        shadowOf(view).performItemClick(1);
        assertTrue(list.isFinishing());
        // The jump should land two pixels above the top of the second part's view; mark holds that
        // target until the screen resumes.
        int mark = screen.scrollState.views[1].getTop() - 2;
        assertEquals(mark, screen.scrollState.mark);
        screen.onResume(); // back on the reading screen
        idle(1);
        // After the resume and one second, the scroll has reached the mark and mark is reset to
        // -1, meaning no jump is pending.
        assertEquals(mark, scroll(screen).getScrollY());
        assertEquals(-1, screen.scrollState.mark);
    }

    static ExpandableTextView section(Screen screen) {
        // Returns the first child of the first CollapsibleSection in the scroll container, and
        // fails the test if there is none.
        for (int i = 0; i < screen.scrollContainer.getChildCount(); i++)
            if (screen.scrollContainer.getChildAt(i) instanceof CollapsibleSection)
                return (ExpandableTextView) ((ViewGroup) screen.scrollContainer.getChildAt(i)).getChildAt(0);
        throw new AssertionError("no section");
    }

    /** The title row: the toggle and pin buttons, then the title. */
    static ViewGroup titleRow(ExpandableTextView section) {
        // When the section has a separator above it, the title row is the second child; otherwise
        // it is the first.
        return (ViewGroup) section.getChildAt(section.hasSeparator ? 1 : 0);
    }

    @Test
    public void sectionOpensClosesAndStaysOpenWhenPinned() {
        ExpandableTextView section = section(open());
        // Child 0 of the title row holds the toggle and pin buttons, and child 1 is the title
        // text, which also opens the section when clicked.
        assertEquals("הקדמה", ((TextView) titleRow(section).getChildAt(1)).getText().toString());
        assertTrue(section.collapsed);
        titleRow(section).getChildAt(1).performClick();
        idle(1);
        assertFalse(section.collapsed);
        // The parent's second child holds the controls under the text, visible only while the
        // section is open.
        assertEquals(View.VISIBLE, ((ViewGroup) section.getParent()).getChildAt(1).getVisibility()); // lower controls
        ((ViewGroup) titleRow(section).getChildAt(0)).getChildAt(1).performClick(); // pin
        // The pin is stored as a boolean whose key is the reading name followed directly by the
        // section title.
        assertTrue(prefs().getBoolean("hatarat_nedarimהקדמה", false));

        // A fresh screen reads the stored pin, so this section starts expanded.
        ExpandableTextView again = section(open());
        assertFalse("a pinned section opens expanded", again.collapsed);
        ((ViewGroup) titleRow(again).getChildAt(0)).getChildAt(0).performClick(); // toggle
        idle(1);
        assertTrue(again.collapsed);
        assertEquals(View.GONE, ((ViewGroup) again.getParent()).getChildAt(1).getVisibility());
    }

    static int steps(Screen screen, int buttonBefore, int seconds) {
        // Returns how many pixels the scroll view moved across one click plus the given seconds;
        // the click happens before time advances.
        int y = scroll(screen).getScrollY();
        screen.findViewById(buttonBefore).performClick();
        idle(seconds);
        return scroll(screen).getScrollY() - y;
    }

    @Test
    public void autoScrollBarMovesTheText() {
        Screen screen = open();
        ScrollView scroll = scroll(screen);
        // Auto-scroll starts by itself, so after three seconds the text has moved.
        idle(3);
        int line = scroll.getScrollY();
        assertTrue("scrolls by itself", line > 0);
        screen.findViewById(R.id.buttonPlay).performClick(); // pause
        assertEquals(R.drawable.play_pic, shadowOf(screen.findViewById(R.id.buttonPlay).getBackground()).getCreatedFromResId());
        idle(10);
        assertEquals(line, scroll.getScrollY());
        // buttonUp both raises the speed and restarts play, as the pause icon shown afterwards
        // confirms.
        int faster = steps(screen, R.id.buttonUp, 4);
        assertEquals(R.drawable.pause_pic, shadowOf(screen.findViewById(R.id.buttonPlay).getBackground()).getCreatedFromResId());
        // The extra buttonDown click puts the slower run two speed steps below the faster one, and
        // it must still move.
        screen.findViewById(R.id.buttonDown).performClick();
        int slower = steps(screen, R.id.buttonDown, 4);
        assertTrue(faster + " > " + slower, faster > slower && slower > 0);
        // Paused, so each paging click moves exactly one scroll-view height with no time passing.
        screen.findViewById(R.id.buttonPlay).performClick(); // pause
        assertEquals(scroll.getHeight(), steps(screen, R.id.buttonNextPage, 0));
        assertEquals(-scroll.getHeight(), steps(screen, R.id.buttonPrevPage, 0));

        // With AutoScrollMode off, the control bar is gone and ten seconds later the text has not
        // moved.
        prefs().edit().putBoolean("AutoScrollMode", false).commit();
        screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.LinearLayoutScreenAutoScroll).getVisibility());
        idle(10);
        assertEquals(0, scroll(screen).getScrollY());
    }

    @Test
    public void textFollowsThePreferences() {
        // Colours are stored as "r, g, b" strings. Headers are expected in 1,2,3 and body text in
        // 10,20,30, with a bold monospace font, right gravity from RTLFix, and background choice
        // "4" giving background_text_wall.
        prefs().edit().putString("ColorWrite", "10, 20, 30").putString("listColorWriteHeaders", "1, 2, 3")
                .putString("listFonts", "In-MonoSpace-Bold").putBoolean("RTLFix", true).putString("listImageBackround", "4").commit();
        Screen screen = open();
        // Child 1 of the scroll container is the text view that holds the reading.
        TextView text = (TextView) screen.scrollContainer.getChildAt(1);
        Spanned shown = (Spanned) text.getText();
        // The span at offset 0 belongs to the heading, drawn in the header colour.
        assertEquals(Color.rgb(1, 2, 3), shown.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        int plain = shown.toString().indexOf("hatarat_nedarim");
        assertEquals(Color.rgb(10, 20, 30), shown.getSpans(plain, plain + 1, ForegroundColorSpan.class)[0].getForegroundColor());
        // FontSize is in scaled pixels, so 120 becomes 120 times scaledDensity in the reported
        // text size.
        assertEquals(120f * screen.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        assertTrue(text.getTypeface().isBold());
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(R.drawable.background_text_wall, shadowOf(screen.rootLayout.getBackground()).getCreatedFromResId());
    }
}

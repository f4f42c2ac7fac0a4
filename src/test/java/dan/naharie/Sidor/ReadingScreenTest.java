package dan.naharie.Sidor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import widget.expand.CollapsibleSection;
import widget.expand.ExpandableTextView;

/** The reading screen's own controls, on Hatarat Nedarim. */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreenTest {

    static Screen open() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("FontSize", "200").commit();
        Screen screen = AppFlow.start(new Intent("android.intent.action.SCREEN").putExtra("ReadImmediately", true)
                .putExtra("startForRead", "hatarat_nedarim").putExtra("pefix", "Sidor/"));
        idle();
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contentsListComesBackScrolledToTheChoice() {
        Screen screen = open();
        screen.findViewById(R.id.settingImageView).performClick();
        ListOption list = AppFlow.followNext();
        ListView view = list.getListView();
        assertEquals("  התרת נדרים", view.getAdapter().getItem(0));
        assertEquals("  מסירת מודעה", view.getAdapter().getItem(1));
        shadowOf(view).performItemClick(1);
        assertTrue(list.isFinishing());
        TextView chosen = screen.scrollState.views[1];
        assertEquals(chosen.getTop() - 2, screen.scrollState.mark);
        // back on the reading screen
        screen.onResume();
        idle();
        assertEquals(-1, screen.scrollState.mark);
        System.out.println("mark " + (chosen.getTop() - 2) + " scrollY " + screen.findViewById(R.id.scrollViewShow).getScrollY() + " h " + screen.scrollContainer.getHeight()+ " sv " + screen.findViewById(R.id.scrollViewShow).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("mark " + (chosen.getTop() - 2) + " scrollY " + screen.findViewById(R.id.scrollViewShow).getScrollY());
    }
}

/*
 * Checks that removing the saved chapter at index 1 of three leaves the first and third chapters
 * in their order. Every store call takes a Robolectric-built Activity.
 */
package app.chapters;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TehilimChapterStoreTest {

    @Test
    public void removingAMiddleItemKeepsTheOrderOfTheRest() {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        ChapterStore store = new ChapterStore();
        store.addSavedChapter("א", a);
        store.addSavedChapter("ב", a);
        store.addSavedChapter("ג", a);
        store.removeSavedChapter(1, a);
        assertArrayEquals(new String[] {"א", "ג"}, store.getSavedChapters(a));
    }
}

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
    public void removingKeepsTheOrderOfTheRestAndAddingAppends() {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        ChapterStore store = new ChapterStore();
        store.addSavedChapter("א", a);
        store.addSavedChapter("ב", a);
        store.addSavedChapter("ג", a);
        store.addSavedChapter("ד", a);
        store.removeSavedChapter(1, a);
        assertArrayEquals(new String[] {"א", "ג", "ד"}, store.getSavedChapters(a));
        store.removeSavedChapter(2, a);
        store.removeSavedChapter(0, a);
        store.addSavedChapter("ה", a);
        assertArrayEquals(new String[] {"ג", "ה"}, store.getSavedChapters(a));
        assertArrayEquals(new String[0], store.getHachidaSavedChapters(a));
    }

    @Test
    public void hachidaNamesAreAListOfTheirOwn() {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        ChapterStore store = new ChapterStore();
        store.addHachidaSavedChapter("שרה", a);
        store.addHachidaSavedChapter("לאה", a);
        store.addHachidaSavedChapter("רחל", a);
        store.removeHachidaSavedChapter(0, a);
        store.removeHachidaSavedChapter(1, a);
        store.addHachidaSavedChapter("רבקה", a);
        assertArrayEquals(new String[] {"לאה", "רבקה"}, store.getHachidaSavedChapters(a));
        assertArrayEquals(new String[0], store.getSavedChapters(a));
    }
}

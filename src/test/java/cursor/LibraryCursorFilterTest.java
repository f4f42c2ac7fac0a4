/*
 * Checks that a CursorFilter working through a stub host passes the constraint to runQuery and
 * hands the returned cursor to changeCursor. It also checks that the filter skips changeCursor
 * when the query returns the cursor the host already holds. Host records every query and the last
 * cursor it was changed to, and the filter helper runs the main Robolectric looper until the
 * result callback fires.
 */
package cursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryCursorFilterTest {
    /**
     * Stub host. current starts as an empty one-column cursor, next is what every runQuery
     * returns, and changedTo stays null until changeCursor is called.
     */
    static class Host implements CursorFilter.FilterHost {
        Cursor current = new MatrixCursor(new String[] {"name"});
        Cursor next;
        Cursor changedTo;
        final List<CharSequence> queries = new ArrayList<>();

        public CharSequence convertCursorToString(Cursor cursor) { return "row"; }
        public void changeCursor(Cursor cursor) { changedTo = cursor; current = cursor; }
        public Cursor getCursor() { return current; }
        public Cursor runQuery(CharSequence constraint) { queries.add(constraint); return next; }
    }

    /** Filters on the filter's own thread and waits until the result is published. */
    private static void filter(CursorFilter filter, String constraint) throws InterruptedException {
        // A one-element array, because the lambda can only change a variable through a final
        // reference.
        final int[] done = {0};
        filter.filter(constraint, count -> done[0]++);
        // Polls at most 500 times, 10 ms apart, which is about 5 seconds. Each pass idles the main
        // looper so that a result posted there is delivered, and the loop stops at the first
        // callback.
        for (int i = 0; i < 500 && done[0] == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one callback per filter call.
        assertEquals(1, done[0]);
    }

    @Test
    public void filteringRunsQueryAndSwapsInNewCursorOnly() throws Exception {
        Host host = new Host();
        MatrixCursor found = new MatrixCursor(new String[] {"name"});
        found.addRow(new Object[] {"a"});
        host.next = found;
        CursorFilter filter = new CursorFilter(host);

        filter(filter, "a");
        assertEquals("a", host.queries.get(0).toString());
        assertSame(found, host.changedTo);

        // The second query returns found again, which is already current. changedTo staying null
        // shows that changeCursor was not called a second time.
        host.changedTo = null;
        filter(filter, "a");
        assertNull(host.changedTo);
        assertSame(found, host.getCursor());
    }
}

/*
 * Checks that IntentResultParser turns a result code and an Intent into an ActivityResult that
 * keeps both.
 */
package activityresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryResultTest {
    @Test
    public void resultCodeAndIntentBecomeActivityResult() {
        Intent data = new Intent("answer");
        ActivityResult result = new IntentResultParser().createResult(Activity.RESULT_OK, data);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // assertSame is used, not assertEquals: the result must hold the very Intent instance that
        // was passed in.
        assertSame(data, result.getData());
    }
}

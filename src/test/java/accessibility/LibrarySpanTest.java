/*
 * Checks that clicking an AccessibleSpan makes its owner node perform an action and pass along the
 * span's id. A Robolectric shadow listener records the action and the
 * ACCESSIBILITY_CLICKABLE_SPAN_ID argument, in that order.
 */
package accessibility;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibrarySpanTest {
    @Test
    public void clickReachesOwnerWithActionAndSpanId() {
        final List<Object> calls = new ArrayList<>();
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        shadowOf(info).setOnPerformActionListener((action, arguments) -> {
            calls.add(action);
            calls.add(arguments.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID"));
            return true;
        });
        AccessibilityNodeInfoCompat owner = AccessibilityNodeInfoCompat.wrap(info);
        new AccessibleSpan(7, owner, 16).onClick(new TextView(RuntimeEnvironment.getApplication()));
        // 16, the constructor's third argument, arrives as the action, and 7, its first argument,
        // arrives as the span id.
        assertEquals(List.of(16, 7), calls);
    }
}

package accessibility;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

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
        SpanOwner owner = new SpanOwner() {
            public void performAction(int action, Bundle arguments) {
                calls.add(action);
                calls.add(arguments.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID"));
            }
        };
        new AccessibleSpan(7, owner, 16).onClick(new TextView(RuntimeEnvironment.getApplication()));
        assertEquals(List.of(16, 7), calls);
    }
}

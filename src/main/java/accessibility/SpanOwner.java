package accessibility;

import android.os.Bundle;

/**
 * Performs the action that a click on one of its AccessibleSpans asks for.
 */
public interface SpanOwner {
    void performAction(int action, Bundle arguments);
}

/*
 * A clickable span that turns a click into an action on its node: onClick packs its span id into a
 * Bundle under ACCESSIBILITY_CLICKABLE_SPAN_ID and passes it, with the stored action id, to
 * AccessibilityNodeInfoCompat.performAction.
 */
package accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibleSpan extends ClickableSpan {
    private final int actionId;
    private final int spanId;
    private final AccessibilityNodeInfoCompat nodeInfo;

    public AccessibleSpan(int id, AccessibilityNodeInfoCompat owner, int actionId) {
        this.spanId = id;
        this.nodeInfo = owner;
        this.actionId = actionId;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.nodeInfo.performAction(this.actionId, bundle);
    }
}

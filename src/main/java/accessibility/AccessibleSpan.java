/*
 * A clickable span that turns a click into an owner action: onClick packs its span id into a
 * Bundle under ACCESSIBILITY_CLICKABLE_SPAN_ID and passes it, with the stored action id, to
 * SpanOwner.performAction.
 */
package accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibleSpan extends ClickableSpan {
    private final int actionId;
    private final int spanId;
    private final SpanOwner spanOwner;

    public AccessibleSpan(int id, SpanOwner owner, int actionId) {
        this.spanId = id;
        this.spanOwner = owner;
        this.actionId = actionId;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.spanOwner.performAction(this.actionId, bundle);
    }
}

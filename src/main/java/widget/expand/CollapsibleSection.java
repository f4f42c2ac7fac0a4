/*
 * Wraps one ExpandableTextView with a second copy of its collapse controls placed below the text,
 * followed by a separator. The lower controls start hidden. The text view calls onExpandChanged
 * before it flips its state, so the controls appear when the section opens and hide when it
 * closes. Text and title calls pass straight through; appended text follows the section's own.
 */
package widget.expand;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import dan.naharie.Sidor.R;

public class CollapsibleSection extends LinearLayout {
    private LinearLayout collapseLayout;
    private ExpandableTextView expandableText;

    public CollapsibleSection(Activity activity, SharedPreferences preferences, int tintColor, String key, boolean showSeparator) {
        this(activity, preferences, null, tintColor, key, showSeparator);
    }

    /**
     * The text view must be added and linked first, since getCollapseLayoutView binds the lower
     * buttons to its indicators.
     */
    public CollapsibleSection(Activity activity, SharedPreferences preferences, AttributeSet attrs, int tintColor, String key, boolean showSeparator) {
        super(activity, attrs);
        setupOrientation();
        expandableText = new ExpandableTextView(activity, preferences, tintColor, key, showSeparator);
        expandableText.setExpandableTextWidget(this);
        addView(expandableText);
        collapseLayout = getCollapseLayoutView();
        LayoutParams lp = (LayoutParams) collapseLayout.getLayoutParams();
        int p = (int) getResources().getDimension(R.dimen.layout_padding);
        lp.setMargins(0, p, 0, 0);
        collapseLayout.setVisibility(GONE);
        addView(collapseLayout);
        addView(ViewFactory.createSeparator(activity));
    }

    private void setupOrientation() {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    
    private LinearLayout getCollapseLayoutView() {
        return expandableText.getCollapseLayoutView();
    }

    /**
     * Reads collapsed before the flip, so a section still marked collapsed is about to open and
     * the controls show.
     */
    public void onExpandChanged(View view) {
        collapseLayout.setVisibility(expandableText.collapsed ? VISIBLE : GONE);
    }
    
    public void setText(CharSequence text) {
        expandableText.setText(text);
    }

    /** Adds the text after what the section already shows. */
    public void append(CharSequence text) {
        setText(TextUtils.concat(expandableText.getText(), text));
    }
    
    public void setTitle(CharSequence text) {
        expandableText.setTitle(text);
    }
}

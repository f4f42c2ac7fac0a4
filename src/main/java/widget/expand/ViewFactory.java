/*
 * Creates the plain views the expandable section is built from, each with LinearLayout params
 * already set so callers can cast or adjust them. Sizes come from the layout_padding, pin_size and
 * separator_height dimensions.
 */
package widget.expand;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import dan.naharie.Sidor.R;

public class ViewFactory {

	/**
	 * Transparent, centered (gravity 17) wrap-content button with right padding only; used for the
	 * toggle.
	 */
	public static ImageButton createImageButton(Activity activity, int drawableResId) {
		ImageButton button = new ImageButton(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        button.setLayoutParams(layoutParams);
        button.setBackgroundColor(Color.TRANSPARENT);
        int p = (int) activity.getResources().getDimension(R.dimen.layout_padding);
        button.setPadding(0, 0, p, 0);
        button.setImageResource(drawableResId);
        return button;
	}

	/**
	 * Horizontal row fixed at five times pin_size wide and centered vertically (gravity 16) in its
	 * parent.
	 */
	public static LinearLayout createCollapseLayout(Activity activity) {
		LinearLayout collapseLayout = new LinearLayout(activity);
        int size = (int) activity.getResources().getDimension(R.dimen.pin_size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size * 5, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        collapseLayout.setLayoutParams(layoutParams);
        collapseLayout.setOrientation(LinearLayout.HORIZONTAL);
        return collapseLayout;
    }
    
    /**
     * Starts with the pin icon, which pinIndicator replaces once it is bound and updated.
     */
    public static ImageButton createPinButton(Activity activity) {
        ImageButton pinButton = new ImageButton(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        pinButton.setLayoutParams(layoutParams);
        pinButton.setBackgroundColor(Color.TRANSPARENT);
        pinButton.setImageResource(R.drawable.ic_pin);

        return pinButton;
    }
    
    /**
     * Full-width gray line, separator_height tall, with layout_padding above and below;
     * ExpandableTextView clears the top margin on its own copy.
     */
    public static View createSeparator(Activity activity) {
    	View view = new View(activity);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.separator_height));
    	int p = (int) activity.getResources().getDimension(R.dimen.layout_padding);
    	lp.setMargins(0, p, 0, p);
    	view.setLayoutParams(lp);
    	view.setBackgroundColor(Color.GRAY);
    	return view;
    }
}

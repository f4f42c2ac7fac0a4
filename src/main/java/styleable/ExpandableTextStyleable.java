package styleable;

import dan.naharie.Sidor.R;

public class ExpandableTextStyleable {

	/**
	 * Indexes: 0 animAlphaStart, 1 animDuration, 2 collapseDrawable, 3 expandCollapseToggleId,
	 * 4 expandDrawable, 5 expandToggleOnTextClick, 6 expandToggleType, 7 expandableTextId,
	 * 8 maxCollapsedLines.
	 */
	public static final int[] ATTRS = R.styleable.ExpandableTextView;
}

package scroll;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

public class ScrollPositioner {

	/**
	 * Puts into offset the position of child inside the scroll view's content, adding up the
	 * offsets of the parents from parent up to the scroll view.
	 */
	public static void findChildOffset(ScrollView scrollView, ViewParent parent, View child, Point offset) {
		ViewGroup parentGroup = (ViewGroup) parent;
		offset.x += child.getLeft();
		offset.y += child.getTop();
		if (parentGroup.equals(scrollView))
			return;
		findChildOffset(scrollView, parentGroup.getParent(), parentGroup, offset);
	}
}

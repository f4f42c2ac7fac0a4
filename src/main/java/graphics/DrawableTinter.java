/*
 * Tints a drawable after mutate(), so other users of the same drawable keep their colour.
 */
package graphics;

import android.graphics.drawable.Drawable;

public class DrawableTinter {

	public static void tint(Drawable drawable, int color) {
		drawable.mutate().setTint(color);
	}
}

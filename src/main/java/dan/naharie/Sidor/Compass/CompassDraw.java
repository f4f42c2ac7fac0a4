/*
 * Draws the bearing as a red needle from the centre of a white circle, filling whatever size its
 * parent offers. computeBearing stores the value from BearingCalculator and invalidates the view,
 * and onDraw reads that stored bearing on the next drawing pass.
 */
package dan.naharie.Sidor.Compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import orientation.BearingCalculator;

public class CompassDraw extends View {

	public CompassDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	Point loc = new Point();
	static double latDst = Math.toRadians(31.777755);
	static double lonDst = Math.toRadians(35.235010);
	double bearing = 0.0;

	/**
	 * Called by the activity's sensor listener on each update; it returns the same value it
	 * stores.
	 */
	public double computeBearing(float azimuth, double lat, double lon) {
		bearing = BearingCalculator.computeBearing(azimuth, lat, lon);
		invalidate();// redraw
		return bearing;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();
		// A quarter of the shorter side, so an 800x1200 view gives 200.
		int radius;
		if (width > height)
			radius = height / 4;
		else
			radius = width / 4;
		Paint paint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5f);
		paint.setColor(Color.WHITE);

		canvas.drawCircle(width / 2, height / 2, radius, paint);
		paint.setColor(Color.RED);
		// The angle runs clockwise from the top because screen y grows downward. On 800x1200,
		// bearing 90 ends at (600, 600) and bearing 0 ends at (400, 400).
		canvas.drawLine(width / 2, height / 2,
				(float) (width / 2 + radius * Math.sin(Math.toRadians(bearing))),
				(float) (height / 2 - radius * Math.cos(Math.toRadians(bearing))), paint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the sizes from both specs whatever their mode is.
		int parentWidth = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
		this.setMeasuredDimension(parentWidth, parentHeight);
	}

}

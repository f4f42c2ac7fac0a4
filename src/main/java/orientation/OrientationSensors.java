package orientation;

import android.hardware.SensorManager;

public class OrientationSensors {

	/**
	 * @param acc accelerometer values
	 * @param mag magnetometer values
	 * @param previous the azimuth last computed
	 * @return the device's heading in degrees from magnetic north,
	 *         the previous one when the readings give no rotation
	 */
	public static float computeAzimuth(float[] acc, float[] mag, float previous) {
		float[] rotation = new float[9];
		float[] inclination = new float[9];
		if (!SensorManager.getRotationMatrix(rotation, inclination, acc, mag))
			return previous;
		float[] orientation = new float[3];
		SensorManager.getOrientation(rotation, orientation);
		return (float) Math.toDegrees(orientation[0]);
	}
}

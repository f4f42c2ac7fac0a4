package orientation;

public class BearingCalculator {

	static final double JERUSALEM_LAT = 31.777755;
	static final double JERUSALEM_LON = 35.23501;

	/**
	 * @param azimuth the device's heading in degrees
	 * @param lat latitude of the device
	 * @param lon longitude of the device
	 * @return degrees (0-360) to turn from the heading toward Jerusalem,
	 *         along the great circle
	 */
	public static double computeBearing(float azimuth, double lat, double lon) {
		double lat1 = Math.toRadians(lat);
		double lat2 = Math.toRadians(JERUSALEM_LAT);
		double dLon = Math.toRadians(JERUSALEM_LON - lon);
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		double bearing = Math.toDegrees(Math.atan2(y, x));
		return ((bearing - azimuth) % 360 + 360) % 360;
	}
}

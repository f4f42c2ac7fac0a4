/*
 * Checks the orientation math without sensors. computeBearing(heading, lat, lon) is compared with
 * KosherJava's geodesic initial bearing to Jerusalem. computeAzimuth(gravity, field, previous) is
 * checked on vectors for a device lying flat.
 */
package orientation;

import static org.junit.Assert.assertEquals;

import com.kosherjava.zmanim.util.GeoLocation;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZmanimOrientationTest {
    private static final GeoLocation JERUSALEM = new GeoLocation("", 31.777755, 35.23501, TimeZone.getTimeZone("UTC"));

    private static double greatCircle(double lat, double lon) {
        // Adding 360 and taking the remainder maps a bearing from -180..180 into 0..360.
        return (new GeoLocation("", lat, lon, TimeZone.getTimeZone("UTC")).getGeodesicInitialBearing(JERUSALEM) + 360) % 360;
    }

    @Test
    public void bearingIsTheGreatCircleCourseToJerusalemLessTheHeading() {
        assertEquals(128.7, BearingCalculator.computeBearing(0, 32.0853, 34.7818), 0.3);
        double[][] places = {{32.0853, 34.7818}, {40.7128, -74.006}, {29.5577, 34.9519}, {-33.8688, 151.2093}};
        for (double[] p : places)
            assertEquals(greatCircle(p[0], p[1]), BearingCalculator.computeBearing(0, p[0], p[1]), 0.5);
        // New York: the great circle (about 54) and not the rhumb line (about 95)
        assertEquals(54, BearingCalculator.computeBearing(0, 40.7128, -74.006), 2);
        // the turn is from the heading, always within 0..360
        assertEquals(38.7, BearingCalculator.computeBearing(90, 32.0853, 34.7818), 0.3);
        // Heading 180 gives 128.7 - 180 = -51.3, wrapped to 308.7. Heading -170 gives 128.7 + 170
        // = 298.7.
        assertEquals(308.7, BearingCalculator.computeBearing(180, 32.0853, 34.7818), 0.3);
        assertEquals(298.7, BearingCalculator.computeBearing(-170, 32.0853, 34.7818), 0.3);
    }

    @Test
    public void azimuthComesFromGravityAndTheMagneticField() {
        float[] flat = {0, 0, 9.81f};
        // With gravity along z, a horizontal field along +y gives azimuth 0, along -x gives 90,
        // and along +x gives -90. The result is in degrees and can be negative.
        assertEquals(0, OrientationSensors.computeAzimuth(flat, new float[] {0, 22, -40}, 55), 0.5);
        assertEquals(90, OrientationSensors.computeAzimuth(flat, new float[] {-22, 0, -40}, 55), 0.5);
        assertEquals(-90, OrientationSensors.computeAzimuth(flat, new float[] {22, 0, -40}, 55), 0.5);
        // no rotation in free fall or with the field along gravity: the previous heading stays
        assertEquals(55, OrientationSensors.computeAzimuth(new float[] {0, 0, 0}, new float[] {0, 22, -40}, 55), 0);
        assertEquals(55, OrientationSensors.computeAzimuth(flat, new float[] {0, 0, -40}, 55), 0);
    }
}

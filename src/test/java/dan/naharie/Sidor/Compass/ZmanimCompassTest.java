/*
 * Drives the compass screen end to end: opens it from the Sidor screen's compass button with
 * location permission and both sensors in place, then feeds sensor readings for a flat device
 * facing north. It checks that nothing turns before a location fix. After a fix it checks the
 * bearing toward Jerusalem and what the arrow animation or the drawn compass shows. The tests send
 * the sensor readings again after the fix so the screen works the bearing out with the location.
 */
package dan.naharie.Sidor.Compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import dan.naharie.Sidor.AppFlow;
import dan.naharie.Sidor.R;

@RunWith(RobolectricTestRunner.class)
public class ZmanimCompassTest {

    private AndroidDetOrientationActivity openFromSidor() {
        Context app = RuntimeEnvironment.getApplication();
        // Granted before the screen is built, so the screen starts with location access already
        // present.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Both sensors are registered so that getDefaultSensor in faceNorth, and the screen's own
        // lookups, find them.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        AppFlow.start("SIDOR").findViewById(dan.naharie.Sidor.R.id.buttonCompass).performClick();
        // The click only records the start request; followNext builds the compass activity from
        // that intent.
        return AppFlow.followNext();
    }

    /** the device lies flat, its top toward magnetic north */
    private static void faceNorth(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Gravity along +z means the device lies face up. A magnetic field with +y horizontal and
        // negative z points the device top toward magnetic north, so the azimuth is about 0.
        SensorEvent acc = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[] {0, 0, 9.81f}).build();
        SensorEvent mag = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                new float[] {0, 22f, -40f}).build();
        shadowOf(sm).sendSensorEventToListeners(acc);
        shadowOf(sm).sendSensorEventToListeners(mag);
    }

    private static void fixAtTelAviv(Context context) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0853);
        fix.setLongitude(34.7818);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idles the main looper so that the posted location update reaches the screen's listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void compassFromSidorTurnsTheArrowTowardJerusalemOnceThereIsAFix() {
        AndroidDetOrientationActivity compass = openFromSidor();
        faceNorth(compass);
        assertNull("no fix, no turn", compass.arrowView.getAnimation());

        fixAtTelAviv(compass);
        faceNorth(compass);
        // With the device at azimuth 0, the bearing from the fix toward Jerusalem is about 129
        // degrees, checked to within 1 degree.
        assertEquals(129, compass.bearing, 1);
        Animation turn = compass.arrowView.getAnimation();
        // initialize must run before getTransformation. The call at time 0 sets the start time, so
        // the call at getDuration() yields the end of the turn.
        turn.initialize(100, 100, 100, 100);
        Transformation t = new Transformation();
        turn.getTransformation(0, t);
        turn.getTransformation(turn.getDuration(), t);
        float[] m = new float[9];
        // In a rotation matrix, m[0] is the cosine and m[3] the sine, so atan2 recovers the final
        // angle, e.g. about 129 degrees.
        t.getMatrix().getValues(m);
        assertEquals(129, Math.toDegrees(Math.atan2(m[3], m[0])), 1.5);
    }

    @Test
    public void compassStyle3DrawsTheCompassAndWritesTheDegrees() {
        // Style "3" is saved before the screen opens so the screen reads it at start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("CompassStyle", "3").commit();
        AndroidDetOrientationActivity compass = openFromSidor();
        CompassDraw drawn = compass.findViewById(R.id.viewCompass);
        TextView degrees = compass.findViewById(R.id.textView1);
        faceNorth(compass);
        // Before a fix, the degrees line stays empty.
        assertEquals("", degrees.getText().toString());

        fixAtTelAviv(compass);
        faceNorth(compass);
        assertEquals(128.7, drawn.bearing, 0.5);
        // Rounding may give 128 or 129 in the text, so the pattern allows either digit.
        assertTrue(degrees.getText().toString(), degrees.getText().toString().matches("12[89]-מעלות לירושלים"));
    }
}

/*
 * Checks the Sidor screen's mirror button against cameras registered with ShadowCamera. Without
 * the camera permission it first asks for it. Once the permission is granted it starts the mirror
 * screen on the front camera, and with no front camera it shows a toast and starts nothing. Each
 * test registers its own cameras before starting the screen.
 */
package dan.naharie.Sidor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class ZmanimMirrorTest {

    /**
     * The ids and facings registered here decide which index the app finds as the front camera.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void mirrorAsksForTheCameraThenOpensTheFrontCameraPreviewWhoseCloseButtonReturns() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Sidor sidor = AppFlow.start("SIDOR");
        sidor.findViewById(R.id.buttonMirror).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(sidor).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Before the permission result arrives, no MIRROR intent may have been started.
        assertNotEquals("android.intent.action.MIRROR", AppFlow.nextIntent().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is set on the application first, and the result is then delivered by hand, as
        // the system would after its dialog.
        sidor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(sidor).peekNextStartedActivity();
        assertEquals("android.intent.action.MIRROR", next.getAction());
        // The front camera was registered as id 1, so that index must be passed on and then be the
        // one opened.
        assertEquals(1, next.getIntExtra("frontCameraIndex", -1));

        Mirror mirror = AppFlow.followNext();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Once the camera is open, the preview container holds exactly one child view.
        assertEquals(1, ((android.view.ViewGroup) mirror.findViewById(R.id.cameraPreview)).getChildCount());
        mirror.findViewById(R.id.buttonCloseCamera).performClick();
        assertTrue(mirror.isFinishing());
    }

    @Test
    public void mirrorWithoutAFrontCameraSaysSo() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // The permission is granted up front, so the missing front camera is the only reason left
        // for the mirror not to start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Sidor sidor = AppFlow.start("SIDOR");
        sidor.findViewById(R.id.buttonMirror).performClick();
        assertEquals("לא נמצאה מצלמה קדמית במכשירך", ShadowToast.getTextOfLatestToast());
        assertNull(AppFlow.nextIntent());
    }
}

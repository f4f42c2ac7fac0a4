package camera;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
public class CameraFinder {

	/**
	 * @return the index of the front camera, -1 if the device has none
	 */
	public static int findFrontCameraIndex() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				return i;
		}
		return -1;
	}
}

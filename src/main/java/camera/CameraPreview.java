/*
 * Shows a camera's live preview on a SurfaceView that is its own holder's callback. The preview
 * starts when the surface is created, restarts when the surface changes, and setCamera starts it
 * at once only if the surface is already valid.
 */
package camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A surface that shows the camera's preview
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		// Without registering, no surface callback runs and the preview never starts.
		getHolder().addCallback(this);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
		if (getHolder().getSurface() != null && getHolder().getSurface().isValid())
			startPreview(getHolder());
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.d("CameraPreview", "preview failed: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (holder.getSurface() == null)
			return;
		// The running preview is stopped first so that startPreview can attach the changed surface
		// again.
		camera.stopPreview();
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}

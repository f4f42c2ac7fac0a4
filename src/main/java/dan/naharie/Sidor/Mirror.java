/*
 * Shows a live camera preview as a mirror. onCreate opens the camera whose index arrives in the
 * launching intent, rotates it for portrait, puts a CameraPreview into the layout and starts the
 * preview. onPause releases the camera, and onResume reopens it when that left the field null, so
 * the camera is held only while the activity is in front. Silence mode is handled as on the app's
 * other screens: onResume silences the ringer and onPause restores the stored mode, gated by the
 * resumed flag.
 */
package dan.naharie.Sidor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import camera.CameraPreview;
import app.dialogs.SilenceModeHelper;

public class Mirror extends Activity {

    private Camera camera;
    private CameraPreview cameraPreview;

    private LinearLayout previewContainer;
    private Button closeButton;
    private Context context;
    private Bundle extras;
    /**
     * True while the activity is in front; leaving through back or the close button clears it so
     * onPause skips restoring the ringer mode.
     */
    private boolean resumed = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        resumed = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_preview);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;

        extras = getIntent().getExtras();
        // Requires extras to be present; Bundle.getInt gives 0 when the key is missing.
        camera = Camera.open(extras.getInt("frontCameraIndex"));
        // 90 degrees turns the preview upright for the portrait layout.
        camera.setDisplayOrientation(90);

        previewContainer = (LinearLayout) findViewById(R.id.cameraPreview);
        cameraPreview = new CameraPreview(context, camera);
        previewContainer.addView(cameraPreview);

        closeButton = (Button) findViewById(R.id.buttonCloseCamera);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the base back behaviour directly, bypassing the override, and clears
                // resumed itself with the same effect.
                Mirror.super.onBackPressed();
                resumed = false;
            }
        });

        camera.startPreview();
    }

    @Override
    protected void onPause() {
        boolean screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Boolean isSilenceMode = prefs.getBoolean("SilenceMode", false);
        // With the screen off the ringer is left silent for the return.
        if (screenOn && isSilenceMode) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (resumed) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Puts back the mode saved under SilenceModeActive in the private file of that
                // name, or RINGER_MODE_NORMAL if none is stored.
                SilenceModeHelper.setRingerModeIfAllowed(audioManager, getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE).getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL), mNotificationManager);
            }

        }
        super.onPause();
        // Leaves camera null, which onResume takes as the sign to reopen it.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if (prefs.getBoolean("SilenceMode", false)) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {// Only do this once
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                SilenceModeHelper.setRingerModeIfAllowed(audioManager, AudioManager.RINGER_MODE_SILENT, mNotificationManager);
            }
        }
        String out = "";
        // Null only after onPause released it; on the first resume after onCreate the camera is
        // still open.
        if (camera == null) {
            out = "null";
            camera = Camera.open(extras.getInt("frontCameraIndex"));
            camera.setDisplayOrientation(90);
            cameraPreview.setCamera(camera);
        } else
            out = "no null";
        Log.d("nu", out);
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

}

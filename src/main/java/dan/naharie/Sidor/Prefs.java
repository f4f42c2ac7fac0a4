/*
 * Settings screen built from the prefs XML resource, with extra handling for the SilenceMode
 * checkbox. A click on that box checks notification-policy access on Android M and later,
 * unticking the box and showing the access dialog when access is missing. Otherwise it silences
 * the ringer when the box is now on, or restores the saved mode when it is off. onActivityResult
 * ticks the box once access has been granted, and onResume and onPause apply and undo silence mode
 * as the app's other screens do, gated by the resumed flag.
 */
package dan.naharie.Sidor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import app.dialogs.SilenceModeHelper;

public class Prefs extends PreferenceActivity {

    /**
     * True while in front; onBackPressed clears it so onPause skips the ringer restore when
     * leaving by back.
     */
    private boolean resumed = true;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
        Preference silenceCheckbox = findPreference("SilenceMode");
        // The listener field is set by its initialiser during construction, so it is non-null by
        // the time onCreate runs.
        silenceCheckbox.setOnPreferenceClickListener(silenceClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled; other results are ignored.
        if (requestCode == 2) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // isNotificationPolicyAccessGranted exists only from API 23, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (mNotificationManager.isNotificationPolicyAccessGranted()) {
                    //User has enabled dnd after requesting via settings
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    CheckBoxPreference silenceCheckbox = (CheckBoxPreference) super.findPreference("SilenceMode");
                    // Ticks and saves the box through the helper; if access is still missing
                    // nothing changes.
                    SilenceModeHelper.setSilenceModeChecked(prefs, silenceCheckbox, true);
                }
        }
    }

    @Override
    protected void onPause() {
        boolean screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Boolean isSilenceMode = prefs.getBoolean("SilenceMode", false);
        // Restores only with the screen on, silence mode on, and not after back.
        if (screenOn && isSilenceMode) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (resumed) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Restores the mode stored under SilenceModeActive in the private file of that
                // name, RINGER_MODE_NORMAL if none is stored.
                SilenceModeHelper.setRingerModeIfAllowed(audioManager, getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE).getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL), mNotificationManager);
            }
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if (prefs.getBoolean("SilenceMode", false)) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Skips the call when the ringer is already silent, so repeated resumes do not set it
            // again.
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {// Only do this once
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                SilenceModeHelper.setRingerModeIfAllowed(audioManager, AudioManager.RINGER_MODE_SILENT, mNotificationManager);
            }
        }
    }

    public Preference.OnPreferenceClickListener silenceClickListener = new Preference.OnPreferenceClickListener() {
        // A CheckBoxPreference toggles and saves its value before this listener runs, so the reads
        // below see the state after the click.
        public boolean onPreferenceClick(Preference preference) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!mNotificationManager.isNotificationPolicyAccessGranted()) {// Marsh Mallow permissions
                    CheckBoxPreference silenceCheckbox = (CheckBoxPreference) findPreference("SilenceMode");
                    // Changing the ringer mode needs policy access on these versions, so the box
                    // is unticked and the dialog asks for it; onActivityResult ticks it again once
                    // access is granted.
                    SilenceModeHelper.setSilenceModeChecked(prefs, silenceCheckbox, false);
                    SilenceModeHelper.showPolicyAccessDialog(Prefs.this);
                    return false;
                }
            }
            // Both checks read the same key, so exactly one branch runs per click: on silences the
            // ringer, off restores the saved mode.
            if (prefs.getBoolean("SilenceMode", false)) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {// Only do this once
                    SilenceModeHelper.setRingerModeIfAllowed(audioManager, AudioManager.RINGER_MODE_SILENT, mNotificationManager);
                }
            }
            if (!prefs.getBoolean("SilenceMode", false)) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                SilenceModeHelper.setRingerModeIfAllowed(audioManager, getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE).getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL), mNotificationManager);
            }
            // The toggle has already been applied, so returning false changes nothing about the
            // box's state.
            return false;
        }
    };
}

/*
 * Helpers for changing the ringer mode under notification-policy access and for recording the
 * silence-mode choice. setRingerModeIfAllowed changes the mode on API 23 and above only when
 * policy access is granted. showPolicyAccessDialog shows a dialog whose positive button opens the
 * system policy-access settings. The choice itself is stored as the "SilenceMode" boolean and
 * shown on a CheckBoxPreference.
 */
package app.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.provider.Settings;

public class SilenceModeHelper {
	private static DialogInterface.OnClickListener dismissListener() {
		return new DialogInterface.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
	}
	
	public static DialogInterface.OnClickListener policyAccessListener(final Activity activity) {
		return new DialogInterface.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
				// Request code 2 lets the activity tell in onActivityResult that it is returning
				// from the settings screen.
				activity.startActivityForResult(intent, 2);
			}
		};
	}
	
	public static void setRingerModeIfAllowed(AudioManager am, int ringerMode, NotificationManager nm) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Without access the call is skipped and the ringer mode stays as it was.
			if (nm.isNotificationPolicyAccessGranted()) {
				am.setRingerMode(ringerMode);
			}
		} else {
			// Below API 23 there is no policy-access check, so the mode is set directly.
			am.setRingerMode(ringerMode);
		}
	}
	
	public static void saveSilenceMode(SharedPreferences prefs, boolean silenceModeChecked) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("SilenceMode", silenceModeChecked);
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}
	
	public static void setSilenceModeChecked(SharedPreferences prefs, CheckBoxPreference pref, boolean silenceModeChecked) {
		// The value is saved before the checkbox is updated, so storage and display agree.
		saveSilenceMode(prefs, silenceModeChecked);
		pref.setChecked(silenceModeChecked);
	}
	
	public static void showPolicyAccessDialog(Activity activity) {
		// Cancelable, and the negative button only dismisses the dialog.
		SilenceModeHelper.showConfirmDialog(activity, dismissListener(), "נדרשת הרשאה לשינוי מצב המכשיר", true);
	}
	
	public static void showConfirmDialog(Activity activity, DialogInterface.OnClickListener cancelListener, String dialogMsg, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(cancelable);
		builder.setTitle("הרשאה נדרשת");
		builder.setMessage(dialogMsg);
		builder.setNegativeButton("סגור", cancelListener);
		// Whatever cancelListener is given, the positive button always opens the policy-access
		// settings.
		builder.setPositiveButton("נווט לאישור", policyAccessListener(activity));
		final AlertDialog dialog = builder.create();
		dialog.show();
	}
}

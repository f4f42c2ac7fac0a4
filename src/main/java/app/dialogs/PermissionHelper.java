/*
 * Reports whether fine-location permission can be used right now. On API 23 and above, when the
 * permission is not granted, it starts a runtime request and returns false. That request goes
 * straight to the system or waits behind a rationale dialog. The user's answer comes back later
 * through the activity's permission-result callback with request code 123. Below API 23 it always
 * returns true.
 */
package app.dialogs;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static boolean ensureLocationPermission(final Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	    		// The context is cast to Activity, so callers must pass an Activity or this throws
	    		// ClassCastException.
	    		Activity activity = (Activity) context;
	    		// The dialog appears only when the system says an explanation should come before
	    		// asking again.
	    		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
	    			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    			builder.setCancelable(true);
	    			builder.setTitle("הרשאה נדרשת");
	    			builder.setMessage("נדרשת הרשאת גישה למיקום המכשיר");
	    			builder.setNegativeButton("ביטול", new DialogInterface.OnClickListener() {
	    				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    					// Cancelling sends no request, so the permission stays ungranted.
	    					dialog.dismiss();
	    				}
	    			});
	    			builder.setPositiveButton("אישור", new DialogInterface.OnClickListener() {
	    				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    					// Request code 123 lets the activity match the result to this request.
	    					ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
	    				}
	    			});
	    			final AlertDialog dialog = builder.create();
	    			dialog.show();
	    		} else {
	    			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
	    		}
	    		// False is returned at once, before the user answers.
	    		return false;    		
	    	} else {
	    		return true;
	    	}
		} else {
			return true;
		}
	}
}

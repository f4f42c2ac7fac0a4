/*
 * Lists the strings of a StringViewList and, on a tap, stores a scroll offset for the matching
 * TextView back into that same object before finishing. Callers must hand the data over with
 * setPendingData before starting the activity, because onCreate reads the static pendingData. In
 * onPause and onResume the ringer is silenced on resume, and the saved mode is restored on pause
 * unless the activity is being left by back or by a selection.
 */
package dan.naharie.Sidor;

import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import scroll.ScrollPositioner;
import app.dialogs.SilenceModeHelper;

/**
 * Show a list of normal options to choose from.
 * The list gets set beforehand.
 * And selecting an item will close this activity immediately 
 *  
 */
public class ListOption extends ListActivity {
	String[] items = {};

	/**
	 * Passed through a static field rather than the Intent. It holds parallel strings and views
	 * arrays and receives the chosen mark.
	 */
	static StringViewList pendingData;
	private boolean isActive = true;
	
	private void setupTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

		// cancel the bar's settings
		ImageView settings = (ImageView)findViewById(R.id.settingImageView);
		settings.setVisibility(View.GONE);
		
		TextView textViewTitle = (TextView)findViewById(R.id.titleTextView);
		textViewTitle.setText(R.string.app_name);
	}
	
	public static void setPendingData(StringViewList data) {
		pendingData = data;
	}
	 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		isActive = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if ( pendingData != null ) {
			// size sets how many strings are copied, so strings must hold at least that many, and
			// each label gets two leading spaces. With no pending data items stays empty, so the
			// list has no rows to click.
			items = new String[pendingData.size];

			for ( int i = 0; i < items.length; i++ )
				items[i] = "  "+ pendingData.strings[i];
		}

		super.onCreate(savedInstanceState);

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext());
		final boolean noTitle = preferences.getBoolean("FullScreen", false);
		if (noTitle) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}
		else {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		boolean	rightToLeft = preferences.getBoolean("RTLFix", false);
		// RTLFix switches to the list_option row layout, which must contain a TextView with the id
		// textItem.
		setListAdapter(rightToLeft?
				new ArrayAdapter<String>(this, R.layout.list_option, R.id.textItem, items):
					new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		
		if (!noTitle) {
			setupTitleBar();
		}
	}

	@Override
	 protected void onListItemClick (ListView l, View v, int position, long id){
		// Cleared first so that the onPause following finish leaves the ringer as it is.
		this.isActive = false;
		
		 super.onListItemClick(l, v, position, id);
		 
		 // position indexes views the same way it indexes strings, so both arrays must be in the
		 // same order.
		 TextView tv = pendingData.views[position];
		 Point p = new Point();
	
		 // Assumes the TextView's grandparent is the ScrollView; any other hierarchy throws
		 // ClassCastException. p.y is then read as the vertical offset.
		 ScrollPositioner.findChildOffset((ScrollView)tv.getParent().getParent(), tv.getParent(), tv, p);
		 
		// Two less than the found offset: an offset of 500 gives a mark of 498.
		pendingData.mark = p.y - 2;
		 
		 finish();
	 }
	
	@Override
	protected void onPause() {
	
		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		// Nothing is restored while the screen is off.
		if (powerManager.isScreenOn()) {

			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
					getBaseContext());
			boolean useSilenceMode = preferences.getBoolean("SilenceMode",false);

			if (useSilenceMode) 
			{
				AudioManager audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);
				if (isActive) {
					NotificationManager nm = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

					// RINGER_MODE_NORMAL is used when no original mode was saved in this private
					// file.
					SharedPreferences originalSilenceModeActive = getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE);
					SilenceModeHelper.setRingerModeIfAllowed(audioManager, 
							originalSilenceModeActive.getInt("SilenceModeActive",  AudioManager.RINGER_MODE_NORMAL), 
							nm);
				}	
			}
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms the restore that onPause performs.
		this.isActive = true;
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext());
		boolean useSilenceMode = preferences.getBoolean("SilenceMode",false);

		if (useSilenceMode) 
		{
			AudioManager audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);

			// Silences the phone only when it is not already silent.
			if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
				NotificationManager nm = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
				SilenceModeHelper.setRingerModeIfAllowed(audioManager, AudioManager.RINGER_MODE_SILENT, nm);
			}	
		}
	}
}

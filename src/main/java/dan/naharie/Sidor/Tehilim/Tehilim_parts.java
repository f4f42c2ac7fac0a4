/*
 * Presents a menu of Tehilim parts and opens the chosen part's sheet in the activity registered
 * for "android.intent.action.SCREEN", passing ReadImmediately, a sheet name from "part1" to
 * "part11" and the "Tehilim/" prefix. Unlike the monthly screen it has no date logic, and each
 * PartN handler is a fixed launcher. Ringer handling works the same way: onResume sets
 * restoreSilenceOnPause and may request silent mode when the SilenceMode preference is on, each
 * in-app navigation clears the flag, and onPause restores the saved ringer mode only while the
 * flag is still set.
 */
package dan.naharie.Sidor.Tehilim;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import dan.naharie.Sidor.R;

import app.dialogs.SilenceModeHelper;

public class Tehilim_parts extends Activity {

	/**
	 * While true, onPause restores the saved ringer mode; it is true from each onResume until a
	 * handler opens another app screen or Back is pressed.
	 */
	private boolean restoreSilenceOnPause = true;
	
	
	/**
	 * Fills the custom title requested in onCreate with the tehilim_parts string and makes the
	 * settings icon open preferences; onCreate calls it after setContentView.
	 */
	private void setupTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);          
    	ImageView settingView = (ImageView) findViewById(R.id.settingImageView);
        TextView titleView = (TextView) findViewById(R.id.titleTextView);
        titleView.setText(R.string.tehilim_parts);
        settingView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openPrefs();
				}
		});
    }    
	
	
	
	/**
	 * Creates an intent for the sheet of part 1
	 */
	
	public void Part1(View v){
		
		// Cleared before startActivity so the pause caused by the sheet screen keeps the ringer as
		// it is.
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		// Each PartN handler differs only in this sheet name, "part" followed by N; the other
		// extras and the action are the same.
		b.putString("startForRead", "part1");
		b.putString("pefix", "Tehilim/");
		// If no activity declares this action, startActivity throws ActivityNotFoundException.
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * Creates an intent for the sheet of part 10
	 */
	public void Part10(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "part10");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * Creates an intent for the sheet of part 11
	 */
	public void Part11(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "part11");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * Creates an intent for the sheet of part 2
	 */
	public void Part2(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "part2");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * Creates an intent for the sheet of part 3
	 */
	public void Part3(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "part3");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * Creates an intent for the sheet of part 4
	 */
	public void Part4(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "part4");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * Creates an intent for the sheet of part 5
	 */
	public void Part5(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "part5");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * Creates an intent for the sheet of part 6
	 */
	public void Part6(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "part6");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * Creates an intent for the sheet of part 7
	 */
	public void Part7(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "part7");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * Creates an intent for the sheet of part 8
	 */
	public void Part8(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "part8");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * Creates an intent for the sheet of part 9
	 */
	public void Part9(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "part9");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
	}
	
	
	/**
	 * Open the about activity
	 */
 	public void openAbout(){
    	
    	// Same reason as in the PartN handlers: the flag is cleared before the About screen pauses
    	// this one.
    	restoreSilenceOnPause = false;
    	
    	Intent i= new Intent("android.intent.action.ABOUT");
		startActivity(i);
    }
 	
    	/**
         * Open the instructions activity
    	 */
	public void openInstructions(){
    	
    	restoreSilenceOnPause = false;
    	
    	Intent i= new Intent("android.intent.action.INSTRUCTION");
		startActivity(i);
    }
	
	/**
	 * Open the preference screen
	 */
    public void openPrefs(){
    	
    	// Reached from the title-bar icon and from the options menu.
    	restoreSilenceOnPause = false;
    	
    	Intent i= new Intent("android.intent.action.PREFS");
		startActivity(i);
    }
	
	
	@Override
	public void onBackPressed()
	{
		// super only requests the finish and the pause comes later, so the flag is still cleared
		// in time to skip the restore.
		super.onBackPressed();
		restoreSilenceOnPause = false;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView or the framework throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.thilim_parts);
		setupTitleBar();
	}
	
	

	/**
	 * Creates the option menu
	 */
	 @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		MenuInflater  inflater =  getMenuInflater();
		  inflater.inflate(R.menu.shortcut, menu);
		 return true;
	}
	
	/**
	 * Decides what to do when a button was chosen
	 */
	 @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		 super.onOptionsItemSelected(item);
	
				
		 // Unknown ids do nothing but the method still returns true.
		 switch(item.getItemId())
		 {
		 case R.id.PrefMenue:
			 openPrefs();
		 break;
		 case R.id.InstructionMenue:
			 openInstructions();
		 break;
		 case R.id.AboutMenue:
			openAbout();
		 break;
		 }
		return true;
	}
	
		/**
		 * Restores the sound mode back its original value (if it was changed)
		 * 
		 */
	@Override
	protected void onPause() {
		
		PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
	       boolean isScreenOn = pm.isScreenOn();
	       // A pause with the screen off, such as on lock, skips the restore, leaving the ringer
	       // as onResume set it.
	       if(isScreenOn){
	    
	    	SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	    	// Read again here, so switching the preference off before leaving also skips the
	    	// restore.
	    	boolean silenceModeEnabled = settings.getBoolean("SilenceMode", false);
	       if(silenceModeEnabled) {
				int savedRingerMode;
	           int defaultRingerMode=AudioManager.RINGER_MODE_NORMAL;

				AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);


				if(restoreSilenceOnPause){

					NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);


					SharedPreferences settingsRing = getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE);
					// Reads the mode stored under "SilenceModeActive" in the private file of that
					// name; RINGER_MODE_NORMAL if none is stored.
					savedRingerMode = settingsRing.getInt("SilenceModeActive", defaultRingerMode);
					SilenceModeHelper.setRingerModeIfAllowed(audioManager, savedRingerMode, notificationManager);


				}


	       }
	       }
	        // Called last, on every path.
	        super.onPause();
	}


	/**
	 * Changes the sound mode if it was chosen in the configuration
	 */
	@Override
	protected void onResume() {
		
		
		 super.onResume();
		 
		 // Re-arms the restore each time the screen returns to the front.
		 restoreSilenceOnPause = true;
		 
		 // default configuration for silence mode is off
		 SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	    	boolean silenceModeEnabled = settings.getBoolean("SilenceMode", false);
		
			if(silenceModeEnabled){
				AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

				// Silent is requested only when the ringer is not already silent; the current mode
				// is not saved here.
				if(audioManager.getRingerMode()!=AudioManager.RINGER_MODE_SILENT){
					NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

					SilenceModeHelper.setRingerModeIfAllowed(audioManager, AudioManager.RINGER_MODE_SILENT, notificationManager);

				}

			}
		 
		 

	}
	
	
	
	
}

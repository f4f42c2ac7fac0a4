/*
 * Shows a menu of five Tehilim reading entries (sefer1 to sefer5). Tapping one starts the shared
 * reading screen through the implicit action android.intent.action.SCREEN, with extras that name
 * the entry. The leave flag links navigation to the ringer handling. onResume sets it true and may
 * silence the phone. Every method that opens another screen sets it false first. onPause restores
 * the stored ringer mode only while the flag is still true.
 */
package dan.naharie.Sidor.Tehilim;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import dan.naharie.Sidor.R;

import app.dialogs.SilenceModeHelper;

public class Tehilim_books extends Activity {
	
	/**
	 * Set true in onResume and false just before this screen starts another screen or goes back,
	 * and read only by onPause.
	 */
	private boolean leave = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, or Android throws.
        // setupTitleBar fills the title in, so it has to run after.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.thilim_books);
        setupTitleBar();
    }
	
	@Override
	public void onBackPressed() {
		
		// super finishes the activity, but onPause is dispatched later on the main thread.
		// Clearing the flag after super therefore still reaches onPause in time.
		super.onBackPressed();
		leave=false;
	}
    
    private void setupTitleBar(){
        // The title text and settings icon live in window_title, so they can only be looked up
        // after this call installs it.
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.window_title);	
        ImageView ImageView_SettingImage = (ImageView)findViewById(R.id.settingImageView);
        TextView TextView_Title = (TextView)findViewById(R.id.titleTextView); 
        TextView_Title.setText(R.string.tehilim_books);
        ImageView_SettingImage.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		openPrefs();
	    	}
	    });
    }
	
	/**
	 * The View parameter is unused and only gives the signature Android needs for a layout onClick
	 * handler. The extras ask the reading screen to read sefer1 at once under the Tehilim/ prefix.
	 * Book2 to Book5 differ only in that entry name.
	 */
	public void Book1(View view){
    	leave = false;
    	Bundle extras = new Bundle();
    	extras.putBoolean("ReadImmediately", true);
    	extras.putString("startForRead", "sefer1");
    	extras.putString("pefix", "Tehilim/");
    	Intent Act = new Intent("android.intent.action.SCREEN");
		Act.putExtras(extras);
		startActivity(Act);
    }
	
	public void Book2(View view){
    	leave = false;
    	Bundle extras = new Bundle();
    	extras.putBoolean("ReadImmediately", true);
    	extras.putString("startForRead", "sefer2");
    	extras.putString("pefix", "Tehilim/");
    	Intent Act = new Intent("android.intent.action.SCREEN");
		Act.putExtras(extras);
		startActivity(Act);
    }
	
	public void Book3(View view){
    	leave = false;
    	Bundle extras = new Bundle();
    	extras.putBoolean("ReadImmediately", true);
    	extras.putString("startForRead", "sefer3");
    	extras.putString("pefix", "Tehilim/");
    	Intent Act = new Intent("android.intent.action.SCREEN");
		Act.putExtras(extras);
		startActivity(Act);
    }
	
	public void Book4(View view){
    	leave = false;
    	Bundle extras = new Bundle();
    	extras.putBoolean("ReadImmediately", true);
    	extras.putString("startForRead", "sefer4");
    	extras.putString("pefix", "Tehilim/");
    	Intent Act = new Intent("android.intent.action.SCREEN");
		Act.putExtras(extras);
		startActivity(Act);
    }
	
	public void Book5(View view){
    	leave = false;
    	Bundle extras = new Bundle();
    	extras.putBoolean("ReadImmediately", true);
    	extras.putString("startForRead", "sefer5");
    	extras.putString("pefix", "Tehilim/");
    	Intent Act = new Intent("android.intent.action.SCREEN");
		Act.putExtras(extras);
		startActivity(Act);
    }
	
    public void openAbout(){
    	leave = false;
    	startActivity(new Intent("android.intent.action.ABOUT"));
    }
    
    public void openInstructions(){
    	leave = false;
    	startActivity(new Intent("android.intent.action.INSTRUCTION"));
    }
	
	public void openPrefs(){
    	leave = false;
    	startActivity(new Intent("android.intent.action.PREFS"));
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.shortcut, menu);
	    return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case R.id.PrefMenue:
        	openPrefs();
        	break;
        case R.id.AboutMenue:
        	openAbout();
        	break;
        case R.id.InstructionMenue:
    		openInstructions();
    		break;
        }
        // Returns true even for ids outside the switch, so every item counts as handled.
        return true;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-armed on every return to this screen, including coming back from a screen it opened.
		leave = true;
		// silence the phone while this screen is shown
    	if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("SilenceMode", false)){
    		AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    		// An already silent phone is left untouched.
    		if(manager.getRingerMode() != AudioManager.RINGER_MODE_SILENT){
                NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    			SilenceModeHelper.setRingerModeIfAllowed(manager , AudioManager.RINGER_MODE_SILENT, notificationManager);
    		}
    	}
	}

	@Override
	protected void onPause() {
		// restore the saved ringer mode when leaving the app, not when moving to another of its screens
		if (((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
			// Only reached while the screen is on, so a pause caused by the screen turning off
			// leaves the ringer silent.
			if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("SilenceMode", false)) {
				AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				if (leave) {
	                NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// The mode to restore is the int stored under SilenceModeActive; if none is
					// stored, normal ringing is used.
					SilenceModeHelper.setRingerModeIfAllowed(manager , getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE).getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL), notificationManager);
				}
			}
		}
		super.onPause();
	}
}

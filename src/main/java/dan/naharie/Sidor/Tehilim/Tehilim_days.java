/*
 * Lists seven daily Tehilim readings and opens the reading screen for one of them, either by an
 * explicit choice or by working out today's day of the week. Each DayN method sends the reading
 * screen an entry name from day1 to day7, with the Tehilim/ prefix and the flag to read at once.
 * Auto builds today's HebrewDate from the system clock and turns its day-of-week number into a
 * string. It matches that string against "Yom 1" to "Yom 6" and "Shabbat" and delegates to the
 * matching DayN method. A shared leave flag works as it does on the other Tehilim menus. onResume
 * may silence the phone, every in-app navigation clears the flag, and onPause restores the stored
 * ringer mode only while the flag is still set.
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
import android.widget.Toast;

import dan.naharie.Sidor.R;

import java.util.Calendar;
import java.util.Date;

import hebrew.calendar.GregorianDate;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.JewishHolidays;
import hebrew.calendar.HebrewCalendar;

import app.dialogs.SilenceModeHelper;

public class Tehilim_days extends Activity {
	
	/**
	 * True from onResume until this screen opens another screen or goes back; onPause checks it
	 * before restoring the ringer.
	 */
	private boolean leave = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must precede setContentView, and setupTitleBar must follow it, because the title views
        // exist only once window_title is installed.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.thilim_days);
        setupTitleBar();
    }
	
	@Override
	public void onBackPressed() {
		
		// Set after super, which is still early enough because onPause is dispatched only after
		// this method returns.
		super.onBackPressed();
		leave=false;
	}
    
    private void setupTitleBar(){
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.window_title);	
        ImageView ImageView_SettingImage = (ImageView)findViewById(R.id.settingImageView);
        TextView TextView_Title = (TextView)findViewById(R.id.titleTextView); 
        TextView_Title.setText(R.string.tehilim_days);
        ImageView_SettingImage.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		openPrefs();
	    	}
	    });
    }
    
    // opens the chapters for today's day of the week
    public void Auto(View view){
    	// Cleared before the date work so that the screen opened by the DayN call below does not
    	// trigger a ringer restore.
    	leave = false;
    	JewishHolidays.init();
    	HebrewDate Today = new HebrewDate();
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date());
    	// Day, month and year come straight from Calendar. Calendar.MONTH counts from 0, so a
    	// January date arrives with month 0.
    	GregorianDate GregToday = new GregorianDate(calendar.get(Calendar.DATE),calendar.get(Calendar.MONTH),calendar.get(Calendar.YEAR));
    	Today.setCivilDate(GregToday);
    	try{
    		// Only this lookup and the dispatch sit inside the try. Failures in the date setup
    		// above propagate instead of reaching the catch. The day-of-week number of
    		// Today.absoluteDay is turned into a string, which is compared below.
    		String Day = HebrewCalendar.getWeekdayName(HebrewCalendar.dayOfWeek(Today.absoluteDay));
    		// Example: a result of "Yom 3" calls Day3, which asks for day3, and "Shabbat" calls
    		// Day7 for day7. A string matching none of the seven opens nothing.
    		if(Day.equals("Yom 1")){
    			Day1(view);
    		}else if(Day.equals("Yom 2")){
    			Day2(view);
    		}else if(Day.equals("Yom 3")){
    			Day3(view);
    		}else if(Day.equals("Yom 4")){
    			Day4(view);
    		}else if(Day.equals("Yom 5")){
    			Day5(view);
    		}else if(Day.equals("Yom 6")){
    			Day6(view);
    		}else if(Day.equals("Shabbat")){
    			Day7(view);
    		}
    	}catch(Exception ex){
    		// Any exception from the lookup shows a short error message, and no screen opens.
    		Toast.makeText(this, "לא הצליח לחשב את התאריך", 500).show();
    	}
    }
    
    /**
     * Shared with Auto, which passes its own View through. The View is unused, and the seven
     * methods differ only in the startForRead entry.
     */
    public void Day1(View view){
    	leave = false;
    	Bundle extras = new Bundle();
     	extras.putBoolean("ReadImmediately", true);
    	extras.putString("startForRead", "day1");
    	extras.putString("pefix", "Tehilim/");
    	// The receiving activity is found by this action string alone, so the extra keys must
    	// match what that screen reads.
    	Intent Act = new Intent("android.intent.action.SCREEN");
		Act.putExtras(extras);
		startActivity(Act);
    }
    
    public void Day2(View view){
    	leave = false;
    	Bundle extras = new Bundle();
     	extras.putBoolean("ReadImmediately", true);
    	extras.putString("startForRead", "day2");
    	extras.putString("pefix", "Tehilim/");
    	Intent Act = new Intent("android.intent.action.SCREEN");
		Act.putExtras(extras);
		startActivity(Act);
    }
    
    public void Day3(View view){
    	leave = false;
    	Bundle extras = new Bundle();
     	extras.putBoolean("ReadImmediately", true);
    	extras.putString("startForRead", "day3");
    	extras.putString("pefix", "Tehilim/");
    	Intent Act = new Intent("android.intent.action.SCREEN");
		Act.putExtras(extras);
		startActivity(Act);
    }
    
    public void Day4(View view){
    	leave = false;
    	Bundle extras = new Bundle();
     	extras.putBoolean("ReadImmediately", true);
    	extras.putString("startForRead", "day4");
    	extras.putString("pefix", "Tehilim/");
    	Intent Act = new Intent("android.intent.action.SCREEN");
		Act.putExtras(extras);
		startActivity(Act);
    }
    
    
    public void Day5(View view){
    	leave = false;
    	Bundle extras = new Bundle();
     	extras.putBoolean("ReadImmediately", true);
    	extras.putString("startForRead", "day5");
    	extras.putString("pefix", "Tehilim/");
    	Intent Act = new Intent("android.intent.action.SCREEN");
		Act.putExtras(extras);
		startActivity(Act);
    }
    
    public void Day6(View view){
    	leave = false;
    	Bundle extras = new Bundle();
     	extras.putBoolean("ReadImmediately", true);
    	extras.putString("startForRead", "day6");
    	extras.putString("pefix", "Tehilim/");
    	Intent Act = new Intent("android.intent.action.SCREEN");
		Act.putExtras(extras);
		startActivity(Act);
    }
    
    public void Day7(View view){
    	leave = false;
    	Bundle extras = new Bundle();
     	extras.putBoolean("ReadImmediately", true);
    	extras.putString("startForRead", "day7");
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
        // Returns true even for ids not handled by the switch.
        return true;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-armed on each return, so only a pause that no in-app navigation preceded restores the
		// ringer.
		leave = true;
		// silence the phone while this screen is shown
    	if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("SilenceMode", false)){
    		AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    		// Nothing is changed when the phone is already silent.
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
			// Skipped when the screen is off, so a pause caused by the screen turning off leaves
			// the phone silent.
			if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("SilenceMode", false)) {
				AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				if (leave) {
	                NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// Restores the int stored under SilenceModeActive, or normal ringing when none
					// is stored.
					SilenceModeHelper.setRingerModeIfAllowed(manager , getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE).getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL), notificationManager);
				}
			}
		}
		super.onPause();
	}
}

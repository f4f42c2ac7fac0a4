/*
 * Presents the monthly Tehilim reading menu and opens the chosen day's sheet in the activity
 * registered for action "android.intent.action.SCREEN", passing ReadImmediately, a sheet name from
 * "month1" to "month31" and the "Tehilim/" prefix. Auto converts today's civil date to a Hebrew
 * date and hands the view to the matching MonthN handler. The restoreSilenceOnPause flag ties the
 * lifecycle together: onResume sets it and may request silent mode when the SilenceMode preference
 * is on, every in-app navigation clears it, and onPause restores the saved ringer mode only if it
 * is still set.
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
import android.widget.Toast;

import dan.naharie.Sidor.R;

import java.util.Calendar;
import java.util.Date;

import hebrew.calendar.GregorianDate;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.JewishHolidays;

import app.dialogs.SilenceModeHelper;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

public class Tehilim_month extends Activity {

	/**
	 * While true, onPause restores the saved ringer mode; it is true from each onResume until a
	 * handler opens another of the app's screens or Back is pressed, so moving between the app's
	 * screens leaves the ringer untouched.
	 */
	private boolean restoreSilenceOnPause = true;
	
	
	
	/**
	 * Fills the custom title bar requested in onCreate: installs the window_title layout, shows
	 * the tehilim_month string and makes the settings icon open preferences. onCreate calls it
	 * after setContentView, once the window features are fixed.
	 */
	private void setupTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);          
    	ImageView settingView = (ImageView) findViewById(R.id.settingImageView);
        TextView titleView = (TextView) findViewById(R.id.titleTextView);
        titleView.setText(R.string.tehilim_month);
        settingView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openPrefs();
				}
		});
    }    
	
	
	
	
	/**
	 * Picks today's reading automatically: the device's current date is converted to a Hebrew
	 * date, and its day of month chooses the handler, with the same view passed through. Days 1 to
	 * 28 and day 30 map one to one; day 29 depends on the length of the month.
	 */
	public void Auto(View v){
		
		// Cleared before any date work, so it is false on every path through the switch, including
		// the failure toast where nothing is launched; the next onResume sets it again.
		restoreSilenceOnPause = false;

		JewishHolidays.init();
		HebrewDate hebrewDate = new HebrewDate();
		Calendar date=Calendar.getInstance();
		Date currentDate = new Date();
		date.setTime(currentDate);

		// Calendar.MONTH is zero-based (January is 0) and is handed to GregorianDate unchanged, in
		// day, month, year order.
		GregorianDate gDate = new GregorianDate(date.get(Calendar.DAY_OF_MONTH),date.get(Calendar.MONTH), date.get(Calendar.YEAR));
		
		hebrewDate.setCivilDate(gDate);

		// For example, on the 15th of a Hebrew month the day is 15 and Month15 opens the sheet
		// "month15".
		switch(hebrewDate.date.day)
		    {
		case 1:
				Month1(v);
			break;
		case 2:
				Month2(v);
			break;
		case 3:
				Month3(v);
			break;
		case 4:
				Month4(v);
			break;
		case 5:
				Month5(v);
			break;
		case 6:
				Month6(v);
			break;
		case 7:
				Month7(v);
			break;
		case 8:
				Month8(v);
			break;
		case 9:
				Month9(v);
			break;
		case 10:
				Month10(v);
			break;
		case 11:
				Month11(v);
			break;
		case 12:
				Month12(v);
			break;
		case 13:
				Month13(v);
			break;
		case 14:
				Month14(v);
			break;
		case 15:
				Month15(v);
			break;
		case 16:
				Month16(v);
			break;
		case 17:
				Month17(v);
			break;
		case 18:
				Month18(v);
			break;
		case 19:
				Month19(v);
			break;
		case 20:
				Month20(v);
			break;
		case 21:
				Month21(v);
			break;
		case 22:
				Month22(v);
			break;
		case 23:
				Month23(v);
			break;
		case 24:
				Month24(v);
			break;
		case 25:
				Month25(v);
			break;
		case 26:
				Month26(v);
			break;
		case 27:
				Month27(v);
			break;
		case 28:
				Month28(v);
			break;
		case 29:
			// in a month of only 29 days the readings of the 29th and 30th are combined
			JewishCalendar jewishCalendar= new JewishCalendar(date);
			// The month length is taken from the KosherJava calendar built from the same Calendar
			// instance. If the month has 30 days, the 29th opens "month29"; if it has 29 days, the
			// 29th opens "month31" and no day 30 follows.
			if(jewishCalendar.getDaysInJewishMonth()==30) Month29(v);
			else Month31(v);
			break;
		case 30:
				Month30(v);
			break;
			// Any day outside 1 to 30 ends here and only shows an error toast.
			default: Toast toast = Toast.makeText(this, "לא הצליח לחשב את התאריך", 500);
			toast.show();
		    }
		
		
		
	}
	
	
	/**
	 * Creates an intent for the sheet of Month 1
	 */
	
	public void Month1(View v){
		
		// Cleared before startActivity so the pause caused by the new screen does not restore the
		// ringer.
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		// The three extras are what the SCREEN activity receives; the key strings, including
		// "pefix", are sent verbatim, so the receiver must read the same spellings.
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month1");
		b.putString("pefix", "Tehilim/");
		// Implicit intent resolved by its action string; if no activity declares this action,
		// startActivity throws ActivityNotFoundException.
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 10
	 */
	public void Month10(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		// Each MonthN handler repeats Month1 and differs only in this sheet name, which is "month"
		// followed by N.
		b.putString("startForRead", "month10");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 11
	 */
	public void Month11(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month11");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 12
	 */
	public void Month12(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month12");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 13
	 */
	public void Month13(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month13");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 14
	 */
	public void Month14(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month14");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 15
	 */
	public void Month15(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month15");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 16
	 */
	public void Month16(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month16");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 17
	 */
	public void Month17(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month17");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 18
	 */
	public void Month18(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month18");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 19
	 */
	public void Month19(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month19");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 2
	 */
	public void Month2(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month2");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 20
	 */
	public void Month20(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month20");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 21
	 */
	public void Month21(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month21");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 22
	 */
	public void Month22(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month22");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 23
	 */
	public void Month23(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month23");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 24
	 */
	public void Month24(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month24");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 25
	 */
	public void Month25(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month25");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 26
	 */
	public void Month26(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month26");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 27
	 */
	public void Month27(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month27");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 28
	 */
	public void Month28(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month28");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}	
	
	
	/**
	 * Creates an intent for the sheet of Month 29
	 */
	public void Month29(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		// Auto calls this only on day 29 of a 30-day Hebrew month.
		b.putString("startForRead", "month29");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 3
	 */
	public void Month3(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month3");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 30
	 */
	public void Month30(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		// Auto calls this on day 30, which only 30-day months have.
		b.putString("startForRead", "month30");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 31
	 */
	public void Month31(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		// No Hebrew day is numbered 31; Auto reaches this sheet only from day 29 of a 29-day
		// month.
		b.putString("startForRead", "month31");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	
	/**
	 * Creates an intent for the sheet of Month 4
	 */
	public void Month4(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month4");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 5
	 */
	public void Month5(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month5");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 6
	 */
	public void Month6(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month6");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 7
	 */
	public void Month7(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month7");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 8
	 */
	public void Month8(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month8");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Creates an intent for the sheet of Month 9
	 */
	public void Month9(View v){
		
		restoreSilenceOnPause = false;
		
		Bundle b= new Bundle();
		b.putBoolean("ReadImmediately", true);
		b.putString("startForRead", "month9");
		b.putString("pefix", "Tehilim/");
		Intent i= new Intent("android.intent.action.SCREEN");
		i.putExtras(b);
		startActivity(i);
		}
	
	/**
	 * Opens the About Activity
	 */
 	public void openAbout(){
    	
    	// Every navigation method clears the flag before startActivity, for the same reason as the
    	// MonthN handlers.
    	restoreSilenceOnPause = false;
    	
    	Intent i= new Intent("android.intent.action.ABOUT");
		startActivity(i);
    }
 	
	/**
	 * Opens the Instruction Activity
	 */
    public void openInstructions(){
    	
    	restoreSilenceOnPause = false;
    	
    	Intent i= new Intent("android.intent.action.INSTRUCTION");
		startActivity(i);
    }
    
	/**
	 * Opens the preference screen
	 */
    public void openPrefs(){
    	
    	// Reached both from the title-bar settings icon and from the options menu.
    	restoreSilenceOnPause = false;
    	
    	Intent i= new Intent("android.intent.action.PREFS");
		startActivity(i);
    }
	
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed only requests the finish and the pause comes afterwards, so clearing
		// the flag here still stops the restore when leaving by Back.
		super.onBackPressed();
		restoreSilenceOnPause = false;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom-title feature must be requested before setContentView or the framework
		// throws; setupTitleBar then fills the title once the content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.thilim_month);
		setupTitleBar();
	}
	
	

	/**
	 * Creates the option menu
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		MenuInflater  inflater =  getMenuInflater();
		  inflater.inflate(R.menu.shortcut, menu);
		 // Returning true makes the inflated shortcut menu visible.
		 return true;
	}
	
	/**
	 * Decides what to do if a button was chosen
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		 super.onOptionsItemSelected(item);
	
				
		 // Ids not listed fall through with nothing done, yet the method still returns true,
		 // marking every selection as handled.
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
		 * Changes the sound mode to its original state (If it was changed)
		 */
	@Override
	protected void onPause() {
		
		// Pauses with the screen off, such as when the device locks, skip the restore entirely, so
		// the ringer stays as onResume left it.
		PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
	       boolean isScreenOn = pm.isScreenOn();
	       if(isScreenOn){
	    
	    	// The preference is read again here, so switching SilenceMode off before leaving also
	    	// skips the restore; its default is false.
	    	SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	    	boolean silenceModeEnabled = settings.getBoolean("SilenceMode", false);
	       if(silenceModeEnabled) {
				int savedRingerMode;
	           int defaultRingerMode=AudioManager.RINGER_MODE_NORMAL;

				AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);


				// False means the pause came from this screen opening another app screen or from
				// Back, and the ringer is left as it is.
				if(restoreSilenceOnPause){

					NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);


					SharedPreferences settingsRing = getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE);
					// The mode to restore is stored under the key "SilenceModeActive" in the
					// private preferences file of the same name, which this class only reads; if
					// nothing was stored, RINGER_MODE_NORMAL is used.
					savedRingerMode = settingsRing.getInt("SilenceModeActive", defaultRingerMode);
					SilenceModeHelper.setRingerModeIfAllowed(audioManager, savedRingerMode, notificationManager);


				}


	       }
	       }
	        // super.onPause runs last, after any ringer change, on every path.
	        super.onPause();
	}


	/**
	 * Changes the sound mode if it was chosen in the configuration
	 */
	@Override
	protected void onResume() {
		
		
		 super.onResume();
		 
		 // Re-arms the restore on every return to this screen, undoing the clear made when a child
		 // screen was opened.
		 restoreSilenceOnPause = true;
		 
		 // default configuration for silence mode is off
		 SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	    	boolean silenceModeEnabled = settings.getBoolean("SilenceMode", false);
		
			if(silenceModeEnabled){
				AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

				// Silent is requested only when the ringer is not already silent. This method does
				// not record the current mode before the change; onPause reads whatever is stored
				// under SilenceModeActive.
				if(audioManager.getRingerMode()!=AudioManager.RINGER_MODE_SILENT){
					NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

					SilenceModeHelper.setRingerModeIfAllowed(audioManager, AudioManager.RINGER_MODE_SILENT, notificationManager);

				}

			}
		 
		 

	}
	
	
	
	
}

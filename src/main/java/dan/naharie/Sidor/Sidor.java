/*
 * Main prayer-book menu screen. Each button handler fills a Bundle with a starting piece, a path
 * prefix and sometimes an incrementDay flag, then starts a reading, compass, mirror, about,
 * instruction or preferences screen by its intent action. The incrementDay flag is chosen from the
 * stored location's sun times. On creation the screen builds a custom title bar and reveals extra
 * buttons that depend on today's Hebrew date. The inApp flag ties the navigation handlers to the
 * lifecycle callbacks. Handlers clear it before leaving, onResume sets it again and silences the
 * ringer when the SilenceMode preference is on, and onPause puts back the ringer mode saved under
 * SilenceModeActive only while inApp is still set.
 */
package dan.naharie.Sidor;

import app.reading.SunTimes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import hebrew.calendar.DateConfig;
import hebrew.calendar.GregorianDate;
import hebrew.calendar.HebrewCalendar;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.JewishHolidays;

import camera.CameraFinder;
import app.dialogs.SilenceModeHelper;

import java.util.TimeZone;

import com.kosherjava.zmanim.ComplexZmanimCalendar;
import com.kosherjava.zmanim.util.GeoLocation;

public class Sidor extends Activity
{
	/**
	 * 
	 * shows if it is a purim katan
	 */
	private boolean purimKatan;
	/**
	 * 
	 * to determine when to change ringer mode
	 */
	private boolean inApp = true;
	/**
	 * 
	 * to choose a piece od ashmoorot
	 */
	private Dialog ashmoorotDialog;
	/**
	 * 
	 * to choose a piece od ashmoorot
	 */
	private TextView dialogTitle;
	/**
	 * 
	 * to choose a piece od ashmoorot
	 */
	private Button normalButton;
	/**
	 * 
	 * to choose a piece od ashmoorot
	 */
	private Button mekuzarButton;

	/**
	 * finds if a certain time mentioned in the Tefila has passed
	 * 
	 * @param identifier :
	 *            the name of the time we wnt to check
	 * @return : true if time has passed
	 */
	private boolean isPastZmanTime(String identifier)
	{
		// The current hour and minute are compared below with a zman computed for today at the
		// stored location, in the device's default time zone.
		Calendar time=new GregorianCalendar();
		int currentHour=time.get(Calendar.HOUR_OF_DAY);
		int currentMinute=time.get(Calendar.MINUTE);
		Double latitude,longitude;
		GeoLocation geoLoc = new GeoLocation("", 0, 0, TimeZone.getDefault());
		SharedPreferences preferences=this.getSharedPreferences("LatLon", Context.MODE_PRIVATE);
		// The LatLon preference holds latitude, then longitude, separated by spaces or slashes.
		// For example, "32.1 / 34.8" gives the tokens "32.1" and "34.8".
		StringTokenizer tk = new StringTokenizer(preferences.getString("LatLon", ""),
		" /");
		try
		{
			latitude=Double.parseDouble(tk.nextToken());
			longitude=Double.parseDouble(tk.nextToken());
		}
		catch(Exception ex)
		{
			// Reached when the preference is missing or empty (nextToken throws) or not numeric.
			// Both coordinates are reset together, so a valid latitude followed by a bad longitude
			// still yields the fixed fallback pair.
			latitude=31.777755;
			longitude=35.23501;
		}
		geoLoc.setLatitude(latitude);
		geoLoc.setLongitude(longitude);
		ComplexZmanimCalendar zmanCal = new ComplexZmanimCalendar(geoLoc);

		// Time has passed only when the hour is later, or the hour matches and the minute is
		// strictly later; seconds are ignored. With tzais at 19:42, a time of 19:42 gives false,
		// while 19:43 and 20:05 give true. Any identifier other than the two handled here returns
		// false.
		if(identifier.equals("em_arvit"))
		{
			int zmanHour= zmanCal.getTzais().getHours();
			int zmanMinute=zmanCal.getTzais().getMinutes();
			if((currentHour==zmanHour &&
			currentMinute>zmanMinute)||currentHour>zmanHour)return true;
			else return false;
		}
		else if(identifier.equals("ashmoorot"))
		{
			// Same hour-then-minute comparison as above, but against solar midnight instead of
			// tzais.
			int zmanHour= zmanCal.getSolarMidnight().getHours();
			int zmanMinute=zmanCal.getSolarMidnight().getMinutes();
			if((currentHour==zmanHour &&
			currentMinute>zmanMinute)||currentHour>zmanHour)return true;
			else return false;
		}
		else return false;
	}
	
	
	/**
	 * handles the title bar
	 */
	private void setupTitleBar()
	{
		// Must run after onCreate has requested FEATURE_CUSTOM_TITLE and set the content view,
		// because the title views only exist after both steps. The gear image in the title layout
		// opens the preferences screen.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		ImageView image=(ImageView)findViewById(R.id.settingImageView);
		TextView title=(TextView)findViewById(R.id.titleTextView);
		title.setText(R.string.sidor);
		image.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				openPrefs();
			}
		});//END click handling
	}
	
	/**
	 * handles the reading screen
	 * @param identifier: the piece to start reading from
	 */
	private void startReading(String identifier)
	{
		// Cleared before startActivity because starting the next screen pauses this one, and
		// onPause must see false so that it leaves the ringer silenced.
		inApp = false;
		Bundle bundle=new Bundle();
		bundle.putBoolean("ReadSidor", true);
		bundle.putString("startForRead", identifier);
		// incrementDay is added only after sunrise at the stored location; otherwise the key is
		// absent rather than false.
		if(SunTimes.isAfterSunrise(this.getSharedPreferences("LatLon",
		Context.MODE_PRIVATE))) bundle.putBoolean("incrementDay", true);
		bundle.putString("pefix", "Sidor/");
		Intent screen=new Intent("android.intent.action.SCREEN");
		screen.putExtras(bundle);
		startActivity(screen);
	}
	/**
	 * Converts today's civil date to a Hebrew date and reveals up to three buttons. It only ever
	 * makes them visible and never hides them.
	 */
	private void showSpecialDayButtons()
	{
		JewishHolidays.init();
		HebrewDate hebDate=new HebrewDate();
		Calendar now=Calendar.getInstance();
		now.setTime(new Date());
		GregorianDate greToday=new GregorianDate(now.get(Calendar.DAY_OF_MONTH),
		now.get(Calendar.MONTH), now.get(Calendar.YEAR));
		hebDate.setCivilDate(greToday);
		// month and day are the Hebrew date's values. The Ashmoorot button shows throughout month
		// 5 and on days below 10 of month 6.
		int month=hebDate.date.month;
		int day=hebDate.date.day;
		if(month==5 ||(month==6 &&day<10))
		findViewById(R.id.buttonAshmoorot).setVisibility(View.VISIBLE);
		DateConfig config=new DateConfig(true);
		Vector<String> list=JewishHolidays.getHolidays(hebDate, config,
		false);
		// The Hatarat Nedarim button appears only when today's holiday list contains the exact
		// string "EErev_Rsh Shanah".
		if(list.size()>0)
		if(list.contains("EErev_Rsh Shanah"))
		findViewById(R.id.buttonHataratNedarim).setVisibility(View.VISIBLE);
		// After sunrise the date moves one day ahead before the flags are read, matching the
		// incrementDay flag that SfiratHaomer sends under the same condition. The variable day is
		// reused to hold the flag value, and only values 1 to 49 reveal the Omer button.
		if(SunTimes.isAfterSunrise(this.getSharedPreferences("LatLon", Context.MODE_PRIVATE))) hebDate.advanceDays(1);
		day=HebrewCalendar.getDayFlags(hebDate);
		if(day>0 && day<50)
		findViewById(R.id.buttonSfiratHaOmerSidor).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds a fresh cancelable dialog on each call and stores it in the fields, so the button
	 * listeners can cancel it after starting the reading at "ashmoorotFull" or "ashmoorotShort".
	 */
	private void showAshmoorotDialog()
	{
		ashmoorotDialog=new Dialog(this);
		ashmoorotDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ashmoorotDialog.setCancelable(true);
		ashmoorotDialog.setContentView(R.layout.ashmoorot_dialog);
		ashmoorotDialog.setCanceledOnTouchOutside(true);
		dialogTitle=(TextView)ashmoorotDialog.findViewById(R.id.TitleTextView);
		normalButton=(Button)ashmoorotDialog.findViewById(R.id.NormalButton);
		mekuzarButton=(Button)ashmoorotDialog.findViewById(R.id.MekuzarButton);
		dialogTitle.setText("בחירת  סוג הקריאה");
		normalButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// startReading clears inApp before the dialog is cancelled, so leaving for the
				// reading screen does not restore the ringer.
				startReading("ashmoorotFull");
				ashmoorotDialog.cancel();
			}//END onClick
		});//END click handling
		mekuzarButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startReading("ashmoorotShort");
				ashmoorotDialog.cancel();
			}//END onClick
		});//END click handling
		ashmoorotDialog.show();
	}//END showDialog
	
	/**
	 * handles menue click of em arvit
	 * @param v: the View pressed
	 */
	public void Arvit(View v)
	{
		inApp = false;
		Bundle bundle=new Bundle();
		bundle.putBoolean("ReadSidor", true);
		bundle.putString("startForRead", "em_arvit");
		// Unlike the other Sidor readings, Arvit advances the day after sunset rather than after
		// sunrise.
		if(SunTimes.isAfterSunset(this.getSharedPreferences("LatLon",
		Context.MODE_PRIVATE))) bundle.putBoolean("incrementDay", true);
		bundle.putString("pefix", "Sidor/");
		Intent screen=new Intent("android.intent.action.SCREEN");
		screen.putExtras(bundle);
		startActivity(screen);
	}
	
	/**
	 * handles menue click of Tehilim
	 * @param v: the View pressed
	 */
	public void ArvitTehilim(View v)
	{
		inApp = false;
		Bundle bundle=new Bundle();
		bundle.putBoolean("ReadSidor", true);
		bundle.putString("startForRead", "thilimLifneArvit");
		// Uses the computed tzais time instead of SunTimes to decide whether to advance the day,
		// and reads from the Tehilim/ prefix rather than Sidor/.
		if(this.isPastZmanTime("em_arvit"))
		{
			bundle.putBoolean("incrementDay", true);
		}
		bundle.putBoolean("PurimKatan", purimKatan);
		bundle.putString("pefix", "Tehilim/");
		Intent screen=new Intent("android.intent.action.SCREEN");
		screen.putExtras(bundle);
		startActivity(screen);
	}
	
	/**
	 * handles menue click of Ashmoorot
	 * @param v: the View pressed
	 */
	public void Ashmoorot(View v)
	{
		//shows a dialog for picking a piece of ashmoorot
		showAshmoorotDialog();
	}
	
	/**
	 * handles menue click of compass
	 * @param v: the View pressed
	 */
	public void Compass(View v)
	{
		inApp = false;
		// The ACTION_MAIN action set in the constructor is replaced by the custom compass action.
		Intent screen=new Intent(Intent.ACTION_MAIN);
		screen.setAction("android.intent.action.COMPASS");
		startActivity(screen);
	}
	
	/**
	 * handles menue click of Hatarat Nedarim
	 * @param v: the View pressed
	 */
	public void HataratNedarim(View v)
	{
		inApp = false;
		Bundle bundle=new Bundle();
		// Sends ReadImmediately instead of ReadSidor and never adds incrementDay, whatever the
		// time of day.
		bundle.putBoolean("ReadImmediately", true);
		bundle.putString("startForRead", "hatarat_nedarim");
		bundle.putString("pefix", "Sidor/");
		Intent screen=new Intent("android.intent.action.SCREEN");
		screen.putExtras(bundle);
		startActivity(screen);
	}
	
	/**
	 * handles menue click of em mincha
	 * @param v: the View pressed
	 */
	public void Mincha(View v)
	{
		inApp = false;
		Bundle bundle=new Bundle();
		bundle.putBoolean("ReadSidor", true);
		bundle.putString("startForRead", "em_mincha");
		// Mincha is the only handler that adds a Tfilaname extra, and it sends no day adjustment.
		bundle.putString("Tfilaname", "Mincha");
		bundle.putString("pefix", "Sidor/");
		Intent screen=new Intent("android.intent.action.SCREEN");
		screen.putExtras(bundle);
		startActivity(screen);
	}
	/**
	 * handles menue click Sfirat Ha Omer
	 * @param v: the v pressed
	 */
	public void SfiratHaomer(View v)
	{
		inApp = false;
		Bundle bundle=new Bundle();
		bundle.putBoolean("ReadSidor", true);
		if(SunTimes.isAfterSunrise(this.getSharedPreferences("LatLon",
		Context.MODE_PRIVATE))) bundle.putBoolean("incrementDay", true);
		bundle.putString("startForRead", "em_omer");
		bundle.putString("pefix", "Sidor/");
		Intent screen=new Intent("android.intent.action.SCREEN");
		screen.putExtras(bundle);
		startActivity(screen);
	}
	
	/**
	 * handles menue click of em shacharit
	 * @param v: the View pressed
	 */
	public void Shachrit(View v)
	{
		inApp = false;
		Bundle bundle=new Bundle();
		// Like Mincha, this handler never adds an incrementDay flag.
		bundle.putBoolean("ReadSidor", true);
		bundle.putString("startForRead", "em_shacharit");
		bundle.putString("pefix", "Sidor/");
		Intent screen=new Intent("android.intent.action.SCREEN");
		screen.putExtras(bundle);
		startActivity(screen);
	}
	
	/**
	 * handles the click handling of the title bar settings button
	 */
	public void openAbout()
	{	
		inApp = false;
		startActivity(new Intent("android.intent.action.ABOUT"));
	}
	public void openInstruction()
	{		
		inApp = false;
		startActivity(new Intent("android.intent.action.INSTRUCTION"));
	}
	public void openPrefs()
	{
		// Also reached from the gear image wired in setupTitleBar and from the options menu.
		inApp = false;
		startActivity(new Intent("android.intent.action.PREFS"));
	}
	
	/**
	 * 
	 * @param view: the View pressed
	 */
	public void frontCamera(View view)
	{
		// check permission
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
		{
			// When permission is already granted, the mirror opens at once. Otherwise the request
			// below uses code 100, which onRequestPermissionsResult matches before calling
			// openMirror.
			openMirror();
		}
		else
		{
			// request permission
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
		}
	}
	
	/**
	 * open the mirror screen
	 */
	public void openMirror()
	{
		// A result of -1 means no front camera was found. In that case only a toast is shown, and
		// inApp stays set because the activity does not leave.
		int frontCameraIndex = CameraFinder.findFrontCameraIndex();
		if(frontCameraIndex == -1)
		{
			Toast.makeText(this, "לא נמצאה מצלמה קדמית במכשירך", Toast.LENGTH_LONG).show();
		}
		else
		{
			Bundle bundle = new Bundle();
			// The found camera index is passed to the mirror screen under frontCameraIndex.
			bundle.putInt("frontCameraIndex", frontCameraIndex);
			Intent screen = new Intent("android.intent.action.MIRROR");
			screen.putExtras(bundle);
			inApp = false;
			startActivity(screen);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();		
		// Clearing inApp on back makes the pause caused by finishing skip restoring the saved
		// ringer mode.
		inApp = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setupTitleBar needs both steps
		// done before it can find the title views.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sidor);
		setupTitleBar();
		// Special-day buttons are evaluated once per creation, not on resume, so they reflect the
		// date at which the screen was created.
		showSpecialDayButtons();
	}//END onCreate
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.shortcut, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns true for every item, including ones that the switch does not match.
		super.onOptionsItemSelected(item);
		switch(item.getItemId())
		{
			case R.id.AboutMenue: openAbout();
			break;
			case R.id.InstructionMenue: openInstruction();
			break;
			case R.id.PrefMenue: openPrefs();
			break;
		}//END option selection
		return true;
	}//END onOptionsItemSelected

	@Override
	protected void onPause()
	{
		PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		// Nothing is restored while the screen is off, so turning off the display keeps the ringer
		// in silent mode.
		if(pm.isScreenOn()){
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			boolean silenceModeSetting = settings.getBoolean("SilenceMode",
					false);
			if(silenceModeSetting)
			{
				AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);			
				if(inApp){
					NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
					// Restores the mode that Splash_Screen saved under SilenceModeActive, or
					// RINGER_MODE_NORMAL if none was stored. This happens only while inApp is
					// still true, meaning no navigation handler cleared it before this pause.
					SilenceModeHelper.setRingerModeIfAllowed(audioManager,
					getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE).getInt(
					"SilenceModeActive", AudioManager.RINGER_MODE_NORMAL),
							notificationManager);
				}//END inApp
			}//END silenceModeSetting
		}//END isScreenOn
		super.onPause();
	}//END onPause
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 100)  // camera permission request
		{
			// An empty grantResults array counts as a denial, as does any result other than
			// granted for the single camera permission requested.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)  // the user grant permission. grantResults[0] is the camera permission.
			{
				openMirror();
			}
			else  // the user didn't grant permission
			{
				Toast.makeText(this, "הגישה למצלמה חסומה\nלא ניתן לפתוח את המראה ללא אישור", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Set true first, so a later pause restores the ringer unless a handler clears the flag
		// again.
		inApp = true;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		boolean silenceModeSetting = settings.getBoolean("SilenceMode",
				false);
		if(silenceModeSetting)
		{
			AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// While the preference is on, every resume passes RINGER_MODE_SILENT to the helper
			// whenever the ringer is not already silent, vibrate mode included.
			if(audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT)
			{
				NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				SilenceModeHelper.setRingerModeIfAllowed(audioManager,
						AudioManager.RINGER_MODE_SILENT, notificationManager);
			}//END if RingerMode
		}//END silenceModeSetting
	}

}//END class

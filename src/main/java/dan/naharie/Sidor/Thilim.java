/*
 * Tehilim menu screen. Most button handlers start another screen by a custom intent action. Search
 * and HachidaSearch instead open an input dialog whose search button validates the text, then
 * starts the reading screen with the result in a Bundle. Both dialogs share the same dialog and
 * view fields, and each call overwrites them with new instances. Ringer handling mirrors the Sidor
 * screen: navigation clears inApp before startActivity, onResume silences the ringer when the
 * SilenceMode preference is on, and onPause restores the saved mode only while inApp is still true
 * and the screen is on.
 */
package dan.naharie.Sidor;

import app.reading.SearchInputValidator;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import text.NameCleaner;

import java.util.StringTokenizer;

import app.dialogs.SilenceModeHelper;

public class Thilim extends Activity
{
	/**
	 * to determine when to change ringer mode
	 */
	private boolean inApp = true;
	/**
	 * to handle search dialog
	 */
	private Dialog searchDialog;
	/**
	 * to handle search dialog
	 */
	private EditText searchEditText;
	/**
	 * to handle search dialog
	 */
	private TextView dialogTitle;
	/**
	 * to handle search dialog
	 */
	private Button searchButton;
	/**
	 * to handle search dialog
	 */
	private Button cancelButton;
	
	/**
	 * handles the title bar
	 */
	private void setupTitleBar()
	{
		// Must run after onCreate has requested FEATURE_CUSTOM_TITLE and set the content view,
		// since the title views come from the custom title layout.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		ImageView image=(ImageView)findViewById(R.id.settingImageView);
		TextView title=(TextView)findViewById(R.id.titleTextView);
		title.setText(R.string.tehilim);
		image.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				openPrefs();
			}//END onClick
		});//END click handling
	}
	
	/**
	 * handles menue click of Tehilim books
	 * @param v: the View pressed
	 */
	public void Books(View v)
	{
		// inApp is cleared before startActivity because starting the next screen pauses this one,
		// and onPause must then skip the ringer restore.
		inApp = false;
		Intent screen = new Intent(Intent.ACTION_MAIN);
		// The ACTION_MAIN action given to the constructor is replaced by the custom action, as in
		// the other menu handlers.
		screen.setAction("android.intent.action.THILIM_BOOKS");
		startActivity(screen);
	}
	
	/**
	 * handles menue click of Tehilim days
	 * @param v:the View pressed
	 */
	public void Days(View v)
	{
		inApp = false;
		Intent screen=new Intent(Intent.ACTION_MAIN);
		screen.setAction("android.intent.action.THILIM_DAYS");
		startActivity(screen);
	}
	
	/**
	 * handles Hachida
	 * @param view: the View pressed
	 */
	public void HachidaSavedChapters(View view)
	{
		inApp = false;
		Intent screen=new Intent(Intent.ACTION_MAIN);
		screen.setAction("android.intent.action.THILIM_HACHIDA_SAVED_CHAPTERS");
		startActivity(screen);
	}
	
	/**
	 * handles Hachida
	 * @param view: the View pressed
	 */
	public void HachidaSearch(View view)
	{
		// Each call replaces any stored dialog and views. The listeners read these fields, so they
		// act on the dialog created by this call.
		searchDialog=new Dialog(this);
		searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		searchDialog.setCancelable(true);
		searchDialog.setContentView(R.layout.confirm_dialog);
		searchDialog.setCanceledOnTouchOutside(true);
		searchEditText=(EditText)searchDialog.findViewById(R.id.SearchEditText);
		dialogTitle=(TextView)searchDialog.findViewById(R.id.TitleTextView);
		searchButton=(Button)searchDialog.findViewById(R.id.SearchButton);
		cancelButton=(Button)searchDialog.findViewById(R.id.CancelButton);
		dialogTitle.setText("הכנס את השם המבוקש");
		searchEditText.setHint("דוגמא: פלוני");
		searchButton.setOnClickListener(new OnClickListener()
		{
		
			@Override
			public void onClick(View v) 
			{
				// The raw text is checked for emptiness before the cleaned text. An empty field
				// therefore reports a missing name, while text that NameCleaner strips down to
				// nothing reports invalid characters.
				String input = searchEditText.getText().toString();
				String cleanedName=NameCleaner.clean(input);
				if(input.length()==0)
				{
					Toast.makeText(getApplicationContext(),
					"הכנס שם", Toast.LENGTH_LONG).show();
					return;
				}
				if(cleanedName.length()==0)
				{
					Toast.makeText(getApplicationContext(),
							"התווים שהוכנסו לא תקינים", Toast.LENGTH_LONG).show();
					return;
				}				
				// Only the cleaned name is sent, under SearchName, with the Hachida prefix for the
				// reading screen.
				Bundle bundle=new Bundle();
				bundle.putString("SearchName",cleanedName);
				bundle.putBoolean("ReadSearchHachida", true);
				bundle.putString("pefix","Tehilim/Hachida/");
				Intent screen=new Intent("android.intent.action.SCREEN");
				screen.putExtras(bundle);
				// inApp is cleared before startActivity so that the pause skips the restore; the
				// dialog is cancelled only after the next screen has been started.
				inApp = false;
				startActivity(screen);	
				searchDialog.cancel();
			}//END onClick
		});//END click handling
		cancelButton.setOnClickListener(new OnClickListener()
		{		
			@Override
			public void onClick(View v) 
			{
				// Cancelling only closes the dialog; inApp is untouched because the activity stays
				// in front.
				searchDialog.cancel();
			}//END onClick
		});//END click handling
		searchDialog.show();
	}
	
	/**
	 * handles menue click of Tehilim month
	 * @param v: the View pressed
	 */
	public void Month(View v)
	{
		inApp = false;
		Intent screen=new Intent(Intent.ACTION_MAIN);
		screen.setAction("android.intent.action.THILIM_MONTH");
		startActivity(screen);
	}
	
	/**
	 * handles menue click of Tehilim parts
	 * @param v: the View pressed
	 */
	public void Parts(View v)
	{
		inApp = false;
		Intent screen=new Intent(Intent.ACTION_MAIN);
		screen.setAction("android.intent.action.THILIM_PARTS");
		startActivity(screen);
	}
	
	/**
	 * 
	 * handles savedChapters
	 * @param view: the View pressed
	 */
	public void SavedChapters(View view)
	{
		inApp = false;
		Intent screen=new Intent(Intent.ACTION_MAIN);
		screen.setAction("android.intent.action.THILIM_SAVED_CHAPTERS");
		
		startActivity(screen);
	}//END SavedChapters
	
	/**
	 * handles Search
	 * @param view: the View pressed
	 */
	public void Search(View view)
	{
		searchDialog=new Dialog(this);
		searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		searchDialog.setCancelable(true);
		searchDialog.setContentView(R.layout.confirm_dialog);
		searchDialog.setCanceledOnTouchOutside(true);
		searchEditText=(EditText)searchDialog.findViewById(R.id.SearchEditText);
		dialogTitle=(TextView)searchDialog.findViewById(R.id.TitleTextView);
		searchButton=(Button)searchDialog.findViewById(R.id.SearchButton);
		cancelButton=(Button)searchDialog.findViewById(R.id.CancelButton);
		// Same dialog layout as HachidaSearch, but with a title and hint asking for chapter lists
		// and ranges.
		dialogTitle.setText("הכנס את הפרקים המבוקשים");
		searchEditText.setHint("דוגמא: א,ג,ח,יא-טו,לא-כח");
		searchButton.setOnClickListener(new OnClickListener()
		{
		
			@Override
			public void onClick(View v) 
			{
				String input = searchEditText.getText().toString();
				// The two shape checks run first and report a bad pattern. Only input that passes
				// both is checked for existing chapter numbers, which reports a missing chapter.
				if(!SearchInputValidator.isHebrewName(input) || !SearchInputValidator.isValidNameTokens(input)){
					Toast.makeText(getApplicationContext(),
							"התבנית שהוכנסה לא נכונה", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(!SearchInputValidator.isValidNumbers(input)){
					Toast.makeText(getApplicationContext(),
							   "פרק לא קיים", Toast.LENGTH_LONG).show();
						return;
				}
					
				// get chapters from input and send to reading screen
				String chaptersString=input.replaceAll("\"", "");
				StringTokenizer tk=new StringTokenizer(chaptersString, ",'._!\\/ ");
				// The token count is read before the loop so the array is sized exactly, and
				// tokens are copied in input order.
				int nmOfParts = tk.countTokens();
				String[] searchParts = new String[nmOfParts];
				for(int i=0;i<nmOfParts;i++)
				{					
					searchParts[i]=tk.nextToken();
				}//END for nmOfParts
				Bundle bundle=new Bundle();
				// The tokens go to the reading screen as a string array under SearchParts, with
				// the Tehilim prefix.
				bundle.putStringArray("SearchParts", searchParts);
				bundle.putBoolean("ReadSearchTehilim", true);
				bundle.putString("pefix","Tehilim/");
				Intent screen=new Intent("android.intent.action.SCREEN");
				screen.putExtras(bundle);
				inApp = false;
				startActivity(screen);
				searchDialog.cancel();
			}//END onClick
		});//END click handling
		cancelButton.setOnClickListener(new OnClickListener()
		{		
			@Override
			public void onClick(View v) 
			{
				searchDialog.cancel();
			}//END onClick
		});//END click handling
		
		searchDialog.show();
		
	}//END Search
	
	/**
	 *         handles the click handling of the title bar settings button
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
		// Reached from the gear image wired in setupTitleBar as well as from the options menu.
		inApp = false;
		startActivity(new Intent("android.intent.action.PREFS"));
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();		
		// Clearing inApp on back makes the pause caused by finishing skip the ringer restore.
		inApp = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{			
		super.onCreate(savedInstanceState);
		// requestWindowFeature must precede setContentView, and setupTitleBar needs both steps
		// done before it can find the title views.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.thilim);
		setupTitleBar();		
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
		// silenced.
		if(pm.isScreenOn()){
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			boolean silenceModeSetting = settings.getBoolean("SilenceMode",
					false);
			if(silenceModeSetting)
			{
				AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);			
				if(inApp){
					NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
					// Puts back the mode that Splash_Screen saved under SilenceModeActive,
					// defaulting to RINGER_MODE_NORMAL, but only when no navigation handler
					// cleared inApp first.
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
			// whenever the current mode is not silent, vibrate included.
			if(audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT)
			{
				NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				SilenceModeHelper.setRingerModeIfAllowed(audioManager,
						AudioManager.RINGER_MODE_SILENT, notificationManager);
			}//END if RingerMode
		}//END silenceModeSetting
	}//END onResume
}//END class

/*
 * Shows a fixed about text in one TextView, styled from the default shared preferences: full
 * screen or a custom title bar, landscape or portrait, text and header colors, right gravity and
 * font. The window features must be requested in onCreate before setContentView, and the custom
 * title views are filled in only after it. onResume silences the ringer when the SilenceMode
 * preference is on. onPause passes a ringer mode stored in a separate private preferences file to
 * SilenceModeHelper, but only while the screen is on and the activity was not left with the back
 * key.
 */
package dan.naharie.Sidor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dialogs.SilenceModeHelper;
import text.ScreenViews;

import java.util.StringTokenizer;

public class About extends Activity {

	/**
	 * Inflated once in onCreate with no parent and used as the whole content view.
	 */
	LinearLayout rootLayout;
	public TextView aboutText;
	/**
	 * Default black body color, replaced by applyPreferences before any span is built.
	 */
	int textColor = Color.rgb(0, 0, 0);
	int headerColor = Color.rgb(0, 0, 255);
	/**
	 * Cleared by onBackPressed and set again by onResume; onPause hands the stored ringer mode to
	 * SilenceModeHelper only while this is true.
	 */
	private boolean active=true;
	
	 /**
	  * Fills in the custom title bar, so it works only after FEATURE_CUSTOM_TITLE was requested
	  * and setContentView has run; onCreate calls it only in the non-full-screen case.
	  */
	 private void configureWindow()
	    {
	    	
	    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
	    	ImageView image = (ImageView) this.findViewById(R.id.settingImageView);
	    	image.setVisibility(View.GONE);
	    	TextView title = (TextView) this.findViewById(R.id.titleTextView);
	    	title.setText(R.string.about);
	    	
	    }
	 
	 /**
	  * Splits on spaces and commas, so "0, 0, 255" yields the tokens 0, 0 and 255 and returns pure
	  * blue. Tokens after the third are ignored. Fewer than three tokens throws
	  * NoSuchElementException, and a non-numeric token throws NumberFormatException.
	  */
	 public int parseColor(String colorStrng)
	 {
	     StringTokenizer tokenizer = new StringTokenizer(colorStrng," ,");
	 	 int red = Integer.parseInt(tokenizer.nextToken());
	 	 int green = Integer.parseInt(tokenizer.nextToken());
	 	 int blue = Integer.parseInt(tokenizer.nextToken());
	 	 return Color.rgb(red, green, blue);
	 }
	 
	 /**
	  * Needs aboutText already assigned. The parsed colors are stored in fields that onCreate
	  * reads afterwards when it colors each span.
	  */
	 public void applyPreferences(SharedPreferences preferences)
	  {	
	  	if(preferences.getBoolean("RTLFix", false))
	  	{
	  		aboutText.setGravity(Gravity.RIGHT);
	  	}
	  	
	  	// Each default matches the field's initial color, so missing preferences leave the colors
	  	// unchanged.
	  	String textColorString = preferences.getString("ColorWrite", "0, 0, 0");
	  	String headerColorString = preferences.getString("listColorWriteHeaders", "0, 0, 255");
	  	String sederColorString = preferences.getString("listColorWriteMarks", "255, 0, 0");
	  	
	  	
	  	textColor = parseColor(textColorString);
	  	headerColor = parseColor(headerColorString);
	  	int sederColor = parseColor(sederColorString);
	  	//  Font and font size
	      ScreenViews.applyPreferences(this, preferences, aboutText);


	  		
	  }
	 
	 /**
	  * Clearing the flag makes the onPause that follows skip the ringer call.
	  */
	 public void onBackPressed()
	 {
		 super.onBackPressed();
		 active=false;
	 }
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        LayoutInflater inflater = this.getLayoutInflater();
	        rootLayout = (LinearLayout)inflater.inflate(R.layout.screen_about, null);

	        
	         // Read once here and used for the window mode, orientation and text styling below.
	         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	         boolean selected = preferences.getBoolean("FullScreen", false);
	     	    // requestWindowFeature must come before setContentView, or Android throws; that is
	     	    // why the content view is set only after this branch.
	     	    if(selected)
	     	    {
	     	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	     	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	     	    	           WindowManager.LayoutParams.FLAG_FULLSCREEN);
	     	    }
	     	    else
	     	    {
	     	    	this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	     	    }
	     	    
	     	    this.setContentView(rootLayout);
	     	    
	     	    // In full-screen mode no custom title was requested, so there are no title views
	     	    // to fill in.
	     	    if(!selected)
	     	    	configureWindow();

	    	    // The key is read as spelled; true forces landscape, and false or a missing value
	    	    // forces portrait.
	    	    selected = preferences.getBoolean("HorizntalOrPortrait", false);
	     	    if(selected)
	     	    {
	     	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	     	    }
	     	    else
	     	    {
	     	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	     	    }
	        
	     	    aboutText = (TextView) findViewById(R.id.textViewAbout);
	     	    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollViewAbout);

	     	    // Must run before the text is built, because the ScreenViews step inside resets
	     	    // the view's text to an empty spannable and would erase anything set earlier.
	     	    applyPreferences(preferences);

				// Each append attaches a new ForegroundColorSpan covering just the appended
				// segment, with flags 0. That lets the heading segment take headerColor while
				// every other segment takes textColor.
				SpannableStringBuilder builder = new SpannableStringBuilder();
				String aboutString = "\u05ea\u05de\u05e0\u05d9\u05d3\u05d5\u05e8 \u05e0\u05db\u05ea\u05d1\u05d4 \u05e2''\u05d9 \u05d9\u05e9\u05e8\u05d0\u05dc \u05d9\u05e9\u05e8\u05d0\u05dc\u05d9.\n";
				aboutString += "\u05ea\u05d5\u05db\u05e0\u05d4 \u05d6\u05d5 \u05d4\u05d9\u05d0 \u05d7\u05d9\u05e0\u05de\u05d9\u05ea \u05d5\u05e0\u05d5\u05e2\u05d3\u05d4 \u05dc\u05d6\u05db\u05d5\u05ea \u05d0\u05ea \u05d4\u05e8\u05d1\u05d9\u05dd \u05dc\u05dc\u05d0 \u05de\u05d8\u05e8\u05d5\u05ea \u05e8\u05d5\u05d5\u05d7 \u05d5\u05dc\u05e9\u05dd \u05e9\u05de\u05d9\u05d9\u05dd, \u05d5\u05dc\u05db\u05df \u05d0\u05d9\u05df \u05dc\u05de\u05db\u05d5\u05e8 \u05d0\u05d5\u05ea\u05d4 \u05d1\u05db\u05e1\u05e3.\n";
				aboutString += "\u05ea\u05de\u05e0\u05d9\u05d3\u05d5\u05e8 \u05e0\u05e2\u05e9\u05ea\u05d4 \u05d1\u05d4\u05e9\u05e8\u05d0\u05ea \u05ea\u05d5\u05db\u05e0\u05d5\u05ea \u05d0\u05d7\u05e8\u05d5\u05ea \u05d4\u05e7\u05d9\u05d9\u05de\u05d5\u05ea \u05d1\u05e8\u05e9\u05ea, \u05db\u05de\u05d5 \u05db\u05df \u05d7\u05dc\u05e7 \u05de\u05d4\u05d7\u05d5\u05de\u05e8 \u05e0\u05dc\u05e7\u05d7 \u05de\u05d4\u05d0\u05d9\u05e0\u05d8\u05e8\u05e0\u05d8 \u05de\u05d0\u05ea\u05e8\u05d9\u05dd \u05db\u05d0\u05dc\u05d4 \u05d5\u05d0\u05d7\u05e8\u05d9\u05dd.\n";
				aboutString += "\u05ea\u05de\u05e0\u05d9\u05d3\u05d5\u05e8 \u05dc\u05d0 \u05e0\u05d5\u05e2\u05d3 \u05dc\u05d4\u05d7\u05dc\u05d9\u05e3 \u05d0\u05ea \u05d4\u05e1\u05d9\u05d3\u05d5\u05e8 \u05d0\u05dc\u05d0 \u05dc\u05d4\u05d9\u05d5\u05ea \u05db\u05dc\u05d9 \u05d1\u05e9\u05e2\u05ea \u05d4\u05e6\u05d5\u05e8\u05da.\n";
				
				
				// The body text plus one extra paragraph, ending in a blank line that separates it
				// from the heading.
				String helpString = aboutString + "\u05d6\u05d5 \u05d2\u05d9\u05e8\u05e1\u05d0 \u05de\u05ea\u05e7\u05d3\u05de\u05ea \u05d9\u05e6\u05d9\u05d1\u05d4 \u05de\u05d0\u05d5\u05d3 \u05d0\u05da \u05e2\u05d3\u05d9\u05d9\u05df \u05e2\u05dc\u05d5\u05dc \u05dc\u05d4\u05d9\u05d5\u05ea \u05ea\u05e7\u05dc\u05d5\u05ea \u05db\u05d0\u05dc\u05d5 \u05d5\u05d0\u05d7\u05e8\u05d5\u05ea (\u05dc\u05de\u05e8\u05d5\u05ea \u05e9\u05e0\u05e2\u05e9\u05d5 \u05d1\u05d3\u05d9\u05e7\u05d5\u05ea \u05de\u05e2\u05de\u05d9\u05e7\u05d5\u05ea).\n\n";
			    builder.append(helpString, new ForegroundColorSpan(textColor), 0);
						
			    String headers = "\u05ea\u05d5\u05d3\u05d5\u05ea:\n";
				builder.append(headers, new ForegroundColorSpan(headerColor), 0);
				String thanks = "\u05ea\u05d5\u05d3\u05d4 \u05e8\u05d1\u05d4 \u05dc\u05d0\u05d1\u05d9, \u05d9\u05e2\u05e7\u05d1 \u05d9\u05e9\u05e8\u05d0\u05dc\u05d9 \u05e2\u05dc \u05d4\u05e2\u05d6\u05e8\u05d4 \u05d1\u05db\u05dc \u05d4\u05e7\u05e9\u05d5\u05e8 \u05dc\u05d8\u05e7\u05e1\u05d8, \u05d1\u05dc\u05e2\u05d3\u05d9\u05d5 \u05dc\u05d0 \u05d4\u05d9\u05d9\u05ea\u05d9 \u05de\u05ea\u05d7\u05d9\u05dc \u05d0\u05ea \u05d4\u05e4\u05e8\u05d5\u05d9\u05d9\u05e7\u05d8 \u05d4\u05d6\u05d4.\n\n";
				thanks += "\u05ea\u05d5\u05d3\u05d4 \u05dc\u05de\u05e9\u05d4 \u05db\u05d4\u05df \u05e2\u05dc \u05d4\u05e2\u05d6\u05e8\u05d4 \u05d5\u05d4\u05ea\u05de\u05d9\u05db\u05d4 \u05d1\u05db\u05dc \u05d4\u05e7\u05e9\u05d5\u05e8 \u05dc\u05ea\u05e4\u05d9\u05dc\u05d5\u05ea, \u05d6\u05de\u05e0\u05d9\u05dd, \u05d1\u05d3\u05d9\u05e7\u05d5\u05ea, \u05ea\u05e7\u05d9\u05e0\u05d5\u05ea \u05d5\u05db\u05d9\u05d5\u05e6\u05d0 \u05d1\u05d6\u05d4.\n\n";			
				thanks += "\u05ea\u05d5\u05d3\u05d4 \u05e8\u05d1\u05d4 \u05dc-''\u05e1\u05d8\u05d5\u05d3\u05d9\u05d5 \u05dc\u05d3\u05d5\u05d2\u05de\u05d4'' (000-0000000) \u05e2\u05dc \u05db\u05dc \u05d4\u05d2\u05e8\u05e4\u05d9\u05e7\u05d4 \u05d5\u05d4\u05e2\u05d9\u05e6\u05d5\u05d1 \u05e9\u05dc \u05ea\u05de\u05e0\u05d9\u05d3\u05d5\u05e8. \u05dc\u05d0\u05ea\u05e8 ''\u05e1\u05d8\u05d5\u05d3\u05d9\u05d5 \u05dc\u05d3\u05d5\u05d2\u05de\u05d4'':\n\n";
				builder.append(thanks, new ForegroundColorSpan(textColor), 0);
				// The variable is reused so this line becomes its own span, separate from the
				// paragraphs before it.
				thanks = "http://studio.example/\n";
				builder.append(thanks, new ForegroundColorSpan(textColor), 0);
				String fix = "\u05d7\u05e4\u05e9\u05d5 \u05d0\u05d5\u05ea\u05e0\u05d5 \u05d1\u05e4\u05d9\u05d9\u05e1\u05d1\u05d5\u05e7: Temanidoor\n";
				builder.append(fix, new ForegroundColorSpan(textColor), 0);
				
				// Set last, after applyPreferences has cleared the view, so the styled text is
				// what remains.
				aboutText.setText(builder);
	 }
	   
	   @Override
	   protected void onPause() {        
	       // The ringer call is made only if the screen is on, so a pause caused by the screen
	       // turning off skips it.
	       PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	       boolean isScreenOn = pm.isScreenOn();
	       SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	       if(isScreenOn && preferences.getBoolean("SilenceMode", false))
	       {
	           AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	           if(active)
	           {
		           NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		           // Reads the int stored under "SilenceModeActive" in the private file of the
		           // same name, falling back to RINGER_MODE_NORMAL when nothing is stored.
		           SilenceModeHelper.setRingerModeIfAllowed(audioManager, getSharedPreferences( 
		         		   "SilenceModeActive", Context.MODE_PRIVATE).getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL), notificationManager);
	           }
	           
	       } 
	       // Called after the ringer step, so the restore is attempted before the activity
	       // finishes pausing.
	       super.onPause();

	   }
	   
	   @Override
	   protected void onResume()
	   {
	       super.onResume();
	       // Re-arms the restore in onPause after a return to this screen.
	       active=true;
	       SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	       if(preferences.getBoolean("SilenceMode", false))
	       {
	           AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); 
	           // The helper is called only when the ringer is not already silent.
	           if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
	               NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	             	SilenceModeHelper.setRingerModeIfAllowed(audioManager, AudioManager.RINGER_MODE_SILENT, notificationManager);
	           } 
	       }


	   }
	   
}

/*
 * Shows a scrollable help screen whose body is one styled text built in code. onCreate sets window
 * features and orientation from the default shared preferences and applies the text preferences to
 * the body view. It then appends header and paragraph segments, each colored with headerColor or
 * textColor, which parseColor reads from "r, g, b" preference strings. onResume and onPause change
 * the phone's ringer through SilenceModeHelper when the SilenceMode preference is on, and isActive
 * decides whether onPause restores the saved ringer mode.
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
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.StringTokenizer;

import app.dialogs.SilenceModeHelper;
import text.ScreenViews;

/**
 * The activity that shows the user the instruction 
 */
public class Instruction extends Activity {
	LinearLayout aboutLayout;
	public TextView bodyText;
	/**
	 * Default black, which applyPreferences replaces before any span is built.
	 */
	int textColor = Color.rgb(0, 0, 0);
	int headerColor = Color.BLUE;

	
	/**
	 * onBackPressed clears it and onResume sets it again; onPause restores the saved ringer mode
	 * only while it is true.
	 */
	private boolean isActive = true;


	/**
	 * Must run after setContentView and only when FEATURE_CUSTOM_TITLE was requested, because the
	 * views it looks up live in the custom title layout.
	 */
	private void setupTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

		// cancel the bar's settings
		ImageView settings = (ImageView)findViewById(R.id.settingImageView);
		settings.setVisibility(View.GONE);
		
		TextView textViewTitle = (TextView)findViewById(R.id.titleTextView);
		textViewTitle.setText(R.string.instruction);
	}

	 /**
	  * Parse the given color value in format: red, green, blue (0 - 255)
	  */
	public int parseColor(String value){
		
		// Spaces and commas are both delimiters and empty tokens are skipped, so "255, 0, 0"
		// yields 255, 0 and 0, and Color.rgb returns opaque red. Fewer than three tokens throw
		// NoSuchElementException, and a non-numeric token throws NumberFormatException.
		StringTokenizer st = new StringTokenizer(value, " ,");
		int tokens[] =new int[]{
				Integer.parseInt(st.nextToken()),
				Integer.parseInt(st.nextToken()),
				Integer.parseInt(st.nextToken()),
		};
		return Color.rgb(tokens[0], tokens[1], tokens[2]);
	}
	
	/**
	 * Needs bodyText to be found already. It fills the color fields that onCreate reads when
	 * coloring the spans, so it has to run before those spans are built.
	 */
	public void applyPreferences(SharedPreferences appPreferences) {
		
		if (appPreferences.getBoolean("RTLFix", false) == true) {
			bodyText.setGravity(Gravity.RIGHT);
		}
		
		textColor = parseColor(appPreferences.getString("ColorWrite", "0, 0, 0"));

		headerColor = parseColor(appPreferences.getString("listColorWriteHeaders", "0, 0, 255"));
		parseColor(appPreferences.getString("listColorWriteMarks", "255, 0, 0"));


		ScreenViews.applyPreferences(this, appPreferences, bodyText);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		isActive = false;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated without a parent and then passed to setContentView below.
		aboutLayout = (LinearLayout)getLayoutInflater().inflate(
				R.layout.screen_about, null);

		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		// Window features must be requested before setContentView, so this branch comes before it.
		boolean useFullScreen = appPreferences.getBoolean("FullScreen", false);
		if (useFullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		setContentView(aboutLayout);
		if (!useFullScreen) {
			setupTitleBar();
		}

		// Both branches fix the orientation, so the screen never rotates with the device.
		boolean	isHorizontal = appPreferences.getBoolean("HorizntalOrPortrait", false);
		if (isHorizontal) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// bodyText has to be set here, before applyPreferences uses it.
		bodyText = (TextView)findViewById(R.id.textViewAbout);
		ScrollView scrollView = (ScrollView)findViewById(R.id.scrollViewAbout);

		// Sets textColor and headerColor, which every span below reads.
		applyPreferences(appPreferences);
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		SpannableString span = new SpannableString("לפני תחילת השימוש בפעם הראשונה יש לבחור את ההגדרות המתאימות.\n\n");

		// Each hard-coded end offset must not exceed the length of its string, or setSpan throws.
		// Paragraphs held in the text variable use text.length() instead.
		span.setSpan(new ForegroundColorSpan(textColor), 0, 62, 0);
		ssb.append(span);

		span= new SpannableString("זמני היום: \n");
		span.setSpan(new ForegroundColorSpan(headerColor), 0, 12, 0);
		ssb.append(span);

		String text = "אין להשתמש בזמנים אלו הלכה למעשה! כמו כן יש לקחת בחשבון סטייה של כמה דקות. הזמנים מבוססים על חישובים מתמטיים, נקודת גי.פי.אס ואיזור הזמן שלך.\n"
			+ "נקודת המיקום נלקחת אוטומטית דרך הגי.פי.אס או האינטרנט אלחוטי, במידה והוא לא מצא, הזמנים נלקחים מהמיקום האחרון שהמכשיר שמר." +'\n'
			+ "איזור הזמן מובנה אוטומטית במכשיר ובדר''כ אין צורך לשנותו, כמו כן איזור הזמן דואג לעשות שינוי זמנים אוטומטי לשעון קיץ וחורף, במידה והינך שוהה בחול יש לדאוג שאיזור הזמן יהיה תואם למקום אחרת יתקבלו זמנים שונים.\n\n";
			span= new SpannableString(text);
			span.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), 0);
			ssb.append(span);


			
			span= new SpannableString("מצפן:\n");
			span.setSpan(new ForegroundColorSpan(headerColor), 0,6, 0);
			ssb.append(span);
			
			text =  "המצפן מתחיל לפעול רק כשהוא מקבל נקודת מיקום דרך הגי.פי.אס או האינטרנט אלחוטי ומצביע אוטומטית לכיוון ירושלים, המצפן נבדק בארץ, בחו''ל טרם נבדק." +'\n'
			+ "יש להחזיק את הפלא' במצב מאוזן (מקביל לקרקע - כמו שמחזיקים שלט) והחץ צריך להצביע לכיוון צפון של הפלא' (למעלה) או לפי המעלות כאשר קירוב ל-0 או ל-360 מצביע לכיוון ירושלים." + '\n'
			+ '\n';
			
			span= new SpannableString(text);
			span.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), 0);
			ssb.append(span);
			
			span= new SpannableString("הגדרות מיקום:\n");
			span.setSpan(new ForegroundColorSpan(headerColor), 0, 14, 0);
			ssb.append(span);

			span= new SpannableString("לצורך הצגת התפילות בזמנם לפי מיקומך יש לבחור ההגדרות המתאימות לך" +'\n'
					+'\n');
			span.setSpan(new ForegroundColorSpan(textColor), 0, 66, 0);
			ssb.append(span);

			span= new SpannableString("הגדרות טקסט:\n");
			span.setSpan(new ForegroundColorSpan(headerColor), 0, 13, 0);
			ssb.append(span);

			text = "גופן: באפשרותך לבחור את הגופן הממולץ עלייך מתוך הרשימה, במידה ולא בחרת יוצג גופן ברירת מחדל\n" 
				+ "יש בעייה ידועה עם הניקוד, נכון לרגע זה אין פתרון לבעייה אבל לאפליקצייה יש תיקונים לא מושלמים\n" 
				+ "גודל גופן: יתכן וחלק מהגופנים מוגבלים בגדלים שונים ולכן כתוצאה מכך יכולים לקרות 2 דברים או שיודיע שגיאה או שיהיה גודל ברירת מחדל.\n\n";

			span = new SpannableString(text);
			span.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), 0);
			ssb.append(span);

			span = new SpannableString("תוספות נסתרות:\n");
			span.setSpan(new ForegroundColorSpan(headerColor), 0, 15, 0);
			ssb.append(span);
			
			span = new SpannableString("בזמן חנוכה יתווסף ברכת חנוכה, בפורים יתווסף מגילת אסתר, בזמן העומר יתווסף ספירת העומר גם בתפילת וגם בתוספות, אשמורות.\n");
			span.setSpan(new ForegroundColorSpan(textColor), 0, 118, 0);
			ssb.append(span);
			
			// The builder keeps every ForegroundColorSpan, so headers and body text show in their
			// own colors.
			bodyText.setText(ssb);
	}


	@Override
	protected void onPause() {
		
		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		// With the screen off nothing is restored, so a pause caused by the display turning off
		// keeps the current ringer mode.
		if (powerManager.isScreenOn()) {

			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
					getBaseContext());
			boolean useSilenceMode = preferences.getBoolean("SilenceMode",false);

			if (useSilenceMode) 
			{
				AudioManager audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);

				if (isActive) {
					NotificationManager nm = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

					// The mode to restore is read from the private "SilenceModeActive" file, with
					// RINGER_MODE_NORMAL as the fallback when nothing was saved.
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
		// Resets the flag so the next onPause restores the ringer again.
		this.isActive = true;
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext());
		boolean useSilenceMode = preferences.getBoolean("SilenceMode",false);

		if (useSilenceMode) 
		{
			AudioManager audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);

			// Asks SilenceModeHelper to silence the phone only when the ringer is not already
			// silent.
			if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
				NotificationManager nm = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
				SilenceModeHelper.setRingerModeIfAllowed(audioManager, AudioManager.RINGER_MODE_SILENT, nm);
			}	
		}
	}
}

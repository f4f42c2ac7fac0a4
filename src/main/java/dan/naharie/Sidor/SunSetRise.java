/*
 * An activity that shows today's civil date, this week's Torah portion or a festival label, and a
 * list of the day's halachic times worked out for a latitude and longitude. onCreate applies the
 * display preferences, loads the last saved coordinates (or a default pair) and draws everything
 * at once. onResume asks for one location fix. The first fix rebuilds the text and saves the new
 * coordinates. All output is gathered in the shared builder `st` in a fixed order: showTodayTimes,
 * then a location header, then showZmanim, which appends the builder to the text view. onResume
 * also silences the ringer when that preference is set, and onPause may restore a stored ringer
 * mode.
 */
package dan.naharie.Sidor;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import hebrew.calendar.DateConfig;
import hebrew.calendar.GregorianDate;
import hebrew.calendar.HebrewCalendar;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.HebrewDateFormatter;
import hebrew.calendar.JewishHolidays;
import hebrew.calendar.ParashaFinder;

import app.dialogs.PermissionHelper;
import app.dialogs.SilenceModeHelper;

import com.kosherjava.zmanim.ComplexZmanimCalendar;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import com.kosherjava.zmanim.util.GeoLocation;

/**
 * Lifecycle order matters here: onCreate sets up the view, preferences and first render; onResume
 * silences the ringer and starts location requests; onPause undoes both.
 */
public class SunSetRise extends Activity {
   private LocationManager lm;
   private LocationUpdateListener ll;
   private TextView tv;
   /**
    * Coordinates used by showZmanim and printed in the location header; onCreate first loads them
    * from the "LatLon" preference, and the location listener overwrites them.
    */
   double lat, lon; 
   /**
    * Accumulates one full screen of styled text; it must be non-null before showTodayTimes or
    * showZmanim run, and showZmanim ends by appending it to the view.
    */
   SpannableStringBuilder st;
   int textColor = Color.rgb(0,0,0);
   int headerColor = Color.rgb(0,0,255);
   int markColor = Color.rgb(255,0,0);
   /**
    * Set once by applyPreferences from "NUMFix" and never reset to false; read by toDisplayText.
    */
   boolean reverseDigits = false;
   /**
    * Cleared by onBackPressed and set again in onResume; onPause restores the ringer only while it
    * is true.
    */
   private boolean active = true;

	/**
	 * Expects three integers separated by spaces and/or commas, e.g. "0, 0, 255" gives tokens 0,
	 * 0, 255 and rgb(0,0,255). Tokens after the third are ignored, fewer than three throws
	 * NoSuchElementException, and a non-number throws NumberFormatException.
	 */
	private int parseColor(String colorStr) {
      // Parse "r, g, b"
      StringTokenizer token = new StringTokenizer(colorStr, " ,");
      int r = Integer.parseInt(token.nextToken());
      int g = Integer.parseInt(token.nextToken());
      int b = Integer.parseInt(token.nextToken());
		return Color.rgb(r,g,b);
	}
	
	/**
	 * Fills the custom title bar, so it only works after FEATURE_CUSTOM_TITLE was requested and
	 * setContentView ran; onCreate calls it only when not in full-screen mode.
	 */
	private void setTitle() {
      // Title
      getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
    	  R.layout.window_title);
      ImageView iv = (ImageView) findViewById(R.id.settingImageView);
      iv.setVisibility(View.GONE);
      TextView atv = (TextView) findViewById(R.id.titleTextView);
      atv.setText(R.string.zmanim);
	}
   
	/**
	 * Names starting with "In" pick a built-in typeface and style by exact match, and an unmatched
	 * "In…" name leaves the typeface unchanged. Any other name is treated as an asset path. A name
	 * shorter than two characters or a missing asset throws; applyPreferences catches this and
	 * shows a toast.
	 */
	private void setFont(String font) {
	      if (font.substring(0,2).equals("In"))
	         if (font.equals("In-Default-Regular"))
	            tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	         else if (font.equals("In-Default-Bold"))
	            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	         else if (font.equals("In-MonoSpace-Regular"))
	            tv.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
	         else if (font.equals("In-MonoSpace-Bold"))
	            tv.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
	         else if (font.equals("In-SansSerif-Regular"))
	            tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
	         else if (font.equals("In-SansSerif-Bold"))
	            tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	         else if (font.equals("In-Serif-Regular"))
	            tv.setTypeface(Typeface.SERIF, Typeface.NORMAL);
	         else if (font.equals("In-Serif-Bold"))
	            tv.setTypeface(Typeface.SERIF, Typeface.BOLD);
	         else return;
	      else {
	         Typeface ff = Typeface.createFromAsset(getAssets(), font);
	         tv.setTypeface(ff);
	      }
	}

	/**
	 * Handles a single fix: the first callback unregisters the listener from every provider, so
	 * GPS and network fixes do not both redraw the screen.
	 */
	private class LocationUpdateListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			lm.removeUpdates(ll);
			lat = location.getLatitude();
			lon = location.getLongitude();
			// Starts a fresh builder so the new render replaces the earlier one instead of adding
			// to it.
			st = new SpannableStringBuilder();
			showTodayTimes();
			
	      SpannableString str1 = new SpannableString("מיקומך החדש:\n");
	      // The end index 13 is the full length of the header (6 + 1 + 5 letters and symbols plus
	      // the newline), so the whole line takes the mark color.
	      str1.setSpan(new ForegroundColorSpan(markColor), 0, 13, 0);
	      st.append(str1);
	      
	      String qView = "(" + (float)lat +", " + (float)lon + ")\n";
	      SpannableString str2 = new SpannableString(qView);
	      str2.setSpan(new ForegroundColorSpan(headerColor), 0, qView.length(), 0);
	      st.append(str2);
	      
	      // Clears the old text first because showZmanim appends the builder to the view rather
	      // than replacing it.
	      tv.setText("");
	      showZmanim();
	      
	      SharedPreferences.Editor editor = getSharedPreferences("LatLon", Context.MODE_PRIVATE).edit();
	      // Stored as "lat/lon", the format onCreate splits on " /" at the next start.
	      editor.putString("LatLon", "" +lat+"/"+lon).commit();			
		}
		
		@Override
		public void onProviderDisabled(String provider) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onStatusChanged(String provider, 
				int status, Bundle extras) {}
	}

	@SuppressWarnings({ "MissingPermission" })
	private void requestLocationWithPermission() {
		// Either fine or coarse permission is enough to continue; only when both are missing is
		// the permission helper asked and the request dropped for now.
		boolean fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		boolean coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (!fine && !coarse) {
			PermissionHelper.ensureLocationPermission(this);
			return;
		}
		// When GPS is off the method returns after the toast, so no network request is made
		// either.
		if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "אנא הפעל גי.פי.אס", Toast.LENGTH_LONG).show();
			return;
		}
		// Both providers share one listener with a 1000 ms and 1 m minimum; whichever fix comes
		// first wins, because onLocationChanged removes all registrations.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1.0f, ll);
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1.0f, ll);
	}

	@SuppressWarnings({ "MissingPermission" })
	private void startLocationUpdates() {
		// Same registration without the permission or GPS checks; onResume uses it only below API
		// 23, where permissions are granted at install.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1.0f, ll);
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1.0f, ll);
	}

   /**
    * Zero-pads values below 10: 7 gives "07", 12 gives "12", and a year such as 2024 stays as it
    * is.
    */
   private String twoDigits(int n) {return (n<10 ? "0" : "") + n;}

   /**
    * When digit reversal is on, the whole string is reversed character by character, e.g. "07:45"
    * becomes "54:70".
    */
   private String toDisplayText(String value) {
     return reverseDigits ? new StringBuffer(value).reverse().toString() : value;
   }

	/**
	 * Returns how many days to move forward to reach the seventh day of the week.
	 */
	private int daysToShabbat(HebrewDate hd) {
		// Days to advance from the given weekday
		int day = HebrewCalendar.dayOfWeek(hd.absoluteDay);
      String dayStr = HebrewCalendar.getWeekdayName(day);

		int weekDay = 0;
		try {
			// Reads the weekday name from index 4 on as a number; 1 through 6 map to 6 through 1
			// days ahead (3 gives 4). Any other number, or a name that is too short or not
			// numeric, leaves 0.
			int dayInt = Integer.parseInt(dayStr.substring(4));
			switch (dayInt) {
			case 1:
				weekDay = 6;
				break;
			case 2:
				weekDay = 5;
				break;
			case 3:
				weekDay = 4;
				break;
			case 4:
				weekDay = 3;
				break;
			case 5:
				weekDay = 2;
				break;
			case 6:
				weekDay = 1;
				break;
			}
		} catch (Exception _ex) {}
		return weekDay;
	}
	
   /**
    * Must run after tv is assigned. The three text colors are parsed outside the try, so a
    * malformed color string propagates out of this method. Background, font size and font errors
    * are caught together and only raise a toast.
    */
   public void applyPreferences(SharedPreferences prefs) {
   	if (prefs.getBoolean("RTLFix", false))
   		tv.setGravity(Gravity.RIGHT);
   	
   	if (prefs.getBoolean("NUMFix", false))
   		reverseDigits = true;

      // Text size, color and spannableFont
   	String colorStr = prefs.getString("ColorWrite", "0, 0, 0");
      textColor = parseColor(colorStr);
      colorStr = prefs.getString("listColorWriteHeaders", "0, 0, 255");
      headerColor = parseColor(colorStr);
      colorStr = prefs.getString("listColorWriteMarks", "255, 0, 0");
      markColor = parseColor(colorStr);

      // Background Color
      try {
      boolean bgImage = prefs.getBoolean("ScreenBackroundImage",true);
      // The background color preference is applied only when the background-image option is turned
      // off.
      if (!bgImage) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayoutScreen);
   			colorStr = prefs.getString("listColorWriteBackround", "255, 255, 255");
            linearLayout.setBackgroundColor(
               parseColor(colorStr));
         }
            
         String fontName = prefs.getString("listFonts", "Fonts/frank.ttf");
         // Font size is stored as a string; a non-numeric value throws and lands in the catch
         // below.
         int fontSize = Integer.parseInt(prefs.getString("FontSize", "26"));
         tv.setTextSize(fontSize);
         setFont(fontName);
      } catch (Exception e) {
   		Toast.makeText(this, "בעיה בבחירת הפונט\nבחר שוב את הפונט שלך בהגדרות", Toast.LENGTH_LONG).show();
   	}
   	
      // Resets the view to an empty spannable buffer so later appends of the styled builder keep
      // their spans.
      tv.setText("", TextView.BufferType.SPANNABLE);
   }


	
   /**
    * Appends two header-colored lines to `st`: the stored date title with today's civil date, and
    * the portion or festival line from ParashaFinder and testHoliday.
    */
   private void showTodayTimes() {
		HebrewDate hd;
		GregorianDate gd;
		DateConfig config = null;
      String str = "שבת פרשת: ";
      JewishHolidays.init();
      
		hd = new HebrewDate();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Calendar.MONTH is zero-based and is passed through unchanged; the display line below
		// adds 1. Only day/month go through toDisplayText, and the year is appended after it.
		gd = new GregorianDate(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		hd.setCivilDate(gd);

		// Output To Screen 
		SharedPreferences dtPref = getSharedPreferences("dateTitle", Context.MODE_PRIVATE);
		String qViewSPF =  dtPref.getString("dateTitle", "לא הצליח לחשב תאריך");
		String qView = qViewSPF+" - "+toDisplayText( twoDigits(gd.day)+"/"+twoDigits(gd.month+1))+"/"+twoDigits(gd.year)+"\n";
      SpannableString str1 = new SpannableString(qView);
      str1.setSpan(new ForegroundColorSpan(headerColor), 0, qView.length(), 0);
      st.append(str1);

      SharedPreferences pr = 
         PreferenceManager.getDefaultSharedPreferences(getBaseContext());

      // The preference value "1" selects DateConfig(true); any other value selects
      // DateConfig(false).
      String israel = pr.getString("listLive", "1");
		if (israel.equals("1"))
			config = new DateConfig(true);
		else
			config = new DateConfig(false);
         
		// Parasha lookup, retried from the coming Shabbat
		String parasha[] = ParashaFinder.find(hd, config);    
		// Two portions are joined with " ו" after the first only (j is 0), e.g. {"A","B"} gives "A
		// וB"; a single portion is appended alone.
		if (parasha != null) {
			for (int j = 0; j < parasha.length; j++) {
				str += parasha[j];
				if (parasha.length == 2 && j + 1 != 2)
					str += " ו";
			}
		} else {
         // With no portion for today, the date is moved to the coming Shabbat and looked up again;
         // if that also fails, the date is moved back before testHoliday sees it.
         int toShabbat = daysToShabbat(hd);
         hd.advanceDays(toShabbat);
			String comingParasha[] = ParashaFinder.find(hd, config);
			if (comingParasha != null) {
				for (int j = 0; j < comingParasha.length; j++) {
					str += comingParasha[j];
					if (comingParasha.length == 2 && j + 1 != 2)
						str += " ו";
				}
			} else
	         hd.advanceDays(-toShabbat);
		}

		// testHoliday returns the string unchanged when a portion name was appended, and otherwise
		// may swap in a festival name.
		str = testHoliday(str, hd, config);

		qView = str + "\n";
		str1 = new SpannableString(qView);
		str1.setSpan(new ForegroundColorSpan(headerColor), 0, qView.length(), 0);

		st.append(str1);
	}
   /**
    * Splits on spaces. The prefix "שבת פרשת: " has only two tokens, so a third token exists only
    * when a portion name was appended; in that case the input comes back unchanged.
    */
   private String testHoliday(String ret, HebrewDate hd, DateConfig p) {
       Vector<String> holiday = null;
       StringTokenizer st = new StringTokenizer(ret, " ");
     	 String str = st.nextToken()+" "+st.nextToken()+" ";
		 String hlt = "";
		 try {
			 // When nextToken throws because no third token exists, the festival checks below run.
			 hlt = st.nextToken();
		 } catch(Exception e) {
         // Moves hd forward to Shabbat again, changing the caller's object, and reads the holiday
         // list for that day.
         int toShabbat = daysToShabbat(hd);
         hd.advanceDays(toShabbat);
       	 holiday = JewishHolidays.getHolidays(hd, p, false);
      	 // The checks use month index 6 and 0 and day numbers from hd.date. Month 6 day 1 or 2
      	 // gives one label and day 10 another; any other month-6 date with a holiday list picks
      	 // one of three labels by matching holiday strings exactly.
      	 if (hd.date.month == 6 && (hd.date.day == 1 || hd.date.day == 2))
				 return str+ "ראש השנה";
      	 if (hd.date.month == 6 && hd.date.day == 10)
				 return str+ "יום כיפור";
      	 if (hd.date.month == 6)
      		 if (holiday != null)
      			if (holiday.contains("ASukkot,  day 1"))
      				return str+"חג סוכות";
      			else if (holiday.contains("AShmini_Atzeret"))
      				return str+"שמחת תורה";
      			else
      				return str+"חול המועד סוכות";
		   // For month 0 with a holiday list, one of three labels is always returned; with a month
		   // 6 or 0 date and no list, or any other month, the original string is kept.
		   if (hd.date.month == 0 && holiday != null)
		 		  if (holiday.contains("APesach,  day 1"))
		 			  return str + "חג פסח";
		 		  else if (holiday.contains("APesach,  day 8"))
		 			  return str + "חג שמיני";
		 		  else
		 			  return str + "חול המועד פסח";
		 		   
		 		   return ret;
		 }
		return ret;
	}


   /**
    * Builds every time line into `st` and then appends the whole builder to tv; callers must
    * create `st` and write the date and location headers first.
    */
   public void showZmanim() {
		// The location is created with an empty name and zero coordinates and then given the
		// current lat/lon; times come out in the device's default time zone.
		GeoLocation gloc = new GeoLocation("", 0, 0, TimeZone.getDefault());
		gloc.setLatitude(lat);
		gloc.setLongitude(lon);
		ComplexZmanimCalendar czt = new ComplexZmanimCalendar(gloc);
		Calendar cal = Calendar.getInstance();
		// JewishCalendar is built from the current instant and is used for Daf Yomi, the
		// candle-lighting condition and the Kiddush Levana date.
		JewishCalendar cdc = new JewishCalendar(cal);
	
		// Daf Yomi
		String qView = "דף יומי: מסכת "+cdc.getDafYomiBavli().getMasechta()+", "+
			 HebrewDateFormatter.formatYear(cdc.getDafYomiBavli().getDaf()).substring(1)+"\n";
		SpannableString str1 = new SpannableString(qView);
		str1.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str1);

		// AlotHaShachar 120
		qView = "עלות השחר "+toDisplayText("120")+" ד''ז:  "+
      toDisplayText(twoDigits(czt.getAlos120().getHours())+":"+
      twoDigits(czt.getAlos120().getMinutes()))+"\n";
		str1 = new SpannableString(qView);
		str1.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str1);

		// AlotHaShachar 90
		qView = "עלות השחר "+toDisplayText("90")+" ד''ז:  "+
		 toDisplayText(twoDigits(czt.getAlos90().getHours())+":"+
		 twoDigits(czt.getAlos90().getMinutes()))+"\n";
		// Each time line follows the same pattern: a label, the time as zero-padded hours and
		// minutes passed through toDisplayText, and a newline, all in the text color.
		SpannableString str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);

		// AlotHaShachar 72
		qView = "עלות השחר "+toDisplayText("72")+" ד''ז:  "+
		 toDisplayText(twoDigits(czt.getAlos72().getHours())+":"+
		 twoDigits(czt.getAlos72().getMinutes()))+"\n";
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);
		
		// Earliest Tallis and TZitzis
		qView = "זמן הנחת ציצית ותפילין:  "+
		 toDisplayText(twoDigits(czt.getMisheyakir11Point5Degrees().getHours())+":"+
		 twoDigits(czt.getMisheyakir11Point5Degrees().getMinutes()))+"\n";
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);
		
		// SunRise
		qView = "זריחה:  "+
			 toDisplayText(twoDigits(czt.getSunrise().getHours())+":"+
			 twoDigits(czt.getSunrise().getMinutes()))+"\n";
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);

		// SofZmanKriatShma GRA
		qView = "ס''ז ק''ש הגר''א:  "+
		 toDisplayText(twoDigits(czt.getSofZmanShmaGRA().getHours())+":"+
		 twoDigits(czt.getSofZmanShmaGRA().getMinutes()))+"\n";
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);

		// SofZmanKriatShma Mga
		qView = "ס''ז ק''ש המג''א:  "+
			 toDisplayText(twoDigits(czt.getSofZmanShmaMGA().getHours())+":"+
			 twoDigits(czt.getSofZmanShmaMGA().getMinutes()))+"\n";
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);
		
		// SofZmanTfila GR"A
		qView = "סו''ז תפילה הגר''א:  "+
		 toDisplayText(twoDigits(czt.getSofZmanTfilaGRA().getHours())+":"+
		 twoDigits(czt.getSofZmanTfilaGRA().getMinutes()))+"\n";
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);

		// SofZmanTfila Mga"a
		qView = "ס''ז תפילה המג''א:  "+
		 toDisplayText(twoDigits(czt.getSofZmanTfilaMGA().getHours())+":"+
		 twoDigits(czt.getSofZmanTfilaMGA().getMinutes()))+"\n";
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);
		
		// Chatzos
		qView = "חצות היום:  "+
		 toDisplayText(twoDigits(czt.getChatzos().getHours())+":"+
		 twoDigits(czt.getChatzos().getMinutes()))+"\n";
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);

		// Minha Gdola
		qView = "מנחה גדולה:  "+
			 toDisplayText(twoDigits(czt.getMinchaGedola().getHours())+":"+
			 twoDigits(czt.getMinchaGedola().getMinutes()))+"\n";
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);

		// Minha Ktana
		qView = "מנחה קטנה:  "+
			 toDisplayText(twoDigits(czt.getMinchaKetana().getHours())+":"+
			 twoDigits(czt.getMinchaKetana().getMinutes()))+"\n";
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);
		
		// Plag Minha
		qView = "פלג מנחה:  "+
			 toDisplayText(twoDigits(czt.getPlagHamincha().getHours())+":"+
			 twoDigits(czt.getPlagHamincha().getMinutes()))+"\n";
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);

		// SunSet
		qView = "שקיעה:  "+
			 toDisplayText(twoDigits(czt.getSunset().getHours())+":"+
			 twoDigits(czt.getSunset().getMinutes()))+"\n";
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);

		// Candle
		if (cdc.getDayOfWeek() == Calendar.FRIDAY || cdc.isErevYomTov()) {
			// Added only on a Friday, by JewishCalendar's Calendar-style day numbering, or on a
			// day the library marks as erev Yom Tov.
			qView = "זמן הדלקת נרות:  "+
				 toDisplayText(twoDigits(czt.getCandleLighting().getHours())+":"+
				 twoDigits(czt.getCandleLighting().getMinutes()))+"\n";
			str = new SpannableString(qView);
			str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
			st.append(str);

		}
		
		// End of Kiddush Levana
		Date dthis = cdc.getSofZmanKidushLevana15Days(); 
		// Day/month and hours/minutes each go through toDisplayText separately, so reversal never
		// swaps the date and the time. This last line has no trailing newline.
		qView = "ס''ז קידוש לבנה עד תאריך  "+
				toDisplayText(twoDigits(dthis.getDate()) +
				"/"+twoDigits(dthis.getMonth()+1));
		qView += " בשעה:  "+
			 toDisplayText(twoDigits(dthis.getHours())+":"+
				 twoDigits(dthis.getMinutes()));
		str = new SpannableString(qView);
		str.setSpan(new ForegroundColorSpan(textColor), 0, qView.length(), 0);
		st.append(str);

		// The only place the built text reaches the view; appending (not replacing) is why
		// onLocationChanged clears tv first.
		tv.append(st);
	}

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      // Set after super returns; the onPause that follows a Back press then skips restoring the
      // ringer.
      this.active = false;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      SharedPreferences prefs  = 
         PreferenceManager.getDefaultSharedPreferences(getBaseContext());
      
      // Despite its name, true forces landscape and false forces portrait.
      boolean isHorizntalOrPortrait = 
            prefs.getBoolean("HorizntalOrPortrait", false);
      if (isHorizntalOrPortrait)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      else
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

      // Title
      boolean fullScreen = prefs.getBoolean("FullScreen", false);
      
      // Window features must be requested before setContentView; the custom title is requested
      // only when full-screen is off.
      if (fullScreen) {
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
      } else
         getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
      setContentView(R.layout.sun_set_rise);
      
      if (!fullScreen)
         setTitle();

      // tv must be set before applyPreferences, which styles it.
      tv = (TextView)findViewById(R.id.textViewSunSetRise);
      applyPreferences(prefs);

		// Falls back to a fixed default pair when no location was saved. Values are split on " /",
		// matching the "lat/lon" format written by the listener.
		SharedPreferences latLon = getSharedPreferences("LatLon", Context.MODE_PRIVATE);
		String slatLon = latLon.getString("LatLon", "31.777755/35.23501");
		StringTokenizer tokens = new StringTokenizer(slatLon, " /");
		lat = Double.parseDouble(tokens.nextToken());
		lon = Double.parseDouble(tokens.nextToken());
		
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		ll = new LocationUpdateListener();

		st = new SpannableStringBuilder();
		
		// The first render uses the saved coordinates; the header here says "last location", while
		// the listener's header says "new location".
		showTodayTimes();

      SpannableString str1 = new SpannableString("מיקומך האחרון:");
      // The end index 14 is the full length of this header, which has no newline; the coordinate
      // string below starts with one.
      str1.setSpan(new ForegroundColorSpan(markColor), 0, 14, 0);
      st.append(str1);
      
      String qView = "\n" + "(" + (float)lat +", " + (float)lon + ")\n";
      SpannableString str2 = new SpannableString(qView);
      str2.setSpan(new ForegroundColorSpan(headerColor), 0, qView.length(), 0);
      st.append(str2);
      
      showZmanim();
   }

    @Override
    protected void onPause() {
   	  
      super.onPause();
      
      // Revert the volume to there settings
      PowerManager powman = (PowerManager) getSystemService(
			Context.POWER_SERVICE);
		// The ringer is restored only when the screen is on, SilenceMode is enabled and the
		// activity is still active (not left by Back). The mode comes from the "SilenceModeActive"
		// preference, defaulting to normal. Location updates are removed in every case.
		if(powman.isScreenOn()) {

		   SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
      
      if (settings.getBoolean("SilenceMode",false)) {
         // Set the volume 
         AudioManager amRevert = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    			if (active) {
					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					SharedPreferences silenceModeActive = getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE);
	               int silenceMode = silenceModeActive.getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL);
					SilenceModeHelper.setRingerModeIfAllowed(amRevert, silenceMode, nm);
				}
      }
		}
         
		// Stop Listening Location 
		lm.removeUpdates(ll);
	}
	

	/**
	 * When SilenceMode is enabled and the ringer is not already silent, asks the helper to switch
	 * it to silent; the previous mode is not stored here.
	 */
	private void setSilence() {
	   SharedPreferences settings  = 
         PreferenceManager.getDefaultSharedPreferences(getBaseContext());
      
      boolean isSilence = settings.getBoolean("SilenceMode", false);
      if (isSilence) { 
         AudioManager amSilent = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
         int ringerMode = amSilent.getRingerMode();
         if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
    					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				SilenceModeHelper.setRingerModeIfAllowed(amSilent, AudioManager.RINGER_MODE_SILENT, nm);
         }
      }
	}
	
	/**
	 * Runs silencing and location setup before super.onResume. Any exception from the location
	 * calls is turned into a toast instead of leaving the method.
	 */
	@Override
	protected void onResume() {
	   this.active = true;
	   setSilence();
		try {
			// From API 23 on, permissions are checked at run time, so the permission-aware path is
			// used; older versions register the providers directly.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				requestLocationWithPermission();
			} else {
				startLocationUpdates();
			}
		} catch (Exception e) {
			Toast.makeText(this, "בעיה בקליטת נתוני ג'י.פי.אס", Toast.LENGTH_LONG).show();
		}
		super.onResume();
	}
}

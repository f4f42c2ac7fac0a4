/*
 * Compares the current wall-clock time with today's sunrise or sunset at the location stored in
 * preferences, using ComplexZmanimCalendar. Each public check first recomputes all the static hour
 * and minute fields, so the fields reflect the last call.
 */
package app.reading;

import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

import com.kosherjava.zmanim.ComplexZmanimCalendar;
import com.kosherjava.zmanim.util.GeoLocation;

public class SunTimes {
	static int sunriseHour;
	static int sunriseMinute;
	static int sunsetHour;
	static int sunsetMinute;
	static int currentHour;
	static int currentMinute;
	
	public static boolean isAfterSunset(SharedPreferences sunPrefs) 
	{//current time
		updateSunTimes(sunPrefs);
		// The comparison is strict: at sunset 19:42, a current time of 19:42 gives false and 19:43
		// gives true.
		return((currentHour == sunsetHour && currentMinute>sunsetMinute) ||(currentHour >sunsetHour));
	}
	public static boolean isAfterSunrise(SharedPreferences sunPrefs) 
	{//current time
		updateSunTimes(sunPrefs);
		return((currentHour == sunriseHour && currentMinute>sunriseMinute) ||(currentHour>sunriseHour));
	}
	private static void updateSunTimes(SharedPreferences sunPrefs) {
		Calendar cal = new GregorianCalendar();
		currentHour = cal.get(Calendar.HOUR_OF_DAY);
		currentMinute = cal.get(Calendar.MINUTE);
		GeoLocation location = new GeoLocation("", 0, 0, TimeZone.getDefault());
		// The first two tokens, split on space or slash, are read as latitude and then longitude.
		StringTokenizer lat_lon = new StringTokenizer(sunPrefs.getString("LatLon", ""), " /");
		double lat;
		double lon;
		try{		
			lat = new Double(lat_lon.nextToken());
			lon = new Double(lat_lon.nextToken());
		}
		catch(Exception e){
			lat=31.777755;
			lon=35.23501;
		}
		location.setLatitude(lat);
		location.setLongitude(lon);
		ComplexZmanimCalendar times = new ComplexZmanimCalendar(location);
		// Date.getHours and getMinutes use the default time zone, which matches the zone given to
		// the GeoLocation and the Calendar used for the current time.
		sunriseHour = times.getSunrise().getHours();
		sunriseMinute = times.getSunrise().getMinutes();
		sunsetHour =  times.getSunset().getHours();
		sunsetMinute = times.getSunset().getMinutes();
	}
}

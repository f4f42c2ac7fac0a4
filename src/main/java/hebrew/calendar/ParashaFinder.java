package hebrew.calendar;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar.Parsha;

/**
 * Finds the weekly Torah portion read on a Shabbat
 */
public class ParashaFinder {

	/** index in parashaNames of the first portion of each double portion */
	private static final int[] doubleStarts = {21, 26, 28, 31, 38, 41, 50};

	/**
	 * @param date Hebrew date of the Shabbat
	 * @param config variant 0 is Israel
	 * @return the names of the portions, two for a double portion,
	 *         or null when the date has no portion
	 */
	public static String[] find(HebrewDate date, DateConfig config) {
		GregorianDate hebrew = date.date;
		JewishCalendar calendar = new JewishCalendar(hebrew.year, hebrew.month + 1,
				hebrew.day, config.variant == 0);
		int index = calendar.getParshah().ordinal();
		int pair = index - Parsha.VAYAKHEL_PEKUDEI.ordinal();
		String[] names = HebrewConstants.parashaNames;

		if (index >= 1 && index <= names.length)
			return new String[] {names[index - 1]};
		if (pair >= 0 && pair < doubleStarts.length)
			return new String[] {names[doubleStarts[pair]], names[doubleStarts[pair] + 1]};
		return null;
	}
}

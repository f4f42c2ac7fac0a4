package text;

import hebrew.calendar.HebrewCalendar;
import hebrew.calendar.HebrewDate;

public class PortionCycler {

	public static String nextPortion(HebrewDate date, String portion){
		int hebrewYear = date.date.year;
		boolean isLeapYear = HebrewCalendar.isLeapYear(hebrewYear);
		if (!isLeapYear) {// in non leap years, move on to the following portion
			if (portion.equals("\u05D1\u05DC\u05E7"))//balak
				portion = "\u05E4\u05E0\u05D7\u05E1";// "Pinchas"
			else if (portion.equals("\u05E4\u05E0\u05D7\u05E1"))// "Pinchas"
				portion = "\u05DE\u05D8\u05D5\u05EA";// "Matot"
			else if (portion.equals("\u05DE\u05D8\u05D5\u05EA"))//matot
				portion = "\u05DE\u05E1\u05E2\u05D9"; // "Masay"
		}
		return portion;
	}
	
}

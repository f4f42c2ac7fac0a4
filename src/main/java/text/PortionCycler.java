/*
 * Returns the given portion unchanged; the date is never read.
 */
package text;

import hebrew.calendar.HebrewDate;

public class PortionCycler {

	public static String nextPortion(HebrewDate date, String portion){
		return portion;
	}
	
}

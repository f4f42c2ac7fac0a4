package hebrew.calendar;

/**
 * Converts between absolute day numbers and gregorian or julian dates.
 */
public class DateConverter {

/** Number of days in each secular year month */
public static int[] monthDays = {31, 28, 31, 30, 31, 30,
									31, 31, 30, 31, 30, 31};

/**
 * Counts and returns the number of days in the given year,
 * setting the length of February accordingly
 *
 * @param currentYear year number
 * @param gregorian if <code>true</code>, apply the gregorian century rule
 * @return number of days in the year
 */
private static int daysInYear(int currentYear, boolean gregorian) {

int daysInYear;

	// Reset February accordingly
	if(isLeapYear(currentYear, gregorian)) {
		monthDays[1] = 29;
		daysInYear = 366;
	}
	else {
		monthDays[1] = 28;
		daysInYear = 365;
	}

	return daysInYear;
}

/**
 * Fills in the gregorian date of <b>date</b> for the given absolute day.
 *
 * @param date date to fill in
 * @param absolute absolute day number
 * @return false if the resulting year is out of range
 * @exception NullPointerException if <b>date</b> is <code>null</code>
 */
static boolean dateFromAbsolute(HebrewDate date, int absolute) {

boolean gregorian;
int span;
int remainder;
int month = 0;

	// Gregorian rules apply after the reference day
	gregorian = absolute > JewishHolidays.julianCutoverDay.absoluteDay;

	// Add zero point value to stored target date
	absolute += 87573;

	int centuries;
	if(! gregorian) {
		remainder = absolute;
		centuries = 0;
	}
	else {
		int rest = absolute - 32;
		centuries = rest/146097 * 400;
		rest = rest%146097;
		centuries += rest/36524 * 100;
		remainder = rest%36524;
	}
	// First estimate of the year
	span = centuries + remainder/1461 * 4 + remainder%1461/365 * 365;

	// Step back while the estimated year starts after the day
	int yearStart;
	for(yearStart = daysBeforeYear(span, gregorian); yearStart > absolute;
			yearStart -= daysInYear(span, gregorian))
		--span;

	// Step forward until the day falls within the year
	while(true) {
		int length = daysInYear(span, gregorian);
		remainder = absolute - yearStart;
		if(remainder < length) break;
		++span;
		yearStart += length;
	}

	span -= 4000;
	if(span > 4999999 || span < -3762) return false;

	// Find the month in question; monthDays holds this year's lengths
	while(remainder >= monthDays[month]) {
		remainder -= monthDays[month];
		++month;
	}

	date.absoluteDay = absolute - 87573;
	date.civilDate = new GregorianDate(remainder + 1,
														month, span);
	return true;
}

/**
 * Computes the number of days before the start of the given year
 *
 * @return number of days prior to year
 */
private static int daysBeforeYear(int currentYear, boolean gregorian) {
int span;

	span = (currentYear - 1) * 365;
	span += (currentYear - 1)/4;

	// Gregorian century correction
	if(gregorian) {
		span += ((currentYear - 1)/400);
		span -= ((currentYear - 1)/100);
		span += 32;
	}
	return span;
}

/**
 * Checks whether the given year is a leap year. The century rule is
 * applied only when <b>gregorian</b> is <code>true</code>.
 *
 * @return <code>true</code> if February of the year has 29 days
 */
public static boolean isLeapYear(int julianYear, boolean gregorian) {
	boolean isLeapYear = julianYear%4 == 0;
	if ( gregorian && julianYear%100 == 0)
		isLeapYear = julianYear%400 == 0;

	return isLeapYear;
}

/**
 * Fills in the absolute day of <b>date</b> from the given
 * gregorian date, using gregorian rules for dates after the
 * reference date.
 *
 * @return false if the date is out of range
 */
static boolean fillAbsoluteDay(HebrewDate date, GregorianDate target) {

	// Does the gregorian date take precedence ?
	boolean gregorian = target.compareTo(JewishHolidays.julianCutover) > 0;

	return fillAbsoluteDayInternal(date, target, gregorian);
}

/**
 * Fills in the absolute day of <b>date</b> from the given
 * date, clamping the day of <b>input</b> to the month length.
 *
 * @return false if the date is out of range
 */
static boolean fillAbsoluteDayInternal(HebrewDate date, GregorianDate input, boolean gregorian) {
int year = input.year;

	// Avoid computation overflow
	if( year > 4999999 || year < -3762) return false;

	// Convert current year to liberal range
	year += 4000;

	// Grab the month and day by immediate reference
	int day = input.day;
	int month = input.month;
	if(month < 0 || day <= 0) return false;

	// Set the length of February for this year
	daysInYear(year, gregorian);

	day = input.day = day < monthDays[month] ?
										  day : monthDays[month];

	// Days of all previous years
	int result = daysBeforeYear(year, gregorian);
	// Add number of days that have passed this
	// year diminished by one day

	result = result + (day - 1);

	for(int i = month - 1; i >= 0; --i) result = result + monthDays[i];
	result -= 87573;

	if(result < 0 || result >= 1826234106) return false;
	date.civilDate = input;
	date.absoluteDay = result;
	return true;
}

}

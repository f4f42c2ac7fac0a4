/*
 * Converts between absolute day counts and day, month, year triples using a molad-based year
 * start. calcYearStart returns a year's first day and leaves its molad in two static fields, which
 * setupYear copies into the HebrewDate together with month lengths taken from the year's length.
 * computeDate and toAbsoluteDay both depend on setupYear having set monthLengths and yearStart.
 * Month indices start at 0 but each year begins at month 6.
 */
package hebrew.calendar;

public class HebrewCalendar {
	private static int moladDay;
	private static int moladParts;

	public static boolean computeDate(HebrewDate date, int absoluteDay) {
		if (absoluteDay < 1)
			return false;

		// Jumps by 19-year blocks of 6940 days, then steps by 354 or 384 days; the exact loop and
		// the decrement settle on the year starting at or before absoluteDay.
		int cycle = ((absoluteDay - 1) / 6940);
		int curYear = (cycle * 19);
		int yearDay = cycle * 6940 + 1;

		while (yearDay < absoluteDay) {
			yearDay = 354 + (isLeapYear(curYear) ? 30 : 0) + yearDay;
			++curYear;
		}

		while ((yearDay = calcYearStart(curYear)) < absoluteDay) {
			++curYear;
		}

		if (yearDay > absoluteDay)
			--curYear;

		if (!setupYear(date, curYear))
			return false;

		int[] monthLengths = date.monthLengths;
		int monthCount = monthLengths.length;
		int dayOfYear = absoluteDay - date.yearStart;
		int nowMonth = 6;
		int monthLength;

		// Months are walked from 6, wrapping to 0 after the last, until dayOfYear falls inside
		// one.
		while ((monthLength = monthLengths[nowMonth]) <= dayOfYear) {
			dayOfYear -= monthLength;
			if (++nowMonth >= monthCount)
				nowMonth = 0;
		}

		date.absoluteDay = absoluteDay;
		date.date = new GregorianDate(1 + dayOfYear, nowMonth, curYear);
		return true;
	}

	public static int dayOfWeek(int days) {
		return days % 7;
	}

	public static String getMonthName(int index) {
		return HebrewConstants.monthNames[index];
	}

	public static String getWeekdayName(int index) {
		return HebrewConstants.weekdayNames[index];
	}

	// returns the first day of the year and stores the molad's day and parts
	private static int calcYearStart(int year) {
		int lastYear = year - 1;
		int year19 = lastYear / 19;
		int yearMod19 = lastYear % 19;
		// Months elapsed before this year: 235 per 19-year block, 12 per year and the leap months
		// so far.
		int months = year19 * 235 + yearMod19 * 12 + (yearMod19 * 7 + 1) / 19;
		int elapsed = months / 25920;
		int parts = months % 25920 * 13753 + 5604;
		int week = months * 29 + elapsed * 13753 + parts / 25920 + 1;
		int hParts = parts % 25920;
		// These statics are overwritten on each call, so setupYear reads them right after its
		// first calcYearStart.
		moladDay = week;
		moladParts = hParts;
		int day = dayOfWeek(week);

		// Either condition moves the start one day later, then a start on weekday 0, 3 or 5 moves
		// one more.
		if ((hParts >= 19440) ||
				((day == 2) && (hParts >= 9924) && !isLeapYear(year)) ||
					(day == 1) && (hParts >= 16789) && isLeapYear(lastYear)) {
			week += 1;
			day = dayOfWeek(week);
		}

		if ((day == 0) || (day == 3) || (day == 5)) {
			week++;
		}

		return week;
	}

	public static int getDayFlags(HebrewDate date) {
		GregorianDate gdate = date.date;
		int month = gdate.month;
		int baseDay;
		int flags;
		int lastDay;

		// Months 0 to 2 give days 1 to 49 counted from day 15; months 3 and 4 give days 1 to 21
		// counted from day 105 with 0x100 set; anything else gives -1. Month 0 day 16 yields 1.
		if (month <= 2) {
			baseDay = 15;
			flags = 0;
			lastDay = 49;
		} else {
			if (month < 3 || month > 4) {
				return -1;
			}

			// the second range is marked with 0x100
			baseDay = 105;
			flags = 0x100;
			lastDay = 21;
		}

		int monthLengths[] = date.monthLengths;
		int day = gdate.day;
		for (int i = 0; i < month; ++i)
			day += monthLengths[i];

		int fixDay = day - baseDay;

		if (fixDay < 1 || fixDay > lastDay)
			return -1;
		else
			return flags | fixDay;
	}

	private static boolean setupYear(HebrewDate date, int year) {
		if (year < 1 || year > 5000000) {
			return false;
		}

		GregorianDate now = date.date;
		// Month data is rebuilt only when the year differs from the stored date's year.
		if (now == null || year != now.year) {
			int yearStart = calcYearStart(year);
			date.moladDay = moladDay;
			date.moladParts = moladParts;

			// This is the length in days of the year
			int yearLength = calcYearStart(year + 1) - yearStart;

			// Only a 13-month year exceeds 356 days.
			boolean leap = yearLength > 356;
			int monthCount = leap ? 13 : 12;
			int[] monthLengths = new int[monthCount];

			int month = 0;
			date.yearStart = yearStart;
			date.monthLengths = monthLengths;

			while (month < 12) {
				monthLengths[month++] = 30;
				monthLengths[month++] = 29;
			}

			if (leap) {
				monthLengths[11] = 30;
				monthLengths[12] = 29;
				yearLength -= 384;
			} else {
				yearLength -= 354;
			}

			// A short year takes a day from month 8 and a long one adds a day to month 7, so a
			// 355-day regular year gives month 7 thirty days.
			if (yearLength < 0) {
				monthLengths[8]--;
			} else if (yearLength > 0) {
				monthLengths[7]++;
			}

			return true;
		}

		return true;
	}

	public static boolean isLeapYear(int year) {
		// True for 7 of every 19 years.
		return ((year * 7 + 1) % 19 < 7);
	}

	public static boolean toAbsoluteDay(HebrewDate date, GregorianDate gDate, boolean nearest) {
		boolean bad = (gDate.month < 0 || gDate.day <= 0);
		if (bad || !setupYear(date, gDate.year)) {
			return false;
		}

		int[] monthLengths = date.monthLengths;
		int totalMonth = monthLengths.length;
		int month = gDate.month;
		int day = gDate.day;

		// nearest clamps month and day to the year and writes them back into gDate; otherwise
		// out-of-range input fails.
		if (nearest) {
			if (month >= totalMonth) {
				month = totalMonth - 1;
				gDate.month = month;
			}
			day = Math.min(day, monthLengths[month]);
		} else if (month >= totalMonth || day > monthLengths[month]) {
			return false;
		}

		gDate.day = day;
		int yearDays = date.yearStart + (day - 1);

		// the year starts at month 6
		int nowMonth;
		// A month before 6 falls after months 6 to the last in the year, so those are counted
		// first.
		if (month < 6) {
			for (nowMonth = 6; nowMonth < totalMonth; ++nowMonth)
				yearDays += monthLengths[nowMonth];

			nowMonth = 0;
		} else {
			nowMonth = 6;
		}

		for (; nowMonth < month; nowMonth++)
			yearDays += monthLengths[nowMonth];

		// The HebrewDate keeps gDate itself, so later changes to gDate show through it.
		date.date = gDate;
		date.absoluteDay = yearDays;
		return true;
	}
}

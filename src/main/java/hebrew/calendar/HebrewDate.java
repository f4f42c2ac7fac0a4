/*
 * Holds one day as an absolute day count plus its day, month, year triple, civil date, year start,
 * month lengths and molad. Every setter goes through HebrewCalendar and DateConverter to fill
 * them. copyFrom shares the date objects and the monthLengths array instead of duplicating them,
 * so copies see in-place changes to these.
 */
package hebrew.calendar;

public class HebrewDate {
	public int moladDay;
	public int moladParts;
	public GregorianDate date = null;
	public GregorianDate civilDate = null;
	public int[] monthLengths = null;
	public int absoluteDay = -1;
	public int yearStart = -1;

	public int cachedDay = -1;
	public boolean evening = false;
	public boolean fixed = false;

	public HebrewDate() {}

	public HebrewDate(HebrewDate other) {
		this();
		copyFrom(other);
	}

	public boolean setAbsoluteDay(int day) {
		// DateConverter is not called when computeDate rejects the day, such as a day below 1.
		return HebrewCalendar.computeDate(this, day) && DateConverter.dateFromAbsolute(this, day);
	}

	public boolean setDate(GregorianDate hebrewDate, boolean nearest) {
		return HebrewCalendar.toAbsoluteDay(this, hebrewDate, nearest) && DateConverter.dateFromAbsolute(this, absoluteDay);
	}

	public boolean setCivilDate(GregorianDate gDate) {
		if (!DateConverter.fillAbsoluteDay(this, gDate) || !HebrewCalendar.computeDate(this, absoluteDay))
			return false;

		// Fixed dates skip the evening adjustment.
		if (!fixed) {
			int nowJDay = absoluteDay;
			boolean tomorrow = (absoluteDay > nowJDay);
			if ((evening ? tomorrow : !tomorrow) == false)
				return setAbsoluteDay(evening ? nowJDay + 1 : nowJDay);
		}

		return true;
	}

	public boolean advanceDays(int dayCount) {
		// A negative count moves back; a result below day 1 fails.
		return setAbsoluteDay(absoluteDay + dayCount);
	}

	public void copyFrom(HebrewDate other) {
		date = other.date;
		civilDate = other.civilDate;
		absoluteDay = other.absoluteDay;
		evening = other.evening;

		yearStart = other.yearStart;
		cachedDay = other.cachedDay;
		fixed = other.fixed;

		moladDay = other.moladDay;
		moladParts = other.moladParts;
		monthLengths = other.monthLengths;
	}
}

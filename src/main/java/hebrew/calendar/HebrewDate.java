package hebrew.calendar;

public class HebrewDate {
	public int moladDay;
	public int moladParts;
	public GregorianDate date = null;
	public GregorianDate lastDate = null;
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

	public boolean isValidDay(int aDay) {
		return HebrewCalendar.computeDate(this, aDay) && DateConverter.dateFromAbsolute(this, aDay);
	}

	public boolean setDate(GregorianDate whichDate, boolean flag) {
		return HebrewCalendar.toAbsoluteDay(this, whichDate, flag) && DateConverter.dateFromAbsolute(this, absoluteDay);
	}

	public boolean matchesDate(GregorianDate gDate) {
		if (!DateConverter.fillAbsoluteDay(this, gDate) || !HebrewCalendar.computeDate(this, absoluteDay))
			return false;

		if (!fixed) {
			int nowJDay = absoluteDay;
			boolean tomorrow = (absoluteDay > nowJDay);
			if ((evening ? tomorrow : !tomorrow) == false)
				return isValidDay(evening ? nowJDay + 1 : nowJDay);
		}

		return true;
	}

	public boolean advanceDays(int dayCount) {
		return isValidDay(absoluteDay + dayCount);
	}

	public void copyFrom(HebrewDate other) {
		date = other.date;
		lastDate = other.lastDate;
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

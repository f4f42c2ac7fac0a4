package hebrew.calendar;

/**
 * Event finder that records every event found for the date,
 * keeping the recorded events ordered by absolute day
 */
class DayEventBuilder extends EventFinder {

/**
 * @param date date whose events are sought
 * @param dateConfig rule table
 */
DayEventBuilder(HebrewDate date, DateConfig dateConfig) {
	super(date, dateConfig);
}

/**
 * Inserts a new event for <b>target</b> after the entries
 * whose absolute day is lower.
 */
private void insertEvent(byte[] rule, HebrewDate target, byte kind, boolean katan) {
	int holidayCount = events.size();
	int absolute = target.absoluteDay;

	// iterate backwards through entries with a higher date
	while(--holidayCount >= 0
		&& ((JewishHolidays) events.elementAt(holidayCount)
			).date.absoluteDay > absolute) {
		// empty code
	}
	// At this point target is to be inserted after
	// location holidayCount
 	events.insertElementAt(new JewishHolidays(target,
											   rule, kind, katan),
											   holidayCount + 1);
}

/**
 * Finds the date of the given rule and records it.
 *
 * @return true if a date was found
 */
@Override
boolean checkRule(byte[] rule, byte mask, byte kind, boolean nearest, boolean katan)
{
	int month = rule[2];

	// A rule that needs Adar II applies only in a year of
	// 13 months, with the month moved back by one
	if(katan) {
		if(state.monthLengths.length < 13)
			return false;
		month--;
	}

	GregorianDate mydate = state.date;
	int yearNumber = mydate.year;
	byte day = rule[1];
	int currentMonth = mydate.month;
	int monthDiff = month - currentMonth;

	// Pick the year in which the rule's day is sought
	if((monthDiff == 0 ? day - mydate.day : monthDiff) < 0
			? month < 6 && currentMonth >= 6
			: month < 6 || currentMonth >= 6)
		--yearNumber;

	HebrewDate target = findDate(day, month, yearNumber,
								   rule.length > 5 ? rule[5] : 0,
								   nearest);

	if(target == null) return false;

	insertEvent(rule, target, kind, katan);

	return true;
}

}

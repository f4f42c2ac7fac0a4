/*
 * Base for rule checkers: holds the day being examined, the config and an events vector that
 * subclasses fill from checkRule. It also resolves a rule's day, month and year to a HebrewDate,
 * moved by an optional weekday rule.
 */
package hebrew.calendar;

import java.util.Vector;

/**
 * Date Finder
 */
abstract class EventFinder {
	protected final HebrewDate state;
	protected final DateConfig config;
	protected Vector events;

	EventFinder(HebrewDate date, DateConfig config) {
		state = date;
		this.config = config;
		events = new Vector();
	}

	protected HebrewDate findDate(int gDay, int gMonth, int gYear, int specialDay, boolean nearest) {
		HebrewDate date = new HebrewDate();
		// Returns null when setDate rejects the date.
		if (!date.setDate(new GregorianDate(gDay, gMonth, gYear), nearest))
			return null;

		int whichDay = date.absoluteDay;
		int dayOfWeek = HebrewCalendar.dayOfWeek(whichDay);
		int days = 0;
		// shift the date by the weekday rule of the event
		switch (specialDay) {
			case 1:
				if (dayOfWeek == 6)
					days = 1;
				break;
			case 3: {
				if (dayOfWeek >= 5)
					days = -(dayOfWeek - 5 + 1);
				break;
			}
			case 4:
				++dayOfWeek;
				if (dayOfWeek >= 5 && dayOfWeek <= 6)
					days = -(dayOfWeek - 5 + 1);
				break;
		}

		if (days != 0) {
			date.setAbsoluteDay(whichDay + days);
		}

		return date;
	}

	Vector getEvents() {
		return events;
	}

	abstract boolean checkRule(byte[] rule, byte mask, byte kind, boolean nearest, boolean katan);
}

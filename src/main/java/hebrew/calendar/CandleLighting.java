/*
 * Tests one holiday rule against the day in state, adds labelled events to the shared events
 * vector in order of a leading priority character, and updates fridayEve for candle lighting.
 * checkRule works out which year's occurrence is meant from the month distance, resolves it with
 * findDate, and compares absolute days to decide whether today is inside the event or on its eve.
 */
package hebrew.calendar;

class CandleLighting extends EventFinder {
	public boolean withCandle;
	public boolean fridayEve;

	CandleLighting(HebrewDate date, DateConfig config, boolean candle) {
		super(date, config);
		withCandle = candle;
		// fridayEve starts true only when candles are requested and the absolute day mod 7 is 5;
		// checkRule may overwrite it later.
		fridayEve = candle && (HebrewCalendar.dayOfWeek(date.absoluteDay) == 5);
	}

	@Override
	boolean checkRule(byte[] rule, byte mask, byte kind, boolean nearest, boolean katan) {
		// The rule bytes are read as event id, day, month, then optional span of days, candle span
		// and the weekday rule for findDate.
		int month = rule[2];

		// The katan pass applies only in 13-month years, one month before the rule's month.
		if (katan) {
			if (state.monthLengths.length < 13)
				return false;

			month -= 1;
		}

		int day = rule[1];
		int eventID = rule[0];
		GregorianDate gdate = state.date;
		int nowYear = gdate.year;
		int nowMonth = gdate.month;
		int span = rule.length > 3 ? rule[3] : 1;
		int monthCount = state.monthLengths.length;

		if (nearest)
			month = Math.min(month, monthCount - 1);

		// calculate the year of the event
		int delta = month - nowMonth; // events 1 month apart can happen
		if (delta > 1)
			delta -= monthCount; // <0
		else if (delta < -1)
			delta += monthCount; // >0

		if (delta > 0) { // event is in the next month
			if (delta > 1) {
				return false;
			}

			// Only a day-1 event with mask bit 8 set can matter a month ahead, because only its
			// eve can fall today.
			if (day > 1 || (mask & 8) == 0)
				return false;

			// the year changes at month 6
			if (month == 6)
				nowYear += 1;
		} else if (delta < 0) {
			if (delta < -1) {
				return false;
			}

			// A month below 6 seen from month 6 or later lies before the year boundary.
			if (nowMonth >= 6 && month < 6) {
				nowYear -= 1;
			}
		}

		int dayType = rule.length > 5 ? rule[5] : 0;
		HebrewDate evDate = findDate(day, month, nowYear, dayType, nearest);
		if (evDate == null) {
			return false;
		}

		// before counts days since the event began: 0 is its first day and -1 its eve.
		int before = state.absoluteDay - evDate.absoluteDay;
		// When the event is still more than a day ahead, the previous year's occurrence is tried
		// instead.
		if (before < -1 && nowYear > 0) {
			--nowYear;
			evDate = findDate(day, month, nowYear, dayType, nearest);
			if (evDate == null)
				return false;
			before = state.absoluteDay - evDate.absoluteDay;
		}

		boolean enabled = false;
		if (before >= 0 && before < span) {
			String label;
			int priority;
			if (katan) {
				label = JewishHolidays.formatEvent(eventID, evDate, 1) + HebrewConstants.katanLabels[0];
				priority = 71;
			} else {
				label = JewishHolidays.formatEvent(eventID, evDate,  0);
				priority = 65;
			}

			// With span 8 and before 7 the label ends in "day 8".
			if (span > 1) {
				label += ",  day " + (before + 1);
			}

			insertEvent(mask, label, priority);
			enabled = true;
		}
		else if (before == -1) {
			if ((mask & 8) != 0) {
				String label = "Erev_";
				int priority;
				label += JewishHolidays.formatEvent(eventID, evDate, 1);
				if (katan) {
					label += HebrewConstants.katanLabels[1];
					priority = 71;
				}
				else {
					priority = 69;
				}
				insertEvent(mask, label, priority);
			}

			// The eve enables candle logic even when no eve label is added.
			enabled = true;
		}

		if (enabled && withCandle && !fridayEve && (kind & 3) != 0) {
			// i counts from the eve, so the eve is 0 and the first day is 1.
			int i = before + 1;
			if (i < 0)
				return true;

			if (rule.length > 4) {
				byte d = rule[4];
				if (d != 0) {
					// rule[4] limits the candle days; with kind bit 4 and d under half the span, i
					// folds over span minus d. With span 8 and d 2, i 7 becomes 1, below the new
					// span 2.
					if ((d << 1) < span && (kind & 4) != 0)
						i = i % (span - d);
					span = d;
				}
			}

			// Kind bit 2 marks every candle day from the eve up to span; otherwise only the eve.
			fridayEve = (kind & 2) != 0 ? i < span : i == 0;
		}

		return true;
	}

	void insertEvent(byte type, String event, int priority) {
		// Mask bit 4 keeps the priority, otherwise it rises by one and sorts later.
		char c = (char)((type & 4) != 0 ? priority : priority + 1);

		// keep the events ordered by their leading priority character
		int n = events.size();
		// Scanning back past larger characters inserts after equal ones, so equal priorities keep
		// insertion order.
		while (--n >= 0 && ((String) events.elementAt(n)).charAt(0) > c) {
		}

		events.insertElementAt(c + event, n + 1);
	}
}

/*
 * Runs the app's own Hebrew calendar over fixed dates: civil and Hebrew conversion both ways,
 * moving one date object by days, holiday lists for Israel and abroad, the omer and three-weeks
 * day flags, and the Shabbat portion. JewishHolidays.init runs before every test. Dates are
 * compared through dmy, which prints the stored fields unchanged.
 */
package hebrew.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;


/** The app's Hebrew calendar on dates checked against KosherJava. */
public class CalendarRulesTest {

	private static final DateConfig ISRAEL = new DateConfig(true);
	private static final DateConfig ABROAD = new DateConfig(false);

	@Before
	public void init() {
		JewishHolidays.init();
	}

	/** civil year, 1-based civil month, day */
	private static HebrewDate civil(int year, int month, int day) {
		HebrewDate date = new HebrewDate();
		// GregorianDate takes day, 0-based month, then year, so civil(2026, 1, 1) builds day 1 of
		// month 0.
		date.setCivilDate(new GregorianDate(day, month - 1, year));
		return date;
	}

	private static String dmy(GregorianDate d) {
		// Months print as stored. Civil months are 0-based, and Hebrew months count from Nisan as
		// 0, so Tishrei is 6, Kislev 8 and Adar II 12.
		return d.day + "/" + d.month + "/" + d.year;
	}

	private static String holidays(HebrewDate date, DateConfig config) {
		return JewishHolidays.getHolidays(date, config, false).toString();
	}

	@Test
	public void civilDatesGiveTheHebrewDateWeekdayFlagsHolidaysAndTitle() {
		// Each row holds the civil year, month and day, then the Hebrew day/month/year, the
		// weekday (Sunday as 0), the day flags (-1 outside the omer), the Israel holiday list and
		// the formatted title.
		Object[][] table = {
			{2025, 12, 14, "24/8/5786", 0, -1, "[FErev_Chanukah]", "כד כסלו התשפו"},
			{2025, 12, 15, "25/8/5786", 1, -1, "[BChanukah,  day 1]", "כה כסלו התשפו"},
			{2026, 1, 1, "12/9/5786", 4, -1, "[]", "יב טבת התשפו"},
			{2026, 4, 4, "17/0/5786", 6, 2, "[APesach,  day 3]", "יז ניסן התשפו"},
			{2026, 9, 11, "29/5/5786", 5, -1, "[EErev_Rsh Shanah]", "כט אלול התשפו"},
			{2026, 10, 2, "21/6/5787", 5, -1, "[AHoshanah_Rabah]", "כא תשרי התשפז"},
			{2027, 3, 23, "14/12/5787", 2, -1, "[APurim]", "יד אדר ב התשפז"},
		};
		for (Object[] row : table) {
			HebrewDate date = civil((Integer) row[0], (Integer) row[1], (Integer) row[2]);
			String at = row[0] + "-" + row[1] + "-" + row[2];
			assertEquals(at, row[3], dmy(date.date));
			assertEquals(at, row[4], HebrewCalendar.dayOfWeek(date.absoluteDay));
			assertEquals(at, row[5], HebrewCalendar.getDayFlags(date));
			assertEquals(at, row[6], holidays(date, ISRAEL));
			assertEquals(at, row[7], HebrewDateFormatter.formatDate(date));
			assertEquals(at, (Integer) row[2] + "/" + ((Integer) row[1] - 1) + "/" + row[0], dmy(date.civilDate));
		}
	}

	@Test
	public void hebrewDatesGiveTheCivilDate() {
		HebrewDate purim = new HebrewDate();
		// With nearest false, setDate returns true for a real date and fills civilDate and
		// absoluteDay. Here 14 Adar II 5787 gives 23/2/2027, that is 23 March.
		assertEquals(true, purim.setDate(new GregorianDate(14, 12, 5787), false));
		assertEquals("23/2/2027", dmy(purim.civilDate));
		assertEquals(civil(2027, 3, 23).absoluteDay, purim.absoluteDay);

		HebrewDate chanukah = new HebrewDate();
		chanukah.setDate(new GregorianDate(25, 8, 5786), false);
		assertEquals("15/11/2025", dmy(chanukah.civilDate));

		// Adar II has 29 days: the 30th is no date unless the nearest one is asked for
		assertFalse(new HebrewDate().setDate(new GregorianDate(30, 12, 5787), false));
		HebrewDate nearest = new HebrewDate();
		nearest.setDate(new GregorianDate(30, 12, 5787), true);
		// With nearest true, the 30th is clamped to 29 Adar II, which falls on 7 April 2027.
		assertEquals("29/12/5787", dmy(nearest.date));
		assertEquals("7/3/2027", dmy(nearest.civilDate));
	}

	@Test
	public void advancingAndMatchingAgainKeepOneObjectRight() {
		HebrewDate date = civil(2026, 1, 1);
		date.advanceDays(1);
		assertEquals("13/9/5786", dmy(date.date));
		assertEquals("2/0/2026", dmy(date.civilDate));
		date.advanceDays(-1);
		assertEquals("12/9/5786", dmy(date.date));
		assertEquals("1/0/2026", dmy(date.civilDate));

		// across the new year, then a second match on the same object
		HebrewDate erev = civil(2026, 9, 11);
		erev.advanceDays(1);
		assertEquals("1/6/5787", dmy(erev.date));
		assertEquals("12/8/2026", dmy(erev.civilDate));
		// A second setCivilDate on the same object replaces the Hebrew date as well. Advancing it
		// by -365 from 14 Adar II 5787 lands on 5 Nisan 5786, 23 March 2026.
		erev.setCivilDate(new GregorianDate(23, 2, 2027));
		assertEquals("14/12/5787", dmy(erev.date));
		erev.advanceDays(-365);
		assertEquals("5/0/5786", dmy(erev.date));
		assertEquals("23/2/2026", dmy(erev.civilDate));

		// after nightfall the Hebrew date is the next day's
		HebrewDate evening = new HebrewDate();
		// The evening flag is set before the civil date. 11 September 2026 is 29 Elul, and with
		// the flag the Hebrew date becomes 1 Tishrei 5787.
		evening.evening = true;
		evening.setCivilDate(new GregorianDate(11, 8, 2026));
		assertEquals("1/6/5787", dmy(evening.date));
	}

	@Test
	public void holidaysDifferInIsraelAndAbroad() {
		HebrewDate atzeret = civil(2026, 10, 3);
		// Israel keeps Shemini Atzeret and Simchat Torah on one day, while abroad they are two.
		// The eighth day of Pesach and the second of Shavuot exist only abroad.
		assertEquals("[AShmini_Atzeret, ASimchat_Torah]", holidays(atzeret, ISRAEL));
		assertEquals("[AShmini_Atzeret]", holidays(atzeret, ABROAD));
		HebrewDate simchatTorah = civil(2026, 10, 4);
		assertEquals("[]", holidays(simchatTorah, ISRAEL));
		assertEquals("[ASimchat_Torah]", holidays(simchatTorah, ABROAD));
		HebrewDate pesach8 = civil(2027, 4, 29);
		assertEquals("[]", holidays(pesach8, ISRAEL));
		assertEquals("[APesach,  day 8]", holidays(pesach8, ABROAD));
		HebrewDate shavuot2 = civil(2027, 6, 12);
		assertEquals("[]", holidays(shavuot2, ISRAEL));
		assertEquals("[AShavuot,  day 2]", holidays(shavuot2, ABROAD));
		assertEquals("[BTa'annit_Esther, EErev_Purim]", holidays(civil(2027, 3, 22), ABROAD));
		// the day's events are kept in date order, whatever order they are found in
		DayEventBuilder found = new DayEventBuilder(civil(2026, 1, 1), ISRAEL);
		found.checkRule(new byte[] {8, 6, 2}, (byte) 0, (byte) 0, false, false);
		found.checkRule(new byte[] {2, 15, 0}, (byte) 0, (byte) 0, false, false);
		assertEquals("15/0/5785 6/2/5785", dmy(((JewishHolidays) found.getEvents().get(0)).date.date)
				+ " " + dmy(((JewishHolidays) found.getEvents().get(1)).date.date));
	}

	@Test
	public void omerCountsFromTheSecondNightOfPesachToShavuot() {
		assertEquals(-1, HebrewCalendar.getDayFlags(civil(2026, 4, 2)));
		assertEquals(1, HebrewCalendar.getDayFlags(civil(2026, 4, 3)));
		assertEquals(49, HebrewCalendar.getDayFlags(civil(2026, 5, 21)));
		assertEquals(-1, HebrewCalendar.getDayFlags(civil(2026, 5, 22)));
		// leap year, and the three weeks are flagged apart from the omer
		assertEquals(33, HebrewCalendar.getDayFlags(civil(2027, 5, 25)));
		// On 2 July 2026 the three-weeks bit 0x100 is OR-ed with a low value of 1.
		assertEquals(0x100 | 1, HebrewCalendar.getDayFlags(civil(2026, 7, 2)));
	}

	@Test
	public void portionsOfTheShabbat() {
		// find returns the portion names, two for a joined pair. It returns null on a weekday
		// (Friday 18 December) and on a Shabbat without a portion, such as 17 Nisan during Pesach.
		assertArrayEquals(new String[] {"ויגש"}, ParashaFinder.find(civil(2026, 12, 19), ISRAEL));
		assertArrayEquals(new String[] {"מטות", "מסעי"}, ParashaFinder.find(civil(2026, 7, 11), ISRAEL));
		assertArrayEquals(new String[] {"מטות", "מסעי"}, ParashaFinder.find(civil(2026, 7, 11), ABROAD));
		assertNull(ParashaFinder.find(civil(2026, 12, 18), ISRAEL));
		assertNull(ParashaFinder.find(civil(2026, 4, 4), ISRAEL));
		// the second day of Shavuot abroad puts Israel a portion ahead
		assertArrayEquals(new String[] {"נשוא"}, ParashaFinder.find(civil(2026, 5, 23), ISRAEL));
		assertNull(ParashaFinder.find(civil(2026, 5, 23), ABROAD));
		assertArrayEquals(new String[] {"בלק"}, ParashaFinder.find(civil(2026, 6, 27), ISRAEL));
		assertArrayEquals(new String[] {"חוקת", "בלק"}, ParashaFinder.find(civil(2026, 6, 27), ABROAD));
	}
}

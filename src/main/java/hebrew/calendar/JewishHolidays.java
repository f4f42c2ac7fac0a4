/*
 * Holds the holiday rule tables and builds the event list for a day. collectEvents feeds each
 * enabled rule of the Israel or abroad table, a generated day-1 rule for each month, and any extra
 * events to an EventFinder's checkRule. getHolidays runs it with CandleLighting and may append a
 * candle code, using hasEventWithin to look at the next day. init must run first, because it
 * allocates the mask, kind and name tables that collectEvents and formatEvent read.
 */
package hebrew.calendar;

import java.util.Vector;

public class JewishHolidays {
  public static HebrewDate julianCutoverDay;
  public static byte[] eventMasks;
  public static byte[] eventKinds;
  public static Vector eventNames;
  public static byte[] extraMasks;
  public static byte[] extraKinds;
  public static Vector extraEvents;
  public static final GregorianDate julianCutover = new GregorianDate(4, 9, 1582);
  /**
   * Mask bits read here: 2, 4 and 8 fall under getHolidays' mask 14, 4 also keeps insertEvent's
   * priority, 8 adds eve entries and 0x10 adds the katan pass for month-12 rules.
   */
  private static final byte[] baseMasks = {2, 11, 79, 3, 3, 79, 11, 3,
      79, 3, 11, 2, 79, 11, 79, 79, 7, 7, 7, 75, 3, 7, 11, 95, 2};
  private static final byte[] baseKinds = {0, 0, 5, 0, 0, 0, 0, 0, 1, 0,
      0, 0, 1, 0, 1, 1, 0, 1, 0, 2, 0, 0, 0, 0, 0};
  /**
   * Rows follow the layout checkRule reads; the Israel table differs in some rows, such as a span
   * of 7 instead of 8 for row 2.
   */
  private static final byte[][] abroadTable = {{0, 1, 14}, {1, 14, 0,
      1, 0, 3}, {2, 15, 0, 8, 2}, {3, 27, 0}, {4, 4, 1, 1, 0, 4},
      {5, 5, 1, 1, 0, 3}, {6, 18, 1}, {7, 28, 1}, {8, 6, 2, 2}, {9, 17,
      3, 1, 0, 1}, {10, 9, 4, 1, 0, 1}, {11, 15, 4}, {12, 1, 6, 2}, {13,
      3, 6, 1, 0, 1}, {14, 10, 6}, {15, 15, 6, 6, 2}, {16, 21, 6}, {17,
      22, 6, 1, 2}, {18, 23, 6}, {19, 25, 8, 8}, {20, 10, 9, 1, 0, 3}, {21,
      15, 10}, {22, 13, 12, 1, 0, 3}, {23, 14, 12}, {24, 15, 12, 1, 0, 1}};
  private static final byte[][] israelTable = {{0, 1, 14}, {1, 14,
      0, 1, 0, 3}, {2, 15, 0, 7, 1}, {3, 27, 0}, {4, 4, 1, 1, 0, 4},
      {5, 5, 1, 1, 0, 3}, {6, 18, 1}, {7, 28, 1}, {8, 6, 2}, {9, 17, 3, 1,
      0, 1}, {10, 9, 4, 1, 0, 1}, {11, 15, 4}, {12, 1, 6, 2}, {13, 3, 6, 1,
      0, 1}, {14, 10, 6}, {15, 15, 6, 6, 1}, {16, 21, 6}, {17, 22, 6}, {18,
      22, 6}, {19, 25, 8, 8}, {20, 10, 9, 1, 0, 3}, {21, 15, 10}, {22, 13,
      12, 1, 0, 3}, {23, 14, 12}, {24, 15, 12, 1, 1}};
  public final HebrewDate date;
  public final byte[] flags;
  public byte kind;

  JewishHolidays(HebrewDate d, byte[] f, byte k, boolean m) {
    date = d;
    flags = f;
    kind = k;
  }

  private static boolean hasEventWithin(HebrewDate gDate,
                                        DateConfig which, int wantedMask) {
    // Works on a copy advanced one day, so the caller's absoluteDay stays put.
    HebrewDate date = new HebrewDate(gDate);
    date.advanceDays(1);

    Vector events = collectEvents(new DayEventBuilder(date, which),
        wantedMask, true);

    for (int i = 0, n = events.size(); i < n; ++i) {
      JewishHolidays event = (JewishHolidays) events.elementAt(i);
      int kind;
      if (((kind = event.kind) & 3) == 0)
        continue;

      byte[] flags = event.flags;
      int nowDay = 1;
      if (flags.length > 3)
        nowDay = flags[3];

      int period = 0;
      if (flags.length > 4)
        period = flags[4];

      if (period == 0)
        period = nowDay;

      // when is today's 1-based position in the event plus one; true when the next day is day
      // period, or with kind bit 4 day nowDay.
      int when = gDate.absoluteDay - event.date.absoluteDay + 1;
      if (when > 0 &&
          (when == period || ((kind & 4) != 0 && when == nowDay)))
        return true;
    }

    return false;
  }

  public static String getDescription(int event, int whichDescr) {
    String[] table = ((String[]) eventNames.elementAt(event));
    return table[whichDescr];
  }

  public static String formatEvent(int event, HebrewDate when, int whichDescr) {
    String nowDescr;

    // Ids with bits above 0x7f are masked and named from eventNames; event 0 gets the month name
    // appended.
    if ((event & ~0x7f) != 0) {
      event = event & 0x7f;
      nowDescr = getDescription(event, whichDescr);
    } else {
      nowDescr = getEventName(event, whichDescr);
      if (event == 0)
        nowDescr += " " +
            HebrewCalendar.getMonthName(when.date.month);
    }

    return nowDescr;
  }

  public static Vector getHolidays(HebrewDate day, final DateConfig which,
                                   boolean showCandle) {

    CandleLighting e = new CandleLighting(day, which, showCandle);

    Vector events = collectEvents(e, 14, false);
    if (showCandle) {
      String dayCode;
      // ZL when the candle pass marked an eve, ZH when today is weekday 6 or the next day closes a
      // candle event, else no code.
      if (e.fridayEve)
        dayCode = "ZL";
      else if (HebrewCalendar.dayOfWeek(day.absoluteDay) == 6 ||
          hasEventWithin(day, which, 14))
        dayCode = "ZH";
      else
        return events;
      events.addElement(dayCode);
    }

    return events;
  }

  private static Vector collectEvents(final EventFinder e, int wantedMask,
                                      boolean forNoti) {
    byte[][] table = getTable(e.config);
    int count = table.length;
    byte arr[] = eventMasks;
    // Row 0 is skipped here and replaced by the per-month loop below.
    for (int i = 1; i < count; ++i) {
      byte mask = arr[i];
      byte kind = eventKinds[i];
      if ((mask & wantedMask) == 0 ||
          (forNoti && ((kind & 3) == 0)))
        continue;

      byte[] holiday = table[i];
      e.checkRule(holiday, mask, kind, true, false);
      // Month-12 rules with mask bit 0x10 get a second, katan pass without nearest clamping.
      if (holiday[2] == 12 && (mask & 0x10) != 0)
        e.checkRule(holiday, mask, kind, false, true);
    }

    // event 0 is checked on the first day of every month but month 6
    byte mask = arr[0];
    byte kind = eventKinds[0];
    if ((mask & wantedMask) != 0 &&
        (!forNoti || ((kind & 3) != 0))) {
      byte holiday[] = new byte[3];
      holiday[0] = 0;
      holiday[1] = 1;
      for (int month = 0; month < 13; ++month) {
        if (month == 6)
          continue;
        holiday[2] = (byte) month;
        e.checkRule(holiday, mask, kind, false, false);
      }
    }

    // extraMasks and extraKinds run in step with extraEvents and hold 128 entries.
    for (int n = extraEvents.size(), i = 0; i < n; ++i) {
      byte extraMask = extraMasks[i];
      byte extraKind = extraKinds[i];
      if ((extraMask & wantedMask) == 0 ||
          (forNoti && ((extraKind & 3) == 0)))
        continue;
      byte[] holiday = (byte[]) extraEvents.elementAt(i);
      e.checkRule(holiday, extraMask, extraKind, true, false);
      if (holiday[2] == 12 && (extraMask & 0x10) != 0)
        e.checkRule(holiday, extraMask, extraKind, false, true);
    }

    return e.getEvents();
  }

  public static int getEventCount() {
    return HebrewConstants.holidayNames.length;
  }

  public static byte[][] getTable(DateConfig d) {
    // Variant 0 selects the Israel table.
    return d.variant == 0 ? israelTable
        : abroadTable;
  }

  public static String getEventName(int event, int whichLang) {
    return HebrewConstants.holidayNames[event][whichLang];
  }

  public static void init() {
    int count = getEventCount();
    eventMasks = new byte[count];
    eventKinds = new byte[count];
    resetTables();

    eventNames = new Vector();
    extraEvents = new Vector();
    extraMasks = new byte[128];
    extraKinds = new byte[128];
    julianCutoverDay = new HebrewDate();
    // fixed is set before setCivilDate so the evening adjustment is skipped.
    julianCutoverDay.fixed = true;
    julianCutoverDay.setCivilDate(julianCutover);
  }

  public static void resetTables() {
    int count = getEventCount();
    // Throws if holidayNames has more than the 25 base entries; calling it again restores the
    // default masks and kinds.
    System.arraycopy(baseMasks, 0, eventMasks, 0, count);
    System.arraycopy(baseKinds, 0, eventKinds, 0, count);
  }
}

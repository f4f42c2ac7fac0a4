/*
 * Works out which prayer-related flags apply to the current day from the Hebrew date. The
 * constructor fixes the cursor to today's civil date and reads the Purim and location preferences.
 * computeDayFlags then gets the holiday list for the cursor, normalises it with parseHolidays, and
 * sets flags for Rosh Chodesh first and then for each holiday. The flags are protected fields, so
 * subclasses can read them and add to them. The flags only ever accumulate, apart from a few
 * explicit resets to false, so each instance describes a single evaluation.
 */
package app.reading;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import hebrew.calendar.DateConfig;
import hebrew.calendar.GregorianDate;
import hebrew.calendar.HebrewCalendar;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.JewishHolidays;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

public class DayInfoBase {

    /**
     * Shared day pointer; subclasses move it with advanceDays and must move it back, because every
     * holiday and weekday lookup reads from it.
     */
    protected HebrewDate cursor;
    protected Vector<String> holidays;
    /**
     * Holds cursor.date, set in computeDayFlags, and is read for the month and day checks.
     */
    protected GregorianDate hebrewDate;
    protected boolean purimKatan = false;
    protected boolean inIsrael = true;
    protected boolean mizmorLeAsafFlag = false, chanukahFlag = false;
    protected boolean purimFlag = false;
    protected boolean yomTovFlag = false, fullYomTovFlag = false;
    protected boolean festivalFlag = false, musafFlag = false;
    protected boolean restrictedDay = false, pesachFlag = false;
    protected boolean hoshanahRabahFlag = false, sukkotFlag = false;
    protected boolean roshChodeshFlag = false, tefillinFlag = true;
    protected boolean workDay = true;
    protected Bundle settings;
    protected String purimSetting;
    protected DateConfig calendarState;

    /**
     * The settings bundle is kept and read later for keys such as incrementDay. The preferences
     * are read only here.
     */
    public DayInfoBase(Bundle settings, SharedPreferences preferences) {
        this.settings = settings;
        // Initialised before any getHolidays call made through computeDayFlags.
        JewishHolidays.init();
        cursor = new HebrewDate();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Calendar.MONTH is zero-based and is passed to GregorianDate unchanged.
        GregorianDate today =
                new GregorianDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));

        cursor.setCivilDate(today);
        purimSetting = preferences.getString("listPurim", "1");
        // A missing listLive preference falls back to "1", so the default location is Israel.
        if (preferences.getString("listLive", "1").equals("1"))
            inIsrael = true;
        else
            inIsrael = false;
        // calendarState carries the location choice into every JewishHolidays.getHolidays call.
        calendarState = new DateConfig(inIsrael);

    }

    /**
     * Fallback used when the holiday list is empty. It converts the cursor's civil date into a
     * JewishCalendar and returns a one-element list only on the 10th of Teves, otherwise null.
     */
    private Vector<String> getAsarahBTevetDays() {

        Calendar cal = Calendar.getInstance();
        cal.set(cursor.civilDate.year, cursor.civilDate.month, cursor.civilDate.day);

        JewishCalendar day = new JewishCalendar(cal);
        if (day.getJewishMonth() == JewishCalendar.TEVES) {
            if (day.getJewishDayOfMonth() == 10) {
                Vector<String> day_bTevet = new Vector<String>();
                day_bTevet.add("Asarah_b'Tevet");
                return day_bTevet;

            }
        }
        return null;
    }

    /**
     * Unlike the other checks, this one starts from the current system time rather than the
     * cursor, and moves one day ahead when the incrementDay setting is true.
     */
    private boolean isRoshChodeshDay() {
        Calendar cal = Calendar.getInstance();
        JewishCalendar day = new JewishCalendar(cal);
        if (settings.getBoolean("incrementDay")) {
            day.forward(Calendar.DATE, 1);
        }
        return day.isRoshChodesh();
    }

    private void checkHoshanahRabah() {
        // Only the first holiday entry is examined. Unless it is exactly "AHoshanah_Rabah", the
        // text from index 14 onward is parsed as a day number.
        String thisDay = JewishHolidays.getHolidays(cursor, calendarState, false).elementAt(0).toString();
        if (!thisDay.equals("AHoshanah_Rabah")) {

            int holidayDay = Integer.parseInt(thisDay.substring(14));
            int holidayWeekDay = HebrewCalendar.dayOfWeek(cursor.absoluteDay) + 1;
            // The weekday here is dayOfWeek plus one, so the flag is set when the parsed number is
            // 2 and that sum is 1.
            if (holidayDay == 2 && holidayWeekDay == 1) { // day 2 falling on Yom 1
                hoshanahRabahFlag = true;
            }

        }
    }

    /**
     * Turns raw holiday entries into bare names by dropping each entry's first character and
     * keeping the first token split on space, period or comma. For example, an entry reading
     * "Pesach 2" after its first character yields "Pesach". It returns null when the list is empty
     * and it is not 10 Teves, or when the first entry is Asarah_b'Tevet on a day other than the
     * 10th, so callers must check for null.
     */
    protected Vector<String> parseHolidays(Vector theDays) {
        int size = theDays.size();
        Vector<String> trimmed = new Vector<String>();

        if (size <= 0)
            return getAsarahBTevetDays(); // if no other holidays today, check asara b'tevet days.
        else if (((String) theDays.elementAt(0)).substring(1).equals("Asarah_b'Tevet")) {
            if (hebrewDate.day == 10) { // only on the 10th of the month
                trimmed.add("Asarah_b'Tevet");
            } else
                return null;
        } else
            for (int i = 0; i < size; i++)
                trimmed.add(new StringTokenizer(((String) theDays.elementAt(i)).substring(1), " .,").nextToken());

        return trimmed;
    }

    /**
     * Flags are only ever turned on here, except for fullYomTovFlag and the Chanukah musafFlag
     * branch. Those can clear values that Rosh Chodesh or an earlier holiday set.
     */
    protected void applyHolidayFlags(Vector<String> holidays, String purimSetting) {
        if (holidays.contains("Rosh_HaShanah")) {
            roshChodeshFlag = true;
            yomTovFlag = true;
            fullYomTovFlag = false;
            musafFlag = true;
            workDay = false;
            restrictedDay = true;
        }
        if (holidays.contains("Pesach")) {
            pesachFlag = true;
            yomTovFlag = true;
            fullYomTovFlag = false;
            musafFlag = true;
            restrictedDay = true;
            tefillinFlag = false;
            workDay = false;
            festivalFlag = true;
        }
        if (holidays.contains("Sukkot")
                || holidays.contains("Hoshanah_Rabah")) {
            sukkotFlag = true;
            yomTovFlag = true;
            fullYomTovFlag = true;
            musafFlag = true;
            restrictedDay = true;
            tefillinFlag = false;
            workDay = false;
            festivalFlag = true;
            checkHoshanahRabah();
        }
        if (holidays.contains("Chanukah")) {
            chanukahFlag = true;
            yomTovFlag = true;
            fullYomTovFlag = true;
            if (holidays.contains("Rosh_Chod") || isRoshChodeshDay()) {
                musafFlag = true;
                roshChodeshFlag = true;
                // Rosh Chodesh flags.
            } else
                musafFlag = false;
            workDay = false;
            restrictedDay = true;
            festivalFlag = true;
        }
        // purimSetting "1" enables Purim only, "2" enables Shushan Purim only, and "3" enables
        // both. workDay is cleared in every case.
        if (holidays.contains("Purim")) {
            workDay = false;
            if (purimSetting.equals("1") || purimSetting.equals("3")) {
                purimFlag = true;
                restrictedDay = true;
                mizmorLeAsafFlag = true;
                festivalFlag = true;
            }
        }
        if (holidays.contains("Shushah_Purim")) {
            workDay = false;
            if (purimSetting.equals("2") || purimSetting.equals("3")) {
                purimFlag = true;
                restrictedDay = true;
                mizmorLeAsafFlag = true;
            }
        }

        if (holidays.contains("PurimKatan")) {
            workDay = false;
            purimKatan = true;
        }
    }

    /**
     * hebrewDate must be set before parseHolidays, which reads its day. Rosh Chodesh flags are
     * applied before holiday flags so that a holiday such as Chanukah can then adjust musafFlag.
     */
    public void computeDayFlags() {
        hebrewDate = cursor.date;
        holidays = parseHolidays(JewishHolidays.getHolidays(cursor, calendarState, false));
        applyRoshChodeshFlags();
        if (holidays != null)
            applyHolidayFlags(holidays, purimSetting);
    }

    protected void applyRoshChodeshFlags() {
        if (isRoshChodeshDay()) {
            festivalFlag = true;
            roshChodeshFlag = true;
            yomTovFlag = true;
            fullYomTovFlag = false;
            musafFlag = true;
            workDay = false;
            restrictedDay = true;
        }
    }

}

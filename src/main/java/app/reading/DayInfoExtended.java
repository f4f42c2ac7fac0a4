/*
 * Extends the base day flags with the weekday, the season, fixed month ranges, minor holidays and
 * fasts, and a look-ahead to the next day. The constructor first sets the erev Yom Kippur and
 * special-season flags, which depend on sunrise and sunset from SunTimes, and then runs
 * initDayFlags. When the prayer is Mincha and the day is not "Yom 6", initDayFlags first evaluates
 * tomorrow with computeNextDayFlags, records only noTachanunTomorrow, and resets every other flag
 * it touched. It then computes today's flags and folds in the look-ahead and Purim Katan results.
 * Several steps move the shared cursor temporarily and rely on moving it back.
 */
package app.reading;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Vector;

import hebrew.calendar.GregorianDate;
import hebrew.calendar.HebrewCalendar;
import hebrew.calendar.JewishHolidays;

public class DayInfoExtended extends DayInfoBase {

    /**
     * Written only by computeNextDayFlags and read at the end of initDayFlags to clear workDay.
     */
    private boolean noTachanunTomorrow = false;
    protected boolean hallelFlag = false, estherFastSpecialFlag = false;
    protected boolean summerTalFlag = false, summerBrachaFlag = false;
    protected boolean beforeTenthFlag = false;
    protected boolean fastDayFlag = false, erevYomKippurFlag = false;
    protected boolean specialSeasonFlag = false, yomYerushalayimFlag = false;
    protected boolean yomHaAtzmautFlag = false, estherFastDay = false;
    protected boolean tammuzFastFlag = false, gedaliahFastFlag = false;
    protected boolean tevetFastFlag = false;
    protected boolean tishaBavFlag = false, mondayThursdayFlag = false;
    protected boolean fridayFlag = false, thursdayFlag = false;
    protected boolean wednesdayFlag = false, tuesdayFlag = false;
    protected boolean mondayFlag = false, sundayFlag = false;

    /**
     * Order matters here: checkErevFlag and checkTefilaSeason read the cursor while it still
     * points at today, before initDayFlags may advance it.
     */
    public DayInfoExtended(Bundle settings, SharedPreferences preferences, SharedPreferences sunPrefs) {
        super(settings, preferences);
        checkErevFlag(sunPrefs);
        checkTefilaSeason(sunPrefs);
        initDayFlags();
    }

    /**
     * Simulates tomorrow by setting incrementDay to true, so that isRoshChodeshDay also looks
     * ahead, and by advancing the cursor one day. It then runs the full flag pipeline and keeps
     * only whether tomorrow is a non-work day other than Purim Katan.
     */
    private void computeNextDayFlags() {
        hebrewDate = cursor.date;
        boolean incDay = settings.getBoolean("incrementDay");

        // No look-ahead is done for month 6 day 8 or month 5 day 28.
        if ((hebrewDate.month == 6 && hebrewDate.day == 8)
                || (hebrewDate.month == 5 && hebrewDate.day == 28)) {
            return;
        } else {
            settings.putBoolean("incrementDay", true); // check next day as incremented.
            cursor.advanceDays(1);
            try {
            hebrewDate = cursor.date;
            // compute holidays for the next day, to check next day contains a festival
            // in order to assign noTachanunTomorrow.

            holidays = parseHolidays(JewishHolidays.getHolidays(cursor, calendarState, false));
            applyWeekdayFlags();
            applySeasonFlags();
            applyRoshChodeshFlags();
            applyMonthFlags();
            if (holidays != null) {
                applyHolidayFlags(holidays, purimSetting);
                applyMinorHolidays(holidays, purimSetting);
            }
            if (!workDay && !purimKatan) {
                noTachanunTomorrow = true;
            }
            } finally {
            tefillinFlag = false;
            summerTalFlag = false;
            summerBrachaFlag = false;
            beforeTenthFlag = false;
            chanukahFlag = false;
            purimFlag = false;
            fastDayFlag = false;
            yomTovFlag = false;
            fullYomTovFlag = false;
            yomYerushalayimFlag = false;
            yomHaAtzmautFlag = false;
            musafFlag = false;
            restrictedDay = false;
            estherFastDay = false;
            tammuzFastFlag = false;
            gedaliahFastFlag = false;
            tevetFastFlag = false;
            tishaBavFlag = false;
            mondayThursdayFlag = false;
            fridayFlag = false;
            thursdayFlag = false;
            wednesdayFlag = false;
            tuesdayFlag = false;
            mondayFlag = false;
            sundayFlag = false;
            pesachFlag = false;
            sukkotFlag = false;
            roshChodeshFlag = false;
            festivalFlag = false;
            hoshanahRabahFlag = false;
            mizmorLeAsafFlag = false;
            purimKatan = false;
            estherFastSpecialFlag = false;
            workDay = true; //reset to initial values
            settings.putBoolean("incrementDay", incDay); // restore incrementDay setting
            cursor.advanceDays(-1);
            hebrewDate = cursor.date; // restore today's date
            }
        }
    }

    /**
     * The flag is set if today is listed as Yom_HaAtzmaut and is not "Yom 2". It is also set if
     * yesterday was listed and fell on "Yom 2", which moves the observance one day later.
     */
    private void checkYomHaAtzmaut() {
        Vector<String> thisDay = parseHolidays(JewishHolidays.getHolidays(cursor, calendarState, false));
        if (thisDay != null) {
            if (thisDay.contains("Yom_HaAtzmaut")
                    && !HebrewCalendar.getWeekdayName(HebrewCalendar
                    .dayOfWeek(cursor.absoluteDay)).equals("Yom 2")) {
                yomHaAtzmautFlag = true;
            }
        }
        cursor.advanceDays(-1);
        thisDay = parseHolidays(JewishHolidays.getHolidays(cursor, calendarState, false));
        if (thisDay != null) {
            if (thisDay.contains("Yom_HaAtzmaut")
                    && HebrewCalendar.getWeekdayName(HebrewCalendar
                    .dayOfWeek(cursor.absoluteDay)).equals("Yom 2")) {
                yomHaAtzmautFlag = true;
            }
        }
        // The cursor must be moved back, because applyMonthFlags and later steps keep reading it.
        cursor.advanceDays(1);
    }

    /**
     * specialSeasonFlag is set on Shabbat, on "Yom 1" before sunset, and on each listed month/day
     * pair: all of the first day and the second day until sunset. Outside Israel each pair is one
     * day later. For example, month 6 day 15 all day plus day 16 before sunset in Israel becomes
     * days 16 and 17 elsewhere.
     */
    private void checkTefilaSeason(SharedPreferences sunPrefs) {
        GregorianDate today = cursor.date;
        String todayString = HebrewCalendar.getWeekdayName(HebrewCalendar.dayOfWeek(cursor.absoluteDay));
        boolean beforeSunset = !SunTimes.isAfterSunset(sunPrefs);
        if (todayString.equals("Shabbat")
                || (todayString.equals("Yom 1") && beforeSunset)) {
            specialSeasonFlag = true;
        }
        if ((today.month == 6 && today.day == 2) || (today.month == 6 && today.day == 3 && beforeSunset)) {
            specialSeasonFlag = true;
        }
        if ((today.month == 6 && today.day == 10) || (today.month == 6 && today.day == 11 && beforeSunset)) {
            specialSeasonFlag = true;
        }

        if(inIsrael){
        if ((today.month == 6 && today.day == 15) || (today.month == 6 && today.day == 16 && beforeSunset)) {
            specialSeasonFlag = true;
        }
        if ((today.month == 6 && today.day == 22) || (today.month == 6 && today.day == 23 && beforeSunset)) {
            specialSeasonFlag = true;
        }
        if ((today.month == 0 && today.day == 15) || (today.month == 0 && today.day == 16 && beforeSunset)) {
            specialSeasonFlag = true;
        }
        if ((today.month == 0 && today.day == 21) || (today.month == 0 && today.day == 22 && beforeSunset)) {
            specialSeasonFlag = true;
        }
        if ((today.month == 2 && today.day == 6) || (today.month == 2 && today.day == 7 && beforeSunset)) {
            specialSeasonFlag = true;
        }
        }else{
        if ((today.month == 6 && today.day == 16) || (today.month == 6 && today.day == 17 && beforeSunset)) {
            specialSeasonFlag = true;
        }
        if ((today.month == 6 && today.day == 23) || (today.month == 6 && today.day == 24 && beforeSunset)) {
            specialSeasonFlag = true;
        }
        if ((today.month == 0 && today.day == 16) || (today.month == 0 && today.day == 17 && beforeSunset)) {
            specialSeasonFlag = true;
        }
        if ((today.month == 0 && today.day == 22) || (today.month == 0 && today.day == 23 && beforeSunset)) {
            specialSeasonFlag = true;
        }
        if ((today.month == 2 && today.day == 7) || (today.month == 2 && today.day == 8 && beforeSunset)) {
            specialSeasonFlag = true;
        }
        }

    }

    private void checkErevFlag(SharedPreferences sunPrefs) {
        GregorianDate today = cursor.date;
        // Because && binds tighter than ||, the condition is month 6 day 9 at any time, or day 8
        // after sunrise.
        if (today.month == 6 && (today.day == 9 || SunTimes.isAfterSunrise(sunPrefs) && cursor.date.day == 8)) {
            erevYomKippurFlag = true;

        }

    }

    /**
     * For the four listed fasts, tefillinFlag is false at Mincha and true otherwise. Tisha b'Av
     * reverses this, and because its check runs last it wins if lists overlap.
     */
    public void applyMinorHolidays(Vector<String> holidays, String purimSetting) {
        if (holidays.contains("LG_BaOmer")
                || holidays.contains("TU_b'Av")
                || holidays.contains("TU_b'Shevat")) {
            workDay = false;
        }
        if (holidays.contains("Yom_Yerushalaim")) {
            yomTovFlag = true;
            fullYomTovFlag = true;
            yomYerushalayimFlag = true;
            workDay = false;
            musafFlag = false;
        }
        if (holidays.contains("Asarah_b'Tevet")
                || holidays.contains("Tzom_Gedaliah")
                || holidays.contains("Shiva_Asar_B'Tammuz")
                || holidays.contains("Ta'annit_Esther")) {
            if ((settings.getString("Tfilaname") != null && settings.getString("Tfilaname").equals(
                    "Mincha"))) {
                tefillinFlag = false;
            } else {
                tefillinFlag = true;
            }
            fastDayFlag = true;
            restrictedDay = true;
        }
        if (holidays.contains("Asarah_b'Tevet")) {
            tevetFastFlag = true;
            mizmorLeAsafFlag = true;
        }
        if (holidays.contains("Tzom_Gedaliah")) {
            gedaliahFastFlag = true;
            mizmorLeAsafFlag = true;
        }
        if (holidays.contains("Shiva_Asar_B'Tammuz")) {
            tammuzFastFlag = true;
            mizmorLeAsafFlag = true;
        }
        if (holidays.contains("Ta'annit_Esther")) {
            estherFastDay = true;
            estherFastSpecialFlag = true;
        }
        if (holidays.contains("Tisha_b'Av")) {
            if ((settings.getString("Tfilaname") != null && settings.getString("Tfilaname").equals(
                    "Mincha"))) {
                tefillinFlag = true;
            } else {
                tefillinFlag = false;
            }
            tishaBavFlag = true;
            fastDayFlag = true;
            restrictedDay = true;
        }
    }

    /**
     * When incrementDay is set, the cursor is advanced and left advanced, so all of today's flags
     * describe tomorrow.
     */
    public void initDayFlags() {
        if ((settings.getString("Tfilaname") != null && settings.getString("Tfilaname").equals(
                "Mincha"))) {
            tefillinFlag = false;
        }
        try {
            if (settings.getBoolean("incrementDay")) {
                cursor.advanceDays(1);
            } else if ((settings.getString("Tfilaname") != null && settings
                    .getString("Tfilaname").equals("Mincha"))) {
                if (!HebrewCalendar.getWeekdayName(HebrewCalendar.dayOfWeek(cursor.absoluteDay)).equals(
                        "Yom 6")) { // except friday...
                    computeNextDayFlags();
                } else {
                    workDay = false;
                }
            }
        } catch (Exception e) {
        }

        // This must run after the optional advance, because it reads the cursor. It refreshes
        // hebrewDate and the holidays field.
        super.computeDayFlags(); //parent call for holidays

        applyWeekdayFlags();
        applySeasonFlags();
        applyMonthFlags();

        if (holidays != null) {
            applyMinorHolidays(holidays, purimSetting);
        }

        // In a leap year the previous day is also checked for PurimKatan, so the day after it is
        // treated like it. This overwrites the holidays field with the previous day's list, and
        // the cursor is then moved back.
        if (HebrewCalendar.isLeapYear(cursor.date.year)) {
            cursor.advanceDays(-1);
            holidays = parseHolidays(JewishHolidays.getHolidays(cursor, calendarState, false));
            if (holidays != null)
                if (holidays.contains("PurimKatan")) {
                    purimKatan = true;
                }
            cursor.advanceDays(1);
        }

        // check pending day flags.

        if (noTachanunTomorrow || purimKatan) {
            workDay = false;
        }

    }

    /**
     * Parses the number after the first four characters of the weekday name, for example "Yom 5"
     * gives 5, which sets the Thursday flags. For "Shabbat" the remaining text "bat" fails to
     * parse, the exception is caught, and no weekday flag is set.
     */
    public void applyWeekdayFlags() {
        String thisDay = HebrewCalendar.getWeekdayName(HebrewCalendar.dayOfWeek(cursor.absoluteDay));
        try {
            switch (Integer.parseInt(thisDay.substring(4))) {
                case 1:
                    sundayFlag = true;
                    break;
                case 2:
                    mondayFlag = true;
                    mondayThursdayFlag = true;
                    restrictedDay = true;
                    break;
                case 3:
                    tuesdayFlag = true;
                    break;
                case 4:
                    wednesdayFlag = true;
                    break;
                case 5:
                    thursdayFlag = true;
                    mondayThursdayFlag = true;
                    restrictedDay = true;
                    break;
                case 6:
                    fridayFlag = true;
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * In month 6, days before the 10th set beforeTenthFlag, while day 9 and days after the 10th
     * clear workDay. The 10th itself is left unchanged.
     */
    public void applyMonthFlags() {
        if (hebrewDate.month == 6) { //tishrei
            if (hebrewDate.day < 10)
                beforeTenthFlag = true;
            if (hebrewDate.day > 10)
                workDay = false;
            if (hebrewDate.day == 9)
                workDay = false;
        }
        if (hebrewDate.month == 5 && hebrewDate.day == 29) // 29 Ellul
            workDay = false;
        if (hebrewDate.month == 0) // Nisan
            workDay = false;


        if (hebrewDate.month == 1 && hebrewDate.day == 14) { // iyar
            workDay = false;
        } else if (hebrewDate.month == 2 && hebrewDate.day >= 1 && hebrewDate.day <= 12) { //sivan
            workDay = false;
        }
        // This moves the cursor back a day and forward again. yomHaAtzmautFlag may then be true
        // and is applied just below.
        checkYomHaAtzmaut();
        try {
            if (yomHaAtzmautFlag) {
                yomTovFlag = true;
                fullYomTovFlag = true;
                workDay = false;
                musafFlag = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * summerTalFlag covers months 1 to 5, month 0 after the 14th, and month 6 before the 22nd.
     * summerBrachaFlag covers months 1 to 6, month 0 after the 15th, and month 7 before the 7th.
     * For example, month 6 day 25 sets only summerBrachaFlag.
     */
    public void applySeasonFlags() {
        if ((hebrewDate.month > 0 && hebrewDate.month < 6)
                || (hebrewDate.month == 0 && hebrewDate.day > 14)
                || (hebrewDate.month == 6 && hebrewDate.day < 22)) {
            summerTalFlag = true;

        }

        if ((hebrewDate.month > 0 && hebrewDate.month < 7)
                || (hebrewDate.month == 0 && hebrewDate.day > 15)
                || (hebrewDate.month == 7 && hebrewDate.day < 7)) {
            summerBrachaFlag = true;
        }
    }

}

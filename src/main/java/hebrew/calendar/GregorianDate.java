/*
 * Mutable day, month and year triple, also used for Hebrew month indices; compareTo returns the
 * first nonzero difference of year, month, then day, so only its sign gives the order.
 */
package hebrew.calendar;

public class GregorianDate {
    public int day;
    public int month;
    public int year;

    public GregorianDate() {}

    public GregorianDate(int day, int month, int year) {
        this();
        setDate(day, month, year);
    }

    public int compareTo(GregorianDate other) {
        int yearDelta = year - other.year;
        if (yearDelta != 0) {
            return yearDelta;
        }

        int monthDelta = month - other.month;
        if (monthDelta != 0) {
            return monthDelta;
        }

        return day - other.day;
    }

    public void setDate(int d, int m, int y) {
        day = d;
        month = m;
        year = y;
    }

}

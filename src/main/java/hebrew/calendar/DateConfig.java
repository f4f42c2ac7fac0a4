package hebrew.calendar;

import java.util.TimeZone;

public class DateConfig {

/** rule table, five bytes per row */
public byte[][] table;

/** number of rows in the table */
public int rowCount;

/** 0 if constructed with <code>true</code>, otherwise 1 */
public byte variant;

/** Offset from GMT in minutes */
private int rawOffsetMinutes = 0;

private static final int cutoffSeconds = toSeconds(31, 47, 0);

/** Default rule table */
private static final byte[][] defaultTable = {
	{  8 , 0 , 1 , 3 , 1  },
	{  0 , 0 , 1 , 6 , 0  }
	};

/**
 * Creates a rule table filled from the default table.
 *
 * @param variant selects the value of the <code>variant</code> field
 */
public DateConfig(boolean variant) {
	this.variant = variant ? (byte)0 : (byte)1;
	try {
		rawOffsetMinutes = TimeZone.getDefault().getRawOffset() / 60000;
	}
	catch(Exception ex) {
		rawOffsetMinutes = 0;
	}

	rowCount = defaultTable.length;
	table = new byte[rowCount][5];
	copyTable(defaultTable);
}

private static int toSeconds(int hours, int minutes, int seconds) {
	return hours * 3600 + minutes * 60 + seconds;
}

/**
 * Copies the first two rows of the given table.
 *
 * @param source table to copy from
 */
public void copyTable(byte[][] source) {
	for(int i = 0; i < 2; ++i)
		System.arraycopy(source[i], 0, table[i], 0, 5);

}

}

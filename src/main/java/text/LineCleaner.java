package text;

public class LineCleaner {

	/**
	 * @return the line without a byte-order mark at its start and a '\r' at its end; null stays null.
	 */
	public static String clean(String line) {
		if (line == null)
			return null;
		if (line.length() > 0 && line.charAt(0) == '\uFEFF')
			line = line.substring(1);
		if (line.length() > 0 && line.charAt(line.length() - 1) == '\r')
			line = line.substring(0, line.length() - 1);
		return line;
	}
}

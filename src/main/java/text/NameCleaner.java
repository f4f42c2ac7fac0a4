package text;

public class NameCleaner {

	/**
	 * Returns the Hebrew letters of the input, in order; empty if it has none.
	 */
	public static String clean(String input) {
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c >= 'א' && c <= 'ת')
				letters.append(c);
		}
		return letters.toString();
	}

	/**
	 * Returns the text without the given characters at its two ends.
	 */
	public static String strip(String text, String chars) {
		int start = 0, end = text.length();
		while (start < end && chars.indexOf(text.charAt(start)) != -1)
			start++;
		while (end > start && chars.indexOf(text.charAt(end - 1)) != -1)
			end--;
		return text.substring(start, end);
	}
}

package hebrew.calendar;

public class HebrewDateFormatter {

	static final String[] dayLetters =
		{"א",   "ב",   "ג",   "ד",   "ה",   "ו",   "ז",   "ח",   "ט",
		 "י",   "יא",  "יב",  "יג",  "יד",  "טו",  "טז",  "יז",  "יח",
		 "יט",  "כ",   "כא",  "כב",  "כג",  "כד",  "כה",  "כו",  "כז",
		 "כח",  "כט",  "ל"};


/**
 * Formats the given date in Hebrew
 *
 * @param date a Hebrew date
 * @return a Hebrew string representation of the date
 */
public static String formatDate(HebrewDate date) {

	String month;
	GregorianDate hebrew = date.date;
	String monthName = HebrewCalendar.getMonthName(hebrew.month);

	if(HebrewCalendar.isLeapYear(date.date.year)) {
		if(monthName.equals("Adar") || monthName.equals("AdarA"))
			month = "אדר א";
		else if(monthName.equals("AdarB"))
			month = "אדר ב";
		else month = translateMonth(monthName);
	}
	else  month = translateMonth(monthName);

	return dayLetters[hebrew.day - 1] + " "  + month + " "
		+ HebrewDateFormatter.formatYear(hebrew.year);
}

/**
 * Converts <i>c</i> to a non final form.
 * Returns <i>c</i> if <i>c</i> is not a final consonant.
 */
 public static char toNonFinalLetter(char c) {
	if(c == 'ך') return 'כ';
	else if(c == 'ם') return 'מ';
	else if(c == 'ן') return 'נ';
	else if(c == 'ף') return 'פ';
	else if(c == 'ץ') return 'צ';
	else return c;

 }
 
	public static String yearLabel(int index) {
		if (index == 0)
			return "שנת שמיטה";
		else if (isMaaserSheniYear(index)) {
			return dayLetters[index - 1] + "' - שנת מעשר שני";
		}
		else
			return dayLetters[index - 1] + "' - שנת מעשר עני";
	}
	
 	public static int yearOfShmitaCycle(int year) {
		return year % 7;
	}

	/**
	* Parses a Hebrew Gematria string.
	*
	* @param str string to parse
	* @return the parsed value in string form, or an empty string if str is malformed
	*
	* @exception NullPointerException if str is null
	*/
	public static String parseGematria(String str)  {
		String result = "";
	   
		try {
		switch (str.length()) { 
		case 1: 
			result = HebrewDateFormatter.letterToValue(str.charAt(0));
			break;
	
		case 2: 
		  if(str.equals("טו"))result = "15";
		  else if(str.equals("טז"))result = "16";
			else {
				int digit1 = Integer.parseInt(HebrewDateFormatter.letterToValue(str.charAt(0)));
				int digit2 = Integer.parseInt(HebrewDateFormatter.letterToValue(str.charAt(1)));
	
				if (digit1 < 100 && digit1 > 9 && digit2 < 10)
					result += digit1 + digit2 + "";
				else if (digit1 > 99 && digit2 < 100)
					result += digit1 + digit2 + "";
			}
			break;
	
		case 3: 
			int hundreds = Integer.parseInt(HebrewDateFormatter.letterToValue(str.charAt(0)));
			  
			if (str.substring(1).equals("טו"))
				 result += 15 + hundreds + "";
			else if (str.substring(1).equals("טז"))
			   result += 16 + hundreds + "";
			else {
					int tens = Integer.parseInt(HebrewDateFormatter.letterToValue(str.charAt(1)));
					int ones = Integer.parseInt(HebrewDateFormatter.letterToValue(str.charAt(2)));
	
					if (hundreds > 99 && tens < 100 && tens > 9 && ones < 10)
									result += (hundreds + tens + ones) + "";
			} 
			break;
	 
		default: break;
		}
		} catch (NumberFormatException e) {
			// a character that is no Hebrew letter leaves the result empty
		}
		return result;
	}


	/**
	 * Converts a Hebrew letter char to its integer value
	 *
	 * @param c letter to convert
	 * @return int value in string form
	 */
	public static String letterToValue(char c)  {

		if (c == 'א')
			return "01";

		else if (c == 'ב')
			return "02";

		else if (c == 'ג')
			return "03";

		else if (c == 'ד')
			return "04";

		else if (c == 'ה')
			return "05";

		else if (c == 'ו')
			return "06";

		else if (c == 'ז')
			return "07";

		else if (c == 'ח')
			return "08";

		else if (c == 'ט')
			return "09";
	  else if (c == 'י')
			return "10";


		else if (c == 'כ' || c == 'ך')
			return  "20";

		else if (c == 'ל')
			return "30";

		else if (c == 'מ' || c == 'ם')
			return  "40";

		else if (c == 'נ' || c == 'ן')
			return "50";

		else if (c == 'ס')
			return "60";

		else if(c == 'ע')
			return "70";

		else if (c == 'פ' || c == 'ף')
			return "80";

		else if (c == 'צ' || c == 'ץ')
			return "90";

		else if (c == 'ק')
			return  "100";

		else if (c == 'ר')
			return  "200";

		else if (c == 'ש')
			return  "300";

		else if (c == 'ת')
			return  "400";

		return "";
}

 protected static String translateMonth(String name) { 
 
	if(name.equals("Nissan")) return "ניסן";
	if(name.equals("Iyar")) return "אייר";
	if(name.equals("Sivan")) return "סיון";
	if(name.equals("Tammuz")) return "תמוז";
	if(name.equals("Av")) return "אב";
	if(name.equals("Elul"))	return "אלול";
	if(name.equals("Tishri")) return "תשרי";
	if(name.equals("Cheshvan")) return "חשון";
	if(name.equals("Kislev")) return "כסלו";
	if(name.equals("Tevet")) return "טבת";
	if(name.equals("Shevat")) return "שבט";
	if(name.equals("Adar")) return "אדר";

	return "";
}

/**
 * Checks whether the month of the given date is from 6 to 9, inclusive,
 * or is month 10 before day 15
 *
 * @param g date to check
 * @return true if the date is in the aforesaid period
 */
public static boolean isBeforeTuBishvat(GregorianDate g) {
	return isTishriToTevet(g) || isShevatBeforeFifteenth(g);
}

/**
 * Checks whether the month of the given date is from 6 to 9, inclusive
 *
 * @param g date to check
 * @return true if the date is in the aforesaid period of the year
 */
private static boolean isTishriToTevet(GregorianDate g) {
	return g.month >= 6 && g.month <= 9;
}

/**
 * Checks whether the given date is in month 10 before day 15
 *
 * @param g date to check
 * @return true if the date is in the aforesaid period
 */
private static boolean isShevatBeforeFifteenth(GregorianDate g) {
	return g.month == 10 && g.day < 15;
}

private static boolean isMaaserSheniYear(int index) {
	return (index == 1 || index == 2 || index == 4 || index == 5);

}

	public static String toHebrewNumeral(int num) {
		String hebrew = "";
		while(num != 0) {
			if(num/400 != 0 || num == 400) {
				hebrew += "ת";
				num = num-400;
			}
			else if(num/300 != 0 || num == 300) {
				hebrew += "ש";
				num = num%300;
			}
			else if(num/200 != 0 || num == 200) {
				hebrew += "ר";
				num = num%200;
			}
			else if(num/100 != 0 || num == 100) {
				hebrew += "ק";
				num = num%100;
			}
			else if(num/90 != 0 || num == 90) {
				hebrew += "צ";
				num = num%90;
			}
			else if(num/80 != 0 || num == 80) {
				hebrew += "פ";
				num = num%80;
			}
			else if(num/70 != 0 || num == 70) {
				hebrew += "ע";
				num = num%70;
			}
			else if(num/60 != 0 || num == 60) {
				hebrew += "ס";
				num = num%60;
			}
			else if(num/50 != 0 || num == 50) {
				hebrew += "נ";
				num = num%50;
			}
			else if(num/40 != 0 || num == 40) {
				hebrew += "מ";
				num = num%40;
			}
			else if(num/30 != 0 || num == 30) {
				hebrew += "ל";
				num = num%30;
			}
			else if(num/20 != 0 || num == 20) {
				hebrew += "כ";
				num = num%20;
			}
			else if(num == 16) {
				hebrew += "טז";
				num = 0;
			}
			else if(num == 15) {
				hebrew += "טו";
				num = 0;
			}
			else if(num/10 != 0 || num == 10) {
				hebrew += "י";
				num = num%10;
			}
			else if(num/9 != 0 || num == 9) {
				hebrew += "ט";
				num = num%9;
			}
			else if(num/8 != 0 || num == 8) {
				hebrew += "ח";
				num = num%8;
			}
			else if(num/7 != 0 || num == 7) {
				hebrew += "ז";
				num = num%7;
			}
			else if(num/6 != 0 || num == 6) {
				hebrew += "ו";
				num = num%6;
			}
			else if(num/5 != 0 || num == 5) {
				hebrew += "ה";
				num = num%5;
			}
			else if(num/4 != 0 || num == 4) {
				hebrew += "ד";
				num = num%4;
			}
			else if(num/3 != 0 || num == 3) {
				hebrew += "ג";
				num = num%3;
			}
			else if(num/2 != 0 || num == 2) {
				hebrew += "ב";
				num = num%2;
			}
			else if(num/1 != 0 || num == 1) {
				hebrew += "א";
				num = num%1;
			}
		}
		return hebrew;
	}
	
	public static String formatYear(int year) {
		return "ה" + toHebrewNumeral(year % 1000);
	}


}

package hebrew.calendar;

/**
 * includes some constants and static variables
 */
public class HebrewConstants {

	/** The months in Hebrew international transliteration */
	static final String[] monthNames = {
		"Nissan", "Iyar", "Sivan", "Tammuz", "Av",
		"Elul", "Tishri", "Cheshvan", "Kislev", "Tevet", "Shevat",
		"Adar", "AdarB", "AdarA"
	};

	/** The week days in Hebrew international transliteration */
	static final String[] weekdayNames = {
		"Yom 1", "Yom 2", "Yom 3", "Yom 4", "Yom 5",
		"Yom 6", "Shabbat"
	};

	/** The weekly Torah portions, in Hebrew */
	static final String[] parashaNames = {	
		"בראשית",    "נוח",         "לך-לך",
		"ויירא",     "חיי שרה",    "תולדות",
		"ויצא",      "וישלח",      "וישב",
		"מקץ",       "ויגש",       "ויחי",
		"שמות",      "וארא",       "בוא",
		"בשלח",      "יתרו",       "משפטים",
		"תרומה",     "תצוה",       "כי תשא",
		"ויקהל",     "פקודי",      "ויקרא",
		"צו",        "שמיני",      "תזריע",
		"מצורע",     "אחרי מות",   "קדושים",
		"אמור",      "בהר סיני",   "בחוקותי",
		"במדבר",     "נשוא",       "בהעלותך",
		"שלח לך",    "קורח",       "חוקת",
		"בלק",       "פנחס",       "מטות",
		"מסעי",      "דברים",      "ואתחנן",
		"עקב",       "ראה",        "שופטים",
		"כי תצא",    "כי תבוא",    "ניצבים",
		"וילך",      "האזינו" 
	};
	
	static final String[][] holidayNames = {
	{"Rosh_Chod.",             "Rosh"},         // Rosh Chodesh
	{"Ta'annit Bechorot",      "T'nit Bechrt"}, // Tanit Bechorot
	{"Pesach",                 "Pesach"},       // Pesach
	{"Yom_HaShoah",            "Y.HaShoah"},    // Yom Ha Shoah
	{"Yom_HaZikaron",          "Y.Zikaron"},    // Yom HaZikaron
	{"Yom_HaAtzmaut",          "Y.Atzmaut"},    // Yom HaAtzmaut
	{"LG_BaOmer",              "L\"G BaOmer"},  // Lag B'Omer
	{"Yom_Yerushalaim",        "Y.Yerush'm"},   // Yom Yerushalaim
	{"Shavuot",                "Shavuot"},      // Shavuot
	{"Shiva_Asar_B'Tammuz",    "17 b'Tammuz"},  // Shiva' Asar b'Tammuz
	{"Tisha_b'Av",             "Tisha b'Av"},   // 9 b'Av
	{"TU_b'Av",                "T\"U b'Av"},    // 15 b'Av
	{"Rosh_HaShanah",          "Rsh Shanah"},   // Rosh Hashanah
	{"Tzom_Gedaliah",          "Tzm Gdliah"},   // Tzom Gedalia
	{"Yom_Kippur",             "Yom Kippur"},   // Yom Kippur
	{"Sukkot",                 "Sukkot"},       // Sukkot, first day
	{"Hoshanah_Rabah",         "Hshnah Rbah"},  // Hoshana Rabah
	{"Shmini_Atzeret",         "Shmini Atz't"}, // Shmini Atzeret
	{"Simchat_Torah",          "Smch'Torah"},   // Simchat Torah
	{"Chanukah",               "Chanukah"},     // Chanuka
	{"Asarah_b'Tevet",         "10 b'Tevet"},   // 10 b'Tevet
	{"TU_b'Shevat",            "T\"U b'Shevat"},// 15 b'Shevat
	{"Ta'annit_Esther",        "T'nit Esther"}, // Fast of Esther
	{"Purim",                  "Purim"},        // Purim
	{"Shushah_Purim",          "Shshah Purim"}  // Shushan Purim
	};

	/** Labels for Katan */
	public static final String[] katanLabels = {"Katan", " Ktn"};

}

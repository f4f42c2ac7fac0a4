/*
 * Renders prayer-text assets into a container of text views and collapsible sections, picking
 * which files to show from the day flags in a DayInfoExtended and from today's Hebrew date.
 * renderFile reads an asset line by line and turns two-character markers into colour, size, layout
 * and section changes. A "()" line calls loadSection, which checks an optional condition token and
 * then calls renderFile again on the named file, or hands off to the reading and hoshanot
 * selectors. Those selectors rebuild today's Hebrew date, pick an asset name from the holiday or
 * weekly portion, and render it. Every nested render writes into the same textView, sectionView,
 * colour and size fields, so the order of lines in a file decides where the text lands.
 */
package app.reading;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import widget.expand.CollapsibleSection;
import text.LineCleaner;
import text.PortionCycler;
import text.ScreenViews;
import dan.naharie.Sidor.StringViewList;
import hebrew.calendar.DateConfig;
import hebrew.calendar.GregorianDate;
import hebrew.calendar.HebrewCalendar;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.JewishHolidays;
import hebrew.calendar.ParashaFinder;

/**
 * Extends TextLoader with day-dependent file choice and the marker syntax of the prayer assets;
 * loadBase is the entry point and does nothing until ready is set.
 */
public class ParashaReader extends TextLoader {

	/**
	 * Day flags read by loadSection and loadKria; every condition token is tested against one of
	 * these fields.
	 */
	DayInfoExtended settings;
	/**
	 * Extras of the launching intent; only "numberOfCandel" is read from them, for the chanuka1
	 * condition and the chanukaBrachot header.
	 */
	Bundle extras;
	/**
	 * Base context of the activity, used only to open the default SharedPreferences holding
	 * "listLive".
	 */
	Context context;
	
	public ParashaReader(String basePath, String assetDirPath, LinearLayout container, TextView textViewRef,
			int regularTextColor, int sectionTitleCollapsedTextColor, int headerTextColor,
			int eventTextColor, StringViewList list, DayInfoExtended settings,
			Activity activity, SharedPreferences preferences) {
		// The superclass gets the layout, colours, asset paths and preferences; this class adds
		// only the day settings and the intent extras.
		super(basePath, assetDirPath, container, textViewRef, regularTextColor,
		      sectionTitleCollapsedTextColor, headerTextColor, eventTextColor,
		      list, activity, preferences);

		this.settings = settings;
		// Read once here, so extras reflect the intent the activity was started with and are not
		// refreshed later.
		extras = activity.getIntent().getExtras();
		 context = activity.getBaseContext();
	}

	/**
	 * Renders the day's hoshanot file and, on most days, a hakafa file; nothing is rendered unless
	 * sukkotFlag is set.
	 */
	private void loadHoshanot()
	{
					if (settings.sukkotFlag)
					{
						// Must run before getHolidays, since the holiday lookup below depends on
						// it.
						JewishHolidays.init();
						HebrewDate hDate = new HebrewDate();

						Calendar cal = Calendar.getInstance();
				    	Date currDate = new Date();
				    	cal.setTime(currDate);
				    	// Calendar months are zero-based; they are passed to GregorianDate
				    	// unchanged.
				    	GregorianDate gregDate = new GregorianDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
				    	hDate.setCivilDate(gregDate);
				    	String dayOfWeek = null;
				    	int day = HebrewCalendar.dayOfWeek(hDate.absoluteDay);
				    	dayOfWeek = HebrewCalendar.getWeekdayName(day);
				    	try{
				    	// The weekday number is the digits after the fourth character of the
				    	// weekday name; a name without a number there throws and ends the method
				    	// with nothing rendered.
				    	int currentDay = Integer.parseInt(dayOfWeek.substring(4));

				    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
						String listLive= sp.getString("listLive", "1");
						boolean inIsrael;
						// A "listLive" value of "1", which is also the default, gives a DateConfig
						// built with true (the local variable is named inIsrael); any other value
						// gives false.
						if(listLive.equals("1")){
							inIsrael=true;
						}else
							inIsrael=false;
						DateConfig dateConf = new DateConfig(inIsrael);
				    	
						// Only the first holiday returned for today is used; an empty result
						// throws inside the try and nothing is rendered.
						String holiday = JewishHolidays.getHolidays(hDate, dateConf, false).elementAt(0).toString();
						// This holiday name carries no day number, so it is matched by name before
						// the parse below, which would fail on it.
						if(holiday.equals("AHoshanah_Rabah")){
							//show today's hoshana
							String inpFile = "hoshaano_7";
							renderFile(inpFile);
						}
						else{
							// The day number is whatever follows the first fourteen characters of
							// the holiday name.
							int holidayDay = Integer.parseInt(holiday.substring(14));
							// Days 8 and 1 render nothing.
							if(holidayDay!=8&&holidayDay!=1){
								String inpFile = "";
								// When today's weekday number is below the holiday day, the
								// previous day's file is chosen; for example holiday day 4 on
								// weekday 3 gives hoshaano_3, while weekday 5 gives hoshaano_4.
								if(currentDay<holidayDay){
									inpFile = "hoshaano_"+(holidayDay-1);
								}
								else{
									inpFile = "hoshaano_"+holidayDay;
								}
								renderFile(inpFile);
								
								// The hakafa file always uses the holiday day itself, even when
								// the hoshanot file was shifted back a day.
								String inpFile1 = "hakafa_"+holidayDay;
								renderFile(inpFile1);							
							}
						}
				    	}
				    	catch(Exception e){
				    	}
						
					}
	
	}

	/* handles a "()" line: the first token is the file to render,
	 * the optional second token is a condition that must hold for it to be rendered */
	private void loadSection(String inp) {
    	// Tokens are split on whitespace; a blank action has no first token, so nextToken throws
    	// and the exception reaches renderFile's catch, ending that render.
    	StringTokenizer st2 = new StringTokenizer(inp);

    	String str=st2.nextToken();
    	// With no second token the file is rendered unconditionally.
    	if (st2.hasMoreTokens()){
    		String flag = st2.nextToken();
    		
	    	//check if different text should be printed
	    	if(flag.equals("rh")){if(!settings.roshChodeshFlag) return;}
	    	else if(flag.equals("sucot")){if(!settings.sukkotFlag) return;}
	    	else if(flag.equals("sucotShehecheyanu")){if(!settings.hoshanahRabahFlag) return;}
	    	else if(flag.equals("noSucot")){if(settings.sukkotFlag) return;}
	    	else if(flag.equals("pesach")){if(!settings.pesachFlag) return;}
	    	else if(flag.equals("noSucotPesach")){if(settings.pesachFlag || settings.sukkotFlag) return;}
	    	else if(flag.equals("fri")){if(!settings.fridayFlag) return;}
	    	else if(flag.equals("thu")){if(!settings.thursdayFlag) return;}
	    	else if(flag.equals("wed")){if(!settings.wednesdayFlag) return;}
	    	else if(flag.equals("tue")){if(!settings.tuesdayFlag) return;}
	    	else if(flag.equals("mon")){if(!settings.mondayFlag) return;}
	    	else if(flag.equals("sun")){if(!settings.sundayFlag) return;} 
	    	else if(flag.equals("monThu")){if(!settings.mondayThursdayFlag) return;}
	    	else if(flag.equals("noMonThu")){if(settings.mondayThursdayFlag) return;}
	    	else if(flag.equals("tishaaBeav")){if(!settings.tishaBavFlag) return;}
	    	else if(flag.equals("noTishaaBeav")){if(settings.tishaBavFlag) return;}
	    	else if(flag.equals("tzomAsarahBeTevet")){if(!settings.tevetFastFlag) return;}
	    	else if(flag.equals("tzomGedaliah")){if(!settings.gedaliahFastFlag) return;}
	    	else if(flag.equals("tzomShivaAsarBeTammuz")){if(!settings.tammuzFastFlag) return;}
	    	else if(flag.equals("tzomTaannitEsther")){if(!settings.estherFastDay) return;}
	    	else if(flag.equals("shacharitTachanun")){if(!settings.workDay) return;}
	    	else if(flag.equals("noShacharitTachanun")){if(settings.workDay) return;}
	    	else if(flag.equals("musaf")){if(!settings.musafFlag) return;}
	    	else if(flag.equals("noMusaf")){if(settings.musafFlag) return;}
	    	else if(flag.equals("ayt")){if(!settings.beforeTenthFlag) return;}
	    	else if(flag.equals("noayt")||flag.equals("noAyt")){if(settings.beforeTenthFlag) return;}
	    	else if(flag.equals("tora")){if(!settings.restrictedDay) return;}
	    	else if(flag.equals("Tfilin")){if(!settings.tefillinFlag) return;}
	    	else if(flag.equals("hallel")){if(!settings.yomTovFlag) return;}
	    	else if(flag.equals("atzmaut")){if(!settings.yomHaAtzmautFlag) return;}
	    	else if(flag.equals("yomYerushalaim")){if(!settings.yomYerushalayimFlag) return;}
	    	else if(flag.equals("fullHallel")){if(!settings.fullYomTovFlag) return;}
	    	else if(flag.equals("fullHallelBliBracha")){if(!settings.hallelFlag) return;}
	    	else if(flag.equals("taanit")){if(!settings.fastDayFlag) return;}
	    	else if(flag.equals("noTaanit")){if(settings.fastDayFlag) return;}
	    	else if(flag.equals("purim")){if(!settings.purimFlag) return;}
	    	else if(flag.equals("chanuka")){if(!settings.chanukahFlag) return;}
	    	else if(flag.equals("summerBracha")){if(!settings.summerBrachaFlag) return;}
	    	else if(flag.equals("winterBracha")){if(settings.summerBrachaFlag) return;}
	    	else if(flag.equals("summerTal")){if(!settings.summerTalFlag) return;}
	    	else if(flag.equals("winterTal")){if(settings.summerTalFlag) return;}
	    	else if(flag.equals("omer")){
	    		// getDayFlags gives the omer count here; counts of zero or below, or 50 and above,
	    		// suppress the file.
	    		int numOfOmer = HebrewCalendar.getDayFlags(settings.cursor);
	    		if(numOfOmer<=0 || numOfOmer>=50)return;
	    	}
	    	else if(flag.equals("omerday")){
	    		int numOfOmer = HebrewCalendar.getDayFlags(settings.cursor);
	    		// The number is appended to the file name, so a base name X on count 12 renders
	    		// X12.
	    		str+=numOfOmer;
	    	}
	    	else if(flag.equals("MizmorLeAsaf")){if(!settings.mizmorLeAsafFlag) return;}
	    	else if(flag.equals("LamenzehAlAyelet")){if(!settings.estherFastSpecialFlag) return;}
	    	else if(flag.equals("chonantanu")){if(!settings.specialSeasonFlag) return;}
	    	else if(flag.equals("nochonantanu")){if(settings.specialSeasonFlag) return;}
	    	else if(flag.equals("chanuka1")){if(extras.getInt("numberOfCandel")!=1) return;}
	    	else if(flag.equals("Kria")){loadKria();return;//if after one of those options, no need to continue 
	    	}else if(flag.equals("Hoshanot")){loadHoshanot();return;//if after one of those options, no need to continue 
	    	}else if(flag.equals("magdil")){if(settings.festivalFlag) return;
	    	}else if(flag.equals("migdol")){if(!settings.festivalFlag) return;
	    	}else if(flag.equals("erevKipoor")){if(settings.erevYomKippurFlag) return;
	    	}else if(flag.equals("onlyErevKipoor")){if(!settings.erevYomKippurFlag) return;
	    	}else return;//unknown condition: nothing is rendered
    	}
    	// Reached with no condition or with a condition that held; the named file is rendered into
    	// the current view.
    	renderFile(str);
	}

	/* shows today's parasha; if today has none, shows the parasha of the coming shabat */
	private void loadWeeklyParasha()
	{		
		// Must run before the parasha lookups that follow.
		JewishHolidays.init();
		
		HebrewDate hDate = new HebrewDate();
		String displayTitle = "";
		Calendar cal = Calendar.getInstance();
    	Date currDate = new Date();
    	cal.setTime(currDate);
    	GregorianDate gregDate = new GregorianDate(cal.get(Calendar.DAY_OF_MONTH), 
    			cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
    	hDate.setCivilDate(gregDate);
    	
    	DateConfig dateConf;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String listLive= sp.getString("listLive", "1");
		if(listLive.equals("1")){
			dateConf = new DateConfig(true);
		}else{
			dateConf = new DateConfig(false);
		}
		
		// A non-null result means a portion is listed for this exact date; its first entry is the
		// title fed to PortionCycler.
		String dateInv[] = ParashaFinder.find(hDate, dateConf);

		if(dateInv!=null){
			// The title shown comes from PortionCycler, not straight from the finder, on every
			// path of this method.
			displayTitle = PortionCycler.nextPortion(hDate, dateInv[0]);
		}
		else{
			// Moves forward to weekday 7; for example on weekday 3 the date is advanced 4 days,
			// and on weekday 7 it stays put.
			int daysToParash = getReverseWeekday(hDate);
			hDate.advanceDays(daysToParash);
			dateInv = ParashaFinder.find(hDate, dateConf);
			if(dateInv==null){
				//might be the vacation days of pesach/sucot/ shavuot
				if(hDate.date.month==6){
					hDate.advanceDays(1);
					dateInv = ParashaFinder.find(hDate, dateConf);
					// An empty lookup, or a lookup that returns the first portion of the cycle,
					// shows the fixed closing portion instead.
					if(dateInv==null||dateInv[0].equals("בראשית")){
						displayTitle = "וזאת הברכה";
					}
					else{
						displayTitle = PortionCycler.nextPortion(hDate, dateInv[0]);
					}
				}else{
					//keep moving forward until a parasha is found
					int daysAhead = 0;
					// Steps a week at a time and counts the days so the same distance can be
					// undone afterwards.
					while(dateInv==null){
						daysAhead = daysAhead + 7;
						hDate.advanceDays(7);
						dateInv = ParashaFinder.find(hDate, dateConf);
					}
					displayTitle = PortionCycler.nextPortion(hDate, dateInv[0]);
					// Do not forget to set date back!
					hDate.advanceDays(-daysAhead);
				}
				//return date back
				hDate.advanceDays(-daysToParash);
			}
			else{
				displayTitle = PortionCycler.nextPortion(hDate, dateInv[0]);
			}
		}
		// A null title from PortionCycler renders nothing.
		if(displayTitle!=null){
			// An unmatched title also renders nothing, since loadParashaFile returns on unknown
			// names.
			loadParashaFile(displayTitle);
		}
	}

	//return 0 if shabat
	private int getReverseWeekday(HebrewDate hebrewDate)
	{
		String dayOfWeek = null;
    	int day = HebrewCalendar.dayOfWeek(hebrewDate.absoluteDay);
		dayOfWeek = HebrewCalendar.getWeekdayName(day);
    	try{
    	// Uses the same name parsing as the other methods; a parse failure falls to the catch and
    	// returns 0.
    	int currentDay = Integer.parseInt(dayOfWeek.substring(4));
    	int res = 0;
    	// Weekday 7, or any number outside 1 to 7, leaves res at 0.
    	switch(currentDay){
    	case 1:
    		res = 6;
    		break;
    	case 2:
    		res = 5;
    		break;
    	case 3:
    		res = 4;
    		break;
    	case 4:
    		res = 3;
    		break;
    	case 5:
    		res = 2;
    		break;
    	case 6:
    		res = 1;
    		break;
    	case 7://shabat
    		break;
    	}
    	return res;
    	}catch(Exception e){}

    	return 0;
	}
	
	
	/* order of checks: Rosh Hodesh (with or without chanuka) -> chanuka -> pesach -> sucot
	 * -> tisha beav -> fast -> purim -> monday/thursday regular parasha */
	private void loadKria()
	{
		String inpFile = "";
		if(settings.roshChodeshFlag&&settings.chanukahFlag){
			// Checked before plain Rosh Hodesh, so a day with both flags never gets the plain Rosh
			// Hodesh reading.
			loadHanukaRoshHodeshKria();
			return;//after the function call no need to render anything else
		}
		if(settings.roshChodeshFlag)
			inpFile = "Parasha/roshHodeshKria";
		else{
			if(settings.chanukahFlag){
				loadHanukaKria();
				return;//after the function call no need to render anything else
			}
			if(settings.pesachFlag){
				loadPesachKria();
				return;//after the function call no need to render anything else
			}
			if(settings.sukkotFlag){
				loadSukotKria();
				return;//after the function call no need to render anything else
			}
			if(settings.tishaBavFlag){
				inpFile = "Parasha/tishaBeaveKria";
			}else{
				if(settings.fastDayFlag)
				{
					inpFile = "Parasha/taanitKria";
				}
				else{
					if(settings.purimFlag)
					{
						inpFile = "Parasha/purimKria";
					}
					else{
						if(settings.mondayThursdayFlag){
							//continue to the regular parasha
							loadWeeklyParasha();
						}
						// With no matching flag and not Monday or Thursday, nothing is rendered.
						return;

					}
				}
			}
		}
		this.renderFile(inpFile);

	}

	/**
	 * Renders the Hanukkah reading numbered by the day count parsed from today's first holiday
	 * name.
	 */
	private void loadHanukaKria()
	{
		// Must precede getHolidays, as in the other selectors.
		JewishHolidays.init();
		
		HebrewDate hDate = new HebrewDate();

		Calendar cal = Calendar.getInstance();
    	Date currDate = new Date();
    	cal.setTime(currDate);
    	GregorianDate gregDate = new GregorianDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
    	hDate.setCivilDate(gregDate);
    	try{
    	DateConfig dateConf;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String listLive= sp.getString("listLive", "1");
		if(listLive.equals("1")){
			dateConf = new DateConfig(true);
		}else
			dateConf = new DateConfig(false);
    	
		String holiday = JewishHolidays.getHolidays(hDate, dateConf, false).elementAt(0).toString();
		// The day number follows the first sixteen characters of the holiday name; a name too
		// short or without a number there throws and nothing is rendered.
		int holidayDay = Integer.parseInt(holiday.substring(16));
		String inpFile = "Parasha/hanukaKria"+holidayDay;
		this.renderFile(inpFile);
    	}
    	catch(Exception e){
    	}
	}
	
	/**
	 * Same as loadHanukaKria but picks the Rosh Hodesh variant, numbered by the same Hanukkah day.
	 */
	private void loadHanukaRoshHodeshKria()
	{
		JewishHolidays.init();
		
		HebrewDate hDate = new HebrewDate();

		Calendar cal = Calendar.getInstance();
    	Date currDate = new Date();
    	cal.setTime(currDate);
    	GregorianDate gregDate = new GregorianDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
    	hDate.setCivilDate(gregDate);
    	try{
    	DateConfig dateConf;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String listLive= sp.getString("listLive", "1");
		if(listLive.equals("1")){
			dateConf = new DateConfig(true);
		}else{
			dateConf = new DateConfig(false);
		}
		
		String holiday = JewishHolidays.getHolidays(hDate, dateConf, false).elementAt(0).toString();
		// Parsed the same way as in loadHanukaKria, so both methods share the same holiday-name
		// layout.
		int holidayDay = Integer.parseInt(holiday.substring(16));
		String inpFile = "Parasha/hanukaRoshHodeshKria"+holidayDay;
		this.renderFile(inpFile);
    	}
    	catch(Exception e){
    	}
	}
	
	/**
	 * Maps a portion title to its asset path by exact string comparison; any other title returns
	 * without rendering.
	 */
	private void loadParashaFile(String name)
	{
		String inpFile = "";
    	// Titles must match exactly, including spaces and hyphens, as returned by PortionCycler or
    	// set in loadWeeklyParasha.
    	if(name.equals("בראשית")){
    		inpFile = "Parasha/bereshit";
    	}else if(name.equals("נוח")){
    		inpFile = "Parasha/noah";
    	}else if(name.equals("לך-לך")){
    		inpFile = "Parasha/lecLeca";
    	}else if(name.equals("ויירא")){
    		inpFile = "Parasha/vayera";
    	}else if(name.equals("חיי שרה")){
    		inpFile = "Parasha/hayeSara";
    	}else if(name.equals("תולדות")){
    		inpFile = "Parasha/toladot";
    	}else if(name.equals("ויצא")){
    		inpFile = "Parasha/vayeze";
    	}else if(name.equals("וישלח")){
    		inpFile = "Parasha/vayishlah";
    	}else if(name.equals("וישב")){
    		inpFile = "Parasha/vayeshev";
    	}else if(name.equals("מקץ")){
    		inpFile = "Parasha/mikech";
    	}else if(name.equals("ויגש")){
    		inpFile = "Parasha/vayigash";
    	}else if(name.equals("ויחי")){
    		inpFile = "Parasha/vayehi";
    	}else if(name.equals("שמות")){
    		inpFile = "Parasha/shemot";
    	}else if(name.equals("וארא")){
    		inpFile = "Parasha/vaera";
    	}else if(name.equals("בוא")){
    		inpFile = "Parasha/bo";
    	}else if(name.equals("בשלח")){
    		inpFile = "Parasha/beshalah";
    	}else if(name.equals("יתרו")){
    		inpFile = "Parasha/yitro";
    	}else if(name.equals("משפטים")){
    		inpFile = "Parasha/mishpatim";
    	}else if(name.equals("תרומה")){
    		inpFile = "Parasha/troma";
    	}else if(name.equals("תצוה")){
    		inpFile = "Parasha/tezave";
    	}else if(name.equals("כי תשא")){
    		inpFile = "Parasha/kiTisa";
    	}else if(name.equals("ויקהל")){
    		inpFile = "Parasha/vayakhel";
    	}else if(name.equals("פקודי")){
    		inpFile = "Parasha/pekoode";
    	}else if(name.equals("ויקרא")){
    		inpFile = "Parasha/vayikra";
    	}else if(name.equals("צו")){
    		inpFile = "Parasha/zave";
    	}else if(name.equals("שמיני")){
    		inpFile = "Parasha/shmini";
    	}else if(name.equals("תזריע")){
    		inpFile = "Parasha/tazria";
    	}else if(name.equals("מצורע")){
    		inpFile = "Parasha/mezora";
    	}else if(name.equals("אחרי מות")){
    		inpFile = "Parasha/ahare";
    	}else if(name.equals("קדושים")){
    		inpFile = "Parasha/kedoshim";
    	}else if(name.equals("אמור")){
    		inpFile = "Parasha/amor";
    	}else if(name.equals("בהר סיני")){
    		inpFile = "Parasha/bahar";
    	}else if(name.equals("בחוקותי")){
    		inpFile = "Parasha/behookotay";
    	}else if(name.equals("במדבר")){
    		inpFile = "Parasha/bemidbar";
    	}else if(name.equals("נשוא")){
    		inpFile = "Parasha/naso";
    	}else if(name.equals("בהעלותך")){
    		inpFile = "Parasha/bahaalotca";
    	}else if(name.equals("שלח לך")){
    		inpFile = "Parasha/shelacLeca";
    	}else if(name.equals("קורח")){
    		inpFile = "Parasha/korah";
    	}else if(name.equals("חוקת")){
    		inpFile = "Parasha/hookat";
    	}else if(name.equals("בלק")){
    		inpFile = "Parasha/balak";
    	}else if(name.equals("פנחס")){
    		inpFile = "Parasha/pinchas";
    	}else if(name.equals("מטות")){
    		inpFile = "Parasha/matot";
    	}else if(name.equals("מסעי")){
    		inpFile = "Parasha/mase";
    	}else if(name.equals("דברים")){
    		inpFile = "Parasha/devarim";
    	}else if(name.equals("ואתחנן")){
    		inpFile = "Parasha/vaethanan";
    	}else if(name.equals("עקב")){
    		inpFile = "Parasha/ekeve";
    	}else if(name.equals("ראה")){
    		inpFile = "Parasha/reeh";
    	}else if(name.equals("שופטים")){
    		inpFile = "Parasha/shoftim";
    	}else if(name.equals("כי תצא")){
    		inpFile = "Parasha/kiTeze";
    	}else if(name.equals("כי תבוא")){
    		inpFile = "Parasha/kiTavo";
    	}else if(name.equals("ניצבים")){
    		inpFile = "Parasha/nizavim";
    	}else if(name.equals("וילך")){
    		inpFile = "Parasha/vayelec";
    	}else if(name.equals("האזינו")){
    		inpFile = "Parasha/hazinoo";
    	}else if(name.equals("וזאת הברכה")){
    		inpFile = "Parasha/vezotHaberaca";
    	}
    	else return;
    	
    	// Reached only when one of the titles matched.
    	renderFile(inpFile);
	}

    /**
     * Renders the Pesach reading for today, choosing between two day numbers by the weekday.
     */
    private void loadPesachKria()
	{
		String inpFile = "";

		JewishHolidays.init();
		
		HebrewDate hDate = new HebrewDate();

		Calendar cal = Calendar.getInstance();
    	Date currDate = new Date();
    	cal.setTime(currDate);
    	GregorianDate gregDate = new GregorianDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
    	hDate.setCivilDate(gregDate);
    	String dayOfWeek = null;
    	int day = HebrewCalendar.dayOfWeek(hDate.absoluteDay);
    	dayOfWeek = HebrewCalendar.getWeekdayName(day);
    	try{
    	// Weekday number parsed from the weekday name; used below to pick between two reading
    	// files.
    	int currentDay = Integer.parseInt(dayOfWeek.substring(4));

    	DateConfig dateConf;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String listLive= sp.getString("listLive", "1");
		if(listLive.equals("1")){
			dateConf = new DateConfig(true);
		}else
			dateConf = new DateConfig(false);
    	
		String holiday = JewishHolidays.getHolidays(hDate, dateConf, false).elementAt(0).toString();
		// Day number parsed from the first holiday name; a name without digits at that offset
		// throws and nothing is rendered.
		int holidayDay = Integer.parseInt(holiday.substring(14));
		// Days 7 and 1 render nothing, and day 6 always uses its own file.
		if(holidayDay==7)return;
		if(holidayDay==1){
			return;
		}
		if(holidayDay==6){
			inpFile = "Parasha/pesachKria6";
		}
		else{
			// When the weekday number is below the holiday day minus one, the earlier file is
			// used; for example holiday day 4 on weekday 2 gives pesachKria3, and on weekday 5
			// gives pesachKria4.
			if(currentDay<holidayDay-1){
				inpFile = "Parasha/pesachKria"+(holidayDay-1);
			}
			else{
				inpFile = "Parasha/pesachKria"+(holidayDay);
			}
		}
		this.renderFile(inpFile);
    	}
    	catch(Exception e){
    	}
	}

	/**
	 * Renders the Sukkot reading numbered by the holiday day, with no weekday shift.
	 */
	private void loadSukotKria() {

		String inpFile = "";

		JewishHolidays.init();
		
		HebrewDate hDate = new HebrewDate();

		Calendar cal = Calendar.getInstance();
    	Date currDate = new Date();
    	cal.setTime(currDate);
    	GregorianDate gregDate = new GregorianDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
    	hDate.setCivilDate(gregDate);
    	String dayOfWeek = null;
    	int day = HebrewCalendar.dayOfWeek(hDate.absoluteDay);
    	dayOfWeek = HebrewCalendar.getWeekdayName(day);
    	try{
    	// Parsed as in the other selectors even though this method's choice does not use it; a
    	// failure here still ends the method with nothing rendered.
    	int currentDay = Integer.parseInt(dayOfWeek.substring(4));

    	DateConfig dateConf;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String listLive= sp.getString("listLive", "1");
		if(listLive.equals("1")){
			dateConf = new DateConfig(true);
		}else
			dateConf = new DateConfig(false);
    	
		String holiday = JewishHolidays.getHolidays(hDate, dateConf, false).elementAt(0).toString();
		int holidayDay;
		// This holiday carries no number, so it is mapped to day 7 before parsing; for example day
		// 3 renders sukotKria3.
		if(holiday.equals("AHoshanah_Rabah")){
			holidayDay=7;
		}
		else{
			holidayDay = Integer.parseInt(holiday.substring(14));
		}
		// Days 8 and 1 render nothing.
		if(holidayDay==8)return;
		if(holidayDay==1){
			return;
		}
		else{
			inpFile = "Parasha/sukotKria"+holidayDay;
		}
		this.renderFile(inpFile);
    	}
    	catch(Exception e){
    	}
	}

	/**
	 * Reads one asset as UTF-8 and appends styled text to the current main view or section; any
	 * I/O or parse exception ends the render silently, keeping whatever was already appended.
	 */
	@Override
	protected void renderFile(String fileName) {
		try {
		    // The asset path is assetPrefix followed by the name, so names passed in are relative
		    // to that prefix.
		    InputStream is = assets.open(assetPrefix + fileName);
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		    BufferedReader reader = new BufferedReader(isr);
		    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		    SpannableString temp;

			// Only for this exact name, a coloured header with the candle count from the intent
			// extras is put before the file's text.
			if (fileName.equals("chanukaBrachot")) {
				String chanukahHeader;
				if (extras.getInt("numberOfCandel") == 1) {
					// One candle gives the singular header; any other count, including zero, is
					// written into the plural form.
					chanukahHeader = "היום מדליקים נר 1:\n";
				} else {
					chanukahHeader = "היום מדליקים " + extras.getInt("numberOfCandel") + " נרות:\n";
				}

				SpannableString header = new SpannableString(chanukahHeader);
				header.setSpan(new ForegroundColorSpan(accentColor), 0, chanukahHeader.length(), 0);
				stringBuilder.append(header);
			}

		    String line;
		    
		    //read line by line (line=paragraph until \n
		    line = reader.readLine();
			// Every line, including the first, goes through LineCleaner before it is inspected.
			line = LineCleaner.clean(line);
		    while(line!=null){
		    	// Lines shorter than two characters cannot hold a marker and are always appended
		    	// as ordinary text.
		    	if(line.length()>1){
		    		String tempStr=line.substring(0, 2);
		        	// Pending text is flushed before the nested render so it stays above the
		        	// included file's text in the same view.
		        	if(tempStr.equals("()")){
		        		if(appendToMain){
		        			textView.append(stringBuilder);
		        		}else
		        			sectionView.append(stringBuilder);
		        		String action = line.substring(2);
		        		// loadSection may call renderFile again; that nested call appends straight
		        		// to textView or sectionView and can change colour, size, appendToMain and
		        		// the views themselves before this loop continues.
		        		loadSection(action);
		        		// The builder is replaced after the nested call so nothing flushed earlier
		        		// is appended a second time.
		        		stringBuilder = new SpannableStringBuilder();
		        	}else{
			        	// Marker lines only change state; the marker line itself is never shown.
			        	if(tempStr.equals("(:")){//header color
			        		textColor=headerColor;			        	
			        	}else if(tempStr.equals("([")){//event color
			        		textColor = accentColor;
			        	}else if(tempStr.equals(":)")||tempStr.equals("])")){//regular color
			        		textColor = defaultColor;
			    		}else if(tempStr.equals("$#")){//small text
			    			currentTextSize = smallTextSize;
			    		}else if(tempStr.equals("#$")){//regular text
			    			currentTextSize = baseTextSize;
			    		}else if(tempStr.equals("__")){
			    			// While inlineText is set, lines are joined with spaces instead of
			    			// newlines; the closing marker adds the one newline that ends the run.
			    			inlineText = true;
			    		}else if(tempStr.equals("~~")){
			    			inlineText = false;
		        			stringBuilder.append('\n');
			    		}else if(tempStr.equals("&&")){
		        			////////////////////////
		        			//create a new section//
		        			////////////////////////
			    			appendToMain = false;
		        			
		        			//add the pending content to the current view
		        			textView.append(stringBuilder);
		        			
		        			//trim
		        			int length = textView.getText().length();
		        			// An empty main view is collapsed to zero height; otherwise its single
		        			// trailing newline is removed.
		        			if (length == 0) {
		        				textView.setMaxHeight(0);
		        			} else if (textView.getText().charAt(length - 1) == '\n') {
		        				textView.setText(textView.getText().subSequence(0, length - 1));
		        			}
		        			
		        			boolean isMainScreenSection = true;
		    				int pos = container.getChildCount();
		        			boolean isEmpty = textView.getText().length() == 0;

	        				// A new section is marked as not belonging to the main screen when it
	        				// is the only child and the main view is empty, or when it follows
	        				// another section directly or behind one empty text view.
	        				if (pos == 1 && isEmpty) {
	        					isMainScreenSection = false;
	    					} else {
	    						View lastChild = container.getChildAt(pos-1);
	    						boolean isLastChildViewEmpty = lastChild instanceof TextView && ((TextView) lastChild).getText().length() == 0;
	    						// With only one child, this asks for index -1; a TextView
	    						// lastChild with text skips to the section test, and an empty one
	    						// still needs the earlier child to be a section.
	    						View prevLastChild = container.getChildAt(pos-2);
	        					if ((isLastChildViewEmpty && prevLastChild instanceof CollapsibleSection) || lastChild instanceof CollapsibleSection) {
	        						isMainScreenSection = false;
	        					}
	    					}
			        		String action = line.substring(2);
			        		stringBuilder = new SpannableStringBuilder();
							// The rest of the "&&" line becomes both the section title and, after
							// basePath, its key in CollapsibleSection.
							final CharSequence str = action;
		        			
		        			// create the view
			        		sectionView = new CollapsibleSection(activity, prefs, this.defaultColor, basePath + str, isMainScreenSection);
		        			
		        			//style the the title
		        			temp = new SpannableString(str);
		        			temp.setSpan(new ForegroundColorSpan(headerColor),0, str.length(), 0);
		        			// The title gets the header colour and the base size whatever the
		        			// current colour and size are.
		        			temp.setSpan(new AbsoluteSizeSpan(baseTextSize), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        			
		        			// add the text to the view
		        			stringBuilder.append(temp);
		        			// setTitle takes the builder, which is replaced right after, so later
		        			// text never goes into the title.
		        			sectionView.setTitle(stringBuilder);
		        			
		        			// add it to the view
		        			container.addView(sectionView);

		        			/////////////////////////////////////////////
		        			// start appending the text to the new view//
		        			/////////////////////////////////////////////
		        			stringBuilder = new SpannableStringBuilder();
			    		} else if(tempStr.equals("^^")){
		        			// Ends the current section: its pending text is flushed into it, and a
		        			// fresh text view is added after it for the main text that follows.
		        			appendToMain = true;

		        			//close the section with the pending text
		        			sectionView.append(stringBuilder);

			    			//update views
		        			textView = ScreenViews.createStyledTextView(activity, prefs);
		        			// Each new main text view gets the user's display preferences before
		        			// it is added.
		        			ScreenViews.applyPreferences(activity, prefs, textView);
		        			container.addView(textView);
		        			stringBuilder = new SpannableStringBuilder();
			    		} else if(line.length()>4){
			    			// Checked only after all two-character markers failed, so a line of
			    			// dashes starts a new text view and registers it with the listener
			    			// under the rest of the line.
			    			if(line.substring(0, 5).equals("-----")){
			    				if(stringBuilder.length()>0)textView.append(stringBuilder);
			    				// Removes one trailing character, normally the newline added after
			    				// the last line, before the view is closed.
			    				if(textView.getText().length()>0)textView.setText(textView.getText().subSequence(0, textView.getText().length()-1));
			    				textView = ScreenViews.createStyledTextView(activity, prefs);
			    				ScreenViews.applyPreferences(activity, prefs, textView);
			    				container.addView(textView);
			    				listener.add(line.substring(5),this.textView);
			    				stringBuilder = new SpannableStringBuilder();
							}else{
							      temp = new SpannableString(line);
					        	  // Ordinary text takes the current colour and size, so markers
					        	  // earlier in the file, or in a nested file, still apply here.
					        	  temp.setSpan(new ForegroundColorSpan(textColor),0, line.length(), 0);
					        	  temp.setSpan(new AbsoluteSizeSpan(currentTextSize), 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						  	      stringBuilder.append(temp);	
				            		if(!inlineText)stringBuilder.append('\n');
				            		else stringBuilder.append(' ');
							}
					  	}else{
							  temp = new SpannableString(line);
				        	  temp.setSpan(new ForegroundColorSpan(textColor), 0, line.length(), 0);
				        	  temp.setSpan(new AbsoluteSizeSpan(currentTextSize), 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					  	      stringBuilder.append(temp);	
			            		if(!inlineText)stringBuilder.append('\n');
			            		else stringBuilder.append(' ');
						}
		        	}
		    	}else{
					  // One-character and empty lines are styled and appended like any other text,
					  // so an empty line adds a blank line.
					  temp = new SpannableString(line);
		        	  temp.setSpan(new ForegroundColorSpan(textColor), 0, line.length(), 0);
		        	  temp.setSpan(new AbsoluteSizeSpan(currentTextSize), 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  	      stringBuilder.append(temp);	
	            		if(!inlineText)stringBuilder.append('\n');
	            		else stringBuilder.append(' ');
			      }	
				
                line = reader.readLine();
				line = LineCleaner.clean(line);
		    }
		    
		    // The final pending text goes to whichever view is current when the file ends, which a
		    // nested section marker may have changed.
		    if (appendToMain) {
		    	textView.append(stringBuilder);
		    } else {
		    	sectionView.append(stringBuilder);
		    }

		    isr.close();
		    reader.close();
		    is.close();
		} catch (Exception e) {
	    }
	}
	
	/**
	 * Renders the base file only once ready is set; otherwise the call does nothing.
	 */
	@Override
	public void loadBase(){
		if(ready){	
			renderFile(basePath);
		}
	}
}

/*
 * A screen of extra prayers and blessings in which each button handler launches a reading activity
 * through an implicit Intent action, passing a Bundle that names the text to open and how to read
 * it. On creation it works out today's Hebrew date, looks up the day's holidays and, for some of
 * them, puts a copy of the matching button at the top of the list. A visibility flag is cleared
 * before every navigation and set again on resume. onPause reads that flag to decide whether to
 * restore the saved ringer mode, while onResume switches the ringer to silent when the SilenceMode
 * preference is on.
 */
package dan.naharie.Sidor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import app.reading.SunTimes;
import hebrew.calendar.DateConfig;
import hebrew.calendar.GregorianDate;
import hebrew.calendar.HebrewCalendar;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.JewishHolidays;
import app.dialogs.SilenceModeHelper;

/**
 * Most public methods that take a View are wired as click handlers of the extra layout, and the
 * rest are called from the menu or the title bar.
 */
public class Extra extends Activity {
    /**
     * Stays true while this screen is shown and becomes false before any startActivity or on back,
     * so onPause can tell a move to another screen from leaving the app.
     */
    private boolean appVisable = true;
    /**
     * Chanukah candle count for today, set by setupHolidayButtons and sent by BrchotHanuka. It
     * stays 0 when no Chanukah event matched.
     */
    private int candleNumber = 0;

    /**
     * Must run after setContentView, because the custom title feature is requested in onCreate
     * before the layout is set and the title views are looked up here.
     */
    private void setupTitleBar() {
        //Set up the top title bar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

        ImageView settingImageView = (ImageView) findViewById(R.id.settingImageView);
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);

        titleTextView.setText(R.string.extra);
        // The settings icon in the title bar opens the same preferences screen as the menu item.
        settingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreferences();
            }
        });
    }

    /**
     * Converts today's civil date to a Hebrew date, fetches its event names and picks at most one
     * button to duplicate at the top. Chanukah events also set candleNumber, Esther and Purim
     * events pick the Esther button, and the Pesach-eve events pick the bedika button. No events,
     * or events that match none of these, add nothing.
     */
    private void setupHolidayButtons() {
        Button hanuka = (Button) findViewById(R.id.buttonBercatHanuka);
        Button ester = (Button) findViewById(R.id.buttonEster);
        Button bedika = (Button) findViewById(R.id.buttonBedikaVebeoorHamech);

        // The holiday tables are initialised here, before getHolidays is called in
        // getCalendarEvents.
        JewishHolidays.init();
        HebrewDate hebrewDate = new HebrewDate();
        GregorianDate gd;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar fields go in as they come, and java.util.Calendar.MONTH is zero-based (January
        // = 0).
        gd = new GregorianDate(calendar.get(Calendar.DATE),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        hebrewDate.setCivilDate(gd);
        // Events are looked up with a DateConfig built with true and with false for the
        // first-day-of-week argument.
        Vector<String> eventName = getCalendarEvents(hebrewDate,
                new DateConfig(true), false);

        // There was an event for today
        if (eventName.size() > 0) {
            // Each event string maps to one more candle than its number, so "FErev_Chanukah" gives
            // 1 and "BChanukah,  day 3" gives 4. The checks run in order and the first match wins.
            if (eventName.contains("FErev_Chanukah")) {
                candleNumber = 1;
            } else if (eventName.contains("BChanukah,  day 1")) {
                candleNumber = 2;
            } else if (eventName.contains("BChanukah,  day 2")) {
                candleNumber = 3;
            } else if (eventName.contains("BChanukah,  day 3")) {
                candleNumber = 4;
            } else if (eventName.contains("BChanukah,  day 4")) {
                candleNumber = 5;
            } else if (eventName.contains("BChanukah,  day 5")) {
                candleNumber = 6;
            } else if (eventName.contains("BChanukah,  day 6")) {
                candleNumber = 7;
            } else if (eventName.contains("BChanukah,  day 7")) {
                candleNumber = 8;
            } else if (eventName.contains("BTa'annit_Esther") || eventName.contains("APurim") ||
                    eventName.contains("BShushah_Purim") || eventName.contains("EErev_Purim")) {
                // The Esther and bedika branches return right after adding their copy, so only the
                // Chanukah branches fall through to add the Chanukah button below.
                addButtonCopy(ester);
                return;
            } else if (eventName.contains("FErev_T'nit Bechrt") || eventName.contains("BTa'annit Bechorot")
                    || eventName.contains("EErev_Pesach")) {
                addButtonCopy(bedika);
                return;
            } else {
                // Events that match none of the names above leave the screen unchanged.
                return;
            }
            // Reached only from one of the eight Chanukah branches, after candleNumber was set.
            addButtonCopy(hanuka);

        }
    }

    /**
     * Builds a new Button that looks like the given one and adds it as the first child of the
     * content layout. The original button stays in place.
     */
    private void addButtonCopy(final Button button) {
        LinearLayout linear = (LinearLayout) findViewById(R.id.extraContentLinearLayout);
        Button copy = new Button(this);

        // Copies layout params, height, gravity, background and text from the source. getHeight is
        // read during onCreate, before the source has been laid out.
        copy.setLayoutParams(button.getLayoutParams());
        copy.setHeight(button.getHeight());
        copy.setGravity(button.getGravity());
        copy.setBackground(button.getBackground());
        copy.setText(button.getText());
        // A click on the copy runs the source's own click handler through callOnClick, so both
        // buttons start the same reading.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.callOnClick();
            }
        });
        // Index 0 puts the copy above all other children of the layout.
        linear.addView(copy, 0);
    }


    /**
     * Returns the holiday names for the date and adds "EErev_Pesach" when the library gives none
     * and isErevPesach matches. An empty result means no event.
     */
    private Vector<String> getCalendarEvents(HebrewDate mDate, DateConfig conf,
                                             boolean mIsFirstDayOfTheWeek) {
        Vector<String> eventName = JewishHolidays.getHolidays(mDate, conf,
                mIsFirstDayOfTheWeek);

        //For the missing 14 of Nissan

        if (eventName.size() == 0 && isErevPesach(mDate)) {
            // Only added to an empty list, so it never sits next to events the library returned.
            eventName.add("EErev_Pesach");
        }

        return eventName;
    }

    /**
     * Matches by name strings from HebrewCalendar: the month name must equal "Nissan", the day
     * field must equal 13, and the weekday name of the absolute day must equal "Yom 6".
     */
    private boolean isErevPesach(HebrewDate mDate) {
        String month = HebrewCalendar.getMonthName(mDate.date.month);
        int day = mDate.date.day;
        String dayOfTheWeek = HebrewCalendar.getWeekdayName(HebrewCalendar
                .dayOfWeek(mDate.absoluteDay));

        boolean isNissan = month.equals("Nissan");
        boolean is14th = (day == 13);
        boolean fridayNight = dayOfTheWeek.equals("Yom 6");

        // All three conditions must hold. For example, day 13 of Nissan on any other weekday gives
        // false.
        return isNissan && is14th && fridayNight;
    }

    /**
     * Like most handlers below, it clears appVisable, asks for immediate reading of one text key
     * under the "Addition/" prefix and starts the SCREEN action. Only startForRead differs between
     * these handlers.
     */
    public void AsherYazar(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "em_yatzar");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    public void BedikaVebeoorHamech(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "bedikaVebeoorHamech");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    /**
     * Uses ReadSidor instead of ReadImmediately and also passes candleNumber as "numberOfCandel",
     * which is 0 on days without a Chanukah event.
     */
    public void BrchotHanuka(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadSidor", true);
        bundle.putString("startForRead", "em_nerot");
        bundle.putString("pefix", "Addition/");
        bundle.putInt("numberOfCandel", candleNumber);
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    public void Ester(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "MegiltAster");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    public void HafrashatHala(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "hafrashat_hala");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    /**
     * Opens a separate activity by its own action and passes no extras.
     */
    public void HafrashotTrumotVemaasrot(View v) {
        appVisable = false;
        Intent intent = new Intent("android.intent.action.HAFRASHOTTRUMOTVEMAASROT");
        startActivity(intent);
    }

    public void Ilanot(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "birkatIlanot");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    public void LeetTzaraVemagefa(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "tfilat_magefa");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    public void Levana(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "em_levana");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    /**
     * Sends incrementDay only when SunTimes reports that sunset has passed for the location stored
     * in the "LatLon" preferences. Otherwise the key is absent.
     */
    public void Mazon(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadSidor", true);
        SharedPreferences latLonSP = getSharedPreferences("LatLon", Context.MODE_PRIVATE);
        if (SunTimes.isAfterSunset(latLonSP)) {
            bundle.putBoolean("incrementDay", true);
        }
        bundle.putString("startForRead", "em_mazon");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    /**
     * Same flow as Mazon, but for the em_mazonAvelim text.
     */
    public void MazonAvele(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadSidor", true);
        SharedPreferences latLonSP = getSharedPreferences("LatLon", Context.MODE_PRIVATE);
        if (SunTimes.isAfterSunset(latLonSP)) {
            bundle.putBoolean("incrementDay", true);
        }
        bundle.putString("startForRead", "em_mazonAvelim");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    public void ShevaBracot(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "shevaBracot");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    public void ShmaMita(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "em_mita");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);

    }

    public void TfilatHaderch(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "em_derech");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    public void TfilatHaderchTisah(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "em_derech_tisah");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    public void TfilotLimood(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "tfilatLimood");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    /**
     * Clears appVisable first, so that the onPause this launch triggers keeps the ringer mode as
     * it is.
     */
    public void openAbout() {
        appVisable = false;
        // Launch about screen
        Intent settingsActivity = new Intent("android.intent.action.ABOUT");
        startActivity(settingsActivity);
    }

    public void openInstructions() {
        appVisable = false;
        // Launch instructions screen
        Intent settingsActivity = new Intent("android.intent.action.INSTRUCTION");
        startActivity(settingsActivity);
    }

    /**
     * Same sunset check and ReadSidor flag as Mazon, for the combined text key.
     */
    public void berchatHamzonAndShevaBracot(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadSidor", true);
        SharedPreferences latLonSP = getSharedPreferences("LatLon", Context.MODE_PRIVATE);
        if (SunTimes.isAfterSunset(latLonSP)) {
            bundle.putBoolean("incrementDay", true);
        }
        bundle.putString("startForRead", "berchatHamzonAndShevaBracot");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    public void boreNefashot(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "em_nefashot");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    /**
     * Called from both the title bar icon and the menu.
     */
    public void openPreferences() {
        appVisable = false;
        // Launch Preference activity
        Intent settingsActivity = new Intent("android.intent.action.PREFS");
        startActivity(settingsActivity);
    }

    /**
     * Same sunset check as Mazon, for the em_shalosh text.
     */
    public void mainShalosh(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadSidor", true);
        SharedPreferences latLonSP = getSharedPreferences("LatLon", Context.MODE_PRIVATE);
        if (SunTimes.isAfterSunset(latLonSP)) {
            bundle.putBoolean("incrementDay", true);
        }
        bundle.putString("startForRead", "em_shalosh");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super, which finishes the activity, and still before onPause runs, so going
        // back does not restore the ringer mode.
        appVisable = false;
    }

    /**
     * requestWindowFeature must come before setContentView, and setupTitleBar must come after it,
     * for the custom title to be applied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Make the window at top the title bar
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.extra);
        setupTitleBar();
        // The holiday copies are added on every creation, so a recreated activity recomputes them
        // for the current date.
        setupHolidayButtons();
    }

    /**
     * Returning true makes the inflated shortcut menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Add short cut menu items
        getMenuInflater().inflate(R.menu.shortcut, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Only the preferences, about and instruction items act here. Other ids fall to the empty
        // default, and true is still returned.
        int menuId = item.getItemId();
        switch (menuId) {
            case R.id.PrefMenue:
                openPreferences();
                break;
            case R.id.AboutMenue:
                openAbout();
                break;
            case R.id.InstructionMenue:
                openInstructions();
                break;
            default:
        }

        return true;
    }

    /**
     * Restores the ringer only when all of these hold: the screen is on, the SilenceMode
     * preference is true and appVisable is still true, which means no in-app navigation started
     * from here.
     */
    @Override
    protected void onPause() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // When the screen is off the ringer is left as it is, so turning the display off while
        // reading keeps the phone silent.
        boolean screenOn = pm.isScreenOn();

        if (screenOn) {
            Context context = getBaseContext();
            boolean enable = PreferenceManager.
                    getDefaultSharedPreferences(context).getBoolean("SilenceMode", false);

            if (enable) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                // When leaving the app, exit silence mode; moving to another screen of the app keeps it
                if (appVisable) {
                    // Once this branch is reached, it runs for any pause that no handler here
                    // started by navigating.
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    SharedPreferences silenceModeAciveSP = getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE);

                    // Disable silent mode, restoring the saved ringer mode
                    int mode = silenceModeAciveSP.getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL);
                    // Falls back to RINGER_MODE_NORMAL when no mode was saved under
                    // "SilenceModeActive".
                    SilenceModeHelper.setRingerModeIfAllowed(audioManager, mode, notificationManager);
                }
            }
        }

        super.onPause();
    }

    /**
     * Sets appVisable back to true after any return to this screen, so a later pause is again
     * treated as leaving the app unless a handler clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appVisable = true;

        Context context = getBaseContext();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean enable = sharedPrefs.getBoolean("SilenceMode", false);

        // See if silence mode is turned on in the preferences
        if (enable) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Asks for silent mode only when the ringer is not already silent, and goes through
            // SilenceModeHelper together with the NotificationManager.
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                SilenceModeHelper.setRingerModeIfAllowed(audioManager, AudioManager.RINGER_MODE_SILENT, notificationManager);
            }
        }
    }

    public void sederBritMila(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadImmediately", true);
        bundle.putString("startForRead", "sederBritMila");
        bundle.putString("pefix", "Addition/");
        Intent bundleIntent = new Intent("android.intent.action.SCREEN");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    /**
     * Starts the YOMHASHANA action with a readKey and a start text, and sends no "Addition/"
     * prefix or read flag.
     */
    public void sederLevayateHamet(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putString("readKey", "ReadSederLevayateHameth");
        bundle.putString("startForRead", "sederLevayateHamethMain");
        Intent bundleIntent = new Intent("android.intent.action.YOMHASHANA");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }

    /**
     * Same action as sederLevayateHamet, with the Yom Hashana read key and main text.
     */
    public void yomHashana(View v) {
        appVisable = false;
        Bundle bundle = new Bundle();
        bundle.putString("readKey", "ReadYomHashana");
        bundle.putString("startForRead", "yomHashanaMain");
        Intent bundleIntent = new Intent("android.intent.action.YOMHASHANA");
        bundleIntent.putExtras(bundle);
        startActivity(bundleIntent);
    }
}

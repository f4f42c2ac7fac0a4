/*
 * Tests start-up and the main screens under Robolectric: the splash hand-over, the Hebrew date
 * title, the first-run and permission dialogs, the menu buttons and options menu, and the stored
 * settings defaults. It also covers silence mode, which sets the ringer silent while the app's
 * screens are in front and restores the saved mode on leaving, and the About and Instruction
 * screens following the display settings. build() keeps the ActivityController so a test can pause
 * and resume a screen, whereas AppFlow.start returns only the activity. The ringer mode to restore
 * is kept under the "SilenceModeActive" preferences file.
 */
package dan.naharie.Sidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    /**
     * Set before each test by setUp: the application, its AudioManager, and the default
     * preferences the screens read.
     */
    Application app;
    AudioManager audio;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void grantPolicyAccess(boolean granted) {
        // Robolectric's shadow decides whether the app holds Do Not Disturb access, as
        // isNotificationPolicyAccessGranted then reports.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(granted);
    }

    /** Like AppFlow.start, but keeps the controller to pause and resume the screen. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> build(Intent intent) throws Exception {
        // Resolves the activity class from the manifest by intent; an action that nothing handles
        // yields null here and the chained field access throws.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        // setup() drives the activity through create, start, resume and visible, leaving it in
        // front.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), intent).setup();
    }

    private static ActivityController<Activity> build(String action) throws Exception {
        // Actions are short names, for example "PREFS" becomes android.intent.action.PREFS.
        return build(new Intent("android.intent.action." + action));
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the work the button posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Today's Hebrew date as the title writes it ("כג תשרי התשפו"), from KosherJava. */
    private static String hebrewToday() {
        JewishCalendar today = new JewishCalendar();
        HebrewDateFormatter f = new HebrewDateFormatter();
        // Hebrew letters are used for numbers without geresh marks, and the year gets a leading ה,
        // matching the title's form.
        f.setHebrewFormat(true);
        f.setUseGershGershayim(false);
        return f.formatHebrewNumber(today.getJewishDayOfMonth()) + " " + f.formatMonth(today)
                + " ה" + f.formatHebrewNumber(today.getJewishYear());
    }

    @Test
    public void launcherSplashHandsOverToMainMenuWithDateAndFirstRunDialog() throws Exception {
        // The ringer is set before the splash starts, so the test can check that the splash saves
        // it.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ActivityController<Activity> splash = build(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        assertTrue(splash.get() instanceof Splash_Screen);
        // Right after setup the splash has not handed over yet; the next intent comes only after a
        // delay, polled for about ten seconds.
        assertNull(AppFlow.nextIntent());
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = AppFlow.nextIntent();
        }
        assertEquals("android.intent.action.STARTINGPOINT", next.getAction());
        // The saved ringer mode is read only after the splash has been paused and stopped.
        splash.pause().stop();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE,
                app.getSharedPreferences("SilenceModeActive", 0).getInt("SilenceModeActive", -1));
        assertTrue(splash.get().isFinishing());

        Activity menu = AppFlow.start(next);
        String title = ((TextView) menu.findViewById(R.id.titleTextView)).getText().toString().trim();
        // The title must equal the date built independently from KosherJava, and the same text is
        // cached in the "dateTitle" file.
        assertEquals(hebrewToday(), title);
        assertEquals(title, app.getSharedPreferences("dateTitle", 0).getString("dateTitle", null));
        // A fresh install shows the welcome dialog, whose positive button opens the settings.
        AlertDialog changes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ברוכים הבאים", shadowOf(changes).getTitle().toString());
        click(changes, DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.intent.action.PREFS", AppFlow.nextIntent().getAction());

        // A second start with the same preferences shows no welcome dialog.
        ShadowAlertDialog.reset();
        AppFlow.start("STARTINGPOINT");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void silenceModeWithoutPolicyAccessIsTurnedOff() throws Exception {
        // With silence mode on but no access, the menu asks for access; the setting stays on until
        // the user declines.
        grantPolicyAccess(false);
        prefs.edit().putBoolean("SilenceMode", true).commit();
        AppFlow.start("STARTINGPOINT");
        AlertDialog access = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("הרשאה נדרשת", shadowOf(access).getTitle().toString());
        assertTrue(prefs.getBoolean("SilenceMode", false));
        click(access, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("SilenceMode", true));

        // Later runs turn it off without asking.
        prefs.edit().putBoolean("SilenceMode", true).commit();
        ShadowAlertDialog.reset();
        AppFlow.start("STARTINGPOINT");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(prefs.getBoolean("SilenceMode", true));
    }

    @Test
    public void menuButtonsOptionsMenuAndTitleIconOpenTheirScreens() throws Exception {
        Activity menu = AppFlow.start("STARTINGPOINT");
        View root = menu.getWindow().getDecorView();
        // Each row gives the button's text, the action it sends, and the activity class that
        // action must resolve to.
        String[][] buttons = {{"סידור", "SIDOR", "Sidor"}, {"תהילים", "THILIM", "Thilim"},
                {"תוספות", "EXTRA", "Extra"}, {"זמני היום", "SUNSETRISE", "SunSetRise"}};
        for (String[] b : buttons) {
            AppFlow.button(root, b[0]).performClick();
            Intent intent = AppFlow.nextIntent();
            assertEquals("android.intent.action." + b[1], intent.getAction());
            assertEquals("dan.naharie.Sidor." + b[2], app.getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        }
        int[] items = {R.id.AboutMenue, R.id.InstructionMenue, R.id.PrefMenue};
        String[] actions = {"ABOUT", "INSTRUCTION", "PREFS"};
        // The main menu and the compass screen each offer the same options menu with the same
        // targets.
        for (Activity screen : new Activity[] {menu, AppFlow.start("COMPASS")})
            for (int i = 0; i < items.length; i++) {
                assertTrue(shadowOf(screen).clickMenuItem(items[i]));
                assertEquals("android.intent.action." + actions[i], AppFlow.nextIntent().getAction());
            }
        menu.findViewById(R.id.settingImageView).performClick();
        assertEquals("android.intent.action.PREFS", AppFlow.nextIntent().getAction());
    }

    @Test
    public void settingsHoldEveryKeyTheCodeReadsWithItsDefault() throws Exception {
        AppFlow.start("STARTINGPOINT").findViewById(R.id.settingImageView).performClick();
        Prefs settings = AppFlow.followNext();
        // Key and expected default in pairs, read after the settings screen has opened once.
        // Values must also match in type, so "26" is a String, not an int.
        Object[] defaults = {"SilenceMode", false, "FullScreen", false, "HorizntalOrPortrait", false,
                "RTLFix", false, "NUMFix", false, "AutoScrollMode", true, "ScreenBackroundImage", true,
                "ColorWriteStyleRGB", true, "listColorWriteHeadersStyleRGB", true,
                "listColorWriteMarksStyleRGB", true, "listColorWriteBackroundStyleRGB", true,
                "ColorWrite", "0, 0, 0", "ColorWriteRGB", "0, 0, 0",
                "listColorWriteHeaders", "0, 0, 255", "listColorWriteHeadersRGB", "0, 0, 255",
                "listColorWriteMarks", "255, 0, 0", "listColorWriteValueRGB", "0, 0, 255",
                "listColorWriteBackround", "255, 255, 255", "listColorWriteBackroundRGB2", "255, 255, 255",
                "FontSize", "26", "FontSmallSize", "80", "listImageBackround", "1", "listLive", "1",
                "listPurim", "1", "CompassStyle", "1"};
        Map<String, ?> stored = prefs.getAll();
        for (int i = 0; i < defaults.length; i += 2)
            assertEquals((String) defaults[i], defaults[i + 1], stored.get(defaults[i]));
        // The first run chose a built-in font; the list offers it and the font asset.
        assertEquals("In-Default-Bold", stored.get("listFonts"));
        ListPreference fonts = (ListPreference) settings.findPreference("listFonts");
        List<String> names = new ArrayList<>();
        for (CharSequence value : fonts.getEntryValues()) {
            names.add(value.toString());
            // Entries not starting with "In-" are asset paths; opening each one fails with an
            // exception if the font file is absent from the assets.
            if (!value.toString().startsWith("In-")) settings.getAssets().open(value.toString()).close();
        }
        assertTrue(names.containsAll(List.of("Fonts/frank.ttf", "In-Default-Regular", "In-Default-Bold",
                "In-MonoSpace-Regular", "In-MonoSpace-Bold", "In-SansSerif-Regular", "In-SansSerif-Bold",
                "In-Serif-Regular", "In-Serif-Bold")));
        assertEquals(2, ((ListPreference) settings.findPreference("listLive")).getEntries().length);
    }

    @Test
    public void tickingSilenceModeNeedsPolicyAccess() throws Exception {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        grantPolicyAccess(false);
        Prefs settings = AppFlow.start("PREFS");
        CheckBoxPreference silence = (CheckBoxPreference) settings.findPreference("SilenceMode");
        // Ticking without access leaves the box unchecked and stored false, and a dialog offers to
        // open the access settings.
        silence.performClick(settings.getPreferenceScreen());
        assertFalse(silence.isChecked());
        assertFalse(prefs.getBoolean("SilenceMode", true));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button starts the system's notification policy access screen for a result.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(settings).getNextStartedActivityForResult().intent.getAction());

        grantPolicyAccess(true);
        silence.performClick(settings.getPreferenceScreen());
        // With access granted the tick is stored and the ringer goes silent at once; unticking
        // returns it to normal.
        assertTrue(prefs.getBoolean("SilenceMode", false));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        silence.performClick(settings.getPreferenceScreen());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void silenceModeHoldsInsideTheAppAndRestoresOnLeaving() throws Exception {
        grantPolicyAccess(true);
        prefs.edit().putBoolean("SilenceMode", true).commit();
        // The stored vibrate mode is what the app restores when the user leaves.
        app.getSharedPreferences("SilenceModeActive", 0).edit()
                .putInt("SilenceModeActive", AudioManager.RINGER_MODE_VIBRATE).commit();
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ActivityController<Activity> menu = build("STARTINGPOINT");
        // Building the menu with silence mode on sets the ringer silent.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Moving to another of the app's own screens keeps silence across the pause. The later
        // pause with no such move restores vibrate.
        AppFlow.button(menu.get().getWindow().getDecorView(), "סידור").performClick();
        menu.pause();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        menu.resume().pause();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        ActivityController<Activity> trumot = build("HAFRASHOTTRUMOTVEMAASROT");
        // A button that opens another screen here, and the compass's settings item, both keep
        // silence across the pause.
        AppFlow.button(trumot.get().getWindow().getDecorView(), "מונחי יסוד").performClick();
        trumot.pause();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        ActivityController<Activity> compass = build("COMPASS");
        shadowOf(compass.get()).clickMenuItem(R.id.PrefMenue);
        compass.pause();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        ActivityController<Activity> form = build(new Intent("android.intent.action.YOMHASHANA")
                .putExtra("readKey", "ReadYomHashana").putExtra("startForRead", "yomHashanaMain"));
        // Since the form does not move on, its pause counts as leaving and vibrate returns.
        AppFlow.button(form.get().getWindow().getDecorView(), "המשך").performClick(); // a name is missing
        form.pause();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // Each of these screens sets silence when it opens and restores vibrate when paused
        // without opening another screen.
        for (String action : new String[] {"ABOUT", "INSTRUCTION", "PREFS"}) {
            ActivityController<Activity> screen = build(action);
            assertEquals(action, AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
            screen.pause();
            assertEquals(action, AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        }
    }

    private static List<Integer> colours(TextView view) {
        // Collects the foreground colour of every span over the whole text, in the order getSpans
        // returns them.
        Spanned text = (Spanned) view.getText();
        List<Integer> colours = new ArrayList<>();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class))
            colours.add(span.getForegroundColor());
        return colours;
    }

    @Test
    public void aboutShowsItsTextInTheColoursAndSizeOfTheSettings() throws Exception {
        Activity menu = AppFlow.start("STARTINGPOINT");
        // Settings change after the menu is built but before About opens, so About must read them
        // when it starts.
        prefs.edit().putString("ColorWrite", "0, 128, 0").putString("listColorWriteHeaders", "255, 0, 0")
                .putString("FontSize", "30").commit();
        shadowOf(menu).clickMenuItem(R.id.AboutMenue);
        Activity about = AppFlow.followNext();
        assertEquals("אודות", ((TextView) about.findViewById(R.id.titleTextView)).getText().toString());
        TextView text = about.findViewById(R.id.textViewAbout);
        assertTrue(text.getText().length() > 100);
        // The first span is the body colour 0, 128, 0, which is 0xFF008000 with full alpha; a
        // header span carries 255, 0, 0.
        assertEquals(0xFF008000, (int) colours(text).get(0));
        assertTrue(colours(text).contains(0xFFFF0000));
        assertEquals(30f, text.getTextSize(), 0.01f);
        assertNull(ShadowToast.getLatestToast());
        // HorizntalOrPortrait is left at its default false here, and About asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, about.getRequestedOrientation());
    }

    @Test
    public void instructionsFullScreenLandscapeInTheSettingsFont() throws Exception {
        Activity menu = AppFlow.start("STARTINGPOINT");
        prefs.edit().putBoolean("FullScreen", true).putBoolean("HorizntalOrPortrait", true)
                .putString("listFonts", "Fonts/frank.ttf").putString("listColorWriteHeaders", "0, 128, 0")
                .commit();
        shadowOf(menu).clickMenuItem(R.id.InstructionMenue);
        Activity instruction = AppFlow.followNext();
        // In full screen no title view is present, so findViewById returns null.
        assertNull(instruction.findViewById(R.id.titleTextView));
        assertTrue((instruction.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, instruction.getRequestedOrientation());
        TextView text = instruction.findViewById(R.id.textViewAbout);
        assertNotNull(text.getTypeface());
        // FontSize was not changed, so the text keeps the default size of 26.
        assertEquals(26f, text.getTextSize(), 0.01f);
        // The first span keeps the default black writing colour, and the second takes the header
        // colour set above.
        assertEquals(0xFF000000, (int) colours(text).get(0));
        assertEquals(0xFF008000, (int) colours(text).get(1));
        assertNull(ShadowToast.getLatestToast());
    }
}

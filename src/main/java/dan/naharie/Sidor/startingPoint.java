/*
 * Runs the main screen, which has a custom title showing today's Hebrew date, handlers that open
 * the app's other screens, and a welcome dialog on first start. onCreate shows that dialog while
 * the CHANGES_VERSION_11 flag in the dateTitle file is still true, and showChanges turns the flag
 * false. On Android M and later, if the SilenceMode preference is on but do-not-disturb access is
 * not granted, onCreate turns the preference off. On first start it instead offers a confirm
 * dialog whose continue button does so. onResume silences the ringer and refreshes the title, and
 * onPause restores the saved ringer mode only when inApp is still true.
 */
package dan.naharie.Sidor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import hebrew.calendar.GregorianDate;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.JewishHolidays;
import hebrew.calendar.HebrewDateFormatter;
import app.dialogs.SilenceModeHelper;

public class startingPoint extends Activity
{
    TextView title;
    // Cleared when leaving for another screen of the app, so onPause keeps the ringer silent then.
    boolean inApp = true;
    /**
     * Changelog text assembled by appendColored inside showChanges; lastSpan keeps only the most
     * recently appended piece.
     */
    SpannableStringBuilder changelogBuilder;
    SpannableString lastSpan;

    private void setupTitleBar()
    {
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        ImageView settings = (ImageView) this.findViewById(R.id.settingImageView);
        title = (TextView) this.findViewById(R.id.titleTextView);
        settings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openPrefs();
            }
        });
    }

    /**
     * Continue button of the access dialog: after dismissing, it turns SilenceMode off so onResume
     * and onPause stop changing the ringer.
     */
    private DialogInterface.OnClickListener createContinueListener()
    {
        return new DialogInterface.OnClickListener()
        {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                resetSilenceMode();
            }
        };
    }

    /**
     * Wraps the whole string, from 0 to its length, in one color span and appends it, so each
     * piece keeps its own color.
     */
    private void appendColored(String str, int color)
    {
        lastSpan = new SpannableString(str);
        lastSpan.setSpan(new ForegroundColorSpan(color), 0, lastSpan.length(), 0);
        changelogBuilder.append(lastSpan);
    }

    private boolean isSilenceAccessMissing()
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean silenceMode = sharedPref.getBoolean("SilenceMode", false);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The SDK check comes first, so isNotificationPolicyAccessGranted, an API 23 call, runs
        // only on M and later; on older versions the result is always false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && silenceMode && !nm.isNotificationPolicyAccessGranted();
    }


    /**
     * Only on API 18 and later, that is above JELLY_BEAN_MR1 which is 17, is the listFonts
     * preference set to In-Default-Bold; on 17 and below it is left untouched.
     */
    private void applyDefaultFont()
    {
        try
        {
            int sdkVersion = getSdkVersion();
            if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                prefs.putString("listFonts", "In-Default-Bold");
                prefs.commit();
            }
        } catch (Exception e)
        {

        }
    }

    private void resetSilenceMode()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SilenceModeHelper.saveSilenceMode(prefs, false);
    }

    /**
     * Shows the changelog in a scrollable dialog whose positive button opens the preferences and
     * whose negative button cancels it. The flag is written false right after show, not on a
     * button press, so the dialog appears once however it is closed.
     */
    @SuppressWarnings("ConstantConditions")
    private void showChanges()
    {
        final SharedPreferences.Editor prefsEdit = getSharedPreferences("dateTitle", Context.MODE_PRIVATE).edit();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ScrollView sv = new ScrollView(this);
        TextView textView = new TextView(this);
        changelogBuilder = new SpannableStringBuilder();
        appendColored("*** אני שמח לבשר על אפליקציה חדשה - 'תמנירון' - חפשו בחנות - play ***\n\n", Color.RED);
        appendColored("לפני השימוש יש להכנס להגדרות!\n\n", Color.RED);
        appendColored("* ", Color.GREEN);
        appendColored("בגרסא זו נוספו קינות לט' באב, תחנון לארבעת הצומות, תהילים החיד''א ונעשו תיקוני טקסט.\n\n", Color.GRAY);
        appendColored("* ", Color.GREEN);
        appendColored("בגרסא הקודמת: נוספו טקסטים ליום העצמאות בערבית ושחרית, תפילה לעצירת המגיפה, הפרשת תרומות ומעשרות, תפילת הדרך לטיסה, נעשו תיקוני טקסט, פיצ'ר חדש להסתרת טקסט שאינו בשימוש יום יומי, מראה לתפילין, תוקנו פונטים חדשים, נעשו תיקוני טקסט, המצפן תוקן ונעשו עדכוני אבטחה בהתאם לדרישות גוגל.\n\n", Color.GRAY);
        appendColored("* ", Color.GREEN);
        appendColored("תמנידור כולל בתוכו גם:\n", Color.GRAY);
        appendColored("תהילים, ברכת המזון, ברכת לבנה, תפילת הדרך, קריאת מגילה, זמני היום, מצפן לירושלים וכו'...\n", Color.GRAY);
        appendColored("תוכנה זו נועדה לזכות את הרבים\n", Color.GRAY);
        appendColored("נכון לרגע זה תמנידור הוא בנוסח בלדי (אולי בעתיד יהיה גם לשאר הנוסחים).\n", Color.GRAY);


        // setTextSize with one argument uses scaled pixels, so the changelog follows the user's
        // font scale.
        textView.setTextSize(24);
        textView.append(changelogBuilder);

        sv.addView(textView);
        builder.setView(sv);

        builder.setTitle("ברוכים הבאים");
        builder.setPositiveButton("הגדרות", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                openPrefs();
            }
        });
        builder.setNegativeButton("ביטול", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        builder.show();
        prefsEdit.putBoolean("CHANGES_VERSION_11", false);
        prefsEdit.commit();
    }

    /**
     * Builds today's GregorianDate from Calendar fields and formats it as a Hebrew date;
     * Calendar.MONTH is zero-based, so on the third of March the arguments are 3, 2 and the year.
     */
    private void updateDateTitle()
    {
        JewishHolidays.init();
        HebrewDate today = new HebrewDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        GregorianDate gregdate = new GregorianDate(calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        today.setCivilDate(gregdate);
        String dayDate = HebrewDateFormatter.formatDate(today);

        // The formatted date is saved under dateTitle in the dateTitle file before it is shown.
        SharedPreferences.Editor prefs = getSharedPreferences("dateTitle", Context.MODE_PRIVATE).edit();
        prefs.putString("dateTitle", dayDate);
        prefs.commit();

        // Needs title from setupTitleBar, which onCreate runs before the first onResume; the five
        // spaces pad the text.
        title.setText("     " + dayDate);
    }

    /**
     * Each of these handlers clears inApp before startActivity, so the onPause that follows sees
     * false.
     */
    public void Extra(View view)
    {
        inApp = false;
        startActivity(new Intent("android.intent.action.EXTRA"));
    }

    public void Sidor(View view)
    {
        inApp = false;
        startActivity(new Intent("android.intent.action.SIDOR"));
    }

    public void Sun(View view)
    {
        inApp = false;
        startActivity(new Intent("android.intent.action.SUNSETRISE"));
    }

    public void Thilim(View view)
    {
        inApp = false;
        startActivity(new Intent("android.intent.action.THILIM"));
    }

    public void openAbout()
    {
        inApp = false;
        startActivity(new Intent("android.intent.action.ABOUT"));

    }

    public void openInstructions()
    {
        inApp = false;
        startActivity(new Intent("android.intent.action.INSTRUCTION"));
    }

    public void openPrefs()
    {
        inApp = false;
        startActivity(new Intent("android.intent.action.PREFS"));
    }

    public int getSdkVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // On return with request code 2, SilenceMode is turned off if do-not-disturb access is
        // still not granted on M and later; the result code and data are not read.
        if (requestCode == 2)
        {
            NotificationManager nm = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (!nm.isNotificationPolicyAccessGranted())
                {
                    resetSilenceMode();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.main);

        setupTitleBar();

        // Defaults to true, so a fresh install with nothing stored takes the first-start branch.
        boolean changesVersion = getSharedPreferences("dateTitle", Context.MODE_PRIVATE).getBoolean("CHANGES_VERSION_11", true);
        if (changesVersion)
        {
            applyDefaultFont();
            showChanges();

            // Checked after showChanges, so on first start both the welcome dialog and the access
            // dialog can be shown.
            if (isSilenceAccessMissing())
            {
                SilenceModeHelper.showConfirmDialog(
                        this,
                        createContinueListener(),
                        "עקב עדכון אבטחה נדרש אישור גישה אל 'אל להפריע'.\n" +
                                "ללא קבלת אישור זה לא יהיה ניתן לשנות את מצב המכשיר לשקט בזמן התפילה.",
                        false);
            }
        }
        else
        {
            // After first start no dialog is offered: the preference is simply turned off when
            // access is missing.
            if (isSilenceAccessMissing())
            {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SilenceModeHelper.saveSilenceMode(prefs, false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shortcut, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true for every item, so unmatched items count as handled too.
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            case R.id.AboutMenue:
                openAbout();
                break;
            case R.id.InstructionMenue:
                openInstructions();
                break;
            case R.id.PrefMenue:
                openPrefs();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Restores only while the screen is on and SilenceMode is set; a pause from switching the
        // screen off leaves the ringer as it is.
        if (pm.isScreenOn())
        {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            boolean silenceMode = sharedPref.getBoolean("SilenceMode", false);
            if (silenceMode)
            {
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (inApp)
                {
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Restores the mode saved under SilenceModeActive, falling back to normal,
                    // only when inApp shows the user left the app rather than opening one of its
                    // screens.
                    SilenceModeHelper.setRingerModeIfAllowed(am, getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE).getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL), nm);
                }
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reset on every resume so the next pause that leaves the app restores the ringer.
        inApp = true;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean silenceMode = sharedPref.getBoolean("SilenceMode", false);
        if (silenceMode)
        {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Requests silent only when the ringer is in another mode.
            if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT)
            {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                SilenceModeHelper.setRingerModeIfAllowed(am, AudioManager.RINGER_MODE_SILENT, nm);
            }
        }
        // Recomputed on every resume, so the title follows the date when the app returns on a new
        // day.
        updateDateTitle();
    }
}

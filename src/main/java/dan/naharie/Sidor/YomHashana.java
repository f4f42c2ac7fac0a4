/*
 * Collects a name, a father's name, a gender and, outside the levayat hameth reading, one of three
 * custom options. It then hands them, with the incoming startForRead and readKey extras, to the
 * SCREEN activity. The readKey extra decides the title text and whether the custom options show.
 * While the SilenceMode preference is on, onResume silences the ringer and onPause restores the
 * mode saved under SilenceModeActive, but only if inApp is still true. Every handler that opens
 * another screen or goes back clears inApp first, so the ringer stays silent between the app's
 * screens.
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
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.dialogs.SilenceModeHelper;

public class YomHashana extends Activity
{
    EditText nameField, fatherNameField;
    private RadioButton maleButton, femaleButton;
    private RadioButton shloshaButton, yeshMalinButton, bothButton;
    /**
     * Extras of the starting intent, read in onCreate; they must hold readKey, because onCreate
     * and End call equals on its value.
     */
    private Bundle extras;

    // Cleared when leaving for another screen of the app, so onPause keeps the ringer silent then.
    private boolean inApp = true;

    /**
     * Runs from onCreate after requestWindowFeature and setContentView, so the custom title layout
     * exists before its views are looked up.
     */
    private void setupTitle(boolean levayate)
    {
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        ImageView settings = (ImageView) this.findViewById(R.id.settingImageView);
        TextView title = (TextView) this.findViewById(R.id.titleTextView);
        title.setText(levayate ? R.string.levayate_hameth : R.string.yom_hashana);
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
     * Checks run in a fixed order and the first that fails shows a toast and returns, so nothing
     * starts until every required input is given; an empty father's name stops here even when a
     * gender is picked.
     */
    public void End(View view)
    {
        hideKeyboard();

        if (TextUtils.isEmpty(nameField.getText().toString()))
        {
            Toast.makeText(this, "יש להכניס  את שם הנפטר", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(fatherNameField.getText().toString()))
        {
            Toast.makeText(this, "יש להכניס  את שם האב", Toast.LENGTH_LONG).show();
            return;
        }
        if (!maleButton.isChecked() && !femaleButton.isChecked())
        {
            Toast.makeText(this, "יש לבחור את מין הנפטר", Toast.LENGTH_LONG).show();
            return;
        }
        // The custom choice is required only outside the levayat hameth reading, matching
        // onCreate, which hides that group there.
        if (!extras.getString("readKey").equals("ReadSederLevayateHameth"))
        {
            if (!shloshaButton.isChecked() && !yeshMalinButton.isChecked() && !bothButton.isChecked())
            {
                Toast.makeText(this, "יש לבחור את מנהגך", Toast.LENGTH_LONG).show();
                return;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("PersonName", nameField.getText().toString());
        bundle.putString("FatherName", fatherNameField.getText().toString());
        bundle.putBoolean("Male", maleButton.isChecked());
        // Exactly one of the three flags is put true for the checked option; when none is checked,
        // the three keys are left out of the bundle.
        if (yeshMalinButton.isChecked())
        {
            bundle.putBoolean("yeshMaalin", true);
            bundle.putBoolean("shlosha", false);
            bundle.putBoolean("both", false);
        }
        else if (shloshaButton.isChecked())
        {
            bundle.putBoolean("yeshMaalin", false);
            bundle.putBoolean("shlosha", true);
            bundle.putBoolean("both", false);
        }
        else if (bothButton.isChecked())
        {
            bundle.putBoolean("yeshMaalin", false);
            bundle.putBoolean("shlosha", false);
            bundle.putBoolean("both", true);
        }
        bundle.putString("startForRead", extras.getString("startForRead"));
        // The readKey value itself becomes a key set to true, so readKey ReadSederLevayateHameth
        // reaches the next screen as ReadSederLevayateHameth = true.
        bundle.putBoolean(extras.getString("readKey"), true);
        Intent intent = new Intent("android.intent.action.SCREEN");
        intent.putExtras(bundle);
        // Cleared before startActivity so the onPause that follows does not restore the ringer
        // while the next screen opens.
        inApp = false;
        startActivity(intent);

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

    /**
     * Asks the input method manager to hide the keyboard for each field's window token; End and
     * screentouch call it first.
     */
    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(fatherNameField.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Clearing inApp here keeps the pause that follows going back from restoring the ringer.
        inApp = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.yom_hashana);
        extras = getIntent().getExtras();

        boolean readingLevayateHameth = extras.getString("readKey").equals("ReadSederLevayateHameth");
        setupTitle(readingLevayateHameth);
        nameField = (EditText) findViewById(R.id.editTextName);
        fatherNameField = (EditText) findViewById(R.id.editTextFatherName);
        maleButton = (RadioButton) findViewById(R.id.radioButtonMale);
        femaleButton = (RadioButton) findViewById(R.id.radioButtonFamele);
        shloshaButton = (RadioButton) findViewById(R.id.radioButtonShloshaMatrisin);
        yeshMalinButton = (RadioButton) findViewById(R.id.radioButtonYeshMalin);
        bothButton = (RadioButton) findViewById(R.id.radioButtonBoth);

        // In the levayat hameth reading the custom heading and its radio group are removed from
        // the layout, since End does not require them there.
        if (readingLevayateHameth)
        {
            TextView tv = (TextView) findViewById(R.id.textViewNosachTitle);
            tv.setVisibility(View.GONE);
            RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroupNosach);
            rg.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.shortcut, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true for every item, matched or not, so the selection always counts as handled.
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
        // Restore happens only while the screen is on; a pause from switching the screen off
        // leaves the ringer as it is.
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
                    // Passes the mode stored in the SilenceModeActive file, or normal if none is
                    // stored, to SilenceModeHelper with the notification manager.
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
        // Set back to true on every resume, so a later pause that leaves the app restores the
        // ringer again.
        inApp = true;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean silenceMode = sharedPref.getBoolean("SilenceMode", false);
        if (silenceMode)
        {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT)
            {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                SilenceModeHelper.setRingerModeIfAllowed(am, AudioManager.RINGER_MODE_SILENT, nm);
            }
        }
    }

    public void screentouch(View view)
    {
        hideKeyboard();
    }

}

/*
 * Reading screen that shows a text in a scrolling column styled from preferences. onCreate applies
 * orientation, full-screen or custom title, colors and background in a fixed order around
 * setContentView, then registers a layout listener. On the first layout pass startReading picks a
 * loader from the boolean flags in the intent extras, fills scrollContainer and builds the
 * AutoScroller from the text's line height. The play, up, down and page buttons drive that
 * scroller, with paused mirroring the play icon. The options menu is replaced by a separate
 * activity that receives scrollState and may leave a mark that onResume scrolls to, and silence
 * mode is applied on resume and undone on pause.
 */
package dan.naharie.Sidor;

import app.reading.DayInfoExtended;
import app.reading.FilteredTextLoader;
import app.reading.ParashaReader;
import app.reading.TextLoader;
import app.reading.YomHashanaReader;
import scroll.AutoScroller;
import app.dialogs.SilenceModeHelper;
import text.ScreenViews;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.StringTokenizer;

@SuppressWarnings("deprecation")
public class Screen extends Activity {
    /**
     * Passed to the loaders; applyColors sets it and applyBackground may override it afterward.
     */
    int textColor = Color.rgb(0, 0, 0); //defValue
    int headerColor = Color.BLUE; //defValue
    int markColor = Color.RED;
    String startKey;
    String prefix;
    /**
     * Shared with the loaders and, through ListOption, with the options activity; a mark of -1
     * means no pending jump.
     */
    StringViewList scrollState;
    LinearLayout rootLayout;
    LinearLayout scrollContainer;
    private Bundle extras;
    private SharedPreferences prefs;
    private TextView textView;
    private ScrollView scrollView;
    /**
     * Receives the same value as textColor whenever a text color is parsed; stays 0 until then.
     */
    int colorWrite = 0;
    /**
     * True while the play icon is shown because the user paused auto scroll.
     */
    private boolean paused = false;
    /**
     * True while in front; cleared by back and when opening the options so onPause does not
     * restore the ringer then.
     */
    private boolean resumed = true;
    private Button playButton;
    private Menu menu = null;
    /**
     * Null until the first layout pass runs startReading, so the scroll buttons and onDestroy rely
     * on that having happened.
     */
    AutoScroller autoScroller = null;
    /**
     * Kept in a field so startReading can remove it.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Accepts "r, g, b" with spaces and commas as separators: "255, 0, 0" yields tokens 255, 0 and
     * 0 and an opaque red. Fewer than three numbers or a non-number throws, which callers with a
     * try block turn into a toast and a default; tokens after the third are ignored.
     */
    private int parseColor(String s) {
        StringTokenizer st = new StringTokenizer(s, " ,");
        int r = Integer.parseInt(st.nextToken());
        int g = Integer.parseInt(st.nextToken());
        int b = Integer.parseInt(st.nextToken());
        return Color.rgb(r, g, b);
    }

    private void restoreSilence() {
        // Marks the activity as in front again before re-silencing, so the next onPause restores
        // the ringer.
        resumed = true;
        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("SilenceMode", false)) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {// Only do this once
                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);
                SilenceModeHelper.setRingerModeIfAllowed(audioManager, AudioManager.RINGER_MODE_SILENT, mNotificationManager);
            }
        }
    }

    private void setupTitleBar() {
        // Only with the title bar shown, matching the FEATURE_CUSTOM_TITLE request in
        // applyFullScreen; setFeatureInt must follow setContentView, so onCreate calls this
        // afterward.
        if (!prefs.getBoolean("FullScreen", false)) {
            // Title inject
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
            ImageView settingImageView = (ImageView) findViewById(R.id.settingImageView);
            settingImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_menu_white_24dp));
            TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
            titleTextView.setText(R.string.app_name);
            settingImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings icon opens the options activity by the same path as the menu;
                    // menu may still be null here if no options menu was created yet.
                    onPrepareOptionsMenu(getMenu());
                }
            });
        }
    }

    private void updatePlayButton() {
        // With scrolling enabled only a paused state flips back to the pause icon; with it
        // disabled the icon is set to pause anyway. Called after upAutoScroll and downAutoScroll.
        if (autoScroller.isEnabled()) {
            if (paused) {// pause>>play
                playButton.setBackgroundResource(R.drawable.pause_pic);
                paused = false;
            }
        } else//pause>>pause
            playButton.setBackgroundResource(R.drawable.pause_pic);
    }

    private Menu getMenu() {
        return menu;
    }


    private void hideAutoScrollBar() {
        // When starting, disable the autoscroll bar if it's not enabled
        if (prefs.getBoolean("AutoScrollMode", true) == false) {
            LinearLayout linearLayoutScroll = (LinearLayout) findViewById(R.id.LinearLayoutScreenAutoScroll);
            linearLayoutScroll.setVisibility(View.GONE);
        }
    }

    private void applyBackground() {

        // Runs only with the background image turned off; otherwise the image from
        // applyOrientation stays.
        if (prefs.getBoolean("ScreenBackroundImage", true) == false) {
            //else- apply background as saved in RGB spinner
            if (prefs.getBoolean("listColorWriteBackroundStyleRGB", true) == true) {
                LinearLayout linearLayoutScr = (LinearLayout) findViewById(R.id.LinearLayoutScreen);
                String colorTemp = prefs.getString("listColorWriteBackround", "255, 255, 255");
                linearLayoutScr.setBackgroundColor(parseColor(colorTemp));
            } else {
                try {
                    // Typed RGB path. It also reads the text color and overrides the one from
                    // applyColors, since onCreate runs this method second. If either parse fails a
                    // long toast is shown and the background falls back to white, even when the
                    // background color had already been set.
                    LinearLayout linearLayoutScr = (LinearLayout) findViewById(R.id.LinearLayoutScreen);
                    String colorTemp = prefs.getString("listColorWriteBackroundRGB2", "255, 255, 255");
                    linearLayoutScr.setBackgroundColor(parseColor(colorTemp));
                    colorTemp = prefs.getString("ColorWriteRGB", "0, 0, 0");
                    colorWrite = parseColor(colorTemp);
                    textColor = colorWrite;
                } catch (Exception e) {
                    Toast toast = Toast.makeText(this, "\u05e6\u05d1\u05e2 \u05e8\u05e7\u05e2 RGB \u05dc\u05d0 \u05d4\u05d5\u05db\u05e0\u05e1 \u05db\u05d4\u05dc\u05db\u05d4", Toast.LENGTH_LONG);
                    toast.show();
                    LinearLayout linearLayoutScr = (LinearLayout) findViewById(R.id.LinearLayoutScreen);
                    String colorTemp = "255, 255, 255";
                    linearLayoutScr.setBackgroundColor(parseColor(colorTemp));
                }
            }
        }
    }

    private void applyOrientation() {

        // Landscape decodes the chosen image and draws it rotated 90 degrees clockwise; values
        // other than "1" to "4" keep the first image decoded above.
        if (prefs.getBoolean("HorizntalOrPortrait", false) == true) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // get the background image
            Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.background_text_old_paper1);
            // set rotation (90 degrees clockwise)
            Matrix mat = new Matrix();
            mat.postRotate(90);
            String str = prefs.getString("listImageBackround", "1");
            if (str.equals("1"))
                img = BitmapFactory.decodeResource(getResources(), R.drawable.background_text_old_paper1);
            else if (str.equals("2"))
                img = BitmapFactory.decodeResource(getResources(), R.drawable.background_text_old_paper2);
            else if (str.equals("3"))
                img = BitmapFactory.decodeResource(getResources(), R.drawable.background_text_old_paper3);
            else if (str.equals("4"))
                img = BitmapFactory.decodeResource(getResources(), R.drawable.background_text_wall);

            //rotate the bitmap based on above param
            Bitmap bInput = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), mat, true);
            BitmapDrawable ob = new BitmapDrawable(getResources(), bInput);
            rootLayout.setBackgroundDrawable(ob);
        } else {
            // Portrait uses the resource unrotated; a value other than "1" to "4" sets no
            // background here.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            String str = prefs.getString("listImageBackround", "1");
            if (str.equals("1"))
                rootLayout.setBackgroundResource(R.drawable.background_text_old_paper1);
            else if (str.equals("2"))
                rootLayout.setBackgroundResource(R.drawable.background_text_old_paper2);
            else if (str.equals("3"))
                rootLayout.setBackgroundResource(R.drawable.background_text_old_paper3);
            else if (str.equals("4"))
                rootLayout.setBackgroundResource(R.drawable.background_text_wall);
        }

    }

    private void applyColors() {

        // Each of text, header and mark color comes from either a preset list key or a typed RGB
        // key; only the typed path is guarded, falling back after a toast to black, blue and red
        // respectively.
        if (prefs.getBoolean("ColorWriteStyleRGB", true) == true) {
            String colorTemp = prefs.getString("ColorWrite", "0, 0, 0");
            colorWrite = parseColor(colorTemp);
            textColor = colorWrite;
        } else {

            try {
                String colorTemp = prefs.getString("ColorWriteRGB", "0, 0, 0");
                colorWrite = parseColor(colorTemp);
                textColor = colorWrite;
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, "\u05e6\u05d1\u05e2 \u05db\u05ea\u05d1 RGB \u05dc\u05d0 \u05d4\u05d5\u05db\u05e0\u05e1 \u05db\u05d4\u05dc\u05db\u05d4", Toast.LENGTH_LONG);
                toast.show();
                String colorTemp = "0, 0, 0";
                colorWrite = parseColor(colorTemp);
                textColor = colorWrite;
            }

        }

        if (prefs.getBoolean("listColorWriteHeadersStyleRGB", true) == true) {// boolean

            String colorTemp = prefs.getString("listColorWriteHeaders", "0, 0, 255");
            headerColor = parseColor(colorTemp);

        } else {


            try {
                String colorTemp = prefs.getString("listColorWriteHeadersRGB", "0, 0, 255");
                headerColor = parseColor(colorTemp);
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, "\u05e6\u05d1\u05e2 \u05db\u05d5\u05ea\u05e8\u05d5\u05ea RGB \u05dc\u05d0 \u05d4\u05d5\u05db\u05e0\u05e1 \u05db\u05d4\u05dc\u05db\u05d4", Toast.LENGTH_LONG);
                toast.show();
                String colorTemp = "0, 0, 255";
                headerColor = parseColor(colorTemp);
            }

        }

        // Read settings
        if (prefs.getBoolean("listColorWriteMarksStyleRGB", true) == true) {

            String colorTemp = prefs.getString("listColorWriteMarks", "255, 0, 0");
            markColor = parseColor(colorTemp);

        } else {
            try {
                // The typed mark color is read with a blue default, while the failure fallback is
                // red.
                String colorTemp = prefs.getString("listColorWriteValueRGB", "0, 0, 255");
                markColor = parseColor(colorTemp);
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, "\u05e6\u05d1\u05e2 \u05d4\u05d3\u05d2\u05e9\u05d5\u05ea RGB \u05dc\u05d0 \u05d4\u05d5\u05db\u05e0\u05e1 \u05db\u05d4\u05dc\u05db\u05d4", Toast.LENGTH_LONG);
                toast.show();
                String colorTemp = "255, 0, 0";
                markColor = parseColor(colorTemp);
            }
        }
    }

    private void applyFullScreen() {
        if (prefs.getBoolean("FullScreen", false) == true) {
            // requestWindowFeature only takes effect before setContentView, which is why onCreate
            // calls this first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
    }

    public void downAutoScroll(View v) {
        this.autoScroller.down();
        updatePlayButton();
    }

    public void startReading(String key) {
        // Removing the listener first makes loading run once; the views added below cause further
        // layout passes that would call this again.
        rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);

        // Flags are checked in order and the first true one wins; if none is set no text loads but
        // the scroller is still built.
        if (extras.getBoolean("ReadSidor") == true) {
            DayInfoExtended dayInfoExtended = new DayInfoExtended(extras, prefs, this.getSharedPreferences("LatLon", Context.MODE_PRIVATE));
            new ParashaReader(startKey, prefix, scrollContainer, textView, textColor, colorWrite, headerColor, markColor, scrollState, dayInfoExtended, this, prefs).loadBase();
        } else if (extras.getBoolean("ReadImmediately") == true) {
            new TextLoader(startKey, prefix, scrollContainer, textView, textColor, colorWrite, headerColor, markColor, scrollState, this, prefs).loadBase();
        } else if (extras.getBoolean("ReadYomHashana") == true) {

            // This flag and the next both use YomHashanaReader with the fixed prefix "YomHashana/"
            // rather than the pefix extra.
            YomHashanaReader yomHashanaReader = new YomHashanaReader(startKey, "YomHashana/", scrollContainer, textView,
                    textColor, colorWrite, headerColor, markColor, scrollState, this, extras, prefs);
            yomHashanaReader.loadBase();
        } else if (extras.getBoolean("ReadSederLevayateHameth") == true) {

            YomHashanaReader yomHashanaReader = new YomHashanaReader(startKey, "YomHashana/", scrollContainer, textView,
                    textColor, colorWrite, headerColor, markColor, scrollState, this, extras, prefs);
            yomHashanaReader.loadBase();
        } else if (extras.getBoolean("ReadTrumotVemaasrot") == true) {
            FilteredTextLoader filteredTextLoader = new FilteredTextLoader(startKey, prefix, scrollContainer, textView,
                    textColor, colorWrite, headerColor, markColor, scrollState, this, extras, prefs);
            filteredTextLoader.loadBase();
        } else if (extras.getBoolean("ReadSearchTehilim") == true) {
            TextLoader loader = new TextLoader(startKey, prefix, scrollContainer, textView, textColor, colorWrite, headerColor, markColor, scrollState, this, prefs);
            String[] parts = extras.getStringArray("SearchParts");
            // A missing or empty search input loads nothing.
            if (parts != null && parts.length != 0)
                loader.loadReferences(parts);
        } else if (extras.getBoolean("ReadSearchHachida") == true) {
            TextLoader loader = new TextLoader(startKey, prefix, scrollContainer, textView, textColor, colorWrite, headerColor, markColor, scrollState, this, prefs);
            String name = extras.getString("SearchName");
            if (name != null && name.length() != 0)
                loader.loadLetters(name);
        }

        // getLayout is available only after a layout pass, which is why this runs from the
        // listener; the top of the second text line equals the first line's height, for example 48
        // when each line is 48 pixels tall.
        int top = textView.getLayout().getLineTop(1);
        autoScroller = new AutoScroller(this, scrollContainer, scrollView, top);
    }

    public void nextPageScroll(View v) {
        this.autoScroller.nextPage();
    }

    public void onBackPressed() {
        super.onBackPressed();
        resumed = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Inflated without a parent so orientation and background can be applied before it becomes
        // the content view.
        rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.screen, null);
        applyOrientation();
        applyFullScreen();

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Fires on each global layout until startReading removes it.
                startReading(startKey);
            }
        };

        // set contentview
        setContentView(rootLayout);
        setupTitleBar();
        // Bind to the main view
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        scrollView = (ScrollView) findViewById(R.id.scrollViewShow);
        scrollContainer = (LinearLayout) findViewById(R.id.scrollViewContainer);
        textView = ScreenViews.createStyledTextView(this, prefs);
        scrollContainer.addView(textView);
        playButton = (Button) findViewById(R.id.buttonPlay);
        hideAutoScrollBar();
        applyColors();
        applyBackground();
        ScreenViews.applyPreferences(getApplicationContext(), prefs, textView);
        scrollState = new StringViewList();
        // Read after the listener is added, but that listener fires only on a later layout pass,
        // so startKey and prefix are set by then.
        extras = getIntent().getExtras();

        startKey = extras.getString("startForRead");
        prefix = extras.getString("pefix");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored so the title bar's settings icon can pass it to onPrepareOptionsMenu.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The scroller exists only once a layout pass has run startReading.
        if (autoScroller != null)autoScroller.stop();
        super.onDestroy();

    }

    protected void onPause() {
        boolean screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Boolean isSilenceMode = prefs.getBoolean("SilenceMode", false);
        // Same restore rule as the other screens: screen on, silence mode on, and not leaving by
        // back or into the options.
        if (screenOn && isSilenceMode) {
            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            if (resumed) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                SilenceModeHelper.setRingerModeIfAllowed(audioManager, getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE).getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL), mNotificationManager);
            }
        }
        super.onPause();
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);// options are shown in a separate activity
        // Hands scrollState over before starting the options activity, so a mark chosen there is
        // seen in onResume.
        ListOption.setPendingData(scrollState);
        // Cleared so the onPause caused by opening the options leaves the ringer silent.
        resumed = false;
        this.startActivity(new Intent("android.intent.action.LISTOPTION"));
        return true;
    }

    protected void onResume() {
        // When coming back from the options list, scroll to the chosen mark
        if (scrollState != null && scrollState.mark != -1)
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollTo(0, scrollState.mark);
                    scrollState.mark = -1;
                }
            });
        restoreSilence();
        super.onResume();
    }


    public void prevPageScroll(View v) {
        this.autoScroller.prevPage();
    }

    public void pauseAutoScroll(View v) {
        this.autoScroller.pause();
    }

    public void startAutoScroll(View v) {
        // Does nothing while scrolling is disabled; otherwise playing switches to the play icon
        // and pauses, and paused switches to the pause icon and starts.
        if (autoScroller.isEnabled()) {
            if (!paused) {//play>>pause
                playButton.setBackgroundResource(R.drawable.play_pic);
                paused = true;
                pauseAutoScroll(v);
            } else {//pause>>play
                playButton.setBackgroundResource(R.drawable.pause_pic);
                paused = false;
                updatePlayButton();
                this.autoScroller.start();

            }
        }
    }

    public void upAutoScroll(View v) {
        this.autoScroller.up();
        updatePlayButton();
    }
}

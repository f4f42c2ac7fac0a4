/*
 * Manages a user-built list of saved names, each shown as a button that opens the Hachida reading
 * screen for that name. The count and the names live in the hachidaSavedChapters preferences, and
 * ChapterStore adds, removes and lists them. After every change, refreshChapterButtons rebuilds
 * all buttons, so each button's id is always its position in the list. A remove-mode toggle
 * switches what a tap does: in normal mode the stored name is cleaned and sent to the reading
 * screen; in remove mode the entry is deleted and the list redrawn. New names are entered in a
 * dialog that rejects empty input and input that cleans down to nothing. The ringer handling
 * around onResume and onPause follows the same leave-flag scheme as the other Tehilim menus.
 */
package dan.naharie.Sidor.Tehilim;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import text.NameCleaner;

import dan.naharie.Sidor.R;

import app.chapters.ChapterStore;

import app.dialogs.SilenceModeHelper;

public class Tehilim_hachida_saved_chapters extends Activity {
	
	/**
	 * The container the name buttons are rebuilt into; it is emptied on every refresh.
	 */
	LinearLayout chaptersLayout;
	/**
	 * Replaced on every refresh; index i holds the button whose id is i.
	 */
	Button[] chapterButtons;
	/**
	 * Looked up in onCreate before the first refresh, and only ever restyled by DeleteChapter.
	 */
	Button deleteButton;
	/**
	 * True from onResume until navigation clears it, and read by onPause to decide whether to
	 * restore the ringer.
	 */
	private boolean leave = true;
	/**
	 * When true, a name tap deletes that entry instead of opening it. It starts false, so taps
	 * open names.
	 */
	private boolean removeMode = false;
	/**
	 * A new dialog is built on each AddChapter call, and this field and the three view fields
	 * below are reassigned each time.
	 */
	private Dialog chapterDialog;
	private EditText searchInput;
	private int buttonTextColor = Color.rgb(58, 17, 23);
	private TextView titleView;
	private Button saveButton;
	private Button cancelButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.thilim_hachida_saved_chapters);
        setupTitleBar();
    	// Must be found before any toggle, because DeleteChapter restyles it without a null check.
    	deleteButton = (Button) findViewById(R.id.buttonHachidaDeleteChapter);
    	// The first build of the list, from whatever is stored when the screen opens.
    	refreshChapterButtons();
    }
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		leave=false;
	}
    
    private void setupTitleBar(){
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.window_title);	
        
        ImageView ImageView_SettingImage = (ImageView)findViewById(R.id.settingImageView);
        TextView TextView_Title = (TextView)findViewById(R.id.titleTextView); 
        TextView_Title.setText(R.string.tehilim_hachida_saved_chapters);
        
        ImageView_SettingImage.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		openPrefs();
	    	}
	    });
    }
    
    // rebuilds one button per saved name
    private void refreshChapterButtons(){
    	SharedPreferences hachidaPrefs = getSharedPreferences("hachidaSavedChapters", Context.MODE_PRIVATE);
    	// The button count is the stored hachidaSavedChaptersLastIndex, defaulting to 0. On a
    	// first run nothing is stored, so no buttons are drawn.
    	chapterButtons = new Button[hachidaPrefs.getInt("hachidaSavedChaptersLastIndex", 0)];
    	chaptersLayout = (LinearLayout)findViewById(R.id.LinearLayoutDaynamicListHachidaButtons);
		// Clearing first keeps repeated refreshes from stacking a second copy of every button.
		chaptersLayout.removeAllViews();
		ChapterStore chapterStore = new ChapterStore();
		// This array is indexed up to the stored count in the loop, so it must hold at least that
		// many names.
		String[] chapterNames = chapterStore.getHachidaSavedChapters(this);
    	for (int i = 0; i < chapterButtons.length; i++) {
    		chapterButtons[i] = new Button(this);
    		// The id is the list position, which the click listener turns back into a preference
    		// key. Example: the third button gets id 2 and reads hachidaSavedChapters2.
    		chapterButtons[i].setId(i);
    		chapterButtons[i].setText(chapterNames[i]);
    		chapterButtons[i].setOnClickListener(chapterClickListener);
    		chapterButtons[i].setBackgroundResource(R.drawable.background_button_pic);
    		chapterButtons[i].setTextSize(20);
            chapterButtons[i].setTextColor(buttonTextColor);
    		chapterButtons[i].setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    		chaptersLayout.addView(chapterButtons[i]);
    	}
    }
    
    // opens the saved name for reading, or removes it while remove mode is on
	View.OnClickListener chapterClickListener = new View.OnClickListener() {
         
    	public void onClick(View v) {
    		// The button id is its index, set in refreshChapterButtons.
    		int chapterId = v.getId();
             if(removeMode == false){            	 
	             SharedPreferences hachidaPrefs = getSharedPreferences("hachidaSavedChapters", Context.MODE_PRIVATE);
	             String savedChapter = hachidaPrefs.getString("hachidaSavedChapters"+chapterId, null);
	             // A missing value for that key shows an error message and opens nothing.
	             if (savedChapter==null){
	            	 Toast.makeText(getApplicationContext(), "התרחשה תקלה", Toast.LENGTH_LONG).show();
	            	 return;
	             }
	             // The stored text is cleaned again here before it is sent as SearchName. The
	             // value saved in AddChapter was only stripped, not cleaned.
	             String name = NameCleaner.clean(savedChapter);
	             Bundle extras = new Bundle();
	             extras.putString("SearchName", name);
	             extras.putBoolean("ReadSearchHachida", true);
	             extras.putString("pefix", "Tehilim/Hachida/");
	             Intent Act = new Intent("android.intent.action.SCREEN");
	             Act.putExtras(extras);
	             leave = false;
	             startActivity(Act);
             }else{
            	 ChapterStore chapterStore = new ChapterStore();
            	 // After removal the list is rebuilt, so the remaining buttons get new ids that
            	 // follow their new positions.
            	 chapterStore.removeHachidaSavedChapter(chapterId, Tehilim_hachida_saved_chapters.this);
            	 refreshChapterButtons();
             }
         }
    };
    
    public void AddChapter(View view){
    	if(removeMode){
        	// Leaving remove mode before adding: DeleteChapter flips the flag back to false and
        	// resets the button picture. It ignores its View, so null is fine.
        	DeleteChapter(null);
    	}
    	chapterDialog = new Dialog(this);
		chapterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chapterDialog.setCancelable(true);
		chapterDialog.setContentView(R.layout.confirm_dialog);
		// Back and outside taps also dismiss the dialog, saving nothing.
		chapterDialog.setCanceledOnTouchOutside(true);
		searchInput = (EditText)chapterDialog.findViewById(R.id.SearchEditText);
		titleView = (TextView)chapterDialog.findViewById(R.id.TitleTextView);
		saveButton = (Button)chapterDialog.findViewById(R.id.SearchButton);
		saveButton.setBackgroundResource(R.drawable.save_pic);
		cancelButton = (Button)chapterDialog.findViewById(R.id.CancelButton);
		titleView.setText("הכנס את השם המבוקש");
		searchInput.setHint("דוגמא: פלוני");
        saveButton.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		String text = searchInput.getText().toString();
	    		// The raw text is checked twice. Empty input gets one message, and input that
	    		// cleans down to nothing gets another.
	    		String clearName = NameCleaner.clean(text);
	    		if(text.length() == 0){
	    			Toast.makeText(getApplicationContext(), "הכנס שם", Toast.LENGTH_LONG).show();
	    			return;
	    		}
	    		if(clearName.length() == 0){
	    			Toast.makeText(getApplicationContext(), "התווים שהוכנסו לא תקינים", Toast.LENGTH_LONG).show();
	    			return;
	    		}
        		// What is saved is the raw text passed through NameCleaner.strip with space,
        		// hyphen, apostrophe and double quote, not the cleaned name checked above.
        		String strippedName = NameCleaner.strip(text, " -'\"");
        		ChapterStore chapterStore = new ChapterStore();
        		chapterStore.addHachidaSavedChapter(strippedName, Tehilim_hachida_saved_chapters.this);
            	chapterDialog.cancel();
            	// The dialog closes first, then the list is redrawn to include the new entry.
            	refreshChapterButtons();
	    	}
	    });
        cancelButton.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		chapterDialog.cancel();
	    	}
	    });
        chapterDialog.show();
    }
    
    // toggles remove mode and the delete button's picture
    public void DeleteChapter(View view){
    	// Also called from AddChapter to switch remove mode off. The button picture is set to
    	// match the new value of removeMode.
    	removeMode=!removeMode;
    	if(removeMode)
    		deleteButton.setBackgroundResource(R.drawable.remove_off_pic);
    	else
    		deleteButton.setBackgroundResource(R.drawable.remove_on_pic);
    }
	
    public void openAbout(){
    	leave = false;
    	startActivity(new Intent("android.intent.action.ABOUT"));
    }
    
    public void openInstructions(){
    	leave = false;
    	startActivity(new Intent("android.intent.action.INSTRUCTION"));
    }
	
	public void openPrefs(){
    	leave = false;
    	startActivity(new Intent("android.intent.action.PREFS"));
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.shortcut, menu);
	    return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case R.id.PrefMenue:
        	openPrefs();
        	break;
        case R.id.AboutMenue:
        	openAbout();
        	break;
        case R.id.InstructionMenue:
    		openInstructions();
    		break;
        }
        return true;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-armed each time the screen returns.
		leave = true;
		// silence the phone while this screen is shown
    	if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("SilenceMode", false)){
    		AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    		// Skips the change when the phone is already silent.
    		if(manager.getRingerMode() != AudioManager.RINGER_MODE_SILENT){
                NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    			SilenceModeHelper.setRingerModeIfAllowed(manager , AudioManager.RINGER_MODE_SILENT, notificationManager);
    		}
    	}
	}

	@Override
	protected void onPause() {
		// restore the saved ringer mode when leaving the app, not when moving to another of its screens
		if (((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
			// Reached only while the screen is on, so a pause caused by the screen turning off
			// leaves the ringer as it is.
			if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("SilenceMode", false)) {
				AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				if (leave) {
	                NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// Restores the int saved under SilenceModeActive, or normal ringing if nothing
					// was saved.
					SilenceModeHelper.setRingerModeIfAllowed(manager , getSharedPreferences("SilenceModeActive", Context.MODE_PRIVATE).getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL), notificationManager);
				}
			}
		}
		super.onPause();
	}
}

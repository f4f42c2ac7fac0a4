/*
 * Shows each saved set of Tehilim chapters as a button built at run time from the "savedChapters"
 * preferences and keyed by its index. Tapping a button either opens the reading screen with the
 * set split into parts, or, while delete mode is on, removes that set and rebuilds the list. The
 * add dialog validates typed chapters, normalises their separators, stores them through
 * ChapterStore and rebuilds the buttons. With the SilenceMode preference on, resuming silences the
 * ringer and pausing restores a stored mode, unless the resumed flag shows the user is moving to
 * another screen of the app.
 */
package dan.naharie.Sidor.Tehilim;

import app.reading.SearchInputValidator;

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

import dan.naharie.Sidor.R;

import java.util.StringTokenizer;

import app.dialogs.SilenceModeHelper;
import app.chapters.ChapterStore;

public class Tehilim_saved_chapters extends Activity
{

	/**
	 * Rebuilt by every LoadChapterButtons call; each button's array index is also its view id.
	 */
	Button[] chapterButtons;
	LinearLayout buttonsLayout;
    Button deleteButton;
	private Dialog dialog;
	private EditText searchEdit;
	private Button saveButton;
	private Button cancelButton;
	private TextView titleView;

    /**
     * Toggled by DeleteChapter; while true, a chapter tap removes that set instead of opening it.
     */
    private boolean delete=false;
    private int color = Color.rgb(58,17,23);
    // false once another screen of the app is opened, so onPause leaves the ringer mode alone
    private boolean resumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.thilim_saved_chapters);
		TitleBar();
		deleteButton=(Button)findViewById(R.id.buttonDeleteChapter);

		LoadChapterButtons(); 

	}
	
	/**
	 * Fills the custom title requested in onCreate, so it must run after setContentView.
	 */
	private void TitleBar()
    {
		//-----  title bar  -----------------------
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		ImageView setting=(ImageView)findViewById(R.id.settingImageView);
		TextView title=(TextView)findViewById(R.id.titleTextView);
		title.setText(R.string.tehilim_saved_chapters);
		setting.setOnClickListener(
			new OnClickListener()
            {
				public void onClick(View v)
                {
					openPreferences();
				}
			});	
	}


	
    @Override
	protected void onResume() 
    {
		super.onResume();
		// Coming back to this screen makes a later pause restore the ringer again.
		resumed = true;
		SharedPreferences sharedPrefferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		if (sharedPrefferences.getBoolean("SilenceMode", false)) {
			AudioManager audioM = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			// Skips the change when the ringer is already silent.
			if (audioM.getRingerMode() != AudioManager.RINGER_MODE_SILENT){
				SilenceModeHelper.setRingerModeIfAllowed(audioM, AudioManager.RINGER_MODE_SILENT,
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
			}
		}
	}
    
	@Override
	protected void onPause() {
		PowerManager powMng = (PowerManager)this.getSystemService(POWER_SERVICE);
		// A pause with the screen off, such as locking the phone, keeps the ringer silent.
		if (powMng.isScreenOn()){
			SharedPreferences sharedPrefferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			if (sharedPrefferences.getBoolean("SilenceMode", false)) {
				AudioManager audioM = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
				// False when this screen opened another app screen or is being closed with back,
				// so silence carries on.
				if (resumed){
					SharedPreferences sp = getSharedPreferences("SilenceModeActive", MODE_PRIVATE);
					int prevMode = sp.getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL);
					SilenceModeHelper.setRingerModeIfAllowed(audioM, prevMode,
							(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
				}
			}
		}
		super.onPause();
	}
    
    @Override
    public void onBackPressed() 
    {
     super.onBackPressed();
     // Set after super.onBackPressed because the pause from finishing comes later, so onPause
     // still sees false.
     resumed = false;
    }
    
	OnClickListener chapterClickListener=new OnClickListener()
    {
		public void onClick (View v)
        {		
		   // The view id equals the button's index, which is also the suffix of its preference
		   // key.
		   int id=v.getId();
		   if (!delete)//cerca i mostra responsa
           {
		   SharedPreferences savedChaptersPrefs = getSharedPreferences("savedChapters", Context.MODE_PRIVATE);
		   String chapterName = savedChaptersPrefs.getString("savedChapters" + id, null);

		   // No entry stored for this index, so an error toast is shown and nothing opens.
		   if (chapterName==null)
		   {
			Toast.makeText(getApplicationContext(), "התרחשה תקלה", Toast.LENGTH_LONG).show();
			
			return;
		   }
			chapterName=chapterName.replaceAll("\"","");

			// Hyphens are not delimiters, so ranges stay whole: "א, ג, יא-טו" gives the three
			// parts "א", "ג" and "יא-טו".
			StringTokenizer strTok = new StringTokenizer(chapterName,",'._!\\/ " );
			int count = strTok.countTokens();// calculem el numero de tokens
			String[] SearchParts = new String[count];
			for (int i=0; i<count; i++)
			{
				SearchParts[i] = strTok.nextToken();
			}

			// The keys are kept exactly as spelled, including "pefix", because the receiving
			// screen reads them by name.
			Bundle ExtrasData = new Bundle();
			ExtrasData.putStringArray("SearchParts", SearchParts );
			ExtrasData.putBoolean("ReadSearchTehilim", true);
			ExtrasData.putString("pefix", "Tehilim/");

			Intent ReadTehilimPlayerActivity = new Intent("android.intent.action.SCREEN");
			ReadTehilimPlayerActivity.putExtras(ExtrasData);
			// Cleared before the new screen starts so that this pause keeps silence mode on.
			resumed = false;
			startActivity(ReadTehilimPlayerActivity);
		   }
           else//borra
           {
			   new ChapterStore().removeSavedChapter(id, Tehilim_saved_chapters.this);
			   // Rebuilds the buttons so the removed set disappears; delete mode stays on.
			   LoadChapterButtons();
		   }
		}
	};
		
	private void LoadChapterButtons()
    {
		SharedPreferences settings = getSharedPreferences("savedChapters", Context.MODE_PRIVATE);
		// A missing count gives 0 and an empty list.
		int savedChaptersLastIndex = settings.getInt("savedChaptersLastIndex", 0);
						
		chapterButtons = new Button[savedChaptersLastIndex];
        buttonsLayout = (LinearLayout) findViewById(R.id.LinearLayoutDaynamicListButtons);
		// Clears the old buttons so that a reload does not add duplicates.
		buttonsLayout.removeAllViews();

		// Must hold at least savedChaptersLastIndex names, since the loop indexes it by that
		// count.
		String[] chapterName = new ChapterStore().getSavedChapters(this);

		for (int i = 0; i<chapterButtons.length; i++)
		{
			 chapterButtons[i]=new Button(this); 
			 chapterButtons[i].setId(i);
			 chapterButtons[i].setText(chapterName[i]);		 
			 chapterButtons[i].setOnClickListener(chapterClickListener);
			 chapterButtons[i].setBackgroundResource(R.drawable.background_button_pic);
			 chapterButtons[i].setTextSize(20);
			 chapterButtons[i].setTextColor(color);
			 chapterButtons[i].setTypeface(Typeface.DEFAULT,Typeface.BOLD);
		     buttonsLayout.addView(chapterButtons[i]);
		}
	}
	
	public void AddChapter(View v)
    {
	    // Opening the add dialog switches delete mode off first.
	    if (delete)
			DeleteChapter(null);

        dialog=new Dialog(Tehilim_saved_chapters.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
		dialog.setContentView(R.layout.confirm_dialog);
		dialog.setCanceledOnTouchOutside(true);

		searchEdit=(EditText)dialog.findViewById( R.id.SearchEditText);
		titleView =(TextView)dialog.findViewById(R.id.TitleTextView);
		saveButton = (Button)dialog.findViewById(R.id.SearchButton);
		saveButton.setBackgroundResource(R.drawable.save_pic);
		cancelButton=(Button)dialog.findViewById(R.id.CancelButton);
        // settea el title y el hint
		titleView.setText("הכנס את הפרקים המבוקשים");
		searchEdit.setHint("דוגמא: א,ג,ח,יא-טו,לא-כח");
	
		saveButton.setOnClickListener(
				new OnClickListener()
                {
					public void onClick(View v)
                    {
						String chapterItems=searchEdit.getText().toString();
						// Checks the shape of the input before the chapter numbers; each failure
						// shows its own toast and keeps the dialog open.
						if (SearchInputValidator.isHebrewName(chapterItems) &&
								SearchInputValidator.isValidNameTokens(chapterItems))
                        {
							if (SearchInputValidator.isValidNumbers(chapterItems))
                            {
								// Trace for "א ג - ה,,ו": " - " becomes "-", giving "א ג-ה,,ו".
								// Spaces become ", ", giving "א, ג-ה,,ו". Doubled commas collapse
								// to "א, ג-ה,ו". Every comma gets a space, giving "א,  ג-ה, ו".
								// The final step trims the doubled space, giving "א, ג-ה, ו".
								chapterItems=chapterItems.replaceAll("\"","");
								//eliminar espais entredeuxelmsellmguionat
								chapterItems=chapterItems.replaceAll(" - ","-");
								chapterItems=chapterItems.replaceAll(" -","-");
								chapterItems=chapterItems.replaceAll("- ","-");
								//canviar espaistrcomes
								chapterItems=chapterItems.replaceAll(" ",", ");
								// A loop is needed because one pass turns ",,," into ",,".
								while (chapterItems.contains(",,"))
                                {
									chapterItems=chapterItems.replaceAll(",,",",");
								}
								chapterItems=chapterItems.replaceAll(",",", ");
								chapterItems=chapterItems.replaceAll(",  ",", ");

								new ChapterStore().addSavedChapter(chapterItems, Tehilim_saved_chapters.this);
								
								// Closes the dialog only after a successful save; the reload then
								// shows the new button.
								dialog.cancel();
								LoadChapterButtons();	
							}
                            else
                            {
							    Toast.makeText(getApplicationContext(), "פרק לא קיים", Toast.LENGTH_LONG).show();	
							}
						}
                        else
                        {
							Toast.makeText(getApplicationContext(), "התבנית שהוכנסה לא נכונה", Toast.LENGTH_LONG).show();							
						}

					}
				});

		cancelButton.setOnClickListener(
				new OnClickListener()
                {
					public void onClick(View v)
                    {
						dialog.cancel();
											
					}
				});
		
		dialog.show();
	}
	
	public void DeleteChapter(View v)
    {
		// Flips the mode on each press; AddChapter calls it with null to leave delete mode.
		delete^=true;
	    if(delete)
	    	deleteButton.setBackgroundResource(R.drawable.remove_off_pic);
	    else
	    	deleteButton.setBackgroundResource(R.drawable.remove_on_pic);	    
	}

	public void openAbout()
    {
		// The same reason as the chapter tap: another app screen is opening, so the following
		// pause must not restore the ringer.
		resumed = false;
		Intent AboutActivity =new Intent("android.intent.action.ABOUT");
 		startActivity(AboutActivity);
	}	

	public void openInstructions()
    {
		resumed = false;
		Intent InstructionActivity =new Intent("android.intent.action.INSTRUCTION");
 		startActivity(InstructionActivity);
	}
	public void openPreferences()
    {
		resumed = false;
		Intent PreferencesActivity =new Intent("android.intent.action.PREFS");
		startActivity(PreferencesActivity);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.shortcut, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The menu event is always reported as handled; unknown items do nothing.
		super.onOptionsItemSelected(item);	
			  switch (item.getItemId()){
			  case R.id.PrefMenue:
		        	openPreferences();
		        	break;
			  case R.id.InstructionMenue:
		        	openInstructions();
			  	 	break;
			  case R.id.AboutMenue:
			   		openAbout();
			  		break;
			    }	
	return true;
	}
}

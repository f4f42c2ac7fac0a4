/*
 * Drives an Android screen where the user picks options in radio groups, and shows the current
 * position in the sabbatical cycle. Picking a button in one of the two fruit-type groups clears
 * the other group, hides every later field and then shows only the ones that fit the choice and
 * the chosen year. The open handler runs the validators, which return true after showing a Toast
 * when a field is missing. If nothing is missing, it packs every choice into a Bundle of booleans
 * and starts the reading screen with it. onResume and onPause switch the ringer to silent and
 * back, keyed by the isShutingDowen flag.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import hebrew.calendar.GregorianDate;
import hebrew.calendar.HebrewDate;
import hebrew.calendar.HebrewDateFormatter;
import hebrew.calendar.JewishHolidays;
import app.dialogs.SilenceModeHelper;

public class HafrashotTrumotVemaasrot extends Activity {
	private RadioGroup fruitTypeTevelGroup;
	private RadioGroup fruitTypeNetaReveaiGroup;
	private RadioGroup destinationGroup;
	private RadioGroup quantityGroup;
	private RadioGroup nosachGroup;
	private RadioGroup yearGroup;
	private RadioGroup hilulTypeGroup;
	private TextView textViewShmitaYear;
	private TextView textViewMaasrotDestination;
	private TextView textViewMaasrotQuantity;
	private TextView textViewMaasrotNosach;
	private TextView textViewMaasrotYear;
	private TextView textViewMaasrotHilulType;
	/**
	 * True means a pause counts as leaving this screen, so onPause puts the saved ringer mode
	 * back. Every launch of another screen of the app, and the back key, set it to false first,
	 * which keeps silent mode. onResume sets it to true again.
	 */
	private boolean isShutingDowen = true;

	private void initTextViews() {
		textViewShmitaYear = (TextView) findViewById(R.id.textViewShmitaYear);
		textViewMaasrotDestination = (TextView) findViewById(R.id.textViewMaasrotDestination);
		textViewMaasrotQuantity = (TextView) findViewById(R.id.textViewMaasrotQuantity);
		textViewMaasrotNosach = (TextView) findViewById(R.id.textViewMaasrotNosach);
		textViewMaasrotYear = (TextView) findViewById(R.id.textViewMaasrotYear);
		textViewMaasrotHilulType = (TextView) findViewById(R.id.textViewMaasrotHilulType);
	}

	private void initViews() {
		initTextViews();
		findRadioGroups();
	}

	private void setupTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title);
		ImageView settingImageView = (ImageView) findViewById(R.id.settingImageView);
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(R.string.hfrashat_trumote_vemaasrote);
		settingImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPreferences();
			}
		});

	}

	/**
	 * Builds today's civil date from Calendar fields and converts it through HebrewDate. The month
	 * is passed straight from Calendar.MONTH, which counts January as 0. JewishHolidays.init()
	 * runs on every call, before the conversion.
	 */
	private GregorianDate getHebrewToday() {
		JewishHolidays.init();
		final HebrewDate hdWorker = new HebrewDate();
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		GregorianDate todayGd = new GregorianDate(
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
		hdWorker.setCivilDate(todayGd);
		return hdWorker.date;
	}

	/**
	 * Turns each radio group into one boolean per button, true only for the checked button. A
	 * group with nothing checked returns -1, so all of its keys are false. Hidden groups still
	 * report whatever they last had checked, so the receiver must decide which keys matter.
	 */
	private Bundle buildFruitBundle() {

		Bundle fruitData = new Bundle();

		int checkedRadioButton = getCheckedId(fruitTypeTevelGroup);
		fruitData.putBoolean("fruit_type_tevel",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotFruitTypeTevel));
		fruitData
				.putBoolean(
						"fruit_type_possibility_tevel",
						isRadioChecked(
								checkedRadioButton,
								R.id.radioButtonMaasrotFruitTypePossibilityTevel));

		checkedRadioButton = getCheckedId(fruitTypeNetaReveaiGroup);
		fruitData.putBoolean("fruit_type_neta_reveai",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotFruitTypeNetaReveai));
		fruitData.putBoolean(
				"fruit_type_possibility_neta_reveai",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotFruitTypePossibilityNetaReveai));

		checkedRadioButton = getCheckedId(destinationGroup);
		fruitData.putBoolean("destination_self",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotDestinationSelf));
		fruitData.putBoolean("destination_others",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotDestinationOthers));

		checkedRadioButton = getCheckedId(quantityGroup);
		fruitData.putBoolean("quantity_one",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotQuantityOne));
		fruitData.putBoolean("quantity_many",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotQuantityMany));

		checkedRadioButton = getCheckedId(nosachGroup);
		fruitData.putBoolean("nosach_rambam",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotNosachRambam));
		fruitData.putBoolean("nosach_hazon_ish",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotNosachHazonIsh));

		checkedRadioButton = getCheckedId(yearGroup);
		fruitData.putBoolean("year_sheni",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotYearSheni));
		fruitData.putBoolean("year_ani",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotYearAni));
		fruitData.putBoolean("year_unknown",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotYearUnknown));

		checkedRadioButton = getCheckedId(hilulTypeGroup);
		fruitData.putBoolean("hilul_type_coin",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotHilulTypeCoin));
		fruitData.putBoolean("hilul_type_fruit",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotHilulTypeFruit));
		fruitData.putBoolean("hilul_type_bread",
				isRadioChecked(checkedRadioButton,
						R.id.radioButtonMaasrotHilulTypeBread));

		// Fixed entries that tell the reading screen to read at once, what to start from and which
		// asset path prefix to use.
		fruitData.putBoolean("ReadTrumotVemaasrot", true);
		fruitData.putString("startForRead", "hafrashotTrumotVemaasrot");
		fruitData.putString("pefix", "Addition/Maasrot/");
		return fruitData;
	}

	/**
	 * When both counts give the same cycle year, builds one Hebrew sentence. Otherwise it builds
	 * two lines, first the Tishrei count and then the Shvat count, each ending with a period.
	 */
	private String buildCycleYearMessage(int yearFromTishrei, int yearFromShvat) {
		StringBuilder builder = new StringBuilder();
		if (yearFromTishrei == yearFromShvat) {
			builder.append(appendYearLabel(
					"מינים הנספרים מ-א' תשרי ומ-ט\"ו בשבט השנה היא ",
					yearFromTishrei)).append(".");
		} else {
			builder.append(
					appendYearLabel(
							"מינים הנספרים מ-א' תשרי השנה היא ", yearFromTishrei))
					.append(".\n");
			builder.append(appendYearLabel(
					"מינים הנספרים מ-ט\"ו בשבט השנה היא ", yearFromShvat)).append(
					".");
		}
		return builder.toString();
	}

	private int getCheckedId(RadioGroup group) {
		return group.getCheckedRadioButtonId();
	}

	private String appendYearLabel(String base, int cycleYear) {
		return base + HebrewDateFormatter.yearLabel(cycleYear);
	}

	private boolean isRadioChecked(int checkedRadioButton, int radioButtonId) {
		return checkedRadioButton == radioButtonId;
	}

	/**
	 * Also true when the group has nothing checked. So callers that test "year is not Ani" treat
	 * an unanswered year as not Ani, and they show or require the hilul and destination fields
	 * until Ani is picked.
	 */
	private boolean isRadioUnchecked(int checkedRadioButton, int radioButtonId) {
		return !isRadioChecked(checkedRadioButton, radioButtonId);
	}

	/**
	 * Species counted from Tishrei use the current Hebrew year. Species counted from Tu Bishvat
	 * still belong to the previous year until that date, so before it the cycle year comes from
	 * today.year - 1. When the two results differ, the message has two lines.
	 */
	private void updateShmitaYear() {
		GregorianDate today = getHebrewToday();
		int yearFromTishrei = HebrewDateFormatter.yearOfShmitaCycle(today.year);
		int yearFromShvat = HebrewDateFormatter.isBeforeTuBishvat(today) ? HebrewDateFormatter
				.yearOfShmitaCycle(today.year - 1) : yearFromTishrei;
		String msg = buildCycleYearMessage(yearFromTishrei, yearFromShvat);
		textViewShmitaYear.setText(msg);
	}

	private void findRadioGroups() {
		fruitTypeTevelGroup = (RadioGroup) findViewById(R.id.radioGroupMaasrotFruitTypeTevel);
		fruitTypeNetaReveaiGroup = (RadioGroup) findViewById(R.id.radioGroupMaasrotFruitTypeNetaReveai);
		destinationGroup = (RadioGroup) findViewById(R.id.radioGroupMaasrotDestination);
		quantityGroup = (RadioGroup) findViewById(R.id.radioGroupMaasrotQuantity);
		nosachGroup = (RadioGroup) findViewById(R.id.radioGroupMaasrotNosach);
		yearGroup = (RadioGroup) findViewById(R.id.radioGroupMaasrotYear);
		hilulTypeGroup = (RadioGroup) findViewById(R.id.radioGroupMaasrotHilulType);
	}

	/**
	 * Sets every pair explicitly, so it does not depend on hideAllFields having run first.
	 * Destination and hilul type stay visible and the other three pairs are hidden.
	 */
	public void showNetaReveaiFields() {
		textViewMaasrotDestination.setVisibility(View.VISIBLE);
		destinationGroup.setVisibility(View.VISIBLE);

		textViewMaasrotQuantity.setVisibility(View.GONE);
		quantityGroup.setVisibility(View.GONE);

		textViewMaasrotNosach.setVisibility(View.GONE);
		nosachGroup.setVisibility(View.GONE);

		textViewMaasrotYear.setVisibility(View.GONE);
		yearGroup.setVisibility(View.GONE);

		textViewMaasrotHilulType.setVisibility(View.VISIBLE);
		hilulTypeGroup.setVisibility(View.VISIBLE);
	}

	/**
	 * Only ever turns views on. The hilul pair stays hidden only because updateNetaReveaiForm
	 * calls hideAllFields first. Calling this alone after Ani was picked would leave an earlier
	 * hilul pair showing.
	 */
	public void showAllFieldsWithHilul() {
		boolean hasHilul = isRadioUnchecked(getCheckedId(yearGroup),
				R.id.radioButtonMaasrotYearAni);

		textViewMaasrotDestination.setVisibility(View.VISIBLE);
		destinationGroup.setVisibility(View.VISIBLE);

		textViewMaasrotQuantity.setVisibility(View.VISIBLE);
		quantityGroup.setVisibility(View.VISIBLE);

		textViewMaasrotNosach.setVisibility(View.VISIBLE);
		nosachGroup.setVisibility(View.VISIBLE);

		textViewMaasrotYear.setVisibility(View.VISIBLE);
		yearGroup.setVisibility(View.VISIBLE);

		if (hasHilul) {
			textViewMaasrotHilulType.setVisibility(View.VISIBLE);
			hilulTypeGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Like the other show methods, it relies on hideAllFields having already hidden destination
	 * and hilul for the Ani case. With no year checked, both pairs are shown.
	 */
	public void showFieldsWithoutDestination() {
		// Like showAllFieldsWithHilul, but destination is shown only when the year is not Ani
		boolean yearNotAni = isRadioUnchecked(getCheckedId(yearGroup),
				R.id.radioButtonMaasrotYearAni);

		if (yearNotAni) {
			textViewMaasrotDestination.setVisibility(View.VISIBLE);
			destinationGroup.setVisibility(View.VISIBLE);
		}

		textViewMaasrotQuantity.setVisibility(View.VISIBLE);
		quantityGroup.setVisibility(View.VISIBLE);

		textViewMaasrotNosach.setVisibility(View.VISIBLE);
		nosachGroup.setVisibility(View.VISIBLE);

		textViewMaasrotYear.setVisibility(View.VISIBLE);
		yearGroup.setVisibility(View.VISIBLE);

		if (yearNotAni) {
			textViewMaasrotHilulType.setVisibility(View.VISIBLE);
			hilulTypeGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the same set as showAllFieldsWithHilul. The hilul pair depends on the year not being
	 * Ani, and it also depends on the hide step that runs before it.
	 */
	public void showTevelFieldsWithHilul() {
		boolean hasHilul = isRadioUnchecked(getCheckedId(yearGroup),
				R.id.radioButtonMaasrotYearAni);

		textViewMaasrotDestination.setVisibility(View.VISIBLE);
		destinationGroup.setVisibility(View.VISIBLE);

		textViewMaasrotQuantity.setVisibility(View.VISIBLE);
		quantityGroup.setVisibility(View.VISIBLE);

		textViewMaasrotNosach.setVisibility(View.VISIBLE);
		nosachGroup.setVisibility(View.VISIBLE);

		textViewMaasrotYear.setVisibility(View.VISIBLE);
		yearGroup.setVisibility(View.VISIBLE);

		if (hasHilul) {
			textViewMaasrotHilulType.setVisibility(View.VISIBLE);
			hilulTypeGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clearing the flag before each launch makes the coming onPause skip the ringer restore, so
	 * silent mode stays on inside the app's own screens.
	 */
	public void openAbout() {
		isShutingDowen = false;
		startActivity(new Intent("android.intent.action.ABOUT"));
	}

	public void openInstruction() {
		isShutingDowen = false;
		startActivity(new Intent("android.intent.action.INSTRUCTION"));
	}

	public void openPreferences() {
		isShutingDowen = false;
		startActivity(new Intent("android.intent.action.PREFS"));
	}

	/**
	 * Reached only when the tevel group has no selection and validateForm has seen a fruit-type
	 * choice, so one of the neta reveai buttons is checked. The plain button gets the short check
	 * that matches showNetaReveaiFields. The other button gets the full check.
	 */
	public boolean validateNetaReveai() {
		if (isRadioChecked(getCheckedId(fruitTypeNetaReveaiGroup),
				R.id.radioButtonMaasrotFruitTypeNetaReveai)) {
			return validateNetaReveaiHilul();
		} else {
			return validateNetaReveaiFull();
		}
	}

	/**
	 * The plain tevel button gets the full check. The other tevel button gets the check that skips
	 * destination for year Ani, matching showFieldsWithoutDestination.
	 */
	public boolean validateTevel() {
		if (isRadioChecked(getCheckedId(fruitTypeTevelGroup),
				R.id.radioButtonMaasrotFruitTypeTevel)) {
			return validateTevelFull();
		} else {
			return validateTevelWithAni();
		}
	}

	/**
	 * Hiding first matters because the show methods that follow only turn on the hilul and
	 * destination pairs under a condition. Without it, pairs left from an earlier choice would
	 * stay visible.
	 */
	public void updateNetaReveaiForm() {
		hideAllFields();
		if (isRadioChecked(getCheckedId(fruitTypeNetaReveaiGroup),
				R.id.radioButtonMaasrotFruitTypeNetaReveai)) {
			showNetaReveaiFields();
		} else {
			showAllFieldsWithHilul();
		}
	}

	public void updateTevelForm() {
		hideAllFields();
		if (isRadioChecked(getCheckedId(fruitTypeTevelGroup),
				R.id.radioButtonMaasrotFruitTypeTevel)) {
			showTevelFieldsWithHilul();
		} else {
			showFieldsWithoutDestination();
		}
	}

	public void hideAllFields() {
		textViewMaasrotDestination.setVisibility(View.GONE);
		destinationGroup.setVisibility(View.GONE);

		textViewMaasrotQuantity.setVisibility(View.GONE);
		quantityGroup.setVisibility(View.GONE);

		textViewMaasrotNosach.setVisibility(View.GONE);
		nosachGroup.setVisibility(View.GONE);

		textViewMaasrotYear.setVisibility(View.GONE);
		yearGroup.setVisibility(View.GONE);

		textViewMaasrotHilulType.setVisibility(View.GONE);
		hilulTypeGroup.setVisibility(View.GONE);
	}

	/**
	 * The flag is cleared so the pause that follows leaves the ringer in silent mode.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		isShutingDowen = false;
	}

	/**
	 * requestWindowFeature must run before setContentView. setupTitleBar must run after both,
	 * because setFeatureInt and its findViewById calls need the window and layout in place.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.hafrashot_trumot_vemaasrot);
		initViews();
		setupTitleBar();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.shortcut, menu);
		return true;
	}

	/**
	 * Clearing the other group keeps at most one fruit-type group selected. onYearSelected and
	 * validateSelection pick their path by testing only whether the tevel group has a selection.
	 */
	public void onFruitTypeNetaReveaiSelected(View v) {
		fruitTypeTevelGroup.clearCheck();
		updateNetaReveaiForm();
	}

	public void onFruitTypeTevelSelected(View v) {
		fruitTypeNetaReveaiGroup.clearCheck();
		updateTevelForm();
	}

	/**
	 * Returns true for every item, including ids not matched by the switch.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.AboutMenue:
			openAbout();
			break;
		case R.id.InstructionMenue:
			openInstruction();
			break;
		case R.id.PrefMenue:
			openPreferences();
			break;
		}
		return true;
	}

	/**
	 * The restore is skipped when the screen is off, so a pause caused by the screen turning off
	 * leaves the ringer silent. When the SilenceMode preference is on and isShutingDowen is true,
	 * it reads the mode saved under "SilenceModeActive". That value defaults to normal when
	 * nothing was saved, and it is handed with the NotificationManager to SilenceModeHelper.
	 */
	protected void onPause() {
		// "power" is the same string as Context.POWER_SERVICE.
		PowerManager pm = (PowerManager) getSystemService("power");
		if (pm.isScreenOn()) {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			boolean silent = settings.getBoolean("SilenceMode", false);
			if (silent) {
				AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				if (isShutingDowen) {
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					SharedPreferences settingPreviousSate = getSharedPreferences(
							"SilenceModeActive", Context.MODE_PRIVATE);
					int modePrevious = settingPreviousSate.getInt(
							"SilenceModeActive",
							AudioManager.RINGER_MODE_NORMAL);
					SilenceModeHelper.setRingerModeIfAllowed(audiomanager, modePrevious,
							notificationManager);
				}
			}
		}
		super.onPause();
	}

	/**
	 * Re-arms the restore flag for the next pause. When the preference is on, it asks for silent
	 * mode only if the ringer is not already silent. The cycle-year text is rebuilt on every
	 * resume, so it follows the date after the app returns to the foreground.
	 */
	protected void onResume() {
		super.onResume();
		isShutingDowen = true;
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		boolean silent = settings.getBoolean("SilenceMode", false);
		if (silent) {
			AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentMode = audiomanager.getRingerMode();
			if (currentMode != AudioManager.RINGER_MODE_SILENT) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				SilenceModeHelper.setRingerModeIfAllowed(audiomanager, AudioManager.RINGER_MODE_SILENT,
						notificationManager);
			}
		}
		updateShmitaYear();
	}

	/**
	 * The year choice changes whether the hilul and destination pairs appear, so the form is
	 * redrawn. With no fruit type chosen, it falls to updateNetaReveaiForm. There
	 * isRadioChecked(-1, ...) is false, so the full field set is shown.
	 */
	public void onYearSelected(View v) {
		if (hasSelection(fruitTypeTevelGroup)) {
			updateTevelForm();
		} else {
			updateNetaReveaiForm();
		}
	}

	/**
	 * validateForm returns true when a field is missing and its Toast has already been shown, so
	 * the launch stops here.
	 */
	public void open(View v) {
		if (validateForm()) {
			return;
		}

		Bundle fruitData = buildFruitBundle();
		Intent intent = new Intent("android.intent.action.SCREEN");
		intent.putExtras(fruitData);
		isShutingDowen = false;
		startActivity(intent);

	}

	/**
	 * Starts the reading screen with fixed entries and no form checks. It uses "ReadImmediately"
	 * instead of the flag that buildFruitBundle sets.
	 */
	public void openMunahim(View v) {

		Bundle fruitData = new Bundle();
		fruitData.putBoolean("ReadImmediately", true);
		fruitData.putString("startForRead", "hafrashotTrumotVemaasrotMunaheYesod");
		fruitData.putString("pefix", "Addition/Maasrot/");
		Intent intent = new Intent("android.intent.action.SCREEN");
		intent.putExtras(fruitData);
		isShutingDowen = false;
		startActivity(intent);

	}

	/**
	 * The return value is inverted: true means invalid. It returns true directly when neither
	 * fruit-type group has a choice, and otherwise returns the result of the branch-specific
	 * check.
	 */
	public boolean validateForm() {
		if (isUnchecked(fruitTypeTevelGroup)
				&& isUnchecked(fruitTypeNetaReveaiGroup)) {
			Toast.makeText(this, R.string.maasrot_fruit_type_required,
					Toast.LENGTH_LONG).show();
			return true;
		}
		return validateSelection();
	}

	public boolean validateSelection() {
		if (hasSelection(fruitTypeTevelGroup)) {
			return validateTevel();
		} else {
			return validateNetaReveai();
		}
	}

	/**
	 * Tests destination and then hilul type, in that order. Only the first missing field gets a
	 * Toast.
	 */
	public boolean validateNetaReveaiHilul() {
		final int msg;
		if (isUnchecked(destinationGroup)) {
			msg = R.string.maasrot_destination_required;
		} else if (isUnchecked(hilulTypeGroup)) {
			msg = R.string.maasrot_hilul_type_required;
		} else {
			return false;
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		return true;
	}

	/**
	 * yearNotAni is computed before the year itself is checked. If no year is chosen, the year
	 * message fires first anyway. If the year is Ani, an empty hilul group passes.
	 */
	public boolean validateNetaReveaiFull() {
		final int msg;
		boolean yearNotAni = isRadioUnchecked(getCheckedId(yearGroup),
				R.id.radioButtonMaasrotYearAni);
		if (isUnchecked(destinationGroup)) {
			msg = R.string.maasrot_destination_required;
		} else if (isUnchecked(quantityGroup)) {
			msg = R.string.maasrot_quantity_required;
		} else if (isUnchecked(nosachGroup)) {
			msg = R.string.maasrot_noscha_required;
		} else if (isUnchecked(yearGroup)) {
			msg = R.string.maasrot_year_required;
		} else if (yearNotAni && isUnchecked(hilulTypeGroup)) {
			msg = R.string.maasrot_hilul_type_required;
		} else {
			return false;
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		return true;
	}

	/**
	 * Destination is required only when the year is not Ani, because that pair is hidden for Ani.
	 * Example: with the year unanswered, yearNotAni is true, so an empty destination is reported
	 * before the missing year.
	 */
	public boolean validateTevelWithAni() {
		final int msg;
		boolean yearNotAni = isRadioUnchecked(getCheckedId(yearGroup),
				R.id.radioButtonMaasrotYearAni);
		if (yearNotAni && isUnchecked(destinationGroup)) {
			msg = R.string.maasrot_destination_required;
		} else if (isUnchecked(quantityGroup)) {
			msg = R.string.maasrot_quantity_required;
		} else if (isUnchecked(nosachGroup)) {
			msg = R.string.maasrot_noscha_required;
		} else if (isUnchecked(yearGroup)) {
			msg = R.string.maasrot_year_required;
		} else if (yearNotAni && isUnchecked(hilulTypeGroup)) {
			msg = R.string.maasrot_hilul_type_required;
		} else {
			return false;
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		return true;
	}

	/**
	 * Requires destination whatever the year, matching showTevelFieldsWithHilul. Hilul type is
	 * required only when the year is not Ani.
	 */
	public boolean validateTevelFull() {
		final int msg;
		boolean yearNotAni = isRadioUnchecked(getCheckedId(yearGroup),
				R.id.radioButtonMaasrotYearAni);
		if (isUnchecked(destinationGroup)) {
			msg = R.string.maasrot_destination_required;
		} else if (isUnchecked(quantityGroup)) {
			msg = R.string.maasrot_quantity_required;
		} else if (isUnchecked(nosachGroup)) {
			msg = R.string.maasrot_noscha_required;
		} else if (isUnchecked(yearGroup)) {
			msg = R.string.maasrot_year_required;
		} else if (yearNotAni && isUnchecked(hilulTypeGroup)) {
			msg = R.string.maasrot_hilul_type_required;
		} else {
			return false;
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		return true;
	}

	/**
	 * -1 is what RadioGroup.getCheckedRadioButtonId returns when no button is checked, including
	 * after clearCheck.
	 */
	public boolean isUnchecked(RadioGroup group) {
		return getCheckedId(group) == -1;
	}

	public boolean hasSelection(RadioGroup group) {
		return !isUnchecked(group);
	}

}

/*
 * Tests the form that takes a name, father's name, gender and, for yom hashana, a custom, and then
 * the reading it opens. read() reduces the shown reading to the full-name line and the part names.
 * Each expected string is the name line, then one thilim119 part for each letter of the name and,
 * on yom hashana, NESHAMA and the matching mishna parts, then parts chosen by gender and custom.
 */
package dan.naharie.Sidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtraYomHashanaTest {

    private static YomHashana openForm(String button) {
        Extra extra = AppFlow.start("EXTRA");
        YomHashana form = AppFlow.start(ExtraFlow.click(ExtraFlow.byText(extra, button)));
        // The title equals the pressed button's text, since one form serves both menu buttons.
        assertEquals(button, ((TextView) form.findViewById(R.id.titleTextView)).getText().toString());
        return form;
    }

    /** Presses the form's button: its toast, or null when it opened the reading. */
    private static String end(Activity form) {
        // Reset first so that the result is null when this press shows no toast.
        ShadowToast.reset();
        ExtraFlow.byText(form, "המשך").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The full-name line and the names of the parts, in the order the reading shows them. */
    private static String read(Intent i) {
        StringBuilder sb = new StringBuilder();
        for (String line : ExtraFlow.read(i).split("\n"))
            if (line.contains(" ב") || line.matches("(thilim119|mishna|hashkava|ribon)\\w*")) sb.append(line.trim()).append('|');
        return sb.toString();
    }

    /**
     * A fixed run of four parts that follows the name's letters in every yom hashana reading.
     */
    private static final String NESHAMA = "thilim119_50|thilim119_300|thilim119_40|thilim119_05|";

    @Test
    public void yomHashanaFormGivesToastsThenReadsWithTheName() {
        YomHashana form = openForm("יום השנה");
        assertEquals(View.VISIBLE, form.findViewById(R.id.radioGroupNosach).getVisibility());
        // Toasts come in the order name, father, gender, custom, each one shown until that field
        // is filled.
        assertEquals("יש להכניס  את שם הנפטר", end(form));
        ((EditText) form.findViewById(R.id.editTextName)).setText("דוד");
        assertEquals("יש להכניס  את שם האב", end(form));
        ((EditText) form.findViewById(R.id.editTextFatherName)).setText("אברהם");
        assertEquals("יש לבחור את מין הנפטר", end(form));
        form.findViewById(R.id.radioButtonMale).performClick();
        assertEquals("יש לבחור את מנהגך", end(form));
        // No reading starts while a toast is shown.
        assertNull(AppFlow.nextIntent());
        form.findViewById(R.id.radioButtonYeshMalin).performClick();
        assertNull(end(form));
        Intent i = AppFlow.nextIntent();
        assertTrue(i.getBooleanExtra("ReadYomHashana", false));
        // Three letters give three thilim119 and three mishna parts. Male gives hashkava_ish and
        // ribonAba, and the YeshMalin answer adds mishna_yeshMalim.
        assertEquals("דוד בן אברהם ז״ל|thilim119_04|thilim119_06|thilim119_04|" + NESHAMA
                + "mishna_04|mishna_06|mishna_04|mishna_yeshMalim|hashkava_ish|ribonAba|", read(i));
    }

    @Test
    public void levayaFormHidesTheCustomAndReadsWithoutIt() {
        YomHashana form = openForm("לוויית המת");
        // Levaya hides the custom question and its title.
        assertEquals(View.GONE, form.findViewById(R.id.textViewNosachTitle).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.radioGroupNosach).getVisibility());
        ((EditText) form.findViewById(R.id.editTextName)).setText("שרה");
        ((EditText) form.findViewById(R.id.editTextFatherName)).setText("תרח");
        form.findViewById(R.id.radioButtonFamele).performClick();
        assertNull(end(form));
        Intent i = AppFlow.nextIntent();
        assertTrue(i.getBooleanExtra("ReadSederLevayateHameth", false));
        assertFalse(i.hasExtra("yeshMaalin") || i.hasExtra("shlosha") || i.hasExtra("both"));
        // The levaya reading has no NESHAMA, mishna or ribon parts, and female gives
        // hashkava_isha.
        assertEquals("שרה בת תרח ז״ל|thilim119_300|thilim119_200|thilim119_05|hashkava_isha|", read(i));
    }

    private static Intent reading(String name, boolean male, String custom) {
        // Builds the reader's intent directly, without the form; a non-null custom is added as a
        // boolean extra of that name.
        Intent i = new Intent("android.intent.action.SCREEN").putExtra("ReadYomHashana", true)
                .putExtra("startForRead", "yomHashanaMain").putExtra("PersonName", name)
                .putExtra("FatherName", "יעקב").putExtra("Male", male);
        return custom == null ? i : i.putExtra(custom, true);
    }

    @Test
    public void readerFollowsGenderCustomAndLetters() {
        // "both" adds shloshaMatrisin and yeshMalim, and female gives hashkava_isha and ribonIma.
        assertEquals("מרים בת יעקב ז״ל|thilim119_40|thilim119_200|thilim119_10|thilim119_40|" + NESHAMA
                + "mishna_40|mishna_200|mishna_10|mishna_40|mishna_shloshaMatrisin|mishna_yeshMalim|hashkava_isha|ribonIma|",
                read(reading("מרים", false, "both")));
        // The hyphen yields no part: six letters give six parts in each group, and "shlosha" adds
        // only shloshaMatrisin.
        assertEquals("בן-ציון בן יעקב ז״ל|thilim119_02|thilim119_50|thilim119_90|thilim119_10|thilim119_06|"
                + "thilim119_50|" + NESHAMA + "mishna_02|mishna_50|mishna_90|mishna_10|mishna_06|mishna_50|"
                + "mishna_shloshaMatrisin|hashkava_ish|ribonAba|", read(reading("בן-ציון", true, "shlosha")));
        // Without a custom, no custom part follows the mishna letters.
        assertEquals("אב בן יעקב ז״ל|thilim119_01|thilim119_02|" + NESHAMA + "mishna_01|mishna_02|hashkava_ish|ribonAba|",
                read(reading("אב", true, null)));
    }
}

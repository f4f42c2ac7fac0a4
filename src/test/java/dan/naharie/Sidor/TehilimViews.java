/*
 * Helpers for the Tehilim tests that find views by their visible text and read what a screen
 * shows. They walk each view tree depth first, so results keep layout order. next and read work as
 * a pair: next takes the intent a click started, and read launches it and scans the resulting
 * text.
 */
package dan.naharie.Sidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowDialog;

/** Test helper for the Tehilim screens: buttons by their words, dialog input, what a reading shows. */
final class TehilimViews {
    private TehilimViews() {}

    static Button button(Activity a, String text) {
        Button b = AppFlow.button(a.getWindow().getDecorView(), text);
        // A missing button fails the test with its text instead of returning null.
        if (b == null) throw new AssertionError("no button " + text);
        return b;
    }

    static void click(Activity a, String text) {
        button(a, text).performClick();
    }

    static List<String> buttons(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof Button) out.add(((Button) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(buttons(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Types into the dialog that the screen showed last and presses its OK button. */
    static void answer(String input) {
        // Only the dialog shown last is reached, so a click must already have opened it; a dialog
        // left open after a rejected answer takes the next answer too.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.SearchEditText)).setText(input);
        d.findViewById(R.id.SearchButton).performClick();
    }

    /** Starts the reading screen with the intent and returns the asset markers it shows, in order. */
    static List<String> read(Intent intent, String marker) {
        Activity screen = AppFlow.start(intent);
        // Idling the main looper runs work the screen posted, so its text is complete before it is
        // scanned.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        // The marker is matched followed by one or more digits, so "thilim" picks up thilim1 and
        // thilim150 alike.
        Matcher m = Pattern.compile(marker + "\\d+").matcher(text(screen.getWindow().getDecorView()));
        while (m.find()) out.add(m.group());
        return out;
    }

    static List<String> names(String prefix, int... n) {
        List<String> out = new ArrayList<>();
        for (int i : n) out.add(prefix + i);
        return out;
    }

    static Intent next() {
        Intent i = AppFlow.nextIntent();
        if (i == null) throw new AssertionError("nothing was started");
        return i;
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        // Buttons are TextViews too, so their labels are part of the scanned text. Each view's
        // text ends with a newline, which keeps adjacent markers apart.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}

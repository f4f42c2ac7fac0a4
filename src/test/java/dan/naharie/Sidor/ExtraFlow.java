package dan.naharie.Sidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test helper for the Extra tests: what a screen shows. */
final class ExtraFlow {
    private ExtraFlow() {}

    /** Starts the screen for the intent and returns the text its reading shows. */
    static String read(Intent intent) {
        Activity screen = AppFlow.start(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return texts(screen.findViewById(R.id.scrollViewContainer));
    }

    /** The texts of the view and of all views inside it, in order. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    /** The view that shows exactly this text. */
    static View byText(Activity a, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(text)) return v;
        throw new AssertionError("no view shows " + text);
    }

    /** Clicks the view and returns the intent that the app started. */
    static Intent click(View v) {
        v.performClick();
        return AppFlow.nextIntent();
    }
}

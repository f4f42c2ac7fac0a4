/*
 * Static helpers that style a TextView from shared preferences. applyPreferences sets right
 * gravity, then font size and typeface, then clears the text to an empty spannable buffer.
 * createStyledTextView only builds a full-width, wrap-height TextView and does not read the
 * preferences.
 */
package text;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

public class ScreenViews {

	private static void applyFontFromName(Context context, TextView textView,
			String fontString) {
		// Names starting with "In" pick one of eight built-in typeface and style pairs, and an
		// unmatched "In" name leaves the typeface as it was. Any other name is an asset path such
		// as "Fonts/frank.ttf". A name shorter than two characters throws
		// StringIndexOutOfBoundsException, which applyFontPreferences catches.
		boolean builtin = fontString.substring(0, 2).equals("In");
		if (builtin) {
			if (fontString.equals("In-Default-Regular")) {
				textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			} else if (fontString.equals("In-Default-Bold")) {
				textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			} else if (fontString.equals("In-MonoSpace-Regular")) {
				textView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			} else if (fontString.equals("In-MonoSpace-Bold")) {
				textView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			} else if (fontString.equals("In-SansSerif-Regular")) {
				textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			} else if (fontString.equals("In-SansSerif-Bold")) {
				textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			} else if (fontString.equals("In-Serif-Regular")) {
				textView.setTypeface(Typeface.SERIF, Typeface.NORMAL);
			} else if (fontString.equals("In-Serif-Bold")) {
				textView.setTypeface(Typeface.SERIF, Typeface.BOLD);
			}
		} else {
			Typeface font = Typeface.createFromAsset(context.getAssets(),
					fontString);
			textView.setTypeface(font);
		}
	}

	public static TextView createStyledTextView(Activity activity,
			SharedPreferences preferences) {		
		TextView view = new TextView(activity);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
		return view;
	}

	private static void applyFontPreferences(Context context,
			SharedPreferences preferences, TextView textView) {
		try {
			String fontString = preferences.getString("listFonts",
					"Fonts/frank.ttf");
			String fontSizeString = preferences.getString("FontSize", "26");
			// A non-numeric size throws here, before anything is applied to the view.
			int fontSize = Integer.parseInt(fontSizeString);

			// The size is applied before the typeface, so a failing font name still leaves the new
			// size in place.
			textView.setTextSize(fontSize);
			applyFontFromName(context, textView, fontString);
			
		} catch (Exception ex) {
			// Catches a bad size, a bad font name or a missing asset, and shows a long toast in
			// place of failing.
			Toast toast = Toast
					.makeText(
							context,
							"\u05d1\u05e2\u05d9\u05d9\u05d4 \u05d1\u05d1\u05d7\u05d9\u05e8\u05ea \u05d4\u05e4\u05d5\u05e0\u05d8\n\u05d1\u05d7\u05e8 \u05e9\u05d5\u05d1 \u05d0\u05ea \u05d4\u05e4\u05d5\u05e0\u05d8 \u05e9\u05dc\u05da \u05d1\u05d4\u05d2\u05d3\u05e8\u05d5\u05ea",
							Toast.LENGTH_LONG);
			toast.show();
		}
	}

	private static void applyRtlGravity(SharedPreferences preferences,
			TextView textView) {
		// The preference only ever turns right gravity on; when it is false the current gravity is
		// left as it is.
		if(preferences.getBoolean("RTLFix", false))
			textView.setGravity(Gravity.RIGHT);
	}

	public static void applyPreferences(Context context, SharedPreferences preferences, TextView textView){
		applyRtlGravity(preferences, textView);
		applyFontPreferences(context, preferences, textView);
		// Clears any existing text, so callers must set their content after this call.
		textView.setText("", BufferType.SPANNABLE);
		
	}
	
}

/*
 * Renders a text asset into a container of views for one person's reading, filling in that
 * person's name, gender and chosen options from the date bundle. The constructor reads the bundle
 * once into fields. renderFile then parses marker lines and calls itself for included assets.
 * Colour, size, inline mode, the current text view and the open section are shared fields, so they
 * carry over between nested calls and between files. Text is gathered in a builder and is always
 * flushed to the main text view or the open collapsible section before any step that writes to a
 * view directly.
 */
package app.reading;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import dan.naharie.Sidor.StringViewList;
import hebrew.calendar.HebrewDateFormatter;
import text.LineCleaner;
import text.ScreenViews;
import widget.expand.CollapsibleSection;

public class YomHashanaReader extends TextLoader{

    /**
     * Person name joined to the father's name with בן for a male and בת otherwise; it is inserted
     * wherever a line starts with **.
     */
    private String fullName;
    private Bundle dateBundle;
    private boolean isMale, hasYeshMaalin, hasShlosha, hasBoth;
    /**
     * Holds one HebrewDateFormatter.letterToValue result for each character of the person's name, in
     * name order, skipping characters that map to an empty string; each value becomes an asset
     * suffix in showNameLines.
     */
    private Vector <String> nameChars;
    private Context applicationContext;

    public YomHashanaReader(String path, String prefix,
                            LinearLayout container, TextView textView,
                            int textColor, int defaultColor, int headerColor, int accentColor,
                            StringViewList stringViewList,
                            Activity activity, Bundle dateBundle,
                            SharedPreferences sharedPreferences) {
        super(path, prefix, container, textView,
                textColor, defaultColor, headerColor, accentColor,
                stringViewList, activity, sharedPreferences);
        nameChars = new Vector<>();
        this.dateBundle = dateBundle;
        // Must be set before addNameChars, which uses it for the toast shown when the name is
        // missing.
        applicationContext = activity.getBaseContext();
        // A null name shows a toast and leaves nameChars empty, so name-based includes then render
        // nothing.
        addNameChars(dateBundle.getString("PersonName"));
        hasYeshMaalin = dateBundle.getBoolean("yeshMaalin");
        hasShlosha = dateBundle.getBoolean("shlosha");
        hasBoth = dateBundle.getBoolean("both");
        // The assignment inside the condition also stores the gender flag, which later picks the
        // _isha and ribonIma assets.
        if ((isMale = dateBundle.getBoolean("Male"))) {
            fullName = dateBundle.getString("PersonName") + " בן " + dateBundle.getString("FatherName");
        } else {
            fullName = dateBundle.getString("PersonName") + " בת " + dateBundle.getString("FatherName");
        }
    }

    private void addNameChars(String name) {
        if (name == null) {
            Toast.makeText(applicationContext, "בעייה בהכנסת השם", Toast.LENGTH_LONG).show();
        } else {
            String newChar;
            for (int i = 0; i < name.length(); i++) {
                newChar = HebrewDateFormatter.letterToValue(name.charAt(i));
                if (!newChar.equals("")) nameChars.add(newChar);
            }
        }
    }

    /**
     * Renders one asset per name value, each followed by a newline in the current text view. For
     * example, values v1, v2, v3 with header mishna_ render mishna_v1, mishna_v2, mishna_v3.
     */
    private void showNameLines(String header) {
        for (int i = 0; i < (nameChars.size() ); i++) {
            renderFile( (header + nameChars.elementAt(i)));
            textView.append("\n");
        }

    }

    @Override
    protected void renderFile(String filePrefix) {
        String line,header;
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        try {
            // The asset name is assetPrefix followed by filePrefix, so included files are looked
            // up under the same prefix as the base file.
            InputStream inputStream = assets.open(assetPrefix + filePrefix);
            InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader breader = new BufferedReader(inputReader);
            spannableString.append("");

            // Reading stops when LineCleaner.clean returns null. Any exception ends this file
            // silently: text already given to a view stays, and text still in the builder is
            // dropped.
            while ((line = LineCleaner.clean(breader.readLine())) != null) {

                // Lines of zero or one character cannot hold a two-character marker, so they are
                // emitted as plain text.
                if ( line.length() > 1 ) header = line.substring(0,2);
                else {
                    // short lines get only the current colour, no size span
                    SpannableString shortLine = new SpannableString(line);
                    shortLine.setSpan(new ForegroundColorSpan(textColor), 0, line.length(), 0);
                    spannableString.append(shortLine);

                    if (inlineText) spannableString.append(' ');
                    else spannableString.append('\n');
                    continue;
                }

                // two-character markers at the start of a line control colour, size, sections and inserted files
                if (header.equals("()")) {

                    // The builder is flushed first because the nested renderFile calls below write
                    // straight to the views; without this, text before the include would appear
                    // after it.
                    if (appendToMain) textView.append(spannableString);
                    else                sectionView.append(spannableString);

                    spannableString.append('\n');

                    String headerToAsset = line.substring(2);

                    // These two names expand into one asset per name value through showNameLines.
                    if (headerToAsset.equals("mishna_name")) {
                        showNameLines("mishna_");
                    } else if (headerToAsset.equals("tehilim_name")) {
                        showNameLines("thilim119_");
                    } else if (headerToAsset.equals("mishna_yeshMalim")) {
                        // Renders mishna_yeshMalim when yeshMaalin is set. Otherwise shlosha
                        // renders only mishna_shloshaMatrisin, both renders that file and then
                        // mishna_yeshMalim, and with no flag nothing is rendered. shlosha is
                        // tested before both.
                        if (!hasYeshMaalin) {
                            if (hasShlosha) {
                                renderFile("mishna_shloshaMatrisin");
                            } else if (hasBoth) {
                                renderFile("mishna_shloshaMatrisin");
                                textView.append("\n");
                                renderFile(headerToAsset);
                            }
                        } else renderFile(headerToAsset);
                    } else {
                        // For a non-male person, a name ending in _ish gets an a, so x_ish becomes
                        // x_isha; the length test needs at least one character before _ish.
                        if (headerToAsset.length() > 4 && headerToAsset.substring(headerToAsset.length() - 4).equals("_ish")) {
                            if (!isMale) headerToAsset += "a";
                        } else if (headerToAsset.equals("ribonAba")) {
                            if (!isMale) headerToAsset = "ribonIma";
                        } else if (headerToAsset.equals("tehilim_neshama")) {
                            // Renders thilim119_50, _300 and _40, each followed by a newline, and
                            // then thilim119_05 through the shared call below.
                            renderFile("thilim119_50");
                            textView.append("\n");
                            renderFile("thilim119_300");
                            textView.append("\n");
                            renderFile("thilim119_40");
                            textView.append("\n");
                            headerToAsset = "thilim119_05";
                        }
                        renderFile(headerToAsset);
                    }
                    // A fresh builder keeps the flushed text from being written a second time at
                    // the next flush.
                    spannableString = new SpannableStringBuilder();
                } else if (header.equals("(:")) {
                    // Colour markers only change textColor, so the new colour applies to every
                    // later line, including lines in files included afterwards, until another
                    // marker resets it.
                    textColor = headerColor;
                } else if (header.equals("([")) {
                    textColor = accentColor;
                } else if (header.equals(":)") ||
                        header.equals("])")) {
                    textColor = defaultColor;
                } else if (header.equals("$#")) {
                    currentTextSize = smallTextSize;
                } else if (header.equals("#$")) {
                    currentTextSize = baseTextSize;
                } else if (header.equals("__")) {
                    // Inline mode joins the following lines with spaces instead of newlines; ~~
                    // ends it and closes the run with a newline.
                    inlineText = true;
                } else if (header.equals("~~")) {
                    inlineText = false;
                    spannableString.append('\n');
                } else if (header.equals("&&")) {
                    // From here, flushes go to the new section instead of the main text view,
                    // until ^^.
                    appendToMain = false;

                    textView.append(spannableString);

                    // Drops one trailing newline from the main text; an empty text view is given a
                    // maximum height of 0 so it takes no space.
                    int currentTextViewStringsLength = textView.getText().length();

                    if (currentTextViewStringsLength == 0) {
                        textView.setMaxHeight(0);
                    } else if (textView.getText().charAt(currentTextViewStringsLength - 1) == '\n') {
                        textView.setText(textView.getText().subSequence(0, currentTextViewStringsLength - 1));
                    }

                    int numberViews = container.getChildCount();
                    // A container holding only one empty text view means nothing comes before the
                    // section.
                    boolean justOneEmptyTextView = numberViews == 1 &&
                            (textView.getText().length() == 0);
                    boolean thereIsAnotherSectionBeforeThisToBind = false;
                    if (!justOneEmptyTextView) {

                        View previouslyAddedView = container.getChildAt(numberViews - 1);
                        View previouslyAddedButOneView = container.getChildAt(numberViews - 2);

                        // No binding to an earlier section when the last child is a section, or
                        // when it is an empty text view right after a section; any other content
                        // before this section sets the flag.
                        if (((previouslyAddedView instanceof TextView) &&
                                ((TextView) previouslyAddedView).getText().length() == 0
                                && previouslyAddedButOneView instanceof CollapsibleSection) ||
                                previouslyAddedView instanceof CollapsibleSection) {

                        } else thereIsAnotherSectionBeforeThisToBind = true;
                    }
                    SpannableStringBuilder titleSpannableString = new SpannableStringBuilder();

                    String headerToAsset = line.substring(2);
                    // Prefixing basePath keeps section ids distinct between files that use the
                    // same section name.
                    String sectionUniqueID = basePath + headerToAsset;
                    sectionView = new CollapsibleSection(activity,
                            prefs, defaultColor,
                            sectionUniqueID, thereIsAnotherSectionBeforeThisToBind);

                    SpannableString placeHolderString = new SpannableString(headerToAsset);

                    placeHolderString.setSpan(new ForegroundColorSpan(headerColor), 0, headerToAsset.length(), 0);
                    // The title is the marker text in the header colour at the base size, whatever
                    // the current colour and size are.
                    placeHolderString.setSpan(new AbsoluteSizeSpan(baseTextSize), 0, headerToAsset.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleSpannableString.append(placeHolderString);

                    sectionView.setTitle(titleSpannableString);

                    container.addView(sectionView);

                    spannableString = new SpannableStringBuilder();
                } else if (header.equals("^^")) {
                    appendToMain = true;
                    // Closes the section and opens a fresh main text view, so text after ^^
                    // appears below the section.
                    sectionView.append(spannableString);
                    textView = ScreenViews.createStyledTextView(activity,prefs);
                    ScreenViews.applyPreferences(activity,prefs,textView);
                    container.addView(textView);
                    spannableString = new SpannableStringBuilder();
                } else if (header.equals("**")) {
                    SpannableString nameText = new SpannableString(fullName + " ");
                    // The span length is fullName.length() + 1 so the colour and size also cover
                    // the trailing space.
                    nameText.setSpan(new ForegroundColorSpan(textColor), 0, fullName.length() + 1, 0);
                    nameText.setSpan(new AbsoluteSizeSpan(currentTextSize), 0, fullName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.append(nameText);
                } else if (line.length() > 4 && line.substring(0, 5).equals("-----")) {
                    textView.append(spannableString);
                    textView = ScreenViews.createStyledTextView(activity,prefs);
                    ScreenViews.applyPreferences(activity,prefs,textView);
                    container.addView(textView);
                    listener.add(line.substring(5), textView);
                    spannableString = new SpannableStringBuilder();
                } else {

                    SpannableString spannableLine = new SpannableString(line);

                    spannableLine.setSpan(new ForegroundColorSpan(textColor), 0, line.length(), 0);
                    // Ordinary lines take the current colour and size at the moment they are read.
                    spannableLine.setSpan(new AbsoluteSizeSpan(currentTextSize), 0, spannableLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.append(spannableLine);


                    if (inlineText) spannableString.append(' ');
                    else spannableString.append('\n');

                }
            }


            // A final flush to whichever target is active, so text after the last marker is not
            // lost.
            if (appendToMain) textView.append(spannableString);
            else              sectionView.append(spannableString);

            inputReader.close();
            breader.close();

            inputStream.close();

        } catch (Exception e) {
        }
    }
    @Override
    public void loadBase() {if (ready) renderFile(basePath);}
}

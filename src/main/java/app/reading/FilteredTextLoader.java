/*
 * Renders the same line-marked asset text as TextLoader, but decides for each included file
 * whether to show it, using sixteen boolean options read once from a Bundle. The constructor
 * copies those options into fields. renderFile walks a file line by line and passes each "()"
 * include line to loadIfAllowed. loadIfAllowed checks the line's optional option token and, if the
 * file is allowed, calls renderFile again. Because that call goes through this override, includes
 * nested at any depth are filtered the same way, and color, size, inline mode and the target view
 * carry across files in the inherited TextLoader fields.
 */
package app.reading;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import widget.expand.CollapsibleSection;
import text.LineCleaner;
import text.ScreenViews;
import dan.naharie.Sidor.StringViewList;

/**
 * Adds only include filtering; view building, marker handling and shared state come from the
 * TextLoader fields it reads and writes directly.
 */
public class FilteredTextLoader extends TextLoader
{
    private Bundle filters;
    /**
     * Each flag enables one option token in loadIfAllowed, and a false flag hides every file
     * tagged with that token: four fruit, two destination, two quantity, two nosach, three year
     * and three hilul options.
     */
    private boolean fruitTevel;
    private boolean fruitPossibilityTevel;
    private boolean fruitNetaReveai;
    private boolean fruitPossibilityNetaReveai;
    private boolean destinationSelf;
    private boolean destinationOthers;
    private boolean quantityOne;
    private boolean quantityMany;
    private boolean nosachRambam;
    private boolean nosachHazonIsh;
    private boolean yearSheni;
    private boolean yearAni;
    private boolean yearUnknown;
    private boolean hilulCoin;
    private boolean hilulFruit;
    private boolean hilulBread;

    /**
     * Everything except filters goes to TextLoader, so views, colors, text sizes and assets are
     * ready before the flags are read. currentTextColor becomes the base defaultColor, the color
     * ":)" and "])" return to, while mainTextColor is only the starting color.
     */
    public FilteredTextLoader(String basePath, String assetPrefix, LinearLayout container, TextView content, int mainTextColor,
                              int currentTextColor, int headerColor, int accentColor, StringViewList theList, Activity activity, Bundle filters,
                              SharedPreferences prefs) {
        super(basePath, assetPrefix, container, content, mainTextColor, currentTextColor, headerColor, accentColor, theList,
         activity, prefs);
        this.filters = filters;
        // Bundle.getBoolean yields false for an absent key, so any option the caller left out of
        // the bundle counts as disabled.
        fruitTevel  = this.filters.getBoolean("fruit_type_tevel");
        fruitPossibilityTevel  = this.filters.getBoolean("fruit_type_possibility_tevel");
        fruitNetaReveai  = this.filters.getBoolean("fruit_type_neta_reveai");
        fruitPossibilityNetaReveai  = this.filters.getBoolean("fruit_type_possibility_neta_reveai");
        destinationSelf = this.filters.getBoolean("destination_self");
        destinationOthers = this.filters.getBoolean("destination_others");
        quantityOne = this.filters.getBoolean("quantity_one");
        quantityMany = this.filters.getBoolean("quantity_many");
        nosachRambam = this.filters.getBoolean("nosach_rambam");
        nosachHazonIsh = this.filters.getBoolean("nosach_hazon_ish");
        yearSheni = this.filters.getBoolean("year_sheni");
        yearAni = this.filters.getBoolean("year_ani");
        yearUnknown = this.filters.getBoolean("year_unknown");
        hilulCoin = this.filters.getBoolean("hilul_type_coin");
        hilulFruit = this.filters.getBoolean("hilul_type_fruit");
        hilulBread = this.filters.getBoolean("hilul_type_bread");

    }

    // An optional second token names an option; the file is rendered only when that option is enabled.
    private void loadIfAllowed( String fileSpecifier )
    {
        // StringTokenizer splits on whitespace, so "intro rambam" gives path "intro" and option
        // "rambam"; any tokens after the second are ignored.
        StringTokenizer specs = new StringTokenizer( fileSpecifier );
        // A blank specifier makes nextToken throw; the calling renderFile's catch absorbs it and
        // rendering of the including file stops there.
        String path = specs.nextToken();

        String option;

        if ( specs.hasMoreTokens() )
        {
            option = specs.nextToken();

            // Matching is exact and case-sensitive; the one matching name picks the single flag
            // that decides, and a false flag returns before rendering.
            if ( matches( option, "tevel" ) )
            {
                if ( ! fruitTevel ) return;
            }
            else if ( matches( option, "possibilityTevel" ) )
            {
                if ( ! fruitPossibilityTevel ) return;
            }
            else if ( matches( option, "netaReveai" ) )
            {
                if ( ! fruitNetaReveai ) return;
            }
            else if ( matches( option, "possibilityNetaReveai" ) )
            {
                if ( ! fruitPossibilityNetaReveai ) return;
            }
            else if ( matches( option, "self" ) )
            {
                if ( ! destinationSelf ) return;
            }
            else if ( matches( option, "others" ) )
            {
                if ( ! destinationOthers ) return;
            }
            else if ( matches( option, "one" ) )
            {
                if ( ! quantityOne ) return;
            }
            else if ( matches( option, "many" ) )
            {
                if ( ! quantityMany ) return;
            }
            else if ( matches( option, "rambam" ) )
            {
                if ( ! nosachRambam ) return;
            }
            else if ( matches( option, "hazonIsh" ) )
            {
                if ( ! nosachHazonIsh ) return;
            }
            else if ( matches( option, "sheni" ) )
            {
                if ( ! yearSheni ) return;
            }
            else if ( matches( option, "ani" ) )
            {
                if ( ! yearAni ) return;
            }
            else if ( matches( option, "unknown" ) )
            {
                if ( ! yearUnknown ) return;
            }
            else if ( matches( option, "coin" ) )
            {
                if ( ! hilulCoin ) return;
            }
            else if ( matches( option, "fruit" ) )
            {
                if ( ! hilulFruit ) return;
            }
            else if ( matches( option, "bread" ) )
            {
                if ( ! hilulBread ) return;
            }
            else
            {
                // A token that is none of the sixteen names hides the file, just as a disabled
                // option does.
                return;
            }
        }

        // Reached with no option token or an enabled one; the file's own "()" lines are filtered
        // again inside this call.
        renderFile( path );

    }

    private boolean matches(String a, String b)
    {
        return a.equals( b );
    }

    /**
     * Text is gathered into readBuffer and flushed into the current view at each structural marker
     * and at end of file. Marker lines change fields that outlive this call, so a color or size
     * set inside an included file stays in effect afterwards. Any exception, such as a missing
     * asset, is swallowed: what was already appended stays and the rest of that file is skipped.
     */
    @Override
    protected void renderFile( String path )
    {
        try
        {
            InputStream stream = assets.open(assetPrefix + path);
            InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
            BufferedReader lineReader = new BufferedReader(isr);
            String line;
            SpannableString text;
            SpannableStringBuilder readBuffer = new SpannableStringBuilder();
            readBuffer.append("");
            String fileName;

            while ((line = LineCleaner.clean(lineReader.readLine())) != null)
            {
                // Markers are recognised only on lines of two or more characters, checked on the
                // first two. After most markers the remaining characters are dropped, so "(:Title"
                // only switches to the header color.
                if ( line.length() > 1 )
                {
                    // Pending text is flushed first so it appears above the included content, in
                    // whichever view (main or section) is active.
                    if ( line.substring( 0, 2 ).equals( "()" ) )             // load a file.
                    {
                        fileName = line.substring( 2 );
                        if ( appendToMain ) textView.append(readBuffer);
                        else sectionView.append( readBuffer );
                        readBuffer.append( '\n' );
                        // The included file may replace textView or sectionView or flip
                        // appendToMain, and those changes hold for the rest of this file.
                        loadIfAllowed( fileName );
                        readBuffer = new SpannableStringBuilder();
                        continue;
                    }
                    // Color and size markers affect only lines read afterwards; each text line
                    // keeps the span values current when it was read.
                    if ( line.substring( 0, 2 ).equals( "(:" ) )             //header text.
                    {
                        textColor = headerColor;
                        continue;
                    }
                    if ( line.substring( 0, 2 ).equals( "([" ) )             //accent text.
                    {
                        textColor = accentColor;
                        continue;
                    }
                    if ( line.substring( 0, 2 ).equals( ":)" ) ||
                            line.substring( 0, 2 ).equals( "])"))            //basicText.
                    {
                        textColor = defaultColor;
                        continue;
                    }
                    // smallTextSize is the preference percentage of baseTextSize, worked out in
                    // the TextLoader constructor.
                    if ( line.substring( 0, 2 ).equals( "$#" ) )             //SmallText.
                    {
                        currentTextSize = smallTextSize;
                        continue;
                    }
                    if ( line.substring( 0, 2 ).equals( "#$" ) )             //NormalText.
                    {
                        currentTextSize = baseTextSize;
                        continue;
                    }
                    // In inline mode each text line is followed by a space instead of a newline,
                    // joining the following lines into one paragraph.
                    if ( line.substring( 0, 2 ).equals( "__" ) )
                    {
                        inlineText = true;
                        continue;
                    }
                    if ( line.substring( 0, 2 ).equals( "~~" ) )
                    {
                        inlineText = false;
                        readBuffer.append( '\n' );
                        continue;
                    }
                    // Opens a collapsible section titled by the rest of the line; text up to "^^"
                    // goes into it, so the current TextView is finished first and stays above it.
                    if ( line.substring( 0, 2 ).equals( "&&" ) )         //start adding text to collapsed String.
                    {
                        appendToMain = false; // switch content to a collapsed TextView
                        textView.append(readBuffer);

                        int textLength = textView.getText().length();

                        // An empty TextView gets zero max height so it takes no space above the
                        // section; otherwise one trailing newline is trimmed so no blank line
                        // precedes it.
                        if ( textLength == 0 )
                        {
                            textView.setMaxHeight( 0 );
                        }
                        else if ( textView.getText().charAt( textLength - 1 ) == '\n' )
                        {
                            textView.setText(textView.getText().subSequence(0, textLength - 1));
                        }

                        int childCount = container.getChildCount();
                        boolean empty = textView.getText().length() == 0;

                        // A container whose only child is this empty TextView means the section is
                        // the first visible item, so it gets no separator.
                        boolean lastEmpty = childCount == 1 && empty;

                        boolean showSeparator = false;

                        if ( ! lastEmpty )
                        {
                            View lastView = container.getChildAt( childCount - 1 ); // Latest object to be added.
                            // With one child, getChildAt(-1) gives null and instanceof is false;
                            // with none, both views are null.
                            View secondToLast = container.getChildAt( childCount - 2 );

                            lastEmpty = lastView instanceof TextView && ( (TextView) lastView ).getText().length() == 0;

                            boolean currentCollapsed = secondToLast instanceof CollapsibleSection;

                            // A separator is shown unless the last child is a section, or is an
                            // empty TextView right after a section. For example, [section, empty
                            // TextView] gives false, and [TextView with text] gives true.
                            showSeparator = ( ! lastEmpty || ! currentCollapsed ) && ! ( lastView instanceof CollapsibleSection );
                        }

                        readBuffer = new SpannableStringBuilder();
                        String title = line.substring(2);
                        SpannableString titleText = new SpannableString( title );
                        String locationKey = basePath + title;
                        sectionView = new CollapsibleSection( activity, prefs, defaultColor, locationKey, showSeparator );
                        SpannableStringBuilder toAppend = new SpannableStringBuilder();
                        titleText.setSpan( new ForegroundColorSpan( headerColor ), 0, title.length(), 0 );
                        titleText.setSpan( new AbsoluteSizeSpan(baseTextSize), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        toAppend.append( titleText );
                        sectionView.setTitle( toAppend );
                        container.addView( sectionView );
                        continue;
                    }
                    // Closes the section, so sectionView must have been made by an earlier "&&". A
                    // fresh TextView is then added below for the text that follows.
                    if ( line.substring( 0, 2 ).equals( "^^" ) )           // stop adding text to collapsed String.
                    {
                        appendToMain  = true;
                        sectionView.append( readBuffer );

                        textView = ScreenViews.createStyledTextView( activity, prefs );
                        ScreenViews.applyPreferences( activity, prefs, textView );
                        container.addView( textView );

                        readBuffer = new SpannableStringBuilder();
                        continue;
                    }

                    if ( line.length() > 4 )
                    {
                        // Five hyphens end the current TextView and start a new one, registered
                        // with the listener under the rest of the line; "-----Part 2" registers
                        // "Part 2".
                        if ( line.substring( 0, 5 ).equals( "-----" ))
                        {
                            textView.append( readBuffer );
                            textView = ScreenViews.createStyledTextView( activity, prefs );
                            ScreenViews.applyPreferences( activity, prefs, textView );
                            container.addView( textView );
                            listener.add( line.substring( 5 ), textView );
                            readBuffer = new SpannableStringBuilder();
                            continue;
                        }
                        else
                        {
                            text = new SpannableString( line );
                            text.setSpan( new ForegroundColorSpan( this.textColor ), 0, line.length(), 0);
                            text.setSpan( new AbsoluteSizeSpan( currentTextSize), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            readBuffer.append( text );
                            if ( ! inlineText )  readBuffer.append( '\n' );
                            else readBuffer.append( ' ' );
                            continue;
                        }
                    }

                    text = new SpannableString( line );
                    text.setSpan( new ForegroundColorSpan( this.textColor ), 0, line.length(), 0);
                    text.setSpan( new AbsoluteSizeSpan( currentTextSize), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    readBuffer.append( text );
                    if ( ! inlineText )  readBuffer.append( '\n' );
                    else readBuffer.append( ' ' );
                }
                else
                {
                    // Lines shorter than two characters, including empty ones, get only a color
                    // span, so their size is the TextView default. They still add a newline, or a
                    // space in inline mode.
                    text = new SpannableString( line );
                    text.setSpan( new ForegroundColorSpan( this.textColor ), 0, line.length(), 0);
                    readBuffer.append( text );
                    if ( ! inlineText )  readBuffer.append( '\n' );
                    else readBuffer.append( ' ' );
                }
            }
            // If the file ended inside an unclosed "&&" block, the text goes to the section and
            // appendToMain stays false for whatever is rendered next.
            if ( appendToMain ) textView.append( readBuffer );
            else sectionView.append(readBuffer);

            isr.close();
            lineReader.close();
            stream.close();
        }
        catch (Exception o )
        {
        }
    }

    /**
     * Loads the file at basePath.
     */
    @Override
    public void loadBase()
    {
        if ( ready ) renderFile( basePath );
    }
}

/*
 * Builds a reading screen inside one LinearLayout from line-marked asset text files, filling
 * TextViews and collapsible sections with colored, sized text. The constructor must run first,
 * since it stores the views, colors and AssetManager and works out the text sizes. loadBase,
 * loadPages, loadLetters and loadReferences choose which files to show. The last three first add a
 * new TextView and register it with the StringViewList under a Hebrew label, and each file then
 * goes through renderFile. renderFile keeps its progress in shared fields, so the current view,
 * section, color, size and inline mode set by one file carry into the next. Exceptions are caught
 * and dropped.
 */
package app.reading;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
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

import widget.expand.CollapsibleSection;
import text.LineCleaner;
import text.ScreenViews;
import dan.naharie.Sidor.StringViewList;
import hebrew.calendar.HebrewDateFormatter;

/**
 * TextLoader reads marked-up text files from the assets (relative to assetPrefix) and adds them to the
 * container. Plain text is appended to the current TextView while appendToMain is true; between the
 * "&&" and "^^" markers the text goes into a CollapsibleSection instead.
 */
public class TextLoader
{
    Activity activity;
    StringViewList listener;
    /**
     * Receives flushed text while appendToMain is false; a new one replaces it at each "&&".
     */
    CollapsibleSection sectionView;
    /**
     * The view plain text is flushed into; separators and every loader method replace it, so it
     * always names the most recently created TextView.
     */
    TextView textView;
    LinearLayout container;
    boolean appendToMain = true;
    AssetManager  assets;
    String basePath;
    String assetPrefix;
    SharedPreferences prefs;
    /**
     * Color given to each new text line; the constructor overwrites this default with
     * mainTextColor.
     */
    int textColor = Color.rgb(0,0,0);
    /**
     * Color restored by ":)" and "])"; set from the constructor's textColor argument, not from
     * mainTextColor.
     */
    int defaultColor = 0;
    int headerColor = 0xff0000ff;
    int accentColor = 0xffff0000;
    boolean ready = false;
    boolean inlineText = false;
    /**
     * Defaults only; the constructor replaces all three from the given TextView's size.
     */
    int smallTextSize = 18, baseTextSize = 26, currentTextSize = 26;

    /**
     * Sets up the loader; text sizes are taken from the given TextView and the "FontSmallSize" preference.
     */
    public TextLoader( String basePath, String assetPrefix, LinearLayout container, TextView content, int mainTextColor,
                          int textColor, int headerColor, int accentColor, StringViewList theList, Activity activity, SharedPreferences prefs )
    {
        this.basePath = basePath;
        this.assetPrefix = assetPrefix;
        this.container = container;
        textView = content;
        this.textColor = mainTextColor;
        defaultColor = textColor;
        this.headerColor = headerColor;
        this.accentColor = accentColor;
        listener = theList;
        this.activity = activity;
        // renderFile opens every file through this AssetManager as assetPrefix + path.
        assets = activity.getAssets();
        this.prefs = prefs;
        ready = true;

        try
        {
            // getTextSize gives pixels as a float, truncated here, so 40.7 becomes 40.
            baseTextSize = (int)textView.getTextSize();
            currentTextSize = (int)textView.getTextSize();
            int smallTextRatio = Integer.parseInt( prefs.getString( "FontSmallSize", "80") );
            // Integer arithmetic truncates: base 40 with the default "80" gives 32, and base 26
            // with "75" gives 19.
            smallTextSize = smallTextRatio * baseTextSize / 100;
        }
        catch ( Exception e )
        {
            // Reached when the preference does not parse as an integer or cannot be read as a
            // String, so the small size falls back to 80 percent of the base.
            baseTextSize = (int)textView.getTextSize();
            currentTextSize = (int)textView.getTextSize();
            smallTextSize = 80 * baseTextSize / 100;
        }


    }

    /**
     * Adds the psalms from start to end, in either direction.
     *
     * @param start the first psalm to add.
     * @param end the last psalm to add.
     */
    public void loadPages( int start, int end )
    {
        // Both ends are inclusive in either direction: (1,3) renders 1,2,3, (3,1) renders 3,2,1,
        // and (5,5) renders only 5.
        if ( start <= end )
        {
            for ( ; start <= end; ++start )
            {
                // A new TextView is added before each page so that page's text lands in its own
                // view under its own label.
                textView = ScreenViews.createStyledTextView( activity, prefs );
                ScreenViews.applyPreferences( activity, prefs, textView );
                container.addView( textView );
                listener.add( "פרק " + HebrewDateFormatter.toHebrewNumeral( start ), textView );
                // File names are "thilim" plus the decimal number; no range check is made here, so
                // a number with no asset just leaves an empty view.
                renderFile("thilim" + start);
            }
        }
        else if ( start > end )
        {
          for ( ; start >= end; --start )
          {
              textView = ScreenViews.createStyledTextView( activity, prefs);
              ScreenViews.applyPreferences( activity, prefs, textView );
              container.addView( textView );
              listener.add( "פרק " + HebrewDateFormatter.toHebrewNumeral( start ), textView );
              renderFile("thilim"+start);
          }
        }
    }


    /**
     * Renders a text file into the content, following its markup lines.
     *
     * @param path the name of the file, relative to assetPrefix.
     */
    protected void renderFile( String path )
    {
        try
        {
            InputStream stream = assets.open(assetPrefix + path);
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            BufferedReader lineReader = new BufferedReader(reader);
            String line;
            SpannableString text;
            SpannableStringBuilder readBuffer = new SpannableStringBuilder();
            readBuffer.append("");
            String fileName;

            while ((line = LineCleaner.clean(lineReader.readLine())) != null)
            {
                if ( line.length() > 1 )
                {
                    // Unlike the filtered subclass, the whole rest of the line is used as the
                    // asset path, with no option check.
                    if ( line.substring( 0, 2 ).equals( "()" ) )             // load a file.
                    {
                        fileName = line.substring( 2 );
                        if ( appendToMain ) textView.append(readBuffer);
                        else sectionView.append( readBuffer );
                        readBuffer.append( '\n' );
                        renderFile( fileName );
                        readBuffer = new SpannableStringBuilder();
                        continue;
                    }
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
                    // Same section logic as in the subclass: finish the main view, decide the
                    // separator from the last two children, then add a titled CollapsibleSection
                    // that receives text until "^^".
                    if ( line.substring( 0, 2 ).equals( "&&" ) )         //start adding text to collapsed String.
                    {
                        appendToMain = false; // switch content to a collapsed TextView
                        textView.append(readBuffer);

                        int textLength = textView.getText().length();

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

                        boolean lastEmpty = childCount == 1 && empty;

                        boolean showSeparator = false;

                        if ( ! lastEmpty )
                        {
                            View lastView = container.getChildAt( childCount - 1 ); // Latest object to be added.
                            View secondToLast = container.getChildAt( childCount - 2 );

                            lastEmpty = lastView instanceof TextView && ( (TextView) lastView ).getText().length() == 0;

                            boolean currentCollapsed = secondToLast instanceof CollapsibleSection;

                            // No separator when the last child is a section, or an empty TextView
                            // right after one.
                            showSeparator = ( ! lastEmpty || ! currentCollapsed ) && ! ( lastView instanceof CollapsibleSection );
                        }

                        readBuffer = new SpannableStringBuilder();
                        String title = line.substring(2);
                        SpannableString titleText = new SpannableString( title );
                        String locationKey = basePath + title;
                        sectionView = new CollapsibleSection( activity, prefs, defaultColor, locationKey, showSeparator );
                        SpannableStringBuilder toAppend = new SpannableStringBuilder();
                        titleText.setSpan( new ForegroundColorSpan( headerColor ), 0, title.length(), 0 );
                        titleText.setSpan( new AbsoluteSizeSpan( baseTextSize ), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                        toAppend.append( titleText );
                        sectionView.setTitle( toAppend );
                        container.addView( sectionView );
                        continue;
                    }
                    // sectionView must already exist from an earlier "&&" before this flush.
                    if ( line.substring( 0, 2 ).equals( "^^" ) )           // stop adding text to collapsed String.
                    {
                        appendToMain  = true;
                        sectionView.append( readBuffer );

                        textView = ScreenViews.createStyledTextView( activity, prefs);
                        ScreenViews.applyPreferences( activity, prefs, textView );
                        container.addView( textView );

                        readBuffer = new SpannableStringBuilder();
                        continue;
                    }

                    if ( line.length() > 4 )
                    {
                        // The rest of a five-hyphen line becomes the label of the new TextView in
                        // the listener.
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
                            text.setSpan( new AbsoluteSizeSpan( currentTextSize ), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                            readBuffer.append( text );
                            if ( ! inlineText )  readBuffer.append( '\n' );
                            else readBuffer.append( ' ' );
                            continue;
                        }
                    }

                    text = new SpannableString( line );
                    text.setSpan( new ForegroundColorSpan( this.textColor ), 0, line.length(), 0);
                    text.setSpan( new AbsoluteSizeSpan( currentTextSize ), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    readBuffer.append( text );
                    if ( ! inlineText )  readBuffer.append( '\n' );
                    else readBuffer.append( ' ' );
                }
                else
                {
                    // Short lines here get both the color and the size span.
                    text = new SpannableString( line );
                    text.setSpan( new ForegroundColorSpan( this.textColor ), 0, line.length(), 0);
                    text.setSpan( new AbsoluteSizeSpan( currentTextSize ), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    readBuffer.append( text );
                    if ( ! inlineText )  readBuffer.append( '\n' );
                    else readBuffer.append( ' ' );
                }
            }
            // Text left after the last marker goes to the section if the file ended inside an
            // unclosed "&&" block.
            if ( appendToMain ) textView.append( readBuffer );
            else sectionView.append(readBuffer);

            reader.close();
            lineReader.close();
            stream.close();
        }
        catch (Exception o)
        {
        }
    }

    /**
     * Loads the file at basePath.
     */
    public void loadBase()
    {
        if ( ready )
        {
            renderFile(basePath);
        }
    }

    /**
     * @param letters the letters whose "hachida" files are added, one section per letter.
     */
    public void loadLetters( String letters )
    {
        // An exception while adding letters ends the loop, but views already added stay.
        try
        {
            if ( ready )
            {
                char curLetter;
                String curValue;
                for (int i = 0; i < letters.length(); i++)
                {
                    // Final letter forms are mapped to their non-final form first, so both forms
                    // reach the same "hachida" file.
                    curLetter = HebrewDateFormatter.toNonFinalLetter( letters.charAt(i) );
                    curValue = HebrewDateFormatter.letterToValue( curLetter );

                    if ( curValue != "")
                    {
                        textView = ScreenViews.createStyledTextView(activity, prefs);
                        ScreenViews.applyPreferences(activity, prefs, textView);
                        container.addView(textView);
                        // The label shows the letter after that mapping, followed by an
                        // apostrophe.
                        listener.add("אות " + curLetter + "'", textView);

                        renderFile("hachida" + curValue);
                    }
                }
            }
        }
        catch (Exception o )
        {
        }
    }

    /**
     * Each entry is a single Hebrew numeral, a range "a-b", a numeral with a trailing hyphen, or a
     * lone hyphen joining its neighbors; numerals are turned into numbers with parseGematria.
     */
    public void loadReferences( String referenceList[] )
    {
        try
        {
            if ( ready )
            {
                String test, previous = "";
                int pageNum;

                for ( int index = 0; index < referenceList.length; ++index )
                {
                    test = referenceList[index];
                    int hyphenIndex = test.indexOf('-');

                    // A hyphen after the first character means a range or a single page with a
                    // trailing hyphen.
                    if ( hyphenIndex > 0 )
                    {
                        if ( hyphenIndex != test.length() - 1 )
                        {
                            String start = test.substring( 0, hyphenIndex );

                            String end = test.substring( hyphenIndex + 1 );

                            int nextHyphen = end.indexOf( '-' );

                            // Only the part between the first and second hyphens counts as the
                            // end, so "a-b-c" is read as "a-b".
                            if ( nextHyphen >= 0 )
                            {
                                end = end.substring( 0, nextHyphen );
                            }

                            // A range that fails to parse is skipped on its own, and later entries
                            // still load.
                            try
                            {
                                loadPages( Integer.parseInt( HebrewDateFormatter.parseGematria( start ) ),
                                           Integer.parseInt( HebrewDateFormatter.parseGematria( end ) ) );
                            } catch ( Exception o )
                            {
                            }

                        }
                        else //hyphen at end of the test String
                        {
                            textView = ScreenViews.createStyledTextView(activity, prefs);
                            ScreenViews.applyPreferences(activity, prefs, textView);
                            container.addView(textView);
                            listener.add("פרק " + test.substring(0, test.length() - 1), textView);

                            // The trailing-hyphen form has no 1 to 150 check, and a parse failure
                            // here reaches the outer catch, so all later entries are skipped.
                            pageNum = Integer.parseInt( HebrewDateFormatter.parseGematria( test.substring(0, test.length() - 1) ) );
                            renderFile("thilim" + pageNum);
                        }
                    }
                    else if ( hyphenIndex == 0 )
                    {
                        // a lone hyphen joins the previous entry to the next one
                        if ( index != referenceList.length - 1 )
                        {
                            // A leading hyphen makes a range from the previous entry to the next
                            // one, provided the previous one was a single numeral.
                            test = referenceList[ index + 1 ];

                            if ( previous.indexOf( '-' ) == -1 )
                            {
                                try
                                {
                                    int first = Integer.parseInt( HebrewDateFormatter.parseGematria( previous ) );
                                    int last = Integer.parseInt( HebrewDateFormatter.parseGematria( test ) );
                                    // Starting one step past first in the direction of last skips
                                    // the page already shown for previous. For example, "ה" (5),
                                    // "-", "ח" (8) loads pages 6 to 8.
                                    if ( first != last )
                                        loadPages( first + Integer.signum( last - first ), last );
                                }
                                catch ( Exception o )
                                {
                                }
                                // The next entry is used up as the range end so it is not shown
                                // again; when previous held a hyphen, it is not skipped and gets
                                // processed on its own.
                                ++index;
                            }
                        }
                    }
                    else
                    {
                        pageNum = Integer.parseInt( HebrewDateFormatter.parseGematria(test) );

                        // Only numbers 1 to 150 get a view; others are silently skipped, while a
                        // parse failure ends the whole list through the outer catch.
                        if ( pageNum < 151 && pageNum > 0 )
                        {

                            textView = ScreenViews.createStyledTextView(activity, prefs);
                            ScreenViews.applyPreferences(activity, prefs, textView);
                            container.addView(textView);
                            listener.add("פרק " + test, textView);

                            renderFile("thilim" + pageNum);
                        }
                    }
                    // After a joined range, test holds the range end, so that end becomes previous
                    // for the next entry.
                    previous = test;
                }
            }
        }
        catch (Exception o )
        {
        }
    }

}

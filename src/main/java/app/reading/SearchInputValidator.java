/*
 * Static checks on search input. One requires every number or dash range, read through
 * HebrewDateFormatter.parseGematria, to be at most 150. One requires a name to be Hebrew letters plus a
 * few punctuation marks. One checks dash-joined name tokens. The two token checks remove double
 * quotes first and split on the same delimiter set, so a quote never splits a token.
 */
package app.reading;

import java.util.StringTokenizer;

import hebrew.calendar.HebrewDateFormatter;

public class SearchInputValidator {

    /**
     * Returns false if any token, or either half of a dash range, fails to parse as an integer
     * after parseGematria or is above 150. The loop goes on after a failure, but the result never
     * returns to true. Input with no tokens returns true.
     */
    public static boolean isValidNumbers(String allText){
        String inputWithoutQuotes = allText.replaceAll("\"","");
        StringTokenizer st = new StringTokenizer(inputWithoutQuotes, ",'._!\\/ ");
        int numberOfTokens = st.countTokens();
        String currentToken,firstPart,secondPart;

        boolean isValid = true;

        for (int i = 0; i < numberOfTokens; i++) {
            currentToken = st.nextToken();
            if (currentToken.equals("-")) continue; // a lone dash joins its two neighbours
            int indexOfDash = currentToken.indexOf("-");

            try {
                if (indexOfDash == -1) {
                    if (Integer.parseInt(HebrewDateFormatter.parseGematria(currentToken)) > 150) isValid = false;
                } else {
                    // Splits at the first dash only, so in x-y-z the second part is y-z.
                    firstPart = currentToken.substring(0, indexOfDash);
                    secondPart = currentToken.substring(indexOfDash + 1);
                    if (Integer.parseInt(HebrewDateFormatter.parseGematria(firstPart)) > 150
                            || Integer.parseInt(HebrewDateFormatter.parseGematria(secondPart)) > 150)
                        isValid = false;
                }
            } catch (Exception e) {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * The whole string must match: a first character from א to ת, then any mix of those letters,
     * comma, space, double quote, apostrophe and dash. An empty string fails.
     */
    public static boolean isHebrewName(String name) {
        String regex =  "[א-ת][א-ת, \"'-]*";
        return name.matches(regex);
    }

    public static boolean isValidNameTokens(String input) {
        String inputWithoutQuotes = input.replaceAll("\"","");
        StringTokenizer st = new StringTokenizer(inputWithoutQuotes, ",'._!\\/ ");
        int numberOfTokens = st.countTokens();
        for (int i = 0; i < numberOfTokens; i++) {
            String currentToken = st.nextToken();
            if (currentToken.equals("-")) continue; // a lone dash joins its two neighbours
            int indexOfDash = currentToken.indexOf("-");
            // Taken before the dash test; with no dash, indexOf is -1, so this is the whole token.
            String secondWord = currentToken.substring(indexOfDash+1);
            if (indexOfDash > -1) {
                String firstWord = currentToken.substring(0, indexOfDash);
                // Rejects a range with an empty first part, as in -x, or with equal halves, as in
                // x-x.
                if (firstWord.equals("") || firstWord.equals(secondWord))
                    return false;
            }
            // A second dash, as in x-y-z where secondWord is y-z, or a part that parseGematria
            // turns into an empty string, rejects the whole input.
            if (secondWord.indexOf("-") != -1 || HebrewDateFormatter.parseGematria(secondWord).equals(""))
                return false;
        }
        return true;
    }

}

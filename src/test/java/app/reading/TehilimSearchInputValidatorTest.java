/*
 * Checks SearchInputValidator's three rules on Hebrew chapter input. isHebrewName checks which
 * characters are allowed, isValidNameTokens checks the shape of single chapters and dash ranges,
 * and isValidNumbers checks that each chapter's letter value is at most 150.
 */
package app.reading;

import static app.reading.SearchInputValidator.isHebrewName;
import static app.reading.SearchInputValidator.isValidNameTokens;
import static app.reading.SearchInputValidator.isValidNumbers;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that the chapter search and the saved chapters check their input by. */
public class TehilimSearchInputValidatorTest {

    @Test
    public void inputMustStartWithAHebrewLetterAndHoldOnlyLettersAndSeparators() {
        // Commas, spaces, dashes and both kinds of quote are all accepted after the first letter.
        assertTrue(isHebrewName("א,ג יא-טו \"קכ\"א'"));
        assertFalse(isHebrewName(""));
        assertFalse(isHebrewName(",א"));
        assertFalse(isHebrewName("א,12"));
        assertFalse(isHebrewName("א.ג"));
    }

    @Test
    public void rangesNeedTwoDifferentHalvesAndOneDash() {
        assertTrue(isValidNameTokens("א,ג,יא-טו,קכ-קטו"));
        assertTrue(isValidNameTokens("ה - ח"));
        // A range whose two halves are the same letter is rejected.
        assertFalse(isValidNameTokens("ה-ה"));
        assertFalse(isValidNameTokens("א,-ג"));
        assertFalse(isValidNameTokens("ג-"));
        assertFalse(isValidNameTokens("א-ג-ה"));
        assertFalse(isValidNameTokens("א-גג"));
        assertFalse(isValidNameTokens("א1"));
    }

    @Test
    public void everyChapterAndRangeEndIsAtMost150() {
        assertTrue(isValidNumbers("א,קנ,קמט-קנ,ה - ח"));
        // קנא is 100 + 50 + 1 = 151, one over the limit, while קנ is exactly 150.
        assertFalse(isValidNumbers("קנא"));
        assertFalse(isValidNumbers("קנא,א"));
        assertFalse(isValidNumbers("א-קנא"));
        // רא is 201, so a range start over 150 fails even when the end, א, is valid.
        assertFalse(isValidNumbers("רא-א"));
        assertFalse(isValidNumbers("אב"));
    }

    @Test
    public void doubleQuotesAreDroppedAndDoNotSplitAChapter() {
        assertTrue(isValidNameTokens("קכ\"א"));
        assertTrue(isValidNumbers("קמ\"ט"));
        // The quote is dropped before the value is taken, so קנ"א still counts as 151.
        assertFalse(isValidNumbers("קנ\"א"));
        assertFalse(isValidNameTokens("א\"-\"א"));
    }
}

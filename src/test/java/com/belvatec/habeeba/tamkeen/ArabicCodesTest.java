/*
 * Checks that ArabicCodes.getArabicAlphaCodes turns Arabic letters and marks into their
 * Windows-1256 codes, one char each, and folds or blanks everything else.
 */
package com.belvatec.habeeba.tamkeen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ArabicCodesTest {

    /** Each char holding the Windows-1256 code of the text's char, as the speech engine reads it. */
    static String windows1256(String text) {
        // Encoding to Windows-1256 and decoding as ISO-8859-1 turns each byte into the char of the
        // same value, 0 to 255.
        return new String(text.getBytes(Charset.forName("windows-1256")), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void lettersAndMarksBecomeTheirWindows1256Codes() {
        String letters = "ءآأؤإئابةتثجحخدذرزسشصضطظعغـفقكلمنهوىي";
        String marks = "ًٌٍَُِّْ";
        assertEquals(windows1256(letters), ArabicCodes.getArabicAlphaCodes(letters));
        assertEquals(windows1256(marks), ArabicCodes.getArabicAlphaCodes(marks));
    }

    @Test
    public void punctuationIsFoldedAndAnythingElseBecomesASpace() {
        assertEquals("?.....#,", ArabicCodes.getArabicAlphaCodes("?()..:!,"));
        // Latin letters, digits, the Arabic comma and question mark, newline and hyphen all become
        // spaces.
        assertEquals("       ", ArabicCodes.getArabicAlphaCodes("a1 ،؟\n-"));
        assertEquals("È Ç", ArabicCodes.getArabicAlphaCodes("ب ا"));
    }
}

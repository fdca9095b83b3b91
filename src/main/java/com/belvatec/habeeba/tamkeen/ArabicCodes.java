/*
 * Converts Arabic text into a string of one-character codes, with exactly one output character for
 * each input character. Each character is tested against a chain of comparisons. A few punctuation
 * marks map to '?', '.', '#' or ',', and each Arabic letter, hamza form, the tatweel and each
 * diacritic maps to its own accented Latin letter. Anything else becomes a space. Every input
 * character is also printed to standard output twice, once before and once after its match.
 */
package com.belvatec.habeeba.tamkeen;

/**
 * Has only the static converter, so it is called without creating an instance.
 */
public class ArabicCodes {
    // Maps Arabic letters, diacritics and punctuation to single-byte code characters.
    public static String getArabicAlphaCodes(String badnar_word) {
        // Starts empty, so an empty input returns an empty string; a null input throws a
        // NullPointerException at the length() call below.
        String arabicalpha_codes = "";
        // Walks the input one UTF-16 unit at a time. Every letter and diacritic in the table is a
        // single unit, and every branch appends exactly one character, so the result is as long as
        // the input. For example "باب" gives "ÈÇÈ", and "بَ" (with a fatha) gives "Èó".
        for (int i = 0; i < badnar_word.length(); i++) {
            // Logs the raw input character before it is matched.
            System.out.println(badnar_word.charAt(i));
            // Only the ASCII '?' is kept as itself; the Arabic question mark is not in the table
            // and becomes a space. The branches after this send parentheses, the period and the
            // colon to '.'.
            if (badnar_word.charAt(i) == '?')
                arabicalpha_codes = arabicalpha_codes + Character.toString('?');
            else if (Character.toString(badnar_word.charAt(i)).equals("("))
                arabicalpha_codes = arabicalpha_codes + Character.toString('.');
            else if (Character.toString(badnar_word.charAt(i)).equals(")"))
                arabicalpha_codes = arabicalpha_codes + Character.toString('.');
            else if (Character.toString(badnar_word.charAt(i)).equals("."))
                arabicalpha_codes = arabicalpha_codes + Character.toString('.');
            else if (Character.toString(badnar_word.charAt(i)).equals("."))
                arabicalpha_codes = arabicalpha_codes + Character.toString('.');
            else if (Character.toString(badnar_word.charAt(i)).equals(":"))
                arabicalpha_codes = arabicalpha_codes + Character.toString('.');
            else if (badnar_word.charAt(i) == '!') {
                // The exclamation mark is the only punctuation sign recoded to a different symbol,
                // '#'.
                arabicalpha_codes = arabicalpha_codes + Character.toString('#');

            } else if (badnar_word.charAt(i) == ',') {
                // Only the ASCII comma is kept. The Arabic comma matches no branch and falls
                // through to the final space, as do digits, Latin letters and whitespace.
                arabicalpha_codes = arabicalpha_codes + Character.toString(',');
            }
            else
                if (badnar_word.charAt(i) == 'ء')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Á');
            else if (badnar_word.charAt(i) == 'آ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Â');
            else if (badnar_word.charAt(i) == 'أ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ã');
            else if (badnar_word.charAt(i) == 'ؤ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ä');
            else if (badnar_word.charAt(i) == 'إ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Å');
            else if (badnar_word.charAt(i) == 'ئ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Æ');
            else if (badnar_word.charAt(i) == 'ا')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ç');
            else if (badnar_word.charAt(i) == 'ب')
                arabicalpha_codes = arabicalpha_codes + Character.toString('È');
            else if (badnar_word.charAt(i) == 'ة')
                arabicalpha_codes = arabicalpha_codes + Character.toString('É');
            else if (badnar_word.charAt(i) == 'ت')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ê');
            else if (badnar_word.charAt(i) == 'ث')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ë');
            else if (badnar_word.charAt(i) == 'ج')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ì');
            else if (badnar_word.charAt(i) == 'ح')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Í');
            else if (badnar_word.charAt(i) == 'خ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Î');
            else if (badnar_word.charAt(i) == 'د')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ï');
            else if (badnar_word.charAt(i) == 'ذ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ð');
            else if (badnar_word.charAt(i) == 'ر')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ñ');
            else if (badnar_word.charAt(i) == 'ز')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ò');
            else if (badnar_word.charAt(i) == 'س')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ó');
            else if (badnar_word.charAt(i) == 'ش')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ô');
            else if (badnar_word.charAt(i) == 'ص')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Õ');
            else if (badnar_word.charAt(i) == 'ض')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ö');
            else if (badnar_word.charAt(i) == 'ط')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ø');
            else if (badnar_word.charAt(i) == 'ظ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ù');
            else if (badnar_word.charAt(i) == 'ع')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ú');
            else if (badnar_word.charAt(i) == 'غ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Û');
            else if (badnar_word.charAt(i) == 'ـ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ü');
            else if (badnar_word.charAt(i) == 'ف')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Ý');
            else if (badnar_word.charAt(i) == 'ق')
                arabicalpha_codes = arabicalpha_codes + Character.toString('Þ');
            else if (badnar_word.charAt(i) == 'ك')
                arabicalpha_codes = arabicalpha_codes + Character.toString('ß');
            else if (badnar_word.charAt(i) == 'ل')
                arabicalpha_codes = arabicalpha_codes + Character.toString('á');
            else if (badnar_word.charAt(i) == 'م')
                arabicalpha_codes = arabicalpha_codes + Character.toString('ã');
            else if (badnar_word.charAt(i) == 'ن')
                arabicalpha_codes = arabicalpha_codes + Character.toString('ä');
            else if (badnar_word.charAt(i) == 'ه')
                arabicalpha_codes = arabicalpha_codes + Character.toString('å');
            else if (badnar_word.charAt(i) == 'و')
                arabicalpha_codes = arabicalpha_codes + Character.toString('æ');
            else if (badnar_word.charAt(i) == 'ى')
                arabicalpha_codes = arabicalpha_codes + Character.toString('ì');
            else if (badnar_word.charAt(i) == 'ي')
                arabicalpha_codes = arabicalpha_codes + Character.toString('í');
            else if (badnar_word.charAt(i) == 'ْ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('ú');
            else if (badnar_word.charAt(i) == 'ٌ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('ñ');
            else if (badnar_word.charAt(i) == 'ٍ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('ò');
            else if (badnar_word.charAt(i) == 'ِ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('ö');
            else if (badnar_word.charAt(i) == 'ُ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('õ');
            else if (badnar_word.charAt(i) == 'َ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('ó');
            else if (badnar_word.charAt(i) == 'ّ')
                arabicalpha_codes = arabicalpha_codes + Character.toString('ø');
            else if (badnar_word.charAt(i) == 'ً')
                arabicalpha_codes = arabicalpha_codes + Character.toString('ð');
            else
                arabicalpha_codes = arabicalpha_codes + " ";

            // Logs the same input character again, not the code that was just appended.
            System.out.println(badnar_word.charAt(i));
        }
        // Unmatched characters each added one space, so every position in the result still lines
        // up with the same position in the input. For example "ب 1" gives "È" followed by two
        // spaces.
        return arabicalpha_codes;
    }
}

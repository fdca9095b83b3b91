/*
 * Checks the four search screens as a reader uses them. A sura name leads to a verse number, a juz
 * number leads to a hizb number, and each path ends on the verse screen. Input is typed and sent
 * with Enter. Empty input shows a toast, and input that is not found plays a clip. A found verse
 * announces its sura clip and then its verse clip, one CLIP_MS apart. The verse screen then starts
 * with its ids, which are also saved in the LastAyah preferences.
 */
package com.belvatec.habeeba.tamkeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ScreenTest {

    EditText field(Class<? extends Activity> screen, Intent intent) {
        return open(screen, intent).findViewById(R.id.editText);
    }

    static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void suraNameOpensVerseNumberOrPlaysNotFound() {
        EditText name = field(SearchBySorah.class, null);
        assertEquals("ssourh", lastClip());
        enter(name, "");
        assertEquals("ادخل اسم السور", ShadowToast.getTextOfLatestToast());
        // A name with no match plays nor and clears the field for another try.
        enter(name, "الكهف");
        assertEquals("nor", lastClip());
        assertEquals("", name.getText().toString());
        assertNull(nextStarted());
        // Surrounding spaces are trimmed before the lookup, and the trimmed name is passed on in
        // sorahname.
        enter(name, "  البقرة ");
        Intent next = nextStarted();
        assertEquals(AyahNumber.class.getName(), className(next));
        assertEquals("البقرة", next.getStringExtra("sorahname"));
        // A down swipe on the screen's root returns to the home screen.
        down(name.getRootView().findViewById(R.id.sorhsearch));
        assertEquals(MainScreen.class.getName(), className(nextStarted()));
    }

    @Test
    public void verseNumberAnnouncesSuraThenVerseThenOpensIt() {
        EditText number = field(AyahNumber.class, new Intent(app, AyahNumber.class).putExtra("sorahname", "البقرة"));
        assertEquals("nayah", lastClip());
        enter(number, "");
        assertEquals("يجب أن تدخل رقم الآية أولا ", ShadowToast.getTextOfLatestToast());
        // Sura 2 has five verses in this database, so 9 is not found and nothing starts.
        enter(number, "9");
        assertEquals("nora", lastClip());
        assertNull(nextStarted());
        // Text that is no number is not found either; only the latest "nora" leads back.
        enter(number, "ثلاثة");
        assertEquals("nora", lastClip());
        // Once the latest nora has played its CLIP_MS, the screen goes back to sura search.
        idle(CLIP_MS);
        assertEquals(SearchBySorah.class.getName(), className(nextStarted()));
        assertNull(nextStarted());

        // Spaces are trimmed. Verse 3 plays the sura clip, then after one clip length the verse
        // clip, and only when that ends does the verse screen start.
        enter(number, " 3 ");
        assertEquals("s002", lastClip());
        idle(CLIP_MS);
        assertEquals("a003", lastClip());
        assertNull(nextStarted());
        idle(CLIP_MS);
        Intent verse = nextStarted();
        assertEquals(AyahOperationActivity.class.getName(), className(verse));
        assertEquals("ayahnamesearch", verse.getStringExtra("lastActivity"));
        // Verse 3 of sura 2 has Id 10: the seven verses of sura 1 plus three.
        assertEquals(10, verse.getIntExtra("ayaID", -1));
        assertEquals(2, verse.getIntExtra("soraID", -1));
        assertEquals("3", verse.getStringExtra("AyahnumberInsorah"));
        assertEquals(10, app.getSharedPreferences("LastAyah", 0).getInt("ayaID", -1));
        assertEquals(10, VersesActivity.ayahId);
    }

    @Test
    public void juzInRangeOpensHizbNumberElsePlaysNotFound() {
        EditText juz = field(SearchByGza.class, null);
        assertEquals("ngza", lastClip());
        enter(juz, "");
        assertEquals("ادخل رقم الجزئ", ShadowToast.getTextOfLatestToast());
        // 31 is refused while 30 is accepted below. A refused number plays norg and clears the
        // field.
        enter(juz, "31");
        assertEquals("norg", lastClip());
        assertEquals("", juz.getText().toString());
        // 99999999999 is beyond the int range of 2147483647, and it is refused the same way,
        // without a crash.
        enter(juz, "99999999999");
        assertEquals("norg", lastClip());
        assertNull(nextStarted());
        enter(juz, "30");
        Intent next = nextStarted();
        assertEquals(HzbNumber.class.getName(), className(next));
        // The juz is passed on as text in the gza extra.
        assertEquals("30", next.getStringExtra("gza"));
    }

    @Test
    public void hizbNumberAnnouncesItsFirstVerseThenOpensIt() {
        EditText hizb = field(HzbNumber.class, new Intent(app, HzbNumber.class).putExtra("gza", "3"));
        assertEquals("nhzb", lastClip());
        enter(hizb, "");
        assertEquals("يجب أن تدخل رقم الحزب أولا ", ShadowToast.getTextOfLatestToast());
        // In juz 3, hizb 3 is refused with nor2 and the field is cleared. A number beyond the int
        // range gets the same clip.
        enter(hizb, "3");
        assertEquals("nor2", lastClip());
        assertEquals("", hizb.getText().toString());
        enter(hizb, "99999999999");
        assertEquals("nor2", lastClip());
        // Hizb 2 of juz 3 leads back to juz search.
        enter(hizb, "2");
        assertEquals(SearchByGza.class.getName(), className(nextStarted()));

        // Hizb 1 of juz 3 starts at verse 1 of sura 3, Id 13: seven verses of sura 1, five of sura
        // 2, plus one.
        enter(hizb, "1");
        assertEquals("s003", lastClip());
        idle(CLIP_MS);
        assertEquals("a001", lastClip());
        idle(CLIP_MS);
        Intent verse = nextStarted();
        assertEquals(AyahOperationActivity.class.getName(), className(verse));
        assertEquals("gzanamesearch", verse.getStringExtra("lastActivity"));
        assertEquals(13, verse.getIntExtra("ayaID", -1));
        assertEquals(3, verse.getIntExtra("soraID", -1));
        assertEquals("1", verse.getStringExtra("AyahnumberInsorah"));
        assertEquals(13, app.getSharedPreferences("LastAyah", 0).getInt("ayaID", -1));
    }
}

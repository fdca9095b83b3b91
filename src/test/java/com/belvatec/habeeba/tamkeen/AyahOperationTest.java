/*
 * Drives the verse screen through swipes, taps and hovers on its option view. It checks the clip
 * each gesture plays, the highlight, the downloaded recitation and the files synthesized from the
 * text. The screen opens with the extras the verse list sends, for verse 5 of sura 2 with Id 12.
 * Some tests also set the statics VersesActivity.ayahId, MainActivity.id and
 * AyahOperationActivity.AyahnumberInsorah before swiping. Downloads come from ScreenTest's local
 * server, and background work is waited for with await.
 */
package com.belvatec.habeeba.tamkeen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AyahOperationTest extends ScreenTest {
    View options;

    /** Opens the verse screen for verse 2:5 (Id 12) as the verse list does. */
    AyahOperationActivity open(String verseUrl) {
        // Verseurl is where a single-verse recitation is fetched from. Sura and verse together
        // name the saved file, here 2_5.mp3.
        Intent intent = new Intent(app, AyahOperationActivity.class).putExtra("lastActivity", "ayahlist")
                .putExtra("id", 2).putExtra("Verseurl", verseUrl).putExtra("AyahnumberInsorah", "5")
                .putExtra("soraID", 2).putExtra("ayaID", 12);
        AyahOperationActivity screen = open(AyahOperationActivity.class, intent);
        options = screen.findViewById(R.id.ayaoperation);
        return screen;
    }


    static int colour(AyahOperationActivity screen, int id) {
        // Works only while the view's background is a plain ColorDrawable.
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void swipesMoveOverTheSixOptionsAndDownReturns() {
        VersesActivity.ayahId = 12;
        AyahOperationActivity screen = open("unused");
        assertEquals("ayaho", lastClip());
        // Seven left swipes pass all six options and wrap to the first, so the cue after the last
        // option is the first one's again.
        String[] cues = {"asa", "asm", "tak", "tg", "mw", "ara", "asa"};
        for (String cue : cues) {
            left(options);
            assertEquals(cue, lastClip());
        }
        assertEquals(Color.CYAN, colour(screen, R.id.aa));
        assertEquals(Color.WHITE, colour(screen, R.id.ea));
        // One right swipe from the first option wraps back to the last, moving the cyan highlight
        // with it.
        right(options);
        assertEquals("ara", lastClip());
        assertEquals(Color.CYAN, colour(screen, R.id.ea));
        assertEquals(Color.WHITE, colour(screen, R.id.aa));

        // Down leaves for the verse list and passes the sura id 2 back as id.
        down(options);
        Intent back = nextStarted();
        assertEquals(VersesActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("id", -1));
    }

    @Test
    public void listenPlaysCachedRecitationOrDownloadsItOrSaysNoNetwork() throws Exception {
        open(serveRecitations() + "2005.wav");
        left(options);
        // network(null) removes the active network and returns the online one, which is restored
        // below.
        NetworkInfo online = network(null);
        tap(options);
        // With no network the option plays nonet and writes no file.
        assertEquals("nonet", lastClip());
        assertTrue(!external("2_5.mp3").exists());

        network(online);
        // A download cut off midway leaves no file to pass for the verse.
        cutOff = true;
        // Hover enter triggers the option like a tap. await returns once a file source is the last
        // thing played.
        hoverEnter(options);
        await(() -> "file".equals(lastClip()));
        assertFalse(external("2_5.mp3").exists());
        cutOff = false;
        // These are the players made so far. The retry must play 2_5.mp3 through a newer one.
        int retried = players.size();
        hoverEnter(options);
        await(() -> played("2_5.mp3") > retried);
        // The player just before the verse's own plays dwait.
        assertEquals("dwait", clips().get(played("2_5.mp3") - 1));
        assertArrayEquals(WAV, Files.readAllBytes(external("2_5.mp3").toPath()));

        // With the server gone, a tap must add exactly one player, for the saved file, so nothing
        // is downloaded again.
        server.stop(0);
        int before = players.size();
        tap(options);
        assertEquals(before + 1, players.size());
        assertNotEquals(-1, played("2_5.mp3"));
        assertEquals("file", lastClip());
    }

    @Test
    public void listenOnPlaysThisVerseAndTheNextOnesDownloadingMissingOnes() throws Exception {
        pointVersesAt(serveRecitations());
        MainActivity.id = 2;
        // Verse 5 is already on disk, so only verse 4 has to come from the server.
        try (FileOutputStream cached = new FileOutputStream(external("2_5.mp3"))) {
            cached.write(WAV);
        }
        open("unused");
        // Sura 2 ends at verse 5 here, so start from verse 4 through the statics the screens set.
        AyahOperationActivity.AyahnumberInsorah = "4";
        left(options);
        left(options);
        assertEquals("asm", lastClip());
        tap(options);
        await(() -> played("2_5.mp3") != -1);
        // Verse 4 plays before verse 5, and its downloaded bytes are exactly the server's WAV.
        assertTrue(played("2_4.mp3") < played("2_5.mp3"));
        assertArrayEquals(WAV, Files.readAllBytes(external("2_4.mp3").toPath()));
    }

    @Test
    public void ibnKathirIsSplitSynthesizedAndPlayedInOrderThenFinish() throws Exception {
        VersesActivity.ayahId = 12;
        open("unused");
        left(options);
        left(options);
        left(options);
        assertEquals("tak", lastClip());
        tap(options);
        // wait plays at once, while synthesis goes on in a background thread.
        assertEquals("wait", lastClip());
        await(() -> "finish".equals(lastClip()));
        // The text's parts are synthesized to galalin0.mp3, galalin1.mp3 and so on, and played in
        // that order. This verse gives three parts, so no galalin3.mp3 is played.
        int first = played("galalin0.mp3"), second = played("galalin1.mp3"), third = played("galalin2.mp3");
        assertTrue(first != -1 && first < second && second < third);
        assertEquals(-1, played("galalin3.mp3"));
        // The file is longer than the 44-byte header that a WAV of no samples would have, so sound
        // was written.
        assertTrue(Files.readAllBytes(external("galalin0.mp3").toPath()).length > 44);
    }

    @Test
    public void anotherTextOptionStopsTheSynthesisOfTheFirst() throws Exception {
        // Gives verse 12 five comma-separated parts in the column this option reads, so a fourth
        // file could only come from it.
        update("UPDATE Verses SET ExegesisTabary = ? WHERE Id = ?", "أ،ب،ت،ث،ج", 12);
        AyahOperationActivity screen = open("unused");
        left(options);
        left(options);
        left(options);
        tap(options);
        // thread holds the running synthesis. It is kept so the test can join it after the second
        // option starts.
        Thread ibnKathir = screen.thread;
        left(options);
        assertEquals("tg", lastClip());
        tap(options);
        // Waits up to ten seconds for the first synthesis to end before the files are checked.
        ibnKathir.join(10000);
        await(() -> "finish".equals(lastClip()));
        // Jalalayn has three parts, so a fourth file could only come from Ibn Kathir's five.
        assertFalse(external("galalin3.mp3").exists());
    }

    @Test
    public void wordMeaningsPlayNomanyWhereTheDatabaseHasNone() {
        // Verse Id 8 has no word meanings in this database. Two right swipes from the first option
        // reach the word-meanings option.
        VersesActivity.ayahId = 8;
        open("unused");
        right(options);
        right(options);
        assertEquals("mw", lastClip());
        tap(options);
        assertEquals("nomany", lastClip());
    }
}

/*
 * Checks the screens that each offer one action on a long press. These are listening to a verse,
 * listening on from the current verse, and reading aloud Ibn Kathir, Jalalayn, word meanings and
 * i'rab. Recitations come from ScreenTest's local server and are saved as sura_verse.mp3 in
 * external storage. Text parts are synthesized to galalinN.wav files there. The screens are also
 * left and returned to in the middle of an action. Each test ends by checking which neighbouring
 * screen the swipes start.
 */
package com.belvatec.habeeba.tamkeen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SingleOptionScreensTest extends ScreenTest {

    View open(Class<? extends Activity> screen, Intent intent, int root) {
        return open(screen, intent).findViewById(root);
    }

    void assertOpens(Class<? extends Activity> screen) {
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void listenDownloadsAndPlaysTheVerseOnALongPress() throws Exception {
        String recitations = serveRecitations();
        // Verse 5 of sura 2 with Id 12, whose recitation is saved as 2_5.mp3.
        Intent intent = new Intent(app, EstmaaActivity.class).putExtra("Verseurl", recitations + "2005.wav")
                .putExtra("AyahnumberInsorah", "5").putExtra("soraID", 2).putExtra("ayaID", 12);
        View screen = open(EstmaaActivity.class, intent, R.id.activity_estmaa);
        assertEquals("astmaaya104", lastClip());
        // A download cut off midway leaves no file to pass for the verse, and the next press
        // tries again.
        cutOff = true;
        // A long press with the download cut off ends in a file source playing, with no verse file
        // left behind.
        longPress(screen);
        await(() -> "file".equals(lastClip()));
        assertFalse(external("2_5.mp3").exists());
        cutOff = false;
        // The clip played after the cut-off is let finish before the next press.
        idle(CLIP_MS);
        longPress(screen);
        await(() -> played("2_5.mp3") != -1);
        assertEquals("dwait", clips().get(played("2_5.mp3") - 1));
        assertArrayEquals(WAV, Files.readAllBytes(external("2_5.mp3").toPath()));
        // The next press waits for the recitation to end, then plays the saved file.
        idle(CLIP_MS);
        longPress(screen);
        assertEquals("file", lastClip());
        idle(CLIP_MS);

        // Leaving twice after a recitation is fine, where a released player throws as on a device.
        shadowOf(players.get(played("2_5.mp3"))).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        // EMULATE makes the released player throw on invalid calls, so two leave-and-return cycles
        // show the screen makes no such call on it.
        leaveAndReturn();
        leaveAndReturn();

        assertTrue(external("2_5.mp3").delete());
        // With the saved file deleted, the next press has to download, and with no network it
        // plays nonet.
        NetworkInfo online = network(null);
        longPress(screen);
        assertEquals("nonet", lastClip());
        network(online);
        longPress(screen);
        // Once the network is back, the same press downloads the file again.
        await(() -> external("2_5.mp3").exists());

        // Sura 22 verse 55 has a file of its own, not the one of sura 2 verse 255.
        intent.putExtra("Verseurl", recitations + "22055.wav").putExtra("AyahnumberInsorah", "55").putExtra("soraID", 22);
        // A new screen for sura 22, verse 55 must play 22_55.mp3.
        longPress(open(EstmaaActivity.class, intent, R.id.activity_estmaa));
        await(() -> played("22_55.mp3") != -1);
        intent.putExtra("Verseurl", recitations + "2255.wav").putExtra("AyahnumberInsorah", "255").putExtra("soraID", 2);
        longPress(open(EstmaaActivity.class, intent, R.id.activity_estmaa));
        // The request for /2255.wav shows that this verse is fetched from its own URL.
        await(() -> requests.contains("/2255.wav"));

        // Left leads to listen-on and passes the sura as Sorhid and the verse Id as ayaId. Up and
        // down both lead home.
        left(screen);
        Intent next = nextStarted();
        assertEquals(EstmaaMostarsalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("Sorhid", -1));
        assertEquals(12, next.getIntExtra("ayaId", -1));
        up(screen);
        assertOpens(MainScreen.class);
        down(screen);
        assertOpens(MainScreen.class);
    }

    @Test
    public void listenOnPlaysFromTheCurrentVerseOnALongPress() throws Exception {
        // Every verse's URL points at the local server. MainActivity.id 1 and verse 6 make
        // listen-on start at sura 1, verse 6.
        pointVersesAt(serveRecitations());
        MainActivity.id = 1;
        VersesActivity.AyahnumberInsorah = "6";
        try (FileOutputStream cached = new FileOutputStream(external("1_6.mp3"))) {
            cached.write(WAV);
        }
        View screen = open(EstmaaMostarsalActivity.class, null, R.id.activity_estmaa_mostarsal);
        assertEquals("estmamost105", lastClip());
        // With 1_6.mp3 saved and downloads cut off, verse 6 plays from disk. Verse 7 is tried and
        // leaves no file, and verse 5 is not played.
        cutOff = true;
        longPress(screen);
        await(() -> played("1_7.mp3") != -1);
        assertTrue(played("1_6.mp3") < played("1_7.mp3"));
        assertEquals(-1, played("1_5.mp3"));
        assertFalse(external("1_7.mp3").exists());
        cutOff = false;

        // The next press plays the verses again, downloading the one that was cut off.
        int before = players.size();
        // Only players made after this count show that the second press played the verses again.
        longPress(screen);
        await(() -> played("1_7.mp3") > before && external("1_7.mp3").exists());
        assertTrue(played("1_6.mp3") > before);

        // After two presses, leaving the screen stops all playing on.
        for (int verse = 1; verse <= 5; verse++) {
            // Verses 1 to 5 are saved, so listen-on from verse 1 needs no download.
            Files.write(external("1_" + verse + ".mp3").toPath(), WAV);
        }
        VersesActivity.AyahnumberInsorah = "1";
        longPress(screen);
        longPress(screen);
        leaveAndReturn();
        // No new player appears during ten clip lengths after leaving, so the chain of verses has
        // stopped.
        int left = players.size();
        idle(10 * CLIP_MS);
        assertEquals(left, players.size());

        // Left leads to Ibn Kathir, right to single-verse listening, and up home.
        left(screen);
        assertOpens(TafseerEbnKasirActivity.class);
        right(screen);
        assertOpens(EstmaaActivity.class);
        up(screen);
        assertOpens(MainScreen.class);
    }

    /**
     * Long press: click, wait, each part of the text synthesized to a file and played, finish. The
     * reader leaves and comes back while the intro plays and again during a reading.
     */
    void readsAloud(Class<? extends Activity> screen, int root, String intro) throws Exception {
        // Verse Id 12 is read. For each screen using this helper, its text gives three parts.
        VersesActivity.ayahId = 12;
        View view = open(screen, null, root);
        assertEquals(intro, lastClip());
        // Leaving while the intro plays must not spoil the first press.
        leaveAndReturn();
        longPress(view);
        assertEquals("wait", lastClip());
        // The press plays click just before wait.
        assertEquals("click", clips().get(clips().size() - 2));
        // Leaving mid-reading and pressing again restarts with wait and still reaches finish.
        leaveAndReturn();
        longPress(view);
        assertEquals("wait", lastClip());
        await(() -> "finish".equals(lastClip()));
        int first = played("galalin0.wav"), second = played("galalin1.wav"), third = played("galalin2.wav");
        assertTrue(first != -1 && first < second && second < third);
        assertEquals(-1, played("galalin3.wav"));
        // Players of parts that have finished are released.
        assertTrue(released(first) && released(second));
        // The file is longer than the 44-byte header of an empty WAV, so synthesis wrote sound.
        assertTrue(Files.readAllBytes(external("galalin2.wav").toPath()).length > 44);
        down(view);
        assertOpens(MainScreen.class);
    }

    @Test
    public void ibnKathirReadsAloudAndLeadsToItsNeighbours() throws Exception {
        readsAloud(TafseerEbnKasirActivity.class, R.id.activity_tafseer1, "tafseerabnkaser106");
        View screen = open(TafseerEbnKasirActivity.class, null, R.id.activity_tafseer1);
        left(screen);
        assertOpens(TafseerElGalalinActivity.class);
        right(screen);
        assertOpens(EstmaaMostarsalActivity.class);
    }

    @Test
    public void jalalaynReadsAloudAndLeadsToItsNeighbours() throws Exception {
        readsAloud(TafseerElGalalinActivity.class, R.id.activity_tafseer_el_galalin, "elglalen");
        View screen = open(TafseerElGalalinActivity.class, null, R.id.activity_tafseer_el_galalin);
        left(screen);
        assertOpens(MaanyElKalimatActivity.class);
        right(screen);
        assertOpens(TafseerEbnKasirActivity.class);
    }

    @Test
    public void wordMeaningsReadAloudOrSayThereAreNone() throws Exception {
        readsAloud(MaanyElKalimatActivity.class, R.id.activity_maany_el_kalimat, "maane108");
        // A part that can't be synthesized is skipped and the reading goes on to the end.
        File blocked = external("galalin1.wav");
        // A directory standing where galalin1.wav would go makes writing that part fail.
        assertTrue(blocked.delete() && new File(blocked, "in-the-way").mkdirs());
        int before = players.size();
        View screen = open(MaanyElKalimatActivity.class, null, R.id.activity_maany_el_kalimat);
        longPress(screen);
        await(() -> "finish".equals(lastClip()));
        assertTrue(played("galalin0.wav") > before && played("galalin0.wav") < played("galalin2.wav"));
        // galalin1.wav was played only by a player from the earlier reading, so the failed part is
        // skipped and parts 0 and 2 still play in order.
        assertTrue(played("galalin1.wav") < before);

        // Verse Id 8 has no word meanings, so a press plays nomany.
        VersesActivity.ayahId = 8;
        screen = open(MaanyElKalimatActivity.class, null, R.id.activity_maany_el_kalimat);
        longPress(screen);
        assertEquals("nomany", lastClip());
        left(screen);
        assertOpens(EraabActivity.class);
        right(screen);
        assertOpens(TafseerElGalalinActivity.class);
    }

    @Test
    public void irabReadsAloudAndLeadsToWordMeanings() throws Exception {
        readsAloud(EraabActivity.class, R.id.activity_eraab, "earab109");
        View screen = open(EraabActivity.class, null, R.id.activity_eraab);
        left(screen);
        // I'rab is the last screen in the chain, so a left swipe starts nothing.
        assertNull(nextStarted());
        right(screen);
        assertOpens(MaanyElKalimatActivity.class);
    }
}

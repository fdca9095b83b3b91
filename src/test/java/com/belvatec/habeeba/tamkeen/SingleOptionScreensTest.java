package com.belvatec.habeeba.tamkeen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Intent intent = new Intent(app, EstmaaActivity.class).putExtra("Verseurl", serveRecitations() + "2005.wav")
                .putExtra("AyahnumberInsorah", "5").putExtra("soraID", 2).putExtra("ayaID", 12);
        View screen = open(EstmaaActivity.class, intent, R.id.activity_estmaa);
        assertEquals("astmaaya104", lastClip());
        longPress(screen);
        await(() -> played("25.mp3") != -1);
        assertEquals("dwait", clips().get(played("25.mp3") - 1));
        assertArrayEquals(WAV, Files.readAllBytes(external("25.mp3").toPath()));
        // The next press waits for the recitation to end, then plays the saved file.
        idle(CLIP_MS);
        longPress(screen);
        assertEquals("file", lastClip());
        idle(CLIP_MS);

        assertTrue(external("25.mp3").delete());
        network(null);
        longPress(screen);
        assertEquals("nonet", lastClip());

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
        pointVersesAt(serveRecitations());
        MainActivity.id = 1;
        VersesActivity.AyahnumberInsorah = "6";
        try (FileOutputStream cached = new FileOutputStream(external("16.mp3"))) {
            cached.write(WAV);
        }
        View screen = open(EstmaaMostarsalActivity.class, null, R.id.activity_estmaa_mostarsal);
        assertEquals("estmamost105", lastClip());
        longPress(screen);
        await(() -> played("17.mp3") != -1);
        assertTrue(played("16.mp3") < played("17.mp3"));
        assertEquals(-1, played("15.mp3"));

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
        VersesActivity.ayahId = 12;
        View view = open(screen, null, root);
        assertEquals(intro, lastClip());
        leaveAndReturn();
        longPress(view);
        assertEquals("wait", lastClip());
        assertEquals("click", clips().get(clips().size() - 2));
        leaveAndReturn();
        longPress(view);
        assertEquals("wait", lastClip());
        await(() -> "finish".equals(lastClip()));
        int first = played("galalin0.wav"), second = played("galalin1.wav"), third = played("galalin2.wav");
        assertTrue(first != -1 && first < second && second < third);
        assertEquals(-1, played("galalin3.wav"));
        assertTrue(released(first) && released(second));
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
        assertTrue(blocked.delete() && new File(blocked, "in-the-way").mkdirs());
        int before = players.size();
        View screen = open(MaanyElKalimatActivity.class, null, R.id.activity_maany_el_kalimat);
        longPress(screen);
        await(() -> "finish".equals(lastClip()));
        assertTrue(played("galalin0.wav") > before && played("galalin0.wav") < played("galalin2.wav"));
        assertTrue(played("galalin1.wav") < before);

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
        assertNull(nextStarted());
        right(screen);
        assertOpens(MaanyElKalimatActivity.class);
    }
}

/*
 * Drives the sura list and the verse list through simulated gestures, and checks three things
 * after each one: which row is highlighted, which clip played last, and which intent was started.
 * The helpers and the fixture data come from ScreenTest. Each test opens its screen first, so the
 * highlight state starts empty.
 */
package com.belvatec.habeeba.tamkeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuraAndVerseListTest extends ScreenTest {

    /**
     * Reads the background of the rcont view in the given child of the list. The row is a child
     * index among the laid-out views, not an adapter position. A background that is not a
     * ColorDrawable throws ClassCastException.
     */
    static int rowColour(ListView list, int row) {
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.rcont).getBackground()).getColor();
    }

    @Test
    public void suraListHighlightsNamesAndOpensTheChosenSura() {
        MainActivity screen = open(MainActivity.class, null);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        ImageView image = list.getChildAt(0).findViewById(R.id.img);
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // A tap before any row is chosen must start nothing.
        tap(list);
        assertNull(nextStarted());
        right(list);
        assertEquals(Color.CYAN, rowColour(list, 0));
        assertEquals("s001", lastClip());
        // Left from the first of three rows wraps to the last one: row 0 goes to row 2 and plays
        // s003.
        left(list);
        assertEquals(Color.WHITE, rowColour(list, 0));
        assertEquals(Color.CYAN, rowColour(list, 2));
        assertEquals("s003", lastClip());
        // Right wraps from row 2 back to row 0. A second right then lands on row 1, and the tap
        // opens sura id 2, which is the position plus one.
        right(list);
        assertEquals("s001", lastClip());
        right(list);
        tap(list);
        Intent verses = nextStarted();
        assertEquals(VersesActivity.class.getName(), verses.getComponent().getClassName());
        assertEquals(2, verses.getIntExtra("id", -1));
        hoverEnter(list);
        assertEquals(2, nextStarted().getIntExtra("id", -1));

        // A long press opens the pressed sura, chosen or not.
        long t = SystemClock.uptimeMillis();
        // Adding 20 to the third row's top puts the press inside that row.
        float y = list.getChildAt(2).getTop() + 20;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Waiting 1000 ms runs past the platform long-press timeout, so the long press fires while
        // the finger is still down.
        idle(1000);
        assertEquals("click", lastClip());
        assertEquals(3, nextStarted().getIntExtra("id", -1));
        // The cancel ends the gesture so the list is not left in a pressed state for the swipes
        // that follow.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_CANCEL, 100, y, 0));

        down(list);
        assertEquals(MainScreen.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void verseListHighlightsVersesAndOpensTheChosenVerse() {
        // The id extra selects sura 2, whose five verses the list then shows.
        Intent intent = new Intent(app, VersesActivity.class).putExtra("id", 2);
        VersesActivity screen = open(VersesActivity.class, intent);
        assertEquals("ayaht", lastClip());
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(5, list.getAdapter().getCount());
        ImageView image = list.getChildAt(0).findViewById(R.id.vimg);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        hoverEnter(list);
        assertNull(nextStarted());
        // With nothing chosen, left starts at the last row, row 4.
        left(list);
        assertEquals(Color.CYAN, rowColour(list, 4));
        assertEquals("a005", lastClip());
        right(list);
        assertEquals(Color.CYAN, rowColour(list, 0));
        assertEquals(Color.WHITE, rowColour(list, 4));
        assertEquals("a001", lastClip());
        // Letting a001 run for CLIP_MS comes before the next swipe, which is why a001 can be
        // checked as released.
        idle(CLIP_MS);
        right(list);
        assertEquals("a002", lastClip());
        assertTrue(released(clips().indexOf("a001")));
        // Row 1 of sura 2 is verse 2 in the sura, with ayaID 9. The same values must appear both
        // in the intent and in the LastAyah preferences.
        tap(list);
        Intent verse = nextStarted();
        assertEquals(AyahOperationActivity.class.getName(), verse.getComponent().getClassName());
        assertEquals("ayahlist", verse.getStringExtra("lastActivity"));
        assertEquals(2, verse.getIntExtra("soraID", -1));
        assertEquals(2, verse.getIntExtra("id", -1));
        assertEquals(9, verse.getIntExtra("ayaID", -1));
        assertEquals("2", verse.getStringExtra("AyahnumberInsorah"));
        assertEquals("http://recitation.example/002002.mp3", verse.getStringExtra("Verseurl"));
        SharedPreferences last = app.getSharedPreferences("LastAyah", 0);
        assertEquals(9, last.getInt("ayaID", -1));
        assertEquals(2, last.getInt("soraID", -1));
        assertEquals("2", last.getString("AyahnumberInsorah", null));
        assertEquals("http://recitation.example/002002.mp3", last.getString("Verseurl", null));
        // Back from the verse, the swipes go on.
        right(list);
        assertEquals("a003", lastClip());

        down(list);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

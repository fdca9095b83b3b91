/*
 * Checks the home screen. The launcher intent opens it with the main2 clip. Swipes move a cyan
 * highlight over its three items, wrapping at both ends, and a tap or hover opens the highlighted
 * item's screen. The background colour of each item shows which one holds the highlight.
 */
package com.belvatec.habeeba.tamkeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ScreenTest {

    @Test
    public void launcherOpensHomeScreenWhichPlaysMain2() throws Exception {
        // launch finds the MAIN/LAUNCHER activity through the package manager, so this also checks
        // the manifest.
        assertEquals(MainScreen.class, launch().getClass());
        assertEquals("main2", lastClip());
    }

    static int colour(View item) {
        return ((ColorDrawable) item.getBackground()).getColor();
    }

    @Test
    public void swipesMoveHighlightWithWrapAndTapOrHoverOpensItem() {
        MainScreen screen = open(MainScreen.class, null);
        View root = screen.findViewById(R.id.mainscrean);
        View bySura = screen.findViewById(R.id.ssc), byJuz = screen.findViewById(R.id.sgc), list = screen.findViewById(R.id.smc);

        // Before any swipe no item is highlighted, so a tap starts no screen.
        tap(root);
        assertEquals(null, nextStarted());

        left(root);
        assertEquals(Color.CYAN, colour(bySura));
        assertEquals("mssorh", lastClip());
        // The first clip is let run its full CLIP_MS. After the next swipe, its player is found
        // released.
        idle(CLIP_MS);
        left(root);
        assertEquals(Color.WHITE, colour(bySura));
        assertEquals(Color.CYAN, colour(byJuz));
        assertEquals("msgza", lastClip());
        assertTrue(released(clips().indexOf("mssorh")));
        left(root);
        assertEquals("msor", lastClip());
        // A fourth left swipe wraps from the last item back to the first. A right swipe then wraps
        // back to the last.
        left(root);
        assertEquals(Color.CYAN, colour(bySura));
        assertEquals(Color.WHITE, colour(list));
        right(root);
        assertEquals(Color.CYAN, colour(list));
        assertEquals(Color.WHITE, colour(bySura));
        assertEquals("msor", lastClip());

        tap(root);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // An empty queue afterwards shows that each tap or hover starts exactly one screen.
        assertNull(nextStarted());
        right(root);
        hoverEnter(root);
        assertEquals(SearchByGza.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        // From the juz item, a right swipe moves to the sura item.
        right(root);
        tap(root);
        assertEquals(SearchBySorah.class.getName(), nextStarted().getComponent().getClassName());
    }
}

/*
 * Checks the database wrapper's query methods directly against the bundled database, under
 * Robolectric with ScreenTest's setup. Each test opens the singleton and closes it afterwards.
 */
package Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.StrictMode;

import com.belvatec.habeeba.tamkeen.ScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The queries that no screen calls, against the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessTest extends ScreenTest {
    DatabaseAccess access;

    @Before
    public void openDatabase() {
        // ScreenTest's hostSide clears the static instance before this runs, because JUnit runs
        // superclass @Before methods first. So getInstance builds a new wrapper around this test's
        // application.
        access = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        access.open();
    }

    @After
    public void close() {
        access.close();
    }

    @Test
    public void suraNamesAndVerseNumbers() {
        assertEquals(Arrays.asList("الفاتحة", "البقرة", "آل عمران"), access.getSwrNames());
        // Verse numbers come back as strings. Sura 4 has no rows in this database, so its list is
        // empty rather than null.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), access.getNumberOfVerses(2));
        assertEquals(Collections.emptyList(), access.getNumberOfVerses(4));
    }

    @Test
    public void phoneticsOfAVerseOrEmptyWhenNoneMatches() {
        assertEquals("VersePhonatics", access.getVersePhonatics(2, 1));
        assertEquals("معاني الكلمات، سورة الفاتحة، الآية 7", access.getVersePhonatics(1, 7));
        assertEquals("نطق تفسير الجلالين، سورة آل عمران، الآية 3", access.getGalaleenPhonatics(3, 3));
        assertEquals("نطق تفسير ابن كثير، سورة البقرة، الآية 4", access.getTabaryPhonatics(2, 4));
        assertEquals("إعراب الآية، سورة الفاتحة، الآية 2", access.getAnalyticsPhonatics(1, 2));
        // Each pair here and below has no matching row, and every getter then answers with an
        // empty string, not null.
        assertEquals("", access.getVersePhonatics(1, 8));
        assertEquals("", access.getGalaleenPhonatics(4, 1));
        assertEquals("", access.getTabaryPhonatics(3, 4));
        assertEquals("", access.getAnalyticsPhonatics(0, 0));
    }

    @Test
    public void lookupsThatFindARowCloseTheirCursor() {
        List<String> leaks = new ArrayList<>();
        // The listener runs on the calling thread and collects each leak message, so a cursor left
        // open by any lookup below shows up in the list.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, leak -> leaks.add(leak.getMessage())).build());
        assertNotNull(access.getGalalin(12));
        assertNotNull(access.getEarabAyah(12));
        assertNotNull(access.getManiAyah(12));
        assertNotNull(access.getAbnKasser(12));
        assertEquals(true, access.isSearchExist("البقرة"));
        assertNotNull(access.getVersesBYSearch(5, "البقرة"));
        assertNotNull(access.getVersesBYSearchhzb(3, 1));
        // An unclosed cursor is reported when the collector finalizes it.
        for (int i = 0; i < 5; i++) {
            // Several collect-and-finalize rounds give unreachable cursors time to be finalized
            // and reported before the list is read.
            System.gc();
            System.runFinalization();
        }
        // The policy is reset before the assertion, so a failing check does not leave leak
        // detection on for the tests that follow.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        assertEquals(Collections.emptyList(), leaks);
    }
}

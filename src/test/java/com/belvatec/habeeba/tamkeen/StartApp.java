package com.belvatec.habeeba.tamkeen;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: Robolectric launches the activity that the manifest marks
 * MAIN/LAUNCHER and this prints which screen opened and which clip it played. Run it with
 * mvn -B test -Dtest=StartApp (it is not one of the tests that mvn -B test runs).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ScreenTest {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("Opened " + screen.getClass().getSimpleName() + ", playing clip " + lastClip());
    }
}

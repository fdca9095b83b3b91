package com.belvatec.habeeba.tamkeen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import Database.DatabaseAccess;

/**
 * Drives the screens the way a reader does (swipes, taps, long presses, hover and Enter) and reads
 * back which clips the app gave to MediaPlayer and which screen it started.
 */
public abstract class ScreenTest {
    static final int CLIP_MS = 300;
    final Application app = RuntimeEnvironment.getApplication();
    final List<MediaPlayer> players = new ArrayList<>();
    /** A tenth of a second of silence: 8 kHz, 8-bit, mono. */
    static final byte[] WAV = wav(800);
    HttpServer server;
    /** Paths the server was asked for; while cutOff is set, it breaks each answer off midway. */
    final List<String> requests = new ArrayList<>();
    volatile boolean cutOff;
    ActivityController<? extends Activity> opened;

    static byte[] wav(int samples) {
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes()).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    @Before
    public void hostSide() throws Exception {
        // The host's side, as a device's decoder would be: every source is a clip of CLIP_MS.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A new app process each test: the database wrapper starts with this test's context.
        Field instance = DatabaseAccess.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The raw clip name that each player was given, or "file" for any other source, in order. */
    List<String> clips() {
        List<String> names = new ArrayList<>();
        for (MediaPlayer player : players) {
            int clip = shadowOf(player).getSourceResId();
            names.add(clip != 0 ? app.getResources().getResourceEntryName(clip) : "file");
        }
        return names;
    }

    /** Where in clips() a player was last given this file of external storage, or -1. */
    int played(String name) {
        String path = external(name).getPath();
        for (int i = players.size() - 1; i >= 0; i--) {
            ShadowMediaPlayer shadow = shadowOf(players.get(i));
            if (DataSource.toDataSource(path).equals(shadow.getDataSource())
                    || Uri.parse(path).equals(shadow.getSourceUri())) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the player at this place in clips() has been released. */
    boolean released(int player) {
        return shadowOf(players.get(player)).getState() == ShadowMediaPlayer.State.END;
    }

    static File external(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    String lastClip() {
        List<String> names = clips();
        return names.isEmpty() ? null : names.get(names.size() - 1);
    }

    /** A recitation server on this machine that serves a short WAV for any path. */
    String serveRecitations() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            if (cutOff) {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(WAV, 0, WAV.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost");
            }
            exchange.sendResponseHeaders(200, WAV.length);
            exchange.getResponseBody().write(WAV);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points every verse's VerseUrl in the app's copy of the database at the test's server. */
    void pointVersesAt(String base) {
        update("UPDATE Verses SET VerseUrl = ? || Id || '.wav'", base);
    }

    /** Changes the app's copy of the database, as a newer copy of it would. */
    void update(String sql, Object... values) {
        DatabaseAccess access = DatabaseAccess.getInstance(app);
        access.open();
        access.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Quraan19.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, values);
        db.close();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Sets the active network, null for none; returns the one before. */
    NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }

    /** Opens a screen as the app does and lets its posted opening clip start. */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened = controller;
        idle(10);
        return controller.get();
    }

    /** The reader leaves the screen opened last for another app, then comes back to it. */
    void leaveAndReturn() {
        opened.pause().stop().restart().resume();
        idle(10);
    }

    /** Opens the activity that the manifest marks MAIN/LAUNCHER, found through the package manager. */
    Activity launch() throws ClassNotFoundException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the condition holds, for background threads and downloads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = 160, y = 200;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void left(View view) {
        swipe(view, -150, 0);
    }

    static void right(View view) {
        swipe(view, 150, 0);
    }

    static void down(View view) {
        swipe(view, 0, 150);
    }

    static void up(View view) {
        swipe(view, 0, -150);
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 160, 40, 0));
        idle(500);
    }

    static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 40, 0));
        idle(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 160, 40, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void hoverEnter(View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, MotionEvent.ACTION_HOVER_ENTER, 160, 40, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.dispatchGenericMotionEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void enter(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

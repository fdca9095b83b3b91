/*
 * Reads aloud the parsed text of the ayah whose id is held in VersesActivity.ayahId, on a long
 * press. The text comes from DatabaseAccess and is split at each Arabic comma. A background thread
 * passes each part to TTSLibs to write a numbered wav file, while a Handler poll on the main
 * thread plays the finished parts in order. The two sides share the status array, the part index
 * and the volatile complete flag, and longclick keeps runs from overlapping. Swiping up or down
 * opens MainScreen and swiping right opens MaanyElKalimatActivity, and onStop ends any run.
 */
package com.belvatec.habeeba.tamkeen;

import Database.DatabaseAccess;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Implements View.OnTouchListener so that every touch on the root layout reaches gestureDetector.
 */
public class EraabActivity extends AppCompatActivity implements View.OnTouchListener {
    GestureDetector gestureDetector;
    protected boolean isSwipeDetected = false;
    private static final int SWIPE_MIN_DISTANCE = 6;
    private static final int SWIPE_MAX_OFF_PATH = 125;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    MediaPlayer mMediaPlayer;
    private RelativeLayout view;
    /**
     * The intro prompt. It is created in onCreate's posted runnable, stopped by a long press and
     * released in onStop.
     */
    MediaPlayer mmediaPlayer;
    Thread thread = null;
    Handler playText = null;
    Runnable playTextRun = null;
    /**
     * Holds the part now playing. It is released and replaced as each new part starts, and in
     * onStop it is only stopped.
     */
    MediaPlayer player = null;
    /**
     * Plays "finish" after the last played part. It is released at the start of the next run or in
     * onStop.
     */
    MediaPlayer finishplayer = null;
    /**
     * Written on the main thread and read by the synthesis thread, hence volatile; false makes
     * that thread release the engine and return.
     */
    volatile boolean complete = true;

    boolean longclick = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_eraab);


        view = findViewById(R.id.activity_eraab);
        gestureDetector = new GestureDetector(this, new OnSwipeListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // The ayah id is read at press time, so it follows whatever VersesActivity holds
                // at that moment.
                final int ayaId = VersesActivity.ayahId;
                // onStop leaves this false, and without the reset a run started after returning
                // would quit before synthesizing anything.
                complete = true;
                if (mmediaPlayer != null) {
                    if (mmediaPlayer.isPlaying()) {
                        mmediaPlayer.stop();
                    }
                }
                int resId = getResources().getIdentifier("click", "raw", "com.belvatec.habeeba.tamkeen");
                final MediaPlayer clickplayer = MediaPlayer.create(EraabActivity.this, resId);
                clickplayer.start();
                clickplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                // Guards against a second synthesis run while one is active. The playback runnable
                // sets it back to true once every part has started, and onStop when it ends that
                // runnable.
                if (longclick) {

                    if (finishplayer != null) {
                        finishplayer.stop();
                        finishplayer.release();
                        finishplayer = null;
                    }

                    resId = getResources().getIdentifier("wait", "raw", "com.belvatec.habeeba.tamkeen");
                    final MediaPlayer waitplayer = MediaPlayer.create(EraabActivity.this, resId);
                    waitplayer.start();

                    longclick = false;
                    // One-element arrays let the anonymous runnables change values that Java
                    // requires to be captured as final.
                    final long status[] = new long[]{0l};
                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(EraabActivity.this);
                    databaseAccess.open();
                    final String Galalin = databaseAccess.getEarabAyah(ayaId);
                    databaseAccess.close();
                    System.out.println(Galalin);
                    final TTSLibs ttsLibs = new TTSLibs();
                    // Three comma-separated parts give three parts, written to galalin0.wav,
                    // galalin1.wav and galalin2.wav; text with no comma gives one part.
                    final String galsplit[] = Galalin.split("،");
                    // Holds each part's synthesize result, starting at 0; the poll plays a part
                    // only once its entry is 1.
                    final Long statusarr[] = new Long[galsplit.length];
                    for (int i = 0; i < statusarr.length; i++) {
                        statusarr[i] = 0l;
                        System.out.println(galsplit[i]);
                    }
                    final int[][] ind = {{0}};
                    // The handle returned here is passed to every synthesize call and to release.
                    final long init = ttsLibs.init(Environment.getExternalStorageDirectory().getPath() + "/modules/", Environment.getExternalStorageDirectory().getPath() + "/file.txt");
                    // Synthesizes each comma-separated part to its own wav file in the background
                    thread = new Thread(new Runnable() {
                        public void run() {
                            while (ind[0][0] < galsplit.length) {
                                if (complete) {
                                    String st = ArabicCodes.getArabicAlphaCodes(galsplit[ind[0][0]]);
                                    // The file name carries the part index, so the poll can
                                    // rebuild the path from its own counter.
                                    status[0] = ttsLibs.synthesize(init, st.toCharArray(), st.length(), Environment.getExternalStorageDirectory().getPath() + "/galalin" + ((ind[0][0]) + ".wav"));
                                    // The status is stored before the index advances, which the
                                    // poll's skip check relies on.
                                    statusarr[(ind[0][0])] = status[0];
                                    ind[0][0]++;
                                    try {
                                        // The interrupt from onStop lands here; the loop then sees
                                        // complete false and returns.
                                        thread.sleep(100);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                } else {
                                    System.out.println("return");
                                    ttsLibs.release(init);
                                    return;
                                }
                            }
                            // Release runs here when every part was synthesized, or above on an
                            // early return.
                            if (ind[0][0] >= galsplit.length) {
                                ttsLibs.release(init);
                            }
                        }
                    });
                    thread.start();

                    final int ind2[] = new int[]{0};
                    playText = new Handler();
                    // Polls every 100 ms and plays each part once it has been synthesized
                    playTextRun = new Runnable() {
                        @Override
                        public void run() {

                            // The poll keeps rescheduling itself until its index has passed every
                            // part.
                            if (ind2[0] < statusarr.length) {
                                if (statusarr[ind2[0]] == 1) {

                                    if (waitplayer.isPlaying()) {
                                        waitplayer.stop();
                                    }

                                    if (player != null) {
                                        // While the previous part is still playing nothing
                                        // advances, and the same part is tried again 100 ms later.
                                        if (!player.isPlaying()) {
                                            player.release();
                                            player = MediaPlayer.create(EraabActivity.this, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind2[0] + ".wav"));
                                            player.start();
                                            ind2[0]++;
                                        }
                                    } else {
                                        player = MediaPlayer.create(EraabActivity.this, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind2[0] + ".wav"));
                                        player.start();
                                        ind2[0]++;

                                    }
                                } else if (ind[0][0] > ind2[0]) {
                                    // Synthesis failed for this part, so it is skipped.
                                    ind2[0]++;
                                }
                                // Each pass schedules the next, so the poll only stops when it
                                // reaches the else branch or onStop removes it.
                                playText.postDelayed(this, 100);
                            } else {
                                // Every part has been played or skipped, so a new long press may
                                // start another run.
                                longclick = true;
                                waitplayer.release();
                                // No part had a file, so there is nothing to end with "finish".
                                if (player == null) {
                                    return;
                                }
                                // The listener goes on the last part that played, so "finish"
                                // sounds once that part ends.
                                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        int resId = getResources().getIdentifier("finish", "raw", "com.belvatec.habeeba.tamkeen");
                                        finishplayer = MediaPlayer.create(EraabActivity.this, resId);
                                        finishplayer.start();

                                    }
                                });

                            }
                        }
                    };
                    playText.post(playTextRun);
                }

            }

            @Override
            public boolean onSwipe(Direction direction) {

                // Up and down both open MainScreen, left does nothing, and right opens
                // MaanyElKalimatActivity.
                if (direction == Direction.up) {
                    Log.d("ContentValues", "onSwipe: up");
                    Intent mainScreen = new Intent(getApplicationContext(), MainScreen.class);
                    startActivity(mainScreen);
                } else if (direction == Direction.down) {
                    Log.d("ContentValues", "onSwipe: down");
                    Intent mainScreen = new Intent(getApplicationContext(), MainScreen.class);
                    startActivity(mainScreen);

                } else if (direction == Direction.left) {

                }
                if (direction == Direction.right) {
                    Intent mannyElKalimat = new Intent(getApplicationContext(), MaanyElKalimatActivity.class);
                    startActivity(mannyElKalimat);

                }
                // Every direction reports the swipe as handled.
                return true;
            }

        });
        view.setOnTouchListener(this);
        Handler delay = new Handler();
        // Posting the intro runs it after onCreate returns.
        delay.post(new Runnable() {
            @Override
            public void run() {

                int resId = getResources().getIdentifier("earab109", "raw", "com.belvatec.habeeba.tamkeen");
                mmediaPlayer = MediaPlayer.create(EraabActivity.this, resId);
                mmediaPlayer.start();


            }
        });


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("ContentValues", "onTouch: ");
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming to this view, which the
        // detector needs to see long presses and flings.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mmediaPlayer != null) {
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer = null;
        }

        if (finishplayer != null) {
            finishplayer.stop();
            finishplayer.release();
            finishplayer = null;
        }
        // This is cleared before the interrupt, so the woken thread already reads false.
        complete = false;
        if (thread != null) {
            thread.interrupt();
        }
        if (playText != null) {
            // Removing the poll stops any more parts from starting.
            playText.removeCallbacks(playTextRun);
        }
        // The poll that re-enables long press no longer runs, so it is done here.
        longclick = true;
        // The current part is stopped here but not released.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
        }
    }






}

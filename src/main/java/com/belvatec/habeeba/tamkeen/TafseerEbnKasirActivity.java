/*
 * Plays an intro clip when the screen opens, and on a long press reads aloud the tafsir text that
 * DatabaseAccess.getAbnKasser returns for the verse chosen in VersesActivity. The text is split at
 * Arabic commas. A background thread synthesizes each part to a wav file through TTSLibs, while a
 * main-thread Handler polls every 100 ms and plays the finished parts in order, then a closing
 * clip. The two sides share a per-part status array and the synthesis index. The volatile complete
 * flag and longclick coordinate stopping and keep to one reading at a time. Swipes open other
 * screens, and onStop halts the audio and both loops.
 */
package com.belvatec.habeeba.tamkeen;

import Database.DatabaseAccess;

import android.annotation.SuppressLint;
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

import static android.content.ContentValues.TAG;

/**
 * Implements OnTouchListener itself so that every touch on the layout is passed to the gesture
 * detector.
 */
public class TafseerEbnKasirActivity  extends AppCompatActivity implements View.OnTouchListener {
    private static final int SWIPE_MIN_DISTANCE = 6;
    private static final int SWIPE_MAX_OFF_PATH = 125;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    private RelativeLayout view;
    GestureDetector gestureDetector;
    protected boolean isSwipeDetected = false;
    MediaPlayer mMediaPlayer;
    /**
     * Closing clip after the last part; held so the next long press or onStop can stop and release
     * it, and reset to null then.
     */
    MediaPlayer finishplayer=null;
    Thread thread = null;
    Handler playText=null;
    Runnable playTextRun=null;
    /**
     * Intro clip started from onCreate; a long press stops it and onStop releases it.
     */
    MediaPlayer mmediaPlayer;
    /**
     * Player for the part being read; before each new part the previous one is released once it
     * has stopped.
     */
    MediaPlayer player = null;
    /**
     * Read by the synthesis thread before each part and written on the main thread, hence
     * volatile; false makes the thread release its TTS handle and return.
     */
    volatile boolean complete = true;
    boolean longclick = true;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_tafseer1);
        view = findViewById(R.id.activity_tafseer1);
        // Touches reach this detector only through onTouch; onLongPress starts a reading and
        // onSwipe changes screen.
        gestureDetector = new GestureDetector(this, new OnSwipeListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onLongPress(MotionEvent event) {

                // Read at press time from the static field, so the reading follows the verse last
                // chosen in VersesActivity.
                int ayahid=VersesActivity.ayahId;
            // Re-arms synthesis after onStop set the flag to false; without it a new thread would
            // return before its first part.
            complete = true;
                // Stops the intro so it does not overlap the click and the reading.
                if (mmediaPlayer != null) {
                    if (mmediaPlayer.isPlaying()) {
                        mmediaPlayer.stop();
                    }
                }
                int resID= getResources().getIdentifier("click", "raw", "com.belvatec.habeeba.tamkeen");
                MediaPlayer clickplayer=MediaPlayer.create(TafseerEbnKasirActivity.this, resID);
                clickplayer.start();
                // No field holds the click player, so it releases itself when done.
                clickplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                // Only one reading runs at a time. The flag is cleared here and set again when the
                // playback loop has passed the last part, or when onStop ends the loop. A long press
                // during a reading just plays the click.
                if (longclick) {
                    // A closing clip left from the previous reading is stopped so it does not
                    // overlap the wait clip.
                    if(finishplayer!=null) {
                        finishplayer.stop();
                        finishplayer.release();
                        finishplayer=null;
                    }
                    int resIDd= getResources().getIdentifier("wait", "raw", "com.belvatec.habeeba.tamkeen");
                    final MediaPlayer waitplayer=MediaPlayer.create(TafseerEbnKasirActivity.this, resIDd);
                    // The wait clip runs until the first playable part is ready; the poll stops it
                    // then and releases it at the end.
                    waitplayer.start();
                    longclick = false;
                    // Single-element arrays serve as mutable holders because the anonymous
                    // Runnables can capture only effectively final locals.
                    final long[] status = {0};

                    DatabaseAccess instance = DatabaseAccess.getInstance(TafseerEbnKasirActivity.this);
                    instance.open();
                    String galalin = instance.getAbnKasser(ayahid);
                    instance.close();


                    System.out.println(galalin);
                    final TTSLibs ttsLibs = new TTSLibs();
                    // Text with two Arabic commas between three phrases gives three parts, later
                    // written to galalin0.wav to galalin2.wav; split drops trailing empty parts,
                    // and text with no comma stays one part.
                    final String[] galsplit = galalin.split("،");
                    // Each status starts at 0 and is overwritten with what synthesize returned;
                    // the poll plays a part only on 1.
                    final Long[] statusarr = new Long[galsplit.length];
                    for (int j=0;j<statusarr.length;j++) {
                        statusarr[j] = 0L;
                        System.out.println(galsplit[j]);

                    }
                    final int[][] ind = {{0}};
                    // One TTS handle serves every part; the thread releases it after the last part
                    // or when complete turns false.
                    final long init = ttsLibs.init(Environment.getExternalStorageDirectory().getPath() + "/modules/", Environment.getExternalStorageDirectory().getPath() + "/file.txt");
                    // Synthesizes each comma-separated part into its own wav file in the background
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // ind[0][0] counts parts handled, and each status is stored before the
                            // index moves past that part.
                            while (ind[0][0] < galsplit.length) {

                                if (complete) {
                                    final String res = ArabicCodes.getArabicAlphaCodes(galsplit[ind[0][0]]);
                                    // The file name uses the part index, so every reading
                                    // overwrites the files of earlier readings with the same
                                    // names.
                                    status[0] = ttsLibs.synthesize(init, res.toCharArray(), res.length(), Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind[0][0] + ".wav");
                                    statusarr[ind[0][0]] = status[0];
                                    ind[0][0]++;
                                    try {
                                        // An interrupt from onStop ends this pause early; the
                                        // exception is only printed, and the loop then checks
                                        // complete.
                                        Thread.sleep(100);

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    System.out.println("return");
                                    ttsLibs.release(init);
                                    return;
                                }

                            }

                            if (ind[0][0] >= galsplit.length) {
                                ttsLibs.release(init);
                            }
                        }
                    });
                    thread.start();

                    final int[] ind2 = {0};

                        // Plays the synthesized parts in order as soon as each one is ready
                        playText = new Handler();
                        playTextRun = new Runnable() {
                            @Override
                            public void run() {
                                // ind2[0] is the next part to play. With statuses 1, 0, 1 after
                                // all three parts are synthesized, part 0 plays, part 1 is skipped
                                // on the tick after part 0 ends, and part 2 plays on the following
                                // tick.
                                if (ind2[0] < statusarr.length) {

                                    // A part holds playback here until its status is 1, or until
                                    // synthesis has passed it without a file. Polling continues
                                    // every 100 ms until onStop removes the callback.
                                    if (statusarr[ind2[0]] == 1L) {
                                        if (waitplayer.isPlaying()) waitplayer.stop();
                                        // A new part starts only once the previous player has
                                        // stopped; while it plays, nothing advances until a later
                                        // tick.
                                        if (player != null) {
                                            if (!player.isPlaying()) {
                                                player.release();
                                                player = MediaPlayer.create(TafseerEbnKasirActivity.this, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind2[0] + ".wav"));
                                                player.start();
                                                ind2[0]++;

                                            }
                                        } else {
                                            player = MediaPlayer.create(TafseerEbnKasirActivity.this, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind2[0] + ".wav"));
                                            player.start();
                                            ind2[0]++;

                                        }
                                    } else if (ind[0][0] > ind2[0]) {
                                        // Synthesis failed for this part, so it is skipped.
                                        ind2[0]++;
                                    }
                                    playText.postDelayed(this, 100);
                                } else {
                                    // Every part has been played or skipped, so long press is
                                    // enabled again and the wait clip is released.
                                    longclick = true;
                                    waitplayer.release();
                                    // No part had a file, so there is nothing to end with "finish".
                                    if (player == null) {
                                        return;
                                    }
                                    // The closing clip follows whichever part started last, once
                                    // that part completes.
                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            int resIDdf = getResources().getIdentifier("finish", "raw", "com.belvatec.habeeba.tamkeen");
                                            finishplayer = MediaPlayer.create(TafseerEbnKasirActivity.this, resIDdf);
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
                // Up and down both return to MainScreen, left opens TafseerElGalalinActivity and
                // right EstmaaMostarsalActivity; returning true marks the swipe as handled.
                if (direction == Direction.up) {
                    Log.d(TAG, "onSwipe: up");
                    Intent main = new Intent(getApplicationContext(), MainScreen.class);
                    startActivity(main);


                } else if (direction == Direction.down) {

                    Log.d(TAG, "onSwipe: down");
                    Intent main = new Intent(getApplicationContext(), MainScreen.class);
                    startActivity(main);

                } else if (direction == Direction.left) {

                    Log.d(TAG, "onSwipe: left");
                    Intent Tafseer2 = new Intent(getApplicationContext(), TafseerElGalalinActivity.class);
                    startActivity(Tafseer2);

                } else if (direction == Direction.right) {

                    Intent estmaaMostarsal = new Intent(getApplicationContext(), EstmaaMostarsalActivity.class);
                    startActivity(estmaaMostarsal);
                }
                return true;
            }
        });
        view.setOnTouchListener(this);



        // Posting defers the intro clip until onCreate has returned and the layout is set.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int resID= getResources().getIdentifier("tafseerabnkaser106", "raw", "com.belvatec.habeeba.tamkeen");

                mmediaPlayer= MediaPlayer.create(TafseerEbnKasirActivity.this, resID);

               mmediaPlayer.start();

            }
        });
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch: ");
        // Returning true consumes each touch, so the view keeps receiving the later events that
        // long-press and fling detection need.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onBackPressed() {}

    @Override
    protected void onStop() {
        super.onStop();
        if (finishplayer != null) {
            finishplayer.stop();
            finishplayer.release();
            finishplayer=null;
        }
        if (mmediaPlayer!=null){
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer=null;
        }
        // complete=false makes the thread release the TTS handle at its next check, and interrupt
        // cuts its 100 ms pause short.
        if (thread !=null){
            complete =false;
            thread.interrupt();
        }
        // Removing the callback ends the poll, so no further parts start and no closing clip is
        // attached.
        if (playText!=null){
            playText.removeCallbacks(playTextRun);
        }
        // The poll that re-enables long press no longer runs, so it is done here.
        longclick = true;
        // The part player is only stopped here; the next reading releases it before creating
        // another.
        if (player!=null){
            if (player.isPlaying()){
                player.stop();
            }
        }
    }
}

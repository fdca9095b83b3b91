/*
 * Plays an intro clip on opening, and on a long press reads aloud the Galalin tafsir text that
 * DatabaseAccess.getGalalin returns for the verse chosen in VersesActivity. The text is cut at
 * Arabic commas into parts. A worker thread synthesizes the parts one by one into wav files with
 * TTSLibs, and a Handler on the main thread checks every 100 ms for finished parts, plays them in
 * order and ends with a closing clip. Both loops share the status array and the synthesis index.
 * The complete flag stops the worker, and longclick blocks a second reading until the first ends
 * or onStop runs.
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
 * Acts as its own touch listener so that the layout's touches are routed into the gesture
 * detector.
 */
public class TafseerElGalalinActivity extends AppCompatActivity implements View.OnTouchListener{
    private static final int SWIPE_MIN_DISTANCE = 6;
    private static final int SWIPE_MAX_OFF_PATH = 125;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    private RelativeLayout view;
    GestureDetector gestureDetector;
    protected boolean isSwipeDetected = false;
    MediaPlayer mMediaPlayer;
    Thread thread = null;
    Handler playText=null;
    Runnable playTextRun=null;
    /**
     * Intro clip player; stopped by a long press and released in onStop.
     */
    MediaPlayer mmediaPlayer;
    /**
     * Current part player; replaced only after the previous part has finished playing.
     */
    MediaPlayer player = null;
    /**
     * Volatile because the worker thread polls it while onStop and onLongPress write it on the
     * main thread.
     */
    volatile boolean complete = true;
    boolean longclick = true;
    /**
     * Closing clip player, kept so a new reading or onStop can stop and release it.
     */
    MediaPlayer finishplayer=null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_tafseer_el_galalin);
        view = findViewById(R.id.activity_tafseer_el_galalin);
        gestureDetector = new GestureDetector(this, new OnSwipeListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onLongPress(MotionEvent event) {

                 // Undoes a false left by an earlier onStop; otherwise the worker would return at
                 // its first check.
                 complete = true;
                
                if (mmediaPlayer != null) {
                    if (mmediaPlayer.isPlaying()) {
                        mmediaPlayer.stop();
                    }
                }

                // The click sounds on every long press, even while a reading blocks a new one.
                int resID= getResources().getIdentifier("click", "raw", "com.belvatec.habeeba.tamkeen");
                MediaPlayer clickplayer=MediaPlayer.create(TafseerElGalalinActivity.this, resID);
                clickplayer.start();
                // The click player releases itself once done, since nothing else keeps a
                // reference.
                clickplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                if (longclick) {
                    // Silences a closing clip still playing from the last reading.
                    if(finishplayer!=null) {
                        finishplayer.stop();
                        finishplayer.release();
                        finishplayer=null;
                    }
                    int resIDd= getResources().getIdentifier("wait", "raw", "com.belvatec.habeeba.tamkeen");
                    final MediaPlayer waitplayer=MediaPlayer.create(TafseerElGalalinActivity.this, resIDd);
                    // The wait clip fills the gap before the first playable part; the poll stops
                    // it when that part starts.
                    waitplayer.start();
                    longclick = false;
                    // Arrays of one element hold values that the anonymous Runnables change, since
                    // captured locals must be effectively final.
                    final long[] status = {0};
                    // The verse id is read here, so only a press that starts a reading uses it.
                    int ayahid=VersesActivity.ayahId;
                    DatabaseAccess instance = DatabaseAccess.getInstance(TafseerElGalalinActivity.this);
                    instance.open();
                    String galalin = instance.getGalalin(ayahid);
                    instance.close();

                    System.out.println(galalin);
                    final TTSLibs ttsLibs = new TTSLibs();
                    // For example, three phrases separated by two Arabic commas become parts 0 to
                    // 2; trailing empty parts are dropped by split, and a comma-free text is one
                    // part.
                    final String[] galsplit = galalin.split("،");
                    // The worker overwrites each 0 with the synthesize result, and only 1 counts
                    // as playable.
                    final Long[] statusarr = new Long[galsplit.length];
                    for (int j=0;j<statusarr.length;j++) {
                        statusarr[j] = 0L;
                        System.out.println(galsplit[j]);

                    }
                    final int[][] ind = {{0}};
                    // The single TTS handle is released by the worker in both of its exits.
                    final long init = ttsLibs.init(Environment.getExternalStorageDirectory().getPath() + "/modules/", Environment.getExternalStorageDirectory().getPath() + "/file.txt");
                    // Synthesizes each comma-separated part into its own wav file in the background
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The status of each part is stored before ind[0][0] moves past it,
                            // and the poll compares against this index.
                            while (ind[0][0] < galsplit.length) {

                                if (complete) {
                                    final String res = ArabicCodes.getArabicAlphaCodes(galsplit[ind[0][0]]);
                                    // These are the same galalin file names that the Ebn Kasir
                                    // screen writes, so each reading overwrites the files of the
                                    // last.
                                    status[0] = ttsLibs.synthesize(init, res.toCharArray(), res.length(), Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind[0][0] + ".wav");
                                    statusarr[ind[0][0]] = status[0];
                                    ind[0][0]++;
                                    try {
                                        // onStop's interrupt wakes this sleep; the exception is
                                        // printed and the next check of complete ends the loop.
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
                            // ind2[0] marks the next part to play; for example, with statuses 0, 1
                            // and the worker past part 0, part 0 is skipped and part 1 plays on
                            // the next tick.
                            if (ind2[0] < statusarr.length) {

                                // Only parts whose synthesis returned 1 are played. A part that
                                // synthesis has passed with any other status is skipped.
                                if (statusarr[ind2[0]] == 1L) {
                                    if (waitplayer.isPlaying()) waitplayer.stop();
                                    // While the previous part still plays, this tick does nothing,
                                    // and the next check is 100 ms later.
                                    if (player != null) {
                                        if (!player.isPlaying()) {
                                            player.release();
                                            player = MediaPlayer.create(TafseerElGalalinActivity.this, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind2[0] + ".wav"));
                                            player.start();
                                            ind2[0]++;

                                        }
                                    } else {
                                        player = MediaPlayer.create(TafseerElGalalinActivity.this, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind2[0] + ".wav"));
                                        player.start();
                                        ind2[0]++;

                                    }
                                } else if (ind[0][0] > ind2[0]) {
                                    // Synthesis failed for this part, so it is skipped.
                                    ind2[0]++;
                                }
                                playText.postDelayed(this, 100);
                            } else {
                                // All parts handled: a new long press is allowed again and the
                                // wait clip is released.
                                longclick =true;
                                waitplayer.release();
                                // No part had a file, so there is nothing to end with "finish".
                                if (player == null) {
                                    return;
                                }
                                // The closing clip is attached to the last player started and
                                // plays when that part ends.
                                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        int resIDdf = getResources().getIdentifier("finish", "raw", "com.belvatec.habeeba.tamkeen");
                                        finishplayer = MediaPlayer.create(TafseerElGalalinActivity.this, resIDdf);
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
                // Up and down lead to MainScreen, left to MaanyElKalimatActivity and right to
                // TafseerEbnKasirActivity; true reports the swipe as consumed.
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
                    Intent maanyElKalimat = new Intent(getApplicationContext(), MaanyElKalimatActivity.class);
                    startActivity(maanyElKalimat);

                } else if (direction == Direction.right) {

                    Intent tafseer1 = new Intent(getApplicationContext(), TafseerEbnKasirActivity.class);
                    startActivity(tafseer1);
                }
                return true;
            }
        });
        // Routes all touches on the layout to onTouch.
        view.setOnTouchListener(this);


        view.setOnTouchListener(this);



        // Posted so the intro starts after onCreate has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int resID= getResources().getIdentifier("elglalen", "raw", "com.belvatec.habeeba.tamkeen");

                mmediaPlayer= MediaPlayer.create(TafseerElGalalinActivity.this, resID);

                mmediaPlayer.start();

            }
        });
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch: ");
        // Consuming every event keeps the rest of each gesture coming to this view, which
        // long-press and fling detection rely on.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onBackPressed() {}

    @Override
    protected void onStop() {
        super.onStop();
        if (mmediaPlayer!=null){
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer=null;
        }
        if (finishplayer != null) {
            finishplayer.stop();
            finishplayer.release();
            finishplayer=null;
        }
        // Set whether or not a reading ran, so a worker still running returns at its next check.
        complete=false;
        if (thread !=null){
            // Wakes the worker from its sleep so it reaches that check sooner.
            thread.interrupt();

        }
        if(playText!=null){
            // Stopping the poll means no further parts start and no closing clip is attached.
            playText.removeCallbacks(playTextRun);
        }
        // The poll that re-enables long press no longer runs, so it is done here.
        longclick = true;

        // The part player is only stopped; the next reading releases it before creating a new one.
        if (player!=null){
            if (player.isPlaying()){
                player.stop();
            }
        }

    }
}

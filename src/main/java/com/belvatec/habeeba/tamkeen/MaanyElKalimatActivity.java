/*
 * Main-thread screen that plays an intro clip, sends swipes to other screens and reads out word
 * meanings for the current verse when the user long-presses. A long press looks up the verse text
 * by id in the database and splits it on the Arabic comma. A background thread synthesizes each
 * part into its own wav file and records its status in a shared array. A handler on the main
 * thread polls that array every 100 ms and plays the finished files in order. The volatile
 * complete flag and the longclick flag tie the two together, and onStop uses them to cancel both
 * loops and re-enable long press.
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

public class MaanyElKalimatActivity extends AppCompatActivity
        implements View.OnTouchListener {
    MediaPlayer mMediaPlayer;
    MediaPlayer mmediaPlayer, finishplayer = null;
    private RelativeLayout view;
    Thread thread = null;
    GestureDetector gestureDetector ;
    protected boolean isSwipeDetected = false;
    Handler playText = null;
    Runnable playTextRun = null;
    MediaPlayer player = null;
    /**
     * Read by the synthesis thread before each part. A long press sets it to true and onStop
     * clears it, which makes the thread release the engine and return.
     */
    volatile boolean complete = true;
    boolean longclick=true;
    private static final int SWIPE_MIN_DISTANCE = 6;
    private static final int SWIPE_MAX_OFF_PATH = 125;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    MediaPlayer noplayer=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_maany_el_kalimat);
        view = findViewById(R.id.activity_maany_el_kalimat);
        // Touches reach this detector only through onTouch. Up and down both open MainScreen, left
        // opens EraabActivity and right opens TafseerElGalalinActivity; every direction returns
        // true.
        gestureDetector = new GestureDetector(this,new OnSwipeListener(){
            @Override
            public boolean onSwipe(OnSwipeListener.Direction direction) {
                if (direction == OnSwipeListener.Direction.up) {
                    Log.d("ContentValues", "onSwipe: up");
                    Intent MainScreen = new Intent(getApplicationContext(), com.belvatec.habeeba.tamkeen.MainScreen.class);
                    startActivity(MainScreen);
                } else if (direction == OnSwipeListener.Direction.down) {
                    Log.d("ContentValues", "onSwipe: down");
                    Intent MainScreen = new Intent(getApplicationContext(), com.belvatec.habeeba.tamkeen.MainScreen.class);
                    startActivity(MainScreen);
                } else if (direction == OnSwipeListener.Direction.left) {
                    Log.d("ContentValues", "onSwipe: left");
                    Intent Eraab = new Intent(getApplicationContext(), EraabActivity.class);
                    startActivity(Eraab);
                }
                else if (direction == OnSwipeListener.Direction.right) {
                    Intent tafseer = new Intent(getApplicationContext(), TafseerElGalalinActivity.class);
                    startActivity(tafseer);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The verse id is read from VersesActivity's static field at the moment of the
                // press, not when the screen opened.
                int id= VersesActivity.ayahId;
                // This is reset to true so that a request started after an earlier onStop can run
                // its synthesis loop.
                complete =true;
                if (mmediaPlayer != null) {
                    mmediaPlayer.stop();
                }
                // The click plays on every long press, even one that the longclick guard turns
                // away, and each click player releases itself when it finishes.
                int resid = getResources().getIdentifier("click", "raw", "com.belvatec.habeeba.tamkeen");
                MediaPlayer clickplayer = MediaPlayer.create(MaanyElKalimatActivity.this, resid);
                clickplayer.start();
                clickplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                // Guards against overlapping requests. It is cleared when a request starts and set
                // again once every phrase has been started, or when onStop ends the request, so a
                // long press in between only plays the click.
                if(longclick) {
                        // A finish clip left over from the previous request is stopped and
                        // released before the new request starts.
                        if (finishplayer != null) {
                            finishplayer.stop();
                            finishplayer.release();
                            finishplayer = null;
                        }
                        longclick = false;
                        // This is a one-element array so the anonymous Runnable below can write to
                        // it, because captured locals must be effectively final.
                        long[] status = {0};
                        DatabaseAccess databaseAccess;
                        String galalin = "";
                        databaseAccess = DatabaseAccess.getInstance(MaanyElKalimatActivity.this);
                        databaseAccess.open();
                        galalin = databaseAccess.getManiAyah(id);
                        databaseAccess.close();
                        System.out.println(galalin);


                        // When the lookup returns the literal "VersePhonatics", the "nomany" clip
                        // plays and no synthesis starts.
                        if (galalin.equals("VersePhonatics")) {
                            int wait = getResources().getIdentifier("nomany", "raw", "com.belvatec.habeeba.tamkeen");
                            noplayer = MediaPlayer.create(MaanyElKalimatActivity.this,wait);
                            noplayer.start();
                        } else {
                            int resid2 = getResources().getIdentifier("wait", "raw", "com.belvatec.habeeba.tamkeen");
                            MediaPlayer waitplayer = MediaPlayer.create(MaanyElKalimatActivity.this, resid2);
                            waitplayer.start();
                            final TTSLibs ttsLibs = new TTSLibs();
                            // The text is split on U+060C. For example, "a،b،c" gives three parts
                            // with indices 0 to 2, which become galalin0.wav to galalin2.wav. Text
                            // with no comma gives a single part.
                            final String[] galsplit = galalin.split("\u060c");
                            // There is one slot per part, and 0 means not yet synthesized. The
                            // thread stores the result of synthesize in each slot, and the player
                            // treats only 1 as a ready file.
                            final Long[] statusarr = new Long[galsplit.length];
                            for (int i = 0; i < statusarr.length; i++) {
                                statusarr[i] = Long.valueOf(0);
                                System.out.println(galsplit[i]);
                            }
                            System.out.println("length " + statusarr.length);

                            // This counts the parts the thread has finished. The player compares
                            // it with its own index to tell a failed part from one that is still
                            // pending.
                            final int[][] ind = {{0}};
                            // The handle returned here is passed to every synthesize call and then
                            // to release, so the engine is freed when the loop ends or is
                            // cancelled.
                            final long init = ttsLibs.init(Environment.getExternalStorageDirectory().getPath() + "/modules/",
                                    Environment.getExternalStorageDirectory().getPath() + "/file.txt");
                            // Synthesizes each phrase into its own wav file in the background
                            thread = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // complete is checked before each part, so cancelling takes
                                    // effect at the next part. An interrupt from onStop only cuts
                                    // the 100 ms sleep short, and the next check then returns.
                                    while (ind[0][0] < galsplit.length) {
                                        if (complete) {


                                            String res = ArabicCodes.getArabicAlphaCodes(galsplit[ind[0][0]]);
                                            status[0] = ttsLibs.synthesize(init, (res).toCharArray(), (res).length(),
                                                    Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind[0][0] + ".wav");
                                            // The status is stored before the counter moves on.
                                            // When the player sees the counter past its index and
                                            // the slot is still not 1, that part is finished but
                                            // failed.
                                            statusarr[ind[0][0]] = status[0];
                                            ind[0][0]++;
                                            try {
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
                                    if (ind[0][0] >= galsplit.length)
                                        ttsLibs.release(init);
                                }
                            });
                            thread.start();
                            final int[] ind2 = {0};
                                playText = new Handler();
                            // Plays each synthesized phrase in order once its file is ready
                            playTextRun = new Runnable() {
                                @Override
                                public void run() {
                                    // Trace with three parts. Part 0 becomes ready while player is
                                    // null, so galalin0.wav starts and the index goes to 1. Part 1
                                    // waits until the current player stops playing, then the old
                                    // player is released and the next file starts.
                                    if (ind2[0] < statusarr.length) {
                                        if (statusarr[ind2[0]] == 1) {
                                            // The "wait" clip stops as soon as the first ready
                                            // part starts playing.
                                            if (waitplayer.isPlaying()) {
                                                waitplayer.stop();
                                            }
                                            if (player != null) {
                                                if (!player.isPlaying()) {
                                                    player.release();
                                                    player = MediaPlayer.create(MaanyElKalimatActivity.this, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind2[0] + ".wav"));
                                                    player.start();
                                                    ind2[0]++;
                                                }
                                            } else {
                                                player = MediaPlayer.create(MaanyElKalimatActivity.this, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind2[0] + ".wav"));
                                                player.start();
                                                ind2[0]++;
                                            }
                                        } else if (ind[0][0] > ind2[0]) {
                                            // Synthesis failed for this part, so it is skipped.
                                            ind2[0]++;
                                        }
                                        // The same Runnable reposts itself every 100 ms until
                                        // every part has been started or skipped.
                                        playText.postDelayed(this, 100);
                                    } else {
                                        // Every part has now been started or skipped, so long
                                        // press is enabled again and the wait player is released.
                                        // The "finish" clip is chained to the end of the last
                                        // player.
                                        longclick=true;
                                        waitplayer.release();
                                        // No part had a file, so there is nothing to end with "finish".
                                        if (player == null) {
                                            return;
                                        }
                                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                int resid = getResources().getIdentifier("finish", "raw", "com.belvatec.habeeba.tamkeen");
                                                finishplayer = MediaPlayer.create(MaanyElKalimatActivity.this, resid);
                                                finishplayer.start();

                                            }
                                        });
                                    }
                                }
                            };
                            playText.post(playTextRun);

                        }
                    }
                }


        });
        // All touches on the root layout pass through onTouch into the gesture detector.
        view.setOnTouchListener(this);

        // The "maane108" intro clip is posted so it starts after onCreate returns.
        Handler myHandler1 = new Handler();
        myHandler1.post(new Runnable() {
            public void run() {
                int resid = getResources().getIdentifier("maane108", "raw", "com.belvatec.habeeba.tamkeen");
                mmediaPlayer = MediaPlayer.create(MaanyElKalimatActivity.this, resid);
                mmediaPlayer.start();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("ContentValues", "onTouch: ");
        gestureDetector.onTouchEvent(event);
        // Returning true consumes ACTION_DOWN as well. Without that, the view would get no later
        // events in the gesture and swipes and long presses would never be detected.
        return true;
    }


    /**
     * Back does nothing here, so this screen is left only by a swipe.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    protected void onStop() {
        super.onStop();
        if (mmediaPlayer != null) {
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer = null;
        }
        complete = false;
        if (thread != null) {
            thread.interrupt();
        }
        if (playText != null)
            playText.removeCallbacks(playTextRun);
        // The poll that re-enables long press no longer runs, so it is done here.
        longclick = true;

        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (finishplayer != null) {
            finishplayer.stop();
            finishplayer.release();
            finishplayer = null;
        }
        if(noplayer!=null && noplayer.isPlaying()) {
            noplayer.stop();
        }
    }
}

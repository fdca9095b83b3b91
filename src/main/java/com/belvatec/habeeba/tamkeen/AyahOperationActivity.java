/*
 * Plays audio options for one verse on a fullscreen screen driven by gestures. Horizontal swipes
 * move a cyan highlight through six option rows and play each row's prompt clip. A single tap or a
 * hover-enter runs the highlighted option, and a downward swipe opens the screen named by the
 * lastActivity extra. Options 0 and 1 play verse recordings from external storage, fetched first
 * through DownloadFile when missing; options 2 to 5 read a text through DatabaseAccess and pass it
 * to playWithTTS, where a worker thread synthesizes comma-separated pieces while a main-thread
 * poll plays each finished one. Every clip started here goes through mmediaPlayer, and the flags
 * complete and play end the running loops when the option changes or the screen stops.
 */
package com.belvatec.habeeba.tamkeen;

import Database.DatabaseAccess;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AyahOperationActivity extends AppCompatActivity implements View.OnTouchListener{
    static final int MIN_DISTANCE = 50;
    private float x1;
    private float x2;
    private float y1;
    private float y2;
    private int numofclick = 0;
    /**
     * Index into navigationItem of the highlighted option. It is -1 until the first swipe and 0 to
     * 5 afterwards, and it picks what a tap or hover runs.
     */
    int currentindex = -1;
    RelativeLayout relativeLayout;
    MediaPlayer mediaPlayer = null;
    /**
     * The one player every clip in this class is started on: prompts, verse recordings,
     * synthesized pieces and the wait, finish, nonet and dwait clips. Code that starts a new clip
     * stops and releases the old one first or waits for it to finish.
     */
    MediaPlayer mmediaPlayer = null;
    boolean isPressed = true;
    MediaPlayer noplayer = null;
    private String filename = "";
    private Handler handler = null;
    Runnable runnable = null;
    int x = 0;
    /**
     * 1 when no verse download is pending. It is 0 while a DownloadFile started by the verse chain
     * runs, which holds that chain until onPostExecute sets it back to 1.
     */
    int isDownloding = 1;
    /**
     * Verse list from getVerses, walked one entry at a time by the index x in
     * estmaaMostarslOperation.
     */
    ArrayList<versesdata> verses = null;
    /**
     * The static fields verseurl, AyahnumberInsorah, soraID and ayaID are filled from intent
     * extras in onCreate; every instance shares them, so the most recent onCreate's values apply.
     */
    public static String verseurl;
    public static String AyahnumberInsorah;
    public static int soraID;
    /**
     * Copied from whether the field handler is non-null before each option runs; when true, the
     * next run of the verse-chain runnable clears it and stops without reposting.
     */
    private boolean handlercheck = false;
    /**
     * Current synthesis worker, interrupted when playWithTTS starts again so the old loop can
     * leave.
     */
    Thread thread = null;
    Thread thread1 = null;
    /**
     * Handler and runnable of the main-thread poll that plays synthesized pieces; kept so a new
     * call or onStop can remove the pending poll.
     */
    Handler playText = null;
    Runnable playTextRun = null;
    MediaPlayer player = null;
    /**
     * True while text-to-speech work may continue. Taps, hovers, swipes and onStop set it false,
     * which ends the synthesis loop and the playback poll at their next check; the four text
     * actions set it true again before starting.
     */
    boolean complete = true;
    /**
     * Gates the verse chain of estmaaMostarslOperation; swipes and onStop clear it so the chain
     * ends on its next run.
     */
    boolean play = false;
    /**
     * Index whose option 2 to 5 last ran. Tapping the same option again does nothing until a swipe
     * moves away and sets this to the old index.
     */
    int lastindex = -1;
    /**
     * Handle returned by ttsLibs.init, passed to every synthesize call and released in onDestroy.
     */
    long init = 0;
    private int id = -1;
    MediaPlayer finishplayer = null;
    public static int ayaID;
    GestureDetector gestureDetector = null;
    /**
     * Shared by all synthesis workers: false while one of them is inside synthesize. A worker
     * started by a newer playWithTTS call waits until an older worker's call returns.
     */
    boolean isreturn = true;
    /**
     * The six option rows in order; currentindex selects one, which is painted cyan while the
     * others are reset to white.
     */
    private int[] navigationItem = {R.id.aa,R.id.am,R.id.tak,R.id.tg,R.id.mw,R.id.ea};
    private TTSLibs ttsLibs = new TTSLibs();
    String lastActivity = "";
    /**
     * Key used by the four database text lookups.
     */
    int ayaId;
    Handler handler1 = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Keeps the screen awake for as long as this window is shown, which covers long playback
        // without touches.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Below Jelly Bean the window fullscreen flag hides the status bar; from Jelly Bean on the
        // decor view's system UI flag does it.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { //ye olde method
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        handler= null;
        // Taken from the static VersesActivity.ayahId, not from the ayaID extra read below; only
        // this copy feeds getEarabAyah, getManiAyah, getGalalin and getAbnKasser.
        ayaId = VersesActivity.ayahId;
        setContentView(R.layout.activity_ayah_operation);
        System.out.println("inittttttttttt");
        // Loads the speech engine from the modules folder in the external storage root. The
        // returned handle must stay valid for every synthesize call until onDestroy releases it.
        init = this.ttsLibs.init(Environment.getExternalStorageDirectory().getPath()+"/modules/",Environment.getExternalStorageDirectory().getPath()+"/file.txt");
        System.out.println("init "+init);
        relativeLayout = findViewById(R.id.ayaoperation);
        Intent intent = getIntent();
        // Chooses the screen a downward swipe opens; values other than the four tested there make
        // that swipe do nothing.
        lastActivity = intent.getStringExtra("lastActivity");
        // Only used to send back to VersesActivity on a downward swipe.
        id = intent.getIntExtra("id",-1);
        // Download URL for the single-verse recording played by estmaaOption.
        verseurl = intent.getStringExtra("Verseurl");
        // estmaaMostarslOperation parses this with Integer.parseInt, so it must hold a decimal
        // integer there.
        AyahnumberInsorah = intent.getStringExtra("AyahnumberInsorah");
        soraID = intent.getIntExtra("soraID",-1);
        ayaID = intent.getIntExtra("ayaID",-1);
        // Sora id and ayah number are joined with a separator. For example, soraID 2 and "255"
        // give "2_255.mp3", which sora 22 and "55" can't give.
        filename = soraID + "_" + AyahnumberInsorah + ".mp3";
        // Hover-enter runs the same per-index dispatch as onSingleTapConfirmed below; a change to
        // one should be made to both.
        relativeLayout.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                // Only ACTION_HOVER_ENTER acts; every hover event returns false, leaving it
                // unconsumed.
                if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    // Cleared before dispatch so an earlier synthesis loop and poll stop; the text
                    // actions set it true again for their own run.
                    complete = false;
                    // Options 0 and 1 run on every hover, restarting their playback each time.
                    if (currentindex == 0) {
                        if(player != null && player.isPlaying()) {
                            player.stop();
                        }
                        if(mmediaPlayer != null) {
                            mmediaPlayer.stop();
                            mmediaPlayer.release();
                            mmediaPlayer = null;
                        }
                        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        // handlercheck mirrors whether the field handler is set, and the verse
                        // chain reads it on its next run.
                        if(handler == null) {
                            handlercheck = false;
                            System.out.println("here false");
                        }
                        else {
                            System.out.println("here true");
                            handlercheck = true;
                        }
                        estmaaOption();
                    } else if (currentindex == 1) {
                        if(player != null && player.isPlaying()) {
                            player.stop();
                        }
                        if(mmediaPlayer != null) {
                            mmediaPlayer.stop();
                            mmediaPlayer.release();
                            mmediaPlayer = null;
                        }
                        if(handler == null) {
                            handlercheck = false;
                            System.out.println("here false");
                        }
                        else {
                            System.out.println("here true");
                            handlercheck = true;
                        }
                        if(mmediaPlayer != null) {
                            mmediaPlayer.stop();
                            mmediaPlayer.release();
                            mmediaPlayer = null;
                        }
                        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        estmaaMostarslOperation();
                    } else if (currentindex == 2) {
                        // Options 2 to 5 run only when the index differs from lastindex, so a
                        // second hover on the same option does not restart the text.
                        if(currentindex != lastindex) {
                            if (player != null && player.isPlaying()) {
                                player.stop();
                            }
                            if(mmediaPlayer != null) {
                                mmediaPlayer.stop();
                                mmediaPlayer.release();
                                mmediaPlayer = null;
                            }
                            if(handler == null) {
                                handlercheck = false;
                                System.out.println("here false");
                            }
                            else {
                                System.out.println("here true");
                                handlercheck = true;
                            }
                            if(mmediaPlayer != null) {
                                mmediaPlayer.stop();
                                mmediaPlayer.release();
                                mmediaPlayer = null;
                            }
                            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            tafseerAbnKaser();
                            // Recording the index blocks a repeat until a swipe re-arms it.
                            lastindex = currentindex;
                        }
                    } else if (currentindex == 3) {
                        if(currentindex != lastindex) {
                            if (player != null && player.isPlaying()) {
                                player.stop();
                            }
                            if(handler == null) {
                                handlercheck = false;
                                System.out.println("here false");
                            }
                            else {
                                System.out.println("here true");
                                handlercheck = true;
                            }
                            if(mmediaPlayer != null) {
                                mmediaPlayer.stop();
                                mmediaPlayer.release();
                                mmediaPlayer = null;
                            }
                            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            tafserElgalaeen();
                            lastindex = currentindex;
                        }
                    } else if (currentindex == 4) {
                        if(currentindex != lastindex) {
                            if (player != null && player.isPlaying()) {
                                player.stop();
                            }
                            if(handler == null) {
                                handlercheck = false;
                                System.out.println("here false");
                            }
                            else {
                                System.out.println("here true");
                                handlercheck = true;
                            }
                            if(mmediaPlayer != null) {
                                mmediaPlayer.stop();
                                mmediaPlayer.release();
                                mmediaPlayer = null;
                            }
                            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            maanyElklmat();
                        }
                        // For options 4 and 5 the index is recorded outside the inner check, with
                        // the same result as for 2 and 3.
                        lastindex = currentindex;
                    } else if (currentindex == 5) {
                        if(currentindex != lastindex) {
                            if (player != null && player.isPlaying()) {
                                player.stop();
                            }
                            if(handler == null) {
                                handlercheck = false;
                                System.out.println("here false");
                            }
                            else {
                                System.out.println("here true");
                                handlercheck = true;
                            }
                            if(mmediaPlayer != null) {
                                mmediaPlayer.stop();
                                mmediaPlayer.release();
                                mmediaPlayer = null;
                            }
                            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            earabAyah();
                        }
                        lastindex = currentindex;
                    }
                }
                return false;
            }
        });
        // Feeds every touch to gestureDetector and returns true so the rest of the gesture keeps
        // arriving. gestureDetector is assigned below, still inside onCreate and before any touch
        // can be delivered.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // Posting to the main looper starts the ayaho clip only after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Looks up a raw resource by name in this app's package; makePlayer and the other
                // clip starts use the same lookup.
                int resID= getResources().getIdentifier("ayaho", "raw", "com.belvatec.habeeba.tamkeen");
                mmediaPlayer = MediaPlayer.create(AyahOperationActivity.this,resID);
                mmediaPlayer.start();
            }
        });
        // OnSwipeListener's callbacks drive everything the user does on this screen: taps run an
        // option and swipes move between options or leave.
        gestureDetector = new GestureDetector(this,new OnSwipeListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Cleared first so a running synthesis loop and poll stop before the new option
                // starts.
                complete = false;
                if(currentindex == 0) {
                    if(player != null && player.isPlaying()) {
                        player.stop();
                    }
                    if(mmediaPlayer != null) {
                        mmediaPlayer.stop();
                        mmediaPlayer.release();
                        mmediaPlayer = null;
                    }
                    if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    if(handler == null) {
                        handlercheck = false;
                        System.out.println("here false");
                    }
                    else {
                        System.out.println("here true");
                        handlercheck = true;
                    }
                    estmaaOption();
                }
                else if(currentindex == 1) {
                    if(player != null && player.isPlaying()) {
                        player.stop();
                    }
                    if(mmediaPlayer != null) {
                        mmediaPlayer.stop();
                        mmediaPlayer.release();
                        mmediaPlayer = null;
                    }
                    if(handler == null) {
                        handlercheck = false;
                        System.out.println("here false");
                    }
                    else {
                        System.out.println("here true");
                        handlercheck = true;
                    }
                    if(mmediaPlayer != null) {
                        mmediaPlayer.stop();
                        mmediaPlayer.release();
                        mmediaPlayer = null;
                    }
                    if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    estmaaMostarslOperation();
                }
                else if(currentindex == 2) {
                    // As with hover, options 2 to 5 ignore a repeat tap until a swipe has changed
                    // lastindex.
                    if(currentindex != lastindex) {
                        if (player != null && player.isPlaying()) {
                            player.stop();
                        }
                        if(mmediaPlayer != null) {
                            mmediaPlayer.stop();
                            mmediaPlayer.release();
                            mmediaPlayer = null;
                        }
                        if(handler == null) {
                            handlercheck = false;
                            System.out.println("here false");
                        }
                        else {
                            System.out.println("here true");
                            handlercheck = true;
                        }
                        if(mmediaPlayer != null) {
                            mmediaPlayer.stop();
                            mmediaPlayer.release();
                            mmediaPlayer = null;
                        }
                        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        tafseerAbnKaser();
                        lastindex = currentindex;
                    }
                }
                else if(currentindex == 3) {
                    if(currentindex != lastindex) {
                        if (player != null && player.isPlaying()) {
                            player.stop();
                        }
                        if(handler == null) {
                            handlercheck = false;
                            System.out.println("here false");
                        }
                        else {
                            System.out.println("here true");
                            handlercheck = true;
                        }
                        if(mmediaPlayer != null) {
                            mmediaPlayer.stop();
                            mmediaPlayer.release();
                            mmediaPlayer = null;
                        }
                        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        tafserElgalaeen();
                        lastindex = currentindex;
                    }
                }
                else if(currentindex == 4) {
                    if(currentindex != lastindex) {
                        if (player != null && player.isPlaying()) {
                            player.stop();
                        }
                        if(handler == null) {
                            handlercheck = false;
                            System.out.println("here false");
                        }
                        else {
                            System.out.println("here true");
                            handlercheck = true;
                        }
                        if(mmediaPlayer != null) {
                            mmediaPlayer.stop();
                            mmediaPlayer.release();
                            mmediaPlayer = null;
                        }
                        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        maanyElklmat();
                    }
                    lastindex = currentindex;
                }
                else if(currentindex == 5) {
                    if(currentindex != lastindex) {
                        if (player != null && player.isPlaying()) {
                            player.stop();
                        }
                        if(handler == null) {
                            handlercheck = false;
                            System.out.println("here false");
                        }
                        else {
                            System.out.println("here true");
                            handlercheck = true;
                        }
                        if(mmediaPlayer != null) {
                            mmediaPlayer.stop();
                            mmediaPlayer.release();
                            mmediaPlayer = null;
                        }
                        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        earabAyah();
                    }
                    lastindex = currentindex;
                }
                return super.onSingleTapConfirmed(e);
            }
            @Override
            public boolean onSwipe(Direction direction) {
                // Left, right and down are consumed; result turns false only for any other
                // direction.
                boolean result = true;    // indicates the consumption of event
                if (direction == Direction.left) {
                    complete = false;
                    play =false;
                    // Storing the old index before moving re-arms the tap for whichever option
                    // becomes current.
                    lastindex = currentindex;
                    if(player != null && player.isPlaying()) {
                        player.stop();
                    }
                    // At -1 no row has been highlighted yet, so there is nothing to reset.
                    if (currentindex != -1) {
                        RelativeLayout cur = findViewById(navigationItem[currentindex]);
                        cur.setBackgroundColor(Color.WHITE);
                    }
                    // Moves forward with wrap-around: from -1 the first left swipe lands on 0, and
                    // from 5 the index becomes 6 and wraps to 0.
                    currentindex++;
                    if(currentindex >= navigationItem.length) {
                        currentindex = 0;
                    }
                    RelativeLayout cur = findViewById(navigationItem[currentindex]);
                    cur.setBackgroundColor(Color.CYAN);
                    // Each option plays its own prompt clip; makePlayer stops whatever was playing
                    // first.
                    if(currentindex == 0) {
                        makePlayer("asa");
                    }
                    else if (currentindex == 1) {
                        makePlayer("asm");
                    }
                    else if (currentindex == 2) {
                        makePlayer("tak");
                    }
                    else if (currentindex == 3) {
                        makePlayer("tg");
                    }
                    else if (currentindex == 4) {
                        makePlayer("mw");
                    }
                    else if (currentindex == 5) {
                        makePlayer("ara");
                    }
                }
                else if (direction == Direction.right) {
                    complete =false;
                    play =false;
                    // As on the left swipe, the old index is stored so the new option's tap is
                    // re-armed.
                    lastindex = currentindex;
                    if (currentindex != -1) {
                        RelativeLayout cur = findViewById(navigationItem[currentindex]);
                        cur.setBackgroundColor(Color.WHITE);
                    }
                    if(player != null && player.isPlaying()) {
                        player.stop();
                    }
                    if(mmediaPlayer != null) {
                        mmediaPlayer.stop();
                        mmediaPlayer.release();
                        mmediaPlayer = null;
                    }
                    // Moves backward with wrap-around: from -1 the first right swipe lands on 5,
                    // from 0 the index becomes -1 and wraps to 5, and from 2 it becomes 1.
                    if(currentindex == -1) {
                        currentindex = 5;
                    }
                    else {
                        currentindex--;
                        if(currentindex == -1){
                            currentindex = 5;
                        }
                    }
                    RelativeLayout cur = findViewById(navigationItem[currentindex]);
                    cur.setBackgroundColor(Color.CYAN);
                    if(currentindex == 0) {
                        makePlayer("asa");
                    }
                    else if (currentindex == 1) {
                        makePlayer("asm");
                    }
                    else if (currentindex == 2) {
                        makePlayer("tak");
                    }
                    else if (currentindex == 3) {
                        makePlayer("tg");
                    }
                    else if (currentindex == 4) {
                        makePlayer("mw");
                    }
                    else if (currentindex == 5) {
                        makePlayer("ara");
                    }
                }
                else if(direction == Direction.down) {
                    // Starts the previous screen without finishing this one; onStop then runs and
                    // stops the audio.
                    if(lastActivity.equals("mainscrean")) {
                        Intent main = new Intent(getApplicationContext(),MainScreen.class);
                        startActivity(main);
                    }
                    else if(lastActivity.equals("ayahlist")) {
                        Intent main = new Intent(getApplicationContext(),VersesActivity.class);
                        // Hands the id extra this screen received back to VersesActivity.
                        main.putExtra("id",id);
                        startActivity(main);
                    }
                    else if(lastActivity.equals("ayahnamesearch")) {
                        Intent main = new Intent(getApplicationContext(),com.belvatec.habeeba.tamkeen.SearchBySorah.class);
                        startActivity(main);
                    }
                    else if(lastActivity.equals("gzanamesearch")) {
                        Intent main = new Intent(getApplicationContext(),SearchByGza.class);
                        startActivity(main);
                    }
                }
                else {
                    // Any other direction is reported as not consumed.
                    result = false;
                }
                return result;
            }
        });
    }
    /**
     * Sets complete so playWithTTS's worker and poll may run, stops finishplayer, reads
     * getEarabAyah for ayaId with the database opened only around the read, and speaks the result.
     */
    private void earabAyah() {
        complete = true;
        if(finishplayer != null && finishplayer.isPlaying()) {
            finishplayer.stop();
        }
        DatabaseAccess instance = DatabaseAccess.getInstance(this);
        instance.open();
        String galalin = instance.getEarabAyah(ayaId);
        instance.close();
        playWithTTS(galalin);
    }
    /**
     * Reads getManiAyah for ayaId and speaks it like the other text actions, unless the lookup
     * returns exactly VersePhonatics, in which case the nomany clip plays instead.
     */
    private void maanyElklmat() {
        complete = true;
        if(finishplayer != null && finishplayer.isPlaying()) {
            finishplayer.stop();
        }
        DatabaseAccess instance = DatabaseAccess.getInstance(this);
        instance.open();
        String galalin = instance.getManiAyah(ayaId);
        instance.close();
        System.out.println(galalin);
        // A result equal to VersePhonatics is treated as having no text to speak.
        if(!galalin.equals("VersePhonatics")) {
            playWithTTS(galalin);
        }
        else {
            int resID = getResources().getIdentifier("nomany", "raw", "com.belvatec.habeeba.tamkeen");
            mmediaPlayer = MediaPlayer.create(this, resID);
            mmediaPlayer.start();
        }
    }
    /**
     * Reads getGalalin for ayaId, with the database opened only around the read, and speaks it
     * through playWithTTS.
     */
    private void tafserElgalaeen() {
        complete = true;
        if(finishplayer != null && finishplayer.isPlaying()) {
            finishplayer.stop();
        }
        DatabaseAccess instance = DatabaseAccess.getInstance(this);
        instance.open();
        String galalin = instance.getGalalin(ayaId);
        instance.close();
        playWithTTS(galalin);
    }
    /**
     * The class's own touch callback only logs and returns false; relativeLayout is given the
     * anonymous listener in onCreate instead.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("ContentValues", "onTouch: ");
        return false;
    }
    /**
     * Reads getAbnKasser for ayaId, prints it, and speaks it through playWithTTS.
     */
    private void tafseerAbnKaser() {
        complete = true;
        if(finishplayer != null && finishplayer.isPlaying()) {
            finishplayer.stop();
        }
        DatabaseAccess instance = DatabaseAccess.getInstance(this);
        instance.open();
        String galalin = instance.getAbnKasser(ayaId);
        instance.close();
        System.out.println(galalin);
        playWithTTS(galalin);
    }
    /**
     * Speaks a text in pieces: a worker thread synthesizes each piece to its own file while a
     * main-thread poll plays the files in order as they become ready, and the finish clip is
     * chained after the last one. Callers set complete to true first, and the worker and poll stop
     * as soon as it turns false.
     */
    private void playWithTTS(String galalin) {
        // Interrupts the previous synthesis thread so its loop can end on the next check, and
        // ends the previous playback poll.
        if(thread != null) {
            thread.interrupt();
        }
        if(playText != null) {
            playText.removeCallbacks(playTextRun);
        }
        // The wait clip plays while the first piece is synthesized; the poll waits for it to end
        // before starting piece 0.
        int resID = getResources()
                .getIdentifier("wait", "raw", "com.belvatec.habeeba.tamkeen");
        mmediaPlayer = MediaPlayer.create(this, resID);
        mmediaPlayer.start();
        final long[] status = {0};
        // Pieces are the text between Arabic commas. For example, a text with two such commas
        // gives three pieces, written to galalin0.mp3, galalin1.mp3 and galalin2.mp3; a text with
        // none gives a single piece.
        final String[] galsplit = galalin.split("،");
        // An entry stays 0 until its piece is synthesized, then holds synthesize's result. Only a
        // result of 1 lets that piece play. Playback waits at each index until synthesis has
        // passed it, and skips it if its result is not 1.
        final Long[] statusarr = new Long[galsplit.length];
        for(int i = 0;i < statusarr.length; i++) {
            statusarr[i] = new Long(0);
            System.out.println(galsplit[i]);
        }
        // ind[0][0] is the next piece to synthesize. It is held in an array because the anonymous
        // classes can only capture effectively final locals, and both the worker and the poll must
        // see it change.
        final int ind[][] = {{0}};
        thread = new Thread(new Runnable() {
            boolean start = true;
            @Override
            public void run() {
                // start is a field of this runnable, so the one-second pause happens once, before
                // the first piece.
                if (start) {
                    try {
                        System.out.println("After Start");
                        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        Date date = new Date();
                        System.out.println(dateFormat.format(date));
                        // Thread.sleep is static, so calling it through the thread field pauses
                        // whichever thread is running this code, here the worker.
                        thread.sleep(1000);
                        start = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Sleep clears the interrupt, so it is set again for the loop's check.
                        Thread.currentThread().interrupt();
                    }
                }
                System.out.println("when Start");
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date date = new Date();
                System.out.println(dateFormat.format(date));
                // Ends after the last piece, on interruption by a newer playWithTTS call, or
                // through the break below.
                while (ind[0][0] < galsplit.length && !Thread.currentThread().isInterrupted()) {
                    if(complete) {
                        // Waits while any worker is inside synthesize. Retrying every 100 ms, a
                        // new worker starts its first piece only once an older worker's call has
                        // returned.
                        if(isreturn) {
                            isreturn = false;
                            // Each piece passes through ArabicCodes.getArabicAlphaCodes before
                            // synthesize, which receives the converted characters and their count.
                            String res = ArabicCodes.getArabicAlphaCodes(galsplit[ind[0][0]]);
                            System.out.println("res");
                            System.out.println(res);
                            // Piece i always goes to galalin<i>.mp3 in the external storage root,
                            // so each call overwrites the files an earlier call wrote for the same
                            // indexes.
                            status[0] = ttsLibs.synthesize(init, res.toCharArray(), res.length(), Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind[0][0] + ".mp3");
                            isreturn = true;
                            // The status is stored before the counter moves past the piece, the
                            // order the poll's skip test depends on.
                            statusarr[ind[0][0]] = status[0];
                            ind[0][0]++;
                        }
                        try
                        {
                            thread.sleep(100);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                        }
                    }
                    else {
                        System.out.println("return");
                        // Restores the flag on the way out so a later worker is not left waiting
                        // for it.
                        isreturn = true;
                        break;
                    }
                }
            }
        });
        thread.start();
        // ind2[0] is the next piece to play; it never passes a piece whose status is still 0 and
        // whose synthesis has not finished.
        final int ind2[] = {0};
        // Created on the main thread, so every poll run happens there and can touch mmediaPlayer
        // without another thread.
        playText = new Handler();
        playTextRun = new Runnable() {

            @Override
            public void run() {
                // Once complete is false the poll returns without reposting, which ends it.
                if(complete) {
                    if (ind2[0] < statusarr.length) {
                        // Only a piece whose synthesize result was 1 is played.
                        if (statusarr[ind2[0]] == 1) {
                            if (mmediaPlayer != null) {
                                // A clip still playing, such as the wait clip or the previous
                                // piece, makes the poll retry, so pieces play back to back.
                                if (!mmediaPlayer.isPlaying()) {
                                    mmediaPlayer.release();
                                    mmediaPlayer = null;
                                    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind2[0] + ".mp3");
                                    if (file.exists()) {
                                    }
                                    mmediaPlayer = MediaPlayer.create(AyahOperationActivity.this, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind2[0] + ".mp3"));
                                    mmediaPlayer.start();
                                    ind2[0]++;
                                }
                            } else {
                                // With no player at all, the piece starts only once its file is
                                // present; otherwise the poll retries.
                                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind2[0] + ".mp3");
                                if (file.exists()) {
                                    mmediaPlayer = MediaPlayer.create(AyahOperationActivity.this, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/galalin" + ind2[0] + ".mp3"));
                                    mmediaPlayer.start();
                                    ind2[0]++;
                                }
                            }
                        } else if (ind[0][0] > ind2[0]) {
                            // Synthesis failed for this piece, so it is skipped.
                            ind2[0]++;
                        }
                        // Polls every 100 ms until all pieces have been played or skipped.
                        playText.postDelayed(this, 100);
                    } else {
                        // After the last piece has started, the finish clip is chained to the end
                        // of the current clip and polling stops. With three pieces, this happens
                        // on the first run after galalin2.mp3 starts and ind2 reaches 3.
                        mmediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                int resID = getResources()
                                        .getIdentifier("finish", "raw", "com.belvatec.habeeba.tamkeen");
                                mmediaPlayer = MediaPlayer.create(AyahOperationActivity.this, resID);
                                mmediaPlayer.start();
                            }
                        });
                    }
                }
            }
        };
        playText.post(playTextRun);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("Releaseddddddddddd");
        // Frees the speech engine handle created in onCreate; no synthesize call may use init
        // after this.
        this.ttsLibs.release(init);
    }
    /**
     * Plays the verses returned by getVerses one after another, each from
     * "<SorhId>_<versesNumbers>.mp3" in external storage. A file that is not there is downloaded
     * first. The sora comes from MainActivity.id.
     */
    private void estmaaMostarslOperation() {
        // Restarting with play set and x at 0 begins the chain from the first verse of the list.
        play = true;
        x = 0;
        // The sora comes from MainActivity.id, whereas estmaaOption names its file after soraID
        // from the intent.
        final int SorhId = MainActivity.id;
        DatabaseAccess instance = DatabaseAccess.getInstance(this);
        instance.open();
        // Integer.parseInt throws NumberFormatException unless the field holds a decimal integer.
        int ayahnum = Integer.parseInt(AyahOperationActivity.AyahnumberInsorah);
        verses = instance.getVerses(ayahnum, SorhId);
        instance.close();
        // A local Handler, separate from the handler field that handlercheck is copied from.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A set handlercheck is cleared and this run ends without reposting, which stops
                // the chain.
                if(handlercheck) {
                    handlercheck = false;
                }
                else {
                    if ((x < verses.size()) && (play)) {
                        // Moves to the next verse only when nothing is playing and no download is
                        // pending. For example, while verse 0 plays, runs every 250 ms do nothing
                        // until it ends.
                        if ((mmediaPlayer == null || !mmediaPlayer.isPlaying()) && (isDownloding == 1)) {
                            versesdata data = verses.get(x);
                            String verseurl = data.getVerseurl();
                            String versesNumbers = data.getVersesNumbers();
                            String filenamee = SorhId + "_" + versesNumbers + ".mp3";
                            final String outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filenamee;
                            File file = new File(outputFile);
                            if (file.exists()) {
                                CreatePlayer(outputFile);
                            } else {
                                if (NetworkStatus.isNetworkAvailable(AyahOperationActivity.this)) {
                                    // Holding the chain at 0 stops it from starting the next verse
                                    // until onPostExecute has played this one.
                                    isDownloding = 0;
                                    new DownloadFile().execute(verseurl, filenamee);
                                } else {
                                    int resID = getResources()
                                            .getIdentifier("nonet", "raw", "com.belvatec.habeeba.tamkeen");
                                    mmediaPlayer = MediaPlayer.create(AyahOperationActivity.this, resID);
                                    mmediaPlayer.start();
                                    // Without a network the nonet clip plays and play is cleared,
                                    // so the next run ends the chain.
                                    play = false;
                                }
                            }
                            // x advances whether the verse was played, is downloading, or could
                            // not be fetched.
                            x++;
                        }
                        // Reposts only while verses remain and play is set. With three verses, the
                        // run that starts verse 2 makes x 3, and the following run ends the chain.
                        handler.postDelayed(this, 250);
                    }
                }
            }
        };
        handler.post(runnable);
    }
    /**
     * Stops any playing clip, releases mmediaPlayer, and plays the raw clip with the given name;
     * every swipe goes through here.
     */
    private void makePlayer(String name) {
        if(finishplayer != null && finishplayer.isPlaying()) {
            finishplayer.stop();
            finishplayer = null;
        }
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
        if(mmediaPlayer != null) {
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer = null;
        }
        int resID = getResources()
                .getIdentifier(name, "raw", "com.belvatec.habeeba.tamkeen");
        mmediaPlayer = MediaPlayer.create(this, resID);
        mmediaPlayer.start();
    }
    /**
     * Plays the single verse file named in onCreate. A cached copy plays at once; otherwise, with
     * a network, the dwait clip plays while DownloadFile fetches verseurl, and its onPostExecute
     * replaces the dwait clip through CreatePlayer; without one, the nonet clip plays.
     */
    private void estmaaOption() {
        String outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename;
        File file = new File(outputFile);
        if (file.exists()) {
            CreatePlayer(outputFile);
        } else {
            if (NetworkStatus.isNetworkAvailable(AyahOperationActivity.this)) {
                int resID = getResources()
                        .getIdentifier("dwait", "raw", "com.belvatec.habeeba.tamkeen");
                mmediaPlayer = MediaPlayer.create(AyahOperationActivity.this, resID);
                mmediaPlayer.start();
                new DownloadFile().execute(verseurl, filename);
            } else {
                int resID = getResources()
                        .getIdentifier("nonet", "raw", "com.belvatec.habeeba.tamkeen");
                mmediaPlayer = MediaPlayer.create(AyahOperationActivity.this, resID);
                mmediaPlayer.start();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Opens the home screen instead of finishing this activity, which stays in its task;
        // onStop then stops the audio.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * params[0] is the URL and params[1] is a file name in the external storage root. Any
     * exception is swallowed, the partial file removed and the path still returned, so
     * onPostExecute always calls CreatePlayer.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        ProgressDialog dialog = new ProgressDialog(AyahOperationActivity.this);
        @Override
        protected void onPreExecute( ){
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            int count;
            // Built before the try so the catch can delete the same file.
            String outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +params[1];
            try {
                URL url = new URL(params[0]);
                // One connection is opened only to read the content length; url.openStream opens a
                // second one for the data.
                URLConnection conexion = url.openConnection();
                conexion.connect();
                int lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(outputFile);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total*100 stays exact for large files before the cast.
                    // For example, 512 of 2048 bytes gives 25.
                    publishProgress((int)(total*100/lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A partial file would pass for a cached verse, so it is removed.
                new File(outputFile).delete();
            }
            // The path is returned whether or not the download succeeded.
            return outputFile;
        }
        @Override
        protected void onPostExecute(String outputFile) {
            super.onPostExecute(outputFile);
            // Runs on the main thread. isDownloding returns to 1 before the new clip starts, so
            // the verse chain then waits on the player instead.
            isDownloding = 1;
            CreatePlayer(outputFile);
        }
    }
    /**
     * Plays a file from external storage on mmediaPlayer after stopping and releasing the previous
     * clip. When the clip ends, the completion listener sets isPressed.
     */
    public void CreatePlayer(String outputFile) {
        if(mmediaPlayer != null) {
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer = null;
        }
        mmediaPlayer =  new MediaPlayer();
        try {
            mmediaPlayer.setDataSource(outputFile);
            // prepare is synchronous, so the calling main thread waits until the file is ready.
            mmediaPlayer.prepare();
            mmediaPlayer.start();
            // The listener is attached after start.
            mmediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    System.out.println("finish....");
                    isPressed = true;
                }
            });
        } catch (IOException e) {
            // The exception is printed, and mmediaPlayer keeps the new player that never started.
            e.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        // Clearing play and complete ends the verse chain and the synthesis loop on their next
        // check; the worker is not interrupted here and leaves through its break.
        play = false;
        complete = false;
        super.onStop();
        if(noplayer != null && noplayer.isPlaying()) {
            noplayer.stop();
        }
        if(finishplayer != null && finishplayer.isPlaying()) {
            finishplayer.stop();
            finishplayer = null;
        }
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // mmediaPlayer is released, not just stopped, so nothing holds the player while the screen
        // is away.
        if(mmediaPlayer != null) {
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer = null;
        }
        if(noplayer != null && noplayer.isPlaying()) {
            noplayer.stop();
        }
        // Removes a pending poll run, so no piece starts after the screen has stopped.
        if(playText != null) {
            playText.removeCallbacks(playTextRun);
        }
        if(player != null && player.isPlaying()) {
            player.stop();
        }
    }
}

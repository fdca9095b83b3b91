/*
 * Shows the verses of one chapter, chosen by the "id" intent extra, as a list of images loaded
 * through DatabaseAccess, and lets the user step through them by gesture. Touches on the list go
 * to a GestureDetector: left and right swipes move a highlighted index with wrap-around, repaint
 * the rows through VersesAdapter and play that verse's raw audio clip, while a down swipe starts
 * MainActivity. A confirmed single tap, or a hover enter, on a highlighted verse saves it in the
 * "LastAyah" preferences and opens AyahOperationActivity with the same values as extras. Two
 * MediaPlayer fields are kept apart: one for the clip played once at start-up, one for the
 * per-verse clips, and onStop halts them.
 */
package com.belvatec.habeeba.tamkeen;

import Database.DatabaseAccess;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class VersesActivity extends AppCompatActivity implements View.OnTouchListener {
    VersesAdapter adapter;
    /**
     * Database id of the highlighted verse, written on tap or hover; being static, it is shared by
     * every instance and outlives this one.
     */
    public static int ayahId;
    /**
     * One-based position of the highlighted verse, for example index 4 gives 5; playSorahName also
     * builds the audio file name from it.
     */
    public static int ayaId;
    public static String AyahnumberInsorah;
    /**
     * Chapter id from the launching intent, or -1 when the extra is absent; it is also written to
     * the preferences, the extras and the saved state.
     */
    public static int id;
    ArrayList<versesdata> versesNumbers = null;
    /**
     * Starts as an idle player rather than null, so the first playSorahName call takes the
     * release-and-recreate branch.
     */
    MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Player for the clip started once from onCreate; playSorahName stops it so it does not
     * overlap a verse clip.
     */
    MediaPlayer mmediaPlayer = null;
    DatabaseAccess databaseAccess;
    GestureDetector gestureDetector;
    private float x1, x2, y1, y2;
    static final int MIN_DISTANCE = 50;
    private ListView listView;
    private int numofclick = 0;
    private int[] navigationItem = {
            R.id.ssc, R.id.sgc, R.id.smc
    };
    private RelativeLayout view;
    /**
     * Index of the highlighted verse, or -1 before any swipe; taps and hovers do nothing while it
     * is -1.
     */
    int currentindex = -1;
    public static int selectedWordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        // Before Jelly Bean the window flag hides the status bar; later versions set the system UI
        // flag on the decor view instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            final View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.activity_verses);

        view = findViewById(R.id.activity_verses);

        id = getIntent().getIntExtra("id", -1);
        databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        // The list is read while the connection is open and the connection is closed right after,
        // so everything later works on this in-memory list.
        versesNumbers = databaseAccess.getImgNumberOfVerses(id);
        databaseAccess.close();

        // The saved list and id are used only when the query gave null and there is saved state;
        // otherwise the fresh query wins.
        if (versesNumbers == null && savedInstanceState != null) {
            versesNumbers = (ArrayList) savedInstanceState.getSerializable("list");
            id = savedInstanceState.getInt("id");
        }
        adapter = new VersesAdapter(versesNumbers, this);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

        databaseAccess = DatabaseAccess.getInstance(this);
        gestureDetector = new GestureDetector(this, new OnSwipeListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                // Acts only once a swipe has picked a verse. The verse is written to the
                // "LastAyah" preferences with apply(), which saves in the background, and the same
                // values travel as extras, so the next screen can read either.
                if (currentindex != -1) {

                    System.out.println("cu " + currentindex);
                    ayaId = currentindex + 1;
                    Intent verses = new Intent(getApplicationContext(), AyahOperationActivity.class);
                    String Verseurl = versesNumbers.get(currentindex).getVerseurl();
                    System.out.println("Verseurl" + Verseurl);
                    AyahnumberInsorah = versesNumbers.get(currentindex).getVersesNumbers();
                    ayahId = versesNumbers.get(currentindex).getId();
                    SharedPreferences mPrefs = getSharedPreferences("LastAyah", 0);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putInt("soraID", id);
                    editor.putInt("ayaID", ayahId);
                    editor.putString("AyahnumberInsorah", AyahnumberInsorah);
                    editor.putString("Verseurl", Verseurl);
                    editor.apply();
                    verses.putExtra("lastActivity", "ayahlist");
                    verses.putExtra("id", id);
                    verses.putExtra("Verseurl", Verseurl);
                    verses.putExtra("AyahnumberInsorah", AyahnumberInsorah);
                    verses.putExtra("ayaID", ayahId);
                    verses.putExtra("soraID", id);
                    startActivity(verses);
                    numofclick = 0;
                }

                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onSwipe(Direction direction) {
                boolean result = true;
                if (direction == Direction.left) {

                    if (currentindex != -1) {
                    }
                    // Moving left from no selection starts at the last verse, and moving left from
                    // the first wraps to the last; with 5 verses, -1 goes to 4 and 0 goes to 4.
                    if (currentindex == -1) {
                        currentindex = versesNumbers.size() - 1;
                    } else {
                        currentindex--;
                        if (currentindex == -1) {
                            currentindex = versesNumbers.size() - 1;
                        }
                    }
                    // changeBackground only records the index; notifyDataSetChanged makes the list
                    // repaint so the new row turns cyan, and setSelection scrolls it into view.
                    adapter.changeBackground(currentindex);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(currentindex);
                    playSorahName(currentindex);

                } else if (direction == Direction.right) {
                    if (currentindex != -1) {
                    }
                    // Moving right from -1 lands on 0, and stepping past the last verse wraps back
                    // to 0; with 5 verses, 4 goes to 0.
                    currentindex++;
                    if (currentindex >= versesNumbers.size()) {
                        currentindex = 0;
                    }
                    adapter.changeBackground(currentindex);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(currentindex);
                    playSorahName(currentindex);


                } else if (direction == Direction.down) {

                    Intent main = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(main);

                } else {
                    // Any other direction is reported back as not handled.
                    result = false;
                }


                return result;
            }

        });

        // Every touch on the list reaches the gesture detector through onTouch below.
        listView.setOnTouchListener(this);
        listView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {
                int eventType = motionEvent.getAction();
                // hover enter opens the selected verse, like a single tap
                if (eventType == MotionEvent.ACTION_HOVER_ENTER && currentindex != -1) {
                    System.out.println("cu " + currentindex);
                    ayaId = currentindex + 1;
                    Intent verses = new Intent(getApplicationContext(), AyahOperationActivity.class);
                    String Verseurl = versesNumbers.get(currentindex).getVerseurl();
                    System.out.println("Verseurl" + Verseurl);
                    AyahnumberInsorah = versesNumbers.get(currentindex).getVersesNumbers();
                    ayahId = versesNumbers.get(currentindex).getId();
                    SharedPreferences mPrefs = getSharedPreferences("LastAyah", 0);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putInt("soraID", id);
                    editor.putInt("ayaID", ayahId);
                    editor.putString("AyahnumberInsorah", AyahnumberInsorah);
                    editor.putString("Verseurl", Verseurl);
                    editor.apply();
                    verses.putExtra("lastActivity", "ayahlist");
                    verses.putExtra("id", id);
                    verses.putExtra("Verseurl", Verseurl);
                    verses.putExtra("AyahnumberInsorah", AyahnumberInsorah);
                    verses.putExtra("ayaID", ayahId);
                    verses.putExtra("soraID", id);
                    startActivity(verses);
                    numofclick = 0;
                }
                return false;
            }


        });


        // Posted so the clip starts after onCreate returns, on the main thread; the player is kept
        // in mmediaPlayer so later swipes and onStop can stop it.
        new Handler().post(new Runnable() {

            @Override

            public void run() {


                int resId=getResources().getIdentifier("ayaht","raw" , "com.belvatec.habeeba.tamkeen");
                VersesActivity.this.mmediaPlayer = MediaPlayer.create(VersesActivity.this, resId);
                VersesActivity.this.mmediaPlayer.start();

            }
        });

    }

    private void playSorahName(int index) {

        // Stops the start-up clip so that only the verse clip is heard.
        if (mmediaPlayer != null && mmediaPlayer.isPlaying()) {

            mmediaPlayer.stop();

        }
        ayaId = index + 1;
        String selectedFromList = listView.getItemAtPosition(index).toString();
        System.out.println("selectedFromList" + selectedFromList);
        String Filename = "a";
        String timp = "";

        // raw audio files are named a001, a002, ...
        if (ayaId <= 9) {
            timp = "00" + ayaId;
        } else if (ayaId <= 99) {
            timp = "0" + ayaId;
        } else if (ayaId < 999) {

            timp = ayaId + "";
        }

        // For example ayaId 7 gives "007" and the name a007, 42 gives a042 and 120 gives a120; an
        // ayaId of 999 or more matches no branch and leaves the bare prefix.
        Filename = Filename + timp;

        // getIdentifier looks the name up among the raw resources at run time and returns 0 when
        // no such resource exists.
        int resId = getResources().getIdentifier(Filename, "raw", "com.belvatec.habeeba.tamkeen");
        System.out.println("RESOURCE ID" + resId);
        // Each call makes a new player for the chosen verse. The previous one is released first,
        // and stopped first if it is still playing.
        if (mMediaPlayer == null) {
            // create the MediaPlayer
            mMediaPlayer = MediaPlayer.create(this, resId);
            mMediaPlayer.start(); // no need to call prepare(); create() does that for you
        } else if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = MediaPlayer.create(this, resId);
            mMediaPlayer.start();
        } else {
            mMediaPlayer.release();
            mMediaPlayer = MediaPlayer.create(this, resId);
            mMediaPlayer.start();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than onCreate, so it is attached again each time the activity
        // becomes visible.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                return true; // consume the long click without any action
            }
        });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This works because versesdata is Serializable; onCreate reads these keys back when the
        // database query returns null.
        outState.putSerializable("list", versesNumbers);
        outState.putInt("id", id);
    }

    /**
     * The empty body keeps the back key from closing this screen; the down swipe is what starts
     * MainActivity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.d("ContentValues", "onTouch: ");
        // Returning false leaves the event unconsumed, so the list still scrolls and handles
        // touches itself while the detector watches for taps and swipes.
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }


    @Override
    protected void onResume() {

        super.onResume();



    }


    @Override
    protected void onStop() {
        super.onStop();
        // The start-up player is stopped but kept; the verse player is released and cleared only
        // if still playing, and a finished one is released by the next playSorahName call.
        if (mmediaPlayer != null) {
            mmediaPlayer.stop();
        }

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

}

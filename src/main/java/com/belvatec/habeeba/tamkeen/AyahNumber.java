/*
 * Asks for a verse number within the sura named by the "sorahname" extra and plays a spoken prompt
 * when the screen opens. On Enter or D-pad center it looks the verse up through DatabaseAccess. On
 * a match it records the verse in static fields of other screens and in the "LastAyah"
 * preferences, plays a sura clip and then a verse-number clip from raw resources, and opens
 * AyahOperationActivity only after both finish. On no match it plays a not-found clip and then
 * returns to SearchBySorah. Swiping down or right also returns there, and onStop releases every
 * player so pending completion callbacks do not run.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class AyahNumber extends AppCompatActivity {
    String sorhname;
    RelativeLayout relativeLayout;
    static final int MIN_DISTANCE = 30;
    private float x1, x2;
    private float y1, y2;
    /**
     * mmediaPlayer first holds the opening prompt and later the verse-number clip; nomediaPlayer
     * holds the not-found clip, and sMediaPlayer the sura clip.
     */
    MediaPlayer mmediaPlayer ,nomediaPlayer ,sMediaPlayer;

    /**
     * Set once a verse is found. Later Enter presses are then swallowed, so the audio chain and
     * the next screen start only once, until the screen stops.
     */
    boolean swip =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
// Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
// Remember that you should never show the action bar if the
// status bar is hidden, so hide that too if necessary.
        }

        setContentView(R.layout.activity_ayah_number);

        final EditText editText = findViewById(R.id.editText);
        // Consumes only the key-down of Enter and D-pad center; other keys return false and reach
        // the EditText as usual.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        String ayah = editText.getText().toString();
                        // While swip is set, the key is still consumed but ignored.
                        if(!swip) {

                            if (!ayah.trim().equals("")) {
                                // Text that is not a whole number matches no verse, so it gets
                                // the not-found answer below.
                                int ayahnumber = 0;
                                try {
                                    ayahnumber = Integer.parseInt(ayah.trim());
                                } catch (NumberFormatException e) {
                                    // ayahnumber stays 0, which no verse has.
                                }
                                // The database is opened on each press and closed in both branches
                                // before any clip starts.
                                DatabaseAccess databaseAccess = DatabaseAccess.getInstance(AyahNumber.this);
                                databaseAccess.open();
                                // sorhname is read from the intent later in onCreate, which
                                // finishes before any key can arrive.
                                versesdata verse = databaseAccess.getVersesBYSearch(ayahnumber, sorhname);
                                if (verse != null) {
                                    databaseAccess.close();
                                    swip =true;
                                    final Intent verses = new Intent(getApplicationContext(), AyahOperationActivity.class);
                                    // These static fields hand the chosen sura and verse to other
                                    // screens. They are set before AyahOperationActivity starts at
                                    // the end of the audio chain.
                                    MainActivity.id =verse.getSorahID();
                                    EstmaaActivity.ayaID= verse.getId();
                                    VersesActivity.ayahId = verse.getId();
                                    VersesActivity.AyahnumberInsorah = verse.getVersesNumbers();
                                    // Stores the same verse under "LastAyah"; apply() writes to
                                    // disk in the background, so the key handler does not wait for
                                    // it.
                                    SharedPreferences settings = getSharedPreferences("LastAyah", 0);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putInt("soraID",verse.getSorahID());
                                    editor.putInt("ayaID", verse.getId());
                                    editor.putString("AyahnumberInsorah",verse.getVersesNumbers());
                                    editor.putString("Verseurl",verse.getVerseurl());
                                    editor.apply();
                                    verses.putExtra("lastActivity","ayahnamesearch");
                                    verses.putExtra("Verseurl",verse.getVerseurl());
                                    verses.putExtra("AyahnumberInsorah",verse.getVersesNumbers());
                                    verses.putExtra("ayaID",verse.getId());
                                    verses.putExtra("soraID",verse.getSorahID());
                                    swip =true;

                                    // The number text came from Integer.toString in
                                    // DatabaseAccess, so this parse succeeds.
                                    final int num= Integer.parseInt(verse.getVersesNumbers());
                                    int sorahid = verse.getSorahID();
                                    // Builds the sura clip name: sura 2 gives "s" + "002" =
                                    // "s002".
                                    String Filename="s";
                                    Filename+=getTimp(sorahid);

                                    // getIdentifier returns 0 when no raw resource has this name.
                                    final int rawID = getResources().getIdentifier(Filename,
                                            "raw", "com.belvatec.habeeba.tamkeen");
                                    System.out.println("RESOURCE ID"+rawID);
                                    // Stops and releases the "nayah" prompt, so it does not overlap
                                    // the sura clip.
                                    if(mmediaPlayer!=null){
                                        mmediaPlayer.stop();
                                        mmediaPlayer.release();
                                        mmediaPlayer = null;
                                    }
                                    // The sura clip plays first. Its completion starts the
                                    // verse-number clip, and that clip's completion opens the next
                                    // screen, so the three steps run strictly in this order.
                                    sMediaPlayer = MediaPlayer.create(AyahNumber.this, rawID);
                                    sMediaPlayer.start();
                                    sMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            String Filename="a";
                                            // Verse 7 gives "a007".
                                            Filename+=getTimp(num);
                                            final int rawID = getResources().getIdentifier(Filename,
                                                    "raw", "com.belvatec.habeeba.tamkeen");
                                            System.out.println("RESOURCE ID"+rawID);
                                            // Kept in mmediaPlayer so onStop can stop it; the
                                            // finished sura player stays in sMediaPlayer until
                                            // onStop releases it.
                                            mmediaPlayer = MediaPlayer.create(AyahNumber.this, rawID);
                                            mmediaPlayer.start();
                                            mmediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mediaPlayer) {
                                                    startActivity(verses);
                                                }
                                            });
                                        }
                                    });

                                    // Returns false here, unlike the true further down, so the
                                    // Enter key-down is also passed on to the EditText.
                                    return false;
                                } else {
                                    // swip stays false on a miss, so another Enter retries and
                                    // restarts the not-found clip.
                                    databaseAccess.close();
                                    if(mmediaPlayer!=null){
                                        mmediaPlayer.stop();
                                        mmediaPlayer.release();
                                        mmediaPlayer = null;
                                    }

                                    // Only the latest "nora" may lead back to SearchBySorah.
                                    if(nomediaPlayer!=null){
                                        nomediaPlayer.release();
                                    }
                                    int rawID = getResources().getIdentifier("nora",
                                            "raw", "com.belvatec.habeeba.tamkeen");
                                    nomediaPlayer = MediaPlayer.create(AyahNumber.this, rawID);
                                    nomediaPlayer.start();
                                    // Once the not-found clip ends, the screen goes back to
                                    // SearchBySorah.
                                    nomediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            Intent intent =new Intent(AyahNumber.this,SearchBySorah.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            } else {
                                // Blank or whitespace-only input gets a toast and no lookup.
                                Toast.makeText(AyahNumber.this, "يجب أن تدخل رقم الآية أولا ", Toast.LENGTH_SHORT).show();
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });
      // Posted to the main thread's queue, so the opening prompt starts after onCreate returns.
      // This is the player that both the found and not-found branches stop.
      new Handler().post(new Runnable() {
          @Override
          public void run() {
              int rawID = getResources().getIdentifier("nayah",
                      "raw", "com.belvatec.habeeba.tamkeen");
              mmediaPlayer = MediaPlayer.create(AyahNumber.this, rawID);
              mmediaPlayer.start();
          }
      });

     // When the extra is missing this is null, and the lookup then searches for a sura named
     // "null".
     sorhname = getIntent().getStringExtra("sorahname");

        // Down and right swipes return to SearchBySorah, and a left swipe only logs; every swipe
        // is reported as handled.
        final GestureDetector gestureDetector = new GestureDetector(AyahNumber.this, new OnSwipeListener() {

            @Override
            public boolean onSwipe(Direction direction) {
                if (direction == Direction.down) {
                    Intent main = new Intent(getApplicationContext(), SearchBySorah.class);
                    startActivity(main);
                } else if (direction == Direction.left) {
                    Log.d("ContentValues", "onSwipe: right");
                } else if (direction == Direction.right) {

                    Log.d("ContentValues", "onSwipe: right");
                    Intent main = new Intent(getApplicationContext(), SearchBySorah.class);
                    startActivity(main);
                }


                return true;
            }

        });
        relativeLayout = findViewById(R.id.ayahnumber);
        // Forwards every touch on the layout to the detector and consumes it, so swipes are seen
        // anywhere on the background.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

   /**
    * Pads a number to three digits for resource names: 7 gives "007", 45 gives "045" and 114 gives
    * "114". Values of 1000 or more give an empty string, and negatives take the first branch, so
    * -3 gives "00-3".
    */
   private String getTimp(int h){
        String hv="";
        if(h<=9){
            hv="00"+h;

        }
        else if(h<=99){
            hv="0"+h;

        }
        else if(h<=999){
            hv=""+h;
        }
        return hv;
    }
    /**
     * Runs whenever the screen leaves view, including after the verse or search screen opens.
     * onCreate does not run again on return unless the activity is recreated, so the opening
     * prompt is not replayed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The clips stopped here can no longer open the verse, so Enter is taken again.
        swip = false;
        // Each player is stopped and released before its field is cleared, so its completion
        // listener cannot open a screen after the user has left.
        if(mmediaPlayer!=null){
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer = null;
        }
        if(nomediaPlayer!=null){
            nomediaPlayer.stop();
            nomediaPlayer.release();
            nomediaPlayer = null;
        }
        if(sMediaPlayer!=null){
            sMediaPlayer.stop();
            sMediaPlayer.release();
            sMediaPlayer = null;
        }

    }

}

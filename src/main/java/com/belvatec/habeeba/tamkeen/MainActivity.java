/*
 * Main-thread screen that lists sura images loaded from the database and lets the user move
 * through them with swipes that play each sura's name clip. currentindex starts at -1. Left and
 * right swipes move it with wraparound, highlight that row and play the "sNNN" raw clip. Tap,
 * hover enter, item long press and the longpressaction callback all open VersesActivity with id
 * set to the position plus 1, which is stored in a static field and also passed as an extra. Three
 * spinners each store their chosen value in a static string, and pressaction plays a name clip
 * without moving the highlight.
 */
package com.belvatec.habeeba.tamkeen;

import Database.DatabaseAccess;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity  implements SorhAction {
    /**
     * Filled by longpressaction with the result of getImgNumberOfVerses for the chosen sura, just
     * before VersesActivity starts.
     */
    public static ArrayList<versesdata> images = null;
    /**
     * This holds a 1-based sura number. Every navigation path sets it to the position plus 1
     * before starting VersesActivity, for example position 0 gives id 1.
     */
    public static int id;
    static final int MIN_DISTANCE = 50;
    static String soraID;
    static String ayaID;
    static String type;
    public static ArrayList<String> versesNumbers;
    private ListView listView;
    RecyclerView sorlistview;
    private float x1, x2;
    private float y1, y2;
    private String[] arraySpinner;

    MediaPlayer mMediaPlayer = null;
    MediaPlayer mmediaPlayer = null;
    List<byte[]> swrimg = new ArrayList<>();
    customAdapter customAdapter = null;
    customAdapter sorAdapter = null;
    DatabaseAccess databaseAccess;
    private int numofclick = 0;


    private int navigationItem[] = {R.id.ssc,R.id.sgc,R.id.smc};
    /**
     * -1 means no row has been chosen yet, so tap and hover do nothing until a swipe sets an
     * index.
     */
    int currentindex=-1;
    boolean issweped =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Below Jelly Bean the window fullscreen flag is used. Newer versions hide the status bar
        // through the decor view's system UI flags.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if(currentApiVersion < Build.VERSION_CODES.JELLY_BEAN){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else{
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_main);

        final GestureDetector gestureDetector= new GestureDetector(this,new OnSwipeListener(){
            @Override
            public boolean onSwipe(OnSwipeListener.Direction direction) {
                System.out.println("onSwipe");
                issweped=true;
                // The left swipe moves back with wraparound. With five rows, -1 goes to 4 and 0
                // goes to -1, which then becomes 4.
                if(direction == OnSwipeListener.Direction.left) {
                    if(currentindex!=-1){

                    }
                    if(currentindex==-1){
                        currentindex=swrimg.size()-1;
                    }
                    else {
                        currentindex--;
                        if(currentindex==-1){
                            currentindex=swrimg.size()-1;
                        }
                    }
                    // The adapter highlights the row and is told to redraw, the list scrolls to
                    // the row and its name clip plays.
                    customAdapter.changeBackground(currentindex);
                    customAdapter.notifyDataSetChanged();
                    listView.setSelection(currentindex);
                    playSorahName(currentindex);
                }
                else if(direction == OnSwipeListener.Direction.right) {
                    if(currentindex!=-1){

                    }
                    // The right swipe moves forward with wraparound. With five rows, -1 goes to 0
                    // and 4 goes to 5, which becomes 0.
                    currentindex++;
                    if(currentindex>=swrimg.size()){
                        currentindex=0;
                    }
                    customAdapter.changeBackground(currentindex);
                    customAdapter.notifyDataSetChanged();
                    listView.setSelection(currentindex);
                    playSorahName(currentindex);
                }
                else if(direction == OnSwipeListener.Direction.down) {
                    Intent MainScreen=new Intent(getApplicationContext(), com.belvatec.habeeba.tamkeen.MainScreen.class);
                    startActivity(MainScreen);
                }
                else
                    return false;

                return true;
            }


            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap opens the verses only after a swipe has chosen a row.
                if(currentindex!=-1) {
                    System.out.println("cu "+currentindex);
                    id = currentindex+1;
                    System.out.println("id"+id);
                    Intent verses = new Intent(MainActivity.this, VersesActivity.class);
                    verses.putExtra("id", id);
                    startActivity(verses);
                }
                return super.onSingleTapConfirmed(e);
            }
        });


        listView = findViewById(R.id.listView);

        listView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {
                // A hover enter opens VersesActivity in the same way as a confirmed tap and also
                // needs an index that is not -1.
                if(motionEvent.getAction()==MotionEvent.ACTION_HOVER_ENTER){
                    if(currentindex!=-1) {
                        System.out.println("cu "+currentindex);
                        id = currentindex+1;
                        System.out.println("id"+id);
                        Intent verses = new Intent(MainActivity.this, VersesActivity.class);
                        verses.putExtra("id", id);
                        startActivity(verses);
                    }
                }
                return false;
            }
        });
        listView.setScrollContainer(false);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                issweped=false;
                gestureDetector.onTouchEvent(motionEvent);
                // Returning false lets the ListView still handle the event itself, so it still
                // gets its item long clicks after the detector has seen each touch.
                return false;
            }
        });

        // All three spinners offer the same five values, "1" to "5", and each selection is stored
        // in its own static string.
        arraySpinner =new String[] {"1","2","3","4","5"};

        Spinner s = findViewById(R.id.s1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arraySpinner);
        s.setAdapter(adapter);

        Spinner s2 = findViewById(R.id.s2);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arraySpinner);
        s2.setAdapter(adapter2);

        Spinner s3 = findViewById(R.id.s3);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arraySpinner);
        s3.setAdapter(adapter3);

        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                soraID=arraySpinner[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                ayaID=arraySpinner[position];

            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        s3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                type=arraySpinner[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });



        databaseAccess= DatabaseAccess.getInstance(this);
        databaseAccess.open();
        databaseAccess.getSwrNames();
        // The adapter gets one row for each byte array returned by getSwrimg.
        swrimg=databaseAccess.getSwrimg();
        databaseAccess.close();
        customAdapter = new customAdapter(swrimg, this);
        listView.setAdapter(customAdapter);
        // Long-pressing a row ignores currentindex. It plays the click, which releases itself when
        // done, and opens the pressed row's sura.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id1) {
                System.out.println("heeeeer");
                int resid = getResources().getIdentifier("click", "raw", "com.belvatec.habeeba.tamkeen");
                MediaPlayer clickplayer = MediaPlayer.create(MainActivity.this, resid);
                clickplayer.start();
                clickplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                id=position+1;
                System.out.println("id"+id);
                Intent verses = new Intent(MainActivity.this, VersesActivity.class);
                verses.putExtra("id", id);
                startActivity(verses);
                return true;
            }
        });

        // The "main" welcome clip is posted so it starts after onCreate returns.
        Handler myHandler1 = new Handler();
        myHandler1.post(new Runnable() {
            public void run() {
                int resid = getResources().getIdentifier("main", "raw", "com.belvatec.habeeba.tamkeen");
                mmediaPlayer = MediaPlayer.create(MainActivity.this, resid);
                mmediaPlayer.start();
            }
        });

    }

        private void updateView(int index){
            // The adapter index is turned into a child index of the visible views. For example,
            // index 7 with first visible position 5 and no headers gives child 2. An off-screen
            // row gives null and nothing changes.
            View v = listView.getChildAt(index -
                    listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
            if(v != null){
                RelativeLayout rl = v.findViewById(R.id.rcont);
                rl.setBackgroundColor(Color.CYAN);

            }
        }

        /**
         * The welcome clip is stopped first, and the name clip goes into mMediaPlayer. Each of the
         * three branches releases any old player and starts a new one for the resource.
         */
        private void playSorahName(int position) {
        if (mmediaPlayer != null && mmediaPlayer.isPlaying()) {
            mmediaPlayer.stop();
        }
        id = position+1;
        String selectedFromList = listView.getItemAtPosition(position).toString();
        System.out.println("selectedFromList"+selectedFromList);
        String Filename = "s";
        String timp="";
            // The number is padded to three digits, so 1 gives "s001", 42 gives "s042" and 114
            // gives "s114". An id above 999 leaves the name as just "s".
            if(id<=9){
                timp="00"+id;
            }
            else if(id<=99){
                timp="0"+id;
            }
            else if(id<=999){
                timp=""+id;
            }
        Filename += timp;
        // getIdentifier returns 0 when no raw resource has that name.
        int resid = getResources().getIdentifier(Filename, "raw", "com.belvatec.habeeba.tamkeen");
        System.out.println("RESOURCE ID" + resid + "   filename  " + Filename);
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(MainActivity.this, resid);
            mMediaPlayer.start();
        } else if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mMediaPlayer = MediaPlayer.create(MainActivity.this, resid);
            mMediaPlayer.start();
        } else {
            mMediaPlayer.release();
            mMediaPlayer = MediaPlayer.create(MainActivity.this, resid);
            mMediaPlayer.start();
        }
    }

    @Override
    public void onBackPressed() {

        // Sends the user to the home screen instead of finishing, so this activity stays in the
        // back stack.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Only the welcome clip is stopped and released here; a name clip may keep playing.
        if (mmediaPlayer != null) {
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer = null;
        }

    }

       @Override
       public void pressaction(int postion) {
           if (mmediaPlayer != null && mmediaPlayer.isPlaying()) {
               mmediaPlayer.stop();
           }
           id = postion + 1;
           String Filename = "s";
           String timp = "";
           if (id <= 9) {
               timp = "00" + id;
           } else if (id <= 99) {
               timp = "0" + id;
           } else if (id <= 999) {
               timp = "" + id;
           }
           Filename += timp;
           int resid = getResources().getIdentifier(Filename, "raw", "com.belvatec.habeeba.tamkeen");
           System.out.println("RESOURCE ID" + resid);
           if (mMediaPlayer == null) {
               mMediaPlayer = MediaPlayer.create(MainActivity.this, resid);
               mMediaPlayer.start();
           } else if (mMediaPlayer.isPlaying()) {
               mMediaPlayer.stop();
               mMediaPlayer.release();
               mMediaPlayer = MediaPlayer.create(MainActivity.this, resid);
               mMediaPlayer.start();
           } else {
               mMediaPlayer.release();
               mMediaPlayer = MediaPlayer.create(MainActivity.this, resid);
               mMediaPlayer.start();
           }
       }


    @Override
    public void longpressaction(int postion) {
        System.out.println("heeeeer");
        id=postion+1;
        System.out.println("id"+id);
        databaseAccess.open();
        images=databaseAccess.getImgNumberOfVerses(id);
        databaseAccess.close();
        System.out.println("db close  ");
        Intent verses = new Intent(MainActivity.this, VersesActivity.class);
        verses.putExtra("id", id);
        startActivity(verses);
    }



    }

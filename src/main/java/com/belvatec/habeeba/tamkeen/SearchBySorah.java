/*
 * Runs a full-screen screen where the user types a name and presses Enter. If DatabaseAccess
 * reports the name through isSearchExist, AyahNumber opens with the trimmed name as the sorahname
 * extra. If it does not, a rejection clip plays and the field clears, and blank input shows a
 * toast. A greeting clip plays once onCreate returns, a swipe down returns to MainScreen, the back
 * button is ignored, and both players are released in onStop.
 */
package com.belvatec.habeeba.tamkeen;

import Database.DatabaseAccess;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class SearchBySorah extends AppCompatActivity {
    private int numofclick=0;
    MediaPlayer mmediaPlayer=null;
    MediaPlayer nomediaPlayer=null;
    RelativeLayout relativeLayout;
    static final int MIN_DISTANCE = 30;
    private float x1, x2,y1,y2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else
        {
            View decorView = getWindow().getDecorView();
            int uiOptions=View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_search_by_sorah);

        // Posted so the clip starts after onCreate finishes; this mmediaPlayer is the one that the
        // rejection branch and onStop later release.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int identefier=getResources().getIdentifier("ssourh","raw","com.belvatec.habeeba.tamkeen");
                mmediaPlayer=MediaPlayer.create(SearchBySorah.this,identefier);
                mmediaPlayer.start();
            }
        });
        final EditText editText=findViewById(R.id.editText);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean flag=false;
                // Only the key-down of Enter or the D-pad centre acts, so one press runs one
                // lookup, not one for each of the down and up events.
                if(keyEvent.getAction()==KeyEvent.ACTION_DOWN &&(i==KeyEvent.KEYCODE_ENTER||i==KeyEvent.KEYCODE_DPAD_CENTER))
                {
                    Intent ss=new Intent(getApplicationContext(),AyahNumber.class);
                    String sorhname =editText.getText().toString();
                    // The input is trimmed for the blank check, for the lookup and for the extra,
                    // so surrounding spaces never reach the database or AyahNumber.
                    if(!sorhname.trim().equals("")) {
                        // The shared accessor is opened for this one lookup and closed straight
                        // after, before any activity starts or clip plays.
                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(SearchBySorah.this);
                        databaseAccess.open();
                        boolean isexist = databaseAccess.isSearchExist(sorhname.trim());
                        databaseAccess.close();
                        if (isexist == true) {

                            ss.putExtra("sorahname", sorhname.trim());
                            startActivity(ss);

                        } else {
                            // Stops and frees any clip still held before the rejection clip is
                            // created, so repeated unknown names never leave more than one player
                            // alive.
                            if (SearchBySorah.this.mmediaPlayer != null) {
                                mmediaPlayer.stop();
                                mmediaPlayer.release();
                                mmediaPlayer = null;
                            }
                            if (SearchBySorah.this.nomediaPlayer != null) {
                                nomediaPlayer.stop();
                                nomediaPlayer.release();
                                nomediaPlayer = null;
                            }
                            int identefier = getResources().getIdentifier("nor", "raw", "com.belvatec.habeeba.tamkeen");
                            mmediaPlayer = MediaPlayer.create(SearchBySorah.this, identefier);
                            mmediaPlayer.start();
                            editText.setText("");

                        }
                    }else{
                        Toast.makeText(getApplicationContext(),"ادخل اسم السور",Toast.LENGTH_SHORT).show();
                    }
                    // Every Enter press is reported as handled, whichever branch ran, so the
                    // EditText does not process it again. Other keys return false.
                    flag=true;
                }
                return flag;
            }
        });
        relativeLayout=findViewById(R.id.sorhsearch);
        GestureDetector gestureDetector=new GestureDetector(SearchBySorah.this,new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                // Down goes back to the menu by starting a MainScreen activity; other directions
                // do nothing.
                if (direction == Direction.down) {

                    Intent main = new Intent(getApplicationContext(), MainScreen.class);
                    startActivity(main);

                } else if (direction == Direction.left) {

                }
                return true;
            }
        });
        relativeLayout=findViewById(R.id.sorhsearch);
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Forwards every touch to the detector; returning true keeps the rest of each
                // gesture coming to this listener.
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
    }

    /**
     * Left empty, so the back button does nothing here; the swipe down is the way to MainScreen.
     */
    @Override
    public void onBackPressed() {


    }
    @Override
    protected void onStop() {
        super.onStop();
        // Frees both players when the screen is hidden and nulls them, which matches the null
        // checks made before each new clip.
        if (mmediaPlayer!= null){
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer = null;
        }
        if (nomediaPlayer!= null){
            nomediaPlayer.stop();
            nomediaPlayer.release();
            nomediaPlayer = null;
        }
    }
}

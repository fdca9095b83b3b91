/*
 * Runs a full-screen screen where the user types a number and presses Enter. A value from 1 to 30
 * opens HzbNumber with the typed text as the gza extra; anything else plays a rejection clip and
 * clears the field, and blank input shows a toast. A greeting clip starts once onCreate returns,
 * and a swipe down on the root layout returns to MainScreen. Both player fields are released in
 * onStop.
 */
package com.belvatec.habeeba.tamkeen;

import android.content.Intent;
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

public class SearchByGza extends AppCompatActivity {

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
        setContentView(R.layout.activity_search_by_gza);
        // Posted so the clip starts after onCreate finishes; this mmediaPlayer is the one that the
        // rejection branch and onStop later release.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                int ngza=getResources().getIdentifier("ngza","raw","com.belvatec.habeeba.tamkeen");
                mmediaPlayer=MediaPlayer.create(SearchByGza.this,ngza);
                mmediaPlayer.start();
            }
        });

        final EditText editText=findViewById(R.id.editText);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean flag=false;
                // Only the key-down of Enter or the D-pad centre acts, so one press runs one
                // search rather than one search for the down event and another for the up event.
                if(keyEvent.getAction()==KeyEvent.ACTION_DOWN&&(i==KeyEvent.KEYCODE_ENTER||i==KeyEvent.KEYCODE_DPAD_CENTER)) {
                    Intent intent = new Intent(getApplicationContext(), HzbNumber.class);
                    // The untrimmed text is both parsed and passed on. Leading or trailing spaces
                    // pass the blank check but make parseInt throw, so " 5" is rejected like 0.
                    String str =editText.getText().toString();
                    if(!str.trim().equals("")) {
                        // Text that is not a number in int range counts as out of range.
                        int gza=0;
                        try {
                            gza=Integer.parseInt(str);
                        } catch (NumberFormatException e) {
                            // gza stays 0, which no juz has.
                        }
                        // Example: "30" opens HzbNumber, while "31" or "abc" plays the rejection
                        // clip.
                        if(gza>=1&&gza<=30) {
                            intent.putExtra("gza", str);
                            startActivity(intent);
                        }else{
                            // Stops and frees any clip still held before the rejection clip is
                            // created, so repeated bad entries never leave more than one player
                            // alive.
                            if (SearchByGza.this.mmediaPlayer!= null){
                                mmediaPlayer.stop();
                                mmediaPlayer.release();
                                mmediaPlayer = null;
                            }
                            if (SearchByGza.this.nomediaPlayer!= null){
                                nomediaPlayer.stop();
                                nomediaPlayer.release();
                                nomediaPlayer = null;
                            }
                            int identefier=getResources().getIdentifier("norg","raw","com.belvatec.habeeba.tamkeen");
                            mmediaPlayer=MediaPlayer.create(SearchByGza.this,identefier);
                            mmediaPlayer.start();
                            // Clearing the field lets the next entry start from empty.
                            editText.setText("");
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),"ادخل رقم الجزئ",Toast.LENGTH_SHORT).show();
                    }
                    // Every Enter press is reported as handled, whichever branch ran, so the
                    // EditText does not process it again. Other keys return false and get the
                    // default handling.
                    flag=true;
                }
                return flag;
            }
        });

        GestureDetector gestureDetector=new GestureDetector(SearchByGza.this,new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                // Down goes back to the menu by starting a MainScreen activity; a left swipe only
                // logs, and other directions do nothing.
                if (direction == Direction.down) {

                    Intent main = new Intent(getApplicationContext(), MainScreen.class);
                    startActivity(main);

                } else if (direction == Direction.left) {

                    Log.d("ContentValues", "onSwipe: right");
                }
                return true;
            }
        });
        relativeLayout=findViewById(R.id.searchgza);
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

/*
 * Runs a full-screen, audio-led menu of three items that the user moves through by swiping and
 * opens by tapping. A gesture detector fed by the root layout's touch listener turns swipes into
 * changes of currentindex. Each change highlights one item in cyan and plays that item's clip
 * through makePlayer. A confirmed single tap, or a hover entering the layout, starts the activity
 * for the selected index. The single mmediaPlayer field is shared by the greeting clip, every item
 * clip and onStop, which releases it.
 */
package com.belvatec.habeeba.tamkeen;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;

public class MainScreen extends AppCompatActivity {

    static final int MIN_DISTANCE = 30;
    MediaPlayer mmediaPlayer;
    private float x1, x2;

    RelativeLayout relativeLayout=null;
    private int numofclick=0;

    /**
     * Item views in menu order. A position in this array is the value currentindex takes, and the
     * branches below map 0, 1 and 2 each to one clip and one activity.
     */
    private int []navigationItem={R.id.ssc,R.id.sgc,R.id.smc};
    /**
     * -1 means no item is selected yet, so taps and hovers start nothing until the first swipe.
     */
    int currentindex=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Before Jelly Bean the window flag hides the status bar; from Jelly Bean on, the decor
        // view's system UI flag does it.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else
        {
            View decorView = getWindow().getDecorView();
            int uiOptions=View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.activity_main_screen);
        getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

        // Posted to the main looper, so the greeting starts after onCreate returns; it fills
        // mmediaPlayer, which the first makePlayer call then stops and releases.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int identefier=getResources().getIdentifier("main2","raw","com.belvatec.habeeba.tamkeen");
                mmediaPlayer=MediaPlayer.create(MainScreen.this,identefier);
                mmediaPlayer.start();
            }
        });


        final GestureDetector gestureDetector=new GestureDetector(MainScreen.this,new OnSwipeListener()
        {
            @Override
            public boolean onSwipe(Direction direction) {
                if (direction==Direction.down)
                {

                }
                else if (direction==Direction.right)
                {
                    // Restores the previously selected item to white before moving; this is
                    // skipped while nothing is selected.
                    if(currentindex!=-1) {
                        RelativeLayout current = findViewById(navigationItem[currentindex]);
                        current.setBackgroundColor(Color.WHITE);
                    }
                    // Right swipes step backwards with wrap-around: from -1 straight to 2, and
                    // from 0 to -1, which the next check turns into 2, giving 2, 1, 0, 2.
                    if(currentindex==-1)
                    {
                        currentindex=2;
                    }else
                    {
                        currentindex--;
                        if(currentindex==-1){currentindex=2;}
                    }
                    RelativeLayout current=findViewById(navigationItem[currentindex]);
                    current.setBackgroundColor(Color.CYAN);
                    if(currentindex==0)
                    {
                        makePlayer("mssorh");
                    }else if(currentindex==1)
                    {
                        makePlayer("msgza");
                    }else if(currentindex==2)
                    {
                        makePlayer("msor");
                    }
                }
                else if (direction==Direction.left)
                {
                    if(currentindex!=-1) {
                        RelativeLayout current = findViewById(navigationItem[currentindex]);
                        current.setBackgroundColor(Color.WHITE);
                    }
                    // Left swipes step forward with wrap-around: -1 becomes 0 on the first swipe,
                    // and 2 becomes 3, which is not below navigationItem.length (3), so it resets
                    // to 0.
                    currentindex++;
                    if (currentindex>=navigationItem.length){currentindex=0;}
                    RelativeLayout current=findViewById(navigationItem[currentindex]);
                    current.setBackgroundColor(Color.CYAN);

                    if(currentindex==0)
                    {
                        makePlayer("mssorh");
                    }else if(currentindex==1)
                    {
                        makePlayer("msgza");
                    }else if(currentindex==2)
                    {
                        makePlayer("msor");
                    }

                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                System.out.println("onSingleTapConfirmed");

                // Opens the screen for the selected item; with currentindex at -1 no branch
                // matches and nothing starts.
                if(currentindex==0)
                {
                    Intent searchbysorah=new Intent(getApplicationContext(),SearchBySorah.class);
                    startActivity(searchbysorah);
                }else if(currentindex==1)
                {

                    Intent searchbygza=new Intent(getApplicationContext(),SearchByGza.class);
                    startActivity(searchbygza);

                }else if(currentindex==2)
                {
                    Intent help=new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(help);

                }
                return super.onSingleTapConfirmed(e);
            }
        });

        relativeLayout=findViewById(R.id.mainscrean);
        relativeLayout.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {
                // Only the enter event acts, opening the same screen a single tap would; returning
                // false leaves the hover event unconsumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER)
                {

                    if(currentindex==0)
                    {
                        Intent searchbysorah=new Intent(getApplicationContext(),SearchBySorah.class);
                        startActivity(searchbysorah);
                    }else if(currentindex==1)
                    {

                        Intent searchbygza=new Intent(getApplicationContext(),SearchByGza.class);
                        startActivity(searchbygza);

                    }else if(currentindex==2)
                    {
                        Intent help=new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(help);

                    }
                }
                return false;
            }
        });
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch on the root layout goes to the gesture detector. Returning true
                // keeps the rest of each gesture coming to this listener, which the detector needs
                // in order to see whole swipes and taps.
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        // Posted after the layout is set, so all three items start white, the unselected look that
        // the swipe handlers restore.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<navigationItem.length;i++)
                {
                    RelativeLayout current =findViewById(navigationItem[i]);
                    current.setBackgroundColor(Color.WHITE);
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen in a new task instead of running the default back handling,
        // so this activity is not finished by it.
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
    }


    /**
     * Plays the raw clip with the given name. The current clip, playing or finished, is stopped
     * and released first.
     */
    private void makePlayer(String name) {
        if (mmediaPlayer!= null){
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer = null;
        }
        // Looks the clip up by name among the app's raw resources; an unknown name yields
        // identifier 0.
        int identefier=getResources().getIdentifier(name,"raw","com.belvatec.habeeba.tamkeen");
        mmediaPlayer=MediaPlayer.create(MainScreen.this,identefier);
        mmediaPlayer.start();

    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent( AccessibilityEvent event) {

        // Adds nothing to the event and returns false in place of the default population.
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the shared player when the activity is no longer visible and nulls it, so the
        // null checks before each new clip see that it is gone.
        if (mmediaPlayer!= null){
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer = null;
        }
    }
}

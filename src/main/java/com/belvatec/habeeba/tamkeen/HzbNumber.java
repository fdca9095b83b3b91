/*
 * Asks for a hizb number within the juz passed as the "gza" extra and opens the first verse found
 * for it. Enter on the text field validates the number and looks the verse up in the database. It
 * then records the verse in shared static fields and in the "LastAyah" preferences. Two chained
 * raw clips announce the sorah and the verse number, and then AyahOperationActivity opens. Wrong
 * numbers play a rejection clip and an empty field shows a toast, while the swip flag and the
 * three player fields link the key handler to onStop.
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

import static android.content.ContentValues.TAG;

public class HzbNumber extends AppCompatActivity {
    static final int MIN_DISTANCE = 30;
    MediaPlayer nomediaPlayer;
    /**
     * Built once in onCreate; each accepted hizb writes its extras, and the last clip's completion
     * listener starts it.
     */
    Intent verses =null;
    /**
     * Becomes true once a hizb is accepted. Later Enter presses are then ignored, so announcements
     * cannot overlap or start the activity twice, until the screen stops.
     */
    boolean swip=false;
    MediaPlayer sMediaPlayer;
    MediaPlayer mmediaPlayer;
    private float x1, x2;
    private float y1, y2;
    RelativeLayout  relativeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar() is dereferenced directly, so the theme must supply an action bar.
        getSupportActionBar().hide();
        // Before Jelly Bean the window flag hides the status bar; from Jelly Bean on the decor
        // view's system UI flag does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_hzb_number);

        // The prompt clip is posted so it starts after onCreate finishes; mmediaPlayer holds it so
        // a later accept, rejection or onStop can stop it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int resId = getResources().getIdentifier("nhzb","raw", "com.belvatec.habeeba.tamkeen" );
                mmediaPlayer= MediaPlayer.create(HzbNumber.this,resId);
                mmediaPlayer.start();
            }
        });
        // The activity needs a numeric "gza" extra; a missing or non-numeric value makes parseInt
        // throw and creation fails.
        String gehza =getIntent().getStringExtra("gza");
        final int gza=Integer.parseInt(gehza);

        verses =new Intent(getApplicationContext(), AyahOperationActivity.class);
        final EditText  editText=findViewById(R.id.editText);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ishanded=false;
                // Only the key-down of Enter or the D-pad center is handled and reported as
                // consumed; other keys and key-ups return false and reach the field as usual.
                if ((event.getAction()==KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))) {
                    ishanded=true;
                    String    b=editText.getText().toString();
                    // The else below belongs to the empty-text check, so while swip is true
                    // nothing happens, not even the toast.
                    if(!swip)
                    if(!b.trim().equals("")){
                        // Text that is not a number in int range counts as a wrong number.
                        int hzb=0;
                        try {
                            hzb=Integer.parseInt(b);
                        } catch (NumberFormatException e) {
                            // hzb stays 0, which no hizb has.
                        }
                        // Only hizb 1 and 2 are accepted; 0, 3 or a failed parse takes the
                        // rejection branch below.
                        if(hzb>=1&&hzb<=2){
                            DatabaseAccess instance=DatabaseAccess.getInstance(HzbNumber.this);
                            instance.open();
                            versesdata versesdata =instance.getVersesBYSearchhzb(gza,hzb);
                            instance.close();
                            // A null result means no verse matches that juz and hizb, and
                            // SearchByGza is opened instead.
                            if(versesdata!=null){
                                // These static fields are shared across screens
                                // (EstmaaMostarsalActivity reads MainActivity.id and
                                // VersesActivity.AyahnumberInsorah); the same values go to
                                // "LastAyah" through apply(), which writes in the background.
                                MainActivity.id=versesdata.getSorahID();
                                EstmaaActivity.ayaID=versesdata.getId();
                                VersesActivity.ayahId= versesdata.getId();
                                VersesActivity.AyahnumberInsorah=versesdata.getVersesNumbers();
                                SharedPreferences mPrefs = getSharedPreferences("LastAyah",MODE_PRIVATE);
                                SharedPreferences.Editor mEditor= mPrefs.edit();
                                mEditor.putInt("soraID", versesdata.getSorahID());
                                mEditor.putInt("ayaID", versesdata.getId());
                                mEditor.putString("AyahnumberInsorah", versesdata.getVersesNumbers());
                                mEditor.putString("Verseurl", versesdata.getVerseurl());
                                mEditor.apply();

                                verses.putExtra("lastActivity","gzanamesearch");
                                verses.putExtra("Verseurl",versesdata.getVerseurl());
                                verses.putExtra("AyahnumberInsorah",versesdata.getVersesNumbers());
                                verses.putExtra("ayaID",versesdata.getId());
                                verses.putExtra("soraID",versesdata.getSorahID());
                                // swip is false on this path, so this sets it to true.
                                swip=!swip;
                                // Throws NumberFormatException if the verse number string is not a
                                // whole number; for example sorah 2, verse "255" gives clips
                                // "s002" then "a255".
                                final int num=Integer.parseInt(versesdata.getVersesNumbers());
                                int id=versesdata.getSorahID();

                                // announce the sorah, then the ayah number, then open the ayah
                                String Filename="s";
                                String	timp= getTimp(id);
                                Filename=Filename+timp;
                                // getIdentifier returns 0 when no raw resource has that name.
                                int  resId = getResources().getIdentifier(Filename, "raw", "com.belvatec.habeeba.tamkeen");
                                System.out.println("RESOURCE ID"+resId);
                                // The prompt clip is stopped so it does not play over the
                                // announcement.
                                if(mmediaPlayer!=null){
                                    mmediaPlayer.stop();
                                    mmediaPlayer.release();
                                    mmediaPlayer=null;}
                                sMediaPlayer= MediaPlayer.create(HzbNumber.this,resId);
                                sMediaPlayer.start();
                                sMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        String  Filename="a";
                                        String    timp=getTimp(num);
                                        Filename=Filename+timp;
                                        int resId = getResources().getIdentifier(Filename,"raw", "com.belvatec.habeeba.tamkeen" );
                                        System.out.println("RESOURCE ID"+resId);
                                        mmediaPlayer= MediaPlayer.create(HzbNumber.this,resId);
                                        mmediaPlayer.start();
                                        mmediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                // Runs only after the ayah clip completes. If onStop
                                                // stops the clips first, no completion fires, the
                                                // activity is not opened and Enter is taken again.
                                                startActivity(verses);   }
                                        });
                                    }
                                });

                            }  else {         Intent  intent = new Intent(HzbNumber.this,  SearchByGza.class);
                                startActivity(intent);}}else{
                            // Earlier rejection and prompt clips are stopped first, so repeated
                            // wrong entries restart the clip instead of stacking; the field is
                            // then cleared for another try.
                            if(nomediaPlayer!=null){
                                nomediaPlayer.stop();
                                nomediaPlayer.release();
                                nomediaPlayer=null;}
                            if(mmediaPlayer!=null){
                                mmediaPlayer.stop();
                                mmediaPlayer.release();
                                mmediaPlayer=null;
                            }
                            int resId = getResources().getIdentifier("nor2","raw", "com.belvatec.habeeba.tamkeen" );
                            nomediaPlayer= MediaPlayer.create(HzbNumber.this,resId);
                            nomediaPlayer.start();
                            editText.setText("");}
                    }else{
                        // Shown only while swip is false and the field is empty or blank.
                        Toast.makeText(getApplicationContext(), "يجب أن تدخل رقم الحزب أولا ", Toast.LENGTH_SHORT).show();
                    }}
                return  ishanded; }
        });
        // A down swipe opens SearchByGza whatever the state, a left swipe only logs, and returning
        // true marks every swipe as handled.
        final GestureDetector gestureDetector = new GestureDetector(this, new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                if (direction == Direction.down) {
                        Intent Tafsser =new Intent(getApplicationContext(), SearchByGza.class);
                        startActivity(Tafsser);
                    if (!swip) {
                    }
                } else {
                    if (direction == Direction.left){
                        Log.d(TAG, "onSwipe: right");}
                }
                return   true;
            }
        });
        relativeLayout =findViewById(R.id.numberhzb);
        // Every touch on the layout is consumed and fed to the detector, so swipes register
        // anywhere on it.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });


    }
    // pads the number to three digits, as used in the raw resource names
    private String getTimp(int id){
        // For example 7 gives "007", 45 gives "045" and 114 gives "114"; values above 999 return
        // the empty string.
        String	timp="";
        if(id<=9)
            timp="00"+ id;
        else if (id<=99) timp="0"+ id;
        else if(id<=999) timp=""+id;
        return  timp;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The clips stopped here can no longer open the verse, so Enter is taken again.
        swip = false;
        // All three players are released and nulled, so a later Enter creates fresh ones.
        if(mmediaPlayer!=null){
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer=null;        }
        if(sMediaPlayer!=null){
            sMediaPlayer.stop();
            sMediaPlayer.release();
            sMediaPlayer=null;  }
        if(nomediaPlayer!=null){
            nomediaPlayer.stop();
            nomediaPlayer.release();
            nomediaPlayer=null;  }
    }

}

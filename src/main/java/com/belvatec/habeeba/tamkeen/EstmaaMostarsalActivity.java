/*
 * Plays recited verses in sequence on a long press and moves to other screens on swipes. Playback
 * starts at the verse in VersesActivity.AyahnumberInsorah within the sorah in MainActivity.id. An
 * intro clip starts once the screen is created, and the long press stops it and plays a click. A
 * Handler loop then polls every 500 ms. It plays each verse from external storage when its file
 * exists, or hands it to DownloadFile, which plays it when done. The loop, the verse player and
 * the download share x and isDownloding, so only one verse plays or downloads at a time.
 */
package com.belvatec.habeeba.tamkeen;

import Database.DatabaseAccess;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import static android.content.ContentValues.TAG;

/**
 * Touches on the root layout go through onTouch to a GestureDetector, whose listener supplies both
 * the long-press playback and the swipe navigation.
 */
public class EstmaaMostarsalActivity extends Activity implements  View.OnTouchListener {
    private RelativeLayout view;
    GestureDetector gestureDetector;
    protected boolean isSwipeDetected = false;
    private static final int SWIPE_MIN_DISTANCE = 6;
    private static final int SWIPE_MAX_OFF_PATH = 125;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    Handler handler=null;
    Runnable runnable=null;
    /**
     * Index in verses of the next verse the loop will handle; it advances once per handled verse,
     * whether played, downloaded or skipped.
     */
    int x=0;
    /**
     * 1 while no download runs and 0 while DownloadFile is in flight; the loop waits on 0, and
     * onPostExecute sets it back to 1.
     */
    int isDownloding=1;
    MediaPlayer mediaPlayer = new MediaPlayer();
    MediaPlayer mMediaPlayer;
    /**
     * Holds the intro clip started in onCreate; a long press or onStop stops it and clears it.
     */
    MediaPlayer mmediaPlayer;
    ArrayList<versesdata> verses=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estmaa_mostarsal);
        view = findViewById(R.id.activity_estmaa_mostarsal);
        gestureDetector = new GestureDetector(this, new OnSwipeListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                // A new press replaces a loop that is still running and starts from the first verse.
                if(handler!=null)
                    handler.removeCallbacks(runnable);
                x=0;
                final int SorhId     = MainActivity.id;
                final String AyahnumberInsorah=VersesActivity.AyahnumberInsorah;
                final  DatabaseAccess instance= DatabaseAccess.getInstance(EstmaaMostarsalActivity.this);
                instance.open();
                // Throws NumberFormatException if the stored verse number is not a whole number;
                // the loop then walks whatever getVerses returns from index 0.
                int ayahnum=Integer.parseInt(AyahnumberInsorah);
                verses=instance.getVerses(ayahnum,SorhId);
                instance.close();

                if(mmediaPlayer!=null&& mmediaPlayer.isPlaying()){
                    mmediaPlayer.stop();
                    mmediaPlayer=null;}
                int resId = getResources().getIdentifier("click","raw", "com.belvatec.habeeba.tamkeen");
                final MediaPlayer clickplayer= MediaPlayer.create(EstmaaMostarsalActivity.this,resId);
                clickplayer.start();
                clickplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });



                // plays the verses one after another, downloading the missing ones first
                handler=new Handler();
                runnable=new Runnable() {
                    @Override
                    public void run() {
                        if(x< verses.size()){
                            // Waiting while a verse plays or downloads keeps them from
                            // overlapping; each 500 ms tick checks again.
                            if(!mediaPlayer.isPlaying()&&isDownloding==1){
                                versesdata versesdata=verses.get(x);
                                String verseurl=versesdata.getVerseurl();
                                String versesNumbers=versesdata.getVersesNumbers();
                                // Sorah id and verse number are joined with a separator, e.g.
                                // sorah 2, verse "255" gives "2_255.mp3".
                                String filename=SorhId+"_"+versesNumbers+ ".mp3";
                                String outputFile=Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename;
                                File file=new File(outputFile);
                                if(file.exists())
                                    CreatePlayer(outputFile);
                                else if ((NetworkStatus.isNetworkAvailable(EstmaaMostarsalActivity.this))) {
                                    isDownloding=0;
                                    new DownloadFile().execute(verseurl,filename);}
                                // x moves on even when the file is missing and there is no
                                // network, so that verse is skipped instead of retried.
                                x++;}
                            // Reposting happens only while x was below the list size, so the loop
                            // ends after handing off the last verse, which then plays or downloads
                            // on its own.
                            handler.postDelayed(this, 500);
                        }
                    }
                };
                handler.post(runnable);
            }

            @Override
            public boolean onSwipe(Direction direction) {
                // Up and down both open MainScreen, left opens TafseerEbnKasirActivity, and right
                // reopens EstmaaActivity with the verse url, verse number and sorah id from its
                // static fields; returning true marks every swipe as handled.
                if (direction == Direction.up) {
                    Log.d(TAG, "onSwipe: up");
                    Intent main= new Intent(getApplicationContext(), MainScreen.class);
                    startActivity(main);
                }
                else
                if (direction == Direction.down) {
                    Log.d(TAG, "onSwipe: down");
                    Intent main= new Intent(getApplicationContext(), MainScreen.class);
                    startActivity(main);
                }else
                if (direction == Direction.left) {

                    Intent Tafseer1 = new Intent(getApplicationContext(),TafseerEbnKasirActivity.class);
                    startActivity(Tafseer1);
                }else
                if (direction == Direction.right) {

                    Intent estmaa= new Intent(getApplicationContext(), EstmaaActivity.class);
                    estmaa.putExtra("Verseurl",EstmaaActivity.verseurl);
                    estmaa.putExtra("AyahnumberInsorah", EstmaaActivity.AyahnumberInsorah);
                    estmaa.putExtra("soraID", EstmaaActivity.soraID);
                    startActivity(estmaa);
                }
                return true;
            }
        });
        view.setOnTouchListener(this);
        // Posting defers the intro clip until after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int resId = getResources().getIdentifier("estmamost105","raw", "com.belvatec.habeeba.tamkeen" );
                mmediaPlayer= MediaPlayer.create(EstmaaMostarsalActivity.this,resId);
                mmediaPlayer.start();
                                    }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();
        if(handler!=null)
            handler.removeCallbacks(runnable);
        if(mediaPlayer!=null)
            mediaPlayer.stop();

        if(mmediaPlayer!=null&& mmediaPlayer.isPlaying()){
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer=null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler!=null)
            handler.removeCallbacks(runnable);
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();}

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch: ");
        gestureDetector.onTouchEvent(event);
        return true;
    }
    @Override
    public void onBackPressed(){

    }
    /**
     * Plays the audio file at the given path, replacing the current verse player; prepare() runs
     * synchronously on the calling thread. If the path is missing or unreadable, the IOException
     * is printed and the new player stays idle, so the loop sees nothing playing and moves on.
     */
    public void CreatePlayer(String name){
        mediaPlayer.release();
        mediaPlayer=new MediaPlayer();
        try {
            mediaPlayer.setDataSource(name);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * urls[0] is the source URL and urls[1] the file name under the external storage root. The
     * result is that path, returned even when the download threw and its partial file was
     * removed.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        ProgressDialog dialog=new ProgressDialog(EstmaaMostarsalActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Please Wait For Fetching Data From Internet...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String outputFile=Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + urls[1];
            try {
                URL url = new URL(urls[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // The length from the first connection only scales progress; the bytes are read
                // from a second connection opened by openStream.
                int lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(outputFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress is the percentage of bytes read, e.g. 512 of 2048 bytes gives 25.
                    publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A partial file would pass for a cached verse, so it is removed.
                new File(outputFile).delete();
            }
            return outputFile;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // Resetting the flag before playing lets the polling loop continue. After a failed
            // download the path names no file, so CreatePlayer's IOException is caught and the
            // loop goes on to the next verse.
            isDownloding=1;
            CreatePlayer(s);

        }
    }
}

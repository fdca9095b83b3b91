/*
 * Plays a recorded recitation of a verse whose URL, sura id and ayah numbers come in as intent
 * extras. A long press plays the verse's mp3 from external storage if it exists. Otherwise, when a
 * network is available it downloads the file with DownloadFile and then plays it through
 * CreatePlayer, and with no network it plays a prompt instead. isPressed blocks overlapping
 * requests until playback ends or fails. Swiping up or down opens MainScreen, and swiping left
 * opens EstmaaMostarsalActivity with the current sura, ayah and URL.
 */
package com.belvatec.habeeba.tamkeen;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class EstmaaActivity extends Activity {
    GestureDetector gestureDetector;
    protected boolean isSwipeDetected = false;
    private static final int SWIPE_MIN_DISTANCE = 6;
    private static final int SWIPE_MAX_OFF_PATH = 125;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    MediaPlayer mMediaPlayer;
    private RelativeLayout view;
    MediaPlayer mediaPlayer = null;
    /**
     * The intro prompt, which a long press stops and onStop releases.
     */
    MediaPlayer mmediaPlayer = null;

    /**
     * These are static, so they keep the last values set by onCreate from its intent after this
     * activity is gone.
     */
    public static String verseurl;
    public static int soraID;
    public static int ayaID;
    public static String AyahnumberInsorah;
    /**
     * True while no request is in progress.
     */
    boolean isPressed = true;

    /**
     * Plays the wait or no-network prompt, and CreatePlayer stops it before the verse starts.
     */
    MediaPlayer noplayer = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estmaa);
        view = findViewById(R.id.activity_estmaa);
        ImageView estmaa = findViewById(R.id.estmaa);


        Intent intent = getIntent();
        verseurl = intent.getStringExtra("Verseurl");
        AyahnumberInsorah = intent.getStringExtra("AyahnumberInsorah");
        // Missing id extras become -1.
        soraID = intent.getIntExtra("soraID", -1);
        ayaID = intent.getIntExtra("ayaID", -1);
        // Cache name is the sura ID, a separator and the ayah number. For example, sura 2 and ayah
        // "255" give "2_255.mp3", which sura 22 and ayah "55" can't give.
        final String filename = soraID + "_" + AyahnumberInsorah + ".mp3";
        gestureDetector = new GestureDetector(this, new OnSwipeListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (mmediaPlayer != null) {
                    if (mmediaPlayer.isPlaying()) {
                        mmediaPlayer.stop();
                    }
                }
                int resId = getResources().getIdentifier("click", "raw", "com.belvatec.habeeba.tamkeen");
                MediaPlayer clickplayer = MediaPlayer.create(EstmaaActivity.this, resId);
                clickplayer.start();
                clickplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                // Blocks new requests until the recitation's completion listener, a failed
                // prepare or the no-network answer sets isPressed back to true.
                if (isPressed) {
                    isPressed = false;
                    // This is the same path DownloadFile writes to, so a completed download is
                    // found by the next press and not fetched again.
                    String outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename;
                    File f = new File(outputFile);
                    if (f.exists()) {
                        CreatePlayer(outputFile);
                    } else {
                        if (NetworkStatus.isNetworkAvailable(EstmaaActivity.this)) {

                            resId = getResources().getIdentifier("dwait", "raw", "com.belvatec.habeeba.tamkeen");
                            noplayer = MediaPlayer.create(EstmaaActivity.this, resId);
                            noplayer.start();
                            // The parameters are passed in order: doInBackground reads the URL as
                            // sUrl[0] and the file name as sUrl[1].
                            new DownloadFile().execute(verseurl, filename);
                        } else {
                            resId = getResources().getIdentifier("nonet", "raw", "com.belvatec.habeeba.tamkeen");
                            noplayer = MediaPlayer.create(EstmaaActivity.this, resId);
                            noplayer.start();
                            // Nothing will play, so the next press may try again.
                            isPressed = true;
                        }
                    }
                }
            }

            @Override
            public boolean onSwipe(Direction direction) {

                if (direction == Direction.up) {
                    Log.d("ContentValues", "onSwipe: up");
                    Intent mainScreen = new Intent(getApplicationContext(), MainScreen.class);
                    startActivity(mainScreen);
                } else if (direction == Direction.down) {
                    Log.d("ContentValues", "onSwipe: down");
                    Intent mainScreen = new Intent(getApplicationContext(), MainScreen.class);
                    startActivity(mainScreen);

                } else if (direction == Direction.left) {
                    Log.d("ContentValues", "onSwipe: left");
                    Intent estmaaMostarsal = new Intent(getApplicationContext(), EstmaaMostarsalActivity.class);
                    // The sura id goes under "Sorhid", and the ayah id and URL go under their own
                    // keys.
                    estmaaMostarsal.putExtra("Sorhid", soraID);
                    estmaaMostarsal.putExtra("ayaId", ayaID);
                    estmaaMostarsal.putExtra("verseurl", verseurl);
                    startActivity(estmaaMostarsal);
                }
                return true;
            }

        });
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                Log.d("ContentValues", "onTouch: ");
                event.getAction();
                gestureDetector.onTouchEvent(event);

                // The touch is consumed so the detector receives the whole gesture.
                return true;
            }
        });
        Handler delay = new Handler();
        // The intro plays once onCreate has finished.
        delay.post(new Runnable() {
            @Override
            public void run() {

                int resId = getResources().getIdentifier("astmaaya104", "raw", "com.belvatec.habeeba.tamkeen");
                mmediaPlayer = MediaPlayer.create(EstmaaActivity.this, resId);
                mmediaPlayer.start();


            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the verse and intro players are released, while the prompt player is just stopped.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mmediaPlayer != null) {
            mmediaPlayer.stop();
            mmediaPlayer.release();
            mmediaPlayer=null;
        }

        if (noplayer != null) {
            if (noplayer.isPlaying()) {
                noplayer.stop();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled
    }


    // Downloads the verse audio to external storage and plays it afterwards.
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        /**
         * The dialog is built with the task, shown on the UI thread before the download and
         * dismissed when it is done.
         */
        ProgressDialog dialog = new ProgressDialog(EstmaaActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Please Wait For Fetching Data From Internet...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            int count;
            // The file goes into the storage root, under the name given as the second parameter.
            String outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + sUrl[1];

            try {
                URL url = new URL(sUrl[0]);
                // The size comes from this connection, while the data is read through a second
                // stream opened from the URL.
                URLConnection conexion = url.openConnection();
                conexion.connect();
                //getting the length of the whole file at the server
                int lenghtOfFile = conexion.getContentLength();
                //opening the internet remote file
                InputStream input = new BufferedInputStream(url.openStream());
                //opening the local file for writing
                OutputStream output = new FileOutputStream(outputFile);
                // The file is copied in chunks of up to 1024 bytes.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // For example, after 512000 of 1024000 bytes the value published is 512000 *
                    // 100 / 1024000 = 50.
                    publishProgress((int) (total * 100 / lenghtOfFile));
                    //storing it in the local file
                    output.write(data, 0, count);
                }
                //cleaning up the streams
                output.flush();
                output.close();
                input.close();

            } catch (Exception ex) {
                // A partial file would pass for a cached verse, so it is removed.
                new File(outputFile).delete();
            }
            // The path is returned even when the download threw, so onPostExecute always attempts
            // playback, which then fails and frees the next press.
            return outputFile;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Playback starts from the UI thread, right after the dialog is dismissed.
            CreatePlayer(result);
        }
    }


    /**
     * Stops the wait or no-network prompt, then prepares the file synchronously and plays it.
     * isPressed becomes true again from the completion listener, or when prepare fails.
     */
    public void CreatePlayer(String fName) {

        if (noplayer != null) {
            if (noplayer.isPlaying()) {
                noplayer.stop();
            }
        }
        // A new player is made on each call and held in the field that onStop releases.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(fName);
            // prepare blocks the calling thread until the file is ready and throws IOException if
            // it can't be read, which the catch below handles.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The listener is attached after start, and it alone frees the next press after a
            // successful play.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    System.out.println("finish....");
                    isPressed = true;

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            // Nothing will play, so the next long press may try again.
            isPressed = true;
        }
    }


}

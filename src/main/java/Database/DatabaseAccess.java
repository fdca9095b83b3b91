/*
 * Wraps one shared SQLite database, opened through DatabaseOpenHelper, and reads sura and verse
 * data from its Surats and Verses tables. Callers get the single instance, call open(), run query
 * methods, then call close(). Every query uses the handle set by open(), so a query run before
 * open() throws a NullPointerException. Each query runs a cursor, copies the matching rows into
 * strings, byte arrays or versesdata objects, and closes the cursor before returning. Single-row
 * lookups return either null or an empty string when no row matches, depending on the method.
 */
package Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvatec.habeeba.tamkeen.versesdata;

import java.util.ArrayList;
import java.util.List;

/**
 * The static field keeps one instance per process, so every screen shares the same helper and the
 * same handle; a close() from one caller closes the database for all of them.
 */
public class DatabaseAccess {
    /**
     * Null until open() runs. close() closes it but keeps the reference, so a later open()
     * replaces it with a new handle.
     */
    private SQLiteDatabase database;
    private SQLiteOpenHelper openHelper;
    private static DatabaseAccess instance;


    /**
     * Private, so instances come only from getInstance; it builds the helper but does not open the
     * database.
     */
    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Creates the instance on the first call only. Only the first call's context reaches the
     * helper; contexts passed on later calls are ignored.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }
    /**
     * Asks the helper for a writable handle, although the methods below only read through it.
     */
    public void open() {
        this.database = openHelper.getWritableDatabase();
    }
    /**
     * Does nothing when open() never ran; otherwise it closes the handle shared by every holder of
     * the instance.
     */
    public void close() {
        if (database != null) {
            this.database.close();
        }
    }


    public List<String> getSwrNames() {
        List<String> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT Name FROM Surats", null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Returns each sura's image blob, one byte array per row of Surats.
     */
    public List<byte[]> getSwrimg() {
        List<byte[]> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT SuratImg  FROM Surats", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursor.getBlob(0));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Lists the NumberInSurat values of one sura as decimal text; stored numbers 1, 2, 3 give "1",
     * "2", "3". The Id is written into the SQL as a quoted literal.
     */
    public ArrayList<String> getNumberOfVerses(int ID) {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT NumberInSurat FROM Verses where SuratId = '" + ID + "' ", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(Integer.toString(cursor.getInt(0)));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Reads the column from the first row with this verse Id, or returns null when no row matches.
     * The next three getters follow the same pattern. The cursor is closed either way.
     */
    public  String getGalalin(int ayaID) {
        Cursor cursor = database
                .rawQuery("SELECT ExegesisGalaleen FROM Verses where Id = '"+ ayaID+"' ", null);
        cursor.moveToFirst();
        String EG = null;
        if (!cursor.isAfterLast()) {
            EG = cursor.getString(0);

        }
        cursor.close();
        return EG;
    }
    public String getEarabAyah (int ayaId){
        Cursor cursor = database.rawQuery("SELECT AnalyticsPhonatics FROM Verses where Id = '"+ ayaId+"' ", null);
        cursor.moveToFirst();
        String AP = null;
        if (!cursor.isAfterLast()) {
            AP = cursor.getString(0);

        }
        cursor.close();
        return AP;
    }

    public String getManiAyah(int ayaId) {
        Cursor cursor = database.rawQuery("SELECT VersePhonatics FROM Verses where Id = '"+ ayaId+"' ", null);
        cursor.moveToFirst();
        String VP = null;
        if (!cursor.isAfterLast()) {
            VP = cursor.getString(0);

        }
        cursor.close();

        return VP;
    }
    public String getAbnKasser(int ayaId) {
        Cursor cursor = database.rawQuery("SELECT ExegesisTabary FROM Verses where Id = '"+ ayaId+"' ", null);
        cursor.moveToFirst();
        String TP = null;
        if (!cursor.isAfterLast()) {
            TP = cursor.getString(0);

        }
        cursor.close();

        return TP;
    }

    /**
     * Returns the verses of sura SoraID whose NumberInSurat is at least the given number; for
     * example (5, 2) yields sura 2's verses from 5 onward. Each one carries its number as text and
     * its URL, while image and Id stay unset.
     */
    public ArrayList<versesdata> getVerses(int NumberInSurat , int SoraID){
        ArrayList<versesdata> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT NumberInSurat,VerseUrl FROM Verses where NumberInSurat >= "+NumberInSurat + " and SuratId = "+ SoraID, null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){

            versesdata vd = new versesdata();
            String h = Integer.toString(cursor.getInt(0));
            vd.setVersesNumbers(h);
            vd.setVerseurl(cursor.getString(1));
            list.add(vd);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }


    /**
     * Matches the name exactly through a bound parameter and is true when at least one sura has
     * it. A null name becomes the text "null" through String.valueOf.
     */
    public boolean isSearchExist(String sorhName ) {
        Cursor cursor = database
                .rawQuery("select Id from Surats where Name  = ?", new String[]{String.valueOf(sorhName)});
        cursor.moveToFirst();
        boolean status =false;
        if (!cursor.isAfterLast()) {
            status = true;
        }
        cursor.close();
        return status;
    }

    /**
     * A subquery resolves the sura name to its Id, then the verse with that number in that sura is
     * returned, or null when the name or the number has no match. The four columns fill Id, number
     * text, URL and sura Id; the image stays unset.
     */
    public versesdata getVersesBYSearch(int ayahNumber , String sorahname ){

        Cursor cursor = database.rawQuery("SELECT Id,NumberInSurat ,VerseUrl ,SuratId  FROM Verses where NumberInSurat = "+ayahNumber + " and SuratId = " +
                "(select Id from Surats where Name  = ? )", new String[]{String.valueOf(sorahname)});
        cursor.moveToFirst();
        versesdata verse = null;
        if(!cursor.isAfterLast()){
            verse = new versesdata();
            verse.setId(cursor.getInt(0));
            String h = Integer.toString(cursor.getInt(1));
            verse.setVersesNumbers(h);
            verse.setVerseurl(cursor.getString(2));
            verse.setSorahID(cursor.getInt(3));
        }
        cursor.close();
        return verse;
    }
    /**
     * Finds the first verse stored with the given numberofgza and numberofhzb values and fills the
     * same four fields as getVersesBYSearch; returns null when none match.
     */
    public versesdata getVersesBYSearchhzb(int numberofGza , int numberofHzb ){
        Cursor cursor = database.rawQuery("SELECT Id,NumberInSurat ,VerseUrl ,SuratId  FROM Verses where numberofgza  = "+numberofGza + " and numberofhzb  = " +
               numberofHzb, null);
        cursor.moveToFirst();
        versesdata verse = null;
        if(!cursor.isAfterLast()){
            verse = new versesdata();
            verse.setId(cursor.getInt(0));
            String h = Integer.toString(cursor.getInt(1));
            verse.setVersesNumbers(h);
            verse.setVerseurl(cursor.getString(2));
            verse.setSorahID(cursor.getInt(3));
        }
        cursor.close();
        return verse;
    }


    /**
     * Loads every verse of one sura with its image blob, number text, URL and Id, printing each
     * number to standard output as it goes.
     */
    public ArrayList<versesdata> getImgNumberOfVerses(int ID){
        ArrayList<versesdata> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT  VerseImg ,NumberInSurat,VerseUrl,Id FROM Verses where SuratId =" +ID + " ", null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            System.out.println("NumberInSurat "+cursor.getInt(1));
            versesdata vd = new versesdata();
            byte[] img =cursor.getBlob(0);
            String h = Integer.toString(cursor.getInt(1));
            vd.setImage(img);
            vd.setVersesNumbers(h);
            vd.setVerseurl(cursor.getString(2));
            vd.setId(cursor.getInt(3));
            list.add(vd);
            cursor.moveToNext();


        }

        cursor.close();

        System.out.println("db finsh");
        return list;

    }


    /**
     * getManiAyah reads this same column by verse Id and returns null on a miss. This method looks
     * the verse up by sura and number instead and returns an empty string when no row matches; a
     * stored SQL NULL still comes back as null.
     */
    public String getVersePhonatics(int SoraID, int NumberInSoraID) {

        String VersePhonatics = "";
        Cursor cursor = database.rawQuery("SELECT VersePhonatics FROM Verses where SuratId = '"+ SoraID+"' and NumberInSurat = '"+NumberInSoraID+"' ", null);
        if (cursor.moveToFirst()) {
            // The query selects only this column, so getColumnIndex resolves to 0.
            VersePhonatics = cursor.getString(cursor.getColumnIndex("VersePhonatics"));
        }

        cursor.close();
        return VersePhonatics;

    }


    /**
     * Uses the same lookup and empty-string default as getVersePhonatics, for the
     * GalaleenPhonatics column.
     */
    public String getGalaleenPhonatics(int SoraID, int NumberInSoraID) {

        String GalaleenPhonatics = "";
        Cursor cursor = database.rawQuery("SELECT GalaleenPhonatics FROM Verses where SuratId = '"+ SoraID+"' and NumberInSurat = '"+NumberInSoraID+"' ", null);
        if (cursor.moveToFirst()) {
            GalaleenPhonatics = cursor.getString(cursor.getColumnIndex("GalaleenPhonatics"));
        }

        cursor.close();
        return GalaleenPhonatics;

    }


    /**
     * Follows the getVersePhonatics pattern, reading TabaryPhonatics.
     */
    public String getTabaryPhonatics(int SoraID, int NumberInSoraID) {

        String TabaryPhonatics = "";
        Cursor cursor = database.rawQuery("SELECT TabaryPhonatics FROM Verses where SuratId = '"+ SoraID+"' and NumberInSurat = '"+NumberInSoraID+"' ", null);
        if (cursor.moveToFirst()) {
            TabaryPhonatics = cursor.getString(cursor.getColumnIndex("TabaryPhonatics"));
        }

        cursor.close();
        return TabaryPhonatics;

    }


    /**
     * Reads the column getEarabAyah reads, but by sura and verse number, with an empty-string
     * default.
     */
    public String getAnalyticsPhonatics(int SoraID, int NumberInSoraID) {

        String AnalyticsPhonatics = "";
        Cursor cursor = database.rawQuery("SELECT AnalyticsPhonatics FROM Verses where SuratId = '"+ SoraID+"' and NumberInSurat = '"+NumberInSoraID+"' ", null);
        if (cursor.moveToFirst()) {
            AnalyticsPhonatics = cursor.getString(cursor.getColumnIndex("AnalyticsPhonatics"));
        }

        cursor.close();
        return AnalyticsPhonatics;

    }
}

/*
 * Keeps a local SQLite copy of content lists in seven tables of the same shape, one per content
 * kind. Each table is keyed by an autoincrement id plus a text id taken from the model. onCreate
 * makes all seven tables, and each add method recreates its own table if it is absent. Each add
 * method then walks the list, looks each model up by its id and inserts only those not yet stored,
 * tagging every new row with the language read from Celibacy_SPS at insert time. The add methods
 * share the db, values and rowId fields, and each closes the database before returning true, or
 * false after an exception.
 */
package com.ht.celibacy.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.ht.celibacy.model.CelibacyModel;

import java.util.List;

public class CalibacyLocalDB extends SQLiteOpenHelper {

    /**
     * Static, so each new instance overwrites it for every other instance; the constructor fills
     * it from the context.
     */
    private static String DB_PATH = "";
    /**
     * Database file name passed to SQLiteOpenHelper; the version passed with it is fixed at 1, so
     * onUpgrade only runs if that number is raised.
     */
    private static String DB_NAME = "RishiPrasad.db";
    private SQLiteDatabase mDataBase;
    private final Context mContext;
    private static String TAG = "CalibacyLocalDB";
    /**
     * Shared ContentValues buffer. Each add method makes a new one per call and overwrites every
     * key before each insert, so no column from an earlier model carries into the next row.
     */
    private ContentValues values;
    private SQLiteDatabase db;
    /**
     * Holds the row id returned by the most recent insert; SQLiteDatabase.insert returns -1 when
     * the row could not be written.
     */
    private Long rowId;
    /**
     * Supplies the language tag stored on every inserted row.
     */
    private Celibacy_SPS celibacy_sps;

    /**
     * Does not open the file: SQLiteOpenHelper opens or creates it on the first
     * getWritableDatabase or getReadableDatabase call, and that is when onCreate runs for a new
     * file.
     */
    public CalibacyLocalDB(Context context) {
        super(context, DB_NAME, null, 1);
        // From API 17 the data directory comes from ApplicationInfo; older releases build the path
        // from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }

        this.mContext = context;
        // Created once and read on every insert, so a language change applies to rows added
        // afterwards without recreating this helper.
        celibacy_sps = new Celibacy_SPS(mContext);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created. Every table has an autoincrement id,
        // a kind id, category id, title, image name, description and language, and only T_BOOKS
        // adds a pdf name column.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_VIEWS (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\nview_id text,\nview_cat_id text,\nview_title text,\nview_image_name text,\nview_desc text,\nview_lang text )\n");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_TIPS (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\ntips_id text,\ntips_cat_id text,\ntips_title text,\ntips_image_name text,\ntips_desc text,\ntips_lang text )\n");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_STORY (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\nstory_id text,\nstory_cat_id text,\nstory_title text,\nstory_image_name text,\nstory_desc text,\nstory_lang text )\n");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_EXPERIENCE (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\nexperience_id text,\nexperience_cat_id text,\nexperience_title text,\nexperience_image_name text,\nexperience_desc text,\nexperience_lang text )\n");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_IMPORTANCE (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\nimportance_id text,\nimportance_cat_id text,\nimportance_title text,\nimportance_image_name text,\nimportance_desc text,\nimportance_lang text )\n");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_BOOKS (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\nbooks_id text,\nbooks_cat_id text,\nbooks_title text,\nbooks_image_name text,\nbooks_pdf_name text,\nbooks_desc text,\nbooks_lang text )\n");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_QUOTE (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\nquote_id text,\nquote_cat_id text,\nquote_title text,\nquote_image_name text,\nquote_desc text,\nquote_lang text )\n");
    }

    /**
     * Empty, so raising the version keeps existing tables unchanged; the IF NOT EXISTS statements
     * in the add methods only create missing tables and never alter columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Stores each model in T_VIEWS unless a row with the same view_id exists, returning true after
     * the loop or false if an exception was thrown. Rows inserted before an exception stay, since
     * no transaction wraps the loop. For ids 5, 7, 5 with 7 already stored, only one row is added:
     * 7 is found by the lookup, and the second 5 is found because the first was just inserted on
     * the same connection.
     */
    public boolean addViewsDetail(List<CelibacyModel> celibacyModelList, String table_name) {
        try {
            db = getWritableDatabase();
            // Repeating the CREATE makes the table exist even in a database file whose onCreate
            // ran without it, because onCreate runs only for a new file.
            db.execSQL("CREATE TABLE IF NOT EXISTS T_VIEWS (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\nview_id text,\nview_cat_id text,\nview_title text,\nview_image_name text,\nview_desc text,\nview_lang text )\n");
            // An empty list skips the loop but still closes the database and returns true.
            if (!celibacyModelList.isEmpty()) {
                values = new ContentValues();
                for (int index = 0; index < celibacyModelList.size(); index++) {
                    CelibacyModel celibacyModel = celibacyModelList.get(index);
                    // The id is bound as a text argument through String.valueOf, so it is compared
                    // in its string form against the text column.
                    String selectQuery = "select * from T_VIEWS where view_id=?";

                    // While the writable database is open, getReadableDatabase returns that same
                    // object, so this lookup sees rows inserted earlier in this loop.
                    SQLiteDatabase myDataBase = getReadableDatabase();
                    Cursor c = myDataBase.rawQuery(selectQuery, new String[]{String.valueOf(celibacyModel.getId())});

                    // a row with this id is already stored
                    if (c != null && c.moveToFirst()) {
                        Log.e("---all ready inserted--", "value     " + celibacyModel.getTitle());
                    } else {
                        values.put("view_id", celibacyModel.getId());
                        values.put("view_cat_id", celibacyModel.getClc_category_id());
                        values.put("view_title", celibacyModel.getTitle());
                        values.put("view_image_name", celibacyModel.getImg_name());
                        values.put("view_desc", celibacyModel.getDescp());
                        // Read per row from shared preferences; it is hindi when no language was
                        // ever saved.
                        values.put("view_lang", celibacy_sps.getCelibacyLanguage());

                        // insert row in T_VIEWS table
                        rowId = db.insert("T_VIEWS", null, values);
                        Log.e("---insert value------", "insert row value      " + celibacyModel.getId());
                    }
                    // Closed on both branches so each lookup releases its cursor before the next
                    // query.
                    c.close();
                }
            }
            // This also closes the handle from getReadableDatabase, since it is the same object;
            // the next call reopens the file.
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Closes on failure too, so an aborted batch does not leave the connection open.
            db.close();
            return false;
        }

    }

    /**
     * Same flow as addViewsDetail against T_TIPS and its tips_ columns: models whose tips_id is
     * already stored are skipped, new ones get the current language, and false comes back only
     * when an exception leaves the loop.
     */
    public boolean addTipsDetail(List<CelibacyModel> celibacyModelList, String table_name) {
        try {
            db = getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS T_TIPS (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\ntips_id text,\ntips_cat_id text,\ntips_title text,\ntips_image_name text,\ntips_desc text,\ntips_lang text )\n");
            if (!celibacyModelList.isEmpty()) {
                values = new ContentValues();
                for (int index = 0; index < celibacyModelList.size(); index++) {
                    CelibacyModel celibacyModel = celibacyModelList.get(index);
                    String selectQuery = "select * from T_TIPS where tips_id=?";

                    SQLiteDatabase myDataBase = getReadableDatabase();
                    // The lookup runs against tips_id, not the autoincrement id, so duplicates are
                    // detected by the model's own id.
                    Cursor c = myDataBase.rawQuery(selectQuery, new String[]{String.valueOf(celibacyModel.getId())});

                    // a row with this id is already stored
                    if (c != null && c.moveToFirst()) {
                        Log.e("---all ready inserted--", "value     " + celibacyModel.getTitle());
                    } else {
                        values.put("tips_id", celibacyModel.getId());
                        values.put("tips_cat_id", celibacyModel.getClc_category_id());
                        values.put("tips_title", celibacyModel.getTitle());
                        values.put("tips_image_name", celibacyModel.getImg_name());
                        values.put("tips_desc", celibacyModel.getDescp());
                        values.put("tips_lang", celibacy_sps.getCelibacyLanguage());

                        // insert row in T_TIPS table
                        rowId = db.insert("T_TIPS", null, values);
                        Log.e("---insert value------", "insert row value      " + celibacyModel.getId());
                    }
                    c.close();
                }
            }
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            return false;
        }

    }

    /**
     * Same flow as addViewsDetail for T_STORY: each model is inserted once per story_id, and the
     * method returns true even when every model was already present.
     */
    public boolean addStoryDetail(List<CelibacyModel> celibacyModelList, String table_name) {
        try {
            db = getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS T_STORY (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\nstory_id text,\nstory_cat_id text,\nstory_title text,\nstory_image_name text,\nstory_desc text,\nstory_lang text )\n");
            if (!celibacyModelList.isEmpty()) {
                values = new ContentValues();
                for (int index = 0; index < celibacyModelList.size(); index++) {
                    CelibacyModel celibacyModel = celibacyModelList.get(index);
                    String selectQuery = "select * from T_STORY where story_id=?";

                    SQLiteDatabase myDataBase = getReadableDatabase();
                    // One query and one cursor per model, so a list of n models runs n lookups
                    // plus at most n inserts.
                    Cursor c = myDataBase.rawQuery(selectQuery, new String[]{String.valueOf(celibacyModel.getId())});

                    // a row with this id is already stored
                    if (c != null && c.moveToFirst()) {
                        Log.e("---all ready inserted--", "value     " + celibacyModel.getTitle());
                    } else {
                        values.put("story_id", celibacyModel.getId());
                        values.put("story_cat_id", celibacyModel.getClc_category_id());
                        values.put("story_title", celibacyModel.getTitle());
                        values.put("story_image_name", celibacyModel.getImg_name());
                        values.put("story_desc", celibacyModel.getDescp());
                        values.put("story_lang", celibacy_sps.getCelibacyLanguage());

                        // insert row in T_STORY table
                        rowId = db.insert("T_STORY", null, values);
                        Log.e("---insert value------", "insert row value      " + celibacyModel.getId());
                    }
                    c.close();

                }
            }
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            return false;
        }

    }

    /**
     * Same flow as addViewsDetail for T_EXPERIENCE, keyed on experience_id; a list of only known
     * ids changes nothing and returns true.
     */
    public boolean addExperienceDetail(List<CelibacyModel> celibacyModelList, String table_name) {
        try {
            db = getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS T_EXPERIENCE (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\nexperience_id text,\nexperience_cat_id text,\nexperience_title text,\nexperience_image_name text,\nexperience_desc text,\nexperience_lang text )\n");
            if (!celibacyModelList.isEmpty()) {
                values = new ContentValues();
                for (int index = 0; index < celibacyModelList.size(); index++) {
                    CelibacyModel celibacyModel = celibacyModelList.get(index);
                    String selectQuery = "select * from T_EXPERIENCE where experience_id=?";

                    SQLiteDatabase myDataBase = getReadableDatabase();
                    Cursor c = myDataBase.rawQuery(selectQuery, new String[]{String.valueOf(celibacyModel.getId())});

                    // a row with this id is already stored
                    if (c != null && c.moveToFirst()) {
                        Log.e("---all ready inserted--", "value     " + celibacyModel.getTitle());
                    } else {
                        values.put("experience_id", celibacyModel.getId());
                        values.put("experience_cat_id", celibacyModel.getClc_category_id());
                        values.put("experience_title", celibacyModel.getTitle());
                        values.put("experience_image_name", celibacyModel.getImg_name());
                        values.put("experience_desc", celibacyModel.getDescp());
                        // All six columns are set before every insert, so values never holds a
                        // field from the previous model.
                        values.put("experience_lang", celibacy_sps.getCelibacyLanguage());

                        // insert row in T_EXPERIENCE table
                        rowId = db.insert("T_EXPERIENCE", null, values);
                        Log.e("---insert value------", "insert row value      " + celibacyModel.getId());
                    }
                    c.close();
                }
            }
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            return false;
        }

    }

    /**
     * Same flow as addViewsDetail for T_IMPORTANCE, keyed on importance_id; the language tag is
     * the one saved at the moment of each insert.
     */
    public boolean addImportanceDetail(List<CelibacyModel> celibacyModelList, String table_name) {
        try {
            db = getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS T_IMPORTANCE (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\nimportance_id text,\nimportance_cat_id text,\nimportance_title text,\nimportance_image_name text,\nimportance_desc text,\nimportance_lang text )\n");
            if (!celibacyModelList.isEmpty()) {
                values = new ContentValues();
                for (int index = 0; index < celibacyModelList.size(); index++) {
                    CelibacyModel celibacyModel = celibacyModelList.get(index);
                    String selectQuery = "select * from T_IMPORTANCE where importance_id=?";

                    SQLiteDatabase myDataBase = getReadableDatabase();
                    Cursor c = myDataBase.rawQuery(selectQuery, new String[]{String.valueOf(celibacyModel.getId())});

                    // a row with this id is already stored
                    if (c != null && c.moveToFirst()) {
                        Log.e("---all ready inserted--", "value     " + celibacyModel.getTitle());
                    } else {
                        values.put("importance_id", celibacyModel.getId());
                        values.put("importance_cat_id", celibacyModel.getClc_category_id());
                        values.put("importance_title", celibacyModel.getTitle());
                        values.put("importance_image_name", celibacyModel.getImg_name());
                        values.put("importance_desc", celibacyModel.getDescp());
                        values.put("importance_lang", celibacy_sps.getCelibacyLanguage());

                        // insert row in T_IMPORTANCE table
                        rowId = db.insert("T_IMPORTANCE", null, values);
                        Log.e("---insert value------", "insert row value      " + celibacyModel.getId());
                    }
                    c.close();
                }
            }
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            return false;
        }

    }

    /**
     * Like the other add methods, but writes seven columns, with the model's audio name stored as
     * books_pdf_name.
     */
    public boolean addBooksDetail(List<CelibacyModel> celibacyModelList, String table_name) {
        try {
            db = getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS T_BOOKS (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\nbooks_id text,\nbooks_cat_id text,\nbooks_title text,\nbooks_image_name text,\nbooks_pdf_name text,\nbooks_desc text,\nbooks_lang text )\n");
            if (!celibacyModelList.isEmpty()) {
                values = new ContentValues();
                for (int index = 0; index < celibacyModelList.size(); index++) {
                    CelibacyModel celibacyModel = celibacyModelList.get(index);
                    String selectQuery = "select * from T_BOOKS where books_id=?";

                    SQLiteDatabase myDataBase = getReadableDatabase();
                    Cursor c = myDataBase.rawQuery(selectQuery, new String[]{String.valueOf(celibacyModel.getId())});

                    // a row with this id is already stored
                    if (c != null && c.moveToFirst()) {
                        Log.e("---all ready inserted--", "value     " + celibacyModel.getTitle());
                    } else {
                        values.put("books_id", celibacyModel.getId());
                        values.put("books_cat_id", celibacyModel.getClc_category_id());
                        values.put("books_title", celibacyModel.getTitle());
                        values.put("books_image_name", celibacyModel.getImg_name());
                        // books_pdf_name is filled from getAudio_name; it is the one column the
                        // other six tables lack.
                        values.put("books_pdf_name", celibacyModel.getAudio_name());
                        values.put("books_desc", celibacyModel.getDescp());
                        values.put("books_lang", celibacy_sps.getCelibacyLanguage());

                        // insert row in T_BOOKS table
                        rowId = db.insert("T_BOOKS", null, values);
                        Log.e("---insert value------", "insert row value      " + celibacyModel.getId());
                    }
                    c.close();
                }
            }
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            return false;
        }

    }

    /**
     * Same flow as addViewsDetail for T_QUOTE, keyed on quote_id; true means the loop finished,
     * not that any row was added.
     */
    public boolean addQuoteDetail(List<CelibacyModel> celibacyModelList, String table_name) {
        try {
            db = getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS T_QUOTE (\nid   INTEGER PRIMARY KEY   AUTOINCREMENT ,\nquote_id text,\nquote_cat_id text,\nquote_title text,\nquote_image_name text,\nquote_desc text,\nquote_lang text )\n");
            if (!celibacyModelList.isEmpty()) {
                values = new ContentValues();
                for (int index = 0; index < celibacyModelList.size(); index++) {
                    CelibacyModel celibacyModel = celibacyModelList.get(index);
                    String selectQuery = "select * from T_QUOTE where quote_id=?";

                    SQLiteDatabase myDataBase = getReadableDatabase();
                    Cursor c = myDataBase.rawQuery(selectQuery, new String[]{String.valueOf(celibacyModel.getId())});

                    // a row with this id is already stored
                    if (c != null && c.moveToFirst()) {
                        Log.e("---all ready inserted--", "value     " + celibacyModel.getTitle());
                    } else {
                        values.put("quote_id", celibacyModel.getId());
                        values.put("quote_cat_id", celibacyModel.getClc_category_id());
                        values.put("quote_title", celibacyModel.getTitle());
                        values.put("quote_image_name", celibacyModel.getImg_name());
                        values.put("quote_desc", celibacyModel.getDescp());
                        values.put("quote_lang", celibacy_sps.getCelibacyLanguage());

                        // insert row in T_QUOTE table
                        rowId = db.insert("T_QUOTE", null, values);
                        Log.e("---insert value------", "insert row value      " + celibacyModel.getId());
                    }
                    c.close();
                }
            }
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            return false;
        }

    }
}

/*
 * Persists opened comics in the comics table of comics_db, one row per addComic call, with an
 * autoincrement id that records insertion order. Reads go through read, which maps each row's five
 * COLUMNS in order onto a Comic. getComic returns the first match, and getAllNotes pages by id
 * descending. Nothing deduplicates, so the same comic_id can appear many times.
 */
package com.pelbera.mangax.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The comics whose detail was opened, newest first, for the viewing history.
 */
public class ComicDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "comics_db";
    private static final String TABLE = "comics";
    /**
     * The column order must match the constructor argument order, because read takes columns by
     * index.
     */
    private static final String COLUMNS = "comic_id, comic_name, comic_image, comic_chapter, comic_status";

    public ComicDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, comic_id TEXT,"
                + " comic_name TEXT, comic_image TEXT, comic_chapter TEXT, comic_status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the stored history and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addComic(Comic comic) {
        ContentValues values = new ContentValues();
        values.put("comic_id", comic.getComic_id());
        values.put("comic_name", comic.getComic_name());
        values.put("comic_image", comic.getComic_image());
        values.put("comic_chapter", comic.getComic_chapter());
        values.put("comic_status", comic.getComic_status());
        // insert reports a failure by returning -1 instead of throwing.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The stored comic, or one whose fields are all "" when it is not stored.
     */
    public Comic getComic(String comicId) {
        // With duplicate rows, get(0) is whichever row SQLite returns first, since the query has
        // no ORDER BY.
        List<Comic> comics = read("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE comic_id = ?", comicId);
        return comics.isEmpty() ? new Comic("", "", "", "", "") : comics.get(0);
    }

    /**
     * limit stored comics from offset start, the last stored first.
     */
    public List<Comic> getAllNotes(int start, int limit) {
        // LIMIT comes before OFFSET in the SQL, so limit is bound first. For example, start 20 and
        // limit 10 give the 21st to 30th newest rows.
        return read("SELECT " + COLUMNS + " FROM " + TABLE + " ORDER BY id DESC LIMIT ? OFFSET ?",
                String.valueOf(limit), String.valueOf(start));
    }

    private List<Comic> read(String sql, String... args) {
        List<Comic> comics = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                comics.add(new Comic(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            // finally closes the cursor even when reading a row throws.
            cursor.close();
        }
        return comics;
    }
}

/*
 * Keeps a set of read chapter ids in the notes table of notes_db. addNote inserts with
 * CONFLICT_IGNORE, so the primary key turns repeats into no-ops. getNote looks one id up and
 * always returns a Note, letting callers compare its id instead of checking for null.
 */
package com.pelbera.mangax.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chapters that were opened in the reader, one note each.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "notes_db";
    private static final String TABLE = "notes";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (chapter_id TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops every read mark.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addNote(Note note) {
        ContentValues values = new ContentValues();
        values.put("chapter_id", note.getChapterID());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The note of that chapter, or a note whose chapter id is "" when it was not read.
     */
    public Note getNote(String chapterId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT chapter_id FROM " + TABLE + " WHERE chapter_id = ?",
                new String[]{chapterId});
        try {
            // The lookup is by primary key, so at most one row can match.
            return new Note(cursor.moveToFirst() ? cursor.getString(0) : "");
        } finally {
            cursor.close();
        }
    }
}

/*
 * Immutable holder for one chapter id, the only column DatabaseHelper stores.
 */
package com.pelbera.mangax.database;

/**
 * Marks a chapter as read.
 */
public class Note {
    private String chapterID;

    public Note(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterID() {
        return chapterID;
    }
}

/*
 * Value object for one viewing-history row: five strings, set once in the constructor and read
 * through getters, with no setters. Being Serializable, it can be put into an Intent or Bundle.
 */
package com.pelbera.mangax.database;

import java.io.Serializable;

/**
 * A comic whose detail was opened, as ComicDatabaseHelper stores it.
 */
public class Comic implements Serializable {
    private String comic_id;
    private String comic_name;
    private String comic_image;
    private String comic_chapter;
    private String comic_status;

    /**
     * There are no checks: every value, null included, is kept as passed.
     */
    public Comic(String comic_id, String comic_name, String comic_image, String comic_chapter, String comic_status) {
        this.comic_id = comic_id;
        this.comic_name = comic_name;
        this.comic_image = comic_image;
        this.comic_chapter = comic_chapter;
        this.comic_status = comic_status;
    }

    public String getComic_id() {
        return comic_id;
    }

    public String getComic_name() {
        return comic_name;
    }

    public String getComic_image() {
        return comic_image;
    }

    public String getComic_chapter() {
        return comic_chapter;
    }

    public String getComic_status() {
        return comic_status;
    }
}

/*
 * Mutable record of one comic held as text fields, built through the implicit no-argument
 * constructor and the setters. SnapBaseAdapter reads it back, and getId supplies the id extra that
 * opens the chapter screen. Every value, including completed and total_chapter, is kept as a
 * String, so a caller that needs a flag or a count parses it itself.
 */
package com.pelbera.mangax.model;

public class ComicModel {
    private String id;
    private String name;
    private String completed;
    /**
     * updated_time and favourite can be set but have no getter in this class, so nothing here
     * reads them back.
     */
    private String updated_time;
    private String favourite;
    private String thumbnail;
    private String total_chapter;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTotal_chapter() {
        return total_chapter;
    }

    public void setTotal_chapter(String total_chapter) {
        this.total_chapter = total_chapter;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

/*
 * Holds a list of ComicModel items behind a plain getter and setter; the list is stored as given,
 * not copied.
 */
package com.pelbera.mangax.data;

import com.pelbera.mangax.model.ComicModel;

import java.util.List;

/**
 * The header row of a comic's detail list.
 */
public class ComicChapterData {
    private List<ComicModel> data;

    public List<ComicModel> getData() {
        return data;
    }

    public void setData(List<ComicModel> data) {
        this.data = data;
    }
}

/*
 * Bundles a text, an integer gravity and a list of comics, set once by the constructor and read
 * back through getters; there are no setters.
 */
package com.pelbera.mangax.snaphelper;

import com.pelbera.mangax.model.ComicModel;

import java.util.List;

public class SnapMangaModel {
    private String mText;
    private int mGravity;
    private List<ComicModel> mComics;

    /**
     * Takes gravity before text, so callers must keep that argument order.
     */
    public SnapMangaModel(int gravity, String text, List<ComicModel> comics) {
        mGravity = gravity;
        mText = text;
        mComics = comics;
    }

    public String getText() {
        return mText;
    }

    public int getGravity() {
        return mGravity;
    }

    /**
     * Returns the same list passed to the constructor, not a copy.
     */
    public List<ComicModel> getComics() { return mComics; }
}

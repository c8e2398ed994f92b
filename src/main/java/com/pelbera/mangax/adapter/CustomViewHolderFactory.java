/*
 * Chooses the view holder for an item's class when the adapter library's factory base asks for
 * one. It creates one Picasso instance from the context in the constructor and passes it to every
 * holder it builds, instead of each holder creating its own.
 */
package com.pelbera.mangax.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.carlosdelachica.easyrecycleradapters.adapter.BaseEasyViewHolderFactory;
import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.squareup.picasso.Picasso;
import com.pelbera.mangax.data.ComicChapterData;
import com.pelbera.mangax.database.Comic;
import com.pelbera.mangax.model.ComicChapterModel;
import com.pelbera.mangax.model.ComicModel;

public class CustomViewHolderFactory extends BaseEasyViewHolderFactory {
    private Picasso picasso;

    public CustomViewHolderFactory(Context context) {
        super(context);
        picasso = Picasso.with(context);
    }


    @Override
    public EasyViewHolder create(Class itemValueClass, ViewGroup parent) {
        // Classes are compared by identity, so a subclass of any of these four types matches no
        // branch and falls through.
        if (itemValueClass == ComicModel.class) {
            return new ComicViewHolder(context, parent, picasso);
        }
        if (itemValueClass == ComicChapterData.class) {
            return  new ComicDetailViewHolder(context,parent,picasso);
        }
        if (itemValueClass == ComicChapterModel.class) {
            return  new ComicChapterViewHolder(context,parent,picasso);
        }
        if (itemValueClass == Comic.class) {
            return  new ComicRecentViewHolder(context,parent,picasso);
        }
        // Any class other than the four listed yields null from this method.
        return null;
    }
}

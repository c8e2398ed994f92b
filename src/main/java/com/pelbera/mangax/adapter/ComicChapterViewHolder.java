/*
 * Renders one chapter row. The constructor inflates the chapter item layout, creates a database
 * helper, opens the ComicPref and ComicFirstPref preference files and binds the annotated views
 * through ButterKnife. On each bind, bindTo looks up the stored note for the chapter's id and
 * shows the tick only when that note's chapter id matches the same id. It then writes the chapter
 * name and view count.
 */
package com.pelbera.mangax.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.squareup.picasso.Picasso;
import com.pelbera.mangax.R;
import com.pelbera.mangax.common.Util;
import com.pelbera.mangax.database.DatabaseHelper;
import com.pelbera.mangax.database.Note;
import com.pelbera.mangax.model.ComicChapterModel;

public class ComicChapterViewHolder extends EasyViewHolder<ComicChapterModel>  {
    @BindView(R.id.chapter)
    TextView chapter;
    @BindView(R.id.view)
    TextView view;
    @BindView(R.id.tick_chapter)
    ImageView tick_chapter;
    @BindView(R.id.readed)
    LinearLayout readed;
    private Picasso picasso;
    private Context context;
    /**
     * One helper is created per holder in the constructor and is queried on every bindTo call.
     */
    DatabaseHelper db;
    private BroadcastReceiver receiver;
    Note note;
    // Shared Preferences
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Uses the same preference file names as ComicDetailViewHolder, so both holders open the same
     * ComicPref and ComicFirstPref stores.
     */
    SharedPreferences prefFirst;
    SharedPreferences.Editor editorFirst;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "ComicPref";
    private static final String PREF_NAME_FIRST = "ComicFirstPref";


    public ComicChapterViewHolder(Context context, ViewGroup parent) {
        this(context, parent, Picasso.with(context));
    }

    public ComicChapterViewHolder(Context context, ViewGroup parent, Picasso picasso) {
        super(context, parent, R.layout.comic_item_chapter);
        this.picasso = picasso;
        this.context = context;
        this.db = new DatabaseHelper(context);
        this.pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.prefFirst = context.getSharedPreferences(PREF_NAME_FIRST, PRIVATE_MODE);
        this.editor = pref.edit();
        this.editorFirst = prefFirst.edit();
        ButterKnife.bind(this, itemView);
    }
    @Override
    public void bindTo(ComicChapterModel item) {
        // The note is fetched by the chapter's own id, and its stored chapter id is compared back
        // against that id to decide whether this row is marked.
        String chapID = db.getNote(item.getId()).getChapterID();
        // Reset to GONE before the comparison because holders are recycled; without it, a tick
        // left by an earlier row would stay on a row that doesn't match.
        tick_chapter.setVisibility(View.GONE);
        if(chapID.equals(item.getId())){
            tick_chapter.setVisibility(View.VISIBLE);
        }
        // Passes the name with a limit of 30 to Util.abbreviateString, so long chapter titles stay
        // short in the row.
        chapter.setText(Util.abbreviateString(item.getName(), 30));
        view.setText("View: " + item.getView());

    }
}

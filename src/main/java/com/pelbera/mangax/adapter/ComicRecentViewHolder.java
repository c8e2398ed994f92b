/*
 * Binds a stored Comic record into the shared comic_item row: cover image through Picasso, name,
 * chapter count and a status line. It follows the same steps as ComicViewHolder but reads the
 * database entity's getters. This lets one row layout show both stored comics and ComicModel
 * items.
 */
package com.pelbera.mangax.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.squareup.picasso.Picasso;
import com.pelbera.mangax.R;
import com.pelbera.mangax.database.Comic;

public class ComicRecentViewHolder extends EasyViewHolder<Comic> {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.thumbnail)
    ImageView thumbnail;
    @BindView(R.id.chapter)
    TextView chapter;
    @BindView(R.id.completed)
    TextView completed;
    private Picasso picasso;
    private Context context;

    public ComicRecentViewHolder(Context context, ViewGroup parent) {
        this(context, parent, Picasso.with(context));
    }

    public ComicRecentViewHolder(Context context, ViewGroup parent, Picasso picasso) {
        super(context, parent, R.layout.comic_item);
        this.picasso = picasso;
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindTo(Comic item) {
        // An empty image URL loads the no-photo drawable at once. A non-empty URL that fails to
        // load falls back to the same drawable through error().
        if(!TextUtils.isEmpty(item.getComic_image()))
            Picasso.with(context)
                    .load(item.getComic_image())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.ic_no_photo)
                    .into(thumbnail);
        else{
            Picasso.with(context)
                    .load(R.drawable.ic_no_photo)
                    .placeholder(R.drawable.loading)
                    .into(thumbnail);
        }
        name.setText(item.getComic_name());
        chapter.setText("Chương " + item.getComic_chapter());
        String status = "Hoàn thành";
        // The status is stored as text. Only the exact value "false" gives the in-progress label,
        // and anything else shows the completed label.
        if(item.getComic_status().equals("false")){
            status = "Đang dịch";
        }
        completed.setText("Trạng thái: " + status);
    }
}

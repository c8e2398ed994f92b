/*
 * Binds a ComicModel into the comic_item row: thumbnail loaded through Picasso with a loading
 * placeholder, the name, the total chapter count behind a prefix, and a status label.
 * ComicRecentViewHolder fills the same layout from a stored Comic.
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
import com.pelbera.mangax.model.ComicModel;

public class ComicViewHolder extends EasyViewHolder<ComicModel> {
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

    public ComicViewHolder(Context context, ViewGroup parent) {
        this(context, parent, Picasso.with(context));
    }

    public ComicViewHolder(Context context, ViewGroup parent, Picasso picasso) {
        super(context, parent, R.layout.comic_item);
        this.picasso = picasso;
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindTo(ComicModel item) {
        // An empty thumbnail URL loads the no-photo drawable directly. A non-empty URL that fails
        // falls back to that drawable through error().
        if(!TextUtils.isEmpty(item.getThumbnail()))
            Picasso.with(context)
                .load(item.getThumbnail())
                .placeholder(R.drawable.loading)
                .error(R.drawable.ic_no_photo)
                .into(thumbnail);
        else{
            Picasso.with(context)
                    .load(R.drawable.ic_no_photo)
                    .placeholder(R.drawable.loading)
                    .into(thumbnail);
        }
        name.setText(item.getName());
        chapter.setText("Chương " + item.getTotal_chapter());
        String status = "Hoàn thành";
        // The completed flag arrives as a string. Only the exact text "false" gives the
        // in-progress label, and "true" or any other value gives the completed label.
        if(item.getCompleted().equals("false")){
            status = "Đang dịch";
        }
        completed.setText("Trạng thái: " + status);
    }
}

/*
 * Shows the header of a comic's detail screen from the first element of a ComicChapterData list:
 * cover image, name, chapter count, status and an HTML-stripped description. The description
 * starts cut to 190 characters and can be expanded and collapsed. The read button picks a chapter:
 * it takes the comic id's entry in ComicPref, or the ComicFirstPref entry when there is none, and
 * starts ComicReadActivity with chapter_id and comic_id extras. Both preference files are opened
 * once in the constructor.
 */
package com.pelbera.mangax.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.squareup.picasso.Picasso;
import com.pelbera.mangax.ComicReadActivity;
import com.pelbera.mangax.R;
import com.pelbera.mangax.common.Util;
import com.pelbera.mangax.data.ComicChapterData;
import com.pelbera.mangax.model.ComicModel;

public class ComicDetailViewHolder extends EasyViewHolder<ComicChapterData> {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.thumbnail)
    ImageView thumbnail;
    @BindView(R.id.chapter)
    TextView chapter;
    @BindView(R.id.completed)
    TextView completed;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.read)
    Button read;
    @BindView(R.id.readmore)
    TextView readmore;
    @BindView(R.id.hidden)
    TextView hidden;
    private Picasso picasso;
    private Context context;

    // Shared Preferences
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    SharedPreferences prefFirst;
    SharedPreferences.Editor editorFirst;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "ComicPref";
    private static final String PREF_NAME_FIRST = "ComicFirstPref";

    public ComicDetailViewHolder(Context context, ViewGroup parent) {
        this(context, parent, Picasso.with(context));
    }

    public ComicDetailViewHolder(Context context, ViewGroup parent, Picasso picasso) {
        super(context, parent, R.layout.comic_chapter_item);
        this.picasso = picasso;
        this.context = context;
        this.pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.prefFirst = context.getSharedPreferences(PREF_NAME_FIRST, PRIVATE_MODE);
        this.editor = pref.edit();
        this.editorFirst = prefFirst.edit();
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindTo(final ComicChapterData item) {
        // Every field comes from index 0 of item.getData(), so that list must hold at least one
        // entry. An empty thumbnail URL loads the no-photo drawable directly, and a URL that fails
        // to load falls back to the same drawable through error().
        if(!TextUtils.isEmpty(item.getData().get(0).getThumbnail()))
            Picasso.with(context)
                    .load(item.getData().get(0).getThumbnail())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.ic_no_photo)
                    .into(thumbnail);
        else{
            Picasso.with(context)
                    .load(R.drawable.ic_no_photo)
                    .placeholder(R.drawable.loading)
                    .into(thumbnail);
        }
        name.setText(item.getData().get(0).getName());
        chapter.setText("Chương " + item.getData().get(0).getTotal_chapter());
        String status = "Hoàn thành";
        // Only the exact string "false" selects the in-progress label. Any other value, such as
        // "False" or "true", shows the completed label.
        if(item.getData().get(0).getCompleted().equals("false")){
            status = "Đang dịch";
        }
        completed.setText("Trạng thái: " + status);
        // HTML is stripped before the length check below, so the 190 threshold counts visible text
        // rather than markup.
        final String descriptionStr = Util.stripHtml(item.getData().get(0).getDescription());
        description.setText(Util.abbreviateString(descriptionStr, 190));
        // Example: a 250-character stripped description shows the read-more link, while one of
        // exactly 190 characters does not.
        if(descriptionStr.length() > 190){
            readmore.setVisibility(View.VISIBLE);
        }
        // The collapse link starts hidden because the description starts in its shortened form.
        hidden.setVisibility(View.GONE);
        description.setText(Util.abbreviateString(descriptionStr, 190));
        // The listeners capture the full stripped string, so expanding restores it without
        // recomputing. Each click swaps read-more and hide, so only one of the two is visible
        // afterwards.
        readmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                description.setText(descriptionStr);
                hidden.setVisibility(View.VISIBLE);
                readmore.setVisibility(View.GONE);

            }
        });
        hidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                description.setText(Util.abbreviateString(descriptionStr, 190 ));
                hidden.setVisibility(View.GONE);
                readmore.setVisibility(View.VISIBLE);
            }
        });

        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comic_id = item.getData().get(0).getId();
                // "null" here is a literal sentinel string, not Java null, and marks that
                // ComicPref has no saved chapter for this comic.
                String chapter_id = pref.getString(comic_id, "null");

                // A chapter saved in ComicPref takes priority. Otherwise the chapter stored for
                // the comic in ComicFirstPref is used.
                if(!chapter_id.equals("null")){
                    Intent intent = new Intent(context, ComicReadActivity.class);
                    Bundle data = new Bundle();
                    data.putString("chapter_id", chapter_id);
                    data.putString("comic_id", comic_id);
                    intent.putExtras(data);
                    context.startActivity(intent);
                    Log.d(comic_id, chapter_id);
                }else{
                    // If ComicFirstPref has no entry either, the literal "null" is still sent as
                    // chapter_id to ComicReadActivity.
                    String chapter_id_first = prefFirst.getString(comic_id, "null");
                    Intent intent = new Intent(context, ComicReadActivity.class);
                    Bundle data = new Bundle();
                    data.putString("chapter_id", chapter_id_first);
                    data.putString("comic_id", comic_id);
                    intent.putExtras(data);
                    context.startActivity(intent);
                }
            }
        });

    }
}

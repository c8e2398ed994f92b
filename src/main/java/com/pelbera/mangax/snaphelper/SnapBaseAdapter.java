/*
 * Outer adapter of a two-level list: each SnapMangaModel becomes a row whose inner horizontal
 * RecyclerView gets its own EasyRecyclerAdapter of ComicModel items. addSnap only appends to snaps
 * and sends no change notice, so sections must be added before the adapter is shown, or the caller
 * must notify it. The context both inflates rows and starts ComicChapterActivity, passing the
 * tapped comic's id as the id extra.
 */
package com.pelbera.mangax.snaphelper;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyRecyclerAdapter;
import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.pelbera.mangax.ComicChapterActivity;
import com.pelbera.mangax.R;
import com.pelbera.mangax.adapter.ComicViewHolder;
import com.pelbera.mangax.adapter.CustomViewHolderFactory;
import com.pelbera.mangax.model.ComicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per discover section: its title above its comics in a horizontal list. Tapping a comic
 * opens its chapters.
 */
public class SnapBaseAdapter extends RecyclerView.Adapter<SnapBaseAdapter.ViewHolder> {
    private final Context context;
    private final List<SnapMangaModel> snaps = new ArrayList<>();

    public SnapBaseAdapter(Context context) {
        this.context = context;
    }

    public void addSnap(SnapMangaModel snap) {
        snaps.add(snap);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.snap_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SnapMangaModel snap = snaps.get(position);
        holder.snapTextView.setText(snap.getText());
        // A fresh inner adapter is built on every bind, so a recycled row never keeps the comics
        // or the click listener of the section it showed before.
        final EasyRecyclerAdapter adapter = new EasyRecyclerAdapter(new CustomViewHolderFactory(context));
        adapter.bind(ComicModel.class, ComicViewHolder.class);
        for (ComicModel comic : snap.getComics()) {
            adapter.add(comic);
        }
        adapter.setOnClickListener(new EasyViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(context, ComicChapterActivity.class);
                // The position comes from the inner list, so it indexes this section's own
                // adapter, not snaps; that is why the listener uses the captured final adapter.
                intent.putExtra("id", ((ComicModel) adapter.get(position)).getId());
                context.startActivity(intent);
            }
        });
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return snaps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView snapTextView;
        final RecyclerView recyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            snapTextView = itemView.findViewById(R.id.snapTextView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // The horizontal layout manager is set once per holder here, since each bind only
            // swaps the inner adapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}

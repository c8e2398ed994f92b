/*
 * Stand-in for EasyRecyclerAdapters, which no registry here serves: a RecyclerView holder that
 * inflates its own layout and shows one item.
 */
package com.carlosdelachica.easyrecycleradapters.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class EasyViewHolder<V> extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public EasyViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public abstract void bindTo(V value);
}

/*
 * Stand-in for EasyRecyclerAdapters (not served): a RecyclerView adapter over items of the bound
 * classes. It asks the factory for the holder of each item's class, and hands a tap on a row to
 * the click listener with the row's position.
 */
package com.carlosdelachica.easyrecycleradapters.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EasyRecyclerAdapter extends RecyclerView.Adapter<EasyViewHolder> {
    private final BaseEasyViewHolderFactory factory;
    private final List<Class> boundClasses = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    private EasyViewHolder.OnItemClickListener clickListener;

    public EasyRecyclerAdapter(BaseEasyViewHolderFactory factory) {
        this.factory = factory;
    }

    public void bind(Class valueClass, Class<? extends EasyViewHolder> viewHolderClass) {
        boundClasses.add(valueClass);
    }

    public void setOnClickListener(EasyViewHolder.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Unlike the library's add methods, which notify the insertion, both adds here only store the
     * item; only clear notifies.
     */
    public void add(Object item) {
        items.add(item);
    }

    public void add(Object item, int position) {
        items.add(position, item);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public Object get(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return boundClasses.indexOf(items.get(position).getClass());
    }

    @Override
    public EasyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final EasyViewHolder holder = factory.create(boundClasses.get(viewType), parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition(), view);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(EasyViewHolder holder, int position) {
        holder.bindTo(items.get(position));
    }
}

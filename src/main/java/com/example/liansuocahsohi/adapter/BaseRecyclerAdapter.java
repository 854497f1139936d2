/*
 * Holds one list and one layout id for all rows. onCreateViewHolder inflates the layout into a
 * plain holder, onBindViewHolder passes the row view, the item and its position to the subclass's
 * bind(), and getItemCount reads the current list size. setNewData swaps the list and addData
 * appends to it, and both end in a full refresh.
 */
package com.example.liansuocahsohi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A list shown a row each, every row inflated from the layout item and bound by bind(). */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int item;
    private List<T> list;

    protected BaseRecyclerAdapter(Context context, int item, List<T> list) {
        this.context = context;
        this.item = item;
        this.list = list;
    }

    /** Shows data in place of the list. */
    public void setNewData(List<T> data) {
        // The list is held, not copied, and must not be null, since getItemCount reads its size.
        list = data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        // Appends to the list currently held, so that list must accept addAll, and the list given
        // earlier is changed in place.
        list.addAll(data);
        notifyDataSetChanged();
    }

    protected abstract void bind(View row, T bean, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach, as RecyclerView attaches
        // rows itself; the empty anonymous subclass is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

package cn.braletor.ott.app.user.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter holding a list of items and binding each non-null item through bindItem.
 */
public abstract class BaseListAdapter<T, D extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<D> {
    protected List<T> items = new ArrayList<>();

    public void addItems(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
            // Range starts at the old size: with 5 items and 3 added, it is position 5, count 3.
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    public void setItems(List<T> items) {
        // Clears the current list before replacing it (unless it is the list given back); with
        // null input the list is left empty. A non-null list is kept as given, so later changes
        // through the adapter also change the caller's list.
        if (items != this.items) {
            this.items.clear();
        }
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (items != null) {
            // The position must be within the list, or remove throws.
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(D viewHolder, int position) {
        if (items != null) {
            T t = items.get(position);
            // Null entries still count toward getItemCount but are not bound, so their holder
            // keeps what it showed before.
            if (t != null) {
                bindItem(viewHolder, position, t);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    protected abstract void bindItem(D viewHolder, int position, T t);

    public List<T> getItems() {
        return items;
    }
}

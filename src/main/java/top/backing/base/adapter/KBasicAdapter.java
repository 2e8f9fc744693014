/*
 * Keeps the rows in a private list that only addAll and removeAll change, each followed by
 * notifyDataSetChanged so the ListView redraws. getView reuses or creates a KViewHolder for the
 * row and lets the subclass fill it with the item at that position.
 */
package top.backing.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A ListView adapter over its own list of items; rows are rendered through a KViewHolder.
 */
public abstract class KBasicAdapter<T> extends BaseAdapter {

    private final List<T> items = new ArrayList<>();

    public KBasicAdapter() {
    }

    public KBasicAdapter(List<T> items) {
        // The given items are copied, so later adds or removes on the caller's list do not reach
        // the adapter.
        this.items.addAll(items);
    }

    protected abstract void renderItemView(Context context, KViewHolder holder, int position, T item);

    protected abstract int getItemLayoutId(int position);

    public void addAll(Collection<? extends T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeAll() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same item gets a different id after rows before it
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        KViewHolder holder = KViewHolder.newInstance(context, convertView, getItemLayoutId(position));
        renderItemView(context, holder, position, getItem(position));
        return holder.getConvertView();
    }
}

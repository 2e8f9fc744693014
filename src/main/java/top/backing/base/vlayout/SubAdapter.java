/*
 * Gives vlayout's DelegateAdapter a fixed LayoutHelper and one layoutId row per item in a private
 * list. View holders are always freshly inflated, and the row count is the list's size.
 */
package top.backing.base.vlayout;

import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import top.backing.base.adapter.KViewHolder;

/**
 * Rows of layoutId under a vlayout LayoutHelper, one per item. Subclasses bind a row in
 * onBindViewHolder; callers notify after addAll.
 */
public class SubAdapter<T> extends DelegateAdapter.Adapter<KViewHolder> {

    private final LayoutHelper layoutHelper;
    private final int layoutId;
    /**
     * Owned by the adapter and never replaced; the shown methods only append to it.
     */
    private final List<T> items = new ArrayList<>();

    public SubAdapter(LayoutHelper layoutHelper, int layoutId) {
        this.layoutHelper = layoutHelper;
        this.layoutId = layoutId;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Appends after the existing items and does not clear them.
     */
    public void addAll(Collection<? extends T> items) {
        this.items.addAll(items);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public KViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null convertView makes newInstance inflate a new row each time; RecyclerView reuses
        // holders itself.
        return KViewHolder.newInstance(parent.getContext(), null, layoutId);
    }

    @Override
    public void onBindViewHolder(KViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // One row per item: three items give three rows.
        return items.size();
    }
}

/*
 * Gives vlayout's DelegateAdapter a fixed LayoutHelper and a row count of zero or one that depends
 * only on whether data is set. Each view holder is a freshly inflated layoutId row.
 */
package top.backing.base.vlayout;

import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import top.backing.base.adapter.KViewHolder;

/**
 * One row of layoutId under a vlayout LayoutHelper; there is no row while data is null.
 * Subclasses bind the row in onBindViewHolder.
 */
public class SingleAdapter<T> extends DelegateAdapter.Adapter<KViewHolder> {

    private final LayoutHelper layoutHelper;
    private final int layoutId;
    protected T data;

    public SingleAdapter(LayoutHelper layoutHelper, int layoutId) {
        this(layoutHelper, layoutId, null);
    }

    public SingleAdapter(LayoutHelper layoutHelper, int layoutId, T data) {
        this.layoutHelper = layoutHelper;
        this.layoutId = layoutId;
        this.data = data;
    }

    /**
     * Only stores the value; nothing here notifies the adapter, so the row does not appear or
     * vanish until the caller does.
     */
    public void setData(T data) {
        this.data = data;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public KViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // convertView is null, so newInstance always inflates; RecyclerView does the recycling
        // itself.
        return KViewHolder.newInstance(parent.getContext(), null, layoutId);
    }

    @Override
    public void onBindViewHolder(KViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Example: data null gives 0 rows, any other value gives 1.
        return data == null ? 0 : 1;
    }
}

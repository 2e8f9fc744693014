package top.backing.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row view with a cache of its looked-up sub views. For ListView rows the holder is kept in the
 * row's tag.
 */
public class KViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> subViews = new SparseArray<>();

    private KViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Reuses the holder of convertView, or inflates layoutId into a new row.
     */
    public static KViewHolder newInstance(Context context, View convertView, int layoutId) {
        if (convertView != null) {
            return (KViewHolder) convertView.getTag();
        }
        // A throwaway parent makes the root's own layout_width/height survive the inflation.
        View view = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        KViewHolder holder = new KViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getSubView(int id) {
        View view = subViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            subViews.put(id, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return itemView;
    }
}

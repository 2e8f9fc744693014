/*
 * Looks up the home fragment's RecyclerView and city TextView in the given root view and writes
 * them into the fragment's fields. The binding keeps the fragment so unbind can null both fields
 * again.
 */
package top.backing.starter.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.backing.starter.R;

/**
 * Wires the home fragment's list and city label to the layout. unbind must run exactly once.
 */
public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  @UiThread
  public IndexFragment_ViewBinding(IndexFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here, naming the field in the message, instead
    // of leaving a null for later.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call is stopped by the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.tv_city = null;
  }
}

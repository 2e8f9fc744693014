/*
 * Connects FavorListActivity's two tab buttons and its pager to views looked up by id, and
 * detaches them again. The constructor fills the fields; unbind nulls them and works once per
 * instance.
 */
package top.backing.starter.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.backing.starter.R;

public class FavorListActivity_ViewBinding implements Unbinder {
  private FavorListActivity target;

  @UiThread
  public FavorListActivity_ViewBinding(FavorListActivity target) {
    // With no explicit root, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavorListActivity_ViewBinding(FavorListActivity target, View source) {
    this.target = target;

    target.btn_mall = Utils.findRequiredViewAsType(source, R.id.btn_mall, "field 'btn_mall'", TextView.class);
    target.btn_shop = Utils.findRequiredViewAsType(source, R.id.btn_shop, "field 'btn_shop'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavorListActivity target = this.target;
    // The first call clears target, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_mall = null;
    target.btn_shop = null;
    target.viewPager = null;
  }
}

/*
 * Binds the views of MallListFragment's layout into the fragment's fields and sends clicks on the
 * size, price, more, sort and address buttons to its onFilter method. The constructor does all
 * lookups and listener wiring at once. unbind undoes them: it clears the fragment's fields,
 * removes the five click listeners and drops the held views. unbind may run only once per binding,
 * because it nulls target and a second call throws.
 */
package top.backing.starter.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.backing.starter.R;

/**
 * Holds the fragment and the clickable views between binding and unbind, so the listeners can be
 * removed later.
 */
public class MallListFragment_ViewBinding implements Unbinder {
  private MallListFragment target;

  /**
   * These views are kept only so unbind can detach their listeners; btn_address has no field on
   * the fragment, so btnAddressView is the only reference to it.
   */
  private View btnSizeView;
  private View btnPriceView;
  private View btnMoreView;
  private View btnSortView;
  private View btnAddressView;

  @UiThread
  public MallListFragment_ViewBinding(final MallListFragment target, View source) {
    this.target = target;

    target.statusbar_view = Utils.findRequiredView(source, R.id.statusbar_view, "field 'statusbar_view'");
    target.btn_search = Utils.findRequiredView(source, R.id.btn_search, "field 'btn_search'");
    target.filter_bar = Utils.findRequiredView(source, R.id.filter_bar, "field 'filter_bar'");
    View view;
    // The description names both the field and the method, so if the id is missing from the
    // layout, Butter Knife's error says what needed it.
    view = Utils.findRequiredView(source, R.id.btn_size, "field 'btn_size' and method 'onFilter'");
    // castView checks the found view against the declared class; btn_sort below is cast to
    // ImageView, not TextView.
    target.btn_size = Utils.castView(view, R.id.btn_size, "field 'btn_size'", TextView.class);
    btnSizeView = view;
    // Butter Knife's debouncing listener drops a repeated click that comes before the previous one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFilter(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_price, "field 'btn_price' and method 'onFilter'");
    target.btn_price = Utils.castView(view, R.id.btn_price, "field 'btn_price'", TextView.class);
    btnPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFilter(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btn_more' and method 'onFilter'");
    target.btn_more = Utils.castView(view, R.id.btn_more, "field 'btn_more'", TextView.class);
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFilter(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sort, "field 'btn_sort' and method 'onFilter'");
    target.btn_sort = Utils.castView(view, R.id.btn_sort, "field 'btn_sort'", ImageView.class);
    btnSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFilter(clicked);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    // btn_address is wired only for clicks, so no fragment field is set for it.
    view = Utils.findRequiredView(source, R.id.btn_address, "method 'onFilter'");
    btnAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFilter(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MallListFragment target = this.target;
    // A second unbind fails here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusbar_view = null;
    target.btn_search = null;
    target.filter_bar = null;
    target.btn_size = null;
    target.btn_price = null;
    target.btn_more = null;
    target.btn_sort = null;
    target.listView = null;
    target.swipeRefreshLayout = null;
    target.empty_view = null;

    // Each anonymous listener captures the fragment, so removing them stops the views from keeping
    // the fragment reachable after unbind.
    btnSizeView.setOnClickListener(null);
    btnSizeView = null;
    btnPriceView.setOnClickListener(null);
    btnPriceView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnSortView.setOnClickListener(null);
    btnSortView = null;
    btnAddressView.setOnClickListener(null);
    btnAddressView = null;
  }
}

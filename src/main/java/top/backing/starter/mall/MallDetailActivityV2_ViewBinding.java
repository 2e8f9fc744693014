/*
 * Wires the views of a MallDetailActivityV2 into its fields and hooks three of them to its
 * onFavor, onChat and onSubscribe handlers, then undoes that wiring on unbind. The constructor
 * looks each view up by id under the given root, stores it in the activity, and attaches debounced
 * click listeners. The clickable views are also kept in this binding so that unbind can detach
 * their listeners. unbind clears every bound field on the activity and may only be called once.
 */
package top.backing.starter.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.backing.starter.R;

public class MallDetailActivityV2_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the activity's fields; it is set to null on unbind, which marks
   * the binding as cleared.
   */
  private MallDetailActivityV2 target;

  /**
   * The favour button is held here so that unbind can remove its click listener. The next two
   * fields do the same for the chat and subscribe buttons.
   */
  private View view2131230780;

  private View view2131230777;

  private View view2131230798;

  @UiThread
  public MallDetailActivityV2_ViewBinding(MallDetailActivityV2 target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallDetailActivityV2_ViewBinding(final MallDetailActivityV2 target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent under source. The quoted text names the
    // field or method in that error.
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.collapsing_toolbar = Utils.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'");
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.gallery = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'gallery'", ViewPager.class);
    target.header_view = Utils.findRequiredView(source, R.id.header_view, "field 'header_view'");
    target.usage_view = Utils.findRequiredView(source, R.id.usage_view, "field 'usage_view'");
    target.intro_view = Utils.findRequiredView(source, R.id.intro_view, "field 'intro_view'");
    target.chart_view = Utils.findRequiredView(source, R.id.chart_view, "field 'chart_view'");
    target.enquipment_view = Utils.findRequiredView(source, R.id.enquipment_view, "field 'enquipment_view'");
    target.shops_view = Utils.findRequiredView(source, R.id.shops_view, "field 'shops_view'");
    target.footer = Utils.findRequiredView(source, R.id.footer, "field 'footer'");
    // btn_favor is both a field and a click target, so it is looked up once, cast to TextView for
    // the field, and kept for the listener.
    view = Utils.findRequiredView(source, R.id.btn_favor, "field 'btn_favor' and method 'onFavor'");
    target.btn_favor = Utils.castView(view, R.id.btn_favor, "field 'btn_favor'", TextView.class);
    view2131230780 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a TextView before passing it to onFavor.
        target.onFavor(Utils.<TextView>castParam(p0, "doClick", 0, "onFavor", 0, TextView.class));
      }
    });
    target.btn_share = Utils.findRequiredView(source, R.id.btn_share, "field 'btn_share'");
    target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    // btn_chat and btn_subscribe are bound only for their clicks and get no field on the activity.
    view = Utils.findRequiredView(source, R.id.btn_chat, "method 'onChat'");
    view2131230777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "method 'onSubscribe'");
    view2131230798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribe();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MallDetailActivityV2 target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.collapsing_toolbar = null;
    target.toolbar = null;
    target.gallery = null;
    target.header_view = null;
    target.usage_view = null;
    target.intro_view = null;
    target.chart_view = null;
    target.enquipment_view = null;
    target.shops_view = null;
    target.footer = null;
    target.btn_favor = null;
    target.btn_share = null;
    target.btn_back = null;
    target.tvTitle = null;
    target.tv_count = null;

    // The listeners are detached so the held views no longer reference the activity through the
    // anonymous listeners.
    view2131230780.setOnClickListener(null);
    view2131230780 = null;
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131230798.setOnClickListener(null);
    view2131230798 = null;
  }
}

/*
 * Binds ServiceFragment's spacer and badge views and routes five buttons to its click methods
 * through debouncing listeners. Each button is kept so unbind can detach it. After unbind, every
 * listener and field is null and the target is cleared, so the binding can be used only once.
 */
package top.backing.starter.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.backing.starter.R;

public class ServiceFragment_ViewBinding implements Unbinder {
  private ServiceFragment target;

  /**
   * Held only so unbind can remove the listeners installed in the constructor.
   */
  private View btnTelView;
  private View btnChatView;
  private View btnProxyView;
  private View btnPutInView;
  private View btnFavorView;

  /**
   * Unlike the activity bindings, there is no decor-view constructor here; the caller supplies the
   * fragment's root view.
   */
  @UiThread
  public ServiceFragment_ViewBinding(final ServiceFragment target, View source) {
    this.target = target;

    target.statusbar_view = Utils.findRequiredView(source, R.id.statusbar_view, "field 'statusbar_view'");
    target.tv_unread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tv_unread'", TextView.class);
    // One local is reused for each button lookup. Each value is copied into its matching field
    // before the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_tel, "method 'openCallPhone'");
    btnTelView = view;
    // DebouncingOnClickListener suppresses rapid repeat taps before it calls the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openCallPhone(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_chat, "method 'toChat'");
    btnChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toChat(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_proxy, "method 'toProxy'");
    btnProxyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toProxy(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_put_in, "method 'toPutIn'");
    btnPutInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toPutIn(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_favor, "method 'toFavor'");
    btnFavorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toFavor(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusbar_view = null;
    target.tv_unread = null;

    // Removing the listeners drops their references to the fragment, so views that outlive this
    // binding do not keep the fragment reachable.
    btnTelView.setOnClickListener(null);
    btnTelView = null;
    btnChatView.setOnClickListener(null);
    btnChatView = null;
    btnProxyView.setOnClickListener(null);
    btnProxyView = null;
    btnPutInView.setOnClickListener(null);
    btnPutInView = null;
    btnFavorView.setOnClickListener(null);
    btnFavorView = null;
  }
}

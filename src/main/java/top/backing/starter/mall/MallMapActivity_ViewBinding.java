/*
 * Binds the map page's bottom bar into the activity's btm_bar field and clears it again on unbind.
 * The one-argument constructor searches the activity's whole window.
 */
package top.backing.starter.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.backing.starter.R;

public class MallMapActivity_ViewBinding implements Unbinder {
  private MallMapActivity target;

  @UiThread
  public MallMapActivity_ViewBinding(MallMapActivity target) {
    // The decor view is the window's root, so any view in the activity's layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallMapActivity_ViewBinding(MallMapActivity target, View source) {
    this.target = target;

    target.btm_bar = Utils.findRequiredViewAsType(source, R.id.btm_bar, "field 'btm_bar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallMapActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btm_bar = null;
  }
}

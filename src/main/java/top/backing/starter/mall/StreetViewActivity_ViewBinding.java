/*
 * Finds the street view page's panorama view in the activity's window and stores it in
 * mPanoramaView. unbind clears that field and drops the activity, throwing if it is called a
 * second time.
 */
package top.backing.starter.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import top.backing.starter.R;

public class StreetViewActivity_ViewBinding implements Unbinder {
  private StreetViewActivity target;

  @UiThread
  public StreetViewActivity_ViewBinding(StreetViewActivity target) {
    // Searches from the window's decor view, so the panorama view may sit anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StreetViewActivity_ViewBinding(StreetViewActivity target, View source) {
    this.target = target;

    // A layout without panorama_view, or with another view type under that id, fails here instead
    // of later.
    target.mPanoramaView = Utils.findRequiredViewAsType(source, R.id.panorama_view, "field 'mPanoramaView'", StreetViewPanoramaView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StreetViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPanoramaView = null;
  }
}

/*
 * Binds MapFragment's annotated view fields to views found in the source layout, and routes clicks
 * on the five filter buttons to onFilter. The constructor looks up every id as required, so a
 * layout that lacks one fails at binding time rather than later. unbind undoes this once: it
 * clears every bound field and detaches the five click listeners.
 */
package top.backing.starter.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.tencentmap.mapsdk.maps.MapView;

import top.backing.starter.R;

public class MapFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as cleared.
   */
  private MapFragment target;

  /**
   * The five clicked views are kept so unbind can remove their listeners.
   */
  private View view2131230772;

  private View view2131230794;

  private View view2131230788;

  private View view2131230802;

  private View view2131230801;

  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the given field description if source has no view with that id.
    target.statusbar_view = Utils.findRequiredView(source, R.id.statusbar_view, "field 'statusbar_view'");
    target.btn_search = Utils.findRequiredView(source, R.id.btn_search, "field 'btn_search'");
    target.filter_bar = Utils.findRequiredView(source, R.id.filter_bar, "field 'filter_bar'");
    view = Utils.findRequiredView(source, R.id.btn_address, "field 'btn_address' and method 'onFilter'");
    // castView checks that the view is a TextView before the field takes it.
    target.btn_address = Utils.castView(view, R.id.btn_address, "field 'btn_address'", TextView.class);
    view2131230772 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before onFilter's own 300 ms check runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_size, "field 'btn_size' and method 'onFilter'");
    target.btn_size = Utils.castView(view, R.id.btn_size, "field 'btn_size'", TextView.class);
    view2131230794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_price, "field 'btn_price' and method 'onFilter'");
    target.btn_price = Utils.castView(view, R.id.btn_price, "field 'btn_price'", TextView.class);
    view2131230788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_usage, "field 'btn_usage' and method 'onFilter'");
    target.btn_usage = Utils.castView(view, R.id.btn_usage, "field 'btn_usage'", TextView.class);
    view2131230802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_type, "field 'btn_type' and method 'onFilter'");
    target.btn_type = Utils.castView(view, R.id.btn_type, "field 'btn_type'", TextView.class);
    view2131230801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapView'", MapView.class);
    target.anchor = Utils.findRequiredView(source, R.id.anchor, "field 'anchor'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // A second call throws, because the first call has already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusbar_view = null;
    target.btn_search = null;
    target.filter_bar = null;
    target.btn_address = null;
    target.btn_size = null;
    target.btn_price = null;
    target.btn_usage = null;
    target.btn_type = null;
    target.mapView = null;
    target.anchor = null;

    // Removing each listener drops its reference to the fragment along with the view reference.
    view2131230772.setOnClickListener(null);
    view2131230772 = null;
    view2131230794.setOnClickListener(null);
    view2131230794 = null;
    view2131230788.setOnClickListener(null);
    view2131230788 = null;
    view2131230802.setOnClickListener(null);
    view2131230802 = null;
    view2131230801.setOnClickListener(null);
    view2131230801 = null;
  }
}

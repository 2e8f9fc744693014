/*
 * Ties PutInActivity's form fields, radio group and area label to views found by id in the given
 * root, and releases them again. The constructor assigns all six fields and fails on any missing
 * or wrongly typed view. unbind clears those fields along with the stored target, so it works once
 * per instance.
 */
package top.backing.starter.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.backing.starter.R;

public class PutInActivity_ViewBinding implements Unbinder {
  private PutInActivity target;

  @UiThread
  public PutInActivity_ViewBinding(PutInActivity target) {
    // The single-argument form searches the activity's decor view, so the layout must already be
    // set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PutInActivity_ViewBinding(PutInActivity target, View source) {
    this.target = target;

    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_size = Utils.findRequiredViewAsType(source, R.id.et_size, "field 'et_size'", EditText.class);
    target.rg_title = Utils.findRequiredViewAsType(source, R.id.rg_title, "field 'rg_title'", RadioGroup.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PutInActivity target = this.target;
    // A cleared target marks this binding as spent, so a repeated unbind throws instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_phone = null;
    target.et_size = null;
    target.rg_title = null;
    target.tv_area = null;
    target.et_title = null;
  }
}

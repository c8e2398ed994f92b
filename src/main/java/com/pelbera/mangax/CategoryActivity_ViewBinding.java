/*
 * Binds CategoryActivity's bottom sheet, ad container and error view to its fields from a view
 * tree, and clears them again on unbind. The one-argument constructor searches the activity's
 * whole window, so it must run after setContentView. unbind may be called only once: it drops the
 * target first, so a second call finds null and throws.
 */
package com.pelbera.mangax;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tr.xip.errorview.ErrorView;

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout without it fails at bind time rather than at first use.
    target.bottom_sheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottom_sheet'", NestedScrollView.class);
    target.ln_adview = Utils.findRequiredViewAsType(source, R.id.ln_adview, "field 'ln_adview'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom_sheet = null;
    target.ln_adview = null;
    target.errorView = null;
  }
}

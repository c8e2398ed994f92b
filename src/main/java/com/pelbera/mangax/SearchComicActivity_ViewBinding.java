/*
 * Fills the three view fields that SearchComicActivity marks with BindView by looking each id up
 * in a root view, and sets them back to null on unbind. A missing or wrongly typed view makes
 * binding throw with the field name in the message.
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

public class SearchComicActivity_ViewBinding implements Unbinder {
  private SearchComicActivity target;

  @UiThread
  public SearchComicActivity_ViewBinding(SearchComicActivity target) {
    // The one-argument form searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchComicActivity_ViewBinding(SearchComicActivity target, View source) {
    this.target = target;

    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ErrorView.class);
    target.ln_adview = Utils.findRequiredViewAsType(source, R.id.ln_adview, "field 'ln_adview'", LinearLayout.class);
    target.bottom_sheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottom_sheet'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchComicActivity target = this.target;
    // A second unbind throws, because target is set to null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorView = null;
    target.ln_adview = null;
    target.bottom_sheet = null;
  }
}

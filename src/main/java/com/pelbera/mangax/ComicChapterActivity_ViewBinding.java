/*
 * Fills ComicChapterActivity's refresh layout, chapter list, ad container and bottom sheet fields
 * from a view tree, and nulls them again on unbind. Construction with only the activity looks in
 * its decor view, so the content view must already be set. After unbind the binding holds no
 * target, and a second unbind throws IllegalStateException.
 */
package com.pelbera.mangax;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ComicChapterActivity_ViewBinding implements Unbinder {
  private ComicChapterActivity target;

  @UiThread
  public ComicChapterActivity_ViewBinding(ComicChapterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComicChapterActivity_ViewBinding(ComicChapterActivity target, View source) {
    // source may be any view whose subtree holds all four ids. Each lookup fails fast when an id
    // is missing or has another view type.
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ln_adview = Utils.findRequiredViewAsType(source, R.id.ln_adview, "field 'ln_adview'", LinearLayout.class);
    target.bottom_sheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottom_sheet'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicChapterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields lets the null check above catch repeat calls.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.ln_adview = null;
    target.bottom_sheet = null;
  }
}

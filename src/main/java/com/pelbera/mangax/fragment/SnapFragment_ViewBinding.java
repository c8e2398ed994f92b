/*
 * Binds SnapFragment's mRecyclerView, error view and refresh layout from a root view, and nulls
 * them in unbind. The list is looked up by the id recyclerView, not recycler_view as in the other
 * fragments, so its layout must use that id.
 */
package com.pelbera.mangax.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbera.mangax.R;

import tr.xip.errorview.ErrorView;

public class SnapFragment_ViewBinding implements Unbinder {
  private SnapFragment target;

  @UiThread
  public SnapFragment_ViewBinding(SnapFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ErrorView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnapFragment target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.errorView = null;
    target.swipeRefreshLayout = null;
  }
}

/*
 * Binds ComicDownloadFragment's refresh layout, list and error view from the fragment's root view,
 * and nulls them on unbind. The fragment passes its inflated view as source. unbind runs once; a
 * second call throws IllegalStateException.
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

public class ComicDownloadFragment_ViewBinding implements Unbinder {
  private ComicDownloadFragment target;

  @UiThread
  public ComicDownloadFragment_ViewBinding(ComicDownloadFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // mismatch shows up at bind time.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicDownloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.errorView = null;
  }
}

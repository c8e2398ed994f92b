/*
 * Fills ComicViewHolder's name, thumbnail, chapter and completion fields from the row view passed
 * as source, and nulls them in unbind. Binding and unbinding pair one to one: unbind clears the
 * target reference first, so any later call throws IllegalStateException.
 */
package com.pelbera.mangax.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbera.mangax.R;

public class ComicViewHolder_ViewBinding implements Unbinder {
  private ComicViewHolder target;

  @UiThread
  public ComicViewHolder_ViewBinding(ComicViewHolder target, View source) {
    this.target = target;

    // Lookups throw at bind time when a required id is missing or its view has another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.chapter = Utils.findRequiredViewAsType(source, R.id.chapter, "field 'chapter'", TextView.class);
    target.completed = Utils.findRequiredViewAsType(source, R.id.completed, "field 'completed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.thumbnail = null;
    target.chapter = null;
    target.completed = null;
  }
}

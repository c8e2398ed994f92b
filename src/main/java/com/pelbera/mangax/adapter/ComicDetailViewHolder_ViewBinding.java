/*
 * Binds the eight views of a comic detail row to ComicDetailViewHolder's fields: title, thumbnail,
 * chapter, completion, description, read button, read-more and hidden text. unbind nulls them
 * again. Only the two-argument constructor exists, so the caller passes the row's item view as
 * source. unbind may run once; after that the target reference is gone and a repeat call throws.
 */
package com.pelbera.mangax.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbera.mangax.R;

public class ComicDetailViewHolder_ViewBinding implements Unbinder {
  private ComicDetailViewHolder target;

  @UiThread
  public ComicDetailViewHolder_ViewBinding(ComicDetailViewHolder target, View source) {
    this.target = target;

    // Each lookup searches only source's subtree, so every id must be in the row layout with the
    // stated view type, or binding throws.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.chapter = Utils.findRequiredViewAsType(source, R.id.chapter, "field 'chapter'", TextView.class);
    target.completed = Utils.findRequiredViewAsType(source, R.id.completed, "field 'completed'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.read = Utils.findRequiredViewAsType(source, R.id.read, "field 'read'", Button.class);
    target.readmore = Utils.findRequiredViewAsType(source, R.id.readmore, "field 'readmore'", TextView.class);
    target.hidden = Utils.findRequiredViewAsType(source, R.id.hidden, "field 'hidden'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.thumbnail = null;
    target.chapter = null;
    target.completed = null;
    target.description = null;
    target.read = null;
    target.readmore = null;
    target.hidden = null;
  }
}

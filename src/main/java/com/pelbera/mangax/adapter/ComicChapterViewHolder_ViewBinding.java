/*
 * Connects ComicChapterViewHolder's four annotated view fields to views found by id in the
 * inflated row, and unbind nulls them again. Utils.findRequiredViewAsType raises an error when an
 * id is absent or its view has another type. The quoted field names are used only in that error's
 * message.
 */
package com.pelbera.mangax.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbera.mangax.R;

public class ComicChapterViewHolder_ViewBinding implements Unbinder {
  private ComicChapterViewHolder target;

  @UiThread
  public ComicChapterViewHolder_ViewBinding(ComicChapterViewHolder target, View source) {
    this.target = target;

    target.chapter = Utils.findRequiredViewAsType(source, R.id.chapter, "field 'chapter'", TextView.class);
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", TextView.class);
    target.tick_chapter = Utils.findRequiredViewAsType(source, R.id.tick_chapter, "field 'tick_chapter'", ImageView.class);
    target.readed = Utils.findRequiredViewAsType(source, R.id.readed, "field 'readed'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicChapterViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target. Target is cleared before the
    // fields, so this binding cannot be used again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chapter = null;
    target.view = null;
    target.tick_chapter = null;
    target.readed = null;
  }
}

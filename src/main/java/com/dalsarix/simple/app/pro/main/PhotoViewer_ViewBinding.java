/*
 * Binds a PhotoViewer's fullImage and root fields to views found by id in a source view, and nulls
 * them again on unbind.
 */
package com.dalsarix.simple.app.pro.main;

import android.view.View;

import butterknife.Unbinder;

import com.dalsarix.simple.app.pro.R;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewer_ViewBinding implements Unbinder {
  private PhotoViewer target;

  public PhotoViewer_ViewBinding(PhotoViewer target, View source) {
    this.target = target;

    target.fullImage = butterknife.a.a.a(source, R.id.fullImage, "field 'fullImage'", PhotoView.class);
    target.root = butterknife.a.a.a(source, R.id.root, "field 'root'");
  }

  @Override
  public void unbind() {
    PhotoViewer target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullImage = null;
    target.root = null;
  }
}

/*
 * Fills the holder's image and progress bar fields from the item view and nulls them on unbind.
 * The type parameter and protected target let a subclass binding run this constructor first and
 * then set its own fields. @CallSuper requires any override of unbind to call this one, and a
 * repeated unbind throws because target is already null.
 */
package br.com.obdavan.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ImageViewHolder_ViewBinding<T extends ImageViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ImageViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.progressBar = null;
  }
}

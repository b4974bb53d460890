/*
 * Adds the title text view to the image holder binding. Unbind keeps target before the parent's
 * unbind nulls it, and the parent's check makes a second unbind throw before the title is touched.
 */
package br.com.obdavan.app;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public final class TitledImageViewHolder_ViewBinding extends ImageViewHolder_ViewBinding<TitledImageViewHolder> {
  @UiThread
  public TitledImageViewHolder_ViewBinding(TitledImageViewHolder target, View source) {
    super(target, source);

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    TitledImageViewHolder target = this.target;

    super.unbind();

    target.titleView = null;
  }
}

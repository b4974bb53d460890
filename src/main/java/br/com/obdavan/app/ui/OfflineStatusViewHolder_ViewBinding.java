/*
 * Adds the image view to what the list item binding sets up. Unbind saves target before the
 * parent's unbind nulls it, so the image field can still be cleared afterwards, and the parent
 * rejects a second unbind first.
 */
package br.com.obdavan.app.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import br.com.obdavan.app.R;

import butterknife.internal.Utils;

public final class OfflineStatusViewHolder_ViewBinding extends ListItemViewHolder_ViewBinding<OfflineStatusViewHolder> {
  @UiThread
  public OfflineStatusViewHolder_ViewBinding(OfflineStatusViewHolder target, View source) {
    super(target, source);

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    OfflineStatusViewHolder target = this.target;

    super.unbind();

    target.imageView = null;
  }
}

/*
 * Adds the required scroll view field of BulletedListViewHolder on top of the ListItemViewHolder
 * binding, and clears it after the base unbind.
 */
package br.com.obdavan.app.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import br.com.obdavan.app.R;

import butterknife.internal.Utils;

public class BulletedListViewHolder_ViewBinding<T extends BulletedListViewHolder> extends ListItemViewHolder_ViewBinding<T> {
  @UiThread
  public BulletedListViewHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind, so the local still holds the holder while the base clears its own
    // state.
    T target = this.target;

    super.unbind();

    target.scrollView = null;
  }
}

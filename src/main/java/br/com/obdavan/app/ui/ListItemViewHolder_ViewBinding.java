/*
 * Sets the holder's text view from R.id.text and clears it on unbind. It is open and generic over
 * the holder so a subclass binding runs this constructor first and chains its unbind here, as
 * @CallSuper requires; a repeated unbind throws once target is null.
 */
package br.com.obdavan.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.obdavan.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ListItemViewHolder_ViewBinding<T extends ListItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ListItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}

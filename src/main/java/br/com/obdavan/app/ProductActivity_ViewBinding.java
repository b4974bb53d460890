/*
 * Wires ProductActivity's quote button and recycler view from a view tree, and routes taps on the
 * manual button to openManual. The unbind method undoes all of this. The constructor runs on the
 * UI thread and must finish before the activity uses those fields. Because unbind nulls target,
 * only the first call succeeds.
 */
package br.com.obdavan.app;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class ProductActivity_ViewBinding implements Unbinder {
  private ProductActivity target;

  /**
   * The activity has no field for the manual button, so this reference is kept here for unbind to
   * remove its listener.
   */
  private View manualButtonView;

  @UiThread
  public ProductActivity_ViewBinding(ProductActivity target, View source) {
    this.target = target;

    target.quoteButton = Utils.findRequiredViewAsType(source, R.id.quote_button, "field 'quoteButton'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.manual_button, "method 'openManual'");
    manualButtonView = view;
    // Butter Knife's debouncing listener drops repeat taps that arrive before the next frame, so a
    // quick double tap calls openManual only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openManual();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    ProductActivity target = this.target;
    this.target = null;

    target.quoteButton = null;
    target.recyclerView = null;

    // The listener is cleared as well as the field, because the anonymous listener still holds the
    // activity.
    manualButtonView.setOnClickListener(null);
    manualButtonView = null;
  }
}

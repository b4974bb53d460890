/*
 * Looks up the activity's recycler view in the given root view when constructed and nulls that
 * field again on unbind. A missing or wrongly typed view fails the lookup at once, and a second
 * unbind throws because the first one clears target.
 */
package br.com.obdavan.app;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    CategoryActivity target = this.target;
    this.target = null;

    target.recyclerView = null;
  }
}

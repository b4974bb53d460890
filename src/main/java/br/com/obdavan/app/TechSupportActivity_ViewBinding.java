/*
 * Assigns the activity's recycler view from the source view when built and releases it in unbind.
 * The lookup demands a view of that id and type, and unbind also drops its own reference to the
 * activity, so it can run only once before throwing.
 */
package br.com.obdavan.app;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class TechSupportActivity_ViewBinding implements Unbinder {
  private TechSupportActivity target;

  @UiThread
  public TechSupportActivity_ViewBinding(TechSupportActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    TechSupportActivity target = this.target;
    this.target = null;

    target.recyclerView = null;
  }
}

/*
 * Looks up seven views of ProductDetailsActivity inside a source view and stores them in the
 * activity's fields; unbind clears the same fields. No listeners are attached, so unbinding only
 * drops references. If any id is missing, construction throws, and the message names the field. A
 * second unbind throws because target is already null.
 */
package br.com.obdavan.app;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class ProductDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, so it also serves as the guard against
   * unbinding twice.
   */
  private ProductDetailsActivity target;

  @UiThread
  public ProductDetailsActivity_ViewBinding(ProductDetailsActivity target, View source) {
    this.target = target;

    // A required lookup fails if the id is absent or the view cannot be cast to ImageView, so a
    // layout change surfaces here rather than later as a null field.
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right_button, "field 'rightButton'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.left_button, "field 'leftButton'", ImageView.class);
    target.quoteButton = Utils.findRequiredViewAsType(source, R.id.quote_button, "field 'quoteButton'", Button.class);
    target.galleryText = Utils.findRequiredViewAsType(source, R.id.gallery_text, "field 'galleryText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'pageIndicator'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is copied to a local first so that this.target can be cleared before the fields
    // are nulled through the copy.
    ProductDetailsActivity target = this.target;
    this.target = null;

    target.rightButton = null;
    target.recyclerView = null;
    target.leftButton = null;
    target.quoteButton = null;
    target.galleryText = null;
    target.descriptionText = null;
    target.pageIndicator = null;
  }
}

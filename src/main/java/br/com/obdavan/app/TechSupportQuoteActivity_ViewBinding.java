/*
 * Extends the quote form binding for TechSupportQuoteActivity. The base fields bind first, then
 * the required serial number and address fields.
 */
package br.com.obdavan.app;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

public final class TechSupportQuoteActivity_ViewBinding extends QuoteActivity_ViewBinding<TechSupportQuoteActivity> {
  @UiThread
  public TechSupportQuoteActivity_ViewBinding(TechSupportQuoteActivity target, View source) {
    super(target, source);

    target.serialNumberEdit = Utils.findRequiredViewAsType(source, R.id.serial_number_edit, "field 'serialNumberEdit'", EditText.class);
    target.addressEdit = Utils.findRequiredViewAsType(source, R.id.address_edit, "field 'addressEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind nulls this.target. Because super throws on a
    // second call, these lines never run twice.
    TechSupportQuoteActivity target = this.target;

    super.unbind();

    target.serialNumberEdit = null;
    target.addressEdit = null;
  }
}

/*
 * Binds the form fields of QuoteActivity or a subclass, and stays open so subclasses can bind
 * extra fields after this constructor. Those subclasses clear their fields after calling
 * super.unbind. Five fields are optional: zip code, equipment type spinner, company, info checkbox
 * and cnpj. When a layout lacks their ids they stay null, so activity code must check them. The
 * other seven make construction throw if absent.
 */
package br.com.obdavan.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class QuoteActivity_ViewBinding<T extends QuoteActivity> implements Unbinder {
  /**
   * Protected and typed as T so that subclass bindings can read their own target, with its extra
   * fields, before calling super.unbind.
   */
  protected T target;

  @UiThread
  public QuoteActivity_ViewBinding(T target, View source) {
    this.target = target;

    // An optional lookup returns null instead of throwing when the layout has no such id, for
    // example a form variant without a zip code.
    target.zipCodeEdit = Utils.findOptionalViewAsType(source, R.id.zip_code_edit, "field 'zipCodeEdit'", EditText.class);
    target.equipmentTypeSpinner = Utils.findOptionalViewAsType(source, R.id.equipment_type_spinner, "field 'equipmentTypeSpinner'", Spinner.class);
    // Required: construction stops here with an exception if this id is missing.
    target.areaCodeEdit = Utils.findRequiredViewAsType(source, R.id.area_code_edit, "field 'areaCodeEdit'", EditText.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'emailEdit'", EditText.class);
    target.commentsEdit = Utils.findRequiredViewAsType(source, R.id.comments_edit, "field 'commentsEdit'", EditText.class);
    target.companyEdit = Utils.findOptionalViewAsType(source, R.id.company_edit, "field 'companyEdit'", EditText.class);
    target.infoCheck = Utils.findOptionalViewAsType(source, R.id.info_check, "field 'infoCheck'", CheckBox.class);
    target.cnpjEdit = Utils.findOptionalViewAsType(source, R.id.cnpj_edit, "field 'cnpjEdit'", EditText.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", EditText.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submitButton'", Button.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
    target.attachPhotoButton = Utils.findRequiredViewAsType(source, R.id.attach_photo, "field 'attachPhotoButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zipCodeEdit = null;
    target.equipmentTypeSpinner = null;
    target.areaCodeEdit = null;
    target.emailEdit = null;
    target.commentsEdit = null;
    target.companyEdit = null;
    target.infoCheck = null;
    target.cnpjEdit = null;
    target.phoneEdit = null;
    target.submitButton = null;
    target.nameEdit = null;
    target.attachPhotoButton = null;
  }
}

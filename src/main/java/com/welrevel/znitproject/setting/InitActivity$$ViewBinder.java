/*
 * Fills InitActivity's nine view fields from its inflated layout, and releases them again. For
 * each field, bind first finds the required view by id, then casts it to the field's type and
 * assigns it to the target. unbind sets the same nine fields back to null.
 */
package com.welrevel.znitproject.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrevel.znitproject.R;

public class InitActivity$$ViewBinder<T extends InitActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the field from the description string, when the id is absent.
   * castView does the same when the type does not match. A layout edit that drops or retypes one
   * of these views therefore fails here at bind time rather than later.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.etServiceIp, "field 'etServiceIp'");
    target.etServiceIp = (EditText) finder.castView(view, R.id.etServiceIp, "field 'etServiceIp'");
    view = finder.findRequiredView(source, R.id.etServiceNumber, "field 'etServiceNumber'");
    target.etServiceNumber = (EditText) finder.castView(view, R.id.etServiceNumber, "field 'etServiceNumber'");
    view = finder.findRequiredView(source, R.id.etAdmin, "field 'etAdmin'");
    target.etAdmin = (EditText) finder.castView(view, R.id.etAdmin, "field 'etAdmin'");
    // ivClear, btnOk, llBack and tvTitle are looked up by literal int ids rather than R.id
    // constants. These values must equal the ids the layout gives those views, or the lookup
    // throws.
    view = finder.findRequiredView(source, 2131296535, "field 'ivClear'");
    target.ivClear = (ImageView) finder.castView(view, 2131296535, "field 'ivClear'");
    view = finder.findRequiredView(source, 2131296339, "field 'btnOk'");
    target.btnOk = (Button) finder.castView(view, 2131296339, "field 'btnOk'");
    view = finder.findRequiredView(source, 2131296573, "field 'llBack'");
    target.llBack = (LinearLayout) finder.castView(view, 2131296573, "field 'llBack'");
    view = finder.findRequiredView(source, 2131296854, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, 2131296854, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.XL, "field 'XL'");
    target.XL = (ImageView) finder.castView(view, R.id.XL, "field 'XL'");
  }

  /**
   * Clears every field that bind assigned, so the activity no longer holds the view hierarchy. The
   * fields are null from this point on.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.etServiceIp = null;
    target.etServiceNumber = null;
    target.etAdmin = null;
    target.ivClear = null;
    target.btnOk = null;
    target.llBack = null;
    target.tvTitle = null;
    target.XL = null;
  }
}

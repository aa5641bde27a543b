/*
 * Binds seven views from the layout into LeaveHospitAcitivity's fields and releases them. bind
 * finds each required view by id and casts it to the field's type, failing at once if the layout
 * lacks one. unbind nulls the same seven fields. The name, ID-card, confirm, back and clear views
 * bound here are the ones the activity reads and wires listeners to.
 */
package com.welrevel.znitproject.manager;

import android.view.View;

import butterknife.ButterKnife;

import com.welrevel.znitproject.R;

public class LeaveHospitAcitivity$$ViewBinder<T extends LeaveHospitAcitivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.etIdcard, "field 'etIdcard'");
    target.etIdcard = finder.castView(view, R.id.etIdcard, "field 'etIdcard'");
    view = finder.findRequiredView(source, R.id.btnOk, "field 'btnOk'");
    target.btnOk = finder.castView(view, R.id.btnOk, "field 'btnOk'");
    view = finder.findRequiredView(source, R.id.llBack, "field 'llBack'");
    target.llBack = finder.castView(view, R.id.llBack, "field 'llBack'");
    // ivClear is the clear control, and the activity wires it to empty the name field.
    view = finder.findRequiredView(source, R.id.ivClear, "field 'ivClear'");
    target.ivClear = finder.castView(view, R.id.ivClear, "field 'ivClear'");
  }

  @Override
  public void unbind(T target) {
    // Mirrors bind field for field. Any field bound above needs a matching null here.
    target.toolbar = null;
    target.tvTitle = null;
    target.etName = null;
    target.etIdcard = null;
    target.btnOk = null;
    target.llBack = null;
    target.ivClear = null;
  }
}

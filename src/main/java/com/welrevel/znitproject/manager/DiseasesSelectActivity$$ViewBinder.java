/*
 * Binds six views from the layout into DiseasesSelectActivity's fields and clears them again. bind
 * finds each view by its id and casts it to the field's declared type. unbind sets the same six
 * fields back to null, so the activity stops holding the views.
 */
package com.welrevel.znitproject.manager;

import android.view.View;

import butterknife.ButterKnife;

import com.welrevel.znitproject.R;

public class DiseasesSelectActivity$$ViewBinder<T extends DiseasesSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails straight away with an error that names the field when the layout has
    // no view with this id. This fails at bind time rather than leaving a null field that breaks
    // later.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.llBack, "field 'llBack'");
    target.llBack = finder.castView(view, R.id.llBack, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.rvSelect, "field 'rvSelect'");
    target.rvSelect = finder.castView(view, R.id.rvSelect, "field 'rvSelect'");
    view = finder.findRequiredView(source, R.id.sideBar, "field 'sideBar'");
    target.sideBar = finder.castView(view, R.id.sideBar, "field 'sideBar'");
    view = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
    target.dialog = finder.castView(view, R.id.dialog, "field 'dialog'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind set. A field added to bind needs a matching line here.
    target.toolbar = null;
    target.tvTitle = null;
    target.llBack = null;
    target.rvSelect = null;
    target.sideBar = null;
    target.dialog = null;
  }
}

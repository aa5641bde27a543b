/*
 * Fills SettingActivity's eight view fields from its inflated layout, and clears them again on
 * unbind. Each field gets a required-view lookup by id, then a cast to the field's type before
 * assignment. After unbind the activity no longer references those views.
 */
package com.welrevel.znitproject.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrevel.znitproject.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a view of the wrong type makes findRequiredView or castView throw, naming the
   * field from the description string. A layout change that removes or retypes one of these views
   * therefore fails at bind time.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.rlInit, "field 'rlInit'");
    target.rlInit = (RelativeLayout) finder.castView(view, R.id.rlInit, "field 'rlInit'");
    view = finder.findRequiredView(source, R.id.tvCurrentVersion, "field 'tvCurrentVersion'");
    target.tvCurrentVersion = (TextView) finder.castView(view, R.id.tvCurrentVersion, "field 'tvCurrentVersion'");
    view = finder.findRequiredView(source, R.id.rlUpdateAdmin, "field 'rlUpdateAdmin'");
    target.rlUpdateAdmin = (RelativeLayout) finder.castView(view, R.id.rlUpdateAdmin, "field 'rlUpdateAdmin'");
    // llBack and tvTitle use literal int ids rather than R.id constants, so those values must
    // match the ids these views have in the layout.
    view = finder.findRequiredView(source, 2131296573, "field 'llBack'");
    target.llBack = (LinearLayout) finder.castView(view, 2131296573, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.rlClearTrashData, "field 'rlClearTrashData'");
    target.rlClearTrashData = (RelativeLayout) finder.castView(view, R.id.rlClearTrashData, "field 'rlClearTrashData'");
    view = finder.findRequiredView(source, R.id.rlUpdate, "field 'rlUpdate'");
    target.rlUpdate = (RelativeLayout) finder.castView(view, R.id.rlUpdate, "field 'rlUpdate'");
    view = finder.findRequiredView(source, 2131296854, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, 2131296854, "field 'tvTitle'");
  }

  /**
   * Nulls every field that bind set; code that runs after unbinding must not use them.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.rlInit = null;
    target.tvCurrentVersion = null;
    target.rlUpdateAdmin = null;
    target.llBack = null;
    target.rlClearTrashData = null;
    target.rlUpdate = null;
    target.tvTitle = null;
  }
}

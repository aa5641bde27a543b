/*
 * Connects each view field of a PersonEnrollActivity to its view in the layout, and later drops
 * those references. bind looks up each id through the ButterKnife Finder. The Finder finds the
 * view in the given source and casts it to the field's type. unbind sets the same eighteen fields
 * back to null. bind must run before the activity reads any of these fields.
 */
package com.welrevel.znitproject.manager;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrevel.znitproject.R;
import com.welrevel.znitproject.widget.ScrollTextView;

/**
 * The activity's fields written here have no access modifier, so this binder has to stay in the
 * same package as the activity.
 */
public class PersonEnrollActivity$$ViewBinder<T extends PersonEnrollActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each line follows the same pattern: it finds the view by id in source, casts it to the
        // field's declared type and stores it on the target.
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'"), R.id.tvTitle, "field 'tvTitle'");
        target.etIdCard = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etIdCard, "field 'etIdCard'"), R.id.etIdCard, "field 'etIdCard'");
        target.etName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etName, "field 'etName'"), R.id.etName, "field 'etName'");
        target.llBack = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llBack, "field 'llBack'"), R.id.llBack, "field 'llBack'");
        target.btnLeft = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnLeft, "field 'btnLeft'"), R.id.btnLeft, "field 'btnLeft'");
        target.btnRight = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnRight, "field 'btnRight'"), R.id.btnRight, "field 'btnRight'");
        target.btnLeftRight = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnLeftRight, "field 'btnLeftRight'"), R.id.btnLeftRight, "field 'btnLeftRight'");
        target.btnLeftLeft = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnLeftLeft, "field 'btnLeftLeft'"), R.id.btnLeftLeft, "field 'btnLeftLeft'");
        target.btnRightLeft = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnRightLeft, "field 'btnRightLeft'"), R.id.btnRightLeft, "field 'btnRightLeft'");
        target.btnRightRight = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnRightRight, "field 'btnRightRight'"), R.id.btnRightRight, "field 'btnRightRight'");
        target.btnRz = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnRz, "field 'btnRz'"), R.id.btnRz, "field 'btnRz'");
        target.btnSave = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnSave, "field 'btnSave'"), R.id.btnSave, "field 'btnSave'");
        target.ivHead = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'"), R.id.ivHead, "field 'ivHead'");
        // The layout view with this id must be a ScrollTextView, because the cast uses that widget
        // type rather than a plain text field.
        target.etGroup = (ScrollTextView) finder.castView((View) finder.findRequiredView(source, R.id.etGroup, "field 'etGroup'"), R.id.etGroup, "field 'etGroup'");
        target.iVGroup = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iVGroup, "field 'iVGroup'"), R.id.iVGroup, "field 'iVGroup'");
        target.tvTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTips, "field 'tvTips'"), R.id.tvTips, "field 'tvTips'");
        target.ivClearName = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivClearName, "field 'ivClearName'"), R.id.ivClearName, "field 'ivClearName'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.tvTitle = null;
        target.etIdCard = null;
        target.etName = null;
        target.llBack = null;
        target.btnLeft = null;
        target.btnRight = null;
        target.btnLeftRight = null;
        target.btnLeftLeft = null;
        target.btnRightLeft = null;
        target.btnRightRight = null;
        target.btnRz = null;
        target.btnSave = null;
        target.ivHead = null;
        target.etGroup = null;
        target.iVGroup = null;
        target.tvTips = null;
        target.ivClearName = null;
    }
}

/*
 * Wires the discharge screen's widgets into the activity's fields and releases them again. bind
 * looks up each view by resource id in the source, casts it to the field's declared type and
 * stores it directly on the target. unbind sets every one of those same fields to null. The field
 * list in both methods has to stay in step whenever a widget is added to or removed from the
 * activity.
 */
package com.welrevel.znitproject.manager;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrevel.znitproject.R;
import com.welrevel.znitproject.widget.ScrollTextView;

/**
 * The type parameter is bounded by the activity so that its package-private widget fields can be
 * assigned directly from this class in the same package.
 */
public class DischargeRegistrationActivity$$ViewBinder<T extends DischargeRegistrationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One holder is reused for every lookup. Each lookup overwrites it just before the cast
        // that follows, so every find line and its cast line must stay together as a pair.
        View view;
        // findRequiredView fails, naming the quoted field, when the id is not in the inflated
        // layout. A layout missing any of these ids therefore stops binding instead of leaving a
        // null field.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
        target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
        view = finder.findRequiredView(source, R.id.rlDataOut, "field 'rlDataOut'");
        target.rlDataOut = finder.castView(view, R.id.rlDataOut, "field 'rlDataOut'");
        view = finder.findRequiredView(source, R.id.tvUserData, "field 'tvUserData'");
        target.tvUserData = finder.castView(view, R.id.tvUserData, "field 'tvUserData'");
        view = finder.findRequiredView(source, R.id.rlCurrentPerson, "field 'rlCurrentPerson'");
        target.rlCurrentPerson = finder.castView(view, R.id.rlCurrentPerson, "field 'rlCurrentPerson'");
        view = finder.findRequiredView(source, R.id.rlVein, "field 'rlVein'");
        target.rlVein = finder.castView(view, R.id.rlVein, "field 'rlVein'");
        // The face-authentication row comes from rl_background_rely. The activity's click switch
        // also treats that id as face recognition, so the field name and the id differ and both
        // sides must change together.
        view = finder.findRequiredView(source, R.id.rl_background_rely, "field 'rlFace'");
        target.rlFace = finder.castView(view, R.id.rl_background_rely, "field 'rlFace'");
        // rlRemarks takes the view with id rlUploadData. The activity passes this view as the
        // remarks row when it toggles the authentication rows.
        view = finder.findRequiredView(source, R.id.rlUploadData, "field 'rlRemarks'");
        target.rlRemarks = finder.castView(view, R.id.rlUploadData, "field 'rlRemarks'");
        view = finder.findRequiredView(source, R.id.iv11, "field 'iv11'");
        target.iv11 = finder.castView(view, R.id.iv11, "field 'iv11'");
        view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
        target.etName = finder.castView(view, R.id.etName, "field 'etName'");
        view = finder.findRequiredView(source, R.id.tvKeshi, "field 'tvKeshi'");
        target.tvKeshi = finder.castView(view, R.id.tvKeshi, "field 'tvKeshi'");
        view = finder.findRequiredView(source, R.id.etIdCard, "field 'etIdCard'");
        target.etIdCard = finder.castView(view, R.id.etIdCard, "field 'etIdCard'");
        view = finder.findRequiredView(source, R.id.tvHomeNumber, "field 'tvHomeNumber'");
        target.tvHomeNumber = finder.castView(view, R.id.tvHomeNumber, "field 'tvHomeNumber'");
        view = finder.findRequiredView(source, R.id.etBingzhong, "field 'etBingzhong'");
        target.etBingzhong = finder.castView(view, R.id.etBingzhong, "field 'etBingzhong'");
        view = finder.findRequiredView(source, R.id.tvFy, "field 'tvFy'");
        target.tvFy = finder.castView(view, R.id.tvFy, "field 'tvFy'");
        view = finder.findRequiredView(source, R.id.tvOut, "field 'tvOut'");
        target.tvOut = finder.castView(view, R.id.tvOut, "field 'tvOut'");
        // The button's id is btn_OK, and the activity's click switch matches on that exact id, not
        // on the field name.
        view = finder.findRequiredView(source, R.id.btn_OK, "field 'btnOk'");
        target.btnOk = finder.castView(view, R.id.btn_OK, "field 'btnOk'");
        view = finder.findRequiredView(source, R.id.tvOutData, "field 'tvOutData'");
        target.tvOutData = finder.castView(view, R.id.tvOutData, "field 'tvOutData'");
        view = finder.findRequiredView(source, R.id.etRemarks, "field 'etRemarks'");
        target.etRemarks = finder.castView(view, R.id.etRemarks, "field 'etRemarks'");
        view = finder.findRequiredView(source, R.id.tvCentration, "field 'tvCentration'");
        target.tvCentration = finder.castView(view, R.id.tvCentration, "field 'tvCentration'");
        view = finder.findRequiredView(source, R.id.tvFace, "field 'tvFace'");
        target.tvFace = finder.castView(view, R.id.tvFace, "field 'tvFace'");
    }

    /**
     * Drops every reference that bind set, in the same order. Any field filled by bind but left
     * out here keeps its view reachable after the screen is gone.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.tvTitle = null;
        target.llBack = null;
        target.rlDataOut = null;
        target.tvUserData = null;
        target.rlCurrentPerson = null;
        target.rlVein = null;
        target.rlFace = null;
        target.rlRemarks = null;
        target.iv11 = null;
        target.etName = null;
        target.tvKeshi = null;
        target.etIdCard = null;
        target.tvHomeNumber = null;
        target.etBingzhong = null;
        target.tvFy = null;
        target.tvOut = null;
        target.btnOk = null;
        target.tvOutData = null;
        target.etRemarks = null;
        target.tvCentration = null;
        target.tvFace = null;
    }
}

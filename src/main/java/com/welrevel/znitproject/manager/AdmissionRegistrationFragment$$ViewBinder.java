/*
 * Connects the registration fragment to its layout: bind looks up each view id in source through
 * the ButterKnife Finder and stores the cast view in the fragment field of the same name, and
 * unbind sets those same fields back to null. The fragment can only use its views between a bind
 * and the next unbind. The fields are package-private on the fragment, which is what lets this
 * class, in the same package, assign them directly.
 */
package com.welrevel.znitproject.manager;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrevel.znitproject.R;
import com.welrevel.znitproject.widget.LockableNestedScrollView;

/**
 * Typed on T so the same binder also accepts subclasses of the fragment as the target.
 */
public class AdmissionRegistrationFragment$$ViewBinder<T extends AdmissionRegistrationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two calls. findRequiredView throws an exception naming the field when the id
   * is absent from source. castView casts to the field's declared type. So a layout that lacks one
   * of these ids, or uses a different widget class for one, stops binding at that field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is stored in its field before the
    // next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.rlTizhong, "field 'rlTizhong'");
    target.rlTizhong = finder.castView(view, R.id.rlTizhong, "field 'rlTizhong'");
    view = finder.findRequiredView(source, R.id.tvUserData, "field 'tvUserData'");
    target.tvUserData = finder.castView(view, R.id.tvUserData, "field 'tvUserData'");
    view = finder.findRequiredView(source, R.id.btnOk, "field 'btnOk'");
    target.btnOk = finder.castView(view, R.id.btnOk, "field 'btnOk'");
    view = finder.findRequiredView(source, R.id.tvHomeNumber, "field 'tvHomeNumber'");
    target.tvHomeNumber = finder.castView(view, R.id.tvHomeNumber, "field 'tvHomeNumber'");
    view = finder.findRequiredView(source, R.id.tvBedNumber, "field 'tvBedNumber'");
    target.tvBedNumber = finder.castView(view, R.id.tvBedNumber, "field 'tvBedNumber'");
    view = finder.findRequiredView(source, R.id.etIdCard, "field 'etIdCard'");
    target.etIdCard = finder.castView(view, R.id.etIdCard, "field 'etIdCard'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.tvKeshi, "field 'tvKeshi'");
    target.tvKeshi = finder.castView(view, R.id.tvKeshi, "field 'tvKeshi'");
    view = finder.findRequiredView(source, R.id.tvBingZhong, "field 'tvBingZhong'");
    target.tvBingZhong = finder.castView(view, R.id.tvBingZhong, "field 'tvBingZhong'");
    view = finder.findRequiredView(source, R.id.etRemarks, "field 'etRemarks'");
    target.etRemarks = finder.castView(view, R.id.etRemarks, "field 'etRemarks'");
    view = finder.findRequiredView(source, R.id.rlshengao, "field 'rlshengao'");
    target.rlshengao = finder.castView(view, R.id.rlshengao, "field 'rlshengao'");
    view = finder.findRequiredView(source, R.id.tvCentration, "field 'tvCentration'");
    target.tvCentration = finder.castView(view, R.id.tvCentration, "field 'tvCentration'");
    view = finder.findRequiredView(source, R.id.tvFace, "field 'tvFace'");
    target.tvFace = finder.castView(view, R.id.tvFace, "field 'tvFace'");
    // Balance keeps its capitalised name; the fragment's getBalance writes the balance text into
    // it.
    view = finder.findRequiredView(source, R.id.Balance, "field 'Balance'");
    target.Balance = finder.castView(view, R.id.Balance, "field 'Balance'");
    view = finder.findRequiredView(source, R.id.rlKeshi, "field 'rlKeshi'");
    target.rlKeshi = finder.castView(view, R.id.rlKeshi, "field 'rlKeshi'");
    view = finder.findRequiredView(source, R.id.rlCentration, "field 'rlCentration'");
    target.rlCentration = finder.castView(view, R.id.rlCentration, "field 'rlCentration'");
    view = finder.findRequiredView(source, R.id.rlFaceS, "field 'rlFaceS'");
    target.rlFaceS = finder.castView(view, R.id.rlFaceS, "field 'rlFaceS'");
    view = finder.findRequiredView(source, R.id.rlCertificationStatus, "field 'rlCertificationStatus'");
    target.rlCertificationStatus = finder.castView(view, R.id.rlCertificationStatus, "field 'rlCertificationStatus'");
    view = finder.findRequiredView(source, R.id.rlBirthday, "field 'rlBirthday'");
    target.rlBirthday = finder.castView(view, R.id.rlBirthday, "field 'rlBirthday'");
    view = finder.findRequiredView(source, R.id.certificationStatus, "field 'certificationStatus'");
    target.certificationStatus = finder.castView(view, R.id.certificationStatus, "field 'certificationStatus'");
    // ScrollView is the fragment's LockableNestedScrollView field, not the platform class;
    // initViews turns its scrolling on.
    view = finder.findRequiredView(source, R.id.ScrollView, "field 'ScrollView'");
    target.ScrollView = finder.castView(view, R.id.ScrollView, "field 'ScrollView'");
  }

  /**
   * Clears every field that bind set, so the fragment no longer holds view references; any use of
   * them before the next bind throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.rlTizhong = null;
    target.tvUserData = null;
    target.btnOk = null;
    target.tvHomeNumber = null;
    target.tvBedNumber = null;
    target.etIdCard = null;
    target.etName = null;
    target.tvKeshi = null;
    target.tvBingZhong = null;
    target.etRemarks = null;
    target.rlshengao = null;
    target.tvCentration = null;
    target.tvFace = null;
    target.Balance = null;
    target.rlKeshi = null;
    target.rlCentration = null;
    target.rlFaceS = null;
    target.rlCertificationStatus = null;
    target.rlBirthday = null;
    target.certificationStatus = null;
    target.ScrollView = null;
  }
}

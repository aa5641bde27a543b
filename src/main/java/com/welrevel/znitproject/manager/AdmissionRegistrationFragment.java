/*
 * Drives an admission form. An ID number is either typed in or filled by the card reader. Once it
 * has 15 or 18 characters and passes IdcardUtils, the form is cleared and the presenter is asked
 * for the person's vein, face and balance data. Server callbacks then fill the fields. The user
 * picks a department, diseases and an admission time, and may certify the person by vein, face or
 * camera; the outcome comes back through onActivityResult and is stored in result. The OK button
 * checks the form, then either adds a new inpatient through the presenter or, after a confirm
 * dialog, saves the changed model through mainCurrentUtils. The card reader,
 * admissionRegistrationModel and the selection state (hosDeptId, disease, bioType, mPic, remark)
 * are shared across all of these callbacks.
 */
package com.welrevel.znitproject.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.idcardread.CardInfo;
import com.idcardread.OnCardReaded;
import com.idcardread.t100_idcard_reader.IdCardReader;
import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.seetaface.IdentifyActivity;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.base.activity.BaseActivity;
import com.welrevel.znitproject.base.fragment.MvpBaseFragment;
import com.welrevel.znitproject.main.activity.ChronicManualAuthenticationActivity;
import com.welrevel.znitproject.main.bean.Face;
import com.welrevel.znitproject.main.bean.Vein;
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog;
import com.welrevel.znitproject.manager.bean.Admin;
import com.welrevel.znitproject.manager.bean.AdmissionRegistrationModel;
import com.welrevel.znitproject.manager.bean.DepartmentBean;
import com.welrevel.znitproject.manager.bean.NoTemplates;
import com.welrevel.znitproject.manager.presenter.AdmissionRegistrationPresenter;
import com.welrevel.znitproject.manager.presenter.MainCurrentUtils;
import com.welrevel.znitproject.manager.view.AdmissionRegistrationView;
import com.welrevel.znitproject.model.ZniModel;
import com.welrevel.znitproject.utils.IdcardUtils;
import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.widget.CommonAlertDialog;
import com.welrevel.znitproject.widget.LockableNestedScrollView;
import com.welrevel.znitproject.widget.MultipleSelectionDialog;
import com.welrevel.znitproject.widget.OfficeSelectDialog;
import com.welrevel.znitproject.widget.datepicker.CustomDatePicker;
import com.welrevel.znitproject.widget.datepicker.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.dom4j.Element;

/**
 * Serves as the presenter's view, the card reader's callback and the three MainCurrentUtils
 * listeners, so every result lands on this one instance. initData registers it with each of these.
 */
public class AdmissionRegistrationFragment extends MvpBaseFragment<AdmissionRegistrationView, AdmissionRegistrationPresenter> implements AdmissionRegistrationView, OnCardReaded, MainCurrentUtils.MyItemUpdateClickListener, MainCurrentUtils.MyItemUpdateClickListener2, MainCurrentUtils.MyItemUpdateClickListener3 {

    /**
     * The view fields have no access modifier so the ViewBinder in this package can assign them.
     * They are null until bind runs.
     */
    RelativeLayout rlTizhong;


    TextView tvUserData;
    Button btnOk;
    EditText tvHomeNumber;
    EditText tvBedNumber;

    /**
     * Built once in initTimerPicker and reused each time the time row is tapped.
     */
    private CustomDatePicker mTimerPicker;
    private String selectTime;
    EditText etIdCard;
    EditText etName;
    TextView tvKeshi;
    TextView tvBingZhong;
    EditText etRemarks;
    RelativeLayout rlshengao;
    TextView tvCentration;
    TextView tvFace;
    TextView Balance;
    RelativeLayout rlKeshi;
    RelativeLayout rlCentration;
    RelativeLayout rlFaceS;
    RelativeLayout rlCertificationStatus;
    RelativeLayout rlBirthday;
    TextView certificationStatus;
    LockableNestedScrollView ScrollView;

    private MainCurrentUtils mainCurrentUtils;
    private IdCardReader mIdCardReader;
    private TextWatcher mTextWatcherIdcards;
    /**
     * Holds the record for the ID currently entered. clearDataAndViews replaces it with an empty
     * one, so an empty Id means the person is not yet admitted.
     */
    private AdmissionRegistrationModel admissionRegistrationModel;
    /**
     * Set only by onCardReaded and forwarded to PersonEnrollActivity; it stays null if the ID was
     * typed by hand.
     */
    private String headImage;//人员图像

    /**
     * Created in the field initialiser with this fragment as its view, so it exists before
     * initData or any click.
     */
    private AdmissionRegistrationPresenter mPresenter = new AdmissionRegistrationPresenter(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_admissionregistration;
    }


    /**
     * 是否允许科室点击
     */
    private boolean isOfficeModuleOnClick = true;

    @Override
    public AdmissionRegistrationPresenter getMPresenter() {
        return mPresenter;
    }

    @Override
    public void immersionBar() {
    }

    /**
     * Creates the card reader, the empty model and mainCurrentUtils. onResume, onClick and the
     * server callbacks all dereference these, so this has to run first.
     */
    @Override
    public void initData() {
        super.initData();
        mIdCardReader = new IdCardReader(getActivity(), this);
        admissionRegistrationModel = new AdmissionRegistrationModel();
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        mainCurrentUtils = new MainCurrentUtils((BaseActivity) getActivity());

        mainCurrentUtils.setMyItemUpdateClickListener(this);
        mainCurrentUtils.setMyItemUpdateClickListenerCentration(this);
        mainCurrentUtils.setMyItemUpdateClickListenerPersonData(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        setOnClickListener(rlTizhong, btnOk, rlKeshi, rlCentration, rlFaceS, rlCertificationStatus, rlBirthday);

        /* 滑动区域 */
        ScrollView.setScrollingEnabled(true);


        // The admission time starts as the current moment, formatted the same way the picker
        // callback formats a chosen time.
        selectTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        tvUserData.setText(selectTime);

        mTextWatcherIdcards = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only lengths 15 and 18 trigger a check, so typing the 16th or 17th character
                // does nothing. An invalid 15-character number is ignored silently, while an
                // invalid 18-character one shows a toast. Because setText also fires this watcher,
                // a card read with a valid number starts the same lookup as typing.
                if (editable.length() == 15 || editable.length() == 18) {
                    String validate = IdcardUtils.getValidateCard(editable.toString());
                    if (validate == null) {
                        if (editable.length() == 18) {
                            Util.toast(getActivity(), "请输入合法的身份证号");
                        }
                    } else {
                        // The form is cleared before the request, so fields from the previous
                        // person cannot mix with the new server data.
                        clearDataAndViews();
                        mPresenter.getVeinAndFaceAndBalance(etIdCard.getText().toString().trim());
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        etIdCard.addTextChangedListener(mTextWatcherIdcards);
        initTimerPicker();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnOk:
                // 确认入院
                if (TextUtils.isEmpty(etIdCard.getText().toString())) {
                    ToastUitl.showShort("身份证号码为空或不正确");
                    return;
                }
                if (IdcardUtils.getValidateCard(etIdCard.getText().toString()) != null) {
                    admissionRegistrationModel.setIdCard(etIdCard.getText().toString());
                } else {
                    ToastUitl.showShort("身份证号码为空或不正确");
                    return;
                }
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    ToastUitl.showShort("姓名不能为空");
                    return;
                }
                admissionRegistrationModel.setName(etName.getText().toString());
                if (TextUtils.isEmpty(tvKeshi.getText().toString())) {
                    ToastUitl.showShort("请选择科室");
                    return;
                }
                if (TextUtils.isEmpty(tvBingZhong.getText().toString())) {
                    ToastUitl.showShort("请输入病种");
                    return;
                }
                if (TextUtils.isEmpty(tvUserData.getText().toString())) {
                    ToastUitl.showShort("请选择入院时间");
                    return;
                }
                // Submitting is blocked only when result is non-empty and not "1". A null or empty
                // result therefore passes, while "0" after a clear and "2" after a failed identify
                // both block.
                if (!TextUtils.isEmpty(result) && !result.equals("1")) {
                    ToastUitl.showShort("请先完成信息认证");
                    return;
                }
                Log.e("TaG", tvKeshi.getText().toString());
                admissionRegistrationModel.setInTimeStr(tvUserData.getText().toString());
                admissionRegistrationModel.setDisease(tvBingZhong.getText().toString());
                admissionRegistrationModel.setId(admissionRegistrationModel.getId());
                admissionRegistrationModel.setIdCard(admissionRegistrationModel.getIdCard());
                admissionRegistrationModel.setRoomNo(tvHomeNumber.getText().toString());
                admissionRegistrationModel.setBedNo(tvBedNumber.getText().toString());
                admissionRegistrationModel.setName(admissionRegistrationModel.getName());
                admissionRegistrationModel.setPersonalCode(admissionRegistrationModel.getPersonalCode());
                admissionRegistrationModel.setRemarks(etRemarks.getText().toString());
                admissionRegistrationModel.setInDentify("0");
                // An empty Id means a new admission. The presenter call uses the form texts plus
                // hosDeptId, the comma-separated disease ids, a fresh random UUID, the camera
                // photo and remark, result, and bioType as a string ("-1" when no method was
                // chosen). Otherwise the update path saves the model, whose disease is the
                // displayed names in tvBingZhong and whose officeId was set by the department
                // dialog.
                if (TextUtils.isEmpty(admissionRegistrationModel.getId())) {
                    mPresenter.addInPatient(tvBedNumber.getText().toString(), disease, hosDeptId, etIdCard.getText().toString(), etName.getText().toString(), etRemarks.getText().toString(), tvHomeNumber.getText().toString(), UUID.randomUUID().toString(), mPic, remark, result,"" + bioType, isCompleteTheCertification);

                } else {
                    CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
                    dialog.setTitle("提示");
                    dialog.setContent("当前用户已住院是否修改住院信息？");
                    dialog.setMakeSureClickListener(new CommonAlertDialog.MakeSureClickListener() {
                        @Override
                        public void SureClick() {
                            startLoading("信息修改");
                            mainCurrentUtils.saveAdmissRegistration(admissionRegistrationModel);
                        }

                        @Override
                        public void CancelClick() {

                        }
                    });
                    dialog.show();
                }
                break;
            // Opens the date picker at now when the time text is empty, otherwise at the time
            // already shown.
            case R.id.rlTizhong:
                if (TextUtils.isEmpty(tvUserData.getText().toString().trim())) {
                    mTimerPicker.show(System.currentTimeMillis());
                } else {
                    mTimerPicker.show(tvUserData.getText().toString().trim());
                }
                break;
            case R.id.rlCertificationStatus:
                // Certification needs both ID and name. A status label that already reads 已认证
                // stops a second attempt before the options dialog opens.
                if (!TextUtils.isEmpty(etIdCard.getText().toString()) && !TextUtils.isEmpty(etName.getText().toString())) {
                    if (certificationStatus.getText().toString().equals("已认证")) {
                        ToastUitl.showShort("已经认证，不需要多次认证");
                        return;
                    }
                    new CertificationOptionsDialog(getContext(), true, false, -1, new Function1<Integer, Unit>() {
                        @Override
                        public Unit invoke(Integer type) {
                            // Each option records bioType before starting. TYPE_ZNI fetches vein
                            // templates (result arrives on request code 1), TYPE_FACE fetches face
                            // images (2123), TYPE_CAMERA opens the camera screen (5401).
                            switch (type) {
                                case CertificationOptionsDialog.TYPE_ZNI:
                                    bioType = 0;
                                    mPresenter.getVein(etIdCard.getText().toString());
                                    break;
                                case CertificationOptionsDialog.TYPE_FACE:
                                    bioType = 1;
                                    mPresenter.getFace(etIdCard.getText().toString());
                                    break;
                                case CertificationOptionsDialog.TYPE_CAMERA:
                                    bioType = 3;
                                    startCameraIdentify();
                                    break;
                                default:
                                    break;
                            }
                            return null;
                        }
                    }).show();
                } else {
                    ToastUitl.showShort("请输入身份证号码和姓名");
                }
                break;
            case R.id.rlBirthday:
                // The disease list is loaded only while department selection is allowed and the ID
                // is valid; getCommonDiseaseList then builds the multi-select dialog.
                if (isOfficeModuleOnClick) {
                    if (!TextUtils.isEmpty(etIdCard.getText().toString()) && IdcardUtils.getValidateCard(etIdCard.getText().toString()) != null) {
                        mPresenter.getCommonDiseaseList();
                    } else {
                        ToastUitl.showShort("身份证号码为空或不正确");
                    }
                } else {
                    ToastUitl.showLong("当前科室不允许选择");
                }


                break;
            case R.id.rlFaceS:
            case R.id.rlCentration:
                // Both rows open the same enrolment screen with the ID, name and card photo. Its
                // result comes back on request code 10022 and updates one or both collection
                // labels.
                if (!TextUtils.isEmpty(etIdCard.getText().toString()) && !TextUtils.isEmpty(etName.getText().toString())) {

                    Intent intent = new Intent(getActivity(), PersonEnrollActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("idcardfromadmiss", etIdCard.getText().toString());
                    bundle.putString("namefromadmiss", etName.getText().toString());
                    bundle.putString("headimagefromadmiss", headImage);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10022);
                } else {
                    ToastUitl.showShort("请输入身份证号码和姓名");
                }

                break;
            case R.id.rlKeshi:
                if (isOfficeModuleOnClick) {
                    // Loads the department list for the same conditions as the disease list;
                    // getHosDeptListByUser shows the selection dialog.
                    if (!TextUtils.isEmpty(etIdCard.getText().toString()) && IdcardUtils.getValidateCard(etIdCard.getText().toString()) != null) {
                        mPresenter.getHosDeptListByUser();
                    } else {
                        ToastUitl.showShort("身份证号码为空或不正确");
                    }
                } else {
                    ToastUitl.showLong("当前科室不允许选择");
                }

                break;


            default:
                break;
        }

    }

    @Override
    public void onCardReaded(CardInfo info) {
        // Setting etIdCard fires the text watcher, so a valid card number starts the server lookup
        // and clears the form before the name is written on the next line.
        etIdCard.setText(info.getIdCard().trim());
        etName.setText(info.getName().trim());
        headImage = info.getHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reader runs only while the fragment is resumed. It is stopped in onPause and
        // released in onDestroy, so no card events arrive in the background.
        mIdCardReader.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIdCardReader.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIdCardReader.destroy();
    }

    /**
     * Starts false and changes only through setUserVisibleHint. Until the host reports the
     * fragment as visible, every activity result is ignored.
     */
    private boolean isFragmentVisible = false;
    private String hosDeptId;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the fragment is not visible are dropped whole, including
        // identify outcomes.
        if (!isFragmentVisible) {
            return;
        }
        if (requestCode == 10022) {

            // 270 marks both vein and face as collected, 271 only vein, 272 only face; any other
            // code leaves both labels unchanged.
            if (resultCode == 270) {
                tvCentration.setText("已采集");
                tvFace.setText("已采集");
            }
            if (resultCode == 271) {
                tvCentration.setText("已采集");
            }
            if (resultCode == 272) {
                tvFace.setText("已采集");
            }


        }


        if (requestCode == 1) {
            // ZniModel reads the identify outcome from the returned intent. This is the request
            // code doIdentifyFragment was given in getVeinTemplates.
            int resultCode1 = ZniModel.INSTANCE.onActivityResultForIdentify(data).getCode();
            // Identify codes CODE_IDENTIFY_SUCCESS and CODE_IDENTIFY_SUM count as success. Any other code sets result to "2" and tells
            // the user to pick another method.
            if (resultCode1 == ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS || resultCode1 == ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM) {
                Util.playSoundSucReference(App.getAppContext());
                result = "1";
                certificationStatus.setText("已认证");
            } else {
                Util.playSoundFailReference(App.getAppContext());
                result = "2";
                certificationStatus.setText("认证失败");
                ToastUitl.showShort("认证失败，请选择其他认证方式进行认证");
            }
        }
        if (requestCode == 2123){
            // Only RESULT_OK and IdentifyActivity.CODE_IDENTIFY_FAIL change state. Any other result code leaves the certification
            // as it was.
            if (resultCode == Activity.RESULT_OK){//成功
                certificationStatus.setText("已认证");
                result = "1";
            } else if (resultCode == IdentifyActivity.CODE_IDENTIFY_FAIL){
                result = "2";
                certificationStatus.setText("认证失败");
                ToastUitl.showShort("认证失败，请选择其他认证方式进行认证");
            }
        }

        // Only RESULT_OK is handled. With extras present the person counts as certified, even when
        // mPic or remark are missing, in which case the earlier values are kept. RESULT_OK with no
        // data or no extras counts as a failure.
        if (requestCode == 5401 && resultCode == Activity.RESULT_OK) {//成功
            if (data != null) {
                if (data.getExtras() != null) {
                    if (data.getExtras().getString("mPic") != null) {
                        mPic =  data.getExtras().getString("mPic");
                    }
                    if (data.getExtras().getString("remark") != null) {
                        remark = data.getExtras().getString("remark");
                    }
                    certificationStatus.setText("已认证");
                    result = "1";
                } else {
                    result = "2";
                    certificationStatus.setText("认证失败");
                    ToastUitl.showShort("认证失败，请选择其他认证方式进行认证");
                }
            } else {
                result = "2";
                certificationStatus.setText("认证失败");
                ToastUitl.showShort("认证失败，请选择其他认证方式进行认证");
            }
        }
    }


    @Override
    public void receiverDataFromServer(boolean isSuccess, AdmissionRegistrationModel admissionRegistrationModel, int type) {
        if (isSuccess) {
            if (admissionRegistrationModel != null) {
                this.admissionRegistrationModel = admissionRegistrationModel;
                etName.setText(this.admissionRegistrationModel.getName());
                // 根据科室id获取科室名字
                if (isOfficeModuleOnClick) {
                    // The department name is looked up from the model's officeId and written only
                    // while department selection is allowed; otherwise tvKeshi keeps its text.
                    tvKeshi.setText(mainCurrentUtils.getJigou(this.admissionRegistrationModel.getOfficeId()));
                }
                tvBingZhong.setText(this.admissionRegistrationModel.getDisease());
                tvHomeNumber.setText(this.admissionRegistrationModel.getRoomNo());
                tvBedNumber.setText(admissionRegistrationModel.getBedNo());
                if (!TextUtils.isEmpty(this.admissionRegistrationModel.getInTimeStr())) {
                    // The stored time string is parsed with one format flag and printed with the
                    // other, so the label shows the converted form, not the server text.
                    String inTimeStr = DateFormatUtils.long2Str(DateFormatUtils.str2Long(this.admissionRegistrationModel.getInTimeStr(), true), false);
                    tvUserData.setText(inTimeStr);
                }
                etRemarks.setText(this.admissionRegistrationModel.getRemarks());


                tvCentration.setText(mainCurrentUtils.getTvCenterStatus(this.admissionRegistrationModel.getVeinStatus()));
                tvFace.setText(mainCurrentUtils.getTvCenterFace(this.admissionRegistrationModel.getFaceStatus(), 2));

                // The button label follows the Id: empty means a new admission, non-empty means
                // editing. A type of 3 skips the already-admitted toast; centrationDataFromServer
                // passes 3 to selectAdminPerson after a save.
                if (TextUtils.isEmpty(this.admissionRegistrationModel.getId())) {
                    btnOk.setText("入院");
                } else {
                    btnOk.setText("修改入院信息");
                    if (type != 3) {
                        ToastUitl.showLong("该人员已办理入院登记");
                    }

                }


            }
        } else {
            mainCurrentUtils.getPersonData(etIdCard.getText().toString(), 6);
        }
        stopLoading();
    }

    private void initTimerPicker() {
        // The picker only offers times between the two bounds given here. A chosen timestamp is
        // stored in selectTime and shown in tvUserData.
        mTimerPicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                selectTime = DateFormatUtils.long2Str(timestamp, true);
                tvUserData.setText(selectTime);
            }
        }, "2018-10-17 18:00", "2050-07-07 17:12:30");

        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);
    }

    @Override
    public void centrationDataFromServer(boolean success, AdmissionRegistrationModel admissregistmodel) {
        stopLoading();
        if (success) {
            mainCurrentUtils.selectAdminPerson(admissregistmodel.getIdCard(), "", 3, null);
            ToastUitl.showShort("操作成功");
        }
    }

    @Override
    public void clearDataAndViews() {
        // A fresh model drops the previous Id, so until the server fills in a record, the next OK
        // press takes the new-admission path.
        admissionRegistrationModel = new AdmissionRegistrationModel();
        etName.setText("");
        if (isOfficeModuleOnClick) {
            tvKeshi.setText("");
        }
        tvBingZhong.setText("");
        tvHomeNumber.setText("");
        tvBedNumber.setText("");
        tvCentration.setText("未采集");
        tvFace.setText("未采集");
        etRemarks.setText("");
        btnOk.setText("入院");

        certificationStatus.setText("未认证");
        result = "0";
        mPic = null;
        remark = null;
        // Both flags return to their not-certified state. hosDeptId, disease and bioType are not
        // reset here.
        isCompleteTheCertification = false;
    }

    @Override
    public void getHosDeptListByUser(List<DepartmentBean> list) {
        // mDatas is shared with the disease dialog, so it is cleared first. Entries whose pId is 0
        // are left out; a null or empty list still opens an empty dialog.
        mDatas.clear();
        if (list != null && list.size() > 0) {
            for (DepartmentBean departmentBeans : list) {
                if (departmentBeans.getpId() != 0) {
                    mDatas.add(departmentBeans);
                }
            }

        }

        OfficeSelectDialog dialog = new OfficeSelectDialog(getActivity());
        dialog.setmDatas(mDatas);
        dialog.setTitle("请选择科室");
        dialog.setOnGroupSelected(new OfficeSelectDialog.OnGroupSelected() {
            @Override
            public void onGroupSelected(DepartmentBean bean) {
                Log.e("TAG", bean.getName());
                tvKeshi.setText(bean.getName());
                // The chosen id is kept as a string for both the add call and the model, so bean
                // id 12 becomes "12".
                hosDeptId = bean.getId() + "";
                admissionRegistrationModel.setOfficeId(hosDeptId);
            }
        });
        dialog.show();
    }

    @Override
    public void getVeinTemplates(List<Vein> volist) {

        // All returned templates go under one Admin for the entered ID and name.
        // doIdentifyFragment is given request code 1, which onActivityResult reads back.
        if (volist.isEmpty()) {
            ToastUitl.showShort("请先采集信息");
            return;
        }


        List<Admin> admins = new ArrayList<>();
        ArrayList<NoTemplates> no = new ArrayList<>();
        for (Vein v : volist) {
            NoTemplates noTemplates = new NoTemplates();
            noTemplates.setVeinTemplate(v.getTemplate());
            no.add(noTemplates);
        }

        Admin admin = new Admin();
        admin.setIdCard(etIdCard.getText().toString());
        admin.setPersonName(etName.getText().toString());
        admin.setLt(no);
        admins.add(admin);

        //指静脉认证
        ZniModel.INSTANCE.doIdentifyFragment(admins,AdmissionRegistrationFragment.this,1);
    }

    @Override
    public void getFaceImg(List<Face> faceImg) {

        // If no entry has a non-empty image, the loop starts nothing and no message is shown.
        if (faceImg.isEmpty()) {
            ToastUitl.showShort("请先采集信息");
            return;
        }

        // The first entry with a non-empty image starts the identify screen.
        for (Face f : faceImg) {
            if (f.getFaceImg() != null && !TextUtils.isEmpty(f.getFaceImg())) {
                identifyByFace(f.getFaceImg());
                break;
            }
        }

    }

    private void identifyByFace(String featureValues) {
        Intent intent = new Intent(getContext(), IdentifyActivity.class);
        intent.putExtra("idCard", etIdCard.getText().toString());
        intent.putExtra("name", etName.getText().toString());
        intent.putExtra("identifyType", "0");
        // The face data is passed through a static field on IdentifyActivity, not through the
        // intent, so it has to be set before the screen starts.
        IdentifyActivity.tempFaceInfo = featureValues;
        startActivityForResult(intent, 2123);
    }

    private void startCameraIdentify(){
        Intent intent = new Intent(getContext(), ChronicManualAuthenticationActivity.class);
        intent.putExtra("designated_type", 5);
        intent.putExtra("id_card",etIdCard.getText().toString());
        intent.putExtra("name",etName.getText().toString());
        // The camera screen returns the mPic and remark extras that onActivityResult stores for
        // the add call.
        startActivityForResult(intent, 5401);
    }

    /**
     * 病人再次入院，查询病人的在院信息
     */
    @Override
    public void getInpatientInfoAndVeinInfo(JSONObject jsonObject) {

        // Runs when the person is admitted again. Without inpatientInfo, only the certification
        // state below is set. A missing hosDeptId reads as 0 and becomes "0". A veinStatus that is
        // missing or "0" shows not collected; any other value shows collected.
        if (jsonObject.getJSONObject("inpatientInfo") != null) {
            JSONObject inpatientInfo = jsonObject.getJSONObject("inpatientInfo");
            etName.setText(inpatientInfo.getString("name"));
            tvKeshi.setText(inpatientInfo.getString("hosDeptName"));
            hosDeptId = inpatientInfo.getIntValue("hosDeptId") + "";
            disease = inpatientInfo.getString("disease");
            tvBingZhong.setText(inpatientInfo.getString("diseaseName"));
            tvHomeNumber.setText(inpatientInfo.getString("roomNo"));
            tvBedNumber.setText(inpatientInfo.getString("bedNo"));
            tvUserData.setText(inpatientInfo.getString("inTime"));
            etRemarks.setText(inpatientInfo.getString("remark"));

            if (inpatientInfo.getString("veinStatus") == null) {
                tvCentration.setText("未采集");
            } else if (inpatientInfo.getString("veinStatus").equals("0")) {
                tvCentration.setText("未采集");
            } else {
                tvCentration.setText("已采集");
            }
        }
        // Certification is reset before outStatus is checked. A missing outStatus or "0" means not
        // certified; any other value, for example "2", sets result to "1" and marks the
        // certification complete.
        result = "0";
        isCompleteTheCertification = false;
        if (jsonObject.getString("outStatus") == null) {
            certificationStatus.setText("未认证");
            result = "0";
            isCompleteTheCertification = false;
        } else if (jsonObject.getString("outStatus").equals("0")) {
            certificationStatus.setText("未认证");
            result = "0";
            isCompleteTheCertification = false;
        } else {
            certificationStatus.setText("已认证");
            result = "1";
            isCompleteTheCertification = true;
        }
    }


    /**
     * 用户查询余额
     *
     * @param balance 余额
     */
    @Override
    public void getBalance(String balance) {
        Balance.setText(balance);
    }

    @Override
    public void addInPatient() {
        ToastUitl.showShort("入院成功");
        tvKeshi.setText("");
        tvBingZhong.setText("");
        tvHomeNumber.setText("");
        tvBedNumber.setText("");
        tvCentration.setText("未采集");
        tvFace.setText("未采集");
        etRemarks.setText("");
        if (admissionSuccessful != null) {
            admissionSuccessful.admissionSuccessful();
        }
    }

    /**
     * 处理入院界面的静脉结果
     *
     * @param veins 静脉列表
     */
    @Override
    public void getPersonalFingerVeins(List<Vein> veins) {
        // An empty vein list shows not collected; any entry shows collected.
        if (veins.isEmpty()) {
            tvCentration.setText("未采集");
        } else {
            tvCentration.setText("已采集");
        }
    }

    @Override
    public void getCommonDiseaseList(List<JSONObject> list) {
        mDatas.clear();
        if (list != null && list.size() > 0) {
            for (JSONObject jsonObject : list) {
                // Rows with diseaseId 0, including rows missing that key, are skipped. The kept
                // rows reuse DepartmentBean so the shared dialog list can hold them.
                if (jsonObject.getIntValue("diseaseId") != 0) {
                    DepartmentBean bean = new DepartmentBean();
                    bean.setId(jsonObject.getIntValue("diseaseId"));
                    bean.setName(jsonObject.getString("disease"));
                    bean.setCode(jsonObject.getString("diseaseCode"));
                    mDatas.add(bean);
                }
            }
        }
        MultipleSelectionDialog dialog = new MultipleSelectionDialog(getActivity());
        dialog.setmDatas(mDatas);
        dialog.setTitle("请选择病种");
        dialog.setOnGroupSelected(new MultipleSelectionDialog.OnGroupSelected() {
            @Override
            public void onGroupSelected(List<DepartmentBean> values) {

                StringBuilder builder = new StringBuilder();
                StringBuilder builderId = new StringBuilder();
                if (values != null) {
                    if (!values.isEmpty()) {
                        for (DepartmentBean bean : values) {
                            builder.append(bean.getName()).append(",");
                            builderId.append(bean.getId()).append(",");
                        }
                        // Names and ids are joined with commas and the trailing comma is cut. For
                        // example, picks with ids 3 and 7 give disease "3,7". A null or empty
                        // selection clears both the text and disease.
                        tvBingZhong.setText(builder.substring(0, builder.length() - 1));
                        disease = builderId.substring(0, builderId.length() - 1);
                    } else {
                        tvBingZhong.setText("");
                        disease = "";
                    }

                } else {
                    tvBingZhong.setText("");
                    disease = "";
                }


            }
        });
        dialog.show();
    }

    private AdmissionSuccessful admissionSuccessful;
    private boolean isCompleteTheCertification = false;

    public void setAdmissionSuccessful(AdmissionSuccessful admissionSuccessful) {
        this.admissionSuccessful = admissionSuccessful;
    }

    public interface AdmissionSuccessful {
        void admissionSuccessful();
    }


    /**
     * Backing list for both the department and the disease dialogs; each loader clears it before
     * filling it.
     */
    private List<DepartmentBean> mDatas = new ArrayList<>();

    /**
     * 重新绑定数据接口
     */
    public void receiverDataFromServerEmptyData() {
        // Used when no person data came back: both statuses are forced to "1" and the two labels
        // are redrawn from them through mainCurrentUtils.
        admissionRegistrationModel.setVeinStatus("1");
        admissionRegistrationModel.setFaceStatus("1");

        tvCentration.setText(mainCurrentUtils.getTvCenterStatus(admissionRegistrationModel.getVeinStatus()));
        tvFace.setText(mainCurrentUtils.getTvCenterFace(admissionRegistrationModel.getFaceStatus(), 2));
    }

    /**
     * 认证结果
     */
    private String result;
    private String remark;
    private String mPic;

    /**
     * 病种id，逗号分隔
     */
    private String disease;

    /**
     * Set by the certification options dialog: -1 means none chosen, 0 vein, 1 face and 3 camera.
     * It is sent to addInPatient as a string and is not reset by clearDataAndViews.
     */
    private int bioType = -1;

    @Override
    public void personDataFromServer(boolean isSuccess, Element person, int itemUpdateFlag) {
        stopLoading();
        if (isSuccess) {
            onStopLoading();
            Element data = person.element("data");
            // A success reply without a data element is handled the same way as a failure.
            if (data == null) {
                receiverDataFromServerEmptyData();
                return;
            }

            String veinStatus = data.elementText("veinStatus");
            // Empty values and the literal text "null" are both turned into "", so the status
            // helpers and the name field never receive "null".
            if (TextUtils.isEmpty(veinStatus) || veinStatus.equals("null")) {
                veinStatus = "";
            }
            String faceStatus = data.elementText("faceStatus");
            if (TextUtils.isEmpty(faceStatus) || faceStatus.equals("null")) {
                faceStatus = "";
            }
            String name = data.elementText("name");
            if (TextUtils.isEmpty(name) || name.equals("null")) {
                name = "";
            }
            admissionRegistrationModel.setVeinStatus(veinStatus);
            admissionRegistrationModel.setFaceStatus(faceStatus);
            tvCentration.setText(mainCurrentUtils.getTvCenterStatus(admissionRegistrationModel.getVeinStatus()));
            tvFace.setText(mainCurrentUtils.getTvCenterFace(admissionRegistrationModel.getFaceStatus(), 2));

            // The name is taken from this reply only for flag 6, the flag receiverDataFromServer
            // uses when the admission lookup fails.
            if (itemUpdateFlag == 6) {
                admissionRegistrationModel.setName(name);
                etName.setText(name);
            }
        } else {
            receiverDataFromServerEmptyData();
        }
    }
}

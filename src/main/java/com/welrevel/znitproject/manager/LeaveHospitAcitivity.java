/*
 * Looks up a discharged person by ID-card number, by name, or by both. Input is typed or filled in
 * from a physical ID card through IdCardReader. The confirm button checks the input and asks
 * LeaveHospitallPresenter for the record, scoped to the office id or else the hospital id. The
 * presenter's answer comes back through getInpatientInfoAndVeinInfo. When a record is found, it is
 * turned into a PatientRegistrationModel, tagged with its out-status, and passed to
 * DischargeRegistrationActivity, and this screen then closes. The card reader is created in
 * initData and then started, stopped and destroyed with the activity lifecycle.
 */
package com.welrevel.znitproject.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.idcardread.CardInfo;
import com.idcardread.OnCardReaded;
import com.idcardread.t100_idcard_reader.IdCardReader;
import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.base.activity.MvpBaseActivity;
import com.welrevel.znitproject.main.bean.Auditor;
import com.welrevel.znitproject.manager.bean.AdmissionRegistrationModel;
import com.welrevel.znitproject.manager.bean.PatientRegistrationModel;
import com.welrevel.znitproject.manager.presenter.LeaveHospitallPresenter;
import com.welrevel.znitproject.manager.view.LeaveHospitalView;
import com.welrevel.znitproject.utils.IdcardUtils;

import java.util.ArrayList;
import java.util.List;

public class LeaveHospitAcitivity extends MvpBaseActivity<LeaveHospitalView, LeaveHospitallPresenter> implements LeaveHospitalView, OnCardReaded {
    /**
     * Created along with the activity and handed this view. getMPresenter returns this same
     * instance, so the base class and the button handler share one presenter.
     */
    private LeaveHospitallPresenter mPresenter = new LeaveHospitallPresenter(this);
    Toolbar toolbar;
    TextView tvTitle;
    EditText etName;
    EditText etIdcard;
    Button btnOk;
    LinearLayout llBack;
    ImageView ivClear;
    private IdCardReader mIdCardReader;
    private AdmissionRegistrationModel admissionRegistrationModel;
    private PatientRegistrationModel patientRegistrationModel;
    private TextWatcher mTextWatcherIdcards;

    @Override
    public int getLayoutId() {
        return R.layout.activity_leavehospital;
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        // Presenter errors are shown to the user as a short toast after the base handling.
        ToastUitl.showShort(message);
    }

    @Override
    public void initData() {
        super.initData();
        // onResume, onPause and onDestroy all call this reader, so they rely on initData having
        // run first.
        mIdCardReader = new IdCardReader(LeaveHospitAcitivity.this, this);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText("出院人员信息查询");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one of the two fields is required; both empty only shows a prompt.
                if (TextUtils.isEmpty(etIdcard.getText().toString()) && TextUtils.isEmpty(etName.getText().toString())) {
                    ToastUitl.showShort("请输入身份证号码或姓名");
                } else if ((!TextUtils.isEmpty(etIdcard.getText().toString())) && IdcardUtils.getValidateCard(etIdcard.getText().toString()) == null) {
                    ToastUitl.showShort("请输入正确格式的身份证号码");
                } else {
                    // The office id is used when it is set, and the hospital id only when the
                    // office id is null or empty.
                    if (!TextUtils.isEmpty(App.getOfficeId())) {
                        mPresenter.getAuditorList(App.getOfficeId(), etIdcard.getText().toString(), etName.getText().toString());
                    } else {
                        mPresenter.getAuditorList(App.getHospitalId(), etIdcard.getText().toString(), etName.getText().toString());
                    }

                }
            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the name field, and leaves the ID-card field as it is.
                etName.setText("");
            }
        });
    }

    @Override
    public LeaveHospitallPresenter getMPresenter() {
        return mPresenter;
    }

    @Override
    public void onRefreshData(List<Auditor> list) {
    }

    @Override
    public void immersionBar() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .init();
    }

    @Override
    public void onCardReaded(CardInfo cardInfo) {
        // A card read overwrites both fields with trimmed values. The user can then press confirm
        // to search by them.
        etIdcard.setText(cardInfo.getIdCard().trim());
        etName.setText(cardInfo.getName().trim());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reader listens only while the screen is in the foreground, matching the stop in
        // onPause.
        mIdCardReader.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIdCardReader.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIdCardReader.destroy();
    }

    @Override
    public void getInpatientInfoAndVeinInfo(JSONObject jsonObject) {
        // A missing inpatientInfo object means nothing was found. The user gets a message and
        // stays on this screen.
        if (jsonObject.getJSONObject("inpatientInfo") == null) {
            ToastUitl.showShort("未查询到相关人员数据");
        } else {
            patientRegistrationModel = jsonObject.getJSONObject("inpatientInfo").toJavaObject(PatientRegistrationModel.class);
            // outStatus sits at the top level of the response, not inside inpatientInfo, so it is
            // copied onto the model here.
            patientRegistrationModel.setOutStatus(jsonObject.getString("outStatus"));
            startActivityForMain();
        }
    }

    public void startActivityForMain() {
        Bundle bundle = new Bundle();
        // The model travels as a Serializable extra under "from_leave_hospitl", so whatever reads
        // it must use that exact key.
        bundle.putSerializable("from_leave_hospitl", patientRegistrationModel);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, DischargeRegistrationActivity.class);
        startActivity(intent);
        // Closes the lookup screen, so going back from the discharge screen does not return here.
        finish();
    }

    private List<AdmissionRegistrationModel> updateMessage(List<Auditor> list) {
        List<AdmissionRegistrationModel> registrationModelList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AdmissionRegistrationModel model = new AdmissionRegistrationModel();
            model.setId(list.get(i).getPersonId());
            model.setIdCard(list.get(i).getIdCard());
            model.setName(list.get(i).getName());
            model.setPersonalCode(list.get(i).getPersonalCode());
            model.setOfficeId(list.get(i).getOfficeId());
            model.setOfficeIds(list.get(i).getOfficeIds());
            model.setRoomNo(list.get(i).getRoomNo());
            model.setBedNo(list.get(i).getBedNo());
            model.setDisease(list.get(i).getDisease());
            model.setInTimeStr(list.get(i).getInTimeStr());
            model.setOutTimeStr(list.get(i).getOutTimeStr());
            model.setInDentify(list.get(i).getInDentify());
            model.setOutDentify(list.get(i).getOutDentify());
            model.setTotalCostStr(list.get(i).getTotalCost());
            model.setInsuranceCostStr(list.get(i).getInsuranceCost());
            model.setRemarks(list.get(i).getRemarks());
            model.setFaceStatus(list.get(i).getFaceStatus());
            model.setVeinStatus(list.get(i).getVeinStatus());
            registrationModelList.add(model);
        }
        return registrationModelList;
    }
}

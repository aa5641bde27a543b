/*
 * Runs the discharge registration screen for one inpatient. The patient record arrives in the
 * launch extras, fills the display fields and sets the starting authentication result from its
 * outStatus. The user proves identity by vein, by face or by typing a remark. Vein and face taps
 * ask the presenter for stored templates, which come back through receiverVeinEntitiy or
 * getFaceImg and start the vein driver or IdentifyActivity; the outcome then lands in
 * centerationSuccess. Confirm submits only when result is "1", sending bioType and record fields
 * to the presenter, and a successful reply closes the screen.
 */
package com.welrevel.znitproject.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.idcardread.CardInfo;
import com.idcardread.OnCardReaded;
import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.seetaface.IdentifyActivity;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.base.activity.MvpBaseActivity;
import com.welrevel.znitproject.main.bean.Face;
import com.welrevel.znitproject.main.bean.Vein;
import com.welrevel.znitproject.manager.bean.AdmissionRegistrationModel;
import com.welrevel.znitproject.manager.bean.PatientRegistrationModel;
import com.welrevel.znitproject.manager.presenter.DischargeRegistrationPresenter;
import com.welrevel.znitproject.manager.presenter.MainCurrentUtils;
import com.welrevel.znitproject.manager.view.DischargeRegistrationView;
import com.welrevel.znitproject.utils.BitWangUtils;
import com.welrevel.znitproject.utils.IdcardUtils;
import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.veindriver.CommonUtils;
import com.welrevel.znitproject.veindriver.VeinDriver;
import com.welrevel.znitproject.widget.ScrollTextView;
import com.welrevel.znitproject.widget.datepicker.CustomDatePicker;
import com.welrevel.znitproject.widget.datepicker.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在院人员出院登记页面
 */
public class DischargeRegistrationActivity extends MvpBaseActivity<DischargeRegistrationView, DischargeRegistrationPresenter>
        implements DischargeRegistrationView, OnCardReaded,MainCurrentUtils.MyItemUpdateClickListener,MainCurrentUtils.MyItemUpdateClickListener2 {

    /**
     * These package-private fields are filled by the companion ViewBinder and nulled on unbind.
     * The binder assigns them by name, so renaming one means renaming it there as well.
     */
    Toolbar toolbar;//导航栏布局
    TextView tvTitle;//标题
    LinearLayout llBack;//返回布局
    RelativeLayout rlDataOut;//出院日期
    TextView tvUserData;//入院时间
    RelativeLayout rlCurrentPerson;//在院人员
    RelativeLayout rlVein;//静脉身份认证
    RelativeLayout rlFace;//人脸身份认证
    RelativeLayout rlRemarks;//其它身份信息认证
    ImageView iv11;//在院人员箭头
    TextView etName;//姓名
    ScrollTextView tvKeshi;//科室
    TextView etIdCard;//身份证
    ScrollTextView tvHomeNumber;//房间床位
    ScrollTextView etBingzhong;//病种
    EditText tvFy;//费用
    EditText tvOut;
    Button btnOk;//确认按钮
    TextView tvOutData;//出院日期文本
    EditText etRemarks;//添加备注
    TextView tvCentration;//静脉认证状态
    TextView tvFace;//人脸认证状态

    /**
     * Built at field initialisation with this activity as both arguments. getMPresenter returns
     * this same instance.
     */
    private DischargeRegistrationPresenter mPresenter = new DischargeRegistrationPresenter(this, this);

    /**
     * Stays null when the activity is launched without extras.
     */
    private PatientRegistrationModel patientRegistrationModel;  //在院人员实体类
    /**
     * Stored vein templates passed to the driver for matching. Each vein response appends its
     * templates to this list.
     */
    private List<String> veinTemplateArray = new ArrayList<>();  //静脉模板列表

    private MainCurrentUtils mainCurrentUtils;
    private CustomDatePicker mTimerPicker;//出院日期选择器
    private String selectTime;//出院时间
    private String selectOutTime;
    /**
     * "1" means authenticated and "2" means not authenticated or failed. It stays null until the
     * record's outStatus or an authentication callback sets it, and only "1" lets confirm submit.
     */
    private String result;//认证结果
    /**
     * -1 means no method chosen, 0 vein, 1 face and 3 remark. It is sent as a string with the
     * submission.
     */
    private int bioType = -1;//认证类型

    @Override
    public void initData() {
        super.initData();

        Bundle extras = getIntent().getExtras();
        // The helper is created before the extras are read, and this activity registers itself for
        // both of its listener interfaces below.
        mainCurrentUtils = new MainCurrentUtils(this);
        if (extras != null) {
            // The key string must match the sender's spelling exactly, or the record stays null.
            patientRegistrationModel = (PatientRegistrationModel) extras.getSerializable("from_leave_hospitl");
            onItemUpdateMessage();//获取在院信息
        }
        mainCurrentUtils.setMyItemUpdateClickListener(this);
        mainCurrentUtils.setMyItemUpdateClickListenerCentration(this);

        // Must run after the record is read, because the picker's range starts from the record's
        // admission time.
        initTimerPicker();//出院日期
    }

    /*
     * @MethodName initViews
     * @Description 初始化控件
     * @Param 无
     **/
    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText("出院登记");//标题

        setOnClickListener(llBack, rlDataOut, rlCurrentPerson, btnOk, rlVein, rlFace);
        // Until the user picks a date, the discharge date shown is the time the screen opened.
        selectTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        tvOutData.setText(selectTime);//显示当前时间
    }

    /*
     * @MethodName onClick
     * @Description 控件点击事件
     * @Param 被点击的控件
     **/
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_OK:   //确认按钮
                // The date text is already filled in initViews, so this check only trips if that
                // text was cleared.
                if (TextUtils.isEmpty(tvOutData.getText().toString())) {
                    ToastUitl.showShort("请选择出院日期");
                    return;
                }
                // A false answer from BitWangUtils aborts the submission before any state changes.
                if (!BitWangUtils.RunIsPersonCentration(rlFace, rlCurrentPerson, etRemarks, patientRegistrationModel))
                    return;
                // If either row is hidden, the record's outStatus is reset to "0"; result is left
                // as it was.
                if (rlCurrentPerson.getVisibility() == View.GONE || rlFace.getVisibility() == View.GONE) {
                    patientRegistrationModel.setOutStatus("0");
                }

                // The remark path applies only when no vein (0) or face (1) attempt was started.
                // For example, bioType -1 with remark "ok" becomes bioType 3 and result "1". After
                // a failed vein tap, bioType stays 0, the remark is ignored, and result "2" blocks
                // submission.
                if (bioType != 0 && bioType != 1)//判断是否是静脉或人脸认证，使用type3为备注来认证
                    if (!TextUtils.isEmpty(etRemarks.getText().toString())) {//判断是否有备注
                        bioType = 3;
                        result = "1";
                    }

                // A null result blocks submission the same way "2" does.
                if (!"1".equals(result)) {
                    ToastUitl.showShort("请先完成信息认证");
                    return;
                }

                startLoading("出院登记");
                // The inpatient id and bioType are turned into strings by concatenation. Cost,
                // total and visit number come from the record, while ID number, name and remark
                // come from the screen.
                mPresenter.addDischargeCertification(
                        "" + patientRegistrationModel.getInpatientId(),
                        bioType + "",
                        patientRegistrationModel.getCost(),
                        etIdCard.getText().toString(),
                        "",
                        etName.getText().toString(),
                        etRemarks.getText().toString(),
                        result,
                        patientRegistrationModel.getTotal(),
                        patientRegistrationModel.getVisitNo()
                );//提交出院认证
                break;
            case R.id.ll_back:  //返回按钮
                finish();
                break;
            case R.id.rlVein://静脉认证
                // Both biometric paths first require an ID number that IdcardUtils accepts; a null
                // from getValidateCard counts as invalid.
                if (TextUtils.isEmpty(etIdCard.getText().toString()) || IdcardUtils.getValidateCard(etIdCard.getText().toString()) == null) {
                    ToastUitl.showShort("请输入正确的身份号码");
                    return;
                }
                mPresenter.getVeinTemplates(etIdCard.getText().toString());
                // bioType is set on the tap itself. This disables the remark fallback from then
                // on, even if no templates come back.
                bioType = 0;
                break;
            case R.id.rl_background_rely://人脸识别认证
                if (TextUtils.isEmpty(etIdCard.getText().toString()) || IdcardUtils.getValidateCard(etIdCard.getText().toString()) == null) {
                    ToastUitl.showShort("请输入正确的身份号码");
                    return;
                }
                bioType = 1;
                mPresenter.getFaceTemplates(etIdCard.getText().toString());
                break;
            case R.id.rlCurrentPerson://在院人员信息认证
                // Passes true while the face row is visible and false otherwise, together with the
                // arrow and the three authentication rows.
                if (rlFace.getVisibility() == View.VISIBLE)
                    BitWangUtils.setVisibity(this, iv11, rlFace, rlRemarks, rlVein, true);
                else
                    BitWangUtils.setVisibity(this, iv11, rlFace, rlRemarks, rlVein, false);
                break;
            case R.id.rlDataOut://选择出院日期
                // Opens the picker at the current time when the date text is blank, otherwise at
                // the shown date.
                if (TextUtils.isEmpty(tvOutData.getText().toString().trim()))
                    mTimerPicker.show(System.currentTimeMillis());
                else
                    mTimerPicker.show(tvOutData.getText().toString().trim());
                break;
            default:
        }
    }
    /*
     * @MethodName immersionBar
     * @Description 顶部栏适配
     * @Param 无
     **/
    @Override
    public void immersionBar() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .init();
    }

    /*
     * @MethodName getMPresenter
     * @Description 绑定Presenter
     * @Param 无
     **/
    @Override
    public DischargeRegistrationPresenter getMPresenter() {
        return mPresenter;
    }

    /*
     * @MethodName receiverDataFromServer
     * @Description 服务器返回后停止加载
     **/
    @Override
    public void receiverDataFromServer(boolean isWasSuccessful, AdmissionRegistrationModel admissionRegistrationModel, int i) {
        // Only ends the loading indicator; the arguments are not used.
        stopLoading();

    }

    @Override
    public void onCardReaded(CardInfo cardInfo) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dischargeregistration;
    }

    /*
     * @MethodName initTimerPicker
     * @Description 出院日期选择器，可选范围从入院时间开始
     * @Param 无
     **/
    private void initTimerPicker() {
        // The selectable range starts at the admission time, or at a fixed fallback string when
        // the record has none, and ends at a fixed string. Both values are passed to
        // CustomDatePicker as text.
        String beginTime = !TextUtils.isEmpty(patientRegistrationModel.getInTime()) ?
                patientRegistrationModel.getInTime() : "2018-10-17 18:00";
        String endTime = "2050-07-07 17:12:30";
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Each pick replaces both selectTime and the shown date, and confirm checks only
                // that this shown text is non-empty.
                selectTime = DateFormatUtils.long2Str(timestamp, false);
                tvOutData.setText(selectTime);
            }
        }, beginTime, endTime);
        mTimerPicker.setCancelable(true);//能否取消
        mTimerPicker.setCanShowPreciseTime(true);//是否显示时分秒
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);
    }

    /*
     * @MethodName onItemUpdateMessage
     * @Description 更新在院信息
     * @Param 无
     **/
    @SuppressLint("SetTextI18n")
    public void onItemUpdateMessage() {
        // With no record, the fields stay blank and result stays null.
        if (patientRegistrationModel != null) {
            etName.setText(patientRegistrationModel.getName());//姓名
            etIdCard.setText(patientRegistrationModel.getIdCard());               //身份证号码
            tvKeshi.setText(patientRegistrationModel.getHosDeptName());           //科室
            etBingzhong.setText(patientRegistrationModel.getDiseaseName());       //病种
            // Room and bed are joined with a slash, so room 305 and bed 2 show as "305/2".
            tvHomeNumber.setText(patientRegistrationModel.getRoomNo() + "/" + patientRegistrationModel.getBedNo());  //病房
            // The admission time is parsed with str2Long and formatted again with long2Str, each
            // call given a different flag, so the display can differ from the stored string.
            tvUserData.setText(DateFormatUtils.long2Str(DateFormatUtils.str2Long(patientRegistrationModel.getInTime(), true), false)); //入院时间

            // outStatus "1" shows both labels as "已认证" and sets result "1". Any other non-null
            // value, such as "0", gives result "2", and a null outStatus leaves result untouched.
            if (patientRegistrationModel.getOutStatus() != null) {
                tvCentration.setText(patientRegistrationModel.getOutStatus().equals("1") ? "已认证" : "未认证");//静脉认证状态
                tvFace.setText(patientRegistrationModel.getOutStatus().equals("1") ? "已认证" : "未认证");//人脸认证状态

                result = patientRegistrationModel.getOutStatus().equals("1") ? "1" : "2";
            }
        }
    }

    @Override
    public void centrationDataFromServer(boolean isWasSuccessful, AdmissionRegistrationModel admissionRegistrationModel) {
        stopLoading();
        // On failure only the loading indicator stops, leaving the screen open so the user can
        // submit again.
        if (isWasSuccessful) {
            ToastUitl.showShort("出院登记成功");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the presenter can handle the reply from the face identification started
        // with REQUESTCODE_RZ_FACE.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void receiverVeinEntitiy(List<Vein> list) {
        // A null list and an empty list both mean no templates are enrolled for this ID number.
        if (list == null) {
            ToastUitl.showShort("请先采集信息");
            return;
        }
        if (list.isEmpty()) {
            ToastUitl.showShort("请先采集信息");
            return;
        }
        for (Vein model : list) {
            veinTemplateArray.add(model.getTemplate());
        }

        try {
            // The driver is initialised before identify is called. An exception from either call
            // shows the driver message and leaves result unchanged.
            VeinDriver.init();

            VeinDriver.doIdentify(veinTemplateArray.toArray(new String[veinTemplateArray.size()]), this);
        } catch (Exception e) {
            Util.toastShort(this, "请检查指静脉驱动");
        }
    }

    @Override
    public void getFaceImg(List<Face> list) {
        if (list == null) {
            ToastUitl.showShort("请先采集信息");
            return;
        }

        if (list.isEmpty()) {
            ToastUitl.showShort("请先采集信息");
            return;
        }

        // Only the first entry with a non-empty image is compared. If none has one, nothing starts
        // and no message appears.
        for (Face model : list) {
            if (model.getFaceImg() != null && !TextUtils.isEmpty(model.getFaceImg())) {
                identifyByFace(model.getFaceImg());
                break;
            }
        }
    }

    /*
     * @MethodName identifyByFace
     * @Description 以TempFaceInfo为照片对比值进行人脸识别
     * @Param tempFaceInfo:对比值
     **/
    private void identifyByFace(String tempFaceInfo) {
        Intent intent = new Intent(this, IdentifyActivity.class);
        intent.putExtra("idCard", etIdCard.getText().toString());
        intent.putExtra("name", etName.getText().toString());
        intent.putExtra("identifyType", "0");
        // Handed over through a static field rather than an extra, so it is assigned before the
        // activity is started.
        IdentifyActivity.tempFaceInfo = tempFaceInfo;
        startActivityForResult(intent, CommonUtils.REQUESTCODE_RZ_FACE);
    }

    @Override
    public void centerationSuccess(int identifyType, int result) {
        // identifyType 1 is vein and 2 is face; any other type is ignored. Within a type, result 1
        // sets outStatus and result to "1" and any other value sets both to "2", updating only
        // that method's label.
        switch (identifyType) {
            case 1://静脉返回结果
                if (result == 1) {
                    patientRegistrationModel.setOutStatus("1");
                    tvCentration.setText("已认证");
                    this.result = "1";
                } else {
                    patientRegistrationModel.setOutStatus("2");
                    tvCentration.setText("认证失败");

                    this.result = "2";
                    ToastUitl.showShort("认证失败，请选择其他认证方式进行认证");
                }
                break;
            case 2://人脸返回结果
                if (result == 1) {
                    patientRegistrationModel.setOutStatus("1");
                    tvFace.setText("已认证");
                    this.result = "1";
                } else {
                    patientRegistrationModel.setOutStatus("2");
                    tvFace.setText("认证失败");
                    this.result = "2";
                    ToastUitl.showShort("认证失败，请选择其他认证方式进行认证");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dischargeWasSuccessful() {
        ToastUitl.showShort("出院登记成功");
        finish();
    }
}

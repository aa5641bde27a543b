/*
 * Runs a person enrollment screen. An ID number, typed in or read from a card reader, starts
 * lookups through the presenter, and its callbacks fill in the person's details, finger-vein
 * templates and face status. mPersonEntity and mVeinEntities are the shared state. The ID watcher,
 * the card callback, the server callbacks and the finger taps all read or replace them, and
 * redrawHandFingers repaints the finger buttons and hand images from the vein list. Save, face
 * modeling and finger taps first pass isInputMost. When started with any extras bundle, the screen
 * prefills its fields and finishes itself with a result code after a save or a card read.
 */
package com.welrevel.znitproject.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.idcardread.CardInfo;
import com.idcardread.OnCardReaded;
import com.idcardread.t100_idcard_reader.IdCardReader;
import com.jaydenxiao.common.baseapp.BaseApplication;
import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.base.activity.MvpBaseActivity;
import com.welrevel.znitproject.main.bean.Face;
import com.welrevel.znitproject.main.bean.Vein;
import com.welrevel.znitproject.manager.bean.AppParameterModel;
import com.welrevel.znitproject.manager.bean.GroupUserEntity;
import com.welrevel.znitproject.manager.bean.PersonEntity;
import com.welrevel.znitproject.manager.bean.VeinEntity;
import com.welrevel.znitproject.manager.presenter.MainCurrentUtils;
import com.welrevel.znitproject.manager.presenter.PersonEnrollPresenter;
import com.welrevel.znitproject.manager.view.PersonEnrollView;
import com.welrevel.znitproject.utils.BitWangUtils;
import com.welrevel.znitproject.utils.IdcardUtils;
import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.veindriver.VeinDriver;
import com.welrevel.znitproject.widget.GroupSelectDialog;
import com.welrevel.znitproject.widget.ScrollTextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;
import org.litepal.LitePal;

/**
 * The activity is at once the presenter's view, the card reader's callback and the
 * MainCurrentUtils listener, so all three call back into the fields below.
 */
public class PersonEnrollActivity extends MvpBaseActivity<PersonEnrollView, PersonEnrollPresenter> implements PersonEnrollView, OnCardReaded, MainCurrentUtils.MyItemUpdateClickListener3 {
    /**
     * These finger buttons and the other view fields without a modifier are filled by the
     * ViewBinder. The six buttons send finger codes in onClick and are recolored in
     * redrawHandFingers.
     */
    Button btnLeftLeft;
    Button btnLeft;
    Button btnLeftRight;
    Button btnRightLeft;
    Button btnRight;
    Button btnRightRight;


    /**
     * Group name taken from the last server or card-read result. It is passed to the presenter on
     * back, and updatePrePersonEntity resets it to empty.
     */
    private String groupname;
    private LinearLayout finger_ll;
    EditText etIdCard, etName;
    Button btnRz, btnSave;
    ImageView ivHead, ivClearName;
    ScrollTextView etGroup;
    ImageView iVGroup;
    TextView tvTitle, tvTips;
    Toolbar toolbar;
    LinearLayout llBack;
    private AppParameterModel appParameterModel;
    /**
     * Created in initData with this activity as its listener, and used for face modeling and for
     * turning a raw face status into button text. mPresenter was built with its own separate
     * MainCurrentUtils.
     */
    private MainCurrentUtils mainCurrentUtils;
    /**
     * Hand images. Only the index, middle and ring fingers of each hand start a vein action;
     * thumbs and little fingers just show a toast.
     */
    private ImageView l1;
    private ImageView l2;
    private ImageView l3;
    private ImageView l4;
    private ImageView l5;
    private ImageView r1;
    private ImageView r2;
    private ImageView r3;
    private ImageView r4;
    private ImageView r5;

    /**
     * Code of the last finger tapped, set before the driver call so onActivityResult can tell the
     * presenter which finger a result belongs to. The image toasts show that codes starting with 2
     * are left-hand and codes starting with 1 are right-hand.
     */
    private String mFingerClicked;
    /**
     * Vein templates for the current ID. getVeinTemplates appends to it and clearDatasAndViews
     * empties it. It decides between verify and enroll, and it drives the finger highlighting.
     */
    private List<VeinEntity> mVeinEntities;
    /**
     * Replaced wholesale by clearDatasAndViews, updateIdcardView, updateViewFromReadIdcard and the
     * ID watcher's reset. Whatever object was assigned last is the one the presenter receives
     * next.
     */
    private PersonEntity mPersonEntity;
    /**
     * Built during field initialization, before any lifecycle method runs; getMPresenter hands
     * this same instance to the base class.
     */
    private PersonEnrollPresenter mPresenter = new PersonEnrollPresenter(this, new MainCurrentUtils(this));
    private IdCardReader mIdCardReader;
    private TextWatcher mTextWatcherIdcards;
    private ImageView l2_done;
    private ImageView l3_done;
    private ImageView l4_done;
    private ImageView r2_done;
    private ImageView r3_done;
    private ImageView r4_done;
    private TextView tv_lefttips;
    /**
     * Set when the launching intent carries any extras bundle. Then save success, save failure and
     * card-read results end the screen with a result code.
     */
    private boolean isNeedAutoExit;
    private VeinEntity veinEntityForEnroll;
    private int fingerLlWidth;
    private int fingerLlHeight;
    private LinearLayout fingerContainer_ll;

    @Override
    public PersonEnrollPresenter getMPresenter() {
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personenroll;
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText("人员采集");
        // Sends these views to onClick; the hand images get their own listeners in initFingerView.
        setOnClickListener(llBack, btnLeft, btnRight, btnRz, btnSave, etGroup, iVGroup, btnLeftLeft, btnLeftRight, btnRightLeft, btnRightRight, ivClearName);
        initFingerView();

        // Must come after initFingerView, because setOnClickListener marks a view clickable; in
        // the other order the hand images would end up clickable.
        setClialAbleFalse(l1, l2, l3, l4, l5, r1, r2, r3, r4, r5);
    }


    @Override
    public void initData() {
        super.initData();
        // The entity and list have to exist before the watcher below or any callback uses them.
        mPersonEntity = new PersonEntity();
        mVeinEntities = new ArrayList<>();
        mainCurrentUtils = new MainCurrentUtils(this);
        mainCurrentUtils.setMyItemUpdateClickListenerPersonData(this);
        // The group starts as the app's office until a server result or the group dialog replaces
        // it.
        etGroup.setText(App.getOfficeName());
        mPersonEntity.setGroup_id(App.getOfficeId());
        mPersonEntity.setGroup_name(App.getOfficeName());

        //-------身份证号输入监听，输入完整且合法时进行查询
        mTextWatcherIdcards = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only lengths 15 and 18 start a lookup. An invalid 15-character entry stays
                // silent, since typing may continue to 18, while an invalid 18-character one shows
                // a toast and stops.
                if (s.length() == 15 || s.length() == 18) {
                    String validateCard = IdcardUtils.getValidateCard(s.toString());
                    if (null == validateCard) {
                        if (s.length() == 18) {
                            Util.toast(BaseApplication.getAppContext(), "请输入合法的身份证号");
                        }
                        return;
                    }
                    setControllersEnabled(true);

                    // The validated form becomes the stored ID, upper-cased so any letter in it is
                    // saved in one case.
                    String upperCard = validateCard.toUpperCase();
                    // The reset keeps the group but drops the previous person's veins, name and
                    // photo. It replaces mPersonEntity, so the ID is set on the new object after
                    // it.
                    clearDatasAndViews();
                    mPersonEntity.setIdCard(upperCard);
                    // Reads the 17th character (index 16): odd sets gender "1", even sets "2". For
                    // example, a 4 there gives "2".
                    String substring = mPersonEntity.getIdCard().substring(16, 17);
                    if (!TextUtils.isEmpty(substring)) {
                        if (Integer.parseInt(substring) % 2 == 0) {
                            mPersonEntity.setGender("2");
                        } else {
                            mPersonEntity.setGender("1");
                        }
                    }

                    //查询人脸状态,更新人脸按钮状态
                    mPresenter.getFaceStatusUpdateButton(mPersonEntity.getIdCard(),btnRz);

                    // stopLoading and onStopLoading are called from personDataFromServer and
                    // updateRzButttonLimitPremission.
                    startLoading("正在查询指静脉信息");
                    mPresenter.getVeinAndFace(mPersonEntity.getIdCard());
                }

            }
        };
        // Added once here. updateIdcardView removes it and adds it back around setText so a
        // programmatic ID does not repeat the lookup.
        etIdCard.addTextChangedListener(mTextWatcherIdcards);

        // Started, stopped and destroyed in onResume, onPause and onDestroy; each card read
        // arrives in onCardReaded.
        mIdCardReader = new IdCardReader(this, this);


        //入住流程传入的身份证号、姓名和头像，完成后自动退出
        Bundle intentFrom = getIntent().getExtras();
        // Any extras bundle, even one without these keys, turns on auto-exit.
        if (null != intentFrom) {
            String idcardfromadmiss = intentFrom.getString("idcardfromadmiss");
            if (!TextUtils.isEmpty(idcardfromadmiss)) {
                // setText fires the watcher at once, so a valid prefilled ID starts the lookup
                // here. The watcher calls setControllersEnabled(true), so the setFocusable(false)
                // lines must follow setText or they would be undone.
                etIdCard.setText(idcardfromadmiss);
                etIdCard.setFocusable(false);
            }
            String namefromadmiss = intentFrom.getString("namefromadmiss");
            if (!TextUtils.isEmpty(namefromadmiss)) {
                etName.setText(namefromadmiss);
                etName.setFocusable(false);
                ivClearName.setEnabled(false);
            }
            String headimagefromadmiss = intentFrom.getString("headimagefromadmiss");
            if (!TextUtils.isEmpty(headimagefromadmiss)) {
                BitWangUtils.setImage(ivHead,headimagefromadmiss,this,mPersonEntity);
            }
            isNeedAutoExit = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llBack:
                mPresenter.onBack(mVeinEntities, this, etName.getText().toString(), mPersonEntity,groupname);
                break;
            case R.id.btnLeftLeft:
                // The left buttons send 24, 23 and 22 from left to right, and the right buttons
                // send 12, 13 and 14. These are the same codes the matching hand images send.
                onFingerClick("24");
                break;
            case R.id.btnLeft:
                onFingerClick("23");
                break;
            case R.id.btnLeftRight:
                onFingerClick("22");
                break;
            case R.id.btnRightLeft:
                onFingerClick("12");
                break;
            case R.id.btnRight:
                onFingerClick("13");
                break;
            case R.id.btnRz:
                // Face modeling needs valid inputs and a person who is not new.
                // personDataFromServer marks a person as new when the server has no data, and such
                // a person must be saved first.
                if (!isInputMost()) return;
                if (mPersonEntity.isNewPerson()){
                    ToastUitl.showShort("保存信息后人脸建模");
                }else {
                    rljmMethod();
                }
                break;
            case R.id.btnRightRight:
                onFingerClick("14");
                break;
            case R.id.ivClearName:
                etName.setText("");
                break;
            case R.id.etGroup:
            case R.id.iVGroup:
                openGroupDialog();
                break;
            case R.id.btnSave:
                if (!isInputMost()) return;

                mPresenter.veinAdd(mVeinEntities, etName.getText().toString());
                break;
        }
    }

    private void rljmMethod() {
        // The button label doubles as the face state: only the exact completed text blocks a new
        // modeling run.
        if ("人脸建模(已完成)".equals(btnRz.getText().toString())){
            ToastUitl.showShort("当前用户已完成人脸建模");
        }else {
            mainCurrentUtils.faceJm(mPersonEntity.getIdCard(),mPersonEntity.getPersonName());
        }
    }


    /**
     * 点击分组部分转换为列表选取分组
     */
    private void openGroupDialog() {

        // The dialog opens only for a non-empty, valid ID. A chosen group updates the entity and
        // the field but leaves groupname untouched.
        String idCard = etIdCard.getText().toString();
        if (TextUtils.isEmpty(idCard)) {
            Util.toast(this, "请输入身份证号");
            return;
        }
        if (null == IdcardUtils.getValidateCard(idCard)) {
            Util.toast(this, "请输入正确的身份证号");
            return;
        }
        GroupSelectDialog groupSelectDialog = new GroupSelectDialog(this);
        groupSelectDialog.setOnGroupSelected(new GroupSelectDialog.OnGroupSelected() {
            @Override
            public void onGroupSelected(GroupUserEntity entity) {
                mPersonEntity.setGroup_id(entity.getGroupID());
                mPersonEntity.setGroup_name(entity.getGroupName());
                etGroup.setText(entity.getGroupName());
            }
        });
        groupSelectDialog.show();
    }

    @Override
    public void immersionBar() {
        ImmersionBar.with(this).titleBar(toolbar).init();
    }

    private void initFingerView() {

        fingerContainer_ll = (LinearLayout)findViewById(R.id.finger_container);
        finger_ll = (LinearLayout) findViewById(R.id.finger_ll);
        // The listener stays registered, so on each global layout pass it measures finger_ll again
        // and shows the finger container.
        finger_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fingerLlWidth=finger_ll.getMeasuredWidth();//获取宽度
                fingerLlHeight=finger_ll.getMeasuredHeight();
                try {
                    setFingerContainerLayoutParams();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        l1 = findViewById(R.id.l1);
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Thumbs and little fingers only toast. The middle three fingers of each hand pass
                // their code to onFingerClick, which still requires valid inputs.
                ToastUitl.showShort("左手拇指不支持指静脉采集");
            }
        });
        l2 = findViewById(R.id.l2);
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUitl.showShort("左手食指");
                onFingerClick("22");
            }
        });
        l3 = findViewById(R.id.l3);
        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUitl.showShort("左手中指");
                onFingerClick("23");
            }
        });
        l4 = findViewById(R.id.l4);
        l4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUitl.showShort("左手无名指");
                onFingerClick("24");
            }
        });
        l5 = findViewById(R.id.l5);
        l5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUitl.showShort("左手小指不支持指静脉采集");
            }
        });

        r1 = findViewById(R.id.r1);
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUitl.showShort("右手拇指不支持指静脉采集");
            }
        });
        r2 = findViewById(R.id.r2);
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUitl.showShort("右手食指");
                onFingerClick("12");
            }
        });
        r3 = findViewById(R.id.r3);
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUitl.showShort("右手中指");
                onFingerClick("13");
            }
        });
        r4 = findViewById(R.id.r4);
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUitl.showShort("右手无名指");
                onFingerClick("14");
            }
        });
        r5 = findViewById(R.id.r5);
        r5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUitl.showShort("右手小指不支持指静脉采集");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each returned result goes to the presenter with the finger code, vein list, entity and
        // trimmed name.
        mPresenter.onActivityResult(requestCode, resultCode, data, this, mFingerClicked, mVeinEntities, mPersonEntity, etName.getText().toString().trim());

    }
    private void setFingerContainerLayoutParams() throws IllegalAccessException {

        fingerContainer_ll.setVisibility(View.VISIBLE);
    }
    /**
     * Divides using decimal arithmetic and rounds to the given number of places; a negative scale
     * throws.
     */
    public static double div(double dividend, double divisor, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalAccessException("精确度不能小于0");
        } else {
            // Double.toString keeps the short decimal text, so 0.1 is taken as exactly 0.1 and not
            // its binary expansion. Rounding mode 4 is BigDecimal.ROUND_HALF_UP. For example,
            // div(2, 3, 2) gives 0.67, and div(1, 8, 2) gives 0.125 rounded up to 0.13. A zero
            // divisor throws ArithmeticException.
            return (new BigDecimal(Double.toString(dividend))).divide(new BigDecimal(Double.toString(divisor)), scale, 4).doubleValue();
        }
    }

    /**
     * A finger already in mVeinEntities is verified against its stored template. A finger not yet
     * there starts a new enroll.
     */
    private void onFingerClick(String fingerNo) {
        if (!isInputMost()) return;

        mFingerClicked = fingerNo;

        veinEntityForEnroll = getClickedVein(mFingerClicked);
        if (null != veinEntityForEnroll) {
            //已采集过的手指进行比对
            try {
                VeinDriver.init();
                VeinDriver.doVerify(veinEntityForEnroll.getVeinTemplate(), this);
            }catch (Exception e){
                Util.toast(this,"请检查指静脉驱动");
            }
        } else {
            VeinDriver.init();
            VeinDriver.doEnroll(this);
        }
    }

    /**
     * Checks run in this order: ID present, ID valid, name present, group present. The first
     * failure shows its toast and returns false. The raw typed ID is written to the entity before
     * validation, and the name only after all checks pass.
     */
    private boolean isInputMost() {
        String idCard = etIdCard.getText().toString();
        String name = etName.getText().toString();

        if (TextUtils.isEmpty(idCard)) {
            Util.toast(this, "请输入身份证号");
            return false;
        }
        mPersonEntity.setIdCard(idCard);
        if (null == IdcardUtils.getValidateCard(idCard)) {
            Util.toast(this, "请输入正确的身份证号");
            return false;
        }

        if (TextUtils.isEmpty(name)) {
            Util.toast(this, "请填写姓名");
            return false;
        }
        if (TextUtils.isEmpty(etGroup.getText().toString())) {
            Util.toast(this, "请选择分组");
            return false;
        }
        mPersonEntity.setPersonName(name);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed: the presenter leaves or asks first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.onBack(mVeinEntities, this, etName.getText().toString(), mPersonEntity,groupname);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns the first entity with this finger code, or null. A null list is replaced by an empty
     * one so later appends work.
     */
    private VeinEntity getClickedVein(String fingerClicked) {
        if (null == mVeinEntities) {
            mVeinEntities = new ArrayList<>();
            return null;
        }
        for (VeinEntity veinEntity : mVeinEntities) {
            if (fingerClicked.equals(veinEntity.getVeinFingerNo()))
                return veinEntity;
        }
        return null;
    }

    @Override
    public void redrawHandFingers() {
        // reset all finger buttons
        btnLeftLeft.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_no));
        btnLeft.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_no));
        btnLeftRight.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_no));
        btnRightLeft.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_no));
        btnRight.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_no));
        btnRightRight.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_no));


        // For each position i, the matching hand image takes its done variant if some entity maps
        // to i through VeinEntity.code2Index, and the plain variant otherwise. Positions 0, 4, 5
        // and 9 have no image. For example, one entity mapping to 2 sets btnLeft to shape_btn_yes
        // and l3 to l3_done, while l4, l2 and r2 to r4 stay plain.
        for (int i = 0; i < 10; i++) {
            if (mVeinEntities.size() == 0) {
                l4.setBackgroundResource(R.mipmap.l4);
                l3.setBackgroundResource(R.mipmap.l3);
                l2.setBackgroundResource(R.mipmap.l2);
                r2.setBackgroundResource(R.mipmap.r2);
                r3.setBackgroundResource(R.mipmap.r3);
                r4.setBackgroundResource(R.mipmap.r4);
            }
            boolean b = false;

            for (VeinEntity entity : mVeinEntities) {
                int index = VeinEntity.code2Index.get(entity.getVeinFingerNo());
                if (index == 1) {
                    //左手无名指
                    btnLeftLeft.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_yes));
                }
                if (index == 2) {
                    //左手中指
                    btnLeft.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_yes));
                }
                if (index == 3) {
                    //左手食指
                    btnLeftRight.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_yes));
                }
                if (index == 6) {
                    //右手食指
                    btnRightLeft.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_yes));
                }
                if (index == 7) {
                    //右手中指
                    btnRight.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_yes));
                }
                if (index == 8) {
                    //右手无名指
                    btnRightRight.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_yes));
                }

                // The break stops the scan at the first entity for this position; button colors
                // for the entities before it were already applied.
                if (index == i) {
                    b = true;

                    switch (i){
                        case 1:
                            l4.setBackgroundResource(R.mipmap.l4_done);
                            break;
                        case 2:
                            l3.setBackgroundResource(R.mipmap.l3_done);
                            break;
                        case 3:
                            l2.setBackgroundResource(R.mipmap.l2_done);
                            break;
                        case 6:
                            r2.setBackgroundResource(R.mipmap.r2_done);
                            break;
                        case 7:
                            r3.setBackgroundResource(R.mipmap.r3_done);
                            break;
                        case 8:
                            r4.setBackgroundResource(R.mipmap.r4_done);
                            break;
                    }
                    break;
                }
            }
            if(!b){
                switch (i){
                    case 1:
                        l4.setBackgroundResource(R.mipmap.l4);
                        break;
                    case 2:
                        l3.setBackgroundResource(R.mipmap.l3);
                        break;
                    case 3:
                        l2.setBackgroundResource(R.mipmap.l2);
                        break;
                    case 6:
                        r2.setBackgroundResource(R.mipmap.r2);
                        break;
                    case 7:
                        r3.setBackgroundResource(R.mipmap.r3);
                        break;
                    case 8:
                        r4.setBackgroundResource(R.mipmap.r4);
                        break;
                }
            }

        }
    }

    /**
     * @description: 将传入的控件设为不可点击
     * @params: View... v
     * @return: void
     */
    public static void setClialAbleFalse(View... v) {
        // Applied to each argument in order; a null argument throws NullPointerException.
        for (int i = 0; i < v.length; i++) {
            v[i].setClickable(false);
        }
    }

    /**
     * @description: 控制各个控件的可控性
     * @param: boolean b
     * @return: void
     */
    @Override
    public void setControllersEnabled(boolean b) {
        // Called with true by the ID watcher, with false by onCardReaded, and with either value by
        // personDataFromServer depending on personInfoSource. false locks the ID and name fields
        // against focus.
        etName.setFocusable(b);
        etName.setFocusableInTouchMode(b);
        etIdCard.setFocusable(b);
        etIdCard.setFocusableInTouchMode(b);
        ivClearName.setFocusable(b);
    }
    /**
     * @description: 清除页面部分内容
     * @param:
     * @return: void
     */
    @Override
    public void clearDatasAndViews() {


        // Group id and name are read from the old entity and copied to the new one when not empty,
        // so a chosen group carries over to the next person. They fall back to empty strings when
        // no entity exists yet.
        String groupId = "";
        String groupName = "";
        if (null != mPersonEntity) {
            groupId = mPersonEntity.getGroup_id();
            groupName = mPersonEntity.getGroup_name();
        }
        mPersonEntity = new PersonEntity();
        if (!TextUtils.isEmpty(groupId)) mPersonEntity.setGroup_id(groupId);
        if (!TextUtils.isEmpty(groupName)) mPersonEntity.setGroup_name(groupName);
        // The field shows the kept name, which is empty when no group was set.
        etGroup.setText(groupName);

        //清空指静脉数据
        mVeinEntities.clear();
        redrawHandFingers();

        etName.setText("");
        // Resets the label to the not-completed text that rljmMethod and the auto-exit checks
        // compare against.
        btnRz.setText("人脸建模(未完成)");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.renlianjianm);
        ivHead.setImageBitmap(bitmap);

    }

    @Override
    public void updateIdcardView(PersonEntity personEntity) {
        etIdCard.removeTextChangedListener(mTextWatcherIdcards);//暂时去掉监听，避免设置文本时触发查询
        etIdCard.setText(personEntity.getIdCard());
        etIdCard.addTextChangedListener(mTextWatcherIdcards);
        // The passed entity becomes the current one.
        mPersonEntity = personEntity;
        etName.setText(personEntity.getPersonName());
        // The photo is Base64 text. If its bytes do not decode to a bitmap, the previous image
        // stays; with no photo, the default face image is shown.
        if (!TextUtils.isEmpty(personEntity.getPhoto())) {
            byte[] decode = Base64.decode(personEntity.getPhoto(), Base64.DEFAULT);
            Bitmap bitmapNew = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            if (null != bitmapNew) ivHead.setImageBitmap(bitmapNew);
        } else {
            ivHead.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.renlianjianm));
        }
    }
    @Override
    public TextView getGroupEdittext() {
        return etGroup;
    }


    @Override
    public void updateRzButttonLimitPremission(AppParameterModel appParameterModel) {
        // Stores the parameters and lets BitWangUtils set the face button and tips. It then ends
        // the loading indicator.
        this.appParameterModel=appParameterModel;
         BitWangUtils.setButtonStatus(appParameterModel,btnRz,tvTips);
        onStopLoading();
    }

    @Override
    public void updateViewFromReadIdcard(PersonEntity personEntity, int code) {
        mPersonEntity=personEntity;
        groupname=personEntity.getGroup_name();
        // With code 1 the face label stays as it is; any other code copies the entity's face
        // status into the label.
        if (code!=1){
            btnRz.setText(personEntity.getFaceStatus());
        }
        // Auto-exit result: veins plus a completed face give 270, a completed face without veins
        // gives 272, and veins without a completed face give 271. With no veins and no completed
        // face, no result is set before finish.
        if (isNeedAutoExit){
            if (mVeinEntities.size()!=0&&"人脸建模(已完成)".equals(btnRz.getText().toString())){
                setResult(270);
            }else if (mVeinEntities.size()==0&&"人脸建模(已完成)".equals(btnRz.getText().toString())){
                setResult(272);
            }else if (mVeinEntities.size()!=0&&!"人脸建模(已完成)".equals(btnRz.getText().toString())){
                setResult(271);
            }
            finish();
        }
    }

    @Override
    public void updatePrePersonEntity() {
        // Only clears groupname; the entity's group stays.
        groupname="";
    }

    @Override
    public void saveSuccess() {
        ToastUitl.showShort("保存成功");
        // In auto-exit mode it first sets the same result codes as updateViewFromReadIdcard; in
        // every case the screen finishes.
        if (isNeedAutoExit){
            if (mVeinEntities.size()!=0&&"人脸建模(已完成)".equals(btnRz.getText().toString())){
                setResult(270);
            }else if (mVeinEntities.size()==0&&"人脸建模(已完成)".equals(btnRz.getText().toString())){
                setResult(272);
            }else if (mVeinEntities.size()!=0&&!"人脸建模(已完成)".equals(btnRz.getText().toString())){
                setResult(271);
            }
            finish();
        }
        finish();
    }

    @Override
    public void saveFail() {
        // Only auto-exit mode leaves, with result 0; otherwise the screen stays open.
        if (isNeedAutoExit){
            setResult(0);
            finish();
        }
    }

    @Override
    public void getVeinTemplates(JSONArray dataObject) {
        // A null array changes nothing. Otherwise the local Vein rows for this ID are deleted
        // first, even when the array is empty. Each item is then appended to mVeinEntities and
        // saved as a new row, so the table matches the server list. The ID watcher clears the list
        // before its lookup.
        if (null == dataObject) return;

        LitePal.deleteAll(Vein.class, "idCard = ?", mPersonEntity.getIdCard());
        if (!dataObject.isEmpty()) {
            for (int i = 0; i < dataObject.size(); i++) {
                JSONObject object = dataObject.getJSONObject(i);

                VeinEntity entity = new VeinEntity();
                entity.setIdCard(mPersonEntity.getIdCard());
                entity.setVeinFingerNo(object.getString("fingerNo"));
                entity.setVeinTemplate(object.getString("template"));
                mVeinEntities.add(entity);

                Vein vein = new Vein();
                vein.setCreateBy(object.getString("createBy"));
                vein.setDeptId(App.getOfficeId());
                vein.setFingerNo(object.getString("fingerNo"));
                vein.setIdCard(object.getString("idCard"));
                // The stored name is whatever the name field holds when this callback runs.
                vein.setName(etName.getText().toString().trim());
                vein.setTemplate(object.getString("template"));
                vein.setVeinImg(object.getString("imgPath"));
                vein.setAdd("false");
                vein.save();
            }
            redrawHandFingers();
        }
    }

    @Override
    public void getFaceImg(JSONArray dataObject) {
        if (null == dataObject) return;
        // Only the first item is stored. A non-empty array marks the face as completed and
        // replaces this ID's local Face rows; an empty one changes nothing.
        if (!dataObject.isEmpty() && dataObject.size() > 0) {
            mPersonEntity.setFaceStatus("人脸建模(已完成)");
            btnRz.setText(mPersonEntity.getFaceStatus());
            LitePal.deleteAll(Face.class, "idCard = ?", mPersonEntity.getIdCard());
            JSONObject object = dataObject.getJSONObject(0);


            Face face = new Face();
            face.setCreateBy(object.getString("createBy"));
            face.setDeptId(App.getOfficeId());
            face.setFaceImg(object.getString("faceImg"));
            face.setIdCard(object.getString("idCard"));
            face.setName(etName.getText().toString().trim());
            face.setTemplate(object.getString("template"));
            face.setAdd("false");
            face.save();
        }
    }

    @Override
    public void onCardReaded(CardInfo cardInfo) {

        // Locks the ID and name fields before the presenter applies the card data. The face query
        // uses the card's ID directly rather than the entity's.
        setControllersEnabled(false);
        //读取身份证信息进行查询
        mPresenter.readIdCard(mPersonEntity, cardInfo, mVeinEntities);
        //查询人脸状态,更新人脸按钮状态
        mPresenter.getFaceStatusUpdateButton(cardInfo.getIdCard(), btnRz);
    }
    /**
     * @description: base64编码转为图片
     * @param:
     * @params: String ivVal
     * @return: android.graphics.Bitmap
     */
    public Bitmap getBitmap(String ivVal) {
        Bitmap bitmap;
        // Blank input (null, empty or whitespace) gives the default face image. Otherwise the
        // Base64 text is decoded, and the result is null if the bytes are not an image.
        if (!StringUtils.isBlank(ivVal))  {
            byte[] decode = Base64.decode(ivVal, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.renlianjianm);
        }
        return bitmap;
    }

    /**
     * 将服务器返回的人员信息填充到页面
     * @param b
     * @param data
     * @param code
     */
    @Override
    public void personDataFromServer(boolean b, Element data, int code) {
        // With b false, only the loading indicator stops. With b true and no data element, the
        // person is marked new, so the face button asks for a save first.
        stopLoading();
         if (b){
            onStopLoading();
             Element dom4jData= data.element("data");
             if (null==dom4jData){
                 mPersonEntity.setNewPerson(true);
                 return;
             }
             String name = dom4jData.elementText("name");
             // Each field read below treats a missing value, an empty value and the literal text
             // "null" the same way: as an empty string.
             if ((TextUtils.isEmpty(name))||("null".equals(name))){
                 name="";
             }
             String groupId = dom4jData.elementText("groupId");
             if (("null".equals(groupId))|| TextUtils.isEmpty(groupId)){
                 groupId="";
             }
             String groupName = dom4jData.elementText("groupName");
             if (("null".equals(groupName))||TextUtils.isEmpty(groupName)){
                 groupName="";
             }
             String personInfoSource = dom4jData.elementText("personInfoSource");
             if (("null".equals(personInfoSource))||TextUtils.isEmpty(personInfoSource)){
                 personInfoSource="";
             }
             String cellPhone = dom4jData.elementText("cellPhone");
             if (("null".equals(cellPhone))||TextUtils.isEmpty(cellPhone)){
                 cellPhone="";
             }
             String nationality = dom4jData.elementText("nationality");
             if (("null".equals(nationality))||TextUtils.isEmpty(nationality)){
                 nationality="";
             }
             String birthday = dom4jData.elementText("birthday");
             if (("null".equals(birthday))||TextUtils.isEmpty(birthday)){
                 birthday="";
             }else {
                 // The birthday is reformatted to yyyy-MM-dd when Util.formatDate can parse it;
                 // otherwise it is kept as received.
                 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                 Date dateRemote = Util.formatDate(birthday);
                 if (null!=dateRemote){
                     birthday =   format.format(dateRemote);
                 }
             }

             String permanentResidence = dom4jData.elementText("permanentResidence");
             if (("null".equals(permanentResidence))||TextUtils.isEmpty(permanentResidence)){
                 permanentResidence="";
             }
             String issue = dom4jData.elementText("issue");
             if (("null".equals(issue))||TextUtils.isEmpty(issue)){
                 issue="";
             }
             String beginEnd = dom4jData.elementText("beginEnd");
             if (("null".equals(beginEnd))||TextUtils.isEmpty(beginEnd)){
                 beginEnd="";
             }
             String idPhoto = dom4jData.elementText("idPhoto");
             if (("null".equals(idPhoto))||TextUtils.isEmpty(idPhoto)){
                 idPhoto="";
             }
             String retiredPersonType = dom4jData.elementText("retiredPersonType");
             if (("null".equals(retiredPersonType))||TextUtils.isEmpty(retiredPersonType)){
                 retiredPersonType="";
             }
             String veinEnrollDate = dom4jData.elementText("veinEnrollDate");
             if (("null".equals(veinEnrollDate))||TextUtils.isEmpty(veinEnrollDate)){
                 veinEnrollDate="";
             }
             String veinStatus = dom4jData.elementText("veinStatus");
             if (("null".equals(veinStatus))||TextUtils.isEmpty(veinStatus)){
                 veinStatus="";
             }
             String faceStatus = dom4jData.elementText("faceStatus");
             if (TextUtils.isEmpty(faceStatus) || faceStatus.equals("null")) {
                 faceStatus = "";
             }


             mPersonEntity.setPerson_info_source(personInfoSource);
             if ("1".equals(personInfoSource)){
                 setControllersEnabled(false);//来源为1时禁止编辑
             }else {
                 setControllersEnabled(true);
             }

             mPersonEntity.setPersonName(name);
             // Empty group values keep the entity's current group instead of clearing it.
             if (!TextUtils.isEmpty(groupId)) { mPersonEntity.setGroup_id(groupId);}
             if (!TextUtils.isEmpty(groupName)) {mPersonEntity.setGroup_name(groupName);}
             mPersonEntity.setCell_phone(cellPhone);
             // The nationality text is looked up in PersonEntity.NATIONALITY_MAP before it is
             // stored.
             mPersonEntity.setNationality(PersonEntity.NATIONALITY_MAP.get(nationality));
             // Turns the raw status into the label that is shown on btnRz and saved as the
             // entity's face status.
             String tvCenterFace = mainCurrentUtils.getTvCenterFace(faceStatus,1);
             if (!TextUtils.isEmpty(birthday)) {
                 mPersonEntity.setBirthday(birthday);
             }
             mPersonEntity.setPermanent_residence(permanentResidence);
             mPersonEntity.setIssue(issue);
             mPersonEntity.setBegin_end(beginEnd);
             mPersonEntity.setPhoto(idPhoto);
             mPersonEntity.setRetiredPersonType(retiredPersonType);
             mPersonEntity.setVein_enroll_date(veinEnrollDate);
             mPersonEntity.setVein_status(veinStatus);
             mPersonEntity.setFaceStatus(tvCenterFace);
             // groupname follows the entity's group after the update, so back navigation sees the
             // value shown in etGroup.
             groupname=mPersonEntity.getGroup_name();
             etName.setText(name);
             etGroup.setText(mPersonEntity.getGroup_name());
             ivHead.setImageBitmap(getBitmap(idPhoto));

             btnRz.setText(tvCenterFace);

        }

    }

    @Override
    public Activity getContextActivity() {
        return this;
    }

}

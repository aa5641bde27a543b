/*
 * Screen that initializes the device against a server. It prefills server address, device number
 * and admin name from SharedPreferences, and lets the user pick a preset server from a popup. On
 * confirmation it hands the admin name and an Admin object to InitPresenter. The presenter answers
 * through the Handler by message code, and activity results are forwarded to it with the same
 * handler and state. The success code saves the entered values plus the admin's app id and id card
 * to SharedPreferences and closes the screen; the other codes show toasts.
 */
package com.welrevel.znitproject.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jaydenxiao.common.baseapp.BaseApplication;
import com.jaydenxiao.common.commonutils.SPUtils;
import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.DB.DatabaseService;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.base.activity.MvpBaseActivity;
import com.welrevel.znitproject.manager.bean.Admin;
import com.welrevel.znitproject.setting.presenter.InitPresenter;
import com.welrevel.znitproject.setting.view.InitView;
import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.veindriver.CommonUtils;

/**
 * Acts as its own InitView and owns its InitPresenter, so presenter callbacks and handler messages
 * all land on this instance.
 */
public class InitActivity extends MvpBaseActivity<InitView,InitPresenter> implements InitView {

    /**
     * Message codes. The handler switches on SUCC2 and ERROR2, which hold the same values 1 and -1
     * as SUCC and ERROR, so a message sent under either name reaches the same case. MSG (0)
     * matches no case.
     */
    public static final int ERROR = -1;
    public static final int ERROR3 = -33;
    static final int MSG = 0;
    public static final int MSG_ERROR_1 = 2;
    public static final int MSG_ERROR_2 = 3;
    public static final int SUCC = 1;
    public static final int SUCC3 = 33;

    private final int ERROR2 = -1;
    private final int SUCC2 = 1;

    //定义界面控件对象：
    Toolbar toolbar;
    EditText etServiceIp;
    EditText etServiceNumber;
    EditText etAdmin;
    ImageView ivClear;
    Button btnOk;
    LinearLayout llBack;
    TextView tvTitle;
    ImageView XL;
    //应用对象
    App appCollector;

    //管理员姓名
    private String adminName;
    //设备序列号
    private String deviceNumber;
    //服务器ip
    private String serverIp;
    //创建本地数据操作对象
    DatabaseService dbservice;

    //待初始化的管理员
    Admin admin;

    /**
     * The same presenter instance serves both the OK button's init request and every forwarded
     * activity result.
     */
    private InitPresenter mPresenter = new InitPresenter(this);

    @Override
    public void immersionBar() {
        ImmersionBar.with(this).titleBar(toolbar).init();
    }

    @Override
    public InitPresenter getMPresenter() {
        return mPresenter;
    }

    /**
     * Prefills the three input fields with the values saved by the last successful initialization.
     * It also creates the DatabaseService that is later passed to the presenter.
     */
    @Override
    public void initData() {
        super.initData();
        appCollector = (App) getApplication();

        //从SharePerferences中读取最后1次初始化的服务器IP、管理员和设备序列号
        serverIp = SPUtils.getSharedStringData(this, "serverip");
        adminName = SPUtils.getSharedStringData(this, "adminname");
        deviceNumber = SPUtils.getSharedStringData(this, "devicenumber");

        // A single Admin instance serves the whole screen: it is given to mPresenter.init, and the
        // success case reads its app id and id card.
        admin = new Admin();

        etAdmin.setText(adminName);
        etServiceIp.setText(serverIp);
        etServiceNumber.setText(deviceNumber);
        dbservice = new DatabaseService(this);
        Util.setAppDeviceId(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Routes all four clickable views to onClick.
        setOnClickListener(ivClear, btnOk, llBack, XL);
        tvTitle.setText("初始化");
    }

    /**
     * Every result, whatever its request code, goes to the presenter together with the handler,
     * the App, the current deviceNumber field and the database service, so outcomes come back as
     * handler messages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data, this, handler, appCollector, deviceNumber, dbservice);
    }


    //定义处理返回来的Handler消息
    Handler handler = new Handler() {
        // The handler is created with no Looper argument while the activity is constructed, so
        // messages run on the UI thread and may touch views or finish the activity.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the loading indicator for every message, including codes with no case; some
            // cases also call onStopLoading.
            stopLoading();
            //处理msg
            Bundle msgBundle = msg.getData();
            switch (msg.what) {
                case SUCC2:
                    Util.toastLong(BaseApplication.getAppContext(), "初始化成功");
                    // Persists the field values as read when OK was pressed, so the next visit
                    // prefills them.
                    SPUtils.setSharedStringData(BaseApplication.getAppContext(), "serverip", serverIp);
                    SPUtils.setSharedStringData(BaseApplication.getAppContext(), "adminname", adminName);
                    SPUtils.setSharedStringData(BaseApplication.getAppContext(), "devicenumber", deviceNumber);
                    // appid and adminid come from the Admin instance given to mPresenter.init, so
                    // they hold whatever was set on it before this message arrived.
                    SPUtils.setSharedStringData(BaseApplication.getAppContext(), "appid",admin.getAppID());
                    SPUtils.setSharedStringData(BaseApplication.getAppContext(), "adminid",admin.getIdCard());
                    onStopLoading();
                    finish();
                    break;
                // The error text arrives in the message Bundle under getReturn; a null or empty
                // text shows no toast.
                case ERROR2:
                    onStopLoading();
                    String getReturn = (String) msgBundle.get("getReturn");
                    if(getReturn!=null&&!"".equals(getReturn)){
                        Util.toastLong(BaseApplication.getAppContext(), getReturn);
                    }
                    break;
                case ERROR3:
                    onStopLoading();
                    String string = (String) msgBundle.get("getReturn");
                    Util.toastLong(BaseApplication.getAppContext(), string);
                    break;
                // Only shows a toast; the screen stays open.
                case SUCC3:
                    ToastUitl.showLong("下载成功");
                    break;
                case 6666:
                    // Replays result handling as if request REQUESTCODE_IDENTIFY had returned RESULT_OK with no
                    // Intent, so the presenter gets null data on this path.
                    mPresenter.onActivityResult(CommonUtils.REQUESTCODE_IDENTIFY, Activity.RESULT_OK, null, InitActivity.this, handler, appCollector, deviceNumber, dbservice);
                    break;
                // MSG_ERROR_1 and MSG_ERROR_2 each report that the server has no finger vein data
                // for this user, for the H1C and H1 device respectively; the screen stays open.
                case MSG_ERROR_1:
                    onStopLoading();
                    Util.toastLong(InitActivity.this, "服务器上没有您关于H1C设备的指静脉信息");
                    break;
                case MSG_ERROR_2:
                    onStopLoading();
                    Util.toastLong(InitActivity.this, "服务器上没有您关于H1设备的指静脉信息");
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears only the device number; the server address and admin name keep their text.
            case R.id.ivClear:
                etServiceNumber.setText("");
                break;
            case R.id.XL:
                showListPopulWindow();
                break;
            // Reads all three inputs into the member fields first, so the handler's success case
            // and later onActivityResult calls use exactly these values.
            case R.id.btnOk: {
                serverIp = etServiceIp.getText().toString();
                deviceNumber = etServiceNumber.getText().toString();
                adminName = etAdmin.getText().toString();
                // Only the server address is required; an empty device number or admin name still
                // goes on to the presenter.
                if (TextUtils.isEmpty(serverIp)) {
                    ToastUitl.showShort("请填写服务器地址");
                    return;
                }
                // The address is saved before initialization is attempted, so it persists even if
                // init later fails.
                SPUtils.setSharedStringData(BaseApplication.getAppContext(), "serverip", serverIp);
                if (TextUtils.isEmpty(serverIp)) {
                    return;

                }
                // The administrator is looked up and identifies by finger; a match saves the rest (SUCC2).
                mPresenter.init(this, handler, adminName, admin);
            }
            break;
            case R.id.llBack:
                finish();
                break;
        }
    }

    /**
     * Shows two preset server entries in a modal list anchored to the address field. Choosing one
     * overwrites etServiceIp and dismisses the popup; nothing is saved until OK is pressed.
     */
    private void showListPopulWindow() {
        final String[] list = new String[]{"203.0.113.10:8010", "203.0.113.20:13386"};
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
        listPopupWindow.setAnchorView(etServiceIp);
        listPopupWindow.setModal(true);

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same array that was given to the adapter, so it maps
                // directly into list.
                etServiceIp.setText(list[position]);
                listPopupWindow.dismiss();
            }
        });

        listPopupWindow.show();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_init;
    }

}

/*
 * Settings screen with five actions: open InitActivity, download vein data through the presenter
 * on a pool thread, clear local data after confirmation, check for an app update, and go back.
 * Background work reports through a Handler whose codes map to toasts: success, error with text
 * from the Bundle, or a prompt to initialize first. On API 23 and later, the update check first
 * needs WRITE_EXTERNAL_STORAGE, and onRequestPermissionsResult resumes it once the permission is
 * granted. The DatabaseService created in initData is shared by the download and clear actions.
 */
package com.welrevel.znitproject.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.jaydenxiao.common.commonutils.CurrentUtils;
import com.jaydenxiao.common.commonutils.ToastUitl;
import com.pgyersdk.update.PgyUpdateManager;
import com.welrevel.znitproject.DB.DatabaseService;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.base.activity.MvpBaseActivity;
import com.welrevel.znitproject.setting.presenter.SettingPresenter;
import com.welrevel.znitproject.setting.view.SettingView;
import com.welrevel.znitproject.utils.MyRunnable;
import com.welrevel.znitproject.utils.ThreadPoolUtils;
import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.widget.CommonAlertDialog;

public class SettingActivity extends MvpBaseActivity<SettingView, SettingPresenter> implements SettingView {
    Toolbar toolbar;
    RelativeLayout rlInit;
    RelativeLayout rlUpdateAdmin;
    TextView tvCurrentVersion;
    LinearLayout llBack;
    RelativeLayout rlClearTrashData;
    RelativeLayout rlUpdate;
    TextView tvTitle;
    private DatabaseService databaseService;
    /**
     * Constructed with this activity as both arguments; the download and clear actions both go
     * through it.
     */
    private SettingPresenter mPresenter = new SettingPresenter(this, this);
    
    @Override
    public void initViews() {
        super.initViews();
        setOnClickListener(rlInit, rlClearTrashData, rlUpdate, rlUpdateAdmin,llBack);
        // Shows the app version string obtained from CurrentUtils.
        tvCurrentVersion.setText(CurrentUtils.getVersion(this));
        tvTitle.setText("系统设置");
    }

    @Override
    public void immersionBar() {
        ImmersionBar.with(this).titleBar(toolbar).init();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlInit:
                // Only starts InitActivity; nothing here waits for its result.
                Intent intent = new Intent(SettingActivity.this, InitActivity.class);
                startActivity(intent);
                break;
            case R.id.rlUpdateAdmin:
                // saveAdmin runs on a ThreadPoolUtils worker so that its work stays off the UI
                // thread; results reach the screen only through the handler.
                ThreadPoolUtils.execute(new MyRunnable() {//下载指静脉信息
                    @Override
                    public void run() {
                        // Here, this is the MyRunnable instance, not the activity. databaseService
                        // must already have been set by initData.
                        mPresenter.saveAdmin(this, handler, databaseService);
                    }
                });

                break;
            case R.id.rlClearTrashData:
                // The dialog lists what will be cleared: inpatient audit data, offline personnel
                // data and the app cache. Only the confirm button starts the clearing.
                final CommonAlertDialog dialog = new CommonAlertDialog(this);
                dialog.setTitle("数据清理会清理以下内容");
                dialog.setContentNotCenter("1、住院稽核,脱机人员信息\n2、应用缓存\n清理点击确认！！");
                dialog.setMakeSureClickListener(new CommonAlertDialog.MakeSureClickListener() {
                    @Override
                    public void SureClick() {
                        mPresenter.clearDataAndMessage(databaseService);
                    }

                    // Cancel does nothing here, so no data is touched.
                    @Override
                    public void CancelClick() {

                    }
                });
                dialog.show();
                break;
            case R.id.rlUpdate:
                checkUpdate();
                break;
            case R.id.llBack:
                finish();
                break;
        }
    }

    @Override
    public SettingPresenter getMPresenter() {
        return mPresenter;
    }


    public static final int ERROR = -1;
    public static final int SUCC = 1;

    /**
     * Created during activity construction, so it runs on the UI thread; this lets the saveAdmin
     * worker post outcomes that then show toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle msgBundle = msg.getData();

            switch (msg.what) {
                case SUCC:
                    stopLoading();
                    ToastUitl.showShort("下载成功");
                    break;
                // The error text arrives in the message Bundle under getReturn.
                case ERROR:
                    stopLoading();
                    String getReturn = (String) msgBundle.get("getReturn");
                    ToastUitl.showShort(getReturn);
                    break;
                // Code 64 asks the user to initialize first; unlike SUCC and ERROR, it does not
                // stop loading.
                case 64:
                    ToastUitl.showShort("请先进行初始化");
                    break;
            }
        }
    };

    /**
     * Creates the DatabaseService that the download and clear actions use, so it must be set
     * before either is clicked.
     */
    @Override
    public void initData() {
        super.initData();
        Util.setAppDeviceId(this);
        databaseService = new DatabaseService(this);
    }

    /**
     * Ties the permission callback below to the storage request made in checkUpdate.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;


    /**
     * On API 23 and later without write permission, this method only requests the permission;
     * registration then happens in onRequestPermissionsResult if the permission is granted. In
     * every other case it registers a non-forced update check at once. For example, API 22 goes
     * straight to register.
     */
    public void  checkUpdate(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_EXTERNAL_STORAGE);
            }else{
                PgyUpdateManager.setIsForced(false);
                PgyUpdateManager.register(this);
            }
        }else{
            PgyUpdateManager.setIsForced(false);
            PgyUpdateManager.register(this);
        }
    }

    /**
     * grantResults can be empty when the request is interrupted, hence the length check before
     * reading index 0. A denial shows a toast asking the user to enable storage permission in
     * settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         if(requestCode==REQUEST_EXTERNAL_STORAGE){
             if (grantResults.length > 0
                     && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                 PgyUpdateManager.setIsForced(false);
                 PgyUpdateManager.register(this);
             } else {
                 Toast.makeText(this, "权限请求失败，应用需要储存卡写入权限，请在设置界面打开", Toast.LENGTH_SHORT).show();
             }
             return;
         }
    }

    /**
     * Returns this activity as its own SettingView.
     */
    @Override
    public SettingView getInstance() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}

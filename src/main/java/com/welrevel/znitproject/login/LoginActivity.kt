/*
 * Login screen offering local login through VeinDriver and server login with name and password,
 * backed by LoginActivityPresenter, which calls back into the LoginView methods here. Saved
 * credentials are restored into the input fields on start and rewritten after a successful login.
 * Each success path copies the user's identity into App, opens MainActivity and then reads the
 * device serial asynchronously. The screen also registers crash reporting and, once storage write
 * permission is held, registers for app updates.
 */
package com.welrevel.znitproject.login

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.text.Editable
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.gyf.immersionbar.ImmersionBar
import com.jaydenxiao.common.baseapp.BaseApplication
import com.jaydenxiao.common.commonutils.SPUtils
import com.jaydenxiao.common.commonutils.ToastUitl
import com.pgyersdk.crash.PgyCrashManager
import com.pgyersdk.update.PgyUpdateManager
import com.welrevel.znitproject.App
import com.welrevel.znitproject.DB.DatabaseService
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.login.presenter.LoginActivityPresenter
import com.welrevel.znitproject.login.view.LoginView
import com.welrevel.znitproject.main.showErrorDialog
import com.welrevel.znitproject.main.activity.MainActivity
import com.welrevel.znitproject.main.bean.LoginResponse
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.setting.SettingActivity
import com.welrevel.znitproject.utils.Util
import com.welrevel.znitproject.utils.WangfensUtils
import com.welrevel.znitproject.veindriver.VeinDriver
import com.welrevel.znitproject.widget.CommonAlertDialog

class LoginActivity: MvpBaseActivity<LoginView, LoginActivityPresenter>(),LoginView {

    /**
     * Assigned in initViews; the password click handler passes it to the presenter, and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dbservice:DatabaseService

    private val mPresenter = LoginActivityPresenter(this)
    private val layoutId=R.layout.activity_login
    /**
     * Tags the storage permission request so onRequestPermissionsResult can recognise its answer.
     */
    val REQUEST_CODE_PERMISSION = 1


    override fun getMPresenter(): LoginActivityPresenter {
        return mPresenter
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews() {
        super.initViews()

        //初始化指静脉驱动
        VeinDriver.init()
        dbservice= DatabaseService(this)
        // Prefills both fields with the name and password stored by the last successful login.
        findViewById<EditText>(R.id.etLoginName).text=Editable.Factory.getInstance().newEditable(SPUtils.getSharedStringData(this,"username"))
        findViewById<EditText>(R.id.etPassWorld).text=Editable.Factory.getInstance().newEditable(SPUtils.getSharedStringData(this,"password"))
        //注册PgyCrashManager
        PgyCrashManager.register(this)
        //检测应用更新
        checkAppUpdate()
    }

    /**
     * Only enables automatic dark status bar icons; no status bar color or window fitting is set
     * here.
     */
    override fun immersionBar() {

        ImmersionBar.with(this)
            .autoStatusBarDarkModeEnable(true)
            .init()
    }

    override fun initListener() {
        super.initListener()

        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            // Local login runs without reading the input fields.
            mPresenter.startLoginByLocal()
        }

        findViewById<TextView>(R.id.tvPassWord).setOnClickListener {
            // A server IP from the settings screen is required first, then both fields must be
            // non-empty; whitespace-only text passes, e.g. a name of "  " reaches the presenter.
            if(SPUtils.getSharedStringData(BaseApplication.getAppContext(),"serverip").isBlank()){
                ToastUitl.showShort("请点击系统设置按钮，配置IP地址")
                return@setOnClickListener
            }

            if(findViewById<EditText>(R.id.etLoginName).text.toString().isNullOrEmpty()|| findViewById<EditText>(R.id.etPassWorld).text.toString().isNullOrEmpty()){
                ToastUitl.showShort("请输入用户名或密码")
                return@setOnClickListener
            }

            mPresenter.startLoginByPassword(findViewById<EditText>(R.id.etLoginName).text.toString(), findViewById<EditText>(R.id.etPassWorld).text.toString(),dbservice)
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and data reach the presenter; resultCode is not passed on.
        mPresenter.onActivityResult(requestCode,data)
    }


    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tvSetting).setOnClickListener {

            startActivity(Intent(this@LoginActivity,SettingActivity::class.java))

        }
    }



    /**
     * Fills the fields from the identified admin so that loginByPassWorldSuccess later saves this
     * admin's name and password, then logs in by password with the extra flag set to true.
     */
    override fun onLoginSuccess(admin: Admin) {

        findViewById<EditText>(R.id.etLoginName).setText(admin.loginName)
        findViewById<EditText>(R.id.etPassWorld).setText(admin.passWorld ?: "")
        mPresenter.startLoginByPassword(admin.loginName, admin.passWorld ?: "",dbservice, true) // a downloaded operator has no password
    }

    override fun onIdentifyTwo(adminList: List<Admin>) {
        // Confirming passes the whole list to identifyForTwo; cancelling leaves the screen as it
        // is.
        var dialog=CommonAlertDialog(this)
        dialog.setMakeSureClickListener(object :CommonAlertDialog.MakeSureClickListener{
            override fun CancelClick() {

            }

            override fun SureClick() {
                mPresenter.identifyForTwo(adminList)
            }

        })
        dialog.setContent("您当前存在重复手指，是否更换手指进行逐次认证?")
        dialog.show()
    }

    override fun loginByPassWorldSuccess(loginResponse: LoginResponse) {
        // Saves what is in the fields, not values from the response, so the next start prefills
        // them.
        SPUtils.setSharedStringData(this,"username",findViewById<EditText>(R.id.etLoginName).text.toString())
        SPUtils.setSharedStringData(this,"password",findViewById<EditText>(R.id.etPassWorld).text.toString())
        WangfensUtils.addIdcard(findViewById<EditText>(R.id.etLoginName).text.toString(),findViewById<EditText>(R.id.etPassWorld).text.toString(), loginResponse.idCard)
        App.setUserID(loginResponse.id)
        App.setIdCard(loginResponse.idCard)
        App.setName(loginResponse.name)
        App.setH1C(VeinDriver.isH1C())
        App.setAppID(Util.getAppId())
        App.setSubUserId(loginResponse.subUserId)
        App.setLoginName(loginResponse.loginName)
        ToastUitl.show("${loginResponse.name}，登陆成功", Toast.LENGTH_SHORT)
        // MainActivity is started without finishing this activity, and the serial read runs
        // afterwards. App's device ID is set only when the read succeeds, and a failure shows an
        // error dialog with the code.
        var intent= Intent(this, MainActivity::class.java)

        startActivity(intent)


        VeinDriver.readSerial(this,object : VeinDriver.OnSerialReaded {
            override fun onSuccess(serial: String) {
                App.setDeviceS100ID(serial)
            }

            override fun onError(code: Int) {
                showErrorDialog(this@LoginActivity, "获取设备ID失败,code = $code")
            }

        })
    }

    override fun unavailableSuccess(loginName: String) {

        // Picks the first locally stored admin whose loginName matches exactly; a difference in
        // case counts as no match.
        var admin= ZniModel.getLocalAdmins().find {
            it.loginName==loginName
        }
        if(admin!=null){

            SPUtils.setSharedStringData(this,"username",findViewById<EditText>(R.id.etLoginName).text.toString())
            SPUtils.setSharedStringData(this,"password",findViewById<EditText>(R.id.etPassWorld).text.toString())
            // Same session setup as a server login, except that setSubUserId is not called.
            App.setUserID(admin.userID)
            App.setIdCard(admin.idCard)
            App.setName(admin.personName)
            App.setH1C(VeinDriver.isH1C())
            App.setAppID(Util.getAppId())
            App.setLoginName(admin.loginName)
            ToastUitl.show("${admin.personName}，登陆成功", Toast.LENGTH_SHORT)
            var intent= Intent(this, MainActivity::class.java)
            startActivity(intent)


            VeinDriver.readSerial(this,object : VeinDriver.OnSerialReaded {
                override fun onSuccess(serial: String) {
                    App.setDeviceS100ID(serial)
                }

                override fun onError(code: Int) {
                    showErrorDialog(this@LoginActivity, "获取设备ID失败,code = $code")
                }

            })
        }else{
            // No matching local admin: the user is told to update admin data online and check that
            // the device is bound to this admin.
            ToastUitl.showLong("请联网更新管理员信息,并确认设备是否绑定该管理员")
        }

    }

    override fun onDestroy() {
        // Pairs with the register call in initViews.
        PgyCrashManager.unregister()
        super.onDestroy()
    }

    /**
     * 检测应用内更新
     */
    fun checkAppUpdate() {
        //检测应用内更新
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permission =
            ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // From API 23 storage permission is granted at runtime, so registration waits for it;
        // below that, the permission is granted at install.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (permission == PackageManager.PERMISSION_GRANTED) {
                PgyUpdateManager.setIsForced(false)
                PgyUpdateManager.register(this)
            } else if (permission == PackageManager.PERMISSION_DENIED) {
                // Both branches request the permission the same way, whether or not a rationale
                // should be shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    ActivityCompat.requestPermissions(this, perms, REQUEST_CODE_PERMISSION)
                } else {
                    ActivityCompat.requestPermissions(this, perms, REQUEST_CODE_PERMISSION)
                }
            }
        } else {
            PgyUpdateManager.setIsForced(false)
            PgyUpdateManager.register(this)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Registers for updates only if the first result is granted; an empty result, as when the
        // request is interrupted, falls through to the toast.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PgyUpdateManager.setIsForced(false)
                PgyUpdateManager.register(this)
            } else {
                Toast.makeText(
                    this,
                    "权限请求失败，应用需要储存卡写入权限，请在设置界面打开",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}

/*
 * Base screen for manual information capture. The user builds a remark by typing or by tapping
 * preset tags, and can attach one optional camera photo; both go to a subclass through onUpLoad.
 * Tapping the add-photo image checks camera and storage permissions through EasyPermissions. It
 * then prepares the public Pictures folder and starts the camera via MediaStoreCompat.
 * onActivityResult shows the captured photo and stores its path in mPic, and the pending path is
 * kept across recreation through the instance-state bundle. Upload is refused while both the
 * remark and mPic are empty.
 */
package com.welrevel.znitproject.main.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.bumptech.glide.Glide
import com.fy.quickdev.mvp.BaseView
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import java.io.File
import kotlinx.android.synthetic.main.activity_manual_authentication.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 信息采集 手工采集
 */
abstract class ManualAuthenticationActivity<V : BaseView, P : MvpBasePresenter<V>> : MvpBaseActivity<V, P>(), EasyPermissions.PermissionCallbacks {

    companion object {
        const val CODE_REQUEST_PERMISSION = 1022
        const val CODE_REQUEST_PIC = 1023
    }

    /**
     * A new instance is created on each capture in realChoosePic. It is lateinit and a recreated
     * activity has none, so every read checks isInitialized first.
     */
    private lateinit var mMediaStoreCompat: MediaStoreCompat
    /**
     * Photo path restored from saved state, used only when mMediaStoreCompat was not initialized
     * in this activity instance.
     */
    private var mSavedPhotoPath: String? = null
    /**
     * Path of the attached photo, null when none is attached; subclasses read it in onUpLoad.
     */
    protected var mPic: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_manual_authentication
    }


    override fun initViews() {
        super.initViews()
        tag_group_small.setTags(mutableListOf("发热", "寒颤", "头晕头痛", "恶心呕吐", "腹痛腹泻", "胸闷喘咳", "血压/血糖低", "四肢抽搐", "昏迷意识不清", "凝血", "血管通路故障", "透析机械故障", "停水停电"))
    }

    override fun initListener() {
        super.initListener()
        ivAddPic.setOnClickListener {
            choosePic()
        }
        ivRemovePic.setOnClickListener {
            // Resets to the placeholder image only when a photo is attached; otherwise the tap
            // does nothing.
            if (mPic != null) {
                mPic = null
                ivAddPic.setImageResource(R.drawable.pz)
            }
        }
        tvUpload.setOnClickListener {
            //如果没有填写备注同时也没有拍照图片则提示
            if (mPic == null && etRemark.text.trim().isEmpty()) {
                ToastUitl.show("请填写备注或者拍摄一张照片", Toast.LENGTH_SHORT)
            } else onUpLoad()
        }

        // Tag taps append to the remark separated by commas: tapping 发热 then 寒颤 on an empty field
        // gives "发热,寒颤".
        tag_group_small.setOnTagClickListener { tag ->
            if (TextUtils.isEmpty(etRemark.text.toString())) etRemark.setText(tag)
            else etRemark.setText(etRemark.text.toString() + "," + tag)
        }

        llBack.setOnClickListener { finish() }
    }

    abstract fun onUpLoad()

    /**
     * With all three permissions held, capture starts at once; otherwise all three are requested
     * under code 1022, and the annotation makes EasyPermissions run this method again once they
     * are granted.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @AfterPermissionGranted(CODE_REQUEST_PERMISSION)
    fun choosePic() {
        val cameraPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *cameraPermissions)) {
            realChoosePic()
        } else {
            EasyPermissions.requestPermissions(this, "权限请求", CODE_REQUEST_PERMISSION, *cameraPermissions)
        }
    }

    private fun realChoosePic() {
        // Capture needs mounted external storage; otherwise it stops with a toast.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            ToastUitl.show("SD卡不可用", Toast.LENGTH_SHORT)
            return
        }
        // The Pictures folder at the storage root is created if missing. If a plain file sits at
        // that path, it is deleted and replaced by a folder, and any failed step ends the capture
        // with a toast.
        val file = File(Environment.getExternalStorageDirectory().absolutePath, Environment.DIRECTORY_PICTURES)
        if (!file.exists()) {
            if (!file.mkdir()) {
                ToastUitl.show("文件夹创建失败", Toast.LENGTH_SHORT)
                return
            }
        }
        if (file.isFile) {
            if (!file.delete()) {
                ToastUitl.show("文件删除失败", Toast.LENGTH_SHORT)
                return
            }
            if (!file.mkdir()) {
                ToastUitl.show("文件夹创建失败", Toast.LENGTH_SHORT)
                return
            }
        }
        etRemark.clearFocus()
        // After dispatchCaptureIntent, currentPhotoPath names the file handed to the camera,
        // shared through the app's "<package>.fileprovider" authority.
        mMediaStoreCompat = MediaStoreCompat(this)
        mMediaStoreCompat.setCaptureStrategy(CaptureStrategy(true, packageName + ".fileprovider"))
        mMediaStoreCompat.dispatchCaptureIntent(this, CODE_REQUEST_PIC)
    }


    /**
     * Saves the pending photo path so a result arriving after recreation can still find the file.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::mMediaStoreCompat.isInitialized) {
            outState.putString("manual_auth_photo_path", mMediaStoreCompat.currentPhotoPath)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mSavedPhotoPath = savedInstanceState.getString("manual_auth_photo_path")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed captures are ignored, leaving any earlier mPic and preview in place.
        if (requestCode == CODE_REQUEST_PIC && resultCode == Activity.RESULT_OK) {
            // currentPhotoPath is the file that the MediaStoreCompat instance handed to the
            // camera in realChoosePic, or the saved path when the activity was recreated.
            val photoPath = if (::mMediaStoreCompat.isInitialized) mMediaStoreCompat.currentPhotoPath else mSavedPhotoPath
            Glide.with(this).load(photoPath).into(ivAddPic)
            mPic = photoPath
            Log.e("TAG", photoPath)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        Toast.makeText(this, "权限请求已被拒绝", Toast.LENGTH_SHORT).show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Capture is started by the annotated choosePic once every requested permission is held.
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}

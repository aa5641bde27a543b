/*
 * Hosts a full-screen JCameraView recording screen and hands the path of a finished video back to
 * whichever activity started it. initViews hides the status and navigation bars, immersionBar sets
 * status-bar styling, and initData configures the camera view and attaches its listeners. When a
 * recording succeeds, the path goes into the result Intent with RESULT_CODE_CAMERA and the
 * activity finishes. onResume and onPause pass the activity lifecycle on to the camera view.
 */
package com.welrevel.znitproject.main.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast
import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.ErrorListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.gyf.immersionbar.ImmersionBar
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_cameramanualactivity.*
import java.io.File

class CameraManualActivity: BaseActivity(){
    /**
     * Callers read the video path from the result Intent under RESULT_CAMERA_URL when the result
     * code equals RESULT_CODE_CAMERA.
     */
    companion object {
        const val REQUEST_CODE_CAMERA = 0X348C
        const val RESULT_CODE_CAMERA = 0X348F
        const val RESULT_CAMERA_URL = "result_camera_url"
        const val RESULT_CAMERA_BITMAP = "result_camera_bitmap"
    }

    override fun getLayoutId(): Int = R.layout.activity_cameramanualactivity

    override fun initViews() {
        super.initViews()
        val decorView = window.decorView
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again, and the
        // LAYOUT flags let content draw where the bars would be, so the preview does not resize
        // when they appear.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions
    }

    override fun immersionBar() {
        ImmersionBar.with(this)
                .autoStatusBarDarkModeEnable(true)
                .init()
    }

    /**
     * The save folder is the external storage root, then the package name, then JCamera, for
     * example <storage root>/com.welrevel.znitproject/JCamera.
     */
    override fun initData() {
        //设置视频保存路径
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().absolutePath + File.separator + packageName + File.separator + "JCamera")
        //设置只能录像或只能拍照或两种都可以
        jCameraView.setFeatures(258)
        //设置视频质量
        jCameraView.setMediaQuality(1600000)
        //JCameraView监听
        jCameraView.setErrorLisenter(object : ErrorListener {
            override fun onError() {
                //打开Camera失败回调
                Log.i("CJT", "AudioPermissionError")
            }

            override fun AudioPermissionError() {
                //没有录取权限回调
                Log.i("CJT", "open camera error")
            }
        })
        //JCameraView监听
        jCameraView.setJCameraLisenter(object : JCameraListener {
            // A photo is only logged; no result is set and the screen stays open. The !! throws if
            // the view passes a null bitmap.
            override fun captureSuccess(bitmap: Bitmap?) {
                //获取图片bitmap
                Log.i("JCameraView", "bitmap = " + bitmap!!.width)
            }

            // The existence check only shows a toast; the result is set and finish() runs either
            // way, returning the url to the caller's onActivityResult.
            override fun recordSuccess(url: String?, firstFrame: Bitmap?) {
                //获取视频路径
                Log.i("CJT", "url = $url")
                //创建源文件对象
                val fileSrc = File(url)
                if (fileSrc.exists()) {
                    ToastUitl.showShort("该文件存在")
                }
                setResult(RESULT_CODE_CAMERA, Intent().putExtra(RESULT_CAMERA_URL, url))
                finish()
            }
        })
        jCameraView.setLeftClickListener(object : ClickListener {
            override fun onClick() {
                finish()
            }
        })
        // The right button only shows a toast; it neither sets a result nor closes the screen.
        jCameraView.setRightClickListener(object : ClickListener {
            override fun onClick() {
                Toast.makeText(this@CameraManualActivity, "Right", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Both lifecycle hooks forward to jCameraView after the superclass call.
     */
    override fun onResume() {
        super.onResume()
        jCameraView.onResume()
    }

    override fun onPause() {
        super.onPause()
        jCameraView.onPause()
    }

}

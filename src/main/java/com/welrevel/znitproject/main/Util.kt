/*
 * Shared helpers for the app: scheduling a daily repeating broadcast, showing a fixed-layout alert
 * dialog, date formatting, network checks and turning an image file into Base64 text. Image
 * conversion runs in a chain: imageToBase64 scales the file with getScaleBitmap, which reads
 * bounds first and decodes a second time with a sample size, and then bitmapToBase64 compresses
 * the result to JPEG. A null at any step of that chain yields null instead of an exception.
 * InputStream.toByteArray lets a stream be decoded twice by buffering it into memory.
 */
package com.welrevel.znitproject.main

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Base64
import com.welrevel.znitproject.main.receiver.AutoUploadReceiver
import com.welrevel.znitproject.widget.CommonAlertDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Schedules AutoUploadReceiver to be woken once a day, starting at midnight two days from now,
 * even if the device is asleep.
 */
fun autoUploadData(mContext : Context){
    //获取AlarmManager系统服务
    val manager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    //获取并初始化一个日期
    val calendar = Calendar.getInstance()
    //取两天后的零点
    calendar.add(Calendar.DAY_OF_MONTH, 2)
    // Example: a call at 15:30 on the 10th first fires at 00:00 on the 12th, because the two days
    // are added before the time fields are zeroed.
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)

    //间隔时间为一天
    var interval = 1000*60*60*24.toLong()

    // The interval is 1000*60*60 = 3,600,000 ms times 24L, which is 86,400,000 ms (one day).
    var time = calendar.getTimeInMillis()
    // The PendingIntent uses request code 0, FLAG_UPDATE_CURRENT and a fixed action, so each call
    // matches the same intent and replaces the earlier alarm instead of adding another one.
    val intent = Intent(mContext, AutoUploadReceiver::class.java)
    intent.action = "auto_upload_receiver"
    //设置闹钟从指定时间开始，每隔24小时执行一次
    //四个参数，参数一一般为0，参数二为开始时间，参数三为间隔时间（注意单位是毫秒），参数四为PendingIntent
    manager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            time,
            interval,
            PendingIntent.getBroadcast(
                    mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
}
/**
 * 展示错误消息
 */
fun showErrorDialog(
        activity: Activity, content :String,title :String = "错误提示",okText :String= "确定",cancelText :String? = null,okConfirm :(()->Unit)? = null,cancelConfirm :(()->Unit)? = null) {
    // The title, OK label and both callbacks have defaults, so a caller only needs the activity
    // and the message.
    val dialog = CommonAlertDialog(activity)
    dialog.setTitle(title)
    dialog.setContent(content)
    dialog.setOk(okText)
    // A null cancelText hides the cancel button, which leaves a single-button dialog.
    if (cancelText == null) {
        dialog.setCancelHide()
    } else {
        dialog.setCancel(cancelText)
    }
    // Each button runs its optional callback; a null callback makes the button do nothing extra.
    dialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener{
        override fun SureClick() {
            okConfirm?.invoke()
        }

        override fun CancelClick() {
            cancelConfirm?.invoke()
        }

    })
    // Back presses and outside taps do not dismiss the dialog, so the user must press a button.
    dialog.setCancelable(false)
    dialog.show()
}


/**
 * 默认的时间格式化
 */
fun getDefaultDateFormat(): SimpleDateFormat {
    // Returns a new instance on each call, so callers never share one formatter.
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
}
/**
 * Returns null for a null or empty path, and also when the file cannot be decoded. Otherwise the
 * image is scaled to about 480x640 before it is encoded.
 */
fun imageToBase64(path: String?): String? {
    return if (TextUtils.isEmpty(path)) {
        null
    } else bitmapToBase64(path?.run {
        getScaleBitmap(
                file = File(this), aliveWidth = 480f, aliveHeight = 640f
        )
    })
}


/**
 * 按限定的宽高加载缩放后的Bitmap
 */
fun getScaleBitmap(
        resId: Int = -1, res: Resources? = null, inputStream: InputStream? = null, byteArray: ByteArray? = null, file: File? = null, aliveWidth: Float, aliveHeight: Float
): Bitmap? {
    // The first decode reads only the dimensions. The source is the first one set, in this order:
    // resId, inputStream, byteArray, file.
    val emptyBitmapOps = BitmapFactory.Options()
    /** 查询图来的原始Options信息 ，仅仅查询Bitmap的宽高，不加载Bitmap对象到内存  */
    emptyBitmapOps.inJustDecodeBounds = true
    var bytes: ByteArray? = null
    /** 原始Bitmap  */
    when {
        resId != -1 -> BitmapFactory.decodeResource(
                res, resId, emptyBitmapOps
        )
        inputStream != null -> {
            // The stream is fully read and closed here, so the second decode below uses the
            // buffered bytes.
            bytes = inputStream.toByteArray()
            BitmapFactory.decodeByteArray(
                    bytes, 0, bytes.size, emptyBitmapOps
            )
        }
        byteArray != null -> BitmapFactory.decodeByteArray(
                byteArray, 0, byteArray.size, emptyBitmapOps
        )
        file != null -> BitmapFactory.decodeFile(file.absolutePath, emptyBitmapOps)
    }
    emptyBitmapOps.inJustDecodeBounds = false
    // If the bounds decode failed or no source was given, the width or height is not positive and
    // the function returns null.
    val oriBmpWidth = emptyBitmapOps.outWidth.toFloat()
    val oriBmpHeight = emptyBitmapOps.outHeight.toFloat()
    return if (oriBmpWidth > 0 && oriBmpHeight > 0) {
        /**
         * 根据原图与限定宽高的比例计算inSampleSize
         */
        if (oriBmpWidth > aliveWidth || oriBmpHeight > aliveHeight) {
            // The sample size is the larger of the two rounded ratios. Example: 1000x700 against
            // 480x640 gives 2.08→2 and 1.09→1, so the sample size is 2. Note that 700/480 = 1.46
            // rounds down to 1.
            emptyBitmapOps.inSampleSize = (oriBmpWidth / aliveWidth).roundToInt().coerceAtLeast((oriBmpHeight / aliveHeight).roundToInt())
        }
        // The full decode checks file before byteArray, while the bounds pass checks byteArray
        // before file.
        if (resId != -1) BitmapFactory.decodeResource(
                res, resId, emptyBitmapOps
        )
        else if (bytes != null) BitmapFactory.decodeByteArray(
                bytes ?: throw NullPointerException(), 0, bytes.size, emptyBitmapOps
        )
        else if (file != null) BitmapFactory.decodeFile(file.absolutePath, emptyBitmapOps)
        else if (byteArray != null) BitmapFactory.decodeByteArray(
                byteArray, 0, byteArray.size, emptyBitmapOps
        )
        else throw RuntimeException("error")
    } else null
}

/**
 * inputStream convert to byteArray
 */
@Throws(Exception::class)
fun InputStream.toByteArray(): ByteArray {
    // Copies the stream in 1024-byte chunks until read returns -1. The stream is closed
    // afterwards, so callers cannot reuse it.
    val baos = ByteArrayOutputStream()
    val buffer = ByteArray(1024)
    var bytesRead = 0
    while (this.read(buffer).also { bytesRead = it } != -1) {
        baos.write(buffer, 0, bytesRead)
    }
    baos.close()
    this.close()
    return baos.toByteArray()
}

/**
 * bitmap图片转base64
 */
private fun bitmapToBase64(bitmap: Bitmap?): String? {
    // Stays null when the bitmap is null or when an IOException is caught.
    var result: String? = null
    if (bitmap != null) {
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            // Encodes as JPEG at quality 100. NO_WRAP below yields a single line with no newline
            // characters.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            baos.close()
            val bitmapBytes: ByteArray = baos.toByteArray()
            result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The stream is closed again here. Closing a ByteArrayOutputStream has no effect, so
            // calling it twice is harmless.
            if (baos != null) {
                try {
                    baos.flush()
                    baos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
    return result
}
/**
 * 检查网络
 */
fun checkNetWork(context: Context): Boolean {
    // Returns false when the service is unavailable or no network is active; otherwise it returns
    // whether the active network is connected.
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val info = manager?.activeNetworkInfo
    return info?.isConnected ?: false
}

/*
 * Wraps an IdCardReader for an activity and passes each read ID card number to onReadIdCard. Reads
 * with no card info or no number are ignored. The reader is started and stopped only where
 * Rom.isMiui() is false, so the owner must call onResume, onPause and onDestroy from its own
 * lifecycle.
 */
package com.welrevel.znitproject.model

import android.app.Activity
import com.idcardread.CardInfo
import com.idcardread.OnCardReaded
import com.idcardread.t100_idcard_reader.IdCardReader
import com.welrevel.znitproject.utils.Rom

class IdCardModel(activity: Activity, onReadIdCard:(idCardNum: String)->Unit){

    private  var isT100 = true
    private val mIdCardReader :IdCardReader


    init {
        isT100 = !Rom.isMiui()
        mIdCardReader = IdCardReader(activity, object : OnCardReaded {
            override fun onCardReaded(info: CardInfo?) {
                info?.run {
                    idCard?.run {
                        onReadIdCard(this)
                    }
                }
            }
        }
        )
    }  fun onResume(){
        // 特殊机型才启动身份证模块
        if (isT100) {
            mIdCardReader.start()
        }
    }
    fun onPause(){
        if (isT100) {
            mIdCardReader.stop()
        }
    }
    fun onDestroy(){
        // Runs whatever the device type, unlike start and stop.
        mIdCardReader.destroy()
    }

}

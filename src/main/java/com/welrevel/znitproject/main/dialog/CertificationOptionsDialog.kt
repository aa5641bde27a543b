/*
 * Lets the user pick one authentication method (finger vein, face or camera) from a radio group,
 * hiding the vein or face option by flag, and reports the choice as a TYPE_ constant through
 * onChoose after closing. A preselection made at creation means a choice normally exists when OK
 * is tapped; cancel closes without calling onChoose.
 */
package com.welrevel.znitproject.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.welrevel.znitproject.R

/*认证方式选择*/
class CertificationOptionsDialog(
    context: Context,
    val isShowZni: Boolean = true,
    val isShowFace: Boolean = true,
    var isRun: Int? = -1, // 如果是TYPE_DESIGNATED代表打卡，显示签到/签退
    private val onChoose: (Int) -> Unit
) : Dialog(context, R.style.dialog_style) {

    companion object {
        const val TYPE_ZNI = 101
        const val TYPE_FACE = 102
        const val TYPE_CAMERA = 103
        /**
         * TYPE_DESIGNATED is never passed to onChoose. isRun is compared with it.
         */
        const val TYPE_DESIGNATED = 104
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_certification_option)
        val rg = findViewById<RadioGroup>(R.id.rg)
        // Preselects the first shown option in the order vein, face, camera; camera has no
        // visibility flag, so it is the fallback when both others are hidden.
        rg.check(if (isShowZni) {
            findViewById<RadioButton>(R.id.rbZni).id
        } else if (isShowFace) {
            findViewById<RadioButton>(R.id.rbFace).id
        } else {
            findViewById<RadioButton>(R.id.rbCamera).id
        })
        // The default -1, null or any other value leaves the layout's label unchanged.
        if (isRun == TYPE_DESIGNATED) {
            findViewById<TextView>(R.id.tvFlag).text = "签到/签退"
        }
        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            val checkId = findViewById<RadioGroup>(R.id.rg).checkedRadioButtonId
            // RadioGroup reports -1 when nothing is checked, so this shows a toast and keeps the
            // dialog open.
            if (checkId < 0) {
                Toast.makeText(context, "请选择一种认证方式", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            dismiss()
            // Any unmatched id falls back to TYPE_ZNI, so onChoose only ever receives 101, 102 or
            // 103.
            onChoose(when (checkId) {
                findViewById<RadioButton>(R.id.rbZni).id -> {
                    TYPE_ZNI
                }
                findViewById<RadioButton>(R.id.rbFace).id -> {
                    TYPE_FACE
                }
                findViewById<RadioButton>(R.id.rbCamera).id -> {
                    TYPE_CAMERA
                }
                else -> TYPE_ZNI
            })
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<RadioButton>(R.id.rbZni).visibility = if (isShowZni) View.VISIBLE else View.GONE
        findViewById<RadioButton>(R.id.rbFace).visibility = if (isShowFace) View.VISIBLE else View.GONE
    }
}

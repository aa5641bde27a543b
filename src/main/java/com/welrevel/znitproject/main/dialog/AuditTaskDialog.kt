/*
 * Shows a non-cancelable notice of a new audit task, picking hospital or diagnosis wording from
 * autoTYpe, and runs onConfirm once the confirm button closes it.
 */
package com.welrevel.znitproject.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.welrevel.znitproject.R

class AuditTaskDialog(context: Context, private val autoTYpe: Int, private val onConfirm: () -> Unit) :
    Dialog(context, R.style.dialog_style) {

    companion object {
        const val DIAGNOSIS_MESSAGE = 25621
        const val HOSTITAL_MESSAGE = 25721
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_audit_task)
        // Back press and outside taps cannot close it, so tvConfirm is the only way out.
        setCancelable(false)
        // Only HOSTITAL_MESSAGE picks the hospital text; DIAGNOSIS_MESSAGE and every other value
        // get the diagnosis text.
        if (autoTYpe == HOSTITAL_MESSAGE) {
            findViewById<TextView>(R.id.tvContent).text = "您有新的住院稽核任务，请尽快处理。"
        } else {
            findViewById<TextView>(R.id.tvContent).text = "您有新的诊疗稽核任务，请尽快处理。"
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            onConfirm()
        }
    }
}

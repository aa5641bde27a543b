/*
 * Shows a list of medical records and a choice of verification method, then hands the chosen
 * record and method code to onIdentify when the user confirms. The inner adapter keeps a sorted
 * copy of the records and their checked flags. It reports each picked record through onChooseItem,
 * which relabels the confirm button and stores it in mChooseItem. The method choice lives in
 * mChooseType: 101, 102 or 103, tied to the rbZni, rbFace and rbCamera boxes. Its default comes
 * from what hospitalizedPerson allows, and typeOnChoose changes it.
 */
package com.welrevel.znitproject.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.BaseActivity
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAudits
import com.welrevel.znitproject.main.bean.MedicalRecords

/**
 * 就诊记录审核
 */
class DesignatedAuditsDialog(
    private val context: BaseActivity,
    private val hospitalizedPerson: DesignatedPersonnelAudits,
    private val mData: List<MedicalRecords>,
    private val onIdentify: (mr: MedicalRecords, type: Int) -> Unit,
) : Dialog(context, R.style.dialog_style) {

    /**
     * The callback sets the confirm label from the record's status: "0" gives 签到, "1" gives 签退,
     * "2" gives 已完成, and any other status gives the combined label. It then stores the record as
     * the current choice. It calls findViewById, so it only works once setContentView has run;
     * holders are only created after that.
     */
    private val mAdapter: InnerAdapter =
        InnerAdapter(onChooseItem = {
            when(it.status){
                "0" -> {
                    findViewById<TextView>(R.id.tvConfirm).text = "签到"
                }
                "1" -> {
                    findViewById<TextView>(R.id.tvConfirm).text = "签退"
                }
                "2" -> {
                    findViewById<TextView>(R.id.tvConfirm).text = "已完成"
                }
                else -> {
                    findViewById<TextView>(R.id.tvConfirm).text = "签到/签退"
                }
            }
            mChooseItem = it
        })
    /**
     * The priority is zni, then face, then camera. It matches the default checkbox picked in
     * onCreate, so the starting state and the checked box agree.
     */
    private var mChooseType = if (hospitalizedPerson.zniIsCanUse()) 101 else if (hospitalizedPerson.faceIsCanUse()) 102 else 103
    /**
     * Stays null until a view holder's init or a row tap reports a record.
     */
    private var mChooseItem: MedicalRecords? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_chronic_disease_audits)

        // The list is laid out vertically.
        findViewById<RecyclerView>(R.id.recycleRecords).layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.recycleRecords).adapter = mAdapter

        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Confirming needs a chosen record. Otherwise it shows a toast and the dialog stays
            // open.
            if (mChooseItem == null || mChooseType < 0) {
                ToastUitl.show("请选择诊疗项目和认证方式", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // The dialog closes before the callback. A record with status "2" just closes the
            // dialog without calling onIdentify.
            dismiss()
            if(mChooseItem!!.status != "2"){
                onIdentify(mChooseItem!!, mChooseType)
            }
        }

        // Options the person cannot use are hidden. The camera option has no such check, so it
        // always stays visible.
        findViewById<FrameLayout>(R.id.lbZni).visibility = if (hospitalizedPerson.zniIsCanUse()) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.lbFace).visibility = if (hospitalizedPerson.faceIsCanUse()) View.VISIBLE else View.GONE

        (findViewById<FrameLayout>(R.id.lbZni)).setOnClickListener(::typeOnChoose)
        (findViewById<FrameLayout>(R.id.lbFace)).setOnClickListener(::typeOnChoose)
        (findViewById<FrameLayout>(R.id.lbCamera)).setOnClickListener(::typeOnChoose)

        // Uses the same priority as mChooseType's initial value.
        val defaultChoose = if (hospitalizedPerson.zniIsCanUse()) findViewById<CheckBox>(R.id.rbZni)
        else if (hospitalizedPerson.faceIsCanUse()) findViewById<CheckBox>(R.id.rbFace) else findViewById<CheckBox>(R.id.rbCamera)

        defaultChoose.isChecked = true
    }

    /**
     * Matches the clicked view against the zni and face frames. Any other view, which here can
     * only be lbCamera, selects the camera. If a hidden or unusable option is tapped, its message
     * is toasted and the current choice is left as it was. Otherwise exactly one of the three
     * boxes ends up checked and mChooseType is set to its code.
     */
    private fun typeOnChoose(cb: View) {
        when (cb) {
            findViewById<FrameLayout>(R.id.lbZni) -> {
                if (!hospitalizedPerson.zniIsCanUse()) {
                    ToastUitl.show(hospitalizedPerson.getZniNoUseMessage(), Toast.LENGTH_SHORT)
                } else {
                    findViewById<CheckBox>(R.id.rbZni).isChecked = true
                    findViewById<CheckBox>(R.id.rbFace).isChecked = false
                    findViewById<CheckBox>(R.id.rbCamera).isChecked = false
                    mChooseType = 101
                }
            }
            findViewById<FrameLayout>(R.id.lbFace) -> {
                if (!hospitalizedPerson.faceIsCanUse()) {
                    ToastUitl.show(hospitalizedPerson.getFaceNoUseMessage(), Toast.LENGTH_SHORT)
                } else {
                    findViewById<CheckBox>(R.id.rbZni).isChecked = false
                    findViewById<CheckBox>(R.id.rbFace).isChecked = true
                    findViewById<CheckBox>(R.id.rbCamera).isChecked = false
                    mChooseType = 102
                }
            }
            else -> {
                findViewById<CheckBox>(R.id.rbZni).isChecked = false
                findViewById<CheckBox>(R.id.rbFace).isChecked = false
                findViewById<CheckBox>(R.id.rbCamera).isChecked = true
                mChooseType = 103
            }
        }
    }

    inner class InnerAdapter(private val onChooseItem: (mr: MedicalRecords) -> Unit) : RecyclerView.Adapter<InnerAdapter.InnerViewHolder>() {

        /**
         * sortedBy compares status strings as text, so "10" would sort between "1" and "2". The
         * list is new, but its elements are the same MedicalRecords objects as in mData. Setting
         * checked therefore also changes the caller's records.
         */
        val sortList = mData.sortedBy { it.status }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.recycleview_item_medial_record,
                parent,
                false
            )
            return InnerViewHolder(view)
        }

        override fun getItemCount(): Int {
            return sortList.size
        }

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            val item = sortList[position]
            // The checkbox shows the record's checked flag, not its own touch state, so rebinding
            // always redraws the current choice.
            holder.tvCb.isChecked = item.checked
            holder.tvCb.text = item.chineseName

            // Unknown statuses show their raw value after 未知状态.
            holder.tvState.text = when (item.status) {
                "0" -> "待诊疗"
                /**
                 * 已签到
                 */
                "1" -> "已签到"
                /**
                 * 已完成
                 */
                "2" -> "已完成"
                else -> "未知状态${item.status}"
            }
        }

        inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvCb: CheckBox
            val tvState: TextView

            init {
                tvCb = itemView.findViewById(R.id.rb)
                tvState = itemView.findViewById(R.id.tvState)
                // Runs when a holder is created and no record is chosen yet: marks the first sorted
                // record and reports it, so the confirm button has a record and a label before any tap.
                if (sortList.isNotEmpty() && mChooseItem == null) {
                    sortList[0].checked = true
                    onChooseItem(sortList[0])
                }
                itemView.setOnClickListener {
                    // Ignores taps on a row that is no longer bound to a position, such as one
                    // being removed.
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    val item = sortList[adapterPosition]
                    // Tapping the row that is already checked does nothing. Otherwise every flag
                    // is cleared and only this record is marked. All rows are rebound so the
                    // previously checked box unticks, and then the choice is reported.
                    if (!item.checked) {
                        sortList.forEach {
                            it.checked = false
                        }
                        item.checked = true
                        notifyDataSetChanged()
                        onChooseItem(item)
                    }
                }
            }
        }
    }
}

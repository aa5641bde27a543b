/*
 * Shows a dialog where the user picks one record from mData and an identification type, then hands
 * both to onIdentify. The adapter's callback stores the tapped record in mChooseItem and relabels
 * tvConfirm from its inStatus/outStatus, while typeOnChoose keeps the radio buttons exclusive and
 * sets mChooseType to 101 or 103. Confirm dismisses the dialog first, then either invokes
 * onIdentify or shows a toast that the record is already done. Selection is kept as a "checked"
 * key written into the JSONObjects themselves, so the flag stays on the caller's objects.
 */
package com.welrevel.znitproject.main.dialog

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.BaseActivity
import com.welrevel.znitproject.main.bean.Vein
import kotlinx.android.synthetic.main.dialog_chronic_disease_audits.*

class ChronicDiseaseAuditsDialog(private val context: BaseActivity, private val hospitalizedPerson:MutableList<Vein>, private val mData:List<JSONObject>, private val onIdentify:(JSONObject, Int)->Unit) : Dialog(context, R.style.dialog_style) {
    private var mChooseItem:JSONObject? = null
    // 101 is the starting type only when hospitalizedPerson has entries, matching the visibility
    // of lbZni; otherwise it is 103.
    private var mChooseType:Int = if (hospitalizedPerson.isNotEmpty()) 101 else 103

    // Label follows the status rule: inStatus "0" means check-in is pending, else outStatus "0"
    // means check-out is pending, else the record is done.
    private val mAdapter = InnerAdapter {
        if (it.getString("inStatus") == "0") {
            tvConfirm.text = "签到"
        } else if (it.getString("outStatus") == "0") {
            tvConfirm.text = "签退"
        } else {
            tvConfirm.text = "已完成"
        }
        mChooseItem = it
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_chronic_disease_audits)

        recycleRecords.layoutManager = LinearLayoutManager(context).apply { orientation=RecyclerView.VERTICAL }
        recycleRecords.adapter = mAdapter

        tvConfirm.setOnClickListener {
            // mChooseType only ever holds 101 or 103 here, so this check in practice catches no
            // record being chosen, such as when mData is empty.
            if (mChooseItem==null || mChooseType<0) {
                ToastUitl.show("请选择诊疗项目和认证方式", 0)
                return@setOnClickListener
            }
            dismiss()
            // Both statuses are parsed as ints; for example "1" and "1" sum to 2, so the toast
            // shows, while "1" and "0" sum to 1, so onIdentify runs. A non-numeric status throws
            // NumberFormatException here.
            if (mChooseItem!!.getString("inStatus").toInt() + mChooseItem!!.getString("outStatus").toInt() != 2) {
                onIdentify.invoke(mChooseItem!!, mChooseType)
            } else {
                ToastUitl.showShort("已完成，无需再签到")
            }
        }

        // 有采集记录时才展示该认证方式
        lbZni.visibility = if (hospitalizedPerson.isNotEmpty()) View.VISIBLE else View.GONE
        // lbFace stays hidden and typeOnChoose ignores its clicks, so no face type is ever chosen.
        lbFace.visibility = View.GONE

        lbZni.setOnClickListener(::typeOnChoose)
        lbFace.setOnClickListener(::typeOnChoose)
        lbCamera.setOnClickListener(::typeOnChoose)
        if (hospitalizedPerson.isNotEmpty()) rbZni.isChecked = true else rbCamera.isChecked=true
    }

    // A click on lbZni with no collected records only shows a toast and keeps the previous choice;
    // any view other than lbZni or lbFace selects type 103.
    private fun typeOnChoose(cb:View){
        if (cb==lbZni){
            if (hospitalizedPerson.isEmpty()){
                ToastUitl.show("暂未采集", 0)
            }else{
                rbZni.isChecked=true
                rbFace.isChecked=false
                rbCamera.isChecked=false
                mChooseType = 101
            }
        }else if (cb!=lbFace){
            rbZni.isChecked=false
            rbFace.isChecked=false
            rbCamera.isChecked=true
            mChooseType = 103
        }

    }

    private inner class InnerAdapter(private val onChooseItem:(JSONObject)->Unit):RecyclerView.Adapter<InnerAdapter.InnerViewHolder>(){
        /**
         * Sorted once when the adapter is built, so later changes to the mData list are not shown,
         * though the records are the same objects.
         */
        val sortList = mData.sortedBy { it.getIntValue("diaAutId") }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.recycleview_item_medial_record, parent, false)
            return InnerViewHolder(v)
        }

        override fun getItemCount(): Int = sortList.size

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            val d = sortList[position]
            // The flag comes from the record itself, so after notifyDataSetChanged only the tapped
            // record shows as checked.
            holder.tvCb.isChecked = d.getBooleanValue("checked")
            holder.tvCb.text = d.getString("diaName")

            //0 待诊疗  1 已签到  2 已完成
            if (d.getString("inStatus") == "0") {
                holder.tvState.text = "待诊疗"
            } else if (d.getString("outStatus") == "0") {
                holder.tvState.text = "已签到"
            } else {
                holder.tvState.text = "已完成"
            }
        }

        inner class InnerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            val tvCb: CheckBox = itemView.findViewById(R.id.rb)
            val tvState: TextView = itemView.findViewById(R.id.tvState)
            init {
                // Preselects the first item so the confirm label and mChooseItem are set before
                // any tap. This acts only while no item has been chosen yet.
                if (sortList.isNotEmpty() && mChooseItem == null){
                    // Runs when a holder is created, after onCreate has attached the adapter, so
                    // tvConfirm exists when the callback sets its text.
                    sortList[0].put("checked", true)
                    onChooseItem(sortList[0])
                }
                itemView.setOnClickListener {
                    // Ignores clicks while the holder's position is not yet known.
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    val d = sortList[adapterPosition]
                    // Tapping the record that is already checked does nothing, so the callback
                    // fires only when the choice changes.
                    if (!d.getBooleanValue("checked")){
                        sortList.forEach { it.put("checked", false) }
                        d.put("checked", true)
                        notifyDataSetChanged()
                        onChooseItem.invoke(d)
                    }
                }
            }
        }
    }

}

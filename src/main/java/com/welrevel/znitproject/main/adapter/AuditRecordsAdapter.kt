/*
 * Shows JSONObject rows in the item_audit layout with three text fields, where the type field
 * chooses which JSON keys fill them and which table turns the status code into a label. Binding
 * reads type for the labels, so it must be set before rows are bound; the click handler reads it
 * again at tap time. Only type 0 rows, which hold audit tasks, open AuditOrderDetailsActivity when
 * tapped.
 */
package com.welrevel.znitproject.main.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.activity.AuditOrderDetailsActivity

/**
 * activity serves as the Intent context and starts the details screen.
 */
class AuditRecordsAdapter(val activity: Activity) : SimpleEmptyAdapter<AuditRecordsAdapter.MyHolder>() {
    val mData: MutableList<JSONObject> = ArrayList()
    /**
     * Stays -1 until a caller sets it, which selects the else branch; 0 shows tasks and 1 to 3
     * show people with different status tables. Changing it does not redraw rows by itself.
     */
    var type: Int = -1
    fun setList(data: List<JSONObject>) {
        mData.clear()
        if (!data.isNullOrEmpty())mData.addAll(data)
        notifyDataSetChanged()
    }
    override fun getFyItemCount(): Int {
        return mData.size
    }

    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_audit
            , parent, false
        )
        return MyHolder(view)
    }

    override fun onFyBindViewHolder(holder: MyHolder, position: Int) {
        if (mData.size > position){
            val item = mData[position]
            // In every branch a null or blank status reads 未认证, and an unknown code is appended to
            // 未知状态码, for example "7" gives 未知状态码7.
            when(type){
                // Task rows show number and start time, with status 0 done, 1 pending and 2
                // overdue.
                0 ->{
                    holder.tlt.text = item.getString("taskNum")
                    holder.content.text = item.getString("startTime")
                    item.getString("status")?.let {
                        holder.state.text = if (it.isBlank()) "未认证"
                        else when(item.getString("status")){
                            "0" ->"已完成"
                            "1" ->"待完成"
                            "2" ->"已超期"
                            else -> "未知状态码"+item.getString("status")
                        }
                    }?:run{
                        holder.state.text = "未认证"
                    }
                }
                // Same mapping as the else branch: 0 not certified, 1 certified.
                1->{
                    holder.tlt.text = item.getString("name")
                    holder.content.text = item.getString("idCard")
                    item.getString("status")?.let {
                        holder.state.text = if (it.isBlank()) "未认证"
                        else when(item.getString("status")){
                            "0" ->"未认证"
                            "1" ->"已认证"
                            else -> "未知状态码"+item.getString("status")
                        }
                    }?:run{
                        holder.state.text = "未认证"
                    }
                }
                // Four states here: 0 not certified, 1 passed, 2 failed, 3 voided.
                2->{
                    holder.tlt.text = item.getString("name")
                    holder.content.text = item.getString("idCard")
                    item.getString("status")?.let {
                        holder.state.text = if (it.isBlank()) "未认证"
                        else when(item.getString("status")){
                            "0" ->"未认证"
                            "1" ->"认证通过"
                            "2" ->"认证不通过"
                            "3" ->"作废"
                            else -> "未知状态码"+item.getString("status")
                        }
                    }?:run{
                        holder.state.text = "未认证"
                    }
                }
                // Codes run differently here: 0 is passed and 1 is failed, so the same "0" reads
                // not certified under types 1 and 2.
                3 ->{
                    holder.tlt.text = item.getString("name")
                    holder.content.text = item.getString("idCard")
                    item.getString("status")?.let {
                        holder.state.text = if (it.isBlank()) "未认证"
                        else when(item.getString("status")){
                            "0" ->"认证通过"
                            "1" ->"认证不通过"
                            else -> "未知状态码"+item.getString("status")
                        }
                    }?:run{
                        holder.state.text = "未认证"
                    }
                }
                else -> {
                    holder.tlt.text = item.getString("name")
                    holder.content.text = item.getString("idCard")
                    item.getString("status")?.let {
                        holder.state.text = if (it.isBlank()) "未认证"
                        else when(item.getString("status")){
                            "0" ->"未认证"
                            "1" ->"已认证"
                            else -> "未知状态码"+item.getString("status")
                        }
                    }?:run{
                        holder.state.text = "未认证"
                    }
                }
            }
            // Set on every row but acts only when type is 0 at tap time, since the field is read
            // when tapped rather than captured at bind.
            holder.itemView.setOnClickListener(){
                if (type == 0) {
                    val intent = Intent(activity, AuditOrderDetailsActivity::class.java)
                    val bundle = Bundle()
                    // taskId is read as an int and sent as a string, so 42 becomes "42", alongside
                    // the task number.
                    bundle.putString("auditSheetId", item.getIntValue("taskId").toString())
                    bundle.putString("auditSheetNum", item.getString("taskNum"))
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                }
            }
        }
    }

    inner class MyHolder : RecyclerView.ViewHolder {
        val tlt: TextView = itemView.findViewById(R.id.tlt)
        val content: TextView = itemView.findViewById(R.id.content)
        val state: TextView = itemView.findViewById(R.id.state)

        constructor(itemView: View) : super(itemView)
    }
}

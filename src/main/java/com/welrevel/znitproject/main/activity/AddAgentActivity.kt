/*
 * Screen for adding an agent to a person: the user types a name and ID number, or they are filled
 * in by an ID card reader, and the values are passed to AddAgentPresenter. The reader is started
 * in onResume, stopped in onPause and released in onDestroy, so it only reads while the screen is
 * in the foreground. On success the presenter calls succeed, which closes the screen.
 */
package com.welrevel.znitproject.main.activity

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.idcardread.CardInfo
import com.idcardread.OnCardReaded
import com.idcardread.t100_idcard_reader.IdCardReader
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.bean.Agent
import com.welrevel.znitproject.main.presenter.AddAgentPresenter
import com.welrevel.znitproject.main.view.AddAgentView
import kotlinx.android.synthetic.main.activity_add_agent.*

class AddAgentActivity : MvpBaseActivity<AddAgentView, AddAgentPresenter>(), AddAgentView, OnCardReaded {
    private val mPresenter = AddAgentPresenter(this)
    override fun getMPresenter() = mPresenter
    override fun getLayoutId(): Int = R.layout.activity_add_agent
    // Stays empty if the launching intent has no extras.
    var autPersonId = ""
    private lateinit var mIdCardReader: IdCardReader

    override fun initViews() {
        super.initViews()
        val top = findViewById<View>(R.id.TOP)
        top.findViewById<TextView>(R.id.tvTitle).text = "添加代理人"
        intent.extras?.let {
            autPersonId = it.getString("autPersonId")
        }
        // The activity acts as both the context and the read listener, so card reads arrive in
        // onCardReaded.
        mIdCardReader = IdCardReader(this, this)
    }

    override fun initListener() {
        super.initListener()
        val top = findViewById<View>(R.id.TOP)
        top.findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.save).setOnClickListener {
            // Emptiness is checked on the trimmed text, the same values that are sent.
            if (name.text.toString().trim().isEmpty()) {
                ToastUitl.showShort("请输入姓名")
                return@setOnClickListener
            }
            if (idCard.text.toString().trim().isEmpty()) {
                ToastUitl.showShort("请输入身份证号")
                return@setOnClickListener
            }
            // Sends the person id, the current user name from App, the ID number and the agent
            // name, in that order.
            mPresenter.addAgent(autPersonId, App.getName(), idCard.text.toString().trim(), name.text.toString().trim())
        }
    }

    override fun succeed(agent: Agent) {
        ToastUitl.showShort("添加成功")
        finish()
    }

    // A null read is ignored. A successful read overwrites both fields, and the user can still
    // edit them before saving.
    override fun onCardReaded(info: CardInfo?) {
        info?.let {
            idCard.setText(it.idCard)
            name.setText(it.name)
        }
    }

    override fun onResume() {
        super.onResume()
        mIdCardReader.start()
    }

    override fun onPause() {
        super.onPause()
        mIdCardReader.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mIdCardReader.destroy()
    }
}

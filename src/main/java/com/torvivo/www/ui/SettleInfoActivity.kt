/*
 * Shows member-card checkout details with two ways out: the go-charge text opens ChargeActivity,
 * and submit moves on to SettleConfirmActivity, the next step of checkout.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.onClick

/**
 * 会员卡结账信息
 */
class SettleInfoActivity : BaseActionbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before the findViewById calls below, so both views resolve.
        setContentView(R.layout.activity_settle_info)
        // 返回，标题
        setTitleActivity("会员卡结账")
        // 去充值
        findViewById<TextView>(R.id.settle_info_go_charge).onClick {
            // 跳转
            jump(ChargeActivity::class.java)
        }
        // 提交
        findViewById<Button>(R.id.settle_info_submit).onClick {
            // 跳转
            jump(SettleConfirmActivity::class.java)
        }
    }
}

package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.checkSingle
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.picker.dialogList
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.to
import com.torvivo.www.utils.withRecyclerView

/**
 * Only runs behind the permission check. The dialog lists detailData's sales, the same list the
 * submit callback edits before reopening it.
 */
fun AnalyseRechargeDetailActivity.updateAchievement() {
    authReportCheck("APP_YYFX_CZZD_YJFP") {
        dialogList(R.layout.dialog_item_layout_achievement,
                detailData?.sales,
                title = "修改业绩分配",
                initData = updateAchievementDialog1(this@updateAchievement),
                onItem = updateAchievementDialog2(this@updateAchievement))
    }
}

/**
 * Works like updateAchievement, but lists data's payments and uses its own permission code.
 */
fun AnalyseRechargeDetailActivity.updatePayment() {
    authReportCheck("APP_YYFX_CZZD_XGZF") {
        dialogList(R.layout.dialog_item_layout_pay,
                data?.payments,
                title = "修改支付方式",
                initData = updatePaymentDialog1(this@updatePayment),
                onItem = updatePaymentDialog2(this@updatePayment))
    }
}

fun AnalyseRechargeDetailActivity.pickerMoreOpt(default: String? = null, block: (item: String) -> Unit) {
    pickerTitle(R.layout.simple_rv_vertical, title = "更多操作", lowHeight = 180.dp) {
        findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        adapterCreate(R.layout.picker_item_layout_org, listOf("业绩分配", "修改支付").to.apply {
            // Without a preset option the first one is selected
            if (default == null) {
                firstOrNull()?.checked = true
            } else forEach {
                // A default that matches neither option leaves nothing checked.
                it.checked = it.name == default
            }
        })
        {
            onHasItem {
                setText(R.id.item_name, name.oe)
                setTextColor(R.id.item_name, if (checked) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B"))
                setBackgroundColor(com.saas.xyu.R.id.layout_content, if (checked) Color.parseColor("#F0EFFF") else Color.parseColor("#FFFFFF"))
            }

            onItemClick {
                checkSingle()
            }

            onSubmitDismiss {
                // Reports the name of the checked option. With nothing checked, a null name goes
                // through oe.
                block(list.firstOrNull { it.checked }?.name.oe)
            }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
    }
}

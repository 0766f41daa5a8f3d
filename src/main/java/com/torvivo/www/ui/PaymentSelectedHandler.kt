/*
 * Applies a payment-method filter choice: stores it on the activity, shows its name in
 * view_pay_way and auto-refreshes the list.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 支付方式选择回调
 */
class PaymentSelectedHandler(private val activity: AnalyseConsumeActivity
) : (ResPaymentTypeListModel.RetData?) -> Unit {
    override fun invoke(it: ResPaymentTypeListModel.RetData?) {
        // A choice named "全部", or a null argument, is stored as null, which means no filter. The
        // label then falls back to "全部支付方式".
        activity.selPayment = if (it?.name == "全部") null else it
        activity.findViewById<AppCompatTextView>(R.id.view_pay_way).text =
            activity.selPayment?.name ?: "全部支付方式"
        activity.findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
    }
}

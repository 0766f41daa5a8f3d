/*
 * Refreshes the estimated charge. It builds the request through composeReq, sends it with the
 * activity's network client to chargingPrePrice, and subscribes InitPrePriceResponseHandler to
 * fill the price text.
 */
package com.torvivo.www.utils.dialog

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.model.ReqChargingRuleModel
import com.torvivo.www.ui.base.BaseActivity

/**
 * 初始化 预计计费金额
 * 解析为规则>查询预计计费金额>填充金额
 * */
class InitPrePriceFunction(
    private val composeReq: () -> ReqChargingRuleModel?,

    private val activity: BaseActivity,
    private val textPrePrice: AppCompatTextView,
) : () -> Unit {
    override fun invoke() {
        // A null request skips the network call and leaves the price text unchanged. This happens
        // when no charging template is selected.
        composeReq.invoke()?.run {
            with(activity) {
                netClient.chargingPrePrice(
                    this@run
                ).sub(
                    InitPrePriceResponseHandler(
                        textPrePrice
                    )
                )
            }
        }
    }
}

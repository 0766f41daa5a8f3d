/*
 * Binds one header entry by writing the payment name and its amount, formatted by getMoney, into
 * the holder's two text views.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumeRealModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.oe

/**
 * 列表头部实现
 */
class HeaderItemBinder(
    private val holder: EasyHolder<AnalyseConsumeRealModel>
) : (AnalyseConsumeRealModel) -> Unit {
    override fun invoke(item: AnalyseConsumeRealModel) {
        holder.setText(R.id.item_pay_name, item.name.oe)
        holder.setText(R.id.item_pay_amount, item.pay.getMoney())
    }
}

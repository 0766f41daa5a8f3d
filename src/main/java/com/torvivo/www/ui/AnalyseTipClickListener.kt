/*
 * Click handler that explains one statistics row in a dialog. The clicked holder's layoutPosition
 * picks one of eleven fixed formula texts, and the activity's dialog extension shows that text
 * over the activity.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.utils.AnalyseData
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.dialog.dialog

class AnalyseTipClickListener(
    private val holder: EasyHolder<AnalyseData>,
    private val activity: AnalyseStatisticsActivity,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The text follows the row order, so rows 0 to 10 each need their matching text here. Any
        // other position falls to an empty message, which is still passed to dialog.
        val msg = when (holder.layoutPosition) {
            0 -> "营业额=消费总金额"
            1 -> "优折免金额=折扣+优惠+赠单+减免+次卡消费+团购优惠+劵抵+积分抵扣"
            2 -> "总营业额-优折免金额"
            3 -> "现金流=消费支付金额+充值支付金额（只统计设置了现金流的支付方式）"
            4 -> "结账客流=已结主项项目数量（不包含加钟）"
            5 -> "人均消费=营业额÷结账客流"
            6 -> "储值充值=新开本金+续充本金"
            7 -> "储值新开=新开储值卡数量（包含已反结的卡）"
            8 -> "储值续充=续充储值卡数量"
            9 -> "总钟数=已结主项+已结附项"
            10 -> "平均点=平均每日上钟数量"
            else -> ""
        }
        activity.dialog(msg)
    }
}

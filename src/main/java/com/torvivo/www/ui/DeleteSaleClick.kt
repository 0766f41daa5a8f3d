/*
 * Handles the delete button of a sale row: it removes that salesperson from
 * activity.detailData.sales, shares the old total evenly among those left, then reloads the
 * adapter.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.AnalyseRechargeSaleModel
import com.torvivo.www.utils.EasyHolder
import kotlin.math.roundToInt

class DeleteSaleClick(
    private val activity: AnalyseRechargeDetailActivity,
    private val holder: EasyHolder<AnalyseRechargeSaleModel>
)  : Function1<View, Unit> {



    override fun invoke(it: View) {

        // The total is summed before removal, so the deleted person's share passes to the others:
        // 100+50+50=200 over two left gives 100 each.
        var moneyBefore = 0.0

        //删除后 重新计算各员工的金额
        activity.
        detailData?.sales?.mapNotNull {
                it.amount
            }?.forEach { moneyBefore+=it }
            // No row is removed when the position is past the end of the list.
            if (holder.layoutPosition < (activity.detailData?.sales?.size ?: 0)){
                activity.detailData?.sales?.removeAt(holder.layoutPosition)
            }

            // With no sales left, nothing is divided and the adapter receives an empty list.
            if (activity.detailData?.sales?.isNotEmpty() == true) {

                // For example, 100 over three gives 33.333…, then 3333.33, which rounds to 3333,
                // giving 33.33.
                val currentMoney = moneyBefore / (activity.detailData?.sales?.size?:0)


                //四舍五入 保留两位小数
                //数值放大100倍
                //四舍五入
                //结果除以100
                val roundedAmount =
                    (currentMoney * 100).roundToInt() / 100.0

                activity.detailData?.sales?.onEach { it.amount = roundedAmount }
            }
            //刷新适配器
            holder.adapter?.setNewInstance(activity.detailData?.sales?.toMutableList())
            holder.adapter?.notifyDataSetChanged()

    }
}

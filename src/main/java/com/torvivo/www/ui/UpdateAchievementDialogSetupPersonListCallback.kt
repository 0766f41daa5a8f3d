package com.torvivo.www.ui

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.AnalyseRechargeSaleModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.picker.DialogTitleModel
import com.torvivo.www.utils.picker.pickerList
import kotlin.math.roundToInt

/**
 * Adds a salesperson to the achievement split being edited: the user picks one of the store's
 * staff not yet credited, and the total is then shared evenly again (to the cent) among all of
 * them, as deleting one does.
 */
internal class UpdateAchievementDialogSetupPersonListCallback(
    private val dialogList: DialogTitleModel,
    private val activity: AnalyseRechargeDetailActivity,
) : (List<RetDataPerson>) -> Unit {
    override fun invoke(persons: List<RetDataPerson>) {
        val detail = activity.detailData ?: return
        val taken = detail.sales.orEmpty().mapNotNull { it.id }
        val candidates = persons.filter { it.id !in taken }
        if (candidates.isEmpty()) {
            activity.showToast("暂无可选销售人员")
            return
        }
        activity.pickerList("选择销售人员", candidates, null, convert = { "${it.name.oe}(${it.code.oe})" }) { person ->
            val sales = detail.sales ?: mutableListOf<AnalyseRechargeSaleModel>().also { detail.sales = it }
            // The amount to share is what the rows held; with no rows yet, the recharge's payments.
            val total = sales.sumOf { it.amount ?: 0.0 }.takeIf { it > 0.0 }
                ?: activity.data?.payments.orEmpty().sumOf { it.amount ?: 0.0 }
            sales.add(AnalyseRechargeSaleModel().apply {
                id = person.id
                name = person.name
                code = person.code
            })
            val share = (total / sales.size * 100).roundToInt() / 100.0
            sales.forEach { it.amount = share }
            @Suppress("UNCHECKED_CAST")
            (dialogList.findDialogView<RecyclerView>(com.saas.xyu.R.id.rv_content).adapter
                as? BaseQuickAdapter<AnalyseRechargeSaleModel, EasyHolder<AnalyseRechargeSaleModel>>)
                ?.setNewInstance(sales.toMutableList())
        }
    }
}

package com.torvivo.www.ui

import com.torvivo.www.net.model.AnalyseRechargeSaleModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.picker.pickerList

/**
 * Lets the user pick another salesperson for one row of the achievement split from the store's
 * staff; the row keeps its amount. Staff already credited on another row are not offered.
 */
class PersonListResultHandler(
    private val activity: AnalyseRechargeDetailActivity,
    private val model: AnalyseRechargeSaleModel,
    private val holder: EasyHolder<AnalyseRechargeSaleModel>,
) : (List<RetDataPerson>) -> Unit {
    override fun invoke(persons: List<RetDataPerson>) {
        val taken = activity.detailData?.sales.orEmpty().filter { it !== model }.mapNotNull { it.id }
        val candidates = persons.filter { it.id !in taken }
        if (candidates.isEmpty()) {
            activity.showToast("暂无可选销售人员")
            return
        }
        activity.pickerList(
            "选择销售人员",
            candidates,
            candidates.firstOrNull { it.id == model.id },
            convert = { "${it.name.oe}(${it.code.oe})" }
        ) { person ->
            model.id = person.id
            model.name = person.name
            model.code = person.code
            holder.notifyItemChanged()
        }
    }
}

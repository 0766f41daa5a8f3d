/*
 * Runs when the picker dialog is confirmed. It checks the selection, fills the shared req with the
 * clock type and counts, and then hands one or more requests to block. The checked adapter row
 * chooses the clock type. For "轮钟" outside bu mode, at least one counter must be positive.
 * Otherwise the technician list in choosed must not be empty. req is changed in place before any
 * copies are made.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.Counter1View
import com.torvivo.www.ui.view.InfoBooleanView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getDoubleValue
import kotlin.jvm.internal.Ref

class PickerConfirmHandler internal constructor(
    private val adapter: BaseQuickAdapter<ItemNameCheckable, EasyHolder<ItemNameCheckable>>,
    private val bu: Boolean,
    private val countViewMale: Counter1View,
    private val countViewFemale: Counter1View,
    private val countViewAll: Counter1View,
    private val activity: BaseActivity,
    private val choosed: Ref.ObjectRef<List<TechnicianInfo>?>,
    private val req: PersonItem,
    private val numView: EditText,
    private val block: (List<PersonItem>) -> Unit,
    private val dialogModel: DialogModel,
    private val addClassTempView: InfoBooleanView
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Only the first checked row is used. With no row checked, item is null and every name
        // test below takes its default branch.
        val item = adapter.data.firstOrNull { it.checked }
        // True means validation failed. A toast has already been shown, and the early return
        // leaves the dialog open.
        val techChoosedNul =
            if (item?.name != "轮钟" || bu) choosed.element.isNullOrEmpty().also {
                if (it) activity.showToast("请选择技师")
            } else run {
                listOf(
                    countViewMale.count,
                    countViewFemale.count,
                    countViewAll.count
                ).none { it > 0 }.also {
                    if (it) activity.showToast("技师数不能为空")
                }
            }
        if (techChoosedNul) {
            return
        }
        // Only "加钟" reads the typed number. Every other type sends 1.0.
        req.num = if (item?.name == "加钟") numView.text.toString().getDoubleValue() else 1.00
        // A null or unlisted name gives clockType 0.
        req.clockType = when (item?.name) {
            "轮钟" -> 1
            "点钟" -> 2
            "Call钟" -> 3
            "加钟" -> 4
            "M钟" -> 6
            "选钟" -> 5
            else -> 0
        }
        // The counters are copied only on the same branch that required one of them to be
        // positive.
        if (item?.name == "轮钟" && !bu) {
            req.countTechMale = countViewMale.count.toInt()
            req.countTechFemale = countViewFemale.count.toInt()
            req.countTechAll = countViewAll.count.toInt()
        }
        // Example: "点钟" with two technicians chosen passes two copies of req, each carrying one
        // technician's code and name. "轮钟" or "M钟" without bu passes req alone. A null choosed
        // passes an empty list.
        val reqs = if (item?.name in listOf("点钟", "Call钟", "选钟", "加钟") || bu) {
            choosed.element?.map {
                req.copy().apply {
                    force = it.isForce
                    techCode = it.code
                    techName = it.name
                    isAddClassTemp = addClassTempView.valueBoolean
                }
            } ?: emptyList()
        } else listOf(req)
        block(reqs)
        // The dialog closes only after block has received the requests.
        dialogModel.dialog.dismiss()
    }

}

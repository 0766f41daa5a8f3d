/*
 * Shows a recommender picker for one sales row, with each person labelled by name. Its cancel
 * button closes the picker and reopens the achievement dialog. Picking a person overwrites that
 * row's id, name and code and redraws the list.
 */
package com.torvivo.www.ui

import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseRechargeSaleModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerList

internal class RecommenderPickerCallback(
    private val activity: AnalyseRechargeDetailActivity,
    private val sale: AnalyseRechargeSaleModel,
    private val holder: EasyHolder<AnalyseRechargeSaleModel>
) : (List<RetDataPerson?>) -> Unit {

    override fun invoke(persons: List<RetDataPerson?>) {
        // Null persons are dropped so the picker and its label lambda only see non-null entries.
        val people = persons.filterNotNull()
        activity.pickerList(
            "选择推荐人", people,
            null,
            {
                // The picker can only be closed by its cancel button or by a pick.
                dialog.setCancelable(false)
                findDialogView<TextView>(R.id.dialog_base_cancel).onClick {
                    dismiss()
                    activity.updateAchievement()
                }
            },
            { it.name.oe },
            {
                // Mutates the shared sale object in place; the whole adapter is refreshed because
                // the row position is not known here.
                sale.id = it.id
                sale.name = it.name
                sale.code = it.code
                holder.adapter?.notifyDataSetChanged()
            }
        )
    }
}

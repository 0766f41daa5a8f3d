/*
 * Binds one pie legend row per clock-type entry. It fills a colour swatch chosen by row position,
 * the clock name looked up through the shared sub data, the share as a percentage, and the raw
 * value.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.ResAnalyseItemModel
import com.torvivo.www.utils.getCOLORS_PIE
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOrEmpty

class ClockPieItemBinder(private val sub: ResAnalyseItemModel.RetData) :
    (EasyHolder<ResAnalyseItemModel.ClockTypeAnalysis>) -> Unit {
    override fun invoke(holder: EasyHolder<ResAnalyseItemModel.ClockTypeAnalysis>) {
        holder.onHasItem {
            // Colours repeat by position: with five colours, row 7 would take index 2.
            holder.setBackgroundColor(
                R.id.item_analyse_pie_data_0,
                getCOLORS_PIE()[holder.layoutPosition % getCOLORS_PIE().size]
            )
            holder.setText(R.id.item_analyse_pie_data_1, sub.getClockName(clockType))
            // The fraction is scaled by 100 and "%%" prints a literal sign, so 0.1234 shows as
            // "12.34%".
            holder.setText(
                R.id.item_analyse_pie_data_2, "%.2f%%".format(
                    percent.getOrEmpty() * 100
                )
            )
            // String.format uses the default locale, so the decimal separator may be a comma.
            holder.setText(R.id.item_analyse_pie_data_3, "%.2f".format(value))
        }
    }
}

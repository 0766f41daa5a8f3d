/*
 * Binds rows of analysis metrics in a list and handles taps on them. The constructor fixes the
 * activity and an optional result set. invoke registers a binder that styles each row by its
 * checked flag and formats its value. It also registers a click handler that calls checkSingle and
 * then asks the activity to chart the series for the tapped position, with a label and unit. A
 * null dataSeven passes null series to showData.
 */
package com.torvivo.www.ui

import android.graphics.Typeface
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResAnalyseBusinessModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.utils.checkSingle
import com.torvivo.www.utils.AnalyseData
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getShow

/**
 * Implements a function of EasyHolder to Unit, so an instance can be passed wherever such a
 * configuration lambda is expected.
 */
class AnalyseTypeAdapterCreator(
    private val activity: AnalyseStatisticsActivity,
    private val dataSeven: ResAnalyseBusinessModel.RetData?
) : (EasyHolder<AnalyseData>) -> Unit {

    override fun invoke(adapterCreate: EasyHolder<AnalyseData>) {
        adapterCreate.run {

            onHasItem {
                val item = this
                getView<TextView>(R.id.item_analyse_type_name).run {
                    // Checked rows are bold and the others regular, matching the selected state
                    // set below.
                    typeface = if (item.checked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    text = item.name
                }
                // A dot of -1 defers to getShow(); any other dot is the decimal count, so dot 2
                // and value 3.456 give "3.46".
                setText(
                    R.id.item_analyse_type_num,
                    if (item.dot == -1) item.value.getShow() else String.format("%." + item.dot + "f", item.value)
                )
                setSelected(com.saas.xyu.R.id.layout_root, item.checked)

                setClick(R.id.item_analyse_type_hint, AnalyseTypeHintClick(adapterCreate, activity))
            }

            onItemClick {
                val item = this
                // Position 10 ignores taps, with no selection change and no chart update.
                if (item.position == 10) return@onItemClick

                item.checkSingle()

                // The reference is fixed at construction, so showing different data needs a new
                // instance.
                val data = dataSeven

                when (item.position) {
                    0 -> activity.showData(data?.chartBusiIncome, "营业额", "元")
                    1 -> activity.showData(data?.chartBusiVirtual, "优折免金额", "元")
                    2 -> activity.showData(data?.chartBusiReal, "净营业额", "元")
                    3 -> activity.showData(data?.chartCashFlow, "现金流", "元")
                    4 -> {
                        // The label uses the first text only when cusFlowCalType is 1; a null
                        // sysOrgSet picks the second.
                        activity.showData(
                            data?.chartPassengerNum,
                            if (sysOrgSet?.cusFlowCalType == 1) "手牌客流" else "结账客流",
                            "人"
                        )
                    }
                    5 -> activity.showData(data?.chartConsumeAvg, "人均消费", "元")
                    6 -> activity.showData(data?.chartCardMoneyRecharge, "储值充值", "元")
                    7 -> activity.showData(data?.chartCardNumNew, "储值新开", "人")
                    8 -> activity.showData(data?.chartCardNumRecharge, "储值续充", "人")
                    // Positions above 10 match no branch, so only checkSingle takes effect.
                    9 -> activity.showData(data?.chartColckNumTotal, "总钟数", "个")
                }
            }

        }
    }

}

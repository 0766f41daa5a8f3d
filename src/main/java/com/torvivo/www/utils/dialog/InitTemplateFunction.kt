/*
 * Applies a chosen charging template. It first starts the booking-method load, then shows the
 * template name and reveals the charging-type row, labelled from the template's type.
 */
package com.torvivo.www.utils.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.utils.getOe

/**
 * 初始化 模板
 * */
class InitTemplateFunction(
    private val loadBookingTemplate: () -> Unit,
    private val textChargingTemplate: AppCompatTextView,
    private val layoutChargingType: View,
    private val textChargingType: AppCompatTextView
) : (ChargingTemplateModel) -> Unit {
    override fun invoke(selected: ChargingTemplateModel) {

        // The booking load is triggered before the labels are set, on each template selection.
        loadBookingTemplate.invoke()

        // 显示模板名称
        textChargingTemplate.text = selected.name.getOe()

        // 显示计费类型
        layoutChargingType.visibility = View.VISIBLE
        // Type 2 reads as package charging. Type 1, any other value and null all fall back to the
        // time-slot label.
        textChargingType.text = selected.type?.let {
            when (it) {
                2 -> "按包场计费"
                1 -> "按时段计费"
                else -> {
                    "按时段计费"
                }
            }
        } ?: "按时段计费"

    }
}

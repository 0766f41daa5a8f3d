/*
 * Receives a chosen duration label and shows it, then recomputes the end time from the displayed
 * start time and refreshes the pre-price through the supplied callback.
 */
package com.torvivo.www.utils.dialog

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.model.ChargingTemplateModel
import kotlin.jvm.internal.Ref

class ChargingRuleDurationSelected(
    private val textETimeDuration: AppCompatTextView,
    private val textChargingETime: AppCompatTextView,
    private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
    private val calculateTime: (String, Int?) -> String,
    private val textChargingSTime: AppCompatTextView,
    private val initPrePrice: () -> Unit,
) :
    (String) -> Unit {
    override fun invoke(it: String) {
        textETimeDuration.text = it
        if (selChargingTemplate.element?.type == 2) {
        }
        textChargingETime.text =
            calculateTime(
                textChargingSTime.text.toString(),
                it.replace("小时", "").toIntOrNull()
            )
        // Runs last, so the price refresh sees the end time just written.
        initPrePrice()
    }
}

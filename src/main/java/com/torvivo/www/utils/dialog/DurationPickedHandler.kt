package com.torvivo.www.utils.dialog

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.model.ChargingTemplateModel
import kotlin.jvm.internal.Ref

/**
 * The pick of the duration picker in the charging-rule dialog ("3小时"): shows it, works out the
 * end time from the start time, and updates the expected price.
 */
class DurationPickedHandler(
    private val textETimeDuration: AppCompatTextView,
    private val textChargingETime: AppCompatTextView,
    private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
    private val calculateTime: (String?, Int?) -> String,
    private val textChargingSTime: AppCompatTextView,
    private val initPrePrice: () -> Unit
) : (String) -> Unit {
    override fun invoke(duration: String) {
        ChargingRuleDurationSelected(
            textETimeDuration,
            textChargingETime,
            selChargingTemplate,
            calculateTime,
            textChargingSTime,
            initPrePrice
        )(duration)
    }
}

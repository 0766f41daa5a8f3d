/*
 * Records a picked charging template in the shared reference, then passes it to the onSelected
 * callback.
 */
package com.torvivo.www.utils.dialog

import com.torvivo.www.net.model.ChargingTemplateModel
import kotlin.jvm.internal.Ref

class ChargingRuleTemplateSelected(
    private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
    private val onSelected: (ChargingTemplateModel) -> Unit,
) :
    (ChargingTemplateModel) -> Unit {
    override fun invoke(it: ChargingTemplateModel) {
        // Set first, so onSelected and any handler reading the reference see the new template.
        selChargingTemplate.element = it
        onSelected(it)
    }
}

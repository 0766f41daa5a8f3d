package com.torvivo.www.utils.dialog

import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.utils.getOe

/**
 * What identifies a charging rule in the rule picker, to find the current one: its id.
 */
object ChargingRuleTemplateItemId : (ChargingTemplateModel) -> String {
    override fun invoke(template: ChargingTemplateModel): String = getOe(template.id)
}

package com.torvivo.www.utils.dialog

import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.utils.getOe

/**
 * How a charging rule is listed in the rule picker: by its name.
 */
object ChargingRuleTemplateItemText : (ChargingTemplateModel) -> String {
    override fun invoke(template: ChargingTemplateModel): String = getOe(template.name)
}

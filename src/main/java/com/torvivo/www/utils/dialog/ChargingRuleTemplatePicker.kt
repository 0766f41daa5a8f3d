/*
 * On click, lists the given charging templates in a picker, passing the shared selection as the
 * current value. The choice goes to ChargingRuleTemplateSelected, which updates the shared
 * reference and calls onSelected.
 */
package com.torvivo.www.utils.dialog

import android.view.View
import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.picker.pickerList
import kotlin.jvm.internal.Ref

class ChargingRuleTemplatePicker(
    private val activity: BaseActivity,
    private val templateList: List<ChargingTemplateModel>,
    private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
    private val onSelected: (ChargingTemplateModel) -> Unit,
) :
    (View) -> Unit {
    override fun invoke(view: View) {
        activity.pickerList(
            "选择计费规则",
            templateList,
            selChargingTemplate.element,
            null,
            ChargingRuleTemplateItemText,
            ChargingRuleTemplateSelected(selChargingTemplate, onSelected)
        )
    }
}

/*
 * When invoked, passes a charging template request to activity.sub, with a
 * LoadChargingTemplateResult built from the shared list, selection ref and onSelected callback.
 */
package com.torvivo.www.utils.dialog

import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.ui.base.BaseActivity

import kotlin.jvm.internal.Ref

class LoadChargingTemplate(private val activity: BaseActivity,
                           private val chargingTemplateList: MutableList<ChargingTemplateModel>,
                           private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
                           private val onSelected: (ChargingTemplateModel) -> Unit) : () -> Unit {

    override fun invoke() {
        activity.sub(
            activity.netClient.getChargingTemplate(),
            LoadChargingTemplateResult(chargingTemplateList, selChargingTemplate, onSelected)
        )
    }
}

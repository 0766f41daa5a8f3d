/*
 * Handles the charging template response by appending its entries to the shared list, selecting
 * the first entry and reporting it through onSelected.
 */
package com.torvivo.www.utils.dialog

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ChargingTemplateModel

import kotlin.jvm.internal.Ref

class LoadChargingTemplateResult(
    private val chargingTemplateList: MutableList<ChargingTemplateModel>,
    private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
    private val onSelected: (ChargingTemplateModel) -> Unit) : (ResModel<List<ChargingTemplateModel>>) -> Unit {

    override fun invoke(sub: ResModel<List<ChargingTemplateModel>>) {
        (sub.retData ?: emptyList()).forEach {
            // Entries are appended to what the list already holds; a null retData adds nothing.
            chargingTemplateList.add(it)
        }
        // With an empty list the selection becomes null and onSelected is not called.
        selChargingTemplate.element = chargingTemplateList.getOrNull(0)
        selChargingTemplate.element?.let { onSelected(it) }

    }
}

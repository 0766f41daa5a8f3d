package com.torvivo.www.repository

import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.utils.EasyHolder

/**
 * Submit of the report-store picker: hands block the ticked store; with none ticked nothing is
 * reported.
 */
class OrgSubmitDismiss(
    private val block: (RetOrgModel) -> Unit,
    private val holder: EasyHolder<RetOrgModel>
) : () -> Unit {
    override fun invoke() {
        holder.data.firstOrNull { it.checked }?.let(block)
    }
}

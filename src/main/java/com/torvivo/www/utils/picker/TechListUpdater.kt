/*
 * Handles a technician-list response. It keeps only the entries whose code matches the current
 * user's code, with duplicates by code removed, and makes them the chosen technicians. The field
 * shows them as name(code) joined by commas. If the first one has personState 5 or isAddWork, the
 * add-class toggle is set to "是" and disabled.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResTechListModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.InfoBooleanView
import com.torvivo.www.ui.view.InfoInputShowView
import kotlin.jvm.internal.Ref

class TechListUpdater internal constructor(
    private val choosed: Ref.ObjectRef<List<TechnicianInfo>?>,
    private val activity: BaseActivity,
    private val techCodeView: InfoInputShowView,
    private val addClassTempView: InfoBooleanView
) : (ResTechListModel) -> Unit {
    override fun invoke(it: ResTechListModel) {
        val techs = it.retData?.filter { it.code == getUser(activity.baseContext).code }?.distinctBy { it.code }
        if (techs != null) {
            techCodeView.value = techs.joinToString(",", transform = TechNameLabel)
            val tech = techs.firstOrNull()
            if (tech?.personState == 5 || tech?.isAddWork == true) {
                addClassTempView.value = "是"
                addClassTempView.isEnabled = false
            }
        }
        // This runs even when retData is null. In that case the views stay untouched but choosed
        // becomes null.
        choosed.element = techs
    }
}

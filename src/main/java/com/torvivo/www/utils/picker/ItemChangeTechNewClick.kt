package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

/**
 * New-technician row of the change-technician picker: opens the technician picker for the
 * consume's item; the first pick is shown as "(code) name" and its code kept for submit.
 */
class ItemChangeTechNewClick(
    private val activity: BaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
    private val newTechCode: Ref.ObjectRef<String>
) : (View) -> Unit {
    override fun invoke(view: View) {
        TechClick(activity, consume, newTechCode)(view)
    }
}

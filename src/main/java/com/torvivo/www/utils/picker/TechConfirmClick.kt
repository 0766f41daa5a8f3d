/*
 * Handles confirm for a technician change: it toasts and stops when no code is picked, otherwise
 * it runs doIt unforced with TechConfirmBlock(doIt) as the follow-up.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.isEmpty
import kotlin.jvm.internal.Ref

internal class TechConfirmClick(
    private val newTechCode: Ref.ObjectRef<String?>,
    private val activity: BaseActivity,
    private val doIt: (Boolean, () -> Unit) -> Unit
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (newTechCode.element.isEmpty()) return activity.showToast("请选择技师")
        doIt(false, TechConfirmBlock(doIt))
    }
}

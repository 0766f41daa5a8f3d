/*
 * Same unchecking callback, but it reads the adapter from a Ref each time it runs, so it can be
 * built before the adapter exists.
 */
package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder
import kotlin.jvm.internal.Ref

internal class ClearCheckedRefAction(private val adapterRef: Ref.ObjectRef<BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>>) :
    () -> Unit {
    fun clearChecked() {
        // While the Ref is still empty, both steps are skipped.
        adapterRef.element?.data?.forEach {
            it.checked = false
        }
        adapterRef.element?.notifyDataSetChanged()
    }

    override fun invoke() {
        clearChecked()
    }
}

/*
 * Callable that unchecks every item in an adapter's data, usable wherever a () -> Unit callback is
 * expected.
 */
package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder

internal class ClearCheckedAction(private val adapter: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>) : () -> Unit {
    fun clearChecked() {
        adapter.data.forEach {
            it.checked = false
        }
        // A full refresh, since any row may have changed.
        adapter.notifyDataSetChanged()
    }

    override fun invoke() {
        clearChecked()
    }
}

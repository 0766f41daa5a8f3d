package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder

/**
 * Submit of the two-list item picker (projects and extras): hands block the one ticked item of
 * either list; with none ticked nothing is reported.
 */
class SubmitDismissAction(
    private val block: (PersonItem) -> Unit,
    private val mainAdapter: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>,
    private val extAdapter: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>?
) : () -> Unit {
    override fun invoke() {
        // Ticking in one list clears the other, so at most one item is ticked.
        val picked = mainAdapter.data.firstOrNull { it.checked }
            ?: extAdapter?.data?.firstOrNull { it.checked }
        picked?.let(block)
    }
}

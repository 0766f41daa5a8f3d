package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder

/**
 * The 全职/兼职 label of an item row under an extra post: switches a chosen item between full time
 * (1) and part time (2); an item not chosen ignores the tap.
 */
class ItemNatureClick(
    private val checked: Boolean,
    private val selItem: RetDataPerson.Item?,
    private val holder: EasyHolder<PersonItem>,
) : () -> Unit {
    override fun invoke() {
        if (!checked) return
        selItem?.apply { jobType = if ((jobType ?: 1) == 1) 2 else 1 }
        holder.notifyItemChanged()
    }
}

/*
 * Flips a selected row's jobType between 1 and 2 and redraws the row. Clicks on unselected rows
 * are ignored.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder

class JobTypeClickAction(
    private val isSel: Boolean,
    private val selItem: RetDataPerson.Item?,
    private val holder: EasyHolder<PersonItem>
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (!isSel) return //非选中状态不允许切换
        selItem?.apply {
            // A null jobType counts as 1, so the first click sets it to 2.
            val type = this.jobType ?: 1
            this.jobType = if (type == 1) 2 else 1
        }
        holder.adapter.notifyItemChanged(holder.layoutPosition)
    }
}

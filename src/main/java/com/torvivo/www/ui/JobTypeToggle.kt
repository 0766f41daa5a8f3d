/*
 * Click handler that flips a selected row's job type between 1 and 2, then redraws the row.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder

class JobTypeToggle(
    private val isSel: Boolean,
    private val selItem: RetDataPerson.Item?,
    private val holder: EasyHolder<PersonItem>
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (!isSel) return
        selItem?.also {
            // A null job type counts as 1 and becomes 2; 2 or any other value becomes 1.
            it.jobType = if (it.jobType ?: 1 == 1) 2 else 1
        }
        holder.adapter.notifyItemChanged(holder.layoutPosition)
    }
}

/*
 * Hands the long-pressed item's view holder to the activity's dragHelper, so a long press starts a
 * drag.
 */
package com.torvivo.www.ui

import com.freelib.multiitem.adapter.holder.BaseViewHolder
import com.freelib.multiitem.listener.OnItemLongClickListener

internal class ClassicDragLongClick(
    private val activity: ManagerTechClassicActivity
) : OnItemLongClickListener() {
    override fun onItemLongClick(viewHolder: BaseViewHolder) {
        activity.dragHelper.startDrag(viewHolder)
    }
}

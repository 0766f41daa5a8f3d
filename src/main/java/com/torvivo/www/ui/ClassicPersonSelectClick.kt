/*
 * Toggles a tapped person in and out of the activity's exchageDataList, matching by id, then
 * redraws that row and refreshes the selected-count label. The list belongs to the activity, not
 * the manager, so the label shows the activity-wide total.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView

import com.freelib.multiitem.adapter.holder.BaseViewHolder
import com.freelib.multiitem.listener.OnItemClickListener
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson

internal class ClassicPersonSelectClick(
    private val activity: ManagerTechClassicActivity,
    private val manager: ManagerTechClassicActivity.RecyclerViewManager
) : OnItemClickListener() {
    override fun onItemClick(p1: BaseViewHolder?) {
        p1?.let { viewHolder ->
            val person = viewHolder.itemData as? RetDataPerson

            val isSelected = activity.exchageDataList.any {
                it.id == person?.id
            }

            // Toggle the person's selection
            when {
                // Every entry with this id is removed, so duplicates cannot survive a deselect.
                isSelected -> activity.exchageDataList.removeAll {
                    it.id == person?.id
                }
                else -> person?.let {
                    activity.exchageDataList.add(it)
                }
            }

            // Only the tapped row is redrawn, so its look follows the new selection.
            manager.baseItemAdapter?.notifyItemChanged(viewHolder.itemPosition)
            activity.findViewById<AppCompatTextView>(R.id.text_sel_count).text =
                "已选 ${activity.exchageDataList.size}"
        }
    }
}

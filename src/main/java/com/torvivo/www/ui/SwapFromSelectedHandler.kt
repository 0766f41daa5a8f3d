/*
 * Stores the picked class as the swap source and labels it.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.utils.getOe

class SwapFromSelectedHandler(private val activity: ManagerTechClassicActivity) : (RetClassicModel?) -> Unit {
    override fun invoke(p1: RetClassicModel?) {
        // Resolves the pick by id in originDataList; an id with no match leaves the source null.
        activity.swapFromClass = activity.originDataList.find { it.id == p1?.id }
        activity.findViewById<AppCompatTextView>(R.id.text_swap_from).text = activity.swapFromClass?.name.getOe()
    }
}

/*
 * Stores the picked class as the swap target and labels it.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.utils.getOe

class SwapToSelectedHandler(private val activity: ManagerTechClassicActivity) : (RetClassicModel?) -> Unit {
    override fun invoke(p1: RetClassicModel?) {
        // Resolves the pick by id in originDataList; an id with no match leaves the target null.
        activity.swapToClass = activity.originDataList.find { it.id == p1?.id }
        activity.findViewById<AppCompatTextView>(R.id.text_swap_to).text = activity.swapToClass?.name.getOe()
    }
}

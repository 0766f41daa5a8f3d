package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.HandCardInfo

/**
 * Accepts every card when the area is "全部" or unset,
 * otherwise only cards of the selected area.
 */
internal class HandCardAreaFilter(
    private val fragment: HandCodeManagerFragment
) : Function1<HandCardInfo, Boolean> {
    override fun invoke(info: HandCardInfo): Boolean {
        // A null selection passes every card, like "全部". Otherwise the names must match exactly.
        return fragment.area in listOf("全部", null) ||
                info.areaTypeName == fragment.area
    }
}

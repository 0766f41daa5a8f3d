package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.getOe

/**
 * Accepts every card when the search text is empty,
 * otherwise only cards whose code contains it.
 */
internal class HandCardSearchFilter(
    private val fragment: HandCodeManagerFragment
) : Function1<HandCardInfo, Boolean> {
    override fun invoke(info: HandCardInfo): Boolean {
        // Both checks use the getOe result. A card with a null code never matches a non-empty
        // search.
        return getOe(fragment.searchText).isEmpty() ||
                info.code?.contains(getOe(fragment.searchText)) == true
    }
}

package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.GoodsNoticeInfo

/**
 * Runs on the main thread once goods notices arrive: shows the news dot while there are any, hides
 * it when the list is empty.
 */
class GoodsNoticeListUpdate(
    private val fragment: HomeManagerFragment,
    private val news: List<GoodsNoticeInfo>
) : () -> Unit {
    override fun invoke() {
        // The fragment may have lost its view while the socket reply was on its way.
        if (fragment.view == null) return
        UpdateGoodsNewsDotAction(fragment, news)()
    }
}

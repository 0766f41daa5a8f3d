package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.AdditionalNoticeInfo

/**
 * Runs on the main thread once extra-item notices arrive: shows the news dot while there are any,
 * hides it when the list is empty.
 */
class AdditionalNoticeListUpdate(
    private val fragment: HomeManagerFragment,
    private val news: List<AdditionalNoticeInfo>
) : () -> Unit {
    override fun invoke() {
        // The fragment may have lost its view while the socket reply was on its way.
        if (fragment.view == null) return
        UpdateAdditionalNewsDotAction(fragment, news)()
    }
}

/*
 * Shows or hides home_manager_news_dot based on the additional-notice list.
 * UpdateGoodsNewsDotAction writes the same view, so whichever action runs last sets the dot.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.ui.model.AdditionalNoticeInfo

/**
 * 根据 [news] 列表是否为空，显示或隐藏消息红点
 * 有消息时显示红点，无消息时隐藏
 */
internal class UpdateAdditionalNewsDotAction(
    private val fragment: HomeManagerFragment,
    private val news: List<AdditionalNoticeInfo>
) : () -> Unit {
    override fun invoke() = with(fragment) {
        requireView().findViewById<View>(R.id.home_manager_news_dot).visibility =
            if (news.isNotEmpty()) View.VISIBLE else View.GONE
    }
}

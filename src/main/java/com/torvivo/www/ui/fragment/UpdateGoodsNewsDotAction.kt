/*
 * Toggles the shared news dot from the goods-notice list, using the same view that the
 * additional-notice action also sets.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.ui.model.GoodsNoticeInfo

/**
 * 根据 [news] 列表是否为空，显示或隐藏消息红点
 * 有商品消息时显示红点，无消息时隐藏
 */
internal class UpdateGoodsNewsDotAction(
    private val fragment: HomeManagerFragment,
    private val news: List<GoodsNoticeInfo>
) : () -> Unit {
    override fun invoke() = with(fragment) {
        // requireView throws IllegalStateException when the fragment has no view, before creation
        // or after destruction.
        requireView().findViewById<View>(R.id.home_manager_news_dot).visibility =
            if (news.isNotEmpty()) View.VISIBLE else View.GONE
    }
}

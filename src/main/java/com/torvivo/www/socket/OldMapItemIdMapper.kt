/*
 * Turns a notice list entry into its itemId as text, for comparing old entries.
 */
package com.torvivo.www.socket

import com.torvivo.www.ui.model.GoodsNoticeInfo

object OldMapItemIdMapper : (GoodsNoticeInfo.NoticeListBean) -> CharSequence {
    override fun invoke(it: GoodsNoticeInfo.NoticeListBean): CharSequence {
        return it.itemId.toString()
    }
}

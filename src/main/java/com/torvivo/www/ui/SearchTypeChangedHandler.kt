/*
 * Switches the search field's type. It records the new type on the activity and relabels the
 * selector. It then clears all six per-type search values and resets the input's hint and text, so
 * no value typed for the old type carries over.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R

/**
 * 搜索类型改变回调
 */
class SearchTypeChangedHandler(private val activity: AnalyseConsumeActivity
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        // Choosing the current type again returns here and keeps the typed text and the stored
        // values. This includes a null argument while selSearchType is already null.
        if (activity.selSearchType == it) return
        // A null type falls back to "房间号", so selSearchType is non-null from here on and the later
        // defaults never apply.
        activity.selSearchType = it ?: "房间号"
        activity.findViewById<AppCompatTextView>(R.id.item_search_type).text =
            activity.selSearchType ?: "房间号"
        activity.searchRoomCode = null
        activity.searchSettleNo = null
        activity.searchOptName = null
        activity.searchCardNo = null
        activity.searchHandCardCode = null
        activity.searchCName = null
        activity.findViewById<AppCompatEditText>(R.id.item_search_text)
            .hint = "请输入${activity.selSearchType ?: "房间号"}"
        activity.findViewById<AppCompatEditText>(R.id.item_search_text).setText(null)
    }
}

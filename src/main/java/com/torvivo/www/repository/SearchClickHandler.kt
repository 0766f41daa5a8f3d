/*
 * Passes the edit box's current text to search each time it is invoked with the clicked
 * ShadowLayout.
 */
package com.torvivo.www.repository

import androidx.appcompat.widget.AppCompatEditText
import com.lihang.ShadowLayout

/**
 * 搜索按钮点击回调
 */
internal class SearchClickHandler(
    val search: (text: String) -> Unit,
    val editSearch: AppCompatEditText
) {
    operator fun invoke(view: ShadowLayout) = view.run {
        search(editSearch.text.toString())
    }
}

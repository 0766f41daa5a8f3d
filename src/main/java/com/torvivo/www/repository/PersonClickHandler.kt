/*
 * Search button handler that ignores the clicked view and passes the search box's current text to
 * the search callback.
 */
package com.torvivo.www.repository

import androidx.appcompat.widget.AppCompatEditText
import com.lihang.ShadowLayout

//点击搜索按钮时按输入内容搜索
class PersonClickHandler(
    private val search: (String) -> Unit,
    private val editSearch: AppCompatEditText
) : (ShadowLayout) -> Unit {
    override fun invoke(p1: ShadowLayout) {
        search.invoke(editSearch.text.toString())
    }
}

/*
 * Search-button handler that passes the edit field's current text to search on each tap.
 */
package com.torvivo.www.repository

import androidx.appcompat.widget.AppCompatEditText
import com.lihang.ShadowLayout

//根据关键字过滤集合
class OrgSearchClick(
    private val search: (String) -> Unit,
    private val editSearch: AppCompatEditText
) : (ShadowLayout) -> Unit {
    override fun invoke(view: ShadowLayout) {
        search(editSearch.text.toString())
    }

}

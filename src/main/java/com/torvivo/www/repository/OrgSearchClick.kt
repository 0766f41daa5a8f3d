package com.torvivo.www.repository

import androidx.appcompat.widget.AppCompatEditText
import com.lihang.ShadowLayout

/**
 * Searches with the field's text as read at click time.
 */
class OrgSearchClick(
    private val search: (String) -> Unit,
    private val editSearch: AppCompatEditText
) : (ShadowLayout) -> Unit {
    override fun invoke(view: ShadowLayout) {
        search(editSearch.text.toString())
    }

}

package com.torvivo.www.repository

import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * Search button of the report-store picker: searches at once with the field's current text.
 */
class OrgClickHandler(
    private val search: (String) -> Unit,
    private val editSearch: AppCompatEditText
) : (View) -> Unit {
    override fun invoke(view: View) {
        search(editSearch.text.toString())
    }
}

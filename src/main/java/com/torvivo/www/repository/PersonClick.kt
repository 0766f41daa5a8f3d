package com.torvivo.www.repository

import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * Search button of the staff picker: filters at once by the field's current text.
 */
class PersonClick(
    private val search: (String) -> Unit,
    private val editSearch: AppCompatEditText
) : (View) -> Unit {
    override fun invoke(view: View) {
        search(editSearch.text.toString())
    }
}

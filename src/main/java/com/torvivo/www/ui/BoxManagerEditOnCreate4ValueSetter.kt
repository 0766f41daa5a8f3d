/*
 * Wraps an InfoInputShowView as a text callback that writes each received string into the view's
 * value.
 */
package com.torvivo.www.ui

import com.torvivo.www.ui.view.InfoInputShowView

internal class BoxManagerEditOnCreate4ValueSetter(
    private val view: InfoInputShowView
) : (String) -> Unit {
    override fun invoke(text: String) {
        view.value = text
    }
}

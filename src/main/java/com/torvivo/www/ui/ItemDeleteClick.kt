/*
 * Click handler that removes its holder's row from the list when tapped.
 */
package com.torvivo.www.ui

import android.view.View

import com.torvivo.www.utils.EasyHolder

import kotlin.Unit

class ItemDeleteClick(
    private val holder: EasyHolder<String>
) : (View) -> Unit {
    override fun invoke(it: View) {
        holder.removeItem()
    }
}

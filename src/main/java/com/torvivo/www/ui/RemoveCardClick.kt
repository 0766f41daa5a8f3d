/*
 * Click handler for a row's close icon that asks the holder to remove its item.
 */
package com.torvivo.www.ui

import android.view.View

import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

internal class RemoveCardClick(private val holder: EasyHolder<HandCardInfo>) : Function1<View, Unit> {
    override fun invoke(it: View) {
        holder.removeItem()
    }
}

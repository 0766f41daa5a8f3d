/*
 * Gives placeholder items in subAuthList a span of 4 and other items a span of 1, so in a 4-span
 * grid a placeholder fills a whole row.
 */
package com.torvivo.www.repository

import androidx.recyclerview.widget.GridLayoutManager
import com.torvivo.www.net.model.AuthConfigModel

class SubAuthSpanSizeLookup(
    private val subAuthList: MutableList<AuthConfigModel>
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (subAuthList[position].placeholder) {
            4
        } else {
            1
        }
    }

}

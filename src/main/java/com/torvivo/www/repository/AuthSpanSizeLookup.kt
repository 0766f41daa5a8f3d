package com.torvivo.www.repository

import androidx.recyclerview.widget.GridLayoutManager
import com.torvivo.www.net.model.AuthConfigModel

/**
 * Spans of the permission chip grid: an expanded sub-permission row (placeholder) takes the full
 * four columns, a chip one.
 */
class AuthSpanSizeLookup(
    private val subAuthList: List<AuthConfigModel>
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (subAuthList.getOrNull(position)?.placeholder == true) 4 else 1
}

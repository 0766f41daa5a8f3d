/*
 * Builds a callback that replaces the room-type adapter's contents with a picked list of names,
 * copied into a new mutable list.
 */
package com.torvivo.www.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.utils.EasyHolder

internal fun roomTypePickResult(roomTypeRv: BaseQuickAdapter<String, EasyHolder<String>>) =
    { l: List<String> ->
        roomTypeRv.setNewInstance(l.toMutableList())
    }

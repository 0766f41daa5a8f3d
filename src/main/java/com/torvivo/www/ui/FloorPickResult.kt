/*
 * Builds a callback that replaces the floor adapter's contents with a picked list of names.
 */
package com.torvivo.www.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.utils.EasyHolder

/**
 * The list is copied into a new mutable list before being handed to the adapter.
 */
internal fun floorPickResult(floorRv: BaseQuickAdapter<String, EasyHolder<String>>) =
    { l: List<String> ->
        floorRv.setNewInstance(l.toMutableList())
    }

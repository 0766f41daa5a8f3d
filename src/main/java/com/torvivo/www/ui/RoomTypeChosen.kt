package com.torvivo.www.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.utils.EasyHolder

/**
 * The room types picked for a box: they replace the listed types.
 */
class RoomTypeChosen(
    private val roomTypeRv: BaseQuickAdapter<String, EasyHolder<String>>,
) : (List<String>) -> Unit {
    override fun invoke(types: List<String>) {
        roomTypeRv.setNewInstance(types.toMutableList())
    }
}

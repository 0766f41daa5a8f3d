/*
 * Re-emits each value collected from the activity's flowItemTypeList, drops nulls, and hands the
 * flow with an ItemTypeCallback to the activity's sub.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.base.BaseActivity
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * 选择项目时监听
 */
internal fun subscribeItemType(
    activity: BaseActivity,
    model: PickerModel,
    defaultValue: String,
    block: (String) -> Unit
) {
    val callback = ItemTypeCallback(model, defaultValue, block)

    activity.sub(flow {
        // A new item-type flow is created each time the flow is collected.
        val source = activity.flowItemTypeList()
        source.collect(collector@{
            this@flow.emit(it)
        })
    }
        //将null过滤掉
        .mapNotNull { it }, callback)
}

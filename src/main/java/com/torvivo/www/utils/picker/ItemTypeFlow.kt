/*
 * Fetches category 1 and 2 items once, drops nulls, and emits them regrouped by item type name
 * through ItemTypeGroupCollector.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActivity
import kotlinx.coroutines.flow.flow

fun BaseActivity.flowItemTypeList() = flow {
    emit(netClient.getItemListAll(intArrayOf(1, 2)).retData?.filterNotNull().orEmpty())
}.let { upstream ->
    flow<LinkedHashMap<String?, List<PersonItem>>> { upstream.collect(ItemTypeGroupCollector(this)) }
}

/*
 * Filters the stores by name for each search key and replaces the adapter's list with the matches.
 */
package com.torvivo.www.repository

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.utils.EasyHolder

internal class PickerSwitchAuthOrgSearch(
    val authList: List<RetOrgModel>?,
    val adapter: BaseQuickAdapter<RetOrgModel, EasyHolder<RetOrgModel>>,
) : (String) -> Unit {

    override fun invoke(key: String) {

        adapter.setNewInstance(
            (authList ?: emptyList())
                .filter {
                    // An empty key keeps every store; otherwise a store with a null orgName is
                    // dropped, e.g. key "A" keeps "ABC".
                    TextUtils.isEmpty(key) || it.orgName?.contains(key) ?: false
                }
                .toMutableList()
        )

    }
}

package com.torvivo.www.repository

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.utils.EasyHolder

class OrgSearchFilter(private val adapter: BaseQuickAdapter<RetOrgModel, EasyHolder<RetOrgModel>>) :
    (String) -> Unit {
    /** The rows the list held when the filter was made: each key searches them, not the last result. */
    private val all: List<RetOrgModel> = adapter.data.toList()

    /**
     * An empty key keeps every row. A null orgName never matches, and matching is
     * case-sensitive.
     */
    override fun invoke(key: String) {
        adapter.setNewInstance(all.filter { org ->
            TextUtils.isEmpty(key) || org.orgName?.contains(key) == true
        }.toMutableList())
    }

}

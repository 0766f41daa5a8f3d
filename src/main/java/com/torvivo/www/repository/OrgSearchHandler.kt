package com.torvivo.www.repository

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.utils.EasyHolder

/**
 * Store search of the report-store picker: shows the stores whose name contains the key, all of
 * them for an empty key. It searches the stores the list held when it was made, so a new key is
 * not limited to the last result.
 */
class OrgSearchHandler(
    private val adapter: BaseQuickAdapter<RetOrgModel, EasyHolder<RetOrgModel>>
) : (String) -> Unit {
    private val all: List<RetOrgModel> = adapter.data.toList()

    override fun invoke(key: String) {
        adapter.setNewInstance(all.filter {
            TextUtils.isEmpty(key) || it.orgName?.contains(key) == true
        }.toMutableList())
    }
}

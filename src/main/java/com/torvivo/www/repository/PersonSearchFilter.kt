/*
 * Narrows the shared person list by a search key and gives the matches to the adapter as its new
 * data.
 */
package com.torvivo.www.repository

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder
import kotlin.jvm.internal.Ref

//搜索过滤
internal class PersonSearchFilter(
    private val list: Ref.ObjectRef<List<RetDataPerson>?>,
    private val adapter: BaseQuickAdapter<RetDataPerson, EasyHolder<RetDataPerson>>
) : (String) ->Unit {
    override fun invoke(key: String) {
        val result = list.element?.filter {
            // An empty key keeps everyone. Otherwise a person stays if their name, code or phone
            // contains the key. For example, the key "138" keeps anyone whose phone contains it.
            TextUtils.isEmpty(key) || it.name?.contains(key)==true ||it.code?.contains(key)==true ||it.phone?.contains(key)==true
        }?.toMutableList()
        adapter.setNewInstance(result)
    }
}

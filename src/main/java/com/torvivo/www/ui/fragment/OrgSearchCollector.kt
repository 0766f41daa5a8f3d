/*
 * Does the same filtering as the search button, as a suspend collector run for each search string
 * the text-change flow emits. An empty string keeps every allowed org, and the list and wheel are
 * rebuilt on every call.
 */
package com.torvivo.www.ui.fragment

import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty

class OrgSearchCollector(
    private val roleOrgList: MutableList<ResUserBeanModel.OrgInfo>,
    private val fragment: UserProfileFragment,
    private val wheel: WheelView
) : suspend (String) -> Unit {
    override suspend fun invoke(search: String) {
        roleOrgList.clear()
        // The !! throws here if the user or its allowOrgList is null.
        val allowOrgList = getUser(fragment)?.allowOrgList!!
        // keep only the orgs whose name contains the search text
        for (element in allowOrgList) {
            if (isEmpty(search) || getOe(element.orgName).contains(search)) roleOrgList.add(element)
        }
        wheel.setData(roleOrgList.map { "${it.orgName}:${it.roleName}" })
    }
}

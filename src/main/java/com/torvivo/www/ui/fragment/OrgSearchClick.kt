/*
 * Button handler that rebuilds the org list from the signed-in user's allowed orgs, keeping those
 * matching the search box, then refills the wheel. The list is cleared and refilled in place, so
 * any other holder of the same list instance sees the new contents.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import android.widget.EditText
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty

class OrgSearchClick(
    private val editSearch: EditText,
    private val roleOrgList: MutableList<ResUserBeanModel.OrgInfo>,
    private val fragment: UserProfileFragment,
    private val wheel: WheelView
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val search = editSearch.text.toString()
        roleOrgList.clear()
        // The !! throws if getUser returns null or the user has no allowOrgList.
        val allowOrgList = getUser(fragment)?.allowOrgList!!
        // keep only the orgs whose name contains the search text
        for (element in allowOrgList) {
            if (isEmpty(search) || getOe(element.orgName).contains(search)) roleOrgList.add(element)
        }
        // Labels keep list order, so wheel position n maps to roleOrgList[n]; for example, org A
        // with role B shows as A:B.
        wheel.setData(roleOrgList.map { "${it.orgName}:${it.roleName}" })
    }
}

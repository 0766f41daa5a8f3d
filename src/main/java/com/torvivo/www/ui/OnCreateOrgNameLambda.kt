/*
 * Runs when an org result arrives but ignores it: it shows the current org name, or the user's org
 * name when no org is set, then starts a refresh.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class OnCreateOrgNameLambda(private val activity: AnalyseStatisticsActivity) :
    (RetOrgModel) -> Unit {
    override fun invoke(retOrg: RetOrgModel) {
        // 显示当前组织名称（无组织时取用户的组织名），然后刷新数据
        activity.findViewById<AppCompatTextView>(R.id.view_org_name).text =
            activity.getOrg()?.orgName ?: activity.getUser().orgName.orEmpty()
        // autoRefresh plays the refresh animation and calls the layout's refresh listener.
        activity.findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
    }
}

/*
 * After user authorization returns, shows the org name from getOrg, or else the user's org name,
 * or else an empty string. It then auto-refreshes the list, so data reloads for the org now shown.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 用户授权回调
 */
class AuthReportCheckHandler(private val activity: AnalyseConsumeActivity
) : (RetOrgModel) -> Unit {
    override fun invoke(it: RetOrgModel) {
        activity.findViewById<AppCompatTextView>(R.id.view_org_name).text =
            getOrg(activity)?.orgName ?: getUser(activity).orgName ?: ""
        activity.findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
    }
}

/*
 * Stores the chosen anti-settle filter pair on the activity, then starts the refresh layout's auto
 * refresh so the list reloads with the new filter.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 反结状态选择回调
 */
class AntiSettleSelectedHandler(private val activity: AnalyseConsumeActivity
) : (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        activity.selAntiSettle = it
        activity.findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
    }
}

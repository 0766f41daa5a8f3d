/*
 * Suspend action that looks up the activity's SmartRefreshLayout by its id and ends the running
 * refresh. It touches a view, so it needs to run on the main thread.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope

class FinishRefreshAction(private val activity: AnalyseStatisticsActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
    }
}

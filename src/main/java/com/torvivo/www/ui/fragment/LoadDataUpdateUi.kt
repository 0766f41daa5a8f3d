/*
 * Fills the home fragment's rank and clock fields from a successful person-detail result and hands
 * a successful comm result to initCommView, then stops the refresh spinner and rotation animation
 * whatever either result was.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ResPersonDetailModel
import com.torvivo.www.utils.getShow

internal class LoadDataUpdateUi(
    private val result: ResPersonDetailModel?,
    private val fragment: HomeFragment,
    private val resultComm: ResModel<Double>?
) {
    // update ui.
    fun update() {
        // A null or failed detail result leaves these four fields as they were; missing numbers in
        // a successful result show as 0.
        if (result != null && result.isSuccess()) {
            fragment.view!!.findViewById<TextView>(R.id.home_detail_rank_today).text =
                String.format("%d", result?.retData?.clockNumSort ?: 0)
            fragment.view!!.findViewById<TextView>(R.id.home_detail_rank_total).text =
                String.format("%d", result?.retData?.totalRankCount ?: 0)
            fragment.view!!.findViewById<TextView>(R.id.home_detail_rank_me).text =
                String.format("%d", result?.retData?.rankSort ?: 0)
            fragment.view!!.findViewById<TextView>(R.id.home_detail_clock_num).text =
                result?.retData?.totalClockNum?.getShow()
        }
        if (resultComm != null && resultComm.isSuccess()) {
            fragment.initCommView(resultComm)
        }
        // This runs after both checks, so refreshing ends even when both results are null or
        // failed.
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.home_tech_refresh_layout)
            .isRefreshing = false
        fragment.stopRotationAnimation()
    }
}

package com.torvivo.www.ui.fragment

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.add
import com.torvivo.www.utils.getMoney

/**
 * Refreshes the idle / unchecked counters and the unchecked amount,
 * pushes the current data into the adapter and stops the loading indicators.
 */
internal fun HandCodeManagerFragment.updateHandCodeViews(isInit: Boolean) {
    // Idle count covers only cards in state 1.
    view?.findViewById<TextView>(R.id.hand_code_idle)?.text = "(${dataList.filter { it.handCardState == 1 }.size})"
    view?.findViewById<TextView>(R.id.hand_code_unchecked)?.text = "(${dataList.filter { listOf(2, 7, 8).contains(it.handCardState) }.size})"
    // Sums money over the same states 2, 7 and 8 counted above; with no such cards the fold gives
    // 0.0.
    view?.findViewById<TextView>(R.id.hand_code_unchecked_amount)?.text =
        "(¥${
            getMoney(dataList.filter{
                    listOf(
                        2,
                        7,
                        8
                    ).contains(it.handCardState)
                }.fold(0.0){
                        total : Double, element: HandCardInfo ->  total.add(element.money)
                })
        })"
    if (isInit) {
        // A first load replaces the list outright, while later refreshes diff against it. Both get
        // a copy of dataList.
        adapter.setNewInstance(dataList.toMutableList())
    }
    else {
        adapter.setDiffNewData(dataList.toMutableList())
    }
    // The loading indicators are reset only while the fragment is attached and has its view.
    if (isAdded) view?.run {
        findViewById<ProgressBar>(R.id.hand_manager_progress).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.hand_manger_refresh).isRefreshing = false
    }
}

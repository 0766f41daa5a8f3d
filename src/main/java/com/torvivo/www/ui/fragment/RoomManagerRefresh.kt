package com.torvivo.www.ui.fragment

import android.view.View
import android.widget.ProgressBar

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torvivo.www.R

fun refreshRoomAdapter(fragment: RoomManagerFragment, isInit: Boolean, isRoomGroup: Boolean) {
    // A copy, so the adapter never holds fragment.dataList itself.
    val copy = ArrayList(fragment.dataList)

    // First load or a grouping change replaces the list outright; otherwise a diff runs against
    // the current one.
    if (isInit || isRoomGroup) {
        fragment.adapter.setNewInstance(copy)
    } else {
        fragment.adapter.setDiffNewData(copy)
    }

    // The fragment may still be added while its view is already destroyed
    if (fragment.isAdded) fragment.view?.run {
        // Hides the spinner and stops the pull indicator once data is in place.
        findViewById<ProgressBar>(R.id.room_manager_progress).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.room_manager_refresh).isRefreshing = false
    }
}

/*
 * Refreshes the dengwei_badge count under the given root view; nothing changes the root or the
 * count after construction.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import android.widget.TextView
import com.torvivo.www.R

/**
 *  更新 dengwei_badge 角标：数量大于 0 时显示数字，否则隐藏角标
 */
internal class UpdateDengweiBadgeAction(
    private val root: View,
    private val count: Int
) : () -> Unit {
    override fun invoke() = with(root) {
        val badge = findViewById<TextView>(R.id.dengwei_badge)
        // Zero and negative counts both hide the badge. For example, count 3 shows "3", while 0 or
        // -1 hides it.
        if (count > 0) {
            badge.text = "$count"
            badge.visibility = View.VISIBLE
        } else {
            // The old text is not cleared; it is only hidden until a positive count replaces it.
            badge.visibility = View.GONE
        }
    }
}

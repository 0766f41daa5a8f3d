package com.torvivo.www.ui.fragment

import androidx.appcompat.widget.AppCompatImageView
import com.torvivo.www.R
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.getTimestamp1

//获取state的最高等级 List<ClockInfo>

val List<TechnicianClockInfo>.maxLevelClockInfo: TechnicianClockInfo?
    get() {
        // Priority is state 3, then 2, then 4; other states never win, and an empty or unmatched
        // list gives null.
        return firstOrNull { it.state == 3 } ?: firstOrNull { it.state == 2 } ?: firstOrNull { it.state == 4 }
    }
val List<TechnicianClockInfo>.sort:List<TechnicianClockInfo>
    get() {
        // Orders by sTime timestamp, latest first.
        val sort = sortedWith { o1, o2 ->
            if (o1.sTime.getTimestamp1() - o2.sTime.getTimestamp1() >= 0){
                -1
            }else{
                1
            }
        }
        return sort
    }

internal fun HomeFragment.stopRotationAnimation() {
    if (isAnimating){
        isAnimating = false
        rotateAnimation.cancel()
        view!!.findViewById<AppCompatImageView>(R.id.image_refresh).rotation=0F
    }
}

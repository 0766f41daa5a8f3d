package com.torvivo.www.ui.view

import android.graphics.Color
import android.text.TextUtils
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.getNow
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.parseDate

/**
 * Checks run in priority order: a group coupon wins over refund, donate and settle, and the
 * unsettled icon is used only when none of them apply.
 */
val ResConsumeListModel.RetData.Consume.flag
    get() = if (!TextUtils.isEmpty(couponGroupId)) {
        R.mipmap.ic_tuan
    } else if (isCancel) {
        R.mipmap.ic_refund
    } else if (isDonate) {
        R.mipmap.ic_donate
    } else if (isSettle) {
        R.mipmap.ic_settle
    } else {
        R.mipmap.ic_unsettle
    }

/**
 * True exactly when flag would pick the settled icon.
 */
private val ResConsumeListModel.RetData.Consume.isSettleState
    get() = TextUtils.isEmpty(couponGroupId) &&
            !isCancel &&
            !isDonate &&
            isSettle

fun List<ResConsumeListModel.RetData.Consume>.stateStr(curr: ResConsumeListModel.RetData.Consume?): String {
    /*
*  消费单状态的用途：未安排、待钟、下钟、超时。
* */
    val consumeData = find {
        it.itemCategory != 3 &&
                it.roomCode == curr?.roomCode &&
                it.techCode == curr?.techCode &&
                it.state == 3
    }
    var pauseList: List<ResConsumeListModel.RetData.Consume> =
        filter {
            it.itemCategory != 3 &&
                    it.roomCode == curr?.roomCode &&
                    it.techCode == curr?.techCode &&
                    it.isNotice == true
        }
    // Queue order puts waiting, not-yet-noticed items first, then the noticed ones; curr's
    // position here sets its estimated wait.
    pauseList = filter {
        it.itemCategory != 3 &&
                it.roomCode == curr?.roomCode &&
                it.techCode == curr?.techCode &&
                it.state == 2 &&
                it.isNotice == false
    }.plus(pauseList);
    val index = pauseList.indexOf(curr)
    // A null curr falls to the else branch and reads 未安排.
    return when (curr?.state) {
        1 -> if (curr?.itemCategory == 3) {
            "未派"
        } else {
            ""
        }

        2 -> if (curr?.itemCategory != 3) {
            if (consumeData != null) {
                // The wait is the running item's remaining time plus one duration per item ahead;
                // e.g. 10 left, index 2, duration 60 gives 130'. An overrunning item shows 0.
                if (consumeData.remainTime.getOe() < 0) {
                    "待钟：${0}"
                } else {
                    "待钟：${(consumeData.remainTime ?: 0) + if (index == -1) 0 else (index) * (curr?.duration ?: 0)}'"
                }
            } else {
                // With nothing in progress, this shows the minutes elapsed since waitTime.
                val diff = getNow() - parseDate("yyyy-MM-dd HH:mm:ss", curr?.waitTime).time
                "待钟：${diff / (1000 * 60)}'"
            }
        } else {
            ""
        }

        3 -> if (curr?.itemCategory != 3) {
            // An overrun is shown as a positive count: -5 gives 超时:5'.
            if ((curr?.remainTime).getOe() < 0) {
                "超时:" + "${-(curr?.remainTime).getOe()}'"
            } else {
                "剩余：${curr?.remainTime}'"
            }
        } else {
            ""
        }

        4 -> if (curr?.itemCategory != 3) {
            "已下钟"
        } else {
            ""
        }

        else -> if (curr?.itemCategory != 3) {
            "未安排"
        } else {
            ""
        }
    }
}

val ResConsumeListModel.RetData.Consume?.colorClock
    get() = when (this?.state) {
        1 -> Color.parseColor("#D0021B")
        2 -> Color.parseColor("#3997DF")
        // This uses the same split as stateStr: red once the item overruns, green while time
        // remains.
        3 -> (
                Color.parseColor(
                    if (this?.remainTime.getOe() < 0) {
                        "#FF0000"
                    } else {
                        "#13B880"
                    }
                )
                )

        4 -> Color.parseColor("#999999")
        else -> Color.parseColor("#222222")
    }

val Int?.bgType
    get() = when (this) {
        1 -> R.mipmap.item_room_manager_detail_type_main

        2 -> R.mipmap.item_room_manager_detail_ex

        else -> R.mipmap.item_room_manager_detail_type_goods
    }

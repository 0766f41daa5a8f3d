/*
 * Binds one RoomModel into a room tile, where the numeric room state decides which labels, icons
 * and nested lists are shown and what text they carry. Every colour and background comes from
 * ThemeRoomUtil, which is passed isDeepColorMode == 1, so the global mode must be set before tiles
 * are bound. Tech codes and hand-card codes are each put into their own inner RecyclerView through
 * adapterCreate and withRecyclerView. Touches on both inner lists are sent to the caller's click
 * callback. A small helper puts "全部" in front of a string list.
 */
package com.torvivo.www.ui.fragment

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.themes.ThemeRoomUtil
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.now
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withRecyclerView
import kotlin.math.abs

const val KEY_ROOM_EXPAND_MAP = "key_room_expand_map"
const val KEY_ROOM_GROUP_TYPE = "key_room_group_type"
const val KEY_ROOM_OPEN_ROOM_SELF = "key_room_open_room_self"

const val KEY_ROOM_FILTER_TYPE = "key_room_filter_type"    //房间类型
const val KEY_ROOM_FILTER_STATUS = "key_room_filter_status" //房间状态
const val KEY_ROOM_FILTER_FLOOR = "key_room_filter_floor"  //楼层

const val KEY_ROOM_FILTER_BED = "key_room_filter_bed"

// 1 = deep colour theme
@JvmField
var isDeepColorMode = 0

/**
 * Gives an icon only for states 2, 3, 5 and 7, with one icon set for the deep theme and another
 * for the light theme. Any other state gives null and the image is left unchanged, but the icon
 * view is only made visible for those same four states.
 */
private fun getStatusIcon(roomState: Int?) = when (roomState) {
    2 -> if (isDeepColorMode == 1) R.mipmap.icon_status_2 else R.mipmap.icon_status_22
    3 -> if (isDeepColorMode == 1) R.mipmap.icon_status_3 else R.mipmap.icon_status_33
    5 -> if (isDeepColorMode == 1) R.mipmap.icon_status_5 else R.mipmap.icon_status_55
    7 -> if (isDeepColorMode == 1) R.mipmap.icon_status_7 else R.mipmap.icon_status_77
    else -> null
}

/**
 * Every view is set on each bind, hidden ones included, so a recycled holder keeps nothing from
 * the previous room; click is optional and is only run from the inner lists' touch listeners.
 */
fun EasyHolder<RoomModel>.loadRoomItem(click: (() -> Unit)? = null) {
    onHasItem { item ->
        val roomState = item.roomState.getOe()
        // A null or non-1 isPausing hides the pause badge even while charging.
        setVisible(
            R.id.layout_charging_pause,
            item.isCharging.getOe() == 1 && item.isPausing != null && item.isPausing == 1
        )
        setText(
            R.id.tv_charging_pause_time,
            "已暂停" + item.pauseMinutes.getOe() + "'"
        )
        (getView(R.id.layout_charging_time) as ShadowLayout)
            .setStrokeColor(
                ThemeRoomUtil.shared()
                    .roomTypeTxtColor(isDeepColorMode==1, roomState)
            )
        setVisible(
            R.id.layout_charging_time,
            item.isCharging.getOe() == 1 && item.isSetCharging != null && item.isSetCharging == 1
        )
        // A chargingTimeType of 2 gives the "余" prefix and any other value gives "计", so type 2
        // with 15 minutes reads "余15'".
        setText(
            R.id.text_charging_time,
            (if (item.chargingTimeType == 2) "余" else "计") + item.chargingMinutes.getOe() + "'"
        )
        setTextColor(
            R.id.text_charging_time,
            ThemeRoomUtil.shared()
                .roomTypeTxtColor(isDeepColorMode==1, roomState)
        )
        setText(R.id.item_manager_room_name, item.roomCode.toString())// 房间号
        setTextColor(R.id.item_manager_room_name, ThemeRoomUtil.shared().roomCodeTxtColor(isDeepColorMode==1, roomState))

        setText(R.id.item_manager_room_status, item.roomStateName.getOe())  // 状态
        // States 3, 5 and 7 hide the status text; for states 2, 4, 6 and 8 it is overwritten in
        // the when block below.
        setGone(R.id.item_manager_room_status, listOf(3, 5, 7).contains(roomState))
        setTextColor(R.id.item_manager_room_status, ThemeRoomUtil.shared().roomStatusTxtColor(isDeepColorMode==1, roomState))

        setGone(R.id.room_type, listOf(2, 3, 4, 6, 8).contains(roomState))
        setText(R.id.room_type, item.roomTypeName.getOe())
        setTextColor(R.id.room_type, ThemeRoomUtil.shared().roomTypeTxtColor(isDeepColorMode==1, roomState))

        // Of states 1 to 8, only 3 keeps the rest text, which is filled below only when a trigger
        // time exists.
        setGone(
            R.id.item_manager_room_rest_txt,
            listOf(1, 2, 4, 5, 6, 7, 8).contains(roomState)
        )
        setTextColor(R.id.item_manager_room_rest_txt, ThemeRoomUtil.shared().roomRestTxtColor(isDeepColorMode==1, roomState))

        getStatusIcon(roomState)?.let { setImageResource(R.id.item_manager_room_icon, it) }
        setVisible(R.id.item_manager_room_icon, listOf(2, 3, 5, 7).contains(roomState))

        // Shown only for states 2, 3, 5 and 7, and the when block below replaces this text with a
        // fixed label for each of them.
        setGone(R.id.item_manager_pres, listOf(1, 4, 6, 8).contains(roomState))
        setText(R.id.item_manager_pres, item.roomStateName.getOe())
        setTextColor(
            R.id.item_manager_pres,
            ThemeRoomUtil.shared().roomBottomStatusColor(isDeepColorMode==1, roomState)
        )

        setGone(R.id.count, listOf(4, 6, 8).contains(roomState))
        setText(R.id.count, "${item.bedCount}人间")
        setTextColor(R.id.count, ThemeRoomUtil.shared().roomStatusTxtColor(isDeepColorMode==1, roomState))

        setBackgroundDrawable(R.id.item_manager_room_bottom_layout, ThemeRoomUtil.shared().roomBottomBg(isDeepColorMode==1, roomState))
        setBackgroundDrawable(R.id.item_manager_room_layout, ThemeRoomUtil.shared().roomBg(isDeepColorMode==1, roomState))

        // Only an explicit false hides the link badge; a null isLink leaves it shown.
        setGone(R.id.item_manager_room_linked, item.isLink == false)
        setText(
            R.id.item_manager_room_linked_text,
            if (isEmpty(item.linkName)) "联" else item.linkName.getOe()
        )


        setGone(R.id.item_manager_room_night, item.isNight == false)
        // The leave message is also hidden when it holds the literal text "null".
        setGone(
            R.id.item_manager_room_liu, listOf(1, 3, 5, 7).contains(roomState) || item.leaveMessage == "null"
                    || isEmpty(item.leaveMessage)
        )

        setVisible(
            R.id.item_reset_night,
            item.isNight.getOe() && item.roomState == 2
        )

        val triggerTime = item.triggerTime.getOe()
        val isTriggerTimeEmpty = triggerTime.isEmpty()
        // States 3, 6 and 8 use this date only when the trigger time is non-empty, while state 2
        // uses it without that check.
        val triggerTimeDate = parseDate("yyyy-MM-dd HH:mm:ss", triggerTime)

        when (roomState) {
            2 -> {
                //休息
                setText(R.id.item_manager_room_status, "休息" + (abs(triggerTimeDate.time - now) / 60000) + "'")
                setTextColor(R.id.item_manager_room_status, Color.parseColor("#9B9B9B"))
                setText(R.id.item_manager_pres, "休息中")

            }
            3 -> {
                if (!isTriggerTimeEmpty) {
                    // 距预约到店的分钟数
                    val diffMinute = ((triggerTimeDate.time - now) / (1000 * 60))

                    setText(
                        R.id.item_manager_room_rest_txt,
                        "预约人:${item.roomTechList?.firstOrNull()?.techCode.getOe()}\n${
                            if (diffMinute > 0) "预计%d'后到店".format(
                                diffMinute
                            ) else "已超时%d'".format(abs(diffMinute))
                        }"
                    )
                }

                setText(R.id.item_manager_pres, "预约中")
            }
            4 -> {
                //占房
                if (item.maxRemainTime.getOe() < 0) {
                    setText(
                        R.id.item_manager_room_status,
                        "超时%d'".format(abs(item.maxRemainTime.getOe()))
                    )
                    setTextColor(R.id.item_manager_room_status, Color.parseColor("#D0021B"))
                } else {
                    setText(R.id.item_manager_room_status, "剩余%d'".format(item.maxRemainTime.getOe()))

                    setTextColor(
                        R.id.item_manager_room_status,
                        if (isDeepColorMode==1) Color.WHITE else Color.parseColor("#6FD0C1")
                    )
                }
            }
            5 -> setText(R.id.item_manager_pres, "脏房")
            6 -> {
                if (!isTriggerTimeEmpty) {
                    // abs is applied only when the difference is not positive, so -8 and 8 both
                    // read "待结8'".
                    val diffMinute = ((triggerTimeDate.time - now) / (1000 * 60))
                    setText(
                        R.id.item_manager_room_status,
                        if (diffMinute > 0) "待结%d'".format(diffMinute) else "待结%d'".format(
                            abs(diffMinute)
                        )
                    )
                }

            }
            7 -> setText(
                R.id.item_manager_pres,
                "维修中"
            )
            8 -> {
                if (!isTriggerTimeEmpty) {
                    // The same sign handling as state 6 applies: -3 and 3 both give "等待3'".
                    val diffMinute = ((triggerTimeDate.time - now) / (1000 * 60))
                    setText(
                        R.id.item_manager_room_status,
                        if (diffMinute > 0) "等待%d'".format(diffMinute) else "等待%d'".format(
                            abs(diffMinute)
                        )
                    )
                }
            }
        }
        // A null list counts as empty, and null entries are dropped before either filter.
        val roomTechList = (item.roomTechList ?: arrayListOf()).filterNotNull()
        // The || sits only in the else branch, so state 6 keeps consumeState 4 alone, while other
        // states keep consumeState 3 or an unClockOrWait flag. Only the first entry of each
        // techCode is kept.
        val techList = roomTechList.filter {
            if (roomState == 6) listOf(4).contains(it.consumeState) else listOf(3).contains(it.consumeState) ||
                it.unClockOrWait.getOe()
        }.distinctBy { it.techCode }

        setVisible(
            R.id.item_manager_tech_img,
            techList.isNotEmpty()
        )

        (getView(R.id.item_manager_tech_rv) as RecyclerView).setOnTouchListener { _, _ ->
            click?.invoke()
            // Returning true means the inner list never handles the touch itself, so the touch
            // runs the tile's click instead of being taken by the list.
            true
        }

        adapterCreate<RoomModel.RoomTech>(
            R.layout.item_room_manager_tech_code,
            techList
        ) {
            onHasItem {
                setText(
                    R.id.item_tech_code,
                    it.techCode.toString() + if (layoutPosition != data.size - 1) "," else "",
                    it.consumeState == 2
                )
                setTextColor(
                    R.id.item_tech_code,
                    ThemeRoomUtil.shared().roomCenterTxtColor(isDeepColorMode==1, roomState)
                )
            }
        }.withRecyclerView(getView(R.id.item_manager_tech_rv) as RecyclerView)



        // Only an explicit false unClockOrWait counts here, so entries with a null flag appear in
        // neither list.
        val techWaitList =
            roomTechList.filter { listOf(1, 2).contains(it.consumeState) && it.unClockOrWait == false }

        setText(R.id.item_manager_room_tech_wait, techWaitList.joinToString(",") {
            // A tech with no code is shown as counts by sex: Sex1=2, Sex0=0, Sex2=1 gives "男2不限1",
            // and all zero gives an empty entry between the commas.
            it.techCode ?: String.format(
                "%s%s%s",
                if (it.unDispatchNumSex1 != 0) String.format(
                    "男%d",
                    it.unDispatchNumSex1
                ) else "",
                if (it.unDispatchNumSex0 != 0) String.format(
                    "女%d",
                    it.unDispatchNumSex0
                ) else "",
                if (it.unDispatchNumSex2 != 0) String.format(
                    "不限%d",
                    it.unDispatchNumSex2
                ) else ""
            )
        })

        setTextColor(R.id.item_manager_room_tech_wait, ThemeRoomUtil.shared().roomCenterTxtColor(isDeepColorMode==1, roomState))

        setGone(R.id.item_manager_room_tech_wait, techWaitList.isEmpty())

        (getView(R.id.item_manager_hand_code_rv) as RecyclerView).setOnTouchListener { _, _ ->
            click?.invoke()
            true
        }

        // In hand-plate mode the card codes come straight from the item, and otherwise each room
        // card's faceCode is used.
        val handCodeList = if (isHandPlate(context)) {
            item.handCardCodeList
        } else {
            item.roomCards?.map { it.faceCode.getOe() }
        }


        adapterCreate<String>(
            R.layout.item_room_manager_tech_code,
            handCodeList
        ) {
            onHasItem {
                setText(
                    R.id.item_tech_code,
                    "$it${if (position != data.size - 1) "," else ""}"
                )

                setTextColor(
                    R.id.item_tech_code,
                    ThemeRoomUtil.shared().roomCenterTxtColor(isDeepColorMode==1, roomState)
                )
            }
        }.withRecyclerView(getView(R.id.item_manager_hand_code_rv) as RecyclerView)

        setText(
            R.id.item_manager_amount,
            when {
                item.isSettle.getOe() == true -> "已结账"
                item.totalConsume != null -> "¥%.2f".format(item.totalConsume)
                else -> ""
            }
        )
        setTextColor(
            R.id.item_manager_amount,
            ThemeRoomUtil.shared()
                .roomAmountTxtColor(isDeepColorMode==1, roomState)
        )

        // State 8 overrides the visibility list: a settled room shows the label with no
        // background, and an unsettled room shows it with the themed background when it has an
        // amount. Otherwise only states such as 4 and 6 show it, so state 8 with no amount stays
        // hidden.
        if (item.isSettle.getOe() == true && item.roomState == 8) {
            setGone(R.id.item_manager_amount, false)
            setBackgroundResource(R.id.item_manager_amount, 0)
        } else {
            if (item.isSettle.getOe() == false && item.roomState == 8 && isNotEmpty(
                    item.totalConsume?.toString() ?: ""
                )
            ) {
                setGone(R.id.item_manager_amount, false)
                setBackgroundDrawable(
                    R.id.item_manager_amount,
                    ThemeRoomUtil.shared().roomAmountBgColor(isDeepColorMode==1, roomState)
                )
            } else {
                setGone(
                    R.id.item_manager_amount,
                    listOf(1, 2, 3, 5, 7, 8).contains(item.roomState)
                )
                setBackgroundDrawable(
                    R.id.item_manager_amount,
                    ThemeRoomUtil.shared().roomAmountBgColor(isDeepColorMode==1, roomState)
                )
            }
        }

        // The reservation marker shows only for state 3 with a trigger time.
        setGone(
            R.id.item_manager_pre, roomState != 3 || isTriggerTimeEmpty
        )

        setGone(R.id.item_manager_tech_layout, listOf(1, 2, 3, 5, 7).contains(roomState))
        setGone(R.id.item_manager_room_tech_wait, techWaitList.isEmpty())


        // && binds tighter than ||, so the hand-code row is hidden for states 1, 3, 5 and 7.
        // Outside hand-plate mode it is also hidden when the organisation setting has
        // isBindRoomCard false or the room has no cards.
        setGone(
            R.id.item_manager_hand_code_layout,
            listOf(1, 3, 5, 7).contains(roomState) || isHandPlate(context).not() &&
               getSysOrgSet()?.isBindRoomCard.getOe() == false
                    || isHandPlate(context).not() && (item.roomCards ?: emptyList()).isEmpty()

        )
    }
}

/**
 * Puts "全部" first, so ["1F", "2F"] becomes ["全部", "1F", "2F"]; an empty list gives just ["全部"].
 */
fun List<String>.getAll() = listOf("全部") + this

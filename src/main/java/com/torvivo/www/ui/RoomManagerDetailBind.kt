/*
 * Fills the room detail screen from one RoomModel, picking colors, image, tip text, button labels
 * and click actions by the room's state code. It then asks for this room's consume list, and when
 * the reply arrives it fills the amount bar and the fee card. bindRoomDetail does all the view
 * work. fee draws the card from the same reply. requestPermission makes the left button wait for
 * the reservation permission.
 */
package com.torvivo.www.ui

import android.content.res.ColorStateList
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.numberprogressbar.NumberProgressBar
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.APP_YY
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getNow
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.now
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.show
import com.torvivo.www.utils.withRecyclerView
import kotlin.math.abs

/**
 * Only states 1, 2, 3, 5 and 7 get a button label and tip text. Any other state, for example 4,
 * gets empty texts, a hidden tips row and a visible remark row.
 */
fun RoomManagerDetailActivity.bindRoomDetail(roomInfo: RoomModel) {
    //空房-1，休息中-2，预约-3，打扫中-5，维修中-7
    val roomState = roomInfo.roomState
    val code = roomInfo.roomCode.getOe()
    val remark = roomInfo.leaveMessage.getOe()
    findViewById<TextView>(R.id.room_detail_code).text = code
    findViewById<TextView>(R.id.room_detail_code).setTextColor(getTcTop(roomState))
    findViewById<ImageView>(R.id.room_detail_back).imageTintList = ColorStateList.valueOf(getTcTop(roomState))
    findViewById<ImageView>(R.id.room_detail_back).onClick {
        finish()
    }
    findViewById<LinearLayoutCompat>(R.id.room_detail_top_layout).setBackgroundColor(getBgTop(roomState))
    getImg(roomState)?.apply {
        findViewById<ImageView>(R.id.room_detail_img).setImageResource(this)
    }
    findViewById<TextView>(R.id.room_detail_remark).setTextColor(getTcRemark(roomState))
    findViewById<TextView>(R.id.room_detail_remark_title).setTextColor(getTcRemarkTitle(roomState))
    // The remark row shows for every state except 1 and 2, but its text is only set in state 5, so
    // other states show whatever text the view already held.
    findViewById<LinearLayoutCompat>(R.id.room_detail_remark_layout).visibility = if (roomState in listOf(1, 2)) View.GONE else View.VISIBLE
    findViewById<LinearLayoutCompat>(R.id.room_detail_tips_layout).visibility = if (roomState in listOf(1, 2, 3, 5, 7)) View.VISIBLE else View.GONE
    findViewById<TextView>(R.id.room_detail_tips).setTextColor(getBgTop(roomState))
    findViewById<TextView>(R.id.room_detail_tips).text = when (roomState) {
        2 -> "休息中..."
        3 -> roomInfo.triggerTime?.run {
            // The difference is in whole minutes and truncates toward zero. With triggerTime
            // 10:30:00 and now 10:00:00, 1800000 ms / 60000 = 30, giving "30分钟后". Being 30 seconds
            // late gives 0, which falls into the overdue text as 0 minutes. A null triggerTime
            // makes the tip text null.
            val between = (parseDate("yyyy-MM-dd HH:mm:ss", this).time - now) / 60000
            if (between > 0) {
                "%d分钟后".format(between)
            } else {
                "已超时%d分钟".format(abs(between))
            }
        }

        5 -> {
            // 留言只在打扫中显示
            findViewById<TextView>(R.id.room_detail_remark).text = remark
            roomInfo.startDirtyTime?.let {
                // This counts elapsed minutes from startDirtyTime. Starting at 09:00 and reading
                // at 09:45 gives 45. A missing start time shows 0.
                val minutes = (getNow() - parseDate("yyyy-MM-dd HH:mm:ss", it.toString()).time) / 60000
                "房间打扫中，已打扫%d分钟".format(minutes)
            } ?: "房间打扫中，已打扫%d分钟".format(0)
        }

        7 -> "房间维修中..."
        else -> ""
    }
    findViewById<Button>(R.id.room_detail_btn_submit).setBackgroundResource(getBgBtn(roomState))
    findViewById<Button>(R.id.room_detail_btn_submit).text = when (roomState) {
        1 -> "开房"
        5 -> "清房完成"
        7 -> "维修完成"
        3 -> "预约入客"
        2 -> "休息完成"
        else -> ""
    }
    // Each state runs its own step: open, end rest, check a booking in, finish cleaning or repair.
    findViewById<Button>(R.id.room_detail_btn_submit).onClick(back = RoomStateAction(this, roomState, code))
    // The empty-room menu and its icon show only for state 1 when isCharging is not 1. The icon
    // below reopens the menu and the min icon hides it.
    findViewById<LinearLayoutCompat>(R.id.room_empty_manager_menu_layout).visibility = if (roomState == 1 && roomInfo.isCharging.getOe() != 1) View.VISIBLE else View.GONE
    findViewById<ImageView>(R.id.room_empty_manager_menu).visibility = if (roomState == 1 && roomInfo.isCharging.getOe() != 1) View.VISIBLE else View.GONE
    findViewById<ImageView>(R.id.room_empty_manager_menu).onClick {
        findViewById<LinearLayoutCompat>(R.id.room_empty_manager_menu_layout).visibility = View.VISIBLE
    }
    findViewById<ImageView>(R.id.room_empty_manager_menu_min).onClick {
        findViewById<LinearLayoutCompat>(R.id.room_empty_manager_menu_layout).visibility = View.GONE
    }
    // Batch mode gets the two actions that take no room code. Otherwise both are bound to this
    // room's code. Dirty and repair entries are always added, so the list holds four items.
    val menus = mutableListOf<MenuModel>().apply {
        if (isBatch()) {
            add(MenuModel(R.mipmap.icon_room_empty_menu_jspg, "安排技师", TechAssignAction()))
            add(MenuModel(R.mipmap.icon_room_empty_menu_spxd, "商品下单", GoodsOrderAction()))
        } else {
            add(MenuModel(R.mipmap.icon_room_empty_menu_jspg, "技师派工", TechDispatchAction(code)))
            add(MenuModel(R.mipmap.icon_room_empty_menu_spxd, "商品下单", GoodsOrderDispatchAction(code)))
        }
        add(MenuModel(R.mipmap.icon_room_empty_menu_swzf, "置为脏房", MarkBadRoomAction(code)))
        add(MenuModel(R.mipmap.icon_room_empty_menu_wxf, "维修房", RepairRoomAction(code)))
    }
    // Each MenuModel is drawn into the menu RecyclerView by MenuItemConverter.
    adapterCreate(R.layout.item_room_empty_manager, menus, setup = MenuItemConverter).withRecyclerView(findViewById<RecyclerView>(R.id.room_empty_manager_menu_rv))
    findViewById<TextView>(R.id.room_detail_edit).visibility = if (roomState == 3) View.VISIBLE else View.GONE
    // Opens the edit screen of the room's appointment (EditAppointmentLookup).
    findViewById<TextView>(R.id.room_detail_edit).onClick(back = LoadAppointmentsForRoom(this, code))
    //预约入客、空房可点击
    findViewById<Button>(R.id.room_detail_btn_left).visibility = if (roomState in listOf(1, 3)) View.VISIBLE else View.GONE
    findViewById<Button>(R.id.room_detail_btn_left).text = when (roomState) {
        3 -> "取消预约"
        1 -> "预约"
        else -> ""
    }
    findViewById<TextView>(R.id.room_detail_tips_pre_person).visibility = if (roomState == 3) View.VISIBLE else View.GONE
    // Shows the code of the first tech in roomTechList. A null or empty list passes null to getOe.
    findViewById<TextView>(R.id.room_detail_tips_pre_person).text = "预约人:" + roomInfo.roomTechList?.firstOrNull()?.techCode.getOe()

    findViewById<TextView>(R.id.room_detail_tips_pre).visibility = if (roomState in listOf(1, 3)) View.VISIBLE else View.GONE
    findViewById<TextView>(R.id.room_detail_tips_pre).text = when (roomState) {
        3 -> "预计到达时间"
        1 -> "请先开房再进行消费"
        else -> ""
    }
    findViewById<Button>(R.id.room_detail_btn_left).setBackgroundResource(getBgBtnLeft(roomState))
    findViewById<Button>(R.id.room_detail_btn_left).setTextColor(getTcBtnLeft(roomState))
    // 预约 books the room, 取消预约 cancels its booking, once the reservation permission is held.
    findViewById<Button>(R.id.room_detail_btn_left).onClick {
        // it is the click listener's argument, because the permission block takes none.
        requestPermission { RoomStateButtonAction(roomState, this, code)(it) }
    }
    findViewById<ImageView>(R.id.room_detail_msg).imageTintList = ColorStateList.valueOf(getTcRemarkEditImg(roomState))
    findViewById<ImageView>(R.id.room_detail_msg).onClick {
        // The remark screen gets the room code. Its finishCallback finishes this screen too.
        jump(RoomManagerRemarkActivity::class.java, StaticString.ROOM_CODE, code) { finishCallback { finish() } }
    }
    // The request covers only this room and leaves out cancelled consumes. Everything below runs
    // in the reply handler.
    netClient.getConsumeListPC((ReqConsumeListModel(me)
        .apply {
            roomCode = roomInfo.roomCode
            isSingleRoom = true
            includeCancelConsume = false
        })).sub {
            //预约预定可不（可有可不）显示金额(一般产生消费才显示金额)
            if (roomState !in listOf(1, 3, 5, 7) || it.retData?.consumeList?.filter { c -> c.state != 0 }?.isNotEmpty() == true) {
                findViewById<NumberProgressBar>(R.id.room_detail_pb_layout).visibility = View.VISIBLE
                it.retData?.prepayAmount.getOe().toString().toBigDecimal().apply {
                    findViewById<TextView>(R.id.room_detail_pb_yuyue).setText("预约$%.2f".format(this))
                }
                val price = (it.retData?.getTotalAmount() ?: 0.0).toString().toBigDecimal()
                // The on-site amount shows as 0 when the total is negative or exactly 0.0. For
                // example, a total of -12.5 shows "现场$0.00".
                findViewById<TextView>(R.id.room_detail_pb_current).setText("现场$%.2f".format(if (price.toDouble() < 0 || it.retData?.getTotalAmount() == 0.0) 0F else price))
                val consume = (it.retData?.totalConsume ?: 0.0).toString().toBigDecimal()
                // The consume amount is zeroed by the test on the total, not on itself. A total of
                // 0.0 with a consume of 30 still shows "消费$0.00".
                findViewById<TextView>(R.id.room_detail_pb_consume).setText("消费$%.2f".format(if (price.toDouble() < 0 || it.retData?.getTotalAmount() == 0.0) 0F else consume))
                // Both bar values are truncated to Int. For example, roomAmount 199.9 gives a max
                // of 199, and progress uses totalConsume the same way.
                findViewById<NumberProgressBar>(R.id.room_detail_pb).max = (it.retData?.roomAmount ?: 0.0).toInt()
                findViewById<NumberProgressBar>(R.id.room_detail_pb).progress = (it.retData?.totalConsume ?: 0.0).toInt()
            } else {
                findViewById<NumberProgressBar>(R.id.room_detail_pb_layout).visibility = View.GONE
            }
            // The card always gets visible = true, so its own state rule alone decides whether it
            // shows.
            findViewById<CardView>(R.id.room_detail_fee).fee(true, roomInfo, roomState, it)
        }
}

/** Runs block once the user holds the reservation permission (APP_YY), or after it is granted. */
private fun RoomManagerDetailActivity.requestPermission(block: () -> Unit) =
    authCheck(APP_YY, block)

/**
 * Lists the room's consumes on the fee card under its code, one "name ×count ¥amount" line each.
 * Like the amounts above, rooms in states 1, 3, 5 and 7 show it only once something is consumed.
 */
private fun CardView.fee(visible: Boolean, room: RoomModel, roomState: Int?, res: ResConsumeListModel) {
    val consumes = res.retData?.consumeList.orEmpty()
    // This is the same rule that shows the amount bar. A null consume list counts as empty, so in
    // states 1, 3, 5 and 7 the card is hidden.
    val shown = visible && (roomState !in listOf(1, 3, 5, 7) || consumes.any { c -> c.state != 0 })
    visibility = if (shown) View.VISIBLE else View.GONE
    // If the card's first child is already a TextView it is reused. Otherwise a padded TextView is
    // added.
    val text = getChildAt(0) as? TextView ?: TextView(context).also {
        it.setPadding(8.dp, 8.dp, 8.dp, 8.dp)
        addView(it)
    }
    // The first line is the room code, followed by one line per consume in list order.
    text.text = (listOf("房间：" + room.roomCode.getOe()) + consumes.map { c ->
        "%s ×%s ¥%.2f".format(c.itemName.getOe(), c.count.show, c.realAmount())
    }).joinToString("\n")
}

/*
 * Drives a manager's consume-detail screen for a room or a hand card. Subclasses supply isRoom and
 * pass consume lists to showConsume, which fills the totals, builds the list adapter and records
 * whether any item is a notice item. Row actions arrive as label strings through action, which
 * dispatches to the picker helpers, while getMenu maps a five-field key to the labels offered for
 * a row. A floating menu animates in and out as the list scrolls or its buttons are tapped.
 * showTrans enters a multi-select mode whose submit path confirms, runs BatchTransAction and then
 * restores normal mode through resetTrans.
 */
package com.torvivo.www.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.RoomChargingInfoModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.ui.view.TooltipHelper
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.getNow
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.keepPosition
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onEnd
import com.torvivo.www.utils.onScroll
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.picker.itemCancel
import com.torvivo.www.utils.picker.itemCancelDonate
import com.torvivo.www.utils.picker.itemCancelPackage
import com.torvivo.www.utils.picker.itemChange
import com.torvivo.www.utils.picker.itemChangClockType
import com.torvivo.www.utils.picker.itemChangInvite
import com.torvivo.www.utils.picker.itemChangePrice
import com.torvivo.www.utils.picker.itemChangeClockTime
import com.torvivo.www.utils.picker.itemChangeCount
import com.torvivo.www.utils.picker.itemChangeSex
import com.torvivo.www.utils.picker.itemChangeTech
import com.torvivo.www.utils.picker.itemClockAdd
import com.torvivo.www.utils.picker.itemClockUpDown
import com.torvivo.www.utils.picker.itemDonate
import com.torvivo.www.utils.picker.itemSelectTech
import com.torvivo.www.utils.picker.itemTrans
import com.torvivo.www.utils.picker.itemTransRoom
import com.torvivo.www.utils.isNotEmpty

abstract class ManagerDetailBaseActivity : BaseActivity(R.layout.activity_manager_detail_base) {

    /**
     * Decides the channel sent by jumpConsumeAdd (1 when true, 2 otherwise) and is passed to
     * itemTrans for single-item transfers.
     */
    abstract val isRoom: Boolean

    /**
     * Holds the adapter most recently built by showConsume, or null before its first call; every
     * ?. use here is a no-op until then.
     */
    var adapterConsume: BaseQuickAdapter<ResConsumeListModel.RetData.Consume, EasyHolder<ResConsumeListModel.RetData.Consume>>? =
        null
    /**
     * Reset to -1 by action and showTrans just before a redraw, so no row stays marked.
     */
    var currentShow: Int = -1
    /**
     * True only while the multi-select bar is open; while it is true, scrolling never moves the
     * menu.
     */
    var checkable: Boolean = false
    /**
     * Written only by showConsume, so toSettle checks whatever consume list was shown last and
     * lets settlement through before any list has been shown.
     */
    private var isNotice: Boolean = false
    /**
     * False after the minimize button is tapped, which stops scroll events from bringing the menu
     * back until the full menu button sets it true again.
     */
    private var menuStatus: Boolean = true
    /**
     * Scroll position handed to keepPosition on each showConsume call and updated by its callback,
     * so reloading the list keeps the user's place.
     */
    private var rvOffset: Pair<Int, Int> = Pair(0, 0)
    /**
     * Both animations load lazily from this activity on first use and are then reused for every
     * menuAction call.
     */
    private val on by lazy { AnimationUtils.loadAnimation(me, R.anim.menu_on) }

    private val off by lazy { AnimationUtils.loadAnimation(me, R.anim.menu_off) }

    /**
     * Wires every static control once. Data-dependent parts, such as the adapter and the
     * select-all box handler, are set later in showConsume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.shared().translucentStatusBar(this, false)
        findViewById<ImageView>(R.id.room_detail_manager_back).onClick {
            onBackPressed()
        }
        // Any nonzero value from onScroll hides the menu and zero shows it again, but only when
        // the user has not minimized it and select mode is off.
        findViewById<RecyclerView>(R.id.room_detail_manager_rv).onScroll {
            if (menuStatus && !checkable) {
                if (it != 0) {
                    menuAction(false)
                } else {
                    menuAction(true)
                }
            }
        }
        // Shared exit from select mode: it hides the bar, clears checkable, restores the menu and
        // redraws the rows. Every outcome of the submit dialogs, and the cancel button, ends here.
        val resetTrans = {
            findViewById<LinearLayoutCompat>(R.id.room_detail_manager_trans_layout).visibility = View.GONE
            checkable = false
            menuStatus = true
            menuAction(true)
            adapterConsume?.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.room_detail_manager_trans_cancel).onClick {
            resetTrans()
        }
        findViewById<Button>(R.id.room_detail_manager_trans_submit).onClick {
            // The permission check runs first, and the first dialog cannot be dismissed, so it
            // ends only through one of its two buttons. Both buttons of the second dialog also
            // lead to resetTrans, the submit one through BatchTransAction's callback.
            authCheck("APP_LP_FJ_ZD") {
                dialog(
                    "确定转单请单?",
                    submitText = "确定",
                    onSubmit = {
                        dialog(
                            "请选择要转给谁？",
                            submitText = "房",
                            onSubmit = {
                                BatchTransAction(this@ManagerDetailBaseActivity) { resetTrans() }()
                            },
                            cancelText = "钟点",
                            onCancel = {
                                resetTrans()
                            })
                    },
                    cancelText = "取消",
                    onCancel = {
                        resetTrans()
                    },
                    canDismiss = false
                )
            }
        }

        // These two buttons are the only places that change menuStatus; both animate the menu the
        // same way scrolling does.
        findViewById<ImageView>(R.id.room_detail_manager_menu).onClick {
            menuStatus = true
            menuAction(true)
        }

        findViewById<ImageView>(R.id.room_detail_manager_menu_min).onClick {
            menuStatus = false
            menuAction(false)
        }
    }

    /**
     * The list, room, hand and charging values go into the Bundle unchanged. A null list is stored
     * as a null string array, because toArrayList is called through ?.
     */
    protected fun toSettle(
        list: List<String>?,
        roomInfo: RoomModel? = null,
        handInfo: HandCardInfo? = null,
        roomChargingInfo: RoomChargingInfoModel? = null
    ) {
        authCheck("APP_LP_FJ_JZ") {
            // When the last shown list had a notice item, the user gets a toast and no screen
            // opens.
            if (!isNotice) {
                jump(
                    ConsumeSettleActivity::class.java, Bundle().apply {
                        putStringArrayList("codeList", list?.toArrayList())
                        putParcelable("roomInfo", roomInfo)
                        putParcelable("handInfo", handInfo)
                        putParcelable("roomChargingInfo", roomChargingInfo)
                    }
                )
            } else {
                showToast("有通知单不允许手机结账")
            }

        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each new touch first closes any open tooltip, and then the event is still passed to the
        // normal dispatch.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            TooltipHelper.dismissCurrentTooltip()
        }
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("SetTextI18n")
    protected fun showConsume(
        roomInfo: RoomModel? = null,
        data: List<ResConsumeListModel.RetData.Consume>,
    ) {
        // Any item whose isNotice is exactly true blocks settlement; null counts as false.
        isNotice = data.any { it.isNotice == true }
        // Total is price times count over items that are not cancelled. For example, 50×2 plus a
        // cancelled 30×1 shows ¥100.00.
        findViewById<TextView>(R.id.room_detail_manager_total).text = String.format("¥%.2f",
        data.filter { !it.isCancel }.sumOf { it.price * it.count })
        // Settled discMoney includes settled items even if they are also cancelled. The next line
        // sums unsettled, uncancelled items only.
        findViewById<TextView>(R.id.room_detail_manager_yj).text = String.format("¥%.2f",
        data.filter { it.isSettle }.sumOf { it.discMoney })
        findViewById<TextView>(R.id.room_detail_manager_dj).text = String.format("¥%.2f",
        data.filter { !it.isSettle && !it.isCancel }.sumOf { it.discMoney })
        // View types 0, -1 and 2 share one row layout and type 1 uses the package layout. The
        // adapter holds only uncancelled items, but the binder, click handler and select-all
        // handler receive the full list.
        val adapter = multiItemAdapterCreate(
            arrayOf(
                Pair(0, R.layout.item_room_manager_detail),
                Pair(-1, R.layout.item_room_manager_detail),
                Pair(2, R.layout.item_room_manager_detail),
                Pair(1, R.layout.item_room_manager_package),
            ),
            data.filter { !it.isCancel }.toMutableList()
        ) {
            onHasItem {
                ConsumeItemBinder(this@multiItemAdapterCreate, this@ManagerDetailBaseActivity, data)(it)
            }
            onItemClick {
                ConsumeItemClickHandler(this@ManagerDetailBaseActivity, data)(it)
            }
        }

        // Replaced on each showConsume call, so select-all always acts on the latest list and
        // adapter.
        findViewById<CheckBox>(R.id.room_detail_manager_trans_all).onClick {
            TransSelectAllClick(data, adapter, this@ManagerDetailBaseActivity)(it)
        }
        // The adapter is bound to the list view, scrolled back to rvOffset, given an empty-state
        // layout and stored in adapterConsume for later redraws.
        adapterConsume = adapter.withRecyclerView(
            findViewById<RecyclerView>(R.id.room_detail_manager_rv)
                .keepPosition(rvOffset) {
                    rvOffset = it
                }
        ).withEmptyLayout(R.layout.empty_data_img2)
    }

    /**
     * Collapses any marked row and redraws before dispatching, so the list is already reset when a
     * picker opens. A label with no matching branch only does this reset.
     */
    internal fun ResConsumeListModel.RetData.Consume.action(name: String) {
        currentShow = -1
        adapterConsume?.notifyDataSetChanged()
        when (name) {

            "换项目" -> itemChange(this)

            "改上钟时间" -> itemChangeClockTime(this)

            "改数量" -> itemChangeCount(this)

            "改上钟类型" -> itemChangClockType(this)

            "选派技师" -> itemSelectTech(this)

            "上钟" -> itemClockUpDown(this, true)

            "下钟" -> itemClockUpDown(this, false)

            "加钟" -> itemClockAdd(this)

            "换技师" -> {
                // With no technician code, a notice dialog opens instead of the change picker.
                if (techCode.isNullOrEmpty()) {
                    this@ManagerDetailBaseActivity.dialog("暂无技师")
                } else {
                    itemChangeTech(this)
                }
            }

            "换男女" -> itemChangeSex(this)

            "改价格" -> itemChangePrice(this)

            "换推销员" -> itemChangInvite(this)

            "取消套餐" -> itemCancelPackage(this)

            "通知转房" -> itemTransRoom(this)
            "退单" -> itemCancel(this)
            "转单" -> itemTrans(arrayOf(this), this@ManagerDetailBaseActivity.isRoom)

            "赠单" -> itemDonate(this)

            "取消赠单" -> itemCancelDonate(this)
        }
    }

    fun jumpConsumeAdd(
        bu: Boolean,
        roomCode: String? = null,
        handCode: String? = null,
        roomHandCardList: List<String>? = null,
        orderType: Int = 0,
        areaId: String? = null,
        areaName: String? = null
    ) {
        // Values pass through as key pairs, and nulls are passed as they are. channel is the only
        // value derived here.
        jump(
            ConsumeAddActivity::class.java,
            "roomCode" to roomCode,
            "orderType" to orderType,
            "areaId" to areaId,
            "areaName" to areaName,
            "bu" to bu,
            "handCode" to handCode,
            "channel" to if (!isRoom) 2 else 1,
            "handCodeList" to roomHandCardList
        )
    }

    /**
     * The visibility change waits for the animation to end, so a hiding menu stays visible while
     * its animation plays.
     */
    private fun menuAction(fly: Boolean) {
        val animation = if (fly) on else off
        findViewById<RelativeLayout>(R.id.room_detail_manager_menu_layout)
            .startAnimation(animation)
        animation.onEnd {
            findViewById<RelativeLayout>(R.id.room_detail_manager_menu_layout)
                .visibility = if (fly) View.VISIBLE else View.GONE
        }
    }

    /**
     * Unlike menuAction, this hides the menu at once, without animation. It also unchecks the
     * select-all box and every row so that each selection starts empty.
     */
    protected fun showTrans() {
        currentShow = -1
        findViewById<RelativeLayout>(R.id.room_detail_manager_menu_layout)
            .visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.room_detail_manager_trans_layout)
            .visibility = View.VISIBLE
        checkable = true
        findViewById<CheckBox>(R.id.room_detail_manager_trans_all).isChecked = false
        adapterConsume?.data?.forEach { it.checked = false }
        adapterConsume?.notifyDataSetChanged()
    }

    /**
     * 1 and 2 get their own backgrounds; null and every other value get the goods background.
     */
    @DrawableRes
    internal fun Int?.getBgType(): Int {
        return when (this) {
            1 -> R.mipmap.item_room_manager_detail_type_main
            2 -> R.mipmap.item_room_manager_detail_ex
            else -> R.mipmap.item_room_manager_detail_type_goods
        }
    }

    /**
     * The first true check wins: coupon, then cancelled, then donated, then settled. A cancelled
     * coupon item therefore shows the coupon icon.
     */
    @DrawableRes
    internal fun ResConsumeListModel.RetData.Consume.getFlag(): Int {
        return when {
            !couponGroupId.isNullOrEmpty() -> R.mipmap.ic_tuan
            isCancel -> R.mipmap.ic_refund
            isDonate -> R.mipmap.ic_donate
            isSettle -> R.mipmap.ic_settle
            else -> R.mipmap.ic_unsettle
        }
    }

    /**
     * True exactly when getFlag would return the settled icon, since it rejects the three flags
     * that getFlag checks before isSettle.
     */
    internal fun ResConsumeListModel.RetData.Consume.isSettleState(): Boolean {
        return couponGroupId.isNullOrEmpty() && !isCancel && !isDonate && isSettle
    }

    /**
     * A null receiver has no state and falls to the default color. State 3 picks one of two colors
     * by whether remainTime.oe is negative.
     */
    internal fun ResConsumeListModel.RetData.Consume?.getColorClock(): Int {
        return Color.parseColor(when (this?.state) {
            1 -> "#D0021B"
            2 -> "#3997DF"
            3 -> if (this!!.remainTime.oe < 0) "#FF0000" else "#13B880"
            4 -> "#999999"
            else -> "#222222"
        })
    }

    /**
     * Only items that are not category 3 and match curr's room and technician count in the three
     * lookups below.
     */
    internal fun List<ResConsumeListModel.RetData.Consume>.stateStr(curr: ResConsumeListModel.RetData.Consume?): String {
        // First running (state 3) item for the same room and technician; waiting times are counted
        // from it.
        val next =
            firstOrNull { it.itemCategory != 3 && it.roomCode == curr?.roomCode && it.techCode == curr?.techCode && it.state == 3 }
        // Waiting items split by isNotice. An item whose isNotice is null is in neither list, so
        // its indexOf is -1 and gets no offset.
        val notices =
            filter { it.itemCategory != 3 && it.roomCode == curr?.roomCode && it.techCode == curr?.techCode && it.state == 2 && it.isNotice == true }
        val unnotices =
            filter { it.itemCategory != 3 && it.roomCode == curr?.roomCode && it.techCode == curr?.techCode && it.state == 2 && it.isNotice == false }
        return when (curr?.state) {
            4 -> {
                if (curr.itemCategory != 3) "已下钟" else ""
            }

            3 -> {
                // An overrun prints the negated value, so an oe of -5 reads as 5 minutes over.
                if (curr.itemCategory != 3) if (curr.remainTime.oe < 0) {
                    String.format(
                        "超时:%d'",
                        -curr.remainTime.oe
                    )
                } else {
                    String.format(
                        "剩余：%s'",
                        curr.remainTime
                    )
                } else ""
            }

            2 -> {
                if (curr.itemCategory != 3) {
                    // The queue order puts non-notice waiting items before notice ones, and the
                    // position multiplies curr's duration.
                    val indexOf = (unnotices + notices).indexOf(curr)
                    // With a running item whose remainTime is 10, curr at index 1 with duration 30
                    // shows 10+30 = 40. An overrun running item shows 0.
                    if (next != null) {
                        if (next.remainTime.oe < 0) {
                            String.format(
                                "待钟：%s",
                                0
                            )
                        } else String.format(
                            "待钟：%s'",
                            (next.remainTime ?: 0).plus(
                                if (indexOf == -1) 0 else indexOf * (curr.duration ?: 0)
                            )
                        )
                    } else {
                        // With nothing running, the wait is whole minutes since waitTime, and
                        // integer division drops the rest: 90,000 ms shows 1.
                        String.format(
                            "待钟：%s'",
                            (getNow() - parseDate("yyyy-MM-dd HH:mm:ss", curr.waitTime).time) / 60000
                        )
                    }
                } else ""
            }

            1 -> {
                if (curr.itemCategory != 3) "未派" else ""
            }

            else -> {
                // Also reached when curr is null: curr?.itemCategory is then null, not 3, so the
                // text is the unarranged label.
                if (curr?.itemCategory != 3) "未安排" else ""
            }
        }
    }
}

// The key is compared with each pattern through Reg equality, which decides whether the key matches it
fun getMenu(key: String): List<String> = when (Reg(key)) {
    // The when branches are tried top to bottom and the first match wins. Keys that match no
    // pattern get an empty menu. Every pattern has five underscore-separated fields, and the
    // fourth field for the first group runs 1 to 4, the same states stateStr handles.
    Reg("[1-2]_[0,1]_1_1_[0,1]") -> listOf(
        "选派技师",
        "换男女",
        "换推销员"
    )
    Reg("[1-2]_[0,1]_1_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "改上钟类型",
        "换推销员"
    )
    Reg("[1-2]_[0,1]_1_3_[0,1]") -> listOf(
        "下钟",
        "加钟",
        "换技师",
        "换推销员",
        "改上钟类型",
        "改上钟时间"
    )
    Reg("[1-2]_[0,1]_1_4_[0,1]") -> listOf(
        "加钟",
        "换推销员",
        "改上钟类型"
    )
    Reg("[1-2]_0_0_1_[0,1]") -> listOf(
        "选派技师",
        "换项目",
        "换男女",
        "换推销员",
        "转单",
        "赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_0_5_1_[0,1]") -> listOf(
        "选派技师",
        "换项目",
        "换男女",
        "换推销员",
        "转单"
    )
    Reg("[1-2]_1_0_1_[0,1]") -> listOf(
        "选派技师",
        "换男女",
        "换推销员"
    )
    Reg("[1-2]_0_2_1_[0,1]") -> listOf(
        "选派技师",
        "换项目",
        "换男女",
        "换推销员",
        "转单",
        "取消赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_1_2_1_[0,1]") -> listOf(
        "选派技师",
        "换男女",
        "换推销员"
    )
    Reg("[1-2]_0_0_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "换项目",
        "改上钟类型",
        "换推销员",
        "转单",
        "赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_0_5_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "换项目",
        "改上钟类型",
        "换推销员"
    )
    Reg("[1-2]_1_0_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "改上钟类型",
        "换推销员"
    )
    Reg("[1-2]_0_2_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "换项目",
        "改上钟类型",
        "换推销员",
        "转单",
        "取消赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_1_2_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "改上钟类型",
        "换推销员"
    )
    Reg("[1-2]_0_0_3_[0,1]") -> listOf(
        "下钟",
        "加钟",
        "换技师",
        "换项目",
        "换推销员",
        "改上钟类型",
        "改上钟时间",
        "转单",
        "赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_0_5_3_[0,1]") -> listOf(
        "下钟",
        "加钟",
        "换技师",
        "换项目",
        "换推销员",
        "改上钟类型",
        "改上钟时间"
    )
    Reg("[1-2]_1_0_3_[0,1]") -> listOf(
        "下钟",
        "加钟",
        "换技师",
        "换推销员",
        "改上钟类型",
        "改上钟时间"
    )
    Reg("[1-2]_0_2_3_[0,1]") -> listOf(
        "下钟",
        "加钟",
        "换技师",
        "换项目",
        "换推销员",
        "改上钟类型",
        "改上钟时间",
        "转单",
        "取消赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_1_2_3_[0,1]") -> listOf(
        "下钟",
        "加钟",
        "换技师",
        "换推销员",
        "改上钟类型",
        "改上钟时间"
    )
    Reg("[1-2]_0_0_4_[0,1]") -> listOf(
        "加钟",
        "换项目",
        "换推销员",
        "改上钟类型",
        "转单",
        "赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_0_5_4_[0,1]") -> listOf(
        "加钟",
        "换项目",
        "换推销员",
        "改上钟类型"
    )
    Reg("[1-2]_1_0_4_[0,1]") -> listOf(
        "加钟",
        "换推销员",
        "改上钟类型"
    )
    Reg("[1-2]_0_2_4_[0,1]") -> listOf(
        "加钟",
        "换项目",
        "换推销员",
        "改上钟类型",
        "转单",
        "取消赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_1_2_4_[0,1]") -> listOf(
        "加钟",
        "换推销员",
        "改上钟类型"
    )
    Reg("[1-2]_0_6_1_[0,1]") -> listOf(
        "选派技师",
        "换项目",
        "换男女",
        "换推销员",
        "退单",
        "通知转房"
    )
    Reg("[1-2]_1_6_1_[0,1]") -> listOf(
        "选派技师",
        "换男女",
        "换推销员",
        "通知转房"
    )
    Reg("[1-2]_0_6_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "换项目",
        "换推销员",
        "改上钟类型",
        "退单",
        "通知转房"
    )
    Reg("[1-2]_1_6_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "换推销员",
        "改上钟类型",
        "通知转房"
    )

    // Keys whose first field is 3 use a separate group with the fourth field open to 1 to 4. Here
    // the last field splits some branches: a 0 keeps the quantity and price labels and a 1 drops
    // them.
    Reg("[3]_[0,1]_1_[1-4]_[0,1]") -> listOf(
        "换推销员"
    )
    Reg("[3]_0_0_[1-4]_0") -> listOf(
        "换推销员",
        "转单",
        "赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[3]_0_0_[1-4]_1") -> listOf(
        "换推销员",
        "转单",
        "赠单",
        "退单"
    )
    Reg("[3]_0_5_[1-4]_[0,1]") -> listOf(
        "换推销员",
        "转单"
    )
    Reg("[3]_1_0_[1-4]_[0,1]") -> listOf(
        "换推销员"
    )
    Reg("[3]_0_2_[1-4]_0") -> listOf(
        "换推销员",
        "转单",
        "取消赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[3]_0_2_[1-4]_1") -> listOf(
        "换推销员",
        "转单",
        "取消赠单",
        "退单"
    )
    Reg("[3]_1_2_[1-4]_[0,1]") -> listOf(
        "换推销员"
    )
    else -> emptyList()
}

/**
 * Returns the first code whose check holds: settled, donated, coupon, notice, otherwise 0. Its
 * order differs from getFlag, so a settled coupon item gives 1 here but the coupon icon there. The
 * codes 0, 1, 2, 5 and 6 are the values getMenu's third field takes.
 */
val ResConsumeListModel.RetData.Consume.status2: String
    get() {
        return if (isSettle) {
            "1"
        } else if (isDonate) {
            "2"
        } else if (couponGroupId.isNotEmpty()) {
            "5"
        } else if (isNotice ?: false) {
            "6"
        } else {
            "0"
        }
    }

/**
 * 1 when mealGroupId is not empty, otherwise 0.
 */
val ResConsumeListModel.RetData.Consume.isPackage: String
    get() = if (mealGroupId.isNotEmpty()) "1" else "0"

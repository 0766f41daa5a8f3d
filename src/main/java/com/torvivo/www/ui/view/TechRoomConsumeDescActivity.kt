/*
 * Lists the consume records of one room as expandable sections, with each package's items nested
 * under it. The activity takes the room code from the intent and reloads on start, on
 * swipe-to-refresh and on the Bus.BUS_ON_ITEM_CHANGE event. Each result rebuilds the whole
 * adapter. The top-level extensions turn a record into its flag icon, status text, status colour
 * and category image. stateStr needs the full list because a record's wait depends on the other
 * records of its room and technician.
 */
package com.torvivo.www.ui.view

import android.graphics.Color
import android.text.TextUtils
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.getNow
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.parseDate
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.insertData
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.removeRange
import com.torvivo.www.utils.transFormatDate
import com.torvivo.www.utils.withRecyclerView

/**
 * The first matching condition wins: coupon group, then cancelled, donated and settled, with
 * unsettled as the fallback. A cancelled record with a couponGroupId therefore still shows the
 * coupon icon.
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

private val ResConsumeListModel.RetData.Consume.isSettleState
    get() = TextUtils.isEmpty(couponGroupId) &&
            !isCancel &&
            !isDonate &&
            isSettle

/**
 * Only state 1 labels a category-3 record; every other state gives it an empty string. Records are
 * matched to curr by roomCode and techCode.
 */
fun List<ResConsumeListModel.RetData.Consume>.stateStr(curr: ResConsumeListModel.RetData.Consume?): String {
    /*
*  消费单状态的用途：未安排、待钟、下钟、超时。
* */
    val consumeData = find {
        // consumeData is the first non-category-3 record of the same room and technician in state
        // 3. Its remainTime is the base of the wait estimate below.
        it.itemCategory != 3 &&
                it.roomCode == curr?.roomCode &&
                it.techCode == curr?.techCode &&
                it.state == 3
    }
    // Records whose isNotice is null match neither filter, so they never enter the queue and get
    // index -1.
    var pauseList: List<ResConsumeListModel.RetData.Consume> =
        filter {
            it.itemCategory != 3 &&
                    it.roomCode == curr?.roomCode &&
                    it.techCode == curr?.techCode &&
                    it.state == 2 &&
                    it.isNotice == true
        }
    // Queue order puts waiting, not-yet-noticed items first, then the noticed waiting ones; curr's
    // position here sets its estimated wait.
    pauseList = filter {
        it.itemCategory != 3 &&
                it.roomCode == curr?.roomCode &&
                it.techCode == curr?.techCode &&
                it.state == 2 &&
                it.isNotice == false
    }.plus(pauseList);
    // When curr is not in the queue, index is -1, which adds no extra wait.
    val index = pauseList.indexOf(curr)
    // A null curr has a null state and lands in else. Its itemCategory is null rather than 3, so
    // it reads "未安排".
    return when (curr?.state) {
        1 -> if (curr?.itemCategory == 3) {
            "未派"
        } else {
            ""
        }

        // The wait is remainTime plus index times curr.duration. For example, remainTime 10, index
        // 2 and duration 30 give 10 + 60, shown as "待钟：70'". When the state-3 record is already
        // over time, the label shows 0.
        2 -> if (curr?.itemCategory != 3) {
            if (consumeData != null) {
                if (consumeData.remainTime.getOe() < 0) {
                    "待钟：${0}"
                } else {
                    "待钟：${(consumeData.remainTime ?: 0) + if (index == -1) 0 else (index) * (curr?.duration ?: 0)}'"
                }
            } else {
                // Without a state-3 record, the label shows the minutes since waitTime. Date.time
                // is in milliseconds, so a waitTime five minutes ago gives 300000 / 60000 = 5.
                val diff = getNow() - parseDate("yyyy-MM-dd HH:mm:ss", curr?.waitTime).time
                "待钟：${diff / (1000 * 60)}'"
            }
        } else {
            ""
        }

        3 -> if (curr?.itemCategory != 3) {
            // A negative remainTime.getOe() is printed negated as overtime, so -7 shows "超时:7'".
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

/**
 * State 3 turns red on the same negative remainTime.getOe() test that makes stateStr print
 * overtime. A null record or an unknown state gets the fallback colour.
 */
val ResConsumeListModel.RetData.Consume?.colorClock
    get() = when (this?.state) {
        1 -> Color.parseColor("#D0021B")
        2 -> Color.parseColor("#3997DF")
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

/**
 * Categories 1 and 2 have their own images. Every other value, null included, uses the goods
 * image.
 */
val Int?.bgType
    get() = when (this) {
        1 -> R.mipmap.item_room_manager_detail_type_main

        2 -> R.mipmap.item_room_manager_detail_ex

        else -> R.mipmap.item_room_manager_detail_type_goods
    }

class TechRoomConsumeDescActivity : BaseActionbarActivity(R.layout.activity_tech_room_consume_desc) {
    private lateinit var mRoomCode: String
    private lateinit var adapterConsume: BaseQuickAdapter<Consume, EasyHolder<Consume>>
    private var isNotice: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "id" extra finishes the activity and returns before the lateinit mRoomCode is
        // read.
        mRoomCode = intent.getStringExtra("id") ?: run {
            finish()
            return
        }
        setTitleActivity("房间消费")
        // The first load, swipe-to-refresh and the bus listener all call the same local show.
        fun show() {
            loadData()
        }

        show()
        findViewById<SwipeRefreshLayout>(R.id.room_detail_manager_refresh).setOnRefreshListener { show() }
        busListen(Bus.BUS_ON_ITEM_CHANGE) {
            show()
        }
    }

    private fun loadData() {
        // Cancelled consumes are excluded from the request. onBack stops the refresh spinner, and
        // sub passes the non-null records to showConsume.
        netClient.getConsumeListPC(ReqConsumeListModel(me).apply {
            roomCode = mRoomCode
            isSingleRoom = false
            includeCancelConsume = false
        }).onBack {
            findViewById<SwipeRefreshLayout>(R.id.room_detail_manager_refresh).isRefreshing = false
        }.sub {
            showConsume(retData?.consumeList?.filterNotNull().orEmpty())
        }
    }

    /**
     * -1 matches no adapter position, so while it holds, every row hides
     * item_room_manager_detail_rv.
     */
    var currentShow = -1
    private fun showConsume(data: List<Consume>) {
        isNotice = data.find { it.isNotice == true } != null
        // Page totals cover the whole response. For example, two items at ¥30 give "¥60.00". The
        // paid total counts settled records, and the unpaid total counts records that are neither
        // settled nor cancelled.
        findViewById<TextView>(R.id.room_detail_manager_total).text =
            String.format("¥%.2f", data.sumOf { it.price * it.count })
        findViewById<TextView>(R.id.room_detail_manager_yj).text =
            String.format("¥%.2f", data.filter { it.isSettle }.sumOf { it.discMoney })
        findViewById<TextView>(R.id.room_detail_manager_dj).text =
            String.format("¥%.2f", data.filter { !it.isSettle && !it.isCancel }.sumOf { it.discMoney })

        // groupBy keeps the order in which each roomCode first appears. roomRows keeps each room's
        // flattened rows so that a collapsed section can be inserted again.
        val map = data.groupBy { it.roomCode }
        val roomRows = mutableMapOf<String?, List<Consume>>()
        val list = map.flatMap { entry ->
            entry.value.filter { !it.isCancel }.run {
                // Top-level entries are non-package records whose mealGroupId.getOe() is empty,
                // followed by packages (category 4 with a group). Each package gets packageItems:
                // the non-package records that share its mealGroupId. Grouped records therefore
                // appear only under their package, and a category-4 record with an empty group is
                // dropped.
                filter { it.itemCategory != 4 && it.mealGroupId.getOe().isEmpty }.toMutableList()
                    .also { subData ->
                        filter { it.itemCategory == 4 && it.mealGroupId.getOe().isNotEmpty }.apply {
                            forEach { mItem ->
                                mItem.packageItems =
                                    this@run.filter { it.mealGroupId == mItem.mealGroupId && it.itemCategory != 4 }
                            }
                        }.let {
                            subData.addAll(it)
                        }
                    }.apply {
                        // newest orders first
                        if (size > 1)
                            // Comparing v against f sorts by cTime in descending order. Packages
                            // move by their own cTime, and their children follow them because
                            // flattening happens after the sort.
                            sortWith { f, v ->
                                "yyyy-MM-dd HH:mm:ss".parseDate(v.cTime).time.compareTo(
                                    "yyyy-MM-dd HH:mm:ss".parseDate(f.cTime).time
                                )
                            }
                    }
            }.flatMap {
                // A package with children becomes the package followed by those children. Marking
                // the last child makes the binder draw a space instead of a divider below it.
                mutableListOf<Consume>().apply {
                    if (it.itemCategory == 4 && !it.packageItems.isNullOrEmpty()) {
                        add(it)
                        addAll(it.packageItems.orEmpty())
                        last().packageLastIndex = true
                    } else add(it)
                }
            }.let {
                roomRows[entry.key] = it
                // A synthetic header row goes before the room's rows. For example, two standalone
                // items plus a package with three children give 2 + 1 + 3 = 6 rows, so childSize
                // is 6.
                listOf(Consume().apply {
                    isHeader = true
                    // childSize counts the rows shown under this header. It matches the rows that
                    // expanding inserts, so collapsing removes the same number of rows.
                    childSize = it.size
                    isExpand = true
                    roomCode = entry.key
                    // These sums use entry.value, which still includes the cancelled records
                    // dropped above. handCardCodes is a set, so a repeated hand card shows once.
                    handCardCodes = entry.value.mapNotNull { it.handCardCode }.toSet()
                    total = entry.value.sumOf { it.price * it.count }
                    // Paid sums discMoney of settled items, while unpaid sums discMoney of items
                    // that are not donated, cancelled or settled.
                    paied = entry.value.filter { it.isSettle }.sumOf { it.discMoney }
                    unpay =
                        entry.value.filter { it.isDonate != true && !it.isCancel && !it.isSettle }
                            .sumOf { it.discMoney }
                }).plus(it)
            }
        }

        // itemType 0 and 2 share the detail layout. The list is copied into a mutable list because
        // expand and collapse insert and remove rows in place.
        adapterConsume = multiItemAdapterCreate(
            arrayOf(
                -1 to R.layout.item_bill_room_info,
                0 to R.layout.item_room_manager_detail,
                2 to R.layout.item_room_manager_detail,
                1 to R.layout.item_room_manager_package,
            ),
            list.toMutableList()
        ) {
            onHasItem {
                // Detail rows get their status text from stateStr over the full data and their
                // colour from colorClock. If isNotice is true, ic_notice shows and the flag is
                // hidden; if false, the reverse; if null, both show.
                val item = this
                when (itemType) {
                    -1 -> {
                        setVisible(R.id.item_bill_divide, position != 0)
                        setText(R.id.item_bill_room_code, item.roomCode)
                        setText(R.id.item_bill_hand_code, item.handCardCodes?.joinToString(" "))
                        setVisible(
                            R.id.item_bill_hand_code,
                            item.handCardCodes.isNullOrEmpty().not() && isHandPlate(this@TechRoomConsumeDescActivity)
                        )
                        setText(R.id.item_bill_total, String.format("共消费：￥%.2f", item.total))
                        setText(R.id.item_bill_paied, String.format("已结：￥%.2f", item.paied))
                        setText(R.id.item_bill_unpay, String.format("未结账：￥%.2f", item.unpay))
                        // Collapsing removes the childSize rows after the header. Expanding
                        // inserts this load's roomRows for the room, so the same rows return in
                        // the same order. isExpand is flipped afterwards and is read on the next
                        // tap.
                        setClick(R.id.layout_header) {
                            if (item.isExpand) {
                                adapter?.removeRange(layoutPosition + 1, item.childSize)
                            } else {
                                adapter?.insertData(layoutPosition + 1, roomRows[item.roomCode])
                            }
                            item.isExpand = !item.isExpand
                        }
                    }
                    1 -> {
                        setText(com.saas.xyu.R.id.text_name, item.itemName.getOe1())
                        setVisible(R.id.text_transfer, false)
                        setVisible(R.id.text_cancel, false)
                    }
                    else -> {
                        // Rows with a mealGroupId get a divider, except the last package child.
                        // Standalone rows and the last child get a space instead.
                        setVisible(R.id.view_divider, item.mealGroupId.isNotEmpty && !item.packageLastIndex)
                            .setVisible(R.id.view_space, item.mealGroupId.isEmpty || item.packageLastIndex)
                            .apply {
                                // Grouped rows are indented by 40 dp instead of 15.
                                getView<View>(R.id.item_room_manager_detail_check_layout).layoutParams
                                    ?.apply {
                                        if (this is ViewGroup.MarginLayoutParams)
                                            marginStart = (if (item.mealGroupId.isEmpty) 15 else 40).getDp()
                                    }
                            }
                            .setImageResource(R.id.item_room_manager_detail_type, item.itemCategory.bgType)
                            .setText(
                                R.id.item_room_manager_detail_name, when (item.itemCategory) {
                                    1 -> String.format("【%s】%s", item.getClockStrSort(), item.itemName.getOe1())
                                    else -> item.itemName.getOe1()
                                }
                            )
                            .setText(R.id.item_room_manager_detail_price, String.format("¥%.2f", item.price))
                            .apply {
                                // When isHandPlate(me) is false, this text is not set, and the
                                // view keeps whatever it already holds.
                                if (isHandPlate(me))
                                    setText(
                                        R.id.item_room_manager_detail_hand_code,
                                        String.format("手牌：%s", item.handCardCode.getOe1())
                                    )
                            }
                            .setVisible(R.id.item_room_manager_detail_seller, item.salesName.isNullOrBlank().not())
                            .setText(R.id.item_room_manager_detail_seller, String.format("推销员：%s", item.salesCode))
                            .setText(R.id.item_room_manager_detail_time, String.format("下单时间:%s", item.cTime.transFormatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")))
                            .setText(
                                R.id.item_room_manager_detail_num,
                                String.format("x%s", item.count.getShow())
                            )
                            .setText(
                                R.id.item_room_manager_detail_tech, when (item.itemCategory in listOf(1, 2)) {
                                    // Only categories 1 and 2 name a technician. Category 3 also
                                    // hides the technician and sex views.
                                    true -> String.format("技师：%s", item.techCode.getOe1())
                                    else -> ""
                                }
                            )
                            .setGone(R.id.item_room_manager_detail_tech, item.itemCategory == 3)
                            .setGone(R.id.item_room_manager_detail_sex, item.itemCategory == 3)
                            .setImageResource(R.id.item_room_manager_detail_flag, item.flag)
                            .setGone(R.id.ic_notice, item.isNotice == false)
                            .setGone(R.id.item_room_manager_detail_flag, item.isNotice == true)
                            .setText(
                                R.id.item_room_manager_detail_status, data.stateStr(this@multiItemAdapterCreate.item)
                            )
                            .setTextColor(
                                R.id.item_room_manager_detail_status, item.colorClock
                            )
                            .setText(R.id.item_room_manager_detail_sex, item.techSexStrWhite)
                            .setText(
                                R.id.item_room_manager_detail_amount,
                                String.format("¥%.2f", item.discMoney)
                            )
                            .setGone(R.id.item_room_manager_detail_check, true)
                            .apply {
                                setGone(R.id.item_room_manager_detail_rv, position != currentShow)
                            }
                    }
                }
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.room_detail_manager_rv))
    }
}

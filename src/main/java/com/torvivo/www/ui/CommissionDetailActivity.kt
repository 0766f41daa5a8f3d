/*
 * Shows one day's commission breakdown from the CommissionDayModel passed in the launching intent,
 * along with the sTime and eTime range strings. onCreate reads the extras and merges sales items
 * that share an item name into salesData. It then fills the day header and day total and calls
 * loadData, which fetches org settings to set salesWay before showData builds the screen. showData
 * binds four RecyclerViews (service clocks, sales, card sales and other commissions) plus their
 * summary labels. Row and section clicks open matching detail screens with the same sTime and
 * eTime, and each section header toggles its own body.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionDayModel
import com.torvivo.www.net.model.CommissionDetailModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getMoney2
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.toggleVisible
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_commission_detail.*

// 提成详情
class CommissionDetailActivity : BaseActionbarActivity(R.layout.activity_commission_detail) {


    // Replaced in onCreate by the "from" extra, whose fallback is 0, so a launch without the extra
    // takes the three-row other-commissions branch rather than the five-row one.
    private var from = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        from = intent.getIntExtra("from", 0)

        setTitleActivity("提成详情")

        // The !! makes a missing sTime, eTime or itemData extra throw here, so the caller must
        // supply all three; every click handler in showData reads sTime and eTime.
        sTime = intent.getStringExtra("sTime")!!
        eTime = intent.getStringExtra("eTime")!!
        itemData = intent.getParcelableExtra<CommissionDayModel>("itemData")!!

        // 按项目名合并销售明细，合计值写入每组第一项
        itemData.sales?.items?.groupBy { getOe(it.itemName) }?.forEach { (_, data) ->
            if (data.isEmpty()) {
                return@forEach
            }
            // Each sum runs over the whole group, including the first item's original value,
            // before that field is overwritten. The first item therefore ends up holding the group
            // total and is the only one added to salesData. For example, two same-named items with
            // turnover 10.0 and 5.0 leave the first with 15.0. groupBy keeps first-appearance
            // order, and the items are changed in place inside itemData.
            data[0].also { such ->
                such.turnover = data.sumOf {
                    getOe(it.turnover)
                }

                such.income = data.sumOf {
                    getOe(it.income)
                }

                such.comm = data.sumOf {
                    getOe(it.comm)
                }

                such.total = data.sumOf {
                    getOe(it.total)
                }

                such.wheel = data.sumOf {
                    getOe(it.wheel)
                }

                such.point = data.sumOf {
                    getOe(it.point)
                }

                such.call = data.sumOf {
                    getOe(it.call)
                }

                such.add = data.sumOf {
                    getOe(it.add)
                }

                such.buy = data.sumOf {
                    getOe(it.buy)
                }

                salesData.add(such)
            }
        }

        //仅技师显示技术钟
        header_comm_detail_clock.visibility = if (getUser().isTech) View.VISIBLE else View.GONE
        layout_comm_detail_clock.visibility = if (getUser().isTech) View.VISIBLE else View.GONE

        view_day.text = itemData.day.orEmpty()

        // Uses the day-level comm from itemData, not a sum of the section amounts shown below.
        view_commission.text = "当日提成合计：${itemData.comm.getMoney()}"

        loadData()
    }

    private fun loadData() {
        // showData runs whether or not the request succeeds, so the screen is always built; on
        // failure salesWay keeps its previous value, which starts at 1.
        sub(/*网络请求*/ netClient.sysOrgSet) {
            if (isSuccess(this@CommissionDetailActivity)) {
                // A successful response with no retData or no saleCardWay also falls back to 1.
                salesWay = retData?.saleCardWay ?: 1
            }
            showData()
        }
    }

    private fun showData() {
        //技术提成统计
        val clockItems = itemData.upClock?.items
        // Rows come straight from upClock.items; unlike the sales list they are not merged by
        // name.
        adapterCreate(
            R.layout.item_commission_detail_clock, clockItems
        ) {
            onHasItem {
                // The count is the five clock kinds summed with nulls as 0.0, and the bracket
                // lists only the non-zero kinds. For example, wheel 1.0 and add 0.5 with the rest
                // null give 1.5个钟(轮1.0,加0.5); if all five are zero or null the bracket is empty.
                setText(
                    R.id.item_clock_main_count,
                    "%.1f个钟(%s)".format(
                        getOe(listOf(wheel, point, add, call, buy).sumOf { value -> value ?: 0.0 }),
                        mapOf(
                            "轮" to wheel,
                            "点" to point,
                            "加" to add,
                            "Call" to call,
                            "M" to buy,
                        ).filter { entry ->
                            (entry.value ?: 0.0) != 0.0
                        }.map { entry ->
                            "%s%.1f".format(entry.key, entry.value ?: 0.0)
                        }.joinToString(",")
                    )
                )

                /*item icon*/setImageResource(
                    R.id.item_image,
                    when (itemCategory) {
                        // Category 1 and any unlisted category share the principal icon.
                        1 -> R.mipmap.icon_item_type_principal
                        2 -> R.mipmap.icon_item_type_deputy
                        3 -> R.mipmap.icon_item_type_shang
                        else -> R.mipmap.icon_item_type_principal
                    }
                )

                /*item name*/setText(R.id.item_name, "%s（%s）".format(itemName, turnover.getMoney()))

                setText(
                    com.saas.xyu.R.id.item_clock_performance,
                    "业绩金额：${turnover.getMoney()}"
                )

                setText(R.id.item_clock_performance_disc, "折后业绩：${income.getMoney()}")

                setText(R.id.item_commission, comm.getMoney2())

                /*item 基本提成*/setText(R.id.item_clock_base_comm, "基本提成${basicComm.getMoney()}")

                /*item 加班提成*/setText(R.id.item_clock_over_comm, "加班提成¥${overComm.getMoney()}")

                /*item 加钟类型*/setText(R.id.item_clock_add_comm, "加钟类型${addClockComm.getMoney()}")

                /*item separator*/setGone(R.id.item_separator, layoutPosition != data.size - 1)
            }
            // Every row opens the same clock detail screen with only the date range, not the
            // tapped item.
            onItemClick {
                jump(CommissionClockDetailActivity::class.java, Bundle().apply {
                    putString("sTime", sTime)
                    putString("eTime", eTime)
                })
            }
        }.withRecyclerView(rv_comm_detail_clock)

        // Tapping the section body opens the same screen as tapping a row.
        layout_comm_detail_clock.onClick {
            jump(CommissionClockDetailActivity::class.java, Bundle().apply {
                putString("sTime", sTime)
                putString("eTime", eTime)
            })
        }
        view_clock_amount.text = itemData.upClock?.comm.getMoney()
        view_clock_total_performance.text =
            "上钟业绩：${itemData.upClock?.turnover.getMoney()}"
        view_clock_total_performance_disc.text =
            "折后业绩：${itemData.upClock?.income.getMoney()}"
        // Unlike the row breakdown, zero and null kinds are kept here, so all five labels always
        // appear, for example 轮2.0 点0.0 加0.0 Call0.0 M0.0 with nulls shown as 0.0.
        view_clock_main_count.text = "主项 %s".format(
            mapOf(
                "轮" to itemData.upClock?.main?.wheel,
                "点" to itemData.upClock?.main?.point,
                "加" to itemData.upClock?.main?.add,
                "Call" to itemData.upClock?.main?.call,
                "M" to itemData.upClock?.main?.buy,
            ).map { entry ->
                "%s%.1f".format(entry.key, entry.value ?: 0.0)
            }.joinToString(" ")
        )
        // Same format as the main-item line, built from upClock.extra instead of upClock.main.
        view_clock_ext_count.text = "附项 %s".format(
            mapOf(
                "轮" to itemData.upClock?.extra?.wheel,
                "点" to itemData.upClock?.extra?.point,
                "加" to itemData.upClock?.extra?.add,
                "Call" to itemData.upClock?.extra?.call,
                "M" to itemData.upClock?.extra?.buy,
            ).map { entry ->
                "%s%.1f".format(entry.key, entry.value ?: 0.0)
            }.joinToString(" ")
        )
        view_clock_base_comm.text = "基本提成%s".format(itemData.upClock?.basicComm.getMoney())
        view_clock_over_comm.text = "加班提成%s".format(itemData.upClock?.overComm.getMoney())
        view_clock_add_comm.text = "加钟类型%s".format(itemData.upClock?.addClockComm.getMoney())

        //销售提成统计
        layout_comm_detail_sales.onClick {//销售内容点击
            jump(CommissionSalesDetailActivity::class.java, Bundle().apply {
                putString("sTime", sTime)
                putString("eTime", eTime)
            })
        }
        // Section amounts come from the server-side sales totals, not from summing salesData.
        view_sales_amount.text = "${itemData.sales?.comm.getMoney()}"//销售提成
        view_sales_total_performance.text =
            "推销业绩：${itemData.sales?.turnover.getMoney()}"
        view_sales_total_performance_disc.text =
            "折后业绩：${itemData.sales?.income.getMoney()}"

        // Binds salesData, the merged list built in onCreate, so each item name appears once with
        // summed values.
        adapterCreate(
            R.layout.item_commission_detail_sales, salesData,
        ) {
            //初始化
            onHasItem {
                /*item icon*/setImageResource(
                    R.id.item_image,
                    when (itemCategory) {
                        1 -> R.mipmap.icon_item_type_principal
                        2 -> R.mipmap.icon_item_type_deputy
                        3 -> R.mipmap.icon_item_type_shang
                        else -> R.mipmap.icon_item_type_principal
                    }
                )

                /*item name*/setText(R.id.item_name, "%s（%s）".format(itemName, turnover.getMoney()))

                // Category 3 rows show only the total field as their quantity; every other
                // category shows the sum of the five clock kinds.
                if (itemCategory != 3) {
                    val joinToString = mapOf(
                        "轮" to wheel,
                        "点" to point,
                        "加" to add,
                        "Call" to call,
                        "M" to buy,
                    ).filter { entry ->
                        (entry.value ?: 0.0) != 0.0
                    }.map { entry ->
                        "%s%.1f".format(entry.key, entry.value ?: 0.0)
                    }.joinToString(",")
                    // When every kind is zero or null the bracket is dropped, giving for example
                    // 数量：0.0 instead of an empty pair of brackets.
                    if (isEmpty(joinToString)) {
                        setText(
                            R.id.item_clock_main_count,
                            "数量：%.1f".format(
                                getOe(wheel) + getOe(point) + getOe(add) + getOe(call) + getOe(buy)
                            )
                        )
                    } else {
                        // Example: point 2.0 and call 1.0 with the rest null give
                        // 数量：3.0(点2.0,Call1.0).
                        setText(
                            R.id.item_clock_main_count,
                            "数量：%.1f(%s)".format(
                                getOe(listOf(wheel, point, add, call, buy).sumOf { value -> value ?: 0.0 }),
                                joinToString
                            )
                        )
                    }

                } else {
                    setText(R.id.item_clock_main_count, "数量：%.1f".format(getOe(total)))

                }

                /*item 业绩金额*/setText(
                    com.saas.xyu.R.id.item_clock_performance,
                    "业绩金额：${turnover.getMoney()}"
                )

                /*item 折后业绩*/setText(R.id.item_clock_performance_disc, "折后业绩：${income.getMoney()}")

                setText(R.id.item_commission, comm.getMoney2())

                /*item separator*/setGone(R.id.item_separator, layoutPosition != data.size - 1)
            }
            onItemClick {
                jump(CommissionSalesDetailActivity::class.java, Bundle().apply {
                    putString("sTime", sTime)
                    putString("eTime", eTime)
                })
            }
        }.withRecyclerView(rv_comm_detail_sales)

        //销售卡次提成统计
        layout_comm_detail_card.onClick {//销售卡次内容点击
            jump(CommissionCardDetailActivity::class.java, Bundle().apply {
                putString("sTime", sTime)
                putString("eTime", eTime)
            })
        }
        view_card_amount.text = "${itemData.sellingCard?.comm.getMoney()}"//销售卡次提成
        view_card_total_performance.text =
            "总业绩：${itemData.sellingCard?.turnover.getMoney()}"

        adapterCreate(
            R.layout.item_commission_detail_card, itemData.sellingCard?.items
        ) {
            onHasItem {

                /*item icon*/setImageResource(
                    R.id.item_image,
                    when (cardType) {
                        // Card types 3 and 2 get their own icon and label; any other value shows
                        // the stored-value icon and label.
                        3 -> R.mipmap.icon_card_ticket
                        2 -> R.mipmap.icon_card_equity
                        else -> R.mipmap.icon_card_stored
                    }
                )

                /*item name*/setText(
                    R.id.item_name,
                    when (cardType) {
                        3 -> "次卡售卡"
                        2 -> "权益售卡"
                        else -> "储值售卡"
                    }
                )
                // The condition is true when salesWay is 1 or 2, including the default 1 kept when
                // the settings request fails; other salesWay values give the commission view the
                // opposite state.
                setGone(R.id.item_commission, salesWay == 1 || salesWay == 2)
                setText(R.id.item_commission, "${comm.getMoney2()}")

                /*item 业绩金额*/setText(R.id.item_performance, "业绩：${turnover.getMoney()}")

                /*item new count*/setText(
                    R.id.item_new_count,
                    "%s:%.1f%s".format("新开", getOe(openNum), "张")
                )

                /*item recharge count*/setText(
                    R.id.item_recharge_count,
                    "%s:%.1f%s".format("续充", getOe(rechargeNum), "张")
                )

                /*item separator*/setGone(R.id.item_separator, layoutPosition != data.size - 1)
            }
            onItemClick {
                jump(CommissionCardDetailActivity::class.java, Bundle().apply {
                    putString("sTime", sTime)
                    putString("eTime", eTime)
                })
            }
        }.withRecyclerView(rv_comm_detail_card)

        //其他提成统计
        view_other_amount.text = "${itemData.other?.comm.getMoney()}"//其他提成

        // Row labels are fixed strings: from == 0 gives three rows, and any other value gives
        // five, with the three shared rows shifted down by two.
        adapterCreate(
            R.layout.item_commission_detail_other, (if (from == 0) listOf(
                "清房提成",
                "酒水分摊",
                "订房提成",
            )
            else listOf(
                "总钟奖",
                "点钟奖",
                "清房提成",
                "酒水分摊",
                "订房提成",
            ))
        ) {
            onHasItem {
                /*item name*/setText(R.id.item_name, item)
                // Position picks the amount field, so these branches must stay in step with the
                // label lists above; for example, with from != 0, position 2 is 清房提成 and shows
                // cleanComm.
                if (from == 0) {
                    /*item 提成金额*/setText(
                        R.id.item_commission,
                        when (layoutPosition) {
                            0 -> "${itemData.other?.cleanComm.getMoney2()}"
                            1 -> "${itemData.other?.shareComm.getMoney2()}"
                            2 -> "${itemData.other?.orderComm.getMoney2()}"
                            else -> ""
                        }
                    )
                } else {
                    /*item 提成金额*/setText(
                        R.id.item_commission,
                        when (layoutPosition) {
                            0 -> "${itemData.other?.total.getMoney2()}"
                            1 -> "${itemData.other?.point.getMoney2()}"
                            2 -> "${itemData.other?.cleanComm.getMoney2()}"
                            3 -> "${itemData.other?.shareComm.getMoney2()}"
                            4 -> "${itemData.other?.orderComm.getMoney2()}"
                            else -> ""
                        }
                    )
                }

                // The flag colour alternates by position, with even rows one colour and odd rows
                // the other.
                setBackgroundColor(
                    R.id.item_flag,
                    Color.parseColor(if (layoutPosition % 2 == 0) "#D0021B" else "#F5A623")
                )

                /*item separator*/setGone(R.id.item_separator, layoutPosition != data.size - 1)
            }
            onItemClick {
                // Only the clean-room and apportion rows open a detail screen: positions 0 and 1
                // when from == 0, and positions 2 and 3 otherwise. Taps on the remaining rows do
                // nothing.
                if (from == 0) {
                    when (this@adapterCreate.layoutPosition) {
                        0 -> jump(CommissionCleanDetailActivity::class.java, Bundle().apply {
                            putString("sTime", sTime)
                            putString("eTime", eTime)
                        })
                        1 -> jump(CommissionApportionDetailActivity::class.java, Bundle().apply {
                            putString("sTime", sTime)
                            putString("eTime", eTime)
                        })
                    }
                } else {
                    when (this@adapterCreate.layoutPosition) {
                        2 -> jump(CommissionCleanDetailActivity::class.java, Bundle().apply {
                            putString("sTime", sTime)
                            putString("eTime", eTime)
                        })
                        3 -> jump(CommissionApportionDetailActivity::class.java, Bundle().apply {
                            putString("sTime", sTime)
                            putString("eTime", eTime)
                        })
                    }
                }
            }
        }.withRecyclerView(rv_comm_detail_other)

        // Each header only toggles its own section body. The clock header is gone for users
        // without isTech, so they cannot toggle that section.
        header_comm_detail_clock.onClick {
            layout_comm_detail_clock.toggleVisible()
        }
        header_comm_detail_sales.onClick {
            layout_comm_detail_sales.toggleVisible()
        }
        header_comm_detail_card.onClick {
            layout_comm_detail_card.toggleVisible()
        }
        header_comm_detail_other.onClick {
            layout_comm_detail_other.toggleVisible()
        }
    }

    // Read by the card rows in showData and set only by loadData, so its value depends on loadData
    // finishing first.
    private var salesWay = 1
    // Filled once in onCreate with one merged item per item name and bound as the sales adapter's
    // data.
    private val salesData = mutableListOf<CommissionDetailModel>()

    // Assigned from intent extras in onCreate before loadData; reading these lateinit fields
    // before that throws.
    private lateinit var sTime: String
    private lateinit var eTime: String
    private lateinit var itemData: CommissionDayModel


}

/*
 * Shows one employee's commission breakdown from an AnalysePerformanceSalaryModel and a rank
 * index, both taken from the launching intent. onCreate fills the header with a rank badge or rank
 * number, code and name, post, and the per-category performance, discount and commission amounts.
 * It also writes the main and extra clock count summaries. showData then binds four lists through
 * adapterCreate and withRecyclerView: clock items, sales, card sales and a fixed four-row "other"
 * list. It also wires each section header to show or hide its list. Everything reads itemData, so
 * onCreate must assign it before showData runs.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalysePerformanceSalaryCardModel
import com.torvivo.www.net.model.AnalysePerformanceSalaryClockModel
import com.torvivo.www.net.model.AnalysePerformanceSalaryModel
import com.torvivo.www.net.model.AnalysePerformanceSalarySalesModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getMoney1
import com.torvivo.www.utils.getMoney2
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.toggleVisible
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_salary_detail.*
import kotlin.properties.Delegates

class AnalysePerformanceSalaryDetailActivity : BaseActionbarActivity(R.layout.activity_salary_detail) {

    /**
     * Delegates.notNull throws if read before onCreate assigns it from the "index" extra.
     */
    private var index by Delegates.notNull<Int>()
    /**
     * Assigned in onCreate before showData. The adapter callbacks and header click listeners read
     * it later.
     */
    lateinit var itemData: AnalysePerformanceSalaryModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("员工提成统计")

        // A missing extra gives 0. That is outside 1..3, so the text rank is used and shows "00".
        index = intent.getIntExtra("index", 0)
        // The !! throws NullPointerException when the intent has no "itemData" parcelable, so
        // callers must always put it.
        itemData = intent.getParcelableExtra<AnalysePerformanceSalaryModel>("itemData")!!
        //icon
        item_rank_img.visibility = if (index in listOf(1, 2, 3)) View.VISIBLE else View.GONE
        // Only ranks 1, 2 and 3 get a medal image. No else branch is needed because every other
        // index hides the image view.
        when (index) {
            1 -> item_rank_img.setImageResource(R.mipmap.ic_performance_rank1)
            2 -> item_rank_img.setImageResource(R.mipmap.ic_performance_rank2)
            3 -> item_rank_img.setImageResource(R.mipmap.ic_performance_rank3)
        }
        // The text rank is visible exactly when the image is hidden. Values below 10 are
        // zero-padded to two digits, for example 7 gives "07" and 12 gives "12".
        item_rank_txt.visibility = if (index !in listOf(1, 2, 3)) View.VISIBLE else View.GONE

        // 排名
        item_rank_txt.setText(if (index < 10) String.format(
            "%02d",
            index
        ) else index.toString())

        // 名称、编号
        item_name_code.setText(String.format(
            "%s %s",
            itemData.code.getOe1(),
            itemData.name.getOe1()
        ))

        // 职位
        item_post.setText(itemData.potName.getOe1())

        // 提成合计
        item_total_commission.setText("提成合计：" + itemData.totalCommission.getMoney())

        //-------------业绩
        // 业绩-钟
        item_clock_performance.setText(itemData.upClockAmount.getMoney1())
        // 业绩-销售
        item_sales_performance.setText(itemData.salesAmount.getMoney1())
        // 业绩-售卡
        item_card_performance.setText(itemData.sellingCardAmount.getMoney1())
        // 业绩-其他
        item_other_performance.setText(itemData.otherAmount.getMoney1())

        //-------------折扣
        // 折扣-钟
        item_clock_disc.setText(itemData.upClofkAfterDisAmount.getMoney1())
        // 折扣-销售
        item_sales_disc.setText(itemData.salesAfterDisAmount.getMoney1())
        // 折扣-售卡
        item_card_disc.setText("--")
        // 折扣-其他
        item_other_disc.setText(itemData.otherAfterDisAmount.getMoney1())

        //-------------提成
        // 提成-钟
        item_clock_commission.setText(itemData.upClockCommission.getMoney())
        // 提成-销售
        item_sales_commission.setText(itemData.salesCommission.getMoney())
        // 提成-售卡
        item_card_commission.setText(itemData.sellingCardCommission.getMoney())
        // 提成-其他
        item_other_commission.setText(itemData.otherCommission.getMoney())

        // Both summaries are written only when upClocks is non-null. Otherwise the two views keep
        // their layout text. For category 1 each of the five counts is summed with null as 0,
        // printed with one decimal and joined by spaces. mapOf keeps insertion order, so the
        // labels always appear as 轮, 点, 加, C, M. For example, wheel 2.0 and 1.5 with nothing else
        // give "轮3.5 点0.0 加0.0 C0.0 M0.0" before getOe. An empty filter gives all zeros.
        itemData.upClocks?.let { upclocks->
            view_clock_main_count.setText(String.format("主项 %s",
                upclocks.filter { clock -> clock.itemCategory == 1 }
                    .let { filterClock ->
                        mapOf(
                            "轮" to filterClock.sumOf { it.wheel ?: 0.0 },
                            "点" to filterClock.sumOf { it.point ?: 0.0 },
                            "加" to filterClock.sumOf { it.add ?: 0.0 },
                            "C"  to filterClock.sumOf { it.call ?: 0.0 },
                            "M"  to filterClock.sumOf { it.buy ?: 0.0 }
                        )
                    }.map { (key, value) ->
                        String.format("%s%.1f", key, value)
                    }
                    .joinToString(" ")
                    .getOe()))

            // Same computation for itemCategory 2. Items of category 3, or any other value, count
            // in neither summary line, though they still appear in the clock list.
            view_clock_ext_count.setText(String.format("附项 %s",
                upclocks.filter { clock -> clock.itemCategory == 2 }
                    .let { filterClock ->
                        mapOf(
                            "轮" to filterClock.sumOf { it.wheel ?: 0.0 },
                            "点" to filterClock.sumOf { it.point ?: 0.0 },
                            "加" to filterClock.sumOf { it.add ?: 0.0 },
                            "C"  to filterClock.sumOf { it.call ?: 0.0 },
                            "M"  to filterClock.sumOf { it.buy ?: 0.0 }
                        )
                    }.map { (key, value) ->
                        String.format("%s%.1f", key, value)
                    }
                    .joinToString(" ")
                    .getOe()))
        }

        // Must run after itemData is set above, because the adapters and listeners read it.
        showData()
    }

    private fun showData() {
        // 上钟业绩提成
        adapterCreate<AnalysePerformanceSalaryClockModel>(
            R.layout.item_analyse_salary_detail_clock,
            itemData.upClocks
        ) {
            // Category 2 uses the deputy icon and 3 the shang icon. Category 1, null and any other
            // value fall to the principal icon.
            onHasItem {
                setImageResource(R.id.item_image, when (itemCategory) {
                    2 -> R.mipmap.icon_item_type_deputy
                    3 -> R.mipmap.icon_item_type_shang
                    else -> R.mipmap.icon_item_type_principal
                })
                setText(
                    R.id.item_name,
                    String.format(
                        "%s（%s）",
                        itemName,
                        turnover.getMoney()
                    )
                )
                // The commission uses getMoney. The amounts in the performance and discount
                // columns above use getMoney1.
                setText(R.id.item_commission, comm.getMoney())
                // The leading total adds all five counts with null as 0. The breakdown drops
                // entries that are 0.0 or null. For example, wheel 2.0, point 0.0 and add null
                // give "2.0个钟(轮2.0)" after getOe.
                setText(
                    R.id.item_info,
                    String.format(
                        "%s个钟(%s)",
                        listOf(wheel, point, add, call, buy).sumOf { amount -> amount ?: 0.0 }.getOe(),
                        mapOf(
                            "轮" to wheel,
                            "点" to point,
                            "加" to add,
                            "Call" to call,
                            "M" to buy
                        )
                            .filterValues { amount -> (amount ?: 0.0) != 0.0 }
                            .map { (key, value) ->
                                String.format("%s%.1f", key, value ?: 0.0)
                            }
                            .joinToString(",")
                    )
                )
                // The condition is true for every row except the last, because layoutPosition is
                // compared with data.size - 1.
                setGone(R.id.item_separator, layoutPosition != data.size - 1)
            }
        }.withRecyclerView(rv_salary_detail_clock)

        // 销售业绩提成
        adapterCreate<AnalysePerformanceSalarySalesModel>(
            R.layout.item_analyse_salary_detail_sales,
            itemData.sales
        ) {
            // Uses the same category-to-icon mapping as the clock list.
            onHasItem {
                setImageResource(R.id.item_image, when (itemCategory) {
                    2 -> R.mipmap.icon_item_type_deputy
                    3 -> R.mipmap.icon_item_type_shang
                    else -> R.mipmap.icon_item_type_principal
                })
                setText(R.id.item_name, String.format("%s（%s）",
                    itemName,
                    turnover.getMoney()))

                // A null count is shown as 0.
                setText(R.id.item_info, "数量：${count ?: 0}")
                setText(R.id.item_commission, comm.getMoney())
                // Same last-row separator rule as the clock list.
                setGone(R.id.item_separator, layoutPosition != data.size - 1)
            }
        }.withRecyclerView(home_achievement_rv_2)

        // 售卡提成
        adapterCreate<AnalysePerformanceSalaryCardModel>(
            R.layout.item_analyse_salary_detail_card,
            itemData.sellingCard
        ) {
            onHasItem {
                setImageResource(
                    R.id.item_image,
                    when (cardType) {
                        // cardType 3 is ticket and 2 is equity. Null and every other value fall to
                        // the stored-value icon. The name below uses the same mapping.
                        3 -> R.mipmap.icon_card_ticket
                        2 -> R.mipmap.icon_card_equity
                        else -> R.mipmap.icon_card_stored
                    }
                )
                setText(
                    R.id.item_name,
                    when (cardType) {
                        3 -> "次卡售卡"
                        2 -> "权益售卡"
                        else -> "储值售卡"
                    }
                )
                // Unlike the other rows, the commission goes through getMoney2 and then toString.
                setText(R.id.item_commission, comm.getMoney2().toString())

                setText(R.id.item_performance, "业绩：" + turnover.getMoney())
                // Produces text of the form "新开:<value>张" with one decimal place.
                setText(
                    R.id.item_new_count,
                    String.format(
                        "%s:%.1f%s",
                        "新开", newCount.getOe(), "张"
                    )
                )
                // Produces text of the form "续充:<value>次" with one decimal place.
                setText(
                    R.id.item_recharge_count,
                    String.format(
                        "%s:%.1f%s",
                        "续充", newCount.getOe(), "次"
                    )
                )
                // Same last-row separator rule as the other lists.
                setGone(R.id.item_separator, layoutPosition != data.size - 1)
            }
        }.withRecyclerView(home_achievement_rv_3)

        // 其他业绩提成
        adapterCreate<String>(
            R.layout.item_analyse_salary_detail_other,
            listOf("总钟奖励", "点钟奖励", "清房提成", "酒水分摊")
        ) {
            // The four labels are fixed, so each row's amount is chosen by its position rather
            // than by the item.
            onHasItem {
                setText(R.id.item_name, item)
                setText(
                    R.id.item_commission,
                    when (layoutPosition) {
                        // Positions 0 to 3 map to total, point, clean and share. When other is
                        // null, the safe call passes null to getMoney. The else branch is reached
                        // only if the label list grows past four.
                        0 -> itemData.other?.total.getMoney()
                        1 -> itemData.other?.point.getMoney()
                        2 -> itemData.other?.clean.getMoney()
                        3 -> itemData.other?.share.getMoney()
                        else -> ""
                    }
                )
                // The flag colour alternates by position: even rows are red (#D0021B) and odd rows
                // are orange (#F5A623).
                setBackgroundColor(
                    R.id.item_flag,
                    when (layoutPosition % 2 == 0) {
                        true -> Color.parseColor("#D0021B")
                        else -> Color.parseColor("#F5A623")
                    }
                )
                // Separator rule matches the other lists: the condition is true for every row
                // except the last.
                setGone(R.id.item_separator, layoutPosition != data.size - 1)
            }
        }.withRecyclerView(rv_salary_detail_other)

        // 技钟提成
        view_clock_amount.setText(itemData.upClockCommission.getMoney())
        // 销售提成
        view_sales_amount.setText(itemData.salesCommission.getMoney())
        // 售卡提成
        view_card_amount.setText(itemData.sellingCardCommission.getMoney())
        // 其他提成
        view_other_amount.setText(itemData.otherCommission.getMoney())

        // The header toggles its section only when upClocks has items. A null or empty list forces
        // the section to GONE on every click, so an empty section never opens.
        header_sales_detail_clock.onClick{
            if (!itemData.upClocks.isNullOrEmpty()) layout_salary_detail_clock.toggleVisible()
            else layout_salary_detail_clock.visibility = View.GONE
        }
        // Same rule for the sales list, based on itemData.sales.
        header_sales_detail_sales.onClick{
            if (!itemData.sales.isNullOrEmpty()) home_achievement_rv_2.toggleVisible()
            else home_achievement_rv_2.visibility = View.GONE
        }
        // Same rule for the card list, based on itemData.sellingCard.
        header_sales_detail_card.onClick{
            if (!itemData.sellingCard.isNullOrEmpty()) home_achievement_rv_3.toggleVisible()
            else home_achievement_rv_3.visibility = View.GONE
        }
        // The other section always toggles, because its four-row list is never empty.
        header_sales_detail_other.onClick{ layout_salary_detail_other.toggleVisible() }
    }
}

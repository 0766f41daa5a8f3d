/*
 * Shows a performance summary in which tabs pick a time range and each range is sent to
 * netClient.personTc, whose response fills a headline total, per-type counts, four titled lists
 * and their section totals. onViewCreated builds the tabs, derives day boundaries from the user's
 * work start time and keeps the current range in a local pair that the tab listener rewrites
 * before each reload. showData renders a range; on each response it rebuilds every adapter and
 * re-binds every title handler, so those handlers use the range of the latest response. The info
 * layout, title 1 and its list are visible only when getUser(this)?.isTech().oe is true.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.AchievementCardActivity
import com.torvivo.www.ui.AchievementClockActivity
import com.torvivo.www.ui.AchievementSellActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.IconAmountView
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getChange
import com.torvivo.www.utils.getFloatValue
import com.torvivo.www.utils.getLastMonthStart
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getNextMonthStart
import com.torvivo.www.utils.getTODAY_FIX
import com.torvivo.www.utils.getTOMORROW_FIX
import com.torvivo.www.utils.getThisMonthStart
import com.torvivo.www.utils.getYESTERDAY_FIX
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onTabSelected
import com.torvivo.www.utils.show
import com.torvivo.www.utils.toggleVisible
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.picker.pickerMonthRange

/**
 * The layout is passed through the BaseFragment constructor, and every view is looked up again
 * from requireView() at each use, so no view reference is kept between calls.
 */
class AchievementFragment : BaseFragment(R.layout.fragment_achievement) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.achievement_info_layout).visibility =
            if (getUser(this)?.isTech().oe) View.VISIBLE else View.GONE
        // Tabs are added in TABS order and only index 0 is added as selected. The selection
        // listener is registered later, so this initial selection triggers no load, which is why
        // showData is called explicitly after the listener.
        TABS.forEachIndexed { index, item ->
            requireView().findViewById<TabLayout>(R.id.achievement_tab).addTab(
                requireView().findViewById<TabLayout>(R.id.achievement_tab).newTab()
                    .apply { text = item },
                index == 0
            )
        }
        // Each day boundary is a date string, a space and the user's work start time, so a day
        // runs from one work start to the next rather than from midnight.
        val timeStartYesterday =
            "%s %s".format(context?.let { getYESTERDAY_FIX(it) }, getUser(this)?.workTimeStart)
        val timeStartToday =
            "%s %s".format(context?.let { getTODAY_FIX(it) }, getUser(this)?.workTimeStart)
        val timeStartTomorrow =
            "%s %s".format(context?.let { getTOMORROW_FIX(it) }, getUser(this)?.workTimeStart)
        // This mutable range is shared with the tab listener. It starts on the today-to-tomorrow
        // span so that it matches the first tab, which is selected above.
        var timePair = timeStartToday to timeStartTomorrow
        requireView().findViewById<TabLayout>(R.id.achievement_tab).onTabSelected {
            // Inside run the receiver is the activity, which is why the picker call below is
            // qualified with this@AchievementFragment.
            requireActivity().run {
                // Tabs are matched by their text against TABS. A tab whose text matches no entry
                // leaves timePair unchanged and only reloads the current range.
                when (it.text) {
                    TABS[0] -> {
                        timePair = timeStartToday to timeStartTomorrow
                    }
                    TABS[1] -> {
                        timePair = timeStartYesterday to timeStartToday
                    }
                    TABS[2] -> {
                        // Each month range ends where the next one begins: this month ends at next
                        // month's start, and last month ends at this month's start.
                        timePair = getThisMonthStart() to getNextMonthStart()
                    }
                    TABS[3] -> {
                        timePair = getLastMonthStart() to getThisMonthStart()
                    }
                    TABS[4] -> {
                        // custom range: the picked months are shown once chosen
                        this@AchievementFragment.pickerMonthRange {
                            showData(it.first, it.second)
                        }
                    }
                }
                // This call runs for every tab. For the custom tab timePair is left untouched, so
                // this call reloads the last preset range, while the picker callback loads the
                // picked months separately.
                showData(timePair.first, timePair.second)
            }
        }
        // This is the initial load for the first tab.
        showData(timePair.first, timePair.second)
        // Tapping the range label reopens the month picker only while the tab at position 4 is
        // selected; on preset tabs the tap does nothing.
        requireView().findViewById<TextView>(R.id.achievement_time_range).onClick {
            if (requireView().findViewById<TabLayout>(R.id.achievement_tab).selectedTabPosition == 4)
                pickerMonthRange {
                    showData(it.first, it.second)
                }
        }

        // Title 1 and its list are hidden for non-tech users, but showData still fills them.
        requireView().findViewById<IconAmountView>(R.id.home_achievement_title_1).visibility =
            if (getUser(this)?.isTech().oe) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayoutCompat>(R.id.home_achievement_rv_layout_1).visibility =
            if (getUser(this)?.isTech().oe) View.VISIBLE else View.GONE
    }

    /**
     * Renders one range: it sets the range label, requests netClient.personTc, and inside the sub
     * callback the receiver is the response, so bare names such as TC and itemSumTCResponse are
     * its fields. Every click handler set here captures start and end.
     */
    fun showData(start: String, end: String) {
        requireView().findViewById<TextView>(R.id.achievement_time_range).text =
            if (end.isEmpty()) "$start" else "$start 至 $end"
        netClient.personTc(start, end).sub {
            // The headline text size shrinks for large totals. A total of 12000.0 is above 10000.0
            // and gets 20, while 8000.0 gets 24; both sizes go through getFloatValue.
            requireView().findViewById<TextView>(R.id.achievement_total).text = "${getMoney(TC)}"
            requireView().findViewById<TextView>(R.id.achievement_total)
                .setTextSize(getFloatValue(if (TC.oe > 10000.0) 20 else 24))
            requireView().findViewById<TextView>(R.id.achievement_jb_total).text =
                "${itemSumTCResponse?.countTotalAddWork.show}"
            // The ZX fields fill the main count cells and the matching FX fields fill the _ext
            // cells. When itemSumTCResponse is null, run is skipped and the cells keep their
            // previous text.
            itemSumTCResponse?.run {
                requireView().findViewById<TextView>(R.id.achievement_clock_count).text =
                    String.format("%s", countTotalZX.show)
                requireView().findViewById<TextView>(R.id.achievement_lun).text =
                    String.format("%s", countWheelZX.show)
                requireView().findViewById<TextView>(R.id.achievement_dian).text =
                    String.format("%s", countPointZX.show)
                requireView().findViewById<TextView>(R.id.achievement_call).text =
                    String.format("%s", countCallZX.show)
                requireView().findViewById<TextView>(R.id.achievement_jia).text =
                    String.format("%s", countAddZX.show)
                requireView().findViewById<TextView>(R.id.achievement_m).text =
                    String.format("%s", countMZX.show)
                requireView().findViewById<TextView>(R.id.achievement_clock_count_ext).text =
                    countTotalFX.show
                requireView().findViewById<TextView>(R.id.achievement_lun_ext).text =
                    countWheelFX.show
                requireView().findViewById<TextView>(R.id.achievement_dian_ext).text =
                    countPointFX.show
                requireView().findViewById<TextView>(R.id.achievement_call_ext).text =
                    countCallFX.show
                requireView().findViewById<TextView>(R.id.achievement_jia_ext).text =
                    countAddFX.show
                requireView().findViewById<TextView>(R.id.achievement_m_ext).text =
                    countMFX.show
            }
            // In the clock commission list, each row shows base and overtime commission, the
            // change amount and a clock summary.
            adapterCreate(R.layout.item_yj_1, itemSumTCResponse?.itemSumTCList) {
                onHasItem {
                    setImageResource(R.id.item_yj_1_icon, icon)
                    setText(R.id.item_yj_1_name, itemName)
                    setText(R.id.item_yj_1_base, "基本提成" + getMoney(TC))
                    setText(R.id.item_yj_1_tc, "加班提成" + getMoney(TCAddWork))
                    // The overtime line is hidden when TCAddWork is null or exactly 0.0.
                    setGone(R.id.item_yj_1_tc, (TCAddWork ?: 0.0) == 0.0)
                    setText(R.id.item_yj_1_change, getChange(TCTotal))
                    // total clock count, then the non-zero counts per clock type
                    setText(
                        R.id.item_yj_1_clock_info,
                        "%s个钟(%s)".format(
                            itemClockTypeSumTCList?.sumOf { it?.count.oe }.show,
                            itemClockTypeSumTCList?.filterNotNull()?.let { list ->
                                mapOf(
                                    "轮" to list.filter {
                                        // Types 1 and 5 are merged under one label, while 2, 3, 4
                                        // and 6 each have their own label. Any other type still
                                        // counts toward the total but appears under no label. For
                                        // example, counts type1=2, type5=1 and type2=0 give a
                                        // total of 3 and a breakdown showing only the first label
                                        // with 3.
                                        it.clockType in listOf(
                                            1,
                                            5
                                        )
                                    }.sumOf { it.count.oe },
                                    "点" to list.filter {
                                        it.clockType in listOf(
                                            2
                                        )
                                    }.sumOf { it.count.oe },
                                    "Call" to list.filter {
                                        it.clockType in listOf(
                                            3
                                        )
                                    }.sumOf { it.count.oe },
                                    "加" to list.filter {
                                        it.clockType in listOf(
                                            4
                                        )
                                    }.sumOf { it.count.oe },
                                    "M" to list.filter {
                                        it.clockType in listOf(
                                            6
                                        )
                                    }.sumOf { it.count.oe }
                                ).filter {
                                    // Zero sums are dropped here, so a row whose counts are all
                                    // zero shows nothing inside the parentheses.
                                    it.value != 0.0
                                }.map { "%s%s".format(it.key, it.value.show) }.joinToString("、")
                            }.oe
                        )
                    )
                }
                // Opens the clock detail with the range passed as a Pair under key_obj. The other
                // lists and the onMore handlers pass their range the same way.
                onItemClick {
                    jumps(
                        AchievementClockActivity::class.java,
                        "key_obj",
                        start to end
                    )
                }
            }.withRecyclerView(requireView().findViewById(R.id.home_achievement_rv_1))
            // The sales list prints quantity with two decimals, so a count of 3.0 shows as 3.00;
            // rows open the sales detail.
            adapterCreate(R.layout.item_yj_1, saleItemSumTCResponse?.saleItemSumTCList) {
                onHasItem {
                    setImageResource(R.id.item_yj_1_icon, icon)
                    setText(R.id.item_yj_1_name, itemName)
                    setText(R.id.item_yj_1_clock_info, "数量：%.2f".format(count))
                    setText(R.id.item_yj_1_tc, "提成" + getMoney(TC))
                    setText(R.id.item_yj_1_change, getChange(TCTotal))
                }
                onItemClick {
                    jumps(
                        AchievementSellActivity::class.java,
                        "key_obj",
                        start to end
                    )
                }
            }.withRecyclerView(requireView().findViewById(R.id.home_achievement_rv_2))
            // The card operation list shows only the name and the amount change; rows open the
            // card detail.
            adapterCreate(R.layout.item_yj_1, saleCardOperateTypeSumTCResponse?.saleCardOperateTypeSumTCList) {
                onHasItem {
                    setImageResource(R.id.item_yj_1_icon, icon)
                    setText(R.id.item_yj_1_name, name)
                    setText(R.id.item_yj_1_change, getChange(amount))
                }
                onItemClick {
                    jumps(
                        AchievementCardActivity::class.java,
                        "key_obj",
                        start to end
                    )
                }
            }.withRecyclerView(requireView().findViewById(R.id.home_achievement_rv_3))
            // This fixed four-row list holds rewards and penalties. The value for each row is
            // chosen by position, not by the pair's text.
            adapterCreate(
                R.layout.item_yj_2,
                listOf(
                    R.mipmap.icon_reward to "总钟奖励",
                    R.mipmap.icon_reward to "点钟奖励",
                    R.mipmap.icon_forfeit to "售卡罚款",
                    R.mipmap.icon_forfeit to "推销罚款",
                )
            ) {
                onHasItem {
                    setImageResource(R.id.item_yj_2_icon, first)
                    setText(R.id.item_yj_2_name, second)
                    setText(
                        R.id.item_yj_2_change, when (position) {
                            0 -> {
                                getMoney(rewardClock?.rewardTotalClockTC)
                            }
                            1 -> {
                                getMoney(rewardClock?.rewardPointClockTC)
                            }
                            2 -> {
                                getMoney(saleCardOperateTypeSumTCResponse?.punishMoney)
                            }
                            3 -> {
                                "-0.00"
                            }
                            else -> ""
                        }
                    )
                    // Rows 0 and 1 share one color for both texts. Rows 2 and 3 use green for the
                    // amount and red for the name22 view.
                    setTextColor(
                        R.id.item_yj_2_change,
                        if (position == 0 || position == 1)
                            resources.getColor(R.color.color_tech_state_str_4)
                        else resources.getColor(R.color.color_green11)
                    )
                    setTextColor(
                        R.id.item_yj_1_name22,
                        if (position == 0 || position == 1)
                            resources.getColor(R.color.color_tech_state_str_4)
                        else resources.getColor(R.color.red_2)
                    )
                }
            }.withRecyclerView(requireView().findViewById(R.id.home_achievement_rv_4))
            // In the section totals, the clock section uses itemSumTCResponse.TCTotal, while the
            // sales and card sections use their TC fields.
            requireView().findViewById<IconAmountView>(R.id.home_achievement_title_1)
                .amount = "${getMoney(itemSumTCResponse?.TCTotal)}"
            requireView().findViewById<IconAmountView>(R.id.home_achievement_title_2)
                .amount = "${getMoney(saleItemSumTCResponse?.TC)}"
            requireView().findViewById<IconAmountView>(R.id.home_achievement_title_3)
                .amount = "${getMoney(saleCardOperateTypeSumTCResponse?.TC)}"
            // The reward section total adds both rewards and the punish money, so 50, 30 and 20
            // give 100. The fourth row's fixed text is not part of this sum.
            requireView().findViewById<IconAmountView>(R.id.home_achievement_title_4)
                .amount = "${getMoney((rewardClock?.rewardTotalClockTC.oe + rewardClock?.rewardPointClockTC.oe + saleCardOperateTypeSumTCResponse?.punishMoney.oe))}"
            // Titles 1 to 3 toggle their list only when it has items, so an empty section keeps
            // its current state. Title 4 always toggles because its list is built from four fixed
            // rows.
            requireView().findViewById<IconAmountView>(R.id.home_achievement_title_1).onClick {
                if (itemSumTCResponse?.itemSumTCList.orEmpty().isNotEmpty())
                    requireView().findViewById<LinearLayoutCompat>(R.id.home_achievement_rv_layout_1)
                        .toggleVisible()
            }
            requireView().findViewById<IconAmountView>(R.id.home_achievement_title_2).onClick {
                if (saleItemSumTCResponse?.saleItemSumTCList.orEmpty().isNotEmpty())
                    requireView().findViewById<LinearLayoutCompat>(R.id.home_achievement_rv_layout_2)
                        .toggleVisible()
            }
            requireView().findViewById<IconAmountView>(R.id.home_achievement_title_3).onClick {
                if (saleCardOperateTypeSumTCResponse?.saleCardOperateTypeSumTCList.orEmpty()
                        .isNotEmpty()
                )
                    requireView().findViewById<LinearLayoutCompat>(R.id.home_achievement_rv_layout_3)
                        .toggleVisible()
            }
            requireView().findViewById<IconAmountView>(R.id.home_achievement_title_4).onClick {
                requireView().findViewById<LinearLayoutCompat>(R.id.home_achievement_rv_layout_4)
                    .toggleVisible()
            }
            // The more action on the first three titles opens the same detail screens as the row
            // clicks, with the current range.
            requireView().findViewById<IconAmountView>(R.id.home_achievement_title_1)
                .onMore {
                    jumps(AchievementClockActivity::class.java, "key_obj", start to end)
                }
            requireView().findViewById<IconAmountView>(R.id.home_achievement_title_2)
                .onMore {
                    jumps(AchievementSellActivity::class.java, "key_obj", start to end)
                }
            requireView().findViewById<IconAmountView>(R.id.home_achievement_title_3)
                .onMore {
                    jumps(AchievementCardActivity::class.java, "key_obj", start to end)
                }
        }
    }
}

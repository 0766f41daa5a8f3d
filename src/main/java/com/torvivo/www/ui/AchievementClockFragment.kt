/*
 * Shows commission totals and per-item commission records for the time range held by the hosting
 * AchievementClockActivity. The date label and progress indicator are set first, then
 * tcClockDetail is requested. On success, the three totals are filled and the items are filtered
 * by this page's type, sorted and bound to the RecyclerView. The host activity's timeRange must
 * already be set when the view is created.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.getTimestamp1
import com.torvivo.www.utils.paddingVertical
import com.torvivo.www.utils.setBgColor
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.fragment_tc_clock.*

class AchievementClockFragment : BaseFragment(R.layout.fragment_tc_clock) {
    // Taken from the base class's dataInt and passed to matchType, so each page lists only records
    // of its own type.
    val type get() = getDataInt()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the fragment is hosted by any other activity.
        val timeRange = (requireActivity() as AchievementClockActivity).timeRange
        showOn(timeRange.first, timeRange.second)
    }

    private fun showOn(start: String, end: String) {
        tc_clock_date.text = "$start 至 $end"
        // The progress bar is shown before the request starts and hidden only in the onBack
        // callback.
        tc_clock_progress.visibility = View.VISIBLE
        netClient.tcClockDetail(start, end)
            .onBack { tc_clock_progress.visibility = View.GONE }
            .sub {
                tc_clock_tc_total.text = "共计：￥${sumTCTotal.getMoney()}"
                tc_clock_tc_item.text = "基本合计：￥${sumTC}"
                tc_clock_tc_add_work.text = "加班合计：￥${sumTCAddWork}"

                // Items of the current type, newest first
                val list = itemTCList
                        ?.filter { it?.matchType(type) ?: false }
                        ?.sortedByDescending { it?.cTime?.getTimestamp1() }
                // The filter chain yields null when itemTCList is null, and null items are dropped
                // because matchType is never called on them; empty_data_img is the layout passed
                // for the no-item case.
                adapterCreate(R.layout.item_achievement_sell, list, R.layout.empty_data_img) {
                    onHasItem {
                        setImageResource(R.id.item_achievement_sell_icon, iconType)
                        setText(R.id.item_achievement_sell_name, itemName)
                        setText(R.id.item_achievement_sell_time, cTime)
                        setText(R.id.item_achievement_sell_price,
                                if (tcAddWork != 0.0) "数量：${getShow(count)}  基本：${tc.getMoney()} 加班：${tcAddWork}"
                                else "数量：${getShow(count)}  基本：${tc.getMoney()} "
                        )
                        setText(R.id.item_achievement_sell_amount, "￥%.2f".format(tcTotal.getOe()))
                        // Hand-card records also show the hand card code next to the room.
                        if (isHandPlate()) {
                            setText(R.id.item_achievement_sell_desc, "房间：${roomCode.getOe1()}  手牌：${handCardCode?.getStr().getOe1()}")
                        } else {
                            setText(R.id.item_achievement_sell_desc, "房间：${roomCode.getOe1()}")
                        }
                    }
                }.withRecyclerView(tc_rv.apply {
                    paddingVertical(8)
                    setBgColor(R.color.color_bg_light)
                })
            }
    }
}

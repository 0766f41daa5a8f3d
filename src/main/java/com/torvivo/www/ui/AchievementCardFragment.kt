/*
 * Shows one page of card-sale commissions for the date range held by the hosting
 * AchievementCardActivity. onViewCreated reads that range and hands it to showOn. showOn fetches
 * the commission detail, fills in the three totals and lists the sales that match this page's
 * type. The list is filtered on the client, so every page asks for the same full data set.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.money
import com.torvivo.www.utils.paddingVertical
import com.torvivo.www.utils.setBgColor
import com.torvivo.www.utils.withRecyclerView

class AchievementCardFragment : BaseFragment(R.layout.fragment_tc_clock) {

    val type
        get() = getDataInt()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parent = requireActivity() as AchievementCardActivity
        // Inside apply, timeRange comes from the activity and showOn still resolves to this
        // fragment. The cast throws if the fragment is hosted by any other activity.
        parent.apply { showOn(timeRange.first, timeRange.second) }

    }

    /**
     * The label shows only def, which is the range start. Both def and edf go to the request.
     */
    private fun showOn(def: String, edf: String) {
        requireView().findViewById<TextView>(R.id.tc_clock_date).text = def
        requireView().findViewById<ProgressBar>(R.id.tc_clock_progress).visibility = View.VISIBLE
        getUser()
        netClient.tcCardDetail(def, edf)
            .onBack { requireView().findViewById<ProgressBar>(R.id.tc_clock_progress).visibility = View.GONE }
            .sub {
                requireView().findViewById<TextView>(R.id.tc_clock_tc_total).text = "共计：￥${sumTCTotal.money}"
                requireView().findViewById<TextView>(R.id.tc_clock_tc_item).text = "开卡提成合计：￥${sumTCNewCard.money}"
                requireView().findViewById<TextView>(R.id.tc_clock_tc_add_work).text = "续充提成合计：￥${sumTCRecharge.money}"
                // type 0 keeps every record, 1 only new cards, 2 only renewals
                val datas = saleCardTCList?.filter {
                    // A null record or a null isNewCard counts as a renewal. For type 2, a record
                    // with isNewCard null is therefore kept.
                    val isNew = it?.isNewCard ?: false
                    (isNew && type == 1)
                            || type == 0
                            || (type == 2 && !isNew)
                }
                // If saleCardTCList is null, datas is null and goes straight to adapterCreate
                // along with the empty_data_img layout.
                val responseAdapter = adapterCreate(R.layout.item_achievement_card, datas, R.layout.empty_data_img) {
                    onHasItem {
                        setImageResource(R.id.item_achievement_sell_icon, icon)
                        setText(R.id.item_achievement_sell_name, memberName)
                        setText(R.id.item_achievement_sell_time, optTime)
                        setText(
                            R.id.item_achievement_sell_price,
                            "${if (isNewCard == true) "开卡充值" else "续费充值"}${pay}"
                        )
                        setTextColorRes(R.id.item_achievement_sell_price, R.color.color_primary)
                        setTextSize(R.id.item_achievement_sell_price, 12)
                        setText(R.id.item_achievement_sell_amount, (TC.money).toString())
                        setVisible(R.id.item_achievement_sell_amount, false)

                    }
                }
                requireView().findViewById<RecyclerView>(R.id.tc_rv).apply {
                    paddingVertical(8)
                    setBgColor(R.color.color_bg_light)
                    responseAdapter.withRecyclerView(this)
                }
            }
    }
}

/*
 * Shows a sales commission breakdown for the date range held by the hosting
 * AchievementSellActivity. When the view is created, the fragment reads that range, prints it,
 * shows a progress bar and requests tcSellDetail. When the response arrives, it fills in the three
 * commission totals. It then binds a filtered list of sale items into the RecyclerView, and an
 * empty-state layout appears when nothing is left.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResTcSellDetailModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.paddingVertical
import com.torvivo.www.utils.setBgColor
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView

class AchievementSellFragment : BaseFragment(R.layout.fragment_tc_clock) {

    /**
     * The filter below reads this value once per item, and it decides which item categories stay
     * in the list.
     */
    fun getType() = getDataInt()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as AchievementSellActivity)
            .timeRange.let {
                // The cast throws unless AchievementSellActivity hosts this fragment; the first
                // and second values of timeRange become the start and end strings sent with the
                // request.
                showOn(it.first, it.second)
            }
    }


    private fun showOn(start: String, end: String) {
        view!!.findViewById<TextView>(R.id.tc_clock_date)
            .text = String.format("%s 至 %s", start, end)

        // The progress bar is made visible before the request, and only the onBack block hides it
        // again.
        view!!.findViewById<ProgressBar>(R.id.tc_clock_progress).visibility =
            View.VISIBLE

        getNetClient()
            .tcSellDetail(start, end)
            .onBack {
                view!!.findViewById<ProgressBar>(R.id.tc_clock_progress).visibility =
                    View.GONE
            }.sub {
                // Fields read without a qualifier here, such as sumTCTotal and saleItemTCList,
                // belong to the response detail, and each total passes through getMoney before
                // display.
                view!!.findViewById<TextView>(R.id.tc_clock_tc_total)
                    .text = "推销提成：￥${getMoney(sumTCTotal)}"

                view!!.findViewById<TextView>(R.id.tc_clock_tc_item)
                    .text = "项目提成合计：￥${getMoney(sumTCItem)}"

                view!!.findViewById<TextView>(R.id.tc_clock_tc_add_work)
                    .text = "商品提成合计：￥${getMoney(sumTCGoods)}"

                // Because && binds tighter than ||, the filter keeps categories 1, 2 and 4 when
                // the type is 1, every item when it is 0, and only category 3 when it is 2. Any
                // other type drops every item, a null category is dropped except under type 0, and
                // a null list stays null.
                adapterCreate<ResTcSellDetailModel.SaleItemTC>(R.layout.item_achievement_sell,
                    saleItemTCList?.filter { tc ->
                        listOf(1, 2, 4).contains(tc?.itemCategory) && (getType() == 1)
                                || ((getType() == 0))
                                || (getType() == 2) && tc?.itemCategory == 3
                    }
                ) {
                    onHasItem {
                        setImageResource(
                            R.id.item_achievement_sell_icon,
                            icon
                        )

                        setText(
                            R.id.item_achievement_sell_name,
                            itemName
                        )

                        setText(
                            R.id.item_achievement_sell_time,
                            cTime
                        )

                        // The count goes through getOe and prints with one decimal, as "数量：2.0"
                        // for a count of two. The price text is joined onto the pattern before
                        // formatting.
                        setText(
                            R.id.item_achievement_sell_price,
                            String.format("数量：%.1f   单价" + getMoney(price), getOe(count))
                        )

                        setText(
                            R.id.item_achievement_sell_amount,
                            "提成：" + getMoney(TCTotal)
                        )

                        // Hand-plate mode adds the hand card code after the room. Both values pass
                        // through getOe1, and a null hand card code reaches getOe1 as null.
                        if (isHandPlate()) {
                            setText(R.id.item_achievement_sell_desc,
                                String.format(
                                    "房间：%s  手牌：%s",
                                    getOe1(roomCode),
                                    getOe1(handCardCode?.getStr())
                                ))
                        } else {
                            setText(R.id.item_achievement_sell_desc,
                                String.format(
                                    "房间：%s",
                                    getOe1(roomCode)
                                ))
                        }

                    }
                }.let { adapter ->
                    adapter.withRecyclerView(
                        view!!.findViewById<RecyclerView>(R.id.tc_rv)
                            .apply {
                                // Padding and background are set on the list before the adapter
                                // and the empty layout are attached.
                                paddingVertical(8)
                                setBgColor(R.color.color_bg_light)
                            }
                    ).withEmptyLayout(R.layout.empty_data_img)
                }
            }
    }


}

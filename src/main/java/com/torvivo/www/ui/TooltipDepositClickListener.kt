/*
 * Click handler that shows a tooltip to the right of the hand-deposit image, filled with a list
 * built from the response's hand deposits.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.view.TooltipHelper
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.withRecyclerView

/** 展示手牌押金列表 tooltip。 */
internal class TooltipDepositClickListener(
    private val activity: RoomManagerDetailSettleActivity,
    private val consumeRes: ResConsumeListModel,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The anchor is looked up on the activity rather than taken from the clicked view.
        val anchor = activity.findViewById<AppCompatImageView>(R.id.image_hand_deposit)
        TooltipHelper.showTooltipRight(anchor, R.layout.layout_tooltip_deposit, 3000L) { v ->
            val adapter = adapterCreate(
                R.layout.item_layout_tooltip_deposit,
                consumeRes.retData?.handDepositList
            ) {
                // Each row shows the card code and the amount formatted through getMoney.
                onHasItem {
                    setText(
                        com.saas.xyu.R.id.text_hand_deposit,
                        "手牌：${handCardCode} 押金：${getMoney(amount)}"
                    )
                }
            }
            // rv_content and text_hand_deposit come from the com.saas.xyu R class, not this app's
            // R.
            val rvContent = v.findViewById<RecyclerView>(com.saas.xyu.R.id.rv_content)
            adapter.withRecyclerView(rvContent)
        }
    }
}

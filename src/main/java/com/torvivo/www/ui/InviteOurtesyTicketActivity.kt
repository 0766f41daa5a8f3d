/*
 * Shows a list of coupons passed in through the intent; nothing is loaded from the network. Each
 * coupon row holds a nested list that shows that coupon's items. The list is filled before the
 * adapter is built over it, so the first layout already holds the data.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup

import com.torvivo.www.R
import com.torvivo.www.net.model.ActivityCouponModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_invite_ourtesy_ticket.*

class InviteOurtesyTicketActivity : BaseActivity(R.layout.activity_invite_ourtesy_ticket) {

    private val dataList: MutableList<ActivityCouponModel> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep the action bar below the status bar
        val lp = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = lp

        view_back.onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // A missing "dataList" extra adds nothing, and the empty layout is shown.
        dataList.addAll(intent.getParcelableArrayListExtra("dataList") ?: listOf())

        adapterCreate<ActivityCouponModel>(R.layout.item_layout_activity_ticket, dataList) {
            onHasItem {
                setText(com.saas.xyu.R.id.text_name, getOe(name))
                // With a total of 3 this shows "x3"; count and days below get a label and a unit
                // in the same way, e.g. count 5 gives "次数：5次".
                setText(com.saas.xyu.R.id.text_count, "x".plus(getOe(total)))
                setText(com.saas.xyu.R.id.text_ticket_count, "次数：".plus(getOe(count)).plus("次"))
                setText(com.saas.xyu.R.id.text_expire_time, "有效期：".plus(getOe(days)).plus("天"))
                // A new inner adapter is built each time a row binds, and each element of items is
                // set as the text of one inner row.
                adapterCreate(
                    R.layout.item_layout_partic_proj,
                    items,
                ) {
                    onHasItem {
                        setText(R.id.text_name_proj, this)
                    }
                }.withRecyclerView(getView(R.id.rv_partic_proj))
            }
        }.withRecyclerView(rv_content).withEmptyLayout(R.layout.empty_data_img2)
    }

}

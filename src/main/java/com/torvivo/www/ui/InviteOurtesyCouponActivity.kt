/*
 * Shows coupon details that the caller passes in as a parcelable list under the extra key
 * "dataList". There is no network request, and the data is only displayed. Each row shows the
 * coupon's deduction, type, name, count and expiry time. Each row also holds its own nested list
 * built from joinItems.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ActivityCouponModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.StatusBarUtil

/**
 * 邀约体验券明细
 */
class InviteOurtesyCouponActivity :
    BaseActivity(R.layout.activity_invite_ourtesy_coupon) {

    private var dataList: MutableList<ActivityCouponModel> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Moves the action bar down by the status bar's height by setting its top margin and
        // reassigning the layout params.
        val layoutParams =
            findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutParams

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // If the extra is absent, nothing is added and the list stays empty, so the empty layout
        // set on the adapter is shown.
        intent.getParcelableArrayListExtra<ActivityCouponModel>("dataList")?.let {
            dataList.addAll(it)
        }

        adapterCreate(R.layout.item_layout_activity_coupon, dataList) {
            // The deduction text comes from the TicketType matched to the row's type, applied to
            // deductionAmount, and the result is then passed through getOe.
            onHasItem {
                // 计算金额
                setText(
                    R.id.text_deduction_amount, getOe(
                        TicketType.fromInt(type)
                            .ticketDeduction(deductionAmount)
                    )
                )
                setText(R.id.text_type_name, getOe(typeText))
                setText(com.saas.xyu.R.id.text_name, getOe(typeName))
                setText(com.saas.xyu.R.id.text_count, "x${getOe(count)}")
                setText(com.saas.xyu.R.id.text_expire_time, "指定到期：${getOe(expireTime)}")
                // A new inner adapter is built and attached each time a row is bound, using that
                // coupon's joinItems as its data.
                adapterCreate(R.layout.item_layout_partic_proj, joinItems) {
                    onHasItem {
                        // Here this is one joinItems entry, which is set directly as the text.
                        setText(R.id.text_name_proj, this)
                    }
                }.withRecyclerView(getView<RecyclerView>(R.id.rv_partic_proj))
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.rv_content))
            .withEmptyLayout(R.layout.empty_data_img2)
    }
}

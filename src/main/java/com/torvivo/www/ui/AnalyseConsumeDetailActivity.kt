package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.setOnPageChange
import kotlinx.android.synthetic.main.activity_analyse_consume_detail.*
import kotlinx.coroutines.flow.mapNotNull

class AnalyseConsumeDetailActivity : BaseActivity(R.layout.activity_analyse_consume_detail) {

    var data: AnalyseConsumeModel? = null
    var position = 0
    private var currentIndex = 0
    var payWayList: List<ResPaymentTypeListModel.RetData>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置状态栏高度
        val params = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the action bar below the status bar.
        params.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = params


        baseBackView.onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        data = intent.getParcelableExtra("data")
        // isAnti is read once here; the click handlers and filter visibility below keep this
        // captured value.
        val isAnti = renderAntiUi()


        // 反结算
        item_anti.onClick {
            // Already anti-settled records ignore this tap.
            if (isAnti) return@onClick
            updateAnti(
                data?.roomCode,
                data?.handCardCode
            )
        }

        item_filter.visibility = if (isAnti) View.GONE else View.VISIBLE
        item_filter.onClick {
            pickerMoreOpt {
                // Any choice other than "修改支付" goes to updateOpenOrder.
                if (this == "修改支付") {
                    updatePayment()
                } else {
                    updateOpenOrder()
                }
            }
        }


        mapOf(
            "收款明细" to AnalyseConsumeDetailPaymentFragment.newInstance(data!!),
            "消费明细" to AnalyseConsumeDetailConsumeFragment.newInstance(data!!)
        ).withViewPager(
            item_page,
            item_tab
        )
        item_page.setOnPageChange {
            currentIndex = it
        }

        loadPaymentList()
    }

    private fun loadPaymentList() {

        // mapNotNull skips responses whose retData is null, so payWayList keeps its previous value
        // (null at first) until a response carries a list; null entries are dropped.
        getNetClient().getPaymentTypeList(2).mapNotNull {
            it.retData?.filterNotNull()
        }.sub {
            payWayList = this
        }

    }

    fun renderAntiUi(): Boolean {
        // A missing data extra or a null isAnti counts as not anti-settled.
        val isAnti = data?.isAnti == true
        item_settle_no.text = if (isAnti) {
            "已反结" + getOe(data?.settleNo)
        } else {
            getOe(data?.settleNo)
        }
        item_settle_no.setTextColor(if (isAnti) Color.parseColor("#9B9B9B") else Color.parseColor("#4A4A4A"))
        // Grey strike-through marks an anti-settled record.
        item_settle_no.paint.isStrikeThruText = isAnti
        item_anti.setTextColor(Color.parseColor(if (isAnti) "#9B9B9B" else "#3D31DE"))
        item_anti.paint.isStrikeThruText = isAnti

        return isAnti
    }
}

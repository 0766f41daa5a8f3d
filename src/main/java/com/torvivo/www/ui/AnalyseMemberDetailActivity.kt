/*
 * Shows one organisation's member fund records for a chosen time range, switching between two
 * record types with two tabs. A change of time range, organisation or tab, or a pull-down, ends in
 * autoRefresh or the refresh listener, and both lead to loadData. loadData requests records for
 * sTime, eTime and type, then fills the list and the summary header. The fields sTime, eTime, type
 * and retData hold the state shared by these steps; retData keeps only the latest response.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseMemberDetailModel
import com.torvivo.www.net.model.RetAnalyseMemberDetailModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.setClick
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 会员资金
 */
class AnalyseMemberDetailActivity : BaseActivity(R.layout.activity_analyse_member_detail) {

    /**
     * Each view is found on first use, so none of these may be read before the layout exists.
     */
    private val actionBack by lazy { findViewById<AppCompatTextView>(R.id.baseBackView) }
    private val view_refresh by lazy { findViewById<SmartRefreshLayout>(R.id.view_refresh) }
    private val view_list by lazy { findViewById<RecyclerView>(R.id.view_list) }
    private val view_time by lazy { findViewById<AppCompatTextView>(R.id.view_time) }
    private val view_recharge by lazy { findViewById<AppCompatTextView>(R.id.view_recharge) }
    private val view_consume by lazy { findViewById<AppCompatTextView>(R.id.view_consume) }
    private val view_capital by lazy { findViewById<AppCompatTextView>(R.id.view_capital) }
    private val view_donate by lazy { findViewById<AppCompatTextView>(R.id.view_donate) }
    private val view_total by lazy { findViewById<AppCompatTextView>(R.id.view_total) }
    private val view_time_range by lazy { findViewById<DateTimeRangeDarkView>(R.id.view_time_range) }
    private val view_org_name by lazy { findViewById<AppCompatTextView>(R.id.view_org_name) }
    private val layout_org_name by lazy { findViewById<ShadowLayout>(R.id.layout_org_name) }

    /**
     * Both are set in onCreate before the first load, and loadData parses them with the pattern
     * "yyyy-MM-dd HH:mm:ss", so the range view must supply strings in that form.
     */
    private lateinit var sTime: String
    private lateinit var eTime: String
    /**
     * Only 1 (the view_recharge tab) or 2 (the view_consume tab) is ever assigned; it starts at 1,
     * so the first request uses the first tab.
     */
    private var type = 1
    /**
     * renderHeaderUi reads only this field, so it must be assigned before the header is drawn.
     */
    private var retData: RetAnalyseMemberDetailModel? = null
    private var adapter: BaseQuickAdapter<AnalyseMemberDetailModel, EasyHolder<AnalyseMemberDetailModel>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutActionBar = findViewById<RelativeLayout>(R.id.layoutActionBar)
        val layoutActionBarParams = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        // The action bar is pushed down by the status bar height so its content does not sit under
        // the status bar.
        layoutActionBarParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutActionBarParams

        actionBack.onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // The initial range is copied before the listener is set, so the first autoRefresh already
        // has both bounds.
        sTime = view_time_range.fromDateTime
        eTime = view_time_range.toDateTime
        view_time_range.onDateTimeRange = { fromDateTime: String, toDateTime: String ->
            sTime = fromDateTime
            eTime = toDateTime
            autoRefresh()
        }

        // The organisation's name is preferred; if it is missing, the user's organisation name is
        // used, and then an empty string.
        view_org_name.text = getOrg(this)?.orgName ?: (getUser(this).orgName ?: "")
        layout_org_name.onClick {
            // The name is re-read and the data reloaded only inside this callback.
            this@AnalyseMemberDetailActivity.authReportCheck("APP_YYFX_HYMX", true) {
                view_org_name.text = getOrg(this@AnalyseMemberDetailActivity)?.orgName
                    ?: (getUser(this@AnalyseMemberDetailActivity).orgName ?: "")

                autoRefresh()
            }
        }

        // The adapter starts with no rows; completeLoad replaces the whole list after each
        // response.
        adapter = adapterCreate(
            R.layout.item_layout_analyse_member_detail,
            emptyList<AnalyseMemberDetailModel>()
        ) {
            onHasItem {
                val item = this
                setImageUrl(R.id.item_avatar, item.avatar, R.mipmap.ic_default_male)
                setText(R.id.item_cardNo, getOe(item.cardNo))
                // optTime is parsed with seconds and shown without them.
                setText(
                    R.id.item_time, formatDate(
                        "yyyy-MM-dd HH:mm",
                        parseDate("yyyy-MM-dd HH:mm:ss", item.optTime)
                    )
                )
                setText(R.id.item_state, item.optTypeText)
                // optType 1 and 2 each get their own colour; any other value, including unexpected
                // ones, gets the third.
                setTextColor(
                    R.id.item_state,
                    when (item.optType) {
                        1 -> Color.parseColor("#417505")
                        2 -> Color.parseColor("#F5A623")
                        else -> Color.parseColor("#D0021B")
                    }
                )
                setText(R.id.item_name, getOe(item.name))
                setText(R.id.item_capital, item.reality.getMoney())
                setText(R.id.item_donate, item.donate.getMoney())
                setText(R.id.item_total, item.total.getMoney())
                // The divider is hidden only on the last row.
                setVisible(R.id.item_divider, layoutPosition != data.size - 1)
            }
        }.withRecyclerView(view_list)

        // Both tabs share this handler; any view that is not view_recharge maps to type 2.
        setClick(
            *arrayOf(
                view_recharge,
                view_consume,
            )
        ) {
            val newType = when (it) {
                view_recharge -> 1
                else -> 2
            }

            if (newType != type) {
                type = newType
            }
            // The list reloads even when the tab already selected is tapped again.
            autoRefresh()

            // The selected tab gets the darker colour and the other the lighter one, driven by
            // type rather than by the tapped view.
            view_recharge.setTextColor(
                if (type == 1)
                    Color.parseColor("#4A4A4A")
                else
                    Color.parseColor("#9B9B9B")
            )
            view_consume.setTextColor(
                if (type == 2)
                    Color.parseColor("#4A4A4A")
                else
                    Color.parseColor("#9B9B9B")
            )
        }

        // Pull-down and autoRefresh both reach loadData through this listener.
        view_refresh.setOnRefreshListener {
            loadData()
        }

        autoRefresh()
    }

    /**
     * If the refresh layout starts its animated refresh, the listener performs the load. If it
     * returns false, loadData is called directly, so the request is still sent.
     */
    fun autoRefresh() {
        if (view_refresh.autoRefresh())
            return
        loadData()
    }

    fun loadData() {
        // The range label is rebuilt from sTime and eTime on every load, without seconds.
        view_time.text = String.format(
            "%s 至 %s",
            formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime)),
            formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        )
        // The empty view is set only here, so the placeholder cannot show before a response
        // arrives; finishRefresh stops the indicator started by autoRefresh or a pull.
        fun completeLoad(list: List<AnalyseMemberDetailModel>) {
            adapter?.setEmptyView(R.layout.empty_data_img2)
            adapter?.setList(list)
            view_refresh.finishRefresh()
        }

        netClient
            .getAnalyseMemberDetail(sTime, eTime, type)
            .sub {
                this@AnalyseMemberDetailActivity.retData = retData
                // A missing list becomes an empty one, which clears old rows and shows the empty
                // view.
                completeLoad(retData?.dataList ?: emptyList())
                renderHeaderUi()
            }
    }

    private fun renderHeaderUi() {
        // getMoney is called on a nullable value here, so it runs even when summary or retData is
        // null.
        view_capital.text = retData?.summary?.reality.getMoney()
        view_donate.text = retData?.summary?.donate.getMoney()
        // no total: the text is cleared instead of formatting an empty amount
        view_total.text = retData?.summary?.total?.getMoney()
    }
}

/*
 * Shows project sales statistics. It fetches a sales analysis for a chosen time range and time
 * channel, then fills three sections (item categories 1, 2 and 3) with totals and a per-type list.
 * In onCreate, the org selector, the two channel tabs and the date range picker each update the
 * shared fields sTime, eTime and timeChannel, then trigger the pull-to-refresh, whose listener
 * calls loadData. loadData requests the data and ends the refresh. showData writes the range label
 * and renders from its own request made with the same arguments, so the fields must be set before
 * any refresh starts.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ResStatisticsSellModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.AutoScrollTextView
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.ui.view.StatisticsSellItemVew
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOrEmpty
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.viewSelectSingle
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.mapNotNull

class AnalyseStatisticsProjActivity : BaseActivity(R.layout.activity_analyse_statistics_proj) {

    /**
     * Range bounds as strings produced by DateTimeRangeDarkView. They stay null until onCreate
     * copies the picker's initial values.
     */
    private var sTime: String? = null
    private var eTime: String? = null
    /**
     * Either 1 or 2, matching the first or second channel tab. The initial 1 is always replaced in
     * onCreate by the stored value.
     */
    private var timeChannel = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pushes the action bar down by the status bar height so it sits below the status bar.
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams =
            (findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = StatusBarUtil.shared().getStatusBarHeight(this@AnalyseStatisticsProjActivity)
            }

        findViewById<AppCompatTextView>(R.id.baseBackView).onClick {
            onBackPressed()
        }
        findViewById<AppCompatTextView>(R.id.baseTitleView).text = "项目统计"

        // Prefers the org's name, then the user's org name, then an empty label.
        findViewById<AppCompatTextView>(R.id.view_org_name).text = getOrg(this)?.orgName ?: getUser(this).orgName ?: ""
        findViewById<ShadowLayout>(R.id.layout_org_name).onClick {
            // Inside the authReportCheck block, the label is read again from the same fallback
            // chain so it shows whatever org is current, then a refresh reloads the data.
            authReportCheck("APP_YYFX_XL", true) {
                findViewById<AppCompatTextView>(R.id.view_org_name).text =
                    getOrg(this@AnalyseStatisticsProjActivity)?.orgName
                        ?: getUser(this@AnalyseStatisticsProjActivity).orgName ?: ""
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }

        // Defaults to 2 when nothing is stored, so the second tab starts selected and requests use
        // channel 2.
        timeChannel = getShp(me).getInt("key_channel", 2)
        findViewById<AppCompatTextView>(R.id.statistics_sell_time_sell).isSelected = timeChannel == 1
        findViewById<AppCompatTextView>(R.id.statistics_sell_time_create).isSelected = timeChannel == 2

        // The callback position is 0-based, so tapping statistics_sell_time_sell gives timeChannel
        // 1 and statistics_sell_time_create gives 2. This matches the isSelected setup above.
        viewSelectSingle(*arrayOf<View>(
            findViewById<AppCompatTextView>(R.id.statistics_sell_time_sell),
            findViewById<AppCompatTextView>(R.id.statistics_sell_time_create)
        )) { position ->
            timeChannel = position + 1
            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }

        // Seeds the range from the picker's starting values so the first loadData already has
        // bounds before the user picks any.
        sTime = findViewById<DateTimeRangeDarkView>(R.id.item_time_range).fromDateTime
        eTime = findViewById<DateTimeRangeDarkView>(R.id.item_time_range).toDateTime
        findViewById<DateTimeRangeDarkView>(R.id.item_time_range).onDateTimeRange = { fTime: String, tTime: String ->
            sTime = fTime
            eTime = tTime
            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }

        val mainRv = findViewById<RecyclerView>(R.id.statistics_sell_rv_1)
        val extRv = findViewById<RecyclerView>(R.id.statistics_sell_rv_2)
        val goodsRv = findViewById<RecyclerView>(R.id.statistics_sell_rv_3)
        // Each header folds or unfolds its list and flips the arrow
        findViewById<RelativeLayout>(R.id.statistics_sell_fold_1).onClick {
            mainRv.isVisible = !mainRv.isVisible
            // The arrow points up while the list is shown and down while it is hidden.
            findViewById<AppCompatImageView>(R.id.statistics_sell_main_image).setBackgroundResource(if (mainRv.isVisible) R.mipmap.ic_arrow_up else R.mipmap.ic_arrow_down)
        }
        findViewById<RelativeLayout>(R.id.statistics_sell_fold_2).onClick {
            extRv.isVisible = !extRv.isVisible
            findViewById<AppCompatImageView>(R.id.statistics_sell_ext_image).setBackgroundResource(if (extRv.isVisible) R.mipmap.ic_arrow_up else R.mipmap.ic_arrow_down)
        }
        findViewById<RelativeLayout>(R.id.statistics_sell_fold_3).onClick {
            goodsRv.isVisible = !goodsRv.isVisible
            findViewById<AppCompatImageView>(R.id.statistics_sell_goods_image).setBackgroundResource(if (goodsRv.isVisible) R.mipmap.ic_arrow_up else R.mipmap.ic_arrow_down)
        }

        // Every autoRefresh call above ends up here, so every filter change goes through loadData.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }

        loadData()
    }

    private fun loadData() {
        // The refresh spinner is finished only inside this result callback, after showData has
        // been called.
        netClient.analyseSell(sTime, eTime, timeChannel).sub {
            showData(retData)
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
    }

    /**
     * The range label is filled from the fields right away. The numbers and lists come from a
     * separate analyseSell call that reads sTime, eTime and timeChannel as they are at this
     * moment.
     */
    private fun showData(data: ResStatisticsSellModel.RetData? = null) {
        findViewById<AppCompatTextView>(R.id.statistics_sell_day_range).text =
            String.format("%s 至 %s", sTime, eTime)
        // mapNotNull drops a response whose retData is null, so such a response changes no totals
        // or lists.
        netClient.analyseSell(sTime, eTime, timeChannel)
            .mapNotNull { item -> item.retData }
            .sub {
                // Only the first entry with a given itemCategory is used. If no entry matches, the
                // section's totals show 0.0 and its adapter gets a null list.
                val itemMain =
                    itemCategoryItemTypeSalesAnalysisList?.firstOrNull { category -> category?.itemCategory == 1 }
                val itemExt =
                    itemCategoryItemTypeSalesAnalysisList?.firstOrNull { category -> category?.itemCategory == 2 }
                val itemGoods =
                    itemCategoryItemTypeSalesAnalysisList?.firstOrNull { category -> category?.itemCategory == 3 }

                // Null entries and null counts add 0.0. For example, counts 2.0, null and 3.0 show
                // "5.0". With no category entry, the text is "0.0".
                findViewById<AutoScrollTextView>(R.id.statistics_sell_main_count).text = (itemMain?.itemTypeSalesAnalysisList?.sumOf { itemType -> itemType?.count ?: 0.0 } ?: 0.0).toString()
                // When itemMain or its list is null, sumOf is skipped and getMoney receives null
                // rather than a sum.
                findViewById<AutoScrollTextView>(R.id.statistics_sell_main_price).text = getMoney(itemMain?.itemTypeSalesAnalysisList?.sumOf { itemType -> itemType?.price.getOrEmpty() })
                findViewById<AutoScrollTextView>(R.id.statistics_sell_main_price_dis).text = getMoney(itemMain?.itemTypeSalesAnalysisList?.sumOf { itemType -> itemType?.discPrice.getOrEmpty() })

                findViewById<AutoScrollTextView>(R.id.statistics_sell_ext_count).text = (itemExt?.itemTypeSalesAnalysisList?.sumOf { itemType -> itemType?.count ?: 0.0 } ?: 0.0).toString()
                findViewById<AutoScrollTextView>(R.id.statistics_sell_ext_price).text = getMoney(itemExt?.itemTypeSalesAnalysisList?.sumOf { itemType -> itemType?.price.getOrEmpty() })
                findViewById<AutoScrollTextView>(R.id.statistics_sell_ext_price_dis).text = getMoney(itemExt?.itemTypeSalesAnalysisList?.sumOf { itemType -> itemType?.discPrice.getOrEmpty() })

                findViewById<AutoScrollTextView>(R.id.statistics_sell_goods_count).text =
                    (itemGoods?.itemTypeSalesAnalysisList?.sumOf { itemType -> itemType?.count ?: 0.0 }
                        ?: 0.0).toString()
                findViewById<AutoScrollTextView>(R.id.statistics_sell_goods_price).text =
                    getMoney(itemGoods?.itemTypeSalesAnalysisList?.sumOf { itemType -> itemType?.price.getOrEmpty() })
                findViewById<AutoScrollTextView>(R.id.statistics_sell_goods_price_dis).text =
                    getMoney(itemGoods?.itemTypeSalesAnalysisList?.sumOf { itemType -> itemType?.discPrice.getOrEmpty() })

                // A new adapter is built and attached to statistics_sell_rv_1 on every load,
                // replacing the previous one. Its data is category 1's type list.
                adapterCreate(
                    R.layout.item_statistics_sell_view,
                    itemMain?.itemTypeSalesAnalysisList
                ) {
                    // For each type, passes its name and its own item list to the
                    // StatisticsSellItemVew inside the row layout.
                    onHasItem {
                        (getView(R.id.item_statistics_sell_item_view) as StatisticsSellItemVew).setData(
                            itemTypeName,
                            itemSalesAnalysisList
                        )
                    }
                }.withRecyclerView(findViewById(R.id.statistics_sell_rv_1))

                // Same row layout as the first section, but fed with category 2's types and
                // attached to statistics_sell_rv_2.
                adapterCreate(
                    R.layout.item_statistics_sell_view,
                    itemExt?.itemTypeSalesAnalysisList
                ) {
                    onHasItem {
                        (getView(R.id.item_statistics_sell_item_view) as StatisticsSellItemVew).setData(
                            itemTypeName,
                            itemSalesAnalysisList
                        )
                    }
                }.withRecyclerView(findViewById(R.id.statistics_sell_rv_2))

                // Category 3's types go to statistics_sell_rv_3 with the same row binding.
                adapterCreate(
                    R.layout.item_statistics_sell_view,
                    itemGoods?.itemTypeSalesAnalysisList
                ) {
                    onHasItem {
                        (getView(R.id.item_statistics_sell_item_view) as StatisticsSellItemVew).setData(
                            itemTypeName,
                            itemSalesAnalysisList
                        )
                    }
                }.withRecyclerView(findViewById(R.id.statistics_sell_rv_3))

            }
    }
}

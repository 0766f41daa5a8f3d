/*
 * Shows a member card's transaction history over a chosen date-time range. The cards passed in the
 * intent fill a gallery banner, and the selected page sets sCard. Selecting a page or changing the
 * range reloads the list. A reload goes through the SmartRefreshLayout when it is idle, because
 * its refresh listener calls loadData; when a refresh is already running, loadData is called
 * directly. loadData queries the network client, replaces dataList on success and hands a copy to
 * the adapter, whose binder chooses labels, signs, colours and visible lines by card type and
 * operation code.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.CardTradeRecordModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.DateTimeRangeDarkGridView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlin.math.abs

class MemberCardTradeRecordActivity: BaseActivity(R.layout.activity_member_card_trade_record){

    /**
     * Currently selected card. It is set from selectIndex in initBanner and again on every banner
     * page selection; its id, tradeId and ticketId are read by loadData on each request.
     */
    private var sCard: MemberCardModel? = null
    /**
     * Range bounds as reported by the date-time range view. loadData passes them unchanged to the
     * request and also parses them with the pattern yyyy-MM-dd HH:mm:ss to build the header text.
     */
    private var sTime: String? = null
    private var eTime: String? = null

    /**
     * Read once from the intent and defaulting to stored; it picks both the binder branch for
     * every row and which id loadData sends.
     */
    private var sCardType: MemberCardType = MemberCardType.stored
    private var sUser: MemberModel? = null
    /**
     * Initial banner position from the intent; an index outside cardList makes sCard fall back to
     * the first card, or null when the list is empty.
     */
    private var selectIndex = 0

    /**
     * The banner adapter receives this very list instance, so it must be filled before initBanner
     * runs.
     */
    private var cardList: MutableList<MemberCardModel> = mutableListOf()
    private var cardBanner: Banner<MemberCardModel, CardBannerTradeAdapter>? = null
    private var cardBannerAdapter: CardBannerTradeAdapter? = null

    /**
     * Holds the last successful result; the adapter only ever receives copies of it.
     */
    private var dataList: MutableList<CardTradeRecordModel> = mutableListOf()
    private var adapter: BaseQuickAdapter<CardTradeRecordModel, EasyHolder<CardTradeRecordModel>>? = null

    /**
     * Order matters: the intent extras are read before initBanner because the banner adapter and
     * the initial sCard depend on them, and the range is read before the final autoRefresh so that
     * the first load has its bounds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutActionBar = findViewById<RelativeLayout>(R.id.layoutActionBar)
        // Pushes the action bar down by the status bar height so it sits below the status bar.
        val layoutParams: ViewGroup.MarginLayoutParams = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight( this )
        layoutActionBar.layoutParams = layoutParams

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        sUser = intent.getParcelableExtra("sUser")
        // A missing extra falls back to the stored type's value before conversion.
        sCardType = MemberCardType.fromInt(intent.getIntExtra("sCardType", MemberCardType.stored.value))
        selectIndex = intent.getIntExtra("selectIndex", 0)
        // A missing list becomes empty, which leaves sCard null and the banner without pages.
        cardList.addAll(intent.getParcelableArrayListExtra<MemberCardModel>("cardList") ?: emptyList())
        initBanner()

        // Captures the view's initial range so the first load, triggered at the end of onCreate,
        // has both bounds.
        sTime = findViewById<DateTimeRangeDarkGridView>(R.id.view_time_range).fromDateTime
        eTime = findViewById<DateTimeRangeDarkGridView>(R.id.view_time_range).toDateTime
        findViewById<DateTimeRangeDarkGridView>(R.id.view_time_range).onDateTimeRange = { s, e ->
            sTime = s
            eTime = e
            // When the layout is idle, autoRefresh shows the header and its listener runs
            // loadData. Otherwise a refresh is already in progress, so the data is loaded
            // directly, and loadData's finishRefresh closes the running refresh.
            if (findViewById<SmartRefreshLayout>(R.id.view_refresh).state == RefreshState.None) {
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            } else {
                loadData()
            }
        }

        // Row binder. Rows are reused, so each branch sets text, colour and visibility explicitly
        // for the codes it handles.
        adapter = adapterCreate(R.layout.item_layout_member_card_trade_record, dataList) {
            val holder = this
            holder.onHasItem {
                val item = this
                holder.setText(R.id.text_name, item.optTypeName)
                holder.setText(R.id.text_org_name, item.orgName.getOe())
                holder.setText(R.id.text_time, item.optTime.getOe())

                when (sCardType) {
                    // Equity cards: codes 1 and 2 show a green plus amount, code 6 a red minus
                    // amount, and code 9 hides the amount and shows only the integral line; the
                    // labels differ for 1/2 and 6/9.
                    MemberCardType.equity -> {
                        when (item.cardOptType) {
                            1, 2 -> {
                                // The sign comes from the code, not from the value: abs drops any
                                // sign first, so a changeBalance of -12.5 with code 1 is shown as
                                // "+" followed by getMoney of 12.5.
                                holder.setText(R.id.text_amount, "+${abs(item.changeBalance.getOe()).getMoney()}")
                                holder.setTextColor(R.id.text_amount, Color.parseColor("#417505"))
                                holder.setVisible(R.id.text_amount, true)
                                holder.setVisible(R.id.text_captical, false)
                                holder.setVisible(R.id.text_donate, false)
                                holder.setVisible(R.id.text_integral, true)
                                // changeIntegral is read with a safe call here, so a null value is
                                // interpolated into the label rather than formatted.
                                holder.setText(R.id.text_integral, "权益延期：${item.changeIntegral?.getZeroPoint()}")
                            }
                            6 -> {
                                holder.setText(R.id.text_amount, "-${abs(item.changeBalance.getOe()).getMoney()}")
                                holder.setTextColor(R.id.text_amount, Color.parseColor("#D0021B"))
                                holder.setVisible(R.id.text_amount, true)
                                holder.setVisible(R.id.text_captical, false)
                                holder.setVisible(R.id.text_donate, false)
                                holder.setVisible(R.id.text_integral, true)
                                holder.setText(R.id.text_integral, "积分：${item.changeIntegral?.getZeroPoint()}")
                            }
                            9 -> {
                                holder.setVisible(R.id.text_amount, false)
                                holder.setVisible(R.id.text_captical, false)
                                holder.setVisible(R.id.text_donate, false)
                                holder.setVisible(R.id.text_integral, true)
                                holder.setText(R.id.text_integral, "积分：${item.changeIntegral?.getZeroPoint()}")
                            }
                        }
                    }
                    // Ticket cards: the count line with its 次 suffix is set for every code, only
                    // code 6 is red with a minus sign, every other code is green with a plus, and
                    // the principal and bonus lines are always hidden.
                    MemberCardType.ticket -> {
                        holder.setText(R.id.text_integral, "${item.changeIntegral?.getZeroPoint()}次")
                        when (item.cardOptType) {
                            6 -> {
                                holder.setText(R.id.text_amount, "-${abs(item.changeBalance.getOe()).getMoney()}")
                                holder.setTextColor(R.id.text_amount, Color.parseColor("#D0021B"))
                            }
                            else -> {
                                holder.setText(R.id.text_amount, "+${abs(item.changeBalance.getOe()).getMoney()}")
                                holder.setTextColor(R.id.text_amount, Color.parseColor("#417505"))
                            }
                        }
                        holder.setVisible(R.id.text_amount, true)
                        holder.setVisible(R.id.text_captical, false)
                        holder.setVisible(R.id.text_donate, false)
                        holder.setVisible(R.id.text_integral, true)
                    }
                    else -> {
                        // Stored and any other type: the principal, bonus and integral texts are
                        // set up front for every code, and the cases below only decide sign,
                        // colour and which lines are visible.
                        holder.setText(R.id.text_captical, "本金：${item.changeReality.getMoney()}")
                        holder.setText(R.id.text_donate, "赠金：${item.changeDonate.getMoney()}")
                        holder.setText(R.id.text_integral, "积分：${item.changeIntegral.getZeroPoint()}")
                        when (item.cardOptType) {
                            // Codes 1, 2, 4 and 8 show the principal and bonus lines, while codes
                            // 5, 6 and 7 hide them; codes 1, 2, 5 and 7 are green plus and codes
                            // 4, 6 and 8 are red minus.
                            1, 2 -> {
                                holder.setText(R.id.text_amount, "+${abs(item.changeBalance.getOe()).getMoney()}")
                                holder.setTextColor(R.id.text_amount, Color.parseColor("#417505"))
                                holder.setVisible(R.id.text_amount, true)
                                holder.setVisible(R.id.text_captical, true)
                                holder.setVisible(R.id.text_donate, true)
                                holder.setVisible(R.id.text_integral, true)
                            }
                            4 -> {
                                holder.setText(R.id.text_amount, "-${abs(item.changeBalance.getOe()).getMoney()}")
                                holder.setTextColor(R.id.text_amount, Color.parseColor("#D0021B"))
                                holder.setVisible(R.id.text_amount, true)
                                holder.setVisible(R.id.text_captical, true)
                                holder.setVisible(R.id.text_donate, true)
                                holder.setVisible(R.id.text_integral, true)
                            }
                            5 -> {
                                holder.setText(R.id.text_amount, "+${abs(item.changeBalance.getOe()).getMoney()}")
                                holder.setTextColor(R.id.text_amount, Color.parseColor("#417505"))
                                holder.setVisible(R.id.text_amount, true)
                                holder.setVisible(R.id.text_captical, false)
                                holder.setVisible(R.id.text_donate, false)
                                holder.setVisible(R.id.text_integral, true)
                            }
                            6 -> {
                                holder.setText(R.id.text_amount, "-${abs(item.changeBalance.getOe()).getMoney()}")
                                holder.setTextColor(R.id.text_amount, Color.parseColor("#D0021B"))
                                holder.setVisible(R.id.text_amount, true)
                                holder.setVisible(R.id.text_captical, false)
                                holder.setVisible(R.id.text_donate, false)
                                holder.setVisible(R.id.text_integral, true)
                            }
                            7 -> {
                                holder.setText(R.id.text_amount, "+${abs(item.changeBalance.getOe()).getMoney()}")
                                holder.setTextColor(R.id.text_amount, Color.parseColor("#417505"))
                                holder.setVisible(R.id.text_amount, true)
                                holder.setVisible(R.id.text_captical, false)
                                holder.setVisible(R.id.text_donate, false)
                                holder.setVisible(R.id.text_integral, true)
                            }
                            8 -> {
                                holder.setText(R.id.text_amount, "-${abs(item.changeBalance.getOe()).getMoney()}")
                                holder.setTextColor(R.id.text_amount, Color.parseColor("#D0021B"))
                                holder.setVisible(R.id.text_amount, true)
                                holder.setVisible(R.id.text_captical, true)
                                holder.setVisible(R.id.text_donate, true)
                                holder.setVisible(R.id.text_integral, true)
                            }
                            9 -> {
                                holder.setVisible(R.id.text_amount, false)
                                holder.setVisible(R.id.text_captical, false)
                                holder.setVisible(R.id.text_donate, false)
                                holder.setVisible(R.id.text_integral, true)
                            }
                        }
                    }
                }
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.rv_content)).withEmptyLayout(R.layout.empty_data_img2)

        // Pull-to-refresh and every autoRefresh call end up here, so loadData is the single path
        // that fetches records.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener { loadData() }
        // The first load; by this point sCard and both range bounds are already set.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
    }

    /**
     * Sets up the card gallery: a fixed 95dp height with no vertical margins, then the adapter
     * over cardList, the page listener and the initial selection.
     */
    private fun initBanner() {
        findViewById<Banner<MemberCardModel, CardBannerTradeAdapter>>(R.id.layout_banner).layoutParams.apply {
            val marginParams = this as ViewGroup.MarginLayoutParams
            marginParams.topMargin = 0
            marginParams.bottomMargin = 0
            marginParams.height = 95.getDp()
            // The modified params are assigned back so the new height and margins take effect.
            findViewById<Banner<MemberCardModel, CardBannerTradeAdapter>>(R.id.layout_banner).layoutParams = marginParams
        }
        cardBanner = findViewById(R.id.layout_banner)
        cardBanner?.addBannerLifecycleObserver(this)
        // Gallery look with neighbouring cards partly visible on both sides at full scale.
        cardBanner?.setBannerGalleryEffect(10, 10, 1f)
        cardBannerAdapter = CardBannerTradeAdapter(cardList)
        cardBanner?.setAdapter(cardBannerAdapter)
        // Tapping a card only scrolls to it; loading is left to the page change listener.
        cardBanner?.setOnBannerListener { _, position ->
            cardBanner?.setCurrentItem(position)
        }
        cardBanner?.addOnPageChangeListener(object: OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            override fun onPageSelected(position: Int) {
                // Guards against a position outside cardList by falling back to the first card, or
                // to null when the list is empty.
                sCard = if (position < cardList.count()) cardList[position] else cardList.firstOrNull()
                // Same idle check as the range callback: start a visible refresh, or load directly
                // when one is already running.
                if (findViewById<SmartRefreshLayout>(R.id.view_refresh).state == RefreshState.None) {
                    findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
                } else {
                    loadData()
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Sets the initial card before any page callback, so the first load in onCreate queries
        // this card.
        sCard = if (selectIndex < cardList.count()) cardList[selectIndex] else cardList.firstOrNull()
        // Jumps without animation, and only when the index points at an existing card.
        if (cardList.isNotEmpty() && selectIndex < cardList.count()) {
            cardBanner?.setCurrentItem(selectIndex, false)
        }
    }

    /**
     * Fetches records for the current card type, card and range, and always ends the refresh
     * whatever the outcome.
     */
    private fun loadData() {
        // Reparses each bound and reformats it without seconds, so a bound given down to the
        // second is shown down to the minute in the header.
        val sTm = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val eTm = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        // Header text shows the two bounds joined by 至.
        findViewById<AppCompatTextView>(R.id.view_time).text = String.format("%s 至 %s", sTm, eTm)
        getNetClient().cardTradeRecord(
            sCardType,
            // ticket records are queried by user, other card types by card id
            if (sCardType == MemberCardType.ticket) sUser?.userId else sCard?.id,
            sTime,
            eTime,
            sCard?.tradeId,
            sCard?.ticketId
        ).sub {
            // On failure dataList keeps the previous result, which is then rebound below.
            if (isSuccess()) {
                dataList.clear()
                dataList.addAll(retData ?: emptyList())
            }
            // A copy is handed over, so a later clear or addAll on dataList does not change the
            // list the adapter holds.
            adapter?.setNewInstance(dataList.toMutableList())
            // Runs on success and on failure alike, so the refresh header always closes.
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
    }
}

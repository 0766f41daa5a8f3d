/*
 * Shows the commission apportion details for a time range that arrives in the intent extras, using
 * a time channel read from shared preferences. onCreate reads these values, shows the range and
 * then triggers loadData. Pull-to-refresh also triggers loadData. Each load replaces the shared
 * data list and rebuilds the list adapter through showData.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionShareDetailModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CommissionApportionDetailActivity :
    BaseActionbarActivity(R.layout.activity_commission_apportion_detail) {

    /**
     * The default of 1 is replaced in onCreate by the stored "key_channel" value, which itself
     * falls back to 1.
     */
    private var timeChannel: Int = 1
    private lateinit var sTime: String
    private lateinit var eTime: String
    private val data = mutableListOf<CommissionShareDetailModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleActivity("分摊明细")

        // Both extras are required, because the !! throws if either one is missing. They must also
        // be in "yyyy-MM-dd HH:mm:ss" form, because they are parsed with that pattern below.
        sTime = intent.getStringExtra("sTime")!!
        eTime = intent.getStringExtra("eTime")!!
        timeChannel = getShp(getMe()).getInt("key_channel", 1)

        // The seconds are dropped only for the displayed range; the unmodified sTime and eTime
        // strings are still sent in the request.
        val format = "yyyy-MM-dd HH:mm"
        val start = formatDate(format, parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val end = formatDate(format, parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        findViewById<AppCompatTextView>(R.id.view_time_range).text = "$start 至 $end"

        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }

        loadData()
    }

    private fun loadData() {
        // The list is cleared before the new rows are added, so a refresh replaces the rows rather
        // than appending to them. A null result becomes an empty list, so the empty layout shows,
        // and the refresh spinner is stopped in every case.
        val completeLoad = { list: List<CommissionShareDetailModel>? ->
            data.clear()
            data.addAll(list ?: listOf())
            showData()
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        getNetClient().getCommissionShareDetail(sTime, eTime, timeChannel).sub {
            completeLoad(retData)
        }
    }

    private fun showData() {
        adapterCreate(R.layout.item_commission_share_detail, data) {
            onHasItem {
                // The item name is followed by the count with one decimal place, so itemName "Tea"
                // with count 2 reads "Tea*2.0".
                setText(R.id.item_name, "%s*%.1f".format(itemName, count))
                setText(R.id.item_commission, "¥${comm.getMoney()}")
                // The hand-card row is hidden whenever isHandPlate() is false.
                setGone(R.id.item_hand_code, !isHandPlate())
                setText(R.id.item_room_code,"房间："+getOe(roomCode))
                setText(R.id.item_hand_code,"手牌："+getOe(handCardCode))
                setText(R.id.item_time,getOe(cTime))
                setText(R.id.item_settle_no,getOe(settleNo))
            }
        }.withRecyclerView(findViewById(R.id.rv_content))
            .withEmptyLayout(R.layout.empty_data_img2)
    }

}

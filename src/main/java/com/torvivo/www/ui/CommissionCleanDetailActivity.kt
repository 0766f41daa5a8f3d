/*
 * Shows one list of commission detail records for a time range taken from the launching intent.
 * onCreate reads the range and a stored channel value, shows the range, then calls loadData.
 * loadData also runs on pull-to-refresh, and each response replaces the shared data list before
 * showData rebinds it to the list.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionCleanDetailModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CommissionCleanDetailActivity :
    BaseActionbarActivity(R.layout.activity_commission_clean_detail) {

    private var timeChannel = 1
    private lateinit var sTime: String
    private lateinit var eTime: String
    private val data = ArrayList<CommissionCleanDetailModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleActivity("清房提成")

        // Both extras are required, because the !! makes onCreate throw if either is missing. They
        // must be in yyyy-MM-dd HH:mm:ss form for the parsing below.
        sTime = intent.getStringExtra("sTime")!!
        eTime = intent.getStringExtra("eTime")!!

        // Defaults to 1 when nothing is stored; it is read once, so every reload here reuses it.
        timeChannel = getShp(getMe()).getInt("key_channel", 1)

        // Reparses the full timestamp and drops the seconds, so the header shows the range to the
        // minute.
        val startText = formatDate(
            "yyyy-MM-dd HH:mm",
            parseDate(
                "yyyy-MM-dd HH:mm:ss",
                sTime
            )
        )
        val endText = formatDate(
            "yyyy-MM-dd HH:mm",
            parseDate(
                "yyyy-MM-dd HH:mm:ss",
                eTime
            )
        )

        findViewById<AppCompatTextView>(R.id.view_time_range).text = "${startText} 至 ${endText}"

        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }

        loadData()
    }

    private fun loadData() {
        // A null list becomes empty so the empty layout shows. Clearing before adding keeps
        // repeated refreshes from duplicating rows, and finishRefresh stops the pull indicator.
        val onComplete: (List<CommissionCleanDetailModel>?) -> Unit =
            {
                data.apply {
                    clear()
                    addAll(if (null == it) emptyList() else it)
                    showData()
                }

                findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
            }

        sub(getNetClient().getCommissionCleanDetail(sTime, eTime, timeChannel)) {
            onComplete(retData)
        }
    }

    private fun showData() {
        // Every load builds a new adapter and attaches it to the RecyclerView.
        val adapter = adapterCreate(
            R.layout.item_commission_clean_detail,
            data
        ) {
            onHasItem {
                setText(com.saas.xyu.R.id.item_room_code, "房间：${roomCode.getOe()}")
                setText(R.id.item_commission, "¥${comm.getMoney()}")
                setText(R.id.item_room_type, "${roomTypeName.getOe()}")
                // %.0f drops the fraction, so a bed count of 2.0 shows as 2.
                setText(R.id.item_bed_count, String.format("床位%.0f", bedCount))
                setText(com.saas.xyu.R.id.item_time, "${eTime.getOe()}")
            }
        }

        adapter.withRecyclerView(findViewById<RecyclerView>(R.id.rv_content))
            .withEmptyLayout(R.layout.empty_data_img2)
    }

}

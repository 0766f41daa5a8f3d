/*
 * Shows a ranking list for a time range handed in by the launching intent. onCreate reads the
 * range, shows it reformatted without seconds, and calls loadData, which pull-to-refresh also
 * calls. loadData fetches rank details for the range and the stored channel, replaces the shared
 * data list, and calls showData, which binds every row through a newly built adapter.
 * numberToChinese turns each rank into Chinese numerals for the row label.
 */
@file:JvmName("CommissionRankingActivityKt")

package com.torvivo.www.ui

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionRankDetailModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.money
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 我的排名
 */
class CommissionRankingActivity : BaseActionbarActivity(R.layout.activity_commission_ranking) {
    private lateinit var sTime: String
    private lateinit var eTime: String
    private var timeChannel: Int = 1
    private val data = mutableListOf<CommissionRankDetailModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("我的排名")

        // Both extras must be present in "yyyy-MM-dd HH:mm:ss" form; a missing extra throws here
        // because of the non-null assertion.
        sTime = intent.getStringExtra("sTime")!!
        eTime = intent.getStringExtra("eTime")!!
        // The channel comes from stored preferences under "key_channel", defaulting to 1 when
        // nothing is stored.
        timeChannel = me.getShp().getInt("key_channel", 1)

        var startText = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        var endText = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        findViewById<AppCompatTextView>(R.id.view_time_range).text = "$startText 至 $endText"

        // Pull-to-refresh repeats the same request with the same range and channel.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }
        loadData()
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // A null result is treated as an empty list, so the screen clears instead of keeping old
        // rows, and the refresh spinner is always stopped.
        val completeLoad = fun(list: MutableList<CommissionRankDetailModel>?) {
            data.clear()
            data.addAll(list ?: listOf())
            showData()
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        netClient.getCommissionRankDetail(sTime, eTime, timeChannel).sub{
            completeLoad(retData?.toMutableList())
        }
    }

    /**
     * 显示数据
     */
    private fun showData() {
        // A new adapter is created and attached on every load rather than updating an existing
        // one.
        adapterCreate(R.layout.item_commission_rank_detail, data) {
            onHasItem {
                setText(R.id.item_rank_index, "第${numberToChinese(rank.oe)}名")
                setText(R.id.item_name, index.oe)
                setText(
                    R.id.item_value,
                    if (index.oe.contains("业绩"))
                        "¥${value.oe.money}"
                    else "%.1f个".format(value.oe)
                )
                // Ranks 1 to 3 show a medal image and hide the numeric text; any other rank does
                // the reverse.
                setGone(com.saas.xyu.R.id.item_rank_img, rank !in listOf(1, 2, 3))
                setGone(com.saas.xyu.R.id.item_rank_txt, rank in listOf(1, 2, 3))
                setText(com.saas.xyu.R.id.item_rank_txt, "$rank")
                setBackgroundResource(com.saas.xyu.R.id.item_rank_img, when (rank.oe) {
                    1 -> R.mipmap.ic_rank1
                    2 -> R.mipmap.ic_rank2
                    3 -> R.mipmap.ic_rank3
                    else -> R.drawable.bg_rank_vip_index_more
                })
            }
        }.also {
            it.withRecyclerView(findViewById<RecyclerView>(R.id.rv_content)).withEmptyLayout(R.layout.empty_data_img2)
        }
    }
}

val chineseNumbers = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
val chineseUnits = arrayOf("", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千")
/**
 * 数字转中文
 */
fun numberToChinese(number: Int): String {
    // Zero is handled up front because the loop below would otherwise return an empty string;
    // negative numbers skip the loop and give an empty string.
    if (number == 0) return chineseNumbers[0]
    var num = number
    val result = StringBuilder()
    var unitPos = 0
    while (num > 0) {
        val digit = num % 10
        if (digit != 0) {
            // The unit goes on before the digit because both are prepended, e.g. 105 builds "五",
            // then "零五", then "一百零五".
            result.insert(0, chineseUnits[unitPos])
            result.insert(0, chineseNumbers[digit])
        } else if (result.isNotEmpty() && !result.startsWith(chineseNumbers[0])) {
            // 中间的零只读一次，不带单位
            result.insert(0, chineseNumbers[0])
        }
        num /= 10
        unitPos++
    }
    return result.toString()
}

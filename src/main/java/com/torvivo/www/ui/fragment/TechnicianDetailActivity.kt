package com.torvivo.www.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.ui.TechClockHistoryFragment
import com.torvivo.www.ui.TechOperateHistoryFragment
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.toArrayList
import kotlinx.coroutines.flow.mapNotNull

/**
 * 技师详情, opened from the technician board's "查看详情" with the technician's code under
 * KEY_DATA_ID and id under KEY_DATA_ID_1: name, post, phone (tap to call) and state from the
 * technician list, the clock counts by type, the skills, and tabs of the clock history and the
 * operation log.
 */
class TechnicianDetailActivity : BaseActionbarActivity(R.layout.activity_tech_manager_detail) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val code = intent.extras?.get(KEY_DATA_ID)?.toString()
        val id = intent.extras?.get(KEY_DATA_ID_1)?.toString()
        // Without a code there is no technician to ask the server about.
        if (code.isNullOrEmpty()) {
            finish()
            return
        }
        titleActivity = "%s技师详情".format(code)

        // The board's technician list already holds the person; fall back to the code alone.
        val tech = TechRepository.shared().originDataList.firstOrNull {
            (!id.isNullOrEmpty() && it.id == id) || it.code == code
        }
        findViewById<TextView>(R.id.tech_detail_code_name).text = "%s %s".format(code, tech?.name ?: "")
        findViewById<TextView>(R.id.tech_detail_post_name).text = tech?.postName ?: "--"
        findViewById<TextView>(R.id.tech_detail_status).text = tech?.personStateName ?: "--"
        findViewById<TextView>(R.id.tech_detail_phone).apply {
            text = tech?.phone ?: "--"
            setOnClickListener {
                tech?.phone?.takeIf { it.isNotBlank() }?.let {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it")))
                }
            }
        }

        // Clock counts per type: 轮钟 1, 点钟 2, 加钟 4, call 钟 3, 选钟 5.
        netClient.techDetail(code).mapNotNull { it.retData }.sub {
            val counts = numInfoList?.filterNotNull() ?: return@sub
            fun count(type: Int) = "%.0f".format(counts.filter { it.clockType == type }.sumOf { it.count ?: 0.0 })
            findViewById<TextView>(R.id.tech_detail_clock_lun).text = count(1)
            findViewById<TextView>(R.id.tech_detail_clock_dian).text = count(2)
            findViewById<TextView>(R.id.tech_detail_clock_jia).text = count(4)
            findViewById<TextView>(R.id.tech_detail_clock_call).text = count(3)
            findViewById<TextView>(R.id.tech_detail_clock_xuan).text = count(5)
        }

        netClient.techDetailSkill(code).mapNotNull { it.retData }.sub {
            findViewById<TextView>(R.id.tech_detail_skill).text =
                skillList?.filterNotNull()?.joinToString(" ") { "【%s】".format(it.itemName ?: "") } ?: ""
            val clocks = techDetail?.consumeDetailList?.filterNotNull()?.toArrayList() ?: arrayListOf()
            val records = techDetail?.optRecList?.filterNotNull()?.toArrayList() ?: arrayListOf()
            mapOf(
                "上钟动态(%d)".format(clocks.size) to TechClockHistoryFragment().apply {
                    arguments = Bundle().apply { putParcelableArrayList("key_obj", clocks) }
                },
                "操作日志(%d)".format(records.size) to TechOperateHistoryFragment().apply {
                    arguments = Bundle().apply { putParcelableArrayList("key_obj", records) }
                }
            ).withViewPager(findViewById<ViewPager2>(R.id.tech_detail_vp), findViewById<TabLayout>(R.id.tech_detail_tab))
        }
    }
}

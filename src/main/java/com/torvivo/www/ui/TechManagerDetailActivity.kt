/*
 * Shows a technician's detail screen, built from a TechnicianInfo passed in the launching intent
 * under "key_obj". It first restyles the base header, then fills the fixed fields (code, name,
 * post, phone, state) from that object. Tapping the phone line calls dial. Two network flows keyed
 * by the technician code then fill the rest: one sums clock counts into five labels, and the other
 * lists skills and builds two tabs whose fragments get their lists through "key_obj" arguments.
 * The two responses update different views, so the order they arrive in does not matter.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.dial
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.tint
import com.torvivo.www.utils.toArrayList
import kotlinx.coroutines.flow.mapNotNull

open class TechManagerDetailActivity :
    BaseActionbarActivity(R.layout.activity_tech_manager_detail) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The header views come from the base layout, so their colours are set here, before any
        // data is read.
        findViewById<LinearLayoutCompat>(R.id.baseActionLayout)
            .setBackgroundResource(R.color.color_state_6)

        findViewById<TextView>(R.id.baseBackView)
            .tint(resources.getColor(R.color.white))

        findViewById<TextView>(R.id.baseTitleView)
            .setTextColor(resources.getColor(R.color.white))

        // Because finish() returns Unit, this ends onCreate when the extra is missing, and nothing
        // below runs with null data.
        val data = intent.getParcelableExtra<TechnicianInfo>("key_obj") ?: return finish()

        setTitleActivity("%s技师详情".format(data.code.getOe1()))

        findViewById<TextView>(R.id.tech_detail_code_name)
            .text = "%s %s".format(data.code.getOe1(), data.name.getOe1())
        findViewById<TextView>(R.id.tech_detail_post_name)
            .text = "%s".format(data.postName.getOe1())
        findViewById<TextView>(R.id.tech_detail_phone)
            .text = "%s".format(data.phone.getOe1())
        findViewById<TextView>(R.id.tech_detail_phone).onClick {
            dial(data.phone.getOe())
        }
        findViewById<TextView>(R.id.tech_detail_status)
            .text = "%s".format(data.personStateName.getOe1())

        // mapNotNull drops responses whose retData is null, so the sub block only runs when there
        // is data.
        val techDetailFlow = netClient.techDetail(data.code)
            .mapNotNull { it.retData }
        techDetailFlow.sub {
            numInfoList?.let { lst ->

                // Sum the counts per clock type
                findViewById<TextView>(R.id.tech_detail_clock_lun)
                    .text = "%.0f".format(lst.filter { it?.clockType == 1 }.sumOf { it?.count.getOe() })

                // Null entries fail the clockType test and are skipped. "%.0f" prints the sum with
                // no decimals, so two type-2 entries counting 3.0 and 1.0 show "4".
                findViewById<TextView>(R.id.tech_detail_clock_dian)
                    .text = "%.0f".format(lst.filter { it?.clockType == 2 }.sumOf { it?.count.getOe() })

                // Type 4 feeds this label and type 3 the next one, so the labels do not follow
                // numeric order.
                findViewById<TextView>(R.id.tech_detail_clock_jia)
                    .text = "%.0f".format(lst.filter { it?.clockType == 4 }.sumOf { it?.count.getOe() })

                findViewById<TextView>(R.id.tech_detail_clock_call)
                    .text = "%.0f".format(lst.filter { it?.clockType == 3 }.sumOf { it?.count.getOe() })

                findViewById<TextView>(R.id.tech_detail_clock_xuan)
                    .text = "%.0f".format(lst.filter { it?.clockType == 5 }.sumOf { it?.count.getOe() })

            }
        }

        val skillFlow = netClient.techDetailSkill(data.code)
            .mapNotNull { it.retData }
        skillFlow.sub {

            // Each skill is wrapped in 【】 and joined by spaces, so skills A and B show "【A】 【B】".
            findViewById<TextView>(R.id.tech_detail_skill)
                .text = skillList?.joinToString(" ") { "【%s】".format(it?.itemName) }.getOe1()

            // Inside sub the receiver is the response data; tabs follow the map's insertion
            // order.
            mapOf(
                    "上钟动态(%d)".format(techDetail?.consumeDetailList?.size.getOe()) to TechClockHistoryFragment().apply {
                        // filterNotNull removes null records before the list goes into the
                        // fragment's arguments.
                        arguments = Bundle().apply {
                            putParcelableArrayList(
                                "key_obj",
                                techDetail?.consumeDetailList?.filterNotNull()?.toArrayList()
                            )
                        }
                    },
                    "操作日志(%d)".format(techDetail?.optRecList?.size.getOe()) to TechOperateHistoryFragment().apply {
                        arguments = Bundle().apply {
                            putParcelableArrayList(
                                "key_obj",
                                techDetail?.optRecList?.filterNotNull()?.toArrayList()
                            )
                        }
                    }
                ).withViewPager(
                findViewById<ViewPager2>(R.id.tech_detail_vp),
                findViewById<TabLayout>(R.id.tech_detail_tab)
            )
        }

    }
}

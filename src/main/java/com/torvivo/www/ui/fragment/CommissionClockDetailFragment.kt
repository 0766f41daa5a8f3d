/*
 * Lists clock commission detail records for a time range and clock type passed in as arguments.
 * onCreate reads the arguments, and onViewCreated writes the range into the host activity's
 * header, wires pull-to-refresh and starts the first load. Each load asks the network client for
 * records using the channel stored in preferences, and completeLoad stores its model, refills the
 * list and calls showData, which rebuilds the adapter with an icon chosen by clockType. Header and
 * total texts are written only when the host is a CommissionClockDetailActivity.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionClockDetailModel
import com.torvivo.www.net.model.RetCommissionDetailModel
import com.torvivo.www.ui.CommissionClockDetailActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CommissionClockDetailFragment : BaseFragment(R.layout.fragment_commission_tab_detail) {

    /**
     * Selects the row icon and whether the extra-clock commission line shows; the default 0 falls
     * through to the wheel icon.
     */
    private var clockType = 0
    private var sTime: String? = null
    private var eTime: String? = null
    private val data = mutableListOf<CommissionClockDetailModel>()
    /**
     * Sent with each request and re-read from preferences under key_channel on every load,
     * defaulting to 1.
     */
    private var timeChannel = 1
    private var retData: RetCommissionDetailModel? = null

    companion object {
        /**
         * clockType defaults to 0, which the row icon mapping treats like any unlisted value.
         */
        fun newInstance(
            sTime: String?,
            eTime: String?,
            clockType: Int = 0
        ): CommissionClockDetailFragment {
            val args = Bundle().also {
                it.putString("sTime", sTime)
                it.putString("eTime", eTime)
                it.putInt("clockType", clockType)
            }
            return CommissionClockDetailFragment().also {
                it.arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave both times null and clockType 0; a bundle without clockType also
        // gives 0.
        arguments?.also {
            sTime = it.getString("sTime")
            eTime = it.getString("eTime")
            clockType = it.getInt("clockType")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as? CommissionClockDetailActivity)?.findViewById<AppCompatTextView>(com.saas.xyu.R.id.view_time_range)
            ?.also { it.text = "$sTime - $eTime" }
        // Pulling to refresh repeats loadData, while the first load runs right away without
        // waiting for a pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).also {
            it.setOnRefreshListener { loadData() }
        }
        loadData()
    }

    private fun loadData() {
        timeChannel = getMe().getShp().getInt("key_channel", 1)
        // A null model empties the list and makes showData print 0 for both totals; finishRefresh
        // runs in every case so the refresh indicator stops.
        val completeLoad: (RetCommissionDetailModel?) -> Unit = { model ->
            retData = model
            data.clear()
            data.addAll(model?.items ?: listOf())
            showData()
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        getNetClient().getCommissionUpClockDetail(sTime, eTime, timeChannel, clockType)
            .sub {
                completeLoad(retData)
            }
    }

    /**
     * Totals come from retData and read 0 when it or its fields are null; the rows come from data,
     * bound by the adapter below.
     */
    private fun showData() {
        (requireActivity() as? CommissionClockDetailActivity)?.findViewById<AppCompatTextView>(R.id.view_total_clock)
            ?.also { it.text = "上钟合计：${retData?.total ?: 0}个" }
        (requireActivity() as? CommissionClockDetailActivity)?.findViewById<AppCompatTextView>(R.id.view_total_over)
            ?.also { it.text = "其中加班：${retData?.addWork ?: 0}个" }
        adapterCreate(R.layout.item_commission_clock_detail, data) {
            onHasItem {
                setImageResource(
                    R.id.item_image,
                    when (clockType) {
                        // Example: clockType 3 shows ic_clock_call, while 0, 1 or anything above 6
                        // shows ic_clock_wheel.
                        2 -> R.mipmap.ic_clock_point
                        3 -> R.mipmap.ic_clock_call
                        4 -> R.mipmap.ic_clock_add
                        5 -> R.mipmap.ic_clock_choose
                        6 -> R.mipmap.ic_clock_buy
                        else -> R.mipmap.ic_clock_wheel
                    }
                )
                setText(R.id.item_name, itemName.getOe())
                setText(R.id.item_room, "房间：${roomCode.getOe()}")
                // The hand card code row shows only when isHandPlate() is true, though its text is
                // set either way.
                setVisible(com.saas.xyu.R.id.item_hand_code, isHandPlate())
                setText(com.saas.xyu.R.id.item_hand_code, "手牌：${handCardCode.getOe()}")
                setText(R.id.item_date_time, settleTime.getOe())
                setText(
                    R.id.item_commission,
                    "¥${comm.getMoney()}"
                )
                setText(
                    com.saas.xyu.R.id.item_clock_performance,
                    "业绩金额：${turnover.getMoney()}"
                )
                setText(
                    R.id.item_clock_performance_disc,
                    "折后业绩：${income.getMoney()}"
                )
                setText(
                    R.id.item_clock_base_comm,
                    "基本提成${basicComm.getMoney()}"
                )
                setText(
                    R.id.item_clock_over_comm,
                    "加班提成${overComm.getMoney()}"
                )
                // The extra-clock commission line, labelled by addClockDesc, is visible only for
                // clockType 4, the type that also uses the add icon.
                setGone(R.id.item_clock_over_type_comm, clockType != 4)
                setText(
                    R.id.item_clock_over_type_comm,
                    addClockDesc + "提成${addClockTypeComm.getMoney()}"
                )
            }
        }.withRecyclerView(requireView().findViewById(R.id.rv_content))
            .withEmptyLayout(R.layout.empty_data_img2)
    }
}

/*
 * Loads and lists the sold-card commission rows for one card type and time range, with all four
 * values put into the arguments by newInstance, so they come back when the fragment is recreated.
 * onViewCreated sets up pull-to-refresh and runs the first load. Each load replaces the data list
 * and rebuilds the adapter.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionCardDetailModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CommissionCardDetailFragment : BaseFragment(R.layout.fragment_commission_card_detail) {

    var cardType = 0
    var sTime: String? = null
    var eTime: String? = null
    var timeChannel = 1

    private val data = mutableListOf<CommissionCardDetailModel>()

    companion object {
        fun newInstance(cardType: Int, sTime: String, eTime: String, timeChannel: Int) =
            CommissionCardDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt("cardType", cardType)
                    putString("sTime", sTime)
                    putString("eTime", eTime)
                    putInt("timeChannel", timeChannel)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            cardType = it.getInt("cardType")
            sTime = it.getString("sTime")
            eTime = it.getString("eTime")
            timeChannel = it.getInt("timeChannel", 1)
        }
    }

    /**
     * The listener is registered before the first load, so a pull during that load starts another
     * request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }
        loadData()
    }

    private fun loadData() {
        // The list is cleared before the new rows are added, so a reload replaces the rows instead
        // of appending to them. A null result is treated as empty, and the refresh spinner is
        // stopped after each completed load.
        val completeLoad = { list: List<CommissionCardDetailModel>? ->
            data.clear()
            data.addAll(list ?: listOf())
            showData()
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        getNetClient().getCommissionCardDetail(cardType, sTime, eTime, timeChannel).sub {
            completeLoad(retData)
        }
    }

    private fun showData() {
        adapterCreate(R.layout.item_commission_card_detail, data) {
            onHasItem {
                // Only isNewCard == true selects icon_kai; false and null both show icon_xu.
                setBackgroundResource(R.id.item_image,
                    if (isNewCard == true) R.mipmap.icon_kai else R.mipmap.icon_xu)
                setText(R.id.item_settle_no,getOe(snNo))
                setText(R.id.item_commission,"业绩"+turnover.getMoney())
                setText(R.id.item_time,getOe(optTime))
            }
        }.withRecyclerView(requireView().findViewById(R.id.rv_content))
            .withEmptyLayout(R.layout.empty_data_img2)
    }

}

/*
 * Shows the invitees of the current user in a pull-to-refresh list loaded from the network.
 * onCreate sets up the action bar, the back button and an adapter over dataList, then starts a
 * refresh whose listener calls loadData. loadData replaces dataList with the response and hands
 * the adapter a fresh copy, or shows a toast on failure.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.InviteCustomerModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_invite_ourtesy_customer.*

class InviteOurtesyCustomerActivity : BaseActivity(R.layout.activity_invite_ourtesy_customer) {

    // Holds the last successful result; the adapter gets its own copy, so changing this list alone
    // does not change what is shown.
    private val dataList: MutableList<InviteCustomerModel> = mutableListOf()
    private var adapter: BaseQuickAdapter<InviteCustomerModel, EasyHolder<InviteCustomerModel>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep the action bar below the status bar
        val lp = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = lp

        view_back.onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // Fills five text fields of each row from the invitee, each value passed through getOe
        // first.
        adapter = adapterCreate<InviteCustomerModel>(R.layout.item_layout_invite_customer, dataList) {
            onHasItem {
                setText(com.saas.xyu.R.id.text_name, getOe(inviteeName))
                setText(com.saas.xyu.R.id.text_phone, getOe(inviteePhone))
                setText(com.saas.xyu.R.id.text_card_no, getOe(inviteeCardNo))
                setText(R.id.text_org, getOe(orgName))
                setText(com.saas.xyu.R.id.text_time, getOe(cTime))
            }
        }.withRecyclerView(rv_content)

        view_refresh.setOnRefreshListener {
            loadData()
        }
        // The first load runs through the refresh listener, just like a manual pull.
        view_refresh.autoRefresh()
    }

    private fun loadData() {
        sub(netClient.getInviteCustomer()) {
            if (isSuccess()) {
                dataList.clear()
                // A null retData clears the list, so the empty layout set below is what the user
                // sees.
                dataList.addAll(retData ?: listOf())
                adapter?.withEmptyLayout(R.layout.empty_data_img2)
                // A new list is passed rather than dataList itself, so the next clear() cannot
                // empty the adapter's data.
                adapter?.setNewInstance(mutableListOf<InviteCustomerModel>().apply {
                    addAll(dataList)
                })
            } else {
                showToast(msg ?: "网络波动，请稍后重试")
            }
            // Called in both branches, so the refresh indicator stops on failure as well as on
            // success.
            view_refresh.finishRefresh()
        }
    }

}

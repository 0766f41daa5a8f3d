/*
 * Shows a pull-to-refresh list of permission requests for the tab chosen by type, loaded through
 * netClient.authList. load() builds a new adapter each time it runs. It runs when the view is
 * created, on swipe refresh, after a grant or deny succeeds, and 500 ms after a socket message
 * with requestType 60 whose retData parses into an AuthSocketModel. Only type 1 rows show deny and
 * approve buttons, while types 2 to 4 show a fixed status label instead. Tapping a row opens
 * ManagerAuthDetailActivity with the item id.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_AUTH_REC
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.AuthSocketModel
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.delayBy
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.flow.onEach

class ManagerAuthFragment : BaseFragment(R.layout.simple_rv_vertical_refresh) {
    /**
     * When getDataInt() gives null, type falls back to 1, so the list shows pending requests with
     * action buttons.
     */
    val type: Int get() = getDataInt() ?: 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getFilterBase(socketClient).onEach {
            // Socket messages of any other requestType are ignored.
            if (it.requestType == TYPE_AUTH_REC) {//权限有变化
                val data: AuthSocketModel? = it.retData?.let { json ->
                    GSON.fromJson<AuthSocketModel>(json, object : TypeToken<AuthSocketModel>() {}.type)
                }

                // The parsed model's fields are never read, and a null retData or null parse
                // result skips the delayed reload.
                if (data != null) {
                    delayBy(500) {
                        load()
                    }
                }
            }
        }.sub()

        load()
        view.findViewById<SwipeRefreshLayout>(R.id.simple_rv_vertical_refresh)
            .setOnRefreshListener { load() }
    }

    fun load() {
        // onBack stops the refresh spinner, and view!! requires the fragment to still have its
        // view when the response comes back.
        netClient.authList(type).onBack {
            view!!.findViewById<SwipeRefreshLayout>(R.id.simple_rv_vertical_refresh)
                .isRefreshing = false
        }.sub {
            // If retData or logOptList is null, items stays null; otherwise null entries are
            // dropped before binding.
            val items = retData?.logOptList?.filterNotNull()

            val adapter = adapterCreate(
                R.layout.item_manager_auth,
                items,
                R.layout.empty_data_img2
            ) {
                onHasItem {
                    setText(
                        R.id.item_manager_auth_name,
                        String.format("%s申请权限：%s", optName, optAction)
                    )
                    setClick(R.id.item_auth_deny) {
                        dialog("是否拒绝该权限申请") {
                            // this@onHasItem names the row item explicitly inside the nested
                            // dialog lambda, and false sends a deny. The list reloads only when
                            // isSuccess passes.
                            netClient.authGrant(this@onHasItem.id, false).dialogProgress(me)
                                .sub {
                                    if (this@ManagerAuthFragment.isSuccess()) {
                                        load()
                                    }
                                }
                        }
                    }
                    setClick(R.id.item_auth_access) {
                        dialog("是否同意该权限申请") {
                            // Passing true grants the request, and it follows the same
                            // reload-on-success path as deny.
                            netClient.authGrant(this@onHasItem.id, true).dialogProgress(me)
                                .sub {
                                    if (this@ManagerAuthFragment.isSuccess()) {
                                        load()
                                    }
                                }
                        }
                    }
                    // The two action buttons are visible only on the type 1 tab.
                    setVisible(R.id.item_auth_deny, type == 1)
                    setVisible(R.id.item_auth_access, type == 1)

                    // For type 1, for example, the label is gone, so its else branch text of "" is
                    // never shown.
                    setGone(R.id.item_auth_accessed, type !in listOf(2, 3, 4))
                    setText(
                        R.id.item_auth_accessed, when (type) {
                            2 -> "已同意授权"
                            3 -> "已拒绝授权"
                            4 -> "授权已过期"
                            else -> ""
                        }
                    )
                }
                onItemClick {
                    jump(ManagerAuthDetailActivity::class.java, "id", item.id)
                }
            }
            adapter.withRecyclerView(
                view!!.findViewById<RecyclerView>(R.id.simple_rv_vertical)
            )
        }
    }
}

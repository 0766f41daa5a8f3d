/*
 * Shows a list of notices with a count, and reloads it whenever the socket's filterBase flow
 * emits, for as long as the view lives. loadData fetches the notices, sets the count, and builds a
 * RecyclerView adapter. The list is loaded again after a cancel succeeds.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.R
import com.torvivo.www.net.filterBase
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.RecyclerViewAtViewPager2
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.flow.mapNotNull

class NoticeExtFragment : BaseFragment(R.layout.fragment_notice_ext) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 过滤通知
        socketClient.filterBase.mapNotNull { loadData() }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        // The flow only triggers reloads when it emits, so the first fill happens here.
        loadData()
    }

    fun loadData() {
        // A null retData is dropped, so the screen keeps its old content; otherwise the adapter
        // receives only the non-null items.
        netClient.noticeExt().mapNotNull { it.retData }.sub {
            requireView().findViewById<TextView>(R.id.item_notice_ext_count).text =
                String.format("%d", size)
            adapterCreate(R.layout.item_notice_ext, filterNotNull()) {
                onHasItem {
                    // 房间编号或者区域
                    val roomOrArea = if (isBatch() && orderAreaId.isNotEmpty()) {
                        "区域：" + (orderAreaName ?: "--")
                    } else roomCode ?: "--"
                    // The area is shown only for batch orders with a non-empty area id; such an
                    // order with a null area name shows "区域：--".
                    setText(R.id.item_notice_ext_room_code, roomOrArea)
                    setText(R.id.item_notice_name, itemName ?: "--")
                    setText(R.id.item_notice_ext_tech, personCode ?: "未安排技师")
                    setText(
                        R.id.item_notice_ext_wait,
                        String.format("已等%d分钟", waitDuration ?: 0)
                    )
                    // The cancel button is shown only when consumeState is 1 or 2; any other
                    // value, including null, hides it.
                    setVisible(R.id.item_notice_ext_cancel, consumeState in listOf(1, 2))
                    setClick(R.id.item_notice_ext_cancel) {
                        dialog("是否取消派工") {
                            // A null consumeId sends the cancel request with no ids, while the
                            // progress dialog is shown.
                            sub(netClient.noticeExtCancel(*listOfNotNull(this@adapterCreate.item?.consumeId).toTypedArray()).dialogProgress(me)) {
                                if (isSuccess(this@NoticeExtFragment.context)) {
                                    loadData()
                                }
                            }
                        }
                    }
                }
            }.also {
                val emptyView = layoutInflater.inflate(R.layout.empty_data_img, null)
                emptyView.findViewById<TextView>(R.id.tv_1).text = "暂无通知"
                // This layout's add button is hidden here; only its text is used.
                emptyView.findViewById<View>(R.id.preOrder_add).visibility = View.GONE
                it.setEmptyView(emptyView)
                it.withRecyclerView(
                    requireView().findViewById<RecyclerViewAtViewPager2>(R.id.ext_notice_rv)
                )
            }
        }
    }
}

/*
 * Shows the list of notice-service records and keeps it current. onViewCreated loads it once and
 * again on each socket message. loadData fetches the records, fills the count label and builds an
 * outer adapter whose rows each hold a nested adapter of detail lines. Each row's cancel and done
 * buttons send that row's consume ids after a confirmation dialog, then call loadData again.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.model.ResNoticeServiceModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.mapNotNull

class NoticeServiceFragment : BaseFragment(R.layout.fragment_notice_service) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reload the list whenever a socket message arrives
        getFilterBase(socketClient).mapNotNull {
            loadData()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // Initial load, since the socket flow only emits when a message arrives.
        loadData()
    }

    fun loadData() {
        // Responses without retData are dropped, so the current list stays as it is.
        sub(netClient.noticeService().mapNotNull { it.retData }) {
            // view is null once the view is destroyed, so a late response skips the label update.
            view?.findViewById<TextView>(R.id.item_notice_service_count)?.text =
                String.format("%d", size)
            val adapter =
                adapterCreate<ResNoticeServiceModel.RetData>(R.layout.item_notice_service,
                    filterNotNull()) {
                    onHasItem {
                        val group = groupKey
                        // Missing group data shows "--" rather than an empty field.
                        setText(R.id.item_notice_sercie_time, group?.cTime ?: "--")
                        // Batch mode shows the area when one is set, otherwise the room code
                        setText(R.id.item_notice_service_name,
                            if (isBatch() && group?.orderAreaId.getOe().isNotEmpty()) "区域：${group?.orderAreaName ?: "--"}" else group?.roomCode ?: "--")
                        adapterCreate<ResNoticeServiceModel.NoticeDetail>(
                            R.layout.item_label_1,
                            noticeDetailList?.filterNotNull()) {
                            onHasItem {
                                // count is a Double printed with no decimals, so itemName "Tea"
                                // with count 3.0 gives "Tea x 3". A null count prints as 0.
                                setText(R.id.item_label_1_txt,
                                    String.format("%s x %.0f",
                                        itemName,
                                        count ?: 0.0))
                            }
                        }.withRecyclerView(getView(R.id.item_notice_service_rv))
                        // The ids are read once when the row is bound and are shared by both
                        // buttons. If the list is missing, an empty array is sent as zero varargs.
                        val ids = item?.groupKey?.consumeIdList?.toTypedArray() ?: arrayOf()
                        setClick(R.id.item_notice_service_cancel) {
                            dialog("是否取消服务") {
                                // The list is reloaded only when isSuccess holds, so it is
                                // refreshed from the server rather than edited locally.
                                sub(netClient.noticeServiceCancel(*ids).dialogProgress(me)) {
                                    if (isSuccess(this@NoticeServiceFragment.context)) {
                                        showToast("取消成功")
                                        loadData()
                                    }
                                }
                            }
                        }
                        setClick(R.id.item_notice_service_submit) {
                            dialog("是否完成服务") {
                                // Same flow as cancel, but this calls the done endpoint with the
                                // same ids.
                                sub(netClient.noticeServiceDone(*ids).dialogProgress(me)) {
                                    if (isSuccess(this@NoticeServiceFragment.context)) {
                                        showToast("完成成功")
                                        loadData()
                                    }
                                }
                            }
                        }
                    }
                }
            // Shown when the filtered list is empty. The shared empty layout's add button is
            // hidden on this screen.
            adapter.setEmptyView(layoutInflater.inflate(R.layout.empty_data_img, null).apply {
                findViewById<TextView>(R.id.tv_1).text = "暂无通知"
                findViewById<View>(R.id.preOrder_add).visibility = View.GONE
            })
            // A new adapter is attached on every load. Nothing is attached if the view is gone.
            view?.findViewById<RecyclerView>(R.id.service_notice_rv)?.let { adapter.withRecyclerView(it) }
        }
    }
}

package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

/**
 * One page of the technician's messages (MsgFragment): the messages of one type, newest first,
 * from the person message list. The type comes in as the Int "key_obj": 1 上钟消息, 2 催钟消息,
 * 3 预约消息, 4 系统消息. Pull down to reload.
 */
class MsgListFragment : BaseFragment(R.layout.simple_rv_vertical_refresh) {

    private val type: Int get() = getDataInt() ?: 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwipeRefreshLayout>(R.id.simple_rv_vertical_refresh).setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        val view = view ?: return
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.simple_rv_vertical_refresh)
        netClient.getPersonMsgList(type).onBack { refresh.isRefreshing = false }.sub { res ->
            if (!res.isSuccess(requireContext())) return@sub
            val msgs = res.retData?.filterNotNull()?.sortedByDescending { it.cTime }
            adapterCreate(R.layout.item_msg_list, msgs, R.layout.empty_data_img2) {
                onHasItem {
                    setText(R.id.item_msg_title, title ?: TITLES.getOrElse(type - 1) { "消息" })
                    setText(R.id.item_msg_content, content ?: "")
                    setText(R.id.item_msg_time, cTime ?: "")
                }
            }.withRecyclerView(view.findViewById<RecyclerView>(R.id.simple_rv_vertical))
        }
    }

    private companion object {
        /** Row titles for messages that carry none, in tab order. */
        val TITLES = listOf("上钟消息", "催钟消息", "预约消息", "系统消息")
    }
}

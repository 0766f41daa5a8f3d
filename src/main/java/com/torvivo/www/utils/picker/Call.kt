/*
 * Builds a service-call picker dialog whose buttons map request codes to labels. Tapping a button
 * sends that code for the given room, or warns when no room is known.
 */
package com.torvivo.www.utils.picker

import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.withRecyclerView

fun BaseActivity.pickerCall(roomCode: String? = null) {
    pickerTitle(
        R.layout.picker_call,
    ) {
        adapterCreate(
            R.layout.item_btn,
            listOf("1" to "呼叫服务员", "4" to "催技师", "2" to "加茶水", "3" to "加水果", "5" to "其他")
        ) {
            onHasItem {
                setText(R.id.item_btn, second)
            }
            onItemClick {
                // A null roomCode never reaches the network: it shows a notice dialog instead.
                // Otherwise the selected pair's first value is sent as the request code, and the
                // picker closes only in the success callback.
                roomCode?.also { code ->
                    netClient.callService(code, item.first).doIt("呼叫成功") {
                        dismiss()
                    }
                } ?: this@pickerCall.dialog(msg = "当前没有房间信息", title = "提示") {}
            }
        }.withRecyclerView(findDialogView<RecyclerView>(R.id.picker_call_rv))

    }
}

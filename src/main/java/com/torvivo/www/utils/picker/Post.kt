/*
 * Shows a single-choice dialog of posts loaded through netClient.getAllPostList() and hands the
 * confirmed PostModel to block. The list can be led by a synthetic entry named "全部" and is
 * filtered by department. The fragment overload forwards to the activity one only when the host
 * activity is a BaseActivity; otherwise it does nothing and yields null. The checked flags on the
 * list items hold the selection: they are seeded from model's name, changed by item clicks and
 * read on submit.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withRecyclerView

fun BaseFragment.pickerPost(
    deptId: Int = 1,
    model: PostModel? = null,
    unSelect: List<PostModel>? = null,
    isAll: Boolean = true,
    block: (PostModel) -> Unit
) = (requireActivity() as? BaseActivity)?.pickerPost(deptId, model, unSelect, isAll, block)

fun BaseActivity.pickerPost(
    deptId: Int = 1,
    model: PostModel? = null,
    unSelect: List<PostModel>? = null,
    isAll: Boolean = true,
    block: (PostModel) -> Unit
) = pickerTitle(R.layout.simple_rv_vertical_loading, "岗位筛选", 267.dp) {
    // The list is built inside the request callback, so it reflects the fetched data; a null
    // retData leaves only the optional synthetic entry.
    sub(netClient.getAllPostList()) {
        ((
                if (isAll) listOf(PostModel().apply { name = "全部" })
                else emptyList()
                ) + (retData ?: emptyList()).filter {
            // A deptId of -1 turns the filter off; otherwise the match is on its string form, so 3
            // keeps posts whose deptId is "3".
            if (deptId != -1) it.deptId == deptId.toString() else true
        }).also { list ->
            list.forEach {
                // Entries are matched by name. With model null, any entry whose name is null also
                // compares equal and starts checked.
                it.checked = it.name == model?.name
            }
        }.let { list ->
            adapterCreate(R.layout.picker_item_layout_org, list) {
                onHasItem {
                    // The third argument is true only for items whose id appears among the
                    // unSelect ids.
                    setText(R.id.item_name, name.oe, unSelect?.map { it.id }?.contains(id) ?: false)
                    setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
                    setBackgroundColor(
                        com.saas.xyu.R.id.layout_content,
                        Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF")
                    )
                }

                onItemClick {
                    // posts listed in unSelect cannot be picked
                    if (unSelect?.map { it.id }?.contains(item.id) != true)
                        checkSingle()
                }
                onSubmitDismiss {
                    // Only the first checked entry reaches block; with none checked, a toast is
                    // shown instead and block is not called.
                    list.find { it.checked }?.also { checkedPost -> block(checkedPost) } ?: showToast("请至少选择一岗位")
                }
            }.withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView)
        }
    }
}

/*
 * Removes a post from the activity's extraList and cuts its block of rows from dataList. It then
 * hands the shortened list to the adapter. If itemData's extraList also holds the post, it first
 * calls savePerson with 3 and waits for success before changing anything; on failure it shows the
 * reply's message or a fallback text.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder

class PostItemClickAction(
    private val activity: ManagerTechDePostActivity,
    private val holder: EasyHolder<PersonItem>,
    private val item: PersonItem
) : (View) -> Unit {
    override fun invoke(it: View) {
        val person = activity.itemData?.extraList?.firstOrNull { t -> t.postId == item.postId }
        if (person != null) {
            val source = activity.extraList.firstOrNull { t -> t.postId == item.postId }
            val tempPerson =
                source?.copy()?.apply {
                    // The copy is sent with major set to 2; the local entry is left unchanged.
                    major = 2
                    postId = source.postId
                    postName = source.postName
                }
            //已保存过的岗位 先请求网络
            val data =
                activity.netClient.savePerson(3, tempPerson!!, source!!.selItemList)
            activity.sub(data) {
                if (it.isSuccess()) {
                    activity.extraList.removeIf { t -> t.postId == item.postId }
                    // The block covers the clicked row, the sizes of dataGroup entries 1 and 2,
                    // and 3 more rows. For example, at position 4 with sizes 2 and 5, startIndex
                    // is 14 and rows 4 to 13 go.
                    val startIndex =
                        holder.layoutPosition + (activity.dataGroup?.get(1)?.size ?: 0) + (activity.dataGroup?.get(
                            2
                        )?.size
                            ?: 0) + 3
                    val newList = activity.dataList.filterIndexed { index, _ ->
                        index < holder.layoutPosition || index >= startIndex
                    }
                    // The contents are replaced in place, so the activity keeps the same list
                    // object.
                    activity.dataList.clear()
                    activity.dataList.addAll(newList)
                    holder.adapter?.setNewInstance(newList as MutableList<PersonItem>)
                } else activity.showToast(it.msg ?: "网络波动，请稍后重试")
            }
            // Stops the local removal below, so the lists change only after the server confirms.
            return
        }

        // This post was never saved, so it is removed locally without a request.
        activity.extraList.removeIf { t -> t.postId == item.postId }
        //本地移除该岗位对应的列表行
        val startIndex =
            holder.layoutPosition + (activity.dataGroup?.get(1)?.size ?: 0) + (activity.dataGroup?.get(
                2
            )?.size ?: 0) + 3
        val newList = activity.dataList.filterIndexed { index, _ ->
            index < holder.layoutPosition || index >= startIndex
        }
        activity.dataList.clear()
        activity.dataList.addAll(newList)
        holder.adapter?.setNewInstance(newList as MutableList<PersonItem>?)
    }
}

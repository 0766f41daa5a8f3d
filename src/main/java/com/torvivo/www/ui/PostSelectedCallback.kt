/*
 * When a post is chosen, copies the activity's current person record, points it at that post with
 * major 2 and an empty itemList, and reloads the list on the IO dispatcher; a null model or
 * itemData does nothing.
 */
package com.torvivo.www.ui

import androidx.lifecycle.lifecycleScope
import com.torvivo.www.net.model.bean.PostModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 选中岗位后，复制当前人员为该岗位新增一条记录并刷新列表
 */
internal class PostSelectedCallback(private val activity: ManagerTechDePostActivity) : (PostModel?) -> Unit {
    override fun invoke(model: PostModel?) {
        if(null!=model){
            val item = activity.itemData?.copy()
            if(null!=item){
                item.postId = model.id
                item.postName = model.name
                item.major = 2
                item.itemList =  emptyList()
                // Index 0 puts the new entry ahead of the existing ones.
                activity.extraList.add(0,item)
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    activity.initDataList()
                }
            }

        }
    }
}

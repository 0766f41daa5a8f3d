/*
 * Saves each extraList entry one after another, since each async block is awaited before the next
 * one starts. A failure keeps the latest message and clears a shared flag, while a success copies
 * selItemList into itemList. Afterwards, on Main, the loading dialog is dismissed. Then either the
 * updated itemData is posted on the bus and the screen backs out, or a toast is shown.
 */
package com.torvivo.www.ui

import com.torvivo.www.ActionManagerPerson
import com.torvivo.www.Bus
import com.torvivo.www.utils.picker.DialogLifeCycle
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

/**
 * 逐个保存各岗位的人员，全部完成后回传结果并返回
 */
internal class SavePersonsCoroutine(private val activity: ManagerTechDePostActivity,private val loading: DialogLifeCycle) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val finishSave = AtomicBoolean(true)
        var msg: String? = null
        activity.extraList.forEach {
            val item = it
            scope.async {
                val has =
                    activity.itemData?.extraList?.any { it.postId == item.postId }
                        ?: false
                // opt is 2 when itemData's extraList already holds this postId, otherwise 1; a
                // null itemData or list also gives 1.
                val opt = if (has) {
                    2
                } else {
                    1
                }
                //临时跟岗位再赋值一下
                val newItem = item.copy()
                newItem.major = 2
                newItem.postId = item.postId
                newItem.postName = item.postName
                activity.netClient.savePerson(opt, newItem, item.selItemList)
                    .collectLatest {
                        if(!it.isSuccess()){
                            msg = it.msg
                            finishSave.set(false)
                        }else{
                            //临时给与成功数据
                            item.itemList = item.selItemList
                        }
                    }
            }.await()
        }
        withContext(Dispatchers.Main) {
            loading.dismiss()
            // A single failed save among several still blocks the bus message and the back
            // navigation.
            if (finishSave.get()) {
                activity.itemData?.extraList = activity.extraList
                val pst = ActionManagerPerson()
                pst.position = activity.position
                pst.itemData = activity.itemData
                activity.busSend(Bus.CODE_MANAGER_PERSON, pst)
                activity.onBackPressedDispatcher.onBackPressed()
            } else {
                activity.showToast(msg?:"网络波动异常，请稍后重试！")
            }
        }
    }
}

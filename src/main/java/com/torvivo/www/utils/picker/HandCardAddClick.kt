/*
 * Handles the add button of a hand-card dialog: it takes the code typed in the EditText, rejects
 * it locally if it is already listed, and otherwise asks netClient for that code and appends the
 * returned codes to the adapter. The progress bar is shown when the request flow starts and hidden
 * when it completes, on success or failure. The flow is collected in the dialog's dialogScope
 * rather than in the click itself.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

//添加手牌：按编号查询手牌后加入列表
class HandCardAddClick(
    private val et: EditText,
    private val adapter: BaseQuickAdapter<String, EasyHolder<String>>,
    private val has: List<String>?,
    private val activity: BaseActivity,
    private val dialogModel: DialogModel,
    private val progressView: ProgressBar,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val code = et.text.toString()
        // A code already in the adapter or in has clears the input and returns before any request;
        // a null has counts as no match.
        if (adapter.data.contains(code) || has?.contains(code) == true) {
            activity.showToast("手牌重复")
            et.setText("")
            return
        }
        activity.netClient.getHandCardByCodes(listOf(code))
            .onStart { progressView.visibility = View.VISIBLE }
            .onCompletion { progressView.visibility = View.GONE }
            .onEach {
                if (it.isSuccess()) {
                    // Null entries and null codes are dropped, so a success whose retData is, for
                    // example, [null] ends in the not-found toast.
                    val list = it.retData?.map { e -> e?.code }?.filterNotNull()?.toMutableList()
                        .orEmpty()
                    if (list.isNotEmpty()) {
                        adapter.addData(list)
                    } else {
                        activity.showToast("手牌不存在")
                    }
                    // The input is cleared only on a successful reply, so after an error message
                    // the typed code stays in the field.
                    et.setText("")
                } else {
                    activity.showToast(it.msg)
                }
            }.launchIn(dialogModel.dialog.dialogScope)
    }
}

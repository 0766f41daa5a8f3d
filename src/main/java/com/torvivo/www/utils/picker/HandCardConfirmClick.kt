/*
 * Confirm handler for the hand-card dialog: it hands the codes collected in the adapter to block
 * and then dismisses the dialog, or shows a toast and stays open when nothing has been added.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder

//手牌添加后，点击确定
class HandCardConfirmClick(
    private val adapter: BaseQuickAdapter<String, EasyHolder<String>>,
    private val activity: BaseActivity,
    private val block: (List<String>) -> Unit,
    private val dialogModel: DialogModel,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // With an empty list, block is not called and the dialog is not dismissed.
        if (adapter.data.isEmpty()) {
            activity.showToast("请添加手牌")
            return
        }
        // block runs before dismiss, while the dialog is still showing.
        block(adapter.data)
        dialogModel.dismiss()
    }
}

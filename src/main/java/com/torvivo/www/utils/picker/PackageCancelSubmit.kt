package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getStr

/**
 * Submit of the cancel-package dialog on the settle screen: cancels the package consume with the
 * reason typed by then; success refreshes the consume list.
 */
class PackageCancelSubmit(
    private val activity: BaseActivity,
    private val pi: ResConsumeListModel.RetData.Consume,
    private val reasonEt: EditText
) : () -> Any? {
    override fun invoke(): Any? =
        activity.netClient.consumeCancel(pi.consumeId, pi.settleId, reasonEt.text.getStr())
            .doNet(activity.me, "取消套餐成功")
}

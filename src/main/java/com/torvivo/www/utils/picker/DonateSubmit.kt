package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getStr

/**
 * Submit of the gift (赠单) dialog: marks the consume as donated with the reason typed by then;
 * success refreshes the consume list.
 */
class DonateSubmit(
    private val activity: BaseActivity,
    private val pi: ResConsumeListModel.RetData.Consume,
    private val reasonEt: EditText
) : () -> Any? {
    override fun invoke(): Any? =
        activity.netClient.consumeDonate(pi.consumeId, true, reasonEt.text.getStr())
            .doNet(activity.me, "赠单成功")
}

/*
 * Sends one batch-cancel call for the given consume entries, with their ids and the reason field's
 * text, and hands the result to doNet with the activity and block.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getStr

internal class BatchCancelRequest(
    private val activity: BaseActivity,
    private val pi: List<ResConsumeListModel.RetData.Consume>,
    private val reasonView: EditText,
    private val block:() -> Unit
): () -> Any? {
    /**
     * The reason is read when invoke runs, not at construction, so it holds whatever was typed by
     * then.
     */
    override fun invoke(): Any? = activity.netClient.batchCancelConsume(
        pi.map { it.consumeId ?: "" }, reasonView.text.getStr()
    ).doNet(activity.me, block = block)
}

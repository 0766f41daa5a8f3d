/*
 * Sends one batch-donate call for the given consume entries, with their ids, a true flag and the
 * reason field's text, then hands it to doNet with block.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getStr

internal class BatchDonateRequest(
    private val activity: BaseActivity,
    private val pi: List<ResConsumeListModel.RetData.Consume>,
    private val reasonView: EditText,
    private val block:() -> Unit,
): () -> Any? {
    /**
     * The reason text is read when invoke runs, and null ids become empty strings.
     */
    override fun invoke(): Any? = activity.netClient.batchDonateConsume(
        pi.map { it.consumeId ?: "" }, true, reasonView.text.getStr()
    ).doNet(activity.me, block = block)
}

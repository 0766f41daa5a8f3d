package com.torvivo.www.ui.fragment

import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel

/**
 * The server's answer to a remark change of the selected card: says how it went, and on success
 * keeps the remark on the card, so a later redraw of the card shows it rather than the old one.
 */
class CardStoredRemarkCallback(
    private val fragment: CardStoredFragment
) : (ResModel<RetResultModel>) -> Unit {
    override fun invoke(result: ResModel<RetResultModel>) {
        if (result.isSuccess()) {
            // The remark field holds the text that was sent: it is only sent from there.
            fragment.view?.findViewById<AppCompatEditText>(R.id.edit_remark)?.let {
                fragment.sCard?.remark = it.text?.toString()
            }
        }
        UpdateRemarkResultHandler(fragment)(result)
    }
}

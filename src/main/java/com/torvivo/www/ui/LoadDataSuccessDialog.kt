/*
 * Dialog callback that passes the response's retData, which may be null, to handleData. It then
 * recomputes the total amount from the handled data.
 */
package com.torvivo.www.ui

import android.app.Dialog

import com.torvivo.www.net.model.ResConsumeListModel

internal class LoadDataSuccessDialog(
    private val handleData: (ResConsumeListModel.RetData?) -> Unit,
    private val model: ResConsumeListModel,
    private val activity: ConsumeSettleActivity
) : (
    Dialog) -> Unit {
    override fun invoke(p1: Dialog) {
        handleData(model.retData)
        activity.renderUiTotalAmount()
    }
}

/*
 * Sets a PaymentSubmit, tied to this dialog and activity, as the payment dialog's submit action.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.picker.DialogTitleModel

class PaymentDialogInit(
    private val activity: AnalyseRechargeDetailActivity
) : Function1<DialogTitleModel, Unit> {

    override fun invoke(dialogList: DialogTitleModel) {
        
        dialogList.onSubmit(
            PaymentSubmit(dialogList, activity)
        )
    }
}

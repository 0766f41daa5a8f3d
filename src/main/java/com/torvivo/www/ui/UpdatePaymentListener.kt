/*
 * Replaces one list row's payments when a message whose code equals the key arrives, parsing the
 * JSON body and redrawing only that row.
 */
package com.torvivo.www.ui

import com.torvivo.www.ActionConsumeUpdatePayment
import com.torvivo.www.MsgModel
import com.torvivo.www.utils.GSON

internal class UpdatePaymentListener(private val key: Int, private val activity: AnalyseConsumeActivity)
{
    suspend operator fun invoke(model: MsgModel)
    {
        if (model.code == key)
        {
            model.msg?.let()
            {
                val payment = GSON.fromJson<ActionConsumeUpdatePayment>(it, UpdatePaymentType().type)
                // Positions that are null or not below the current row count are dropped, so a
                // message for a row not yet loaded changes nothing.
                payment?.let { action ->
                    action.position?.let { position ->
                        if (position < (activity.adapter?.data?.size ?: 0))
                        {
                            activity.adapter?.data?.get(position)?.run()
                            {
                                payments = action.payments
                            }
                            activity.adapter?.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }
}

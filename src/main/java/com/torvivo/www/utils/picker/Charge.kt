/*
 * Fills a recharge confirmation dialog from a ChargeModel. It shows the amount and bonus, stores
 * the payable total back into the model and lists its tickets in two lists split by ticket type.
 * The submit button hands the dialog to the caller's ok callback.
 */
package com.torvivo.www.utils.picker

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.torvivo.www.R
import com.torvivo.www.ui.model.ChargeModel
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView

fun FragmentActivity.pickerCharge(item: ChargeModel, ok: (DialogModel) -> Unit) {
    pickerTitle(
        R.layout.picker_charge,
        "核对充值信息",
    ) {
        // Submitting only calls ok with this dialog, so what happens next is left to the caller.
        dialogView.findViewById<View>(R.id.pre_charge_submit).onClick {
            ok(this@pickerTitle)
        }
        findDialogView<InfoShowView>(R.id.charge_confirm_amount).value = (
            String.format("￥%.2f", item.amount)
        )
        findDialogView<InfoShowView>(R.id.charge_confirm_donate).value = (
            String.format("￥%.2f", item.donate)
        )
        // Mutates the passed item. For example, amount 100 with tickets 20 x 2 and 5 x 1 gives a
        // ticket sum of 45, which goes through getOe before being added. A null ticketList makes
        // that sum null.
        item.pay = item.amount + item.ticketList?.filterNotNull()
            ?.sumOf { t -> t.price * t.ticketNum }.getOe()
        // Types 3 and 4 go to the first list and types 1 and 2 to the second. Any other type shows
        // in neither list but still counts toward pay.
        adapterCreate(
            R.layout.item_ticket_detail,
            item.ticketList?.filter { t -> listOf(3, 4).contains(t?.ticketType) }
        ) {
            onHasItem {
                setText(R.id.item_ticket_name, ticketName)
                setText(
                    R.id.item_ticket_value,
                    String.format("%.2f x %.0f", price, ticketNum)
                )
            }
        }.withRecyclerView(findDialogView(R.id.charge_confirm_ticket_1))
        adapterCreate(
            R.layout.item_ticket_detail,
            item.ticketList?.filter { t -> listOf(1, 2).contains(t?.ticketType) }
        ) {
            onHasItem {
                setText(R.id.item_ticket_name, ticketName)
                setText(
                    R.id.item_ticket_value,
                    String.format("%.2f x %.0f", price, ticketNum)
                )
            }
        }.withRecyclerView(findDialogView(R.id.charge_confirm_ticket_2))
    }
}

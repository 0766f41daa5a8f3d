/*
 * Binds one row of the repayment payment-method list. Rows with itemType 0 show an icon picked
 * from the name, the name itself and an amount field. A row with itemType 1 toggles the payment
 * types past the fourth in and out of the list. Each accepted keystroke is checked against
 * remainAmount, written into dataList at the row's position, and followed by renderPayUi. The
 * EditText's tag holds its current TextWatcher, so a rebound, recycled view drops the old watcher
 * before its text is reset.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

/**
 * remainAmount is read again on every keystroke, so it reflects amounts already entered in other
 * rows.
 */
internal class RepaymentItemBinder(
    private val remainAmount: () -> Double,
    private val dataList: MutableList<ResPaymentTypeListModel.RetData>,
    private val renderPayUi: () -> Unit,
    private val paymentList: MutableList<ResPaymentTypeListModel.RetData>
): (EasyHolder<ResPaymentTypeListModel.RetData>) -> Unit {
    override fun invoke(holder: EasyHolder<ResPaymentTypeListModel.RetData>) {
        holder.onHasItem {
            if (holder.item?.itemType == 0) {
                holder.setImageResource(
                    R.id.image_icon,
                    when {
                        // The checks run in order and the first substring match picks the icon; a
                        // name matching none gets the generic icon.
                        it.name.getOe().contains("现金") -> R.mipmap.ic_pay_cash
                        it.name.getOe().contains("微信") -> R.mipmap.ic_pay_wx
                        it.name.getOe().contains("支付宝") -> R.mipmap.ic_pay_ali
                        it.name.getOe().contains("银联") -> R.mipmap.ic_pay_unio
                        else -> R.mipmap.ic_pay_other
                    }
                )
                val editAmount = holder.getView(com.saas.xyu.R.id.edit_amount) as AppCompatEditText
                holder.setText(com.saas.xyu.R.id.text_name, it.name.getOe())
                (editAmount.getTag(com.saas.xyu.R.id.edit_amount) as? TextWatcher)?.let { w -> editAmount.removeTextChangedListener(w) }
                editAmount.setText(if (it.inputAmount != null) it.inputAmount.getOe().toString() else "")
                (editAmount).addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {}
                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                            // Reject the typed character, or the pasted text that replaced nothing, when it breaks the amount format or exceeds the remaining amount
                            if (count != 0 && (count == 1 || before == 0)) {
                                val afterInputString = text.toString().getOe()
                                // For example, "5" typed at the end of "12.34" splits "12.345" into
                                // before "12.34" and the typed "5".
                                val beforeInputString = afterInputString.removeRange(start, start + count)
                                val lastInputString = afterInputString.substring(start, start + count)
                                val beforeInputAmount = beforeInputString.toDoubleOrNull().getOe()
                                val afterInputAmount = afterInputString.getOe().toDoubleOrNull().getOe()
                                // A digit typed after a lone "0", as in "0" then "5" giving "05",
                                // reverts the field to "0"; typing at position 0 is not caught
                                // here.
                                if (beforeInputString == "0" && lastInputString != "." && start > 0) {
                                    // setText runs while this watcher is still attached, so the
                                    // reverted text re-enters onTextChanged and is stored there
                                    // too.
                                    editAmount.setText(beforeInputString)
                                } else if (afterInputString.contains(".")) {
                                    // Digits after the point. For "3.456" it is 3, which is
                                    // rejected because at most two decimals are allowed.
                                    val decimalCount = afterInputString.substring((afterInputString.indexOf(".") + 1), (afterInputString.length)).length
                                    when {
                                        decimalCount > 2 -> {
                                            editAmount.setText(beforeInputString)
                                            // setText moves the cursor, so it is put back at the
                                            // end.
                                            editAmount.text?.length?.let { textLength ->
                                                editAmount.setSelection(
                                                    textLength
                                                )
                                            }
                                        }
                                        // beforeInputAmount is added back because this field's old
                                        // value is part of what it may hold. For example, with
                                        // remainAmount 20 and "30" in the field, typing "0" gives
                                        // 300, which is over 50 and is rejected. With a decimal
                                        // point, a remainAmount of exactly 0 passes this test,
                                        // whereas the branch below rejects it.
                                        remainAmount() < 0 || afterInputAmount > remainAmount().plus(beforeInputAmount) -> {
                                            editAmount.setText(beforeInputString)
                                            editAmount.text?.length?.let { textLength ->
                                                editAmount.setSelection(
                                                    textLength
                                                )
                                            }
                                        }
                                    }
                                } else if (remainAmount() <= 0 || afterInputAmount > remainAmount().plus(beforeInputAmount)) {
                                    editAmount.setText(beforeInputString)
                                    editAmount.text?.length?.let { textLength -> editAmount.setSelection(textLength) }
                                }
                            }
                            // This stores whatever text the field holds, reverted or not; text
                            // that does not parse, such as ".", stores null.
                            dataList[holder.layoutPosition].inputAmount = editAmount.text.toString().toDoubleOrNull()
                            renderPayUi()
                        }
                    }.also { w -> editAmount.setTag(com.saas.xyu.R.id.edit_amount, w) }
                )
            }
            holder.onItemClick { item ->
                if (item.item.itemType == 1) {
                    when {
                        item.item.expanded.not() -> {
                            item.item.expanded = true
                            // The new rows go before the last row, the expand item, so it stays at
                            // the bottom. For example, four types plus the expand row give size 5,
                            // so insertion starts at 4.
                            val insertPosition = dataList.size - 1
                            // subList(4, …) needs paymentList to have at least four entries, which
                            // holds whenever the expand row exists.
                            dataList.addAll(insertPosition, paymentList.subList(4, paymentList.size))
                            item.adapter.notifyItemRangeInserted(insertPosition, paymentList.subList(4, paymentList.size).size)
                        }
                        else -> {
                            item.item.expanded = false
                            val list = paymentList.subList(4, paymentList.size)
                            // removeAll matches entries by equality, not by position.
                            dataList.removeAll(list)
                            // The removed rows are reported from position 4, the slot right after
                            // the first four types.
                            item.adapter.notifyItemRangeRemoved(4, list.size)
                        }
                    }
                }
            }
        }
    }
}

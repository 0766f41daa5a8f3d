/*
 * Opens a custom picker dialog where the user enters a discount amount against a payable amount,
 * then hands the accepted amount to block. A text watcher checks each typed character and reverts
 * the field when the result is not allowed. It keeps the local sFavorableAmount in step with the
 * field, and the confirm button reads that same variable. A non-system user whose favourableMoney
 * limit is below the amount must pass an authorization dialog before the picker closes and block
 * runs.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.hideSoftKeyboard
import com.torvivo.www.utils.dialog.dialogAuth

fun BaseActivity.pickerFavorable(
    payableAmount: Double,
    favorableAmount: Double?,
    block: (Double?) -> Unit
) {
    pickerCustom(this, R.layout.picker_layout_favorable) {
        // Shared by the watcher and the confirm button; it starts at the passed-in amount, which
        // may be null.
        var sFavorableAmount = favorableAmount

        setText(R.id.text_payable_amount, getMoney(payableAmount))
        setText(R.id.edit_favorable_amount, getMoney(sFavorableAmount))
        val edit = findDialogView<AppCompatEditText>(R.id.edit_favorable_amount)
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtil.e("PickerFavorable", "text=$text, start=$start, before=$before, count=$count")
                // count is zero for deletions, which are never rejected; only insertions are
                // checked below.
                if (count != 0) {
                    val input = getOe(text.toString())
                    // Input without the character just typed, restored when the new input is rejected
                    val previous = input.removeRange(start, start + 1)
                    val last: Double? = getOe(previous.toDoubleOrNull())

                    // The character just typed. It is compared with "." so "0." is allowed but "05"
                    // is not.
                    val typed = input.substring(start, start + 1)

                    val inputAmount = getOe(getOe(input).toDoubleOrNull())

                    // Rejects a digit typed after a lone leading zero: "0" then "5" gives "05" and
                    // is reset to "0", while "0." passes; typing in front of the zero (start 0) is
                    // not caught here.
                    if (previous == "0" && typed != "." && start > 0) {
                        edit.setText(previous)
                        sFavorableAmount = last
                    } else if (input.contains(".")) {
                        val decimals = input.substring(input.indexOf(".") + 1, input.length)
                        // At most two decimal places: typing "5" after "12.34" gives decimals
                        // "345", so the field is reverted to "12.34".
                        if (decimals.length > 2) {
                            edit.setText(previous)
                            sFavorableAmount = last
                            // Moves the cursor to the end of the restored text.
                            edit.text?.length?.let { edit.setSelection(it) }
                            return
                        } else if (inputAmount > payableAmount) {
                            edit.setText(previous)
                            sFavorableAmount = last
                            edit.text?.length?.let { edit.setSelection(it) }
                            return
                        }
                        sFavorableAmount = inputAmount
                    } else if (inputAmount > payableAmount) {
                        edit.setText(previous)
                        sFavorableAmount = last
                        edit.text?.length?.let { edit.setSelection(it) }
                        return
                    } else {
                        sFavorableAmount = inputAmount
                    }
                } else {
                    // After a deletion the amount is read again from whatever text remains.
                    sFavorableAmount = getOe(getOe(getOe(text.toString())).toDoubleOrNull())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        setClick(com.saas.xyu.R.id.btn_ensure) {
            // Authorization is needed only for a non-system user whose favourableMoney limit is
            // below the chosen amount, e.g. limit 20 and amount 30.
            if (!getOe(getUser(this@pickerFavorable).isSys) && getOe(
                    getUser(this@pickerFavorable).favourableMoney?.toDoubleOrNull()
                ) < getOe(
                    sFavorableAmount
                )
            ) {
                dialogAuth(
                    null,
                    null,
                    sFavorableAmount,
                    null,
                    null
                ) {
                    // These are the same closing steps as the direct path, but they run only once
                    // the authorization dialog invokes its callback.
                    this@pickerFavorable.hideSoftKeyboard(edit)
                    dismiss()
                    block(sFavorableAmount)
                }
            } else {
                this@pickerFavorable.hideSoftKeyboard(edit)
                dismiss()
                block(sFavorableAmount)
            }

        }
    }
}

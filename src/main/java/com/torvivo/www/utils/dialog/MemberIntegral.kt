/*
 * Shows a points deduction dialog where the user enters an amount to take off, capped by what the
 * member's points cover, and sees how many points that amount uses; confirming hands the points
 * and the amount to block. amountUnit and integralUnit give two inverse rates, amount per point
 * and points per amount. The deductible total is the first rate times the point balance.
 * sDecAmount is the state the closures share: it starts as decAmount, the text watcher replaces it
 * with each accepted entry, and the confirm handler reads it.
 */
package com.torvivo.www.utils.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatEditText

import com.torvivo.www.R
import com.torvivo.www.net.model.DiscType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.hideSoftKeyboard
import com.torvivo.www.utils.multiply
import com.torvivo.www.utils.picker.dialogCustom

fun BaseActivity.dialogMemberIntegralDeduction(decAmount: Double?, integral: Int?, amountUnit: Double?, integralUnit: Double?, block: (totalDecIntegral: Double?, decAmount: Double?) -> Unit) {
    dialogCustom(this, R.layout.picker_layout_member_integral_deduction) {
        dialog.setCancelable(true)
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dm = resources.displayMetrics
            val screenW = dm.widthPixels
            val screenH = WindowManager.LayoutParams.WRAP_CONTENT
            // The dialog spans the screen width less 40 dp and is only as tall as its content.
            setLayout(screenW - 40.getDp(), screenH)
        }
        var sDecAmount: Double? = decAmount
        // Amount deducted per integral point
        val amountDecDate = {
            val f1 = amountUnit.getOe()
            val f2 = integralUnit.getOe()
            if (f2 == 0.0) 0.0
            else f1 / f2
        }
        // Recomputed on each call. With amountUnit 1.0, integralUnit 100.0 and integral 250, the
        // rate is 0.01 and the product 2.5 goes through DiscType.twoPoint.handleAmountPoint; an
        // integralUnit of 0 makes the total 0.
        val totalDecAmount = {
            DiscType.twoPoint.handleAmountPoint(amountDecDate() multiply integral.getOe().toDouble())
        }
        // Integral points needed per unit of amount
        val integralDecRate = {
            val f1 = amountUnit.getOe()
            val f2 = integralUnit.getOe()
            if (f1 == 0.0) 0.0
            else f2 / f1
        }
        val edit = findDialogView(R.id.edit_dec_amount) as AppCompatEditText
        // Reads sDecAmount when called, so it reflects the last accepted entry; at 100 points per
        // unit, an amount of 2 uses 200 points.
        val totalDecIntegral = { integralDecRate() multiply sDecAmount.getOe() }
        setText(com.saas.xyu.R.id.text_integral, integral.getOe().toString())
        setText(R.id.text_can_deduction_amount, "可抵扣金额：${totalDecAmount().getZeroPoint()}")
        setText(R.id.edit_dec_amount, decAmount.getZeroPoint())
        setText(R.id.text_use_integral, "本次使用积分：${(integralDecRate() * edit.text.toString().toDoubleOrNull().getOe()).getZeroPoint()}")
        setClick(R.id.btn_cancel) {
            this@dialogMemberIntegralDeduction.hideSoftKeyboard(edit)
            dismiss()
        }
        setClick(com.saas.xyu.R.id.btn_ensure) {
            this@dialogMemberIntegralDeduction.hideSoftKeyboard(edit)
            dismiss()
            // block runs after the dialog is dismissed and receives the points and amount computed
            // from sDecAmount at that moment.
            block(totalDecIntegral(), sDecAmount)
        }
        edit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count == 1 means one character was inserted. Pastes, deletions and the
                // edit.setText calls below take the else branch, or re-enter here. The else branch
                // caps an amount above the deductible total at its whole part.
                if (count == 1) {
                    // Drop the typed character on a leading zero, a decimal point or an amount above the deductible total
                    val text = s.toString().getOe()
                    // The new character sits at start. count == 1 guarantees the text
                    // has at least one character.
                    val c = text.removeRange(start, start + 1)
                    val toDouble = text.getOe().toDoubleOrNull().getOe()
                    when {
                        // Typing 5 into a field holding 0 gives 05, which is rejected, leaving 0.
                        text.length > 1 && text[0] == '0' -> {
                            // setText re-enters onTextChanged with the restored text.
                            edit.setText(c)
                            edit.text?.run { edit.setSelection(this.length) }
                        }
                        // Any dot in the text rejects a typed character, so typed amounts stay
                        // whole; a pasted decimal goes through the else branch instead.
                        text.contains(".") -> {
                            edit.setText(c)
                            edit.text?.run { edit.setSelection(this.length) }
                        }
                        // With a deductible total of 2.5, typing 3 into an empty field is
                        // rejected.
                        toDouble > totalDecAmount() -> {
                            edit.setText(c)
                            edit.text?.run { edit.setSelection(this.length) }
                        }
                        else -> {
                            // Among typed single characters, only accepted ones change the amount
                            // reported on confirm.
                            sDecAmount = toDouble
                            setText(R.id.text_use_integral, "本次使用积分：${(integralDecRate() * edit.text.toString().toDoubleOrNull().getOe()).getZeroPoint()}")
                            edit.text?.run { edit.setSelection(this.length) }
                        }
                    }
                } else {
                    val value = s.toString().getOe().getOe().toDoubleOrNull().getOe()
                    if (value > totalDecAmount()) {
                        // With a total of 2.5, pasting 12 into an empty field becomes 2; that
                        // setText re-enters with count 1, passes every check and stores 2 in
                        // sDecAmount.
                        edit.setText(kotlin.math.floor(totalDecAmount()).toLong().toString())
                        edit.text?.run { edit.setSelection(this.length) }
                    } else {
                        // Deletions and pastes within the total become the new amount directly.
                        sDecAmount = value
                        setText(R.id.text_use_integral, "本次使用积分：${(integralDecRate() * edit.text.toString().toDoubleOrNull().getOe()).getZeroPoint()}")
                    }
                }
            }
        })
    }
}

/*
 * Checks each single-character edit of one row's amount field. An edit that is not allowed puts
 * the field back to its text without that character. The field's value is then saved into that row
 * of dataList and the total is refreshed. Edits that are not exactly one character, such as a
 * paste, skip the checks but are still saved.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe

internal class BalanceOffsetInputWatcher(
    private val editText: AppCompatEditText,
    private val remainAmount: () -> Double,
    private val dataList: MutableList<ResPaymentTypeListModel.RetData>,
    private val holder: EasyHolder<*>,
    private val textTotalInputCapital: AppCompatTextView,
    private val totalInputAmount: () -> Double
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (count != 0 && count == 1) {
            //只输入了一个字符！
            val string = s.toString().getOe()
            val endWithSecond = string.removeRange(start, start + 1) //去掉刚输入的字符后【已存在的】内容
            val endWithFirst = string.substring(start, start + 1) //【刚输入的】字符
            val current = endWithSecond.toDoubleOrNull().getOe()  //已存在部分的数值
            val edited = string.getOe().toDoubleOrNull().getOe() //完整输入的数值
            // Typing a digit after a lone zero resets the field. For example, "0" then "5" at
            // start 1 gives "05", which goes back to "0". A dot is let through, giving "0.".
            when {
                "0" == endWithSecond && "." != endWithFirst && start > 0 -> editText.setText(endWithSecond)
                else -> {
                    // With a dot, only a negative remainder blocks the edit, so "5" can still
                    // become "5." when nothing remains. Without a dot, a remainder of zero or less
                    // rejects the character. Example: remaining 10, field "5", typing "0" gives 50
                    // > 10 + 5, so the field reverts to "5".
                    if (string.contains(".")) {
                        // Example: "1.23" plus "4" has three digits after the dot, so it goes back
                        // to "1.23" with the cursor at the end.
                        if (string.substring(string.indexOf(".") + 1, string.length).length > 2) { // 小数位数超过两位
                            editText.setText(endWithSecond) //已存在的字符串
                            val charSequence = editText.text
                            if (charSequence != null) {
                                editText.setSelection(charSequence.length) //光标在末尾
                            }
                        } else if (remainAmount() < 0 || edited > (remainAmount() + current)) { //输入金额不能超过剩余金额
                            editText.setText(endWithSecond) //已存在的字符串
                            val charSequence = editText.text
                            if (charSequence != null) {
                                editText.setSelection(charSequence.length) //光标在末尾
                            }
                        }
                    } else if (remainAmount() <= 0 || edited > (remainAmount() + current)) {
                        editText.setText(endWithSecond) //已存在的字符串
                        val charSequence = editText.text
                        if (charSequence != null) {
                            editText.setSelection(charSequence.length) //光标在末尾
                        }
                    }
                }
            }
        }
        //保存输入金额并刷新合计
        dataList[holder.layoutPosition].inputAmount = editText.text.toString().toDoubleOrNull()
        // The row's amount is saved from the field after any revert, so this total already counts
        // it. An empty or non-numeric field is saved as null.
        textTotalInputCapital.text = totalInputAmount().getMoney()
    }

    override fun afterTextChanged(s: Editable?) {

    }
}

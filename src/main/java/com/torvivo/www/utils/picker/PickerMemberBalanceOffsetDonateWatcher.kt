/*
 * Limits what can be typed into the donate amount box and publishes the box's value through the
 * shared inputDonateAmount reference after every change. A checked insert is undone by setting the
 * text back to what it was without the inserted characters, and that setText re-enters
 * onTextChanged. The rise over the previous value is compared with remainDonateAmount(), which is
 * read again on each change.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.utils.getOe
import kotlin.jvm.internal.Ref

/**
 * 类说明：赠送金额输入框监听回调
 */
class PickerMemberBalanceOffsetDonateWatcher(
    private val editDonate: AppCompatEditText,
    private val remainDonateAmount: () -> Double,
    private val inputDonateAmount: Ref.ObjectRef<Double?>
) : TextWatcher {

    override fun beforeTextChanged(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) {
//NOOP
    }

    override
    /**
     * Same limits as the payment amount box, bounded by remainDonateAmount(); the last parameter
     * counts inserted characters. A typed character is checked, and so is a paste that replaces
     * nothing; a longer change that replaces text, such as this watcher's own setText, is not.
     */
    fun onTextChanged(字符串: CharSequence?, p1: Int, p2: Int, 增加的字数: Int) {
        if (增加的字数 != 0) {
            if (增加的字数 == 1 || p2 == 0) {
                //删除的是本次输入的字
                val deleteAfterStr =
                    getOe(字符串.toString()).removeRange(p1, p1 + 增加的字数)
                //判断删除的字是不是小数点.
                val deleteStr = getOe(字符串.toString()).substring(
                    p1,
                    p1 + 增加的字数
                )
                //把字符串转成数字
                val deleteAfterDouble = getOe(deleteAfterStr.toDoubleOrNull())//删除被选中文字后的金额
                val oldDouble = getOe(getOe(字符串.toString()).toDoubleOrNull())//删除被选中文字前的金额
                // startsWith also lets a pasted text that begins with a decimal point, such as
                // ".5" after "0", skip this rule and go on to the checks below.
                if (p1 > 0 && deleteAfterStr == "0" && !deleteStr.startsWith(".")) {
                    //如果删除后的结果=0, 且删除的结果不是小数点
                    editDonate.setText(deleteAfterStr)

                } else {
                    if (getOe(字符串.toString()).contains(".")) {
                        //有小数点
                        if (getOe(字符串.toString()).substring(
                                getOe(字符串.toString()).indexOf(".") + 1,
                                getOe(字符串.toString()).length
                            ).length > 2
                        ) {
                            editDonate.setText(deleteAfterStr)
                            editDonate.text?.let { editable -> editDonate.setSelection(editable.length) }
                        } else {
                            // With 0.5 remaining, 1.2 becoming 1.25 stays because 1.25 is no more
                            // than 1.7, while a negative remainder undoes even that.
                            if (remainDonateAmount() < 0.0 || oldDouble > remainDonateAmount() + deleteAfterDouble) {
                                editDonate.setText(deleteAfterStr)
                                editDonate.text?.let { editable -> editDonate.setSelection(editable.length) }
                            }
                        }
                    } else if (remainDonateAmount() <= 0.0 || oldDouble > remainDonateAmount() + deleteAfterDouble) {
                        //如果输入的金额大于剩余可用赠送金额
                        editDonate.setText(deleteAfterStr)
                        editDonate.text?.let { editable -> editDonate.setSelection(editable.length) }
                    }
                }

            }
        }
        // Set after the checks and again in the nested call from each setText, so the reference
        // ends with the box's final text, or null when it doesn't parse, as when the box is empty.
        inputDonateAmount.element = editDonate.text.toString().toDoubleOrNull()
    }

    override fun afterTextChanged(p0: Editable?) {
//NOOP
    }
}

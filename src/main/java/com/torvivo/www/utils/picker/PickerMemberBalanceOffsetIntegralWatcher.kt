/*
 * Guards the points deduction box the same way as the donate box, with remainIntegral() as the
 * ceiling. It writes the parsed value into the shared inputIntegral reference after each change.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.utils.getOe
import kotlin.jvm.internal.Ref

/**
 * 类说明：积分抵扣金额输入框监听回调
 */
class PickerMemberBalanceOffsetIntegralWatcher(
    private val editIntegral: AppCompatEditText,
    private val remainIntegral: () -> Double,
    private val inputIntegral: Ref.ObjectRef<Double?>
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
     * Same limits as the donate box, bounded by remainIntegral(); the last parameter counts
     * inserted characters: one-character inserts and plain inserts (a paste replacing nothing) are
     * checked, while a setText here replaces the whole text and isn't.
     */
    fun onTextChanged(字符串: CharSequence?, p1: Int, p2: Int, 增加的字数: Int) {
        if (增加的字数 != 0) {
            if (增加的字数 == 1 || p2 == 0) {
                //删除的是刚输入的那一位
                val deleteAfterStr =
                    getOe(字符串.toString()).removeRange(p1, p1 + 增加的字数)
                //判断删除的那个字是不是小数点.
                val deleteStr = getOe(字符串.toString()).substring(
                    p1,
                    p1 + 增加的字数
                )
                //把字符串转成数字
                val deleteAfterDouble = getOe(deleteAfterStr.toDoubleOrNull())//删除被选中文字后的金额
                val oldDouble = getOe(getOe(字符串.toString()).toDoubleOrNull())//删除被选中文字前的金额
                // Reverts a digit typed right after a lone "0", so "07" becomes "0" again; an
                // insert at position 0 or a "." skips this rule.
                if (deleteAfterStr == "0" && p1 > 0 && deleteStr != ".") {
                    //如果删除后的结果=0, 且删除的结果不是小数点
                    editIntegral.setText(deleteAfterStr)

                } else {
                    // More than two decimal digits are undone before the limit is checked, so
                    // "3.141" returns to "3.14".
                    if (getOe(字符串.toString()).contains(".")) {
                        //有小数点
                        if (getOe(字符串.toString()).substring(
                                getOe(字符串.toString()).indexOf(".") + 1,
                                getOe(字符串.toString()).length
                            ).length > 2
                        ) {
                            editIntegral.setText(deleteAfterStr)
                            editIntegral.text?.let { editable -> editIntegral.setSelection(editable.length) }
                        } else {
                            // A negative remainIntegral() blocks every checked insert here. At
                            // zero, only inserts that leave the value unchanged pass, such as 5.3
                            // becoming 5.30.
                            if (remainIntegral() < 0.0 || oldDouble > remainIntegral() + deleteAfterDouble) {
                                editIntegral.setText(deleteAfterStr)
                                editIntegral.text?.let { editable -> editIntegral.setSelection(editable.length) }
                            }
                        }
                    } else if (remainIntegral() <= 0.0 || oldDouble > remainIntegral() + deleteAfterDouble) {
                        //如果输入的金额大于剩余可用积分
                        editIntegral.setText(deleteAfterStr)
                        // Without a point, a remainIntegral() of zero or less undoes every checked
                        // insert.
                        editIntegral.text?.let { editable -> editIntegral.setSelection(editable.length) }
                    }
                }

            }
        }
        // Stores null when the text doesn't parse, for example an empty box or a lone ".".
        inputIntegral.element = editIntegral.text.toString().toDoubleOrNull()
    }

    override fun afterTextChanged(p0: Editable?) {
//NOOP
    }
}

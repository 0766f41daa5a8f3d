/*
 * Watches the integral field and undoes a typed character that breaks a rule: a digit typed after
 * a lone "0", a third decimal place, or a total above the allowed limit. An undo resets the text
 * without the new character and moves the cursor to the end. After each change, the field's text
 * is parsed into the shared inputIntegral holder.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.widget.AppCompatEditText

import com.torvivo.www.utils.getOe

import kotlin.jvm.internal.Ref

/**
 * 填写积分监听器
 */
class IntegralTextWatcher(
    private val editIntegral: AppCompatEditText,
    private val remainIntegral: () -> Number,
    private val inputIntegral: Ref.ObjectRef<Double?>
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Count is the number of inserted characters, so deletions (0) and multi-character pastes
        // skip the checks.
        if (count == 0) {
            //输入框内容没变
        } else if (count == 1) {
            //输入了一个字符
            val inputText = getOe(s.toString())
            //去掉新输入的字符，留其余部分
            val previous = inputText.removeRange(start, start + 1)
            //新加入的字符
            val typed = inputText.substring(start, start + 1)
            //去掉新字符后的数值
            val previousValue = getOe(previous.toDoubleOrNull())
            //原始输入的输入结果
            val inputValue = getOe(getOe(inputText).toDoubleOrNull())
            // For example, with field "0", typing "5" at start 1 gives "05", which reverts to "0".
            // Typing "." keeps "0.", and typing before the zero (start 0) is allowed.
            if (previous == "0" && typed != "." && start > 0) {
                //如果原有为0，新加不为"."，只留原有的0
                editIntegral.setText(previous)
                editIntegral.text?.let { editIntegral.setSelection(it.length) }
            } else {
                if (inputText.contains(".")) {
                    //如果已经包含"."
                    val decimals = inputText.substring(inputText.indexOf(".") + 1, inputText.length)
                    // For example, "1.23" plus "4" gives decimals "234", whose length is 3, so the
                    // field reverts to "1.23".
                    if (decimals.length > 2) {
                        //如果"."后加入了大于2位，只留前面的
                        editIntegral.setText(previous)
                        editIntegral.text?.let { editIntegral.setSelection(it.length) }
                    } else {
                        // With a decimal point, only a negative remainder blocks outright. A
                        // remainder of zero still reaches the comparison below.
                        if (remainIntegral().toDouble() < 0) {
                            editIntegral.setText(previous)
                            editIntegral.text?.let { editIntegral.setSelection(it.length) }
                        } else {
                            // The limit is the remainder plus the value before the keystroke. With
                            // remainder 10 and "5" typed, adding "0" gives 50 > 15, so it reverts
                            // to "5".
                            if (inputValue > remainIntegral().toDouble() + previousValue) {//超过剩余积分则撤销输入
                                editIntegral.setText(previous)
                                editIntegral.text?.let { editIntegral.setSelection(it.length) }
                            }
                        }
                    }
                } else {
                    if (remainIntegral().toDouble() <= 0) {//如果剩余可用积分为0或者小于0
                        editIntegral.setText(previous)
                        editIntegral.text?.let { editIntegral.setSelection(it.length) }
                    } else {
                        if (inputValue > remainIntegral().toDouble() + previousValue) {//超过剩余积分则撤销输入
                            editIntegral.setText(previous)
                            editIntegral.text?.let { editIntegral.setSelection(it.length) }
                        }
                    }
                }
            }
        }
        // This runs for every change, including reverted ones, so the holder follows the final
        // text. Empty text gives null.
        inputIntegral.element = editIntegral.text.toString().toDoubleOrNull()
    }
}

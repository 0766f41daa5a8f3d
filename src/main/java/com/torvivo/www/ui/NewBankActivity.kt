/*
 * Collects a bank name and card number and submits them through the network client. The name field
 * keeps only Chinese characters and at most 8 of them. The card field is cut to 19 digits and
 * regrouped with a space after every four. On save, both fields must be non-empty. The card number
 * is sent without spaces, and the screen closes only when the server reports success.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.ViewGroup
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import kotlinx.android.synthetic.main.activity_new_bank.*
import kotlin.text.Regex

class NewBankActivity : BaseActivity(R.layout.activity_new_bank) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取状态栏高度
        val types = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the action bar down by the status bar height so the two don't overlap.
        types.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = types

        view_back.onClick {
            onBackPressedDispatcher.onBackPressed()
        }


        // 创建一个 InputFilter 来只允许中文字符
        val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
            for (i in start until end) {
                // A single non-Chinese character rejects the whole inserted chunk, so pasting "中a"
                // inserts nothing.
                if (!isChineseCharacter(source[i])) {
                    return@InputFilter ""  // 如果不是中文字符，返回空字符串，表示过滤掉这些字符
                }
            }
            null // 如果是中文字符，返回null表示不修改输入
        }

        // 将 InputFilter 应用到 EditText
        edit_bank_name.filters = arrayOf(inputFilter)

        edit_bank_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?, start: Int,
                before: Int, count: Int
            ) {
                val cardNumber = charSequence.toString()
                // Calling setText here runs this watcher again, but the second pass sees at most 8
                // characters, so it stops there. The cursor is then moved to the end.
                if (cardNumber.length > 8) {
                    val formattedNumber = cardNumber.substring(0, 8)
                    edit_bank_name.setText(formattedNumber)
                    edit_bank_name.setSelection(formattedNumber.length)
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })


        edit_bank_card.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            // Needed because formatAndSetText calls setText, which fires onTextChanged again;
            // without the flag the watcher would recurse without end.
            private var isFormatting = false
            override fun onTextChanged(
                charSequence: CharSequence?, start: Int,
                before: Int, count: Int
            ) {
                if (isFormatting) return
                isFormatting = true
                val cardNumber = charSequence.toString().replace(" ", "")
                // Existing spaces are stripped first, so the limit counts digits only. For
                // example, 20 typed digits keep the first 19 and display as 4-4-4-4-3 groups, 23
                // characters in all.
                if (cardNumber.length > 19) {
                    val formattedNumber = cardNumber.substring(0, 19)
                    formatAndSetText(formattedNumber)
                } else {
                    formatAndSetText(cardNumber)
                }
                isFormatting = false
            }

            // 每四位数字插入一个空格
            private fun formatAndSetText(cleanString: String) {
                val formattedText = StringBuilder()
                for (k in cleanString.indices) {
                    // A space goes before index 4, 8, 12 and 16, so "12345678" becomes "1234
                    // 5678".
                    if (k > 0 && k % 4 == 0) {
                        formattedText.append(" ")
                    }
                    formattedText.append(cleanString[k])
                }
                edit_bank_card.setText(formattedText.toString())
                // The cursor always jumps to the end, even after an edit in the middle of the
                // number.
                edit_bank_card.setSelection(formattedText.length)
            }

            override fun afterTextChanged(editable: Editable?) {}
        })







        btn_save.onClick {
            actionSave()
        }
    }


    private fun actionSave() {
        // The name is checked before the card, so only one missing-field toast shows at a time.
        if (edit_bank_name.text != null && !edit_bank_name.text.toString().isEmpty()) {
            if (edit_bank_card.text != null && !edit_bank_card.text.toString().isEmpty()) {
                getNetClient().postBankInfo(
                    edit_bank_name.text.toString(), edit_bank_card.text.toString()
                        .replace(" ", "")
                ).dialogProgress(getMe()).sub {
                    if (isSuccess()) {
                        showToast("添加成功")
                        finish()
                    } else {
                        // Falls back to a fixed network-error message when the response carries no
                        // msg.
                        showToast(msg ?: "网络波动，请稍后重试")
                    }
                }
            } else {
                showToast("请输入银卡卡号")
            }
        } else {
            showToast("请输入银卡名称")
        }
    }

    // 判断字符是否为中文字符
    private fun isChineseCharacter(c: Char): Boolean {
        return c.toString().matches(Regex("[\\u4E00-\\u9FA5]"))
    }
}

package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.utils.getOe
import kotlin.jvm.internal.Ref

internal class PendRepaymentRemarkWatcher(
    private val inputRemark: Ref.ObjectRef<String>,
    private val editRemark: AppCompatEditText,
    private val textRemarkCount: AppCompatTextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only the last character is dropped, and setText runs this watcher again with the
        // shortened text.
        if (s != null && s.length > 100) { //超过100字时去掉最后一个字符
            editRemark.setText(s.subSequence(0, s.length - 1).toString())
            val charSequence = editRemark.text
            if (charSequence != null) {
                // Keeps the cursor at the end after the text is replaced.
                editRemark.setSelection(charSequence.length)
            }
        }
        inputRemark.element = editRemark.text.toString()
        // The counter reads like "37/100".
        textRemarkCount.text = "${inputRemark.element?.length.getOe()}/100"
    }

    override fun afterTextChanged(s: Editable?) {

    }
}

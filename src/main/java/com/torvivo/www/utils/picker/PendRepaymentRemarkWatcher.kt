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
        // The excess inserted characters are dropped, and setText runs this watcher again with the
        // shortened text.
        if (s != null && s.length > 100) { //超过100字时去掉多出的输入字符
            val end = start + count
            val cut = (end - (s.length - 100)).coerceAtLeast(0)
            editRemark.setText(s.subSequence(0, cut).toString() + s.subSequence(end, s.length).toString())
            val charSequence = editRemark.text
            if (charSequence != null) {
                // Keeps the cursor after the kept input once the text is replaced.
                editRemark.setSelection(cut)
            }
        }
        inputRemark.element = editRemark.text.toString()
        // The counter reads like "37/100".
        textRemarkCount.text = "${inputRemark.element?.length.getOe()}/100"
    }

    override fun afterTextChanged(s: Editable?) {

    }
}

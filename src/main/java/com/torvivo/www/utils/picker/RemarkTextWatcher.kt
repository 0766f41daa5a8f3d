/*
 * Limits the remark field to 100 characters and copies its text into the shared inputRemark holder
 * on every change. It also shows the length as "n/100".
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.torvivo.www.utils.getOe

import kotlin.jvm.internal.Ref

/**
 * 备注输入监听
 */
class RemarkTextWatcher(
    private val inputRemark: Ref.ObjectRef<String?>,
    private val editRemark: AppCompatEditText,
    private val textRemarkCount: AppCompatTextView
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s != null) {
            if (s.length > 100) {
                // Only the last character is dropped, but setText calls this method again. A
                // longer paste is therefore trimmed one character per nested call, so 103
                // characters take three passes.
                editRemark.setText(s.subSequence(0, s.length - 1).toString())
                editRemark.text?.let { editRemark.setSelection(it.length) }
            }
        }
        inputRemark.element = editRemark.text.toString()
        textRemarkCount.text = "${getOe(inputRemark.element?.length)}/100"
    }
}

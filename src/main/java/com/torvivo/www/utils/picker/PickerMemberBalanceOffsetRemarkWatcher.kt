/*
 * Caps the remark box at 100 characters, copies its text into the shared inputRemark reference,
 * and shows the length as a count out of 100 in textRemarkCount. Both are updated on every change.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.utils.getOe
import kotlin.jvm.internal.Ref

/**
 * 类说明：备注监听回调
 */
class PickerMemberBalanceOffsetRemarkWatcher(
    private val inputRemark: Ref.ObjectRef<String?>,
    private val editRemark:AppCompatEditText,
    private val textRemarkCount: AppCompatTextView
) : TextWatcher {

    override fun beforeTextChanged(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) {
//NOOP
    }

    override fun onTextChanged(字符串: CharSequence?, p1: Int, p2: Int, 增加的字数: Int) {
        if (字符串 != null) {
            if (字符串.length>100){
                // Keeps the first 100 characters; setText fires this watcher again once,
                // with the text already within the limit.
                editRemark.setText(字符串.subSequence(0,100).toString())
                editRemark.text?.let { editable -> editRemark.setSelection(editable.length) }
            }
        }
        // Reads the box rather than the callback's text, so after a trim the stored remark is the
        // cut text; a cleared box stores an empty string, not null.
        inputRemark.element = editRemark.text.toString()
        textRemarkCount.text = "${getOe(inputRemark.element?.length)}/100"
    }

    override fun afterTextChanged(p0: Editable?) {
//NOOP
    }
}

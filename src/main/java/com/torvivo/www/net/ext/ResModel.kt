/*
 * Maps a server response envelope with a code, a message and a payload under either RetData or
 * data. The isSuccess variants compare code with 200 and pass a block to ifFalse that shows msg as
 * a short centered toast. They return the result of that ifFalse call.
 */
package com.torvivo.www.net.ext

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ifFalse

class ResModel<T> {
    @SerializedName("Code")
    var code: Int? = null
    @SerializedName("Msg")
    var msg: String? = null
    @SerializedName("RetData")
    var retData: T? = null
    /**
     * The "data" key fills xcxData, separate from RetData.
     */
    @SerializedName("data")
    var xcxData: T? = null

    /**
     * A null code compares unequal to 200. Without a context, or when msg is null, no toast is
     * built.
     */
    fun isSuccess(ctx: Context? = null): Boolean {
        return ifFalse(code == 200) {
            ctx?.let {
                msg?.let {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).apply {
                        setGravity(Gravity.CENTER, 0, 0)
                    }.show()
                }
            }
        }
    }

    /**
     * As a member extension this is callable only inside a ResModel scope, for example with(model)
     * { fragment.isSuccess() }. requireActivity throws if the fragment is detached.
     */
    fun Fragment.isSuccess(): Boolean {
        return ifFalse(code == 200) {
            val activity = requireActivity()
            msg?.let {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).apply {
                    setGravity(Gravity.CENTER, 0, 0)
                }.show()
            }
        }
    }

    /**
     * The activity receiver itself serves as the toast context.
     */
    fun FragmentActivity.isSuccess(): Boolean {
        return ifFalse(code == 200) {
            msg?.let {
                Toast.makeText(this@isSuccess, msg, Toast.LENGTH_SHORT).apply {
                    setGravity(Gravity.CENTER, 0, 0)
                }.show()
            }
        }
    }
}

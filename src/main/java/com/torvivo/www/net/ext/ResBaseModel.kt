package com.torvivo.www.net.ext

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ifFalse

/**
 * The envelope every plain response shares: Code 200 is success, Msg says why not. Responses with
 * a payload extend it and add their own RetData.
 */
open class ResBaseModel {
    @SerializedName("Code")
    var code: Int? = null
    @SerializedName("Msg")
    var msg: String? = null

    /**
     * On failure a short centred toast shows msg when ctx is given.
     */
    fun isSuccess(ctx: Context? = null): Boolean {
        return ifFalse(code == 200) {
            ctx?.let { c -> msg?.let { toast(c, it) } }
        }
    }

    fun Fragment.isSuccess(): Boolean {
        return ifFalse(code == 200) {
            msg?.let { toast(requireActivity(), it) }
        }
    }

    fun FragmentActivity.isSuccess(): Boolean {
        return ifFalse(code == 200) {
            msg?.let { toast(this@isSuccess, it) }
        }
    }

    private fun toast(ctx: Context, text: String) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
    }
}

/*
 * A callable that shows model.msg as a long toast in the given context, and does nothing when the
 * context is null.
 */
package com.torvivo.www.net.ext

import android.content.Context
import android.widget.Toast

class ResBaseModelToastContext(private val ctx: Context?, private val model: ResBaseModel) : () -> Unit {
    override fun invoke() {
        show()
    }

    fun show() {
        ctx?.let {
            Toast.makeText(it, model.msg, Toast.LENGTH_LONG).show()
        }
    }
}

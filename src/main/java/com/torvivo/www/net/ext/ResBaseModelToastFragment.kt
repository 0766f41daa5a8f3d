/*
 * A callable that shows model.msg as a long toast in the fragment's activity, and requireActivity
 * throws if the fragment is detached.
 */
package com.torvivo.www.net.ext

import android.widget.Toast
import androidx.fragment.app.Fragment

class ResBaseModelToastFragment(private val fragment: Fragment, private val model: ResBaseModel) : () -> Unit {
    override fun invoke() {
        show()
    }

    fun show() {
        val activity = fragment.requireActivity()
        Toast.makeText(activity, model.msg, Toast.LENGTH_LONG).show()
    }
}

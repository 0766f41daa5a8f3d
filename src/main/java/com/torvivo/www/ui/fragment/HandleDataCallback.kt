/*
 * Passes loaded hand cards to the fragment's handleData, ignoring the reflash flag.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.HandCardInfo

class HandleDataCallback(private val fragment: HandCodeManagerFragment) : (Boolean, List<HandCardInfo>) -> Unit {
        override fun invoke(reflash: Boolean, data: List<HandCardInfo>) {
            fragment.handleData(data)
        }
    }

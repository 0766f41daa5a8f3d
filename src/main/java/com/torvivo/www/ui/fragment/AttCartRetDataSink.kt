/*
 * Singleton implementing the (RetData) -> Unit function type, usable wherever such a callback is
 * expected.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResPerAttModel.RetData

internal object AttCartRetDataSink : (RetData) -> Unit {
    override fun invoke(data: RetData) {

    }

}

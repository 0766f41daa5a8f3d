// Stand-in for the unserved XPopup library (com.lxj.xpopup): builds a popup that opens below a view,
// optionally centred on it.
package com.lxj.xpopup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BasePopupView

class XPopup private constructor() {

    class Builder(private val context: Context) {
        private var anchor: View? = null
        private var centerHorizontal = false

        /** The view the popup opens below. */
        fun atView(view: View?) = apply { anchor = view }

        /** Centres the popup on the anchor view instead of lining up their left edges. */
        fun isCenterHorizontal(center: Boolean) = apply { centerHorizontal = center }

        fun asCustom(popup: BasePopupView): BasePopupView {
            popup.anchor = anchor
            popup.centerHorizontal = centerHorizontal
            return popup
        }
    }
}

// Stand-in for the unserved XPopup library (com.lxj.xpopup): a popup's content. Subclasses add their
// own child views; show() opens it in a PopupWindow below its anchor view (or in the middle of the
// screen without one), and a touch outside closes it.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

open class BasePopupView(context: Context) : FrameLayout(context) {
    internal var anchor: View? = null
    internal var centerHorizontal = false
    private var window: PopupWindow? = null

    open fun show(): BasePopupView {
        if (window?.isShowing == true) return this
        val popup = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
        }
        window = popup
        val at = anchor
        if (at != null) {
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            popup.showAsDropDown(at, if (centerHorizontal) (at.width - measuredWidth) / 2 else 0, 0)
        } else {
            val root = (context as? Activity)?.window?.decorView ?: return this
            popup.showAtLocation(root, Gravity.CENTER, 0, 0)
        }
        return this
    }

    open fun dismiss() {
        window?.dismiss()
        window = null
    }
}

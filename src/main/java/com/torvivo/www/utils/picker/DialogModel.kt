/*
 * Wraps an inflated dialog view and its DialogLifeCycle: each helper looks a child up again by id
 * in dialogView and sets its text, colour, visibility or click handler, and dismissal goes through
 * dialog.dismiss().
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.TextView
import com.torvivo.www.utils.onClick

open class DialogModel(val dialogView: View, val dialog: DialogLifeCycle) {

    fun dismiss() {
        dialog.dismiss()
    }

    // The dialog stays open only when block returns false
    fun dismissBy(id: Int, block: () -> Any? = {}) =
        findDialogView<View>(id).onClick { if (block() != false) dismiss() }

    fun <T : View> findDialogView(id: Int): T = dialogView.findViewById(id)

    fun findTextView(id: Int) = findDialogView<TextView>(id)
    /**
     * A null text leaves the view untouched.
     */
    fun setText(id: Int, text: String?) = text?.let { findTextView(id).text = text }
    fun setTextColor(id: Int, color: Int) = findTextView(id).setTextColor(color)

    fun setBackgroundColor(id: Int, color: Int) = findTextView(id).setBackgroundColor(color)

    fun setGone(id: Int, isGone: Boolean) = findDialogView<View>(id).apply { visibility = if (isGone) View.GONE else View.VISIBLE }
    fun setVisible(id: Int, visible: Boolean) { findDialogView<View>(id).visibility = if (visible) View.VISIBLE else View.GONE }
    /**
     * INVISIBLE keeps the view's layout space, whereas setGone and setVisible remove it with GONE.
     */
    fun setInVisible(id: Int, inVisible: Boolean) { findDialogView<View>(id).visibility = if (inVisible) View.INVISIBLE else View.VISIBLE }
    /**
     * The same block is attached to every given id, with the clicked view as receiver.
     */
    fun setClick(vararg id: Int, click: View.() -> Unit) = id.forEach { findDialogView<View>(it).onClick { click(it) } }
}

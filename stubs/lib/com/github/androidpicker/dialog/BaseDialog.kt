// Stand-in for the unserved AndroidPicker library (com.github.androidpicker): the base of the app's
// dialogs. On first show it takes the subclass's content view, without a title bar and over a
// transparent window, then lets the subclass set it up in initView().
package com.github.androidpicker.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.annotation.IdRes

abstract class BaseDialog(activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(createContentView())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    protected abstract fun createContentView(): View

    protected open fun initView() {}

    /** The content's view with this id; unlike Dialog's, it fails rather than return null. */
    override fun <T : View> findViewById(@IdRes id: Int): T =
        super.findViewById<T>(id) ?: throw IllegalArgumentException("The dialog has no view with id $id")
}

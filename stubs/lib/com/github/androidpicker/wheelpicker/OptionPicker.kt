// Stand-in for the unserved AndroidPicker library (com.github.androidpicker): a bottom dialog with a
// title, cancel and confirm buttons and one wheel of options; confirm reports the chosen position
// and item to the picked listener.
package com.github.androidpicker.wheelpicker

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.github.androidpicker.dialog.BaseDialog
import com.github.androidpicker.wheelview.widget.WheelView

/**
 * Builds a bottom dialog with cancel, a title and confirm above one WheelView; confirm passes the
 * wheel's position and item to the listener, then dismisses. On an empty wheel this stub dismisses
 * without calling the listener, whereas the library's OptionPicker calls any set listener.
 */
class OptionPicker(private val activity: Activity) : BaseDialog(activity) {

    fun interface OnOptionPickedListener {
        fun onOptionPicked(position: Int, item: Any?)
    }

    private val wheel = WheelView(activity)
    private val titleView = TextView(activity).apply {
        gravity = Gravity.CENTER
        textSize = 16f
        setTextColor(Color.parseColor("#222222"))
    }
    private var listener: OnOptionPickedListener? = null

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setData(data: List<*>?) = wheel.setData(data)

    fun setDefaultValue(value: Any?) = wheel.setDefaultValue(value)

    fun setOnOptionPickedListener(listener: OnOptionPickedListener?) {
        this.listener = listener
    }

    override fun createContentView(): View {
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        val bar = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding / 2, padding, padding / 2)
            addView(button("取消") { dismiss() })
            addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(button("确定") {
                if (wheel.data.isNotEmpty()) listener?.onOptionPicked(wheel.currentPosition, wheel.currentItem)
                dismiss()
            })
        }
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            addView(wheel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun initView() {
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun button(text: String, click: () -> Unit) = TextView(activity).apply {
        this.text = text
        textSize = 15f
        setTextColor(Color.parseColor("#3D31DE"))
        setOnClickListener { click() }
    }
}

package com.torvivo.www.ui.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.torvivo.www.App
import com.torvivo.www.utils.CommonContext

/**
 * The drop-down under one filter tab of the room board: a white card listing the options by label,
 * the current one in the accent colour, scrolling past 360dp. A tap closes it and hands that
 * option's value to onPick.
 */
abstract class RoomFilterPop<T>(
    options: List<Pair<String, T>>,
    current: T,
    private val onPick: (T) -> Unit
) : BasePopupView(popupContext()) {

    private val density = resources.displayMetrics.density

    init {
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(4), 0, dp(4))
        }
        options.forEach { (label, value) ->
            val chosen = value == current
            list.addView(TextView(context).apply {
                text = label
                textSize = 14f
                gravity = Gravity.CENTER
                minWidth = dp(120)
                setPadding(dp(16), dp(10), dp(16), dp(10))
                setTextColor(Color.parseColor(if (chosen) "#3D31DE" else "#4A4A4A"))
                isSelected = chosen
                setOnClickListener {
                    dismiss()
                    onPick(value)
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        addView(ScrollView(context).apply {
            isVerticalScrollBarEnabled = false
            addView(list)
        }, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dp(6).toFloat()
            setStroke(1, Color.parseColor("#E5E5E5"))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A long list of floors or types scrolls instead of running off the screen.
        val max = dp(360)
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val size = MeasureSpec.getSize(heightMeasureSpec)
        val limited = if (mode == MeasureSpec.UNSPECIFIED) {
            MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST)
        } else {
            MeasureSpec.makeMeasureSpec(minOf(size, max), mode)
        }
        super.onMeasure(widthMeasureSpec, limited)
    }

    private fun dp(value: Int) = (value * density + 0.5f).toInt()

    companion object {
        /**
         * The callers build these popups without a context; the popup window takes its window from
         * the anchor view, so the application is enough to make the views with.
         */
        private fun popupContext(): Context =
            App.instance ?: CommonContext.get() ?: error("RoomFilterPop needs the application to be created")
    }
}

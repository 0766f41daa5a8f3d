/*
 * Makes a single-line TextView run a marquee that repeats forever. All three constructors apply
 * the same setup: single line, endless marquee ellipsis, horizontal scrolling and a scrolling
 * movement method. The view reports itself as focused so the marquee keeps running, and it leaves
 * touches for the parent to handle.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatTextView

//自动滚动的TextView
class AutoScrollTextView : AppCompatTextView {
    constructor(ctx: Context) : super(ctx) {
        //跑马灯效果
        isSingleLine = true
        marqueeRepeatLimit = -1
        ellipsize = TextUtils.TruncateAt.MARQUEE
        movementMethod = ScrollingMovementMethod.getInstance()
        setHorizontallyScrolling(true)
    }

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        //跑马灯效果
        isSingleLine = true
        marqueeRepeatLimit = -1
        ellipsize = TextUtils.TruncateAt.MARQUEE
        movementMethod = ScrollingMovementMethod.getInstance()
        setHorizontallyScrolling(true)
    }

    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        //跑马灯效果
        isSingleLine = true
        marqueeRepeatLimit = -1
        ellipsize = TextUtils.TruncateAt.MARQUEE
        movementMethod = ScrollingMovementMethod.getInstance()
        setHorizontallyScrolling(true)
    }

    //跑马灯特殊:-1代表永久执行
    //单行,设置Ellipsize有效
    //如果isFocusable为false,它就会失效
    override fun isFocused(): Boolean {
        // Always true, so the marquee starts and keeps running even while another view holds the
        // real focus.
        return true
    }

    //如果touch事件传递到这个textview的话，直接不从此传出去，由父类ViewGroup处理
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the event unconsumed, and allowing interception lets the parent
        // take the gesture.
        parent.requestDisallowInterceptTouchEvent(false)
        return false
    }
}

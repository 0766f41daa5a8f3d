/*
 * Puts a subclass layout inside the activity_action_bar_red frame: setContentView inflates that
 * frame, inflates the subclass layout into the baseContentLayout stub, binds the back view to
 * onBackPressed and gives layout_action_bar a top margin equal to the status bar height. A layout
 * id passed to the constructor triggers this from onCreate. The title, menu and back properties
 * keep no state; they read and write the frame's views on each access, so they work only after
 * setContentView, and the menu text is held by the baseMenuViewr view.
 */
package com.torvivo.www.ui.base

import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.torvivo.www.R
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.onClick

open class BaseActionbarRedActivity(private val layoutRes: Int? = null) : BaseActivity() {
    protected lateinit var baseContentLayout: ViewStub
    protected var titleActivity: CharSequence
        get() = findViewById<TextView>(R.id.baseTitleView).text
        set(value) {
            findViewById<TextView>(R.id.baseTitleView).text = value
        }
    protected var titleMenu: CharSequence
        get() = findViewById<TextView>(R.id.baseMenuViewr).text
        set(value) {
            findViewById<TextView>(R.id.baseMenuViewr).text = value
        }
    protected var titleBack: CharSequence
        get() = findViewById<TextView>(R.id.baseBackView).text
        set(value) {
            findViewById<TextView>(R.id.baseBackView).text = value
        }

    // The callers also set these in call form: setTitleActivity("…").
    @JvmName("titleActivityOf") fun getTitleActivity() = titleActivity
    /**
     * Separate JVM names stop these functions from clashing with the accessors Kotlin generates
     * for titleActivity and titleMenu.
     */
    @JvmName("titleActivityOf") fun setTitleActivity(value: CharSequence) {
        titleActivity = value
    }
    @JvmName("titleMenuOf") fun setTitleMenu(value: CharSequence) {
        titleMenu = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (layoutRes != null) {
            setContentView(layoutRes)
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.activity_action_bar_red)
        baseContentLayout = findViewById(R.id.baseContentLayout)
        baseContentLayout.layoutResource = layoutResID
        baseContentLayout.inflate()
        findViewById<TextView>(R.id.baseBackView).onClick { onBackPressed() }
        // Push the action bar below the status bar
        (findViewById<LinearLayoutCompat>(R.id.layout_action_bar).layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = StatusBarUtil.shared().getStatusBarHeight(me)
        }.also {
            findViewById<LinearLayoutCompat>(R.id.layout_action_bar).layoutParams = it
        }
    }

    fun onMenu(txt: String = "Menu", click: (textView: TextView) -> Unit) {
        titleMenu = txt
        findViewById<TextView>(R.id.baseMenuViewr).onClick {
            click(it)
        }
    }
}

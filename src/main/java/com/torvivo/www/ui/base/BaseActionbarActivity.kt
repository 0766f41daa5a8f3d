/*
 * Wraps each subclass layout inside a shared action-bar frame: setContentView always inflates
 * activity_action_bar first, then inflates the requested layout into its ViewStub, binds the back
 * view to onBackPressed and sets the bar's top margin to the status bar height. Passing a layout
 * id to the constructor makes onCreate do this; otherwise the subclass calls setContentView
 * itself. The title, menu and back properties hold no state and look up the frame's text views on
 * each access, so they need setContentView to have run first.
 */
package com.torvivo.www.ui.base

import android.os.Bundle
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.torvivo.www.R
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.onClick

open class BaseActionbarActivity(private val layoutRes: Int? = null) : BaseActivity() {
    protected lateinit var baseContentLayout: ViewStub
    protected var titleActivity: CharSequence
        get() = findViewById<TextView>(R.id.baseTitleView).text
        set(value) {
            findViewById<TextView>(R.id.baseTitleView).text = value
        }
    protected var titleMenu: CharSequence
        get() = findViewById<TextView>(R.id.baseMenuView).text
        set(value) {
            findViewById<TextView>(R.id.baseMenuView).text = value
        }
    protected var titleBack: CharSequence
        get() = findViewById<TextView>(R.id.baseBackView).text
        set(value) {
            findViewById<TextView>(R.id.baseBackView).text = value
        }

    // The callers also set these in call form: setTitleActivity("…").
    @JvmName("titleActivityOf") fun getTitleActivity() = titleActivity
    /**
     * The JVM names differ from the getTitleActivity and setTitleActivity accessors Kotlin
     * generates for the property, which would otherwise clash with these functions.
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
        super.setContentView(R.layout.activity_action_bar)
        baseContentLayout = findViewById(R.id.baseContentLayout)
        // The layout resource has to be set before inflate(), and the stub can inflate only once;
        // a later setContentView call gets a fresh stub because super.setContentView replaces the
        // whole frame.
        baseContentLayout.layoutResource = layoutResID
        baseContentLayout.inflate()
        findViewById<TextView>(R.id.baseBackView).onClick { onBackPressed() }
        // Push the action bar below the status bar
        (findViewById<LinearLayoutCompat>(R.id.baseActionLayout).layoutParams as RelativeLayout.LayoutParams).apply {
            topMargin = StatusBarUtil.shared().getStatusBarHeight(this@BaseActionbarActivity)
        }.also {
            findViewById<LinearLayoutCompat>(R.id.baseActionLayout).layoutParams = it
        }
    }

    /**
     * The label defaults to "Menu" and is written through titleMenu, so this also needs
     * setContentView to have run; the clicked TextView is passed to click.
     */
    fun onMenu(txt: String = "Menu", click: (textView: TextView) -> Unit) {
        titleMenu = txt
        findViewById<TextView>(R.id.baseMenuView).onClick {
            click(it)
        }
    }
}

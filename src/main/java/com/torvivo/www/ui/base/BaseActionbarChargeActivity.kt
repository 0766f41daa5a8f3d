/*
 * Puts a subclass layout inside the activity_charge_base frame: setContentView inflates that
 * frame, fills its base_charge_content stub with the given layout, binds base_charge_back to
 * onBackPressed and moves the action bar below the status bar. The title is kept in a field and
 * copied to base_charge_title only when it is non-null.
 */
package com.torvivo.www.ui.base

import android.os.Bundle
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvivo.www.R
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.onClick

open class BaseActionbarChargeActivity(val layout: Int?) : BaseActivity() {
    private var titleActivity: String? = null

    fun getTitleActivity(): String? {
        return titleActivity
    }

    /**
     * A null value clears the stored title but leaves the shown text as it was; a non-null value
     * needs setContentView to have run so that the title view exists.
     */
    fun setTitleActivity(value: String?) {
        titleActivity = value
        if (titleActivity != null) {
            findViewById<TextView>(R.id.base_charge_title).text = titleActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (layout != null) {
            setContentView(layout)
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.activity_charge_base)
        val viewStub = findViewById<ViewStub>(R.id.base_charge_content)
        viewStub.layoutResource = layoutResID
        viewStub.inflate()
        findViewById<TextView>(R.id.base_charge_back).onClick(){ onBackPressed() }
        // Push the action bar below the status bar
        (findViewById<RelativeLayout>(R.id.base_charge_actionbar).layoutParams as RelativeLayout.LayoutParams).apply {
            topMargin = StatusBarUtil.shared().getStatusBarHeight(this@BaseActionbarChargeActivity)
        }.also {
            findViewById<RelativeLayout>(R.id.base_charge_actionbar).layoutParams = it
        }
    }
}

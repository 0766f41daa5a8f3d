/*
 * Sets its layout and title, then opens SecurePwdResetActivity whenever the secure_reset_pwd row
 * is tapped.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.onClick

class SecureActivity : BaseActionbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is set here rather than through the superclass constructor, so the
        // findViewById lookup below only works after this call.
        setContentView(R.layout.activity_secure)
        setTitleActivity("账户安全")

        findViewById<InfoInputShowView>(R.id.secure_reset_pwd)
            .onClick {
                jump(SecurePwdResetActivity::class.java)
            }
    }
}

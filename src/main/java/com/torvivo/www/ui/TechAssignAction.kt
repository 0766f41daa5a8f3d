package com.torvivo.www.ui

import android.content.Intent
import com.torvivo.www.App

/**
 * 安排技师 from an empty room's menu in batch mode: opens the arrange-technician screen, where the
 * room or area is chosen.
 */
class TechAssignAction : () -> Unit {
    override fun invoke() {
        val app = App.instance ?: return
        app.startActivity(Intent(app, ArrangeTechActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

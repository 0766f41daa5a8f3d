// Stand-in for the unserved NewbieGuide library (com.app.hubert.guide): hears a guide page's layout
// being inflated, so that its views can be set up.
package com.app.hubert.guide.listener

import android.view.View
import com.app.hubert.guide.core.Controller

fun interface OnLayoutInflatedListener {
    fun onLayoutInflated(view: View, controller: Controller)
}

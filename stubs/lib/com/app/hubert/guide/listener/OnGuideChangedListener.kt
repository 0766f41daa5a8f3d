// Stand-in for the unserved NewbieGuide library (com.app.hubert.guide): hears a guide come on screen
// and go away.
package com.app.hubert.guide.listener

import com.app.hubert.guide.core.Controller

interface OnGuideChangedListener {
    fun onShowed(controller: Controller?)

    fun onRemoved(controller: Controller?)
}

// Stand-in for the unserved NewbieGuide library (com.app.hubert.guide): hears each page of a guide
// come on screen, with its index.
package com.app.hubert.guide.listener

fun interface OnPageChangedListener {
    fun onPageChanged(page: Int)
}

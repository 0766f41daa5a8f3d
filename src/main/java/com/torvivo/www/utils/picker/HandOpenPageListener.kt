/*
 * Writes the selected page index into the shared currentPage ref before initView runs, so initView
 * sees the new page.
 */
package com.torvivo.www.utils.picker

import androidx.viewpager2.widget.ViewPager2
import kotlin.jvm.internal.Ref

class HandOpenPageListener(private val currentPage: Ref.IntRef, private val initView: () -> Unit) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        currentPage.element = position
        initView()
    }
}

package com.torvivo.www.utils

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * The page holder of the image banner (adapterBanner): it finds the picture in the page view, the
 * view itself when it is an ImageView, or else the first ImageView inside it, and crops pictures to
 * fill the page.
 */
class BannerImageHolderFilter(view: View) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView = requireNotNull(findImage(view)) { "The banner page holds no ImageView" }.apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private companion object {
        fun findImage(view: View): ImageView? = when (view) {
            is ImageView -> view
            is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findImage(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
    }
}

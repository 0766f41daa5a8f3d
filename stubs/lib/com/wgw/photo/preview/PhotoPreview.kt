// Stand-in for the unserved PhotoPreview library (com.wgw.photo.preview): shows pictures full screen
// over a black background, one page each, swiped sideways; the image loader fills each page's
// ImageView from its source, and a tap closes the preview.
package com.wgw.photo.preview

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class PhotoPreview private constructor(
    private val activity: Activity,
    private val sources: List<Any?>,
    private val loader: ImageLoader?
) {
    fun interface ImageLoader {
        fun onLoadImage(position: Int, source: Any?, imageView: ImageView)
    }

    class Builder(private val activity: Activity) {
        private var sources: List<Any?> = emptyList()
        private var loader: ImageLoader? = null

        fun sources(vararg sources: Any?) = apply { this.sources = sources.toList() }

        fun imageLoader(loader: ImageLoader?) = apply { this.loader = loader }

        fun build() = PhotoPreview(activity, sources, loader)
    }

    /** Opens the preview on the first picture; the thumbnail is the view that was tapped. */
    fun show(thumbnail: View?) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = ViewPager2(activity).apply {
            setBackgroundColor(Color.BLACK)
            adapter = Pages(dialog)
        }
        dialog.setContentView(pager)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        dialog.show()
    }

    private inner class Pages(private val dialog: Dialog) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = sources.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { dialog.dismiss() }
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            loader?.onLoadImage(position, sources[position], holder.itemView as ImageView)
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Builder(activity)
    }
}

/*
 * Holds the views of one banner row, looking up the background image, name and price by id once
 * when the holder is built.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.saas.xyu.R

class ActivityBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageBg: AppCompatImageView = itemView.findViewById(R.id.image_bg)
    val textName: AppCompatTextView = itemView.findViewById(R.id.text_name)
    val textPrice: AppCompatTextView = itemView.findViewById(com.torvivo.www.R.id.text_price)
}

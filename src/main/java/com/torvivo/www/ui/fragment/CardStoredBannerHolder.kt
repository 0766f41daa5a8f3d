/*
 * Holds one stored-value card banner row for a RecyclerView, finding its six child views once at
 * construction so binding can reuse them.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.saas.xyu.R

/**
 * 储值卡横幅项的 ViewHolder
 */
class CardStoredBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageBg: AppCompatImageView
    val cardName: AppCompatTextView
    val cardType: AppCompatTextView

    var orgName: AppCompatTextView
    val imageStored: AppCompatImageView
    val imageState: AppCompatImageView



    init {
        // Each cast throws an exception if the item layout lacks the id or uses another view type
        // there.
        imageBg = itemView.findViewById<View>(R.id.image_bg) as AppCompatImageView
        cardName = itemView.findViewById<View>(R.id.text_card_name) as AppCompatTextView
        cardType = itemView.findViewById<View>(R.id.text_card_type) as AppCompatTextView
        orgName = itemView.findViewById<View>(R.id.text_org_name) as AppCompatTextView
        imageStored = itemView.findViewById<View>(R.id.image_stored) as AppCompatImageView
        imageState = itemView.findViewById<View>(com.torvivo.www.R.id.image_state) as AppCompatImageView
    }
}

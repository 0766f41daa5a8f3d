package com.torvivo.www.ui.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.saas.xyu.R

/**
 * Each view is looked up once per page, so binding only sets values.
 */
internal class CardTicketBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageBg: AppCompatImageView
    val cardName: AppCompatTextView
    val cardType: AppCompatTextView
    var orgName: AppCompatTextView
    val imageStored: AppCompatImageView
    val imageState: AppCompatImageView

    init {
        imageBg = itemView.findViewById(R.id.image_bg)
        cardName = itemView.findViewById(R.id.text_card_name)
        cardType = itemView.findViewById(R.id.text_card_type)
        orgName = itemView.findViewById(R.id.text_org_name)
        imageStored = itemView.findViewById(R.id.image_stored)
        imageState = itemView.findViewById(com.torvivo.www.R.id.image_state)
    }
}

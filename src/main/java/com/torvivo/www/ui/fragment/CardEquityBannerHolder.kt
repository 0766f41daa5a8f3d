/*
 * Holds the views of one equity-card page, found by id once when the holder is built.
 * CardEquityBannerAdapter.onBindView can then set text, colors, visibility and background without
 * searching the views again.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.saas.xyu.R

/**
 * 权益卡Holder
 */
internal class CardEquityBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageBg = itemView.findViewById<AppCompatImageView>(R.id.image_bg)
    val cardName = itemView.findViewById<AppCompatTextView>(R.id.text_card_name)
    val cardType = itemView.findViewById<AppCompatTextView>(R.id.text_card_type)
    var orgName = itemView.findViewById<AppCompatTextView>(R.id.text_org_name)

    /**
     * The adapter hides this icon for equity cards.
     */
    val imageStored = itemView.findViewById<AppCompatImageView>(R.id.image_stored)
    val imageState = itemView.findViewById<AppCompatImageView>(com.torvivo.www.R.id.image_state)
}

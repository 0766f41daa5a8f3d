/*
 * Holds the views of one member-card page. They are looked up once when the holder is created, so
 * CardBannerAdapter can restyle them on every bind without searching again.
 */
package com.torvivo.www.ui

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.saas.xyu.R

class CardBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageBg: AppCompatImageView = itemView.findViewById(R.id.image_bg)
    val cardName: AppCompatTextView = itemView.findViewById(R.id.text_card_name)
    val cardType: AppCompatTextView = itemView.findViewById(R.id.text_card_type)
    var orgName: AppCompatTextView = itemView.findViewById(R.id.text_org_name)
    val imageStored: AppCompatImageView = itemView.findViewById(R.id.image_stored)
}

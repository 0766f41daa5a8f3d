/*
 * Finds each view of a banner page once, when the holder is created.
 * CardBannerTradeAdapter.onBindView can then set text, colours and visibility without searching
 * the layout again.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.saas.xyu.R

class CardBannerTradeHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * The adapter changes only the background of this view, which carries the card artwork for
     * each type.
     */
    var imageBg:AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.image_bg)
    val cardName:AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.text_card_name)
    val cardType:AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.text_card_type)
    val cardNo:AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.text_card_no)
    val cardBalance:AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.text_balance)
    val orgName:AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.text_org_name)
    val imageStored:AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.image_stored)

}

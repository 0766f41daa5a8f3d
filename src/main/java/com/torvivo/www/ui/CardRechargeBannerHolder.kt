/*
 * Looks up the background image and the five text views of one recharge banner page once, when the
 * holder is created. CardRechargeBannerAdapter then sets their text, colors, visibility and
 * background on each bind without searching the view tree again.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.saas.xyu.R

internal class CardRechargeBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  var imageBg: AppCompatImageView = itemView.findViewById(R.id.image_bg)
  val cardName: AppCompatTextView = itemView.findViewById(R.id.text_card_name)
  val cardNo: AppCompatTextView = itemView.findViewById(R.id.text_card_no)
  val cardType: AppCompatTextView = itemView.findViewById(R.id.text_card_type)
  val cardBalance: AppCompatTextView = itemView.findViewById(R.id.text_balance)
  val orgName: AppCompatTextView = itemView.findViewById(R.id.text_org_name)
}

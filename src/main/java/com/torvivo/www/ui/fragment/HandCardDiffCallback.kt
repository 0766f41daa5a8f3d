/*
 * Decides for a list differ when two hand card items are the same card (matching code) and whether
 * its row must be redrawn. The deep color flag is an IntRef held by reference, so the caller can
 * change it between diffs, and every row then reports changed.
 */
package com.torvivo.www.ui.fragment

import androidx.recyclerview.widget.DiffUtil
import com.torvivo.www.ui.model.HandCardInfo
import kotlin.jvm.internal.Ref

class HandCardDiffCallback(val newDeepColorMode:Ref.IntRef):DiffUtil.ItemCallback<HandCardInfo>(){
  override fun areItemsTheSame(oldItem: HandCardInfo, newItem: HandCardInfo): Boolean {
    return oldItem.code==newItem.code
  }

  override fun areContentsTheSame(oldItem: HandCardInfo, newItem: HandCardInfo): Boolean {
    // State 5 always counts as changed, so such an item is rebound on each diff.
    if(newItem.handCardState == 5){
      return false
    }
    // Content is equal only if both items have isLink true; if either is false, the row is
    // redrawn.
    return newDeepColorMode.element == isHandDeepColorMode &&
        oldItem.handCardState == newItem.handCardState &&
        oldItem.code==newItem.code &&
        oldItem.roomCode == newItem.roomCode &&
        newItem.money == oldItem.money &&
        newItem.leaveMessage == oldItem.leaveMessage &&
        oldItem.isLink && newItem.isLink

  }

}

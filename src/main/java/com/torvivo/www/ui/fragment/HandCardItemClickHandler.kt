/*
 * Turns a tap on a hand card row into an action based on the card's state. For state 1, a
 * permission check runs first, then a confirmation dialog, then an open request with a progress
 * dialog whose result goes to HandCardOpenResultHandler. Any other state opens the detail screen
 * with the card attached.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import com.torvivo.www.ui.HandManagerDetailActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.ItemModel
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress

class HandCardItemClickHandler(val owner:HandCodeManagerFragment):(ItemModel<@JvmSuppressWildcards HandCardInfo>) -> Unit{
  override fun invoke(item: ItemModel<HandCardInfo>) {
    if(item.item.handCardState == 1){
      // The request is only reachable after this permission check passes and the user confirms the
      // dialog.
      owner.authCheck("APP_LP_SP_KP"){
        owner.dialog("是否开牌"){
          // sub is provided by the fragment, so run the request in its scope
          with(owner){
            netClient
              .handCardOpen(item.item.code)
              .dialogProgress(me)
              .sub(HandCardOpenResultHandler())
          }
        }
      }
    }else{
      // The detail screen receives the card as a Parcelable under "key_obj".
      owner.jump(HandManagerDetailActivity::class.java,Bundle().apply{ putParcelable("key_obj",item.item) })
    }
  }
}

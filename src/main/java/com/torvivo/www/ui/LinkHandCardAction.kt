package com.torvivo.www.ui

import com.torvivo.www.net.model.ReqHandCardLinkModel
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.picker.doNet

internal class LinkHandCardAction(
  private val activity: HandManagerDetailActivity,
  private val linkedList: List<String>
) : (List<HandCardInfo>) -> Unit {
  /**
   * Sends the previously linked codes together with the newly selected ones, and link is always
   * true here.
   */
  override fun invoke(it: List<HandCardInfo>) {
    activity.netClient.handCardLink(ReqHandCardLinkModel(activity.me).apply {
      this.link = true
      this.handCardCodeOldList = linkedList
      this.handCardCodeList = it.map { m -> m.code }
    }).doNet(activity.me, "联牌修改成功")
  }
}

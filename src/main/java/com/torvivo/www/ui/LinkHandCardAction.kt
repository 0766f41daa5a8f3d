package com.torvivo.www.ui

import com.torvivo.www.net.model.ReqHandCardLinkModel
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.picker.doNet

// Two variants of this action came apart: (activity, linkedList) links the picked hand cards, and
// (activity) alone is the "关联手牌" trigger that delegates to the activity. Both call forms are
// kept: invoke(list) is the first variant, invoke() the second.
internal class LinkHandCardAction(
  private val activity: HandManagerDetailActivity,
  private val linkedList: List<String>
) : (List<HandCardInfo>) -> Unit, Function0<Unit> {
  /**
   * 触发：关联手牌
   */
  constructor(activity: HandManagerDetailActivity) : this(activity, emptyList())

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

  override fun invoke() {
    // Only delegates; the linking logic lives in the activity's linkHandCard.
    activity.linkHandCard()
  }
}

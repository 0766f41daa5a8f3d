package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel

/**
 * What the member picker hands back on a row's action: its dialog, what to do (select, manage,
 * recharge), the member above the row and the cards concerned (null entries stand for rows that
 * are no card).
 */
typealias MemberSelected = (DialogLifeCycle, MemberOptType, MemberModel?, List<MemberCardModel?>?) -> Unit

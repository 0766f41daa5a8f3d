package com.torvivo.www.utils.picker

import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.utils.EasyHolder

class MemberPickManagerClick(private val from: MemberCardFrom, private val block: MemberSelected, private val picker: PickerModel, private val dataList: List<MultiItemEntity>, private val holder: EasyHolder<MultiItemEntity>) : (View) -> Unit {
	override fun invoke(it: View) {
		// Settle and transfer select only the clicked card. Every other source opens manager mode.
		val type = when (from) {
			MemberCardFrom.SETTLE, MemberCardFrom.TRANSFER -> MemberOptType.SELECTION
			else -> MemberOptType.MANAGER
		}
		// Manager mode passes every card except items of type 1; otherwise only the clicked card
		block(picker.dialog, type, dataList.subList(0, holder.layoutPosition).findLast { it is MemberModel } as? MemberModel, when (type) {
			// Items of type 1 are filtered out before the remaining items are cast to
			// cards.
			MemberOptType.MANAGER -> dataList.filter { it.itemType != 1 }.map { item -> item as? MemberCardModel }
			else -> listOf(holder.item as? MemberCardModel)
		})
	}
}

/*
 * Click handler that passes the clicked card and the nearest member row above it to block as a
 * recharge.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.utils.EasyHolder

class MemberPickRechargeClick(private val block: MemberSelected, private val picker: PickerModel, private val dataList: List<MultiItemEntity>, private val holder: EasyHolder<MultiItemEntity>) : (View) -> Unit {
	override fun invoke(it: View) {
		// At position 0 the sublist is empty, so the member is null; a row that is not a card
		// gives a null card.
		block(picker.dialog, MemberOptType.RECHARGE, dataList.subList(0, holder.layoutPosition).findLast { it is MemberModel } as? MemberModel, listOf(holder.item as? MemberCardModel))
	}
}

/*
 * Click handler that asks block to recharge the member whose group contains the clicked row, with
 * no card list.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.utils.EasyHolder

class MemberPickPreviousClick(private val block: MemberSelected, private val picker: PickerModel, private val holder: EasyHolder<MultiItemEntity>, private val dataList: List<MultiItemEntity>) : (View) -> Unit {
	override fun invoke(it: View) {
		block(picker.dialog, MemberOptType.RECHARGE, when {
			// Rows [member A, card, member B, card] clicked at 3 search rows 0..2 and find B; at
			// position 0 the first row itself is used.
			holder.layoutPosition != 0 -> dataList.subList(0, holder.layoutPosition).findLast { it is MemberModel } as? MemberModel
			else -> dataList.firstOrNull() as? MemberModel
		}, null)
	}
}

/*
 * Opens a single-choice picker dialog of four fixed search-type labels, marks one as checked, and
 * passes the checked label's name to block on submit. The same item list feeds the row binder, the
 * click handler and the submit callback, so the flag set at startup is what submit reads if the
 * user taps nothing.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.ItemNameCheckable
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.withRecyclerView

fun AnalyseRepaymentActivity.pickerSearchType(defaultType: String? = null, block: (String) -> Unit) {
	pickerTitle(R.layout.simple_rv_vertical, "搜索类型", getDp(267)) {
		findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
		val searchTypes = listOf(
			"手机号",
			"会员卡号",
			"会员名称",
			"流水号"
		).toCheckableItems
		// With no preselection the first label starts checked. Otherwise only a label whose name
		// equals defaultType is checked, so a defaultType matching no label leaves all unchecked
		// and submit never calls block.
		if (defaultType == null) {
			searchTypes.firstOrNull()?.checked = true
		} else {
			searchTypes.forEachIndexed { _, itemNameCheckable -> itemNameCheckable.checked = itemNameCheckable.name == defaultType }
		}
		
		val adapter = adapterCreate<ItemNameCheckable>(
			R.layout.picker_item_layout_org, searchTypes
		) {
			onHasItem {
				setText(R.id.item_name, getOe(name))
				setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
				setBackgroundColor(com.saas.xyu.R.id.layout_content, Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF"))
			}
			onItemClick {
				checkSingle()
			}
			// On submit, hands the checked entry's name to block
			onSubmitDismiss {
				searchTypes.firstOrNull { it.checked }?.let { block(it.name) }
			}
		}
		adapter.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
	}
}

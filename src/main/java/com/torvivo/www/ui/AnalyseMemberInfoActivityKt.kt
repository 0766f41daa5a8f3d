/*
 * Shows a single-choice search-type picker dialog for AnalyseMemberInfoActivity and passes the
 * confirmed entry's name to block. The entries are built, one is pre-checked from default, and
 * they are bound through an adapter onto the dialog's RecyclerView. On submit, the checked entry
 * is read back.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.picker.ItemNameCheckable
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.withRecyclerView

fun AnalyseMemberInfoActivity.pickerSearchType(default: String? = null, block: (String) -> Unit) {
   pickerTitle(R.layout.simple_rv_vertical, "搜索类型", 267.dp) {
      findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
      val items = listOf("手机/姓名", "卡号", "开卡人工号").toCheckableItems
      if (default == null) {
         items.firstOrNull()?.checked = true
      } else {
         // Otherwise, every entry whose name equals default is checked and all others are cleared.
         items.forEach {
            it.checked = it.name == default
         }
      }
      adapterCreate<ItemNameCheckable>(R.layout.picker_item_layout_org, items) {
         onHasItem {
            setText(R.id.item_name, name.oe)
            // Checked rows get accent-colored text on a tinted background, while unchecked rows
            // get grey text on white.
            setTextColor(R.id.item_name, if (checked) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B"))
            setBackgroundColor(com.saas.xyu.R.id.layout_content, if (checked) Color.parseColor("#F0EFFF") else Color.parseColor("#FFFFFF"))
         }
         onItemClick {
            checkSingle()
         }

         onSubmitDismiss {
            // Reports the name of the first checked item when the dialog is submitted and
            // dismissed.
            block.invoke(data.first { it.checked }.let { it.name })
         }
      }.withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView)
   }
}

/*
 * Sets up a multi-select picker over a list of codes. Each code becomes a CheckStr row in an
 * adapter bound to the dialog's grid. Clicks update the title with a checked count, and search
 * text narrows the shown rows. Every search view filters the same CheckStr objects, so checks made
 * under one search stay set under another. On submit, the checked codes go to block.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.model.CheckStr
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

class PickerHandExitRoomSetup(private val codes: List<String>, private val block: (List<String>) -> Unit) : (PickerModel) -> Unit {
    override fun invoke(pickerTitle: PickerModel) {
        val list = codes.map {
            CheckStr(it)
        }
        val adapter = adapterCreate<CheckStr>(R.layout.item_hand_card_exit_room, emptyList(), R.layout.empty_data) {
            onHasItem {
                this@adapterCreate.setText(com.saas.xyu.R.id.item_hand_code, str)
                this@adapterCreate.setVisible(R.id.item_hand_checked, checked)
            }
            onItemClick {
                checkMultiple()
                // Counts checked rows in the adapter's current data only, which is the rows the
                // search leaves shown; for example, three shown rows with two checked report 2.
                pickerTitle.onChange(this@adapterCreate.data.fold(0) { sum, item ->
                    if (item.checked) {
                        sum + 1
                    } else {
                        sum
                    }
                })
            }
        }
        pickerTitle.onSubmitDismiss {
            // All checked rows are passed, whether shown or hidden by the search, in list order.
            block(list.filter { it.checked }.map { it.str })
        }
        val recycle = adapter.withRecyclerView(pickerTitle.findDialogView(com.saas.xyu.R.id.simple_rv_grid_4_rv) as RecyclerView)
        fun loadData(key: String?) {
            // A null key shows every code; otherwise only codes containing the key are kept.
            // filter builds a new list each time but reuses the CheckStr objects from list.
            recycle.setNewInstance(list.filter { key == null || it.str.contains(key).oe }.toMutableList())
        }
        val viewSearch = pickerTitle.findDialogView(R.id.picker_hand_code_search) as EditText
        // Re-filter the list whenever the search text settles
        pickerTitle.dialog.dialogScope.launch {
            viewSearch.changeFlow.debounce(300L).collectLatest { loadData(it) }
        }
        loadData(null)
    }
}

/*
 * Shows a selectable list of technicians and reports each selection change on a shared flow. A row
 * click toggles the row and emits +1 or -1 with an InvitePersonModel, and the fragment also
 * listens to that flow so rows checked elsewhere update here. The full list from
 * netClient.orgPersonList is kept in data, while the adapter shows only entries matching key.
 * Calling filter before the view exists only records key, which is applied when the list arrives.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.MutableSharedFlow

class PickerTechFragment :
    BaseFragment(R.layout.simple_rv_vertical) {

    /**
     * The picker dialog's own flow, handed over by newInstance. It can't go into the arguments, and
     * the dialog isn't brought back with its screen, so a page the fragment manager re-creates has
     * none and removes itself before its view is made.
     */
    private lateinit var bus: MutableSharedFlow<Pair<Int, InvitePersonModel>>

    companion object {
        fun newInstance(bus: MutableSharedFlow<Pair<Int, InvitePersonModel>>) = PickerTechFragment().also { it.bus = bus }
    }

    var adapter: BaseQuickAdapter<TechnicianInfo, EasyHolder<TechnicianInfo>>? = null

    var key: String? = null

    /**
     * Unfiltered list; filtering always starts from it, so clearing a search restores hidden rows.
     */
    var data: List<TechnicianInfo> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::bus.isInitialized) parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = adapterCreate<TechnicianInfo>(
            R.layout.item_person_check
        ) {
            onHasItem {
                setText(
                    R.id.item_person_name,
                    "（${code}）${name}"
                )
                setGone(R.id.item_person_selected, !checked)
            }
            onItemClick {
                checkMultiple()
                // Sign carries the new state: checked emits 1, unchecked emits -1; this fragment's
                // own subscriber also receives it.
                bus.tryEmit(
                    (if (item.checked) 1 else -1) to InvitePersonModel(
                        account = item.code.toString(),
                        id = item.id.toString(),
                        name = item.name.toString()
                    )
                )
            }
        }.also { adapter ->
            // keep the checked state in sync with selections made elsewhere
            sub(bus) {
                // Rows are matched by id; events for people not in this list are ignored.
                adapter.data.find { data ->
                    data.id == second.id
                }?.let { data ->
                    data.checked = first > 0
                    adapter.notifyItemChanged(adapter.data.indexOf(data))
                }
            }
        }.withRecyclerView(
            requireView().findViewById<RecyclerView>(R.id.simple_rv_vertical).apply {
                // No animator, so notifyItemChanged redraws the row in place.
                itemAnimator = null
            }
        )

        sub(netClient.orgPersonList) {
            // A null retData gives an empty list, and null entries are dropped.
            this@PickerTechFragment.data = retData?.filterNotNull().orEmpty()
            this@PickerTechFragment.adapter?.let { adapter ->
                adapter.setNewInstance(
                    this@PickerTechFragment.data.filter { datum ->
                        this@PickerTechFragment.key == null
                                || datum.code?.contains(this@PickerTechFragment.key!!) == true
                                || datum.name?.contains(this@PickerTechFragment.key!!) == true
                    }.toMutableList()
                )
            }
        }
    }

    /**
     * An empty str shows every row that has a code or a name; rows where both are null never
     * match.
     */
    fun filter(str: String) {
        this.key = str
        adapter?.let { adapter ->
            adapter.setNewInstance(
                data.filter { data ->
                    data.code?.contains(str) == true
                            || data.name?.contains(str) == true
                }.toMutableList()
            )
        }
    }
}

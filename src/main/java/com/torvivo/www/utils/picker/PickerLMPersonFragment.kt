/*
 * Shows a checkable list of people for the picker dialog and keeps its check marks in step with
 * the dialog's shared bus. The list is loaded in onViewCreated, kept in data, and shown in the
 * adapter as a copy narrowed by key. Clicking a row emits a signed change on the bus. Every bus
 * event, this page's own included, then sets the checked flag on the matching row.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.MutableSharedFlow

class PickerLMPersonFragment :
    BaseFragment(R.layout.simple_rv_vertical) {
    /**
     * The picker dialog's own flow, handed over by newInstance. It can't go into the arguments, and
     * the dialog isn't brought back with its screen, so a page the fragment manager re-creates has
     * none and removes itself before its view is made.
     */
    lateinit var bus: MutableSharedFlow<Pair<Int, InvitePersonModel>>

    companion object {
        fun newInstance(bus: MutableSharedFlow<Pair<Int, InvitePersonModel>>) = PickerLMPersonFragment().also { it.bus = bus }
    }

    var adapter: BaseQuickAdapter<RetDataPerson, EasyHolder<RetDataPerson>>? = null
    var data: List<RetDataPerson> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::bus.isInitialized) parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = adapterCreate<RetDataPerson>(R.layout.item_person_check) {
            onHasItem {
                setText(
                    R.id.item_person_name,
                    "（${code}）${name}"
                )
                // The mark is hidden while checked is false, so it follows the flag the bus
                // handler sets.
                setGone(R.id.item_person_selected, !checked)
            }
            onItemClick {
                // The sign emitted below is read from item.checked after checkMultiple has run.
                checkMultiple()
                // Positive count for a newly checked person, negative for an unchecked one
                bus.tryEmit(
                    Pair(
                        if (item.checked) 1 else -1,
                        InvitePersonModel(
                            item.code.toString(),
                            item.id.toString(),
                            item.name.toString()
                        )
                    )
                )
            }
        }

        sub(bus) {
            // Rows are matched by id, and only rows in the shown list are updated, so a person
            // filtered out of view keeps its old flag.
            adapter.data.firstOrNull { d -> d.id == second.id }?.apply {
                checked = first > 0
                adapter.notifyItemChanged(adapter.data.indexOf(this))
            }
        }
        this.adapter = adapter.withRecyclerView(
            requireView().findViewById<RecyclerView>(R.id.simple_rv_vertical).apply {
                // With no item animator, notifyItemChanged redraws the row without a cross-fade.
                itemAnimator = null
            }
        )

        sub(
            getNetClient().getPersonList()
        ) {
            // Keeps only entries whose deptId is 1, and a null retData gives an empty list.
            this@PickerLMPersonFragment.data = retData?.filter { it.deptId == 1 } ?: emptyList()
            this@PickerLMPersonFragment.adapter?.setNewInstance(
                this@PickerLMPersonFragment.data.filter {
                    // A key stored by filter before the load applies here; with no key, every
                    // entry is shown.
                    key?.let { k ->
                        it.code?.contains(getOe(k)) == true || it.name?.contains(
                            getOe(
                                k
                            )
                        ) == true
                    } ?: true
                }.toMutableList()
            )
        }
    }

    var key: String? = null
    fun filter(str: String) {
        // Stored so a list that arrives later is narrowed the same way; an empty str keeps every
        // entry whose code or name is non-null.
        key = str
        this.adapter?.setNewInstance(
            this.data.filter { it.code?.contains(str) == true || it.name?.contains(str) == true }
                .toMutableList()
        )
    }
}

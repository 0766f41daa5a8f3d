/*
 * Lists staff, highlights those whose code appears in selSelected, and reports taps through a
 * shared flow. Each tap emits -1 for a highlighted person and 1 otherwise, then redraws every row.
 * Highlighting is recomputed from selSelected on each bind, so a tap only changes the look once
 * whoever collects the flow has updated that list. loadData swaps the shown rows for a filtered
 * copy of dataList.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.fragment_staff_new.*
import kotlinx.coroutines.flow.MutableSharedFlow

class StaffFragment : BaseFragment(R.layout.fragment_staff_new) {

    /**
     * The picker dialog's own lists and flow, handed over by newInstance. They can't go into the
     * arguments, and the dialog isn't brought back with its screen, so a page the fragment manager
     * re-creates has none and removes itself before its view is made.
     */
    lateinit var selSelected: List<RetDataPerson>
    lateinit var dataList: List<RetDataPerson>
    private lateinit var subject: MutableSharedFlow<Pair<Int, RetDataPerson>>

    companion object {
        fun newInstance(selSelected: List<RetDataPerson>, dataList: List<RetDataPerson>, subject: MutableSharedFlow<Pair<Int, RetDataPerson>>) =
            StaffFragment().also { it.selSelected = selSelected; it.dataList = dataList; it.subject = subject }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::subject.isInitialized) parentFragmentManager.beginTransaction().remove(this).commit()
    }

    /**
     * Kept so loadData can replace rows later; before onViewCreated sets it, loadData does
     * nothing.
     */
    private var adapter: BaseQuickAdapter<RetDataPerson, EasyHolder<RetDataPerson>>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = adapterCreate(R.layout.item_layout_staff, dataList) {
            onHasItem {
                // Matched by code only, so two entries with equal codes highlight together.
                val has = selSelected.any { s -> s.code == code }
                setText(R.id.text_code, code.oe)
                setTextColor(R.id.text_code, if (has) Color.parseColor("#4F4A96") else Color.parseColor("#9B9B9B"))
                setText(com.saas.xyu.R.id.text_name, name.oe)
                setTextColor(com.saas.xyu.R.id.text_name, if (has) Color.parseColor("#4F4A96") else Color.parseColor("#9B9B9B"))
                val layoutContent = getView<ShadowLayout>(com.saas.xyu.R.id.layout_content)
                layoutContent.setLayoutBackground(if (has) Color.parseColor("#F1F0FF") else Color.parseColor("#EEEEEE"))
                layoutContent.setStrokeColor(if (has) Color.parseColor("#CFCBFF") else Color.parseColor("#00000000"))
                setClick(com.saas.xyu.R.id.layout_content) {
                    // The sign comes from the state captured at bind time, so tapping a row again
                    // before it rebinds emits the same sign.
                    subject.tryEmit(Pair(if (has) -1 else 1, item!!))
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        // The field is set before loadData runs, which is why the first load with a null key shows
        // every person.
        this.adapter = adapter.withRecyclerView(rv_content)
        loadData()
    }

    fun loadData(key: String? = null) {
        // Filtering always starts from the full dataList, so each new key replaces the previous
        // search rather than narrowing it; for example, key "01" keeps people whose code or name
        // contains "01".
        adapter?.setNewInstance(dataList.filter {
            if (key != null) it.code?.contains(key).oe || it.name?.contains(key).oe else true
        }.toMutableList())
    }

}

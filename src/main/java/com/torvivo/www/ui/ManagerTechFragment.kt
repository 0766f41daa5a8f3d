/*
 * Shows technician records in a RecyclerView and keeps them in step with edits made elsewhere.
 * renderUi hands the adapter a fresh copy of the loaded data. Row binding formats each record and
 * sends taps to the edit screen or the secondary-post screen, passing the record and its row
 * position. Updates arrive as JSON on the host activity's bus: an event with a position replaces
 * the matching record in place, and an event without one asks the host's refresh layout to reload.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionManagerPerson
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dial
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ManagerTechFragment : BaseFragment(R.layout.fragment_manager_tech) {

    /**
     * Backing list shared with the adapter; renderUi replaces the reference, and the click lambdas
     * read the property when tapped, so they see the current list.
     */
    private var dataList = mutableListOf<RetDataPerson>()
    /**
     * Null until onViewCreated runs, so a renderUi call before then only replaces dataList and
     * updates no view.
     */
    var adapter: BaseQuickAdapter<RetDataPerson, EasyHolder<RetDataPerson>>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = adapterCreate<RetDataPerson>(R.layout.item_layout_manager_tech, dataList) {
            onHasItem {
                setText(R.id.item_name, name.getOe())
                setText(R.id.item_code_post, "【${code.getOe()}】${postName.getOe()}")
                setText(R.id.item_phone, phone.getOe())
                // A null isJob is treated like false for the label, the colour and the switch.
                setText(R.id.item_state, if (isJob == true) "在职" else "离职")
                setTextColor(
                    R.id.item_state,
                    Color.parseColor(if (isJob == true) "#3D31DE" else "#9B9B9B")
                )
                (getView<SwitchButton>(R.id.item_switch)).apply {
                    isChecked = isJob ?: false
                    setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                            toggleState(layoutPosition, this@apply)
                        }
                    })
                }
                // For example, three extras give the title 副岗(3); the count part starts at index 2
                // and the span runs to 5, so only "(3)" is coloured.
                val dePostTitle = "副岗(${extraList.size})"
                val start = dePostTitle.indexOf("(${extraList.size})")
                val end = dePostTitle.length
                getView<TextView>(R.id.item_dep_post).also { tx ->
                    SpannableStringBuilder(dePostTitle).apply {
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#D0021B")),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tx.text = this
                    }
                }
                // Passes the record and its current adapter position under the keys data and
                // position.
                setClick(R.id.item_dep_post) {
                    Bundle().apply {
                        putParcelable("data", dataList[layoutPosition])
                        putInt("position", layoutPosition)
                        jump(ManagerTechDePostActivity::class.java, this)
                    }
                }
                // Dials only when the record has a phone number; with a null phone the tap does
                // nothing.
                setClick(R.id.item_phone) {
                    phone?.let { phone ->
                        dial(context, phone)
                    }
                }
            }
            // Row taps open the edit screen with the same data and position extras.
            onItemClick {
                Bundle().apply {
                    putParcelable("data", dataList[layoutPosition])
                    putInt("position", layoutPosition)
                    jump(ManagerTechEditActivity::class.java, this)
                }
            }
        }.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.view_list))

        (requireActivity() as? BaseActivity)?.let {
            // Collected in the view lifecycle's scope, so the subscription lasts as long as this
            // fragment's view.
            it.bus.busReceiver.onEach { event ->
                when (event.code) {
                    // Other event codes are ignored; a null msg, or JSON that parses to null, also
                    // does nothing.
                    Bus.CODE_MANAGER_PERSON -> {
                        event.msg?.let { msg ->
                            GSON.fromJson<ActionManagerPerson>(
                                msg,
                                object : TypeToken<ActionManagerPerson>() {}.type
                            )?.run {
                                // With a position, replace the edited person in place; otherwise reload the list
                                position?.run {
                                    dataList.run {
                                        // The row is found by matching code, not by the event's
                                        // position value; an unmatched code (-1) leaves the list
                                        // and the adapter untouched.
                                        indexOfFirst { it.code == itemData?.code }.let { idx ->
                                            if (idx != -1) {
                                                dataList.removeAt(idx)
                                                // Reinserting at the same index keeps the row's
                                                // place, and notifyItemChanged rebinds just that
                                                // row.
                                                dataList.add(idx, itemData!!)
                                                adapter?.notifyItemChanged(idx)
                                            }
                                        }
                                    }

                                } ?: (requireActivity() as? ManagerTechActivity)?.run {
                                    // Reloads only when the host is a ManagerTechActivity with a
                                    // view_refresh layout; otherwise the event is dropped.
                                    findViewById<SmartRefreshLayout>(R.id.view_refresh)?.autoRefresh()
                                }
                            }
                        }
                    }
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }


    /**
     * Null data yields an empty list, which shows the empty_data_img2 view instead of rows.
     */
    fun renderUi(data: List<RetDataPerson>? = null) {
        with(mutableListOf<RetDataPerson>()) {
            data?.let { addAll(it) }
            // Because this is a new list, later edits to dataList never touch the caller's list.
            dataList = this
        }.also {
            adapter?.setEmptyView(R.layout.empty_data_img2)
            adapter?.setNewInstance(dataList)
        }
    }


}
